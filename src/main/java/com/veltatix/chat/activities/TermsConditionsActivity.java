/*
 * Shows the terms and conditions layout with a titled toolbar.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class TermsConditionsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.terms_conditions_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Looked up by id in onPostCreate rather than through a bound field, then installed as the
        // action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_terms_and_conditions));
    }
}
