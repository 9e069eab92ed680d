/*
 * Marks the messages recalled in the local store first, then queues one ChatService request per
 * message id through ChatServiceRouter, each request carrying the message id and the chat jid.
 */
package com.weldania.recall;

import android.content.Context;
import android.content.Intent;

import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.service.ChatService;
import com.weldania.utils.ChatServiceRouter;

import java.util.List;

/**
 * Recalls sent messages for everyone in a chat: marks them recalled here and asks ChatService to
 * send one recall receipt per message to the chat, as a groupchat message for groups and a chat
 * message otherwise.
 */
public class RecallSender {

    public void sendRecall(String chatJid, String chatType, List<String> messageIds) {
        DaoManager.message.recallMessages(messageIds, chatJid);
        // Any chat type other than "groupchat", null included, takes the one-to-one recall action.
        String action = "groupchat".equals(chatType) ? "com.veltatix.chat.grouprecall" : "com.veltatix.chat.sendrecall";
        Context context = ChatApplication.getContext();
        // An empty list sends no requests, and three ids send three separate requests with the
        // same action.
        for (String messageId : messageIds) {
            Intent intent = new Intent(context, ChatService.class);
            intent.setAction(action);
            intent.putExtra("message_id", messageId);
            intent.putExtra("roster_jid", chatJid);
            ChatServiceRouter.sendServiceRequest(context, intent);
        }
    }
}
