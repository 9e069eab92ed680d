/*
 * Builds a CallElement from a call extension element by copying five attributes (socket_id,
 * call_type, call_status, caller_device and call_attend_status) from the parser's current start
 * tag. parse delegates to parseCall and ignores the depth.
 */
package com.weldania.v2.provider;

import com.weldania.v2.CallElement;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class CallProvider extends ExtensionElementProvider {
    public CallElement parseCall(XmlPullParser parser, int depth) {
        try {
            if ("call".equals(parser.getName())) {
                CallElement callElement = new CallElement();
                // getAttributeValue returns null for a missing attribute, so that field of the
                // CallElement stays null and no error is raised.
                callElement.setSocketId(parser.getAttributeValue(null, "socket_id"));
                callElement.setCallType(parser.getAttributeValue(null, "call_type"));
                callElement.setCallStatus(parser.getAttributeValue(null, "call_status"));
                callElement.setCallerDevice(parser.getAttributeValue(null, "caller_device"));
                callElement.setCallAttendStatus(parser.getAttributeValue(null, "call_attend_status"));
                return callElement;
            }
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
        // Returned for any element not named exactly call, and after a logged exception.
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseCall(parser, depth);
    }
}
