/*
 * A sent-sticker row holder built on FavouriteViewHolder, so the reply, date and favourite views
 * are looked up by the super constructors first. Its own sticker views are marked with @BindView
 * and filled afterwards by ButterKnife.bind, which passes the work to
 * StickerRightViewHolder_ViewBinding.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class StickerRightViewHolder extends FavouriteViewHolder {

    /**
     * The annotated fields are package-private because the binding class in this package assigns
     * them directly; they stay null until bind returns.
     */
    @BindView(R.id.view_chat_send_sticker)
    RelativeLayout viewSender;

    @BindView(R.id.view_sent_sticker)
    LinearLayout viewSentSticker;

    @BindView(R.id.text_send_sticker_time)
    TextView txtSendTime;

    @BindView(R.id.ic_star)
    ImageView stickerSentStarred;

    @BindView(R.id.sticker_send_item)
    ImageView stickerSender;

    @BindView(R.id.sticker_send_status)
    ImageView stickerSenderStatus;

    @BindView(R.id.row_chat_sticker)
    View viewRowItem;

    @BindView(R.id.date_time_bg_right)
    View dateTimeBgRight;

    @BindView(R.id.progress_send_sticker)
    ProgressBar progressSendSticker;

    public StickerRightViewHolder(View itemView) {
        super(itemView);
        // This runs after super, so the inherited lookups are already done. A layout missing any
        // bound id makes bind throw, and the holder is never built.
        ButterKnife.bind(this, itemView);
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public ImageView getStickerSentStarred() {
        return stickerSentStarred;
    }

    public ImageView getStickerSender() {
        return stickerSender;
    }

    public ImageView getStickerSenderStatus() {
        return stickerSenderStatus;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public View getDateTimeBgRight() {
        return dateTimeBgRight;
    }

    public ProgressBar getProgressSendSticker() {
        return progressSendSticker;
    }

    public LinearLayout getViewSentSticker() {
        return viewSentSticker;
    }
}
