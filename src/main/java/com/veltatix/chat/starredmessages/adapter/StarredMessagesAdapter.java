/*
 * Shows a list of starred chat messages in a RecyclerView, drawing each row as an incoming (left)
 * or outgoing (right) bubble for text, image, location, audio, contact or file content. The
 * view-type lookup and holder creation go to viewFactory, which gets the same message list through
 * setMessages. onBindViewHolder picks a bind method from the holder's view type, and each bind
 * method reads the row's Message and its parsed MessageDetail. The image, audio and file binder
 * helpers call back into this adapter through MessageBindingCallbacks for status icons, durations,
 * transfer states and file sizes. Row and button clicks go to the MessageActionListener set by
 * setListener, and each is ignored while no listener is set.
 */
package com.veltatix.chat.starredmessages.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.message.AudioAdapterHelper;
import com.veltatix.chat.adapters.message.FileAdapterHelper;
import com.veltatix.chat.adapters.message.ImageAdapterHelper;
import com.veltatix.chat.adapters.message.MessageBindingCallbacks;
import com.veltatix.chat.adapters.holder.AudioLeftViewHolder;
import com.veltatix.chat.adapters.holder.AudioRightViewHolder;
import com.veltatix.chat.adapters.holder.ContactLeftViewHolder;
import com.veltatix.chat.adapters.holder.ContactRightViewHolder;
import com.veltatix.chat.adapters.holder.FileLeftViewHolder;
import com.veltatix.chat.adapters.holder.FileRightViewHolder;
import com.veltatix.chat.adapters.holder.ImageLeftViewHolder;
import com.veltatix.chat.adapters.holder.ImageRightViewHolder;
import com.veltatix.chat.adapters.holder.LocationLeftViewHolder;
import com.veltatix.chat.adapters.holder.LocationRightViewHolder;
import com.veltatix.chat.adapters.holder.TxtLeftViewHolder;
import com.veltatix.chat.adapters.holder.TxtRightViewHolder;
import com.veltatix.chat.adapters.holder.FavouriteViewHolder;
import com.veltatix.chat.listeners.MessageActionListener;
import com.veltatix.chat.utils.VoiceMessagePlayer;
import com.veltatix.chat.utils.MessageFactory;
import com.veltatix.chat.utils.BubbleBackgroundFactory;
import com.veltatix.chat.utils.MessageHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.LocationMessage;
import com.weldania.models.MessageDetail;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.AppUtils;
import com.weldania.utils.DateTimeFormatter;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class StarredMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MessageBindingCallbacks {

    /**
     * Used for string resources, time formatting, image loading and row highlighting.
     */
    private Context context;
    /**
     * The single audio player shared by every audio row, so only one position can be loaded at a
     * time.
     */
    private VoiceMessagePlayer audioPlayer;
    /**
     * Builds the view holders, answers getItemViewType, fills in the common row info and sets
     * media progress views.
     */
    private StarredMessagesAdapter2 viewFactory;
    private Gson gson;
    private LayoutInflater inflater;
    private DateTimeFormatter timeFormatter;
    private MessageActionListener listener;
    private MessageFactory mediaHelper;
    private MessageHelper statusHelper;
    private ChatUtils selectionHelper;
    /**
     * Ids of the rows that are currently selected. It is passed to highlightRow on every bind, so
     * a change takes effect only when rows are bound again.
     */
    private List<String> selectedIds;
    private ImageAdapterHelper imageBinder;
    private AudioAdapterHelper audioBinder;
    private FileAdapterHelper fileBinder;
    private Drawable placeholderDrawable;
    /**
     * Shared between calls: onBindViewHolder sets it for text, location and contact rows just
     * before binding them. bindTextMessage reads it instead of parsing the body, so it depends on
     * that assignment coming first.
     */
    private MessageDetail currentDetail;
    /**
     * Stays null until setMessages is called, and getItemCount dereferences it.
     */
    private List<Message> messages;


    /**
     * Builds all the helpers once per adapter. The image, audio and file binders get this adapter
     * as their callback target.
     */
    public StarredMessagesAdapter(Context ctx) {
        this.context = ctx;
        this.audioPlayer = new VoiceMessagePlayer(ctx);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gson = new GsonBuilder().create();
        viewFactory = new StarredMessagesAdapter2(inflater, gson);
        timeFormatter = new DateTimeFormatter();
        selectionHelper = new ChatUtils();

        mediaHelper = new MessageFactory();
        statusHelper = new MessageHelper();
        this.context = ctx;
        imageBinder = new ImageAdapterHelper(context, this);
        audioBinder = new AudioAdapterHelper(this);
        fileBinder = new FileAdapterHelper(this);
        // The bubble background is created once here and the same Drawable is reused as the time
        // background on every location row.
        BubbleBackgroundFactory bgFactory = new BubbleBackgroundFactory(ctx);
        placeholderDrawable = bgFactory.create();

    }

    /**
     * Appends the chat_text string resource directly after the raw message text, with no
     * separator, before the text is shown in a bubble.
     */
    private String appendChatText(String raw) {
        return raw + context.getString(R.string.chat_text);
    }

    /**
     * Starts playback for the audio row at pos. If the player is bound to some other position
     * (anything but -1), it is released first, so switching rows stops the old clip. It then
     * points the player at the new source and views, records pos so a later click can tell whether
     * the row changed, and loads.
     */
    private void playAudioMessage(int pos, String src, ImageView playBtn, SeekBar seek, TextView duration, View clickSource) {
        // Stop previous playback
        if (audioPlayer.getPosition() != -1 && pos != audioPlayer.getPosition()) {
            audioPlayer.release();
        }

        audioPlayer.setAudioSource(src, playBtn);
        audioPlayer.setSeekBar(seek);
        audioPlayer.setDurationView(duration);
        audioPlayer.setPosition(pos);
        audioPlayer.load();
    }

    /**
     * Fills a text bubble from currentDetail, which must already hold this message's parsed body.
     * Any exception, for example a missing detail or a non-numeric time, is logged, and the holder
     * keeps whatever the steps before the failure set.
     */
    private void bindTextMessage(RecyclerView.ViewHolder holder, Message msg, int pos) {
        try {
            String messageText = currentDetail.getMessage();
            String timestamp = msg.getMsgTime();

            // A null time is left null and set as the time text, while a non-numeric time throws
            // out of parseLong into the catch.
            if (timestamp != null) {
                timestamp = timeFormatter.formatTime(context, Long.parseLong(timestamp));
            }

            // The sender flag decides the holder class. A holder of the other class throws
            // ClassCastException, which is caught and logged below.
            if (msg.getIsSender()) {
                TxtRightViewHolder right = (TxtRightViewHolder) holder;

                // Starred rows always show the star, and outgoing text rows also force the time
                // and status icon visible.
                right.getImgStar().setVisibility(View.VISIBLE);
                right.getTxtChatTime().setVisibility(View.VISIBLE);
                right.getImgChatStatus().setVisibility(View.VISIBLE);

                right.getTxtChatTime().setText(timestamp);

                // Linkify runs after the text is set, because it adds links to the text the
                // TextView holds at that moment.
                right.getTxtChatSender().setTextKeepState(appendChatText(messageText));
                Linkify.addLinks(right.getTxtChatSender(), Linkify.ALL);

                // Outgoing text rows use the gray status icon, while location rows use
                // showMessageStatus, the non-gray variant.
                statusHelper.setStatusIconGray(right.getImgChatStatus(), msg.getStatus());
                setItemListeners(right.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(right.getViewRowItem(), msg, selectedIds, context);

            } else {
                TxtLeftViewHolder left = (TxtLeftViewHolder) holder;

                left.getImgReceivedStar().setVisibility(View.VISIBLE);

                left.getTxtChatReceiver().setTextKeepState(appendChatText(messageText));

                left.getTxtChatRevTime().setText(timestamp);
                Linkify.addLinks(left.getTxtChatReceiver(), Linkify.ALL);

                setItemListeners(left.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(left.getViewRowItem(), msg, selectedIds, context);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Draws a location bubble as a static map image built from the location's latitude and
     * longitude, with ic_map_placeholder as the fallback drawable. A null location or a bad time
     * fails into the catch and is logged.
     */
    private void bindLocationMessage(RecyclerView.ViewHolder holder, Message msg, MessageDetail detail, int pos) {
        try {
            String timestamp = msg.getMsgTime();
            if (timestamp != null) {
                timestamp = timeFormatter.formatTime(context, Long.parseLong(timestamp));
            }

            LocationMessage loc = detail.getLocation();

            String mapUrl = AppUtils.buildStaticMapUrl(loc.getLatitude(), loc.getLongitude());

            if (msg.getIsSender()) {
                LocationRightViewHolder right = (LocationRightViewHolder) holder;

                right.getTxtSendTime().setText(timestamp);
                MediaUtils.loadImage(context, mapUrl, right.getImageSendLocation(), R.drawable.ic_map_placeholder);

                showMessageStatus(msg, right.getImgSenderStatus());
                right.getDateTimeBgRight().setBackground(placeholderDrawable);

                setItemListeners(right.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(right.getViewRowItem(), msg, selectedIds, context);

            } else {
                LocationLeftViewHolder left = (LocationLeftViewHolder) holder;

                MediaUtils.loadImage(context, mapUrl, left.getImageReceiveLocation(), R.drawable.ic_map_placeholder);
                left.getTxtRevTime().setText(timestamp);
                left.getDateTimeBgLeft().setBackground(placeholderDrawable);

                setItemListeners(left.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(left.getViewRowItem(), msg, selectedIds, context);
            }

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Wires the transfer buttons for one direction. Incoming rows get download and
     * cancel-download; outgoing rows get carbon-download, cancel-upload and retry. Callers pass
     * null for the other direction's views, and those are never touched because only the matching
     * branch runs.
     */
    private void bindClickListeners(View viewDownload, View txtRetry,
                                    View cancelDownload, View cancelUpload, Message msg, View carbonDownload) {

        if (!msg.getIsSender()) {
            // ----------------- INCOMING -----------------
            // Download
            viewDownload.setOnClickListener(v -> onDownloadClick(msg, v));

            // Cancel download
            cancelDownload.setOnClickListener(v -> onCancelDownloadClick(msg, v));

        } else {
            // ----------------- OUTGOING -----------------
            carbonDownload.setOnClickListener(v -> onCarbonDownloadClick(msg, v));

            // Cancel upload
            cancelUpload.setOnClickListener(v -> onCancelUploadClick(msg, v));

            // Retry upload
            txtRetry.setOnClickListener(v -> onRetryUploadClick(msg, v));
        }
    }

    /**
     * Both click handlers capture msg and pos at bind time, so a row relies on being rebound after
     * the list changes.
     */
    private void setItemListeners(View itemRow, Message msg, int pos) {
        itemRow.setOnLongClickListener(v -> onMessageLongClick(msg, pos, v));
        itemRow.setOnClickListener(v -> onMessageClick(msg, pos, v));
    }

    /**
     * Forwards the row and position to the listener. Without a listener, nothing happens.
     */
    private void onMessageClick(Message msg, int pos, View v) {
        if (listener != null) {
            listener.onMessageRowClicked(msg, pos);
        }
    }

    /**
     * Cancelling by message id happens only while a listener is set; with no listener, the click
     * does nothing at all.
     */
    private void onCancelDownloadClick(Message msg, View v) {
        if (listener != null) {
            MobileApplication.getInstance().cancelMediaTransfer(msg.getMid());
            listener.onDownloadCancel(msg);
        }
    }

    /**
     * Each bind replaces the play button's listener, so a recycled holder plays the path of the
     * message it was last bound to.
     */
    private void setAudioClickListener(String path, int pos, ImageView playBtn, SeekBar seek, TextView duration) {
        playBtn.setOnClickListener(v -> playAudioMessage(pos, path, playBtn, seek, duration, v));
    }

    /**
     * Parses the body through DaoManager rather than using currentDetail, so this path does not
     * depend on the shared field. Null thumbnail and local paths become empty strings before they
     * reach the image binder.
     */
    private void bindImageMessage(RecyclerView.ViewHolder holder, Message msg, int pos) {
        try {
            MessageDetail detail = DaoManager.message.parseMessageDetail(msg.getMsgBody());
            String time = msg.getMsgTime();

            String thumbUrl = AppUtils.nullToEmpty(detail.getMedia().getThumbImage());
            String localUrl = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());

            if (time != null) {
                time = timeFormatter.formatTime(context, Long.parseLong(time));
            }

            // The helper's hideControls runs before either side is bound, so a recycled holder
            // does not carry controls over from its previous message.
            imageBinder.hideControls(holder, msg);

            if (msg.getIsSender()) {
                ImageRightViewHolder sender = (ImageRightViewHolder) holder;
                sender.setTxtRetry(sender.getTxtRetry());

                imageBinder.bindRightImage(msg, sender, localUrl, time, thumbUrl);

                setItemListeners(sender.getViewRowItem(), msg, pos);
                // Outgoing image rows have no plain download or cancel-download view, so those
                // slots are null; the carbon-download view takes the download role.
                bindClickListeners(null, sender.getTxtRetry(), null,
                        sender.getCancelUpload(), msg, sender.getViewSentCarbonDownload());

                selectionHelper.highlightRow(sender.getViewRowItem(), msg, selectedIds, context);

            } else {
                ImageLeftViewHolder receiver = (ImageLeftViewHolder) holder;

                imageBinder.bindLeftImage(msg, receiver, localUrl, time, thumbUrl);

                setItemListeners(receiver.getViewRowItem(), msg, pos);
                bindClickListeners(receiver.getViewDownload(), null,
                        receiver.getCancelDownload(), null, msg, null);

                selectionHelper.highlightRow(receiver.getViewRowItem(), msg, selectedIds, context);
            }

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Shows the shared contact's name and the time. Outgoing rows use showRetryStatus for the
     * icon, which gives the gray status style, the same as text rows.
     */
    private void bindContactMessage(RecyclerView.ViewHolder holder, Message msg, MessageDetail detail, int pos) {
        try {
            String contactName = detail.getContact().getName();
            String time = msg.getMsgTime();

            if (time != null) {
                time = timeFormatter.formatTime(context, Long.parseLong(time));
            }

            if (msg.getIsSender()) {
                ContactRightViewHolder sender = (ContactRightViewHolder) holder;

                sender.getTxtSendTime().setText(time);
                sender.getTxtSendName().setText(contactName);
                showRetryStatus(msg, sender.getImgSenderStatus());

                setItemListeners(sender.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(sender.getViewRowItem(), msg, selectedIds, context);

            } else {
                ContactLeftViewHolder receiver = (ContactLeftViewHolder) holder;

                receiver.getTxtRevTime().setText(time);
                receiver.getTxtRevContact().setText(contactName);

                setItemListeners(receiver.getViewRowItem(), msg, pos);
                selectionHelper.highlightRow(receiver.getViewRowItem(), msg, selectedIds, context);
            }

        } catch (Exception e) {

            Logger2.logError("Watsup", e);
        }
    }

    /**
     * Returns false, so the long press is not consumed and Android may still deliver the row's
     * click when the finger lifts.
     */
    private boolean onMessageLongClick(Message msg, int pos, View v) {
        if (listener != null) {
            listener.onMessageLongPressed(msg, pos);
        }
        return false;
    }

    /**
     * Every view type in onBindViewHolder goes through here first, so the common row info is
     * filled before the type-specific views.
     */
    private void bindCommonView(RecyclerView.ViewHolder holder, int pos) {
        bindDefaultView(holder, pos);
    }

    /**
     * Binds an audio bubble and connects it to the shared player. The click listener starts
     * playback of the local file, and audioPlayer.bind also hands the player this row's views and
     * position. A null local path becomes an empty string.
     */
    private void bindAudioMessage(RecyclerView.ViewHolder holder, Message msg, int pos) {
        try {
            String time = msg.getMsgTime();
            MessageDetail detail = DaoManager.message.parseMessageDetail(msg.getMsgBody());

            if (time != null) {
                time = timeFormatter.formatTime(context, Long.parseLong(time));
            }

            String mediaPath = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());

            audioBinder.hideControls(holder, msg);

            if (msg.getIsSender()) {
                AudioRightViewHolder sender = (AudioRightViewHolder) holder;

                audioBinder.bindRightAudio(sender, time, msg);
                setAudioClickListener(mediaPath, pos, sender.getImgSenderPlay(),
                        sender.getAudioSender(), sender.getTxtSendDuration());

                audioPlayer.bind(sender.getImgSenderPlay(), sender.getAudioSender(),
                        sender.getTxtSendDuration(), pos);

                // Only the outgoing side sets a starred indicator visible here.
                sender.getAudSentStarred().setVisibility(View.VISIBLE);

                selectionHelper.highlightRow(sender.getViewRowItem(), msg, selectedIds, context);
                setItemListeners(sender.getViewRowItem(), msg, pos);

                bindClickListeners(null, sender.getViewRetry(), null,
                        sender.getCancelUpload(), msg, sender.getSentCarbonAudioDownload());

            } else {
                AudioLeftViewHolder receiver = (AudioLeftViewHolder) holder;

                audioBinder.bindLeftAudio(receiver, time, msg);
                setAudioClickListener(mediaPath, pos, receiver.getImgRevPlay(),
                        receiver.getAudioRev(), receiver.getTxtRevDuration());

                audioPlayer.bind(receiver.getImgRevPlay(), receiver.getAudioRev(),
                        receiver.getTxtRevDuration(), pos);

                selectionHelper.highlightRow(receiver.getViewRowItem(), msg, selectedIds, context);
                setItemListeners(receiver.getViewRowItem(), msg, pos);

                bindClickListeners(receiver.getViewDownload(), null,
                        receiver.getCancelDownload(), null, msg, null);
            }

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }


    private void onDownloadClick(Message msg, View v) {
        if (listener != null) {
            listener.onDownloadStart(msg);
        }
    }

    /**
     * The holder must be a FavouriteViewHolder, or the cast throws. That throw is caught only by
     * onBindViewHolder's outer catch, which then skips the type-specific binding for the row.
     */
    private void bindDefaultView(RecyclerView.ViewHolder holder, int pos) {
        FavouriteViewHolder favHolder = (FavouriteViewHolder) holder;
        viewFactory.bindMessageInfo(favHolder, pos);
    }

    /**
     * Binds a file bubble, then sets the transfer views from the media state: the upload flag on
     * outgoing rows, the downloaded flag on incoming rows. If the flag text fails to parse as an
     * int, the catch skips the listeners and the highlight for that row.
     */
    private void bindFileMessage(RecyclerView.ViewHolder holder, Message msg, int pos) {
        try {
            String time = msg.getMsgTime();
            MessageDetail detail = DaoManager.message.parseMessageDetail(msg.getMsgBody());

            if (time != null) {
                time = timeFormatter.formatTime(context, Long.parseLong(time));
            }

            if (msg.getIsSender()) {
                FileRightViewHolder sender = (FileRightViewHolder) holder;

                fileBinder.bindRightFile(sender, time, msg);

                // The flag is turned into text and then parsed back to an int for
                // updateMediaState. An empty string skips the call and leaves the progress views
                // as they are.
                String progress = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));
                if (!progress.isEmpty()) {
                    int uploadStatus = Integer.parseInt(progress);
                    viewFactory.updateMediaState(
                            sender.getSentCarbonFileDownload(),
                            sender.getViewRetry(),
                            sender.getProgressSend(),
                            uploadStatus,
                            sender.getCancelUpload(),
                            msg.getMid()
                    );
                }

                // File rows put their click listeners on the whole itemView, while highlightRow
                // still uses getViewRowItem.
                setItemListeners(sender.itemView, msg, pos);

                bindClickListeners(
                        null,
                        sender.getViewRetry(),
                        null,
                        sender.getCancelUpload(),
                        msg,
                        sender.getSentCarbonFileDownload()
                );

                selectionHelper.highlightRow(sender.getViewRowItem(), msg, selectedIds, context);
            } else {
                FileLeftViewHolder receiver = (FileLeftViewHolder) holder;

                fileBinder.bindLeftFile(receiver, time, msg);

                String progress = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsDownloaded()));
                if (!progress.isEmpty()) {
                    int downloadStatus = Integer.parseInt(progress);
                    // Incoming file rows have no retry view, so null is passed in the retry slot.
                    viewFactory.updateMediaState(
                            receiver.getViewDownload(),
                            null,
                            receiver.getProgressRev(),
                            downloadStatus,
                            receiver.getCancelDownload(),
                            msg.getMid()
                    );
                }

                setItemListeners(receiver.itemView, msg, pos);

                bindClickListeners(
                        receiver.getViewDownload(),
                        null,
                        receiver.getCancelDownload(),
                        null,
                        msg,
                        null
                );

                selectionHelper.highlightRow(receiver.getViewRowItem(), msg, selectedIds, context);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }


    /**
     * Only asks the listener to retry; no transfer is cancelled or started here.
     */
    private void onRetryUploadClick(Message msg, View v) {
        if (listener != null) {
            listener.onUploadRetry(msg);
        }
    }

    /**
     * Cancels the transfer by message id through the application instance, then tells the
     * listener. Both steps are skipped when no listener is set.
     */
    private void onCancelUploadClick(Message msg, View v) {
        if (listener != null) {
            MobileApplication.getInstance().cancelMediaTransfer(msg.getMid());
            listener.onUploadCancel(msg);
        }
    }

    /**
     * The carbon-download button on outgoing rows raises the same download-start event as the
     * incoming download button.
     */
    private void onCarbonDownloadClick(Message msg, View v) {
        if (listener != null) {
            listener.onDownloadStart(msg);
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the RecyclerView asks for the count before setMessages.
        return messages.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The holder's own view type picks the bind method, so it must match what getItemViewType
     * returned for the same position. A view type with no case, such as 7, leaves the holder as it
     * was. Any exception, for example from Gson on a malformed body, is logged and the row stays
     * partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            Message message = messages.get(i);

            // view types 1-6 and 8-13 come from viewFactory.getItemViewType
            switch (viewHolder.getItemViewType()) {
                case 1:
                    // Text, location and contact types parse the body with Gson into currentDetail
                    // here. Image, audio and file types parse inside their bind methods instead.
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindTextMessage(viewHolder, message, i);
                    break;

                case 2:
                    bindCommonView(viewHolder, i);
                    bindImageMessage(viewHolder, message, i);
                    break;

                case 3:
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindLocationMessage(viewHolder, message, currentDetail, i);
                    break;

                case 4:
                    bindCommonView(viewHolder, i);
                    bindAudioMessage(viewHolder, message, i);
                    break;

                case 5:
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindContactMessage(viewHolder, message, currentDetail, i);
                    break;

                case 6:
                    bindCommonView(viewHolder, i);
                    bindFileMessage(viewHolder, message, i);
                    break;

                case 8:
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindTextMessage(viewHolder, message, i);
                    break;

                case 9:
                    bindCommonView(viewHolder, i);
                    bindImageMessage(viewHolder, message, i);
                    break;

                case 10:
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindLocationMessage(viewHolder, message, currentDetail, i);
                    break;

                case 11:
                    bindCommonView(viewHolder, i);
                    bindAudioMessage(viewHolder, message, i);
                    break;

                case 12:
                    currentDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
                    bindCommonView(viewHolder, i);
                    bindContactMessage(viewHolder, message, currentDetail, i);
                    break;

                case 13:
                    bindCommonView(viewHolder, i);
                    bindFileMessage(viewHolder, message, i);
                    break;
            }

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

    @Override
    public void showStatus(ImageView icon, String msgId) {
        statusHelper.setStatusIconGray(icon, msgId);
    }

    @Override
    public void updateProgressLabel(TextView txtView, int position, Message msg, ImageView retryBtn) {
        mediaHelper.displayDuration(context, txtView, position, msg, retryBtn);
    }

    /**
     * Sets a media row's views for a numeric transfer status. For 0 it shows the duration and
     * resets the progress and retry views. For 1 and 3 it shows the progress bar and retry button.
     * For 2 and 4 it resets them and shows ivSearch only when the message type is "video",
     * ignoring case. For 5 it resets them and shows the download view. Any other status changes
     * nothing.
     */
    @Override
    public void updateTransferState(TextView tvDuration, View ivDownload,
                                    ProgressBar pbDownload, int status,
                                    Message msg, ImageView ivSearch,
                                    ImageView ivRetry) {

        // The body is parsed for every status, although only cases 2 and 4 read it. A null message
        // type there throws.
        MessageDetail detail = DaoManager.message.parseMessageDetail(msg.getMsgBody());

        switch (status) {
            case 0:
                tvDuration.setVisibility(View.VISIBLE);
                viewFactory.resetMediaViews(pbDownload, ivRetry);
                break;

            case 1:
            case 3:
                pbDownload.setVisibility(View.VISIBLE);
                ivRetry.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 4:
                viewFactory.resetMediaViews(pbDownload, ivRetry);
                if (detail.getMessageType().equalsIgnoreCase("video")) {
                    ivSearch.setVisibility(View.VISIBLE);
                }
                break;

            case 5:
                viewFactory.resetMediaViews(pbDownload, ivRetry);
                ivDownload.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Until this is called, every click and long press is ignored, including the transfer cancels.
     */
    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showMessageStatus(Message msg, ImageView iconView) {
        statusHelper.setStatusIcon(iconView, msg.getStatus());
    }

    /**
     * Turns a byte count string into whole KB, or whole MB when the KB value reaches 1024, using
     * integer division. For example, "2097152" gives 2048 KB, then 2 MB; "1536" gives "1 KB";
     * "500" gives "0 KB". Nothing is shown when the text is empty or the container is not visible.
     * Non-numeric text throws NumberFormatException to the caller.
     */
    @Override
    public void showFileSize(String sizeInfo, View container, TextView tv) {
        if (sizeInfo.isEmpty() || container.getVisibility() != View.VISIBLE) return;

        String unit = context.getString(R.string.title_kb);
        // A literal "0" skips parsing, and any other value is parsed and divided by 1024.
        int size = sizeInfo.equalsIgnoreCase(String.valueOf(0)) ? 0 : Integer.parseInt(sizeInfo) / 1024;

        if (size >= 1024) {
            size /= 1024;
            unit = context.getString(R.string.title_mb);
        }

        sizeInfo = size + " " + unit;
        tv.setText(String.valueOf(sizeInfo));
    }

    /**
     * The list also goes to viewFactory, which answers getItemViewType and builds holders. Both
     * must get it so that each position's view type matches the message bound at that position.
     */
    public void setMessages(List<Message> list) {
        this.messages = list;
        viewFactory.setMessages(list);
    }

    @Override
    public int getItemViewType(int pos) {
        return viewFactory.getItemViewType(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return viewFactory.createViewHolder(vg, viewType);
    }

    /**
     * Resets the shared player's state; the per-row views keep their listeners until rows are
     * rebound.
     */
    public void stopAudio() {
        audioPlayer.resetState();
    }


    /**
     * Uses the gray status icon style, the same as text rows, unlike showMessageStatus.
     */
    @Override
    public void showRetryStatus(Message msg, ImageView iconView) {
        statusHelper.setStatusIconGray(iconView, msg.getStatus());
    }

    /**
     * Takes effect on the next bind of each row, because highlightRow reads the list only during
     * binding.
     */
    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }
}
