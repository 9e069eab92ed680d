package com.weldania.eventbus;

/**
 * EventBus event for the web chat session: log it out, or reload the list of web logins.
 */
public class WebChatActionEvent {

    public enum Action {
        LOGOUT, RELOAD_WEB_LOGIN_LIST
    }

    private final Action action;

    public WebChatActionEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
