/*
 * Does the view lookups that ButterKnife.bind triggers for AudioLeftViewHolder. The constructor
 * finds each id under the source view and writes the result straight into the holder's
 * package-private fields. unbind reverses this by nulling those fields. The kept target reference
 * is the only state, and clearing it makes any later unbind call fail.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class AudioLeftViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, so it also serves as the flag that says
     * whether the bindings are still live.
     */
    private AudioLeftViewHolder target;

    public AudioLeftViewHolder_ViewBinding(AudioLeftViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming the field when the id is absent. A
        // layout missing any of these ids therefore fails here, at bind time, rather than later
        // with a null view. The two plain View fields skip the type check.
        target.viewReceiver = Utils.findRequiredView(source, R.id.view_chat_rev_audio, "field 'viewReceiver'");
        // findRequiredViewAsType also casts the found view, so row_chat_audio must be a
        // LinearLayout, or a subclass of one, in this layout.
        target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_audio, "field 'viewRowItem'", LinearLayout.class);
        target.txtRevTime = Utils.findRequiredViewAsType(source, R.id.text_audio_rev_time, "field 'txtRevTime'", TextView.class);
        target.txtRevDuration = Utils.findRequiredViewAsType(source, R.id.text_audio_rev_duration, "field 'txtRevDuration'", TextView.class);
        target.progressRev = Utils.findRequiredViewAsType(source, R.id.progress_audio_rev, "field 'progressRev'", ProgressBar.class);
        target.viewDownload = Utils.findRequiredViewAsType(source, R.id.image_view_download, "field 'viewDownload'", ImageView.class);
        target.imgRevPlay = Utils.findRequiredViewAsType(source, R.id.image_audio_rev_play, "field 'imgRevPlay'", ImageView.class);
        // The ic_star_rv id also backs the star field of FileLeftViewHolder, so both row layouts
        // declare it as an ImageView.
        target.audRevStarred = Utils.findRequiredViewAsType(source, R.id.ic_star_rv, "field 'audRevStarred'",
                ImageView.class);
        target.audioRev = Utils.findRequiredViewAsType(source, R.id.seek_bar_rev, "field 'audioRev'", SeekBar.class);
        target.cancelDownload = Utils.findRequiredViewAsType(source, R.id.audio_download_cancel, "field 'cancelDownload'",
                ImageView.class);
        // sender_view is the same id that the contact and file holders in this package bind as a
        // plain View.
        target.viewRecName = Utils.findRequiredView(source, R.id.sender_view, "field 'viewRecName'");

    }

    @Override
    public void unbind() {
        AudioLeftViewHolder target = this.target;
        // A second unbind throws here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before nulling the fields means this binding no longer holds the
        // holder, whatever happens next.
        this.target = null;

        // Every field set by the constructor is nulled, so after this the holder's getters return
        // null until it is bound again.
        target.viewReceiver = null;
        target.viewRowItem = null;
        target.txtRevTime = null;
        target.txtRevDuration = null;
        target.progressRev = null;
        target.viewDownload = null;
        target.imgRevPlay = null;
        target.audRevStarred = null;
        target.audioRev = null;
        target.cancelDownload = null;
        target.viewRecName = null;
    }
}
