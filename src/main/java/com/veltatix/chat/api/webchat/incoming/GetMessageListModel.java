/*
 * Bundles a jid, a starting message time, a page size and a direction string into public fields
 * that describe one page of a message list to fetch.
 */
package com.veltatix.chat.api.webchat.incoming;

public class GetMessageListModel {
    public String jid;
    public long from_message_time;
    public int page_size;
    public String direction;

    public GetMessageListModel() {
    }

    public GetMessageListModel(String jid, long from_message_time, int page_size, String direction) {
        this.jid = jid;
        this.from_message_time = from_message_time;
        this.page_size = page_size;
        this.direction = direction;
    }
}
