/*
 * Holds a location name with float location_x and location_y coordinates.
 */
package com.veltatix.chat.api.requestmodels;

public class PostLocationReqModel {

    public String name;
    public float location_x;
    public float location_y;
}
