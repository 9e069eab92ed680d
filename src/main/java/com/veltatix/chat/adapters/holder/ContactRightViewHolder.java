/*
 * Holds the views of one contact chat row variant: time and name text, a further TextView, a
 * status image, a star image and a plain view. ButterKnife.bind in the constructor fills all seven
 * fields through ContactRightViewHolder_ViewBinding. Getters expose every field except txtSendImg,
 * which only code in this package can read.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class ContactRightViewHolder extends FavouriteViewHolder {
    @BindView(R.id.text_contact_send_time)
    TextView txtSendTime;
    @BindView(R.id.row_chat_contact)
    LinearLayout viewRowItem;
    @BindView(R.id.text_contact_send_name)
    TextView txtSendName;
    @BindView(R.id.text_avator_send_image)
    TextView txtSendImg;
    @BindView(R.id.image_contact_status)
    ImageView imgSenderStatus;
    @BindView(R.id.ic_star_sent)
    ImageView starredSentImage;
    /**
     * viewSender is bound as a plain View, so the layout may use any view class for
     * view_send_contact.
     */
    @BindView(R.id.view_send_contact)
    View viewSender;

    /**
     * The row view must contain all seven ids with matching types. A missing or mistyped one makes
     * binding throw before the constructor returns.
     */
    public ContactRightViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public View getViewSender() {
        return viewSender;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSendName() {
        return txtSendName;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    /**
     * Returns the bound star image, or null once the binding has been unbound.
     */
    public ImageView getStarredSentImage() {
        return starredSentImage;
    }

}
