/*
 * Chat message helpers: group or mix detection from chat type and sender, random local message
 * ids, and a copy-or-share action. shareOrCopyMessage loads a stored message by id, copies text
 * bodies to the clipboard, and sends any other type to an ACTION_SEND chooser as a file.
 */
package com.weldania.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.ui.Toaster;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class MessageUtils {

    public static boolean isGroupChat(String chatType) {
        return "groupchat".equals(chatType);
    }

    public static boolean isGroupOrMixJid(String chatType, String sender) {
        if (isGroupChat(chatType)) {
            return true;
        }
        if (TextUtils.isEmpty(sender)) {
            return false;
        }
        return sender.contains("@mix.");
    }



    /**
     * Stripping '-' makes negative draws look positive, so -42 and 42 both give "Mobile-42"; ids
     * are therefore not guaranteed unique.
     */
    public String generateMobileId() {
        return "Mobile-" + String.valueOf(new Random().nextInt()).replace("-", "");
    }

    public void shareOrCopyMessage(String mid, Context context) {
        try {
            Message returnChat = DaoManager.message.getMessage(mid);
            MessageDetail detail = DaoManager.message.parseMessageDetail(returnChat.getMsgBody());
            String msg_type = returnChat.getMsgType();
            // A "message_type" key in the JSON body overrides the stored type; if the body is not
            // JSON, the stored type is used.
            try {
                JSONObject inputJsonObj = new JSONObject(returnChat.getMsgBody());
                if (inputJsonObj.has("message_type")) {
                    msg_type = inputJsonObj.getString("message_type");
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }

            // Only "text" and "auto_text" are copied; every other type is treated as a file with a
            // local path.
            if ("text".equals(msg_type) || "auto_text".equals(msg_type)) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", detail.getMessage());
                clipboard.setPrimaryClip(clip);
                Toaster.show(context, "Text copied successfully to the clipboard");
            } else {
                String msg_content = detail.getMedia().getLocalPath();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(msg_content)));
                intent.setType(msg_type + "/*");
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            Logger2.logError("Watsup", ex);
        }
    }

}
