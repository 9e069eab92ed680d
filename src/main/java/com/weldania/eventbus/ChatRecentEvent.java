package com.weldania.eventbus;

/**
 * EventBus event: a recent chat changed, went away or had its messages cleared. The payload is
 * the chat's jid.
 */
public class ChatRecentEvent {

    public enum Action {
        UPDATE, DELETE, CLEAR_CHAT_MESSAGE
    }

    private final Action action;
    private final String payload;

    public ChatRecentEvent(Action action, String payload) {
        this.action = action;
        this.payload = payload;
    }

    public Action getAction() {
        return action;
    }

    public String getPayload() {
        return payload;
    }
}
