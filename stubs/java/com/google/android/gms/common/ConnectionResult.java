// Stand-in for Google Play services common (com.google.android.gms.common), which no registry here
// serves: the result handed to OnConnectionFailedListener. Nothing connects to Play services in
// this build, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    /**
     * Unlike Play services' class, this one holds no error code and cannot be built.
     */
    private ConnectionResult() {
    }
}
