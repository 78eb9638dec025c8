/*
 * A horizontal strip of five 30dp icons: children 0 and 1 pick the laser mode (line or dot), and
 * children 2 to 4 pick one of three colors. Each icon's view id equals its child index, and click
 * handling, the saved settings and the report getters all rely on that. A color tap passes the
 * color to the attached LaserTool, retints both mode icons and saves the child index under
 * "laser_last_color". A mode tap tells LaserTool to switch mode and saves 0 or 1 under
 * "laser_last_mode". restoreState rebuilds every icon from those two settings on each visibility
 * change. setLaserTool must be called before a mode icon is tapped, because that branch uses
 * laserTool directly.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.LaserMode;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

public class LaserBox extends LinearLayout {
    /**
     * Indexed by mode child index: 0 is line, 1 is dot. tintLaserIcons casts each entry to a
     * LayerDrawable, so these resources must be layer lists.
     */
    public static final int[] iconDrawables = {
            R.drawable.ic_laser_line,
            R.drawable.ic_laser_dot
    };

    /**
     * Indexed by color child index minus 2, so a saved index of 2 reads entry 0. LaserTool also
     * reads this array to get its starting color.
     */
    public static final int[] colorIds = {
            R.color.magic_color_8,
            R.color.magic_color_11,
            R.color.magic_color_4
    };

    private Context context;
    /**
     * A resolved color value, not a resource id. It holds the last color picked or restored and is
     * used to tint the mode icons.
     */
    private int color;
    /**
     * Null until setLaserTool is called. The color path and restoreState check it for null; the
     * mode path does not.
     */
    private LaserTool laserTool;

    public LaserBox(Context context) {
        this(context, null);
    }

    public LaserBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here, and all five children are built at once, so getChildAt(0..4) is
     * valid afterwards.
     */
    public LaserBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initLayout();
    }

    /**
     * isColorButton picks the range to scan: 2 to 4 for colors, 0 to 1 for modes. The scan clears
     * the first other selected child and stops, so it assumes at most one child per group is
     * selected; for example, id 3 with child 2 selected clears child 2.
     */
    private void deselectOthers(int id, boolean isColorButton) {
        if (isColorButton) {
            for (int i = 2; i < 5; i++) {
                View child = getChildAt(i);
                if (child.isSelected() && i != id) {
                    child.setSelected(false);
                    break;
                }
            }
        } else {
            for (int i = 0; i <= 1; i++) {
                View child = getChildAt(i);
                if (child.isSelected() && i != id) {
                    child.setSelected(false);
                    break;
                }
            }
        }
    }

    private void initLayout() {
        if (context == null) {
            NotePadLog.error("LaserBox", "init mContext is null.");
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(CommonUtils2.dpToPx(context, 12),
                0, CommonUtils2.dpToPx(context, 12), 0);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutParams params = new LayoutParams(width, height);
        setLayoutParams(params);
        // Children 0-1 are the laser mode icons, children 2-4 the color icons.
        for (int i = 0; i < 5; ++i) {
            // createIcon uses the loop index as the view id, and onIconClicked maps that id back
            // to a mode or a color.
            addView(createIcon(i));
        }
    }

    private ImageView createIcon(final int id) {
        if (context == null) {
            NotePadLog.error("LaserBox", "initIcon mContext is null.");
            return null;
        }

        final ImageView icon = new ImageView(context);
        icon.setId(id);
        LayoutParams params = new LayoutParams(
                CommonUtils2.dpToPx(context, 30),
                CommonUtils2.dpToPx(context, 30));
        icon.setLayoutParams(params);
        params.setMargins(CommonUtils2.dpToPx(context, 12), 0,
                CommonUtils2.dpToPx(context, 12), 0);
        // Every icon starts with this selector as its foreground; restoreState or a click later
        // replaces it.
        icon.setImageDrawable(getResources().getDrawable(R.drawable.btn_menu_color_selector, context.getTheme()));
        icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        icon.setOnClickListener(this::onIconClicked);
        return icon;
    }

    /**
     * Ids above 1 are color icons. For example, tapping id 4 gives colorId 2, which is
     * colorIds[2].
     */
    private void onIconClicked(View view) {
        int id = view.getId();
        if (id > 1) {
            int colorId = view.getId() - 2;
            color = context.getResources().getColor(colorIds[colorId]);
            if (laserTool != null) {
                // setLaserToolColor only recolors the toolbar icon. applyColor updates the paint
                // parameters and pushes them to the editor.
                laserTool.setLaserToolColor(color);
                laserTool.applyColor(color);
            }
            tintLaserIcons(color);
            deselectOthers(id, true);
            // The child index (2 to 4) is saved, not the color value, so restoreState and
            // getReportColor subtract 2 when they read it back.
            CommonUtils2.putIntSetting(context, "laser_last_color", view.getId());
            applySelectedColor((ImageView) view, color);
            // Each other color icon gets the unselected look, drawn in its own palette color.
            for (int i = 2; i < 5; i++) {
                if (i != id) {
                    View sibling = getChildAt(i);
                    if (sibling instanceof ImageView) {
                        applyUnselectedColor((ImageView) sibling,
                                context.getResources().getColor(colorIds[i - 2]));
                    }
                }
            }
        } else {
            deselectOthers(id, false);
            if (id == 0) {
                laserTool.updateLaserMode(LaserMode.LASER_LINE);
            } else {
                laserTool.updateLaserMode(LaserMode.LASER_DOT);
            }
            CommonUtils2.putIntSetting(context,
                    "laser_last_mode", id);
            ImageView selectedIcon = (ImageView) view;
            // The ring foreground marks the chosen mode; the loop below clears the foreground of
            // the other mode icon.
            selectedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_menu_color_ring));
            view.setBackground(context.getResources().getDrawable(iconDrawables[view.getId()], context.getTheme()));
            for (int i = 0; i < 2; i++) {
                if (i != id) {
                    View sibling = getChildAt(i);
                    if (sibling instanceof ImageView) {
                        ((ImageView) sibling).setImageDrawable(null);
                    }
                }
            }
            // Both mode backgrounds are replaced with copies tinted by the color field, which
            // overrides the plain background set above.
            tintLaserIcons(color);
        }
        // This runs after deselectOthers has cleared the previous selection, so only one icon per
        // group stays selected.
        view.setSelected(true);
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same circle resource.
     */
    private void applySelectedColor(ImageView icon, int color) {
        if (icon != null) {
            Drawable circleDrawable1 =
                    this.getContext().getDrawable(R.drawable.btn_menu_color_circle).mutate();
            circleDrawable1.setTint(color);
            icon.setBackground(circleDrawable1);
            icon.setImageDrawable(this.getContext().getResources()
                    .getDrawable(R.drawable.btn_menu_color_no_arrow));
        }
    }

    private void applyUnselectedColor(ImageView icon, int color) {
        if (icon != null) {
            Drawable circleDrawable =
                    this.getContext().getDrawable(R.drawable.btn_menu_color_circle).mutate();
            circleDrawable.setTint(color);
            icon.setBackground(circleDrawable);
            // The outline foreground is what sets an unselected color apart from the selected one,
            // which has no outline.
            icon.setImageDrawable(context.getDrawable(R.drawable.btn_menu_color_circle_outline));
        }
    }

    /**
     * For each mode icon, this loads a fresh layer list and mutates it. It then looks up the
     * vector layer by id (laser_line for 0, laser_dot for 1), mutates that layer, puts it back at
     * layer index 1 and tints it. A resource of any other drawable type throws ClassCastException.
     */
    private void tintLaserIcons(int color) {
        for (int i = 0; i < 2; i++) {
            Drawable rawDrawable = ContextCompat.getDrawable(context, iconDrawables[i]);
            LayerDrawable layerDrawable = (LayerDrawable) ((LayerDrawable) rawDrawable).mutate();
            VectorDrawable targetLayer;
            if (i == 0) {
                targetLayer = (VectorDrawable) layerDrawable.findDrawableByLayerId(R.id.laser_line);
            } else {
                targetLayer = (VectorDrawable) layerDrawable.findDrawableByLayerId(R.id.laser_dot);
            }
            targetLayer = (VectorDrawable) targetLayer.mutate();
            // Putting the mutated copy back at index 1 makes the tint apply to this icon's layer
            // only.
            layerDrawable.setDrawable(1, targetLayer);
            targetLayer.setTint(color);
            getChildAt(i).setBackground(layerDrawable);
        }
    }

    /**
     * With nothing saved, the mode defaults to 0 (line) and the color index to 2 (the first
     * color).
     */
    public void restoreState() {
        if (context == null) {
            NotePadLog.error("LaserBox", "setState() mContext is null.");
            return;
        }

        int savedModeId = CommonUtils2.getIntSetting(
                context, "laser_last_mode", 0);

        int savedColorId = CommonUtils2.getIntSetting(
                context, "laser_last_color", 2);

        // Subtracting 2 maps a stored index in 2..4 to 0..2; a stored value outside that range
        // throws ArrayIndexOutOfBoundsException.
        this.color = context.getResources().getColor(
                colorIds[savedColorId - 2]);

        for (int i = 0; i < 5; ++i) {
            View child = getChildAt(i);
            if (i < 2) {
                if (child instanceof ImageView) {
                    child.setBackground(context.getResources()
                            .getDrawable(iconDrawables[i], context.getTheme()));
                    if (i == savedModeId) {
                        ((ImageView) child).setImageDrawable(
                                context.getResources().getDrawable(R.drawable.btn_menu_color_ring));
                    } else {
                        ((ImageView) child).setImageDrawable(null);
                    }
                }
                // This runs for both i = 0 and i = 1, and each call rewrites both mode backgrounds
                // with tinted copies.
                tintLaserIcons(this.color);
                continue;
            }
            // This is a local per-button color that shadows the field; the field still holds the
            // saved selection.
            int color = context.getResources().getColor(colorIds[i - 2]);
            if (child instanceof ImageView) {
                if (i == savedColorId) {
                    applySelectedColor((ImageView) child, color);
                    // Only the toolbar icon is recolored here; paint parameters are not pushed.
                    if (laserTool != null) {
                        laserTool.setLaserToolColor(context.getResources().getColor(colorIds[i - 2]));
                    }
                } else {
                    applyUnselectedColor((ImageView) child, color);
                }
            }
        }
    }

    /**
     * Maps the saved color to a report code: magic_color_11 gives 1, magic_color_4 gives 2, and
     * anything else gives 0. For example, a saved index of 3 reads colorIds[1], which is
     * magic_color_11, so the result is 1.
     */
    public int getReportColor() {
        if (context == null) {
            NotePadLog.error("LaserBox", "getReportColor() mContext is null.");
            return 0;
        }
        int savedColorId = CommonUtils2.getIntSetting(context,
                "laser_last_color", 2);
        int colorId = colorIds[savedColorId - 2];
        if (colorId == R.color.magic_color_11) {
            return 1;
        } else if (colorId == R.color.magic_color_4) {
            return 2;
        } else {
            return 0;
        }
    }

    public int getReportType() {
        if (context == null) {
            NotePadLog.error("LaserBox", "getReportType() mContext is null.");
            return 0;
        }
        // Returns the saved mode, 0 for line or 1 for dot, with 0 as the default.
        return CommonUtils2.getIntSetting(context,
                "laser_last_mode", 0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when the box is shown and also when it is hidden.
        restoreState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setEnabled(enabled);
                // Disabled icons are drawn at 38% opacity.
                child.setAlpha(enabled ? 1.0f : 0.38f);
            }
        }
    }

    public void setLaserTool(LaserTool laserTool) {
        this.laserTool = laserTool;
    }
}
