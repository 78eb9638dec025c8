/*
 * Hosts the handwriting tool palette and keeps each tool's color in step with its button.
 * applyPaintColor turns a tool type index into a view id through toolIds and saves the color with
 * DeviceUtils under a per-tool key. It also copies the color into the caller's paintToolMap when
 * one is set, then tints both the tool button and the color-select button. It can also shift the
 * tool's RelativeLayout parent upward. onFinishInflate hides tools based on pen and lasso support,
 * and setColorEnable dims the color-select button.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.android.notepad.handwriting.views.HandWritingMenu;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.handwriting.views.HandWritingView;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;

import java.util.HashMap;

public class GuideLinearLayout extends LinearLayout implements HandWritingMenu.HandWritingListener {
    /**
     * Map shared by reference with whoever calls setPaintToolMap; while it is null, color updates
     * only go to DeviceUtils.
     */
    private HashMap<String, Integer> paintToolMap;
    /**
     * The position in this array is the type argument of applyPaintColor: 0 ball, 1 pen, 2 pencil,
     * 3 mark, 4 erase.
     */
    private static final int[] toolIds = {
            R.id.ball,
            R.id.pen,
            R.id.pencil,
            R.id.mark,
            R.id.erase,
    };

    /**
     * EraseTarget and PaintTarget declare no methods; EraseLinearLayout implements EraseTarget.
     */
    public interface EraseTarget {
    }

    public interface PaintTarget {
    }

    private void tintColorSelect(int color) {
        View colorSelect = findViewById(R.id.color_select);
        if (colorSelect != null) {
            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other users of the same resource.
            Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
            drawable.setTint(color);
            colorSelect.setBackground(drawable);
        }
    }

    public void applyPaintColor(Context context, int type, int color, boolean isAnimation) {
        // A type outside 0..4 or a null context leaves everything unchanged.
        if (type < 0 || type >= toolIds.length || context == null) {
            return;
        }
        int id = toolIds[type];
        // The color-select button is tinted before the switch, so even type 4 (erase) retints it,
        // although erase then gets no drawable and the method returns at the null check below.
        tintColorSelect(color);
        Drawable drawable = null;
        switch (id) {
            case R.id.ball:
                DeviceUtils.putInt(context, "ball_color", color);
                if (paintToolMap != null) {
                    paintToolMap.put("ball_color", color);
                }
                drawable = context.getDrawable(R.drawable.ball_point_pen_color);
                break;
            case R.id.pen:
                DeviceUtils.putInt(context, "pen_color", color);
                if (paintToolMap != null) {
                    paintToolMap.put("pen_color", color);
                }
                drawable = context.getDrawable(R.drawable.pen_color);
                break;
            case R.id.mark:
                DeviceUtils.putInt(context, "marker_color", color);
                if (paintToolMap != null) {
                    paintToolMap.put("marker_color", color);
                }
                drawable = context.getDrawable(R.drawable.highlighter_color);
                break;
            case R.id.pencil:
                DeviceUtils.putInt(context, "pencil_color", color);
                if (paintToolMap != null) {
                    paintToolMap.put("pencil_color", color);
                }
                drawable = context.getDrawable(R.drawable.pencil_color);
                break;
            default:
                break;
        }
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        View toolView = findViewById(id);
        // If the tool view is not inside this layout, the color has still been saved but no
        // background is set.
        if (toolView == null || drawable == null) {
            return;
        }
        toolView.setBackground(drawable);
        if (isAnimation) {
            // Lift the selected tool by 16dp.
            float margin = -DeviceUtils.dipToPixel(getContext(), 16.0f);
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, margin, margin);
            animation.setDuration(0);
            animation.setFillAfter(true);
            ViewParent parent = toolView.getParent();
            if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).startAnimation(animation);
            }
        }
    }

    public GuideLinearLayout(Context context) {
        super(context);
    }

    public GuideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without advanced pen support, only the pen and eraser stay visible; the early return
        // skips the lasso check, since lasso is already hidden.
        if (!HandWritingView.isAdvancedPenSupported()) {
            findViewById(R.id.ball).setVisibility(View.GONE);
            findViewById(R.id.pencil).setVisibility(View.GONE);
            findViewById(R.id.mark).setVisibility(View.GONE);
            findViewById(R.id.lasso).setVisibility(View.GONE);
            return;
        }
        if (!HnEngineFactory.checkLassoAvailable()) {
            findViewById(R.id.lasso).setVisibility(View.GONE);
        } else {
            // Only logs; lasso stays visible.
            Log.i("GuideLinearLayout","no gone");
        }
    }

    public void setColorEnable(boolean enable) {
        findViewById(R.id.color_select).setEnabled(enable);
        if (enable) {
            findViewById(R.id.color_select).setAlpha(1.0f);
        } else {
            // A disabled color-select button is drawn at 38% opacity.
            findViewById(R.id.color_select).setAlpha(0.38f);
        }
    }
    public void setPaintColorSelect(int color) {
        tintColorSelect(color);
    }

    public void setPaintToolMap(HashMap<String, Integer> colorMap) {
        paintToolMap = colorMap;
    }

    /**
     * Seven swatch view ids, matched by index with menuColorValues.
     */
    private final int[] menuColorIds = {
            R.id.menu_color_1,
            R.id.menu_color_2,
            R.id.menu_color_3,
            R.id.menu_color_4,
            R.id.menu_color_5,
            R.id.menu_color_6,
            R.id.menu_color_7,
    };

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private final int[] menuColorValues = {
            getContext().getColor(R.color.magic_color_8),
            getContext().getColor(R.color.magic_color_11),
            getContext().getColor(R.color.magic_color_4),
            getContext().getColor(R.color.magic_color_2),
            getContext().getColor(R.color.magic_color_1),
            getContext().getColor(R.color.magic_color_6),
            getContext().getColor(33882538),
    };
}
