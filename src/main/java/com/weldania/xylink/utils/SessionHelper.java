/*
 * clearSession works in two steps. popBackStack drops every back stack entry, then a single
 * transaction removes each fragment still registered and commits without the saved-state check.
 */
package com.weldania.xylink.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Clears what a conference session left on a screen when the session ends or fails.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /**
     * Drops the back stack and removes every fragment of the session. State loss is allowed, since
     * a failed login can arrive while the screen is already stopping.
     */
    public static void clearSession(FragmentManager fragmentManager) {
        // Passing null with POP_BACK_STACK_INCLUSIVE empties the whole stack. The pop is
        // asynchronous, so fragments it will remove can still be listed by the next line.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        List<Fragment> fragments = fragmentManager.getFragments();
        // When there is nothing to remove, no transaction is opened.
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }
}
