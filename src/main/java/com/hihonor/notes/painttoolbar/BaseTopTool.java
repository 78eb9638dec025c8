/*
 * A base class for each button in the handwriting editor's top toolbar, built as a FrameLayout
 * holding either a tinted 24dp icon or, for the AI tool, an inflated Lottie layout. createTools
 * decides which tool buttons exist from device feature checks. A click passes through onClick, a
 * fast-click guard and handleToolClick, which notifies the container and the click listener and
 * then moves the selection across the shared tools list. Subclasses that supply a popup layout get
 * a lazily created popup that toggles on repeated shows and is positioned relative to the button.
 * The popup is dismissed on configuration change, on detach and on screen-mode change.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.pdfviewer.math.MathTool;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写编辑页顶部工具类的基类
 */
public abstract class BaseTopTool extends FrameLayout implements View.OnClickListener, ToolClickListener {

    protected static final String TAG = "BaseTopTool";
    protected final String noteEngineKey = "IHnNoteEngine";
    protected final String eraseMarkOnlyKey = "setEraseMarkOnly";
    protected final String enableMarkStraightKey = "enableMarkStraight";
    /**
     * Shared list of sibling tools that deselectAll iterates directly, so setTools must be called
     * before any click selects a tool.
     */
    protected List<BaseTopTool> tools;
    //当前编辑模式
    protected int screenMode;
    /**
     * Null until the first successful showPopupWindow, then reused for later shows.
     */
    public HwPopupWindow popupWindow;
    protected INoteEditor noteEditor;
    protected IToolBoxEditor toolBoxEditor;
    protected ITextEditor textEditor;
    protected PdfFragment pdfFragment;
    protected TopToolContainer topToolContainer;
    protected ToolClickListener topItemClickListener;
    /**
     * Set only when the AI layout is inflated; stopAnimation nulls it, after which the tip and
     * click animation paths do nothing.
     */
    private LottieAnimationView animationView;
    protected FloatPenBoxManager penBoxTool;
    protected Context context;
    /**
     * Recomputed on every showPopupWindow call, because the anchor may have moved since the last
     * show.
     */
    protected int popupX;
    protected int popupY;
    /**
     * Bound to the main looper, so any work posted here runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private boolean showTips = false;
    private ShowTipsStateChangeListener showTipsListener;

    public BaseTopTool(@NonNull Context context) {
        this(context, null);
    }

    public BaseTopTool(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTopTool(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor funnels here. initView runs inside the superclass constructor chain,
     * before subclass field initializers have run, so a subclass's getImageDrawable must not
     * depend on its own instance fields.
     */
    public BaseTopTool(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Returns null for a null context. Pen, mark, eraser, picture and text are always added; the
     * others are gated on feature checks. The 7 is only an initial capacity. Example: with no
     * stylus feature every gated tool drops out, leaving Pen, Mark, Eraser, Picture and Text, five
     * buttons in that order.
     */
    public static List<BaseTopTool> createTools(Context context) {
        if (context == null) {
            return null;
        }
        List<BaseTopTool> tools = new ArrayList<>(7);
        // AI黑板
        if (HandWritingView.isStylusFeatureExist() && CommonUtils2.isAiToolSupported() && !CommonUtils2.isAiToolDisabled()
                && CommonUtils2.isAiToolAllowed()) {
            tools.add(new AITool(context));
        }
        // 笔
        tools.add(new PenTool(context));
        // 荧光笔
        tools.add(new MarkTool(context));
        // 橡皮擦
        tools.add(new EraserTool(context));
        // 套索
        if (HandWritingView.isStylusFeatureExist()) {
            tools.add(new LassoTool(context));
        }
        // 图形
        if (HandWritingView.isShapeSupported() && HandWritingView.isStylusFeatureExist()
                && (CommonUtils2.isExtendedToolDevice() || CommonUtils2.isExtendedToolModel())) {
            tools.add(new ShapeTool(context));
        }
        // 插入图片
        tools.add(new PictureTool(context));
        // 插入文本
        tools.add(new TextTool(context));
        // 几何工具
        if (HandWritingView.isStylusFeatureExist() && HandWritingView.isMathAvailable()
                && (CommonUtils2.isExtendedToolDevice() || CommonUtils2.isExtendedToolModel())) {
            tools.add(new MathTool(context));
        }
        // 激光笔
        if (HandWritingView.isStylusFeatureExist() && HandWritingView.isLaserAvailable()
                && (CommonUtils2.isExtendedToolDevice() || CommonUtils2.isExtendedToolModel())) {
            tools.add(new LaserTool(context));
        }
        // 数字卷尺
        if (HandWritingView.isStylusFeatureExist() && HandWritingView.isRulerSupported()
                && (CommonUtils2.isExtendedToolDevice() || CommonUtils2.isExtendedToolModel())) {
            tools.add(new RulerTool(context));
        }
        // 放大镜
        if (HandWritingView.isStylusFeatureExist() && HandWritingView.isAmpAvailable()
                && (CommonUtils2.isExtendedToolDevice() || CommonUtils2.isExtendedToolModel())) {
            tools.add(new AmplifierTool(context));
        }
        return tools;
    }

    /**
     * Builds the button chrome and content once per instance, then routes clicks to this tool.
     */
    private void initView() {
        // When a pen box manager exists, it is given this tool; handleToolClick fetches the
        // manager again lazily if it was null here.
        penBoxTool = PenHelper.getFloatPenBoxManager();
        if (penBoxTool != null) {
            penBoxTool.setBaseTool(this);
        }
        // A 40dp square with 4dp start and end margins, so neighbouring buttons end up 8dp apart.
        LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(CommonUtils2.dpToPx(context, 40),
                CommonUtils2.dpToPx(context, 40));
        params.setMargins(CommonUtils2.dpToPx(context, 4), 0, CommonUtils2.dpToPx(context, 4), 0);
        setLayoutParams(params);
        setBackground(getResources().getDrawable(R.drawable.menu_bg, context.getTheme()));
        HwImageView view = new HwImageView(context);
        LayoutParams layoutParams = new LayoutParams(CommonUtils2.dpToPx(context, 24), CommonUtils2.dpToPx(context, 24));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        // The AI tool is recognised by its drawable id, not by type, and it gets an inflated
        // layout with a Lottie view plus selected and unselected images.
        int currentImage = getImageDrawable();
        if (currentImage == R.drawable.ai_note_agent) {
            View aiToolView = LayoutInflater.from(getContext())
                    .inflate(R.layout.ai_notes_tool_layout, this, false);
            animationView = aiToolView.findViewById(R.id.wisdom_notes_lottie);
            HwImageView notSelectedIv = aiToolView.findViewById(R.id.not_selected_ai_notes_tool_image);
            if (notSelectedIv != null) {
                setToolDescription(notSelectedIv, getImageDrawable());
            }
            HwImageView selectedIV = aiToolView.findViewById(R.id.ai_notes_tool_image);
            if (selectedIV != null) {
                setToolDescription(selectedIV, R.drawable.ic_yoyo_inside_auto);
            }
            // The stored int is widened to float; a count of exactly 3 takes the no-animation
            // path, showing the static unselected icon and hiding the Lottie view.
            float showTimes = CommonUtils2.getIntSetting(context, "key_show_animation_times", 0);
            if (showTimes == 3) {
                if (animationView != null) {
                    animationView.setVisibility(GONE);
                }
                if (notSelectedIv != null) {
                    notSelectedIv.setVisibility(VISIBLE);
                }
            } else {
                if (animationView != null) {
                    // When a played animation ends, the static icon replaces it and stopAnimation
                    // releases the view.
                    animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (notSelectedIv != null) {
                                notSelectedIv.setVisibility(VISIBLE);
                            }
                            if (animationView != null) {
                                animationView.setVisibility(GONE);
                            }
                            stopAnimation();
                        }
                    });
                }
            }

            // In RTL layouts the icons are mirrored horizontally.
            if (CommonUtils2.isRtlLayout()) {
                if (animationView != null) {
                    animationView.setScaleX(-1);
                }
            }
            if (CommonUtils2.isRtlLayout() && notSelectedIv != null) {
                notSelectedIv.setScaleX(-1);
            }
            // The AI layout reuses the same centered 24dp parameters as a plain icon.
            aiToolView.setLayoutParams(layoutParams);
            addView(aiToolView);
        } else {
            view.setImageDrawable(context.getDrawable(currentImage));
            if (CommonUtils2.isRtlLayout()) {
                view.setScaleX(-1);
            }
            setToolDescription(view, getImageDrawable());
            addView(view);
        }
        // Pen, mark, laser and AI keep their own icon colors; every other tool gets the primary
        // tint, which setSelected later swaps.
        if (this instanceof MarkTool || this instanceof PenTool || this instanceof LaserTool
                || this instanceof AITool) {
        } else {
            view.setColorFilter(context.getResources().getColor(R.color.magic_color_primary, getContext().getTheme()));
        }
        // Registering this object as its own listener means handleToolClick calls this tool's
        // onClick(BaseTopTool) unless setTopItemClickListener replaces it.
        setOnClickListener(this);
        setTopItemClickListener(this);
    }

    /**
     * Maps an icon id to its talkback string, and both AI drawables share one string. Ids with no
     * case get no description but are still announced with the Button class name.
     */
    private void setToolDescription(HwImageView view, int imageDrawable) {
        switch (imageDrawable) {
            // 橡皮擦
            case R.drawable.ic_notepad_notes_rubber_0:
                view.setContentDescription(context.getString(R.string.notepad_talkback_pen4));
                break;
            // 荧光笔
            case R.drawable.icsvg_hnnotepad_mark_local:
                view.setContentDescription(context.getString(R.string.notepad_talkback_pen3));
                break;
            // 放大镜
            case R.drawable.ic_tool_bar_magnifier:
                view.setContentDescription(context.getString(R.string.handwritingnote_amplifier));
                break;
            // AI黑板
            case R.drawable.ai_note_agent:
            case R.drawable.ic_yoyo_inside_auto:
                view.setContentDescription(context.getString(R.string.ai_handwriting_notepad));
                break;
            // 数字卷尺
            case R.drawable.icsvg_hnnotepad_ruler_local:
                view.setContentDescription(context.getString(R.string.notepad_talkback_pen7));
                break;
            // 套索
            case R.drawable.ic_tool_bar_lasso:
                view.setContentDescription(context.getString(R.string.notepad_talkback_pen5));
                break;
            // 图形
            case R.drawable.ic_tool_bar_shape:
                view.setContentDescription(context.getString(R.string.handwritingnote_insert_graphics));
                break;
            // 插入图片
            case R.drawable.ic_photo_enable_pdf:
                view.setContentDescription(context.getString(R.string.handwritingnote_insert_picture));
                break;
            // 插入文本
            case R.drawable.ic_tool_bar_text:
                view.setContentDescription(context.getString(R.string.handwritingnote_insert_text));
                break;
            // 数学
            case R.drawable.ic_tool_bar_math:
                view.setContentDescription(context.getString(R.string.notepad_talkback_math));
                break;
            case R.drawable.ic_tool_bar_laser:
                view.setContentDescription(context.getString(R.string.notepad_talkback_laser));
                break;
            default:
                break;
        }
        AccessibilityUtils.setAccessibilityClassName(view, Button.class.getName());
    }

    /**
     * Returns the x offset for showAsDropDown, which starts from the anchor's left edge. Example
     * in LTR: anchor width 120 at window x 600, popup width 400; offset = 200 - 60 = 140, negated
     * to -140, so the popup spans 460..860 and is centered on the anchor's center at 660.
     */
    protected int calculatePopupX(View popupView) {
        int anchorCenterX = getWidth() / 2;
        int [] location = new int[2];
        getLocationInWindow(location);
        int offsetX = location[0];
        int offset = popupView.getMeasuredWidth() / 2 - anchorCenterX;
        if (!CommonUtils2.isRtlLayout()) {
            // When the anchor sits closer to the left edge than half the popup width, centering
            // would overflow, so the popup's left edge is pinned at maxPaddingStart from the
            // window's left edge instead.
            offset = offsetX < popupWindow.getContentView().getMeasuredWidth() / 2 ?
                    -offsetX + context.getResources().getDimensionPixelSize(R.dimen.maxPaddingStart) : -offset;
        } else {
            // Distance from the anchor's left edge to the screen's right edge. If the space to the
            // right of the anchor is under half the popup width, the offset works out to a popup
            // left edge at screenWidth - popupWidth - maxPaddingStart, which pins the popup's
            // right edge at that padding from the screen's right edge.
            int rtlOffset = CommonUtils2.getScreenWidth(context) - location[0];
            offset = rtlOffset - getWidth() < popupWindow.getContentView().getMeasuredWidth() / 2 ?
                    -popupWindow.getContentView().getMeasuredWidth() + rtlOffset - context.getResources().getDimensionPixelSize(R.dimen.maxPaddingStart)
                    : -offset;
        }
        // 模糊要增大间距
        if (BlurUtils.isBlurEnabled()) {
            // With blur on, the popup shifts a further 12dp toward the start.
            offset = offset - context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        }
        return offset;
    }
    /**
     * With blur on, the popup overlaps the anchor's bottom by 10dp; otherwise it sits 12dp below.
     */
    protected int calculatePopupY(View popupView){
        if(BlurUtils.isBlurEnabled()){
            return - CommonUtils2.dpToPx(context,10);
        }else{
            return CommonUtils2.dpToPx(context,12);
        }
    }

    /**
     * Stops at the first selected tool, on the rule that at most one tool is selected at a time.
     */
    public void deselectAll() {
        for (BaseTopTool item : tools) {
            if (item.isSelected()) {
                item.setSelected(false);
                break;
            }
        }
    }

    /**
     * Called after the view is measured and before the window is configured, so subclasses can
     * bind views here.
     */
    protected void onPopupViewCreated(View view) {
        // can be empty, it's ok.
    }

    /**
     * The -1 sentinel means this tool has no popup; showPopupWindow returns early.
     */
    protected int getPopupWindowLayout() {
        return -1;
    }

    /**
     * Calling this while the popup is showing dismisses it and returns, so a second tap closes it.
     * When no layout is supplied, popupWindow stays null and each call simply logs and returns.
     */
    protected void showPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        } else {
            Logger.i(TAG, "Create a new PopupWindow.");
            if (getPopupWindowLayout() == -1) {
                Logger.i(TAG, "Haven't overwrite getPopupWindowLayout() .");
                return;
            }
            // Inflated without a parent, so the root's layout params are not applied; the popup
            // sizes itself to wrap its content.
            View view = LayoutInflater.from(getContext()).inflate(getPopupWindowLayout(), null, false);
            popupWindow = new HwPopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            // An unspecified measure gives the content a measured width, which calculatePopupX
            // needs before the popup is ever shown; it happens only at creation.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            onPopupViewCreated(view);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popup_animation);
            // This tool is the anchor whose on-screen bounds the interceptor tests.
            setPopTouchInterceptor(this);
            onPopupWindowCreated(popupWindow, view);
        }

        popupX = calculatePopupX(popupWindow.getContentView());
        popupY = calculatePopupY(popupWindow.getContentView());
        // Blur is applied on every show, not just at creation.
        BlurUtils.blurHwPopupWindow(popupWindow);
        popupWindow.showAsDropDown(this, popupX, popupY);
    }

    public boolean isShowTips() {
        return showTips;
    }

    /**
     * Plays the AI tip animation and bumps a persisted counter, up to three plays in total.
     * Example: a stored count of 2 plays once and stores 3; later calls do nothing, and later
     * constructions take the static-icon path in initView.
     */
    public void playTipAnimation() {
        int showAnimationTimes = CommonUtils2.getIntSetting(context, "key_show_animation_times", 0);
        // 只有AI黑板涉及到
        if (animationView != null && showAnimationTimes < 3.0f) {
            animationView.playAnimation();
            CommonUtils2.putIntSetting(context, "key_show_animation_times", showAnimationTimes + 1);
        }
    }

    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    protected void onPopupWindowCreated(HwPopupWindow popupWindow, View view) {
        // no default implementation now.
    }

    /**
     * Order matters: the container is told about the click and the ruler display first, then the
     * listener, then selection moves here. Only BaseTopTool views reach the container and the
     * listener, but this tool is selected either way.
     */
    public void handleToolClick(View view) {
        if (penBoxTool == null) {
            penBoxTool = PenHelper.getFloatPenBoxManager();
        }
        if (topToolContainer != null && view instanceof BaseTopTool) {
            BaseTopTool baseTopTool = (BaseTopTool) view;
            topToolContainer.toolClick(baseTopTool);
            topToolContainer.handleRulerToolDisplay(baseTopTool);
        }
        if (topItemClickListener != null && view instanceof BaseTopTool) {
            topItemClickListener.onClick((BaseTopTool) view);
        }
        if (!isSelected()) {
            deselectAll();
            setSelected(true);
        }
    }

    /**
     * Releases the Lottie view; after this the animation checks in onClick and playTipAnimation
     * are skipped.
     */
    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.clearAnimation();
            animationView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any state changes.
        if (FastClickGuard.isFastClick()) {
            NotePadLog.error(TAG, "onClick baseTopTool occur fast click.");
            return;
        }
        if (view instanceof AITool) {
            // Tapping the AI tool mid-animation cuts the animation and shows the selected image
            // straight away.
            if (animationView != null && animationView.isAnimating()) {
                animationView.cancelAnimation();
                animationView.setVisibility(GONE);
                view.findViewById(R.id.ai_notes_tool_image).setVisibility(VISIBLE);
            }
        }
        handleToolClick(view);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup so it does not keep a position computed for the old configuration.
        dismissPopupWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not outlive its anchor.
        dismissPopupWindow();
    }

    /**
     * Like handleToolClick, but it skips the ruler display update and the click listener,
     * notifying only the container and moving the selection.
     */
    public void onShapeSelect(BaseTopTool baseTopTool) {
        if (penBoxTool == null) {
            penBoxTool = PenHelper.getFloatPenBoxManager();
        }
        if (topToolContainer != null) {
            topToolContainer.toolClick(baseTopTool);
        }
        if (!isSelected()) {
            deselectAll();
            setSelected(true);
        }
    }

    /**
     * 设置fragment
     *
     * @param pdfFragment fragment
     */
    public void setFragment(PdfFragment pdfFragment) {
        this.pdfFragment = pdfFragment;
    }

    /**
     * The listener fires before the field is updated, so isShowTips read inside the callback still
     * returns the previous value.
     */
    public void setIsShowTips(boolean isShown) {
        if (showTipsListener != null) {
            showTipsListener.onShowTipsStateChanged(isShown);
        }
        this.showTips = isShown;
    }

    /**
     * noteEditor must be non-null, since its tool box editor is fetched straight away.
     */
    public void setNoteEditor(INoteEditor noteEditor) {
        this.noteEditor = noteEditor;
        this.toolBoxEditor = noteEditor.getToolBoxEditor();
    }

    /**
     * Works on ACTION_OUTSIDE events, which outside-touchable mode delivers. A touch on the anchor
     * returns true and is consumed; any other outside touch returns false, and only ShapeTool
     * dismisses its popup then.
     */
    protected void setPopTouchInterceptor(View anchor) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            private boolean isTouchInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                // Builds the anchor's bounds in screen coordinates, matching the raw event
                // coordinates it is compared with.
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right += location[0];
                rect.bottom += location[1];
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view == null || event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    boolean isInside = isTouchInside(anchor, (int)event.getRawX(), (int)event.getRawY());
                    if (!isInside) {
                        if (BaseTopTool.this instanceof ShapeTool) {
                            // 只有图形工具支持点其他地方退出
                            dismissPopupWindow();
                        }
                    }
                    return isInside;
                }
                return false;
            }
        });
    }

    /**
     * Any mode change closes an open popup.
     */
    public void setScreenMode(int screenMode) {
        Logger.i(TAG, " mode : " + screenMode);
        this.screenMode = screenMode;
        dismissPopupWindow();
    }

    /**
     * Pen, mark, laser and AI draw their own selected look through setSelectedState, and AI also
     * swaps which of its two images is visible. All other tools retint the first child, the icon
     * added in initView, to the functional color when selected and back to primary otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this instanceof MarkTool || this instanceof PenTool || this instanceof LaserTool
                || this instanceof AITool) {
            setSelectedState(selected);
            if (this instanceof AITool) {
                View view = findViewById(R.id.ai_notes_tool_image);
                if (!selected) {
                    view.setVisibility(GONE);
                    findViewById(R.id.not_selected_ai_notes_tool_image).setVisibility(VISIBLE);
                } else {
                    view.setVisibility(VISIBLE);
                    findViewById(R.id.not_selected_ai_notes_tool_image).setVisibility(GONE);
                }
            }
        } else {
            View view = getChildAt(0);
            if (view instanceof HwImageView) {
                HwImageView hwImageView = (HwImageView) view;
                int color = selected
                        ? R.color.notepad_magic_functional
                        : R.color.magic_color_primary;
                hwImageView.setColorFilter(
                        context.getResources().getColor(color, getContext().getTheme()));
            }
        }
    }

    /**
     * Empty hook that setSelected calls for the pen, mark, laser and AI tools.
     */
    public void setSelectedState(boolean selected) {
        // subclasses need to implement it.
    }

    public void setShowTipsStateChangeListener(ShowTipsStateChangeListener listener) {
        this.showTipsListener = listener;
    }

    public void setTextEditor(ITextEditor editor) {
        this.textEditor = editor;
    }

    /**
     * Every tool should get the same shared list so that deselectAll can clear whichever sibling
     * is selected.
     */
    protected void setTools(List<BaseTopTool> tools) {
        this.tools = tools;
    }

    public void setTopItemClickListener(ToolClickListener topItemClickListener) {
        this.topItemClickListener = topItemClickListener;
    }

    public void setTopToolBoxView(TopToolContainer topToolContainer) {
        this.topToolContainer = topToolContainer;
    }

    /**
     * Called during construction. The returned id picks the AI layout (ai_note_agent) or the plain
     * icon, and it drives the accessibility description.
     */
    protected abstract int getImageDrawable();

    /**
     * Per-tool click action, reached through the topItemClickListener, which defaults to this
     * tool.
     */
    @Override
    public abstract void onClick(BaseTopTool baseTopTool);

    /**
     * 是否有Tip 提示
     */
    public interface ShowTipsStateChangeListener {
        /**
         * Tip 提示显示状态改变回调
         *
         * @param isShown 是否显示
         */
        void onShowTipsStateChanged(boolean isShown);
    }
}
