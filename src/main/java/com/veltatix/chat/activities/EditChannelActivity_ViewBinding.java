/*
 * Binds the views of the channel-editing screen into the activity's fields and wires two text
 * views to its photo-editing handlers. The constructor looks up each view by id in the source view
 * and assigns it, failing if a required view is absent or of the wrong type. unbind later nulls
 * those fields and detaches the click listeners. The constructor runs once before unbind, and
 * unbind may run only once, since a second call throws.
 */
package com.veltatix.chat.activities;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class EditChannelActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; unbind sets it to null, which marks the
   * binding as released.
   */
  private EditChannelActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the cover text view.
   */
  private View coverTextView;

  private View profileTextView;

  public EditChannelActivity_ViewBinding(final EditChannelActivity target, View source) {
    this.target = target;

    // Reused for the two views that need both a typed field and a click listener: the plain view
    // is found first so the listener goes on the same instance that is cast into the field.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.channelEditCoverImage = Utils.findRequiredViewAsType(source, R.id.channel_edit_cover_photo, "field 'channelEditCoverImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.channel_edit_cover_textview, "field 'channelEditCoverText' and method 'editChannelCoverPhoto'");
    target.channelEditCoverText = Utils.castView(view, R.id.channel_edit_cover_textview, "field 'channelEditCoverText'", TextView.class);
    coverTextView = view;
    // Butter Knife's debouncing listener drops a click that arrives right after another one, so a
    // quick double tap opens the cover editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editChannelCoverPhoto(clickedView);
      }
    });
    target.channelEditProfileImage = Utils.findRequiredViewAsType(source, R.id.channel_edit_profile_photo, "field 'channelEditProfileImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.channel_edit_profile_textview, "field 'channelEditProfileText' and method 'editChannelPhoto'");
    target.channelEditProfileText = Utils.castView(view, R.id.channel_edit_profile_textview, "field 'channelEditProfileText'", TextView.class);
    profileTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.editChannelPhoto(clickedView);
      }
    });
    target.channelEditTitle = Utils.findRequiredViewAsType(source, R.id.channel_edit_title_edittext, "field 'channelEditTitle'", TextInputEditText.class);
    target.channelEditCategory = Utils.findRequiredViewAsType(source, R.id.channel_edit_category_spinner, "field 'channelEditCategory'", Spinner.class);
    target.channelEditDescription = Utils.findRequiredViewAsType(source, R.id.channel_edit_description_edittext, "field 'channelEditDescription'", TextInputEditText.class);
    target.channelEditComment = Utils.findRequiredViewAsType(source, R.id.channel_edit_comment_switch, "field 'channelEditComment'", SwitchCompat.class);
    target.channelEditSearch = Utils.findRequiredViewAsType(source, R.id.channel_edit_search_switch, "field 'channelEditSearch'", SwitchCompat.class);
    target.titleInputLayout = Utils.findRequiredViewAsType(source, R.id.channel_edit_title_textinputlayout, "field 'titleInputLayout'", TextInputLayout.class);
    target.descriptionInputLayout = Utils.findRequiredViewAsType(source, R.id.channel_edit_description_textinputlayout, "field 'descriptionInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    EditChannelActivity target = this.target;
    // Guards against a second unbind; the local copy lets the fields be cleared after the member
    // is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.channelEditCoverImage = null;
    target.channelEditCoverText = null;
    target.channelEditProfileImage = null;
    target.channelEditProfileText = null;
    target.channelEditTitle = null;
    target.channelEditCategory = null;
    target.channelEditDescription = null;
    target.channelEditComment = null;
    target.channelEditSearch = null;
    target.titleInputLayout = null;
    target.descriptionInputLayout = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // anonymous classes that reference the activity.
    coverTextView.setOnClickListener(null);
    coverTextView = null;
    profileTextView.setOnClickListener(null);
    profileTextView = null;
  }
}
