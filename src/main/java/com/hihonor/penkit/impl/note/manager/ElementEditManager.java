/*
 * Tracks, per note id, the one DragView being edited together with its page id, and tells that
 * note's ElementEditListener when editing starts or ends. registerEditingView and
 * unRegisterEditingView must run on the main thread. Registering a new view calls removeSelf on
 * the previous one before onEditStart fires. stopEditing can be called from any thread: off the
 * main thread it posts the work to the main Handler and blocks for up to 500 ms. The listener map
 * and the view map are independent, so a listener can be registered before or after a view.
 */
package com.hihonor.penkit.impl.note.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.penkit.impl.note.element.view.DragView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 用来管理正在编辑的元素
 */
public class ElementEditManager {
    private static final String TAG = "ElementEditManager";

    /**
     * Bound to the main looper so posted stop requests run on the UI thread, where the DragView is
     * handled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<String, DragViewBean> mEditingViewMap = new HashMap<>();

    private final Map<String, ElementEditListener> mElementEditListenerMap = new HashMap<>();

    private static final class Singleton {
        private static final ElementEditManager INSTANCE = new ElementEditManager();
    }

    class DragViewBean {
        private DragView dragView;
        private String pageId;

        public DragViewBean(String pageId, DragView dragView) {
            this.pageId = pageId;
            this.dragView = dragView;
        }

        public DragView getDragView() {
            return dragView;
        }

        public String getPageId() {
            return pageId;
        }
    }

    private ElementEditManager() {
    }

    /**
     * Runs inside the posted runnable. Counting down after the stop lets the caller blocked in
     * stopEditing return as soon as the view is handled, instead of waiting out the full timeout.
     */
    private void stopEditingAndCountDown(String noteId, CountDownLatch countDownLatch) {
        stopEditingInternal(noteId);
        countDownLatch.countDown();
    }

    public static ElementEditManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void registerEditListener(String noteId, ElementEditListener listener) {
        mElementEditListenerMap.put(noteId, listener);
    }

    public void unRegisterEditListener(String noteId) {
        mElementEditListenerMap.remove(noteId);
    }

    /**
     * Only calls removeSelf. This method itself leaves the mEditingViewMap entry in place, so it
     * does not clear hasEditingElement.
     */
    private void stopEditingInternal(String noteId) {
        DragViewBean dragViewBean = mEditingViewMap.get(noteId);
        if (dragViewBean == null) {
            Log.e(TAG, "stopEditingInternal:error dragViewBean is null");
            return;
        }
        DragView dragView = dragViewBean.getDragView();
        if (dragView != null) {
            dragView.removeSelf();
        }
    }

    public void stopEditing(String noteId) {
        // 停止处于编辑状态的element；非主线程时投递到主线程并最多等待500毫秒
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            stopEditingInternal(noteId);
        } else {
            try {
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                mHandler.post(() -> stopEditingAndCountDown(noteId, countDownLatch));
                // The boolean result of await is ignored. After 500 ms the caller returns even if
                // the posted stop has not run yet, and that runnable still runs later.
                countDownLatch.await(500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "stopEditing:InterruptedException");
                // Restores the interrupt flag that await cleared, so code further up the stack can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    public String getElementEditingPageId(String noteId) {
        DragViewBean dragViewBean = mEditingViewMap.get(noteId);
        if (dragViewBean == null) {
            Log.e(TAG, "getElementEditingPageId:error dragViewBean is null");
            return null;
        }
        Log.d(TAG, "getElementEditingPageId: dragViewBean.getPageId() = " + dragViewBean.getPageId());
        return dragViewBean.getPageId();
    }

    public boolean hasEditingElement(String noteId) {
        return mEditingViewMap.get(noteId) != null;
    }

    /**
     * Example: if note A is editing V1 and V2 is registered, V1.removeSelf() runs first. The map
     * then holds (pageId, V2), and onEditStart(V2) fires if A has a listener.
     */
    public void registerEditingView(String noteId, DragView dragView, String pageId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }

        DragViewBean dragViewBean = mEditingViewMap.get(noteId);
        if (dragViewBean != null) {
            DragView previousDragView = dragViewBean.getDragView();
            if (previousDragView != null) {
                previousDragView.removeSelf();
            }
        }
        mEditingViewMap.put(noteId, new DragViewBean(pageId, dragView));
        ElementEditListener elementEditListener = mElementEditListenerMap.get(noteId);
        if (elementEditListener != null) {
            elementEditListener.onEditStart(dragView);
        }
    }

    public void unRegisterEditingView(String noteId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be in the main thread !");
        }
        // The entry is removed whether or not a listener exists. onEditEnd fires only when an
        // entry existed and its view was non-null.
        DragViewBean dragViewBean = mEditingViewMap.remove(noteId);

        if (dragViewBean != null) {
            DragView dragView = dragViewBean.getDragView();
            if (dragView != null) {
                ElementEditListener elementEditListener = mElementEditListenerMap.get(noteId);
                if (elementEditListener != null) {
                    elementEditListener.onEditEnd();
                }
            }
        }
    }

    /**
     * 元素编辑监听接口
     */
    public interface ElementEditListener {
        void onEditStart(DragView view);

        void onEditEnd();
    }
}
