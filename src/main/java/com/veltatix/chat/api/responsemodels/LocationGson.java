/*
 * Public fields and an empty constructor let it be filled field by field and carried as
 * Serializable.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

/**
 * A place attached to a post: its name and coordinates, as PostLocationReqModel sends them.
 */
public class LocationGson implements Serializable {
    public String name;
    public float location_x;
    public float location_y;

    public LocationGson() {}
}
