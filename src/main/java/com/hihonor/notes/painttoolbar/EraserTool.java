/*
 * Top-toolbar eraser tool that switches the note engine between a stroke eraser (type 2) and a
 * pixel eraser (type 3), and builds a popup of eraser settings. The type, pixel width, mark-only
 * flag and pressure-eraser state are kept in settings. They are read back when the tool is built,
 * when the popup is created and on each click, then pushed to toolBoxEditor or pdfFragment.
 * onClick applies the stored type and, on a repeat tap, shows the popup. onPopupWindowCreated then
 * wires the popup's views to listeners that update the engine, the preferences and the popup
 * layout together. When handwriting is unsupported the popup holds only clear actions.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import pdf.thumbnail.PdfPageThumbnails;

import java.util.List;

public class EraserTool extends BaseTopTool {
    private static final String TAG = "EraserTool";

    /**
     * Current eraser type, 2 or 3; setEraserType keeps it in step with the "top_eraser_type"
     * setting.
     */
    private int eraserType;

    private ImageView pixelEraser;

    private ImageView lineEraser;

    /**
     * First child of this tool when that child is an HwImageView; otherwise it stays null and
     * setEraserDrawable changes no icon.
     */
    private HwImageView eraserIcon;

    /**
     * Eraser option currently raised in the popup; animateSelectedEraser moves it back down when
     * another option is chosen and skips the animation when the same one is chosen again.
     */
    private ImageView selectedImage;

    private HwSeekBar widthSeekBar;

    private View seekbarDivider;

    private View widthLayout;

    private HwTextView eraserTitle;

    private View eraserStrokeLayout;

    private HwImageView pixelEraserStroke;

    private View penBoxTextView;

    /**
     * Last pixel-eraser width progress, taken from the seek bar or from the stored setting in
     * onClick.
     */
    private int eraserWidth;

    private HwTextView eraserWidthText;

    private HwSwitch onlyEraseMarkSwitch;

    private HnBubblePop bubblePop;

    private LinearLayout pressEraserLayout;

    private HwSwitch pressEraserSwitch;

    private LinearLayout pressSeekbarLayout;

    private HwTextView pressSeekBarValue;

    private HwSeekBar pressSeekBar;

    /**
     * Pressure threshold sent to the engine; getProgress maps only 0.2, 0.5 and 0.9 to seek bar
     * steps 0, 1 and 2.
     */
    private float pressureValue = 0.5f;

    public EraserTool(Context context) {
        this(context, null);
    }

    public EraserTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the stored type, 3 when none is stored, so the toolbar icon matches the last choice
     * before any popup exists.
     */
    public EraserTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (getChildAt(0) instanceof HwImageView) {
            eraserIcon = (HwImageView) getChildAt(0);
        }
        // eraser type: 2 = stroke eraser, 3 = pixel eraser
        eraserType = CommonUtils2.getIntSetting(getContext(), "top_eraser_type", 3);
        setEraserDrawable(eraserType);
    }

    @Override
    public int getImageDrawable() {
        return R.drawable.ic_notepad_notes_rubber_0;
    }

    @Override
    protected int getPopupWindowLayout() {
        // Without handwriting support the popup layout has only clear actions, so
        // onPopupWindowCreated skips all width, type and pressure views.
        return HandWritingView.isHandwritingSupported()
                ? R.layout.eraser_popup_window
                : R.layout.clear_all_pdf;
    }

    @Override
    protected void onPopupWindowCreated(HwPopupWindow window, View popupWindow) {
        if (popupWindow == null) {
            return;
        }
        // Looked up before the branch because both layouts contain it and its listener is attached
        // after the branch.
        View clearView1 = popupWindow.findViewById(R.id.clear);
        if (HandWritingView.isHandwritingSupported()) {
            widthSeekBar = popupWindow.findViewById(R.id.seekbar);
            ChangeViewColorController.updateSeekBarProgressDrawableTint(widthSeekBar);
            seekbarDivider = popupWindow.findViewById(R.id.seekbar_divider);
            widthLayout = popupWindow.findViewById(R.id.width_layout);
            eraserTitle = popupWindow.findViewById(R.id.eraser_title);
            pixelEraser = popupWindow.findViewById(R.id.pixel_eraser);
            lineEraser = popupWindow.findViewById(R.id.line_eraser);
            eraserStrokeLayout = popupWindow.findViewById(R.id.eraser_stroke_layout);
            pixelEraserStroke = popupWindow.findViewById(R.id.pixel_eraser_stroke);
            // Falls back to width progress 26 here, while onClick falls back to 50 for the same
            // setting.
            int eraserProgress = CommonUtils2.getIntSetting(context,
                            "top_eraser_width", 26);
            // Sizes the preview square for the stored width, e.g. progress 26 gives 10 + 7.8 =
            // 17.8 dp per side.
            pixelEraserStroke.setLayoutParams(getStrokeLayoutParams(eraserProgress));
            ColorSwatchDrawable colorSwatchDrawable = new ColorSwatchDrawable(context);
            pixelEraserStroke.setBackground(colorSwatchDrawable);
            // Re-read so the popup shows the persisted type; a value other than 2 or 3 hits the
            // empty default and leaves the layout untouched.
            eraserType =
                    CommonUtils2.getIntSetting(getContext(), "top_eraser_type", 3);
            switch (eraserType) {
                case 2:
                    updateEraserLayout(2);
                    break;
                case 3:
                    updateEraserLayout(3);
                    break;
                default:
            }
            pixelEraser.setOnClickListener(v -> onPixelEraserClick(v));
            lineEraser.setOnClickListener(v -> onLineEraserClick(v));

            eraserWidthText = popupWindow.findViewById(R.id.eraser_width);
            updateEraserWidthText(eraserProgress);
            widthSeekBar.setShowTipText(false);
            widthSeekBar.setProgress(eraserProgress);
            widthSeekBar.setOnSeekBarChangeListener(
                    new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                        boolean fromUser) {
                    // Each change pushes the width to the engine, refreshes the mm label, persists
                    // the progress and resizes the preview, so all four stay in step while
                    // dragging.
                    eraserWidth = progress;
                    toolBoxEditor.setEraseStroke(PenHelper.getPenStrokeWidth(0, progress));
                    updateEraserWidthText(progress);
                    CommonUtils2.putIntSetting(context, "top_eraser_width", progress);
                    // The width list, defaulting to EraserBox.DEFAULT_WIDTH_LIST, is read and
                    // saved back on every progress event, not only when the drag ends.
                    List<Integer> eraserWidthList = CommonUtils2.getIntList(context, "3_top_eraser_width_list", EraserBox.DEFAULT_WIDTH_LIST);
                    eraserWidthList.set(eraserWidthList.size() - 1, -1);
                    CommonUtils2.putIntList(context, "3_top_eraser_width_list", eraserWidthList);
                    pixelEraserStroke.setLayoutParams(getStrokeLayoutParams(progress));
                }

                @Override
                public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                    // Hides the engine's eraser box once the drag ends; with pdfFragment null
                    // nothing is hidden.
                    if (pdfFragment != null) {
                        pdfFragment.hideEraserBox();
                    }
                }
            });

            penBoxTextView = popupWindow.findViewById(R.id.pen_box_text_view);
            onlyEraseMarkSwitch = popupWindow.findViewById(R.id.only_erase_mark);
            // Runs before the listener below is attached, so restoring the stored state here
            // neither re-saves it nor sends report 826.
            setEraseMarOnlyChecked(true);
            onlyEraseMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The change is applied and saved only when pdfFragment exists and the engine
                    // has setEraseMarkOnly; otherwise the switch moves but nothing is stored.
                    if (pdfFragment != null && Utils.checkFuntionValid("IHnNoteEngine", "setEraseMarkOnly")) {
                        pdfFragment.setEraseMarkOnly(isChecked);
                        CommonUtils2.putBoolean(context, "erase_mark_only", isChecked);
                        int onlyMark = isChecked ? 1 : 0;
                        NotePadReporter.reportOnceEventWithIntValue(context, 826, "type", onlyMark);
                    }
                }
            });
            // Loaded before the pressure seek bar is set up so getProgress can map it to a step.
            pressureValue = PaletteCommonUtils.getPrefFloat(context, "key_press_eraser_value", 0.5f);
            pressEraserLayout = popupWindow.findViewById(R.id.layout_press_eraser);
            pressSeekbarLayout = popupWindow.findViewById(R.id.layout_press_seekbar);
            HwImageView pressureAboutIcon = popupWindow.findViewById(R.id.img_pressure_sensitive_eraser_about);
            pressureAboutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(pressureAboutIcon);
                }
            });
            pressEraserSwitch = popupWindow.findViewById(R.id.press_eraser_switch);
            // Attached before setChecked below, so restoring an enabled state fires this listener,
            // which applies the stored pressure to pdfFragment and re-saves the switch.
            pressEraserSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (pdfFragment != null && Utils.checkFuntionValid("IHnNoteEngine", "setPressureEraserState")) {
                        pdfFragment.setPressureEraser(isChecked, pressureValue);
                        CommonUtils2.putBoolean(context, "key_press_eraser_switch", isChecked);
                        if (isChecked) {
                            pressSeekbarLayout.setVisibility(View.VISIBLE);
                        } else {
                            pressSeekbarLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            pressEraserSwitch.setChecked(CommonUtils2.isPressEraserEnabled(context));
            // Visibility is also set directly because setChecked fires no listener when the state
            // does not change, and the listener does nothing without pdfFragment.
            if (CommonUtils2.isPressEraserEnabled(context)) {
                pressSeekbarLayout.setVisibility(View.VISIBLE);
            } else {
                pressSeekbarLayout.setVisibility(View.GONE);
            }
            // The pressure row shows only when pencil sleep is enabled and the engine has
            // setPressureEraserState; otherwise it is hidden.
            setPressEraserVisible((CommonUtils2.isPencilSleepEnabled() && HnEngineFactory.checkFuntionValidForNotePad("IHnNoteEngine", "setPressureEraserState")));
            pressSeekBarValue = popupWindow.findViewById(R.id.txt_press_seekbar_value);
            pressSeekBar = popupWindow.findViewById(R.id.press_seekbar);
            ChangeViewColorController.updateSeekBarProgressDrawableTint(pressSeekBar);
            pressSeekBar.setShowTipText(false);
            pressSeekBar.setTip(false, 2, false);
            // Step from the stored pressure, e.g. 0.9 gives step 2; any other stored value gives
            // step 0.
            pressSeekBar.setProgress(getProgress());
            setPressureText(pressSeekBarValue, getProgress());
            pressSeekBar.setOnSeekBarChangeListener(
                    new com.hihonor.uikit.hwseekbar.widget.HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar, int progress,
                        boolean fromUser) {
                    if (pdfFragment != null && Utils.checkFuntionValid("IHnNoteEngine", "setPressureEraserState")) {
                        // Maps steps 0, 1 and 2 to thresholds 0.2, 0.5 and 0.9; any other progress
                        // keeps the previous value.
                        switch (progress) {
                            case 0:
                                pressureValue = 0.2f;
                                break;
                            case 1:
                                pressureValue = 0.5f;
                                break;
                            case 2:
                                pressureValue = 0.9f;
                                break;
                            default:
                                break;
                        }
                        // This passes isChecked, so the pressure eraser stays off here while the
                        // switch is off.
                        pdfFragment.setPressureEraser(pressEraserSwitch.isChecked(), pressureValue);
                        PaletteCommonUtils.putPrefFloat(context, "key_press_eraser_value", pressureValue);
                        setPressureText(pressSeekBarValue, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(com.hihonor.uikit.hwseekbar.widget.HwSeekBar seekBar) {
                }
            });
        }
        // Unlike the clear_all handler below, this handler runs without a function-availability
        // check and also reports event 749.
        clearView1.setOnClickListener(v -> onClearClick(v));
        View clearView = popupWindow.findViewById(R.id.clear_all);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clearPageAll is unavailable the tap does nothing and the popup stays open.
                if (PdfPageThumbnails.isFunctionValid("IPageEditor", "clearPageAll")) {
                    // Dismisses first, then clears and restores the last pen tool, in the same
                    // order as onClearClick.
                    EraserTool.this.dismissPopupWindow();
                    String pageId = noteEditor.getCurrentPageUuid();
                    noteEditor.getPageEditor().clearPageAll(pageId);
                    topToolContainer.restoreLastPenTool();
                }
            }
        });

        if (!HandWritingView.isHandwritingSupported()) {
            // Posted so the hit rectangle is read after the popup is laid out; the delegate then
            // forwards touches in that rectangle to the clear button.
            popupWindow.post(new Runnable() {
                public void run() {
                    Rect rect = new Rect();
                    popupWindow.getHitRect(rect);
                    TouchDelegate touchDelegate1 = new TouchDelegate(rect, clearView1);
                    popupWindow.setTouchDelegate(touchDelegate1);
                }
            });
        }
    }

    private void setEraserTitle(int eraserTypeFlag, HwTextView eraserTitle) {
        if (eraserTypeFlag == 2) {
            eraserTitle.setText(R.string.stroke_erase);
        } else {
            eraserTitle.setText(R.string.pixel_erase);
        }
    }

    // type 2 (stroke eraser) hides the width controls, any other type shows them
    private void updateEraserLayout(final int eraserType0) {
        if (widthSeekBar == null || widthLayout == null) {
            return;
        }
        if (eraserType0 == 2) {
            animateSelectedEraser(lineEraser, selectedImage);
            setEraserTitle(eraserType0, eraserTitle);
            eraserStrokeLayout.setVisibility(View.GONE);
            widthSeekBar.setVisibility(View.GONE);
            seekbarDivider.setVisibility(View.GONE);
            widthLayout.setVisibility(View.GONE);
        } else {
            animateSelectedEraser(pixelEraser, selectedImage);
            setEraserTitle(eraserType0, eraserTitle);
            eraserStrokeLayout.setVisibility(View.VISIBLE);
            widthSeekBar.setVisibility(View.VISIBLE);
            seekbarDivider.setVisibility(View.VISIBLE);
            widthLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preview side grows linearly from 10 dp, e.g. progress 0 gives 10 dp and progress 50 gives 25
     * dp; both sides use the same value so the preview stays square.
     */
    private LinearLayout.LayoutParams getStrokeLayoutParams(int progress) {
        int baseSize = 10;
        float eraserShowBoxSize = baseSize + progress * 0.3f;
        return new LinearLayout.LayoutParams(
                CommonUtils2.dpToPx(context, eraserShowBoxSize),
                CommonUtils2.dpToPx(context, eraserShowBoxSize));
    }

    /**
     * Persists type 3, shows the width controls, then reports a tool click to the container when
     * one is attached.
     */
    private void onPixelEraserClick(View clickedView) {
        setEraserType(3);
        updateEraserLayout(3);
        if (topToolContainer != null) {
            topToolContainer.toolClick(this);
        }
    }

    /**
     * Persists type 2, hides the width controls, then reports a tool click to the container when
     * one is attached.
     */
    private void onLineEraserClick(View clickedView) {
        setEraserType(2);
        updateEraserLayout(2);
        if (topToolContainer != null) {
            topToolContainer.toolClick(this);
        }
    }

    private void onClearClick(View view) {
        dismissPopupWindow();
        // call page editor and topToolContainer to perform clear
        String pageId = noteEditor.getCurrentPageUuid();
        noteEditor.getPageEditor().clearPage(pageId);
        topToolContainer.restoreLastPenTool();
        NotePadReporter.reportOnceEventCount(context, 749);
    }

    /**
     * Clearing the reference lets showTip build a new bubble next time.
     */
    private void onBubbleClick(View view) {
        if (bubblePop != null) {
            bubblePop.dismiss();
            bubblePop = null;
        }
    }

    private void updateEraserWidthText(int eraserProgress) {
        // Converts progress to millimetres as 0.19 per step plus 1, e.g. progress 26 gives 5.94
        // and progress 50 gives 10.5 before PenHelper formats it.
        String eraserWidthLength = PenHelper.formatMillimeter(eraserProgress * 0.19 + 1.0d);
        eraserWidthText.setText(eraserWidthLength + "mm");
    }

    /**
     * Only steps 0 to 2 have labels; other values leave the text unchanged, and a null view is
     * logged and skipped.
     */
    private void setPressureText(HwTextView textView, int progress) {
        if (textView == null) {
            NotePadLog.e(TAG, "textView is null!");
            return;
        }
        switch (progress) {
            case 0:
                textView.setText(R.string.trigger_pressure_value_low);
                break;
            case 1:
                textView.setText(R.string.trigger_pressure_value_middle);
                break;
            case 2:
                textView.setText(R.string.trigger_pressure_value_high);
                break;
            default:
                break;
        }
    }

    /**
     * Raises the new option by 26 dp while the old one, passed as selectedLayout, drops from -26
     * dp back to 0 over 200 ms. The listener uses the animated fraction, 0 to 1, so the distance
     * comes from stepValue and not from the animator's float range. selectedImage is reassigned at
     * once, before the animation ends.
     */
    private void animateSelectedEraser(ImageView newSelectedImage, View selectedLayout) {
        if (newSelectedImage == null || newSelectedImage.equals(selectedImage)) {
            return;
        }
        int stepValue = CommonUtils2.dpToPx(getContext(), 26f);
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0f, 26f);
        HwCubicBezierInterpolator interpolator = new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f);
        rotateAnim.setInterpolator(interpolator);
        rotateAnim.setDuration(200);
        rotateAnim.addUpdateListener(animation -> {
            float currentValue = animation.getAnimatedFraction();
            newSelectedImage.setTranslationY(-stepValue * currentValue);
            if (selectedLayout != null) {
                selectedLayout.setTranslationY(-stepValue * (1 - currentValue));
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotateAnim);
        animatorSet.start();
        selectedImage = newSelectedImage;
    }

    /**
     * Only view1 and view2 are measured, unconstrained; the wider of the two is written to all
     * three, so view3's own width plays no part. E.g. widths of 120 and 90 px give 120 px for each
     * view. Any null view makes this a no-op.
     */
    public static void equalizeWidths(View view1, View view2, View view3) {
        if (view1 == null || view2 == null || view3 == null) {
            return;
        }
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view1.measure(unspecifiedSpec, unspecifiedSpec);
        view2.measure(unspecifiedSpec, unspecifiedSpec);
        int maxWidth = Math.max(view1.getMeasuredWidth(), view2.getMeasuredWidth());
        ViewGroup.LayoutParams params1 = view1.getLayoutParams();
        params1.width = maxWidth;
        view1.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = view2.getLayoutParams();
        params2.width = maxWidth;
        view2.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = view3.getLayoutParams();
        params3.width = maxWidth;
        view3.setLayoutParams(params3);
    }

    /**
     * Does nothing until the popup has been created and pressEraserLayout is set.
     */
    public void setPressEraserVisible(boolean visible) {
        if (pressEraserLayout != null) {
            if (visible) {
                pressEraserLayout.setVisibility(View.VISIBLE);
            } else {
                pressEraserLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the toolbar icon, the engine's erase action, the field and the stored setting in
     * that order, then reports event 748 with the type.
     */
    public void setEraserType(int eraserType1) {
        setEraserDrawable(eraserType1);
        toolBoxEditor.setEraseAction(eraserType1);
        eraserType = eraserType1;
        CommonUtils2.putIntSetting(getContext(), "top_eraser_type", eraserType1);
        NotePadReporter.reportOnceEventWithIntValue(context, 748, "type", eraserType1);
    }

    public int getEraserType() {
        return eraserType;
    }

    /**
     * Inverse of the seek bar mapping in the pressure listener; any value other than the three
     * thresholds returns 0.
     */
    private int getProgress() {
        int progressValue = 0;
        if (pressureValue == 0.2f) {
            progressValue = 0;
        } else if (pressureValue == 0.5f) {
            progressValue = 1;
        } else if (pressureValue == 0.9f) {
            progressValue = 2;
        }
        return progressValue;
    }

    /**
     * Pushes the stored mark-only flag to pdfFragment on every call, but updates the switch only
     * when isFirstTime is true, which is the call from popup creation. Both happen only when
     * pdfFragment exists and supports setEraseMarkOnly.
     */
    private void setEraseMarOnlyChecked(boolean isFirstTime) {
        boolean eraseMarkOnly = CommonUtils2.getBoolPref(context, "erase_mark_only", false);
        if (pdfFragment != null && Utils.checkFuntionValid("IHnNoteEngine", "setEraseMarkOnly")) {
            pdfFragment.setEraseMarkOnly(eraseMarkOnly);
            if (isFirstTime && onlyEraseMarkSwitch != null) {
                onlyEraseMarkSwitch.setChecked(eraseMarkOnly);
            }
        }
    }

    /**
     * Anchors the bubble under the icon and shifts it left by half its measured width, capped at
     * half of 280 dp, with the arrow set to the centre. E.g. a 400 px bubble gives a 200 px offset
     * when 280 dp is wider than 400 px.
     */
    private void showTip(HwImageView view) {
        Activity activity = pdfFragment.getActivity();
        if (activity == null) {
            return;
        }
        bubblePop = new HnBubblePop(activity, 258);
        bubblePop.setOnClickListener(v -> onBubbleClick(v));
        bubblePop.setBubbleFocusable(false);
        bubblePop.setBubbleTouchable(true);
        bubblePop.setOutsideTouchable(true);
        bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
        bubblePop.setMessage(context.getString(R.string.trigger_pressure_value_description));
        bubblePop.setAnchorView(view);
        int maxWidth = CommonUtils2.dpToPx(context, 280.0f);
        bubblePop.setMaxWidth(maxWidth);
        bubblePop.measure(0, 0);
        int bubbleWidth = bubblePop.getMeasuredWidth();
        int leftOffset = bubbleWidth > maxWidth ? maxWidth / 2 : bubbleWidth / 2;
        bubblePop.showAsDropDown(view, -leftOffset, 0, Gravity.START);
        bubblePop.setArrowInCenter(true);
    }

    /**
     * Type 2 selects one drawable and every other value selects the other; nothing changes while
     * eraserIcon or context is null.
     */
    public void setEraserDrawable(int eraserTypeDefined) {
        int drawableId =
                eraserTypeDefined == 2
                        ? R.drawable.ic_notepad_notes_rubber_0
                        : R.drawable.ic_notepad_eraser_2;
        if (eraserIcon != null && context != null) {
            eraserIcon.setImageDrawable(context.getDrawable(drawableId));
        }
    }

    @Override
    public void onClick(BaseTopTool lastTool) {
        if (penBoxTool != null) {
            penBoxTool.selectPenAt(-1);
        }
        toolBoxEditor.setEraseAction(eraserType);
        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);
        // Falls back to 50 when no width is stored.
        int defEraserProgress = CommonUtils2.getIntSetting(
                context, "top_eraser_width", 50);
        if (isSelected()) {
            if (CommonUtils2.isRtlLayout()) {
                // Posted, so it runs after the rest of this method, including showPopupWindow;
                // pixelEraser stays null until a popup has been created.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pixelEraser != null) {
                            pixelEraser.setRotation(45f);
                        }
                    }
                });
            }
            showPopupWindow();
            // Applied after showing the popup so the type layout, seek bar and preview reflect the
            // stored values each time it opens.
            updateEraserLayout(eraserType);
            if (widthSeekBar != null) {
                eraserWidth = defEraserProgress;
                widthSeekBar.setProgress(defEraserProgress);
            }
            if (pixelEraserStroke != null) {
                pixelEraserStroke.setLayoutParams(getStrokeLayoutParams(defEraserProgress));
            }
        }
        // Only the pixel eraser (type 3) receives a stroke width here.
        if (eraserType == 3) {
            toolBoxEditor.setEraseStroke(PenHelper.getPenStrokeWidth(0, defEraserProgress));
        }
        NotePadReporter.reportOnceEventWithIntValue(context, 745, "type", 0);
        // Passing false leaves the switch as it is and only re-applies the stored flag to
        // pdfFragment.
        setEraseMarOnlyChecked(false);
    }
}
