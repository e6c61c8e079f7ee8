/*
 * Sets an activity's requested orientation from the isTablet boolean resource: tablets are held in
 * landscape and everything else in portrait.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.brilaro.alarmclock.R;

public class OrientationHelper {

    public static void lockOrientationForDevice(Activity activity) {
        if (isTablet(activity))
        {
            // A tablet already requesting reverse landscape keeps it; any other request, including
            // unspecified, becomes normal landscape.
            if(activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else {
            // Every non-tablet device is forced to portrait, whatever it requested before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isTablet(Context context) {
        //see if istablet is defined in bools
        if (context.getResources().getBoolean(R.bool.isTablet))
            return true;

        return false;
    }
}
