/*
 * Shows a QR code for an add-friend link together with a name, id and avatar. With a roster_jid
 * extra, the data comes from that contact's stored vcard and the title becomes the add-friend
 * string. Without it, the data comes from the username, profile_name and profile_image
 * preferences. loadData fills three string fields, then generateQrCode and populateViews read
 * them, so that order must hold.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.chat.utils.QrCodeGenerator;
import com.veltatix.chat.utils.UriHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.AppUtils;
import com.weldania.utils.ChatUtils;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;

public class MyQrActivity extends BaseActivity
{
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.avatar_imageview)
  ImageView qr, image;
  @BindView(R.id.id_textview)
  TextView name, id;

  private String profileImageUrl = "";
  private String userJid = "";
  private String profileName = "";

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_qr;
  }

  /**
   * A null number adds no extra, which later selects the preference branch in loadData.
   */
  public static void start(Context context, String number) {
    final Intent intent = new Intent(context, MyQrActivity.class);
    if (number != null) {
      intent.putExtra("roster_jid", number);
    }
    context.startActivity(intent);
  }

  private void loadData() {
    String rosterJid = getIntent().getStringExtra("roster_jid");
    if (rosterJid != null) {
      Roster rosterModel = DaoManager.roster.findByJid(rosterJid);
      // If no roster entry matches, the fields keep their empty defaults and the code is built
      // from an empty userJid. nullToEmpty keeps the text views from receiving null.
      if (null != rosterModel) {
        Vcard vCard = rosterModel.getVcard();
        userJid = AppUtils.nullToEmpty(ChatUtils.stripDomain(vCard.getJid()));
        profileName = AppUtils.nullToEmpty(vCard.getNickName());
        profileImageUrl = AppUtils.nullToEmpty(vCard.getImage());
      }
      // Set even when no roster entry is found. It runs after onCreate's toolbar setup, so it
      // replaces the my-QR title.
      toolbar.setTitle(R.string.add_friend);
    }
    else {
      userJid = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));
      profileName = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_name"));
      profileImageUrl = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_image"));
    }
    generateQrCode();
    populateViews();
  }

  private void populateViews() {
    name.setText(profileName);
    MediaUtils.loadImage(this, profileImageUrl, image, R.drawable.profile_user);
    id.setText(userJid);
  }

  public void generateQrCode() {
    String content = UriHelper.newInstance().buildAddFriendUri(userJid).toString();
    QrCodeGenerator code = QrCodeGenerator.create();
    // Requests a 1000 by 1000 code, with the launcher icon set as logo before build.
    code.setSize(1000, 1000);
    code.setContent(content);

    code.setLogo(BitmapFactory.decodeResource(getResources(),
        R.mipmap.ic_launcher));

    Bitmap bitmap = code.build();
    qr.setImageBitmap(bitmap);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.my_qr));

    loadData();
  }
}
