/*
 * Launches the camera to record a video into the chat's "Sent" folder under app storage. It
 * returns the file the camera will write to so the caller can find the recording when the result
 * arrives with request code 3.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weldania.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoCapture {

    public File captureVideo(Activity activity, String name) {
        // A second-resolution timestamp names the file, so two captures in the same second for the
        // same chat target the same path.
        String currentDateAndTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(getSentDirectory(activity, name), currentDateAndTime + ".mp4");
        // Creates the Sent folder if needed, since the camera app cannot create it through the
        // content URI.
        mediaFile.getParentFile().mkdirs();
        String authority = activity.getResources().getString(R.string.app_provider);
        // The camera receives a content URI from the provider named in app resources, not a raw
        // file path.
        Uri videoUri = VideoFileProvider.getUriForFile(activity, authority, mediaFile);
        String videoLimit = PreferenceStore.instance.getString("video_limit");
        // The limit is in seconds; when unset it defaults to 10, and a non-numeric stored value
        // makes parseInt throw.
        if (TextUtils.isEmpty(videoLimit))
            videoLimit = "10";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(videoLimit));
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
        activity.startActivityForResult(intent, 3);
        return mediaFile;
    }

    public String getSentDirectory(Context context, String chat) {
        return MediaUtils.getAppStorageDir(context) + File.separator + chat + File.separator + "Sent";
    }

    public  String getChatDirectory(Context context, String chat) {
        return MediaUtils.getAppStorageDir(context) + File.separator + chat;
    }

}
