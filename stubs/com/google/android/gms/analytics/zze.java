// Stand-in for an analytics-internal class (zze): the source object that
// unnamed.CanonicalClassComparator takes and ignores.
package com.google.android.gms.analytics;

public class zze {
}
