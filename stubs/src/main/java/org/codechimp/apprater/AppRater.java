// Stand-in for the AppRater library: counts launches and, once enough launches and days have
// passed, asks the user to rate the app in the store. State lives in the SharedPreferences
// file "apprater".
package org.codechimp.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public final class AppRater {
    private static final String PREFS = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    /** Launch count from which a prompt may show again after "later"; 0 when none is pending. */
    private static final String KEY_REMIND_AT_LAUNCH = "remind_at_launch";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static int numLaunchesForRemindLater = 0;

    private AppRater() {
    }

    public static void setNumLaunchesForRemindLater(int launches) {
        numLaunchesForRemindLater = launches;
    }

    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);
        if (firstLaunch == 0) {
            firstLaunch = now;
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        long remindAt = prefs.getLong(KEY_REMIND_AT_LAUNCH, 0);
        if (remindAt > 0 && launchCount < remindAt) {
            return;
        }
        if (launchCount >= launchesUntilPrompt && now >= firstLaunch + daysUntilPrompt * DAY_MS) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        // Title, message and button labels are fixed Vietnamese strings in this stub, whereas the
        // real AppRater reads them from its string resources, which an app can override.
        new AlertDialog.Builder(context)
                .setTitle("Đánh giá ứng dụng")
                .setMessage("Nếu bạn thích ứng dụng này, hãy dành chút thời gian đánh giá nhé. Cảm ơn bạn!")
                .setPositiveButton("Đánh giá ngay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        openStorePage(context);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Để sau", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0);
                        prefs.edit()
                                .putLong(KEY_REMIND_AT_LAUNCH, launchCount + numLaunchesForRemindLater)
                                .apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Không, cảm ơn", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void openStorePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppRater", "No store app to open the rating page", e);
        }
    }
}
