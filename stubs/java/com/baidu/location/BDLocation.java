// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves: one
// location result, with its coordinates and the result type code (61 for a GPS fix, 161 for a
// network fix, 167 when the location service could not locate).
package com.baidu.location;

public class BDLocation {

    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private int locType;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
