/*
 * Contract a message composer uses to report send and attach taps and media being added or
 * removed, and to query draft text and recording state.
 */
package com.veltatix.chat.listeners;

public interface ComposerCallbacks
{
    void onSendClicked();

    boolean isEnabled();

    void onAttachClicked();

    String getDraftText();

    boolean isRecording();

    String getRecordingPath();

    void onMediaUrlSelected(String path);

    void onMediaUrlRemoved(String path);
}
