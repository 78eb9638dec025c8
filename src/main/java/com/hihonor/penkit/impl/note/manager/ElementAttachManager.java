/*
 * Keeps one IAttachManager per note id in a process-wide singleton, so other code can look up a
 * note's attach callback by id. Registering replaces any earlier entry for the same id, and
 * lookups return null for an id that was unregistered or never registered.
 */
package com.hihonor.penkit.impl.note.manager;

import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.core.IAttachManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理各笔记对应的IAttachManager回调。
 */
public class ElementAttachManager {
    private static final String TAG = "IAttachManager";

    private final Map<String, IAttachManager> mAttachManagerMap = new HashMap<>();

    private static final class Singleton {
        private static final ElementAttachManager INSTANCE = new ElementAttachManager();
    }

    private ElementAttachManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when Singleton is first loaded, which happens on the first
     * getInstance call.
     */
    public static ElementAttachManager getInstance() {
        return Singleton.INSTANCE;
    }

    public IAttachManager getAttachManager(String noteId) {
        Log.d(TAG, "getAttachManager: mAttachManagerMap = " + mAttachManagerMap);
        return mAttachManagerMap.get(noteId);
    }

    public void registerEditListener(String noteId, IAttachManager attachManager) {
        Log.d(TAG, "registerEditListener ");
        mAttachManagerMap.put(noteId, attachManager);
    }

    public void unRegisterEditListener(String noteId) {
        Log.d(TAG, "unRegisterEditListener: ");
        mAttachManagerMap.remove(noteId);
    }
}
