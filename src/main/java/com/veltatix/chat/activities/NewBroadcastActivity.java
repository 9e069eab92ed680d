/*
 * Asks for the name of a new broadcast, or of a new group in NewGroupActivity, and passes it to
 * CreateGroupActivity. onPostCreate finds the views, caps the name at 25 characters and attaches
 * the listeners. Tapping the create text checks the trimmed name and starts CreateGroupActivity
 * for a result. When that returns RESULT_OK, this screen returns the same result and closes.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.utils.EmojiKeyboard;
import com.veltatix.chat.views.CustomEditText;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;

public class NewBroadcastActivity extends BaseActivity implements View.OnClickListener
{
  private ImageView smileyImageView;
  private CustomEditText nameEditText;
  private TextView sizeTextView;

  private void setupListeners() {
    // setupListeners must run after onPostCreate has found nameEditText and smileyImageView, since
    // both are dereferenced here.
    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Shows how much of the 25 limit remains, counted with EmojiKeyboard.countCodePoints
        // rather than the char length used by the LengthFilter. It updates only after an edit, so
        // the label keeps its layout text until the first change.
        int size = 25 - EmojiKeyboard.countCodePoints(nameEditText.getText().toString());
        sizeTextView.setText(String.valueOf(size));
      }
    });
    smileyImageView.setOnClickListener(this);
  }

  private void createBroadcast() {
    String nickName = nameEditText.getText().toString().trim();

    // Trimming first makes a name of only spaces count as empty. That shows the broadcast or group
    // empty-name toast and starts nothing.
    if(nickName.isEmpty()) {
      Toaster.show(this, getString(isBroadcast() ? R.string.text_broadcast_name_empty : R.string.text_group_name_empty));
    }
    else {
      startActivityForResult(new Intent(this, CreateGroupActivity.class)
          .putExtra("profile_name", nickName)
          .putExtra("is_broadcast", isBroadcast()), 111);
    }
  }

  /**
   * False in NewGroupActivity, which uses this screen for the name of a new group.
   */
  protected boolean isBroadcast() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_new_broadcast;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if(RESULT_OK == resultCode) {
      // 111 is the request code used in createBroadcast. Any other request, or a cancel, leaves
      // this screen open.
      if(111 == requestCode) {
        setResult(resultCode);
        finish();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_create:
        createBroadcast();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    Toolbar mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    AppUtils.setupToolbar(this, mToolbar, getSupportActionBar(), getString(isBroadcast() ? R.string.text_new_broadcast : R.string.action_new_group));

    smileyImageView = findViewById(R.id.img_grp_smiley);
    nameEditText = findViewById(R.id.edt_gsub);
    final InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(25)};
    nameEditText.setFilters(filters);

    sizeTextView = findViewById(R.id.txt_size);
    TextView textView = findViewById(R.id.txt_create);
    textView.setText(getString(R.string.text_next));
    textView.setOnClickListener(this);

    setupListeners();
  }
}
