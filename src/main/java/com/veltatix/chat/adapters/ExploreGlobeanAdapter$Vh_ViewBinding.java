/*
 * Binds each view field of a post row holder to its child view in the feed layout, and later
 * clears them. The constructor looks up each id in the inflated row and stores the view, with its
 * expected class, in the holder. unbind nulls those same fields and the binding's own reference to
 * the holder. A second unbind throws, because the reference is already gone.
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

public final class ExploreGlobeanAdapter$Vh_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is non-null from construction until unbind, and null after.
   */
  private ExploreGlobeanAdapter.Vh target;

  public ExploreGlobeanAdapter$Vh_ViewBinding(ExploreGlobeanAdapter.Vh target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view does not match the given
    // class, such as RecyclerView for the gallery or AttachmentThumb for the single image. The
    // quoted field name appears in that error.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.post_content, "field 'rootLayout'", LinearLayout.class);
    target.userAvatarImageView = Utils.findRequiredViewAsType(source, R.id.post_profile_pic, "field 'userAvatarImageView'", CircularImageView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.post_name, "field 'usernameTextView'", TextView.class);
    target.postedDatetime = Utils.findRequiredViewAsType(source, R.id.tPostTime, "field 'postedDatetime'", TextView.class);
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.iMap, "field 'mapImageView'", ImageView.class);
    target.multiImagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'multiImagesRecyclerView'", RecyclerView.class);
    target.singleImageView = Utils.findRequiredViewAsType(source, R.id.singleImage, "field 'singleImageView'", AttachmentThumb.class);
    target.postTitleTextView = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'postTitleTextView'", TextView.class);
    target.postDetailsTextView = Utils.findRequiredViewAsType(source, R.id.post_details, "field 'postDetailsTextView'", ExpandableTextView.class);
    target.postDetailsMoreTextView = Utils.findRequiredViewAsType(source, R.id.post_more, "field 'postDetailsMoreTextView'", TextView.class);
    target.sharePostImageView = Utils.findRequiredViewAsType(source, R.id.post_share, "field 'sharePostImageView'", ImageView.class);
    target.postEmojiControl = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'postEmojiControl'", EmojiControl.class);
  }

  @Override
  public void unbind() {
    ExploreGlobeanAdapter.Vh target = this.target;
    // Guards against a second unbind, which would otherwise act on a holder this binding no longer
    // owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views once the binding is
    // cleared.
    target.rootLayout = null;
    target.userAvatarImageView = null;
    target.usernameTextView = null;
    target.postedDatetime = null;
    target.mapImageView = null;
    target.multiImagesRecyclerView = null;
    target.singleImageView = null;
    target.postTitleTextView = null;
    target.postDetailsTextView = null;
    target.postDetailsMoreTextView = null;
    target.sharePostImageView = null;
    target.postEmojiControl = null;
  }
}
