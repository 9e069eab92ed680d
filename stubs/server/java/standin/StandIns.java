package standin;

import android.content.Context;

import com.veltatix.chat.watsup.R;

import java.io.IOException;
import java.net.URI;

/**
 * Starts the REST and XMPP stand-ins on the loopback ports that the app's own settings name, with
 * the app's id, key, secret and audience, and joins them: an account registered over REST can log
 * in over XMPP, and a contact added over REST enters the XMPP roster.
 */
public class StandIns implements AutoCloseable {

    public final RestStandIn rest;
    public final XmppStandIn xmpp;

    private StandIns(RestStandIn rest, XmppStandIn xmpp) {
        this.rest = rest;
        this.xmpp = xmpp;
    }

    public static StandIns start(Context context) throws IOException {
        int restPort = URI.create(context.getString(R.string.core_api_domain)).getPort();
        RestStandIn rest = new RestStandIn(restPort,
                context.getString(R.string.core_api_app_id),
                context.getString(R.string.core_api_api_key),
                context.getString(R.string.core_api_api_secret),
                context.getString(R.string.core_api_audience),
                context.getString(R.string.domain_name));
        XmppStandIn xmpp = new XmppStandIn(Integer.parseInt(context.getString(R.string.chat_domain_port)),
                context.getString(R.string.domain_name));
        rest.onRegistered = user -> xmpp.addUser(user.username, user.password);
        rest.onContactAdded = (user, contact) -> xmpp.addRosterItem(user.username, contact.username, contact.nickname);
        UserActivities.register(xmpp);
        rest.addPart(PostRows.register(rest, rest.addPart(ChannelRows.register(rest))));
        rest.addPart(StickerRows.register(rest, context.getString(R.string.container_chat_custom_sticker), context.getString(R.string.container_chat_selfie_sticker)));
        rest.addPart(LinkRows.register(rest, URI.create(context.getString(R.string.tac_api_url)).getPath(), com.veltatix.chat.utils.tac.MonthlyCodeHelper::currentMonthCode));
        rest.addPart(FeedbackRows.register(rest, URI.create(context.getString(R.string.api_domain)).getPath() + "feedback/feedback"));
        MixGroups.register(xmpp);
        BroadcastLists.register(xmpp);
        ProfileCards.register(rest, xmpp);
        WebChatXmpp.register(xmpp);
        LegacyRows.register(rest, xmpp);
        rest.start();
        try {
            xmpp.start();
        } catch (IOException e) {
            rest.stop();
            throw e;
        }
        return new StandIns(rest, xmpp);
    }

    @Override
    public void close() {
        rest.stop();
        xmpp.stop();
    }
}
