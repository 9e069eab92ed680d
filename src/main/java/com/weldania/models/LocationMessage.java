/*
 * Plain data holder for a shared point, with getters and setters only; both coordinates stay at
 * 0.0 until they are set or filled from JSON.
 */
package com.weldania.models;

/**
 * Location part of a message body (MessageDetail "location"): the shared point as latitude and
 * longitude in degrees. Read and written by Gson under the field names.
 */
public class LocationMessage {

    /**
     * A latitude missing from the JSON keeps its default of 0.0, which reads the same as a real
     * 0.0.
     */
    private double latitude;

    private double longitude;

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
