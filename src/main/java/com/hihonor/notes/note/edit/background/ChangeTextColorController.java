/*
 * Maps a note background id to a colour resource through FeaturedThemesColorUtil and applies it to
 * a TextView's text, hint or compound drawables, to a Paint, or to the editor page through the JS
 * bridge. Each public method is static and returns quietly when its target is null. Text views
 * resolve the resource with their own context, and paints use the application context. No state is
 * kept, so the calls may come in any order.
 */
package com.hihonor.notes.note.edit.background;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.JsWebBridge;

/**
 * Gives texts, hints and paints of the editor the colours of the note's background theme: the
 * theme's three text tiers, its highlight colour, and its faded tones for hints and disabled text.
 */
public class ChangeTextColorController {
    /**
     * Only static helpers live here, so no instance is ever created.
     */
    private ChangeTextColorController() {
    }

    /**
     * Callers must pass a non-null view; every caller checks for null before calling this.
     */
    private static int resolve(TextView textView, int colorRes) {
        return textView.getContext().getColor(colorRes);
    }

    private static void setTextColor(TextView textView, int colorRes) {
        if (textView != null) {
            textView.setTextColor(resolve(textView, colorRes));
        }
    }

    public static void changeTextPrimaryColor(TextView textView, int backgroundId) {
        setTextColor(textView, FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(backgroundId));
    }

    /**
     * With tintDrawables the text's compound drawables take the same colour.
     */
    public static void changeTextPrimaryColor(TextView textView, int backgroundId, boolean tintDrawables) {
        // The plain overload sets the text colour and handles null itself, so only the tinting
        // step below needs its own check.
        changeTextPrimaryColor(textView, backgroundId);
        if (textView != null && tintDrawables) {
            // The same resource is resolved again rather than read back from the view, so the
            // drawables and the text get one identical colour.
            tintCompoundDrawables(textView, resolve(textView,
                FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(backgroundId)));
        }
    }

    /**
     * A selected text and its drawables take the theme's highlight colour, else the primary one.
     */
    public static void changeTextPrimaryColorSelected(TextView textView, int backgroundId, boolean isSelected) {
        if (textView == null) {
            return;
        }
        // For example, isSelected true makes both the text and its drawables the highlight colour,
        // while false gives the level-1 colour to both.
        int colorRes = isSelected ? FeaturedThemesColorUtil.getViewSelectedColor(backgroundId)
            : FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(backgroundId);
        setTextColor(textView, colorRes);
        tintCompoundDrawables(textView, resolve(textView, colorRes));
    }

    public static void changeTextSecondaryColor(TextView textView, int backgroundId) {
        setTextColor(textView, FeaturedThemesColorUtil.getFeaturedThemeColorLevel2(backgroundId));
    }

    public static void changeTextTertiaryColor(TextView textView, int backgroundId) {
        setTextColor(textView, FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(backgroundId));
    }

    public static void changeTextHighBlueColor(TextView textView, int backgroundId) {
        setTextColor(textView, FeaturedThemesColorUtil.getViewSelectedColor(backgroundId));
    }

    /**
     * Disabled text is the theme's tertiary tone.
     */
    public static void changeTextDisableColor(TextView textView, int backgroundId) {
        setTextColor(textView, FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(backgroundId));
    }

    public static void changeTextHintColor(TextView textView, int backgroundId) {
        if (textView != null) {
            textView.setHintTextColor(resolve(textView, FeaturedThemesColorUtil.getFeaturedThemeColorLevel3(backgroundId)));
        }
    }

    /**
     * The hint of a text that cannot be edited: the theme's faded 20% tone.
     */
    public static void changeTextHintDisableColor(TextView textView, int backgroundId) {
        if (textView != null) {
            textView.setHintTextColor(resolve(textView,
                FeaturedThemesColorUtil.getFeaturedThemeColorTransparency20(backgroundId)));
        }
    }

    public static void changeTextPrimaryPaintColor(Paint paint, int backgroundId) {
        if (paint != null) {
            // A Paint carries no context, so the application context resolves the resource.
            paint.setColor(HnNotePadApplication.getAppContext().getColor(
                FeaturedThemesColorUtil.getFeaturedThemeColorLevel1(backgroundId)));
        }
    }

    public static void changeTextHighLightPaintColor(Paint paint, int backgroundId) {
        if (paint != null) {
            paint.setColor(HnNotePadApplication.getAppContext().getColor(
                FeaturedThemesColorUtil.getViewSelectedColor(backgroundId)));
        }
    }

    /**
     * The page's default text colour follows the background.
     */
    public static void changeWebViewContentColor(JsWebBridge jsWebBridge, int backgroundId) {
        if (jsWebBridge != null) {
            // The resolved colour goes to the page together with the background id itself.
            jsWebBridge.setDefaultFontColor(ColorSelectController.getWebViewContentColor(backgroundId), backgroundId);
        }
    }

    private static void tintCompoundDrawables(TextView textView, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        // The relative drawables come in start, top, end, bottom order, and empty slots are null.
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // views that load the same resource.
                drawable.mutate().setTintList(tint);
            }
        }
    }
}
