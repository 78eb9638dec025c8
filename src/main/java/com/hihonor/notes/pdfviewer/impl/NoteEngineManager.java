/*
 * Keeps the read-only note engine for the PDF viewer, keyed by a string, and hands it out through
 * openNoteEngine. That method either re-binds the cached engine for the key, or releases every
 * cached engine and builds a new one. The map is cleared before each new engine is stored, and
 * nothing else adds to it, so it holds at most one engine at a time. Each release and each open
 * also clears the AssociateCorrectExecutorManager executor for the same key. The current index and
 * the busy flag are plain state set by callers; NoteEngineManagerRegistry reads the busy flag
 * before it frees a manager.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;
import android.graphics.Point;

import app.search.SearchManagerImpl;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.NoteBuilder;
import com.hihonor.featurelayer.sharedfeature.note.core.ICallBackManager;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.writenote.PaperSize;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;

/**
 * @description NoteEngine 管理类
 */
public class NoteEngineManager {

    /**
     * Engines by key; only the build branch of openNoteEngine adds to it.
     */
    private final Map<String, IHnNoteEngine> engineMap = new HashMap<>();

    /**
     * Index passed to the latest openNoteEngine call, on both the reuse and the build path;
     * resetCurrentIndex sets it back to 0.
     */
    private int currentIndex = 0;

    private boolean busy;

    /**
     * 清空所有引擎实例
     */
    public void clearAllNoteEngines() {
        NotePadLog.info("NoteEngineManager", "to clearAllNoteEngine.");
        // Each entry's executor is cleared and its engine released before the map is emptied, so
        // getNoteEngine cannot hand out a released engine afterwards.
        engineMap.forEach(this::releaseEngineEntry);
        engineMap.clear();
    }

    /**
     * Looks the engine up by key instead of using the passed value; inside forEach both refer to
     * the same entry.
     */
    private void releaseEngineEntry(String engineKey, IHnNoteEngine engine) {
        AssociateCorrectExecutorManager.getInstance().clearExecutor(engineKey);
        engineMap.get(engineKey).release();
    }

    /**
     * 重置当前索引
     */
    public void resetCurrentIndex() {
        this.currentIndex = 0;
    }

    /**
     * 获取当前索引
     * @return 当前索引
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 获取NoteEngine
     *
     * @param engineKey 引擎 Key
     * @return IHnNoteEngine
     */
    public IHnNoteEngine getNoteEngine(String engineKey) {
        return engineMap.get(engineKey);
    }

    /**
     * 获取 busy 状态
     * @return 内部 busy 变量
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * 打开noteEngine
     *
     * @param context Context 上下文
     * @param noteId  String  NoteUuid
     * @param key     String  Key
     * @param index   int     索引
     * @return NoteEngine
     */
    public IHnNoteEngine openNoteEngine(Context context, String noteId,
            String key, NoteParams noteParams, PageDataManager pageDataManager,
            int index, ICallBackManager callBackManager, SearchManagerImpl searchManager,
            PictureCallbackAdapter pictureCallbackAdapter, ForeGroundPictureListenerImpl foreGroundPictureListenerImpl) {
        IHnNoteEngine noteEngine = getNoteEngine(key);
        currentIndex = index;
        // Reuse path: the existing engine gets the caller's new managers. Each optional listener
        // is set only if the platform reports that setter as supported. releaseEngine is then
        // called on the engine before it is returned.
        if (noteEngine != null) {
            noteEngine.setPageDataManager(pageDataManager);
            noteEngine.setCallBackManager(callBackManager);
            if (SearchManagerImpl.isSearchSupported()) {
                noteEngine.setSearchManager(searchManager);
            }
            if (PictureCallbackAdapter.isPictureCallbackSupported()) {
                noteEngine.setPictureCallbackListener(pictureCallbackAdapter);
            }
            if (ForeGroundPictureListenerImpl.isForeGroundPictureSupported()) {
                noteEngine.setForeGroundPictureListener(foreGroundPictureListenerImpl);
            }
            AssociateCorrectExecutorManager.getInstance().clearExecutor(key);
            noteEngine.releaseEngine();
        } else {
            NotePadLog.info("NoteEngineManager", "Need to build noteEngine.");
            // Build path: an engine stored under any other key is released and dropped first, so
            // switching keys never leaves two engines alive.
            engineMap.forEach(this::releaseEngineBeforeRebuild);
            engineMap.clear();
            // The max page size is the A4 height wide and twice the A4 height tall.
            NoteBuilder noteBuilder = new NoteBuilder(context).setNoteParams(noteParams)
                    .setPageDataManager(pageDataManager)
                    .setNodeMode(EnumNoteMode.READ_ONLY)
                    .setCallBackManager(callBackManager)
                    .setAttachManager(new AttachManagerImpl(context, noteId))
                    .setMaxPage(new Point(PaperSize.A4.getHeight(), PaperSize.A4.getHeight() * 2));
            if (SearchManagerImpl.isSearchSupported()) {
                noteBuilder.setSearchManager(searchManager);
            }
            if (PictureCallbackAdapter.isPictureCallbackSupported()) {
                noteBuilder.setPictureCallbackListener(pictureCallbackAdapter);
            }
            if (ForeGroundPictureListenerImpl.isForeGroundPictureSupported()) {
                noteBuilder.setForeGroundPictureListener(foreGroundPictureListenerImpl);
            }
            noteEngine = noteBuilder.build();
            // The page view is initialised and the position listener attached before the engine is
            // stored, so this path never stores an engine without them.
            noteEngine.initNotePageView().setPagePositionListener();
            engineMap.put(key, noteEngine);
            AssociateCorrectExecutorManager.getInstance().clearExecutor(key);
        }
        return noteEngine;
    }

    private void releaseEngineBeforeRebuild(String key, IHnNoteEngine engine) {
        AssociateCorrectExecutorManager.getInstance().clearExecutor(key);
        engineMap.get(key).release();
    }

    /**
     * 设置内部 busy 变量
     * @param busy busy 变量
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
