// Stand-in for an analytics-internal class (zzg): one measurement (hit), owned by the dispatcher
// (zzk) that takes it.
package com.google.android.gms.analytics;

public class zzg {
    private final zzk owner;
    /** Set when the owner takes the hit (zzk.a(zzg)); 0 until then. */
    long takenAt;

    public zzg(zzk owner) {
        this.owner = owner;
    }

    public zzk b() {
        return owner;
    }
}
