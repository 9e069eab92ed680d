/*
 * Holds the views of one send-side image or video chat row, bound by id from the row's layout when
 * the constructor calls ButterKnife.bind through ImageRightViewHolder_ViewBinding. Its shape
 * mirrors ImageLeftViewHolder, but it binds the right-hand ids ic_star and date_time_bg_right. It
 * also adds status icons, an upload cancel view, a retry text and a second progress bar. Getters
 * return the bound fields without further lookup, and setTxtRetry is the one mutator, swapping the
 * retry view for another.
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

public class ImageRightViewHolder extends FavouriteViewHolder {
    /**
     * Bound from ic_star, whereas the left-hand holders bind their star from ic_star_rv.
     */
    @BindView(R.id.ic_star)
    ImageView imgSentStarred;

    @BindView(R.id.view_chat_send_img)
    RelativeLayout viewSender;

    @BindView(R.id.text_send_image_time)
    TextView txtSendTime;

    @BindView(R.id.image_send_play)
    ImageView imgSendPlay;

    @BindView(R.id.image_sent_chat_type)
    ImageView imgSendChatType;

    @BindView(R.id.progress_send_image)
    ProgressBar progressSender;

    @BindView(R.id.image_send_item)
    RoundedImageView imageSenderImg;

    @BindView(R.id.image_send_status)
    ImageView imgSenderStatus;

    /**
     * Shares the text_file_size id with ImageLeftViewHolder's txtImgSize; here it is exposed
     * through getTxtCarbonImgSize.
     */
    @BindView(R.id.text_file_size)
    TextView txtCarbonImgSize;

    @BindView(R.id.text_retry)
    TextView txtRetry;


    @BindView(R.id.row_chat_image)
    View viewRowItem;

    @BindView(R.id.img_upload_cancel)
    ImageView cancelUpload;

    @BindView(R.id.text_video_send_duration)
    TextView txtSendDuration;

    @BindView(R.id.view_sent_image_caption)
    View viewSendImageCaption;

    @BindView(R.id.txt_caption_sent_chat)
    TextView txtChatSentCaption;

    @BindView(R.id.caption_image_send_status)
    ImageView imgSentImageCaptionStatus;

    @BindView(R.id.caption_text_send_image_time)
    TextView txtSentCaptionTime;

    @BindView(R.id.view_sent_carbon_download)
    View viewSentCarbonDownload;

    @BindView(R.id.progress_send_image_rotate)
    ProgressBar progressSenderRotation;

    @BindView(R.id.date_time_bg_right)
    View dateTimeBgRight;

    /**
     * Fields stay null until ButterKnife.bind returns after super(itemView). An id that is absent
     * from itemView, or whose view has the wrong class, makes binding throw.
     */
    public ImageRightViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getImgSentStarred() {
        return imgSentStarred;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtRetry() {
        return txtRetry;
    }

    /**
     * getImageSenderImg and getRoundedImageSenderImg return the same RoundedImageView; the first
     * widens it to ImageView.
     */
    public ImageView getImageSenderImg() { return imageSenderImg; }
    public RoundedImageView getRoundedImageSenderImg() {
        return imageSenderImg;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public ImageView getImgSendPlay() {
        return imgSendPlay;
    }

    public ProgressBar getProgressSender() {
        return progressSender;
    }

    public View getViewRowItem() {
        return viewRowItem;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    public ImageView getImgSendChatType() {
        return imgSendChatType;
    }

    public TextView getTxtSendDuration() {
        return txtSendDuration;
    }

    public TextView getTxtSentCaptionTime() {
        return txtSentCaptionTime;
    }

    /**
     * Replaces the bound retry view with the given one, which getTxtRetry then returns. A null
     * argument leaves getTxtRetry returning null, and a later unbind nulls the field whichever
     * view it holds.
     */
    public void setTxtRetry(TextView txtRetry) {
        this.txtRetry = txtRetry;
    }

    public ImageView getImgSentImageCaptionStatus() {
        return imgSentImageCaptionStatus;
    }

    public TextView getTxtChatSentCaption() {
        return txtChatSentCaption;
    }

    public View getViewSendImageCaption() {
        return viewSendImageCaption;
    }

    public View getDateTimeBgRight() {
        return dateTimeBgRight;
    }

    public View getViewSentCarbonDownload() {
        return viewSentCarbonDownload;
    }

    public TextView getTxtCarbonImgSize() {
        return txtCarbonImgSize;
    }

    public ProgressBar getProgressSenderRotation() {
        return progressSenderRotation;
    }


}
