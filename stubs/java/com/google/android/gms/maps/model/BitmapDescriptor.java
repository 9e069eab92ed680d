// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a marker icon, kept
// as its drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
