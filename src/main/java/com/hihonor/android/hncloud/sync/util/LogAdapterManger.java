/*
 * Fans each log call out to every adapter in one shared static list, in registration order. The
 * list starts with a LogcatAdapter, which drops verbose and debug messages and passes info,
 * warning and error messages to android.util.Log. registerAdapter and unregisterAdapter change the
 * list for all later calls.
 */
package com.hihonor.android.hncloud.sync.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LogAdapterManger {
    /**
     * Public and mutable: anything added here, directly or through registerAdapter, receives every
     * later message.
     */
    public static ArrayList<LogAdapter> mLogAdapters = new ArrayList<>();

    static {
        mLogAdapters.add(new LogcatAdapter());
    }

    public static void d(String tag, String string) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).d(tag, string);
        }
    }

    public static void i(String tag, String string) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).i(tag, string);
        }
    }

    public static void v(String tag, String string) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).v(tag, string);
        }
    }

    public static void e(String tag, String string) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).e(tag, string);
        }
    }

    public static void e(String tag, String string, Throwable throwable) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).e(tag, string, throwable);
        }
    }

    public static void w(String tag, String string) {
        Iterator it = mLogAdapters.iterator();
        while (it.hasNext()) {
            ((LogAdapter) it.next()).w(tag, string);
        }
    }

    /**
     * Registering the same adapter twice makes it receive each message twice; unregisterAdapter
     * removes only the first entry equal to its argument.
     */
    public static void registerAdapter(LogAdapter adapters) {
        mLogAdapters.add(adapters);
    }

    public static void unregisterAdapter(LogAdapter adapters) {
        mLogAdapters.remove(adapters);
    }

    /**
     * v and d have empty bodies, so verbose and debug output never reaches logcat through this
     * adapter.
     */
    public static final class LogcatAdapter implements LogAdapter {
        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void v(String tag, String string) {
        }

        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void d(String tag, String string) {
        }

        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void i(String tag, String string) {
            Log.i(tag, string);
        }

        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void w(String tag, String string) {
            Log.w(tag, string);
        }

        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void e(String tag, String string) {
            Log.e(tag, string);
        }

        /**
         * The throwable is appended through toString, so its class and message are logged but not
         * its stack trace.
         */
        @Override // com.hihonor.android.hncloud.sync.util.LogAdapter
        public final void e(String tag, String string, Throwable t) {
            if (t == null) {
                Log.e(tag, string);
                return;
            }
            Log.e(tag, string + ": " + t.toString());
        }
    }
}
