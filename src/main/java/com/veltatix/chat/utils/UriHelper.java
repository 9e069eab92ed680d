package com.veltatix.chat.utils;

import android.net.Uri;

import com.weldania.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for building and parsing URI.
 */
public class UriHelper {

    public static final String LOG_TAG = "ba";

    public static UriHelper newInstance() {
        return new UriHelper();
    }

    /**
     * This method convert the uri string to a Uri object.
     *
     * @param uriName the uri string to be convert
     * @return the uri object
     */
    public Uri parseUri(String uriName) {
        // Returns null instead of throwing when parsing fails.
        Uri uri = null;
        try {
            uri = Uri.parse(uriName);
        } catch (Exception e) {
            Logger2.logError(LOG_TAG, e);
        }
        return uri;
    }

    /**
     * Builds a Uri using a scheme, authority, path and query parameters
     * @param scheme the scheme of the uri
     * @param authority the authority of the uri
     * @param path the path of the uri
     * @param queryParams the query params of the uri
     * @return the built Uri
     */
    public Uri buildUri(String scheme, String authority, String path, Map<String, String> queryParams) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(path);
        // Null or empty params give a URI with no query; appendQueryParameter encodes keys and
        // values.
        if (queryParams != null && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public boolean matchesUri(Uri uri, String scheme, String authority, String path) {
        // A null uri gives false; scheme, authority and path must be non-null. The comparison is
        // exact and case-sensitive.
        return uri != null && scheme.equals(uri.getScheme()) && authority.equals(uri.getAuthority()) && path.equals(uri.getPath());
    }

    public Uri buildAddFriendUri(String username) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("username", username);
        return buildUri("watsup", "chat", "/add_friend", queryParams);
    }
}
