/*
 * Implements a handwriting toolbar as a LinearLayout with pen, eraser, lasso and write tools,
 * colour swatches, editing keys and a more button. A click id indexes the menuItems array built in
 * onFinishInflate, and handleClickId routes it to clickTool or selectStrokeTool. Those methods
 * store the chosen brush in the "paintBrush" setting, animate the new icon 26dp out along an axis
 * set by direction, and notify a GraffitiToolCallback. refreshState rebuilds icons, panels and
 * swatches from stored settings without animation. selectedToolView is the shared state that the
 * switch animation, collapse and expand animators and the geometry queries (getShrinkCenter,
 * getOffset) all read, so one of those must set it first.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import logging2.NotePadLog;

/**
 * The direction attribute sets the layout of every tool animation and drawable. 0 moves the
 * selected icon up with no rotation, 1 moves it toward +X and rotates it -90 degrees, and any
 * other value moves it toward -X and rotates it 90 degrees.
 */
public class GraffitiToolLayout extends LinearLayout {
    /**
     * While true, dispatchTouchEvent reports event count 753 for each touch event it passes on.
     */
    private boolean clickFlag;
    /**
     * Read from the first GraffitiToolLayout styleable attribute and never changed after
     * construction; each direction-dependent branch below treats any value other than 0 and 1 as
     * the third layout.
     */
    private int direction;
    private View keyboardMenu;
    private ImageView writeIcon;
    private ImageView ballPenIcon;
    private ImageView penIcon;
    private ImageView pencilIcon;
    private ImageView markerIcon;
    private ImageView lassoIcon;
    private ImageView eraserIcon;
    private MenuStatusProvider menuStatusProvider;
    private View spanMenu;

    private View moreMenu;

    private View moreButton;
    private ImageView colorSelectIcon;
    private View writeToolPanel;
    private View colorsPanel;

    private ImageView color1Icon;
    private ImageView color2Icon;
    private ImageView color3Icon;
    private ImageView color4Icon;
    private ImageView color5Icon;
    private ImageView selectedToolView;
    /**
     * Holds 19 views indexed by click id, so menuItems[id] is the view handleClickId acts on;
     * pressItemAt returns these same indices.
     */
    private View[] menuItems;
    /**
     * Holds the seven tool icons whose rotation refreshState resets; the colour swatches and
     * editing keys are not included.
     */
    private View[] toolIcons;
    private String logTag = "GraffitiToolLayout";
    /**
     * Passed to ColorUtils.invertNightColor whenever a tool or colour-select drawable is tinted,
     * so it must be set before refreshState or setToolStyle for the tint to follow it.
     */
    private boolean newHandWriteView = false;

    /**
     * Set by selectTool. While true, the next animateSwitchView jumps its animation to the end and
     * applies the final alpha and rotation at once, then clears the flag.
     */
    private boolean needsInitialLayout;

    public GraffitiToolLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray graffiti = context.obtainStyledAttributes(attributeSet,
                com.hihonor.notes.R.styleable.GraffitiToolLayout);
        // Index 0 is the first attribute in the styleable array and defaults to 0, the vertical
        // layout. The TypedArray is recycled right away because only this value is needed.
        this.direction = graffiti.getInt(0, 0);
        graffiti.recycle();
    }

    /**
     * Opens the colour palette popup only when the colours panel is missing or enabled and the
     * stored brush is neither eraser (0) nor lasso (5), because those tools carry no colour.
     */
    private void graffitiColorClick(GraffitiToolCallback listener) {
        View linearLayout = this.colorsPanel;
        if (linearLayout == null || linearLayout.isEnabled()) {
            int brush = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
            if (listener != null && brush != 5 && brush != 0) {
                listener.showPopupWindow(this.colorsPanel, R.layout.graffiti_color_palette);
            }
        }
    }

    /**
     * Handles a tap on one of the four stroke tools, whose brush ids are 1 to 4. If the stored
     * brush already equals target but the callback reports another active brush, it animates to
     * the tool and refreshes the colour. If both already match, the tap is a second tap and opens
     * the stroke popup. If the stored brush differs, for example stored 1 (pen) and target 2 (ball
     * pen), it updates the swatch, animates from penIcon to ballPenIcon and calls onToolSelected.
     * "paintBrush" is written to target in every case, even with a null callback.
     */
    private void selectStrokeTool(GraffitiToolCallback callback, int target,
            ImageView imageView, int showLayoutId, String colorKey) {
        int currentBrush = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // Stroke tools carry colour, so the panel greyed out by eraser or lasso becomes usable
        // again.
        setColorEnable(true);
        if (callback != null) {
            if (currentBrush == target) {
                int openBrush = callback.getCurrentBrushType();
                if (openBrush != target) {
                    animateToolSwitch(openBrush, target, imageView);
                    setColorSelectBackground(callback.getBrushColor(target, colorKey));
                } else {
                    callback.showPopupWindow(imageView, showLayoutId);
                }
            } else {
                setColorSelectBackground(callback.getBrushColor(target, colorKey));
                animateToolSwitch(currentBrush, target, imageView);
                callback.onToolSelected(imageView, showLayoutId);
            }
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", target);
    }

    /**
     * Writes the target brush before the animation starts, so a setting read during the animation
     * already sees the new tool. The end listener shows the write panel only for brush 6 and the
     * colours panel for any other brush. If animateSwitchView returns early on a null view, the
     * listener is never attached and the panels stay as they were.
     */
    private void animateToolSwitch(int currentBrush, int target, ImageView openView) {
        CommonUtils2.putIntSetting(getContext(), "paintBrush", target);
        animateSwitchView(openView, getToolImage(currentBrush), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (target == 6) {
                    writeToolPanel.setVisibility(View.VISIBLE);
                    colorsPanel.setVisibility(View.GONE);
                } else {
                    writeToolPanel.setVisibility(View.GONE);
                    colorsPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles the non-stroke tools: write (6), lasso (5) and eraser (0). Lasso and eraser grey out
     * the colours panel, while write leaves it as it is. On a second tap only the eraser reacts:
     * it resyncs if the callback's brush differs, otherwise it shows a clear-all popup whose
     * layout depends on HnEngineFactory.isHnStylusFeatureExist(). A second tap on lasso or write
     * only rewrites the setting. On a switch, lasso calls onBrushChanged, eraser calls
     * onEraserSelected and write calls onWriteClick with the previous brush.
     */
    private void clickTool(GraffitiToolCallback callback, int target, ImageView imageView) {
        if (target != 6) {
            setColorEnable(false);
        }
        int currentBrush = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        if (callback != null) {
            if (currentBrush == target) {
                if (target == 0) {
                    int openBrush = callback.getCurrentBrushType();
                    if (openBrush != target) {
                        animateToolSwitch(openBrush, target, imageView);
                        callback.onEraserSelected(target, currentBrush);
                    } else if (HnEngineFactory.isHnStylusFeatureExist()) {
                        callback.showPopupWindow(this.eraserIcon, R.layout.clear_all_2);
                    } else {
                        callback.showPopupWindow(this.eraserIcon, R.layout.clear_all);
                    }
                }
            } else {
                animateToolSwitch(currentBrush, target, imageView);
                if (target == 5) {
                    callback.onBrushChanged(target, currentBrush);
                } else if (target == 0) {
                    callback.onEraserSelected(target, currentBrush);
                } else {
                    callback.onWriteClick(currentBrush);
                }
            }
        }
        CommonUtils2.putIntSetting(getContext(), "paintBrush", target);
    }

    // Brush ids: 0 eraser, 1 pen, 2 ball pen, 3 pencil, 4 marker, 5 lasso, 6 write.
    private ImageView getToolImage(int brush) {
        // Any unlisted id, including 1, falls to the default and returns penIcon, so a caller
        // never gets null here unless the inflated view itself was missing.
        if (brush != 0) {
            switch (brush) {
                case 2:
                    return this.ballPenIcon;
                case 3:
                    return this.pencilIcon;
                case 4:
                    return this.markerIcon;
                case 5:
                    return this.lassoIcon;
                case 6:
                    return this.writeIcon;
                default:
                    return this.penIcon;
            }
        }
        return this.eraserIcon;
    }

    /**
     * Maps brushes 1 to 4 to their stored colour key and repaints the colour-select button from
     * it. For eraser, lasso, write or any other id it returns early and leaves the swatch
     * unchanged. The defaults, green for marker and black for the rest, are the same ones
     * refreshState uses.
     */
    private void applyColorPreference(int brush) {
        String colorKey;
        if (brush != 1) {
            if (brush != 2) {
                if (brush != 3) {
                    if (brush != 4) {
                        return;
                    }
                    colorKey = "marker_color";
                } else {
                    colorKey = "pencil_color";
                }
            } else {
                colorKey = "ball_color";
            }
        } else {
            colorKey = "pen_color";
        }
        int defaultColor = "marker_color".equals(colorKey) ? Color.GREEN : Color.BLACK;
        setColorSelectBackground(CommonUtils2.getIntSetting(getContext(), colorKey, defaultColor));
    }

    /**
     * Runs on every animation frame with fraction going from 0 to 1 through the interpolator. A
     * previously selected view other than openView is snapped back to zero, openView moves by
     * offset times fraction along the direction's axis and sign, and closeView eases back only
     * while it is still selectedToolView and still displaced. Example with direction 0 and offset
     * 78 px: at fraction 0.5 openView has translationY -39.
     */
    private void updateToolAnimation(
            ImageView openView, int offset, View closeView, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        int currentDirection = this.direction;
        if (currentDirection == 0) {
            ImageView selectedView = this.selectedToolView;
            if (!(selectedView == null || selectedView == openView)) {
                selectedView.setTranslationY(0.0f);
            }
            float value = (float) offset;
            openView.setTranslationY(-value * fraction);
            if (this.selectedToolView == closeView && closeView.getTranslationY() != 0.0f) {
                closeView.setTranslationY((-value) * (1.0f - fraction));
            }
        } else if (currentDirection == 1) {
            ImageView selectedView = this.selectedToolView;
            if (!(selectedView == null || selectedView == openView)) {
                selectedView.setTranslationX(0.0f);
            }
            float value = (float) offset;
            openView.setTranslationX(value * fraction);
            if (this.selectedToolView == closeView && closeView.getTranslationX() != 0.0f) {
                closeView.setTranslationX(value * (1.0f - fraction));
            }
        } else {
            ImageView selectedView = this.selectedToolView;
            if (!(selectedView == null || selectedView == openView)) {
                selectedView.setTranslationX(0.0f);
            }
            float value = (float) offset;
            openView.setTranslationX((-value) * fraction);
            if (this.selectedToolView == closeView && closeView.getTranslationX() != 0.0f) {
                closeView.setTranslationX((-value) * (1.0f - fraction));
            }
        }
    }

    /**
     * The enabled flag set here is the gate that handleClickId's swatch cases and
     * graffitiColorClick check. Alpha 0.38 greys the panel out; a missing panel is ignored.
     */
    private void setColorEnable(boolean enable) {
        View view = this.colorsPanel;
        if (view != null) {
            view.setEnabled(enable);
            if (enable) {
                this.colorsPanel.setAlpha(1.0f);
            } else {
                this.colorsPanel.setAlpha(0.38f);
            }
        }
    }

    /**
     * setToolStyle reaches applyToolDrawable through this method, which adds nothing of its own.
     */
    private void refreshToolColor(int color, int tool) {
        applyToolDrawable(color, tool);
    }

    /**
     * For tools 1 to 4, stores color under the tool's key and sets a mutated, tinted drawable
     * variant chosen by direction (plain, l_ or r_). For tool 0, color is an eraser type stored as
     * "eraserType": 2 selects the erase drawable and any other value the pixel-erase drawable.
     * Lasso, write and unknown ids leave drawable null, so nothing is stored or drawn.
     */
    private void applyToolDrawable(int color, int tool) {
        ImageView im = getToolImage(tool);
        if (tool != 0) {
            Drawable drawable = null;
            if (tool != 1) {
                if (tool != 2) {
                    if (tool != 3) {
                        if (tool == 4) {
                            CommonUtils2.putIntSetting(getContext(), "marker_color", color);
                            if (this.direction == 0) {
                                drawable = getContext().getDrawable(R.drawable.highlighter_color);
                            } else if (this.direction == 1) {
                                drawable = getContext().getDrawable(R.drawable.l_highlighter_color);
                            } else {
                                drawable = getContext().getDrawable(R.drawable.r_highlighter_color);
                            }
                        }
                    } else {
                        CommonUtils2.putIntSetting(getContext(), "pencil_color", color);
                        if (this.direction == 0) {
                            drawable = getContext().getDrawable(R.drawable.pencil_color);
                        } else if (this.direction == 1) {
                            drawable = getContext().getDrawable(R.drawable.l_pencil_color);
                        } else {
                            drawable = getContext().getDrawable(R.drawable.r_pencil_color);
                        }
                    }
                } else {
                    CommonUtils2.putIntSetting(getContext(), "ball_color", color);
                    if (this.direction == 0) {
                        drawable = getContext().getDrawable(R.drawable.ball_point_pen_color);
                    } else if (this.direction == 1) {
                        drawable = getContext().getDrawable(R.drawable.l_ball_point_pen_color);
                    } else {
                        drawable = getContext().getDrawable(R.drawable.r_ball_point_pen_color);
                    }
                }
            } else {
                CommonUtils2.putIntSetting(getContext(), "pen_color", color);
                if (this.direction == 0) {
                    drawable = getContext().getDrawable(R.drawable.pen_color);
                } else if (this.direction == 1) {
                    drawable = getContext().getDrawable(R.drawable.l_pen_color);
                } else {
                    drawable = getContext().getDrawable(R.drawable.r_pen_color);
                }
            }
            if (drawable != null) {
                // Mutating gives this icon its own drawable state, so the tint does not spread to
                // other users of the same resource.
                Drawable mutate = drawable.mutate();
                // The stored colour stays raw; only the displayed tint goes through
                // invertNightColor with the newHandWriteView flag.
                mutate.setTint(ColorUtils.invertNightColor(color, this.newHandWriteView));
                im.setBackground(mutate);
            }
        } else {
            CommonUtils2.putIntSetting(getContext(), "eraserType", color);
            if (color == 2) {
                if (this.direction == 0) {
                    im.setBackground(getContext().getDrawable(R.drawable.erase));
                } else if (this.direction == 1) {
                    im.setBackground(getContext().getDrawable(R.drawable.l_erase));
                } else {
                    im.setBackground(getContext().getDrawable(R.drawable.r_erase));
                }
            } else if (this.direction == 0) {
                im.setBackground(getContext().getDrawable(R.drawable.erase_pixel));
            } else if (this.direction == 1) {
                im.setBackground(getContext().getDrawable(R.drawable.l_erase_pixel));
            } else {
                im.setBackground(getContext().getDrawable(R.drawable.r_erase_pixel));
            }
        }
    }

    /**
     * Runs a 200 ms switch animation that moves openView out by 26dp. The stored translation is
     * the same 26dp that refreshState applies, so animated and restored positions line up. On a
     * null view it logs and returns without starting anything or calling the listener.
     * selectedToolView is updated only after the set starts, so later geometry queries and
     * collapse or expand animations use the new icon.
     */
    private void animateSwitchView(
            final ImageView openView, final View closeView, AnimatorListenerAdapter listener) {
        if (openView == null || closeView == null) {
            NotePadLog.error(this.logTag, "openView or closeView is null, closeView = " + closeView);
            return;
        }
        final int translation = CommonUtils2.dpToPx(getContext(), 26.0f);
        // The 0 to 26 values are never read, because updateToolAnimation uses only
        // getAnimatedFraction.
        ValueAnimator roC = ValueAnimator.ofFloat(0.0f, 26.0f);
        roC.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        roC.setDuration(200);
        roC.addUpdateListener(
                animation -> updateToolAnimation(openView, translation, closeView, animation));
        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        set.play(roC);
        set.start();
        // An initial switch ends the set at once, which jumps to the final frame and fires the
        // listener's onAnimationEnd. Alpha and rotation are set by hand because this animator does
        // not change them. Clearing the flag means only one call skips the animation.
        if (needsInitialLayout) {
            closeView.setAlpha(0.0f);
            openView.setAlpha(1.0f);
            closeView.setRotation(0.0f);
            if (this.direction == 0) {
                openView.setRotation(0.0f);
            } else if (this.direction == 1) {
                openView.setRotation(-90.0f);
            } else {
                openView.setRotation(90.0f);
            }
            set.end();
            needsInitialLayout = false;
        }
        this.selectedToolView = openView;
    }


    /**
     * Adds animators to the caller's set, and the caller must start that set. The 150 ms ofInt(0,
     * 0) animator only serves as a timer: its fraction fades out every menu item except the one
     * with selectedToolView's id, which is forced to alpha 1. For example, at fraction 0.25 the
     * others have alpha 0.75. In the vertical layout it stops there; in the side layouts it also
     * rotates the selected tool to -90 or 90 degrees over 400 ms after a 100 ms delay. menuItems
     * and selectedToolView must already be set.
     */
    public void collapsePenAnimation(AnimatorSet transitionSet) {
        ValueAnimator colorHide = ValueAnimator.ofInt(0, 0);
        colorHide.setDuration(150L);
        colorHide.addUpdateListener(animation -> {
            for (int i = 0; i < this.menuItems.length; i++) {
                if (this.menuItems[i].getId() == this.selectedToolView.getId()) {
                    if (this.selectedToolView.getAlpha() < 1.0f) {
                        this.selectedToolView.setAlpha(1.0f);
                    }
                } else {
                    this.menuItems[i].setAlpha(1.0f - animation.getAnimatedFraction());
                }
            }
        });
        transitionSet.playTogether(colorHide);
        if (this.direction == 0) {
            return;
        }
        ValueAnimator penHide = ValueAnimator.ofInt(0, 0);
        penHide.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        penHide.setDuration(400L);
        penHide.setStartDelay(100L);
        penHide.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            if (this.direction == 1) {
                this.selectedToolView.setRotation(value * -90.0f);
            } else {
                this.selectedToolView.setRotation(value * 90.0f);
            }
        });
        transitionSet.playTogether(penHide);
    }

    /**
     * Reporting happens before dispatch, and the event is always passed to the superclass whatever
     * the flag is.
     */
    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.clickFlag) {
            NotePadReporter.reportOnceEventCount(getContext(), 753);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reverses collapsePenAnimation: the other items fade back in after a 150 ms delay, and in the
     * side layouts the selected tool rotates from plus or minus 90 back to 0 with no delay. For
     * example, with direction 1 at fraction 0.5 the rotation is -45.
     */
    public void expendPenAnimation(AnimatorSet transitionSet) {
        ValueAnimator colorShow = ValueAnimator.ofInt(0, 0);
        colorShow.setDuration(150L);
        colorShow.setStartDelay(150L);
        colorShow.addUpdateListener(animation -> {
            for (int i = 0; i < this.menuItems.length; i++) {
                if (this.menuItems[i].getId() == this.selectedToolView.getId()) {
                    if (this.selectedToolView.getAlpha() < 1.0f) {
                        this.selectedToolView.setAlpha(1.0f);
                    }
                } else {
                    this.menuItems[i].setAlpha(animation.getAnimatedFraction());
                }
            }
        });
        transitionSet.playTogether(colorShow);
        if (this.direction == 0) {
            return;
        }
        ValueAnimator penShow = ValueAnimator.ofInt(0, 0);
        penShow.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        penShow.setDuration(400L);
        penShow.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            if (this.direction == 1) {
                this.selectedToolView.setRotation(-90.0f * (1.0f - value));
            } else {
                this.selectedToolView.setRotation(90.0f * (1.0f - value));
            }
        });
        transitionSet.playTogether(penShow);
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * Returns the shrink center in screen coordinates: the layout's screen position plus the local
     * center scaled by the parent's scaleX. Example: location (100, 200), center (40, 30) and
     * scale 0.5 give (120, 215).
     */
    public PointF getOffset() {
        float scale = 1.0f;
        PointF shrinkCenter = getShrinkCenter();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            scale = ((View) parent).getScaleX();
        }
        int[] location = {0, 0};
        getLocationOnScreen(location);
        return new PointF(((float) location[0]) + (shrinkCenter.x * scale), ((float) location[1]) + (shrinkCenter.y * scale));
    }

    /**
     * Returns the vector from the shrink center to the layout's middle, scaled, plus a correction
     * along the layout's axis that depends on direction. Half sizes use integer division, so a
     * width of 201 counts as 100. Example with direction 0: size 200x100, center (40, 30) and
     * scale 0.5 give x = 60 * 0.5 = 30 and y = 20 * 0.5 - 50 * 0.5 = -15.
     */
    public PointF getScaleOffset() {
        float scale = 1.0f;
        PointF shrinkCenter = getShrinkCenter();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            scale = ((View) parent).getScaleX();
        }
        float width = ((float) (getWidth() / 2)) * 1.0f;
        float height = ((float) (getHeight() / 2)) * 1.0f;
        if (this.direction == 0) {
            return new PointF((width - shrinkCenter.x) * scale, ((height - shrinkCenter.y) * scale) - (height * (1.0f - scale)));
        }
        if (this.direction == 1) {
            return new PointF(((width - shrinkCenter.x) * scale) + (width * (1.0f - scale)), (height - shrinkCenter.y) * scale);
        }
        return new PointF(((width - shrinkCenter.x) * scale) - (width * (1.0f - scale)), (height - shrinkCenter.y) * scale);
    }

    /**
     * Clears the tool's rotation for a moment so getLocationOnScreen measures the unrotated icon,
     * then restores it. The screen offset between tool and layout is divided by the parent's
     * scaleX, used for both axes, to return to layout units, and the pivot is added. Example: tool
     * at (150, 300), layout at (100, 200), scale 0.5 and pivot (20, 20) give (120, 220).
     */
    public PointF getShrinkCenter() {
        float rotation = this.selectedToolView.getRotation();
        this.selectedToolView.setRotation(0.0f);
        int[] toolLocation = {0, 0};
        this.selectedToolView.getLocationOnScreen(toolLocation);
        int[] ownLocation = {0, 0};
        getLocationOnScreen(ownLocation);
        float parentScale = 1.0f;
        ViewParent parent = getParent();
        if (parent instanceof View) {
            parentScale = ((View) parent).getScaleX();
        }
        PointF center = new PointF(((float) (toolLocation[0] - ownLocation[0])) / parentScale
                + this.selectedToolView.getPivotX(),
                ((float) (toolLocation[1] - ownLocation[1])) / parentScale
                        + this.selectedToolView.getPivotY());
        this.selectedToolView.setRotation(rotation);
        return center;
    }

    /**
     * id is the menuItems index set in onFinishInflate, and lastDirection is passed on only to the
     * style popup. Unknown ids do nothing.
     */
    public void handleClickId(final GraffitiToolCallback listener, int id, int lastDirection) {
        // Returns without acting whenever a callback is given and reports isToolEnabled() as true;
        // with a null callback the id is still processed.
        if (listener != null && listener.isToolEnabled()) {
            NotePadLog.warn(this.logTag, "clickId: return, listener is null = false");
            return;
        }
        NotePadLog.info(this.logTag, "clickId: id = " + id);
        switch (id) {
            case 0:
                NotePadReporter.reportToolbarKeyboard(getContext());
                if (listener != null) {
                    listener.onKeyBoardClick();
                    return;
                }
                return;
            // Click id 1 is the write tool, brush 6.
            case 1:
                NotePadReporter.reportToolbarInputPen(getContext());
                clickTool(listener, 6, this.writeIcon);
                return;
            // Click ids 2 to 5 map to brushes 2, 1, 3 and 4, because the pen is click id 3 but
            // brush 1. Each passes its stroke popup layout and colour key on to selectStrokeTool.
            case 2:
                selectStrokeTool(listener, 2, this.ballPenIcon,
                        R.layout.ball_stroke_container, "ballPointStroke");
                return;
            case 3:
                selectStrokeTool(listener, 1, this.penIcon,
                        R.layout.pen_stroke_container, "penStroke");
                return;
            case 4:
                selectStrokeTool(listener, 3, this.pencilIcon,
                        R.layout.pencil_stroke_container, "pencilStroke");
                return;
            case 5:
                selectStrokeTool(listener, 4, this.markerIcon,
                        R.layout.mark_stroke_container, "markerStroke");
                return;
            // Click ids 6 and 7 select lasso (brush 5) and eraser (brush 0).
            case 6:
                NotePadReporter.reportToolbarLasso(getContext());
                clickTool(listener, 5, this.lassoIcon);
                return;
            case 7:
                NotePadReporter.reportToolbarEraser(getContext());
                clickTool(listener, 0, this.eraserIcon);
                return;
            // The swatch cases 8, 9, 10, 17 and 18 are ignored while the colours panel is
            // disabled, and a missing panel counts as enabled. They report indices 2, 3, 1, 4 and
            // 5 to match the colour each swatch stands for.
            case 8:
                if (this.colorsPanel == null || this.colorsPanel.isEnabled()) {
                    NotePadReporter.reportStyleBtnOriginalColor(getContext(), 2);
                    if (listener != null) {
                        listener.onColor1Click();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                if (this.colorsPanel == null || this.colorsPanel.isEnabled()) {
                    NotePadReporter.reportStyleBtnOriginalColor(getContext(), 3);
                    if (listener != null) {
                        listener.onColor2Click();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                if (this.colorsPanel == null || this.colorsPanel.isEnabled()) {
                    NotePadReporter.reportStyleBtnOriginalColor(getContext(), 1);
                    if (listener != null) {
                        listener.onColor3Click();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                graffitiColorClick(listener);
                return;
            // The space, delete and enter buttons (ids 12, 13 and 15) are passed to the callback
            // as Android key codes.
            case 12:
                NotePadReporter.reportToolbarContentModify(getContext(), 1);
                if (listener != null) {
                    listener.onKeyClick(KeyEvent.KEYCODE_SPACE);
                    return;
                }
                return;
            case 13:
                NotePadReporter.reportToolbarContentModify(getContext(), 2);
                if (listener != null) {
                    listener.onKeyClick(KeyEvent.KEYCODE_DEL);
                    return;
                }
                return;
            // The style button works only while spanMenu is enabled (see setSpanEnable), and its
            // view in menuItems is passed as the popup anchor.
            case 14:
                NotePadReporter.reportToolbarStyle(getContext());
                if (listener != null && this.spanMenu != null && this.spanMenu.isEnabled()) {
                    listener.onStyleClick(this, this.menuItems[14], lastDirection);
                    return;
                }
                return;
            case 15:
                NotePadReporter.reportToolbarContentModify(getContext(), 3);
                if (listener != null) {
                    listener.onKeyClick(KeyEvent.KEYCODE_ENTER);
                    return;
                }
                return;
            // The more button works only while moreButton is enabled (see setMoreEnable), with
            // moreMenu as the popup anchor.
            case 16:
                NotePadReporter.reportOnceEventCount(getContext(), 521);
                if (listener != null && this.moreButton != null && this.moreButton.isEnabled()) {
                    listener.initMorePopWindow(
                            this.moreMenu, R.layout.graffiti_more);
                    return;
                }
                return;
            case 17:
                if (this.colorsPanel != null && !this.colorsPanel.isEnabled()) {
                    return;
                }
                {
                    NotePadReporter.reportStyleBtnOriginalColor(getContext(), 4);
                    if (listener != null) {
                        listener.onColor4Click();
                        return;
                    }
                    return;
                }
            case 18:
                if (this.colorsPanel != null && !this.colorsPanel.isEnabled()) {
                    return;
                }

                NotePadReporter.reportStyleBtnOriginalColor(getContext(), 5);
                if (listener != null) {
                    listener.onColor5Click();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Hides the keyboard item whenever both views exist. With the new keyboard it gives the ball
     * pen a 12dp right margin in RTL or a 28dp left margin otherwise; without it, a 28dp top
     * margin. The other margins are kept, and setLayoutParams applies the change.
     */
    public void updateIconMargins(boolean isNewKeyboard) {
        if (this.keyboardMenu != null && this.ballPenIcon != null) {
            this.keyboardMenu.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = this.ballPenIcon.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
                if (isNewKeyboard) {
                    boolean isRTL = NotesUtils.isLayoutRtl(this.ballPenIcon);
                    if (isRTL) {
                        linearLayoutParams.setMargins(linearLayoutParams.leftMargin,
                                linearLayoutParams.topMargin, CommonUtils2.dpToPx(getContext(), 12.0f),
                                linearLayoutParams.bottomMargin);
                    } else {
                        linearLayoutParams.setMargins(CommonUtils2.dpToPx(getContext(), 28.0f),
                                linearLayoutParams.topMargin, linearLayoutParams.rightMargin,
                                linearLayoutParams.bottomMargin);
                    }
                } else {
                    linearLayoutParams.setMargins(linearLayoutParams.leftMargin,
                            CommonUtils2.dpToPx(getContext(), 28.0f), linearLayoutParams.rightMargin,
                            linearLayoutParams.bottomMargin);
                }
                this.ballPenIcon.setLayoutParams(linearLayoutParams);
            }
        }
    }

    /**
     * A missing write icon is ignored, so this is safe to call before inflation completes.
     */
    public void setWriteIconHidden(boolean hide) {
        if (this.writeIcon != null) {
            this.writeIcon.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs once after inflation. It looks up every child, builds the click-id table and then draws
     * the initial state. refreshState and the animation loops call getId() on every menuItems and
     * toolIcons entry, so the layout must supply each of these ids.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.colorsPanel = findViewById(R.id.colors);
        this.writeToolPanel = findViewById(R.id.write_tool);
        this.writeIcon = findViewById(R.id.write);
        this.ballPenIcon = findViewById(R.id.ball);
        this.penIcon = findViewById(R.id.pen);
        this.pencilIcon = findViewById(R.id.pencil);
        this.markerIcon = findViewById(R.id.mark);
        this.lassoIcon = findViewById(R.id.lasso);
        this.eraserIcon = findViewById(R.id.erase);
        View stroke1 = findViewById(R.id.menu_color_1);
        View stroke2 = findViewById(R.id.menu_color_2);
        View stroke3 = findViewById(R.id.menu_color_3);
        View stroke4 = findViewById(R.id.menu_color_4);
        View stroke5 = findViewById(R.id.menu_color_5);
        this.color1Icon = findViewById(R.id.color_1);
        this.color2Icon = findViewById(R.id.color_2);
        this.color3Icon = findViewById(R.id.color_3);
        this.color4Icon = findViewById(R.id.color_4);
        this.color5Icon = findViewById(R.id.color_5);
        View graffiti_menu_select = findViewById(R.id.menu_color_select);
        this.colorSelectIcon = findViewById(R.id.color_select);
        View space = findViewById(R.id.menu_space);
        View delete = findViewById(R.id.menu_delete);
        View span = findViewById(R.id.menu_span);
        View enter = findViewById(R.id.menu_enter);
        this.keyboardMenu = findViewById(R.id.menu_keyboard);
        this.spanMenu = findViewById(R.id.span);
        this.moreButton = findViewById(R.id.more);
        this.moreMenu = findViewById(R.id.menu_more);
        // Index in this array is the click id handled by handleClickId.
        View[] viewArr = new View[19];
        viewArr[0] = this.keyboardMenu;
        viewArr[1] = this.writeIcon;
        viewArr[2] = this.ballPenIcon;
        viewArr[3] = this.penIcon;
        viewArr[4] = this.pencilIcon;
        viewArr[5] = this.markerIcon;
        viewArr[6] = this.lassoIcon;
        viewArr[7] = this.eraserIcon;
        viewArr[8] = stroke1;
        viewArr[9] = stroke2;
        viewArr[10] = stroke3;
        viewArr[11] = graffiti_menu_select;
        viewArr[12] = space;
        viewArr[13] = delete;
        viewArr[14] = span;
        viewArr[15] = enter;
        viewArr[16] = this.moreMenu;
        viewArr[17] = stroke4;
        viewArr[18] = stroke5;
        this.menuItems = viewArr;
        this.toolIcons = new View[]{this.writeIcon, this.ballPenIcon, this.penIcon, this.pencilIcon, this.markerIcon, this.lassoIcon, this.eraserIcon};
        MenuStatusProvider provider = this.menuStatusProvider;
        // A MenuStatusProvider set through setSmallCallBack takes precedence over the
        // "menu_status" preference, which defaults to false.
        refreshState(provider != null ? provider.getMenuStatus() : CommonUtils2.getBoolPref(getContext(), "menu_status", false));
    }

    /**
     * Works like click id 1 but without the toolbar report or the isToolEnabled check.
     */
    public void onShowWrite(GraffitiToolCallback listener) {
        clickTool(listener, 6, this.writeIcon);
    }

    /**
     * Rebuilds the toolbar from settings with no animation. When ignoreSelectState is true, the
     * selected tool takes its direction's rotation and every other menu item drops to alpha 0, the
     * same look a finished collapsePenAnimation leaves. When it is false, all tool rotations are 0
     * and the other items keep their alpha.
     */
    public void refreshState(boolean ignoreSelectState) {
        int brush = CommonUtils2.getIntSetting(getContext(), "paintBrush", 1);
        // Eraser and lasso grey out the colours panel, the same rule clickTool applies.
        setColorEnable(!(brush == 0 || brush == 5));
        applyColorPreference(brush);
        // Clears the old icon's offset first so only the new selection stands out.
        ImageView imageView = this.selectedToolView;
        if (imageView != null) {
            imageView.setTranslationX(0.0f);
            this.selectedToolView.setTranslationY(0.0f);
        }
        this.selectedToolView = getToolImage(brush);
        if (this.direction == 0) {
            // Uses the same 26dp offset and sign as updateToolAnimation, so a refreshed icon sits
            // where an animated one would end.
            this.selectedToolView.setTranslationY((float) (-CommonUtils2.dpToPx(getContext(), 26.0f)));
        } else if (this.direction == 1) {
            this.selectedToolView.setTranslationX((float) CommonUtils2.dpToPx(
                    getContext(), 26.0f));
        } else {
            this.selectedToolView.setTranslationX((float) (-CommonUtils2.dpToPx(
                    getContext(), 26.0f)));
        }
        // An icon gets its direction's rotation only if it is the selected tool and
        // ignoreSelectState is true; any other case resets it to 0.
        int i = 0;
        while (i < this.toolIcons.length) {
            if (this.toolIcons[i].getId() != this.selectedToolView.getId()
                    || !ignoreSelectState) {
                this.toolIcons[i].setRotation(0.0f);
            } else if (this.direction == 0) {
                this.selectedToolView.setRotation(0.0f);
            } else if (this.direction == 1) {
                this.selectedToolView.setRotation(-90.0f);
            } else {
                this.selectedToolView.setRotation(90.0f);
            }
            i++;
        }
        // The selected item is always made fully opaque, and the others become transparent only
        // when ignoreSelectState is true.
        int j = 0;
        while (j < this.menuItems.length) {
            if (this.menuItems[j].getId() == this.selectedToolView.getId()) {
                this.selectedToolView.setAlpha(1.0f);
            } else if (ignoreSelectState) {
                this.menuItems[j].setAlpha(0.0f);
            }
            j++;
        }
        if (brush == 6) {
            this.writeToolPanel.setVisibility(View.VISIBLE);
            this.colorsPanel.setVisibility(View.GONE);
        } else {
            this.writeToolPanel.setVisibility(View.GONE);
            this.colorsPanel.setVisibility(View.VISIBLE);
        }
        // Repaints all five tool icons from stored values. applyToolDrawable writes each value
        // back under the same key, and its defaults match applyColorPreference.
        applyToolDrawable(CommonUtils2.getIntSetting(getContext(), "ball_color", Color.BLACK), 2);
        applyToolDrawable(CommonUtils2.getIntSetting(getContext(), "pen_color", Color.BLACK), 1);
        applyToolDrawable(CommonUtils2.getIntSetting(getContext(), "pencil_color", Color.BLACK), 3);
        applyToolDrawable(CommonUtils2.getIntSetting(getContext(), "marker_color", Color.GREEN), 4);
        applyToolDrawable(CommonUtils2.getIntSetting(getContext(), "eraserType", 2), 0);
    }

    /**
     * Before inflation, or for an id outside the array, this returns true only for id 100.
     * Otherwise the item must be both visible and enabled.
     */
    public boolean isMenuItemVisible(int id) {
        View[] viewArr = this.menuItems;
        if (viewArr == null || id < 0 || id >= viewArr.length) {
            return id == 100;
        }
        return viewArr[id].getVisibility() == View.VISIBLE && this.menuItems[id].isEnabled();
    }

    /**
     * Hit-tests the point against each menu item and returns the first index whose rectangle
     * contains it, provided the item is enabled and both it and its parent are visible (value 0 is
     * View.VISIBLE). It marks that item pressed; releaseItem clears it. Example: a 40x40 view at
     * (10, 20) covers (10, 20) to (50, 60), so (30, 30) hits. Returns -1 when nothing matches.
     */
    public int pressItemAt(Context context, float x, float y) {
        View[] viewArr = this.menuItems;
        if (viewArr == null || viewArr.length <= 0) {
            return -1;
        }
        int itemLength = viewArr.length;
        for (int i = 0; i < itemLength; i++) {
            View view = this.menuItems[i];
            int[] location = {0, 0};
            // In freeform mode on Android 12L and later, with an Activity context, window
            // coordinates are used instead of screen coordinates, so x and y must be in the
            // matching space.
            if (context instanceof Activity && CommonUtils2.isFreeformMode((Activity) context)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                NotePadLog.info(
                        this.logTag, "after s version, free mode case, getLocationInWindow");
                view.getLocationInWindow(location);
            } else {
                view.getLocationOnScreen(location);
            }
            RectF rectF = new RectF((float) location[0], (float) location[1],
                    (float) (location[0] + view.getWidth()),
                    (float) (location[1] + view.getHeight()));
            if (rectF.contains(x, y) && view.isEnabled()) {
                final ViewParent parent = view.getParent();
                if ((parent instanceof View) && view.getVisibility() == 0
                        && ((View) parent).getVisibility() == 0) {
                    view.setPressed(true);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Controls the reporting in dispatchTouchEvent.
     */
    public void setClickFlag(boolean clickFlag) {
        this.clickFlag = clickFlag;
    }

    /**
     * Tints the colour-select button with the colour, and in a dark-mode NoteEditorActivity or any
     * NotePadActivity it swaps the fifth swatch's image. It then marks at most one swatch selected
     * by exact ARGB match: magic_color_8 selects color3, magic_color_1 color2, magic_color_4
     * color1, magic_color_11 color4 and black color5; any other colour clears all five. The swatch
     * part runs even when colorSelectIcon is missing.
     */
    public void setColorSelectBackground(int color) {
        if (this.colorSelectIcon != null) {
            Drawable drawable = getContext().getDrawable(R.drawable.btn_menu_color).mutate();
            drawable.setTint(ColorUtils.invertNightColor(color, this.newHandWriteView));
            this.colorSelectIcon.setBackground(drawable);
            if ((CommonUtils2.isDarkMode(getContext()) && (getContext() instanceof NoteEditorActivity))
                    || (getContext() instanceof NotePadActivity)) {
                this.color5Icon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.graffiti_new_btn_menu_color_7_dark_mode,
                                getContext().getTheme()));
            }
        }
        if (color == getResources().getColor(R.color.magic_color_8)) {
            this.color3Icon.setSelected(true);
            this.color2Icon.setSelected(false);
            this.color1Icon.setSelected(false);
            this.color4Icon.setSelected(false);
            this.color5Icon.setSelected(false);
        } else if (color == getResources().getColor(R.color.magic_color_1)) {
            this.color3Icon.setSelected(false);
            this.color2Icon.setSelected(true);
            this.color1Icon.setSelected(false);
            this.color4Icon.setSelected(false);
            this.color5Icon.setSelected(false);
        } else if (color == getResources().getColor(R.color.magic_color_4)) {
            this.color3Icon.setSelected(false);
            this.color2Icon.setSelected(false);
            this.color1Icon.setSelected(true);
            this.color4Icon.setSelected(false);
            this.color5Icon.setSelected(false);
        } else if (color == getResources().getColor(R.color.magic_color_11)) {
            this.color3Icon.setSelected(false);
            this.color2Icon.setSelected(false);
            this.color1Icon.setSelected(false);
            this.color4Icon.setSelected(true);
            this.color5Icon.setSelected(false);
        } else if (color == Color.BLACK) {
            this.color3Icon.setSelected(false);
            this.color2Icon.setSelected(false);
            this.color1Icon.setSelected(false);
            this.color4Icon.setSelected(false);
            this.color5Icon.setSelected(true);
        } else {
            this.color3Icon.setSelected(false);
            this.color2Icon.setSelected(false);
            this.color1Icon.setSelected(false);
            this.color4Icon.setSelected(false);
            this.color5Icon.setSelected(false);
        }
    }

    /**
     * Switches to the ball pen only when the stored brush is write (6), through the same path as
     * click id 2 but without its report.
     */
    public void setDefaultBallPen(GraffitiToolCallback listener) {
        if (listener == null) {
            return;
        }
        if (CommonUtils2.getIntSetting(getContext(), "paintBrush", 1) == 6) {
            selectStrokeTool(listener, 2, this.ballPenIcon,
                    R.layout.ball_stroke_container, "ballPointStroke");
        }
    }

    public void setIsNewHandWriteView(boolean isNewHandWriteView) {
        this.newHandWriteView = isNewHandWriteView;
    }

    /**
     * handleClickId reads this enabled state before opening the more popup.
     */
    public void setMoreEnable(boolean enable) {
        View view = this.moreButton;
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * Only onFinishInflate reads the provider, so setting it later has no effect until
     * refreshState is called with its value.
     */
    public void setSmallCallBack(MenuStatusProvider menuStatusProvider) {
        this.menuStatusProvider = menuStatusProvider;
    }

    /**
     * handleClickId reads this enabled state before opening the style popup.
     */
    public void setSpanEnable(boolean enable) {
        View view = this.spanMenu;
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    /**
     * type is a brush id converted to a click id: 0 goes to 7, 1 to 3, 2 to 2, 3 to 4, 4 to 5 and
     * 5 to 6. Write (6) and other values are ignored. The flag is stored first so the switch
     * animation snaps to its end. If no switch animation runs, the flag stays set until the next
     * one.
     */
    public void selectTool(GraffitiToolCallback callback, int type, boolean needInitialize) {
        this.needsInitialLayout = needInitialize;
        switch (type) {
            case 0:
                handleClickId(callback, 7, this.direction);
                return;
            case 1:
                handleClickId(callback, 3, this.direction);
                return;
            case 2:
                handleClickId(callback, 2, this.direction);
                return;
            case 3:
                handleClickId(callback, 4, this.direction);
                return;
            case 4:
                handleClickId(callback, 5, this.direction);
                return;
            case 5:
                handleClickId(callback, 6, this.direction);
                return;
            default:
                return;
        }
    }

    /**
     * Undoes the pressed state set by pressItemAt; ids outside the array are ignored.
     */
    public void releaseItem(int id) {
        View[] viewArr = this.menuItems;
        if (viewArr != null && id >= 0 && id < viewArr.length) {
            viewArr[id].setPressed(false);
        }
    }

    /**
     * For tool 0, color is the eraser type (2 or other) and not a colour; for tools 1 to 4 it is
     * also stored as that tool's colour.
     */
    public void setToolStyle(int color, int tool) {
        refreshToolColor(color, tool);
    }

    /**
     * Its value is passed to refreshState as ignoreSelectState during onFinishInflate.
     */
    public interface MenuStatusProvider {
        boolean getMenuStatus();
    }
}
