/*
 * Loads the message by id, parses its body, and builds an ACTION_SEND intent of one of two kinds.
 * Text types put the text in EXTRA_TEXT. Any other type needs an existing local file, which goes
 * out as a content URI with a read grant and a MIME type guessed from its extension. The intent is
 * wrapped in a chooser and started. Every failure is logged and leads to no share.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

import java.io.File;

/**
 * Hands one chat message to other apps through the system share sheet. Text goes as plain text;
 * media goes as its local file, offered through the app's FileProvider so the receiving app may
 * read it.
 */
public class Sharer {

    /**
     * Does nothing when the message is gone, or when its media has no local file yet.
     */
    public void share(String messageId, Context context) {
        // Any exception, from the lookup through startActivity, is caught below, so a share either
        // opens the chooser or silently does nothing.
        try {
            Message message = DaoManager.message.getMessage(messageId);
            if (message == null) {
                return;
            }
            MessageDetail detail = DaoManager.message.parseMessageDetail(message.getMsgBody());
            Intent intent = new Intent(Intent.ACTION_SEND);
            String type = AppUtils.nullToEmpty(detail.getMessageType());
            // Both text types share the message text. The detail's message text is sent as it is,
            // even when empty.
            if ("text".equals(type) || "auto_text".equals(type)) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, detail.getMessage());
            } else {
                // A media message with no media part behaves like one with no local file, and
                // returns without sharing.
                String localPath = detail.getMedia() == null ? "" : AppUtils.nullToEmpty(detail.getMedia().getLocalPath());
                File file = new File(localPath);
                if (localPath.isEmpty() || !file.exists()) {
                    return;
                }
                // The file must sit under a path the provider is set up for. Otherwise this
                // throws, and the share ends in the catch.
                Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.app_provider), file);
                intent.setType(mimeType(file, type));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the app that receives the intent read the content URI. The grant covers
                // reading only.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.msg_chooser_complete_action_using));
            // The caller may pass the application context, which can only start a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            // Failures are logged, and the user sees nothing.
            Logger2.logError("Watsup", e);
        }
    }

    /**
     * The type from the file extension, e.g. "a.pdf" gives "application/pdf"; without one it is
     * the message type with any subtype, e.g. "image/*".
     */
    private String mimeType(File file, String messageType) {
        String name = file.getName();
        // A name without a dot gives lastIndexOf -1, so the whole name, such as "photo", is looked
        // up as the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime != null) {
            return mime;
        }
        return "file".equals(messageType) ? "*/*" : messageType + "/*";
    }
}
