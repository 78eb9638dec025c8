/*
 * Holds one handwriting selection: its position and its selected data bytes. Both fields stay null
 * until their setters run, and the getters return them without any check.
 */
package com.hihonor.penkit.impl.note.select;

import com.hihonor.penkit.impl.note.element.bean.PositionBean;

/**
 * Selected handwriting object.
 */

public class HandWritingDataBean
{

    /**
     * Selected position.
     */
    private PositionBean mPosition;
    /**
     * byte[] of selected.
     */
    private byte[] mSelectData;

    public PositionBean getPosition()
    {
        return mPosition;
    }

    public void setPosition(PositionBean position)
    {
        this.mPosition = position;
    }

    public byte[] getSelectData()
    {
        return mSelectData;
    }

    /**
     * The array reference is stored without copying, so later changes to it by the caller show up
     * here.
     */
    public void setSelectData(byte[] selectData)
    {
        this.mSelectData = selectData;
    }
}
