/*
 * A toolbar button for lasso selection. It keeps one PaintParams that holds a lasso mode and a
 * lasso type bit mask, and pushes it to toolBoxEditor after each change. The mode is saved under
 * "last_lasso_mode"; a non-zero mode shows the rectangle icon and label. The popup has four
 * checkboxes, each toggling one bit of the mask (1, 2, 4, 8), and two mode icons that slide
 * vertically to show which mode is active. modeText, the two mode icons and the checkbox listeners
 * exist only after onPopupWindowCreated has run.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LassoTool extends BaseTopTool {

    /**
     * Set in onPopupWindowCreated; updateModeView reads this and the two icon fields that follow.
     */
    private HwTextView modeText;

    private HwImageView defaultModeIcon;

    private HwImageView rectModeIcon;

    private PaintParams paintParams;

    private HwImageView icon;

    public LassoTool(Context context) {
        this(context, null);
    }

    public LassoTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LassoTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LassoTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With nothing saved, the mode is 0.
        int type = CommonUtils2.getIntSetting(context, "last_lasso_mode", 0);

        // The saved mode is passed as the last constructor argument. The type mask starts from the
        // constructor's values and is not saved by this class.
        paintParams = new PaintParams(4, 5, 0, 0,
                0f, 255, type);

        if (this.getChildAt(0) instanceof HwImageView) {
            icon = (HwImageView) this.getChildAt(0);
            // The toolbar icon follows the saved mode: any non-zero value shows the rectangle
            // drawable.
            if (type != 0){
                icon.setImageResource(R.drawable.ic_tool_bar_lasso_rect);
            }else {
                icon.setImageResource(R.drawable.ic_tool_bar_lasso);
            }
        }
    }

    @Override
    public int getImageDrawable() {
        return R.drawable.ic_tool_bar_lasso;
    }

    @Override
    protected int getPopupWindowLayout() {
        return R.layout.lasso_tool_popup_window_layout;
    }

    @Override
    protected void onPopupWindowCreated(HwPopupWindow popupWindow, View rootView) {
        if (null == rootView) {
            return;
        }

        HwCheckBox cbHandWrite = rootView.findViewById(R.id.hand_write_checkbox);
        HwCheckBox cbImage = rootView.findViewById(R.id.image_checkbox);
        HwCheckBox cbText = rootView.findViewById(R.id.text_checkbox);
        HwCheckBox cbShape = rootView.findViewById(R.id.shape_checkbox);
        View divider = rootView.findViewById(R.id.divider);
        // The four checkboxes are given the widest measured width. For example, widths of 80, 96,
        // 72 and 90 all become 96.
        int w1 = cbHandWrite.getMeasuredWidth();
        int w2 = cbImage.getMeasuredWidth();
        int w3 = cbText.getMeasuredWidth();
        int w4 = cbShape.getMeasuredWidth();
        int w5 = Math.max(w1, w2);
        int w6 = Math.max(w3, w4);
        int w7 = Math.max(w5, w6);
        setViewWidth(cbHandWrite, w7);
        setViewWidth(cbImage, w7);
        setViewWidth(cbText, w7);
        setViewWidth(cbShape, w7);

        if (CommonUtils2.isRtlLayout()) {
            // Forcing LTR keeps the box and label in the same order in right-to-left locales.
            cbHandWrite.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbImage.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cbShape.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        toolBoxEditor.setPaint(paintParams);
        // Bit 1 is handwriting, 2 is image, 4 is text and 8 is shape, matching the checkbox
        // listeners.
        int mode = paintParams.getLassoType();
        if ((mode & 1) != 0) {
            cbHandWrite.setChecked(true);
        }

        if ((mode & 2) != 0) {
            cbImage.setChecked(true);
        }

        if ((mode & 4) != 0) {
            cbText.setChecked(true);
        }

        // To determine whether the shape switch is displayed, the following conditions must be met:
        if (HandWritingView.isShapeSupported() && HnEngineFactory.checkLassoAvailable()
                && (CommonUtils2.isFeatureOneSupported() || CommonUtils2.isFeatureTwoSupported())) {
            // The shape box and its divider show only when shape support, lasso availability and
            // at least one of the two features all hold.
            cbShape.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            cbShape.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // Pre-checking the shape box tests only the first two of those visibility conditions.
        if ((mode & 8) != 0 && HandWritingView.isShapeSupported()
                && HnEngineFactory.checkLassoAvailable()) {
            cbShape.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring the boxes
        // does not run updateLassoType or send reports.
        cbHandWrite.setOnCheckedChangeListener(this::onHandWriteChecked);
        cbImage.setOnCheckedChangeListener(this::onImageChecked);
        cbText.setOnCheckedChangeListener(this::onTextChecked);
        cbShape.setOnCheckedChangeListener(this::onShapeChecked);

        modeText = rootView.findViewById(R.id.textview_lasso_mode);
        defaultModeIcon = rootView.findViewById(R.id.pen_lasso_default);
        rectModeIcon = rootView.findViewById(R.id.pen_lasso_rectangle);
        // Passing false places the mode icons without animation when the popup opens.
        updateModeView(paintParams.getLassoMode(), false);
        defaultModeIcon.setOnClickListener(this::onDefaultModeClick);
        rectModeIcon.setOnClickListener(this::onRectModeClick);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its layout.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    private void onHandWriteChecked(CompoundButton buttonView, boolean isChecked) {
        updateLassoType(1, isChecked);
    }

    private void onImageChecked(CompoundButton buttonView, boolean isChecked) {
        updateLassoType(2, isChecked);
    }

    private void onTextChecked(CompoundButton buttonView, boolean isChecked) {
        updateLassoType(4, isChecked);
    }

    private void onShapeChecked(CompoundButton buttonView, boolean isChecked) {
        updateLassoType(8, isChecked);
    }

    private void onDefaultModeClick(View view) {
        setLassoMode(0);
    }

    private void onRectModeClick(View view) {
        setLassoMode(1);
    }

    /**
     * The choice is saved even when unchanged, but the editor update and the animation run only on
     * a real change. For example, tapping the rectangle icon in mode 0 saves 1, pushes it and
     * animates.
     */
    private void setLassoMode(int type) {
        CommonUtils2.putIntSetting(context, "last_lasso_mode", type);
        int mode = paintParams.getLassoMode();
        if (type != mode) {
            paintParams.setLassoMode(type);
            toolBoxEditor.setPaint(paintParams);
            updateModeView(type, true);
        }
    }

    /**
     * Sets or clears one bit, and some bits bring a partner bit with them. For example, a mask of
     * 4 with image checked becomes 4|2|0x10 = 22, and with neither feature supported, checking
     * handwriting on a mask of 0 gives 1|8 = 9. Handwriting then shares bit 8 with the shape box,
     * and unchecking it clears bit 8 too.
     */
    private void updateLassoType(int type, boolean isChecked) {
        Logger.i(TAG, "onLassoTypeChecked : " + type + ", checked : " + isChecked);
        int mode = paintParams.getLassoType();
        if (isChecked) {
            if (type == 1 && !CommonUtils2.isFeatureOneSupported()
                    && !CommonUtils2.isFeatureTwoSupported()) {
                mode = (mode | type | 0x8);
            } else if (type == 2) {
                mode = (mode | type | 0x10);
            } else {
                mode |= type;
            }
        } else {
            if (type == 1 && !CommonUtils2.isFeatureOneSupported()
                    && !CommonUtils2.isFeatureTwoSupported()) {
                mode = (mode & ~type & ~0x8);
            } else if (type == 2) {
                mode = (mode & ~type & ~0x10);
            } else {
                mode &= ~type;
            }
        }

        // Each change is reported as event 831 with the full mask, then pushed to the editor.
        paintParams.setLassoType(mode);
        NotePadReporter.reportOnceEventWithIntValue(
                context, 831, "type", mode);
        toolBoxEditor.setPaint(paintParams);
    }

    /**
     * The icon for the current mode slides up out of place while the other one returns to 0. Event
     * 830 is reported with 0 or 1 on every call, including the first, non-animated one.
     */
    private void updateModeView(int type, boolean isAnim) {
        View hidden, shown;
        if (type != 0) {
            modeText.setText(R.string.top_tool_lasso_mode_rectangle);
            icon.setImageResource(R.drawable.ic_tool_bar_lasso_rect);
            hidden = rectModeIcon;
            shown = defaultModeIcon;
            NotePadReporter.reportOnceEventWithIntValue(
                    context, 830, "type", 1);
        } else {
            modeText.setText(R.string.top_tool_lasso_mode_default);
            icon.setImageResource(R.drawable.ic_tool_bar_lasso);
            hidden = defaultModeIcon;
            shown = rectModeIcon;
            NotePadReporter.reportOnceEventWithIntValue(
                    context, 830, "type", 0);
        }

        int distance = CommonUtils2.dpToPx(getContext(), 24);
        if (isAnim) {
            // Only the animated fraction is read, not the 0 to 24 values. At a fraction of 0.5
            // with a distance of 72px, both views sit at -36.
            ValueAnimator hiddenAnimatot = ValueAnimator.ofFloat(0, 24);
            hiddenAnimatot.setInterpolator(new HwCubicBezierInterpolator(0.30f, 0.15f, 0.10f, 0.85f));
            hiddenAnimatot.setDuration(200);
            hiddenAnimatot.addUpdateListener(animation -> {
                float offset = animation.getAnimatedFraction();
                hidden.setTranslationY(-distance * offset);
                if (shown != null) {
                    shown.setTranslationY(-distance * (1 - offset));
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(hiddenAnimatot);
            animatorSet.start();
        } else {
            // Without animation, the views jump to their end positions.
            hidden.setTranslationY(-distance);
            shown.setTranslationY(0);
        }
    }

    @Override
    public void onClick(BaseTopTool view) {
        if (null != penBoxTool) {
            penBoxTool.selectPenAt(-1);
        }
        // The popup opens only when the tool is already selected at the time of the click.
        if (isSelected()) {
            showPopupWindow();
        }
        toolBoxEditor.setPaint(paintParams);
        toolBoxEditor.setLayerMode(EnumEditMode.DEFAULT);
        setIsShowTips(false);

        if (toolBoxEditor != null) {
            // The AI beautifying setting is turned off only when the editor reports that it has
            // that function.
            if (Utils.checkFuntionValid("IToolBoxEditor", "setAIBeautifyingHandwritingType")) {
                toolBoxEditor.setAIBeautifyingHandwritingType(false);
            }
        }

        CommonUtils2.putIntSetting(context, "top_last_pen_lasso_index",
                2);
        NotePadReporter.reportOnceEventWithIntValue(context,
                745, "type", paintParams.getPenType());
    }

}
