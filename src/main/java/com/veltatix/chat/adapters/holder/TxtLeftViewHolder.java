/*
 * A received-text row holder. The FavouriteViewHolder chain looks up the date, reply, link-preview
 * and favourite views; then ButterKnife.bind fills the annotated fields through
 * TxtLeftViewHolder_ViewBinding, and the getters expose them.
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

public class TxtLeftViewHolder extends FavouriteViewHolder {

    @BindView(R.id.view_chat_rev_txt)
    View viewReceiver;

    @BindView(R.id.row_chat_text)
    LinearLayout viewRowItem;

    @BindView(R.id.text_rev_chat)
    CustomTextView txtChatReceiver;

    @BindView(R.id.revMssgLayout)
    LinearLayout revMssgLayout;


    @BindView(R.id.text_rev_text_time)
    TextView txtChatRevTime;

    @BindView(R.id.ic_star_received)
    ImageView imgReceivedStar;

    @BindView(R.id.image_received_recall)
    ImageView receivedRecallImage;

    /**
     * This is bound before any stub is inflated, so it is the same ViewStub object that
     * FavouriteViewHolder keeps as senderStub for the sender label.
     */
    @BindView(R.id.sender_view)
    View viewRecName;

    public TxtLeftViewHolder(View itemView) {
        super(itemView);
        // Bind runs after super, so the fields set by the inherited constructors are already in
        // place; the annotated fields stay null until it returns.
        ButterKnife.bind(this, itemView);
    }

    public View getViewReceiver() {
        return viewReceiver;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public LinearLayout getRevMssgLayout() {
        return revMssgLayout;
    }

    public ImageView getReceivedRecallImage() {
        return receivedRecallImage;
    }

    public CustomTextView getTxtChatReceiver() {
        return txtChatReceiver;
    }

    public TextView getTxtChatRevTime() {
        return txtChatRevTime;
    }

    public ImageView getImgReceivedStar() {
        return imgReceivedStar;
    }
}
