package com.weldania.eventbus;

/**
 * EventBus event posted when the server no longer accepts the session; the open screen logs the
 * user out.
 */
public class ToggleEvent {

    private final boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
