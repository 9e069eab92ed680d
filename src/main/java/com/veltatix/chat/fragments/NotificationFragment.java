/*
 * Settings screen for notifications, with a conversation-tone checkbox, a vibration type chooser,
 * a notification ringtone picker and a row that opens an auto-start permission dialog. Every value
 * is read from and written to PreferenceStore under string keys (conv_sound, user_busy, mute_all,
 * vibration_type, notification_uri), so the fragment keeps no settings state of its own beyond its
 * views. onViewCreated shows the permission row only when AutoStartHelper reports it is needed,
 * then restores the checkbox and vibration label from the stored values. Clicks arrive through the
 * annotated handlers, and the picked ringtone comes back through onActivityResult with request
 * code 111.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.SettingsActivity;
import com.veltatix.chat.utils.AutoStartHelper;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.PreferenceStore;

public class NotificationFragment extends BaseBindingFragment {
    /**
     * Host activity captured in onViewCreated and used as the context for the vibration dialog
     * builder.
     */
    private Context context;
    private AutoStartHelper notificationSettings;

    @BindView(R.id.checbox_tone) CheckBox conversationToneCheckBox;
    @BindView(R.id.text_vibrate) TextView vibrateTextView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the ringtone request is handled, so cancelling the picker leaves
        // the stored uri unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null uri is not saved, so the previous choice stays in place.
            if (uri != null) {
                PreferenceStore.instance.saveString("notification_uri", uri.toString());
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notificationSettings = new AutoStartHelper(getActivity());
        context = getActivity();

        LinearLayout manageNotification = view.findViewById(R.id.manage_notification);
        int autoStartVisibility = notificationSettings.needsAutoStartPermission() ? View.VISIBLE : View.GONE ;
        manageNotification.setVisibility(autoStartVisibility);


        // Runs after the views are bound, so the checkbox and vibration label can be set from
        // stored values.
        restoreSettings();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Puts the settings title back on the host's toolbar when this view goes away. The host
        // must be a SettingsActivity or the cast throws ClassCastException, and a detached
        // fragment skips the update.
        SettingsActivity activity = (SettingsActivity) getActivity();
        if (activity != null) {
            activity.getToolbar().setTitle(getString(R.string.title_settings));
        }
    }

    /**
     * Flips the stored conv_sound flag; for example, a stored false makes playSound true. If
     * user_busy is set while turning sound on, the box is unchecked and nothing is saved, so sound
     * cannot be enabled while busy. Turning sound off always saves false.
     */
    private void toggleConversationTone() {
        boolean playSound = !PreferenceStore.instance.getBoolean("conv_sound");
        boolean isSilentMode = PreferenceStore.instance.getBoolean("user_busy");

        if (playSound) {
            if (isSilentMode) { conversationToneCheckBox.setChecked(false); return; }

            conversationToneCheckBox.setChecked(true);
            PreferenceStore.instance.saveBoolean("conv_sound", true);
        } else {
            conversationToneCheckBox.setChecked(false);
            PreferenceStore.instance.saveBoolean("conv_sound", false);
        }
    }

    private void restoreSettings() {
        boolean muteAll = PreferenceStore.instance.getBoolean("mute_all");
        boolean playSound = PreferenceStore.instance.getBoolean("conv_sound");

        // The box is checked only when sound is on and mute_all is off; for example, conv_sound
        // true with mute_all true shows unchecked while conv_sound stays stored as true.
        if (playSound && !muteAll) {
            conversationToneCheckBox.setChecked(true);
        } else {
            conversationToneCheckBox.setChecked(false);
        }

        String selectedIndice = PreferenceStore.instance.getString("vibration_type");
        // vibration_type holds the decimal text of the chosen index, as written by
        // onVibrationTypeSelected, and is parsed back here to pick the label.
        int index = selectedIndice == "" ? 0 : Integer.valueOf(PreferenceStore.instance.getString("vibration_type"));
        updateVibrationLabel(index);
    }

    /**
     * index must lie within the array_notification_type entries or the lookup throws
     * ArrayIndexOutOfBoundsException. The label is the vibrate title, a space, then the entry; for
     * example, index 2 uses the third entry.
     */
    private void updateVibrationLabel(Integer index) {
        String[] items = getResources().getStringArray(R.array.array_notification_type);
        String value= getString(R.string.title_vibarate) + " " + items[index];
        vibrateTextView.setText(value);
    }

    private void openRingtonePicker() {
        // The stored uri is passed as the existing ringtone so the picker opens on the current
        // choice.
        Uri existingUri = Uri.parse(PreferenceStore.instance.getString("notification_uri"));
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.title_notification));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
        // 111 must match the request code checked in onActivityResult(int, int, Intent).
        startActivityForResult(intent, 111);
    }

    private void showVibrationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.msg_vib_type));

        // The click index i is a position in the same array that updateVibrationLabel reads, so
        // the shown label and the stored value stay aligned.
        builder.setItems(getResources().getStringArray(R.array.array_notification_type),
            (dialogInterface, i) -> onVibrationTypeSelected(dialogInterface, i));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onVibrationTypeSelected(DialogInterface dialogInterface, int i) {
        updateVibrationLabel(i);
        // Saved as a string so that restoreSettings can parse it back with Integer.valueOf.
        PreferenceStore.instance.saveString("vibration_type", String.valueOf(i));
        dialogInterface.dismiss();
    }

    @OnClick
    protected void onCheckBoxToneClicked() {
        toggleConversationTone();
    }

    @OnClick
    protected void onManageNotificationClicked() {
        notificationSettings.showPermissionDialog();
    }

    @OnClick
    protected void onViewNotificationClicked() {
        openRingtonePicker();
    }

    @OnClick
    protected void onViewVibrateClicked() {
        showVibrationDialog();
    }
}
