/*
 * Toolbar button that toggles a ruler overlay on the PDF view. A click is filtered for fast
 * repeats and then forwarded to the tool container and the item click listener. Toggling either
 * removes the ruler or clears the other tools' selection and adds it, and always dismisses the
 * fragment's amplifier. The selected state follows the overlay and is only changed while a PDF
 * fragment is set.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;

public class RulerTool extends BaseTopTool {
    private View rulerView = null;

    public RulerTool(Context context) {
        this(context, null);
    }

    public RulerTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RulerTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getImageDrawable() {
        return R.drawable.icsvg_hnnotepad_ruler_local;
    }

    @Override
    public void onClick(BaseTopTool clickedTool) {
        // Selection stands for the ruler being shown, so a selected tool hides it.
        if (isSelected()) {
            setRulerShown(false);
        } else {
            if (this.topToolContainer != null) {
                // Other tools are deselected before showing the ruler so only this tool stays
                // selected.
                this.topToolContainer.clearSelection();
            }
            setRulerShown(true);
        }
        if (this.pdfFragment != null) {
            this.pdfFragment.dismissAmplifier();
        }
    }

    /**
     * Without a fragment nothing is reported, added or removed, and the selected state stays as it
     * was.
     */
    public void setRulerShown(boolean rulerShown) {
        if (this.pdfFragment != null) {
            if (rulerShown) {
                // Reports type 1 when showing and type 0 when hiding under the same event id.
                NotePadReporter.reportOnceEventWithIntValue(this.context, 842, "type", 1);
                this.pdfFragment.addCustomView();
                setSelected(true);
                return;
            }
            NotePadReporter.reportOnceEventWithIntValue(this.context, 842, "type", 0);
            this.pdfFragment.removeCustomView();
            setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the guard window are logged and ignored.
        if (FastClickGuard.isFastClick()) {
            Log.e(TAG, "onClick RulerTool occur fast click.");
            return;
        }
        if (this.penBoxTool == null) {
            // The pen box manager is fetched lazily on the first accepted click if none was
            // injected.
            this.penBoxTool = PenHelper.getFloatPenBoxManager();
        }
        // Only BaseTopTool views are forwarded, first to the container and then to the listener;
        // this override does not call the base onClick.
        if (!(this.topToolContainer == null || !(view instanceof BaseTopTool))) {
            this.topToolContainer.toolClick((BaseTopTool) view);
        }
        if (!(this.topItemClickListener == null || !(view instanceof BaseTopTool))) {
            this.topItemClickListener.onClick((BaseTopTool) view);
        }
    }
}
