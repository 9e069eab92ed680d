/*
 * Wires ProfileStartActivity's views by id into its fields and attaches click listeners that call
 * its handler methods, then undoes all of it in unbind. Each lookup is required, so a missing id
 * fails binding with a message naming the field or method. The clickable views are kept in fields
 * so unbind can detach their listeners.
 */
package com.veltatix.chat.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.CustomFloatingButton;
import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class ProfileStartActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null also marks the bindings as cleared.
     */
    private ProfileStartActivity activityRef;
    private View imageClickTarget;
    private View nameLayoutClickTarget;
    private View statusClickTarget;
    private View changeImageClickTarget;
    private View syncClickTarget;

    public ProfileStartActivity_ViewBinding(ProfileStartActivity target, View source) {
        this.activityRef = target;
        View view = Utils.findRequiredView(source, R.id.image_profile, "field 'userCircularImageView' and method 'previewImage'");
        target.userCircularImageView = Utils.castView(view, R.id.image_profile, "field 'userCircularImageView'", CircularImageView.class);
        this.imageClickTarget = view;
        // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still
        // pending, so a rapid double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // A tap on the photo opens the preview, or the picker when no photo is set.
                target.previewImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_name_layout, "field 'userNameLayout' and method 'editName'");
        target.userNameLayout = Utils.castView(view, R.id.edit_name_layout, "field 'userNameLayout'", RelativeLayout.class);
        this.nameLayoutClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.editName();
            }
        });
        // The name text has no click handler of its own; taps are caught by edit_name_layout
        // around it.
        target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'userNameTextView'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.text_edit, "field 'userStatusTextView' and method 'editStatus'");
        target.userStatusTextView = Utils.castView(view, R.id.text_edit, "field 'userStatusTextView'", CustomTextView.class);
        this.statusClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.editStatus();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_profile_image, "field 'changeUserImage' and method 'editUserImage'");
        target.changeUserImage = Utils.castView(view, R.id.change_profile_image, "field 'changeUserImage'", CustomFloatingButton.class);
        this.changeImageClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.editUserImage();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The sync view is bound only for its click and has no field in the activity; it triggers
        // updateUserProfile.
        view = Utils.findRequiredView(source, R.id.text_sync, "method 'updateUserProfile'");
        this.syncClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.updateUserProfile();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileStartActivity target = this.activityRef;
        // A second unbind throws, since the first one cleared activityRef.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activityRef = null;
            target.userCircularImageView = null;
            target.userNameLayout = null;
            target.userNameTextView = null;
            target.userStatusTextView = null;
            target.changeUserImage = null;
            target.toolbar = null;
            // Removing each listener drops the reference its anonymous class holds to the
            // activity, so the views no longer keep it reachable.
            this.imageClickTarget.setOnClickListener(null);
            this.imageClickTarget = null;
            this.nameLayoutClickTarget.setOnClickListener(null);
            this.nameLayoutClickTarget = null;
            this.statusClickTarget.setOnClickListener(null);
            this.statusClickTarget = null;
            this.changeImageClickTarget.setOnClickListener(null);
            this.changeImageClickTarget = null;
            this.syncClickTarget.setOnClickListener(null);
            this.syncClickTarget = null;
        }
    }
}
