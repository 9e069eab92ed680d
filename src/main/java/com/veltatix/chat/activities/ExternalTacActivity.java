/*
 * Shows one of two fragments in a container, chosen by whether a stored session token is present:
 * the bind fragment when the token is empty, the unbind fragment otherwise. onCreate sets up the
 * toolbar and then picks the fragment, and replaceFragment builds the chosen fragment class
 * reflectively and swaps it in.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.fragments.ExternalTacBindFragment;
import com.veltatix.chat.fragments.ExternalTacUnbindFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;

public class ExternalTacActivity extends BaseActivity {

  private static final String TAG = "ExternalTacActivity";

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  public static void start(Context context) {
    Intent intent = new Intent(context, ExternalTacActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_external_tac;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar();
    showSessionFragment();
  }

  private void showSessionFragment() {
    // The token is read from the shared preference store; an empty string selects binding and any
    // other value selects unbinding.
    String token = PreferenceStore.instance.getString("bee_yours_session_token");
    Class fragmentClass = token.isEmpty() ? ExternalTacBindFragment.class
        : ExternalTacUnbindFragment.class;
    replaceFragment(fragmentClass);
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.profile_external_tac));
  }

  /**
   * Needs a public no-argument constructor on the class; if reflection fails, the exception is
   * printed and the container is left as it was.
   */
  public void replaceFragment(Class fragmentClass) {
    try {
      Fragment fragment = (Fragment) fragmentClass.newInstance();
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // replace removes whatever fragment the container holds, so a repeat call swaps the fragment
      // rather than stacking it, and nothing is added to the back stack.
      fragmentTransaction.replace(R.id.fragment_external_tac, fragment);
      fragmentTransaction.commit();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
