/*
 * Holds a single eagerly built instance that loads the platform class
 * com.hihonor.android.app.ActivityManagerEx by name and creates one through its no-argument
 * constructor. When the class is absent or cannot be created, a warning is logged and both fields
 * stay null, so users must check them.
 */
package app.pelrivex.util;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

public class MultiWindowReflection {

    public String tag = "MultiWindowReflectionInternal";
    public Class<?> activityManagerClass;
    public Object activityManagerInstance;
    public static MultiWindowReflection instance;

    static {
        SystemPropertiesEx.getBoolean(
                "msc.config.multiwindow_optimization",
                false);
        instance = new MultiWindowReflection();
    }

    private MultiWindowReflection() {
        try {
            activityManagerClass = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            activityManagerInstance = activityManagerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            Log.w(tag, "ActivityManagerEx does not found!");
        }
    }
}
