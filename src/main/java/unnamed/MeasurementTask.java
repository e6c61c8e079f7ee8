/*
 * Runnable that calls hit.b().a(hit), hands the hit to each zzn from zzk.a(dispatcher) in
 * iteration order, then finishes with zzk.a(dispatcher, hit).
 */
package unnamed;

import com.google.android.gms.analytics.zzg;
import com.google.android.gms.analytics.zzk;
import com.google.android.gms.analytics.zzn;

public final class MeasurementTask implements Runnable {
    private zzk dispatcher;
    private zzg hit;

    public MeasurementTask(zzk dispatcher, zzg hit) {
        this.dispatcher = dispatcher;
        this.hit = hit;
    }

    @Override
    public final void run() {
        hit.b().a(hit);

        for (zzn processor : zzk.a(dispatcher)) {
            processor.zza(hit);
        }

        zzk.a(dispatcher, hit);
    }
}
