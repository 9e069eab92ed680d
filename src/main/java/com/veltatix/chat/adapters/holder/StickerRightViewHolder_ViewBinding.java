/*
 * Fills each @BindView field of StickerRightViewHolder when ButterKnife.bind constructs it,
 * looking every view up by id in the row view, and clears the fields again in unbind. The ids used
 * are the ones written here, so they must stay in step with the holder's annotations.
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

public class StickerRightViewHolder_ViewBinding implements Unbinder {

    private StickerRightViewHolder target;

    /**
     * Every lookup is required. A missing view, or one of the wrong class, makes ButterKnife throw
     * with the quoted field name, and the remaining fields are not assigned.
     */
    public StickerRightViewHolder_ViewBinding(StickerRightViewHolder target, View view) {
        this.target = target;

        target.viewSender = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.view_chat_send_sticker, "field 'viewSender'", RelativeLayout.class);
        target.viewSentSticker = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.view_sent_sticker, "field 'viewSentSticker'", LinearLayout.class);
        target.txtSendTime = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_send_sticker_time, "field 'txtSendTime'", TextView.class);
        target.stickerSentStarred = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ic_star, "field 'stickerSentStarred'", ImageView.class);
        target.stickerSender = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.sticker_send_item, "field 'stickerSender'", ImageView.class);
        target.stickerSenderStatus = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.sticker_send_status, "field 'stickerSenderStatus'", ImageView.class);
        // viewRowItem and dateTimeBgRight take any View, so no class check is made for them.
        target.viewRowItem = butterknife.internal.Utils.findRequiredView(view, R.id.row_chat_sticker, "field 'viewRowItem'");
        target.dateTimeBgRight = butterknife.internal.Utils.findRequiredView(view, R.id.date_time_bg_right, "field 'dateTimeBgRight'");
        target.progressSendSticker = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.progress_send_sticker, "field 'progressSendSticker'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        StickerRightViewHolder target = this.target;
        // Clearing target first makes a repeated unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The holder's fields are nulled so it no longer references the row's views.
        target.viewSender = null;
        target.viewSentSticker = null;
        target.txtSendTime = null;
        target.stickerSentStarred = null;
        target.stickerSender = null;
        target.stickerSenderStatus = null;
        target.viewRowItem = null;
        target.dateTimeBgRight = null;
        target.progressSendSticker = null;
    }
}
