package com.weldania.service;

/**
 * Gives media tasks their service; stopIfIdle is called after every cancel and stops the
 * service once no transfer is left.
 */
public interface MediaHost {
    MediaService getMediaService();
    void stopIfIdle();
}
