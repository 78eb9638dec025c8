package com.hihonor.notes.todo.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import app.notes.AlarmQueryHandler;
import app.notes.util.WavMerger;
import com.hihonor.notes.alerts.AlertProjection;
import com.hihonor.notes.alerts.AlertScheduler;
import com.hihonor.notes.alerts.NotePadAlert;
import app.cloud.codec.FileHmacUtils;
import com.hihonor.notes.contract.SaveCallback;
import com.hihonor.notes.contract.TodoPresenterContract;
import com.hihonor.notes.contract.TodoView;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.quicknote.floatwindow.QuickNoteUtils;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.reminder.AdjustTimeUtils;
import com.hihonor.notes.reminder.GeoAlarmContract;
import com.hihonor.notes.reminder.LocationSetupActivity;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.mmsearch.SearchIndexManagerOld;
import java.util.Collections;
import com.hihonor.notes.todo.NotePadReporterEntrty;
import com.hihonor.notes.widget.WidgetNotifier;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class TodoPresenter implements TodoPresenterContract {

    private static final String TAG = "TodoPresenter";

    private static final int MEDIA_PLAY = 1;

    private static final int UPDATE_MEDIA_TOTAL_TIME = 2;

    private static final int RESET_WAVE_PROGRESS = 3;

    private static final int HANDLE_AUDIO_SAVE_RESULT = 4;

    private static final String RECORD_AUDIO_FILE_PRE = "/quicknote_record_";

    /**
     * Delay in ms before the view's wave progress is reset or the total time is shown again; used
     * after deleting audio, when recording starts and when playback completes.
     */
    private static final int RESET_WAVE_PROGRESS_DURATION = 200;

    /**
     * Pause in ms at the start of each auto-save body on the worker thread, before the lock is
     * taken.
     */
    private static final int THREAD_SLEEP_TIME = 50;

    /**
     * Serves both as the one-second minimum clip length and as the ms-to-seconds factor, e.g.
     * 12345 ms becomes 12 s in close, and reminder start times are cut to 12000 ms.
     */
    private static final int THOUSAND_MILLISECONDS = 1000;

    /**
     * Interval in ms between playback position polls, which sets how often the view receives a
     * MEDIA_PLAY update.
     */
    private static final int REFRESH_DURATION = 100;

    private static final Object mAutoSaveLock = new Object();

    private static final int TOUCH_VIBRATE_DURATION = 50;

    private Activity mActivity;

    private TodoView mView;

    /**
     * Async content resolver wrapper. start registers the query callback on it and close removes
     * it again.
     */
    private AlarmQueryHandler mNotePadAsyncQueryHandler;

    private TodoPreINotePadAsyncQueryCallback mTodoPreINotePadAsyncQueryCallback;

    private String mCategoryId;

    /**
     * Working reminder filled by handleReminderRequest; it is reset once copied into mOldReminder,
     * so between requests it is normally empty. It is never null after construction.
     */
    private Reminder mNewReminder;

    /**
     * Last accepted reminder; null means none. The save copies its type, address, location and
     * start time into the task.
     */
    private Reminder mOldReminder;

    /**
     * Kept so a new request can dismiss a picker that is still showing, and so the positive button
     * path can close it.
     */
    private com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog mTodoTimePickerDialog;

    /**
     * Obtained and reset in start; deleteAudio resets it again after removing a clip.
     */
    private QuickNoteManager mQuickNoteManager;

    /**
     * Alert built by addNotePadAlert for the newest reminder. The save links it to the task uuid,
     * then updates or inserts it.
     */
    private EntityAlerts mNotePadAlert;

    /**
     * Path of the latest clip that loaded into the player; its file stays in mFileList so the next
     * recorded segment is merged after it.
     */
    private String mCacheFilePath;

    /**
     * Path of the current audio clip. Empty means no audio, and the save then attaches nothing and
     * generates a fresh task uuid.
     */
    private String mAudioPath;

    private boolean mHasAudio;

    private boolean mHasReminder;

    private TodoPresenterHandler mTodoPresenterHandler;

    private boolean mIsTodoImportant;

    /**
     * When set, the next auto-save clears mHasReminder for the following entry, and after it
     * finishes resetCacheDate clears all editor state.
     */
    private boolean mIsNeedResetCacheDate;

    /**
     * Task row being built. It is created in start and again in resetCacheDate, and each
     * successful auto-save writes it.
     */
    private EntityTask mTaskNoteData;

    /**
     * Recorded segments waiting to be merged; after a load it holds at most the one merged file.
     */
    private List<File> mFileList;

    /**
     * Uuid given to the task and used as the attachment's parentUuid when audio is present.
     */
    private String mUniqueAttachmentPrefix;

    /**
     * Copied into the task's repeatType at save time; resetCacheDate sets it back to 0.
     */
    private int mRepeatStatus;

    /**
     * When true, close skips its final auto-save.
     */
    private boolean mHasAutoSaved;

    private boolean mIsMediaPlay;

    static int sToken;

    /**
     * Created in start and released by releaseMediaPlay, which nulls it, so later playback calls
     * do nothing.
     */
    private MediaPlayer mPlayer;

    /**
     * Latest position polled during playback, in ms.
     */
    private int mPlayTime;

    /**
     * Latest duration polled during playback, in ms; close divides it into whole seconds for the
     * report.
     */
    private int mTotalTime;

    /**
     * The positive button turns the picked date and minute into a time reminder. The negative
     * button does nothing, so reminders stay as they were.
     */
    private HwDateAndTimePickerDialog.OnButtonClickCallback mClickListener =
            new HwDateAndTimePickerDialog.OnButtonClickCallback() {

                @Override
                public void onPositiveButtonClick(HwDateAndTimePicker view) {
                    onDialogDateSet(view.getYear(), view.getMonth(), view.getDayOfMonth(), view.getHour(), view.getMinute());
                }

                @Override
                public void onNegativeButtonClick(HwDateAndTimePicker view) {
                }

            };

    /**
     * Delivers results to the view on the looper of the thread that built the presenter. Values
     * are stashed with setTotalTime and setPlayTime before a message is sent, so a newer set made
     * before delivery is the one shown.
     */
    private static class TodoPresenterHandler extends Handler {

        private int mPlayTime;

        private int mTotalTime;

        private TodoView mSView;

        public TodoPresenterHandler(TodoView view) {
            mSView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_AUDIO_SAVE_RESULT:
                    if (mSView != null) {
                        // msg.obj is the Boolean sent by saveAudioFiles; it is true only when the
                        // clip loaded into the player and lasts at least one second.
                        mSView.onAudioSaveResult((Boolean) msg.obj);
                    }
                    break;
                case UPDATE_MEDIA_TOTAL_TIME:
                    if (mSView != null) {
                        mSView.updateTotalTime(mTotalTime);
                    }
                    break;
                case MEDIA_PLAY:
                    if (mSView != null) {
                        mSView.onMediaPlay(mPlayTime);
                    }
                    break;
                case RESET_WAVE_PROGRESS:
                    if (mSView != null) {
                        // Resets the displayed progress by reporting position zero.
                        mSView.onMediaPlay(0);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        public void setTotalTime(int totalTime) {
            mTotalTime = totalTime;
        }

        public void setPlayTime(int playTime) {
            mPlayTime = playTime;
        }
    }

    /**
     * Registered in start on the async handler. After an insert completes, it queries the new row
     * back using the alert projection.
     */
    class TodoPreINotePadAsyncQueryCallback extends AlarmQueryHandler.QueryCallback {

        @Override
        public void onInsertComplete2(int token, Object cookie, Uri uri) {
            super.onInsertComplete2(token, cookie, uri);
            // Token 0 and the inserted uri read back the row that was just inserted.
            mNotePadAsyncQueryHandler.startQuery(0, null, uri, AlertProjection.getProjection(), null,
                    null, null);
        }

        @Override
        public void onQueryComplete2(int token, Object cookie, Cursor cursor) {

            // The cursor is only moved to its first row and then closed; no column is read. A
            // SQLiteException while moving is logged, and the finally block still closes the
            // cursor.
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                } catch (SQLiteException ex) {
                    NotePadLog.error(TAG, " SQLiteException ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }

        @Override
        public void onUpdateComplete2(int token, Object cookie, int result) {
            super.onUpdateComplete2(token, cookie, result);
            // Token -1 is only logged; other tokens are passed to the base class alone.
            if (token == -1) {
                NotePadLog.info(TAG, " onUpdateComplete ");
            }
        }
    }

    /**
     * The handler binds to the looper of the calling thread, so view callbacks from it run on that
     * thread.
     */
    public TodoPresenter(TodoView view, Activity activity) {
        mNewReminder = new Reminder();
        mCacheFilePath = "";
        mAudioPath = "";
        mHasAudio = false;
        mHasReminder = false;
        mIsTodoImportant = false;
        mIsNeedResetCacheDate = false;
        mTaskNoteData = null;
        mFileList = new ArrayList<>();
        mRepeatStatus = 0;
        mHasAutoSaved = false;
        mIsMediaPlay = false;
        mPlayTime = 0;
        mTotalTime = 0;
        mActivity = activity;
        mView = view;
        mTodoPresenterHandler = new TodoPresenterHandler(mView);
        mOldReminder = null;
        // The activity must be non-null here because its content resolver is read at once.
        mNotePadAsyncQueryHandler = new AlarmQueryHandler(mActivity.getContentResolver());
    }

    private void insertNotePadAlert() {
        // Reached through ThreadManager, so the Room insert runs off the calling thread.
        AppDatabase.getDatabase().alertsDao().insertAlert(mNotePadAlert);
    }

    /**
     * Builds a new alert with a fresh uuid from the reminder's type and start time and inserts it
     * asynchronously. The save later looks the same object up by that uuid and updates or
     * re-inserts it.
     */
    private void addNotePadAlert(Reminder reminder) {
        if (reminder == null) {
            NotePadLog.info(TAG, "addNotePadAlert, reminder.type is not time, return");
            return;
        }
        NotePadLog.info(TAG, "addNotePadAlert");
        // Replaces any earlier alert object, so only the newest reminder's alert gets linked to
        // the task at save time.
        mNotePadAlert = new EntityAlerts();
        mNotePadAlert.type = reminder.getType();
        mNotePadAlert.alarmTime = reminder.getStartTime();
        mNotePadAlert.createTime = System.currentTimeMillis();
        mNotePadAlert.uuid = NotePadAlert.generateUuid();
        ThreadManager.getInstance().submit(this::insertNotePadAlert);
    }

    /**
     * An interrupt is logged and swallowed, so the caller carries on as if the sleep had ended.
     */
    private void delayThreadTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            NotePadLog.warn(TAG, "the thread InterruptedException.");
        }
    }

    /**
     * Loads a file into the existing player and reports its length. It returns false for an empty
     * path, no player, any load error, or a clip under one second: e.g. a 900 ms clip is rejected,
     * while a 1500 ms clip is accepted and its length sent to the view.
     */
    private boolean initMediaplayerData(String audioAddress) {
        if (TextUtils.isEmpty(audioAddress)) {
            return false;
        }
        if (null != mPlayer) {
            // reset returns a used player to the idle state, which setDataSource requires.
            mPlayer.reset();
            try {
                mPlayer.setDataSource(audioAddress);
                // prepare is synchronous, so this worker thread blocks until the file is parsed.
                mPlayer.prepare();
                int totalTime = mPlayer.getDuration();
                if (totalTime < THOUSAND_MILLISECONDS) {
                    return false;
                }
                if (mTodoPresenterHandler != null) {
                    mTodoPresenterHandler.setTotalTime(totalTime);
                    mTodoPresenterHandler.sendEmptyMessage(UPDATE_MEDIA_TOTAL_TIME);
                }
                return true;
            } catch (IOException ex) {
                NotePadLog.error(TAG, "record file not find");
            } catch (IllegalArgumentException ex) {
                NotePadLog.error(TAG, "record file IllegalArgumentException");
            } catch (SecurityException ex) {
                NotePadLog.error(TAG, "record file SecurityException");
            } catch (IllegalStateException ex) {
                NotePadLog.error(TAG, "record file IllegalStateException");
            }
        }
        return false;
    }

    /**
     * A time reminder (type 1) at the picked minute.
     */
    public static Reminder newTimeReminder(int year, int month, int day, int hour, int minute) {
        // Type 1 is the time kind in this class; handleReminderRequest sets 2 for place and 3 for
        // route results.
        Reminder reminder = new Reminder();
        reminder.setType(1);
        AdjustTimeUtils adjustTimeUtils = new AdjustTimeUtils();
        // Arguments are given in day, month, year order, and the month is passed on as received
        // from the picker.
        adjustTimeUtils.set(day, month, year);
        adjustTimeUtils.setHour(hour);
        adjustTimeUtils.setMinute(minute);
        // Seconds and milliseconds are zeroed, so the start time falls exactly on the picked
        // minute.
        adjustTimeUtils.setSecond(0);
        adjustTimeUtils.setSecondMillis(0);
        reminder.setStartTime(adjustTimeUtils.getTimeInMillis());
        return reminder;
    }

    /**
     * Sends the picked time through the same path as an activity result: request 1101 selects a
     * time reminder, and result 1204 is one that handleReminderRequest accepts as success.
     */
    private void onDialogDateSet(int year, int month, int day, int hour, int minute) {
        Reminder reminder = newTimeReminder(year, month, day, hour, minute);
        reminder.setUpdated(true);
        Intent intent = new Intent();
        // handleReminderRequest reads the reminder back under this key.
        intent.putExtra("current_reminder", reminder);
        handleReminderRequest(1101, 1204, intent);
        if (null != mTodoTimePickerDialog) {
            mTodoTimePickerDialog.dismiss();
        }
    }

    /**
     * Stops the player and marks it as not playing. The finally block releases and nulls the
     * player even when stop throws in a disallowed state, so later calls see no player.
     */
    private void releaseMediaPlay() {
        if (null != mPlayer) {
            try {
                mPlayer.stop();
                setIsMediaPlay(false);
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
            } finally {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    private void removeAsyncQueryCallbace() {
        // Undoes the registration made in start, so callbacks stop after close.
        mNotePadAsyncQueryHandler.removeInotePadAsyncQueryCallback(mTodoPreINotePadAsyncQueryCallback);
    }

    /**
     * Clears every editor field for a new entry and creates a blank task row; the view is reset
     * last.
     */
    private void resetCacheDate() {
        mCategoryId = "";
        mNewReminder.reset();
        mOldReminder = null;
        mHasReminder = false;
        mAudioPath = "";
        mHasAudio = false;
        mIsTodoImportant = false;
        mTaskNoteData = new EntityTask();
        setRepeatStatus(0);
        if (null != mView) {
            mView.resetViews();
        }
    }

    /**
     * Copies the accepted reminder into the task row; with no reminder, the task keeps whatever
     * reminder fields it already had. It relies on mNotePadAlert, which handleReminderRequest
     * creates before any reminder can become mOldReminder.
     */
    private void setTaskRemind() {
        if (null != mOldReminder) {
            EntityTask noteData = mTaskNoteData;
            noteData.alertUuid = mNotePadAlert.uuid;
            noteData.reminderType = mOldReminder.getType();
            mTaskNoteData.reminderData = mOldReminder.getFormattedAddress();
            mTaskNoteData.location = mOldReminder.getLocationStr();
            mTaskNoteData.reminderTime = mOldReminder.getStartTime();
        }
    }

    /**
     * Gives an empty title a default based on the reminder kind. Time and place reminders get
     * their own titles and other kinds get an empty string; with no reminder it uses the voice
     * title, because the save only reaches here with audio or a reminder flag.
     */
    private void setTaskText(String text, NotePadReporterEntrty reporterEntrty) {
        if (TextUtils.isEmpty(text)) {
            if (null != mOldReminder) {
                switch (mOldReminder.getType()) {
                    case 1:
                        text = mActivity.getString(R.string.title_time_remidner);

                        break;

                    case 2:
                        text = mActivity.getString(R.string.notpad_postion_remind_title);

                        break;
                    default:
                        text = "";
                        break;
                }
            } else {
                text = mActivity.getString(R.string.list_todos_voice);
            }
        }
        mTaskNoteData.title = text;
        // Only flag 2, which close sets, reports the save, with title length, importance, reminder
        // type, and recording seconds turned back into ms, e.g. 12 s becomes 12000.
        if (null != reporterEntrty
                && 2 == reporterEntrty.getFlg()) {
            NotePadReporter.reportTodoSaved(mActivity,
                    text.length(),
                    mIsTodoImportant,
                    mTaskNoteData.reminderType,
                    reporterEntrty.getRecoringTime() * 1000L);
        }
    }

    /**
     * Changes an existing non-time reminder. A kind change adds the new one first and deletes the
     * old one only if the add worked; an edit of the same kind keeps the old uuid and updates. An
     * untouched reminder of the same kind returns true with no calls.
     */
    private boolean updateReminder(Reminder oldReminder, Reminder newReminder) {
        boolean checked = true;
        if (mActivity == null) {

            NotePadLog.error(TAG, "updateReminder error for mActivity is null");
            return false;
        }
        if (oldReminder.getType() != newReminder.getType()) {
            checked = GeoAlarmContract.addReminder(mActivity, newReminder);
            // Cleared whether or not the add succeeded.
            newReminder.setUpdated(false);
            if (checked) {
                GeoAlarmContract.deleteReminder(mActivity, oldReminder.getUuid());
            }
        } else if (newReminder.isUpdated()) {
            newReminder.setUuid(oldReminder.getUuid());
            checked = GeoAlarmContract.updateReminder(mActivity, newReminder);
            if (checked) {
                newReminder.setUpdated(false);
            }
        }
        return checked;
    }

    /**
     * Opens the location picker for request 1102 and passes the existing place reminder for
     * editing; the result comes back through handleReminderRequest.
     */
    private void usePlaceRemind() {
        if (null != mNewReminder && null != mActivity) {
            Intent intent = new Intent(mActivity, LocationSetupActivity.class);
            intent.setPackage(mActivity.getPackageName());
            if (null != mOldReminder && mOldReminder.getType() == 2) {
                intent.putExtra(
                        "current_reminder", mOldReminder);
            }
            intent.putExtra("mode", 0);
            CommonUtils2.startActivityForResultSafely(mActivity, intent, 1102);
        }
    }

    /**
     * The time reminder's picker, opening on openAt (now when it is null).
     */
    public static com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog newTimePicker(
            Activity activity, HwDateAndTimePickerDialog.OnButtonClickCallback callback, Long openAt) {
        // The picker bound is one minute past now, e.g. 10:16 at 10:15. At 10:59 the minute value
        // 60 rolls over, because GregorianCalendar is lenient, giving 11:00.
        com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog picker =
                new com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog(activity, callback);
        AdjustTimeUtils adjustTimeUtils = new AdjustTimeUtils();
        adjustTimeUtils.setToNow();
        GregorianCalendar lowBound = new GregorianCalendar();
        lowBound.set(adjustTimeUtils.getYear(),
                adjustTimeUtils.getMonth(), adjustTimeUtils.getMonthDay(),
                adjustTimeUtils.getHour(), (adjustTimeUtils.getMinute() + 1));
        picker.setCustomArbitraryUpperBounds(lowBound);
        picker.setIsMinuteIntervalFiveMinute(false);
        picker.setIsLunarTime(false);
        picker.setIsLunarEnabled(true);
        picker.setCanceledOnTouchOutside(false);
        // With an existing reminder, the picker opens on that reminder's time instead of now.
        if (null != openAt) {
            adjustTimeUtils.set(openAt);
            picker.updateDate(
                    adjustTimeUtils.getYear(), adjustTimeUtils.getMonth(),
                    adjustTimeUtils.getMonthDay(), adjustTimeUtils.getHour(),
                    adjustTimeUtils.getMinute());
        }
        return picker;
    }

    /**
     * Builds a fresh picker on each request and dismisses a visible one first, so two never stack;
     * a finishing activity gets no dialog.
     */
    private void useTimeRemind() {
        if (null == mNewReminder || null == mActivity) {
            return;
        }
        if (mTodoTimePickerDialog != null && mTodoTimePickerDialog.isShowing()) {
            mTodoTimePickerDialog.dismiss();
            mTodoTimePickerDialog = null;
        }

        mTodoTimePickerDialog = newTimePicker(mActivity, mClickListener,
                null != mOldReminder ? mOldReminder.getStartTime() : null);
        // Cancelling does nothing, so the reminder state stays as it was.
        mTodoTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        if (!mActivity.isFinishing()) {
            if (!mTodoTimePickerDialog.isShowing()) {
                mTodoTimePickerDialog.show();
            }
        }
    }

    /**
     * Saves the current entry as a new task without leaving the editor. The category id is read on
     * the calling thread; the database work runs in an AsyncTask body that holds the shared lock,
     * and onPostExecute resets state, calls back and refreshes the widget.
     */
    @Override
    public void autoSavedWithoutExitEditor(
            final NotePadReporterEntrty reporterEntrty,
            final SaveCallback callback) {
        NotePadLog.info(TAG, "autoSavedWithoutExitEditor");
        if (mActivity == null) {
            NotePadLog.error(TAG, "autoSavedWithoutExitEditor error for mActivity is null");
            return;
        }
        // A full storage shows a toast and returns before any work, so the callback is not
        // invoked; the same holds when there is no activity.
        if (FileUtils2.isStorageFull(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = mActivity.getIntent();
        // The category is filled only when it is empty, for example after resetCacheDate cleared
        // it.
        if (null != intent && TextUtils.isEmpty(mCategoryId)) {
            synchronized (mAutoSaveLock) {
                mCategoryId = IntentUtils.getStringExtraWithDefault(intent,
                        "todo_category_id",
                        "5546611e$451b$4836$9100$171972052567");
                NotePadLog.info(TAG, "mCategoryId is Empty need again get value");
            }
        }

        new AsyncTask<Runnable, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Runnable... params) {
                delayThreadTime(THREAD_SLEEP_TIME);
                synchronized (mAutoSaveLock) {
                    NotePadLog.info(TAG, "mOldReminder != null =" + (mOldReminder != null));
                    // The view's text is read from the worker thread and trimmed before the
                    // emptiness check.
                    String textContent = mView.getTodoText().trim();
                    // Nothing is saved when there is no audio, no reminder flag and only
                    // whitespace text. False skips the widget refresh, but onPostExecute still
                    // resets state and calls back.
                    if (TextUtils.isEmpty(mAudioPath) && !mHasReminder && TextUtils.isEmpty(textContent)) {
                        return false;
                    }
                    // Captured before the reset below, so this save still writes the alert even
                    // when mHasReminder is cleared for the next entry.
                    boolean hasReminder = mHasReminder;
                    if (mIsNeedResetCacheDate) {
                        mHasReminder = false;
                    }
                    mTaskNoteData.folderUuid = mCategoryId;
                    // The folder lookup supplies the account uuid and is passed to the sync
                    // request after the insert.
                    EntityFolder folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(mCategoryId);
                    mTaskNoteData.accountUuid = ExchangeUtils.getAccountUuidByFoldId(folder);
                    setTaskRemind();
                    // Importance is 2 when marked important and 1 otherwise, and the same value
                    // becomes the exchange priority.
                    mTaskNoteData.setImportance(mIsTodoImportant ? 2 : 1);
                    mTaskNoteData.setExchangePriority(mTaskNoteData.importance);
                    NotePadLog.info(TAG, "mAudioPath:" + mAudioPath + "oldUuid:" + mTaskNoteData.uuid);
                    // With audio, the task takes the shared prefix uuid so that the attachment's
                    // parentUuid points at it; without audio, a fresh uuid is generated on each
                    // save.
                    if (!TextUtils.isEmpty(mAudioPath)) {
                        mTaskNoteData.uuid = mUniqueAttachmentPrefix;
                        mTaskNoteData.hasAttach = 1;
                        File file = new File(mAudioPath);
                        // Builds a content uri for the wav through the app's FileProvider
                        // authority; getUriForFile throws IllegalArgumentException for a file
                        // outside the configured paths.
                        Uri contentUri = FileProvider.getUriForFile(mActivity.getApplicationContext(),
                                "com.hihonor.notepad", file);
                        EntityAttach attach = new EntityAttach();
                        attach.attachType = 3;
                        attach.fileName = file.getName();
                        if (contentUri != null) {
                            attach.contentUri = contentUri.toString();
                        }
                        attach.mimetype = "audio/x-wav";
                        attach.parentUuid = mUniqueAttachmentPrefix;
                        // The attachment uuid comes from the file name through WaveRecorder.
                        attach.uuid = WaveRecorder.getUuidFromFileName(file.getName());
                        attach.hash = FileHmacUtils.hmacSha256File(file);
                        // Size and hash are set again only for an existing regular file, and the
                        // size is cast to int.
                        if (file.exists() && file.isFile()) {
                            attach.size = (int) file.length();
                            attach.hash = FileHmacUtils.hmacSha256File(file);
                        }
                        AppDatabase.getDatabase().attachDao().insert(attach);
                    } else {
                        String uueid = NotesUtils.generateUuid();
                        NotePadLog.info(TAG, "reset uuid:" + uueid + ",oldUuid:" + mUniqueAttachmentPrefix);
                        mTaskNoteData.uuid = uueid;
                    }
                            // An empty trimmed text gets its default title here, and the report
                            // fires when close triggered this save.
                            setTaskText(textContent, reporterEntrty);
                    mTaskNoteData.setOrdinalDate(System.currentTimeMillis());
                    mTaskNoteData.repeatType = mRepeatStatus;
                    // Creation and modification time are the same instant, and dirty is set to 1
                    // on every save.
                    mTaskNoteData.createTime =
                            System.currentTimeMillis();
                    mTaskNoteData.modifyTime =
                            mTaskNoteData.createTime;
                    mTaskNoteData.dirty =
                            1;
                    AppDatabase.getDatabase().taskDao().insertTask(mTaskNoteData);
                    // Sync is requested and the search index is given the one saved task after the
                    // row is inserted.
                    ExchangeUtils.sendExchangeSync(false, folder);
                    SearchIndexManagerOld.getInstance().insertTodoStrangeSearchContent(Collections.singletonList(mTaskNoteData));
                    // Alert handling runs only if a reminder was flagged when this save began.
                    if (hasReminder) {
                        mNotePadAlert.taskUuid = mTaskNoteData.uuid;
                        // An alert already stored under the same uuid (as inserted by
                        // addNotePadAlert) keeps its notify id and is updated; otherwise the alert
                        // is inserted now.
                        EntityAlerts oldAlert = AppDatabase.getDatabase().alertsDao().findAlertByKey(mNotePadAlert.uuid);
                        if (null != oldAlert) {
                            mNotePadAlert.notifyId = oldAlert.notifyId;
                            AppDatabase.getDatabase().alertsDao().update(mNotePadAlert);
                        } else {
                            AppDatabase.getDatabase().alertsDao().insertAlert(mNotePadAlert);
                        }
                        // Type 2 registers a geofence keyed by the alert uuid; every other type is
                        // scheduled as a timed alert.
                        if (mOldReminder.getType() == 2) {
                            NotePadLog.info(TAG, "awareness register start when save todo");
                            mOldReminder.setUuid(mNotePadAlert.uuid);
                            GeoAlarmContract.registerAwarenessFence(mActivity, mOldReminder);
                        } else {
                            AlertScheduler.scheduleAlert(mActivity, mNotePadAlert);
                        }

                    }
                }
                return true;
            }

            // Runs on the main thread after the body, whether or not anything was saved.
            protected void onPostExecute(Boolean resultData) {
                super.onPostExecute(resultData);
                // The reset happens here, after the body has used the fields, so the next entry
                // starts blank.
                if (mIsNeedResetCacheDate) {
                    resetCacheDate();
                    mIsNeedResetCacheDate = false;
                }
                if (null != callback) {
                    callback.onSaved();
                }
                if (null != resultData && resultData) {
                    WidgetNotifier.notifyTodosProvider(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Decides whether a reminder change stands. GeoAlarmContract is called only for non-time
     * reminders, while time reminders rely on the alert rows. False makes handleReminderRequest
     * drop the change.
     */
    @Override
    public boolean checkSaveOperationForReminder(Reminder oldReminder, Reminder newReminder) {
        boolean checked = true;
        if (mActivity == null) {
            NotePadLog.error(TAG, "checkSaveOperationForReminder error for mActivity is null");
            return false;

        }
        // A new time reminder takes the alert uuid, so both share one key.
        if (oldReminder == null && newReminder != null) {
            NotePadLog.info(TAG, "add reminder");
            if (newReminder.getType() == 1) {
               newReminder.setUuid(mNotePadAlert.uuid);
               return checked;
            }
            checked = GeoAlarmContract.addReminder(mActivity, newReminder);
        } else if (oldReminder != null && newReminder == null) {
            NotePadLog.info(TAG, "delete reminder");
            if (oldReminder.getType() == 1) {

            } else {

            }
            GeoAlarmContract.deleteReminder(mActivity, oldReminder.getUuid());
            mOldReminder = null;
            checked = false;
        } else if (oldReminder != null && newReminder != null) {
            NotePadLog.info(TAG, "update reminder");
            // Time to time needs no external call; time to another kind adds the new reminder;
            // another kind to time deletes the old one and returns true; same-kind place changes
            // go through updateReminder.
            if (oldReminder.getType() == 1
                    && newReminder.getType() == 1) {
                return checked;
            }
            if (oldReminder.getType() == 1
                    && newReminder.getType() != 1) {
                return GeoAlarmContract.addReminder(mActivity, newReminder);
            } else if (oldReminder.getType() != 1
                    && newReminder.getType() == 1) {
                GeoAlarmContract.deleteReminder(mActivity,  oldReminder.getUuid());
            } else {
                NotePadLog.error(TAG, "newR.isUpdated = " + newReminder.isUpdated());
                if (newReminder.isUpdated()) {
                    newReminder.setUuid(oldReminder.getUuid());
                }
                return updateReminder(oldReminder, newReminder);
            }
        }
        return checked;
    }

    /**
     * Builds a report entry with flag 2 and the last polled duration in whole seconds (e.g. 45600
     * ms gives 45) and saves unless a save is already marked done. It then frees the player and
     * the query callback.
     */
    @Override
    public void close() {
        NotePadLog.info(TAG, "close!");
        NotePadReporterEntrty reporterEntrty = new NotePadReporterEntrty();
        reporterEntrty.setFlg(2);
        reporterEntrty.setRecoringTime(mTotalTime / THOUSAND_MILLISECONDS);
        if (!mHasAutoSaved) {
            autoSavedWithoutExitEditor(reporterEntrty, null);
        }
        releaseMediaPlay();
        removeAsyncQueryCallbace();
    }

    @Override
    public void deleteAudio() {
        // The flag drops at once. File deletion and state clearing run on a pool thread under the
        // shared lock, so they never overlap a save body.
        mHasAudio = false;
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mAutoSaveLock) {
                    if (mAudioPath != null) {
                        FileUtils2.deleteFileQuietly(new File(mAudioPath));
                        NotePadLog.info(TAG, "delete record !!!!");
                    }

                    if (null != mFileList) {
                        // Emptying the list means the next recording starts a new clip instead of
                        // merging with the deleted one.
                        mFileList.clear();
                    }

                    if (null != mTodoPresenterHandler) {
                        mTodoPresenterHandler.sendEmptyMessageDelayed(RESET_WAVE_PROGRESS, RESET_WAVE_PROGRESS_DURATION);
                    }

                    // Cleared under the lock, so a save that takes the lock afterwards sees no
                    // audio and attaches nothing.
                    mAudioPath = "";
                    if (null != mQuickNoteManager) {
                        mQuickNoteManager.reset();
                    }
                }
            }
        });
    }

    @Override
    public boolean getIsAudioPlaying() {
        // A null player, before start or after close, counts as not playing.
        return null != mPlayer && mPlayer.isPlaying();
    }

    @Override
    public boolean getIsImportant() {
        return mIsTodoImportant;
    }

    @Override
    public Reminder getNewReminder() {
        return mNewReminder;
    }

    /**
     * 0 means there is no working reminder object.
     */
    public int getNewReminderType() {
        if (mNewReminder != null) {
            return mNewReminder.getType();
        }
        return 0;
    }

    @Override
    public Reminder getOldReminder() {
        return mOldReminder;
    }

    @Override
    public int getOldReminderType() {
        // 0 means no reminder has been accepted yet, or the last one was removed.
        if (mOldReminder != null) {
            return mOldReminder.getType();
        }
        return 0;
    }

    @Override
    public String getUniqueAttachmentPrefix() {
        return mUniqueAttachmentPrefix;
    }

    /**
     * Accepts result 1204 or RESULT_OK and copies the returned reminder into mNewReminder by
     * request (1101 time, 1102 place, 1103 route). It then creates the alert and lets
     * checkSaveOperationForReminder veto the change; on success the reminder becomes mOldReminder
     * and the working copy is cleared.
     */
    @Override
    public void handleReminderRequest(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        boolean isOk = resultCode == 1204 || resultCode == Activity.RESULT_OK;
        if (!isOk) {
            return;
        }
        Reminder reminder = (Reminder) IntentUtils.getParcelableExtra(data, "current_reminder");

        if (reminder != null) {
            // Drops the sub-second part, e.g. 12345 ms becomes 12000 ms.
            reminder.setStartTime(reminder.getStartTime() / THOUSAND_MILLISECONDS * THOUSAND_MILLISECONDS);
        }
        // Fields missing from a null result become zero, empty or false below.
        mNewReminder.reset();
        mNewReminder.setUuid((reminder != null) ? reminder.getUuid() : "");
        mNewReminder.setUpdated((reminder != null) ? reminder.isUpdated() : false);
        // Any other request code keeps the reset type, yet still goes on to alert creation and the
        // check.
        switch (requestCode) {
            case 1101:
                mNewReminder.setType(1);
                mNewReminder.setStartTime((reminder != null) ? reminder.getStartTime() : 0);
                break;
            case 1102:
                mNewReminder.setType(2);
                mNewReminder.setLongitude((reminder != null) ? reminder.getLongitude() : 0);
                mNewReminder.setLatitude((reminder != null) ? reminder.getLatitude() : 0);
                mNewReminder.setRadius((reminder != null) ? reminder.getRadius() : 0);
                mNewReminder.setStartTime((reminder != null) ? reminder.getStartTime() : 0);
                mNewReminder.setValidateDate((reminder != null) ? reminder.getValidateDate() : 0);
                mNewReminder.setFormattedAddress((reminder != null) ? reminder.getFormattedAddress() : "");
                break;
            case 1103:
                mNewReminder.setType(3);
                mNewReminder.setLongitude((reminder != null) ? reminder.getLongitude() : 0);
                mNewReminder.setLatitude((reminder != null) ? reminder.getLatitude() : 0);
                mNewReminder.setStartTime((reminder != null) ? reminder.getStartTime() : 0);
                mNewReminder.setFormattedAddress((reminder != null) ? reminder.getFormattedAddress() : "");
                mNewReminder.setRouteType(2);
                break;
            default:
                break;
        }
        // Set before the check and undone if the check rejects the change.
        mHasReminder = true;
                // Creates and asynchronously inserts an alert for every accepted result, including
                // one the check then rejects.
                addNotePadAlert(mNewReminder);
        boolean result = checkSaveOperationForReminder(mOldReminder, mNewReminder);
        if (!result) {
            NotePadLog.info(TAG, "add reminder failed.");
            mHasReminder = false;
            return;
        }
        // Stored as a copy, so clearing the working reminder next leaves the accepted one intact.
        mOldReminder = new Reminder(mNewReminder);
        mNewReminder.reset();
        if (mView != null) {
            mView.refreshReminderView();
        }
    }

    @Override
    public boolean hasAudio() {
        return mHasAudio;
    }

    @Override
    public boolean hasReminder() {
        return mHasReminder;
    }

    public boolean isMediaPlay() {
        return mIsMediaPlay;
    }

    @Override
    public void requestAddOrUpdateReminderNoCheck(int reminderType) {
        NotePadLog.error(TAG, "reminder type =" + reminderType);
        switch (reminderType) {
            case 1:
                useTimeRemind();
                break;

            case 2:
                usePlaceRemind();
                break;
            default:
                break;
        }

    }

    @Override
    public void resetNewReminder() {
        if (null != mNewReminder) {
            mNewReminder.reset();
        }
    }

    @Override
    public void saveAudioFiles(final String fileName) {
        mHasAudio = true;
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAudioPath = fileName;
                mFileList.add(new File(fileName));
                // Example: a kept earlier clip plus a new segment give size 2, so both are joined
                // and both source files removed.
                if (mFileList.size() > 1) {
                    String audioP = WaveRecorder.getUuidFromFileName(fileName);
                    mAudioPath = WavMerger.joinWavFile(mActivity, mFileList, audioP, true);
                    int size = mFileList.size();
                    for (int index = 0; index < size; index++) {
                        if (mFileList.get(index).exists()) {
                            boolean success = mFileList.get(index).delete();
                            NotePadLog.info(TAG,
                                    " FILE_DELETE onRecordFileCreated delete file " + mFileList.get(index).getName()
                                            + " success --> " + success);
                        }
                    }
                }
                // A clip under one second or a load error leaves mFileList empty, so the next
                // segment starts fresh, while mAudioPath still names the file.
                boolean isMediaPlayerCreated = initMediaplayerData(mAudioPath);
                mFileList.clear();
                if (isMediaPlayerCreated) {
                    mCacheFilePath = mAudioPath;
                    // Keeping the merged file lets a later segment be appended to it.
                    mFileList.add(new File(mCacheFilePath));
                }
                Message message = Message.obtain();
                message.what = HANDLE_AUDIO_SAVE_RESULT;
                // The Boolean is autoboxed into obj and read back in handleMessage.
                message.obj = isMediaPlayerCreated;
                mTodoPresenterHandler.sendMessage(message);

            }
        });
    }

    @Override
    public void setHasReminder(boolean hasReminder) {
        mHasReminder = hasReminder;
    }

    @Override
    public void setHasSaved(boolean value) {
        mHasAutoSaved = value;
    }

    @Override
    public void setImportantStatus() {
        mIsTodoImportant = !mIsTodoImportant;
    }

    public void setIsMediaPlay(boolean isMediaPlay) {
        mIsMediaPlay = isMediaPlay;
    }

    @Override
    public void setIsNeedResetCacheDate(boolean value) {
        mIsNeedResetCacheDate = value;
    }

    @Override
    public void setNewReminderType(int type) {
        if (mNewReminder != null) {
            mNewReminder.setType(type);
        }
    }

    @Override
    public void setRepeatStatus(int status) {
        mRepeatStatus = status;
    }

    @Override
    public void setUniqueAttachmentPrefix(String uniqueAttachmentPrefix) {
        mUniqueAttachmentPrefix = uniqueAttachmentPrefix;
    }

    @Override
    public void start() {
        if (mActivity == null) {
            NotePadLog.error(TAG, "start error for mActivity is null");
            return;
        }
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            synchronized (mAutoSaveLock) {
                mCategoryId = IntentUtils.getStringExtraWithDefault(intent, "todo_category_id", "5546611e$451b$4836$9100$171972052567");
            }
        }
        mTaskNoteData = new EntityTask();
        mQuickNoteManager = QuickNoteManager.getInstance(mActivity);
        mQuickNoteManager.reset();
        mPlayer = new MediaPlayer();
        mView.initViews();
        mTodoPreINotePadAsyncQueryCallback = new TodoPreINotePadAsyncQueryCallback();
        mNotePadAsyncQueryHandler.addInotePadAsyncQueryCallback(mTodoPreINotePadAsyncQueryCallback);
    }

    @Override
    public void startPlayerRecord() {
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != mView) {
                        mView.setPlayButtonVisibility(View.GONE, View.VISIBLE);
                        setIsMediaPlay(false);
                        if (mTodoPresenterHandler != null) {
                            mTodoPresenterHandler.sendEmptyMessageDelayed(
                                    UPDATE_MEDIA_TOTAL_TIME, RESET_WAVE_PROGRESS_DURATION);
                        }
                    }
                }
            });
            try {
                mPlayer.start();
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
            }
            if (null != mView) {
                mView.setPlayButtonVisibility(View.VISIBLE, View.GONE);
            }
            // The local copy keeps the poller on this player even if the field is later nulled;
            // once the player is released, isPlaying throws IllegalStateException, which the outer
            // catch turns into the end of the loop.
            final MediaPlayer player = mPlayer;
            ThreadPool2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Polls every 100 ms and pushes the position to the view. It stops as soon as
                    // the player is paused, finished or released.
                    try {
                        while (player.isPlaying()) {
                            try {
                                // Also written to presenter fields, so close reports the last
                                // duration seen here.
                                mPlayTime = player.getCurrentPosition();
                                mTotalTime = player.getDuration();
                                Thread.sleep(REFRESH_DURATION);
                                if (mTodoPresenterHandler != null) {
                                    mTodoPresenterHandler.setPlayTime(mPlayTime);
                                    mTodoPresenterHandler.setTotalTime(mTotalTime);
                                    mTodoPresenterHandler.sendEmptyMessage(MEDIA_PLAY);
                                }
                            } catch (InterruptedException e) {
                                NotePadLog.error(TAG, "PlayingThread InterruptedException");
                            }
                        }
                    } catch (IllegalStateException e) {
                        NotePadLog.error(TAG, "PlayingThread IllegalStateException");
                    }
                }
            });
        }

    }

    @Override
    public void stopPlayerRecord() {
        try {
            // isPlaying can itself throw, which the outer catch handles.
            if (mPlayer != null && mPlayer.isPlaying()) {
                try {
                    mPlayer.pause();
                } catch (IllegalStateException e) {
                    NotePadLog.error(TAG, "mPlayer start occur IllegalStateException");
                }
                if (null != mView) {
                    mView.setPlayButtonVisibility(View.GONE, View.VISIBLE);
                }
            }
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "stopPlayerRecord IllegalStateException");
        }
    }

    @Override
    public void vibrateOnRecordStart() {
        if (mActivity == null) {
            NotePadLog.error(TAG, "vibrateOnRecordStart error for mActivity is null");
            return;
        }
        if (mTodoPresenterHandler != null) {
            mTodoPresenterHandler.sendEmptyMessageDelayed(RESET_WAVE_PROGRESS, RESET_WAVE_PROGRESS_DURATION);
        }
        NotePadLog.error(TAG, "vibrateOnRecordStart");
        QuickNoteUtils.vibrate("haptic.allscreen.upglide_multitask",
                (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE),
                35);
    }

}
