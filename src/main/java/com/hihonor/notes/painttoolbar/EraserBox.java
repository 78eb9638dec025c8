/*
 * Lays out a horizontal row of three eraser items whose stroke widths and current selection
 * persist as an int list under "3_top_eraser_width_list": three widths followed by the selected
 * index. Tapping an item records it as selected, stores its width under "top_eraser_width" and
 * sends the matching stroke width to the editor. Tapping an item that is already selected opens a
 * popup seek bar, which rewrites that width, resizes the item's preview and updates the editor
 * while the user drags. The selection is restored from storage whenever visibility changes, and
 * the popup is dismissed on configuration change and on detach.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EraserBox extends LinearLayout {

    private static final String TAG = "EraserBox";

    /**
     * Only the length is read here, and it sets the item count to three.
     */
    private static final int[] ERASER_WIDTHS = {16, 24, 32};

    // three stored widths followed by the selected index
    public static final List<Integer> DEFAULT_WIDTH_LIST = Arrays.asList(0, 50, 100, 1);
    private Context context;
    private HwPopupWindow popupWindow;
    private HwTextView widthText;
    private IToolBoxEditor toolBoxEditor;
    private int defaultIndex = 1;

    public EraserBox(Context context) {
        this(context, null);
    }

    public EraserBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EraserBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initLayout();
    }

    /**
     * Each item is built with index i, and createEraserItem reads the stored width at that same
     * position, so the item count must stay within the three stored widths.
     */
    public void initLayout() {
        if (context == null) {
            Logger.i(TAG, "TextColorBox():context == null");
            return;
        }
        // 设橫向排列
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 设置水平左右间距均为12dp
        setPadding(CommonUtils2.dpToPx(context, 12f), 0, CommonUtils2.dpToPx(context, 12f), 0);
        setLayoutParams(new LayoutParams(CommonUtils2.dpToPx(context,
                312f), ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < ERASER_WIDTHS.length; i++) {
            addView(createEraserItem(i));
        }
    }

    /**
     * Reads the stored list, falling back to DEFAULT_WIDTH_LIST. The other methods index positions
     * 0 to 2 as widths and the last position as the selected index.
     */
    private List<Integer> getEraserWidthSp() {
        return CommonUtils2.getIntList(context, "3_top_eraser_width_list", DEFAULT_WIDTH_LIST);
    }

    /**
     * Clears at most one other item, the first selected one found, and then stops; this relies on
     * no more than one item being selected at a time.
     */
    private void clearOtherSelection(int index) {
        for (int i = 0; i < ERASER_WIDTHS.length; i++) {
            View child = getEraserItemView(i);
            if (child != null && child.isSelected() && i != index) {
                // clear view selected.
                child.setSelected(false);
                return;
            }
        }
    }

    /**
     * Each item is a 40 dp cell with 6 dp margins on both sides, so consecutive items sit 52 dp
     * apart, which is the step calculatePopupX uses. The margins are set after setLayoutParams but
     * on the same params object, so they still apply.
     */
    private View createEraserItem(int index) {
        View addView = LayoutInflater.from(context).inflate(R.layout.eraser_background, null);
        // child width
        LayoutParams params = new LayoutParams(CommonUtils2.dpToPx(context, 40f),
                CommonUtils2.dpToPx(context, 40f));
        addView.setLayoutParams(params);
        params.setMargins(CommonUtils2.dpToPx(context, 6f), 0, CommonUtils2.dpToPx(context, 6f), 0);

        ImageView imageView = addView.findViewById(R.id.image_view);
        int sp = getEraserWidthSp().get(index);

        // The image's id is set to its index; click handling, the popup and saveEraserWidth all
        // read it back as the slot number.
        imageView.setId(index);
        // child width
        params = new LayoutParams(CommonUtils2.dpToPx(context, toStrokeSizeDp(sp)),
                CommonUtils2.dpToPx(context, toStrokeSizeDp(sp)));
        imageView.setLayoutParams(params);

        ColorSwatchDrawable squircleDrawable = new ColorSwatchDrawable(context);
        imageView.setBackground(squircleDrawable);
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        imageView.setOnClickListener(v -> onEraserClicked(v));
        return addView;
    }

    /**
     * Returns the width stored for index before any change. A spacing of -1 leaves the width alone
     * and only records index as selected. For example, with [0, 50, 100, 1], saveEraserWidth(2,
     * 70) stores [0, 50, 70, 2] and returns 100.
     */
    private int saveEraserWidth(int index, int spacing) {
        List<Integer> sizeList = getEraserWidthSp();
        int oldWidth = sizeList.get(index);
        if (spacing != -1) {
            sizeList.set(index, spacing);
        }
        sizeList.set(sizeList.size() - 1, index);
        CommonUtils2.putIntList(context, "3_top_eraser_width_list", sizeList);
        return oldWidth;
    }

    /**
     * Returns null unless the item at index is a LinearLayout whose first child is an ImageView,
     * so callers check for null.
     */
    private ImageView getEraserItemView(int index) {
        View layout = getChildAt(index);
        ImageView imageView = null;
        if (layout instanceof LinearLayout
                && ((LinearLayout) layout).getChildAt(0) instanceof ImageView) {
            imageView = (ImageView) ((LinearLayout) layout).getChildAt(0);
        }
        return imageView;
    }

    private float toStrokeSizeDp(int spacing) {
        return 10 + 0.3f * spacing;
    }

    /**
     * A new popup is inflated on each call and stored in popupWindow, so dismissPopup and the
     * lifecycle hooks reach only the latest one.
     */
    private void showWidthPopup(final View anchor) {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pen_stroke_popupwindow,
                null, false);
        popupWindow = new HwPopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        contentView.measure(0, 0);
        widthText = contentView.findViewById(R.id.pen_width);
        HwTextView tipText = contentView.findViewById(R.id.pen_stroke_text);
        tipText.setText(R.string.handwriting_eraser_width);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        HwSeekBar seekBar = contentView.findViewById(R.id.seekbar);
        int spacing = getEraserWidthSp().get(anchor.getId());
        // The seek bar starts at the slot's stored width. The label shows the same value converted
        // by PenHelper to millimetres with one decimal, and Locale.ROOT keeps the decimal point
        // the same whatever the device language.
        seekBar.setProgress(spacing);
        double dpi = PenHelper.getPenSpacing(0, spacing);

        widthText.setText(new StringBuilder().append(String.format(Locale.ROOT, "%.1f", dpi)).append("mm").toString());
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                double dpi = PenHelper.getPenSpacing(0, progress);
                widthText.setText(new StringBuilder().append(String.format(Locale.ROOT, "%.1f", dpi)).append("mm").toString());
                // Each progress step saves the width for this slot, resizes the preview in the
                // row, sends the new stroke width to the editor and stores it as the current
                // eraser width, all while the user is still dragging.
                saveEraserWidth(anchor.getId(), progress);
                // child width
                LayoutParams params = new LayoutParams(CommonUtils2.dpToPx(context,
                        toStrokeSizeDp(progress)), CommonUtils2.dpToPx(context, toStrokeSizeDp(progress)));
                anchor.setLayoutParams(params);
                toolBoxEditor.setEraseStroke(PenHelper.getPenStrokeWidth(0, progress));
                CommonUtils2.putIntSetting(context, "top_eraser_width", progress);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                Logger.i(TAG, "touch stop, seekbar progress : " + seekBar.getProgress());
            }
        });
        BlurUtils.blurHwPopupWindow(popupWindow);
        // The popup is anchored to the whole row, so the x offset is computed from the item's
        // index rather than from the item view.
        final int x = calculatePopupX(popupWindow.getContentView(), anchor.getId());
        final int y = calculatePopupY(popupWindow.getContentView());
        popupWindow.showAsDropDown(this, x, y);
    }

    /**
     * The order matters: isSelected is read after setEraserSelected, which changes only drawables,
     * and before setSelected(true). As a result, a first tap just selects the item, and a tap on
     * the already-selected item opens the width popup.
     */
    private void onEraserClicked(View view) {
        int curIndex = view.getId();
        clearOtherSelection(curIndex);
        // With -1, only the selection is written, and the returned value is the slot's current
        // width.
        int spcacing = saveEraserWidth(curIndex, -1);

        CommonUtils2.putIntSetting(context, "top_eraser_width",
                spcacing);
        if (toolBoxEditor != null) {
            toolBoxEditor.setEraseStroke(PenHelper.getPenStrokeWidth(0,
                    spcacing));
        }
        setEraserSelected(curIndex);
        if (view.isSelected()) {
            showWidthPopup(view);
        }
        view.setSelected(true);
    }

    /**
     * An index of -1 means nothing is selected, and the row is left as it is. Only the drawable is
     * restored, not the selected state, so the first tap after a restore selects the item again
     * instead of opening the popup.
     */
    private void restoreSelection() {
        List<Integer> sizeList = getEraserWidthSp();
        int index = sizeList.get(sizeList.size() - 1);
        if (index != -1) {
            setEraserSelected(index);
        }
    }

    /**
     * Places the popup's center over the item's center: 12 dp of padding, plus 52 dp per item,
     * plus half an item. With 1 px per dp, index 1 and content 200 px wide, x = 12 + 52 + 26 = 90,
     * and the result is -(100 - 90) = -10.
     */
    protected int calculatePopupX(View contentView, int index) {
        contentView.measure(0, 0);
        int w = contentView.getMeasuredWidth() / 2;
        int x = CommonUtils2.dpToPx(context, 12f)
                + CommonUtils2.dpToPx(context, 52f) * index;
        x += CommonUtils2.dpToPx(context, 52f) / 2;
        return -(w - x);
    }

    /**
     * With blur on, the popup is raised 13 dp from its drop-down position below the row; otherwise
     * it is lowered 9 dp.
     */
    protected int calculatePopupY(View contentView) {
        contentView.measure(0, 0);
        if (BlurUtils.isBlurEnabled()) {
            return -CommonUtils2.dpToPx(context, 13f);
        }
        return CommonUtils2.dpToPx(context, 9f);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void resetItems() {
        for (int i = 0; i < ERASER_WIDTHS.length; i++) {
            ImageView child = getEraserItemView(i);
            if (child != null) {
                child.setSelected(false);
                child.setImageDrawable(null);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restoreSelection();
    }

    /**
     * Disabled items stay visible at a third of full opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getEraserItemView(i);
            if (child != null) {
                child.setEnabled(enabled);
                child.setAlpha(enabled ? 1.0f : 0.33f);
            }
        }
    }

    /**
     * Shows the selected-state drawable on index and clears both the selection and the drawable on
     * the others. It does not mark the chosen item as selected; onEraserClicked does that itself
     * afterwards. An index outside 0 to 2 clears every item.
     */
    public void setEraserSelected(int index) {
        for (int i = 0; i < ERASER_WIDTHS.length; i++) {
            ImageView child = getEraserItemView(i);
            if (child != null) {
                if (i != index) {
                    child.setSelected(false);
                    child.setImageDrawable(null);
                } else {
                    child.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_tool_bar_eraser_selected, getContext().getTheme()));
                }
            }
        }
    }

    public void setToolBoxEditor(IToolBoxEditor editor) {
        toolBoxEditor = editor;
    }
}
