/*
 * Sends chat-service and screen requests for menu actions. A group fetch goes to ChatService
 * through ChatServiceRouter, but only when the network is up. The two menu items open the
 * new-group or new-broadcast screen for a result.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.veltatix.chat.MobileApplication;
import com.veltatix.chat.activities.NewBroadcastActivity;
import com.veltatix.chat.activities.NewGroupActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.service.ChatService;
import com.weldania.utils.ChatServiceRouter;

public class ChatMenuHelper {

    public static void fetchGroups(Context context) {
        // Offline, nothing is sent and nothing is shown, so the caller gets no sign that the fetch
        // was skipped.
        if (MobileApplication.isNetworkConnected(context)) {
            Intent groupIntent = new Intent(context, ChatService.class);
            groupIntent.setAction("com.veltatix.chat.get.groups");
            ChatServiceRouter.sendServiceRequest(context, groupIntent);
        }
    }

    public static void handleMenuItem(MenuItem item, Activity activity) {
        Intent intent;
        // Any other item id matches no case and does nothing; both handled items use request code
        // 111.
        switch (item.getItemId()) {
            case R.id.action_group_chat:
                intent = new Intent(activity, NewGroupActivity.class);
                activity.startActivityForResult(intent, 111);
                break;
            case R.id.action_broadcast:
                intent = new Intent(activity, NewBroadcastActivity.class);
                activity.startActivityForResult(intent, 111);
                break;
        }
    }
}
