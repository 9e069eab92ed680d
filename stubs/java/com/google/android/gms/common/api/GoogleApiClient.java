// Stand-in for Google Play services common (com.google.android.gms.common.api), which no registry
// here serves. Only the connection-failure listener the app's fragments implement is modelled.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
