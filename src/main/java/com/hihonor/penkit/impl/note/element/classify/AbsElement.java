/*
 * Base type for elements drawn on a note canvas: each subclass renders itself through draw, while
 * the shared PositionBean supplies its geometry in pixels and the element carries an identifier
 * and a sort weight set by callers. The canvas path and rectangle accessors delegate straight to
 * that position, so changing the bean changes them too.
 */
package com.hihonor.penkit.impl.note.element.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;

public abstract class AbsElement {
    protected final PositionBean mPosition;

    private String mUuid;

    /**
     * Stays at -1 until setSortWeight is called.
     */
    private float mSortWeight = -1;

    public AbsElement(PositionBean position) {
        mPosition = position;
    }

    /**
     * draw
     *
     * @param context with Context
     * @param canvas with Canvas
     */
    public abstract void draw(Context context, Canvas canvas);

    public Path getPathOnCanvas() {
        return mPosition.getPathOnCanvas(LengthType.PX);
    }

    /**
     * getPosition
     *
     * @return with PositionBean
     */
    public PositionBean getPosition() {
        return mPosition;
    }

    public RectF getRectOnCanvas() {
        return mPosition.getRectOnCanvas(LengthType.PX);
    }

    public float getSortWeight() {
        return mSortWeight;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * setSortWeight
     *
     * @param sortWeight with float
     */
    public void setSortWeight(float sortWeight) {
        mSortWeight = sortWeight;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
