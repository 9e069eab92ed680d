/*
 * Static helpers with no shared state: choosing a BitmapFactory sample size from the decoded
 * bounds, sorting rosters by vcard nickname, dimming the screen behind a shown PopupWindow, and
 * copying streams or files. copyFile is the only method that calls another, handing its opened
 * streams to copyStream.
 */
package com.weldania.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.weldania.model.Roster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class CommonUtils {

    /**
     * Needs options.outWidth and outHeight already filled, for example by a bounds-only decode.
     * The smaller per-axis ratio is picked first, then raised until the pixel count fits the cap.
     * Example: a 4000x1000 source at 1000x1000 gives ratios 1 and 4, so 1 is picked; 4,000,000
     * pixels exceed the 2,000,000 cap, so it becomes 2, which leaves 1,000,000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        float dstTotalPxels = (float) reqWidth * reqHeight;
        float srcTotalPxels = (float) width * height;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            // Taking the smaller ratio keeps both decoded sides at or above the request on the
            // tighter axis.
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        // keep the decoded image at no more than twice the requested pixel count
        float totalReqPixelsCap = dstTotalPxels * 2.0f;
        // Dividing by the square is used because sampling by n shrinks each side by n.
        while (srcTotalPxels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Both rosters need a vcard and a non-null nickname, or this throws NullPointerException.
     */
    private static int compareByNickName(Roster roster1, Roster roster2) {
        String o1 = roster1.getVcard().getNickName();
        String o2 = roster2.getVcard().getNickName();

        return o1.compareToIgnoreCase(o2);
    }

    public static List<Roster> sortRostersByNickName(List<Roster> rosters){
        // Sorts the given list in place, so it must be mutable, and returns that same list;
        // Collections.sort is stable, so equal nicknames keep their order.
        Collections.sort(rosters, (o1, o2) -> CommonUtils.compareByNickName(o1, o2));
        return rosters;
    }

    /**
     * Call only after the popup is shown, because the parent lookup and updateViewLayout need the
     * view attached to a window.
     */
    public static void dimPopupBackground(PopupWindow popup) {
        // find the view that is attached to the window manager for this popup
        View containerView;
        // With no background and before API 23, the content view itself is the attached view. A
        // background adds one wrapper level, and API 23 and up add one more.
        if (popup.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= 23) {
                containerView = (View) popup.getContentView().getParent();
            } else {
                containerView = popup.getContentView();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            containerView = (View) popup.getContentView().getParent().getParent();
        } else {
            containerView = (View) popup.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) popup.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams decorViewLayoutParams = (WindowManager.LayoutParams) containerView.getLayoutParams();

        // Plain assignment leaves FLAG_DIM_BEHIND as the only flag set on these params.
        decorViewLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        decorViewLayoutParams.dimAmount = 0.3f;
        wm.updateViewLayout(containerView, decorViewLayoutParams);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read in each pass.
     * Empty input writes nothing, and neither stream is flushed or closed here, so the caller owns
     * them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];

        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Overwrites dest. Any exception is logged and turns into false.
     */
    public static boolean copyFile(File src, File dest){
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(dest);
            copyStream(input, output);
            return true;
        } catch (Exception e){
            Logger2.log(e);
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing input still lets output
            // be closed.
            if(null != input)
                try {
                    input.close();
                } catch (IOException e) {
                    Logger2.log(e);
                }
            if(null != output)
                try {
                    output.close();
                } catch (IOException e) {
                    Logger2.log(e);
                }
        }

    }
}
