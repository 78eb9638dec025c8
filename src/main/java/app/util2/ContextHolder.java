/*
 * Holds one process-wide Context, which setContext sets and getContext reads; getContext logs an
 * error when none has been set.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            SearchLog.logError("ContextTools","sContext is null");
        }
        return sContext;
    }

    public static void setContext(Context context) {
        if (context != null) {
            // Keeping only the application context stops the static field from holding an
            // activity.
            sContext = context.getApplicationContext();
        }
    }

}
