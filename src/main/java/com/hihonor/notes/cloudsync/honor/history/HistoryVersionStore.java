/*
 * Persists one JSON string of failed history sync entries in a private SharedPreferences file and
 * reads it back as a HistorySyncBean list. Each method gets its preferences through
 * CommonUtils2.getStorageContext on the application context, so save, load and clear all act on
 * the same file and key.
 */
package com.hihonor.notes.cloudsync.honor.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HistoryVersionStore {
    private static final String HISTORY_VERSION_NAME = "historyVersion";
    private static final String FAILEDLIST = "failedList";

    /**
     * save fail list to sharedPreferences
     * @param failedList failedList
     */
    public static void saveFailedList(String failedList) {
        Context context = HnNotePadApplication.getAppContext();
        Context safeContext = CommonUtils2.getStorageContext(context);
        SharedPreferences sharedPreferences = safeContext
                .getSharedPreferences(HISTORY_VERSION_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        Editor editor = sharedPreferences.edit();
        editor.putString(FAILEDLIST, failedList);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load straight after this sees the new value.
        editor.apply();
    }

    /**
     * get fail list from sharedPreferences
     * @return saved fail list
     */
    public static ArrayList<HistorySyncBean> loadFailedList() {
        Context context = HnNotePadApplication.getAppContext();
        Context safeContext = CommonUtils2.getStorageContext(context);
        SharedPreferences sharedPreferences = safeContext
                .getSharedPreferences(HISTORY_VERSION_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        // When nothing is stored, the empty default goes to the parser; what that yields is
        // decided by JsonUtils2.
        String jsonData = sharedPreferences.getString(FAILEDLIST, "");

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so parsing
        // can build HistorySyncBean objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<HistorySyncBean>>() {
        }.getType();
        return (ArrayList<HistorySyncBean>) JsonUtils2.fromJsonType(jsonData, type);
    }

    /**
     * clear failedList in sharedPreferences
     */
    public static void clearFailedList() {
        Context context = HnNotePadApplication.getAppContext();
        Context safeContext = CommonUtils2.getStorageContext(context);
        SharedPreferences sharedPreferences = safeContext
                .getSharedPreferences(HISTORY_VERSION_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        Editor editor = sharedPreferences.edit();
        editor.remove(FAILEDLIST);
        editor.apply();
    }

}
