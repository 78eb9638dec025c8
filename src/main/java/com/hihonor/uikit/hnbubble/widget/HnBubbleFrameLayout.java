/*
 * Draws and places a popup bubble: a rounded body plus a curved arrow that points at an anchor
 * view or an explicit point, with an optional title, message, image, cancel button and two buttons
 * inflated from a packed layout id. An update runs updateDecoRegion and updateAndMeasureBubble,
 * which read the anchor, insets and window size into shared fields, resolve the arrow direction
 * and measure the view. updateBubbleShowParams then fits the arrow offset, shifts the bubble
 * inside the window and writes mBubbleOffsetX, mBubbleOffsetY and mBubblePopOffsetX for the popup
 * owner; requestUpdateLayout also calls setX and setY when a parent size is set. Each step reads
 * fields the one before it wrote, so the order of these calls matters. Offset changes made through
 * setArrowOffsetInternal rebuild bubblePath, which onDraw fills with bubblePaint and an optional
 * shadow paint, while spring and exit animators drive scale and alpha on show and dismiss.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import brarovio.BraroVioLoader;
import brarovio.SceneParseException;

public class HnBubbleFrameLayout extends FrameLayout implements HnBubbleStyle {
    /**
     * Method and class names resolved at run time through HwReflectUtil for the display-decoration
     * and fold queries. Every caller type-checks the returned Object, so a lookup that yields
     * nothing usable falls back to -1, false, an empty Rect or a skipped update.
     */
    private static final String DECO_REGION_METHOD = "getDecoRegion";

    private static final String DECO_SAFE_INSET_METHOD = "getDecoSafeInset";

    private static final String DISPLAY_DECO_REGION_EX_CLASS = "com.hihonor.android.view.DisplayDecoRegionEx";

    private static final String LAYOUT_PARAMS_EX_CLASS = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String FOLD_SCREEN_MANAGER_EX_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";

    private static final String DISPLAY_DECO_REGION_METHOD = "getDisplayDecoRegion";

    private static final String VERTICAL_INWARD_FOLD_METHOD = "isVerticalInwardFoldDevice";

    /**
     * mLayoutId packs three fields: bits 8 to 11 pick the layout style, bits 4 to 7 the color type
     * and bits 0 to 3 the index into HnBubbleStyle.LAYOUTS. For example, 0x312 gives style 0x300
     * (text and buttons), color 0x10 (dark) and index 2.
     */
    private static final int LAYOUT_STYLE_MASK = 0xF00;

    private static final int COLOR_TYPE_MASK = 0xF0;

    private static final int LAYOUT_INDEX_MASK = 0xF;

    private static final int FLAG_NONE = 0;

    /**
     * Layout style values compared with layoutStyle after masking. They choose the button margins
     * in adjustButtonWidths, the spacer logic in layoutCompensateViews and the fixed three-column
     * width in getColumnSuggestWidth.
     */
    private static final int LAYOUT_TYPE_TITLE = 0x100;

    private static final int LAYOUT_TYPE_IMAGE = 0x200;

    private static final int LAYOUT_TYPE_TEXT_BUTTON = 0x300;

    /**
     * Color type values in bits 4 to 7 of mLayoutId. inflateBubbleLayout maps each to a background
     * color, setTitle picks the dark secondary text color for COLOR_TYPE_DARK, and setBubbleAlpha
     * caps alpha at TOOLTIP_ALPHA for COLOR_TYPE_TRANSLUCENT.
     */
    private static final int COLOR_TYPE_DEFAULT = 0x0;

    private static final int COLOR_TYPE_DARK = 0x10;

    private static final int COLOR_TYPE_TRANSLUCENT = 0x20;

    /**
     * setShadowParams reads SOLID_CONFIG only for SHADOW_BASE_TYPE_SOLID; any other accepted base
     * type, including 0 and 2, reads BLUR_CONFIG.
     */
    private static final int SHADOW_BASE_TYPE_BLUR = 0x0;

    private static final int SHADOW_BASE_TYPE_SOLID = 0x1;

    private static final float BLUR_SCALE_DEFAULT = 0.75F;

    private static final float ZERO_FLOAT = 0.0f;

    /**
     * getColumnSuggestWidth returns a fixed three-column width when three things hold: an
     * eight-column grid, a width-to-height ratio above this value, and the text-and-buttons style.
     * For example, a 2560 by 1600 window gives 1.6, which passes.
     */
    private static final float ASPECT_RATIO_THRESHOLD = 1.33f;

    private static final int COLUMN_COUNT_EIGHT = 8;

    /**
     * The START and END values serve as width and height indexes into windowSize in
     * getColumnSuggestWidth and in the RTL position formulas.
     */
    private static final int DIRECTION_INDEX_START = 0;

    private static final int DIRECTION_INDEX_END = 1;

    private static final int DIRECTION_INDEX_TOP = 2;

    private static final int DIRECTION_INDEX_BOTTOM = 3;

    /**
     * Row of BLUR_CONFIG that supplies the default shadow elevation, y offset and color in
     * loadAttributes when the style leaves them unset; shadowLevel itself starts from
     * SHADOW_LEVEL_DEFAULT.
     */
    private static final int SHADOW_LEVEL_MEDIUM = 2;

    private static final int SHADOW_LEVEL_DEFAULT = 2;

    private static final int SHADOW_LEVEL_STRONG = 3;

    private static final int SHADOW_LEVEL_MAX = 4;

    /**
     * Full alpha, and also the byte mask that setBubbleAlpha applies to shadowAlpha.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Alpha cap for the translucent color type: 229 of 255, roughly 90 percent opacity.
     */
    private static final int TOOLTIP_ALPHA = 229;

    /**
     * Bit position of the alpha byte in a packed ARGB color, used both to read shadow alpha and to
     * rebuild a shadow color from it.
     */
    private static final int ALPHA_SHIFT = 24;

    private static final int FLAG_ONE_ALT = 1;

    /**
     * Sentinel meaning unset for sizes, overrides, the parent size and the layout id. Checks
     * either compare against it or test for a positive value.
     */
    private static final int NO_VALUE = -1;

    private static final float HALF_FACTOR = 0.5f;

    private static final int MODE_ZERO = 0;

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    private static final int MODE_ONE_ALT = 1;

    private static final float SMALL_OFFSET_FACTOR = 0.05f;

    private static final int STATE_ZERO = 0;

    private static final int STATE_ONE = 1;

    /**
     * Height in dp at or above which autoSelectArrowDirection uses the top-third rule. Below it,
     * the choice between TOP and BOTTOM is made by free space.
     */
    private static final int MIN_SCREEN_HEIGHT = 480;

    private static final int DEFAULT_MARGIN_DP = 15;

    private static final int STATE_ONE_ALT = 1;

    private static final String LOG_TAG = "HnBubbleFrameLayout";

    private static final int STATE_TWO = 2;

    /**
     * Bundle keys that onSaveInstanceState and onRestoreInstanceState use to nest the arrow offset
     * and the superclass state.
     */
    private static final String KEY_ARROW_POSITION = "arrow_position";

    /**
     * Spring parameters for the show animators. The show duration is whatever the spring
     * interpolator reports for these values, not a fixed time.
     */
    private static final float SPRING_STIFFNESS = 600F;

    private static final String KEY_INSTANCE_STATE = "instanceState";

    private static final float SPRING_DAMPING = 36F;

    private static final String DISPLAY_DECO_MODE_METHOD = "getDisplayDecoMode";

    private static final String DISPLAY_MODE_METHOD = "getDisplayMode";

    /**
     * Base width of the arrow on a top or bottom edge. setArrowDirectionInternal copies it or
     * horizontalArrowWidth into arrowSize, and getArrowAvailableOffset subtracts it from the edge
     * length.
     */
    private int verticalArrowWidth;

    private int horizontalArrowWidth;

    /**
     * Depth of the arrow. It is reserved as padding on the arrow side and taken off that side in
     * updateContentBounds, so the body and the arrow share the view bounds.
     */
    private int defaultArrowHeight;

    /**
     * Body rectangle inside the view, excluding the arrow strip. updateContentBounds recomputes it
     * before paths are built, and the arrow drawers start from these edges.
     */
    private int contentLeft;

    private int contentTop;

    private int contentRight;

    private int contentBottom;

    /**
     * Base fill color. bubblePaint may hold a pressed or alpha-adjusted variant, and
     * updateBubblePath resets the paint color to this value.
     */
    private int bubbleColor;

    /**
     * Column values cached by getColumnSuggestWidth each time it runs.
     */
    private int columnCount;

    private int columnSingleWidth;

    private int columnGutter;

    private float aspectRatio;

    private Paint bubblePaint;

    private Path arrowPath;

    /**
     * Set by configureColumn when it receives a positive width, height and density. While it is
     * set, the column system is fed columnWidthLimit, columnHeightLimit and displayDensity instead
     * of the window size.
     */
    private boolean columnConfigured;

    private int columnWidthLimit;

    private int columnHeightLimit;

    /**
     * Density used to scale shadow table values and for a custom column setup. It starts from the
     * resources, and configureColumn may replace it; the density field keeps the resource value
     * for window-based column setups.
     */
    private float displayDensity;

    /**
     * From the hnColumnEnabled attribute, true by default. When set, onMeasure passes the incoming
     * specs through limitWidth and limitHeight.
     */
    private boolean columnEnabled;

    private HwColumnSystem columnSystem;

    private Context context;

    /**
     * Corner radius of the body. It also keeps centered and skewed arrows clear of the rounded
     * corners.
     */
    private int bubbleRadius;

    /**
     * Offsets for the outline of an arrow on a top or bottom edge, loaded in loadBezierDimensions
     * and added to the reference position. x values run along the edge; y values run out from it.
     */
    private int verticalBezierControlOffsetX1;

    private int verticalBezierControlOffsetY1;

    private int verticalBezierControlOffsetX2;

    private int verticalBezierControlOffsetY2;

    private int verticalBezierControlOffsetX3;

    private int verticalBezierControlOffsetY3;

    private int verticalBezierTargetOffsetX1;

    private int verticalBezierTargetOffsetY1;

    private int verticalBezierTargetOffsetX2;

    private int verticalBezierTargetOffsetY2;

    private int verticalBezierTargetOffsetX3;

    private int verticalBezierTargetOffsetY3;

    private int verticalBezierTargetOffsetX4;

    private int verticalBezierTargetOffsetY4;

    private int verticalBezierTargetOffsetX5;

    private int verticalBezierTargetOffsetY5;

    /**
     * The same offsets for arrows on a left or right edge, where y runs along the edge and x runs
     * outward from it.
     */
    private int horizontalBezierControlOffsetX1;

    private int horizontalBezierControlOffsetY1;

    private int horizontalBezierControlOffsetX2;

    private int horizontalBezierControlOffsetY2;

    private int horizontalBezierControlOffsetX3;

    private int horizontalBezierControlOffsetY3;

    private int horizontalBezierTargetOffsetX1;

    private int horizontalBezierTargetOffsetY1;

    private int horizontalBezierTargetOffsetX2;

    private int horizontalBezierTargetOffsetY2;

    private int horizontalBezierTargetOffsetX3;

    private int horizontalBezierTargetOffsetY3;

    private int horizontalBezierTargetOffsetX4;

    private int horizontalBezierTargetOffsetY4;

    private int horizontalBezierTargetOffsetX5;

    private int horizontalBezierTargetOffsetY5;

    /**
     * Offsets for a skewed arrow that begins just past a rounded corner. drawSkewTopArrow and
     * drawSkewBottomArrow add them on the start side and subtract them on the end side.
     */
    private int skewControlOffsetX1;

    private int skewControlOffsetY1;

    private int skewControlOffsetX2;

    private int skewControlOffsetY2;

    private int skewControlOffsetX3;

    private int skewControlOffsetY3;

    private int skewTargetOffsetX1;

    private int skewTargetOffsetY1;

    private int skewTargetOffsetX2;

    private int skewTargetOffsetY2;

    private int skewTargetOffsetX3;

    private int skewTargetOffsetY3;

    private int skewTargetOffsetX4;

    private int skewTargetOffsetY4;

    private int skewTargetOffsetX5;

    private int skewTargetOffsetY5;

    /**
     * Extra distance the arrow keeps from the rounded corners; getArrowAvailableOffset subtracts
     * it from the half edge length.
     */
    private int arrowOffsetLimit;

    /**
     * Outer edge of the skew band. An anchor center x that lies between inset plus
     * skewBubbleOffsetLimit and inset plus bubbleOffsetLimit from a window side gets a skewed
     * corner arrow; an anchor closer than the inner limit gets a LEFT or RIGHT arrow in AUTO mode.
     */
    private int bubbleOffsetLimit;

    private int skewBubbleOffsetLimit;

    /**
     * Width of the arrow base along its edge, for the current direction.
     */
    private int arrowSize;

    private Rect systemSafeInsets;

    /**
     * Caller-supplied insets. Once setSafeInsets has stored a non-null rect, it replaces the
     * rotated system insets in updateAppliedInsets, even when applySafeInsets is false.
     */
    private Rect safeInsets;

    /**
     * Direction as requested, which may be AUTO, START or END. arrowDirection holds what
     * updateAndMeasureBubble resolves it to and is what drawing and placement read.
     */
    private HnBubbleStyle.ArrowDirection requestedArrowDirection;

    /**
     * Gap between the anchor edge and the arrow tip. Every position formula adds it on the arrow
     * side, and the size limits subtract it from the available room.
     */
    private int arrowPointSpace;

    /**
     * Minimum gap kept between the bubble and the window edges, on top of the insets.
     */
    private int bubbleEdgeSpace;

    /**
     * Displacement that keeps the bubble inside the window. It is computed in computeBubbleShift
     * or adjustArrowOffsetToEdges and cleared by resetArrowState after each placement.
     */
    private int bubbleShiftX;

    private int bubbleShiftY;

    /**
     * Insets as [left, top, right, bottom] in natural orientation. appliedInsets uses the same
     * order, holding the insets rotated to the current rotation, zeros or the caller's values;
     * windowSize is [width, height].
     */
    private int[] systemInsets;

    private int[] appliedInsets;

    private int[] windowSize;

    /**
     * Whether the window is treated as portrait, taken from the user override or from isPortrait.
     * updateWindowSize uses it to order the width and height.
     */
    private boolean portrait;

    private int displayWidth;

    private int displayHeight;

    /**
     * Surface rotation constant of the default display, refreshed in updateAnchorInfo.
     */
    private int screenRotation;

    /**
     * Anchor center, taken from mAnchorRectF or from the explicit point given to
     * setAnchorLocation.
     */
    private int anchorCenterX;

    private int anchorCenterY;

    /**
     * The show animators run from the loaded start values to the end values on the spring. The
     * dismiss animators run the reverse, using the loaded exit interpolators.
     */
    private ValueAnimator showScaleAnimator;

    private ValueAnimator showAlphaAnimator;

    private ValueAnimator dismissScaleAnimator;

    private ValueAnimator dismissAlphaAnimator;

    /**
     * Animation endpoints loaded by getParameters; any that loading does not reach before an error
     * keep their defaults.
     */
    private float fromAlpha;

    private float toAlpha;

    private float fromScale;

    private float toScale;

    private int longDuration;

    private Interpolator scaleExitInterpolator;

    private Interpolator alphaExitInterpolator;

    /**
     * Arrow displacement in pixels from the center of its edge, positive toward the right or the
     * bottom, as drawn. getReferencePosition ignores it when it is zero or larger than the
     * available offset.
     */
    private int arrowOffset;

    /**
     * Requested offset before clamping and RTL mirroring. loadAttributes sets it to
     * Integer.MAX_VALUE when the attribute is absent, which sends updateBubblePosition to
     * adjustArrowOffsetToEdges.
     */
    private int arrowOffsetSetting;

    /**
     * Requested offset as a fraction of the available offset. When nonzero it overrides
     * arrowOffsetSetting on each update; for example, 0.5 with 114 px available gives 57.
     */
    private float arrowOffsetRatio;

    /**
     * True for TOP and BOTTOM, where the arrow slides horizontally; false for LEFT, RIGHT and
     * directions not yet resolved.
     */
    private boolean arrowOnHorizontalEdge;

    /**
     * True after setAnchorLocation, so anchorScreenX and anchorScreenY replace the anchor view's
     * bounds in placement and sizing; setAnchorView clears it.
     */
    private boolean anchorLocationSet;

    /**
     * Set when setBlurGrade builds the blur switch. setViewBlurEnable then leaves that switch's
     * mask color unchanged.
     */
    private boolean blurSwitchCreated = false;

    /**
     * Current shadow color; shadowAlpha caches its alpha byte.
     */
    private int shadowColor;

    private int shadowBaseType;

    /**
     * Row index into BLUR_CONFIG or SOLID_CONFIG, validated by setShadowLevel.
     */
    private int shadowLevel;

    private boolean arrowInCenter;

    /**
     * Outline of the body plus the arrow. updateBubblePath or updateSkewBubblePath rebuilds it,
     * and it serves for the fill, the shadow and the view outline.
     */
    private Path bubblePath;

    private HwTextView titleView;

    private HwTextView messageView;

    private HwImageView cancelButtonView;

    private HwImageView imageView;

    /**
     * Fields split out of mLayoutId by inflateBubbleLayout.
     */
    private int layoutStyle;

    private View centerCompensateView;

    private View buttonCompensateView;

    private LinearLayout textButtonContainer;

    private HwButton firstButton;

    private HwButton secondButton;

    /**
     * Extra pixels added on each side of the cancel button's touch area.
     */
    private int hotRectPlus;

    private LinearLayout buttonContainer;

    /**
     * Minimum widths for arrows on horizontal or vertical edges, and the minimum height. onMeasure
     * enforces them unless they are overridden, and limitHeight never returns less than minHeight.
     */
    private int verticalMinWidth;

    private int horizontalMinWidth;

    private int minHeight;

    private int thresholdHeight;

    private boolean layoutRtl;

    private int layoutType;

    private int layoutIndex;

    private int shadowStartColor;

    private BraroVioLoader braroVioLoader;

    /**
     * Press overlay color. It is blended into bubbleColor when blur is off, or drawn at low alpha
     * over the blur when blur is on.
     */
    private int clickEffectColor;

    /**
     * Alpha of shadowColor, taken by arithmetic shift, so a color with alpha of 128 or more gives
     * a negative value. setBubbleAlpha masks it with 255 before use.
     */
    private int shadowAlpha;

    /**
     * Resolved arrow direction; it stays BOTTOM until an update or a setter changes it.
     */
    private HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;

    /**
     * Display cutout mode of the activity window, refreshed by getDisplayHeight. It decides which
     * inset is zeroed and whether the window size is reduced.
     */
    private int cutoutMode = 0;

    /**
     * User minimum sizes; NO_VALUE keeps the resource minimums. When overrideMinHeight is set,
     * onMeasure copies it into minHeight.
     */
    private int overrideMinWidth = NO_VALUE;

    private int overrideMinHeight = NO_VALUE;

    /**
     * When either is set, windowSize becomes this parent size, the insets are zeroed, and the
     * update requests place the bubble with setX and setY.
     */
    private int parentWidth = NO_VALUE;

    private int parentHeight = NO_VALUE;

    /**
     * Optional hard width cap applied by limitWidth; zero or less means no cap.
     */
    private int maxWidthLimit = NO_VALUE;

    /**
     * Preferred exact width. computeBubbleSizeLimits uses it only when it lies strictly between
     * the minimum and maximum widths.
     */
    private int defaultWidth = NO_VALUE;

    /**
     * Explicit anchor point, used while anchorLocationSet is true.
     */
    private int anchorScreenX = NO_VALUE;

    private int anchorScreenY = NO_VALUE;

    /**
     * Room between the anchor and the window edge on the arrow side, set in
     * computeBubbleSizeLimits. limitWidth and limitHeight cap to it only when it is positive.
     */
    private int availableWidth = NO_VALUE;

    private int availableHeight = NO_VALUE;

    /**
     * Caller offsets added to the computed positions. In RTL they are added to the mirrored x
     * without being negated.
     */
    private int bubbleOffsetXSetting = 0;

    private int bubbleOffsetYSetting = 0;

    /**
     * When true, updateWindowSize keeps the display width and height as reported instead of
     * ordering them by portrait.
     */
    private boolean configChangeRebuild = false;

    /**
     * Per-update flags for a corner arrow and which side it sits on. autoSelectArrowDirection or
     * checkSkewArrow set them, and resetArrowState clears them.
     */
    private boolean arrowSkewed = false;

    private boolean arrowOnStartSide = false;

    /**
     * When false, or when a parent size is set, system insets are not applied and appliedInsets
     * become zeros.
     */
    private boolean applySafeInsets = true;

    private boolean safeInsetsSet = false;

    /**
     * Porter-Duff mode passed to blendColors for the pressed color.
     */
    private PorterDuff.Mode colorBlendMode = PorterDuff.Mode.SRC_OVER;

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Blur level, -1 when unset. setBlurGrade accepts 100 to 107; if the level is still unset,
     * setViewBlurEnable picks 105 in night mode and 101 otherwise.
     */
    private int blurLevel = NO_VALUE;

    private HnBlurSwitch blurSwitch;

    private Path blurMaskPath;

    private boolean blurStatus;

    /**
     * Multiplier for the fill alpha while blur is on. It starts at zero, so setBubbleAlpha makes
     * the fill transparent under blur until setBackgroundAlpha raises it.
     */
    private float backgroundAlpha = ZERO_FLOAT;

    /**
     * Results of the reflective display-decoration queries, kept as Object and type-checked in
     * getDecoMode and getDecoRegion.
     */
    private Object decoMode;

    /**
     * Helpers built by reflection: layoutParamsEx wraps the window attributes, and
     * foldScreenManager answers fold and display-mode queries. Either may be null.
     */
    private Object layoutParamsEx;

    private Object displayDecoRegion;

    private Object decoRegion;

    private Object decoSafeInset;

    private WindowManager.LayoutParams windowLayoutParams;

    private float density;

    private Object foldScreenManager;

    /**
     * Sticky flags set by checkTopOverflow and checkBottomOverflow. adjustArrowOffsetToEdges
     * clears them only once the anchor moves past the decoration again.
     */
    private boolean topOverflow = false;

    private boolean bottomOverflow = false;

    /**
     * Read from the fold manager at construction; false when the query fails.
     */
    private boolean verticalInwardFold = false;

    private SpringInterpolator springInterpolator;

    /**
     * When true, isPortrait compares the window width and height rather than the rotation.
     */
    private boolean activityEmbedded;

    /**
     * Anchor bounds in window coordinates, used for placement; mAnchorRectOnScreen holds the
     * screen coordinates used for the available size.
     */
    protected RectF mAnchorRectF;

    protected View mAnchorView;

    protected int mAnimDuration;

    protected int mAnimShowDuration;

    /**
     * Placement outputs for the popup owner; x is mirrored from the right in RTL.
     * mBubblePopOffsetX holds the left-to-right x in every position method, and it is the value
     * setX receives.
     */
    protected int mBubbleOffsetX;

    protected int mBubbleOffsetY;

    protected int mBubblePopOffsetX;

    protected FrameLayout mDecorView;

    /**
     * Measured size, cached by updateBubbleShowParams and read by the placement and arrow
     * calculations.
     */
    protected int mHeight;

    protected boolean mIsPortraitFromUser;

    protected boolean mIsRtlLayoutFromUser;

    protected boolean mIsShadowEnabled;

    protected boolean mIsSupportRtl;

    protected int mShadowElevation;

    protected int mShadowOffsetX;

    protected int mShadowOffsetY;

    protected boolean mWhetherUserSetPortrait;

    protected boolean mWhetherUserSetRtl;

    protected int mWidth;

    /**
     * When false, show and dismiss jump to their end values instead of animating.
     */
    protected boolean mIsShowAnim = true;

    /**
     * Packed layout id read by inflateBubbleLayout; NO_VALUE skips inflation.
     */
    protected int mLayoutId = NO_VALUE;

    protected RectF mAnchorRectOnScreen = new RectF();

    public HnBubbleFrameLayout( Context context) {
        this( context, null);
    }

    /**
     * Uses the bubble style attribute as the default style.
     */
    public HnBubbleFrameLayout( Context context,  AttributeSet attrs) {
        this( context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * Applies theme wrapping, then loads attributes and dimensions, then prepares the paints,
     * insets, animators and reflective helpers, in that order.
     */
    public HnBubbleFrameLayout( Context context,  AttributeSet attrs, int defStyleAttr) {
        // The superclass receives the themed wrapper, while this.context keeps the caller's
        // context, so the Activity checks elsewhere still see the original object.
        super(wrapWidgetContext(context, defStyleAttr), attrs, defStyleAttr);

        this.context = context;
        density = getResources().getDisplayMetrics().density;

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arrowPath = new Path();
        bubblePath = new Path();
        blurMaskPath = new Path();

        // The column system is set to type 16 and configured from the context now; onMeasure
        // refreshes it before each clamp.
        columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(16);
        columnConfigured = false;
        columnSystem.updateConfigation(context);

        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the bubble
        // path.
        setWillNotDraw(false);

        // Must come before the paint setup below, which reads bubbleColor and the shadow values
        // that loadAttributes fills in.
        loadAttributes(context, attrs, defStyleAttr);

        bubblePaint.setStyle(Paint.Style.FILL);

        bubblePaint.setColor(bubbleColor);

        shadowPaint.setColor(Color.TRANSPARENT);
        // The shadow paint itself is transparent, so only its shadow layer shows when onDraw fills
        // bubblePath with it.
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowStartColor);

        // Allocates the inset and window-size arrays that the update steps write into.
        initSafeInsets();

        // Loads the animation parameters before building the animators, so the animators capture
        // those values.
        initAnimators();

        // The reflective helpers are built last; fold and decoration queries made before this
        // point would see null helpers.
        initWindowLayoutParams();
    }

    /**
     * Wraps the context with the bubble theme so style attributes resolve against it.
     */
    private static Context wrapWidgetContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(
                context, defStyleAttr, R.style.Theme_Magic_HnBubble);
    }

    /**
     * Create the bubble layout for the current device type.
     *
     * @param context context.
     * @return the bubble layout, or null if it could not be created.
     */
    public static HnBubbleFrameLayout instantiate(Context context) {
        // Asks the instantiator for the class registered for this device type, and returns null
        // when the result is not a bubble layout.
        Object instance = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HnBubbleFrameLayout.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)), HnBubbleFrameLayout.class);
        if (instance instanceof HnBubbleFrameLayout) {
            return (HnBubbleFrameLayout) instance;
        }
        return null;
    }

    /**
     * Places the bubble to the right of the anchor, with the arrow on its left edge. Example:
     * anchor right at 100, no shift or user offset and a point space of 8 give x 108. In RTL, with
     * window width 1080 and bubble width 300, the mirrored value is 1080 - 100 - 300 - 8 = 672,
     * the distance from the right edge.
     */
    private void positionForLeftArrow() {
        int anchorX = anchorLocationSet ? anchorScreenX : (int) mAnchorRectF.right;
        mBubblePopOffsetX = anchorX + bubbleShiftX + arrowPointSpace + bubbleOffsetXSetting;
        if (layoutRtl) {
            mBubbleOffsetX = windowSize[DIRECTION_INDEX_START] - anchorX - mWidth
                    - bubbleShiftX - arrowPointSpace + bubbleOffsetXSetting;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        // Centers the bubble on the anchor's vertical center, then applies the shift that keeps it
        // inside the window.
        mBubbleOffsetY = anchorCenterY - mHeight / 2 + bubbleShiftY + bubbleOffsetYSetting;
        // The pivot sits where the arrow meets the bubble, so the scale animations grow out of the
        // arrow.
        setPivotX(0);
        setPivotY(mHeight / 2 + arrowOffset);
    }

    /**
     * Places the bubble to the left of the anchor, with the arrow on its right edge. x is the
     * anchor left minus the width minus the point space; for example, 500 - 300 - 8 = 192.
     */
    private void positionForRightArrow() {
        int anchorX = anchorLocationSet ? anchorScreenX : (int) mAnchorRectF.left;
        mBubblePopOffsetX = anchorX - mWidth
                + bubbleShiftX - arrowPointSpace + bubbleOffsetXSetting;
        if (layoutRtl) {
            // Mirror of the left-to-right x: window width minus (x plus width), which simplifies
            // to this expression.
            mBubbleOffsetX = windowSize[DIRECTION_INDEX_START] - anchorX - bubbleShiftX
                    + arrowPointSpace + bubbleOffsetXSetting;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        mBubbleOffsetY = anchorCenterY - mHeight / 2 + bubbleShiftY + bubbleOffsetYSetting;
        setPivotX(mWidth);
        setPivotY(mHeight / 2 + arrowOffset);
    }

    /**
     * Places the bubble below the anchor, centered on the anchor's x before the shift. y starts at
     * the anchor bottom, or at the explicit point, plus the point space.
     */
    private void positionForTopArrow() {
        int anchorX = anchorCenterX;
        mBubblePopOffsetX = anchorX - mWidth / 2 + bubbleShiftX
                + bubbleOffsetXSetting;
        if (layoutRtl) {
            mBubbleOffsetX = windowSize[DIRECTION_INDEX_START] - anchorX - mWidth / 2
                    - bubbleShiftX + bubbleOffsetXSetting;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        mBubbleOffsetY = (anchorLocationSet ? anchorScreenY : (int) mAnchorRectF.bottom)
                + bubbleShiftY + arrowPointSpace + bubbleOffsetYSetting;
        setPivotX(mWidth / 2 + arrowOffset);
        setPivotY(0);
    }

    /**
     * Places the bubble above the anchor: y is the anchor top minus the height minus the point
     * space; for example, 900 - 120 - 8 = 772.
     */
    private void positionForBottomArrow() {
        int anchorX = anchorCenterX;
        mBubblePopOffsetX = anchorX - mWidth / 2 + bubbleShiftX + bubbleOffsetXSetting;
        if (layoutRtl) {
            mBubbleOffsetX = windowSize[DIRECTION_INDEX_START] - anchorX - mWidth / 2
                    - bubbleShiftX + bubbleOffsetXSetting;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        mBubbleOffsetY = (anchorLocationSet ? anchorScreenY : (int) mAnchorRectF.top)
                - mHeight + bubbleShiftY - arrowPointSpace + bubbleOffsetYSetting;
        setPivotX(mWidth / 2 + arrowOffset);
        setPivotY(mHeight);
    }

    /**
     * Turns the measured size and the chosen direction into the arrow offset, the shift and the
     * final offsets. A skewed arrow takes its own path and skips offset fitting.
     */
    private void updateBubblePosition() {
        // The content bounds must match the current direction before any path below is rebuilt.
        updateContentBounds();
        if (arrowSkewed) {
            positionSkewBubble();
            updateSkewBubblePath();
            return;
        }
        int availableOffset = getArrowAvailableOffset();
        // A nonzero ratio is converted to pixels against the current available offset, so the
        // offset scales with the bubble's size.
        if (Float.compare(arrowOffsetRatio, 0.0f) != 0) {
            arrowOffsetSetting = (int) (arrowOffsetRatio * availableOffset);
        }
        // An offset the edge cannot hold, including the Integer.MAX_VALUE default, switches to
        // automatic fitting. That fitting centers the bubble on the anchor and slides the arrow
        // only as far as the overflow requires.
        if (Math.abs(arrowOffsetSetting) > availableOffset) {
            adjustArrowOffsetToEdges();
        } else {
            int offset;
            // In RTL with RTL support on, offsets along a horizontal edge are negated, so a
            // positive value still points toward the end side.
            if (layoutRtl && mIsSupportRtl && arrowOnHorizontalEdge) {
                offset = -arrowOffsetSetting;
            } else {
                offset = arrowOffsetSetting;
            }
            if (offset != 0) {
                // The arrow keeps the requested offset and the bubble shifts by the opposite
                // amount, so the arrow tip still lands on the anchor.
                setArrowOffsetInternal(offset);
                computeBubbleShift();
            } else {
                computeBubbleShift();
                // draw the arrow where the shifted bubble leaves it, then keep the stored offset centered
                setArrowOffsetInternal(offset - (arrowOnHorizontalEdge ? bubbleShiftX : bubbleShiftY));
                arrowOffset = offset;
            }
        }
        // Directions other than the four sides leave the offsets unchanged.
        switch (arrowDirection) {
            case LEFT:
                positionForLeftArrow();
                break;
            case TOP:
                positionForTopArrow();
                break;
            case RIGHT:
                positionForRightArrow();
                break;
            case BOTTOM:
                positionForBottomArrow();
                break;
            default:
                break;
        }
    }

    /**
     * When two visible buttons share a row and either label is truncated, caps their widths so
     * both fit. Each gets half if both need at least half; otherwise the narrower keeps its width
     * and the other gets the rest.
     */
    private void adjustButtonWidths() {
        if (firstButton == null || secondButton == null || firstButton.getVisibility() == GONE
                || secondButton.getVisibility() == GONE) {
            return;
        }
        boolean isFirstEllipsized = isEllipsized(firstButton);
        boolean isSecondEllipsized = isEllipsized(secondButton);
        if (!isFirstEllipsized && !isSecondEllipsized) {
            return;
        }
        int firstWidth = firstButton.getMeasuredWidth();
        // The first button is hidden so that the container measure below reports how wide the
        // second button is on its own.
        firstButton.setVisibility(GONE);
        int containerWidth;
        int margin;
        // The row width and the total margins depend on the layout style and on whether the cancel
        // button takes up space.
        if (layoutStyle == LAYOUT_TYPE_IMAGE) {
            containerWidth = textButtonContainer.getMeasuredWidth();
            margin = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_horizontal);
        } else if (layoutStyle == LAYOUT_TYPE_TITLE) {
            containerWidth = mWidth;
            margin = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin);
        } else if (cancelButtonView != null && cancelButtonView.getVisibility() == VISIBLE) {
            containerWidth = mWidth;
            margin = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical2);
        } else {
            containerWidth = mWidth;
            margin = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(containerWidth - margin, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(buttonContainer.getMeasuredHeight(), MeasureSpec.EXACTLY);
        // measure the second button alone to get its natural width
        buttonContainer.measure(widthSpec, heightSpec);
        boolean isSecondAloneEllipsized = isEllipsized(secondButton);
        int secondWidth = secondButton.getMeasuredWidth();
        firstButton.setVisibility(VISIBLE);
        // Width available to the pair. Example: total 400, first 150, second 300. Half is 200; the
        // two are not both at least 200, and the first is narrower, so the second is capped at 400
        // - 150 = 250.
        int totalWidth = buttonContainer.getMeasuredWidth();
        int halfWidth = totalWidth / 2;
        // If both are truncated even alone, or both are at least half, each gets exactly half.
        if (isFirstEllipsized && isSecondAloneEllipsized || firstWidth >= halfWidth && secondWidth >= halfWidth) {
            secondButton.setMaxWidth(halfWidth);
            firstButton.setMaxWidth(halfWidth);
            return;
        }
        if (firstWidth < secondWidth) {
            secondButton.setMaxWidth(totalWidth - firstWidth);
            return;
        }
        firstButton.setMaxWidth(totalWidth - secondWidth);
    }

    /**
     * Chooses the insets in priority order: the caller's safe insets, then the system insets
     * rotated into the current orientation. Zeros are used when safe insets are disabled or a
     * parent size is set.
     */
    private void updateAppliedInsets() {
        if (safeInsetsSet && safeInsets != null) {
            appliedInsets[0] = safeInsets.left;
            appliedInsets[1] = safeInsets.top;
            appliedInsets[2] = safeInsets.right;
            appliedInsets[3] = safeInsets.bottom;
            return;
        }
        if (applySafeInsets && parentWidth == NO_VALUE && parentHeight == NO_VALUE) {
            // rotate the system insets into the current screen orientation
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    for (int i = 0; i < 4; i++) {
                        appliedInsets[i] = systemInsets[i];
                    }
                    // The cutout mode values come from the window attribute. In mode NEVER the edge
                    // that would hold the cutout is zeroed for rotations 0 and 180. In rotations
                    // 90 and 270 it is zeroed unless the mode is SHORT_EDGES or ALWAYS.
                    if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        appliedInsets[1] = 0;
                    }
                    break;
                case Surface.ROTATION_90:
                    // Each rotation k copies systemInsets[(i + k) % 4] into the [left, top, right,
                    // bottom] slots. Here that gives left = natural top, top = natural right,
                    // right = natural bottom and bottom = natural left.
                    for (int i = 0; i < 4; i++) {
                        appliedInsets[i] = systemInsets[(i + 1) % 4];
                    }
                    if (cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                            && cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        appliedInsets[0] = 0;
                    }
                    break;
                case Surface.ROTATION_180:
                    for (int i = 0; i < 4; i++) {
                        appliedInsets[i] = systemInsets[(i + 2) % 4];
                    }
                    if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        appliedInsets[3] = 0;
                    }
                    break;
                case Surface.ROTATION_270:
                    for (int i = 0; i < 4; i++) {
                        appliedInsets[i] = systemInsets[(i + 3) % 4];
                    }
                    if (cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                            && cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        appliedInsets[2] = 0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Zero insets let the bubble use the whole parent or window.
            for (int i = 0; i < 4; i++) {
                appliedInsets[i] = 0;
            }
        }
    }

    /**
     * Fills windowSize with the area placement may use. That is the parent size when one is set;
     * otherwise the display size, ordered by portrait unless configChangeRebuild is set, then
     * reduced by the top inset depending on the cutout mode.
     */
    private void updateWindowSize() {
        if (parentWidth == NO_VALUE && parentHeight == NO_VALUE) {
            if (configChangeRebuild) {
                windowSize[0] = displayWidth;
                windowSize[1] = displayHeight;
            } else if (portrait) {
                windowSize[0] = Math.min(displayWidth, displayHeight);
                windowSize[1] = Math.max(displayWidth, displayHeight);
            } else {
                windowSize[0] = Math.max(displayWidth, displayHeight);
                windowSize[1] = Math.min(displayWidth, displayHeight);
            }
            // Example: portrait 1080 by 2400 with a 100 px top inset in mode NEVER gives 1080 by
            // 2300. In landscape the same inset comes off the width instead.
            if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                if (portrait) {
                    windowSize[1] -= appliedInsets[1];
                    return;
                }
                // In display mode 2 on a vertical inward fold device, the landscape width keeps
                // its full value.
                if (!isVerticalInwardFoldEnabled() || getDisplayMode() != 2) {
                    windowSize[0] -= appliedInsets[1];
                }
            } else if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT && !portrait
                    && (!isVerticalInwardFoldEnabled() || getDisplayMode() != 2)) {
                windowSize[0] -= appliedInsets[1];
            }
            return;
        }
        windowSize[0] = parentWidth;
        windowSize[1] = parentHeight;
    }

    /**
     * Refreshes the decoration region, its safe inset and its mode through reflection. When no
     * region object comes back, the previous values stay in place. updateBubbleLayout runs this
     * first, so the values are current for the rest of that update.
     */
    private void updateDecoRegion() {
        WindowInsets windowInsets = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getCurrentWindowMetrics().getWindowInsets();
        displayDecoRegion = HwReflectUtil.callMethod(layoutParamsEx, DISPLAY_DECO_REGION_METHOD,
                new Class[]{WindowInsets.class}, new Object[]{windowInsets}, LAYOUT_PARAMS_EX_CLASS);
        if (displayDecoRegion != null) {
            decoRegion = HwReflectUtil.callMethod(displayDecoRegion, DECO_REGION_METHOD, null, null,
                    DISPLAY_DECO_REGION_EX_CLASS);
            decoSafeInset = HwReflectUtil.callMethod(displayDecoRegion, DECO_SAFE_INSET_METHOD, null, null,
                    DISPLAY_DECO_REGION_EX_CLASS);
            decoMode = HwReflectUtil.callMethod(null, DISPLAY_DECO_MODE_METHOD, new Class[]{View.class},
                    new Object[]{mAnchorView}, LAYOUT_PARAMS_EX_CLASS);
            // For a fold decoration, the top and bottom entries of systemInsets are replaced with
            // values from the current window insets.
            if (isFoldDeco() && windowInsets != null) {
                updateInsetsFromWindow(windowInsets);
            }
        }
    }

    /**
     * Refreshes the display size, rotation, anchor rectangles, RTL flag and portrait flag. Width,
     * height and rotation are read first because isPortrait reads them.
     */
    private void updateAnchorInfo() {
        displayWidth = getDisplayWidth(context);
        displayHeight = getDisplayHeight(context);
        screenRotation = getScreenRotate(context);
        mAnchorRectF = getViewWindowLocation(mAnchorView);
        mAnchorRectOnScreen = getViewScreenLocation(mAnchorView);
        // User overrides win over the decor view direction and the computed orientation.
        layoutRtl = mWhetherUserSetRtl ? mIsRtlLayoutFromUser : isDecorLayoutRtl();
        portrait = mWhetherUserSetPortrait ? mIsPortraitFromUser : isPortrait();
        if (anchorLocationSet) {
            anchorCenterX = anchorScreenX;
        } else {
            // The float sum is cast to int before halving, so integer division applies: left 10.5
            // and right 21 give 31 / 2 = 15.
            anchorCenterX = (int) (mAnchorRectF.right + mAnchorRectF.left) / 2;
        }
        if (anchorLocationSet) {
            anchorCenterY = anchorScreenY;
        } else {
            anchorCenterY = (int) (mAnchorRectF.bottom + mAnchorRectF.top) / 2;
        }
    }

    /**
     * Column parameters count only when all three are positive.
     */
    private boolean isValidColumnParams(int width, int height, float columnDensity) {
        return width > 0 && height > 0 && columnDensity > 0.0f;
    }

    /**
     * Computes the shift that puts the arrow tip on the anchor, then pushes the bubble back inside
     * the window; the base shift of -arrowOffset cancels the arrow offset. Example: width 200,
     * offset 0, anchor x 50, no inset, edge space 16. The arrow is at 100 and left space is 50 -
     * 100 - 16 = -66, so the shift is 66 and the top-arrow x becomes 50 - 100 + 66 = 16.
     */
    private void computeBubbleShift() {
        if (arrowOnHorizontalEdge) {
            int arrowX = mWidth / 2 + arrowOffset;
            int leftSpace = anchorCenterX - arrowX - appliedInsets[0] - bubbleEdgeSpace;
            int rightSpace = windowSize[0] - anchorCenterX - (mWidth - arrowX) - appliedInsets[2] - bubbleEdgeSpace;
            bubbleShiftX = -arrowOffset;
            // Left overflow wins; the right side is checked only when the left fits, so a bubble
            // wider than the window stays aligned to the left edge space.
            if (leftSpace < 0) {
                bubbleShiftX = -arrowOffset - leftSpace;
                return;
            }
            if (rightSpace < 0) {
                bubbleShiftX = -arrowOffset + rightSpace;
            }
            return;
        }
        // The same rule on the vertical axis for LEFT and RIGHT arrows, using the top and bottom
        // insets.
        int arrowY = mHeight / 2 + arrowOffset;
        int topSpace = anchorCenterY - arrowY - appliedInsets[1] - bubbleEdgeSpace;
        int bottomSpace = windowSize[1] - anchorCenterY - (mHeight - arrowY) - appliedInsets[3] - bubbleEdgeSpace;
        if (topSpace < 0) {
            bubbleShiftY = -topSpace - arrowOffset;
            return;
        }
        if (bottomSpace < 0) {
            bubbleShiftY = bottomSpace - arrowOffset;
            return;
        }
        bubbleShiftY = -arrowOffset;
    }

    /**
     * Traces the arrow upward from the top edge: a curve out of the edge, a line, a rounded tip, a
     * line back and a curve into the edge. Every point is relative to position, the start of the
     * arrow base.
     */
    private void drawTopArrow(int position) {
        arrowPath.moveTo(position, contentTop);
        arrowPath.quadTo(verticalBezierControlOffsetX1 + position, contentTop,
                verticalBezierTargetOffsetX1 + position, contentTop - verticalBezierTargetOffsetY1);
        arrowPath.lineTo(verticalBezierTargetOffsetX2 + position, contentTop - verticalBezierTargetOffsetY2);
        arrowPath.quadTo(verticalBezierControlOffsetX2 + position, contentTop - verticalBezierControlOffsetY2,
                verticalBezierTargetOffsetX3 + position, contentTop - verticalBezierTargetOffsetY3);
        arrowPath.lineTo(verticalBezierTargetOffsetX4 + position, contentTop - verticalBezierTargetOffsetY4);
        arrowPath.quadTo(verticalBezierControlOffsetX3 + position, contentTop,
                position + verticalBezierTargetOffsetX5, contentTop);
    }

    /**
     * The same outline as drawTopArrow with the y offsets added, so the arrow points down below
     * contentBottom.
     */
    private void drawBottomArrow(int position) {
        arrowPath.moveTo(position, contentBottom);
        arrowPath.quadTo(verticalBezierControlOffsetX1 + position, contentBottom,
                verticalBezierTargetOffsetX1 + position, contentBottom + verticalBezierTargetOffsetY1);
        arrowPath.lineTo(verticalBezierTargetOffsetX2 + position, contentBottom + verticalBezierTargetOffsetY2);
        arrowPath.quadTo(verticalBezierControlOffsetX2 + position, verticalBezierControlOffsetY2 + contentBottom,
                verticalBezierTargetOffsetX3 + position, contentBottom + verticalBezierTargetOffsetY3);
        arrowPath.lineTo(verticalBezierTargetOffsetX4 + position, contentBottom + verticalBezierTargetOffsetY4);
        arrowPath.quadTo(verticalBezierControlOffsetX3 + position, contentBottom,
                position + verticalBezierTargetOffsetX5, contentBottom);
    }

    /**
     * Arrow on the left edge: x offsets are subtracted from contentLeft and y offsets are added to
     * position along the edge.
     */
    private void drawLeftArrow(int position) {
        arrowPath.moveTo(contentLeft, position);
        arrowPath.quadTo(contentLeft, horizontalBezierControlOffsetY1 + position,
                contentLeft - horizontalBezierTargetOffsetX1, horizontalBezierTargetOffsetY1 + position);
        arrowPath.lineTo(contentLeft - horizontalBezierTargetOffsetX2, horizontalBezierTargetOffsetY2 + position);
        arrowPath.quadTo(contentLeft - horizontalBezierControlOffsetX2, horizontalBezierControlOffsetY2 + position,
                contentLeft - horizontalBezierTargetOffsetX3, horizontalBezierTargetOffsetY3 + position);
        arrowPath.lineTo(contentLeft - horizontalBezierTargetOffsetX4, horizontalBezierTargetOffsetY4 + position);
        arrowPath.quadTo(contentLeft - horizontalBezierControlOffsetX3, horizontalBezierControlOffsetY3 + position,
                contentLeft, position + horizontalBezierTargetOffsetY5);
    }

    /**
     * Mirror of drawLeftArrow, extending to the right of contentRight.
     */
    private void drawRightArrow(int position) {
        arrowPath.moveTo(contentRight, position);
        arrowPath.quadTo(contentRight, horizontalBezierControlOffsetY1 + position,
                contentRight + horizontalBezierTargetOffsetX1, horizontalBezierTargetOffsetY1 + position);
        arrowPath.lineTo(contentRight + horizontalBezierTargetOffsetX2, horizontalBezierTargetOffsetY2 + position);
        arrowPath.quadTo(horizontalBezierControlOffsetX2 + contentRight, horizontalBezierControlOffsetY2 + position,
                contentRight + horizontalBezierTargetOffsetX3, horizontalBezierTargetOffsetY3 + position);
        arrowPath.lineTo(contentRight + horizontalBezierTargetOffsetX4, horizontalBezierTargetOffsetY4 + position);
        arrowPath.quadTo(horizontalBezierControlOffsetX3 + contentRight, horizontalBezierControlOffsetY3 + position,
                contentRight, position + horizontalBezierTargetOffsetY5);
    }

    /**
     * Corner arrow for a bubble whose arrow sits near a window side. On the start side it begins
     * one radius in from the left and extends rightward. On the end side it begins one radius in
     * from the right, and the x offsets are subtracted to mirror it.
     */
    private void drawSkewBottomArrow() {
        if (arrowOnStartSide) {
            int start = contentLeft + bubbleRadius;
            arrowPath.moveTo(start, contentBottom);
            arrowPath.quadTo(skewControlOffsetX1 + start, contentBottom,
                    skewTargetOffsetX1 + start, contentBottom + skewTargetOffsetY1);
            arrowPath.lineTo(skewTargetOffsetX2 + start, contentBottom + skewTargetOffsetY2);
            arrowPath.quadTo(skewControlOffsetX2 + start, skewControlOffsetY2 + contentBottom,
                    skewTargetOffsetX3 + start, contentBottom + skewTargetOffsetY3);
            arrowPath.lineTo(skewTargetOffsetX4 + start, contentBottom + skewTargetOffsetY4);
            arrowPath.quadTo(skewControlOffsetX3 + start, contentBottom, start + skewTargetOffsetX5, contentBottom);
            return;
        }
        int end = contentRight - bubbleRadius;
        arrowPath.moveTo(end, contentBottom);
        arrowPath.quadTo(end - skewControlOffsetX1, contentBottom,
                end - skewTargetOffsetX1, contentBottom + skewTargetOffsetY1);
        arrowPath.lineTo(end - skewTargetOffsetX2, contentBottom + skewTargetOffsetY2);
        arrowPath.quadTo(end - skewControlOffsetX2, skewControlOffsetY2 + contentBottom,
                end - skewTargetOffsetX3, contentBottom + skewTargetOffsetY3);
        arrowPath.lineTo(end - skewTargetOffsetX4, contentBottom + skewTargetOffsetY4);
        arrowPath.quadTo(end - skewControlOffsetX3, contentBottom, end - skewTargetOffsetX5, contentBottom);
    }

    /**
     * The same as drawSkewBottomArrow with the y offsets subtracted, so the arrow rises above
     * contentTop.
     */
    private void drawSkewTopArrow() {
        if (arrowOnStartSide) {
            int start = contentLeft + bubbleRadius;
            arrowPath.moveTo(start, contentTop);
            arrowPath.quadTo(skewControlOffsetX1 + start, contentTop,
                    skewTargetOffsetX1 + start, contentTop - skewTargetOffsetY1);
            arrowPath.lineTo(skewTargetOffsetX2 + start, contentTop - skewTargetOffsetY2);
            arrowPath.quadTo(skewControlOffsetX2 + start, contentTop - skewControlOffsetY2,
                    skewTargetOffsetX3 + start, contentTop - skewTargetOffsetY3);
            arrowPath.lineTo(skewTargetOffsetX4 + start, contentTop - skewTargetOffsetY4);
            arrowPath.quadTo(skewControlOffsetX3 + start, contentTop, start + skewTargetOffsetX5, contentTop);
            return;
        }
        int end = contentRight - bubbleRadius;
        arrowPath.moveTo(end, contentTop);
        arrowPath.quadTo(end - skewControlOffsetX1, contentTop,
                end - skewTargetOffsetX1, contentTop - skewTargetOffsetY1);
        arrowPath.lineTo(end - skewTargetOffsetX2, contentTop - skewTargetOffsetY2);
        arrowPath.quadTo(end - skewControlOffsetX2, contentTop - skewControlOffsetY2,
                end - skewTargetOffsetX3, contentTop - skewTargetOffsetY3);
        arrowPath.lineTo(end - skewTargetOffsetX4, contentTop - skewTargetOffsetY4);
        arrowPath.quadTo(end - skewControlOffsetX3, contentTop, end - skewTargetOffsetX5, contentTop);
    }

    /**
     * AUTO direction choice. Near a window side the arrow becomes a skewed corner arrow, and
     * closer still it becomes LEFT or RIGHT. Otherwise TOP or BOTTOM is chosen by the anchor's
     * height on tall windows, or by free space on short ones.
     */
    private void autoSelectArrowDirection() {
        // Skew band bounds. Example with zero insets, skewBubbleOffsetLimit 24, bubbleOffsetLimit
        // 60 and width 1080: anchor x 40 gets a skewed start-side arrow, x 10 gets LEFT, x 1040
        // gets a skewed end-side arrow, x 1070 gets RIGHT, and x 540 falls through.
        int startSkewMax = bubbleOffsetLimit + appliedInsets[0];
        int startSkewMin = appliedInsets[0] + skewBubbleOffsetLimit;
        int endSkewMin = windowSize[0] - bubbleOffsetLimit - appliedInsets[2];
        int endSkewMax = windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2];
        // The deco variants repeat the test with the anchor moved by the decoration width on fold
        // devices.
        if (anchorCenterX >= startSkewMin && anchorCenterX <= startSkewMax
                || isLeftSkewWithDeco(startSkewMax, startSkewMin)) {
            arrowSkewed = true;
            arrowOnStartSide = true;
        } else if (anchorCenterX >= endSkewMin && anchorCenterX <= endSkewMax
                || isRightSkewWithDeco(endSkewMin, endSkewMax)) {
            arrowSkewed = true;
            arrowOnStartSide = false;
        } else {
            if (anchorCenterX < startSkewMin || isLeftEdgeWithDeco(startSkewMin)) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
                return;
            }
            if (anchorCenterX > endSkewMax || isRightEdgeWithDeco(endSkewMax)) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
                return;
            }
        }
        // Skewed and middle anchors reach this step. On a window at least 480 dp tall, an anchor
        // in the top third gets TOP (bubble below) and any other anchor gets BOTTOM (bubble
        // above); for example, a height of 2400 splits at 800.
        if (isTallEnough(windowSize[1])) {
            if (anchorCenterY < windowSize[1] / 3) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.TOP);
                return;
            }
            setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.BOTTOM);
            return;
        }
        // On short windows, a current TOP or BOTTOM is kept and anything else becomes BOTTOM; the
        // free space above and below the anchor then decides.
        if (arrowOnHorizontalEdge) {
            setArrowDirectionInternal(arrowDirection);
        } else {
            setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.BOTTOM);
        }
        float topSpace = mAnchorRectF.top - appliedInsets[1] - bubbleEdgeSpace;
        float bottomSpace = windowSize[1] - mAnchorRectF.bottom - bubbleEdgeSpace;
        // When the fold decoration does not overlap, its height is taken off the room at the top
        // in rotations 180 and 270, and off the room at the bottom in rotations 0 and 90.
        if (!isDecoOverlapping() && isFoldDeco()) {
            if (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180) {
                topSpace = mAnchorRectF.top - getDecoHeight() - bubbleEdgeSpace;
            } else if (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90) {
                bottomSpace = windowSize[1] - mAnchorRectF.bottom - getDecoHeight() - bubbleEdgeSpace;
            }
        }
        // TOP is chosen when the room above is smaller than the room below, otherwise BOTTOM. This
        // runs only when the room on the current direction's side is positive.
        if (topSpace > 0.0f && arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM) {
            if (topSpace < bottomSpace) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.TOP);
                return;
            }
            setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.BOTTOM);
            return;
        }
        if (bottomSpace > 0.0f && arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            if (topSpace < bottomSpace) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.TOP);
                return;
            }
            setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.BOTTOM);
        }
    }

    /**
     * Caps the height to availableHeight when that is positive, then raises it to minHeight, so
     * the minimum wins: with 50 available and a minimum of 100, the result is 100.
     */
    private int limitHeight(int height) {
        return Math.max(availableHeight > 0 && height > availableHeight ? availableHeight : height, minHeight);
    }

    /**
     * Applies the caps in order: column suggestion, then maxWidthLimit, then availableWidth. The
     * column suggestion can only lower the width, and a negative suggestion is ignored.
     */
    private int limitWidth(int width) {
        int columnSuggestWidth = getColumnSuggestWidth();
        if (columnSuggestWidth >= 0 && columnSuggestWidth <= width) {
            width = columnSuggestWidth;
        }
        if (maxWidthLimit > 0 && width > maxWidthLimit) {
            width = maxWidthLimit;
        }
        if (availableWidth > 0 && width > availableWidth) {
            return availableWidth;
        }
        return width;
    }

    /**
     * Largest arrow offset in either direction along the arrow's edge. Example: width 300, arrow
     * width 24, radius 16 and limit 8 give (300 - 24) / 2 - 16 - 8 = 114. A small bubble can make
     * this negative.
     */
    private int getArrowAvailableOffset() {
        int halfSpace;
        if (arrowOnHorizontalEdge) {
            halfSpace = (mWidth - verticalArrowWidth) / 2 - bubbleRadius;
        } else {
            halfSpace = (mHeight - horizontalArrowWidth) / 2 - bubbleRadius;
        }
        return halfSpace - arrowOffsetLimit;
    }

    /**
     * The decoration's width and height come from the region Rect; an empty Rect yields zero.
     */
    private int getDecoHeight() {
        return getDecoRegion().bottom - getDecoRegion().top;
    }

    /**
     * The reflected mode as an int, or -1 when it is not an Integer; isFoldDeco requires mode 1.
     */
    private int getDecoMode() {
        if (decoMode instanceof Integer) {
            return (Integer) decoMode;
        }
        HnLogger.error(LOG_TAG, "DecoMode is illegal.");
        return -1;
    }

    private Rect getDecoRegion() {
        if (decoRegion instanceof Rect) {
            return (Rect) decoRegion;
        }
        HnLogger.error(LOG_TAG, "DecoMode is illegal.");
        return new Rect();
    }

    private int getDecoWidth() {
        return getDecoRegion().right - getDecoRegion().left;
    }

    private int getDecoSafeInset(int rotation) {
        if (decoSafeInset instanceof Rect) {
            Rect inset = (Rect) decoSafeInset;
            switch (rotation) {
                case Surface.ROTATION_0:
                    return inset.left;
                case Surface.ROTATION_90:
                    return inset.bottom;
                case Surface.ROTATION_180:
                    return inset.right;
                case Surface.ROTATION_270:
                    return inset.top;
                default:
                    return 0;
            }
        }
        HnLogger.error(LOG_TAG, "DecoSafeInset is illegal.");
        return -1;
    }

    /**
     * Queries the fold display mode through reflection on each call; returns -1 when the manager
     * or a numeric result is missing.
     */
    private int getDisplayMode() {
        if (foldScreenManager == null) {
            HnLogger.error(LOG_TAG, "mHwFoldScreenManagerEx is null.");
            return -1;
        }
        Object mode = HwReflectUtil.callMethod(foldScreenManager, DISPLAY_MODE_METHOD, null, null,
                FOLD_SCREEN_MANAGER_EX_CLASS);
        if (mode instanceof Integer) {
            return (Integer) mode;
        }
        HnLogger.error(LOG_TAG, "DisplayMode can not instanceof Integer.");
        return -1;
    }

    /**
     * Reads the show and dismiss parameters from the named scene. A parse error is logged and the
     * fields not yet read keep their current values. mAnimDuration is set only after every read
     * succeeds.
     */
    private void getParameters() {
        try {
            braroVioLoader = new BraroVioLoader(context, "anim_bubble_show_and_dismiss");
            fromAlpha = (Float) braroVioLoader.getParameter("bubble", "bubbleAnim", "fromAlpha",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            toAlpha = (Float) braroVioLoader.getParameter("bubble", "bubbleAnim", "toAlpha",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            fromScale = (Float) braroVioLoader.getParameter("bubble", "bubbleAnim", "fromScale",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            toScale = (Float) braroVioLoader.getParameter("bubble", "bubbleAnim", "toScale",
                    BraroVioLoader.SceneParamType.TYPE_FLOAT);
            longDuration = (Integer) braroVioLoader.getParameter("bubble", "bubbleAnim", "longDuration",
                    BraroVioLoader.SceneParamType.TYPE_INT);
            scaleExitInterpolator = (Interpolator) braroVioLoader.getParameter("bubble", "bubbleAnim",
                    "scaleExitInterpolator", BraroVioLoader.SceneParamType.TYPE_INTERPOLATOR);
            alphaExitInterpolator = (Interpolator) braroVioLoader.getParameter("bubble", "bubbleAnim",
                    "alphaExitInterpolator", BraroVioLoader.SceneParamType.TYPE_INTERPOLATOR);
            mAnimDuration = longDuration;
        } catch (SceneParseException e) {
            HnLogger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Start of the arrow base along its edge. Example: width 300, arrow width 24, offset 40 and
     * contentLeft 0 give 150 - 12 + 40 = 178. An offset of zero, or one beyond the available
     * offset, gives the centered value 138.
     */
    private int getReferencePosition() {
        int availableOffset = getArrowAvailableOffset();
        if (Math.abs(arrowOffset) <= availableOffset && arrowOffset != 0) {
            int position;
            int start;
            if (arrowOnHorizontalEdge) {
                position = mWidth / 2 - arrowSize / 2 + arrowOffset;
                start = contentLeft;
            } else {
                position = mHeight / 2 - arrowSize / 2 + arrowOffset;
                start = contentTop;
            }
            return position + start;
        }
        return (arrowOnHorizontalEdge ? mWidth : mHeight) / 2 - arrowSize / 2
                + (arrowOnHorizontalEdge ? contentLeft : contentTop);
    }

    /**
     * Rebuilds the arrow for the current direction and offset and joins it to the rounded body.
     * The paint color is reset first, which also clears a pressed color.
     */
    private void updateBubblePath() {
        bubblePaint.setColor(bubbleColor);
        arrowPath.reset();
        int referencePosition = getReferencePosition();
        switch (arrowDirection) {
            case LEFT:
                drawLeftArrow(referencePosition);
                break;
            case TOP:
                drawTopArrow(referencePosition);
                break;
            case RIGHT:
                drawRightArrow(referencePosition);
                break;
            case BOTTOM:
                drawBottomArrow(referencePosition);
                break;
            default:
                break;
        }
        arrowPath.close();
        RectF contentRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);
        // The body shape comes from the curvature utility with this widget's round type, and the
        // arrow is added to it as a separate closed subpath.
        bubblePath = HnCurvatureRoundUtils.getRoundPathWithType(context, null,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), contentRect, bubbleRadius);
        bubblePath.addPath(arrowPath);
    }

    /**
     * Skewed version: only TOP draws the top form, and every other direction draws the bottom
     * form.
     */
    private void updateSkewBubblePath() {
        bubblePaint.setColor(bubbleColor);
        arrowPath.reset();
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            drawSkewTopArrow();
        } else {
            drawSkewBottomArrow();
        }
        arrowPath.close();
        RectF contentRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);
        bubblePath = HnCurvatureRoundUtils.getRoundPathWithType(context, null,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), contentRect, bubbleRadius);
        bubblePath.addPath(arrowPath);
    }

    /**
     * The show animators use the spring and its reported duration; the dismiss animators use the
     * loaded duration and exit interpolators. The alpha listeners call setBubbleAlpha and then
     * request a redraw, because changing paint alpha does not invalidate the view.
     */
    private void initAnimators() {
        getParameters();
        springInterpolator = new SpringInterpolator(SPRING_STIFFNESS, SPRING_DAMPING);
        mAnimShowDuration = (int) springInterpolator.getDuration();

        showScaleAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        showScaleAnimator.setDuration(mAnimShowDuration);
        showScaleAnimator.setInterpolator(springInterpolator);
        showScaleAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            setScaleX(value);
            setScaleY(value);
        });

        showAlphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        showAlphaAnimator.setDuration(mAnimShowDuration);
        showAlphaAnimator.setInterpolator(springInterpolator);
        showAlphaAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            setBubbleAlpha(value);
            postInvalidate();
        });

        dismissScaleAnimator = ValueAnimator.ofFloat(toScale, fromScale);
        dismissScaleAnimator.setDuration(mAnimDuration);
        dismissScaleAnimator.setInterpolator(scaleExitInterpolator);
        dismissScaleAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            setScaleX(value);
            setScaleY(value);
        });

        dismissAlphaAnimator = ValueAnimator.ofFloat(toAlpha, fromAlpha);
        dismissAlphaAnimator.setDuration(mAnimDuration);
        dismissAlphaAnimator.setInterpolator(alphaExitInterpolator);
        dismissAlphaAnimator.addUpdateListener(animator -> {
            float value = (Float) animator.getAnimatedValue();
            setBubbleAlpha(value);
            postInvalidate();
        });
    }

    /**
     * Example for BOTTOM with height 120 and arrow height 10: the body spans from top 0 to bottom
     * 110, leaving the lowest 10 px for the arrow.
     */
    private void updateContentBounds() {
        HnBubbleStyle.ArrowDirection direction = arrowDirection;
        contentLeft = direction == HnBubbleStyle.ArrowDirection.LEFT ? defaultArrowHeight : 0;
        contentTop = direction == HnBubbleStyle.ArrowDirection.TOP ? defaultArrowHeight : 0;
        contentRight = mWidth - (direction == HnBubbleStyle.ArrowDirection.RIGHT ? defaultArrowHeight : 0);
        contentBottom = mHeight - (direction == HnBubbleStyle.ArrowDirection.BOTTOM ? defaultArrowHeight : 0);
    }

    /**
     * Builds the reflective helpers once. With a non-Activity context, windowLayoutParams stays
     * null and is still passed to the wrapper's constructor.
     */
    private void initWindowLayoutParams() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            windowLayoutParams = activity.getWindow().getAttributes();
        }
        layoutParamsEx = HwReflectUtil.getConstructedInstance(LAYOUT_PARAMS_EX_CLASS,
            new Class[]{WindowManager.LayoutParams.class}, new Object[]{windowLayoutParams});
        foldScreenManager = HwReflectUtil.getConstructedInstance(FOLD_SCREEN_MANAGER_EX_CLASS,
            null, null);
        // The fold flag is read once, here, so later changes are not picked up.
        if (foldScreenManager != null) {
            Object result = HwReflectUtil.callMethod(foldScreenManager, VERTICAL_INWARD_FOLD_METHOD,
                null, null, FOLD_SCREEN_MANAGER_EX_CLASS);
            if (result instanceof Boolean) {
                verticalInwardFold = (boolean) result;
            } else {
                verticalInwardFold = false;
                HnLogger.error(LOG_TAG, " No reflection successful.");
            }
        }
    }

    /**
     * Snapshots the display safe insets as [left, top, right, bottom]; updateInsetsFromWindow may
     * later overwrite the top and bottom entries.
     */
    private void initSafeInsets() {
        Rect displaySafeInsets = HwDisplaySizeUtil.getDisplaySafeInsets();
        systemSafeInsets = displaySafeInsets;
        systemInsets = new int[4];
        appliedInsets = new int[4];
        windowSize = new int[2];
        systemInsets[0] = displaySafeInsets.left;
        systemInsets[1] = displaySafeInsets.top;
        systemInsets[2] = displaySafeInsets.right;
        systemInsets[3] = displaySafeInsets.bottom;
    }

    /**
     * Prefers the decor view's direction when a decor view is set.
     */
    private boolean isDecorLayoutRtl() {
        if (mDecorView != null) {
            return mDecorView.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        }
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when a fold decoration lies to the left of the anchor: in rotation 0 with the anchor
     * center below the decoration line, or in rotation 270 with an overlap.
     */
    private boolean isDecoOnLeft() {
        if (isFoldDeco() && anchorCenterY > displayHeight - getDecoHeight() && screenRotation == Surface.ROTATION_0) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_270 && isDecoOverlapping();
    }

    /**
     * Mirror of isDecoOnLeft for rotations 90 and 180.
     */
    private boolean isDecoOnRight() {
        if (isFoldDeco() && screenRotation == Surface.ROTATION_90 && anchorCenterY > displayHeight - getDecoHeight()) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_180 && isDecoOverlapping();
    }

    /**
     * All three reflective checks must pass, and getDisplayMode and getDecoMode run again on each
     * call.
     */
    private boolean isFoldDeco() {
        return isVerticalInwardFoldEnabled() && getDisplayMode() == 2 && getDecoMode() == 1;
    }

    /**
     * Also sets arrowSize and moves the arrow-height padding to the new side, so children lay out
     * inside the body area.
     */
    private void setArrowDirectionInternal(final HnBubbleStyle.ArrowDirection direction) {
        arrowDirection = direction;
        if (direction == HnBubbleStyle.ArrowDirection.BOTTOM || direction == HnBubbleStyle.ArrowDirection.TOP) {
            arrowOnHorizontalEdge = true;
            arrowSize = verticalArrowWidth;
        } else {
            arrowOnHorizontalEdge = false;
            arrowSize = horizontalArrowWidth;
        }
        setArrowPadding(defaultArrowHeight);
    }

    /**
     * Each offset change rebuilds the path and requests a redraw.
     */
    private void setArrowOffsetInternal(int offset) {
        arrowOffset = offset;
        updateBubblePath();
        invalidate();
    }

    /**
     * Only the arrow side gets padding; a direction that is not one of the four sides clears it.
     */
    private void setArrowPadding(int padding) {
        switch (arrowDirection) {
            case LEFT:
                setPadding(padding, 0, 0, 0);
                break;
            case TOP:
                setPadding(0, padding, 0, 0);
                break;
            case RIGHT:
                setPadding(0, 0 , padding, 0);
                break;
            case BOTTOM:
                setPadding(0, 0, 0, padding);
                break;
            default:
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Applies the blur switch's contrast setting to each text and image child that exists.
     */
    private void setColorContrastEnhance(boolean enable) {
        if (blurSwitch != null) {
            if (titleView != null) {
                blurSwitch.setColorContrastEnhance(titleView, enable);
            }
            if (messageView != null) {
                blurSwitch.setColorContrastEnhance(messageView, enable);
            }
            if (cancelButtonView != null) {
                blurSwitch.setColorContrastEnhance(cancelButtonView, enable);
            }
            if (imageView != null) {
                blurSwitch.setColorContrastEnhance(imageView, enable);
            }
        }
    }

    /**
     * Loads the offset, blur radius and color for a shadow level from the table chosen by the base
     * type. The first two are scaled by displayDensity and truncated; for example, 8 at density
     * 2.75 gives 22.
     */
    private void setShadowParams(int level) {
        if (shadowBaseType != SHADOW_BASE_TYPE_SOLID) {
            mShadowOffsetY = (int) (HnBubbleStyle.BLUR_CONFIG[level][0] * displayDensity);
            mShadowElevation = (int) (HnBubbleStyle.BLUR_CONFIG[level][1] * displayDensity);
            shadowColor = getResources().getColor(HnBubbleStyle.BLUR_CONFIG[level][2]);
        } else {
            mShadowOffsetY = (int) (HnBubbleStyle.SOLID_CONFIG[level][0] * displayDensity);
            mShadowElevation = (int) (HnBubbleStyle.SOLID_CONFIG[level][1] * displayDensity);
            shadowColor = getResources().getColor(HnBubbleStyle.SOLID_CONFIG[level][2]);
        }
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        // Example: 0x66000000 gives 102, while 0xCC000000 gives -52 because the shift keeps the
        // sign.
        shadowAlpha = shadowColor >> ALPHA_SHIFT;
    }

    /**
     * True when a fold decoration collides with the anchor or with where the bubble would go.
     * Cases: an anchor below the decoration line in rotations 0 and 90; in rotations 180 and 270,
     * too little room above a BOTTOM bubble, an anchor above the line for TOP, or a RIGHT bubble
     * taller than the decoration or too close to it.
     */
    private boolean isDecoOverlapping() {
        if (isFoldDeco()) {
            if (anchorCenterY > displayHeight - getDecoHeight()
                    && (screenRotation == Surface.ROTATION_0
                    || screenRotation == Surface.ROTATION_90)) {
                return true;
            }
            if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
                    && mAnchorRectF.top - arrowPointSpace - bubbleEdgeSpace - minHeight
                    < getDecoHeight()
                    && (screenRotation == Surface.ROTATION_270
                    || screenRotation == Surface.ROTATION_180)) {
                return true;
            }
            if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP
                    && mAnchorRectF.bottom < getDecoHeight()
                    && (screenRotation == Surface.ROTATION_270
                    || screenRotation == Surface.ROTATION_180)) {
                return true;
            }
            if (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT
                    && (screenRotation == Surface.ROTATION_270
                    || screenRotation == Surface.ROTATION_180)) {
                if (getMeasuredHeight() > getDecoHeight()) {
                    return true;
                }
                if (mAnchorRectF.top - bubbleEdgeSpace < getDecoHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVerticalInwardFoldEnabled() {
        return verticalInwardFold;
    }

    /**
     * For a fixed TOP or BOTTOM arrow, only flags a skewed corner arrow when the anchor lies in a
     * skew band. Unlike autoSelectArrowDirection, it never switches the direction to LEFT or
     * RIGHT.
     */
    private void checkSkewArrow() {
        int startInset = appliedInsets[0];
        int endSkewMin = windowSize[0] - bubbleOffsetLimit - appliedInsets[2];
        int endSkewMax = windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2];
        if (anchorCenterX >= startInset + skewBubbleOffsetLimit && anchorCenterX <= bubbleOffsetLimit + startInset) {
            arrowSkewed = true;
            arrowOnStartSide = true;
            return;
        }
        if (anchorCenterX >= endSkewMin && anchorCenterX <= endSkewMax) {
            arrowSkewed = true;
            arrowOnStartSide = false;
        }
    }

    /**
     * Runs from a posted message. Without a parent size it only computes the offsets for the popup
     * owner.
     */
    private void applyBubblePosition() {
        updateBubbleShowParams(false);
        if (parentWidth == NO_VALUE && parentHeight == NO_VALUE) {
            return;
        }
        setX(mBubblePopOffsetX);
        setY(mBubbleOffsetY);
    }

    /**
     * Measures the bubble against the room left on the arrow side. Example: BOTTOM arrow, anchor
     * top at 400 on screen, point space 8, top inset 100 and edge space 16 give availableHeight
     * 400 - 8 - 100 - 16 = 276.
     */
    private void computeBubbleSizeLimits() {
        int minWidth = arrowOnHorizontalEdge ? verticalMinWidth : horizontalMinWidth;
        availableWidth = NO_VALUE;
        // For LEFT and RIGHT arrows, the height limit is the full window height inside the insets
        // and edge space; for TOP and BOTTOM, the width stays unlimited here.
        availableHeight = windowSize[1] - appliedInsets[1] - appliedInsets[3] - bubbleEdgeSpace * 2;
        if (arrowDirection == HnBubbleStyle.ArrowDirection.LEFT) {
            // Screen coordinates are used here, while placement uses window coordinates.
            int anchorX = anchorLocationSet ? anchorScreenX : (int) mAnchorRectOnScreen.right;
            availableWidth = windowSize[0] - anchorX - arrowPointSpace - appliedInsets[2] - bubbleEdgeSpace;
            if (isFoldDeco() && screenRotation == Surface.ROTATION_90 && anchorCenterY > displayHeight - getDecoHeight()) {
                availableWidth = windowSize[0] - anchorX - arrowPointSpace - appliedInsets[2] - bubbleEdgeSpace
                        - getDecoWidth();
            }
        } else if (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT) {
            int anchorX = anchorLocationSet ? anchorScreenX : (int) mAnchorRectOnScreen.left;
            availableWidth = anchorX - arrowPointSpace - appliedInsets[0] - bubbleEdgeSpace;
            if (isFoldDeco() && (screenRotation == Surface.ROTATION_0 && anchorCenterY > displayHeight - getDecoHeight()
                    || screenRotation == Surface.ROTATION_270 && isDecoOverlapping())) {
                availableWidth = anchorX - arrowPointSpace - appliedInsets[0] - bubbleEdgeSpace - getDecoWidth();
            }
        }
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            int anchorY = anchorLocationSet ? anchorScreenY : (int) mAnchorRectOnScreen.bottom;
            availableHeight = windowSize[1] - anchorY - arrowPointSpace - appliedInsets[3] - bubbleEdgeSpace;
            if (isFoldDeco() && (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90)) {
                availableHeight = windowSize[1] - anchorY - arrowPointSpace - appliedInsets[3] - bubbleEdgeSpace
                        - getDecoHeight();
            }
        } else if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM) {
            int anchorY = anchorLocationSet ? anchorScreenY : (int) mAnchorRectOnScreen.top;
            availableHeight = anchorY - arrowPointSpace - appliedInsets[1] - bubbleEdgeSpace;
            if (isFoldDeco() && (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180) && !isDecoOverlapping()) {
                availableHeight = anchorY - arrowPointSpace - appliedInsets[1] - bubbleEdgeSpace - getDecoHeight();
            }
        }
        // Both caps read the availableWidth and availableHeight just computed.
        int maxWidth = limitWidth(windowSize[0]);
        int maxHeight = limitHeight(windowSize[1]);
        int widthSpec;
        // An exact preferred width is used only when it lies strictly inside the limits; otherwise
        // the bubble wraps its content up to the maximum.
        if (defaultWidth > minWidth && defaultWidth < maxWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        measure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        // A result that fills the available room is measured again at exactly that height, so
        // children size to the final height.
        if (availableHeight > 0 && getMeasuredHeight() >= availableHeight) {
            measure(widthSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Clears the per-update placement state after positioning, so the next update starts with zero
     * shift and no skew.
     */
    private void resetArrowState() {
        arrowSkewed = false;
        arrowOnStartSide = false;
        bubbleShiftX = 0;
        bubbleShiftY = 0;
    }

    /**
     * Configure bubble column style for responsive layout.
     *
     * @param suggestWidth the suggested width from the activity.
     * @param suggestHeight the suggested height from the activity.
     * @param suggestDensity the suggested density.
     */
    public void configureColumn(int suggestWidth, int suggestHeight, float suggestDensity) {
        // Valid values switch to a custom column size and relayout the children. Invalid values
        // revert to the default setup, but only when a custom setup was active.
        if (isValidColumnParams(suggestWidth, suggestHeight, suggestDensity)) {
            columnConfigured = true;
            columnWidthLimit = suggestWidth;
            columnHeightLimit = suggestHeight;
            displayDensity = suggestDensity;
            refreshColumnConfig(getContext());
            refreshChildLayout(this);
        } else if (columnConfigured) {
            columnConfigured = false;
            refreshColumnConfig(getContext());
            refreshChildLayout(this);
        }
    }

    /**
     * Dismiss the bubble, with the exit animation if enabled.
     */
    public void dismiss() {
        // Ends a running enter animation first. With animation on, the dismiss animators start
        // unless they are already running. With it off, ending them applies the final scale and
        // alpha through their listeners at once.
        interruptEnterAnim();
        if (mIsShowAnim && !isDismissAnimRunning()) {
            dismissScaleAnimator.setDuration(mAnimDuration);
            dismissAlphaAnimator.setDuration(mAnimDuration);
            dismissScaleAnimator.start();
            dismissAlphaAnimator.start();
            return;
        }
        if (!mIsShowAnim) {
            dismissScaleAnimator.end();
            dismissAlphaAnimator.end();
        }
    }

    /**
     * Rounds to the nearest pixel, while dpToPxOffset truncates: 3 dp at density 2.5 gives 8 and 7
     * respectively.
     */
    protected int dpToPx(final int dp, final float q) {
        return (int) (dp * q + 0.5f);
    }

    protected int dpToPxOffset(final int dp, final float q) {
        return (int) (dp * q);
    }

    /**
     * Get anchor view.
     *
     * @return mAnchorView
     */
    @Override
    public View getAnchorView() {
        return mAnchorView;
    }

    @Override
    public int getAnimDuration() {
        return mAnimDuration;
    }

    @Override
    public HnBubbleStyle.ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    @Override
    public int getArrowOffset() {
        return arrowOffset;
    }

    /**
     * Getting arrow shift spacing.
     *
     * @return arrowPointSpace
     */
    public int getArrowPointSpace() {
        return arrowPointSpace;
    }

    /**
     * Get blur switch status.
     *
     * @return boolean
     */
    protected boolean getBlurStatus() {
        return blurStatus;
    }

    /**
     * Get blur switch.
     *
     * @return HnBlurSwitch
     */
    protected HnBlurSwitch getBlurSwitch() {
        return blurSwitch;
    }

    @Override
    public int getBubbleColor() {
        return bubbleColor;
    }

    /**
     * Get bubble's imageView.
     *
     * @return HwImageView
     */
    public HwImageView getBubbleImageView() {
        return imageView;
    }

    /**
     * Get bubble's messageView.
     *
     * @return HwTextView
     */
    public HwTextView getBubbleMessageView() {
        return messageView;
    }

    /**
     * Get left and right offset.
     *
     * @return bubbleOffsetXSetting
     */
    @Override
    public int getBubbleOffsetX() {
        return bubbleOffsetXSetting;
    }

    /**
     * Get up and down offset.
     *
     * @return bubbleOffsetYSetting
     */
    @Override
    public int getBubbleOffsetY() {
        return bubbleOffsetYSetting;
    }

    /**
     * Get bubble path.
     *
     * @return bubblePath
     */
    public Path getBubblePath() {
        return bubblePath;
    }

    /**
     * Get anchor bubble radius.
     *
     * @return radius
     */
    @Override
    public int getBubbleRadius() {
        return bubbleRadius;
    }

    /**
     * Get bubble's titleView.
     *
     * @return HwTextView
     */
    public HwTextView getBubbleTitleView() {
        return titleView;
    }

    /**
     * Get bubble's cancel button.
     *
     * @return HwImageView
     */
    public HwImageView getCancelButtonView() {
        return cancelButtonView;
    }

    /**
     * Get constraint's column suggestted width.
     *
     * @return columnWidth
     */
    @Override
    public int getColumnSuggestWidth() {
        // The tablet case uses a fixed three-column width for the text-and-button style, in a
        // landscape eight-column layout. Otherwise the column system is refreshed with the custom
        // column size when one is configured, else with the window size, less the deco width when
        // it overlaps.
        aspectRatio = (float) windowSize[DIRECTION_INDEX_START] / windowSize[DIRECTION_INDEX_END];
        // The ratio uses float division, so a zero height gives infinity instead of throwing. The
        // column values read here come from the column system's last configuration, made before
        // the update calls below.
        columnCount = columnSystem.getTotalColumnCount();
        columnGutter = columnSystem.getGutter();
        columnSingleWidth = (int) columnSystem.getSingleColumnWidth();
        if (columnCount == COLUMN_COUNT_EIGHT && aspectRatio > ASPECT_RATIO_THRESHOLD
                && layoutStyle == LAYOUT_TYPE_TEXT_BUTTON) {
            // Example: a single column of 60 and a gutter of 24 give 3 * 60 + 2 * 24 = 228.
            return columnSingleWidth * 3 + columnGutter * 2;
        } else {
            if (columnConfigured) {
                updateCustomColumnConfig(getContext());
            } else if (isDecoOverlapping()) {
                columnSystem.updateConfigation(getContext(),
                        windowSize[0] - getDecoWidth(), windowSize[1], density);
            } else {
                columnSystem.updateConfigation(getContext(),
                        windowSize[0], windowSize[1], density);
            }
            // Calling this also reconfigures the shared column system, a side effect that
            // onMeasure relies on through limitWidth.
            return columnSystem.getSuggestWidth();
        }
    }

    public int getCutoutMode() {
        return cutoutMode;
    }

    /**
     * Get display height.
     *
     * @param context context.
     * @return the height of the display screen. 0 returned if the supplied context was null;
     */
    protected int getDisplayHeight( Context context) {
        // Besides returning the height, records the window's cutout mode when the context is an
        // Activity. updateAnchorInfo reads the height before the inset and size steps that use
        // that mode.
        if (context == null) {
            return 0;
        }
        if (context instanceof Activity) {
            cutoutMode = ((Activity) context).getWindow().getAttributes().layoutInDisplayCutoutMode;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the current window bounds rather than the physical display, and falls back to the
        // resource metrics when no window manager is available.
        if (wm != null) {
            Rect windowRect = wm.getCurrentWindowMetrics().getBounds();
            return windowRect.height();
        }

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.heightPixels;
    }

    /**
     * Get display width.
     *
     * @param context context.
     * @return the width of the display screen. 0 returned if the supplied context was null;
     */
    protected int getDisplayWidth( Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Rect windowRect = wm.getCurrentWindowMetrics().getBounds();
            return windowRect.width();
        }

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }

    /**
     * Get first button.
     *
     * @return firstButton.
     */
    public HwButton getFirstButton() {
        return firstButton;
    }

    /**
     * Get the widget class name.
     *
     * @return class name
     */
    public String getHonorWidgetName() {
        return HnBubbleFrameLayout.class.getName();
    }

    /**
     * Get bubble minimize height.
     *
     * @return minimize height
     */
    @Override
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * Minimum width for the current arrow edge; overrideMinWidth is not considered here.
     */
    @Override
    public int getMinWidth() {
        if (arrowOnHorizontalEdge) {
            return verticalMinWidth;
        } else {
            return horizontalMinWidth;
        }
    }

    /**
     * Rotation of the default display, or ROTATION_0 when there is no context or window manager.
     */
    public int getScreenRotate( Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                return display.getRotation();
            }
        }
        return Surface.ROTATION_0;
    }

    /**
     * Get second button.
     *
     * @return secondButton.
     */
    public HwButton getSecondButton() {
        return secondButton;
    }

    /**
     * Get shadow radius.
     *
     * @return mShadowElevation
     */
    @Override
    public int getShadowElevation() {
        return mShadowElevation;
    }

    /**
     * Get Shadow offset of axis x
     *
     * @return mShadowOffsetX
     */
    @Override
    public int getShadowOffsetX() {
        return mShadowOffsetX;
    }

    /**
     * Get Shadow offset of axis y
     *
     * @return mShadowOffsetY
     */
    @Override
    public int getShadowOffsetY() {
        return mShadowOffsetY;
    }

    /**
     * Get view's screen location.
     *
     * @param anchor anchor view
     * @return RectF
     */
    protected RectF getViewScreenLocation( View anchor) {
        // Anchor bounds in screen coordinates. A null anchor is logged and yields an empty rect,
        // which puts the anchor at the origin.
        if (anchor == null) {
            HnLogger.error(LOG_TAG, "you need set an anchor view");
            return new RectF();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        return new RectF(location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
    }

    /**
     * Get view's window location.
     *
     * @param anchor anchor view
     * @return RectF
     */
    protected RectF getViewWindowLocation( View anchor) {
        // The same bounds in window coordinates, which the placement formulas use.
        if (anchor == null) {
            HnLogger.error(LOG_TAG, "you need set an anchor view");
            return new RectF();
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        return new RectF(location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());
    }

    /**
     * Inflate bubble layout.
     */
    protected void inflateBubbleLayout() {
        // Splits the packed id, inflates the matching layout into this view, picks the background
        // for the color type and looks up the optional children. Ids the chosen layout lacks leave
        // their fields null, which the setters check.
        if (mLayoutId != NO_VALUE) {
            layoutStyle = mLayoutId & LAYOUT_STYLE_MASK;
            layoutType = mLayoutId & COLOR_TYPE_MASK;
            layoutIndex = mLayoutId & LAYOUT_INDEX_MASK;
            View.inflate(context, HnBubbleStyle.LAYOUTS[layoutIndex], this);

            switch (layoutType) {
            case COLOR_TYPE_TRANSLUCENT:
                setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg_translucent));
                break;
            case COLOR_TYPE_DARK:
                setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg_dark));
                break;
            case COLOR_TYPE_DEFAULT:
                setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg));
                break;
            default:
                break;
            }

            messageView = (HwTextView) findViewById(R.id.hnbubble_message);
            titleView = (HwTextView) findViewById(R.id.hnbubble_title);
            imageView = (HwImageView) findViewById(R.id.hnbubble_image);
            firstButton = (HwButton) findViewById(R.id.hnbubble_first_button);
            secondButton = (HwButton) findViewById(R.id.hnbubble_second_button);
            buttonContainer = (LinearLayout) findViewById(R.id.hnbubble_button_container);
            textButtonContainer = (LinearLayout) findViewById(R.id.hnbubble_text_button_container);
            cancelButtonView = (HwImageView) findViewById(R.id.hnbubble_cancel_button);

            centerCompensateView = findViewById(R.id.hnbubble_center_compensate_view);
            buttonCompensateView = findViewById(R.id.hnbubble_button_compensate_view);
        }
    }

    /**
     * Ends any running show animator, which applies its final values at once.
     */
    public void interruptEnterAnim() {
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.end();
        }
        if (showScaleAnimator != null && showScaleAnimator.isRunning()) {
            showScaleAnimator.end();
        }
    }

    public void interruptExitAnim() {
        if (dismissAlphaAnimator != null && dismissAlphaAnimator.isRunning()) {
            dismissAlphaAnimator.end();
        }
        if (dismissScaleAnimator != null && dismissScaleAnimator.isRunning()) {
            dismissScaleAnimator.end();
        }
    }

    /**
     * Judge whether can show bubble.
     *
     * @return true or false
     */
    public boolean isCanShowBubble() {
        // An explicit anchor point always allows showing; an anchor view must be set, visible and
        // attached.
        if (anchorLocationSet) {
            return true;
        }
        if (null == mAnchorView || (mAnchorView.getVisibility() != View.VISIBLE)
                || !mAnchorView.isAttachedToWindow()) {
            HnLogger.error(LOG_TAG, "anchor view is null or view is gone,do not show bubble");
            return false;
        }
        return true;
    }

    protected boolean isDismissAnimRunning() {
        return dismissAlphaAnimator.isRunning() || dismissScaleAnimator.isRunning();
    }

    /**
     * judge whether the screen is portrait.
     *
     * @return boolean
     */
    public boolean isPortrait() {
        // For embedded activities, compares the width and height from the last update; otherwise
        // rotations 0 and 180 count as portrait.
        if (activityEmbedded) {
            return displayWidth <= displayHeight;
        }
        return screenRotation == Surface.ROTATION_0
                || screenRotation == Surface.ROTATION_180;
    }

    /**
     * Judge whether the show and dismiss animations are enabled.
     *
     * @return boolean
     */
    public boolean isShowAnim() {
        return mIsShowAnim;
    }

    protected boolean isShowAnimRunning() {
        return showAlphaAnimator.isRunning() || showScaleAnimator.isRunning();
    }

    /**
     * Judge whether the bubble shows the shadow.
     *
     * @return boolean
     */
    @Override
    public boolean isShowShadow() {
        return mIsShadowEnabled;
    }

    @Override
    protected void onConfigurationChanged( Configuration newConfig) {
        // Reconfigures the column system for the new configuration, keeping the custom size when
        // one is configured.
        super.onConfigurationChanged(newConfig);
        if (columnConfigured) {
            columnSystem.setColumnType(16);
            columnSystem.updateConfigation(context, columnWidthLimit, columnHeightLimit,
                    displayDensity);
        } else {
            columnSystem.setColumnType(16);
            columnSystem.updateConfigation(context);
        }
    }

    @Override
    protected void onDraw( Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The outline provider is replaced on each draw, so the view outline follows the latest
        // bubblePath.
        setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline( View view,  Outline outline) {
                if (outline != null) {
                    outline.setPath(bubblePath);
                }
            }
        });
        super.onDraw(canvas);
        // With both shadow and blur on, the shadow is drawn with the bubble area clipped out, so
        // it appears only outside the body.
        if (mIsShadowEnabled && blurMaskPath != null && blurStatus) {
            canvas.save();
            canvas.clipOutPath(bubblePath);
            canvas.drawPath(bubblePath, shadowPaint);
            canvas.restore();
        } else if (mIsShadowEnabled) {
            canvas.drawPath(bubblePath, shadowPaint);
        }
        // Draw fill and stroke at the same time.
        bubblePaint.setStrokeWidth(0.1f);
        bubblePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(bubblePath, bubblePaint);
    }

    /**
     * Turns off child and padding clipping on the parent, so the shadow and a scaled-up bubble can
     * draw past this view's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup grandpa = (ViewGroup) parent;
            grandpa.setClipChildren(false);
            grandpa.setClipToPadding(false);
        }
    }

    /**
     * When columns are enabled, clamps the incoming specs through the column and available-size
     * limits, keeping their modes, then enforces the minimum sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (columnEnabled) {
            refreshColumnConfig(context);
            int limitedWidth = limitWidth(MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(MeasureSpec.makeMeasureSpec(limitedWidth,
                    MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(limitHeight(MeasureSpec.getSize(heightMeasureSpec)),
                            MeasureSpec.getMode(heightMeasureSpec)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();

        int widthLimit = arrowOnHorizontalEdge ? verticalMinWidth : horizontalMinWidth;
        if (overrideMinWidth != NO_VALUE) {
            widthLimit = overrideMinWidth;
        }

        // An override height replaces minHeight permanently here, so later limitHeight calls use
        // it as well.
        int heightLimit = overrideMinHeight == NO_VALUE ? minHeight : overrideMinHeight;
        minHeight = heightLimit;

        if (originalWidth < widthLimit || originalHeight < heightLimit) {
            int adjustedWidth = originalWidth < widthLimit ? widthLimit : originalWidth;
            int adjustedHeight = originalHeight < heightLimit ? heightLimit : originalHeight;
            setMeasuredDimension(adjustedWidth, adjustedHeight);

            // When the arrow's own edge had to grow, the arrow is re-centered.
            if ((arrowOnHorizontalEdge && originalWidth < widthLimit)
                    || (!arrowOnHorizontalEdge && originalHeight < minHeight)) {
                setArrowOffsetInternal(0);
            }
        }
    }

    /**
     * Reads back the arrow offset and the nested superclass state written by onSaveInstanceState;
     * a bad parcel is logged and skipped.
     */
    @Override
    public void onRestoreInstanceState( Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            try {
                if (bundle.containsKey(KEY_ARROW_POSITION)) {
                    arrowOffset = bundle.getInt(KEY_ARROW_POSITION, NO_VALUE);
                }
                Parcelable parcelable = bundle.getParcelable(KEY_INSTANCE_STATE);
                if (parcelable != null) {
                    super.onRestoreInstanceState(parcelable);
                }
            } catch (BadParcelableException e) {
                HnLogger.error(LOG_TAG, "Parcelable, onRestoreInstanceState error");
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Wraps the superclass state and arrowOffset in a Bundle under fixed keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        try {
            Parcelable superState = super.onSaveInstanceState();
            bundle.putParcelable(KEY_INSTANCE_STATE, superState);
            bundle.putInt(KEY_ARROW_POSITION, arrowOffset);
        } catch (BadParcelableException e) {
            HnLogger.error(LOG_TAG, "Parcelable, onSaveInstanceState error");
        }

        return bundle;
    }

    /**
     * Measures now, then places the bubble on a later main-thread message.
     */
    public void requestUpdateLayout() {
        updateAndMeasureBubble();
        post(() -> applyBubblePosition());
    }

    /**
     * update bubble positon.
     */
    public void requestUpdateWithoutPost() {
        // Like requestUpdateLayout, but places the bubble immediately instead of posting.
        updateAndMeasureBubble();
        updateBubbleShowParams(false);
        if (parentWidth == NO_VALUE && parentHeight == NO_VALUE) {
            return;
        }
        setX(mBubblePopOffsetX);
        setY(mBubbleOffsetY);
    }

    /**
     * Set whether the current activity has been embedded.
     *
     * @param isEmbedded activity embedded currently.
     */
    @SuppressWarnings("unused")
    public void setActivityIsEmbedded(boolean isEmbedded) {
        activityEmbedded = isEmbedded;
    }

    /**
     * Set whether the system safe insets are applied when placing the bubble.
     *
     * @param isSupportSafeArea isSupportSafeArea.
     */
    @SuppressWarnings("unused")
    public void setApplySafeInsets(boolean isSupportSafeArea) {
        applySafeInsets = isSupportSafeArea;
    }

    /**
     * Set the arrow offset from the bubble to center.
     *
     * @param toBubble is arrow to center.
     */
    public void setArrowInCenter(boolean toBubble) {
        // Passing false changes nothing; it does not undo an earlier centered offset.
        if (toBubble) {
            setArrowOffset(0);
        }
    }

    /**
     * Set arrow shift spacing to avoid overlapping with anchor view.
     *
     * @param arrowPointSpace Arrow point space concurrent to anchor view.
     * @return this
     */
    public HnBubbleFrameLayout setArrowPointSpace(int arrowPointSpace) {
        this.arrowPointSpace = arrowPointSpace;
        return this;
    }

    /**
     * Set bubble background alpha.
     */
    protected void setBackgroundAlpha(final float alpha) {
        backgroundAlpha = alpha;
    }

    /**
     * Levels outside 100 to 107 reset to -1 and leave any existing blur switch as it is. An
     * accepted level builds a new switch and reapplies the current blur status.
     */
    public void setBlurGrade(int blurGrade) {
        if (100 <= blurGrade && blurGrade <= 107) {
            blurLevel = blurGrade;
            blurSwitch = new HnBlurSwitch(getContext(), this, blurLevel);
            blurSwitchCreated = true;
            setViewBlurEnable(getBlurStatus());
        } else {
            blurLevel = -1;
        }
    }

    public void setBlurPaintPercentage(final float frostedGlassRatio) {

    }

    protected void setBlurStatus(boolean blur) {
        blurStatus = blur;
    }

    public void setBluredPressPaintPercentage(final float frostedGlassRing) {

    }

    /**
     * Set bubble alpha.
     */
    protected void setBubbleAlpha(float alpha) {
        // Scales the fill alpha by the animation value, and also by backgroundAlpha while blur is
        // on, capped at the color type's limit. Example: translucent at alpha 1 gives 229; with
        // blur on and backgroundAlpha 0.5 it gives 114.
        int alphaLimit = layoutType == COLOR_TYPE_TRANSLUCENT ? TOOLTIP_ALPHA : MAX_ALPHA;
        int alphaValue = (int) (alphaLimit * alpha * (getBlurStatus() ? backgroundAlpha : 1f));
        int finalAlpha = alphaValue < alphaLimit ? alphaValue : alphaLimit;
        bubblePaint.setAlpha(finalAlpha);

        // The shadow color is rebuilt from the masked alpha alone, so its RGB bits are zero; for
        // example, a shadow alpha of 102 at 0.5 gives 0x33000000.
        int shadowAlpha = (int) ((this.shadowAlpha & MAX_ALPHA) * alpha) << ALPHA_SHIFT;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowAlpha);

        // Children fade by the same value, since the paint alpha covers only the background.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    public HnBubbleFrameLayout setBubbleEdgeSpace(int bubbleEdgeSpace) {
        this.bubbleEdgeSpace = bubbleEdgeSpace;
        return this;
    }

    /**
     * Set cancel button when your bubbble needs to close.
     *
     * @param clickListener the button click listener.
     * @return this
     */
    public HnBubbleFrameLayout setCancelButton(View.OnClickListener clickListener) {
        // Does nothing when the inflated layout has no cancel button.
        if (cancelButtonView == null) {
            return this;
        }

        cancelButtonView.setVisibility(VISIBLE);
        cancelButtonView.setOnClickListener(clickListener);
        // Grows the tap target by hotRectPlus on all four sides.
        expandTouchArea(cancelButtonView, hotRectPlus, hotRectPlus, hotRectPlus, hotRectPlus);
        return this;
    }

    /**
     * Set bubble click effects color.
     *
     * @param color click effect color.
     */
    public void setClickEffectColor(int color) {
        clickEffectColor = color;
    }

    public void setColorBlendMode( PorterDuff.Mode colorBlendMode) {
        this.colorBlendMode = colorBlendMode;
    }

    /**
     * Set Whether to reset the bubble when the configuration is changed.
     *
     * @param isRebuild is need rebuild.
     */
    @SuppressWarnings("unused")
    public void setConfigChangeWhetherRebuild(boolean isRebuild) {
        configChangeRebuild = isRebuild;
    }

    public void setCutoutMode(int cutoutMode) {
        this.cutoutMode = cutoutMode;
    }

    /**
     * Set bubble first button.
     *
     * @param text     First button text.
     * @param listener First button click event.
     * @return this
     */
    public HnBubbleFrameLayout setFirstButton(CharSequence text, View.OnClickListener listener) {
        if (firstButton == null) {
            return this;
        }

        // Empty text or a null listener hides the button. The container is made visible on the
        // other branch but is not hidden here.
        if (TextUtils.isEmpty(text) || listener == null) {
            firstButton.setVisibility(GONE);
            firstButton.setOnClickListener(null);
        } else {
            buttonContainer.setVisibility(VISIBLE);
            firstButton.setVisibility(VISIBLE);
            firstButton.setText(text);
            firstButton.setOnClickListener(listener);
        }
        updateButtonVisibility();
        return this;
    }

    /**
     * Set bubble arrow horizontal boundary.
     *
     * @param horizontalBoundary Horizontal arrow boundary.
     */
    public void setHorizontalArrowThreshold(int horizontalBoundary) {
        // Stores the value in skewBubbleOffsetLimit, the inner edge of the skew band.
        this.skewBubbleOffsetLimit = horizontalBoundary;
    }

    /**
     * Set bubble imageView.
     *
     * @param resId ImageView resId.
     * @return this
     */
    public HnBubbleFrameLayout setImage(int resId) {
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
            Drawable drawable = getResources().getDrawable(resId);
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Set bubble imageView.
     *
     * @param drawable ImageView drawable.
     * @return this
     */
    public HnBubbleFrameLayout setImage(Drawable drawable) {
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Set bubble backgroud color changes when it is passed.
     *
     * @param isPressed Whether it is pressed.
     */
    public void setIsPressed(boolean isPressed) {
        // Without blur, the pressed color is bubbleColor blended with clickEffectColor through
        // colorBlendMode. With blur, the paint shows clickEffectColor at alpha 12 of 255 when
        // pressed and becomes fully transparent when released.
        if (!blurStatus) {
            if (isPressed) {
                int newBubbleColor = blendColors(bubbleColor, clickEffectColor, colorBlendMode);
                bubblePaint.setColor(newBubbleColor);
            } else {
                bubblePaint.setColor(bubbleColor);
            }
        } else {
            if (isPressed) {
                bubblePaint.setColor(clickEffectColor);
                bubblePaint.setAlpha(12);
            } else {
                bubblePaint.setAlpha(0);
            }
        }

        invalidate();
    }

    /**
     * Set user rtl layout.
     *
     * @param isRtlLayoutFromUser is Rtl Layout From User.
     * @return this
     */
    public HnBubbleFrameLayout setIsRtlLayout(boolean isRtlLayoutFromUser) {
        mWhetherUserSetRtl = true;
        mIsRtlLayoutFromUser = isRtlLayoutFromUser;
        return this;
    }

    /**
     * Set bubble message.
     *
     * @param message message.
     * @return this
     */
    public HnBubbleFrameLayout setMessage(CharSequence message) {
        if (messageView == null) {
            return this;
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Set min height.
     *
     * @param minHeight minimum height set by the user
     */
    @SuppressWarnings("unused")
    public void setMinHeight(int minHeight) {
        overrideMinHeight = minHeight;
    }

    /**
     * Set min width.
     *
     * @param minWidth minimum width set by the user
     */
    @SuppressWarnings("unused")
    public void setMinWidth(int minWidth) {
        overrideMinWidth = minWidth;
    }

    /**
     * Set parent width and height
     *
     * @param parentWidth    parentWidth
     * @param parentHeight   parentHeight
     */
    public void setParentWidthAndHeight(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * Set safe area inserts for the pop-up window.
     *
     * @param saSafeArea the rect of the saSafeArea.
     */
    @SuppressWarnings("unused")
    public void setSafeInsets(Rect saSafeArea) {
        // Takes priority in updateAppliedInsets from the next update on, as long as the rect is
        // not null.
        safeInsetsSet = true;
        safeInsets = saSafeArea;
    }

    /**
     * Set bubble second button.
     *
     * @param text     Second button text.
     * @param listener Second button click event.
     * @return this
     */
    public HnBubbleFrameLayout setSecondButton(CharSequence text, View.OnClickListener listener) {
        if (secondButton == null) {
            return this;
        }

        if (TextUtils.isEmpty(text) || listener == null) {
            secondButton.setVisibility(GONE);
            secondButton.setOnClickListener(null);
        } else {
            buttonContainer.setVisibility(VISIBLE);
            secondButton.setVisibility(VISIBLE);
            secondButton.setText(text);
            secondButton.setOnClickListener(listener);
        }
        updateButtonVisibility();
        return this;
    }

    /**
     * Set bubble skew arrow boundary.
     *
     * @param bubbleOffsetLimit skew arrow boundary.
     */
    public void setSkewArrowThreshold(int bubbleOffsetLimit) {
        // Stores the outer edge of the skew band.
        this.bubbleOffsetLimit = bubbleOffsetLimit;
    }

    /**
     * Set bubble title.
     *
     * @param title title.
     * @return this
     */
    public HnBubbleFrameLayout setTitle(CharSequence title) {
        if (titleView == null) {
            return this;
        }

        // When a title is shown, the message switches to the secondary text color that matches the
        // color type.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
            if (layoutType == COLOR_TYPE_DARK) {
                setMessageColor(getResources().getColor(R.color.magic_color_text_secondary_dark));
            } else {
                setMessageColor(getResources().getColor(R.color.magic_color_text_secondary));
            }
        }
        return this;
    }

    /**
     * Set blur switch.
     *
     * @param blurEnable Blur display switch.
     */
    public void setViewBlurEnable(boolean blurEnable) {
        // Does nothing unless the device reports blur ability and the blur outline method exists.
        // When no switch exists yet, creates one at level 105 in night mode or 101 otherwise,
        // unless a level is already set.
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext()) || !HwReflectUtil.confirmMethodExsit(
            "setAlpha", new Class[] {float.class}, "com.hihonor.android.graphics.BlurOutlineEx")) {
            return;
        }
        setBlurStatus(blurEnable);
        int currentNightMode = getContext().getResources().getConfiguration().uiMode;
        getContext().getResources().getConfiguration();
        int mask = currentNightMode & Configuration.UI_MODE_NIGHT_MASK;
        if (blurLevel == -1) {
            blurLevel = mask == Configuration.UI_MODE_NIGHT_YES ? 105 : 101;
        }
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), this, blurLevel);
        }
        // A switch made here gets the standard tooltip color as its mask; a switch made by
        // setBlurGrade keeps its own.
        if (blurEnable) {
            blurSwitch.setNeedClipToOutLine(false);
            blurSwitch.setBlurOnlyClip(true);
            if (!blurSwitchCreated) {
                blurSwitch.setCustomizeBlurMaskColor(
                    context.getResources().getColor(R.color.magic_color_tooltips_bg));
            }
        }
        blurSwitch.setViewBlurEnable(blurEnable);
        setColorContrastEnhance(blurEnable);
    }

    /**
     * Set user portrait mode.
     *
     * @param isPortraitFromUser whether the screen is treated as portrait.
     */
    public void setWhetherPortrait(boolean isPortraitFromUser) {
        mWhetherUserSetPortrait = true;
        mIsPortraitFromUser = isPortraitFromUser;
    }

    /**
     * Show the bubble, with the enter animation if enabled.
     */
    public void show() {
        // Mirror of dismiss: ends any exit animation, then starts the show animators unless they
        // are already running. When animation is off, it instead jumps to the final state and
        // restores the shadow layer.
        interruptExitAnim();
        if (mIsShowAnim && !isShowAnimRunning()) {
            showScaleAnimator.setDuration(mAnimShowDuration);
            showAlphaAnimator.setDuration(mAnimShowDuration);
            showScaleAnimator.start();
            showAlphaAnimator.start();
            return;
        }
        if (!mIsShowAnim) {
            showScaleAnimator.end();
            showAlphaAnimator.end();
            shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        }
    }

    /**
     * Order matters: the anchor comes first, then the insets, then the window size that reads
     * them, then the direction, and only then the size limits and measure, because each step
     * reads the one before.
     */
    protected void updateAndMeasureBubble() {
        updateAnchorInfo();
        updateAppliedInsets();
        updateWindowSize();
        // AUTO picks a direction here. A fixed TOP or BOTTOM only checks for a skewed corner
        // arrow. Otherwise START and END are resolved, and a fixed LEFT or RIGHT passes through
        // unchanged.
        if (requestedArrowDirection == HnBubbleStyle.ArrowDirection.AUTO) {
            autoSelectArrowDirection();
        } else if (arrowOnHorizontalEdge) {
            checkSkewArrow();
        } else {
            applyDirectionFromStyle();
        }
        computeBubbleSizeLimits();
        // In the image style this can measure the bubble again after the spacers change.
        layoutCompensateViews();
    }

    /**
     * Full update: decoration region first, then measurement, then placement with an optional show
     * animation.
     */
    protected void updateBubbleLayout(boolean withAnim) {
        updateDecoRegion();
        updateAndMeasureBubble();
        updateBubbleShowParams(withAnim);
    }

    /**
     * Caches the measured size before any placement math, fits the button widths, places the
     * bubble, then clears the per-update state. The show animators start only when requested and
     * enabled; otherwise they jump to their end.
     */
    protected void updateBubbleShowParams(boolean withAnim) {
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        adjustButtonWidths();
        updateBubblePosition();
        resetArrowState();
        if (withAnim && mIsShowAnim) {
            showScaleAnimator.start();
            showAlphaAnimator.start();
            return;
        }
        showScaleAnimator.end();
        showAlphaAnimator.end();
    }

    /**
     * Set the anchor point location on the screen.
     *
     * @param x the x coordinate of the anchor point.
     * @param y the y coordinate of the anchor point.
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setAnchorLocation(int x, int y) {
        // Switches to an explicit point that replaces the anchor view's bounds in the placement
        // and size calculations until setAnchorView is called.
        anchorLocationSet = true;
        anchorScreenX = x;
        anchorScreenY = y;
        return this;
    }

    /**
     * Set bubble's anchor view.
     *
     * @param anchor The view's bubble to anchor.
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setAnchorView( View anchor) {
        // Clears any explicit point so the view's bounds are used again.
        mAnchorView = anchor;
        anchorLocationSet = false;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setArrowDirection( HnBubbleStyle.ArrowDirection arrowDirection) {
        // Null is ignored. AUTO is stored and resolved during the next update; other values are
        // also applied at once.
        if (arrowDirection != null) {
            requestedArrowDirection = arrowDirection;
            if (arrowDirection != HnBubbleStyle.ArrowDirection.AUTO) {
                setArrowDirectionInternal(arrowDirection);
            }
        }
        return this;
    }

    /**
     * Set arrow offset value.
     *
     * @param offset Arrow offset
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setArrowOffset(int offset) {
        // Stores the request and applies it immediately, negated in RTL on a horizontal edge,
        // using layoutRtl from the last update.
        arrowOffsetSetting = offset;
        setArrowOffsetInternal(layoutRtl && mIsSupportRtl && arrowOnHorizontalEdge ? -offset : offset);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setArrowOffsetRatio(float ratio) {
        // Clears the pixel setting so the ratio wins on later updates, and applies the ratio to
        // the current available offset.
        arrowOffsetRatio = ratio;
        arrowOffsetSetting = 0;
        int offset = (int) (getArrowAvailableOffset() * ratio);
        setArrowOffsetInternal(layoutRtl && mIsSupportRtl && arrowOnHorizontalEdge
                ? -offset : offset);
        return this;
    }

    /**
     * Set bubble background color.
     *
     * @param bubbleColor Bubble backgroud color.
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        bubblePaint.setColor(bubbleColor);
        invalidate();
        return this;
    }

    /**
     * Set left and right offset.
     *
     * @param offsetX horizontal offset.
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setBubbleOffsetX(int offsetX) {
        bubbleOffsetXSetting = offsetX;
        return this;
    }

    /**
     * Set up and down offset.
     *
     * @param offsetY vertical offset.
     * @return this
     */
    @Override
    public HnBubbleFrameLayout setBubbleOffsetY(int offsetY) {
        bubbleOffsetYSetting = offsetY;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setIsShowAnim(boolean showAnim) {
        this.mIsShowAnim = showAnim;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setMaxWidth(int maxWidth) {
        this.maxWidthLimit = maxWidth;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setMessageColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowBaseType(int baseType) {
        // Base types 0 to 2 are accepted and take effect immediately through setShadowParams.
        if (baseType < 0 || baseType > 2) {
            throw new IllegalArgumentException("BaseType not valid");
        }
        this.shadowBaseType = baseType;
        // apply the newly set base type to paint
        setShadowParams(shadowLevel);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowColor(int color) {
        shadowColor = color;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        shadowAlpha = shadowColor >> ALPHA_SHIFT;
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowElevation(int elevation) {
        // The elevation is kept at 1 px or more.
        mShadowElevation = Math.max(elevation, 1);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowLevel(int level) {
        // The level must index a row of BLUR_CONFIG.
        if (level < 0 || level >= HnBubbleStyle.BLUR_CONFIG.length) {
            throw new IllegalArgumentException("Level not valid");
        }
        shadowLevel = level;
        // apply the newly set shadow level to paint
        setShadowParams(shadowLevel);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int offsetX) {
        mShadowOffsetX = offsetX;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int offsetY) {
        this.mShadowOffsetY = offsetY;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShowShadow(boolean shadowEnabled) {
        mIsShadowEnabled = shadowEnabled;
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setSupportRTL(boolean isSupportRTL) {
        mIsSupportRtl = isSupportRTL;
        return this;
    }

    /**
     * START and END map to LEFT and RIGHT, swapped when the layout is RTL and RTL support is on;
     * other requests leave the direction as it is.
     */
    private void applyDirectionFromStyle() {
        if (layoutRtl && mIsSupportRtl) {
            if (requestedArrowDirection == HnBubbleStyle.ArrowDirection.START) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
            } else if (requestedArrowDirection == HnBubbleStyle.ArrowDirection.END) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
            }
        } else {
            if (requestedArrowDirection == HnBubbleStyle.ArrowDirection.START) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
            } else if (requestedArrowDirection == HnBubbleStyle.ArrowDirection.END) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
            }
        }
    }

    /**
     * Posted to the parent so the hit rect reflects the laid-out position. The new delegate
     * replaces any existing delegate on that parent. The parameters come in top, bottom, left,
     * right order.
     */
    private void expandTouchArea(final View view, final int top, final int bottom, final int left,
                                 final int right) {
        if (view.getParent() instanceof View) {
            final View parentView = (View) view.getParent();
            parentView.post(() -> {
                Rect rect = new Rect();
                view.setEnabled(true);
                view.getHitRect(rect);
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                TouchDelegate delegate = new TouchDelegate(rect, view);
                parentView.setTouchDelegate(delegate);
            });
        }
    }

    /**
     * Hides any button whose text ended up empty.
     */
    private void updateButtonVisibility() {
        if (firstButton != null && TextUtils.isEmpty(firstButton.getText())) {
            firstButton.setVisibility(GONE);
        }

        if (secondButton != null && TextUtils.isEmpty(secondButton.getText())) {
            secondButton.setVisibility(GONE);
        }
    }

    /**
     * Loads the outline offsets for edge-centered arrows from dimension resources.
     */
    private void loadBezierDimensions(Resources resources) {
        verticalBezierControlOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x1);
        verticalBezierControlOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y1);
        verticalBezierControlOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x2);
        verticalBezierControlOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y2);
        verticalBezierControlOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x3);
        verticalBezierControlOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y3);
        verticalBezierTargetOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x1);
        verticalBezierTargetOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y1);
        verticalBezierTargetOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x2);
        verticalBezierTargetOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y2);
        verticalBezierTargetOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x3);
        verticalBezierTargetOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y3);
        verticalBezierTargetOffsetX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x4);
        verticalBezierTargetOffsetY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y4);
        verticalBezierTargetOffsetX5 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x5);
        verticalBezierTargetOffsetY5 = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y5);
        horizontalBezierControlOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x1);
        horizontalBezierControlOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y1);
        horizontalBezierControlOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x2);
        horizontalBezierControlOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y2);
        horizontalBezierControlOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x3);
        horizontalBezierControlOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y3);
        horizontalBezierTargetOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x1);
        horizontalBezierTargetOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y1);
        horizontalBezierTargetOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x2);
        horizontalBezierTargetOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y2);
        horizontalBezierTargetOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x3);
        horizontalBezierTargetOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y3);
        horizontalBezierTargetOffsetX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x4);
        horizontalBezierTargetOffsetY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y4);
        horizontalBezierTargetOffsetX5 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x5);
        horizontalBezierTargetOffsetY5 = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y5);
    }

    /**
     * Loads the outline offsets for corner arrows from dimension resources.
     */
    private void loadSkewDimensions(Resources resources) {
        skewControlOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x1);
        skewControlOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y1);
        skewControlOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x2);
        skewControlOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y2);
        skewControlOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x3);
        skewControlOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y3);
        skewTargetOffsetX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x1);
        skewTargetOffsetY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y1);
        skewTargetOffsetX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x2);
        skewTargetOffsetY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y2);
        skewTargetOffsetX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x3);
        skewTargetOffsetY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y3);
        skewTargetOffsetX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x4);
        skewTargetOffsetY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y4);
        skewTargetOffsetX5 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x5);
        skewTargetOffsetY5 = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y5);
    }

    /**
     * For the image style, sizes two spacer views so the column of text and buttons matches the
     * image height, then measures again. Example: image 200, title 40 plus an 8 margin, message
     * 60, button 56 with margin 8. The button part is 40 and the total is 164, so the center
     * spacer gets (200 - 164 + 16) / 2 = 26 and the button spacer gets 26 - 16 = 10.
     */
    private void layoutCompensateViews() {
        if (layoutStyle == LAYOUT_TYPE_IMAGE && imageView != null && imageView.getVisibility() == VISIBLE) {
            int imageHeight = this.imageView.getMeasuredHeight();
            int titleHeight = 0;
            int messageHeight = 0;
            int firstButtonHeight = 0;
            int margin = 0;

            if (titleView != null && titleView.getVisibility() == VISIBLE) {
                titleHeight = titleView.getMeasuredHeight()
                        + getResources().getDimensionPixelSize(R.dimen.hnbubble_text_vertical_margin);
            }

            if (messageView != null && messageView.getVisibility() == VISIBLE) {
                messageHeight = messageView.getMeasuredHeight();
            }

            if (firstButton != null && firstButton.getVisibility() == VISIBLE) {
                margin = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_container_vertical_margin);
                firstButtonHeight = this.firstButton.getMeasuredHeight() - margin * STATE_TWO;
            }

            int totalHeight = titleHeight + messageHeight + firstButtonHeight + margin * STATE_TWO;

            if (totalHeight < imageHeight && centerCompensateView != null && buttonCompensateView != null) {
                int extraHeight = (imageHeight - totalHeight + margin * STATE_TWO) / STATE_TWO;
                LinearLayout.LayoutParams centerCompensateViewParam = (LinearLayout.LayoutParams)
                        centerCompensateView.getLayoutParams();
                centerCompensateViewParam.height = extraHeight;
                centerCompensateView.setVisibility(VISIBLE);
                centerCompensateView.setLayoutParams(centerCompensateViewParam);

                LinearLayout.LayoutParams buttonCompensateViewParam = (LinearLayout.LayoutParams)
                        buttonCompensateView.getLayoutParams();
                extraHeight = extraHeight - margin * STATE_TWO;
                buttonCompensateViewParam.height = (extraHeight <= 0) ? 0 : extraHeight;
                buttonCompensateView.setVisibility(VISIBLE);
                buttonCompensateView.setLayoutParams(buttonCompensateViewParam);
            } else {
                // When the column is already as tall as the image, both spacers are hidden.
                if (centerCompensateView != null && buttonCompensateView != null) {
                    centerCompensateView.setVisibility(GONE);
                    buttonCompensateView.setVisibility(GONE);
                }
            }
            computeBubbleSizeLimits();
        }
    }

    /**
     * True on a fold device when the anchor center, less the decoration width, falls to the left
     * of the skew band. That applies with the anchor below the decoration line in rotation 0, or
     * within the decoration height from the top in rotation 270.
     */
    private boolean isLeftEdgeWithDeco(int startSkewMin) {
        if (isFoldDeco() && screenRotation == Surface.ROTATION_0 && anchorCenterY > displayHeight - getDecoHeight()
                && anchorCenterX - getDecoWidth() < startSkewMin) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_270 && anchorCenterY < getDecoHeight()
                && anchorCenterX - getDecoWidth() <= startSkewMin;
    }

    private void updateDefaultColumnConfig(Context context) {
        columnSystem.setColumnType(16);
        columnSystem.updateConfigation(context);
    }

    /**
     * Example: 480 dp at density 3 is 1440 px, so a window height of 1400 is not tall enough.
     */
    private boolean isTallEnough(int height) {
        return height >= dpToPx(MIN_SCREEN_HEIGHT, context.getResources().getDisplayMetrics().density);
    }

    /**
     * Right-side version of isLeftEdgeWithDeco, for rotations 90 and 180.
     */
    private boolean isRightEdgeWithDeco(int endSkewMax) {
        if (isFoldDeco() && screenRotation == Surface.ROTATION_90 && anchorCenterY > displayHeight - getDecoHeight()
                && anchorCenterX >= endSkewMax - getDecoWidth()) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_180 && anchorCenterY < getDecoHeight()
                && anchorCenterX >= endSkewMax - getDecoWidth();
    }

    /**
     * Places a bubble with a corner arrow so the arrow base starts at the anchor x, clamped inside
     * the edge space. Example: anchor 40, radius 16, edge space 16, no inset: left is max(24, 16)
     * = 24, and the arrow starts at 24 + 16 = 40. The pivot sits one radius in from the arrow
     * side.
     */
    private void positionSkewBubble() {
        if (arrowOnStartSide) {
            int left = Math.max(anchorCenterX - bubbleRadius, bubbleEdgeSpace + appliedInsets[0]);
            mBubblePopOffsetX = left;
            if (layoutRtl) {
                mBubbleOffsetX = windowSize[0] - left - mWidth;
            } else {
                mBubbleOffsetX = left;
            }
            setPivotX(bubbleRadius);
        } else {
            // End-side mirror: keeps the right gap at least the edge space plus the inset. For
            // example, width 1080, anchor 1050 and radius 16 give a gap of max(14, 16) = 16.
            int rightSpace = windowSize[0] - anchorCenterX - bubbleRadius;
            int minRightSpace = bubbleEdgeSpace + appliedInsets[2];
            mBubblePopOffsetX = windowSize[0] - Math.max(rightSpace, minRightSpace) - mWidth;
            if (layoutRtl) {
                mBubbleOffsetX = Math.max(rightSpace, minRightSpace);
            } else {
                mBubbleOffsetX = mBubblePopOffsetX;
            }
            setPivotX(mWidth - bubbleRadius);
        }
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            // The anchor point applies only while anchorLocationSet is true; otherwise the anchor
            // view is used.
            mBubbleOffsetY = (!anchorLocationSet ? (int) mAnchorRectF.bottom : anchorScreenY)
                    + arrowPointSpace;
            setPivotY(0);
            return;
        }
        int anchorY = !anchorLocationSet ? (int) mAnchorRectF.top : anchorScreenY;
        mBubbleOffsetY = anchorY - mHeight - arrowPointSpace;
        setPivotY(mHeight);
    }

    /**
     * On a fold device in rotation 180 or 270, with the view and anchor below the decoration, an
     * anchor center outside the given range sets the sticky topOverflow flag.
     */
    private boolean checkTopOverflow(int start, int end) {
        if (isFoldDeco() && getTop() >= getDecoHeight() && screenRotation == Surface.ROTATION_270
                && mAnchorRectF.top - arrowPointSpace >= getDecoHeight()) {
            if (anchorCenterX < start || anchorCenterX > end) {
                topOverflow = true;
                return true;
            }
        }
        if (isFoldDeco() && getTop() >= getDecoHeight() && screenRotation == Surface.ROTATION_180
                && anchorCenterY >= getDecoHeight()) {
            if (anchorCenterX < start || anchorCenterX > end) {
                topOverflow = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Bottom counterpart for rotations 0 and 90: the view's bottom reaches the decoration line
     * while the anchor stays above it.
     */
    private boolean checkBottomOverflow(int start, int end) {
        if (isFoldDeco() && getBottom() >= displayHeight - getDecoHeight() && screenRotation == Surface.ROTATION_0
                && anchorCenterY <= displayHeight - getDecoHeight()) {
            if (anchorCenterX < start || anchorCenterX > end) {
                bottomOverflow = true;
                return true;
            }
        }
        if (isFoldDeco() && getBottom() >= displayHeight - getDecoHeight() && screenRotation == Surface.ROTATION_90
                && anchorCenterY <= displayHeight - getDecoHeight()) {
            if (anchorCenterX < start || anchorCenterX > end) {
                bottomOverflow = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Start-side skew test with the anchor moved left by the decoration width.
     */
    private boolean isLeftSkewWithDeco(int startSkewMax, int startSkewMin) {
        if (isFoldDeco() && screenRotation == Surface.ROTATION_0 && anchorCenterY > displayHeight - getDecoHeight()
                && anchorCenterX - getDecoWidth() >= startSkewMin && anchorCenterX - getDecoWidth() <= startSkewMax) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_270 && isDecoOverlapping()
                && anchorCenterX - getDecoWidth() >= startSkewMin && anchorCenterX - getDecoWidth() <= startSkewMax;
    }

    /**
     * End-side skew test with the band moved left by the decoration width.
     */
    private boolean isRightSkewWithDeco(int endSkewMin, int endSkewMax) {
        if (isFoldDeco() && screenRotation == Surface.ROTATION_90 && anchorCenterY > displayHeight - getDecoHeight()
                && anchorCenterX >= endSkewMin - getDecoWidth() && anchorCenterX <= endSkewMax - getDecoWidth()) {
            return true;
        }
        return isFoldDeco() && screenRotation == Surface.ROTATION_180 && isDecoOverlapping()
                && anchorCenterX >= endSkewMin - getDecoWidth() && anchorCenterX <= endSkewMax - getDecoWidth();
    }

    /**
     * Reads the style attributes into fields with defaults, then loads the fixed dimensions. The
     * arrow offset default of Integer.MAX_VALUE marks an unset offset.
     */
    private void loadAttributes( Context context,  AttributeSet attrs,
                                       int styleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HnBubble,
                styleAttr,
                R.style.Widget_Magic_HnBubble);
        Resources resources = getResources();

        shadowStartColor = resources.getColor(R.color.shadow_paint_start_color);
        displayDensity = resources.getDisplayMetrics().density;

        int arrowDirectionIndex = typedArray.getInt(R.styleable.HnBubble_hnArrowDirection,
                HnBubbleStyle.ArrowDirection.AUTO.value);
        requestedArrowDirection = HnBubbleStyle.ArrowDirection.getDirection(arrowDirectionIndex);
        arrowOffsetSetting = typedArray.getDimensionPixelOffset(
                R.styleable.HnBubble_hnArrowOffset, Integer.MAX_VALUE);
        arrowOffsetRatio = typedArray.getFloat(R.styleable.HnBubble_hnArrowOffsetRatio, 0.0f);

        bubbleColor = typedArray.getColor(R.styleable.HnBubble_hnBubbleColor,
                resources.getColor(R.color.magic_color_tooltips_bg));

        maxWidthLimit = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleMaxWidth,
                NO_VALUE);
        defaultWidth = typedArray.getDimensionPixelOffset(
                R.styleable.HnBubble_hnBubbleDefaultWidth, NO_VALUE);

        arrowInCenter = typedArray.getBoolean(R.styleable.HnBubble_hnArrowInCenter, false);

        arrowPointSpace = typedArray.getDimensionPixelSize(R.styleable.HnBubble_hnArrowPointSpace,
                    resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_point_space));

        // Centering goes through setArrowOffset, which also sets arrowOffsetSetting to 0 so the
        // automatic fitting does not run.
        if (arrowInCenter) {
            setArrowOffset(0);
        }

        columnEnabled = typedArray.getBoolean(R.styleable.HnBubble_hnColumnEnabled, true);

        mIsSupportRtl = typedArray.getBoolean(R.styleable.HnBubble_hnSupportRTL, true);
        mIsShadowEnabled = typedArray.getBoolean(R.styleable.HnBubble_hnShadowEnabled, true);

        shadowLevel = typedArray.getInt(R.styleable.HnBubble_hnShadowLevel, SHADOW_LEVEL_DEFAULT);
        shadowBaseType = typedArray.getInt(R.styleable.HnBubble_hnShadowBaseType, 0);
        // Shadow defaults come from the medium row of BLUR_CONFIG, truncated to pixels.
        mShadowElevation = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowElevation,
                dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[SHADOW_LEVEL_MEDIUM][1],
                        displayDensity));
        mShadowOffsetX = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetX,
                0);
        mShadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetY,
                dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[SHADOW_LEVEL_MEDIUM][0],
                        displayDensity));
        shadowColor = typedArray.getColor(R.styleable.HnBubble_hnShadowColor,
                resources.getColor(HnBubbleStyle.BLUR_CONFIG[SHADOW_LEVEL_MEDIUM][2]));
        shadowAlpha = shadowColor >> ALPHA_SHIFT;
        typedArray.recycle();

        // The radius, arrow sizes, limits and minimums come from dimension resources rather than
        // attributes.
        bubbleRadius = resources.getDimensionPixelOffset(R.dimen.hnbubble_bubble_radius);
        arrowOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_offset_limit_value);
        bubbleOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_bubble_offset_limit_value);
        skewBubbleOffsetLimit = resources.getDimensionPixelSize(R.dimen.hnbubble_skew_bubble_offset_limit_value);
        verticalArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_arrow_width);
        horizontalArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_arrow_width);
        defaultArrowHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_default_arrow_height);
        bubbleEdgeSpace = resources.getDimensionPixelSize(R.dimen.hnbubble_bubble_edge_space);
        verticalMinWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_vertical_min_width);
        horizontalMinWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_horizontal_min_width);
        minHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_min_height);
        thresholdHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_threshold_height);
        hotRectPlus = resources.getDimensionPixelSize(R.dimen.hnbubble_hot_rect_plus);

        clickEffectColor = resources.getColor(R.color.magic_clickeffic_default_color);

        loadBezierDimensions(resources);

        loadSkewDimensions(resources);
    }

    /**
     * Feeds the stored custom size and density to the column system.
     */
    private void updateCustomColumnConfig(Context context) {
        columnSystem.setColumnType(16);
        columnSystem.updateConfigation(context, columnWidthLimit, columnHeightLimit, displayDensity);
    }

    /**
     * Walks the tree and requests layout on leaf views and empty groups; those requests propagate
     * up through the parents to this view.
     */
    private void refreshChildLayout(ViewGroup group) {
        int childCount = group.getChildCount();
        if (childCount == 0) {
            group.requestLayout();
            group.invalidate();
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                refreshChildLayout((ViewGroup) child);
            } else if (child != null) {
                child.requestLayout();
                child.invalidate();
            }
        }
    }

    /**
     * Used when the requested offset does not fit: centers the bubble on the anchor, pushes it
     * inside the window and moves the arrow back toward the anchor by up to the available offset.
     * Example with 114 available: a left space of -50 gives offset -50 and shift 50, while -150
     * gives offset -114 and shift 150.
     */
    private void adjustArrowOffsetToEdges() {
        int availableOffset = getArrowAvailableOffset();
        if (arrowOnHorizontalEdge) {
            int leftSpace = anchorCenterX - mWidth / 2 - appliedInsets[0] - bubbleEdgeSpace;
            int rightSpace = windowSize[0] - anchorCenterX - mWidth / 2 - appliedInsets[2] - bubbleEdgeSpace;
            // A fold decoration beside the anchor takes its width off the room on that side.
            if (isDecoOnLeft()) {
                leftSpace = anchorCenterX - (getDecoRegion().right - getDecoRegion().left) - mWidth / 2
                        - appliedInsets[0] - bubbleEdgeSpace;
            } else if (isDecoOnRight()) {
                rightSpace = windowSize[0] - anchorCenterX - mWidth / 2 - appliedInsets[2] - bubbleEdgeSpace
                        - (getDecoRegion().right - getDecoRegion().left);
            }
            if (leftSpace < 0) {
                if (leftSpace + availableOffset >= 0) {
                    setArrowOffsetInternal(leftSpace);
                } else {
                    setArrowOffsetInternal(-availableOffset);
                }
                bubbleShiftX = -leftSpace;
                return;
            }
            if (rightSpace < 0) {
                if (rightSpace + availableOffset >= 0) {
                    setArrowOffsetInternal(-rightSpace);
                } else {
                    setArrowOffsetInternal(availableOffset);
                }
                bubbleShiftX = rightSpace;
                return;
            }
            setArrowOffsetInternal(0);
            bubbleShiftX = 0;
            return;
        }
        int topSpace = anchorCenterY - mHeight / 2 - appliedInsets[1] - bubbleEdgeSpace;
        int bottomSpace = windowSize[1] - anchorCenterY - mHeight / 2 - appliedInsets[3] - bubbleEdgeSpace;
        // A bottom overflow, whether found now or left from an earlier update, takes the
        // decoration height off the room below. The flag clears once the anchor is past the
        // decoration line and within a skew bound.
        if (checkBottomOverflow(appliedInsets[0] + skewBubbleOffsetLimit,
                windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2]) || bottomOverflow) {
            bottomSpace = windowSize[1] - anchorCenterY - mHeight / 2 - appliedInsets[3] - bubbleEdgeSpace
                    - getDecoHeight();
            if (anchorCenterY > displayHeight - getDecoHeight()
                    && anchorCenterX >= skewBubbleOffsetLimit + appliedInsets[0]) {
                bottomOverflow = false;
            }
            if (anchorCenterY > displayHeight - getDecoHeight()
                    && anchorCenterX <= windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2]) {
                bottomOverflow = false;
            }
        }
        // The same handling at the top, using the anchor top less the point space against the
        // decoration height.
        if (checkTopOverflow(appliedInsets[0] + skewBubbleOffsetLimit,
                windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2]) || topOverflow) {
            topSpace = anchorCenterY - mHeight / 2 - appliedInsets[1] - bubbleEdgeSpace - getDecoHeight();
            if (mAnchorRectF.top - arrowPointSpace < getDecoHeight()
                    && anchorCenterX >= skewBubbleOffsetLimit + appliedInsets[0]) {
                topOverflow = false;
            }
            if (mAnchorRectF.top - arrowPointSpace < getDecoHeight()
                    && anchorCenterX <= windowSize[0] - skewBubbleOffsetLimit - appliedInsets[2]) {
                topOverflow = false;
            }
        }
        // Vertical fitting follows the horizontal rule: the arrow moves by the overflow, up to the
        // available offset, and the bubble moves by the whole overflow.
        if (topSpace < 0) {
            if (topSpace + availableOffset >= 0) {
                setArrowOffsetInternal(topSpace);
            } else {
                setArrowOffsetInternal(-availableOffset);
            }
            bubbleShiftY = -topSpace;
            return;
        }
        if (bottomSpace < 0) {
            if (bottomSpace + availableOffset >= 0) {
                setArrowOffsetInternal(-bottomSpace);
            } else {
                setArrowOffsetInternal(availableOffset);
            }
            bubbleShiftY = bottomSpace;
            return;
        }
        setArrowOffsetInternal(0);
        bubbleShiftY = 0;
    }

    /**
     * Picks the custom or the default column setup.
     */
    private void refreshColumnConfig(Context context) {
        if (columnConfigured) {
            updateCustomColumnConfig(context);
            return;
        }
        updateDefaultColumnConfig(context);
    }

    /**
     * Replaces the top and bottom system insets from the window insets. The top is the largest of
     * the system window and status bar insets, plus the cutout inset in rotations 0 and 180; the
     * bottom is the navigation bar inset. Left and right keep their loaded values.
     */
    private void updateInsetsFromWindow(WindowInsets insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
        Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        Insets cutoutInsets = insets.getInsets(WindowInsets.Type.displayCutout());
        Insets systemWindowInsets = insets.getSystemWindowInsets();
        WindowManager windowManager;
        int rotation;
        if (context != null
                && (windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
        } else {
            rotation = 0;
        }
        if (rotation != 0 && rotation != 2) {
            if (rotation == 1) {
                systemInsets[1] = Math.max(systemWindowInsets.top, statusBarInsets.top);
                systemInsets[3] = navigationBarInsets.bottom;
                return;
            }
            if (rotation == 3) {
                systemInsets[1] = Math.max(systemWindowInsets.top, statusBarInsets.top);
                systemInsets[3] = navigationBarInsets.bottom;
            }
            return;
        }
        systemInsets[1] = Math.max(systemWindowInsets.top, Math.max(statusBarInsets.top, cutoutInsets.top));
        systemInsets[3] = navigationBarInsets.bottom;
    }

    /**
     * Checks only the last line for an ellipsis; a view without a layout counts as not truncated.
     */
    private boolean isEllipsized(TextView view) {
        Layout layout = view.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the base color and then the effect color onto a one-pixel bitmap with default
     * compositing. It then redraws the bitmap onto itself through a transparent color filter using
     * the given mode, and returns the resulting pixel.
     */
    private int blendColors(int baseColor, int effectColor, PorterDuff.Mode mode) {
        Paint basePaint = new Paint();
        Paint effectPaint = new Paint();
        basePaint.setColor(baseColor);
        basePaint.setStyle(Paint.Style.FILL);
        effectPaint.setColor(effectColor);
        effectPaint.setStyle(Paint.Style.FILL);
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0.0f, 0.0f, 1.0f, 1.0f, basePaint);
        canvas.drawRect(0.0f, 0.0f, 1.0f, 1.0f, effectPaint);
        basePaint.setColorFilter(new PorterDuffColorFilter(0, mode));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, basePaint);
        return bitmap.getPixel(0, 0);
    }

}
