/*
 * Reaches a fold-screen manager class by reflection and reports its isFoldable and getDisplayMode
 * results. The class is loaded and instantiated once, when the single instance is built as this
 * class initializes. Each query then looks up the method by name and invokes it on that instance.
 * When the class or instance is missing, or a call fails with a caught exception, the queries
 * return false or 0 instead of throwing.
 */
package com.hihonor.baselib.util;

import logging2.NotePadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ValmeBexHelper.
 *
 */
public class ValmeBexHelper {
    private static final String TAG = "ReflectionInternal";

    /**
     * Null when the class could not be loaded. Both queries then return their fallback values.
     */
    private Class foldScreenManagerClass;

    private Object foldScreenManager;

    private static ValmeBexHelper INSTANCE = new ValmeBexHelper();

    /**
     * Needs an accessible no-argument constructor. On failure the error is only logged, and the
     * instance, or both fields, stay null.
     */
    private ValmeBexHelper() {
        try {
            foldScreenManagerClass =
                    Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            foldScreenManager = foldScreenManagerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            NotePadLog.warn(TAG, "HwFoldScreenManagerEx does not found!");
        }
    }

    /**
     * The instance already exists once the class is initialized, so this only returns it.
     */
    public static synchronized ValmeBexHelper getInstance() {
        return INSTANCE;
    }

    /**
     * isFoldable.
     *
     * @return true if fold screen
     */
    public boolean isFoldable() {
        try {
            if (foldScreenManagerClass == null || foldScreenManager == null) {
                return false;
            }
            // The method is looked up on every call; nothing is cached besides the class and the
            // instance.
            Method method = foldScreenManagerClass.getDeclaredMethod("isFoldable");
            Object result = method.invoke(foldScreenManager);
            if (result == null) {
                NotePadLog.warn(TAG, "isFoldable, getDeclaredMethod does not found!");
                return false;
            }
            // The result is cast to Boolean and unboxed.
            return (Boolean) result;
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "isFoldable has exception!");
            return false;
        }
    }

    /**
     * getDisplayMode.
     *
     * @return display mode
     */
    public int getDisplayMode() {
        try {
            if (foldScreenManagerClass == null || foldScreenManager == null) {
                return 0;
            }
            Method method = foldScreenManagerClass.getDeclaredMethod("getDisplayMode");
            Object result = method.invoke(foldScreenManager);
            // A null result falls back to 0, the same value returned on every failure, so callers
            // cannot tell a failure apart from a real display mode of 0.
            if (result == null) {
                NotePadLog.warn(TAG, "getDisplayMode, getDeclaredMethod does not found!");
                return 0;
            }
            return (Integer) result;
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | IllegalArgumentException e) {
            NotePadLog.error(TAG, "getDisplayMode has exception!");
            return 0;
        }
    }
}
