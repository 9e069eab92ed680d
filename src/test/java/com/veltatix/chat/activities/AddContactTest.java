package com.veltatix.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Job: add a contact by id on AddWatsupIdActivity; the contacts list then holds the contact. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUnknownIdIsRefusedAndAKnownOneBecomesALiveContact() throws Exception {
        try (StandIns servers = StandIns.start(app)) {
            SignIn.signUp(app, servers.rest, true);
            servers.rest.addUser("60111111111", "bobby", "Bobby");
            ActivityController<AddWatsupIdActivity> controller = Robolectric.buildActivity(AddWatsupIdActivity.class,
                    new Intent(app, AddWatsupIdActivity.class).putExtra("USERNAME", "bobby")).setup();
            AddWatsupIdActivity screen = controller.get();
            EditText id = screen.findViewById(R.id.watsup_id_edittext);
            ((EditText) screen.findViewById(R.id.message_edittext)).setText("Hi Bobby");

            id.setText("nobody");
            screen.findViewById(R.id.add_button).performClick();
            SignIn.until("the refusal", () -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(DaoManager.message.getLiveContactsByType("chat").isEmpty());

            id.setText("bobby");
            screen.findViewById(R.id.add_button).performClick();
            SignIn.until("the contact", () -> !DaoManager.message.getLiveContactsByType("chat").isEmpty());
            List<Roster> contacts = DaoManager.message.getLiveContactsByType("chat");
            assertEquals(1, contacts.size());
            assertEquals("bobby@localhost", contacts.get(0).getJid());
            assertEquals(app.getString(R.string.friend_request_sent), ShadowToast.getTextOfLatestToast());
            assertTrue(servers.rest.user(SignIn.USERNAME).contacts.contains("bobby"));
            controller.pause().stop().destroy();
        }
    }
}
