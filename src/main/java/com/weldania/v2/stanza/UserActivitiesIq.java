/*
 * Query IQ in jabber:iq:user_activities that sends several user ids as one comma-joined result
 * child; getUserIds returns the same list that was passed to the constructor.
 */
package com.weldania.v2.stanza;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class UserActivitiesIq extends IQ {

    private List<String> userIds;

    public UserActivitiesIq(List<String> userIds) {
        super("query", "jabber:iq:user_activities");
        this.userIds = userIds;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // For ids u1, u2 and u3 the result text is u1,u2,u3; ids that contain commas cannot be
        // told apart from separators.
        xml.element("result", TextUtils.join(",", userIds));
        return xml;
    }
}
