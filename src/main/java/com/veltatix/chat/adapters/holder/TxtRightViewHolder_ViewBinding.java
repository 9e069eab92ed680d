/*
 * Populates TxtRightViewHolder's annotated fields from the row view when ButterKnife.bind
 * constructs it, and clears them in unbind. Each lookup is required, and every one except
 * viewSender is checked against the field's class, so a missing id or a view of another type
 * throws with the quoted field name.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class TxtRightViewHolder_ViewBinding implements Unbinder {

    private TxtRightViewHolder target;

    public TxtRightViewHolder_ViewBinding(TxtRightViewHolder target, View view) {
        this.target = target;

        // viewSender is fetched untyped, so any widget with this id is accepted.
        target.viewSender = butterknife.internal.Utils.findRequiredView(view, R.id.view_chat_sender_txt, "field 'viewSender'");
        target.txtChatSender = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_send_chat, "field 'txtChatSender'", CustomTextView.class);
        target.senderMssgLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.senderMssgLayout, "field 'senderMssgLayout'", LinearLayout.class);
        target.txtChatTime = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_send_text_time, "field 'txtChatTime'", TextView.class);
        target.viewRowItem = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.row_chat_text, "field 'viewRowItem'", LinearLayout.class);
        target.imgChatStatus = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_text_status, "field 'imgChatStatus'", ImageView.class);
        target.imgStar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ic_star, "field 'imgStar'", ImageView.class);
        target.sentRecallImage = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_sent_recall, "field 'sentRecallImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        TxtRightViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind throw rather than repeat.
        this.target = null;

        // After this the holder keeps none of these row views, so its getters for them return
        // null.
        target.viewSender = null;
        target.txtChatSender = null;
        target.senderMssgLayout = null;
        target.txtChatTime = null;
        target.viewRowItem = null;
        target.imgChatStatus = null;
        target.imgStar = null;
        target.sentRecallImage = null;
    }
}
