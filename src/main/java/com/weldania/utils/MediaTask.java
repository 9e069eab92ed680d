/*
 * Sends or fetches the media of one message and reports back through MessageListener. Every upload
 * type goes through upload() with a different container, except stickers that already have a URL,
 * which finish at once. Every ending goes through finish(), which writes the detail JSON back into
 * the message body before telling the listener. cancel() sets the shared flag, which the progress
 * callback, the upload continuation and, through isCancelled, the download task all read.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.weldania.api.CoreApiConfig;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.callback.ChatViewHost;
import com.weldania.callback.MessageListener;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

import java.io.File;

/**
 * One media transfer of one message, run for MediaService: an upload of the message's local file
 * to the container for its type, or a download of its file URL. Upload progress goes to the
 * listener as a percentage, the end as the detail with upload state 2 (done) or 0 (failed or
 * cancelled). Downloads are done by MediaDownloadTask, for which this is the host.
 * <p>
 * Upload results reach the listener on the looper of the thread that made the task (the media
 * service's worker), never before the call that started the upload has returned, so the service
 * has put the task in its map by then.
 */
public class MediaTask implements ChatViewHost {

    private final Context context;
    private final Message message;
    private final MessageListener listener;
    /**
     * Written by cancel() and read by upload callbacks that may run on other threads. Volatile
     * makes the change visible to them.
     */
    private volatile boolean cancelled;
    /**
     * Set only by download(), so cancel() before or without a download has nothing to stop.
     */
    private MediaDownloadTask downloadTask;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the task, so that
     * thread must have one.
     */
    private final Handler handler = new Handler();

    public MediaTask(Context context, Message message, MessageListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    public void uploadImage(MessageDetail detail) {
        upload(detail, CoreApiConfig.getChatImageContainer());
    }

    /**
     * The video at the local path is sent as it is; it was compressed before it was queued.
     */
    public void uploadVideo(Message message, MessageDetail detail) {
        upload(detail, CoreApiConfig.getChatVideoContainer());
    }

    public void uploadAudio(MessageDetail detail) {
        upload(detail, CoreApiConfig.getChatAudioContainer());
    }

    /**
     * Stickers from a package, and custom stickers, are already on the server: the URL is kept
     * and the message counts as uploaded. Only a sticker file on the device is uploaded.
     */
    public void uploadSticker(MessageDetail detail) {
        String url = AppUtils.nullToEmpty(detail.getMedia().getFileUrl());
        String localPath = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
        if (url.isEmpty() && localPath.startsWith("http")) {
            url = localPath;
        }
        if (!url.isEmpty()) {
            detail.getMedia().setFileUrl(url);
            // The sticker counts as uploaded (state 2) without any request. finish still posts the
            // result, so the listener hears after this call returns.
            finish(detail, 2);
        } else {
            upload(detail, CoreApiConfig.getCustomStickerContainer());
        }
    }

    public void uploadFile(MessageDetail detail) {
        upload(detail, CoreApiConfig.getChatFileContainer());
    }

    /**
     * Downloads the file at the message's file URL into the media folder for its type.
     */
    public void download(Message message) {
        // The detail is parsed from the message body, so the download uses the URL saved when the
        // message was stored.
        MessageDetail detail = AppUtils.gson().fromJson(message.getMsgBody(), MessageDetail.class);
        downloadTask = new MediaDownloadTask(message.getIsSender(), detail, this);
        downloadTask.execute(detail.getMedia().getFileUrl());
    }

    /**
     * Stops the transfer: a download ends at its next chunk, an upload's result is dropped.
     */
    public void cancel() {
        // The flag is set first, so a transfer that ends between these steps is still treated as
        // cancelled.
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    private void upload(final MessageDetail detail, String container) {
        String localPath = AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
        File file = new File(localPath);
        // An empty path or a missing file ends as failed (state 0) without a request.
        if (TextUtils.isEmpty(localPath) || !file.exists()) {
            finish(detail, 0);
            return;
        }
        // The empty body makes an anonymous subclass of CoreUploadRequest. No behaviour is
        // overridden.
        new CoreUploadRequest(context, container, file) {
        }.setProgressListener(new ProgressRequestBody.ProgressListener() {
            // Starts at -1 so the first callback, even at 0%, is always reported.
            private int lastPercent = -1;

            @Override
            public void onProgress(long progress, long total) {
                // The running byte count as a percentage, e.g. 512 of 2048 bytes gives 25;
                // each percentage is reported once.
                int percent = total > 0 ? (int) (progress * 100L / total) : 0;
                if (!cancelled && percent != lastPercent) {
                    lastPercent = percent;
                    // Posted to the task's handler, so the listener gets progress on the same
                    // thread as the final result.
                    handler.post(() -> listener.onMessageUpdated(message, percent));
                }
            }
        }).upload().continueWith(new Continuation<CoreUploadModel, Void>() {
            @Override
            public Void then(Task<CoreUploadModel> task) {
                // Read before the fault and cancel checks. A null result, or a reply without
                // file_url, counts as a failure just like an error.
                CoreUploadModel result = task.getResult();
                if (cancelled || task.isCancelled() || task.isFaulted() || result == null
                        || TextUtils.isEmpty(result.file_url)) {
                    if (task.isFaulted()) {
                        Logger2.logException(task.getError());
                    }
                    // Cancellation, fault, missing result and empty URL all end the same way:
                    // state 0, with the detail unchanged.
                    finish(detail, 0);
                } else {
                    // The server URL is stored in the detail before finish serialises it into the
                    // message body.
                    detail.getMedia().setFileUrl(result.file_url);
                    finish(detail, 2);
                }
                return null;
            }
        });
    }

    private void finish(MessageDetail detail, int state) {
        handler.post(() -> {
            // The body is updated first, so a listener that saves or reads the message sees the
            // new media state and URL.
            message.setMsgBody(AppUtils.gson().toJson(detail));
            listener.onMessageDetail(message, detail, state);
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public MessageListener getMessageListener() {
        return listener;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Tells open chat screens that the message's media changed, so its row is drawn again.
     */
    @Override
    public void refresh() {
        // Sent only inside the app. Receivers find the row by the "message_id" extra.
        Intent intent = new Intent("com.veltatix.chat.media.load");
        intent.putExtra("message_id", message.getMid());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
