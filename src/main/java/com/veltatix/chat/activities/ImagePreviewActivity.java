/*
 * onCreate reads the path once, sets up the toolbar and loads the image with a placeholder. A tap
 * on the send text hands that path straight back to the caller and closes the screen.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;

/**
 * Shows the image picked for sending, whose path comes under "selected_image". Send returns the
 * same path under the same extra with RESULT_OK; back returns nothing.
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the caller leaves the extra out, this is null, and null is then passed to loadImage
        // and returned on send.
        imagePath = getIntent().getStringExtra("selected_image");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.preview_image_title));
        TextView textSend = findViewById(R.id.txt_create);
        textSend.setOnClickListener(this);
        ImageView imageView = findViewById(R.id.image_preview);
        MediaUtils.loadImage(this, imagePath, imageView, R.drawable.ic_image_placeholder);
    }

    @Override
    public void onClick(View v) {
        // Only the send text is registered with this listener, so this check is the whole
        // dispatch.
        if (v.getId() == R.id.txt_create) {
            // The result uses the same extra key as the input, so the caller reads back exactly
            // the path it passed in.
            setResult(RESULT_OK, new Intent().putExtra("selected_image", imagePath));
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back, and the activity finishes without setResult, so the caller
        // receives RESULT_CANCELED.
        onBackPressed();
        return true;
    }
}
