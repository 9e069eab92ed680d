package com.veltatix.chat.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

public class TypefaceUtils {

    /**
     * Loads the font named by the CustomWidget styleable attribute through FontCache. It returns
     * null when the attribute is absent or loading fails, so callers keep their current typeface.
     */
    private static Typeface loadTypeface(Context context, AttributeSet attrs) {
        Typeface typeFace = null;
        try {
            TypedArray styledAttributes = context.
                    obtainStyledAttributes(attrs, R.styleable.CustomWidget);
            int indexCount = styledAttributes.getIndexCount();

            for (int i = 0; i < indexCount; i++) {
                // getIndex returns the index within the CustomWidget styleable, not a resource id.
                int attr = styledAttributes.getIndex(i);
                switch (attr) {
                    case R.styleable.CustomWidget_customFont:
                        String typeFacePath = AppUtils.
                                nullToEmpty(styledAttributes.getString(attr));
                        typeFace = FontCache.getTypeface(context, typeFacePath);
                        break;
                }
            }
            styledAttributes.recycle();
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return typeFace;
    }


    /**
     * Applies Type Face according to attributes from Custom Attrs.
     *
     * @param editText Target EditText
     * @param context  Context
     * @param attrs    AttributeSet
     */

    public static void applyTypeface(EditText editText, Context context,
                                     AttributeSet attrs) {
        try {
            Typeface typeFace = loadTypeface(context, attrs);
            // The typeface is set only when a font was found, so views without the attribute keep
            // their existing font.
            if (typeFace != null)
                editText.setTypeface(typeFace);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Applies Type Face according to attributes from Custom Attrs.
     *
     * @param textView Target {@link TextView}
     * @param context  Context
     * @param attrs    AttributeSet
     */
    public static void applyTypeface(TextView textView,
                                     Context context, AttributeSet attrs) {
        try {
            Typeface typeFace = loadTypeface(context, attrs);
            if (typeFace != null) {
                textView.setTypeface(typeFace);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }
}
