/*
 * Supplies style type 2 to the same rows, using notepad-specific colours and radio-button
 * selector. Each value is read from resources on every call. Its divider colour is what the
 * adapter paints behind the selected row, and its icon colour tints the confirm check.
 */
package app.asr.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.pelrivex.R;

import app.voice.util.CommonUtils2;

public class NotepadItemStyle extends ItemStyle {
    private Context context;

    public NotepadItemStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getStyleType() {
        return 2;
    }

    @Override
    public int getSecondaryTextColor() {
        return CommonUtils2.getColor2(context, R.color.magic_text_highlight_notepad);
    }

    @Override
    public int getIconColor() {
        return CommonUtils2.getColor2(context, R.color.notepad_magic_functional);
    }

    @Override
    public int getCheckboxTint() {
        return CommonUtils2.getColor2(context, R.color.notepad_high_bright_color);
    }

    @Override
    public int getDividerColor() {
        return CommonUtils2.getColor2(context, R.color.magic_listcard_highlight_notepad);
    }

    @Override
    public Drawable getConfirmIcon() {
        return CommonUtils2.getDrawable2(context, R.drawable.hnradio_button_selector_magic);
    }
}
