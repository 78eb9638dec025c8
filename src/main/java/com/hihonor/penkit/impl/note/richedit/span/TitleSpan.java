package com.hihonor.penkit.impl.note.richedit.span;

import android.content.Context;
import android.graphics.Color;

import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;

/**
 * rich text title span.
 * 
 */
public class TitleSpan extends TabSpan
{

    /**
     * The color is static, so initColor or setColor changes the title color of every TitleSpan at
     * once.
     */
    static int sHnColor = Color.BLACK;

    /**
     * init the span and the title color.
     */
    public TitleSpan()
    {
        // Every construction reloads the shared color from resources, which overwrites any earlier
        // setColor value.
        initColor();
    }

    /**
     * init color.
     */
    public static void initColor()
    {
        Context context = NotesUtils.getContext();
        if (null == context)
        {
            // With no context the color falls back to yellow instead of the resource color.
            sHnColor = Color.YELLOW;
        }
        else
        {
            sHnColor = context.getResources().getColor(R.color.more_center_color_primary);
        }
    }

    /**
     * set color.
     * @param color color
     */
    public static void setColor(int color)
    {
        sHnColor = color;
    }

    /**
     * get the tab title color.
     * 
     * @return color
     */
    public int getTitleColor()
    {
        return sHnColor;
    }
}
