package com.hihonor.uikit.hnfloatingcapsule.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

/**
 * Utility class for managing animating properties on this struct
 */
public class AnimationProperties {
    /**
     * A flag should read when start to filter alpha
     */
    private boolean filterAlpha = false;

    /**
     * A flag should read when start to filter X
     */
    private boolean filterX = false;

    /**
     * A flag should read when start to filter Y
     */
    private boolean filterY = false;

    /**
     * A flag should read when start to filter width
     */
    private boolean filterWidth = false;

    /**
     * A flag should read when start to filter height
     */
    private boolean filterHeight = false;

    /**
     * A flag should read when start to filter textAlpha
     */
    private boolean filterTextAlpha = false;

    /**
     * When animation begin, set filterContentWidth boolean
     */
    private boolean filterContentWidth = true;

    /**
     * When animation begin, set filterContentHeight boolean
     */
    private boolean filterContentHeight = true;

    /**
     * When animation begin, set filterContentScrollX boolean
     */
    private boolean filterContentScrollX = true;

    /**
     * When animation begin, set filterContentScale boolean
     */
    private boolean filterContentScale = true;

    /**
     * A flag should read when start to handle the motor of translation-animation
     */
    private boolean noSystemTranslationAnim = false;

    /**
     * The Duration of the animator to be set.
     */
    private long duration;

    /**
     * The listener for the end of the animation
     */
    private AnimatorListenerAdapter endAction;
    /**
     * The interpolator of the animation
     */
    private TimeInterpolator interpolator;

    /**
     * Construct an AnimationProperties
     *
     * @param duration The  Duration of the animator to be set.
     * @param interpolator The interpolator of the animation
     */
    public AnimationProperties(long duration, TimeInterpolator interpolator) {
        // Both values are stored as given, with no check. A null interpolator or a zero or
        // negative duration passes through unchanged.
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /**
     * Get the duration
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Get the end action
     * @return the end action
     */
    public AnimatorListenerAdapter getEndAction() {
        // Stays null until setEndAction is called.
        return endAction;
    }

    /**
     * Get the Interpolator
     * @return the Interpolator
     */
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * whether filter alpha
     * @return filterAlpha
     */
    public boolean isFilterAlpha() {
        // filterAlpha, filterX, filterY, filterWidth, filterHeight and filterTextAlpha all start
        // false. Only their setters change them.
        return filterAlpha;
    }

    /**
     * whether filter content height
     * @return filterContentHeight
     */
    public boolean isFilterContentHeight() {
        // The four content flags (width, height, scrollX, scale) start true, unlike the other
        // filter flags, which start false. Callers that want them off must clear them explicitly.
        return filterContentHeight;
    }

    /**
     * whether filter content scale
     * @return filterContentScale
     */
    public boolean isFilterContentScale() {
        return filterContentScale;
    }

    /**
     * whether filter content scrollX
     * @return filterContentScrollX
     */
    public boolean isFilterContentScrollX() {
        return filterContentScrollX;
    }

    /**
     * whether filter content width
     * @return filterContentWidth
     */
    public boolean isFilterContentWidth() {
        return filterContentWidth;
    }

    /**
     * whether filter height
     * @return filterHeight
     */
    public boolean isFilterHeight() {
        return filterHeight;
    }

    /**
     * whether filter text alpha
     * @return filterTextAlpha
     */
    public boolean isFilterTextAlpha() {
        return filterTextAlpha;
    }

    /**
     * whether filter width
     * @return filterWidth
     */
    public boolean isFilterWidth() {
        return filterWidth;
    }

    /**
     * whether filter X
     * @return filterX
     */
    public boolean isFilterX() {
        return filterX;
    }

    /**
     * whether filter Y
     * @return filterY
     */
    public boolean isFilterY() {
        return filterY;
    }

    /**
     * whether use the translation anim
     * @return use the translation anim
     */
    public boolean isIsNoSystemTranslationAnim() {
        // The getter and setter are both named with "IsNoSystemTranslationAnim", while the backing
        // field is noSystemTranslationAnim. It starts false.
        return noSystemTranslationAnim;
    }

    /**
     * Set the Duration
     * @param duration the Duration
     */
    public void setDuration(long duration) {
        // Overwrites the constructor's duration. No range is enforced.
        this.duration = duration;
    }

    /**
     * Set the end action
     * @param endAction the end action
     */
    public void setEndAction(AnimatorListenerAdapter endAction) {
        // Passing null clears a listener set earlier.
        this.endAction = endAction;
    }

    /**
     * whether filter alpha
     * @param filterAlpha filterAlpha
     */
    public void setFilterAlpha(boolean filterAlpha) {
        this.filterAlpha = filterAlpha;
    }

    /**
     * whether filter content height
     * @param filterContentHeight filterContentHeight
     */
    public void setFilterContentHeight(boolean filterContentHeight) {
        this.filterContentHeight = filterContentHeight;
    }

    /**
     * whether filter content scale
     * @param filterContentScale filterContentScale
     */
    public void setFilterContentScale(boolean filterContentScale) {
        this.filterContentScale = filterContentScale;
    }

    /**
     * whether filter content scrollX
     * @param filterContentScrollX filterContentScrollX
     */
    public void setFilterContentScrollX(boolean filterContentScrollX) {
        this.filterContentScrollX = filterContentScrollX;
    }

    /**
     * whether filter content width
     * @param filterContentWidth filterContentWidth
     */
    public void setFilterContentWidth(boolean filterContentWidth) {
        this.filterContentWidth = filterContentWidth;
    }

    /**
     * whether filter height
     * @param filterHeight filterHeight
     */
    public void setFilterHeight(boolean filterHeight) {
        this.filterHeight = filterHeight;
    }

    /**
     * whether filter text alpha
     * @param filterTextAlpha filterTextAlpha
     */
    public void setFilterTextAlpha(boolean filterTextAlpha) {
        this.filterTextAlpha = filterTextAlpha;
    }

    /**
     * whether filter width
     * @param filterWidth filterWidth
     */
    public void setFilterWidth(boolean filterWidth) {
        this.filterWidth = filterWidth;
    }

    /**
     * whether filter X
     * @param filterX filterX
     */
    public void setFilterX(boolean filterX) {
        this.filterX = filterX;
    }

    /**
     * whether filter Y
     * @param filterY filterY
     */
    public void setFilterY(boolean filterY) {
        this.filterY = filterY;
    }

    /**
     * set interpolator with TimeInterpolator
     * @param interpolator TimeInterpolator
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        // Overwrites the constructor's interpolator. A null value is stored as is.
        this.interpolator = interpolator;
    }

    /**
     * whether use the translation anim
     * @param isNoSystemTranslationAnim use the translation anim
     */
    public void setIsNoSystemTranslationAnim(boolean isNoSystemTranslationAnim) {
        // This plain holder has no validation or listeners. Changes made after an animation has
        // read these values do not reach that animation unless it reads them again.
        this.noSystemTranslationAnim = isNoSystemTranslationAnim;
    }
}
