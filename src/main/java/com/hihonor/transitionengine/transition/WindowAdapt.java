/*
 * A Window with no surface, content or input handling, whose decor view is whatever view
 * setRootView supplied. The constructor requests no title and activity transitions and asks for a
 * transparent background. After that, nearly every Window operation has an empty body, and queries
 * return null, false or 0. isWindowForSceneTransition always reports true.
 */
package com.hihonor.transitionengine.transition;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import annotation.RemoteMethod;

/**
 * WindowAdapt.
 *
 */
public class WindowAdapt extends Window {
    /**
     * Returned by getDecorView; null until setRootView is called, and peekDecorView never returns
     * it.
     */
    private View rootView;

    /**
     * WindowAdapt.
     *
     * @param context context
     */
    public WindowAdapt(Context context) {
        super(context);
        // Requesting the features in the constructor sets them before any caller can ask
        // hasFeature about this window.
        requestFeature(FEATURE_NO_TITLE);
        requestFeature(FEATURE_ACTIVITY_TRANSITIONS);
        setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * No surface or input queue is taken over; these callbacks are discarded.
     */
    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {

    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {

    }

    @Override
    public boolean isFloating() {
        return false;
    }

    /**
     * Content is never attached; every content setter and addContentView drop their arguments.
     */
    @Override
    public void setContentView(int i) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {

    }

    /**
     * No focus tracking and no inflater: callers of these two getters receive null.
     */
    @Override
    public View getCurrentFocus() {
        return null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return null;
    }

    /**
     * From here through setChildInt, titles, feature drawables, panels, configuration and child
     * attributes change nothing, and the boolean panel and menu actions report false.
     */
    @Override
    public void setTitle(CharSequence charSequence) {

    }

    @Override
    public void setTitleColor(int i) {

    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

    }

    @Override
    public void setFeatureDrawableResource(int i, int i1) {

    }

    @Override
    public void setFeatureDrawableUri(int i, Uri uri) {

    }

    @Override
    public void setFeatureDrawable(int i, Drawable drawable) {

    }

    @Override
    public void setFeatureDrawableAlpha(int i, int i1) {

    }

    @Override
    public void setFeatureInt(int i, int i1) {

    }

    @Override
    public void invalidatePanelMenu(int i) {

    }

    @Override
    public void closePanel(int i) {

    }

    @Override
    public void togglePanel(int i, KeyEvent keyEvent) {

    }

    @Override
    public void openPanel(int i, KeyEvent keyEvent) {

    }

    @Override
    public boolean performPanelShortcut(int i, int i1, KeyEvent keyEvent, int i2) {
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int i, int i1, int i2) {
        return false;
    }

    @Override
    public void closeAllPanels() {

    }

    @Override
    public boolean performContextMenuIdentifierAction(int i, int i1) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void setChildDrawable(int i, Drawable drawable) {

    }

    @Override
    public void setChildInt(int i, int i1) {

    }

    /**
     * No key event is treated as a panel shortcut.
     */
    @Override
    public boolean isShortcutKey(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void setVolumeControlStream(int i) {

    }

    /**
     * Volume stream and bar colors are not stored; each getter returns 0 whatever was set.
     */
    @Override
    public int getVolumeControlStream() {
        return 0;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public void setStatusBarColor(int i) {

    }

    @Override
    public int getNavigationBarColor() {
        return 0;
    }

    @Override
    public void setNavigationBarColor(int i) {

    }

    @Override
    public void setDecorCaptionShade(int i) {

    }

    @Override
    public void setResizingCaptionDrawable(Drawable drawable) {

    }

    /**
     * isWindowForSceneTransition.
     *
     * @return boolean
     */
    @RemoteMethod
    public boolean isWindowForSceneTransition() {
        return true;
    }

    @Override
    public View getDecorView() {
        if (rootView != null) {
            return rootView;
        }
        return null;
    }

    @Override
    public View peekDecorView() {
        return null;
    }

    @Override
    public Bundle saveHierarchyState() {
        return null;
    }

    @Override
    public void restoreHierarchyState(Bundle bundle) {

    }

    @Override
    protected void onActive() {

    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void takeKeyEvents(boolean z) {

    }

    /**
     * 设置Root View
     *
     * @param rootView rootView
     */
    public void setRootView(View rootView) {
        // Replaces the view returned by getDecorView; passing null makes getDecorView return null
        // again.
        this.rootView = rootView;
    }

}
