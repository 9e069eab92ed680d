/*
 * Holds the views of one received image or video chat row, found by id in the row's layout when
 * the constructor calls ButterKnife.bind. ButterKnife.bind fills each @BindView field through the
 * matching ImageLeftViewHolder_ViewBinding class. Code holding the instance then reads the views
 * through the getters, which only return the field and never look a view up again. Fields without
 * a getter, such as viewReceiver, viewRevImg, txtRetryinFavourite and viewRecName, can be reached
 * only through package access.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ImageLeftViewHolder extends FavouriteViewHolder {
    @BindView(R.id.ic_star_rv)
    ImageView imgStarred;


    @BindView(R.id.view_chat_rev_img)
    RelativeLayout viewReceiver;

    @BindView(R.id.view_receive_image)
    RelativeLayout viewRevImg;

    @BindView(R.id.text_recive_time)
    TextView txtRevTime;

    /**
     * ImageRightViewHolder also binds text_file_size, so both row layouts carry a view with this
     * id.
     */
    @BindView(R.id.text_file_size)
    TextView txtImgSize;
    @BindView(R.id.text_retry_favourite)
    TextView txtRetryinFavourite;

    @BindView(R.id.image_recive_item)
    RoundedImageView imgRevImage;

    @BindView(R.id.image_recive_play)
    ImageView imgRevPlay;

    @BindView(R.id.image_receive_chat_type)
    ImageView imgRevChatType;

    @BindView(R.id.progress_image_receive)
    ProgressBar progressRev;

    @BindView(R.id.view_recive_download)
    View viewDownload;

    @BindView(R.id.row_chat_image)
    View viewRowItem;

    @BindView(R.id.img_download_cancel)
    ImageView cancelDownload;

    @BindView(R.id.text_video_receive_duration)
    TextView txtRevDuration;

    @BindView(R.id.view_rev_image_caption)
    View viewRevImageCaption;

    @BindView(R.id.txt_caption_rev_chat)
    TextView txtRevChatCaption;

    @BindView(R.id.caption_text_recive_time)
    TextView txtRevCaptionTime;

    @BindView(R.id.sender_view)
    View viewRecName;

    @BindView(R.id.date_time_bg_left)
    View dateTimeBgLeft;
    /**
     * Java requires super(itemView) to run first, so every bound field is still null during the
     * superclass constructor and is set only once ButterKnife.bind returns. Binding fails with an
     * exception if itemView lacks any required id.
     */
    public ImageLeftViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The star icon, bound from the left-hand id ic_star_rv.
     */
    public ImageView getImgStarred() {
        return imgStarred;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }


    public TextView getTxtImgSize() {
        return txtImgSize;
    }

    public ImageView getImgRevImage() {
        return imgRevImage;
    }
    /**
     * Returns the same object as getImgRevImage, typed as RoundedImageView so its own methods can
     * be called without a cast.
     */
    public RoundedImageView getRoundedImgRevImage() {
        return imgRevImage;
    }

    public ImageView getImgRevPlay() {
        return imgRevPlay;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public View getViewDownload() {
        return viewDownload;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    public ImageView getImgRevChatType() {
        return imgRevChatType;
    }

    public TextView getTxtRevDuration() {
        return txtRevDuration;
    }

    public TextView getTxtRevCaptionTime() {
        return txtRevCaptionTime;
    }

    public TextView getTxtRevChatCaption() {
        return txtRevChatCaption;
    }

    public View getViewRevImageCaption() {
        return viewRevImageCaption;
    }

    public View getDateTimeBgLeft() {
        return dateTimeBgLeft;
    }
}
