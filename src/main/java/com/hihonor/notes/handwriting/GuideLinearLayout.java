/*
 * Controls the paint tool row of the handwriting guide. Once the layout is inflated, it hides the
 * tools the stylus engine cannot use. Afterwards, callers can tint the colour selector with the
 * current paint colour and switch it on or off. The colour selector is looked up by id on each
 * call rather than kept in a field.
 */
package com.hihonor.notes.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.views.HandWritingView;

import java.util.HashMap;

/**
 * Paint tool bar of the handwriting guide.
 *
 */
public class GuideLinearLayout extends LinearLayout {

    private static final int[] toolIds = new int[] {
            R.id.ball,
            R.id.pen,
            R.id.pencil,
            R.id.mark,
            R.id.erase};
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in here.
     */
    private final int[] paintColors = new int[] {
            getContext().getColor(R.color.magic_color_8),
            getContext().getColor(R.color.magic_color_11),
            getContext().getColor(R.color.magic_color_4),
            getContext().getColor(R.color.magic_color_2),
            getContext().getColor(R.color.magic_color_1),
            getContext().getColor(R.color.magic_color_6),
            getContext().getColor(33882538) };
    private HashMap<String, Integer> paintToolMap;

    public GuideLinearLayout(Context context) {
        super(context);

    }

    private void setColorSelectBackground(int color) {
        View colorSelectView = findViewById(R.id.color_select);
        if (colorSelectView != null) {
            // mutate() gives this view its own drawable state, so tinting it does not change other
            // views that load the same drawable resource.
            Drawable colorDrawable = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
            colorDrawable.setTint(color);
            colorSelectView.setBackground(colorDrawable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without multi-pen support, the ball, pencil, marker and lasso tools are hidden together;
        // with it, the lasso alone is hidden when the engine reports it unavailable.
        if (!HandWritingView.isMultiPenSupported()) {
            findViewById(R.id.ball).setVisibility(GONE);
            findViewById(R.id.pencil).setVisibility(GONE);
            findViewById(R.id.mark).setVisibility(GONE);
            findViewById(R.id.lasso).setVisibility(GONE);
        } else if (!HnEngineFactory.checkLassoAvailable()) {
            findViewById(R.id.lasso).setVisibility(GONE);
        } else {
            Log.i("GuideLinearLayout", "no gone");
        }
    }

    public void setColorEnable(boolean enabled) {
        findViewById(R.id.color_select).setEnabled(enabled);
        if (enabled) {
            findViewById(R.id.color_select).setAlpha(1.0f);
        } else {
            // A disabled selector stays visible but is dimmed to 38% opacity.
            findViewById(R.id.color_select).setAlpha(0.38f);
        }
    }

    public void setPaintColorSelect(int color) {
        // Only the selector's background changes; the colour is not stored here.
        setColorSelectBackground(color);
    }

    public void setPaintToolMap(HashMap<String, Integer> paintToolMap) {
        this.paintToolMap = paintToolMap;
    }

    public GuideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
