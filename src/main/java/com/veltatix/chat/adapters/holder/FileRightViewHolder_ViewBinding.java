/*
 * Does the view lookups that ButterKnife.bind triggers for FileRightViewHolder. The constructor
 * resolves eleven ids under the source view, casting all but viewSender, and writes each into the
 * holder. unbind nulls those eleven fields. The kept target reference lets only the first unbind
 * call succeed.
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

public class FileRightViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared only by unbind. A null value means the holder's fields have already been released.
     */
    private FileRightViewHolder target;

    public FileRightViewHolder_ViewBinding(FileRightViewHolder target, View source) {
        this.target = target;

        // Each typed lookup throws IllegalStateException, with the quoted field name, when its id
        // is absent or of another class.
        target.progressSend = Utils.findRequiredViewAsType(source, R.id.file_send_progress, "field 'progressSend'", ProgressBar.class);
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_file, "field 'viewRowItem'", LinearLayout.class);
        // Only presence is checked here, so any View class under view_send_file is accepted.
        target.viewSender = Utils.findRequiredView(source, R.id.view_send_file, "field 'viewSender'");
        target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.txt_send_file_time, "field 'txtSendTime'", TextView.class);
        target.txtSendName = Utils.findRequiredViewAsType(source, R.id.txt_send_file_name, "field 'txtSendName'", TextView.class);
        target.imgSendDoc = Utils.findRequiredViewAsType(source, R.id.img_send_doc, "field 'imgSendDoc'", ImageView.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.file_send_status, "field 'imgStatus'", ImageView.class);
        target.viewRetry = Utils.findRequiredViewAsType(source, R.id.view_retry, "field 'viewRetry'", ImageView.class);
        target.cancelUpload = Utils.findRequiredViewAsType(source, R.id.file_upload_cancel, "field 'cancelUpload'", ImageView.class);
        target.fileSentStarred = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'fileSentStarred'", ImageView.class);
        // This lookup runs last, so it is reported only when every earlier id resolved.
        target.sentCarbonFileDownload = Utils.findRequiredViewAsType(source, R.id.view_sent_file_carbon_download, "field 'sentCarbonFileDownload'", ImageView.class);

    }

    @Override
    public void unbind() {
        FileRightViewHolder target = this.target;
        // A repeated unbind throws here rather than silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding no longer points
        // at the holder.
        this.target = null;

        // All eleven fields are nulled, so every getter on the holder returns null afterwards.
        target.progressSend = null;
        target.viewRowItem = null;
        target.viewSender = null;
        target.txtSendTime = null;
        target.txtSendName = null;
        target.imgSendDoc = null;
        target.imgStatus = null;
        target.viewRetry = null;
        target.cancelUpload = null;
        target.fileSentStarred = null;
        target.sentCarbonFileDownload = null;

    }
}
