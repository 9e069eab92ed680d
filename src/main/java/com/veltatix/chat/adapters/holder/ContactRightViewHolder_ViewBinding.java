/*
 * Does the view lookups that ButterKnife.bind triggers for ContactRightViewHolder. The constructor
 * finds seven ids under the source view, checks the type of every one except viewSender, and
 * writes them into the holder. unbind nulls the same seven fields. The kept target reference
 * decides whether unbind may run, so only the first call succeeds.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ContactRightViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind. A null value here means the bindings are already
     * cleared.
     */
    private ContactRightViewHolder target;

    public ContactRightViewHolder_ViewBinding(ContactRightViewHolder target, View source) {
        this.target = target;

        // This is the only untyped lookup in this binding. Its failure names viewSender in the
        // IllegalStateException.
        target.viewSender = Utils.findRequiredView(source, R.id.view_send_contact, "field 'viewSender'");
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_contact, "field 'viewRowItem'", LinearLayout.class);
        target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.text_contact_send_time, "field 'txtSendTime'", TextView.class);
        target.txtSendName = Utils.findRequiredViewAsType(source, R.id.text_contact_send_name, "field 'txtSendName'", TextView.class);
        target.txtSendImg = Utils.findRequiredViewAsType(source, R.id.text_avator_send_image, "field 'txtSendImg'", TextView.class);
        // Each typed lookup throws if the view under that id is not an instance of the given
        // class.
        target.imgSenderStatus = Utils.findRequiredViewAsType(source, R.id.image_contact_status, "field 'imgSenderStatus'", ImageView.class);
        target.starredSentImage = Utils.findRequiredViewAsType(source, R.id.ic_star_sent, "field 'starredSentImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContactRightViewHolder target = this.target;
        // A second unbind throws instead of repeating the nulling.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every assigned field leaves all the holder's getters returning null.
        target.viewSender = null;
        target.viewRowItem = null;
        target.txtSendTime = null;
        target.txtSendName = null;
        target.txtSendImg = null;
        target.imgSenderStatus = null;
        target.starredSentImage = null;

    }
}
