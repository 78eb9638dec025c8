/*
 * Shows the quick note fragment in its own activity on a floating entrance. onCreate locks small
 * unfolded screens to portrait, inflates quick_note_activity, adds or reattaches the
 * QuickNoteFragment under "quick_note_fragment_tag", registers with QuickNoteManager and records a
 * start time. The session length is reported on destroy and on HOME. The floating entrance is
 * removed while the activity is resumed and may be shown again on stop;
 * "quick_note_activity_onResume" stores which state holds. Back presses hide the keyboard, then
 * slide and fade the fragment toward the entrance side while undimming the window. The fragment is
 * then removed and the activity finishes. Each resume runs a privacy check, and a local
 * "privacy_action" receiver finishes the activity on revocation.
 */
package com.hihonor.baselib.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import broadcast.LocalBroadcastHelper;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.QuickNoteFragment;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.PrivacyWelcomeActivity;

import logging2.NotePadLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class BaseQuickNoteActivity extends BaseWideColorActivity {
    private final static String TAG = "BaseQuickNoteActivity";

    /**
     * Obtained from FloatWindowManager.getInstance in onCreate when still null; removed in
     * onResume and possibly shown again in onStop.
     */
    private FloatWindowManager floatWindow = null;
    /**
     * Wall-clock millis taken at the end of onCreate; a start at 1000 and a destroy at 46000
     * report 45000 ms.
     */
    private long startTime = 0;
    /**
     * Created eagerly, but after recreation onCreate replaces it with the fragment the
     * FragmentManager restored under the tag, so later calls reach the attached instance.
     */
    private QuickNoteFragment quickNoteFragment = new QuickNoteFragment();
    /**
     * Bound to the looper of the thread that constructs the activity; postAfterKeyboardHidden
     * posts its deferred work here.
     */
    private Handler handler = new Handler();
    /**
     * Set by an ACTION_DOWN inside btn_record's visible rect and cleared by ACTION_UP or
     * ACTION_CANCEL; while set, move events are not dispatched.
     */
    private boolean recordTouched = false;
    /**
     * Set to true when checkPrivacy starts the welcome screen and carried across recreation under
     * "key_is_privacy_activity".
     */
    private boolean privacyWelcomed;

    private BroadcastReceiver privacyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("privacy_action"
                    .equals(Optional.ofNullable(intent).map(Intent::getAction).orElse(""))) {
                boolean isGranted = SettingsUtils.isUserAgreementGranted(context);
                NotePadLog.info(TAG, "Privacy Receiver :" + isGranted);
                if (!isGranted) {
                    finish();
                }
            }
        }
    };

    private void checkPrivacy() {
        boolean isGranted = SettingsUtils.isUserAgreementGranted(this);
        // This runs on every resume, so returning from the welcome screen without a grant finishes
        // the activity instead of leaving it open.
        if (privacyWelcomed && !isGranted) {
            finish();
            return;
        }
        privacyWelcomed = false;
        if (CommonUtils2.isChinaRegion()) {
            if (!isGranted) {
                privacyWelcomed = true;
                // The launch intent keeps its extras and only changes target, and the activity
                // finishes right after starting it, so the welcome screen takes its place.
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(this, PrivacyWelcomeActivity.class);
                CommonUtils2.startActivitySafely(this, intent);
                finish();
            }
        }
    }

    /**
     * On screens that are not large the black_5_percent tint goes on the content view's
     * grandparent and the content view turns transparent; large screens get the reverse. The
     * grandparent is used only when it is a View.
     */
    private void updateBackground() {
        View userSwpPicView = findViewById(android.R.id.content);
        View background = null;
        if (userSwpPicView.getParent() != null && userSwpPicView.getParent().getParent() != null) {
            if (userSwpPicView.getParent().getParent() instanceof View) {
                background = (View) ((userSwpPicView).getParent().getParent());
            }
        }
        if (!CommonUtils2.isLargeScreen(this)) {
            if (background != null) {
                background.setBackgroundColor(getColor(R.color.black_5_percent));
            }
            userSwpPicView.setBackgroundColor(getColor(R.color.transparent));
        } else {
            if (background != null) {
                background.setBackgroundColor(getColor(R.color.transparent));
            }
            userSwpPicView.setBackgroundColor(getColor(R.color.black_5_percent));
        }
    }

    private void updateOrientation() {
        // Portrait is forced only when the screen is neither large nor in an active fold state;
        // otherwise the system chooses. This runs in onCreate and on each configuration change.
        if (!CommonUtils2.isLargeScreen() && !CommonUtils2.isFoldStateActive()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Only the width becomes MATCH_PARENT; the other window attributes are written back unchanged.
     */
    private void setFullWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Requested before inflation so the first layout already uses portrait; updateOrientation
        // below makes the same decision.
        if (!CommonUtils2.isLargeScreen() && !CommonUtils2.isFoldStateActive()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        registerPrivacyReceiver();
        if (savedInstanceState != null) {
            privacyWelcomed = savedInstanceState.getBoolean("key_is_privacy_activity", false);
        }
        setContentView(R.layout.quick_note_activity);
        updateOrientation();
        updateBackground();
        setFullWidth();
        if (floatWindow == null) {
            floatWindow = FloatWindowManager.getInstance(this);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // A fresh fragment is added only when none is attached under the tag; after recreation the
        // restored one is kept, which avoids a second copy.
        if (fragmentManager.findFragmentByTag("quick_note_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(R.id.quick_note_fragment,
                    quickNoteFragment, "quick_note_fragment_tag").commit();
        } else if (fragmentManager.findFragmentByTag("quick_note_fragment_tag") instanceof QuickNoteFragment) {
            quickNoteFragment = (QuickNoteFragment) fragmentManager.findFragmentByTag("quick_note_fragment_tag");
        }
        // Paired with removeActivity in onDestroy.
        QuickNoteManager.addActivity(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPrivacyReceiver();
        QuickNoteManager.removeActivity(this);
        NotePadReporter.reportSuQuickFloatWindow(this, System.currentTimeMillis() - startTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPrivacy();
        // True while resumed and reset to false in onStop.
        CommonUtils2.putBoolean(this, "quick_note_activity_onResume", true);
        if (floatWindow != null) {
            // The floating entrance is hidden while the activity itself is visible.
            floatWindow.removeFloatWindow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // HOME reports the elapsed time and returns false without calling the base class;
            // onDestroy reports again with its own elapsed time.
            NotePadReporter.reportSuQuickFloatWindow(this, System.currentTimeMillis() - startTime);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils2.putBoolean(this, "quick_note_activity_onResume", false);
        if (floatWindow != null) {
            // The entrance is shown again, through the application context, only when
            // QuickNoteUtils.isShowEntrance allows it.
            if (QuickNoteUtils.isShowEntrance(getApplicationContext())) {
                floatWindow.showFloatWindow(getApplicationContext(), false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (quickNoteFragment != null) {
                quickNoteFragment.focusEditTextForDock();
            }
        }
    }

    @Override
    public void finish() {
        // Makes repeated calls harmless: the privacy check, the receiver and the exit animation
        // can each call finish.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_is_privacy_activity", privacyWelcomed);
    }

    private void registerPrivacyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).registerReceiver(privacyReceiver, intentFilter);
    }

    private void unregisterPrivacyReceiver() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(privacyReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Null and multi-pointer events are dropped without dispatch, so a second finger never
        // reaches the views.
        if (event == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            View view = this.findViewById(R.id.btn_record);
            if (view == null) {
                return super.dispatchTouchEvent(event);
            }
            float x = event.getX();
            float y = event.getY();
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            // Strict bounds: with left 100 and right 300, x = 100 does not count as touching the
            // record button.
            if (x > left && x < right && y > top && y < bottom) {
                recordTouched = true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            recordTouched = false;
        }
        // After a press that starts on the record button, moves are swallowed until release, so
        // children see the down and the up but no moves.
        if (recordTouched && action == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees every result before the base class handles it.
        if (quickNoteFragment != null) {
            quickNoteFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after the keyboard is hidden. Three 200 ms animators play together with
     * fast_out_slow_in: a horizontal slide, alpha from 1 to 0, and window dimAmount from 0.8 to 0.
     * The listener added through addListenerTo removes the fragment and finishes once they end.
     */
    public void animateOutAndFinish() {
        postAfterKeyboardHidden(new Runnable() {
            @Override
            public void run() {
                List<Animator> animators = new LinkedList<>();
                View animatorView = findViewById(R.id.quick_note_fragment);
                Point point = new Point();
                BaseQuickNoteActivity.this.getWindowManager().getDefaultDisplay().getRealSize(point);
                int width = point.x;
                // width - (width >> 2) is three quarters of the real display width: 1080 gives
                // 1080 - 270 = 810. The slide is +810 when the entrance is at position one and
                // -810 otherwise.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(animatorView,
                        "TranslationX", 0, QuickNoteUtils.isEntrancePositionOne(getApplicationContext())
                                ? width - (width >> 2) : -(width - (width >> 2))).setDuration(200);
                animators.add(animator1);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(animatorView,
                        "alpha", 1f, 0f).setDuration(200);
                animators.add(animator2);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(getWindow(),
                        "dimAmount", 0.8f, 0.0f).setDuration(200);
                animators.add(animator3);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(),
                        android.R.interpolator.fast_out_slow_in));
                addListenerTo(BaseQuickNoteActivity.this, animatorSet);
                animatorSet.start();
            }
        });
    }

    /**
     * Hides the soft keyboard of the focused view's window and posts runnable on handler once the
     * IME reports back. A null runnable is logged and dropped. With no input method manager,
     * window, focus or window token, it is posted at once.
     */
    public void postAfterKeyboardHidden(final Runnable runnable) {
        if (runnable == null) {
            NotePadLog.info(TAG, "Runnable is null");
            return;
        }
        InputMethodManager inputMethodManager = null;
        Object systemService = getSystemService(INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) systemService;
        }
        Window window = getWindow();
        View focus = null;
        if (inputMethodManager != null && window != null) {
            focus = window.getCurrentFocus();
        }
        IBinder windowToken = null;
        if (focus != null) {
            windowToken = focus.getWindowToken();
        }
        if (windowToken != null && handler != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS, new ResultReceiver(handler) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Both just hidden and already hidden wait 200 ms before running; any other
                    // result runs without delay.
                    if (resultCode == InputMethodManager.RESULT_HIDDEN
                            || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                        handler.postDelayed(runnable, 200);
                    } else {
                        handler.postDelayed(runnable, 0);
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.postDelayed(runnable, 0);
            }
        }
    }

    @Override
    public void dealBackPress(boolean imeVisible) {
        animateOutAndFinish();
    }

    @Override
    public void onBackPressed() {
        animateOutAndFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
        updateBackground();
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    /**
     * Static accessors; the end listener reads the fragment through getQuickNoteFragment.
     */
    static Handler getHandler(BaseQuickNoteActivity activity) {
        return activity.handler;
    }

    static QuickNoteFragment getQuickNoteFragment(BaseQuickNoteActivity activity) {
        return activity.quickNoteFragment;
    }

    static void addListenerTo(BaseQuickNoteActivity activity, AnimatorSet set) {
        activity.addListener(set);
    }

    private void addListener(AnimatorSet animatorAll) {
        animatorAll.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so a cancelled exit still
                // removes the fragment and finishes.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        try {
                            fragmentTransaction.remove(getQuickNoteFragment(BaseQuickNoteActivity.this)).commit();
                        } catch (IllegalStateException e) {
                            NotePadLog.error(TAG, "IllegalStateException");
                        }
                    }
                }
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
