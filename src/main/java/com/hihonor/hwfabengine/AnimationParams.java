/*
 * Mutable holder for an animation's start and end radius, title, icon path, duration, interpolator
 * and a string-keyed map of drawables. Every setter stores the value as given, with no checks, and
 * every getter returns the stored value.
 */
package com.hihonor.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * Holder for the values that configure an animation.
 */
public class AnimationParams {
    private float startRadius;

    private float endRadius;

    private String title;

    private String iconPath;

    private int duration;

    private PathInterpolator interpolator;

    /**
     * The setter keeps the caller's map reference rather than a copy, so later changes the caller
     * makes to that map show through getDrawables.
     */
    private HashMap<String, Drawable> drawables;

    public float getStartRadius() {
        return startRadius;
    }

    public float getEndRadius() {
        return endRadius;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    public HashMap<String, Drawable> getDrawables() {
        return drawables;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setEndRadius(float endRadius) {
        this.endRadius = endRadius;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDrawables(HashMap<String, Drawable> drawables) {
        this.drawables = drawables;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The setter name differs from the field, but it assigns the same value that getInterpolator
     * returns.
     */
    public void setPathInterpolator(PathInterpolator pathInterpolator) {
        this.interpolator = pathInterpolator;
    }
}
