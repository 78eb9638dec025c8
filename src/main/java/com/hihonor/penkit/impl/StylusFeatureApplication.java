/*
 * Application subclass that publishes its own instance through a static getter and initialises the
 * notes utilities with the application context at process start.
 */
package com.hihonor.penkit.impl;

import android.app.Application;

import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;
import com.hihonor.penkit.impl.utils.Logger;

/**
 * application for stylus
 */
public class StylusFeatureApplication extends Application {
    private static final String TAG = StylusFeatureApplication.class.getSimpleName();
    private static Application sApplication = null;

    /**
     * get application
     * @return sApplication
     */
    public static Application getApplication() {
        // Returns null until onCreate has run.
        return sApplication;
    }

    private static void setApplication(StylusFeatureApplication application) {
        sApplication = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "StylusFeatureApplication onCreate .");
        // Stored before NotesUtils.init runs, so the instance is already available from then on.
        setApplication(this);
        NotesUtils.init(getApplicationContext());
    }
}
