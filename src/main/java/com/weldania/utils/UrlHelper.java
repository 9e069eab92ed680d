/*
 * Static accessors for server names and ports read from string resources, plus fixed MIME type
 * lists and a content Uri for image cropping. The mix variants prefix the domain name, and
 * getAtMixDomain also adds a leading @ so the result can be appended to a user part.
 */
package com.weldania.utils;

import android.content.Context;
import android.net.Uri;

import com.weldania.R;

@SuppressWarnings("SameReturnValue")
public class UrlHelper {

    /**
     * mediaMimeTypes accepts MP4 video but not GIF, while imageMimeTypes accepts GIF.
     */
    public static String[] mediaMimeTypes = new String[]
            {"image/jpeg", "image/png", "video/mp4"};
    public static String[] imageMimeTypes = new String[]
            {"image/jpeg", "image/png", "image/gif"};
    public static final Uri cropImageUri= Uri.parse("content://eu.janmuller.android.simplecropimage.watsup/");

    public static String getChatDomainName(Context context) {
        return context.getString(R.string.chat_domain_name);
    }

    public static String getDomainName(Context context){
        return context.getString(R.string.domain_name);
    }

    public static String getChatDomainPort(Context context) {
        return context.getString(R.string.chat_domain_port);
    }

    public static String getAtMixDomain(Context context) {
        return "@mix." + context.getString(R.string.domain_name);
    }

    public static String getMixDomain(Context context) {
        return "mix." + context.getString(R.string.domain_name);
    }

    public static String getApiDomain(Context context) {
        return context.getString(R.string.api_domain);
    }


}
