/*
 * Hosts the to-do editor screen. It loads a layout whose fragment it keeps in mEditorFragment,
 * then sets up the window, the screen orientation and the launching intent. It also keeps the
 * window's system UI state and the fragment's scroll view padding matched to notch and full-screen
 * conditions. onCreate records the window's starting flag and system UI visibility so that
 * onConfigurationChanged can restore them when notch adaptation does not apply.
 * resetLayoutForNotchScreen runs after every configuration change and on each resume, and needs
 * the fragment and its scroll view to exist.
 */
package com.example.android.notepad;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import com.example.android.notepad.app.AppContextHolder;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.widget.IntentHandler;
import com.hihonor.notepad.R;

public class ToDoEditorActivity extends BaseActionbarActivity implements TagChangeListener {
    private static final String TAG = "ToDoEditorActivity";
    /**
     * Looked up in onCreate and set back to null in onDestroy; resetLayoutForNotchScreen checks it
     * for null before using it.
     */
    ToDoEditorFragment mEditorFragment;
    /**
     * Snapshot of the window state taken in onCreate before the notch-specific change, used by
     * onConfigurationChanged to restore the window when notch adaptation is off.
     */
    private boolean mHasTranslucentStatus;
    private int mState;

    public ToDoEditorFragment getEditorFragment() {
        return this.mEditorFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Notch handling applies only when a notch is reported, the notch display is enabled and
        // the device utility says adaptation is needed; otherwise the state saved in onCreate is
        // restored.
        boolean hasNotchInScreen = NotchUtils.hasNotchInScreen() && NotchUtils.isNotchDisplayEnabled(this);
        boolean needAdaptation = DeviceUtils.needNotchAdaptation(this);
        if (!hasNotchInScreen || !needAdaptation) {
            // Re-adds flag 67108864 only if it was present at creation, then puts back the saved
            // system UI visibility.
            if (this.mHasTranslucentStatus) {
                getWindow().addFlags(67108864);
            }
            getWindow().getDecorView().setSystemUiVisibility(this.mState);
        } else if (DeviceUtils.isFullScreenWindow(this)) {
            AnimationUtils.applyStatusBarStyle(this, false);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(2304);
        }
        // Runs on every branch, after the system UI visibility has been chosen, and is followed by
        // re-padding the scroll view for the new configuration.
        AnimationUtils.toggleImmersiveMode(this);
        resetLayoutForNotchScreen();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_todoeditor);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        Window window = getWindow();
        if (window != null) {
            DeviceUtils.initWindow(window, this);
            AnimationUtils.updateStatusBar(this);
        }
        // Captured after initWindow and updateStatusBar so the snapshot includes their changes;
        // the mask test is true only when the 67108864 bit is set.
        this.mHasTranslucentStatus = (getWindow().getAttributes().flags & 67108864) == 67108864;
        this.mState = getWindow().getDecorView().getSystemUiVisibility();
        // Same three-part notch test as onConfigurationChanged, so both paths pick the same system
        // UI treatment.
        boolean hasNotchInScreen = NotchUtils.hasNotchInScreen() && NotchUtils.isNotchDisplayEnabled(this);
        boolean needAdaptation = DeviceUtils.needNotchAdaptation(this);
        if (hasNotchInScreen && needAdaptation) {
            if (DeviceUtils.isFullScreenWindow(this)) {
                AnimationUtils.applyStatusBarStyle(this, false);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(2304);
            }
        }
        // Must be resolved before resetLayoutForNotchScreen or onKeyDown use it; findFragmentById
        // returns null if the layout has no fragment with this id.
        this.mEditorFragment = (ToDoEditorFragment) getFragmentManager().findFragmentById(R.id.todo_editor_fragment);
        // Phones pass 1 to applyOrientation and all other devices pass 2.
        if (DeviceUtils.isPhone(this)) {
            OrientationUtils.applyOrientation(this, 1);
        } else {
            OrientationUtils.applyOrientation(this, 2);
        }
        // Only the launching intent is handled here; intents delivered later to this running
        // instance go through onNewIntent.
        IntentHandler.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        // Views are detached from the decor view before the superclass teardown, and the fragment
        // reference is dropped only afterwards.
        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeAllViews();
        }
        super.onDestroy();
        this.mEditorFragment = null;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Both key checks fall through, so the superclass still receives every key, including the
        // two handled here; key code 111 goes to onBackPressed.
        if (i == 111) {
            AppLogger.i(TAG, "esc key event occur");
            onBackPressed();
        }
        if (i == 47) {
            AppLogger.i(TAG, "ctrl + s key event occur");
            // Key code 47 is passed on to the fragment's own key handling.
            this.mEditorFragment.handleKeyDown(keyEvent);
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.handleIntent(intent, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume updates the delete value using the application context and reapplies the
        // notch padding.
        IntentUtils.setDeleteValue(AppContextHolder.getContext());
        resetLayoutForNotchScreen();
    }

    @Override
    public void resetLayoutForNotchScreen() {
        ScrollView scrollView;
        ScrollView scrollView2;
        ScrollView scrollView3;
        // Returns early when the fragment or its scroll view is missing, so a call after onDestroy
        // changes nothing.
        if (this.mEditorFragment == null || this.mEditorFragment.mScrollView == null) {
            AppLogger.e(TAG, " mEditorFragment or mEditorFragment is null");
            return;
        }
        boolean hasNotchInScreen = NotchUtils.hasNotchInScreen() && NotchUtils.isNotchDisplayEnabled(this);
        boolean isMultiWindow = DeviceUtils.isInMultiWindow(this);
        // Any window that is not full screen gets zero padding on all sides, whether or not there
        // is a notch.
        if (!DeviceUtils.isFullScreenWindow(this)) {
            this.mEditorFragment.mScrollView.setPadding(0, 0, 0, 0);
            return;
        }
        // Only a full-screen phone with an active notch outside multi-window mode keeps side
        // padding; every other full-screen case takes the else branch and gets zero padding.
        if (DeviceUtils.isPhone(this) && hasNotchInScreen && !isMultiWindow) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            switch (rotation) {
                // Rotation value 1 clears the left padding and keeps top, right and bottom as they
                // are.
                case 1:
                    scrollView3 = this.mEditorFragment.mScrollView;
                    scrollView3.setPadding(0, this.mEditorFragment.mScrollView.getPaddingTop(), this.mEditorFragment.mScrollView.getPaddingRight(), this.mEditorFragment.mScrollView.getPaddingBottom());
                    return;
                // Values 0 and 2 write back all four current padding values.
                case 0:
                case 2:
                    scrollView2 = this.mEditorFragment.mScrollView;
                    scrollView2.setPadding(scrollView2.getPaddingLeft(), this.mEditorFragment.mScrollView.getPaddingTop(), this.mEditorFragment.mScrollView.getPaddingRight(), this.mEditorFragment.mScrollView.getPaddingBottom());
                    return;
                case 3:
                    // For value 3 the right padding is kept while the navigation bar is visible
                    // and cleared when it is hidden; left, top and bottom are kept in both cases.
                    if (DeviceUtils.isNavigationBarVisible(this)) {
                        scrollView = this.mEditorFragment.mScrollView;
                        scrollView.setPadding(scrollView.getPaddingLeft(), this.mEditorFragment.mScrollView.getPaddingTop(), this.mEditorFragment.mScrollView.getPaddingRight(), this.mEditorFragment.mScrollView.getPaddingBottom());
                        return;
                    } else {
                        scrollView = this.mEditorFragment.mScrollView;
                        scrollView.setPadding(scrollView.getPaddingLeft(), this.mEditorFragment.mScrollView.getPaddingTop(), 0, this.mEditorFragment.mScrollView.getPaddingBottom());
                        return;
                    }
                default:
                    return;
            }
        } else {
            this.mEditorFragment.mScrollView.setPadding(0, 0, 0, 0);
        }
    }
}
