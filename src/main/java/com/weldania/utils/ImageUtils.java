package com.weldania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes a Base64 image string. Bad input or data that does not decode to a bitmap leaves the
     * view unchanged.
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
     * Returns a copy of bmp rotated by the EXIF orientation of the file at dirPath. A null bitmap
     * gives null.
     */
    public Bitmap rotateBitmapByExif(Bitmap bmp, String dirPath) {
        if (bmp != null) {
            // If EXIF can't be read, orientation stays 0, which falls to the default case and
            // yields an unrotated copy.
            int orientation = 0;
            try {
                orientation = new ExifInterface(dirPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                Logger2.logException("Watsup", e);
            }
            int orgWidth = bmp.getWidth();
            int orgHeight = bmp.getHeight();
            Matrix matrix = new Matrix();
            // Only the three pure rotations are handled. Mirrored orientations get no transform.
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

            // Width and height are the source's. After a 90 or 270 rotation the returned bitmap
            // has them swapped.
            return Bitmap.createBitmap(bmp, 0, 0, orgWidth, orgHeight, matrix, true);
        }
        return null;
    }

    /**
     * Decodes imgUri, scales it, round-trips it through JPEG, then applies the EXIF rotation. Any
     * failure returns null.
     */
    public Bitmap compressImage(File file, Uri imgUri, Context context) {
        Bitmap srcBitmap = null;
        Bitmap compressedBitmap = null;
        try {
            srcBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imgUri));
            ThumbnailSizer sizer = new ThumbnailSizer();
            int size = sizer.getThumbnailSize(srcBitmap, 1);
            // Both sides take the one value from ThumbnailSizer, so the output is always square.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, size, size, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
            // EXIF is read from file, not from imgUri, so both must refer to the same image.
            return rotateBitmapByExif(compressedBitmap, file.getAbsolutePath());
        } catch (Exception e) {
            Logger2.logException("Watsup", e);
        }
        return null;
    }

    /**
     * Source priority is an http(s) path first, then an existing local file, then the Base64
     * string.
     */
    public void loadImage(ImageView photo, String filePath, String base64, String displayName,
                          Context context, int defaultPhoto) {
        // filePath must not be null. An empty path goes to the Base64 branch.
        if (!filePath.isEmpty()) {
            // Anything starting with "http", including "https", is loaded as a remote image.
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
}
