/*
 * Hosts the quick-note fragment in a full-width window, locked to portrait except on tablets and
 * foldables. It adds the fragment once and adopts the existing one after recreation, then forwards
 * activity results and window focus to it. The floating window is hidden while this screen is
 * resumed and shown again on stop when enabled. Usage time is reported on the home key and on
 * destroy. Touch dispatch suppresses moves that begin on the record button, and back hides the
 * soft keyboard and waits briefly before running the finishing step.
 */
package com.hihonor.android.notepad;

import android.animation.AnimatorSet;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.example.android.notepad.QuickNoteFragment;
import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.quicknote.QuickNoteActivityManager;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowHelper;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowManager;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.notepad.R;

public class BaseQuickNoteActivity extends BaseWideColorActivity {
    /**
     * Set by a single-finger down inside the record button's visible bounds, and cleared on up or
     * cancel.
     */
    private boolean isTouchingRecordButton;
    private FloatWindowManager mFloatWindowManager = null;
    /**
     * Created while the activity is constructed, so delayed runnables run on that thread's looper,
     * normally the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onCreate; every reported usage duration is measured from this value.
     */
    private long startTimeMillis = 0;
    /**
     * Replaced in onCreate by the fragment already held by the fragment manager after recreation,
     * so results and focus reach the attached instance.
     */
    QuickNoteFragment quickNoteFragment = new QuickNoteFragment();

    final void addListener(AnimatorSet set) {
        set.addListener(new QuickNoteAnimatorListener(this));
    }

    /**
     * Puts the 5% black dim on exactly one layer. With content dimming reported off, the view two
     * levels above the content view gets the dim and the content stays transparent; with it on,
     * the reverse. If that outer view is absent, only the content view changes.
     */
    private void applyWindowBackground() {
        View findViewById = findViewById(android.R.id.content);
        View view = null;
        if (findViewById.getParent() != null && findViewById.getParent().getParent() != null && (findViewById.getParent().getParent() instanceof View)) {
            view = (View) findViewById.getParent().getParent();
        }
        if (!DeviceUtils.isContentDimmed(this)) {
            if (view != null) {
                view.setBackgroundColor(getColor(R.color.black_5_percent));
            }
            findViewById.setBackgroundColor(getColor(R.color.transparent));
            return;
        }
        if (view != null) {
            view.setBackgroundColor(getColor(R.color.transparent));
        }
        findViewById.setBackgroundColor(getColor(R.color.black_5_percent));
    }

    private void updateOrientation() {
        boolean isTablet = DeviceUtils.isTabletDevice();
        boolean isFoldable = DeviceUtils.isFoldableDevice();
        if (isTablet || isFoldable) {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets tablets and foldables rotate; 1 is
            // SCREEN_ORIENTATION_PORTRAIT.
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(1);
        }
    }

    @Override // android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Multi-touch events are dropped entirely and never reach child views.
        if (event.getPointerCount() > 1) {
            return false;
        }
        int action = event.getAction();
        View findViewById = findViewById(R.id.btn_record);
        // 0 is ACTION_DOWN. The bounds test is strict, so a touch exactly on an edge of the
        // button's visible rectangle does not count.
        if (action == 0 && findViewById != null) {
            float x = event.getX();
            float y = event.getY();
            Rect rect = new Rect();
            findViewById.getGlobalVisibleRect(rect);
            int i = rect.left;
            int i2 = rect.top;
            int i3 = rect.right;
            int i4 = rect.bottom;
            if (x > i && x < i3 && y > i2 && y < i4) {
                this.isTouchingRecordButton = true;
            }
        }
        // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL; either ends the press.
        if (action == 1 || action == 3) {
            this.isTouchingRecordButton = false;
        }
        // Moves that start on the record button are not dispatched.
        return !(this.isTouchingRecordButton && action == 2) && super.dispatchTouchEvent(event);
    }

    @Override // android.app.Activity
    public void finish() {
        // Calls made after the activity is already finishing or destroyed are ignored.
        if (!isFinishing() && !isDestroyed()) {
            super.finish();
        }
    }

    public void hideKeyboardAndFinish() {
        postAfterKeyboardHidden(new c_2(this));
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the activity's own handling.
        QuickNoteFragment fragment = this.quickNoteFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // super.onBackPressed is not called; closing goes through hideKeyboardAndFinish instead.
        hideKeyboardAndFinish();
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
        applyWindowBackground();
    }

    @Override // com.hihonor.android.notepad.BaseWideColorActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, and updateOrientation below applies
        // the same rule again.
        if (!DeviceUtils.isTabletDevice() && !DeviceUtils.isFoldableDevice()) {
            setRequestedOrientation(1);
        }
        setContentView(R.layout.quick_note_activity);
        AnimationUtils.applyWindowInsets(this, (FrameLayout) findViewById(R.id.quick_note_fragment));
        updateOrientation();
        applyWindowBackground();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, which makes the window span the full width.
        attributes.width = -1;
        window.setAttributes(attributes);
        if (this.mFloatWindowManager == null) {
            this.mFloatWindowManager = FloatWindowManager.getInstance(this);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the framework restores the tagged fragment, and adding it again would
        // create a duplicate. The restored one is adopted instead, and the field's initial
        // instance goes unused.
        if (fragmentManager.findFragmentByTag("quick_note_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(R.id.quick_note_fragment, this.quickNoteFragment, "quick_note_fragment_tag").commit();
        } else {
            this.quickNoteFragment = (QuickNoteFragment) fragmentManager.findFragmentByTag("quick_note_fragment_tag");
        }
        QuickNoteActivityManager.onActivityCreated(this);
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        QuickNoteActivityManager.onActivityDestroyed(this);
        OrientationUtils.reportUsageDuration(this, System.currentTimeMillis() - this.startTimeMillis);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 3 is KEYCODE_HOME. The usage so far is reported, and false is returned without passing
        // the key to super.
        if (keyCode == 3) {
            OrientationUtils.reportUsageDuration(this, System.currentTimeMillis() - this.startTimeMillis);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Records under this key whether the screen is in the foreground; onStop sets it back to
        // false.
        DeviceUtils.setBooleanState(this, "quick_note_activity_onResume", true);
        FloatWindowManager floatWindowManager = this.mFloatWindowManager;
        if (floatWindowManager != null) {
            // The floating window is removed while this screen is visible. onStop shows it again
            // only if it is enabled for the app.
            floatWindowManager.removeFloatWindow();
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        DeviceUtils.setBooleanState(this, "quick_note_activity_onResume", false);
        if (this.mFloatWindowManager != null && FloatWindowHelper.isFloatWindowEnabled(getApplicationContext())) {
            this.mFloatWindowManager.showFloatWindow(getApplicationContext(), false);
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            QuickNoteFragment fragment = this.quickNoteFragment;
            if (fragment != null) {
                fragment.onWindowFocused();
            }
        }
    }

    public void postAfterKeyboardHidden(Runnable runnable) {
        if (runnable == null) {
            AppLogger.i("BaseQuickNoteActivity", "Runnable is null");
            return;
        }
        // "input_method" is Context.INPUT_METHOD_SERVICE.
        Object systemService = getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        Window window = getWindow();
        boolean z = false;
        if (inputMethodManager != null && window != null) {
            z = true;
        }
        if (z) {
            View currentFocus = window.getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                // Flag 2 is HIDE_NOT_ALWAYS. z stays true only when a hide request for the focused
                // view's window was accepted.
                z = windowToken != null && inputMethodManager.hideSoftInputFromWindow(windowToken, 2);
            } else {
                z = false;
            }
        }
        // Give the soft keyboard time to close before running.
        Handler handler = this.mHandler;
        if (handler != null) {
            // The runnable waits 200 ms when a hide was requested. Otherwise it is posted with no
            // delay, e.g. when no view has focus.
            handler.postDelayed(runnable, z ? 200L : 0L);
        }
    }
}
