/*
 * Looks up the views of a CreateMomentActivity inside a given root view, stores them in the
 * activity's fields, and releases them again later. The constructor does every lookup at once.
 * unbind then nulls the same fourteen fields so the activity no longer holds view references.
 * Calls must come in that order, and unbind may run only once, because a second call finds the
 * target already cleared and throws.
 */
package com.veltatix.chat.activities;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.ExpandableTextView;
import com.veltatix.chat.watsup.R;

public class CreateMomentActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind knows which activity to clear; it is null once unbind has run.
   */
  private CreateMomentActivity target;

  /**
   * findRequiredViewAsType throws if the id is absent from source, and the quoted field
   * description goes into that message. findOptionalViewAsType leaves the field null instead. So
   * the avatar, map, write box, attachment list, location and attachment-holder views may be
   * missing from a layout, and code using them must handle null.
   */
  public CreateMomentActivity_ViewBinding(CreateMomentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avatarImageView = Utils.findOptionalViewAsType(source, R.id.avatar_imageview, "field 'avatarImageView'", CircularImageView.class);
    target.iMap = Utils.findOptionalViewAsType(source, R.id.iMap, "field 'iMap'", ImageView.class);
    target.tWrite = Utils.findOptionalViewAsType(source, R.id.tWrite, "field 'tWrite'", EditText.class);
    target.rAttachment = Utils.findOptionalViewAsType(source, R.id.rAttachment, "field 'rAttachment'", RecyclerView.class);
    target.tAddLocation = Utils.findOptionalViewAsType(source, R.id.tAddLocation, "field 'tAddLocation'", ConstraintLayout.class);
    target.mAddAttachmentHolder = Utils.findOptionalViewAsType(source, R.id.addAttachmentHolder, "field 'mAddAttachmentHolder'", LinearLayout.class);
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_edittext, "field 'fullNameTextView'", TextView.class);
    target.mSharingPostDetails = Utils.findRequiredViewAsType(source, R.id.post_details, "field 'mSharingPostDetails'", ExpandableTextView.class);
    target.mSharingPostHolder = Utils.findRequiredViewAsType(source, R.id.sharingPostHolder, "field 'mSharingPostHolder'", LinearLayout.class);
    target.mSharingPostName = Utils.findRequiredViewAsType(source, R.id.post_name, "field 'mSharingPostName'", TextView.class);
    target.mSharingPostTime = Utils.findRequiredViewAsType(source, R.id.tPostTime, "field 'mSharingPostTime'", TextView.class);
    target.mSharingPostProfilePic = Utils.findRequiredViewAsType(source, R.id.post_profile_pic, "field 'mSharingPostProfilePic'", CircularImageView.class);
    target.mSharingSingleImage = Utils.findRequiredViewAsType(source, R.id.singleImage, "field 'mSharingSingleImage'", AttachmentThumb.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be cleared first while the old activity's
    // fields are still reachable.
    CreateMomentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.avatarImageView = null;
    target.iMap = null;
    target.tWrite = null;
    target.rAttachment = null;
    target.tAddLocation = null;
    target.mAddAttachmentHolder = null;
    target.fullNameTextView = null;
    target.mSharingPostDetails = null;
    target.mSharingPostHolder = null;
    target.mSharingPostName = null;
    target.mSharingPostTime = null;
    target.mSharingPostProfilePic = null;
    target.mSharingSingleImage = null;
  }
}
