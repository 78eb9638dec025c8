/*
 * Shows a note reminder full screen over the lock screen, with a blurred wallpaper background, the
 * reminder title and time, a snooze button and a close frame. onCreate builds the window and
 * views, then getDatas fills them from intent extras and restarts a three-minute countdown;
 * onNewIntent repeats getDatas on the same instance. Every close path runs on the main-thread
 * AlarmHandler: back press, countdown end and screen off all post message 2, which reports,
 * dismisses the alert and finishes, while the snooze button posts MESSAGE_SNOOZE. Local done/later
 * broadcasts finish directly. onResume starts the ring and onDestroy stops it and clears pending
 * handler work.
 */
package com.hihonor.notes.reminder;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.notification.AlarmRingUtil;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.notification.ReminderAbilityImpl;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.screenreminder.BallFrameView;
import com.hihonor.notes.screenreminder.BlinkTextView;
import com.hihonor.notes.screenreminder.LockUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.notes.Alarm;
import app.notes.AlarmQueryHandler;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * lock full screen
 *
 */
public class LockFullScreenActivity extends BaseWideColorActivity {
    /**
     * TAG.
     */
    private static final String TAG = "LockFullScreenActivity";
    /**
     * TODO_done action.
     */
    public static final String TODO_DONE_ACTION_FULL = "TODO_DONE_ACTION_FULL";

    /**
     * TODO_later action.
     */
    public static final String TODO_LATER_ACTION_FULL = "TODO_LATER_ACTION_FULL";

    /**
     * Code the snooze button sends to AlarmHandler, beside the literal codes 1 and 2 that the
     * handler also handles.
     */
    private static final int MESSAGE_SNOOZE = 1001;

    /**
     * Raw value written to the window's layoutInDisplayCutoutMode by setNotchScreen before any
     * view is inflated.
     */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;

    /**
     * Root of the inflated layout; setBlurWallpaperBackground and hideSystemNavigationBar read it,
     * so both need initView to have run first.
     */
    private View mView;

    /**
     * Title from the "body" extra; an empty value leaves the title view's current text in place.
     */
    private String mBody = "";

    /**
     * Time text from the "content" extra; when non-empty the time view also gets a clock icon.
     */
    private String mContent = "";

    private String mAlertUuId = "";

    /**
     * From the "ALERT_NEW_TASK" extra: true loads the alert from the database by key, false takes
     * a serialized Alarm, and it also picks the notification id cancelled on snooze.
     */
    private boolean mIsNewTask = false;

    /**
     * Created in onCreate after getDatas, started with the handler in each onResume, stopped by
     * message 1 and in onDestroy.
     */
    private AlarmRingUtil alarmRingPlayer;

    /**
     * Target for the blurred wallpaper bitmap; left unchanged when no bitmap is returned.
     */
    private ImageView mImageView;

    /**
     * Snooze button labelled with the five-minute plural string; setTextTip hides it for type 3.
     */
    private HwTextView mTxtTip;

    /**
     * Anim Text.
     */
    private BlinkTextView mAnimText;

    /**
     * frame view.
     */
    private BallFrameView mFrameView;

    /**
     * Broadcast receiver.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * NotePad alert.
     */
    private EntityAlerts mNotePadAlert;

    /**
     * From the "notifidationId" extra, default 0; used in reports and in the snooze cancel, where
     * new-task alerts add 10000, so id 7 cancels 10007.
     */
    private long mNotifidationId = 0;

    /**
     * reminder type.
     */
    private int mType = 0;

    /**
     * Tick interval of the countdown in milliseconds; onTick does nothing, so only the total
     * matters.
     */
    private static final long PART_TIME = 1000;

    /**
     * 3 × 60 × 1000 = 180000 ms, after which the reminder closes itself.
     */
    private final static long TOTAL_TIME = 3 * 60 * 1000;

    private static final int TEMP_NOTIFY_ID = 99999;

    /**
     * Milliseconds the handler waits before finishing after message 1 or 2.
     */
    private static final long TEMP_NOTIFY_CANCEL_DELAY = 100;

    private int mToken = 0;

    private LinearLayout mLockFullContent;

    // the minimum TextSize
    private static final int MIN_TEXTSIZE = 9;
    // the title minimum TextSize
    private static final int TITLE_MIN_TEXTSIZE = 18;
    /**
     * Serves both as the two-line factor for the title and as the multiplier for margins and
     * paddings on both sides.
     */
    private static final int HALF_RATE = 2;
    /**
     * time title.
     */
    private HwTextView mTime;

    /**
     * title.
     */
    private HwTextView mTitle;

    /**
     * Fetched in onCreate; the quick-note float window is removed while this screen is resumed and
     * shown again in onStop.
     */
    private FloatWindowManager mFloatWindowManager = null;

    /**
     * Serialized Alarm taken from the "notePadAlert" extra when the alert is not a new task.
     */
    private Alarm mOldNotePadAlert;

    /**
     * Handler.
     */
    private Handler mHandler;

    /**
     * Restarted by every getDatas call, so each new intent gives a fresh three minutes.
     */
    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME, PART_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Going through onBackPressed makes a timeout follow the same message-2 path as other
            // closes: report, dismiss, finish.
            onBackPressed();
        }
    };

    /**
     * NotePad alert async query handler.
     */
    private AlarmQueryHandler mNotePadAsyncQueryHandler;

    /**
     * Registered through LocalBroadcastHelper for the done and later actions; both finish without
     * the reporting or dismissing of message 2.
     */
    private class MyBroadcastReceiver extends NotePadNotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Any other action is only logged and the screen stays open.
            if ((!TODO_DONE_ACTION_FULL.equals(action)) && (!TODO_LATER_ACTION_FULL.equals(action))) {
                NotePadLog.info(TAG, "ignore receive");
                return;
            }
            NotePadLog.info(TAG, "action: to do done full");
            finish();
        }
    }

    /**
     * Closes the reminder when the screen turns off.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_ON is also in the filter but falls through here with no effect.
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                NotePadLog.info(TAG, "action screen off");
                onBackPressed();
            }
        }
    };

    // shrinks the text until it fits or reaches the minimum size, then ellipsizes
    private void autoSize(int availableWidth, HwTextView textView, float widthNow, int minTextSize) {
        // Each pass reads the current size in sp, rounded, lowers it by 2 sp and re-measures; a 24
        // sp title still too wide goes 24→22→20→18, and at 18 (the title minimum) end ellipsizing
        // is set and the loop stops.
        while (widthNow > availableWidth) {
            int textSize = Math.round(CommonUtils2.pxToSp(this, (int) textView.getTextSize()));
            if (textSize <= minTextSize) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
            textSize -= 2;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            widthNow = textView.getPaint().measureText(textView.getText().toString());
            // Clearing the ellipsize after each shrink keeps end truncation only for text that is
            // still too wide at the minimum size.
            textView.setEllipsize(null);
        }
    }

    // to autosize the title
    private void dynamicTextSize(HwTextView titleTextView) {
        // get current title width
        String title = titleTextView.getText().toString();
        TextPaint paint = titleTextView.getPaint();
        // Width of the whole title as one unbroken line at the current size, in pixels.
        float widthNow = paint.measureText(title);
        // get marginStart of view
        int margin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        // get available width
        int availableWidth = CommonUtils2.getAvailableWidth(this, 0) - margin * HALF_RATE;
        /*
         * if the max width of screen is smaller than current title width to deal auto-size
         * The half value of screen width is used here because the title will have two lines at most.
         */
        if (widthNow > availableWidth * HALF_RATE) {
            // The limit is twice the line width because the title may wrap to two lines; with 1080
            // px available and a 72 px margin each line gets 936 px, so a 2300 px title shrinks
            // until it is under 1872 px.
            autoSize(availableWidth * HALF_RATE, titleTextView, widthNow, TITLE_MIN_TEXTSIZE);
        }
    }

    /**
     * Gives every passed view one shared width: at least lock_button_min_width, raised to the
     * widest text plus padding on both sides, but capped at specEnableWidth, where text is shrunk
     * toward MIN_TEXTSIZE. Two passes are needed because the shared width is known only after all
     * views are measured.
     */
    private void dynamicViewWidth(HwTextView... views) {
        int specMinWidth = getResources().getDimensionPixelSize(R.dimen.lock_button_min_width);
        int padding = getResources().getDimensionPixelSize(R.dimen.lock_button_padding);
        // Cap is the available width minus twice a dimension looked up by resource id.
        int specEnableWidth = CommonUtils2.getAvailableWidth(this, specMinWidth)
            - CommonUtils2.getDimensionPixelSize(this, 33620170) * HALF_RATE;
        int resultWidth = specMinWidth;
        // trait every key view
        for (HwTextView view : views) {
            if (view == null) {
                continue;
            }
            // computer the min width of view
            float widthNow = view.getPaint().measureText(view.getText().toString()) + padding * HALF_RATE;
            // For example, min width 200, padding 16 and text 250 px give widthNow 282, which
            // becomes resultWidth if it is under the cap.
            if (widthNow > specEnableWidth) {
                // deal with the view text auto-size
                autoSize(specEnableWidth, view, widthNow, MIN_TEXTSIZE);
                // Once a view overflows, the shared width is the cap; any later wider view also
                // lands in this branch, so the cap is never exceeded.
                resultWidth = specEnableWidth;
            } else {
                // set the view's new min width
                if (widthNow > resultWidth) {
                    resultWidth = (int) widthNow;
                }
            }
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // get the layout params
            ViewGroup.LayoutParams textParam = view.getLayoutParams();
            // Only views in a LinearLayout get the new width; others keep their own.
            if (textParam instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) textParam;
                // set new layout params
                linearLayoutParam.width = resultWidth;
                view.setLayoutParams(linearLayoutParam);
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so every message and posted runnable here runs on
     * the main queue alongside the UI.
     */
    private class AlarmHandler extends Handler {
        final WeakReference<LockFullScreenActivity> activityWeakReference;

        private AlarmHandler(WeakReference<LockFullScreenActivity> weakReference) {
            this.activityWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final LockFullScreenActivity activity = activityWeakReference.get();
            switch (msg.what) {
                // Code 1 stops the ringing at once, then finishes after a short delay.
                case 1:
                    if (activity.alarmRingPlayer != null) {
                        activity.alarmRingPlayer.stopAlarm();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, TEMP_NOTIFY_CANCEL_DELAY);
                    break;
                // Only time reminders (type 1) update the task; other types just cancel the
                // notification and finish.
                case MESSAGE_SNOOZE:
                    if (LockFullScreenActivity.this.mType == 1) {
                        NotePadLog.info(TAG, "reminder type time");
                        updateTaskTable();
                    } else {
                        NotePadLog.info(TAG, "reminder type smart");
                    }
                    NoteNotificationHelper.cancelNotification(LockFullScreenActivity.this,
                        mIsNewTask ? mNotifidationId + 10000 : mNotifidationId);
                    LockFullScreenActivity.this.finish();
                    break;
                // Close path for back press, countdown end and screen off: reports the slide close
                // and the exit, then after a short delay dismisses the loaded new-task alert and
                // finishes. If the background lookup has not set mNotePadAlert yet, it only
                // finishes.
                case 2:
                    NotePadReporter.reportReminderFullScreenSlideCloseDetail(LockFullScreenActivity.this, mNotifidationId);
                    NotePadReporter.reportExistSave(1, 0);
                    mHandler.postDelayed(() -> {
                        if (mNotePadAlert != null) {
                            new ReminderAbilityImpl(LockFullScreenActivity.this).dismissAlert(mNotePadAlert.taskUuid);
                        }
                        LockFullScreenActivity.this.finish();
                    }, TEMP_NOTIFY_CANCEL_DELAY);
                    break;
                default:
                    // no-op
            }
            super.handleMessage(msg);
        }

        /**
         * Snoozes through ReminderAbilityImpl only when the alert is a new task and the database
         * lookup has returned it; otherwise only logs.
         */
        private void updateTaskTable() {
            if (mIsNewTask && mNotePadAlert != null) {
                new ReminderAbilityImpl(LockFullScreenActivity.this).snoozeAlert(mNotePadAlert.taskUuid);
            } else {
                NotePadLog.info(TAG, "update task table: " + mIsNewTask);
            }
        }
    }

    /**
     * init view.
     */
    private void initView() {
        // Narrow screens are held in portrait before the layout is inflated.
        if (CommonUtils2.isNarrowScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        mView = inflater.inflate(R.layout.activity_lock_full, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mView);
        mImageView = mView.findViewById(R.id.image_bg);
        mFrameView = mView.findViewById(R.id.close_layout);
        mTxtTip = mView.findViewById(R.id.snooze_pause_tip);
        mAnimText = mView.findViewById(R.id.anim_text);
        mTime = mView.findViewById(R.id.tv_time);
        mTitle = mView.findViewById(R.id.tv_title);
        mLockFullContent = mView.findViewById(R.id.lock_full_content);

        if (mFrameView != null) {
            // The frame view gets the activity's handler, and its cover width is set to the full
            // display width in pixels.
            mFrameView.setMainHandler(mHandler);
            mFrameView.setCoverViewWidth(getResources().getDisplayMetrics().widthPixels);
        }
        if (mTxtTip != null) {
            // The quantity 5 both selects the plural form and fills in the number.
            mTxtTip.setText(getResources().getQuantityString(R.plurals.btn_noti_reminder_minutes,
                5, 5));
            // Sized here, before setTextTip decides whether the button is shown.
            dynamicViewWidth(mTxtTip);
            mTxtTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotePadReporter.reportExistSave(1, 1);
                    NotePadReporter.reportReminderFullScreenLaterClickDetail(LockFullScreenActivity.this, mNotifidationId);
                    // Posting the message instead of acting inline keeps snooze on the same
                    // handler queue as the other close paths.
                    mHandler.sendEmptyMessage(MESSAGE_SNOOZE);
                }
            });
        }
        // The navigation icon is removed from the toolbar.
        Toolbar toolbar = (HwToolbar) findViewById(R.id.hn_blur_toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * When the open-lock setting lists this package, shows generic texts
     * instead of the reminder's own title and time.
     */
    private void getDataOfOpenLock() {
        // Applies only when the open-lock setting is enabled and its package string contains this
        // package name, as a substring.
        final boolean openLockEnabled = CommonUtils2.isOpenLockEnabled(this);
        if (openLockEnabled) {
            String packageName = CommonUtils2.getOpenLockPackages(this, UserHandleEx.myUserId());
            if (!TextUtils.isEmpty(packageName) && packageName.contains(getPackageName())) {
                mTitle.setText(getString(R.string.list_to_dos_to_dos));
                // Type 1 is a time reminder, 2 a position reminder; any other type gets the
                // smart-reminder title.
                if (mType == 1) {
                    mTime.setText(getString(R.string.title_time_remidner));
                } else if (mType == 2) {
                    mTime.setText(getString(R.string.notpad_postion_remind_title));
                } else {
                    mTime.setText(getString(R.string.notepad_smart_remind_title));
                }
            }
        }
    }

    /**
     * get data.
     *
     * @param intent intent
     */
    private void getDatas(final Intent intent) {
        if (intent == null) {
            NotePadLog.error(TAG, "getDatas: invalid paramters");
            return;
        }
        // Cancel then start restarts the three-minute countdown from zero.
        mTimer.cancel();
        mTimer.start();
        // A missing "type" extra counts as 1, a time reminder.
        mType = IntentUtils.getIntExtra(intent, "type", 1);
        mBody = IntentUtils.getStringExtra(intent, "body");
        mAlertUuId = IntentUtils.getStringExtra(intent, "alertUUID");
        mContent = IntentUtils.getStringExtra(intent, "content");
        mNotifidationId = IntentUtils.getLongExtra(intent, "notifidationId", 0L);
        // An empty body keeps the text the title view already has, so a new intent without a body
        // leaves the old title.
        if (!TextUtils.isEmpty(mBody)) {
            mTitle.setText(mBody);
            dynamicTextSize(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTime.setText(mContent);
            Resources resources = getResources();
            if (resources != null) {
                /**
                 * clock_filled
                 */
                Drawable drawable = resources.getDrawable(R.drawable.note_clock_filled);
                // Clock icon for the time line, sized 16dp square and moved down by 1dp; explicit
                // bounds are needed because setCompoundDrawables uses the bounds already set on
                // the drawable.
                int top = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
                int clockSize = resources.getDimensionPixelOffset(R.dimen.dimen_16dp);
                drawable.setBounds(0, top, clockSize, top + clockSize);
                mTime.setCompoundDrawables(drawable, null, null, null);
            }
        }
        // Runs after the real title and time are set, so the generic open-lock texts replace them.
        getDataOfOpenLock();
        mIsNewTask = IntentUtils.getBooleanExtra(intent, "ALERT_NEW_TASK", false);
        NotePadLog.info(TAG, "is new task:" + mIsNewTask);
        if (mIsNewTask) {
            // The database lookup runs off the main thread; onPostExecute then updates the tip on
            // the main thread.
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    String reminderId = IntentUtils.getStringExtra(intent,
                        "notePadAlert");
                    if (TextUtils.isEmpty(reminderId)) {
                        NotePadLog.error(TAG,
                            "getStringExtra->LockUtils.NotiIntent.NOTEPADALERT reminderId is null");
                        return null;
                    }
                    // The "notePadAlert" extra holds the alert key for new tasks; a failed lookup
                    // leaves mNotePadAlert null, which skips dismiss and snooze.
                    mNotePadAlert = AppDatabase.getDatabase().alertsDao()
                        .findAlertByKey(reminderId);
                    if (null == mNotePadAlert) {
                        NotePadLog.error(TAG, "getWithAlertId return null");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    setTextTip();
                }
            });
        } else {
            try {
                // For other alerts the same extra key carries a serialized Alarm, and a failed
                // cast is caught and only logged.
                Serializable serializableExtra = IntentUtils.getSerializableExtra(intent, "notePadAlert");
                if (serializableExtra instanceof Alarm) {
                    mOldNotePadAlert = (Alarm) serializableExtra;
                }
            } catch (ClassCastException e) {
                NotePadLog.info(TAG, "getSerializableExtra occur TypeCaseException");
            }
            setTextTip();
        }
    }

    //to set the bottom_margin of anim_text
    private void updateBottomMargin() {
        // Only large screens in portrait get the larger bottom margin under the animated text.
        if (!CommonUtils2.isLargeScreen() || CommonUtils2.isLandscapeOrientation(getApplicationContext())) {
            return;
        }
        if (mAnimText != null) {
            ViewGroup.LayoutParams layoutParams = mAnimText.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.setMargins(0, 0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.alert_margin_bottom_pad_port));
                mAnimText.setLayoutParams(params);
            }
        }
    }

    private void setBlurWallpaperBackground() {
        // The root view's measured size is the fallback; the screen point from LockUtils replaces
        // it when present.
        Rect rect = new Rect(0, 0, mView.getMeasuredWidthAndState(), mView.getMeasuredHeightAndState());
        Optional<Point> point = LockUtils.getScreenPoint(this);
        if (point.isPresent()) {
            rect = new Rect(0, 0, point.get().x, point.get().y);
        }
        Bitmap bitmap = WallpaperManagerEx.getBlurBitmap(WallpaperManager.getInstance(getApplicationContext()), rect);
        if (mImageView != null && bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    private void hideSystemNavigationBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lays content out behind the navigation and status bars and hides the status bar.
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Adds three flags taken from ViewEx to the root view's current system UI flags.
        int systemUiVis = mView.getSystemUiVisibility()
            | ViewEx.getStatusBarFlag(4);
        systemUiVis |= ViewEx.getStatusBarFlag(3);
        systemUiVis |= ViewEx.getStatusBarFlag(0);
        mView.setSystemUiVisibility(systemUiVis);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it posts code 2 so the close is reported and the alert
        // dismissed first.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cutout mode is set before setContentView so the first layout already uses it.
        setNotchScreen();
        // The handler must exist before initView, which hands it to the frame view and the snooze
        // click.
        mHandler = new AlarmHandler(new WeakReference<>(this));
        initView();

        if (mLockFullContent != null) {
            CurvedScreenUtils.applyCurvedScreen(this, mLockFullContent, null);
        }

        updateBottomMargin();
        setBlurWallpaperBackground();
        hideSystemNavigationBar();
        if (mNotePadAsyncQueryHandler == null) {
            mNotePadAsyncQueryHandler = new AlarmQueryHandler(getContentResolver());
        }
        // getDatas needs the views from initView; the ring player is created after it.
        getDatas(getIntent());
        alarmRingPlayer = new AlarmRingUtil(this);
        registerBroad();
        if (mFloatWindowManager == null) {
            mFloatWindowManager = FloatWindowManager.getInstance(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages drops the delayed finish and dismiss runnables, so
        // none run after the activity is destroyed.
        super.onDestroy();
        if (alarmRingPlayer != null) {
            alarmRingPlayer.stopAlarm();
        }
        unRegisterBroad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key is consumed and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new reminder reuses this instance: fields and texts are reloaded and the countdown
        // restarts.
        getDatas(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFloatWindowManager != null && mFloatWindowManager.isFloatWindowShowing()) {
            mFloatWindowManager.removeFloatWindow();
        }
        PowerManager manager = getSystemService(PowerManager.class);
        if (manager != null) {
            // Turns the screen on when the reminder resumes while it is off.
            if (!manager.isScreenOn()) {
                setTurnScreenOn(true);
            }
        }
        if (alarmRingPlayer != null) {
            // The ring starts again on every resume, with the handler passed to it.
            alarmRingPlayer.startAlarm(mHandler);
        }
    }

    private void setTextTip() {
        if (mTxtTip == null) {
            NotePadLog.error(TAG, "setTextTip mTxtTip == null");
            return;
        }
        // Type 3 hides the snooze button and makes it unclickable; INVISIBLE keeps its space in
        // the layout.
        if (mType == 3) {
            mTxtTip.setVisibility(View.INVISIBLE);
            mTxtTip.setClickable(false);
        } else {
            mTxtTip.setVisibility(View.VISIBLE);
            mTxtTip.setClickable(true);
        }
    }

    /**
     * setNotchScreen.
     */
    private void setNotchScreen() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        // The edited attributes must be written back for the window to apply them.
        getWindow().setAttributes(layoutParams);
    }

    private void registerBroad() {
        // An existing receiver is reused; unRegisterBroad clears it so the next registration
        // creates a new one.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TODO_DONE_ACTION_FULL);
        intentFilter.addAction(TODO_LATER_ACTION_FULL);
        LocalBroadcastHelper.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_SCREEN_OFF);
        batteryFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The screen on/off receiver is registered with the context, not the local broadcast
        // helper, and is unregistered in onDestroy.
        registerReceiver(mBatInfoReceiver, batteryFilter);
    }

    private void unRegisterBroad() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mBatInfoReceiver != null) {
            unregisterReceiver(mBatInfoReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop, shows the quick-note float window again when it is not showing and its entrance
        // is enabled.
        if (mFloatWindowManager != null && !mFloatWindowManager.isFloatWindowShowing()
            && QuickNoteUtils.isShowEntrance(getApplicationContext())) {
            mFloatWindowManager.showFloatWindow(getApplicationContext(), false);
        }
    }
}
