/*
 * Starts the picker intents and checks a picked document's name and size. It then copies the
 * picked content into a local folder. The copy asks the provider for a display name, strips it to
 * a bare file name, and streams the bytes to a file of that name. Images and videos share request
 * code 2, so the result handler gets both on the same code.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Opens the system pickers for images (request 2), videos (request 2) and documents (request 4),
 * checks picked documents, and copies picked content into local files.
 */
public class MediaPicker {

    /**
     * Document types that can be sent, the same ones FileIconHelper has icons for.
     */
    private static final String[] DOCUMENT_EXTENSIONS = {
            "pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "zip", "rar"};

    /**
     * Largest document that can be sent: 10 MB.
     */
    private static final long MAX_DOCUMENT_BYTES = 10L * 1024 * 1024;

    /**
     * Request 2, picking only from the shared image collection.
     */
    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Uses the same request code 2 as pickImage, so the result handler cannot tell a video pick
     * from an image pick by the code alone.
     */
    public void openVideoGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Any type is offered. CATEGORY_OPENABLE keeps the choice to content that can be opened as a
     * stream, which copyUriToFile needs. Checking the type and size is left to isSupportedFile and
     * isSizeAllowed.
     */
    public void openFilePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Matches the part after the last dot, ignoring case. A name without one is refused.
     */
    public boolean isSupportedFile(String fileName) {
        // Null, empty and dot-less names are refused up front, so the substring below always has a
        // dot to cut at.
        if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') < 0) {
            return false;
        }
        // For example "Report.PDF" gives "pdf", which matches. "archive.tar.gz" gives "gz", which
        // does not. "name." gives "", which also does not match.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String supported : DOCUMENT_EXTENSIONS) {
            if (supported.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The limit is inclusive: exactly 10485760 bytes is allowed, and 10485761 is not.
     */
    public boolean isSizeAllowed(long sizeInBytes) {
        return sizeInBytes <= MAX_DOCUMENT_BYTES;
    }

    /**
     * Copies the content behind uri into the folder target, made when missing, under the
     * content's display name. Returns the path written, or null when the copy fails.
     */
    public String copyUriToFile(Context context, Uri uri, File target) {
        // getName keeps only the last part of the provider's name, so "a/b/c.pdf" becomes "c.pdf"
        // and the file always lands directly in target.
        String name = new File(getDisplayName(context, uri)).getName();
        // "." and ".." would name target itself or its parent, not a new file, so the copy is
        // refused.
        if (".".equals(name) || "..".equals(name)) {
            return null;
        }
        File destination = new File(target, name);
        // The parent is target itself, so this creates the destination folder when it is missing.
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A file already in target with the same name is overwritten.
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read reports end of stream (-1). A short read writes
            // only the count bytes it got.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return destination.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open, read or write ends the copy with null. Bytes already written
            // stay in the destination file.
            Logger2.logException(e);
            return null;
        } finally {
            try {
                // Both streams are closed on every path. Close errors are only logged, so they
                // never change the returned value.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * The provider's display name, or the uri's last path segment when the provider has none.
     */
    private String getDisplayName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Only the DISPLAY_NAME column is requested, so the value is read from column index 0.
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query is not fatal. The name stays null and the fallback below supplies
            // one.
            Logger2.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            // Used when the provider has no name or the query failed. For example, a URI path
            // ".../files/42" gives "42".
            name = new File(uri.getPath()).getName();
        }
        return name;
    }
}
