/*
 * Maps each note id to its ZoomLayout for zoom lookups and confines all access to the main thread:
 * each of the four methods throws a RuntimeException when called from another thread. The getters
 * also throw when no layout is registered for the id, instead of returning null, so a layout must
 * be registered before it is queried.
 */
package com.hihonor.penkit.impl.note.manager;

import android.os.Looper;

import com.hihonor.penkit.impl.note.zoom.ZoomLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 放大缩小管理器
 */
public class ZoomManager {

    private final Map<String, ZoomLayout> mZoomLayoutMap = new HashMap<>();

    private static final class Singleton {
        private static final ZoomManager INSTANCE = new ZoomManager();
    }

    private ZoomManager() {
    }

    public static ZoomManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void registerZoomLayout(String noteId, ZoomLayout zoomLayout) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }
        // Registering again for the same id replaces the earlier layout without any notice.
        mZoomLayoutMap.put(noteId, zoomLayout);
    }

    public void unRegisterZoomLayout(String noteId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }
        mZoomLayoutMap.remove(noteId);
    }

    public ZoomLayout getZoomLayoutByNoteId(String noteId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }
        ZoomLayout zoomLayout = mZoomLayoutMap.get(noteId);
        if (zoomLayout == null) {
            throw new RuntimeException("ZoomLayout has not been registered by note:" + noteId);
        }
        return zoomLayout;
    }

    public float getZoomByNoteId(String noteId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }
        ZoomLayout zoomLayout = mZoomLayoutMap.get(noteId);
        if (zoomLayout == null) {
            throw new RuntimeException("ZoomLayout has not been registered by note:" + noteId);
        }
        // Returns the layout's current zoom directly. Nothing is cached here, so the value
        // reflects the layout at the time of the call.
        return zoomLayout.getCurrentZoom();
    }
}
