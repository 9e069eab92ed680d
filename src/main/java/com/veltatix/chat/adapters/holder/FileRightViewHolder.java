/*
 * Holds the views of one file chat row variant: time and name text, a document image, retry and
 * status images, a ProgressBar, a plain view, an upload-cancel image, a star image and a further
 * download image. ButterKnife.bind in the constructor fills all eleven fields through
 * FileRightViewHolder_ViewBinding. A getter exists for every field, so other code needs no package
 * access.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class FileRightViewHolder extends FavouriteViewHolder {
    @BindView(R.id.txt_send_file_time)
    TextView txtSendTime;
    @BindView(R.id.row_chat_file)
    LinearLayout viewRowItem;
    @BindView(R.id.txt_send_file_name)
    TextView txtSendName;
    @BindView(R.id.img_send_doc)
    ImageView imgSendDoc;
    /**
     * view_retry is shared with AudioRightViewHolder, and both bind it as an ImageView.
     */
    @BindView(R.id.view_retry)
    ImageView viewRetry;
    @BindView(R.id.file_send_status)
    ImageView imgStatus;
    @BindView(R.id.file_send_progress)
    ProgressBar progressSend;
    @BindView(R.id.view_send_file)
    View viewSender;
    @BindView(R.id.file_upload_cancel)
    ImageView cancelUpload;
    /**
     * The ic_star id is also bound by AudioRightViewHolder as its star image.
     */
    @BindView(R.id.ic_star)
    ImageView fileSentStarred;
    @BindView(R.id.view_sent_file_carbon_download)
    ImageView sentCarbonFileDownload;

    /**
     * Every field is null until ButterKnife.bind returns. A layout missing any of the eleven ids
     * makes binding throw.
     */
    public FileRightViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public ProgressBar getProgressSend() {
        return progressSend;
    }

    /**
     * viewSender is bound without a type check, so this is whatever View carries view_send_file.
     */
    public View getViewSender() {
        return viewSender;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSendName() {
        return txtSendName;
    }

    public ImageView getImgSendDoc() {
        return imgSendDoc;
    }

    public ImageView getImgStatus() {
        return imgStatus;
    }

    public ImageView getViewRetry() {
        return viewRetry;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    /**
     * Returns the bound download image, or null once the binding has been unbound.
     */
    public ImageView getSentCarbonFileDownload() {
        return sentCarbonFileDownload;
    }

    public ImageView getFileSentStarred() {
        return fileSentStarred;
    }

}
