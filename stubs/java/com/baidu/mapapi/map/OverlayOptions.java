// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the base of the options BaiduMap.addOverlay
// takes; each kind builds its own overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
