package com.hihonor.notes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application as Robolectric (the host) starts it: as on a device, the process's ActivityThread stands in its static
 * field before the application's onCreate reads it.
 */
public class TestHnNotePadApplication extends HnNotePadApplication {
    @Override
    public void onCreate() {
        try {
            ReflectionHelpers.setStaticField(Class.forName("android.app.ActivityThread"), "sCurrentActivityThread",
                    RuntimeEnvironment.getActivityThread());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
