package com.hihonor.uikit.hnlistpopupwindow.widget;

import android.graphics.drawable.Drawable;

/**
 * HnListPopupWindow Item Data
 */
public class ItemData {
    /**
     * Identifier chosen by the caller for the item; the list code does not check it for
     * uniqueness.
     */
    public int mId;

    public Drawable mImage;

    public String mTitle;

    /**
     * Constructor of HnListPopupWindow Item Data
     *
     * @param id ID
     * @param img image Drawable
     * @param title title
     */
    public ItemData(int id, Drawable img, String title) {
        mId = id;
        mImage = img;
        mTitle = title;
    }
}
