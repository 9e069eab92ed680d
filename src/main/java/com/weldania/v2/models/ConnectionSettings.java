/*
 * A plain holder that the caller fills before connecting. Nothing here checks the values or
 * supplies defaults.
 */
package com.weldania.v2.models;

/**
 * What XmppClient.connect needs to reach and log in to the XMPP server.
 */
public class ConnectionSettings {

    /**
     * The XMPP domain of the user's address. It is kept apart from xmppHost, the machine the
     * socket connects to.
     */
    private String xmppDomain;
    private String xmppHost;
    /**
     * An int with no default, so a port that is never set reads as 0.
     */
    private int xmppPort;
    private String userName;
    private String password;
    /**
     * The XMPP resource, which tells this device's session apart from the same user's other
     * sessions.
     */
    private String xmppResource;

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getXmppResource() {
        return xmppResource;
    }

    public void setXmppResource(String xmppResource) {
        this.xmppResource = xmppResource;
    }
}
