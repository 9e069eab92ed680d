/*
 * Holds the views of one contact chat row: time and contact-name text, a further TextView, a star
 * image and two plain views. The constructor binds them with ButterKnife through
 * ContactLeftViewHolder_ViewBinding. Getters expose five of the seven fields, while txtRevImg and
 * viewRecName can only be reached from this package.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class ContactLeftViewHolder extends FavouriteViewHolder {

    @BindView(R.id.text_contact_rev_time)
    TextView txtRevTime;
    /**
     * row_chat_contact is shared with ContactRightViewHolder, and both must declare it as a
     * LinearLayout.
     */
    @BindView(R.id.row_chat_contact)
    LinearLayout viewRowItem;
    @BindView(R.id.text_contact_name)
    TextView txtRevContact;
    @BindView(R.id.text_avator_rev_image)
    TextView txtRevImg;
    @BindView(R.id.view_rev_contact)
    View viewReceiver;
    @BindView(R.id.sender_view)
    View viewRecName;
    @BindView(R.id.ic_star_received)
    ImageView starredReceivedImage;

    /**
     * Every field is null until ButterKnife.bind returns, and binding throws if the row view lacks
     * any of the seven ids.
     */
    public ContactLeftViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    /**
     * viewReceiver is bound without a type check, so this returns whatever View carries
     * view_rev_contact.
     */
    public View getViewReceiver() {
        return viewReceiver;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtRevContact() {
        return txtRevContact;
    }

    public ImageView getStarredReceivedImage() {
        return starredReceivedImage;
    }

}
