package com.hihonor.notes.cloudsync.honor.history;

import android.text.TextUtils;

import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;

import java.util.HashMap;
import java.util.Map;

/**
 * note cache utils
 */
public class HistoryNoteCache {
    /**
     * A plain HashMap with no locking, so the singleton must only be used from one thread at a
     * time.
     */
    private Map<String, EntityNoteCloudBean> cache = new HashMap<>();

    private HistoryNoteCache() {
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static HistoryNoteCache getInstance() {
        return SingletonHolder.get();
    }

    /**
     * remove note
     *
     * @param uuid uuid
     */
    public void removeNote(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            cache.remove(uuid);
        }
    }

    /**
     * get note
     *
     * @param uuid uuid
     * @return note
     */
    public EntityNoteCloudBean getNote(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        return cache.get(uuid);
    }

    /**
     * put note
     *
     * @param uuid uuid
     * @param noteBean noteBean
     */
    public void putNote(String uuid, EntityNoteCloudBean noteBean) {
        if (!TextUtils.isEmpty(uuid) && noteBean != null) {
            cache.put(uuid, noteBean);
        }
    }

    /**
     * A holder class defers creation until getInstance first runs; the JVM's class-init locking
     * keeps it to one instance.
     */
    private static final class SingletonHolder {
        private static final HistoryNoteCache INSTANCE = new HistoryNoteCache();

        static HistoryNoteCache get() {
            return INSTANCE;
        }
    }
}
