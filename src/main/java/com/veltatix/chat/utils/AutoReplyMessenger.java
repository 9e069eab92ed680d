/*
 * Sends an automatic text reply that carries the user's saved busy status back to whoever sent a
 * message. sendBusyStatus reads the status from preferences and wraps it in a MessageDetail marked
 * "auto_text". sendMessage has buildMessage turn that detail into an outgoing chat Message, with
 * the detail serialised to JSON as the body, and passes it to the application's outgoing-message
 * processing. Any exception on the way is logged and not rethrown.
 */
package com.veltatix.chat.utils;

import com.veltatix.chat.MobileApplication;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;

/**
 * Handles automatic replies to contacts if the user is busy.
 */
public class AutoReplyMessenger {

    private void sendMessage(MessageDetail messageDetail,String msgType) {
        try {
            Message chatData = buildMessage(messageDetail,msgType);
            // This replaces the type that buildMessage copied from the detail, so the outgoing
            // message is "auto_text" whatever the detail says.
            chatData.setMsgType("auto_text");
            // buildMessage always sets the chat type to "chat", so messages built here always pass
            // this check.
            if ("chat".equals(chatData.getChatType())) {
                MobileApplication.getInstance().processOutgoingMessage(chatData, chatData.getChatType());
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private Message buildMessage(MessageDetail messageDetail,String msgType) {
        String messageId = MobileApplication.getInstance().generateMessageId();
        Message chatData = new Message();
        // The second argument, which sendBusyStatus fills with the sender being answered, becomes
        // the chat user the reply goes to.
        chatData.setChatUser(msgType);
        chatData.setMsgType(messageDetail.getMessageType());
        chatData.setChatType("chat");
        chatData.setMid(messageId);
        chatData.setIsSender(true);
        chatData.setStatus("N");
        chatData.setMsgTime(currentTimestamp());
        chatData.setMsgBody(AppUtils.gson().toJson(messageDetail));
        return chatData;
    }

    public String currentTimestamp() {
        // Milliseconds multiplied by 1000, giving microseconds as a string; for example 1500 ms
        // becomes "1500000".
        return String.valueOf(System.currentTimeMillis() * 1000);
    }

    public void sendBusyStatus(String from) {
        String busyStatus = PreferenceStore.instance.getString("user_busy_status");
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("auto_text");
        messageDetail.setMessage(busyStatus);
        sendMessage(messageDetail,from);
    }
}
