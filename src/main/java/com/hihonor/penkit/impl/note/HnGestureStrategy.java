/*
 * Static, stateless checks that decide, per touch event, whether gesture handling should be held
 * back for double-tap or scroll detection. They look at the note mode, the pointer count, the
 * note's current paint and layer mode from ToolBoxManager, and the first pointer's tool type. A
 * third check reports whether the note has an element being edited or a selected object being
 * touched, using ElementEditManager and HnPageSelectionManager.
 */
package com.hihonor.penkit.impl.note;

import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.HnPageSelectionManager;
import com.hihonor.penkit.impl.note.manager.ToolBoxManager;

/**
 * 手势预处理
 */
public class HnGestureStrategy {
    public HnGestureStrategy() {
    }

    /**
     * 预处理：手势事件是否进行延时处理
     *
     * @param noteMode  模式
     * @param event     手势
     * @return true-延时处理，防止定义ZoomLayout误判定双击；false-及时处理该事件
     */
    public static boolean needDetectDoubleTap(String noteId, EnumNoteMode noteMode, MotionEvent event) {
        // Read-only mode delays every event, whatever the tool or pointer count.
        if (noteMode == EnumNoteMode.READ_ONLY) {
            return true;
        }
        // 多指手势需延时处理
        if (event.getPointerCount() > 1) {
            return true;
        }
        // 特定画笔动作下延时处理
        PaintParams params = ToolBoxManager.getInstance().getPaint(noteId);
        // Pen action 4 also delays. A null paint skips this check and falls through to the layer
        // and tool test.
        if ((params != null) && (params.getPenAction() == 4)) {
            return true;
        }
        // 默认图层的笔编辑模式下，如果第一根触点不是手写笔则继续判断事件
        return ToolBoxManager.getInstance().getLayerMode(noteId) == LayerMode.DEFAULT
            && noteMode == EnumNoteMode.EDIT_BY_PEN
            && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS;
    }

    /**
     * 预处理：手势事件是否进行延时处理
     *
     * @param noteMode  模式
     * @param event     手势
     * @return true-不进行滑动，停止事件分发；false-及时处理该事件
     */
    public static boolean needDetectScroll(String noteId, EnumNoteMode noteMode, MotionEvent event) {
        // Same order as needDetectDoubleTap, except that a non-default layer returns true on its
        // own and the pen-action check is absent.
        if (noteMode == EnumNoteMode.READ_ONLY) {
            return true;
        }
        // 多指手势需延时处理
        if (event.getPointerCount() > 1) {
            return true;
        }
        // 当图层非默认图层时，手势不能添加到ZoomLayout缓存队列中，
        // 防止当前页被ZoomLayout判定为DOWN事件而误滚动
        if (ToolBoxManager.getInstance().getLayerMode(noteId) != LayerMode.DEFAULT) {
            return true;
        }
        // 笔编辑模式下，如果第一根触点不是手写笔则继续判断事件
        return noteMode == EnumNoteMode.EDIT_BY_PEN && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS;
    }

    /**
     * 判断是否存在正在编辑的元素或正在触摸的选中对象
     *
     * @param editingElementId 笔记标识
     * @return 是否有进行元素编辑
     */
    public static boolean hasEditingTarget(String editingElementId) {
        // Either manager reporting true is enough. Because of the short-circuit, the selection
        // manager is only asked when no editing element is found.
        return ElementEditManager.getInstance().hasEditingElement(editingElementId)
                || HnPageSelectionManager.getInstance().isTouchingSelectObject(editingElementId);
    }
}
