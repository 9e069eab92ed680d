package com.weldania.callback;

import android.content.Context;

import com.weldania.model.Message;

/**
 * The side that runs a MediaDownloadTask: the message being downloaded, where its progress and
 * status go, and whether the download has been stopped.
 */
public interface ChatViewHost {

    Context getContext();

    Message getMessage();

    MessageListener getMessageListener();

    /**
     * True once the download has been stopped; the copy loop ends at the next chunk.
     */
    boolean isCancelled();

    /**
     * Called after the downloaded file has been handed to the media scanner.
     */
    void refresh();
}
