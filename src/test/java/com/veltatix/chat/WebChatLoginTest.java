/*
 * Covers login to the web chat by QR code, end to end. WebChatStandIn issues a QR code, and the
 * phone scans it through QrCodeScannerActivity. The web side then sends a text, asks for recent
 * chats and asks for one chat's messages, and the app must answer each request with a
 * set_recent_chat_list or set_message_list push. Logging out from the web clears the stored active
 * login and disconnects WebChatService. The second test gives the scanner a QR code with one field
 * missing. The helpers scan and awaitSent are shared: scan must finish before the token is used,
 * because the web session learns its username only once the phone has accepted the code.
 */
package com.veltatix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.veltatix.chat.activities.QrCodeScannerActivity;
import com.veltatix.chat.activities.QrResultActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WebChatStandIn;
import standin.XmppStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebChatLoginTest {

    @Test
    public void qrLoginListsChatsSendsFromTheWebAndEndsOnWebLogout() throws Exception {
        try (AppSession session = new AppSession();
             WebChatStandIn web = AppSession.bound(() -> WebChatStandIn.start(session.app, session.servers))) {
            session.signIn("+8613800000001", "alice", "Alice");
            session.servers.rest.addUser("+8613800000002", "bob", "Bob");
            String bobJid = "bob@" + session.servers.xmpp.domain();

            // scan returns only after the scanner has finished and the web session has its
            // username, so the token is ready for the calls below.
            String token = scan(session, web, web.newQrCode("Firefox", "Linux"));
            assertEquals("alice", web.session(token).username);
            assertTrue(WebChatService.isConnected());

            String id = web.sendText(token, bobJid, "hello from the web");
            // bob is never signed in, so the message can only turn up in his offline queue on the
            // XMPP server. Its id and sender are then matched against what the web side sent.
            session.waitFor(() -> !session.servers.xmpp.offlineMessages("bob").isEmpty(), 10);
            XmppStandIn.Node sent = session.servers.xmpp.offlineMessages("bob").get(0);
            assertEquals(id, sent.attr("id"));
            assertTrue(sent.attr("from").startsWith("alice@"));

            web.requestRecentChats(token);
            // The app must push exactly one recent chat: the one with bob, whose latest message id
            // is the id just sent.
            JsonArray recents = awaitSent(session, web, token, "set_recent_chat_list").getAsJsonArray();
            assertEquals(1, recents.size());
            assertEquals(bobJid, recents.get(0).getAsJsonObject().get("jid").getAsString());
            assertEquals(id, recents.get(0).getAsJsonObject().get("recent_message_id").getAsString());

            web.requestMessages(token, bobJid, 20);
            JsonArray messages = awaitSent(session, web, token, "set_message_list").getAsJsonArray();
            assertEquals(1, messages.size());
            assertTrue(messages.get(0).toString(), messages.get(0).toString().contains("hello from the web"));

            web.logout(token);
            // Logout is checked at both ends. The stored active login must go and the service must
            // disconnect, and only then is a fresh QrResultActivity expected to list no logins.
            session.waitFor(() -> DaoManager.webLogin.getActiveLogin() == null, 10);
            session.waitFor(() -> !WebChatService.isConnected(), 10);
            QrResultActivity result = Robolectric.buildActivity(QrResultActivity.class).setup().get();
            RecyclerView list = result.findViewById(R.id.recyclerView_web_chat_login);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aQrCodeWithoutAllThreeFieldsIsRefusedAndTheScannerStaysOpen() throws Exception {
        ActivityController<QrCodeScannerActivity> scanner = Robolectric.buildActivity(QrCodeScannerActivity.class).setup();
        // This JSON has a token and a browser but lacks the third field, so the scanner must
        // refuse it.
        scanner.get().barcodeResult(new BarcodeResult(new Result("{\"token\":\"t1\",\"browser\":\"Firefox\"}", null, null, BarcodeFormat.QR_CODE), null));
        assertEquals(scanner.get().getString(R.string.error_invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // The scanner stays open for another try, and no login is stored.
        assertFalse(scanner.get().isFinishing());
        assertTrue(DaoManager.webLogin.getLogins(true).isEmpty());
    }

    /** Scans the QR on the phone and waits until the web page has the login. */
    static String scan(AppSession session, WebChatStandIn web, String qr) throws Exception {
        // The token is read out of the QR code's JSON so that the stored active login can be
        // matched against it.
        String token = new com.google.gson.JsonParser().parse(qr).getAsJsonObject().get("token").getAsString();
        ActivityController<QrCodeScannerActivity> scanner = Robolectric.buildActivity(QrCodeScannerActivity.class).setup();
        scanner.get().barcodeResult(new BarcodeResult(new Result(qr, null, null, BarcodeFormat.QR_CODE), null));
        // A finishing scanner means the phone accepted the code. Only after that are the stored
        // login and the saved web_password checked.
        session.waitFor(() -> scanner.get().isFinishing(), 20);
        assertEquals(token, DaoManager.webLogin.getActiveLogin().getQrUniqueToken());
        assertFalse(PreferenceStore.instance.getString("web_password").isEmpty());
        // The web session gets a username only after the login reaches it, so this wait ends the
        // handshake.
        session.waitFor(() -> web.session(token).username != null, 10);
        return token;
    }

    static JsonElement awaitSent(AppSession session, WebChatStandIn web, String token, String action) throws Exception {
        // A one-element array lets the lambda pass the found payload out, because a lambda cannot
        // assign to a local variable.
        JsonElement[] got = new JsonElement[1];
        session.waitFor(() -> {
            try {
                // Each poll asks WebChatStandIn once, with 0 as its wait argument, and keeps the
                // answer. The first non-null answer ends the wait.
                return (got[0] = web.awaitSent(token, action, 0)) != null;
            } catch (InterruptedException e) {
                // InterruptedException is checked and cannot leave the lambda, so it is rethrown
                // as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }, 10);
        assertNotNull(got[0]);
        return got[0];
    }
}
