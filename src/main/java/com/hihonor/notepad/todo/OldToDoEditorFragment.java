/*
 * Shows a legacy to-do item read-only and lets the user convert it to the newer to-do format,
 * delete it (or only its voice recording), or restore it from the recently-deleted bin.
 * onViewCreated drives setup: views are found, the toolbar and bottom menu are configured, then
 * loadTodoData reads the editor intent, loads the TaskNoteData by id or uuid, and initData fills
 * the audio, reminder, importance and description views. Reminder display combines a Reminder
 * parsed from the task row with an Alarm row from the alert provider, and the type dialog feeds
 * requestAddOrUpdateReminder, which opens a time, place or trip setup screen. Audio playback uses
 * a MediaPlayer, a 100 ms Timer that updates the time label, a wake lock and audio-focus
 * callbacks. onPause saves and stops playback, and onDestroy releases the player, timers, dialogs
 * and the local broadcast receiver.
 */
package com.hihonor.notepad.todo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notes.Alarm;
import app.notes.AlarmQueryHandler;
import app.notes.ReminderUtils2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.AnimationUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.DeviceFeatures;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.WindowInsetsUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notepad.migration.task.MigrationTask;
import com.hihonor.notepad.notes.NoteListPresenter;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notepad.notes.ui.NoteToDoScrollView;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.alerts.AlertProjection;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.cloudsync.other.CloudSyncManager;
import com.hihonor.notes.main.fragment.MainFragmentManager;
import com.hihonor.notes.main.fragment.detail.base.FragmentCallback;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;
import com.hihonor.notes.notification.NotePadNotificationReceiver;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import app.task.NotePadContract;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.reminder.AdjustTimeUtils;
import com.hihonor.notes.reminder.LocationSetupActivity;
import com.hihonor.notes.reminder.GeofenceInterfaceCompat;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.reminder.ReminderSetupActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.todo.ToDoEditorFragment;
import com.hihonor.notes.widget.WidgetUtils;
import com.hihonor.notes.widget.WidgetNotifier;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 旧版待办详情页，支持转换为新版待办、删除与恢复
 */
public class OldToDoEditorFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, FragmentCallback {
    private static final String TAG = "OldToDoEditorFragment";
    /**
     * Delay in milliseconds before the runnable posted by scheduleMenuUpdate refreshes the options
     * menu items.
     */
    private static final int DEAFULT_DELAY_TIME = 60;
    private View mediaPlayerView;
    private Activity activity;
    private View bottomMenuView;
    private View toolbarBottomView;
    private View footerView;
    private HwTextView convertMenuText;
    private HwTextView deleteMenuText;
    private Alarm notePadAlert;
    private HwTextView restoreMenuText;
    private AlarmQueryHandler alertQueryHelper;
    private MediaPlayer mediaPlayer;
    private HwImageButton mediaPlayButton;
    private AlertQueryCallback alertQueryCallback;
    private HwTextView mediaTimeText;
    private boolean pendingAddReminder;
    /**
     * Length of the loaded recording in milliseconds, raised to at least 1000 by
     * prepareMediaPlayer; the progress timer never shows a position beyond it.
     */
    private int mediaDuration;
    /**
     * Repeat option labels loaded in onAttach; setRepeatText shows the entry at repeatIndex and
     * ignores indexes outside the array.
     */
    private String[] circleItems;
    private AlertDialog reminderDialog;
    private PowerManager powerManager;
    private ArrayAdapter<String> reminderTypeAdapter;
    private PowerManager.WakeLock wakeLock;
    private View addRemindersGroup;
    private HwTextView remainTimeTips;
    private Resources resources;
    private HwToolbar toolbar;
    private TodoReceiver todoReceiver;
    private HwSwitch importanceSwitch;
    private RelativeLayout todoContainer;
    private View importanceGroup;
    private LinearLayout pendingLayout;
    private View descriptionGroup;
    private Button positiveButton;
    private View importantIcon;
    private HwCheckBox cloudDeleteCheckBox;
    /**
     * Path the current MediaPlayer was prepared from; prepareMediaPlayer rebuilds the player only
     * when the task's audio path differs from it.
     */
    private String loadedAudioPath;
    /**
     * Category id of the task, or 0 when the task has no tag uuid; bindCategoryViews looks the
     * folder up by it.
     */
    private long tagId;
    public View coverLayout;
    private ServicePrivacyManager settingsService;
    public NoteToDoScrollView noteScrollView;
    protected NoteListPresenter notePresenter;
    protected HwTextView categoryTextView;
    protected View categoryImageView;
    private AudioFocusManager2 audioFocusManager;
    protected View spinnerDownView;
    protected View spinnerDownImageView;
    /**
     * True when the task's folder is an exchange folder according to FolderMgmt; it hides the
     * folder dropdown arrow, greys out the repeat row and keeps the cloud-delete checkbox out of
     * the delete dialog.
     */
    private boolean exchangeFolder;
    private EditTagPopupWindow tagPopupWindow;
    private Dialog tipDialog;
    /**
     * Title last seen by saveTodo; a title-change event is reported only when the task body
     * differs from it.
     */
    private String lastTitle;
    private AlertDialog deleteDialog;
    private View reminderTypeLayout;
    /**
     * Title as loaded, with an empty string for a task without body.
     */
    private String titleSnapshot;
    private View reminderGroup;
    /**
     * Description as loaded, with an empty string when the task has none.
     */
    private String descriptionSnapshot;
    private View reminderTypeLayoutGps;
    private boolean isImportant;
    private View reminderGroupGps;
    private View reminderTypeImageGps;
    private Timer progressTimer;
    private HwTextView reminderTypeTextGps;
    private TimerTask progressTimerTask;
    private View repeatsRow;
    private RelativeLayout saveButtonBoxLayout;
    private View titleCheckIcon;
    private ImageView fullScreenButton;
    private View reminderTypeImage;
    /**
     * The loaded task. It stays null until loadTodoData finds it by id or uuid, and most
     * view-filling methods assume it is set by the time they run.
     */
    private TaskNoteData taskNote;
    private EditText titleEdit;
    private HwTextView reminderTypeText;
    /**
     * Copy of the task reread from the database on a pool thread in saveTodo, used to pick up a
     * completion change made elsewhere.
     */
    private TaskNoteData currentTaskNote;
    private EditText descriptionEdit;
    private HnListCardLayout repeatGroup;
    private HwTextView resultText;
    private TaskDataHelper taskDataHelper;
    private View delRemindImage;
    private NotesDataHelper notesDataHelper;
    private View mediaDeleteButton;
    /**
     * Working Reminder edited by the type dialog. createReminderDialog resets it and sets its type
     * from the checked row, and requestAddOrUpdateReminder replaces it with a copy when another
     * Reminder object is passed in.
     */
    private Reminder reminder = new Reminder();
    private int repeatIndex = 0;
    private int todoState = 0;
    private boolean importantChecked = false;
    private boolean isConverted = false;
    /**
     * Set by applyReminderType when a reminder editor is opened. saveTodo writes the task back on
     * a pool thread only while it is set, and every exit path of saveTodo clears it.
     */
    private boolean resumeNotified = false;
    /**
     * Place or trip Reminder built from the task row by loadReminderInfo. A time-type result is
     * cleared to null so the Alarm path is used instead; the place and trip setup screens receive
     * it as current_reminder.
     */
    private Reminder pendingReminder = null;
    private View rootView = null;
    private MenuItem menuDelete = null;
    private MenuItem menuRestore = null;
    public MenuItem menuConvert = null;
    private ToDoEditorFragment.CallBacks callbacks = null;
    /**
     * Makes onResume cancel the task's notification only once per fragment instance.
     */
    private boolean notificationCleared = false;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it runs the delayed
     * menu refresh and the title update posted from saveTodo's pool thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs after AsyncDialog has finished the restore work: it shows a toast, closes standalone
     * hosts and asks the list to refresh in multi-pane layouts.
     */
    private Runnable restoreRunnable = new Runnable() {

        @Override
        public void run() {
            // The fragment may be detached by the time the background work ends; the toast is then
            // skipped.
            Activity context = getActivity();
            if (context != null) {
                Toast.makeText(context,
                        context.getString(R.string.toast_recently_restore_todo_single), Toast.LENGTH_LONG).show();
            }
            // 非主界面进入时，恢复后关闭当前页面
            if ((activity instanceof NotePadActivity)
                    || (activity instanceof ConvertedActivity)) {
                NotePadLog.error(TAG, "restore: if mActivity instanceof NotePadActivity ,do nothing");
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
            if (CommonUtils2.getPaneCount(context) > 1 && callbacks != null) {
                callbacks.refreshTodoFragment();
            }
        }
    };
    /**
     * Intent handed in through setIntent. getEditorIntent reads it only when the host is not
     * OldToDoActivity, and it starts as an empty Intent so loadTodoData never receives null from
     * this path.
     */
    private Intent pendingIntent = new Intent();
    private ProgressDialog progressDialog = null;
    private AlertDialog convertDialog = null;
    /**
     * Delegates to handleApplyWindowInsets, which reevaluates toolbar visibility, save-button
     * height and footer visibility on each insets pass and returns the insets unchanged.
     */
    private View.OnApplyWindowInsetsListener insetsListener = (view, windowInsets) -> {
        return handleApplyWindowInsets(view, windowInsets);
    };
    /**
     * One listener instance is reused by every delete dialog; showDeleteDialog sets its mode just
     * before building each dialog.
     */
    private DeleteConfirmListener deleteClickListener = new DeleteConfirmListener();
    /**
     * Runs once the delete dialog is showing, which is when its buttons exist, so the positive
     * button can be fetched and gated here.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        private void doShow(DialogInterface dialog) {
            if (dialog == null || deleteDialog == null) {
                return;
            }
            // getButton returns null before the dialog is shown, which is why the button is stored
            // here and not in showDeleteDialog.
            positiveButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            boolean isCloudSyncOn = CloudSyncManager.getInstance(activity)
                    .isSyncAllowed(activity);
            // Nothing changes here when cloud sync is off, so the button keeps the colour set in
            // showDeleteDialog.
            if (getContext() != null && positiveButton != null && isCloudSyncOn) {
                // When the cloud-delete checkbox was added, Delete starts disabled in the disabled
                // red and checkedChangeListener enables it only while the box is checked; without
                // the box Delete is enabled in the delete colour.
                if (NotesUtils.isDeleteNoteEnabled() && cloudDeleteCheckBox != null) {
                    positiveButton.setEnabled(false);
                    setButtonTextColor(positiveButton, R.color.red_icon_disable_color);
                    cloudDeleteCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                } else {
                    positiveButton.setEnabled(true);
                    setButtonTextColor(positiveButton, R.color.delete_text_color);
                }
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            doShow(dialog);
        }
    };
    /** 原文标题 **/
    String originalTitle = "";

    /**
     * 布局变化时重新计算滚动区域与标题栏的内边距
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            applyScrollTopPadding();
            updateToolbarPadding();
            updateScrollPadding();
        }
    };
    /**
     * Handles the bottom text menu, which bindMenuClickListeners wires only in a two-pane main or
     * converted host. Convert here first asks for confirmation, unlike the options menu in
     * OldToDoActivity, which converts at once.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_bar_menu_convert:
                    showConvertDialog();
                    break;
                case R.id.app_bar_menu_delete:
                    showDeleteDialog(false);
                    break;
                case R.id.app_bar_menu_restore:
                    restoreDeletedTodo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A click anywhere on the checkbox row flips the box, which in turn fires
     * checkedChangeListener.
     */
    private View.OnClickListener checkboxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 模拟CheckBox被点击
            if (cloudDeleteCheckBox != null) {
                cloudDeleteCheckBox.setChecked(!cloudDeleteCheckBox.isChecked());
            }
        }
    };
    /**
     * Registered only from showListener after positiveButton has been fetched, so the button is
     * set whenever this runs.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
            // Checked enables Delete in the delete colour; unchecked disables it in the disabled
            // red. Example: a user ticks then unticks the box, and Delete ends disabled.
            if (isChecked) {
                positiveButton.setEnabled(true);
                setButtonTextColor(positiveButton, R.color.delete_text_color);
            } else {
                positiveButton.setEnabled(false);
                setButtonTextColor(positiveButton, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * 暂停录音播放并恢复播放按钮状态
     */
    private void stopPlayback() {
        // Pausing instead of stopping keeps the playback position, so a later start on audio focus
        // resumes from it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayButton != null && getActivity() != null && isAdded()) {
            mediaPlayButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_recording_play, getActivity().getTheme()));
            mediaPlayButton.setContentDescription(getString(R.string.content_description_audio_play));
        }
        // Stops the progress updates; the time label keeps the last position shown.
        releaseTimers();
    }

    /**
     * Parses the JSON stored in the task's data3 column into a Reminder. Malformed JSON is logged
     * and yields null, and the caller then keeps only the type and address taken from the row.
     */
    private Reminder parseReminderJson(String json) {
        try {
            return new Gson().fromJson(json, Reminder.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "json structure error");
            return null;
        }
    }

    /**
     * 设置可用的提醒类型适配器，并构建对应的提醒类型弹窗。
     */
    private void createReminderTypeDialog() {
        // Only entries whose feature checks pass are listed, so row positions vary: without the
        // calendar app the place entry sits at row 0, which mapReminderType resolves by matching
        // the label.
        ArrayList<String> reminderTypeStrings = new ArrayList<>(0);
        // Time is listed before place.
        if (PackageUtils.isCalendarInstalled(getContext())) {
            reminderTypeStrings.add(getString(R.string.to_time_remind));
        }
        // The place entry needs all four checks to pass: geofence hardware support, the battery
        // condition, the map library package being installed and geo reminders being enabled.
        if (GeofenceInterfaceCompat.isHardWareGeofenceSupport(getContext())
                && RemindUtils.isGeoFenceLowBattery(getContext())
                && CommonUtils2.isPackageInstalled(getContext(), "com.hihonor.maplib")
                && RemindUtils.isGeoReminderEnable(getContext())) {
            reminderTypeStrings.add(getString(R.string.to_place_remind));
        }

        reminderTypeAdapter = new ArrayAdapter<String>(activity, R.layout.select_dialog_singlechoice,
                reminderTypeStrings);
        reminderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The dialog starts with row 0 checked, which also sets the working reminder's type to
        // that row's type.
        reminderDialog = createReminderDialog(
                getString(R.string.dialog_reminding), reminderTypeAdapter, 0);
    }

    /**
     * Builds a Reminder from the first task row whose reminder_id equals uuid: type and formatted
     * address come from the row, latitude, longitude, radius and validity date from the data3
     * JSON. No matching row, or any exception during the query, gives null.
     */
    private Reminder queryReminderByUuid(String uuid) {
        try {
            Reminder mainReminder = null;
            ArrayList<TaskNoteData> tasks = new ArrayList<>();
            tasks = taskDataHelper.queryTaskNotes(NotePadContract.TASKS_URI, null, "reminder_id = ? ",
                    new String[] { uuid }, null);
            if (tasks != null && tasks.size() > 0) {
                mainReminder = new Reminder();
                mainReminder.setUuid(uuid);
                mainReminder.setType(tasks.get(0).getReminderType());
                mainReminder.setFormattedAddress(tasks.get(0).getReminderData());
                // A null result from the JSON leaves the coordinate fields at the Reminder
                // defaults while the type and address are still returned.
                Reminder objectReminder = parseReminderJson(tasks.get(0).getData3());
                if (objectReminder != null) {
                    mainReminder.setLatitude(objectReminder.getLatitude());
                    mainReminder.setLongitude(objectReminder.getLongitude());
                    mainReminder.setRadius(objectReminder.getRadius());
                    mainReminder.setValidateDate(objectReminder.getValidateDate());
                }
                return mainReminder;
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "notepadAlert query error");
        }
        return null;
    }

    /**
     * 根据待办的录音文件决定是否展示播放区域
     */
    private void loadReminderView() {
        // The player area starts hidden; only prepareMediaPlayer shows it, and only for a
        // recording with positive duration.
        mediaPlayerView.setVisibility(View.GONE);
        String audioPath = taskNote.getAudioUrl();
        if (taskNote.getAudioUrl() == null || TextUtils.isEmpty(audioPath)) {
            return;
        }
        // A path whose file no longer exists keeps the player hidden instead of handing a missing
        // file to MediaPlayer.
        File file = new File(audioPath);
        if (file.exists()) {
            prepareMediaPlayer(audioPath);
        } else {
            mediaPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the standalone OldToDoActivity host is recoloured; the colour depends on whether the
     * navigation bar is currently showing.
     */
    private void updateNavigationBarColor() {
        if (activity != null && activity.getWindow() != null) {
            if (activity instanceof OldToDoActivity) {
                if (CommonUtils2.isNavigationBarShowing(activity)) {
                    activity.getWindow().setNavigationBarColor(activity.getColor(R.color.notepad_main_edit_color));
                } else {
                    activity.getWindow().setNavigationBarColor(activity.getColor(R.color.magic_toolbar_bg));
                }
            }
        }
    }

    /**
     * Lifts the bottom toolbar above a visible navigation bar by the bar's height and resets the
     * margin to zero otherwise. The current layout params are copied into LinearLayout params
     * before the margin is set.
     */
    private void updateBottomMargin() {
        if (toolbarBottomView == null) {
            NotePadLog.warn(TAG, "refreshTodoMenuPadding mToDoMenuBg is null");
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toolbarBottomView.getLayoutParams());
        if (CommonUtils2.hasNavigationBar(activity) && CommonUtils2.isNavigationBarShowing(activity)
                && CommonUtils2.hasNavigationBar(activity)) {
            params.setMargins(0, 0, 0, CommonUtils2.getNavigationBarHeight(activity));
            toolbarBottomView.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            toolbarBottomView.setLayoutParams(params);
        }
    }

    /**
     * 注册接收器，用于处理待办完成和延后操作的全屏广播
     */
    private void registerTodoReceiver() {
        // The receiver object is reused when it already exists; onDestroy unregisters it through
        // unregisterTodoReceiver.
        if (todoReceiver == null) {
            todoReceiver = new TodoReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TODO_DONE_ACTION_FULL");
        intentFilter.addAction("TODO_LATER_ACTION_FULL");
        intentFilter.addAction("TODO_CIRCLE_PEROID_REFRESH");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process with the
        // same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(todoReceiver, intentFilter);
    }

    /**
     * Clears both references so that startProgressTimer, which only starts when progressTimer is
     * null, can schedule a new timer later.
     */
    private void releaseTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * 根据待办是否处于回收站状态更新只读展示内容与控件可用性。
     */
    private void updateReadOnlyState() {
        // A task in the recently-deleted bin is shown with its remaining retention time and with
        // every editing control disabled or hidden; otherwise the same controls are enabled and
        // shown.
        if (isRecentlyDeleted()) {
            // The result holds whole days at index 0 and hours at index 1, as read by
            // formatRemainTime.
            int[] remainTimeArray = DateFormatUtils.getRemainDayAndHour(taskNote.getDeletedTime());
            Resources resources = getResources();
            if (resources != null) {
                String remainTimetips = formatRemainTime(remainTimeArray, resources);
                remainTimeTips.setText(remainTimetips);
            }
            remainTimeTips.setVisibility(View.VISIBLE);
            titleCheckIcon.setEnabled(false);
            titleEdit.setEnabled(false);
            mediaDeleteButton.setVisibility(View.GONE);
            if (resources != null) {
                // With the delete button hidden, the time label takes the default end padding; the
                // other branch sets that padding back to zero.
                mediaTimeText.setPaddingRelative(
                        mediaTimeText.getPaddingStart(),
                        mediaTimeText.getPaddingTop(),
                        resources.getDimensionPixelOffset(R.dimen.magic_dimens_default_end),
                        mediaTimeText.getPaddingBottom());
            }
            reminderTypeLayout.setEnabled(false);
            reminderTypeLayoutGps.setEnabled(false);
            addRemindersGroup.setEnabled(false);
            delRemindImage.setVisibility(View.GONE);
            descriptionEdit.setEnabled(false);
            descriptionGroup.setEnabled(false);
            importanceGroup.setEnabled(false);
            importanceSwitch.setVisibility(View.GONE);
            repeatGroup.setClickable(false);

        } else {
            remainTimeTips.setVisibility(View.GONE);
            titleCheckIcon.setEnabled(true);
            titleEdit.setEnabled(true);
            mediaDeleteButton.setVisibility(View.VISIBLE);
            mediaTimeText.setPaddingRelative(
                    mediaTimeText.getPaddingStart(),
                    mediaTimeText.getPaddingTop(),
                    0,
                    mediaTimeText.getPaddingBottom());
            reminderTypeLayout.setEnabled(true);
            reminderTypeLayoutGps.setEnabled(true);
            addRemindersGroup.setEnabled(true);
            delRemindImage.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(true);
            descriptionGroup.setEnabled(true);
            importanceGroup.setEnabled(true);
            importanceSwitch.setVisibility(View.VISIBLE);
            repeatGroup.setClickable(true);
        }
    }

    /**
     * Opens the editor for the working reminder's type: 1 the calendar time picker, 2 the place
     * setup, 3 the trip setup; any other type does nothing. resumeNotified is set first so the
     * next saveTodo writes the task back.
     */
    private void applyReminderType() {
        if (reminder != null) {
            resumeNotified = true;
            switch (reminder.getType()) {
                case 1:
                    openTimeSetup();
                    NotePadReporter.reportReminderType(getActivity(), 2);
                    break;
                case 2:
                    // Each permission helper call must pass before the next is tried. When a
                    // permission is still missing, onRequestPermissionsResult repeats this same
                    // chain and opens the place setup once everything passes.
                    if (PermissionUtils.requestFragmentPermissionIfNeeded(this, "android.permission.ACCESS_FINE_LOCATION",
                            102)
                            && PermissionUtils.requestFragmentPermissionIfNeeded(this,
                                    "android.permission.POST_NOTIFICATIONS", 121)
                            && CommonUtils2.isPackageInstalled(getContext(), "com.hihonor.maplib")
                            && RemindUtils.isGeoReminderEnable(getContext())) {
                        openLocationSetup();
                    }
                    // The type is reported even when the setup screen was not opened.
                    NotePadReporter.reportReminderType(getActivity(), 1);
                    break;
                case 3:
                    if (CommonUtils2.isPackageInstalled(getContext(), "com.hihonor.maplib")
                            && RemindUtils.isGeoReminderEnable(getContext())) {
                        openReminderSetup();
                    }
                    NotePadReporter.reportReminderType(getActivity(), 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 地点类提醒需先确认定位服务与定位隐私授权，再进入提醒设置
     */
    private void handleReminderRequest() {
        // Time and trip reminders go straight to applyReminderType; every other type first needs
        // the location service to be on and the location privacy notice to be accepted.
        if (reminder.getType() == 1 || reminder.getType() == 3) {
            applyReminderType();
        } else {
            // onLocationServiceDisabled is called when the location service is off, and the
            // reminder request goes no further.
            if (!RemindUtils.isOrientateServiceOn(getContext())) {
                onLocationServiceDisabled();
            } else {
                if (!SettingsUtils.checkLocationPrivacy(getContext())) {
                    if (activity == null || !isAdded()) {
                        NotePadLog.error(TAG, "activity isnull or fragment not add.");
                        return;
                    }
                    // A new privacy manager is made on each request; onDestroy destroys the last
                    // one when the fragment is still added.
                    settingsService = new ServicePrivacyManager(activity);
                    settingsService.setLocationListener(new ServicePrivacyManager.LocationCallback() {
                        @Override
                        public void onLocationClickCallback() {
                            // Both callbacks pass operate 1 to handleLocationPrivacyResult, which
                            // stores the choice and, on agreement, continues to applyReminderType.
                            handleLocationPrivacyResult(true, 1);
                        }

                        @Override
                        public void onLocationCancelCallback() {
                            handleLocationPrivacyResult(false, 1);
                        }
                    });
                    settingsService.showLocationDialog(2);
                } else {
                    applyReminderType();
                }
            }
        }
    }

    /**
     * Hides the footer on a screen that is not large while in landscape, and in multi-window mode;
     * shows it in every other case. Example: a phone rotated to landscape is not large, so the
     * footer goes GONE.
     */
    private void updateFooterVisibility() {
        if (getActivity() == null) {
            return;
        }
        int orientation = getActivity().getResources().getConfiguration().orientation;
        boolean islandspace = !CommonUtils2.isLargeScreen(getActivity())
                && (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (footerView == null) {
            return;
        }
        if (orientation != Configuration.ORIENTATION_PORTRAIT && islandspace) {
            footerView.setVisibility(View.GONE);
        } else if (getActivity().isInMultiWindowMode()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The split-screen save box is 48 dp tall in multi-window mode and 56 dp otherwise, converted
     * to pixels for the current density.
     */
    private void updateSaveButtonHeight() {
        if (saveButtonBoxLayout != null && activity != null) {
            // Params of any other type are left untouched.
            if (saveButtonBoxLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) saveButtonBoxLayout.getLayoutParams();
                if (activity.isInMultiWindowMode()) {
                    params.height = CommonUtils2.dpToPx(activity, 48.0F);
                } else {
                    params.height = CommonUtils2.dpToPx(activity, 56.0F);
                }
                saveButtonBoxLayout.setLayoutParams(params);
            }
        } else {
            NotePadLog.error(TAG, "mSaveButtonBox is null or mActivity is null");
        }
    }

    /**
     * The insets are returned unchanged so the view's children still receive them.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        updateToolbarVisibility();
        updateSaveButtonHeight();
        updateFooterVisibility();
        return insets;
    }

    /**
     * An empty title is ignored, so originalTitle keeps its previous value and the field keeps its
     * text.
     */
    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title) && titleEdit != null) {
            titleEdit.setText(title);
            this.originalTitle = title;
        }
    }

    /**
     * In the main activity the toolbar is hidden in PC mode, in landscape when the screen is
     * neither split, tablet nor notched, and in a two-pane layout; in OldToDoActivity it is always
     * made visible. No branch here makes it visible again in the main activity.
     */
    private void updateToolbarVisibility() {
        if (toolbar == null) {
            return;
        }
        if ((activity instanceof NotePadActivity) && HnNotePadApplication.isPcMode(activity)) {
            toolbar.setVisibility(View.GONE);
        }
        boolean islandLands = !CommonUtils2.isSplitMode(activity) && !CommonUtils.isTabletMode()
                && !CommonUtils2.isNotchScreen(activity);
        if ((activity instanceof NotePadActivity) && islandLands) {
            if (CommonUtils.isLandscape(activity)) {
                toolbar.setVisibility(View.GONE);
            }
        }
        if ((activity instanceof NotePadActivity)
                && CommonUtils2.getPaneCount(activity) == 2) {
            toolbar.setVisibility(View.GONE);
        } else if (activity instanceof OldToDoActivity) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存待办：若无有效内容则直接删除返回
     */
    private void saveTodo(boolean keepEmptyEditor) {
        // Without a loaded task there is nothing to save, and the reminder-change flag is dropped.
        if (taskNote == null) {
            resumeNotified = false;
            return;
        }
        // The body is reported as edited only when it differs from the last seen title, then
        // remembered; a null body is stored as an empty string.
        if (!TextUtils.equals(taskNote.getBody(), lastTitle)) {
            NotePadReporter.reportEvent(getActivity(), 545);
            lastTitle = TextUtils.isEmpty(taskNote.getBody()) ? ""
                    : taskNote.getBody().toString();
        }
        // The soft keyboard is hidden before any early return so it does not stay up when the host
        // closes.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        // Unless keepEmptyEditor is set, a task with no title, no reminder (empty id or type 0),
        // no description and no audio is deleted and its host closed. onPause passes true, so
        // pausing never deletes; the S shortcut passes false.
        if (!keepEmptyEditor
                && TextUtils.isEmpty(taskNote.getBody())
                && (TextUtils.isEmpty(taskNote.getReminderId())
                        || taskNote.getReminderType() == 0)
                && TextUtils.isEmpty(taskNote.getDescription())
                && taskNote.getAudioUrl() == null) {
            taskDataHelper.deleteTaskNoteByNoteable(taskNote);
            activity.finish();
            resumeNotified = false;
            return;
        }
        // A task with a reminder but no title gets a default title by reminder type: 1 the time
        // title, 2 the place title, any other type the trip title. Example: empty body, reminder
        // set, type 2 gives the place title in both the task and the title field.
        if (TextUtils.isEmpty(taskNote.getBody())
                && !TextUtils.isEmpty(taskNote.getReminderId())) {
            String defaultTitle;
            switch (taskNote.getReminderType()) {
                case 1:
                    defaultTitle = getString(R.string.title_time_remidner);
                    break;
                case 2:
                    defaultTitle = getString(R.string.notpad_postion_remind_title);
                    break;
                default:
                    defaultTitle = getString(R.string.intelligent_out_remind);
                    break;
            }
            taskNote.setBody(defaultTitle);
            setTitleText(defaultTitle);
        }
        // A task whose only content is a recording gets the voice title.
        if (TextUtils.isEmpty(taskNote.getBody())
                && taskNote.getAudioUrl() != null) {
            taskNote.setBody(getString(R.string.list_todos_voice));
            setTitleText(getString(R.string.list_todos_voice));
        }
        // Without a reminder change nothing is written to storage; the default titles above then
        // only change the in-memory task and the title field.
        if (!resumeNotified) {
            resumeNotified = false;
            return;
        }
        // 将查询操作放入线程中处理
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (taskDataHelper == null) {
                    NotePadLog.debug(TAG, "mTaskDataHelper is null, so return");
                    return;
                }
                if (taskNote != null) {
                    currentTaskNote = taskDataHelper
                            .getTaskNote(taskNote.getId());
                }
                if (currentTaskNote == null) {
                    NotePadLog.debug(TAG, "mCurrenTaskNoteData is null, so return");
                    return;
                }
                // When completion was toggled elsewhere and the stored row is complete, the
                // in-memory task takes that state so the write below does not undo it, and the
                // global flag is cleared.
                if (CommonUtils.isTodoDoneChanged()
                        && currentTaskNote.getComplete() == 1) {
                    taskNote.setComplete(currentTaskNote.getComplete());
                    CommonUtils.setTodoDoneChanged(false);
                }
                // When the in-memory title is empty but an original title was known, originalTitle
                // is refreshed from the stored body and posted back to the title field on the
                // handler's thread.
                if (isTitleEmpty()
                        && !TextUtils.isEmpty(originalTitle) && titleEdit != null) {
                    if (taskNote != null
                            && !TextUtils.isEmpty(currentTaskNote.getBody())) {
                        originalTitle = currentTaskNote.getBody().toString();
                    }
                    postTitleText();
                }
                // The write goes through app.task.TaskDataHelper, a different class from the
                // taskDataHelper field, and the to-dos widget provider is then told to refresh.
                new app.task.TaskDataHelper(activity).updateTaskNote(taskNote, null);
                WidgetNotifier.notifyTodosProvider(activity);
                resumeNotified = false;
            }
        });
    }

    /**
     * A dialog that was built but is not showing is left referenced; the next showConvertDialog
     * call replaces it.
     */
    private void dismissConvertDialog() {
        if (convertDialog != null && convertDialog.isShowing()) {
            convertDialog.cancel();
            convertDialog = null;
        }
    }

    /**
     * 云同步开启时在删除弹窗中展示云端删除确认项
     */
    private void setupCloudDeleteCheckBox(View view) {
        // Shows the cloud-delete tip and the checkbox row and stores the checkbox, which
        // showListener then uses to keep Delete disabled until the box is checked. Only has an
        // effect while the delete-note feature is enabled.
        if (NotesUtils.isDeleteNoteEnabled() && view != null) {
            TextView tipView = (HwTextView) view.findViewById(R.id.confirm_delete_tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(getString(R.string.hn_dialog_cloud_delete_tip));
            RelativeLayout readLayout = (RelativeLayout) view.findViewById(R.id.dialog_content_read_rl);
            readLayout.setVisibility(View.VISIBLE);
            cloudDeleteCheckBox = (HwCheckBox) view.findViewById(R.id.dialog_content_read_cb);
            // The whole row acts as the checkbox's touch target.
            readLayout.setOnClickListener(checkboxClickListener);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Any nonzero importance counts as important: the icon turns red and the switch is checked;
     * zero gives the plain icon and an unchecked switch.
     */
    private void updateImportantState() {
        isImportant = (taskNote.getImportance() != 0);
        if (!isImportant) {
            importantChecked = false;
            importantIcon.setBackground(getResources()
                    .getDrawable(R.drawable.ic_notepad_to_dos_important, getActivity().getTheme()));
        } else {
            importantChecked = true;
            importantIcon.setBackground(getResources()
                    .getDrawable(R.drawable.ic_notepad_to_dos_important_red, getActivity().getTheme()));
        }
        importanceSwitch.setChecked(importantChecked);
    }

    /**
     * 初始化数据库 Helper，避免重复创建
     */
    private void initHelpers() {
        // Helpers are created lazily, so later loadTodoData calls from onNewIntent reuse the same
        // instances.
        if (taskDataHelper == null) {
            taskDataHelper = new TaskDataHelper(activity);
        }
        if (notesDataHelper == null) {
            notesDataHelper = new NotesDataHelper(activity);
        }
    }

    /**
     * A null button is ignored, which covers dialogs whose buttons do not exist yet.
     */
    private void setButtonTextColor(Button button, int colorId) {
        if (button != null) {
            button.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 后台将旧版待办转换为新版待办，完成后打开新待办
     */
    private void convertTodo() {
        // Migration runs on the shared pool executor; onPostExecute runs on the main thread, shows
        // a toast, dismisses the progress dialog and looks up the uuid of the new task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MigrationManager.getInstance().migrateOneTask(activity, taskNote);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // If the fragment was detached during migration, getActivity is null and neither
                // the toast nor the new editor appear.
                Activity currentActivity = getActivity();
                if (currentActivity != null) {
                    Toast.makeText(currentActivity, R.string.old_todo_convert_finish,
                            Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
                // An empty uuid means no new task was found for this one; the new editor is then
                // not opened.
                String uuid = MigrationTask.getTasksNewUuid(taskNote);
                boolean isToDoActivity = currentActivity instanceof OldToDoActivity;
                // OldToDoActivity is told to finish its editor, with true passed when no new uuid
                // exists.
                if (isToDoActivity) {
                    ((OldToDoActivity) currentActivity).finishNoteEditorActivity(
                            TextUtils.isEmpty(uuid));
                    NotePadLog.info(TAG, "activity finish.");
                }
                // The new editor opens with CLEAR_TOP and the new task's uuid; from
                // OldToDoActivity it also carries that activity's card transition target.
                if (!TextUtils.isEmpty(uuid) && currentActivity != null) {
                    NotePadLog.info(TAG, "start new task.");
                    Intent intent = new Intent("android.hihonor.intent.action.note.edit");
                    intent.setClass(currentActivity, ToDoEditorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("todo_data_uuid", uuid);
                    if (isToDoActivity) {
                        intent.putExtra("isMirrorAnnotation",
                                ((OldToDoActivity) currentActivity).getCardTransitionTarget());
                    }
                    startActivity(intent);
                }
            }
        }.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
    }

    /**
     * Out-of-range indexes leave the text unchanged. Example: with five repeat labels, index 5 or
     * -1 shows nothing new, while index 2 shows the third label.
     */
    private void setRepeatText(HwTextView resultText, int repeatIndex) {
        if (resultText == null || repeatIndex < 0 || repeatIndex >= circleItems.length) {
            return;
        }
        resultText.setText(circleItems[repeatIndex]);
    }

    /**
     * 仅时间提醒展示重复项，交换文件夹中的待办置灰不可用
     *
     * @param repeatType 提醒类型
     * @param isDisabled 是否置灰
     */
    private void updateRepeatGroup(int repeatType, boolean isDisabled) {
        // Opacity is reset to full on each call; only time reminders (type 1) show the repeat row,
        // and inside an exchange folder it is disabled and drawn at 38 percent opacity.
        repeatGroup.setAlpha(1.0f);
        if (repeatType == 1) {
            repeatGroup.setVisibility(View.VISIBLE);
            if (isDisabled) {
                repeatGroup.setEnabled(false);
                repeatGroup.setAlpha(0.38f);
            }
        } else {
            repeatGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null paths are skipped and a failed delete raises nothing; the caller clears the
     * task's audio url itself.
     */
    private void deleteAudioFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.deleteFileQuietly(new File(path));
        }
    }

    /**
     * 播放录音时保持屏幕常亮，参数为 true 时释放
     */
    @SuppressLint("InvalidWakeLockTag")
    private void setWakeLockHeld(boolean release) {
        // The activity field is refreshed first, and nothing happens once the fragment is
        // detached.
        activity = getActivity();
        if (activity != null && isAdded()) {
            // The lock is created on first use with a fixed flag value and TAG as its tag.
            if (wakeLock == null) {
                powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(536870922, TAG);
            }
            // true releases a held lock and drops it with its PowerManager, so the next acquire
            // makes a fresh one; false acquires a lock not yet held; any other pairing only logs.
            if (release && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
                powerManager = null;
            } else if (!release && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else {
                NotePadLog.warn(TAG, "WakeLock is no change");
            }
        }
    }

    private void updateTodoStateIcon() {
        if (getActivity() != null && isAdded()) {
            titleCheckIcon.setBackground(resources.getDrawable(R.drawable.ic_todo, getActivity().getTheme()));
            titleCheckIcon.setContentDescription(getString(R.string.notepad_to_dos_important_mark));
        }
        // Adds the strike-through flag to the title's current paint flags.
        titleEdit.setAlpha(CommonUtils2.getFloatAttr(getContext(), android.R.attr.disabledAlpha));
        titleEdit.setPaintFlags(titleEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        todoState = 1;
        taskNote.setComplete(1);
    }

    /**
     * Marks the task not done; only the icon and title styling need an added fragment, the state
     * fields are always reset.
     */
    private void clearTodoState() {
        if (getActivity() != null && isAdded()) {
            titleCheckIcon.setBackground(resources.getDrawable(R.drawable.ic_notepad_to_dos_circle,
                    getActivity().getTheme()));
            titleCheckIcon.setContentDescription(getString(R.string.notepad_to_dos_mark_unmark));
            titleEdit.setAlpha(1.0F);
            // The paint flags are replaced by anti-alias alone, which drops the strike-through set
            // by updateTodoStateIcon.
            titleEdit.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
        todoState = 0;
        if (taskNote != null) {
            taskNote.setComplete(0);
        }
    }

    /**
     * The standalone OldToDoActivity supplies its own intent; other hosts hand intents in through
     * setIntent.
     */
    private Intent getEditorIntent() {
        return activity instanceof OldToDoActivity ? activity.getIntent() : pendingIntent;
    }

    /**
     * Only two-pane main or converted hosts use the bottom text menu; OldToDoActivity uses the
     * options menu instead.
     */
    private void bindMenuClickListeners() {
        Activity parentActivity = getActivity();
        if ((parentActivity instanceof NotePadActivity)
                || (parentActivity instanceof ConvertedActivity)) {
            if (CommonUtils2.getPaneCount(getActivity()) == 2) {
                if (convertMenuText != null) {
                    convertMenuText.setOnClickListener(menuClickListener);
                }
                if (deleteMenuText != null) {
                    deleteMenuText.setOnClickListener(menuClickListener);
                }
                if (restoreMenuText != null) {
                    restoreMenuText.setOnClickListener(menuClickListener);
                }
            }
        }
    }

    /**
     * Null views are skipped, since several menu views are missing in some layouts.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 拼接回收站中待办剩余保留时间（天/小时）的提示文案
     */
    private String formatRemainTime(int[] remainTime, Resources resources) {
        // Picks the text by which parts are nonzero. Both give the combined detail with days and
        // hours, only hours or only days give the single-part detail, and neither gives the
        // combined detail with two empty parts.
        String hourText = "";
        String dayText;
        // Example: [2, 5] gives the plural day text for 2 and the plural hour text for 5 in the
        // combined string; [0, 3] gives the single-part string with the hour text for 3.
        if (remainTime[0] > 0) {
            dayText = resources.getQuantityString(R.plurals.remain_time_day, remainTime[0],
                    Integer.valueOf(remainTime[0]));
        } else {
            dayText = "";
        }
        if (remainTime[1] > 0) {
            hourText = resources.getQuantityString(R.plurals.remain_time_hour, remainTime[1],
                    Integer.valueOf(remainTime[1]));
        }
        String fullText = resources.getString(R.string.text_notepad_recently_deleted_todo_detail,
                dayText, hourText);
        String hourOnlyText = TextUtils.isEmpty(dayText) && !TextUtils.isEmpty(hourText)
                ? resources.getString(R.string.text_notepad_deleted_todo_detail, hourText) : fullText;
        return !TextUtils.isEmpty(dayText) && TextUtils.isEmpty(hourText)
                ? resources.getString(R.string.text_notepad_deleted_todo_detail, dayText)
                : hourOnlyText;
    }

    private void postToolbarSetup() {
        if (toolbar == null) {
            return;
        }
        // Runs later on the toolbar's message queue and is skipped if the fragment is no longer
        // added by then.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = getActivity();
                if (currentActivity == null || !isAdded()) {
                    return;
                }
                setupActionBarBack(currentActivity);
            }
        });
    }

    /**
     * 恢复已删除待办
     */
    private void restoreDeletedTodo() {
        // AsyncDialog runs the work Runnable and then restoreRunnable; nothing happens without a
        // loaded task or the notes helper.
        if (taskNote != null && notesDataHelper != null) {
            new AsyncDialog(getActivity()).runAsync(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> recoverIds = new ArrayList<String>();
                    recoverIds.add(taskNote.getNotesId());
                    // The task's alert is updated before its notes id is marked as not deleted
                    // (markDeleteNotesByUuid with true).
                    TodoAlarmHelper.updateAlert(activity, taskNote);
                    notesDataHelper.markDeleteNotesByUuid(recoverIds, true);
                    NotePadReporter.reportRecentDeletedTodosDetailRestore(getContext());
                }
            }, restoreRunnable, -1);
        }
    }

    /**
     * Stores the user's location privacy choice and, on agreement, continues with
     * applyReminderType. With operate 1, the only value passed here, agreement reports event 19
     * with agree type 2 and then 0, and refusal reports agree type 1; other operate values use
     * reportLocationPrivacy.
     */
    private void handleLocationPrivacyResult(boolean isAgree, int operate) {
        if (activity != null && reminder != null) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            if (isAgree) {
                AppUtils.setLocationPrivacyAgree(activity);
                applyReminderType();
                // The same map is reused for both reports; the second put calls overwrite the
                // first values.
                if (operate == 1) {
                    params.put("EVENT_REMINDER_AGREE_TYPE", 2);
                    params.put("operate", operate);
                    NotePadReporter.reportOnceEventWithMap(activity, 19, params);
                    params.put("EVENT_REMINDER_AGREE_TYPE", 0);
                    params.put("operate", operate);
                    NotePadReporter.reportOnceEventWithMap(activity, 19, params);
                } else {
                    NotePadReporter.reportLocationPrivacy(activity, 2, reminder.getType());
                    NotePadReporter.reportLocationPrivacy(activity, 0, reminder.getType());
                }
            } else {
                AppUtils.setLocationPrivacyForbidden(activity);
                if (operate == 1) {
                    params.put("EVENT_REMINDER_AGREE_TYPE", 1);
                    params.put("operate", operate);
                    NotePadReporter.reportOnceEventWithMap(activity, 19, params);
                } else {
                    NotePadReporter.reportLocationPrivacy(activity, 1, reminder.getType());
                }
            }
            return;
        }
        NotePadLog.error(TAG, "handleTipResult:parameter is null");
    }

    private void updateBottomMenuState() {
        // && binds tighter than ||, so the menu is hidden whenever the host is neither main nor
        // converted, or the layout is not two-pane.
        if (!(getActivity() instanceof NotePadActivity) && !(getActivity() instanceof ConvertedActivity)
                || CommonUtils2.getPaneCount(getActivity()) != 2) {
            bottomMenuView.setVisibility(View.GONE);
            toolbarBottomView.setVisibility(View.GONE);
        } else {
            bottomMenuView.setVisibility(View.VISIBLE);
            toolbarBottomView.setVisibility(View.VISIBLE);
            // Deleted tasks offer delete and restore; others offer delete and, unless already
            // converted, convert.
            if (isRecentlyDeleted()) {
                if (convertMenuText != null) {
                    convertMenuText.setVisibility(View.GONE);
                }
                if (deleteMenuText != null) {
                    deleteMenuText.setVisibility(View.VISIBLE);
                }
                if (restoreMenuText != null) {
                    restoreMenuText.setVisibility(View.VISIBLE);
                }
            } else {
                if (convertMenuText != null) {
                    convertMenuText.setVisibility(!isConverted ? View.VISIBLE : View.GONE);
                }
                if (deleteMenuText != null) {
                    deleteMenuText.setVisibility(View.VISIBLE);
                }
                if (restoreMenuText != null) {
                    restoreMenuText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadReminder() {
        // A task with a reminder id looks the reminder up and shows it; a task without one shows
        // the add-reminder entry.
        if (!TextUtils.isEmpty(taskNote.getReminderId())) {
            loadReminderInfo(taskNote.getReminderId());
            showReminderView(pendingReminder);
        } else {
            showAddReminderView();
        }
    }

    /**
     * 确认转换成新版待办的弹窗
     */
    private void showConvertDialog() {
        // Any earlier convert dialog is closed first, so only one is open at a time.
        dismissConvertDialog();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.old_todo_convert_title);
        builder.setMessage(R.string.old_todo_convert_detail);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, this::onConvertCancelled)
                .setPositiveButton(R.string.convert, this::onConvertConfirmed);
        convertDialog = builder.create();
        if (NotesUtils.isActivityActive(this) && !convertDialog.isShowing()) {
            convertDialog.show();
            SettingsUtils.setIsOpenedOldTodoDetails(activity);
        }
    }

    private void initToolbar() {
        // Views are looked up from rootView, so this runs after onCreateView.
        toolbar = (HwToolbar) rootView.findViewById(R.id.hwtoolbar_todo_setup);
        saveButtonBoxLayout = (RelativeLayout) rootView.findViewById(R.id.rl_slipt_bt_box);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.spilt_in_full_btn);
        // The split-screen save box and full-screen toggle apply only to the main activity when
        // its split-screen state is not 1.
        if (getActivity() instanceof NotePadActivity && CommonUtils2.getSplitScreenState(getActivity()) != 1) {
            saveButtonBoxLayout.setVisibility(View.VISIBLE);
            boolean isFullScreen = CommonUtils2.isFullScreenWindow(getActivity());
            fullScreenButton.setImageResource(isFullScreen ? R.drawable.ic_de_extend : R.drawable.ic_extend);
            fullScreenButton.setContentDescription(activity.getResources()
                    .getString(isFullScreen ? R.string.note_exit_full_screen : R.string.note_enter_full_screen));
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle flips the current state: from a normal window it switches the
                    // icon to exit full screen and asks the fragment container for full-screen
                    // mode, and the other way round.
                    boolean toFullScreen = !CommonUtils2.isFullScreenWindow(getActivity());
                    fullScreenButton.setImageResource(toFullScreen ? R.drawable.ic_de_extend
                            : R.drawable.ic_extend);
                    fullScreenButton.setContentDescription(activity.getResources()
                            .getString(toFullScreen ? R.string.note_exit_full_screen
                                    : R.string.note_enter_full_screen));
                    ((NotePadActivity) getActivity()).getFragmentContainer().changeScreenMode(toFullScreen);
                }
            });
        }
        if (toolbar != null) {
            toolbar.setOnApplyWindowInsetsListener(insetsListener);
        }
        updateToolbarVisibility();
        updateSaveButtonHeight();
        // In OldToDoActivity the toolbar becomes the action bar with an empty title, after its
        // insets and notch padding are applied; the back icon is set on a later pass through
        // postToolbarSetup.
        if (activity instanceof OldToDoActivity) {
            WindowInsetsUtils.applyWindowInsets(activity, toolbar);
            updateToolbarPadding();
            activity.setActionBar(toolbar);
            activity.setTitle("");
            postToolbarSetup();
        }
    }

    /**
     * 删除确认弹窗
     *
     * @param deleteMediaOnly 为 true 时仅删除录音
     */
    private void showDeleteDialog(boolean deleteMediaOnly) {
        // Chooses the message in this order: recording only, task already in the bin, cloud sync
        // on outside an exchange folder (which adds the cloud checkbox), then the plain delete
        // text.
        NotePadLog.info(TAG, "show delete one note dialog");
        if (activity == null) {
            NotePadLog.error(TAG, "activity is null");
            return;
        }
        NotePadReporter.reportToDoImageDelete(getActivity());
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_notepad_delete, null, false);
        // Cleared first so showListener enables Delete at once unless this dialog adds the cloud
        // checkbox.
        cloudDeleteCheckBox = null;
        boolean isCloudSyncOn = CloudSyncManager.getInstance(activity).isSyncAllowed(activity);
        TextView messageView = (HwTextView) view.findViewById(R.id.confirm_delete);
        String message;
        if (deleteMediaOnly) {
            message = getResources().getString(R.string.dialog_quick_record_delete);
        } else if (taskNote != null && isRecentlyDeleted()) {
            message = getString(R.string.dialog_recently_deleted_todo_single);
        } else if (isCloudSyncOn && !exchangeFolder) {
            setupCloudDeleteCheckBox(view);
            message = getString(R.string.dialog_cloud_delete_todos);
        } else {
            message = getString(R.string.dialog_delete_todos);
        }
        messageView.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String positiveText = getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(view);
        AlertDialog.Builder negativeBuilder = builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                this::onDeleteCancelled);
        DeleteConfirmListener listener = deleteClickListener;
        // The shared listener learns whether this dialog deletes only the recording or the whole
        // task.
        listener.setDeleteMode(deleteMediaOnly);
        negativeBuilder.setPositiveButton(positiveText, listener);
        deleteDialog = builder.create();
        deleteDialog.setOnShowListener(showListener);
        // The dialog is shown only while the fragment is added and the activity is not finishing.
        if (isAdded() && !activity.isFinishing() && !deleteDialog.isShowing()) {
            DeviceUtils.beforeShowDialog(activity);
            deleteDialog.show();
        }
        // The positive button exists only after show; it takes the theme's error colour, and
        // showListener, which Dialog delivers through a message after show returns, may then set
        // its own colour.
        Button button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(CommonUtils.getAttrColor(activity, android.R.attr.colorError));
        }
    }

    private void initMediaViews() {
        // The time label starts at a zero duration, with a matching accessibility description.
        mediaPlayerView = rootView.findViewById(R.id.media_player_component);
        mediaPlayButton = (HwImageButton) rootView.findViewById(R.id.media_play_btn);
        mediaDeleteButton = rootView.findViewById(R.id.media_delete_btn);
        mediaTimeText = (HwTextView) rootView.findViewById(R.id.media_time);
        mediaTimeText.setText(CommonUtils2.formatDuration(0L, false));
        CommonUtils.setDurationDescription(activity, mediaTimeText, 0L);
    }

    private void refreshMenus() {
        // In the two-pane main activity convert shows only for tasks not in the bin and restore
        // only for those in it; the converted host shows delete alone.
        if (getActivity() instanceof NotePadActivity && CommonUtils2.getPaneCount(getActivity()) == 2
                && taskNote != null) {
            setViewVisibility(bottomMenuView, View.VISIBLE);
            setViewVisibility(toolbarBottomView, View.VISIBLE);
            setViewVisibility(convertMenuText, isRecentlyDeleted() ? View.GONE : View.VISIBLE);
            setViewVisibility(deleteMenuText, View.VISIBLE);
            setViewVisibility(restoreMenuText, isRecentlyDeleted() ? View.VISIBLE : View.GONE);
        }
        if (getActivity() instanceof ConvertedActivity && CommonUtils2.getPaneCount(getActivity()) == 2) {
            setViewVisibility(bottomMenuView, View.VISIBLE);
            setViewVisibility(toolbarBottomView, View.VISIBLE);
            setViewVisibility(convertMenuText, View.GONE);
            setViewVisibility(deleteMenuText, View.VISIBLE);
            setViewVisibility(restoreMenuText, View.GONE);
        }
        // Options menu items are refreshed after DEAFULT_DELAY_TIME milliseconds, and in
        // OldToDoActivity the back icon is set again.
        scheduleMenuUpdate();
        if (getActivity() instanceof OldToDoActivity) {
            postToolbarSetup();
        }
    }

    /**
     * 录音路径变化时重新加载播放器，并按时长决定是否展示播放区域（最短按 1 秒展示）
     */
    private void prepareMediaPlayer(String audioPath) {
        // A new path reinitialises the player from the task's audio url and reads its duration;
        // the same path reuses the stored duration.
        boolean isNewPath = !TextUtils.equals(loadedAudioPath, audioPath);
        if (isNewPath) {
            if (taskNote != null) {
                initMediaPlayer(taskNote.getAudioUrl());
                loadedAudioPath = taskNote.getAudioUrl();
            }
            if (mediaPlayer != null) {
                mediaDuration = mediaPlayer.getDuration();
            }
        }
        int duration = mediaDuration;
        // Only a positive duration shows the player; MediaPlayer reports -1 when the duration is
        // unknown, which hides it.
        if (duration >= 0 && duration != 0) {
            // Very short recordings are shown as one second. Example: 400 ms becomes 1000, while
            // 5300 ms stays 5300.
            mediaDuration = duration < 1000 ? 1000 : duration;
            if (mediaPlayerView != null) {
                mediaPlayerView.setVisibility(View.VISIBLE);
            }
            // The label is only rewritten for a new path, so returning to the same recording does
            // not reset a shown position.
            if (isNewPath) {
                if (mediaTimeText != null) {
                    mediaTimeText.setText(CommonUtils2.formatDuration(mediaDuration, false));
                }
            }
        } else {
            if (mediaPlayerView != null) {
                mediaPlayerView.setVisibility(View.GONE);
            }
        }
    }

    private void showAddReminderView() {
        // Shows only the add entry and hides both reminder rows and the repeat row.
        addRemindersGroup.setVisibility(View.VISIBLE);
        reminderGroup.setVisibility(View.GONE);
        reminderGroupGps.setVisibility(View.GONE);
        repeatsRow.setVisibility(View.GONE);
    }

    private void initData(Intent intent) {
        // Read-only state is applied last so it can disable or hide controls that the earlier
        // steps made visible.
        loadReminderView();
        loadReminder();
        updateImportantState();
        setDescription(intent);
        updateBottomMenuState();
        updateReadOnlyState();
    }

    private void loadTodoData() {
        // Helpers must exist before the task is looked up below.
        initHelpers();
        Intent intent = getEditorIntent();
        if (intent == null) {
            return;
        }
        // An emptyDetail intent hides the content and the bottom bar and stops loading.
        if (IntentUtils.getBooleanExtra(intent, "emptyDetail", false)) {
            noteScrollView.setVisibility(View.GONE);
            rootView.findViewById(R.id.todo_toolbar_bottom).setVisibility(View.GONE);
            return;
        }
        noteScrollView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.todo_toolbar_bottom).setVisibility(View.VISIBLE);
        pendingAddReminder = IntentUtils.getBooleanExtra(intent, "todo_add_reminder", false);
        long dataId = IntentUtils.getLongExtra(intent, "todo_data_key", 0L);
        if (dataId > 0) {
            taskNote = taskDataHelper.getTaskNote(dataId);
        } else {
            String uuid = IntentUtils.getStringExtraWithDefault(intent, "todo_notes_id", "");
            if (!TextUtils.isEmpty(uuid)) {
                taskNote = new app.task.TaskDataHelper(activity).queryTaskByUuid(uuid);
            }
        }
        // In a multi-pane main host or a converted host, an isItemChanged flag on the host's
        // intent makes the edit layout fade in.
        boolean isCheckMode = (CommonUtils2.getPaneCount(activity) > 1 && activity instanceof NotePadActivity)
                || activity instanceof ConvertedActivity;
        boolean isItemChanged = isCheckMode
                && IntentUtils.getBooleanExtra(activity.getIntent(), "isItemChanged", false);
        if (isItemChanged) {
            if (pendingLayout == null) {
                // A missing edit layout ends the whole load here, not only the animation.
                return;
            }
            // The layout starts fully transparent and the animation runs on the next pass; the
            // flag is then cleared on the host intent so it plays only once.
            pendingLayout.setAlpha(0);
            pendingLayout.post(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.playShowAnimation(pendingLayout);
                    if (activity == null) {
                        return;
                    }
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        intent.putExtra("isItemChanged", false);
                        setIntent(intent);
                    }
                }
            });
        }

        // The convert prompt logic below runs only for tasks not yet in the new format.
        isConverted = IntentUtils.getBooleanExtra(intent, "todo_current_type", false)
                || (getActivity() instanceof ConvertedActivity);
        if (!isConverted) {
            // The standalone OldToDoActivity prompts at once when needShowConvertDialog allows it
            // and the task is not deleted; any touch on the editor area prompts again for
            // non-deleted tasks.
            boolean migrate = activity instanceof OldToDoActivity
                    && AppUtils.needShowConvertDialog(activity);
            boolean isDeleted = taskNote != null && taskNote.isDeleted();
            if (migrate && !isDeleted) {
                showConvertDialog();
            }
            // isDeleted is captured at load time, so the listener keeps that value until the next
            // load.
            noteScrollView.setEditorViewTouchListener(new NoteToDoScrollView.EditorViewTouchListener() {
                @Override
                public void onEditorViewTouch() {
                    if (!isDeleted) {
                        showConvertDialog();
                    }
                }
            });
        }
        // Without a task the rest of the screen is left as it is; the requested id is logged.
        if (taskNote == null) {
            NotePadLog.error(TAG, "initData taskNoteDate not exists, id :" + dataId);
            return;
        }
        // 0 when the task has no tag uuid, else its categories id.
        tagId = taskNote.getTagUuid() == null
                ? 0
                : taskNote.getCategoriesId();
        bindCategoryViews();
        if (!TextUtils.isEmpty(taskNote.getBody())) {
            originalTitle = taskNote.getBody().toString();
        }
        bindMenuClickListeners();
        titleSnapshot = TextUtils.isEmpty(taskNote.getBody()) ? ""
                : taskNote.getBody().toString();
        titleEdit.setText(titleSnapshot);
        lastTitle = titleSnapshot;
        // The repeat row's visibility depends on the reminder type and on the exchange folder flag
        // set by bindCategoryViews just above.
        updateRepeatGroup(taskNote.getReminderType(), exchangeFolder);
        // The repeat choice is parsed from the task's data2 column and used as an index into
        // circleItems.
        repeatIndex = ReminderUtils2.getRepeatType(taskNote.getData2());
        setRepeatText(resultText, repeatIndex);
        applyDoneState();
        // initViews sets mediaPlayerView before this runs from onViewCreated, so the guard only
        // stops loading when that view is missing from the layout.
        if (mediaPlayerView == null) {
            return;
        }
        initData(intent);
    }

    private void showProgressDialog(final int messageId) {
        // Any earlier progress dialog is closed first.
        NotePadLog.info(TAG, "showWaitDialogForShare");
        dismissProgressDialog();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        // The spinner cannot be cancelled by back or by touches outside; only
        // dismissProgressDialog removes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(messageId));
        progressDialog.setCancelable(false);
        if (NotesUtils.isActivityActive(this) && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initMediaPlayer(String audioPath) {
        // A previous player is released before a new one is created, so one recording is held at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            // prepare runs synchronously on the calling thread before the duration is read.
            mediaPlayer.prepare();
            if (mediaTimeText != null) {
                mediaTimeText.setText(CommonUtils2.formatDuration(mediaPlayer.getDuration(), false));
            }
            // At the end of playback the play icon returns, the label shows the full duration, the
            // timer stops and the wake lock is released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mediaPlayButton != null && getActivity() != null && isAdded()) {
                        mediaPlayButton.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_recording_play, getActivity().getTheme()));
                    }
                    if (mediaTimeText != null && mediaPlayer != null) {
                        mediaTimeText.setText(CommonUtils2.formatDuration(mediaPlayer.getDuration(), false));
                    }
                    releaseTimers();
                    setWakeLockHeld(true);
                }
            });
        } catch (IOException e) {
            NotePadLog.error(TAG, "IOException occur in initMediaplayer");
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "IllegalArgumentException occur in initMediaplayer");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "SecurityException occur in initMediaplayer");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "IllegalStateExceptio occur in initMediaplayer");
        }
    }

    private void applyDoneState() {
        // 根据待办完成状态展示图标
        todoState = taskNote.getComplete();
        // A completion value of 1 shows the done state; any other value shows the open state.
        if (todoState == 1) {
            updateTodoStateIcon();
        } else {
            clearTodoState();
        }
    }

    private void loadAlert(String uuid) {
        // A place or trip Reminder already found means the Alarm table is not consulted.
        if (pendingReminder != null) {
            return;
        }
        Cursor alertCursor = null;
        try {
            // Only the first alert row with this uuid is read.
            alertCursor = getContext().getContentResolver().query(AlertProjection.CONTENT_URI,
                    AlertProjection.getProjection(),
                    "uuid = ? ",
                    new String[] { uuid },
                    null);
            if (alertCursor != null && alertCursor.moveToFirst()) {
                notePadAlert = Alarm.fromCursor(alertCursor, true);
            }
            if (taskNote == null) {
                return;
            }
            // Without a time-type alert row, a time reminder on the task gets an alert built from
            // the task; with one, its time is replaced by the task's reminder time, so the task
            // row decides the time shown.
            if (notePadAlert == null || notePadAlert.getType() != 1) {
                if (taskNote.getReminderType() == 1) {
                    notePadAlert = TodoAlarmHelper.createAlert(taskNote);
                }
            } else {
                notePadAlert.setAlarmTime(taskNote.getReminderTime());
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "query alert uri exception");
        } finally {
            // The cursor is closed on every path, including the early return and a
            // SQLiteException.
            IoUtils2.closeQuietly(alertCursor);
        }
    }

    private void unregisterTodoReceiver() {
        // The reference is cleared so a later register call builds a new receiver.
        if (todoReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(todoReceiver);
            todoReceiver = null;
        }
    }

    private void initBottomViews() {
        bottomMenuView = rootView.findViewById(R.id.todo_bottom_menu);
        toolbarBottomView = rootView.findViewById(R.id.todo_toolbar_bottom);
        // The bottom menu is drawn on a transparent background.
        int uiTransparent = getResources().getColor(R.color.transparent);
        bottomMenuView.setBackgroundColor(uiTransparent);

        restoreMenuText = (HwTextView) rootView.findViewById(R.id.app_bar_menu_restore);
        convertMenuText = (HwTextView) rootView.findViewById(R.id.app_bar_menu_convert);
        deleteMenuText = (HwTextView) rootView.findViewById(R.id.app_bar_menu_delete);
        // In PC mode the menu spans the full width with no margins.
        if (HnNotePadApplication.isPcMode(getActivity())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            bottomMenuView.setLayoutParams(params);
        }
        updateBottomMargin();
        // On tablets the three menu labels use a fixed small text size in pixels.
        if (CommonUtils.isTabletMode()) {
            convertMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            deleteMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
            restoreMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.textsize_9sp_size_fixed));
        }
    }

    private void setupActionBarBack(Activity activity) {
        // Needs an action bar, which exists here after initToolbar called setActionBar.
        if (activity == null || toolbar == null || activity.getActionBar() == null) {
            return;
        }
        Drawable backDrawable = activity.getDrawable(R.drawable.ic_back);
        ActionBarEx.setStartContentDescription(
                toolbar,
                activity.getString(R.string.notepad_talkback_action_bar_up));
        ActionBarEx.setStartIcon(
                activity.getActionBar(),
                toolbar,
                true,
                backDrawable,
                v -> {
                    // The lambda uses the activity passed in as a parameter, not the field.
                    if (activity == null) {
                        return;
                    }
                    // Opened from a widget, back returns to the launcher; otherwise it only
                    // finishes the activity.
                    if (WidgetUtils.isValidComeFrom(activity.getIntent())) {
                        DeviceUtils.backToLauncher(activity);
                    } else {
                        activity.finish();
                    }
                });
    }

    private void bindCategoryViews() {
        categoryTextView = (HwTextView) rootView
                .findViewById(R.id.category_select_text);
        categoryImageView = rootView.findViewById(R.id.category_select_image);
        spinnerDownView = rootView.findViewById(R.id.spinner_down);

        // Defaults are the unclassified folder name and its default colour; a found tag replaces
        // both.
        String folderTitle = getContext().getString(R.string.text_to_dos_unclassified);
        Drawable folderDrawable = getContext().getDrawable(R.drawable.shape_edit_folder_spinner_background);
        int defaultColor = FolderDataController.getFolderColor(getContext(), true, "");
        // mutate keeps the tint from changing other users of the same drawable resource; the
        // mutated drawable is then shared by the two views below.
        folderDrawable = folderDrawable.mutate();
        folderDrawable.setTint(defaultColor);
        // The tag lookup goes through notePresenter, which onCreateView created and started.
        TagData tagData = notePresenter.queryTagById(tagId);
        if (tagData != null) {
            folderTitle = tagData.getDisplayName(getContext());
            FolderMgmt folderMgmt = FolderMgmt.getInstance(getContext());
            exchangeFolder = folderMgmt
                    .isExchangeFolder(tagData.getData2());
            folderDrawable.setTint(FolderDataController.getFolderColor(getContext(), false, tagData.getColor()));
        }
        categoryTextView.setText(folderTitle);
        categoryImageView.setBackground(folderDrawable);
        spinnerDownView.setBackground(folderDrawable);
        spinnerDownImageView = rootView.findViewById(R.id.spinner_down_image);
        // The folder dropdown arrow is hidden for tasks in the bin and for exchange folders.
        if (isRecentlyDeleted() || exchangeFolder) {
            spinnerDownImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 延迟刷新选项菜单的可见性
     */
    private void scheduleMenuUpdate() {
        // Menu items are only set in onCreateOptionsMenu for OldToDoActivity, so in other hosts
        // only the footer update takes effect.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A converted host always counts as converted.
                isConverted = isConverted || getActivity() instanceof ConvertedActivity;
                if (taskNote != null && isRecentlyDeleted()) {
                    if (menuConvert != null) {
                        menuConvert.setVisible(false);
                    }
                    if (menuRestore != null) {
                        menuRestore.setVisible(true);
                    }
                } else {
                    if (menuConvert != null) {
                        menuConvert.setVisible(!isConverted);
                    }
                    if (menuRestore != null) {
                        menuRestore.setVisible(false);
                    }
                }
                if (menuDelete != null) {
                    menuDelete.setVisible(true);
                }
                updateFooterVisibility();
            }
        }, DEAFULT_DELAY_TIME);
    }

    private void loadReminderInfo(String uuid) {
        // The task row is tried first, and only while the fragment is attached.
        if (activity != null) {
            pendingReminder = queryReminderByUuid(uuid);
        }
        // A time-type result is discarded so time reminders always come from the Alarm table.
        if (pendingReminder != null && pendingReminder.getType() == 1) {
            pendingReminder = null;
        }
        // Only a missing place or trip Reminder leads to the Alarm lookup.
        if (pendingReminder == null) {
            loadAlert(uuid);
        }
    }

    private void refreshReminderDialog(int checkedItem) {
        // Rebuilds the type dialog with the given row checked, which also resets the working
        // reminder's type to that row's type.
        reminderDialog = createReminderDialog(getString(R.string.dialog_reminding), reminderTypeAdapter,
                checkedItem);
    }

    /**
     * 播放录音时每 100ms 刷新一次播放进度
     */
    private void startProgressTimer() {
        // Only one timer runs at a time; releaseTimers must clear it before a new one can start.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Activity currentActivity = getActivity();
                    if (currentActivity != null && isAdded()) {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer != null) {
                                    // Positions beyond the stored duration are shown as the
                                    // duration. Example: a stored 5000 ms and a reported 5030 ms
                                    // show 5000.
                                    if (mediaPlayer.getCurrentPosition() > mediaDuration) {
                                        mediaTimeText.setText(CommonUtils2.formatDuration(mediaDuration, false));
                                    } else {
                                        mediaTimeText.setText(
                                                CommonUtils2.formatDuration(mediaPlayer.getCurrentPosition(), false));
                                    }
                                }
                            }
                        });
                        return;
                    }
                    NotePadLog.error(TAG, "timer run activity is null or not added.");
                }
            };
            // The first tick runs at once, then every 100 ms on the Timer's own thread, which
            // hands the label update to the UI thread.
            progressTimer.schedule(progressTimerTask, 0L, 100L);
        }
    }

    private void applyScrollTopPadding() {
        // In main and converted hosts, outside split mode or in split landscape, the scroll view
        // gets a top padding equal to the notch height.
        if (getContext() != null && activity != null && noteScrollView != null) {
            boolean notSplitMode = !CommonUtils2.isSplitMode(getContext());
            boolean splitModeLand = CommonUtils2.isSplitMode(getContext()) && CommonUtils.isLandscape(activity);
            if (notSplitMode || splitModeLand) {
                if (activity instanceof NotePadActivity || activity instanceof ConvertedActivity) {
                    // Large screens are skipped unless top padding for pads is enabled, and PC
                    // mode is skipped as well.
                    if (!DeviceFeatures.padTopPaddingEnabled && CommonUtils2.isLargeScreen(getContext())) {
                        return;
                    }
                    if (!HnNotePadApplication.isPcMode(getContext())) {
                        noteScrollView.setPaddingRelative(noteScrollView.getPaddingStart(),
                                CommonUtils2.getNotchHeight(getActivity()), noteScrollView.getPaddingEnd(),
                                noteScrollView.getPaddingBottom());
                    }
                }
            }
        }
    }

    private void initViews() {
        // resources must be set before updateTodoStateIcon and clearTodoState use it.
        resources = getResources();
        // The type dialog is built first and needs the activity stored in onAttach.
        createReminderTypeDialog();
        coverLayout = rootView.findViewById(R.id.cover_layout);
        noteScrollView = (NoteToDoScrollView) rootView.findViewById(R.id.scroll_view);
        titleCheckIcon = rootView.findViewById(R.id.todo_title_img);
        repeatGroup = (HnListCardLayout) rootView.findViewById(R.id.repeat_group);
        resultText = (HwTextView) rootView.findViewById(R.id.tv_result);
        initMediaViews();
        delRemindImage = rootView.findViewById(R.id.del_remd_image);
        rootView.findViewById(R.id.del_remd_image_gps);
        titleEdit = (EditText) rootView.findViewById(R.id.title);
        CommonUtils.adaptTextView(titleEdit);
        // The title and description cannot take focus, so the keyboard never opens on them.
        titleEdit.setFocusable(false);
        titleEdit.setFocusableInTouchMode(false);
        descriptionGroup = rootView.findViewById(R.id.description_group);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description);
        descriptionEdit.setFocusable(false);
        descriptionEdit.setFocusableInTouchMode(false);
        CommonUtils.adaptTextView(descriptionEdit);
        addRemindersGroup = rootView.findViewById(R.id.add_reminders_group);
        addRemindersGroup.setVisibility(View.VISIBLE);
        reminderGroup = rootView.findViewById(R.id.reminder_group);
        reminderTypeLayout = rootView.findViewById(R.id.reminder_type_layout);
        reminderTypeImage = rootView.findViewById(R.id.reminder_type_image);
        reminderTypeText = (HwTextView) rootView.findViewById(R.id.reminder_type_text);
        CommonUtils.adaptTextView(reminderTypeText);
        repeatsRow = rootView.findViewById(R.id.repeats_row);
        reminderGroupGps = rootView.findViewById(R.id.reminder_group_gps);
        reminderTypeLayoutGps = rootView.findViewById(R.id.reminder_type_layout_gps);
        reminderTypeImageGps = rootView.findViewById(R.id.reminder_type_image_gps);
        reminderTypeTextGps = (HwTextView) rootView.findViewById(R.id.reminder_type_text_gps);
        CommonUtils.adaptTextView(reminderTypeTextGps);
        importanceGroup = rootView.findViewById(R.id.importance_group);
        importanceSwitch = (HwSwitch) rootView.findViewById(R.id.is_importance_btn);
        importantIcon = rootView.findViewById(R.id.import_igm);
        footerView = rootView.findViewById(R.id.todo_footer);
        remainTimeTips = (HwTextView) rootView.findViewById(R.id.todos_detail_remain_time_tips);
        spinnerDownView = rootView.findViewById(R.id.spinner_down);
        // In main and converted hosts the folder dropdown gets a 16 dp top margin.
        if ((getContext() instanceof NotePadActivity || getContext() instanceof ConvertedActivity)
                && spinnerDownView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spinnerDownView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            spinnerDownView.setLayoutParams(layoutParams);
        }
        todoContainer = (RelativeLayout) rootView.findViewById(R.id.todo_container);
        pendingLayout = (LinearLayout) todoContainer.findViewById(R.id.container_edit_ll);
        // onDestroy removes this listener again.
        if (layoutChangeListener != null) {
            todoContainer.addOnLayoutChangeListener(layoutChangeListener);
        }
        // Runs after the title and description fields are found, which the padding method needs.
        setEditTextPadding(getContext());
    }

    private void postTitleText() {
        // Posting moves the text change onto the handler's thread, since saveTodo calls this from
        // a pool thread.
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (titleEdit != null) {
                        titleEdit.setText(originalTitle);
                    }
                }
            });
        }
    }

    private boolean isTitleEmpty() {
        // A missing task counts as not empty.
        return taskNote != null && TextUtils.isEmpty(taskNote.getBody());
    }

    private void openReminderSetup() {
        try {
            // Opens the trip setup with the found Reminder and mode 0, under request code 1103.
            Intent intent = new Intent(activity, ReminderSetupActivity.class);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("current_reminder", pendingReminder);
            intent.putExtra("mode", 0);
            CommonUtils2.startActivityForResultSafely(this, intent, 1103);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "IntelligentRemind Activity Note Found");
        }
    }

    private boolean isRecentlyDeleted() {
        // The bin is detected by a nonzero delete flag; the delete dialog listener uses isDeleted
        // instead.
        if (taskNote == null) {
            return false;
        }
        return taskNote.getDeleteFlag() != 0;
    }

    private void openLocationSetup() {
        try {
            // Opens the place setup with the found Reminder and mode 0, under request code 1102.
            Intent intent = new Intent(activity, LocationSetupActivity.class);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("current_reminder", pendingReminder);
            intent.putExtra("mode", 0);
            CommonUtils2.startActivityForResultSafely(this, intent, 1102);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "PlaceRemind Activity Note Found");
        }
    }

    private void setDescription(Intent intent) {
        // A null or empty description is shown and remembered as an empty string.
        String description = TextUtils.isEmpty(taskNote.getDescription())
                ? ""
                : taskNote.getDescription();
        descriptionSnapshot = description;
        descriptionEdit.setText(description);
    }

    /**
     * 根据字体大小档位设置标题与描述的上下内边距
     */
    private void setEditTextPadding(Context context) {
        // A null context leaves the paddings as they are.
        if (context == null) {
            return;
        }
        int paddingDimenId;
        // Font size rate 0 uses the small padding, 2 to 4 use larger ones, and 1 or any other
        // value the default; top and bottom get the same pixel value and the sides get zero.
        switch (CommonUtils2.getFontSizeRate(context)) {
            case 0:
                paddingDimenId = R.dimen.todo_title_padding_small;
                break;
            case 2:
                paddingDimenId = R.dimen.todo_title_padding_big;
                break;
            case 3:
                paddingDimenId = R.dimen.todo_title_padding_bigger;
                break;
            case 4:
                paddingDimenId = R.dimen.todo_title_padding_biggest;
                break;
            case 1:
            default:
                paddingDimenId = R.dimen.todo_title_padding;
                break;
        }
        int paddingPixel = context.getResources().getDimensionPixelOffset(paddingDimenId);
        if (titleEdit != null) {
            titleEdit.setPaddingRelative(0, paddingPixel, 0, paddingPixel);
        }
        if (descriptionEdit != null) {
            descriptionEdit.setPaddingRelative(0, paddingPixel, 0, paddingPixel);
        }
    }

    /**
     * 根据提醒类型（时间/地点/出行）展示提醒信息，无提醒信息时展示添加入口
     */
    private void showReminderView(Reminder reminder) {
        // With neither a Reminder nor an Alarm, only the add entry is shown.
        if (reminder == null && notePadAlert == null) {
            NotePadLog.info(TAG, "can't show reminder view for reminder is null.");
            showAddReminderView();
            return;
        }
        addRemindersGroup.setVisibility(View.GONE);
        reminderGroup.setVisibility(View.VISIBLE);
        reminderGroupGps.setVisibility(View.GONE);
        // A Reminder from the task row takes precedence over the Alarm; each branch checks the
        // matching row of the type dialog.
        if (reminder != null) {
            int type = reminder.getType();
            String[] addressParts = null;
            if (type == 1) {
                repeatsRow.setVisibility(View.GONE);
                reminderTypeImage.setBackground(getActivity()
                        .getDrawable(R.drawable.ic_notepad_to_dos_time_reminder));
                reminderTypeText.setText(reminder.formatTimeInfo(activity));
                // Expired time reminders are shown in the functional red; others use a theme
                // colour attribute.
                if (DateFormatUtils.isExpired(reminder.getStartTime())) {
                    reminderTypeText.setTextColor(getActivity().getColor(R.color.magic_functional_red));
                } else {
                    reminderTypeText.setTextColor(CommonUtils.getAttrColor(getContext(), 33620227));
                }
                refreshReminderDialog(0);
            } else if (type == 2) {
                // Place reminders use the separate GPS row instead of the time row.
                reminderGroup.setVisibility(View.GONE);
                reminderGroupGps.setVisibility(View.VISIBLE);
                repeatsRow.setVisibility(View.GONE);
                reminderTypeImageGps.setBackground(getActivity()
                        .getDrawable(R.drawable.ic_notepad_to_dos_location_reminder));
                if (reminder.getFormattedAddress() != null) {
                    // Only the text before the first colon is shown. Example: an address of
                    // "Office:Floor 3" shows "Office"; a null address leaves the previous text.
                    addressParts = reminder.getFormattedAddress().split(":");
                }
                if (addressParts != null && addressParts.length > 0) {
                    reminderTypeTextGps.setText(addressParts[0]);
                }
                reminderTypeTextGps.setTextColor(CommonUtils.getAttrColor(getContext(), 33620227));
                refreshReminderDialog(1);
            } else if (type == 3) {
                repeatsRow.setVisibility(View.GONE);
                reminderTypeImage.setBackground(getActivity().getDrawable(R.drawable.ic_notepad_car_24));
                if (reminder.getFormattedAddress() != null) {
                    addressParts = reminder.getFormattedAddress().split(":");
                }
                if (addressParts != null && addressParts.length > 0) {
                    // A trip shows its time and address on two lines, and only when an address
                    // exists.
                    reminderTypeText.setText(reminder.formatTimeInfo(activity) + "\n" + addressParts[0]);
                }
                reminderTypeText.setTextColor(CommonUtils.getAttrColor(getContext(), 33620227));
                refreshReminderDialog(2);
            } else {
                showAddReminderView();
            }
        } else {
            // The Alarm branch handles time alerts (type 1) and place alerts (type 2) and falls
            // back to the add entry for any other type.
            if (notePadAlert != null) {
                int alertType = notePadAlert.getType();
                if (alertType == 1) {
                    repeatsRow.setVisibility(View.GONE);
                    reminderTypeImage.setBackground(getResources()
                            .getDrawable(R.drawable.ic_notepad_to_dos_time_reminder, getActivity().getTheme()));
                    long alarmTime = notePadAlert.getAlarmTime();
                    reminderTypeText.setText(Reminder.formatTimeInfo(activity, alarmTime));
                    if (DateFormatUtils.isExpired(alarmTime)) {
                        reminderTypeText.setTextColor(getResources().getColor(R.color.magic_functional_red));
                    } else {
                        reminderTypeText.setTextColor(CommonUtils.getAttrColor(getContext(), 33620227));
                    }
                    refreshReminderDialog(0);
                } else if (alertType == 2) {
                    repeatsRow.setVisibility(View.GONE);
                    reminderTypeImageGps.setBackground(getResources()
                            .getDrawable(R.drawable.ic_notepad_to_dos_location_reminder, getActivity().getTheme()));
                    reminderTypeTextGps.setText(notePadAlert.getDescrib());
                    refreshReminderDialog(1);
                } else {
                    showAddReminderView();
                }
            }
        }
        // The to-dos widget provider is told to refresh after the reminder view is filled.
        WidgetNotifier.notifyTodosProvider(activity);
    }

    private void openTimeSetup() {
        // The picker starts from the existing alert's time when there is one; otherwise
        // AdjustTimeUtils keeps its own default.
        AdjustTimeUtils adjustTime = new AdjustTimeUtils();
        if (reminder == null) {
            return;
        }
        if (notePadAlert != null) {
            adjustTime.set(notePadAlert.getAlarmTime());
        }
        Activity currentActivity = getActivity();
        if (currentActivity != null && isAdded()) {
            try {
                Intent intent = new Intent();
                // The calendar app's date picker is targeted by package, action and type; the
                // chosen time comes back under request code 1101.
                PackageUtils.setCalendarPackage(currentActivity, intent);
                intent.setAction("hihonor.intent.action.AdvancedDatePickerActivity");
                intent.setType("date.picher.activity/time");
                Bundle bundle = new Bundle();
                RemindUtils.putTimeToCalendar(bundle, adjustTime);
                bundle.putBoolean("is_lunar_time", false);
                intent.putExtra("date_data", bundle);
                intent.putExtra("IS_FROM_NOTEPAD", true);
                CommonUtils2.startActivityForResultSafely(this, intent, 1101);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error(TAG, "TimeRemind Activity Note Found");
            }
        }
    }

    private void tipDialogDismiss(DialogInterface dialog) {
        // A failed dismiss is logged rather than thrown.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
    }

    private void onConvertCancelled(DialogInterface dialog, int which) {
        // Only reports that conversion was declined.
        NotePadReporter.reportAllConver(activity, 1, 0);
    }

    private void onConvertConfirmed(DialogInterface dialog, int which) {
        // Reports the confirmation, closes the prompt, shows a blocking spinner and starts the
        // background conversion.
        NotePadReporter.reportAllConver(activity, 1, 1);
        dismissConvertDialog();
        showProgressDialog(R.string.old_todo_convert);
        convertTodo();
    }

    private void onDeleteCancelled(DialogInterface dialog, int which) {
        // Reports the declined delete under two events.
        NotePadReporter.reportOnceEventWithIntValue(getContext(), 490, "type", 1);
        NotePadReporter.reportOldFormatDel(getContext(), 1, 0);
    }

    /**
     * 快捷键保存待办
     */
    public boolean handleShortcutKey(KeyEvent event) {
        // A null event is not consumed.
        if (event == null) {
            NotePadLog.warn(TAG, "onKeyDown invalid paramter");
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_S) {
            NotePadLog.info(TAG, "ToDoEditorFragment keydown");
            saveTodo(false);
            return true;
        }
        return false;
    }

    /**
     * 根据屏幕旋转方向调整标题栏内边距，避开刘海区域
     */
    public void updateToolbarPadding() {
        // Only notched screens need this; a hidden notch or PC mode leaves the padding unchanged.
        if (activity == null || !isAdded() || !CommonUtils2.isNotchScreen(activity)
                || CommonUtils2.isHideNotchEnabled(getActivity()) || HnNotePadApplication.isPcMode(getActivity())) {
            return;
        }

        boolean islandSpace = CommonUtils2.isLargeScreen(activity)
                && !CommonUtils.isLandscape(activity);
        boolean islandLands = CommonUtils.isTabletMode() && !CommonUtils.isLandscape(activity);
        boolean splitModeLand = CommonUtils2.isSplitMode(activity)
                && CommonUtils.isLandscape(activity);
        // Tablets in portrait, split screens in landscape and large screens in portrait get no
        // side padding.
        if (islandLands || splitModeLand || islandSpace) {
            toolbar.setPaddingRelative(0, toolbar.getPaddingTop(),
                    0, toolbar.getPaddingBottom());
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int heightPadding = CommonUtils2.getNotchHeight(activity);
        // Car devices never pad for the notch.
        if (CommonUtils.isCarDevice(activity)) {
            heightPadding = 0;
        }
        // With accessibility on, the side padding is cleared.
        if (CommonUtils2.isAccessibilityEnabled(activity)) {
            toolbar.setPaddingRelative(0, toolbar.getPaddingTop(),
                    0, toolbar.getPaddingBottom());
            return;
        }
        // The padding goes on the side where the notch sits. Example: a notch height of 80 px
        // gives start padding 80 at ROTATION_90 and end padding 80 at ROTATION_270; 0 and 180
        // clear both sides.
        switch (rotation) {
            case Surface.ROTATION_0:
                toolbar.setPaddingRelative(0, toolbar.getPaddingTop(),
                        0, toolbar.getPaddingBottom());
                break;
            case Surface.ROTATION_90:
                toolbar.setPaddingRelative(heightPadding, toolbar.getPaddingTop(),
                        0, toolbar.getPaddingBottom());
                break;
            case Surface.ROTATION_180:
                toolbar.setPaddingRelative(0, toolbar.getPaddingTop(),
                        0, toolbar.getPaddingBottom());
                break;
            case Surface.ROTATION_270:
                toolbar.setPaddingRelative(0, toolbar.getPaddingTop(),
                        heightPadding, toolbar.getPaddingBottom());
                break;
            default:
                break;
        }
    }

    /**
     * 根据屏幕旋转方向调整滚动内容的内边距，避开刘海区域
     */
    public void updateScrollPadding() {
        // Same gates as updateToolbarPadding, applied to the scroll view.
        if (activity == null || !isAdded() || !CommonUtils2.isNotchScreen(activity)
                || CommonUtils2.isHideNotchEnabled(getActivity()) || HnNotePadApplication.isPcMode(getActivity())) {
            return;
        }
        boolean islandSpace = CommonUtils2.isLargeScreen(activity)
                && !CommonUtils.isLandscape(activity);
        boolean islandLands = CommonUtils.isTabletMode() && !CommonUtils.isLandscape(activity);
        boolean splitModeLand = CommonUtils2.isSplitMode(activity)
                && CommonUtils.isLandscape(activity);
        if (islandLands || splitModeLand || islandSpace) {
            // Tablets in portrait with notch side 3 in a two-pane layout pad the end by the notch
            // height; the other special layouts clear the side padding.
            if (islandLands && NotchUtils.getNotchSide(activity) == 3
                    && CommonUtils2.getPaneCount(activity) == 2) {
                noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(),
                        CommonUtils2.getNotchHeight(activity), noteScrollView.getPaddingBottom());
            } else {
                noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(), 0,
                        noteScrollView.getPaddingBottom());
            }
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int heightPadding = CommonUtils2.getNotchHeight(activity);
        if (CommonUtils.isCarDevice(activity)) {
            heightPadding = 0;
        }
        if (CommonUtils2.isAccessibilityEnabled(activity)
                || activity instanceof ToDoEditorActivity) {
            noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(),
                    0, noteScrollView.getPaddingBottom());
            return;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(),
                        0, noteScrollView.getPaddingBottom());
                break;
            case Surface.ROTATION_90:
                // At ROTATION_90 a two-pane layout gets no start padding; a single pane is padded
                // at the start by the notch height.
                if (CommonUtils2.getPaneCount(activity) == 2) {
                    noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(), 0,
                            noteScrollView.getPaddingBottom());
                } else {
                    noteScrollView.setPaddingRelative(heightPadding, noteScrollView.getPaddingTop(),
                            0, noteScrollView.getPaddingBottom());
                }
                break;
            case Surface.ROTATION_180:
                noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(), 0,
                        noteScrollView.getPaddingBottom());
                break;
            case Surface.ROTATION_270:
                noteScrollView.setPaddingRelative(0, noteScrollView.getPaddingTop(),
                        heightPadding, noteScrollView.getPaddingBottom());
                break;
            default:
                break;
        }
    }

    public AlertDialog createReminderDialog(
            String title,
            ListAdapter adapter,
            int checkedItem) {
        // The shared working reminder is reset and given the type of the checked row, so the type
        // matches what the dialog shows.
        reminder.reset();
        reminder.setType(mapReminderType(checkedItem));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setNegativeButton(android.R.string.cancel, null);
        // This first call is replaced by the second setSingleChoiceItems call below, which adds
        // the selection listener.
        builder.setSingleChoiceItems(adapter, checkedItem, null);
        DialogInterface.OnClickListener positiveClickListtener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK passes the working reminder itself, so requestAddOrUpdateReminder uses it
                // without copying.
                requestAddOrUpdateReminder(reminder);
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        NotePadLog.error(TAG, "createReminderDialog IllegalArgumentException");
                    }
                }
            }
        };
        // Each selection changes the working reminder's type right away; Cancel keeps the last
        // selected type in it.
        builder.setSingleChoiceItems(adapter, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reminder.setType(mapReminderType(which));
            }
        });
        builder.setPositiveButton(android.R.string.ok, positiveClickListtener);
        return builder.create();
    }

    protected HwToolbar getToolbar() {
        return toolbar;
    }

    protected void closeTagPopupWindow() {
        // The handler is released only when the window was showing; the reference is dropped
        // either way.
        if (tagPopupWindow != null) {
            if (tagPopupWindow.isShowing()) {
                ((HwPopupWindow) tagPopupWindow).dismiss();
                tagPopupWindow.releaseHandler();
            }
            tagPopupWindow = null;
        }
    }

    @Override
    public MainFragmentManager.TaskDetailType getDetailsType() {
        // Tells the fragment manager that this detail shows an old-format task.
        return MainFragmentManager.TaskDetailType.OLD_TASK;
    }

    @Override
    public Fragment getFragment() {
        // getEditorFragment returns this same instance.
        getEditorFragment();
        return this;
    }

    @Override
    public boolean isAdd() {
        return isAdded();
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so activity, isConverted, circleItems and the alert
        // query callback are ready for view setup.
        super.onAttach(activity);
        NotePadLog.info(TAG, "onAttach");
        this.activity = activity;
        // A converted host always counts as converted.
        isConverted = activity instanceof ConvertedActivity;
        // The alert query handler gets its callback here and onDetach removes it.
        alertQueryHelper = new AlarmQueryHandler(this.activity.getContentResolver());
        circleItems = this.activity.getResources().getStringArray(R.array.to_dos_circle_item);
        alertQueryCallback = new AlertQueryCallback();
        alertQueryHelper.addInotePadAsyncQueryCallback(alertQueryCallback);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button != null && !button.isPressed()) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Notch paddings are recomputed for the new orientation.
        super.onConfigurationChanged(configuration);
        NotePadLog.info(TAG, "onConfigurationChanged");
        updateToolbarPadding();
        updateScrollPadding();
        // In OldToDoActivity, landscape shows the footer only on large screens; portrait leaves it
        // as it is.
        if (activity != null && activity instanceof OldToDoActivity && footerView != null) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (CommonUtils2.isLargeScreen(getContext())) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                NotePadLog.info(TAG, "onConfigurationChanged ...");
            }
        }
        // An open tag popup is closed on any configuration change.
        closeTagPopupWindow();
        updateNavigationBarColor();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        NotePadLog.info(TAG, "onCreateOptionsMenu");
        // Menu items exist only for OldToDoActivity; other hosts use the bottom text menu.
        if (menu == null) {
            return;
        }
        if (activity instanceof OldToDoActivity) {
            activity.getMenuInflater().inflate(R.menu.old_todo_menu, menu);
            menuConvert = menu.findItem(R.id.todo_menu_convert);
            menuDelete = menu.findItem(R.id.todo_menu_delete);
            menuRestore = menu.findItem(R.id.todo_menu_restore);
            MenuItem item = menuConvert;
            Drawable icon = item.getIcon();
            CommonUtils2.tintDrawable(icon, getContext());
            item.setIcon(icon);
            // Convert is hidden when both title and description are empty, when the task is
            // already converted, or when it is in the bin.
            if (taskNote != null) {
                if (TextUtils.isEmpty(taskNote.getBody()) && TextUtils.isEmpty(taskNote.getDescription())
                        || isConverted || isRecentlyDeleted()) {
                    menuConvert.setVisible(false);
                } else {
                    menuConvert.setVisible(true);
                }
            }
            // The bottom menu and the delayed menu item refresh run after the items are found.
            refreshMenus();
            if (activity.getWindow() == null) {
                return;
            }
            // The split action bar's first child gets the card background colour when that system
            // view exists.
            View view = activity.getWindow().getDecorView()
                    .findViewById(CommonUtils.getSystemResourceId(activity, "split_action_bar"));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                if (group.getChildAt(0) != null) {
                    group.getChildAt(0)
                            .setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        super.onCreateView(inflater, group, bundle);
        NotePadLog.info(TAG, "onCreateView");
        // Options menu callbacks reach this fragment only after this call.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.old_todo_edit_layout, group, false);
        // The presenter is started here because bindCategoryViews queries tags through it.
        notePresenter = new NoteListPresenter(getActivity());
        notePresenter.start();
        updateNavigationBarColor();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dialogs, the player, timers, audio focus, the receiver and the layout listener are all
        // released here; onDetach handles the alert callback.
        super.onDestroy();
        NotePadLog.info(TAG, "onDestroy");
        if (isAdded()) {
            if (settingsService != null) {
                settingsService.destroy();
            }
        }
        // Each dialog is dismissed only when it was created.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The player is stopped and released and the reference cleared.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseTimers();
        rootView = null;
        toolbar = null;
        if (audioFocusManager != null) {
            audioFocusManager.setAudioFocusListener(null);
            audioFocusManager = null;
        }
        // Receiver and layout listener are removed so they no longer call into this fragment.
        unregisterTodoReceiver();
        if (todoContainer != null) {
            if (layoutChangeListener != null) {
                todoContainer.removeOnLayoutChangeListener(layoutChangeListener);
            }
        }
        dismissProgressDialog();
        dismissConvertDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NotePadLog.info(TAG, "onDetach");
        // Removes the callback added in onAttach.
        if (alertQueryHelper != null) {
            alertQueryHelper.removeInotePadAsyncQueryCallback(alertQueryCallback);
        }
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        // Back in a full-screen main host leaves full screen and is consumed; any other key or
        // case is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isFullScreen = CommonUtils2.isFullScreenWindow(getActivity());
            if (getActivity() instanceof NotePadActivity && isFullScreen) {
                fullScreenButton.setImageResource(R.drawable.ic_extend);
                fullScreenButton.setContentDescription(activity.getResources()
                        .getString(R.string.note_enter_full_screen));
                ((NotePadActivity) getActivity()).getFragmentContainer().changeScreenMode(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is stored first because loadTodoData reads it through getEditorIntent in
        // hosts other than OldToDoActivity.
        NotePadLog.debug(TAG, "onNewIntent");
        setIntent(intent);
        loadTodoData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NotePadLog.info(TAG, "onOptionsItemSelected");
        // Every selection is reported consumed, even without a loaded task.
        super.onOptionsItemSelected(item);
        if (taskNote == null) {
            return true;
        }
        // Only OldToDoActivity handles these items.
        if (activity instanceof OldToDoActivity) {
            switch (item.getItemId()) {
                // Converts at once without the confirmation dialog that the bottom menu shows.
                case R.id.todo_menu_convert:
                    NotePadReporter.reportConvertMenu(activity, 1);
                    showProgressDialog(R.string.old_todo_convert);
                    convertTodo();
                    break;
                case R.id.todo_menu_delete:
                    showDeleteDialog(false);
                    break;
                case R.id.todo_menu_restore:
                    restoreDeletedTodo();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        NotePadLog.info(TAG, "onPause");
        // keepEmptyEditor is true, so pausing never deletes an empty task.
        saveTodo(true);
        // Listeners are removed and playback stopped with the wake lock released only when the
        // title field exists.
        if (titleEdit != null && titleEdit instanceof EditText) {
            titleEdit.setOnFocusChangeListener(null);
            if (descriptionEdit != null && descriptionEdit instanceof EditText) {
                descriptionEdit.setOnFocusChangeListener(null);
            }
            stopPlayback();
            setWakeLockHeld(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location (102) and notification (121) requests from applyReminderType are
        // handled.
        NotePadLog.debug(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions != null && permissions.length > 0 && (requestCode == 102 || requestCode == 121)) {
            PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                    new PermissionUtils.PermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // On a grant the same chain runs again, which asks for the next
                            // missing permission or opens the place setup.
                            if (PermissionUtils.requestFragmentPermissionIfNeeded(OldToDoEditorFragment.this,
                                    "android.permission.ACCESS_FINE_LOCATION", 102)
                                    && PermissionUtils.requestFragmentPermissionIfNeeded(OldToDoEditorFragment.this,
                                            "android.permission.POST_NOTIFICATIONS", 121)
                                    && CommonUtils2.isPackageInstalled(getContext(), "com.hihonor.maplib")
                                    && RemindUtils.isGeoReminderEnable(getContext())) {
                                openLocationSetup();
                            }
                        }
                    }, null);
        }
    }

    @Override
    public void onResume() {
        // The task's notification is cancelled once, and only while the screen is on.
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        // Also requires a loaded task, so a task that loads later is still handled on the next
        // resume.
        if (activity != null && activity.getSystemService(Context.POWER_SERVICE) instanceof PowerManager
                && ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isScreenOn()
                && !notificationCleared && taskNote != null) {
            notificationCleared = true;
            NoteNotificationHelper.cancelNotification(activity.getApplicationContext(), taskNote.getId());
        }
        // A pending add-reminder request is consumed once the reminder views exist.
        if (pendingAddReminder && addRemindersGroup != null && reminderTypeLayout != null
                && reminderTypeLayoutGps != null) {
            pendingAddReminder = false;
            // With a reminder both reminder rows are clicked; without one the add entry is
            // clicked.
            if (taskNote != null && !TextUtils.isEmpty(taskNote.getReminderId())) {
                reminderTypeLayout.performClick();
                reminderTypeLayoutGps.performClick();
            } else {
                addRemindersGroup.performClick();
            }
        }
        if (activity != null) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(activity.getResources().getDimension(34472234));
            paint.setTypeface(Typeface.DEFAULT);
        }
        // Navigation bar colour and bottom margin are refreshed on each resume.
        updateNavigationBarColor();
        updateBottomMargin();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Call order matters: views first, then toolbar, then bottom views, since loadTodoData
        // fills the bottom menu and refreshMenus needs the loaded task.
        super.onViewCreated(view, bundle);
        NotePadLog.info(TAG, "onViewCreated");
        if (getActivity() != null) {
            WindowInsetsUtils.applyWindowInsets(getActivity(), view.findViewById(R.id.todo_container));
        }
        // initViews must run before loadTodoData, which reads the views it finds.
        initViews();
        initToolbar();
        initBottomViews();
        // loadTodoData calls updateBottomMenuState, which needs the views from initBottomViews.
        loadTodoData();
        bindCategoryViews();
        // Runs after the task is loaded so the menus reflect its state.
        refreshMenus();
        registerTodoReceiver();
        // In multi-pane layouts the callbacks, when set, are asked to refresh their layout.
        if (CommonUtils2.getPaneCount(getActivity()) > 1) {
            if (callbacks != null) {
                callbacks.refreshLayoutOnFrament();
            }
        }
        if (getActivity() != null) {
            // Audio focus loss pauses playback and releases the wake lock; focus gain starts the
            // timer, resumes playback and holds the wake lock.
            audioFocusManager = AudioFocusManager2.getInstance(getActivity().getApplicationContext());
            audioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
                @Override
                public void musicPause() {
                    // Shows the play icon and stops progress updates.
                    stopPlayback();
                    setWakeLockHeld(true);
                }

                @Override
                public void musicPlay() {
                    // The timer starts before playback so the label updates from the first tick.
                    startProgressTimer();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    setWakeLockHeld(false);
                    if (mediaPlayButton != null && getActivity() != null && isAdded()) {
                        mediaPlayButton.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_recording_pause, getActivity().getTheme()));
                        mediaPlayButton.setContentDescription(
                                getString(R.string.content_description_audio_pause));
                    }
                }
            });
        }
        // Reports whether a converted or an old-format detail was opened.
        if (isConverted) {
            NotePadReporter.reportConveredOldFormatDetails(activity, 1);
        } else {
            NotePadReporter.reportOldFormatDetails(activity, 1);
        }
    }

    public void requestAddOrUpdateReminder(Reminder reminderX) {
        // A null reminder is ignored.
        if (reminderX != null) {
            // The dialog passes the working reminder itself, so a copy is made only for a
            // different object.
            if (reminderX != reminder) {
                reminder = new Reminder(reminderX);
            }
            handleReminderRequest();
        }
    }

    @Override
    public void setBacks(Activity activity) {
        // Hosts that do not implement CallBacks leave callbacks null.
        if (activity instanceof ToDoEditorFragment.CallBacks) {
            callbacks = (ToDoEditorFragment.CallBacks) activity;
        }
    }

    @Override
    public void setIntent(Intent intent) {
        NotePadLog.info(TAG, "setIntent");
        // A null intent is ignored, so the previous one stays.
        if (intent != null) {
            pendingIntent = intent;
        }
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        // Does nothing before the toolbar is found or after onDestroy cleared it.
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(visibility);
    }

    @Override
    public void showConver(boolean isShow) {
        // Does nothing before the cover layout is found.
        if (coverLayout == null) {
            return;
        }
        NotePadLog.error(TAG, "changeStateModel state = getEditorFragment() show = " + isShow);
        coverLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 弹窗选项位置转换为提醒类型
     */
    private int mapReminderType(int position) {
        // Maps a dialog row to a reminder type: row 0 is time (1), row 1 is place (2), and any
        // other row is 0, which no reminder handler acts on. A row that shows the place entry maps
        // to place even when the time entry is not listed.
        if (reminderTypeAdapter != null && position >= 0 && position < reminderTypeAdapter.getCount()
                && TextUtils.equals(reminderTypeAdapter.getItem(position), getString(R.string.to_place_remind))) {
            return 2;
        }
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    private void onLocationServiceDisabled() {
    }

    /**
     * Returns this same instance.
     */
    public OldToDoEditorFragment getEditorFragment() {
        return this;
    }

    @Override
    public void setScrollPadding(int start, int top, int end, int bottom) {
    }

    public WindowInsets handleApplyWindowInsets(View view, WindowInsets insets) {
        // Insets pass through unchanged.
        onApplyInsets(view, insets);
        return insets;
    }

    /**
     * 删除确认：可仅删除录音，或删除整条待办
     */
    private class DeleteConfirmListener implements DialogInterface.OnClickListener {
        /**
         * True makes the next confirmation delete only the recording.
         */
        boolean deleteMediaOnly = false;

        /**
         * The key-user flag is set only when cloud sync is allowed.
         */
        private void markDeleteKeyUser(Context context, boolean hasCloudService) {
            if (hasCloudService) {
                NotesUtils.setKeyUserIfDeleteTodoValue(getContext());
            }
        }

        /**
         * Returns this so the call can be chained.
         */
        public DialogInterface.OnClickListener setDeleteMode(boolean deleteMediaOnly) {
            this.deleteMediaOnly = deleteMediaOnly;
            return this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is closed before the delete work runs.
            dialog.cancel();
            Context context = getContext();
            // Cloud service counts only when a context exists and sync is allowed for it.
            boolean hasCloudService = context != null
                    && CloudSyncManager.getInstance(context).isSyncAllowed(context);
            // Recording-only delete needs both the task and the helper.
            if (deleteMediaOnly) {
                if (taskNote == null || taskDataHelper == null) {
                    return;
                }
                NotePadReporter.reportOnceEventWithIntValue(getContext(), 490, "type", 0);
                // The file is deleted, the player hidden, the audio url cleared and the player
                // stopped and released, then the task is written back without an audio url.
                deleteAudioFile(taskNote.getAudioUrl());
                mediaPlayerView.setVisibility(View.GONE);
                taskNote.setAudioUrl(null);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // The wake lock is released before the player reference is dropped.
                    setWakeLockHeld(true);
                    mediaPlayer = null;
                }
                releaseTimers();
                new app.task.TaskDataHelper(activity).updateTaskNote(taskNote, null);
            } else {
                // A task already in the bin is deleted for good and, in multi-pane layouts, the
                // list is refreshed.
                if (taskNote != null && taskNote.isDeleted()) {
                    taskDataHelper.deleteTaskNoteByNoteable(taskNote);
                    NotePadReporter.reportRecentDeletedTodosDetailDelete(context);
                    if (hasCloudService) {
                        NotePadReporter.reportRecentDeletedTodosCloudOn(context);
                    }
                    if (CommonUtils2.getPaneCount(getActivity()) > 1 && callbacks != null) {
                        callbacks.refreshTodoFragment();
                    }
                } else if (taskNote != null) {
                    // Otherwise the alert and notification are cancelled and the notes id is
                    // marked deleted (markDeleteNotesByUuid with false), which moves it to the
                    // bin.
                    markDeleteKeyUser(getContext(), hasCloudService);
                    ArrayList<String> deleteIds = new ArrayList<String>();
                    deleteIds.add(taskNote.getNotesId());
                    TodoAlarmHelper.cancelAlert(getContext(), taskNote.getId());
                    NoteNotificationHelper.cancelNotification(getContext(), taskNote.getId());
                    notesDataHelper.markDeleteNotesByUuid(deleteIds, false);
                    NotePadReporter.reportToDoMenuDelete(getContext());
                } else {
                    NotePadLog.warn(TAG, "mTaskNoteData is null.");
                }
                // Standalone hosts close after deleting the task; main and converted hosts stay
                // open.
                if ((activity instanceof NotePadActivity)
                        || (activity instanceof ConvertedActivity)) {
                    NotePadLog.error(TAG, "delete: if mActivity instanceof NotePadActivity ,do nothing");
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            // Reported for both delete modes.
            NotePadReporter.reportOldFormatDel(getContext(), 1, 1);
        }
    }

    /**
     * Alert query results for this fragment: an insert starts a query of the inserted row, a query
     * result becomes notePadAlert and is scheduled, and an update reschedules the current alert.
     */
    class AlertQueryCallback extends AlarmQueryHandler.QueryCallback {
        @Override
        public void onInsertComplete2(int token, Object cookie, Uri uri) {
            super.onInsertComplete2(token, cookie, uri);
            // Token 0 queries the inserted row by its uri.
            alertQueryHelper.startQuery(0, null, uri, AlertProjection.getProjection(), null, null, null);
        }

        @Override
        public void onQueryComplete2(int token, Object cookie, Cursor cursor) {
            try {
                // Only the first row is used, and the cursor is closed on every path.
                if (cursor != null && cursor.moveToFirst()) {
                    notePadAlert = Alarm.fromCursor(cursor, true);
                    TodoAlarmHelper.scheduleAlert(getContext(), notePadAlert);
                }
            } catch (SQLiteException e) {
                NotePadLog.error(TAG, " SQLiteException ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onUpdateComplete2(int token, Object cookie, int result) {
            super.onUpdateComplete2(token, cookie, result);
            if (token == -1) {
                NotePadLog.info(TAG, " onUpdateComplete ");
            }
            // Schedules whatever alert notePadAlert holds at this point.
            TodoAlarmHelper.scheduleAlert(getContext(), notePadAlert);
        }
    }

    /**
     * 接收待办完成、稍后提醒及周期刷新广播，同步当前页面展示
     */
    private class TodoReceiver extends NotePadNotificationReceiver {
        /**
         * Broadcasts are ignored until a task is loaded.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && taskNote != null) {
                String action = intent.getAction();
                if ("TODO_DONE_ACTION_FULL".equals(action)) {
                    NotePadLog.info(TAG, "TitleCompletedReceiver action to-do complete.");
                    // A done broadcast marks the task done only when its id matches this task and
                    // it is not already done.
                    boolean isCurrent = TextUtils.equals(IntentUtils.getStringExtra(intent, "todo_complete"),
                            taskNote.getNotesId());
                    if (todoState != 1 && isCurrent) {
                        updateTodoStateIcon();
                    }
                } else if (!"TODO_LATER_ACTION_FULL".equals(action) && !"TODO_CIRCLE_PEROID_REFRESH".equals(action)) {
                    NotePadLog.info(TAG, "TitleCompletedReceiver other ation.");
                } else {
                    NotePadLog.info(TAG, "TitleCompletedReceiver action:" + action);
                    long reminderTime = IntentUtils.getLongExtra(intent, "reminder_time", 0L);
                    String notesId = IntentUtils.getStringExtra(intent, "notes_id");
                    // A nonzero time for this task's notes id moves the reminder time in the task,
                    // in the alert and in the label.
                    if (reminderTime != 0L && TextUtils.equals(notesId, taskNote.getNotesId())) {
                        taskNote.setReminderTime(reminderTime);
                        if (notePadAlert != null) {
                            notePadAlert.setAlarmTime(reminderTime);
                        }
                        if (reminderTypeText != null) {
                            reminderTypeText.setText(Reminder.formatTimeInfo(getActivity(), reminderTime));
                        }
                    }
                }
            }
        }
    }
}
