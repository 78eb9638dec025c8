package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.hihonor.notes.handwriting.views.HandWritingLayout;

/**
 * Contract that paint-tool controls use to drive their host view. It covers choosing, applying and
 * colouring the paint, ending lasso selections, the colour picker, clearing content, and reading
 * integer preferences.
 */
public interface PaintToolHost {
    void setPaint(int paint);

    void applyPaint(int paint, boolean init);

    void setPaintColor(int pencolor);

    int getPaintType();

    void finishLasso();

    void finishOtherLasso(HandWritingLayout hl);

    View getRootView();

    void invalidate();

    void showColorPicker(Handler handler, boolean init, int type);

    boolean checkColorPickerAvailable(Context context);

    boolean isEmpty();

    void clearAll();

    /**
     * Does nothing by default, so implementers override it only when they need it.
     */
    default void onReady() {}

    int getIntPreference(String key, int defaultColor);
}
