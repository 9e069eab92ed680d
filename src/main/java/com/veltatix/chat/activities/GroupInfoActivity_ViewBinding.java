/*
 * Each bound view is looked up under source by id and written straight into a field of the target,
 * and creation fails at once if any required view is missing or has the wrong type. The five
 * clickable views are also kept in this binder's own fields. That way unbind can still detach
 * their listeners after it has nulled the target's fields. The constructor has to run before the
 * activity touches any bound field. unbind may be called only once per binder.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

/**
 * Binds the views of a GroupInfoActivity from activity_group_info and sends clicks on the name
 * editor, add-participants, leave, mute and media rows to onClick. The group image gets its
 * listener from onPrepareOptionsMenu instead. unbind() clears the fields and the listeners.
 */
public class GroupInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind, so a null here marks a binder that
   * is already unbound.
   */
  private GroupInfoActivity target;

  /**
   * The five private View fields exist only so that unbind can reach the clickable views and
   * remove their listeners after the target's fields are gone.
   */
  private View editNameView;

  private View addParticipantsView;

  private View leaveGroupView;

  private View muteView;

  private View groupMediaView;

  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView,
    // and it puts the quoted description into the error message.
    target.groupNameEditText = Utils.findRequiredViewAsType(source, R.id.text_group_name, "field 'groupNameEditText'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.text_participant_count, "field 'txtCount'", TextView.class);
    target.txtGroupStatus = Utils.findRequiredViewAsType(source, R.id.text_group_status, "field 'txtGroupStatus'", TextView.class);
    // viewAddParticipants is a plain View field, so no cast is needed, unlike the other clickable
    // rows.
    view = Utils.findRequiredView(source, R.id.add_participants, "field 'viewAddParticipants' and method 'onClick'");
    target.viewAddParticipants = view;
    addParticipantsView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not run onClick twice. All five listeners call the same target.onClick, which has to
    // tell the rows apart by clickedView's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_group_media, "field 'viewGroupMedia' and method 'onClick'");
    // The view is fetched once without a type, kept for listener removal, and only then cast for
    // the typed field.
    target.viewGroupMedia = Utils.castView(view, R.id.view_group_media, "field 'viewGroupMedia'", RelativeLayout.class);
    groupMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.listMembers = Utils.findRequiredViewAsType(source, R.id.list_members, "field 'listMembers'", CustomRecyclerView.class);
    target.imagePic = Utils.findRequiredViewAsType(source, R.id.image, "field 'imagePic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edit_profile_imagebutton, "field 'editNameImg' and method 'onClick'");
    target.editNameImg = Utils.castView(view, R.id.edit_profile_imagebutton, "field 'editNameImg'", ImageView.class);
    editNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_leave_group, "field 'btnLeaveGroup' and method 'onClick'");
    target.btnLeaveGroup = Utils.castView(view, R.id.btn_leave_group, "field 'btnLeaveGroup'", RelativeLayout.class);
    leaveGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.muteMssgImg = Utils.findRequiredViewAsType(source, R.id.image_mute_message, "field 'muteMssgImg'", ImageView.class);
    target.muteMssgTxt = Utils.findRequiredViewAsType(source, R.id.text_mute_message, "field 'muteMssgTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_mute_message, "field 'viewGroupMute' and method 'onClick'");
    target.viewGroupMute = Utils.castView(view, R.id.btn_mute_message, "field 'viewGroupMute'", RelativeLayout.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GroupInfoActivity target = this.target;
    // A second unbind on the same binder fails here instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so even if a later step throws, the binder already
    // counts as unbound.
    this.target = null;

    target.groupNameEditText = null;
    target.toolbar = null;
    target.txtCount = null;
    target.txtGroupStatus = null;
    target.viewAddParticipants = null;
    target.viewGroupMedia = null;
    target.listMembers = null;
    target.imagePic = null;
    target.editNameImg = null;
    target.btnLeaveGroup = null;
    target.muteMssgImg = null;
    target.muteMssgTxt = null;
    target.viewGroupMute = null;

    // Each anonymous listener captures target, so a view that still held its listener would keep
    // the activity reachable after unbind.
    addParticipantsView.setOnClickListener(null);
    addParticipantsView = null;
    groupMediaView.setOnClickListener(null);
    groupMediaView = null;
    editNameView.setOnClickListener(null);
    editNameView = null;
    leaveGroupView.setOnClickListener(null);
    leaveGroupView = null;
    muteView.setOnClickListener(null);
    muteView = null;
  }
}
