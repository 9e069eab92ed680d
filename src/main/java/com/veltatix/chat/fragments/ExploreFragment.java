/*
 * Shows a menu of four explore entries and routes taps to their screens. It also tracks per-entry
 * "new post" flags in a JSON string kept in PreferenceStore under explore_new_post_flags_json.
 * Opening the moments or globean entry writes 0 for that key and asks the hosting
 * DashboardActivity to refresh its icon, while onResume reloads the flags and swaps each icon
 * between its plain and _n drawable. The conference entry checks the device ABI, then permissions
 * through PermissionHelper, and only then initialises the Nemo SDK and opens CallActivity. A
 * permission request answered later arrives in onRequestPermissionsResult, which repeats the
 * permission check.
 */
package com.veltatix.chat.fragments;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.ChannelActivity;
import com.veltatix.chat.activities.DashboardActivity;
import com.veltatix.chat.activities.ExploreGlobeanActivity;
import com.veltatix.chat.activities.MomentActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.xylink.CallActivity;
import com.weldania.xylink.MainActivity;
import com.weldania.xylink.NemoInitializer;
import com.weldania.xylink.utils.PermissionHelper;

import org.json.JSONObject;

public class ExploreFragment extends BaseBindingFragment {
    private int requestCode = 1;
    private MainActivity mainActivity;
    /**
     * Created on the first conference tap or when a permission result arrives, so it is null
     * before either.
     */
    protected PermissionHelper permissionHelper;

    @BindView(R.id.item_explore_moments)
    LinearLayout itemExploreMoments;

    @BindView(R.id.item_explore_globean)
    LinearLayout itemExploreGlobean;

    @BindView(R.id.item_explore_channels)
    LinearLayout itemExploreChannels;

    @BindView(R.id.item_explore_conference)
    LinearLayout itemExploreConference;

    @BindView(R.id.globean_icon_imageview)
    ImageView globeanIconImageView;

    @BindView(R.id.moments_icon_imageview)
    ImageView momentIconImageView;

    @OnClick
    protected void startExploreMoments() {
        // The key written here must match the one updateExploreIcons reads, "moment", not the
        // plural used in the view ids.
        markExploreItemSeen("moment");
        MomentActivity.start(getActivity());
    }

    @OnClick
    protected void startExploreGlobean() {
        markExploreItemSeen("globean");
        ExploreGlobeanActivity.start(getActivity());
    }

    @OnClick
    protected void startExploreChannels() {
        Intent intent = new Intent(getActivity(), ChannelActivity.class);
        startActivity(intent);
    }

    @OnClick
    protected void startExploreConference() {
        boolean suportedPhone = false;
        // Build.SUPPORTED_ABIS lists the ABIs the device can run, and the conference entry works
        // only when armeabi-v7a is among them, compared in lower case; e.g. a device reporting
        // arm64-v8a and armeabi-v7a passes, while an x86-only device gets the not-supported toast.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.toLowerCase().equals("armeabi-v7a")) {
                suportedPhone = true;
                break;
            }
        }
        if (suportedPhone) {
            requestConferencePermission();
        } else {
            Toaster.show(getActivity(), getString(R.string.conference_not_supported));
        }
    }

    private void requestConferencePermission() {
        mainActivity = new MainActivity();
        permissionHelper = new PermissionHelper(this);
        // When permissions are already held the call starts at once; otherwise the answer comes
        // back asynchronously through onRequestPermissionsResult.
        if (permissionHelper.hasPermissions()) {
            startConferenceCall();
        } else {
            permissionHelper.requestPermissions();
        }
    }

    private void startConferenceCall() {
        // The SDK is initialised on every call start, just before CallActivity opens, with the
        // application object and the external id from resources.
        NemoInitializer.initSdk(getActivity().getApplication(), getString(R.string.xylink_ext_id));
        CallActivity.start(getActivity());
    }

    private void markExploreItemSeen(String key) {
        try {
            String content = PreferenceStore.instance.getString("explore_new_post_flags_json");
            // With no stored JSON the method returns without creating one, so nothing is written
            // and the dashboard is not notified.
            if (content == null)
                return;
            JSONObject contentJson = new JSONObject(content);
            // Writing 0 clears the flag; updateExploreIcons treats only 1 as new, so the plain
            // icon shows on the next refresh.
            contentJson.put(key, 0);
            PreferenceStore.instance.saveString("explore_new_post_flags_json", contentJson.toString());

            // Notify DashboardActivity to update its explore icon
            ((DashboardActivity) getActivity()).updateExploreIcon();
        } catch (Exception ex) {
            // Any failure, such as malformed JSON or a host that is not a DashboardActivity, is
            // logged and swallowed, so the caller still goes on to open the screen.
            Logger2.log(ex);
        }
    }

    private void updateExploreIcons() {
        try {
            String content = PreferenceStore.instance.getString("explore_new_post_flags_json");
            // Empty or one-character content is skipped before parsing; a value such as "{}"
            // passes and simply has neither key.
            if (TextUtils.isEmpty(content) || content.length() <= 1)
                return;
            JSONObject contentJson = new JSONObject(content);

            // Each key is optional and a missing key leaves that icon unchanged; with
            // {"moment":1,"globean":0} the moments icon becomes the _n drawable and the globean
            // icon the plain one.
            if (contentJson.has("moment")) {
                int newFlag = contentJson.getInt("moment");
                int momentIcon = (newFlag == 1) ? R.drawable.ic_explore_moments_n : R.drawable.ic_explore_moments;
                momentIconImageView.setImageResource(momentIcon);
            }

            if (contentJson.has("globean")) {
                int newFlag = contentJson.getInt("globean");
                int globeanIcon = (newFlag == 1) ? R.drawable.ic_explore_globean_n : R.drawable.ic_explore_globean;
                globeanIconImageView.setImageResource(globeanIcon);
            }
        } catch (Exception ex) {
            Logger2.log(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icons are refreshed on every resume, so a flag cleared by markExploreItemSeen shows as
        // soon as the user returns here.
        updateExploreIcons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume() calls updateExploreIcons, so the flags are reread each time the tab becomes visible
        // while isResumed() holds.
        if (isVisibleToUser && isResumed())
            onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 with a non-empty result array is handled; any other code or an
        // empty array is ignored.
        if (requestCode == 100 && grantResults.length > 0) {
            // An instance that never ran requestConferencePermission has no helper yet, so one is
            // built before checking.
            if (permissionHelper == null)
                permissionHelper = new PermissionHelper(this);
            // The decision is made by asking the helper again, not by reading grantResults.
            if (permissionHelper.hasPermissions()) {
                startConferenceCall();
            } else {
                Toaster.show(getActivity(), getString(R.string.conference_permission_denied));
            }
        }

    }

}
