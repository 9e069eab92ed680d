/*
 * Binds image and video rows for received (left) and sent (right) messages from media details
 * parsed out of the message body. Transfer state, file size and status icons are delegated to the
 * MessageBindingCallbacks host. This class chooses between a caption layout and a date-overlay
 * layout, loads the picture and sets progress. On the sent side, updateProgressVisibility runs
 * last and settles whether a determinate bar or a spinner shows.
 */
package com.veltatix.chat.adapters.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.chat.adapters.holder.ImageLeftViewHolder;
import com.veltatix.chat.adapters.holder.ImageRightViewHolder;
import com.veltatix.chat.utils.BubbleBackgroundFactory;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ImageUtils;
import com.weldania.utils.MediaUtils;
import com.weldania.xylink.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds image and video bubbles. The corner radius is shared across all rows; each row gets its
 * own date-overlay background.
 */
public class ImageAdapterHelper {
    private BubbleBackgroundFactory bubbleBackgroundFactory;
    private float padding;
    private ImageUtils imageUtils;
    private Context context;
    private MessageBindingCallbacks callbacks;

    public ImageAdapterHelper(Context context, MessageBindingCallbacks callbacks){
        this.context = context;
        this.imageUtils = new ImageUtils();
        this.callbacks = callbacks;
        this.padding = context.getResources().getDimension(R.dimen.padding_common_big);
        this.bubbleBackgroundFactory = new BubbleBackgroundFactory(context);
        // Each row's date background is created from this factory when it is bound.
    }

    /**
     * Chooses between the determinate bar and the rotating indicator while an upload is under way.
     */
    private void updateProgressVisibility(Message message,
                                          ImageRightViewHolder imageRightViewHolder,
                                          String sendStatus) {

        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String prgStr = AppUtils.nullToEmpty(detail.getMedia().getProgressStatus());
        // Missing progress counts as 0, which falls into the spinner branch below.
        if (StringUtils.isEmpty(prgStr))
            prgStr = "0";
        int progress = Integer.parseInt(prgStr);

        // With state 1, progress strictly between 0 and 100 shows the determinate bar; for
        // example, "45" shows it at 45 of 100. Progress of 0, an empty string, or 100 and above
        // shows the spinner instead. Other states leave both views as they were.
        if (Integer.parseInt(sendStatus) == 1 && (progress > 0 && progress < 100)) {
            imageRightViewHolder.getProgressSender().setVisibility(View.VISIBLE);
            imageRightViewHolder.getProgressSenderRotation().setVisibility(View.GONE);

            imageRightViewHolder.getProgressSender().setMax(100);
            // Progress is above 0 here, so the raw string is non-empty and parses to the same
            // value.
            imageRightViewHolder.getProgressSender().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));
        } else if (Integer.parseInt(sendStatus) == 1 && (progress < 1 || progress >= 100)) {
            imageRightViewHolder.getProgressSender().setVisibility(View.GONE);
            imageRightViewHolder.getProgressSenderRotation().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right side has more to reset than the left: the retry text, carbon download view and
     * type icon as well as progress, cancel and play.
     */
    public void hideControls(RecyclerView.ViewHolder holder, Message message) {
        if (message.getIsSender()) {
            ImageRightViewHolder imageRightViewHolder = (ImageRightViewHolder) holder;
            imageRightViewHolder.getProgressSender().setVisibility(View.GONE);
            imageRightViewHolder.getProgressSenderRotation().setVisibility(View.GONE);
            imageRightViewHolder.getCancelUpload().setVisibility(View.GONE);
            imageRightViewHolder.getTxtRetry().setVisibility(View.GONE);
            imageRightViewHolder.getImgSendPlay().setVisibility(View.GONE);
            imageRightViewHolder.getImgSendChatType().setVisibility(View.GONE);
            imageRightViewHolder.getViewSentCarbonDownload().setVisibility(View.GONE);

        } else {
            ImageLeftViewHolder leftViewHolder = (ImageLeftViewHolder) holder;
            leftViewHolder.getProgressRev().setVisibility(View.GONE);
            leftViewHolder.getCancelDownload().setVisibility(View.GONE);
            leftViewHolder.getViewDownload().setVisibility(View.GONE);
            leftViewHolder.getImgRevPlay().setVisibility(View.GONE);
            leftViewHolder.getImgRevChatType().setVisibility(View.GONE);
        }
    }


    public void bindLeftImage(Message message, ImageLeftViewHolder holder, String favicon, String formatTime, String thumb) {


        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        String status;
        // A sent message on a left holder reads the upload state; otherwise the download state is
        // used.
        if (message.getIsSender()) {
            status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));

        } else {
            status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsDownloaded()));

        }
        if (!status.isEmpty()) {
            // Received rows have no retry view, so the callback gets null for it.
            callbacks.updateTransferState(null, holder.getViewDownload(), holder.getProgressRev(),
                    Integer.parseInt(status), message, holder.getImgRevPlay(), holder.getCancelDownload());

            callbacks.updateProgressLabel(holder.getTxtRevDuration(), Integer.parseInt(status), message, holder.getImgRevChatType());

        }
        //Caption exists check
        if (!AppUtils.nullToEmpty(detail.getMedia().getCaption()).isEmpty()) {
            // A caption moves the time under the caption and rounds only the top corners, so the
            // image's flat bottom edge meets the caption panel. Without a caption, the time sits
            // on a date overlay and all four corners are rounded.
            holder.getViewRevImageCaption().setVisibility(View.VISIBLE);
            holder.getDateTimeBgLeft().setVisibility(View.GONE);
            holder.getTxtRevChatCaption().setText(detail.getMedia().getCaption());
            holder.getTxtRevTime().setVisibility(View.GONE);
            holder.getTxtRevCaptionTime().setText(formatTime);
            holder.getRoundedImgRevImage().setCornerRadius(padding, padding, 0, 0);
        } else {
            holder.getViewRevImageCaption().setVisibility(View.GONE);
            holder.getDateTimeBgLeft().setVisibility(View.VISIBLE);
            holder.getTxtRevTime().setVisibility(View.VISIBLE);
            holder.getTxtRevTime().setText(formatTime);
            holder.getRoundedImgRevImage().setCornerRadius(padding, padding, padding, padding);
            holder.getDateTimeBgLeft().setBackground(bubbleBackgroundFactory.create());
        }

        String fileSize = AppUtils.nullToEmpty(detail.getMedia().getFileSize());

        callbacks.showFileSize(fileSize,holder.getViewDownload(),holder.getTxtImgSize());

        imageUtils.loadImage(holder.getImgRevImage(), favicon, thumb, detail.getMessageType(), context, R.drawable.ic_image_placeholder);

        // Only download state 3 with a recorded value sets the bar; otherwise the bar stays as the
        // transfer-state callback left it.
        if (Integer.parseInt(status) == 3 && !AppUtils.nullToEmpty(detail.getMedia().getProgressStatus()).isEmpty()) {
            holder.getProgressRev().setMax(100);
            holder.getProgressRev().setProgress(Integer.parseInt(AppUtils.nullToEmpty(detail.getMedia().getProgressStatus())));

        }
    }

    public void bindRightImage(Message message, ImageRightViewHolder rightViewHolder, String favicon, String formatTime, String thumb) {

        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());

        // status follows the upload and statusCarbon the download, and both are read for every
        // sent row.
        String status, statusCarbon = "";


        status = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsUploading()));



        statusCarbon = AppUtils.nullToEmpty(String.valueOf(detail.getMedia().getIsDownloaded()));

        // A video still at upload state 0 or 1 is loaded from favicon alone through MediaUtils,
        // not through ImageUtils with the thumbnail.
        if (detail.getMessageType().equals("video")
                && (Integer.parseInt(status) == 1 || Integer.parseInt(status) == 0)) {

            MediaUtils.loadImage(context, favicon , rightViewHolder.getImageSenderImg(), R.drawable.ic_image_placeholder);


        } else {
            imageUtils.loadImage(rightViewHolder.getImageSenderImg(), favicon, thumb, detail.getMessageType(), context, R.drawable.ic_image_placeholder);
        }

        //Caption exists check

        if (!AppUtils.nullToEmpty(detail.getMedia().getCaption()).isEmpty()) {
            // With a caption, the status icon next to the caption time is drawn from the raw
            // status string, and the overlay's own icon is hidden.
            rightViewHolder.getViewSendImageCaption().setVisibility(View.VISIBLE);
            rightViewHolder.getDateTimeBgRight().setVisibility(View.GONE);
            rightViewHolder.getTxtChatSentCaption().setText(detail.getMedia().getCaption());
            rightViewHolder.getImgSenderStatus().setVisibility(View.GONE);
            rightViewHolder.getTxtSendTime().setVisibility(View.GONE);
            rightViewHolder.getTxtSentCaptionTime().setText(formatTime);

            callbacks.showStatus(rightViewHolder.getImgSentImageCaptionStatus(),message.getStatus());

            rightViewHolder.getRoundedImageSenderImg().setCornerRadius(padding, padding, 0, 0);

        } else {

            rightViewHolder.getViewSendImageCaption().setVisibility(View.GONE);
            rightViewHolder.getDateTimeBgRight().setVisibility(View.VISIBLE);
            rightViewHolder.getTxtSendTime().setText(formatTime);

            // Without a caption, the overlay's status icon is drawn from the whole message rather
            // than from its status string.
            callbacks.showMessageStatus(message, rightViewHolder.getImgSenderStatus());

            rightViewHolder.getRoundedImageSenderImg().setCornerRadius(padding,padding,padding,padding);

            rightViewHolder.getDateTimeBgRight().setBackground(bubbleBackgroundFactory.create());
        }

        String fileSize = AppUtils.nullToEmpty(detail.getMedia().getFileSize());

        if (!status.isEmpty()) {
            // This runs after the caption branch, so whenever status is non-empty the overlay
            // status icon and time end up visible, even on captioned rows.
            rightViewHolder.getImgSenderStatus().setVisibility(View.VISIBLE);
            rightViewHolder.getTxtSendTime().setVisibility(View.VISIBLE);

            // A carbon row, or one whose carbon flag is null, is driven by the download state, its
            // own download view and its size label. A non-carbon row is driven by the upload state
            // with no download view.
            if (message.getIsCarbon() == null || message.getIsCarbon()) {
                callbacks.updateTransferState(rightViewHolder.getTxtRetry(), rightViewHolder.getViewSentCarbonDownload(),
                        rightViewHolder.getProgressSender(), Integer.parseInt(statusCarbon), message, rightViewHolder.getImgSendPlay(),
                        rightViewHolder.getCancelUpload());

                callbacks.showFileSize(fileSize,rightViewHolder.getViewSentCarbonDownload(), rightViewHolder.getTxtCarbonImgSize());

            } else {
                callbacks.updateTransferState(rightViewHolder.getTxtRetry(), null, rightViewHolder.getProgressSender(),
                        Integer.parseInt(status), message, rightViewHolder.getImgSendPlay(),
                        rightViewHolder.getCancelUpload());
            }
            callbacks.updateProgressLabel(rightViewHolder.getTxtSendDuration(), Integer.parseInt(status), message, rightViewHolder.getImgSendChatType());
        }

        // Runs after updateTransferState, so its choice of bar or spinner for state 1 is the one
        // that sticks.
        updateProgressVisibility(message, rightViewHolder, status);

    }

}
