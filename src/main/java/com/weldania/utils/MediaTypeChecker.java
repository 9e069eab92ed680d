/*
 * Classifies messages by their type string and checks the media state flags in the parsed message
 * body. The combined isMediaMessage methods need both: a media type, and media that is on the
 * device. Each check parses the body through DaoManager.message, so the one-argument form parses
 * it twice.
 */
package com.weldania.utils;

import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

/**
 * Tells media message types from the others, and whether a message's media is on the device.
 */
public class MediaTypeChecker {

    /**
     * Image, video, audio, file and sticker messages carry media.
     */
    public boolean isMediaType(String messageType) {
        // Exact, case-sensitive matches. "Image" or any other type is not media.
        return "image".equals(messageType) || "video".equals(messageType) || "audio".equals(messageType)
                || "file".equals(messageType) || "sticker".equals(messageType);
    }

    /**
     * The media is on the device once it is downloaded (4) or, for a sent one, uploaded (2).
     */
    public boolean isMediaAvailable(Message message) {
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // A body that does not parse, or has no media part, counts as not available. Either state
        // is enough on its own.
        return detail != null && detail.getMedia() != null
                && (detail.getMedia().getIsDownloaded() == 4 || detail.getMedia().getIsUploading() == 2);
    }

    public boolean isMediaMessage(String messageType, Message message) {
        return isMediaType(messageType) && isMediaAvailable(message);
    }

    /**
     * The type comes from the message's own detail, and isMediaAvailable then parses the same body
     * again.
     */
    public boolean isMediaMessage(Message message) {
        MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        return detail != null && isMediaMessage(detail.getMessageType(), message);
    }
}
