/*
 * Reports screen views and events to the application's shared analytics Tracker. Activity classes
 * are mapped to fixed screen names; a class with no entry, or null, sends nothing. A screen name
 * set on the Tracker stays there for later hits unless a callback was supplied, in which case it
 * is cleared after the callback.
 */
package unnamed;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brilaro.alarmclock.AlarmDetailsActivity;
import com.brilaro.alarmclock.AlarmListActivity;
import com.brilaro.alarmclock.AlarmSettingsActivity;
import com.brilaro.alarmclock.DismissSwipeASA;
import com.brilaro.alarmclock.LimitlessAlarmApplication;

import java.util.HashMap;

public class ScreenTracker {

    /**
     * Lookup is by exact class, so a subclass of a listed activity has no name.
     */
    private static final HashMap<Class, String> screenNames = new HashMap();

    static {
        screenNames.put(AlarmListActivity.class, "AlarmListScreen");
        screenNames.put(AlarmSettingsActivity.class, "AlarmSettingsScreen");
        screenNames.put(AlarmDetailsActivity.class, "AlarmDetailsScreen");
        screenNames.put(DismissSwipeASA.class, "AlarmDismissSwipeScreen");
    }

    public static void trackScreen(Class klass) {
        String screenName = screenNameFor(klass);
        // No callback is passed, so the screen name remains set on the Tracker after the screen
        // view is sent.
        ScreenTracker.trackScreenName(screenName, null);
    }

    private static void trackScreenName(String screenName, ScreenCallback callback) {
        // If screenName is null, we can call the listener (if it exists) right away.
        if (screenName == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        Tracker tracker = LimitlessAlarmApplication.tracker;
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The callback runs before the name is cleared, so any hit it sends still carries the
        // screen name.
        if (callback != null) {
            callback.onComplete();
            // clear the screenname from the tracker
            tracker.setScreenName(null);
        }
    }

    public static void sendEvent(String category, String action, String label) {
        Tracker tracker = LimitlessAlarmApplication.tracker;

        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build()
        );


    }

    private static String screenNameFor(Class klass) {
        if (klass == null)
            return null;
        return screenNames.get(klass);
    }

    interface ScreenCallback {
        void onComplete();
    }
}
