/*
 * Bitmap helpers for chat images: showing a picture in an ImageView from a URL, a file or base64
 * text; shrinking pictures; and turning them upright from their EXIF orientation. compressImage
 * finishes with rotateBitmapByExif and decodeScaledBitmap finishes with rotateByExif, so both
 * return a correctly turned bitmap. decodeScaledBitmap can also write its result as a PNG through
 * saveBitmapAsPng. Most failures are logged and produce a null or unchanged result instead of an
 * exception.
 */
package com.weldania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Bad base64 text or undecodable bytes leave the view unchanged, and the error is logged.
     */
    private void setBase64Image(ImageView photo, String base64) {
        try {
            byte[] image = Base64.decode(base64, android.util.Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null) {
                photo.setImageBitmap(bitmap);
            }
        } catch(Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Returns null for a null bitmap. An unreadable EXIF block leaves orientation at 0, which
     * falls to the default case, so the copy is not rotated.
     */
    public Bitmap rotateBitmapByExif(Bitmap bmp, String dirPath) {
        if (bmp != null) {
            int orientation = 0;
            try {
                orientation = new ExifInterface(dirPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                Logger2.logException("Watsup", e);
            }
            int orgWidth = bmp.getWidth();
            int orgHeight = bmp.getHeight();
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }

            // For the 90 and 270 cases the matrix swaps width and height; for example, 400x300
            // becomes 300x400.
            return Bitmap.createBitmap(bmp, 0, 0, orgWidth, orgHeight, matrix, true);
        }
        return null;
    }

    /**
     * Reads the pixels from imgUri but takes the EXIF orientation from file, so both must refer to
     * the same picture.
     */
    public Bitmap compressImage(File file, Uri imgUri, Context context) {
        Bitmap srcBitmap = null;
        Bitmap compressedBitmap = null;
        try {
            srcBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imgUri));
            ThumbnailSizer sizer = new ThumbnailSizer();
            // The same thumbnail size is used for both sides, so the result is square whatever the
            // source's aspect ratio.
            int size = sizer.getThumbnailSize(srcBitmap, 1);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, size, size, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The round trip through JPEG bytes at quality 100 produces a decoded copy of the
            // compressed picture.
            compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
            return rotateBitmapByExif(compressedBitmap, file.getAbsolutePath());
        } catch (Exception e) {
            Logger2.logException("Watsup", e);
        }
        return null;
    }

    /**
     * Paths starting with http go to MediaUtils.loadImage. Other paths load the file if it exists
     * and otherwise fall back to the base64 text.
     */
    public void loadImage(ImageView photo, String filePath, String base64, String displayName,
                          Context context, int defaultPhoto) {
        if (!filePath.isEmpty()) {
            if(filePath.startsWith("http")) {
                MediaUtils.loadImage(context, filePath, photo, defaultPhoto);
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    MediaUtils.loadFile(context, file, photo, defaultPhoto);
                } else {
                    setBase64Image(photo, base64);
                }
            }
        } else {
            // With no file path, a non-empty base64 string is decoded into the view.
            if (TextUtils.isEmpty(base64)) {
                File file = new File(filePath);
                if (file.exists()) {
                    MediaUtils.loadFile(context, file, photo, defaultPhoto);
                }
            } else {
                setBase64Image(photo, base64);
            }
        }
    }

    /**
     * The values 6, 3 and 8 are the EXIF orientation codes that ExifInterface names ROTATE_90,
     * ROTATE_180 and ROTATE_270. On IOException the input bitmap is returned unchanged.
     */
    private static Bitmap rotateByExif(Bitmap bitmap, String path)
    {
        Bitmap result = bitmap;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt("Orientation", 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90.0f);
            } else if (orientation == 3) {
                matrix.postRotate(180.0f);
            } else if (orientation == 8) {
                matrix.postRotate(270.0f);
            }

            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            Logger2.log(e);
        }
        return result;
    }

    /**
     * Fits the picture at path inside maxWidth by maxHeight while keeping its aspect ratio, draws
     * it into a new ARGB_8888 bitmap of that size, then turns it by EXIF. Running out of memory in
     * either allocation is logged and can lead to an empty or null result.
     */
    public static Bitmap decodeScaledBitmap(String path, float maxHeight, float maxWidth, String outPath, boolean save) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight and loads no pixels, so the size is
        // known cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;
        int scaledWidth = actualWidth;
        int scaledHeight = actualHeight;
        // Example: a 4000x3000 picture with a 612 wide by 816 high limit has a ratio of 1.33,
        // above 0.75, so it becomes 612 wide and 3000*612/4000 = 459 high. Pictures already inside
        // the limits keep their size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                scaledWidth = (int) (maxHeight / actualHeight * actualWidth);
                scaledHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                scaledHeight = (int) (maxWidth / actualWidth * actualHeight);
                scaledWidth = (int) maxWidth;
            } else {
                scaledWidth = (int) maxWidth;
                scaledHeight = (int) maxHeight;
            }
        }
        options.inSampleSize = CommonUtils.calculateInSampleSize(options, scaledWidth, scaledHeight);
        options.inJustDecodeBounds = false;
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError exception) {
            Logger2.log(exception);
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception2) {
            Logger2.log(exception2);
        }
        // After the sampled decode, outWidth and outHeight hold that smaller bitmap's size, so
        // these ratios stretch it to the target size.
        float ratioX = (float) scaledWidth / options.outWidth;
        float ratioY = (float) scaledHeight / options.outHeight;
        float middleX = scaledWidth / 2.0f;
        float middleY = scaledHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre, with the bitmap drawn centred, makes it fill the target bitmap
        // exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(scaleMatrix);
            if (scaledBitmap != null) {
                // FILTER_BITMAP_FLAG smooths the scaled pixels.
                canvas.drawBitmap(scaledBitmap, middleX - ((float) (scaledBitmap.getWidth() / 2)), middleY - ((float) (scaledBitmap.getHeight() / 2)), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }
        if (bitmap != null) {
            bitmap = rotateByExif(bitmap, path);
        }
        // The PNG is written only when save is true and a bitmap was created.
        if (!(!save || bitmap == null)) {
            saveBitmapAsPng(bitmap, outPath);
        }
        return bitmap;
    }

    /**
     * The stream is closed on every path. Ordinary exceptions are logged and swallowed, while
     * other throwables are rethrown after closing.
     */
    private static void saveBitmapAsPng(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.log(e);
                }
            }
        } catch (Exception e2) {
            Logger2.log(e2);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    Logger2.log(e3);
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                    Logger2.log(e4);
                }
            }
            throw th;
        }
    }
}
