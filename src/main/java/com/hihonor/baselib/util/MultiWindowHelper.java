/*
 * Reads an activity's window mode through an ActivityManagerEx class found by reflection, so the
 * code still runs on devices where that class is absent. The eagerly created singleton loads the
 * class and makes one instance of it in its constructor. getActivityWindowMode looks up and
 * invokes the matching method on each call. It returns 0 whenever the class, method or call fails,
 * or when the result is not an Integer.
 */
package com.hihonor.baselib.util;

import android.app.Activity;

import com.hihonor.android.os.SystemPropertiesEx;

import logging2.NotePadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 多窗口反射工具类
 **/
public class MultiWindowHelper {

    /**
     * Read once at class load from a system property, and false when the property is unset.
     */
    public static final boolean multiWindowOptimization = SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);
    /**
     * Created during class initialisation, so getInstance only returns it and never builds a
     * second one.
     */
    private static MultiWindowHelper instance = new MultiWindowHelper();
    private String tag = "MultiWindowReflectionInternal";
    private Object activityManager;
    private Class activityManagerClass;

    /**
     * On any failure both fields stay null, and getActivityWindowMode then always returns 0.
     */
    private MultiWindowHelper() {
        try {
            activityManagerClass = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            activityManager = activityManagerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            NotePadLog.warn(tag, "ActivityManagerEx does not found!");
        }
    }

    public static synchronized MultiWindowHelper getInstance() {
        return instance;
    }

    /**
     * 获取activity的窗口模式
     *
     * @param activity 要查询的activity
     * @return 业务定义的窗口模式，获取失败时为0
     */
    public int getActivityWindowMode(Activity activity) {
        try {
            if (activityManagerClass != null && activityManager != null) {
                // getDeclaredMethod only finds a method declared on ActivityManagerEx itself,
                // taking exactly one Activity parameter. The lookup is repeated on every call.
                Method method = activityManagerClass.getDeclaredMethod("getActivityWindowMode", Activity.class);
                Object isInMultiWindowMode = method.invoke(activityManager, activity);
                // The instanceof check already rejects null. An Integer result is unboxed and
                // returned unchanged.
                if (isInMultiWindowMode != null && isInMultiWindowMode instanceof Integer) {
                    return (int) isInMultiWindowMode;
                }
            }
        } catch (NoSuchMethodException e) {
            NotePadLog.error(tag, "isMultiWindow has NoSuchMethodException");
        } catch (InvocationTargetException e) {
            NotePadLog.error(tag, "isMultiWindow has InvocationTargetException");
        } catch (IllegalAccessException e) {
            NotePadLog.error(tag, "isMultiWindow has IllegalAccessException");
        } catch (IllegalArgumentException e) {
            NotePadLog.error(tag, "isMultiWindow has IllegalArgumentException");
        }
        return 0;
    }
}
