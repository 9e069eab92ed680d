// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the base of what BaiduMap.addOverlay
// returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
