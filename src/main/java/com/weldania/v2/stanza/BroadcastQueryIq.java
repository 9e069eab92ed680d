/*
 * Query IQ whose namespace is chosen by the caller; it writes the name string as its result child.
 * It also holds a broadcast list that is filled only through setBroadcasts.
 */
package com.weldania.v2.stanza;

import com.weldania.v2.models.Broadcast;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class BroadcastQueryIq extends IQ {

    private String name;
    private List<Broadcast> broadcasts;

    public BroadcastQueryIq(String name, String namespace) {
        super("query", namespace);
        this.name = name;
    }

    /**
     * Returns the name passed to the constructor, which is the same text written into the result
     * element.
     */
    public String getResponse() {
        return name;
    }

    /**
     * The broadcast list is never written by getIQChildElementBuilder; it exists only for callers
     * that read it back.
     */
    public void setBroadcasts(List<Broadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public List<Broadcast> getBroadcasts() {
        return broadcasts;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.element("result", name);
        return xml;
    }
}
