/*
 * Wraps an outgoing web chat: message addressing, content metadata and an encrypted body string.
 * getDecryptedBody needs both body and message, because the message id is passed to the decryptor
 * alongside the body.
 */
package com.veltatix.chat.api.webchat.datamodels;

import com.weldania.utils.AppUtils;
import com.weldania.v2.utils.XmlUtils;
import com.weldania.xylink.utils.StringUtils;

public class WebSendChatGson {

    public WebSendChatMessageGson message;
    public WebSendChatContentGson chatcontent;
    public String body;

    public WebSendChatGson() {
    }

    public WebSendChatGson(WebSendChatMessageGson message, WebSendChatContentGson chatcontent, String body) {
        this.message = message;
        this.chatcontent = chatcontent;
        this.body = body;
    }

    /**
     * Decrypts body with message.id as the second argument, then URL-decodes the result. If body
     * counts as empty under StringUtils.isEmpty, or message is null, it returns null without
     * calling the decryptor. Reversing the two steps would URL-decode the ciphertext instead of
     * the recovered text.
     */
    public String getDecryptedBody() {
        if (!StringUtils.isEmpty(body) && message != null) {
            return AppUtils.urlDecode(XmlUtils.decrypt(body, message.id));
        }
        return null;
    }

}// end class
