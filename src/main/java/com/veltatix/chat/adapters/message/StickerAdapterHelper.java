/*
 * Binds sticker rows: each sticker image is loaded with a MediaUtils listener tied to the row's
 * progress view, and the time is shown. The sent side also draws the status icon through the host
 * callback and handles a sticker whose path is still empty.
 */
package com.veltatix.chat.adapters.message;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.StickerLeftViewHolder;
import com.veltatix.chat.adapters.holder.StickerRightViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.utils.ImageUtils;
import com.weldania.utils.MediaUtils;

public class StickerAdapterHelper {
    private ImageUtils imageUtils;
    private Context context;
    private MessageBindingCallbacks callbacks;

    public StickerAdapterHelper(Context context, MessageBindingCallbacks callbacks) {

        this.context = context;
        this.imageUtils = new ImageUtils();
        this.callbacks = callbacks;
    }

    public void bindLeftSticker(Message message, StickerLeftViewHolder holder, String stickerPath, String time) {
        holder.getTxtRevTime().setVisibility(View.VISIBLE);
        holder.getTxtRevTime().setText(time);
        com.bumptech.glide.request.RequestListener listener = MediaUtils.createProgressListener(holder.getStickerRevImage(), holder.getProgressReceiveSticker());
        MediaUtils.loadImageWithListener(context, stickerPath, holder.getStickerRevImage(), R.drawable.ic_image_placeholder, listener);
    }

    public void bindRightSticker(Message message, StickerRightViewHolder holder, String stickerPath, String time) {
        // stickerPath must be non-null. An empty path clears the image and leaves the progress
        // view showing instead of starting a load.
        if (!stickerPath.isEmpty()) {
            com.bumptech.glide.request.RequestListener listener = MediaUtils.createProgressListener(holder.getStickerSender(), holder.getProgressSendSticker());
            MediaUtils.loadImageWithListener(context, stickerPath, holder.getStickerSender(), R.drawable.ic_image_placeholder, listener);
        } else {
            holder.getStickerSender().setImageResource(0);
            holder.getProgressSendSticker().setVisibility(View.VISIBLE);
        }

        holder.getTxtSendTime().setText(time);

        // showStatus gets the raw status string, as the captioned image row does.
        callbacks.showStatus(holder.getStickerSenderStatus(), message.getStatus());

        // Both views are forced visible on every bind, whatever state a recycled holder was in.
        holder.getStickerSenderStatus().setVisibility(View.VISIBLE);
        holder.getTxtSendTime().setVisibility(View.VISIBLE);

    }
}
