package com.startapp.build;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate prompt of the com.startapp.build SDK, which no registry here serves: a
 * small working prompt. Until it has been answered, showRate shows it and returns true. "Rate"
 * opens this app's store page and "Later" closes the activity; either answer is kept in the
 * app's SharedPreferences, and from then on showRate returns false.
 */
public class RateDialog {
    private static final String PREFERENCES = "rate_dialog";
    private static final String ANSWERED = "answered";
    private final Activity activity;

    private RateDialog(Activity activity) {
        this.activity = activity;
    }

    public static RateDialog build(Activity activity) {
        return new RateDialog(activity);
    }

    public boolean showRate() {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(ANSWERED, false)) {
            return false;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean(ANSWERED, true).apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openStorePage();
                } else {
                    activity.finish();
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("Do you like this theme? Please rate it.")
                .setPositiveButton("Rate", answer)
                .setNegativeButton("Later", answer)
                .show();
        return true;
    }

    private void openStorePage() {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
