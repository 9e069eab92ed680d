/*
 * Decides from the device's brand and manufacturer strings whether to prompt for auto-start. It
 * shows that prompt and, on consent, tries to open the matching system settings screen.
 * needsAutoStartPermission gates the flow, and showPermissionDialog shows a brand-specific HTML
 * message. Allow resets the shared intent and calls openAutoStartSettings, which matches
 * Build.BRAND first and otherwise hands over to openBatteryOptimizationSettings, which matches
 * Build.MANUFACTURER. Each candidate screen is tried inside try blocks, and every failure is
 * logged. Most paths end in startActivityOrShowToast, which shows a short toast instead of
 * crashing. Deny shows a warning dialog instead.
 */
package com.veltatix.chat.utils;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import com.veltatix.chat.watsup.R;
import com.weldania.utils.Logger2;

public class AutoStartHelper {

    /**
     * Used for every resource lookup, both dialogs and every startActivity call.
     */
    private Context context;
    private final static String TAG = "ak";
    private AlertDialog.Builder dialogBuilder;
    /**
     * Shared between the open* methods, which set a component, class name or action on it before
     * launching. onAllowClicked and each fallback step assign a fresh Intent, so nothing from a
     * failed attempt carries into the next one.
     */
    private Intent intent;

    public AutoStartHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true only on API 23 (M) or later, and only when the lowercased brand equals one of
     * three listed strings or the lowercased manufacturer equals one of four. Earlier API levels
     * always get false, whatever the device.
     */
    public boolean needsAutoStartPermission() {
        boolean needsPermission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String brand = Build.BRAND.toLowerCase();
            final String manufacturer = Build.MANUFACTURER.toLowerCase();

            if ("asus".equalsIgnoreCase(brand) || "letv".equalsIgnoreCase(brand) ||
                    "xiaomi".equalsIgnoreCase(brand) || "htc".equalsIgnoreCase(manufacturer) ||
                    "oneplus".equalsIgnoreCase(manufacturer) || "oppo".equalsIgnoreCase(manufacturer) ||
                    "vivo".equalsIgnoreCase(manufacturer)) {

                needsPermission = true;
            }
        }

        return needsPermission;
    }

    /**
     * The message comes from getAutoStartMessage and is rendered as HTML. The dialog cannot be
     * cancelled by the back key or by an outside tap, so the user must choose Allow or Deny.
     */
    public void showPermissionDialog() {

        dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        dialogBuilder.setMessage(Html.fromHtml(getAutoStartMessage()));

        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.allow), this::onAllowClicked)
                .setNegativeButton(context.getResources().getString(R.string.deny), this::onDenyClicked);
        AlertDialog dialog = dialogBuilder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Brand is matched first, and the manufacturer switch runs only when the brand gave no
     * message. Returns null if neither matches. The brand switch accepts one more value than
     * needsAutoStartPermission checks, and two of its entries share the generic auto_start_message
     * with two manufacturer entries.
     */
    private String getAutoStartMessage() {
        String message = null;
        final String brand = Build.BRAND.toLowerCase();
        final String manufacturer = Build.MANUFACTURER.toLowerCase();


        switch (brand) {
            case "asus":
                message = context.getResources().getString(R.string.asus_message);
                break;
            case "letv":
            case "xiaomi":
            case "honor":
                message = context.getResources().getString(R.string.auto_start_message);
                break;
        }

        if (message == null) {
            switch (manufacturer) {
                case "htc":
                    message = context.getResources().getString(R.string.htc_message);
                    break;
                case "oppo":
                case "vivo":
                    message = context.getResources().getString(R.string.auto_start_message);
                    break;
                case "oneplus":
                    message = context.getResources().getString(R.string.oneplus_message);
                    break;
            }
        }

        return message;
    }

    /**
     * Dismisses first, then starts from a new Intent before openAutoStartSettings fills it in. Any
     * exception that the deeper steps do not catch is logged, so a click never crashes.
     */
    private void onAllowClicked(DialogInterface dialog, int which) {
        dialog.dismiss();

        try {
            intent = new Intent();
            openAutoStartSettings();

        } catch (Exception ex) {
            Logger2.logError(TAG, ex);
        }
    }

    /**
     * Deny opens no settings screen; it only replaces the prompt with the warning dialog.
     */
    private void onDenyClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        showWarningDialog();
    }

    /**
     * Static button listener that only closes the dialog; the warning's OK button uses it.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Like the prompt, the warning cannot be cancelled, so its single OK button is the only way to
     * close it.
     */
    private void showWarningDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        dialog.setTitle(context.getResources().getString(R.string.warning));
        dialog.setMessage(Html.fromHtml(context.getResources().getString(R.string.warning_message)));

        dialog.setPositiveButton(context.getResources().getString(R.string.action_Ok), (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Maps the lowercased brand to an index from 0 to 3, then sets the component for that index
     * and launches it through the toast helper. Example: a brand outside the four cases gives i =
     * -1, so the default branch passes control to openBatteryOptimizationSettings. A device whose
     * brand matches never reaches the manufacturer checks.
     */
    private void openAutoStartSettings() {


        int i;
        final String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "asus":
                i = 0;
                break;
            case "honor":
                i = 1;
                break;
            case "letv":
                i = 2;
                break;
            case "xiaomi":
                i = 3;
                break;
            default:
                i = -1;
        }
        switch (i) {
            case 0:
                intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings"));
                startActivityOrShowToast();
                break;
            case 1:
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                startActivityOrShowToast();
                break;
            case 2:
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                startActivityOrShowToast();
                break;
            case 3:
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                startActivityOrShowToast();
                break;
            default:
                openBatteryOptimizationSettings();
        }
    }

    /**
     * TargetApi is needed because ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS exists only from API
     * 23. Indices 0 and 1 share the battery optimization list, while 2 and 3 go to their own
     * fallback chains. A manufacturer outside the four cases leaves i at -1, which has no case, so
     * nothing opens and no toast is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openBatteryOptimizationSettings() {
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        int i;
        switch (manufacturer) {
            case "htc":
                i = 0;
                break;
            case "oneplus":
                i = 1;
                break;
            case "oppo":
                i = 2;
                break;
            case "vivo":
                i = 3;
                break;
            default:
                i = -1;
        }
        switch (i) {
            case 0:
            case 1:
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivityOrShowToast();
                break;
            case 2:
                openOppoSettings();
                break;
            case 3:
                openVivoSettings();
                break;

        }
    }


    /**
     * Tries three startup-manager activities in order. Each uses a direct startActivity, so a
     * failure throws and moves on to the next step. Then it tries the app details screen for the
     * fixed package string, and last the general application list through
     * startActivityOrShowToast.
     */
    private void openOppoSettings() {
        try {
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            context.startActivity(intent);

        } catch (Exception ex) {
            Logger2.logError(TAG, ex);
            try {
                intent = new Intent();
                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                context.startActivity(intent);


            } catch (Exception ex2) {
                Logger2.logError(TAG, ex2);
                try {
                    intent = new Intent();
                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                    context.startActivity(intent);

                } catch (Exception ex3) {
                    Logger2.logError(TAG, ex3);
                    try {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + "com.veltatix.chat"));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex4) {
                        Logger2.logError(TAG, ex4);
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivityOrShowToast();
                    }
                }
            }
        }
    }

    /**
     * Makes three attempts in order. The first two call startActivity directly, so a failure falls
     * through to the next try. The last goes through startActivityOrShowToast, so a failure there
     * ends in a toast.
     */
    private void openVivoSettings() {

        try {
            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger2.logError(TAG, ex);
            try {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                context.startActivity(intent);
            } catch (Exception ex1) {
                Logger2.logError(TAG, ex1);
                intent = new Intent();
                intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                startActivityOrShowToast();
            }
        }
    }

    /**
     * Launches whatever the intent field holds at that moment. On any exception it logs and shows
     * the short please_enable toast, so callers never see the failure.
     */
    private void startActivityOrShowToast() {
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger2.logError(TAG, ex);
            Toast.makeText(context, context.getResources().getString(R.string.please_enable), Toast.LENGTH_SHORT).show();
        }
    }

}
