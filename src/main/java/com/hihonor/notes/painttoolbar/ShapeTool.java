/*
 * Top-toolbar tool for drawing shapes. It builds one PaintParams from the last stored shape mode,
 * colors and stroke, and offers ten shape entries in a grid shown in a popup. Tapping an entry
 * does three things: it stores the chosen mode, resets the saved line and plane colors and stroke
 * to defaults, and pushes the paint to toolBoxEditor. Tapping the tool itself clears pen
 * selection, toggles the popup when selected and hands the same paint to the editor. The paint and
 * the adapter are created once in the constructor and reused by every later call, and
 * updatePaintParams copies incoming values into that shared paint.
 */
package com.hihonor.notes.painttoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shape tool
 *
 */
public class ShapeTool extends BaseTopTool {
    // logcat
    private static final String TAG =  ShapeTool.class.getSimpleName();

    // Shape item list
    private ArrayList<ShapeItem> shapeItems = new ArrayList<>();

    // Recycler View
    private HwRecyclerView recyclerView;

    // Recycler Adapter
    private ShapeAdapter adapter;

    // Paint Param
    private PaintParams paintParams;


    /**
     * Construct Function
     *
     * param  context Interface to global information about an application environment
     */
    public ShapeTool(Context context) {
        this(context, null);
    }

    public ShapeTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShapeTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // initData runs after the superclass constructor because it reads the inherited context
        // field. Each shorter constructor delegates here, so it runs once per instance.
        initData();
    }

    /**
     * Reads the stored mode (default 1) and maps it to a group with PenHelper.getShapeGroup. It
     * then loads border color, fill color and stroke progress from that group's keys. Group 1 uses
     * the line keys and keeps a transparent fill; group 2 uses the plane keys, including a stored
     * fill. Any other group is logged and returns early, leaving paintParams and adapter null and
     * the shape list empty.
     */
    private void initData() {
        int shapeMode = CommonUtils2.getIntSetting(context, "last_shape_mode", 1);
        int shapeType = PenHelper.getShapeGroup(shapeMode);

        int initBorderColor = context.getColor(R.color.custom_black);
        // The fill takes the same RGB as the border color with alpha 0, so the default fill is
        // fully transparent; for example, a border of 0xFF123456 gives 0x00123456.
        int initFillColor = Color.argb(0, Color.red(initBorderColor),
                Color.green(initBorderColor), Color.blue(initBorderColor));

        int strokeProgress;
        int initColor;
        if (shapeType == 1) {
            initColor = CommonUtils2.getIntSetting(context, "last_line_border_color",
                    context.getColor(R.color.custom_black));
            strokeProgress =
                    CommonUtils2.getIntSetting(context, "last_line_stroke_progress", 2);
        } else if (shapeType == 2) {
            int lastPlaneBorderColor =  context.getColor(R.color.custom_black);
            initColor = CommonUtils2.getIntSetting(context,
                    "last_plane_border_color", lastPlaneBorderColor);
            initFillColor = CommonUtils2.getIntSetting(context, "last_plane_fill_color", initFillColor);
            strokeProgress =
                    CommonUtils2.getIntSetting(context, "last_plane_stroke_progress", 2);
        } else {
            NotePadLog.error(TAG, "initData: shapeType is invalid, "  + shapeType);
            return;
        }

        // Stroke is stored as a progress value and converted with PenHelper.progressToStroke. The
        // fallback progress of 2 is the same value resetPaint writes back.
        paintParams = new PaintParams(
                7, 7, shapeMode,
                initColor, initFillColor, PenHelper.progressToStroke(strokeProgress));

        // Palette indices are derived from the loaded colors rather than read from settings, so
        // they follow whatever color was restored.
        paintParams.setColorIndex(PaletteColors.findNearestKey(initColor));
        paintParams.setFillColorIndex(PaletteColors.findNearestKey(initFillColor));

        // reset shape list
        shapeItems.clear();

        // line shapes
        ShapeItem shapeLine =
                new ShapeItem(1, 1, R.drawable.ic_tool_bar_shape_line);
        ShapeItem shapeLineArrow =
                new ShapeItem(1, 2, R.drawable.ic_tool_bar_shape_arrow);
        ShapeItem shapeDoubleArrow = new ShapeItem(1, 3,
                R.drawable.ic_tool_bar_shape_double_arrow);
        ShapeItem shapeFold =
                new ShapeItem(1, 4, R.drawable.ic_tool_bar_shape_fold);
        ShapeItem shapeParabola = new ShapeItem(1, 5,
                R.drawable.ic_tool_bar_shape_parabola);

        // plane shapes
        ShapeItem shapeCircle = new ShapeItem(2, 6,
                R.drawable.ic_tool_bar_shape_circle);
        ShapeItem shapeTriangle = new ShapeItem(2, 7,
                R.drawable.ic_tool_bar_shape_triangle);
        ShapeItem shapeRect =
                new ShapeItem(2, 8, R.drawable.ic_tool_bar_shape_rect);
        ShapeItem shapePentagon = new ShapeItem(2, 9,
                R.drawable.ic_tool_bar_shape_pentagon);
        ShapeItem shapeStar =
                new ShapeItem(2, 10, R.drawable.ic_tool_bar_shape_star);

        // This order is the adapter position order, and onItemClick indexes shapeItems by
        // position. Reordering the list changes which item a tap selects and which position is
        // reported.
        List<ShapeItem> data =
                Arrays.asList(shapeLine, shapeLineArrow, shapeDoubleArrow, shapeFold, shapeParabola, shapeCircle,
                        shapeTriangle, shapeRect, shapePentagon, shapeStar);

        shapeItems.addAll(data);

        // Construct ShapeAdapter
        adapter = new ShapeAdapter(context, shapeItems);
        // Set shape item click listener
        adapter.setItemClickListener(new ShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rejects positions outside 0..size-1, for example -1 or 10 with the ten items,
                // before indexing the list.
                if (position < 0 || position >= shapeItems.size()) {
                    NotePadLog.error(TAG, "onItemClick: position is inValid");
                    return;
                }
                ShapeItem item = shapeItems.get(position);

                int shapeMode = item.getShapeMode();
                // Saved so the next ShapeTool instance reads this mode in initData.
                CommonUtils2.putIntSetting(context, "last_shape_mode", shapeMode);
                adapter.notifyDataSetChanged();
                // Each shape change discards earlier color and stroke choices. resetPaint rewrites
                // the stored defaults and the paint fields but leaves the shape mode to the next
                // line.
                resetPaint();

                paintParams.setShapeMode(shapeMode);
                // The editor receives the paint only after both the reset and the new mode have
                // been applied.
                toolBoxEditor.setPaint(paintParams);
                // pdfFragment is optional; when it is set, it also receives the chosen mode.
                if (pdfFragment != null) {
                    pdfFragment.setShapeSize(shapeMode);
                }

                // Reports the list position, not the shape mode.
                NotePadReporter.reportShapeTypeTime(context, position);
            }
        });
    }

    /**
     * Reset stored shape colors and stroke to defaults and apply them to the paint
     */
    private void resetPaint() {
        // Writes defaults for both the line and plane groups whatever shape was chosen, so
        // switching between the two groups later also starts from defaults.
        CommonUtils2.putIntSetting(context, "last_line_border_color", context.getColor(R.color.custom_black));
        CommonUtils2.putIntSetting(context, "last_line_border_color_palette",
                context.getColor(R.color.custom_black));
        CommonUtils2.putIntSetting(context, "last_line_stroke_progress", 2);
        CommonUtils2.putIntSetting(context, "last_plane_stroke_progress", 2);

        int defaultColor = context.getColor(R.color.custom_black);
        CommonUtils2.putIntSetting(context, "last_plane_border_color", defaultColor);
        CommonUtils2.putIntSetting(context, "last_plane_border_color_palette", defaultColor);
        // The fill default is the default color with alpha 0, matching the transparent fill
        // initData builds. The *_palette keys instead store the opaque default color.
        int transparentColor = Color.argb(0, Color.red(defaultColor),
                Color.green(defaultColor), Color.blue(defaultColor));
        CommonUtils2.putIntSetting(context, "last_plane_fill_color", transparentColor);
        CommonUtils2.putIntSetting(context, "last_plane_fill_color_palette", defaultColor);

        // Pen action 8 is what the editor receives after a shape tap; onClick later overwrites it
        // with 7.
        paintParams.setPenAction(8);
        paintParams.setColor(defaultColor);
        paintParams.setColorIndex(PaletteColors.findNearestKey(defaultColor));
        paintParams.setFillColor(transparentColor);
        paintParams.setFillColorIndex(PaletteColors.findNearestKey(transparentColor));
        // The stroke reset uses the same default progress of 2 that initData falls back to.
        paintParams.setStroke(PenHelper.progressToStroke(2));
    }

    /**
     * Returns the shared paint instance, or null when initData stopped on an unknown shape group.
     */
    public PaintParams getPaintParam() {
        return paintParams;
    }

    /**
     * Get Image Drawable id
     *
     * return status id
     */
    @Override
    public @DrawableRes int getImageDrawable() {
        return R.drawable.ic_tool_bar_shape;
    }

    /**
     * Get PopupWindow Layout
     *
     * return PopupWindow Layout ID
     */
    @Override
    public @LayoutRes int getPopupWindowLayout() {
        return R.layout.shape_popup_window_layout;
    }

    /**
     * Show Popup Window
     */
    @Override
    protected void showPopupWindow() {
        // determine whether PopupWindow is created
        if (popupWindow != null) {
            // A window that is already showing is dismissed and dropped, so a second click toggles
            // it off and the next show rebuilds it.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                // set as null
                popupWindow = null;
                return;
            }
        } else {
            // -1 marks a tool without a popup layout. This class returns its shape layout, so
            // creation proceeds unless a subclass overrides that method.
            if (getPopupWindowLayout() == -1) {
                Logger.i(TAG, "Haven't overwrite getPopupWindowLayout() .");
                return;
            }
            // Create a View object through the Popup layout and associate window
            View contentView = LayoutInflater.from(getContext()).inflate(getPopupWindowLayout(), null, false);

            // Create a popupWindow
            popupWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // onPopupViewCreated runs before the window is configured, and onPopupWindowCreated
            // runs after it, where the grid is attached.
            onPopupViewCreated(contentView);
            // Set Touch
            popupWindow.setOutsideTouchable(true);
            // Set animation.
            popupWindow.setAnimationStyle(R.style.popup_animation);
            // Set touch listener
            setPopTouchInterceptor(this);
            // response other functions
            onPopupWindowCreated(popupWindow, contentView);
            // Obtain the appropriate layout parameters
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }

        // Calculate the popup offsets
        popupX = calculatePopupX(popupWindow.getContentView());
        // Offsets are recomputed on every show, including when an existing hidden window is shown
        // again, using the content view measured once at creation.
        popupY = calculatePopupY(popupWindow.getContentView());
        // Blur is applied before showAsDropDown on each show.
        BlurUtils.blurHwPopupWindow(popupWindow);
        // show PopupWindow
        popupWindow.showAsDropDown(this, popupX, popupY);
    }

    @Override
    public void dismissPopupWindow() {
        // Clearing the reference makes the next showPopupWindow inflate a fresh layout and rerun
        // onPopupWindowCreated, which recomputes the column count.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Execute after popup window is created
     *
     * param window Popup Window
     * param view   Created View
     */
    @Override
    protected void onPopupWindowCreated(HwPopupWindow window, View view) {
        if (view != null) {
            // Three columns by default; five only when the context is an Activity whose decor view
            // is wider than 360 dp. Example: if dpToPx gives 1080 for 360 dp, a 1440 px decor view
            // gets 5 columns and a 1080 px one keeps 3. A decor view not yet laid out reports
            // width 0 and keeps 3.
            int spanNum = 3;
            if (context instanceof Activity) {
                View rootView = ((Activity) context).getWindow().getDecorView();
                int ratio = CommonUtils2.dpToPx(context, 360.0);
                spanNum = ratio < rootView.getWidth() ? 5 : 3;
            }
            // Obtain RecyclerView
            recyclerView = view.findViewById(R.id.shape_list);
            // Set GridLayoutManager with the span count
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanNum);
            recyclerView.setLayoutManager(layoutManager);
            // Set Adapter
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * OnClick function
     */
    @Override
    public void onClick(BaseTopTool callback) {
        // Reported on every click, before the selection check.
        NotePadReporter.reportShapePaintCount(context);

        if (penBoxTool != null) {
            penBoxTool.selectPenAt(-1);
        }

        // The popup opens only when isSelected reports true, but the layer mode and paint below
        // are applied on every click.
        if (isSelected()) {
            showPopupWindow();
        }

        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);
        // Pen action 7 overrides any action set by resetPaint before the paint reaches the editor.
        // This step needs the non-null paintParams that a completed initData leaves behind.
        paintParams.setPenAction(7);
        toolBoxEditor.setPaint(paintParams);
    }

    /**
     * Update paint params
     */
    public void updatePaintParams(PaintParams paintParams) {
        // Needs the paint built by initData; without it, the update is logged and dropped.
        if (this.paintParams == null) {
            NotePadLog.error(TAG, "updatePaintParams: mPaintParam is null");
            return;
        }

        // Fields are copied into the existing instance instead of replacing it, so callers holding
        // the object from getPaintParam see the new values. The pen action is not copied and keeps
        // its last value.
        this.paintParams.setShapeMode(paintParams.getShapeMode());
        this.paintParams.setColor(paintParams.getColor());
        this.paintParams.setColorIndex(paintParams.getColorIndex());
        this.paintParams.setStroke(paintParams.getStroke());
        this.paintParams.setFillColor(paintParams.getFillColor());
        this.paintParams.setFillColorIndex(paintParams.getFillColorIndex());

        if (adapter != null) {
            // Rebinds the grid after the shape mode may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
