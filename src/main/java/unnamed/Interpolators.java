/*
 * Shares interpolator instances across the app and offers linear interpolation for ints and
 * floats.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final Interpolator linearInterpolator = new LinearInterpolator();
    public static final Interpolator primaryInterpolator = new PrimaryInterpolator();
    public static final Interpolator secondaryInterpolator = new SecondaryInterpolator();
    public static final Interpolator tertiaryInterpolator = new TertiaryInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    public static int lerp(int start, int end, float val) {
        // Rounds the scaled span before adding it. For example, lerp(10, 20, 0.25f) is 10 +
        // round(2.5) = 13. A val outside 0 to 1 extrapolates past the ends.
        return start + Math.round(val * (end - start));
    }

    static float lerp(float start, float end, float val) {
        return start + val * (end - start);
    }
}
