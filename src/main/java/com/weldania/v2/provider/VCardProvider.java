/*
 * Collects the vcard-temp fields of an IQ child into a JSON object by handing each start tag in
 * that namespace to XmlUtils.mapField, and returns the object in a VcardResponseIq. parse
 * delegates to parseVCard.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.VcardResponseIq;
import com.weldania.utils.Logger2;
import com.weldania.v2.utils.XmlUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class VCardProvider extends IQProvider {
    public VcardResponseIq parseVCard(XmlPullParser parser, int depth) {
        JSONObject json = new JSONObject();
        try {
            while (true) {
                int next = parser.next();
                if (next == 2) {
                    // 2 is START_TAG; an iq start tag (matched ignoring case) stores its raw type
                    // attribute under is_error, as a string rather than a boolean.
                    if (parser.getName().equalsIgnoreCase("iq")) {
                        json.put("is_error", parser.getAttributeValue(null, "type"));
                    }
                    if ("vcard-temp".equalsIgnoreCase(parser.getNamespace())) {
                        XmlUtils.mapField(json, parser, parser.getName());
                    }
                } else if (next == 3 && parser.getDepth() == depth) {
                    break;
                }
            }
        } catch (Exception e) {
            // A logged exception keeps whatever fields were mapped before it, and the IQ is still
            // built.
            Logger2.logError(e);
        }
        return new VcardResponseIq(json);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseVCard(parser, depth);
    }
}
