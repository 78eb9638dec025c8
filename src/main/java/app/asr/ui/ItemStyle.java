/*
 * Abstract set of colors, a confirm icon and a numeric style type that the list adapters read to
 * tint their rows.
 */
package app.asr.ui;

import android.graphics.drawable.Drawable;

public abstract class ItemStyle {
    public abstract int getIconColor();
    public abstract int getCheckboxTint();
    public abstract int getDividerColor();
    public abstract int getSecondaryTextColor();
    public abstract Drawable getConfirmIcon();
    public abstract int getStyleType();
 }
