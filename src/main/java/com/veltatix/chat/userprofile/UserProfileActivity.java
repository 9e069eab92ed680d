/*
 * Shows one contact's profile (name, id, photo, status and mute state) and offers chat, calls,
 * shared media, a QR code, muting and removing the contact with its chat history. onCreate sets up
 * the toolbar and reads the "BlockedMe" extra, then loadRoster looks up the Roster for the
 * "roster_jid" extra and loadProfile binds the views and fills them from the roster's Vcard;
 * onRosterLoaded runs loadRoster again. Removing the contact first calls a server API, then asks
 * ChatService to block the user, and the outcome arrives in onBlockContactList. Because
 * contactDeleted is set at that point, that method deletes the local data and finishes with a
 * result. Mute state is kept in the muted field, the Roster object and DaoManager.roster, and
 * toggleMute changes all three together.
 */
package com.veltatix.chat.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.activities.MediaViewActivity;
import com.veltatix.chat.activities.MomentSelectedMemberActivity;
import com.veltatix.chat.activities.MyQrActivity;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.profile.ProfilePhotoPreviewLauncher;
import com.veltatix.chat.utils.CallInitiator;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.model.UserInfo;
import com.weldania.model.Vcard;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.JidHelper;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.MediaUtils;

public class UserProfileActivity extends BaseActivity implements CommonAlertDialog.DialogListener {

    @BindView(R.id.txt_status)
    CustomTextView txtStatus;
    @BindView(R.id.view_media)
    RelativeLayout viewMedia;
    @BindView(R.id.promote_admin_btn)
    RelativeLayout promote_admin_btn;
    @BindView(R.id.demote_admin_btn)
    RelativeLayout demote_admin_btn;
    @BindView(R.id.remove_member_btn)
    RelativeLayout remove_member_btn;
    @BindView(R.id.user_profile_image)
    CircularImageView userProfileImage;
    @BindView(R.id.remove_contact_chat_button)
    RelativeLayout remove_contact_chat_button;
    @BindView(R.id.share_contact_button)
    RelativeLayout share_contact_button;
    @BindView(R.id.current_status_view)
    RelativeLayout currentStatusView;


    @BindView(R.id.view_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.txt_name)
    TextView txtName;

    @BindView(R.id.img_mute_status)
    ImageView imgMuteStatus;
    @BindView(R.id.txt_watsup_id)
    TextView txtWatsupID;
    @BindView(R.id.friend_post_button)
    RelativeLayout friend_post_button;
    @BindView(R.id.friend_name)
    TextView txtFriendName;
    @BindView(R.id.send_message_button)
    RelativeLayout send_message_button;

    @BindView(R.id.txt_notification_status)
    CustomTextView txtMuteStatus;

    /**
     * Found by jid in loadRoster; stays null when the extra is missing or no roster matches.
     */
    Roster roster;
    private String rosterJid;
    private Vcard vcard;
    /**
     * Read from the same "BlockedMe" extra as blockedMe; onCreate uses this copy to turn off the
     * photo tap and hide the status view.
     */
    private Boolean isBlockedMe;
    protected CommonAlertDialog alertDialog;
    /**
     * loadProfile uses this copy to pass an empty image path in place of the vcard image.
     */
    protected boolean blockedMe;


    /**
     * Mirrors the roster's mute flag and picks the text of the confirmation dialog in
     * confirmMuteToggle.
     */
    private boolean muted = false;
    /**
     * True from the moment removal is confirmed until the request is cancelled or fails; it
     * decides which branch onBlockContactList takes.
     */
    private boolean contactDeleted = false;


    private void openMediaView(View v) {
        Intent intent = new Intent(this, MediaViewActivity.class);
        intent.putExtra("roster_jid", rosterJid);
        startActivity(intent);
    }


    private void onProfileImageClick(View view) {
        showProfileImage();
    }

    /**
     * The label offers the opposite action, so a muted contact shows the unmute text.
     */
    private void updateMuteUi(boolean muted) {
        this.muted = muted;
        txtMuteStatus.setText(muted ? getResources().getString(R.string.txt_unmute) : getResources().getString(R.string.txt_mute));
        imgMuteStatus.setImageResource(muted ? R.drawable.ic_user_mute : R.drawable.ic_user_unmute);
    }


    /**
     * Type 1 starts an audio call and any other value a video call. The roster is refreshed first
     * so the block flag is current. When the contact is blocked the pending call type stays set,
     * and onBlockContactList, after a block-state result without error, starts that call type and
     * clears it.
     */
    private void startCall(int type) {
        try {
            Roster userRoster = DaoManager.roster.findByJid(rosterJid);
            userRoster.refresh();
            if (type == 1) {
                CallManager.setCurrentCallUser("audio");
                CallInitiator callInitiator = new CallInitiator(this, userRoster.getIsBlock(), userRoster.getJid());
                callInitiator.startAudioCall();
            } else {
                CallManager.setCurrentCallUser("video");
                CallInitiator callInitiator = new CallInitiator(this, userRoster.getIsBlock(), userRoster.getJid());
                callInitiator.startVideoCall();
            }
            if (!userRoster.getIsBlock()) {
                CallManager.setCurrentCallUser(null);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    private void readBlockedMe(Intent intent) {
        isBlockedMe = intent.getBooleanExtra("BlockedMe", false);
    }


    private void showProfileImage() {
        // The preview opens only when the vcard has a non-empty image, with the nickname passed as
        // the third argument.
        if (!AppUtils.nullToEmpty(vcard.getImage()).isEmpty()) {
            String imageUrl = AppUtils.nullToEmpty(vcard.getImage());
            String status = vcard.getNickName();
            new ProfilePhotoPreviewLauncher().openPhotoPreview(this, imageUrl, status);
        }
    }


    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        AppUtils.setupToolbar(this, mToolbar, getSupportActionBar(), "");
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    private void loadProfile() {
        // Views are bound here, so the bound fields are set only once a roster has been found.
        ButterKnife.bind(this, this);

        // This local shadows the vcard field; setVcard stores it for the click handlers and
        // deleteChatData.
        Vcard vcard = roster.getVcard();
        setVcard(vcard);
        if (roster.getIsMute() != null) {
            applyMuteState(roster);
        } else {
            // A null mute flag becomes false only on the in-memory roster; updateMuteUi is not
            // called, so the mute views keep their layout defaults and muted stays false.
            roster.setIsMute(false);
        }

        mToolbar.setTitle(R.string.title_profile);
        String name = vcard.getNickName();

        String frName = getString(R.string.friend_name_post, name);
        txtFriendName.setText(frName);
        txtName.setText(vcard.getNickName());
        txtWatsupID.setText(ChatUtils.stripDomain(vcard.getJid()));

        if (blockedMe) {
            MediaUtils.loadImage(this, "", userProfileImage, R.drawable.profile_user);
        } else {
            MediaUtils.loadImage(this, vcard.getImage(), userProfileImage, R.drawable.profile_user);

        }

        UserInfo userInfo = vcard.getUserInfo();
        // The status text is set only when the vcard carries a UserInfo.
        if (userInfo != null) {
            new EmojiTextUtils().setEmojiText(txtStatus, userInfo.getStatus());
        }

    }


    /**
     * Only the positive button toggles the mute; dismissing the dialog changes nothing.
     */
    private void confirmMuteToggle() {
        ConfirmDialog.showContent(getSupportFragmentManager(),
                getString(muted ? R.string.dialog_message_unmute : R.string.dialog_message_mute),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        toggleMuteState();
                    }
                });
    }

    @Override
    public void onItemSelected(int actionId) {
        onOptionSelected(actionId);
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean popck) {

    }

    /**
     * 0 opens the QR screen, 1 shows a coming-soon toast, and other values are ignored.
     */
    public void onOptionSelected(int option) {
        switch (option) {
            case 0:
                MyQrActivity.start(this, rosterJid);
                break;
            case 1:
                Toaster.show(this, getString(R.string.coming_soon));
                break;
        }
    }

    /**
     * getIsMute is unboxed here, so callers pass a roster whose flag is not null, as loadProfile
     * checks first.
     */
    public void applyMuteState(Roster roster) {
        muted = roster.getIsMute();
        updateMuteUi(muted);
    }

    /**
     * The roster's own flag decides the direction, not the muted field; UI, in-memory roster and
     * database are updated in that order. For example an unmuted roster becomes muted in all
     * three. An exception is logged, and the steps that ran before it stay in effect.
     */
    public void toggleMute(Roster roster, String jid) {
        try {
            if (!roster.getIsMute()) {
                updateMuteUi(true);
                roster.setIsMute(true);
                DaoManager.roster.setMuted(jid, true);
            } else {
                updateMuteUi(false);
                roster.setIsMute(false);
                DaoManager.roster.setMuted(jid, false);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    @Override
    protected void onBlockContactList(Intent intent) {
        super.onBlockContactList(intent);
        hideLoading();
        // After a confirmed removal: delete local data, show a toast, return RESULT_OK with
        // "RESULT_ACT_BLOCK_AND_CLEAR_CHAT" set and close.
        if (contactDeleted) {
            deleteChatData();
            Toaster.show(this, getString(R.string.user_profile_success_contacts_deleting, vcard.getNickName()));
            Intent resultIntent = new Intent();
            resultIntent.putExtra("RESULT_ACT_BLOCK_AND_CLEAR_CHAT", true);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {

            // A replayed call goes to the jid stored under "CALL_JID" in preferences, not to
            // rosterJid.
            String callJid = PreferenceStore.instance.getString("CALL_JID");
            boolean isError = intent.getBooleanExtra("error", false);
            boolean isBlocked = intent.getBooleanExtra("is_blocked", false);

            // On error both toasts show, and since "is_blocked" then defaults to false, the second
            // one carries the unblocked text.
            if (isError) {
                Toaster.show(this, "Server error, kindly try again later");
            }
            String msg = isBlocked ? getString(R.string.msg_user_blocked) : getString(R.string.msg_user_unblocked);
            Toaster.show(this, msg);
            // Replays a call that startCall left pending; a type other than "audio" or "video"
            // returns without clearing it.
            if (!isError && CallManager.getCurrentCallUser() != null) {
                CallInitiator callInitiator;
                if (CallManager.getCurrentCallUser().equals("audio")) {
                    callInitiator = new CallInitiator(this, isBlocked, callJid);
                    callInitiator.startAudioCall();
                } else if (CallManager.getCurrentCallUser().equals("video")) {
                    callInitiator = new CallInitiator(this, isBlocked, callJid);
                    callInitiator.startVideoCall();
                } else {
                    return;
                }
                CallManager.setCurrentCallUser(null);
            }

        }


    }


    @Override
    protected void onRosterLoaded() {
        loadRoster(getIntent());
    }


    public void setVcard(Vcard vcard) {
        this.vcard = vcard;
    }

    public void readBlockedMeExtra(Intent intent) {
        blockedMe = intent.getBooleanExtra("BlockedMe", false);
    }

    /**
     * When the extra is missing or no roster matches, the profile is not filled, but the media
     * click and transparent toolbar are still set.
     */
    public void loadRoster(Intent intent) {
        rosterJid = intent.getStringExtra("roster_jid");
        if (rosterJid != null) {
            roster = DaoManager.roster.findByJid(rosterJid);
            if (roster != null) {
                loadProfile();
            }


        }
        viewMedia.setOnClickListener(this::openMediaView);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_singlechat_info;
    }


    /**
     * Deletes messages, the recent entry, the contact and the roster entry in that order; an
     * exception stops the remaining steps and is only logged.
     */
    public void deleteChatData() {
        try {
            String Jid = vcard.getJid();
            DaoManager.message.deleteChatMessages(Jid, false);
            DaoManager.recent.deleteByJid(Jid);
            DaoManager.contact.deleteContact(Jid);
            DaoManager.roster.deleteByVcardJid(Jid);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }


    public void toggleMuteState() {

        toggleMute(roster, rosterJid);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        // The extra is read into isBlockedMe and, further down, into blockedMe before loadRoster,
        // which uses blockedMe while loading the photo.
        readBlockedMe(getIntent());

        if (isBlockedMe) {
            userProfileImage.setEnabled(false);
            currentStatusView.setVisibility(View.GONE);
        } else {

            userProfileImage.setOnClickListener(this::onProfileImageClick);
        }
        readBlockedMeExtra(getIntent());
        loadRoster(getIntent());
        alertDialog = new CommonAlertDialog(this);
        alertDialog.setDialogListener(this);

    }

    @OnClick(R.id.remove_contact_chat_button)
    void removeContactandChat() {
        final String ses = getString(R.string.user_profile_remove_contact_and_chat_history, vcard.getNickName());
        ConfirmDialog.showContent(getSupportFragmentManager(),
                ses,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                        contactDeleted = true;
                        AddRemoveContactReqModel reqModel = new AddRemoveContactReqModel();
                        reqModel.contact_username = JidHelper.stripDomain(vcard.getJid(), UserProfileActivity.this);
                        showLoading();

                        // The continuation runs on the UI thread, so it can hide the dialog and
                        // show toasts. Only on success is the "com.veltatix.chat.blockuser" action
                        // sent to ChatService.
                        new CoreApiRequest<Void>(UserProfileActivity.this, "c75a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
                        }
                                .execute()
                                .continueWith(new Continuation<Void, Void>() {
                                    @Override
                                    public Void then(Task<Void> task) throws Exception {
                                        // Cancellation and failure both clear contactDeleted and
                                        // hide loading; a failure also toasts the error message.
                                        if (task.isCancelled()) {
                                            contactDeleted = false;
                                            hideLoading();
                                        } else if (task.isFaulted()) {
                                            contactDeleted = false;
                                            hideLoading();
                                            Exception e = task.getError();
                                            Toaster.show(appContext, e.getMessage());
                                        } else {
                                            // On success the loading indicator stays up until
                                            // onBlockContactList hides it.
                                            Intent serviceIntent = new Intent(appContext, ChatService.class);
                                            serviceIntent.putExtra("user_jid", vcard.getJid());
                                            serviceIntent.setAction("com.veltatix.chat.blockuser");
                                            ChatServiceRouter.sendServiceRequest(appContext, serviceIntent);
                                        }
                                        return null;

                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }
                });


    }

    @OnClick(R.id.friend_post_button)
    void viewFriendPost() {
        MomentSelectedMemberActivity.start(activity, vcard.getNickName(), vcard.getImage(), ChatUtils.stripDomain(vcard.getJid()));
    }

    @OnClick(R.id.show_qr_btn)
    void showQRCode() {

        MyQrActivity.start(this, rosterJid);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP lets an existing chat screen in the task be reused, with the
     * activities above it cleared.
     */
    @OnClick(R.id.send_message_button)
    void startChatView() {
        startActivity(new Intent(appContext, ChatViewActivity.class)
                .putExtra("jid", roster.getJid())
                .putExtra("chat_type", roster.getRosterType()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Type 1 selects the audio call path in startCall.
     */
    @OnClick(R.id.audio_call_btn)
    void audioCall() {
        startCall(1);
    }


    /**
     * Type 2 falls into startCall's video branch, which handles every type other than 1.
     */
    @OnClick(R.id.video_call_btn)
    void videoCall() {
        startCall(2);
    }


    /**
     * Goes through the confirmation dialog rather than toggling right away.
     */
    @OnClick(R.id.notification_button)
    void switchMuteMode() {
        confirmMuteToggle();
    }


}
