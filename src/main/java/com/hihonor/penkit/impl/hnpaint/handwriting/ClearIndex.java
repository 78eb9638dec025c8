/*
 * Keeps an ordered record of positions in a stroke action list where a clear happened, and uses it
 * to work out where redrawing should begin. addIndex records the current list size as a new clear
 * point. Before appending, it drops records past that size and removes an earlier point whose
 * following actions were all erasing. setUndoBeginIndex and setRedoBeginIndex move mDrawBeginIndex
 * to the nearest recorded point before a given position, and the clear-state flag decides whether
 * an equal point counts.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import java.util.ArrayList;

/**
 * The type Clear index.
 *
 */
public class ClearIndex {
    /**
     * Holds Integer list sizes. addIndex removes every entry above the new size before appending
     * it, so entries stay in non-decreasing order, and the early breaks in the begin-index setters
     * depend on that order.
     */
    private ArrayList mAllClearIndex = new ArrayList(); // 清除操作的栈
    private static final int ONE_FOR_GET_LAST_INDEX = 1; // 用于取栈中最后一个元素
    /**
     * 重绘Action开始值。
     */
    public int mDrawBeginIndex = 0;
    /**
     * 最后一次成功清除到的index
     */
    public int mLastClearIndex = 0;
    /**
     * 当前是否处于clear的状态
     */
    public boolean mIsClearState; // 是否处于清除状态

    /**
     * True only when a clear point exists, lies inside the list, and every action from it to the
     * end has mPaintOrErase false. Example: last point 4, list size 6, actions 4 and 5 both
     * erasing gives true; a last point of 6 or more gives false.
     */
    private boolean isNeedUpdate(ArrayList<StrokeAction> drawActionList) {
        // 1:判断上一个checkPoint和这个checkPoint之间的action是不是都是橡皮
        if (mAllClearIndex == null || drawActionList == null) {
            return false;
        }
        int lastSize = drawActionList.size();
        if (mAllClearIndex.size() > 0) {
            int indexCount = (int) mAllClearIndex.get(mAllClearIndex.size() - ONE_FOR_GET_LAST_INDEX);
            if (indexCount >= lastSize) {
                return false;
            }
            for (int i = indexCount; i < lastSize; i++) {
                if (drawActionList.get(i).mPaintOrErase) { // 一个新加的checkPoint中出现了笔迹
                    return false;             // 说明之前的橡皮没用
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 添加清除操作
     *
     * @param drawActionList drawActionList
     */
    public void addIndex(ArrayList<StrokeAction> drawActionList) {
        if (drawActionList == null) {
            return;
        }
        int drawActionSize = drawActionList.size();
        mDrawBeginIndex = drawActionSize;
        mLastClearIndex = drawActionSize;
        // Runs after mDrawBeginIndex is set to the list size, so it removes records beyond the
        // current list, such as ones left after undo shortened it; an empty action list clears all
        // records.
        resetClearIndex();
        if (isNeedUpdate(drawActionList)) { // 上一个checkPoint不为null且其后无笔迹
            // The previous point had only erasing after it, so the new point replaces it instead
            // of adding a second one.
            mAllClearIndex.remove(mAllClearIndex.size() - ONE_FOR_GET_LAST_INDEX);//删除前一个CheckPoint
        }

        mAllClearIndex.add(drawActionSize);
        mIsClearState = false;
    }

    /**
     * 获取当前是否处于清除状态
     *
     * @return clearState
     */
    public boolean getClearState() {
        return mIsClearState;
    }

    /**
     * 获取最后一次清除Action的index.
     *
     * @return 最后一次成功清除到的index
     */
    public int getLastClearIndex() {
        return mLastClearIndex;
    }

    /**
     * 校验是否为与已记录的清除Action的index.
     *
     * @param index index
     * @return true:是已记录的清除index false:不是已记录的清除index
     */
    public boolean isClearIndex(int index) {
        boolean isClear = false;
        if (mAllClearIndex.size() > 0) {
            int cIndexListSize = mAllClearIndex.size();
            for (int clearIndex = 0; clearIndex < cIndexListSize; clearIndex++) {
                if (index == (int) mAllClearIndex.get(clearIndex)) {
                    isClear = true;
                    break;
                }
            }
        }

        return isClear;
    }

    /**
     * 重置清除记录
     */
    public void resetClearIndex() {
        // A begin index of zero means no earlier clear point can be kept, so every record goes.
        if (mDrawBeginIndex == 0) {
            mAllClearIndex.clear();
        } else {
            int size = mAllClearIndex.size() - ONE_FOR_GET_LAST_INDEX;
            // Walks backwards so removing by position does not shift the entries still to be
            // visited; every recorded clear beyond the begin index is dropped.
            for (int i = size; i >= 0 && (int) mAllClearIndex.get(i) > mDrawBeginIndex; i--) {
                mAllClearIndex.remove(i);
            }
        }
    }

    /**
     * 设置状态为清除状态
     *
     * @param setClearState true:处于清除的状态  false:表示不处于清除状态
     */
    public void setClearState(boolean setClearState) {
        mIsClearState = setClearState;
    }

    /**
     * 设置redo Action集合开始值索引赋值给记录值
     *
     * @param redoBeginIndex redoBeginIndex
     */
    public void setRedoBeginIndex(int redoBeginIndex) {
        // Sets mDrawBeginIndex to the last recorded point below redoBeginIndex, or at or below it
        // in clear state. It uses 0 when the first point already fails, and the last point when
        // every point qualifies; with no records it leaves mDrawBeginIndex as is. Example: for
        // points [5, 12] and redoBeginIndex 12, the result is 5 out of clear state and 12 in clear
        // state.
        if (mAllClearIndex.size() > 0) {
            int cIndexListSize = mAllClearIndex.size();
            for (int clearIndex = 0; clearIndex < cIndexListSize; clearIndex++) {
                /**
                 判断清除状态，是否清除状态
                 */
                if (!mIsClearState) {
                    //判断是否大于清除索引值，不大于，则直接跳出执行下一步
                    if (redoBeginIndex <= (int) mAllClearIndex.get(clearIndex)) {
                        if (clearIndex == 0) {
                            mDrawBeginIndex = 0;
                        }
                        break;
                    } else {
                        mDrawBeginIndex = (int) mAllClearIndex.get(clearIndex);
                    }
                } else {
                    if (redoBeginIndex < (int) mAllClearIndex.get(clearIndex)) {
                        if (clearIndex == 0) {
                            mDrawBeginIndex = 0;
                        }
                        break;
                    } else {
                        mDrawBeginIndex = (int) mAllClearIndex.get(clearIndex);
                    }
                }
            }
        }
    }

    /**
     * 设置Undo Action集合开始值索引赋值给记录值
     *
     * @param undoBeginIndex undoBeginIndex
     */
    public void setUndoBeginIndex(int undoBeginIndex) {
        // Mirrors setRedoBeginIndex with the clear-state roles swapped, so here an equal point
        // counts only out of clear state. Example: for points [5, 12] and undoBeginIndex 12, clear
        // state gives 5 and otherwise 12.
        if (mAllClearIndex.size() > 0) {
            int cIndexListSize = mAllClearIndex.size();
            for (int clearIndex = 0; clearIndex < cIndexListSize; clearIndex++) {
                /**
                 判断清除状态，是否清除状态
                 */
                if (mIsClearState) {
                    //判断是否大于清除索引值，不大于，则直接跳出执行下一步
                    if (undoBeginIndex <= (int) mAllClearIndex.get(clearIndex)) {
                        if (clearIndex == 0) {
                            mDrawBeginIndex = 0;
                        }
                        break;
                    } else {
                        mDrawBeginIndex = (int) mAllClearIndex.get(clearIndex);
                    }
                } else {
                    if (undoBeginIndex < (int) mAllClearIndex.get(clearIndex)) {
                        if (clearIndex == 0) {
                            mDrawBeginIndex = 0;
                        }
                        break;
                    } else {
                        mDrawBeginIndex = (int) mAllClearIndex.get(clearIndex);
                    }
                }
            }
        }
    }
}
