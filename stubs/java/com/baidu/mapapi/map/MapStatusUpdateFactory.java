// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map), which no registry here serves: wraps a
// MapStatus into the update BaiduMap.setMapStatus takes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
