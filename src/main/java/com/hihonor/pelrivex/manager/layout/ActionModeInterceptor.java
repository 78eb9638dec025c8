/*
 * Intercepts the select-all item of a WebView's text action menu on tabs other than "asr". It asks
 * the page, through the JS bridge, to run selectTabContent, then taps the WebView's center with
 * synthetic touch events sent to its parent. The active tab comes from onTabChange, which must be
 * called before any click is handled, because the key starts empty. Clicks on every other item
 * return false, and so do the create and prepare callbacks.
 */
package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import webbridge.VoicePanelJsBridge;

import app.qualanex.VoiceLogger;

public class ActionModeInterceptor extends ActionMode.Callback2 {
    private static final String TAG = "ActionModeInterceptor";
    private VoicePanelJsBridge mJsBridge;
    private WebView mWebView;
    private String mTabKey = "";
    /**
     * Matched against the clicked item's resource entry name, not its numeric id.
     */
    private final String ACTION_MENU_SELECT_ALL_ID = "select_action_menu_select_all";

    public ActionModeInterceptor(WebView webView, VoicePanelJsBridge voicePanelJsBridge) {
        this.mWebView = webView;
        this.mJsBridge = voicePanelJsBridge;
    }

    /**
     * Runs in three timed steps: the script call right away, the down event 200 ms later, and the
     * up event 10 ms after that; after the 20 ms post in onActionItemClicked, that puts them at
     * about 20, 220 and 230 ms after the click, at the earliest.
     */
    public static void selectAllInWebView(ActionModeInterceptor actionModeInterceptor) {
        WebView webView = actionModeInterceptor.mWebView;
        if (webView != null && actionModeInterceptor.mJsBridge != null) {
            if (!(webView.getParent() instanceof ViewGroup)) {
                VoiceLogger.logWarning(TAG, "onActionItemClicked mWebView.getParent() is not ViewGroup");
                return;
            }
            // The parent is captured here and used inside both delayed lambdas, so the tap goes to
            // this parent even if the WebView is moved to another parent before the lambdas run.
            ViewGroup viewGroup = (ViewGroup) actionModeInterceptor.mWebView.getParent();
            actionModeInterceptor.mJsBridge.evaluateScript("selectTabContent()", "voiceBridge.", null);
            // Dispatch a synthetic tap (down, then up) at the center of the WebView
            actionModeInterceptor.mWebView.postDelayed(() -> {
                // The size is read when the runnable fires; a 1080 x 2000 WebView gives a tap at
                // (540, 1000).
                float width = actionModeInterceptor.mWebView.getWidth() / 2.0f;
                float height = actionModeInterceptor.mWebView.getHeight() / 2.0f;
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                // The down and up events share downTime so they form one gesture, and the up event
                // carries a time 100 ms later.
                MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, width, height, 0);
                MotionEvent upEvent = MotionEvent.obtain(downTime, eventTime + 100L, MotionEvent.ACTION_UP, width, height, 0);
                viewGroup.dispatchTouchEvent(downEvent);
                downEvent.recycle();
                VoiceLogger.logInfo(TAG, "onActionItemClicked handle select all, dispatchTouchEvent down");
                // The up event is posted 10 ms after the down; each MotionEvent is recycled
                // once it has been dispatched.
                actionModeInterceptor.mWebView.postDelayed(() -> {
                    viewGroup.dispatchTouchEvent(upEvent);
                    upEvent.recycle();
                }, 10L);
            }, 200L);
            return;
        }
        VoiceLogger.logWarning(TAG, "onActionItemClicked mWebView or mJsBridge is null");
    }

    /**
     * Returns "" for a null context, for an id of 0 or below, or for any lookup exception, so the
     * caller's equals check simply fails instead of throwing.
     */
    private String safeGetResourceEntryName(Context context, int resId) {
        if (context != null && resId > 0) {
            try {
                return context.getResources().getResourceEntryName(resId);
            } catch (Exception e) {
                VoiceLogger.logError(TAG, "safeGetResourceName error: " + e.getMessage());
                return "";
            }
        }
        return "";
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        WebView webView = this.mWebView;
        if (webView == null || this.mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "onActionItemClicked mWebView or mJsBridge is null");
            return false;
        } else if (!TextUtils.isEmpty(this.mTabKey) && !"asr".equals(this.mTabKey)) {
            if (menuItem == null) {
                VoiceLogger.logWarning(TAG, "onActionItemClicked item is null");
                return false;
            }
            Context context = webView.getContext();
            if (context == null) {
                VoiceLogger.logWarning(TAG, "onActionItemClicked context is null");
                return false;
            } else if (ACTION_MENU_SELECT_ALL_ID.equals(safeGetResourceEntryName(context, menuItem.getItemId()))) {
                VoiceLogger.logInfo(TAG, "onActionItemClicked handle select all");
                // Select-all runs 20 ms later through the WebView's message queue, and true is
                // returned at once so the item counts as handled.
                this.mWebView.postDelayed(() -> selectAllInWebView(this), 20L);
                return true;
            } else {
                return false;
            }
        } else {
            VoiceLogger.logWarning(TAG, "onActionItemClicked mTabKey is null or asr");
            return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * A null or empty key makes onActionItemClicked reject every item, since TextUtils.isEmpty
     * treats both the same way.
     */
    public void onTabChange(String tabKey) {
        this.mTabKey = tabKey;
    }
}
