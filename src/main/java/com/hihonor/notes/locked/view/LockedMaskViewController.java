/*
 * Shows and hides a lock mask over the notes list and the note detail view, and drives the unlock
 * flow that removes it. The list mask is inflated the first time it is needed into a container in
 * the activity; after that it is only made visible again. Its margins are recomputed on every
 * layout change of the system app bar so it sits below the bar, and on the unlock layout against
 * the navigation bar. Taps on the mask, including its accessibility events, go through a
 * one-second debounce before starting either fusion authentication or a PIN-setup dialog. A
 * successful result clears the stored mask status and hides both masks after a short delay. The
 * stored list-mask status gates showing: showLockedMaskView does nothing while it is 0, so callers
 * set it to 1 first.
 */
package com.hihonor.notes.locked.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controller for locked mask view related logic.
 */
public class LockedMaskViewController {
    private static final String TAG = "LockedMaskViewController";

    /**
     * Minimum gap in milliseconds between two accepted unlock attempts; an attempt at exactly this
     * gap is still rejected.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 1000;
    /**
     * Static, so the debounce is shared by every controller instance in the process, not kept per
     * screen.
     */
    private static long lastClickTime = 0;

    /**
     * Bound to the main looper, so the delayed hide posted after a successful unlock runs on the
     * UI thread; release() clears its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the context returned when fusion authentication starts; it is set to null when
     * authentication completes and in release().
     */
    private FusionAuthContext fusionAuthContext;

    private Context context;
    private Activity activity;
    private Fragment fragment;
    private View titleView;
    /**
     * Found by id or inflated in showLockedMaskView and initLockedMaskView; it stays null until
     * then, so every use checks for null.
     */
    private LockedTabMaskView lockedTabMaskView;
    private RelativeLayout detailMaskView;
    /**
     * Assigned in updateLockedMaskViews; until then fitToolbarWithCutout leaves the unlock
     * layout's margins alone.
     */
    private ViewGroup unlockLayout;
    /**
     * Set only through setHnExpandedAppbarController; while it is null, adjustMaskLayoutMargins
     * skips the expanded-status override.
     */
    protected HwExpandedAppbarController expandedAppbarController;
    /**
     * Assigned in updateLockedMaskViews; the touch listener and showLockedMaskIcon read the field
     * at the time they run, so they see the later assignment.
     */
    private ImageView unlockIconView;
    /**
     * The PIN-setup dialog shown when the device has no secure lock; release() dismisses it.
     */
    private AlertDialog authDialog;

    /**
     * Receives the result of the authentication started in startFusionAuth; only a result of 0
     * removes the masks.
     */
    private FusionAuthHelper.AuthCallback mUnLockCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            NotePadLog.info(TAG, "mUnLockCallback onAuthCompleted result: " + result);
            // Any non-zero result leaves the masks and the stored status as they are, so the user
            // stays locked out.
            if (result == 0 && handler != null) {
                // The 350 ms delay defers the hide. It only happens if release() has not removed
                // the posted task first.
                handler.postDelayed(() -> {
                    LockedPreferenceUtils.setListMaskStatus(context, 0);
                    if (null != lockedTabMaskView && lockedTabMaskView.getVisibility() == View.VISIBLE) {
                        NotePadLog.info(TAG, "mUnLockCallback mLockedTabMaskView Gone");
                        lockedTabMaskView.setVisibility(View.GONE);
                    }
                    // The detail mask is found on each run, so it is hidden whenever it exists,
                    // whatever its current visibility.
                    RelativeLayout detailMaskView = activity.findViewById(R.id.locked_detail_mask_layout);
                    if (null != detailMaskView) {
                        NotePadLog.info(TAG, "mUnLockCallback mLockedDetailMaskView Gone");
                        detailMaskView.setVisibility(View.GONE);
                        if (fragment instanceof NotePadNewFragment) {
                            ((NotePadNewFragment) fragment).showListSearchMenu();
                        }
                    }
                }, 350);
            }

            // The completion event is reported for every result, success or not, with type 1 and
            // the raw result code.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("type", 1);
            params.put("result", result);
            NotePadReporter.reportOnceEventWithMap(context, 817, params);
            // Dropping the context means the next unlock tap starts a fresh authentication.
            fusionAuthContext = null;
        }

        // Query results are not used; this controller only reacts to completed authentications.
        @Override
        public void onQueryCompleted(boolean result, FusionAuthType type) {

        }
    };

    /**
     * Constructor to initialize LockedMaskViewController with context and activity.
     *
     * @param context  The application context
     * @param activity The activity
     */
    public LockedMaskViewController(Context context, Activity activity, Fragment fragment,
        View titleView) {
        // Only stores the references; no view is looked up or created until showLockedMaskView or
        // initLockedMaskView runs.
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.titleView = titleView;
    }

    /**
     * Accessibility listener for the unlock layout; it routes to the same path as tapping the
     * unlock button, so the debounce and reporting apply to both.
     */
    private void onUnlockLayoutClick(ViewGroup view, View virtualView, AccessibilityEvent event) {
        onUnlockButtonClick();
    }

    /**
     * Accessibility listener for the mask's title layout; it behaves like a tap on the unlock
     * icon.
     */
    private void onTitleLayoutClick(ViewGroup view, View virtualView, AccessibilityEvent event) {
        onLockIconClick();
    }

    /**
     * Button handler for the PIN dialog: opens the lock-screen settings screen for a result, using
     * request code 24 on the fragment.
     */
    private void onAuthDialogClick(DialogInterface dialog, int which) {
        Intent intent = LockedUtils.createLockScreenSettingsIntent();
        CommonUtils2.startActivityForResult(fragment, intent, 24);
    }

    /**
     * Starts unlocking unless the previous click was less than a second ago.
     */
    private void handleUnlockClick(int from) {
        // Example: an accepted click at t=5000 sets lastClickTime to 5000; a click at 5800 is
        // dropped (800 <= 1000) and leaves it unchanged; a click at 6001 passes (1001 > 1000).
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime <= DOUBLE_CLICK_INTERVAL) {
            return;
        }

        NotePadLog.info(TAG, "onClickSplitAndDetailLockIcon dealWithClickUnLock");
        dealWithClickUnLock(from);
        // Update last click time
        lastClickTime = currentTime;
    }

    private void onUnlockButtonClick() {
        NotePadLog.info(TAG, "initLockedMaskView unlockButton onClickSplitAndDetailLockIcon");
        // Passes 2 as the source, so showUnlockAuth does not send its source-1 report for button
        // taps; the 816 event below is sent even when the debounce drops the click.
        handleUnlockClick(2);
        NotePadReporter.reportOnceEventWithIntValue(context, 816,
                "type", 1);
    }

    private void onLockIconClick() {
        NotePadLog.info(TAG, "initLockedMaskView mLockedMaskIcon onClickSplitAndDetailLockIcon");
        // Same debounced path as the button; only the reported type differs, 2 here instead of 1.
        handleUnlockClick(2);
        NotePadReporter.reportOnceEventWithIntValue(context, 816,
                "type", 2);
    }

    /**
     * Redisplays a mask that was already inflated and re-registers a layout listener on the app
     * bar so adjustMaskLayoutMargins runs on each of its layout passes.
     */
    private void resetLockedMaskView() {
        NotePadLog.info(TAG, "resetLockedMaskView");
        if (activity == null) {
            NotePadLog.error(TAG, "resetLockedMaskView mActivity == null");
            return;
        }
        // The app bar id is resolved by name from the "androidhnext" package at runtime rather
        // than from this app's R class.
        int appbarLayoutId = context.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        KeyBoardUtils.hideSoftInput(activity);
        View appbarLayout = activity.findViewById(appbarLayoutId);
        // Without the app bar the mask's visibility and margins are left untouched.
        if (appbarLayout == null) {
            return;
        }
        // The mask is made visible before its margins are recomputed; the margins only update on
        // the app bar's next layout change.
        lockedTabMaskView.setVisibility(View.VISIBLE);
        appbarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustMaskLayoutMargins(appbarLayout);
                NotePadLog.info(TAG, "resetLockedMaskView onLayoutChange");
            }
        });
    }

    /**
     * Places the list mask's main layout just below the app bar and its title row below the status
     * bar. It then runs fitToolbarWithCutout for the navigation-bar inset. It expects both layouts
     * to exist in the activity, because their layout params are read without a null check.
     */
    private void adjustMaskLayoutMargins(View appbarLayout) {
        int[] location = new int[2];
        appbarLayout.getLocationInWindow(location);
        RelativeLayout mainLayout = activity.findViewById(R.id.locked_list_mask_main_layout);
        ViewGroup.LayoutParams mainParams = mainLayout.getLayoutParams();
        if (mainParams instanceof ViewGroup.MarginLayoutParams) {
            // Default top is the app bar's window y plus its height, e.g. y=80 and height=200 give
            // a top margin of 280.
            int marginTop = location[1] + appbarLayout.getHeight();
            if (expandedAppbarController != null) {
                int status = expandedAppbarController.getExpandedStatus();
                // When the expanded status is 2, a fixed 48dp bar plus the status bar top replaces
                // that value. For example 144 px at density 3 plus a 96 px status bar gives 240.
                if (status == 2) {
                    int appbarHeight = activity.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                    int statusBarTop = CommonUtils2.getStatusBarHeight(activity);
                    Context appBarContext = appbarLayout.getContext();
                    if (appBarContext instanceof Activity) {
                        WindowInsets windowInsets = ((Activity) appBarContext).getWindow().getDecorView()
                                .getRootWindowInsets();
                        if (windowInsets != null) {
                            // The live status-bar inset from the root window insets wins over the
                            // helper's value when the app bar's context is an Activity and insets
                            // are available.
                            statusBarTop = windowInsets.getInsets(WindowInsets.Type.statusBars()).top;
                        }
                    }
                    marginTop = appbarHeight + statusBarTop;
                }
            }

            ((ViewGroup.MarginLayoutParams) mainParams).topMargin = marginTop;
            mainLayout.setLayoutParams(mainParams);
        }

        RelativeLayout titleLayout = activity.findViewById(R.id.locked_list_mask_appbar_view);
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        if (titleParams instanceof ViewGroup.MarginLayoutParams) {
            // Split-window and freeform modes use the helper's status bar height. Full screen uses
            // getStatusBarTop, which also takes the display cutout into account.
            if (CommonUtils2.isInSplitWindow(activity)) {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = CommonUtils2.getStatusBarHeight(activity);
            } else if (CommonUtils2.isInFreeformMode(activity)) {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = CommonUtils2.getStatusBarHeight(activity);
            } else {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = getStatusBarTop();
            }
            titleLayout.setLayoutParams(titleParams);
        }

        // Called after every margin update so the unlock layout's bottom margin tracks the
        // navigation bar on rotation or resize.
        fitToolbarWithCutout();
    }

    /**
     * Lays out the newly inflated mask from a precomputed top and makes its parts visible. It sets
     * the unlock icon and main text for the current lock state, then links the title and unlock
     * layouts to the click handlers for accessibility.
     */
    private void updateLockedMaskViews(int appbarLayoutBottom, View unlockButton) {
        RelativeLayout mainLayout = activity.findViewById(R.id.locked_list_mask_main_layout);
        ViewGroup.LayoutParams mainParams = mainLayout.getLayoutParams();
        if (mainParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mainParams).topMargin = appbarLayoutBottom;
            mainLayout.setLayoutParams(mainParams);
            // Visibility is only turned on when the params are margin params, so the layout
            // appears only once it has been positioned.
            mainLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout titleLayout = activity.findViewById(R.id.locked_list_mask_appbar_view);
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        if (titleParams instanceof ViewGroup.MarginLayoutParams) {
            if (CommonUtils2.isInSplitWindow(activity)) {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = CommonUtils2.getStatusBarHeight(activity);
            } else if (CommonUtils2.isInFreeformMode(activity)) {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = CommonUtils2.getStatusBarHeight(activity);
            } else {
                ((ViewGroup.MarginLayoutParams) titleParams).topMargin = getStatusBarTop();
            }
            titleLayout.setLayoutParams(titleParams);
            titleLayout.setVisibility(View.VISIBLE);
        }
        unlockIconView = activity.findViewById(R.id.locked_list_mask_appbar_unlock_view);
        if (null != unlockIconView) {
            // With a valid password the icon shows the unlocked image and the "lock" description.
            // Otherwise it shows the lock image and is made visible explicitly, as other code may
            // have hidden it through showLockedMaskIcon.
            if (PasswordAuthManager.getInstance().isPasswordValid()) {
                unlockIconView.setImageResource(R.drawable.ic_unlock);
                unlockIconView.setContentDescription(activity.getString(R.string.notepad_toolbar_lock));
            } else {
                unlockIconView.setImageResource(R.drawable.ic_menu_lock);
                unlockIconView.setContentDescription(activity.getString(R.string.notepad_has_editor_unlock));
                unlockIconView.setVisibility(View.VISIBLE);
            }
            ChangeViewColorController.changeImageViewResourceColor(unlockIconView, -1);
        }
        HwTextView hnTextView = activity.findViewById(R.id.locked_list_mask_main_text);
        // The main message depends on AsrFeatureChecker.lockMode: 0 picks one locked string, and
        // any other value picks the safe-locked string.
        if (AsrFeatureChecker.lockMode == 0) {
            hnTextView.setText(R.string.notepad_has_editor_locked);
        } else {
            hnTextView.setText(R.string.notepad_note_safe_locked);
        }
        AccessibilityUtils.setAccessibilityEventListener(titleLayout,
            unlockIconView, this::onTitleLayoutClick);
        // Stored in the field so fitToolbarWithCutout, called below and later, can set its bottom
        // margin.
        unlockLayout = activity.findViewById(R.id.locked_list_mask_main_unlock_layout);
        // Associate the unlock layout with the HwButton for accessibility
        AccessibilityUtils.setAccessibilityEventListener(unlockLayout,
            unlockButton, this::onUnlockLayoutClick);
        fitToolbarWithCutout();
    }

    /**
     * Saves the source id before starting, so that preference already holds it by the time the
     * authentication callback fires.
     */
    private void startFusionAuth(int fromId) {
        LockedPreferenceUtils.setUnLockDialogLocation(activity, fromId);
        fusionAuthContext = FusionAuthHelper.startFusionAuth(
                activity, mUnLockCallback, fromId, -1, "");
    }

    /**
     * Chooses the unlock route by device security. A secure device starts fusion authentication
     * with source id 3. Otherwise a dialog leads the user to lock-screen settings, because there
     * is no credential to check yet.
     */
    private void showUnlockAuth(int from) {
        if (DeviceSecureManager.isDeviceSecure2(context)) {
            startFusionAuth(3);
            // The 813 event is sent only for source 1, with type 1 for the fusion route and type 2
            // for the dialog route.
            if (from == 1) {
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("type", 1);
                params.put("result", 1);
                NotePadReporter.reportOnceEventWithMap(context, 813, params);
            }
        } else {
            // Dialog text and title come from createDialogTips for case 2, and the positive action
            // is onAuthDialogClick.
            FusionAuthInfo fusionAuthInfo = DeviceSecureManager.getInstance()
                    .createDialogTips(2, activity, null, null);
            authDialog = DeviceSecureManager.getInstance().showPinDialog(activity, fusionAuthInfo.getDescription(),
                    fusionAuthInfo.getTitle(), this::onAuthDialogClick);
            // The dialog is created in any case but shown only while the activity is not
            // finishing, to avoid showing a window for an activity that is going away.
            if (null != activity && !activity.isFinishing()) {
                authDialog.show();
            }
            if (from == 1) {
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("type", 2);
                params.put("result", 1);
                NotePadReporter.reportOnceEventWithMap(context, 813, params);
            }
        }
    }

    /**
     * Makes the full-screen mask handle every touch itself and maps finger-up positions onto the
     * title view, unlock button or unlock icon. The views underneath never receive touches while
     * the mask is shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener(View unlockButton) {
        // No listener is set when the mask was not inflated, e.g. when the container layout was
        // missing.
        if (lockedTabMaskView == null) {
            return;
        }
        lockedTabMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouchInsideView(event, titleView)) {
                        // The event is turned into a cancel before it is handed on, so nothing
                        // else acts on it as a completed tap.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        NotePadLog.info(TAG, "initLockedMaskView mCustomTitleView performClick");
                        titleView.performClick();
                        return true;
                    }
                }
                // Checks run in order title, button, icon, and the first two return at once, so
                // overlapping areas resolve in that priority.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouchInsideView(event, unlockButton)) {
                        onUnlockButtonClick();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                // A hit on the icon has no early return of its own, but the method still returns
                // true below, so the outcome is the same.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouchInsideView(event, unlockIconView)) {
                        onLockIconClick();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                // Always consuming the event is what keeps the list underneath from scrolling or
                // opening notes while it is masked.
                return true;
            }
        });
    }

    /**
     * Unlocking is offered only when LockedPreferenceUtils reports the device as supported;
     * otherwise the tap does nothing.
     */
    private void dealWithClickUnLock(int from) {
        if (LockedPreferenceUtils.isDeviceSupported(context)) {
            NotePadLog.info(TAG, "dealWithClickUnLock validStateForUnLock");
            showUnlockAuth(from);
        }
    }

    /**
     * Top offset for the mask's title row: the largest of the system-window top inset, the
     * status-bar inset and the display-cutout inset. For example 96 px of status bar and a 110 px
     * cutout give 110. It returns 0 while the activity is finishing or when no window or insets
     * are available yet.
     */
    private int getStatusBarTop() {
        if (null == activity || activity.isFinishing()) {
            NotePadLog.error(TAG, "fitStatusBarTop mActivity null");
            return 0;
        }
        Window window = activity.getWindow();
        if (null == window) {
            NotePadLog.error(TAG, "fitStatusBarTop window null");
            return 0;
        }
        View decorView = window.getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (null == windowInsets) {
            NotePadLog.error(TAG, "fitStatusBarTop windowInsets null");
            return 0;
        }
        Insets windowInsetsCompat = windowInsets.getInsets(WindowInsets.Type.statusBars());
        Insets systemBarInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
        int systemBarInsetsTop = Math.max(windowInsets.getSystemWindowInsets().top,
                windowInsets.getSystemWindowInsets().top);
        return Math.max(systemBarInsetsTop,
                Math.max(windowInsetsCompat.top, systemBarInsets.top));
    }

    /**
     * Top of the list mask for the first layout. In landscape it is a fixed 48dp plus the status
     * bar height. In portrait it is the app bar's window y plus its height, e.g. 80 + 200 = 280.
     */
    private int computeMaskTop(View appbarLayout) {
        int marginTop;
        int topPos;
        if (CommonUtils2.isLandscapeOrientation(activity)) {
            marginTop = activity.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
            topPos = CommonUtils2.getStatusBarHeight(activity);
        } else {
            int[] appLocation = new int[2];
            appbarLayout.getLocationInWindow(appLocation);
            marginTop = appbarLayout.getHeight();
            topPos = appLocation[1];
        }
        return marginTop + topPos;
    }

    /**
     * Hit test against the raw touch coordinates, with inclusive edges. A null view never matches,
     * which covers an unlock icon that has not been looked up yet.
     */
    private boolean isTouchInsideView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] viewPos = new int[2];
        // In split-window mode the view's window position is compared with the raw coordinates;
        // elsewhere its screen position is used.
        if (CommonUtils2.isInSplitWindow(activity)) {
            view.getLocationInWindow(viewPos);
        } else {
            view.getLocationOnScreen(viewPos);
        }
        // Example: a 50x40 view at (100,200) matches a touch at (150,240), which is exactly on its
        // edges, but not one at (151,240).
        return event.getRawX() >= viewPos[0] && event.getRawX() <= viewPos[0] + view.getWidth() &&
                event.getRawY() >= viewPos[1] && event.getRawY() <= viewPos[1] + view.getHeight();
    }

    /**
     * Cleans up resources and removes callbacks.
     */
    public void release() {
        // Remove any pending callbacks
        if (handler != null) {
            // Passing null removes every pending task, including the delayed mask hide posted by
            // mUnLockCallback.
            handler.removeCallbacksAndMessages(null);
        }
        fusionAuthContext = null;
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    /**
     * Handles navigation drawer item selection related to locked content.
     * <p>Updates the UI and related state based on whether the selected item is a locked item.</p>
     *
     * @param isSwitchToLockedTab Whether the selected item is a locked item
     */
    public void onNavigationDrawerItemSelected(int isSwitchToLockedTab) {
        NotePadLog.info(TAG, "onNavigationDrawerItemSelected isSwitchToLockedTab: " + isSwitchToLockedTab);
        // Only value 1 is acted on among positive values; other positive values do nothing, and
        // zero or negative values leave the locked tab.
        if (isSwitchToLockedTab > 0) {
            switch (isSwitchToLockedTab) {
                case 1:
                    // The order matters. Invalidating the password and setting status 1 come
                    // before showLockedMaskView, which returns early while the status is 0. The
                    // call then also starts the debounced unlock prompt with source 1.
                    PasswordAuthManager.getInstance().setPasswordValidity(false);
                    HnNotePadApplication.getInstance().resetUnlockState();
                    LockedPreferenceUtils.setListMaskStatus(context, 1);
                    NotePadLog.info(TAG, "onNavigationDrawerItemSelected showLockedMaskView true");
                    showLockedMaskView(true, 1);
                    break;
                default:
                    break;
            }
        } else {
            // When leaving the locked tab, both masks are hidden directly; the stored mask status
            // is not changed here.
            PasswordAuthManager.getInstance().toggleNavigationChangeValue();
            if (null != lockedTabMaskView && lockedTabMaskView.getVisibility() == View.VISIBLE) {
                NotePadLog.info(TAG, "onNavigationDrawerItemSelected mLockedTabMaskView Gone");
                lockedTabMaskView.setVisibility(View.GONE);
            }
            RelativeLayout detailMaskView = activity.findViewById(R.id.locked_detail_mask_layout);
            if (null != detailMaskView) {
                NotePadLog.info(TAG, "onNavigationDrawerItemSelected mLockedDetailMaskView Gone");
                detailMaskView.setVisibility(View.GONE);
                if (fragment instanceof NotePadNewFragment) {
                    ((NotePadNewFragment) fragment).showListSearchMenu();
                }
            }
        }
    }

    /**
     * Handles screen on event related to locked content.
     * <p>Manages the visibility of locked content mask based on password validity and current content type.</p>
     *
     * @param currentContentType Current content type
     */
    public void onUserPresent(int currentContentType) {
        NotePadLog.info(TAG, "onUserPresent currentContentType：" + currentContentType);
        // Content type 15 is the locked list, as in updateMaskForContentType. With no valid
        // password the mask is shown and an unlock prompt starts at once, using source 0.
        if (currentContentType == 15
                && !PasswordAuthManager.getInstance().isPasswordValid()) {
            LockedPreferenceUtils.setListMaskStatus(context, 1);
            showLockedMaskView(true, 0);
        } else {
            LockedPreferenceUtils.setListMaskStatus(context, 0);
            // The hides are nested under a non-null list mask. The list mask is hidden only while
            // its main layout is visible, and the detail mask is not touched when the list mask
            // was never created.
            if (null != lockedTabMaskView) {
                RelativeLayout mainLayout = activity.findViewById(R.id.locked_list_mask_main_layout);
                if (null != mainLayout && mainLayout.getVisibility() == View.VISIBLE) {
                    NotePadLog.info(TAG, "onUserPresent mLockedTabMaskView Gone");
                    lockedTabMaskView.setVisibility(View.GONE);
                }
                RelativeLayout detailMaskView = activity.findViewById(R.id.locked_detail_mask_layout);
                if (null != detailMaskView) {
                    NotePadLog.info(TAG, "onUserPresent mLockedDetailMaskView Gone");
                    detailMaskView.setVisibility(View.GONE);
                    if (fragment instanceof NotePadNewFragment) {
                        ((NotePadNewFragment) fragment).showListSearchMenu();
                    }
                }
            }
        }
    }

    /**
     * Updates view visibility based on content type and password validity.
     * <p>Shows the mask for locked content without a valid password, otherwise hides the mask views.</p>
     *
     * @param currentContentType Current content type
     */
    public void updateMaskForContentType(int currentContentType) {
        NotePadLog.info(TAG, "setLockedMaskView mCurrentContentType: " +
                currentContentType);
        // Content type 15 with no valid password shows the mask without prompting. Any other case
        // falls through and hides both masks.
        if (currentContentType == 15) {
            // Switch to a locked note - check if password is needed
            if (!PasswordAuthManager.getInstance().isPasswordValid()) {
                NotePadLog.info(TAG, "setLockedMaskView showLockedMaskView false");
                // showLockedMaskView still exits early if the stored status is 0, because this
                // method does not set it.
                showLockedMaskView(false, 2);
                return;
            }
        }
        // Hide views when in unlocked state
        if (null != lockedTabMaskView && lockedTabMaskView.getVisibility() == View.VISIBLE) {
            NotePadLog.info(TAG, "setLockedMaskView mLockedTabMaskView Gone");
            lockedTabMaskView.setVisibility(View.GONE);
            if (fragment instanceof NotePadNewFragment) {
                ((NotePadNewFragment) fragment).showListSearchMenu();
            }
        }
        // The detail mask is looked up here rather than read from the field, which is never
        // assigned.
        RelativeLayout detailMaskView = activity.findViewById(R.id.locked_detail_mask_layout);
        if (null != detailMaskView && detailMaskView.getVisibility() == View.VISIBLE) {
            NotePadLog.info(TAG, "setLockedMaskView mLockedDetailMaskView Gone");
            detailMaskView.setVisibility(View.GONE);
            if (fragment instanceof NotePadNewFragment) {
                ((NotePadNewFragment) fragment).showListSearchMenu();
            }
        }
    }

    /**
     * Shows or hides the locked mask icon.
     */
    public void showLockedMaskIcon(int visible) {
        // visible takes a View visibility constant. It is applied only while the list mask is
        // shown and the icon has been looked up; otherwise the call is ignored.
        if (null != unlockIconView && null != lockedTabMaskView
                && lockedTabMaskView.getVisibility() == View.VISIBLE) {
            NotePadLog.info(TAG, "showLockedMaskIcon mLockedMaskIcon setVisibility: " + visible);
            unlockIconView.setVisibility(visible);
        }
    }

    /**
     * Shows the locked mask view with optional password validation.
     *
     * @param isCheckPassword Whether to validate password
     */
    public void showLockedMaskView(boolean isCheckPassword, int from) {
        // Entry point for displaying the list mask. It inflates the mask on first use or re-shows
        // an existing one, then, if isCheckPassword is true, starts the debounced unlock with from
        // as its source.
        if (activity == null) {
            NotePadLog.error(TAG, "showLockedMaskView mActivity == null");
            return;
        }
        NotePadLog.info(TAG, "showLockedMaskView isCheckPassword: " +
                isCheckPassword + " from: " + from);
        // A stored status of 0 means the user is already unlocked, so nothing is shown and no
        // prompt starts.
        if (LockedPreferenceUtils.getListMaskStatus(context) == 0) {
            NotePadLog.warn(TAG, "showLockedMaskView not need show return");
            return;
        }
        // The field is refreshed from the view tree each time, so a mask removed with its
        // container is rebuilt rather than reused.
        lockedTabMaskView = activity.findViewById(
                R.id.locked_list_mask_frame_layout);
        if (null == lockedTabMaskView) {
            NotePadLog.info(TAG, "showLockedMaskView initLockedMaskView");
            initLockedMaskView();
        } else {
            NotePadLog.info(TAG, "showLockedMaskView resetLockedMaskView");
            resetLockedMaskView();
        }

        // The prompt goes through the same one-second debounce as taps, so it is skipped if an
        // unlock attempt was accepted less than a second earlier.
        if (isCheckPassword) {
            handleUnlockClick(from);
        }
    }

    /**
     * Cancels the locked mask view.
     */
    public void cancelLockedMaskView() {
        // Clears the stored status first, so a later showLockedMaskView returns early until
        // something sets it to 1 again.
        NotePadLog.info(TAG, "cancelLockedMaskView");
        LockedPreferenceUtils.setListMaskStatus(context, 0);
        if (null != lockedTabMaskView && lockedTabMaskView.getVisibility() == View.VISIBLE) {
            NotePadLog.info(TAG, "cancelLockedMaskView mLockedTabMaskView Gone");
            lockedTabMaskView.setVisibility(View.GONE);
        }
        RelativeLayout detailMaskView = activity.findViewById(R.id.locked_detail_mask_layout);
        if (null != detailMaskView) {
            NotePadLog.info(TAG, "cancelLockedMaskView mLockedDetailMaskView Gone");
            detailMaskView.setVisibility(View.GONE);
            if (fragment instanceof NotePadNewFragment) {
                ((NotePadNewFragment) fragment).showListSearchMenu();
            }
        }
    }

    /**
     * Sets the Hn Expanded App bar controller instance.
     *
     * @param controller The Hn Expanded App bar controller to set
     */
    public void setHnExpandedAppbarController(HwExpandedAppbarController controller) {
        this.expandedAppbarController = controller;
    }

    /**
     * Pads the mask view and keeps the unlock layout above the navigation bar.
     */
    public void fitToolbarWithCutout() {
        // Keeps the unlock layout above the navigation bar by giving it a bottom margin equal to
        // the navigation-bar inset, e.g. 126 px of inset gives a 126 px margin. It returns without
        // changes while the activity is finishing or before the window has insets.
        if (null == activity || activity.isFinishing()) {
            NotePadLog.error(TAG, "fitToolbarWithCutout mActivity null");
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            NotePadLog.error(TAG, "fitToolbarWithCutout window null");
            return;
        }

        View decorView = window.getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (null == windowInsets) {
            NotePadLog.error(TAG, "fitToolbarWithCutout windowInsets null");
            return;
        }

        int screenRotate = HnPatternHelper.getScreenRotate(activity);
        Insets windowInsetsCompat = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        Rect insetRect = new Rect();

        // Rotations 0 to 3 take the navigation-bar bottom inset; 4 and any other value leave the
        // bottom at 0.
        switch (screenRotate) {
            case 0:
                insetRect.bottom = windowInsetsCompat.bottom;
                break;
            case 1:
                insetRect.bottom = windowInsetsCompat.bottom;
                break;
            case 2:
                insetRect.bottom = windowInsetsCompat.bottom;
                break;
            case 3:
                insetRect.bottom = windowInsetsCompat.bottom;
                break;
            case 4:
                break;
        }

        // insetRect's left, top and right are never set here, so the mask's relative padding
        // becomes 0 on every side.
        if (null != lockedTabMaskView) {
            lockedTabMaskView.setPaddingRelative(insetRect.left, insetRect.top, insetRect.right, 0);
        }

        // The margin is applied only when the unlock layout sits in a RelativeLayout, because
        // setMargins is called on those params.
        if (null != unlockLayout && unlockLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) unlockLayout.getLayoutParams();
            relativeLayoutParams.setMargins(0, 0, 0, insetRect.bottom);
            unlockLayout.setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * Inflates the list mask into its container, wires the touch handling, and registers an app
     * bar layout listener. That listener positions and fills the mask on every app bar layout
     * change. It needs both the context and the activity.
     */
    public void initLockedMaskView() {
        NotePadLog.info(TAG, "initLockedMaskView");
        if (context == null || activity == null) {
            NotePadLog.error(TAG, "initLockedMaskView mContext or mActivity == null");
            return;
        }

        // If the container is missing, nothing is inflated and the field keeps its earlier value,
        // so setupTouchListener below may do nothing.
        FrameLayout decorView = activity.findViewById(
                R.id.locked_list_mask_add_layout);
        if (null != decorView) {
            NotePadLog.info(TAG, "initLockedMaskView add mLockedTabMaskView");
            LayoutInflater inflater = LayoutInflater.from(context);
            lockedTabMaskView = (LockedTabMaskView) inflater.inflate(
                    R.layout.notepad_locked_list_mask_view, null,
                    false);
            lockedTabMaskView.setVisibility(View.VISIBLE);
            decorView.addView(lockedTabMaskView);
        }

        // The button is looked up after inflation because it lives inside the inflated mask
        // layout.
        HwButton unlockButton = activity.findViewById(R.id.locked_list_mask_main_unlock_button);
        setupTouchListener(unlockButton);

        int appbarLayoutId = context.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        KeyBoardUtils.hideSoftInput(activity);
        View appbarLayout = activity.findViewById(appbarLayoutId);
        // Without the app bar no listener is registered, so the mask stays at its inflated layout
        // and updateLockedMaskViews never runs.
        if (appbarLayout == null) {
            return;
        }
        appbarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The top is recomputed on every pass, so rotation or app bar resizing moves the
                // mask with the bar.
                updateLockedMaskViews(computeMaskTop(appbarLayout), unlockButton);
                NotePadLog.info(TAG, "initLockedMaskView onLayoutChange");
            }
        });
    }
}
