package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.notepad.R;

/**
 * The magnifier of the top tool bar: a click opens the fragment's amplifier over the page (clearing the other
 * tools' selections first) or closes it again; the container deselects it when the amplifier is closed elsewhere.
 */
public class AmplifierTool extends BaseTopTool {
    public AmplifierTool(Context context) {
        this(context, null);
    }

    public AmplifierTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmplifierTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AmplifierTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getImageDrawable() {
        return R.drawable.ic_tool_bar_magnifier;
    }

    @Override
    public void onClick(BaseTopTool clickedTool) {
        if (isSelected()) {
            deselect();
            return;
        }
        if (this.topToolContainer != null) {
            this.topToolContainer.clearSelection();
        }
        if (this.pdfFragment != null) {
            this.pdfFragment.openAmplifier();
            setSelected(true);
        }
    }

    /**
     * Closes the amplifier if it is open and clears the selected state.
     */
    public void deselect() {
        if (this.pdfFragment != null) {
            this.pdfFragment.closeAmplifier();
        }
        setSelected(false);
    }

    @Override
    public void onClick(View view) {
        if (FastClickGuard.isFastClick()) {
            Log.e(TAG, "onClick AmplifierTool occur fast click.");
            return;
        }
        if (this.penBoxTool == null) {
            this.penBoxTool = PenHelper.getFloatPenBoxManager();
        }
        if (!(this.topToolContainer == null || !(view instanceof BaseTopTool))) {
            this.topToolContainer.toolClick((BaseTopTool) view);
        }
        if (!(this.topItemClickListener == null || !(view instanceof BaseTopTool))) {
            this.topItemClickListener.onClick((BaseTopTool) view);
        }
    }
}
