/*
 * Hosts the old to-do editor fragment and links it to a card transition animation. The window's
 * status bar style depends on restricted mode and multi-window state. onCreate reads the
 * transition target from the intent and registers a notifier that forwards matching transition
 * bundles to the fragment's view and toolbar. It also records the window's translucent flag and UI
 * visibility and reports how the editor was opened. onConfigurationChanged either applies the
 * restricted multi-window style or restores those recorded values. finish returns result code 16
 * with the target unless finishNoteEditorActivity switched that off, and onDestroy unregisters the
 * notifier.
 */
package com.hihonor.notepad.todo;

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
import com.hihonor.baselib.ui.BaseActionbarActivity;
import com.hihonor.baselib.util.CardTransitionAnimationUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.WidgetUtils;

import logging2.NotePadLog;

/**
 * OldToDoActivity
 *
 */
public class OldToDoActivity extends BaseActionbarActivity {
    /**
     * Looked up in onCreate and set to null in onDestroy; the notifier checks it for null before
     * use.
     */
    OldToDoEditorFragment editorFragment;

    private View editorFragmentView;
    /**
     * When true, finish sends the transition result. finishNoteEditorActivity sets it just before
     * calling finish.
     */
    private boolean shouldSendResult = true;

    private String cardTransitionTarget;

    /**
     * Captured in onCreate after the window style is applied, so onConfigurationChanged can put
     * the status bar back when the restricted multi-window case no longer holds.
     */
    private boolean translucentStatus;
    private int savedUiVisibility;

    /**
     * 标题app卡片过渡动画跳转监听
     */
    private IHwActivityNotifierEx cardTransitionNotifier = new IHwActivityNotifierEx() {
        @Override
        public void call(Bundle bundle) {
            // Only bundles naming this activity's target are handled, and a missing key defaults
            // to "default". If cardTransitionTarget is null, equals is false and nothing is
            // dispatched.
            if (bundle != null
                    && bundle.getString("card_transition_target", "default").equals(cardTransitionTarget)) {
                if (editorFragment != null) {
                    CardTransitionAnimationUtils.dispatchDetailState(bundle, editorFragmentView, OldToDoActivity.this,
                        editorFragment.getToolbar());
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // The result hands the same target back with code 16, and the transition info is recorded
        // before super.finish runs.
        if (shouldSendResult) {
            Intent intent = new Intent();
            intent.putExtra("card_transition_target", cardTransitionTarget);
            setResult(16, intent);
            CardTransitionAnimationUtils.setCardTransitionInfo(true, this, cardTransitionTarget);
        }
        super.finish();
    }

    protected String getCardTransitionTarget() {
        return cardTransitionTarget;
    }

    protected void finishNoteEditorActivity(boolean shouldSendResult) {
        this.shouldSendResult = shouldSendResult;
        finish();
    }

    /**
     * onConfiguration Changed
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //约束红区只显示六个，去除状态栏 信号不满足去除状态栏四个格
        boolean isRestrictedSS = CommonUtils2.isRestrictedDevice() && CommonUtils2.isInRestrictedMode(this);
        //分屏状态下
        boolean isMultiWindowMode = isInMultiWindowMode();

        // Restricted mode in multi-window: dark mode gets a translucent status bar. Otherwise the
        // layout-stable immersive flags replace the current UI visibility.
        if (isRestrictedSS && isMultiWindowMode) {
            if (CommonUtils2.isDarkMode(this)) {
                ImmersiveUtils.setTranslucentStatus(getWindow());
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            // In every other case the values saved in onCreate are restored. Here the translucent
            // flag is only ever added, never cleared.
            if (translucentStatus) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getWindow().getDecorView().setSystemUiVisibility(
                    savedUiVisibility);
        }

        // Runs after either branch, on every configuration change.
        CommonUtils2.applyWindowStyle(getWindow(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_layout_todoeditor);
        editorFragmentView = findViewById(R.id.todo_editor_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            // The transition target is read from the "card_transition_target" extra; if it is absent
            // the target stays null.
            cardTransitionTarget = intent.getStringExtra("card_transition_target");
        }

        // Paired with the unregister call in onDestroy, which passes the same notifier instance.
        ActivityManagerEx.registerHwActivityNotifier(cardTransitionNotifier, "cardTransition");
        //针对activity进入界面动效，设置不展示返回图标
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // 改变状态栏文字颜色
        Window window = getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
            ImmersiveUtils.setTranslucentStatus(window);

        }

        // The flags are read after setTranslucentStatus has run above, so the saved state is the
        // default style for this window.
        int translucentStatusFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        int currentStatusFlag = getWindow().getAttributes().flags;
        translucentStatus = (currentStatusFlag & translucentStatusFlag) == translucentStatusFlag;
        savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

        boolean isRestrictedSS = CommonUtils2.isRestrictedDevice() && CommonUtils2.isInRestrictedMode(this);
        boolean isMultiWindowMode = isInMultiWindowMode();
        // This is the same restricted multi-window check as in onConfigurationChanged. It runs
        // after the defaults were saved, so the saved values never hold this special-case style.
        if (isRestrictedSS && isMultiWindowMode) {
            if (CommonUtils2.isDarkMode(this)) {
                ImmersiveUtils.setTranslucentStatus(getWindow());
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        CommonUtils.applyWindowLayout(this);
        editorFragment = (OldToDoEditorFragment) getFragmentManager().findFragmentById(
                R.id.todo_editor_fragment);

        // Reports call type 1 for a silent call and 2 otherwise.
        if (CommonUtils.isSilentCalled(this)) {
            NotePadReporter.reportCalledType(this, 1);
        } else {
            NotePadReporter.reportCalledType(this, 2);
        }

        WidgetUtils.reportEditorSource(getIntent(), this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The decor view's children are removed before super.onDestroy. The fragment reference is
        // cleared only after it.
        ActivityManagerEx.unregisterHwActivityNotifier(cardTransitionNotifier);
        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeAllViews();
        }
        super.onDestroy();
        editorFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // save on control + s
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.info("OldToDoActivity", "esc key event occur");
            // 点击esc退楮层
            onBackPressed();
        }
        // The S key event is handed to the fragment's shortcut handler. Both the Esc and S keys
        // still fall through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_S) {
            NotePadLog.info("OldToDoActivity", "ctrl + s key event occur");
            editorFragment.handleShortcutKey(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new intent's editor source is reported, as onCreate
        // does for the first intent.
        WidgetUtils.reportEditorSource(intent, this);
    }

}
