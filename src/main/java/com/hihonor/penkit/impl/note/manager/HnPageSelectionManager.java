/*
 * Records, per note, which SelectListener currently owns the selection, and separately whether a
 * selectable object is being touched. startSelecting replaces the previous owner without notifying
 * it. stopSelecting is where a different owner is told to finish, and clearSelecting drops the
 * entry without any callback.
 */
package com.hihonor.penkit.impl.note.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制可选择对象开始、结束选择行为
 *
 */
public class HnPageSelectionManager {
    private static final String TAG = "HnPageSelectionManager";

    private final Map<String, SelectListener> mSelectListenerMap = new HashMap<>();

    private final Map<String, Boolean> mTouchingMap = new HashMap<>();

    private static final class Singleton {
        private static final HnPageSelectionManager INSTANCE = new HnPageSelectionManager();
    }

    private HnPageSelectionManager() {
    }

    public static HnPageSelectionManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 清除当前选择: 每个注册进来的可选择对象，都需要保证，在不再需要时调用该接口
     *
     * @param noteId 当前选中的可选对象内部的noteId
     */
    public void clearSelecting(String noteId) {
        Log.d(TAG, "clearSelecting: " + noteId);
        mSelectListenerMap.remove(noteId);
    }

    /**
     * 判断是否存在被选中的对象
     *
     * @param noteId 判断是否为当前选中的可选对象内部
     * @return 是否存在被选中对象
     */
    public boolean hasSelectingObject(String noteId) {
        return mSelectListenerMap.get(noteId) != null;
    }

    /**
     * 是否正在触摸可选择对象
     *
     * @param noteId 笔记id
     * @return 未设置时返回false
     */
    public boolean isTouchingSelectObject(String noteId) {
        Boolean result = mTouchingMap.get(noteId);
        return result != null ? result : false;
    }

    /**
     * Entries in mTouchingMap are only ever put, never removed, in this class, so a value set for
     * a note stays until it is overwritten.
     */
    public void setTouchingSelectObject(String noteId, boolean touching)  {
        mTouchingMap.put(noteId, touching);
    }

    /**
     * 开始选择时的动作：所有可选择类对象都需要维护
     *
     * @param noteId 开始选择的可选对象内部的值
     * @param selectListener 用来执行清除自身选择状态的方法
     */
    public void startSelecting(String noteId, SelectListener selectListener) {
        Log.d(TAG, "startSelecting: " + noteId);
        mSelectListenerMap.put(noteId, selectListener);
    }

    /**
     * 结束选择时的动作
     *
     * @param noteId 结束选择的id
     * @param iDragListener 自己的selectListener
     */
    public void stopSelecting(String noteId, SelectListener iDragListener) {
        Log.d(TAG, "stopSelecting: " + noteId);
        SelectListener selectListener = mSelectListenerMap.get(noteId);
        if (selectListener == null) {
            return;
        }
        // Listeners are compared by reference. If the caller still owns the selection, nothing
        // happens and its entry stays. Otherwise the current owner gets onSelectFinish and is
        // removed. Example: view X is selected and view Y calls stopSelecting(id, Y);
        // X.onSelectFinish() runs and the map entry for id is gone.
        if (selectListener != iDragListener) {
            selectListener.onSelectFinish();
            mSelectListenerMap.remove(noteId);
        }

    }

    /**
     * 可选择类对象接口：
     * 业务方适当实现可选择对象的内部动作
     */
    public interface SelectListener {
        /**
         * 结束当前View选择的操作
         */
        void onSelectFinish();
    }
}
