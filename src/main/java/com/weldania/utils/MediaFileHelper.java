/*
 * Builds time-stamped media file names through MediaUtils and starts the camera with a content URI
 * for the file it must fill. Each call to getCameraImagePath picks one target file, lets every
 * camera package write to it, and returns the file's path. The caller keeps that path until the
 * result for request 1 arrives, because the camera writes to the file rather than returning the
 * photo.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weldania.R;

import java.io.File;

/**
 * Names files for outgoing media and starts the system camera for a photo (request code 1).
 */
public class MediaFileHelper {

    /**
     * A time-stamped ".jpg" file in dir. The directory is created; the file is not.
     */
    public File createTimestampedFile(String dir) {
        return MediaUtils.createTimestampedFile(dir, ".jpg");
    }

    /**
     * Like createTimestampedFile, with ext (".mp3", ".aac", ...) as the suffix.
     */
    public File createFileWithExtension(String dir, String ext) {
        return MediaUtils.createTimestampedFile(dir, ext);
    }

    /**
     * Starts the camera with request code 1 and returns the path the photo is written to. With
     * tempPhoto the photo goes to the fixed "temp_photo" file the croppers read (app-specific
     * external storage when mounted, internal files otherwise); without it, to a new time-stamped
     * file in dir. The camera app is granted read and write access to that file.
     */
    public String getCameraImagePath(Activity activity, String dir, boolean tempPhoto) {
        File photoFile;
        if (tempPhoto) {
            // The temp file has the same name on every call, so each temp capture overwrites the
            // previous one. The croppers can find it there without being told the path.
            photoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? new File(activity.getExternalFilesDir("temp_photo"), "temp_photo")
                    : new File(activity.getFilesDir(), "temp_photo");
            // The camera can only create the file if its folder exists. The parent is never null
            // here, because the file is always built from a directory plus a name.
            photoFile.getParentFile().mkdirs();
        } else {
            photoFile = createTimestampedFile(dir);
        }
        // The intent and the explicit per-package grants below use the same read and write pair,
        // so both routes give the camera the same access.
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        Uri photoUri = VideoFileProvider.getUriForFile(activity, activity.getString(R.string.app_provider), photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(flags);
        // Grants the URI to every package that can answer the capture intent. Whichever camera the
        // user picks can then write to it, however the intent's own flags are carried.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            activity.grantUriPermission(info.activityInfo.packageName, photoUri, flags);
        }
        // Request code 1 is the value the activity's result handler has to match for camera
        // photos.
        activity.startActivityForResult(intent, 1);
        // The path is returned at once. The file holds a photo only after the camera reports
        // success.
        return photoFile.getAbsolutePath();
    }
}
