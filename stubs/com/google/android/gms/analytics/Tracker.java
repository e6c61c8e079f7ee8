// Stand-in for Google Analytics' Tracker: hits are written to the Android log (tag "GAv4") and
// sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    static final String TAG = "GAv4";

    private final String trackingId;
    private String screenName;
    private Thread.UncaughtExceptionHandler installedHandler;
    private Thread.UncaughtExceptionHandler previousHandler;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * When enabled, an uncaught exception is logged as an exception hit and then handed on to the
     * handler that was set before.
     */
    public void enableExceptionReporting(boolean enable) {
        if (enable && installedHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            installedHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Map<String, String> hit = new HashMap<String, String>();
                    hit.put("type", "exception");
                    hit.put("thread", thread.getName());
                    hit.put("description", String.valueOf(throwable));
                    hit.put("fatal", "true");
                    send(hit);
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, throwable);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(installedHandler);
        }
    }

    /**
     * Added to every later hit; null stops adding it.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        Log.i(TAG, "Hit for " + trackingId + ": " + hit);
    }
}
