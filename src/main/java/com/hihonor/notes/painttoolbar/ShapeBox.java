/*
 * A horizontal toolbar strip that edits the border and fill attributes of shape strokes. It stores
 * each choice under a settings key and pushes it to an IToolBoxEditor as a PaintParams. initViews
 * builds a line group (border label and icon) and a plane group (border label and icon, fill label
 * and icon) in code, then shows one group based on the stored shape mode. The icons open popups
 * holding a stroke-width seek bar and color lists, whose callbacks land in onColorSelected,
 * onSpecialClick and onMoreClick. Types 1, 3 and 2 stand for line border, plane border and plane
 * fill throughout. setCurrentPaintParams and setToolBoxEditor must be called before any
 * interaction, because every change writes through both fields.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.Locale;

/**
 * 笔画属性框
 */
public class ShapeBox extends LinearLayout implements ColorPaletteAdapter.ColorClickListener {

    private static final String TAG = "ShapeBox";

    /**
     * Full opacity for enabled children and stroke labels; ALPHA_DISABLED below dims them when the
     * box is disabled or the plane border is transparent.
     */
    private static final float ALPHA_ENABLED = 1.0F;

    private static final float ALPHA_DISABLED = 0.33F;

    /**
     * A color whose alpha channel equals this value is drawn with getAllergiesDrawable instead of
     * a tinted stroke frame or fill swatch; onSpecialClick produces such colors.
     */
    private static final int SELECTED_ALPHA = 0;

    /**
     * Working paint state. Each attribute change edits it and then hands the editor either this
     * object or a PaintParams built from it. It is null until setCurrentPaintParams runs.
     */
    private PaintParams paintParams;

    /**
     * Stroke label and width readout of the most recently built border popup; they are dimmed or
     * restored together with strokeSeekBar.
     */
    private HwTextView strokeText;

    private HwTextView strokeWidthText;

    private Context context;

    /**
     * Each popup field doubles as a toggle: a show request while it is visible dismisses it and
     * clears the field instead of rebuilding it.
     */
    private HwPopupWindow borderPopup;

    private HwPopupWindow fillColorPopup;

    /**
     * Adapters are recreated each time their popup opens and stay null until then, which is why
     * every use is null-checked.
     */
    private ColorPaletteAdapter lineColorAdapter;

    private ColorPaletteAdapter planeColorAdapter;

    private ColorPaletteAdapter fillColorAdapter;

    /**
     * Latest free color picker; a press outside it closes it and every open popup of this box.
     */
    private ColorPickerPopup colorPicker;

    /**
     * Seek bar of the latest border popup, kept so a transparent plane border can disable it.
     */
    private HwSeekBar strokeSeekBar;

    /**
     * lineBorderIcon is assigned only in updateBorderViews, while the plane icons are also
     * assigned during init; all three are looked up again by id there.
     */
    private HwImageView lineBorderIcon;

    private HwImageView planeBorderIcon;

    private HwImageView planeFillIcon;

    private IToolBoxEditor toolBoxEditor;

    /**
     * Offsets of the last border or fill popup relative to anchorView; showColorPalette reuses
     * them to place the picker in the same spot.
     */
    private int popupOffsetX = 0;

    private int popupOffsetY = 0;

    /**
     * Set when the user moves the stroke seek bar or picks from the color picker; onColorSelected
     * and onSpecialClick leave it untouched. Cleared on configuration change and on detach.
     */
    private boolean attrChangeFlag;

    /**
     * Shape group from PenHelper.getShapeGroup; group 2 shows the plane views, any other value the
     * line views.
     */
    private int shapeMode;

    /**
     * Color resource ids offered for line borders. onColorSelected accepts positions 0 to 4 only,
     * so the trailing -1 is never passed to getColor there.
     */
    private static final Integer[] LINE_COLORS = new Integer[] {
        R.color.custom_black,
        R.color.font_magic_color_8,
        R.color.font_magic_color_11,
        R.color.font_magic_color_4,
        R.color.font_magic_color_1,
        -1
    };

    /**
     * Entries offered for plane borders and fills. onColorSelected accepts positions 1 to 4 only,
     * so the leading 0 and trailing -1 are never resolved as colors there.
     */
    private static final Integer[] PLANE_COLORS = new Integer[] {
        0,
        R.color.custom_black,
        R.color.font_magic_color_8,
        R.color.font_magic_color_4,
        R.color.font_magic_color_1,
        -1
    };

    /**
     * Anchor of the last border or fill popup; the color picker is shown against this view rather
     * than the one it was requested from.
     */
    private View anchorView;

    /**
     * Each shorter constructor forwards default arguments, so all four end in the same
     * initialization.
     */
    public ShapeBox(Context context) {
        this(context, null);
    }

    public ShapeBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShapeBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Saved before initViews, which returns without building anything when it is null.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With no context, no children are added and the icon fields stay null.
        if (context == null) {
            Logger.i(TAG, "TopSettingBoxView():context == null");
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(CommonUtils2.dpToPx(context, 12), 0, CommonUtils2.dpToPx(context, 12), 0);
        setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        // Both groups are always added and updateBorderViews hides one of them. The child order is
        // fixed: line pair, then plane border pair, then fill pair.
        initLineViews();
        initPlaneViews();
        // Restores the last shape mode, using 1 when the setting is absent, so the matching group
        // is visible before any setShapeMode call.
        shapeMode = PenHelper.getShapeGroup(CommonUtils2.getIntSetting(context, "last_shape_mode", 1));
        updateBorderViews(shapeMode == 2);
    }

    private void initLineViews() {
        // The label and icon are found again by id in updateBorderViews, so the ids set here are
        // required.
        HwTextView lineText = new HwTextView(context);
        lineText.setId(R.id.line_border_text);
        lineText.setText(R.string.border);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 24 dp left margin separates this group from the preceding child.
        textLayoutParams.setMargins(CommonUtils2.dpToPx(context, 24), 0, 0, 0);
        addView(lineText, textLayoutParams);
        HwImageView lineIcon = new HwImageView(context);
        lineIcon.setId(R.id.line_border_icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
            CommonUtils2.dpToPx(context, 30), CommonUtils2.dpToPx(context, 30));
        iconLayoutParams.setMargins(CommonUtils2.dpToPx(context, 8), 0, 0, 0);
        lineIcon.setLayoutParams(iconLayoutParams);
        // Tapping opens or closes the line border popup (type 1).
        lineIcon.setOnClickListener(this::onLineBorderClick);
        lineIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(lineIcon);
    }

    private void initPlaneViews() {
        HwTextView planeBorderText = new HwTextView(context);
        planeBorderText.setId(R.id.plane_border_text);
        planeBorderText.setText(R.string.border);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(CommonUtils2.dpToPx(context, 24), 0, 0, 0);
        addView(planeBorderText, textLayoutParams);
        planeBorderIcon = new HwImageView(context);
        planeBorderIcon.setId(R.id.plane_border_icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
            CommonUtils2.dpToPx(context, 30), CommonUtils2.dpToPx(context, 30));
        iconLayoutParams.setMargins(CommonUtils2.dpToPx(context, 8), 0, 0, 0);
        planeBorderIcon.setLayoutParams(iconLayoutParams);
        planeBorderIcon.setOnClickListener(this::onPlaneBorderClick);
        planeBorderIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(planeBorderIcon);
        HwTextView planeFillText = new HwTextView(context);
        planeFillText.setId(R.id.plane_fill_text);
        planeFillText.setText(R.string.filling);
        // Reuses the border label's LayoutParams object, and the two plane icons share
        // iconLayoutParams the same way. Editing either object therefore changes both views that
        // use it.
        addView(planeFillText, textLayoutParams);
        planeFillIcon = new HwImageView(context);
        planeFillIcon.setId(R.id.plane_fill_icon);
        planeFillIcon.setLayoutParams(iconLayoutParams);
        // The fill icon opens the fill color popup directly; unlike the border icons, it has no
        // seek bar popup.
        planeFillIcon.setOnClickListener(this::showFillColorPopup);
        planeFillIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(planeFillIcon);
    }

    /**
     * Installs a touch interceptor deciding which touches close popups. It is applied alike to the
     * border popup, the fill popup and the color picker.
     */
    private void setDismissOnTouchOutside(HwPopupWindow popupWindow, View anchor) {
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view == null || event == null) {
                    return false;
                }
                // For a touch outside the popup, returning true when it lands on the anchor
                // consumes the event, so PopupWindow's outside-touch handling does not dismiss it.
                // The tap on the anchor can then reach the anchor's click listener, which toggles
                // the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isTouchInside(anchor, (int) event.getRawX(), (int) event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_DOWN
                    && popupWindow instanceof ColorPickerPopup) {
                    // Only the color picker reacts to ACTION_DOWN: a press outside its own view
                    // closes the picker and any open border or fill popup at once.
                    if (!isTouchInside(view, (int) event.getRawX(), (int) event.getRawY())) {
                        if (colorPicker != null && colorPicker.isShowing()) {
                            colorPicker.dismiss();
                        }
                        if (fillColorPopup != null && fillColorPopup.isShowing()) {
                            fillColorPopup.dismiss();
                        }
                        if (borderPopup != null && borderPopup.isShowing()) {
                            borderPopup.dismiss();
                        }
                    }
                }
                // Every other event falls through to the popup's default handling.
                return false;
            }

            // Builds the view's screen bounds. getDrawingRect leaves the width and height in right
            // and bottom, then the on-screen origin is written to left and top and added to the
            // far edges. Example with no scroll: screen x 100 and width 30 give left 100 and right
            // 130, so raw x 129 is inside and 130 is not.
            private boolean isTouchInside(View anchorView, int x, int y) {
                if (anchorView == null) {
                    return false;
                }
                Rect location = new Rect();
                anchorView.getDrawingRect(location);
                int[] location2 = new int[2];
                anchorView.getLocationOnScreen(location2);
                location.left = location2[0];
                location.top = location2[1];
                location.right += location.left;
                location.bottom += location.top;
                return location.contains(x, y);
            }
        });
    }

    /**
     * Opens the border popup for type 1 (line) or 3 (plane), or closes it if it is showing. The
     * content is inflated fresh each time and bound to that type's settings. strokeSeekBar,
     * strokeText and strokeWidthText are pointed at the new content.
     */
    private void showBorderPopup(View anchor, final int type) {
        if (borderPopup != null && borderPopup.isShowing()) {
            // Clearing the field makes the next tap rebuild the popup instead of reusing a
            // dismissed one.
            borderPopup.dismiss();
            borderPopup = null;
            return;
        }
        int layoutId = R.layout.plane_border_popupwindow;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layoutId, null, false);
        borderPopup = new HwPopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        borderPopup.setOutsideTouchable(true);
        setDismissOnTouchOutside(borderPopup, anchor);
        borderPopup.setAnimationStyle(R.style.popup_animation);
        final HwSeekBar lineStrokeSeekBar = view.findViewById(R.id.seekbar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(lineStrokeSeekBar);
        // Stored so onSpecialClick, onColorSelected and the picker callback can enable or disable
        // it for transparent plane borders.
        strokeSeekBar = lineStrokeSeekBar;
        int progress;
        // Stroke progress is stored separately per type and defaults to 2. Any other type is
        // logged, and the popup is not shown.
        if (type == 1) {
            progress = CommonUtils2.getIntSetting(context, "last_line_stroke_progress", 2);
        } else if (type == 3) {
            progress = CommonUtils2.getIntSetting(context, "last_plane_stroke_progress", 2);
        } else {
            NotePadLog.warn(TAG, "initBorderPopupWindow, type invalid");
            return;
        }
        // Applied before the listener is attached, so restoring the saved value neither writes
        // settings nor sets attrChangeFlag.
        lineStrokeSeekBar.setProgress(progress);
        strokeText = view.findViewById(R.id.pen_stroke_text);
        strokeWidthText = view.findViewById(R.id.pen_width);
        // The readout is PenHelper.getPenOpacity(progress) with one decimal, followed by mm.
        // Locale.ROOT keeps a decimal point regardless of device language.
        strokeWidthText.setText(String.format(Locale.ROOT, "%.1f",
                PenHelper.getPenOpacity(progress)) + "mm");
        // The listener captures type, so one popup only ever writes the settings of the type it
        // was opened for.
        lineStrokeSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step marks the attributes as changed and redraws the readout.
                attrChangeFlag = true;
                strokeWidthText.setText(String.format(Locale.ROOT, "%.1f",
                        PenHelper.getPenOpacity(progress)) + "mm");
                Logger.i(TAG, "initBorderPopupWindow, type = "
                        + type + ", seekbar progress : " + seekBar.getProgress());
                if (type == 1) {
                    // Persists the progress, then redraws the icon from the stored line border
                    // color. A transparent color shows getAllergiesDrawable with no background.
                    // Any other color shows this progress's stroke frame tinted with it over the
                    // shadow background.
                    CommonUtils2.putIntSetting(context, "last_line_stroke_progress", progress);
                    int color = CommonUtils2.getIntSetting(context, "last_line_border_color", context.getColor(R.color.custom_black));
                    Drawable border;
                    if (Color.alpha(color) == SELECTED_ALPHA) {
                        border = getAllergiesDrawable();
                        lineBorderIcon.setBackground(null);
                    } else {
                        Drawable strokeDrawable = CommonUtils2.tintDrawable(getStrokeFrameDrawable(progress), color);
                        border = strokeDrawable;
                        lineBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
                    }
                    lineBorderIcon.setImageDrawable(border);
                } else if (type == 3) {
                    // Same redraw for the plane border, driven by its own progress and color keys.
                    CommonUtils2.putIntSetting(context, "last_plane_stroke_progress", progress);
                    final int color = CommonUtils2.getIntSetting(context, "last_plane_border_color",
                            context.getColor(R.color.custom_black));
                    Drawable border;
                    if (Color.alpha(color) == SELECTED_ALPHA) {
                        border = getAllergiesDrawable();
                        planeBorderIcon.setBackground(null);
                    } else {
                        Drawable strokeDrawable = CommonUtils2.tintDrawable(getStrokeFrameDrawable(progress), color);
                        border = strokeDrawable;
                        planeBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
                    }
                    planeBorderIcon.setImageDrawable(border);
                }
                // Each step hands the editor the live paintParams with the converted stroke. Only
                // onStopTrackingTouch sends a copy with lastChange set, so the final update of a
                // drag differs from the intermediate ones.
                paintParams.setStroke(PenHelper.progressToStroke(progress));
                toolBoxEditor.setPaint(paintParams);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                // 保留方法
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                // Reports 0 for the line border and 2 for the plane border once per drag.
                NotePadReporter.reportShapeEditType(context, type == 1 ? 0 : 2);
                PaintParams changedParams = new PaintParams(paintParams);
                changedParams.setLastChange(true);
                toolBoxEditor.setPaint(changedParams);
            }
        });
        HwRecyclerView colorRecyclerView = view.findViewById(R.id.color_recyclerview);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        ColorPaletteAdapter colorAdapter = null;
        // Only this type's adapter is recreated and given the stored border color as its
        // selection; the other type's adapter field keeps whatever it last held.
        if (type == 1) {
            lineColorAdapter = new ColorPaletteAdapter(context, LINE_COLORS, 1);
            lineColorAdapter.setSelectedColor(CommonUtils2.getIntSetting(context, "last_line_border_color", context.getColor(R.color.custom_black)));
            colorAdapter = lineColorAdapter;
        } else if (type == 3) {
            planeColorAdapter = new ColorPaletteAdapter(context, PLANE_COLORS, 3);
            planeColorAdapter.setSelectedColor(CommonUtils2.getIntSetting(context, "last_plane_border_color", context.getColor(R.color.custom_black)));
            colorAdapter = planeColorAdapter;
        }
        if (colorAdapter != null) {
            // This box is the list's ColorClickListener, receiving onColorSelected, onSpecialClick
            // and onMoreClick.
            colorAdapter.setColorClickListener(this);
            colorRecyclerView.setAdapter(colorAdapter);
        }
        // The offsets are computed after blur setup and stored with the anchor so showColorPalette
        // can reuse them.
        BlurUtils.blurHwPopupWindow(borderPopup);
        popupOffsetX = calcPopupXOffset(borderPopup.getContentView(), anchor);
        popupOffsetY = calcPopupYOffset(borderPopup.getContentView());
        anchorView = anchor;
        borderPopup.showAsDropDown(anchor, popupOffsetX, popupOffsetY);
    }

    /**
     * Centers the popup under the anchor by shifting it left by half the content width minus half
     * the anchor width. Example: content 200 px and anchor 30 px give -(100 - 15) = -85. Integer
     * division means a 201 px content also yields 100 for its half.
     */
    private int calcPopupXOffset(View content, View anchor) {
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return -(content.getMeasuredWidth() / 2 - anchor.getWidth() / 2);
    }

    /**
     * Vertical offset below the anchor: 4 dp upward when blur is enabled, otherwise 18 dp
     * downward.
     */
    private int calcPopupYOffset(View content) {
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (BlurUtils.isBlurEnabled()) {
            return -CommonUtils2.dpToPx(context, 4);
        }
        return CommonUtils2.dpToPx(context, 18);
    }

    /**
     * Opens the plane fill popup, or closes it if it is showing. It lists PLANE_COLORS under type
     * 2 with the stored fill color selected and has no seek bar. Its offsets and anchor are
     * recorded for the color picker the same way the border popup does.
     */
    private void showFillColorPopup(View anchor) {
        if (fillColorPopup != null && fillColorPopup.isShowing()) {
            fillColorPopup.dismiss();
            fillColorPopup = null;
            return;
        }
        int layoutId = R.layout.shape_color_popupwindow;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layoutId, null, false);
        fillColorPopup = new HwPopupWindow(view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        fillColorPopup.setOutsideTouchable(true);
        fillColorPopup.setAnimationStyle(R.style.popup_animation);
        setDismissOnTouchOutside(fillColorPopup, anchor);
        HwRecyclerView colorRecyclerView = view.findViewById(R.id.color_recyclerview);
        fillColorAdapter = new ColorPaletteAdapter(context, PLANE_COLORS, 2);
        fillColorAdapter.setSelectedColor(CommonUtils2.getIntSetting(
            context, "last_plane_fill_color", context.getColor(R.color.custom_black)));
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        fillColorAdapter.setColorClickListener(this);
        colorRecyclerView.setAdapter(fillColorAdapter);
        BlurUtils.blurHwPopupWindow(fillColorPopup);
        popupOffsetX = calcPopupXOffset(fillColorPopup.getContentView(), anchor);
        popupOffsetY = calcPopupYOffset(fillColorPopup.getContentView());
        anchorView = anchor;
        fillColorPopup.showAsDropDown(anchor, popupOffsetX, popupOffsetY);
    }

    /**
     * Opens the free color picker seeded with the type's last picker color (the key ending in
     * _palette) rather than the applied color; both default to black. Each reported color is
     * stored under both keys, applied to paintParams and the icons, and sent to the editor. It is
     * also mirrored in the open list's selection and added to the recent colors.
     */
    private void showColorPalette(View clickedView, final int type) {
        // An unknown type keeps this black default.
        int colorTemp = context.getColor(R.color.custom_black);
        if (type == 1) {
            colorTemp = CommonUtils2.getIntSetting(context, "last_line_border_color_palette", context.getColor(R.color.custom_black));
        } else if (type == 3) {
            colorTemp = CommonUtils2.getIntSetting(context, "last_plane_border_color_palette", context.getColor(R.color.custom_black));
        } else if (type == 2) {
            colorTemp = CommonUtils2.getIntSetting(context, "last_plane_fill_color_palette", context.getColor(R.color.custom_black));
        }
        final int color = colorTemp;
        colorPicker = new ColorPickerPopup(getContext(), clickedView, color, true);
        // The picker's own interceptor closes all popups of this box on a press outside the
        // picker.
        setDismissOnTouchOutside(colorPicker, clickedView);
        colorPicker.setColorChangedListener(new ColorPickerPopup.ColorChangedListener() {
            @Override
            public void onColorChanged(final int color2, boolean isLongClick) {
                // Any picked color, long press or not, marks the attributes as changed.
                attrChangeFlag = true;
                View savedView = clickedView;
                if (type == 1) {
                    CommonUtils2.putIntSetting(context, "last_line_border_color", color2);
                    CommonUtils2.putIntSetting(context, "last_line_border_color_palette", color2);
                    paintParams.setColor(color2);
                    paintParams.setColorIndex(PaletteColors.findNearestKey(color2));
                    Drawable border;
                    // A transparent pick shows getAllergiesDrawable; otherwise the saved line
                    // stroke frame is tinted with the picked color.
                    if (Color.alpha(color2) == SELECTED_ALPHA) {
                        border = getAllergiesDrawable();
                        lineBorderIcon.setBackground(null);
                    } else {
                        int progress = CommonUtils2.getIntSetting(context, "last_line_stroke_progress", 2);
                        Drawable strokeDrawable = CommonUtils2.tintDrawable(getStrokeFrameDrawable(progress), color2);
                        border = strokeDrawable;
                        lineBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
                    }
                    lineBorderIcon.setImageDrawable(border);
                    // Only a long click is reported, and only a long click sets lastChange on the
                    // copy sent below.
                    if (isLongClick) {
                        NotePadReporter.reportShapeEditType(context, 1);
                    }
                } else if (type == 3) {
                    CommonUtils2.putIntSetting(context, "last_plane_border_color", color2);
                    CommonUtils2.putIntSetting(context, "last_plane_border_color_palette", color2);
                    paintParams.setColor(color2);
                    paintParams.setColorIndex(PaletteColors.findNearestKey(color2));
                    Drawable border;
                    if (Color.alpha(color2) == SELECTED_ALPHA) {
                        border = getAllergiesDrawable();
                        planeBorderIcon.setBackground(null);
                    } else {
                        int progress = CommonUtils2.getIntSetting(context, "last_plane_stroke_progress", 2);
                        Drawable strokeDrawable = CommonUtils2.tintDrawable(getStrokeFrameDrawable(progress), color2);
                        border = strokeDrawable;
                        planeBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
                    }
                    planeBorderIcon.setImageDrawable(border);
                    // For the plane border, a transparent color disables the seek bar and dims
                    // both stroke labels, and any other color re-enables them. This is skipped
                    // when no border popup has been built yet.
                    if (strokeSeekBar != null && strokeText != null && strokeWidthText != null) {
                        strokeSeekBar.setEnabled(Color.alpha(color2) != SELECTED_ALPHA);
                        strokeText.setAlpha(Color.alpha(color2) != SELECTED_ALPHA ? ALPHA_ENABLED : ALPHA_DISABLED);
                        strokeWidthText.setAlpha(Color.alpha(color2) != SELECTED_ALPHA ? ALPHA_ENABLED : ALPHA_DISABLED);
                    }
                    if (isLongClick) {
                        NotePadReporter.reportShapeEditType(context, 3);
                    }
                } else if (type == 2) {
                    CommonUtils2.putIntSetting(context, "last_plane_fill_color", color2);
                    CommonUtils2.putIntSetting(context, "last_plane_fill_color_palette", color2);
                    paintParams.setFillColor(color2);
                    paintParams.setFillColorIndex(PaletteColors.findNearestKey(color2));
                    Drawable fillDrawable;
                    // Fill icons swap the layers used by border icons: the tinted swatch is the
                    // background and the outline is the image. A transparent fill shows
                    // getAllergiesDrawable as the background and no image.
                    if (Color.alpha(color2) == SELECTED_ALPHA) {
                        fillDrawable = getAllergiesDrawable();
                        planeFillIcon.setImageDrawable(null);
                    } else {
                        fillDrawable = CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color_circle, color2);
                        planeFillIcon.setImageDrawable(context.getDrawable(R.drawable.btn_menu_color_circle_outline));
                    }
                    planeFillIcon.setBackground(fillDrawable);
                    if (isLongClick) {
                        NotePadReporter.reportShapeEditType(context, 4);
                    }
                }
                // The lastChange flag goes on a copy, so the live paintParams itself is not
                // flagged.
                PaintParams changedParams = new PaintParams(paintParams);
                changedParams.setLastChange(isLongClick);
                toolBoxEditor.setPaint(changedParams);
                // When the view the picker was opened from is an HwImageView, it gets a swatch of
                // the picked color as background and the paint_color image.
                if (savedView instanceof HwImageView) {
                    ((HwImageView) savedView).setBackground(CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color, color2));
                    ((HwImageView) savedView).setImageResource(R.drawable.paint_color);
                }
                // Keeps the open list's highlight in step with the pick: type 1 updates the line
                // adapter, type 2 the fill adapter and type 3 the plane border adapter.
                if (type == 1 && lineColorAdapter != null) {
                    lineColorAdapter.setSelectedColor(color2);
                    lineColorAdapter.notifyDataSetChanged();
                } else if (type == 2 && fillColorAdapter != null) {
                    fillColorAdapter.setSelectedColor(color2);
                    fillColorAdapter.notifyDataSetChanged();
                } else if (type == 3 && planeColorAdapter != null) {
                    planeColorAdapter.setSelectedColor(color2);
                    planeColorAdapter.notifyDataSetChanged();
                }
                PaletteColors.addRecentColor(context, color2);
            }
        });
        // Positioned with the anchor and offsets stored by the last border or fill popup, so one
        // of them must have been shown first.
        colorPicker.showAsDropDown(anchorView, popupOffsetX, popupOffsetY);
    }

    private void onLineBorderClick(View anchor) {
        anchor.setSelected(true);
        showBorderPopup(anchor, 1);
    }

    private void onPlaneBorderClick(View anchor) {
        showBorderPopup(anchor, 3);
    }

    /**
     * Uses progress directly as a frame index into the stroke_list_mark animation, so every stored
     * progress must lie within its frame count. Example: progress 2 picks the third frame.
     */
    private Drawable getStrokeFrameDrawable(int progress) {
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.stroke_list_mark);
        return drawable.getFrame(progress);
    }

    /**
     * Tints icsvg_public_allergies_regular with magic_color_primary and puts it into the
     * pencil_single_button_stroke layer list. It replaces the layer whose id belongs to index 1.
     */
    private Drawable getAllergiesDrawable() {
        Drawable temp = CommonUtils2.getTintedDrawable(context, R.drawable.icsvg_public_allergies_regular, context.getColor(R.color.magic_color_primary));
        LayerDrawable layer = (LayerDrawable) getResources().getDrawable(R.drawable.pencil_single_button_stroke);
        layer.setDrawableByLayerId(layer.getId(1), temp);
        return layer;
    }

    /**
     * Restyles all three labels and then shows one group, redrawing its icons from stored
     * settings. true shows the plane border and fill pairs and hides the line pair; false does the
     * reverse.
     */
    private void updateBorderViews(boolean isPlane) {
        HwTextView lineBorderText = findViewById(R.id.line_border_text);
        lineBorderText.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
        lineBorderText.setTextSize(CommonUtils2.pxToSp(context, CommonUtils2.dpToPxF(context, 16)));
        // The icon fields are refreshed from the views added in initLineViews and initPlaneViews.
        lineBorderIcon = findViewById(R.id.line_border_icon);
        HwTextView planeBorderText = findViewById(R.id.plane_border_text);
        planeBorderText.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
        planeBorderText.setTextSize(CommonUtils2.pxToSp(context, CommonUtils2.dpToPxF(context, 16)));
        planeBorderIcon = findViewById(R.id.plane_border_icon);
        HwTextView planeFillText = findViewById(R.id.plane_fill_text);
        planeFillText.setTextColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
        planeFillText.setTextSize(CommonUtils2.pxToSp(context, CommonUtils2.dpToPxF(context, 16)));
        planeFillIcon = findViewById(R.id.plane_fill_icon);
        if (isPlane) {
            lineBorderText.setVisibility(View.GONE);
            lineBorderIcon.setVisibility(View.GONE);
            planeBorderText.setVisibility(View.VISIBLE);
            planeBorderIcon.setVisibility(View.VISIBLE);
            // Transparent border shows getAllergiesDrawable; otherwise the saved plane progress
            // frame is tinted with the border color.
            int borderColor = CommonUtils2.getIntSetting(
                    context, "last_plane_border_color", context.getColor(R.color.custom_black));
            Drawable borderDrawable;
            if (Color.alpha(borderColor) == SELECTED_ALPHA) {
                borderDrawable = getAllergiesDrawable();
                planeBorderIcon.setBackground(null);
            } else {
                Drawable strokeFrameDrawable = getStrokeFrameDrawable(
                        CommonUtils2.getIntSetting(context,
                        "last_plane_stroke_progress", 2));
                borderDrawable = CommonUtils2.tintDrawable(
                        strokeFrameDrawable, borderColor);
                planeBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
            }
            planeBorderIcon.setImageDrawable(borderDrawable);
            planeFillText.setVisibility(View.VISIBLE);
            planeFillIcon.setVisibility(View.VISIBLE);
            // Fill icon follows the swapped layering: swatch as background, outline as image, or
            // getAllergiesDrawable with no image when transparent.
            int fillColor = CommonUtils2.getIntSetting( context, "last_plane_fill_color", context.getColor(R.color.custom_black));
            Drawable fillDrawable;
            if (Color.alpha(fillColor) == SELECTED_ALPHA) {
                fillDrawable = getAllergiesDrawable();
                planeFillIcon.setImageDrawable(null);
            } else {
                fillDrawable = CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color_circle, fillColor);
                planeFillIcon.setImageDrawable(context.getDrawable(R.drawable.btn_menu_color_circle_outline));
            }
            planeFillIcon.setBackground(fillDrawable);
        } else {
            lineBorderText.setVisibility(View.VISIBLE);
            // Same border rule for the line icon, using the line color and line progress keys.
            int borderColor = CommonUtils2.getIntSetting(context, "last_line_border_color", context.getColor(R.color.custom_black));
            Drawable borderDrawable;
            if (Color.alpha(borderColor) == SELECTED_ALPHA) {
                borderDrawable = getAllergiesDrawable();
                lineBorderIcon.setBackground(null);
            } else {
                Drawable strokeFrameDrawable = getStrokeFrameDrawable(CommonUtils2.getIntSetting(context,
                    "last_line_stroke_progress", 2));
                borderDrawable = CommonUtils2.tintDrawable(
                        strokeFrameDrawable, borderColor);
                lineBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
            }
            lineBorderIcon.setImageDrawable(borderDrawable);
            lineBorderIcon.setVisibility(View.VISIBLE);
            planeBorderText.setVisibility(View.GONE);
            planeBorderIcon.setVisibility(View.GONE);
            planeFillText.setVisibility(View.GONE);
            planeFillIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置画笔样式
     *
     * @param type 画笔样式种类
     */
    public void setShapeMode(int type) {
        // Maps the raw type to a group, redraws the matching views and records the group, while
        // paintParams receives the raw type. Nothing is persisted to last_shape_mode and the
        // editor is not notified here.
        int shapeGroup = PenHelper.getShapeGroup(type);
        updateBorderViews(shapeGroup == 2);
        shapeMode = shapeGroup;
        paintParams.setShapeMode(type);
    }

    /**
     * Handles clearing a color, for the plane border (3) or plane fill (2) only. The stored color
     * keeps its RGB but gets alpha 0, so it is drawn with getAllergiesDrawable; for example
     * 0xFF336699 becomes 0x00336699. The _palette key is left unchanged, so the picker still opens
     * on the last free color.
     */
    @Override
    public void onSpecialClick(final int type) {
        if (type != 3 && type != 2) {
            NotePadLog.warn(TAG, "onNoneBorderClick: type is wrong, type = " + type);
            return;
        }
        int color;
        if (type == 3) {
            int color2 = CommonUtils2.getIntSetting(context, "last_plane_border_color", context.getColor(R.color.custom_black));
            color = Color.argb(0, Color.red(color2), Color.green(color2), Color.blue(color2));
            paintParams.setColor(color);
            paintParams.setColorIndex(PaletteColors.findNearestKey(color));
            PaintParams changedParams = new PaintParams(paintParams);
            changedParams.setLastChange(true);
            toolBoxEditor.setPaint(changedParams);
            CommonUtils2.putIntSetting(context, "last_plane_border_color", color);
            Drawable allergiesDrawable = getAllergiesDrawable();
            planeBorderIcon.setImageDrawable(allergiesDrawable);
            planeBorderIcon.setBackground(null);
            if (planeColorAdapter != null) {
                planeColorAdapter.setSelectedColor(color);
                planeColorAdapter.notifyDataSetChanged();
            }
            // A transparent plane border disables the width seek bar and dims its labels when a
            // border popup exists.
            if (strokeSeekBar != null && strokeText != null && strokeWidthText != null) {
                strokeSeekBar.setEnabled(false);
                strokeText.setAlpha(ALPHA_DISABLED);
                strokeWidthText.setAlpha(ALPHA_DISABLED);
                return;
            }
            return;
        }
        // Fill branch: the same alpha-zero conversion is applied to the stored fill color.
        int color3 = CommonUtils2.getIntSetting(context, "last_plane_fill_color", context.getColor(R.color.custom_black));
        color = Color.argb(0, Color.red(color3), Color.green(color3), Color.blue(color3));
        paintParams.setFillColor(color);
        paintParams.setFillColorIndex(PaletteColors.findNearestKey(color));
        PaintParams changedParams = new PaintParams(paintParams);
        changedParams.setLastChange(true);
        toolBoxEditor.setPaint(changedParams);
        CommonUtils2.putIntSetting(context, "last_plane_fill_color", color);
        Drawable fillDrawable = getAllergiesDrawable();
        planeFillIcon.setBackground(fillDrawable);
        planeFillIcon.setImageDrawable(null);
        if (fillColorAdapter != null) {
            fillColorAdapter.setSelectedColor(color);
            fillColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the clicked view to showColorPalette, which swatches that view with picked colors but
     * positions the picker from anchorView.
     */
    @Override
    public void onMoreClick(View anchor, int type) {
        showColorPalette(anchor, type);
    }

    /**
     * Applies a preset from the list. Type 1 uses LINE_COLORS positions 0 to 4. Every other type
     * uses PLANE_COLORS positions 1 to 4, with type 3 updating the plane border and any remaining
     * type the fill. Example: position 0 is accepted for type 1 but logged and ignored for types 2
     * and 3, and position 5 is rejected for all.
     */
    @Override
    public void onColorSelected(int position, final int type) {
        Integer[] colors;
        if (type == 1) {
            if (position < 0 || position >= LINE_COLORS.length - 1) {
                NotePadLog.error(TAG, "onColorClick: line position invalid, position = " + position);
                return;
            }
            colors = LINE_COLORS;
            // Line presets are reported before the color is applied; plane presets are reported
            // after.
            NotePadReporter.reportShapeEditType(context, 1);
            int lineColor = context.getColor(colors[position]);
            CommonUtils2.putIntSetting(context, "last_line_border_color", lineColor);
            CommonUtils2.putIntSetting(context, "last_line_border_color_palette", lineColor);
            Drawable strokeFrameDrawable = getStrokeFrameDrawable(CommonUtils2.getIntSetting(context, "last_line_stroke_progress", 2));
            Drawable tintedDrawable = CommonUtils2.tintDrawable(strokeFrameDrawable, lineColor);
            // Presets take no alpha check, so the tinted stroke frame and shadow are always used
            // here.
            lineBorderIcon.setImageDrawable(tintedDrawable);
            lineBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
            paintParams.setColor(lineColor);
            paintParams.setColorIndex(PaletteColors.findNearestKey(lineColor));
            PaintParams changedParams = new PaintParams(paintParams);
            changedParams.setLastChange(true);
            toolBoxEditor.setPaint(changedParams);
            if (lineColorAdapter != null) {
                lineColorAdapter.setSelectedColor(lineColor);
                lineColorAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if (position <= 0 || position >= PLANE_COLORS.length - 1) {
            NotePadLog.error(TAG, "onColorClick: plane position invalid, position = " + position);
            return;
        }
        colors = PLANE_COLORS;
        int newColor = context.getColor(colors[position]);
        if (type == 3) {
            CommonUtils2.putIntSetting(context, "last_plane_border_color", newColor);
            CommonUtils2.putIntSetting(context, "last_plane_border_color_palette", newColor);
            Drawable strokeFrameDrawable2 = getStrokeFrameDrawable(CommonUtils2.getIntSetting(context, "last_plane_stroke_progress", 2));
            Drawable tintedDrawable2 = CommonUtils2.tintDrawable(strokeFrameDrawable2, newColor);
            planeBorderIcon.setImageDrawable(tintedDrawable2);
            planeBorderIcon.setBackground(context.getDrawable(R.drawable.ic_write_stroke_public_shadow));
            paintParams.setColor(newColor);
            paintParams.setColorIndex(PaletteColors.findNearestKey(newColor));
            if (planeColorAdapter != null) {
                planeColorAdapter.setSelectedColor(newColor);
                planeColorAdapter.notifyDataSetChanged();
            }
            // Choosing a plane border preset re-enables the seek bar and labels that a clear may
            // have disabled.
            if (strokeSeekBar != null && strokeText != null && strokeWidthText != null) {
                strokeSeekBar.setEnabled(true);
                strokeText.setAlpha(ALPHA_ENABLED);
                strokeWidthText.setAlpha(ALPHA_ENABLED);
            }
            NotePadReporter.reportShapeEditType(context, 3);
        } else {
            CommonUtils2.putIntSetting(context, "last_plane_fill_color", newColor);
            CommonUtils2.putIntSetting(context, "last_plane_fill_color_palette", newColor);
            paintParams.setFillColor(newColor);
            paintParams.setFillColorIndex(PaletteColors.findNearestKey(newColor));
            Drawable fillDrawable = CommonUtils2.getTintedDrawable(context, R.drawable.btn_menu_color_circle, newColor);
            planeFillIcon.setBackground(fillDrawable);
            planeFillIcon.setImageDrawable(context.getDrawable(R.drawable.btn_menu_color_circle_outline));
            if (fillColorAdapter != null) {
                fillColorAdapter.setSelectedColor(newColor);
                fillColorAdapter.notifyDataSetChanged();
            }
            NotePadReporter.reportShapeEditType(context, 4);
        }
        // Both plane branches end by sending one copy with lastChange set.
        PaintParams changedParams = new PaintParams(paintParams);
        changedParams.setLastChange(true);
        toolBoxEditor.setPaint(changedParams);
    }

    /**
     * True once the seek bar or picker changed something since the last configuration change or
     * detach.
     */
    public boolean getAttrChangeFlag() {
        return attrChangeFlag;
    }

    /**
     * The popups are dismissed but their fields are kept. Each show method checks isShowing, so
     * the next tap builds a new popup.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        attrChangeFlag = false;
        if (borderPopup != null) {
            borderPopup.dismiss();
        }
        if (fillColorPopup != null) {
            fillColorPopup.dismiss();
        }
        if (colorPicker != null) {
            colorPicker.dismiss();
        }
    }

    /**
     * Same teardown as a configuration change, so no popup of this box stays open once it leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attrChangeFlag = false;
        if (borderPopup != null) {
            borderPopup.dismiss();
        }
        if (fillColorPopup != null) {
            fillColorPopup.dismiss();
        }
        if (colorPicker != null) {
            colorPicker.dismiss();
        }
    }

    /**
     * 设置画笔属性
     *
     * @param newParams 画笔属性
     */
    public void setCurrentPaintParams(PaintParams newParams) {
        // Stores a new PaintParams built from newParams, so later edits change that instance
        // rather than the caller's object; pen action 8 is set on it.
        paintParams = new PaintParams(newParams);
        paintParams.setPenAction(8);
    }

    /**
     * Applies the enabled state to each direct child and dims disabled ones; popups already open
     * are not children and are unaffected.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setEnabled(enabled);
                child.setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
            }
        }
    }

    /**
     * 设置编辑器
     *
     * @param toolBoxEditor 编辑器
     */
    public void setToolBoxEditor(IToolBoxEditor toolBoxEditor) {
        // Receives every PaintParams this box produces; it must be set before the first user
        // interaction.
        this.toolBoxEditor = toolBoxEditor;
    }
}
