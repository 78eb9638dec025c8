/*
 * Declares one operation, initDashPoint, that receives an Android Context.
 */
package app.viewer;

import android.content.Context;

public interface DashPointInitializer {
    void initDashPoint(Context context);
}
