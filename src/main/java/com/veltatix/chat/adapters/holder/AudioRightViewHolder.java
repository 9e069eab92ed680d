/*
 * Holds the views of one audio chat row variant: a play image, a SeekBar, a ProgressBar, time and
 * duration text, status and retry images, a star image, an upload-cancel image and a further
 * download image. ButterKnife.bind in the constructor fills every @BindView field through
 * AudioRightViewHolder_ViewBinding. Other code reads the views through the getters, which exist
 * for every field except viewSender.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class AudioRightViewHolder extends FavouriteViewHolder {

    /**
     * row_chat_audio is the same id that AudioLeftViewHolder binds, so both layouts must declare
     * it as a LinearLayout.
     */
    @BindView(R.id.row_chat_audio)
    LinearLayout viewRowItem;
    /**
     * viewSender is typed RelativeLayout here, while other holders in this package bind their
     * sender view as a plain View. Binding throws if the layout's view is not a RelativeLayout.
     */
    @BindView(R.id.view_chat_send_audio)
    RelativeLayout viewSender;
    @BindView(R.id.text_audio_send_time)
    TextView txtSendTime;
    @BindView(R.id.text_audio_send_duration)
    TextView txtSendDuration;
    @BindView(R.id.progress_audio_send)
    ProgressBar progressSender;
    /**
     * view_retry is shared with FileRightViewHolder, and both bind it as an ImageView.
     */
    @BindView(R.id.view_retry)
    ImageView viewRetry;
    @BindView(R.id.image_send_status)
    ImageView imgSenderStatus;
    @BindView(R.id.image_audio_sender_play)
    ImageView imgSenderPlay;
    @BindView(R.id.ic_star)
    ImageView audSentStarred;
    @BindView(R.id.seekbar_sender)
    SeekBar audioSender;
    @BindView(R.id.audio_upload_cancel)
    ImageView cancelUpload;
    @BindView(R.id.view_sent_audio_carbon_download)
    ImageView sentCarbonAudioDownload;

    /**
     * The view must contain all twelve bound ids with matching types. The binding throws on the
     * first one that is missing or mistyped.
     */
    public AudioRightViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public ImageView getAudSentStarred() {
        return audSentStarred;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public TextView getTxtSendDuration() {
        return txtSendDuration;
    }

    public ProgressBar getProgressSender() {
        return progressSender;
    }

    public ImageView getViewRetry() {
        return viewRetry;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public ImageView getImgSenderPlay() {
        return imgSenderPlay;
    }

    public SeekBar getAudioSender() {
        return audioSender;
    }

    public ImageView getCancelUpload() {
        return cancelUpload;
    }

    /**
     * As with the other getters, this returns the stored reference, which is null after unbind.
     */
    public ImageView getSentCarbonAudioDownload() {
        return sentCarbonAudioDownload;
    }
}
