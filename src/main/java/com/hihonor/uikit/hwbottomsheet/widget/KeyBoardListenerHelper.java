/*
 * Watches window insets on an activity's decor view to report soft keyboard visibility and height,
 * plus the navigation bar height. Every constructor leads to the four-argument one, which may
 * switch the window to ADJUST_RESIZE and installs a KeyBoardInsetsListener. Listeners come
 * afterwards through the setters, and insets delivered before setOnKeyBoardChangeListener are
 * ignored. On each inset pass the nested listener reports the bottom navigation inset and
 * subtracts it from the IME bottom inset to get the keyboard height. It forwards that result
 * unless it repeats the last shown or hidden state. Both the activity and the helper are held
 * weakly, and nothing is reported once the activity is gone or finishing.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.lang.ref.WeakReference;

/**
 * 监听键盘弹起与收起
 *
 * @hide
 */
public class KeyBoardListenerHelper {
    /**
     * Receives the bottom navigation inset in pixels on every pass that has a keyboard listener
     * set, including passes that the duplicate filter later drops.
     */
    interface  NavigationBarListener {
        void onNavigationBarChanged(int height);
    }

    /**
     * On key board change listener
     *
     * @hide
     */
    public interface OnKeyBoardChangeListener {
        /**
         * On key board change.
         *
         * @param isShown key board is show
         * @param y key board height
         * @hide
         */
        void onKeyBoardChange(boolean isShown, int y);
    }

    /**
     * A static nested class, so its only link to the helper is the weak reference; once the helper
     * is collected or its activity is invalid, insets pass through unreported.
     */
    private static class KeyBoardInsetsListener implements View.OnApplyWindowInsetsListener {
        private WeakReference<KeyBoardListenerHelper> helperRef;

        private Boolean allowDuplicates;

        /**
         * Starts as STATE_UNKNOWN, so the first report always goes through even when duplicates
         * are filtered.
         */
        private int lastKeyboardState = 0;

        KeyBoardInsetsListener(boolean allowDuplicates, KeyBoardListenerHelper helper) {
            this.helperRef = new WeakReference<>(helper);
            this.allowDuplicates = allowDuplicates;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            KeyBoardListenerHelper helper = helperRef.get();
            if (null != helper && helper.isActivityValid()) {
                OnKeyBoardChangeListener onKeyBoardChangeListener = helper.getKeyBoardChangeListener();
                NavigationBarListener bottomInsetListener = helper.getBottomInsetListener();
                if (null != onKeyBoardChangeListener) {
                    Insets navigationBars = insets.getInsets(WindowInsets.Type.navigationBars());
                    Insets imeTypes = insets.getInsets(WindowInsets.Type.ime());
                    if (navigationBars == null || imeTypes == null) {
                        return insets;
                    }
                    int navi = navigationBars.bottom;

                    if (null != bottomInsetListener) {
                        bottomInsetListener.onNavigationBarChanged(navi);
                    }
                    // Keyboard height is the IME inset above the navigation bar; for example, an
                    // IME bottom of 900 with a navigation bar of 120 gives 780, which counts as
                    // shown. With the IME inset at 0 the value is -120, reported as hidden with
                    // that negative height.
                    int softH = imeTypes.bottom - navi;
                    boolean keyboardShow = softH > 0;

                    // Without allowDuplicates, a result with the same shown or hidden state as the
                    // last one is dropped even if the height changed, for example a shown keyboard
                    // growing from 780 to 820 px.
                    if (!allowDuplicates && STATE_UNKNOWN != lastKeyboardState && ((keyboardShow
                            && STATE_SHOWN == lastKeyboardState)
                            || (!keyboardShow && STATE_HIDDEN == lastKeyboardState))) {
                        return insets;
                    }

                    // State is recorded only for passes that are actually reported, and only while
                    // a keyboard listener is set.
                    lastKeyboardState = keyboardShow ? STATE_SHOWN : STATE_HIDDEN;

                    onKeyBoardChangeListener.onKeyBoardChange(keyboardShow, softH);
                }
            }
            // Insets are returned unchanged and are not consumed.
            return insets;
        }
    }

    private static final int STATE_SHOWN = 1;

    private static final int STATE_HIDDEN = 2;

    private static final int STATE_UNKNOWN = 0;

    private static final String TAG = "KeyBoardListenerHelper";

    private OnKeyBoardChangeListener keyBoardChangeListener;

    private View decorView;

    private NavigationBarListener bottomInsetListener;

    private View.OnApplyWindowInsetsListener applyWindowInsetsListener;

    /**
     * Stays null when the constructor returns early, which makes isActivityValid return false.
     */
    private WeakReference<Activity> activityRef = null;

    public KeyBoardListenerHelper(Activity activity) {
        // Defaults: not full screen, so ADJUST_RESIZE is set, and duplicates are filtered.
        this(activity, false, true);
    }

    /**
     * Instantiates a new Key board listener helper.
     *
     * @param activity the activity
     * @param allowDuplicates allow duplicate
     * @hide
     */
    public KeyBoardListenerHelper(Activity activity, boolean allowDuplicates) {
        // Uses the same defaults as the one-argument constructor, except that the caller chooses
        // the duplicate filter.
        this(activity, false, true, allowDuplicates);
    }

    /**
     * constructor of keyboard listener helper
     *
     * @param isFullScreen window is full screen
     * @param activity the activity
     * @param isFitsSystem the listener is registered only when true
     * @hide
     */
    public KeyBoardListenerHelper(Activity activity,
                                  boolean isFullScreen,
                                  boolean isFitsSystem) {
        this(activity, isFullScreen, isFitsSystem, false);
    }

    /**
     * constructor of keyboard listener helper
     *
     * @param allowDuplicates allow duplicate
     * @param isFullScreen window is full screen; false, use ADJUST_RESIZE
     * @param activity the activity
     * @param isFitsSystem the listener is registered only when true
     * @hide
     */
    public KeyBoardListenerHelper(Activity activity,
                                  boolean isFullScreen,
                                  boolean isFitsSystem,
                                  boolean allowDuplicates) {
        // With isFitsSystem false or no activity, nothing is registered and every field stays
        // unset.
        if (!isFitsSystem || activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        try {
            if (!isFullScreen) {
                // ADJUST_RESIZE is applied before the listener is attached, and only for windows
                // that are not full screen.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            Activity localActivity = activityRef.get();
            if (localActivity == null || localActivity.getWindow() == null) {
                return;
            }
            decorView = localActivity.getWindow().getDecorView();
            if (decorView != null) {
                applyWindowInsetsListener = new KeyBoardInsetsListener(allowDuplicates, this);
                decorView.setOnApplyWindowInsetsListener(applyWindowInsetsListener);
            } else {
                HnLogger.error(TAG, "decorView is null when set keyboard listener!");
            }
        } catch (Exception exception) {
            // A setup failure is only logged; decorView or the listener may then be left unset,
            // and an unset decorView makes setApplyWindowInsetsListener do nothing.
            HnLogger.error(TAG, "KeyBoardListenerHelper error:" + exception.getMessage());
        }
    }

    private NavigationBarListener getBottomInsetListener() {
        if (null != bottomInsetListener) {
            return bottomInsetListener;
        } else {
            return null;
        }
    }

    /**
     * Gets apply window insets listener.
     *
     * @return the WindowInsets listener
     * @hide
     */
    public View.OnApplyWindowInsetsListener getApplyWindowInsetsListener() {
        // Returns null when no KeyBoardInsetsListener was built.
        if (null != applyWindowInsetsListener) {
            return applyWindowInsetsListener;
        } else {
            return null;
        }
    }

    private OnKeyBoardChangeListener getKeyBoardChangeListener() {
        if (null != keyBoardChangeListener) {
            return keyBoardChangeListener;
        } else {
            return null;
        }
    }

    /**
     * 判断弱引用持有的activity是否仍然有效
     *
     * @return activity is valid
     * @hide
     */
    public boolean isActivityValid() {
        if (null != activityRef) {
            Activity activity = activityRef.get();
            // A finishing activity counts as invalid, so reports stop as soon as finish begins.
            return activity != null && !activity.isFinishing();
        }
        return false;
    }

    /**
     * 为decorView设置WindowInsets监听
     *
     * @param onApplyWindowInsetsListener on apply window insets listener
     * @hide
     */
    public void setApplyWindowInsetsListener(
            View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        if (null != decorView) {
            // A view holds one insets listener, so passing another here replaces the
            // KeyBoardInsetsListener, and passing null removes it.
            decorView.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
        }
    }

    /**
     * 设置键盘变化监听
     *
     * @param onKeyBoardChangeListener on key board change listener
     * @hide
     */
    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener onKeyBoardChangeListener) {
        HnLogger.info(TAG, "setOnKeyBoardChangeListener");
        // The listener is only read at dispatch time, so it can be swapped or cleared at any
        // point.
        this.keyBoardChangeListener = onKeyBoardChangeListener;
    }

    /**
     * Sets bottom inset listener.
     *
     * @param bottomInsetListener the bottom inset listener
     */
    void setBottomInsetListener(NavigationBarListener bottomInsetListener) {
        this.bottomInsetListener = bottomInsetListener;
    }

    /**
     * Repeats the nested listener's calculation with no duplicate filter and without touching its
     * lastKeyboardState, so every call with a valid activity and a listener is reported.
     */
    void handleWindowInsets(View view, WindowInsets insets) {
        if (!isActivityValid() || keyBoardChangeListener == null) {
            return;
        }
        Insets navigationBars = insets.getInsets(WindowInsets.Type.navigationBars());
        Insets imeTypes = insets.getInsets(WindowInsets.Type.ime());
        if (navigationBars == null || imeTypes == null) {
            return;
        }
        int navi = navigationBars.bottom;
        int softH = imeTypes.bottom - navi;
        if (null != bottomInsetListener) {
            bottomInsetListener.onNavigationBarChanged(navi);
        }
        keyBoardChangeListener.onKeyBoardChange(softH > 0, softH);
    }
}
