package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.handwriting.views.HandWritingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that holds the pages of a PDF note. The page adapter and the zoom list ask it whether
 * only the stylus may write (a finger then scrolls instead of drawing), switch it out of read mode
 * and have it redraw. As the pages' paint tool host it hands each tool change on to the
 * handwriting layouts of the pages it holds.
 */
public class PdfPageView extends FrameLayout implements PaintToolHost {
    private boolean onlyPenMode;
    private boolean readMode;

    public PdfPageView(Context context) {
        super(context);
    }

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the only-pen setting again: it holds while a stylus is connected and the stored
     * "onlyPen" value is 1 (no stored value counts as on where the device supports the mode).
     */
    public void updatePenState() {
        Context context = getContext();
        int onlyPen = CommonUtils2.getIntSetting(context, "onlyPen", -1);
        onlyPenMode = CommonUtils2.isStylusConnected(context)
                && (onlyPen == 1 || (onlyPen == -1 && CommonUtils2.isOnlyPenSupported(context)));
    }

    public boolean isOnlyPenMode() {
        return onlyPenMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        invalidate();
    }

    public boolean isReadMode() {
        return readMode;
    }

    /**
     * Redraws the pages after their content changed.
     */
    public void onInvalidate() {
        invalidate();
    }

    private List<HandWritingLayout> getPageLayouts() {
        List<HandWritingLayout> layouts = new ArrayList<>();
        collectPageLayouts(this, layouts);
        return layouts;
    }

    private static void collectPageLayouts(ViewGroup group, List<HandWritingLayout> layouts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof HandWritingLayout) {
                layouts.add((HandWritingLayout) child);
            } else if (child instanceof ViewGroup) {
                collectPageLayouts((ViewGroup) child, layouts);
            }
        }
    }

    @Override
    public void setPaint(int paint) {
        getPageLayouts().forEach(layout -> layout.setPaint(paint));
    }

    @Override
    public void applyPaint(int paint, boolean init) {
        getPageLayouts().forEach(layout -> layout.setPaintStroke(paint));
    }

    @Override
    public void setPaintColor(int pencolor) {
        getPageLayouts().forEach(layout -> layout.setPaintColor(pencolor));
    }

    @Override
    public int getPaintType() {
        List<HandWritingLayout> layouts = getPageLayouts();
        return layouts.isEmpty() ? 0 : layouts.get(0).getPaintType();
    }

    @Override
    public void finishLasso() {
        getPageLayouts().forEach(HandWritingLayout::finishLasso);
    }

    /**
     * Ends the lasso on every page but the one where a new selection was just made.
     */
    @Override
    public void finishOtherLasso(HandWritingLayout hl) {
        getPageLayouts().stream().filter(layout -> layout != hl).forEach(HandWritingLayout::finishLasso);
    }

    @Override
    public void showColorPicker(Handler handler, boolean init, int type) {
        List<HandWritingLayout> layouts = getPageLayouts();
        if (!layouts.isEmpty()) {
            layouts.get(0).showColorPicker(handler, init, type);
        }
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        List<HandWritingLayout> layouts = getPageLayouts();
        return !layouts.isEmpty() && layouts.get(0).checkColorPickerAvailable(context);
    }

    @Override
    public boolean isEmpty() {
        return getPageLayouts().stream().allMatch(HandWritingLayout::isEmpty);
    }

    @Override
    public void clearAll() {
        getPageLayouts().forEach(HandWritingLayout::clearAll);
    }

    @Override
    public int getIntPreference(String key, int defaultColor) {
        return CommonUtils2.getIntSetting(getContext(), key, defaultColor);
    }
}
