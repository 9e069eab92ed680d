/*
 * Reads the jid, nick and submission-id child elements of a submission extension into a
 * MixExtension. Each child's text is taken with nextText, any other child is skipped, and parse
 * delegates to parseSubmission.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.MixExtension;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class SubmissionProvider extends ExtensionElementProvider {
    public MixExtension parseSubmission(XmlPullParser parser, int depth) {
        // A child that never appears leaves its value at this starting value rather than null.
        String jid = "";
        String nick = "";
        String submissionId = "";
        try {
            while (true) {
                int next = parser.next();
                // 2 is XmlPullParser.START_TAG and 3 is END_TAG; nextText leaves the parser on the
                // child's end tag, deeper than depth, so only the wrapper's end tag stops the
                // loop.
                if (next == 2) {
                    String name = parser.getName();
                    switch (name) {
                        case "jid":
                            jid = parser.nextText();
                            break;
                        case "nick":
                            nick = parser.nextText();
                            break;
                        case "submission-id":
                            submissionId = parser.nextText();
                            break;
                        default:
                            break;
                    }
                } else if (next == 3 && parser.getDepth() == depth) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // If a child repeats, the later text wins; after a logged exception, the values read so
        // far are returned.
        return new MixExtension(jid, nick, submissionId);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseSubmission(parser, depth);
    }
}
