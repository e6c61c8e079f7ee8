// Stand-in for a crash-reporting library's exception handler: logs the crash, then hands it on to
// the handler that was set before it (CrashReporter installs it).
package unnamed;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final String TAG = "CrashReporter";

    Thread.UncaughtExceptionHandler previous;
    String appName;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Crash of " + appName + " in thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
