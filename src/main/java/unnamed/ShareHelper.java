/*
 * Builds a share message ending in a Play Store link, opens the system share chooser, then records
 * a share event through ScreenTracker.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.brilaro.alarmclock.R;

public class ShareHelper {



    public static void shareApp(Activity activity) {
        String appPackageName = activity.getPackageName();
        String url =  buildPlayStoreUrl(appPackageName, activity.getString(R.string.share_source_tracking));
        // The text reads share_subject, app_name, "!", download_link, then the URL, separated by
        // spaces.
        String message = activity.getString(R.string.share_subject) +
                " " + activity.getResources().getString(R.string.app_name) +
                "! " + activity.getString(R.string.download_link) +
                " " + url;

        final Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_text) +
                " " + activity.getResources().getString(R.string.app_name));

        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share"));

        // The event is sent once the chooser is started, whether or not a target is picked.
        ScreenTracker.sendEvent("AlarmListAct", "Share", "Share");
    }

    public static String buildPlayStoreUrl(String appPackageName, String source) {
        // source is appended raw, so it needs its own separator: package com.example.app with
        // "&ref=share" gives ...details?id=com.example.app&ref=share; null adds nothing.
        return "https://play.google.com/store/apps/details?id=" + appPackageName + (source == null ? "" : source);
    }

    public static String buildMarketUrl(String appPackageName, String source) {
        return "market://details?id=" + appPackageName + (source == null ? "" : source);
    }
}
