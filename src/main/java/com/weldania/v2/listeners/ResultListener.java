package com.weldania.v2.listeners;

/**
 * A single callback that carries one result's id, type, sender, recipient, value and time, all as
 * strings.
 */
public interface ResultListener {
    void onResult(String id, String type, String from, String to, String value, String time);
}
