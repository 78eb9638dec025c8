/*
 * Holds one process-wide Context behind a lazily created singleton. The nested holder class is
 * initialised once, thread-safely by the JVM, on the first getInstance call.
 */
package com.hihonor.searchservice.tools;

import android.content.Context;

/**
 * EnvUtil
 */
public class EnvUtil {
    private static final String TAG = "EnvUtil";

    /**
     * Volatile, so a context set on one thread is visible to readers on others.
     */
    private volatile Context context;

    private EnvUtil() {

    }

    private static class Singleton {
        private static final EnvUtil INSTANCE = new EnvUtil();
    }

    /**
     * getInstance
     *
     * @return EnvUtil instance
     */
    public static EnvUtil getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * getContext
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * set businessType
     *
     * @param businessType String
     */
    public void setBusinessType(String businessType) {
        // Renames the calling thread; nothing on this instance changes.
        Thread.currentThread().setName(businessType);
    }

    /**
     * setContext
     *
     * @param context Context
     */
    public void setContext(Context context) {
        // Only the first non-null context sticks and later calls are ignored, while a null
        // argument leaves the field unset.
        if (this.context == null) {
            this.context = context;
        }
    }
}
