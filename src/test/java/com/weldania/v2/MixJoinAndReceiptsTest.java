/*
 * Checks the custom stanzas the v2 client exchanges through Smack: the MIX channel join request it
 * writes, how the join result is parsed back, and how a delivery receipt's message id and time are
 * read. Providers are registered before each test because PacketParserUtils builds the app's
 * classes only for element and namespace pairs registered in ProviderManager. Without them,
 * parsing yields Smack's generic stanza types and the casts below would not hold.
 */
package com.weldania.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldania.v2.iq.JoinChannelIq;
import com.weldania.v2.provider.ReceivedProvider;
import com.weldania.v2.provider.SubscribeProvider;
import com.weldania.v2.provider.TimestampProvider;
import com.weldania.v2.stanza.ReceivedExtension;
import com.weldania.v2.stanza.TimestampExtension;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MixJoinAndReceiptsTest {

    @Before
    public void registerProviders() {
        // SubscribeProvider handles <join> in the MIX core namespace; the assertions below show it
        // produces stanza.JoinChannelIq.
        ProviderManager.addIQProvider("join", "urn:xmpp:mix:core:0", new SubscribeProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new ReceivedProvider());
        ProviderManager.addExtensionProvider("timestamp", "urn:xmpp:messagetime", new TimestampProvider());
    }

    @Test
    public void joinRequestSubscribesToTheFiveMixNodesAndTheAnswerGivesThemBack() throws Exception {
        // The request class is iq.JoinChannelIq, while the parsed answer comes back as a different
        // class, stanza.JoinChannelIq.
        JoinChannelIq join = new JoinChannelIq("group1@mix.example");
        String xml = join.toXML().toString();
        // These checks run on the serialised string, so they depend on Smack writing single quotes
        // and writing empty elements as open/close pairs.
        assertTrue(xml, xml.contains("<join xmlns='urn:xmpp:mix:core:0'>"));
        assertTrue(xml, xml.contains("type='set'"));
        // All five MIX nodes must be requested, each in its own subscribe element.
        for (String node : new String[] {"messages", "presence", "participants", "subject", "config"}) {
            assertTrue(xml, xml.contains("<subscribe node='urn:xmpp:mix:nodes:" + node + "'></subscribe>"));
        }

        String answer = "<iq type='result' id='j1' from='group1@mix.example' to='me@example/r'>"
                + "<join xmlns='urn:xmpp:mix:core:0'>"
                + "<subscribe node='urn:xmpp:mix:nodes:messages'/>"
                + "<subscribe node='urn:xmpp:mix:nodes:presence'/>"
                + "</join></iq>";
        IQ parsed = (IQ) PacketParserUtils.parseStanza(answer);
        com.weldania.v2.stanza.JoinChannelIq result = (com.weldania.v2.stanza.JoinChannelIq) parsed;
        // getChannel holds the granted node names as a JSON array string in answer order; here the
        // answer grants only two of the five.
        JSONArray nodes = new JSONArray(result.getChannel());
        assertEquals(2, nodes.length());
        assertEquals("urn:xmpp:mix:nodes:messages", nodes.getString(0));
        assertEquals("urn:xmpp:mix:nodes:presence", nodes.getString(1));
    }

    @Test
    public void deliveryReceiptCarriesItsMessageIdAndTime() throws Exception {
        String stanza = "<message from='bob@example/r' to='me@example/r' id='m2'>"
                + "<received xmlns='urn:xmpp:receipts' id='msg-42'/>"
                + "<timestamp xmlns='urn:xmpp:messagetime' time='1573202759071'/>"
                + "</message>";
        Message message = (Message) PacketParserUtils.parseStanza(stanza);
        // getExtension by element and namespace returns the typed objects only because of the
        // registration in registerProviders.
        ReceivedExtension received = message.getExtension("received", "urn:xmpp:receipts");
        TimestampExtension time = message.getExtension("timestamp", "urn:xmpp:messagetime");
        assertEquals("msg-42", received.getId());
        // The time stays a string, exactly as written in the attribute.
        assertEquals("1573202759071", time.getTime());
        // A receipt carries no body.
        assertNull(message.getBody());
    }
}
