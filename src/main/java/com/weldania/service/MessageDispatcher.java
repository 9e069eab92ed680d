/*
 * Wraps an intent in a Handler message, with the thread id in arg1 and the intent in obj; a null
 * handler drops it.
 */
package com.weldania.service;

import android.content.Intent;
import android.os.Handler;

public class MessageDispatcher {

    public static void postMessage(int threadId, Handler sender, Intent message) {
        if (sender != null) {
            android.os.Message msg = sender.obtainMessage();
            msg.arg1 = threadId;
            msg.obj = message;
            sender.sendMessage(msg);
        }
    }
}
