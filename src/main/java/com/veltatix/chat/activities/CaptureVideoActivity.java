package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.VideoFileProvider;

import java.io.File;

/**
 * Records a video into a given file through the system camera and hands the caller's request code
 * back with the file's path under "video_path". It has no screen of its own.
 */
public class CaptureVideoActivity extends AppCompatActivity {

    private static final String EXTRA_PATH = "video_path";
    private static final int REQUEST_CAPTURE = 1;

    private String videoPath;

    public static void startForResult(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureVideoActivity.class).putExtra(EXTRA_PATH, path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra(EXTRA_PATH);
        // After a re-creation the camera is already open and its result is still to come.
        if (savedInstanceState == null) {
            Uri videoUri = VideoFileProvider.getUriForFile(this, getString(R.string.app_provider), new File(videoPath));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            setResult(resultCode, new Intent().putExtra(EXTRA_PATH, videoPath));
            finish();
        }
    }
}
