/*
 * Maps the capsule's whole, half-hidden and hidden flags to named animation types. It reads each
 * type's duration and interpolator from a scene resource and computes the position, size and alpha
 * of the floating capsule for each layout state. Callers pick an animation name through the
 * flag-based getters and pass it to getAnimationPropertiesByState, which builds an
 * AnimationProperties and adjusts its filter flags for that name. Layout states are built once per
 * CapsuleAnimatorState and kept in stateCache. Every later getCapsuleStateByRealState or
 * updateCapsuleState call repositions that same object from the screen width, navigation mode and
 * stored offsets. updateCapsuleState returns null for a state until getCapsuleStateByRealState has
 * built it.
 */
package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.Interpolator;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import brarovio.BraroVioLoader;
import brarovio.SceneParseException;

import java.util.HashMap;

/**
 * 实现类
 *
 * @hide
 */
public class CapsuleAnimatorManager {
    /**
     * 动画标识：Invalid Height
     */
    public static final int INVALID_HEIGHT = -1;

    /**
     * Callers pass these int flags to the flag-based methods. NEXT_STATE_HALF below has the same
     * value as FLAG_HALF_HIDDEN, so getNextState's results can be fed straight back in as flags.
     */
    private static final int FLAG_WHOLE = 0;
    private static final int FLAG_HALF_HIDDEN = 1;
    private static final int FLAG_HIDDEN = 2;

    /**
     * Name of the scene resource handed to BraroVioLoader. Every parameter is read from its
     * CAPSULE_GROUP group, keyed by one of the animation type names below.
     */
    private static final String ANIMATOR_RESOURCE_NAME = "anim_single_capsule_animator";

    private static final String CAPSULE_GROUP = "capsule";

    /**
     * Each animation type name is used both as the parameter key inside the capsule group and as
     * the switch label in applyAnimationFilters, so a name must match its resource entry exactly.
     */
    public static final String ANIMATION_TYPE_WHOLE_TO_BALL = "whole_to_ball";
    public static final String ANIMATION_TYPE_HIDE_TO_BALL = "hide_to_ball";
    public static final String ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN = "hide_to_half_hidden";
    public static final String ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE = "left_hide_to_whole";
    public static final String ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE = "right_hide_to_whole";
    public static final String ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE = "left_whole_to_hide";
    public static final String ANIMATION_TYPE_RIGHT_WHOLE_TO_HIDE = "right_whole_to_hide";
    public static final String ANIMATION_TYPE_BALL_TO_WHOLE = "ball_to_whole";
    public static final String ANIMATION_TYPE_BALL_TO_HALF_HIDDEN = "ball_to_half_hidden";
    public static final String ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE = "half_hidden_to_hide";
    public static final String ANIMATION_TYPE_BALL_TO_HIDE = "ball_to_hide";
    public static final String ANIMATION_TYPE_QUICK_FLING_WHOLE = "quick_fling_whole";
    public static final String ANIMATION_TYPE_QUICK_FLING_HIDE = "quick_fling_hide";
    public static final String ANIMATION_TYPE_DISAPPEAR = "disappear";
    public static final String ANIMATION_TYPE_APPEAR = "appear";

    /**
     * Class and static method names looked up by reflection in getNotchSizeArray. When the class
     * is absent, the notch size falls back to zero.
     */
    private static final String NOTCH_UTIL_CLASS_NAME = "com.hihonor.android.util.HwNotchSizeUtil";
    private static final String HAS_NOTCH_METHOD = "hasNotchInScreen";
    private static final String GET_NOTCH_SIZE_METHOD = "getNotchSize";
    private static final String LOG_TAG = "CapsuleAnimatorManager";

    private static final int NEXT_STATE_HALF = 1;
    /**
     * Initial capacity matching the nine CapsuleAnimatorState values, since stateCache holds at
     * most one entry per state.
     */
    private static final int STATE_CACHE_CAPACITY = 9;

    private static final int PROPERTIES_CACHE_CAPACITY = 12;

    /**
     * Alpha 1.0 is restored for CAPSULE_RIGHT_DISAPPEAR in updateCapsuleState. HIDDEN_ALPHA is
     * given to both hide states when they are first created.
     */
    private static final float FULL_ALPHA = 1.0f;

    private static final float HIDDEN_ALPHA = 0.4f;

    /**
     * The ball's outer width and height are the capsule height times this factor, truncated to
     * int. For example, a height of 80 gives a 100 by 100 ball.
     */
    private static final float BALL_SCALE_FACTOR = 1.25f;

    private static final float BALL_CONTENT_SCALE = 1.2f;

    /**
     * -1 marks the notch offset as not yet read. The first adjustStateForNotch call replaces it
     * with a real value, which is zero when no notch is found, so the lookup runs once.
     */
    private static final int UNSET_NOTCH_OFFSET = -1;

    /**
     * Holds one CapsuleState per CapsuleAnimatorState, and that same instance is returned on every
     * later call and mutated in place. Anyone holding a returned state therefore sees later
     * repositioning.
     */
    private HashMap<CapsuleAnimatorState, CapsuleState> stateCache = new HashMap<>(STATE_CACHE_CAPACITY);

    private HashMap<String, AnimationProperties> propertiesCache = new HashMap<>(PROPERTIES_CACHE_CAPACITY);

    /**
     * Holds the last state returned by getCapsuleStateByRealState. updateCapsuleState does not
     * change this reference.
     */
    private CapsuleState currentState;

    private int notchOffset = UNSET_NOTCH_OFFSET;

    /**
     * Added to the edge inset of the hide states in the plain layout. Stored as given, with no
     * range check.
     */
    private int curvedSideOffset = 0;

    /**
     * Subtracted from the X of right-side states in the navigation layout, so right-side capsules
     * sit this many pixels in from the screen edge.
     */
    private int navigationOffset = 0;

    /**
     * Created lazily on the first properties request, because it needs a Context, and then reused
     * for every animation type.
     */
    private BraroVioLoader resources;

    /**
     * Prefers an explicit "interpolator" parameter for the type. When reading it throws
     * SceneParseException, builds a SpringInterpolator from the type's stiffness and damping
     * floats instead. A parse failure inside this fallback propagates to
     * getAnimationPropertiesByState, which logs it.
     */
    private TimeInterpolator createInterpolator(String animationType) throws SceneParseException {
        try {
            return (Interpolator) resources.getParameter(CAPSULE_GROUP,
                    animationType,
                    "interpolator",
                    BraroVioLoader.SceneParamType.TYPE_INTERPOLATOR);
        } catch (SceneParseException e) {
            float stiffness = (Float) resources.getParameter(CAPSULE_GROUP,
                    animationType,
                    "spring_stiffness",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            float damping = (Float) resources.getParameter(CAPSULE_GROUP,
                    animationType,
                    "spring_dumping",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            return new SpringInterpolator(stiffness, damping);
        }
    }

    /**
     * getAnimationPropertiesByState
     *
     * @param context
     * @param animationType
     * @return AnimationProperties
     */
    public AnimationProperties getAnimationPropertiesByState(Context context, String animationType) {
        // A cached entry for this name is returned as-is, without reloading or reapplying filters.
        AnimationProperties properties = propertiesCache.get(animationType);
        if (properties != null) {
            return properties;
        }
        try {
            if (resources == null) {
                resources = new BraroVioLoader(context, ANIMATOR_RESOURCE_NAME);
            }
            // The duration is unboxed from Integer. If the resource lacks it, SceneParseException
            // skips the rest of the block.
            int duration = (Integer) resources.getParameter(CAPSULE_GROUP,
                    animationType,
                    "duration",
                    BraroVioLoader.SceneParamType.TYPE_INT);
            TimeInterpolator interpolator = createInterpolator(animationType);
            properties = new AnimationProperties(duration, interpolator);
            // Filters are applied only after construction, so each type starts from
            // AnimationProperties' defaults and changes just the flags listed for it.
            applyAnimationFilters(properties, animationType);
            HnLogger.info(LOG_TAG, "duration = " + duration + "; interpolator = " + interpolator);
        } catch (SceneParseException e) {
            // On any parse failure, properties is still null at this point, so callers receive
            // null and must handle it.
            HnLogger.info(LOG_TAG, "can't get parameter: " + e.getMessage());
        }
        return properties;
    }

    /**
     * getCapsuleBallAnimatorByFlag
     *
     * @param flag
     * @param isQuickFling
     * @return String
     */
    public String getCapsuleBallAnimatorByFlag(int flag, boolean isQuickFling) {
        // Whole is the default, so any flag other than half-hidden or hidden is treated as whole.
        // Example: flag 2 with isQuickFling true gives quick_fling_hide, and flag 1 with it false
        // gives ball_to_half_hidden.
        String animatorType = isQuickFling ? ANIMATION_TYPE_QUICK_FLING_WHOLE : ANIMATION_TYPE_BALL_TO_WHOLE;
        switch (flag) {
            case FLAG_HALF_HIDDEN: {
                animatorType = isQuickFling ? ANIMATION_TYPE_QUICK_FLING_HIDE : ANIMATION_TYPE_BALL_TO_HALF_HIDDEN;
                break;
            }
            case FLAG_HIDDEN: {
                animatorType = isQuickFling ? ANIMATION_TYPE_QUICK_FLING_HIDE : ANIMATION_TYPE_BALL_TO_HIDE;
                break;
            }
            default: {
                break;
            }
        }
        return animatorType;
    }

    /**
     * getCapsuleChangeToOtherAnimatorByFlag
     *
     * @param currentFlag
     * @param nextState
     * @param isRight
     * @return String
     */
    public String getCapsuleChangeToOtherAnimatorByFlag(int currentFlag, int nextState, boolean isRight) {
        // Picks the transition out of the current flag. From whole, the result is always a
        // whole-to-hide animation and nextState is ignored. From half-hidden, the result goes to
        // whole or to hide. Any other flag is treated as hidden and goes to whole or half-hidden.
        // Only the transitions that involve the whole state depend on isRight.
        String animatorType;
        if (currentFlag == FLAG_WHOLE) {
            animatorType = isRight ? ANIMATION_TYPE_RIGHT_WHOLE_TO_HIDE : ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE;
        } else if (currentFlag == FLAG_HALF_HIDDEN) {
            if (nextState == FLAG_WHOLE) {
                animatorType = isRight ? ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE : ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE;
            } else {
                animatorType = ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE;
            }
        } else {
            if (nextState == FLAG_WHOLE) {
                animatorType = isRight ? ANIMATION_TYPE_RIGHT_HIDE_TO_WHOLE : ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE;
            } else {
                animatorType = ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN;
            }
        }
        return animatorType;
    }

    /**
     * Only the listed types change flags. Types such as right_hide_to_whole, right_whole_to_hide
     * or unknown names keep every default.
     */
    private void applyAnimationFilters(AnimationProperties properties, String animationType) {
        switch (animationType) {
            case ANIMATION_TYPE_WHOLE_TO_BALL: {
                properties.setFilterContentWidth(false);
                properties.setFilterContentHeight(false);
                properties.setFilterContentScale(false);
                break;
            }
            case ANIMATION_TYPE_HIDE_TO_BALL: {
                properties.setFilterContentWidth(false);
                properties.setFilterContentHeight(false);
                properties.setFilterContentScale(false);
                properties.setFilterContentScrollX(false);
                break;
            }
            case ANIMATION_TYPE_HALF_HIDDEN_TO_HIDE:
            case ANIMATION_TYPE_HIDE_TO_HALF_HIDDEN: {
                properties.setFilterContentScrollX(false);
                break;
            }
            case ANIMATION_TYPE_LEFT_HIDE_TO_WHOLE:
            case ANIMATION_TYPE_LEFT_WHOLE_TO_HIDE:
            case ANIMATION_TYPE_BALL_TO_HALF_HIDDEN: {
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            }
            case ANIMATION_TYPE_APPEAR: {
                properties.setFilterWidth(true);
                break;
            }
            case ANIMATION_TYPE_QUICK_FLING_WHOLE: {
                properties.setFilterWidth(true);
                properties.setFilterHeight(true);
                break;
            }
            case ANIMATION_TYPE_QUICK_FLING_HIDE: {
                properties.setFilterWidth(true);
                properties.setFilterHeight(true);
                properties.setFilterContentScrollX(false);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            }
            case ANIMATION_TYPE_DISAPPEAR: {
                properties.setFilterWidth(true);
                properties.setFilterTextAlpha(true);
                break;
            }
            case ANIMATION_TYPE_BALL_TO_WHOLE: {
                properties.setIsNoSystemTranslationAnim(true);
                break;
            }
            case ANIMATION_TYPE_BALL_TO_HIDE: {
                properties.setFilterWidth(true);
                properties.setIsNoSystemTranslationAnim(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * getCapsuleStateByFlag
     *
     * @param flag
     * @param isRight
     * @return CapsuleAnimatorState 状态值
     */
    public CapsuleAnimatorState getCapsuleStateByFlag(int flag, boolean isRight) {
        // Starts from the whole state on the requested side, so an unknown flag yields whole
        // rather than null.
        CapsuleAnimatorState state = isRight ? CapsuleAnimatorState.CAPSULE_RIGHT_WHOLE
                : CapsuleAnimatorState.CAPSULE_LEFT_WHOLE;
        switch (flag) {
            case FLAG_WHOLE: {
                state = isRight ? CapsuleAnimatorState.CAPSULE_RIGHT_WHOLE : CapsuleAnimatorState.CAPSULE_LEFT_WHOLE;
                break;
            }
            case FLAG_HALF_HIDDEN: {
                state = isRight ? CapsuleAnimatorState.CAPSULE_RIGHT_HALF_HIDE
                        : CapsuleAnimatorState.CAPSULE_LEFT_HALF_HIDE;
                break;
            }
            case FLAG_HIDDEN: {
                state = isRight ? CapsuleAnimatorState.CAPSULE_RIGHT_HIDE : CapsuleAnimatorState.CAPSULE_LEFT_HIDE;
                break;
            }
            default: {
                break;
            }
        }
        return state;
    }

    /**
     * getCapsuleStateByRealState
     *
     * @param capsuleInfo
     * @param screenWidth
     * @param navMode
     * @return CapsuleState 胶囊新位置
     */
    public CapsuleState getCapsuleStateByRealState(CapsuleInfo capsuleInfo, int screenWidth, int navMode) {
        // The state is created from capsuleInfo on first use only. On later calls the cached
        // object is kept, and only the layout step below updates it.
        CapsuleState capsuleState = stateCache.get(capsuleInfo.state);
        if (capsuleState == null) {
            capsuleState = createCapsuleState(capsuleInfo);
            stateCache.put(capsuleInfo.state, capsuleState);
        }
        // Navigation modes 1 and 3 use the edge-flush layout with notch adjustment. Every other
        // mode value uses the plain layout.
        if (navMode != 1 && navMode != 3) {
            applyStateLayout(capsuleState, capsuleInfo, screenWidth);
        } else {
            applyStateLayoutWithNavigation(capsuleState, capsuleInfo, screenWidth, navMode);
        }
        currentState = capsuleState;
        return capsuleState;
    }

    /**
     * getCapsuleToBallAnimatorByFlag
     *
     * @param flag
     * @return string 返回动画名
     */
    public String getCapsuleToBallAnimatorByFlag(int flag) {
        // Any non-whole flag, half-hidden included, maps to hide_to_ball.
        return flag == FLAG_WHOLE ? ANIMATION_TYPE_WHOLE_TO_BALL : ANIMATION_TYPE_HIDE_TO_BALL;
    }

    /**
     * getCurrentState
     *
     * @return CapsuleState 当前状态
     */
    public CapsuleState getCurrentState() {
        return currentState;
    }

    /**
     * getNextState
     *
     * @param currentState
     * @param expectedType
     * @return int State
     */
    public int getNextState(int currentState, HnFloatingCapsule.CapsuleType expectedType) {
        // The ONLY_* types pin the capsule to its current flag. Otherwise, whole advances to half
        // unless the type is NO_HALF. Half stays half under NO_HIDE, and every other case returns
        // hidden. For example, whole with NO_HALF returns 2, and hidden with any other type
        // returns 2.
        if (expectedType == HnFloatingCapsule.CapsuleType.ONLY_WHOLE
                || expectedType == HnFloatingCapsule.CapsuleType.ONLY_HALF
                || expectedType == HnFloatingCapsule.CapsuleType.ONLY_HIDE) {
            return currentState;
        }
        if (currentState == FLAG_WHOLE && expectedType != HnFloatingCapsule.CapsuleType.NO_HALF) {
            return NEXT_STATE_HALF;
        }
        return currentState == NEXT_STATE_HALF && expectedType == HnFloatingCapsule.CapsuleType.NO_HIDE
                ? NEXT_STATE_HALF : FLAG_HIDDEN;
    }

    /**
     * setCurvedSideOffset
     *
     * @param offset
     */
    public void setCurvedSideOffset(int offset) {
        curvedSideOffset = offset;
    }

    /**
     * setNavigationOffset
     *
     * @param offset
     * @return 修改后返回true
     */
    public boolean setNavigationOffset(int offset) {
        // Returns false when the value is unchanged, which lets the caller skip a relayout.
        if (navigationOffset == offset) {
            return false;
        }
        navigationOffset = offset;
        return true;
    }

    /**
     * updateCapsuleState
     *
     * @param capsuleInfo
     * @param screenWidth
     * @param availableHeight
     * @param initialY
     * @param navMode
     * @return CapsuleState 返回值
     */
    public CapsuleState updateCapsuleState(CapsuleInfo capsuleInfo, int screenWidth, int availableHeight,
                                           int initialY, int navMode) {
        // Only states already built by getCapsuleStateByRealState are found here. For any other
        // state, null is returned and nothing is changed.
        CapsuleState capsuleState = stateCache.get(capsuleInfo.state);
        if (capsuleState == null) {
            return capsuleState;
        }
        switch (capsuleInfo.state) {
            case CAPSULE_RIGHT_DISAPPEAR: {
                // Re-sets alpha to full for the right-disappear state. The width is written back
                // with its own value, so it stays the same.
                capsuleState.setAlpha(FULL_ALPHA);
                capsuleState.setWidth(capsuleState.getWidth());
                break;
            }
            case CAPSULE_LEFT_WHOLE:
            case CAPSULE_RIGHT_WHOLE:
            case CAPSULE_LEFT_HIDE:
            case CAPSULE_RIGHT_HIDE:
            case CAPSULE_LEFT_HALF_HIDE:
            case CAPSULE_RIGHT_HALF_HIDE:
            case CAPSULE_BALL:
            default: {
                break;
            }
        }
        // Maps the old Y proportionally from one travel range to another, where each range is the
        // span minus twice initialY and minus the capsule height. Example: width 1080,
        // availableHeight 2000, initialY 40, height 80 gives widthMax 920 and heightMax 1840. A Y
        // of 500 becomes 460 / 920 * 1840 + 40 = 960.
        int widthMax = screenWidth - initialY - initialY - capsuleState.getHeight();
        int heightMax = availableHeight - initialY - initialY - capsuleState.getHeight();
        // Skipped when either range is zero or negative, which avoids dividing by zero and
        // flipping direction.
        if (widthMax > 0 && heightMax > 0) {
            float yPos = (capsuleState.getCurrentY() - (float) initialY) / (float) widthMax * (float) heightMax
                    + (float) initialY;
            capsuleState.setCurrentY(yPos);
        }
        if (navMode != 1 && navMode != 3) {
            applyStateLayout(capsuleState, capsuleInfo, screenWidth);
        } else {
            applyStateLayoutWithNavigation(capsuleState, capsuleInfo, screenWidth, navMode);
        }
        return capsuleState;
    }

    private void applyStateLayout(CapsuleState capsuleState, CapsuleInfo capsuleInfo, int screenWidth) {
        // The right shift halves the height, rounding down for non-negative heights.
        int halfHeight = capsuleInfo.height >> 1;
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE: {
                capsuleState.setCurrentX(0.0f);
                break;
            }
            case CAPSULE_RIGHT_DISAPPEAR: {
                capsuleState.setCurrentX((float) screenWidth);
                break;
            }
            case CAPSULE_LEFT_HALF_HIDE: {
                // Doubles the width and places X at minus one height, so half the view lies off
                // the left edge. Example: height 80 and contentOffset 10 give width 160, X -80 and
                // content scroll -90.
                int newWidth = capsuleInfo.height + capsuleInfo.height;
                capsuleState.setCurrentX(capsuleInfo.height - newWidth);
                capsuleState.setWidth(newWidth);
                capsuleState.setContentScrollX(-capsuleInfo.height - capsuleInfo.contentOffset);
                capsuleState.setTextAlpha(0.0f);
                break;
            }
            case CAPSULE_LEFT_HIDE: {
                // Leaves half the height visible past the left edge, plus curvedSideOffset.
                // Example: height 80 and offset 0 give X -40.
                capsuleState.setCurrentX((float) (-capsuleInfo.height + halfHeight + curvedSideOffset));
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                break;
            }
            case CAPSULE_RIGHT_HALF_HIDE: {
                // The width becomes twice the height, and X is screenWidth minus one height, so
                // only one height's worth stays on screen.
                capsuleState.setWidth(capsuleInfo.height + capsuleInfo.height);
                capsuleState.setCurrentX((float) (screenWidth - capsuleInfo.height));
                break;
            }
            case CAPSULE_RIGHT_HIDE: {
                // Mirror of the left hide case: X is screenWidth minus half the height minus
                // curvedSideOffset.
                capsuleState.setCurrentX((float) (screenWidth - halfHeight - curvedSideOffset));
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                break;
            }
            case CAPSULE_RIGHT_WHOLE: {
                // Uses the capsule width from capsuleInfo, not the cached state's width. Ball and
                // left-disappear states fall to the default case and keep their existing X.
                capsuleState.setCurrentX((float) (screenWidth - capsuleInfo.width));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * In these navigation modes, every left state is placed flush at X 0, and every right state is
     * placed flush against the right edge minus navigationOffset. The half-hide and hide states
     * shrink to the height minus contentOffset. Each positioned state then passes through the
     * notch shift.
     */
    private void applyStateLayoutWithNavigation(CapsuleState capsuleState, CapsuleInfo capsuleInfo,
                                                int screenWidth, int navMode) {
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE: {
                capsuleState.setCurrentX(0.0f);
                adjustStateForNotch(capsuleState, true, navMode);
                break;
            }
            case CAPSULE_RIGHT_DISAPPEAR: {
                capsuleState.setCurrentX((float) screenWidth);
                adjustStateForNotch(capsuleState, false, navMode);
                break;
            }
            case CAPSULE_LEFT_HALF_HIDE: {
                // Unlike the plain layout, left half-hide here is flush and unscrolled, with the
                // same width as the hide state.
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                capsuleState.setCurrentX(0.0f);
                capsuleState.setContentScrollX(0);
                adjustStateForNotch(capsuleState, true, navMode);
                break;
            }
            case CAPSULE_LEFT_HIDE: {
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                capsuleState.setCurrentX(0.0f);
                adjustStateForNotch(capsuleState, true, navMode);
                break;
            }
            case CAPSULE_RIGHT_HALF_HIDE:
            case CAPSULE_RIGHT_HIDE: {
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                // Reads the width just set above, so X is computed from the narrowed width.
                capsuleState.setCurrentX((float) (screenWidth - capsuleState.getWidth() - navigationOffset));
                adjustStateForNotch(capsuleState, false, navMode);
                break;
            }
            case CAPSULE_RIGHT_WHOLE: {
                // Reads the width the cached state already has, which was set from
                // capsuleInfo.width when it was created.
                capsuleState.setCurrentX((float) (screenWidth - capsuleState.getWidth() - navigationOffset));
                adjustStateForNotch(capsuleState, false, navMode);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sets only the size, alpha and content fields each state needs. Right-side and half-hide
     * states keep CapsuleState's default X until a layout step positions them.
     */
    private CapsuleState createCapsuleState(CapsuleInfo capsuleInfo) {
        CapsuleState capsuleState = new CapsuleState();
        switch (capsuleInfo.state) {
            case CAPSULE_LEFT_WHOLE: {
                capsuleState.setCurrentX(0.0f);
                capsuleState.setWidth(capsuleInfo.width);
                capsuleState.setHeight(capsuleInfo.height);
                break;
            }
            case CAPSULE_RIGHT_DISAPPEAR:
            case CAPSULE_RIGHT_WHOLE: {
                capsuleState.setWidth(capsuleInfo.width);
                capsuleState.setHeight(capsuleInfo.height);
                break;
            }
            case CAPSULE_LEFT_DISAPPEAR: {
                // Left-disappear starts one full width off the left edge. No layout method
                // repositions this state.
                capsuleState.setCurrentX((float) (-capsuleInfo.width));
                capsuleState.setWidth(capsuleInfo.width);
                capsuleState.setHeight(capsuleInfo.height);
                break;
            }
            case CAPSULE_LEFT_HALF_HIDE:
            case CAPSULE_RIGHT_HALF_HIDE: {
                capsuleState.setHeight(capsuleInfo.height);
                capsuleState.setTextAlpha(0.0f);
                break;
            }
            case CAPSULE_LEFT_HIDE:
            case CAPSULE_RIGHT_HIDE: {
                capsuleState.setAlpha(HIDDEN_ALPHA);
                capsuleState.setHeight(capsuleInfo.height);
                capsuleState.setWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                capsuleState.setTextAlpha(0.0f);
                break;
            }
            case CAPSULE_BALL: {
                // The int cast truncates the scaled size. Example: height 81 gives 101.25, which
                // becomes 101.
                capsuleState.setWidth((int) ((float) capsuleInfo.height * BALL_SCALE_FACTOR));
                capsuleState.setHeight((int) ((float) capsuleInfo.height * BALL_SCALE_FACTOR));
                capsuleState.setContentHeight(capsuleInfo.height);
                capsuleState.setContentWidth(capsuleInfo.height - capsuleInfo.contentOffset);
                // The content keeps capsule-sized dimensions, height by height minus
                // contentOffset, and is scaled by 1.2 inside the larger ball.
                capsuleState.setContentScale(BALL_CONTENT_SCALE);
                capsuleState.setTextAlpha(0.0f);
                break;
            }
            default: {
                break;
            }
        }
        return capsuleState;
    }

    /**
     * Reads the notch size once, using index 1 of the size array. In navigation mode 1, left
     * states move right by the notch. In mode 3, right states move left by it. Every other side
     * and mode combination leaves X unchanged.
     */
    private CapsuleState adjustStateForNotch(CapsuleState capsuleState, boolean isLeft, int navMode) {
        if (notchOffset == UNSET_NOTCH_OFFSET) {
            notchOffset = getNotchSizeArray()[1];
        }
        float currentX;
        if (isLeft && navMode == 1) {
            currentX = capsuleState.getCurrentX() + notchOffset;
        } else if (isLeft || navMode != 3) {
            currentX = capsuleState.getCurrentX();
        } else {
            currentX = capsuleState.getCurrentX() - notchOffset;
        }
        capsuleState.setCurrentX(currentX);
        return capsuleState;
    }

    private int[] getNotchSizeArray() {
        // Defaults to {0, 0}, so the notch shift is zero when the lookup fails or finds no notch.
        int[] notchSize = {0, 0};
        try {
            Class<?> notchUtil = Class.forName(NOTCH_UTIL_CLASS_NAME);
            Object hasNotch = HwReflectUtil.callMethod(null, HAS_NOTCH_METHOD, null, null, notchUtil);
            // The size is requested unless hasNotchInScreen returned exactly Boolean false. A null
            // or non-Boolean result still proceeds.
            if (!(hasNotch instanceof Boolean) || (Boolean) hasNotch) {
                Object notchSizeObj = HwReflectUtil.callMethod(null, GET_NOTCH_SIZE_METHOD, null, null, notchUtil);
                // Only an int[] result is copied, and its first two entries are taken.
                if (notchSizeObj instanceof int[]) {
                    notchSize[0] = ((int[]) notchSizeObj)[0];
                    notchSize[1] = ((int[]) notchSizeObj)[1];
                }
            }
        } catch (ClassNotFoundException e) {
            HnLogger.error(LOG_TAG, "getNotchSize ClassNotFoundException");
        }
        return notchSize;
    }

    /**
     * 状态
     */
    public enum CapsuleAnimatorState {
        /**
         * 胶囊左边缩至全状态
         */
        CAPSULE_LEFT_WHOLE,
        /**
         * 胶囊右边缩至全状态
         */
        CAPSULE_RIGHT_WHOLE,
        /**
         * 胶囊隐藏左边状态
         */
        CAPSULE_LEFT_HIDE,
        /**
         * 胶囊右边缩至隐藏
         */
        CAPSULE_RIGHT_HIDE,
        /**
         * 胶囊左边缩至半隐藏状态
         */
        CAPSULE_LEFT_HALF_HIDE,
        /**
         * 胶囊右边缩至半隐藏状态
         */
        CAPSULE_RIGHT_HALF_HIDE,
        /**
         * 胶囊缩至球状态
         */
        CAPSULE_BALL,

        /**
         * 胶囊左边消失
         */
        CAPSULE_LEFT_DISAPPEAR,

        /**
         * 胶囊右边消失
         */
        CAPSULE_RIGHT_DISAPPEAR,
    }

    /**
     * 胶囊信息
     */
    public static class CapsuleInfo {
        /**
         * 胶囊状态
         */
        CapsuleAnimatorState state;
        /**
         * 胶囊宽
         */
        int width;
        /**
         * 胶囊高
         */
        int height;
        /**
         * contentOffset
         */
        int contentOffset;

        /**
         * Stores the values without validation. The layout code uses height both as a size and as
         * the unit for hide insets, and subtracts contentOffset from it for the hidden widths.
         */
        public CapsuleInfo(
                CapsuleAnimatorState state,
                int width,
                int height,
                int contentOffset) {
            this.state = state;
            this.width = width;
            this.height = height;
            this.contentOffset = contentOffset;
        }
    }
}
