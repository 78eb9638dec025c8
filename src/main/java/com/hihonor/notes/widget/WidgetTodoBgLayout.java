package com.hihonor.notes.widget;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * widget background layout.
 */
public class WidgetTodoBgLayout extends LinearLayout {
    /**
     * widget background layout init.
     *
     * @param context layout context
     */
    public WidgetTodoBgLayout(Context context) {
        super(context);
        initBackgroundTile();
    }

    private void initBackgroundTile() {
        // Only a bitmap background can be tiled; any other background type is left as it is.
        if (getBackground() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getBackground();
            // Tiling repeats the bitmap to fill the layout instead of stretching it.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    /**
     * widget background layout init.
     *
     * @param context layout context
     * @param attrs attrs
     */
    public WidgetTodoBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgroundTile();
    }

    /**
     * widget background layout init.
     *
     * @param context layout context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public WidgetTodoBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackgroundTile();
    }
}
