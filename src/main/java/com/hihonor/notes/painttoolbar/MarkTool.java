/*
 * Drives a toolbar tool that switches between a marker pen (type 4) and a highlighter (type 21)
 * and keeps one shared PaintParams in step with its popup, pushing it to toolBoxEditor after each
 * change. The constructor picks the starting type from the "top_mark_below" preference and
 * highlighter support. onClick reloads stored colors and stroke and shows the popup when the tool
 * is tapped again. onPopupWindowCreated binds the popup views and listeners, and only after that
 * do swatch clicks, the stroke seek bar, favorites, the pen box switch and the straight-line
 * switch work. Color and stroke are stored per pen type in settings keys prefixed with the type
 * number; the popup-bound fields stay null until the popup is built, so many methods check them
 * first.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.collect.anim.CollectDrawable;
import app.collect.anim.CollectUtils;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.penbox.PenBoxItemInfo;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public class MarkTool extends BaseTopTool {
    /**
     * Fixed marker colors in the same order as presetColorIcons, so index i here belongs to
     * presetColorIcons[i]; a stored 1-based index n resolves to PRESET_COLORS[n - 1].
     */
    public static final int[] PRESET_COLORS = {Color.parseColor("#000000"), Color.parseColor("#ED3D37"),
        Color.parseColor("#FFC803"), Color.parseColor("#15C252"), Color.parseColor("#0A83F2")};
    /**
     * Highlighter swatch colors, resolved against the current theme each time they are used; index
     * i matches quickColorIcons[i], and index 1 is the highlighter default in onClick.
     */
    public final int[] quickColorResIds = {R.color.mark_quick_color_1, R.color.mark_quick_color_2,
        R.color.mark_quick_color_3, R.color.mark_quick_color_4, R.color.mark_quick_color_5};
    /**
     * The single PaintParams that every color, stroke and type change mutates before handing it to
     * toolBoxEditor.setPaint; its pen type decides which color set and which settings keys apply.
     */
    private PaintParams paintParams;
    private ImageView markIcon;
    private ImageView markStrokeIcon;
    private ImageView highlighterIcon;
    private HwTextView titleView;
    private ImageView highlighterStrokeIcon;
    private HwSeekBar strokeSeekBar;
    private HwSwitch penBoxSwitch;
    private View penBoxTextView;
    private FrameLayout favoriteLayout;
    private HwCheckBox favoriteCheckBox;
    /**
     * Frame-based stroke previews taken from the two stroke icons in onPopupWindowCreated;
     * refreshStrokeDrawable uses the slider progress as the frame index.
     */
    private AnimationDrawable highlighterStrokeAnim;
    private AnimationDrawable markStrokeAnim;
    /**
     * Built in onPopupWindowCreated only when an application context is available; while null,
     * playFavoriteAnimation returns false without animating.
     */
    private CollectDrawable favoriteIconAnim = null;
    private ImageView[] presetColorIcons; //黑色，红色，黄色，绿色，蓝色
    private ImageView[] quickColorIcons;
    private ImageView colorSelecterIcon;
    private ImageView markColorSelecterIcon;
    private ImageView blackColorIcon;
    private ImageView yellowColorIcon;
    private ImageView greenColorIcon;
    private ImageView blueColorIcon;
    private ImageView redColorIcon;
    private ImageView quickColorIcon1;
    private ImageView quickColorIcon2;
    private ImageView quickColorIcon3;
    private ImageView quickColorIcon4;
    private ImageView quickColorIcon5;
    private View markDefaultColorView;
    private View penDefaultColorView; //钢笔默认颜色展示
    /**
     * Position of the current type, color and width combination in the pen box, compared against
     * -1 to mean not found; set by updateFavoriteCheck and onFavoriteClick and used for removal.
     */
    private int favoriteIndex;
    /**
     * Raw slider progress, not the converted paint width; it is what favorites store and what pen
     * box matching compares.
     */
    private int strokeWidth;
    private BaseTopTool selectedTool;
    private HwPopupWindow toolPopup;
    /**
     * Swatch currently shown as selected; each new selection clears this view before replacing it.
     */
    private View selectedColorView;
    /**
     * Pen icon last raised by animateSelection; while null the popup has not animated yet, which
     * onPopupWindowCreated uses to run the first raise.
     */
    private ImageView lastAnimatedView;
    private View straightLayout;
    private HwSwitch straightSwitch;
    private ColorPickerPopup colorPickerPopup;
    private HwTextView strokeWidthLabel;
    protected HwImageView toolIcon;
    /**
     * Stroke read in the constructor and used to seed the seek bar, label and stroke frame when
     * the popup is first built.
     */
    protected int initialStrokeWidth;
    /**
     * Shared by every swatch and both picker buttons. The previous swatch is cleared and v
     * recorded first, because applyPenColor ends by marking selectedColorView selected. Fixed
     * swatches apply their color at once; picker buttons open ColorPickerPopup anchored at
     * selectedTool, and the color is applied later in its callback, so a picker button is recorded
     * but never marked selected.
     */
    private View.OnClickListener colorClickListener =
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedColorView != null) {
                    selectedColorView.setSelected(false);
                }
                selectedColorView = v;
                /// 取消系统颜色
                CommonUtils2.putIntSetting(context, paintParams.getPenType() + "_top_pen_color_other", -1);
                int id = v.getId();
                if (id == R.id.color_black) {
                    applyPenColor(Color.parseColor("#000000"));
                } else if (id == R.id.color_red) {
                    applyPenColor(Color.parseColor("#ED3D37"));
                } else if (id == R.id.color_yellow) {
                    applyPenColor(Color.parseColor("#FFC803"));
                } else if (id == R.id.color_green) {
                    applyPenColor(Color.parseColor("#15C252"));
                } else if (id == R.id.color_blue) {
                    applyPenColor(Color.parseColor("#0A83F2"));
                } else if (id == R.id.mark_color_1) {
                    applyPenColor(context.getResources()
                        .getColor(R.color.mark_quick_color_1, getContext().getTheme()));
                } else if (id == R.id.mark_color_2) {
                    applyPenColor(context.getResources()
                        .getColor(R.color.mark_quick_color_2, getContext().getTheme()));
                } else if (id == R.id.mark_color_3) {
                    applyPenColor(context.getResources()
                        .getColor(R.color.mark_quick_color_3, getContext().getTheme()));
                } else if (id == R.id.mark_color_4) {
                    applyPenColor(context.getResources()
                        .getColor(R.color.mark_quick_color_4, getContext().getTheme()));
                } else if (id == R.id.mark_color_5) {
                    applyPenColor(context.getResources()
                        .getColor(R.color.mark_quick_color_5, getContext().getTheme()));
                } else if (id == R.id.color_selecter) {
                    showColorPicker(selectedTool);
                } else if (id == R.id.mark_color_selecter) {
                    showColorPicker(selectedTool);
                }

                // Runs after any color change so the favorite box shows whether the new type,
                // color and width combination is already in the pen box.
                updateFavoriteCheck();
                if (pdfFragment != null) {
                    pdfFragment.dismissPenColorBox();
                }
            }
        };


    public MarkTool(Context context) {
        this(context, null);
    }

    public MarkTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * After the chained constructors finish, the pen box is linked back to this tool; the one- and
     * two-argument constructors reach this path, while calling the four-argument constructor
     * directly skips the link.
     */
    public MarkTool(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
        if (penBoxTool != null) {
            penBoxTool.setMarkTool(this);
        }
    }

    /**
     * MarkTool
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public MarkTool(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // With "top_mark_below" unset the preference defaults to true, so a device that supports
        // highlighting starts on type 21 and any other device on type 4.
        super(context, attrs, defStyle, defStyleRes);
        boolean isReduceLabMode = CommonUtils2.getBoolPref(this.context, "top_mark_below", true);
        int penType = HandWritingView.isHighlighterSupported() && isReduceLabMode ? 21 : 4;
        // The saved stroke seeds both the initial paint parameters and initialStrokeWidth, keeping
        // the popup's first slider position consistent with the paint.
        int savedStroke = PenHelper.getSavedStroke(this.context, penType);
        this.initialStrokeWidth = savedStroke;
        paintParams = PenHelper.createPaintParams(this.context, penType, savedStroke);
        if (paintParams != null) {
            paintParams.setPenType(penType);
        }
        // toolIcon is taken only when the first child is an HwImageView; setIconDrawable and
        // setToolColor, called next, rely on it.
        if (getChildAt(0) instanceof HwImageView) {
            toolIcon = (HwImageView) getChildAt(0);
        }
        // The icon is chosen for the starting type, the tool starts unselected, and the icon's
        // pen-color layer is tinted with the paint color.
        setIconDrawable(paintParams.getPenType());
        setSelected(false);
        setToolColor(paintParams.getColor());
    }

    /**
     * 获取画笔图标
     *
     * @return int类型
     */
    @Override
    public int getImageDrawable() {
        return R.drawable.icsvg_hnnotepad_mark_local;
    }

    /**
     * getPaintParam
     *
     * @return PaintParams
     */
    public PaintParams getPaintParam() {
        return paintParams;
    }

    @Override
    protected int getPopupWindowLayout() {
        return R.layout.mark_popup_window_layout;
    }

    /**
     * Type 4 gets the pen title; every other type gets the highlighter title.
     */
    private void setPenTitle(int penType, HwTextView titleView) {
        if (penType == 4) {
            titleView.setText(R.string.notepad_talkback_pen3);
        } else {
            titleView.setText(R.string.highlighter_pen);
        }
    }

    /**
     * Returns early until the popup views and pen box exist. An empty pen box disables the switch
     * and its label and clears the favorite check; otherwise both are enabled and the switch
     * mirrors whether the pen box is attached.
     */
    private void updateFavoriteVisibility() {
        if (penBoxSwitch == null || favoriteCheckBox == null || penBoxTool == null) {
            return;
        }
        if (penBoxTool.getPenCount() == 0) {
            penBoxSwitch.setChecked(false);
            penBoxSwitch.setEnabled(false);
            penBoxTextView.setEnabled(false);
            favoriteCheckBox.setChecked(false);
        } else {
            penBoxTextView.setEnabled(true);
            penBoxSwitch.setEnabled(true);
            penBoxSwitch.setChecked(penBoxTool.isAttached());
        }
    }

    @Override
    protected void onPopupViewCreated(View view) {
        // When the below-mark title wraps, its height is scaled by the line count and 16dp padding
        // is added above and below. For example, an original height of 48 px with two lines
        // becomes 96 px, vertically centered.
        super.onPopupViewCreated(view);
        if (view != null) {
            HwTextView switchMarkBelowTitle = (HwTextView) view.findViewById(
                R.id.switch_mark_below_title);
            if (switchMarkBelowTitle != null) {
                int originHeight = switchMarkBelowTitle.getLayoutParams().height;
                int lines = switchMarkBelowTitle.getLineCount();
                if (lines > 1) {
                    ViewGroup.LayoutParams layoutParams = switchMarkBelowTitle.getLayoutParams();
                    layoutParams.height = originHeight * lines;
                    switchMarkBelowTitle.setGravity(Gravity.CENTER_VERTICAL);
                    switchMarkBelowTitle.setLayoutParams(layoutParams);
                    int paddingTopAndBottom = (int) getContext().getResources()
                        .getDimension(R.dimen.dimen_16dp);
                    switchMarkBelowTitle.setPaddingRelative(0, paddingTopAndBottom, 0,
                        paddingTopAndBottom);
                }
            }
        }
    }

    /**
     * Builds a PenBoxItemInfo from pen type, current color and raw strokeWidth and asks the pen
     * box for its index; the favorite box is checked only when the index is above -1. Without a
     * pen box, favoriteIndex keeps its previous value.
     */
    private void updateFavoriteCheck() {
        PenBoxItemInfo itemInfo = new PenBoxItemInfo.Builder()
            .withMenuId(paintParams.getPenType())
            .withPenColor(paintParams.getColor())
            .withPenSize(strokeWidth)
            .build();
        if (penBoxTool != null) {
            favoriteIndex = penBoxTool.findPenIndex(itemInfo);
            if (favoriteCheckBox != null) {
                favoriteCheckBox.setChecked(favoriteIndex > -1);
            }
        }
    }

    private void showColorPicker(View anchor) {
        // A new popup is built on every call. It gets toolPopup so it can position itself
        // relative to this tool's popup.
        colorPickerPopup = new ColorPickerPopup(getContext(), anchor, paintParams.getColor(), true,
            toolPopup);
        // A picker color is stored as full ARGB under the "_v2" key, so later loads skip the index
        // lookup. The nearest palette key is kept as the color index and reported; the paint is
        // pushed, the selector buttons and pen icons are retinted, and the favorite check is
        // refreshed.
        colorPickerPopup.setColorChangedListener(
            new ColorPickerPopup.ColorChangedListener() {
                @Override
                public void onColorChanged(int color, boolean isFromPicker) {
                    CommonUtils2.putIntSetting(context, paintParams.getPenType() + "_top_pen_color_v2",
                        color);
                    paintParams.setColor(color);
                    paintParams.setColorIndex(PaletteColors.findNearestKey(color));
                    NotePadReporter.reportOnceEventWithIntValue(context, 747, "color",
                        PaletteColors.findNearestKey(color));
                    toolBoxEditor.setPaint(paintParams);
                    setColorSelectBackground(color);
                    tintPenIconsByType(paintParams.getPenType(), color);
                    updateFavoriteCheck();
                }
            });
        // Offsets popupX and popupY come from the base tool, so the picker opens at the same
        // offsets as the tool popup.
        colorPickerPopup.showAsDropDown(anchor, popupX, popupY);
    }

    /**
     * Same effects as the picker callback, applied for a fixed swatch. The final setSelected uses
     * selectedColorView, which callers must assign beforehand, as colorClickListener does.
     */
    private void applyPenColor(int color) {
        paintParams.setColor(color);
        paintParams.setColorIndex(PaletteColors.findNearestKey(color));
        CommonUtils2.putIntSetting(context, paintParams.getPenType() + "_top_pen_color_v2", color);
        toolBoxEditor.setPaint(paintParams);
        tintPenIconsByType(paintParams.getPenType(), color);
        setColorSelectBackground(color);
        NotePadReporter.reportOnceEventWithIntValue(context, 747,
            "color",
            PaletteColors.findNearestKey(color));
        selectedColorView.setSelected(true);
    }

    /**
     * Uses the default-color views, icon arrays and selector buttons bound in
     * onPopupWindowCreated. Type 21 compares the paint color against theme-resolved quick colors;
     * every other type compares against PRESET_COLORS. A type 4 paint color of #FFC803 matches
     * slot 2 and selects the yellow icon. With no match, selectedColorView keeps the view that was
     * just cleared, so no swatch appears selected.
     */
    private void refreshColorSelection() {
        if (selectedColorView != null) {
            selectedColorView.setSelected(false);
        }
        if (paintParams != null) {
            if (paintParams.getPenType() == 4) {
                markDefaultColorView.setVisibility(View.GONE);
                penDefaultColorView.setVisibility(View.VISIBLE);
            } else {
                markDefaultColorView.setVisibility(View.VISIBLE);
                penDefaultColorView.setVisibility(View.GONE);
            }
            for (int i = 0; i < 5; i++) {
                int presetColor = PRESET_COLORS[i];
                if (paintParams.getPenType() == 21) {
                    presetColor = context.getResources()
                        .getColor(quickColorResIds[i],
                            this.getContext().getTheme());
                }
                if (paintParams.getColor() == presetColor) {
                    if (paintParams.getPenType() == 21) {
                        quickColorIcons[i].setSelected(true);
                        selectedColorView = quickColorIcons[i];
                    } else {
                        presetColorIcons[i].setSelected(true);
                        selectedColorView = presetColorIcons[i];
                    }
                }
            }
            setColorSelectBackground(paintParams.getColor());
        }
    }

    /**
     * 收藏动效
     *
     * @return 动画正在执行时返回 true
     */
    private boolean playFavoriteAnimation() {
        // Clipping is turned off so the star animation can draw past the layout bounds. A running
        // animation is left alone and true is returned; otherwise the CollectDrawable becomes the
        // check box background and starts from the current checked state, and the listener
        // restores the static background when it ends.
        if (favoriteCheckBox == null || favoriteIconAnim == null || favoriteLayout == null) {
            return false;
        }
        favoriteLayout.setClipToPadding(false);
        favoriteLayout.setClipChildren(false);
        CollectUtils.AnimEndListener listener = new CollectUtils.AnimEndListener() {
            @Override
            public void onAnimEnd() {
                if (favoriteCheckBox != null) {
                    favoriteCheckBox.setBackgroundResource(R.drawable.tool_bar_favorite_check_bg);
                }
            }
        };
        if (favoriteIconAnim.isRunning()) {
            return true;
        }
        favoriteCheckBox.setBackground(favoriteIconAnim);
        favoriteIconAnim.startAnimation(favoriteCheckBox.isChecked(), listener);
        return false;
    }

    // 钢笔选项点击回调
    private void onMarkClick(View view) {
        // selectPenType loads the stored color for type 4 before refreshColorSelection matches
        // swatches against it; animateSelection raises the pen icon and lowers the previously
        // raised one.
        selectPenType(4);
        setPenTitle(4, titleView);
        refreshColorSelection();
        animateSelection(markIcon, lastAnimatedView);
        /// 不支持钢笔取直
        setMarkStraightVisible(false);
        updateFavoriteCheck();
    }

    // 荧光笔选项点击回调
    private void onHighlighterClick(View view) {
        // Same order as onMarkClick for type 21, except the straight-line option is offered.
        selectPenType(21);
        setPenTitle(21, titleView);
        refreshColorSelection();
        animateSelection(highlighterIcon, lastAnimatedView);
        /// 支持荧光笔取直
        setMarkStraightVisible(true);
        updateFavoriteCheck();
    }

    // 笔盒选项点击回调
    private void onPenBoxSwitchClick(View view) {
        // The click comes from the surrounding layout, so it still arrives when the switch is
        // disabled because the pen box is empty; a toast explains that and nothing changes.
        // Otherwise the checked state is flipped by hand, the pen box is detached or shown, and
        // status 0 or 1 is reported.
        if (!penBoxSwitch.isEnabled()) {
            Toast.makeText(context, R.string.favorite_brushes_none, Toast.LENGTH_SHORT).show();
            return;
        }
        if (penBoxSwitch.isChecked()) {
            penBoxSwitch.setChecked(false);
            if (penBoxTool != null) {
                penBoxTool.removeFromParent(true);
            }
            NotePadReporter.reportOnceEventWithIntValue(context,
                820, "status", 0);
        } else {
            penBoxSwitch.setChecked(true);
            if (penBoxTool != null && !penBoxTool.isAttached()) {
                penBoxTool.showPenBox();
            }
            NotePadReporter.reportOnceEventWithIntValue(context,
                820, "status", 1);
        }

    }

    // 收藏选项点击回调
    private void onFavoriteClick(View view) {
        // 执行动画时不允许添加或删除操作
        if (favoriteIconAnim.isRunning() || penBoxTool == null) {
            return;
        }
        // A checked box means the combination is already saved: the pen box is shown, the entry at
        // favoriteIndex is removed, pen box selection is cleared with -1, and
        // updateFavoriteVisibility may disable the switch if the box became empty. The box is
        // unchecked even when no index was found.
        if (favoriteCheckBox.isChecked()) {
            if (!penBoxTool.isAttached()) {
                penBoxTool.showPenBox();
            }
            if (favoriteIndex > -1) {
                penBoxTool.removePen(favoriteIndex);
                penBoxTool.selectPenAt(-1);
                updateFavoriteVisibility();
                NotePadReporter.reportOnceEventWithIntValue(context,
                    821,
                    "type", 1);
            }
            favoriteCheckBox.setChecked(false);
        } else {
            // Up to 10 pens are kept, matching the limit that makes the favorite layout
            // unclickable in onPopupWindowCreated. The animation starts while the box is still
            // unchecked, so it plays the add variant. favoriteIndex takes the pen count read
            // before addPen, and the switch is enabled and checked since the box now holds a pen.
            if (penBoxTool.getPenCount() < 10) {
                playFavoriteAnimation();
                if (!penBoxTool.isAttached()) {
                    penBoxTool.showPenBox();
                }
                favoriteIndex = penBoxTool.getPenCount();
                penBoxTool.addPen(paintParams.getPenType(), paintParams.getColor(), strokeWidth, true);
                NotePadReporter.reportOnceEventWithMsg(context,
                    819,
                    String.format(Locale.ROOT, "{type:%d, color:%d, stoke:%d}",
                        paintParams.getPenType(), paintParams.getColor(), strokeWidth));
                favoriteCheckBox.setChecked(true);
                penBoxSwitch.setEnabled(true);
                penBoxSwitch.setChecked(true);
                penBoxTextView.setEnabled(true);
            } else {
                Toast.makeText(context, R.string.favorite_brushes_upper_limit, Toast.LENGTH_SHORT).show();
            }
        }

    }

    // 取直开关点击事件
    private void onStraightSwitchClick(View view) {
        // The new state is pushed to the fragment and saved under "mark_straight_mode", which
        // setMarkStraight reads back when the popup is rebuilt or the tool is clicked.
        if (straightSwitch.isChecked()) {
            straightSwitch.setChecked(false);
            // The switch layout exists only while the popup is open.
            if (pdfFragment != null) {
                pdfFragment.setMarkStraight(false);
            }
            CommonUtils2.putBoolean(context, "mark_straight_mode", false);
            NotePadReporter.reportOnceEventWithIntValue(context, 829, "status",
                0);
        } else {
            straightSwitch.setChecked(true);
            if (pdfFragment != null) {
                pdfFragment.setMarkStraight(true);
            }
            CommonUtils2.putBoolean(context, "mark_straight_mode", true);
            NotePadReporter.reportOnceEventWithIntValue(context, 829, "status",
                1);
        }
    }

    /**
     * Type 21 gets the highlighter stroke icon; every other type gets the marker stroke icon.
     */
    private ImageView getStrokeIcon(int paintType) {
        if (paintType == 21) {
            return highlighterStrokeIcon;
        } else {
            return markStrokeIcon;
        }
    }

    /**
     * Progress is used directly as the frame index, so progress 50 selects frame 50. The drawable
     * is made visible first with restart false, so showing it does not replay the animation.
     */
    private void refreshStrokeDrawable(int paintType, int strokeWidth) {
        AnimationDrawable strokeIconAnim = markStrokeAnim;
        if (paintType == 21) {
            strokeIconAnim = highlighterStrokeAnim;
        }
        if (strokeIconAnim != null) {
            if (!strokeIconAnim.isVisible()) {
                strokeIconAnim.setVisible(true, false);
            }
            strokeIconAnim.selectDrawable(strokeWidth);
        }
    }

    /**
     * Converts slider progress to a millimetre value with PenHelper.getPenSpacing and shows it
     * with an "mm" suffix.
     */
    private void refreshStrokeLabel(int strokeWidth) {
        double realStrokeWidth = PenHelper.getPenSpacing(4, strokeWidth);
        if (strokeWidthLabel != null) {
            String strokeWidthValue = PenHelper.formatMillimeter(realStrokeWidth);
            strokeWidthLabel.setText(strokeWidthValue + "mm");
        }
    }

    /**
     * mutate gives each view its own drawable state, so the tint does not spread to other views
     * sharing the same resource. The toolbar icon is then tinted with the paint's current color,
     * not with color, so it follows the active pen even when the other type's icons are being
     * tinted.
     */
    private void tintPenIcons(ImageView background, ImageView icon, int color) {
        if (background != null && icon != null) {

            Drawable bgDrawable = background.getBackground();
            if (bgDrawable != null) {
                bgDrawable = bgDrawable.mutate();
                bgDrawable.setTint(color);
                background.setBackground(bgDrawable);
            }

            Drawable iconDrawable = icon.getDrawable();
            if (iconDrawable != null) {
                iconDrawable = iconDrawable.mutate();
                iconDrawable.setTint(color);
                icon.setImageDrawable(iconDrawable);
            }
            setToolColor(paintParams.getColor());
        }
    }

    /**
     * Any type other than 4 tints the highlighter pair.
     */
    private void tintPenIconsByType(int penType, int color) {
        if (penType == 4) {
            tintPenIcons(markIcon, markStrokeIcon, color);
        } else {
            tintPenIcons(highlighterIcon, highlighterStrokeIcon, color);
        }
    }

    /**
     * Both stroke icons are hidden first; the highlighter one is GONE rather than INVISIBLE when
     * highlighting is unsupported, so it takes no space. Then only the icon for penType is shown.
     */
    private void updatePenIconVisibility(int penType) {
        if (markStrokeIcon == null || highlighterStrokeIcon == null) {
            return;
        }
        markStrokeIcon.setVisibility(View.INVISIBLE);
        highlighterStrokeIcon.setVisibility(HandWritingView.isHighlighterSupported() ? View.INVISIBLE : View.GONE);
        ImageView strokeIcon = getStrokeIcon(penType);
        strokeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 笔选中态动画
     *
     * @param selectedView 选中态笔ImageView
     * @param lastView     上次选中态笔ImageView
     */
    private void animateSelection(ImageView selectedView, View lastView) {
        // Runs only when selectedView differs from the view already raised. The animated fraction,
        // from 0 to 1, drives both views: the new one rises to -move while lastView returns from
        // -move to 0. At 26dp on a 2x screen, move is 52 px, and halfway both views sit at -26 px.
        // lastAnimatedView is updated when the animation starts, not when it ends.
        if (selectedView != null && !selectedView.equals(lastAnimatedView)) {
            int move = CommonUtils2.dpToPx(getContext(), 26f);
            ValueAnimator selectedAnimator = ValueAnimator.ofFloat(0f, 26f);
            HwCubicBezierInterpolator customInterpolator = new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f,
                0.85f);
            selectedAnimator.setInterpolator(customInterpolator);
            selectedAnimator.setDuration(200);
            selectedAnimator.addUpdateListener(animation -> {
                float value = animation.getAnimatedFraction();
                selectedView.setTranslationY(-move * value);
                if (lastView != null) {
                    lastView.setTranslationY(-move * (1 - value));
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(selectedAnimator);
            animatorSet.start();
            lastAnimatedView = selectedView;
        }
    }

    /**
     * One mutated, tinted drawable is set as the background of both selector buttons; nothing
     * happens before the popup has bound them.
     */
    private void setColorSelectBackground(int color) {
        if (colorSelecterIcon == null || markColorSelecterIcon == null) {
            return;
        }
        Drawable pdfColorBg = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
        pdfColorBg.setTint(color);
        colorSelecterIcon.setBackground(pdfColorBg);
        markColorSelecterIcon.setBackground(pdfColorBg);
    }

    /**
     * The saved straight mode, default false, reaches the fragment only when a fragment exists and
     * the engine reports enableMarkStraight. isInit also syncs the switch from the saved value;
     * otherwise only the fragment is updated.
     */
    private void setMarkStraight(boolean isInit) {
        // 获取取直开关状态
        boolean isMarkStraight = CommonUtils2.getBoolPref(context, "mark_straight_mode",
            false);
        if (pdfFragment != null && Utils.checkFuntionValid("IHnNoteEngine",
            "enableMarkStraight")) {
            if (isInit) {
                pdfFragment.setMarkStraight(isMarkStraight);
                if (straightSwitch != null) {
                    straightSwitch.setChecked(isMarkStraight);
                }
            } else {
                pdfFragment.setMarkStraight(isMarkStraight);
            }
        }
    }

    /**
     * The straight-line row shows only when requested and when the engine supports it; in every
     * other case it is GONE.
     */
    private void setMarkStraightVisible(boolean visible) {
        if (straightLayout == null) {
            return;
        }
        if (visible && Utils.checkFuntionValid("IHnNoteEngine", "enableMarkStraight")) {
            straightLayout.setVisibility(View.VISIBLE);
        } else {
            straightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 划线变粗笔触动画刷新
     */
    public void refreshStrokeAnimation() {
        // Acts only while the tool popup is showing, using the seek bar's current progress as the
        // frame.
        if (toolPopup != null && toolPopup.isShowing()) {
            refreshStrokeDrawable(paintParams.getPenType(), strokeSeekBar.getProgress());
        }
    }


    /**
     * 笔信息变化回调
     *
     * @param paintType
     */
    public void selectPenType(int paintType) {
        // 设置笔图标
        setIconDrawable(paintType);
        // Loads the stored stroke and color for paintType into the paint, records which type is
        // active, refreshes the stroke icons and finally notifies topToolContainer, so the
        // container sees the paint already updated.
        setSelected(true);
        // 设置画笔类型
        paintParams.setPenType(paintType);
        // 读取存储的粗细
        int retStroke = CommonUtils2.getIntSetting(context, paintType + "_top_pen_stoke", 50);
        // The stored stroke is slider progress with default 50; it goes to the seek bar unchanged
        // and to the paint through getPenStrokeWidth for this type.
        paintParams.setStroke(PenHelper.getPenStrokeWidth(paintType, retStroke));
        if (strokeSeekBar != null) {
            strokeSeekBar.setProgress(retStroke);
        }

        // Color lookup falls back from the "_v2" key to the older key and then to the paint's
        // current color.
        int color = CommonUtils2.getIntSetting(context, paintType + "_top_pen_color_v2",
            CommonUtils2.getIntSetting(context, paintType + "_top_pen_color",
                paintParams.getColor()));
        if (paintType == 21) {
            // A stored value in the valid pen-type range is treated as a 1-based palette index,
            // not an ARGB color. For the highlighter the index is resolved through quickColorResIds.
            if (PenHelper.isValidPenType(color)) {
                color = context.getResources()
                    .getColor(quickColorResIds[color - 1], getContext().getTheme());
            }
        } else {
            // For the marker, a stored index passing isValidPenType maps to PRESET_COLORS[index -
            // 1]; a stored 3 would give #FFC803.
            if (PenHelper.isValidPenType(color)) {
                color = PRESET_COLORS[color - 1];
            }
        }
        paintParams.setColor(color);
        toolBoxEditor.setPaint(paintParams);
        // 记录当前是否为荧光笔
        if (paintType == 4) {
            CommonUtils2.putBoolean(context, "top_mark_below", false);
        } else {
            CommonUtils2.putBoolean(context, "top_mark_below", true);
        }
        // Reported after the type is saved, with the type number as the value.
        NotePadReporter.reportOnceEventWithIntValue(context, 745, "type", paintType);
        updatePenIconVisibility(paintType);
        refreshStrokeDrawable(paintType, retStroke);
        // Called last so the container acts on a paint that already holds this type's stroke and
        // color.
        topToolContainer.toolClick(this);
    }

    @Override
    protected void onPopupWindowCreated(HwPopupWindow hwPopupWindow, View popupView) {
        // Keeps the popup window for refreshStrokeAnimation and for placing the color picker. The
        // stroke icons' drawables are cast to AnimationDrawable, so the layout must supply frame
        // animations there.
        if (popupView == null) {
            return;
        }
        toolPopup = hwPopupWindow;

        markIcon = popupView.findViewById(R.id.mark);
        highlighterIcon = popupView.findViewById(R.id.highlighter);
        titleView = popupView.findViewById(R.id.mark_title);

        markStrokeIcon = popupView.findViewById(R.id.mark_stroke);
        markDefaultColorView = popupView.findViewById(R.id.mark_default_color);
        penDefaultColorView = popupView.findViewById(R.id.pen_default_color);
        highlighterStrokeIcon = popupView.findViewById(R.id.highlighter_stroke);
        markStrokeAnim = (AnimationDrawable) markStrokeIcon.getDrawable();
        highlighterStrokeAnim = (AnimationDrawable) highlighterStrokeIcon.getDrawable();
        // 颜色
        colorSelecterIcon = popupView.findViewById(R.id.color_selecter);
        colorSelecterIcon.setOnClickListener(colorClickListener);
        markColorSelecterIcon = popupView.findViewById(R.id.mark_color_selecter);
        markColorSelecterIcon.setOnClickListener(colorClickListener);
        blackColorIcon = popupView.findViewById(R.id.color_black);
        boolean isEnabled = HandWritingView.isHighlighterSupported();
        highlighterIcon.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        highlighterStrokeIcon.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        // In dark mode the black swatch gets its dark-mode image.
        if (CommonUtils2.isDarkMode(context)) {
            blackColorIcon.setImageDrawable(getResources().getDrawable(
                R.drawable.btn_menu_color_7_dark_mode, context.getTheme()));
        }
        redColorIcon = popupView.findViewById(R.id.color_red);
        yellowColorIcon = popupView.findViewById(R.id.color_yellow);
        greenColorIcon = popupView.findViewById(R.id.color_green);
        blueColorIcon = popupView.findViewById(R.id.color_blue);
        quickColorIcon1 = popupView.findViewById(R.id.mark_color_1);
        quickColorIcon2 = popupView.findViewById(R.id.mark_color_2);
        quickColorIcon3 = popupView.findViewById(R.id.mark_color_3);
        quickColorIcon4 = popupView.findViewById(R.id.mark_color_4);
        quickColorIcon5 = popupView.findViewById(R.id.mark_color_5);
        presetColorIcons =
            new ImageView[]{blackColorIcon, redColorIcon, yellowColorIcon, greenColorIcon,
                blueColorIcon};
        quickColorIcons =
            new ImageView[]{quickColorIcon1, quickColorIcon2, quickColorIcon3, quickColorIcon4,
                quickColorIcon5};
        // Both arrays hold five icons, matching the five colors in each set.
        for (int i = 0; i < 5; i++) {
            presetColorIcons[i].setOnClickListener(colorClickListener);
            quickColorIcons[i].setOnClickListener(colorClickListener);
        }
        // Runs only after both arrays exist, since refreshColorSelection indexes them.
        refreshColorSelection();
        // 钢笔、荧光笔互斥选中
        markIcon.setOnClickListener(v -> onMarkClick(v));
        highlighterIcon.setOnClickListener(v -> onHighlighterClick(v));

        // 笔宽度label配置
        strokeWidthLabel = popupView.findViewById(R.id.mark_width);
        // Label and slider start from the constructor's stroke; onClick later overwrites them with
        // the stored stroke for the current type.
        refreshStrokeLabel(initialStrokeWidth);
        // 笔宽度
        strokeSeekBar = popupView.findViewById(R.id.seekbar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(strokeSeekBar);
        // Progress is set before the listener is attached, so this first update does not persist
        // settings or clear the favorite check.
        strokeSeekBar.setProgress(initialStrokeWidth);
        refreshStrokeDrawable(paintParams.getPenType(), initialStrokeWidth);
        strokeSeekBar.setOnSeekBarChangeListener(
            new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                    // At the end of a drag the fragment refreshes its pen state and the favorite
                    // check is recomputed for the final width.
                    if (pdfFragment != null) {
                        pdfFragment.refreshPenState();
                    }
                    updateFavoriteCheck();
                    NotePadReporter.reportOnceEventWithIntValue(context, 746, "width",
                        seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                    boolean bFromUser) {
                    // The field keeps raw progress for favorites; the local variable shadows it
                    // with the converted paint width. Any change clears the favorite check, which
                    // onStopTrackingTouch re-evaluates. Only user drags write -1 to the
                    // "_top_pen_stoke_other" key.
                    strokeWidth = progress;
                    float strokeWidth = PenHelper.getPenStrokeWidth(paintParams.getPenType(), progress);
                    // 设置画笔粗细
                    paintParams.setStroke(strokeWidth);
                    toolBoxEditor.setPaint(paintParams);
                    // 更新标尺
                    refreshStrokeLabel(progress);
                    // 刷新笔收藏状态
                    favoriteCheckBox.setChecked(false);
                    refreshStrokeDrawable(paintParams.getPenType(), progress);
                    // 持久化画笔粗细
                    CommonUtils2.putIntSetting(context, paintParams.getPenType() + "_top_pen_stoke",
                        progress);
                    if (bFromUser) {
                        CommonUtils2.putIntSetting(context,
                            paintParams.getPenType() + "_top_pen_stoke_other", -1);
                    }
                }
            });

        // 笔盒
        penBoxTextView = popupView.findViewById(R.id.pen_box_text_view);
        penBoxSwitch = popupView.findViewById(R.id.pen_box_switch);
        View penBoxSwitchLayout = popupView.findViewById(R.id.pen_box_switch_layout);
        penBoxSwitchLayout.setOnClickListener(v -> onPenBoxSwitchClick(v));        // 收藏
        // This local shadows the context field; the CollectDrawable is built with the application
        // context and is skipped when that is null.
        Context context = CommonUtils2.getAppContext(getContext());
        if (context != null) {
            favoriteIconAnim = new CollectDrawable(context, true,
                R.drawable.star_collect, R.drawable.star_cancel_small);
        }
        favoriteCheckBox = popupView.findViewById(R.id.favorite_brush);
        favoriteLayout = popupView.findViewById(R.id.favorite_brush_layout);
        // With 10 or more pens saved, the favorite row stops responding to taps.
        if (penBoxTool != null && penBoxTool.getPenCount() >= 10) {
            favoriteLayout.setClickable(false);
        } else {
            favoriteLayout.setClickable(true);
        }
        favoriteLayout.setOnClickListener(v -> onFavoriteClick(v));        // 添加取直开关
        straightLayout = popupView.findViewById(R.id.mark_straight_layout);
        View straightSwitchLayout = popupView.findViewById(R.id.mark_straight_switch_layout);
        straightSwitch = popupView.findViewById(R.id.mark_straight_switch);
        // isInit true keeps the switch in step with the saved straight mode.
        setMarkStraight(true);
        straightSwitchLayout.setOnClickListener(v -> onStraightSwitchClick(v));        /// 启动动画
        // The first time the popup is built, the current type's icon is raised without lowering
        // any other, and its title and straight-line row are set.
        if (lastAnimatedView == null && titleView != null) {
            if (paintParams.getPenType() == 4) {
                animateSelection(markIcon, null);
                setPenTitle(4, titleView);
                setMarkStraightVisible(false);
            } else {
                animateSelection(highlighterIcon, null);
                setPenTitle(21, titleView);
                setMarkStraightVisible(true);
            }
        }
        // Run last, after the switch and favorite views exist, so its null checks pass.
        updateFavoriteVisibility();
    }


    /**
     * onClick
     *
     * @param selectedTool selectedTool
     */
    @Override
    public void onClick(BaseTopTool selectedTool) {
        // Clears any pen box selection so this tool's own paint takes over, then recomputes the
        // type from the preference the same way the constructor does.
        if (penBoxTool != null) {
            penBoxTool.selectPenAt(-1);
            updateFavoriteVisibility();
        }
        boolean isReduceLabMode = CommonUtils2.getBoolPref(this.context, "top_mark_below", true);
        int toolType = HandWritingView.isHighlighterSupported() && isReduceLabMode ? 21 : 4;
        this.paintParams.setPenType(toolType);
        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);

        // When neither marker key exists, the fallback 4 goes through the same isValidPenType
        // check and, if accepted, becomes PRESET_COLORS[3].
        int penColor = 4;
        int newColor = CommonUtils2.getIntSetting(this.context,
            "4_top_pen_color_v2",
            CommonUtils2.getIntSetting(this.context,
                "4_top_pen_color", penColor));
        if (PenHelper.isValidPenType(newColor)) {
            newColor = PRESET_COLORS[newColor - 1];
        }
        // Default highlighter color is the second quick color. A stored index is mapped through
        // quickColorResIds.
        int newMarkColor = CommonUtils2.getIntSetting(this.context,
            "21_top_pen_color_v2",
            CommonUtils2.getIntSetting(this.context,
                "21_top_pen_color",
                this.context.getResources()
                    .getColor(quickColorResIds[1], getContext().getTheme())));
        if (PenHelper.isValidPenType(newMarkColor)) {
            newMarkColor = this.context.getResources()
                .getColor(quickColorResIds[newMarkColor - 1], getContext().getTheme());
        }
        if (toolType == 4) {
            paintParams.setColor(newColor);
        } else {
            paintParams.setColor(newMarkColor);
        }
        // Both resolved colors are written back as ARGB under the "_v2" keys, so later loads read
        // a color, not an index.
        CommonUtils2.putIntSetting(this.context,
            "4_top_pen_color_v2", newColor);
        /// /存下荧光笔默认颜色
        CommonUtils2.putIntSetting(this.context,
            "21_top_pen_color_v2", newMarkColor);
        if (titleView != null) {
            setPenTitle(toolType, titleView);
        }
        // The popup opens only when the tool is already selected, that is, on a second tap. The
        // margin changes are posted to the handler, so they run after this method, including
        // showPopupWindow, has finished. Device types 1 and 2 are adjusted only under RTL, types 0
        // and 3 take the else branches.
        if (isSelected()) {
            if (CommonUtils2.getDeviceType(this.context) != 0
                && CommonUtils2.getDeviceType(this.context) != 3) {
                if ((CommonUtils2.getDeviceType(this.context) == 2
                    || CommonUtils2.getDeviceType(this.context) == 1) && CommonUtils2.isRtlLayout()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils2.setStartMargin(markStrokeIcon, 60f);
                            CommonUtils2.setStartMargin(highlighterStrokeIcon, 57f);
                            CommonUtils2.setStartMargin(markIcon, 40f);
                        }
                    });
                }
            } else if (CommonUtils2.isRtlLayout()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils2.setStartMargin(markStrokeIcon, 100f);
                        CommonUtils2.setStartMargin(markIcon, 80f);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils2.setStartMargin(markIcon, 100f);
                        CommonUtils2.setStartMargin(markStrokeIcon, 100f);
                    }
                });
            }
            showPopupWindow();
            // Both pairs of pen icons are tinted so each shows its own stored color, whichever
            // type is active.
            tintPenIconsByType(4, newColor);
            tintPenIconsByType(21, newMarkColor);
            refreshColorSelection();
        }
        // The stroke for the resolved type becomes the raw strokeWidth; the seek bar, frame and
        // label update only if the popup has been built.
        int retStroke = CommonUtils2.getIntSetting(this.context, toolType + "_top_pen_stoke", 50);
        strokeWidth = retStroke;
        if (strokeSeekBar != null && strokeWidthLabel != null) {
            strokeSeekBar.setProgress(retStroke);
            refreshStrokeDrawable(toolType, retStroke);
            refreshStrokeLabel(retStroke);
        }

        paintParams.setStroke(PenHelper.getPenStrokeWidth(toolType, retStroke));
        toolBoxEditor.setPaint(paintParams);
        // Writes 1 to both last-pen index settings.
        CommonUtils2.putIntSetting(this.context, "top_last_pen_index", 1);
        CommonUtils2.putIntSetting(this.context, "top_last_pen_lasso_index",
            1);
        NotePadReporter.reportOnceEventWithIntValue(this.context,
            745, "type", toolType);
        // Kept as the anchor for the color picker opened from the popup.
        this.selectedTool = selectedTool;
        // The raise animation only plays when the icon differs from the one already raised.
        if (toolType == 4) {
            animateSelection(markIcon, lastAnimatedView);
            setMarkStraightVisible(false);
        } else {
            animateSelection(highlighterIcon, lastAnimatedView);
            setMarkStraightVisible(true);
        }
        updatePenIconVisibility(toolType);
        updateFavoriteCheck();
        // Pushes the saved straight mode to the fragment without touching the switch.
        setMarkStraight(false);
    }

    /**
     * setIconDrawable
     *
     * @param toolType
     */
    public void setIconDrawable(int toolType) {
        // Type 4 shows the marker icon and any other type the highlighter icon; the content
        // description is the same for both.
        Drawable iconDrawable = context.getDrawable(
            4 == toolType
                ? R.drawable.icsvg_hnnotepad_mark_local
                : R.drawable.icsvg_hnnotepad_highlighter_local);
        String description = context.getString(R.string.notepad_talkback_pen3);
        toolIcon.setContentDescription(description);
        toolIcon.setImageDrawable(iconDrawable);
    }

    /**
     * setSelectedState
     *
     * @param isSelected isSelected
     */
    @Override
    public void setSelectedState(boolean isSelected) {
        // Layer 2 gets the functional color when selected and the primary color otherwise, while
        // layer 1 carries the pen color set by setToolColor; non-vector drawables are left
        // unchanged.
        int color = isSelected ? context.getResources()
            .getColor(R.color.notepad_magic_functional, getContext().getTheme())
            : context.getResources()
                .getColor(R.color.magic_color_primary, getContext().getTheme());
        if (toolIcon.getDrawable() instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable iconVectorDrawable = (HnIconVectorDrawable) toolIcon.getDrawable();
            iconVectorDrawable.setLayerColor(color, 2);
            toolIcon.setImageDrawable(iconVectorDrawable);
        }
    }

    /**
     * Recolors only layer 1 of a vector icon, leaving the selection layer as setSelectedState set
     * it.
     */
    public void setToolColor(int color) {
        if (toolIcon.getDrawable() instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable iconVectorDrawable = (HnIconVectorDrawable) toolIcon.getDrawable();
            iconVectorDrawable.setLayerColor(color, 1);
            toolIcon.setImageDrawable(iconVectorDrawable);
            toolIcon.invalidate();
        }
    }

    public void setToolProgress(float progress) {
        // The fraction is dropped, so 37.9 becomes 37; only the favorites width changes, not the
        // paint or the popup.
        strokeWidth = (int) progress;
    }

}
