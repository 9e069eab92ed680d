/*
 * Adds a lazily inflated sender label and a group of favourite-detail views to DateViewHolder.
 * showSenderName turns a contact id into a display name and passes it to showSenderText, which
 * inflates the sender ViewStub on first use and reuses that TextView afterwards.
 * setFavouriteDetails and showFavourite fill and reveal the favourite views, skipping any view the
 * row layout lacks.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Vcard;
import com.weldania.utils.ChatUtils;

public class FavouriteViewHolder extends  DateViewHolder {

    private ViewStub senderStub;
    private TextView senderText;
    private RelativeLayout favouriteLayout;
    private CustomTextView favouriteSenderName;
    private CustomTextView favouriteReceiverName;
    private CustomTextView favouriteMessageDate;
    private View favouriteSeparator;

    public FavouriteViewHolder(View itemView) {
        super(itemView);
        senderStub = (ViewStub) itemView.findViewById(R.id.sender_view);
        favouriteLayout = (RelativeLayout) itemView.findViewById(R.id.favourite_name);
        favouriteSenderName = (CustomTextView) itemView.findViewById(R.id.favourite_sender_name);
        favouriteReceiverName = (CustomTextView) itemView.findViewById(R.id.favourite_receiver_name);
        favouriteMessageDate = (CustomTextView) itemView.findViewById(R.id.favourite_message_date);
        // Any of these lookups yields null when the row layout lacks the id, which is why the
        // methods below check each view before using it.
        favouriteSeparator = itemView.findViewById(R.id.view_favourite_separator);
    }

    private TextView inflateSenderView() {
        View view = senderStub.inflate();
        return (TextView) view.findViewById(R.id.text_chat_sender);
    }

    private void showSenderText(String showText) {
        // Caching the inflated TextView keeps the stub from being inflated a second time, which a
        // ViewStub does not allow once it has left its parent.
        if (senderText == null) {
            senderText = inflateSenderView();
        }
        senderText.setVisibility(View.VISIBLE);
        senderText.setText(showText);
    }

    public void showSenderName(String showText) {
        // Prefer the contact's nickname, else fall back to the bare id
        Vcard vcard = DaoManager.contact.getVcardByJid(showText);
        // A null vcard shows ChatUtils.stripDomain of the id, and any vcard that is found shows
        // its nickname as is.
        showSenderText(vcard == null ? ChatUtils.stripDomain(showText) : vcard.getNickName());
    }

    public void setFavouriteDetails(String favouriteSender, String favouriteReceiver, String favouriteDate) {
        if (favouriteSenderName != null) {
            favouriteSenderName.setText(favouriteSender);
        }

        if (favouriteReceiverName != null) {
            favouriteReceiverName.setText(favouriteReceiver);
        }

        if (favouriteMessageDate != null) {
            // All four arguments are 0, meaning no drawable on any side, so an icon set earlier on
            // this view or in the layout is removed before the date is shown.
            favouriteMessageDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            favouriteMessageDate.setText(favouriteDate);
        }
    }

    public void hideSenderText() {
        // Without an earlier showSenderText the stub is still uninflated and invisible, so there
        // is nothing to hide.
        if (senderText != null) {
            senderText.setVisibility(View.GONE);
        }
    }

    public void showFavourite() {
        if (favouriteLayout != null) {
            favouriteLayout.setVisibility(View.VISIBLE);
            // The separator is made visible together with the layout whenever the layout was
            // found.
            favouriteSeparator.setVisibility(View.VISIBLE);
        }
    }
}
