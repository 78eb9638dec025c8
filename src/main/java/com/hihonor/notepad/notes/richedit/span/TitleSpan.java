/*
 * Adds a list-marker color that every span shares through the static sHnColor. Each constructor
 * reloads it from the app resources, replacing any value set by setColor, and falls back to yellow
 * when there is no context.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.content.Context;
import android.graphics.Color;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notepad.R;

public class TitleSpan extends TabSpan {

    static int sHnColor = Color.BLACK;

    public TitleSpan() {
        initColor();
    }

    public static void initColor() {
        Context context = RichTextUtils.getAppContext();
        if (context == null) {
            sHnColor = Color.YELLOW;
        } else {
            sHnColor = context.getResources().getColor(R.color.rich_number_color);
        }
    }

    public static void setColor(int color) {
        sHnColor = color;
    }

    public int getTitleColor() {
        return sHnColor;
    }
}
