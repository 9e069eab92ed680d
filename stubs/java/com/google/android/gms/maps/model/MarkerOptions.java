// Stand-in for Google Play services maps (com.google.android.gms.maps.model), which no registry
// here serves: the settings of a marker. The stand-in map is not drawn, so they are only kept.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions() {
    }

    /**
     * Null is kept here, while Play services throws IllegalArgumentException for a null position.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
