package com.veltatix.chat.listeners;

/**
 * Notified whether the awaited reply arrived (onSuccess) or not (onFailure).
 */
public interface ViewCallbacks
{
    void onSuccess();

    void onFailure();
}
