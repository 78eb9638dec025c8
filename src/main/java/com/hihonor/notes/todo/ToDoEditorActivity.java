/*
 * Hosts the to-do editor fragment and manages its window, system bars and card-transition
 * animation. In onCreate it styles the window and records the window's system-UI state. It also
 * reads the card identity from the intent, finds the fragment, reports the open mode and registers
 * a notifier that runs the card transition for that identity. onConfigurationChanged reapplies the
 * immersive style or restores the recorded state. finish returns that identity with result code
 * 16, and onDestroy unregisters the notifier.
 */
package com.hihonor.notes.todo;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BasePrivacyActionBarActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.WidgetUtils;

import logging2.NotePadLog;

public class ToDoEditorActivity extends BasePrivacyActionBarActivity {

    // 日志tag
    private static final String TAG = "ToDoEditorActivity";
    // 状态标志符
    private int mState;
    /**
     * The fragment container view, passed to the notifier as the background the card transition
     * animates.
     */
    private View mBackground;
    ToDoEditorFragment mEditorFragment;
    /**
     * True when the window had FLAG_TRANSLUCENT_STATUS at the point checked in onCreate;
     * onConfigurationChanged re-adds that flag when restoring.
     */
    private boolean mIsNeedRestoreFlags;
    /**
     * Comes from the "isMirrorAnnotation" extra and stays null without it. The notifier matches
     * incoming events against it, and finish sends it back in the result.
     */
    private String mCardActivityIdentity = null;
    /**
     * Created once by initActivityNotifier and set back to null by unregisterActivityNotifier.
     */
    private HonorActivityNotifier mActivityNotifier = null;

    /**
     * IHwActivityNotifierEx for card mode transition
     */
    private static class HonorActivityNotifier extends IHwActivityNotifierEx {

        private String mIdentity = null;
        private HwToolbar mEditToolbar;
        private View mBackGroundView;

        /**
         * Captures the identity, background and toolbar at construction; later changes to the
         * activity's fields do not reach this instance.
         */
        public HonorActivityNotifier(String identity, View backGroundView, HwToolbar Toolbar) {
            super();
            mIdentity = identity;
            mBackGroundView = backGroundView;
            mEditToolbar = Toolbar;
        }

        /**
         * Runs the detail-state animation only when the bundle's "card_transition_target" equals
         * this identity and a toolbar was captured. A missing key reads as "default", and a null
         * identity never matches, so such events are only logged.
         */
        @Override
        public void call(Bundle bundle) {
            super.call(bundle);
            if (bundle != null
                    && bundle.getString("card_transition_target", "default").equals(mIdentity)) {
                if (mEditToolbar != null) {
                    CardTransitionAnimationUtils.dispatchDetailState(bundle, mBackGroundView,
                            HnNotePadApplication.getAppContext(), mEditToolbar);
                }
            } else {
                NotePadLog.debug(TAG, "IHwActivityNotifierEx = " + mIdentity);
            }
        }

        /**
         * Cancels any running animation and drops the view and toolbar references, so later call()
         * invocations skip the animation branch.
         */
        public void release() {
            CardTransitionAnimationUtils.cancelAnimation();
            if (mBackGroundView != null) {
                mBackGroundView = null;
            }
            if (mEditToolbar != null) {
                mEditToolbar = null;
            }
        }
    }

    /**
     * Builds the notifier only once. The toolbar is taken from the fragment as it is at that
     * moment; with no fragment it is null, and call() will never animate.
     */
    private void initActivityNotifier() {
        if (mActivityNotifier == null) {
            HwToolbar toolbar = mEditorFragment != null ? mEditorFragment.getActionBar() : null;
            mActivityNotifier =
                    new HonorActivityNotifier(mCardActivityIdentity, mBackground, toolbar);
        }
    }

    private void registerActivityNotifier() {
        initActivityNotifier();
        ActivityManagerEx.registerHwActivityNotifier(mActivityNotifier, "cardTransition");
    }

    private void setClassName() {
        Intent intent = getIntent();
        if (null == intent) {
            intent = new Intent();
        }
        intent.putExtra("key_activity_name", ToDoEditorActivity.class.getName());
    }

    /**
     * Releases before unregistering. Nulling the field makes a second call do nothing and lets
     * registerActivityNotifier build a fresh notifier.
     */
    private void unregisterActivityNotifier() {
        if (mActivityNotifier != null) {
            mActivityNotifier.release();
            ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifier);
            mActivityNotifier = null;
        }
    }

    @Override
    public void finish() {
        NotePadLog.debug(TAG, "onBackPressed need start card transition close animation");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("card_transition_target", mCardActivityIdentity);
        setResult(16, resultIntent);
        CardTransitionAnimationUtils.setCardTransitionInfo(true, this, mCardActivityIdentity);
        super.finish();
    }

    /**
     * 获取ToDoEditorFragment
     *
     * @return ToDoEditorFragment
     */
    public ToDoEditorFragment getEditorFragment() {
        return mEditorFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Repeats onCreate's checks. When both the navigation bar and the status bar show, it applies
     * the dark or light immersive style. Otherwise it restores the translucent-status flag and the
     * system UI visibility recorded in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean showNavigationBar = CommonUtils2.hasNavigationBar(this)
                && CommonUtils2.isNavigationBarShowing(this);
        boolean showStatusBar = !CommonUtils2.isFullScreenWindow(this);
        if (showNavigationBar && showStatusBar) {
            if (CommonUtils2.isDarkMode(this)) {
                ImmersiveUtils.setTranslucentStatus(getWindow());
            } else {
                getWindow().getDecorView().
                        setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            if (mIsNeedRestoreFlags) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getWindow().getDecorView().setSystemUiVisibility(mState);
        }
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the activity-name extra is already in the intent while
        // the base class creates the activity.
        setClassName();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_todoeditor);

        mBackground = findViewById(R.id.todo_editor_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            mCardActivityIdentity = intent.getStringExtra("isMirrorAnnotation");
            NotePadLog.debug(TAG, "activity hash = " + mCardActivityIdentity);
        }

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Window window = this.getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
            ImmersiveUtils.setTranslucentStatus(window);
            window.setNavigationBarColor(getResources().getColor(
                    R.color.magic_color_bg_cardview));
        }

        // Recorded after the window styling above, so restoring in onConfigurationChanged returns
        // the window to this styled state.
        mIsNeedRestoreFlags = (getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // 存储进入前的标志位
        mState = getWindow().getDecorView().getSystemUiVisibility();
        boolean showNavigationBar = CommonUtils2.hasNavigationBar(this)
                && CommonUtils2.isNavigationBarShowing(this);
        boolean showStatusBar = !CommonUtils2.isFullScreenWindow(this);
        if (showNavigationBar && showStatusBar) {
            if (CommonUtils2.isDarkMode(this)) {
                ImmersiveUtils.setTranslucentStatus(getWindow());
            } else {
                getWindow().getDecorView().
                        setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
        CommonUtils.applyWindowLayout(this);
        // The fragment and mBackground are both set before registerActivityNotifier, so the
        // notifier captures this fragment's toolbar and the container view.
        mEditorFragment =
                (ToDoEditorFragment) getFragmentManager().findFragmentById(R.id.todo_editor_fragment);

        // Reports open mode 1 in landscape and 2 otherwise.
        if (CommonUtils.isLandscape(this)) {
            NotePadReporter.reportOpenMode(this, 1);
        } else {
            NotePadReporter.reportOpenMode(this, 2);
        }
        registerActivityNotifier();
        WidgetUtils.reportEditorSource(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        // 清除decorView布局下的所有子view
        View decorView = getWindow().getDecorView();
        // Child views are removed and the notifier is unregistered before super.onDestroy, and the
        // fragment reference is cleared only afterward.
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeAllViews();
        }
        unregisterActivityNotifier();
        super.onDestroy();
        mEditorFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Escape with Alt held is handed to KeyEventListener and consumed. A plain Escape
        // calls onBackPressed and then still reaches super.onKeyDown.
        boolean back = (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE);
        if (back && event.isAltPressed()) {
            KeyEventListener.onAltAndQuitKeyDown(this);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.debug(TAG, "esc key event occur");
            onBackPressed();
        }
        // Every S key press, with or without Ctrl, is forwarded to the fragment. The event then
        // also goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_S) {
            NotePadLog.debug(TAG, "ctrl + s key event occur");
            mEditorFragment.onKeyDown(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WidgetUtils.reportEditorSource(intent, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
