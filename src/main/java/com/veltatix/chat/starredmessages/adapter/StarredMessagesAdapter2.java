/*
 * Works out which row layout each starred message needs and keeps a media row's transfer controls
 * in step with its download status. getItemViewType parses each message body JSON into a
 * MessageDetail and picks a number from the message type and whether the user sent it, handing
 * image, video, audio, file and unknown types to resolveMediaViewType. createViewHolder turns that
 * number into an inflated layout and holder, handing notification, audio and file numbers to
 * createMediaViewHolder. getItemViewType and createViewHolder use gson and inflater, which only
 * the two-argument constructor sets. updateMediaState sends statuses 1 and 3 to
 * updateProgressState, where an entry for the id in MediaService's uploads takes priority over the
 * status.
 */
package com.veltatix.chat.starredmessages.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.adapters.holder.AudioLeftViewHolder;
import com.veltatix.chat.adapters.holder.AudioRightViewHolder;
import com.veltatix.chat.adapters.holder.ContactLeftViewHolder;
import com.veltatix.chat.adapters.holder.ContactRightViewHolder;
import com.veltatix.chat.adapters.holder.FavouriteViewHolder;
import com.veltatix.chat.adapters.holder.FileLeftViewHolder;
import com.veltatix.chat.adapters.holder.FileRightViewHolder;
import com.veltatix.chat.adapters.holder.ImageLeftViewHolder;
import com.veltatix.chat.adapters.holder.ImageRightViewHolder;
import com.veltatix.chat.adapters.holder.LocationLeftViewHolder;
import com.veltatix.chat.adapters.holder.LocationRightViewHolder;
import com.veltatix.chat.adapters.holder.NotificationViewHolder;
import com.veltatix.chat.adapters.holder.TxtLeftViewHolder;
import com.veltatix.chat.adapters.holder.TxtRightViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.service.MediaService;
import com.weldania.utils.LongDateFormatter;
import com.google.gson.Gson;

import java.util.List;

public class StarredMessagesAdapter2 {
    /**
     * Set by setMessages, which keeps the caller's list object itself, so positions passed to
     * getItemViewType and bindMessageInfo index that same list.
     */
    private List<Message> messages;
    private LayoutInflater inflater;
    private Gson gson;

    public StarredMessagesAdapter2() {
    }

    public StarredMessagesAdapter2(LayoutInflater inflater, Gson gson) {
        this.inflater = inflater;
        this.gson = gson;
    }

    /**
     * Sent numbers are the received numbers plus 7, for example audio 4 becomes 11; image and
     * video share 2 and 9. Any other type gives 0, which neither createViewHolder nor
     * createMediaViewHolder has a case for, so they return a null holder.
     */
    private int resolveMediaViewType(String messageType, Message message) {
        switch (messageType) {
            case "image": {
                return message.getIsSender() ? 9 : 2;
            }
            case "video": {
                return message.getIsSender() ? 9 : 2;
            }
            case "audio": {
                return message.getIsSender() ? 11 : 4;
            }
            case "file": {
                return message.getIsSender() ? 13 : 6;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Asks the application to cancel the media transfer of the message with this id.
     */
    private static void onCancelTransferClick(String messageId, View view) {
            MobileApplication.getInstance().cancelMediaTransfer(messageId);
    }

    /**
     * Handles only 7, 4, 11, 6 and 13; any other number leaves holder null.
     */
    private RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 7:
                view = inflater.inflate(R.layout.row_chat_notification_item, parent, false);
                holder = new NotificationViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.view_chat_rev_audio, parent, false);
                holder = new AudioLeftViewHolder(view);
                break;
            case 11:
                view = inflater.inflate(R.layout.view_chat_sender_audio, parent, false);
                holder = new AudioRightViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.row_chat_file_item_left, parent, false);
                holder = new FileLeftViewHolder(view);
                break;
            case 13:
                view = inflater.inflate(R.layout.row_chat_file_item_right, parent, false);
                holder = new FileRightViewHolder(view);
                break;

        }
        return holder;
    }

    // View types: 1-6 received and 8-13 sent (text, image/video, location, audio, contact, file),
    // 7 notification, 0 unknown media type.
    public int getItemViewType(int position) {
        final Message message = messages.get(position);
        final String msgBody = message.getMsgBody();
        // The body is parsed again on every call, so each position costs one full JSON parse.
        final MessageDetail content = gson.fromJson(msgBody, MessageDetail.class);
        final String messageType = content.getMessageType();
        // A switch on a String throws NullPointerException when the parsed message type is null.
        switch (messageType) {
            case "text": {
                return message.getIsSender() ? 8 : 1;
            }
            // Automatic texts reuse the plain text rows, 8 when sent and 1 when received.
            case "auto_text": {
                return message.getIsSender() ? 8 : 1;
            }
            case "notification": {
                return 7;
            }
            case "contact": {
                return message.getIsSender() ? 12 : 5;
            }
            case "location": {
                return message.getIsSender() ? 10 : 3;

            }
            // Image, video, audio, file and unknown types all end up here.
            default: {
                return resolveMediaViewType(messageType, message);
            }
        }
    }

    /**
     * Text, image, contact and location numbers are handled here; the parent is passed with
     * attachToRoot false, so the row gets its layout params from the parent and the RecyclerView
     * adds the view itself.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.row_chat_txt_item_left, parent, false);
                holder = new TxtLeftViewHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.row_chat_txt_item_right, parent, false);
                holder = new TxtRightViewHolder(view);
                break;
            case 9:
                view = inflater.inflate(R.layout.row_chat_img_item_right, parent, false);
                holder = new ImageRightViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.row_chat_img_item_left, parent, false);
                holder = new ImageLeftViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.row_msg_contact_item_left, parent, false);
                holder = new ContactLeftViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.row_location_left, parent, false);
                holder = new LocationLeftViewHolder(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.row_location_right, parent, false);
                holder = new LocationRightViewHolder(view);
                break;
            case 12:
                view = inflater.inflate(R.layout.row_msg_contact_item_right, parent, false);
                holder = new ContactRightViewHolder(view);
                break;
            default:
                holder = createMediaViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Status 0 shows retry, 2 and 4 hide every control, 1 and 3 go to updateProgressState, and 5
     * shows the action button; any other value leaves the views as they are. Only this method
     * null-checks getActionButton and retryIcon, while updateProgressState calls setVisibility on
     * both, so for statuses 1 and 3 both need to be non-null.
     */
    public void updateMediaState(ImageView getActionButton, ImageView retryIcon, ProgressBar violetProgressBar, int downloadStatus, ImageView fileIcon, String messageId) {
        switch (downloadStatus) {
            case 0: {
                resetMediaViews(violetProgressBar, fileIcon);
                if (retryIcon != null) {
                    retryIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 4:
            case 2:{
                resetMediaViews(violetProgressBar, fileIcon);
                if (getActionButton != null) getActionButton.setVisibility(View.GONE);
                if (retryIcon != null) retryIcon.setVisibility(View.GONE);
                break;
            }
            case 1:
            case 3:{
                updateProgressState(getActionButton, retryIcon, violetProgressBar, downloadStatus, fileIcon, messageId);
                break;
            }
            // Last case, so the missing break falls straight out of the switch.
            case 5: {
                resetMediaViews(violetProgressBar, fileIcon);
                if (getActionButton != null) {
                    getActionButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Clearing the listener stops a hidden file icon from still cancelling the transfer when
     * tapped, for example in a reused row.
     */
    public void resetMediaViews(ProgressBar violetProgressBar, ImageView fileIcon) {
        violetProgressBar.setVisibility(View.GONE);
        fileIcon.setVisibility(View.GONE);
        fileIcon.setOnClickListener(null);
    }

    /**
     * msgTime is read as a decimal string of a long; Long.parseLong throws NumberFormatException
     * if it is not one.
     */
    public void bindMessageInfo(FavouriteViewHolder favouriteViewHolder, int position) {
        favouriteViewHolder.showFavourite();
        Message message = messages.get(position);
        String timeStamp = new LongDateFormatter().formatLongDate(Long.parseLong(message.getMsgTime()));

        // Any formatted time whose text contains "1970" is shown as an empty string instead.
        if (timeStamp.contains("1970")) {
            timeStamp = "";
        }
        // The second and third arguments read as from and to: in a group, a received message shows
        // the group sender's name and then the group's name; in a one-to-one chat it shows the
        // contact and then "You".
        if (message.getChatType().equals("groupchat")) {
            if (message.getIsSender()) {
                favouriteViewHolder.setFavouriteDetails("You", DaoManager.contact.getDisplayName(message.getChatUser()), timeStamp);
            } else {
                favouriteViewHolder.setFavouriteDetails(DaoManager.contact.getDisplayName(message.getGroupChatSender()), DaoManager.contact.getDisplayName(message.getChatUser()), timeStamp);
            }

        } else {
            if (message.getIsSender()) {
                favouriteViewHolder.setFavouriteDetails("You", DaoManager.contact.getDisplayName(message.getChatUser()), timeStamp);
            } else {
                favouriteViewHolder.setFavouriteDetails(DaoManager.contact.getDisplayName(message.getChatUser()), "You", timeStamp);

            }

        }
    }

    /**
     * The lambda captures messageId, so a reused row needs this called again with its own id, or
     * resetMediaViews to drop the old listener.
     */
    public void setCancelTransferClickListener(String messageId, ImageView fileIcon) {
        fileIcon.setOnClickListener(e -> onCancelTransferClick(messageId, e));
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * While MediaService lists an upload for this id, the progress bar and file icon show and
     * tapping the icon cancels the transfer. Otherwise status 3 shows the action button and
     * status 1 shows the retry icon.
     */
    public void updateProgressState(ImageView getActionButton, ImageView retryIcon, ProgressBar violetProgressBar, int downloadStatus, ImageView fileIcon, String messageId) {
        // Any status takes this branch while an upload is listed, for example status 1 with an
        // upload in progress shows the progress bar rather than the retry icon.
        if (MediaService.getUploads().containsKey(messageId)) {
            violetProgressBar.setVisibility(View.VISIBLE);
            fileIcon.setVisibility(View.VISIBLE);
            getActionButton.setVisibility(View.GONE);
            retryIcon.setVisibility(View.GONE);
            setCancelTransferClickListener(messageId, fileIcon);
        } else {
            // Statuses other than 1 and 3 change nothing here; updateMediaState only calls this
            // method with those two.
            if (downloadStatus == 3) {
                resetMediaViews(violetProgressBar, fileIcon);
                getActionButton.setVisibility(View.VISIBLE);
            } else if (downloadStatus == 1) {
                resetMediaViews(violetProgressBar, fileIcon);
                retryIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
