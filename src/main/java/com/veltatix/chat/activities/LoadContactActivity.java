/*
 * Shows a toolbar and one button that opens PhoneContactActivity. The click reaches
 * loadPhoneContacts through the @OnClick binding. The permission result handler and resetState
 * have empty bodies, so a tap only launches the next screen.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class LoadContactActivity extends BaseActivity {

	@BindView(R.id.load_contact_button) Button loadContact;
	@BindView(R.id.toolbar) Toolbar toolbar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_load_contact;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(toolbar);
		AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.add_friend));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	private void resetState() {
	}

	@OnClick(R.id.load_contact_button)
	protected void loadPhoneContacts() {
		resetState();
		PhoneContactActivity.start(this);
	}
}
