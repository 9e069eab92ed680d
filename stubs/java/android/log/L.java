// Stand-in for the xylink video-conference SDK's logger (android.log.L), which no registry here
// serves: writes to the Android log.
package android.log;

import android.util.Log;

public class L {

    private L() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
