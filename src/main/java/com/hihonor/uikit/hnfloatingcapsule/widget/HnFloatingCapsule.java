package com.hihonor.uikit.hnfloatingcapsule.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnfloatingcapsule.anim.AnimationProperties;
import com.hihonor.uikit.hnfloatingcapsule.anim.CapsuleAnimatorManager;
import com.hihonor.uikit.hnfloatingcapsule.anim.CapsuleDeleteAnimatorManager;
import com.hihonor.uikit.hnfloatingcapsule.anim.CapsuleState;
import com.hihonor.uikit.hnfloatingcapsule.view.CapsuleDeleteView;
import com.hihonor.uikit.hnfloatingwindow.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwcommon.widget.Collapsable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

/**
 * 悬浮胶囊
 */
@SuppressWarnings("FileLength")
public class HnFloatingCapsule {
    /**
     * Base log tag; logTag below adds the instance hash code so that log lines from two capsules
     * in the same process can be told apart.
     */
    private static final String LOG_TAG = "UikitHnFloatingCapsule";

    /**
     * Tag looked up inside the content view; the view found is returned by getContainerView, and
     * its layout width is set to its measured width when the appear animation ends.
     */
    private static final String VIEW_FOR_FIX_WIDTH_TAG = "viewForFixWidth";

    /**
     * Tags of the title and body text views; setTextAlpha and getTextAlpha work on them, and
     * refreshTalkBackHotArea toggles their visibility.
     */
    private static final String TITLE_TAG = "title";

    private static final String CONTENT_TAG = "content";

    /**
     * Optional view inside the content that refreshTalkBackHotArea also toggles; nothing happens
     * for it when the tag is absent.
     */
    private static final String EXPAND_HOT_AREA_TAG = "expand_hot_area";

    /**
     * setContentView rejects any view whose own root tag is not this exact string, so a content
     * layout must set it on its top view.
     */
    private static final String CAN_BE_ADDED_TAG = "canBeAddInFloatingCapsule";

    /**
     * 空闲(胶囊)
     */
    public static final int WHOLE_STATE = 0;

    /**
     * 半胶囊(半隐藏)
     */
    public static final int HALF_HIDE_STATE = 1;

    /**
     * 全隐藏
     */
    public static final int HIDE_STATE = 2;

    /**
     * 胶囊悬浮窗类型
     */
    public enum CapsuleType {
        /**
         * 可切换三态
         */
        NORMAL,

        /**
         * 不可切换至空闲态
         */
        NO_WHOLE,

        /**
         * 不可切换至半胶囊态
         */
        NO_HALF,

        /**
         * 不可切换至隐藏态
         */
        NO_HIDE,

        /**
         * 固定空闲态
         */
        ONLY_WHOLE,

        /**
         * 固定半胶囊态
         */
        ONLY_HALF,

        /**
         * 固定隐藏态
         */
        ONLY_HIDE
    }

    private static final int FLAG_ONE = 1;

    private static final int FLAG_64 = 64;

    private static final int FLAG_8 = 8;

    private static final int FLAG_16 = 16;

    private static final int STATE_FLAG_A = 1;

    private static final int STATE_FLAG_B = 0;

    private static final int STATE_FLAG_C = 1;

    /**
     * Used as a rotation distance: a jump of 3 between rotation constants, for example from 0 to
     * 3, is a quarter turn just like a jump of 1.
     */
    private static final int STATE_FLAG_D = 3;

    /**
     * Multiplier in adjustBucketLidState; 1 times 0.4 gives the capsule alpha while the finger is
     * over an open bucket lid.
     */
    private static final int STATE_FLAG_F = 1;

    private static final int STATE_FLAG_G = 2;

    private static final int STATE_FLAG_H = 1;

    private static final int STATE_FLAG_J = 3;

    /**
     * Window title given to the delete window in initDeleteWindowParams.
     */
    private static final String CAPSULE_DELETE_TITLE = "CapsuleDelete";

    /**
     * Handler message code for a state change; arg1 carries the target state and arg2 is 0 when
     * isLeft is true and 1 otherwise.
     */
    private static final int STATE_ZERO = 0;

    /**
     * Handler message code that hides the delete window; handleUp posts it with a 500 ms delay.
     */
    private static final int STATE_ONE = 1;

    /**
     * Default delay in milliseconds before the automatic move out of the pop state;
     * setToHalfStateTime replaces it.
     */
    private static final int DEFAULT_HALF_TIME = 5000;

    /**
     * Default delay in milliseconds for the half-hidden to hidden step only; setToHideStateTime
     * replaces it.
     */
    private static final int DEFAULT_HIDE_TIME = 5000;

    /**
     * Time in milliseconds after which resetAnimatingDelayed clears isAnimating even if no end
     * listener has done so.
     */
    private static final int ANIM_DURATION = 350;

    /**
     * X offset that keeps the content far outside its window, so nothing is visible between
     * addView and capsuleAppear.
     */
    private static final int OFFSCREEN_X = -50000;

    /**
     * Fraction of screen height used as the default y in show(isLeft, isWithAnim); on a 2400 px
     * high screen the capsule starts at y 1008.
     */
    private static final float SPRING_RATIO = 0.42f;

    /**
     * Blur style number passed to setBlurStyle when the configuration is not in night mode.
     */
    private static final int TWO_VALUE = 2;

    /**
     * Blur style number passed to setBlurStyle when the night-mode bit of uiMode is set.
     */
    private static final int SIX_VALUE = 6;

    private final String logTag = LOG_TAG + " " + hashCode();

    private Context context;

    private CapsuleAnimatorManager animatorManager;

    private CapsuleDeleteAnimatorManager deleteAnimatorManager;

    private WindowManager windowManager;

    private CapsuleParentView parentView;

    private View contentView;

    private OnCapsuleListener stateListener;

    private OnCapsuleDragListener dragListener;

    /**
     * One of WHOLE_STATE, HALF_HIDE_STATE or HIDE_STATE; written by capsuleAppear,
     * createStateEndListener and changeToHalfStateIfNeeded, and read by every guard that decides
     * the next state.
     */
    private int currentState;

    /**
     * State the capsule enters when it appears; the constructor sets it to the pop state of the
     * type, and a later setStartState call wins if made before show.
     */
    private int startState;

    // capsule state change delay
    private int halfStateTime = DEFAULT_HALF_TIME;

    /**
     * Used instead of halfStateTime only when the pending step goes from HALF_HIDE_STATE to
     * HIDE_STATE.
     */
    private int hideStateTime = DEFAULT_HIDE_TIME;

    /**
     * Gate checked before state changes, dismissal, drags and ball transitions; set just before an
     * animation starts, cleared by end listeners and, as a fallback, by resetAnimatingDelayed.
     */
    private boolean isAnimating = false;

    /**
     * Half-hide distance read from a dimension resource and passed into every CapsuleInfo built
     * here.
     */
    private int halfHideOffset;

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Decides which states the capsule pops to, collapses to and steps through, and whether
     * horizontal swipes and drag-back landings change state.
     */
    private CapsuleType capsuleType = CapsuleType.NORMAL;

    // state of the delete cover
    private CapsuleDeleteAnimatorManager.BucketLidState bucketLidState;

    /**
     * Window parameters of the capsule; built once in the constructor and changed by
     * setContentView and show before addView, after which the view's own getLayoutParams is what
     * gets updated.
     */
    private WindowManager.LayoutParams parentViewParams;

    private WindowManager.LayoutParams deleteWindowLayoutParams;

    private CapsuleDeleteView deleteView;

    /**
     * Size unit of the delete area: the delete window is three of these tall and sits against the
     * bottom of the screen.
     */
    private int fastDeleteWidth;

    /**
     * Display rotation captured at show and at each configuration update; onConfigurationChanged
     * compares it with the new rotation.
     */
    private int windowRotation;

    private int statusBarHeight;

    private int navigationBarWidth;

    /**
     * Measured window width and height, stored by capsuleAppear; they stay zero until then, and
     * state changes, disappear and border animations refuse to run while either is zero.
     */
    private int parentWidth;

    private int parentHeight;

    /**
     * Base blur corner radius from setContentView; setBlurCornerRadiusScale multiplies it by the
     * press scale.
     */
    private int cornerRadius;

    private View titleView;

    private View containerView;

    private View contentTextView;

    /**
     * View found by the blur root tag; blur calls apply to it, and when it implements Collapsable
     * it is also collapsed on outside touches.
     */
    private View blurView;

    private boolean isBlurEnabled = false;

    /**
     * Screen size from the maximum window metrics, refreshed by updateScreenSize on show,
     * default-position show and configuration changes.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Loaded by name in setBlurHwFlags only after blur setup gets that far;
     * setBlurCornerRadiusScale does nothing while it is still null.
     */
    private Class<?> viewExClass;

    private Class<?> windowManagerExClass;

    private Class<?> layoutParamsExClass;

    private static final String WINDOW_MANAGER_EX_LAYOUT_PARAMS_CLASS = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String WINDOW_MANAGER_EX_CLASS = "com.hihonor.android.app.WindowManagerEx";

    private static final String VIEW_EX_CLASS = "com.hihonor.android.view.ViewEx";

    private static final String WINDOW_MANAGER_EX_VIEW_CLASS = "com.hihonor.android.view.WindowManagerEx";

    private static final String ROOT_VIEW_FOR_BLUR_TAG = "rootViewForBlur";

    private static final String HN_PRIVATE_FLAGS_FIELD = "hnPrivateFlags";

    private static final String ADD_HW_FLAGS_METHOD = "addHwFlags";

    private static final int BLUR_CORNER_FLAG = 0x02000000;

    private static final String SYSTEM_PROPERTIES_EX_CLASS = "com.hihonor.android.os.SystemPropertiesEx";

    private static final String CURVED_SIDE_DISPLAY_PROPERTY = "msc.config.curved_side_disp";

    private static final String GET_METHOD_NAME = "get";

    private static final String SET_BLUR_ENABLED_METHOD = "setBlurEnabled";

    private static final String SET_BLUR_CORNER_RADIUS_METHOD = "setBlurCornerRadius";

    private static final String SET_BLUR_STYLE_METHOD = "setBlurStyle";

    private static final String GET_FLOAT_WINDOW_BALL_BOUNDS_METHOD = "getFloatWindowBallBounds";

    private static final String GET_BLUR_FEATURE_ENABLED_METHOD = "getBlurFeatureEnabled";

    private static final String ACCESSIBILITY_SCREEN_READER_KEY = "accessibility_screenreader_enabled";

    private static final String SECURE_GESTURE_NAVIGATION_KEY = "secure_gesture_navigation";

    /**
     * Binder transaction code sent by isMultiHdrStatusOn; only the first int of the reply is read.
     */
    private static final int SURFACE_FLINGER_TRANSACTION = 7102;

    // what 0: change to the state in arg1; what 1: hide the delete view
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Message arg2 of 0 maps back to isLeft true; isSpring is false here, so a timed change
        // that arrives while the user drags or the capsule is a ball is dropped.
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == STATE_ZERO) {
                changeToNextState(message.arg1, message.arg2 == 0, false);
            } else if (what == STATE_ONE && parentView != null) {
                // Hides the delete window after a drag ends with the lid closed; the appear branch
                // of runDeleteViewAnimator removes this message if a new drag starts first.
                parentView.runDeleteViewAnimator(CapsuleDeleteAnimatorManager.DeleteAnimatorType.DELETE_VIEW_GONE);
            }
        }
    };

    /**
     * <p>Name: construction</p>
     * <p>Description:
     * Pass in the main handle of the context.
     * In addition, all sub levels and context context are retained
     * </p>
     *
     * @param context Main activity context
     */
    public HnFloatingCapsule(Context context) {
        // NORMAL lets the capsule move through all three states.
        this(context, CapsuleType.NORMAL);
    }

    /**
     * <p>Name: developer construction.</p>
     * <p>Description:
     * Pass in the main handle of the context.
     * In addition, all sub levels and context context are retained
     * </p>
     *
     * @param context Main activity context
     * @param type 胶囊类型
     */
    public HnFloatingCapsule(Context context, CapsuleType type) {
        // With a null context every field keeps its default, no window manager or layout params
        // exist, and the object cannot show anything.
        if (context == null) {
            HnLogger.error(logTag, "context can not be null");
            return;
        }
        this.context = context;
        this.capsuleType = type;
        // The start state follows the type: ONLY_HALF and NO_WHOLE start half-hidden, ONLY_HIDE
        // starts hidden, and the rest start whole.
        this.setStartState(this.getPopStateType());
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // getDimension returns a float that the cast truncates to whole pixels.
        halfHideOffset = (int) context.getResources().getDimension(R.dimen.capsule_half_hide_offset);
        statusBarHeight = getStatusBarHeight(context);
        navigationBarWidth = getNavigationBarWidth(context);
        fastDeleteWidth = this.context.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        // The delete window parameters are built last because their height and y are derived from
        // fastDeleteWidth, read just above.
        initParentLayoutParams();
        inflateDeleteView();
        initDeleteWindowParams();
    }

    /**
     * <p>Name: isTalkBackEnabled.</p>
     * <p>Description:isTalkBackEnabled.</p>
     *
     * @param context this is a parameter of function
     */
    public static boolean isTalkBackEnabled(Context context) {
        // Reads the screen reader secure setting and treats only the value 1 as enabled; a null
        // context gives false.
        return context != null && Settings.Secure.getInt(context.getContentResolver(), ACCESSIBILITY_SCREEN_READER_KEY, 0) == 1;
    }

    /**
     * <p>Name:Capsule contraction.The pop capsule is collapsed into its collapse state.</p>
     */
    public void collapse() {
        // NORMAL, NO_WHOLE, NO_HALF and ONLY_HIDE collapse to hidden, NO_HIDE and ONLY_HALF to
        // half-hidden, ONLY_WHOLE to whole; the request is silently dropped if
        // changeCapsuleState's guards fail.
        int state = getCollapseStateType();
        if (currentState != state) {
            changeCapsuleState(state);
        }
    }

    /**
     * <p>Name:Gets the collapse state for the capsule type.</p>
     * <p>Description:0: Idle state 1: Half-capsule state</p>
     * <p>Description:2: hidden state</p>
     */
    private int getCollapseStateType() {
        // Maps the type to the state used by collapse(); the default branch also covers any type
        // added later.
        switch (capsuleType) {
            case ONLY_WHOLE:
                return WHOLE_STATE;
            case ONLY_HALF:
            case NO_HIDE:
                return HALF_HIDE_STATE;
            case NORMAL:
            case NO_WHOLE:
            case NO_HALF:
            case ONLY_HIDE:
            default:
                // 其余类型收起为隐藏态
                return HIDE_STATE;
        }
    }

    /**
     * <p>Name:Get the pop state of the capsule.</p>
     * <p>Description:0: Idle state 1: Half-capsule state</p>
     * <p>Description:2: hidden state</p>
     */
    private int getPopStateType() {
        // Maps the type to the state used at appearance and by pop(); the default branch returns
        // WHOLE_STATE.
        switch (capsuleType) {
            case ONLY_HALF:
            case NO_WHOLE:
                return HALF_HIDE_STATE;
            case ONLY_HIDE:
                return HIDE_STATE;
            case NORMAL:
            case NO_HALF:
            case ONLY_WHOLE:
            case NO_HIDE:
            default:
                // 其余类型弹出时为空闲态
                return WHOLE_STATE;
        }
    }

    /**
     * <p>Name: Remove.</p>
     * <p>Description:Delete and turn off capsules.</p>
     *
     */
    public boolean dismiss() {
        // Returns false only when capsuleDisappear refuses because an animation, ball state or
        // expansion is in progress, so a caller can retry later; every other path counts as
        // dismissed.
        if (parentView != null) {
            if (parentView.isAttachedToWindow()) {
                HnLogger.info(logTag, "dismissed, isAttachedToWindow");
                // Window removal is deferred to the end of the disappear animation so the capsule
                // slides out before its windows go.
                return capsuleDisappear(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissWithoutAnim();
                    }
                });
            } else {
                HnLogger.info(logTag, "dismissed, not AttachedToWindow");
                // A window that was never added cannot animate out, so the teardown runs at once.
                dismissWithoutAnim();
                return true;
            }
        } else {
            HnLogger.info(logTag, "dismiss error: mParentView = " + parentView);
            return true;
        }
    }

    /**
     * <p>Name: dismissWithoutAnim.</p>
     * <p>Description:Force the capsule to shut down without animation.</p>
     */
    @SuppressWarnings("UnusedReturnValue")
    public synchronized void dismissWithoutAnim() {
        // Drops any queued timed state change so no state message runs against the views removed
        // below.
        cancelPendingStateChange();
        ContentResolver contentResolver = context.getContentResolver();
        // Removes the gesture-navigation observer that show registered.
        contentResolver.unregisterContentObserver(contentObserver);
        if (parentView != null) {
            // Detaches the content before the window goes; because parentView is then nulled,
            // setContentView must run again before another show.
            parentView.removeView(contentView);
            if (windowManager != null && parentView.getParent() != null) {
                // removeViewImmediate removes the window synchronously rather than on a later
                // frame.
                windowManager.removeViewImmediate(parentView);
                HnLogger.info(logTag, "remove parent view, isAttachedToWindow= " + parentView.isAttachedToWindow());
            }
            parentView = null;
            contentView = null;
        }
        if (deleteView != null) {
            if (windowManager != null && deleteView.getParent() != null) {
                windowManager.removeViewImmediate(deleteView);
                HnLogger.info(logTag, "remove delete view, isAttachedToWindow= " + deleteView.isAttachedToWindow());
            }
            deleteView = null;
        }
        // With the managers gone, the touch handlers in CapsuleParentView see a null
        // animatorManager and fall back to default view handling.
        animatorManager = null;
        deleteAnimatorManager = null;
    }

    /**
     * <p>Name: getContainerView.</p>
     * <p>Description:get content view.</p>
     *
     */
    public View getContainerView() {
        return containerView;
    }

    /**
     * <p>Name: getCurrentState.</p>
     * <p>Description:get the capsule current state.</p>
     *
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * <p>Name: getDeleteWindowLayoutParams.</p>
     * <p>Description:get DeleteWindowLayoutParams.</p>
     *
     */
    public WindowManager.LayoutParams getDeleteWindowLayoutParams() {
        return deleteWindowLayoutParams;
    }

    /**
     * <p>Name: getParentView.</p>
     * <p>Description:get ParentView.</p>
     *
     */
    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * <p>Name: getParentViewParams.</p>
     * <p>Description:get ParentViewParams.</p>
     *
     */
    public WindowManager.LayoutParams getParentViewParams() {
        return parentViewParams;
    }

    /**
     * <p>Name: getTextAlpha.</p>
     * <p>Description:get TextAlpha.</p>
     *
     */
    public float getTextAlpha() {
        // Reports 1 when the content has no title view.
        if (titleView != null) {
            return titleView.getAlpha();
        }
        return 1;
    }

    /**
     * <p>Name: getWindowManager.</p>
     * <p>Description:get WindowManager.</p>
     *
     */
    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * <p>Name: pop.</p>
     * <p>Description:Changes the capsule to its pop state.</p>
     *
     */
    public void pop() {
        // The target comes from the capsule type; nothing is sent when the capsule is already in
        // it.
        int popState = this.getPopStateType();
        if (currentState != popState) {
            changeCapsuleState(popState);
        }
    }

    /**
     * <p>Name: resetChangeStateTime.</p>
     * <p>Description:Clears the pending state change and schedules it again.</p>
     *
     */
    public void resetChangeStateTime() {
        // Restarts the timer only when a state change was pending; with a 5000 ms delay, a call
        // 3000 ms into the wait moves the change to 5000 ms after this call.
        if (cancelPendingStateChange()) {
            if (parentView != null) {
                this.sendNextStateMessage(parentView.isLeft);
            }
        }
    }

    /**
     * <p>Name: setBlurCornerRadiusScale.</p>
     * <p>Description:set BlurCornerRadius Scale.</p>
     *
     * @param scaleRatio scale ratio of the blur corner radius
     */
    public void setBlurCornerRadiusScale(float scaleRatio) {
        // Needs an attached window and a blur helper class loaded by setBlurHwFlags; otherwise it
        // only logs.
        if (viewExClass == null || blurView == null || parentView == null || !parentView.isAttachedToWindow()) {
            HnLogger.info(logTag, "setBlurCornerRadiusScale: mClazzViewEx = " + viewExClass + "," + "mBlurView = " + blurView + "," + "mParentView = " + parentView);
            return;
        }
        // Both corner radii get the same scaled value, truncated to int; a radius of 24 at scale
        // 0.9 becomes 21.
        HwReflectUtil.callMethod(null, SET_BLUR_CORNER_RADIUS_METHOD, new Class[]{View.class, int.class, int.class},
                new Object[]{blurView, (int) (cornerRadius * scaleRatio), (int) (cornerRadius * scaleRatio)}, viewExClass);

    }

    /**
     * <p>Name: setContentView.</p>
     * <p>Description:Sets the view associated with the capsule.</p>
     *
     * @param view         content view of the capsule
     * @param cornerRadius blur corner radius
     */
    public void setContentView(View view, int cornerRadius) {
        // A null view is refused and the previous content, if any, stays in place.
        if (view == null) {
            HnLogger.error(logTag, "setContentView : view can not be null");
            return;
        }
        if (!CAN_BE_ADDED_TAG.equals(view.getTag())) {
            HnLogger.error(logTag, "setContentView : this view can not be add in floating capsule");
            return;
        }
        this.cornerRadius = cornerRadius;
        // Both lookups search the whole content tree and may give null; later code checks for null
        // before using them.
        blurView = view.findViewWithTag(ROOT_VIEW_FOR_BLUR_TAG);
        containerView = view.findViewWithTag(VIEW_FOR_FIX_WIDTH_TAG);
        // The parent view is created once and reused when the content is replaced; attachCapsule
        // binds it to this object through a weak reference.
        if (parentView == null) {
            parentView = new CapsuleParentView(context);
            parentView.attachCapsule(this);
        }
        if (contentView != null) {
            // 替换view的时候，先移除原来的view
            parentView.removeView(contentView);
        }
        contentView = view;
        // A clickable child consumes ACTION_DOWN, so the rest of the gesture keeps reaching this
        // hierarchy and onInterceptTouchEvent can still take it over as a drag.
        contentView.setClickable(true);
        titleView = contentView.findViewWithTag(TITLE_TAG);
        contentTextView = contentView.findViewWithTag(CONTENT_TAG);
        // Content fills the parent's width and wraps its height, centred inside the LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(layoutParams);
        parentView.addView(contentView);
        // When the blur root can collapse, outside touches are requested so onTouchEvent gets
        // ACTION_OUTSIDE and can collapse it.
        if (blurView instanceof Collapsable) {
            Collapsable collapsable = (Collapsable) blurView;
            parentView.setCollapsable(collapsable);
            // The flag goes into parentViewParams, which only reach the system at show's addView;
            // calling this after show leaves the live window without it.
            parentViewParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
    }

    /**
     * <p>Name: setIsBlurEnabled.</p>
     * <p>Description:set blur Enabled.</p>
     *
     */
    public void setIsBlurEnabled(boolean isBlurEnabled) {
        this.isBlurEnabled = isBlurEnabled;
    }

    /**
     * <p>Name: setOnCapsuleDragListener.</p>
     * <p>Description:set OnCapsuleDrag Listener.</p>
     *
     */
    public void setOnCapsuleDragListener(OnCapsuleDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * <p>Name: setOnCapsuleListener.</p>
     * <p>Description:set OnCapsule Listener.</p>
     */
    public void setOnCapsuleListener(OnCapsuleListener listener) {
        this.stateListener = listener;
    }

    /**
     * <p>Name: setParamsNoSystemTranslationAnim.</p>
     * <p>Description:set no system Translation Anim.</p>
     *
     * @param params window layout params to update
     * @param isNoAnim   if this window is no anim or not
     */
    public void setParamsNoSystemTranslationAnim(WindowManager.LayoutParams params, boolean isNoAnim) {
        // Sets or clears FLAG_64 in the framework privateFlags field by reflection and FLAG_16 in
        // hnPrivateFlags; the change lands only in the params object and takes effect at the next
        // addView or updateViewLayout.
        HnLogger.info(logTag, "setParamsNoSystemTranslationAnim isNoAnim = " + isNoAnim);
        Object privateFlagsObj = HwReflectUtil.getObject(params, "privateFlags", WindowManager.LayoutParams.class);
        if (privateFlagsObj instanceof Integer) {
            int privateFlags = (int) privateFlagsObj;
            // isNoAnim true ORs the bit in; false masks it out, leaving every other bit as it was.
            int updatePrivateFlags = isNoAnim ? privateFlags | FLAG_64 : privateFlags & ~FLAG_64;
            HwReflectUtil.setObject("privateFlags", params, updatePrivateFlags, WindowManager.LayoutParams.class);
        }
        setNoSystemTranslationFlag(params, isNoAnim);
    }


    /**
     * <p>Name: setStartState.</p>
     * <p>Description:Set the starting state.</p>
     */
    public void setStartState(int state) {
        // Read by capsuleAppear, so it only affects the next show.
        this.startState = state;
    }

    /**
     * <p>Name: setTextAlpha.</p>
     * <p>Description:Sets the alpha of the title and content views.</p>
     *
     */
    public void setTextAlpha(float alpha) {
        // The title and body text views are changed separately, and a missing one is skipped.
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
        if (contentTextView != null) {
            contentTextView.setAlpha(alpha);
        }
    }

    /**
     * <p>Name: setToHalfStateTime.</p>
     * <p>Description:Sets the delay before switching to the half capsule state.</p>
     */
    public void setToHalfStateTime(int time) {
        // Delay in milliseconds that sendNextStateMessage uses for every step except half-hidden
        // to hidden.
        this.halfStateTime = time;
    }

    /**
     * <p>Name: setToHideStateTime.</p>
     * <p>Description:Sets the delay before switching from half capsule to hidden state.</p>
     *
     */
    public void setToHideStateTime(int time) {
        // Delay in milliseconds for the half-hidden to hidden step only.
        this.hideStateTime = time;
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Start displaying the capsule.</p>
     *
     */
    public void show() {
        // isLeft true docks the capsule against the right edge, as capsuleAppear shows.
        this.show(true);
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Start displaying the capsule.</p>
     *
     * @param isLeft side flag of the capsule
     */
    public void show(boolean isLeft) {
        // With animation enabled the content slides in from the docking edge.
        this.show(isLeft, true);
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Displays the capsule at 42% of the screen height.</p>
     *
     * @param isLeft side flag of the capsule
     * @param isWithAnim   If with animation when show
     */
    public void show(boolean isLeft, boolean isWithAnim) {
        // The screen size is refreshed first so the 0.42 ratio applies to the current height.
        updateScreenSize();
        this.show((int) (this.screenHeight * SPRING_RATIO), isLeft, isWithAnim);
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Start displaying the capsule.</p>
     *
     * @param yPosition initial y position of the capsule
     */
    public void show(int yPosition) {
        // Defaults to the right-edge dock used when isLeft is true.
        this.show(yPosition, true);
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Start displaying the capsule.</p>
     *
     * @param yPosition initial y position of the capsule
     * @param isLeft side flag of the capsule
     */
    public void show(int yPosition, boolean isLeft) {
        this.show(yPosition, isLeft, true);
    }

    /**
     * Builds the capsule window parameters once; show later adds flags, x and y before the window
     * is added.
     */
    private void initParentLayoutParams() {
        parentViewParams = new WindowManager.LayoutParams();
        parentViewParams.gravity = Gravity.TOP | Gravity.START;
        parentViewParams.x = 0;
        parentViewParams.y = 0;
        // Application overlay windows need the app to hold the draw-over-other-apps permission, or
        // addView fails.
        parentViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        parentViewParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        // Zero window animations so the system does not animate the window on its own when it is
        // added, moved or removed.
        parentViewParams.windowAnimations = 0;
        parentViewParams.format = PixelFormat.TRANSLUCENT;
        parentViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // mark the window with the capsule private flag
        setCapsulePrivateFlag(parentViewParams);
    }

    /**
     * The layout root must be a CapsuleDeleteView; otherwise deleteView stays null and the error
     * is logged.
     */
    private void inflateDeleteView() {
        View view = LayoutInflater.from(context).inflate(R.layout.capsule_delete_window, null);
        if (view instanceof CapsuleDeleteView) {
            deleteView = (CapsuleDeleteView) view;
        } else {
            HnLogger.error(logTag, "Inflate Delete View window layout error!");
        }
    }

    /**
     * The delete window is a full-width strip at the bottom of the screen that does not take focus
     * or touches; adjustBucketLidState tests the finger against it by raw coordinates instead.
     */
    private void initDeleteWindowParams() {
        deleteWindowLayoutParams = new WindowManager.LayoutParams();
        deleteWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        deleteWindowLayoutParams.format = PixelFormat.RGBA_8888;
        deleteWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        deleteWindowLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        deleteWindowLayoutParams.setTitle(CAPSULE_DELETE_TITLE);
        deleteWindowLayoutParams.gravity = Gravity.TOP | Gravity.START;
        deleteWindowLayoutParams.x = 0;
        if (windowManager != null) {
            // Maximum window metrics give the full display bounds; the display metrics fallback is
            // used only without a window manager.
            screenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
            screenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        deleteWindowLayoutParams.width = screenWidth;
        // With a 2400 px screen and fastDeleteWidth 100, the strip starts at y 2100 and is 300 px
        // tall.
        deleteWindowLayoutParams.y = screenHeight - 3 * fastDeleteWidth;
        deleteWindowLayoutParams.height = 3 * fastDeleteWidth;
    }

    /**
     * <p>Name: isCurvedSideDisplay.</p>
     * <p>Description:isCurvedSideDisplay.</p>
     *
     * @return if is Curved Side Display or not
     */
    private boolean isCurvedSideDisplay() {
        // Reads a system property by reflection with an empty default; any non-empty value counts
        // as a curved-side display.
        Object resultObj = HwReflectUtil.callMethod(null, GET_METHOD_NAME, new Class[]{String.class, String.class},
                new Object[]{CURVED_SIDE_DISPLAY_PROPERTY, ""}, SYSTEM_PROPERTIES_EX_CLASS);
        return resultObj instanceof String && !((String) resultObj).isEmpty();
    }

    private void updateScreenSize() {
        // Without a window manager the previous width and height stay in place.
        if (windowManager == null) {
            HnLogger.info(logTag, "getRealScreenWidthAndHeight: mWindowManager = null");
            return;
        }
        screenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
        screenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
    }

    /**
     * Asks the SurfaceFlinger binder for a status int, but only when two system settings both
     * match; otherwise it answers false with no binder call.
     */
    private boolean isMultiHdrStatusOn() {
        ContentResolver cr = context.getContentResolver();
        boolean isMemcSwitchOpen = Settings.System.getInt(cr, "hn_memc_switch", 0) == 1;
        boolean isScreenDualResolution = Settings.Global.getInt(context.getContentResolver(), "aps_display_resolution", 0) == 3;
        // hn_memc_switch must be 1 and aps_display_resolution must be 3 before the binder is
        // queried.
        if (isMemcSwitchOpen && isScreenDualResolution) {
            HnLogger.info(logTag, "isMultiHdrStatusOn begin");
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int PWDualMEMC = 0;
            try {
                data.writeInterfaceToken("android.ui.ISurfaceComposer");
                // ServiceManager.getService is reached by reflection; a non-IBinder result is
                // logged and the reply still gets read below.
                Object binderObj = HwReflectUtil.callMethod(null, "getService", new Class[]{String.class},
                        new Object[]{"SurfaceFlinger"}, "android.os.ServiceManager");
                if (binderObj instanceof IBinder) {
                    IBinder binder = (IBinder) binderObj;
                    if (!binder.transact(SURFACE_FLINGER_TRANSACTION, data, reply, 0)) {
                        HnLogger.error(logTag, "isMultiHdrStatusOn error!");
                    }

                } else {
                    HnLogger.error(logTag, "getService error!");
                }
            } catch (RemoteException e) {
                HnLogger.error(logTag, "isMultiHdrStatusOn RemoteException on notify screen rotation animation end");
            } finally {
                // The reply int is read in finally, so a failed or skipped transaction still
                // yields a value from the reply parcel.
                PWDualMEMC = reply.readInt();
                HnLogger.info(logTag, "isMultiHdrStatusOn PWDualMEMC: " + PWDualMEMC);
                if (data != null) {
                    data.recycle();
                }
                reply.recycle();
            }
            // Only a reply of 1 counts as on, and then setBlurHwFlags skips blur.
            return PWDualMEMC == 1;
        }

        return false;
    }

    /**
     * <p>Name: show.</p>
     * <p>Description:Start displaying the capsule.</p>
     *
     * @param yPosition initial y position of the capsule
     * @param isLeft side flag of the capsule
     * @param isWithAnim If with animation when show
     */
    @SuppressWarnings("PMD.UnusedLocalVariable")
    public void show(int yPosition, boolean isLeft, boolean isWithAnim) {
        // show needs a window manager and a parent view from setContentView, and it refuses a
        // second show while the window is attached.
        if (windowManager == null) {
            HnLogger.warning(logTag, "show: mWindowManager == null");
            return;
        }
        if (parentView == null || parentView.isAttachedToWindow()) {
            HnLogger.warning(logTag, "show: mParentView == null || mParentView.isAttachedToWindow()");
            return;
        }
        // Fresh animation managers per show, since dismissWithoutAnim nulls them.
        animatorManager = new CapsuleAnimatorManager();
        // A curved-side display gets an extra edge offset from a dimension resource.
        if (isCurvedSideDisplay()) {
            int offset = context.getResources().getDimensionPixelOffset(R.dimen.curved_side_offset);
            animatorManager.setCurvedSideOffset(offset);
        }
        deleteAnimatorManager = new CapsuleDeleteAnimatorManager(context);
        updateScreenSize();
        // Rotation is stored so onConfigurationChanged can tell a quarter turn from a half turn.
        windowRotation = windowManager.getDefaultDisplay().getRotation();

        // dismissWithoutAnim nulls the delete view, so a show after it inflates a new one.
        if (deleteView == null) {
            inflateDeleteView();
        }
        // A delete window still attached from an earlier show is removed first, since adding an
        // already-added view to the window manager throws.
        if (deleteView != null && deleteView.isAttachedToWindow()) {
            windowManager.removeView(deleteView);
        }
        // Recomputes the delete strip from the refreshed screen size before it is added.
        updateDeleteWindowLayout();
        if (windowManager != null) {
            windowManager.addView(deleteView, deleteWindowLayoutParams);
        }
        updateParentLayoutForShow(isLeft);
        parentViewParams.y = yPosition;
        // The content is parked off-screen before addView so the first frame does not show it in
        // its final place; capsuleAppear moves it back.
        setCapsuleX(OFFSCREEN_X);
        if (windowManager != null) {
            windowManager.addView(parentView, parentViewParams);
        }
        // The side flag on the view is what later touch handling, timers and disappear read.
        parentView.isLeft = isLeft;
        updateNavigationOffset();
        ContentResolver contentResolver = context.getContentResolver();
        // Watches gesture navigation so the edge offset can change while the capsule is shown.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(SECURE_GESTURE_NAVIGATION_KEY), false, contentObserver);
        // capsuleAppear posts to the view, so measuring and the appear animation happen after this
        // method returns.
        capsuleAppear(yPosition, isWithAnim, isLeft);
        // Reports the widget type through the event utility only when that utility says reporting
        // is needed.
        if (HnHieventUtil.isNeedReportEnable(context)) {
            HnHieventUtil.reportWindowTypeWidgets(context, this.getClass().getName());
        }
        HnLogger.info(logTag, "capsule show end");
    }

    /**
     * On a gesture navigation change the navigation offset becomes 0 for gesture mode and
     * navigationBarWidth otherwise; when the manager reports a change and the window is attached,
     * the current state is rebuilt and applied at once without animation.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            int isGesture = Settings.Secure.getInt(context.getContentResolver(),
                    SECURE_GESTURE_NAVIGATION_KEY, 0) == 1 ? 1 : 0;
            int newOffset = isGesture == 1 ? 0 : navigationBarWidth;
            if (animatorManager.setNavigationOffset(newOffset) && parentView != null
                    && parentView.isAttachedToWindow()) {
                // Passing -1 as height matches the non-rotated path of updateCapsuleConfiguration.
                CapsuleState state = animatorManager.updateCapsuleState(new CapsuleAnimatorManager.CapsuleInfo(
                                animatorManager.getCapsuleStateByFlag(currentState, parentView.isLeft),
                                parentWidth, parentHeight, halfHideOffset),
                        screenWidth, -1, statusBarHeight, windowRotation);
                if (state != null) {
                    state.applyToCapsule(HnFloatingCapsule.this);
                }
            }
        }
    };

    /**
     * Reads the framework status_bar_height dimension by name; 0 when the resource does not exist
     * or the context is null.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Reads the framework navigation_bar_width dimension by name; 0 when missing or the context is
     * null.
     */
    private int getNavigationBarWidth(Context context) {
        int navigationBarWidth = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
            if (resourceId != 0) {
                navigationBarWidth = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarWidth;
    }

    /**
     * Same rule as the observer: a setting of 1 means gesture navigation and no offset, anything
     * else uses the bar width.
     */
    private void updateNavigationOffset() {
        int gestureNavigation = Settings.Secure.getInt(context.getContentResolver(), SECURE_GESTURE_NAVIGATION_KEY, 0);
        animatorManager.setNavigationOffset(gestureNavigation != 1 ? navigationBarWidth : 0);
    }

    /**
     * Prepares the window parameters for addView; the final x is set later by capsuleAppear once
     * the width is measured.
     */
    private void updateParentLayoutForShow(boolean isLeft) {
        parentViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        parentViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // No-limits and in-screen allow placement over system bars, not-touch-modal passes outside
        // touches to windows behind, and not-focusable keeps key focus with the app.
        parentViewParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Right-edge dock (isLeft true) starts the window at the screen width, the other side far
        // to the left.
        if (isLeft) {
            parentViewParams.x = screenWidth;
        } else {
            parentViewParams.x = OFFSCREEN_X;
        }
        // Blur flags go in before the window is added so they are part of the first layout.
        setBlurHwFlags(parentViewParams);
    }

    /**
     * Called from onConfigurationChanged; ends any running state animation, rebuilds the current
     * state for the new screen, keeps y inside the status bar margins and resizes the delete
     * strip.
     */
    private void updateCapsuleConfiguration(boolean isVertical) {
        if (parentView == null) {
            HnLogger.info(logTag, "updateCapsuleConfiguration: mParentView = null");
            return;
        }
        boolean isLeft = parentView.isLeft;
        updateScreenSize();
        if (windowManager != null) {
            windowRotation = windowManager.getDefaultDisplay().getRotation();
        }
        if (animatorManager != null) {
            // Ending the animator is done while holding the manager's monitor; the null test is
            // repeated inside the lock.
            synchronized (animatorManager) {
                if (animatorManager != null && animatorManager.getCurrentState() != null) {
                    animatorManager.getCurrentState().endAnimator();
                }
            }
        }
        if (animatorManager == null) {
            return;
        }
        // The screen height is passed only for a quarter-turn rotation; otherwise -1 is passed.
        CapsuleState nowState = animatorManager.updateCapsuleState(new CapsuleAnimatorManager.CapsuleInfo(
                        animatorManager.getCapsuleStateByFlag(currentState, isLeft),
                        parentWidth, parentHeight, halfHideOffset),
                screenWidth, isVertical ? screenHeight : -1, statusBarHeight, windowRotation);
        if (nowState != null) {
            // Keeps the rebuilt y between the status bar and the same margin from the bottom,
            // using the measured height.
            nowState.setCurrentY(clampToStatusBar(nowState.getCurrentY(), statusBarHeight));
            nowState.applyToCapsule(HnFloatingCapsule.this);
        }
        updateDeleteWindowLayout();
    }

    /**
     * Returns whether a state-change message was pending, which resetChangeStateTime uses to
     * decide whether to reschedule.
     */
    private boolean cancelPendingStateChange() {
        if (handler != null && handler.hasMessages(STATE_ZERO)) {
            handler.removeMessages(STATE_ZERO);
            return true;
        }
        return false;
    }

    /**
     * Fallback that clears isAnimating ANIM_DURATION ms after an animation starts, even if its end
     * listener is never called.
     */
    private void resetAnimatingDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
            }
        }, ANIM_DURATION);
    }

    /**
     * Moves the content inside its window; the window position itself is in the layout params.
     */
    private void setCapsuleX(float x) {
        if (null != contentView) {
            contentView.setX(x);
        }
    }

    /**
     * Flies the capsule from a drag or a release back to its docking edge, choosing a y that
     * avoids other floating windows, and on finish leaves ball state and restarts the state timer.
     */
    private void capsuleToBorder(boolean isLeft, float startY) {
        // Skipped while a drag is still in progress; handleUp clears isBeginDrag before this is
        // called.
        if (parentView != null && parentView.isBeginDrag) {
            HnLogger.info(logTag, "capsuleToBorder: mParentView = " + parentView);
            return;
        }
        // Without a measured size no CapsuleInfo can be built.
        if (parentWidth == 0 || parentHeight == 0 || parentView == null) {
            return;
        }
        // A hidden capsule lands half-hidden for NORMAL and NO_WHOLE, so the state used below may
        // differ from the one before the drag.
        changeToHalfStateIfNeeded();
        if (animatorManager == null) {
            HnLogger.error("UikitHnFloatingCapsule", "capsuleToBorder : AnimatorManager is empty");
            return;
        }
        CapsuleState nowState = animatorManager.getCapsuleStateByRealState(new CapsuleAnimatorManager.CapsuleInfo(
                        animatorManager.getCapsuleStateByFlag(currentState, isLeft),
                        parentWidth, parentHeight, halfHideOffset), screenWidth, windowRotation);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) parentView.getLayoutParams();
        // After a ball drag the window's current y is the start point; otherwise the passed
        // finger-based y is used.
        startY = parentView.isBallState ? params.y : startY;
        // getFixedPosition may move y to the nearest gap that does not overlap another floating
        // window on the same side.
        nowState.setCurrentY(getFixedPosition(isLeft, startY));
        // The animator key depends on the state and on whether the capsule is coming back from
        // ball state.
        AnimationProperties props = animatorManager.getAnimationPropertiesByState(context,
                animatorManager.getCapsuleBallAnimatorByFlag(currentState, !parentView.isBallState));
        // Outside the hidden state the content width starts at the state's full width and width
        // filtering is off, so the width is not animated.
        if (currentState != HIDE_STATE) {
            nowState.setContentWidth(nowState.getWidth());
            props.setFilterContentWidth(false);
        }
        props.setFilterContentScale(false);
        props.setEndAction(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation goes through the same cleanup as a finished one.
                onAnimationEnd(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (parentView == null) {
                    HnLogger.info(logTag, "onAnimationEnd: mParentView = null");
                    return;
                }
                // Hides the delete strip and resets the lid so the next drag starts from a closed
                // lid.
                parentView.runDeleteViewAnimator(CapsuleDeleteAnimatorManager.DeleteAnimatorType.DELETE_VIEW_GONE);
                deleteAnimatorManager.resetLastBucketLidState();
                // Content size returns to wrap height and match width after the animation's fixed
                // sizes.
                nowState.setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                nowState.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT);
                parentView.isBallState = false;
                // Because currentState is passed as the target, no state-change callback fires
                // here, but the next timed state change is scheduled.
                createStateEndListener(isLeft, false, currentState).onAnimationEnd(null);
                isAnimating = false;
                // 拖拽结束
                if (dragListener != null) {
                    dragListener.onCapsuleDragComplete();
                }
            }
        });
        // isAnimating blocks other state changes until the end listener or the fallback clears it.
        isAnimating = true;
        resetAnimatingDelayed();
        nowState.animateTo(HnFloatingCapsule.this, props);
    }

    /**
     * Builds the end action for appear and state-change animations; it commits the target state,
     * tells the listener only when the state really changed, and schedules the next timed step.
     * isWithAnim is true only for the appear path, which also sends onCapsuleAppearEnd.
     */
    @SuppressWarnings("PMD.UnusedLocalVariable")
    private AnimatorListenerAdapter createStateEndListener(final boolean isLeft, final boolean isWithAnim,
                                                           final int targetState) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (currentState != targetState) {
                    currentState = targetState;
                    if (stateListener != null) {
                        stateListener.onCapsuleStateChange(currentState);
                    }
                }
                // Chains the automatic sequence: each finished step queues the next delayed one.
                sendNextStateMessage(isLeft);
                if (isWithAnim && stateListener != null) {
                    stateListener.onCapsuleAppearEnd();
                    if (containerView != null) {
                        // Sets the container's layout width to the width it measured during the
                        // appear animation.
                        containerView.getLayoutParams().width = containerView.getMeasuredWidth();
                        containerView.requestLayout();
                    }
                }
            }
        };
    }

    /**
     * Queues the delayed automatic step to the state CapsuleAnimatorManager picks for the current
     * state and type.
     */
    private void sendNextStateMessage(boolean isLeft) {
        // No timer while expanded; collapsing the content through onSizeChanged calls this again.
        if (parentView == null || parentView.isExpand) {
            HnLogger.info(logTag, "sendNextStateMessage: mParentView = " + parentView);
            return;
        }
        int nextState = animatorManager.getNextState(currentState, capsuleType);
        // The same state back means the type allows no further automatic step, for example a
        // fixed-state type.
        if (nextState == currentState) {
            HnLogger.info(logTag, "sendNextStateMessage: nextState == mCurrentState");
            return;
        }
        if (parentWidth == 0 || parentHeight == 0) {
            HnLogger.info(logTag, "sendNextStateMessage: mParentWidth = " + parentWidth + ",mParentHeight = " + parentHeight);
            return;
        }
        // While animating or in ball state no timer is set; the end of those animations
        // reschedules it.
        if (isAnimating || parentView.isBallState) {
            HnLogger.info(logTag, "sendNextStateMessage: mIsAnimating = " + isAnimating + ",mParentView.mIsBallState = " + parentView.isBallState);
            return;
        }

        // At most one state message is pending; a new one replaces the old.
        handler.removeMessages(STATE_ZERO);
        Message msg = handler.obtainMessage();
        msg.what = STATE_ZERO;
        msg.arg1 = nextState;
        msg.arg2 = !isLeft ? 1 : 0;
        // 半胶囊切换到隐藏态时使用隐藏延时
        int isStatusToHideSwitch = (currentState == HALF_HIDE_STATE && nextState == HIDE_STATE) ? 1 : 0;
        // A NORMAL capsule goes whole to half after halfStateTime, then half to hidden after
        // hideStateTime, 5000 ms each by default.
        handler.sendMessageDelayed(msg, isStatusToHideSwitch != 0 ? hideStateTime : halfStateTime);
    }

    /**
     * Requests an immediate state change through the handler after the same guards as the timer
     * path.
     */
    private void changeCapsuleState(int state) {
        if (parentWidth == 0 || parentHeight == 0) {
            HnLogger.info(logTag, "changeCapsuleState: mParentWidth = " + parentWidth + ",mParentHeight =" + parentHeight);
            return;
        }
        if (parentView == null || !parentView.isAttachedToWindow()) {
            HnLogger.info(logTag, "changeCapsuleState: mParentView = " + parentView);
            return;
        }
        if (isAnimating || parentView.isBallState || parentView.isExpand) {
            HnLogger.warning(logTag, "mIsAnimating = " + isAnimating + ",mParentView.mIsBallState = " + parentView.isBallState + ",mParentView.mIsExpand = " + parentView.isExpand);
            return;
        }

        // An explicit request replaces any pending timed step.
        handler.removeMessages(STATE_ZERO);
        Message msg = handler.obtainMessage();
        msg.what = STATE_ZERO;
        msg.arg1 = state;
        msg.arg2 = !parentView.isLeft ? 1 : 0;
        // The message is queued rather than handled inline, so the change runs on a later
        // main-looper pass even when called from the main thread.
        handler.sendMessage(msg);
    }

    /**
     * Runs one animated move to the given state at the current window y; isSpring true lets a
     * swipe-triggered collapse go through while a drag flag is still set.
     */
    private void changeToNextState(int state, boolean isLeft, final boolean isSpring) {
        // 正在动画时拒绝状态切换
        if (isAnimating) {
            HnLogger.info(logTag, "can't change to next state cause is animating");
            return;
        }
        // Timer messages arrive with isSpring false and are ignored while dragging or in ball
        // state.
        if (parentView != null && (parentView.isBeginDrag || parentView.isBallState) && !isSpring) {
            HnLogger.info(logTag, "can't change to next state cause is being drag or parent view is null, mParentView = " + parentView + ",isForce = " + isSpring);
            return;
        }
        if (parentView != null && parentView.isExpand) {
            HnLogger.info(logTag, "can't change to next state cause capsule is expand");
            return;
        }
        if (currentState == state) {
            HnLogger.info(logTag, "can't change to next state cause is same state");
            return;
        }
        // The manager is null after dismissWithoutAnim, and then no state can be built.
        if (animatorManager == null) {
            HnLogger.error("UikitHnFloatingCapsule", "changeToNextState : AnimatorManager is empty");
            return;
        }
        CapsuleState nextState = animatorManager.getCapsuleStateByRealState(new CapsuleAnimatorManager.CapsuleInfo(
                        animatorManager.getCapsuleStateByFlag(state, isLeft),
                        parentWidth, parentHeight, halfHideOffset),
                screenWidth, windowRotation);
        // The y stays where the window is now; only the state's x and size change.
        nextState.setCurrentY(((WindowManager.LayoutParams) parentView.getLayoutParams()).y);
        // The animator is chosen from the from-state, the to-state and the docking side.
        AnimationProperties props = animatorManager.getAnimationPropertiesByState(context,
                animatorManager.getCapsuleChangeToOtherAnimatorByFlag(currentState, state, isLeft));
        isAnimating = true;
        resetAnimatingDelayed();
        props.setEndAction(createStateEndListener(isLeft, false, state));
        nextState.animateTo(HnFloatingCapsule.this, props);
        // When moving to half-hidden with TalkBack on, the text and hot area views get a
        // visibility toggle.
        if (state == HALF_HIDE_STATE) {
            parentView.refreshTalkBackHotArea();
        }
    }

    /**
     * Starts the slide-out animation toward the docking side and hands the end callback to the
     * caller; parentView must be non-null, which dismiss checks first.
     */
    private boolean capsuleDisappear(AnimatorListenerAdapter listener) {
        if (isAnimating || parentView.isBallState || parentView.isExpand) {
            HnLogger.warning(logTag, "capsuleDisappear: mIsAnimating = " + isAnimating + ",mParentView.mIsBallState = " + parentView.isBallState + ",mParentView.mIsExpand = " + parentView.isExpand);
            return false;
        }

        // An unmeasured capsule cannot animate, so it is torn down at once and the call counts as
        // done.
        if (parentWidth == 0 || parentHeight == 0) {
            HnLogger.info(logTag, "capsuleDisappear mParentWidth or mParentHeight == 0, do not do anim");
            dismissWithoutAnim();
            return true;
        }

        // A pending timed step must not start another animation during the slide-out.
        handler.removeMessages(STATE_ZERO);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) parentView.getLayoutParams();
        // isLeft true uses the right-side disappear state, matching the right-edge dock.
        CapsuleState currentState = animatorManager.getCapsuleStateByRealState(new CapsuleAnimatorManager.CapsuleInfo(
                        parentView.isLeft ? CapsuleAnimatorManager.CapsuleAnimatorState.CAPSULE_RIGHT_DISAPPEAR
                                : CapsuleAnimatorManager.CapsuleAnimatorState.CAPSULE_LEFT_DISAPPEAR, parentWidth,
                        parentHeight, halfHideOffset),
                screenWidth, windowRotation);
        currentState.setCurrentY(params.y);

        AnimationProperties props = animatorManager.getAnimationPropertiesByState(context, "disappear");
        props.setEndAction(listener);
        currentState.animateTo(HnFloatingCapsule.this, props);
        return true;
    }

    /**
     * Sets or clears FLAG_16 in the hnPrivateFlags field by reflection; when that field cannot be
     * read as an Integer only a log line is written.
     */
    private void setNoSystemTranslationFlag(WindowManager.LayoutParams params, boolean isNoAnim) {
        Object hnPrivateFlagsObj = HwReflectUtil.getObject(params, HN_PRIVATE_FLAGS_FIELD, WindowManager.LayoutParams.class);
        if (hnPrivateFlagsObj instanceof Integer) {
            int hnPrivateFlags = (int) hnPrivateFlagsObj;
            int updatePrivateFlags = isNoAnim ? hnPrivateFlags | FLAG_16 : hnPrivateFlags & ~FLAG_16;
            HwReflectUtil.setObject(HN_PRIVATE_FLAGS_FIELD, params, updatePrivateFlags, WindowManager.LayoutParams.class);
        } else {
            HnLogger.info(logTag, "setParamsNoSystemTranslationAnimByHonor: !(object instanceof Integer)");
        }
    }

    /**
     * ORs FLAG_8 into hnPrivateFlags by reflection and does nothing when the field cannot be read
     * as an Integer; nothing in this class clears it again.
     */
    private void setCapsulePrivateFlag(WindowManager.LayoutParams params) {
        Object hnPrivateFlagsObj = HwReflectUtil.getObject(params, HN_PRIVATE_FLAGS_FIELD, WindowManager.LayoutParams.class);
        if (!(hnPrivateFlagsObj instanceof Integer)) {
            HnLogger.info(logTag, "setHnCapsulePrivateFlag: !(object instanceof Integer)");
            return;
        }
        HwReflectUtil.setObject(HN_PRIVATE_FLAGS_FIELD, params, ((Integer) hnPrivateFlagsObj).intValue() | FLAG_8,
                WindowManager.LayoutParams.class);
    }

    /**
     * Used on expand and collapse; clearing no-limits keeps an expanded window within the screen
     * bounds, setting it again allows the original placement.
     */
    private void setLayoutNoLimits(WindowManager.LayoutParams params, boolean isNoLimits) {
        if (isNoLimits) {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            return;
        }
        params.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * Turns on window and view blur through the helper classes loaded by reflection, but only when
     * blur is enabled, a blur root view exists, the display check says false and the feature query
     * returns true.
     */
    private void setBlurHwFlags(WindowManager.LayoutParams params) {
        if (!isBlurEnabled || blurView == null || isMultiHdrStatusOn()) {
            HnLogger.info(logTag, "setBlurHwFlags: mIsBlurEnabled = " + isBlurEnabled + ",mBlurView = " + blurView);
            return;
        }
        // dark mode uses another blur style
        int blurStyle = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES ? SIX_VALUE : TWO_VALUE;
        try {
            // The blur feature query is a static call; a non-Boolean or false result skips all
            // blur setup without an error.
            Object blurFeatureObj = HwReflectUtil.callMethod(null, GET_BLUR_FEATURE_ENABLED_METHOD, null, null,
                    WINDOW_MANAGER_EX_VIEW_CLASS);
            if (blurFeatureObj instanceof Boolean && (Boolean) blurFeatureObj) {
                if (layoutParamsExClass == null) {
                    layoutParamsExClass = Class.forName(WINDOW_MANAGER_EX_LAYOUT_PARAMS_CLASS);
                }
                // The helper is built around the given params; the flag and style calls below go
                // through it.
                Constructor<?> constructor = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
                constructor.setAccessible(true);
                Object layoutParamsEx = constructor.newInstance(params);
                HwReflectUtil.callMethod(layoutParamsEx, ADD_HW_FLAGS_METHOD, new Class[]{int.class},
                        new Object[]{BLUR_CORNER_FLAG}, layoutParamsExClass);
                HwReflectUtil.callMethod(layoutParamsEx, SET_BLUR_STYLE_METHOD, new Class[]{int.class},
                        new Object[]{blurStyle}, layoutParamsExClass);
                // Loading the view helper class here is what later lets setBlurCornerRadiusScale
                // work.
                if (viewExClass == null) {
                    viewExClass = Class.forName(VIEW_EX_CLASS);
                }
                HwReflectUtil.callMethod(null, SET_BLUR_ENABLED_METHOD, new Class[]{View.class, boolean.class},
                        new Object[]{blurView, Boolean.TRUE}, viewExClass);
                HwReflectUtil.callMethod(null, SET_BLUR_CORNER_RADIUS_METHOD, new Class[]{View.class, int.class, int.class},
                        new Object[]{blurView, cornerRadius, cornerRadius}, viewExClass);
                // The view's own background is removed once blur is on.
                blurView.setBackground(null);
                // Mask color is switched on from a posted runnable, so it runs after the current
                // pass.
                blurView.post(new Runnable() {
                    @Override
                    public void run() {
                        HwReflectUtil.callMethod(null, "setMaskColorEnabled", new Class[]{View.class, boolean.class},
                                new Object[]{blurView, Boolean.TRUE}, WINDOW_MANAGER_EX_VIEW_CLASS);
                    }
                });
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException e) {
            // A failure part way leaves the steps done before it in place; the capsule still
            // shows.
            HnLogger.error(logTag, "add blur failed: " + e);
        }
    }


    /**
     * Recomputes the delete strip for the current screen size and pushes it to the window only
     * when it is attached; otherwise the new values are used at the next addView.
     */
    private void updateDeleteWindowLayout() {
        deleteWindowLayoutParams.x = 0;
        deleteWindowLayoutParams.width = screenWidth;
        deleteWindowLayoutParams.y = screenHeight - 3 * fastDeleteWidth;
        deleteWindowLayoutParams.height = 3 * fastDeleteWidth;

        if (deleteView != null && deleteView.isAttachedToWindow() && windowManager != null) {
            windowManager.updateViewLayout(deleteView, deleteWindowLayoutParams);
        }
    }

    /**
     * <p>Name: CapsuleParentView.</p>
     * <p>Description:Parent layout of the capsule window, handles touch and drag.</p>
     */
    private static class CapsuleParentView extends LinearLayout {
        /**
         * Wait in milliseconds before hiding the delete strip after a release with the lid closed.
         */
        private static final long DELETE_MESSAGE_DELAY = 500L;

        /**
         * Minimum time since ACTION_DOWN before a non-horizontal drag turns the capsule into a
         * ball.
         */
        private static final long MOVE_START_DELAY_MS = 50L;

        /**
         * Duration in milliseconds of the capsule-to-ball animation.
         */
        private static final long BALL_ANIM_DURATION = 10L;

        /**
         * 30 degrees: a move counts as a horizontal swipe only while it stays within this angle of
         * the x axis.
         */
        private static final double HORIZONTAL_ANGLE_RAD = (Math.PI / 6);

        /**
         * 60 degrees: on release, a move within this angle of the x axis lets the x velocity pick
         * the docking side.
         */
        private static final double FIXED_ANGLE_RAD = (Math.PI / 3);

        private static final float UNIT_FLOAT = 1f;

        private static final float DOUBLE_FLOAT = 2f;

        /**
         * Release speed threshold in pixels per VELOCITY_UNITS milliseconds; 30 px per 16 ms is
         * about 1875 px per second.
         */
        private static final float VELOCITY_THRESHOLD = 30F;

        /**
         * Time unit for computeCurrentVelocity in the ball and release paths, in milliseconds.
         */
        private static final int VELOCITY_UNITS = 16;

        /**
         * One second, so fling checks compare pixels per second against the scaled fling limits.
         */
        private static final int VELOCITY_TIME_UNIT = 1000;

        /**
         * Press feedback scales the content to 90 percent.
         */
        private static final float SCALE_DOWN_RATIO = 0.9f;

        private static final int SCALE_ANIM_DURATION = 250;

        /**
         * Stiffness, damping, start velocity, end value and threshold of the spring used by both
         * press scale animations.
         */
        private static final float SPRING_STIFFNESS = 410.0f;

        private static final float SPRING_DAMPING = 38.0f;

        private static final float SPRING_INITIAL_VELOCITY = 0.1f;

        private static final float SPRING_FINAL_VALUE = 1.0f;

        private static final float SPRING_THRESHOLD = 0.01f;

        /**
         * One Rect reused by onLayout to exclude the whole view from system gestures.
         */
        private final List<Rect> sizeRects = Collections.singletonList(new Rect());

        private final WindowManager windowManager;

        private int touchSlop;

        /**
         * Horizontal travel in pixels that collapses the capsule on release even when the swipe
         * was slow.
         */
        private int collapseThreshold;

        private float minFlingVelocity;

        private float maxFlingVelocity;

        private int screenWidth;

        private int screenHeight;

        /**
         * The view holds the capsule only weakly, so every handler reads it again and stops when
         * it is gone.
         */
        private WeakReference<HnFloatingCapsule> capsuleRef;

        private VelocityTracker velocityTracker;

        /**
         * Raw position of ACTION_DOWN, then overwritten with the last move position in handleMove;
         * ball placement and side choice read it.
         */
        private float downRawX = 0;

        private float downRawY = 0;

        /**
         * Time of ACTION_DOWN, used with MOVE_START_DELAY_MS to delay the ball transition.
         */
        private long downTime;

        private long moveTime;

        /**
         * True once a swipe already triggered collapseToNextState in this gesture, so later moves
         * stop re-testing it.
         */
        private boolean isFlinging;

        /**
         * True while the latest move looks like a horizontal swipe toward the docking edge.
         */
        private boolean isDragging;

        /**
         * Raw position of ACTION_DOWN that is not updated during the gesture; swipe and release
         * deltas are measured from it.
         */
        private float startRawX = 0;

        private float startRawY = 0;

        /**
         * Set when movement passes the touch slop; from then on this view consumes the gesture,
         * and handleUp clears it.
         */
        private boolean isBeginDrag = false;

        /**
         * True from the end of the ball animation until capsuleToBorder finishes; state timers and
         * changes are held while it is set.
         */
        private boolean isBallState = false;

        /**
         * Set by onSizeChanged when the content grows past its measured height; timers, swipes,
         * drags and press scaling are off while it is true.
         */
        private boolean isExpand = false;

        /**
         * True docks the capsule against the right screen edge, as capsuleAppear and the release
         * handlers show.
         */
        private boolean isLeft = true;

        private DisplayMetrics displayMetrics = new DisplayMetrics();

        /**
         * Ball geometry built once on the first drag and then only repositioned.
         */
        private CapsuleState ballState;

        private Collapsable collapsable;

        private ValueAnimator scaleAnimator;

        private SpringInterpolator springInterpolator = new SpringInterpolator(SPRING_STIFFNESS, SPRING_DAMPING,
                SPRING_INITIAL_VELOCITY, SPRING_FINAL_VALUE, SPRING_THRESHOLD);

        /**
         * <p>Name: CapsuleParentView.</p>
         * <p>Description:pass context to parent view.</p>
         *
         * @param context 上下文环境
         */
        public CapsuleParentView(Context context) {
            // Chains to the three-argument constructor with no attributes and no default style.
            this(context, null);
        }

        /**
         * Name: CapsuleParentView.
         *
         * @param context Context the view is running in, through which it can
         *                access the current theme, resources, etc.
         * @param attrs The attributes of the XML tag
         *              that is inflating the view.
         */
        public CapsuleParentView(Context context, AttributeSet attrs) {
            // Chains to the three-argument constructor with a zero default style.
            this(context, attrs, 0);
        }

        /**
         * Name: CapsuleParentView.
         *
         * @param context      Context the view is running in, through which it can
         *                     access the current theme, resources, etc.
         * @param attrs        The attributes of the XML tag
         *                     that is inflating the view.
         * @param defStyleAttr The default style to apply to this view.
         *                     If 0, no style will be applied (beyond what is included in the theme).
         */
        public CapsuleParentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Fixed left-to-right direction so child positions and x offsets do not mirror under
            // right-to-left locales.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            collapseThreshold = getResources().getDimensionPixelSize(R.dimen.move_collapse_threshold);
            minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
            maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
            // Screen size cached for lid and side decisions and refreshed in
            // onConfigurationChanged.
            screenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
            screenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
        }

        /**
         * Press handling for every touch before children see it: down cancels the timer and scales
         * down, up or cancel scales back and reschedules, and each toggles two window flags; the
         * event then goes on to normal dispatch.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            HnFloatingCapsule floatingCapsule = capsuleRef.get();
            // Once the capsule is gone or dismissed the view behaves like a plain LinearLayout.
            if (floatingCapsule == null || floatingCapsule.animatorManager == null) {
                return super.dispatchTouchEvent(event);
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isNotExpanded()) {
                        HnFloatingCapsule capsule = capsuleRef.get();
                        if (capsule != null) {
                            capsule.cancelPendingStateChange();
                        }
                        scaleDown();
                    }
                    // On down, FLAG_8 is cleared from the window flags and FLAG_ALT_FOCUSABLE_IM
                    // set; the up branch reverses both.
                    int updateFlags = (params.flags & ~FLAG_8) | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                    params.flags = updateFlags;
                    windowManager.updateViewLayout(this, params);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isNotExpanded()) {
                        scaleUp();
                        HnFloatingCapsule capsule = capsuleRef.get();
                        if (capsule != null) {
                            capsule.sendNextStateMessage(isLeft);
                        }
                    }
                    int updateFlags2 = (params.flags | FLAG_8) & ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                    params.flags = updateFlags2;
                    windowManager.updateViewLayout(this, params);
                    break;
                default:
                    break;
            }
            // Always passes the event on, so intercept and child handling still run.
            return super.dispatchTouchEvent(event);
        }

        /**
         * Only the first call binds a capsule; later calls keep the existing reference.
         */
        public void attachCapsule(HnFloatingCapsule capsule) {
            if (capsuleRef == null) {
                capsuleRef = new WeakReference<>(capsule);
            }
        }

        /**
         * On configuration change the cached screen size is refreshed and the capsule re-lays
         * itself out, treating a quarter-turn rotation as a width and height swap.
         */
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "onConfigurationChanged: capsule = null");
                return;
            }
            int windowRotationNow = windowManager.getDefaultDisplay().getRotation();
            screenWidth = windowManager.getMaximumWindowMetrics().getBounds().width();
            screenHeight = windowManager.getMaximumWindowMetrics().getBounds().height();
            // Rotation constants run 0 to 3 in quarter turns: 0 to 1 or 0 to 3 gives gap 1 or 3
            // and counts as rotated, while 0 to 2 gives gap 2 and does not.
            int gap = Math.abs(capsule.windowRotation - windowRotationNow);
            boolean isRotated = gap == 1 || gap == STATE_FLAG_D;
            capsule.updateCapsuleConfiguration(isRotated);
        }

        /**
         * Decides when the parent takes a gesture from its children: at once while an animation
         * runs, or when movement passes the touch slop while not expanded.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null || capsule.animatorManager == null) {
                return super.onInterceptTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveTime = 0;
                    downTime = System.currentTimeMillis();
                    isDragging = false;
                    isFlinging = false;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    // A new touch starts with the bucket lid recorded as closed.
                    adjustBucketLidState(event, false);
                    HnFloatingCapsule cap = capsuleRef.get();
                    // Taking the whole gesture during an animation keeps children from reacting to
                    // taps mid-animation.
                    if (cap != null && cap.isAnimating) {
                        HnLogger.info(cap.logTag, "onInterceptTouchEvent DOWN, mIsAnimating = true, intercept all event");
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Slop in either axis starts a drag; with a slop of 8 px, a 9 px move up or
                    // sideways is enough.
                    if ((Math.abs(event.getRawX() - downRawX) > touchSlop
                            || Math.abs(event.getRawY() - downRawY) > touchSlop) && isNotExpanded()) {
                        isBeginDrag = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Once a drag has begun, later events keep going to this view's onTouchEvent.
            return isBeginDrag;
        }

        /**
         * Excludes the whole view area from system edge gestures, so swipes on the capsule near
         * the screen edge reach it.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            sizeRects.get(0).set(0, 0, right, bottom);
            setSystemGestureExclusionRects(sizeRects);
        }

        /**
         * Tells expansion from collapse by height: growing beyond the measured capsule height
         * expands, shrinking back to it or below collapses; skipped while dragging, animating or
         * before the first measure.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            HnFloatingCapsule capsule = capsuleRef.get();
            if (isBeginDrag || capsule == null || capsule.parentHeight == 0 || capsule.isAnimating) {
                HnLogger.info(LOG_TAG, "onSizeChanged: mIsBeginDrag = " + isBeginDrag + ",capsule = " + capsule + " capsule.mParentHeight == 0 || capsule.mIsAnimating");
                return;
            }
            // With a measured height of 200, growing to 400 enters expanded mode, cancels the
            // timer and clears no-limits.
            if (h > oldH && h > capsule.parentHeight && !isExpand) {
                HnLogger.info(capsule.logTag, "capsule view be expanded");
                capsule.cancelPendingStateChange();
                isExpand = true;
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                capsule.setLayoutNoLimits(layoutParams, false);
                windowManager.updateViewLayout(this, layoutParams);
            }
            // Collapsing restores no-limits and restarts the timer the expansion had cancelled.
            if (h < oldH && h <= capsule.parentHeight && isExpand) {
                HnLogger.info(capsule.logTag, "capsule view be collapsed");
                isExpand = false;
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                capsule.setLayoutNoLimits(layoutParams, true);
                windowManager.updateViewLayout(this, layoutParams);
                capsule.sendNextStateMessage(isLeft);
            }
        }

        /**
         * Handles a gesture once it belongs to this view: records the down, follows moves,
         * collapses the Collapsable on outside touches and finishes on up, and consumes events
         * only while a drag has begun.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null || capsule.animatorManager == null) {
                return super.onTouchEvent(event);
            }

            // The tracker lives for one gesture; handleUp recycles it and the next event gets a
            // new one.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    moveTime = 0;
                    downTime = System.currentTimeMillis();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    isDragging = false;
                    isFlinging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    if (collapsable != null && collapsable.isExpanded()) {
                        collapsable.collapse();
                    }
                    break;
                // Lifting a second finger ends the gesture the same way as a full release.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handleUp(event);
                    break;
                default:
                    break;
            }
            return isBeginDrag;
        }

        /**
         * With TalkBack on, hides and then shows the title, body and optional hot area views;
         * visibility ends unchanged, but each view goes through a visibility change.
         */
        private void refreshTalkBackHotArea() {
            if (capsuleRef == null || capsuleRef.get() == null || capsuleRef.get().titleView == null
                    || capsuleRef.get().contentTextView == null) {
                return;
            }
            if (!HnFloatingCapsule.isTalkBackEnabled(capsuleRef.get().context)) {
                return;
            }
            View titleViewRef = capsuleRef.get().titleView;
            View contentViewRef = capsuleRef.get().contentTextView;
            View hotAreaViewRef = capsuleRef.get().contentView.findViewWithTag(EXPAND_HOT_AREA_TAG);

            titleViewRef.setVisibility(View.GONE);
            contentViewRef.setVisibility(View.GONE);

            titleViewRef.setVisibility(View.VISIBLE);
            contentViewRef.setVisibility(View.VISIBLE);
            if (hotAreaViewRef != null) {
                hotAreaViewRef.setVisibility(View.GONE);
                hotAreaViewRef.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Collapsable instance.
         *
         * @param collapsable Collapsable object.
         */
        private void setCollapsable(Collapsable collapsable) {
            this.collapsable = collapsable;
        }

        /**
         * Finishes a gesture: a drag that never became a swipe either flies the ball or capsule
         * back to an edge, a fast or long horizontal swipe collapses to the next state, and a
         * delete strip shown with a closed lid is hidden after a delay.
         */
        private void handleUp(MotionEvent event) {
            moveTime = 0;
            // A gesture that never passed the slop was a tap for the children; only the tracker is
            // released.
            if (!isBeginDrag) {
                velocityTracker.recycle();
                velocityTracker = null;
                return;
            }
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                velocityTracker.recycle();
                velocityTracker = null;
                return;
            }
            isBeginDrag = false;
            if (!isDragging && !isFlinging) {
                // A ball, or a pending ball transition while an animation runs, is flown to the
                // edge the release points to.
                if (isBallState || (ballState != null && capsule.isAnimating)) {
                    velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                    // A fast sideways flick picks the side by direction, positive meaning the
                    // right edge.
                    if (Math.abs(velocityTracker.getXVelocity()) > VELOCITY_THRESHOLD) {
                        isLeft = velocityTracker.getXVelocity() > 0;
                    } else {
                        // A slow release picks the right edge when the last finger x is past
                        // mid-screen; with a 1080 px width, x 600 gives the right edge.
                        isLeft = downRawX > screenWidth >> 1;
                    }
                    executeBallStateActionUp(isLeft);
                    if (capsule.dragListener != null) {
                        capsule.dragListener.onCapsuleDragEnd();
                    }
                } else {
                    // A capsule still in normal form is sent to an edge only if the release was
                    // fast enough.
                    executeActionUp(event.getRawX() - startRawX, event.getRawY() - startRawY);
                }
            }
            if (isDragging && !isFlinging) {
                velocityTracker.computeCurrentVelocity(VELOCITY_TIME_UNIT, maxFlingVelocity);
                // Collapses when the swipe beats the minimum fling speed or has travelled more
                // than collapseThreshold pixels sideways from the down point.
                if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity || Math.abs(event.getRawX() - startRawX) > collapseThreshold) {
                    collapseToNextState();
                }
            }
            // A visible strip with the lid closed means the ball was not dropped, so it is hidden
            // after DELETE_MESSAGE_DELAY.
            if (capsule.deleteView != null && capsule.deleteView.getVisibility() == View.VISIBLE
                    && capsule.bucketLidState == CapsuleDeleteAnimatorManager.BucketLidState.CLOSE) {
                Message msg = capsule.handler.obtainMessage();
                msg.what = STATE_ONE;
                capsule.handler.sendMessageDelayed(msg, DELETE_MESSAGE_DELAY);
            }
            velocityTracker.recycle();
            velocityTracker = null;
        }

        /**
         * Swipe-driven collapse: moves to the type's next state with isSpring true and marks the
         * gesture as flung so it is not repeated.
         */
        private void collapseToNextState() {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "collapseToNextState: capsule = null");
                return;
            }
            int nextState = capsule.animatorManager.getNextState(capsule.currentState, capsule.capsuleType);
            capsule.changeToNextState(nextState, isLeft, true);
            isDragging = false;
            isFlinging = true;
        }

        private boolean isNotExpanded() {
            return !isExpand;
        }

        /**
         * Press feedback: scales the first child toward 0.9 about its centre and shrinks the blur
         * corner radius in step.
         */
        private void scaleDown() {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }
            View contentView = getChildAt(0);
            if (contentView == null) {
                HnLogger.info(LOG_TAG, "scaleDown: contentView = null");
                return;
            }
            // Pivot at the centre so the content shrinks evenly on all sides.
            contentView.setPivotX(contentView.getMeasuredWidth() / DOUBLE_FLOAT);
            contentView.setPivotY(contentView.getMeasuredHeight() / DOUBLE_FLOAT);
            scaleAnimator = ValueAnimator.ofFloat(UNIT_FLOAT, SCALE_DOWN_RATIO);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Scale follows the animated fraction: at 0.5 the scale is 1 - 0.1 * 0.5 =
                    // 0.95.
                    float scale = UNIT_FLOAT - ((UNIT_FLOAT - SCALE_DOWN_RATIO) * valueAnimator.getAnimatedFraction());
                    contentView.setScaleX(scale);
                    contentView.setScaleY(scale);
                    HnFloatingCapsule capsule = capsuleRef.get();
                    if (capsule != null) {
                        capsule.setBlurCornerRadiusScale(scale);
                    }
                }
            });
            scaleAnimator.setDuration(SCALE_ANIM_DURATION);
            scaleAnimator.setInterpolator(springInterpolator);
            scaleAnimator.start();
        }

        /**
         * Release feedback: scales back to 1 from whatever scale the press reached, so an early
         * release does not jump.
         */
        private void scaleUp() {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }
            View contentView = getChildAt(0);
            if (contentView == null) {
                HnLogger.info(LOG_TAG, "scaleUp: contentView = null");
                return;
            }
            contentView.setPivotX(contentView.getMeasuredWidth() / DOUBLE_FLOAT);
            contentView.setPivotY(contentView.getMeasuredHeight() / DOUBLE_FLOAT);
            float startScale = contentView.getScaleX();
            scaleAnimator = ValueAnimator.ofFloat(startScale, UNIT_FLOAT);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // From a start of 0.95, fraction 0.5 gives 0.95 + 0.05 * 0.5 = 0.975.
                    float scale = startScale + ((UNIT_FLOAT - startScale) * valueAnimator.getAnimatedFraction());
                    contentView.setScaleX(scale);
                    contentView.setScaleY(scale);
                    HnFloatingCapsule capsule = capsuleRef.get();
                    if (capsule != null) {
                        capsule.setBlurCornerRadiusScale(scale);
                    }
                }
            });
            scaleAnimator.setDuration(SCALE_ANIM_DURATION);
            scaleAnimator.setInterpolator(springInterpolator);
            scaleAnimator.start();
        }

        /**
         * Per-move drag logic: re-tests the swipe, turns a slow or vertical drag into a ball after
         * the start delay, and while in ball state moves the window with the finger and updates
         * the lid.
         */
        private void handleMove(MotionEvent event) {
            if (isBeginDrag) {
                if (!isFlinging) {
                    // Re-evaluated on every move until a fling is done, so a swipe that bends away
                    // from horizontal stops counting.
                    isDragging = isHorizontalSwipe(isLeft, event.getRawX() - startRawX, event.getRawY() - startRawY);
                }
                if (!isDragging && !isFlinging && !isBallState) {
                    moveTime = System.currentTimeMillis() - downTime;
                    // A drag becomes a ball only after 50 ms since the down, and it also shows the
                    // delete strip.
                    if (moveTime > MOVE_START_DELAY_MS) {
                        runDeleteViewAnimator(CapsuleDeleteAnimatorManager.DeleteAnimatorType.DELETE_VIEW_APPEAR);
                        changeToBallState();
                        refreshTalkBackHotArea();
                    }
                }
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (ballState != null) {
                    // Both offsets use half the ball height, so the ball is centred on the finger.
                    ballState.setCurrentX(downRawX - (ballState.getHeight() >> 1));
                    ballState.setCurrentY(downRawY - (ballState.getHeight() >> 1));
                }
                // Only the ball follows the finger; a swiping capsule stays put until release.
                if (isBallState) {
                    adjustBucketLidState(event, true);
                    updateLayout(0, 0, true);
                }
            }
        }

        /**
         * A move counts as a swipe when the type allows state changes, the capsule is not hidden,
         * expanded or a ball, the motion is near horizontal and it heads toward the docking edge.
         */
        private boolean isHorizontalSwipe(boolean isCapsuleLeft, final float deltaX, final float deltaY) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null || capsule.isAnimating || isExpand) {
                return false;
            }
            // Capsule fixed scenes cannot slide.
            if (capsule.capsuleType == CapsuleType.ONLY_HALF
                    || capsule.capsuleType == CapsuleType.ONLY_HIDE
                    || capsule.capsuleType == CapsuleType.ONLY_WHOLE) {
                return false;
            }
            // A hidden capsule has no further state for a swipe to collapse into.
            if (capsule.currentState == HIDE_STATE) {
                return false;
            }
            if (isBallState) {
                return false;
            }
            // 检查手指移动角度
            if (Math.abs(deltaX) * Math.tan(HORIZONTAL_ANGLE_RAD) < Math.abs(deltaY)) {
                return false;
            }
            // The earlier angle test keeps moves where |dy| is at most |dx| * tan 30; with dx 100,
            // dy up to about 57 passes. The direction must point to the docked edge: right for
            // isCapsuleLeft true, left otherwise.
            return isCapsuleLeft ? deltaX > 0 : deltaX < 0;
        }

        /**
         * Moves the window, either centred on the last finger position using the ball size or to
         * an explicit x and y; a detached window is left alone.
         */
        private void updateLayout(int x, int y, boolean isFollowTouch) {
            if (!isAttachedToWindow()) {
                HnLogger.info(LOG_TAG, "updateLayout: !isAttachedToWindow()");
                return;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            if (isFollowTouch) {
                // ballState must exist when following touch; handleMove only calls this in ball
                // state, which follows its creation.
                params.x = (int) (downRawX - (ballState.getWidth() >> 1));
                params.y = (int) (downRawY - (ballState.getHeight() >> 1));
            } else {
                params.x = x;
                params.y = y;
            }
            windowManager.updateViewLayout(this, params);
        }

        /**
         * Shows or hides the delete strip; showing also cancels a pending delayed hide and fades
         * in only when it was not already visible.
         */
        private void runDeleteViewAnimator(CapsuleDeleteAnimatorManager.DeleteAnimatorType type) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null || capsule.deleteView == null) {
                HnLogger.info(LOG_TAG, "runDeleteViewAnimator: capsule = " + capsule);
                return;
            }
            switch (type) {
                case DELETE_VIEW_APPEAR:
                    capsule.handler.removeMessages(STATE_ONE);
                    if (capsule.deleteView.getVisibility() != View.VISIBLE) {
                        capsule.deleteView.setVisibility(View.VISIBLE);
                        capsule.showDeleteViewAlpha();
                    }
                    break;
                case DELETE_VIEW_GONE:
                    capsule.deleteView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        /**
         * While dragging, picks the lid state from the finger position, dims the capsule over an
         * open lid and rotates the lid only on a change; without notification it just resets the
         * lid to closed.
         */
        private void adjustBucketLidState(MotionEvent event, boolean needsNotification) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "adjustBucketLidState: capsule = null");
                return;
            }
            if (needsNotification) {
                CapsuleDeleteAnimatorManager.BucketLidState newState = capsule.deleteAnimatorManager.getBucketLidState(
                        event.getRawX(), event.getRawY(), screenWidth, screenHeight, capsule.fastDeleteWidth);
                if (newState == CapsuleDeleteAnimatorManager.BucketLidState.CLOSE) {
                    // Full opacity while the lid is closed, 0.4 over an open lid to mark the drop
                    // target.
                    setAlpha(UNIT_FLOAT);
                } else {
                    setAlpha(STATE_FLAG_F * 0.4f);
                }

                // The rotate animation starts only when the state differs from the stored one, so
                // moves inside one zone do not restart it.
                if (newState != capsule.bucketLidState) {
                    capsule.deleteAnimatorManager.createBucketLidRotateAnimator(capsule.deleteView, newState).start();
                    capsule.bucketLidState = newState;
                }
                return;
            }
            capsule.bucketLidState = CapsuleDeleteAnimatorManager.BucketLidState.CLOSE;
        }

        /**
         * Shrinks the capsule into the finger-following ball: notifies the drag listener, lets the
         * window follow the finger without system translation, and marks ball state when the short
         * animation ends or is cancelled.
         */
        private void changeToBallState() {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "changeToBallState: capsule = null");
                return;
            }
            // No ball while another animation runs or while expanded; handleMove tries again on
            // the next move.
            if (capsule.isAnimating || isExpand) {
                HnLogger.info(LOG_TAG, "changeToBallState: capsule.mIsAnimating = " + capsule.isAnimating + ",mIsExpand = " + isExpand);
                return;
            }

            if (capsule.dragListener != null) {
                capsule.dragListener.onCapsuleDragBegin();
            }

            // Ball geometry is built from the measured capsule size on first use and reused after
            // that.
            if (ballState == null) {
                ballState = capsule.animatorManager.getCapsuleStateByRealState(
                        new CapsuleAnimatorManager.CapsuleInfo(
                                CapsuleAnimatorManager.CapsuleAnimatorState.CAPSULE_BALL,
                                capsule.parentWidth,
                                capsule.parentHeight,
                                capsule.halfHideOffset
                        ),
                        screenWidth,
                        capsule.windowRotation
                );
            }
            // System translation animation is switched off for the window, so the updates that
            // follow the finger move it directly.
            capsule.setParamsNoSystemTranslationAnim((WindowManager.LayoutParams) getLayoutParams(), true);
            ballState.setCurrentX(downRawX - (ballState.getHeight() >> 1));
            ballState.setCurrentY(downRawY - (ballState.getHeight() >> 1));
            // isAnimating set here blocks timers and other state changes until the end or cancel
            // listener clears it.
            capsule.isAnimating = true;
            final AnimationProperties properties =
                    capsule.animatorManager.getAnimationPropertiesByState(
                            getContext(),
                            capsule.animatorManager.getCapsuleToBallAnimatorByFlag(capsule.currentState)
                    );
            properties.setEndAction(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    capsule.isAnimating = false;
                    isBallState = true;
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isBallState = true;
                    capsule.isAnimating = false;
                }
            });
            // A 10 ms duration makes the switch to the ball near instant.
            properties.setDuration(BALL_ANIM_DURATION);
            ballState.animateTo(capsule, properties);
        }

        /**
         * Builds a 250 ms animator that moves the window in a straight line from where it is to
         * centre the ball on the bucket.
         */
        private Animator createBucketMoveAnimator(final HnFloatingCapsule capsule) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
            final int startX = layoutParams.x;
            final int startY = layoutParams.y;
            Rect bucketRect = capsule.deleteAnimatorManager.getBucketRect(
                    screenWidth, capsule.screenHeight, capsule.fastDeleteWidth);
            final int targetX = bucketRect.centerX() - (ballState.getWidth() >> 1);
            final int targetY = bucketRect.centerY() - (ballState.getHeight() >> 1);
            ValueAnimator rectAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            rectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animator) {
                    // Linear blend by the animated fraction: from (100, 500) to (500, 2200) at
                    // fraction 0.5 the window is at (300, 1350).
                    int nowX = (int) (startX + ((targetX - startX) * animator.getAnimatedFraction()));
                    int nowY = (int) (startY + ((targetY - startY) * animator.getAnimatedFraction()));
                    updateLayout(nowX, nowY, false);
                }
            });
            rectAnimator.setInterpolator(capsule.deleteAnimatorManager.getAccelerationInterpolator());
            rectAnimator.setDuration(250L);
            return rectAnimator;
        }

        /**
         * Ends a ball drag: with the lid closed the ball flies back to an edge, otherwise the
         * delete animation and the move into the bucket run together and the capsule is dismissed.
         */
        private void executeBallStateActionUp(boolean isCapsuleLeft) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "executeBallStateActionUp: capsule = null");
                return;
            }
            if (ballState != null) {
                // Stops an unfinished ball animation before deciding where the ball goes.
                ballState.cancelAnimator();
            }

            if (capsule.bucketLidState == CapsuleDeleteAnimatorManager.BucketLidState.CLOSE) {
                // System translation animation is turned back on before the flight to the edge.
                capsule.setParamsNoSystemTranslationAnim((WindowManager.LayoutParams) getLayoutParams(), false);

                // The target y centres the capsule on the finger: finger y 1000 with a measured
                // height of 200 gives 900.
                capsule.capsuleToBorder(isCapsuleLeft, downRawY - (capsule.parentHeight >> 1));
                return;
            }

            AnimatorSet deleteAnimatorSet = capsule.deleteAnimatorManager.createDeleteCapsuleAnimator(
                    capsule.deleteView, this, capsule.bucketLidState == CapsuleDeleteAnimatorManager.BucketLidState.LEFT);
            Animator moveToBucketAnimator = createBucketMoveAnimator(capsule);
            deleteAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The manager may already be null if the capsule was dismissed while the
                    // animation ran.
                    if (capsule.deleteAnimatorManager == null) {
                        HnLogger.info(LOG_TAG, "onAnimationEnd: capsule.mCapsuleDeleteAnimatorManager = null");
                        return;
                    }
                    capsule.deleteAnimatorManager.resetLastBucketLidState();
                    runDeleteViewAnimator(CapsuleDeleteAnimatorManager.DeleteAnimatorType.DELETE_VIEW_GONE);
                    // Teardown happens before onCapsuleRemoved, so the listener sees a dismissed
                    // capsule.
                    capsule.dismissWithoutAnim();
                    if (capsule.stateListener != null) {
                        capsule.stateListener.onCapsuleRemoved();
                    }
                    super.onAnimationEnd(animation);
                }
            });
            // The move into the bucket runs together with the delete animation in one set, so one
            // end listener covers both.
            deleteAnimatorSet.playTogether(moveToBucketAnimator);
            deleteAnimatorSet.start();
        }

        /**
         * Release of a capsule dragged without turning into a ball: a slow release leaves it where
         * it is, a fast one sends it to an edge.
         */
        private void executeActionUp(final float xDelta, final float yDelta) {
            HnFloatingCapsule capsule = capsuleRef.get();
            if (capsule == null) {
                HnLogger.info(LOG_TAG, "executeActionUp: capsule = null");
                return;
            }
            velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
            final float minVelocity = VELOCITY_THRESHOLD;
            // Both velocity parts at or below 30 px per 16 ms count as a slow release.
            if (Math.abs(velocityTracker.getXVelocity()) <= minVelocity && Math.abs(velocityTracker.getYVelocity()) <= minVelocity) {
                return;
            }
            // 水平滑动时按速度方向决定靠边
            if (Math.abs(xDelta) * Math.tan(FIXED_ANGLE_RAD) > Math.abs(yDelta)) {
                // Within 60 degrees of horizontal, |dx| * tan 60 must exceed |dy|: with dx 100
                // that is dy below about 173, and the x velocity then picks the side; a steeper
                // release keeps the current side.
                isLeft = velocityTracker.getXVelocity() > 0;
            }
            // The target y centres the capsule on the last finger position.
            capsule.capsuleToBorder(isLeft, downRawY - (capsule.parentHeight >> 1));
        }
    }

    /**
     * Returns a y for the capsule that stays inside the status bar margins and, if it overlaps
     * another floating window on the same side, moves to the nearest free gap. With height 200,
     * start 500 and windows at 400 to 600 and 900 to 1100: gaps give 200, 600, 700 and 1100, and
     * 600 is nearest.
     */
    private float getFixedPosition(boolean isLeft, float currentY) {
        if (parentView == null || !parentView.isAttachedToWindow()) {
            return currentY;
        }
        List<Rect> rects = getCapsuleRects();
        // The status bar height is read again here, separate from the stored field.
        int statusBarHeight = getStatusBarHeight(context);
        float originPosition = clampToStatusBar(currentY, statusBarHeight);
        HnLogger.info(logTag, "getFixedPosition: rects = " + rects + " statusBarHeight = " + statusBarHeight + " currentY = " + currentY + " originPosition = " + originPosition);
        if (rects != null) {
            Rect currentCapsuleRect = getCurrentCapsuleRect();
            // Rect.equals compares coordinates, so the capsule's own window is removed only when
            // the reported bounds match its on-screen rect.
            rects.remove(currentCapsuleRect);
            sortAndFilterRects(rects, isLeft);
            HnLogger.info(logTag, "getFixedPosition: currentCapsuleRect = " + currentCapsuleRect + " sortAndSameEdgeRects = " + rects + " parentHeight = " + parentHeight);
            // If the first remaining window starts below the capsule's bottom, the clamped y is
            // kept unchanged.
            if (rects.size() >= 1 && (parentHeight + originPosition <= rects.get(0).top)) {
                return originPosition;
            }
            // One-element array used as an output slot so findClosestPosition can update the best
            // candidate.
            float[] closestPosition = new float[]{originPosition};
            boolean needToFix = false;
            float minDistance = Integer.MAX_VALUE;
            int lastBottom = statusBarHeight;
            for (int i = 0; i < rects.size(); i++) {
                Rect rect = rects.get(i);
                // Overlap test: the capsule span from y to y plus height crosses this window's
                // span.
                if (parentHeight + originPosition > rect.top && originPosition < rect.bottom) {
                    needToFix = true;
                }
                // Candidate just above this window, if the gap from the previous bottom fits the
                // capsule height.
                if (lastBottom + parentHeight <= rect.top) {
                    minDistance = findClosestPosition(closestPosition, originPosition, rect.top - parentHeight, minDistance);
                }
                lastBottom = rect.bottom;
                if (i < rects.size() - 1) {
                    Rect nextRect = rects.get(i + 1);
                    // Candidate just below this window, if the gap to the next one fits the
                    // capsule height.
                    if (rect.bottom + parentHeight <= nextRect.top) {
                        minDistance = findClosestPosition(closestPosition, originPosition, rect.bottom, minDistance);
                    }
                } else {
                    // 最后一个胶囊的下方
                    if (rect.bottom + parentHeight <= screenHeight - statusBarHeight) {
                        minDistance = findClosestPosition(closestPosition, originPosition, rect.bottom, minDistance);
                    }
                }
            }
            HnLogger.info(logTag, "getFixedPosition: needToFix = " + needToFix + " closestPosition = " + closestPosition[0]);
            // Without an overlap the clamped y is returned; the candidates found are only used
            // when an overlap exists.
            return needToFix ? closestPosition[0] : originPosition;
        } else {
            return originPosition;
        }
    }

    /**
     * Fetches the bounds of floating windows by reflection; any failure or a non-List result gives
     * null, which getFixedPosition treats as no other windows.
     */
    @SuppressWarnings("unchecked")
    private List<Rect> getCapsuleRects() {
        try {
            if (windowManagerExClass == null) {
                windowManagerExClass = Class.forName(WINDOW_MANAGER_EX_CLASS);
            }
            Object result = HwReflectUtil.callMethod(null, GET_FLOAT_WINDOW_BALL_BOUNDS_METHOD,
                    null, null, windowManagerExClass);
            if (result instanceof List) {
                return (List<Rect>) result;
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            HnLogger.error(logTag, "getCapsuleRects error: " + e);
        }
        return null;
    }

    /**
     * Sorts the windows by top, keeps only those on the capsule's side and drops any whose
     * vertical span lies inside another's, so the gap scan sees an ordered, non-nested list.
     */
    private void sortAndFilterRects(List<Rect> rects, boolean isLeft) {
        if (rects == null) {
            HnLogger.info(logTag, "getSortedAndSameEdgeRects: rects = null");
            return;
        }
        // Selection sort by top edge in place, ascending.
        for (int i = 0; i < rects.size(); i++) {
            int minIndex = i;
            for (int j = i; j < rects.size(); j++) {
                if (rects.get(j).top < rects.get(minIndex).top) {
                    minIndex = j;
                }
            }
            Rect temp = rects.get(minIndex);
            rects.set(minIndex, rects.get(i));
            rects.set(i, temp);
        }
        // Side test by centre: left + right compared with the screen width. With 1080 px, a window
        // at 900 to 1060 sums to 1960, is right of centre and is kept when isLeft is true.
        for (int i = rects.size() - 1; i >= 0; i--) {
            Rect rect = rects.get(i);
            if ((isLeft && rect.left + rect.right < screenWidth) || (!isLeft && rect.left + rect.right > screenWidth)) {
                rects.remove(i);
            }
        }
        // Removes vertically nested spans from the end; of two identical rects one is removed and
        // the other stays.
        for (int i = rects.size() - 1; i >= 0; i--) {
            Rect rect = rects.get(i);
            for (int j = rects.size() - 1; j >= 0; j--) {
                if (i != j && rect.top >= rects.get(j).top && rect.bottom <= rects.get(j).bottom) {
                    rects.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the candidate nearest to the origin: if |new - origin| beats the current minimum, it
     * is stored and becomes the new minimum, which the method returns.
     */
    private float findClosestPosition(float[] closestPosition, float originPosition, float newPosition,
                                      float minDistance) {
        float delta = Math.abs(newPosition - originPosition);
        if (delta < minDistance) {
            minDistance = delta;
            closestPosition[0] = newPosition;
        }
        return minDistance;
    }

    /**
     * Window rect in screen coordinates, built so that equals can match it against the list of
     * floating window bounds.
     */
    private Rect getCurrentCapsuleRect() {
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + parentView.getWidth(), location[1] + parentView.getHeight());
    }

    /**
     * Keeps y at least statusBarHeight from the top and the capsule bottom the same distance from
     * the screen bottom: with bar 100, height 200 and screen 2400, y 50 becomes 100 and y 2200
     * becomes 2100.
     */
    private float clampToStatusBar(float currentY, int statusBarHeight) {
        if (currentY < statusBarHeight) {
            return statusBarHeight;
        } else if (parentHeight + currentY > screenHeight - statusBarHeight) {
            return screenHeight - statusBarHeight - parentHeight;
        }
        return currentY;
    }

    /**
     * Posted so it runs after the window's first measure: stores the size, places the window at
     * its docking edge, sets the start state and slides the content in, or places it at once
     * without animation.
     */
    private void capsuleAppear(final int startY, final boolean isWithAnim, final boolean isLeft) {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (parentView == null) {
                    HnLogger.info(logTag, "run: mParentView = null");
                    return;
                }

                // These values gate the state machine; until this runs, most state operations only
                // log and return.
                parentWidth = parentView.getMeasuredWidth();
                parentHeight = parentView.getMeasuredHeight();
                float currentY = getFixedPosition(isLeft, startY);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) parentView.getLayoutParams();
                // The right-edge dock puts the window flush with the right edge and starts the
                // content one width further right, so it slides in leftward; the other side
                // mirrors this.
                if (isLeft) {
                    params.x = screenWidth - parentWidth;
                    setCapsuleX(parentWidth);
                } else {
                    params.x = 0;
                    setCapsuleX(-parentWidth);
                }
                params.y = (int) currentY;
                // The start state becomes current here, before the animation, so guards see it at
                // once.
                currentState = startState;
                if (animatorManager == null) {
                    HnLogger.error("UikitHnFloatingCapsule", "capsuleAppear : AnimatorManager is empty");
                    return;
                }
                CapsuleState appearState = animatorManager.getCapsuleStateByRealState(new CapsuleAnimatorManager.CapsuleInfo(
                                animatorManager.getCapsuleStateByFlag(currentState, isLeft),
                                parentWidth, parentHeight, halfHideOffset),
                        screenWidth, windowRotation);
                appearState.setCurrentY(currentY);
                AnimationProperties props = animatorManager.getAnimationPropertiesByState(context, "appear");
                isAnimating = true;
                resetAnimatingDelayed();
                props.setEndAction(createStateEndListener(isLeft, true, currentState));
                // The state's geometry is applied at once; only the content's x is animated below.
                appearState.applyToCapsule(HnFloatingCapsule.this);
                // The appear end listener, which schedules the first timed step, is attached only
                // to the animated path; without animation just onCapsuleAppearEnd is called.
                if (isWithAnim && contentView != null) {
                    createMoveAnimator(0, props).start();
                } else {
                    setCapsuleX(0);
                    if (stateListener != null) {
                        stateListener.onCapsuleAppearEnd();
                    }
                }
            }
        });
    }

    /**
     * Animates the content's x from where it is to the target with the given duration,
     * interpolator and end listener.
     */
    private ValueAnimator createMoveAnimator(float targetX, AnimationProperties properties) {
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(contentView.getX(), targetX);
        moveAnimator.setDuration(properties.getDuration());
        moveAnimator.setInterpolator(properties.getInterpolator());
        moveAnimator.addListener(properties.getEndAction());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float x = (float) valueAnimator.getAnimatedValue();
                setCapsuleX(x);
            }
        });
        return moveAnimator;
    }

    /**
     * Fades the delete strip in; called by runDeleteViewAnimator only when the strip was not yet
     * visible.
     */
    private void showDeleteViewAlpha() {
        deleteAnimatorManager.createDeleteViewAlphaAnimator(deleteView).start();
    }

    /**
     * Used before flying back to an edge: NORMAL and NO_WHOLE leave hidden for half-hidden, other
     * types keep their state. currentState changes here directly, so the later end listener sees
     * no change and sends no onCapsuleStateChange for this step.
     */
    private void changeToHalfStateIfNeeded() {
        if (currentState == HIDE_STATE) {
            switch (capsuleType) {
                case NO_WHOLE:
                case NORMAL:
                    // 胶囊飞回时，默认到半隐状态
                    currentState = HALF_HIDE_STATE;
                    break;

                case NO_HALF:
                    currentState = HIDE_STATE;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * <p>Name: OnCapsuleListener.</p>
     * <p>Description:OnCapsuleListener interface.</p>
     *
     */
    public interface OnCapsuleListener {
        /**
         * <p>Name: onCapsuleStateChange.</p>
         * <p>Description:OnCapsuleStateChange interface.</p>
         */
        void onCapsuleStateChange(int state);

        /**
         * <p>Name: onCapsuleAppearEnd.</p>
         * <p>Description:OnCapsuleAppearEnd interface.</p>
         */
        void onCapsuleAppearEnd();

        /**
         * <p>Name: onCapsuleRemoved.</p>
         * <p>Description:OnCapsuleRemoved interface.</p>
         *
         */
        void onCapsuleRemoved();
    }


    /**
     * <p>Name: OnCapsuleDragListener.</p>
     * <p>Description:OnCapsuleDragListener interface.</p>
     *
     */
    public interface OnCapsuleDragListener {
        /**
         * <p>Name: onCapsuleDragBegin.</p>
         * <p>Description:OnCapsuleDragBegin interface.</p>
         *
         */
        void onCapsuleDragBegin();

        /**
         * <p>Name: onCapsuleDragEnd.</p>
         * <p>Description:OnCapsuleDragEnd interface.</p>
         *
         */
        void onCapsuleDragEnd();

        /**
         * <p>Name: onCapsuleDragComplete.</p>
         * <p>Description:OnCapsuleDragComplete interface.</p>
         *
         */
        void onCapsuleDragComplete();
    }
}
