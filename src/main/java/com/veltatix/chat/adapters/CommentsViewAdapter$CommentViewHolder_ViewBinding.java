/*
 * Wires a CommentViewHolder's four view fields to child views of a comment row, looked up by id,
 * and clears them again on unbind. ButterKnife.bind in the holder's constructor reaches this class
 * through the holder's class name. Each lookup throws, naming the field, if the id is missing from
 * the layout or the view has another type.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.watsup.R;

public final class CommentsViewAdapter$CommentViewHolder_ViewBinding implements Unbinder {
    private CommentsViewAdapter.CommentViewHolder target;

    public CommentsViewAdapter$CommentViewHolder_ViewBinding(final CommentsViewAdapter.CommentViewHolder target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.c_user, "field 'mName'", TextView.class);
        target.mComment = Utils.findRequiredViewAsType(source, R.id.c_comments, "field 'mComment'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.c_date, "field 'mDate'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.c_imageView, "field 'mImageView'",
                CircularImageView.class);
    }

    @Override
    public void unbind() {

        CommentsViewAdapter.CommentViewHolder target = this.target;
        // A null target means unbind already ran, so a second call fails instead of passing
        // silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mComment = null;
        target.mDate = null;
        target.mImageView = null;
    }
}
