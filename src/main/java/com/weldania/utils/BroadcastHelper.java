/*
 * Registers a broadcast list as a local contact, stores each member against it, and posts a
 * "created" notice into the chat. createContact builds the contact record that createBroadcast
 * syncs first, before members and the notice message are saved.
 */
package com.weldania.utils;

import android.content.Context;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.v2.models.Contact;

import java.util.List;

public class BroadcastHelper {

    public static Contact createContact(String jid, String name, String image) {
        Contact contact = new Contact();
        contact.setJid(jid);
        contact.setNickName(name);
        contact.setImage(image);
        return contact;
    }

    public static void createBroadcast(Context context, String jid, String name, List<String> members) {
        Contact contact = createContact(jid, name, "");
        DaoManager.roster.syncContact(contact, "broadcast");
        for (String number : members) {
            String member = JidHelper.appendDomain(ChatUtils.stripDomain(number), context);
            DaoManager.groupUser.saveMember(jid, member, "", "");
        }
        // The notice message is saved first, so its id exists when the recent-chats entry for this
        // broadcast is refreshed with it.
        Message message = AppUtils.buildNotificationMessage(jid, context.getString(R.string.broadcast_created), null);
        DaoManager.message.saveMessage(message, true);
        DaoManager.recent.refreshRecent(message.getMid(), jid, 0);
    }

}
