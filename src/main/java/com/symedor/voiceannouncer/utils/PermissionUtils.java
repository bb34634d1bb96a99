package com.symedor.voiceannouncer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.symedor.voiceannouncer.R;

/**
 * Runtime permission checks and requests, and the one dialog that explains a denied permission.
 */
public class PermissionUtils {

    /**
     * The denied-permission dialog on screen, if any. Only one is kept, so showing a new one
     * replaces it.
     */
    private static AlertDialog deniedPermissionDialog;

    /**
     * True when every permission is granted. An empty or null array counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return permissions == null;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True while the system can still ask for a missing permission, i.e. one of the permissions
     * not granted was denied without "don't ask again". False when every missing permission can
     * only be granted from the app's settings page (or none is missing).
     */
    public static boolean hasPermissionDenied(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions. The answer comes to the activity's onRequestPermissionsResult with
     * requestCode.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Shows why the permissions are needed, in the alert style of PopUtils. Back and outside
     * touches do not close it: only the two buttons do, each dismissing the dialog before its
     * listener runs. A null or empty title falls back to the app name.
     */
    public static void showDialogWhenDeniedPermission(Activity activity, String title, String message,
                                                      View.OnClickListener onClickListenerPositive,
                                                      View.OnClickListener onClickListenerNegative) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideDialogWhenDeniedPermission();

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        }
        builder.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title);
        builder.setMessage(message);
        // The real listeners are set in onShow, so that the View.OnClickListeners get the button.
        builder.setPositiveButton(R.string.permission_dialog_allow, null);
        builder.setNegativeButton(R.string.permission_dialog_exit, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (positive != null) {
                positive.setOnClickListener(v -> {
                    hideDialogWhenDeniedPermission();
                    if (onClickListenerPositive != null) {
                        onClickListenerPositive.onClick(v);
                    }
                });
            }
            if (negative != null) {
                negative.setOnClickListener(v -> {
                    hideDialogWhenDeniedPermission();
                    if (onClickListenerNegative != null) {
                        onClickListenerNegative.onClick(v);
                    }
                });
            }
        });
        deniedPermissionDialog = dialog;
        dialog.show();
    }

    /**
     * Closes the denied-permission dialog if one is showing, and forgets it.
     */
    public static void hideDialogWhenDeniedPermission() {
        AlertDialog dialog = deniedPermissionDialog;
        deniedPermissionDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of a destroyed activity is already gone.
                e.printStackTrace();
            }
        }
    }
}
