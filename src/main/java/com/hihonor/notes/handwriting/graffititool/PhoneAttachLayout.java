/*
 * Phone handwriting toolbar that lets the user pick pen or eraser, open the colour palette, the
 * more menu or the keyboard, and slide the bar away. Taps arrive in onClick, which sends pen and
 * eraser taps through selectPen or selectEraser. Both compare the tap against the tool saved under
 * the "paintBrush" setting: on a match they reopen that tool's popup, otherwise they switch tools
 * with a lift animation and report to the GraffitiToolCallback. Pen colour and eraser type are
 * saved in settings and painted onto the tool icons by applyToolBackground. hide and the
 * OpenLayout click listener slide the toolbar down and back, and the shown flag tracks which state
 * it is in.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

public class PhoneAttachLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Tool last switched to, as stored under "paintBrush": 0 is the eraser, and any other value
     * maps to the pen view. hide passes it to OpenLayout.
     */
    private int brushType;
    private View guideCloseView;
    private ImageView penView;
    private ImageView eraseView;

    /** 颜色选择按钮 */
    private ImageView colorSelectView;

    private View menuColorSelectView;
    private View menuMoreView;
    private View menuKeyboardView;
    private OpenLayout openLayout;
    private GraffitiToolCallback toolClickListener;
    /**
     * Tool view currently lifted by 26dp. animateSelection replaces it only when both views are
     * non-null.
     */
    private View selectedView;
    /**
     * False from hide until the OpenLayout handle is tapped. isToolbarShown exposes it.
     */
    private boolean shown = true;
    /**
     * Once true, colours are tinted exactly as given instead of going through the night-mode
     * inversion.
     */
    private boolean useForPdf = false;
    private boolean newHandWrite = false;

    public PhoneAttachLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 选中画笔时处理逻辑。
     * 如果当前已是相同笔型，则直接弹出二级菜单；
     * 否则切换画笔、动画选中状态并更新颜色选择器背景。
     */
    private void selectPen(
            GraffitiToolCallback callback,
            int brushTypePen,
            ImageView brushView,
            int res,
            String penStroke) {
        // Reads the saved tool rather than the brushType field, so the comparison follows the
        // persisted setting. With no saved value the pen counts as selected, so the first pen tap
        // opens the stroke popup.
        int brushType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // Choosing the pen re-enables the colour menu that selectEraser dims.
        setColorEnable(true);
        if (brushType == brushTypePen) {
            if (callback != null) {
                callback.showPopupWindow(brushView, res);
            }
        } else {
            if (callback != null) {
                // The colour button is repainted before the host hears of the tool change, using
                // the colour the host returns for this brush under the given key.
                setColorSelectBackground(callback.getBrushColor(brushTypePen, penStroke));
                callback.onToolSelected(brushView, res);
            }
            // Runs even with a null callback, so the icon animation and the saved tool still
            // follow the tap.
            switchBrush(brushType, brushTypePen, brushView);
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", brushTypePen);
    }

    /** 通用画笔切换和动画选中。 */
    private void switchBrush(int oldType, int newType, ImageView newBrushView) {
        CommonUtils2.putIntSetting(getContext(), "paintBrush", newType);
        // The field is only updated here, and hide later hands it to OpenLayout.
        brushType = newType;
        // The old view is found from the old type: leaving the pen (1) for the eraser lowers the
        // pen icon while the eraser icon rises.
        animateSelection(newBrushView, getBrushView(oldType));
    }

    private void selectEraser(
            GraffitiToolCallback callback, int brushTypeEraser, ImageView brushView) {
        // 记录之前的画笔类型，若相同则直接弹出二级菜单处理
        int brushType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // The eraser has no colour, so the colour menu is disabled and drawn at 0.38 alpha until a
        // pen is chosen again.
        setColorEnable(false);
        if (brushType == brushTypeEraser) {
            // A repeat tap opens the clear-all popup anchored on the eraser icon. Only eraser type
            // 0 triggers host callbacks.
            if (brushTypeEraser == 0 && callback != null) {
                callback.showPopupWindow(eraseView, R.layout.clear_all);
            }
        } else {
            if (brushTypeEraser == 0 && callback != null) {
                // The host receives the new eraser id and the tool being left, before the icons
                // animate.
                callback.onEraserSelected(brushTypeEraser, brushType);
            }
            switchBrush(brushType, brushTypeEraser, brushView);
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", brushTypeEraser);
    }

    private ImageView getBrushView(int oldBrush) {
        // Zero picks the eraser icon; every other value, including unknown types, picks the pen
        // icon.
        return oldBrush != 0 ? penView : eraseView;
    }

    private void hideTranslationUpdate(int height, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Moves the whole toolbar down by the eased fraction: with a height of 192px, fraction
        // 0.25 gives 48px.
        setTranslationY(height * fraction);
    }

    private void openLayoutTranslationUpdate(int distance, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // The handle is made visible on the first frame so it can be seen as it slides up.
        if (openLayout != null && openLayout.getVisibility() == View.GONE) {
            openLayout.setVisibility(View.VISIBLE);
        }
        if (openLayout != null) {
            // The handle slides from distance down to 0, the reverse direction of the toolbar.
            openLayout.setTranslationY(distance * (1.0f - fraction));
        }
    }

    private void showTranslationUpdate(int height, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Reverse of hideTranslationUpdate: at fraction 0 the toolbar sits a full height down, and
        // at 1 it is back at 0.
        setTranslationY(height * (1.0f - fraction));
    }

    private void onOpenLayoutClick(View view) {
        if (openLayout != null) {
            // The handle disappears at once, before the toolbar slides back up.
            openLayout.setVisibility(View.GONE);
        }
        shown = true;
        // 96dp matches the hide distance, so the toolbar returns exactly to its resting place.
        // Only the fraction is used; the animated value itself is ignored.
        int distance = CommonUtils2.dpToPx(getContext(), 96.0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, distance);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        animator.setDuration(400L);
        animator.addUpdateListener(animation1 -> showTranslationUpdate(distance, animation1));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
    }

    /**
     * 根据工具类型设置相应工具视图的背景。参数 color: 画笔时为颜色，橡皮时为橡皮类型；oldBrush: 工具类型
     */
    private void applyToolBackground(int color, int oldBrush) {
        ImageView view = getBrushView(oldBrush);
        // Eraser branch: the color argument is the eraser type. It is saved and picks the icon,
        // with 2 selecting R.drawable.erase and any other value R.drawable.erase_pixel.
        if (oldBrush == 0) {
            CommonUtils2.putIntSetting(getContext(), "eraserType", color);
            if (color == 2) {
                view.setBackground(getContext().getDrawable(R.drawable.erase));
            } else {
                view.setBackground(getContext().getDrawable(R.drawable.erase_pixel));
            }
            return;
        }
        Drawable drawable = null;
        // Only type 1 has a coloured icon. Other non-zero types leave drawable null and change
        // nothing, not even the saved colour.
        switch (oldBrush) {
            case 1:
                CommonUtils2.putIntSetting(getContext(), "pen_color", color);
                drawable = getContext().getDrawable(R.drawable.pen_color);
                break;
            default:
                break;
        }
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so tinting it does not recolour other
            // users of the same resource.
            drawable = drawable.mutate();
            // 根据是否用于 PDF 页面选择着色逻辑
            if (isUseForPdf()) {
                drawable.setTint(color);
            } else {
                drawable.setTint(ColorUtils.invertNightColor(color, newHandWrite));
            }
            if (view != null) {
                view.setBackground(drawable);
            }
        }
    }

    private void setColorEnable(boolean enable) {
        if (menuColorSelectView != null) {
            menuColorSelectView.setEnabled(enable);
            if (enable) {
                menuColorSelectView.setAlpha(1.0f);
            } else {
                menuColorSelectView.setAlpha(0.38f);
            }
        }
    }

    /**
     * Every one of these views must exist in the inflated layout, since each is dereferenced
     * without a check.
     */
    private void bindClickListeners() {
        guideCloseView.setOnClickListener(this);
        penView.setOnClickListener(this);
        eraseView.setOnClickListener(this);
        menuColorSelectView.setOnClickListener(this);
        menuMoreView.setOnClickListener(this);
        menuKeyboardView.setOnClickListener(this);
    }

    // 若当前选中视图所在页面为 PdfFragment，则切换为 PDF 模式
    private void updatePdfMode() {
        // This only ever turns PDF mode on; calling setUseForPdf(false) is the only way back.
        if (selectedView != null) {
            Activity activity = CommonUtils2.getActivity(selectedView);
            if (activity instanceof NoteEditorActivity) {
                NoteEditorActivity noteEditorActivity = (NoteEditorActivity) activity;
                if (noteEditorActivity.getCurrentFragment() instanceof PdfFragment) {
                    setUseForPdf(true);
                }
            }
        }
    }

    private void animateSelection(ImageView selectedView, final View oldView) {
        // If either view is missing, nothing moves and selectedView keeps its previous value.
        if (selectedView == null || oldView == null) {
            return;
        }
        int offset = CommonUtils2.dpToPx(getContext(), 26.0f);
        // The animated range 0..26 is not used. Only the fraction drives the motion, scaled by the
        // 26dp offset in pixels.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 26.0f);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        animator.setDuration(200L);
        animator.addUpdateListener(
                animation -> {
                    float fraction = animation.getAnimatedFraction();
                    // Example at 3x density: offset is 78px, so at fraction 0.5 both icons sit at
                    // -39px, the new one rising to -78px and the old one dropping to 0.
                    selectedView.setTranslationY(-offset * fraction);
                    oldView.setTranslationY(-offset * (1 - fraction));
                });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
        // Records the lifted view in the field, which the parameter name shadows.
        this.selectedView = selectedView;
    }

    public void hideMenuKeyboard() {
        if (menuKeyboardView != null) {
            menuKeyboardView.setVisibility(View.GONE);
        }
    }

    public void restoreToolState() {
        // Falls back to black when no pen colour was saved. Unlike onFinishInflate, this does not
        // repaint the colour button.
        int penColor = CommonUtils2.getIntSetting(getContext(), "pen_color", Color.BLACK);
        applyToolBackground(penColor, 1);
        // The eraser type defaults to 2 here, the same default used in onFinishInflate.
        int type = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
        applyToolBackground(type, 0);
    }

    public boolean isToolbarShown() {
        return shown;
    }

    public boolean isUseForPdf() {
        return useForPdf;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the host reports tools as enabled. With no callback set, clicks
        // are handled.
        if (toolClickListener != null && toolClickListener.isToolEnabled()) {
            return;
        }
        switch (view.getId()) {
            case R.id.guide_close:
                hide();
                break;
            case R.id.pen:
                selectPen(
                        toolClickListener,
                        1,
                        penView,
                        R.layout.pen_stroke_container,
                        "penStroke");
                break;
            case R.id.erase:
                selectEraser(toolClickListener, 0, eraseView);
                break;
            case R.id.menu_color_select:
                // A disabled colour menu, as after choosing the eraser, opens no palette.
                if (toolClickListener != null
                        && menuColorSelectView != null
                        && menuColorSelectView.isEnabled()) {
                    toolClickListener.showPopupWindow(
                            menuColorSelectView, R.layout.graffiti_color_palette);
                }
                break;
            case R.id.menu_more:
                if (toolClickListener != null) {
                    toolClickListener.initMorePopWindow(menuMoreView, R.layout.graffiti_more);
                }
                break;
            case R.id.menu_keyboard:
                if (toolClickListener != null) {
                    toolClickListener.onKeyBoardClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be looked up before any step below uses them.
        guideCloseView = this.findViewById(R.id.guide_close);
        penView = (ImageView) this.findViewById(R.id.pen);
        eraseView = (ImageView) this.findViewById(R.id.erase);
        menuColorSelectView = this.findViewById(R.id.menu_color_select);
        colorSelectView = (ImageView) this.findViewById(R.id.color_select);
        menuMoreView = this.findViewById(R.id.menu_more);
        menuKeyboardView = this.findViewById(R.id.menu_keyboard);
        brushType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // Clears the lift left on a previously selected view before choosing the view from the
        // saved tool.
        if (selectedView != null) {
            selectedView.setTranslationX(0.0f);
            selectedView.setTranslationY(0.0f);
        }
        selectedView = getBrushView(brushType);
        // Runs before the tinting calls below because both pick their tint from isUseForPdf. It
        // finds the activity through selectedView, so it must follow the assignment above.
        updatePdfMode();
        // Puts the selected icon straight at the end position of animateSelection, without
        // animating.
        selectedView.setTranslationY(-CommonUtils2.dpToPx(getContext(), 26.0f));
        int color = CommonUtils2.getIntSetting(getContext(), "pen_color", Color.BLACK);
        applyToolBackground(color, 1);
        setColorSelectBackground(color);
        int type = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
        applyToolBackground(type, 0);
        bindClickListeners();
    }

    public void hide() {
        // The handle receives the current tool before either animation starts.
        shown = false;
        if (openLayout != null) {
            openLayout.setOpenView(brushType);
        }
        int distance = CommonUtils2.dpToPx(getContext(), 96.0f);
        ValueAnimator a1 = ValueAnimator.ofFloat(0.0f, (float) distance);
        a1.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        a1.setDuration(400L);
        a1.addUpdateListener(animation -> hideTranslationUpdate(distance, animation));

        // The handle moves 48dp over 250ms after a 150ms delay, so both animations finish together
        // at 400ms.
        int distance2 = CommonUtils2.dpToPx(getContext(), 48.0f);
        ValueAnimator a2 = ValueAnimator.ofFloat(0.0f, (float) distance2);
        a2.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        a2.setDuration(250L);
        a2.setStartDelay(150L);
        a2.addUpdateListener(animation -> openLayoutTranslationUpdate(distance2, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(a1, a2);
        animatorSet.start();
    }

    // 用于设置 colorSelectView 的背景颜色。如果已经初始化了 colorSelectView，会
    // 1. 从资源中获取一个可变的 Drawable（颜色选择框的背景）；
    // 2. 根据当前是否处于 PDF 模式，为 Drawable 设置合适的颜色；
    // 3. 最后将其设置为颜色选择器的背景。

    // 参数 color 是选定的目标颜色值。
    public void setColorSelectBackground(int color) {
        if (colorSelectView != null) {
            Drawable background1 = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
            if (isUseForPdf()) {
                background1.setTint(color);
            } else {
                // Outside PDF mode the colour goes through invertNightColor with the newHandWrite
                // flag, so setIsNewHandWriteView should be set before this is called.
                background1.setTint(ColorUtils.invertNightColor(color, newHandWrite));
            }
            colorSelectView.setBackground(background1);
        }
    }

    public void setIsNewHandWriteView(boolean isNewHandWriteView) {
        this.newHandWrite = isNewHandWriteView;
    }

    public void setOpenView(OpenLayout openLayout) {
        this.openLayout = openLayout;
        // Tapping the handle slides the toolbar back. openLayout must be non-null because it is
        // dereferenced here.
        openLayout.setOnClickListener(v -> onOpenLayoutClick(v));
    }

    public void setToolClickListener(GraffitiToolCallback tool) {
        this.toolClickListener = tool;
    }

    public void setUseForPdf(boolean useForPdf) {
        this.useForPdf = useForPdf;
    }

    public void selectToolAt(int oldBrush) {
        switch(oldBrush) {
            case 0:
                // callOnClick runs the same onClick path as a user tap, including the
                // isToolEnabled guard and the popup on a repeat selection.
                eraseView.callOnClick();
                break;
            case 1:
                penView.callOnClick();
                break;
        }
        // The handle is updated for every value, including values with no matching tool view.
        if (openLayout != null) {
            openLayout.setOpenView(oldBrush);
        }
    }

    public void setToolState(int color, int oldBrush) {
        // This also saves the value; when oldBrush is 0, color is read as an eraser type.
        applyToolBackground(color, oldBrush);
    }
}
