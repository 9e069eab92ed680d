/*
 * Adds one notification text view, found by id in the constructor, to the date and reply views
 * that DateViewHolder already provides; the getter returns null when the layout lacks that id.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;

public class NotificationViewHolder extends DateViewHolder {

    private TextView notificationText;

    public NotificationViewHolder(View holderView) {
        super(holderView);
        notificationText = (TextView) holderView.findViewById(R.id.text_notification);
    }

    public TextView getNotificationText() {
        return notificationText;
    }

}
