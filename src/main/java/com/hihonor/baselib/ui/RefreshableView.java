/*
 * Implements a note-list container where the user drags a header down from above the list to start
 * a cloud sync, and the header then shows sync progress or the result. Touches on the list, grid
 * or big-grid child arrive through onTouch. It uses static flags to decide whether a pull is
 * allowed, then hands the event to handleTouchEvent, which picks the sync or no-sync move and
 * release handlers by sDisplayStatus. The header's position is the top margin of its layout
 * params, copied onto the content and scrollbar margins. Two AsyncTasks animate it back to a
 * resting or hidden margin. Sync outcomes arrive through onSyncResult, which maps result codes to
 * status values that updateHeaderStatus renders.
 */
package com.hihonor.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.hncloud.ability.OpenAbility;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.cloudsync.other.CloudTipPreferences;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.note.view.NoteRecyclerBigGridView;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.notes.note.view.NoteRecyclerListView;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.LinkHighlightMovement;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import app.cloud.codec.CloudSyncUtils;
import privacy.content.NotepadPrivacyContent;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements OnTouchListener so it can be registered on the note list or grid it contains. Many
 * pull flags are static, so every instance in the process reads and writes the same values.
 */
public class RefreshableView extends FrameLayout implements View.OnTouchListener {
    /**
     * Value 1. The class also uses it as the child index checked by isListShown and
     * isBigGridShown, and as the multiplier in setHeight's extra-spacing step.
     */
    private static final int TIP_NO_SYNC = 1;
    /**
     * sDisplayStatus value 0, which selects the sync move and release handlers; display values 1
     * and 3 select the no-sync handlers instead.
     */
    private static final int TIP_STYLE1 = 0;
    private static final float TEXT_ALPHA_MIN = 0.0f;
    private static final float TEXT_ALPHA_MAX = 1.0f;
    /**
     * Pixels the header margin moves per animation frame. Both tasks sleep 3 ms between frames, so
     * a 150 px slide takes 30 frames, about 90 ms plus scheduling.
     */
    private static final int ANIMATION_PROGRESS_STEP = 5;
    /**
     * Extra pixels RetractHeaderTask subtracts once the margin reaches the threshold. This puts
     * the value below the threshold, so the result snaps to mRefreshThreshold.
     */
    private static final int ANIMATION_PROGRESS_STEP_DECAY = 10;
    /**
     * Shared display mode set by setDisplayStatus. onLayout compares it with sLastDisplayStatus to
     * detect a mode change and reset the header.
     */
    private static int sDisplayStatus = 0;
    private static int sLastDisplayStatus = 0;
    private static boolean sSearchShow = false;
    private static boolean sRecentDelete = false;
    /**
     * True when the shown list is at its top and the device layout allows pulling; the
     * check*Scroll methods refresh it on each touch.
     */
    private static boolean sAbleToPull = false;
    /**
     * Raw screen Y where the gesture started; the move distance is measured from it, and it is
     * static so setYDown can seed it from outside.
     */
    private static float sYDown;
    /**
     * Set once onLayout has prepared a visible header; onTouch ignores touches while it is false.
     */
    private static boolean sHeaderShow = false;
    /**
     * True while ResetHeaderTask is sliding the header away; isSyncing exposes it.
     */
    private static boolean sSyncing = false;
    /**
     * Status values stored in mCurrentStatus and mLastStatus. mStatusPulling below also has value
     * 0, so any test for Idle also matches Pulling and the reverse.
     */
    private final int mStatusIdle = 0;
    private final int mStatusReady = 1;
    private final int mStatusRefreshing = 2;
    /**
     * Milliseconds finishRefreshDelayed waits before hiding a header that was retracted to its
     * resting position.
     */
    private final int mReminTime = 2000;
    private final int mStatusPulling = 0;
    private final int mStatusReleased = 3;
    /**
     * Set when a pull happens during an ongoing refresh; handleMoveRefresh keeps the status here
     * so further moves do not restart the sync.
     */
    private final int mStatusSyncResultStateStart = 4;
    /**
     * Values 5 through 9 are assigned only by onSyncResult from result codes, and each selects its
     * own message and icon in updateHeaderStatus.
     */
    private final int mStatusError = 5;
    private final int mStatusError1 = 6;
    private final int mStatusError2 = 7;
    private final int mStatusError909 = 8;
    private final int mStatusError20930 = 9;
    private final int mStatusSyncResultStateFinished = 10;
    /**
     * Hover means the finger is back at its down point with the header parked at
     * mRefreshThreshold; both release handlers return without action in this state.
     */
    private final int mStatusHover = 11;
    /**
     * Set by the no-sync handlers when the header is pulled out in the no-sync display mode.
     */
    private final int mStatusNoSync = 12;
    private final int mSetMarginbottomTime = -5;
    /**
     * Thresholds for updateSyncText: under a minute shows just-now text, under an hour shows
     * minutes, under a day on the same day-of-month shows a clock time.
     */
    private final long mOneMin = 60 * 1000L;
    private final long mOneHour = 60 * 60 * 1000L;
    private final long mOneDay = 24 * 60 * 60 * 1000L;
    /**
     * Negative top margin that places the header fully above this view. onLayout sets it to minus
     * the header's measured height, and setHeight may recompute it; resets end at this value.
     */
    private int mHeaderTopHidden;
    /**
     * Header margin in pixels (12 dp) at or above which a release starts a sync; from here up the
     * description is fully opaque.
     */
    private int mRefreshThreshold = CommonUtils2.dpToPx(
            getContext(), 12.0f);
    /**
     * Margin span of 24 dp over which setTextAlpha fades the text in, from -12 dp to +12 dp.
     */
    private int mFadeRange = CommonUtils2.dpToPx(
            getContext(), 24.0f);
    /**
     * Gap of 4 dp added to the header height computed by setHeight.
     */
    private int mSpaceHight = CommonUtils2.dpToPx(
            getContext(), 4.0f);
    /**
     * Set on the first touch that may pull. While it is set, onLayout stops parking the header at
     * the hidden margin, so relayouts during a drag keep its position.
     */
    private boolean mPullStarted;
    /**
     * True while a downward drag has the header partly visible. Both animation tasks stop stepping
     * and skip their updates while it is set, so a running animation does not fight the finger;
     * releasing clears it.
     */
    private boolean mOverScrolled;
    /**
     * Set while ResetHeaderTask runs so onTouch ignores touches. It is cleared when the task
     * finishes or when the header is back at the hidden margin.
     */
    private boolean mTouchBlocked;
    private boolean mChinaVersion;
    private FrameLayout.LayoutParams mListVParams;
    private NoteRecyclerListView mListView;
    private NoteRecyclerBigGridView mBigGridView;
    private NoteRecyclerGridView mGridView;
    private HwScrollbarView mScrollBar;
    private View mHeader;
    private View mPullToRefreshHead;
    private HwTextView mDescription;
    private HwImageView mSyncIcon;
    private HwTextView mTextListener;
    private View mCloudSyncLayout;
    private View mSyncLayout;
    /**
     * Counts display-mode changes seen by onLayout; it is reset to 0 in the same pass, so it acts
     * as a one-shot flag.
     */
    private int mStatusChangeStatus = 0;
    private ViewGroup.MarginLayoutParams mHeaderLayoutParams;
    private OnRefreshListener mListener;
    private SharedPreferences sharedPreferences;
    private SharedPreferences mQuickNoteSp;
    /**
     * Last successful sync time in epoch milliseconds, read from preferences, or -1 when none was
     * stored.
     */
    private long mLastSyncSuccessTime = 0;
    private SharedPreferences mCloudTip;
    /**
     * Preference key written by onSyncResult on success and read by updateSyncText.
     */
    private final String mUpdateTimeKey = "updated_at";
    /**
     * Starts at mStatusReleased, so the first pull is handled like the end of an earlier one.
     */
    private int mCurrentStatus = mStatusReleased;
    /**
     * Status after the previous move. updateHeaderStatus skips redrawing non-error states when it
     * equals mCurrentStatus, and handleUpRefresh treats equality as ready to sync.
     */
    private int mLastStatus = mStatusReleased;
    /**
     * Current vertical drag in pixels from sYDown, positive downward; it is also reported to the
     * appbar controller.
     */
    private int mDisplacement = 0;
    private HwExpandedAppbarController mController;
    /**
     * Count and total bytes of oversized files plus the number of notes being uploaded.
     * onSyncResult copies them in for the failure and progress texts; setUploadNoteCount also sets
     * the upload count.
     */
    private int mFailCount = 0;
    private int mFailSize = 0;
    private int mUploadNoteNum = 0;
    /**
     * Bytes per 2^20, used to turn mFailSize into whole megabytes; 3,145,728 bytes shows as 3.
     */
    private final int mMega1 = 1048576;
    private final String TAG = "RefreshableView";
    /**
     * Any message posted here starts ResetHeaderTask to slide the header away, so posting what 0
     * schedules a hide and removeMessages(0) cancels one. The no-argument Handler binds to the
     * looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new ResetHeaderTask().execute();
            super.handleMessage(msg);
        }
    };

    /**
     * Defers building the header by 1000 ms on the main thread, so mHeader is null until then and
     * onLayout returns early. No header is built for a NoteSearchListActivity context.
     */
    public RefreshableView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        ThreadManager.getInstance().postDelayedToMain(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof NoteSearchListActivity)) {
                    initViews();
                }
            }
        }, 1000);
    }

    /**
     * Applies one move in sync mode. The status is first derived from the margin left by the
     * previous move: at or past the threshold it becomes Ready, or Refreshing if a sync already
     * runs; otherwise it becomes Pulling. Then the margin follows half the finger distance.
     * Example: hidden -150 and a 400 px drag give 200 - 150 = 50, which the next move reads as
     * Ready against a 36 px threshold.
     */
    private void handleMoveRefresh(int distance) {
        NotePadLog.info(TAG, "handleMoveRefresh");
        if (mCurrentStatus == mStatusIdle || mCurrentStatus == mStatusReady
                || mCurrentStatus == mStatusReleased) {
            if (mHeaderLayoutParams.topMargin >= mRefreshThreshold) {
                if (!NotePadNewFragment.getRefreshingStatus()) {
                    mCurrentStatus = mStatusReady;
                } else {
                    mCurrentStatus = mStatusRefreshing;
                }
                NotePadLog.info(TAG, "is refreshing:" + NotePadNewFragment.getRefreshingStatus());
            } else {
                mCurrentStatus = mStatusPulling;
            }
        } else {
            // Outside the idle, ready and released states, a pull during an active refresh is kept
            // in SyncResultStateStart, and a zero distance parks the header at the threshold as
            // Hover.
            if (mCurrentStatus == mStatusSyncResultStateStart
                    || mCurrentStatus == mStatusRefreshing) {
                mCurrentStatus = mStatusSyncResultStateStart;
            }
            if (distance == 0) {
                mHeaderLayoutParams.topMargin = mRefreshThreshold;
                mHeader.setLayoutParams(mHeaderLayoutParams);
                mCurrentStatus = mStatusHover;
            }
            // In long-click mode the header never follows the finger; an upward move only
            // schedules hiding it.
            if (NotePadNewFragment.getLongClickMode()) {
                if (distance < 0) {
                    mHandler.sendEmptyMessage(0);
                }
                return;
            }
        }

        if (mCurrentStatus == mStatusReady || mCurrentStatus == mStatusPulling
                || mCurrentStatus == mStatusRefreshing || mCurrentStatus == mStatusSyncResultStateStart
                || mCurrentStatus == mStatusReleased) {
            if (!NotePadNewFragment.getLongClickMode()) {
                // Halving the distance moves the header at half finger speed.
                // shakeIfDescriptionVisible must run before updateContentMargins sets the new
                // alpha, because it compares the old alpha with the new margin.
                mHeaderLayoutParams.topMargin = (distance / 2) + mHeaderTopHidden;
                mHeader.setLayoutParams(mHeaderLayoutParams);
                shakeIfDescriptionVisible();
                updateContentMargins(true);
                updateHeaderStatus();
                mLastStatus = mCurrentStatus;
            }
        } else {
            // In result and hover states, pulling down again reopens the header from another base.
            // Example: hidden -150 and distance 100 give 50 + 75 = 125, and the status becomes
            // SyncResultStateFinished so the last sync time is shown.
            if (!NotePadNewFragment.getLongClickMode()) {
                if (distance > 0) {
                    mHeaderLayoutParams.topMargin = (distance / 2) - (mHeaderTopHidden / 2);
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    mCurrentStatus = mStatusSyncResultStateFinished;
                    updateContentMargins(true);
                    updateHeaderStatus();
                } else if (distance < 0) {
                    if (mHeaderLayoutParams.topMargin >= mRefreshThreshold) {
                        mCurrentStatus =
                                !NotePadNewFragment.getRefreshingStatus() ? mStatusReady : mStatusRefreshing;
                    }
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    updateContentMargins(true);
                    updateHeaderStatus();
                    mLastStatus = mCurrentStatus;
                } else {
                    mHeaderLayoutParams.topMargin = mRefreshThreshold;
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    mCurrentStatus = mStatusHover;
                }
            } else {
                if (distance < 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mCurrentStatus = mStatusHover;
                }
            }
        }
    }

    /**
     * Turns raw touch events into header moves once onTouch has decided a pull is possible.
     * Distance uses raw screen coordinates from sYDown, so scrolling of the list underneath does
     * not affect it. A move returns true to consume the event, a release returns false so the list
     * still sees it, and a down event falls through to super.onTouchEvent.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sYDown = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mDisplacement = (int) (event.getRawY() - sYDown);
            if (mController != null) {
                mController.notifyContentOverScroll(mDisplacement);
            }
            // With the header hidden and the finger moving up or not at all, the event returns to
            // the list unless an overscroll is in progress and the display mode is not 2.
            if (mHeaderLayoutParams.topMargin <= mHeaderTopHidden && mDisplacement <= 0) {
                return canHandleMove();
            }
            // Marks an overscroll so running retract or reset animations stop moving the header
            // under the finger.
            if (mDisplacement > 0 && mHeaderLayoutParams.topMargin > mHeaderTopHidden) {
                mOverScrolled = true;
            }
            // Display mode 0 uses the sync handlers and modes 1 and 3 the no-sync handlers; any
            // other mode still consumes the move without moving the header.
            if (sDisplayStatus == TIP_STYLE1) {
                handleMoveRefresh(mDisplacement);
            } else if (sDisplayStatus == mStatusReleased || sDisplayStatus == mStatusReady) {
                handleMoveNoSync(mDisplacement);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reporting 0 tells the appbar controller the overscroll ended. Clearing mOverScrolled
            // lets animation tasks started by this release run.
            mDisplacement = 0;
            if (mController != null) {
                mController.notifyContentOverScroll(mDisplacement);
            }
            mOverScrolled = false;
            if (sDisplayStatus == TIP_STYLE1) {
                handleUpRefresh();
                return false;
            } else if (sDisplayStatus == mStatusReleased || sDisplayStatus == mStatusReady) {
                handleUpRefreshNoSync();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Decides what a release does in sync mode. A short pull, where the text is not fully opaque
     * or the margin is below the threshold, hides the header. Otherwise the header parks at the
     * threshold and either a sync starts or the current message stays visible for mReminTime.
     */
    private void handleUpRefresh() {
        if (mDescription != null && mHeaderLayoutParams != null && mHandler != null) {
            // Example: threshold 36 and margin 20 make a short pull, so a hide is posted and any
            // status other than Ready drops to Released.
            boolean isActionHandled = mDescription.getAlpha() < 1 || mHeaderLayoutParams.topMargin < mRefreshThreshold;
            if (isActionHandled) {
                mHandler.sendEmptyMessage(0);
                if (mCurrentStatus != mStatusReady) {
                    mCurrentStatus = mStatusReleased;
                    mLastStatus = mStatusReleased;
                    // The global refreshing flag is cleared only when the background sync work
                    // reports finished, so releasing during a sync does not mark it done.
                    if (getContext() != null && CloudSyncWorkManager.getInstance(getContext()).isWorkFinished()) {
                        NotePadNewFragment.setRefreshingStatus(false);
                    }
                }
                NotePadLog.info(TAG, "handleUpRefresh, margin not reached");
            } else {
                if (mCurrentStatus == mStatusHover) {
                    NotePadLog.info(TAG, "Sync open, abnormal hover, click without updating the status.");
                    return;
                } else {
                    boolean isLongClickMode = NotePadNewFragment.getLongClickMode();
                    if (isLongClickMode) {
                        new RetractHeaderTask().execute();
                        return;
                    }

                    // A sync starts when the release follows a Ready pull, repeats the previous
                    // status, or comes after a shown result.
                    if (mCurrentStatus == mStatusReady || mCurrentStatus == mLastStatus
                            || mCurrentStatus == mStatusSyncResultStateFinished) {
                        mLastStatus = mStatusReady;
                        mCurrentStatus = mStatusRefreshing;
                        // If no sync work is running, StartRefreshTask notifies the listener.
                        // Otherwise only the flag is set and the pending hide is cancelled, so the
                        // header stays at the threshold until onSyncResult arrives.
                        if (getContext() != null && CloudSyncWorkManager.getInstance(getContext()).isWorkFinished()) {
                            new StartRefreshTask().execute();
                            new RetractHeaderTask().execute();
                        } else {
                            NotePadNewFragment.setRefreshingStatus(true);
                            new RetractHeaderTask().execute();
                            if (mHandler != null) {
                                mHandler.removeMessages(0);
                            }
                        }
                    } else {
                        // Remaining states retract to the threshold and then hide after
                        // mReminTime.
                        finishRefreshDelayed();
                    }
                }
            }
        } else {
            NotePadLog.error(TAG, "handleUpRefresh error");
        }
    }

    /**
     * Release handling for the no-sync mode. A short pull hides the header. A full pull in Ready,
     * NoSync or long-click mode parks it at the threshold as NoSync and cancels any pending hide.
     */
    private void handleUpRefreshNoSync() {
        if (mDescription != null && mHeaderLayoutParams != null && mHandler != null) {
            boolean isActionHandled = mDescription.getAlpha() < 1 || mHeaderLayoutParams.topMargin < mRefreshThreshold;
            if (isActionHandled) {
                mHandler.sendEmptyMessage(0);
                if (mCurrentStatus != mStatusReady) {
                    mCurrentStatus = mStatusReleased;
                    mLastStatus = mStatusReleased;
                }
            } else {
                if (mCurrentStatus == mStatusHover) {
                    NotePadLog.info(TAG, "Sync not open, abnormal hover, click without updating the status.");
                    return;
                } else if (mCurrentStatus == mStatusReady || mCurrentStatus == mStatusNoSync
                    || NotePadNewFragment.getLongClickMode()) {
                    new RetractHeaderTask().execute();
                    if (mHandler != null) {
                        mHandler.removeMessages(0);
                    }
                    mCurrentStatus = mStatusNoSync;
                }
            }
        } else {
            NotePadLog.error(TAG, "handleUpRefreshNoSync error");
        }
    }

    /**
     * Runs the refresh callback on an AsyncTask worker thread, so OnRefreshListener.onRefresh runs
     * off the main thread. The refreshing flag is raised only when a listener is set.
     */
    class StartRefreshTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            mCurrentStatus = mStatusRefreshing;
            mLastStatus = mStatusReady;
            if (mListener != null) {
                NotePadNewFragment.setRefreshingStatus(true);
                mListener.onRefresh();
            }
            return null;
        }
    }

    /**
     * Parks the header at the threshold, then replaces any pending hide with one due after
     * mReminTime (2000 ms), so the message stays readable for two seconds.
     */
    private void finishRefreshDelayed() {
        new RetractHeaderTask().execute();
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, mReminTime);
        }
    }

    /**
     * Callback StartRefreshTask uses to begin a sync; it is called from a background thread.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public static boolean isSyncing() {
        return sSyncing;
    }

    /**
     * Builds the header and finds the content views, then inserts the header as child 0 so the
     * note view becomes child 1 for isListShown and isBigGridShown. updateSyncText(false) only
     * loads the last sync time and writes to the views only when its argument is true. A sync
     * already running when the view is built shows as Refreshing.
     */
    private void initViews() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mHeader = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh, this, false);
        mDescription = (HwTextView) mHeader.findViewById(R.id.description);
        mSyncIcon = (HwImageView) mHeader.findViewById(R.id.sync_icon);
        mTextListener = (HwTextView) mHeader.findViewById(R.id.activated_text);
        updateSyncText(false);
        if (isListShown()) {
            mListView = (NoteRecyclerListView) this.findViewById(R.id.notes_listview);
        } else if (isBigGridShown()) {
            mBigGridView = (NoteRecyclerBigGridView) this.findViewById(R.id.notes_big_gridview);
        } else {
            mGridView = (NoteRecyclerGridView) this.findViewById(R.id.notes_gridview);
        }
        mScrollBar = (HwScrollbarView) this.findViewById(R.id.scroll_bar);
        mPullToRefreshHead = mHeader.findViewById(R.id.pull_to_refresh_head);
        mCloudSyncLayout = mHeader.findViewById(R.id.cloud_sync_layout);
        mSyncLayout = mHeader.findViewById(R.id.sync_layout);
        mChinaVersion = new NotepadPrivacyContent().isChinaVersion();
        this.addView(mHeader, 0);
        // A FrameLayout parent gives the inflated header FrameLayout.LayoutParams, which extend
        // MarginLayoutParams, so this cast succeeds.
        if (mHeader.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            mHeaderLayoutParams = (ViewGroup.MarginLayoutParams) mHeader.getLayoutParams();
        }
        mQuickNoteSp = QuickNoteUtils.getQuickNoteSp(getContext());
        mCloudTip = CloudTipPreferences.getCloudTipPreferences(getContext());
        if (NotePadNewFragment.getRefreshingStatus()) {
            mCurrentStatus = mStatusRefreshing;
        }
    }

    private boolean isBigGridShown() {
        return getChildAt(TIP_NO_SYNC) instanceof NoteRecyclerBigGridView;
    }

    /**
     * Static device-layout check; the context is cast, so it must be an Activity, and null gives
     * false. Since && binds before ||, the result is true only when getExpandedStatus() is not 0
     * and isPhonePortScreen and isFoldLayoutActive are both false. In addition, isFoldLand must be
     * false or be paired with isLargeScreen or isPortScreen.
     */
    public static boolean canShowPullHeader(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = (Activity) context;
        HwExpandedAppbarController controller = new HwExpandedAppbarController(activity);
        boolean isExpanded = controller.getExpandedStatus() == 0;
        boolean isPadPortrait = CommonUtils2.isPhonePortScreen(activity);
        boolean isFoldLand = CommonUtils2.isFoldLand(context);
        boolean isTablet = CommonUtils2.isLargeScreen();
        boolean isFoldVertical = CommonUtils2.isPortScreen();
        boolean isFoldablePad = CommonUtils2.isFoldLayoutActive(activity);
        return !isExpanded && !isPadPortrait && !isFoldLand && !isFoldablePad
                || !isExpanded && isFoldLand && (isTablet || isFoldVertical) && !isFoldablePad && !isPadPortrait;
    }

    public static boolean isSearchShow() {
        return sSearchShow;
    }

    /**
     * Index 1 (TIP_NO_SYNC) holds the note view once the header sits at index 0.
     */
    private boolean isListShown() {
        return getChildAt(TIP_NO_SYNC) instanceof NoteRecyclerListView;
    }

    /**
     * A null view counts as gone, so animation callbacks stop quietly when the header was never
     * built.
     */
    private boolean isViewGone(View view) {
        if (view == null) {
            return true;
        }
        return view.getVisibility() == View.GONE;
    }

    /**
     * Keeps the content and scrollbar directly below the header by giving them a top margin equal
     * to how far the header is pulled out; false forces 0. Example: hidden -150 and header margin
     * 36 push the content down 186 px. Only the currently shown view type moves, and the text
     * alpha is updated first from the same margin.
     */
    private void updateContentMargins(boolean isMarginChangedByPull) {
        setTextAlpha(mHeaderLayoutParams.topMargin);
        int magrin = isMarginChangedByPull ? (mHeaderLayoutParams.topMargin - mHeaderTopHidden) : 0;
        if (isListShown() && mListView != null) {
            if (mListView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                mListVParams = (FrameLayout.LayoutParams) mListView.getLayoutParams();
                mListVParams.topMargin = magrin;
                mListView.setLayoutParams(mListVParams);
            }
        } else if (isBigGridShown() && mBigGridView != null) {
            if (mBigGridView != null && mBigGridView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                mListVParams = (FrameLayout.LayoutParams) mBigGridView.getLayoutParams();
                mListVParams.topMargin = magrin;
                mBigGridView.setLayoutParams(mListVParams);
            }
        } else if (mGridView != null && (mGridView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            mListVParams = (FrameLayout.LayoutParams) this.mGridView.getLayoutParams();
            mListVParams.topMargin = magrin;
            mGridView.setLayoutParams(mListVParams);
        }
        if (mScrollBar != null && (mScrollBar.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            mListVParams = (FrameLayout.LayoutParams) mScrollBar.getLayoutParams();
            mListVParams.topMargin = magrin;
            mScrollBar.setLayoutParams(mListVParams);
        }
    }

    /**
     * Builds the last-sync text, only in the Idle, Released or Finished states. A missing time
     * (-1) or a future time gives the pull-down prompt. Otherwise, under a minute gives just-now;
     * under an hour gives whole minutes (150,000 / 60,000 = 2); under 24 h on the same
     * day-of-month gives a 24- or 12-hour clock time per the system setting; else a date. Example:
     * 22:00 yesterday to 09:00 today is 11 h but a different day, so a date shows.
     */
    private void updateSyncText(boolean isShowReminder) {
        if (!(mCurrentStatus == mStatusIdle || mCurrentStatus == mStatusReleased
                || mCurrentStatus == mStatusSyncResultStateFinished)) {
            return;
        }
        mLastSyncSuccessTime = sharedPreferences.getLong(mUpdateTimeKey, -1);
        String commonString = String.format(Locale.ROOT,
                getResources().getString(R.string.notepad_cloud_sync_ago_at), mLastSyncSuccessTime);
        long currentTime = System.currentTimeMillis();
        long timeIntervalOfSync = currentTime - mLastSyncSuccessTime;
        Format formatDay = new SimpleDateFormat("dd");
        String dayOfLast = formatDay.format(mLastSyncSuccessTime);
        String daysofNow = formatDay.format(currentTime);
        String time = mLastSyncSuccessTime == -1 || timeIntervalOfSync < 0
                ? getResources().getString(R.string.notepad_cloud_sync_pull_down) : commonString;

        if (mLastSyncSuccessTime != -1 && timeIntervalOfSync >= 0) {
            if (timeIntervalOfSync < mOneMin) {
                time = getResources().getString(R.string.notepad_cloud_sync_just_now);
            } else if (timeIntervalOfSync < mOneHour) {
                int timeIntoFormat = 0;
                try {
                    String timeString = String.valueOf(timeIntervalOfSync / mOneMin);
                    timeIntoFormat = Integer.parseInt(timeString);
                } catch (NumberFormatException e) {
                    NotePadLog.error(TAG, "parse timeIntoFormat value error");
                }
                time = String.format(Locale.ROOT, getResources().getQuantityString(
                        R.plurals.notepad_cloud_sync_min_ago, timeIntoFormat, timeIntoFormat));
            } else if (timeIntervalOfSync < mOneDay && dayOfLast.equals(daysofNow)) {
                SimpleDateFormat formatTime = DateFormat.is24HourFormat(getContext())
                        ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm");
                time = String.format(Locale.ROOT,
                        getResources().getString(R.string.notepad_cloud_sync_ago_at),
                        formatTime.format(mLastSyncSuccessTime));
            } else {
                // The date string from the fixed pattern is passed through
                // CommonUtils2.formatLocalDate with the default time zone. If that throws
                // ParseException, time keeps the commonString value built above.
                try {
                    String dateFormat = "yyyy年MM月dd日";
                    Format format = new SimpleDateFormat(dateFormat);
                    time = String.format(Locale.ROOT, getResources().getString(R.string.notepad_cloud_sync_ago_on),
                            CommonUtils2.formatLocalDate(getContext(), TimeZone.getDefault(),
                                    format.format(mLastSyncSuccessTime)).toString());
                } catch (ParseException e) {
                    NotePadLog.warn(TAG, "format is wrong");
                }
            }
        }

        // Views change only on request, so callers can refresh the cached time without altering
        // the header.
        if (isShowReminder) {
            mDescription.setText(time);
            mSyncIcon.setImageDrawable(getResources().getDrawable(R.drawable.icsvg_public_cloud_updatecompleted_regular_local));
            setViewVisibility(mSyncLayout, View.VISIBLE);
            setViewVisibility(mTextListener, View.GONE);
        }
    }

    /**
     * Hides the header at once, without animation, and zeroes the content margins.
     */
    private void resetHeaderMargin() {
        mHeaderLayoutParams.topMargin = mHeaderTopHidden;
        mHeader.setLayoutParams(mHeaderLayoutParams);
        updateContentMargins(false);
    }

    /**
     * Called from onLayout when child 1 is the big grid; if the fragment is not in big-grid mode,
     * the header is hidden instead. On a switch from list mode it snaps the header hidden, records
     * grid mode and restores the status, keeping Refreshing while a sync runs. Finally it
     * registers this view as the grid's touch listener.
     */
    private void initBigGridView() {
        if (!NotePadNewFragment.getBigGridViewShowMode()) {
            setViewVisibility(mHeader, View.GONE);
            return;
        }
        mBigGridView = (NoteRecyclerBigGridView) this.findViewById(R.id.notes_big_gridview);
        mScrollBar = (HwScrollbarView) this.findViewById(R.id.scroll_bar);
        if (mBigGridView != null && mHeader != null && mHeader.getVisibility() == View.VISIBLE) {
            if (NotePadNewFragment.getLastListViewShowMode()) {
                resetHeaderMargin();
                NotePadNewFragment.setLastListViewShowMode(false);
                if (NotePadNewFragment.getRefreshingStatus()) {
                    mCurrentStatus = mStatusRefreshing;
                } else {
                    mCurrentStatus = mLastStatus;
                }
            }
            mBigGridView.setOnTouchListener(this);
        }
    }

    /**
     * Same as initBigGridView for the plain grid, which applies only when neither list nor
     * big-grid mode is active.
     */
    private void initGridView() {
        if (NotePadNewFragment.getListViewShowMode() || NotePadNewFragment.getBigGridViewShowMode()) {
            setViewVisibility(mHeader, View.GONE);
            return;
        }
        mGridView = (NoteRecyclerGridView) this.findViewById(R.id.notes_gridview);
        mScrollBar = (HwScrollbarView) this.findViewById(R.id.scroll_bar);
        if (mGridView != null && mHeader != null && mHeader.getVisibility() == View.VISIBLE) {
            if (NotePadNewFragment.getLastListViewShowMode()) {
                resetHeaderMargin();
                NotePadNewFragment.setLastListViewShowMode(false);
                if (NotePadNewFragment.getRefreshingStatus()) {
                    mCurrentStatus = mStatusRefreshing;
                } else {
                    mCurrentStatus = mLastStatus;
                }
            }
            mGridView.setOnTouchListener(this);
        }
    }

    /**
     * While sRecentDelete is set and a header exists, the header collapses with the content
     * margins and sHeaderShow is cleared so onTouch ignores pulls. Otherwise the header is made
     * visible.
     */
    private void updateHeaderVisibility() {
        if (getHideStatus()) {
            if (mHeader.getVisibility() == View.VISIBLE) {
                NotePadLog.info(TAG, "set header gone.");
                setViewVisibility(mHeader, View.GONE);
                updateContentMargins(false);
            }
            sHeaderShow = false;
        } else {
            setViewVisibility(mHeader, View.VISIBLE);
        }
    }

    /**
     * canScrollVertically(-1) is true while the grid can still scroll up, so pulling stays off
     * until the top is reached, and then the device-layout rule decides. An empty grid leaves
     * sAbleToPull unchanged.
     */
    private void checkBigGridScroll() {
        if (mBigGridView != null && mBigGridView.getChildAt(0) != null) {
            if (mBigGridView.canScrollVertically(-1)) {
                sAbleToPull = false;
            } else {
                setIsAbleToPull(getContext());
            }
        }
    }

    private void checkGridScroll() {
        if (mGridView != null && mGridView.getChildAt(0) != null) {
            if (mGridView.canScrollVertically(-1)) {
                sAbleToPull = false;
            } else {
                setIsAbleToPull(getContext());
            }
        }
    }

    /**
     * List version of the same top-of-content check.
     */
    private void checkListScroll() {
        if (mListView != null && mListView.getChildAt(0) != null) {
            if (mListView.canScrollVertically(-1)) {
                sAbleToPull = false;
            } else {
                setIsAbleToPull(getContext());
            }
        }
    }

    /**
     * List counterpart of initGridView. The mode-switch test is inverted because a switch here
     * means the last mode was not list, and list mode is recorded afterwards.
     */
    private void initListView() {
        if (!NotePadNewFragment.getListViewShowMode()) {
            setViewVisibility(mHeader, View.GONE);
            return;
        }
        mListView = (NoteRecyclerListView) this.findViewById(R.id.notes_listview);
        mScrollBar = (HwScrollbarView) this.findViewById(R.id.scroll_bar);
        if (mListView != null && mHeader != null && mHeader.getVisibility() == View.VISIBLE) {
            if (!NotePadNewFragment.getLastListViewShowMode()) {
                resetHeaderMargin();
                NotePadNewFragment.setLastListViewShowMode(true);
                if (NotePadNewFragment.getRefreshingStatus()) {
                    mCurrentStatus = mStatusRefreshing;
                } else {
                    mCurrentStatus = mLastStatus;
                }
            }
            mListView.setOnTouchListener(this);
        }
    }

    private void setViewVisibility(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /**
     * Gives haptic feedback as the margin enters the fade band: the alpha is still 0 from the
     * previous move, but the new margin is at or above -threshold. It runs before
     * updateContentMargins sets the new alpha, so it normally fires on the crossing only.
     */
    private void shakeIfDescriptionVisible() {
        if (mDescription != null && mHeaderLayoutParams != null) {
            boolean isDescriptionVisible = mDescription.getAlpha() <= 0
                    && mHeaderLayoutParams.topMargin >= -mRefreshThreshold;
            if (isDescriptionVisible) {
                CommonUtils2.dealWithLongClickHaptics(getContext());
            }
        } else {
            NotePadLog.error(TAG, "shakeIfDescriptionVisible error");
        }
    }

    /**
     * Sleeps for the given milliseconds; an interrupt is logged and the sleep just ends early.
     */
    private void sleepQuietly(int aniProgressStep) {
        try {
            Thread.sleep(aniProgressStep);
        } catch (InterruptedException e) {
            NotePadLog.error(TAG, "sleep interruptedException");
        }
    }

    /**
     * Slides the header up to its resting margin, mRefreshThreshold, at 5 px every 3 ms. Once a
     * step reaches the threshold, 10 more px are taken off, which puts the value below it, so the
     * result snaps to mRefreshThreshold. Example with threshold 36, starting at 60: 55, 50, 45 and
     * 40 are published, then 35 becomes 25 and snaps to 36. A set mOverScrolled stops the loop,
     * and both callbacks skip their changes.
     */
    class RetractHeaderTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            int topMargin = mHeaderLayoutParams.topMargin;
            while (!mOverScrolled) {
                topMargin += -ANIMATION_PROGRESS_STEP;
                if (topMargin > mRefreshThreshold) {
                    publishProgress(topMargin);
                    sleepQuietly(3);
                    continue;
                }
                topMargin += -ANIMATION_PROGRESS_STEP_DECAY;
                topMargin = topMargin < mRefreshThreshold ? mRefreshThreshold : mHeaderTopHidden;
                break;
            }
            return topMargin;
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            if (mOverScrolled) {
                return;
            }
            mHeaderLayoutParams.topMargin = topMargin;
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(true);
            // After the slide, the header text is redrawn for the current display mode.
            if (sDisplayStatus == TIP_STYLE1) {
                updateHeaderStatus();
            } else {
                updateHeaderNoSync();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            if (mOverScrolled) {
                return;
            }
            mHeaderLayoutParams.topMargin = topMargin[0];
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(true);
        }
    }

    /**
     * Renders mCurrentStatus into the header's text, icon and tip line, then setHeight resizes the
     * layout to fit. Error states 5 to 9 are drawn on every call, while other states are skipped
     * when mLastStatus equals mCurrentStatus.
     */
    private void updateHeaderStatus() {
        NotePadLog.info(TAG, "mCurrentStatus:" + mCurrentStatus + "mLastStatus:" + mLastStatus);
        // if sync switch is close, header is gone.
        if (!CloudSyncUtils.isSwitchOpened()) {
            mHeaderLayoutParams.topMargin = mHeaderTopHidden;
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(false);
            return;
        }
        if (mCurrentStatus == mStatusError909) {
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            setViewVisibility(mSyncLayout, View.VISIBLE);
            setViewVisibility(mTextListener, View.GONE);
            mDescription.setText(getResources().getString(R.string.cloud_sync_server_exception));
            mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updateerror_regular_local));
            setHeight(false);
        } else if (mCurrentStatus == mStatusError2) {
            setViewVisibility(mTextListener, View.GONE);
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            setViewVisibility(mSyncLayout, View.VISIBLE);
            mDescription.setText(getResources().getString(R.string.cloud_sync_lock_grad));
            mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updateerror_regular_local));
            setHeight(false);
        } else if (mCurrentStatus == mStatusError20930) {
            String text = getResources().getString(R.string.notepad_cloud_sync_failed);
            mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updateerror_regular_local));
            setViewVisibility(mSyncLayout, View.VISIBLE);
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            // The oversized-file message is used only when both count and size are positive; size
            // is given in whole megabytes, so 5,242,880 bytes shows as 5.
            if (mFailCount > 0 && mFailSize > 0) {
                text = String.format(Locale.ROOT, getResources().getQuantityString(
                    R.plurals.notepad_cloud_sync_failed_with_failnumber, mFailCount, mFailCount,
                    (mFailSize / mMega1), (mFailSize / mMega1)));
                // When isChinaVersion is true and isVip is false, a tip with a clickable label is
                // added and setHeight(true) reserves room for it.
                if (mChinaVersion && !CloudSyncUtils.isVip()) {
                    final String upgradeLabel = getResources().getString(R.string.history_upgrade_package);
                    // The expression 500 * mMega1 / mMega1 evaluates to 500, passed as the second
                    // format argument.
                    String llText = getResources().getString(R.string.notepad_cloud_sync_vip_tips,
                        upgradeLabel, 500 * mMega1 / mMega1);
                    SpannableString spannableStr = new SpannableString(llText);

                    // If the label is not found in the formatted tip, no span is set and the tip
                    // shows as plain text.
                    int start = llText.indexOf(upgradeLabel);
                    int end = start + upgradeLabel.length();
                    if (start != -1) {
                        // A click calls startHnCloudActivity with a fixed routing bundle, and any
                        // exception is logged and swallowed; updateDrawState removes the
                        // underline.
                        spannableStr.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("routerPath", "vipmain");
                                    bundle.putString("srcChannel", "notepad");
                                    bundle.putString("cid", "cloud2024041501");
                                    OpenAbility openAbility = new OpenAbility(getContext());
                                    openAbility.startHnCloudActivity(bundle);
                                    NotePadLog.info(TAG, "upgrade to HONOR Cloud VIP, start cloud vip activity");
                                } catch (Exception e) {
                                    NotePadLog.error(TAG, "upgrade to HONOR Cloud VIP error");
                                }
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    mTextListener.setText(spannableStr);
                    // A movement method is needed for ClickableSpan clicks to be delivered to the
                    // span.
                    mTextListener.setMovementMethod(LinkHighlightMovement.getInstance(getContext()));
                    mTextListener.setLinkTextColor(CommonUtils2.getAttrColor(getContext(),
                            33620227));
                    mDescription.setText(text);
                    setViewVisibility(mTextListener, View.VISIBLE);
                    setHeight(true);
                } else {
                    setViewVisibility(mTextListener, View.GONE);
                    mDescription.setText(text);
                    setHeight(false);
                }
            } else {
                setViewVisibility(mTextListener, View.GONE);
                mDescription.setText(text);
                setHeight(false);
            }
        } else if (mCurrentStatus == mStatusError1) {
            // On a space failure the description counts mUploadNoteNum notes, and when
            // isChinaVersion is true the tip line calls startHnCloudActivity with the same bundle.
            // setHeight(true) runs last in either case, so the tip-height calculation is the one
            // that applies.
            setViewVisibility(mSyncLayout, View.VISIBLE);
            setViewVisibility(mTextListener, View.VISIBLE);
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            mDescription.setText(String.format(Locale.ROOT, getResources().getQuantityString(
                R.plurals.notepad_cloud_sync_sapcefail_tips, mUploadNoteNum, mUploadNoteNum)));

            if (mChinaVersion) {
                setViewVisibility(mTextListener, View.VISIBLE);
                mTextListener.setText(getResources().getString(R.string.notepad_cloud_sync_up_space));
                mTextListener.setClickable(true);
                mTextListener.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("routerPath", "vipmain");
                            bundle.putString("srcChannel", "notepad");
                            bundle.putString("cid", "cloud2024041501");
                            OpenAbility openAbility = new OpenAbility(getContext());
                            openAbility.startHnCloudActivity(bundle);
                            NotePadLog.info(TAG, "Cloud synchronization is not enabled yet, start cloud vip activity");
                        } catch (Exception e) {
                            NotePadLog.error(TAG, "Open cloud synchronization Error");
                        }
                    }
                });
                mTextListener.setTextColor(CommonUtils2.getAttrColor(getContext(), 33620227));
                setHeight(true);
            } else {
                setViewVisibility(mTextListener, View.GONE);
                setHeight(false);
            }
            mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updateerror_regular_local));

            setHeight(true);
        } else if (mCurrentStatus == mStatusError) {
            String text = getResources().getString(R.string.notepad_cloud_sync_failed);
            mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updateerror_regular_local));
            setViewVisibility(mSyncLayout, View.VISIBLE);
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            setViewVisibility(mSyncIcon, View.VISIBLE);
            setViewVisibility(mTextListener, View.GONE);
            mDescription.setText(text);
            setHeight(false);
        } else if (mLastStatus == mCurrentStatus) {
            return;
        } else if (mCurrentStatus == mStatusIdle || mCurrentStatus == mStatusSyncResultStateFinished) {
            updateSyncText(true);
            setHeight(false);
            updateSyncText(true);
        } else if (mCurrentStatus == mStatusRefreshing) {
            if (mUploadNoteNum > 0) {
                mDescription.setText(String.format(Locale.ROOT, getResources().getQuantityString(
                    R.plurals.notepad_cloud_sync_uploading, mUploadNoteNum, mUploadNoteNum)));
                mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_updating_regular_local));
            } else {
                mDescription.setText(getResources().getString(R.string.notepad_cloud_sync_downloading));
                mSyncIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.icsvg_public_cloud_download_regular_local));
            }
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            setViewVisibility(mPullToRefreshHead, View.VISIBLE);
            setViewVisibility(mTextListener, View.GONE);
            setHeight(false);
            updateSyncText(true);
        } else if (mCurrentStatus == mStatusReleased) {
            mDescription.setText(getResources().getString(R.string.notepad_cloud_sync_now));
            setViewVisibility(mCloudSyncLayout, View.VISIBLE);
            setViewVisibility(mPullToRefreshHead, View.VISIBLE);
            setViewVisibility(mTextListener, View.GONE);
            setHeight(false);
            updateSyncText(true);
        } else {
            NotePadLog.info(TAG, "invalid branch:" + mCurrentStatus);
        }
    }

    /**
     * In the no-sync mode only the not-enabled text shows; the icon and tip are hidden and the
     * height is computed without a tip.
     */
    private void updateHeaderNoSync() {
        NotePadLog.info(TAG, "updateHeaderViewNoSync mCurrentStatus:" + mCurrentStatus + "mLastStatus:" + mLastStatus);
        setViewVisibility(mDescription, View.VISIBLE);
        setViewVisibility(mTextListener, View.GONE);
        setViewVisibility(mSyncIcon, View.GONE);
        mDescription.setText(getResources().getString(R.string.notepad_cloud_sync_not_open_yet));
        setHeight(false);
    }

    public static boolean getAbleToPull() {
        return sAbleToPull;
    }

    public static int getDisplayStatus() {
        return sDisplayStatus;
    }

    public static boolean getHeaderShow() {
        return sHeaderShow;
    }

    /**
     * Selects sync or no-sync handling; onLayout resets the header on the first layout after a
     * change.
     */
    public static void setDisplayStatus(int displayStatus) {
        sDisplayStatus = displayStatus;
    }

    /**
     * Sizes the sync row and recomputes mHeaderTopHidden. Without a tip, the row is the larger of
     * the icon height and the description lines, plus the upgrade-label line height and 4 dp, and
     * the header hides by exactly that. With a tip, lines are text width over the row width minus
     * icon and 8 dp (1,500 px over 904 px gives 2). The tip gets its own height, and the hidden
     * margin also subtracts the threshold. For language "bo" the tip-layout heights are doubled.
     */
    private void setHeight(boolean isTip) {
        if (mDescription == null || mPullToRefreshHead == null || mTextListener == null) {
            NotePadLog.error(TAG, "view is null");
            return;
        }
        String descriptionStr = mDescription.getText().toString();
        String activatedStr = getResources().getString(R.string.history_upgrade_package);
        ViewGroup.LayoutParams layoutParams = mSyncLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParamActivate = mTextListener.getLayoutParams();
        int layoutHeight = 0;
        boolean isLineSpacingExtraBold
                = "bo".equals(CommonUtils2.getLanguage((getContext())));
        int activatedHeight = getLineHeight(mTextListener) * getLineCount(mTextListener, activatedStr);
        int iconHeight = Math.max(mSyncIcon.getHeight(),
                (getLineHeight(mDescription) * getLineCount(mDescription, descriptionStr)));

        if (!isTip) {
            layoutHeight = iconHeight + activatedHeight + mSpaceHight;
            mHeaderTopHidden = -layoutHeight;
        } else {
            int lineNum = (int) Math.ceil(mDescription.getPaint().measureText(descriptionStr)
                    / (mSyncLayout.getMeasuredWidth() - mSyncIcon.getMeasuredWidth() - (int)
                            (getResources().getDimension(R.dimen.dimen_8dp))));
            if (lineNum > 1) {
                layoutHeight = lineNum * getLineHeight(mDescription);
                if (isLineSpacingExtraBold) {
                    layoutHeight = layoutHeight * TIP_NO_SYNC + layoutHeight;
                }
            } else {
                layoutHeight = iconHeight;
            }

            String activatedText = mTextListener.getText().toString();
            activatedHeight = (int) Math.ceil(mTextListener.getPaint().measureText(activatedText)
                    / mSyncLayout.getMeasuredWidth()) * getLineHeight(mTextListener);
            if (isLineSpacingExtraBold) {
                activatedHeight = activatedHeight * TIP_NO_SYNC + activatedHeight;
            }
            layoutParamActivate.height = activatedHeight;
            layoutParamActivate.width = mCloudSyncLayout.getWidth();
            mTextListener.setLayoutParams(layoutParamActivate);
            mHeaderTopHidden = -(activatedHeight + layoutHeight + mSpaceHight + mRefreshThreshold);
        }

        layoutParams.height = layoutHeight;
        layoutParams.width = mCloudSyncLayout.getWidth();
        mSyncLayout.setLayoutParams(layoutParams);
    }

    public static void setIsAbleToPull(boolean state) {
        sAbleToPull = state;
    }

    /**
     * Drives getHideStatus; while it is true, onLayout collapses the header.
     */
    public static void setRecentDelete(boolean state) {
        sRecentDelete = state;
    }

    /**
     * While true, onLayout drops pending hides and hides the header, and ResetHeaderTask leaves it
     * hidden when it finishes.
     */
    public static void setSearchShow(boolean showState) {
        sSearchShow = showState;
    }

    /**
     * Maps the header margin to text opacity: 0 at or below -threshold, 1 at or above +threshold,
     * and linear in between over mFadeRange. Example in dp: margin 0 gives (0 + 12) / 24 = 0.5.
     * The sync row fades together with the description.
     */
    private void setTextAlpha(int topMargin) {
        if (topMargin <= -mRefreshThreshold) {
            mDescription.setAlpha(TEXT_ALPHA_MIN);
            mSyncLayout.setAlpha(TEXT_ALPHA_MIN);
        } else if (topMargin >= mRefreshThreshold) {
            mDescription.setAlpha(TEXT_ALPHA_MAX);
            mSyncLayout.setAlpha(TEXT_ALPHA_MAX);
        } else {
            float alpha = (topMargin + mRefreshThreshold) / (float)mFadeRange;
            mDescription.setAlpha(alpha);
            mSyncLayout.setAlpha(alpha);
        }
    }

    public static void setYDown(float yDown) {
        sYDown = yDown;
    }

    /**
     * Height of one line from the paint's font metrics, bottom minus top plus leading, truncated
     * to int; a null view gives 0.
     */
    private int getLineHeight(HwTextView textView) {
        if (textView == null) {
            NotePadLog.error(TAG, "textView is null");
            return 0;
        }
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        return (int) (fontMetrics.bottom - fontMetrics.top + fontMetrics.leading);
    }

    /**
     * Divides the text's measured width by this container's width, not the text view's, adds one
     * and truncates. Example with width 1080: 900 px gives 1.83, so 1 line; 1200 px gives 2.11, so
     * 2 lines.
     */
    private int getLineCount(HwTextView textView, String textStr) {
        if (textView == null || TextUtils.isEmpty(textStr)) {
            NotePadLog.error(TAG, "textView is null or contentString is empty");
            return 0;
        }
        // add a line in case of there are two lines and not reach full out
        return (int) ((textView.getPaint().measureText(textStr) / getWidth()) + 1.0f);
    }

    /**
     * An upward move keeps being consumed only while an overscroll is in progress and the display
     * mode is not 2; otherwise the list scrolls.
     */
    private boolean canHandleMove() {
        if (!mOverScrolled) {
            return false;
        }
        if (sDisplayStatus == mStatusRefreshing) {
            return false;
        }
        return true;
    }

    /**
     * No-sync counterpart of handleMoveRefresh. Ready or Pulling is decided from the previous
     * margin with no refreshing state, an upward move in those states hides the header at once,
     * and pulling again from a parked header marks it NoSync. Text comes from updateHeaderNoSync.
     */
    private void handleMoveNoSync(int distance) {
        NotePadLog.info(TAG, "handleMoveNoSync");

        if (mCurrentStatus == mStatusIdle || mCurrentStatus == mStatusReady
                || mCurrentStatus == mStatusReleased) {
            if (mHeaderLayoutParams.topMargin >= mRefreshThreshold) {
                mCurrentStatus = mStatusReady;
            } else {
                mCurrentStatus = mStatusPulling;
            }
        }

        if (mCurrentStatus == mStatusReady || mCurrentStatus == mStatusPulling
                || mCurrentStatus == mStatusRefreshing || mCurrentStatus == mStatusSyncResultStateStart
                || mCurrentStatus == mStatusReleased) {
            if (!NotePadNewFragment.getLongClickMode()) {
                // In the no-sync mode an upward drag never moves the header with the finger; a
                // hide is posted instead.
                if (distance < 0) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                mHeaderLayoutParams.topMargin = (distance / 2) + mHeaderTopHidden;
                mHeader.setLayoutParams(mHeaderLayoutParams);
                shakeIfDescriptionVisible();
                updateContentMargins(true);
                updateHeaderNoSync();
                mLastStatus = mCurrentStatus;
            }
        } else {
            if (!NotePadNewFragment.getLongClickMode()) {
                if (distance > 0) {
                    mHeaderLayoutParams.topMargin = (distance / 2) - (mHeaderTopHidden / 2);
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    mCurrentStatus = mStatusNoSync;
                    updateContentMargins(true);
                    updateHeaderNoSync();
                } else if (distance < 0) {
                    // An upward move from a parked header sets Ready without changing the margin.
                    mCurrentStatus = mStatusReady;
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    updateContentMargins(true);
                    updateHeaderNoSync();
                    mLastStatus = mCurrentStatus;
                } else {
                    mHeaderLayoutParams.topMargin = mRefreshThreshold;
                    mHeader.setLayoutParams(mHeaderLayoutParams);
                    mCurrentStatus = mStatusHover;
                }
            } else {
                if (distance < 0) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    mCurrentStatus = mStatusHover;
                }
            }
        }
    }

    /**
     * True when the header sits below its hidden margin, so it is at least partly pulled out;
     * false before the header exists.
     */
    public boolean isHeaderPulled() {
        return mHeaderLayoutParams != null && mHeaderLayoutParams.topMargin > mHeaderTopHidden;
    }

    /**
     * Slides the header up until fully hidden, at 5 px per 3 ms, while blocking touches and
     * raising sSyncing. Example: from 36 to a hidden margin of -150 takes 38 steps, with the last
     * clamped to -150. If a new drag starts or the header is gone, it stops and only unblocks
     * touches. On completion, any status other than Ready becomes Released.
     */
    class ResetHeaderTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            mTouchBlocked = true;
            sSyncing = true;
            int topMargin = mHeaderLayoutParams.topMargin;
            while (!mOverScrolled) {
                topMargin = topMargin + (-ANIMATION_PROGRESS_STEP);
                if (topMargin <= mHeaderTopHidden) {
                    topMargin = mHeaderTopHidden;
                    break;
                }
                publishProgress(topMargin);
                sleepQuietly(3);
            }
            return topMargin;
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            if (mOverScrolled || isViewGone(mHeader)) {
                mTouchBlocked = false;
                return;
            }
            mHeaderLayoutParams.topMargin = topMargin;
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(true);
            if (mCurrentStatus != mStatusReady) {
                mCurrentStatus = mStatusReleased;
                mLastStatus = mCurrentStatus;
            }
            mTouchBlocked = false;
            sHeaderShow = false;
            sSyncing = false;
            // A search opened in the meantime keeps the header hidden.
            if (sSearchShow) {
                setViewVisibility(mHeader, View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            if (mOverScrolled || isViewGone(mHeader)) {
                mTouchBlocked = false;
                return;
            }
            mHeaderLayoutParams.topMargin = topMargin[0];
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(true);
        }
    }

    /**
     * Redraws the header so the uploading count shows during an active sync while the switch is
     * on.
     */
    public void setUploadNoteCount(int mUploadNoteCount) {
        this.mUploadNoteNum = mUploadNoteCount;
        if (NotePadNewFragment.getRefreshingStatus() && CloudSyncUtils.isSwitchOpened()) {
            updateHeaderStatus();
        }
    }

    /**
     * Drops every pending message, which cancels a scheduled hide.
     */
    public void cancelPendingMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Null-guarded public form of resetHeaderMargin.
     */
    public void resetHeaderPosition() {
        if (mHeaderLayoutParams == null || mHeader == null) {
            NotePadLog.error(TAG, "mHeaderLayoutParams is null or mHeader is null");
            return;
        }
        mHeaderLayoutParams.topMargin = mHeaderTopHidden;
        mHeader.setLayoutParams(mHeaderLayoutParams);
        updateContentMargins(false);
    }

    public View getHeader() {
        return this.mHeader;
    }

    /**
     * Reports sRecentDelete, but only once a header exists; before that the header counts as not
     * hidden.
     */
    public boolean getHideStatus() {
        if (mHeader == null) {
            return false;
        } else {
            return sRecentDelete;
        }
    }

    /**
     * Cancels scheduled hides so no ResetHeaderTask starts after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each layout pass re-applies header visibility for the display mode and search state,
     * re-measures the header to get its hidden margin, and wires up the shown list or grid. It
     * also parks the header unless a pull has started. Nothing happens before initViews has
     * created the header.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mHeader == null) {
            return;
        }

        updateHeaderVisibility();
        if (mHeader.getVisibility() == View.VISIBLE) {
            // A changed display mode snaps the header hidden once and remembers the new mode.
            if (sLastDisplayStatus != sDisplayStatus) {
                mStatusChangeStatus++;
            }
            if (mStatusChangeStatus > 0) {
                resetHeaderMargin();
                sLastDisplayStatus = sDisplayStatus;
                mStatusChangeStatus = 0;
            }
            if (sDisplayStatus == TIP_STYLE1) {
                setViewVisibility(mPullToRefreshHead, View.VISIBLE);
                setViewVisibility(mCloudSyncLayout, View.VISIBLE);
                setViewVisibility(mDescription, View.VISIBLE);
                setViewVisibility(mSyncLayout, View.VISIBLE);
                setViewVisibility(mSyncIcon, View.VISIBLE);
            } else if (sDisplayStatus == mStatusReleased || sDisplayStatus == mStatusReady) {
                setViewVisibility(mPullToRefreshHead, View.VISIBLE);
                setViewVisibility(mCloudSyncLayout, View.VISIBLE);
                setViewVisibility(mDescription, View.VISIBLE);
                setViewVisibility(mSyncIcon, View.GONE);
                setViewVisibility(mTextListener, View.GONE);
            } else {
                setViewVisibility(mCloudSyncLayout, View.GONE);
                setViewVisibility(mTextListener, View.GONE);
            }

            if (sSearchShow) {
                mHandler.removeMessages(0);
                setViewVisibility(mHeader, View.GONE);
            } else {
                setViewVisibility(mHeader, View.VISIBLE);
            }
            // Measuring with spec 0 (UNSPECIFIED) gives the header's natural height, so the hidden
            // margin becomes exactly minus that height, replacing any value from setHeight.
            mHeader.measure(0, 0);
            mHeaderTopHidden = -mHeader.getMeasuredHeight();

            if (isListShown()) {
                initListView();
            } else if (isBigGridShown()) {
                initBigGridView();
            } else {
                initGridView();
            }

            if (!mPullStarted) {
                mHeaderLayoutParams.topMargin = mHeaderTopHidden;
            }

            sHeaderShow = true;
            // If the header is hidden but the shown content view still has a translationY, the
            // content margins are reset to zero.
            if (!mOverScrolled && mHeaderLayoutParams.topMargin == mHeaderTopHidden
                    && ((isListShown() && mListView != null && mListView.getTranslationY() != 0)
                    || !isListShown() && !isBigGridShown() && mGridView != null
                    && mGridView.getTranslationY() != 0
                    || isBigGridShown() && mBigGridView != null && mBigGridView.getTranslationY() != 0)) {
                resetHeaderMargin();
            }
        }
    }

    /**
     * Touch listener on the note view. It returns false unless handleTouchEvent consumes a move,
     * so the list keeps receiving events. Touches are ignored until onLayout has shown the header
     * and while ResetHeaderTask runs; a header back at its hidden margin unblocks them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }

        if (mHeaderLayoutParams.topMargin == mHeaderTopHidden) {
            mTouchBlocked = false;
        }

        if (sHeaderShow && !mTouchBlocked) {
            // The first touch that may pull records its raw Y as the origin; handleTouchEvent also
            // overwrites it on each down event.
            if (sAbleToPull && !mPullStarted) {
                sYDown = event.getRawY();
                mPullStarted = true;
            }
            if (!NotePadNewFragment.getLongClickMode()) {
                if (isListShown()) {
                    checkListScroll();
                } else if (isBigGridShown()) {
                    checkBigGridScroll();
                } else {
                    checkGridScroll();
                }
            }
            // When pulling is not allowed, for example because the list has scrolled, any visible
            // header snaps away.
            if (sAbleToPull) {
                return handleTouchEvent(event);
            }
            if (mHeaderLayoutParams.topMargin != mHeaderTopHidden) {
                resetHeaderMargin();
            }
        }
        return false;
    }

    /**
     * This controller receives the overscroll distance on each move and 0 on release.
     */
    public void setExpandedAppbarController(HwExpandedAppbarController controller) {
        mController = controller;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Maps a finished sync to a status. Success stores the current time and returns to Released.
     * The listed space-failure codes give Error1, other listed result codes give Error2, Error909
     * or Error20930, and anything else gives Error. Nothing happens while the status is
     * Idle/Pulling or Ready, or before the header exists.
     */
    public void onSyncResult(int result, boolean isSyncSuccess, int spaceFailCode, int bigFileTooLargeNum,
                             int bigFileTooLargeSize, int uploadNum) {
        if (mCurrentStatus == mStatusIdle || mCurrentStatus == mStatusReady || mHeader == null) {
            return;
        }
        mFailCount = bigFileTooLargeNum;
        mFailSize = bigFileTooLargeSize;
        mUploadNoteNum = uploadNum;

        // Success is checked first, so a space-failure code is ignored when result is 0 and
        // isSyncSuccess is true.
        if (result == 0 && isSyncSuccess) {
            NotePadReporter.reportCloudPullSuccess(getContext().getApplicationContext());
            // commit() writes the preference synchronously on the calling thread.
            sharedPreferences.edit().putLong(mUpdateTimeKey, System.currentTimeMillis()).commit();
            mCurrentStatus = mStatusReleased;
        }  else if (spaceFailCode == 20039 || spaceFailCode == 20009
                || spaceFailCode == 20068 || spaceFailCode == 20072) {
            NotePadReporter.reportCloudPullFail(getContext().getApplicationContext(), 1);
            mCurrentStatus = mStatusError1;
        } else if (result == 20008 || result == 20006) {
            mCurrentStatus = mStatusError2;
        } else if (result == 10010) {
            mCurrentStatus = mStatusError909;
        } else if (result == 20930) {
            mCurrentStatus = mStatusError20930;
        } else {
            NotePadReporter.reportCloudPullFail(getContext().getApplicationContext(), 0);
            mCurrentStatus = mStatusError;
        }
        NotePadLog.info(TAG, "resultcode " + result + "isSyncSuccess:" + isSyncSuccess + "isSpaceFail:"
                + spaceFailCode + "bigFileNum: " + bigFileTooLargeNum + "mUploadNoteNum:" + mUploadNoteNum);
        // The header is updated only for a sync in progress with the switch still on. Errors stay
        // parked at the threshold with pending hides cancelled, while success is parked and then
        // hidden after 1000 ms.
        if (NotePadNewFragment.getRefreshingStatus() && CloudSyncUtils.isSwitchOpened()) {
            updateHeaderStatus();
            if (mCurrentStatus != mStatusReleased) {
                new RetractHeaderTask().execute();
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
            } else {
                new RetractHeaderTask().execute();
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        } else if (!CloudSyncUtils.isSwitchOpened() || !CloudSyncUtils.isSyncSupported()) {
            mHeaderLayoutParams.topMargin = mHeaderTopHidden;
            mHeader.setLayoutParams(mHeaderLayoutParams);
            updateContentMargins(false);
        }
        // The refreshing flag is cleared and mLastStatus is matched, so a later updateHeaderStatus
        // call skips non-error states until the status changes.
        NotePadNewFragment.setRefreshingStatus(false);
        mLastStatus = mCurrentStatus;
    }

    /**
     * Device-layout rule for pulling; the context is cast, so it must be an Activity. Since &&
     * binds first, it is true on a landscape screen where isPortScreen and isLargeScreen are both
     * false. It is also true whenever isFoldLayoutActive holds, getExpandedStatus() is 0, or
     * isPhonePortScreen holds.
     */
    private void setIsAbleToPull(Context context) {
        Activity activity = (Activity)context;
        HwExpandedAppbarController controller = new HwExpandedAppbarController(activity);
        boolean isLandScreen = CommonUtils2.isLandscapeOrientation(context);
        boolean isPortScreen = CommonUtils2.isPortScreen();
        boolean isExpand = controller.getExpandedStatus() == 0;

        boolean isFoldablePad = CommonUtils2.isFoldLayoutActive(activity);
        boolean isPhonePortScreen = CommonUtils2.isPhonePortScreen(activity);
        boolean isTablet = CommonUtils2.isLargeScreen();

        sAbleToPull = isLandScreen && !isPortScreen && !isTablet || isFoldablePad || isExpand || isPhonePortScreen;
    }
}
