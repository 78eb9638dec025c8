/*
 * Implements a pull-down header above the note list or grid that starts a cloud sync when dragged
 * past a threshold and later shows the sync result. The view inserts an inflated header as its
 * first child and hides it with a negative top margin equal to its measured height. On each layout
 * it decides whether the header may show and attaches itself as touch listener to the list or
 * grid. onTouch turns drag distance into header margin, content offsets, description alpha and a
 * status value; release starts a ReboundTask and, past the threshold, a RefreshTask that calls the
 * RefreshListener, while onCloudSyncResult maps the outcome back onto the status. Several flags
 * are static, so every instance shares them and other classes drive them through the static
 * setters.
 */
package com.hihonor.android.notepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.AppbarOffsetHelper;
import common.text.log.util.LogTextBuilder;
import com.example.android.notepad.NoteListFragment;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.HnSyncConstants;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowHelper;
import com.example.android.notepad.settings.QuickNoteSettings;
import com.example.android.notepad.ui.NoteRecyclerGridView;
import com.example.android.notepad.ui.NoteRecyclerListView;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * pull to refresh view
 *
 */
public class RefreshableView extends FrameLayout implements View.OnTouchListener {
    /**
     * Header states kept in currentStatus and lastStatus; refreshStatusView maps each one to
     * header views and text, while onTouch, onCloudSyncResult and the tasks move between them.
     */
    private static final int PULL_TO_REFRESH = 0;

    private static final int RELEASE_TO_REFRESH = 1;

    private static final int REFRESHING = 2;

    private static final int NORMAL = 3;

    private static final int UPDATED = 4;

    private static final int UPDATE_FAILED = 5;

    private static final int CLOUD_SPACE_FAIL = 6;

    private static final String TAG = "RefreshableView";

    /**
     * Milliseconds slept between animation steps in HideHeaderTask and ReboundTask.
     */
    private static final int ANIMATION_SLEEP_TIME = 1;

    /**
     * Pixels the header top margin moves per animation step; a 195 px retreat takes three steps.
     */
    private static final int SPEED = 65;

    /**
     * Preference key holding the time in milliseconds of the last successful sync, written by
     * onCloudSyncResult and read by updateLastUpdatedText, with -1 meaning none recorded.
     */
    private static final String SP_UPDATED_AT = "updated_at";

    /**
     * Day-of-month pattern used only to test whether two times under 24 hours apart fall on the
     * same date.
     */
    private static final String DAY_FORMAT = "dd";

    /**
     * Year, month and day pattern for syncs older than the current day, passed on to
     * DeviceUtils.formatDateInTimeZone.
     */
    private static final String STANDARD_DATE_FORMAT = "yyyy年MM月dd日";

    /**
     * Hour and minute pattern for syncs earlier today but more than an hour ago.
     */
    private static final String SIMPLE_DATE_FORMAT = "HH:mm";

    /**
     * Description alpha the header must reach at release for the release to count as a full pull
     * rather than just sending handler message 0.
     */
    private static final float ALPHA_VALUE_MIN = 1.0F;

    // Whether the headerView can show or hide according to different listener.
    private static boolean ableToPull;

    // pull to refresh
    private static boolean headerShow;

    /**
     * Shared display mode; only 0 lets a drag move the header and show the pull views, any other
     * value hides them and sends release to the default touch handling.
     */
    private static int displayStatus;

    /**
     * Display mode recorded at the last reset, compared in onLayout to detect a change of
     * displayStatus.
     */
    private static int lastDisplayStatus = displayStatus;

    /**
     * If is recent delete or recycler bin change the visibility to GONE.
     */
    private static boolean recentDelete;

    // Whether the search view is shown
    private static boolean searchShow;

    // start position of pull
    private static float yDown;

    /**
     * Appbar controller that follows the pull distance
     */
    private static HwExpandedAppbarController expandedAppbarController;

    // Counts layouts since the display status changed
    private int statusChangeCount = 0;

    // Pull refresh view
    private View headerView;

    /**
     * Header text showing sync progress, result or last-sync time; its alpha also tells the
     * release handler how far the header was pulled.
     */
    private TextView mDescription;

    /**
     * Normal pull content, swapped with cloudSpaceFailView when the cloud space failure state is
     * shown.
     */
    private View pullToHeadView;

    /**
     * Content shown instead of pullToHeadView after a sync ends in CLOUD_SPACE_FAIL.
     */
    private View cloudSpaceFailView;

    private ProgressBar progressBar;

    // threshold of head refresh view height release could refresh
    private int pullThreshold;

    /**
     * Span over which the description fades in, set to twice pullThreshold in dp so alpha climbs
     * from 0 at -pullThreshold to 1 at +pullThreshold.
     */
    private int fadeRange;

    /**
     * Current header state; starts as NORMAL and becomes REFRESHING at construction if a sync is
     * already running.
     */
    private int currentStatus = NORMAL;

    /**
     * State applied on the previous status pass; refreshStatusView only redraws most states when
     * it differs from currentStatus.
     */
    private int lastStatus = currentStatus;

    /**
     * Vertical drag distance in pixels since yDown, positive when pulling down; reset to 0 on
     * release.
     */
    private int distance;

    /**
     * Set when a pull gesture starts in onTouch and cleared only when HideHeaderTask finishes;
     * while false, onLayout pins the header back at its hidden margin.
     */
    private boolean pullStarted;

    /**
     * Set while a finger drags an already visible header; both animation tasks stop and ignore
     * progress while it is true, and release clears it.
     */
    private boolean reboundCancelled;

    /**
     * Result of the cloud availability check made in getHideStatus.
     */
    private boolean cloudAvailable;

    // Whether the header hide animation is running.
    private boolean animating;

    /**
     * Timestamp read from preferences by updateLastUpdatedText, -1 when no sync was recorded.
     */
    private long lastUpdatedTime;

    // listener to refresh
    private RefreshListener mListener;

    /**
     * Default shared preferences holding SP_UPDATED_AT.
     */
    private SharedPreferences preferences;

    /**
     * Header layout params whose topMargin is the one pull position; every child offset is derived
     * from it.
     */
    private ViewGroup.MarginLayoutParams headerLayoutParams;

    /**
     * Negative header height measured in onLayout; a header topMargin equal to it means fully
     * hidden, so a 120 px header gives -120.
     */
    private int hiddenHeaderMargin;

    /**
     * Handler given message 0 after release, either delayed by startRebound or at once for a short
     * pull.
     */
    private Handler refreshHandler;

    /**
     * Scratch params reused by the helper methods for whichever child they are moving.
     */
    private LayoutParams layoutParams;

    /**
     * Search bar found in the parent by getHideStatus; it moves with the header and must be found
     * before updateAlphaAndOffset or resetChildMargins run, which use it without a null check.
     */
    private View searchLayout;

    /**
     * List child used in list layout; looked up again in onLayout.
     */
    private NoteRecyclerListView mListView;

    /**
     * Grid child used in grid layout; looked up again in onLayout.
     */
    private NoteRecyclerGridView gridView;

    /**
     * Side scrollbar kept aligned with the content by applyTopMarginToChildren.
     */
    private HwScrollbarView scrollBar;

    /**
     * Computed by getHideStatus: true once both the quick note and the cloud tips conditions hold;
     * false hides the header.
     */
    private boolean showTips;

    /**
     * Preferences read by getHideStatus for the quick note tips conditions.
     */
    private SharedPreferences quickNotePreferences;

    /**
     * Preferences read by getHideStatus for the cloud tips conditions.
     */
    private SharedPreferences cloudPreferences;

    /**
     * Builds the header and places it as child 0, so the list or grid after it is child 1 for
     * isListLayout. Thresholds are converted from dp so the pull distance is the same physical
     * length on every density.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        refreshHandler = new RefreshHandler(this);
        pullThreshold = DeviceUtils.dp2px(getContext(), 12.0F);
        fadeRange = DeviceUtils.dp2px(getContext(), 24.0F);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // use pull_to_refresh.xml layout
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
        // get progressBar
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar_up);
        // get TextView
        mDescription = headerView.findViewById(R.id.description);
        // Sets the initial last-sync text; it acts because currentStatus is still NORMAL here, as
        // the running-sync check comes at the end.
        updateLastUpdatedText();
        if (isListLayout()) {
            mListView = findViewById(R.id.notes_listview);
        } else {
            gridView = findViewById(R.id.notes_gridview);
        }
        // The scrollbar is on the side of listView.
        scrollBar = findViewById(R.id.scroll_bar);
        pullToHeadView = headerView.findViewById(R.id.pull_to_head);
        cloudSpaceFailView = headerView.findViewById(R.id.cloud_space_fail);
        // Index 0 keeps the header first so isListLayout can test child 1.
        addView(headerView, 0);
        // onTouch, the helpers and the tasks read headerLayoutParams directly, so the header is
        // expected to receive margin params from its parent.
        if (headerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            headerLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        }
        TextView textView = (TextView) findViewById(R.id.update_cloudspace);
        if (textView != null) {
            textView.setTextColor(DeviceUtils.getThemeColor(getContext(), 33620227));
            textView.setOnClickListener(new CloudSpaceClickListener(this));
        }

        quickNotePreferences = FloatWindowHelper.getPreferences(context);
        cloudPreferences = HnSyncConstants.getCloudTipSp(context);
        // A sync already running when the view is created starts the header in REFRESHING so
        // progress text shows on the next status pass.
        if (NoteListFragment.isSyncInProgress()) {
            currentStatus = REFRESHING;
        }
    }

    /**
     * Pushes currentStatus into the header views. A failure in this or the previous pass takes
     * priority and keeps the failure text; CLOUD_SPACE_FAIL and UPDATED apply on every call; other
     * states only when they differ from lastStatus, so callers copy currentStatus into lastStatus
     * afterwards.
     */
    private void refreshStatusView() {
        LogTextBuilder.appendAndLog(LogTextBuilder.newBuilder("mCurrentStatus:").append(currentStatus)
                .append("mLastStatus:"), lastStatus, TAG);
        if (currentStatus == UPDATE_FAILED || lastStatus == UPDATE_FAILED) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            mDescription.setText(getResources().getString(R.string.notepad_cloud_sync_failed));
        } else if (currentStatus == CLOUD_SPACE_FAIL) {
            if (pullToHeadView != null) {
                pullToHeadView.setVisibility(View.GONE);
            }
            if (cloudSpaceFailView != null) {
                cloudSpaceFailView.setVisibility(View.VISIBLE);
            }
        } else if (currentStatus == UPDATED) {
            // UPDATED means the header was dragged while a sync ran, so the shared sync flag stays
            // on and progress stays visible.
            NoteListFragment.setSyncInProgress(true);
            mDescription.setText(getResources().getString(R.string.notepad_cloud_sync));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (lastStatus != currentStatus) {
            if (currentStatus == PULL_TO_REFRESH) {
                if (cloudSpaceFailView != null) {
                    cloudSpaceFailView.setVisibility(View.GONE);
                }
                if (pullToHeadView != null) {
                    pullToHeadView.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (currentStatus == REFRESHING) {
                NoteListFragment.setSyncInProgress(true);
                mDescription.setText(getResources().getString(R.string.notepad_cloud_sync));
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (currentStatus == NORMAL) {
                mDescription.setText(getResources().getString(R.string.notepad_cloud_sync_now));
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                AppLogger.i(TAG, "invalid branch");
            }
            // Only changes text for PULL_TO_REFRESH and NORMAL, putting the last-sync time back
            // over the previous state's text.
            updateLastUpdatedText();
        }
    }

    /**
     * Treats a missing view like a gone one so the hide task stops when the header or search bar
     * is absent.
     */
    private boolean isViewGone(View view) {
        return view == null || view.getVisibility() == View.GONE;
    }

    /**
     * Starts the rebound animation and reposts handler message 0 two seconds later; removing the
     * pending one first keeps a single message queued after repeated releases.
     */
    private void startRebound() {
        new ReboundTask().execute();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    /**
     * Child 0 is the header added in the constructor, so child 1 is the content; true when it is
     * the list rather than the grid.
     */
    private boolean isListLayout() {
        return getChildAt(1) instanceof NoteRecyclerListView;
    }

    // When the mark layout is pulled down, thr listview will be pulled down too
    private void applyTopMarginToChildren() {
        // Each child is pushed down by how far the header is out of hiding, topMargin minus
        // hiddenHeaderMargin; with hiddenHeaderMargin -120 and topMargin -40 the content sits 80
        // px lower. The scrollbar follows in both layouts.
        if (isListLayout() && mListView != null) {
            if (mListView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                layoutParams = (LayoutParams) mListView.getLayoutParams();
                layoutParams.topMargin = headerLayoutParams.topMargin - hiddenHeaderMargin;
                mListView.setLayoutParams(layoutParams);
            }
        } else if (gridView != null) {
            if (gridView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                layoutParams = (LayoutParams) gridView.getLayoutParams();
                layoutParams.topMargin = headerLayoutParams.topMargin - hiddenHeaderMargin;
                gridView.setLayoutParams(layoutParams);
            }
        }
        if (scrollBar != null && scrollBar.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (LayoutParams) scrollBar.getLayoutParams();
            layoutParams.topMargin = headerLayoutParams.topMargin - hiddenHeaderMargin;
            scrollBar.setLayoutParams(layoutParams);
        }
    }

    // Let the Description have a alpha effect in the pull down action.
    private void updateAlphaAndOffset() {
        // Alpha is 0 at or above -pullThreshold, 1 at or below +pullThreshold, linear between.
        // With pullThreshold 36 and fadeRange 72, topMargin 0 gives 36 / 72 = 0.5 and -18 gives
        // 0.25.
        if (headerLayoutParams.topMargin <= -pullThreshold) {
            mDescription.setAlpha(0);
        } else if (headerLayoutParams.topMargin >= pullThreshold) {
            mDescription.setAlpha(1);
        } else {
            // Alpha grows linearly across the fade range.
            float alpha = (float) (headerLayoutParams.topMargin + pullThreshold) / fadeRange;
            mDescription.setAlpha(alpha);
        }
        
        // The search bar moves by the same offset as the content so the two stay stacked.
        if (searchLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (LayoutParams) searchLayout.getLayoutParams();
            layoutParams.topMargin = headerLayoutParams.topMargin - hiddenHeaderMargin;
            searchLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Writes the last successful sync time into the description, only while the header is idle or
     * being pulled so it never overwrites sync progress or result text.
     */
    private void updateLastUpdatedText() {
        if (currentStatus != PULL_TO_REFRESH && currentStatus != NORMAL) {
            return;
        }
        // A missing key gives -1, which selects the pull-down prompt below.
        lastUpdatedTime = preferences.getLong(SP_UPDATED_AT, -1);
        String formatDateString = String.format(Locale.ROOT, getResources().getString(
                R.string.notepad_cloud_sync_ago_at), lastUpdatedTime);

        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed time since the last sync; negative when the clock is earlier than the stored
        // time, which also falls to the prompt.
        long timeIntoFormat = currentTimeMillis - lastUpdatedTime;

        // SimpleDateFormat built this way uses the default locale and time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_FORMAT);
        String lastUpdatedTimeOnDayFormat = dayFormat.format(lastUpdatedTime);
        String nowTimeOnDayFormat = dayFormat.format(currentTimeMillis);

        if (lastUpdatedTime != -1 && timeIntoFormat >= 0) {
            // Under one minute shows the sync-now text; the later branches cover under an hour,
            // the same date, and older.
            if (timeIntoFormat < DateUtils.MINUTE_IN_MILLIS) {
                formatDateString = getResources().getString(R.string.notepad_cloud_sync_now);

            } else if (timeIntoFormat < DateUtils.HOUR_IN_MILLIS) {
                // Integer division drops the seconds: 150000 ms gives 2, which picks the plural
                // form and fills the count.
                long minute = timeIntoFormat / DateUtils.MINUTE_IN_MILLIS;
                // Prevent the numberFormatException introduced by timeIntoFormat.
                int time = 0;
                try {
                    time = Integer.parseInt(String.valueOf(minute));
                } catch (NumberFormatException ex) {
                    AppLogger.e(TAG, "parse timeIntoFormat value error");
                }
                formatDateString = String.format(Locale.ROOT, getResources().getQuantityString(R.plurals.notepad_cloud_sync_min, time,
                        time));

            } else if (timeIntoFormat < DateUtils.DAY_IN_MILLIS
                    && lastUpdatedTimeOnDayFormat.equals(nowTimeOnDayFormat)) {
                // Under 24 hours, equal day-of-month strings mean the same calendar date, so the
                // time of day alone identifies the sync.
                SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
                String simpleTimeString = sdf.format(lastUpdatedTime);
                formatDateString = String.format(Locale.ROOT, getResources().getString(R.string
                        .notepad_cloud_sync_ago_at), simpleTimeString);

            } else {
                // Older syncs show a date passed through DeviceUtils.formatDateInTimeZone; if that
                // throws ParseException the text keeps the initial value formatted from the raw
                // timestamp.
                try {
                    SimpleDateFormat standardTimeOnDayFormat = new SimpleDateFormat(STANDARD_DATE_FORMAT);
                    String sourceTime = standardTimeOnDayFormat.format(lastUpdatedTime);
                    String systemTimeString = DeviceUtils.formatDateInTimeZone(getContext(), TimeZone.getDefault(),
                            sourceTime).toString();
                    formatDateString = String.format(Locale.ROOT, getResources().getString(R.string
                            .notepad_cloud_sync_ago_on), systemTimeString);
                } catch (ParseException parseException) {
                    AppLogger.d(TAG, "format is wrong");
                }
            }
        } else {
            // No recorded sync, or a stored time later than now, shows the pull-down prompt.
            formatDateString = getResources().getString(R.string.notepad_cloud_sync_pull_down);
        }

        mDescription.setText(formatDateString);
    }

    /**
     * Returns the search bar, list, grid and header to their resting positions: content margins
     * and translations zero, header hidden at hiddenHeaderMargin.
     */
    private void resetChildMargins() {
        layoutParams = (LayoutParams) searchLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        searchLayout.setLayoutParams(layoutParams);

        if (mListView != null) {
            layoutParams = (LayoutParams) mListView.getLayoutParams();
            layoutParams.topMargin = 0;
            mListView.setLayoutParams(layoutParams);
            mListView.setTranslationY(0);
        }
        if (gridView != null) {
            layoutParams = (LayoutParams) gridView.getLayoutParams();
            layoutParams.topMargin = 0;
            gridView.setLayoutParams(layoutParams);
            gridView.setTranslationY(0);
        }

        headerLayoutParams.topMargin = hiddenHeaderMargin;
        headerView.setLayoutParams(headerLayoutParams);
    }

    /**
     * Whether the headerView can show or hide according to different listener.
     *
     * @return Return whether the headerView can show or hide according to different listener
     */
    public static boolean getAbleToPull() {
        return ableToPull;
    }

    /**
     * Static, so the value is shared by every instance and set from outside through
     * setDisplayStatus.
     */
    public static int getDisplayStatus() {
        return displayStatus;
    }

    /**
     * judge whether show the headerView or not
     *
     * @return Return whether show the headerView or not
     */
    public static boolean getHeaderShow() {
        return headerShow;
    }

    /**
     * Blocks the calling thread; only the animation tasks' background loops call it, and an
     * interrupt just ends the pause early.
     */
    private void sleepFor(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException exception) {
            AppLogger.e(TAG, "sleep interruptedException");
        }
    }

    public static void setDisplayStatus(int displayStatusValue) {
        displayStatus = displayStatusValue;
    }

    /**
     * Controller given the pull distance on each move and 0 on release; static, so it serves
     * whichever instance is touched.
     */
    public static void setExpandedAppbarController(HwExpandedAppbarController expandedAppbarController) {
        RefreshableView.expandedAppbarController = expandedAppbarController;
    }

    /**
     * change the isVisible according to different pull listener
     *
     * @param isVisible is visible or not
     */
    public static void setIsAbleToPull(boolean isVisible) {
        ableToPull = isVisible;
    }

    /**
     * set the headerView visiable to recentdelete
     *
     * @param isRecentDelete is recentdelete
     */
    public static void setRecentDelete(boolean isRecentDelete) {
        recentDelete = isRecentDelete;
    }

    public static void setSearchShow(boolean isSearchShow) {
        searchShow = isSearchShow;
    }

    public static void setYDown(float yPosition) {
        yDown = yPosition;
    }

    /**
     * Whether the header view should be hidden.
     *
     * @return true if the header view should be hidden
     */
    public boolean getHideStatus() {
        // Tips count as done when a quick note condition (tips shown twice, switch opened before,
        // or switch on now) and a cloud condition (switch opened before or tips shown once) both
        // hold.
        showTips = (quickNotePreferences.getInt("quick_note_settings_tips_display_counts", 0) == 2
                || quickNotePreferences.getBoolean("key_quick_note_switch_opened_before", false)
                || QuickNoteSettings.getQuickNoteSwitchState(getContext()) == 1)
                && (cloudPreferences.getBoolean("cloud_switch_opened_before", false)
                || cloudPreferences.getInt("cloud_settings_tips_display_counts", 0) == 1);

        // Also refreshes cloudAvailable and searchLayout as side effects, which the touch and
        // animation code later relies on.
        cloudAvailable = DeviceUtils.isCloudServiceAvailable(getContext().getApplicationContext());
        if (getParent() instanceof FrameLayout) {
            searchLayout = ((FrameLayout) getParent()).findViewById(R.id.search_layout);
        }
        // The sync entry is allowed when sync is not restricted, is supported, and either cloud
        // service is unavailable or its version is supported.
        boolean notHideMenuItem = !DeviceUtils.isCloudSyncRestricted(getContext())
                && (!cloudAvailable || DeviceUtils.isCloudVersionSupported()) && DeviceUtils.isCloudSyncSupported();

        // Code identifies whether the searchLayout is being shown.
        boolean isHideSearchLayout = searchLayout != null && searchLayout.getVisibility() == View.GONE;

        // Code determines whether the headerView should be shown.
        return isHideSearchLayout || recentDelete || !notHideMenuItem || !showTips;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the delayed message from startRebound so it is not handled after the view leaves
        // the window.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int is) {
        // Runs on every layout: recomputes header visibility, finds the active list or grid,
        // resets offsets when switching layouts or display modes, and keeps the header hidden
        // unless a pull is under way.
        super.onLayout(changed, left, top, right, is);
        if (getHideStatus()) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            headerShow = false;
        } else if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        // Nothing more to lay out while the header is hidden.
        if (headerView == null || headerView.getVisibility() != View.VISIBLE) {
            return;
        }

        // In display mode 0 the pull content returns unless the cloud space failure view is
        // showing; other modes hide both.
        if (displayStatus == 0) {
            if (cloudSpaceFailView != null && cloudSpaceFailView.getVisibility() != View.VISIBLE
                    && pullToHeadView != null) {
                pullToHeadView.setVisibility(View.VISIBLE);
            }
        } else {
            if (pullToHeadView != null) {
                pullToHeadView.setVisibility(View.GONE);
            }
            if (cloudSpaceFailView != null) {
                cloudSpaceFailView.setVisibility(View.GONE);
            }
        }

        // While search is shown the search bar and header are hidden, and onTouch ignores touches
        // because headerShow is false.
        if (searchShow) {
            if (searchLayout != null) {
                searchLayout.setVisibility(View.GONE);
            }
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            headerShow = false;
            return;
        }

        // Measure the header to know how far it has to be hidden.
        headerView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs and yields the header's natural height; a 120 px
        // header gives -120, placing it just above the top edge.
        hiddenHeaderMargin = -headerView.getMeasuredHeight();

        // The header only appears when the child type matches the fragment's list mode; a mismatch
        // hides it.
        if (isListLayout()) {
            if (!NoteListFragment.isListMode()) {
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                mListView = findViewById(R.id.notes_listview);
                // The scrollbar is on the side of listView.
                scrollBar = (HwScrollbarView) findViewById(R.id.scroll_bar);

                if (mListView != null && headerView != null && headerView.getVisibility() == View.VISIBLE) {
                    // First layout after a switch from grid to list: clear offsets left from the
                    // grid and restore the state, preferring REFRESHING while a sync runs.
                    if (!NoteListFragment.isLastLayoutList()) {
                        resetChildMargins();
                        NoteListFragment.setLastLayoutList(true);
                        if (NoteListFragment.isSyncInProgress()) {
                            currentStatus = REFRESHING;
                        } else {
                            currentStatus = lastStatus;
                        }
                    }
                    // Listening on the list lets drags on it move the header.
                    mListView.setOnTouchListener(this);
                }
            }
        } else if (NoteListFragment.isListMode()) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            gridView = findViewById(R.id.notes_gridview);
            // The scrollbar is on the side of listView.
            scrollBar = (HwScrollbarView) findViewById(R.id.scroll_bar);
            if (gridView != null && headerView != null && headerView.getVisibility() == View.VISIBLE) {
                // First layout after a switch from list to grid, handled the same way as the list
                // case above.
                if (NoteListFragment.isLastLayoutList()) {
                    resetChildMargins();
                    NoteListFragment.setLastLayoutList(false);
                    if (NoteListFragment.isSyncInProgress()) {
                        currentStatus = REFRESHING;
                    } else {
                        currentStatus = lastStatus;
                    }
                }
                gridView.setOnTouchListener(this);
            }
        }

        // Unless a pull is in progress the header is pinned hidden, undoing any margin left from
        // an earlier gesture.
        if (!pullStarted) {
            headerLayoutParams.topMargin = hiddenHeaderMargin;
        }
        // Reset topMargin when change the status.
        if (statusChangeCount > 0) {
            // A displayStatus change is applied one layout late: the first layout after it bumps
            // the counter, the next resets the header and records the new mode.
            headerLayoutParams.topMargin = hiddenHeaderMargin;
            lastDisplayStatus = displayStatus;
            statusChangeCount = 0;
        } else if (lastDisplayStatus != displayStatus) {
            ++statusChangeCount;
        }

        // Reached only when the header is visible and search is not shown, so onTouch may act.
        headerShow = true;
        // Reset children that are still offset while the header is hidden.
        if (!reboundCancelled && headerLayoutParams.topMargin == hiddenHeaderMargin) {
            // With the header hidden and no drag under way, children are reset only when the
            // active list or grid still has a nonzero translationY.
            if (isListLayout() && (mListView == null || mListView.getTranslationY() == 0)) {
                return;
            }
            if (!isListLayout() && (gridView == null || gridView.getTranslationY() == 0)) {
                return;
            }
            resetChildMargins();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        // A fully hidden header clears a stale animating flag so touches resume even if a task
        // ended without clearing it.
        if (headerLayoutParams.topMargin == hiddenHeaderMargin) {
            animating = false;
        }

        // Touches pass to the list while the header is not allowed or an animation is running.
        if (!headerShow || animating) {
            return false;
        }

        // start the pullToRefresh when scroll to the top of listview
        if (ableToPull && !pullStarted) {
            // The first touch once pulling is allowed marks the gesture start.
            yDown = event.getRawY();
            pullStarted = true;
        }

        // When the fragment does not report the list at its top and the list can still scroll
        // upward, pulling is turned off so the touch scrolls the list.
        if (!NoteListFragment.isListAtTop()) {
            // if the listview scroll to the top ,it could pull to refresh
            if (isListLayout()) {
                if (mListView != null && mListView.getChildAt(0) != null
                        && mListView.canScrollVertically(-1)) {
                    ableToPull = false;
                }
            } else {
                if (gridView != null && gridView.getChildAt(0) != null
                        && gridView.canScrollVertically(-1)) {
                    ableToPull = false;
                }
            }
        }
        // Restore the children when the list can not be pulled.
        if (!ableToPull) {
            // Leftover header offsets are cleared before handing the touch back to the list.
            if (headerLayoutParams.topMargin != hiddenHeaderMargin) {
                resetChildMargins();
            }
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            yDown = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Measured from the recorded start in raw screen coordinates.
            distance = (int) (event.getRawY() - yDown);
            AppbarOffsetHelper.setPullDistance(expandedAppbarController, distance);
            // The header is fully hidden.
            if (headerLayoutParams.topMargin <= hiddenHeaderMargin) {
                // At the hidden position an upward drag is consumed only if this gesture already
                // dragged the header and displayStatus is not 1; otherwise the list scrolls.
                searchLayout.setTranslationY(0);
                if (distance <= 0) {
                    return reboundCancelled && displayStatus != 1;
                }
            }

            // The header is being dragged, which stops the running animations.
            if (distance > 0 && headerLayoutParams.topMargin > hiddenHeaderMargin) {
                // Stops a running rebound or hide animation so the finger takes over the margin.
                reboundCancelled = true;
            }

            if (displayStatus == 0) {
                // The state is decided from the margin before this move is applied: at or past
                // pullThreshold it is RELEASE_TO_REFRESH, else PULL_TO_REFRESH; during a sync both
                // REFRESHING and UPDATED become UPDATED.
                if (currentStatus == PULL_TO_REFRESH || currentStatus == RELEASE_TO_REFRESH
                        || currentStatus == NORMAL) {
                    if (headerLayoutParams.topMargin >= pullThreshold) {
                        currentStatus = RELEASE_TO_REFRESH;
                    } else {
                        currentStatus = PULL_TO_REFRESH;
                    }
                } else if (currentStatus == UPDATED || currentStatus == REFRESHING) {
                    currentStatus = UPDATED;
                }

                // The header follows half the drag: with hiddenHeaderMargin -120 and distance 300
                // topMargin is 30, short of a 36 px threshold, and the state turns
                // RELEASE_TO_REFRESH on the move after distance reaches 312.
                headerLayoutParams.topMargin = (distance / 2) + hiddenHeaderMargin; // Slows pulling speed
                headerView.setLayoutParams(headerLayoutParams);

                if (mDescription != null && headerLayoutParams != null) {
                    // Alpha still 0 means the previous position was above -pullThreshold; reaching
                    // it now gives one haptic tick as the text starts to fade in.
                    if (mDescription.getAlpha() <= 0
                            && headerLayoutParams.topMargin >= -pullThreshold) {
                        DeviceUtils.dealWithLongClickHaptics(getContext());
                    }
                } else {
                    AppLogger.e(TAG, "shakeIfDescriptionVisible error");
                }

                updateAlphaAndOffset();
                applyTopMarginToChildren();
                refreshStatusView();
                // Recorded so refreshStatusView only redraws again on the next state change.
                lastStatus = currentStatus;
            }
            // Moves are consumed in every display mode, so the list does not scroll while a pull
            // gesture is tracked.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release resets the appbar pull and clears reboundCancelled so the animations started
            // below can run.
            distance = 0;
            AppbarOffsetHelper.setPullDistance(expandedAppbarController, distance);
            reboundCancelled = false;
            if (displayStatus != 0) {
                return super.onTouchEvent(event);
            }
            if (mDescription != null && headerLayoutParams != null && refreshHandler != null) {
                // A description not yet fully opaque, or a header still above -pullThreshold,
                // means the pull was too short; message 0 is sent at once and no rebound starts.
                if (mDescription.getAlpha() < ALPHA_VALUE_MIN
                        || headerLayoutParams.topMargin < -pullThreshold) {
                    refreshHandler.sendEmptyMessage(0);
                    return false;
                }
            } else {
                AppLogger.e(TAG, "handleUpRefresh error");
                return false;
            }

            // Release past the threshold starts a sync unless the sync job controller already
            // reports one in process, and plays the rebound either way.
            if (currentStatus == RELEASE_TO_REFRESH) {
                currentStatus = REFRESHING;
                if (getContext() != null
                        && !CloudSyncJobController.getsInstance(getContext()).isInProcess()) {
                    new RefreshTask().execute();
                }
                startRebound();
                return false;
            } else if (currentStatus == PULL_TO_REFRESH || currentStatus == UPDATED
                    || currentStatus == UPDATE_FAILED) {
                // Pulls during or after a sync only rebound and keep their state.
                startRebound();
                return false;
            } else {
                // Any other state, such as REFRESHING with no move in between or CLOUD_SPACE_FAIL,
                // is reset to NORMAL before rebounding.
                currentStatus = NORMAL;
                startRebound();
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set refresh listener for cloud service
     *
     * @param listener refresh callback
     */
    public void setOnRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    /**
     * True while the header sits below its hidden position, that is partly or fully pulled out.
     */
    public boolean isPulledDown() {
        return headerLayoutParams != null && headerLayoutParams.topMargin > hiddenHeaderMargin;
    }

    /**
     * Unlike onDetachedFromWindow, removes every message and callback, not only message 0.
     */
    public void clearHandlerCallbacks() {
        if (refreshHandler != null) {
            // Remove specified runnable and message in message queue.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps a sync result to a state: result 0 with success stores the current time as the last
     * sync and goes NORMAL; the pair 122 and 3001 gives CLOUD_SPACE_FAIL; anything else gives
     * UPDATE_FAILED. Each case reports its outcome first.
     */
    public void onCloudSyncResult(int resultcode, boolean isSyncSuccess, int isSpaceFail) {
        LogTextBuilder.appendAndLog(new StringBuilder().append("resultcode:").append(resultcode)
                .append("isSyncSuccess:").append(isSyncSuccess).append("isSpaceFail:"), isSpaceFail, TAG);

        if (resultcode == 0 && isSyncSuccess) {
            OrientationUtils.reportCloudPullSuccess(getContext().getApplicationContext());
            // commit writes synchronously, so the new time is stored before refreshStatusView
            // reads it for the NORMAL text.
            preferences.edit().putLong(SP_UPDATED_AT, System.currentTimeMillis()).commit();
            currentStatus = NORMAL;
        } else if (resultcode == 122 && isSpaceFail == 3001) {
            OrientationUtils.reportCloudPullFailure(getContext().getApplicationContext(), 1);
            currentStatus = CLOUD_SPACE_FAIL;
        } else {
            OrientationUtils.reportCloudPullFailure(getContext().getApplicationContext(), 0);
            currentStatus = UPDATE_FAILED;
        }
        // Clearing the shared flag lets a later construction or layout switch start in a
        // non-refreshing state.
        NoteListFragment.setSyncInProgress(false);
        refreshStatusView();
        lastStatus = currentStatus;
    }

    /**
     * Refresh the listen interface of note list
     */
    public interface RefreshListener {
        /**
         * Refresh notes display list,only be called after refresh syncdata
         */
        void onRefresh();
    }

    /**
     * hide pull view ,resume listview rightMargin
     */
    class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... param) {
            // Set from the worker thread so onTouch ignores touches until the animation finishes
            // or is abandoned.
            animating = true;
            // Moves the header up by SPEED per step until it reaches hiddenHeaderMargin. From 100
            // with hidden -120 it publishes 35, -30 and -95, then returns -120; a drag setting
            // reboundCancelled ends the loop early.
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                if (reboundCancelled) {
                    break;
                }
                topMargin = topMargin - SPEED;
                if (topMargin <= hiddenHeaderMargin) {
                    topMargin = hiddenHeaderMargin;
                    break;
                }
                publishProgress(topMargin);
                sleepFor(ANIMATION_SLEEP_TIME);
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // Progress on the UI thread is dropped, and the animating flag cleared, if a drag
            // resumed or the header or search bar is gone.
            if (reboundCancelled || isViewGone(headerView) || isViewGone(searchLayout)) {
                animating = false;
                return;
            }

            headerLayoutParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerLayoutParams);
            // Alpha and search offset only follow when the child type matches the list mode, the
            // same rule onLayout uses to show the header.
            if (isListLayout() && NoteListFragment.isListMode()
                    || !isListLayout() && !NoteListFragment.isListMode()) {
                updateAlphaAndOffset();
            }
            applyTopMarginToChildren();
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            if (reboundCancelled || isViewGone(headerView) || isViewGone(searchLayout)) {
                animating = false;
                return;
            }

            // The final hidden position ends the pull gesture, letting onLayout pin the header
            // again.
            headerLayoutParams.topMargin = topMargin;
            headerView.setLayoutParams(headerLayoutParams);
            pullStarted = false;
            // States tied to a sync or a pending release are kept; any other becomes NORMAL.
            if (currentStatus != REFRESHING && currentStatus != UPDATED
                    && currentStatus != RELEASE_TO_REFRESH) {
                currentStatus = NORMAL;
                lastStatus = currentStatus;
            }
            if (isListLayout() && NoteListFragment.isListMode()
                    || !isListLayout() && !NoteListFragment.isListMode()) {
                updateAlphaAndOffset();
            }
            applyTopMarginToChildren();
            animating = false;
        }
    }

    /**
     * pull rebound view
     */
    class ReboundTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... param) {
            AppLogger.i(TAG, "excute rebound task");
            // Pulls the header back in SPEED steps while it stays beyond pullThreshold, then
            // settles it. Starting at 200 with a 36 px threshold it publishes 135 and 70, reaches
            // 5, subtracts once more to -60, which is below the threshold, and returns 36, leaving
            // the header at pullThreshold.
            int topMargin = headerLayoutParams.topMargin;
            while (true) {
                if (reboundCancelled) {
                    break;
                }
                topMargin -= SPEED;
                if (topMargin > pullThreshold) {
                    publishProgress(topMargin);
                    sleepFor(ANIMATION_SLEEP_TIME);
                } else {
                    topMargin -= SPEED;
                    if (topMargin < pullThreshold) {
                        topMargin = pullThreshold;
                    } else {
                        topMargin = hiddenHeaderMargin;
                    }
                    break;
                }
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // A drag in progress owns the margin, so progress is ignored.
            if (reboundCancelled) {
                return;
            }
            headerLayoutParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerLayoutParams);
            if (isListLayout() && NoteListFragment.isListMode()
                    || !isListLayout() && !NoteListFragment.isListMode()) {
                updateAlphaAndOffset();
            }
            applyTopMarginToChildren();
        }

        @Override
        protected void onPostExecute(Integer topMarginHeight) {
            if (reboundCancelled) {
                return;
            }
            // Places the settled margin and refreshes the status view, which shows the sync text
            // after a release past the threshold set REFRESHING.
            headerLayoutParams.topMargin = topMarginHeight;
            headerView.setLayoutParams(headerLayoutParams);
            if (isListLayout() && NoteListFragment.isListMode()
                    || !isListLayout() && !NoteListFragment.isListMode()) {
                updateAlphaAndOffset();
            }
            applyTopMarginToChildren();
            refreshStatusView();
        }
    }

    /**
     * pull refresh task
     */
    class RefreshTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, so onRefresh is called off the UI thread and
            // currentStatus is written from that thread.
            AppLogger.i(TAG, "excute refresh task");
            currentStatus = REFRESHING;
            if (mListener != null) {
                mListener.onRefresh();
            }
            return null;
        }
    }
}
