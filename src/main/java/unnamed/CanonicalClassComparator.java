package unnamed;

import com.google.android.gms.analytics.zze;
import com.google.android.gms.analytics.zzi;

import java.util.Comparator;

/**
 * A class that uses the canonical class name to compare zzi objects.
 */
public final class CanonicalClassComparator implements Comparator<zzi> {
    /**
     * The argument is unused.
     */
    public CanonicalClassComparator(zze source) {}

    @Override
    public final int compare(zzi first, zzi second) {
        // Anonymous and local classes have a null canonical name, so comparing them throws
        // NullPointerException.
        return first.getClass().getCanonicalName().compareTo(second.getClass().getCanonicalName());
    }
}
