/*
 * Loads custom typefaces from the app's assets when they are first asked for and keeps each one in
 * a static field, so later requests return the same instance. getTypeface maps a full asset path
 * to the loader for that font, and any other path falls back to Roboto Regular. The cache lives in
 * static fields, so it is shared by all callers and contexts for the life of the process.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Utility for caching and providing the custom typefaces used in the application.
 */
public class FontCache {

    /**
     * Each field stays null until its font is first requested, then holds the loaded typeface.
     */
    private static Typeface elegantIcons;
    private static Typeface robotoRegular;
    private static Typeface robotoBold;
    private static Typeface caviarDreamsBold;
    private static Typeface robotoMedium;
    private static Typeface robotoLight;

    private static Typeface elegantIconsTypeface(Context context) {
        if (elegantIcons == null) {
            // The context is used only for its assets on the first load; later calls ignore it.
            elegantIcons = Typeface.createFromAsset(context.getAssets(), "fonts/elegantIcons.ttf");
        }
        return elegantIcons;
    }

    public static Typeface getTypeface(Context context, String fontName) {
        // The name must be the full asset path, such as "fonts/roboto_bold.ttf"; "roboto_bold"
        // goes to the default branch, and a null name makes the string switch throw
        // NullPointerException.
        switch (fontName) {
            case "fonts/roboto_regular.ttf":
                return robotoRegularTypeface(context);
            case "fonts/roboto_bold.ttf":
                return robotoBoldTypeface(context);
            case "fonts/roboto_light.ttf":
                return robotoLightTypeface(context);
            case "fonts/roboto_medium.ttf":
                return robotoMediumTypeface(context);
            case "fonts/elegantIcons.ttf":
                return elegantIconsTypeface(context);
            case "fonts/caviardreams_bold.ttf":
                return caviarDreamsTypeface(context);
            default:
                // Unknown names get Roboto Regular instead of null.
                return robotoRegularTypeface(context);
        }
    }

    private static Typeface caviarDreamsTypeface(Context context) {
        if (caviarDreamsBold == null) {
            caviarDreamsBold = Typeface.createFromAsset(context.getAssets(), "fonts/caviardreams_bold.ttf");
        }
        return caviarDreamsBold;
    }

    private static Typeface robotoRegularTypeface(Context context) {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
        }
        return robotoRegular;
    }

    private static Typeface robotoBoldTypeface(Context context) {
        if (robotoBold == null) {
            robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
        }
        return robotoBold;
    }

    private static Typeface robotoLightTypeface(Context context) {
        if (robotoLight == null) {
            robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
        }
        return robotoLight;
    }

    private static Typeface robotoMediumTypeface(Context context) {
        if (robotoMedium == null) {
            robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
        }
        return robotoMedium;
    }
}
