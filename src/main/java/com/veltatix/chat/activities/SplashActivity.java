/*
 * Decides the first screen at launch from two stored flags and then closes itself. A logged-in
 * user with "is_profile_logged" set gets the chat service started and groups fetched, and is then
 * sent to a chat or the dashboard. A logged-in user without that flag goes to
 * RegisterNumberActivity, and anyone else goes to StartupActivity.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;

import com.veltatix.chat.otp.RegisterNumberActivity;
import com.veltatix.chat.utils.ChatMenuHelper;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(PreferenceStore.instance.getBoolean("is_logged_in")) {
            if(PreferenceStore.instance.getBoolean("is_profile_logged"))
            {
                AppUtils.startChatService(this.getApplicationContext());
                ChatMenuHelper.fetchGroups (this.getApplicationContext());
                routeFromIntent(getIntent());
            }else {
                RegisterNumberActivity.start(this);
            }
        }else {
            Intent intent = new Intent(this, StartupActivity.class);
            startActivity(intent);
        }
        // Runs on every path, so the splash screen does not stay in the back stack.
        finish();
    }

    private void routeFromIntent(Intent intent){
        Intent chatIntent = null;
        // A "jid" extra opens that chat only when the roster exists and has both a type and a
        // vcard; otherwise, and when the extra is absent, the dashboard opens.
        if(intent.hasExtra("jid")){
            // Dismiss the posted notification
            NotificationManagerCompat.from(getApplicationContext()).cancel(123);
            String jid = intent.getStringExtra("jid");
            Roster roster = DaoManager.roster.findByJid(jid);
            if(roster != null && roster.getRosterType() != null && roster.getVcard() != null) {
                String chatType = roster.getRosterType();
                // The roster type is passed on as "chat_type".
                chatIntent = new Intent(this, ChatViewActivity.class).putExtra("jid", jid)
                        .putExtra("chat_type", chatType);
            }else{
                chatIntent = new Intent(this, DashboardActivity.class);
            }

        }else{
            chatIntent = new Intent(this, DashboardActivity.class);
        }

        startActivity(chatIntent);
    }
}
