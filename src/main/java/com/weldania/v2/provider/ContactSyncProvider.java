package com.weldania.v2.provider;

import java.io.IOException;

import com.weldania.v2.stanza.BroadcastQueryIq;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactSyncProvider extends IQProvider {

    /**
     * Reads the inner text of a contact sync response
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return an IQ carrying the last inner text of the stanza.
     * @throws IOException            if an error occurred while reading the stanza.
     * @throws XmlPullParserException if an error occurred while parsing the XML.
     */
    public BroadcastQueryIq parseContactSync(XmlPullParser parser, int depth) throws IOException, XmlPullParserException {

        // Stays empty if the stanza holds no text. There is no catch here, so parser errors
        // propagate to the caller through parse.
        String innerText = "";
        main:
        while (true) {
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    // Each TEXT event overwrites the last one, so for <a>x</a><b>y</b> the result
                    // is "y".
                    innerText = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        break main;
                    }
                    break;
            }
        }
        return new BroadcastQueryIq(innerText, "jabber:iq:contactsync");
    }

    @Override
    public Element parse(XmlPullParser parser, int i) throws IOException, XmlPullParserException {
        return parseContactSync(parser, i);
    }
}
