/*
 * Shows and edits the details of one group chat or broadcast list whose jid arrives as the
 * roster_jid extra: its name, picture, member list, mute state and the leave or delete action.
 * Data is read from DaoManager tables in refreshRoster, updateExitState and refreshMembers. Each
 * change the user asks for is sent to ChatService through ChatServiceRouter as an Intent with an
 * action string. Replies come back through the BaseActivity callbacks near the end, which hide the
 * loading indicator and re-read the tables. One CommonAlertDialog serves both option menus and
 * yes/no confirmations, so photoMode, dialogMode, selectedIndex and unknownContact carry context
 * from the tap that opened it to onItemSelected or onDialogResult.
 */
package com.veltatix.chat.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.GroupUsersAdapter;
import com.veltatix.chat.chatutils.ChatActions;
import com.veltatix.chat.userprofile.UserProfileActivity;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.CoreApiConfig;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.data.DaoManager;
import com.weldania.model.GroupUser;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.model.UserInfo;
import com.weldania.model.Vcard;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaFileHelper;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.CommonUtils;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaPicker;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.MessageNotifier;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.VideoCapture;
import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the dialog click, view click, touch and CommonAlertDialog listener interfaces itself,
 * so every popup and bound view calls back into this one object.
 */
public class GroupInfoActivity extends BaseActivity implements
        DialogInterface.OnClickListener, View.OnClickListener,
        View.OnTouchListener, CommonAlertDialog.DialogListener {

    /**
     * onDialogResult acts on the mode stored last, so each confirmation must set dialogMode for
     * the dialog it opens.
     */
    private enum DIALOG_MODE {REMOVE_GROUP, EXIT_GROUP, DELETE_GROUP, MAKE_ADMIN, REMOVE_ADMIN, REMOVE_PHOTO, MUTE_UNMUTE}


    /**
     * A plain TextView that only displays the group name; renaming goes through
     * CommonEditorActivity and comes back under request code 112.
     */
    @BindView(R.id.text_group_name)
    TextView groupNameEditText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_participant_count)
    TextView txtCount;
    @BindView(R.id.text_group_status)
    TextView txtGroupStatus;
    @BindView(R.id.add_participants)
    View viewAddParticipants;
    @BindView(R.id.view_group_media)
    RelativeLayout viewGroupMedia;
    @BindView(R.id.list_members)
    CustomRecyclerView listMembers;
    @BindView(R.id.image)
    ImageView imagePic;
    @BindView(R.id.edit_profile_imagebutton)
    ImageView editNameImg;
    /**
     * What this button does is described by txtGroupStatus, which updateExitState switches between
     * the exit and delete wording.
     */
    @BindView(R.id.btn_leave_group)
    RelativeLayout btnLeaveGroup;
    @BindView(R.id.image_mute_message)
    ImageView muteMssgImg;
    @BindView(R.id.text_mute_message)
    TextView muteMssgTxt;
    @BindView(R.id.btn_mute_message)
    RelativeLayout viewGroupMute;

    /**
     * Full jids of the users whose add request is in flight; onAddUsersResult saves them locally
     * and clears the list. It stays null until the first add.
     */
    private List<String> pendingParticipants;
    /**
     * unknownContact is set per tapped member by getMenuItems and shifts menu indexes in
     * onItemSelected. isMember comes from updateExitState. photoPickerOpen is true while the
     * camera or gallery is open and keeps refreshRoster from loading the stored picture over the
     * preview. pickingExisting records which add-contact route was chosen.
     */
    private boolean unknownContact, isMember, pickingExisting, photoPickerOpen;
    /**
     * rosterJid is the group jid from the intent, which deleteGroup may rewrite in place;
     * uploadedImageUrl holds the camera path or the uploaded URL; mobileNo is the tapped member's
     * number for the contact actions.
     */
    private String rosterJid, uploadedImageUrl, mobileNo;
    private DIALOG_MODE dialogMode;
    private String groupImage, groupName;
    /**
     * Member cards in display order; after refreshMembers the current user, when a member, is the
     * last entry.
     */
    private List<Vcard> members;
    /**
     * Row of the member last tapped. removeParticipant, makeAdmin, openChat, openUserProfile,
     * confirmAdminChange, confirmAction and onRemoveUsersResult all read members at this index, so
     * the list order must hold between the tap and the confirmation.
     */
    private int selectedIndex;
    private Roster roster;
    private CommonAlertDialog alertDialog;
    private String editedName = "";
    private GroupUsersAdapter adapter;
    /**
     * True while the picture source menu is on screen and false for a member's menu;
     * onItemSelected uses it to tell which menu an index belongs to.
     */
    private Boolean photoMode;
    private MediaFileHelper cameraHelper;
    private VideoCapture videoCapture;
    /**
     * Scratch file that receives the camera shot or the gallery copy before cropping, and is the
     * file uploadGroupPhoto sends.
     */
    private File tempPhotoFile;
    private PermissionHelper permissionHelper;
    private ChatActions chatActions;
    /**
     * The current user's GroupUser row for this group, or null when not a member; its admin flag
     * decides whether participants can be added.
     */
    private GroupUser currentUserMember;

    /**
     * Handles picture options when the dialog reports the chosen item as a menu id rather than an
     * index. Camera and gallery both set photoPickerOpen so refreshRoster leaves the preview
     * alone.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both helpers are built fresh on each choice because openCamera uses them.
        cameraHelper = new MediaFileHelper();
        videoCapture = new VideoCapture();
        switch (which) {
            case R.id.action_take:
                photoPickerOpen = true;
                openCamera();
                break;
            case R.id.action_gallery:
                photoPickerOpen = true;
                openGallery();
                break;
            // Removing the photo asks first; on yes onDialogResult calls updateGroupInfo with an
            // empty image string.
            case R.id.action_remove:
                photoPickerOpen = false;
                dialogMode = DIALOG_MODE.REMOVE_PHOTO;
                alertDialog.showDialog(getString(R.string.msg_are_you_sure_remove_group_photo),
                        getString(R.string.action_remove), getString(R.string.action_cancel),
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                break;
        }
    }


    /**
     * Bound by ButterKnife to five views. R.id.image is not in the annotation and reaches here
     * only through the listener that onPrepareOptionsMenu sets for members.
     */
    @Override
    @OnClick({R.id.edit_profile_imagebutton, R.id.add_participants, R.id.btn_leave_group, R.id.btn_mute_message, R.id.view_group_media})
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the picture source menu; photoMode makes onItemSelected read the answer as 0
            // for gallery or 1 for camera.
            case R.id.image:
                photoMode = true;
                alertDialog.setAction(CommonAlertDialog.DialogAction.GALLERY);
                alertDialog.showOptions(getString(R.string.dlg_choose_image_from),
                        getResources().getStringArray(R.array.array_group_image));
                break;
            case R.id.edit_profile_imagebutton:
                // Opens the text editor preloaded with the current name and a 25 character limit;
                // the new name returns under request code 112 as the title extra.
                startActivityForResult(new Intent(this, CommonEditorActivity.class)
                            .putExtra("title", getString(R.string.text_new_group_name))
                            .putExtra("type", 2)
                            .putExtra("text_count", 25)
                            .putExtra("text", groupName),
                    112);

                break;
            case R.id.add_participants:
                pickParticipants();
                break;
            case R.id.btn_leave_group:
                confirmLeaveGroup();
                break;
            case R.id.btn_mute_message:
                confirmMuteToggle();
                break;
            case R.id.view_group_media:
                startActivity(new Intent(this, MediaViewActivity.class)
                .putExtra("roster_jid", rosterJid));
                break;
            default:
                break;
        }
    }

    /**
     * Only the helpers are built here; views and data are set up in onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatActions = new ChatActions();
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The edit menu item starts the same rename editor as the pencil icon, under the same request
     * code 112.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            startActivityForResult(new Intent(this, CommonEditorActivity.class)
                            .putExtra("title", getString(R.string.text_new_group_name))
                            .putExtra("type", 2)
                            .putExtra("text_count", 25)
                            .putExtra("text", groupName),
                    112);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters: initViews reads roster_jid and creates the adapter and alert dialog that
     * initAlertDialog and refreshRoster use, and updateExitState sets currentUserMember before
     * refreshMembers recomputes the add-participants row from it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbarView();
        initViews();
        initAlertDialog();
        refreshRoster();
        updateExitState();
        refreshMembers();

    }

    /**
     * Runs again after each invalidateOptionsMenu in refreshMembers, so the edit icon and picture
     * tap follow membership. Members can rename and change the picture; a non-member keeps the
     * edit icon only for a broadcast and cannot tap the picture.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isMember) {
            editNameImg.setVisibility(View.VISIBLE);
            imagePic.setOnClickListener(this);

        } else {
            editNameImg.setVisibility(
                    "groupchat".equals(roster.getRosterType()) ? View.GONE : View.VISIBLE);
            imagePic.setOnClickListener(null);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Reloads roster, membership and members each time the screen returns to the foreground, so on
     * first launch these also run right after the same calls in onPostCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshRoster();
        updateExitState();
        refreshMembers();
    }

    /**
     * Returns false, so the touch is never consumed and continues to the view's normal handling.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Broadcast lists always show the add row; group chats show it only when the current user is
     * an admin, which needs currentUserMember from updateExitState.
     */
    private void updateAddParticipantsVisibility() {
        if (!"broadcast".equals(roster.getRosterType())) {
            if (currentUserMember != null && currentUserMember.getIsAdmin()) {
                viewAddParticipants.setVisibility(View.VISIBLE);
            } else {
                viewAddParticipants.setVisibility(View.GONE);
            }
        } else {
            viewAddParticipants.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbarView() {
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar,
                getSupportActionBar(),
                getString(R.string.dialog_details_title));
    }

    /**
     * Reads the group jid from the intent and loads roster and members. The members loaded here
     * are replaced by refreshMembers, which also moves the current user to the end.
     */
    private void initViews() {
        photoMode = false;
        rosterJid = getIntent().getStringExtra("roster_jid");
        roster = DaoManager.roster.findByJid(rosterJid);
        members = DaoManager.contact.getGroupMembers(roster.getJid());
        alertDialog = new CommonAlertDialog(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listMembers.setLayoutManager(linearLayoutManager);

        adapter = new GroupUsersAdapter(this);
        listMembers.setAdapter(adapter);
        if (members != null && !members.isEmpty()) {
            adapter.setUsers(members);
            adapter.notifyDataSetChanged();
        }
        // Row taps go to onItemClick with the adapter position.
        ItemClickBinder.attach(listMembers).setOnItemClickListener((recyclerView, position, v) -> {
            onItemClick(recyclerView, position, v);
        });

        // The scratch photo lives under the app's external files folder when external storage is
        // mounted, otherwise under internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(getExternalFilesDir("temp_photo"), "temp_photo");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo");
        }

    }

    private void initAlertDialog() {
        alertDialog.setDialogListener(this);
    }

    /**
     * Passes the current member jids so the selection screen knows who is already in; the chosen
     * users come back under request code 111 in the username list.
     */
    private void pickParticipants() {
        List<String> userList = new ArrayList<>();
        int count = members.size();
        for (int i = 0; i < count; i++) {
            userList.add(members.get(i).getJid());
        }
        startActivityForResult(new Intent(this, SelectionActivity.class)
                .putExtra("group_id", rosterJid)
                .putExtra("chat_type", roster.getRosterType())
                .putStringArrayListExtra("user_list", (ArrayList<String>) userList), 111);

    }

    /**
     * Members get an exit confirmation; non-members can only delete the group, with wording for a
     * group chat or a broadcast. Setting dialogMode just after showing the dialog is enough
     * because onDialogResult runs only on a later tap.
     */
    private void confirmLeaveGroup() {
        try {
            if (isMember) {
                alertDialog.showDialog(getString(R.string.msg_are_you_sure_exit),
                        getString(R.string.action_exit), getString(R.string.action_cancel),
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                dialogMode = DIALOG_MODE.EXIT_GROUP;
            } else {
                if ("groupchat".equals(roster.getRosterType())) {
                    alertDialog.showDialog(getString(R.string.msg_are_you_sure_delete),
                            getString(R.string.action_delete), getString(R.string.action_cancel),
                            CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                    dialogMode = DIALOG_MODE.DELETE_GROUP;
                } else {
                    alertDialog.showDialog(getString(R.string.msg_are_you_sure_delete_broadcast),
                            getString(R.string.action_delete), getString(R.string.action_cancel),
                            CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                    dialogMode = DIALOG_MODE.DELETE_GROUP;
                }
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * The prompt follows the current state, so a muted roster is asked about unmuting. The flip
     * itself happens in toggleMute after yes.
     */
    private void confirmMuteToggle() {
        boolean isMute = roster.getIsMute();
        alertDialog.showDialog(getString((isMute) ? R.string.dialog_message_unmute : R.string.dialog_message_mute),
                getString(R.string.action_Ok), getString(R.string.action_cancel),
                CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        dialogMode = DIALOG_MODE.MUTE_UNMUTE;
    }

    /**
     * For a group chat the service gets the full jid and is told whether the target is an admin,
     * choosing admin_remove_admin or admin_remove_participant. For a broadcast the action changes
     * and the user goes as a one-item list with the domain stripped. The loading indicator is
     * hidden in onRemoveParticipantResult or onRemoveUsersResult.
     */
    private void removeParticipant() {
        String action = "com.veltatix.chat.group.remove.participant";
        if (MobileApplication.isNetworkConnected(this)) {
            showLoading();
            Intent intent = new Intent(this, ChatService.class);
            intent.putExtra("group_id", rosterJid);
            String userKey = members.get(selectedIndex).getJid();
            if ("groupchat".equals(roster.getRosterType())) {
                GroupUser groupUser = DaoManager.groupUser.findByJidAndUserJid(rosterJid, userKey);
                String admCmd = ((groupUser != null && groupUser.getIsAdmin())) ? "admin_remove_admin" : "admin_remove_participant";
                intent.putExtra("admin_remove_action", admCmd);
                intent.putExtra("user_jid", userKey);
            } else {
                action = "com.veltatix.chat.broadcast.remove.users";
                intent.putStringArrayListExtra("user_list", new ArrayList<>(Collections.singletonList(ChatUtils.stripDomain(userKey))));
            }
            intent.setAction(action);
            ChatServiceRouter.sendServiceRequest(this, intent);
        } else {
            Toaster.show(this, getString(R.string.msg_no_internet));
        }
    }


    /**
     * Tells the service whether the leaving user is an admin by looking up the sender_user_jid
     * preference among the group's member rows; onExitParticipantResult then re-reads membership.
     */
    private void exitGroup() {
        try {
            if (MobileApplication.isNetworkConnected(this)) {
                showLoading();

                Intent intent = new Intent(this, ChatService.class);
                GroupUser user = DaoManager.groupUser.findByJidAndUserJid(rosterJid, PreferenceStore.instance.getString("sender_user_jid"));
                if (user != null && user.getIsAdmin()) {
                    intent.putExtra("admin_exit_group", "admin_exit_group");
                } else {
                    intent.putExtra("admin_exit_group", "user_exit_group");
                }
                intent.putExtra("group_id", rosterJid);
                intent.setAction("com.veltatix.chat.group.exit.participant");
                ChatServiceRouter.sendServiceRequest(this, intent);
            } else {
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Group chats are removed only locally, after the one second delay in deleteGroupLater.
     * Broadcasts are first deleted on the server: rosterJid is rewritten to the domain form
     * JidHelper builds, so later lookups use that form, and onDeleteBroadcastResult then starts
     * the same delayed local removal.
     */
    private void deleteGroup() {
        showLoading();
        if ("groupchat".equals(roster.getRosterType())) {
            deleteGroupLater();
        } else {
            rosterJid = ChatUtils.stripDomain(rosterJid);
            rosterJid = JidHelper.appendDomain(rosterJid, appContext);
            if (MobileApplication.isNetworkConnected(this)) {
                Intent intent = new Intent(appContext, ChatService.class);
                intent.putExtra("group_id", rosterJid);
                intent.setAction("com.veltatix.chat.delete.broadcast");
                ChatServiceRouter.sendServiceRequest(this, intent);
            } else {
                // Offline, the loading shown above is hidden again since no request was sent.
                hideLoading();
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        }
    }

    /**
     * Sends the make-admin request for the member at selectedIndex; the list is refreshed when
     * onGroupAdminChanged fires.
     */
    private void makeAdmin() {
        try {
            if (MobileApplication.isNetworkConnected(this)) {
                showLoading();
                Intent intent = new Intent(appContext, ChatService.class);
                intent.putExtra("group_id", rosterJid);
                intent.putExtra("user_jid", members.get(selectedIndex).getJid());
                intent.setAction("com.veltatix.chat.group.make.admin");
                ChatServiceRouter.sendServiceRequest(this, intent);
            } else {
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing chat screen in the task to the top, closing the
     * screens above it, instead of stacking a new one.
     */
    private void openChat() {
        startActivity(new Intent(this, ChatViewActivity.class)
                .putExtra("jid", members.get(selectedIndex).getJid())
                .putExtra("chat_type", "chat")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Looks up the member's own roster row to pass whether that user has blocked the current one.
     */
    private void openUserProfile() {
        Roster roster = DaoManager.roster.findByJid(members.get(selectedIndex).getJid());
        startActivity(new Intent(this, UserProfileActivity.class)
                .putExtra("roster_jid", members.get(selectedIndex).getJid())
                .putExtra("BlockedMe", roster.getBlockedMe()));
    }

    /**
     * Chooses REMOVE_ADMIN or MAKE_ADMIN from the member's current admin flag, then asks for
     * confirmation naming that member.
     */
    private void confirmAdminChange() {
        int msgId;
        GroupUser groupUser = DaoManager.groupUser.findByJidAndUserJid(rosterJid, members.get(selectedIndex).getJid());
        if (groupUser.getIsAdmin()) {
            dialogMode = DIALOG_MODE.REMOVE_ADMIN;
            msgId = R.string.msg_are_you_sure_remove_admin;
        } else {
            dialogMode = DIALOG_MODE.MAKE_ADMIN;
            msgId = R.string.msg_are_you_sure_make_admin;
        }
        confirmAction(getString(msgId));
    }

    /**
     * Uploads tempPhotoFile once cropping is done, under request code 100. The Bolts continuation
     * runs on the UI thread so it may touch views: it hides loading, ignores a cancelled task,
     * toasts a failure's message, and on success passes the returned file_url with the current
     * name to updateGroupInfo.
     */
    private void uploadGroupPhoto() {
        try {
            if (MobileApplication.isNetworkConnected(this)) {
                showLoading();
                CoreUploadRequest uploadRequest = new CoreUploadRequest(this, CoreApiConfig.getApiKey(), tempPhotoFile) {
                };
                uploadRequest.upload().continueWith((task) -> {
                    hideLoading();
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            Exception e = task.getError();
                            Toaster.show(appContext, e.getMessage());
                        } else {
                            CoreUploadModel response = task.getResult();
                            uploadedImageUrl = response.file_url;
                            updateGroupInfo(groupName, uploadedImageUrl);
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Without camera permission it only asks for it and returns, so the user has to choose the
     * camera again once it is granted. The returned camera path is kept in uploadedImageUrl.
     */
    private void openCamera() {
        if (!permissionHelper.hasCameraPermission()) {
            permissionHelper.requestCameraPermission();
            return;
        }
        uploadedImageUrl = cameraHelper.getCameraImagePath(this, videoCapture.getChatDirectory(this,
                getString(R.string.title_profile_photos)), true);
    }

    /**
     * Without storage permission it only requests it and returns; otherwise the gallery result
     * arrives under request code 2.
     */
    private void openGallery() {
        if (!permissionHelper.hasStoragePermission()) {
            permissionHelper.requestStoragePermission();
            return;
        }
        MediaPicker mediaPicker = new MediaPicker();
        mediaPicker.pickImage(this);
    }

    /**
     * Clears member rows, messages and recent entries for the group, removing the recent entry
     * under both the full and the domain-stripped jid, sets result 1 for the caller, then opens
     * the dashboard and finishes. For a broadcast it also sends the delete request when online.
     */
    private void deleteGroupAndFinish() {
        hideLoading();
        DaoManager.groupUser.deleteByJid(rosterJid);
        DaoManager.message.deleteChatMessages(rosterJid, false);
        DaoManager.recent.deleteByJid(rosterJid);
        DaoManager.recent.deleteByJid(ChatUtils.stripDomain(rosterJid));
        setResult(1);

        if ("broadcast".equals(roster.getRosterType())) {
            if (MobileApplication.isNetworkConnected(ChatApplication.getContext())) {
                Intent intent1 = new Intent(ChatApplication.getContext(), ChatService.class);
                intent1.putExtra("group_id", rosterJid);
                intent1.setAction("com.veltatix.chat.delete.broadcast");
                ChatServiceRouter.sendServiceRequest(ChatApplication.getContext(), intent1);
            }
            openDashboard();

        } else if ("groupchat".equals(roster.getRosterType())) {
            openDashboard();
        }
        finish();
    }

    /**
     * Routes OK results by request code: 1 sends the camera shot to the cropper, 2 copies a
     * gallery pick, 111 adds picked users, 112 applies a rename, 100 uploads the cropped image,
     * and 1000 hands the contact result with the stored mobileNo to editContact.
     */
    private void handleResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                JidHelper.cropImage(this, tempPhotoFile);
                break;
            case 2:
                handleImagePicked(data);
                break;
            case 111:
                handleUsersPicked(data);
                break;
            case 112:
                // A rename is sent only when the text differs; if the editor returns the current
                // name nothing is sent. The existing image is kept.
                if (!data.getStringExtra("title").equals(groupName)) {
                    updateGroupInfo(data.getStringExtra("title"), groupImage);
                }
                break;
            case 100:
                uploadGroupPhoto();
                break;
            case 1000:
                chatActions.editContact(this, data.getData(), mobileNo);
                break;
            default:
                break;
        }
    }

    /**
     * When the user is a member, refreshMembers puts them last, so that row is ignored: with four
     * rows, positions 0 to 2 open a menu and position 3 does nothing. For non-members every row
     * opens one. The tap stores selectedIndex and mobileNo for the menu actions.
     */
    private void onItemClick(RecyclerView parent,
                             int position, View v) {
        if (position != (members.size() - 1) || !isMember) {
            selectedIndex = position;
            Vcard vcard = members.get(selectedIndex);
            UserInfo userInfo = vcard.getUserInfo();
            mobileNo = userInfo.getMobileNo();
            photoMode = false;
            alertDialog.showOptions("", getMenuItems(vcard));
        }
    }

    /**
     * Checks the group size cap from the group_chat_limit preference before sending: with 8
     * members, 3 picked and a limit of 10, 11 is over 10, so a toast is shown and nothing is sent.
     * The picked list is kept in pendingParticipants.
     */
    private void addGroupParticipants(List<String> userNames) {
        if (AppUtils.isNotEmpty(userNames)) {
            if ((members.size() + userNames.size()) > PreferenceStore.instance.getInt("group_chat_limit")) {
                Toaster.show(this, getString(R.string.msg_group_exceed_limit));
                return;
            }
            pendingParticipants = userNames;
            showLoading();
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("group_id", rosterJid);
            // The cast holds because the list came from getStringArrayListExtra in
            // handleUsersPicked.
            intent.putStringArrayListExtra("user_list", (ArrayList<String>) userNames);
            intent.setAction("com.veltatix.chat.group.add.participants");
            ChatServiceRouter.sendServiceRequest(this, intent);

        }

    }

    private String[] getMenuItems(Vcard vCard) {
        unknownContact = false;
        // Besides returning the items, this sets unknownContact for onItemSelected and may show the
        // add-participants row.
        String array[] = null;
        // The tapped member's own GroupUser row; only its admin flag is used, to pick between the
        // admin and plain member menus.
        GroupUser admin = DaoManager.groupUser.findByJidAndUserJid(rosterJid, vCard.getJid());
        if ("broadcast".equals(roster.getRosterType())) {
            viewAddParticipants.setVisibility(View.VISIBLE);
            array = getResources().getStringArray(R.array.array_broadcast_user_menu);
        } else if (currentUserMember != null && currentUserMember.getIsAdmin()) {
            viewAddParticipants.setVisibility(View.VISIBLE);
            if (admin != null && admin.getIsAdmin()) {
                array = getResources().getStringArray(R.array.array_group_admin_user_menu);
            } else {
                array = getResources().getStringArray(R.array.array_group_user_menu);
            }
        } else {
            array = getResources().getStringArray(R.array.array_group_user_menu_noremove);
        }
        // The member's roster row tells, through the unknown_contact active type, whether the
        // add-contact entries are needed.
        Roster roster = DaoManager.roster.findByJid(vCard.getJid());
        if (roster.getIsActiveType().equals("unknown_contact")) {
            unknownContact = true;
            // Both entries are inserted at the front so that indexes 0 and 1 are the add-contact
            // actions. onItemSelected adds 2 to every index when they are absent.
            List<String> arrayList = new ArrayList<>(Arrays.asList(array));
            arrayList.add(0, getResources().getString(R.string.add_contact));
            arrayList.add(1, getResources().getString(R.string.add_existing_contact));
            array = arrayList.toArray(new String[0]);
        }
        return array;
    }

    /**
     * Stores the requested name and image in editedName and uploadedImageUrl and shows the image
     * at once, passing the current drawable along. A group chat is then sent a full Profile with
     * name, jid and image, while a broadcast gets only its name. An empty image string is how
     * REMOVE_PHOTO clears the picture.
     */
    private void updateGroupInfo(String nickName, String groupImage) {
        try {
            if (MobileApplication.isNetworkConnected(this)) {
                editedName = nickName;
                uploadedImageUrl = groupImage;
                showLoading();

                MediaUtils.loadImageWithDrawable(this, uploadedImageUrl, imagePic, imagePic.getDrawable());

                if ("groupchat".equals(roster.getRosterType())) {
                    Profile profile = new Profile();
                    profile.setNickName(editedName);
                    profile.setJid(rosterJid);
                    profile.setImage(uploadedImageUrl);
                    Intent intent = new Intent(appContext, ChatService.class);
                    intent.putExtra("group_profile", profile);
                    intent.setAction("com.veltatix.chat.group.info.update");
                    ChatServiceRouter.sendServiceRequest(this, intent);

                } else {
                    Intent intent1 = new Intent(appContext, ChatService.class);
                    intent1.putExtra("group_name", editedName);
                    intent1.putExtra("group_id", rosterJid);
                    intent1.setAction("com.veltatix.chat.update.broadcast.name");
                    ChatServiceRouter.sendServiceRequest(this, intent1);
                }
            } else {
                Toaster.show(this, getString(R.string.msg_no_internet));
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Strips the domain from each jid before sending, while pendingParticipants keeps the full
     * jids for onAddUsersResult to save locally.
     */
    private void addBroadcastUsers(List<String> userNames) {
        if (AppUtils.isNotEmpty(userNames)) {
            pendingParticipants = userNames;
            List<String> userList = new ArrayList<>();
            int count = userNames.size();
            for (int i = 0; i < count; i++) {
                userList.add(ChatUtils.stripDomain(userNames.get(i)));
            }
            showLoading();
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("group_id", rosterJid);
            intent.putStringArrayListExtra("user_list", (ArrayList<String>) userList);
            intent.setAction("com.veltatix.chat.broadcast.add.users");
            ChatServiceRouter.sendServiceRequest(this, intent);
        }
    }


    /**
     * Chosen users come back in the username extra; group chats take the member-limit path,
     * broadcasts the other.
     */
    private void handleUsersPicked(Intent data) {
        if ("groupchat".equals(roster.getRosterType())) {
            addGroupParticipants(data.getStringArrayListExtra("username"));
        } else {
            addBroadcastUsers(data.getStringArrayListExtra("username"));
        }
    }

    /**
     * Copies the picked content into tempPhotoFile, then opens the cropper; any failure is only
     * logged.
     */
    private void handleImagePicked(Intent data) {
        try {
            Uri uri = data.getData();
            InputStream in = getContentResolver().openInputStream(uri);

            FileOutputStream out = new FileOutputStream(tempPhotoFile);
            CommonUtils.copyStream(in, out);
            out.close();

            if (in != null) {
                in.close();
            }
            JidHelper.cropImage(this, tempPhotoFile);

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Saves a notification message in the chat and refreshes its recent list entry so the event
     * shows there.
     */
    private void addStatusMessage(String body) {
        Message message = MessageNotifier.createNotificationMessage(rosterJid, body);
        message.setIsDeleted(false);
        DaoManager.message.saveMessage(message, true);
        DaoManager.recent.refreshRecent(message.getMid(), rosterJid, 0);
    }

    /**
     * Appends the member's nickname to the given question; callers set dialogMode before calling.
     */
    private void confirmAction(String string) {
        Vcard vcard = members.get(selectedIndex);
        alertDialog.showDialog(string + " " + vcard.getNickName(), getString(R.string.action_yes),
                getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Waits one second on a Handler for the current thread's looper before the local removal.
     */
    private void deleteGroupLater() {
        try {
            new Handler().postDelayed(() -> deleteGroupAndFinish(), 1000);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void openDashboard() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Loads the roster row again and fills in name, picture and mute state. The adapter gets the
     * roster even when it is null, but the view updates are skipped then. The picture is not
     * reloaded while photoPickerOpen is set.
     */
    private void refreshRoster() {
        roster = DaoManager.roster.findByJid(rosterJid);
        adapter.setGroupRoster(roster);
        if (roster != null) {
            Vcard vCard = roster.getVcard();
            groupImage = AppUtils.nullToEmpty(vCard.getImage());
            groupName = AppUtils.nullToEmpty(vCard.getNickName());
            if (!photoPickerOpen) {
                if ("groupchat".equals(roster.getRosterType())) {
                    MediaUtils.loadImage(this, groupImage, imagePic, R.drawable.placeholder_group);
                } else {
                    MediaUtils.loadImage(this, groupImage, imagePic, R.drawable.icon_bcast);
                }
            }
            if ("broadcast".equals(roster.getRosterType())) {
                viewGroupMute.setVisibility(View.GONE);
            }
        }
        setGroupName();
        if (roster != null) {
            // A missing mute flag is treated as unmuted and written back as false.
            if (roster.getIsMute() != null) {
                updateMuteLabel(roster);
            } else {
                muteMssgImg.setImageResource(R.drawable.ic_user_unmute);
                muteMssgTxt.setText(getString(R.string.txt_mute));
                DaoManager.roster.setMuted(roster.getJid(), false);
            }
        }
    }


    /**
     * Rebuilds members from the database. If the current user belongs to the group, their card is
     * taken out and appended last with the you title and the profile image and status from
     * preferences, using a new card when none was found. The break right after remove means the
     * for-each iterator is not used again.
     */
    private void refreshMembers() {
        if (roster != null) {
            roster.resetGroupUserList();
            members = DaoManager.contact.getGroupMembers(roster.getJid());
            if (members == null) {
                members = new ArrayList<>();
            }

            Vcard current = null;
            String userKey = PreferenceStore.instance.getUserKey();
            if (DaoManager.groupUser.isMember(roster.getJid(), userKey)) {
                for (Vcard member : members) {
                    if (userKey.equals(member.getJid())) {
                        members.remove(member);
                        current = member;
                        break;
                    }
                }
                if (current == null) {
                    current = new Vcard();
                }
                current.setJid(userKey);
                current.setNickName(getString(R.string.title_you));
                current.setImage(PreferenceStore.instance.getString("profile_image"));

                UserInfo userInfo = new UserInfo();
                userInfo.setJid(userKey);
                userInfo.setStatus(PreferenceStore.instance.getString("user_status"));
                current.setUserInfo(userInfo);
                members.add(current);
            }
            updateAddParticipantsVisibility();

            // Shows the member count against the cap, for example 5 and a limit of 10.
            txtCount.setText(getString(R.string.title_participants, members.size(), PreferenceStore.instance.getInt("group_chat_limit")));
            adapter.setUsers(members);
            adapter.notifyDataSetChanged();
            // Makes onPrepareOptionsMenu run again with the fresh isMember.
            invalidateOptionsMenu();
        }
    }

    private void setGroupName() {
        if (groupName != null) {
            groupNameEditText.setText(groupName);
        }
    }

    /**
     * A row for the current user in the group's member table means member, and the status label
     * offers exit; otherwise it offers deleting the group or the broadcast.
     */
    private void updateExitState() {
        if (roster != null) {
            String userKey = PreferenceStore.instance.getUserKey();
            currentUserMember = DaoManager.groupUser.findByJidAndUserJid(rosterJid, userKey);
            updateAddParticipantsVisibility();
            if (currentUserMember != null) {
                isMember = true;
                txtGroupStatus.setText(getString(R.string.action_exit_group));
            } else {
                if ("groupchat".equals(roster.getRosterType())) {
                    isMember = false;
                    txtGroupStatus.setText(getString(R.string.action_delete_group));
                } else {
                    isMember = false;
                    txtGroupStatus.setText(getString(R.string.action_delete_broadcast));
                }
            }
        }
    }

    /**
     * Acts only on the positive button, dispatching on the dialogMode set by whichever
     * confirmation opened the dialog; REMOVE_GROUP removes the selected member.
     */
    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE dialog_type,
                               boolean ok) {
        if (ok) {
            switch (dialogMode) {
                case REMOVE_GROUP:
                    removeParticipant();
                    break;
                case EXIT_GROUP:
                    exitGroup();
                    break;
                case DELETE_GROUP:
                    deleteGroup();
                    break;
                case MAKE_ADMIN:
                    makeAdmin();
                    break;
                case REMOVE_PHOTO:
                    updateGroupInfo(groupName, "");
                    break;
                case MUTE_UNMUTE:
                    toggleMute(roster);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Shows the action the button would take: a muted roster gets the mute icon with the unmute
     * text, and the reverse.
     */
    public void updateMuteLabel(Roster roster) {
        if (roster.getIsMute()) {
            muteMssgImg.setImageResource(R.drawable.ic_user_mute);
            muteMssgTxt.setText(getString(R.string.txt_unmute));
        } else {
            muteMssgImg.setImageResource(R.drawable.ic_user_unmute);
            muteMssgTxt.setText(getString(R.string.txt_mute));
        }
    }

    /**
     * After a participants reply, re-reads roster, members and membership; updateExitState also
     * redoes the add-participants row.
     */
    @Override
    protected void onGetParticipantsResult(boolean success, String response) {

        refreshRoster();
        refreshMembers();
        updateExitState();
    }

    /**
     * A group update reply hides the loading and reloads name and picture.
     */
    @Override
    protected void onUpdateGroupResult(boolean success, String response, String params) {
        hideLoading();
        refreshRoster();
    }

    /**
     * In photoMode, 0 opens the gallery and 1 the camera. Member menus are read in the
     * unknown-contact layout: for a saved contact, item 2 becomes 4, the remove confirmation, and
     * item 3 becomes 5, the admin change.
     */
    @Override
    public void onItemSelected(int index) {
        if (photoMode) {
            cameraHelper = new MediaFileHelper();
            videoCapture = new VideoCapture();

            switch (index) {
                case 0:
                    photoPickerOpen = true;
                    openGallery();
                    break;
                case 1:
                    photoPickerOpen = true;
                    openCamera();
                default:
                    break;
            }
        } else {
            // Without the two "add contact" entries the menu starts at "open chat"
            if (!unknownContact) {
                index = index + 2;
            }
            switch (index) {
                case 0:
                    // pickingExisting records which add-contact route was taken; without contacts
                    // permission only the permission request is made.
                    pickingExisting = false;
                    if (chatActions.hasContactPermissions(this))
                        chatActions.insertContact(this, mobileNo);
                    else
                        chatActions.requestContactsPermission(this);
                    break;
                case 1:
                    pickingExisting = true;
                    if (chatActions.hasContactPermissions(this))
                        chatActions.pickContact(this);
                    else
                        chatActions.requestContactsPermission(this);
                    break;
                case 2:
                    openChat();
                    break;
                case 3:
                    openUserProfile();
                    break;
                case 4:
                    dialogMode = DIALOG_MODE.REMOVE_GROUP;
                    confirmAction(getString(R.string.msg_are_you_sure_remove));
                    break;
                case 5:
                    confirmAdminChange();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Flips the mute flag on the given roster object and in the database, and sets the icon and
     * text to match the new state.
     */
    public void toggleMute(Roster roster) {
        try {
            if (!roster.getIsMute()) {
                muteMssgImg.setImageResource(R.drawable.ic_user_mute);
                muteMssgTxt.setText(getString(R.string.txt_unmute));
                roster.setIsMute(true);
                DaoManager.roster.setMuted(roster.getJid(), true);
            } else if (roster.getIsMute()) {
                muteMssgImg.setImageResource(R.drawable.ic_user_unmute);
                muteMssgTxt.setText(getString(R.string.txt_mute));
                roster.setIsMute(false);
                DaoManager.roster.setMuted(roster.getJid(), false);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }



    /**
     * A broadcast creation reply hides the loading and empties the pending list.
     */
    @Override
    protected void onCreateBroadcastResult(boolean success, String response, String params) {
        hideLoading();
        pendingParticipants.clear();
    }


    @Override
    protected void onGroupIdUpdated(String jid) {
        // Events for other groups are ignored by comparing jids.
        if (rosterJid.equals(jid)) {
            refreshMembers();
            updateExitState();
        }
    }

    @Override
    protected void onGroupProfileUpdated(String jid) {
        refreshRoster();
    }

    @Override
    protected void onGroupAdminChanged(String jid) {
        refreshMembers();
    }

    @Override
    protected void onExitParticipantResult(boolean success, String response, String params) {
        // Only replies for this group hide the loading and re-read membership, so once the member
        // row is gone the label turns to delete.
        if (rosterJid.equals(params)) {
            hideLoading();
            updateExitState();
        }
    }

    @Override
    protected void onRemoveParticipantResult(boolean success, String response, String params) {
        if (rosterJid.equals(params)) {
            hideLoading();
        }
    }

    @Override
    protected void onAddParticipantResult(boolean success, String response, String params) {
        if (rosterJid.equals(params)) {
            hideLoading();
        }
    }


    /**
     * When the reply is for this list, success is false and users are pending, each pending jid is
     * stored as a member with empty extra fields and gets a status line naming them, then the list
     * is cleared and members reloaded; any other reply shows a generic error toast.
     */
    @Override
    protected void onAddUsersResult(boolean success, String response, String params) {
        hideLoading();
        if (rosterJid.equals(params) && !success && AppUtils.isNotEmpty(pendingParticipants)) {
            for (String jid : pendingParticipants) {
                DaoManager.groupUser.saveMember(rosterJid, jid, "", "");
                String nickName = DaoManager.roster.getNickname(jid);
                addStatusMessage(String.format(getString(R.string.notify_broadcast_user_added), nickName));
            }
            pendingParticipants.clear();
            refreshMembers();
        } else {
            Toaster.show(appContext, getString(R.string.error_occured));
        }
    }

    /**
     * When success is false, a broadcast deletes the member at selectedIndex locally with a status
     * line, and either kind reloads the members.
     */
    @Override
    protected void onRemoveUsersResult(boolean success, String response, String params) {
        hideLoading();
        if (!success) {

            if (roster.getRosterType().equals("broadcast")) {
                DaoManager.groupUser.deleteMember(rosterJid, members.get(selectedIndex).getJid());

                String nickName = DaoManager.roster.getNickname(members.get(selectedIndex).getJid());
                addStatusMessage(String.format(getString(R.string.notify_broadcast_user_removed), nickName));

            }
            refreshMembers();
        }
    }

    @Override
    protected void onUpdateBroadcastNameResult(boolean success, String response, String jid) {
        // The status message reads the old name from the roster vcard before syncContact stores
        // editedName, so the text names both.
        addStatusMessage(String.format(getString(R.string.notify_broadcast_name_change), roster.getVcard().getNickName(), editedName));
        Contact contact = new Contact();
        contact.setJid(rosterJid);
        contact.setNickName(editedName);
        DaoManager.roster.syncContact(contact, "groupchat");
        refreshRoster();
        hideLoading();
    }

    /**
     * Once the server answers, the same delayed local removal as for group chats starts.
     */
    @Override
    protected void onDeleteBroadcastResult(boolean success, String response, String jid) {
        deleteGroupLater();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }

    /**
     * A cancel clears photoPickerOpen so refreshRoster may show the stored picture again; other
     * result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            handleResult(requestCode, intent);
        } else if (resultCode == RESULT_CANCELED) {
            photoPickerOpen = false;
        }
    }
}
