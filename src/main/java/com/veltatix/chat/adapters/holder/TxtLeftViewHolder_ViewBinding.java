/*
 * Assigns each annotated view of TxtLeftViewHolder from the row view when ButterKnife.bind creates
 * it, and nulls them all in unbind. Every lookup is required, so a row layout missing any of these
 * ids, or holding a view of another class, makes binding throw with the quoted field name.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class TxtLeftViewHolder_ViewBinding implements Unbinder {

    private TxtLeftViewHolder target;

    public TxtLeftViewHolder_ViewBinding(TxtLeftViewHolder target, View view) {
        this.target = target;

        // viewReceiver and viewRecName are fetched untyped, so they hold whatever widget carries
        // the id; the rest are cast to their declared class.
        target.viewReceiver = butterknife.internal.Utils.findRequiredView(view, R.id.view_chat_rev_txt, "field 'viewReceiver'");
        target.viewRowItem = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.row_chat_text, "field 'viewRowItem'", LinearLayout.class);
        target.txtChatReceiver = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_rev_chat, "field 'txtChatReceiver'", CustomTextView.class);
        target.revMssgLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.revMssgLayout, "field 'revMssgLayout'", LinearLayout.class);
        target.txtChatRevTime = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_rev_text_time, "field 'txtChatRevTime'", TextView.class);
        target.imgReceivedStar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ic_star_received, "field 'imgReceivedStar'", ImageView.class);
        target.receivedRecallImage = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_received_recall, "field 'receivedRecallImage'", ImageView.class);
        // sender_view is also the id FavouriteViewHolder looks up as its sender ViewStub, so this
        // field receives that same stub object.
        target.viewRecName = butterknife.internal.Utils.findRequiredView(view, R.id.sender_view, "field 'viewRecName'");
    }

    @Override
    public void unbind() {
        TxtLeftViewHolder target = this.target;
        // A repeated unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewReceiver = null;
        target.viewRowItem = null;
        target.txtChatReceiver = null;
        target.revMssgLayout = null;
        target.txtChatRevTime = null;
        target.imgReceivedStar = null;
        target.receivedRecallImage = null;
        target.viewRecName = null;
    }
}
