package unnamed;

import android.util.Log;

import com.google.android.gms.analytics.zzk;

import java.util.concurrent.FutureTask;

/**
 * {@link FutureTask} that hands a failed job's {@link Throwable} to the executor's
 * {@link Thread.UncaughtExceptionHandler UncaughtExceptionHandler}, or logs it when none is set.
 */
public final class TrackedFutureTask extends FutureTask {
    private zzk.a owner;

    public TrackedFutureTask(zzk.a owner, Runnable runnable, Object result) {
        super(runnable, result);
        this.owner = owner;
    }

    @Override
    protected final void setException(Throwable throwable) {
        // When no handler is set, the failure is logged only if the GAv4 tag is loggable at ERROR.
        Thread.UncaughtExceptionHandler handler = zzk.b(owner.dispatcher);
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), throwable);
        }
        else if (Log.isLoggable("GAv4", Log.ERROR)) {
            Log.e("GAv4", "MeasurementExecutor: job failed with " + throwable);
        }

        // Always reached, so the future still completes exceptionally and get() rethrows the
        // failure.
        super.setException(throwable);
    }
}
