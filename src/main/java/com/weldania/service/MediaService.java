/*
 * Runs media uploads, downloads and cancellations as a started service whose work is done on a
 * dedicated HandlerThread. The static start and cancel helpers wrap a request in an action Intent,
 * onStartCommand hands each one with its startId to MessageDispatcher, and the ServiceHandler
 * worker performs it. The static uploads map, keyed by message id, marks transfers in flight:
 * progress callbacks write to the stored message only for ids in the map, onMessageDetail removes
 * the id, and stopIfIdle stops the service once the map is empty.
 */
package com.weldania.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.weldania.ChatApplication;
import com.weldania.callback.MessageListener;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTask;

import java.util.HashMap;
import java.util.Map;

public class MediaService extends Service implements MessageListener, MediaHost {

    /**
     * Volatile because it is written in onCreate and read in onStartCommand; it stays null if
     * onCreate failed.
     */
    private volatile ServiceHandler worker;
    /**
     * Static, so in-flight entries outlive a single service instance; created on first use by
     * getUploads.
     */
    private static Map<String, MediaTask> uploads;
    private HandlerThread thread;


    /**
     * The message travels as Gson JSON in the "message" extra.
     */
    public static void startUpload(Context context, Message message) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction("com.veltatix.chat.service.action.UPLOAD_MEDIA");
        intent.putExtra("message", AppUtils.gson().toJson(message));
        context.startService(intent);
    }

    /**
     * Cancellation only needs the message id.
     */
    public static void cancelMedia(Context context, String mid) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction("com.veltatix.chat.service.action.CANCEL_MEDIA");
        intent.putExtra("message_id", mid);
        context.startService(intent);
    }

    public static void startDownload(Context context, Message message) {
        Intent intent = new Intent(context, MediaService.class);
        intent.setAction("com.veltatix.chat.service.action.ACTION_DOWNLOAD_MEDIA");
        intent.putExtra("message", AppUtils.gson().toJson(message));
        context.startService(intent);
    }

    /**
     * Creates the map on first use, so callers never receive null.
     */
    public static Map<String, MediaTask> getUploads() {
        if (uploads == null) {
            Log.e("map::Service","mapp::");
            uploads = new HashMap<>();
        }
        return uploads;
    }

    @Override
    public void stopIfIdle() {
        if (getUploads().isEmpty()) {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onMessageUpdated(Message message, int status) {
        try {
            if (uploads.containsKey(message.getMid())) {
                MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
                MediaDetail mediaDetail = messageDetail.getMedia();
                // Stores the raw status as the progress text and sets the media state to 1.
                mediaDetail.setProgressStatus(String.valueOf(status));
                mediaDetail.setIsUploading(1);
                messageDetail.setMedia(mediaDetail);
                message.setMsgBody(AppUtils.gson().toJson(messageDetail));
                DaoManager.message.updateMessage(message, false);
                Intent intent = new Intent("com.veltatix.chat.media.load");
                intent.putExtra("message_id", message.getMid());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onMessageProgress(Message message, int lengthRead, int total) {
        try {

            if (MediaService.uploads.containsKey(message.getMid())) {
                MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
                MediaDetail mediaDetail = messageDetail.getMedia();
                // Progress is cumulative: dataTransferred holds the bytes so far. Example: 3000
                // stored plus lengthRead 1000 with total 8000 gives temp 4000 and progress
                // 4000*100/8000 = 50. The 100L multiplies in long so large byte counts do not
                // overflow int, and a zero total yields 0.
                int temp = mediaDetail.getDataTransferred() != null ? Integer.parseInt(mediaDetail.getDataTransferred()) : 0;
                temp += lengthRead;
                int progress = temp != 0 && total != 0 ? (int) ((temp * 100L) / total) : 0;
                mediaDetail.setProgressStatus(String.valueOf(progress));
                // Stores state 3 together with the new byte count and percentage.
                mediaDetail.setIsUploading(3);
                mediaDetail.setDataTransferred(String.valueOf(temp));
                messageDetail.setMedia(mediaDetail);
                message.setMsgBody(AppUtils.gson().toJson(messageDetail));
                DaoManager.message.updateMessage(message, false);
                Intent intent = new Intent("com.veltatix.chat.media.load");
                intent.putExtra("message_id", message.getMid());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onMessageDetail(Message message, MessageDetail messageDetail, int code) {
        // Removed first so that stopIfIdle() at the end sees the shrunken map.
        getUploads().remove(message.getMid());
        ((ChatApplication) getApplication()).updateMediaStatus(message, messageDetail, code);
        if (2 == code && AppUtils.isServiceRunning(this, ChatService.class.getName())) {
            ((ChatApplication) getApplication()).sendMessage(message);
            DaoManager.message.updateMessage(message, true);
        } else if (5 == code || code == 0) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            mediaDetail.setProgressStatus("0");
            mediaDetail.setIsUploading(code);
            mediaDetail.setDataTransferred("0");
            messageDetail.setMedia(mediaDetail);
            message.setMsgBody(AppUtils.gson().toJson(messageDetail));
            DaoManager.message.updateMessage(message, true);
        }
        stopIfIdle();
    }


    @Override
    public MediaService getMediaService() {
        return this;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            thread = new HandlerThread("Watsup.MediaService");
            thread.start();
            Looper looper = thread.getLooper();
            worker = new ServiceHandler(looper, this);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each request is posted to the worker thread; no media work runs on the main thread here.
        MessageDispatcher.postMessage(startId, worker, intent);
        // START_REDELIVER_INTENT asks the system to redeliver pending intents if the process is
        // killed mid-work.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any requests still queued.
        if (thread != null) {
            thread.quit();
        }
        super.onDestroy();
    }

}
