// Stand-in for Crashlytics (com.crashlytics.android). Crash reporting uploads to a cloud service
// that is not part of this build, so this kit collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
