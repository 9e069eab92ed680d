/*
 * Builds one ACTION_SENDTO intent whose URI scheme chooses the kind of app and starts it from the
 * given activity. Mail gets a subject and text; SMS gets the sms_body extra. The invite text is
 * msg_invite_body filled with the app name.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.weldania.R;
import com.weldania.ui.Toaster;

/**
 * Sends an invitation to the app through the mail or SMS app. The option is the index picked
 * from the invite options list: 0 by email, 1 by SMS.
 */
public class InviteSender {

    public void sendInvite(int option, Activity activity, String email, String mobileNumber) {
        String message = activity.getString(R.string.msg_invite_body, activity.getString(R.string.app_name));
        Intent intent;
        if (option == 0) {
            // A null address becomes an empty mailto, so the mail app opens with no recipient.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppUtils.nullToEmpty(email), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_invite_friend));
            intent.putExtra(Intent.EXTRA_TEXT, message);
        } else if (option == 1) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", AppUtils.nullToEmpty(mobileNumber), null));
            intent.putExtra("sms_body", message);
        } else {
            // Any other option index does nothing.
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e);
            Toaster.show(activity, activity.getString(R.string.msg_no_app_to_invite));
        }
    }
}
