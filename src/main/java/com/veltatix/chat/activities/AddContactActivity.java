/*
 * Offers three ways to add a friend: showing the user's own QR code and name, scanning another
 * code, or typing an ID. On create it renders a QR code of an add-friend URI built from the stored
 * username. A scan result arrives through onActivityResult, and handleScannedUri forwards a
 * matching add_friend URI with a username to AddWatsupIdActivity, or shows a toast otherwise.
 * Scanning first checks the camera permission.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.utils.QrCodeGenerator;
import com.veltatix.chat.utils.UriHelper;
import com.veltatix.chat.utils.chatui.PermissionHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.AppUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AddContactActivity extends BaseActivity {

  @BindView(R.id.my_qr_image) ImageView qrCode;
  @BindView(R.id.my_watsup_id_name) TextView watsupName;
  @BindView(R.id.search_id_button) RelativeLayout searchID;
  @BindView(R.id.scan_qr_code_button) RelativeLayout scanQR;
  @BindView(R.id.phone_contact_button) RelativeLayout loadContact;
  @BindView(R.id.toolbar) Toolbar toolbar;

  /**
   * Used here only to check for and request the camera permission.
   */
  private PermissionHelper qrScanner;
  private String profileName;

  /**
   * Only a URI matching watsup, chat and /add_friend with a non-empty username parameter opens the
   * ID screen with that username; any other text shows the not-found toast.
   */
  private void handleScannedUri(String uri) {
    UriHelper helper = new UriHelper();
    Uri addFriendUri = helper.parseUri(uri);

    if (helper.matchesUri(addFriendUri, "watsup", "chat", "/add_friend")) {
      String username = addFriendUri.getQueryParameter("username");

      if (!TextUtils.isEmpty(username)) {
        AddWatsupIdActivity.launch(this, username);
        return;
      }
    }

    Toaster.show(this, getString(R.string.qr_code_not_found));
  }

  private void startQrScanner() {
    IntentIntegrator integrator = new IntentIntegrator(this);
    // Limiting the formats to QR_CODE stops the scanner from returning other barcode types.
    integrator.setDesiredBarcodeFormats(new String[] { "QR_CODE" });
    integrator.setPrompt(getString(R.string.scan_qr_code));
    integrator.setOrientationLocked(false);
    integrator.initiateScan();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_contact;
  }

  @OnClick(R.id.phone_contact_button)
  void loadPhoneContact() {
    Toaster.show(this, "Coming soon");
  }

  void showQrCode() {
    String uuid = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));
    // Encodes the add-friend URI for the stored username; a missing username is turned into an
    // empty string first.
    String userUri = UriHelper.newInstance().buildAddFriendUri(uuid).toString();

    QrCodeGenerator generator = QrCodeGenerator.create();
    // Produces a 1000 by 1000 code with the launcher icon set as its logo.
    generator.setSize(1000, 1000);
    generator.setContent(userUri);
    generator.setLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    Bitmap qrCodeBitmap = generator.build();

    qrCode.setImageBitmap(qrCodeBitmap);
  }

  void showProfileName() {
    profileName = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_name"));
    watsupName.setText(profileName);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // 49374 is the barcode scanner's request code
    if (49374 == requestCode && Activity.RESULT_OK == resultCode) {
      IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

      if (result != null) {
        // Null contents means the scanner returned without a code; otherwise the raw text is
        // checked as an add-friend URI.
        if (result.getContents() == null) {
          Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
        } else {
          handleScannedUri(result.getContents());
        }
      } else {
        super.onActivityResult(requestCode, resultCode, intent);
      }
    }
  }

  @Override
  public void onCreate(Bundle instance) {
    super.onCreate(instance);
    setSupportActionBar(this.toolbar);
    AppUtils.setupToolbar(this, this.toolbar, getSupportActionBar(), getString(R.string.add_friend));

    qrScanner = new PermissionHelper(this);
    showQrCode();
    showProfileName();
  }

  @OnClick(R.id.scan_qr_code_button)
  void scanQRCode() {
    // Without permission, this call only requests it and does not start the scanner.
    if (!qrScanner.hasCameraPermission()) {
      qrScanner.requestCameraPermission();
    } else {
      startQrScanner();
    }
  }

  @OnClick(R.id.search_id_button)
  void searchWatsUp() {
    // A null username opens the ID screen with the field left empty.
    AddWatsupIdActivity.launch(this, null);
  }
}
