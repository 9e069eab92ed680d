/*
 * Hosts StickerSelfieCameraFragment and forwards sticker URLs from three kinds of EventBus events
 * to it. It also implements ComposerCallbacks with two static string slots: onMediaUrlSelected
 * fills customMode and onMediaUrlRemoved fills selfieMode. onSendClicked and onAttachClicked copy
 * one slot into currentMode, and the four query methods report from these values. Because the
 * slots are static, every instance shares them and they outlive the activity.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.veltatix.chat.fragments.StickerSelfieCameraFragment;
import com.veltatix.chat.listeners.ComposerCallbacks;
import com.veltatix.chat.stickers.CustomStickerHolder;
import com.veltatix.chat.stickers.SelfieStickerHolder;
import com.veltatix.chat.stickers.StickerHolder;
import com.veltatix.chat.watsup.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * Sticker selfie Activity
 */
public class StickerSelfieActivity extends BaseActivity implements ComposerCallbacks {
    /**
     * Static and initially null until onMediaUrlSelected stores a value, and it keeps that value
     * across activity instances.
     */
    public static String customMode;
    public static String selfieMode;
    /**
     * Starts as "none", which equals neither slot while both are still null, so isRecording and
     * isEnabled both start false.
     */
    public String currentMode = "none";

    @Override
    public void onMediaUrlSelected(String mediaUrl) {
        customMode = mediaUrl;
    }

    @Override
    public void onMediaUrlRemoved(String mediaUrl) {
        selfieMode = mediaUrl;
    }

    public void applyStickerUrl(String url) {
        StickerSelfieCameraFragment fragment = (StickerSelfieCameraFragment) getSupportFragmentManager().findFragmentByTag(StickerSelfieCameraFragment.TAG);
        // A sticker is added only when the fragment is found under its tag and is visible.
        // Otherwise the URL is dropped.
        if (fragment != null && fragment.isVisible()) {
            fragment.addSticker(url, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticker_selfie;
    }

    @Override
    public void onSendClicked() {
        currentMode = customMode;
    }

    @Override
    public void onAttachClicked() {
        currentMode = selfieMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is replaced unconditionally, so a recreated activity gets a new fragment in
        // place of any restored one.
        fragmentTransaction.replace(R.id.fragment_holder, StickerSelfieCameraFragment.newInstance(), StickerSelfieCameraFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * With no threadMode given, each handler runs on the posting thread, and only between
     * BaseActivity's onStart and onStop. Each one takes the URL from its holder and passes it to
     * applyStickerUrl.
     */
    @Subscribe
    public void onEvent(CustomStickerHolder customStickerHolder) {
        applyStickerUrl(customStickerHolder.getCustomSticker().getCustomStickerUrl());
    }

    @Subscribe
    public void onEvent(SelfieStickerHolder selfieStickerHolder) {
        applyStickerUrl(selfieStickerHolder.getSelfieSticker().getSelfieStickerUrl());
    }

    @Subscribe
    public void onEvent(StickerHolder stickerHolder) {
        applyStickerUrl(stickerHolder.getSticker().getImageUrl());
    }

    @Override
    public boolean isRecording() {
        // True when currentMode holds the same text as customMode. For example, after
        // onSendClicked copies customMode "a", this gives true; isEnabled gives true only if
        // selfieMode is also "a".
        return currentMode.equals(customMode);
    }

    @Override
    public boolean isEnabled() {
        return currentMode.equals(selfieMode);
    }

    @Override
    public String getDraftText() {
        return customMode;
    }

    @Override
    public String getRecordingPath() {
        return selfieMode;
    }
}
