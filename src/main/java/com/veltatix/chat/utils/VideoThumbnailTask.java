/*
 * Makes a video thumbnail bitmap off the main thread and hands it to a ThumbnailCallback on the
 * main thread. doInBackground either reads a frame with MediaMetadataRetriever and crops it to the
 * requested size, or asks ThumbnailUtils for a mini-kind thumbnail. onPostExecute then passes the
 * result, which may be null, to the callback.
 */
package com.veltatix.chat.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

public class VideoThumbnailTask extends AsyncTask<Void, Void, Void> {
    private String videoPath;
    /**
     * Read in doInBackground, so setUseVideoThumbnail() must be called before execute() to take
     * effect.
     */
    boolean useVideoThumbnail = false;
    Bitmap thumbnail;
    private ThumbnailCallback callback;
    
    int width, height;

    public VideoThumbnailTask(String path, int w, int h, ThumbnailCallback callback) {
        this.videoPath = path;
        this.callback = callback;
        this.width = w;
        this.height = h;
    }

    /***
     * Function to extract thumbnail frame from video path
     */
    private Bitmap extractFrame(String videoPath, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap thumbnail = null;
        try {
            // From Ice Cream Sandwich on, the overload taking a header map is used, here with an
            // empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            //   Create thumbnail from a single video frame
            thumbnail = retriever.getFrameAtTime();
            
        } catch (RuntimeException ex) {
            // No thumbnail when the video cannot be read.
        } finally {
            try {
                // The retriever is released even when reading fails. Errors while releasing are
                // ignored so that a frame already read is still returned.
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (thumbnail != null) {
            // extractThumbnail scales and centre-crops the frame to width by height. The recycle
            // option frees the full-size frame afterwards.
            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return thumbnail;
    }

    protected Void generateThumbnail(Void... voids) {
        if (!useVideoThumbnail) {
            thumbnail = extractFrame(videoPath, width, height);
        } else {
            // This path ignores width and height and returns the platform's mini-kind size.
            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return null;
    }

    protected void deliverResult(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread. The callback receives null when no frame could be made, and is
        // not called at all if the task was cancelled.
        callback.onThumbnailReady(thumbnail);
    }

    public void setUseVideoThumbnail(boolean useVideoThumbnail) {
        this.useVideoThumbnail = useVideoThumbnail;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on a background thread and stores the bitmap in the thumbnail field for
        // onPostExecute to read.
        return generateThumbnail(voids);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliverResult(aVoid);
    }

    public interface ThumbnailCallback {
        void onThumbnailReady(Bitmap bitmap);
    }
}
