package com.weldania.callback;

/**
 * Receives what a MediaSender relays from its upload: progress while it runs and the final status.
 */
public interface ChatEventListener {

    void recordEvent(long progress, String type, String caption, long total);

    /**
     * A failed or cancelled upload gives null values and a count of 0.
     */
    void recordStatus(String url, String type, String summary, int count);
}
