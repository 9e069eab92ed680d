/*
 * Binds each view field of MediaPreviewActivity to the view with the matching id under the given
 * root, and nulls them all again in unbind. The listed fields match the activity's @BindView
 * fields one for one.
 */
package com.veltatix.chat.mediagallery;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MediaPreviewActivity_ViewBinding implements Unbinder {
    private MediaPreviewActivity target;

    /**
     * findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
     * field name is used in that error.
     */
    public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target, View source) {
        this.target = target;

        target.captionMessageEditText = Utils.findRequiredViewAsType(source, R.id.edit_caption_msg, "field 'captionMessageEditText'", EditText.class);
        target.imagesList = Utils.findRequiredViewAsType(source, R.id.images_list, "field 'imagesList'", RecyclerView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.media_scroll, "field 'viewPager'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.smiley = Utils.findRequiredViewAsType(source, R.id.image_chat_smiley, "field 'smiley'", ImageView.class);
        target.sendImage = Utils.findRequiredViewAsType(source, R.id.caption_image_send, "field 'sendImage'", ImageView.class);
        target.fullImageOptionLayout = Utils.findRequiredViewAsType(source, R.id.full_image_option_layout, "field 'fullImageOptionLayout'", FrameLayout.class);
        target.fullImageCheckBox = Utils.findRequiredViewAsType(source, R.id.full_image_checkBox, "field 'fullImageCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        MediaPreviewActivity target = this.target;
        // unbind may run only once: the first call nulls target, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the activity reference before clearing its fields means this binding no longer
        // holds the activity.
        this.target = null;

        target.captionMessageEditText = null;
        target.imagesList = null;
        target.viewPager = null;
        target.toolbar = null;
        target.smiley = null;
        target.sendImage = null;
        target.fullImageOptionLayout = null;
        target.fullImageCheckBox = null;
    }
}
