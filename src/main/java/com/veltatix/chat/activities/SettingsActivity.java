/*
 * Hosts the settings screens as fragments inside view_container and switches between them by an
 * integer type: 2 shows ContactUsFragment, 3 NotificationFragment, 4 UserBusyStatusFragment, and
 * any other value SettingsFragment. showFragmentForType picks the fragment and title into shared
 * fields, and the toolbar title changes at once. The fragment itself is committed 300 ms later,
 * with its class name as the back-stack name. SettingsFragment asks for other screens through
 * onNavigate, and the back action pops the stack until only one entry remains, then closes the
 * activity.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.veltatix.chat.fragments.ContactUsFragment;
import com.veltatix.chat.fragments.NotificationFragment;
import com.veltatix.chat.fragments.SettingsFragment;
import com.veltatix.chat.fragments.UserBusyStatusFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsNavigationListener  {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private UserBusyStatusFragment busyStatusFragment;

    private ContactUsFragment contactUsFragment;

    private NotificationFragment notificationFragment;

    private SettingsFragment settingsFragment;

    private FragmentManager fragmentManager;

    private String currentTitle;

    /**
     * Fragment picked by the last navigation; read by commitFragment and by the back handling.
     */
    private Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.txt_done).setVisibility(View.GONE);
        // The condition is true for every target request code except 4, and in those cases the
        // settings fragment has onResume called by hand before the pop.
        int count =  currentFragment.getTargetRequestCode();
        if (count == 0 || count != 4) {
            if(settingsFragment != null){
                settingsFragment.onResume();
            }
        }
          // The first entry is the first fragment added, so popping stops there and a further back
          // press finishes the activity instead of leaving the container empty.
          if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setSupportActionBar(toolbar);

        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_settings));

        fragmentManager = getSupportFragmentManager();
        // Type 0 falls to the default case, so the settings fragment is the first entry on the
        // back stack.
        showFragmentForType(0);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        Bundle extras = getIntent().getExtras();
        // Opening with "fragment_type" 3 adds the notification screen on top of settings, so back
        // returns to settings; both commits are posted and run in the order they were posted.
        if (extras != null && extras.containsKey("fragment_type") &&
                extras.getInt("fragment_type") == 3) {
            showFragmentForType(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.txt_done).setVisibility(View.GONE);
    }

    private void onNavigationClicked(View v) {

        onBackPressed();
    }

    /**
     * Only picks the busy-status fragment and its title; showFragmentForType then shows it.
     */
    private void onAttachClicked() {
        findViewById(R.id.txt_done).setVisibility(View.GONE);
        if(busyStatusFragment == null) {
            busyStatusFragment = new UserBusyStatusFragment();
        }

        currentFragment = busyStatusFragment;
        currentTitle = getString(R.string.title_user_busy_status);

    }

    private void showSettings() {

        // One SettingsFragment is kept for the activity's life, so the navigation listener is
        // attached once.
        if (settingsFragment == null) {

            settingsFragment = new SettingsFragment();
            settingsFragment.setNavigationListener(this);

        }

        currentFragment = settingsFragment;
        currentTitle = getString(R.string.title_settings);

        currentFragment = settingsFragment;
        currentTitle = getString(R.string.title_settings);
    }

    private void showFragmentForType(int type){

        switch (type) {

            case 2:
                if (contactUsFragment == null) {

                    contactUsFragment = new ContactUsFragment();

                }
                currentFragment = contactUsFragment;
                currentTitle = getString(R.string.title_about_us);
                break;

            case 3:
                if (notificationFragment == null) {

                    notificationFragment = new NotificationFragment();

                }
                currentFragment = notificationFragment;
                currentTitle = getString(R.string.title_notification);
                break;

            case 4:
                onAttachClicked();
                break;

            default:
                showSettings();
                break;
        }

        updateTitleAndShow();
    }

    private void updateTitleAndShow() {

        toolbar.setTitle(currentTitle);
        // The fragment and title chosen now are restored before commitFragment runs, so each
        // navigation commits its own fragment.
        final Fragment fragment = currentFragment;
        final String title = currentTitle;
        // The toolbar title is set before the delay, so for 300 ms the new title shows over the
        // old fragment.
        new Handler().postDelayed(() -> {
            currentFragment = fragment;
            currentTitle = title;
            commitFragment();
        }, 300);

    }

    private void commitFragment() {

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            Fragment fm_return = fragmentManager.findFragmentById(R.id.view_container);

            // When the chosen fragment is already in the container, nothing changes and an empty
            // transaction is committed.
            if (!currentFragment.equals(fm_return)) {
                String backStateName = currentFragment.getClass().getName();
                // Reuse the fragment from the back stack if it is already there
                boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

                // With flags 0, popBackStackImmediate pops everything above the named entry and
                // returns true when that entry exists; the fragment is added and pushed only when
                // no entry for its class is found.
                if (!fragmentPopped) {
                    transaction.addToBackStack(backStateName);
                    transaction.add(R.id.view_container, currentFragment, currentTitle);
                }
            }
            // This runs after a delay, possibly after the activity state is saved, so state loss
            // is allowed instead of an exception; any failure is only logged.
            transaction.commitAllowingStateLoss();
        }catch (Exception ex){
            Logger2.log(ex);
        }
    }

     /**
      * Called by SettingsFragment through the listener attached in showSettings.
      */
     @Override
    public void onNavigate(int type) {
         showFragmentForType(type);
    }
}
