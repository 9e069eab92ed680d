/*
 * Wires the fifteen view fields of a PostViewHolder to child views of the post row, looked up by
 * id, and releases them on unbind. The holder's constructor calls ButterKnife.bind, which builds
 * this class with the holder and the inflated row. From then on, the adapter's bind code reads
 * these fields directly. Every field is required, so a layout without one of these ids fails when
 * the row is created, not later while it is being bound.
 */
package com.veltatix.chat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.EmojiControl;
import com.veltatix.chat.views.ExpandableTextView;
import com.veltatix.chat.watsup.R;

public final class CommentsViewAdapter$PostViewHolder_ViewBinding implements Unbinder {
    private CommentsViewAdapter.PostViewHolder target;

    /**
     * Each lookup passes a description of the field so that the failure message names the field
     * whose id or view type did not match. The lookups therefore fail one at a time, stopping at
     * the first bad field.
     */
    public CommentsViewAdapter$PostViewHolder_ViewBinding(final CommentsViewAdapter.PostViewHolder target, View source) {
        this.target = target;

        target.myPostNameView = Utils.findRequiredViewAsType(source, R.id.post_name,
                "field 'myPostNameView'", TextView.class);
        target.mPostProfilePicView = Utils.findRequiredViewAsType(source, R.id.post_profile_pic,
                "field 'mPostProfilePicView'", CircularImageView.class);
        target.mPostDetailsView = Utils.findRequiredViewAsType(source, R.id.post_details,
                "field 'mPostDetailsView'", ExpandableTextView.class);
        target.mPostContentView = Utils.findRequiredViewAsType(source, R.id.post_content,
                "field 'mPostContentView'", LinearLayout.class);
        target.mPostMoreView = Utils.findRequiredViewAsType(source, R.id.post_more,
                "field 'mPostMoreView'", TextView.class);
        target.tPostTime = Utils.findRequiredViewAsType(source, R.id.tPostTime, "field 'tPostTime'",
                TextView.class);
        target.mPostNoComment = Utils.findRequiredViewAsType(source, R.id.post_no_comment_textview,
                "field 'mPostNoComment'", TextView.class);
        target.mPostTitle = Utils.findRequiredViewAsType(source, R.id.post_title,
                "field 'mPostTitle'", TextView.class);
        target.mSharePost = Utils.findRequiredViewAsType(source, R.id.post_share,
                "field 'mSharePost'", ImageView.class);
        target.iMap = Utils.findRequiredViewAsType(source, R.id.iMap, "field 'iMap'",
                ImageView.class);
        target.iMenu = Utils.findRequiredViewAsType(source, R.id.iMenu, "field 'iMenu'",
                ImageView.class);
        target.mPostRecyclerView = Utils.findRequiredViewAsType(source, R.id.post_image,
                "field 'mPostRecyclerView'", RecyclerView.class);
        target.singleImage = Utils.findRequiredViewAsType(source, R.id.singleImage, "field 'singleImage'", AttachmentThumb.class);
        target.emoji = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'emoji'",
                EmojiControl.class);
        // The divider is kept as a plain View, so it is looked up without a type check or cast.
        target.mPostHolderBottomDivider = Utils.findRequiredView(source,
                R.id.post_holder_bottom_divider, "field 'mPostHolderBottomDivider'");
    }

    @Override
    public void unbind() {

        CommentsViewAdapter.PostViewHolder target = this.target;
        // Clearing target first makes a repeated unbind throw an IllegalStateException instead of
        // nulling the fields twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the row's views. Any bind after
        // this point would hit null fields.
        target.myPostNameView = null;
        target.mPostProfilePicView = null;
        target.mPostDetailsView = null;
        target.mPostContentView = null;
        target.mPostMoreView = null;
        target.tPostTime = null;
        target.mPostNoComment = null;
        target.mPostTitle = null;
        target.mSharePost = null;
        target.iMap = null;
        target.iMenu = null;
        target.mPostRecyclerView = null;
        target.singleImage = null;
        target.emoji = null;
        target.mPostHolderBottomDivider = null;
    }
}
