/*
 * Drives a handwriting toolbar. Taps on seven tool icons (eraser, pen, ball pen, pencil, marker,
 * lasso, write) become calls on a GraffitiToolCallback, and the chosen type is stored under the
 * "paintBrush" setting and shown by lifting its icon. onClick ignores taps while no callback is
 * set or while its isToolEnabled returns true. Otherwise it sends stroke tools through
 * selectStrokeTool and the rest through activateTool; both compare with the stored type to choose
 * between switching tools and reopening the current tool's popup, and both store the new type
 * last. Tool colours and the eraser mode live in settings and are painted on the icons by
 * paintToolIcon, and restoreSelectedTool rebuilds the bar from them after inflation. In write mode
 * a span menu replaces the colour menu and opens a popup of span, space, delete and enter keys,
 * where holding delete repeats it.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import logging2.NotePadLog;

public class AttachLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Minimum hold time, in milliseconds, before a press on the popup's delete key counts as a
     * long press in isLongPress.
     */
    private static final int LONG_PRESS_TIME = 500;
    /**
     * Largest travel, in raw screen pixels, still allowed for a long press; moving further stops
     * the repeat.
     */
    private static final int MOVE_SPACE = 25;
    /**
     * Eraser mode value that paintToolIcon maps to the erase drawable; it is also the default
     * stored eraserType.
     */
    private static final int PIXEL_PREFER = 2;
    private static final String TAG = "AttachLayout";
    /**
     * Zero used for translations, animator start values, location arrays, a measure spec size and
     * the first pointer index.
     */
    private static final int TRANSLATION_ZERO = 0;
    private View.OnTouchListener keyboardTouchListener;
    /**
     * Popup built by showSpanMorePop; it is replaced on each call and set to null when dismissed
     * from the span item or on a configuration change.
     */
    private HwPopupWindow spanPopup;
    /**
     * Attached to the span popup's delete key so that holding it repeats deletes through the
     * handler.
     */
    private View.OnTouchListener toolTouchListener;
    private ImageView writeView;
    private ImageView ballView;
    private ImageView penView;
    private ImageView pencilView;
    private ImageView markerView;
    private ImageView lassoView;
    private ImageView eraseView;
    /**
     * Tool icon currently lifted by 26dp; animateSelectedIcon and restoreSelectedTool reset it
     * when another icon is raised.
     */
    private ImageView selectedView;
    private GraffitiToolCallback toolListener;
    private OpenLayout openLayout;
    private ImageView colorSelectView;
    private View guideCloseView;
    private View spanView;
    private View moreView;
    private View colorSelectMenu;
    private View spanMenu;
    private View keyboardMenu;
    private View moreMenu;
    // Tool type: 0 eraser, 1 pen, 2 ball, 3 pencil, 4 marker, 5 lasso, 6 write
    private int currentType;
    /**
     * True while the delete press is within the long-press limits, as last computed on
     * ACTION_MOVE; cleared on ACTION_UP.
     */
    private boolean moving;
    /**
     * downX and downY hold the latest ACTION_MOVE position, while moveX and moveY hold the
     * ACTION_DOWN position; the distance between them decides a long press.
     */
    private int downX;
    private int downY;
    /**
     * Time of ACTION_DOWN on the delete key in milliseconds; moveTime minus this value is the hold
     * time.
     */
    private long downTime;
    private int moveX;
    private int moveY;
    private long moveTime;
    /**
     * Starts true; expandOpenView clears it and collapseOpenView sets it again.
     */
    private boolean closed;
    /**
     * Passed to ColorUtils.invertNightColor whenever a tool icon or the colour swatch is tinted.
     */
    private boolean isNewHandWrite;
    private Handler handler;
    /**
     * Only the most recently started set is kept; starting another animation replaces the
     * reference without stopping the previous one.
     */
    private AnimatorSet runningAnimatorSet;
    public AttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.moving = false;
        this.closed = true;
        this.isNewHandWrite = false;
        this.keyboardTouchListener = new View.OnTouchListener() {
            /**
             * onTouch
             *
             * @param v     View
             * @param event MotionEvent
             * @return boolean
             */
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP does any work. The report is sent before the callback check, so
                // it is counted even when the tap is then ignored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    NotePadReporter.reportToolbarKeyboard(getContext());
                    if (event.getToolType(TRANSLATION_ZERO) == MotionEvent.TOOL_TYPE_STYLUS) {
                        NotePadReporter.reportOnceEventCount(getContext(), 753);
                    }
                    // Returning false here lets the menu view's own onTouchEvent handle the
                    // release.
                    if (null == toolListener || toolListener.isToolEnabled()) {
                        return false;
                    }
                    toolListener.onKeyBoardClick();
                }
                // Every other event is consumed, so the menu's own onTouchEvent never runs for it.
                return true;
            }
        };
        // One delete is sent as soon as the key goes down. Later deletes come from handler
        // messages queued during ACTION_MOVE, once isLongPress holds.
        this.toolTouchListener = new View.OnTouchListener() {
            /**
             * onTouch
             *
             * @param v     view
             * @param event motionEvent
             * @return boolean
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The first delete is sent on touch down, before any long-press check.
                    toolListener.onKeyClick(KeyEvent.KEYCODE_DEL);
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();
                    downTime = System.currentTimeMillis();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    // Straight-line distance in pixels from the press point; for example, from
                    // (100, 200) to (103, 204) it is 5, within MOVE_SPACE.
                    double move = Math.sqrt(Math.pow(downX - moveX, 2) + Math.pow(downY - moveY, 2));
                    moveTime = System.currentTimeMillis();
                    // Holding for 600 ms with 5 px of travel gives true; 30 px of travel gives
                    // false at any hold time.
                    moving = isLongPress(move, moveTime - downTime);
                    // The hasMessages check keeps at most one message 101 pending, so while moves
                    // keep arriving, deletes repeat no faster than once per 100 ms.
                    if (moving && null != handler && !handler.hasMessages(101)) {
                        handler.sendEmptyMessageDelayed(101, 100);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    moving = false;
                }
                // Every action is consumed, so the delete key's own click handling never runs and
                // all deletes come from this listener and the handler.
                return true;
            }
        };
        // Created without a Looper argument, so it is bound to the Looper of the thread that
        // builds the layout. Each message 101 sends one delete and is not re-posted here.
        this.handler = new Handler() {
            /**
             * handleMessage
             *
             * @param msg msg
             */
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 101) {
                    toolListener.onKeyClick(KeyEvent.KEYCODE_DEL);
                }
            }
        };
    }

    /**
     * onFinishInflate
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideCloseView = findViewById(R.id.guide_close);
        guideCloseView.setOnClickListener(this);
        writeView = findViewById(R.id.write);
        writeView.setOnClickListener(this);
        ballView = findViewById(R.id.ball);
        ballView.setOnClickListener(this);
        penView = findViewById(R.id.pen);
        penView.setOnClickListener(this);
        pencilView = findViewById(R.id.pencil);
        pencilView.setOnClickListener(this);
        markerView = findViewById(R.id.mark);
        markerView.setOnClickListener(this);
        lassoView = findViewById(R.id.lasso);
        lassoView.setOnClickListener(this);
        eraseView = findViewById(R.id.erase);
        eraseView.setOnClickListener(this);
        colorSelectMenu = findViewById(R.id.menu_color_select);
        colorSelectMenu.setOnClickListener(this);
        // colorSelectView, spanView and moreView get no listener. Taps land on their menu
        // containers, and the enabled state of spanView and moreView decides whether those menus
        // respond.
        colorSelectView = findViewById(R.id.color_select);
        spanMenu = findViewById(R.id.menu_span_more);
        spanMenu.setOnClickListener(this);
        keyboardMenu = findViewById(R.id.menu_keyboard);
        // The keyboard menu uses a touch listener rather than onClick, so it can tell a stylus
        // release from a finger one.
        keyboardMenu.setOnTouchListener(keyboardTouchListener);
        moreMenu = findViewById(R.id.menu_more);
        moreMenu.setOnClickListener(this);
        spanView = findViewById(R.id.span);
        moreView = findViewById(R.id.more);
        // Runs last because it reads the tool views found above to lift the saved tool's icon and
        // tint every tool.
        restoreSelectedTool();
    }

    /**
     * selectStrokeTool
     *
     * @param callBack GraffitiToolCallback
     * @param type     int
     * @param view     view
     * @param layoutId int
     * @param strokeId String
     */
    private void selectStrokeTool(GraffitiToolCallback callBack, int type, ImageView view, int layoutId,
                                  String strokeId) {
        // preType is the last stored tool type, defaulting to 1 (pen). Comparing it with type
        // separates a repeat tap on the active stroke tool from a switch to a new one.
        int preType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        setVisibleMenu(type);
        setColorEnable(true);
        // On a repeat tap, if the callback reports a different brush in use, the icon is switched
        // and the swatch recoloured. If it matches, the tool's stroke popup opens instead; tapping
        // the pencil twice, for example, opens pencil_stroke_container.
        if (preType == type) {
            int currentType = callBack.getCurrentBrushType();
            if (currentType != type) {
                switchBrush(currentType, type, view);
                setColorSelectBackground(callBack.getBrushColor(type, strokeId));
            } else {
                callBack.showPopupWindow(view, layoutId);
            }
        } else {
            // For a new tool, the swatch takes the colour the callback reports for this type and
            // stroke id before the icon animation starts and the callback hears of the selection.
            setColorSelectBackground(callBack.getBrushColor(type, strokeId));
            switchBrush(preType, type, view);
            callBack.onToolSelected(view, layoutId);
        }
        // Stored last, so the next tap compares against this type.
        CommonUtils2.putIntSetting(getContext(), "paintBrush", type);
    }

    private void switchBrush(int preType, final int toolType, ImageView view) {
        // Stores the type and updates currentType before animating, so expandOpenView and later
        // taps see the new tool.
        CommonUtils2.putIntSetting(getContext(), "paintBrush", toolType);
        currentType = toolType;
        // The previous tool's icon is the one animateIconTo lowers while lifting the new one.
        ImageView ivImage = getToolView(preType);
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (toolType == 6) {
                    spanView.setVisibility(View.VISIBLE);
                    colorSelectMenu.setVisibility(View.GONE);
                } else {
                    spanView.setVisibility(View.GONE);
                    colorSelectMenu.setVisibility(View.VISIBLE);
                }
            }
        };
        animateIconTo(view, ivImage);
    }

    /**
     * activateTool
     *
     * @param callBack GraffitiToolCallback
     * @param type     int
     * @param view     view
     */
    private void activateTool(GraffitiToolCallback callBack, int type, ImageView view) {
        // Eraser, lasso and write all disable the colour swatch before anything else.
        setVisibleMenu(type);
        setColorEnable(false);
        int preType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // On a repeat tap only the eraser does more. It reselects the eraser if the callback
        // reports another brush, or else opens a clear-all popup whose layout depends on the
        // stylus feature; a repeat tap on lasso or write only stores the type again.
        if (preType == type) {
            if (type == 0) {
                int currentType = callBack.getCurrentBrushType();
                if (currentType != type) {
                    switchBrush(currentType, type, view);
                    callBack.onEraserSelected(type, preType);
                } else if (HnEngineFactory.isHnStylusFeatureExist()) {
                    callBack.showPopupWindow(eraseView, R.layout.clear_all_2);
                } else {
                    callBack.showPopupWindow(eraseView, R.layout.clear_all);
                }
            }
        } else {
            // On a switch, lasso goes to onBrushChanged and eraser to onEraserSelected. Any other
            // type goes to onWriteClick with the previous type; from this class's callers that is
            // only write (6).
            switchBrush(preType, type, view);
            if (type == 5) {
                callBack.onBrushChanged(type, preType);
            } else if (type == 0) {
                callBack.onEraserSelected(type, preType);
            } else {
                callBack.onWriteClick(preType);
            }
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", type);
    }

    /**
     * getToolView
     *
     * @param type int
     */
    private ImageView getToolView(int type) {
        // Unknown types fall back to the pen icon, matching the default paintBrush value 1.
        ImageView view;
        switch (type) {
            case 2:
                view = ballView;
                break;
            case 1:
                view = penView;
                break;
            case 3:
                view = pencilView;
                break;
            case 4:
                view = markerView;
                break;
            case 6:
                view = writeView;
                break;
            case 5:
                view = lassoView;
                break;
            case 0:
                view = eraseView;
                break;
            default:
                view = penView;
                break;
        }
        return view;
    }

    /**
     * setWriteHidden 隐藏手写
     */
    public void setWriteHidden(boolean isHidden) {
        // Does nothing before inflation, while writeView is still null.
        if (null != writeView) {
            writeView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * updateBallMargins
     */
    public void updateBallMargins() {
        // Returns early before inflation. Otherwise it hides the keyboard menu and sets the ball
        // pen's leading margin: right margin 12dp in right-to-left layouts, left margin 28dp
        // otherwise.
        if (null == keyboardMenu || null == ballView) {
            return;
        }
        keyboardMenu.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = ballView.getLayoutParams();
        // Margins change only when the ball pen sits in a LinearLayout; other parameter types are
        // left as they are.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            if (NotesUtils.isRtlLayout(ballView)) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                        CommonUtils2.dpToPx(getContext(), 12), layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(CommonUtils2.dpToPx(getContext(), 28), layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            ballView.setLayoutParams(layoutParams);
        }
    }

    /**
     * setColorEnable
     */
    private void setColorEnable(boolean isEnable) {
        // A disabled swatch is drawn at 38% opacity, and onClick's isEnabled check keeps it from
        // opening the palette.
        if (null != colorSelectMenu) {
            colorSelectMenu.setEnabled(isEnable);
            if (isEnable) {
                colorSelectMenu.setAlpha(1.0f);
            } else {
                colorSelectMenu.setAlpha(0.38f);
            }
        }
    }

    /**
     * loadToolColor
     */
    private void loadToolColor(int type) {
        // Only the four stroke tools have a colour key. For eraser, lasso and write the method
        // returns and the swatch keeps its current tint.
        String key;
        switch (type) {
            case 1:
                key = "pen_color";
                break;
            case 2:
                key = "ball_color";
                break;
            case 3:
                key = "pencil_color";
                break;
            case 4:
                key = "marker_color";
                break;
            default:
                return;
        }
        // When the stroke tool has no stored colour yet, the same default as its icon is used.
        int color = CommonUtils2.getIntSetting(getContext(), key, type == 4 ? 0xFF00FF00 : 0xFF000000);
        setColorSelectBackground(color);
    }

    /**
     * isLongPress
     *
     * @param moveSpace double
     * @param moveTime  long
     * @return boolean
     */
    private boolean isLongPress(double moveSpace, long moveTime) {
        // Distance is checked first, so a press that strays past MOVE_SPACE never repeats, even
        // after a long hold; exactly 25 px still qualifies.
        if (moveSpace > MOVE_SPACE) {
            return false;
        }
        return moveTime >= LONG_PRESS_TIME;
    }

    /**
     * Ends the bar's running animation at once, leaving its views at their end values.
     */
    public void cancelAnimator() {
        if (runningAnimatorSet != null && runningAnimatorSet.isRunning()) {
            runningAnimatorSet.end();
        }
        // The reference is dropped in every case, so a second call does nothing until a new
        // animation starts.
        runningAnimatorSet = null;
    }

    /**
     * isClosed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * expandOpenView
     */
    public void expandOpenView() {
        // Marks the bar open and shows the current tool in the OpenLayout before the slide starts.
        closed = false;
        if (null != openLayout) {
            openLayout.setOpenView(currentType);
        }
        // Two animators run together. Over 400 ms the bar moves down by 96dp, while after a 150 ms
        // delay the OpenLayout rises from 48dp below its place to 0 over 250 ms; at an
        // interpolated fraction of 0.5 the bar sits at 48dp and the OpenLayout at 24dp.
        final int guideHeight = CommonUtils2.dpToPx(getContext(), 96);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(TRANSLATION_ZERO, guideHeight);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(animation -> animateTranslationUp(guideHeight, animation));
        final int openHeight = CommonUtils2.dpToPx(getContext(), 48);
        ValueAnimator openValue = ValueAnimator.ofFloat(TRANSLATION_ZERO, openHeight);
        openValue.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        openValue.setDuration(250L);
        openValue.setStartDelay(150L);
        openValue.addUpdateListener(animation -> animateOpenLayout(openHeight, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, openValue);
        runningAnimatorSet = animatorSet;
        animatorSet.start();
    }

    private void animateOpenLayout(int openHeight, ValueAnimator valueAnimator) {
        // getAnimatedFraction returns the interpolated fraction. The offset is openHeight times
        // the remaining fraction, so it falls from 48dp to 0.
        float alpha = valueAnimator.getAnimatedFraction();
        // Made visible on its first update, because collapseOpenView leaves it GONE.
        if (openLayout != null && openLayout.getVisibility() == View.GONE) {
            openLayout.setVisibility(View.VISIBLE);
        }
        if (openLayout != null) {
            openLayout.setTranslationY(openHeight * (1.0f - alpha));
        }
    }

    private void animateTranslationUp(int guideHeight, ValueAnimator animation) {
        float alpha = animation.getAnimatedFraction();
        // A positive translation moves the bar down; at fraction 1 it is guideHeight pixels below
        // its laid-out place.
        this.setTranslationY(guideHeight * alpha);
    }

    /**
     * collapseOpenView
     */
    private void collapseOpenView(View view) {
        // The OpenLayout is hidden at once, while the bar slides back from 96dp to 0 over 400 ms.
        if (null != openLayout) {
            openLayout.setVisibility(View.GONE);
        }
        closed = true;
        final int guideHeight = CommonUtils2.dpToPx(getContext(), 96);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(TRANSLATION_ZERO, guideHeight);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(animation -> animateTranslationDown(guideHeight, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        runningAnimatorSet = animatorSet;
        animatorSet.start();
    }

    private void animateTranslationDown(int guideHeight, ValueAnimator animation) {
        float alpha = animation.getAnimatedFraction();
        this.setTranslationY(guideHeight * (1.0f - alpha));
    }

    /**
     * animateIconTo
     */
    private void animateIconTo(final ImageView seletedIcon, View toView) {
        // When either icon is missing, nothing animates and selectedView keeps its old value.
        if (null == seletedIcon || null == toView) {
            return;
        }
        final int selectMove = CommonUtils2.dpToPx(getContext(), 26);
        final View finalToolView = toView;
        // Only the animated fraction drives the lift, which is 26dp converted to pixels in
        // selectMove.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(TRANSLATION_ZERO, 26);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(animation -> animateSelectedIcon(seletedIcon, selectMove, finalToolView, animation));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        runningAnimatorSet = animatorSet;
        animatorSet.start();
        // selectedView becomes the new icon right after start, so each frame of
        // animateSelectedIcon compares against it.
        this.selectedView = seletedIcon;
    }

    private void animateSelectedIcon(ImageView seletedIcon, int selectMove, View finalToolView, ValueAnimator animation) {
        float alpha = animation.getAnimatedFraction();
        if (selectedView != null && selectedView != seletedIcon) {
            selectedView.setTranslationY(TRANSLATION_ZERO);
        }
        // The new icon rises to -selectMove times the fraction, for example -13dp at the halfway
        // fraction.
        seletedIcon.setTranslationY(-selectMove * alpha);
        // When the tracked icon is the previous tool's view and still raised, it is lowered by the
        // opposite fraction, so both icons move in step.
        if (selectedView == finalToolView && finalToolView.getTranslationY() != TRANSLATION_ZERO) {
            finalToolView.setTranslationY(-selectMove * (1.0f - alpha));
        }
    }

    /**
     * paintToolIcon
     */
    private void paintToolIcon(int color, int type) {
        // For stroke tools the colour is also saved under the tool's key, so icon painting and
        // loadToolColor read the same value.
        ImageView view = getToolView(type);
        Drawable toolDrawable = null;
        switch (type) {
            case 2:
                CommonUtils2.putIntSetting(getContext(), "ball_color", color);
                toolDrawable = getContext().getDrawable(R.drawable.ball_point_pen_color);
                break;
            case 1:
                CommonUtils2.putIntSetting(getContext(), "pen_color", color);
                toolDrawable = getContext().getDrawable(R.drawable.pen_color);
                break;
            case 3:
                CommonUtils2.putIntSetting(getContext(), "pencil_color", color);
                toolDrawable = getContext().getDrawable(R.drawable.pencil_color);
                break;
            case 4:
                CommonUtils2.putIntSetting(getContext(), "marker_color", color);
                toolDrawable = getContext().getDrawable(R.drawable.highlighter_color);
                break;
            case 0:
                // For the eraser the value is a mode, not a colour. It is saved as eraserType;
                // PIXEL_PREFER selects the erase drawable and any other value selects erase_pixel,
                // and the method returns without tinting.
                CommonUtils2.putIntSetting(getContext(), "eraserType",
                        color);
                if (color == PIXEL_PREFER) {
                    view.setBackground(getContext().getDrawable(R.drawable.erase));
                } else {
                    view.setBackground(getContext().getDrawable(R.drawable.erase_pixel));
                }
                return;
            // Lasso, write and unknown types leave toolDrawable null, so nothing is saved or
            // painted.
            default:
                break;
        }
        if (null != toolDrawable) {
            // mutate() gives this icon its own drawable state, so tinting it does not change other
            // drawables loaded from the same resource.
            toolDrawable = toolDrawable.mutate();
            int inverColor = ColorUtils.invertNightColor(color, isNewHandWrite);
            toolDrawable.setTint(inverColor);
            if (null != view) {
                view.setBackground(toolDrawable);
            }
        }
    }

    /**
     * Places the popup centred over the anchor and just above inView's top edge, using coordinates
     * relative to the root view's screen position.
     */
    private void showPopupAbove(HwPopupWindow popupWindow, View inView, View anchor) {
        int[] location = new int[] {TRANSLATION_ZERO, TRANSLATION_ZERO};
        getRootView().getLocationOnScreen(location);
        // A zero UNSPECIFIED spec lets the content take its natural size; before it is measured,
        // getMeasuredWidth and getMeasuredHeight are 0.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(TRANSLATION_ZERO, View.MeasureSpec.UNSPECIFIED);
        popupWindow.getContentView().measure(measureWidth, measureWidth);
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int popHeight = popupWindow.getContentView().getMeasuredHeight();
        int inViewWidth = inView.getMeasuredWidth();
        int inViewHeight = inView.getMeasuredHeight();
        int[] loc = new int[] {TRANSLATION_ZERO, TRANSLATION_ZERO};
        inView.getLocationOnScreen(loc);
        int outtop = loc[1];
        // The anchor's pivot, by default its centre, gives the horizontal centre point.
        float pivotX = anchor.getPivotX() * 1;
        int xoff = (int) pivotX;
        float pivotY = anchor.getPivotY();
        anchor.getLocationOnScreen(loc);
        // Example: an anchor at screen x 300 with pivot 24 and a 200 px popup gives ptX 224. An
        // inView top of 1800 with a 150 px popup and 12dp equal to 36 px gives ptY 1686, so the
        // popup overlaps the bar by 12dp.
        int ptX = (loc[0] + xoff) - popWidth / 2;
        int ptY = (outtop - popHeight) + CommonUtils2.dpToPx(getContext(), 12);
        // The root view's screen offset is subtracted, turning the screen coordinates above into
        // coordinates relative to the root.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, ptX - location[0], ptY - location[1]);
    }

    /**
     * onShowWrite
     */
    public void onShowWrite(GraffitiToolCallback callback) {
        // Calls activateTool directly, without the callback checks onClick applies.
        activateTool(callback, 6, writeView);
    }

    /**
     * restoreSelectedTool
     */
    public void restoreSelectedTool() {
        // Rebuilds the bar from stored settings alone, without calling the callback.
        currentType = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // The old lifted icon is reset before the saved tool's icon is lifted, so only one icon
        // stays raised.
        if (null != selectedView) {
            selectedView.setTranslationX(TRANSLATION_ZERO);
            selectedView.setTranslationY(TRANSLATION_ZERO);
        }
        // Lasso is hidden when the stylus feature is absent; the stored type is not changed here.
        if (true != HnEngineFactory.isHnStylusFeatureExist() && lassoView != null) {
            lassoView.setVisibility(View.GONE);
        }
        selectedView = getToolView(currentType);
        int selectMove = CommonUtils2.dpToPx(getContext(), 26);
        // Lift is set directly, without animation, at the same 26dp that animateIconTo ends on.
        selectedView.setTranslationY(-selectMove);
        setVisibleMenu(currentType);
        // The colour swatch is enabled only for stroke tools 1 to 4.
        setColorEnable(currentType != 5 && currentType != 0
                && currentType != 6);
        loadToolColor(currentType);
        int ballColor = CommonUtils2.getIntSetting(getContext(), "ball_color",
                0xFF000000);
        // Each stroke icon is repainted from its saved colour, defaulting to black, or to green
        // for the marker; paintToolIcon writes the same value back.
        paintToolIcon(ballColor, 2);
        int penColor =
                CommonUtils2.getIntSetting(getContext(), "pen_color",
                        0xFF000000);
        paintToolIcon(penColor, 1);
        int pencilColor =
                CommonUtils2.getIntSetting(getContext(), "pencil_color",
                        0xFF000000);
        paintToolIcon(pencilColor, 3);
        int markerColor =
                CommonUtils2.getIntSetting(getContext(), "marker_color",
                        0xFF00FF00);
        paintToolIcon(markerColor, 4);
        int eraserType = CommonUtils2.getIntSetting(getContext(), "eraserType", 2);
        paintToolIcon(eraserType, 0);
    }

    public void setColorSelectBackground(int color) {
        if (null != colorSelectView) {
            // A new mutated drawable is built on every call, so the swatch tint does not carry
            // into other uses of btn_menu_color.
            Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
            int inverColor = ColorUtils.invertNightColor(color, isNewHandWrite);
            drawable.setTint(inverColor);
            colorSelectView.setBackground(drawable);
        }
    }

    /**
     * triggerTool
     *
     * @param type int
     */
    public void triggerTool(int type) {
        // callOnClick goes through onClick, so the same callback checks apply. Write (6) and
        // unknown types click nothing but still update the OpenLayout.
        switch (type) {
            case 2:
                ballView.callOnClick();
                break;
            case 1:
                penView.callOnClick();
                break;
            case 3:
                pencilView.callOnClick();
                break;
            case 4:
                markerView.callOnClick();
                break;
            case 5:
                lassoView.callOnClick();
                break;
            case 0:
                eraseView.callOnClick();
                break;
            default:
                break;
        }
        if (null != openLayout) {
            openLayout.setOpenView(type);
        }
    }

    public void setToolColor(int color, int type) {
        paintToolIcon(color, type);
    }

    /**
     * onClick
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Every tap is dropped while there is no callback or while its isToolEnabled returns true.
        if (null == toolListener || toolListener.isToolEnabled()) {
            return;
        }
        NotePadLog.debug(TAG, "onClick type: " + view.getId());
        switch (view.getId()) {
            case R.id.ball:
                selectStrokeTool(toolListener, 2, ballView, R.layout.ball_stroke_container,
                        "ballPointStroke");
                break;
            case R.id.pen:
                selectStrokeTool(toolListener, 1, penView,
                        R.layout.pen_stroke_container, "penStroke");
                break;
            case R.id.pencil:
                selectStrokeTool(toolListener, 3, pencilView,
                        R.layout.pencil_stroke_container, "pencilStroke");
                break;
            case R.id.mark:
                selectStrokeTool(toolListener, 4, markerView,
                        R.layout.mark_stroke_container, "markerStroke");
                break;
            case R.id.write:
                NotePadReporter.reportToolbarInputPen(getContext());
                activateTool(toolListener, 6, writeView);
                break;
            case R.id.lasso:
                NotePadReporter.reportToolbarLasso(getContext());
                activateTool(toolListener, 5, lassoView);
                break;
            case R.id.erase:
                NotePadReporter.reportToolbarEraser(getContext());
                activateTool(toolListener, 0, eraseView);
                break;
            case R.id.menu_color_select:
                // When a non-stroke tool is active the colour menu is disabled, so no palette
                // opens.
                if (null != colorSelectMenu && colorSelectMenu.isEnabled()) {
                    toolListener.showPopupWindow(colorSelectMenu, R.layout.graffiti_color_palette);
                }
                break;
            case R.id.menu_span_more:
                // The span and more menus check the enabled state that setSpanEnable and
                // setMoreEnable put on their inner views.
                if (null != spanView && spanView.isEnabled()) {
                    NotePadReporter.reportToolbarMultiStyleMore(getContext());
                    showSpanMorePop(toolListener);
                }
                break;
            case R.id.menu_more:
                if (null != moreView && moreView.isEnabled()) {
                    NotePadReporter.reportOnceEventCount(getContext(), 521);
                    toolListener.initMorePopWindow(moreMenu, R.layout.graffiti_more);
                }
                break;
            case R.id.guide_close:
                NotePadReporter.reportToolbarMultiHideTool(getContext());
                // Guide close slides the bar away; collapsing comes from tapping the OpenLayout
                // registered in setOpenView.
                expandOpenView();
                break;
            default:
                break;
        }
    }

    private void showSpanMorePop(GraffitiToolCallback callback) {
        // Each call builds a new popup from multi_tool_style_more and stores it in spanPopup.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_tool_style_more, null, false);
        spanPopup = new HwPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        View spanView = view.findViewById(R.id.style_more_span);
        View spaceView = view.findViewById(R.id.style_more_space);
        View deleteView = view.findViewById(R.id.style_more_delete);
        View enterView = view.findViewById(R.id.style_more_enter);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.style_more_span:
                        // The span item closes the popup before calling onStyleClick with this bar
                        // and spanMenu; space and enter send single key clicks.
                        if (null != spanPopup) {
                            spanPopup.dismiss();
                            spanPopup = null;
                        }
                        callback.onStyleClick(AttachLayout.this, spanMenu, 0);
                        break;
                    case R.id.style_more_space:
                        callback.onKeyClick(KeyEvent.KEYCODE_SPACE);
                        break;
                    case R.id.style_more_delete:
                        callback.onKeyClick(KeyEvent.KEYCODE_DEL);
                        break;
                    case R.id.style_more_enter:
                        callback.onKeyClick(KeyEvent.KEYCODE_ENTER);
                        break;
                    default:
                        break;
                }
            }
        };
        spanView.setOnClickListener(listener);
        spaceView.setOnClickListener(listener);
        // Delete uses the touch listener rather than a click, so holding it repeats deletes.
        deleteView.setOnTouchListener(toolTouchListener);
        enterView.setOnClickListener(listener);
        spanPopup.setOutsideTouchable(true);
        spanPopup.setInputMethodMode(HwPopupWindow.INPUT_METHOD_NEEDED);
        spanPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        spanPopup.setAnimationStyle(R.style.popup_animation);
        showPopupAbove(spanPopup, this, spanMenu);
    }

    /**
     * setVisibleMenu
     */
    private void setVisibleMenu(int type) {
        // Write mode swaps the colour menu for the span menu; every other tool shows the colour
        // menu.
        if (type == 6) {
            spanMenu.setVisibility(View.VISIBLE);
            colorSelectMenu.setVisibility(View.GONE);
        } else {
            spanMenu.setVisibility(View.GONE);
            colorSelectMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig new config
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A showing span popup is dismissed because its position was computed once, from screen
        // coordinates, when it was shown.
        if (spanPopup != null && spanPopup.isShowing()) {
            spanPopup.dismiss();
            spanPopup = null;
        }
    }

    /**
     * setSpanEnable
     */
    public void setSpanEnable(boolean enable) {
        if (null != spanView) {
            spanView.setEnabled(enable);
        }
    }

    /**
     * setToolClickListener
     *
     * @param graffitiTool GraffitiToolCallback
     */
    public void setToolClickListener(GraffitiToolCallback graffitiTool) {
        // Until this is called, onClick ignores every tap and the keyboard menu passes releases on
        // to the view.
        this.toolListener = graffitiTool;
    }

    /**
     * setMoreEnable
     */
    public void setMoreEnable(boolean enable) {
        if (null != moreView) {
            moreView.setEnabled(enable);
        }
    }

    public void setOpenView(OpenLayout open) {
        // open must be non-null; tapping it slides the bar back and hides it.
        openLayout = open;
        openLayout.setOnClickListener(view -> collapseOpenView(view));
    }

    /**
     * setDefaultBallPen
     *
     * @param tool GraffitiToolCallback
     */
    public void setDefaultBallPen(GraffitiToolCallback tool) {
        if (null == tool) {
            return;
        }
        // If write was the stored tool, switches to the ball pen through selectStrokeTool, which
        // stores 2. Any other stored tool is kept and only passed to the OpenLayout.
        int type = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        if (type == 6) {
            selectStrokeTool(tool, 2, ballView, R.layout.ball_stroke_container,
                    "ballPointStroke");
            type = 2;
        }
        if (null != openLayout) {
            openLayout.setOpenView(type);

        }
    }

    /**
     * setIsNewHandWriteView
     */
    public void setIsNewHandWriteView(boolean isNewHandWrite) {
        // Affects only tints applied later; icons already painted keep their colour until they are
        // repainted.
        this.isNewHandWrite = isNewHandWrite;
    }
}
