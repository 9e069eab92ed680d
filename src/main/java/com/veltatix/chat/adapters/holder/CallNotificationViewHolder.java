/*
 * Holds the text, image and layout views of a call notification row. Each is found by id once in
 * the constructor, and the getters hand it out unchanged. The date label and reply views come from
 * DateViewHolder and the holders above it, whose constructors run first.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;

public class CallNotificationViewHolder extends DateViewHolder {

    private TextView callNotificationText;
    private ImageView callTypeImage;
    private RelativeLayout callNotificationLayout;

    public CallNotificationViewHolder(View holderView) {
        super(holderView);
        // findViewById returns null when the row layout has no view with that id, and the matching
        // getter then returns null.
        callNotificationText = (TextView) holderView.findViewById(R.id.text_call_notification);
        callTypeImage = (ImageView) holderView.findViewById(R.id.call_type_img);
        callNotificationLayout = (RelativeLayout) holderView.findViewById(R.id.layout_call_notification);
    }

    public TextView getCallNotificationText() {
        return callNotificationText;
    }

    public ImageView getCallTypeImage() {
        return callTypeImage;
    }

    public RelativeLayout getCallNotificationLayout() {
        return callNotificationLayout;
    }
}
