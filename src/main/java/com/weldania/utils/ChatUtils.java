/*
 * Chat helpers for JID strings, timestamps, starred-row highlighting, last-activity requests and
 * file copying. Only stripDomain is static; the other methods need an instance but keep no state.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldania.R;
import com.weldania.model.Message;
import com.weldania.service.ChatService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class ChatUtils {


    /**
     * Uses the last '@', so "a@b@c" gives "a@b". A string with no '@' gives "", not the input.
     */
    public static String stripDomain(String target) {
        int index = target.lastIndexOf('@');
        if (index==-1) {
            return "";
        }
        return target.substring(0, index);
    }


    /**
     * Returns microseconds (milliseconds times 1000); the date formatters in this package divide
     * epochs by 1000 to get back to milliseconds.
     */
    public String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() * 1000);
    }

    /**
     * Group messages carry the real author separately; for one-to-one chats the chat partner is
     * the sender.
     */
    public  String getSenderJid(Message message) {
        if ("groupchat".equals(message.getChatType())) {
            return message.getGroupChatSender();
        } else {
            return message.getChatUser();
        }
    }


    /**
     * Goes through ChatServiceRouter, so the request is retried once after a reconnect when the
     * service is offline.
     */
    public void sendLastActivity(Activity activity, String username) {
        Logger2.debug("last activity", "from chat");
        Intent intent = new Intent(activity, ChatService.class);
        intent.putExtra("username", username);
        intent.setAction("com.veltatix.chat.lastactivity");
        ChatServiceRouter.sendServiceRequest(activity, intent);
    }

    /**
     * Every call resets the background, which matters when a recycled row previously showed a
     * starred message.
     */
    public void highlightRow(View view, Message message, List<String> starredMessages, Context context) {
        String id = message.getMid() ;
        int color = android.R.color.transparent;
        if (AppUtils.isNotEmpty(starredMessages) && starredMessages.contains(id)) {
            color = R.color.color_transparent_bg;
        }
        view.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    /**
     * The whole source is copied with one transferTo call from offset 0. Failures are only logged,
     * so callers get no signal that the copy failed. All four handles are closed in the finally
     * block.
     */
    public void copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(src);
            inChannel = fi.getChannel();
            fo = new FileOutputStream(dst);
            outChannel = fo.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
                if (fi != null) fi.close();
                if (fo != null) fo.close();

            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
    }

}
