// Stand-in for a crash-reporting library's entry point: installs a CrashHandler as the default
// uncaught-exception handler; reports go only to the Android log.
package unnamed;

import android.content.Context;

public class CrashReporter {
    public static void init(Context context, CrashHandler handler) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init with the same handler must not make it hand on to itself.
        if (current != handler) {
            handler.previous = current;
        }
        handler.appName = context.getPackageName();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
