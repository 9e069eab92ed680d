/*
 * Hosts a web page for creating a channel and passes the page's file-upload requests to the system
 * file chooser. onCreate builds the page URL from stored preferences and loads it. The
 * WebChromeClient keeps the page's callback in fileCallback and launches the chooser under request
 * code 100. onActivityResult then hands the picked URIs back and clears the callback. Leaving the
 * screen takes two back presses within two seconds.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;

import java.util.Locale;

public class AddChannelActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.add_channel_WebView) WebView addChannelWeb;
    /**
     * Holds the page's pending upload callback while a chooser is open; it is cleared once
     * answered so the same callback is never answered twice.
     */
    public ValueCallback<Uri[]> fileCallback;
    private ValueCallback<Uri> legacyFileCallback;

    /**
     * Time of the last back press that only showed the exit hint; it starts at 0, so the first
     * press never exits.
     */
    private long lastBackPressTime;

    /**
     * Request code 10 sends this screen's result to the given fragment's onActivityResult.
     */
    public static void launchForResult(Fragment fragment,boolean isCreated) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AddChannelActivity.class).putExtra("isCreated",isCreated), 10);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_channel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (fileCallback == null) return;
                // parseResult gives null on cancel; passing null still ends the page's request
                // instead of leaving its file input waiting.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                fileCallback.onReceiveValue(results);
                fileCallback = null;
            }
        } else if (requestCode == 1) {
            if (legacyFileCallback == null) return;
            Uri result = (intent != null && (resultCode == Activity.RESULT_OK)) ? intent.getData() : null;
            legacyFileCallback.onReceiveValue(result);
            legacyFileCallback = null;
        } else {
            Toaster.show(activity, getString(R.string.failed_to_upload_image));
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=5000 stores 5000; a press at 6500 passes 5000+2000 > 6500 and
        // exits, while one at 7500 fails and restarts the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()){
            super.onBackPressed();
        }else {
            Toaster.show(activity, getString(R.string.press_back_again_to_exit));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setSupportActionBar(this.toolbar);
        AppUtils.setupToolbar(this, this.toolbar, getSupportActionBar(), getString(R.string.channel_create_title));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel_white);

        String uuid = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));
        // The stored channel_request_link gets userid and language query parameters, e.g. language
        // en gives ...?userid=<username>&language=en; missing preferences become empty strings.
        String urlWithUuid = AppUtils.nullToEmpty(PreferenceStore.instance.getString("channel_request_link")) + "?userid=" + uuid + "&language=" + Locale.getDefault().getLanguage();

        WebSettings settings = addChannelWeb.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        addChannelWeb.setWebViewClient(new WebViewClient());
        addChannelWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request still pending is answered with null before being replaced, since the
                // WebView expects every chooser callback to receive a value.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                fileCallback = filePathCallback;
                Intent chooserIntent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(chooserIntent, 100);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the chooser intent, the stored callback is dropped and
                    // false reports that no chooser was shown.
                    fileCallback = null;
                    Toaster.show(activity, getString(R.string.cannot_open_file_chooser));
                    return false;
                }
            }
        });
        addChannelWeb.loadUrl(urlWithUuid);
    }
}
