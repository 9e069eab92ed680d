/*
 * Puts URL-decoded message text into chat text views, optionally with a blue range, and lists the
 * drawable ids of the built-in stickers.
 */
package com.veltatix.chat.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class EmojiTextUtils {

    /**
     * The sticker order is fixed, and each call returns a new list.
     */
    public static List<Integer> getStickerResIds() {
        List<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.sup_ok);
        resIds.add(R.drawable.sup_love);
        resIds.add(R.drawable.sup_happy);
        resIds.add(R.drawable.sup_shock);
        resIds.add(R.drawable.sup_sob);
        resIds.add(R.drawable.sup_blink);
        return resIds;
    }

    public void setEmojiText(CustomTextView chatMessage, String msg) {
        try {
            // A decode failure is logged and leaves the view's previous text.
            chatMessage.setText(AppUtils.urlDecode(msg));
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public void setHighlightedText(CustomTextView messageView, String body, int startIndex, int endIndex) {
        try {
            String message = AppUtils.urlDecode(body);
            Spannable wordtoSpan = new SpannableString(message);
            // A -1 at either end skips the coloring. The range includes start and excludes end.
            // Out-of-range indexes throw before setText, so the view keeps its old text.
            if (startIndex != -1 && endIndex != -1) {
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex,
                        endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(wordtoSpan);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }
}
