/*
 * Wraps private-mode SharedPreferences files, chosen by name on each call, with typed read, write,
 * remove and clear helpers. Reads and writes dispatch on the runtime class of the default or
 * stored value. Integer, Boolean, String, Float and Long use the native accessors, and any other
 * object is stored as a JSON string through JsonUtils and decoded back into the default's class.
 * Every write goes through apply, so it is visible in memory at once and reaches disk
 * asynchronously.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences助手<br>
 */
public class SharedPreferencesUtils {
    public static final String COMMON_SP_NAMES = "grayReleaseTest";
    public static final String COMMON_TRACE_SP_NAMES = "traceMonitor";

    /**
     * 检查指定[SharedPreferences]对应的 [name]中是否包含该变量<br>
     *
     * @param name 文件名
     * @param key 变量名
     *
     * @return true/false
     */
    public static boolean checkContains(Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 清空指定[SharedPreferences]对应的 [name]中的数据<br>
     *
     * @param name 文件名
     */
    public static void clearData(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same effect as initData: every key in the named file is removed.
        editor.clear();
        editor.apply();
    }

    /**
     * 获取SP中数据<br>
     *
     * @param key 变量名
     * @param def 默认值
     *
     * @return 获取的数据
     */
    public static <T> T get(Context context, String spName, String key, T def) {
        // Unchecked cast: the value comes back as the default's runtime class, so T must match it;
        // for example, get(ctx, name, "count", 0) yields an Integer.
        return (T) getData(context, spName, key, def);
    }

    private static Object getData(Context context, String spName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The default must not be null, because its class picks the accessor; a null default
        // throws NullPointerException here.
        String simpleName = defValue.getClass().getSimpleName();
        // Both the simple name and instanceof must match, so a class from another package that is
        // also named Integer goes to the JSON branch.
        if ("Integer".equals(simpleName) && defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(simpleName) && defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if ("String".equals(simpleName) && defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if ("Float".equals(simpleName) && defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if ("Long".equals(simpleName) && defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }

        // For other types the default is serialized to JSON and used as the fallback string, so a
        // missing key yields the default after a round trip through JsonUtils.
        String json = sp.getString(key, JsonUtils.toJsonString(defValue));
        return JsonUtils.jsonToObject(json, defValue.getClass());
    }

    /**
     * 使[SharedPreferences]对应的 [name]恢复到初始状态<br>
     * 使用原有的 name 也可以重新存入变量
     *
     * @param name 文件名
     */
    public static void initData(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * 移除SP中数据<br>
     *
     * @param key 变量名
     */
    public static void removeData(Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 保存数据到指定名称的SP文件中
     *
     * @param key 变量名
     * @param value 保存的值
     */
    public static void saveData(Context context, String spName, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The old entry is removed and applied first, so a null value leaves the key absent. The
        // same editor is then reused for the put and applied a second time.
        editor.remove(key);
        editor.apply();
        if (value == null) {
            // 当value为空时，表示置空，使用上面的代码（remove key即可）
            return;
        }
        String simpleName = value.getClass().getSimpleName();
        if ("Integer".equals(simpleName) && value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(simpleName) && value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("String".equals(simpleName) && value instanceof String) {
            editor.putString(key, (String) value);
        } else if ("Float".equals(simpleName) && value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(simpleName) && value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A value of any class other than the five native types, such as a Double or a bean,
            // is written as its JSON string. getData reads it back when it is given a default of
            // that same class.
            editor.putString(key, JsonUtils.toJsonString(value));
        }
        editor.apply();
    }
}
