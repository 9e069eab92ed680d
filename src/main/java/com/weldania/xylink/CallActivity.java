/*
 * onCreate gates the screen on the MY_NUMBER extra. It then adds one DialFragment, set up with
 * that number and the displayName extra and registered as its listener. The fragment reports back
 * through the two DialListener callbacks.
 */
package com.weldania.xylink;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.os.Bundle;

import com.weldania.R;

/**
 * The video conference screen: it shows the dial pad (DialFragment) for the conference number of
 * a logged-in account. Without a number ("MY_NUMBER", set by MainActivity after a successful
 * login) it hands over to MainActivity, which logs in and comes back here.
 */
public class CallActivity extends android.support.v7.app.AppCompatActivity implements DialFragment.DialListener {

    private static final String TAG = "XYLink_CallActivity";

    /**
     * The intent carries no extras, so onCreate always redirects a start made this way to
     * MainActivity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CallActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String localNumber = getIntent().getStringExtra("MY_NUMBER");
        if (localNumber == null) {
            startActivity(new Intent(this, MainActivity.class));
            // finish keeps this empty screen off the back stack, so pressing back does not return
            // to it.
            finish();
            return;
        }
        setContentView(R.layout.activity_conference_call);
        // On recreation the fragment manager restores the earlier fragment, so adding another one
        // would stack two dial pads.
        if (savedInstanceState == null) {
            DialFragment dialFragment = new DialFragment();
            dialFragment.setListener(this);
            dialFragment.setLocalNumber(localNumber);
            dialFragment.setCallerName(getIntent().getStringExtra("displayName"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.conference_container, dialFragment)
                    .commit();
        }
    }

    @Override
    public void onConferenceIdSet(String s) {
        // The chosen conference id becomes the screen's title.
        setTitle(s);
    }

    @Override
    public void onCallerNameSet(String s) {
        L.i(TAG, "calling as " + s);
    }
}
