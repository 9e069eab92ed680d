package com.weldania.callback;

/**
 * What a FileUploadTask asks of the one who started it: the media type (title) and caption
 * (summary) of the upload, and where to report progress, the stored size and the final result.
 */
public interface ChatMessageCallback {

    String getTitle();

    String getSummary();

    /**
     * Takes the uploaded file's content length, which getCount gives back.
     */
    void setState(int state);

    int getCount();

    /**
     * progress is the running byte count, total the file length.
     */
    void addRecord(long progress, String type, String url, long total);

    /**
     * Called once when the upload ends. A failed upload gives null values and a count of 0.
     */
    void addEntry(String url, String type, String summary, int count);

    /**
     * Called after addEntry, on success and failure alike.
     */
    void clearAll();
}
