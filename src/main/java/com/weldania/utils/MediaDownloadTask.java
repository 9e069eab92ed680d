/*
 * Downloads a chat message's media to app storage on a background thread and reports to a
 * ChatViewHost. doInBackground passes the URL to downloadMedia, which picks a folder from the
 * message type and the sent flag and copies the stream while reporting progress. downloadMedia
 * returns the file path, an empty string on I/O error, or null when there is no URL or the copy is
 * cancelled. onPostExecute then updates the media and the message listener and asks the media
 * scanner to index the file. onCancelled reports the same status as a failure.
 */
package com.weldania.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaDownloadTask extends AsyncTask {

    private boolean sent;
    private MessageDetail messageDetail;
    private MediaDetail media;
    private com.weldania.callback.ChatViewHost listener;
    private MediaSettingsStore sendHelper;

    /**
     * A null sent flag counts as received.
     */
    public MediaDownloadTask(Boolean sent, MessageDetail messageDetail, com.weldania.callback.ChatViewHost callback) {
        this.sent = sent == null ? false : sent;
        this.messageDetail = messageDetail;
        this.media = messageDetail.getMedia();
        this.listener = callback;
        this.sendHelper = new MediaSettingsStore();
    }

    /**
     * Example: a received image goes to storageDir + Image/Received. A sticker always goes to
     * Sticker/ whatever its direction, and unknown types go under Document.
     */
    private String buildMediaPath(String type, String storageDir) {
        String dirPath = this.sent ? "Sent" : "Received";
        if (type.equalsIgnoreCase("image")) {
            dirPath = storageDir + "Image" + File.separator + dirPath;
        } else if (type.equalsIgnoreCase("audio")) {
            dirPath = storageDir + "Audio" + File.separator + dirPath;
        } else if (type.equalsIgnoreCase("video")) {
            dirPath = storageDir + "Video" + File.separator + dirPath;
        } else if (type.equalsIgnoreCase("sticker")) {
            dirPath = storageDir + "Sticker" + File.separator;
        } else {
            dirPath = storageDir + "Document" + File.separator + dirPath;
        }
        return dirPath;
    }

    /**
     * Missing folders are created before the file object is returned.
     */
    private File createMediaFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    protected String downloadMedia(String... args) {
        InputStream is = null;
        OutputStream os = null;
        int total = 0;
        String fileName = null;
        File file;
        String messageType = messageDetail.getMessageType();
        String fileSize = messageDetail.getMedia().getFileSize();
        if (fileSize != null && !fileSize.isEmpty()) {
            // The size string may hold a decimal; it is truncated to whole bytes and stays 0 when
            // absent.
            total = (int) Float.parseFloat(fileSize);
        }
        String storageDir = MediaUtils.getAppStorageDir(listener.getContext()) + File.separator;
        String filePath = buildMediaPath(messageType, storageDir);
        String urlStr = args[0];

        try {
            if (urlStr != null) {
                URL url = new URL(urlStr);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Except for stickers, the file name gets a leading dot when media saving is off,
                // which makes it a hidden file.
                fileName = (!messageType.equals("sticker") && !this.sendHelper.isSaveMedia() ? "." : "")
                        + urlStr.substring(urlStr.lastIndexOf('/') + 1);
                is = new BufferedInputStream(url.openStream());
                file = createMediaFile(filePath, fileName);
                os = new FileOutputStream(file);
                int count;
                byte data[] = new byte[4096];
                // Copying continues only while the host's isCancelled() returns false.
                while((count = is.read(data)) != -1 && !listener.isCancelled()) {
                    os.write(data, 0, count);
                    // count is the size of this chunk only, not the running total.
                    listener.getMessageListener().onMessageProgress(listener.getMessage(), count, total);
                }
                // A copy stopped by the host's isCancelled() returns null, so the partial file is
                // never reported.
                if (!listener.isCancelled()) {
                    return file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            // An IOException returns an empty string, the failure marker that onMediaDownloaded
            // tells apart from null.
            Logger2.logException("Watsup", e);
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.logException("Watsup", e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    Logger2.logException("Watsup", e);
                }
            }
        }
        // Reached when the URL is null or the copy was cancelled.
        return null;
    }

    /**
     * A null path does nothing and an empty path reports the failure status. A real path is stored
     * on the media before reporting, and for sent media the upload state is set as well.
     */
    protected void onMediaDownloaded(String filePath) {
        super.onPostExecute(filePath);
        if (filePath != null) {
            if (TextUtils.isEmpty(filePath)) {
                this.listener.getMessageListener().onMessageDetail(this.listener.getMessage(), this.messageDetail,
                        this.sent ? 0 : 5);
            } else {
                if (this.sent) {
                    this.media.setIsUploading(2);
                    this.media.setProgressStatus("110");
                }
                this.media.setLocalPath(filePath);
                this.listener.getMessageListener().onMessageDetail(this.listener.getMessage(), this.messageDetail,
                        this.sent ? 2 : 4);
            }
            Intent scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanner.setData(Uri.fromFile(new File(filePath)));
            // The media scanner broadcast lets other apps see the new file.
            this.listener.getContext().sendBroadcast(scanner);
            this.listener.refresh();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.downloadMedia((String) params[0]);
    }

    /**
     * AsyncTask runs onCancelled instead of onPostExecute, so this is the only report a cancelled
     * task makes.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.listener.getMessageListener().onMessageDetail(this.listener.getMessage(), this.messageDetail,
                this.sent ? 0 : 5);
    }

    @Override
    protected void onPostExecute(Object files) {
        this.onMediaDownloaded((String) files);
    }
}
