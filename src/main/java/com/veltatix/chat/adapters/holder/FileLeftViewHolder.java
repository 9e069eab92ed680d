/*
 * Holds the views of one file chat row: time, file-name and contact-name text, a document image,
 * download and cancel images, a ProgressBar, a star image and two plain views. The constructor
 * binds all eleven fields with ButterKnife through FileLeftViewHolder_ViewBinding. Getters expose
 * nine of them, while txtRevName and viewRecName can only be reached from this package.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;

public class FileLeftViewHolder extends FavouriteViewHolder {

    @BindView(R.id.txt_rev_file_time)
    TextView txtRevTime;
    /**
     * row_chat_file is shared with FileRightViewHolder, so both layouts must declare it as a
     * LinearLayout.
     */
    @BindView(R.id.row_chat_file)
    LinearLayout viewRowItem;
    @BindView(R.id.txt_rev_file_name)
    TextView txtRevFileName;
    @BindView(R.id.txt_rev_contact_name)
    TextView txtRevName;
    @BindView(R.id.img_rev_doc)
    ImageView imgRevDoc;
    @BindView(R.id.view_download)
    ImageView viewDownload;
    @BindView(R.id.file_rev_progress)
    ProgressBar progressRev;
    @BindView(R.id.view_rev_file)
    View viewReceiver;
    @BindView(R.id.sender_view)
    View viewRecName;
    @BindView(R.id.file_download_cancel)
    ImageView cancelDownload;
    /**
     * The ic_star_rv id is also bound by AudioLeftViewHolder as its star image.
     */
    @BindView(R.id.ic_star_rv)
    ImageView fileRevStarred;

    /**
     * The fields are null until ButterKnife.bind returns, and binding throws if any of the eleven
     * ids is missing or of the wrong class.
     */
    public FileLeftViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public ProgressBar getProgressRev() {
        return progressRev;
    }

    /**
     * viewReceiver is bound without a type check, so this is whatever View carries view_rev_file.
     */
    public View getViewReceiver() {
        return viewReceiver;
    }


    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public TextView getTxtRevFileName() {
        return txtRevFileName;
    }

    public ImageView getImgRevDoc() {
        return imgRevDoc;
    }

    public ImageView getViewDownload() {
        return viewDownload;
    }

    public ImageView getCancelDownload() {
        return cancelDownload;
    }

    /**
     * Like every getter here, this returns null after the binding has been unbound.
     */
    public ImageView getFileRevStarred() {
        return fileRevStarred;
    }
}
