// Stand-in for WebRTC (org.webrtc), which no registry here serves: its logger, written to the
// Android log.
package org.webrtc;

import android.util.Log;

public class Logging {

    private Logging() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
