/*
 * Runs one conversation screen. It loads a chat's messages from DaoManager into the shared
 * messages list and MessageAdapter, and turns typed text, stickers, pictures, videos, voice notes,
 * files, locations and contacts into outgoing messages. Each send path builds a Message and a
 * MessageDetail. sendMessage then adds reply and link-preview data, prepareOutgoingMessage stamps
 * id, sender flag and time, the application object processes the message, and addMessageToList
 * inserts it by time. Selection, reply target, current media path and pending video file are
 * fields shared by these paths. Setup is split: onCreate builds the attach sheet, onPostCreate
 * builds views and helpers, and onResume reloads messages and handles intent extras.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.StickyService;
import com.veltatix.chat.api.requestmodels.AddRemoveContactReqModel;
import com.veltatix.chat.api.requestmodels.GetContactsReqModel;
import com.veltatix.chat.api.responsemodels.GetContactsGson;
import com.veltatix.chat.chatutils.ChatActions;
import com.veltatix.chat.chatutils.adapter.MessageAdapter;
import com.veltatix.chat.fragments.StickerPickerFragment;
import com.veltatix.chat.listeners.MessageActionListener;
import com.veltatix.chat.mediagallery.MediaPreviewActivity;
import com.veltatix.chat.stickers.CustomStickerHolder;
import com.veltatix.chat.stickers.SelfieStickerHolder;
import com.veltatix.chat.stickers.StickerHolder;
import com.veltatix.chat.userprofile.UserProfileActivity;
import com.veltatix.chat.utils.CallInitiator;
import com.veltatix.chat.utils.CallManager;
import com.veltatix.chat.utils.ContactHelper;
import com.veltatix.chat.utils.EmojiKeyboard;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.LastSeenFormatter;
import com.veltatix.chat.utils.MessageClickHandler;
import com.veltatix.chat.utils.MessageFactory;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.views.ChatAudioRecordButton;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.weldania.ChatApplication;
import com.weldania.api.CoreApiRequest;
import com.weldania.audio.AudioRecorder;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.ChatRecentEvent;
import com.weldania.recall.RecallSender;
import com.weldania.model.Message;
import com.weldania.model.OfflineReceipt;
import com.weldania.model.Recent;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.models.ContactMessage;
import com.weldania.models.LinkPreviewMessage;
import com.weldania.models.LocationMessage;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.models.MultipleImages;
import com.weldania.models.ReplyMessageData;
import com.weldania.permission.LocationSettingsHelper;
import com.weldania.service.ChatService;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatServiceRouter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.ItemClickBinder;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaFileHelper;
import com.weldania.utils.MediaPicker;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.MessageUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.Sharer;
import com.weldania.utils.VideoCapture;
import com.weldania.v2.models.Contact;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for text changes, the selection action mode, clicks, touches on the
 * input, adapter message events, dialog buttons and options, recorder limits and emoji panel
 * events. onPostCreate, initViews, selectMessage and createAudioRecorder register this object with
 * the matching sources.
 */
public class ChatViewActivity extends BaseActivity implements TextWatcher, ActionMode.Callback, View.OnClickListener, View.OnTouchListener, MessageActionListener,
        CommonAlertDialog.DialogListener, CommonAlertDialog.OptionListener, AudioRecorder.AudioRecordListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Holds "chat", "groupchat" or "broadcast" as compared throughout. It is read from the
     * "chat_type" extra in onPostCreate and passed to the adapter, to outgoing messages and to
     * several service requests.
     */
    protected String chatType;
    /**
     * Supplies the sent-media directories and starts video capture, returning the target file that
     * is kept in pendingMediaFile.
     */
    protected VideoCapture storageHelper;
    private Vibrator vibrator;
    protected MessageFactory messageFactory;
    /**
     * The user's own jid, read from preferences in onCreate. It stands in as the reply sender when
     * quoting one's own message, and it is left out of the group member line.
     */
    private String senderJid;
    protected FrameLayout recordingLayout;
    protected Chronometer recordChronometer;
    protected View recordingDot;
    protected EditText messageInput;
    protected Toolbar toolbar;
    protected RelativeLayout rootView;
    protected TextView noMessageText;
    protected Menu selectionMenu;

    /**
     * The rows on screen, oldest first. MessageAdapter receives this same list through
     * setMessages, so positions found with chatActions.lastIndexOfMessage index both. Several
     * paths replace it with a fresh DaoManager load sized to the adapter's current count.
     */
    protected List<Message> messages;
    protected MessageAdapter messageAdapter;
    protected ChatActions chatActions;
    protected RelativeLayout replyLayout;
    protected CustomTextView replyText;
    protected CustomTextView replyUserName;
    protected LinearLayout linkPreviewLayout;
    protected TextView linkPreviewUrl;
    protected ImageView closeReplyButton;
    protected ImageView replyIcon;
    protected ImageView replyImage;
    protected ImageView userPicView;
    protected ImageView sendButton;
    protected ImageView attachButton;
    protected ImageView stickerButton;
    protected FrameLayout stickersContainer;
    protected ImageView recordIndicator;
    protected ChatAudioRecordButton recordButton;
    protected ImageView emojiButton;
    protected MessageClickHandler messageOpener;
    protected EmojiTextUtils chatTitleSetter;

    private AudioRecorder audioRecorder;

    protected Menu optionsMenu;
    protected ActionMode actionMode;
    protected EmojiKeyboard emojiPopup;
    protected String chatJid;
    /**
     * elapsedRealtime of the last message tap, used by onMessageClick to ignore opens that come
     * within one second.
     */
    protected long lastTapTime = 0L;
    /**
     * elapsedRealtime of the last row refresh done by refreshAndScrollTo, used for its 100 ms
     * throttle.
     */
    protected long lastSearchTime = 0L;
    /**
     * Wall-clock milliseconds of the last compose notice sent to ChatService. ComposeGoneTask sets
     * it back to 0 so the next keystroke sends a fresh notice.
     */
    protected long lastComposeTime;
    /**
     * Ids of the selected rows, in the order chosen; the first one drives reply, info, share and
     * the single-item menu. It is also used for 3 s to highlight a reply target. It is created as
     * an ArrayList, which forwardSelected relies on when it casts it.
     */
    protected List<String> selectedMessageIds;
    protected MediaFileHelper mediaFileHelper;
    /**
     * Path of the media file being handled: a recorder output, a picked source, or, after copying,
     * the copy in the sent folder. The copy helpers read it at call time, so callers copy first
     * and repoint it afterwards.
     */
    protected String currentFilePath;
    protected MediaPicker documentPicker;
    /**
     * Set by setupMenuForRoster from the roster's block flag. While it is true, sending, attaching
     * and recording open the unblock dialog instead.
     */
    protected boolean blocked;
    /**
     * File created for a video capture. It is read when the capture result returns, and
     * sendVideoFile sets it to null once it is being processed.
     */
    protected File pendingMediaFile;
    protected ComposeGoneTask composeGoneTask;
    /**
     * Marks a block or unblock started from this screen, so onBlockContactList shows its toast
     * only then; that method clears the flag afterwards.
     */
    protected boolean blockActionPending = false;
    protected CommonAlertDialog alertDialog;
    protected ChatUtils chatHelper;
    protected PermissionHelper permissionChecker;
    /**
     * Set in onActivityResult, which runs before onResume. This lets that resume skip cancelling
     * notifications, sending receipts and similar steps; onResume clears it again.
     */
    protected boolean returnedFromResult = false;
    /**
     * Count of messages that arrived while the list was scrolled away from the bottom, shown in
     * the badge. It is reset when the bottom comes back into view.
     */
    private int unreadCount = 0;
    /**
     * Stops history from being paged in again while a page load is pending. It is cleared only
     * when a scroll-triggered page actually adds rows, and again in onResume.
     */
    private boolean scrollLoading = false;
    protected LinearLayout redirectLayout;
    protected TextView unreadCountText;
    protected LinearLayout blockLayout;
    /**
     * Id of the message being replied to, or "" when there is none. It is mirrored in the
     * "reply_message_id" and "reply_message_user" preferences so the reply survives leaving the
     * screen.
     */
    protected String replyToId;
    protected LinearLayout chatLayout;
    protected View attachAnchor;
    protected Handler handler;
    /**
     * The TextCrawler that turns typed text into link previews through linkPreviewListener. It is
     * cancelled on send and in onDestroy.
     */
    private TextCrawler typingEmitter;
    protected BottomSheetDialog attachDialog;
    protected CustomRecyclerView messageList;
    protected LinearLayoutManager layoutManager;
    protected MobileApplication appInstance;
    /**
     * These five fields hold the last preview that linkPreviewListener reported. sendMessage
     * copies them into the outgoing message and then resets them to "".
     */
    private String linkTitle;
    private String linkCanonicalUrl;
    private String linkFinalUrl;
    private String linkDescription;
    private String linkImage;
    /**
     * True while a preview is on screen; sendMessage attaches the cached fields only then.
     */
    private boolean linkPreviewShown = false;
    /**
     * True from the moment selectMessage starts the toolbar action mode until onDestroyActionMode.
     * Taps toggle selection only while it holds.
     */
    private boolean actionModeActive = false;

    /**
     * Started in onCreate and stopped in onDestroy, so StickyService runs for as long as this
     * screen exists.
     */
    private Intent stickyServiceIntent;
    /**
     * Passed to typingEmitter.makePreview in onTextChanged. When a result arrives with isNull false, the
     * preview is shown and its fields are cached for sendMessage. Otherwise the preview is hidden.
     */
    private LinkPreviewCallback linkPreviewListener = new LinkPreviewCallback() {
        @Override
        public void onPre() {

        }

        @Override
        public void onPos(SourceContent linkInfo, boolean isNull) {
            if (!isNull) {
                linkPreviewShown = true;
                linkPreviewLayout.setVisibility(View.VISIBLE);
                closeLinkPreviewButton.setVisibility(View.VISIBLE);
                // nullToEmpty turns absent fields into "", so sendMessage never stores null in the
                // preview.
                linkTitle = AppUtils.nullToEmpty(linkInfo.getTitle());
                linkCanonicalUrl = AppUtils.nullToEmpty(linkInfo.getCannonicalUrl());
                linkFinalUrl = AppUtils.nullToEmpty(linkInfo.getFinalUrl());
                linkDescription = AppUtils.nullToEmpty(linkInfo.getDescription());
                // Only the first image is used. With none, linkImage becomes "" and the image view
                // is removed from the layout.
                if (linkInfo.getImages().size() > 0) {
                    linkPreviewImage.setVisibility(View.VISIBLE);
                    linkImage = (String) linkInfo.getImages().get(0);
                    MediaUtils.loadImageNoAnimation(appContext, linkImage, linkPreviewImage, null);
                } else {
                    linkImage = "";
                    linkPreviewImage.setVisibility(View.GONE);
                }
                linkPreviewTitle.setText(linkTitle);
                linkPreviewUrl.setText(linkCanonicalUrl);
                linkPreviewDescription.setText(linkDescription);

            } else {
                linkPreviewShown = false;
                linkPreviewLayout.setVisibility(View.GONE);
                closeLinkPreviewButton.setVisibility(View.GONE);
            }
        }
    };
    protected ImageView linkPreviewImage;
    protected ImageView closeLinkPreviewButton;
    protected TextView linkPreviewTitle;
    protected TextView linkPreviewDescription;

    /**
     * Pages in up to count messages older than the current first row and puts them at the head of
     * the list. notifyItemRangeInserted at 0 keeps the rows already bound, so the visible ones
     * stay put. With an empty list nothing is loaded. If the store returns nothing to a
     * scroll-triggered call, scrollLoading stays set, so scrolling stops asking for pages until
     * onResume resets it.
     */
    private void loadOlderMessages(int count, boolean scrollToTop) {
        if (!messages.isEmpty()) {
            // The oldest loaded time is the cut-off passed to loadMessages for the next older
            // page.
            String oldestTime = messages.get(0).getMsgTime();
            List<Message> olderMessages = DaoManager.message.loadMessages(chatJid, oldestTime, count, true);
            if (olderMessages != null && olderMessages.size() > 0) {
                messages.addAll(0, olderMessages);
                messageAdapter.setMessages(messages);
                messageAdapter.notifyItemRangeInserted(0, olderMessages.size());
                if (scrollToTop) {
                    scrollLoading = false;
                }
            }
        }
    }

    /**
     * Negative-button handler for the map-disabled dialog in pickLocation.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends a picked document as a file message. The DocumentFile must exist, be readable and have
     * a name that documentPicker supports; otherwise the wrong-extension dialog shows. A file that
     * is too large gets the size alert with "10". Copying runs on a Bolts background thread. The
     * continuation runs on the UI thread, builds the message from the copy and sends it.
     */
    private void handleFileUri(final Uri uri) {
        android.support.v4.provider.DocumentFile documentFile = android.support.v4.provider.DocumentFile.fromSingleUri(this, uri);
        if (documentFile != null && documentFile.exists() && documentFile.canRead() && documentPicker.isSupportedFile(documentFile.getName())) {
            if (documentPicker.isSizeAllowed(documentFile.length())) {
                // Copying a content URI can be slow, so it runs off the main thread; the task's
                // result is the copy's path.
                Task.callInBackground(new Callable<String>() {
                    public String copyDocument() {
                        return copyDocumentUri(uri);
                    }

                    @Override
                    public String call() {
                        return copyDocument();
                    }
                }).continueWith(new Continuation() {
                    // A cancelled task is only logged, and a failed copy shows the wrong-extension
                    // dialog. A finished copy becomes the current path and is sent as a file named
                    // after the copy's last path segment.
                    public Void onTaskCompleted(Task<String> task) {
                        if (task.isCancelled()) {
                            Logger2.verbose("d;;", "Task cancelled.");
                        } else if (task.isFaulted()) {
                            Logger2.logException(task.getError());
                            showWrongExtensionDialog();
                        } else if (task.isCompleted()) {
                            String filePath = task.getResult();
                            setCurrentFilePath(filePath);
                            String fileName = Uri.parse(filePath).getLastPathSegment();
                            Message message = messageFactory.createFileMessage(currentFilePath, fileName);
                            MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
                            sendMessage(message, messageDetail);
                        }
                        return null;
                    }

                    @Override
                    public Object then(Task task) {
                        return onTaskCompleted(task);
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                // sendVideoFileAlert shows this value to the user as "10 MB".
                sendVideoFileAlert("10");
            }
        } else {
            showWrongExtensionDialog();
        }
    }

    /**
     * Sends picked audio, or hands picked video on, after a duration check. Only .mp3, .aac, .wav
     * and .mp4 are accepted; anything else shows the audio-extension dialog. The duration is read
     * from the file's metadata in whole seconds. Video goes to sendVideoFile. Audio is copied into
     * the sent audio folder and the copy is sent.
     */
    private void handleMediaUri(Uri uri, String fileType) {
        setCurrentFilePath(MediaUtils.getRealPathFromUri(this, uri));
        // The extension runs from the last dot and is lower-cased; for example "/x/Song.MP3" gives
        // ".mp3".
        String ext = currentFilePath.substring(currentFilePath.lastIndexOf('.')).toLowerCase();
        if (".mp3".equalsIgnoreCase(ext) || ".aac".equalsIgnoreCase(ext) || ".wav".equalsIgnoreCase(ext) || ".mp4".equalsIgnoreCase(ext)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(currentFilePath);
            // METADATA_KEY_DURATION is in milliseconds, and integer division drops the remainder,
            // so 95,400 ms counts as 95 s.
            long durationSec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            // fileType is the content MIME type, so "video/mp4" takes this branch and "audio/mp4"
            // takes the audio one.
            if (fileType.startsWith("video")) {
                String sizeLimit = PreferenceStore.instance.getString("video_limit");
                long videoSizeLimit = Long.parseLong(sizeLimit);
                // The check is strict: with "video_limit" at 30, a 30 s clip gets the limit dialog
                // while a 29 s clip passes. The preference must hold a number, since parseLong
                // throws otherwise.
                if (durationSec < videoSizeLimit) {
                    sendVideoFile(currentFilePath);
                    setCurrentFilePath(currentFilePath);
                } else {
                    showUploadLimitDialog(String.valueOf(videoSizeLimit), "video");
                }
                return;
            }
            String limitStr = PreferenceStore.instance.getString("audio_limit");
            long audioLimit = Long.parseLong(limitStr);
            // Same strict test, against "audio_limit".
            if (durationSec < audioLimit) {
                String dir = storageHelper.getSentDirectory(this, "audio");
                final File destination = mediaFileHelper.createFileWithExtension(dir, ext);
                // This method runs on the main thread from onActivityResult, so runOnUiThread runs
                // the copy at once while currentFilePath still names the source. Only after that
                // does the next statement point it at the copy.
                runOnUiThread(() -> copyMediaToCache(destination));
                setCurrentFilePath(destination.getAbsolutePath());
                // The message is built from the copy, not from the picked original.
                Message message = messageFactory.createMediaMessage(this, "audio", currentFilePath);
                MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
                sendMessage(message, messageDetail);
            } else {
                showUploadLimitDialog(String.valueOf(audioLimit), "audio");
            }
        } else {
            showWrongAudioExtensionDialog();
        }
    }

    /**
     * Row click from ItemClickBinder. In selection mode it toggles the row; otherwise it only
     * closes the keyboard.
     */
    private void onMessageItemClick(RecyclerView parent, int position, View view) {
        hideKeyboard();
        if (!selectedMessageIds.isEmpty() && actionModeActive) {
            toggleMessageSelection(position);
        }
    }

    /**
     * Keeps the menu built by chatActions so that later selection changes can show and hide its
     * items.
     */
    private void initActionMenu(ActionMode mode, Menu menu) {
        selectionMenu = chatActions.prepareContextMenu(mode, menu);
    }

    /**
     * Builds the toolbar menu from the roster row, which is reloaded from the store first. Call
     * items appear only for one-to-one chats. For a roster entry of type "chat" it shows exactly
     * one of block or unblock and records the state in blocked; other roster types leave blocked
     * unchanged. A contact who blocked the user gets the default avatar.
     */
    private void setupMenuForRoster(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_items, menu);
        Roster roster = DaoManager.roster.findByJid(chatJid);
        roster.refresh();
        if (!chatType.equals("groupchat") && !chatType.equals("broadcast")) {
            menu.findItem(R.id.action_video_call).setVisible(true);
            menu.findItem(R.id.action_audio_call).setVisible(true);
        }
        if (roster.getRosterType().equals("chat") && !roster.getIsBlock()) {
            menu.findItem(R.id.action_block).setVisible(true);
            menu.findItem(R.id.action_unblock).setVisible(false);
            blocked = false;
        } else if (roster.getRosterType().equals("chat") && roster.getIsBlock()) {
            menu.findItem(R.id.action_unblock).setVisible(true);
            menu.findItem(R.id.action_block).setVisible(false);
            blocked = true;
        }
        if (roster.getRosterType().equals("chat") && roster.getBlockedMe()) {
            MediaUtils.loadImage(this, "", userPicView, R.drawable.profile_user);
        }
    }

    /**
     * Positive button of the map-disabled dialog: closes it and opens the maps app's settings.
     */
    private void enableLocationProvider(LocationSettingsHelper settingsHelper, DialogInterface dialog, int which) {
        dialog.dismiss();
        settingsHelper.openMapsAppSettings(this);
    }

    /**
     * Sets the single-selection menu from the message type and whether its media is on the device.
     * Copy shows only for text. Share shows only for available media that is not a sticker.
     * Forward hides only for unavailable non-sticker media. Reply hides for media types that are
     * unavailable or are stickers. Info shows only for own messages. For example, a received
     * non-sticker media message whose file is not available shows none of copy, share, forward,
     * reply or info.
     */
    private void updateMessageMenu(Message message, MessageDetail messageDetail, MediaTypeChecker mediaTypeChecker) {
        if ("text".equals(messageDetail.getMessageType()))
            selectionMenu.findItem(R.id.action_copy).setVisible(true);
        else
            selectionMenu.findItem(R.id.action_copy).setVisible(false);
        if (mediaTypeChecker.isMediaType(messageDetail.getMessageType()) && new MediaTypeChecker().isMediaAvailable(message) && !"sticker".equals(messageDetail.getMessageType()))
            selectionMenu.findItem(R.id.action_share).setVisible(true);
        else
            selectionMenu.findItem(R.id.action_share).setVisible(false);
        if (mediaTypeChecker.isMediaType(messageDetail.getMessageType()) && !new MediaTypeChecker().isMediaAvailable(message) && !"sticker".equals(messageDetail.getMessageType()))
            selectionMenu.findItem(R.id.action_forward).setVisible(false);
        else
            selectionMenu.findItem(R.id.action_forward).setVisible(true);
        if (mediaTypeChecker.isMediaType(messageDetail.getMessageType()) && (!mediaTypeChecker.isMediaAvailable(message) || "sticker".equals(messageDetail.getMessageType())))
            selectionMenu.findItem(R.id.action_reply).setVisible(false);
        else
            selectionMenu.findItem(R.id.action_reply).setVisible(true);
        if (message.getIsSender())
            selectionMenu.findItem(R.id.action_info).setVisible(true);
        else
            selectionMenu.findItem(R.id.action_info).setVisible(false);
    }

    /**
     * Sends the image at index. It copies the image into a new timestamped file in the sent image
     * folder, repoints currentFilePath at the copy and sends the copy with its caption. The last
     * factory argument is the negation of isFullImage.
     */
    private void sendImageAt(List<MultipleImages> selectedImages, int index, boolean isFullImage) {
        setCurrentFilePath(selectedImages.get(index).getImagePath());
        String sentDir = storageHelper.getSentDirectory(appContext, "image");
        final File destination = mediaFileHelper.createTimestampedFile(sentDir);
        // This runs on the main thread through the Handler post in sendImages, so the copy runs at
        // once and still reads the source path.
        runOnUiThread(() -> copyMediaToStorage(destination));
        setCurrentFilePath(destination.getAbsolutePath());
        Message message_obj = messageFactory.createCaptionedMediaMessage(appContext, "image", currentFilePath, null, AppUtils.nullToEmpty(selectedImages.get(index).getImageCaption()), !isFullImage);
        MessageDetail messageDetail = AppUtils.gson().fromJson(message_obj.getMsgBody(), MessageDetail.class);
        sendMessage(message_obj, messageDetail);
    }

    /**
     * Posts one send per image, each 100 ms after the loop's time. Because they share one delay,
     * they run back to back in list order rather than 100 ms apart. The index is copied on each
     * pass so each post keeps its own value.
     */
    private void sendImages(List<MultipleImages> selectedImages, boolean isFullImage) {
        for (int i = 0; i < selectedImages.size(); i++) {
            int index = i;
            new Handler().postDelayed(() -> sendImageAt(selectedImages, index, isFullImage), 100L);
        }
    }

    /**
     * Any touch on the list closes the emoji panel. Returning false lets the list still scroll and
     * handle clicks.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        if (emojiPopup.isEmojiShown()) {
            emojiPopup.hideEmojiPanel();
        }
        return false;
    }

    /**
     * Makes the first selected message the reply target, shows its preview and ends selection
     * mode. It returns false when nothing is selected, so the action is not consumed.
     */
    private boolean replyToSelected() {
        if (!selectedMessageIds.isEmpty()) {
            replyToId = selectedMessageIds.get(0);
            showReplyPreview();
            actionMode.finish();
            return true;
        }
        return false;
    }

    /**
     * Unstars every selected message and ends selection mode here, because its action-item case
     * returns before the shared finish.
     */
    private void unstarSelected() {
        DaoManager.message.setFavourite(selectedMessageIds, false);
        Toaster.show(this, getString(R.string.msg_un_starred));
        actionMode.finish();
    }

    /**
     * Deleting needs the network. Offline it only shows a toast, but still reports the item as
     * handled, which leaves selection mode open.
     */
    private boolean deleteSelected() {
        if (ChatApplication.isNetworkConnected(this)) {
            return deleteSelectedPrompt(selectedMessageIds);
        } else {
            Toaster.show(this, getString(R.string.msg_no_internet));
            return true;
        }
    }

    /**
     * Acts only when exactly one message is selected; with more, updateActionMode has already
     * hidden the item.
     */
    private void copySelected() {
        if (selectedMessageIds.size() == 1) {
            MessageUtils messageUtils = new MessageUtils();
            messageUtils.shareOrCopyMessage(selectedMessageIds.get(0), appContext);
        }
    }

    /**
     * Checks every selected message before opening ForwardMessageActivity with their ids. A dialog
     * shows and false is returned, which keeps selection mode open, in any of these cases: busy
     * status; a missing, recalled or deleted message; sent media whose upload state is not 2;
     * received media whose download state is not 4. Messages without media, and stickers, skip the
     * media test.
     */
    private boolean forwardSelected() {
        boolean isUserBusy = PreferenceStore.instance.getBoolean("user_busy");
        if (isUserBusy) {
            showBusyStatusDialog();
            return false;
        }
        for (String mid : selectedMessageIds) {
            Message message = DaoManager.message.getMessage(mid);
            if (message == null || message.getIsRecall() || message.getIsDeleted()) {
                alertDialog.showDialog(getString(R.string.msg_cannot_forward_recalled_deleted_message), "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                return false;
            }
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            if (messageDetail.getMedia() == null || messageDetail.getMessageType().equals("sticker"))
                continue;
            MediaDetail media = messageDetail.getMedia();
            if (message.getIsSender()) {
                if (media.getIsUploading() != 2) {
                    alertDialog.showDialog(getString(R.string.msg_cannot_forward_non_uploaded_message), "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                    return false;
                }
            } else if (media.getIsDownloaded() != 4) {
                alertDialog.showDialog(getString(R.string.msg_cannot_forward_non_downloaded_message), "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
                return false;
            }
        }
        // The cast holds because selectedMessageIds is created as an ArrayList in onPostCreate.
        // Selection mode is not finished here, since the forward case returns directly.
        startActivity(new Intent(this, ForwardMessageActivity.class).putStringArrayListExtra("chatmessage", (ArrayList<String>) selectedMessageIds));
        return true;
    }

    /**
     * Stars every selected message; onActionItemSelected finishes selection mode afterwards.
     */
    private void starSelected() {
        DaoManager.message.setFavourite(selectedMessageIds, true);
        Toaster.show(this, getString(R.string.msg_starred));
    }

    /**
     * Opens the sticker panel after closing the keyboard and the emoji panel, or closes the panel
     * if it is open. The panel's fragment is already in place from initViews.
     */
    private void toggleStickerPanel() {
        if (isStickerPanelVisible()) {
            hideStickerPanel();
        } else {
            hideKeyboard();
            stickersContainer.setVisibility(View.VISIBLE);
            emojiPopup.hideEmojiPanel();
        }
    }

    /**
     * Puts a fresh StickerPickerFragment in the panel. commitAllowingStateLoss lets this run from
     * onActivityResult even if the activity's state has already been saved.
     */
    private void showStickerPicker() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.stickers_fragment, StickerPickerFragment.newInstance(false));
        transaction.commitAllowingStateLoss();
    }

    private boolean isStickerPanelVisible() {
        return stickersContainer.getVisibility() == View.VISIBLE;
    }

    private void hideStickerPanel() {
        stickersContainer.setVisibility(View.GONE);
    }

    /**
     * Busy status is checked before blocking, so a busy user in a blocked chat sees the busy
     * dialog.
     */
    private void showAttachMenu() {
        if (PreferenceStore.instance.getBoolean("user_busy")) {
            showBusyStatusDialog();
        } else if (blocked) {
            showUnblockDialog();
        } else {
            attachDialog.show();
        }
    }

    /**
     * The recorder is stopped here, so the file is finished before finishRecordingAndSend reads
     * it.
     */
    private void finishRecording() {
        setRecordingOverlayVisible(View.GONE);
        stopRecordTimer();
        releaseAudioRecorder();
    }

    /**
     * Setting the base to now makes the display start at 00:00; ChronometerTickListener measures
     * seconds from the same base.
     */
    private void startRecordTimer() {
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
    }

    private void stopRecordTimer() {
        recordChronometer.stop();
    }

    /**
     * Played when a recording cannot be sent.
     */
    private void shakeRecordButton() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_record_button);
        recordButton.startAnimation(shake);
    }

    /**
     * Sends the trimmed input text and clears the stored draft. The chat's unread notification is
     * removed first, even when a blocked or busy dialog stops the send.
     */
    private void sendTypedText() {
        DaoManager.message.removeUnreadNotification(chatJid);
        if (blocked) {
            showUnblockDialog();
        } else if (PreferenceStore.instance.getBoolean("user_busy")) {
            showBusyStatusDialog();
        } else {
            sendText(messageInput.getText().toString().trim());
            setUnsentMessage("");
        }
    }

    /**
     * Opens the multi-image picker for up to 5 images, with no camera tile. The result returns
     * with code 55, which handleActivityResultCode passes to chatActions.openMediaPreview.
     */
    private void openImagePicker() {
        com.esafirm.imagepicker.features.ImagePicker.create(this).folderMode(true)
                .toolbarFolderTitle(getString(R.string.title_select_folder))
                .returnAfterFirst(true)
                .toolbarImageTitle(getString(R.string.msg_tap_select))
                .single()
                .multi()
                .limit(5)
                .showCamera(false)
                .start(55);
    }

    /**
     * Setting the adapter again makes the list rebind every row from the current list.
     */
    private void refreshMessageAdapter() {
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Restores a reply only if the saved reply belongs to this chat, because the preferences hold
     * one reply at a time across chats.
     */
    private void restoreReplyFromPrefs() {
        String replyUser = AppUtils.nullToEmpty(PreferenceStore.instance.getString("reply_message_user"));
        if (replyUser.equals(chatJid)) {
            replyToId = AppUtils.nullToEmpty(PreferenceStore.instance.getString("reply_message_id"));
            if (!TextUtils.isEmpty(replyToId)) {
                showReplyPreview();
            }
        }
    }

    /**
     * Shows the jump-to-bottom control when more than 3 rows lie past the index from
     * layoutManager.findLastVisibleItemPosition(). With 50 rows and that at 45, 49 - 45 = 4, so it shows. Otherwise it hides
     * both the control and the badge and resets the unread count.
     */
    private void updateRedirectButton() {
        List<Message> currentMessages = this.messages;
        if (currentMessages != null && currentMessages.size() - 1 - layoutManager.findLastVisibleItemPosition() > 3) {
            redirectLayout.setVisibility(View.VISIBLE);
        } else {
            redirectLayout.setVisibility(View.GONE);
            unreadCountText.setVisibility(View.GONE);
            resetUnreadCount();
        }
    }

    /**
     * Saves the reply target together with this chat's jid, then shows the preview bar with the
     * quoted content.
     */
    private void showReplyPreview() {
        PreferenceStore.instance.saveString("reply_message_id", replyToId);
        PreferenceStore.instance.saveString("reply_message_user", chatJid);
        replyLayout.setVisibility(View.VISIBLE);
        closeReplyButton.setVisibility(View.VISIBLE);
        showReplyContent(replyToId);
    }

    /**
     * Reloads messages, then acts on at most one incoming payload: forwarded message ids, picked
     * images or a picked video. Each extra is removed before use so that a later onResume does not
     * send it twice. Chats with the admin user hide the input, and a "message_id" extra scrolls to
     * that message.
     */
    private void handleIncomingExtras() {
        reloadMessages();
        if (getIntent().hasExtra("chatmessage")) {
            ArrayList<String> forwardedMessageIds = getIntent().getStringArrayListExtra("chatmessage");
            getIntent().removeExtra("chatmessage");
            MessageHelper messageHelper = new MessageHelper();
            messageHelper.forwardMessages(forwardedMessageIds, chatJid, chatType, appContext);
            // Forwarding writes to the store, so the list is reloaded and every row is rebound
            // afterwards.
            reloadMessagesFromDb();
        } else if (getIntent().hasExtra("selected_images")) {
            ArrayList<MultipleImages> selectedImages = getIntent().getParcelableArrayListExtra("selected_images");
            getIntent().removeExtra("selected_images");
            sendImages(selectedImages, getIntent().getBooleanExtra("use_full_image", false));
        } else if (getIntent().hasExtra("selected_video")) {
            String videoPath = getIntent().getStringExtra("selected_video");
            getIntent().removeExtra("selected_video");
            sendVideo(videoPath, getIntent().getStringExtra("preview_image"), getIntent().getStringExtra("selected_video_caption"));
        }
        String adminJid = PreferenceStore.instance.getString("admin_user");
        if (adminJid.equals(ChatUtils.stripDomain(chatJid))) {
            chatLayout.setVisibility(View.GONE);
            noMessageText.setVisibility(View.GONE);
        }
        String targetMessageId = getIntent().getStringExtra("message_id");
        if (!AppUtils.nullToEmpty(targetMessageId).isEmpty())
            scrollToMessageById(targetMessageId);
    }

    /**
     * Stores the current input, untrimmed, as the chat's draft.
     */
    private void saveDraftText() {
        setUnsentMessage(messageInput.getText().toString());
    }

    /**
     * Empties the selection, rebinds the rows, and ends selection mode if one is still referenced.
     */
    private void clearSelection() {
        selectedMessageIds.clear();
        saveSelectionToAdapter();
        ActionMode mode = actionMode;
        if (mode != null) mode.finish();
    }

    /**
     * Turns record-button gestures into recording actions. onStart begins recording after the
     * blocked, busy and permission checks; onSlide shifts the overlay; onMove discards the
     * recording; onEnd stops it and sends it.
     */
    protected class RecordTouchListener implements ChatAudioRecordButton.RecordTouchListener {
        @Override
        public void onSlide(float valX) {
            setRecordingOffset(valX);
        }

        @Override
        public void onStart(View v) {
            if (blocked) {
                showUnblockDialog();
            } else if (PreferenceStore.instance.getBoolean("user_busy")) {
                showBusyStatusDialog();
            } else {
                // Without audio permission it only requests it, and the user must press again once
                // permission is granted. onSlide(0) puts the overlay back at its rest offset.
                if (permissionChecker.hasAudioPermission()) {
                    startRecordingUi();
                    onSlide(0.0F);
                } else
                    permissionChecker.requestAudioPermission();
            }
        }

        @Override
        public void onMove(View v) {
            cancelRecording();
        }

        @Override
        public void onEnd(View v) {
            // Uses the same blocked and busy checks as onStart, so a press refused there does not
            // send on release.
            if (!blocked && !PreferenceStore.instance.getBoolean("user_busy")) {
                finishRecordingAndSend();
            }
        }
    }

    /**
     * Builds the attach bottom sheet once, from onCreate. Every option closes the sheet after
     * starting its action; showAttachMenu shows the sheet.
     */
    private void setupAttachMenu() {
        View.OnClickListener mediaOptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.action_document:
                        openDocumentPicker();
                        break;
                    case R.id.action_gallery:
                        openGalleryPicker();
                        break;
                    case R.id.action_location:
                        shareLocation();
                        break;
                    case R.id.action_share_contact:
                        shareContact();
                        break;
                    case R.id.action_take_photo:
                        openCamera();
                        break;
                    case R.id.action_video:
                        openVideoPicker();
                        break;
                    default:
                        break;
                }
                attachDialog.dismiss();
            }
        };
        View view = getLayoutInflater().inflate(R.layout.dialog_media_picker, null);
        view.findViewById(R.id.action_video).setOnClickListener(mediaOptionClickListener);
        view.findViewById(R.id.action_take_photo).setOnClickListener(mediaOptionClickListener);
        view.findViewById(R.id.action_location).setOnClickListener(mediaOptionClickListener);
        view.findViewById(R.id.action_gallery).setOnClickListener(mediaOptionClickListener);
        view.findViewById(R.id.action_share_contact).setOnClickListener(mediaOptionClickListener);
        view.findViewById(R.id.action_document).setOnClickListener(mediaOptionClickListener);
        attachDialog = new BottomSheetDialog(this);
        attachDialog.setContentView(view);
    }

    /**
     * The copy keeps the document's name, in a folder named after the current time in
     * milliseconds inside the sent-documents directory.
     */
    private String copyDocumentUri(Uri uri) {
        String targetDir = MediaUtils.getSentDir(this, "Document");
        File targetFile = new File(targetDir, String.valueOf(System.currentTimeMillis()));
        MediaPicker picker = new MediaPicker();
        return picker.copyUriToFile(this, uri, targetFile);
    }

    /**
     * Routes a RESULT_OK activity result by request code. 1000 and 1001 reload the sticker picker;
     * 60 closes the chat when the profile screen asked for block-and-clear; 1 opens the preview
     * for currentFilePath; 55 passes picked images on; other codes with data go to handleResult. A
     * result without data is taken as a finished video capture: loading shows and pendingMediaFile
     * goes on to sendVideoFile.
     */
    private void handleActivityResultCode(int requestCode, Intent imageData) {
        if (requestCode == 1000 || requestCode == 1001) {
            showStickerPicker();
        } else if (requestCode == 60) {
            if (imageData != null && imageData.getBooleanExtra("RESULT_ACT_BLOCK_AND_CLEAR_CHAT", false))
                finish();
        } else if (requestCode == 1) {
            openMediaPreview();
        } else if (requestCode == 55) {
            chatActions.openMediaPreview(chatJid, this, imageData);
        } else if (imageData != null) {
            handleResult(requestCode, imageData);
        } else {
            showLoading();
            sendVideoFile(AppUtils.nullToEmpty(pendingMediaFile.getAbsolutePath()));
        }
    }

    /**
     * Copies currentFilePath as it is at call time, so callers run it before pointing the path at
     * the destination.
     */
    private void copyMediaTo(File destination) {
        chatHelper.copyFile(new File(currentFilePath), destination);
    }

    /**
     * Fills the video or audio upload-limit text with the limit. Any data value other than "video"
     * picks the audio text.
     */
    private void showUploadLimitDialog(String videoSizeLimit, String data) {
        String message = data.equals("video") ? String.format(getString(R.string.video_upload), videoSizeLimit) : String.format(getString(R.string.audio_upload), videoSizeLimit);
        alertDialog.showDialog(message, "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Sends a video chosen in the preview screen, with its thumbnail and caption; the status line
     * is refreshed first. A failure is logged and nothing is sent.
     */
    private void sendVideo(String videoPath, String thumbImage, String captionText) {
        try {
            Logger2.debug("video path", videoPath);
            refreshChatStatus();
            Message message = messageFactory.createCaptionedMediaMessage(this, "video", videoPath, thumbImage, captionText, true);
            MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
            sendMessage(message, messageDetail);
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * A long press always selects and never deselects, and the event is always consumed.
     */
    private boolean onMessageItemLongClick(RecyclerView parent, int position, View view) {
        selectMessageAt(position);
        return true;
    }

    /**
     * Code 123 is the system contact picker from pickContact and is handed to ContactHelper; code
     * 124 carries the chosen contact to sendContact. Exceptions are logged.
     */
    private void handlePickResult(int requestCode, Intent data) {
        try {
            if (requestCode == 123) {
                ContactHelper contactHelper = new ContactHelper(this);
                contactHelper.pickContact(data);
            } else if (requestCode == 124) {
                sendContact(data);
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * The quoted author is "You" for own messages. Otherwise it is the group sender if set, else
     * the chat user, shown by display name.
     */
    private void showTextReply(Message message, MessageDetail messageDetail) {
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        replyText.setText(messageDetail.getMessage());
        replyUserName.setText(replyUserId);
    }

    /**
     * Same copy as copyMediaTo, used for picked audio.
     */
    private void copyMediaToCache(File cacheFile) {
        chatHelper.copyFile(new File(currentFilePath), cacheFile);
    }

    /**
     * Shows the contact's name after the localized contact label, with a contact icon.
     */
    private void showContactReply(Message message, MessageDetail messageDetail) {
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        replyIcon.setVisibility(View.VISIBLE);
        replyIcon.setImageResource(R.drawable.ic_contact_img);
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        ContactMessage contact = messageDetail.getContact();
        String mediaCaption = getString(R.string.action_contact) + " : " + contact.getName();
        replyText.setText(mediaCaption);
        replyUserName.setText(replyUserId);
    }

    /**
     * Same copy, used for gallery images in sendImageAt.
     */
    private void copyMediaToStorage(File destination) {
        chatHelper.copyFile(new File(currentFilePath), destination);
    }

    /**
     * With text entered, only the send button shows; with none, the attach, sticker and record
     * buttons come back.
     */
    private void setSendButtonState(boolean textEntered) {
        if (!textEntered) {
            sendButton.setVisibility(View.GONE);
            attachButton.setVisibility(View.VISIBLE);
            stickerButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            attachButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a location label and a static map image built from the message's coordinates, with a
     * placeholder while it loads.
     */
    private void showLocationReply(Message message, MessageDetail messageDetail) {
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        replyIcon.setVisibility(View.VISIBLE);
        replyIcon.setImageResource(R.drawable.ic_location);
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        replyText.setText(getString(R.string.action_location));
        replyUserName.setText(replyUserId);
        replyImage.setVisibility(View.VISIBLE);
        String mapImage = AppUtils.buildStaticMapUrl(messageDetail.getLocation().getLatitude(), messageDetail.getLocation().getLongitude());
        MediaUtils.loadImage(this, mapImage, replyImage, R.drawable.ic_map_placeholder);

    }

    /**
     * Locks the input and its side buttons during recording; finishRecordingAndSend and
     * cancelRecording unlock them.
     */
    private void setInputEnabled(boolean enabled) {
        messageInput.setFocusableInTouchMode(enabled);
        messageInput.setFocusable(enabled);
        emojiButton.setEnabled(enabled);
        stickerButton.setEnabled(enabled);
        attachButton.setEnabled(enabled);
    }

    /**
     * Flips one row's selection. Removing the last selected id lets updateActionMode end selection
     * mode. RecyclerView.NO_POSITION (-1) returns early; other bad positions throw and are logged.
     */
    private void toggleMessageSelection(int position) {
        try {
            hideKeyboard();
            if (position == RecyclerView.NO_POSITION) return;
            Message message = messages.get(position);
            if (selectedMessageIds.contains(message.getMid())) {
                selectedMessageIds.remove(message.getMid());
                saveSelectionToAdapter();
                updateActionMode();
            } else {
                selectMessage(message);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * In selection mode a tap toggles the row. Otherwise it opens the message through
     * MessageClickHandler, unless the previous tap was under 1000 ms ago. lastTapTime is updated
     * on every tap, so after an opening tap, taps 600 ms and then 700 ms later open nothing.
     */
    private void onMessageClick(int position) {
        if (!selectedMessageIds.isEmpty() && actionModeActive) {
            toggleMessageSelection(position);
        } else if (position != RecyclerView.NO_POSITION) {
            if (SystemClock.elapsedRealtime() - lastTapTime > 1000L) {
                Message message = messages.get(position);
                messageOpener.onMessageClick(message, activity);
            }
            lastTapTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Call items go to startCall. Block and unblock mark the action as user-started, so
     * onBlockContactList confirms it with a toast.
     */
    private void onMenuItemAction(int itemId) {
        switch (itemId) {
            case R.id.action_audio_call:
            case R.id.action_video_call:
                startCall(itemId);
                break;
            case R.id.action_block:
                blockActionPending = true;
                blockContact();
                break;
            case R.id.action_unblock:
                blockActionPending = true;
                unblockContact();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the call type, then starts the call through CallInitiator with the roster's block
     * flag. For an unblocked contact the type is cleared again straight away. For a blocked one it
     * stays, and onBlockContactList places that call after a successful unblock.
     */
    private void startCall(int itemId) {
        Roster roster = DaoManager.roster.findByJid(chatJid);
        if (itemId == R.id.action_audio_call) {
            CallManager.setPendingCallType("audio");
            CallInitiator callInitiator = new CallInitiator(this, roster.getIsBlock(), roster.getJid());
            callInitiator.startAudioCall();
        } else if (itemId == R.id.action_video_call) {
            CallManager.setPendingCallType("video");
            CallInitiator callInitiator = new CallInitiator(this, roster.getIsBlock(), roster.getJid());
            callInitiator.startVideoCall();
        }
        if (!roster.getIsBlock()) {
            CallManager.setPendingCallType(null);
        }
    }

    /**
     * Labels image replies as an image with a camera icon, and every other type routed here as
     * video. The thumbnail loads from the local file path.
     */
    private void showMediaReply(Message message) {
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        replyIcon.setVisibility(View.VISIBLE);
        replyIcon.setImageResource(R.drawable.ic_camera);
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        if (messageDetail.getMessageType().equals("image")) {
            replyText.setText(getString(R.string.title_image));
            replyIcon.setImageResource(R.drawable.ic_camera);
        } else {
            replyText.setText(getString(R.string.title_video));
            replyIcon.setImageResource(R.drawable.ic_video);
        }

        replyUserName.setText(replyUserId);
        replyImage.setVisibility(View.VISIBLE);
        MediaUtils.loadImage(this, messageDetail.getMedia().getLocalPath(), replyImage, R.drawable.ic_image_placeholder);

    }

    /**
     * Passes the URI on with its MIME type; missing data, or a type the resolver cannot name, is
     * ignored.
     */
    private void handleContentIntent(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            String mimeType = getContentResolver().getType(uri);
            if (mimeType != null) {
                handleMediaUri(uri, mimeType);
            }
        }
    }

    /**
     * Shows the audio label followed by the stored duration in parentheses.
     */
    private void showAudioReply(Message message) {
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        replyIcon.setVisibility(View.VISIBLE);
        replyIcon.setImageResource(R.drawable.ic_record);
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        String audioText = getString(R.string.title_audio) + " (" + messageDetail.getMedia().getDuration() + ")";
        replyText.setText(audioText);
        replyUserName.setText(replyUserId);
    }

    /**
     * Runs the chosen selection action. Items that break fall through to finishing selection mode.
     * Delete, forward and reply return their own result without the shared finish, and unfavourite
     * finishes inside its helper. Unknown ids return false.
     */
    private boolean onActionItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_copy:
                copySelected();
                break;

            case R.id.action_delete:
                return deleteSelected();

            case R.id.action_favourite:
                starSelected();
                break;

            case R.id.action_forward:
                return forwardSelected();

            case R.id.action_info:
                openMessageInfo();
                break;

            case R.id.action_reply:
                return replyToSelected();

            case R.id.action_share:
                Sharer sharer = new Sharer();
                sharer.share(selectedMessageIds.get(0), appContext);
                break;

            case R.id.action_unfavourite:
                unstarSelected();
                return true;

            default:
                return false;
        }
        actionMode.finish();
        return true;
    }

    /**
     * VISIBLE swaps the input row for the recording overlay. Any other value swaps back and
     * shrinks the indicator from the 2x that startRecordingUi gave it to 1x over 100 ms.
     */
    private void setRecordingOverlayVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            chatLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(visibility);
            recordIndicator.setVisibility(visibility);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            recordingLayout.setVisibility(visibility);
            recordIndicator.setVisibility(visibility);
            recordIndicator.animate().scaleX(1f).scaleY(1f).setDuration(100L).start();
        }
    }

    /**
     * Shows the file name with a file icon.
     */
    private void showFileReply(Message message) {
        MessageDetail messageDetail = new Gson().fromJson(message.getMsgBody(), MessageDetail.class);
        String userId = message.getGroupChatSender() != null ? message.getGroupChatSender() : message.getChatUser();
        replyIcon.setVisibility(View.VISIBLE);
        replyIcon.setImageResource(R.drawable.ic_file);
        String replyUserId = message.getIsSender() ?
                getString(R.string.title_you) : new GroupNotifyFormatter().getDisplayName(userId);
        replyText.setText(messageDetail.getMedia().getFileName());
        replyUserName.setText(replyUserId);
    }

    /**
     * Restores the input row 500 ms later, after a cancel.
     */
    private void hideRecordingLater(int visibility) {
        recordingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRecordingOverlayVisible(visibility);
            }
        }, 500L);
    }

    private void vibrate(int durationMillis) {
        vibrator.vibrate(durationMillis);
    }

    private void refreshAndScrollTo(String messageId) {
        // Throttled so that bursts of read receipts do not reload the list repeatedly
        if (SystemClock.elapsedRealtime() - lastSearchTime > 100L) {
            // Reloads as many rows as the adapter holds, so history paged in earlier stays loaded.
            // lastSearchTime moves only when the message is found, so a miss does not start a
            // quiet window.
            messages = DaoManager.message.loadMessages(chatJid, null, messageAdapter.getItemCount(), false);
            messageAdapter.setMessages(messages);
            int position = chatActions.lastIndexOfMessage(messageId, messages);
            if (position >= 0) {
                messageAdapter.notifyItemChanged(position);
                lastSearchTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Scrolls to a message by equality with the rows in the loaded list; with an empty list it
     * targets position 0.
     */
    private void scrollToMessageById(String messageId) {
        Message message = DaoManager.message.getMessage(messageId);
        int position = !messages.isEmpty() ? messages.indexOf(message) : 0;
        messageList.smoothScrollToPosition(position);
    }

    /**
     * Worked example: 200 stored messages, a findMessageIndex result of 30 and 40 loaded rows give
     * (200 - 30 - 40) / 20 = 6.5. That rounds up to 7 pages, so 140 older rows load, and the
     * method then returns the message's index in the enlarged list.
     */
    private int loadUntilMessage(String messageId) {
        // Loads enough older pages (of 20) so that the given message is part of the list
        loadOlderMessages(Double.valueOf(Math.ceil((DaoManager.message.getChatMessages(chatJid).size() - chatActions.findMessageIndex(messageId, chatJid) - messages.size()) / 20.0F)).intValue() * 20,
                false);
        return chatActions.lastIndexOfMessage(messageId, messages);
    }

    /**
     * Adjusts the menu for the first selected message. A recalled message hides info, share,
     * forward, reply and copy; the null check covers a recall flag that may be null.
     */
    void updateSelectionMenu() {
        Message message = DaoManager.message.getMessage(selectedMessageIds.get(0));
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        MediaTypeChecker mediaTypeChecker = new MediaTypeChecker();
        if (message.getIsRecall() != null && message.getIsRecall()) {
            selectionMenu.findItem(R.id.action_info).setVisible(false);
            selectionMenu.findItem(R.id.action_share).setVisible(false);
            selectionMenu.findItem(R.id.action_forward).setVisible(false);
            selectionMenu.findItem(R.id.action_reply).setVisible(false);
            selectionMenu.findItem(R.id.action_copy).setVisible(false);
        } else {
            updateMessageMenu(message, messageDetail, mediaTypeChecker);
        }
    }

    /**
     * For each message that getAckedIncomingMessages returns, marks it "S" locally, stores an
     * OfflineReceipt of type "S" and asks ChatService to send the seen receipt. It does nothing
     * when offline or when the list is empty; errors are logged.
     */
    public void sendPendingReceipts() {
        try {
            List<Message> unseenMessages = DaoManager.message.getAckedIncomingMessages(chatJid);
            if (!unseenMessages.isEmpty() && ChatApplication.isNetworkConnected(this)) {
                for (Message message : unseenMessages) {
                    OfflineReceipt receipt = new OfflineReceipt();
                    receipt.setMid(message.getMid());
                    receipt.setType("S");
                    receipt.setToJid(message.getChatUser());
                    message.setStatus("S");
                    // The status and the receipt are saved before the service request goes out.
                    DaoManager.message.saveMessage(message, true);
                    DaoManager.offlineReceipt.save(receipt);
                    Intent intent = new Intent(appContext, ChatService.class);
                    intent.putExtra("message_id", message.getMid());
                    intent.putExtra("roster_jid", chatHelper.getSenderJid(message));
                    intent.setAction("com.veltatix.chat.sendseen");
                    ChatServiceRouter.sendServiceRequest(this, intent);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Only groups and broadcasts are handled; for any other type it returns without touching the
     * layout. A group with members, or a broadcast with participants, shows the input. Otherwise
     * the input hides and the notice shows, with broadcast-specific text for broadcasts.
     */
    public void updateChatInputVisibility() {
        if ("groupchat".equals(chatType)) {
            if (hasGroupMembers()) {
                noMessageText.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                return;
            }
            noMessageText.setVisibility(View.VISIBLE);
        } else {
            if (!"broadcast".equals(chatType)) {
                return;
            }
            if (hasBroadcastParticipants()) {
                noMessageText.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                return;
            }
            noMessageText.setVisibility(View.VISIBLE);
            noMessageText.setText(getString(R.string.msg_no_broadcast_participant));
        }
        chatLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the input with the draft kept on the roster's vcard, when there is one.
     */
    public void restoreUnsentMessage() {
        Roster roster = DaoManager.roster.findByJid(chatJid);
        if (roster != null) {
            Vcard vcard = roster.getVcard();
            if (vcard != null && vcard.getUnSentMessage() != null) {
                setDraftText(vcard.getUnSentMessage());
            }
        }
    }

    /**
     * A long press selects a row; a plain click goes to onMessageItemClick.
     */
    public void setupMessageListCallbacks() {
        ItemClickBinder.attach(messageList).setOnItemLongClickListener((parent, position, view) -> {
            return onMessageItemLongClick(parent, position, view);
        });
        ItemClickBinder.attach(messageList).setOnItemClickListener((parent, position, view) -> {
            onMessageItemClick(parent, position, view);
        });
    }

    /**
     * Shown for unsupported or unreadable documents and for failed document copies.
     */
    void showWrongExtensionDialog() {
        alertDialog.showDialog(getString(R.string.text_wrong_extension), "",
                getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Shown when a picked audio file has an extension that is not accepted.
     */
    void showWrongAudioExtensionDialog() {
        alertDialog.showDialog(getString(R.string.text_audio_wrong_extension), "",
                getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Revokes the read and write URI grant on the FileProvider URI for currentFilePath, then opens
     * MediaPreviewActivity with that one file, as an image, for this chat.
     */
    public void openMediaPreview() {
        revokeUriPermission(FileProvider.getUriForFile(this, getString(R.string.app_provider), new File(currentFilePath)),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(0L, com.esafirm.imagepicker.helper.ImagePickerUtils.getNameFromFilePath(currentFilePath), currentFilePath, true));
        startActivity(new Intent(this, MediaPreviewActivity.class).putExtra("selected_images", images)
                .putExtra("user_jid", chatJid).putExtra("is_image", true));
    }

    /**
     * An empty chat gets a toast. Otherwise the CLEAR_CONVERSATION action is set before showing,
     * so the button result is routed back. When starred messages exist, a third button offers
     * clearing everything except them.
     */
    public void showClearConversationDialog() {
        if (messages.isEmpty()) {
            Toaster.show(this, getString(R.string.empty_conversation));
        } else {
            alertDialog.setAction(CommonAlertDialog.DialogAction.CLEAR_CONVERSATION);
            if (DaoManager.message.hasFavouriteMessages(chatJid)) {
                alertDialog.showDialogWithExtra(getString(R.string.msg_are_you_sure_you_want_to_clear),
                        getString(R.string.msg_clear_all),
                        getString(R.string.action_cancel),
                        getString(R.string.msg_except_starred),
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_TRIPLE);
            } else {
                alertDialog.showDialogWithExtra(getString(R.string.msg_are_you_sure_you_want_to_clear),
                        getString(R.string.msg_clear),
                        getString(R.string.action_cancel), "",
                        CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            }
        }
    }

    /**
     * One-to-one chats open MessageInfoActivity with the first selected id. Groups and broadcasts
     * open GroupMessageInfoActivity with that id and the chat type. The key and value variables
     * hold whichever extra is added last.
     */
    public void openMessageInfo() {
        if (!selectedMessageIds.isEmpty()) {
            boolean isChat = "chat".equals(chatType);
            String extraKey = "message_id";
            Intent intent;
            String extraValue;
            if (isChat) {
                intent = new Intent(this, MessageInfoActivity.class);
                extraValue = selectedMessageIds.get(0);
            } else {
                intent = new Intent(this, GroupMessageInfoActivity.class).putExtra("message_id", selectedMessageIds.get(0));
                extraValue = chatType;
                extraKey = "chat_type";
            }
            startActivity(intent.putExtra(extraKey, extraValue));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_view;
    }

    /**
     * Looks up the input, recording, reply and link-preview views and wires their clicks to this
     * activity. It must run before onPostCreate builds the adapter and helpers, and it also puts
     * the sticker fragment in place.
     */
    protected void initViews() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Record overlay views
        recordingLayout = (FrameLayout) findViewById(R.id.layout_chat_recording);
        recordChronometer = (Chronometer) findViewById(R.id.chat_audio_record_chronometer);
        // Colours the timer during recording; see ChronometerTickListener.
        recordChronometer.setOnChronometerTickListener(new ChronometerTickListener());
        recordingDot = findViewById(R.id.chat_audio_recording_dot);

        // Send/attach/sticker buttons
        sendButton = (ImageView) findViewById(R.id.image_chat_send);
        attachButton = (ImageView) findViewById(R.id.image_chat_attach);
        stickerButton = (ImageView) findViewById(R.id.image_chat_sticker);
        // Sticker container
        stickersContainer = (FrameLayout) findViewById(R.id.stickers_fragment);
        showStickerPicker();

        recordIndicator = (ImageView) findViewById(R.id.chat_recording_audio_button);
        recordButton = (ChatAudioRecordButton) findViewById(R.id.chat_record_audio_button);
        recordButton.setRecordTouchListener(new RecordTouchListener());

        sendButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.edit_chat_msg);
        noMessageText = (TextView) findViewById(R.id.text_no_msg);

        chatLayout = (LinearLayout) findViewById(R.id.view_chat);
        // Toolbar back/info
        findViewById(R.id.view_back).setOnClickListener(this);
        findViewById(R.id.view_info).setOnClickListener(this);
        // Reply layout
        replyLayout = (RelativeLayout) findViewById(R.id.view_text_reply_layout);
        replyText = (CustomTextView) findViewById(R.id.text_reply_chat);
        replyUserName = (CustomTextView) findViewById(R.id.text_reply_user_name);
        replyIcon = (ImageView) findViewById(R.id.msg_item_icon);
        userPicView = (ImageView) findViewById(R.id.image_user_pic);
        replyImage = (ImageView) findViewById(R.id.msg_image_video);
        closeReplyButton = (ImageView) findViewById(R.id.close_reply);
        closeReplyButton.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        linkPreviewLayout = (LinearLayout) findViewById(R.id.link_preview_view);
        linkPreviewImage = (ImageView) findViewById(R.id.link_preview_image);
        linkPreviewTitle = (TextView) findViewById(R.id.link_preview_title);
        linkPreviewUrl = (TextView) findViewById(R.id.link_preview_url);
        linkPreviewDescription = (TextView) findViewById(R.id.link_preview_description);
        closeLinkPreviewButton = (ImageView) findViewById(R.id.close_link_preview);
        closeLinkPreviewButton.setOnClickListener(this);
        linkPreviewLayout.setBackgroundResource(R.color.white);

        // RecyclerView
        messageList = (CustomRecyclerView) findViewById(R.id.view_chat_list);
        // Closes the emoji panel on any touch on the list.
        messageList.setOnTouchListener((v, event) -> onListTouch(v, event));

        typingEmitter = new TextCrawler();

        layoutManager = new LinearLayoutManager(this);
        // stackFromEnd fills the list from the bottom, so a short chat sits next to the input.
        layoutManager.setStackFromEnd(true);
        // Change animations are turned off next, so rows updated through notifyItemChanged, as
        // refreshMessageById does, redraw in place without a cross-fade.
        messageList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        messageList.setNestedScrollingEnabled(false);
        messageList.setHasFixedSize(true);
        // No extra off-screen rows are kept; rows scrolled back into view are rebound from the
        // pool.
        messageList.setItemViewCacheSize(0);
        messageList.setDrawingCacheEnabled(true);
        messageList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

    }

    /**
     * Adds the chat partner as a contact, then reloads the whole contact list and rebuilds the
     * roster from it. onSuccessTask skips the list request if adding fails. The final step runs on
     * the UI thread: it either shows the error, or syncs each contact as a live "chat" contact and
     * hides the request banner. Loading shows at the start and hides in the final step.
     */
    protected void addContact() {
        AddRemoveContactReqModel model = new AddRemoveContactReqModel();
        // The request takes the user name without the domain, so the domain is stripped from the
        // jid.
        model.contact_username = JidHelper.stripDomain(chatJid, this);
        showLoading();
        new CoreApiRequest<Void>(this, "c65a9ed4-37fe-e811-8207-1831bfb60712", model) {

        }.execute().onSuccessTask(new Continuation() {
            public Task<List<GetContactsGson>> onAddRequestDone(Task<Void> task) {
                GetContactsReqModel model2 = new GetContactsReqModel();
                model2.page_count = 0;

                return new CoreApiRequest<List<GetContactsGson>>(ChatViewActivity.this, "d05a9ed4-37fe-e811-8207-1831bfb60712", model2) {

                }.execute();
            }

            @Override
            public Object then(Task task) {
                return onAddRequestDone(task);
            }
        }).continueWith(new Continuation() {
            public Void onContactsLoaded(Task<List<GetContactsGson>> task) {
                hideLoading();
                if (task.isCancelled()) {
                    // Request was cancelled.
                } else if (task.isFaulted()) {
                    Exception error = task.getError();
                    Toaster.show(appContext, error.getMessage());
                } else {
                    List<GetContactsGson> contacts = task.getResult();
                    // Runs before the sync loop, so whatever it changes stays changed for roster
                    // entries that are absent from the response.
                    DaoManager.roster.markLiveContactsUnknown();
                    for (GetContactsGson contact : contacts) {
                        Logger2.debug("roster callback::", "roster jid:::" + contact.jid);
                        Contact c = new Contact();
                        c.setJid(contact.jid);
                        c.setName(contact.username);
                        c.setNickName(AppUtils.nullToEmpty(contact.nickname));
                        c.setImage(contact.avatar_url);
                        c.setStatus(contact.status);
                        c.setIsActiveType("live_contact");
                        DaoManager.roster.syncContact(c, "chat");
                    }
                    Toaster.show(appContext, getString(R.string.friend_request_accepted));
                    blockLayout.setVisibility(View.GONE);
                }
                return null;
            }

            @Override
            public Object then(Task task) {
                return onContactsLoaded(task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Asks the server to block the partner. On success, loading stays up and ChatService is told
     * to block; onBlockContactList hides loading and rebuilds the menu when the service reports
     * back. A failure shows the error text.
     */
    protected void blockContact() {
        AddRemoveContactReqModel model = new AddRemoveContactReqModel();
        model.contact_username = JidHelper.stripDomain(chatJid, this);
        showLoading();
        new CoreApiRequest<Void>(this, "c75a9ed4-37fe-e811-8207-1831bfb60712", model) {

        }.execute().continueWith(new Continuation() {
            public Void onBlockRequestDone(Task<Void> task) {
                hideLoading();
                if (task.isCancelled()) {
                    // Request was cancelled.
                } else if (task.isFaulted()) {
                    Exception error = task.getError();
                    Toaster.show(appContext, error.getMessage());
                } else {
                    showLoading();
                    Intent intent = new Intent(appContext, ChatService.class);
                    intent.putExtra("user_jid", chatJid);
                    intent.setAction("com.veltatix.chat.blockuser");
                    ChatServiceRouter.sendServiceRequest(appContext, intent);
                }
                return null;
            }

            @Override
            public Object then(Task task) {
                return onBlockRequestDone(task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Without storage permission it only requests it, and the picker opens on a later tap.
     */
    protected void openDocumentPicker() {
        if (!permissionChecker.hasStoragePermission()) {
            permissionChecker.requestStoragePermission();
            return;
        }
        documentPicker.openFilePicker(this);

    }

    /**
     * Without camera permission it only requests it. Otherwise it sets the dialog action to
     * CAMERA, so options chosen later take the camera branch of onGalleryOptionChosen, and stores
     * the path from getCameraImagePath as the current file.
     */
    public void openCamera() {
        if (!permissionChecker.hasCameraPermission()) {
            permissionChecker.requestCameraPermission();
            return;
        }
        alertDialog.setAction(CommonAlertDialog.DialogAction.CAMERA);
        String cameraPath = storageHelper.getSentDirectory(this, "image");
        setCurrentFilePath(mediaFileHelper.getCameraImagePath(this, cameraPath, false));
    }

    /**
     * Without video permission it only requests it; otherwise it starts a capture whose file is
     * kept in pendingMediaFile.
     */
    public void openVideoPicker() {
        if (!permissionChecker.hasVideoPermission()) {
            permissionChecker.requestVideoPermission();
            return;
        }
        createVideoFile();
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * Groups without members and broadcasts without participants ignore the attach button.
     */
    public void onAttachButton() {
        if (("groupchat".equals(chatType) && !hasGroupMembers()) || ("broadcast".equals(chatType) && !hasBroadcastParticipants()))
            return;
        showAttachMenu();
    }

    /**
     * The first load (adapter with no list) reads 20 messages. Later loads pass messageAdapter.getItemCount()
     * as the count. The adapter is reattached after the list's next layout pass.
     */
    public void reloadMessages() {
        try {
            messages = messageAdapter.getMessages() == null ? DaoManager.message.loadMessages(chatJid, null, 20, false) :
                    DaoManager.message.loadMessages(chatJid, null, messageAdapter.getItemCount(), false);
            messageAdapter.setMessages(messages);

            messageList.post(this::refreshMessageAdapter);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Opens the partner's profile for "chat" roster entries, flagged if the partner blocked the
     * user, or group info for other entries. Result code 60 lets that screen ask for this chat to
     * close.
     */
    public void openContactInfo() {

        Roster roster = DaoManager.roster.findByJid(chatJid);
        Intent intent;
        if (roster.getRosterType().equals("chat")) {
            intent = new Intent(this, UserProfileActivity.class);
            if (roster.getBlockedMe()) {
                intent.putExtra("BlockedMe", true);
            }
        } else
            intent = new Intent(this, GroupInfoActivity.class);

        intent.putExtra("roster_jid", chatJid);
        intent.putExtra("ifBlockedMe", true);
        startActivityForResult(intent, 60);
    }

    /**
     * start returns the output path, which is kept in currentFilePath for finishRecordingAndSend.
     * A failure is logged and leaves currentFilePath unchanged.
     */
    public void createAudioRecorder() {
        try {
            audioRecorder = new AudioRecorder(this, this);
            currentFilePath = audioRecorder.start();
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * The recorder reference is kept after stop; errors are logged.
     */
    public void releaseAudioRecorder() {
        try {
            if (audioRecorder != null)
                audioRecorder.stop();
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Locks the input, shows the overlay, vibrates for 200 ms, starts the timer at 00:00 and then
     * starts recording. The indicator grows to 2x in 100 ms. The dot fades between full and zero
     * opacity every 500 ms until cancelRecording clears the animation.
     */
    public void startRecordingUi() {
        setInputEnabled(false);
        setRecordingOverlayVisible(View.VISIBLE);
        vibrate(200);
        startRecordTimer();
        createAudioRecorder();
        recordIndicator.animate().scaleX(2.0f).scaleY(2.0f).setDuration(100L).start();
        Animation blinkAnim = new AlphaAnimation(1.0f, 0.0f);
        blinkAnim.setDuration(500L);
        blinkAnim.setInterpolator(new LinearInterpolator());
        blinkAnim.setRepeatCount(Animation.INFINITE);
        blinkAnim.setRepeatMode(Animation.REVERSE);
        recordingDot.startAnimation(blinkAnim);
    }

    /**
     * Unlocks the input and stops the timer and recorder before reading the file. Any exception
     * while checking or sending the file shakes the record button.
     */
    public void finishRecordingAndSend() {
        setInputEnabled(true);
        vibrate(200);
        finishRecording();
        try {
            handleRecordedAudio(currentFilePath);
        } catch (Exception e) {
            shakeRecordButton();
        }
    }

    /**
     * Discards the recording. The timer and recorder stop at once, but the input row comes back
     * only after 500 ms.
     */
    public void cancelRecording() {
        stopRecordTimer();
        setInputEnabled(true);
        vibrate(200);
        hideRecordingLater(View.GONE);
        releaseAudioRecorder();
        recordingDot.clearAnimation();
    }

    /**
     * Moves the overlay sideways by the slide offset. rightMargin gets the truncated offset and
     * leftMargin its negative, so 40.7 gives 40 and -40.
     */
    public void setRecordingOffset(float offset) {
        LinearLayout.LayoutParams liveLayoutParams = (LinearLayout.LayoutParams) recordingLayout.getLayoutParams();
        liveLayoutParams.leftMargin = -(liveLayoutParams.rightMargin = (int) offset);
        recordingLayout.setLayoutParams(liveLayoutParams);
    }

    /**
     * Adds a row to the selection, and the first one starts selection mode; a row that is already
     * selected stays selected.
     */
    public void selectMessageAt(int position) {
        try {
            hideKeyboard();
            if (position == RecyclerView.NO_POSITION) return;
            Message message = messages.get(position);
            if (!selectedMessageIds.contains(message.getMid()))
                selectMessage(message);
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Handles results that carry data: 2 is picked audio or image content, 3 a captured video in
     * pendingMediaFile, 4 a document, 118 a map location, 125 an image confirmed in
     * ImagePreviewActivity. Any other code goes to the contact handlers.
     */
    public void handleResult(int requestCode, Intent imageData) {
        if (requestCode == 2) {
            handleImageIntent(imageData);
        } else if (requestCode == 3) {
            File videoFile = this.pendingMediaFile;
            if (videoFile != null)
                sendVideoFile(AppUtils.nullToEmpty(videoFile.getAbsolutePath()));
        } else if (requestCode == 4) {
            handleDocumentIntent(imageData);
        } else if (requestCode == 118) {
            sendLocation(imageData);
        } else if (requestCode == 125) {
            handleSelectedImage(imageData);
        } else {
            handlePickResult(requestCode, imageData);
        }
    }

    /**
     * dial is the placeholder drawable. A one-to-one contact who blocked the user always gets the
     * default avatar instead of imageUrl.
     */
    public void setProfileImage(int dial, String imageUrl) {
        Roster roster = DaoManager.roster.findByJid(chatJid);
        if (roster.getRosterType().equals("chat") && roster.getBlockedMe()) {
            MediaUtils.loadImage(this, "", userPicView, R.drawable.profile_user);
        } else {
            MediaUtils.loadImage(this, imageUrl, userPicView, dial);
        }
    }

    /**
     * Last-seen text is shown only for one-to-one chats.
     */
    @Override
    protected void onLastActivity(long newLastSeen) {
        super.onLastActivity(newLastSeen);
        if (chatType.equals("chat"))
            chatActions.showLastSeen(new LastSeenFormatter().formatLastSeen(this, newLastSeen), this);
    }

    /**
     * Last stop for clicks that onClick and onMediaButtonClick do not handle. close_reply empties
     * replyToId and hides the bar; onStop then clears the reply preferences. The audio, camera and
     * video buttons record themselves as attachAnchor.
     */
    protected void onActionButtonClick(View target) {

        switch (target.getId()) {
            case R.id.btn_add:
                addContact();
                break;

            case R.id.btn_block:
                blockActionPending = true;
                blockContact();
                break;

            case R.id.close_link_preview:
                linkPreviewLayout.setVisibility(View.GONE);
                linkPreviewShown = false;
                break;

            case R.id.close_reply:
                replyToId = "";
                replyLayout.setVisibility(View.GONE);
                break;

            case R.id.fab_chat_audio:
                attachAnchor = target;
                break;

            case R.id.fab_chat_camera:
                attachAnchor = target;
                openCamera();
                break;

            case R.id.fab_chat_video:
                attachAnchor = target;
                openVideoPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the buttons of the delete and clear dialogs, chosen by the action set before the
     * dialog opened. For DELETE_CHAT, any playing voice note is reset first. Button 2 unstars the
     * messages and recalls them for everyone; button 1 deletes them locally. Then the list
     * reloads, the recent entry is pointed at the new last message after a deletion, and selection
     * ends for every button.
     */
    @Override
    public void onDialogButtonClicked(CommonAlertDialog.DIALOG_TYPE dialogType, int buttonId) {
        if (alertDialog.getAction() == CommonAlertDialog.DialogAction.DELETE_CHAT) {
            if (messageAdapter.getAudioPlayer().getMediaPlayer() != null && messageAdapter.getAudioPlayer().getMediaPlayer().isPlaying()) {
                messageAdapter.getAudioPlayer().resetState();
            }

            if (buttonId == 2) {
                DaoManager.message.setFavourite(selectedMessageIds, false);
                RecallSender messageRecall = new RecallSender();
                messageRecall.sendRecall(chatJid, chatType, selectedMessageIds);
            } else if (buttonId == 1) {
                DaoManager.message.deleteMessages(selectedMessageIds, true);
            }

            messages = DaoManager.message.loadMessages(chatJid, null, messageAdapter.getItemCount(), false);
            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();

            Recent recentChat = DaoManager.recent.findByJid(chatJid);
            if (recentChat != null && !messages.isEmpty() && (buttonId == 1 || buttonId == 2)) {
                recentChat.setMid(messages.get(messages.size() - 1).getMid());
                DaoManager.recent.updateRecent(recentChat);
            }
            selectedMessageIds.clear();
            actionMode.finish();
        } else if (alertDialog.getAction() == CommonAlertDialog.DialogAction.CLEAR_CONVERSATION) {
            // In the clear dialog, the extra button 2 ("except starred") keeps starred messages and
            // the positive button 1 ("clear all") deletes them all; cancel (0) does nothing.
            if (buttonId == 2) onDialogConfirm(false);
            else if (buttonId == 1) onDialogConfirm(true);
        }
    }

    /**
     * A positive result goes to onDialogConfirm(false); a negative one does nothing.
     */
    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean buttonId) {
        if (buttonId) onDialogConfirm(false);
    }

    /**
     * Receives the option index from the list opened by openGalleryPicker.
     */
    @Override
    public void onItemSelected(int selectedId) {
        onGalleryOptionChosen(selectedId);
    }

    /**
     * Handles the attach shortcut buttons; anything else goes to onActionButtonClick.
     */
    protected void onMediaButtonClick(View target) {
        switch (target.getId()) {
            case R.id.fab_chat_attach:
                attachAnchor = target;
                openGalleryPicker();
                break;

            case R.id.view_chat_controls:
                attachAnchor = target;
                break;

            case R.id.fab_chat_contact:
                attachAnchor = target;
                shareContact();
                break;

            case R.id.fab_chat_file:
                openDocumentPicker();
                break;

            case R.id.fab_chat_location:
                attachAnchor = target;
                shareLocation();
                break;

            default:
                onActionButtonClick(target);
                break;
        }
    }

    /**
     * Looks the row up again by message id in messages instead of using the given position, so the
     * index matches the list this activity holds.
     */
    @Override
    public void onMessageRowClicked(Message message, int position) {
        onMessageClick(chatActions.lastIndexOfMessage(message.getMid(), messages));
    }

    /**
     * Same id-based lookup, for selection.
     */
    @Override
    public void onMessageSelected(Message message, int position) {
        selectMessageAt(chatActions.lastIndexOfMessage(message.getMid(), messages));
    }

    /**
     * Same id-based lookup; a long press selects.
     */
    @Override
    public void onMessageLongPressed(Message message, int position) {
        selectMessageAt(chatActions.lastIndexOfMessage(message.getMid(), messages));
    }

    /**
     * Completes and sends an outgoing message. With a reply target, the quoted message's type
     * decides which fields go into ReplyMessageData. A shown link preview is attached and its
     * cache cleared. Then the body is serialized, prepareOutgoingMessage stamps the message, the
     * reply is cleared, the application object processes the message and the row is added. Any
     * exception is logged and the message is dropped.
     */
    public void sendMessage(Message messageobject, MessageDetail messageDetail) {
        try {
            // The reply id is always written, as "" when there is none.
            messageDetail.setReplyTo(AppUtils.nullToEmpty(replyToId));
            if (replyToId != null && !TextUtils.isEmpty(replyToId)) {
                Message replyToMessage = DaoManager.message.findAnyMessage(replyToId);
                if (replyToMessage != null) {
                    MessageDetail replyMessageDetail = DaoManager.message.parseMessageDetail(replyToMessage.getMsgBody());
                    String mediaType = replyMessageDetail.getMessageType();
                    MediaDetail media = replyMessageDetail.getMedia();
                    ReplyMessageData replyMessageData = new ReplyMessageData();
                    // msgTime is stored as a numeric string and is parsed to a long here.
                    replyMessageData.setMessageTime(Long.parseLong(replyToMessage.getMsgTime()));
                    // Own messages are attributed to senderJid; others go to the group sender when
                    // set, else to the chat user.
                    replyMessageData.setSenderJid(replyToMessage.getIsSender() ? senderJid : !TextUtils.isEmpty(replyToMessage.getGroupChatSender()) ? replyToMessage.getGroupChatSender() : replyToMessage.getChatUser());
                    if ("text".equals(mediaType)) {
                        replyMessageData.setMessage(replyMessageDetail.getMessage());
                    } else if ("audio".equals(mediaType)) {
                        if (media != null)
                            replyMessageData.setMediaDuration(media.getDuration());
                    } else if ("image".equals(mediaType)) {
                        if (media != null) {
                            replyMessageData.setMediaFileUrl(media.getFileUrl());
                            replyMessageData.setMediaCaption(media.getCaption());
                            replyMessageData.setMediaThumbImage(media.getThumbImage());
                        }
                    } else if ("video".equals(mediaType)) {
                        if (media != null) {
                            replyMessageData.setMediaFileUrl(media.getFileUrl());
                            replyMessageData.setMediaCaption(media.getCaption());
                            replyMessageData.setMediaThumbImage(media.getThumbImage());
                            replyMessageData.setMediaDuration(media.getDuration());
                        }
                    } else if ("location".equals(mediaType)) {
                        replyMessageData.setLocation(replyMessageDetail.getLocation());
                    } else if ("file".equals(mediaType)) {
                        if (media != null) {
                            replyMessageData.setMediaFileName(media.getFileName());
                            replyMessageData.setMediaFileUrl(media.getFileUrl());
                        }
                    } else {
                        // Other types, such as contacts or stickers, carry only the reply id,
                        // without quoted data.
                        replyMessageData = null;
                    }
                    if (replyMessageData != null) {
                        messageDetail.setReplyMessageType(mediaType);
                        messageDetail.setReplyMessageData(replyMessageData);
                    }
                }
                messageobject.setReplyTo(replyToId);
            }


            if (linkPreviewShown) {
                linkPreviewLayout.setVisibility(View.GONE);
                LinkPreviewMessage linkPreviewMessage = new LinkPreviewMessage();
                linkPreviewMessage.setLink_preview_title(AppUtils.nullToEmpty(linkTitle));
                linkPreviewMessage.setLink_preview_description(AppUtils.nullToEmpty(linkDescription));
                linkPreviewMessage.setLink_preview_final_url(AppUtils.nullToEmpty(linkFinalUrl));
                linkPreviewMessage.setLink_preview_canonical_url(AppUtils.nullToEmpty(linkCanonicalUrl));
                linkPreviewMessage.setLink_preview_image(AppUtils.nullToEmpty(linkImage));
                messageDetail.setLinkPreview(linkPreviewMessage);
                // The cache is emptied so the next message starts without a preview.
                linkImage = "";
                linkCanonicalUrl = "";
                linkFinalUrl = "";
                linkDescription = "";
                linkTitle = "";
                linkPreviewShown = false;
            }
            // Cancels any crawl still running for this text, so no late result shows a preview
            // again after sending.
            if (typingEmitter != null) typingEmitter.cancel();
            messageobject.setMsgBody(AppUtils.gson().toJson(messageDetail));
            // Stamping comes after the body is set, and the reply state is cleared before the row
            // appears.
            Message message = prepareOutgoingMessage(messageobject, messageDetail);
            clearReply();
            appInstance.processSentMessage(message, chatType);
            addMessageToList(message);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Inserts the chosen emoji at the input's cursor.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(messageInput, emojicon);
    }

    public void setPendingMediaFile(File file) {
        pendingMediaFile = file;
    }

    /**
     * Puts the given message in place of the first row whose id matches, ignoring case; with no
     * match the list is left as it is.
     */
    void replaceMessageById(final String messageId, Message message) {
        try {
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                if (messages.get(i).getMid().equalsIgnoreCase(messageId)) {
                    messages.set(i, message);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * In selection mode a tapped link toggles its row. Otherwise the link opens in any app that
     * handles ACTION_VIEW, and nothing happens if there is none.
     */
    @Override
    public void onLinkClicked(String link, Message message, int position) {
        if (!selectedMessageIds.isEmpty() && actionModeActive) {
            toggleMessageSelection(chatActions.lastIndexOfMessage(message.getMid(), messages));
        } else if (link != null && !TextUtils.isEmpty(link)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }

    /**
     * true builds the message with createStickerMessage; false builds it with
     * createStickerMessageFromUrl. Failures are logged.
     */
    protected void sendStickerMessage(String stickerUrl, Boolean bool) {
        try {
            Message message;
            if (bool) {
                message = messageFactory.createStickerMessage(appContext, stickerUrl);
            } else {
                message = messageFactory.createStickerMessageFromUrl(stickerUrl);
            }
            MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
            sendMessage(message, messageDetail);
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Refreshes the member line only when the change is for this chat.
     */
    @Override
    protected void onGroupUserAdded(String changedJid, String name) {
        if (chatJid.equals(changedJid)) {
            refreshChatStatus();
        }
    }

    /**
     * Unknown contacts, as flagged by refreshHeader, get the plain name. Any other title is also
     * saved to "text_chat_name" and rendered with emoji support.
     */
    public void setChatTitle(String name, boolean isFromContacts) {
        CustomTextView nameView = (CustomTextView) findViewById(R.id.text_chat_name);
        if (isFromContacts)
            nameView.setText(name);
        else {
            PreferenceStore.instance.saveString("text_chat_name", name);
            chatTitleSetter.setEmojiText(nameView, name);
        }
    }

    /**
     * Replaces only the field; the adapter keeps its old list until setMessages is called on the
     * adapter.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Calls onResume directly, so reconnecting runs the reload, extras, status and receipt steps
     * again.
     */
    @Override
    protected void onNetworkChanged() {
        onResume();
    }

    /**
     * Adds an incoming or sent message when it belongs to this chat and is not already in the
     * list. For a busy user in a one-to-one chat, the store's latest message is added as well if
     * it is not the new bottom row.
     */
    @Override
    protected void onMessage(Message message) {
        if (message != null && chatJid.equals(message.getChatUser()) && !messages.contains(message)) {
            addMessageToList(message);
            if (PreferenceStore.instance.getBoolean("user_busy") && "chat".equals(message.getChatType())) {
                Message lastMessage = DaoManager.message.getLastMessage(chatJid);
                if (!messages.get(messages.size() - 1).getMid().equals(lastMessage.getMid())) {
                    addMessageToList(lastMessage);
                }
            }
        }
    }

    /**
     * Shows typing for this chat when either jid matches. An empty user jid shows the plain typing
     * text; otherwise the member's nickname comes first. Any other status brings back the normal
     * status line.
     */
    @Override
    protected void onComposing(String roomJid, String userJid, String status) {
        if (chatJid.equals(userJid) || chatJid.equals(roomJid)) {
            if (status.equalsIgnoreCase("Composing")) {
                if (TextUtils.isEmpty(userJid)) {
                    chatActions.showLastSeen(getString(R.string.msg_typing), this);
                } else {
                    String rosterName = DaoManager.roster.getNickname(userJid);
                    chatActions.showLastSeen(rosterName + " " + getString(R.string.msg_typing), this);
                }
            } else {
                refreshChatStatus();
            }
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus; nothing happens when no view has
     * focus.
     */
    protected void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            AppUtils.hideKeyboard(this, currentFocus);
        }
    }

    /**
     * Without contacts permission it only requests it; otherwise the system contact picker opens.
     */
    public void shareContact() {
        if (!permissionChecker.hasContactsPermission()) {
            permissionChecker.requestContactsPermission();
        } else {
            pickContact();
        }
    }

    /**
     * Location needs both permission and the network; the map picker opens only when both are
     * present.
     */
    public void shareLocation() {
        if (!permissionChecker.hasLocationPermission()) {
            permissionChecker.requestLocationPermission();
        } else {
            if (!ChatApplication.isNetworkConnected(this)) {
                Toaster.show(this, getString(R.string.msg_no_internet));
            } else {
                pickLocation();
            }
        }
    }

    /**
     * Shows the gallery options list under the GALLERY action; the choice comes back through
     * onItemSelected.
     */
    public void openGalleryPicker() {
        if (!permissionChecker.hasStoragePermission()) {
            permissionChecker.requestStoragePermission();
            return;
        }
        alertDialog.setAction(CommonAlertDialog.DialogAction.GALLERY);
        alertDialog.showOptions("", getResources().getStringArray(R.array.array_gallery_selection));
    }

    void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 123);
    }

    /**
     * Both the GPS and network providers must be on, or the location-disabled dialog shows. With
     * them on, the map picker opens for result 118 if the maps app is enabled; otherwise a dialog
     * that cannot be cancelled offers the app's settings.
     */
    void pickLocation() {
        LocationSettingsHelper settingsHelper = new LocationSettingsHelper();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (settingsHelper.isMapsAppEnabled(this)) {
                startActivityForResult(new Intent(this, SelectMapViewActivity.class), 118);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_map_disabled));
                builder.setPositiveButton(getString(R.string.action_enable), (dialog, which) -> enableLocationProvider(settingsHelper, dialog, which));
                builder.setNegativeButton(getString(R.string.action_cancel), (dialog, which) -> dismissDialog(dialog, which));
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();
            }
        } else {
            settingsHelper.showLocationDisabledDialog(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * True when countMembers, given this chat and the user key, reports any member.
     */
    protected boolean hasGroupMembers() {
        return DaoManager.groupUser.countMembers(chatJid, PreferenceStore.instance.getUserKey()) > 0;
    }

    /**
     * True when any group-user row exists for this broadcast.
     */
    protected boolean hasBroadcastParticipants() {
        return !DaoManager.groupUser.getByJid(chatJid).isEmpty();
    }

    /**
     * Unblocks in three server steps: the unblock request, then the same request addContact sends,
     * then the full contact list. onSuccessTask stops the chain at the first failure, and the last
     * step shows its error. On success the roster is rebuilt as in addContact and ChatService is
     * told to unblock; onBlockContactList later hides loading.
     */
    public void unblockContact() {
        final AddRemoveContactReqModel model = new AddRemoveContactReqModel();
        model.contact_username = JidHelper.stripDomain(chatJid, this);
        showLoading();
        new CoreApiRequest<Void>(this, "c85a9ed4-37fe-e811-8207-1831bfb60712", model) {

        }.execute().onSuccessTask(new Continuation() {
            public Task<Void> onUnblockRequestDone(Task<Void> task) {
                return new CoreApiRequest<Void>(ChatViewActivity.this, "c65a9ed4-37fe-e811-8207-1831bfb60712", model) {

                }.execute();
            }

            @Override
            public Object then(Task task) {
                return onUnblockRequestDone(task);
            }
        }).onSuccessTask(new Continuation() {
            public Task<List<GetContactsGson>> onContactsReloadRequested(Task<Void> task) {
                GetContactsReqModel model1 = new GetContactsReqModel();
                model1.page_count = 0;

                return new CoreApiRequest<List<GetContactsGson>>(ChatViewActivity.this, "d05a9ed4-37fe-e811-8207-1831bfb60712", model1) {

                }.execute();
            }

            @Override
            public Object then(Task task) {
                return onContactsReloadRequested(task);
            }
        }).continueWith(new Continuation() {
            public Void onUnblockContactsLoaded(Task<List<GetContactsGson>> task) {
                hideLoading();
                if (task.isCancelled()) {
                    // Request was cancelled.
                } else if (task.isFaulted()) {
                    Exception error = task.getError();
                    Toaster.show(appContext, error.getMessage());
                } else {
                    List<GetContactsGson> contacts = task.getResult();
                    DaoManager.roster.markLiveContactsUnknown();
                    for (GetContactsGson contact : contacts) {
                        Logger2.debug("roster callback::", "roster jid:::" + contact.jid);
                        Contact c = new Contact();
                        c.setJid(contact.jid);
                        c.setName(contact.username);
                        c.setNickName(AppUtils.nullToEmpty(contact.nickname));
                        c.setImage(contact.avatar_url);
                        c.setStatus(contact.status);
                        c.setIsActiveType("live_contact");
                        DaoManager.roster.syncContact(c, "chat");
                    }
                    showLoading();
                    Intent intent = new Intent(appContext, ChatService.class);
                    intent.putExtra("user_jid", chatJid);
                    intent.setAction("com.veltatix.chat.unblockuser");
                    ChatServiceRouter.sendServiceRequest(appContext, intent);
                }
                return null;
            }

            @Override
            public Object then(Task task) {
                return onUnblockContactsLoaded(task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Sets UNBLOCK before showing, so a confirm reaches unblockContact through onDialogConfirm.
     */
    public void showUnblockDialog() {
        alertDialog.setAction(CommonAlertDialog.DialogAction.UNBLOCK);
        alertDialog.showDialog(getString(R.string.msg_unblock), getString(R.string.action_unblock), getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Sets STATUS_BUSY, so a confirm opens the busy-status settings.
     */
    public void showBusyStatusDialog() {
        alertDialog.setAction(CommonAlertDialog.DialogAction.STATUS_BUSY);
        alertDialog.showDialog(getString(R.string.msg_disable_busy_status), getString(R.string.action_yes), getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * The capture target is stored so that the result handlers can send it.
     */
    public void createVideoFile() {
        pendingMediaFile = storageHelper.captureVideo(this, appContext.getString(R.string.title_video));
    }

    /**
     * Hides the bar and clears the target both in memory and in the preferences.
     */
    public void clearReply() {
        replyLayout.setVisibility(View.GONE);
        replyToId = "";
        PreferenceStore.instance.saveString("reply_message_user", "");
        PreferenceStore.instance.saveString("reply_message_id", "");
    }

    /**
     * Reloads as many rows as the adapter shows and rebinds all of them.
     */
    public void reloadMessagesFromDb() {
        messages = DaoManager.message.loadMessages(chatJid, null, messageAdapter.getItemCount(), false);
        messageAdapter.setMessages(messages);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the recorder reaches its limit: recording and the timer stop and a toast tells
     * the user, while the overlay stays until the touch ends.
     */
    @Override
    public void onLimitReached() {
        AudioRecorder recorder = this.audioRecorder;
        if (recorder != null)
            recorder.stop();
        stopRecordTimer();
        Toaster.show(appContext, appContext.getString(R.string.msg_maximum_audio_record));
    }

    /**
     * Stamps a new id from the application, this chat's jid and type, the sender flag, status "N",
     * a timestamp from currentTimestampMicros and the serialized body. The recall and delete flags
     * start as false.
     */
    public Message prepareOutgoingMessage(Message message, MessageDetail messageDetail) {
        String messageId = appInstance.generateMessageId();
        message.setChatUser(chatJid);
        message.setMsgType(messageDetail.getMessageType());
        message.setChatType(chatType);
        message.setMid(messageId);
        message.setIsSender(true);
        Boolean notSet = false;
        message.setIsRecall(notSet);
        message.setIsDeleted(notSet);
        message.setStatus("N");
        message.setMsgTime(AppUtils.currentTimestampMicros());
        message.setMsgBody(AppUtils.gson().toJson(messageDetail));
        return message;
    }

    /**
     * Sent messages take the same path as incoming ones; onMessage skips a message that is already
     * present.
     */
    @Override
    protected void onMessageAdded(Message sentMessage) {
        onMessage(sentMessage);
    }

    /**
     * Refreshes the row whose media finished loading.
     */
    @Override
    protected void onMediaLoaded(String messageId) {
        refreshAndScrollTo(messageId);
    }

    /**
     * Pages in older history as the top of the list comes near.
     */
    protected class MessageListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Load older messages when the top of the list comes into view
            if (!scrollLoading && layoutManager.findFirstVisibleItemPosition() < 5) {
                // Posting moves the load out of the scroll callback, where RecyclerView warns
                // against adapter changes. scrollLoading then stays set until a page adds rows or
                // onResume runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollLoading = true;
                        loadOlderMessages(20, true);
                    }
                });
            }
        }
    }

    /**
     * Shows the delete confirmation and always returns true. The text is singular for one selected
     * message, plural for more, and null for none. When canRecallMessages allows it, a third
     * button deletes for everyone.
     */
    public boolean deleteSelectedPrompt(List<String> messageIds) {
        String msg;
        if (selectedMessageIds.size() == 1) {
            msg = getString(R.string.msg_are_you_sure_delete_message);
        } else if (selectedMessageIds.size() <= 1) {
            msg = null;
        } else {
            msg = getString(R.string.msg_are_you_sure_delete_messages);
        }
        Boolean canDeleteForAll = DaoManager.message.canRecallMessages(messageIds);
        alertDialog.setAction(CommonAlertDialog.DialogAction.DELETE_CHAT);
        if (canDeleteForAll) {
            alertDialog.showDialogWithExtra(msg, getString(R.string.action_delete), getString(R.string.action_cancel), getString(R.string.action_delete_for_all), CommonAlertDialog.DIALOG_TYPE.DIALOG_TRIPLE);
        } else
            alertDialog.showDialog(msg, getString(R.string.action_delete), getString(R.string.action_cancel), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Handles ChatService's answer to a block or unblock. Loading hides; on success the request
     * banner hides, and on error a toast shows. The menu is rebuilt, the toast shows only for
     * actions the user started, and the status line refreshes. After a successful change, a
     * pending audio or video call is placed to the jid saved as "CALL_JID" and the pending type is
     * cleared.
     */
    @Override
    protected void onBlockContactList(Intent intent) {
        String callTo = PreferenceStore.instance.getString("CALL_JID");

        boolean hasError = intent.getBooleanExtra("error", false);
        boolean isBlocked = intent.getBooleanExtra("is_blocked", false);
        if (!hasError) {
            hideLoading();
            blockLayout.setVisibility(View.GONE);
        } else {
            hideLoading();
            Toaster.show(this, "Server error, kindly try again later");
        }

        invalidateOptionsMenu();
        setupMenuForRoster(optionsMenu);
        if (blockActionPending) {
            Toaster.show(this, getString(isBlocked ? R.string.msg_user_blocked : R.string.msg_user_unblocked));
        }
        blockActionPending = false;
        refreshChatStatus();

        if (hasError) return;

        if (CallManager.getPendingCallType() == null) return;
        else if (CallManager.getPendingCallType().equals("audio")) {
            CallInitiator callInitiator = new CallInitiator(this, isBlocked, callTo);
            callInitiator.startAudioCall();
            CallManager.setPendingCallType(null);
        } else if (CallManager.getPendingCallType().equals("video")) {
            CallInitiator callInitiator = new CallInitiator(this, isBlocked, callTo);
            callInitiator.startVideoCall();
            CallManager.setPendingCallType(null);
        }
    }

    /**
     * Notification rows cannot be selected. The first selection starts the toolbar action mode;
     * every selection rebinds the rows and updates the menu. Errors are logged.
     */
    protected void selectMessage(Message message) {
        try {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            if ("notification".equals(messageDetail.getMessageType()) || "call_notification".equals(messageDetail.getMessageType()))
                return;
            if (selectedMessageIds.isEmpty()) {
                actionMode = toolbar.startActionMode(this);
                actionModeActive = true;
            }
            selectedMessageIds.add(message.getMid());
            saveSelectionToAdapter();
            updateActionMode();
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Puts the stored copy in place, then reloads the list at its current size anyway. If the
     * message is loaded, it redraws that row and the options menu.
     */
    public void refreshMessageById(String messageId) {
        try {
            Message message = DaoManager.message.getMessage(messageId);

            if (message != null)
                replaceMessageById(messageId, message);
            messages = DaoManager.message.loadMessages(chatJid, null, messageAdapter.getItemCount(), false);
            messageAdapter.setMessages(messages);
            int position = chatActions.lastIndexOfMessage(messageId, messages);

            if (position >= 0) {
                messageAdapter.notifyItemChanged(position);
                invalidateOptionsMenu();
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * For this one-to-one partner, any presence shows the online text; when presence is
     * unavailable, it also asks for last activity after 1 s. For a group member who became
     * unavailable, the member line is refreshed.
     */
    @Override
    protected void onPresenceIntent(Intent intent) {
        String username;
        boolean presenceAvailable;
        if (intent != null) {
            presenceAvailable = intent.getBooleanExtra("presence_available", false);
            username = intent.getStringExtra("username");
            if (chatType.equals("chat") && chatJid.equals(username)) {
                if (presenceAvailable)
                    chatActions.showLastSeen(getString(R.string.title_online), this);
                else {
                    chatActions.showLastSeen(getString(R.string.title_online), this);
                    new Handler(Looper.getMainLooper()).postDelayed(this::openProfile, 1000L);
                }
            } else if (DaoManager.groupUser.isMember(chatJid, username) && !presenceAvailable) {
                refreshChatStatus();
            }
        }
    }

    /**
     * Clears the chat through ChatService and locally. trashPermanently deletes every message and
     * rebuilds the recent entry on a new thread; otherwise only unstarred messages are deleted.
     * The list then reloads; errors are logged.
     */
    public void clearConversation(boolean trashPermanently) {
        try {
            Intent chatIntent = new Intent(appContext, ChatService.class);
            chatIntent.putExtra("roster_jid", chatJid);
            chatIntent.putExtra("chat_type", chatType);
            chatIntent.setAction("com.veltatix.chat.clear.messages");
            ChatServiceRouter.sendServiceRequest(this, chatIntent);
            if (trashPermanently) {
                DaoManager.message.deleteChatMessages(chatJid, false);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        DaoManager.recent.refreshRecent(null, chatJid, 0);
                    }
                }.start();
            } else {
                DaoManager.message.deleteUnfavouredChatMessages(chatJid, false);
            }
            reloadMessages();
        } catch (Exception e) {
            Logger2.logException(e);
        }

    }

    /**
     * Acts on a confirmation according to the current dialog action. CLEAR_CONVERSATION clears
     * with deleteAll. DELETE_CHAT asks ChatService to delete the selected ids, deletes them
     * locally, reloads and updates the recent entry. STATUS_BUSY opens settings section 3. Every
     * other action except SAVE_STICKER, UNBLOCK among them, leads to unblockContact.
     */
    public void onDialogConfirm(boolean deleteAll) {
        CommonAlertDialog.DialogAction action = alertDialog.getAction();
        if (action == CommonAlertDialog.DialogAction.CLEAR_CONVERSATION) {
            clearConversation(deleteAll);
        } else if (action == CommonAlertDialog.DialogAction.DELETE_CHAT) {
            Intent intent = new Intent(appContext, ChatService.class);
            // The ids are sent as one comma-joined string, for example "a1,b2".
            intent.putExtra("messages_to_delete", TextUtils.join(",", selectedMessageIds));
            intent.putExtra("chat_type", chatType);
            intent.setAction("com.veltatix.chat.delete.messages");
            ChatServiceRouter.sendServiceRequest(this, intent);
            DaoManager.message.deleteMessages(selectedMessageIds, true);
            selectedMessageIds.clear();
            reloadMessagesFromDb();
            Recent recentChat = DaoManager.recent.findByJid(chatJid);
            if (recentChat != null && !messages.isEmpty()) {
                recentChat.setMid(messages.get(messages.size() - 1).getMid());
                DaoManager.recent.updateRecent(recentChat);
            }
            actionMode.finish();
        } else if (action == CommonAlertDialog.DialogAction.STATUS_BUSY) {
            startActivity(new Intent(this, SettingsActivity.class).putExtra("fragment_type", 3));
        } else if (action != CommonAlertDialog.DialogAction.SAVE_STICKER) {
            unblockContact();
        }
    }

    /**
     * The intent carries the message as JSON; only its id is used, to refresh the row.
     */
    @Override
    protected void onMediaDownloaded(Intent messageInfo) {
        String messageJson = messageInfo.getStringExtra("message");
        Message message = AppUtils.gson().fromJson(messageJson, Message.class);
        String messageId = message.getMid();
        refreshMessageById(messageId);
    }

    /**
     * Runs onResume again in full.
     */
    @Override
    protected void onGroupAdminChanged(String jid) {
        onResume();
    }

    /**
     * Redraws the header when this chat changed, and runs onResume again either way.
     */
    @Override
    protected void onGroupProfileUpdated(String jid) {
        if (chatJid.equals(jid)) {
            refreshHeader();
        }
        onResume();
    }

    /**
     * A download needs the network and media details. The state is set to 3 and stored before
     * downloadMedia starts again.
     */
    @Override
    public void onDownloadStart(Message message) {
        if (ChatApplication.isNetworkConnected(this)) {
            Message oldMessage = DaoManager.message.getMessage(message.getMid());
            MessageDetail newMessageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            newMessageDetail.getMedia().setIsDownloaded(3);
            oldMessage.setMsgBody(AppUtils.gson().toJson(newMessageDetail));
            oldMessage.update();
            refreshMessageById(oldMessage.getMid());
            appInstance.downloadMedia(this, oldMessage);
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * Needs the network. It sets the download state to 5 with zero transferred and zero progress,
     * saves the message, redraws the row and cancels the transfer. Offline, only a failure toast
     * shows.
     */
    @Override
    public void onDownloadCancel(Message message) {
        if (ChatApplication.isNetworkConnected(this)) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            messageDetail.getMedia().setIsDownloaded(5);
            messageDetail.getMedia().setDataTransferred("0");
            messageDetail.getMedia().setProgressStatus("0");
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            message.update();
            refreshMessageById(message.getMid());
            appInstance.cancelMediaTransfer(message.getMid());
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * Same as the download cancel, but it sets the upload state to 0.
     */
    @Override
    public void onUploadCancel(Message message) {
        if (ChatApplication.isNetworkConnected(this)) {
            MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            messageDetail.getMedia().setIsUploading(0);
            messageDetail.getMedia().setDataTransferred("0");
            messageDetail.getMedia().setProgressStatus("0");
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            message.update();
            refreshMessageById(message.getMid());
            appInstance.cancelMediaTransfer(message.getMid());
        } else {
            Toaster.show(this, getString(R.string.error_download_failed));
        }
    }

    /**
     * Recording progress is not shown.
     */
    @Override
    public void onRecordProgress(int value) {
    }

    /**
     * Same id-based lookup as a row click.
     */
    @Override
    public void onMessageClicked(Message message, int position) {
        onMessageClick(chatActions.lastIndexOfMessage(message.getMid(), messages));
    }

    public void setCurrentFilePath(String currentFilePath) {
        this.currentFilePath = currentFilePath;
    }

    /**
     * Refreshes the status line when the change is for this chat, then runs onResume again.
     */
    @Override
    protected void onGroupIdUpdated(String contactJid) {
        if (chatJid.equals(contactJid)) {
            refreshChatStatus();
        }
        onResume();
    }

    /**
     * Redraws the header once the roster is loaded, and hides loading.
     */
    @Override
    protected void onRosterLoaded() {
        super.onRosterLoaded();
        refreshHeader();
        hideLoading();
    }

    /**
     * Applies a status change. Broadcasts rebind every row. Otherwise, for a message of this chat:
     * if it is missing and not deleted it is added, if recalled it is replaced in the adapter, and
     * if loaded it is reloaded from the store and redrawn. Every status change then clears the
     * selection, which ends selection mode.
     */
    @Override
    protected void onMessageStatus(String messageId) {
        if (chatType.equals("broadcast")) {
            messageAdapter.notifyDataSetChanged();
        } else if (!messages.isEmpty()) {
            int position = chatActions.lastIndexOfMessage(messageId, messages);
            Message message = DaoManager.message.getMessage(messageId);
            if (message != null && chatJid.equals(message.getChatUser())) {
                if (position < 0 && !message.getIsDeleted()) {
                    addMessageToList(message);
                }
                if (message.getIsRecall() != null && message.getIsRecall()) {
                    messageAdapter.replaceMessageAt(message, position);
                }
                if (position >= 0 && position < messages.size()) {
                    messages.get(position).refresh();
                    messageAdapter.notifyItemChanged(position);
                }
            }
        }
        selectedMessageIds.clear();
        saveSelectionToAdapter();
        updateActionMode();
    }

    /**
     * Routes choices from the options list. For GALLERY, 0 opens the audio picker (result 2), 1
     * the image picker and 2 the video gallery. For CAMERA, 0 asks for a camera path without
     * storing it, and 1 starts a video capture kept in pendingMediaFile.
     */
    public void onGalleryOptionChosen(int option) {
        if (alertDialog.getAction() == CommonAlertDialog.DialogAction.GALLERY) {
            if (option == 0) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 2);
            } else if (option == 1) {
                openImagePicker();
            } else if (option == 2) {
                documentPicker.openVideoGallery(this);
            }
        } else if (alertDialog.getAction() == CommonAlertDialog.DialogAction.CAMERA) {
            if (option == 0) {
                mediaFileHelper.getCameraImagePath(this, storageHelper.getSentDirectory(this, "image"), false);
            } else if (option == 1) {
                setPendingMediaFile(storageHelper.captureVideo(this, getString(R.string.title_video)));
            }
        }
    }

    /**
     * Both coordinates must be more than 1e-7 away from zero. A missing extra reads as 0.0, so a
     * result without a position shows the selection error. Id, time and sender are added later by
     * prepareOutgoingMessage.
     */
    public void sendLocation(Intent data) {
        try {
            if (Math.abs(data.getDoubleExtra("latitude", 0.0)) > 1e-07
                    && Math.abs(data.getDoubleExtra("longitude", 0.0)) > 1e-07) {
                Message messageobject = new Message();
                messageobject.setMsgType("location");
                MessageDetail messageDetail = new MessageDetail();
                messageDetail.setMessageType("location");
                LocationMessage locationMessage = new LocationMessage();
                locationMessage.setLatitude(data.getDoubleExtra("latitude", 0.0));
                locationMessage.setLongitude(data.getDoubleExtra("longitude", 0.0));
                messageDetail.setLocation(locationMessage);
                sendMessage(messageobject, messageDetail);
            } else {
                alertDialog.showDialog(getString(R.string.error_location_selection), "",
                        getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Hides the icon and image first so nothing from an earlier reply stays visible, then fills
     * the bar by type. Other types leave the text fields as they were; a missing message throws
     * and is logged.
     */
    public void showReplyContent(String messageId) {
        try {
            replyIcon.setVisibility(View.GONE);
            replyImage.setVisibility(View.GONE);
            Message message = DaoManager.message.getMessage(messageId);
            MessageDetail messageDetail = new Gson().fromJson(message.getMsgBody(), MessageDetail.class);
            switch (messageDetail.getMessageType()) {
                case "text":
                    showTextReply(message, messageDetail);
                    break;
                case "image":
                case "video":
                    showMediaReply(message);
                    break;
                case "location":
                    showLocationReply(message, messageDetail);
                    break;
                case "audio":
                    showAudioReply(message);
                    break;
                case "file":
                    showFileReply(message);
                    break;
                case "contact":
                    showContactReply(message, messageDetail);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Sends the first picked contact. An empty name becomes the unknown title. The number string
     * is split on commas, so "111,222" gives two numbers, and no numbers gives an empty list. When
     * no contact is picked, a toast shows.
     */
    public void sendContact(Intent data) {
        try {
            List<com.weldania.models.Contact> contactDetails = data.getParcelableArrayListExtra("username");
            if (!contactDetails.isEmpty()) {
                com.weldania.models.Contact contactInfo = contactDetails.get(0);
                String contactName = AppUtils.nullToEmpty(contactInfo.getContactName());
                if (contactName.isEmpty())
                    contactName = getString(R.string.title_unknown);
                String contactNo = AppUtils.nullToEmpty(contactInfo.getContactNos());
                ArrayList<String> stringList = new ArrayList<>();
                if (!contactNo.isEmpty()) {
                    String[] arr = TextUtils.split(contactNo, ",");
                    stringList = new ArrayList<>(Arrays.asList(arr));
                }
                Message messageobject = new Message();
                messageobject.setMsgType("contact");
                ContactMessage contact = new ContactMessage();
                contact.setName(contactName);
                contact.setPhoneNumber(stringList);
                MessageDetail messageDetail = new MessageDetail();
                messageDetail.setMessageType("contact");
                messageDetail.setContact(contact);
                sendMessage(messageobject, messageDetail);
            } else {
                Toaster.show(this, "You are not able to select any contact");
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Resends through the application only when online.
     */
    @Override
    public void onUploadRetry(Message messageobject) {
        if (MobileApplication.isNetworkConnected(ChatViewActivity.this)) {
            appInstance.processOutgoingMessage(messageobject, chatType);
        } else {
            Toaster.show(this, getString(R.string.msg_no_internet));
        }

    }

    /**
     * Reloads after deletions made elsewhere.
     */
    @Override
    protected void onMessagesDeleted() {
        reloadMessagesFromDb();
    }

    /**
     * A result without a URI shows the internal-file notice; with no data at all, nothing happens.
     */
    public void handleDocumentIntent(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                handleFileUri(uri);
            } else {
                alertDialog.showDialog(getString(R.string.msg_upload_internal_file), "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            }
        }

    }

    /**
     * Tapping a quoted reply jumps to the original. In selection mode it acts as a row tap.
     * Otherwise, if the original exists and is not deleted, the selection is cleared, the row is
     * found or paged in with loadUntilMessage, the list scrolls to it, and the row is marked
     * selected for 3 s.
     */
    @Override
    public void onReplyClicked(Message messageobject) {
        if (!selectedMessageIds.isEmpty() && actionModeActive) {
            onMessageClick(chatActions.lastIndexOfMessage(messageobject.getMid(), messages));
        } else {
            String replyId = messageobject.getReplyTo();
            if (DaoManager.message.hasUndeletedMessage(replyId)) {
                clearSelection();
                int position = chatActions.lastIndexOfMessage(replyId, messages);
                if (position < 0) position = loadUntilMessage(replyId);
                messageList.smoothScrollToPosition(position);
                selectedMessageIds.add(replyId);
                messageAdapter.setSelectedMessageIds(selectedMessageIds);
                messageAdapter.notifyItemChanged(position);
                // Briefly highlight the replied-to message
                new Handler(Looper.getMainLooper()).postDelayed(() -> clearSelection(), 3000L);
            }
        }
    }

    /**
     * Sticker and jump-to-bottom clicks break to the final scroll; every other case returns. The
     * jump button also hides the badge and resets the count.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_redirect_bottom:
                redirectLayout.setVisibility(View.GONE);
                unreadCountText.setVisibility(View.GONE);
                resetUnreadCount();
                break;
            case R.id.image_chat_attach:
                onAttachButton();
                return;
            case R.id.image_chat_send:
                if (!messageInput.getText().toString().trim().isEmpty())
                    sendTypedText();
                return;
            case R.id.image_chat_smiley:
                hideKeyboard();
                emojiPopup.toggleEmoji(messageInput);
                hideStickerPanel();
                return;
            case R.id.image_chat_sticker:
                toggleStickerPanel();
                break;
            case R.id.view_back:
                onBackPressed();
                return;
            case R.id.view_info:
                String adminUser = PreferenceStore.instance.getString("admin_user");
                if (!adminUser.equals(ChatUtils.stripDomain(chatJid))) {
                    openContactInfo();
                }
                return;
            default:
                onMediaButtonClick(view);
                return;
        }
        // Math.max keeps an empty list at position 0.
        messageList.smoothScrollToPosition(Math.max(messages.size() - 1, 0));

    }

    /**
     * sizeMB followed by " MB" fills the text, so "10" shows as "10 MB".
     */
    void sendVideoFileAlert(String sizeMB) {
        String videoSizeInfo = String.format(getString(R.string.text_upload), sizeMB + " MB");
        alertDialog.showDialog(videoSizeInfo, "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
    }

    /**
     * Images go to ImagePreviewActivity for result 125; other types, such as audio from the
     * gallery option, go to handleContentIntent.
     */
    public void handleImageIntent(Intent data) {
        Uri uri = data.getData();
        String mimeType = getContentResolver().getType(uri);

        if (mimeType != null && mimeType.startsWith("image")) {
            String realPath = MediaUtils.getRealPathFromUri(this, uri);
            startActivityForResult(new Intent(this, ImagePreviewActivity.class)
                    .putExtra("selected_image", realPath), 125);
        } else {
            handleContentIntent(data);
        }
    }

    public void addMessageToList(Message message) {
        // Messages are kept ordered by time; an older message is inserted after the last one older than it
        if (messages.size() > 0) {
            // A message with an equal or older time is placed by searching backwards for the first
            // earlier row. With times 10, 20, 30, a new 25 goes after 20, and a new 30 goes
            // between 20 and the old 30. A message older than every row matches none and is not
            // inserted.
            if (Long.parseLong(message.getMsgTime()) <= Long.parseLong(messages.get(messages.size() - 1).getMsgTime())) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (Long.parseLong(message.getMsgTime()) > Long.parseLong(messages.get(i).getMsgTime())) {
                        messages.add(i + 1, message);
                        messageAdapter.notifyItemInserted(i + 1);
                        break;
                    }
                }
            } else {
                messages.add(message);
                // After adding, the size is at least 1, so this is always the last index.
                messageAdapter.notifyItemInserted(messages.size() > 0 ? messages.size() - 1 : 0);
            }
        } else {
            messages.add(message);
            messageAdapter.notifyItemInserted(messages.size() > 0 ? messages.size() - 1 : 0);
        }
        // Compares the last index with layoutManager.findLastVisibleItemPosition(). With 50 rows and that at 48, 49 - 48 = 1
        // < 3, so the view follows the new message to the bottom. With it at 40 the gap is 9, so
        // the view stays put and the unread badge counts up instead.
        if (messages.size() - 1 - layoutManager.findLastVisibleItemPosition() < 3) {
            redirectLayout.setVisibility(View.GONE);
            unreadCountText.setVisibility(View.GONE);
            messageList.smoothScrollToPosition(messages.size() - 1);
        } else {
            unreadCount++;
            redirectLayout.setVisibility(View.VISIBLE);
            if (unreadCount > 0) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * EventBus delivers this on the main thread in order; a clear-messages event for this chat
     * reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChatRecentEvent(ChatRecentEvent chatRecentEvent) {
        if (chatRecentEvent.getPayload().equals(chatJid) && chatRecentEvent.getAction() == ChatRecentEvent.Action.CLEAR_CHAT_MESSAGE) {
            reloadMessages();
        }
    }

    /**
     * Sends a recording only if the file exists, is readable, is not empty and lasts at least 1 s
     * in whole seconds; 800 ms gives 0 and shakes the button. An empty path does nothing.
     */
    public void handleRecordedAudio(String audioFilePath) {
        if (!AppUtils.nullToEmpty(audioFilePath).isEmpty()) {
            File audioFile = new File(audioFilePath);
            if (audioFile.exists() && audioFile.canRead() && audioFile.length() > 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(audioFilePath);
                long durationSec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                if (durationSec > 0) {
                    setCurrentFilePath(audioFilePath);
                    Message message = messageFactory.createMediaMessage(this, "audio", audioFilePath);
                    MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
                    sendMessage(message, messageDetail);
                    return;
                }
            }
            shakeRecordButton();
        }
    }

    /**
     * Copies the confirmed image into a new timestamped sent file on the main thread, before
     * repointing currentFilePath, and sends the copy.
     */
    public void handleSelectedImage(Intent imageData) {
        if (imageData != null) {
            final File destination;
            String selectedImage = imageData.getStringExtra("selected_image");
            setCurrentFilePath(selectedImage);
            destination = mediaFileHelper.createTimestampedFile(storageHelper.getSentDirectory(this, "image"));
            runOnUiThread(() -> copyMediaTo(destination));
            setCurrentFilePath(destination.getAbsolutePath());
            Message message = messageFactory.createMediaMessage(this, "image", currentFilePath);
            MessageDetail messageDetail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
            sendMessage(message, messageDetail);
        }
    }

    /**
     * Sets the draft on the vcard in memory and in the store; without a roster entry or vcard,
     * nothing is saved.
     */
    public void setUnsentMessage(String unsentMessage) {
        Roster roster = DaoManager.roster.findByJid(chatJid);
        if (roster != null) {
            Vcard vcard = roster.getVcard();
            if (vcard != null) {
                vcard.setUnSentMessage(unsentMessage);
                DaoManager.roster.setUnsentMessage(roster, unsentMessage);
            }
        }
    }

    /**
     * Builds a text message from non-empty text. Clearing the input first fires onTextChanged,
     * which resets the buttons and sends compose-gone.
     */
    public void sendText(String messageText) {
        if (!messageText.isEmpty()) {
            Message message_obj = new Message();
            message_obj.setMsgType("text");
            message_obj.setIsDeleted(false);
            messageInput.setText("");
            MessageDetail messageDetail = new MessageDetail();
            messageDetail.setMessageType("text");
            messageDetail.setMessage(messageText);
            if (!TextUtils.isEmpty(replyToId)) {
                message_obj.setReplyTo(replyToId);
                messageDetail.setReplyTo(replyToId);
            }
            sendMessage(message_obj, messageDetail);
        }
    }

    /**
     * Checks a video before preview. It makes a thumbnail, clears pendingMediaFile and compares
     * whole seconds with "video_limit", which defaults to 10 when empty. The check is inclusive:
     * 10.9 s counts as 10 and passes a limit of 10, while 11.2 s does not. Videos that pass open
     * MediaPreviewActivity; longer ones show the limit dialog. The loading shown by the caller
     * hides here.
     */
    public void sendVideoFile(String mediaPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaPath);
            String thumbBase64 = createVideoThumbnail(mediaPath);
            pendingMediaFile = null;
            long videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            String sizeLimit = PreferenceStore.instance.getString("video_limit");
            long limitSeconds = Long.parseLong(TextUtils.isEmpty(sizeLimit) ? "10" : sizeLimit);
            hideLoading();
            if (videoDuration <= limitSeconds) {
                Logger2.debug("file video path", mediaPath);
                startActivity(new Intent(this, MediaPreviewActivity.class)
                        .putExtra("file_path", mediaPath)
                        .putExtra("preview_image", thumbBase64)
                        .putExtra("user_jid", chatJid)
                        .putExtra("is_image", false));

            } else {
                alertDialog.showDialog(String.format(getString(R.string.video_upload), String.valueOf(limitSeconds)), "", getString(R.string.action_Ok), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
            }
        } catch (Exception e) {
            Logger2.logTaggedException("Watsup", e);
        }
    }

    /**
     * Returns "" when the file is missing. Otherwise it returns the smallest system thumbnail as
     * PNG, Base64-encoded; the quality value is ignored for this lossless format. The bitmap is
     * recycled after encoding.
     */
    public String createVideoThumbnail(String videoPath) {
        File readFile = new File(videoPath);
        if (!readFile.exists()) {
            return "";
        }

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(readFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        bitmap.recycle();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @Override
    protected void onRefreshRequested() {
        refreshChatStatus();
    }

    /**
     * One-to-one chats ask for last activity when online, with the answer coming through
     * onLastActivity, or clear the line when offline. Groups and broadcasts list member nicknames,
     * for example "alpha, beta".
     */
    public void refreshChatStatus() {
        if (AppUtils.nullToEmpty(chatType).equals("chat")) {
            if (ChatApplication.isNetworkConnected(this)) {
                chatHelper.sendLastActivity(this, chatJid);
            } else {
                chatActions.showLastSeen("", this);
            }
        } else {
            List<String> groupMemberNames = getGroupMemberNames();
            String groupMembers = TextUtils.join(", ", groupMemberNames);
            chatActions.showLastSeen(groupMembers, this);
        }
    }

    /**
     * Collects the nicknames of this chat's members, leaving out the user's own jid, compared
     * ignoring case.
     */
    List<String> getGroupMemberNames() {
        List<String> groupMemberNames = new ArrayList<>();
        List<Vcard> groupMembers = DaoManager.contact.getGroupMembers(chatJid);
        for (int i = 0; i < groupMembers.size(); i++) {
            if (!groupMembers.get(i).getJid().equalsIgnoreCase(senderJid)) {
                groupMemberNames.add(groupMembers.get(i).getNickName());
            }
        }
        return groupMemberNames;
    }

    /**
     * restoreUnsentMessage runs in onPostCreate before the text watcher is added, so the send
     * button state is set here by hand.
     */
    public void setDraftText(String draft) {
        messageInput.setText(draft);
        if (messageInput.getText().toString().trim().length() > 0) {
            setSendButtonState(true);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return onActionItemSelected(item.getItemId());
    }

    /**
     * returnedFromResult is set first, since onResume follows. RESULT_OK results are routed on; a
     * RESULT_FIRST_USER result for request 111 closes the chat.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        returnedFromResult = true;
        if (resCode == RESULT_OK) {
            handleActivityResultCode(reqCode, data);
        } else if (resCode == RESULT_FIRST_USER && reqCode == 111) {
            finish();
        }

    }


    /**
     * Closes the emoji panel first, then the sticker panel. Only when neither is open does back
     * leave the screen: playback stops, the saved reply is cleared and the dashboard comes back
     * with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        if (emojiPopup.isEmojiShown()) {
            emojiPopup.hideEmojiPanel();
        } else if (isStickerPanelVisible()) {
            hideStickerPanel();
        } else {
            messageAdapter.stopAudioPlayback();
            PreferenceStore.instance.saveString("reply_message_id", "");
            PreferenceStore.instance.saveString("reply_message_user", "");
            startActivity(new Intent(this, DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Runs before onPostCreate: reads the user's jid, starts StickyService and builds the attach
     * sheet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.senderJid = PreferenceStore.instance.getString("sender_user_jid");
        stickyServiceIntent = new Intent(this, StickyService.class);
        startService(stickyServiceIntent);
        setupAttachMenu();
    }

    /**
     * Keeps the selection menu for later updates.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        initActionMenu(mode, menu);
        return true;
    }

    /**
     * Stores the menu so that onBlockContactList can rebuild it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        setupMenuForRoster(optionsMenu);
        return true;
    }

    /**
     * Cancels the crawler, stops StickyService and removes this chat's unread notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextCrawler linkCrawler = this.typingEmitter;
        if (linkCrawler != null) {
            linkCrawler.cancel();
        }
        stopService(stickyServiceIntent);
        DaoManager.message.removeUnreadNotification(chatJid);
    }

    /**
     * Runs however selection mode ends, back included; it clears the flag and the selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;
        selectedMessageIds.clear();
        saveSelectionToAdapter();
        updateActionMode();
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(messageInput);
    }

    /**
     * Custom stickers pass true, which selects createStickerMessage.
     */
    @Subscribe
    public void onEvent(CustomStickerHolder holder) {
        sendStickerMessage(holder.getCustomSticker().getCustomStickerUrl(), Boolean.valueOf(true));
    }

    /**
     * Selfie stickers pass false, so they are built from their URL.
     */
    @Subscribe
    public void onEvent(SelfieStickerHolder selfieStickerHolder) {
        sendStickerMessage(selfieStickerHolder.getSelfieSticker().getSelfieStickerUrl(), Boolean.valueOf(false));
    }

    /**
     * Regular stickers also pass false and are built from their image URL.
     */
    @Subscribe
    public void onEvent(StickerHolder stickerHolder) {
        sendStickerMessage(stickerHolder.getSticker().getImageUrl(), Boolean.valueOf(false));
    }

    /**
     * action_menu clears the conversation, only when online; other items go to onMenuItemAction.
     * The superclass result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_menu) {
            onMenuItemAction(item.getItemId());
        } else if (ChatApplication.isNetworkConnected(this)) {
            showClearConversationDialog();
        } else {
            Toaster.show(this, getString(R.string.msg_no_internet));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends selection, hides the emoji panel, saves the draft, clears the ongoing-chat marker,
     * stops playback and marks the chat read.
     */
    @Override
    protected void onPause() {
        selectedMessageIds.clear();
        saveSelectionToAdapter();
        updateActionMode();

        if (emojiPopup.isEmojiShown()) {
            emojiPopup.hideEmojiPanel();
        }
        saveDraftText();
        PreferenceStore.instance.saveString("on_going_chat", "");
        messageAdapter.stopAudioPlayback();
        DaoManager.recent.clearUnread(chatJid);
        super.onPause();
    }

    /**
     * Main setup, run after onCreate. chatJid and chatType come from the intent, the views are
     * bound, and then helpers, adapter and listeners are created. A roster row for the jid must
     * exist, since it is read without a null check. The text watcher is added last, after the
     * draft has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        chatJid = intent.getStringExtra("jid");
        chatType = intent.getStringExtra("chat_type");
        initViews();
        activity = this;
        chatActions = new ChatActions();

        appInstance = (MobileApplication) getApplication();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        messageInput.setOnTouchListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        blockLayout = (LinearLayout) findViewById(R.id.ll_block);
        Button addButton = (Button) findViewById(R.id.btn_add);
        Button blockButton = (Button) findViewById(R.id.btn_block);
        Roster roster = DaoManager.roster.findByJid(chatJid);
        // An unknown contact who is not blocked sees the request banner with add and block
        // buttons, naming the sender by vcard nickname when there is one.
        if (AppUtils.nullToEmpty(roster.getIsActiveType()).equalsIgnoreCase("unknown_contact")) {
            if (roster.getIsBlock() != null && !roster.getIsBlock()) {
                Vcard vCard = roster.getVcard();
                if (vCard != null)
                    ((CustomTextView) findViewById(R.id.request_message)).setText(getString(R.string.msg_stranger_has_sent_a_request_to_you, vCard.getNickName()));
                blockLayout.setVisibility(View.VISIBLE);
            }
        }
        selectedMessageIds = new ArrayList<>();
        composeGoneTask = new ComposeGoneTask();
        handler = new Handler();
        messageAdapter = new MessageAdapter(this, chatType);
        messages = new ArrayList<>();
        permissionChecker = new PermissionHelper(this);

        redirectLayout = (LinearLayout) findViewById(R.id.layout_redirect_message);
        ImageView redirectButton = (ImageView) findViewById(R.id.fb_redirect_bottom);
        unreadCountText = (TextView) findViewById(R.id.unread_count);

        emojiButton = (ImageView) findViewById(R.id.image_chat_smiley);

        chatHelper = new ChatUtils();
        messageOpener = new MessageClickHandler();
        chatTitleSetter = new EmojiTextUtils();
        documentPicker = new MediaPicker();
        mediaFileHelper = new MediaFileHelper();
        messageFactory = new MessageFactory();
        storageHelper = new VideoCapture();
        emojiPopup = new EmojiKeyboard(this);
        emojiPopup.attachToInput(messageInput);
        emojiPopup.setEmojiButton(emojiButton);
        emojiButton.setOnClickListener(this);
        refreshHeader();
        restoreUnsentMessage();
        setupMessageListCallbacks();

        alertDialog = new CommonAlertDialog(this);

        redirectButton.setOnClickListener(this);

        messageAdapter.setListener(this);
        alertDialog.setDialogListener(this);
        alertDialog.setOptionListener(this);
        messageInput.addTextChangedListener(this);

        addButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        // Every scroll change checks again whether the jump-to-bottom control should show.
        messageList.getViewTreeObserver().addOnScrollChangedListener(() -> updateRedirectButton());
        messageList.addOnScrollListener(new MessageListScrollListener());


    }

    /**
     * The menu is left as it is; updates happen in updateActionMode.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Refreshes the menu, reply, messages and header, marks this chat as ongoing and refreshes the
     * status line. Unless it is returning from a result, it also cancels notification 123, sends
     * seen receipts, clears unread, rebinds any selection and updates the jump control. Paging is
     * enabled again at the end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        restoreReplyFromPrefs();
        handleIncomingExtras();
        PreferenceStore.instance.saveString("on_going_chat", chatJid);
        restoreReplyFromPrefs();
        updateChatInputVisibility();
        refreshHeader();
        chatActions.showLastSeen("", this);
        refreshChatStatus();
        if (!returnedFromResult) {
            NotificationManagerCompat.from(appContext).cancel(123);
            sendPendingReceipts();
            DaoManager.recent.clearUnread(chatJid);
            if (!selectedMessageIds.isEmpty()) {
                saveSelectionToAdapter();
            }

            updateRedirectButton();
            hideLoading();
        }
        returnedFromResult = false;
        scrollLoading = false;
    }

    /**
     * Clears the saved reply preferences only when no reply is pending, so a reply already started
     * survives the stop.
     */
    @Override
    public void onStop() {
        if (TextUtils.isEmpty(replyToId)) {
            PreferenceStore.instance.saveString("reply_message_id", "");
            PreferenceStore.instance.saveString("reply_message_user", "");
        }
        super.onStop();
    }

    /**
     * Non-empty text crawls for a link preview, shows the send button and may send a compose
     * notice. Empty text restores the other buttons and sends compose-gone at once.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (messageInput.getText().toString().trim().length() > 0) {
            typingEmitter.makePreview(linkPreviewListener, charSequence.toString().trim());
            setSendButtonState(true);
            // Both times are cut to whole seconds. After ComposeGoneTask resets lastComposeTime to
            // 0, the difference is the current epoch seconds, far above 3000, so a notice is sent;
            // otherwise the last notice must be over 3000 s old.
            int timeDiff = (int) ((System.currentTimeMillis() / 1000) - (lastComposeTime / 1000));
            if (timeDiff > 3000L) {
                Intent chatIntent = new Intent(appContext, ChatService.class);
                chatIntent.putExtra("username", chatJid);
                chatIntent.putExtra("chat_type", chatType);
                chatIntent.setAction("com.veltatix.chat.compose");
                ChatServiceRouter.sendServiceRequest(appContext, chatIntent);
                lastComposeTime = System.currentTimeMillis();
                // The gone task is rescheduled for 3 s after each notice.
                handler.removeCallbacks(composeGoneTask);
                handler.postDelayed(composeGoneTask, 3000L);
            }
        } else {
            setSendButtonState(false);
            Intent chatIntent = new Intent(appContext, ChatService.class);
            chatIntent.putExtra("username", chatJid);
            chatIntent.putExtra("chat_type", chatType);
            chatIntent.setAction("com.veltatix.chat.compose.gone");
            ChatServiceRouter.sendServiceRequest(appContext, chatIntent);
        }


    }

    /**
     * Returning false lets the EditText still handle focus and
     * the cursor.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A tap released on the input closes the emoji panel, or else the sticker panel, before
        // the keyboard takes over.
        if (view.getId() == R.id.edit_chat_msg && MotionEvent.ACTION_UP == motionEvent.getAction()) {
            if (emojiPopup.isEmojiShown()) {
                emojiPopup.hideEmojiPanel();
            } else if (isStickerPanelVisible()) {
                hideStickerPanel();
            }
        }
        return false;
    }

    @Override
    public void onLoginCallback() {
        refreshChatStatus();
    }

    /**
     * Only requests last activity; the answer arrives through onLastActivity.
     */
    public void openProfile() {
        chatHelper.sendLastActivity(this, chatJid);
    }

    /**
     * The title defaults to the jid without its domain, and the vcard nickname replaces it; the
     * image comes from the vcard. Groups and broadcasts get their own placeholders. An
     * "unknown_contact" chat is flagged, so its title is set as plain text.
     */
    public void refreshHeader() {
        Roster roster = DaoManager.roster.findByJid(chatJid);
        String title = ChatUtils.stripDomain(chatJid);
        String image;
        Vcard vCard;
        if (roster != null && (vCard = roster.getVcard()) != null) {
            title = vCard.getNickName();
            image = vCard.getImage();
        } else {
            image = null;
        }
        int pic = R.drawable.profile_user;
        boolean isUnknownContact = false;

        if ("groupchat".equals(chatType))
            pic = R.drawable.placeholder_group;
        else if ("broadcast".equals(chatType))
            pic = R.drawable.icon_bcast;
        else if (roster != null && roster.getIsActiveType().equals("unknown_contact"))
            isUnknownContact = true;
        setChatTitle(title, isUnknownContact);
        setProfileImage(pic, image);
    }

    @Override
    protected void onProfileUpdated() {
        refreshHeader();
    }

    /**
     * Recolours the timer on each tick: black while at 0 s, and red from the tick at exactly 27 s.
     */
    protected class ChronometerTickListener implements Chronometer.OnChronometerTickListener {

        private long timerTicks;

        private void updateTimerColor() {
            // Seconds since the base set in startRecordTimer; for example 27,400 ms gives 27.
            timerTicks = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - recordChronometer.getBase());
            if (isZeroSecond()) {
                setBlackColor();
            }

            if (isTwentySevenSecond()) {
                setRedColor();
            }
        }

        private boolean isZeroSecond() {
            return timerTicks == 0L;
        }

        private boolean isTwentySevenSecond() {
            return timerTicks == 27L;
        }

        private void setRedColor() {
            recordChronometer.setTextColor(android.support.v4.content.ContextCompat.getColor(ChatViewActivity.this.appContext, android.R.color.holo_red_light));
        }

        private void setBlackColor() {
            recordChronometer.setTextColor(android.support.v4.content.ContextCompat.getColor(ChatViewActivity.this.appContext, android.R.color.black));
        }

        @Override
        public void onChronometerTick(Chronometer chronometer) {
            updateTimerColor();
        }
    }

    /**
     * Hands the same list to the adapter and rebinds every row.
     */
    protected void saveSelectionToAdapter() {
        messageAdapter.setSelectedMessageIds(selectedMessageIds);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps selection mode in step with the count. An empty selection finishes it. One selected
     * shows "1" and fits the menu to that message. More shows the count and hides info, copy,
     * share and reply.
     */
    protected void updateActionMode() {
        if (selectedMessageIds.isEmpty() && actionMode != null) {
            actionMode.finish();
        } else if (selectedMessageIds.size() == 1 && actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedMessageIds.size()));
            selectionMenu.findItem(R.id.action_reply).setVisible(true);
            updateSelectionMenu();
        } else if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedMessageIds.size()));
            selectionMenu.findItem(R.id.action_info).setVisible(false);
            selectionMenu.findItem(R.id.action_copy).setVisible(false);
            selectionMenu.findItem(R.id.action_share).setVisible(false);
            selectionMenu.findItem(R.id.action_reply).setVisible(false);
        }
    }

    /**
     * Posted 3 s after each compose notice. It sends compose-gone only when 3 s or more have
     * passed since lastComposeTime; otherwise it does nothing and is not posted again.
     */
    public class ComposeGoneTask implements Runnable {
        private void sendComposeGone() {
            // Resetting to 0 makes the next keystroke send a new compose notice.
            lastComposeTime = 0L;
            Intent intent = new Intent(appContext, ChatService.class);
            intent.putExtra("username", chatJid);
            intent.putExtra("chat_type", chatType);
            intent.setAction("com.veltatix.chat.compose.gone");
            ChatServiceRouter.sendServiceRequest(appContext, intent);
            if (handler != null && composeGoneTask != null) {
                handler.removeCallbacks(composeGoneTask);
            }
        }

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastComposeTime >= 3000L) {
                sendComposeGone();
            }
        }
    }

}
