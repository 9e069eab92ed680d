// Stand-in for the xylink video-conference SDK (com.ainemo.sdk.otf), which no registry here
// serves: the settings NemoSDK.init takes.
package com.ainemo.sdk.otf;

public class Settings {

    private final String appKey;
    private boolean debug;
    private boolean enableLog;

    public Settings(String appKey) {
        this.appKey = appKey;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }
}
