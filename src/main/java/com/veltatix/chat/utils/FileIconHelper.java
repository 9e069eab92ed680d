/*
 * Picks a document icon from a file name.
 */
package com.veltatix.chat.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;

public class FileIconHelper {

    public void setFileIcon(ImageView fileIcon, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }

        int resId = 0;
        filename = filename.toLowerCase();

        // The name is lowercased and matched anywhere, in this order. .docx is tested before .doc
        // because "report.docx" also contains ".doc". An empty name, or one matching nothing,
        // leaves the current image.
        if (filename.contains(".pdf")) {
            resId = R.drawable.ic_pdf;
        } else if (filename.contains(".docx")) {
            resId = R.drawable.ic_docx;
        } else if (filename.contains(".doc")) {
            resId = R.drawable.ic_doc;
        } else if (filename.contains(".txt")) {
            resId = R.drawable.ic_txt;
        } else if (filename.contains(".xls")) {
            resId = R.drawable.ic_xls;
        } else if (filename.contains(".ppt")) {
            resId = R.drawable.ic_ppt;
        } else if (filename.contains(".zip")) {
            resId = R.drawable.ic_zip;
        } else if (filename.contains(".rar")) {
            resId = R.drawable.ic_rar;
        } else {
            return;
        }
        fileIcon.setImageResource(resId);
    }
}
