/*
 * Fills voice-message rows for received (left) and sent (right) holders from media details parsed
 * out of the message body. The transfer state decides which controls show: a ViewStateUpdater and
 * the host's updateProgressLabel callback handle visibility and labels, and this class then sets
 * the progress bar value. hideControls clears the transfer controls, and its holder must be the
 * left or right type that matches the message's sender flag, or the cast fails.
 */
package com.veltatix.chat.adapters.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.chat.adapters.holder.AudioLeftViewHolder;
import com.veltatix.chat.adapters.holder.AudioRightViewHolder;
import com.veltatix.chat.utils.ViewStateUpdater;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;

public class AudioAdapterHelper {
    private MessageBindingCallbacks callbacks;

    public AudioAdapterHelper(MessageBindingCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void hideControls(RecyclerView.ViewHolder holder, Message message) {

        ImageView cancel;

        // Sent messages use the right holder and received ones the left. The variable named cancel
        // holds the play image on the left side, so each branch hides one more view at the end.
        if (message.getIsSender()) {
            AudioRightViewHolder rightViewHolder = (AudioRightViewHolder) holder;
            rightViewHolder.getProgressSender().setVisibility(View.GONE);
            cancel = rightViewHolder.getCancelUpload();

        } else {
            AudioLeftViewHolder leftViewHolder = (AudioLeftViewHolder) holder;
            leftViewHolder.getProgressRev().setVisibility(View.GONE);
            leftViewHolder.getCancelDownload().setVisibility(View.GONE);
            leftViewHolder.getViewDownload().setVisibility(View.GONE);
            cancel = leftViewHolder.getImgRevPlay();
        }
        cancel.setVisibility(View.GONE);
    }

    public void bindLeftAudio(AudioLeftViewHolder holder, String formatTime, Message message) {


        holder.getTxtRevTime().setText(formatTime);


        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());

        // On the left holder, a sent message reads its upload state and a received one reads its
        // download state.
        String status;
        if (message.getIsSender())
            status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));
        else
            status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsDownloaded()));

        if (!status.isEmpty()) {
            ViewStateUpdater stateUpdater = new ViewStateUpdater();

            // Left rows pass no retry view, so only the download controls are driven.
            stateUpdater.updateViewState(holder.getViewDownload(), null, holder.getProgressRev(),
                    Integer.parseInt(status), holder.getImgRevPlay(), holder.getCancelDownload(), message.getMid());
            callbacks.updateProgressLabel(holder.getTxtRevDuration(), Integer.parseInt(status), message, null);
        }

        // Only state 3 with a recorded progress string moves the bar; for example, "40" sets it to
        // 40 of 100. Every other case resets it to 0, so a recycled row does not keep an old
        // value.
        if (Integer.parseInt(status) == 3 && !AppUtils.nullToEmpty(detail.getMedia().getProgressStatus()).isEmpty())
            holder.getProgressRev().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));
        else
            holder.getProgressRev().setProgress(0);

        holder.getProgressRev().setMax(100);

        holder.getImgRevPlay().setImageResource(R.drawable.btn_play_voice_grey_2);

    }

    public void bindRightAudio(AudioRightViewHolder holder, String formatedTime, Message message) {
        holder.getTxtSendTime().setText(formatedTime);


        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());

        String status;
		// The right holder always reads the upload state, whatever the sender flag says.
		status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));


        callbacks.showRetryStatus(message,holder.getImgSenderStatus());


        if (!status.isEmpty()) {
            ViewStateUpdater stateUpdater = new ViewStateUpdater();

            // Mirrors the left side but passes the retry view and no download view.
            stateUpdater.updateViewState(null, holder.getViewRetry(), holder.getProgressSender(),
                    Integer.parseInt(status), holder.getImgSenderPlay(), holder.getCancelUpload(), message.getMid());
            callbacks.updateProgressLabel(holder.getTxtSendDuration(), Integer.parseInt(status), message, null);

        }


        // Here state 1 is the one that shows recorded progress; any other state resets the bar to
        // 0.
        if (Integer.parseInt(status) == 1 && !AppUtils.nullToEmpty(detail.getMedia().getProgressStatus()).isEmpty())
            holder.getProgressSender().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));
        else
            holder.getProgressSender().setProgress(0);


        holder.getProgressSender().setMax(100);

        holder.getImgSenderPlay().setImageResource(R.drawable.btn_play_voice_grey);


    }

}
