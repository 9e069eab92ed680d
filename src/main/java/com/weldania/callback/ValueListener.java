package com.weldania.callback;

/**
 * Receives a single int from a list, such as the position of the row that was tapped.
 */
public interface ValueListener {

    void onResult(int result);
}
