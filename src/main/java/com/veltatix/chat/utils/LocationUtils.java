/*
 * Reads a latitude and longitude pair from a JSON object string through JsonUtils.
 */
package com.veltatix.chat.utils;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class LocationUtils {
    /***
     * Function to parse latitude and longitude of location information from a JSON string
     */
    public static android.support.v4.util.Pair<Double, Double> parseLatLng(String value) {
        double lat = 0;
        double lng = 0;
        try {
            Map<String, Object> latLongMap = JsonUtils.parseJsonMap(value);
            Iterator<Map.Entry<String, Object>> iterator = latLongMap.entrySet().iterator();
            // Latitude is the first entry in the map's iteration order and longitude is the
            // second. Key names are ignored.
            lat = Double.parseDouble(String.valueOf(iterator.next().getValue()));
            lng = Double.parseDouble(String.valueOf(iterator.next().getValue()));
        } catch (Exception e) {
            // Any failure, such as bad JSON or fewer than two entries, is only logged. Values not
            // yet parsed stay 0, so the result may be (0, 0) or only half filled.
            Log.e("LocationUtils", "Can't parse JsonObject: " + e.getMessage());
        }

        return new android.support.v4.util.Pair<>(lat, lng);
    }
}
