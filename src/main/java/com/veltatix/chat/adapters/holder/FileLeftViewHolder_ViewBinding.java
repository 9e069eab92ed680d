/*
 * Does the view lookups that ButterKnife.bind triggers for FileLeftViewHolder. The constructor
 * resolves eleven ids under the source view and stores each in the holder's package-private field.
 * Two of them are plain Views and the rest are cast to their declared classes. unbind nulls the
 * same eleven fields, and the cleared target reference makes any second call fail.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class FileLeftViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, so it shows whether the holder's fields
     * are still bound.
     */
    private FileLeftViewHolder target;

    public FileLeftViewHolder_ViewBinding(FileLeftViewHolder target, View source) {
        this.target = target;

        // Lookups run top to bottom, so when several ids are missing, the exception names
        // progressRev first.
        target.progressRev = Utils.findRequiredViewAsType(source, R.id.file_rev_progress, "field 'progressRev'", ProgressBar.class);
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_file, "field 'viewRowItem'", LinearLayout.class);
        // The untyped lookup still throws IllegalStateException when view_rev_file is absent, but
        // accepts any View class.
        target.viewReceiver = Utils.findRequiredView(source, R.id.view_rev_file, "field 'viewReceiver'");
        target.txtRevTime = Utils.findRequiredViewAsType(source, R.id.txt_rev_file_time, "field 'txtRevTime'", TextView.class);
        target.txtRevFileName = Utils.findRequiredViewAsType(source, R.id.txt_rev_file_name, "field 'txtRevFileName'", TextView.class);
        // txt_rev_contact_name must be a TextView even though the holder has no getter for it,
        // because binding fails otherwise.
        target.txtRevName = Utils.findRequiredViewAsType(source, R.id.txt_rev_contact_name, "field 'txtRevName'", TextView.class);
        target.imgRevDoc = Utils.findRequiredViewAsType(source, R.id.img_rev_doc, "field 'imgRevDoc'", ImageView.class);
        target.viewDownload = Utils.findRequiredViewAsType(source, R.id.view_download, "field 'viewDownload'", ImageView.class);
        target.cancelDownload = Utils.findRequiredViewAsType(source, R.id.file_download_cancel, "field 'cancelDownload'", ImageView.class);
        target.fileRevStarred = Utils.findRequiredViewAsType(source, R.id.ic_star_rv, "field 'fileRevStarred'", ImageView.class);
        // sender_view is the same id that the audio and contact holders in this package bind as a
        // plain View.
        target.viewRecName = Utils.findRequiredView(source, R.id.sender_view, "field 'viewRecName'");

    }

    @Override
    public void unbind() {
        FileLeftViewHolder target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All eleven fields are nulled, leaving every getter on the holder returning null.
        target.progressRev = null;
        target.viewRowItem = null;
        target.viewReceiver = null;
        target.txtRevTime = null;
        target.txtRevFileName = null;
        target.txtRevName = null;
        target.imgRevDoc = null;
        target.viewDownload = null;
        target.cancelDownload = null;
        target.fileRevStarred = null;
        target.viewRecName = null;

    }
}
