/*
 * Reports whether a device cover is open by reaching the platform's android.cover.CoverManager
 * through reflection. A single shared instance is created lazily under LOCK. Its construction
 * loads and instantiates the class once, and each isCoverOpen call looks up and invokes the method
 * on that object.
 */
package com.example.android.notepad.reminder;

import android.content.Context;

import com.example.android.notepad.log.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CoverItemController {
    private static final String ADD_COVER_ITEM_METHOD_NAME = "addCoverItemView";

    private static final String COVER_MANAGER_CLASS_NAME = "android.cover.CoverManager";

    private static final Object LOCK = new Object();

    private static final String REMOVE_COVER_ITEM_METHOD_NAME = "removeCoverItemView";

    private static final String TAG = "CoverItemController";

    private static final String IS_COVER_OPEN_METHOD_NAME = "isCoverOpen";
    private static CoverItemController sController;
    private Class<?> mCoverManagerClass;
    private Object mCoverManagerObject;

    public static CoverItemController getInstance(Context context) {
        synchronized (LOCK) {
            // Creating the instance under the lock means concurrent first callers all receive the
            // same controller.
            if (sController == null) {
                sController = new CoverItemController(context);
            }
            return sController;
        }
    }

    /**
     * The context is not stored; construction only logs and runs init.
     */
    private CoverItemController(Context context) {
        AppLogger.i(TAG, "CoverItemController initialized");
        init();
    }

    /**
     * If the class cannot be loaded, both fields stay null. If only instantiation fails,
     * mCoverManagerClass is set while mCoverManagerObject stays null.
     */
    private void init() {
        try {
            mCoverManagerClass = Class.forName("android.cover.CoverManager");
            mCoverManagerObject = mCoverManagerClass.newInstance();
        } catch (ClassNotFoundException e) {
            AppLogger.e(TAG, "init : ClassNotFoundException ");
        } catch (InstantiationException e) {
            AppLogger.e(TAG, "init : InstantiationException ");
        } catch (IllegalAccessException e) {
            AppLogger.e(TAG, "init : IllegalAccessException ");
        }
    }

    /**
     * Any reflection failure reports the cover as open; if init could not load the class,
     * the cover is also reported as open.
     */
    public boolean isCoverOpen() {
        boolean open;
        if (this.mCoverManagerClass == null) {
            AppLogger.e(TAG, "isCoverOpen : cover manager class unavailable ");
            return true;
        }
        try {
            // The method is looked up by name with no parameters on every call, not cached.
            Method method = this.mCoverManagerClass.getMethod("isCoverOpen");
            Object result = method.invoke(this.mCoverManagerObject);
            // The returned Object is cast to Boolean and unboxed to produce the result.
            open = (Boolean) result;
            return open;
        } catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "isCoverOpen : NoSuchMethodException  ");
            return true;
        } catch (IllegalArgumentException e2) {
            AppLogger.e(TAG, "isCoverOpen : IllegalArgumentException ");
            return true;
        } catch (IllegalAccessException e3) {
            AppLogger.e(TAG, "isCoverOpen : IllegalAccessException  ");
            return true;
        } catch (InvocationTargetException e4) {
            AppLogger.e(TAG, "isCoverOpen : InvocationTargetException ");
            return true;
        }
    }
}
