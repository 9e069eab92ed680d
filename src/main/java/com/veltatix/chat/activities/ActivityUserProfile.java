/*
 * Shows a profile picture and name taken from the launching intent's PROFILE and
 * GROUP_OR_USER_NAME extras, loading the image with a placeholder drawable and sending the back
 * view to ordinary back navigation.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.MediaUtils;

public class ActivityUserProfile extends BaseActivity {

    /**
     * Method-reference target for the back view's click listener; the View argument is ignored.
     */
    private void onBackClicked(View view){
        onBackPressed();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        TextView textView = findViewById(R.id.user_name);
        textView.setText(getIntent().getStringExtra("GROUP_OR_USER_NAME"));
        ImageView imageView = findViewById(R.id.user_photo);
        MediaUtils.loadImage(this, getIntent().getStringExtra("PROFILE"), imageView, R.drawable.ic_image_placeholder);
    }

}
