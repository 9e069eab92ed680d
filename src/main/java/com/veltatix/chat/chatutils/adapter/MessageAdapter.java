/*
 * Renders a chat conversation in a RecyclerView: each message's JSON body is parsed into a
 * MessageDetail, and a binder for its type fills the left (received) or right (sent) holder with
 * text, image, sticker, location, contact, file, audio, notification or call content. View-type
 * lookup, holder creation, date headers and sender names are handed to MessageAdapter2, which is
 * given the same message list through setMessages. The adapter also implements
 * MessageBindingCallbacks, so the image, sticker, audio and file helpers call back into it for
 * status icons, file sizes and transfer states. Every tap and long press goes to the
 * MessageActionListener when one is set. A single VoiceMessagePlayer is shared by all audio rows
 * and tracked by adapter position and message id.
 */
package com.veltatix.chat.chatutils.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.holder.AudioLeftViewHolder;
import com.veltatix.chat.adapters.holder.AudioRightViewHolder;
import com.veltatix.chat.adapters.holder.CallNotificationViewHolder;
import com.veltatix.chat.adapters.holder.ContactLeftViewHolder;
import com.veltatix.chat.adapters.holder.ContactRightViewHolder;
import com.veltatix.chat.adapters.holder.DateViewHolder;
import com.veltatix.chat.adapters.holder.FavouriteViewHolder;
import com.veltatix.chat.adapters.holder.FileLeftViewHolder;
import com.veltatix.chat.adapters.holder.FileRightViewHolder;
import com.veltatix.chat.adapters.holder.ImageLeftViewHolder;
import com.veltatix.chat.adapters.holder.ImageRightViewHolder;
import com.veltatix.chat.adapters.holder.LinkPreviewViewHolder;
import com.veltatix.chat.adapters.holder.LocationLeftViewHolder;
import com.veltatix.chat.adapters.holder.LocationRightViewHolder;
import com.veltatix.chat.adapters.holder.NotificationViewHolder;
import com.veltatix.chat.adapters.holder.StickerLeftViewHolder;
import com.veltatix.chat.adapters.holder.StickerRightViewHolder;
import com.veltatix.chat.adapters.holder.TxtLeftViewHolder;
import com.veltatix.chat.adapters.holder.TxtRightViewHolder;
import com.veltatix.chat.adapters.message.AudioAdapterHelper;
import com.veltatix.chat.adapters.message.FileAdapterHelper;
import com.veltatix.chat.adapters.message.ImageAdapterHelper;
import com.veltatix.chat.adapters.message.MessageBindingCallbacks;
import com.veltatix.chat.adapters.message.StickerAdapterHelper;
import com.veltatix.chat.binders.AudioBubbleBinder;
import com.veltatix.chat.binders.ContactBubbleBinder;
import com.veltatix.chat.binders.FileBubbleBinder;
import com.veltatix.chat.binders.ImageBubbleBinder;
import com.veltatix.chat.binders.LocationBubbleBinder;
import com.veltatix.chat.binders.StickerBubbleBinder;
import com.veltatix.chat.binders.TxtBubbleBinder;
import com.veltatix.chat.listeners.MessageActionListener;
import com.veltatix.chat.utils.BubbleBackgroundFactory;
import com.veltatix.chat.utils.MessageFactory;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.utils.VoiceMessagePlayer;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.models.LinkPreviewMessage;
import com.weldania.models.LocationMessage;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.DateTimeFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Each private binder below runs the same sequence: format the time, fill the bubble content,
 * apply favourite and status markers, attach tap and long-press listeners, then highlight the row
 * if it is selected.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageBindingCallbacks {
    private Context context;
    /**
     * Formats the numeric message time string for every bubble type.
     */
    private DateTimeFormatter chatUtils;
    /**
     * Used only for highlightRow, which is given selectedIds so the row can be marked when its
     * message is selected.
     */
    private ChatUtils viewUtils;
    /**
     * Supplies displayDuration for updateProgressLabel.
     */
    private MessageFactory chatTextHelper;
    /**
     * Sets the coloured or gray status icon from a message status.
     */
    private MessageHelper statusIconHelper;
    private ImageAdapterHelper imageBinder;
    private StickerAdapterHelper stickerBinder;
    private AudioAdapterHelper audioBinder;
    private FileAdapterHelper fileBinder;
    private BubbleBackgroundFactory bubbleFactory;
    /**
     * Compared with "groupchat" to decide whether sender names are bound on received rows.
     */
    private String chatType;
    /**
     * Passed to every highlightRow call. It stays null until setSelectedMessageIds is called.
     */
    private List<String> selectedIds;
    /**
     * The same list instance is handed to viewFactory, so view types and bindings read the same
     * positions.
     */
    private List<Message> messages;
    /**
     * One player shared by all audio rows. Its position is the row that owns playback, and the
     * code treats -1 as no row.
     */
    private VoiceMessagePlayer audioPlayer;
    private MessageActionListener listener;
    private LayoutInflater inflater;
    private MessageAdapter2 viewFactory;
    private Gson gson;
    /**
     * Parsed body of the message currently being bound. onBindViewHolder sets it before calling a
     * binder, and the binders read this field instead of taking it as a parameter, so it is only
     * meaningful during that bind.
     */
    private MessageDetail currentDetail;
    /**
     * Set when the row at the player's position is bound or attached, and cleared when that row
     * detaches. While it is true, binding other rows does not move the player's bound position.
     */
    private boolean autoPlayPending = false;
    /**
     * Id of the message whose playback was last started. It is used to find the message's index
     * again after the list shifts.
     */
    private String playingMid;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds all helpers once. The image, sticker, audio and file helpers receive this adapter as
     * their MessageBindingCallbacks, and MessageAdapter2 shares this adapter's inflater and Gson
     * instance.
     */
    public MessageAdapter(Context context, String chatType) {
        this.context = context;
        this.audioPlayer = new VoiceMessagePlayer(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gson = new GsonBuilder().create();
        this.viewFactory = new MessageAdapter2(inflater, gson);
        this.chatType = chatType;
        this.chatUtils = new DateTimeFormatter();
        this.viewUtils = new ChatUtils();
        this.chatTextHelper = new MessageFactory();
        this.statusIconHelper = new MessageHelper();
        this.imageBinder = new ImageAdapterHelper(context, this);
        this.stickerBinder = new StickerAdapterHelper(context, this);
        this.audioBinder = new AudioAdapterHelper(this);
        this.fileBinder = new FileAdapterHelper(this);
        this.bubbleFactory = new BubbleBackgroundFactory(context);
    }

    /**
     * Swaps the list reference both here and in viewFactory. No notify call is made, so the redraw
     * must be triggered separately.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        viewFactory.setMessages(messages);
    }

    /**
     * Coloured status icon; sent location bubbles use it.
     */
    @Override
    public void showMessageStatus(Message message, ImageView view) {
        statusIconHelper.setStatusIcon(view, message.getStatus());
    }

    /**
     * Passes the given string to the gray icon helper as the status.
     */
    @Override
    public void showStatus(ImageView view, String path) { statusIconHelper.setStatusIconGray(view, path); }

    /**
     * Gray counterpart of showMessageStatus; sent contact bubbles use it.
     */
    @Override
    public void showRetryStatus(Message message, ImageView view) { statusIconHelper.setStatusIconGray(view, message.getStatus()); }

    @Override
    public void updateProgressLabel(TextView textView, int position, Message message, ImageView statusIcon) {
        chatTextHelper.displayDuration(context, textView, position, message, statusIcon);
    }

    /**
     * Parses the size string as bytes and shows it in KB, or in MB once it reaches 1024 KB.
     * Integer division truncates: "1500" gives 1 KB, and "2097152" gives 2048 KB, which becomes 2
     * MB. Nothing changes when the string is empty or the container is not visible.
     */
    @Override
    public void showFileSize(String size, View container, TextView sizeText) {
        if (!size.isEmpty() && container.getVisibility() == View.VISIBLE) {
            String unit = context.getString(R.string.title_kb);
            int value = 0;
            // A size of "0" skips parsing and shows 0 KB.
            if (!size.equalsIgnoreCase(String.valueOf(0)))
                value = Integer.parseInt(size) / 1024;
            if (value >= 1024) {
                value /= 1024;
                unit = context.getString(R.string.title_mb);
            }
            sizeText.setText(String.valueOf(value + " " + unit));
        }
    }

    /**
     * Sets a media bubble's duration text, progress bar, download button and play icon from a
     * transfer state code. Codes outside 0 to 5 leave every view as it was.
     */
    @Override
    public void updateTransferState(TextView txtChildDuration, View viewChild, ProgressBar progressbar, int state, Message message, ImageView imageViewPlay, ImageView downloadChild) {
        // Parsed with a new Gson. The result is only read by the 2 and 4 branch, to decide whether
        // the play icon shows.
        MessageDetail detail = new Gson().fromJson(message.getMsgBody(), MessageDetail.class);
        switch (state) {
            // Code 0 shows the duration text and lets resetMediaView handle the progress bar and
            // download button.
            case 0:
                txtChildDuration.setVisibility(View.VISIBLE);
                viewFactory.resetMediaView(progressbar, downloadChild);
                break;
            // Codes 1 and 3 show both the progress bar and the download button. They hide the
            // duration text, or viewChild when there is no duration text.
            case 1:
            case 3:
                progressbar.setVisibility(View.VISIBLE);
                downloadChild.setVisibility(View.VISIBLE);
                hideFirstOrSecond(txtChildDuration, viewChild);
                break;
            // Codes 2 and 4 reset the media views. The play icon is shown only when the body's
            // message type equals "video", ignoring case.
            case 2:
            case 4:
                viewFactory.resetMediaView(progressbar, downloadChild);
                if (detail.getMessageType().equalsIgnoreCase("video"))
                    imageViewPlay.setVisibility(View.VISIBLE);
                hideFirstOrSecond(txtChildDuration, viewChild);
                break;
            // Code 5 resets the media views and makes viewChild visible.
            case 5:
                viewFactory.resetMediaView(progressbar, downloadChild);
                viewChild.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Type codes come from MessageAdapter2. onBindViewHolder expects each pair 1/8, 2/9, 3/10,
     * 4/11, 5/12, 6/13 and 14/15 to share a binder, and uses 7 and 20 for notification and call
     * rows.
     */
    @Override
    public int getItemViewType(int position) {
        return viewFactory.getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewFactory.createViewHolder(parent, viewType);
    }

    /**
     * The whole bind is wrapped, so an exception in any step is logged and the steps after it in
     * this bind are skipped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            Logger2.logDebug("Position of item" , String.valueOf(position));
            // Every holder goes to viewFactory.bindMessage as a DateViewHolder before any
            // type-specific binding. A holder of another class fails the cast, and the exception
            // ends this bind.
            viewFactory.bindMessage((DateViewHolder) viewHolder, position);
            Message message = messages.get(position);
            // Must be parsed before the switch, because every binder reads currentDetail.
            currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
            // Each case pair goes to one binder, which picks the sent or received holder class
            // from message.getIsSender(). The group sender name is always bound first.
            switch (viewHolder.getItemViewType()) {
                case 1:
                case 8:
                    bindGroupSenderName(viewHolder, message, position);
                    bindTextMessage(viewHolder, message, position);
                    break;
                case 2:
                case 9:
                    bindGroupSenderName(viewHolder, message, position);
                    bindImageMessage(viewHolder, message, position);
                    break;
                case 3:
                case 10:
                    bindGroupSenderName(viewHolder, message, position);
                    bindLocationMessage(viewHolder ,message, currentDetail, position);
                    break;
                case 4:
                case 11:
                    bindGroupSenderName(viewHolder, message, position);
                    bindAudioMessageView(viewHolder, message, position);
                    break;
                case 5:
                case 12:
                    bindGroupSenderName(viewHolder, message, position);
                    bindContactMessage(viewHolder ,message, currentDetail, position);
                    break;
                case 6:
                case 13:
                    bindGroupSenderName(viewHolder, message, position);
                    bindFileMessage(viewHolder ,message, position);
                    break;
                case 14:
                case 15:
                    bindGroupSenderName(viewHolder, message, position);
                    bindStickerMessage(viewHolder ,message, position);
                    break;
                // All other types go here, including 7 and 20.
                default:
                    dispatchSystemMessage(viewHolder, currentDetail);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Sent and received text rows follow the same steps: time, favourite marker, recall text or
     * normal text with links and a link preview, bubble binder, tap listeners and selection
     * highlight. The reply layout chosen in the branch gets its listeners last.
     */
    private void bindTextMessage(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        try {
            String text = currentDetail.getMessage();
            String timeStamp = message.getMsgTime();
            // A null time string stays null and is still set as the label text.
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            // The favourite marker is updated before the branch, so it applies to both holder
            // classes.
            new TxtBubbleBinder().updateFavourite(viewHolder, message);
            RelativeLayout ripple;
            if (message.getIsSender()) {
                TxtRightViewHolder right = (TxtRightViewHolder) viewHolder;
                right.getTxtChatTime().setText(timeStamp);
                right.getTxtChatTime().setVisibility(View.VISIBLE);
                // The colour is set on every bind because a reused holder may have shown a
                // recalled message, which sets a different colour.
                right.getTxtChatSender().setTextColor(context.getResources().getColor(R.color.color_white));
                // getIsRecall is a boxed Boolean, so null counts as not recalled.
                if (message.getIsRecall() != null && message.getIsRecall())
                    bindRecalledText(message, null, right);
                else {
                    // Undoes what bindRecalledText changes (status icon, recall image, italic
                    // font), because this holder may have shown a recalled message before.
                    right.getImgChatStatus().setVisibility(View.VISIBLE);
                    right.getSentRecallImage().setVisibility(View.GONE);
                    right.getTxtChatSender().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    // The chat_text resource is appended to the message, and setTextKeepState
                    // keeps the TextView's selection state while the text is replaced.
                    right.getTxtChatSender().setTextKeepState(appendChatText(text));
                    // Linkify runs after the text is set, so it scans the final text including the
                    // appended suffix.
                    Linkify.addLinks(right.getTxtChatSender(), Linkify.ALL);
                    statusIconHelper.setStatusIconGray(right.getImgChatStatus(), message.getStatus());
                    bindLinkPreview(message, right, position);
                    new TxtBubbleBinder().bindRight(right, message,
                            context);
                }
                bindSentBubbleTapActions(right.getViewSender(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                // This layout gets its listeners after the branch, in bindTextReplyTapActions.
                ripple = right.getSentReplyLayout();
            } else {
                TxtLeftViewHolder left = (TxtLeftViewHolder) viewHolder;
                left.getTxtChatRevTime().setText(timeStamp);
                left.getTxtChatRevTime().setVisibility(View.VISIBLE);
                left.getTxtChatReceiver().setTextColor(context.getResources().getColor(R.color.color_black));
                if (message.getIsRecall() != null && message.getIsRecall())
                    bindRecalledText(message, left, null);
                else {
                    left.getReceivedRecallImage().setVisibility(View.GONE);
                    left.getTxtChatReceiver().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    left.getTxtChatReceiver().setTextKeepState(appendChatText(text));
                    Linkify.addLinks(left.getTxtChatReceiver(), Linkify.ALL);
                    bindLinkPreview(message, left, position);
                    new TxtBubbleBinder().bindLeft(left, message,
                            context);
                }
                bindReceivedBubbleTapActions(left.getViewReceiver(), message, position);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                ripple = left.getReceivedReplyLayout();
            }
            bindTextReplyTapActions(ripple, message, position);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * The thumbnail and local path become empty strings when absent, and hideControls runs on the
     * holder before either side is filled. Sent rows then get retry, cancel and carbon-download
     * listeners; received rows get download and cancel listeners.
     */
    private void bindImageMessage(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        try {
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            // Throws when the body has no media object; the catch below logs it.
            String thumb = AppUtils.nullToEmpty(currentDetail.getMedia().getThumbImage());
            String localPath = AppUtils.nullToEmpty(currentDetail.getMedia().getLocalPath());
            imageBinder.hideControls(viewHolder, message);
            if (message.getIsSender()) {
                ImageRightViewHolder right = (ImageRightViewHolder) viewHolder;
                imageBinder.bindRightImage(message, right, localPath, timeStamp,
                        thumb);
                new ImageBubbleBinder().bindRight(right, message, context,
                        currentDetail);
                bindSentBubbleTapActions(right.getImageSenderImg(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                bindImageReplyTapActions(right.getSentReplyLayout(), message, position);
                bindUploadControls(right.getTxtRetry(), right.getCancelUpload(),
                        message, right.getViewSentCarbonDownload());
            } else {
                ImageLeftViewHolder left = (ImageLeftViewHolder) viewHolder;
                imageBinder.bindLeftImage(message, left, localPath, timeStamp,
                        thumb);
                new ImageBubbleBinder().bindLeft(left, message, context);
                bindReceivedBubbleTapActions(left.getImgRevImage(), message, position);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                bindImageReplyTapActions(left.getReceivedReplyLayout(), message, position);
                bindDownloadControls(left.getViewDownload(), left.getCancelDownload(), message);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * The sticker URL is the media's file URL, or an empty string when it is absent. Both sides
     * then attach reply-area listeners through bindStickerReplyTapActions.
     */
    private void bindStickerMessage(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        try {
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            String url = AppUtils.nullToEmpty(currentDetail.getMedia().getFileUrl());
            RelativeLayout ripple;
            if (message.getIsSender()) {
                StickerRightViewHolder right = (StickerRightViewHolder) viewHolder;
                stickerBinder.bindRightSticker(message, right, url, timeStamp);
                new StickerBubbleBinder().bindRight(right, message, context,
                        currentDetail);
                bindSentBubbleTapActions(right.getStickerSender(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                ripple = right.getSentReplyLayout();
            } else {
                StickerLeftViewHolder left = (StickerLeftViewHolder) viewHolder;
                stickerBinder.bindLeftSticker(message, left, url, timeStamp);
                new StickerBubbleBinder().bindLeft(left, message, context);
                bindReceivedBubbleTapActions(left.getStickerRevImage(), message, position);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                ripple = left.getReceivedReplyLayout();
            }
            bindStickerReplyTapActions(ripple, message, position);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Builds the map image URL from the latitude and longitude, and MediaUtils.loadImage shows
     * ic_map_placeholder meanwhile. Only sent rows show a status icon.
     */
    private void bindLocationMessage(RecyclerView.ViewHolder viewHolder, Message message, MessageDetail messageDetail, int position) {
        try {
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            LocationMessage location = messageDetail.getLocation();
            String mapUrl = AppUtils.buildStaticMapUrl(location.getLatitude(), location.getLongitude());
            RelativeLayout ripple;
            if (message.getIsSender()) {
                LocationRightViewHolder right = (LocationRightViewHolder) viewHolder;
                MediaUtils.loadImage(context, mapUrl, right.getImageSendLocation(), R.drawable.ic_map_placeholder);
                showMessageStatus(message, right.getImgSenderStatus());
                right.getTxtSendTime().setText(timeStamp);
                // bubbleFactory.create() is called on every bind, so each time label gets its own
                // background.
                right.getDateTimeBgRight().setBackground(bubbleFactory.create());
                new LocationBubbleBinder().bindRight(right, message, context, messageDetail);
                bindSentBubbleTapActions(right.getImageSendLocation(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                ripple = right.getSentReplyLayout();
            } else {
                LocationLeftViewHolder left = (LocationLeftViewHolder) viewHolder;
                MediaUtils.loadImage(context, mapUrl, left.getImageReceiveLocation(), R.drawable.ic_map_placeholder);
                left.getTxtRevTime().setText(timeStamp);
                left.getDateTimeBgLeft().setBackground(bubbleFactory.create());
                new LocationBubbleBinder().bindLeft(left, message, context);
                bindReceivedBubbleTapActions(left.getImageReceiveLocation(), message, position);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                ripple = left.getReceivedReplyLayout();
            }
            bindLocationReplyTapActions(ripple, message, position);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * The contact name is read before anything else, so a body without contact data throws at once
     * and the catch logs it.
     */
    private void bindContactMessage(RecyclerView.ViewHolder viewHolder, Message message, MessageDetail messageDetail, int position) {
        try {
            String contactName = messageDetail.getContact().getName();
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            RelativeLayout ripple;
            if (message.getIsSender()) {
                ContactRightViewHolder right = (ContactRightViewHolder) viewHolder;
                right.getTxtSendTime().setText(timeStamp);
                right.getTxtSendName().setText(contactName);
                showRetryStatus(message, right.getImgSenderStatus());
                // getIsFavourite is a boxed Boolean. The star shows only for true, and null counts
                // as false.
                if (message.getIsFavourite() != null && message.getIsFavourite())
                    right.getStarredSentImage().setVisibility(View.VISIBLE);
                else
                    right.getStarredSentImage().setVisibility(View.GONE);
                right.getTxtSendTime().setText(timeStamp);
                right.getTxtSendName().setText(contactName);
                showRetryStatus(message, right.getImgSenderStatus());
                new ContactBubbleBinder().bindRight(right, message, context,
                        messageDetail);
                bindSentBubbleTapActions(right.getViewSender(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                ripple = right.getSentReplyLayout();
            } else {
                ContactLeftViewHolder left = (ContactLeftViewHolder) viewHolder;
                left.getTxtRevTime().setText(timeStamp);
                left.getTxtRevContact().setText(contactName);
                if (message.getIsFavourite() != null && message.getIsFavourite())
                    left.getStarredReceivedImage().setVisibility(View.VISIBLE);
                else
                    left.getStarredReceivedImage().setVisibility(View.GONE);
                new ContactBubbleBinder().bindLeft(left, message, context,
                        messageDetail);
                bindReceivedBubbleTapActions(left.getViewReceiver(), message, position);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                ripple = left.getReceivedReplyLayout();
            }
            bindContactReplyTapActions(ripple, message, position);
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Sent file rows set their progress and favourite star through bindFileRightProgress. Received
     * rows use fileBinder.bindLeftFile, then bindFileLeftProgress.
     */
    private void bindFileMessage(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        try {
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            new FileBubbleBinder().updateFavourite(viewHolder, message);
            if (message.getIsSender()) {
                FileRightViewHolder right = (FileRightViewHolder) viewHolder;
                bindFileRightProgress(right, message, timeStamp);
                bindSentBubbleTapActions(right.getViewSender(), message, position);
                viewUtils.highlightRow(right.getViewRowItem(), message, selectedIds, context);
                bindFileReplyTapActions(right.getSentReplyLayout(), message, position);
                bindUploadControls(right.getViewRetry(), right.getCancelUpload(),
                        message, right.getSentCarbonFileDownload());
            } else {
                FileLeftViewHolder left = (FileLeftViewHolder) viewHolder;
                fileBinder.bindLeftFile(left, timeStamp, message);
                bindFileLeftProgress(left, message);
                bindReceivedBubbleTapActions(left.getViewReceiver(), message, position);
                new FileBubbleBinder().bindLeft(left, message, context,
                        currentDetail);
                viewUtils.highlightRow(left.getViewRowItem(), message, selectedIds, context);
                bindFileReplyTapActions(left.getReceivedReplyLayout(), message, position);
                bindDownloadControls(left.getViewDownload(), left.getCancelDownload(), message);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * localPath is read here and captured by the play button's click listener through
     * bindAudioPlayback, so a click plays the path known at bind time.
     */
    private void bindAudioMessageView(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        try {
            String timeStamp = message.getMsgTime();
            if (timeStamp != null) timeStamp = chatUtils.formatTime(context, Long.parseLong(timeStamp));
            String localPath = AppUtils.nullToEmpty(currentDetail.getMedia().getLocalPath());
            audioBinder.hideControls(viewHolder, message);
            if (message.getIsSender()) {
                AudioRightViewHolder right = (AudioRightViewHolder) viewHolder;
                audioBinder.bindRightAudio(right, timeStamp, message);
                new AudioBubbleBinder().bindRight(right, message, context,
                        currentDetail);
                bindAudioPlayback(message, position, localPath,
                        right.getImgSenderPlay(), right.getAudioSender(),
                        right.getTxtSendDuration(), right.getViewRowItem(),
                        right.getSentReplyLayout());
                bindUploadControls(right.getViewRetry(), right.getCancelUpload(),
                        message, right.getSentCarbonAudioDownload());
            } else {
                AudioLeftViewHolder left = (AudioLeftViewHolder) viewHolder;
                audioBinder.bindLeftAudio(left, timeStamp, message);
                new AudioBubbleBinder().bindLeft(left, message, context,
                        currentDetail);
                bindAudioPlayback(message, position, localPath,
                        left.getImgRevPlay(), left.getAudioRev(),
                        left.getTxtRevDuration(), left.getViewRowItem(),
                        left.getReceivedReplyLayout());
                bindDownloadControls(left.getViewDownload(), left.getCancelDownload(), message);
            }
        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Casts to NotificationViewHolder and shows the body's message text.
     */
    private void bindNotificationText(RecyclerView.ViewHolder right, MessageDetail messageDetail) {
        NotificationViewHolder notification = (NotificationViewHolder) right;
        notification.getNotificationText().setText(messageDetail.getMessage());
    }

    /**
     * Sets the call text. When call data exists, answered calls get the normal background with
     * incoming or outgoing icons, and unanswered calls get the red background, white text and the
     * missing-call icon.
     */
    private void bindCallMessage(RecyclerView.ViewHolder right, MessageDetail messageDetail) {
        CallNotificationViewHolder callHolder = (CallNotificationViewHolder) right;
        callHolder.getCallNotificationText().setText(messageDetail.getMessage());
        // Without call data only the text is set, so background, colour and icon stay as the
        // holder last had them.
        if (messageDetail.getCall() != null) {
            // Any call type other than "audio" gets the video icons.
            boolean isAudioCall = messageDetail.getCall().getCallType().equals("audio");
            if (messageDetail.getCall().isAnswered()) {
                callHolder.getCallNotificationLayout().setBackground(context.getDrawable(R.drawable.rectangle_rounded_notification_message));
                callHolder.getCallNotificationText().setTextColor(context.getResources().getColor(R.color.date_time_text));
                // Any direction other than "incoming_call" gets the outgoing icons.
                if (messageDetail.getCall().getInOutType().equals("incoming_call")) {
                    callHolder.getCallTypeImage().setImageResource(isAudioCall ? R.drawable.ic_audio_incoming : R.drawable.ic_video_incoming);
                } else {
                    callHolder.getCallTypeImage().setImageResource(isAudioCall ? R.drawable.ic_audio_outgoing : R.drawable.ic_video_outgoing);
                }
            } else {
                callHolder.getCallNotificationLayout().setBackground(context.getDrawable(R.drawable.red_rectangle_rounded_notification_message));
                callHolder.getCallNotificationText().setTextColor(context.getResources().getColor(R.color.white));
                callHolder.getCallTypeImage().setImageResource(isAudioCall ? R.drawable.ic_audio_missing : R.drawable.ic_video_missing);
            }
        }
    }

    /**
     * Type 7 shows notification text and type 20 a call row. Any other type reaching here binds
     * nothing.
     */
    private void dispatchSystemMessage(RecyclerView.ViewHolder viewHolder, MessageDetail messageDetail) {
        if (viewHolder.getItemViewType() == 7) {
            bindNotificationText(viewHolder, messageDetail);
        } else {
            if (viewHolder.getItemViewType() == 20)
                bindCallMessage(viewHolder, messageDetail);
        }
    }

    // --- Media File Binding ---

    private void bindFileLeftProgress(FileLeftViewHolder left, Message message) {
        // The download state is turned into a string and parsed back to an int for
        // updateMediaState. Null is passed in the retry slot for received files.
        String currentStatus = AppUtils.nullToEmpty(String.valueOf(currentDetail.getMedia().getIsDownloaded()));
        if (!currentStatus.isEmpty())
            viewFactory.updateMediaState(left.getViewDownload(), null, left.getProgressRev(), Integer.parseInt(currentStatus),
                    left.getCancelDownload(), message.getMid());
    }

    /**
     * Binds the sent file bubble, its transfer state, its favourite star and the FileBubbleBinder,
     * in that order.
     */
    private void bindFileRightProgress(FileRightViewHolder right, Message message, String timeStamp) {
        fileBinder.bindRightFile(right, timeStamp, message);
        String uploadStatus = AppUtils.nullToEmpty(String.valueOf(currentDetail.getMedia().getIsUploading()));
        String downloadStatus = AppUtils.nullToEmpty(String.valueOf(currentDetail.getMedia().getIsDownloaded()));
        if (!uploadStatus.isEmpty()) {
            // Carbon copies take the download state and the carbon download view. Other sent files
            // take the upload state and no download view.
            if (message.getIsCarbon() != null && message.getIsCarbon())
                viewFactory.updateMediaState(right.getSentCarbonFileDownload(), right.getViewRetry(),
                        right.getProgressSend(), Integer.parseInt(downloadStatus),
                        right.getCancelUpload(), message.getMid());
            else
                viewFactory.updateMediaState(null, right.getViewRetry(),
                        right.getProgressSend(), Integer.parseInt(uploadStatus),
                        right.getCancelUpload(), message.getMid());
        }
        if (message.getIsFavourite() != null && message.getIsFavourite()) {
            right.getFileSentStarred().setVisibility(View.VISIBLE);
        } else {
            right.getFileSentStarred().setVisibility(View.GONE);
        }
        new FileBubbleBinder().bindRight(right, message, context,
                currentDetail);
    }

    /**
     * Attaches the play click first, then decides whether this row becomes the player's bound
     * position, and finally lets the player attach its views for this position.
     */
    private void bindAudioPlayback(Message message, int position, String localPath, ImageView playImage,
            SeekBar seekBar, TextView duration, View audioLayout, View ripple) {
        setupAudioClick(localPath, position, playImage, seekBar, duration, message);

        // Example: audio plays at position 4. Binding row 4 sets autoPlayPending and binds 4;
        // while it is pending, binding row 7 leaves the bound position at 4.
        if (audioPlayer.getPosition() != -1 && audioPlayer.getPosition() == position) {
            autoPlayPending = true;
            audioPlayer.setBoundPosition(position);
        } else if (!autoPlayPending) {
            audioPlayer.setBoundPosition(position);
        }

        audioPlayer.bind(playImage, seekBar, duration, position);
        viewUtils.highlightRow(audioLayout, message, selectedIds, context);
        bindAudioReplyTapActions(ripple, message, position);
    }

    public VoiceMessagePlayer getAudioPlayer() {
        return audioPlayer;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Before attaching the click, keeps the player's position tied to the playing message id, so
     * the position follows the message when other messages are inserted.
     */
    private void setupAudioClick(String audioPath, final int position, final ImageView playImage,
            final SeekBar audioSeekbar, final TextView txtDuration, Message message) {
        // With no player position nothing is playing, so the remembered id is dropped.
        if (audioPlayer.getPosition() == -1) {
            playingMid = null;
        }
        if (playingMid != null && audioPlayer.getPosition() != -1) {
            // Example: the playing message was at index 3 and two messages are inserted above it.
            // The reverse search finds it at 5, and the player position becomes 5. An id no longer
            // in the list gives 0.
            audioPlayer.setPosition(findMessageIndex(playingMid));
        }
        // The lambda captures this bind's position, path and views. A reused holder gets a new
        // listener on its next bind.
        playImage.setOnClickListener(v -> playAudioMessage(position, message, audioPath, playImage, audioSeekbar, txtDuration, v));
    }

    /**
     * Releases the player when a different row holds it. Then it sets the source, seek bar,
     * duration view and both positions before load, so load runs with this row's views.
     */
    private void playAudioMessage(final int position, Message message, String audioPath, final ImageView playImage, final SeekBar seekBar,
            final TextView txtDuration, View v) {
        // Tapping the row that already holds the player skips release and only configures the
        // player again.
        if (audioPlayer.getPosition() != -1 && position != audioPlayer.getPosition()) {
            audioPlayer.release();
        }
        this.playingMid = message.getMid();
        audioPlayer.setAudioSource(audioPath, playImage);
        audioPlayer.setSeekBar(seekBar);
        audioPlayer.setDurationView(txtDuration);
        audioPlayer.setPosition(position);
        audioPlayer.setBoundPosition(position);
        audioPlayer.load();
    }

    /**
     * Exactly one holder argument is non-null, chosen by getIsSender. The recall text comes from a
     * string resource in italic, and the reply and link-preview areas are hidden.
     */
    private void bindRecalledText(Message message, TxtLeftViewHolder left, TxtRightViewHolder right) {
        if (message.getIsSender()) {
            right.getSentRecallImage().setVisibility(View.VISIBLE);
            right.getImgChatStatus().setVisibility(View.GONE);
            right.getSentReplyLayout().setVisibility(View.GONE);
            right.getLinkPreviewView().setVisibility(View.GONE);
            right.getTxtChatSender().setTextColor(context.getResources().getColor(R.color.white));
            right.getTxtChatSender().setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            right.getTxtChatSender().setTextKeepState(appendChatText(context.getString(R.string.single_chat_sender_recall)));
        } else {
            left.getReceivedReplyLayout().setVisibility(View.GONE);
            left.getLinkPreviewView().setVisibility(View.GONE);
            left.getReceivedRecallImage().setVisibility(View.VISIBLE);
            left.getTxtChatReceiver().setTextColor(context.getResources().getColor(R.color.color_dark_gray));
            left.getTxtChatReceiver().setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            left.getTxtChatReceiver().setTextKeepState(appendChatText(context.getString(R.string.single_chat_receiver_recall)));
        }
    }

    /**
     * Sender names are bound only in group chats.
     */
    private void bindGroupSenderName(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        if ("groupchat".equals(chatType)) {
            bindGroupSenderHolder(viewHolder, message, position);
        }
    }

    private void onFileReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, as with every long-press handler here.
     */
    private boolean onFileReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    /**
     * Audio reply area: tap forwards a reply click, and long press selects the message.
     */
    private void bindAudioReplyTapActions(View view, Message message, int position) {
        view.setOnClickListener(v -> onAudioReplyClicked(message, v));
        view.setOnLongClickListener(v -> onAudioReplyLongPressed(message, position, v));
    }

    private void onAudioReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private boolean onAudioReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private void bindFileReplyTapActions(View v, Message message, int position) {
        v.setOnClickListener(clicked -> onFileReplyClicked(message, clicked));
        v.setOnLongClickListener(longClicked -> onFileReplyLongPressed(message, position, longClicked));
    }

    /**
     * Received media rows: download and cancel. Cancel also stops the transfer through
     * MobileApplication, but only when a listener is set.
     */
    private void bindDownloadControls(View downloadView, View cancelView, Message message) {
        downloadView.setOnClickListener(v -> onDownloadClicked(message, v));
        cancelView.setOnClickListener(v -> onCancelDownloadClicked(message, v));
    }

    /**
     * Sent media rows: retry, cancel, and carbon download, which starts a download exactly like
     * the received download button.
     */
    private void bindUploadControls(View retryView, View cancelView, Message message, View carbonDownloadView) {
        retryView.setOnClickListener(v -> onRetryUploadClicked(message, v));
        cancelView.setOnClickListener(v -> onCancelUploadClicked(message, v));
        carbonDownloadView.setOnClickListener(v -> onCarbonDownloadClicked(message, v));
    }

    private void bindImageReplyTapActions(View items, Message message, int position) {
        items.setOnClickListener(v -> onImageReplyClicked(message, v));
        items.setOnLongClickListener(v -> onImageReplyLongPressed(message, position, v));
    }

    private void bindStickerReplyTapActions(View ripple, Message message, int position) {
        ripple.setOnClickListener(v -> onStickerReplyClicked(message, v));
        ripple.setOnLongClickListener(v -> onStickerReplyLongPressed(message, position, v));
    }

    private void bindTextReplyTapActions(View ripple, Message message, int position) {
        ripple.setOnClickListener(v -> onTextReplyClicked(message, v));
        // The text reply area's long press goes through onLinkLongPressed, which selects the
        // message like the other reply areas do.
        ripple.setOnLongClickListener(v -> onLinkLongPressed(message, position, v));
    }

    /**
     * A tap passes the preview's final URL, not the canonical URL shown in the label.
     */
    private void bindLinkTapAndLongPress(View linkView, String url, Message message, int position) {
        linkView.setOnClickListener(v -> onLinkPreviewClicked(url, message, position, v));
        linkView.setOnLongClickListener(v -> onLinkLongPressed(message, position, v));
    }

    /**
     * Sent bubbles report taps as onMessageClicked and long presses as onMessageSelected.
     */
    private void bindSentBubbleTapActions(View imageView, Message message, int position) {
        imageView.setOnClickListener(v -> onSentBubbleClicked(message, position, v));
        imageView.setOnLongClickListener(v -> onSentBubbleLongPressed(message, position, v));
    }

    private void bindLocationReplyTapActions(View ripple, Message message, int position) {
        ripple.setOnClickListener(v -> onLocationReplyClicked(message, v));
        ripple.setOnLongClickListener(v -> onLocationReplyLongPressed(message, position, v));
    }

    private void bindContactReplyTapActions(View ripple, Message message, int position) {
        ripple.setOnClickListener(v -> onContactReplyClicked(message, v));
        ripple.setOnLongClickListener(v -> onContactReplyLongPressed(message, position, v));
    }

    /**
     * Received bubbles report taps as onMessageRowClicked and long presses as
     * onMessageLongPressed.
     */
    private void bindReceivedBubbleTapActions(View imageView, Message message, int position) {
        imageView.setOnClickListener(v -> onReceivedBubbleClicked(message, position, v));
        imageView.setOnLongClickListener(v -> onReceivedBubbleLongPressed(message, position, v));
    }

    private void onDownloadClicked(Message message, View v) {
        if (listener != null) {
            listener.onDownloadStart(message);
        }
    }

    /**
     * The transfer is cancelled and the listener told only when a listener exists. Without one,
     * the tap does nothing.
     */
    private void onCancelDownloadClicked(Message message, View v) {
        if (listener != null) {
            MobileApplication.getInstance().cancelMediaTransfer(message.getMid());
            listener.onDownloadCancel(message);
        }
    }

    private void onRetryUploadClicked(Message message, View v) {
        if (listener != null) {
            listener.onUploadRetry(message);
        }
    }

    /**
     * Same rule as the download cancel: no listener means the upload keeps running.
     */
    private void onCancelUploadClicked(Message message, View v) {
        if (listener != null) {
            MobileApplication.getInstance().cancelMediaTransfer(message.getMid());
            listener.onUploadCancel(message);
        }
    }

    private void onCarbonDownloadClicked(Message message, View v) {
        if (listener != null) {
            listener.onDownloadStart(message);
        }
    }

    private boolean onSentBubbleLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private boolean onStickerReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private void onStickerReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private void onTextReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private void onLinkPreviewClicked(String url, Message message, int position, View v) {
        if (listener != null) {
            listener.onLinkClicked(url, message, position);
        }
    }

    private boolean onLinkLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private void onImageReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private boolean onImageReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    /**
     * The only long press routed to onMessageLongPressed; sent bubbles and all reply areas use
     * onMessageSelected.
     */
    private boolean onReceivedBubbleLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageLongPressed(message, position);
        }
        return false;
    }

    private void onContactReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private boolean onContactReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private void onLocationReplyClicked(Message message, View v) {
        if (listener != null) {
            listener.onReplyClicked(message);
        }
    }

    private boolean onLocationReplyLongPressed(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageSelected(message, position);
        }
        return false;
    }

    private void onSentBubbleClicked(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageClicked(message, position);
        }
    }

    private void onReceivedBubbleClicked(Message message, int position, View v) {
        if (listener != null) {
            listener.onMessageRowClicked(message, position);
        }
    }

    /**
     * In group chats every type is cast to FavouriteViewHolder here. Only received messages get a
     * sender name from viewFactory.
     */
    private void bindGroupSenderHolder(RecyclerView.ViewHolder viewHolder, Message message, int position) {
        FavouriteViewHolder favouriteViewHolder = (FavouriteViewHolder) viewHolder;
        if (!message.getIsSender()) {
            viewFactory.bindSenderName(favouriteViewHolder, position);
        }
    }

    /**
     * Hides the duration text when it exists. The other view is hidden only when the duration text
     * is null.
     */
    private void hideFirstOrSecond(TextView txtChildDuration, View downloadChild) {
        if (txtChildDuration != null) {
            txtChildDuration.setVisibility(View.GONE);
        } else {
            downloadChild.setVisibility(View.GONE);
        }
    }

    /**
     * Until this is called, every tap and long-press handler does nothing.
     */
    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * setMessages must be called before the RecyclerView asks for the count, because messages
     * starts null.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setSelectedMessageIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Replaces the entry in the list shared with viewFactory. No notify call is made here.
     */
    public void replaceMessageAt(Message message, int position) {
        this.messages.set(position, message);
    }

    /**
     * The suffix is the chat_text string resource. It is appended to both normal and recalled
     * text.
     */
    private String appendChatText(String message) {
        String sentFrom = context.getString(R.string.chat_text);
        return message + sentFrom;
    }

    /**
     * Searches from the end, so the last message with the id wins. Returns 0 when no message
     * matches.
     */
    private int findMessageIndex(String mid) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMid().equals(mid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the preview only when currentDetail has one, and hides it otherwise so a reused holder
     * does not keep an earlier preview.
     */
    private void bindLinkPreview(Message message, LinkPreviewViewHolder linkHolder, final int position) {
        if (currentDetail.getLinkPreview() != null) {
            LinkPreviewMessage link = currentDetail.getLinkPreview();
            linkHolder.getLinkPreviewView().setVisibility(View.VISIBLE);
            // With a quoted reply, the preview gets a plain background and a small top margin.
            if (!TextUtils.isEmpty(message.getReplyTo())) {
                linkHolder.getLinkPreviewView().setBackgroundResource(R.color.white);
                setMarginsDp(linkHolder.getLinkPreviewView(), 0, 5, 0, 0);
            } else {
                linkHolder.getLinkPreviewView().setBackgroundResource(R.drawable.background_reply_receiver);
                setMarginsDp(linkHolder.getLinkPreviewView(), 0, 0, 0, 0);
            }
            MediaUtils.loadImageWithDrawable(context, link.getLink_preview_image(),
                    linkHolder.getLinkPreviewImage(), null);
            // The title, canonical URL and description are set without null checks, so missing
            // fields are passed straight to setText.
            linkHolder.getLinkPreviewTitle().setText(link.getLink_preview_title());
            linkHolder.getLinkPreviewUrl().setText(link.getLink_preview_canonical_url());
            linkHolder.getLinkPreviewDescription().setText(link.getLink_preview_description());
            bindLinkTapAndLongPress(linkHolder.getLinkPreviewView(), link.getLink_preview_final_url(), message, position);
        } else {
            linkHolder.getLinkPreviewView().setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, top 5 gives 5 × 2 + 0.5 = 10.5, which
     * becomes 10 px; at density 1.5 it gives 8 px.
     */
    private void setMarginsDp(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            float scale = context.getResources().getDisplayMetrics().density;
            int dpLeft = (int) (left * scale + 0.5f);
            int dpTop = (int) (top * scale + 0.5f);
            int dpRight = (int) (right * scale + 0.5f);
            int dpBottom = (int) (bottom * scale + 0.5f);
            p.setMargins(dpLeft, dpTop, dpRight, dpBottom);
            view.requestLayout();
        }
    }

    /**
     * When the holder at the player's position comes back on screen, autoPlayPending is set. That
     * pins the bound position the next time bindAudioPlayback runs.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (audioPlayer.getPosition() == holder.getAdapterPosition()) {
            autoPlayPending = true;
        }
    }

    /**
     * Resets only when a MediaPlayer exists and is playing. A paused or missing player is left as
     * it is.
     */
    public void stopAudioPlayback() {
        if (audioPlayer.getMediaPlayer() != null && audioPlayer.getMediaPlayer().isPlaying()) {
            audioPlayer.resetState();
        }
    }

    /**
     * Clearing the flag when the playing row leaves the screen lets later binds move the bound
     * position again.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (audioPlayer.getPosition() == holder.getAdapterPosition()) {
            autoPlayPending = false;
        }
    }

}
