/*
 * Stores an element's box on the canvas (offset, size, rotation, canvas width) in dp, converting
 * to and from pixels at each getter and setter that takes a LengthType. PX conversions use the
 * display density of the held Context, which is transient, so Gson neither writes nor restores it
 * and setContext must run on a deserialized bean before any PX call. getPathOnCanvas and
 * getRectOnCanvas turn the stored values into drawing geometry, and equals and hashCode compare
 * the stored values.
 */
package com.hihonor.penkit.impl.note.element.bean;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PositionBean {
    @SerializedName("canvasWidth")
    private final int canvasWidth;

    private transient Context mContext;

    /**
     * 元素左上角在画布左上角x轴方向的偏移量
     */
    @SerializedName("transX")
    private float transX;

    /**
     * 元素左上角在画布左上角y轴方向的偏移量
     */
    @SerializedName("transY")
    private float transY;

    /**
     * 旋转角度
     */
    @SerializedName("rotate")
    private float rotate;

    /**
     * 元素框宽度
     */
    @SerializedName("width")
    private int width;

    /**
     * 元素框高度
     */
    @SerializedName("height")
    private int height;

    @SerializedName("data1")
    private String data1;

    @SerializedName("data2")
    private String data2;

    @SerializedName("data3")
    private String data3;

    /**
     * context must be non-null: screenWidth is taken as pixels and divided by density, e.g. 1080
     * px at density 3 gives 360 dp, and a null context throws.
     */
    public PositionBean(Context context, int screenWidth) {
        mContext = context;
        canvasWidth = Math.round(setValueToDp(screenWidth, LengthType.PX));
    }

    public PositionBean(PositionBean positionBean) {
        // The copy refers to the same Context as the source.
        mContext = positionBean.mContext;
        canvasWidth = positionBean.canvasWidth;
        transX = positionBean.transX;
        transY = positionBean.transY;
        rotate = positionBean.rotate;
        width = positionBean.width;
        height = positionBean.height;
        data1 = positionBean.data1;
        data2 = positionBean.data2;
        data3 = positionBean.data3;
    }

    /**
     * Converts a stored dp value to the requested unit: PX multiplies by density, so 100 dp at
     * density 2.75 gives 275 px; DP and null return the value unchanged, and PX with no Context
     * throws RuntimeException.
     */
    private float getValueByType(float value, LengthType lengthType) {
        if (lengthType == null) {
            return value;
        }
        switch (lengthType) {
            case PX:
                if (mContext != null) {
                    return value * mContext.getResources().getDisplayMetrics().density;
                }
                throw new RuntimeException("The context in position bean is null.");
            default:
                return value;
        }
    }

    /**
     * Inverse of getValueByType: PX divides by density, so 275 px at density 2.75 gives 100 dp; DP
     * and null pass through, and PX without a Context throws.
     */
    private float setValueToDp(float value, LengthType lengthType) {
        if (lengthType == null) {
            return value;
        }
        switch (lengthType) {
            case PX:
                if (mContext != null) {
                    return value / mContext.getResources().getDisplayMetrics().density;
                }
                throw new RuntimeException("The context in position bean is null.");
            default:
                return value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PositionBean m = (PositionBean) obj;
        // Translations compare after rounding, so values within a fraction of a dp count as equal.
        // hashCode hashes the rounded translations too, so such equal objects hash alike.
        return canvasWidth == m.canvasWidth
                && Math.round(m.transX) == Math.round(transX)
                && Math.round(m.transY) == Math.round(transY)
                && Float.compare(m.rotate, rotate) == 0
                && width == m.width
                && height == m.height
                && Objects.equals(data1, m.data1)
                && Objects.equals(data2, m.data2)
                && Objects.equals(data3, m.data3);
    }

    public int getCanvasWidth(LengthType lengthType) {
        // Rounds to the nearest whole unit after conversion, as getWidth and getHeight do.
        return Math.round(getValueByType(canvasWidth, lengthType));
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public int getHeight(LengthType lengthType) {
        return Math.round(getValueByType(height, lengthType));
    }

    /**
     * 逆向生成元素在画布上的路径
     *
     * @param lengthType lengthType
     * @return getPathOnCanvas
     */
    public Path getPathOnCanvas(LengthType lengthType) {
        Path path = new Path();
        float left = getValueByType(transX, lengthType);
        float top = getValueByType(transY, lengthType);
        float elementWidth = getValueByType(width, lengthType);
        float elementHeight = getValueByType(height, lengthType);
        // The rectangle is drawn at the origin, rotated about its own center and only then moved
        // to (left, top); translating first would move the pivot away from the box. For a 100 by
        // 50 box rotated 90 degrees, the pivot is (50, 25).
        path.moveTo(0, 0);
        path.lineTo(elementWidth, 0);
        path.lineTo(elementWidth, elementHeight);
        path.lineTo(0, elementHeight);
        path.close();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate, elementWidth / 2, elementHeight / 2);
        matrix.postTranslate(left, top);
        path.transform(matrix);
        return path;
    }

    /**
     * 逆向生成元素在画布上的未加旋转前的矩形框
     *
     * @param lengthType lengthType
     * @return getRectOnCanvas
     */
    public RectF getRectOnCanvas(LengthType lengthType) {
        RectF rect = new RectF();
        rect.left = getValueByType(transX, lengthType);
        rect.top = getValueByType(transY, lengthType);
        // Right and bottom convert the dp sums, giving the same result as converting each part;
        // rotate is ignored, so this is the box before rotation.
        rect.right = getValueByType(transX + width, lengthType);
        rect.bottom = getValueByType(transY + height, lengthType);
        return rect;
    }

    public float getRotate() {
        return rotate;
    }

    public float getTransX(LengthType lengthType) {
        // Returns the float unrounded, unlike the width and height getters.
        return getValueByType(transX, lengthType);
    }

    public float getTransY(LengthType lengthType) {
        return getValueByType(transY, lengthType);
    }

    public int getWidth(LengthType lengthType) {
        return Math.round(getValueByType(width, lengthType));
    }

    @Override
    public int hashCode() {
        return Objects.hash(canvasWidth, Math.round(transX), Math.round(transY), rotate, width, height, data1,
                data2, data3);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    /**
     * setHeight
     *
     * @param height height
     * @param lengthType 长度单位
     */
    public void setHeight(int height, LengthType lengthType) {
        // Stored as whole dp: 101 px at density 2 becomes 50.5 dp and is rounded to 51.
        this.height = Math.round(setValueToDp(height, lengthType));
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setTransX(float transX, LengthType lengthType) {
        // Offsets keep their fractional dp; equals and hashCode round them.
        this.transX = setValueToDp(transX, lengthType);
    }

    public void setTransY(float transY, LengthType lengthType) {
        this.transY = setValueToDp(transY, lengthType);
    }

    public void setWidth(int width, LengthType lengthType) {
        this.width = Math.round(setValueToDp(width, lengthType));
    }

    public void setWithRectAndRotate(RectF rect, float rotate, LengthType lengthType) {
        // the rect is converted from the unit given by lengthType
        this.transX = setValueToDp(rect.left, lengthType);
        this.transY = setValueToDp(rect.top, lengthType);
        // The cast truncates instead of rounding, so a 3 px width at density 2 gives 1.5 dp and is
        // stored as 1, where setWidth would store 2.
        this.width = (int) setValueToDp(rect.width(), lengthType);
        this.height = (int) setValueToDp(rect.height(), lengthType);
        this.rotate = rotate;
    }
}
