/*
 * Fills and clears the one view field of a gallery item holder. The constructor looks up the
 * AttachmentThumb by id in the item view, and unbind nulls that field again.
 */
package com.veltatix.chat.adapters;

import android.view.View;

import butterknife.Unbinder;

import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.watsup.R;

public final class GalleryViewAdapter$Vh_ViewBinding implements Unbinder {
  private GalleryViewAdapter.Vh target;

  public GalleryViewAdapter$Vh_ViewBinding(GalleryViewAdapter.Vh target,
      View source) {
    this.target = target;

    target.attachmentImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_index_gallery_item_image, "field 'attachmentImageView'", AttachmentThumb.class);
  }

  @Override
  public void unbind() {
    GalleryViewAdapter.Vh target = this.target;
    // The first unbind sets target to null, so a second call on the same binder throws instead of
    // clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attachmentImageView = null;
  }
}
