package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.data.db.TaskContract;
import com.example.android.notepad.quicknote.data.db.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.share.QuickNoteShare;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.reminder.ReminderSetupActivity;
import com.example.android.notepad.settings.services.PrivacyAgreementDialog;
import com.example.android.notepad.settings.services.PrivacyLinkMovementMethod;
import com.example.android.notepad.ui.AsyncDialog;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.AppConfig;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.widget.WidgetNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.TaskExecutor;
import com.hihonor.android.notepad.alerts.AlertAsyncQueryHandler;
import com.hihonor.android.notepad.alerts.AlertContract;
import com.hihonor.android.notepad.alerts.AlertScheduler;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.android.notepad.alerts.NotePadAlert;
import com.hihonor.android.notepad.anim.TodoAnimDrawable;
import com.hihonor.android.notepad.folder.ui.FolderSelectPopup;
import com.hihonor.android.notepad.folder.ui.TagCreateActivity;
import com.hihonor.android.notepad.notification.NotePadNotificationReceiver;
import com.hihonor.android.notepad.notification.NotificationHelper;
import com.hihonor.android.notepad.presenter.ToDoPresenter;
import com.hihonor.android.notepad.tag.manager.TagManager;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import outline.shared.helper.util.OutlineHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * NotePad to-do fragment.
 */
public class ToDoEditorFragment extends Fragment
        implements TagChangeListener, FolderSelectPopup.FolderSelectListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag for every AppLogger call here; updateWakeLock also passes it as the wake lock tag.
     */
    private static final String TAG = "ToDoEditorFragment";

    /**
     * Static, so all instances share one counter. addNotePadAlert post-increments it for each
     * insert or update request, so the first request uses token 0. onUpdateComplete only tests the
     * token for -1.
     */
    private static int requestToken;
    /**
     * Language codes for which the cancel button of the location agreement dialog gets a fixed
     * text size. Each entry is compared with Locale.getDefault().getLanguage().
     */
    private static final String[] specialLanguages = {"si"};
    /**
     * Last title text the watcher accepted. onTextChanged compares new text with it, so a setText
     * with the same value does not mark the record as changed. It also decides whether sharing is
     * enabled.
     */
    private String titleText;
    /**
     * Last description text accepted, used the same way as titleText for change detection and for
     * enabling the share action.
     */
    private String descriptionText;

    /**
     * Original named layout.
     */
    public View coverLayout;
    /**
     * Importance as loaded by initData; setImportant compares importantFlag with it to decide
     * whether contentChanged must be set.
     */
    private boolean originalImportant;
    Button deleteButton;

    /**
     * The save record timer.
     */
    TimerTask playbackTask;
    /**
     * Assigned only when showDeleteDialog takes the cloud branch. In the other branches it keeps
     * its previous value or stays null.
     */
    CheckBox readCheck;
    /**
     * The record being edited. It is null until loadTodoData finds a row, and most methods return
     * early or skip work while it is null.
     */
    TaskNoteData todoData;
    TaskNoteData todoDataBackup;
    AlertDialog deleteDialog;
    /**
     * Category of the record: 0 when the record has no tag uuid, else its categories id.
     * initCategoryView looks up the tag shown in the category row with it.
     */
    long categoryId;
    private QueryCompleteCallback queryCallback;
    private boolean lastViewStartup;
    private TextView remainTimeTips;
    private TodoActionReceiver actionReceiver;
    ImageView mediaPlayButton;
    RelativeLayout containerLayout;
    /**
     * Audio url the current MediaPlayer was prepared for. initData rebuilds the player only when
     * the record's url differs from this value.
     */
    private String audioUrlCache;
    private View mediaDeleteButton;
    /**
     * Animation played on the complete button when a to-do becomes complete; onCompleteIconClick
     * skips starting it while it is still running.
     */
    TodoAnimDrawable completeAnim;
    private View reminderTypeLayout;
    /**
     * Animation played when a to-do goes back to incomplete; its end listener usually saves the
     * record.
     */
    TodoAnimDrawable uncompleteAnim;
    private View reminderGroup;
    private String categoryText;
    private View repeatsRow;
    private PrivacyAgreementDialog privacyDialog;
    private View completeButton;
    /**
     * Kept so onConfigurationChanged and applyPickedTime can reach the picker opened in
     * startReminderSetup.
     */
    private com.hihonor.uikit.phone.hwdateandtimepicker.widget.a_2 timePickerDialog;
    TextView mediaTime;
    private List<TagViewData> tagViewList;
    private View reminderTypeImage;
    protected View categoryImage;
    private TextView reminderTypeText;
    private FolderSelectPopup categoryPopup;
    private RelativeLayout repeatGroup;
    TextView repeatResultText;
    private Dialog agreementDialog;
    private View repeatDivider;
    private View deleteReminderButton;
    private View mediaPlayerComponent;
    private View bottomMenu;
    private View toolbarBottom;
    View footerLayout;
    private TextView shareMenuText;
    private TextView deleteMenuText;

    /**
     * The click event of drop-down.
     */
    protected TextView categoryText2;
    private TextView restoreMenuText;
    protected View spinnerDownImage;
    /**
     * Created by initData when the record has a playable audio file; released when the audio is
     * deleted and in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * The duration of audio file.
     */
    int audioDuration;
    Activity mActivity;
    private ArrayAdapter<String> mAdapter;
    EditText mDescription;
    private HwToolbar mHnToolBar;
    private NotePadAlert mNotePadAlert;
    private AlertAsyncQueryHandler mNotePadAsyncQueryHandler;
    NotesDataHelper mNotesDataHelper;
    private PowerManager mPowerManager;
    protected ToDoPresenter mPresenter;
    private Resources mResources;
    public ScrollView mScrollView;
    TaskDataHelper mTaskDataHelper;
    /**
     * Non-null only while the playback timer runs, which lets startPlaybackTimer avoid starting a
     * second timer.
     */
    Timer mTimer;
    EditText mTitle;
    /**
     * Created lazily by updateWakeLock; dropped when it is released so the next call creates a new
     * one.
     */
    private PowerManager.WakeLock mWakeLock;
    private AlertDialog repeatDialog;
    /**
     * True when the record's tag is a cloud tag. It dims and disables the repeat row, hides the
     * category arrow and selects the delete dialog text.
     */
    boolean cloudHasCategory;
    /**
     * Repeat period labels loaded in onAttach. A repeat index is a position in this array, and
     * index 0 means no repeat.
     */
    private String[] circleItems;
    AlertDialog reminderDialog;
    public HwToolbar toolbar;
    AlertDialog destroyDialog;
    private View addRemindersGroup;
    private Switch importanceSwitch;
    private View importanceGroup;
    private View descriptionGroup;
    private QuickNoteManager quickNoteManager;
    protected View spinnerDown;
    private View importanceIcon;
    private LinearLayout detailsContainer;
    private String bodySnapshot;

    // For tablet resize.
    protected int paddingStartSaved = 0;
    protected int paddingEndSaved = 0;
    boolean popupShown = false;
    /**
     * Scratch reminder built while the user picks a reminder. createReminderDialog and
     * handleActivityResultData reset it before filling it again.
     */
    Reminder pendingReminder = new Reminder();

    // The repeat index.
    int circleIndex = 0;

    // Complete state.
    int completeState = 0;
    /**
     * Tracks whether the app bar was last hidden, so updateBottomMenu posts a toolbar update only
     * when the state flips.
     */
    private boolean toolbarHidden = false;
    boolean importantFlag = false;
    /**
     * Set by text edits, importance changes and reminder setup. saveTodo writes only when it is
     * true and clears it on its early-return paths.
     */
    boolean contentChanged = false;
    /**
     * Reminder shown in the reminder row. initData keeps only location and route reminders here;
     * time reminders are shown through mNotePadAlert instead.
     */
    Reminder mReminder = null;
    private View mView = null;
    MenuItem deleteItem = null;
    MenuItem restoreItem = null;
    public MenuItem shareItem = null;
    ToDoEditorCallback activityCallback = null;

    /**
     * The editor mode: 1 while input is shown, 2 otherwise.
     */
    int editorType = 2;
    /**
     * Ensures onResume cancels the record's notification only the first time it sees the screen
     * on.
     */
    private boolean screenOnNotified = false;
    Handler mHandler = new TodoEditorHandler(this);
    /**
     * Time of the last maximum-length toast; showMaxLimitToast uses it to space toasts at least
     * 2000 ms apart.
     */
    private long lastMaxToastTime = 0L;
    private Intent mIntent = new Intent();
    private com.hihonor.uikit.hwdateandtimepicker.widget.a_2.a_3 mClickListener = new TimePickerClickListener(this);
    /**
     * Last known non-empty title. saveTodo and loadTodoData update it, and restoreTitleDraft
     * writes it back when the title has been cleared.
     */
    String titleDraft = "";
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new TodoGlobalLayoutListener(this);
    private View.OnClickListener mOnClickListener = new TodoViewClickListener(this);
    private View.OnClickListener iconClickListener = new MediaClickListener(this);
    private View.OnClickListener menuClickListener = new BottomMenuClickListener(this);
    private View.OnClickListener reminderClickListener = new ReminderClickListener(this);
    private View.OnClickListener deleteReminderListener = new DeleteReminderClickListener(this);

    // Callback if a url operation is performed.
    private ClickableSpan serviceClickableSpan = new ServiceNoticeSpan(this);
    private ClickableSpan appNameUserAgreementSpan = new UserAgreementSpan(this);
    private View.OnFocusChangeListener focusListener = new EditFocusChangeListener(this);
    private View.OnTouchListener touchListener = new ReminderTouchListener(this);
    private View.OnClickListener sectionClickListener = new ReadCheckClickListener(this);
    CompoundButton.OnCheckedChangeListener importanceCheckedListener = new ImportanceCheckedListener(this);
    private DialogInterface.OnShowListener showListener = new DeleteDialogShowListener(this);
    private DeleteDialogClickListener deleteClickListener = new DeleteDialogClickListener();
    private Runnable restoreFinishedRunnable = new RestoreFinishedRunnable(this);

    /**
     * Handles a repeating to-do. With reConfigSign false, after the completion animation, it shows
     * the done look, reschedules the repeat, and 1500 ms later shows the next reminder time and
     * returns to the incomplete look. With reConfigSign true, after a repeat change whose reminder
     * time has passed, it clears the done look at once and reschedules the expired repeat with no
     * delay.
     */
    private void completeRepeatTodo(boolean reConfigSign) {
        AppLogger.i(TAG, "The repeat data has mark completed.");
        if (mActivity != null && completeButton != null && mTitle != null) {
            // The done look is only drawn in the completion path while the fragment is attached;
            // otherwise the incomplete look is applied right away.
            if (!reConfigSign && getActivity() != null && isAdded()) {
                completeButton.setBackground(mResources.getDrawable(R.drawable.ic_todo, getActivity().getTheme()));
                mTitle.setAlpha(DeviceUtils.getThemeAlpha(getContext(), android.R.attr.disabledAlpha));
                mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                markIncomplete();
            }
            // The next time is computed and the rescheduling runs on TaskExecutor; the view
            // changes are posted back through mHandler.
            TaskExecutor.getInstance().execute(() -> {
                TaskNoteData data = todoData;
                if (data == null) {
                    return;
                }
                // Computed from the repeat index in data2 and the reminder time the record holds
                // before either reschedule call runs.
                long nextReminderTime = AlertUtils.getNextReminderTime(AlertUtils.getRepeatIndex(data.getData2()),
                        todoData.getReminderTime());
                if (reConfigSign) {
                    AlertUtils.rescheduleExpiredRepeat(todoData, mActivity);
                } else {
                    AlertUtils.rescheduleRepeat(todoData, mActivity);
                }
                Handler handler = mHandler;
                if (handler == null) {
                    AppLogger.e(TAG, "Repeat complete restore handler error.");
                    return;
                }
                // Delay 0 when reconfiguring, so the new time shows at once; 1500 ms after
                // completion, so the done look stays visible first.
                handler.postDelayed(() -> {
                    TaskNoteData currentData = todoData;
                    if (currentData != null) {
                        currentData.setReminderTime(nextReminderTime);
                    }
                    NotePadAlert alert = mNotePadAlert;
                    if (alert != null) {
                        alert.setAlarmTime(nextReminderTime);
                    }
                    AppLogger.i(TAG, "The repeat data has mark rebase.");
                    // The text, colour and toast are applied only while the fragment is still
                    // attached.
                    if (getActivity() != null && isAdded()) {
                        reminderTypeText.setText(Reminder.formatTimeInfo(getActivity(), nextReminderTime));
                        reminderTypeText.setTextColor(DeviceUtils.getThemeColor(getActivity(), 33620227));
                        OutlineHelper.showToast(this, R.string.notepad_to_dos_toast, getActivity(), 1);
                        // Only in the completion path: the fragment returns to incomplete and
                        // plays the uncomplete animation, unless that animation is already
                        // running.
                        if (!reConfigSign && completeButton != null) {
                            markIncomplete();
                            TodoAnimDrawable showAnim = uncompleteAnim;
                            if (!showAnim.isAnimating()) {
                                completeButton.setBackground(showAnim);
                                showAnim.startTodoAnimWithListener(null);
                            }
                        }
                    }
                }, reConfigSign ? 0L : 1500L);
            });
        }
    }

    /**
     * Saves the record or discards it. needEnd is true from onPause and false from the S key. When
     * needEnd is false and the title, the active reminder, the description and the audio are all
     * empty, the row is deleted and the activity finishes. Otherwise empty titles get a default,
     * and the write is queued only if contentChanged is set.
     */
    final void saveTodo(boolean needEnd) {
        TaskNoteData data = todoData;
        if (data == null) {
            contentChanged = false;
            return;
        }
        // Reports the event once per changed title: the snapshot is moved to the new body, so the
        // same text is not reported again.
        if (!TextUtils.equals(data.getBody(), bodySnapshot)) {
            OrientationUtils.reportEvent(getActivity(), 545);
            bodySnapshot = TextUtils.isEmpty(todoData.getBody()) ? "" : todoData.getBody().toString();
        }
        // 隐藏软键盘
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        // Moving focus to the container takes it off the edit fields, so their focus listener runs
        // before the save.
        if (detailsContainer != null && mTitle != null && mTitle.hasFocus()) {
            detailsContainer.requestFocus();
        }
        if (detailsContainer != null && mDescription != null && mDescription.hasFocus()) {
            detailsContainer.requestFocus();
        }
        // 如果title、提醒事项、描述信息为空，直接删除，不用保存
        if (!needEnd && TextUtils.isEmpty(todoData.getBody())
                && (TextUtils.isEmpty(todoData.getReminderId()) || todoData.getReminderType() == 0)
                && TextUtils.isEmpty(todoData.getDescription()) && todoData.getAudioUrl() == null) {
            // A reminder id with reminder type 0 counts as no reminder here, so such a record is
            // deleted too.
            mTaskDataHelper.deleteTodo(todoData);
            mActivity.finish();
            contentChanged = false;
            return;
        }
        // 如果仅仅设置提醒，没有标题则标题默认为提醒的类型
        if (TextUtils.isEmpty(todoData.getBody()) && !TextUtils.isEmpty(todoData.getReminderId())) {
            // Picks the default title by reminder type: 1 gives the time reminder title, 2 the
            // location title, and any other type the intelligent reminder title. For example, an
            // empty title with a type 2 reminder becomes the location reminder title.
            int reminderType = todoData.getReminderType();
            String defaultTitle;
            if (reminderType == 1) {
                defaultTitle = getString(R.string.title_time_remidner);
            } else if (reminderType == 2) {
                defaultTitle = getString(R.string.notpad_postion_remind_title);
            } else {
                defaultTitle = getString(R.string.intelligent_out_remind);
            }
            todoData.setBody(defaultTitle);
            if (!TextUtils.isEmpty(defaultTitle) && mTitle != null) {
                mTitle.setText(defaultTitle);
                // 同时更新titleDraft，保证能够恢复新的默认title
                titleDraft = defaultTitle;
            }
        }
        // 如果仅仅录音，没有标题则使用语音待办的默认标题
        if (TextUtils.isEmpty(todoData.getBody()) && todoData.getAudioUrl() != null) {
            // Runs after the reminder defaults, so it applies only when the title is still empty
            // and the record has audio.
            todoData.setBody(getString(R.string.list_todos_voice));
            String defaultAudioTitle = getString(R.string.list_todos_voice);
            if (!TextUtils.isEmpty(defaultAudioTitle) && mTitle != null) {
                mTitle.setText(defaultAudioTitle);
                titleDraft = defaultAudioTitle;
            }
        }
        // A pause save keeps the editor mode. A manual save switches to view mode 2 and refreshes
        // the menus before deciding whether anything needs writing.
        if (needEnd) {
            if (!contentChanged) {
                contentChanged = false;
                return;
            }
        } else {
            editorType = 2;
            updateBottomMenu(2);
            if (!contentChanged) {
                contentChanged = false;
                return;
            }
        }
        // The write runs off the main thread through SaveTodoRunnable. contentChanged is not reset
        // on this path.
        BackgroundExecutor.getInstance().execute(new SaveTodoRunnable(this));
    }

    /**
     * 保存重要程度设置。
     *
     * @param isImportant Importance state.
     */
    final void setImportant(boolean isImportant) {
        if (isAdded() && getActivity() != null && getResources() != null) {
            // Restores a cleared title first, so the importance save does not store an empty body.
            restoreTitleDraft();
            TaskNoteData data = todoData;
            if (data != null && importanceIcon != null && importanceSwitch != null) {
                if (!isImportant) {
                    importantFlag = false;
                    data.setImportance(0);
                    importanceIcon.setBackground(getResources()
                            .getDrawable(R.drawable.ic_notepad_to_dos_important, getActivity().getTheme()));
                    OrientationUtils.reportToDoUnImportantClose(getActivity());
                } else {
                    importantFlag = true;
                    data.setImportance(1);
                    importanceIcon.setBackground(getResources()
                            .getDrawable(R.drawable.ic_notepad_to_dos_important_red, getActivity().getTheme()));
                    OrientationUtils.reportToDoImportantOpen(getActivity());
                }
                // The flag marks a change when the new value differs from the state loaded in
                // initData. A change already recorded by an earlier edit is kept.
                contentChanged = contentChanged || originalImportant != importantFlag;
                importanceSwitch.setChecked(importantFlag);
                if (getActivity() instanceof NotePadActivity) {
                    ((NotePadActivity) getActivity()).setTodoListEditable(false);
                }
                // Persists the importance on TaskExecutor, separately from saveTodo.
                TaskExecutor.getInstance().execute(new SaveImportanceRunnable(this));
            }
            return;
        }
        // Reached when the fragment is detached or has no resources; nothing is changed.
        AppLogger.e(TAG, "setImportantBtnCheck error");
    }

    /**
     * Enables or disables both share controls, the bottom menu text and the options item; either
     * may be null depending on the host.
     */
    private void setMenuEnabled(boolean isDataReady) {
        TextView menuText = shareMenuText;
        if (menuText != null) {
            menuText.setEnabled(isDataReady);
        }
        MenuItem item = shareItem;
        if (item != null) {
            item.setEnabled(isDataReady);
        }
    }

    /**
     * Delays ToolbarUpdateRunnable by 60 ms on mHandler; the flag tells it whether the status bar
     * should be hidden.
     */
    private void postToolbarUpdate(boolean statusBarHidden) {
        mHandler.postDelayed(new ToolbarUpdateRunnable(this, statusBarHidden), 60L);
    }

    /**
     * 显示删除一个待办的dialog。
     *
     * @param isDeleteAudio audio config.
     */
    final void showDeleteDialog(boolean isDeleteAudio) {
        // The message is chosen in this order: audio deletion; a record already in recently
        // deleted; cloud sync on with a non-cloud category, which also shows the extra checkbox
        // row; and the plain to-do message.
        AppLogger.i(TAG, "show delete one note dialog");
        if (mActivity == null) {
            AppLogger.e(TAG, "activity is null");
            return;
        }
        OrientationUtils.reportToDoImageDelete(getActivity());
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_notepad_delete, null, false);
        boolean isCloudOn = CloudSyncManager.getInstance(mActivity).getSwitchState(mActivity);
        TextView deleteTips = (TextView) layout.findViewById(R.id.confirm_delete);
        String targetText;
        if (isDeleteAudio) {
            targetText = getResources().getString(R.string.dialog_quick_record_delete);
        } else if (todoData != null && isDelete()) {
            targetText = getString(R.string.dialog_recently_deleted_todo_single);
        } else if (isCloudOn && !cloudHasCategory) {
            RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.dialog_content_read_rl);
            rl.setVisibility(View.VISIBLE);
            readCheck = (CheckBox) layout.findViewById(R.id.dialog_content_read_cb);
            rl.setOnClickListener(sectionClickListener);
            targetText = getString(R.string.dialog_cloud_delete_todos);
        } else {
            targetText = getString(R.string.dialog_delete_todos);
        }
        deleteTips.setText(targetText);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String posMenuText = getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(layout);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> OrientationUtils.reportEventWithValue(getContext(), 490, "type", 1))
                .setPositiveButton(posMenuText, deleteClickListener.withDeleteAudio(isDeleteAudio));
        deleteDialog = builder.create();
        deleteDialog.setOnShowListener(showListener);
        // Shown only while attached, not finishing and not already showing, so a repeated tap does
        // not stack dialogs.
        if (isAdded() && !mActivity.isFinishing() && !deleteDialog.isShowing()) {
            IntentUtils.prepareDialogShow(mActivity);
            deleteDialog.show();
        }
        // Null-checked because the positive button exists only once the dialog has been created by
        // showing it.
        Button deleteBtn = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (deleteBtn != null) {
            deleteBtn.setTextColor(DeviceUtils.getThemeColor(mActivity, android.R.attr.colorError));
        }
    }

    /**
     * Mode 1 is editing: the bottom menu, the options items and the app bar are hidden. Any other
     * mode is viewing: the bottom menu appears only in NotePadActivity on a normal-size screen
     * with a record loaded. A deleted record then offers delete and restore, and any other record
     * offers share and delete.
     */
    final void updateBottomMenu(int mode) {
        if (mode != 1) {
            if (getActivity() instanceof NotePadActivity
                    && DeviceUtils.getScreenMode(getActivity()) == Configuration.SCREENLAYOUT_SIZE_NORMAL
                    && todoData != null) {
                if (bottomMenu != null) {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
                if (toolbarBottom != null) {
                    toolbarBottom.setVisibility(View.VISIBLE);
                }
                if (isDelete()) {
                    if (shareMenuText != null) {
                        shareMenuText.setVisibility(View.GONE);
                    }
                    if (deleteMenuText != null) {
                        deleteMenuText.setVisibility(View.VISIBLE);
                    }
                    if (restoreMenuText != null) {
                        restoreMenuText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shareMenuText != null) {
                        shareMenuText.setVisibility(View.VISIBLE);
                    }
                    if (deleteMenuText != null) {
                        deleteMenuText.setVisibility(View.VISIBLE);
                    }
                    if (restoreMenuText != null) {
                        restoreMenuText.setVisibility(View.GONE);
                    }
                }
            } else {
                if (bottomMenu != null) {
                    bottomMenu.setVisibility(View.GONE);
                }
                if (toolbarBottom != null) {
                    toolbarBottom.setVisibility(View.GONE);
                }
            }
            // BottomMenuUpdateRunnable runs 60 ms later on mHandler, after the visibility changes
            // above have been applied.
            mHandler.postDelayed(new BottomMenuUpdateRunnable(this), 60L);
            // Show the AppBar
            if (toolbarHidden) {
                if (getActivity() instanceof ToDoEditorActivity) {
                    postToolbarUpdate(false);
                }
                toolbarHidden = false;
            }
        } else {
            if (bottomMenu != null) {
                bottomMenu.setVisibility(View.GONE);
            }
            if (toolbarBottom != null) {
                toolbarBottom.setVisibility(View.GONE);
            }
            if (shareItem != null) {
                shareItem.setVisible(false);
            }
            if (restoreItem != null) {
                restoreItem.setVisible(false);
            }
            if (deleteItem != null) {
                deleteItem.setVisible(false);
                // The footer is hidden together with the delete item, so it is left as is when the
                // options menu has not been created yet.
                footerLayout.setVisibility(View.GONE);
            }
            // Hide the AppBar
            if (!toolbarHidden) {
                if (getActivity() instanceof ToDoEditorActivity) {
                    postToolbarUpdate(true);
                }
                toolbarHidden = true;
            }
        }
    }

    /**
     * Rebuilds reminderDialog with a preselected position: 0 for time, 1 for location, 2 for
     * route. createReminderDialog also resets pendingReminder.
     */
    private void showReminderDialog(int type) {
        reminderDialog = createReminderDialog(getString(R.string.dialog_reminding), mAdapter, type);
    }

    /**
     * Posts PlaybackProgressRunnable onto mHandler so the progress update runs on the handler's
     * thread; it does nothing when the handler is null.
     */
    static void postPlaybackUpdate(ToDoEditorFragment fragment) {
        Handler handler = fragment.mHandler;
        if (handler != null) {
            handler.post(new PlaybackProgressRunnable(fragment));
        }
    }

    /**
     * Lists the repeat periods with the current one checked. Choosing the same index does nothing.
     * Index 0 saves the record. For any other index, a reminder time already past calls
     * completeRepeatTodo(true). A completed record is made incomplete and is saved and rescheduled
     * when the animation ends, and any other record is saved directly. Example: index 2 with a
     * reminder an hour ahead on an open to-do only updates data2 and saves.
     */
    final void showRepeatDialog() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.select_dialog_singlechoice,
                circleItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int checkedIndex = this.circleIndex;
        AlertDialog dialog = null;
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.list_to_dos_repeat);
            // The positive button carries the cancel label and has no listener, so it just closes
            // the dialog.
            builder.setPositiveButton(android.R.string.cancel, null);
            builder.setSingleChoiceItems(adapter, checkedIndex, (dialogInterface, position) -> {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                if (this.circleIndex != position && todoData != null) {
                    this.circleIndex = position;
                    OrientationUtils.reportEventWithValue(getActivity(), 417, "todo_edit_circle_reminder", position);
                    setReminderText(repeatResultText, this.circleIndex);
                    TaskNoteData data = todoData;
                    // The repeat index is written into data2 before any of the save branches
                    // below, so each of them stores it.
                    data.setData2(AlertUtils.putRepeatIndex(data.getData2(), this.circleIndex));
                    if (this.circleIndex == 0) {
                        mTaskDataHelper.updateTodo(todoData);
                        return;
                    }
                    if (todoData.getReminderTime() <= System.currentTimeMillis()) {
                        completeRepeatTodo(true);
                    } else {
                        if (todoData.getComplete() == 1) {
                            markIncomplete();
                            TodoAnimDrawable showAnim = uncompleteAnim;
                            TodoAnimDrawable.AnimEndListener listener = () -> {
                                mTaskDataHelper.updateTodo(todoData);
                                AlertScheduler.scheduleTodoAlarm(mActivity, todoData);
                            };
                            if (!showAnim.isAnimating()) {
                                View view = completeButton;
                                if (view != null) {
                                    view.setBackground(showAnim);
                                    showAnim.startTodoAnimWithListener(listener);
                                    return;
                                }
                            }
                            return;
                        }
                        mTaskDataHelper.updateTodo(todoData);
                    }
                    return;
                }
                AppLogger.e(TAG, "Repeat click position is current select or data is null.");
            });
            dialog = builder.create();
        }
        repeatDialog = dialog;
        if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
            if (repeatDialog != null) {
                repeatDialog.show();
            }
        }
    }

    /**
     * The task first runs at once and then every 100 ms. Checking mTimer for null means repeated
     * calls do not start a second timer until stopTimer clears it.
     */
    static void startPlaybackTimer(ToDoEditorFragment fragment) {
        if (fragment.mTimer == null) {
            fragment.mTimer = new Timer();
            fragment.playbackTask = new PlaybackTimerTask(fragment);
            fragment.mTimer.schedule(fragment.playbackTask, 0L, 100L);
        }
    }

    /**
     * Loads the to-do described by the current intent.
     */
    private void loadTodoData() {
        // The data helpers are created lazily, because this method also runs from onNewIntent.
        if (mTaskDataHelper == null) {
            mTaskDataHelper = new TaskDataHelper(mActivity);
        }
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mActivity);
        }
        Intent intent;
        if (mActivity instanceof ToDoEditorActivity) {
            intent = mActivity.getIntent();
        } else {
            intent = mIntent;
        }
        if (intent == null) {
            return;
        }
        // The "emptyDetail" extra shows an empty pane: the content and bottom toolbar are hidden
        // and nothing is loaded.
        if (IntentUtils.getBooleanExtra(intent, "emptyDetail", false)) {
            mScrollView.setVisibility(View.GONE);
            mView.findViewById(R.id.todo_toolbar_bottom).setVisibility(View.GONE);
            return;
        }
        mScrollView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.todo_toolbar_bottom).setVisibility(View.VISIBLE);
        lastViewStartup = IntentUtils.getBooleanExtra(intent, "todo_add_reminder", false);
        String notesId = IntentUtils.getStringExtra(intent, "todo_data_uuid");
        long todoId = IntentUtils.getLongExtra(intent, "todo_data_key", 0L);
        // The uuid extra takes precedence; without it the record is read by id, which defaults to
        // 0 when the extra is absent.
        if (TextUtils.isEmpty(notesId)) {
            todoData = mTaskDataHelper.queryTodoById(todoId);
        } else {
            todoData = mTaskDataHelper.queryTodoByUuid(notesId, true);
        }
        if (todoData == null) {
            AppLogger.e(TAG, "initData taskNoteDate not exists, id :" + todoId);
            return;
        }
        // A record without a tag uuid is shown as unclassified, whatever its categories id holds.
        if (todoData.getTagUuid() == null) {
            categoryId = 0L;
        } else {
            categoryId = todoData.getCategoriesId();
        }
        initCategoryView();
        if (!TextUtils.isEmpty(todoData.getBody())) {
            titleDraft = todoData.getBody().toString();
        }
        // Listeners are bound only once a record has been found, so an empty or missing record
        // leaves the controls unwired.
        completeButton.setOnClickListener(mOnClickListener);
        repeatGroup.setOnClickListener(mOnClickListener);
        mediaPlayButton.setOnClickListener(iconClickListener);
        mediaTime.setOnClickListener(iconClickListener);
        mediaDeleteButton.setOnClickListener(iconClickListener);
        mTitle.addTextChangedListener(new TitleTextWatcher("title"));
        mTitle.setOnFocusChangeListener(focusListener);
        mDescription.addTextChangedListener(new TitleTextWatcher("description"));
        mDescription.setOnFocusChangeListener(focusListener);
        addRemindersGroup.setOnClickListener(reminderClickListener);
        reminderTypeLayout.setOnClickListener(reminderClickListener);
        repeatsRow.setOnClickListener(reminderClickListener);
        addRemindersGroup.setOnTouchListener(touchListener);
        reminderTypeLayout.setOnTouchListener(touchListener);
        deleteReminderButton.setOnClickListener(deleteReminderListener);
        updateImportanceListener();
        descriptionGroup.setOnClickListener(mOnClickListener);
        if (getActivity() instanceof NotePadActivity
                && DeviceUtils.getScreenMode(getActivity()) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (shareMenuText != null) {
                shareMenuText.setOnClickListener(menuClickListener);
            }
            if (deleteMenuText != null) {
                deleteMenuText.setOnClickListener(menuClickListener);
            }
            if (restoreMenuText != null) {
                restoreMenuText.setOnClickListener(menuClickListener);
            }
        }
        // titleText is set before setText, so the title watcher sees equal text and does not mark
        // the record as changed.
        titleText = TextUtils.isEmpty(todoData.getBody()) ? "" : todoData.getBody().toString();
        mTitle.setText(titleText);
        bodySnapshot = titleText;
        // cloudHasCategory has just been refreshed by initCategoryView, so the repeat row gets the
        // current dim state.
        updateReminderRow(todoData.getReminderType(), cloudHasCategory);
        circleIndex = AlertUtils.getRepeatIndex(todoData.getData2());
        setReminderText(repeatResultText, circleIndex);
        completeState = todoData.getComplete();
        if (completeState == 1) {
            markComplete();
        } else {
            markIncomplete();
        }
        // initData needs the media component that onViewCreated looked up, so loading stops before
        // it when the view is missing.
        if (mediaPlayerComponent == null) {
            return;
        }
        initData(intent);
    }

    /**
     * Shows the record's category. It defaults to the unclassified name and icon, and uses the
     * tag's trimmed name, colour drawable and cloud flag when categoryId resolves to a tag. The
     * arrow is hidden for deleted records and cloud tags, although the click listener is still
     * set.
     */
    private void initCategoryView() {
        categoryText2 = (TextView) mView.findViewById(R.id.category_select_text);
        categoryImage = mView.findViewById(R.id.category_select_image);
        spinnerDown = mView.findViewById(R.id.spinner_down);
        String categoryName = getContext().getString(R.string.text_to_dos_unclassified);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_unclassified_item, getActivity().getTheme());
        TagData tag = mPresenter.queryTagById(categoryId);
        if (tag != null) {
            categoryName = tag.getTrimmedDisplayName(getContext());
            cloudHasCategory = TagManager.getInstance(getContext()).isCloudTag(tag.getData2());
            drawable = tag.getColorDrawable(getContext());
        }
        categoryText = categoryName;
        categoryText2.setText(categoryName);
        categoryImage.setBackground(drawable);
        spinnerDownImage = mView.findViewById(R.id.spinner_down_image);
        // 已删除或云端分类时不显示下拉箭头
        if (isDelete() || cloudHasCategory) {
            spinnerDownImage.setVisibility(View.GONE);
        }
        spinnerDown.setOnClickListener(new CategoryClickListener(this));
    }

    /**
     * True only for an alert with a saved id (non-zero) that either belongs to a loaded reminder
     * or is itself a time alert (type 1).
     */
    private boolean hasNotePadAlert() {
        NotePadAlert alert = mNotePadAlert;
        return alert != null && alert.getId() != 0L && (mReminder != null || alert.getType() == 1);
    }

    /**
     * Returns false when no record is loaded, so callers do not treat a missing record as an empty
     * title.
     */
    final boolean isBodyEmpty() {
        TaskNoteData data = todoData;
        return data != null && TextUtils.isEmpty(data.getBody());
    }

    /**
     * Pauses rather than stops, so the player keeps its prepared state and position. The icon is
     * reset to play and the progress timer is stopped.
     */
    final void stopAudioPlayback() {
        MediaPlayer player = mediaPlayer;
        if (player != null && player.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayButton != null && getActivity() != null && isAdded()) {
            mediaPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_recording_play,
                    getActivity().getTheme()));
            mediaPlayButton.setContentDescription(getString(R.string.content_description_audio_play));
        }
        stopTimer();
    }

    final void updateNavigationBarColor() {
        if (mActivity != null && mActivity.getWindow() != null) {
            if (mActivity instanceof ToDoEditorActivity) {
                if (!DeviceUtils.isLandscape(mActivity) && editorType != 1) {
                    mActivity.getWindow().setNavigationBarColor(mActivity.getColor(R.color.magic_toolbar_bg));
                } else {
                    mActivity.getWindow().setNavigationBarColor(mActivity.getColor(R.color.notepad_main_edit_color));
                }
            }
        }
    }

    /**
     * Adds a bottom margin equal to the navigation bar margin in landscape when a navigation bar
     * exists and is visible; otherwise the margin is 0.
     */
    private void refreshMenuPadding() {
        View menuBackground = toolbarBottom;
        if (menuBackground == null) {
            AppLogger.w(TAG, "refreshTodoMenuPadding mToDoMenuBg is null");
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuBackground.getLayoutParams());
        if (ActivityHelper.hasNavigationBar() && DeviceUtils.isLandscape(getContext())
                && DeviceUtils.isNavigationBarVisible(mActivity)) {
            params.setMargins(0, 0, 0, ActivityHelper.getNavigationBarMargin());
            toolbarBottom.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            toolbarBottom.setLayoutParams(params);
        }
    }

    /**
     * Cancels and clears both the timer and its task, so startPlaybackTimer can build fresh ones
     * later.
     */
    final void stopTimer() {
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
            mTimer = null;
        }
        TimerTask task = playbackTask;
        if (task != null) {
            task.cancel();
            playbackTask = null;
        }
    }

    /**
     * The audio url is treated as a local file path; an empty value deletes nothing.
     */
    private void deleteRelatedRecord(String anrdoid) {
        if (!TextUtils.isEmpty(anrdoid)) {
            FileUtils.deleteFile(new File(anrdoid));
        }
    }

    /**
     * With TalkBack on, the switch is driven by the click listener. Otherwise the checked-change
     * listener handles it, and that listener only reacts when the button is pressed.
     */
    private void updateImportanceListener() {
        if (importanceSwitch == null) {
            AppLogger.e(TAG, "setImportanceBtnListener error");
            return;
        }
        if (DeviceUtils.isTalkBackEnabled(getContext())) {
            importanceSwitch.setOnClickListener(mOnClickListener);
            importanceSwitch.setOnCheckedChangeListener(null);
        } else {
            importanceSwitch.setOnClickListener(null);
            importanceSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Restores the title only when the body is empty and a draft exists. The body saved in the
     * database, if not empty, takes precedence over the in-memory draft, and the cursor is placed
     * at the end.
     */
    final void restoreTitleDraft() {
        if (isBodyEmpty() && !TextUtils.isEmpty(titleDraft) && mTitle != null) {
            TaskDataHelper helper = mTaskDataHelper;
            if (helper != null) {
                TaskNoteData data = todoData;
                if (data != null) {
                    TaskNoteData savedData = helper.queryTodoById(data.getId());
                    if (savedData != null && !TextUtils.isEmpty(savedData.getBody())) {
                        titleDraft = savedData.getBody().toString();
                    }
                }
            }
            mTitle.setText(titleDraft);
            mTitle.setSelection(titleDraft.length());
        }
    }

    /**
     * The button image needs an attached fragment; the title dimming and strike-through,
     * completeState and the record flag are updated in every case.
     */
    final void markComplete() {
        if (getActivity() != null && isAdded()) {
            completeButton.setBackground(mResources.getDrawable(R.drawable.ic_todo, getActivity().getTheme()));
            completeButton.setContentDescription(getString(R.string.notepad_to_dos_important_mark));
        }
        mTitle.setAlpha(DeviceUtils.getThemeAlpha(getContext(), android.R.attr.disabledAlpha));
        mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        completeState = 1;
        todoData.setComplete(1);
        // 删除已完成的待办事项地理围栏
        if (todoData.getReminderType() == 2) {
            GeoAlarmContract.unRegisterAwarenessFence(mActivity, todoData.getReminderId());
        }
    }

    /**
     * Setting the paint flags to anti-alias only also removes the strike-through that markComplete
     * added.
     */
    final void markIncomplete() {
        if (getActivity() != null && isAdded()) {
            completeButton.setBackground(mResources.getDrawable(R.drawable.ic_notepad_to_dos_circle,
                    getActivity().getTheme()));
            completeButton.setContentDescription(getString(R.string.notepad_to_dos_mark_unmark));
            mTitle.setAlpha(1.0F);
            mTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
        completeState = 0;
        TaskNoteData data = todoData;
        if (data != null) {
            data.setComplete(0);
            // Restores the record's reminder when the to-do is reopened; called each time the
            // incomplete look is applied.
            AlertUtils.restoreTodoReminder(todoData, mActivity);
        }
    }

    /**
     * Shows the add-reminder row and hides both the reminder details and the repeats row.
     */
    final void hideReminderView() {
        addRemindersGroup.setVisibility(View.VISIBLE);
        reminderGroup.setVisibility(View.GONE);
        repeatsRow.setVisibility(View.GONE);
    }

    /**
     * Fills everything beyond the title: the audio player when its file exists, the reminder row
     * from the task and alert tables, the importance switch, the description, the share state and
     * the recently-deleted look. loadTodoData calls it after the title, the repeat row and the
     * completion state are set.
     */
    private void initData(Intent intent) {
        mediaPlayerComponent.setVisibility(View.GONE);
        String audioUrl = todoData.getAudioUrl();
        if (todoData.getAudioUrl() != null && !TextUtils.isEmpty(audioUrl)) {
            if (!OutlineHelper.fileExists(audioUrl)) {
                mediaPlayerComponent.setVisibility(View.GONE);
            } else {
                // True when the record's audio differs from the one already prepared, so the
                // player is rebuilt only when the file changes.
                boolean isNotFirst = !TextUtils.equals(audioUrlCache, audioUrl);
                if (isNotFirst) {
                    TaskNoteData data = todoData;
                    if (data != null) {
                        String audioUri = data.getAudioUrl();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(audioUri);
                            mediaPlayer.prepare();
                            if (mediaTime != null) {
                                mediaTime.setText(DeviceUtils.formatDuration(mediaPlayer.getDuration()));
                            }
                            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                        } catch (IOException e) {
                            AppLogger.e(TAG, "IOException occur in initMediaplayer");
                        } catch (IllegalArgumentException e) {
                            AppLogger.e(TAG, "IllegalArgumentException occur in initMediaplayer");
                        } catch (SecurityException e) {
                            AppLogger.e(TAG, "SecurityException occur in initMediaplayer");
                        } catch (IllegalStateException e) {
                            AppLogger.e(TAG, "IllegalStateExceptio occur in initMediaplayer");
                        }
                        audioUrlCache = todoData.getAudioUrl();
                    }
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        audioDuration = player.getDuration();
                    }
                }
                // Example: a 400 ms clip is shown as 1000 ms; a duration of 0 or a negative value
                // hides the player because the file is unusable.
                int duration = audioDuration;
                if (duration >= 0 && duration != 0) {
                    audioDuration = duration < 1000 ? 1000 : duration;
                    if (mediaPlayerComponent != null) {
                        mediaPlayerComponent.setVisibility(View.VISIBLE);
                    }
                    if (isNotFirst && mediaTime != null) {
                        mediaTime.setText(DeviceUtils.formatDuration(audioDuration));
                    }
                } else {
                    // 如果文件丢失或音频异常，不显示录音控件
                    if (mediaPlayerComponent != null) {
                        mediaPlayerComponent.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Rows in the task table that share this reminder id hold a location or route reminder.
        // The type, address and data3 JSON of the first matching row rebuild it.
        if (!TextUtils.isEmpty(todoData.getReminderId())) {
            String reminderId = todoData.getReminderId();
            Cursor cursor = null;
            if (mActivity != null) {
                Reminder newReminder = null;
                try {
                    List<TaskNoteData> taskNoteList = new ArrayList<>();
                    taskNoteList = mTaskDataHelper.queryNotes(TaskContract.CONTENT_URI,
                            null, "reminder_id = ? ", new String[]{reminderId}, null);
                    if (taskNoteList != null && taskNoteList.size() > 0) {
                        newReminder = new Reminder();
                        newReminder.setUuid(reminderId);
                        newReminder.setType(taskNoteList.get(0).getReminderType());
                        newReminder.setFormattedAddress(taskNoteList.get(0).getReminderData());
                        String transferJsonStr = taskNoteList.get(0).getData3();
                        Reminder gsonBuildReminder;
                        // Coordinates, radius and validity date come from the JSON in data3; if it
                        // is malformed, the reminder keeps only its uuid, type and address.
                        try {
                            gsonBuildReminder = new Gson().fromJson(transferJsonStr, Reminder.class);
                        } catch (JsonSyntaxException e) {
                            AppLogger.e(TAG, "json structure error");
                            gsonBuildReminder = null;
                        }
                        if (gsonBuildReminder != null) {
                            newReminder.setLatitude(gsonBuildReminder.getLatitude());
                            newReminder.setLongitude(gsonBuildReminder.getLongitude());
                            newReminder.setRadius(gsonBuildReminder.getRadius());
                            newReminder.setValidateDate(gsonBuildReminder.getValidateDate());
                        }
                    } else {
                        newReminder = null;
                    }
                } catch (Exception e) {
                    AppLogger.e(TAG, "notepadAlert query error");
                }
                mReminder = newReminder;
            }
            // Time reminders are shown through mNotePadAlert, so a type 1 reminder from the task
            // table is dropped here.
            if (mReminder != null && mReminder.getType() == 1) {
                mReminder = null;
            }
            // 地理提醒为空时，从提醒表中获取时间提醒
            if (mReminder == null && mReminder == null) {
                // Looks up the alert row whose uuid equals the reminder id. A time alert takes the
                // record's reminder time; without one, a type 1 record gets an alert built by
                // AlertScheduler.createAlert.
                try {
                    cursor = getContext().getContentResolver().query(AlertContract.CONTENT_URI,
                            AlertContract.getProjection(), "uuid = ? ", new String[]{reminderId}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        mNotePadAlert = NotePadAlert.fromCursor(cursor, true);
                    }
                    if (todoData != null) {
                        if (mNotePadAlert != null && mNotePadAlert.getType() == 1) {
                            // 同步时间提醒与待办的提醒时间
                            mNotePadAlert.setAlarmTime(todoData.getReminderTime());
                        } else if (todoData.getReminderType() == 1) {
                            mNotePadAlert = AlertScheduler.createAlert(todoData);
                        }
                    }
                } catch (SQLiteException e) {
                    AppLogger.e(TAG, "query alert uri exception");
                } finally {
                    androidx.core.app.b_2.b(cursor);
                }
            }
            showReminderView(mReminder);
        } else {
            hideReminderView();
        }
        // importance 0 means not important; any other value counts as important and shows the red
        // icon.
        originalImportant = todoData.getImportance() != 0;
        if (!originalImportant) {
            importantFlag = false;
            importanceIcon.setBackground(getResources()
                    .getDrawable(R.drawable.ic_notepad_to_dos_important, getActivity().getTheme()));
        } else {
            importantFlag = true;
            importanceIcon.setBackground(getResources()
                    .getDrawable(R.drawable.ic_notepad_to_dos_important_red, getActivity().getTheme()));
        }
        importanceSwitch.setChecked(importantFlag);
        // setDescription may also switch editorType to 1 and focus a field, based on the intent
        // extras.
        setDescription(intent);

        // Sharing is enabled once either the title or the description has text.
        if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(descriptionText)) {
            setMenuEnabled(false);
        } else {
            setMenuEnabled(true);
        }

        if (getActivity() instanceof NotePadActivity
                && DeviceUtils.getScreenMode(getActivity()) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            bottomMenu.setVisibility(View.VISIBLE);
            toolbarBottom.setVisibility(View.VISIBLE);
            if (isDelete()) {
                if (shareMenuText != null) {
                    shareMenuText.setVisibility(View.GONE);
                }
                if (deleteMenuText != null) {
                    deleteMenuText.setVisibility(View.VISIBLE);
                }
                if (restoreMenuText != null) {
                    restoreMenuText.setVisibility(View.VISIBLE);
                }
            } else {
                if (shareMenuText != null) {
                    shareMenuText.setVisibility(View.VISIBLE);
                }
                if (deleteMenuText != null) {
                    deleteMenuText.setVisibility(View.VISIBLE);
                }
                if (restoreMenuText != null) {
                    restoreMenuText.setVisibility(View.GONE);
                }
            }
        } else {
            bottomMenu.setVisibility(View.GONE);
            toolbarBottom.setVisibility(View.GONE);
        }

        if (isDelete()) {
            // Example: remaining {3, 5} shows days and hours in the combined message; {0, 5} uses
            // the single-value message with hours only; {3, 0} uses it with days only.
            int[] times = AnimationUtils.getRemainingDaysAndHours(todoData.getDeletedTime());
            Resources res = getResources();
            if (res != null) {
                String days = "";
                String hours = "";
                if (times[0] > 0) {
                    days = res.getQuantityString(R.plurals.remain_time_day, times[0], times[0]);
                }
                if (times[1] > 0) {
                    hours = res.getQuantityString(R.plurals.remain_time_hour, times[1], times[1]);
                }
                String showTime = res.getString(R.string.text_notepad_recently_deleted_todo_detail, days, hours);
                if (TextUtils.isEmpty(days) && !TextUtils.isEmpty(hours)) {
                    showTime = res.getString(R.string.text_notepad_deleted_todo_detail, hours);
                }
                if (!TextUtils.isEmpty(days) && TextUtils.isEmpty(hours)) {
                    showTime = res.getString(R.string.text_notepad_deleted_todo_detail, days);
                }
                remainTimeTips.setText(showTime);
            }
            remainTimeTips.setVisibility(View.VISIBLE);
            // A deleted record is read-only: every edit control is disabled or hidden until it is
            // restored.
            completeButton.setEnabled(false);
            mTitle.setEnabled(false);
            mediaDeleteButton.setVisibility(View.GONE);
            reminderTypeLayout.setEnabled(false);
            addRemindersGroup.setEnabled(false);
            deleteReminderButton.setVisibility(View.GONE);
            mDescription.setEnabled(false);
            descriptionGroup.setEnabled(false);
            importanceGroup.setEnabled(false);
            importanceSwitch.setVisibility(View.GONE);
            repeatGroup.setClickable(false);
        } else {
            remainTimeTips.setVisibility(View.GONE);
            completeButton.setEnabled(true);
            mTitle.setEnabled(true);
            mediaDeleteButton.setVisibility(View.VISIBLE);
            reminderTypeLayout.setEnabled(true);
            addRemindersGroup.setEnabled(true);
            deleteReminderButton.setVisibility(View.VISIBLE);
            mDescription.setEnabled(true);
            descriptionGroup.setEnabled(true);
            importanceGroup.setEnabled(true);
            importanceSwitch.setVisibility(View.VISIBLE);
            repeatGroup.setClickable(true);
        }
    }

    /**
     * Any non-zero sync state counts as deleted, which drives the read-only view and the
     * recently-deleted delete path.
     */
    final boolean isDelete() {
        TaskNoteData data = todoData;
        if (data == null) {
            return false;
        }
        return data.getSyncState() != 0;
    }

    /**
     * The setup screen gets the current reminder and mode 0, and its result comes back with
     * request code 1102.
     */
    final void openLocationSetup() {
        try {
            Intent intent = new Intent(mActivity, LocationSetupActivity.class);
            intent.setPackage(mActivity.getPackageName());
            intent.putExtra("current_reminder", mReminder);
            intent.putExtra("mode", 0);
            DeviceUtils.startActivityForResultSafely(this, intent, 1102);
        } catch (ActivityNotFoundException e) {
            AppLogger.e(TAG, "PlaceRemind Activity Note Found");
        }
    }

    /**
     * Acts on pendingReminder.type: 1 opens the time picker, 2 asks for fine location and then
     * opens location setup (request 1102), and 3 opens route setup (request 1103). The map types
     * also need the map library package to be installed. contentChanged is set before the branch,
     * so an abandoned choice still counts as an edit.
     */
    private void startReminderSetup() {
        Reminder reminder = pendingReminder;
        if (reminder != null) {
            contentChanged = true;
            int type = reminder.getType();
            if (type != 1) {
                if (type != 2) {
                    if (type == 3) {
                        if (DeviceUtils.isPackageInstalled(getContext(), "com.hihonor.maplib")) {
                            DeviceUtils.prepareMapService();
                            try {
                                Intent intent = new Intent(mActivity, ReminderSetupActivity.class);
                                intent.setPackage(mActivity.getPackageName());
                                intent.putExtra("current_reminder", mReminder);
                                intent.putExtra("mode", 0);
                                DeviceUtils.startActivityForResultSafely(this, intent, 1103);
                            } catch (ActivityNotFoundException e) {
                                AppLogger.e(TAG, "IntelligentRemind Activity Note Found");
                            }
                        }
                        OrientationUtils.reportReminderTypeClick(getActivity(), 0);
                    }
                } else {
                    // When the permission is not yet granted, nothing opens here;
                    // onRequestPermissionsResult handles request code 102.
                    if (PermissionUtils.checkAndRequestPermission(this, "android.permission.ACCESS_FINE_LOCATION", 102)
                            && DeviceUtils.isPackageInstalled(getContext(), "com.hihonor.maplib")) {
                        DeviceUtils.prepareMapService();
                        openLocationSetup();
                    }
                    OrientationUtils.reportReminderTypeClick(getActivity(), 1);
                }
            } else {
                if (pendingReminder != null) {
                    if (mActivity != null) {
                        timePickerDialog = new com.hihonor.uikit.phone.hwdateandtimepicker.widget.a_2(mActivity,
                                mClickListener);
                        // The bound passed to the picker is the current time plus one minute.
                        AdjustTimeUtils utils = new AdjustTimeUtils();
                        GregorianCalendar calendar = new GregorianCalendar();
                        utils.setToNow();
                        calendar.set(utils.getYear(), utils.getMonth(), utils.getMonthDay(), utils.getHour(),
                                utils.getMinute() + 1);
                        timePickerDialog.setCustomArbitraryUpperBounds(calendar);
                        timePickerDialog.setIsMinuteIntervalFiveMinute(false);
                        timePickerDialog.I(false);
                        timePickerDialog.setIsLunarEnabled(true);
                        timePickerDialog.setCanceledOnTouchOutside(false);
                        timePickerDialog.setOnCancelListener(new TimePickerCancelListener(this));
                        if (!mActivity.isFinishing() && !timePickerDialog.isShowing()) {
                            timePickerDialog.show();
                        }
                    }
                }
                OrientationUtils.reportReminderTypeClick(getActivity(), 2);
            }
        }
    }

    private void setDescription(Intent intent) {
        descriptionText = TextUtils.isEmpty(todoData.getDescription()) ? "" : todoData.getDescription();
        mDescription.setText(descriptionText);
        if (IntentUtils.getBooleanExtra(intent, "todo_editor_type", false)) {
            editorType = 1;
            if (IntentUtils.getBooleanExtra(intent, "todo_edit_title", false)) {
                mTitle.requestFocus();
                IntentUtils.showSoftInput(mTitle);
            } else {
                mDescription.requestFocus();
                IntentUtils.showSoftInput(mDescription);
            }
        }
    }

    /**
     * Font scale levels map to paddings: 0 small, 2 big, 3 bigger, 4 biggest, and any other level
     * uses the default padding. The same vertical padding goes on the title and the description.
     */
    private void setEditTextPadding(Context context) {
        if (context == null) {
            return;
        }
        int fontLevel = DeviceUtils.getFontScaleLevel(context);
        int paddingRes = R.dimen.todo_title_padding;
        if (fontLevel == 0) {
            paddingRes = R.dimen.todo_title_padding_small;
        } else if (fontLevel == 2) {
            paddingRes = R.dimen.todo_title_padding_big;
        } else if (fontLevel == 3) {
            paddingRes = R.dimen.todo_title_padding_bigger;
        } else if (fontLevel == 4) {
            paddingRes = R.dimen.todo_title_padding_biggest;
        }
        int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(paddingRes);
        if (mTitle != null) {
            mTitle.setPadding(0, dimensionPixelOffset, 0, dimensionPixelOffset);
        }
        if (mDescription != null) {
            mDescription.setPadding(0, dimensionPixelOffset, 0, dimensionPixelOffset);
        }
    }

    /**
     * Applies the padding through ToolbarPaddingRunnable 60 ms later on mHandler.
     */
    private void setPadding(int start, int top, int end, int bottom) {
        mHandler.postDelayed(new ToolbarPaddingRunnable(this, start, top, end, bottom), 60L);
    }

    private void tipDialogDismiss(DialogInterface dialog) {
        if (dialog != null) {
            try {
                // A dismiss can throw when the dialog's window is gone; the exception is logged
                // and ignored.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AppLogger.e(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
    }

    /**
     * isNeed true releases a held lock and drops it with its PowerManager; isNeed false acquires
     * the screen-bright lock if it is not held. Example: onPause calls it with true, so playback
     * no longer keeps the screen on. mActivity is refreshed from getActivity() first.
     */
    final void updateWakeLock(boolean isNeed) {
        mActivity = getActivity();
        if (mActivity != null && isAdded()) {
            if (mWakeLock == null) {
                mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
                mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, TAG);
            }
            if (isNeed && mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
                mPowerManager = null;
            } else if (!isNeed && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else {
                AppLogger.w(TAG, "WakeLock is no change");
            }
        }
    }

    final void restoreTodo() {
        if (todoData != null && mNotesDataHelper != null) {
            // RestoreTodoTask runs behind an AsyncDialog, and restoreFinishedRunnable runs when it
            // finishes.
            new AsyncDialog(getActivity()).start(new RestoreTodoTask(this), restoreFinishedRunnable, -1);
        }
    }

    private void showMaxLimitToast() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = lastMaxToastTime;
        // Example: a toast at 1000 ms suppresses the one at 2500 ms, but a toast is shown again at
        // 3000 ms.
        if (lastTime == 0L || currentTimeMillis - lastTime >= 2000L) {
            OutlineHelper.showToast(this, R.string.Toast_maximum_limit, getContext(), 1);
            lastMaxToastTime = currentTimeMillis;
        }
    }

    /**
     * End of the completion animation for repeating to-dos; it moves the to-do to its next period.
     */
    public void completeAnimEnd() {
        completeRepeatTodo(false);
    }

    public void uncompleteAnimEnd() {
        // End-of-animation save, used for both the complete and the uncomplete animation in
        // onCompleteIconClick.
        mTaskDataHelper.updateTodo(todoData);
    }

    public void updateActionBarPadding() {
        if (mActivity == null || mHnToolBar == null || toolbar == null) {
            AppLogger.e(TAG, "if mActivity or mHnToolBar or mSplitActionBar is null");
            return;
        }
        // Padding is added only in a multi-window, landscape, non-freeform window. At rotation 90
        // the start side gets the status bar height when a notch is active. At rotation 270 the
        // end side gets it unless the navigation bar is visible. Every other case resets to 0.
        if (!DeviceUtils.isInMultiWindow(mActivity)) {
            setPadding(0, 0, 0, 0);
            return;
        }
        if (!DeviceUtils.isLandscape(mActivity) || DeviceUtils.isFreeformWindow(mActivity)) {
            setPadding(0, 0, 0, 0);
            return;
        }
        if (mActivity == null) {
            AppLogger.w(TAG, "setPhoneLandActionBarPadding mActivity is null");
            return;
        }
        WindowManager windowManager = mActivity.getWindowManager();
        if (windowManager == null) {
            AppLogger.w(TAG, "setPhoneLandActionBarPadding windowManager is null ");
            return;
        }
        boolean padding = false;
        if (NotchUtils.hasNotchInScreen() && NotchUtils.isNotchActive(mActivity)) {
            padding = true;
        }
        int statusBarHeight = DeviceUtils.getStatusBarHeight(mActivity);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                setPadding(padding ? statusBarHeight : 0, 0, 0, 0);
                break;
            case Surface.ROTATION_270:
                if (DeviceUtils.isNavigationBarVisible(mActivity)) {
                    setPadding(0, 0, 0, 0);
                } else {
                    setPadding(0, 0, padding ? statusBarHeight : 0, 0);
                }
                break;
            default:
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Save the current padding of the layout for the category popup.
     */
    protected void saveCategoryPadding() {
        if (mView != null) {
            // The saved values are passed to the FolderSelectPopup constructor in
            // showCategoryChooser.
            paddingStartSaved = mView.getPaddingStart();
            paddingEndSaved = mView.getPaddingEnd();
        }
    }

    /**
     * Dismiss the category popup window.
     */
    protected void dismissCategoryPopup() {
        // The popup is released only when it was showing, but the reference is always cleared, so
        // showCategoryChooser builds a fresh one.
        PopupWindow window = categoryPopup;
        if (window != null) {
            if (window.isShowing()) {
                categoryPopup.dismiss();
                categoryPopup.release();
            }
            categoryPopup = null;
        }
    }

    /**
     * Get the toolbar height.
     *
     * @return Height of the toolbar in pixels
     */
    public int getToolbarHeight() {
        if (mHnToolBar == null) {
            return 0;
        }
        // Returns 0 until the toolbar has been measured; calcPopupHeight relies on this value.
        return mHnToolBar.getMeasuredHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.i(TAG, "onActivityResult");
        // Result code 1204 carries a time picked elsewhere: the record's notification is cancelled
        // and a type 1 reminder with that time is attached to the data before the shared handling
        // below.
        if (resultCode == 1204 && data != null) {
            if (todoData != null && getActivity() != null) {
                NotificationHelper.cancelNotification(getActivity().getApplicationContext(), todoData.getId());
            }
            AdjustTimeUtils adjustTime = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, adjustTime);
            long timeInMillis = adjustTime.getTimeInMillis();
            Reminder reminder = new Reminder();
            reminder.setType(1);
            reminder.setStartTime(timeInMillis);
            reminder.setUpdated(true);
            data.putExtra("current_reminder", reminder);
        }
        if (data != null) {
            handleActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.i(TAG, "onAttach");
        mActivity = activity;
        mNotePadAsyncQueryHandler = new AlertAsyncQueryHandler(mActivity.getContentResolver());
        circleItems = mActivity.getResources().getStringArray(R.array.to_dos_circle_item);
        queryCallback = new QueryCompleteCallback();
        mNotePadAsyncQueryHandler.addInotePadAsyncQueryCallback(queryCallback);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count, so the setChecked calls inside setImportant and initData do not
        // call back into setImportant.
        if (buttonView != null && buttonView.isPressed()) {
            setImportant(isChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.i(TAG, "onConfigurationChanged");
        applyNotchPadding(getActivity());
        if (mActivity != null && mActivity instanceof ToDoEditorActivity) {
            if (footerLayout != null) {
                int orientation = newConfig.orientation;
                // In landscape the footer shows only on large screens; in portrait it hides while
                // editing (mode 1) and shows otherwise.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (DeviceUtils.isLargeScreen(getContext())) {
                        footerLayout.setVisibility(View.VISIBLE);
                    } else {
                        footerLayout.setVisibility(View.GONE);
                    }
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (editorType == 1) {
                        footerLayout.setVisibility(View.GONE);
                    } else {
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    AppLogger.i(TAG, "onConfigurationChanged ...");
                }
            }
        }
        dismissCategoryPopup();
        updateNavigationBarColor();
        updateActionBarPadding();
        com.hihonor.uikit.hwdateandtimepicker.widget.a_2 picker = timePickerDialog;
        if (picker != null) {
            picker.Zd();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppLogger.i(TAG, "onCreateOptionsMenu");
        if (menu == null) {
            return;
        }
        if (mActivity instanceof ToDoEditorActivity) {
            mActivity.getMenuInflater().inflate(R.menu.notepad_todo_menu, menu);
            shareItem = menu.findItem(R.id.todo_menu_share);
            deleteItem = menu.findItem(R.id.todo_menu_delete);
            restoreItem = menu.findItem(R.id.todo_menu_restore);
            MenuItem item = shareItem;
            Drawable shareItemIcon = item.getIcon();
            DeviceUtils.tintMenuIcon(shareItemIcon, getContext());
            item.setIcon(shareItemIcon);
            if (todoData != null) {
                if (TextUtils.isEmpty(todoData.getBody()) && TextUtils.isEmpty(todoData.getDescription())) {
                    shareItem.setEnabled(false);
                } else {
                    shareItem.setEnabled(true);
                }
            }
            updateBottomMenu(editorType);
        }
    }

    /**
     * To Do editor onCreateView method.
     *
     * @param layoutInflater get LayoutInflater
     * @param container Container.
     * @param savedInstanceState Save instance state.
     * @return Fragment's LayoutView
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and starts the presenter; the views are looked up in
        // onViewCreated.
        super.onCreateView(layoutInflater, container, savedInstanceState);
        AppLogger.i(TAG, "onCreateView");
        setHasOptionsMenu(true);
        mView = layoutInflater.inflate(R.layout.todo_edit_layout, container, false);
        mPresenter = new ToDoPresenter(getActivity());
        mPresenter.start();
        updateNavigationBarColor();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.i(TAG, "onDestroy");
        if (destroyDialog != null) {
            destroyDialog.dismiss();
        }
        if (isAdded() && repeatDialog != null) {
            repeatDialog.dismiss();
        }
        if (isAdded() && privacyDialog != null) {
            privacyDialog.dismissDialog();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopTimer();
        mView = null;
        toolbar = null;
        QuickNoteManager manager = quickNoteManager;
        if (manager != null) {
            manager.setTagListener(null);
            quickNoteManager = null;
        }
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        RelativeLayout layout = containerLayout;
        if (layout != null && mGlobalLayoutListener != null) {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.i(TAG, "onDetach");
        AlertAsyncQueryHandler handler = mNotePadAsyncQueryHandler;
        if (handler != null) {
            handler.removeInotePadAsyncQueryCallback(queryCallback);
        }
    }

    protected void onNewIntent(Intent intent) {
        AppLogger.d(TAG, "onNewIntent");
        setIntent(intent);
        loadTodoData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.i(TAG, "onOptionsItemSelected");
        super.onOptionsItemSelected(item);
        if (todoData == null) {
            return true;
        }
        if (mActivity instanceof ToDoEditorActivity) {
            switch (item.getItemId()) {
                case R.id.todo_menu_delete:
                    showDeleteDialog(false);
                    break;
                case R.id.todo_menu_restore:
                    restoreTodo();
                    break;
                case R.id.todo_menu_share:
                    OrientationUtils.reportTodoShareCount(mActivity);
                    QuickNoteShare.share(mActivity, todoData);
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
        AppLogger.i(TAG, "onPause");
        // 保存待办信息
        saveTodo(true);
        if (mTitle != null && mTitle instanceof EditText) {
            mTitle.setOnFocusChangeListener(null);
            if (mDescription != null && mDescription instanceof EditText) {
                mDescription.setOnFocusChangeListener(null);
            }
            // 停止播放
            stopAudioPlayback();
            updateWakeLock(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (permissions != null && permissions.length > 0 && requestCode == 102) {
            PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                    new LocationPermissionListener(this), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.i(TAG, "onResume");
        boolean ifOpen = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        OutlineHelper.logBoolean("ifOpen: ", ifOpen, TAG);
        if (ifOpen && !screenOnNotified && todoData != null) {
            screenOnNotified = true;
            // 解锁屏之后取消通知栏通知
            NotificationHelper.cancelNotification(getActivity().getApplicationContext(), todoData.getId());
        }
        // 添加待办时直接打开提醒设置
        if (lastViewStartup && addRemindersGroup != null && reminderTypeLayout != null) {
            lastViewStartup = false;
            TaskNoteData data = todoData;
            if (data != null && !TextUtils.isEmpty(data.getReminderId())) {
                reminderTypeLayout.performClick();
            } else {
                addRemindersGroup.performClick();
            }
        }
        if (getContext() != null && mActivity != null && mScrollView != null) {
            boolean notSplitScreen = !DeviceUtils.isInMultiWindow(getContext());
            boolean freeformSplitScreen = DeviceUtils.isInMultiWindow(getContext())
                    && DeviceUtils.isFreeformWindow(mActivity);
            // In NotePadActivity, outside split screen or in a freeform window, and on small
            // screens or with forced padding, the scroll view gets top padding equal to the status
            // bar height.
            if ((notSplitScreen || freeformSplitScreen) && mActivity instanceof NotePadActivity
                    && (AppConfig.sForcePadding || !DeviceUtils.isLargeScreen(getContext()))
                    && !HnNotePadApplication.isExternalDisplayMode(getContext())) {
                mScrollView.setPadding(mScrollView.getPaddingLeft(), DeviceUtils.getStatusBarHeight(getContext()),
                        mScrollView.getPaddingRight(), mScrollView.getPaddingBottom());
            }
        }
        // 返回前台后需要重新绑定相关事件
        updateImportanceListener();
        // Listeners are rebound only when onPause removed them, so a resume without a pause does
        // not replace them.
        if (mTitle != null && mTitle instanceof EditText && todoData != null
                && mTitle.getOnFocusChangeListener() == null) {
            mTitle.setOnFocusChangeListener(focusListener);
            if (mDescription != null && mDescription instanceof EditText
                    && mDescription.getOnFocusChangeListener() == null) {
                mDescription.setOnFocusChangeListener(focusListener);
            }
            if (mActivity != null) {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(mActivity.getResources().getDimension(34472234));
                ColorResolver.applyTextStyle(textPaint, ColorResolver.getDefaultTextStyle());
            }
            updateNavigationBarColor();
            refreshMenuPadding();
            updateActionBarPadding();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.i(TAG, "onViewCreated");
        if (getActivity() != null) {
            AnimationUtils.initViewAnimation(getActivity(), mView);
        }
        mResources = getResources();
        ArrayList<String> reminderItemsTemp = new ArrayList<>(0);
        reminderItemsTemp.add(getString(R.string.to_time_remind));
        // The time item is always listed; the place item is added only with geofence support, the
        // battery check and the map library installed. Position 0 is time and 1 is place, as
        // toReminderType expects.
        if (DeviceUtils.isGeoFenceSupported() && RemindUtils.isGeoFenceLowBattery(getContext())
                && DeviceUtils.isPackageInstalled(getContext(), "com.hihonor.maplib")) {
            DeviceUtils.prepareMapService();
            reminderItemsTemp.add(getString(R.string.to_place_remind));
        }
        mAdapter = new ArrayAdapter<>(mActivity, R.layout.select_dialog_singlechoice, reminderItemsTemp);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminderDialog = createReminderDialog(getString(R.string.dialog_reminding), mAdapter, 0);
        coverLayout = mView.findViewById(R.id.cover_layout);
        mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view);
        detailsContainer = (LinearLayout) mView.findViewById(R.id.edit_details_container);
        completeButton = mView.findViewById(R.id.todo_title_img);
        completeAnim = new TodoAnimDrawable(getContext(), R.drawable.todo_complete);
        uncompleteAnim = new TodoAnimDrawable(getContext(), R.drawable.todo_uncomplete);
        repeatGroup = (RelativeLayout) mView.findViewById(R.id.repeat_group);
        repeatResultText = (TextView) mView.findViewById(R.id.tv_result);
        repeatDivider = mView.findViewById(R.id.repate_divider);
        mediaPlayerComponent = mView.findViewById(R.id.media_player_component);
        mediaPlayButton = (ImageView) mView.findViewById(R.id.media_play_btn);
        mediaDeleteButton = mView.findViewById(R.id.media_delete_btn);
        mediaTime = (TextView) mView.findViewById(R.id.media_time);
        mediaTime.setText(DeviceUtils.formatDuration(0L));
        DeviceUtils.setDurationContentDescription(mActivity, mediaTime, 0L);
        deleteReminderButton = mView.findViewById(R.id.del_remd_image);
        mTitle = (EditText) mView.findViewById(R.id.title);
        DeviceUtils.initTextView(mTitle);
        descriptionGroup = mView.findViewById(R.id.description_group);
        mDescription = (EditText) mView.findViewById(R.id.description);
        DeviceUtils.initTextView(mDescription);
        addRemindersGroup = mView.findViewById(R.id.add_reminders_group);
        addRemindersGroup.setVisibility(View.VISIBLE);
        reminderGroup = mView.findViewById(R.id.reminder_group);
        reminderTypeLayout = mView.findViewById(R.id.reminder_type_layout);
        reminderTypeImage = mView.findViewById(R.id.reminder_type_image);
        reminderTypeText = (TextView) mView.findViewById(R.id.reminder_type_text);
        DeviceUtils.initTextView(reminderTypeText);
        repeatsRow = mView.findViewById(R.id.repeats_row);
        importanceGroup = mView.findViewById(R.id.importance_group);
        importanceSwitch = (Switch) mView.findViewById(R.id.is_importance_btn);
        importanceIcon = mView.findViewById(R.id.import_igm);
        footerLayout = mView.findViewById(R.id.todo_footer);
        remainTimeTips = (TextView) mView.findViewById(R.id.todos_detail_remain_time_tips);
        spinnerDown = mView.findViewById(R.id.spinner_down);
        if (getContext() != null && getContext() instanceof NotePadActivity
                && spinnerDown.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spinnerDown.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            spinnerDown.setLayoutParams(layoutParams);
        }
        containerLayout = (RelativeLayout) mView.findViewById(R.id.todo_container);
        // Removed again in onDestroy, through the same containerLayout.
        if (mGlobalLayoutListener != null) {
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // 给edittext设置padding
        setEditTextPadding(getContext());
        mHnToolBar = (HwToolbar) mView.findViewById(R.id.hwtoolbar_todo_setup);
        if (DeviceUtils.isFreeformWindow(mActivity) && !DeviceUtils.isInMultiWindow(getContext())) {
            mHnToolBar.setFitsSystemWindows(false);
        }
        if (DeviceUtils.supportsHwToolbar(getActivity())) {
            toolbar = (HwToolbar) mView.findViewById(R.id.hwtoolbar_todo_setup);
            if (DeviceUtils.isFreeformWindow(mActivity) && !DeviceUtils.isInMultiWindow(getContext())) {
                toolbar.setFitsSystemWindows(false);
            }
            if (DeviceUtils.isLandscape(getActivity())) {
                toolbar.setVisibility(View.GONE);
                // 刘海屏需要重设Toolbar margin
                applyNotchPadding(getActivity());
                if (getActivity() != null && !DeviceUtils.isFullScreenMode(getActivity())) {
                    resetLayoutForNotchScreen();
                }
                if (mActivity instanceof ToDoEditorActivity) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            } else {
                toolbar.setVisibility(View.GONE);
                if (mActivity instanceof ToDoEditorActivity) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        }
        if (getActivity() instanceof NotePadActivity) {
            HwToolbar currentToolbar = toolbar;
            if (currentToolbar != null) {
                ViewParent parent = currentToolbar.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.setPaddingRelative(viewGroup.getPaddingStart(), 0, viewGroup.getPaddingEnd(),
                            viewGroup.getPaddingBottom());
                }
            }
        }
        if (getActivity() instanceof ToDoEditorActivity) {
            mActivity.setActionBar(mHnToolBar);
            mActivity.setTitle("");
            toolbarHidden = false;
            postToolbarUpdate(false);
        }
        bottomMenu = mView.findViewById(R.id.todo_bottom_menu);
        toolbarBottom = mView.findViewById(R.id.todo_toolbar_bottom);
        int color = getResources().getColor(R.color.transparent);
        bottomMenu.setBackgroundColor(color);
        shareMenuText = (TextView) mView.findViewById(R.id.app_bar_menu_share);
        if (getActivity() != null && isAdded()) {
            int id = IntentUtils.isRtl() ? R.drawable.ic_share_rtl : R.drawable.ic_share;
            Drawable shareDrawable = getResources().getDrawable(id, getActivity().getTheme());
            shareMenuText.setCompoundDrawablesWithIntrinsicBounds(null, shareDrawable, null, null);
        }
        deleteMenuText = (TextView) mView.findViewById(R.id.app_bar_menu_delete);
        restoreMenuText = (TextView) mView.findViewById(R.id.app_bar_menu_restore);
        if (HnNotePadApplication.isExternalDisplayMode(getActivity())) {
            LinearLayout.LayoutParams todoMenuParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            todoMenuParams.setMargins(0, 0, 0, 0);
            bottomMenu.setLayoutParams(todoMenuParams);
        }
        refreshMenuPadding();
        if (DeviceUtils.useFixedMenuTextSize()) {
            OutlineHelper.setTextSize(this, R.dimen.textsize_9sp_size_fixed, shareMenuText, 0);
            OutlineHelper.setTextSize(this, R.dimen.textsize_9sp_size_fixed, deleteMenuText, 0);
            OutlineHelper.setTextSize(this, R.dimen.textsize_9sp_size_fixed, restoreMenuText, 0);
        }
        loadTodoData();
        // Called again after loading, so the category row is filled even when loadTodoData
        // returned before reaching it.
        initCategoryView();
        updateBottomMenu(editorType);
        if (actionReceiver == null) {
            actionReceiver = new TodoActionReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TODO_DONE_ACTION_FULL");
        intentFilter.addAction("TODO_LATER_ACTION_FULL");
        intentFilter.addAction("TODO_CIRCLE_PEROID_REFRESH");
        // 注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, intentFilter);
        if (DeviceUtils.supportsHwToolbar(getActivity())) {
            ToDoEditorCallback callback = activityCallback;
            if (callback != null) {
                callback.onCancel2();
            }
        }
        if (getActivity() != null) {
            quickNoteManager = QuickNoteManager.getInstance(getActivity().getApplicationContext());
            quickNoteManager.setTagListener(new QuickNoteTagListener(this));
        }
        updateActionBarPadding();
    }

    /**
     * Reset layout for notch screen.
     */
    public void resetLayoutForNotchScreen() {
        // Adds padding on the notch side only. Rotation 90 pads the start when the notch is on the
        // start side, and rotation 270 pads the end when it is not. The pad is the status bar
        // height, or 0 when the notch is hidden, and rotations 0 and 180 clear the padding.
        if (getActivity() == null || !isAdded() || !NotchUtils.hasNotchInScreen()
                || !NotchUtils.isNotchActive(getActivity())
                || HnNotePadApplication.isExternalDisplayMode(getActivity())) {
            return;
        }
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int spacePadding = DeviceUtils.getStatusBarHeight(getActivity());
        if (DeviceUtils.isNotchHidden(getActivity())) {
            spacePadding = 0;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
                mScrollView.setPadding(0, 0, 0, 0);
                break;
            case Surface.ROTATION_90:
                if (DeviceUtils.isNotchOnStartSide()) {
                    mScrollView.setPadding(spacePadding, 0, 0, 0);
                } else {
                    mScrollView.setPadding(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_180:
                mScrollView.setPadding(0, 0, 0, 0);
                break;
            case Surface.ROTATION_270:
                if (DeviceUtils.isNotchOnStartSide()) {
                    mScrollView.setPadding(0, 0, 0, 0);
                } else {
                    mScrollView.setPadding(0, 0, spacePadding, 0);
                }
                break;
            default:
                break;
        }
    }

    public void setIntent(Intent intent) {
        // A null intent is ignored, so the last good intent stays in use.
        if (intent != null) {
            mIntent = intent;
        }
    }

    /**
     * Height available to the category popup. For example, a portrait phone with a 2000 px screen
     * and a 150 px toolbar gets (2000 - 150) * 0.9 = 1665. Landscape subtracts the toolbar, the
     * shown status bar and twice the navigation margin, without the 0.9 factor. Pad layouts use
     * the screen minus toolbar minus bottom bar, times 0.9. External display mode uses the decor
     * view height minus the toolbar and the navigation bar.
     */
    public int calcPopupHeight() {
        int availableHeight;
        int reservedHeight;
        if (getContext() == null || !DeviceUtils.isPadLayout(getActivity())) {
            if (getContext() != null && HnNotePadApplication.isExternalDisplayMode(getContext())) {
                int displayHeight = mActivity.getWindow().getDecorView().getHeight() - getToolbarHeight();
                return displayHeight - DeviceUtils.getNavigationBarHeight(getActivity());
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int displayHeight = DeviceUtils.getScreenHeight(getContext()) - getToolbarHeight()
                        - (DeviceUtils.isStatusBarHidden(mActivity) ? 0 : DeviceUtils.getStatusBarHeight(getContext()));
                int magicPadding = ActivityHelper.getNavigationBarMargin() * 2;
                return displayHeight - magicPadding;
            }
            availableHeight = DeviceUtils.getScreenHeight(getContext());
            reservedHeight = getToolbarHeight();
        } else {
            availableHeight = DeviceUtils.getScreenHeight(getContext()) - getToolbarHeight();
            reservedHeight = DeviceUtils.getBottomBarHeight(getContext());
        }
        return (int) ((availableHeight - reservedHeight) * 0.9F);
    }

    /**
     * Applies only in full-screen landscape with an active notch. Rotation 90 clears the toolbar
     * margins; rotation 270 sets the start margin to the status bar height minus 60 and the end
     * margin to 60, so a 100 px status bar gives 40 and 60.
     */
    private void applyNotchPadding(Activity activity) {
        if (activity != null && DeviceUtils.isFullScreenMode(activity) && NotchUtils.supportsNotchFix()
                && NotchUtils.hasNotchInScreen() && NotchUtils.isNotchActive(activity)
                && DeviceUtils.isLandscape(activity)) {
            int screenRotate = NotchUtils.getDisplayRotate(activity);
            if (screenRotate == Surface.ROTATION_90) {
                AppLogger.i(TAG, "notch fix rotate 90");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                if (toolbar != null) {
                    toolbar.setLayoutParams(params);
                }
            } else if (screenRotate == Surface.ROTATION_270) {
                AppLogger.i(TAG, "notch fix rotate minus 270");
                int statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(statusBarHeight - 60, 0, 60, 0);
                if (toolbar != null) {
                    toolbar.setLayoutParams(params);
                }
            } else {
                AppLogger.w(TAG, "rotate is not landscape");
            }
        }
    }

    // Set the text of the chosen repeat period.
    private void setReminderText(TextView textView, int circleTimeIndex) {
        // An index outside circleItems leaves the text as it is.
        if (textView != null && circleTimeIndex >= 0 && circleTimeIndex < circleItems.length) {
            textView.setText(circleItems[circleTimeIndex]);
        }
    }

    /**
     * Alpha is reset first because a cloud category dims the row to 0.38; the repeat row and its
     * divider show only for time reminders (type 1).
     */
    final void updateReminderRow(int type, boolean hasCategory) {
        // Reset the alpha value to a normal value first.
        repeatGroup.setAlpha(1.0F);
        if (type == 1) {
            repeatGroup.setVisibility(View.VISIBLE);
            repeatDivider.setVisibility(View.VISIBLE);
            if (hasCategory) {
                repeatGroup.setEnabled(false);
                repeatGroup.setAlpha(0.38F);
            }
        } else {
            repeatGroup.setVisibility(View.GONE);
            repeatDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The new tag comes back with request code 6 and is applied to the record in
     * handleActivityResultData.
     */
    public void openNewTag(String defaultNewGroupName) {
        dismissCategoryPopup();
        if (getContext() == null) {
            AppLogger.i(TAG, "getContext is null");
            return;
        }
        Intent intent = new Intent(getContext(), TagCreateActivity.class);
        intent.putExtra("folder_type", false);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", defaultNewGroupName);
        DeviceUtils.startActivityForResultSafely(this, intent, 6);
    }

    /**
     * For an incomplete to-do with an existing alert, the alarm is unscheduled, the time changed
     * and an async update started; onUpdateComplete schedules it again. Otherwise a new alert with
     * a fresh uuid is built. It is inserted only for incomplete to-dos, and onInsertComplete and
     * onQueryComplete then schedule it. A completed to-do keeps the new alert in memory only.
     */
    private void addNotePadAlert(Reminder reminder) {
        AppLogger.i(TAG, "addNotePadAlert");
        if (todoData == null) {
            return;
        }
        if (hasNotePadAlert() && todoData.getComplete() != 1) {
            AlertScheduler.unscheduleAlert(getContext(), mNotePadAlert);
            mNotePadAlert.setAlarmTime(reminder.getStartTime());
            ContentValues contentValues = NotePadAlert.toContentValues(mNotePadAlert);
            mNotePadAsyncQueryHandler.startUpdate(requestToken++, null,
                    AlertContract.buildAlertUri(mNotePadAlert.getId()), contentValues, null, null);
            return;
        }
        mNotePadAlert = new NotePadAlert();
        mNotePadAlert.setType(reminder.getType());
        mNotePadAlert.setAlarmTime(reminder.getStartTime());
        mNotePadAlert.setEventId(todoData.getId());
        mNotePadAlert.setCreationTime(System.currentTimeMillis());
        mNotePadAlert.setUuid(NotePadAlert.generateUuid());
        if (todoData.getComplete() != 1) {
            ContentValues contentValues = NotePadAlert.toContentValues(mNotePadAlert);
            mNotePadAsyncQueryHandler.startInsert(requestToken++, null, AlertContract.CONTENT_URI, contentValues);
        }
    }

    /**
     * A loaded reminder takes precedence over the alert. Its type picks the icon and text, and the
     * reminder dialog is rebuilt with the matching preselection. Expired time reminders are shown
     * in red, and the to-do widgets are notified at the end.
     */
    private void showReminderView(Reminder reminder) {
        if (reminder == null && mNotePadAlert == null) {
            AppLogger.i(TAG, "can't show reminder view for reminder is null.");
            hideReminderView();
            return;
        }
        addRemindersGroup.setVisibility(View.GONE);
        reminderGroup.setVisibility(View.VISIBLE);
        if (reminder != null) {
            String[] textFormatedAddress = null;
            switch (reminder.getType()) {
                case 1:
                    repeatsRow.setVisibility(View.GONE);
                    reminderTypeImage.setBackground(getActivity()
                            .getDrawable(R.drawable.ic_notepad_to_dos_time_reminder));
                    reminderTypeText.setText(reminder.formatTimeInfo(mActivity));
                    if (AnimationUtils.isExpired(reminder.getStartTime())) {
                        reminderTypeText.setTextColor(getActivity().getColor(R.color.magic_functional_red));
                    } else {
                        reminderTypeText.setTextColor(DeviceUtils.getThemeColor(getContext(), 33620227));
                    }
                    showReminderDialog(0);
                    break;
                case 2:
                    repeatsRow.setVisibility(View.GONE);
                    reminderTypeImage.setBackground(getActivity()
                            .getDrawable(R.drawable.ic_notepad_to_dos_location_reminder));
                    if (reminder.getFormattedAddress() != null) {
                        // Only the text before the first colon is shown; for example "A:B" shows
                        // "A".
                        textFormatedAddress = reminder.getFormattedAddress().split(":");
                    }
                    if (textFormatedAddress != null && textFormatedAddress.length > 0) {
                        reminderTypeText.setText(textFormatedAddress[0]);
                    }
                    reminderTypeText.setTextColor(DeviceUtils.getThemeColor(getContext(), 33620227));
                    showReminderDialog(1);
                    break;
                case 3:
                    repeatsRow.setVisibility(View.GONE);
                    reminderTypeImage.setBackground(getActivity().getDrawable(R.drawable.ic_notepad_car_24));
                    if (reminder.getFormattedAddress() != null) {
                        textFormatedAddress = reminder.getFormattedAddress().split(":");
                    }
                    if (textFormatedAddress != null && textFormatedAddress.length > 0) {
                        reminderTypeText.setText(reminder.formatTimeInfo(mActivity) + "\n" + textFormatedAddress[0]);
                    }
                    reminderTypeText.setTextColor(DeviceUtils.getThemeColor(getContext(), 33620227));
                    showReminderDialog(2);
                    break;
                default:
                    hideReminderView();
                    break;
            }
        } else {
            NotePadAlert alert = mNotePadAlert;
            if (alert != null) {
                switch (alert.getType()) {
                    case 1:
                        repeatsRow.setVisibility(View.GONE);
                        reminderTypeImage.setBackground(getResources()
                                .getDrawable(R.drawable.ic_notepad_to_dos_time_reminder, getActivity().getTheme()));
                        long alarmTime = mNotePadAlert.getAlarmTime();
                        reminderTypeText.setText(Reminder.formatTimeInfo(mActivity, alarmTime));
                        if (AnimationUtils.isExpired(alarmTime)) {
                            reminderTypeText.setTextColor(getResources().getColor(R.color.magic_functional_red));
                        } else {
                            reminderTypeText.setTextColor(DeviceUtils.getThemeColor(getContext(), 33620227));
                        }
                        showReminderDialog(0);
                        break;
                    case 2:
                        repeatsRow.setVisibility(View.GONE);
                        reminderTypeImage.setBackground(getResources()
                                .getDrawable(R.drawable.ic_notepad_to_dos_location_reminder, getActivity().getTheme()));
                        reminderTypeText.setText(mNotePadAlert.getDescrib());
                        showReminderDialog(1);
                        break;
                    default:
                        hideReminderView();
                        break;
                }
            }
        }
        WidgetNotifier.notifyTodosProvider(mActivity);
    }

    public void attachActivityCallback(Activity activity) {
        if (activity instanceof ToDoEditorCallback) {
            activityCallback = (ToDoEditorCallback) activity;
        }
    }

    @Override
    public void onTagSelected(TagViewData tag) {
        if (tag != null && getContext() != null) {
            if (todoData != null && mTaskDataHelper != null && mPresenter != null) {
                String uuid = tag.getUuid();
                todoData.setCategoriesId((int) tag.getId());
                todoData.setTagUuid(uuid);
                categoryId = tag.getId();
                mTaskDataHelper.updateTodoCategory(todoData);
                AppLogger.i(TAG, "spinner, save new category");
                String categoryName = getContext().getString(R.string.text_to_dos_unclassified);
                Drawable drawable = getContext().getDrawable(R.drawable.ic_unclassified_item);
                TagData category = mPresenter.queryTagById(categoryId);
                if (category != null) {
                    categoryName = category.getTrimmedDisplayName(getContext());
                    drawable = category.getColorDrawable(getContext());
                }
                if (categoryName.contains("|")) {
                    categoryName = categoryName.substring(categoryName.indexOf("|") + 1);
                }
                if (categoryText2 != null && categoryImage != null) {
                    categoryText2.setText(categoryName);
                    categoryText = categoryName;
                    categoryImage.setBackground(drawable);
                }
                dismissCategoryPopup();
                OrientationUtils.reportNoteTagListItemSelect(getActivity());
                return;
            }
            AppLogger.w(TAG, "onNavigationDrawerTagItemSelect invalid inner parameter");
            return;
        }
        AppLogger.w(TAG, "onNavigationDrawerTagItemSelect invalid parameter");
    }

    /**
     * Builds a new popup each time and reads the tag list fresh. The list height is
     * calcPopupHeight minus the spinner height, and the width is 80% of the fragment view's
     * measured width.
     */
    protected void showCategoryChooser(TagData tag) {
        dismissCategoryPopup();
        if (categoryPopup == null && getContext() != null) {
            saveCategoryPadding();
            categoryPopup = new FolderSelectPopup(mActivity, true, categoryText, paddingStartSaved, paddingEndSaved);
            Optional<String> tagUuid;
            if (tag != null && tag.getUuid() != null) {
                tagUuid = TagManager.getInstance(getContext()).queryTagName(tag.getUuid());
            } else {
                tagUuid = Optional.ofNullable("");
            }
            // An absent tag name becomes an empty string, so the localized name lookup always gets
            // a value.
            Optional<String> selectedUuid = !tagUuid.isPresent() ? Optional.ofNullable("") : tagUuid;
            categoryPopup.setSelectedFolder(TagViewData.localizeFolderName(selectedUuid.get(), getContext()));
            categoryPopup.setOnPopupWindowClickLister(this);
            tagViewList = TagManager.getInstance(mActivity).getTagViewList(false, 4);
            categoryPopup.setAnimationStyle(R.style.popwin_anim_style);
            int[] location = new int[2];
            spinnerDown.getLocationInWindow(location);
            categoryPopup.setOnDismissListener(new CategoryPopupDismissListener(this));
            int titleMeasuredHeight = mView.findViewById(R.id.spinner_down).getHeight();
            FolderSelectPopup popup = categoryPopup;
            List<TagViewData> list = tagViewList;
            int popupHeight = calcPopupHeight() - titleMeasuredHeight;
            View layout = mView;
            popup.setTagList(list, false, popupHeight, layout == null ? 0 : (int) (layout.getMeasuredWidth() * 0.8F));
            showCategoryPopup(getContext(), mView, categoryPopup);
            popupShown = true;
        }
    }

    /**
     * Static bridge to the private setReminderText; it adds no logic.
     */
    static void applyRepeatText(ToDoEditorFragment fragment, TextView textView, int index) {
        fragment.setReminderText(textView, index);
    }

    /**
     * Static bridge to the private saveReminderChange, returning its result unchanged.
     */
    static boolean applyReminderChange(ToDoEditorFragment fragment, Reminder oldReminder, Reminder newReminder) {
        return fragment.saveReminderChange(oldReminder, newReminder);
    }

    /**
     * Static bridge to the private handleTipResult.
     */
    static void dispatchTipResult(ToDoEditorFragment fragment, boolean isAgree, int operate) {
        fragment.handleTipResult(isAgree, operate);
    }

    /**
     * Static bridge to the private updateActionBarIcons.
     */
    static void refreshActionBarIcons(ToDoEditorFragment fragment, boolean isEnabled, Activity activity) {
        fragment.updateActionBarIcons(isEnabled, activity);
    }

    /**
     * Static bridge to the private setButtonTextColor.
     */
    static void tintDialogButton(ToDoEditorFragment fragment, Button button, int colorRes) {
        fragment.setButtonTextColor(button, colorRes);
    }

    /**
     * Skips finishing hosts. Right-to-left layouts measure the popup and drop it down so its right
     * edge meets the spinner's right edge; for example, a 300 px spinner and a 200 px popup give
     * an x offset of 100. Other layouts place it below the category text at the spinner's window
     * x.
     */
    public void showCategoryPopup(Context context, View parentView, FolderSelectPopup popupWindow) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (parentView != null && popupWindow != null) {
            int[] location = new int[2];
            spinnerDown.getLocationInWindow(location);
            int height = categoryText2.getHeight();
            int x = location[0];
            if (IntentUtils.isRtl()) {
                popupWindow.getContentView().measure(0, 0);
                int popupX = spinnerDown.getWidth() - popupWindow.getContentView().getMeasuredWidth();
                popupWindow.showAsDropDown(spinnerDown, popupX, 0);
            } else {
                popupWindow.showAtLocation(categoryText2, 0, x, location[1] + height);
            }
        }
    }

    /**
     * Builds a type 1 reminder at the picked minute with seconds and milliseconds at 0, then
     * follows the same path as a picker result (request 1101, result 1204) before closing the
     * picker.
     */
    final void applyPickedTime(int year, int month, int day, int hour, int minute) {
        Reminder reminder = new Reminder();
        reminder.setType(1);
        AdjustTimeUtils utils = new AdjustTimeUtils();
        utils.set(day, month, year);
        utils.setHour(hour);
        utils.setMinute(minute);
        utils.setSecond(0);
        utils.setSecondMillis(0);
        reminder.setStartTime(utils.getTimeInMillis());
        reminder.setUpdated(true);
        Intent intent = new Intent();
        intent.putExtra("current_reminder", reminder);
        handleActivityResultData(1101, 1204, intent);
        AlertDialog dialog = timePickerDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) {
            AppLogger.w(TAG, "onKeyDown invalid paramter");
            return false;
        }
        // Only the S key is consumed; it saves with needEnd false, which can also delete an empty
        // record.
        if (event.getKeyCode() != KeyEvent.KEYCODE_S) {
            return false;
        }
        AppLogger.i(TAG, "ToDoEditorFragment keydown");
        saveTodo(false);
        return true;
    }

    /**
     * A complete to-do becomes incomplete and its alarm is scheduled. An open to-do without repeat
     * becomes complete and its alarm is cancelled. A repeating to-do plays the completion
     * animation and then moves to its next period through completeAnimEnd. In the first two cases
     * the record is saved when the animation ends.
     */
    static void onCompleteIconClick(ToDoEditorFragment fragment, View view) {
        if (fragment.todoData == null) {
            AppLogger.e(TAG, "Click to-do icon data is empty.");
        } else {
            fragment.restoreTitleDraft();
            TodoAnimDrawable anim = null;
            if (fragment.completeState == 1) {
                fragment.markIncomplete();
                AlertScheduler.scheduleTodoAlarm(fragment.getContext(), fragment.todoData);
                anim = fragment.uncompleteAnim;
            } else if (AlertUtils.getRepeatIndex(fragment.todoData.getData2()) == 0) {
                fragment.markComplete();
                AlertScheduler.cancelTodoAlarm(fragment.getContext(), fragment.todoData.getId());
                anim = fragment.completeAnim;
            } else {
                // 重复待办完成后进入下一个周期
                TodoAnimDrawable repeatAnim = fragment.completeAnim;
                TodoAnimDrawable.AnimEndListener listener = () -> fragment.completeAnimEnd();
                if (repeatAnim.isAnimating()) {
                    return;
                }
                view.setBackground(repeatAnim);
                repeatAnim.startTodoAnimWithListener(listener);
                OrientationUtils.reportEvent(fragment.getActivity(), 419);
            }
            if (anim != null) {
                TodoAnimDrawable.AnimEndListener listener = () -> fragment.uncompleteAnimEnd();
                if (!anim.isAnimating()) {
                    view.setBackground(anim);
                    anim.startTodoAnimWithListener(listener);
                }
            }
        }
    }

    public void handleActivityResultData(int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }
        // Only result code 1204 or -1 (Activity.RESULT_OK) is handled; other results, such as a
        // cancel, change nothing.
        if (resultCode != 1204 && resultCode != -1) {
            return;
        }
        // Request 6 returns a new tag. Its id becomes the record's category at once, and the name
        // and colour shown come from the stored tag when it can be found.
        if (requestCode == 6) {
            if (todoData != null && mTaskDataHelper != null && mPresenter != null) {
                AppLogger.i(TAG, "new tag callback............");
                long tagId = IntentUtils.getLongExtra(intent, "tag_edit_id", -1L);
                todoData.setCategoriesId((int) tagId);
                TagData tag = mPresenter.queryTagById(tagId);
                if (tag != null) {
                    todoData.setTagUuid(tag.getUuid());
                }
                categoryId = tagId;
                mTaskDataHelper.updateTodoCategory(todoData);
                AppLogger.i(TAG, "spinner, save new category");
                String tagName = IntentUtils.getStringExtra(intent, "tag_edit_name");
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.ic_unclassified_item, getActivity().getTheme());
                TagData category = mPresenter.queryTagById(categoryId);
                if (category != null) {
                    tagName = category.getTrimmedDisplayName(getContext());
                    drawable = category.getColorDrawable(getContext());
                }
                if (tagName != null && tagName.contains("|")) {
                    tagName = tagName.substring(tagName.indexOf("|") + 1);
                }
                if (categoryText2 != null && categoryImage != null) {
                    categoryText2.setText(tagName);
                    categoryText = tagName;
                    categoryImage.setBackground(drawable);
                }
                OutlineHelper.logLong("new tag callback result: id: ", tagId, TAG);
                return;
            }
            AppLogger.w(TAG, "REQUEST_CODE_NEW_TAG contains invalid parameter");
            return;
        }
        Reminder reminder = (Reminder) androidx.core.app.b_2.a(intent, "current_reminder");
        if (reminder != null) {
            // Reminder times are cut to whole seconds; for example 1234567 ms becomes 1234000.
            reminder.setStartTime(reminder.getStartTime() / 1000L * 1000L);
        }
        pendingReminder.reset();
        pendingReminder.setUpdated(reminder != null ? reminder.isUpdated() : false);
        pendingReminder.setUuid(reminder != null ? reminder.getUuid() : "");
        // Request 1101 keeps only the time, 1102 adds location data with radius and validity date,
        // and 1103 adds location data with route type 2. Fields default to zero or empty when no
        // reminder was returned.
        switch (requestCode) {
            case 1101:
                pendingReminder.setType(1);
                pendingReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0L);
                break;
            case 1102:
                pendingReminder.setType(2);
                pendingReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0.0);
                pendingReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0.0);
                pendingReminder.setRadius(reminder != null ? reminder.getRadius() : 0.0F);
                pendingReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0L);
                pendingReminder.setValidateDate(reminder != null ? reminder.getValidateDate() : 0L);
                pendingReminder.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
                break;
            case 1103:
                pendingReminder.setType(3);
                pendingReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0.0);
                pendingReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0.0);
                pendingReminder.setStartTime(reminder != null ? reminder.getStartTime() : 0L);
                pendingReminder.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
                pendingReminder.setRouteType(2);
                break;
            default:
                break;
        }
        updateReminderRow(pendingReminder.getType(), cloudHasCategory);
        if (mTitle != null) {
            int type = pendingReminder.getType();
            String title = mTitle.getText().toString();
            // 默认标题跟随提醒类型变化
            if (!TextUtils.isEmpty(title)) {
                // A title that equals another type's default title is swapped for the new type's
                // default; for example, the location default becomes the time default when a time
                // reminder is chosen. Any other title is kept.
                if (type == 1) {
                    if (title.equals(getString(R.string.notpad_postion_remind_title))
                            || title.equals(getString(R.string.intelligent_out_remind))) {
                        title = getString(R.string.title_time_remidner);
                    }
                } else if (type == 2) {
                    if (title.equals(getString(R.string.title_time_remidner))
                            || title.equals(getString(R.string.intelligent_out_remind))) {
                        title = getString(R.string.notpad_postion_remind_title);
                    }
                } else if (type == 3 && (title.equals(getString(R.string.notpad_postion_remind_title))
                        || title.equals(getString(R.string.title_time_remidner)))) {
                    title = getString(R.string.intelligent_out_remind);
                }
            }
            mTitle.setText(title);
        }
        TaskNoteData data = todoData;
        // For incomplete to-dos a failed reminder save stops here and the record keeps its old
        // reminder fields. Completed to-dos skip the save but still store the new fields.
        if (data != null && data.getComplete() != 1 && !saveReminderChange(mReminder, pendingReminder)) {
            AppLogger.i(TAG, "add reminder failed.");
            return;
        }
        TaskNoteData currentData = todoData;
        if (currentData != null) {
            currentData.setReminderId(pendingReminder.getUuid());
            todoData.setReminderType(pendingReminder.getType());
            todoData.setReminderData(pendingReminder.getFormattedAddress());
            todoData.setReminderTime(pendingReminder.getStartTime());
            TaskNoteData repeatData = todoData;
            repeatData.setData2(AlertUtils.putRepeatIndex(repeatData.getData2(), circleIndex));
            todoData.setData3(RemindUtils.getLocationStr(pendingReminder));
            mTaskDataHelper.updateTodo(todoData);
        }
        // A copy is kept because pendingReminder is reset right after, and the shown reminder must
        // not change with it.
        mReminder = new Reminder(pendingReminder);
        pendingReminder.reset();
        showReminderView(mReminder);
    }

    /**
     * Agreement is stored and reminder setup started; refusal is stored only. operate 1 reports
     * through event 19 with an agree type and the operate value, and other values report the
     * privacy result together with the pending reminder type.
     */
    private void handleTipResult(boolean isAgree, int operate) {
        if (mActivity != null && pendingReminder != null) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            if (isAgree) {
                LocationPrivacyUtils.setLocationPrivacyAgree(mActivity);
                startReminderSetup();
                if (operate == 1) {
                    map.put("EVENT_REMINDER_AGREE_TYPE", 2);
                    map.put("operate", operate);
                    OrientationUtils.reportEventWithMap(mActivity, 19, map);
                    map.put("EVENT_REMINDER_AGREE_TYPE", 0);
                    map.put("operate", operate);
                    OrientationUtils.reportEventWithMap(mActivity, 19, map);
                } else {
                    OrientationUtils.reportLocationPrivacyResult(mActivity, 2, pendingReminder.getType());
                    OrientationUtils.reportLocationPrivacyResult(mActivity, 0, pendingReminder.getType());
                }
            } else {
                LocationPrivacyUtils.setLocationPrivacyForbidden(mActivity);
                if (operate == 1) {
                    map.put("EVENT_REMINDER_AGREE_TYPE", 1);
                    map.put("operate", operate);
                    OrientationUtils.reportEventWithMap(mActivity, 19, map);
                } else {
                    OrientationUtils.reportLocationPrivacyResult(mActivity, 1, pendingReminder.getType());
                }
            }
            return;
        }
        AppLogger.e(TAG, "handleTipResult:parameter is null");
    }

    /**
     * Covers four cases. Add: a time reminder replaces the alert and takes its uuid, and other
     * types are added as geo reminders. Delete: alert, alarm and geo reminder are removed. Update:
     * a time reminder rebuilds the alert; a type change adds the new geo reminder and deletes the
     * old one only on success; an edited reminder of the same type keeps the old uuid. When both
     * are null, a leftover saved alert is deleted.
     */
    private boolean saveReminderChange(Reminder oldReminder, Reminder newReminder) {
        boolean isSuccess = false;
        if (oldReminder == null && newReminder != null) {
            AppLogger.e(TAG, "add reminder");
            if (newReminder.getType() == 1) {
                NotePadAlert alert = mNotePadAlert;
                if (alert != null) {
                    AlertScheduler.cancelAlarm(mActivity, alert.getId());
                }
                addNotePadAlert(newReminder);
                NotePadAlert newAlert = mNotePadAlert;
                if (newAlert != null) {
                    // The record's reminder id becomes the alert uuid, which
                    // handleActivityResultData stores from pendingReminder.
                    newReminder.setUuid(newAlert.getUuid());
                }
                return true;
            }
            isSuccess = GeoAlarmContract.addReminder(mActivity, newReminder);
        } else if (oldReminder != null && newReminder == null) {
            AppLogger.e(TAG, "delete reminder");
            if (oldReminder.getType() == 1 && hasNotePadAlert()) {
                mNotePadAsyncQueryHandler.startDelete(0, null,
                        AlertContract.buildAlertUri(mNotePadAlert.getId()), null, null);
                AlertScheduler.cancelAlarm(mActivity, mNotePadAlert.getId());
            }
            GeoAlarmContract.deleteReminder(mActivity, oldReminder.getUuid());
            mReminder = null;
        } else if (oldReminder != null && newReminder != null) {
            AppLogger.e(TAG, "update reminder");
            if (oldReminder.getType() == 1 && hasNotePadAlert()) {
                AlertScheduler.dismissAlarm(mActivity, mNotePadAlert.getId());
            }
            if (newReminder.getType() == 1) {
                addNotePadAlert(newReminder);
                NotePadAlert alert = mNotePadAlert;
                if (alert != null) {
                    newReminder.setUuid(alert.getUuid());
                }
                return true;
            }
            if (oldReminder.getType() != newReminder.getType()) {
                isSuccess = GeoAlarmContract.addReminder(mActivity, newReminder);
                newReminder.setUpdated(false);
                if (isSuccess) {
                    GeoAlarmContract.deleteReminder(mActivity, oldReminder.getUuid());
                }
            } else if (newReminder.isUpdated()) {
                newReminder.setUuid(oldReminder.getUuid());
                isSuccess = GeoAlarmContract.updateReminder(mActivity, newReminder);
                if (isSuccess) {
                    newReminder.setUpdated(false);
                }
            } else {
                isSuccess = true;
            }
            // Runs for every non-time update, whatever the geo call returned.
            mTaskDataHelper.updateReminderByUuid(oldReminder.getUuid(), newReminder);
        } else {
            if (newReminder == null && mReminder == null) {
                NotePadAlert alert = mNotePadAlert;
                if (alert != null && alert.getId() != 0L) {
                    mNotePadAsyncQueryHandler.startDelete(0, null,
                            AlertContract.buildAlertUri(mNotePadAlert.getId()), null, null);
                    AlertScheduler.cancelAlarm(mActivity, mNotePadAlert.getId());
                }
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Same effect as setMenuEnabled; used from TitleTextWatcher, which is an inner class.
     */
    static void enableMenu(ToDoEditorFragment fragment, boolean isEnabled) {
        TextView menuText = fragment.shareMenuText;
        if (menuText != null) {
            menuText.setEnabled(isEnabled);
        }
        MenuItem item = fragment.shareItem;
        if (item != null) {
            item.setEnabled(isEnabled);
        }
    }

    /**
     * Time (1) and route (3) reminders go straight to setup. Location reminders first need
     * consent: without it an agreement dialog with clickable notice and agreement links is shown;
     * with it, a PrivacyAgreementDialog may still be required; otherwise setup starts. The
     * reminder is copied unless it is pendingReminder itself.
     */
    public void requestReminder(Reminder reminder) {
        if (reminder != null) {
            if (reminder != pendingReminder) {
                pendingReminder = new Reminder(reminder);
            }
            if (pendingReminder.getType() != 1 && pendingReminder.getType() != 3) {
                if (!LocationPrivacyUtils.isPrivacyAgreed(getContext())) {
                    Resources resources = getResources();
                    if (resources == null) {
                        AppLogger.i(TAG, "showAgreementTipsDialog resources is null.");
                    } else {
                        String serviceTitle = resources.getString(R.string.location_service_privacy_title1);
                        String internetText = resources.getString(R.string.notice_text_Internet);
                        String locationText = resources.getString(R.string.dialog_todo_location_4);
                        String agreementText = resources.getString(R.string.notepad_privacy_location_user_agreement);
                        String message = resources.getString(R.string.dialog_todo_location_userAgreement,
                                internetText, locationText, agreementText, serviceTitle);
                        int serviceIndex = message.indexOf(serviceTitle);
                        SpannableStringBuilder builder = new SpannableStringBuilder(message);
                        // Spans are added only when each phrase is found inside the message and
                        // fits within it; the dialog is built only when the agreement phrase is
                        // found.
                        if (!TextUtils.isEmpty(message) && serviceIndex >= 0) {
                            if (serviceTitle.length() + serviceIndex <= message.length()) {
                                OutlineHelper.setSpan(serviceTitle, serviceIndex, builder, serviceClickableSpan,
                                        serviceIndex, 17);
                            }
                            int agreementIndex = message.indexOf(agreementText);
                            if (agreementIndex < 0) {
                                AppLogger.i(TAG, "showRequestNetworkPermissionDialog:appNameExtensionDescription"
                                        + " input parameter is null");
                            } else {
                                if (agreementText.length() + agreementIndex <= message.length()) {
                                    OutlineHelper.setSpan(agreementText, agreementIndex, builder,
                                            appNameUserAgreementSpan, agreementIndex, 17);
                                }
                                IntentUtils.highlightText(getContext(), getString(R.string.notice_text_Internet),
                                        message, builder);
                                IntentUtils.highlightText(getContext(), getString(R.string.dialog_todo_location_4),
                                        message, builder);
                                View layout = getLayoutInflater().inflate(R.layout.dialog_service_notice, null, false);
                                TextView question = (TextView) layout.findViewById(R.id.question);
                                question.setMovementMethod(PrivacyLinkMovementMethod.getInstance(getContext()));
                                question.setText(builder);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                                dialogBuilder.setTitle(getString(R.string.dialog_Location_service_title))
                                        .setView(layout)
                                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                            tipDialogDismiss(dialog);
                                            handleTipResult(false, 0);
                                        }).setPositiveButton(R.string.agree, (dialog, which) -> {
                                            tipDialogDismiss(dialog);
                                            handleTipResult(true, 0);
                                        });
                                dialogBuilder.setCancelable(false);
                                // A dialog still showing from an earlier request is dismissed
                                // before the field is replaced.
                                Dialog oldDialog = agreementDialog;
                                if (oldDialog != null && oldDialog.isShowing()) {
                                    try {
                                        agreementDialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        AppLogger.e(TAG, "showDialog IllegalArgumentException");
                                    }
                                }
                                agreementDialog = dialogBuilder.create();
                                if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
                                    agreementDialog.show();
                                }
                                Button negativeButton = ((AlertDialog) agreementDialog)
                                        .getButton(AlertDialog.BUTTON_NEGATIVE);
                                String language = Locale.getDefault().getLanguage();
                                for (String specialLanguage : specialLanguages) {
                                    if (specialLanguage.equals(language) && negativeButton != null) {
                                        negativeButton.setTextSize(0,
                                                getResources().getDimension(R.dimen.textsize_14sp_size_fixed));
                                    }
                                }
                            }
                        } else {
                            AppLogger.e(TAG, "showAgreementTipsDialog:input parameter is null");
                        }
                    }
                } else if (LocationPrivacyUtils.needPrivacyAgreementDialog(getContext())) {
                    if (mActivity != null && isAdded()) {
                        privacyDialog = new PrivacyAgreementDialog(mActivity);
                        privacyDialog.setDialogType(2);
                        privacyDialog.setListener(new PrivacyDialogListener(this));
                        privacyDialog.showDialog();
                    } else {
                        AppLogger.e(TAG, "activity isnull or fragment not add.");
                    }
                } else {
                    startReminderSetup();
                }
            } else {
                startReminderSetup();
            }
        }
    }

    /**
     * Resets pendingReminder and presets its type from the checked position. The second
     * setSingleChoiceItems call replaces the first, so ReminderTypeChoiceListener is the one that
     * receives choices.
     */
    public AlertDialog createReminderDialog(String title, ListAdapter adapter, int checkedItem) {
        pendingReminder.reset();
        pendingReminder.setType(toReminderType(checkedItem));
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setSingleChoiceItems(adapter, checkedItem, null);
        builder.setPositiveButton(android.R.string.ok, new ReminderDialogOkListener(this));
        builder.setSingleChoiceItems(adapter, checkedItem, new ReminderTypeChoiceListener(this));
        return builder.create();
    }

    /**
     * Sets the back icon and the confirm end icon on the toolbar, then reapplies the action bar
     * padding.
     */
    private void updateActionBarIcons(boolean isEnabled, Activity activity) {
        if (activity != null) {
            Drawable drawable = activity.getDrawable(R.drawable.ic_back);
            ActionBarEx.setStartContentDescription(mHnToolBar,
                    activity.getString(R.string.notepad_talkback_action_bar_up));
            ActionBarEx.setStartIcon(activity.getActionBar(), mHnToolBar, true, drawable,
                    new BackIconClickListener(this, activity));
            ActionBarEx.setEndIcon(activity.getActionBar(), mHnToolBar, isEnabled, null,
                    new ConfirmIconClickListener(this));
        }
        updateActionBarPadding();
    }

    private void setButtonTextColor(Button button, int colorRes) {
        if (button != null) {
            button.setTextColor(getResources().getColor(colorRes));
        }
    }

    // Maps a dialog item position to the reminder type.
    final int toReminderType(int position) {
        // Position 0 maps to type 1 (time), 1 maps to type 2 (location), and any other position
        // maps to 0.
        return position != 0 ? position != 1 ? 0 : 2 : 1;
    }

    /**
     * One instance serves every delete dialog; isDeleteAudio is set just before the dialog is
     * shown. Audio deletion removes only the recording and keeps the editor open. Other deletions
     * remove the record and finish the activity unless the host is NotePadActivity.
     */
    private class DeleteDialogClickListener implements DialogInterface.OnClickListener {
        boolean isDeleteAudio = false;

        DeleteDialogClickListener() {
        }

        /**
         * Set to delete audio.
         *
         * @param isDeleteAudio audio config.
         * @return this listener
         */
        public DialogInterface.OnClickListener withDeleteAudio(boolean isDeleteAudio) {
            this.isDeleteAudio = isDeleteAudio;
            return this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is cancelled first, so it is gone before the database work runs.
            dialog.cancel();
            Context context = getContext();
            boolean isCloudOn = context != null && CloudSyncManager.getInstance(context).getSwitchState(context);
            // Deletes the audio file, clears its url, releases the player, lets the screen sleep
            // again and saves the record.
            if (isDeleteAudio) {
                if (todoData == null || mTaskDataHelper == null) {
                    return;
                }
                OrientationUtils.reportEventWithValue(getContext(), 490, "type", 0);
                deleteRelatedRecord(todoData.getAudioUrl());
                mediaPlayerComponent.setVisibility(View.GONE);
                todoData.setAudioUrl(null);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    updateWakeLock(true);
                    mediaPlayer = null;
                }
                stopTimer();
                mTaskDataHelper.updateTodo(todoData);
            } else {
                // A record already in recently deleted is removed for good. Otherwise the record
                // is only marked deleted by notes id, after its alarm and notification are
                // cancelled.
                if (todoData != null && isDelete()) {
                    mTaskDataHelper.deleteTodo(todoData);
                    OrientationUtils.reportRecentDeletedTodosDetailDelete(context);
                    if (isCloudOn) {
                        OrientationUtils.reportRecentDeletedTodosCloudOn(context);
                    }
                } else if (todoData != null) {
                    getContext();
                    if (isCloudOn) {
                        IntentUtils.setKeyUserIfDeleteTodoValue(getContext());
                    }
                    ArrayList<String> notesIds = new ArrayList<>();
                    notesIds.add(todoData.getNotesId());
                    AlertScheduler.cancelTodoAlarm(getContext(), todoData.getId());
                    NotificationHelper.cancelNotification(getContext(), todoData.getId());
                    mNotesDataHelper.markDeleteNotesByUuid(notesIds, false);
                    OrientationUtils.reportToDoMenuDelete(getContext());
                }
                // Incomplete location reminders still have a geofence, so it is unregistered;
                // markComplete already did this for completed ones.
                if (todoData != null && todoData.getReminderType() == 2 && todoData.getComplete() != 1) {
                    GeoAlarmContract.unRegisterAwarenessFence(mActivity, todoData.getReminderId());
                }
                if (mActivity instanceof NotePadActivity) {
                    AppLogger.d(TAG, "delete: if mActivity instanceof NotePadActivity ,do nothing");
                } else {
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * One class serves both fields; the key "title" or "description" picks the field, its last
     * accepted text and its reactions. The maximum length comes from the max_text_number integer
     * resource.
     */
    private class TitleTextWatcher implements TextWatcher {
        private boolean addTextReported = false;
        private String mTextView;
        private int maxLength;

        public TitleTextWatcher(String textView) {
            mTextView = textView;
            maxLength = mActivity.getResources().getInteger(R.integer.max_text_number);
        }

        // 限定输入框不超过最大长度
        private CharSequence truncateInput(CharSequence s, int start, int count) {
            int currentTextLength = s.length();
            if (start >= 0) {
                int end = count + start;
                if (end <= currentTextLength) {
                    String inputText = s.subSequence(start, end).toString();
                    int curInputTextLength = inputText.length();
                    if (currentTextLength - maxLength <= curInputTextLength) {
                        String newInputText = inputText.substring(0,
                                curInputTextLength - (currentTextLength - maxLength));
                        s = s.subSequence(0, start) + newInputText + s.subSequence(end, currentTextLength);
                        String oldText = titleText;
                        EditText editText = mTitle;
                        if ("description".equals(mTextView)) {
                            oldText = descriptionText;
                            editText = mDescription;
                        }
                        int selectionStart = editText.getSelectionStart();
                        editText.setText(s.toString());
                        if (oldText != null && oldText.length() >= maxLength) {
                            // When the field was already full, the cursor moves back by the number
                            // of removed characters; for example, pasting 4 into a full field of
                            // 10 puts the cursor 4 places back.
                            int selection = selectionStart - (!TextUtils.isEmpty(newInputText)
                                    ? curInputTextLength - newInputText.length() : curInputTextLength);
                            if (selectionStart > s.length()) {
                                selection = s.length();
                            }
                            editText.setSelection(selection < 0 ? 0 : selection);
                        } else {
                            editText.setSelection(s.length());
                        }
                    }
                }
            }
            return s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (todoData != null && !TextUtils.isEmpty(mTextView)) {
                switch (mTextView) {
                    case "title":
                        // Comparing with the last accepted text means an unchanged setText does
                        // not mark the record as changed.
                        if (!s.toString().equals(titleText)) {
                            if (s.length() > maxLength) {
                                showMaxLimitToast();
                                if (mTitle != null) {
                                    s = truncateInput(s, start, count);
                                }
                            }
                            todoData.setBody(s);
                            titleText = s.toString();
                            contentChanged = true;
                            // Reapplies the completion look; the incomplete branch also restores
                            // the reminder through markIncomplete on every change.
                            if (completeState == 1) {
                                markComplete();
                            } else {
                                markIncomplete();
                            }
                        }
                        if (!TextUtils.isEmpty(s) && s.length() != 0 || !TextUtils.isEmpty(descriptionText)) {
                            ToDoEditorFragment.enableMenu(ToDoEditorFragment.this, true);
                        } else {
                            ToDoEditorFragment.enableMenu(ToDoEditorFragment.this, false);
                        }
                        break;
                    case "description":
                        if (!s.toString().equals(descriptionText)) {
                            if (s.length() > maxLength) {
                                DeviceUtils.showToast(mActivity, R.string.Toast_maximum_limit);
                                if (mDescription != null) {
                                    s = truncateInput(s, start, count);
                                }
                            }
                            todoData.setDescription(s.toString());
                            descriptionText = s.toString();
                            contentChanged = true;
                            // The add-text event is reported at most once per watcher, on the
                            // first description change.
                            if (!addTextReported) {
                                OrientationUtils.reportToDoAddTextChanged(mActivity);
                                addTextReported = true;
                            }
                        }
                        if (!TextUtils.isEmpty(s) && s.length() != 0 || !TextUtils.isEmpty(titleText)) {
                            ToDoEditorFragment.enableMenu(ToDoEditorFragment.this, true);
                        } else {
                            ToDoEditorFragment.enableMenu(ToDoEditorFragment.this, false);
                        }
                        break;
                    default:
                        break;
                }
                if (mDescription != null && mTitle != null && mActivity instanceof ToDoEditorActivity
                        && editorType == 1) {
                    if (TextUtils.isEmpty(mDescription.getText().toString().trim())
                            && TextUtils.isEmpty(mTitle.getText().toString().trim())) {
                        Drawable drawable = mActivity.getDrawable(R.drawable.ic_comfirm);
                        drawable.setAlpha(97);
                        ActionBarEx.setEndIcon(getActivity().getActionBar(), mHnToolBar, true, drawable, null);
                    } else {
                        ToDoEditorFragment fragment = ToDoEditorFragment.this;
                        ToDoEditorFragment.refreshActionBarIcons(fragment, true, fragment.mActivity);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * Completes the alert chain started by addNotePadAlert: an insert triggers a query of the new
     * row, the query result becomes mNotePadAlert and is scheduled, and an update reschedules the
     * current alert.
     */
    class QueryCompleteCallback extends AlertAsyncQueryHandler.Callback {
        @Override
        public void onInsertComplete(int token, Object cookie, Uri uri) {
            mNotePadAsyncQueryHandler.startQuery(0, null, uri, AlertContract.getProjection(), null, null, null);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    mNotePadAlert = NotePadAlert.fromCursor(cursor, true);
                    AlertScheduler.scheduleAlert(getContext(), mNotePadAlert);
                }
            } catch (SQLiteException e) {
                AppLogger.e(TAG, " SQLiteException ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onUpdateComplete(int token, Object cookie, int result) {
            if (token == -1) {
                AppLogger.i(TAG, " onUpdateComplete ");
            }
            AlertScheduler.scheduleAlert(getContext(), mNotePadAlert);
        }
    }

    /**
     * Reacts only to broadcasts for the loaded record. The done action marks it complete when the
     * notes id matches and it is not already complete. The later and period-refresh actions take a
     * non-zero reminder_time for the matching notes id and update the record, the alert and the
     * reminder text.
     */
    private class TodoActionReceiver extends NotePadNotificationReceiver {
        TodoActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && todoData != null) {
                String action = intent.getAction();
                if ("TODO_DONE_ACTION_FULL".equals(action)) {
                    AppLogger.i(TAG, "TitleCompletedReceiver action to-do complete.");
                    boolean isCurrentTodo = TextUtils.equals(IntentUtils.getStringExtra(intent, "todo_complete"),
                            todoData.getNotesId());
                    if (completeState != 1 && isCurrentTodo) {
                        markComplete();
                    }
                } else if (!"TODO_LATER_ACTION_FULL".equals(action) && !"TODO_CIRCLE_PEROID_REFRESH".equals(action)) {
                    AppLogger.i(TAG, "TitleCompletedReceiver other ation.");
                } else {
                    OutlineHelper.logString("TitleCompletedReceiver action:", action, TAG);
                    long reminderTime = IntentUtils.getLongExtra(intent, "reminder_time", 0L);
                    String currentNoteId = IntentUtils.getStringExtra(intent, "notes_id");
                    if (reminderTime != 0L && TextUtils.equals(currentNoteId, todoData.getNotesId())) {
                        todoData.setReminderTime(reminderTime);
                        if (mNotePadAlert != null) {
                            mNotePadAlert.setAlarmTime(reminderTime);
                        }
                        if (reminderTypeText != null) {
                            reminderTypeText.setText(Reminder.formatTimeInfo(getActivity(), reminderTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity and attached through attachActivityCallback; onViewCreated
     * calls onCancel2 when the toolbar is supported.
     */
    interface ToDoEditorCallback {
        void onEditorAction();

        void onCancel2();
    }
}
