/*
 * Placeholder element that keeps raw content and a numeric type but renders nothing, since its
 * draw is empty; EnumElement.INVALID is the only type that matches it.
 */
package com.hihonor.penkit.impl.note.element.classify;

import android.content.Context;
import android.graphics.Canvas;

import com.hihonor.penkit.impl.note.element.bean.PositionBean;

public class InvalidElement extends AbsElement {
    private String mContent;

    private int mType;

    public InvalidElement(PositionBean position) {
        super(position);
    }

    @Override
    public void draw(Context context, Canvas canvas) {

    }

    public String getContent() {
        return mContent;
    }

    public int getType() {
        return mType;
    }

    /**
     * setContent
     *
     * @param content with String
     */
    public void setContent(String content) {
        mContent = content;
    }

    public void setType(int type) {
        mType = type;
    }
}
