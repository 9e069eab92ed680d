/*
 * Supplies the row logic for a chat message list without being a RecyclerView adapter itself. It
 * maps each message to a numeric view type, inflates the matching received (left) or sent (right)
 * row holder, sets the media transfer icons, and decides whether a row shows a date header or a
 * sender name. The list given to setMessages is shared by getViewType, bindMessage and
 * bindSenderName, so it must be set before they run. createViewHolder needs the inflater and
 * getViewType needs Gson, and only the two-argument constructor sets them; the no-argument one
 * leaves both null.
 */
package com.veltatix.chat.chatutils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.veltatix.chat.adapters.holder.LocationLeftViewHolder;
import com.veltatix.chat.adapters.holder.LocationRightViewHolder;
import com.veltatix.chat.adapters.holder.NotificationViewHolder;
import com.veltatix.chat.adapters.holder.StickerLeftViewHolder;
import com.veltatix.chat.adapters.holder.StickerRightViewHolder;
import com.veltatix.chat.adapters.holder.TxtLeftViewHolder;
import com.veltatix.chat.adapters.holder.TxtRightViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.service.MediaService;
import com.weldania.utils.AppUtils;
import com.weldania.utils.DateLabelFormatter;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class MessageAdapter2 {
    /**
     * Row positions index straight into this list; only the reference is stored, so later changes
     * to the caller's list show up here.
     */
    private List<Message> messages;
    private Gson gson;

    private LayoutInflater inflater;

    public MessageAdapter2() {
    }

    public MessageAdapter2(LayoutInflater inflater, Gson gson) {
        this.inflater = inflater;
        this.gson = gson;
    }

    /**
     * Builds holders for the codes it handles directly, sends any other code to
     * createFallbackHolder, and yields null for a code neither one knows. Codes come in
     * received/sent pairs: text 1/8, image or video 2/9, location 3/10, contact 5/12, sticker
     * 14/15, and, through the fallback, audio 4/11 and file 6/13.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.row_chat_txt_item_left, parent, false);
                return new TxtLeftViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.row_chat_img_item_left, parent, false);
                return new ImageLeftViewHolder(view);
            case 3:
                view = inflater.inflate(R.layout.row_location_left, parent, false);
                return new LocationLeftViewHolder(view);
            case 5:
                view = inflater.inflate(R.layout.row_msg_contact_item_left, parent, false);
                return new ContactLeftViewHolder(view);
            case 8:
                view = inflater.inflate(R.layout.row_chat_txt_item_right, parent, false);
                return new TxtRightViewHolder(view);
            case 9:
                view = inflater.inflate(R.layout.row_chat_img_item_right, parent, false);
                return new ImageRightViewHolder(view);
            case 10:
                view = inflater.inflate(R.layout.row_location_right, parent, false);
                return new LocationRightViewHolder(view);
            case 12:
                view = inflater.inflate(R.layout.row_msg_contact_item_right, parent, false);
                return new ContactRightViewHolder(view);
            case 14:
                view = inflater.inflate(R.layout.row_chat_sticker_left, parent, false);
                return new StickerLeftViewHolder(view);
            case 15:
                view = inflater.inflate(R.layout.row_chat_sticker_right, parent, false);
                return new StickerRightViewHolder(view);
            default:
                return createFallbackHolder(parent, viewType);
        }
    }

    /**
     * Acts as the second stage of getViewType for types that getViewType does not list; only
     * audio, image, video, sticker and file get rows of their own here.
     */
    private int resolveViewType(String messageType, Message message) {
        switch (messageType) {
            case "audio":
                return message.getIsSender() ? 11 : 4;
            case "image":
            case "video":
                return message.getIsSender() ? 9 : 2;
            case "sticker":
                return message.getIsSender() ? 15 : 14;
            case "file":
                return message.getIsSender() ? 13 : 6;
            default:
                // A type this list has no row for is shown as text, as an auto text is.
                return message.getIsSender() ? 8 : 1;
        }
    }

    /**
     * Handles the remaining codes: audio and file in both directions, plus the notification rows 7
     * and 20, which have no sent/received split.
     */
    private RecyclerView.ViewHolder createFallbackHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 4:
                view = inflater.inflate(R.layout.view_chat_rev_audio, parent, false);
                return new AudioLeftViewHolder(view);
            case 6:
                view = inflater.inflate(R.layout.row_chat_file_item_left, parent, false);
                return new FileLeftViewHolder(view);
            case 7:
                view = inflater.inflate(R.layout.row_chat_notification_item, parent, false);
                return new NotificationViewHolder(view);
            case 11:
                view = inflater.inflate(R.layout.view_chat_sender_audio, parent, false);
                return new AudioRightViewHolder(view);
            case 13:
                view = inflater.inflate(R.layout.row_chat_file_item_right, parent, false);
                return new FileRightViewHolder(view);
            case 20:
                view = inflater.inflate(R.layout.row_chat_call_notification_item, parent, false);
                return new CallNotificationViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Decodes the message body JSON on every call to read its type. For example, a sent file
     * message is not in this switch, so resolveViewType returns 13, createViewHolder falls to its
     * default, and createFallbackHolder builds a FileRightViewHolder.
     */
    public int getViewType(int index) {
        Message message = messages.get(index);
        MessageDetail messageDetail = gson.fromJson(message.getMsgBody(), MessageDetail.class);
        String messageType = AppUtils.nullToEmpty(messageDetail.getMessageType());

        // A recalled message is drawn as a text row whatever its real type; the null check is
        // needed because the flag is a nullable object.
        if (message.getIsRecall() != null && message.getIsRecall()) {
            messageType = "auto_text";
        }

        switch (messageType) {
            case "auto_text":
                return message.getIsSender() ? 8 : 1;
            case "notification":
                return 7;
            case "call_notification":
                return 20;
            case "text":
                return message.getIsSender() ? 8 : 1;
            case "location":
                return message.getIsSender() ? 10 : 3;
            case "contact":
                return message.getIsSender() ? 12 : 5;
            default:
                return resolveViewType(messageType, message);
        }
    }


    /**
     * Chooses the icons from the numeric media status: 1 and 3 depend on whether a transfer is
     * running, 0 shows only the secondary icon, 5 only the primary, 2 and 4 hide both, and any
     * other value changes nothing. actionButton must be non-null for every handled status, and
     * status 5 also needs a non-null primaryIcon because that branch does not check it.
     */
    public void updateMediaState(ImageView primaryIcon, ImageView secondaryIcon, ProgressBar progressBar, int mediaStatus, ImageView actionButton, String messageId) {
        switch (mediaStatus) {
            case 3:
                this.updateDownloadState(primaryIcon, secondaryIcon, progressBar, mediaStatus, actionButton, messageId);
                break;
            case 0:
                this.resetMediaView(progressBar, actionButton);
                if (secondaryIcon != null) {
                    secondaryIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                this.resetMediaView(progressBar, actionButton);
                primaryIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.updateDownloadState(primaryIcon, secondaryIcon, progressBar, mediaStatus, actionButton, messageId);
                break;
            case 2:
            case 4:
                this.resetMediaView(progressBar, actionButton);
                if (primaryIcon != null) {
                    primaryIcon.setVisibility(View.GONE);
                }

                if (secondaryIcon != null) {
                    secondaryIcon.setVisibility(View.GONE);
                }
        }

    }

    /**
     * Clears the action button's click listener as well as hiding it, so a reused row does not
     * keep cancelling an earlier message's transfer.
     */
    public void resetMediaView(ProgressBar progressBar, ImageView actionButton) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(null);
    }

    /**
     * A running entry in the uploads map takes priority over the stored status, and on that path
     * progressBar must be non-null. Otherwise status 3 shows the primary icon and status 1 the
     * secondary one, and any other status leaves the views as they are.
     */
    public void updateDownloadState(ImageView primaryIcon, ImageView secondaryIcon, ProgressBar progressBar, int mediaStatus, ImageView actionButton, String messageId) {
        // A message still in the media service's queue shows progress and a clickable action button
        if (MediaService.getUploads().containsKey(messageId)) {
            progressBar.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            if (primaryIcon != null) {
                primaryIcon.setVisibility(View.GONE);
            }

            if (secondaryIcon != null) {
                secondaryIcon.setVisibility(View.GONE);
            }

            this.bindCancelTransferClick(messageId, actionButton);
        } else if (mediaStatus == 3) {
            this.resetMediaView(progressBar, actionButton);
            if (primaryIcon != null) {
                primaryIcon.setVisibility(View.VISIBLE);
            }
        } else if (mediaStatus == 1) {
            this.resetMediaView(progressBar, actionButton);
            if (secondaryIcon != null) {
                secondaryIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Cancels the transfer through the application object, keyed only by the message id.
     */
    private static void onCancelTransferClicked(String messageId, View view) {
        MobileApplication.getInstance().cancelMediaTransfer(messageId);
    }

    /**
     * The lambda captures messageId, so each button cancels the message it was bound for until
     * resetMediaView removes the listener.
     */
    public void bindCancelTransferClick(String messageId, ImageView actionButton) {
        actionButton.setOnClickListener(
                clickedView -> {
                    onCancelTransferClicked(messageId, clickedView);
                }
        );
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Message times are strings parsed as millisecond longs, so a non-numeric time throws
     * NumberFormatException. Both are cut to their start of day, and Calendar.compareTo compares
     * the instants, so a result of 0 means the same day.
     */
    private boolean isSameDay(Message msg1, Message msg2) {
        DateLabelFormatter fmt = new DateLabelFormatter();

        long today = fmt.startOfDay(Long.parseLong(msg1.getMsgTime()));
        long tomorrow = fmt.startOfDay(Long.parseLong(msg2.getMsgTime()));
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(today);
        cal2.setTimeInMillis(tomorrow);

        return cal1.compareTo(cal2) == 0;
    }

    /**
     * Shows the date header on the first row and on any row whose day differs from the row before.
     * Testing position 0 first keeps isDateChanged from reading index -1.
     */
    public void bindMessage(DateViewHolder holder, int position) {
        if (position == 0 || isDateChanged(position)) {
            Message message = messages.get(position);
            holder.bindMessageDate(message);
        } else {
            holder.hideDate();
        }
    }

    /**
     * Needs a position of at least 1; compares the start-of-day values directly.
     */
    private boolean isDateChanged(int position) {
        return getMsgTimeMillis(position) != getMsgTimeMillis(position - 1);
    }

    private long getMsgTimeMillis(int index) {
        DateLabelFormatter fmt = new DateLabelFormatter();

        return fmt.startOfDay(Long.parseLong(messages.get(index).getMsgTime()));
    }

    /**
     * Returns false at position 0, because no previous message exists there.
     */
    public boolean isSameDayAsPrevious(int position) {
        Message current = messages.get(position);
        Message previous = getPreviousMessage(position);

        return previous != null && isSameDay(current, previous);
    }

    /**
     * Needs an index of at least 1. A change between sent and received starts a new group;
     * otherwise the group sender names are compared with null read as empty, so two messages with
     * no sender name count as one group.
     */
    private boolean isNewSenderGroup(int index) {
        Message currentMessage = messages.get(index);
        Message previousMessage = messages.get(index - 1);
        if (currentMessage.getIsSender() != previousMessage.getIsSender()) {
            return true;
        }
        String currentGroupChatSender = currentMessage.getGroupChatSender();
        String currentSender = currentGroupChatSender == null ? "" : currentGroupChatSender;
        String previousGroupChatSender = previousMessage.getGroupChatSender();
        String previousSender = previousGroupChatSender == null ? "" : previousGroupChatSender;
        return !previousSender.equals(currentSender);
    }

    private Message getPreviousMessage(int position) {
        return position > 0 ? messages.get(position - 1) : null;
    }

    /**
     * Shows the sender name on the first row, after a change of sender or direction, or on a new
     * day. For example, rows A, A, B on one day show the name on rows 0 and 2 and hide it on row
     * 1; if row 1 fell on the next day, it would show there too.
     */
    public void bindSenderName(FavouriteViewHolder holder, int position) {
        if (position == 0 || isNewSenderGroup(position) || !isSameDayAsPrevious(position)) {
            Message message = messages.get(position);
            holder.showSenderName(message.getGroupChatSender());
        } else {
            holder.hideSenderText();
        }
    }
}
