/*
 * Builds a horizontal toolbar row for the current pen: three stroke-size items, a run of color
 * swatches and an add-color item, all backed by one integer list saved per pen type through
 * CommonUtils2. Children exist only after setCurrentPaintParams, which checks or resets the stored
 * list, creates one child per list slot with ids equal to their positions (the add item gets
 * 1000), restores the saved selection and applies the narrow layout. Taps go through
 * onColorItemClick, which updates the shared PaintParams, pushes it to the IToolBoxEditor and to
 * the pen or mark tool, saves the list and repaints items. A second tap on a selected item opens
 * the color picker or stroke popup, whose listeners repeat that update path. A long press on a
 * color can open a delete popup that removes the child and its list slot and renumbers the rest.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Child position, view id and stored-list slot line up: children 0 to 2 are strokes, 3 to
 * colorCount are colors, and colorCount + 1 is the add item, whose id is 1000 rather than its
 * position.
 */
public class PenColorBox extends LinearLayout {
    public static final int[] BALLPOINT_STROKE_DRAWABLES = {
            R.drawable.ic_write_ballpoint_stroke_1_new, R.drawable.ic_write_ballpoint_stroke_2_new,
            R.drawable.ic_write_ballpoint_stroke_3_new, R.drawable.ic_write_ballpoint_stroke_4_new,
            R.drawable.ic_write_ballpoint_stroke_5_new
    };

    /**
     * Indexed by the small color codes 1 to 5 that resolveColor turns into theme colors; slot 0
     * holds -1 and is never read, because resolveColor returns codes below 1 unchanged.
     */
    public static final int[] COLOR_RES_IDS = {-1, R.color.magic_black, R.color.magic_color_8,
            R.color.magic_color_11, R.color.magic_color_4, R.color.magic_color_1};

    public static final float[] BALLPOINT_STROKE_SIZES = {1.5f, 1.8f, 2.5f, 3.5f, 4f};
    /**
     * These three values fill the stroke-level slots at the head of each default list, and
     * RADIUS_DEFAULT also serves as the default selected stroke index 0.
     */
    private static final Integer RADIUS_DEFAULT = 0;
    private static final Integer RADIUS_INPUT = 50;
    private static final Integer RADIUS_INPUTVV = 100;
    private static final Integer COLOR_BLACK = Color.parseColor("#000000");
    private static final Integer COLOR_RED = Color.parseColor("#ED3D37");
    private static final Integer COLOR_BLUE = Color.parseColor("#0A83F2");
    private static final Integer COLOR_GREEN = Color.parseColor("#15C252");
    private static final Integer COLOR_YELLOW = Color.parseColor("#FFC803");
    /**
     * The CC prefix gives these three light colors an alpha of 204 out of 255, about 80 percent
     * opacity.
     */
    private static final Integer COLOR_PINK = Color.parseColor("#CCFFA1A2");
    private static final Integer COLOR_BLUELIGHT = Color.parseColor("#CCFFDF7B");
    private static final Integer COLOR_GREENLIGHT = Color.parseColor("#CC97E1A3");

    public static final float[] PEN_STROKE_SIZES = {2f, 2.5f, 4.5f, 5.5f, 6.5f};
    /**
     * Read with the stored-list layout: levels 0, 50 and 100, black, red and blue at slots 3 to 5,
     * selected stroke slot 0 and selected color slot 3; size 8 gives colorCount 5.
     */
    private static final List<Integer> DEFAULT_PEN_COLORS = Arrays.asList(RADIUS_DEFAULT, RADIUS_INPUT, RADIUS_INPUTVV,
            COLOR_BLACK, COLOR_RED, COLOR_BLUE, RADIUS_DEFAULT, 3);
    public static final int[] PEN_STROKE_DRAWABLES = {
            R.drawable.ic_write_pen_stroke_1_new, R.drawable.ic_write_pen_stroke_2_new,
            R.drawable.ic_write_pen_stroke_3_new, R.drawable.ic_write_pen_stroke_4_new,
            R.drawable.ic_write_pen_stroke_5_new
    };

    public static final float[] PENCIL_STROKE_SIZES = {1f, 1.5f, 2f, 3f, 4f};
    private static final List<Integer> PENCIL_COLORS = Arrays.asList(RADIUS_DEFAULT, RADIUS_INPUT, RADIUS_INPUTVV,
            COLOR_BLACK, COLOR_RED, COLOR_BLUE, RADIUS_DEFAULT, 3);
    public static final int[] PENCIL_STROKE_DRAWABLES = {
            R.drawable.ic_write_pencil_stroke_1_new, R.drawable.ic_write_pencil_stroke_2_new,
            R.drawable.ic_write_pencil_stroke_3_new, R.drawable.ic_write_pencil_stroke_4_new,
            R.drawable.ic_write_pencil_stroke_5_new
    };

    private static final List<Integer> BALLPOINT_COLORS = Arrays.asList(RADIUS_DEFAULT, RADIUS_INPUT, RADIUS_INPUTVV,
            COLOR_BLACK, COLOR_RED, COLOR_BLUE, RADIUS_DEFAULT, 3);
    /**
     * Same layout as the pen defaults, but the trailing 1 and 4 preselect the middle stroke item
     * and COLOR_GREEN at slot 4.
     */
    private static final List<Integer> MARKER_COLORS = Arrays.asList(RADIUS_DEFAULT, RADIUS_INPUT, RADIUS_INPUTVV,
            COLOR_RED, COLOR_GREEN, COLOR_YELLOW, 1, 4);
    /**
     * The trailing 1 and 4 preselect the middle stroke item and COLOR_BLUELIGHT at slot 4.
     */
    private static final List<Integer> HIGHLIGHTER_COLORS = Arrays.asList(RADIUS_DEFAULT, RADIUS_INPUT, RADIUS_INPUTVV,
            COLOR_PINK, COLOR_BLUELIGHT, COLOR_GREENLIGHT, 1, 4);
    /**
     * Receives every paint change and is used without a null check, so it must be set before the
     * first tap or popup change.
     */
    private IToolBoxEditor editor;
    public static final int[] MARK_STROKE_DRAWABLES = {
            R.drawable.ic_write_mark_stroke_1_new, R.drawable.ic_write_mark_stroke_2_new,
            R.drawable.ic_write_mark_stroke_3_new, R.drawable.ic_write_mark_stroke_4_new,
            R.drawable.ic_write_mark_stroke_5_new
    };
    public static final float[] MARK_STROKE_SIZES = {7f, 15f, 20f, 25f, 30f};
    /**
     * Static, so shared by every instance; createColorItem overwrites all three before reading
     * them, so each item's size does not depend on the previous call.
     */
    private static float itemWidthDp = 30f;
    private static float itemHeightDp = 30f;
    private static float itemMarginDp = 12f;
    private static final String TAG = "PenColorBox";
    /**
     * Position of the last color child, kept equal to stored list size minus 3; the number of
     * colors is colorCount - 2, so the initial 5 matches the three default colors.
     */
    private int colorCount = 5;
    private Context context;
    private ColorPickerPopup colorPicker;
    private HwPopupWindow strokePopup;
    private HwPopupWindow delColorPopup;
    private OnPenColorBoxClickListener clickListener;
    /**
     * Child position captured on long press and read by onDeleteColorClick when the delete popup
     * is tapped.
     */
    private int longPressedId;
    private HwTextView penWidthText;
    private PenTool penTool;
    private MarkTool markTool;
    private PaintParams paintParams;
    private FloatPenBoxManager penBoxController;
    /**
     * Pen type the current children were built for; it starts at 0, so the first
     * setCurrentPaintParams with a nonzero type builds the row.
     */
    private int lastPenType;
    /**
     * Set by applySimplifyLayout when the parent is narrower than 162 dp; while true, long presses
     * offer no deletion.
     */
    private boolean isNeedBoxSimplify = false;
    /**
     * Pixels from setParentViewWidth; it stays 0 until then, which makes applySimplifyLayout pick
     * the narrow layout.
     */
    private int parentViewWidth;

    public PenColorBox(Context context) {
        this(context, null);
    }

    public PenColorBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenColorBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PenColorBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
        // The box starts disabled; init adds no children, so only the box itself changes state
        // here.
        this.setEnabled(false);
    }

    /**
     * Dispatches on the tapped id: 1000 adds a color, 3 to 999 selects a color, anything else
     * selects a stroke. The tapped view is marked selected only at the end, so view.isSelected()
     * inside the branches reports the state before this tap, which is how a second tap on a
     * selected item opens its popup.
     */
    private void onColorItemClick(View view) {
        OnPenColorBoxClickListener clickListener = this.clickListener;
        if (clickListener != null) {
            clickListener.onPenColorBoxClick();
        }
        if (paintParams != null && context != null) {
            int viewId = view.getId();
            int penType = paintParams.getPenType();

            if (viewId == 1000) {
                // At 12 colors the row is full, and the tap is only logged.
                if (isColorFull()) {
                    NotePadLog.error(TAG, "setOnClickListener:isHaveMaxColorCount()");
                    return;
                }
                // Example with the default list: colorCount goes from 5 to 6 and the new child
                // lands at position 6 with id 6, pushing the add item to position 7.
                this.colorCount += 1;
                addView(createColorItem(this.colorCount), this.colorCount);

                List<Integer> colors = loadColorList(penType);
                // The copy can grow whatever list type loadColorList returns, so the insert below
                // does not depend on it.
                List<Integer> newColors = new ArrayList<>(colors);
                // Inserted ahead of the two trailing index slots: [0,50,100,B,R,Bl,0,3] becomes
                // [0,50,100,B,R,Bl,BLACK,0,3].
                newColors.add(this.colorCount, COLOR_BLACK);
                saveColorList(penType, newColors);

                // performClick runs the color branch on the new child, which selects it and
                // applies black; the picker is opened here because the child was not yet selected
                // when its click ran.
                if (getChildCount() >= this.colorCount) {
                    View child = getChildAt(this.colorCount);
                    if (child instanceof HwImageView) {
                        child.performClick();
                        showColorPicker(child);
                    }
                }

                ViewParent parent = getParent();
                if (parent instanceof HnHorizontalScrollView) {
                    HnHorizontalScrollView horizontalScrollView = (HnHorizontalScrollView) parent;
                    // Posted so the scroll runs after the new child is laid out and getWidth
                    // includes it; in RTL the end of the row sits at scroll position 0.
                    post(() -> {
                        if (horizontalScrollView != null) {
                            if (CommonUtils2.isRtlLayout()) {
                                horizontalScrollView.scrollTo(0, 0);
                            } else {
                                horizontalScrollView.scrollTo(getWidth(), 0);
                            }
                        }
                    });
                }
                // Takes effect only when this addition filled the row, hiding the add item.
                setAddColorViewVisible(View.GONE);
            } else if (viewId < 1000 && viewId >= 3) {
                // Only other color items are deselected, so the selected stroke item stays
                // selected.
                clearOtherSelection(viewId, true);

                // Sets the flag that refreshColorItems reads to draw the chosen item with the
                // new-color marker.
                CommonUtils2.putIntSetting(context, penType + "_top_pen_color_other", 1);

                // Update color
                List<Integer> currentColors = loadColorList(penType);
                // A slot may hold a code 1 to 5 or a full ARGB value; resolveColor maps codes to
                // theme colors and passes ARGB values, which are negative when the alpha byte is
                // 0x80 or more, through unchanged.
                int colorId = resolveColor(context, currentColors.get(viewId));
                paintParams.setColor(colorId);
                // Nearest palette key for the chosen color, stored on the paint and reported with
                // the event.
                int colorIndex = PaletteColors.findNearestKey(colorId);
                paintParams.setColorIndex(colorIndex);
                NotePadReporter.reportOnceEventWithIntValue(this.context, 747, "color", colorIndex);
                editor.setPaint(paintParams);
                setMarkToolColor(paintParams);

                // Writing the resolved color back replaces any code with its ARGB value, and the
                // last slot records this item as the selected color.
                currentColors.set(viewId, colorId);
                currentColors.set(currentColors.size() - 1, viewId);
                saveColorList(penType, currentColors);
                // Also saved as a single setting, which restoreLastSelection reads as the current
                // color.
                CommonUtils2.putIntSetting(context, penType + "_top_pen_color_v2", colorId);
                refreshColorItems((HwImageView) view, penType, colorId, false);

                if (view.isSelected()) {
                    showColorPicker(view);
                }
            } else {
                // Only other stroke items are deselected, so the selected color stays selected.
                clearOtherSelection(viewId, false);
                CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke_other", 1);
                List<Integer> currentColors = loadColorList(penType);

                // A stroke slot holds a level, not a width; PenHelper converts the level for this
                // pen type.
                int stokeId = currentColors.get(viewId);
                paintParams.setStroke(PenHelper.getPenStrokeWidth(penType, stokeId));

                editor.setPaint(paintParams);
                setMarkToolColor(paintParams);
                setToolStrokeProgress(paintParams);

                // The second-to-last slot records this item as the selected stroke.
                currentColors.set(currentColors.size() - 2, viewId);
                saveColorList(penType, currentColors);
                CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke", stokeId);

                // Rings the tapped item and repaints the other two without the ring.
                updateStrokeItem((HwImageView) view, viewId, penType, true);
                for (int i = 0; i < 3; i++) {
                    if (i == viewId) {
                        continue;
                    }
                    View child = getChildAt(i);
                    if (child instanceof HwImageView) {
                        updateStrokeItem((HwImageView) child, i, penType, false);
                    }
                }

                if (view.isSelected()) {
                    showStrokePopup(view);
                }
            }
        }
        // Runs even when paintParams or context is null, so the tap still shows as selected.
        view.setSelected(true);
        FloatPenBoxManager floatPenBoxManager = this.penBoxController;
        if (floatPenBoxManager != null) {
            floatPenBoxManager.selectPenAt(-1);
        }
    }

    /**
     * Always returns true, which consumes the long press so no click follows. Deletion is offered
     * only outside simplified mode, with more than three colors, on a color item: with the default
     * three colors colorCount is 5 and 5 - 2 = 3 is not above 3, and the add item's id 1000
     * exceeds colorCount.
     */
    private boolean onColorItemLongClick(View view) {
        this.longPressedId = view.getId();
        if (!this.isNeedBoxSimplify) {
            int i = this.colorCount;
            if (i - 2 > 3 && this.longPressedId >= 3 && this.longPressedId <= i) {
                showDelColorPopWindow((HwImageView) view);
                return true;
            }
        }
        return true;
    }

    /**
     * Removes the long-pressed color from both the row and the stored list while keeping
     * positions, ids and slots aligned; the guard skips an id past the last current child.
     */
    private void onDeleteColorClick(View view) {
        int addId;
        if (this.longPressedId <= getChildCount() - 1) {
            boolean isSelected = getChildAt(this.longPressedId).isSelected();
            removeViewAt(this.longPressedId);
            int penType = paintParams.getPenType();
            List<Integer> colors = loadColorList(penType);
            // List.remove(int) removes by position rather than by value, so the slot at the
            // child's index goes.
            colors.remove(this.longPressedId);

            // Called before colorCount drops so isColorFull still sees the full count; if the row
            // was full, the add item shows again.
            setAddColorViewVisible(View.VISIBLE);
            this.colorCount -= 1;
            addId = -1;
            // Later children shifted left by one, so their ids are reset to their new positions
            // and addId catches the selected color's new index; deleting 4 while 6 is selected
            // leaves the selection at 5.
            for (int i = 3; i <= this.colorCount; i++) {
                HwImageView child = (HwImageView) getChildAt(i);
                child.setId(i);
                if (child.isSelected()) {
                    addId = i;
                }
            }
            // When the deleted color was selected, slot 3 becomes the selection: the list is saved
            // with index 3, then performClick runs the color branch, which reloads and applies it.
            if (isSelected) {
                View child = getChildAt(3);
                if (child instanceof HwImageView) {
                    colors.set(colors.size() - 1, 3);
                    saveColorList(penType, colors);
                    child.performClick();
                }
            } else if (addId != -1) {
                // Otherwise the selected color's shifted index is saved.
                colors.set(colors.size() - 1, addId);
                saveColorList(penType, colors);
            }
            PopupWindow popupWindow = this.delColorPopup;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    // Layout of the list: three stroke values, the colors, then the selected stroke index and the selected color index.
    private List<Integer> loadColorList(int penType) {
        // Reads the _v2 key first, then the unsuffixed key, and only then the pen type's defaults.
        return CommonUtils2.getIntList(context, penType + "_top_pen_stroke_color_v2",
                CommonUtils2.getIntList(context, penType + "_top_pen_stroke_color", getDefaultColors(penType)));
    }

    /**
     * Reselects the saved color and applies it to paintParams and the pen or mark tool, then
     * repaints all items, strokes included, without pushing the paint to the editor. A stored
     * color index of -1 falls back to 3, and an index outside the children is logged and ends the
     * call.
     */
    private void restoreLastSelection() {
        if (this.paintParams == null) {
            return;
        }
        Context context2 = this.context;
        if (context2 == null) {
            return;
        }
        int penType = this.paintParams.getPenType();
        // clearSelection deselects only the first selected child it finds.
        clearSelection();
        List<Integer> colors = loadColorList(penType);
        int id = 3;
        if (colors.get(colors.size() - 1) != -1) {
            id = colors.get(colors.size() - 1);
        }
        if (id < 0 || id >= getChildCount()) {
            Logger.e(TAG, "lastColorId out of bound, lastColorId=" + id + " childCount=" + getChildCount());
            return;
        }
        View child = getChildAt(id);
        if (child != null) {
            child.setSelected(true);
            int colorIsOther = CommonUtils2.getIntSetting(this.context, penType + "_top_pen_color_other", 1);
            // Fallback when no color setting exists: black, #CCFFDF7B for type 21 and #15C252 for
            // type 4, the same swatch each default list preselects.
            int curColor = Color.parseColor("#000000");
            if (penType == 21) {
                curColor = Color.parseColor("#CCFFDF7B");
            } else if (penType == 4) {
                curColor = Color.parseColor("#15C252");
            }
            // The _v2 setting wins, then the unsuffixed one, then the fallback.
            int curColor2 = CommonUtils2.getIntSetting(context2, penType + "_top_pen_color_v2",
                    CommonUtils2.getIntSetting(context2, penType + "_top_pen_color", curColor));
            // colors.get(id) is unboxed for the comparison with the int, so values are compared;
            // with the flag at 1 the selected slot is made to follow the color setting.
            if (colorIsOther == 1 && colors.get(id) != curColor2) {
                colors.set(id, curColor2);
                saveColorList(penType, colors);
            }
            Logger.i(TAG, "this color is " + curColor2);
            PaintParams paintParams2 = this.paintParams;
            int c = resolveColor(context2, curColor2);
            paintParams2.setColor(c);
            setMarkToolColor(paintParams);
            // Repaints from the slot after the overwrite above, and true also repaints the stroke
            // items.
            refreshColorItems((HwImageView) child, penType, resolveColor(context2, colors.get(id)), true);
            return;
        }
        Logger.e(TAG, "child == null, lastColorId=" + id);
    }

    /**
     * Writes only the _v2 key, so loadColorList keeps reading the unsuffixed key or the defaults
     * until the first save.
     */
    private void saveColorList(int penType, List<Integer> list) {
        CommonUtils2.putIntList(context, penType + "_top_pen_stroke_color_v2", list);
    }

    /**
     * Returns after the first hit, so when a stroke and a color are both selected only the stroke,
     * at the lower index, is cleared.
     */
    private void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.isSelected()) {
                view.setSelected(false);
                return;
            }
        }
    }

    /**
     * Strokes and colors are selected independently. With isColorItem true only color items 3 to colorCount
     * are cleared; otherwise only stroke items 0 to 2 are.
     */
    private void clearOtherSelection(int currentColorId, boolean isColorItem) {
        if (isColorItem) {
            for (int i = 3; i <= this.colorCount; i++) {
                View child = getChildAt(i);
                // Stops after clearing one item; a second selected item in the group would stay
                // selected.
                if (child.isSelected() && i != currentColorId) {
                    child.setSelected(false);
                    return;
                }
            }
            return;
        }
        for (int i = 0; i < 3; i++) {
            View strokeChild = getChildAt(i);
            if (strokeChild.isSelected() && i != currentColorId) {
                strokeChild.setSelected(false);
                return;
            }
        }
    }

    // Id 1000 marks the "add color" item.
    private View createColorItem(int itemId) {
        HwImageView hwImageView = new HwImageView(context);
        hwImageView.setId(itemId);
        // The add item is 40 dp with 4 dp padding and 8 dp margins, 56 dp wide in all; other items
        // are 30 dp with 12 dp margins, 54 dp.
        if (itemId == 1000) {
            itemWidthDp = 40f;
            itemHeightDp = 40f;
            itemMarginDp = 8f;
            hwImageView.setPadding(CommonUtils2.dpToPx(context, 4f), CommonUtils2.dpToPx(context, 4f),
                    CommonUtils2.dpToPx(context, 4f), CommonUtils2.dpToPx(context, 4f));
        } else {
            itemWidthDp = 30f;
            itemHeightDp = 30f;
            itemMarginDp = 12f;
        }

        LinearLayout.LayoutParams layoutParams = new LayoutParams(CommonUtils2.dpToPx(context, itemWidthDp),
                CommonUtils2.dpToPx(context, itemHeightDp));
        hwImageView.setLayoutParams(layoutParams);
        int l = CommonUtils2.dpToPx(context, itemMarginDp);
        // The margins still apply after setLayoutParams because the view holds this same params
        // object.
        layoutParams.setMargins(l, 0, l, 0);
        // Placeholder image; the repaint methods replace it once the item is styled.
        hwImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_menu_color_selector, context.getTheme()));
        hwImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        hwImageView.setOnClickListener(view -> {
            onColorItemClick(view);
        });
        hwImageView.setOnLongClickListener(view -> {
            return onColorItemLongClick(view);
        });
        return hwImageView;
    }

    /**
     * Acts only when the row holds 12 colors, so otherwise nothing changes whatever visibility is
     * passed; the add item is found by its id 1000, not by position.
     */
    private void setAddColorViewVisible(int visibility) {
        if (isColorFull()) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view.getId() == 1000) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Disabled items are drawn at 38 percent opacity.
     */
    private void setAllAlphaEnable(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setEnabled(enabled);
                if (enabled) {
                    child.setAlpha(1.0f);
                } else {
                    child.setAlpha(0.38f);
                }
            }
        }
    }

    private void setToolStrokeProgress(PaintParams paintParams) {
        if (paintParams != null) {
            // Types 21 and 4 go to the mark tool and every other type to the pen tool; a missing
            // tool is skipped.
            if (paintParams.getPenType() == 21
                    || paintParams.getPenType() == 4) {
                MarkTool markTool = this.markTool;
                if (markTool != null) {
                    markTool.setToolProgress(paintParams.getStroke());
                }
            } else if (this.penTool != null) {
                this.penTool.setStrokeWidth(paintParams.getPenType(), paintParams.getStroke());
            }
        }
    }

    private void showDelColorPopWindow(HwImageView hwImageView) {
        // Created once and reused on later long presses.
        if (this.delColorPopup == null) {
            this.delColorPopup = createDelColorPopup();
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size for the
        // offset math.
        this.delColorPopup.getContentView().measure(0, 0);
        BlurUtils.blurHwPopupWindow(this.delColorPopup);
        int popupHorizontalOffset = getPopupHorizontalOffset(this.delColorPopup.getContentView(), hwImageView);
        int popupVerticalOffset = getPopupVerticalOffset(this.delColorPopup.getContentView());
        this.delColorPopup.showAsDropDown(hwImageView, popupHorizontalOffset, popupVerticalOffset);
    }

    /**
     * Example: code 2 gives R.color.magic_color_8 from the resources; 0, 6 or any ARGB value comes
     * back as given, as does every value when context is null.
     */
    public static int resolveColor(Context context, int colorId) {
        if (context == null || colorId < 1 || colorId > 5) {
            return colorId;
        }
        return context.getResources().getColor(COLOR_RES_IDS[colorId]);
    }

    /**
     * Returns the shared static lists: 1 pen, 3 pencil, 2 ballpoint, 4 marker, 21 highlighter, and
     * the pen list for any other type.
     */
    public static List<Integer> getDefaultColors(int penType) {
        if (penType == 1) {
            return DEFAULT_PEN_COLORS;
        }
        if (penType == 3) {
            return PENCIL_COLORS;
        }
        if (penType == 2) {
            return BALLPOINT_COLORS;
        }
        if (penType == 4) {
            return MARKER_COLORS;
        }
        if (penType == 21) {
            return HIGHLIGHTER_COLORS;
        }
        return DEFAULT_PEN_COLORS;
    }

    /**
     * Needs paintParams non-null, which its only caller ensures. Each call builds a new picker
     * seeded with the current paint color; the listener captures the item id, so every change
     * rewrites that slot, marks it as the selected color, saves, and then follows the same paint,
     * report and repaint path as a tap.
     */
    private void showColorPicker(View view) {
        int id = view.getId();
        this.colorPicker = new ColorPickerPopup(getContext(), view, this.paintParams.getColor(), false);
        this.colorPicker.setColorChangedListener(new ColorPickerPopup.ColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean userTouch) {
                if (PenColorBox.this.paintParams != null) {
                    int penType = PenColorBox.this.paintParams.getPenType();
                    List list = PenColorBox.this.loadColorList(penType);
                    list.set(id, Integer.valueOf(color));
                    list.set(list.size() - 1, Integer.valueOf(id));
                    PenColorBox.this.saveColorList(penType, list);

                    CommonUtils2.putIntSetting(PenColorBox.this.context, penType + "_top_pen_color_v2", color);
                    PenColorBox.this.paintParams.setColor(color);
                    int colorIndex = PaletteColors.findNearestKey(color);
                    PenColorBox.this.paintParams.setColorIndex(colorIndex);
                    NotePadReporter.reportOnceEventWithIntValue(PenColorBox.this.context, 747, "color", colorIndex);
                    PenColorBox.this.editor.setPaint(PenColorBox.this.paintParams);
                    PenColorBox.this.setMarkToolColor(PenColorBox.this.paintParams);

                    HwImageView hwImageView = (HwImageView) view;
                    PenColorBox.this.refreshColorItems(hwImageView, penType, color, false);
                }
            }
        });
        int popupHorizontalOffset = getPopupHorizontalOffset(this.colorPicker.getContentView(), view);
        int popupVerticalOffset = getPopupVerticalOffset(this.colorPicker.getContentView());
        this.colorPicker.showAsDropDown(view, popupHorizontalOffset, popupVerticalOffset);
    }

    private HwPopupWindow createDelColorPopup() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.pen_box_color_del, null, false);
        // The true argument makes the popup focusable, although setFocusable(false) below then
        // turns that off.
        HwPopupWindow hwPopupWindow = new HwPopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hwPopupWindow.setAnimationStyle(R.anim.anim_pop);
        hwPopupWindow.setTouchable(true);
        hwPopupWindow.setOutsideTouchable(true);
        hwPopupWindow.setFocusable(false);
        // This second setAnimationStyle call replaces the first, so R.style.popup_animation is the
        // style in use.
        hwPopupWindow.setAnimationStyle(R.style.popup_animation);

        View findViewById = inflate.findViewById(R.id.clean_relativelayout);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext());
        hwColumnSystem.setColumnType(10);
        // The popup is kept at least as wide as the column system's minimum column width.
        findViewById.setMinimumWidth(hwColumnSystem.getMinColumnWidth());

        findViewById.setOnClickListener(view -> {
            onDeleteColorClick(view);
        });
        return hwPopupWindow;
    }

    /**
     * Builds a new non-focusable popup on each call, whose seek bar shows the item's stored level
     * next to a width label. The listener is attached after setProgress, so the initial value
     * writes nothing back; every later change, from the user or not, saves the level into the
     * item's slot, marks it as selected stroke and pushes the new width.
     */
    private void showStrokePopup(View view) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.pen_stroke_popupwindow, null, false);
        strokePopup = new HwPopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        inflate.measure(0, 0);
        strokePopup.setOutsideTouchable(true);
        strokePopup.setAnimationStyle(R.style.popup_animation);
        HwSeekBar hwSeekBar = inflate.findViewById(R.id.seekbar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(hwSeekBar);
        penWidthText = inflate.findViewById(R.id.pen_width);
        if (paintParams != null) {
            List<Integer> loadColorList = loadColorList(paintParams.getPenType());
            hwSeekBar.setProgress(loadColorList.get(view.getId()));
            double penSpacing = PenHelper.getPenSpacing(paintParams.getPenType(), loadColorList.get(view.getId()));
            TextView textView = penWidthText;
            // Locale.ROOT keeps a point as the decimal mark in every locale: a spacing of 2.04
            // shows as 2.0mm.
            textView.setText(new StringBuilder().append(String.format(Locale.ROOT, "%.1f", penSpacing)).append("mm").toString());
        }
        hwSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
                if (PenColorBox.this.paintParams != null) {
                    int penType = PenColorBox.this.paintParams.getPenType();
                    double penSpacing2 = PenHelper.getPenSpacing(penType, progress);
                    PenColorBox.this.penWidthText.setText(new StringBuilder().append(String.format(Locale.ROOT, "%.1f", penSpacing2)).append("mm").toString());

                    PenColorBox.this.paintParams.setStroke(PenHelper.getPenStrokeWidth(penType, progress));

                    List list = PenColorBox.this.loadColorList(penType);
                    // The seek bar level itself is stored, not the width; PenHelper derives the
                    // width from it.
                    list.set(view.getId(), Integer.valueOf(progress));
                    list.set(list.size() - 2, Integer.valueOf(view.getId()));

                    PenColorBox.this.setToolStrokeProgress(PenColorBox.this.paintParams);
                    PenColorBox.this.saveColorList(penType, list);
                    CommonUtils2.putIntSetting(PenColorBox.this.context, penType + "_top_pen_stoke", progress);
                    PenColorBox.this.editor.setPaint(PenColorBox.this.paintParams);
                    NotePadReporter.reportOnceEventWithIntValue(PenColorBox.this.context, 746, "width", progress);
                    PenColorBox.this.updateStrokeItem((HwImageView) view, view.getId(), penType, true);
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                Logger.i(TAG, "touch stop, seekbar progress : " + hwSeekBar.getProgress());
            }
        });
        BlurUtils.blurHwPopupWindow(strokePopup);
        int popupHorizontalOffset = getPopupHorizontalOffset(strokePopup.getContentView(), view);
        int popupVerticalOffset = getPopupVerticalOffset(strokePopup.getContentView());
        strokePopup.showAsDropDown(view, popupHorizontalOffset, popupVerticalOffset);
    }

    private boolean isColorFull() {
        // Full at 12 colors, meaning colorCount 14 and 16 children, which matches the upper bound
        // 14 that setCurrentPaintParams accepts for the selected color index.
        return this.colorCount - 2 == 12;
    }

    /**
     * Repaints every color item from the stored list and restyles the add item at colorCount + 1.
     * When refreshStrokes is true it also repaints the stroke items and rings the selected one.
     */
    public void refreshColorItems(HwImageView hwImageView, int penType, int colorId, boolean refreshStrokes) {
        List list = loadColorList(penType);
        // The loop reaches colorCount + 1 so the add item is restyled with its background and a
        // plus icon tinted with the primary color; mutate keeps that tint off other users of the
        // drawable.
        for (int i = 3; i <= this.colorCount + 1; i++) {
            View child = getChildAt(i);
            if (child instanceof HwImageView) {
                if (i != this.colorCount + 1) {
                    updateColorItem((HwImageView) child, resolveColor(this.context, ((Integer) list.get(i)).intValue()));
                } else if (this.context != null) {
                    HwImageView addItemView = (HwImageView) child;
                    addItemView.setBackground(getResources().getDrawable(R.drawable.menu_bg, this.context.getTheme()));
                    Drawable drawable = this.context.getDrawable(R.drawable.ic_tool_bar_add_color);
                    if (drawable != null) {
                        Drawable mutate = drawable.mutate();
                        mutate.setTint(ContextCompat.getColor(this.context, R.color.magic_color_primary));
                        addItemView.setImageDrawable(mutate);
                    }
                }
            }
        }

        // With the flag at 1, its default, the given item is redrawn with the new-color marker
        // after the plain pass drew it like the rest.
        if (CommonUtils2.getIntSetting(context, penType + "_top_pen_color_other", 1) == 1) {
            updateNewColorItem(hwImageView, resolveColor(this.context, colorId));
        }
        if (refreshStrokes) {
            // The second-to-last slot is the selected stroke index; all three strokes are
            // repainted without the ring first, then the selected one gets it if its flag is set.
            int selectedStrokeIndex = ((Integer) list.get(list.size() - 2)).intValue();
            for (int i = 0; i < 3; i++) {
                View strokeChild = getChildAt(i);
                if (strokeChild instanceof HwImageView) {
                    updateStrokeItem((HwImageView) strokeChild, i, penType, false);
                }
            }
            if (CommonUtils2.getIntSetting(this.context, penType + "_top_pen_stoke_other", 1) == 1) {
                updateStrokeItem((HwImageView) getChildAt(selectedStrokeIndex), selectedStrokeIndex, penType, true);
            }
        }
    }

    /**
     * The stored stroke level for the child at index selects the
     * frame of the pen type's stroke AnimationDrawable; isSelected adds the selection ring on top of the
     * shadow.
     */
    public void updateStrokeItem(HwImageView hwImageView, int index, int penType, boolean isSelected) {
        Drawable drawable;
        List list = loadColorList(penType);
        // Types 1, 3 and 2 have their own frame lists; any other type, 4 and 21 included, uses the
        // mark list.
        if (penType == 1) {
            drawable = ((AnimationDrawable) getResources().getDrawable(R.drawable.stroke_list_pen)).getFrame(((Integer) list.get(index)).intValue());
        } else if (penType == 3) {
            drawable = ((AnimationDrawable) getResources().getDrawable(R.drawable.stroke_list_pencil)).getFrame(((Integer) list.get(index)).intValue());
        } else if (penType == 2) {
            drawable = ((AnimationDrawable) getResources().getDrawable(R.drawable.stroke_list_ballpen)).getFrame(((Integer) list.get(index)).intValue());
        } else {
            drawable = ((AnimationDrawable) getResources().getDrawable(R.drawable.stroke_list_mark)).getFrame(((Integer) list.get(index)).intValue());
        }
        LayerDrawable layerDrawable;
        if (penType == 3) {
            layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.pencil_single_button_stroke);
        } else {
            layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.pen_unify_button_stroke);
        }
        // getId(1) is the id of the layer at position 1, and that layer is swapped for the chosen
        // frame; pencils use their own button layer list.
        layerDrawable.setDrawableByLayerId(layerDrawable.getId(1), drawable);
        hwImageView.setImageDrawable(layerDrawable);
        LayerDrawable background;
        // The shadow is always drawn, with the ring layered on top only for the selected item.
        if (isSelected) {
            background = new LayerDrawable(new Drawable[]{getContext().getResources().getDrawable(R.drawable.ic_write_stroke_public_shadow), getContext().getResources().getDrawable(R.drawable.btn_menu_color_ring)});
        } else {
            background = new LayerDrawable(new Drawable[]{getContext().getResources().getDrawable(R.drawable.ic_write_stroke_public_shadow)});
        }
        hwImageView.setBackground(background);
        hwImageView.invalidate();
    }

    public void updateNewColorItem(HwImageView hwImageView, int color) {
        if (hwImageView != null) {
            // mutate keeps the tint on this copy so other items sharing the drawable keep their
            // colors; this differs from updateColorItem only in the foreground image.
            Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color_circle).mutate();
            drawable.setTint(color);
            hwImageView.setBackground(drawable);
            hwImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_menu_color_new));
        }
    }

    public void updateColorItem(HwImageView hwImageView, int color) {
        if (hwImageView != null) {
            Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color_circle).mutate();
            drawable.setTint(color);
            hwImageView.setBackground(drawable);
            hwImageView.setImageDrawable(getContext().getDrawable(R.drawable.btn_menu_color_circle_outline));
        }
    }

    public void setParentViewWidth(int width) {
        // Non-positive widths are logged and ignored, keeping the previous value.
        if (width <= 0) {
            NotePadLog.error(TAG, "updateParentViewWidth <= 0");
        } else {
            this.parentViewWidth = width;
        }
    }

    /**
     * Does nothing unless simpleMode is true and paintParams and context are present. Below 162 dp
     * of parent width only the selected color and selected stroke stay visible; otherwise every
     * child is shown.
     */
    public void applySimplifyLayout(boolean simpleMode) {
        if (simpleMode && this.paintParams != null && this.context != null) {
            this.isNeedBoxSimplify = this.parentViewWidth < CommonUtils2.dpToPx(context, 162f);
            NotePadLog.info(TAG, "mParentViewWidth = " + this.parentViewWidth + ", mIsNeedBoxSimplify =" + this.isNeedBoxSimplify);
            List<Integer> loadColorList = loadColorList(this.paintParams.getPenType());
            int colorId = 3;
            if (loadColorList.get(loadColorList.size() - 1) != -1) {
                colorId = loadColorList.get(loadColorList.size() - 1);
            }
            // Example: with the list ending in 0 and 3, children 0 and 3 stay visible and all
            // others, add item included, become GONE.
            if (this.isNeedBoxSimplify && loadColorList.size() >= 2) {
                int i = 0;
                int colorId2 = loadColorList.get(loadColorList.size() - 2);
                while (i < getChildCount()) {
                    if (i != colorId) {
                        if (i != colorId2) {
                            getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    i++;
                }
            } else {
                for (int index = 0; index < getChildCount(); index++) {
                    getChildAt(index).setVisibility(View.VISIBLE);
                }
            }
            // Takes effect only on a full row.
            setAddColorViewVisible(View.GONE);
        }
    }

    /**
     * Centers the popup on the anchor: content 200 px and anchor 80 px give -(100 - 40) = -60.
     */
    protected int getPopupHorizontalOffset(View contentView, View anchor) {
        contentView.measure(0, 0);
        return -((contentView.getMeasuredWidth() / 2) - (anchor.getWidth() / 2));
    }


    /**
     * With blur on, the popup moves up 4 dp to overlap the anchor's bottom edge; otherwise it sits
     * 18 dp below it.
     */
    protected int getPopupVerticalOffset(View view) {
        view.measure(0, 0);
        return BlurUtils.isBlurEnabled()
                ? -CommonUtils2.dpToPx(context, 4f)
                : CommonUtils2.dpToPx(context, 18f);
    }

    /**
     * Repaints colors 3 to colorCount in the plain style from the stored list; stroke items and
     * the add item are left as they are.
     */
    public void refreshColorIcons() {
        if (this.paintParams != null) {
            List<Integer> loadColorList = loadColorList(this.paintParams.getPenType());
            for (int i = 3; i <= this.colorCount; i++) {
                View child = getChildAt(i);
                if (child instanceof HwImageView) {
                    updateColorItem((HwImageView) child, resolveColor(this.context, loadColorList.get(i)));
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // All three popups are dismissed on any configuration change; a popup that isn't showing
        // ignores dismiss.
        super.onConfigurationChanged(newConfig);
        PopupWindow popupWindow = this.colorPicker;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        PopupWindow popupWindow2 = this.strokePopup;
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
        }
        PopupWindow popupWindow3 = this.delColorPopup;
        if (popupWindow3 != null) {
            popupWindow3.dismiss();
        }
    }

    /**
     * Closes the colour picker, stroke and delete-colour popups that are showing.
     */
    public void dismissPopup() {
        PopupWindow[] popups = {this.colorPicker, this.strokePopup, this.delColorPopup};
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Same dismissal on detach, so no popup stays open without its anchor.
        super.onDetachedFromWindow();
        PopupWindow popupWindow = this.colorPicker;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        PopupWindow popupWindow2 = this.strokePopup;
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
        }
        PopupWindow popupWindow3 = this.delColorPopup;
        if (popupWindow3 != null) {
            popupWindow3.dismiss();
        }
    }

    /**
     * Clears only the stroke items and repaints them without the ring; the color selection and
     * stored indices stay. It needs the three stroke children that setCurrentPaintParams builds.
     */
    public void resetSelection() {
        if (this.paintParams != null) {
            int penType = this.paintParams.getPenType();
            for (int i = 0; i < 3; i++) {
                View child = getChildAt(i);
                child.setSelected(false);
                if (child instanceof HwImageView) {
                    updateStrokeItem((HwImageView) child, i, penType, false);
                }
            }
        }
    }

    /**
     * Keeps the reference every time but rebuilds children only when the pen type changes;
     * applySimplifyLayout runs on every call with a non-null paint.
     */
    public void setCurrentPaintParams(PaintParams paintParams) {
        NotePadLog.info(TAG, "setCurrentPaintParams");
        if (paintParams == null) {
            return;
        }
        this.paintParams = paintParams;
        int penType = paintParams.getPenType();

        NotePadLog.info(TAG, "penTypeCurrent = " + penType);
        if (this.lastPenType != penType) {
            NotePadLog.info(TAG, "mPenTypeOld = " + this.lastPenType);
            removeAllViews();
            this.lastPenType = penType;

            List<Integer> colors = loadColorList(this.lastPenType);
            // A list shorter than the pen type's defaults is replaced by them and saved.
            if (colors.size() < getDefaultColors(this.lastPenType).size()) {
                NotePadLog.error(TAG, "size is error");
                NotePadLog.error(TAG, "is need reset");
                colors = getDefaultColors(this.lastPenType);
                saveColorList(this.lastPenType, colors);
            } else {
                int addColor = colors.get(colors.size() - 2);
                int endColor = colors.get(colors.size() - 1);
                // The selected stroke index must be 0 to 2 and the selected color index 3 to 14;
                // otherwise the defaults are restored.
                if (addColor < 0 || addColor >= 3 || endColor < 3 || endColor >= 15) {
                    NotePadLog.error(TAG, "index is error");
                    NotePadLog.error(TAG, "is need reset");
                    colors = getDefaultColors(this.lastPenType);
                    saveColorList(this.lastPenType, colors);
                }
            }

            // Example: size 8 gives colorCount 5, children 0 to 5 with ids equal to their
            // positions, and the add item at 6 with id 1000.
            this.colorCount = colors.size() - 3;
            for (int i = 0; i <= this.colorCount + 1; i++) {
                if (i == this.colorCount + 1) {
                    addView(createColorItem(1000));
                } else {
                    addView(createColorItem(i));
                }
            }

            // Runs after the children exist, since it selects by position.
            restoreLastSelection();
        }
        applySimplifyLayout(true);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Children follow the box's state, and setAllAlphaEnable sets it again along with their
        // alpha.
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        setAllAlphaEnable(enabled);
    }

    public void setMarkTool(MarkTool markTool) {
        // Only the first non-null tool is kept; later calls are ignored.
        if (this.markTool == null) {
            this.markTool = markTool;
        }
    }

    /**
     * Same routing as setToolStrokeProgress, sending the paint color instead of the stroke.
     */
    public void setMarkToolColor(PaintParams paintParams) {
        if (paintParams != null) {
            if (paintParams.getPenType() == 21
                    || paintParams.getPenType() == 4) {
                MarkTool markTool = this.markTool;
                if (markTool != null) {
                    markTool.setToolColor(paintParams.getColor());
                }
            } else if (this.penTool != null) {
                this.penTool.setToolColor(paintParams.getColor());
            }
        }
    }

    /**
     * Notified at the start of every item tap, before any paint change.
     */
    public interface OnPenColorBoxClickListener {
        void onPenColorBoxClick();
    }

    public void setOnPenColorBoxClickListener(OnPenColorBoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPenTool(PenTool penTool) {
        this.penTool = penTool;
    }

    public void setToolBoxEditor(IToolBoxEditor toolBoxEditor) {
        editor = toolBoxEditor;
    }

    /**
     * Returns early without any layout setup if context is null. Otherwise lays out the row
     * horizontally, vertically centered, with 12 dp side padding, and fetches the float pen box
     * manager that each tap notifies.
     */
    public void init() {
        if (this.context == null) {
            Logger.i(TAG, "PenColorBox():context == null");
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(CommonUtils2.dpToPx(context, 12f), 0, CommonUtils2.dpToPx(context, 12f), 0);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.penBoxController = PenHelper.getFloatPenBoxManager();
    }
}
