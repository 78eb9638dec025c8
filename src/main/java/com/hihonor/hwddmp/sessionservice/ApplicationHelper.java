/*
 * Detects when the app moves between foreground and background and reports it to SessionManager.
 * registerForeBackSwitchCallback finds the running Application by reflection on
 * android.app.ActivityThread and attaches one shared lifecycle callback, at most once per package
 * name. On every activity start or stop, that callback counts the activities that are not stopped,
 * again by reflection over the ActivityThread's activity records. When the count is exactly 1, it
 * calls SessionManager.onGroundSwitch with the activity's package name. Reflection failures are
 * logged and turn into a count of 0 or a null Application, never an exception.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplicationHelper {
    private static final String TAG = "ApplicationHelper";

    /**
     * Package names whose Application already carries the callback; the check and the add happen
     * only inside the synchronized registration method, so a name is never registered twice.
     */
    private static Set<String> registerSet = new HashSet<>();

    /**
     * One callback instance shared by every registration; only onActivityStarted and
     * onActivityStopped do anything, the other methods return at once.
     */
    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            return;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            return;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            return;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            return;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            return;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of exactly 1 at start is treated as the app becoming visible; a count of 0
            // from a reflection error reports nothing, and with two running activities (count 2)
            // no switch is reported.
            if (getActiveActivityNum() == 1) {
                String appName = activity.getPackageName();
                Log.i(TAG, "onActivityStarted: switch to foreground " + appName);
                SessionManager.getInstance().onGroundSwitch(true, appName);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A count of exactly 1 at stop is treated as the last activity leaving, so the package
            // is reported as moving to the background.
            if (getActiveActivityNum() == 1) {
                String appName = activity.getPackageName();
                Log.i(TAG, "onActivityStopped: switch to background " + appName);
                SessionManager.getInstance().onGroundSwitch(false, appName);
            }
        }
    };

    /**
     * Gets the ActivityThread singleton through its static currentActivityThread() (invoked with a
     * null receiver) and reads its mActivities field, then lets the map overload do the counting.
     * Returns 0 when the field is not a Map or any reflection step throws, which makes both
     * callback branches skip the report.
     */
    private static int getActiveActivityNum() {
        try {
            Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = mActivityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mActivitiesField = mActivityThreadClass.getDeclaredField("mActivities");
            // setAccessible lets get() read the field even if it is not public; without it get()
            // could throw IllegalAccessException, which ends in a count of 0.
            mActivitiesField.setAccessible(true);
            Object objMActivities = mActivitiesField.get(currentActivityThread);
            if (objMActivities instanceof Map) {
                return getActiveActivityNum((Map<Object, Object>) objMActivities);
            }
            else {
                Log.e(TAG, "get current thread error: not Map");
                return 0;
            }
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
            | IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Invokes currentActivityThread() and then getApplication() on the result. A null or
     * non-Application result fails the instanceof test and yields null, as does any reflection
     * exception.
     */
    public static Application getCurrentApplication() {
        try {
            Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = mActivityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Method getApplication = mActivityThreadClass.getMethod("getApplication");
            Object objApplication = getApplication.invoke(currentActivityThread);
            if (objApplication instanceof Application) {
                return (Application) objApplication;
            }
            return null;
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
            | IllegalArgumentException | InvocationTargetException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Synchronized so the contains check and the later add on registerSet act as one step.
     * Repeated calls are harmless: nothing happens if the Application cannot be found or its
     * package is already recorded.
     */
    public static synchronized void registerForeBackSwitchCallback() {
        Application applicationInstance = ApplicationHelper.getCurrentApplication();
        if (applicationInstance == null) {
            Log.e(TAG, "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }
        String appName = applicationInstance.getPackageName();
        if (registerSet.contains(appName)) {
            return;
        }
        applicationInstance.registerActivityLifecycleCallbacks(callbacks);
        registerSet.add(appName);
    }

    // counts activity records whose activity is not stopped; on a reflection error the count so far is returned
    private static int getActiveActivityNum(Map<Object, Object> activities) {
        int activeNum = 0;
        try {
            Iterator<Map.Entry<Object, Object>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                Object record = iterator.next().getValue();
                // Each map value is an activity record whose "activity" field holds the Activity.
                // A record with a non-Activity value (including null), or a non-Boolean mStopped,
                // returns 0 for the whole map. For example, with two running activities and then a
                // record holding null, the result is 0 rather than 2. An exception after two
                // counted activities returns 2.
                Field activityFiled = record.getClass().getDeclaredField("activity");
                activityFiled.setAccessible(true);
                Object objActivity = activityFiled.get(record);
                if (objActivity instanceof Activity) {
                    Activity activity = (Activity) objActivity;
                    // The field is looked up on Activity.class rather than activity.getClass(),
                    // because getDeclaredField only finds fields declared on that exact class and
                    // not on its superclasses.
                    Field stoppedField = Activity.class.getDeclaredField("mStopped");
                    stoppedField.setAccessible(true);
                    Object objStopped = stoppedField.get(activity);
                    if (objStopped instanceof Boolean) {
                        if (!(Boolean) objStopped) {
                            activeNum++;
                        }
                    }
                    else {
                        Log.e(TAG, "get boolean error: not Boolean");
                        return 0;
                    }
                }
                else {
                    Log.e(TAG, "get activity error: not Activity");
                    return 0;
                }
            }
            return activeNum;
        }
        catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
            return activeNum;
        }
    }
}
