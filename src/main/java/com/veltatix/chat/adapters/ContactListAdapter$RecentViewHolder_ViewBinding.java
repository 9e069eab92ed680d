/*
 * Binds each view field of a contact row holder to its child view in the row layout, and later
 * clears those fields. The constructor looks up every view by id in the inflated row and stores it
 * in the holder. unbind then nulls the same fields and drops the binding's reference to the
 * holder, so each binding can be cleared only once.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class ContactListAdapter$RecentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it stays non-null from construction until unbind, and
   * null afterwards marks the binding as cleared.
   */
  private ContactListAdapter.RecentViewHolder target;

  public ContactListAdapter$RecentViewHolder_ViewBinding(ContactListAdapter.RecentViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the row layout or the view is not of
    // the given class; the quoted field name identifies the field in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.text_chat_person, "field 'txtName'", TextView.class);
    target.txtInvite = Utils.findRequiredViewAsType(source, R.id.text_invite, "field 'txtInvite'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.text_user_status, "field 'txtStatus'", CustomTextView.class);
    target.imgRoster = Utils.findRequiredViewAsType(source, R.id.image_contact, "field 'imgRoster'", CircularImageView.class);
    target.imgSelection = Utils.findRequiredViewAsType(source, R.id.image_tick, "field 'imgSelection'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_selection, "field 'checkBox'", CheckBox.class);
    target.txtSectionHeader = Utils.findRequiredViewAsType(source, R.id.text_section_header, "field 'txtSectionHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListAdapter.RecentViewHolder target = this.target;
    // A second unbind fails fast here instead of silently nulling fields of a holder that is no
    // longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.txtName = null;
    target.txtInvite = null;
    target.txtStatus = null;
    target.imgRoster = null;
    target.imgSelection = null;
    target.checkBox = null;
    target.txtSectionHeader = null;
  }
}
