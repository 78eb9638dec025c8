package com.hihonor.penkit.impl.note.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Loads a page's handwriting strokes and element layer on a background HandlerThread and hands the
 * filled PageData to listeners on the main thread. waitingForLoadPageData registers a listener
 * and, for a page not already loading, startLoad posts loadPageFile to the load thread.
 * notifyWaiters then posts dispatchPageData to the main looper, which calls every remaining
 * listener and clears that page's entry. Because dispatch touches the plain HashMap mWaitingList
 * on the main thread, callers of waitingForLoadPageData and cancelWaiting need to be on the main
 * thread too. The engines come from setters, and a part whose engine is unset is not loaded.
 */
public class PageDataLoadHelper {
    private final HandlerThread mLoadThread;

    private final Handler mHandler;

    private final Handler mMainHandler;

    /**
     * Maps page id to its listeners. A key being present means a load for that page is in flight,
     * so repeated requests do not start a second load.
     */
    private final Map<String, Set<PageDataLoadListener>> mWaitingList = new HashMap<>();

    private EmptyPenEngine mPenEngine;

    private ElementEngine mElementEngine;

    private String mWorkSpace;

    private NotepadReporterManager mReporterManager;

    /**
     * The thread is started here and runs until releaseThreadResource quits it.
     */
    public PageDataLoadHelper(String workSpace) {
        mWorkSpace = workSpace;
        mLoadThread = new HandlerThread("data_loaded_thread");
        mLoadThread.start();
        mHandler = new Handler(mLoadThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main thread. The entry is removed after notifying, so the next request for the
     * page triggers a fresh load. Listeners removed by cancelWaiting are not called.
     */
    private void dispatchPageData(PageData pageData) {
        String pageId = pageData.getPageId();
        Set<PageDataLoadListener> loadList = mWaitingList.get(pageId);
        if (loadList != null) {
            for (PageDataLoadListener listener : loadList) {
                listener.onPageDataLoadFinish(pageData);
            }
        }
        mWaitingList.remove(pageId);
        if (mReporterManager != null) {
            mReporterManager.onPathInfoFinished();
        }
    }

    public void setReporterManager(NotepadReporterManager reporterManager) {
        mReporterManager = reporterManager;
    }

    private void loadAndNotifyWaiters(PageData pageData) {
        PageData data = loadPageFile(pageData);
        notifyWaiters(data);
    }

    /**
     * Returns null when no element engine is set or when load reports failure. The helper's
     * workspace is used as the load root.
     */
    private ElementLayerInfo loadElementFile(String elementPath) {
        if (mElementEngine == null) {
            return null;
        }
        if (mElementEngine.load(elementPath, mWorkSpace)) {
            return mElementEngine.getLayerInfo();
        } else {
            return null;
        }
    }

    /**
     * Load Element 和 rawPathFile
     *
     * @param pageData PageData
     * @return PageData
     */
    private PageData loadPageFile(PageData pageData) {
        // 1 从文件中获取 ent 和 element 信息 （创建 pathInfo 和 ElementLayerInfo ）
        String entPath = pageData.getEntPath();
        // Without a pen engine the PathInfo is left unset. A null stroke list throws on the load
        // thread, so dispatch never runs and the page's entry stays in mWaitingList.
        if (mPenEngine != null) {
            PathInfo pathInfo = new PathInfo();
            pathInfo.mUndoList.addAll(Objects.requireNonNull(mPenEngine.loadEntFile(entPath)));
            // The given PageData is filled in place and the same object is returned to the
            // waiters.
            pageData.setPathInfo(pathInfo);
        }
        ElementLayerInfo layerInfo = loadElementFile(pageData.getJsonPath());
        pageData.setElementLayerInfo(layerInfo);
        return pageData;
    }

    /**
     * Hops back to the main thread so that listeners and mWaitingList are touched only there.
     */
    private void notifyWaiters(PageData pageData) {
        mMainHandler.post(() -> {
            dispatchPageData(pageData);
        });
    }

    /**
     * File reading runs on the load thread, off the caller's thread.
     */
    private void startLoad(PageData pageData) {
        mHandler.post(() -> {
            loadAndNotifyWaiters(pageData);
        });
    }

    /**
     * 取消通知
     *
     * @param pageId   pageId
     * @param listener PageDataLoadListener
     */
    public void cancelWaiting(String pageId, PageDataLoadListener listener) {
        // Removing a listener leaves the (possibly empty) set in the map. The load still completes
        // and dispatch removes the entry.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        Set<PageDataLoadListener> list = mWaitingList.get(pageId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * 释放资源
     */
    public void releaseThreadResource() {
        // Pending posts on both handlers are dropped before the load thread quits. A load already
        // running can still post its result to the main handler afterward.
        Log.i("PageDataLoadHelper", "releaseThreadResource.");
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadThread != null) {
            mLoadThread.quitSafely();
        }
    }

    public void setElementEngine(ElementEngine elementEngine) {
        mElementEngine = elementEngine;
    }

    public void setPenEngine(EmptyPenEngine penEngine) {
        mPenEngine = penEngine;
    }

    /**
     * 请求页面数据, 如果该页面正在加载, 会留存listener; 否则开始加载. 数据加载完成后回调 onPageDataLoadFinish
     *
     * @param pageData page数据
     * @param listener PageDataLoadListener
     */
    public void waitingForLoadPageData(PageData pageData, PageDataLoadListener listener) {
        // An empty page id returns without loading or ever calling the listener.
        String pageId = pageData.getPageId();
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        Set<PageDataLoadListener> loadList = mWaitingList.get(pageId);
        // A repeat request joins the in-flight set. The HashSet keeps one copy of the same
        // listener, so it is called once.
        if (loadList != null) {
            loadList.add(listener);
        } else {
            Set<PageDataLoadListener> newList = new HashSet<>();
            newList.add(listener);
            mWaitingList.put(pageId, newList);
            startLoad(pageData);
        }
    }

    /**
     * PageDataLoadListener
     */
    public interface PageDataLoadListener {
        /**
         * 当页面数据加载完成时
         *
         * @param pageData Page实体数据
         */
        void onPageDataLoadFinish(PageData pageData);
    }
}
