/*
 * Tracks media downloads for messages and updates the download state stored in each message's JSON
 * body. markDownloaded sets the downloaded flag to 3, writes the message back and starts the
 * download. As a MessageListener, only onMessageDetail reacts, dropping the pending entry and
 * copying statuses of 3 or more into the media detail.
 */
package com.weldania.utils;

import com.weldania.ChatApplication;
import com.weldania.callback.MessageListener;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.model.OfflineReceipt;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatusTracker implements MessageListener {

    private Map<String, MediaTask> pendingDownloads = new HashMap<>();

    /**
     * Statuses below 3 are ignored, so the stored flag never moves back from a higher value
     * through this path.
     */
    private void updateMediaStatus(MessageDetail detail, int status) {
        MediaDetail mediaDetail = detail.getMedia();
        if (3 <= status) {
            mediaDetail.setIsDownloaded(status);
        }
    }

    public OfflineReceipt createReceipt(String id, String type, String sender) {
        OfflineReceipt receipt = new OfflineReceipt();
        receipt.setMid(id);
        receipt.setType(type);
        receipt.setToJid(sender);
        return receipt;
    }

    @Override
    public void onMessageUpdated(Message message, int status) {

    }

    @Override
    public void onMessageProgress(Message message, int percentage, int total) {

    }

    @Override
    public void onMessageDetail(Message message, MessageDetail detail, int status) {
        // Removing a missing id does nothing, so repeated callbacks for the same message are
        // harmless.
        pendingDownloads.remove(message.getMid());
        updateMediaStatus(detail, status);
    }

    /**
     * Does nothing when offline. Otherwise the body must parse to a MessageDetail with media, or
     * the chained calls throw.
     */
    public void markDownloaded(Message message) {
        if (ChatApplication.isNetworkConnected(ChatApplication.getContext())) {
            MessageDetail detail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
            MediaDetail media = detail.getMedia();
            media.setIsDownloaded(3);
            detail.setMedia(media);
            message.setMsgBody(AppUtils.gson().toJson(detail));
            // The delivery status is taken from the stored copy, so this update changes only the
            // body and does not overwrite the status with a stale in-memory value.
            message.setStatus(DaoManager.message.getMessage(message.getMid()).getStatus());
            DaoManager.message.updateMessage(message, false);

            ChatApplication.startMediaDownload(message);
        }
    }


}
