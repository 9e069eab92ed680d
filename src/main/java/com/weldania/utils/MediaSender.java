/*
 * Drives one media upload and relays its events to a ChatEventListener. startUpload records the
 * type and caption and creates a FileUploadTask. Images that should be compressed are first
 * written to a temp JPEG by ImageCompressor, and then onCompressed or onCompressFailed starts the
 * task with the compressed or the original file. The task calls back here for the media type,
 * caption and content length, and its progress and result are passed on to the listener.
 * setListener must be called before an upload reports anything.
 */
package com.weldania.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.weldania.ChatApplication;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaSender implements com.weldania.callback.ChatMessageCallback, ImageCompressor.CompressListener {

    private static Logger LOGGER = Logger.getLogger(MediaSender.class.getName());
    private FileUploadTask uploadTask;
    private String caption;
    private String mediaType;
    private File sourceFile;
    private int contentLength;
    private com.weldania.callback.ChatEventListener listener;

    /**
     * Names the file with System.nanoTime so repeated uploads get separate files. Returns null if
     * the folder cannot be created, which sends images straight to upload.
     */
    private static Uri createTempImageUri() {
        File tmpDir = new File(MediaUtils.getCacheFile(ChatApplication.getContext(), "temp_upload"), ".temp");
        Log.d("Path", "Find " + tmpDir.getAbsolutePath());
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdirs()) {
                return null;
            } else {
                Log.d("path", "create new Temp folder");
            }
        }
        long currentTimeStamp = System.nanoTime();
        File tempFile = new File(tmpDir, "temp_" + currentTimeStamp + ".jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Memory limit reached. Couldn't complete task ", e);
            }
        }
        return Uri.fromFile(tempFile);
    }

    @Override
    public String getMediaType() {
        return this.mediaType;
    }

    @Override
    public void setContentLength(int length) {
        // Holds the uploaded file's content length, which getContentLength returns.
        this.contentLength = length;
    }

    @Override
    public void onCompressed(int status, String message) {
        // An AsyncTask can run only once, so a finished task is not started again.
        if (this.uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.uploadTask.execute(new File(message));
        }
    }

    @Override
    public void onUploadProgress(long progress, String type, String caption, long total) {
        listener.recordEvent(progress, type, caption, total);
    }

    public void setListener(com.weldania.callback.ChatEventListener listener) {
        this.listener = listener;
    }

    public void startUpload(File file, String type, String summary, boolean compressed) {
        this.mediaType = type;
        this.caption = summary;
        this.uploadTask = new FileUploadTask(this);
        Uri tempFile = MediaSender.createTempImageUri();
        this.sourceFile = file;
        // Other types, or a missing temp file, upload the original file unchanged.
        if (tempFile != null && "image".equals(type)) {
            if (compressed) {
                String srcPath = tempFile.getPath();
                ImageCompressor.setQuality(100);
                ImageCompressor.compress(file.getAbsolutePath(), srcPath, this);
            } else {
                this.uploadTask.execute(file);
            }
        } else {
            this.uploadTask.execute(file);
        }
    }

    @Override
    public void onUploadResult(String url, String type, String caption, int contentLength) {
        listener.recordStatus(url, type, caption, contentLength);
    }

    @Override
    public void onUploadDone() {
        // Clearing the task makes hasUploadTask return false.
        uploadTask = null;
    }

    @Override
    public void onCompressFailed(int status) {
        this.uploadTask.execute(this.sourceFile);
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    public boolean hasUploadTask() {
        return uploadTask != null;
    }

    /**
     * Call only while hasUploadTask() is true, because uploadTask is null after onUploadDone.
     */
    public void cancelUpload() {
        uploadTask.cancel(true);
        // Cancelling reports an all-null status with length 0, the same shape a failed upload
        // reports.
        listener.recordStatus(null, null, null, 0);
    }

}
