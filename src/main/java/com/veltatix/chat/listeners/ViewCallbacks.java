package com.veltatix.chat.listeners;

/**
 * Notified when the owning view is shown or hidden.
 */
public interface ViewCallbacks
{
    void onShow();

    void onHide();
}
