/*
 * Wraps a list popup around an HnMeetPopAdapter. setDataAdapter builds the adapter, attaches it,
 * and sets the content width from the widest measured row clamped to the column system's bounds,
 * with wrap-content height. setItemChangeEnabled and setSelected only forward to that adapter and
 * do nothing before setDataAdapter. On show, the list is clipped to rounded corners and its own
 * divider is removed.
 */
package com.hihonor.pelrivex.aigc.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Class description：菜单控件封装类
 */

public class MeetListPopWindow extends HnListPopupWindow {
    private Context mContext;

    private HnMeetPopAdapter mMeetPopAdapter;

    public MeetListPopWindow(Context context) {
        // mContext is set by the chained constructor and again here, since width measuring,
        // clipping and the background all need it.
        this(context,null);
        mContext = context;
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.menu_layout_background));
    }

    public MeetListPopWindow(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public MeetListPopWindow(Context context, AttributeSet attributeSet, int defStyle) {
        this(context,attributeSet,defStyle,0);
    }

    /**Constructor*/
    public MeetListPopWindow(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        mContext = context;
    }

    /**
     * Measures every row unconstrained, keeps the widest, then clamps it. For example, rows 120,
     * 300 and 200 px wide with bounds of 160 to 280 give 280, while a menu with no rows gives the
     * minimum. Rows come from the mMeetPopAdapter field, and the only caller passes that same
     * object.
     */
    private int measureIndividualMenuWidth(HnMeetPopAdapter adapter, ViewGroup contentView) {
        HwColumnSystem column = new HwColumnSystem(mContext);
        column.setColumnType(10);

        int minWidth = column.getMinColumnWidth();
        int maxWidth = column.getMaxColumnWidth();
        int maxMeasuredWidth = 0;

        final int itemWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int itemHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View itemView = null;

        for (int i = 0; i < mMeetPopAdapter.getCount(); i++) {
            itemView = mMeetPopAdapter.getView(i, itemView, contentView);
            itemView.measure(itemWidth, itemHeight);
            int itemMeasureWidth = itemView.getMeasuredWidth();
            // The condition reduces to keeping the running maximum, never below 0.
            if (itemMeasureWidth >= maxMeasuredWidth || maxMeasuredWidth <= 0) {
                maxMeasuredWidth = Math.max(0, itemMeasureWidth);
            }
        }

        return Math.max(minWidth, Math.min(maxWidth, maxMeasuredWidth));
    }

    public void setDataAdapter(HnMeetPopAdapter.MeetDataAdapter dataAdapter) {
        if (dataAdapter == null) {
            return;
        }
        mMeetPopAdapter = new HnMeetPopAdapter(mContext, dataAdapter);
        setAdapter(mMeetPopAdapter);
        // mMeetPopAdapter must be assigned before this call, since the measuring reads that field.
        setContentWidth(measureIndividualMenuWidth(mMeetPopAdapter, null));
        setHeight(ListPopupWindow.WRAP_CONTENT);
    }

    public void setItemChangeEnabled(boolean isChangeEnabled) {
        if (mMeetPopAdapter != null) {
            mMeetPopAdapter.setItemChangeEnabled(isChangeEnabled);
        }
    }

    public void setSelected(int pos) {
        if (mMeetPopAdapter != null) {
            mMeetPopAdapter.setSelected(pos);
        }
    }

    @Override
    public void show() {
        super.show();
        // The list view exists only after super.show(), so the clip and divider are applied here
        // on every show.
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        updateListClip(listView);
        // Rows draw their own item_divider views, so the list divider is set to 0. postShow runs
        // only when that changed, so later shows skip it.
        if (listView.getDividerHeight() != 0) {
            getListView().setDividerHeight(0);
            postShow();
        }
    }

    /**
     * The outline reads the view's current size each time it is asked, so the rounded clip follows
     * later resizes of the list.
     */
    private void updateListClip(ListView listView) {
        listView.setClipToOutline(true);
        int cornerRadius = mContext.getResources().getDimensionPixelSize(
                R.dimen.magic_corner_radius_large);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        cornerRadius);
            }
        };
        listView.setOutlineProvider(viewOutlineProvider);
    }

    /**
     * Selects the row layout in HnMeetPopAdapter. BG_NO_ICON_FORMAT also turns on the special rows
     * 0 to 2, and BG_NO_ICON turns on the selected state of the background view.
     */
    public enum ItemStyle {
        NO_ICON,
        NO_BG_ICON,
        BG_ICON,
        BG_NO_ICON,
        BG_NO_ICON_FORMAT,
        NO_BG_ICON_CUSTOM,
        NORMAL
    }
}
