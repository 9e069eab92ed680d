// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a marker on the (not drawn) map, keeping
// its position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
