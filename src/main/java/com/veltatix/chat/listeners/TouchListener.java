/*
 * Single-method callback that receives a raw MotionEvent.
 */
package com.veltatix.chat.listeners;

import android.view.MotionEvent;

public interface TouchListener
{
    void onTouch(MotionEvent motionEvent);
}
