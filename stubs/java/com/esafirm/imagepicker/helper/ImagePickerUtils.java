// Stand-in for the esafirm image picker (com.esafirm.imagepicker.helper), which no registry here
// serves: file-name helper.
package com.esafirm.imagepicker.helper;

public class ImagePickerUtils {

    private ImagePickerUtils() {
    }

    /** The last path segment, e.g. "IMG_1.jpg" for "/sdcard/DCIM/IMG_1.jpg". */
    public static String getNameFromFilePath(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
