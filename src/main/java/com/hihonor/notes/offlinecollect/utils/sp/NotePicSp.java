/*
 * Keeps a list of CollectTask records as one JSON string under a single key in the private
 * "note_pic" preferences file. Each save or delete reads the whole list, changes it in memory and
 * writes it back with commit, so the change is on disk when the call returns. Tasks are matched
 * only by unique id. Only offline-collect tasks with the DEFAULT fail reason are stored.
 */
package com.hihonor.notes.offlinecollect.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.collect.CardType;
import app.collect.CollectError;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.collect2.CollectTask;
import logging2.NotePadLog;

public class NotePicSp {
    private static final String TAG = "PicSPUtil";

    private static final String SP_NAME = "note_pic";

    private static final String CARDINFO_LIST = "taskbean_list";

    /**
     * Static, so every instance shares whichever preferences the first constructor opened.
     */
    private static SharedPreferences preferences;

    private static volatile NotePicSp instance;

    /**
     * The constructor is public, but extra instances reuse the already-opened static preferences.
     */
    public NotePicSp() {
        if (preferences == null) {
            preferences = HnNotePadApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public static NotePicSp getInstance() {
        if (instance == null) {
            synchronized (NotePicSp.class) {
                if (instance == null) {
                    instance = new NotePicSp();
                }
            }
        }
        return instance;
    }

    /**
     * A task with an empty id is never found. Saving such a task again therefore adds another
     * entry.
     */
    private boolean containsBean(List<CollectTask> beanList, CollectTask cardInfoBean) {
        if (beanList == null || beanList.size() == 0 || cardInfoBean == null) {
            return false;
        }
        String id = cardInfoBean.getUniqueId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        for (CollectTask bean : beanList) {
            if (id.equals(bean.getUniqueId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first stored task with the same id. Callers reach this only after containsBean,
     * so the list is non-null and non-empty.
     */
    private Optional<Object> findMatchingBean(List<CollectTask> beanList, CollectTask cardInfoBean) {
        String id = cardInfoBean.getUniqueId();
        if (TextUtils.isEmpty(id)) {
            return Optional.ofNullable(null);
        }
        for (CollectTask bean : beanList) {
            if (id.equals(bean.getUniqueId())) {
                return Optional.ofNullable(bean);
            }
        }
        return Optional.ofNullable(null);
    }

    /**
     * Clears the whole preferences file, not only the list key.
     */
    public void clearAll() {
        if (preferences == null) {
            return;
        }
        preferences.edit().clear().apply();
    }

    /**
     * With no stored string, this returns a new empty list. The TypeToken supplies the generic
     * List<CollectTask> type that Gson needs to rebuild the elements.
     */
    public List<CollectTask> getTaskBeanList() {
        if (preferences == null) {
            NotePadLog.warn(TAG, " get bean List, preference is null");
            return new ArrayList<>();
        }
        String beanList = preferences.getString(CARDINFO_LIST, null);
        Type type = new TypeToken<List<CollectTask>>() {}.getType();
        if (beanList != null) {
            return (List<CollectTask>)JsonUtils2.fromJsonType(beanList, type);
        }
        return new ArrayList<>();
    }

    /**
     * Removes the stored entry with the same id and deletes the file at the argument's path. If no
     * entry matches, the unchanged list is written back. An emptied list clears the file instead.
     */
    public void deleteTaskBean(CollectTask cardInfoBean) {
        if (preferences == null) {
            NotePadLog.warn(TAG, " delete bean, preference is null");
            return;
        }
        List<CollectTask> beanList = getTaskBeanList();
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        if (containsBean(beanList, cardInfoBean)) {
            Object matchingBean = findMatchingBean(beanList, cardInfoBean).orElse(null);
            if (matchingBean instanceof CollectTask) {
                CollectTask matchingTask = (CollectTask) matchingBean;
                // The path comes from the passed task, not from the stored copy.
                FileUtils2.deleteFileIfExists(cardInfoBean.getFilePath());
                beanList.remove(matchingTask);
            }
        }
        if (beanList.size() != 0) {
            String newList = JsonUtils2.toJson2(beanList);
            if (!TextUtils.isEmpty(newList)) {
                preferences.edit().putString(CARDINFO_LIST, newList).commit();
            }
        } else {
            clearAll();
        }
    }

    /**
     * Other task types, and tasks with any other fail reason, are ignored. A task whose id is
     * already stored leaves the entry unchanged, but the list is still rewritten.
     */
    public void saveTaskBean(CollectTask task) {
        if (preferences == null || task == null) {
            NotePadLog.warn(TAG, " save bean, preference is null");
            return;
        }
        if (task.getFailReason() == CollectError.DEFAULT && task.getCollectType() == CardType.OFFLINE_COLLECT) {
            List<CollectTask> beanList = getTaskBeanList();
            if (beanList == null) {
                beanList = new ArrayList<>();
            }
            if (!containsBean(beanList, task)) {
                beanList.add(task);
            }
            if (beanList.size() != 0) {
                String beanListStr = JsonUtils2.toJson2(beanList);
                if (!TextUtils.isEmpty(beanListStr)) {
                    preferences.edit().putString(CARDINFO_LIST, beanListStr).commit();
                }
            }
        }
    }
}
