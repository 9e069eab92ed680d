package com.weldania.callback;

/**
 * What a FileUploadTask asks of the one who started it: the media type and caption of the
 * upload, and where to report progress, the stored size and the final result.
 */
public interface ChatMessageCallback {

    String getMediaType();

    String getCaption();

    /**
     * Takes the uploaded file's content length, which getContentLength gives back.
     */
    void setContentLength(int length);

    int getContentLength();

    /**
     * progress is the running byte count, total the file length.
     */
    void onUploadProgress(long progress, String type, String caption, long total);

    /**
     * Called once when the upload ends. A failed upload gives null values and a content length
     * of 0.
     */
    void onUploadResult(String url, String type, String caption, int contentLength);

    /**
     * Called after onUploadResult, on success and failure alike.
     */
    void onUploadDone();
}
