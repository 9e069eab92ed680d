/*
 * Opens the content of a tapped chat message. onMessageClick parses the stored body and branches
 * on its type. Locations open the map screen when online and a maps app is enabled, received
 * contacts are saved, and every other type goes to openMedia. Media opens only when its download
 * state is 4 or its upload state is 2.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltatix.chat.activities.ImageViewActivity;
import com.veltatix.chat.activities.MapViewActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.LocationMessage;
import com.weldania.models.MessageDetail;
import com.weldania.permission.LocationSettingsHelper;
import com.weldania.ui.Toaster;
import com.weldania.utils.JidHelper;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaTypeChecker;
import com.weldania.utils.MediaUtils;

public class MessageClickHandler {

    private void openLocation(MessageDetail messageDetail, Context context) {
        if (new LocationSettingsHelper().isMapsAppEnabled(context)) {
            LocationMessage locationMessage = messageDetail.getLocation();
            double latitude = locationMessage.getLatitude();
            double longitude = locationMessage.getLongitude();

            Intent intent = new Intent(context, MapViewActivity.class).putExtra("latitude", latitude).putExtra("longitude", longitude);
            context.startActivity(intent);
        } else {
            Toaster.show(context, context.getString(R.string.error_google_map_not_installed));
        }
    }

    /**
     * Media types open only when downloaded (4) or uploaded (2): images in ImageViewActivity with
     * the local path, other media through a chooser. Non-media types other than stickers also open
     * their local file through a chooser under the same condition.
     */
    private void openMedia(Message chatMessage, Context context) {
        MessageDetail messageBody = DaoManager.message.parseMessageDetail(chatMessage.getMsgBody());
        if (new MediaTypeChecker().isMediaMessage(messageBody.getMessageType(), chatMessage)) {
            if (messageBody.getMedia().getIsDownloaded() == 4 || messageBody.getMedia().getIsUploading() == 2) {
                if ("image".equals(messageBody.getMessageType())) {
                    String localPath = messageBody.getMedia().getLocalPath();
                    context.startActivity(new Intent(context, ImageViewActivity.class).putExtra("url", localPath));
                } else if (messageBody.getMedia().getIsDownloaded() == 4 || messageBody.getMedia().getIsUploading() == 2) {
                    String localPath = messageBody.getMedia().getLocalPath();
                    MediaUtils.openFileWithChooser(context, localPath);
                }
            }
        } else if (!"sticker".equals(messageBody.getMessageType())
                && (messageBody.getMedia().getIsDownloaded() == 4 || messageBody.getMedia().getIsUploading() == 2)) {
            String localPath = messageBody.getMedia().getLocalPath();
            MediaUtils.openFileWithChooser(context, localPath);
        }
    }

    /**
     * The context must be an Activity; the cast happens outside the try, so a ClassCastException
     * there is not caught. Failures inside the switch, such as a body without the expected media
     * or location part, are logged instead of thrown.
     */
    public void onMessageClick(Message chatMessage, Context context) {
        Activity activity = (Activity) context;
        MessageDetail messageBody = DaoManager.message.parseMessageDetail(chatMessage.getMsgBody());
        try {
            switch (messageBody.getMessageType()) {
                case "location":
                    if (ChatApplication.isNetworkConnected(context)) {
                        openLocation(messageBody, context);
                    } else {
                        Toaster.show(context, context.getString(R.string.msg_no_internet));
                    }
                    break;
                case "contact":
                    // Only contacts received from others are saved; tapping a contact this account
                    // sent does nothing.
                    if (!chatMessage.getIsSender()) {
                        JidHelper.saveContact(activity, messageBody.getContact());
                    }
                    break;
                default:
                    openMedia(chatMessage, context);
                    break;
            }
        } catch (Exception e) {
            Logger2.logException("Watsup", e);
        }
    }
}
