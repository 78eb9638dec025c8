/*
 * Reaches the platform class android.cover.CoverManager through reflection, to ask whether a
 * device cover is open. One process-wide instance is created lazily under LOCK. Its constructor
 * loads the class and instantiates it once. isCoverOpen then looks up and invokes the no-argument
 * isCoverOpen method on that object on each call. Reflection failures are logged and reported as
 * "open".
 */
package com.hihonor.notes.reminder;

import android.content.Context;

import selbetra.AppLogger;

import java.lang.reflect.InvocationTargetException;

public class CoverItemController {
    private static final String ADD_COVER_ITEM_METHOD_NAME = "addCoverItemView";
    private static final String COVER_MANAGER_CLASS_NAME = "android.cover.CoverManager";
    private static final String IS_COVER_OPEN_METHOD_NAME = "isCoverOpen";
    private static final Object LOCK = new Object();
    private static final String REMOVE_COVER_ITEM_METHOD_NAME = "removeCoverItemView";
    private static final String TAG = "CoverItemController";
    private static CoverItemController sController;
    private Class<?> mCoverManagerClass;
    private Object mCoverManagerObject;

    private CoverItemController(Context context) {
        AppLogger.debug(TAG, "CoverItemController initialized");
        init();
    }

    /**
     * Only the first call constructs the instance, so the reflective class lookup runs once per
     * process. Later contexts are ignored.
     */
    public static CoverItemController getInstance(Context context) {
        synchronized (LOCK) {
            if (sController == null) {
                sController = new CoverItemController(context);
            }
            return sController;
        }
    }

    private void init() {
        // On any failure the fields stay null; isCoverOpen then reports the cover as open.
        try {
            this.mCoverManagerClass = Class.forName(COVER_MANAGER_CLASS_NAME);
            // Needs an accessible no-argument constructor. The errors caught below leave one or
            // both fields null.
            this.mCoverManagerObject = this.mCoverManagerClass.newInstance();
        } catch (ClassNotFoundException e) {
            AppLogger.error(TAG, "init : ClassNotFoundException ");
        } catch (InstantiationException e) {
            AppLogger.error(TAG, "init : InstantiationException ");
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "init : IllegalAccessException ");
        }
    }

    public boolean isCoverOpen() {
        // Stays true on every failure path, so a missing or broken cover service never hides
        // content as if the cover were closed.
        boolean isOpen = true;
        if (this.mCoverManagerClass == null) {
            AppLogger.error(TAG, "isCoverOpen : cover manager class unavailable ");
            return isOpen;
        }
        try {
            // The method is resolved again on every call. The returned Boolean is unboxed into
            // isOpen, which keeps its default only if an exception is caught.
            isOpen = ((Boolean) this.mCoverManagerClass.getMethod(IS_COVER_OPEN_METHOD_NAME, new Class[0]).invoke(this.mCoverManagerObject, new Object[0])).booleanValue();
        } catch (NoSuchMethodException e) {
            AppLogger.error(TAG, "isCoverOpen : NoSuchMethodException  ");
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "isCoverOpen : IllegalArgumentException ");
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "isCoverOpen : IllegalAccessException  ");
        } catch (InvocationTargetException e) {
            AppLogger.error(TAG, "isCoverOpen : InvocationTargetException ");
        }
        return Boolean.valueOf(isOpen).booleanValue();
    }
}
