/*
 * Sets the visibility of a message's media views from an integer download status key. Some keys
 * hand the progress bar and download button to MessageAdapter2's resetMediaView or
 * updateDownloadState. messageText and timestampText may be null and are skipped when they are.
 * downloadStatusIcon is always dereferenced, so it must not be null for keys 0 to 5.
 */
package com.veltatix.chat.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veltatix.chat.chatutils.adapter.MessageAdapter2;

/***
 * Class to update View based on state values
 */
public class ViewStateUpdater {
    /***
     * Function to update view, whether visible, hide or change status image based on status key value
     */
    public void updateViewState(ImageView messageText, ImageView timestampText, ProgressBar downloadProgress, int downloadStatusKey, ImageView downloadStatusIcon, ImageView downloadMediaButton, String media_url) {
        switch (downloadStatusKey) {
            // Key 0 shows the timestamp and hides the status icon, and leaves messageText
            // unchanged.
            case 0:
                new MessageAdapter2().resetMediaView(downloadProgress, downloadMediaButton);
                if (timestampText != null) {
                    timestampText.setVisibility(View.VISIBLE);
                }
                downloadStatusIcon.setVisibility(View.GONE);
                break;
            // Keys 1 and 3 hide the status icon and pass all views, the key and the URL on to
            // updateDownloadState.
            case 1:
            case 3:
                downloadStatusIcon.setVisibility(View.GONE);
                new MessageAdapter2().updateDownloadState(messageText, timestampText, downloadProgress, downloadStatusKey, downloadMediaButton, media_url);
                break;
            // Keys 2 and 4 hide the text and the timestamp and show only the status icon.
            case 2:
            case 4:
                new MessageAdapter2().resetMediaView(downloadProgress, downloadMediaButton);
                if (messageText != null) {
                    messageText.setVisibility(View.GONE);
                }
                if (timestampText != null) {
                    timestampText.setVisibility(View.GONE);
                }
                downloadStatusIcon.setVisibility(View.VISIBLE);
                break;
            // Key 5 shows the text and hides the status icon, and leaves the timestamp unchanged.
            case 5:
                new MessageAdapter2().resetMediaView(downloadProgress, downloadMediaButton);
                if (messageText != null) {
                    messageText.setVisibility(View.VISIBLE);
                }
                downloadStatusIcon.setVisibility(View.GONE);
                break;
            // Any other key leaves every view untouched.
            default:
                break;
        }
    }
}
