/*
 * Gathers file and media helpers: turning content and document Uris into file-system paths,
 * building paths under the app's external storage folder, opening a file in another app, deleting
 * trees and loading images into views with Glide. Path resolution runs from getPathFromUri into
 * resolveDocumentPath, which picks a strategy by the Uri's provider and scheme and usually ends in
 * queryDataColumn reading the media _data column. The Glide loaders differ only in their request
 * options. createProgressListener builds the listener that loadImageWithListener and
 * loadOriginalImage accept, which shows a progress bar until the load ends.
 */
package com.weldania.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.weldania.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaUtils {

    /**
     * The bar becomes visible as soon as the listener is built, not when the load starts, so build
     * it just before handing it to a loader.
     */
    public static RequestListener createProgressListener(ImageView imageView, ProgressBar progressBar) {
        return new ProgressRequestListener<>(imageView, progressBar);
    }

    public static File getCacheFile(Context context, String fileName){
        // Only the path inside the app's private cache directory is built; nothing is created on
        // disk.
        return new File(context.getCacheDir(), fileName);
    }

    public static File createTimestampedFile(String directoryPath, String suffix) {
        File directory = new File(directoryPath);
        if (!directory.exists()) directory.mkdirs();

        // Names have one-second resolution; a name already taken in the same second gets a
        // counter, so a file written by an earlier call is not overwritten.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(directoryPath, timestamp + suffix);
        // If the base name and its "_1" variant both exist, the loop returns the "_2" name. Only a
        // name is chosen; the file itself is not created.
        for (int i = 1; file.exists(); i++) {
            file = new File(directoryPath, timestamp + "_" + i + suffix);
        }
        return file;
    }

    public static String getAppStorageDir(Context context) {
        // An app title of "My App" gives "<external storage root>/MyApp".
        return Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.title_app_name).replace(" ", "");
    }

    /**
     * Reads the media _data column for the Uri. A null cursor gives null, and an empty cursor
     * makes getString throw, which the catch logs before null is returned.
     */
    public static String getRealPathFromUri(Context ctx, Uri uri) {
        String path = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = ctx.getContentResolver().query(uri,filePathColumn, null, null, null);
            if(cursor == null){
                path = null;
            } else{
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.e("getRealPathFromURI Exception : ", e);
        }
        return path;
    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        String selectedImagePath = null;

        // Below KitKat the path is read straight from the _data column; loadInBackground runs
        // synchronously on the calling thread here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = new CursorLoader(context, uri, projection, null, null, null).loadInBackground();
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);

                cursor.close();
            }

        } else {
            selectedImagePath = resolveDocumentPath(context, uri);
        }

        return selectedImagePath;
    }

    @SuppressLint("NewApi")
    private static String resolveDocumentPath(Context context, Uri uri) {
        Uri contentUri = null;
        String[] ids;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {

                // External storage document ids have the form "volume:relative path", for example
                // "primary:DCIM/a.jpg".
                ids = DocumentsContract.getDocumentId(uri).split(":");
                String path = resolveExternalPath(ids);
                if (!path.equals("")) return path;
                else return null;

            } else if (isDownloadsDocument(uri)) {

                // First guesses a file in the public Download folder from the display name, and
                // uses it only if that file exists.
                String filePath = getFilePath(context, uri);
                if (filePath != null && fileExists(filePath)) {
                    return filePath;
                }

                String id = DocumentsContract.getDocumentId(uri);

                try {
                    // Numeric ids are looked up as rows of the public downloads provider; a
                    // non-numeric id throws NumberFormatException and goes to the raw-path branch.
                    Uri downloadsUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return queryDataColumn(context, downloadsUri, null,null);
                } catch (NumberFormatException e) {
                    String path = uri.getPath();
                    // Raw ids carry the file path itself, so "/document/raw:/storage/x/a.pdf"
                    // becomes "/storage/x/a.pdf".
                    path = path.replaceFirst("^/document/raw:", "");
                    path = path.replaceFirst("^raw:", "");
                    return path;
                }
            } else if (isMediaDocument(uri)) {

                // Media ids look like "image:42". The prefix picks the image, video or audio table
                // and the number is matched against _id; any other prefix returns null.
                ids = DocumentsContract.getDocumentId(uri).split(":");
                String type = ids[0];
                String selection = "_id=?";
                String[] selectionArgs = new String[]{ids[1]};

                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                if (contentUri == null) return null;
                return queryDataColumn(context, contentUri, selection, selectionArgs);

            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                String url = firstContentUri(uri.getPathSegments());

                if (!url.equals("")) return resolveDocumentPath(context, Uri.parse(url));
                else return null;
            } else {
                return queryDataColumn(context, uri, null, null);
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }

        return null;
    }

    private static String firstContentUri(List<String> segments) {
        for (String segment : segments) if (segment.startsWith("content://")) return segment;

        return "";
    }

    /**
     * ids[0] is the volume and ids[1] the path under it, so "primary:DCIM/a.jpg" yields the
     * relative path "/DCIM/a.jpg".
     */
    private static String resolveExternalPath(String[] ids) {
        String type = ids[0];
        String relativePath = "/" + ids[1];

        String firstPath = Environment.getExternalStorageDirectory() + relativePath;
        // The device's primary storage root is tried only for the "primary" volume; other volumes
        // go straight to the environment-variable roots.
        if ("primary".equalsIgnoreCase(type) && fileExists(firstPath)) {
            return firstPath;
        }

        // If the variable is unset, getenv returns null and the string starts with "null", so the
        // existence check fails.
        String secondPath = System.getenv("SECONDARY_STORAGE") + relativePath;
        if (fileExists(secondPath)) {
            return secondPath;
        }

        String thirdPath = System.getenv("EXTERNAL_STORAGE") + relativePath;
        if (fileExists(thirdPath)) {
            return thirdPath;
        }

        // The third candidate is returned even when it does not exist, so callers get a path here
        // rather than null.
        return thirdPath;

    }

    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path; a null or empty cursor yields null.
        try (Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            }
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority()) || "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Children are removed before the directory itself, because a directory must be empty to be
     * deleted. delete() results are not checked, so entries that cannot be removed stay without
     * notice.
     */
    public static void deleteRecursively(Context context, File pfileOrDirectory) {
        if (pfileOrDirectory.exists()) {
            File[] children = pfileOrDirectory.listFiles();
            // listFiles() returns null for a plain file
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory())
                        MediaUtils.deleteRecursively(context, child);
                    else
                        child.delete();
                }
            }
            pfileOrDirectory.delete();
        }
    }

    // Builds the public Download path from the document's display name.
    private static String getFilePath(Context context, Uri uri) {
        String[] filePathColumn = new String[]{ MediaStore.Files.FileColumns.DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String displayName = cursor.getString(0);
                    // The path is inferred from the name alone and is not checked here;
                    // resolveDocumentPath checks that it exists before using it.
                    String filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName;
                    if (!TextUtils.isEmpty(filePath)) {
                        return filePath;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static void openFileWithChooser(final Context ctx, String filePath){
        File fileToOpen = new File(filePath);

        // The extension is the text after the last dot, so "/x/report.pdf" gives "pdf". A path
        // with no dot makes lastIndexOf return -1, and the whole path is taken as the extension.
        String fileExtension = fileToOpen.getAbsolutePath().substring(fileToOpen.getAbsolutePath().lastIndexOf('.')+1, fileToOpen.getAbsolutePath().length());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("file://" + filePath);
        intent.setDataAndType(data, type);

        ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.msg_chooser_complete_action_using)));

    }

    public static void loadFile(Context context, File file, ImageView imageView, int defaultImage){
        // One drawable serves as error, placeholder and fallback: it is shown while loading, on
        // failure and when the model is null.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);


        // thumbnail(0.1f) also loads a copy at a tenth of the target size and shows it until the
        // full image is ready.
        Glide.with(context)
                .load(file)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

    public static String getSentDir(Context context, String folderName){
        // folderName "Images" gives "<app storage dir>/Images/Sent".
        return getAppStorageDir(context) + File.separator + folderName + File.separator + "Sent";
    }
    public static void loadImage(Context context, String picture, ImageView imageView, int defaultImage){
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(picture)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadThumbnail(Context context, String url, ImageView imageView, int defaultImage, int size) {
        // Decoded as a square bitmap of size by size pixels; dontAnimate shows the result without
        // Glide's transition.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .override(size, size)
                .dontAnimate();

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadImageWithListener(Context context, String picture, ImageView imageView, int defaultImage, RequestListener progressListener){
        // No error drawable is set, and the decoded size is capped at 800 by 800 pixels; a failure
        // is reported to the listener, which hides its progress bar.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .override(800, 800)
                .dontAnimate();

        Glide.with(context)
                .load(picture)
                .listener(progressListener)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Same options as loadImage, but the default image is given as a Drawable.
     */
    public static void loadImageWithDrawable(Context context, String picture, ImageView imageView, Drawable defaultImage){
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(picture)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadLocalFile(Context context, String localPath, ImageView imageView, int defaultImage){
        // Loads through a file Uri built from the path; no disk cache strategy is set, so Glide's
        // default applies.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .priority(Priority.HIGH);

        Glide.with(context)
                .asBitmap()
                .load(Uri.fromFile(new File(localPath)))
                .apply(requestOptions)
                .into(imageView);
    }

    public static File getSelfieStickerDir(Context context) {
        File dir = null;

        // A null context gives a null directory. Otherwise the folder under the app's external
        // cache directory is created if needed, and the mkdirs result is ignored.
        if (context != null) {
            dir = new File(context.getExternalCacheDir(), "selfie_sticker");
            dir.mkdirs();
        }

        return dir;
    }

    public static File getFileInDir(String parentDirectory, String fileName) {
        File parentDir = new File(parentDirectory);
        // Creates the parent directory but not the file.
        if (!parentDir.exists()) parentDir.mkdirs();

        return new File(parentDir, fileName);
    }

    public static String getStorageFilePath(Context context, String subDirectory) {
        return getAppStorageDir(context) + File.separator + subDirectory;
    }

    /**
     * Hides the bar when the load ends either way. Returning false from both callbacks lets Glide
     * still set the image or the error drawable on the target.
     */
    protected static class ProgressRequestListener<M, P> implements RequestListener<P> {

        private ImageView imageView;
        private ProgressBar progressBar;

        ProgressRequestListener(ImageView imageView, ProgressBar progressBar) {
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object o, Target<P> target, boolean b) {
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(P resource, Object model, Target<P> target, DataSource dataSource, boolean isFromMemoryCache) {
            // Switches to center crop only once the real image has arrived, so the placeholder
            // keeps the view's own scale type.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            progressBar.setVisibility(View.GONE);
            return false;
        }
    }

    public static void loadCroppedImage(Context context, String picture, ImageView imageView, int defaultImage){
        // circleCrop crops the bitmap to the centered circle that fits inside it.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate()
                .circleCrop();
        Glide.with(context)
                .asBitmap()
                .load(picture)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadOriginalImage(Context context, String picture, ImageView imageView, int defaultImage, RequestListener progressListener){
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded at full
        // resolution instead of the view's size; as in loadImageWithListener, no error drawable is
        // set.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(picture)
                .listener(progressListener)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }



    public static void loadImageNoAnimation(Context context, String picture, ImageView imageView, Drawable defaultImage){
        // Neither the disk cache nor the memory cache is used, so every call fetches and decodes
        // the image again.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultImage)
                .placeholder(defaultImage)
                .fallback(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(picture)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .into(imageView);
    }

}
