/*
 * Builds Glide cache keys by cutting the URL at its first '?'. For example, a/b.jpg?t=1 and
 * a/b.jpg?t=2 both map to the key a/b.jpg, and a URL without '?' is its own key.
 */
package com.veltatix.chat.utils.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * GlideUrl whose cache key leaves out the query string, so a media URL whose signed or token
 * parameters change between loads is still found in the cache.
 */
public class CustomGlideUrl extends GlideUrl {

    public CustomGlideUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        int queryStart = url.indexOf('?');
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }
}
