/* Stand-in for the device UI kit's HwColumnLinearLayout (outside code, not served): a LinearLayout whose width is held
 * to the width the column grid suggests for its column type (see HwColumnSystem). */
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class HwColumnLinearLayout extends LinearLayout {
    private final HwColumnSystem columnSystem;

    public HwColumnLinearLayout(Context context) {
        this(context, null);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columnSystem = new HwColumnSystem(context);
    }

    public void setColumnType(int columnType) {
        columnSystem.setColumnType(columnType);
        requestLayout();
    }

    public int getColumnType() {
        return columnSystem.getColumnType();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        columnSystem.updateConfigation(getContext());
        int suggest = columnSystem.getSuggestWidth();
        int available = View.MeasureSpec.getSize(widthMeasureSpec);
        if (suggest > 0 && available > suggest) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(suggest, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
