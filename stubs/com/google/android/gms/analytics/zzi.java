// Stand-in for an analytics-internal class (zzi): one piece of a measurement's data; subclasses
// carry the data. unnamed.CanonicalClassComparator orders them by class name.
package com.google.android.gms.analytics;

public abstract class zzi {
}
