// Stand-in for simplecropimage (eu.janmuller.android.simplecropimage), which no registry here
// serves. The real CropImage lets the user drag a crop frame. This stand-in has no crop UI: it
// crops the image at the "image-path" extra to the largest centred area with the aspect ratio of
// the "aspectX"/"aspectY" extras (the whole image when they are absent), writes it back to the
// same path as JPEG, and finishes with RESULT_OK and the path in the "image-path" extra, or with
// RESULT_CANCELED when the image cannot be read or written.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

    private static final String IMAGE_PATH = "image-path";
    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";

    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the path and aspect extras are read here; the real CropImage also honours extras
        // such as scale, outputX, outputY and return-data.
        String path = getIntent().getStringExtra(IMAGE_PATH);
        int aspectX = getIntent().getIntExtra(ASPECT_X, 0);
        int aspectY = getIntent().getIntExtra(ASPECT_Y, 0);
        if (path != null && crop(path, aspectX, aspectY)) {
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean crop(String path, int aspectX, int aspectY) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Width and height of the largest area with ratio aspectX:aspectY that fits.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        try (OutputStream out = new FileOutputStream(path)) {
            return cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (cropped != source) {
                cropped.recycle();
            }
            source.recycle();
        }
    }
}
