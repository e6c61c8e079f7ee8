package unnamed;

import android.view.animation.Interpolator;

/**
 * Quadratic ease-out: fast start, slowing to the end.
 */
public class SecondaryInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return 1 - (1 - t) * (1 - t);
    }
}
