/*
 * A started-only service. onBind returns null, so binding is refused, and START_STICKY asks
 * Android to recreate the service after its process is killed.
 */
package com.weldania.xylink;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process ready for incoming conference calls once the conference SDK is initialised
 * (NemoInitializer starts it in the main process). The SDK hands incoming calls to the running
 * process; the stand-in SDK of this build has none, so the service only stays started.
 */
public class IncomingCallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start returns the same result; the intent is never read, including the null intent
        // of a sticky restart.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
