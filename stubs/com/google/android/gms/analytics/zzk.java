// Stand-in for an analytics-internal class (zzk): the dispatcher that holds the measurement
// processors, takes hits and logs the ones dispatched (nothing is sent).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class zzk {
    private final List<zzn> processors = new ArrayList<zzn>();
    private final Thread.UncaughtExceptionHandler handler;

    public zzk() {
        this(null);
    }

    /**
     * The handler receives failures of this dispatcher's jobs; null leaves them to be logged.
     */
    public zzk(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    /**
     * The hit's own call: stamps the time the hit was taken.
     */
    public void a(zzg hit) {
        hit.takenAt = System.currentTimeMillis();
    }

    /**
     * The processors, in the order each hit goes through them; callers may add to the list.
     */
    public static List<zzn> a(zzk dispatcher) {
        return dispatcher.processors;
    }

    public static void a(zzk dispatcher, zzg hit) {
        Log.v(Tracker.TAG, "Dispatched hit taken at " + hit.takenAt);
    }

    public static Thread.UncaughtExceptionHandler b(zzk dispatcher) {
        return dispatcher.handler;
    }

    /**
     * The dispatcher's job runner; dispatcher is the one it belongs to.
     */
    public static class a {
        public final zzk dispatcher;

        public a(zzk owner) {
            dispatcher = owner;
        }
    }
}
