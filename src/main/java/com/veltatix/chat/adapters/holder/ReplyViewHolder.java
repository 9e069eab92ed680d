/*
 * Collects the views for quoting a message inside a chat row, in two parallel sets, one for the
 * sent side and one for the received side. Each set has a layout, text, user name, icon, media
 * image, spacer and close button. Every view is found once in the constructor. The show and hide
 * methods toggle only the two reply layouts and do nothing when a layout is missing, while the
 * getters let callers fill the inner views.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class ReplyViewHolder extends LinkPreviewViewHolder {

    private ImageView closeSentReply;
    private ImageView closeReceivedReply;
    private RelativeLayout sentReplyLayout;
    private RelativeLayout receivedReplyLayout;
    private CustomTextView sentReplyText;
    private CustomTextView receivedReplyText;
    private CustomTextView receivedReplyUserName;
    private CustomTextView sentReplyUserName;
    private ImageView sentReplyIcon;
    private ImageView sentReplyMedia;
    private ImageView receivedReplyIcon;
    private ImageView receivedReplyMedia;
    private View sentReplySpace;
    private View receivedReplySpace;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        // Layouts for other row types may not contain these ids, so findViewById yields null; the
        // show and hide methods guard against that, but the getters pass the null straight
        // through.
        sentReplyLayout = (RelativeLayout) itemView.findViewById(R.id.view_text_sent_reply);
        receivedReplyLayout = (RelativeLayout) itemView.findViewById(R.id.view_text_received_reply);
        sentReplyText = (CustomTextView) itemView.findViewById(R.id.text_reply_chat);
        receivedReplyText = (CustomTextView) itemView.findViewById(R.id.text_reply_received_chat);
        receivedReplyUserName = (CustomTextView) itemView.findViewById(R.id.text_received_reply_user_name);
        sentReplyUserName = (CustomTextView) itemView.findViewById(R.id.text_reply_user_name);
        // The sent-side icon and media ids carry no sent marker, unlike their received
        // counterparts, so pair them carefully when editing layouts.
        sentReplyIcon = (ImageView) itemView.findViewById(R.id.msg_item_icon);
        sentReplyMedia = (ImageView) itemView.findViewById(R.id.msg_image_video);
        receivedReplyIcon = (ImageView) itemView.findViewById(R.id.msg_received_item_icon);
        receivedReplyMedia = (ImageView) itemView.findViewById(R.id.msg_received_image_video);
        sentReplySpace = itemView.findViewById(R.id.space_sent_reply);
        receivedReplySpace = itemView.findViewById(R.id.space_received_reply);
        closeSentReply = (ImageView) itemView.findViewById(R.id.close_reply);
        closeReceivedReply = (ImageView) itemView.findViewById(R.id.close_received_reply);
    }

    public ImageView getCloseSentReply() {
        return closeSentReply;
    }

    public ImageView getCloseReceivedReply() {
        return closeReceivedReply;
    }

    /**
     * Show and hide use VISIBLE and GONE, so a hidden reply takes no space. Because holders are
     * recycled, callers set one or the other on every bind, or an earlier row's reply stays shown.
     */
    public void showSentReply() {
        if (sentReplyLayout != null) {
            sentReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSentReply() {
        if (sentReplyLayout != null) {
            sentReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The received layout is toggled independently of the sent one, so showing one does not hide
     * the other.
     */
    public void showReceivedReply() {
        if (receivedReplyLayout != null) {
            receivedReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideReceivedReply() {
        if (receivedReplyLayout != null) {
            receivedReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The getters return the views themselves, so changes callers make through them show directly
     * in this row.
     */
    public RelativeLayout getSentReplyLayout() {
        return sentReplyLayout;
    }

    public RelativeLayout getReceivedReplyLayout() {
        return receivedReplyLayout;
    }

    public CustomTextView getSentReplyText() {
        return sentReplyText;
    }

    public CustomTextView getSentReplyUserName() {
        return sentReplyUserName;
    }

    public CustomTextView getReceivedReplyText() {
        return receivedReplyText;
    }

    public CustomTextView getReceivedReplyUserName() {
        return receivedReplyUserName;
    }

    public ImageView getSentReplyIcon() {
        return sentReplyIcon;
    }

    public ImageView getSentReplyMedia() {
        return sentReplyMedia;
    }

    public ImageView getReceivedReplyIcon() {
        return receivedReplyIcon;
    }

    public ImageView getReceivedReplyMedia() {
        return receivedReplyMedia;
    }

    public View getSentReplySpace() {
        return sentReplySpace;
    }

    public View getReceivedReplySpace() {
        return receivedReplySpace;
    }
}
