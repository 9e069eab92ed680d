/*
 * Host-side drawing hooks shared by the image, audio, file and sticker helpers, so status icons,
 * transfer controls and size labels look the same in every row type. Helpers pass null for views a
 * row lacks, such as the retry, download or type view, so implementations must accept null there.
 */
package com.veltatix.chat.adapters.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldania.model.Message;

public interface MessageBindingCallbacks {
    void showStatus(ImageView imageView, String status);
    void showMessageStatus(Message message, ImageView imageView);
    void showRetryStatus(Message message, ImageView imageView);
    void updateProgressLabel(TextView progressText, int transferState, Message message, ImageView typeView);
    void updateTransferState(TextView retryButton, View downloadView, ProgressBar progressBar, int transferState, Message message, ImageView playButton, ImageView cancelButton);
    void showFileSize(String size, View downloadView, TextView fileSize);
}
