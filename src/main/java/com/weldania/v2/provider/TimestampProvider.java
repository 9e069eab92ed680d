/*
 * Builds a TimestampExtension from a timestamp element, keeping its time attribute as the raw
 * string; parse delegates to parseTimestamp.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.TimestampExtension;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class TimestampProvider extends ExtensionElementProvider {

    /**
     * Parses timestamp
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return extension holding the time attribute
     */
    public TimestampExtension parseTimestamp(XmlPullParser parser, int depth) {

        try {
            String name = parser.getName();
            // The parser is read where it stands and never advanced, so depth goes unused; any
            // other tag name, or an exception once it is logged, gives null.
            if ("timestamp".equals(name)) {
                TimestampExtension timestampExtension = new TimestampExtension();
                timestampExtension.setTime(parser.getAttributeValue(null, "time"));
                return timestampExtension;
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseTimestamp(parser, i);
    }
}
