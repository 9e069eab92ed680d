/*
 * Does the view lookups that ButterKnife.bind triggers for AudioRightViewHolder. The constructor
 * resolves each of the twelve ids under the source view, casts each view to its field's type and
 * stores it in the holder. unbind nulls the same twelve fields. The target reference marks whether
 * the bindings are live, so unbind can run successfully only once per binding.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class AudioRightViewHolder_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by the first unbind. A null value means the holder's
     * fields have already been released.
     */
    private AudioRightViewHolder target;

    /**
     * Lookups run in the order written, so when several ids are missing, the exception names the
     * first one in this sequence.
     */
    public AudioRightViewHolder_ViewBinding(AudioRightViewHolder target, View source) {
        this.target = target;
        // The string argument only names the field in the IllegalStateException that is thrown
        // when the id is absent or the view is of another class.
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_audio, "field 'viewRowItem'",
                LinearLayout.class);
        // The cast to RelativeLayout is why the layout's view_chat_send_audio must be a
        // RelativeLayout or a subclass of one.
        target.viewSender = Utils.findRequiredViewAsType(source, R.id.view_chat_send_audio, "field 'viewSender'",
                RelativeLayout.class);
        target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.text_audio_send_time, "field 'txtSendTime'",
                TextView.class);
        target.txtSendDuration = Utils.findRequiredViewAsType(source, R.id.text_audio_send_duration, "field 'txtSendDuration'",
                TextView.class);
        target.progressSender = Utils.findRequiredViewAsType(source, R.id.progress_audio_send, "field 'progressSender'",
                ProgressBar.class);
        target.viewRetry = Utils.findRequiredViewAsType(source, R.id.view_retry, "field 'viewRetry'",
                ImageView.class);
        target.imgSenderStatus = Utils.findRequiredViewAsType(source, R.id.image_send_status, "field 'imgSenderStatus'",
                ImageView.class);
        target.imgSenderPlay = Utils.findRequiredViewAsType(source, R.id.image_audio_sender_play, "field 'imgSenderPlay'",
                ImageView.class);
        // The ic_star id also feeds FileRightViewHolder's star field, so both layouts must declare
        // it as an ImageView.
        target.audSentStarred = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'audSentStarred'",
                ImageView.class);
        target.audioSender = Utils.findRequiredViewAsType(source, R.id.seekbar_sender, "field 'audioSender'",
                SeekBar.class);
        target.cancelUpload = Utils.findRequiredViewAsType(source, R.id.audio_upload_cancel, "field 'cancelUpload'",
                ImageView.class);
        // This is the only lookup for the extra download image. A layout without
        // view_sent_audio_carbon_download fails binding even if every other id is present.
        target.sentCarbonAudioDownload = Utils.findRequiredViewAsType(source, R.id.view_sent_audio_carbon_download,
                "field 'sentCarbonAudioDownload'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        AudioRightViewHolder target = this.target;
        // A repeated unbind throws here rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so this binding stops holding the
        // holder.
        this.target = null;

        // Each field assigned in the constructor is nulled in turn, leaving every getter on the
        // holder returning null.
        target.viewRowItem = null;
        target.viewSender = null;
        target.txtSendTime = null;
        target.txtSendDuration = null;
        target.progressSender = null;
        target.viewRetry = null;
        target.imgSenderStatus = null;
        target.imgSenderPlay = null;
        target.audSentStarred = null;
        target.audioSender = null;
        target.cancelUpload = null;
        target.sentCarbonAudioDownload = null;

    }
}
