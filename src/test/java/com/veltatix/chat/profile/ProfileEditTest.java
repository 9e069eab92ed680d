package com.veltatix.chat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltatix.chat.TwoUserHarness;
import com.veltatix.chat.activities.CommonEditorActivity;
import com.veltatix.chat.watsup.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Profile job: my name edited in ProfileStartActivity through CommonEditorActivity is saved on the server (c95a). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Opens the name editor from the profile screen, types the name and returns what the editor answers. */
    private static CommonEditorActivity typeName(ProfileStartActivity profile, String name) {
        profile.findViewById(R.id.edit_name_layout).performClick();
        Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CommonEditorActivity.class.getName(), open.getComponent().getClassName());
        CommonEditorActivity editor = Robolectric.buildActivity(CommonEditorActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_status)).setText(name);
        editor.findViewById(R.id.text_ok).performClick();
        return editor;
    }

    @Test
    public void changedNameReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        try (TwoUserHarness h = new TwoUserHarness("alice", "bob")) {
            h.connectMe();
            ProfileStartActivity profile = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
            h.waitFor("the profile", () -> "alice".equals(((android.widget.TextView) profile.findViewById(R.id.edit_name)).getText().toString()));

            CommonEditorActivity empty = typeName(profile, "   ");
            assertFalse(empty.isFinishing());
            assertEquals(profile.getString(R.string.txt_enter_valid_name), ShadowToast.getTextOfLatestToast());

            CommonEditorActivity editor = typeName(profile, "Alice Tan");
            assertTrue(editor.isFinishing());
            profile.onActivityResult(3, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            profile.findViewById(R.id.text_sync).performClick();
            h.waitFor("the saved name", () -> "Alice Tan".equals(h.servers.rest.user(h.me).nickname));
            assertEquals("Alice Tan", h.servers.rest.profile(h.servers.rest.user(h.me)).get("nickname").getAsString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(profile.isFinishing());
        }
    }
}
