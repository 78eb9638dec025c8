/*
 * Gson-mapped holder for one copied selection: element layer data, handwriting data, their
 * combined bounds and the touch path, each serialized under the key shown. isEmpty checks only the
 * two content parts, so a bean holding just a position or touch path still counts as empty.
 */
package com.hihonor.penkit.impl.note.select;

import com.google.gson.annotations.SerializedName;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;

/**
 * 选中复制的数据结构
 *
 */
public class HnSelectCopyDataBean {
    @SerializedName("elementLayer")
    private ElementLayerBean mElementLayerBean;

    @SerializedName("handWritingData")
    private HandWritingDataBean mHandWritingDataBean;

    /**
     * Combined bounds of both content parts, set by HnPageSelectAdapter; doPaste centres pasted
     * content on it.
     */
    @SerializedName("position")
    private PositionBean mPosition;

    @SerializedName("touchPath")
    private HnPath mTouchPath;

    public ElementLayerBean getElementLayerBean() {
        return mElementLayerBean;
    }

    public HandWritingDataBean getHandWritingDataBean() {
        return mHandWritingDataBean;
    }

    public PositionBean getPosition() {
        return mPosition;
    }

    public HnPath getTouchPath() {
        return mTouchPath;
    }

    /**
     * 是否为空
     *
     * @return true if empty
     */
    public boolean isEmpty() {
        return mElementLayerBean == null && mHandWritingDataBean == null;
    }

    public void setElementLayerBean(ElementLayerBean elementLayerBean) {
        mElementLayerBean = elementLayerBean;
    }

    public void setHandWritingDataBean(HandWritingDataBean handWritingDataBean) {
        mHandWritingDataBean = handWritingDataBean;
    }

    public void setPosition(PositionBean position) {
        mPosition = position;
    }

    public void setTouchPath(HnPath touchPath) {
        mTouchPath = touchPath;
    }

}
