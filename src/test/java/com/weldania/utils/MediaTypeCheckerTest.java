/*
 * Checks which messages MediaTypeChecker counts as media, using messages whose body is
 * MessageDetail JSON with a chosen type and chosen media flags.
 */
package com.weldania.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTypeCheckerTest {

    /**
     * A negative downloaded value leaves the media part out entirely; otherwise both flags go into
     * a MediaDetail.
     */
    private static Message message(String type, int downloaded, int uploading) {
        MessageDetail detail = new MessageDetail();
        detail.setMessageType(type);
        if (downloaded >= 0) {
            MediaDetail media = new MediaDetail();
            media.setIsDownloaded(downloaded);
            media.setIsUploading(uploading);
            detail.setMedia(media);
        }
        Message message = new Message("m1");
        message.setMsgBody(AppUtils.gson().toJson(detail));
        return message;
    }

    @Test
    public void mediaCountsOnlyWhenDownloadedOrUploaded() {
        MediaTypeChecker checker = new MediaTypeChecker();
        // Across these cases, isDownloaded 4 or isUploading 2 counts as media, flags of 1 do not,
        // and a text message is rejected even with both flags set.
        assertTrue(checker.isMediaMessage(message("image", 4, 0)));
        assertTrue(checker.isMediaMessage(message("video", 0, 2)));
        assertFalse(checker.isMediaMessage(message("audio", 1, 1)));
        assertFalse(checker.isMediaMessage(message("text", 4, 2)));
        assertFalse(checker.isMediaMessage(message("file", -1, 0)));
        // The two-argument form is given "sticker" explicitly, and it accepts a location message
        // whose isDownloaded is 4.
        assertTrue(checker.isMediaMessage("sticker", message("location", 4, 0)));
    }
}
