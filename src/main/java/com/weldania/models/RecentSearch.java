/*
 * Immutable row value for the recent-search list: the constructor sets all five values once, the
 * getters only read them, and there are no setters and no equality methods.
 */
package com.weldania.models;

/**
 * One row of the recent-chat search results: the jid it opens, the matched message id (null for
 * contacts), the section it belongs to ("Chats", "Contact" or "Message"), the chat type and
 * whether it came from a search.
 */
public class RecentSearch {

    private String jid;
    private String mid;
    private String searchType;
    private String chatType;
    /**
     * Boxed, so it can be null as well as true or false, and unboxing a null getSearch result
     * throws.
     */
    private Boolean search;

    public RecentSearch(String jid, String mid, String searchType, String chatType, Boolean search) {
        this.jid = jid;
        this.mid = mid;
        this.searchType = searchType;
        this.chatType = chatType;
        this.search = search;
    }

    public String getJid() {
        return jid;
    }

    public String getMid() {
        return mid;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getChatType() {
        return chatType;
    }

    public Boolean getSearch() {
        return search;
    }
}
