/*
 * Connects AddContactActivity's views and click handlers. Each of the three buttons is looked up
 * once, cast into its field and given a debouncing listener that calls the matching activity
 * method. The raw views are kept here so unbind can detach those listeners. unbind clears the
 * activity's fields and the listeners, and throws if called twice.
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

import com.veltatix.chat.watsup.R;

public class AddContactActivity_ViewBinding implements Unbinder {

  private AddContactActivity target;
  private View searchIdView;
  private View scanQrView;
  private View phoneContactView;

  public AddContactActivity_ViewBinding(final AddContactActivity activity, View view) {
    this.target = activity;
    activity.qrCode = Utils.findRequiredViewAsType(view, R.id.my_qr_image, "field 'qrCode'", ImageView.class);
    activity.watsupName = Utils.findRequiredViewAsType(view, R.id.my_watsup_id_name, "field 'watsupName'", TextView.class);

    // findRequiredView throws with this description if the id is absent from the layout, so a
    // layout without any of these buttons fails when binding.
    View searchIdView = Utils.findRequiredView(view, R.id.search_id_button, "field 'searchID' and method 'searchWatsUp'");
    activity.searchID = Utils.castView(searchIdView, R.id.search_id_button, "field 'searchID'", RelativeLayout.class);
    this.searchIdView = searchIdView;
    // DebouncingOnClickListener ignores clicks that follow too quickly after an accepted one, so a
    // double tap does not open the ID screen or the scanner twice.
    searchIdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.searchWatsUp();
      }
    });

    View scanQrView = Utils.findRequiredView(view, R.id.scan_qr_code_button, "field 'scanQR' and method 'scanQRCode'");
    activity.scanQR = Utils.castView(scanQrView, R.id.scan_qr_code_button, "field 'scanQR'", RelativeLayout.class);
    this.scanQrView = scanQrView;
    scanQrView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.scanQRCode();
      }
    });

    View phoneContactView = Utils.findRequiredView(view, R.id.phone_contact_button, "field 'loadContact' and method 'loadPhoneContact'");
    activity.loadContact = Utils.castView(phoneContactView, R.id.phone_contact_button, "field 'loadContact'", RelativeLayout.class);
    this.phoneContactView = phoneContactView;
    phoneContactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.loadPhoneContact();
      }
    });

    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AddContactActivity activity = this.target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    activity.qrCode = null;
    activity.watsupName = null;
    activity.searchID = null;
    activity.scanQR = null;
    activity.loadContact = null;
    activity.toolbar = null;

    // Removing the listeners stops these views from keeping a reference to the activity after
    // unbind.
    this.searchIdView.setOnClickListener(null);
    this.searchIdView = null;
    this.scanQrView.setOnClickListener(null);
    this.scanQrView = null;
    this.phoneContactView.setOnClickListener(null);
    this.phoneContactView = null;
  }
}
