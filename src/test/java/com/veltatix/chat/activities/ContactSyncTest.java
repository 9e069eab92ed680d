/*
 * Checks contact sync between the phone's address book and the REST server. After
 * SynchronizeContactActivity finishes, only numbers with an account become server contacts and
 * live_contact roster rows, and the rest are stored as local_contact. PhoneBook.install fills the
 * address book, and READ_CONTACTS is granted before any screen starts. The tests also walk the
 * load and phone contact screens and the paged invite list.
 */
package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.veltatix.chat.AppSession;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @Test
    public void syncMarksJustTheRegisteredPhoneContactAsAUser() throws Exception {
        try (AppSession session = new AppSession()) {
            // The signed-in number has a plus, while account ids and JIDs use digits only; the
            // address book's spaced "+86 138 0000 0002" must still match the account
            // 8613800000002.
            session.signIn("+8613800000001", "8613800000001", "Alice");
            session.servers.rest.addUser("+8613800000002", "8613800000002", "Bob");
            PhoneBook.install(new String[] {"Bob", "+86 138 0000 0002"}, new String[] {"Carol", "+86 138 0000 0003"});
            shadowOf(session.app).grantPermissions(Manifest.permission.READ_CONTACTS);

            SynchronizeContactActivity sync = Robolectric.buildActivity(SynchronizeContactActivity.class).setup().get();
            // waitFor polls, up to the given limit, until the activity finishes itself, which
            // marks the end of the sync.
            session.waitFor(sync::isFinishing, 20);

            // Only the registered number is sent to the server as a contact; the other number gets
            // a roster row typed local_contact instead.
            assertEquals(Collections.singleton("8613800000002"), session.servers.rest.user("8613800000001").contacts);
            Roster bob = DaoManager.roster.findByJid("8613800000002@localhost");
            Roster carol = DaoManager.roster.findByJid("8613800000003@localhost");
            assertEquals("live_contact", bob.getIsActiveType());
            assertEquals("local_contact", carol.getIsActiveType());

            // The same address book, listed from LoadContactActivity.
            LoadContactActivity load = Robolectric.buildActivity(LoadContactActivity.class).setup().get();
            load.findViewById(R.id.load_contact_button).performClick();
            Intent next = shadowOf(load).getNextStartedActivity();
            assertEquals(PhoneContactActivity.class.getName(), next.getComponent().getClassName());
            PhoneContactActivity phone = Robolectric.buildActivity(PhoneContactActivity.class, next).setup().get();
            RecyclerView list = phone.findViewById(R.id.view_list_contacts);
            // Both address book entries are listed, registered or not, so the count is two.
            session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10);
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aSyncWithNoContactsEndsWithoutContacts() throws Exception {
        try (AppSession session = new AppSession()) {
            session.signIn("+8613800000001", "8613800000001", "Alice");
            // An empty address book: the sync must still finish, leaving no server contacts and no
            // chat roster rows.
            PhoneBook.install();
            shadowOf(session.app).grantPermissions(Manifest.permission.READ_CONTACTS);

            SynchronizeContactActivity sync = Robolectric.buildActivity(SynchronizeContactActivity.class).setup().get();
            session.waitFor(sync::isFinishing, 20);

            assertTrue(session.servers.rest.user("8613800000001").contacts.isEmpty());
            assertTrue(DaoManager.roster.getLocalContactsByType("chat").isEmpty());
        }
    }

    @Test
    public void theInviteListPagesThroughTheRegisteredUsers() throws Exception {
        try (AppSession session = new AppSession()) {
            // Twelve accounts, user10 to user21, so a first page of ten leaves two for a second
            // request.
            for (int i = 10; i < 22; i++) {
                session.servers.rest.addUser("+86138000000" + i, "user" + i, "User " + i).email = "user" + i + "@mail.example";
            }
            InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
            RecyclerView list = invite.findViewById(R.id.view_list_contacts);
            // Pages hold ten; the list asks for the next one as its end comes near.
            list.scrollBy(0, 100000);
            // The scroll must bring the count to 12; the sleep and pump then give any further page
            // request time to run, and the count must stay at 12 with no screen opened.
            session.waitFor(() -> list.getAdapter().getItemCount() == 12, 10);
            Thread.sleep(300);
            session.pump();
            assertEquals(12, list.getAdapter().getItemCount());
            assertNull(shadowOf(invite).getNextStartedActivity());
        }
    }
}
