/*
 * Wires a StickerLeftViewHolder to its row view. The constructor looks up each view by id and
 * stores it in the holder's fields, and unbind later clears those fields and lets go of the
 * holder. Lookups go through ButterKnife's internal Utils, which throw with the quoted field name
 * when a view is missing or has the wrong type, so a layout lacking any of these ids cannot be
 * bound.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class StickerLeftViewHolder_ViewBinding implements Unbinder {

    /**
     * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
     */
    private StickerLeftViewHolder target;

    public StickerLeftViewHolder_ViewBinding(StickerLeftViewHolder target, View view) {
        this.target = target;

        target.stickerStarred = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ic_star_rv, "field 'stickerStarred'", ImageView.class);
        target.viewReceiver = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.view_chat_rev_sticker, "field 'viewReceiver'", RelativeLayout.class);
        target.viewReceiveSticker = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.view_chat_receive_sticker_lay, "field 'viewReceiveSticker'", LinearLayout.class);
        target.viewRevSticker = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.view_receive_sticker, "field 'viewRevSticker'", RelativeLayout.class);
        target.txtRevTime = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_recive_time, "field 'txtRevTime'", TextView.class);
        target.stickerRevImage = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.sticker_recive_item, "field 'stickerRevImage'", ImageView.class);
        // These three use findRequiredView without a type, so the fields receive plain View
        // references and any widget class is accepted.
        target.viewRowItem = butterknife.internal.Utils.findRequiredView(view, R.id.row_chat_sticker, "field 'viewRowItem'");
        target.viewRecName = butterknife.internal.Utils.findRequiredView(view, R.id.sender_view, "field 'viewRecName'");
        target.dateTimeBgLeft = butterknife.internal.Utils.findRequiredView(view, R.id.date_time_bg_left, "field 'dateTimeBgLeft'");
        target.progressReceiveSticker = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.progress_receive_sticker, "field 'progressReceiveSticker'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        StickerLeftViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.stickerStarred = null;
        target.viewReceiver = null;
        target.viewReceiveSticker = null;
        target.viewRevSticker = null;
        target.txtRevTime = null;
        target.stickerRevImage = null;
        target.viewRowItem = null;
        target.viewRecName = null;
        target.dateTimeBgLeft = null;
        target.progressReceiveSticker = null;
    }
}
