// Stand-in for an analytics-internal type (zzn): a processor that a dispatcher (zzk) runs on each
// measurement (unnamed.MeasurementTask).
package com.google.android.gms.analytics;

public interface zzn {
    void zza(zzg hit);
}
