/*
 * Shows a full-screen reminder over the lock screen and lets the user close it by sliding, snooze
 * it for ten minutes, or mark it done. getDatas reads the reminder from the launching intent, and
 * the ALERT_NEW_TASK extra picks the source: a Room row loaded on a background task, or a
 * serialized NotePadAlert. Button clicks, BallFrameView and the wallpaper loader all send message
 * codes to the single AlarmHandler, so database updates, rescheduling and finishing start from one
 * place on the main thread. A three-minute CountDownTimer, the system screen-off broadcast and the
 * back key all lead into the same slide-close message. Two local broadcast actions finish the
 * screen directly. A blurred copy of the wallpaper is built on a pool thread once storage or media
 * permission allows it.
 */
package com.hihonor.notes.screenreminder;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.EventAsyncTask;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.BlurUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.SafeIntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.alerts.AlertProjection;
import com.hihonor.notes.alerts.AlertQueryHelper;
import com.hihonor.notes.alerts.AlertScheduler;
import com.hihonor.notes.alerts.NotePadAlert;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.notification.NotificationHelper;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowHelper;
import com.hihonor.notes.quicknote.floatwindow.FloatWindowManager;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.todo.data.TaskDataHelper;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notepad.todo.alert.TodoAlertUpdater;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.base.log.util.AppLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 时间、地点提醒全屏显示
 */
public class LockFullScreenActivity extends BaseWideColorActivity {
    private static final String TAG = "LockFullScreenActivity";

    private static final int PADDING_LEFT = 8;
    private static final String TEMP_TITLE = "temp"; // 临时通知标题
    // 临时通知编号, 用于中断正在播放的通知声音
    private static final int TEMP_NOTIFY_ID = 99999;
    // 创建临时通知之后自动取消临时通知的延迟时间
    private static final long TEMP_NOTIFY_CANCEL_DELAY = 100;
    // 全屏锁屏提醒完成动作
    public static final String TODO_DONE_ACTION_FULL = "TODO_DONE_ACTION_FULL";
    // 全屏锁屏提醒稍后提醒动作
    public static final String TODO_LATER_ACTION_FULL = "TODO_LATER_ACTION_FULL";

    /**
     * Listens for system screen broadcasts. Screen-off is sent through onBackPressed, so it
     * reports a slide-close, posts the temporary notification and finishes, the same as a swipe.
     * Screen-on is registered as well but does nothing here.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                AppLogger.debug(TAG, "action screen off");
                onBackPressed();
            }
        }
    };

    /**
     * Message codes handled by AlarmHandler. Slide-close uses the literal 2, so a new code must
     * not reuse 2, 101, 1001 or 1002.
     */
    private static final int LOAD_IMAGE_OK = 101;
    private static final int MESSAGE_SNOOZE = 1001;
    private static final int TODO_DONE = 1002;
    /**
     * Built on the thread that creates the activity, which is the main thread, so every handled
     * message touches views safely. The same instance is given to BallFrameView and used by
     * ImageRunable.
     */
    private Handler mHandler = new AlarmHandler();
    /**
     * TOTAL_TIME of 180000 ms is three minutes. The 1000 ms ticks do nothing, so only onFinish
     * matters.
     */
    private final static long PART_TIME = 1000;
    private final static long TOTAL_TIME = 180000;

    private HwTextView mTitle;
    private HwTextView mTxtTip;
    private HwTextView mTime;
    private HwTextView mTvComplete;
    private BallFrameView mFrameView;
    private BlinkTextView mAnimText;
    private LinearLayout mLockFullContent;
    /**
     * Written on a pool thread by ImageRunable and read on the main thread after LOAD_IMAGE_OK
     * arrives. It stays null when no wallpaper bitmap was available.
     */
    private Bitmap mShowBackGroud;
    private ImageView mImageView;

    private static final int RADIUS = 8;
    private static final int SCALERATIO = 10;
    /**
     * Filled by getDatas from intent extras and replaced on every new intent.
     */
    private String mBody = "";
    private String mContent = "";
    private String mAlertUuId = "";
    private boolean mIsNewTask = false;
    /**
     * Identifies the reminder in reports, the done broadcast and the new alert rows. The
     * notification shown for new-style tasks is cancelled at this id plus 10000.
     */
    private long mNotifidationId = 0;
    /**
     * Reminder kind read from the "type" extra, defaulting to 1. Snooze treats 1 as time, 2 as
     * location and anything else as smart; 3 also hides the snooze button.
     */
    private int mType = 0;
    /**
     * Only one of these two alerts is consulted, chosen by mIsNewTask. mNotePadAlert is set from a
     * background task, mOldNotePadAlert from the intent.
     */
    private EntityAlerts mNotePadAlert; // upgrade need data for to do
    private NotePadAlert mOldNotePadAlert;  // upgrade need data for note
    private AlertQueryHelper mNotePadAsyncQueryHandler;
    /**
     * Passed as the query token on each async insert and post-incremented, so the first insert
     * uses 0.
     */
    private int mToken = 0;
    private View mView;
    private FloatWindowManager mFloatWindowManager = null;
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Set only when the storage or media request is granted; nothing here resets it.
     */
    private boolean mIsPermission = false;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSIONS_STORAGE_MEDIA = {
            Manifest.permission.READ_MEDIA_IMAGES
    };
    /**
     * A new lock replaces this reference on every onResume.
     */
    private PowerManager.WakeLock mWakeLock;

    private ImageRunable mImageRunnable;
    private static final String RESETALARM_PERMISSION
            = "com.hihonor.android.notepad.PERMISSION_RESETALARM";
    /**
     * Restarted by getDatas, so every new intent gets a fresh three minutes. It is cancelled in
     * onDestroy so onBackPressed cannot fire on a destroyed screen.
     */
    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME, PART_TIME) {
        @Override
        public void onFinish() {
            // 计时结束模拟点击返回键
            onBackPressed();
        }

        @Override
        public void onTick(long arg0) {
        }
    };

    /**
     * Does not call super, so back never closes the screen directly. It queues message 2, which
     * reports the close, posts the temporary notification and finishes 100 ms later.
     */
    @Override
    public void onBackPressed() {
        // 2: 滑动关闭
        mHandler.sendEmptyMessage(2);
    }

    /**
     * Loads the wallpaper right away when permission is held. Otherwise it asks for permission
     * only if CommonUtils.canAccessWallpaper says no; when that check says yes it loads without
     * asking. A request is answered in onRequestPermissionsResult.
     */
    private void checkPermissionAndLoadImage() {

        if (checkPermission()) {
            readLauncherBackground();
            return;
        }
        if (!CommonUtils.canAccessWallpaper(this)) {
            ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? PERMISSIONS_STORAGE: PERMISSIONS_STORAGE_MEDIA, REQUEST_EXTERNAL_STORAGE);
        } else {
            readLauncherBackground();
        }
    }

    /**
     * Below API 33 (TIRAMISU) it checks WRITE_EXTERNAL_STORAGE, from 33 on READ_MEDIA_IMAGES,
     * matching the array that checkPermissionAndLoadImage requests.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? PERMISSIONS_STORAGE[0] : PERMISSIONS_STORAGE_MEDIA[0]);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call starts a fresh runnable. The result comes back as LOAD_IMAGE_OK.
     */
    private void readLauncherBackground() {
        mImageRunnable = new ImageRunable(this);
        ThreadPoolManager.getInstance().execute(mImageRunnable);
    }

    /**
     * Applies only to a tablet in portrait, and only when mAnimText sits in a LinearLayout. It
     * sets the bottom margin from a resource and zeroes the other three margins.
     */
    private void updateBottomMargin() {
        if (CommonUtils.isPad() && !CommonUtils.isLandscape(getApplicationContext())){
            if (mAnimText != null) {
                ViewGroup.LayoutParams params = mAnimText.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                    linearLayoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.alert_margin_bottom_pad_port));
                    mAnimText.setLayoutParams(linearLayoutParams);
                }
            }
        }
    }

    /**
     * Shrinks the text 2 sp at a time and remeasures, until it fits pixelWidth or the size reaches
     * minTextSize; at that floor it ellipsizes at the end and stops. Each shrink clears any
     * earlier ellipsize. For example, a 24 sp title with floor 18 goes to 22, 20, then 18; if it
     * is still too wide, the next pass sees 18 and ellipsizes. Only the first comparison uses the
     * caller's width; later ones measure the bare text.
     */
    private void autoSize(int pixelWidth, HwTextView textView, float textViewWidth, final int minTextSize) {
        while(textViewWidth > pixelWidth){
            int textSize = CommonUtils.px2sp(this, (int) textView.getTextSize());
            if(textSize <= minTextSize ){// 最小字体则都保持为最小字体
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
            textViewWidth = textView.getPaint().measureText(textView.getText().toString());
            textView.setEllipsize(null);
        }
    }

    /**
     * Order matters here. initView must run before getDatas, which writes into mTitle and mTime,
     * and before hideSystemNavigationBar, which uses mView. The query helper is created before any
     * snooze can reach AlarmHandler.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setNotchScreen();
        initView();
        if (mLockFullContent != null){
            DeviceTypeHelper.adaptContentLayout(this, mLockFullContent, null);
        }
        checkPermissionAndLoadImage();

        updateBottomMargin();
        hideSystemNavigationBar();
        if (mNotePadAsyncQueryHandler == null) {
            mNotePadAsyncQueryHandler = new AlertQueryHelper(
                    getContentResolver());
        }
        getDatas(getIntent());

        registerBroad();
        if (mFloatWindowManager == null) {
            mFloatWindowManager = FloatWindowManager.getInstance(this);
        }
    }

    /**
     * Writes the local cutout constant into the window attributes before initView sets the content
     * view.
     */
    private void setNotchScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        getWindow().setAttributes(attrs);
    }

    /**
     * Removing all handler callbacks also drops a pending cancelTempNotifyAndFinish or
     * LOAD_IMAGE_OK, so nothing runs against the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTimer.cancel();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Swallows the home key so it cannot dismiss the reminder; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_HOME) {
            // 屏蔽home键
            return true;
        }
        return super.onKeyDown(key, event);
    }

    /**
     * Reuses this screen for a new reminder. getDatas restarts the timer and overwrites the fields
     * of the previous one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getDatas(intent);
    }

    /**
     * grantResults can be empty when the request is dismissed; the screen then keeps running
     * without a wallpaper background.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIsPermission = true;
                }
                try {
                    if (mIsPermission) {
                        readLauncherBackground();
                    }
                } catch (IllegalArgumentException e) {
                    AppLogger.debug(TAG, "IllegalArgumentException");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hides the floating window while the reminder is in front; onStop brings it back. The wake
     * lock is acquired with ACQUIRE_CAUSES_WAKEUP to turn the screen on and released straight
     * away, so nothing stays held after this method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFloatWindowManager != null && mFloatWindowManager.isFloatWindowShowing()) {
            mFloatWindowManager.removeFloatWindow();
        }
        PowerManager powerManager = getSystemService(PowerManager.class);
        mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        mWakeLock.release();
    }

    /**
     * Shows the floating window again only if it is not already showing and the float-window
     * setting is on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mFloatWindowManager != null && !mFloatWindowManager.isFloatWindowShowing() && FloatWindowHelper.isFloatWindowEnabled(getApplicationContext())) {
            mFloatWindowManager.showFloatWindow(getApplicationContext(), false);
        }
    }

    private class AlarmHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ReportHelper.reportReminderFullScreenSlideClose(LockFullScreenActivity.this);
                    ReportHelper.reportReminderFullScreenSlideCloseWithId(LockFullScreenActivity.this, mNotifidationId);
                    createTempNotify();
                    // The 100 ms delay keeps the temporary notification posted long enough to cut
                    // off the playing reminder sound before it is cancelled. The method reference
                    // is bound to this handler.
                    mHandler.postDelayed(this::cancelTempNotifyAndFinish, TEMP_NOTIFY_CANCEL_DELAY);
                    break;
                case LOAD_IMAGE_OK:
                    setBackgroundImage();
                    break;
                // Time reminders reschedule through updateTaskTable, location reminders through
                // addAlert, and other types only log. Every type then cancels the notification and
                // finishes; a new-style task with id 42 cancels notification 10042.
                case MESSAGE_SNOOZE:
                    if (mType == 1) {
                        AppLogger.debug(TAG, "reminder type time");
                        updateTaskTable();
                    } else if (mType == 2) {
                        AppLogger.debug(TAG, "reminder type location");
                        addAlert();
                    } else {
                        AppLogger.debug(TAG, "reminder type smart");
                    }
                    NotificationHelper.cancelNotification(LockFullScreenActivity.this,
                            mIsNewTask ? mNotifidationId + 10000L : mNotifidationId);
                    finish();
                    break;
                // Hands completion to NotePadNotificationReceiver inside this package. The screen
                // stays open until a local full-screen action, the timer or another close path
                // ends it.
                case TODO_DONE: {
                    Intent doneIntent = new Intent(LockFullScreenActivity.this,
                            NotePadNotificationReceiver.class);
                    doneIntent.setPackage(getPackageName());
                    doneIntent.setAction("TODO_DONE_ACTION");
                    doneIntent.putExtra("ALERT_NEW_TASK", mIsNewTask);
                    doneIntent.putExtra("IS_FROM_REMINDER_FULL_SCREEN", true);
                    doneIntent.putExtra("TODO_EXTRA_ID", mNotifidationId);
                    sendBroadcast(doneIntent, RESETALARM_PERMISSION);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Location snooze: the alert fires again 600000 ms (ten minutes) from now with state reset
         * to 0. A loaded Room alert is changed in place and updated; without one, a new row is
         * built from mType, the notification id and the uuid. The DB write runs on TaskExecutor,
         * and scheduling does not wait for it.
         */
        private void addAlert() {
            AlertQueryHelper queryHandler = mNotePadAsyncQueryHandler;
            if (mIsNewTask) {
                EntityAlerts entityAlerts;
                if (mNotePadAlert != null) {
                    entityAlerts = mNotePadAlert;
                    entityAlerts.alarmTime = System.currentTimeMillis()
                            + 600000L;
                    entityAlerts.state = 0;
                    final EntityAlerts alertsToUpdate = entityAlerts;
                    TaskExecutor.getInstance().execute(()
                            -> AppDatabase.getDatabase().alertsDao().update(alertsToUpdate));

                } else {
                    entityAlerts = new EntityAlerts();
                    entityAlerts.type = mType;
                    entityAlerts.state = 0;
                    entityAlerts.alarmTime = System.currentTimeMillis()
                            + 600000L;
                    entityAlerts.createTime = System.currentTimeMillis();
                    entityAlerts.notifyId = mNotifidationId;
                    entityAlerts.uuid = mAlertUuId;

                    insertLocationAlert(entityAlerts, queryHandler);
                    AppLogger.debug(TAG, "insert location reminder to alerts table");
                }
                AppLogger.debug(TAG, "reminder type location");
                AlertScheduler.scheduleEntityAlert(LockFullScreenActivity.this, entityAlerts);
            } else {
                addOldAlert();
            }

        }

        // for old pattern
        private void addOldAlert() {
            AlertQueryHelper queryHandler = mNotePadAsyncQueryHandler;
            NotePadAlert mNewNotePadAlert = new NotePadAlert();
            if (mOldNotePadAlert != null) {
                mNewNotePadAlert = mOldNotePadAlert;
                mNewNotePadAlert.setAlarmTime(System.currentTimeMillis()
                        + 600000L);
                mNewNotePadAlert
                        .setStatus(0);
                if (NotePadAlert.isAlertAbsent(LockFullScreenActivity.this,
                        mOldNotePadAlert.getId())) {
                    insertLocationAlert(mNewNotePadAlert, queryHandler);
                    AppLogger.debug(TAG, "insert location reminder to alerts table");
                } else {
                    ContentValues values = NotePadAlert.toContentValues(mNewNotePadAlert);
                    Uri newAlertUri = AlertProjection.getAlertUri(mNewNotePadAlert
                            .getId());
                    getContentResolver()
                            .update(newAlertUri, values, null, null);
                }
            } else {
                mNewNotePadAlert.setType(mType);
                mNewNotePadAlert.setStatus(0);
                mNewNotePadAlert.setAlarmTime(System.currentTimeMillis()
                        + 600000L);
                mNewNotePadAlert.setCreationTime(System.currentTimeMillis());
                mNewNotePadAlert.setEventId(mNotifidationId);
                mNewNotePadAlert.setId(mNotifidationId);
                mNewNotePadAlert.setUuid(mAlertUuId);

                insertLocationAlert(mNewNotePadAlert, queryHandler);
                AppLogger.debug(TAG, "insert location reminder to alerts table");
            }
            AppLogger.debug(TAG, "reminder type location");
            AlertScheduler.scheduleNotePadAlert(LockFullScreenActivity.this, mNewNotePadAlert);
        }

        /**
         * Returns without inserting when either argument is null. The helper only gates the call;
         * the Room insert runs on TaskExecutor.
         */
        private void insertLocationAlert(EntityAlerts para,
                                         AlertQueryHelper queryHandler) {
            if (para == null || queryHandler == null) {
                return;
            }
            TaskExecutor.getInstance().execute(()
                    -> AppDatabase.getDatabase().alertsDao().insert(para));
        }

        /**
         * Goes through the content provider with an async insert. The token is mToken,
         * post-incremented, and the cookie is null.
         */
        private void insertLocationAlert(NotePadAlert para,
                                         AlertQueryHelper queryHandler) {
            if (para == null || queryHandler == null) {
                return;
            }
            ContentValues values = NotePadAlert.toContentValues(para);
            queryHandler.startInsert(mToken++, null,
                    AlertProjection.CONTENT_URI, values);
        }

        private void updateTaskTable() {
            if (mIsNewTask && mNotePadAlert != null) {
                EntityAlerts entityAlerts = mNotePadAlert;
                long alarmTime = System.currentTimeMillis()
                        + 600000L;
                entityAlerts.alarmTime = alarmTime;
                entityAlerts.state = 0;
                TaskExecutor.getInstance().execute(() -> {
                    AppDatabase database = AppDatabase.getDatabase();
                    database.alertsDao().update(entityAlerts);
                });
                AlertScheduler.scheduleEntityAlert(LockFullScreenActivity.this, entityAlerts);
                updateTaskTableReminderDataCol(LockFullScreenActivity.this, mNotePadAlert,
                        alarmTime);
            } else if (!mIsNewTask && mOldNotePadAlert != null) {
                NotePadAlert newNotePadAlert = mOldNotePadAlert;
                long alarmTime = System.currentTimeMillis()
                        + 600000L;
                newNotePadAlert.setAlarmTime(alarmTime);
                newNotePadAlert.setStatus(0);
                ContentValues updateValues = NotePadAlert
                        .toContentValues(newNotePadAlert);
                Uri newAlertUri = AlertProjection.getAlertUri(newNotePadAlert
                        .getId());
                getContentResolver().update(newAlertUri, updateValues, null,
                        null);
                TodoAlertUpdater.updateAlarm(LockFullScreenActivity.this, newNotePadAlert);
                updateTaskTableReminderDataCol(LockFullScreenActivity.this, mOldNotePadAlert, alarmTime);
            } else {
                AppLogger.debug(TAG,
                        "update task table: " + mIsNewTask);
            }
        }

        /**
         * Removes the temporary notification posted by createTempNotify, then closes the screen.
         */
        private void cancelTempNotifyAndFinish() {
            NotificationHelper.cancelNotification(LockFullScreenActivity.this, TEMP_NOTIFY_ID);
            finish();
        }

    }

    /**
     * Everything runs on TaskExecutor. It finds the task by the alert's uuid, sets reminderTime,
     * marks it dirty=1, saves it and requests an exchange sync for the task's account. A missing
     * task only logs a warning.
     */
    private void updateTaskTableReminderDataCol(Context context, EntityAlerts para,
                                                long alarmTime) {
        if (context == null || para == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            String reminderId = para.uuid;
            AppDatabase toDoDataBase = AppDatabase.getDatabase();
            EntityTask middleTable = toDoDataBase.taskDao().getByReminderId(reminderId);
            if (middleTable == null) {
                AppLogger.warn(TAG,
                        "updateTaskTableReminderDataCol getByReminderId return null,so return");
                return;
            }
            middleTable.reminderTime = alarmTime;
            middleTable.dirty = 1;
            toDoDataBase.taskDao().updateTask(middleTable);
            ExchangeUtils.sendExchangeSyncByAccount(false,
                    middleTable.accountUuid);
        });
    }

    /**
     * Runs on the calling thread through TaskDataHelper, looking up by the alert's uuid and
     * changing only the reminder time. It returns silently when no task matches.
     */
    private void updateTaskTableReminderDataCol(Context context, NotePadAlert para,
                                                long alarmTime) {
        if (context == null || para == null) {
            return;
        }
        String reminderId = para.getUuid();
        TaskDataHelper toDoDataLoader = new TaskDataHelper(context);
        TaskNoteData middleTable = toDoDataLoader.getByReminderId(reminderId);
        if (middleTable == null) {
            return;
        }
        middleTable.setReminderTime(alarmTime);
        toDoDataLoader.updateTaskNoteData(middleTable);
    }

    /**
     * Type 3 makes the snooze button INVISIBLE, so it keeps its space, and unclickable; every
     * other type shows it. For new-style tasks this runs in onPostExecute, after the alert has
     * loaded.
     */
    private void setTextTip() {
        if (mType == 3) {
            mTxtTip.setVisibility(View.INVISIBLE);
            mTxtTip.setClickable(false);
        } else {
            mTxtTip.setVisibility(View.VISIBLE);
            mTxtTip.setClickable(true);
        }
    }

    /**
     * Restarts the three-minute timer, then reads the extras. The title and time line change only
     * when their extras are non-empty, so an intent without them keeps the earlier text.
     * getDataOfOpenLock may then replace both texts. Only after that does mIsNewTask choose how
     * the alert is loaded.
     */
    private void getDatas(Intent intent) {
        if (intent == null) {
            AppLogger.error(TAG, "getDatas: invalid paramters");
            return;
        }
        mTimer.cancel();
        mTimer.start();
        mType = SafeIntentUtils.getIntExtra(intent, "type", 1);
        mBody = SafeIntentUtils.getStringExtra(intent, "body");
        mAlertUuId = SafeIntentUtils.getStringExtra(intent, "alertUUID");
        mContent = SafeIntentUtils.getStringExtra(intent, "content");
        mNotifidationId = SafeIntentUtils.getLongExtra(intent, "notifidationId", 0L);
        if (!TextUtils.isEmpty(mBody)) {
            mTitle.setText(mBody);
            dynamicTextSize(mTitle);
        }

        if (!TextUtils.isEmpty(mContent)) {
            mTime.setText(mContent);
            Resources resources = getResources();
            if (resources != null) {
                Drawable drawable = resources.getDrawable(R.drawable.ic_to_do);
                int dimenI = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
                int dimenJ = resources.getDimensionPixelOffset(R.dimen.dimen_16dp);
                // The icon is a 16dp square moved 1dp down. At a density of 3 the bounds are (0,
                // 3, 48, 51).
                drawable.setBounds(0, dimenI , dimenJ, dimenI + dimenJ);
                mTime.setCompoundDrawables(drawable, null, null, null);
            }
        }
        getDataOfOpenLock();
        mIsNewTask = SafeIntentUtils.getBooleanExtra(intent, "ALERT_NEW_TASK", false);
        AppLogger.debug(TAG, "is new task:" + mIsNewTask);
        if (mIsNewTask) {
            // The Room lookup runs off the main thread, so setTextTip waits for onPostExecute.
            // Until then mNotePadAlert still holds whatever value it had before.
            TaskExecutor.getInstance().executeTask(new EventAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void[] params) {
                    String alertId ;
                    alertId = SafeIntentUtils.getStringExtra(intent, "notePadAlert");
                    if (TextUtils.isEmpty(alertId)) {
                        AppLogger.error(TAG, "getStringExtra->LockUtils.NotiIntent.NOTEPADALERT reminderId is null");
                        return null;
                    }
                    mNotePadAlert = AppDatabase.getDatabase().alertsDao().getWithAlertId(alertId);
                    if (mNotePadAlert == null){
                        AppLogger.error(TAG, "getWithAlertId return null");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    setTextTip();
                }
            });
        } else {
            try {
                Serializable serializableExtra = SafeIntentUtils
                        .getSerializableExtra(intent, "notePadAlert");
                // The instanceof check leaves mOldNotePadAlert unchanged when the extra is missing
                // or of another type.
                if (serializableExtra instanceof NotePadAlert) {
                    mOldNotePadAlert = (NotePadAlert) serializableExtra;
                }
            } catch (ClassCastException e) {
                AppLogger.debug(TAG, "getSerializableExtra occur TypeCaseException");
            }
            setTextTip();
        }
    }

    /**
     * Full-screen done/later actions come through LocalBroadcastManager. Screen on/off come from
     * the system through the activity context. Both are undone in unRegisterBroad.
     */
    private void registerBroad() {
        if (mBroadcastReceiver == null){
            mBroadcastReceiver = new MyBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(TODO_DONE_ACTION_FULL);
        filter.addAction(TODO_LATER_ACTION_FULL);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_SCREEN_OFF);
        filter2.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBatInfoReceiver, filter2);
    }

    /**
     * mBatInfoReceiver is final and never null, so it is always unregistered here. That relies on
     * registerBroad having run in onCreate.
     */
    private void unRegisterBroad() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mBatInfoReceiver != null) {
            unregisterReceiver(mBatInfoReceiver);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        if (CommonUtils.needPortraitOrientation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_lock_full, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mView);
        mImageView = (ImageView) mView.findViewById(R.id.image_bg);
        mFrameView = (BallFrameView) mView.findViewById(R.id.close_layout);
        mTxtTip = (HwTextView) mView.findViewById(R.id.snooze_pause_tip);
        mTvComplete = (HwTextView) mView.findViewById(R.id.tv_completed);
        mAnimText = mView.findViewById(R.id.anim_text);
        mTime = (HwTextView) mView.findViewById(R.id.tv_time);
        mTitle = (HwTextView) mView.findViewById(R.id.tv_title);
        mFrameView.setMainHandler(mHandler);
        mLockFullContent = (LinearLayout) mView.findViewById(R.id.lock_full_content);

        int windowWigth = getResources().getDisplayMetrics().widthPixels;
        mFrameView.setCoverViewWidth(windowWigth);
        // The 10 is passed both as the quantity that selects the plural form and as the format
        // argument, matching the ten-minute snooze.
        mTxtTip.setText(getResources().getQuantityString(R.plurals.btn_noti_reminder_minutes, 10, 10));
        dynamicViewWidth(mTxtTip, mTvComplete);
        mTxtTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportHelper.reportReminderFullScreenLaterClick(LockFullScreenActivity.this);
                ReportHelper.reportReminderFullScreenLaterClickWithId(LockFullScreenActivity.this, mNotifidationId);
                mHandler.sendEmptyMessage(MESSAGE_SNOOZE);
            }
        });

        mTvComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(TODO_DONE);
            }
        });

    }

    /**
     * 统一稍后提醒和完成按钮的宽度
     */
    private void dynamicViewWidth(HwTextView... fixWidthTextViews){
        int defaultWidthPixel = getResources().getDimensionPixelSize(R.dimen.lock_button_min_width);
        int padding = getResources().getDimensionPixelSize(R.dimen.lock_button_padding);
        int pixelWidth = CommonUtils.getWindowWidth(this, defaultWidthPixel);
        // 计算得出总共可占有的宽度（默认大小）
        int onceScreenSizeMax = pixelWidth - CommonUtils.getDimensionPixelSize(this, 33620170) * 2;
        for (HwTextView textView : fixWidthTextViews) {
            if (textView == null) {
                continue;
            }
            float textViewWidth = textView.getPaint().measureText(textView.getText().toString()) + 2 * padding;
            if (textViewWidth > onceScreenSizeMax) {
                autoSize(onceScreenSizeMax, textView, textViewWidth, MIN_TEXTSIZE);
                defaultWidthPixel = onceScreenSizeMax;
            } else if (textViewWidth > defaultWidthPixel) {
                defaultWidthPixel = (int) textViewWidth;
            }

        }
        // The second pass runs only after every button has been measured, so each button gets the
        // final common width.
        for (HwTextView textView : fixWidthTextViews) {
            if (textView == null) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.width = defaultWidthPixel;
                textView.setLayoutParams(linearLayoutParams);
            }
        }
    }

    /**
     * Smallest sizes autoSize may reach: 9 sp for the buttons, 18 sp for the title.
     */
    private static final int MIN_TEXTSIZE = 9;
    private static final int TITLE_MIN_TEXTSIZE = 18;

    /**
     * 使用最小字体原则 动态变化多次进行标题调整
     *
     */
    private void dynamicTextSize(HwTextView textView) {
        float fontWidthSum = textView.getPaint().measureText(textView.getText().toString());
        int paddingMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        int defaultWidthPixel = 0;
        int pixelWidth = CommonUtils.getWindowWidth(this, defaultWidthPixel);
        if(fontWidthSum > 2 * (pixelWidth - paddingMargin * 2)){
           autoSize(2 * (pixelWidth - paddingMargin * 2), textView, fontWidthSum, TITLE_MIN_TEXTSIZE);
           }
    }

    /**
     * A null bitmap, left when no wallpaper was read, clears the image view.
     */
    private void setBackgroundImage() {
        if (mImageView != null) {
            mImageView.setImageBitmap(mShowBackGroud);
        }
    }

    /**
     * 获取数据
     */
    private void getDataOfOpenLock() {
        if (CommonUtils.isKeyguardLocked(this)) {
            String alertsInfo = CommonUtils.getLockScreenPackages(LockFullScreenActivity.this,
                    UserHandleEx.myUserId());
            if (TextUtils.isEmpty(alertsInfo)
                    || !alertsInfo.contains(getPackageName())) {
                return;
            }
            mTitle.setText(getString(R.string.list_to_dos_to_dos));
            if (mType == 1) {
                mTime.setText(getString(R.string.title_time_remidner));
            } else if (mType == 2) {
                mTime.setText(getString(R.string.notpad_postion_remind_title));
            }else {
                mTime.setText(getString(R.string.notepad_smart_remind_title));
            }
        }
    }

    /**
     * 隐藏系统虚拟按键
     */
    private void hideSystemNavigationBar() {
        // 隐藏底部虚拟按键栏 和标题栏
        Window window = getWindow();
        // The decor view gets the standard full-screen flags and transparent bars. The ViewEx
        // status-bar flags are then OR-ed onto mView's current visibility, so mView must already
        // be inflated.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        int vis = mView.getSystemUiVisibility() | ViewEx.getStatusBarFlag(4);
        mView.setSystemUiVisibility(vis |
                  ViewEx.getStatusBarFlag(3) |
                  ViewEx.getStatusBarFlag(0));
    }

    /**
     * Holds only the application context, weakly, and returns early once it is gone. The wallpaper
     * is copied to a mutable ARGB_8888 bitmap before blurring. LOAD_IMAGE_OK is sent even when no
     * wallpaper was read.
     */
    class ImageRunable implements Runnable {

        private WeakReference<Context> mWeakContext;

        ImageRunable(Context context) {
            if (context != null) {
                mWeakContext = new WeakReference<Context>(
                        context.getApplicationContext());
            }
        }

        @Override
        public void run() {
            if (mWeakContext == null || mWeakContext.get() == null) {
                return;
            }
            Bitmap bmp = CommonUtils
                    .getWallpaperBitmap(mWeakContext.get());
            if (bmp != null) {
                Bitmap inBitMap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                mShowBackGroud = BlurUtils.blur(inBitMap, SCALERATIO, RADIUS);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOAD_IMAGE_OK);
            }
        }

    }

    /**
     * Replaces onReceive without calling super, so the inherited receiver logic never runs here.
     * Either local full-screen action just finishes the activity.
     */
    private class MyBroadcastReceiver extends NotePadNotificationReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            String action = intent.getAction();
            if (TODO_DONE_ACTION_FULL.equals(action) || TODO_LATER_ACTION_FULL.equals(action)) {
                AppLogger.debug(TAG, "action: to do done full");
                LockFullScreenActivity.this.finish();
            } else {
                AppLogger.debug(TAG, "ignore receive");
            }
        }

    }

    /**
     * Written into the window's cutout mode by setNotchScreen.
     */
    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;

    private static final int HALF_RATE = 2;

    /**
     * 创建一个临时通知, 用于中断正在播放的通知声音
     */
    private void createTempNotify() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"com.example.android.notepad_CHANNEL_ID");
        builder.h(R.drawable.ic_launcher_icon);
        builder.e(TEMP_TITLE);
        builder.k(System.currentTimeMillis());
        builder.f(8);
        builder.d(true);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        builder.setVibrate(new long[]{0L});
        notificationManager.notify(TEMP_NOTIFY_ID, builder.a());
        AppLogger.debug(TAG, "create a temp notify to interrupt running notify sound.");
    }

}
