package com.veltatix.chat.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils {
    /***
     * Function to parse a JSON object string into a map using the GSON library
     */
    public static Map<String, Object> parseJsonMap(String responseData) {
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // Malformed JSON throws Gson's JsonSyntaxException; LocationUtils catches it and falls
        // back to zeros.
        return new Gson().fromJson(responseData, type);
    }
}
