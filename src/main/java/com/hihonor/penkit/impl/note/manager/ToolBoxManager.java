/*
 * Holds one ToolBoxParamsObservable per note id and forwards tool settings to it: paint, eraser
 * action and stroke, layer mode, and the start of drawing. The add*Observer methods create the
 * observable on first use, so adding an observer is what makes a note known here. Every getter or
 * setter for an unknown note does nothing or returns null. For a known note, setPaint ends by
 * resetting the layer to DEFAULT. setLayerMode may swap the paint, and it stops element editing
 * through ElementEditManager when the mode actually changes.
 */
package com.hihonor.penkit.impl.note.manager;

import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;
import com.hihonor.penkit.impl.note.observer.IElementParamsObserver;
import com.hihonor.penkit.impl.note.observer.IPaintParamsObserver;
import com.hihonor.penkit.impl.note.observer.IStartDrawObserver;
import com.hihonor.penkit.impl.note.observer.ToolBoxParamsObservable;
import com.hihonor.penkit.impl.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具传递的参数管理类
 */
public class ToolBoxManager {
    private static final String TAG = "ToolBoxManager";
    private final Map<String, ToolBoxParamsObservable> observableMap = new HashMap<>();

    private static final class Singleton {
        private static final ToolBoxManager INSTANCE = new ToolBoxManager();
    }

    private ToolBoxManager() {
    }

    public static ToolBoxManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 添加观察者
     *
     * @param noteId noteId
     */
    public void addElementObserver(String noteId, IElementParamsObserver ElementParamsObserver) {
        // Lazily creates the note's observable. Because addPaintObserver and addStartDrawObserver
        // use the same pattern, whichever observer is added first creates it.
        if (!observableMap.containsKey(noteId)) {
            ToolBoxParamsObservable toolBoxParamsObservable = new ToolBoxParamsObservable();
            observableMap.put(noteId, toolBoxParamsObservable);
        }
        observableMap.get(noteId).addElementParamsObserver(ElementParamsObserver);
    }

    /**
     * 添加观察者
     *
     * @param noteId noteId
     */
    public void addPaintObserver(String noteId, IPaintParamsObserver observer) {
        if (!observableMap.containsKey(noteId)) {
            ToolBoxParamsObservable toolBoxParamsObservable = new ToolBoxParamsObservable();
            observableMap.put(noteId, toolBoxParamsObservable);
        }
        observableMap.get(noteId).addPaintParamsObserver(observer);
    }

    /**
     * 添加观察者
     *
     * @param noteId noteId
     */
    public void addStartDrawObserver(String noteId, IStartDrawObserver observer) {
        if (!observableMap.containsKey(noteId)) {
            ToolBoxParamsObservable toolBoxParamsObservable = new ToolBoxParamsObservable();
            observableMap.put(noteId, toolBoxParamsObservable);
        }
        observableMap.get(noteId).addStartDrawObserver(observer);
    }

    /**
     * 解绑定
     *
     * @param noteId noteId
     */
    public void delElementObserver(String noteId, IElementParamsObserver ElementParamsObserver) {
        // Removing an observer never creates the observable. This method also leaves the entry in
        // the map even if it has no observers left; only delObserver drops it.
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).delElementParamsObserver(ElementParamsObserver);
    }

    /**
     * 解绑定
     *
     * @param noteId noteId
     */
    public void delObserver(String noteId) {
        // Calls delObserver on the observable before dropping it from the map, so a later add for
        // the same id starts with a fresh observable.
        if (observableMap.containsKey(noteId)) {
            observableMap.get(noteId).delObserver();
            observableMap.remove(noteId);
        }
    }

    /**
     * 解绑定
     *
     * @param noteId noteId
     */
    public void delPaintObserver(String noteId, IPaintParamsObserver observer) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).delPaintParamsObserver(observer);
    }

    /**
     * 解绑定
     *
     * @param noteId noteId
     */
    public void delStartDrawObserver(String noteId, IStartDrawObserver observer) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).delStartDrawObserver(observer);
    }

    /**
     * 返回当前的层模式
     *
     * @param noteId 笔记noteId
     * @return LayerMode
     */
    public LayerMode getLayerMode(String noteId) {
        if (!observableMap.containsKey(noteId)) {
            return null;
        }
        return observableMap.get(noteId).getLayerMode();
    }

    /**
     * 获取当前画笔
     *
     * @param noteId noteId
     * @return PaintParams
     */
    public PaintParams getPaint(String noteId) {
        if (!observableMap.containsKey(noteId)) {
            return null;
        }
        return observableMap.get(noteId).getPaint();
    }

    /**
     * toolIndex is passed through untouched; setLayerMode calls this with index 1.
     */
    public PaintParams getPaint(String noteId, int toolIndex) {
        if (!observableMap.containsKey(noteId)) {
            return null;
        }
        return observableMap.get(noteId).getPaint(toolIndex);
    }

    /**
     * 设置当前橡皮状态
     *
     * @param noteId 笔记noteId
     * @param action 橡皮
     */
    public void setEraseAction(String noteId, int action) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).setEraseAction(action);
    }

    /**
     * 设置橡皮粗细
     *
     * @param noteId      笔记noteId
     * @param eraseStroke 橡皮粗细
     */
    public void setEraseStroke(String noteId, float eraseStroke) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).setEraseStroke(eraseStroke);
    }

    /**
     * 设置当前所在的层模式
     *
     * @param noteId    笔记Id
     * @param layerMode 层模式
     */
    public void setLayerMode(String noteId, LayerMode layerMode) {
        ToolBoxParamsObservable toolBoxParamsObservable = observableMap.get(noteId);
        if (toolBoxParamsObservable == null) {
            Logger.i(TAG, "toolBoxParamsObservable is null.");
            return;
        }
        // The swap applies only when the current paint's pen action equals 4 and the target mode
        // is not DEFAULT.
        if (getPaint(noteId).getPenAction() == 4 && layerMode != LayerMode.DEFAULT) {
            //非默认层时，把笔设置成索引为1的画笔，如果有的话
            PaintParams paintParams = getPaint(noteId, 1);
            if (paintParams != null) {
                toolBoxParamsObservable.setPaint(paintParams);
            }
        }
        // The comparison reads the old mode still stored on the observable, which is why the new
        // mode is written only afterwards. stopEditing may block for up to 500 ms when this runs
        // off the main thread.
        if (toolBoxParamsObservable.getLayerMode() != layerMode) {
            //层模式变化时，结束当前编辑
            ElementEditManager.getInstance().stopEditing(noteId);
        }
        toolBoxParamsObservable.setLayerMode(layerMode);
    }

    /**
     * 设置画笔
     *
     * @param noteId      笔记noteId
     * @param paintParams 画笔参数
     */
    public void setPaint(String noteId, PaintParams paintParams) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        observableMap.get(noteId).setPaint(paintParams);
        // Example: in a non-DEFAULT layer, setPaint(id, p) stores p, then setLayerMode(id,
        // DEFAULT) skips the pen swap because the target is DEFAULT. It still sees the mode change
        // and stops the note's element editing. If the layer was already DEFAULT, nothing more
        // happens.
        setLayerMode(noteId, LayerMode.DEFAULT);
    }

    /**
     * 初始化落笔动作
     *
     * @param noteId noteId
     */
    public void startDraw(String noteId, int selectedTool) {
        if (!observableMap.containsKey(noteId)) {
            return;
        }
        // selectedTool is forwarded as is; notes without an observable are ignored.
        observableMap.get(noteId).startDraw(selectedTool);
    }
}
