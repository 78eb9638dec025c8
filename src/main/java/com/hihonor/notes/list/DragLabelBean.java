/*
 * Holds a package name and a set of integer types, and converts to and from JSON with Gson.
 * createFromGson and toJson log any exception and return null. createFromGson also returns null
 * for null or empty input, so callers must handle null either way.
 */
package com.hihonor.notes.list;

import android.text.TextUtils;

import com.google.gson.Gson;

import logging2.NotePadLog;

import java.util.Set;

public class DragLabelBean {
    private static final String TAG = "DragLabelBean";
    private String mPackageName;
    /**
     * May be null when Gson builds the object from JSON that lacks this key.
     */
    private Set<Integer> mTypeSet;

    /**
     * DragLabelBean
     *
     * @param packageName packageName
     * @param typeSet     typeSet
     */
    public DragLabelBean(String packageName, Set<Integer> typeSet) {
        this.mPackageName = packageName;
        this.mTypeSet = typeSet;
    }

    /**
     * 从JSON文本解析label
     *
     * @param labelStr JSON文本
     * @return 返回Label对象, 为空或解析失败时返回null
     */
    public static DragLabelBean createFromGson(CharSequence labelStr) {
        if (TextUtils.isEmpty(labelStr)) {
            return null;
        }
        try {
            // Gson maps the fields by name, so the JSON keys are mPackageName and mTypeSet.
            return new Gson().fromJson(labelStr.toString(), DragLabelBean.class);
        } catch (Exception err) {
            NotePadLog.info(TAG, "createFromGson: " + err.toString());
            return null;
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Set<Integer> getTypeSet() {
        return mTypeSet;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setTypeSet(Set<Integer> typeSet) {
        mTypeSet = typeSet;
    }

    public String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            NotePadLog.info(TAG, "toJson: " + e.toString());
            return null;
        }
    }

    @Override
    public String toString() {
        return "LabelBean{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mTypeSet=" + mTypeSet +
                '}';
    }
}
