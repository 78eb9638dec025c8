package com.hihonor.notes.note.edit.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.notepad.R;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Gives views and dialogs of the note screens the app's accent colour.
 */
public class ChangeViewColorController {
    private static final int[] DIALOG_BUTTONS = {
        AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL
    };

    private ChangeViewColorController() {
    }

    /**
     * Colours the text of the shown dialog's buttons; call it once the dialog shows.
     */
    public static void updateAlertDialogButtonColor(Context context, Dialog dialog) {
        if (context == null || !(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog) dialog;
        int color = context.getColor(R.color.magic_color_primary);
        for (int which : DIALOG_BUTTONS) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    /**
     * With isDelete the positive button of a delete dialog takes the warning colour instead.
     */
    public static void updateAlertDialogButtonColor(Context context, Dialog dialog, boolean isDelete) {
        updateAlertDialogButtonColor(context, dialog);
        if (!isDelete || context == null || !(dialog instanceof AlertDialog)) {
            return;
        }
        Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(context.getColor(R.color.magic_functional_red));
        }
    }

    /**
     * Colours only the negative button of the shown dialog.
     */
    public static void updateAlertDialogNegativeButtonColor(Context context, AlertDialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(context.getColor(R.color.magic_color_primary));
        }
    }

    private static int themeColor(View view, int colorRes) {
        return view.getContext().getColor(colorRes);
    }

    /**
     * Tints the icon of an image view with the given colour resource.
     */
    public static void changeImageViewSrcResource(ImageView imageView, int colorRes) {
        if (imageView == null) {
            return;
        }
        imageView.setImageTintList(ColorStateList.valueOf(themeColor(imageView, colorRes)));
    }

    /**
     * The done part of a seek bar's track and its thumb in the accent colour.
     */
    public static void updateSeekBarProgressDrawableTint(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(themeColor(seekBar, R.color.magic_color_primary));
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    /**
     * The selected tab of a sub tab bar shows its text in the given colour.
     */
    public static void changeSubTabColor(Context context, HwSubTabWidget subTabWidget, int colorRes) {
        if (context == null || subTabWidget == null) {
            return;
        }
        HwSubTabWidget.SubTabView subTabView =
            subTabWidget.getSubTabViewAt(subTabWidget.getSelectedSubTabPostion());
        if (subTabView != null) {
            subTabView.setSubTabColor(ColorStateList.valueOf(context.getColor(colorRes)));
        }
    }

    /**
     * The line under the selected tab of a sub tab bar in the accent colour.
     */
    public static void changeIndicatorColor(Context context, HwSubTabWidget subTabWidget) {
        if (context == null || subTabWidget == null) {
            return;
        }
        HwSubTabViewContainer.SlidingTabStrip slidingTabStrip = subTabWidget.getSubTabContentView();
        if (slidingTabStrip != null) {
            slidingTabStrip.setSelectedIndicatorColor(context.getColor(R.color.notepad_magic_functional));
        }
    }

    /**
     * A bottom sheet shows its toolbar's title in its own title view, and its cancel button in
     * the primary text colour.
     */
    public static void updateHwToolbarStyle(Toolbar toolbar, ImageView cancelButton, TextView titleView) {
        if (toolbar == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(toolbar.getTitle());
        }
        if (cancelButton != null) {
            cancelButton.setImageTintList(ColorStateList.valueOf(
                themeColor(cancelButton, R.color.magic_text_primary)));
        }
    }

    /**
     * Tints the text cursor and the selection handles of an edit field.
     */
    public static void updateCursorAndSelectHandleColor(TextView editText) {
        if (editText == null) {
            return;
        }
        int color = editText.getContext().getColor(R.color.magic_color_primary);
        Drawable[] drawables = {
            editText.getTextCursorDrawable(), editText.getTextSelectHandle(),
            editText.getTextSelectHandleLeft(), editText.getTextSelectHandleRight()
        };
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.mutate().setTint(color);
            }
        }
    }

    private static ColorStateList themeTint(View view, int colorRes) {
        return ColorStateList.valueOf(themeColor(view, colorRes));
    }

    private static void setBackgroundTint(View view, int colorRes) {
        if (view != null) {
            view.setBackgroundTintList(themeTint(view, colorRes));
        }
    }

    private static void setImageTint(ImageView imageView, int colorRes) {
        if (imageView != null) {
            imageView.setImageTintList(themeTint(imageView, colorRes));
        }
    }

    private static void setDrawableTint(Drawable drawable, int colorRes) {
        if (drawable != null) {
            drawable.mutate().setTint(RichTextUtils.getAppContext().getColor(colorRes));
        }
    }

    private static void setImageLayerColor(ImageView imageView, int colorRes, int layerIndex) {
        if (imageView != null && imageView.getDrawable() instanceof HnIconVectorDrawable) {
            ((HnIconVectorDrawable) imageView.getDrawable()).setLayerColor(themeColor(imageView, colorRes), layerIndex);
        }
    }

    /**
     * The background drawable of a view (an icon set as background) in the theme's primary tone.
     */
    public static void changeViewBgResourceColor(View view, int backgroundId) {
        setBackgroundTint(view, ColorSelectController.getPrimaryColorResourceId(backgroundId));
    }

    public static void changeViewBgDisableResourceColor(View view, int backgroundId) {
        setBackgroundTint(view, ColorSelectController.getDisabledColorResourceId(backgroundId));
    }

    /**
     * An opened or selected icon set as background, in the colour its selected label takes.
     */
    public static void changeViewBgHighlightResourceColor(View view, int backgroundId) {
        setBackgroundTint(view, FeaturedThemesColorUtil.getViewSelectedColor(backgroundId));
    }

    /**
     * The pressable item background of the given tier (1 to 5) of the theme's pressed tones.
     */
    public static void changeViewBgPressedResourceColor(View view, int backgroundId, int tier, boolean shouldPressable) {
        int colorRes;
        switch (tier) {
            case 1:
                colorRes = ColorSelectController.getIconPressedColorResourceId1(backgroundId, shouldPressable);
                break;
            case 2:
                colorRes = ColorSelectController.getIconPressedColorResourceId2(backgroundId, shouldPressable);
                break;
            case 3:
                colorRes = ColorSelectController.getIconPressedColorResourceId3(backgroundId, shouldPressable);
                break;
            case 4:
                colorRes = ColorSelectController.getIconPressedColorResourceId4(backgroundId, shouldPressable);
                break;
            default:
                colorRes = ColorSelectController.getIconPressedColorResourceId5(backgroundId);
                break;
        }
        setBackgroundTint(view, colorRes);
    }

    public static void changeViewBgPressed1ResourceColor(View view, int backgroundId, boolean shouldPressable) {
        changeViewBgPressedResourceColor(view, backgroundId, 1, shouldPressable);
    }

    /**
     * An item background at rest: the lighter tone of the first tier.
     */
    public static void changeViewBgPressed1ResourceColor(View view, int backgroundId) {
        changeViewBgPressed1ResourceColor(view, backgroundId, false);
    }

    /**
     * The ASR switch button shows the opened icon while isOpened (pressed), and the spinner beside it the
     * matching triangle; both icons carry their own colours, so an earlier tint is cleared.
     */
    public static void changeAsrControlResourceColor(ImageView asrButton, ImageView spinnerButton, int backgroundId,
        boolean isOpened) {
        if (asrButton != null) {
            asrButton.setBackgroundResource(ColorSelectController.getAsrImageColorResourceId(backgroundId, isOpened));
            asrButton.setBackgroundTintList(null);
        }
        if (spinnerButton != null) {
            spinnerButton.setImageResource(ColorSelectController.getImageButtonDrawableId(backgroundId, isOpened));
            spinnerButton.setImageTintList(null);
        }
    }

    /**
     * The recording card's background in the audio colour of the note's theme.
     */
    public static void changeAudioViewBackgroundDrawableColor(View audioView, int backgroundId) {
        if (audioView == null) {
            return;
        }
        int color = themeColor(audioView, ColorSelectController.getIconPressedColorResourceId5(backgroundId));
        Drawable background = audioView.getBackground();
        if (background == null) {
            audioView.setBackgroundColor(color);
        } else {
            background.mutate().setTint(color);
        }
    }

    public static void changeDividerLineResourceColor(View divider, int backgroundId) {
        if (divider != null) {
            divider.setBackgroundColor(themeColor(divider,
                ColorSelectController.getDividerLineColorResourceId(backgroundId)));
        }
    }

    public static void changeDrawableHighlightResourceColor(Drawable drawable, int backgroundId) {
        setDrawableTint(drawable, ColorSelectController.getDrawableHighlightColor(backgroundId));
    }

    /**
     * An icon follows its enabled state: the strong tone while enabled, the faded one while not.
     */
    public static void changeImageViewEnableResourceColor(ImageView imageView, int backgroundId) {
        if (imageView != null) {
            setImageTint(imageView, ColorSelectController.getIconEnableColorResourceId(backgroundId,
                imageView.isEnabled()));
        }
    }

    /**
     * An icon follows its selected state: the functional tone while selected, the primary one while not.
     */
    public static void changeImageViewSelectResourceColor(ImageView imageView, int backgroundId) {
        if (imageView != null) {
            setImageTint(imageView, ColorSelectController.getIconSelectColorResourceId(backgroundId,
                imageView.isSelected()));
        }
    }

    public static void changeImageViewResourceColor(ImageView imageView, int backgroundId) {
        setImageTint(imageView, ColorSelectController.getIconPrimaryColorResourceId(backgroundId));
    }

    public static void changeImageViewSecondaryResourceColor(ImageView imageView, int backgroundId) {
        setImageTint(imageView, ColorSelectController.getIconSecondaryColorResourceId(backgroundId));
    }

    /**
     * The reminder bell beside the reminder time takes the time's secondary tone.
     */
    public static void changeReminderImageViewResourceColor(ImageView imageView, int backgroundId) {
        changeImageViewSecondaryResourceColor(imageView, backgroundId);
    }

    /**
     * The layer at layerIndex of a layered icon in the theme's first layer colour (its background).
     */
    public static void changeImageViewLayerResourceColor1(ImageView imageView, int backgroundId, int layerIndex) {
        setImageLayerColor(imageView, ColorSelectController.getDrawableLayerColorInfo1(backgroundId), layerIndex);
    }

    public static void changeImageViewLayerResourceColor2(ImageView imageView, int backgroundId, int layerIndex) {
        setImageLayerColor(imageView, ColorSelectController.getDrawableLayerColorInfo2(backgroundId), layerIndex);
    }

    public static void changeImageViewLayerResourceColor3(ImageView imageView, int backgroundId, int layerIndex) {
        setImageLayerColor(imageView, ColorSelectController.getDrawableLayerColorInfo3(backgroundId), layerIndex);
    }

    public static void changeImageViewLayerResourceColor4(ImageView imageView, int backgroundId, int layerIndex) {
        setImageLayerColor(imageView, ColorSelectController.getDrawableLayerColorInfo4(backgroundId), layerIndex);
    }

    /**
     * The layers at the given indexes of a layered icon in the theme's fifth layer colour (the format bar's colour
     * buttons).
     */
    public static void changeImageViewLayerResourceColor5(ImageView imageView, int backgroundId, int... layerIndexes) {
        for (int layerIndex : layerIndexes) {
            setImageLayerColor(imageView, ColorSelectController.getDrawableLayerColorInfo5(backgroundId), layerIndex);
        }
    }

    /**
     * An icon set as background follows its enabled state.
     */
    public static void changeViewBgEnableResourceColor(View view, int backgroundId) {
        if (view != null) {
            changeViewBgResourceColor(view, backgroundId, view.isEnabled());
        }
    }

    public static void changeViewBgResourceColor(View view, int backgroundId, boolean isEnabled) {
        setBackgroundTint(view, ColorSelectController.getIconEnableColorResourceId(backgroundId, isEnabled));
    }

    /**
     * An icon set as background follows its selected state.
     */
    public static void changeViewBgSelectResourceColor(View view, int backgroundId) {
        if (view != null) {
            changeViewBgResourceColorSelected(view, backgroundId, view.isSelected());
        }
    }

    public static void changeViewBgResourceColorSelected(View view, int backgroundId, boolean isSelected) {
        setBackgroundTint(view, ColorSelectController.getIconSelectColorResourceId(backgroundId, isSelected));
    }

    public static void changeViewBgPressed4ResourceColor(View view, int backgroundId) {
        changeViewBgPressedResourceColor(view, backgroundId, 4, false);
    }

    /**
     * The drawable, tinted in the enabled (or faded) tone.
     */
    public static Drawable changeDrawableEnableResourceColor(Drawable drawable, int backgroundId, boolean isEnabled) {
        setDrawableTint(drawable, ColorSelectController.getIconEnableColorResourceId(backgroundId, isEnabled));
        return drawable;
    }

    public static void changeToolBarIconResourceColor(ImageView imageView, int backgroundId) {
        setImageTint(imageView, ColorSelectController.getToolBarIconPrimaryColorResourceId(backgroundId));
    }

    /**
     * A tool bar icon follows its enabled state.
     */
    public static void changeToolBarIconEnableResourceColor(ImageView imageView, int backgroundId) {
        if (imageView != null) {
            setImageTint(imageView, ColorSelectController.getToolBarIconEnableColorResourceId(backgroundId,
                imageView.isEnabled()));
        }
    }

    /**
     * A tool bar icon set as background follows its enabled state.
     */
    public static void changeToolBarIconBgEnableResourceColor(View view, int backgroundId) {
        if (view != null) {
            setBackgroundTint(view, ColorSelectController.getToolBarIconEnableColorResourceId(backgroundId,
                view.isEnabled()));
        }
    }

    /**
     * The track of a seek bar in the tone of the note's theme.
     */
    public static void changeHwSeekBarTrackBackgroundColor(SeekBar seekBar, int backgroundId) {
        if (seekBar != null) {
            seekBar.setProgressBackgroundTintList(themeTint(seekBar,
                ColorSelectController.getHwSeekBarTrackBackgroundColor(backgroundId)));
        }
    }

    /**
     * A speaker row of the ASR list in the active (playing) tone or the resting one, as its bind
     * gives them; a touch shows the other tone until it is released.
     */
    public static void changeViewPressedStyleAsrSpeaker(View view, int backgroundId, boolean isActive) {
        if (isActive) {
            changeViewBgPressedResourceColor(view, backgroundId, 5, false);
        } else {
            changeViewBgPressed1ResourceColor(view, backgroundId, false);
        }
    }

    /**
     * A menu item's icon follows its checked state; the tinted drawable is returned.
     */
    public static Drawable changeDrawableSelectResourceColor(Drawable drawable, int backgroundId, boolean isSelected) {
        setDrawableTint(drawable, ColorSelectController.getIconSelectColorResourceId(backgroundId, isSelected));
        return drawable;
    }

    public static Drawable changeDrawablePrimaryResourceColor(Drawable drawable, int backgroundId) {
        setDrawableTint(drawable, ColorSelectController.getIconPrimaryColorResourceId(backgroundId));
        return drawable;
    }

    /**
     * The layers of a layered icon from layerIndex on take the colours given, in order.
     */
    public static Drawable changeDrawableLayerColor(Drawable drawable, int[] colors, int layerIndex) {
        if (drawable instanceof HnIconVectorDrawable && colors != null) {
            for (int i = 0; i < colors.length; i++) {
                ((HnIconVectorDrawable) drawable).setLayerColor(colors[i], layerIndex + i);
            }
        }
        return drawable;
    }
}
