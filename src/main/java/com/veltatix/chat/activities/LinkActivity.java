/*
 * Hosts one LinkFragment under a toolbar titled with the profile link string; start() opens it
 * from any Context.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.fragments.LinkFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class LinkActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, LinkActivity.class));
	}

	@BindView(R.id.toolbar) Toolbar toolbar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(toolbar);
		AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.profile_link));
		FragmentManager manager = getSupportFragmentManager();

		// Adding only when no fragment with this tag exists keeps a fragment restored after
		// recreation, such as a rotation, from being replaced by a new copy.
		if(manager.findFragmentByTag(LinkFragment.TAG) == null) {
			manager.beginTransaction().replace(R.id.fragment_holder,LinkFragment.newInstance(),LinkFragment.TAG).commit();
		}
	}
}
