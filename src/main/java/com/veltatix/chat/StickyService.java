package com.veltatix.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ChatViewActivity when a chat opens and stopped when it closes, so the process keeps a
 * running service, and with it its priority, while a chat is on screen. It does no work of its
 * own. When the user removes the app's task the chat is gone, so the service stops as well.
 */
public class StickyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
