/*
 * Scans a web-login QR code and pairs a browser session with this device. Continuous decoding
 * feeds barcodeResult, where scanHandled lets only one code through at a time. The code's JSON
 * gives a token, browser and platform; if DaoManager has no login for them, a new web chat key is
 * requested and kept as webPassword. onChangeWebChatKey then stores the password and a single
 * WebLogin record, vibrates briefly, starts WebChatService and closes with RESULT_OK; any failure
 * shows an error and closes.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;

import com.veltatix.chat.WebChatService;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.WebLogin;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.WebChatKeyManager;
import com.weldania.utils.AppUtils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScannerActivity extends BaseActivity implements com.journeyapps.barcodescanner.BarcodeCallback {

  private static final String TAG = QrCodeScannerActivity.class.getSimpleName();
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.barcode_title)
  CustomTextView barcodeTitle;
  @BindView(R.id.barcode_view)
  DecoratedBarcodeView barcodeView;
  private WebChatKeyManager tokenGenerator;
  /**
   * Set once a scan is being handled, so the repeated callbacks of continuous decoding are
   * ignored; it is reset only after a JSON error, so the next code can be read.
   */
  private AtomicBoolean scanHandled = new AtomicBoolean(false);
  /**
   * Kept so a new scan can cancel the error toast left by the previous bad code.
   */
  private Toast toast;
  private String webToken;
  private String webPassword;
  private String osPlatform;
  private String browserName;

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tokenGenerator = new WebChatKeyManager(this);
    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getResources().getString(R.string.scan_code));
    Intent intent = new Intent();
    intent.putExtra("PROMPT_MESSAGE", "");
    barcodeView.initializeFromIntent(intent);
    // decodeContinuous keeps delivering results, which is why barcodeResult needs scanHandled.
    barcodeView.decodeContinuous(this);
    barcodeTitle.setText(getString(R.string.visit_website, "https://web.example/"));
  }

  @Override
  public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
    if (scanHandled.compareAndSet(false, true)) {
      if (toast != null) {
        toast.cancel();
      }
      try {
        // Text that is not JSON, or that lacks any of the three keys, throws JSONException.
        JSONObject obj = new JSONObject(result.getResult().getText());
        webToken = obj.getString("token");
        browserName = obj.getString("browser");
        osPlatform = obj.getString("platform");

        if (!DaoManager.webLogin.isLoggedIn(webToken, browserName, osPlatform)) {
          // The returned key is held here until onChangeWebChatKey saves it.
          this.webPassword = tokenGenerator.resetWebChatKey();
        } else {
          // Already logged in: nothing to wait for. Otherwise the screen stays until
          // onChangeWebChatKey, which finishes it.
          finish();
        }
      } catch (JSONException e) {
        Logger2.logError(TAG, e);
        toast = Toast.makeText(this, R.string.error_invalid_qr_code, Toast.LENGTH_SHORT);
        toast.show();

        scanHandled.set(false);
      }
    }
  }

  @Override
  public void possibleResultPoints(List<ResultPoint> resultPoints) {

  }

  @Override
  protected void onPause() {
    super.onPause();
    // The camera preview is paused and resumed together with the activity.
    barcodeView.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    barcodeView.resume();
  }

  @Override
  protected void onChangeWebChatKey(boolean isFailed) {
    if (!isFailed) {
      // The password is saved before the login record, so it stays stored even if a later step
      // throws.
      PreferenceStore.instance.saveString("web_password", webPassword);

      try {
        // have only one login
        DaoManager.webLogin.deleteAllLogins();

        // The record replaces all earlier logins; its last-active time is the current epoch
        // milliseconds as a string.
        WebLogin login = new WebLogin();
        login.setQrUniqueToken(webToken);
        login.setBrowserName(browserName);
        login.setOsVersion(osPlatform);
        login.setLastActiveTime(String.valueOf(System.currentTimeMillis()));
        login.setIsActive(true);
        DaoManager.webLogin.saveLogin(login);

        // vibrate
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is skipped on devices without a vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
          vibrator.vibrate(50);
        }

        WebChatService.startWithLogin(this);

        setResult(RESULT_OK);
        finish();
      } catch (Exception ex) {
        Logger2.logError(TAG, ex);
        // An exception here falls through to the failure branch below, so the user sees the error
        // toast and the screen closes.
        isFailed = true;
      }
    }

    if (isFailed) {
      Toaster.show(this, getString(R.string.error_occured));
      finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_qr_code_scanner;
  }
}
