// Stand-in for the xylink video-conference SDK (com.ainemo.sdk.otf), which no registry here
// serves. The real SDK logs in to the xylink conference cloud and runs calls in its native media
// engine; neither is part of this build. Logins therefore report failure through
// ConnectNemoCallback.onFailed on the main thread, which the callers already handle, calls are not
// placed, and there are no recordings.
package com.ainemo.sdk.otf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NemoSDK {

    // Failure code handed to onFailed: the conference service is not available in this build.
    private static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    private static NemoSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Settings settings;

    private NemoSDK() {
    }

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    public void init(Context context, Settings settings) {
        this.settings = settings;
    }

    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        reportNotAvailable(callback);
    }

    public void loginXYlinkAccount(String account, String password, ConnectNemoCallback callback) {
        reportNotAvailable(callback);
    }

    public void logout() {
    }

    public void makeCall(String number, String password) {
        // No conference engine: nothing to dial.
    }

    public String getRecordingUri(String number) {
        // No conference cloud: no recording exists.
        return null;
    }

    private void reportNotAvailable(final ConnectNemoCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_SERVICE_NOT_AVAILABLE);
            }
        });
    }
}
