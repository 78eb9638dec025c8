/*
 * Gives callers one shared key-value store per preference file name, through getInstance and its
 * two aliases. The static instance is replaced by a new wrapper whenever a caller asks for a
 * different name, so alternating names build a new wrapper on each switch. Objects returned
 * earlier keep working on their own file. Every accessor reads the preferences into a local once.
 * A store that opened nothing turns writes into no-ops and reads into the caller's default.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;

import java.util.Map;

/**
 * Wraps one SharedPreferences file held by each instance. Every instance opens the file named by
 * the name it was created with.
 */
public class DfxStore {
    /**
     * volatile so that the unlocked first check in getInstance sees a fully built object published
     * by another thread.
     */
    private static volatile DfxStore instance;
    private SharedPreferences sharedPreferences;
    private String name;

    public DfxStore(Context context, String name) {
        // Nothing is opened when context is null or name is empty. The
        // instance then keeps a null name, and the next getInstance call replaces it.
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        // Opens the file through the context from CommonUtils2.getAppContext. MODE_PRIVATE limits
        // it to this app.
        sharedPreferences = CommonUtils2.getAppContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
        this.name = name;
    }

    private String getName() {
        return this.name;
    }

    public static DfxStore getInstance(Context context, String name) {
        // Names are compared with TextUtils.equals, which treats two nulls as equal. The second
        // check inside the lock stops two threads that both saw a mismatch from each building a
        // store.
        if (instance == null || !TextUtils.equals(instance.getName(), name)) {
            synchronized (DfxStore.class) {
                if (instance == null || !TextUtils.equals(instance.getName(), name)) {
                    instance = new DfxStore(context, name);
                }
            }
        }
        return instance;
    }

    public static DfxStore getPreferences(Context context, String name) {
        return getInstance(context, name);
    }

    public static DfxStore getStore(Context context, String name) {
        return getInstance(context, name);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return;
        }
        // apply writes to disk asynchronously, but a getter called right after already sees the
        // new value in memory.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return defValue;
        }
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return;
        }
        preferences.edit().remove(key).apply();
    }

    /**
     * Unlike the typed getters, returns null rather than a default when no file was opened.
     */
    public Map<String, ?> getAllEntries() {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null) {
            return null;
        }
        return preferences.getAll();
    }
}
