// Stand-in for Google Play services maps (com.google.android.gms.maps.model), which no registry
// here serves: makes marker icons from drawable resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
