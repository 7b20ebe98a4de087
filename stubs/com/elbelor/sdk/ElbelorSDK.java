/*
 * Stand-in for the maker's analytics and ads SDK, which cannot be had. It sends no events: it
 * keeps the app version given at start, reports the about dialog as enabled and shows a plain
 * about dialog.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class ElbelorSDK {

    public interface OnAboutDialogEnabledListener {
        void onResult(boolean isEnabled);
    }

    private static String sVersion = "";

    public static void takeOff(Activity activity, String widgetId, String startEvent, String version) {
        sVersion = version;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void isAboutDialogEnabled(Activity activity, OnAboutDialogEnabledListener listener) {
        listener.onResult(true);
    }

    public static void showAboutDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage(sVersion)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
