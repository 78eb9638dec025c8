/*
 * Top-toolbar tool that switches the editor to text editing: it supplies the toolbar icon and, on
 * click, clears the pen box selection and sets the layer mode to EDIT_TEXT.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.notepad.R;

/**
 * Text Tool
 *
 */
public class TextTool extends BaseTopTool {
    /**
     * Construct Function
     *
     * param context Interface to global information about an application environment
     */
    public TextTool(Context context) {
        this(context, null);
    }

    public TextTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Get Image Drawable id
     *
     * return status id
     */
    @Override
    public @DrawableRes int getImageDrawable() {
        return R.drawable.ic_tool_bar_text;
    }

    /**
     * OnClick function
     */
    @Override
    public void onClick(BaseTopTool callback) {
        if (penBoxTool != null) {
            penBoxTool.selectPenAt(-1);
        }

        // Unlike ShapeTool, this sends no paint and shows no popup; only the layer mode changes.
        toolBoxEditor.setLayerMode(EnumEditMode.EDIT_TEXT);
    }
}
