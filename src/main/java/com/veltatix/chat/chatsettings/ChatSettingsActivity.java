/*
 * Shows and edits per-network media auto-download preferences and a save-to-gallery switch.
 * onCreate looks up the views, reads the auto-download preference, and calls initMediaSettings,
 * which loads the mobile and Wi-Fi MediaSetting objects from MediaSettingsStore and pushes their
 * flags into two identical groups of checkboxes; only after that are listeners attached. Clicking
 * a network tab records it in selectedKey and expands that section while collapsing the other.
 * Each checkbox change is applied to the setting picked by selectedKey and written straight back
 * to the store, and the switch writes its state to the store's save-media flag.
 */
package com.veltatix.chat.chatsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.utils.MessageFactory;
import com.veltatix.chat.watsup.R;
import com.weldania.models.MediaSetting;
import com.weldania.utils.MediaSettingsStore;
import com.weldania.utils.PreferenceStore;

public class ChatSettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    private TextView wifiTab;
    private TextView mobileDataTab;
    private TextView clearHistoryView;
    private Switch saveToGallerySwitch;
    private LinearLayout mobileSection, wifiSection;

    /**
     * Both sections contain the same checkbox layout, so these two groups share view ids and are
     * told apart only by the section they were found in.
     */
    private CheckBox mobilePhotosBox, mobileVideosBox, mobileAudiosBox, mobileDocumentsBox;
    private CheckBox wifiPhotosBox, wifiVideosBox, wifiAudiosBox, wifiDocumentsBox;
    /**
     * Loaded from the "media_auto_download" preference in onCreate, before initMediaSettings
     * copies it into defaultSetting.
     */
    private boolean autoDownloadEnabled;

    /**
     * wifiSetting and mobileSetting are the objects the checkbox listener mutates and saves;
     * defaultSetting only receives the auto-download flag.
     */
    private MediaSetting wifiSetting, mobileSetting, defaultSetting;
    private MediaSettingsStore settingsStore = new MediaSettingsStore();

    /**
     * Starts as the mobile key, so until a tab is clicked, any checkbox change is applied to
     * mobileSetting.
     */
    private String selectedKey = "media_mobile_network";
    protected MessageFactory dataHelper;

    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, ChatSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_chat_settings;
    }

    /**
     * Runs before any listener is attached, so the setChecked calls made here and in the show
     * methods do not trigger onCheckedChanged or write anything back to the store.
     */
    private void initMediaSettings()
    {
        defaultSetting = new MediaSetting();
        applyAutoDownload(defaultSetting);

        mobileSetting = settingsStore.getMediaSetting("media_mobile_network");
        wifiSetting = settingsStore.getMediaSetting("media_wifi");

        setSaveToGallery(settingsStore.isSaveMedia());

        showWifiSettings(wifiSetting);
        showMobileSettings(mobileSetting);
    }

    private void applyAutoDownload(MediaSetting mediaSetting)
    {
        mediaSetting.setAutoDownloadEnabled(autoDownloadEnabled);
    }

    private void setupToolbar()
    {
        TextView tvTabTitle = findViewById(R.id.tv_partial_tb_title);
        tvTabTitle.setText(getResources().getString(R.string.string_chats));

        ImageView ivBack = findViewById(R.id.iv_partial_tb_left_menu_item);
        TextView tvRightMenuItem = findViewById(R.id.tv_partial_tb_right_menu_item);
        tvRightMenuItem.setVisibility(View.GONE);

        ivBack.setImageResource(R.drawable.ic_arrow_back);
        ivBack.setOnClickListener(this);
    }

    public void showWifiSettings(MediaSetting setting)
    {
        wifiPhotosBox.setChecked(setting.shouldDownloadPhotos());
        wifiVideosBox.setChecked(setting.shouldDownloadVideos());
        wifiAudiosBox.setChecked(setting.shouldDownloadAudios());
        wifiDocumentsBox.setChecked(setting.shouldDownloadDocuments());
    }

    public void showMobileSettings(MediaSetting setting)
    {
        mobilePhotosBox.setChecked(setting.shouldDownloadPhotos());
        mobileVideosBox.setChecked(setting.shouldDownloadVideos());
        mobileAudiosBox.setChecked(setting.shouldDownloadAudios());
        mobileDocumentsBox.setChecked(setting.shouldDownloadDocuments());
    }

    public void saveMediaSetting(MediaSetting setting)
    {
        settingsStore.saveMediaSetting(setting);
    }

    /**
     * Writes the switch value to the store's save-media flag, the same flag initMediaSettings
     * reads to set the switch.
     */
    public void saveAutoDownload(boolean value)
    {
        settingsStore.setSaveMedia(value);
    }

    public void setSaveToGallery(boolean enabled)
    {
        saveToGallerySwitch.setChecked(enabled);
    }

    /**
     * Opening the mobile section hides the Wi-Fi one and sets both arrows; closing it only resets
     * its own arrow and leaves the Wi-Fi section hidden.
     */
    public void toggleMobileSection()
    {
        if (mobileSection.getVisibility() == View.VISIBLE)
        {
            mobileSection.setVisibility(View.GONE);
            mobileDataTab.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getResources().getDrawable(R.drawable.ic_down_arrow), null
            );
        } else
        {
            wifiSection.setVisibility(View.GONE);
            mobileSection.setVisibility(View.VISIBLE);

            setTabArrow(mobileDataTab, true);
            setTabArrow(wifiTab, false);
        }
    }

    /**
     * Mirrors toggleMobileSection with the roles swapped, so at most one section is open after any
     * tab click.
     */
    public void toggleWifiSection()
    {
        if (wifiSection.getVisibility() == View.VISIBLE)
        {
            wifiSection.setVisibility(View.GONE);
            wifiTab.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getResources().getDrawable(R.drawable.ic_down_arrow), null
            );
        } else
        {
            mobileSection.setVisibility(View.GONE);
            wifiSection.setVisibility(View.VISIBLE);

            setTabArrow(mobileDataTab, false);
            setTabArrow(wifiTab, true);
        }
    }

    private void onSaveToGalleryChanged(CompoundButton checkBox, boolean enabled)
    {
        saveAutoDownload(enabled);
    }

    private void setTabArrow(TextView tab, boolean isUp)
    {
        if(isUp)
            tab.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getResources().getDrawable(R.drawable.uparrow), null
            );
        else
            tab.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getResources().getDrawable(R.drawable.ic_down_arrow), null
            );
    }

    /**
     * Any key other than the two known ones gives null, and onCheckedChanged then ignores the
     * change.
     */
    public MediaSetting getSelectedSetting()
    {
        if ("media_mobile_network".equals(selectedKey))
            return mobileSetting;
        else if ("media_wifi".equals(selectedKey))
            return wifiSetting;
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int viewId = buttonView.getId();
        MediaSetting setting = getSelectedSetting();

        if (setting != null)
        {
            // Wi-Fi boxes share ids with the mobile boxes, so these comparisons match a box from
            // either section; the setting changed is chosen by selectedKey, not by which section
            // was tapped. Example: after the Wi-Fi tab is clicked, unchecking a Wi-Fi videos box
            // sets videos off on wifiSetting and saves wifiSetting.
            if (viewId == mobilePhotosBox.getId())
                setting.setPhotosEnabled(isChecked);

            else if (viewId == mobileVideosBox.getId())
                setting.setVideosEnabled(isChecked);

            else if (viewId == mobileAudiosBox.getId())
                setting.setAudiosEnabled(isChecked);

            else if (viewId == mobileDocumentsBox.getId())
                setting.setDocumentsEnabled(isChecked);

            // The whole setting object is saved after every single toggle.
            saveMediaSetting(setting);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Tab clicks set selectedKey before toggling, so the key follows the last tab clicked even
        // when that click collapsed its section.
        switch (view.getId())
        {
            case R.id.tv_chat_settings_media_mobile_data:
                selectedKey = "media_mobile_network";
                toggleMobileSection();
                break;

            case R.id.tv_chat_settings_media_wifi:
                selectedKey = "media_wifi";
                toggleWifiSection();
                break;

            case R.id.iv_partial_tb_left_menu_item:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        mobileDataTab = findViewById(R.id.tv_chat_settings_media_mobile_data);
        wifiTab = findViewById(R.id.tv_chat_settings_media_wifi);
        clearHistoryView = findViewById(R.id.tv_chat_settings_clear_history);
        saveToGallerySwitch = findViewById(R.id.sw_chat_settings_save_to_gallery);
        mobileSection = findViewById(R.id.rg_chat_settings_media_mobile);
        wifiSection = findViewById(R.id.rg_chat_settings_media_wifi);

        // Searching inside each section, rather than the whole activity, is what separates the
        // mobile and Wi-Fi boxes that share ids.
        mobilePhotosBox = mobileSection.findViewById(R.id.cb_chat_media_photos);
        mobileVideosBox = mobileSection.findViewById(R.id.cb_chat_media_videos);
        mobileAudiosBox = mobileSection.findViewById(R.id.cb_chat_media_audios);
        mobileDocumentsBox = mobileSection.findViewById(R.id.cb_chat_media_documents);

        wifiPhotosBox = wifiSection.findViewById(R.id.cb_chat_media_photos);
        wifiVideosBox = wifiSection.findViewById(R.id.cb_chat_media_videos);
        wifiAudiosBox = wifiSection.findViewById(R.id.cb_chat_media_audios);
        wifiDocumentsBox = wifiSection.findViewById(R.id.cb_chat_media_documents);
        // Must be read before initMediaSettings, because applyAutoDownload uses this field.
        autoDownloadEnabled = PreferenceStore.instance.getBoolean("media_auto_download");

        initMediaSettings();

        // media settings listeners
        mobilePhotosBox.setOnCheckedChangeListener(this);
        mobileVideosBox.setOnCheckedChangeListener(this);
        mobileAudiosBox.setOnCheckedChangeListener(this);
        mobileDocumentsBox.setOnCheckedChangeListener(this);

        dataHelper = new MessageFactory();

        wifiPhotosBox.setOnCheckedChangeListener(this);
        wifiVideosBox.setOnCheckedChangeListener(this);
        wifiAudiosBox.setOnCheckedChangeListener(this);
        wifiDocumentsBox.setOnCheckedChangeListener(this);

        // save to gallery listener
        saveToGallerySwitch.setOnCheckedChangeListener((checkBox, enabled) ->
        {
            onSaveToGalleryChanged(checkBox, enabled);
        });

        // The back arrow is wired to this activity's onClick, which finishes the activity.
        setupToolbar();

        mobileDataTab.setOnClickListener(this);
        wifiTab.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
    }
}
