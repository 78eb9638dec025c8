/*
 * Drives the pen tool of a top toolbar: it keeps one PaintParams preset per pen type, restores
 * each preset's color, stroke progress and pressure from int settings, and pushes the active
 * preset to toolBoxEditor. A tap on the tool goes through onClick, which either just applies the
 * current paint or, when the tool is already selected, opens a popup whose views are bound in
 * onPopupWindowCreated. In that popup, the pen buttons route through selectPen, the swatches
 * through applyColor, the picker button through showColorPopup, and the two seek bars write stroke
 * and pressure back to settings. Shared state is currentPaint plus the per-type maps
 * strokeWidthMap and pressureByType, and the settings keys are prefixed with the pen type. A
 * favorite check box and a pen-box switch mirror whether the current pen is stored in penBoxTool;
 * savePenBoxItem and refreshFavoriteState keep them in step.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.penbox.PenBoxItemInfo;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.collect.anim.CollectDrawable;
import app.collect.anim.CollectUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Pen types are plain ints throughout: 1 maps to penButton, 2 to ballPenButton and 3 to
 * pencilButton. The view and icon lookups fall back to type 1 for any other value. Popup views
 * stay null until the popup is created, which is why many helpers check them first.
 */
public class PenTool extends BaseTopTool {

    /**
     * Five widths for each of pen types 1, 2 and 3.
     */
    public static final float[] PEN_STROKE_WIDTHS = {1.5f, 1.8f, 2.5f, 3.5f, 4f};
    public static final float[] BALLPOINT_STROKE_WIDTHS = {2f, 2.5f, 4.5f, 5.5f, 6.5f};
    public static final float[] PENCIL_STROKE_WIDTHS = {1f, 1.5f, 2f, 3f, 4f};

    public static final int[] BALLPOINT_STROKE_ICONS = new int[] {R.drawable.ic_write_ballpoint_stroke_1,
            R.drawable.ic_write_ballpoint_stroke_2, R.drawable.ic_write_ballpoint_stroke_3,
            R.drawable.ic_write_ballpoint_stroke_4, R.drawable.ic_write_ballpoint_stroke_5
    };

    public static final int[] PEN_STROKE_ICONS = new int[] {R.drawable.ic_write_pen_stroke_1,
            R.drawable.ic_write_pen_stroke_2, R.drawable.ic_write_pen_stroke_3,
            R.drawable.ic_write_pen_stroke_4, R.drawable.ic_write_pen_stroke_5
    };

    public static final int[] PENCIL_STROKE_ICONS = new int[] {R.drawable.ic_write_pencil_stroke_1,
            R.drawable.ic_write_pencil_stroke_2, R.drawable.ic_write_pencil_stroke_3,
            R.drawable.ic_write_pencil_stroke_4, R.drawable.ic_write_pencil_stroke_5
    };
    /**
     * The five swatch colors, in the order black, red, yellow, green, blue, matching the ids
     * handled in colorClickListener and the colorViews array. A stored color that
     * PenHelper.isValidPenType accepts is read as a 1-based index into this array.
     */
    public static final int[] PEN_COLORS = new int[] {
            Color.parseColor("#000000"), Color.parseColor("#ED3D37"),
            Color.parseColor("#FFC803"), Color.parseColor("#15C252"),
            Color.parseColor("#0A83F2")
    };
    /**
     * Set only in initPens from the saved type; selectPen does not update it. The first popup
     * creation therefore raises the button of this startup type.
     */
    protected int penType;
    protected ImageView penStrokeView;
    protected ImageView pencilStrokeView;
    protected ImageView ballPointStrokeView;
    private AnimationDrawable penStrokeAnimation;
    private AnimationDrawable pencilStrokeAnimation;
    private AnimationDrawable ballPointStrokeAnimation;
    /**
     * Holds seek-bar progress per pen type, not a pixel width. PenHelper.getPenStrokeWidth turns
     * the progress into the real stroke, while savePenBoxItem and addPen use the progress itself
     * as the pen size.
     */
    private Map<Integer, Integer> strokeWidthMap;

    private PaintParams currentPaint;
    /**
     * One preset per pen type, so switching pens keeps each pen's own color and stroke.
     */
    private Map<Integer, PaintParams> paintsByType;
    /**
     * Holds entries only for types 1 and 3. Type 2 has none, so every read is guarded by a type
     * check, and an unguarded read for type 2 would unbox null.
     */
    private Map<Integer, Integer> pressureByType;
    /**
     * The pen button currently raised by animatePenSelection; it stays null until the first
     * selection animation.
     */
    private ImageView currentPenView;
    private ImageView ballPenButton;
    private ImageView penButton;
    private ImageView pencilButton;
    private HwSeekBar widthSeekBar;
    private HwSeekBar pressureSeekBar;
    private HwTextView penTitleView;
    private HwTextView widthText;
    private HwTextView pressureText;
    /**
     * Star animation for the favorite toggle. It stays null when no activity context can be found.
     */
    private CollectDrawable favoriteDrawable = null;

    private ImageView colorSelecterView;
    private ColorPickerPopup colorPopupWindow;
    private ImageView colorBlackView;
    private ImageView colorRedView;
    private ImageView colorYellowView;
    private ImageView colorGreenView;
    private ImageView colorBlueView;
    private ImageView[] colorViews;
    private View selectedColorView;
    private HwImageView iconView;
    private HwPopupWindow penPopup;
    private HwSwitch penBoxSwitch;
    /**
     * The tool passed to the latest onClick, used as the anchor of the color picker popup.
     */
    private BaseTopTool lastTool;
    private View penBoxTextView;
    private View pressureLayout;
    private FrameLayout favoriteBrushLayout;
    private HwCheckBox favoriteBrushCheckBox;
    /**
     * Either the index findPenIndex returned for the current pen, or the pen count taken just
     * before addPen. Values above -1 are treated as "current pen is a favorite".
     */
    private int favoriteIndex;
    private final boolean multiPenMode;

    /**
     * Shared by the five swatches and the picker button. The tapped view must become
     * selectedColorView before applyColor runs, because applyColor marks that field selected. The
     * "_top_pen_color_other" setting of the current type is reset to -1 on every tap.
     */
    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PenTool.this.selectedColorView != null) {
                PenTool.this.selectedColorView.setSelected(false);
            }
            PenTool.this.selectedColorView = v;
            int penType = PenTool.this.currentPaint.getPenType();
            CommonUtils2.putIntSetting(context, penType + "_top_pen_color_other", -1);
            switch (v.getId()) {
                case R.id.color_black:
                    applyColor(Color.parseColor("#000000"));
                    break;
                case R.id.color_red:
                    applyColor(Color.parseColor("#ED3D37"));
                    break;
                case R.id.color_yellow:
                    applyColor(Color.parseColor("#FFC803"));
                    break;
                case R.id.color_green:
                    applyColor(Color.parseColor("#15C252"));
                    break;
                case R.id.color_blue:
                    applyColor(Color.parseColor("#0A83F2"));
                    break;
                // For the picker button no color is applied here; the popup's own listener applies
                // it once a color is chosen.
                case R.id.color_selecter:
                    showColorPopup(lastTool);
                    break;
            }
            // After any tap, savePenBoxItem rechecks whether the new combination matches a
            // favorite, and the PDF view is asked to refresh its pen state.
            savePenBoxItem();
            PdfFragment fragment = pdfFragment;
            if (fragment != null) {
                fragment.refreshPenState();
            }
        }
    };

    public PenTool(Context context) {
        this(context, null);
    }

    public PenTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * iconView must be assigned before initPens runs, because initPens calls setIconDrawable and
     * setToolColor, and both use it. multiPenMode must also be set first, since it decides which
     * presets are built.
     */
    public PenTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (getChildAt(0) instanceof HwImageView) {
            iconView = (HwImageView) getChildAt(0);
        }
        multiPenMode = true;
        initPens();
        if (penBoxTool != null) {
            penBoxTool.setPenTool(this);
        }
    }

    /**
     * Updates favorite button state based on pen box contents.
     */
    private void refreshFavoriteState() {
        // Needs the popup views; before onPopupWindowCreated they are null and the method changes
        // nothing.
        if (penBoxSwitch == null || penBoxTextView == null || favoriteBrushCheckBox == null) {
            return;
        }
        if (penBoxTool == null) {
            return;
        }
        // An empty pen box disables the switch and its label and clears the favorite check.
        // Otherwise both are enabled, and the switch follows whether the pen box is attached.
        if (penBoxTool.getPenCount() == 0) {
            penBoxSwitch.setChecked(false);
            penBoxSwitch.setEnabled(false);
            penBoxTextView.setEnabled(false);
            favoriteBrushCheckBox.setChecked(false);
            return;
        }
        penBoxTextView.setEnabled(true);
        penBoxSwitch.setEnabled(true);
        penBoxSwitch.setChecked(penBoxTool.isAttached());
    }

    /**
     * Sets the popup title for pen types 1 to 3; any other id leaves the previous text unchanged.
     */
    private void setTalkbackText(int penId, HwTextView penTitle) {
        if (penId == 1) {
            penTitle.setText(R.string.notepad_talkback_pen2);
        } else if (penId == 2) {
            penTitle.setText(R.string.notepad_talkback_pen1);
        } else if (penId == 3) {
            penTitle.setText(R.string.notepad_talkback_pen6);
        }
    }

    /**
     * Stores nothing itself. It builds a PenBoxItemInfo from the current type, color and stroke
     * progress and asks the pen box for its index. The favorite check box is then checked when
     * that index is above -1 and unchecked otherwise.
     */
    private void savePenBoxItem() {
        PenBoxItemInfo penBoxItemInfo = new PenBoxItemInfo.Builder().withMenuId(currentPaint.getPenType())
                .withPenColor(currentPaint.getColor())
                .withPenSize(strokeWidthMap.get(currentPaint.getPenType()))
                .build();
        if (penBoxTool != null) {
            favoriteIndex = penBoxTool.findPenIndex(penBoxItemInfo);
            if (favoriteBrushCheckBox != null) {
                favoriteBrushCheckBox.setChecked(favoriteIndex > -1);
            }
        }
    }

    /**
     * Reads the stored seek-bar progress for a pen type, defaulting to 0 when none is saved.
     */
    private int loadStrokeWidth(int penId) {
        return CommonUtils2.getIntSetting(context, penId + "_top_pen_stoke", 0);
    }

    /**
     * Builds a new ColorPickerPopup on every call, seeded with the current color and the pen
     * popup.
     */
    private void showColorPopup(View anchor) {
        colorPopupWindow = new ColorPickerPopup(getContext(), anchor,
                currentPaint.getColor(), true, penPopup);
        colorPopupWindow.setColorChangedListener(new ColorPickerPopup.ColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean isSave) {
                // A picker color is saved under the "_v2" key as an actual color. The paint keeps
                // the nearest palette key as its color index, and the same key is reported with
                // event 747.
                CommonUtils2.putIntSetting(context, currentPaint.getPenType() + "_top_pen_color_v2", color);
                currentPaint.setColor(color);
                currentPaint.setColorIndex(PaletteColors.findNearestKey(color));
                NotePadReporter.reportOnceEventWithIntValue(context, 747,
                        "color", PaletteColors.findNearestKey(color));
                toolBoxEditor.setPaint(currentPaint);
                setColorSelectBackground(color);
                setPenBackgroundColor(color);
                savePenBoxItem();
            }
        });
        // Shown below the anchor, shifted by the base class offsets popupX and popupY.
        colorPopupWindow.showAsDropDown(anchor, popupX, popupY);
    }

    /**
     * Builds every preset from its saved stroke. Type 1 always exists; types 2 and 3, along with
     * the pressure values for types 1 and 3 (default 50), are built only in multi-pen mode.
     */
    private void initPens() {
        paintsByType = new HashMap<>(3);
        strokeWidthMap = new HashMap<>(3);
        pressureByType = new HashMap<>(2);

        int penWidth = PenHelper.getSavedStroke(context, 1);
        strokeWidthMap.put(1, penWidth);
        paintsByType.put(1, PenHelper.createPaintParams(context, 1, penWidth));

        if (multiPenMode) {
            int ballWidth = PenHelper.getSavedStroke(context, 2);
            strokeWidthMap.put(2, ballWidth);
            paintsByType.put(2, PenHelper.createPaintParams(context, 2, ballWidth));

            int pencilWidth = PenHelper.getSavedStroke(context, 3);
            strokeWidthMap.put(3, pencilWidth);
            paintsByType.put(3, PenHelper.createPaintParams(context, 3, pencilWidth));

            int penPressure = CommonUtils2.getIntSetting(context, "pen_pressure_sensitivity", 50);
            pressureByType.put(1, penPressure);

            int pencilPressure = CommonUtils2.getIntSetting(context, "pencil_pressure_sensitivity", 50);
            pressureByType.put(3, pencilPressure);
        }

        // Restores the last selected type only on the first build, so currentPaint is always one
        // of the presets above. The stored type must be 1, 2 or 3 for this lookup to find a
        // preset.
        if (currentPaint == null) {
            if (multiPenMode) {
                int lastPenType = CommonUtils2.getIntSetting(context, "top_current_pen_type", 1);
                penType = lastPenType;
            } else {
                penType = 1;
            }
            currentPaint = paintsByType.get(penType);
        }
        // The tool starts unselected, with the toolbar icon tinted in the restored pen's color.
        setIconDrawable(penType);
        setSelected(false);
        setToolColor(currentPaint.getColor());
    }

    /**
     * The paint is updated and saved before it is pushed to the editor and before tinting. As a
     * result, the setToolColor call at the end of tintPenViews reads the new color. Requires
     * selectedColorView to be set, as colorClickListener ensures.
     */
    private void applyColor(int color) {
        currentPaint.setColor(color);
        currentPaint.setColorIndex(PaletteColors.findNearestKey(color));
        CommonUtils2.putIntSetting(context, currentPaint.getPenType() + "_top_pen_color_v2", color);
        toolBoxEditor.setPaint(currentPaint);
        setPenBackgroundColor(color);
        setColorSelectBackground(color);
        NotePadReporter.reportOnceEventWithIntValue(context, 747,
                "color", PaletteColors.findNearestKey(color));
        selectedColorView.setSelected(true);
    }

    /**
     * Selects the swatch whose color exactly equals the paint's color. For example, #15C252
     * selects colorViews[3]. A custom picker color matches no swatch, so all stay unselected while
     * selectedColorView keeps its last, now deselected, view. Expects colorViews to have been
     * filled by onPopupWindowCreated.
     */
    private void syncColorViews() {
        if (selectedColorView != null) {
            selectedColorView.setSelected(false);
        }
        if (currentPaint != null) {
            for (int i = 0; i < 5; i++) {
                int color = (i == 0) ? Color.parseColor("#000000") : PEN_COLORS[i];
                if (currentPaint.getColor() == color) {
                    colorViews[i].setSelected(true);
                    selectedColorView = colorViews[i];
                }
            }
            setColorSelectBackground(currentPaint.getColor());
        }
    }

    /**
     * Plays the star animation on the favorite check box. Returns true when an animation is
     * already running and nothing new starts; returns false otherwise, including when a view or
     * the drawable is missing.
     */
    private boolean animateFavoriteBackground() {
        if (favoriteBrushCheckBox == null || favoriteDrawable == null || favoriteBrushLayout == null) {
            return false;
        }
        // Turning off clipping lets the star animation draw beyond the layout's padding and
        // bounds.
        favoriteBrushLayout.setClipToPadding(false);
        favoriteBrushLayout.setClipChildren(false);
        CollectUtils.AnimEndListener listener = new CollectUtils.AnimEndListener() {
            @Override
            public void onAnimEnd() {
                // When the animation ends, the static background replaces the animated drawable.
                if (favoriteBrushCheckBox != null) {
                    favoriteBrushCheckBox.setBackgroundResource(R.drawable.tool_bar_favorite_check_bg);
                }
            }
        };
        if (favoriteDrawable.isRunning()) {
            return true;
        }
        favoriteBrushCheckBox.setBackground(favoriteDrawable);
        // The animation direction follows the check box's current checked state.
        favoriteDrawable.startAnimation(favoriteBrushCheckBox.isChecked(), listener);
        return false;
    }

    /**
     * All three pen button handlers run the same sequence: switch the preset, set the title,
     * resync the swatches to that pen's color, raise this button while lowering the previous one,
     * then recheck the favorite state.
     */
    private void onBallPointClick(View v) {
        selectPen(2);
        setTalkbackText(2, penTitleView);
        syncColorViews();
        animatePenSelection(ballPenButton, currentPenView);
        savePenBoxItem();
    }

    private void onPenClick(View v) {
        selectPen(1);
        setTalkbackText(1, penTitleView);
        syncColorViews();
        animatePenSelection(penButton, currentPenView);
        savePenBoxItem();
    }

    private void onPencilClick(View v) {
        selectPen(3);
        setTalkbackText(3, penTitleView);
        syncColorViews();
        animatePenSelection(pencilButton, currentPenView);
        savePenBoxItem();
    }

    /**
     * Bound to the switch's row rather than the switch, so this method does the toggling. A
     * disabled switch means the pen box is empty (see refreshFavoriteState), and a toast explains
     * why nothing happens.
     */
    private void onPenBoxSwitchClick(View v) {
        if (penBoxTool == null) {
            return;
        }
        if (!penBoxSwitch.isEnabled()) {
            Toast.makeText(context, R.string.favorite_brushes_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Turning the switch off detaches the pen box; turning it on shows the box only if it is
        // not already attached. Both paths report event 820, with status 0 or 1.
        if (penBoxSwitch.isChecked()) {
            penBoxSwitch.setChecked(false);
            penBoxTool.removeFromParent(true);
            NotePadReporter.reportOnceEventWithIntValue(context, 820,
                    "status", 0);
        } else {
            penBoxSwitch.setChecked(true);
            if (!penBoxTool.isAttached()) {
                penBoxTool.showPenBox();
            }
            NotePadReporter.reportOnceEventWithIntValue(context, 820,
                    "status", 1);
        }
    }

    /**
     * favoriteDrawable may be null when no activity context was found, so it is checked here
     * before use.
     */
    private void onFavoriteBrushClick(View v) {
        // Ignores taps while the star animation runs, so one toggle cannot start a second
        // animation over the first.
        if (penBoxTool == null || (favoriteDrawable != null && favoriteDrawable.isRunning())) {
            return;
        }
        // When the pen is already a favorite, it is removed at favoriteIndex, the box's selection
        // is cleared, and the switch is refreshed, which disables it if the box is now empty. The
        // check box is cleared even when favoriteIndex is -1.
        if (favoriteBrushCheckBox.isChecked()) {
            if (!penBoxTool.isAttached()) {
                penBoxTool.showPenBox();
            }
            if (favoriteIndex > -1) {
                penBoxTool.removePen(favoriteIndex);
                penBoxTool.selectPenAt(-1);
                refreshFavoriteState();
                NotePadReporter.reportOnceEventWithIntValue(context,
                        821,
                        "type", 1);
            }
            favoriteBrushCheckBox.setChecked(false);
            return;
        }

        // The limit is ten favorites, the same limit that makes favoriteBrushLayout unclickable
        // when the popup is built.
        if (penBoxTool.getPenCount() >= 10) {
            Toast.makeText(context, R.string.favorite_brushes_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        animateFavoriteBackground();
        if (!penBoxTool.isAttached()) {
            penBoxTool.showPenBox();
        }
        // The index is taken as the count before adding; for example, it becomes 3 when three pens
        // are stored.
        favoriteIndex = penBoxTool.getPenCount();
        favoriteBrushCheckBox.setChecked(true);
        // The pen is stored with its stroke progress from strokeWidthMap, not with the pixel
        // width.
        penBoxTool.addPen(currentPaint.getPenType(), currentPaint.getColor(),
                strokeWidthMap.get(currentPaint.getPenType()), true);
        // Example report for a black type-1 pen at progress 2: "{type:1, color:-16777216,
        // stoke:2}".
        String msg = String.format(Locale.ROOT, "{type:%d, color:%d, stoke:%d}",
                currentPaint.getPenType(), currentPaint.getColor(),
                strokeWidthMap.get(currentPaint.getPenType()));
        NotePadReporter.reportOnceEventWithMsg(context, 819, msg);
        // The box now holds at least one pen, so the switch and its label are enabled and the
        // switch is shown as on.
        penBoxSwitch.setEnabled(true);
        penBoxTextView.setEnabled(true);
        penBoxSwitch.setChecked(true);
    }

    /**
     * The three lookups below share one mapping from pen type to popup views or icon, and each
     * falls back to type 1.
     */
    private int getPenIconRes(int penType) {
        if (penType == 1) {
            return R.drawable.icsvg_hnnotepad_pen_local;
        }
        if (penType == 2) {
            return R.drawable.icsvg_hnnotepad_ball_pen_local;
        }
        if (penType == 3) {
            return R.drawable.icsvg_hnnotepad_pencil_local;
        }
        return R.drawable.icsvg_hnnotepad_pen_local;
    }

    private ImageView getStrokeView(int penType) {
        if (penType == 1) {
            return penStrokeView;
        }
        if (penType == 2) {
            return ballPointStrokeView;
        }
        if (penType == 3) {
            return pencilStrokeView;
        }
        return penStrokeView;
    }

    private ImageView getPenView(int penType) {
        if (penType == 1) {
            return penButton;
        }
        if (penType == 2) {
            return ballPenButton;
        }
        if (penType == 3) {
            return pencilButton;
        }
        return penButton;
    }

    /**
     * Uses the seek-bar progress directly as the frame index of that type's AnimationDrawable, so
     * the progress must stay within the drawable's frame count. setVisible(true, false) makes the
     * drawable visible without restarting it. Nothing happens before the popup binds the
     * drawables, or for unknown types.
     */
    private void updateStrokeAnimation(int penType, int width) {
        AnimationDrawable animation = null;
        switch (penType) {
            case 1: {
                animation = penStrokeAnimation;
                break;
            }
            case 2: {
                animation = ballPointStrokeAnimation;
                break;
            }
            case 3: {
                animation = pencilStrokeAnimation;
                break;
            }
            default:
                break;
        }
        if (animation != null) {
            if (!animation.isVisible()) {
                animation.setVisible(true, false);
            }
            animation.selectDrawable(width);
        }
    }

    /**
     * PenHelper converts the type and progress into a spacing value, and "mm" is appended to its
     * formatted text.
     */
    private void updateWidthLabel(int penType, int progress) {
        double spacing = PenHelper.getPenSpacing(penType, progress);
        if (widthText != null) {
            String spacingText = PenHelper.formatMillimeter(spacing);
            widthText.setText(spacingText + "mm");
        }
    }

    /**
     * mutate gives each view its own drawable state, so tinting one pen does not tint other users
     * of the same resource. Both views must be present.
     */
    private void tintPenViews(ImageView icon, ImageView strokeIcon, int color) {
        if ((icon == null) || (strokeIcon == null)) {
            return;
        }
        Drawable bg = icon.getBackground();
        if (bg != null) {
            bg = bg.mutate();
            bg.setTint(color);
            icon.setBackground(bg);
        }

        Drawable stroke = strokeIcon.getDrawable();
        if (stroke != null) {
            stroke = stroke.mutate();
            stroke.setTint(color);
            strokeIcon.setImageDrawable(stroke);
        }
        // Recolors the toolbar icon from currentPaint rather than from the color argument, so
        // tinting an inactive pen leaves the icon on the active pen's color.
        setToolColor(currentPaint.getColor());
    }

    /**
     * Only the active type's stroke preview stays visible. INVISIBLE keeps layout space reserved
     * for the hidden previews.
     */
    private void showStrokeView(int penType) {
        if ((penStrokeView == null) || (ballPointStrokeView == null) || (pencilStrokeView == null)) {
            return;
        }
        penStrokeView.setVisibility(INVISIBLE);
        ballPointStrokeView.setVisibility(INVISIBLE);
        pencilStrokeView.setVisibility(INVISIBLE);
        getStrokeView(penType).setVisibility(VISIBLE);
    }

    /**
     * Skips when the button is already raised. Raising any pen clears the favorite check, which
     * savePenBoxItem can set again afterwards.
     */
    private void animatePenSelection(ImageView selected, View unselected) {
        if ((selected == null) || selected.equals(currentPenView)) {
            return;
        }
        if (favoriteBrushCheckBox != null) {
            favoriteBrushCheckBox.setChecked(false);
        }
        // The lift is 30 dp for the pencil and 26 dp otherwise. Only the animated fraction is
        // used. Example for the pen at fraction 0.25: the selected button sits at -6.5 dp and the
        // previous one at -19.5 dp, both in px.
        float offsetDp = selected.equals(pencilButton) ? 30 : 26;
        float offset = CommonUtils2.dpToPx(getContext(), offsetDp);
        ValueAnimator animator = ValueAnimator.ofFloat(0, offsetDp);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        animator.setDuration(200);
        animator.addUpdateListener(value -> {
            float fraction = value.getAnimatedFraction();
            selected.setTranslationY(-offset * fraction);
            if (unselected != null) {
                unselected.setTranslationY(-offset * (1.0f - fraction));
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.start();
        // currentPenView changes immediately, before the 200 ms animation ends, so a quick second
        // tap is compared against the new button.
        currentPenView = selected;
    }

    /**
     * Tints only the active type's button and stroke preview; for any other type nothing is
     * tinted.
     */
    private void setPenBackgroundColor(int color) {
        if (currentPaint == null) {
            return;
        }
        int penType = currentPaint.getPenType();
        if (penType == 1) {
            tintPenViews(penButton, penStrokeView, color);
        } else if (penType == 2) {
            tintPenViews(ballPenButton, ballPointStrokeView, color);
        } else if (penType == 3) {
            tintPenViews(pencilButton, pencilStrokeView, color);
        }
    }

    /**
     * Refreshes stroke animation for current pen type and width.
     */
    public void refreshStrokeAnimation() {
        // Runs only while the pen popup is showing, since the stroke drawables belong to that
        // popup's views.
        if (penPopup != null && penPopup.isShowing()) {
            updateStrokeAnimation(currentPaint.getPenType(),
                    strokeWidthMap.get(currentPaint.getPenType()));
        }
    }

    /**
     * Selects a pen preset by type and persists its settings.
     */
    public void selectPen(int penType) {
        // currentPaint is switched before the seek-bar and pressure updates, so their callbacks
        // and type checks apply to the new pen.
        setIconDrawable(penType);
        setSelected(true);
        PaintParams params = paintsByType.get(penType);
        this.currentPaint = params;

        // The saved progress (default 0) becomes the paint's stroke through PenHelper and is kept
        // as progress in strokeWidthMap.
        int strokeProgress = CommonUtils2.getIntSetting(context, penType + "_top_pen_stoke", 0);
        params.setStroke(PenHelper.getPenStrokeWidth(penType, strokeProgress));
        strokeWidthMap.put(penType, strokeProgress);

        // The color lookup falls back from the "_v2" key to the older "_top_pen_color" key, and
        // then to the preset's own color.
        int savedColor = CommonUtils2.getIntSetting(context, penType + "_top_pen_color_v2",
                CommonUtils2.getIntSetting(context, penType + "_top_pen_color", params.getColor()));
        int resolvedColor = savedColor;
        // Map a stored palette index to its color.
        if (PenHelper.isValidPenType(resolvedColor)) {
            resolvedColor = PEN_COLORS[resolvedColor - 1];
        }
        params.setColor(resolvedColor);

        if (widthSeekBar != null) {
            widthSeekBar.setProgress(strokeProgress);
        }
        // Type 2 has no pressure entry, so its pressure panel is hidden instead of looked up.
        if (penType == 2) {
            if (pressureLayout != null) {
                pressureLayout.setVisibility(GONE);
            }
        } else {
            int pressureValue = pressureByType.get(penType);
            setPressureSensitivity(pressureValue);
        }

        // Publishes the paint, tells the container this tool was clicked, updates the preview and
        // its frame, and saves the type for the next launch.
        toolBoxEditor.setPaint(params);
        topToolContainer.toolClick(this);
        showStrokeView(penType);
        updateStrokeAnimation(penType, strokeProgress);
        CommonUtils2.putIntSetting(context, "top_current_pen_type", penType);
        NotePadReporter.reportOnceEventWithIntValue(context, 745, "type", penType);
    }

    /**
     * The PDF fragment receives the value even when the popup views are missing. The panel appears
     * only on pressure-sensitive hardware, and for any type other than 1 only when isChinaRegion
     * is true. For example, progress 50 shows "50%".
     */
    private void setPressureSensitivity(int progress) {
        PdfFragment fragment = pdfFragment;
        if (fragment != null) {
            fragment.setPressureSensitivity(progress);
        }
        if (pressureSeekBar == null || pressureText == null || pressureLayout == null) {
            return;
        }
        boolean allowed = CommonUtils2.isChinaRegion() || (currentPaint.getPenType() == 1);
        if (HandWritingView.isPressureSensitive() && allowed) {
            pressureLayout.setVisibility(VISIBLE);
            pressureSeekBar.setProgress(progress);
            pressureText.setText(String.valueOf(progress) + "%");
        } else {
            pressureLayout.setVisibility(GONE);
        }
    }

    /**
     * Updates pressure panel visibility for the current pen.
     */
    public void updatePressureVisibility() {
        // Applies the same visibility rule as setPressureSensitivity but leaves the slider value
        // and the PDF fragment untouched.
        if (pressureLayout != null) {
            boolean allowed = CommonUtils2.isChinaRegion()
                    || currentPaint.getPenType() == 1;
            if (HandWritingView.isPressureSensitive() && allowed) {
                pressureLayout.setVisibility(VISIBLE);
            } else {
                pressureLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public int getImageDrawable() {
        return R.drawable.ic_tool_bar_pen;
    }

    /**
     * Returns the live preset that this tool keeps mutating.
     */
    public PaintParams getPaintParam() {
        return this.currentPaint;
    }

    @Override
    protected int getPopupWindowLayout() {
        if (multiPenMode) {
            return R.layout.pen_container;
        }
        return R.layout.pen_popup_window_layout;
    }

    /**
     * Truncates the width to int and stores it as the type's progress entry; for example, 3.7f
     * becomes 3.
     */
    public void setStrokeWidth(int penType, float strokeWidth) {
        strokeWidthMap.put(penType, (int) strokeWidth);
    }

    /**
     * Binds the popup's views, sets their initial values and attaches listeners. The three stroke
     * previews must hold AnimationDrawables, since they are cast directly.
     */
    @Override
    protected void onPopupWindowCreated(HwPopupWindow popupWindow, View toolView) {
        if (toolView == null) {
            return;
        }

        penPopup = popupWindow;
        penTitleView = toolView.findViewById(R.id.pen_title);
        if (multiPenMode) {
            ballPenButton = toolView.findViewById(R.id.ball);
            penButton = toolView.findViewById(R.id.pen);
            pencilButton = toolView.findViewById(R.id.pencil);

            penStrokeView = toolView.findViewById(R.id.pen_stroke);
            pencilStrokeView = toolView.findViewById(R.id.pencil_stroke);
            ballPointStrokeView = toolView.findViewById(R.id.ball_point_stroke);

            penStrokeAnimation = (AnimationDrawable) penStrokeView.getDrawable();
            pencilStrokeAnimation = (AnimationDrawable) pencilStrokeView.getDrawable();
            ballPointStrokeAnimation = (AnimationDrawable) ballPointStrokeView.getDrawable();

            colorSelecterView = toolView.findViewById(R.id.color_selecter);
            colorSelecterView.setOnClickListener(colorClickListener);
            colorBlackView = toolView.findViewById(R.id.color_black);
            // In dark mode the black swatch swaps to its dark-mode drawable.
            if (CommonUtils2.isDarkMode(context)) {
                colorBlackView.setImageDrawable(getResources().getDrawable(
                        R.drawable.btn_menu_color_7_dark_mode, context.getTheme()));
            }
            colorRedView = toolView.findViewById(R.id.color_red);
            colorYellowView = toolView.findViewById(R.id.color_yellow);
            colorGreenView = toolView.findViewById(R.id.color_green);
            colorBlueView = toolView.findViewById(R.id.color_blue);
            // This order matches PEN_COLORS, and syncColorViews relies on that when it matches by
            // index.
            colorViews = new ImageView[] {
                    colorBlackView, colorRedView, colorYellowView, colorGreenView, colorBlueView
            };
            for (int i = 0; i < colorViews.length; i++) {
                colorViews[i].setOnClickListener(colorClickListener);
            }

            pressureLayout = toolView.findViewById(R.id.pressure_layout);
            pressureSeekBar = toolView.findViewById(R.id.pressure_seekbar);
            ChangeViewColorController.updateSeekBarProgressDrawableTint(pressureSeekBar);
            pressureText = toolView.findViewById(R.id.pen_pressure_text);
            // Runs only after colorViews exists, since it indexes into that array.
            syncColorViews();

            ballPenButton.setOnClickListener(this::onBallPointClick);
            penButton.setOnClickListener(this::onPenClick);
            pencilButton.setOnClickListener(this::onPencilClick);
            penBoxTextView = toolView.findViewById(R.id.pen_box_text_view);
            penBoxSwitch = toolView.findViewById(R.id.pen_box_switch);
            toolView.findViewById(R.id.pen_box_switch_layout).setOnClickListener(this::onPenBoxSwitchClick);
            // The star animation needs an activity context. Without one, favoriteDrawable stays
            // null and the favorite toggle works without animation.
            final Context activityContext = CommonUtils2.getActivityContext(getContext());
            if (activityContext != null) {
                favoriteDrawable = new CollectDrawable(activityContext, true,
                        R.drawable.star_collect, R.drawable.star_cancel_small);
            }
            favoriteBrushCheckBox = toolView.findViewById(R.id.favorite_brush);
            favoriteBrushLayout = toolView.findViewById(R.id.favorite_brush_layout);
            // At ten or more stored pens, the favorite row stops taking clicks.
            if (penBoxTool == null || penBoxTool.getPenCount() < 10) {
                favoriteBrushLayout.setClickable(true);
            } else {
                favoriteBrushLayout.setClickable(false);
            }
            favoriteBrushLayout.setOnClickListener(this::onFavoriteBrushClick);

            // Type 2 has no pressure value, so it is skipped here.
            if (currentPaint.getPenType() != 2) {
                int pressureValue = pressureByType.get(currentPaint.getPenType());
                setPressureSensitivity(pressureValue);
            }

            pressureSeekBar.setOnSeekBarChangeListener(
                    new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                        boolean fromUser) {
                    // A progress of 0 is raised to 1, so zero is never sent or stored; for
                    // example, 0 shows "1%".
                    int newProgress = progress == 0 ? 1 : progress;
                    PdfFragment fragment = pdfFragment;
                    if (fragment != null) {
                        fragment.setPressureSensitivity(newProgress);
                    }
                    pressureText.setText(String.valueOf(newProgress) + "%");
                    // The value is persisted and cached only for types 1 and 3.
                    if (currentPaint.getPenType() == 1) {
                        CommonUtils2.putIntSetting(context, "pen_pressure_sensitivity", newProgress);
                        pressureByType.put(1, newProgress);
                    } else if (currentPaint.getPenType() == 3) {
                        CommonUtils2.putIntSetting(context, "pencil_pressure_sensitivity", newProgress);
                        pressureByType.put(3, newProgress);
                    }
                }

                @Override
                public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                    // Reports type 0 for pen type 1 and type 1 for any other type, together with
                    // the slider's raw progress, which can still be 0.
                    String msg = String.format(Locale.ROOT, "{type:%d, pressure:%d}",
                            currentPaint.getPenType() == 1 ? 0 : 1,
                            seekBar.getProgress());
                    NotePadReporter.reportOnceEventWithMsg(context, 828, msg);

                }
            });
        }

        // Everything from here on runs in both modes.
        refreshFavoriteState();
        final int penType = currentPaint.getPenType();
        widthText = toolView.findViewById(R.id.pen_width);
        // The width label, seek bar and preview frame all start from the stored progress of the
        // current type.
        int width = CommonUtils2.getIntSetting(context, penType + "_top_pen_stoke", 0);
        updateWidthLabel(penType, width);

        widthSeekBar = toolView.findViewById(R.id.seekbar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(widthSeekBar);
        widthSeekBar.setProgress(width);
        updateStrokeAnimation(penType, width);

        widthSeekBar.setOnSeekBarChangeListener(
                new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                    boolean fromUser) {
                // The type is read on every change, so the slider always edits whichever pen is
                // current. Any width change clears the favorite check until savePenBoxItem runs
                // again on release.
                int penType = currentPaint.getPenType();
                updateStrokeAnimation(penType, progress);
                strokeWidthMap.put(penType, progress);

                currentPaint.setStroke(PenHelper.getPenStrokeWidth(penType, progress));
                toolBoxEditor.setPaint(currentPaint);
                updateWidthLabel(penType, progress);
                if (favoriteBrushCheckBox != null) {
                    favoriteBrushCheckBox.setChecked(false);
                }
                CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke", progress);
                // Only a user drag resets "_top_pen_stoke_other" to -1; programmatic setProgress
                // calls still save the progress itself.
                if (fromUser) {
                    CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke_other", -1);
                }
            }

            @Override
            public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                // On release, the PDF view refreshes its pen, the favorite check is recomputed for
                // the new width, and event 746 is reported.
                Logger.i(TAG, "touch stop, seekbar progress : " + seekBar.getProgress());
                PdfFragment fragment = pdfFragment;
                if (fragment != null) {
                    fragment.refreshPenState();
                }
                savePenBoxItem();
                NotePadReporter.reportOnceEventWithIntValue(context,
                        746, "width", seekBar.getProgress());
            }
        });

        // Runs only on the first creation, when no button has been raised yet. It shows the
        // startup type's preview and raises its button with nothing to lower, using penType from
        // initPens rather than currentPaint.
        if (multiPenMode && currentPenView == null) {
            if (penTitleView != null) {
                getStrokeView(this.penType).setVisibility(VISIBLE);
                animatePenSelection(getPenView(this.penType), null);
                setTalkbackText(this.penType, penTitleView);
            }
        }
    }

    @Override
    public void onClick(BaseTopTool tool) {
        // First clears the pen box's selection and refreshes the favorite switch, then puts the
        // editor into default layer mode.
        if (penBoxTool != null) {
            penBoxTool.selectPenAt(-1);
            refreshFavoriteState();
        }
        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);

        // The popup opens only when this view is already in selected state; otherwise the tap just
        // applies currentPaint below.
        if (isSelected()) {
            // In right-to-left layouts, the pen-row margins and horizontal mirroring are set in a
            // posted runnable. It therefore runs after this method returns, and so after
            // showPopupWindow.
            if (CommonUtils2.isRtlLayout()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils2.setStartMargin(ballPenButton, 8f);
                        CommonUtils2.setStartMargin(ballPointStrokeView, 31f);
                        CommonUtils2.setStartMargin(penStrokeView, 54f);
                        CommonUtils2.setStartMargin(pencilStrokeView, 52f);
                        ballPointStrokeView.setScaleX(-1);
                        penStrokeView.setScaleX(-1);
                        pencilStrokeView.setScaleX(-1);
                    }
                });
            }
            showPopupWindow();
            // Type 1's width is reloaded from settings here; types 2 and 3 are reloaded in the
            // multi-pen block.
            if (currentPaint.getPenType() == 1) {
                strokeWidthMap.put(1, loadStrokeWidth(1));
                updateWidthLabel(1, strokeWidthMap.get(1));
                if (widthSeekBar != null) {
                    widthSeekBar.setProgress(strokeWidthMap.get(1));
                }
            }
            if (multiPenMode) {
                // Each button gets its own saved color: the "_v2" key first, then the legacy key,
                // then 1. Each value then passes through the same palette-index check as in
                // selectPen.
                int penColor = CommonUtils2.getIntSetting(context, "1_top_pen_color_v2",
                        CommonUtils2.getIntSetting(context, "1_top_pen_color", 1));
                int ballColor = CommonUtils2.getIntSetting(context, "2_top_pen_color_v2",
                        CommonUtils2.getIntSetting(context, "2_top_pen_color", 1));
                int pencilColor = CommonUtils2.getIntSetting(context, "3_top_pen_color_v2",
                        CommonUtils2.getIntSetting(context, "3_top_pen_color", 1));

                tintPenViews(penButton, penStrokeView,
                        PenHelper.isValidPenType(penColor) ? PEN_COLORS[penColor - 1] : penColor);
                tintPenViews(ballPenButton, ballPointStrokeView,
                        PenHelper.isValidPenType(ballColor) ? PEN_COLORS[ballColor - 1] : ballColor);
                tintPenViews(pencilButton, pencilStrokeView,
                        PenHelper.isValidPenType(pencilColor) ? PEN_COLORS[pencilColor - 1] : pencilColor);

                // Types 2 and 3 get their progress refreshed from settings before the per-type
                // branch reads it.
                strokeWidthMap.put(3, loadStrokeWidth(3));
                strokeWidthMap.put(2, loadStrokeWidth(2));

                if (penTitleView != null) {
                    setTalkbackText(currentPaint.getPenType(), penTitleView);
                }
                syncColorViews();
                // Per type, this raises the matching button, sets the width label and slider for
                // types 2 and 3, and shows pressure for types 1 and 3 or hides the panel for type
                // 2.
                if (currentPaint.getPenType() == 1) {
                    animatePenSelection(penButton, currentPenView);
                    setPressureSensitivity(pressureByType.get(1));
                } else if (currentPaint.getPenType() == 2) {
                    animatePenSelection(ballPenButton, currentPenView);
                    updateWidthLabel(2, strokeWidthMap.get(2));
                    widthSeekBar.setProgress(strokeWidthMap.get(2));
                    pressureLayout.setVisibility(GONE);
                } else if (currentPaint.getPenType() == 3) {
                    animatePenSelection(pencilButton, currentPenView);
                    updateWidthLabel(3, strokeWidthMap.get(3));
                    widthSeekBar.setProgress(strokeWidthMap.get(3));
                    setPressureSensitivity(pressureByType.get(3));
                }
                updateStrokeAnimation(currentPaint.getPenType(),
                        strokeWidthMap.get(currentPaint.getPenType()));
            }
        }
        // Runs whether or not the tool was selected. The editor gets the current paint, both
        // "top_last_pen" indexes are reset to 0, and lastTool is kept as the picker anchor.
        toolBoxEditor.setPaint(currentPaint);
        CommonUtils2.putIntSetting(context, "top_last_pen_index", 0);
        CommonUtils2.putIntSetting(context, "top_last_pen_lasso_index", 0);
        NotePadReporter.reportOnceEventWithIntValue(context,
                745, "type", currentPaint.getPenType());
        lastTool = tool;
        savePenBoxItem();
    }

    /**
     * Updates the color select button background.
     */
    public void setColorSelectBackground(int color) {
        // Needs the popup's picker button; before the popup is created, nothing changes.
        if (colorSelecterView == null) {
            return;
        }
        // Loads and mutates a fresh copy of the swatch background on each call, so the tint does
        // not leak into other uses of that resource.
        Drawable bg = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
        bg.setTint(color);
        colorSelecterView.setBackground(bg);
    }

    /**
     * Updates the top icon for the selected pen.
     */
    public void setIconDrawable(int index) {
        // An unknown index gets the type-1 icon but keeps the previous content description.
        int resId = getPenIconRes(index);
        if (index == 1) {
            iconView.setContentDescription(context.getString(R.string.notepad_talkback_pen2));
        } else if (index == 2) {
            iconView.setContentDescription(context.getString(R.string.notepad_talkback_pen1));
        } else if (index == 3) {
            iconView.setContentDescription(context.getString(R.string.notepad_talkback_pen6));
        }
        iconView.setImageDrawable(context.getDrawable(resId));
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        // Selection state colors layer 2 of the vector icon, while setToolColor colors layer 1
        // with the pen color, so neither call overwrites the other. Only HnIconVectorDrawable
        // icons are recolored.
        int iconColor = isSelected ? context.getResources().getColor(R.color.notepad_magic_functional,
                getContext().getTheme())
                : context.getResources().getColor(R.color.magic_color_primary,
                        getContext().getTheme());
        if (iconView.getDrawable() instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable vectorDrawable = (HnIconVectorDrawable) iconView.getDrawable();
            vectorDrawable.setLayerColor(iconColor, 2);
            iconView.setImageDrawable(vectorDrawable);
        }
    }

    /**
     * Updates the tool icon color for the active pen.
     */
    public void setToolColor(int color) {
        // Setting the drawable again and invalidating the view makes the changed layer color
        // redraw.
        if (iconView.getDrawable() instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable vectorDrawable = (HnIconVectorDrawable) iconView.getDrawable();
            vectorDrawable.setLayerColor(color, 1);
            iconView.setImageDrawable(vectorDrawable);
            iconView.invalidate();
        }
    }
}
