/*
 * Fills the name, watsup id, phone and status TextViews of a phone contact row holder by id from
 * the row view, and nulls all four on unbind. Each id must exist in the row layout as a TextView,
 * or findRequiredViewAsType fails while the holder is being built.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class PhoneContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhoneContactAdapter.ViewHolder target;

  public PhoneContactAdapter$ViewHolder_ViewBinding(PhoneContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.watsupId = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.watsup_id, "field 'watsupId'", TextView.class);
    target.phone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneContactAdapter.ViewHolder target = this.target;
    // Throws if unbind is called again after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.watsupId = null;
    target.phone = null;
    target.status = null;
  }
}
