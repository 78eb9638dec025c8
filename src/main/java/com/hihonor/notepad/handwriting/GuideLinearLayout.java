/*
 * Tool bar layout for handwriting: once inflated it hides the tools the device cannot use, and
 * afterwards its owner enables, disables or tints the color_select view. Each constructor builds
 * the same seven-entry paletteColors array from the context, the last entry through a raw resource
 * number. HandWritingView.isHandwritingSupported decides whether ball, pencil, mark and lasso stay
 * visible, and HnEngineFactory.checkLassoAvailable then decides for lasso alone.
 * setPaintColorSelect only forwards to the private tinting helper, and setPaintToolMap stores the
 * caller's map reference without copying it.
 */
package com.hihonor.notepad.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notepad.handwriting.views.HandWritingView;

import java.util.HashMap;

public class GuideLinearLayout extends LinearLayout {
    private HashMap<String, Integer> paintToolMap;
    private static final int[] toolIds = {
            R.ResourceIds.ball,
            R.ResourceIds.pen,
            R.ResourceIds.pencil,
            R.ResourceIds.mark,
            R.ResourceIds.erase,
    };

    /**
     * Seven colors resolved once per instance; every constructor fills it, because the field is
     * final and must be assigned on each path.
     */
    private final int[] paletteColors;

    /**
     * Constructor.
     *
     * @param context context
     */
    public GuideLinearLayout(Context context) {
        super(context);

        paletteColors = new int[]{
                getContext().getColor(R.color.magic_color_8),
                getContext().getColor(R.color.magic_color_11),
                getContext().getColor(R.color.magic_color_4),
                getContext().getColor(R.color.magic_color_2),
                getContext().getColor(R.color.magic_color_1),
                getContext().getColor(R.color.magic_color_6),
                getContext().getColor(33882538),
        };

    }

    /**
     * Constructor.
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public GuideLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paletteColors = new int[]{
                getContext().getColor(R.color.magic_color_8),
                getContext().getColor(R.color.magic_color_11),
                getContext().getColor(R.color.magic_color_4),
                getContext().getColor(R.color.magic_color_2),
                getContext().getColor(R.color.magic_color_1),
                getContext().getColor(R.color.magic_color_6),
                getContext().getColor(33882538),
        };
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs   attrs
     */
    public GuideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        paletteColors = new int[]{
                getContext().getColor(R.color.magic_color_8),
                getContext().getColor(R.color.magic_color_11),
                getContext().getColor(R.color.magic_color_4),
                getContext().getColor(R.color.magic_color_2),
                getContext().getColor(R.color.magic_color_1),
                getContext().getColor(R.color.magic_color_6),
                getContext().getColor(33882538),
        };
    }

    /**
     * colorId is used as a color value, not a resource id, since it goes straight to setTint; the
     * method does nothing when the layout has no color_select child.
     */
    private void setColorSelectBackground(int colorId) {
        View colorSelect = findViewById(R.ResourceIds.color_select);
        if (colorSelect == null) {
            return;
        }

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that loaded btn_menu_color.
        Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
        drawable.setTint(colorId);
        colorSelect.setBackground(drawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //如果设备不支持handwriting，隐藏此部分的圆珠笔、铅笔、马克笔和套索
        if (!HandWritingView.isHandwritingSupported()) {
            // Pen and erase are not touched here, so they keep whatever visibility the layout gave
            // them.
            findViewById(R.ResourceIds.ball).setVisibility(GONE);
            findViewById(R.ResourceIds.pencil).setVisibility(GONE);
            findViewById(R.ResourceIds.mark).setVisibility(GONE);
            findViewById(R.ResourceIds.lasso).setVisibility(GONE);
        } else {
            // Lasso is the only tool that depends on the engine check; ball, pencil and mark stay
            // visible whenever handwriting is supported.
            if (!HnEngineFactory.checkLassoAvailable()) {
                findViewById(R.ResourceIds.lasso).setVisibility(GONE);
            } else {
                Log.i("GuideLinearLayout", "no gone");
            }
        }
    }

    /**
     * Requires a color_select child, since findViewById's result is used directly; a disabled
     * picker is drawn at 38% opacity and an enabled one fully opaque.
     */
    public void setColorEnable(boolean enable) {
        findViewById(R.ResourceIds.color_select).setEnabled(enable);
        if (enable) {
            findViewById(R.ResourceIds.color_select).setAlpha((float) 1);
        } else {
            findViewById(R.ResourceIds.color_select).setAlpha((float) 0.38);
        }
    }

    public void setPaintColorSelect(int colorId) {
        setColorSelectBackground(colorId);
    }

    public void setPaintToolMap(HashMap<String, Integer> map) {
        paintToolMap = map;
    }
}
