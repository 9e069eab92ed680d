/*
 * Runs media upload, download and cancel requests on the looper's thread, reading each request as
 * an Intent carried in the message's obj. Upload and download tasks are both kept in
 * MediaService's shared uploads map, keyed by message id, so a cancel finds either kind. A cancel
 * stops and removes the task, then asks the host to stop when no transfer is left.
 */
package com.weldania.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaTask;

class ServiceHandler extends Handler {
    private MediaHost mediaHost;

    ServiceHandler(Looper looper, MediaHost mediaHost) {
        super(looper);
        this.mediaHost = mediaHost;
    }

    /**
     * A null intent is ignored; an unknown action still parses the message but starts nothing.
     */
    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.veltatix.chat.service.action.CANCEL_MEDIA".equals(action)) {
                // get message id and cancel operation
                String id = intent.getStringExtra("message_id");
                cancelMedia(id);
            } else {
                // convert intent message to object
                String json = intent.getStringExtra("message");
                Message message = AppUtils.gson().fromJson(json, Message.class);
                // handle either UPLOAD or DOWNLOAD media actions
                if ("com.veltatix.chat.service.action.UPLOAD_MEDIA".equals(action)) {
                    startUpload(message);
                } else if ("com.veltatix.chat.service.action.ACTION_DOWNLOAD_MEDIA".equals(action)) {
                    startDownload(message);
                }
            }
        }
    }

    /**
     * A null type becomes empty and counts as a file upload, like every type other than image,
     * video, audio and sticker. The started task is stored under the message id, replacing any
     * earlier task with that id.
     */
    private void startUpload(Message message) {
        MessageDetail detail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
        // The media service is passed in both constructor positions.
        MediaTask task = new MediaTask(mediaHost.getMediaService(), message, mediaHost.getMediaService());
        String type = AppUtils.nullToEmpty(detail.getMessageType());

        // dispatch upload task according to the media type
        if ("image".equalsIgnoreCase(type)) {
            task.uploadImage(detail);
        } else if ("video".equalsIgnoreCase(type)) {
            task.uploadVideo(message, detail);
        } else if ("audio".equalsIgnoreCase(type)) {
            task.uploadAudio(detail);
        } else if (detail.getMessageType().equalsIgnoreCase("sticker")) {
            task.uploadSticker(detail);
        } else {
            task.uploadFile(detail);
        }

        // keep track of the running task
        MediaService.getUploads().put(message.getMid(), task);
    }

    /**
     * The map entry is removed and the host is asked to stop even when no task was found for this
     * id.
     */
    private void cancelMedia(String messageId) {
        MediaTask mediaTask = (MediaTask) MediaService.getUploads().get(messageId);
        if (mediaTask != null) {
            mediaTask.cancel();
        }

        // release resources
        MediaService.getUploads().remove(messageId);

        // let the host stop if no transfer is left
        mediaHost.stopIfIdle();
    }

    /**
     * Downloads share the uploads map, so a cancel request can find and stop them too.
     */
    private void startDownload(Message message) {
        MediaTask task = new MediaTask(mediaHost.getMediaService(), message, mediaHost.getMediaService());
        task.download(message);
        // keep track of the running task
        MediaService.getUploads().put(message.getMid(), task);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // The message object must be an Intent; any other type makes this cast throw.
        Intent intent = (Intent) msg.obj;
        dispatchIntent(intent);
    }
}
