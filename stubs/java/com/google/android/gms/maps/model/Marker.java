// Stand-in for Google Play services maps (com.google.android.gms.maps.model): a marker added to
// the (not drawn) map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }
}
