/*
 * Draws a circular floating action button with an optional gradient shadow, a light-effect overlay
 * and background blur. When both shadow colors are non-zero, the native elevation shadow is
 * switched off. An HwGradientRoundBlurDrawable is then drawn under the content in onDraw, and
 * shadowSize sets its extent. The hover zoom listener grows and shrinks that size and its radius.
 * If the image is a FloatingActionButtonDrawable, its animation callbacks are intercepted to scale
 * the shadow and reshape the blur outline. setViewBlurEnable creates an HnBlurSwitch and resolves
 * a mask color. It applies blur after layout, saving the background alpha and zeroing it, and
 * restores it when blur is disabled.
 */
package com.hihonor.uikit.hwfloatingbutton.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.hihonor.hwfabengine.AnimationListener;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HnFabAnimOnHoverListener;
import com.hihonor.uikit.hwcommon.utils.HnHoverUtil;
import com.hihonor.uikit.hwfloatingbutton.R;
import com.hihonor.uikit.hwgradientroundblurdrawable.drawable.HwGradientRoundBlurDrawable;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.Arrays;

import effect.AiResult;
import effect.ShadowBuilder;

/**
 * 悬浮按钮。
 */
public class HwFloatingButton extends AppCompatImageButton {
    /**
     * Passed as the blur type on every HwGradientRoundBlurDrawable creation and setParams call in
     * applyShadowColors.
     */
    private static final int BLUR_TYPE = 4;
    /**
     * Tolerance for treating an elevation as zero in setElevation and for ignoring tiny rotation
     * changes in updateShadowRotation.
     */
    private static final float FLOAT_EPSILON = 1e-05F;
    private static final String TAG = "HwFloatingButton";
    /**
     * Used as both arguments to getCurrentType in instantiate.
     */
    private static final int DEFAULT_TYPE = 1;
    /**
     * 偏移阴影；
     */
    private static final int SHADOW_OFFSET_DP = 3;
    /**
     * HWShadow默认颜色渐变大小；
     */
    private static final int DEFAULT_SHADOW_SIZE = 38;
    /**
     * HWShadow默认圆角；
     */
    private static final int DEFAULT_SHADOW_RADIUS = 28;
    /**
     * 缩放动画中HWShadow的最大颜色渐变大小；
     */
    private static final int RESET_SHADOW_SIZE = 60;
    /**
     * 缩放动画中HWShadow的最大圆角；
     */
    private static final int RESET_SHADOW_RADIUS = 50;
    /**
     * hover事件动画时长（毫秒）。
     */
    private static final int HOVER_DURATION = 150;
    /**
     * 亮效果渐变颜色数组
     */
    private int[] lightColors;
    /**
     * 亮效果drawable
     */
    private AiResult lightDrawable;
    /**
     * Last FloatingActionButtonDrawable given to setImageDrawable; onTouchEvent drives its press
     * and release animations.
     */
    private FloatingActionButtonDrawable animDrawable;
    /**
     * Listener the drawable had before internalAnimListener replaced it; events are forwarded to
     * it.
     */
    private AnimationListener drawableAnimListener;
    /**
     * Becomes false once custom shadow colors take over, so a later setElevation(0) keeps
     * shadowSize instead of overwriting it.
     */
    private boolean elevationEnabled = true;
    /**
     * Set true when both attribute colors are non-zero or setShadowColors accepts an array; the
     * shown code never resets it. It gates drawShadow, applyShadowColors and updateShadowColors.
     */
    private boolean hasShadowColors = false;
    /**
     * Start and end colors; setShadowColors only accepts arrays of this same length, two.
     */
    private int[] shadowColors = {0, 0};
    private int[] disabledShadowColors = {0, 0};
    private PointerIcon hoverPointerIcon;
    private HnFabAnimOnHoverListener hoverListener;
    private boolean translucent;
    private Context context;
    /**
     * Pixels by which the shadow drawable's bounds exceed the view's width and height, and twice
     * the value passed to the drawable.
     */
    private int shadowSize = DEFAULT_SHADOW_SIZE;
    private HwGradientRoundBlurDrawable shadowDrawable;
    private float shadowRotation = 0F;
    /**
     * Radius ratio from the drawable animation; drawShadow scales the shadow by it around the view
     * center.
     */
    private float animationScale = 1F;
    private int shadowRadius = DEFAULT_SHADOW_RADIUS;
    /**
     * Minus one means no alpha is saved; applyBlur stores the background alpha here once before
     * zeroing it.
     */
    private int savedBackgroundAlpha = -1;
    private boolean blurEnabled;
    private HnBlurSwitch blurSwitch;
    private Rect blurRect = new Rect();
    /**
     * Chosen in setViewBlurEnable from night mode and translucency.
     */
    private int blurMode;
    /**
     * Mask color sources: after setViewBlurEnable, at most one of blurTintList and blurColor is
     * set.
     */
    private ColorStateList blurTintList;
    private int blurColor;

    /**
     * HwFloatingButton
     *
     * @param context 上下文
     */
    public HwFloatingButton(Context context) {
        this(context, null);
    }

    /**
     * HwFloatingButton
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public HwFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwFloatingButtonStyle);
    }

    /**
     * HwFloatingButton
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyleAttr 风格属性
     */
    public HwFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The constructor passes the theme-wrapped context to super but keeps the caller's context
        // in the field, which setLightColors uses. readAttributes reads styles through the wrapped
        // context.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr);
        this.context = context;
        readAttributes(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * 实例化
     *
     * @param context 上下文
     * @return HwFloatingButton 实例
     */
    public static HwFloatingButton instantiate(Context context) {
        // Builds the class chosen for the current device type and returns null if the result is
        // not an HwFloatingButton.
        Object instance = HwWidgetInstantiator.instantiate(context,
            HwWidgetInstantiator.getDeviceClassName(context, HwFloatingButton.class,
                HwWidgetInstantiator.getCurrentType(context, DEFAULT_TYPE, DEFAULT_TYPE)),
            HwFloatingButton.class);
        if (instance instanceof HwFloatingButton) {
            return (HwFloatingButton) instance;
        }
        return null;
    }

    /**
     * Called for each drawable animation frame; stores the scale for drawShadow and shrinks the
     * blur outline to match, then redraws.
     */
    private void setAnimatorValue(float value) {
        animationScale = value;
        updateBlurOutline(value);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the blur mask in step with states such as pressed. The explicit tint list wins,
        // and the background tint is used only when no plain blurColor was given. A plain
        // blurColor needs no update here because applyBlur already set it.
        if (blurSwitch != null && blurEnabled) {
            ColorStateList tint = blurTintList;
            if (tint == null && blurColor == 0) {
                tint = getBackgroundTintList();
            }
            if (tint != null) {
                int currentColor = tint.getColorForState(getDrawableState(), tint.getDefaultColor());
                blurSwitch.setCustomizeBlurMaskColor(currentColor);
                blurSwitch.setViewBlurEnable(true);
            }
        }
    }

    public String getHonorWidgetName() {
        return HwFloatingButton.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha without an offscreen layer.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the direct parent's clipping is turned off, so the shadow can show outside the
        // view's bounds. drawShadow shifts it left and up and makes it larger than the view.
        setupParentClipping(getParent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the view has a size, since the shadow bounds and light radius
        // depend on it.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (canvas == null) {
            HnLogger.warning(TAG, "onDraw canvas is null");
            return;
        }
        // The shadow is drawn first so it sits under the background and icon, and the light effect
        // is drawn last, on top.
        drawShadow(canvas);
        super.onDraw(canvas);
        if (lightDrawable != null && this.lightColors != null) {
            HnLogger.debug(TAG, "width=" + getWidth() + "height=" + getHeight());
            lightDrawable.setSize(getWidth(), getHeight());
            // Half the width as radius keeps the oval effect circular for a square button.
            lightDrawable.setRadius(getWidth() / 2);
            lightDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The animated icon is rebuilt on each hover enter so it uses the current size and center.
        if (event == null || event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            hoverPointerIcon = HnHoverUtil.getAnimateFabIcon(this, 1.1F, getWidth() / 2,
                getHeight() / 2, 0, 0);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // The animated icon is used only when no explicit pointer icon is set and the button is
        // clickable and enabled.
        if (getPointerIcon() == null && isClickable() && isEnabled()
                && hoverPointerIcon != null) {
            return hoverPointerIcon;
        }
        return super.onResolvePointerIcon(event, pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            // On press, a hovered button plays the hover exit animation for 150 ms and the
            // drawable starts its press animation. Release or cancel reverses both, so the hover
            // zoom returns.
            case MotionEvent.ACTION_DOWN:
                if (isHovered() && hoverListener != null) {
                    hoverListener.setDuration(HOVER_DURATION);
                    hoverListener.startHoverExitAnim();
                }
                if (animDrawable != null) {
                    animDrawable.onPressed();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (animDrawable != null) {
                    animDrawable.onReleased();
                }
                if (isHovered() && hoverListener != null) {
                    hoverListener.setDuration(HOVER_DURATION);
                    hoverListener.startHoverEnterAnim();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // View.invalidateDrawable only redraws for drawables accepted here, so
        // updateShadowRotation and updateShadowSize rely on this to repaint the shadow.
        return shadowDrawable == dr || super.verifyDrawable(dr);
    }

    @Override
    public void setElevation(float elevation) {
        // This early return is the path applyShadowColors takes through setElevation(0F) after
        // clearing elevationEnabled. For example, shadowSize stays 38 rather than becoming 0.
        if (!elevationEnabled && Math.abs(elevation) <= FLOAT_EPSILON) {
            super.setElevation(0F);
            return;
        }
        // Otherwise the elevation is kept, truncated, as shadowSize (12.7 becomes 12). With custom
        // colors, native elevation is forced to zero so only the gradient shadow draws.
        shadowSize = (int) elevation;
        if (hasShadowColors) {
            elevationEnabled = false;
            super.setElevation(0F);
        } else {
            elevationEnabled = true;
            super.setElevation(elevation);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Switches the shadow to the enabled or disabled color pair.
        super.setEnabled(enabled);
        updateShadowColors(enabled);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clears the listener on the outgoing animated drawable so its callbacks stop reaching
        // this view.
        Drawable old = getDrawable();
        if (old instanceof FloatingActionButtonDrawable) {
            FloatingActionButtonDrawable oldDrawable = (FloatingActionButtonDrawable) old;
            oldDrawable.setAnimationListener(null);
        }
        if (drawable instanceof FloatingActionButtonDrawable) {
            // The drawable's own listener is saved before internalAnimListener is installed, so
            // its events are still forwarded.
            animDrawable = (FloatingActionButtonDrawable) drawable;
            drawableAnimListener = animDrawable.getAnimationListener();
            animDrawable.setAnimationListener(internalAnimListener);
        }
        super.setImageDrawable(drawable);
    }

    /**
     * 设置亮效果的渐变色数组
     *
     * @param colors 渐变色数组
     */
    public void setLightColors(int[] colors) {
        // Does nothing when the resources do not support ShadowBuilder.
        if (!ShadowBuilder.isSupported(context.getResources())) {
            return;
        }
        HnLogger.debug("HwFloatingButton  setLightColors");
        final Outline outLine = new Outline();
        final Rect rect = new Rect();
        final float[] radius = new float[8];
        if (getBackground() != null) {
            getBackground().getOutline(outLine);
        }
        outLine.getRect(rect);
        Arrays.fill(radius, outLine.getRadius());
        lightColors = colors;
        // A null array stops onDraw from drawing the light effect, because onDraw checks
        // lightColors.
        if (lightColors == null) {
            invalidate();
            return;
        }
        // Builds an oval effect drawable from the colors; onDraw resizes it to the view on every
        // frame.
        lightDrawable = new ShadowBuilder()
            .setType(4)
            .setShape(new OvalShape())
            .setTint(null)
            .setColors(colors).build();
        invalidate();
    }

    /**
     * 设置阴影GradientRoundBlur渐变色数组
     *
     * @param colors 渐变色数组
     */
    public void setShadowColors(int[] colors) {
        // The current enabled state decides which pair is replaced; the other pair is untouched.
        // Null arrays or arrays not of length two are ignored. The array is copied, so later
        // changes by the caller have no effect.
        if (isEnabled()) {
            if (colors != null && colors.length == shadowColors.length) {
                shadowColors = Arrays.copyOf(colors, colors.length);
                hasShadowColors = true;
                applyShadowColors(shadowColors);
            }
        } else {
            if (colors != null && colors.length == disabledShadowColors.length) {
                disabledShadowColors = Arrays.copyOf(colors, colors.length);
                hasShadowColors = true;
                applyShadowColors(disabledShadowColors);
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.HwFloatingButton, defStyleAttr, R.style.Widget_Magic_HwFloatingButton);
        // Translucency only affects the blur mode chosen in setViewBlurEnable.
        translucent = attributes.getBoolean(
            R.styleable.HwFloatingButton_hnFloatingButtonIsTranslucent, false);
        readShadowColors(attributes);
        // The hover listener is installed on every button, and its zoom callbacks resize the
        // shadow through zoomListener.
        hoverListener = new HnFabAnimOnHoverListener(this);
        hoverListener.setOnAnimatorListener(zoomListener);
        setOnHoverListener(hoverListener);
        // Zero means no light color.
        int lightColor = attributes.getInt(R.styleable.HwFloatingButton_hwFloatingButtonLightColor, 0);
        if (lightColor != 0) {
            setLightColor(lightColor);
        }
        attributes.recycle();
    }

    private void setLightColor(int color) {
        int[] lightColors = new int[1];
        lightColors[0] = color;
        setLightColors(lightColors);
    }

    private void readShadowColors(TypedArray attributes) {
        shadowColors[0] = attributes.getColor(R.styleable.HwFloatingButton_hwFloatingButtonShadowStartColor, 0);
        shadowColors[1] = attributes.getColor(R.styleable.HwFloatingButton_hwFloatingButtonShadowEndColor, 0);
        // The custom shadow is enabled only if both colors are non-zero. The disabled pair is read
        // only then and otherwise stays zero.
        if (shadowColors[0] != 0 && shadowColors[1] != 0) {
            hasShadowColors = true;
            applyShadowColors(shadowColors);
            disabledShadowColors[0] = attributes.getColor(
                R.styleable.HwFloatingButton_hwFloatingButtonDisabledShadowStartColor, 0);
            disabledShadowColors[1] = attributes.getColor(
                R.styleable.HwFloatingButton_hwFloatingButtonDisabledShadowEndColor, 0);
        }
    }

    /**
     * On first use this captures the current native elevation as shadowSize, then disables native
     * elevation. For example, shadowSize 38 gives a drawable parameter of 19. The drawable is
     * created once and updated afterwards.
     */
    private void applyShadowColors(int[] shadowColors) {
        if (hasShadowColors) {
            if (elevationEnabled) {
                shadowSize = (int) getElevation();
            }
            elevationEnabled = false;
            setElevation(0F);
            if (shadowDrawable == null) {
                shadowDrawable = new HwGradientRoundBlurDrawable(shadowColors, BLUR_TYPE,
                    (int) (shadowSize / 2F));
            } else {
                shadowDrawable.setParams(shadowColors, BLUR_TYPE, (int) (shadowSize / 2F));
            }
            shadowDrawable.setCoverCircleOffset(dpToPx(SHADOW_OFFSET_DP));
            shadowDrawable.setRadius(shadowRadius);
            // Before measurement, bounds are left empty and drawShadow sets them on the first
            // draw.
            if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
                int right = getMeasuredWidth() + shadowSize;
                int bottom = getMeasuredHeight() + shadowSize;
                shadowDrawable.setBounds(new Rect(0, 0, right, bottom));
            }
        }
    }

    /**
     * hasShadowColors implies shadowDrawable exists, since every place that sets it true calls
     * applyShadowColors.
     */
    private void drawShadow(Canvas canvas) {
        if (hasShadowColors) {
            if (shadowDrawable.getBounds().isEmpty()) {
                int right = getWidth() + shadowSize;
                int bottom = getHeight() + shadowSize;
                shadowDrawable.setBounds(new Rect(0, 0, right, bottom));
            }
            int px = getWidth() >> 1;
            int py = getHeight() >> 1;
            int offsetX = 0;
            int offsetY = 0;
            // rotate around the button center, then shift back to the drawing origin
            if (shadowRotation != 0F) {
                // These translate and rotate calls fall outside save and restore, so they are
                // undone manually below in reverse order. offsetX and offsetY put the drawable
                // origin back at the view origin in the rotated frame.
                canvas.translate(px, py);
                canvas.rotate(-shadowRotation);
                offsetX = px;
                offsetY = py;
            }
            canvas.save();
            // Centers the wider bounds horizontally and lifts them by the offset, so the extra
            // height falls below. For example, width 168 with shadowSize 38 gives bounds 0 to 206,
            // shifted by -19 to span -19 to 187 around center 84.
            canvas.translate(-shadowSize / 2F - offsetX, -dpToPx(SHADOW_OFFSET_DP) - offsetY);
            // Scales the shadow about the view center by the drawable animation ratio.
            canvas.scale(animationScale, animationScale, getWidth() / 2f, getHeight() / 2f);
            shadowDrawable.draw(canvas);
            canvas.restore();
            if (shadowRotation != 0F) {
                canvas.rotate(shadowRotation);
                canvas.translate(-px, -py);
            }
        }
    }

    private void setupParentClipping(ViewParent parent) {
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);
        }
    }

    /**
     * Called from setEnabled; does nothing until custom shadow colors exist.
     */
    private void updateShadowColors(boolean enabled) {
        if (hasShadowColors) {
            if (enabled) {
                applyShadowColors(shadowColors);
            } else {
                applyShadowColors(disabledShadowColors);
            }
        }
    }

    /**
     * Rounds half away from zero. For example, 3 dp at density 2.75 gives 8.25, plus 0.5 is 8.75,
     * truncated to 8.
     */
    private int dpToPx(float values) {
        final float scaled = values * getResources().getDisplayMetrics().density;
        return (int) ((values >= 0) ? (scaled + 0.5f) : (scaled - 0.5f));
    }

    /**
     * Truncated to whole pixels; applyShadowColors passes it to the drawable.
     */
    private void updateShadowRadius(float radius) {
        shadowRadius = (int) radius;
    }

    /**
     * 更新阴影渐变角度。
     *
     * @param rotation 渐变角度。
     */
    public void updateShadowRotation(float rotation) {
        // Without a shadow drawable, the rotation is not stored at all. Otherwise a redraw is
        // requested even if the angle is unchanged.
        if (shadowDrawable != null) {
            if (Math.abs(shadowRotation - rotation) > FLOAT_EPSILON) {
                shadowRotation = rotation;
            }
            invalidateDrawable(shadowDrawable);
        }
    }

    /**
     * 设置背景透明时是否需要BackgroundBlur
     *
     * @param enable 设置为true开启BackgroundBlur
     */
    public void setViewBlurEnable(boolean enable) {
        setViewBlurEnable(enable, 0);
    }

    /**
     * 设置背景透明时是否需要BackgroundBlur
     *
     * @param enable    设置为true开启BackgroundBlur
     * @param blurColor 设置blurDrawable的蒙版颜色
     */
    public void setViewBlurEnable(boolean enable, int blurColor) {
        // Below API 34, or when device blur is off, the method returns before blurEnabled changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            HnLogger.error(TAG, "SDK version below U is temporary unsupported for this widget!");
            return;
        }
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        }
        int currentNightMode = getContext().getResources().getConfiguration().uiMode;
        getContext().getResources().getConfiguration();
        // blur mode for an opaque button in night mode, otherwise the default one
        if (!translucent && ((currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            this.blurMode = 105;
        } else {
            this.blurMode = 101;
        }
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), this, blurMode);
            blurSwitch.setNeedClipToOutLine(false);
        }
        // Both mask sources are reset first. If loading the resource as a color state list throws
        // NotFoundException, it is read as a plain color instead.
        blurTintList = null;
        this.blurColor = 0;
        if (blurColor != 0) {
            try {
                blurTintList = getContext().getColorStateList(blurColor);
            } catch (Resources.NotFoundException exception) {
                this.blurColor = getContext().getColor(blurColor);
            }
        }
        // Applying blur needs the width and height, so before layout it waits for the next layout
        // change. The listener removes itself and skips if blur was disabled in the meantime.
        if (enable) {
            Runnable applyBlurTask = () -> applyBlur();
            if (isLaidOut()) {
                applyBlurTask.run();
            } else {
                HnLogger.info(TAG, "not laid out");
                addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        removeOnLayoutChangeListener(this);
                        if (!blurEnabled) {
                            return;
                        }
                        applyBlurTask.run();
                    }
                });
            }
        } else {
            // The saved alpha is restored only if applyBlur saved one; resetting it to -1 lets the
            // next applyBlur save afresh.
            blurSwitch.setViewBlurEnable(false);
            if (getBackground() != null && savedBackgroundAlpha >= 0) {
                // Restores the alpha saved by applyBlur, only when blur was applied.
                getBackground().setAlpha(savedBackgroundAlpha);
                savedBackgroundAlpha = -1;
            }
        }
        // Set after the listener is registered; the deferred listener reads it when layout
        // happens.
        blurEnabled = enable;
    }

    /**
     * Builds a centered square whose half-side is half the width times the ratio, with a corner
     * radius of half its width, so it is a circle. For example, width 168 and ratio 0.5 give the
     * rect 42,42,126,126 with radius 42.
     */
    private void updateBlurOutline(float radiusRatio) {
        if (blurSwitch != null && blurEnabled) {
            float maxRadius = getWidth() / 2.0F;
            float currentRadius = maxRadius * radiusRatio;
            blurRect.set((int) (maxRadius - currentRadius), (int) (maxRadius - currentRadius),
                    (int) (maxRadius + currentRadius), (int) (maxRadius + currentRadius));
            blurSwitch.setBlurOutLine(blurRect.left, blurRect.top, blurRect.right, blurRect.bottom,
                    blurRect.width() / 2.0F);
        }
    }

    /**
     * Static because it runs before super in the constructor.
     */
    private static Context wrapThemeContext(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, R.style.Theme_Magic_HwFloatingButton);
    }

    /**
     * The mask color comes from the tint list, then the plain color, then the background tint. The
     * outline is set to the full circle. The background is hidden with alpha 0 so only the blur
     * shows, and its alpha is saved only once, so repeated calls do not save 0.
     */
    private void applyBlur() {
        ColorStateList blurMaskColor = blurTintList;
        if (blurMaskColor == null) {
            if (blurColor != 0) {
                blurSwitch.setCustomizeBlurMaskColor(blurColor);
            } else if (getBackgroundTintList() != null) {
                blurMaskColor = getBackgroundTintList();
            }
        }
        if (blurMaskColor != null) {
            int currentColor = blurMaskColor.getColorForState(getDrawableState(), blurMaskColor.getDefaultColor());
            blurSwitch.setCustomizeBlurMaskColor(currentColor);
        }
        blurSwitch.setBlurOutLine(0, 0, getWidth(), getHeight(), getWidth() / 2.0F);
        if (getBackground() != null) {
            if (savedBackgroundAlpha < 0) {
                savedBackgroundAlpha = getBackground().getAlpha();
            }
            getBackground().setAlpha(0);
        }
        blurSwitch.setViewBlurEnable(true);
        setClipToOutline(false);
    }

    /**
     * Forwards each callback to the drawable's original listener, then uses the radius ratio for
     * this view's shadow and blur outline.
     */
    private final AnimationListener internalAnimListener = new AnimationListener() {
        @Override
        public void onAnimationEnd() {
            if (drawableAnimListener != null) {
                drawableAnimListener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationUpdate(float radiusRatio) {
            if (drawableAnimListener != null) {
                drawableAnimListener.onAnimationUpdate(radiusRatio);
            }
            setAnimatorValue(radiusRatio);
        }
    };

    /**
     * At value 0, zooming out gives radius 28 and size 38, and at value 1 it gives 50 and 60;
     * reset runs the same range backwards. Both use the size difference of 22, which equals the
     * radius difference.
     */
    private final HnFabAnimOnHoverListener.OnZoomAnimatorListener zoomListener =
        new HnFabAnimOnHoverListener.OnZoomAnimatorListener() {
        @Override
        public void onZoomOutUpdate(float value) {
            float delta = value * (RESET_SHADOW_SIZE - DEFAULT_SHADOW_SIZE);
            updateShadowRadius(delta + DEFAULT_SHADOW_RADIUS);
            updateShadowSize(DEFAULT_SHADOW_SIZE + delta);
        }

        @Override
        public void onZoomResetUpdate(float value) {
            float delta = value * (RESET_SHADOW_SIZE - DEFAULT_SHADOW_SIZE);
            updateShadowRadius(RESET_SHADOW_RADIUS - delta);
            updateShadowSize(RESET_SHADOW_SIZE - delta);
        }
    };

    /**
     * Truncates the size, rebuilds the shadow with the enabled colors, and repaints it;
     * applyShadowColors does nothing without custom colors.
     */
    private void updateShadowSize(float size) {
        shadowSize = (int) size;
        applyShadowColors(shadowColors);
        if (shadowDrawable != null) {
            invalidateDrawable(shadowDrawable);
        }
    }
}
