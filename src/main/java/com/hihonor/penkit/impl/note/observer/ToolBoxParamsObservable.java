/*
 * Holds the toolbar state and notifies the ParamsObservable listeners when it changes. The state
 * is a map from an integer pen type to its PaintParams, the type currently in use, and a
 * LayerMode. The constructor seeds seven entries under keys 1, 3, 4, 21, 2, 0 and 5, with type 1
 * current. setPaint replaces a type's entry and broadcasts it, the erase setters switch to key 0
 * and mutate that entry, and a new paint listener immediately receives the current entry.
 */
package com.hihonor.penkit.impl.note.observer;

import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.penkit.impl.kitpaint.HnHandWritingCommon;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具栏数据可被观察者
 */
public class ToolBoxParamsObservable extends ParamsObservable {
    private LayerMode mLayerMode = LayerMode.DEFAULT;

    /**
     * Key into paintParamsMap for the active tool. It starts at 1, and the erase setters force it
     * to 0.
     */
    private int mCurrentPaint;

    private Map<Integer, PaintParams> paintParamsMap;

    public ToolBoxParamsObservable() {
        this.paintParamsMap = new HashMap<>();
        mCurrentPaint = 1;

        // Each map key below equals the second constructor argument of its PaintParams. Each
        // stroke is taken from index 2 of the matching stroke level table.
        PaintParams penParams = new PaintParams(1, 1,
            0, 0, HnHandWritingCommon.PEN_STROKE_LEVEL[2]);
        PaintParams pencilParams = new PaintParams(1, 3,
            0, 0, HnHandWritingCommon.PENCIL_STROKE_LEVEL[2]);
        PaintParams markerParams = new PaintParams(1, 4,
            0, 0, HnHandWritingCommon.MARK_PEN_STROKE_LEVEL[2]);
        PaintParams markParams = new PaintParams(1, 21,
            0, 0, HnHandWritingCommon.MARK_PEN_STROKE_LEVEL[2]);
        PaintParams ballpointParams = new PaintParams(1, 2,
            0, 0, HnHandWritingCommon.BALLPOINT_PEN_STROKE_LEVEL[2]);
        PaintParams eraserParams = new PaintParams(2, 0,
            0, 0, 0.0F);
        PaintParams shapeStrokeParams = new PaintParams(4,
            5, 0, 0, 0.0F);

        this.paintParamsMap.put(1, penParams);

        this.paintParamsMap.put(3, pencilParams);

        this.paintParamsMap.put(4, markerParams);

        this.paintParamsMap.put(21, markParams);

        this.paintParamsMap.put(2, ballpointParams);

        this.paintParamsMap.put(0, eraserParams);

        this.paintParamsMap.put(5, shapeStrokeParams);
    }

    @Override
    public void addPaintParamsObserver(IPaintParamsObserver observer) {
        super.addPaintParamsObserver(observer);
        // Pushes the current tool's parameters to the newcomer right away, so it does not have to
        // wait for the next change.
        observer.upDataPaintParams(this.paintParamsMap.get(mCurrentPaint));
    }

    public LayerMode getLayerMode() {
        return this.mLayerMode;
    }

    /**
     * 获取画笔参数
     * @param type int
     * @return PaintParams
     */
    public PaintParams getPaint(int type) {
        // Returns null for a type with no entry, for example 6.
        return this.paintParamsMap.get(Integer.valueOf(type));
    }

    /**
     * 设置擦除动作
     * @param action int
     */
    public void setEraseAction(int action) {
        // Every erase action targets key 0 and makes it the current tool, whatever was selected
        // before.
        mCurrentPaint = 0;
        PaintParams paramsBean = this.paintParamsMap.get(Integer.valueOf(mCurrentPaint));
        paramsBean.setPenAction(action);
        this.paintParamsMap.replace(mCurrentPaint, paramsBean);
        notifyPaintParamsObserver(paramsBean);
    }

    /**
     * 设置橡皮差的大小
     * @param stroke float
     */
    public void setEraseStroke(float stroke) {
        mCurrentPaint = 0;
        PaintParams paramsBean = this.paintParamsMap.get(Integer.valueOf(mCurrentPaint));
        paramsBean.setStroke(stroke);
        this.paintParamsMap.replace(mCurrentPaint, paramsBean);
        notifyPaintParamsObserver(paramsBean);
    }

    /**
     * 选择操作的细分模式
     * @param mode LayerMode
     */
    public void setLayerMode(LayerMode mode) {
        // Notifies only on an actual change, so setting the same mode twice notifies once.
        if (this.mLayerMode != mode) {
            this.mLayerMode = mode;
            notifyElementParamsObserver(mode);
        }
    }

    /**
     * 设置当前画笔参数
     * @param paintParams PaintParams
     */
    public void setPaint(PaintParams paintParams) {
        int penType = paintParams.getPenType();
        PaintParams preParams = this.paintParamsMap.get(Integer.valueOf(penType));
        // Notifies when switching to another type, or when the parameters differ by equals from
        // the stored ones. Re-sending parameters equal to the stored pen parameters while pen is
        // current does nothing.
        if (penType != mCurrentPaint || !paintParams.equals(preParams)) {
            mCurrentPaint = penType;
            // Map.replace only overwrites existing keys. A pen type outside the seeded seven is
            // not stored, yet it becomes current, so getPaint() then returns null. Listeners
            // receive the argument itself, not the stored instance.
            this.paintParamsMap.replace(penType, new PaintParams(paintParams));
            notifyPaintParamsObserver(paintParams);
        }
    }

    /**
     * 开始绘制
     * @param operation int
     */
    public void startDraw(int operation) {
        // Only forwards the operation to the start-draw listeners and changes no state.
        notifyStartDrawObserver(operation);
    }

    /**
     * 获取正在绘制的画笔
     * @return PaintParams
     */
    public PaintParams getPaint() {
        // Returns the entry for the active tool, which is null if setPaint made an unseeded type
        // current.
        return this.paintParamsMap.get(mCurrentPaint);
    }
}
