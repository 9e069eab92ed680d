/*
 * Does the view lookups that ButterKnife.bind triggers for ContactLeftViewHolder. The constructor
 * resolves seven ids under the source view and assigns them to the holder's package-private
 * fields. unbind nulls the same seven fields. The kept target reference lets unbind reach the
 * holder and makes any second call fail.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ContactLeftViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null until the first unbind, which is the only place it is cleared.
     */
    private ContactLeftViewHolder target;

    public ContactLeftViewHolder_ViewBinding(ContactLeftViewHolder target, View source) {
        this.target = target;

        // findRequiredView only checks presence. A missing view_rev_contact throws
        // IllegalStateException naming viewReceiver.
        target.viewReceiver = Utils.findRequiredView(source, R.id.view_rev_contact, "field 'viewReceiver'");
        // The remaining lookups also cast, so each id must resolve to the declared widget class or
        // binding throws.
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_contact, "field 'viewRowItem'", LinearLayout.class);
        target.txtRevTime = Utils.findRequiredViewAsType(source, R.id.text_contact_rev_time, "field 'txtRevTime'", TextView.class);
        target.txtRevContact = Utils.findRequiredViewAsType(source, R.id.text_contact_name, "field 'txtRevContact'", TextView.class);
        target.txtRevImg = Utils.findRequiredViewAsType(source, R.id.text_avator_rev_image, "field 'txtRevImg'", TextView.class);
        target.starredReceivedImage = Utils.findRequiredViewAsType(source, R.id.ic_star_received,
                "field 'starredReceivedImage'", ImageView.class);
        // sender_view is the same id that the audio and file holders in this package bind as a
        // plain View.
        target.viewRecName = Utils.findRequiredView(source, R.id.sender_view, "field 'viewRecName'");

    }

    @Override
    public void unbind() {
        ContactLeftViewHolder target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block the holder's getters all return null.
        target.viewReceiver = null;
        target.viewRowItem = null;
        target.txtRevTime = null;
        target.txtRevContact = null;
        target.txtRevImg = null;
        target.starredReceivedImage = null;
        target.viewRecName = null;

    }
}
