/*
 * Shows the signed-in user's profile as read from PreferenceStore and offers buttons that open
 * other screens. loadProfile copies the name, username, image url and status from stored strings
 * into fields, turning nulls into empty strings, and fills the text views and images. It runs on
 * every resume through refreshProfile, so edits made in other screens appear when the user
 * returns. The avatar preview and moment buttons reuse those cached fields. Logout goes through a
 * confirmation dialog before the base activity's logout is called.
 */
package com.veltatix.chat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.ExternalTacActivity;
import com.veltatix.chat.activities.LinkActivity;
import com.veltatix.chat.activities.MomentSelectedMemberActivity;
import com.veltatix.chat.activities.MyQrActivity;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.profile.ProfilePhotoPreviewLauncher;
import com.veltatix.chat.profile.ProfileStartActivity;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class ProfileFragment extends BaseBindingFragment implements GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "ProfileFragment";

    @BindView(R.id.largeImage) ImageView coverImageView;
    @BindView(R.id.avatar_imageview) CircularImageView avatarImageView;
    @BindView(R.id.full_name_edittext) TextView fullNameTextView;
    @BindView(R.id.id_textview) TextView idTextView;
    @BindView(R.id.app_version_textview) TextView appVersionTextview;
    @BindView(R.id.change_status_textview) TextView changeStatusTextview;

    @BindView(R.id.my_momentButton) RelativeLayout myPostButton;
    @BindView(R.id.external_tac_button) RelativeLayout externalTacButton;
    @BindView(R.id.open_link_button) RelativeLayout open_link_button;

    /**
     * These four fields are cached by loadProfile: null until onResume has run it once, and empty
     * rather than null afterwards.
     */
    private String name;
    private String profileImageUrl;
    private String userStatus;
    private String username;

    private void loadProfile() {
        name = AppUtils.nullToEmpty((PreferenceStore.instance.getString("profile_name")));
        username = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));
        profileImageUrl = AppUtils.nullToEmpty(PreferenceStore.instance.getString("profile_image"));
        userStatus = AppUtils.nullToEmpty(PreferenceStore.instance.getString("user_status"));

        fullNameTextView.setText(name);
        idTextView.setText(username);
        changeStatusTextview.setText(userStatus);

        // Both branches use profile_user as the placeholder, and the stored url is passed only
        // when it is non-empty.
        if (!profileImageUrl.isEmpty()) {
            MediaUtils.loadImage(getActivity(), profileImageUrl, avatarImageView, R.drawable.profile_user);
        } else {
            MediaUtils.loadImage(getActivity(), "", avatarImageView, R.drawable.profile_user);
        }
        // The cover always uses the fixed cover drawable, never a stored url.
        MediaUtils.loadImage(getActivity(), "", coverImageView, R.drawable.user_profile_cover_v1);
    }

    private void completeLogout() {
        // Logout is skipped when the fragment has no base activity, for example after it has been
        // detached.
        if (hasBaseActivity()) {
            getBaseActivity().logout(true);
        }
    }

    private void refreshProfile() {
        loadProfile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Forces these three entries visible whatever their layout default is.
        myPostButton.setVisibility(View.VISIBLE);
        externalTacButton.setVisibility(View.VISIBLE);
        open_link_button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up profile changes saved while another screen was open.
        refreshProfile();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() removeActions and deleteObservers");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");


    }

    @OnClick
    void editProfile() {
        Intent intent = new Intent(getActivity(), ProfileStartActivity.class);
        startActivity(intent);
    }

    @OnClick
    void showQRCode() { MyQrActivity.start(getActivity(), null); }

    @OnClick
    void showAvatar() {
        // Uses the cached url, which is empty when no image is stored.
        new ProfilePhotoPreviewLauncher().openPhotoPreview(getActivity(), profileImageUrl, getString(R.string.profile_photo));
    }

    @OnClick
    void externalTac() {
        ExternalTacActivity.start(getActivity());
    }

    @OnClick
    void openLink() {
        LinkActivity.start(getActivity());
    }

    @OnClick
    void myMoment() {
        // Passes the values cached by the most recent loadProfile call.
        MomentSelectedMemberActivity.start(getActivity(), name, profileImageUrl, username);
    }

    @OnClick
    protected void onLogoutButtonClicked() {
        ConfirmDialog.showContentOptional(getFragmentManager(), getString(R.string.msg_confirm_logout), true, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Runs only after the user confirms; any shown loading dialog is hidden first, then
                // logout(true) runs if a base activity is attached.
                getBaseActivity().hideLoading();
                completeLogout();
            }
        });

    }

}
