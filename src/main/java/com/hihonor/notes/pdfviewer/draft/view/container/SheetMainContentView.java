/*
 * Each touch this view receives turns off touch handling on the sheet given to setBottomSheet, and
 * TouchEnableBottomSheet is a sheet type that turns it back on as each new event is dispatched.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

/**
 * 主内容区域，触摸时禁用BottomSheet的触摸拖拽
 */
public class SheetMainContentView extends View {
    private HwBottomSheet bottomSheet;

    public SheetMainContentView(final Context context) {
        super(context);
    }

    public SheetMainContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SheetMainContentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置BottomSheet
     *
     * @param sheet BottomSheet
     */
    public void setBottomSheet(HwBottomSheet sheet) {
        this.bottomSheet = sheet;
    }

    /**
     * Returns false, so the view never claims a gesture and gets no further events of it after the
     * down event; with no sheet set it does nothing.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (bottomSheet != null) {
            bottomSheet.setTouchEnabled(false);
        }
        return false;
    }
}
