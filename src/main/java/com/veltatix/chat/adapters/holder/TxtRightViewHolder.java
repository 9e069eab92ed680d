/*
 * A sent-text row holder built on FavouriteViewHolder. The inherited constructors look up the
 * date, reply and favourite views; then ButterKnife.bind fills the annotated fields here through
 * TxtRightViewHolder_ViewBinding, and the getters hand them to callers.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class TxtRightViewHolder extends FavouriteViewHolder {

    /**
     * The fields are package-private because the binding class writes them directly; they are null
     * until bind has run.
     */
    @BindView(R.id.view_chat_sender_txt)
    View viewSender;

    @BindView(R.id.text_send_chat)
    CustomTextView txtChatSender;

    @BindView(R.id.senderMssgLayout)
    LinearLayout senderMssgLayout;

    @BindView(R.id.text_send_text_time)
    TextView txtChatTime;

    @BindView(R.id.row_chat_text)
    LinearLayout viewRowItem;

    @BindView(R.id.image_text_status)
    ImageView imgChatStatus;

    @BindView(R.id.ic_star)
    ImageView imgStar;

    @BindView(R.id.image_sent_recall)
    ImageView sentRecallImage;

    public TxtRightViewHolder(View itemView) {
        super(itemView);
        // If any bound id is missing from the layout, bind throws and construction fails.
        ButterKnife.bind(this, itemView);
    }

    public View getViewSender() {
        return viewSender;
    }

    /**
     * Returns the star image typed only as View, so callers need a cast to use ImageView methods.
     */
    public View getImgStar() {
        return imgStar;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public LinearLayout getSenderMssgLayout() {
        return senderMssgLayout;
    }

    public CustomTextView getTxtChatSender() {
        return txtChatSender;
    }

    public ImageView getSentRecallImage() {
        return sentRecallImage;
    }

    public TextView getTxtChatTime() {
        return txtChatTime;
    }

    public ImageView getImgChatStatus() {
        return imgChatStatus;
    }
}
