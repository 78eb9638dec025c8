/*
 * Wraps the private "offline_collect_sp" preferences file as a singleton with typed get and put
 * helpers. Each getter returns the caller's default (0 for getLong) when preferences are missing.
 * Each setter writes with apply, which updates memory at once and disk later.
 * GestureCollectionReceiver reads and resets its one-shot collection token here.
 */
package com.hihonor.notes.offlinecollect.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.notes.HnNotePadApplication;

public class OfflineCollectSp {

    private static final String OFFLINE_COLLECT_SP = "offline_collect_sp";

    /**
     * Static and opened once by the first constructor. Every instance reads and writes the same
     * file.
     */
    private static SharedPreferences preferences;

    private static volatile OfflineCollectSp instance;

    public OfflineCollectSp() {
        if (preferences == null) {
            preferences = HnNotePadApplication.getInstance().getSharedPreferences(OFFLINE_COLLECT_SP, Context.MODE_PRIVATE);
        }
    }

    public static OfflineCollectSp getInstance() {
        if (instance == null) {
            synchronized (NotePicSp.class) {
                if (instance == null) {
                    instance = new OfflineCollectSp();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        if (preferences == null) {
            return defValue;
        }
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (preferences == null) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    /**
     * GestureCollectionReceiver passes -1 as the default, so a missing token reads as -1.
     */
    public int getInt(String key, int defValue) {
        if (preferences == null) {
            return  defValue;
        }
        return preferences.getInt(key, defValue);
    }

    /**
     * There is no default parameter, so an absent key and a missing file both give 0.
     */
    public  long getLong(String key) {
        if (preferences == null) {
            return  0;
        }
        return preferences.getLong(key, 0);
    }

    public void putString(String key, String value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean b) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putBoolean(key, b).apply();
    }

    /**
     * Because apply is used, a value read right after this call in the same process already sees
     * the new value.
     */
    public void putInt(String key, int value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }
}
