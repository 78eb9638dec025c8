/*
 * Supplies style type 1 to the ASR list rows. Each colour and the radio-button selector drawable
 * are read from the context's resources on every call, not cached. The icon, checkbox and
 * secondary text all share the accent colour. The divider colour is the same control colour the
 * adapter paints behind highlighted rows.
 */
package app.asr.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.pelrivex.R;

import app.voice.util.CommonUtils2;

public class MagicItemStyle extends ItemStyle {
    private Context context;

    public MagicItemStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public int getSecondaryTextColor() {
        return CommonUtils2.getColor2(context, R.color.magic_accent);
    }

    @Override
    public int getIconColor() {
        return CommonUtils2.getColor2(context, R.color.magic_accent);
    }

    @Override
    public int getCheckboxTint() {
        return CommonUtils2.getColor2(context, R.color.magic_accent);
    }

    @Override
    public int getDividerColor() {
        return CommonUtils2.getColor2(context, R.color.magic_control_normal_2);
    }

    @Override
    public Drawable getConfirmIcon() {
        return CommonUtils2.getDrawable2(context, R.drawable.hwradiobutton_selector_magic);
    }
}
