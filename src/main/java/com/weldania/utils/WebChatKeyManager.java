/*
 * Makes a random numeric key and sends it to ChatService with the "change_web_chat_key" action
 * through ChatServiceRouter. It returns the key straight away, without waiting for the server to
 * accept it.
 */
package com.weldania.utils;

import android.content.Context;
import android.content.Intent;

import com.weldania.service.ChatService;

import java.security.SecureRandom;

/**
 * Makes the key the web chat client logs in with. A new key goes to ChatService
 * ("change_web_chat_key"), which stores it on the chat server (set_web_password); the outcome
 * comes back to the asking activity as onChangeWebChatKey.
 */
public class WebChatKeyManager {

    private final Context context;
    /**
     * Created once per manager and reused for every key.
     */
    private final SecureRandom random = new SecureRandom();

    public WebChatKeyManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces the web chat key with a new random one of digits and returns it. The caller keeps
     * it until the change is confirmed.
     */
    public String resetWebChatKey() {
        // nextInt may be negative. Removing the sign leaves digits only, one to ten of them: -1234
        // gives "1234", and Integer.MIN_VALUE gives "2147483648".
        String key = String.valueOf(random.nextInt()).replace("-", "");
        Intent intent = new Intent(context, ChatService.class)
                .putExtra("password", key)
                .setAction("com.veltatix.chat.change_web_chat_key");
        ChatServiceRouter.sendServiceRequest(context, intent);
        return key;
    }
}
