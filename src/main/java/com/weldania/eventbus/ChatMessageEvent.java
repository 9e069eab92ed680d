package com.weldania.eventbus;

/**
 * EventBus event: a stored chat message was added, updated or deleted. The payload is its id.
 */
public class ChatMessageEvent {

    public enum Action {
        ADD, UPDATE, DELETE
    }

    private final Action action;
    private final String payload;

    public ChatMessageEvent(Action action, String payload) {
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
