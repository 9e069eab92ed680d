// Stand-in for the Fabric SDK (io.fabric.sdk.android). The real Fabric starts kits that upload to
// the Fabric/Crashlytics cloud, a service no registry here serves; this stand-in only keeps the
// kits it was given and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    /**
     * Each call here replaces the instance with a new one; the real Fabric.with builds it only on
     * the first call and returns that same instance after that.
     */
    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
        return singleton;
    }
}
