/*
 * Holds the views of one audio chat row: a play image, a SeekBar, a ProgressBar, time and duration
 * text, a star image, download and cancel images, and two plain views. The constructor passes the
 * row view to the superclass and then to ButterKnife.bind, which fills every @BindView field
 * through AudioLeftViewHolder_ViewBinding. After that, other code reads the views through the
 * getters.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class AudioLeftViewHolder extends FavouriteViewHolder {
    /**
     * The fields are package-private, not private, because AudioLeftViewHolder_ViewBinding in this
     * package writes them directly. Making one private would break that assignment.
     */
    @BindView(R.id.ic_star_rv)
    ImageView audRevStarred;
    @BindView(R.id.row_chat_audio)
    LinearLayout viewRowItem;
    @BindView(R.id.seek_bar_rev)
    SeekBar audioRev;
    @BindView(R.id.image_audio_rev_play)
    ImageView imgRevPlay;
    @BindView(R.id.progress_audio_rev)
    ProgressBar progressRev;
    @BindView(R.id.text_audio_rev_time)
    TextView txtRevTime;
    @BindView(R.id.text_audio_rev_duration)
    TextView txtRevDuration;
    @BindView(R.id.image_view_download)
    ImageView viewDownload;
    @BindView(R.id.audio_download_cancel)
    ImageView cancelDownload;
    /**
     * viewReceiver and viewRecName are bound but have no getter, so only code in this package can
     * reach them.
     */
    @BindView(R.id.view_chat_rev_audio)
    View viewReceiver;
    @BindView(R.id.sender_view)
    View viewRecName;

    /**
     * The fields stay null until ButterKnife.bind returns. The view passed in must contain every
     * bound id with a matching type, or binding throws.
     */
    public AudioLeftViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Like every getter here, this returns the stored reference, which is null once the binding
     * has been unbound.
     */
    public ImageView getAudRevStarred() {
        return audRevStarred;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtRevDuration() {
        return txtRevDuration;
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    public ImageView getViewDownload() {
        return viewDownload;
    }

    public ImageView getImgRevPlay() {
        return imgRevPlay;
    }

    public SeekBar getAudioRev() {
        return audioRev;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

}
