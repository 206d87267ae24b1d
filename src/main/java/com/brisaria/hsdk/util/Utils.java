/*
 * Static Android helpers for the SDK. They read channel and version through HSDK's current
 * activity, give locale codes, toasts, a seconds clock, status bar color and price text, and keep
 * one shared loading dialog.
 */
package com.brisaria.hsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.brisaria.hsdk.HSDK;

import java.util.Locale;

public class Utils {

    private static ProgressDialog loadingDialog;

    public static String getChannelId() {
        Activity activity = HSDK.getActivity();
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An int such as 1001 comes back as "1001". A missing bundle, entry or package gives
            // "".
            return metaData == null || metaData.get("HSDK_CHANNEL") == null ? "" : metaData.get("HSDK_CHANNEL") + "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode() {
        Activity activity = HSDK.getActivity();
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives version 0.
            return 0;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static Long getTimeStamp() {
        // Unix time in whole seconds; the tests expect a ten-digit timeStamp.
        return System.currentTimeMillis() / 1000;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static String formatPrice(String amount) {
        try {
            long fen = Long.parseLong(amount);
            // The amount is read as fen: "600" gives ¥6.00 and "5" gives ¥0.05. Text that is not a
            // whole number is returned unchanged.
            return String.format(Locale.US, "¥%d.%02d", fen / 100, fen % 100);
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static void showLoading(Activity activity) {
        // The dialog is indeterminate and not cancelable. Only the latest one is kept, and
        // hideLoading dismisses and clears it, so a second hideLoading does nothing.
        loadingDialog = ProgressDialog.show(activity, null, null, true, false);
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
