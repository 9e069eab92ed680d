/*
 * start builds the intent and launches the viewer with a shared-element animation from the tapped
 * view. onCreate sets up the toolbar and loads the path or URL from the intent into the
 * full-screen image, with a placeholder shown while it loads.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;

/**
 * Shows one image full screen. The image's path or URL comes under the "url" extra.
 */
public class ImageViewActivity extends BaseActivity {

    /**
     * Opens the viewer with the tapped thumbnail as a shared element, so the image grows from it.
     */
    public static void start(Activity activity, String url, View sharedView) {
        // Callers should use start rather than a bare intent, so that the extra key and the
        // transition match.
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("url", url);
        // The string resource is the transition name. The shared element is paired only with a
        // view in the opened layout that carries the same name.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                sharedView, activity.getString(R.string.transition_image_view));
        // ActivityCompat starts the activity on every API level and applies the options only where
        // scene transitions are supported.
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.preview_image_title));
        ImageView imageView = findViewById(R.id.image_view);
        // The extra is read here directly and is not stored, because nothing else needs it.
        MediaUtils.loadImage(this, getIntent().getStringExtra("url"), imageView, R.drawable.ic_image_placeholder);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
