/*
 * Wraps the private preferences file "global_collect_sp" behind a lazily created singleton with
 * null-guarded helpers. The SharedPreferences handle is static and is opened by the first
 * constructor call, so all instances share it. getInstance uses double-checked locking on the
 * volatile field, so concurrent first calls get the same instance. While the handle is null, reads
 * return the given default and writes do nothing.
 */
package com.hihonor.notes.globalcollect;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.notes.HnNotePadApplication;

/**
 * 全局收集使用的SharePreference
 */
public class GlobalCollectPrefs {
    private static SharedPreferences mPreferences;
    private static volatile GlobalCollectPrefs instance;

    public GlobalCollectPrefs() {
        if (mPreferences == null) {
            mPreferences = HnNotePadApplication.getAppContext().getSharedPreferences("global_collect_sp", Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取GlobalCollectPrefs实例对象
     *
     * @return GlobalCollectPrefs实例对象
     */
    public static GlobalCollectPrefs getInstance() {
        if (instance == null) {
            synchronized (GlobalCollectPrefs.class) {
                if (instance == null) {
                    instance = new GlobalCollectPrefs();
                }
            }
        }
        return instance;
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (mPreferences == null) {
            return defaultValue;
        }
        return mPreferences.getString(key, defaultValue);
    }

    public void putBoolean2(String key, boolean value) {
        if (mPreferences == null) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString2(String key, String value) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putString(key, value).apply();
    }
}
