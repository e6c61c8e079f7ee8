package unnamed;

import android.view.animation.Interpolator;

/**
 * Quadratic ease-in: slow start, speeding up to the end.
 */
public class TertiaryInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t;
    }
}
