/*
 * Turns a broadcast query IQ into a BroadcastQueryIq holding a list of Broadcast objects.
 * parseBroadcasts pulls events until the end tag at the starting depth. It fills the shared
 * current_broadcast field from the name, id and participant child tags, and appends it to the list
 * when its broadcast element closes. parse only delegates, and the response namespace is fixed.
 */
package com.weldania.v2.provider;

import android.text.TextUtils;

import com.weldania.v2.models.Broadcast;
import com.weldania.v2.stanza.BroadcastQueryIq;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BroadcastProvider extends IQProvider {

    /**
     * Holds the broadcast being built across loop iterations; it is replaced at each broadcast
     * start tag and, being a field, carries over between calls on the same provider instance.
     */
    private Broadcast current_broadcast = new Broadcast();

    /**
     * Parses objects for broadcast
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return list of broadcast objects
     */
    public BroadcastQueryIq parseBroadcasts(XmlPullParser parser, int depth) {
        List<String> broadcast_participants = new ArrayList<>();
        List<Broadcast> broadcasts = new ArrayList<>();
        // nextText consumes the text of the name, id and participant tags, so this ends up with
        // the text of the last TEXT event from any other node, each one overwriting the previous.
        String innerText = "";
        try {
            main:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("broadcast".equals(name)) {
                            current_broadcast = new Broadcast();
                        } else if ("broadcastname".equalsIgnoreCase(name)) {
                            current_broadcast.setName(parser.nextText());
                        } else if ("broadcastid".equalsIgnoreCase(name)) {
                            current_broadcast.setJid(parser.nextText());
                        } else if ("participants".equalsIgnoreCase(name)) {
                            broadcast_participants = new ArrayList<>();
                        } else if ("participant".equalsIgnoreCase(name)) {
                            broadcast_participants.add(parser.nextText());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        innerText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if ("participants".equalsIgnoreCase(parser.getName()))
                            current_broadcast.setParticipants(broadcast_participants);
                        else if ("broadcast".equals(parser.getName()))
                            broadcasts.add(current_broadcast);

                        // At an end tag getDepth equals the depth of its start tag, so this stops
                        // at the close of the element the parser was on when called.
                        if (parser.getDepth() == depth) {
                            break main;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }

        // With no text seen, or an empty one, the IQ type string falls back to result; the list is
        // set even when parsing stopped early on a logged exception.
        if (TextUtils.isEmpty(innerText)) innerText = "result";
        BroadcastQueryIq response = new BroadcastQueryIq(innerText, "jabber:iq:mod_broadcast");
        response.setBroadcasts(broadcasts);
        return response;
    }


    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseBroadcasts(parser, i);
    }
}
