/*
 * Checks how group notices name people. The current user, saved as sender_user_jid, is "You". A
 * contact synced into the roster appears under its nickname. A jid not in the roster appears as
 * its user part.
 */
package com.weldania.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.v2.models.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupNotifyFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupNoticesNameYouTheContactsByNicknameAndStrangersByUser() {
        String me = JidHelper.appendDomain("alice", context);
        String bob = JidHelper.appendDomain("bob", context);
        String carol = JidHelper.appendDomain("carol", context);
        // The formatter compares jids with this saved value when it decides to say "You".
        PreferenceStore.instance.saveString("sender_user_jid", me);
        Contact contact = new Contact();
        contact.setJid(bob);
        contact.setName("bob");
        contact.setNickName("Bobby");
        contact.setIsActiveType("live_contact");
        // Synced as an active contact so that lookups for bob find the nickname Bobby rather than
        // the name bob.
        DaoManager.roster.syncContact(contact, "chat");

        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        // The admin notice: "<who> now an admin".
        String admin = context.getString(R.string.notify_group_now_admin);
        // buildGroupJoinText supplies the verb as well, "You are" or "Bobby is", because the
        // resource text starts at "now".
        assertEquals("You are now an admin", String.format(admin, formatter.buildGroupJoinText(context, me)));
        assertEquals("Bobby is now an admin", String.format(admin, formatter.buildGroupJoinText(context, bob)));

        // The arguments are (who left, who acted). The same jid twice means a plain leave;
        // different jids mean a removal by the second.
        assertEquals("Bobby left", formatter.buildGroupLeaveText(context, bob, bob));
        assertEquals("You removed Bobby", formatter.buildGroupLeaveText(context, bob, me));
        // carol is not in the roster, so her user part is shown.
        assertEquals("carol removed You", formatter.buildGroupLeaveText(context, me, carol));
    }
}
