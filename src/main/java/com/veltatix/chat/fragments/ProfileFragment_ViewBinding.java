/*
 * Links ProfileFragment's fields to views in its layout and routes seven clickable views to the
 * fragment's handlers. Views that are both a field and a click target are looked up once and cast,
 * while the edit, QR and logout buttons are click targets only and get no fragment field. Each
 * listener is a DebouncingOnClickListener that calls one handler on the captured target. A missing
 * or mistyped required view makes construction fail, and unbind nulls the fields and listeners,
 * throwing IllegalStateException if it is called a second time.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.watsup.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind has run, which is how a repeat unbind is detected.
   */
  private ProfileFragment target;

  /**
   * Each view field below keeps a click target so that unbind can detach its listener.
   */
  private View viewAvatar;

  private View viewMyMoment;

  private View viewExternalTac;

  private View viewOpenLink;

  private View viewEditProfile;

  private View viewQrCode;

  private View viewLogout;

  /**
   * target is final so the anonymous listeners can capture it. They keep pointing at that fragment
   * even after the target field is cleared, which is why unbind also removes the listeners.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // The cover image is a plain field with no click handler.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.largeImage, "field 'coverImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.avatar_imageview, "field 'avatarImageView' and method 'showAvatar'");
    target.avatarImageView = Utils.castView(view, R.id.avatar_imageview, "field 'avatarImageView'", CircularImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAvatar();
      }
    });
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.full_name_edittext, "field 'fullNameTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
    target.appVersionTextview = Utils.findRequiredViewAsType(source, R.id.app_version_textview, "field 'appVersionTextview'", TextView.class);
    target.changeStatusTextview = Utils.findRequiredViewAsType(source, R.id.change_status_textview, "field 'changeStatusTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_momentButton, "field 'myPostButton' and method 'myMoment'");
    target.myPostButton = Utils.castView(view, R.id.my_momentButton, "field 'myPostButton'", RelativeLayout.class);
    viewMyMoment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myMoment();
      }
    });
    view = Utils.findRequiredView(source, R.id.external_tac_button, "field 'externalTacButton' and method 'externalTac'");
    target.externalTacButton = Utils.castView(view, R.id.external_tac_button, "field 'externalTacButton'", RelativeLayout.class);
    viewExternalTac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.externalTac();
      }
    });
    // The field keeps the underscore name it has in ProfileFragment.
    view = Utils.findRequiredView(source, R.id.open_link_button, "field 'open_link_button' and method 'openLink'");
    target.open_link_button = Utils.castView(view, R.id.open_link_button, "field 'open_link_button'", RelativeLayout.class);
    viewOpenLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLink();
      }
    });
    // The edit, QR and logout buttons are click-only, so their views are stored here and not in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.edit_profile_imagebutton, "method 'editProfile'");
    viewEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_imageButton, "method 'showQRCode'");
    viewQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_button, "method 'onLogoutButtonClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, so a second call sees
    // null and throws.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.avatarImageView = null;
    target.fullNameTextView = null;
    target.idTextView = null;
    target.appVersionTextview = null;
    target.changeStatusTextview = null;
    target.myPostButton = null;
    target.externalTacButton = null;
    target.open_link_button = null;

    // Detaching the listeners stops late clicks from reaching a fragment whose fields are now
    // null.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewMyMoment.setOnClickListener(null);
    viewMyMoment = null;
    viewExternalTac.setOnClickListener(null);
    viewExternalTac = null;
    viewOpenLink.setOnClickListener(null);
    viewOpenLink = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
