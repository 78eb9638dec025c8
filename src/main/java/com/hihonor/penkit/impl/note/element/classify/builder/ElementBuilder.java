/*
 * Creates a positioned element: setPosition and setSize record a pixel origin and size through
 * chainable setters, and builder turns them into a PositionBean for the stored canvas width,
 * scales it down when its longer side is too large, then instantiates the type fixed by the
 * constructor's EnumElement. Only EDIT_TEXT and IMAGE_VIEW produce elements; any other type yields
 * null.
 */
package com.hihonor.penkit.impl.note.element.classify.builder;

import android.content.Context;

import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;

/**
 * The builder of elements.
 */
public class ElementBuilder {

    public static final float BASE_TEXT_SIZE = 20F;
    private static final int MAX_SIDE_LENGTH = 2000;
    private final EnumElement mEnumElement;

    private final int mCanvasWidth;

    private Context mContext;

    private int mHeight;

    private int mWidth;

    private float mX;

    private float mY;

    public ElementBuilder(Context context, EnumElement enumElement, int canvasWidth) {
        mContext = context;
        mEnumElement = enumElement;
        mCanvasWidth = canvasWidth;
    }

    /**
     * Sides below 2000 px pass untouched; otherwise the longer side is set to 2000 and the other
     * is scaled by the aspect ratio and truncated. Example: 3000 x 1500 has ratio 2.0 and becomes
     * 2000 x 1000; 1000 x 4000 has ratio 0.25 and becomes 500 x 2000. Equal sides take the else
     * branch.
     */
    private void checkElementSize(PositionBean position) {
        int width = position.getWidth(LengthType.PX);
        int height = position.getHeight(LengthType.PX);
        if (Math.max(width, height) < MAX_SIDE_LENGTH) {
            return;
        }
        float ratio = width * 1F / height;
        if (width > height) {
            position.setWidth(MAX_SIDE_LENGTH, LengthType.PX);
            position.setHeight((int) (MAX_SIDE_LENGTH / ratio), LengthType.PX);
        } else {
            position.setWidth((int) (MAX_SIDE_LENGTH * ratio), LengthType.PX);
            position.setHeight(MAX_SIDE_LENGTH, LengthType.PX);
        }
    }

    private AbsElement createElement(PositionBean position) {
        switch (mEnumElement) {
            case EDIT_TEXT:
                EditTextElement editTextElement = new EditTextElement(position);
                // Text elements start at the 20 dip base size, which draw applies to the shared
                // text view.
                editTextElement.setBaseTextSize(BASE_TEXT_SIZE);
                return editTextElement;
            case IMAGE_VIEW:
                return new ImageElement(position);
            default:
                return null;
        }
    }

    /**
     * initPosition
     *
     * @return PositionBean
     */
    private PositionBean initPosition() {
        PositionBean bean = new PositionBean(mContext, mCanvasWidth);
        bean.setTransX(mX, LengthType.PX);
        bean.setTransY(mY, LengthType.PX);
        bean.setWidth(mWidth, LengthType.PX);
        bean.setHeight(mHeight, LengthType.PX);
        return bean;
    }

    /**
     * builder
     *
     * @return AbsElement
     */
    public AbsElement builder() {
        PositionBean position = initPosition();
        checkElementSize(position);
        return createElement(position);
    }

    public ElementBuilder setPosition(float x, float y) {
        mX = x;
        mY = y;

        return this;
    }

    public ElementBuilder setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        return this;
    }
}
