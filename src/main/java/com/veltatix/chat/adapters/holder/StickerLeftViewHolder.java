/*
 * Holds the views of one received sticker chat row, bound by id when the constructor calls
 * ButterKnife.bind. It uses the same left-hand ids as the other received holders (ic_star_rv,
 * sender_view, date_time_bg_left), plus sticker-specific layouts and a progress bar. Getters
 * return the bound fields. viewReceiver, viewRevSticker and viewRecName have no getter and can be
 * reached only through package access.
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

public class StickerLeftViewHolder extends FavouriteViewHolder {
    @BindView(R.id.ic_star_rv)
    ImageView stickerStarred;

    /**
     * Typed LinearLayout, unlike the two RelativeLayout containers below, so getViewReceiveSticker
     * can return it without a cast.
     */
    @BindView(R.id.view_receive_sticker)
    LinearLayout viewReceiveSticker;

    @BindView(R.id.view_chat_rev_sticker)
    RelativeLayout viewReceiver;

    @BindView(R.id.view_rev_sticker)
    RelativeLayout viewRevSticker;

    @BindView(R.id.text_rev_sticker_time)
    TextView txtRevTime;

    @BindView(R.id.image_rev_sticker_item)
    ImageView stickerRevImage;

    @BindView(R.id.row_chat_sticker)
    View viewRowItem;

    @BindView(R.id.sender_view)
    View viewRecName;

    @BindView(R.id.date_time_bg_left)
    View dateTimeBgLeft;

    @BindView(R.id.progress_receive_sticker)
    ProgressBar progressReceiveSticker;

    /**
     * Bound fields are null until ButterKnife.bind returns, so the superclass constructor cannot
     * see them set.
     */
    public StickerLeftViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The star icon, bound from ic_star_rv as in the other left-hand holders.
     */
    public ImageView getStickerStarred() {
        return stickerStarred;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public ImageView getStickerRevImage() {
        return stickerRevImage;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public View getDateTimeBgLeft() {
        return dateTimeBgLeft;
    }

    public ProgressBar getProgressReceiveSticker() {
        return progressReceiveSticker;
    }

    public LinearLayout getViewReceiveSticker() {
        return viewReceiveSticker;
    }
}
