package com.weldania.service;

/**
 * Gives media tasks their service; initialize is called after every cancel.
 */
public interface MediaHost {
    MediaService getMediaService();
    void initialize();
}
