/*
 * Holds process-wide static references to a context, an activity and a web view, set by
 * attachBaseContext and the setters and returned by the getters; each getter returns null until
 * its setter has been called.
 */
package com.hihonor.office.aigc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AigcApplication {

    private static Activity appActivity;

    private static View aigcWebView;

    private static Context appContext;

    /**
     * attachBaseContext.
     *
     * @param context context
     */
    public static void attachBaseContext(Context context) {
        appContext = context;
    }

    public static Activity getAppActivity() {
        return appActivity;
    }

    public static void setAppActivity(Activity activity) {
        appActivity = activity;
    }

    public static View getAigcWebView() {
        return aigcWebView;
    }

    public static void setAigcWebView(View view) {
        aigcWebView = view;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
