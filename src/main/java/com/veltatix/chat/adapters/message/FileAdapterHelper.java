/*
 * Fills document-message rows with the file name, the time, a type icon that FileIconHelper picks
 * from the file name, and the progress bar during a transfer. Both bind methods first parse the
 * media details from the message body, and the right side also asks the host callback for the
 * retry status icon.
 */
package com.veltatix.chat.adapters.message;

import com.veltatix.chat.adapters.holder.FileLeftViewHolder;
import com.veltatix.chat.adapters.holder.FileRightViewHolder;
import com.veltatix.chat.utils.FileIconHelper;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;

public class FileAdapterHelper {

    private FileIconHelper fileIconHelper;
    private MessageBindingCallbacks callbacks;

    public FileAdapterHelper(MessageBindingCallbacks callbacks) {
        this.callbacks = callbacks;
        fileIconHelper = new FileIconHelper();
    }

    public void bindLeftFile(final FileLeftViewHolder holder, String formatTime, Message message) {
        holder.getTxtRevTime().setText(formatTime);
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());

		String filename = detail.getMedia().getFileName();

        holder.getTxtRevFileName().setText(filename);

        fileIconHelper.setFileIcon(holder.getImgRevDoc(), filename);

        // This value is parsed as an int just below, so the download state must hold a number.
        String rstatus = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsDownloaded()));

        // Progress is written only for state 3 with a recorded value. Otherwise the bar is left
        // untouched, so a recycled holder keeps whatever max and value it had.
        if (Integer.parseInt(rstatus) == 3 && !AppUtils.nullToEmpty(detail.getMedia().getProgressStatus()).isEmpty()) {

            holder.getProgressRev().setMax(100);
            holder.getProgressRev().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));

        }
    }

    public void bindRightFile(final FileRightViewHolder holder, String formateTime, Message message) {
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        holder.getTxtSendTime().setText(formateTime);
        String filename = detail.getMedia().getFileName();

        holder.getTxtSendName().setText(filename);

        callbacks.showRetryStatus(message,holder.getImgStatus());


        String status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));


        fileIconHelper.setFileIcon(holder.getImgSendDoc(), filename);


        // Same pattern as the left side, but keyed on upload state 1.
        if (Integer.parseInt(status) == 1 && !AppUtils.nullToEmpty(detail.getMedia().getProgressStatus()).isEmpty()) {

            holder.getProgressSend().setMax(100);
            holder.getProgressSend().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));

        }

    }

}
