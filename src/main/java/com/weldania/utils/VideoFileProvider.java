package com.weldania.utils;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority R.string.app_provider, paths in res/xml/file_paths.xml),
 * through which the camera is handed the files it writes photos and videos to.
 */
public class VideoFileProvider extends FileProvider {
}
