/*
 * Keeps, per note uuid, a set of page strings in the private SharedPreferences file named by
 * CHANGED_FILE. Each method first resolves a context through CommonUtils2.getAppContext and then
 * opens that file. mergePages unions new pages with the stored set. readPages and readAllChanged
 * read the data back, and clearPages drops a note's entry. Writes use commit, so they finish
 * before the method returns.
 */
package com.hihonor.notes.pdfviewer.pdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用于存放有改动的note的信息
 */
public class PageChangedUtils {
    private static final String CHANGED_FILE = "changed_page_sp";

    /**
     * 获取所有在当前的改动
     *
     * @param context context
     * @return 所有改动
     */
    public static Map<String, ?> readAllChanged(Context context) {
        Map<String, ?> result = new HashMap<>();
        // A null context yields an empty map that is not backed by the file, instead of throwing.
        if (context == null) {
            NotePadLog.error("PageChangedUtils", "PageChangedUtils : readChangedNote error");
            return result;
        }
        Context applicationContext = CommonUtils2.getAppContext(context);
        SharedPreferences sp = applicationContext.getSharedPreferences(CHANGED_FILE, Context.MODE_PRIVATE);
        // The map holds one entry per stored uuid, as written by mergePages; the empty map above
        // is used only on the error path.
        return sp.getAll();
    }

    /**
     * 获取指定note的改动页面
     *
     * @param context context
     * @param uuid uuid
     * @return 改动页面
     */
    public static Set<String> readPages(Context context, String uuid) {
        Set<String> result = new HashSet<>();
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("PageChangedUtils", "PageChangedUtils : readPages error");
            return result;
        }
        Context applicationContext = CommonUtils2.getAppContext(context);
        SharedPreferences sp = applicationContext.getSharedPreferences(CHANGED_FILE, Context.MODE_PRIVATE);
        // The fresh empty set is the default, so an unknown uuid gives an empty set rather than
        // null.
        return sp.getStringSet(uuid, result);
    }

    /**
     * 存放note的改动页面
     *
     * @param context context
     * @param uuid uuid
     * @param pages 页面
     */
    public static void mergePages(Context context, String uuid, Set<String> pages) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("PageChangedUtils", "PageChangedUtils : mergePages error");
            return;
        }
        Context applicationContext = CommonUtils2.getAppContext(context);
        SharedPreferences sp = applicationContext.getSharedPreferences(CHANGED_FILE, Context.MODE_PRIVATE);
        // Stored pages are added into the caller's set, which is changed in place and then written
        // back. For example, stored {1,2} plus pages {2,3} leaves {1,2,3} both in pages and in the
        // file.
        Set<String> oldSet = sp.getStringSet(uuid, new HashSet<String>());
        if (!oldSet.isEmpty()) {
            pages.addAll(oldSet);
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putStringSet(uuid, pages);
        // commit writes synchronously, so a readPages call that follows sees the merged set.
        edit.commit();
    }

    /**
     * 清除指定uuid的所有改动
     *
     * @param context context
     * @param uuid uuid
     */
    public static void clearPages(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("PageChangedUtils", "PageChangedUtils : clearPages error");
            return;
        }
        Context applicationContext = CommonUtils2.getAppContext(context);
        SharedPreferences sp = applicationContext.getSharedPreferences(CHANGED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Removing the key makes later readPages calls for this uuid return an empty set.
        edit.remove(uuid);
        edit.commit();
    }
}
