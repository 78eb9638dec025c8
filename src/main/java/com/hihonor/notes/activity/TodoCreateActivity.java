package com.hihonor.notes.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.ui.BasePrivacyActivity;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notes.contract.SaveCallback;
import com.hihonor.notes.contract.TodoPresenterContract;
import com.hihonor.notes.contract.TodoView;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.notification.NoteNotificationHelper;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.asragent.HnAIAgent;
import com.hihonor.notes.quicknote.audio.AudioRecorder;
import com.hihonor.notes.quicknote.recording.RecordingPresenter;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.reminder.AdjustTimeUtils;
import com.hihonor.notes.reminder.ExtendGaodeManager;
import com.hihonor.notes.reminder.GeoAlarmContract;
import com.hihonor.notes.reminder.GeofenceInterfaceCompat;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.reminder.Reminder;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.notes.todo.NotePadReporterEntrty;
import com.hihonor.notes.todo.presenter.TodoPresenter;
import com.hihonor.penkit.impl.utils.FileUtil;
import com.hihonor.uikit.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import broadcast.LocalBroadcastHelper;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Optional;

public class TodoCreateActivity extends BasePrivacyActivity
        implements View.OnClickListener, View.OnTouchListener, TextWatcher,
        TodoView, ServicePrivacyManager.VoiceCallback,
        ServicePrivacyManager.LocationCallback {

    private static final String TAG = "TodoCreateActivity";

    /**
     * Character cap on the to-do text. onTextChanged trims insertions past it,
     * onVoiceClickCallback refuses to record once the editor holds this many characters, and
     * onGotAsrText stops recording when recognized text reaches it.
     */
    private static final int MAX_INPUT_LENGTH = 8000;

    /**
     * Upper bound for recordingTime. isRecordingBlocked refuses a new session once it is reached,
     * and each time tick in onRecordingTimeSecond stops the running session when recordingTime
     * reaches it.
     */
    private static final int VOICE_MAX_RECORD_TIME_MS = 300000;

    /**
     * In stopRecording, a session with recordingTime at or below this value is discarded with a
     * "too short" toast. onGotAsrText also ignores recognition results until recordingTime exceeds
     * it.
     */
    private static final int MIN_RECORD_TIME_MS = 1000;

    /**
     * Sleep between animation frames in LoadingRunnable. A full cycle of 0, 1, 2 and 3 dots
     * therefore takes 4 × 400 = 1600 ms.
     */
    private static final int LOADING_INTERVAL_MS = 400;

    /**
     * showMaxLengthToast shows at most one over-length toast within this many milliseconds.
     */
    private static final long TOAST_THROTTLE_MS = 2000L;

    private static final int REPEAT_NONE = 0;

    /**
     * The four SCROLL_HEIGHT values are dp heights that updateScrollLayout gives the recording
     * preview: 228 on a phone in portrait, 190 on a non-foldable tablet in portrait, 150 on a
     * foldable tablet in portrait, and 108 in any landscape mode.
     */
    private static final float SCROLL_HEIGHT_PHONE = 228.0f;

    private static final float SCROLL_HEIGHT_STAGE = 190.0f;

    private static final float SCROLL_HEIGHT_TABLET = 150.0f;

    private static final float SCROLL_HEIGHT_SMALL = 108.0f;

    /**
     * Pixel distance from the bottom of the preview within which layoutListener still auto-scrolls
     * to the end. It is compared with a raw pixel difference, not converted from dp.
     */
    private static final float SCROLL_SCROLL_LIMIT = 150.0f;

    /**
     * Length of the vibration played when stopRecording ends a session.
     */
    private static final int VIBRATION_DURATION_MS = 35;

    /**
     * Created in onCreate on the UI thread. It holds the text and hint mode for recordingText and
     * applies them when message 1 arrives.
     */
    private TodoHandler todoHandler;

    private ImageView reminderIcon;

    private HwTextView contentTimeView;

    private HwTextView locationView;

    private ImageView deleteImage;

    private View divider;

    /**
     * Waveform view. WaveVolumeCallback feeds it volume samples, and resetRecording clears them.
     */
    private AudioWaveDrawer waveDrawer;

    private RelativeLayout mediaPlayerComponent;

    private RelativeLayout progressLayout;

    private HwTextView recordTimeView;

    private HwTextView mediaTimeView;

    private HwImageButton mediaPlayBtn;

    private HwImageButton mediaPauseBtn;

    private RecordingCallback recordingCallback;

    private PowerManager powerManager;

    /**
     * Created on demand by setScreenAutoPower. It is held while recording or playing and is
     * released and set back to null when auto power is restored.
     */
    private PowerManager.WakeLock wakeLock;

    private AlertDialog repeatDialog;

    private TodoPresenterContract presenter;

    private TodoPresenter todoPresenter;

    private RecordingPresenter recordingPresenter;

    private RelativeLayout bottomTodoLayout;

    private HwHorizontalScrollView bottomScrollView;

    private RelativeLayout contentArea;

    private AudioFocusManager2 audioFocusManager;

    private HnListCardLayout repeatGroup;

    private HwTextView repeatText;

    private AlertDialog voiceEmptyDialog;

    /**
     * Labels from the to_dos_circle_item array. repeatType indexes into this array, and index 0 is
     * the no-repeat entry.
     */
    private String[] repeatItems;

    private RelativeLayout audioRecorderLayout;

    private RelativeLayout menuTodoLayout;

    private LinearLayout reminderContainer;

    private Dialog deleteDialog;

    private EditText editText;

    /**
     * Full text recorded by the previous onTextChanged. restoreSelection checks whether it already
     * reached MAX_INPUT_LENGTH.
     */
    private String lastText;

    private HwTextView recordingText;

    private WaveVolumeCallback waveCallback;

    private ScrollView contentScroll;

    private ServicePrivacyManager privacyDialog;

    private ImageView recordButton;


    private ImageView timeReminderButton;

    private ImageView locationReminderButton;

    private ImageView importantButton;

    private HwButton saveButton;

    /**
     * Recognition listener captured from HnAIAgent after a successful agent init.
     * onVoiceClickCallback compares it with the agent's current listener and re-initialises the
     * recorder when they differ, including when this field is still null.
     */
    private HnAIAgent.HnAsrListener asrListener;

    private AlertDialog infoDialog;

    /**
     * Selected repeat option as an index into repeatItems. It is forced back to 0 whenever the
     * reminder is not a time reminder or is deleted.
     */
    private int repeatType = 0;

    PopupMenu popupMenu = null;

    /**
     * Reminder shown in the reminder card. createReminderView replaces it with the presenter's old
     * reminder, and loadAddress writes the looked-up address into it.
     */
    Reminder reminder = new Reminder();

    /**
     * Text shown in the preview while recording: preRecordText followed by the latest recognition
     * result. stopRecording copies it into the editor and then clears it.
     */
    private String recognizedText = "";

    /**
     * Committed text that each new recognition result is appended to. It starts as the editor
     * content when recording begins and grows whenever a result is final or merged.
     */
    private String preRecordText = "";

    /**
     * Written by the LoadingRunnable pool thread and read on the UI thread in updateRecordingText,
     * hence volatile.
     */
    private volatile String loadingText = "";

    /**
     * Volatile because LoadingRunnable polls it on a pool thread to decide when to stop animating.
     */
    private volatile boolean isRecording = false;

    /**
     * Original layout height of contentArea, captured by the first adjustContentHeight call. 0
     * means it has not been captured yet.
     */
    private int contentAreaHeight = 0;

    /**
     * Accumulated recording length in milliseconds, built from recordingTimeBase plus the
     * per-session ticks. updateTotalTime also overwrites it with the saved audio's total length.
     */
    private int recordingTime = 0;

    /**
     * Value of recordingTime when the current session started. Ticks from a new session add to
     * earlier sessions instead of restarting from zero.
     */
    private int recordingTimeBase = 0;

    /**
     * Set by initRecordingPresenter and cleared by startRecordingUi. onInitAgentResult starts
     * recording automatically only while it is true, so one init leads to at most one automatic
     * start.
     */
    private boolean recordingInitialized = false;

    /**
     * Records whether audio was playing when delete was tapped, so the discard dialog's cancel
     * button can resume playback.
     */
    private boolean playbackPending = false;

    private long lastToastTime = 0;

    /**
     * Together with hasRecognizedText, tells stopRecording whether to show the "no speech" dialog.
     * Both are cleared by resetRecording.
     */
    private boolean asrFinished = false;

    /**
     * 标志位，语音转文字是否识别到文字
     */
    private boolean hasRecognizedText = false;

    /**
     * Set when the recorder reports event 5. The next startRecording call re-initialises the
     * recorder instead of starting a session.
     */
    private boolean needReinit = false;

    /**
     * Computed on a pool thread from the category id in the launch intent. When true, the repeat
     * row and the location and record buttons are dimmed and disabled.
     */
    private boolean exChangeFolder = false;

    /**
     * Result of the last agent init. onResume resets it so the next startRecording initialises the
     * agent again.
     */
    private boolean agentReady = false;

    /**
     * True while a finger is on the preview scroll view, so layoutListener does not auto-scroll
     * while the user drags.
     */
    private boolean isTouching = false;

    /**
     * Keeps the live transcript in view while recording. On each layout pass of the preview it
     * posts a check that runs after layout, measures how far the last child's bottom lies below
     * the visible bottom, and scrolls to the end when that gap is at most 150 px. Example: child
     * bottom 1200, view height 600, scrollY 500 gives a gap of 100, so it scrolls.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentScroll == null) {
                                return;
                            }
                            if (isRecording && !isTouching) {
                                int bottomPadding = contentScroll.getChildAt(
                                        contentScroll.getChildCount() - 1).getBottom()
                                        - (contentScroll.getHeight() + contentScroll.getScrollY());
                                if (bottomPadding <= SCROLL_SCROLL_LIMIT) {
                                    // 滚动ScrollView到底部
                                    contentScroll.smoothScrollTo(0, getScrollOverflow());
                                }
                            }
                        }
                    });
                }
            };

    /**
     * True when any of three requirements fails: the map package is installed and a map service is
     * supported; the RemindUtils low-battery geofence check passes together with hardware geofence
     * support; or geo reminders are enabled.
     */
    private boolean isLocationUnavailable() {
        return !(CommonUtils2.isPackageInstalled(this,
                "com.hihonor.maplib") && CommonUtils.isMapServiceSupported())
                || !(RemindUtils.isGeoFenceLowBattery(this)
                && GeofenceInterfaceCompat.isHardWareGeofenceSupport(this)) || !RemindUtils.isGeoReminderEnable(this);
    }

    private boolean hasPermission(String permi) {
        return PermissionUtils.hasPermission(getApplicationContext(), permi);
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        resetRecording();
    }

    /**
     * Used as the save callback for the Enter key, so the to-do is saved while the screen stays
     * open, and the broadcast tells listeners a to-do was inserted.
     */
    private void sendInsertTodoBroadcast() {
        Intent intent = new Intent("action_insert_todo");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateFolderFlag(String id) {
        exChangeFolder = FolderDataController.isExChangeFolder(id);
    }

    /**
     * Sent through LocalBroadcastHelper, delayed from parseIntent when the screen was opened by
     * the to-do action or the shortcut URI.
     */
    private void navigateToTodoTab() {
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("com.hihonor.notepad.action.enter_todo"));
    }

    private void adjustContentHeight(ViewGroup.LayoutParams params) {
        // Runs after the reminder has been laid out, because its height is 0 before that. Each
        // call subtracts from the original height; a match/wrap constant is left as it is.
        if (contentAreaHeight == 0) {
            // The original height is kept, so repeated refreshes subtract the current reminder
            // height from the same base. Example: base 800 and reminder 120 give 680, and later a
            // reminder of 200 gives 600 rather than 480.
            contentAreaHeight = params.height;
        }
        if (contentAreaHeight > 0) {
            params.height = contentAreaHeight - reminderContainer.getHeight();
            contentArea.setLayoutParams(params);
        }
    }

    /**
     * Called with 0 from onLocationClickCallback. flg 1 reports through an event map, reusing the
     * same map for agree types 2 and then 0; any other flg uses reportLocationPrivacy. Both paths
     * then continue into the permission check as an "allow" result.
     */
    private void onLocationAgreed(int flg) {
        focusEditor();
        AppUtils.setLocationPrivacyAgree(this);
        if (flg == 1) {
            LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
            hashMap.put("EVENT_REMINDER_AGREE_TYPE", 2);
            hashMap.put("operate", flg);
            NotePadReporter.reportOnceEventWithMap(this, 19, hashMap);
            hashMap.put("EVENT_REMINDER_AGREE_TYPE", 0);
            hashMap.put("operate", flg);
            NotePadReporter.reportOnceEventWithMap(this, 19, hashMap);
        } else {
            NotePadReporter.reportLocationPrivacy(this, 2, 2);
            NotePadReporter.reportLocationPrivacy(this, 0, 2);
        }
        handleLocationPermissionResult(1);
    }

    /**
     * Records that location privacy was refused and reports the refusal only when the presenter
     * has a pending new reminder. handleLocationPermissionResult(2) then only logs it.
     */
    private void onLocationForbidden(int flg) {
        focusEditor();
        AppUtils.setLocationPrivacyForbidden(this);
        if (presenter != null && presenter.getNewReminder() != null) {
            if (flg == 1) {
                LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
                hashMap.put("EVENT_REMINDER_AGREE_TYPE", 1);
                hashMap.put("operate", flg);
                NotePadReporter.reportOnceEventWithMap(this, 19, hashMap);
            } else {
                NotePadReporter.reportLocationPrivacy(this, 1, 2);
            }
        }
        handleLocationPermissionResult(2);
    }

    /**
     * Packs a calendar into the date fields used by handleConvertIntent's date_data extra. The
     * month is Calendar's zero-based value, and a null calendar yields an empty bundle.
     */
    private Bundle buildDateBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        if (calendar == null) {
            return bundle;
        }
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DATE));
        bundle.putInt("hours", calendar.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minutes", calendar.get(Calendar.MINUTE));
        return bundle;
    }

    /**
     * Ends an active session and, outside tablet mode, brings the soft keyboard back to the
     * editor.
     */
    private void onRecordingStop() {
        NotePadLog.d(TAG, "onRecordingStop mIsRecording = " + isRecording);
        if (isRecording) {
            stopRecording();
        }
        if (!CommonUtils.isTabletMode()) {
            KeyBoardUtils.showSoftInput(editText);
        }
    }

    /**
     * The checks run in order: busy or limit conditions stop here with a toast; a pending re-init
     * only initialises and returns, and onInitAgentResult can then call this method again; an
     * agent that is not ready is initialised and recording still proceeds. Result 1000 keeps the
     * screen on, switches to the recording UI, records the time base and starts the dots
     * animation. Result 1002 only rolls back the recording flags.
     */
    private void startRecording() {
        if (isRecordingBlocked()) {
            return;
        }
        if (needReinit) {
            // 语音服务通知录音停止后，重新初始化
            needReinit = false;
            initRecordingPresenter();
            return;
        }
        if (!agentReady) {
            initRecordingPresenter();
        }
        int result = startRecordShort();
        if (result == 1000) {
            setScreenAutoPower(false);
            startRecordingUi();
            recordingTimeBase = recordingTime;
            ThreadPoolManager.getInstance().execute(new LoadingRunnable());
        } else if (result == 1002) {
            stopRecordingState();
        }
    }

    /**
     * The in-call check comes first, then other active audio, then the accumulated time limit.
     * Each failing check shows its own toast and blocks recording.
     */
    private boolean isRecordingBlocked() {
        if (CommonUtils2.isInCall(this)) {
            NotePadLog.d(TAG, "recordingCheck isTelephonyCalling");
            ToastUtil.getInstance().showRecordingBusyToast(this);
            return true;
        }
        if (AudioFocusManager2.isOtherAudioActive()) {
            NotePadLog.d(TAG, "recordingCheck isRecordingActive");
            ToastUtil.getInstance().showToastById(this, R.string.toast_error_recording_device_busy);
            return true;
        }
        if (recordingTime >= VOICE_MAX_RECORD_TIME_MS) {
            NotePadLog.d(TAG, "recordingCheck RECORDING_TIME_LIMIT");
            ToastUtil.showToast(this,
                    R.string.dialog_notepad_record_max,
                    Toast.LENGTH_LONG);
            return true;
        }
        return false;
    }

    private void reportWidgetSubscription() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.e(TAG, "intent is null in reportFormWidgetSubscription");
            return;
        }
        // Only a "from" extra of 1 counts as a widget launch for reporting.
        if (IntentUtils.getIntExtra(intent, "from", 0) == 1) {
            NotePadReporter.reportAddTodoFromWidget(getApplicationContext());
        } else {
            NotePadLog.i(TAG, "other intent in reportFormWidgetSubscription");
        }
    }

    /**
     * 录音结束没有文字弹窗
     */
    private void showNoVoiceDialog() {
        // The dialog is created on first need and reused. It is shown only while the activity is
        // not finishing and the dialog is not already visible.
        if (voiceEmptyDialog == null) {
            createVoiceEmptyDialog();
            if (!isFinishing()) {
                voiceEmptyDialog.show();
            }
        } else if (!voiceEmptyDialog.isShowing()) {
            if (!isFinishing()) {
                voiceEmptyDialog.show();
            }
        } else {
            NotePadLog.i(TAG, "dialog is showing");
        }
    }

    /**
     * 保存代办
     * @param presenter presenter
     * @param mTodoRecordingTime mTodoRecordingTime
     * @param saveCallback saveCallback
     */
    private void saveTodo(TodoPresenterContract presenter,
                          long mTodoRecordingTime, SaveCallback saveCallback) {
        NotePadLog.d(TAG, "saveToDo!");
        // A null presenter skips saving entirely, so the callback is not invoked and the screen
        // stays open. Recording time is reported in whole seconds, for example 4500 ms becomes 4.
        if (null != presenter) {
            presenter.setIsNeedResetCacheDate(true);
            // Report
            NotePadReporterEntrty entrty = new NotePadReporterEntrty();
            entrty.setFlg(2);
            entrty.setRecoringTime(mTodoRecordingTime / 1000L);
            presenter.autoSavedWithoutExitEditor(entrty, saveCallback);
            presenter.setHasSaved(true);
        }
    }

    /**
     * 根据内容设置保存按钮是否可用
     * @param text text
     */
    private void updateSaveButton(String text) {
        boolean canSave;
        // Empty text still allows saving when the to-do carries recorded audio or a reminder.
        // onTextChanged passes trimmed text, so whitespace alone enables the button only in those
        // cases.
        if (TextUtils.isEmpty(text)) {
            // 如果正文为空
            canSave = presenter != null
                    && (presenter.hasAudio() || presenter.hasReminder());
        } else {
            canSave = true;
        }
        saveButton.setEnabled(canSave);
    }

    /**
     * Lifts the bottom panel above the soft keyboard. The keyboard height is the screen height
     * minus the visible frame's bottom, with the gap below bottomTodoLayout added back. Example:
     * screen 2400, layout bottom 2400, visible bottom 1600 gives 800, so the panel content scrolls
     * by 800. In a split window, or with no keyboard, the scroll is reset to 0.
     */
    private void setupKeyboardListener() {
        contentArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect rect = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        View view = getWindow().getDecorView();
                        view.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = view.getRootView().getHeight();
                        int rectBottom = rect.bottom + (screenHeight - bottomTodoLayout.getBottom());
                        int keyboardHeight = screenHeight - rectBottom;
                        if (keyboardHeight > 0 && !CommonUtils2.isInSplitWindow(TodoCreateActivity.this)) {
                            bottomTodoLayout.scrollTo(0, keyboardHeight);
                        } else {
                            bottomTodoLayout.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * restoreSelection
     * @param selectionStart selectionStart
     * @param insertLength insertLength
     * @param captured captured
     * @param finalText finalText
     */
    private void restoreSelection(int selectionStart, int insertLength,
                                  String captured, String finalText) {
        int newSelection;
        // When lastText is already at the cap, the caret moves back by the number of inserted
        // characters that were dropped. Example: caret 110 after a 10-character paste of which 5
        // were kept gives 110 − 5 = 105. Otherwise the caret goes to the end of the final text.
        if (lastText != null && lastText.length() >= MAX_INPUT_LENGTH) {
            int resultLength = !TextUtils.isEmpty(captured) ? insertLength - captured.length() :
                    insertLength;
            newSelection = selectionStart - resultLength;
        } else {
            newSelection = finalText.length();
        }
        // A caret past the new end is clamped to the end, and any position still out of range
        // leaves the selection unchanged.
        if (selectionStart > finalText.length()) {
            newSelection = finalText.length();
        }
        if (newSelection < 0 || newSelection > finalText.length()) {
            return;
        }
        editText.setSelection(newSelection);
    }

    private void createReminder(int type) {
        // On API 33 and later, a missing notification permission is requested with code 122 and
        // this call returns. onRequestPermissionsResult calls createReminder(1) again once it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.requestPermissionIfNeeded(this, Manifest.permission.POST_NOTIFICATIONS, 122)) {
                return;
            }
        }
        if (presenter != null) {
            presenter.resetNewReminder();
            presenter.setNewReminderType(type);
            // Starts the add-or-update flow for a fresh reminder of the given type without further
            // checks. On tablets the keyboard is hidden first.
            presenter.requestAddOrUpdateReminderNoCheck(type);
            if (CommonUtils.isTabletMode()) {
                hideKeyboardIfShown();
            }
        }
    }

    private void setupEditorAction() {
        if (editText == null) {
            return;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event is consumed without any action, so only actions that carry a
                // KeyEvent reach the branches below. Returning true also stops the editor's
                // default handling.
                if (event == null) {
                    return true;
                }
                // 如果是发送或者键盘enter键触发
                if (actionId == EditorInfo.IME_ACTION_SEND || event.getKeyCode()
                        == KeyEvent.KEYCODE_ENTER) {
                    onEnterKey(event);
                } else {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onEditorDone();
                    } else {
                        NotePadLog.d(TAG, "other edit action.");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Fills in the address for a location-type reminder asynchronously. A null result leaves the
     * reminder unchanged, and a found address re-runs updateView to display it.
     */
    private void loadAddress() {
        ExtendGaodeManager.getAddressAsync(this, reminder.getLatitude(),
                reminder.getLongitude(),
                new ExtendGaodeManager.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(GeoAlarmContract.AddressInfo addressInfo) {
                        if (addressInfo != null) {
                            reminder.setFormattedAddress(addressInfo.getFormatAddress());
                            updateView(TodoCreateActivity.this);
                        }
                    }
                });
    }

    private void handleCategoryIntent() {
        // An empty id skips the lookup. Otherwise exChangeFolder is computed on a pool thread.
        String id = IntentUtils.getStringExtraWithDefault(getIntent(), "todo_category_id", "");
        if (!TextUtils.isEmpty(id)) {
            ThreadPoolManager.getInstance().execute(() -> {
                updateFolderFlag(id);
            });
        }
    }

    /**
     * Without location privacy consent the consent dialog is shown instead. Otherwise fine
     * location is requested with code 102 and, on API 33 and later, notifications with code 121.
     * The second request happens only when location is already held, and the reminder is created
     * only when both are held. Missing grants finish in onRequestPermissionsResult, which repeats
     * the same check.
     */
    private void requestLocationPermission() {
        if (!SettingsUtils.checkLocationPrivacy(this)) {
            showNetworkPermissionDialog();
        } else if (PermissionUtils.requestPermissionIfNeeded(this, Manifest.permission.ACCESS_FINE_LOCATION, 102)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || PermissionUtils.requestPermissionIfNeeded(this,
                Manifest.permission.POST_NOTIFICATIONS, 121))) {
            NotePadReporter.reportIntelligentReminderSetLocation(this);
            requestNewReminder(2);
        }
    }

    private void toggleImportant() {
        if (importantButton == null) {
            importantButton = findViewById(R.id.btn_important);
        }
        CommonUtils2.performHaptic("haptic.common.tick");
        if (presenter != null) {
            // The presenter flips the flag first, and the button state and report then follow the
            // new value read back from it.
            presenter.setImportantStatus();
            if (presenter.getIsImportant()) {
                importantButton.setSelected(true);
                importantButton.setImageResource(R.drawable.ic_notepad_important_red);
                NotePadReporter.reportToDoImportant(this);
            } else {
                importantButton.setSelected(false);
                importantButton.setImageResource(R.drawable.ic_notepad_important);
                NotePadReporter.reportToDoUnImportant(this);
            }
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard for whichever view the window currently focuses. With no focused view
        // it does nothing.
        InputMethodManager imm = getSystemService(InputMethodManager.class);
        if (getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void parseIntent() {
        String action = Optional.ofNullable(getIntent())
                .map(Intent::getAction).orElse("");
        Optional<Uri> uri = Optional.ofNullable(getIntent())
                .map(Intent::getData);
        boolean fromShortcuts = uri.isPresent()
                && TextUtils.equals("hnnotepad://notepad-app.com/todo_new", uri.get().toString());
        if ("android.intent.action.TODO".equals(action) || fromShortcuts) {
            NotePadLog.d(TAG, "From shortcuts, so will refresh NotePadActiviy tab.");
            todoHandler.postDelayed(() -> {
                navigateToTodoTab();
            }, 100);
        }
        reportWidgetSubscription();
        // A ServicePrivacyManager is created for each intent parse, with this activity as its
        // voice callback. The location callback is attached later in showNetworkPermissionDialog.
        privacyDialog = new ServicePrivacyManager(this);
        privacyDialog.setListener(this);
    }

    private View createReminderView() {
        if (presenter == null) {
            NotePadLog.e(TAG, "createDisplayView error for mView or mActivity is null");
            return null;
        }
        // Without an existing reminder a blank one is used, with a start time of now plus
        // 648000000 ms.
        reminder = presenter.getOldReminder();
        if (reminder == null) {
            reminder = new Reminder();
            long startTime = System.currentTimeMillis() + 648000000L;
            reminder.setStartTime(startTime);
        }
        View view = createReminderContent();
        if (TextUtils.isEmpty(reminder.getFormattedAddress())) {
            // Types 2 and 3 carry a location, so a missing formatted address is fetched
            // asynchronously.
            if (reminder.getType() == 3 || reminder.getType() == 2) {
                loadAddress();
            }
        }
        return view;
    }

    private void updateRepeatText(HwTextView repeatTv, int type) {
        // Ignores a null view or any type outside the label array, so an unknown repeat value
        // leaves the label unchanged.
        if (repeatTv == null || type < 0 || type >= repeatItems.length) {
            return;
        }
        repeatTv.setText(repeatItems[type]);
    }

    private AlertDialog createRepeatDialog(ListAdapter adapter, int selectItem) {
        if (adapter == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.list_to_dos_repeat);
        // The positive button is labelled cancel and has no listener, so it only closes the
        // dialog.
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setSingleChoiceItems(adapter, selectItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotePadLog.d(TAG, "Select repeate type is :" + which);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Picking the current option only dismisses the dialog. A new option is reported,
                // shown in the label and passed to the presenter.
                if (repeatType == which) {
                    return;
                }
                repeatType = which;
                NotePadReporter.reportEventWithIntValue(
                        TodoCreateActivity.this, 416,
                        "todo_add_circle_reminder", which);
                updateRepeatText(repeatText, repeatType);
                if (presenter != null) {
                    presenter.setRepeatStatus(which);
                }
            }
        });
        return builder.create();
    }

    private void updateReminderLayout(int reminderType, boolean exChangeFolder) {
        if (repeatGroup == null) {
            return;
        }
        // Opacity is reset on each call so a previous dimming does not carry over. The repeat row
        // appears only for time reminders, dimmed to 0.38 and disabled in an exchange folder.
        repeatGroup.setAlpha(1.0f);
        if (reminderType == 1) {
            repeatGroup.setVisibility(View.VISIBLE);
            if (exChangeFolder) {
                repeatGroup.setEnabled(false);
                repeatGroup.setAlpha(0.38f);
            }
        } else {
            repeatGroup.setVisibility(View.GONE);
        }
    }

    private void createVoiceEmptyDialog() {
        // The save button keeps the audio and marks recognition as done, so stopRecording does not
        // show this dialog again. The delete button discards the recording through resetRecording.
        this.voiceEmptyDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_quickrecord_voice_empty)
                .setNegativeButton(R.string.btn_dialog_voice_empty_save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hasRecognizedText = true;
                                asrFinished = true;
                            }
                        }).setPositiveButton(R.string.Dialog_NoteDetail_Delete,
                        (dialog, which) -> {
                            onDiscardConfirmed(dialog, which);
                        }).create();
    }

    private void updateScrollLayout() {
        ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
        // Applies only when the preview sits inside a LinearLayout, which is the layout type this
        // method writes.
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) params;
        scrollParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (CommonUtils.isTabletMode()) {
            if (CommonUtils2.isFoldDevice(this)) {
                scrollParams.height = CommonUtils.dpToPx(this,
                        !CommonUtils.isLandscape(this) ? SCROLL_HEIGHT_TABLET
                        : SCROLL_HEIGHT_SMALL);
            } else {
                scrollParams.height = CommonUtils.dpToPx(this,
                        !CommonUtils.isLandscape(this) ? SCROLL_HEIGHT_STAGE
                        : SCROLL_HEIGHT_SMALL);
            }
        } else {
            scrollParams.height = CommonUtils.dpToPx(this,
                    !CommonUtils.isLandscape(this) ? SCROLL_HEIGHT_PHONE
                    : SCROLL_HEIGHT_SMALL);
        }
        contentScroll.setLayoutParams(scrollParams);
    }

    private void releaseRecordingPresenter() {
        if (recordingPresenter != null) {
            NotePadLog.d(TAG, "mRecordingViewPresentor.onDestroy()");
            recordingPresenter.release();
            recordingPresenter = null;
        }
    }

    private void showMaxLengthToast() {
        // Example: a toast at t = 0 suppresses one at t = 1500 but allows one at t = 2100. A
        // lastToastTime of 0 means no toast has been shown yet.
        long now = System.currentTimeMillis();
        if (lastToastTime == 0
                || now - lastToastTime >= TOAST_THROTTLE_MS) {
            Toast.makeText(this,
                    getString(R.string.Toast_EditNote_ContentMaximum),
                    Toast.LENGTH_LONG).show();
            lastToastTime = now;
        }
    }

    /**
     * Builds a new delete confirmation each time media delete is tapped. The confirm button text
     * is tinted with a colour resource, and its choice is reported with type 0. The other button
     * reports type 1 and resumes playback only if audio was playing before and is not playing now.
     */
    private void createDiscardDialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_notepad_delete, null, false);
        TextView confirmDelete = dialogView.findViewById(R.id.confirm_delete);
        SpannableStringBuilder spannableText = new SpannableStringBuilder(
                getResources().getString(R.string.Dialog_NoteDetail_Delete));
        spannableText.setSpan(
                new ForegroundColorSpan(getColor(33882523)),
                0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmDelete.setText(getResources().getString(R.string.dialog_quick_record_delete));
        deleteDialog = new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
                spannableText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetRecording();
                        NotePadReporter.reportEventWithIntValue(TodoCreateActivity.this, 488, "type", 0);
                    }
                }).setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (playbackPending && presenter != null && !presenter.getIsAudioPlaying()) {
                            playbackPending = false;
                            startPlayback();
                        }
                        NotePadReporter.reportEventWithIntValue(TodoCreateActivity.this, 488, "type", 1);
                    }
                }).create();
        NotePadReporter.reportEvent(this, 487);
    }

    private void requestPermissions(String[] permissions) {
        // Uses request code 102, so the results go to the location branch of
        // onRequestPermissionsResult.
        PermissionUtils.requestPermissionsIfNeeded(this, permissions, 102);
    }

    private void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    private void showNetworkPermissionDialog() {
        NotePadLog.d(TAG, "showRequestNetworkPermissionDialog ");
        hideKeyboardIfShown();
        // The consent result comes back through onLocationClickCallback or
        // onLocationCancelCallback.
        if (privacyDialog != null && privacyDialog.canShowLocationDialog()) {
            privacyDialog.setLocationListener(this);
            privacyDialog.showLocationDialog(2);
        }
    }

    /**
     * Returns early unless a session is running and the presenter exists. The order matters: the
     * accumulated text is written into the editor before the recorder stops, and the save button
     * is re-evaluated afterwards. A session longer than 1000 ms is kept and shows the no-speech
     * dialog only when nothing was recognised and recognition has not finished. A shorter one, for
     * example 800 ms, is discarded with a toast.
     */
    private void stopRecording() {
        if (!isRecording || presenter == null) {
            NotePadLog.i(TAG, "recording is already ended or mPresenter is null.");
            return;
        }
        CommonUtils2.vibrate(this, VIBRATION_DURATION_MS);
        isRecording = false;
        HnAIAgent.getInstance().setRecordingType("todo");
        HnAIAgent.getInstance().setIsRecording(false);
        // Replaces the editor content with preRecordText plus the recognised text. That buffer
        // already started from the editor text, so nothing typed before recording is lost.
        editText.setText(recognizedText);
        recognizedText = "";
        loadingText = "";
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(editText.getText().length());
        }
        if (recordingPresenter != null) {
            recordingPresenter.stopRecording();
            CharSequence text = editText.getText();
            String inputText = text != null ? text.toString() : null;
            updateSaveButton(inputText);
        }
        setScreenAutoPower(true);
        if (recordingTime > MIN_RECORD_TIME_MS) {
            if (hasRecognizedText) {
                asrFinished = true;
            }
            if (!asrFinished && !hasRecognizedText) {
                showNoVoiceDialog();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.toast_notepad_record_short),
                    Toast.LENGTH_LONG).show();
            resetRecording();
        }
    }

    private void focusEditor() {
        if (editText != null) {
            editText.requestFocus();
            KeyBoardUtils.showSoftInput(editText);
        }
    }

    private void onEditorDone() {
        if (isRecording) {
            stopRecording();
        }
        hideKeyboard();
    }

    /**
     * Marks media as playing before starting so the audio focus listener can tell playback was
     * requested. It keeps the screen on and requests audio focus.
     */
    private void startPlayback() {
        if (presenter != null) {
            todoPresenter.setIsMediaPlay(true);
            presenter.startPlayerRecord();
            setScreenAutoPower(false);
            AudioFocusManager2.setAudioFocus(getApplicationContext());
        }
    }

    /**
     * Acts only on key-up, so one Enter press saves once. The to-do is saved without closing the
     * screen and the insert broadcast fires through the callback. Recording time is reported as
     * whole seconds by integer division.
     */
    private void onEnterKey(KeyEvent keyEvent) {
        // 如果是回车触发
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (CommonUtils.isTabletMode() && KeyBoardUtils.isHardKeyboardAvailable(this)) {
                KeyBoardUtils.hideSoftInput(this);
            }
            if (presenter != null) {
                presenter.setIsNeedResetCacheDate(true);
                // Report
                NotePadReporterEntrty entrty = new NotePadReporterEntrty();
                entrty.setFlg(2);
                entrty.setRecoringTime((long) (recordingTime / 1000));
                presenter.autoSavedWithoutExitEditor(entrty, this::sendInsertTodoBroadcast);
                presenter.vibrateOnRecordStart();
            }
        }
    }

    /**
     * Also called from RecordingCallback.onEnd to continue the same session. A wave callback
     * nulled by onDestroy is recreated. With either presenter missing it returns 1003 without
     * starting; otherwise it returns the RecordingPresenter's result code.
     */
    private int startRecordInternal() {
        NotePadLog.d(TAG, "startRecordClicked");
        if (waveCallback == null) {
            NotePadLog.w(TAG, "startRecordClicked mTodoRecordingSoundWave is null");
            waveCallback = new WaveVolumeCallback();
        }

        if (recordingPresenter == null || presenter == null) {
            NotePadLog.e(TAG, "startRecordClicked mRecordingViewPresentor or " +
                    "mPresenter is null");
            return 1003;
        }

        return recordingPresenter.startRecording(
                presenter.getUniqueAttachmentPrefix(),
                waveCallback);
    }

    /**
     * Keeps the calendar date of originTime. For type 1 the time of day comes from the current
     * clock plus one hour; for other types it is originTime's own time. An hour of 24 is left to
     * the lenient Calendar, which carries it into the day after the restored date.
     */
    private Calendar buildCalendar(long originTime, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(originTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // type 为 1 时取系统当前时间+1小时，日期保持不变
        if (type == 1) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        return calendar;
    }

    /**
     * Rolls back the recording flags and stops the recorder without touching any view.
     * startRecording uses it for result 1002.
     */
    private void stopRecordingState() {
        isRecording = false;
        HnAIAgent.getInstance().setRecordingType("todo");
        HnAIAgent.getInstance().setIsRecording(false);
        if (recordingPresenter != null) {
            recordingPresenter.stopRecording();
        }
    }

    /**
     * Largest useful scrollY: the first child's height minus the padded viewport, never below 0.
     * Example: child 900, height 500 with 20 px top and bottom padding gives 900 − 460 = 440.
     */
    private int getScrollOverflow() {
        if (contentScroll == null) {
            return 0;
        }
        int overflow = 0;
        if (contentScroll.getChildCount() > 0) {
            int childHeight = contentScroll.getChildAt(0).getHeight();
            int viewportHeight = contentScroll.getHeight()
                    - contentScroll.getPaddingBottom()
                    - contentScroll.getPaddingTop();
            overflow = Math.max(0, childHeight - viewportHeight);
        }
        return overflow;
    }

    /**
     * Returns 1003 when a session is already running or a presenter is missing. The vibration
     * happens before the recorder check, so a missing recorder still vibrates. The flags and text
     * buffers are set before the recorder starts, and each start gets a fresh attachment prefix
     * for its audio file.
     */
    private int startRecordShort() {
        int result = 1003;
        if (isRecording || presenter == null) {
            NotePadLog.e(TAG, "recording is already start or mPresenter is null.");
            return result;
        }
        presenter.vibrateOnRecordStart();
        if (null == recordingPresenter) {
            NotePadLog.e(TAG, "startRecordShort mRecordingViewPresentor is null.");
            return result;
        }
        isRecording = true;
        HnAIAgent.getInstance().setRecordingType("todo");
        HnAIAgent.getInstance().setIsRecording(true);
        preRecordText = editText.getText().toString();
        if (TextUtils.isEmpty(preRecordText)) {
            preRecordText = "";
        }
        // Both buffers start from the current editor text, so recognised speech is appended to
        // what was already typed.
        recognizedText = preRecordText;
        recordingText.setText(recognizedText);
        // 设置语音文件前缀
        presenter.setUniqueAttachmentPrefix(FileUtil.getUniqueAttachmentPrefix());
        return startRecordInternal();
    }

    /**
     * The presenter deletes the audio before the save button is re-evaluated, so the button no
     * longer counts the removed audio. The time counter and waveform are reset to zero.
     */
    private void resetRecording() {
        hasRecognizedText = false;
        asrFinished = false;
        if (presenter != null) {
            presenter.deleteAudio();
        }
        CommonUtils2.setViewVisibility(mediaPlayerComponent, View.GONE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        CharSequence text = editText.getText();
        String inputText;
        if (text == null) {
            inputText = null;
        } else {
            inputText = text.toString();
        }
        updateSaveButton(inputText);
        recordingTime = 0;
        if (waveDrawer != null) {
            waveDrawer.clearVolumeDatas();
        }
        updateRecordTime();
    }

    private void startRecordingUi() {
        // In cloud recognition mode on mobile data, a toast warns about traffic use before
        // recording starts.
        if (HnAIAgent.getInstance().isCloudMode() && NetWorkUtils.isMobileConnected(this)) {
            Toast.makeText(this,
                    getString(R.string.mobile_traffic_notification),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        recordingInitialized = false;
        isRecording = true;
        HnAIAgent.getInstance().setRecordingType("todo");
        HnAIAgent.getInstance().setIsRecording(true);
        KeyBoardUtils.hideSoftInput(this);
        contentScroll.setVisibility(View.VISIBLE);
        recordingText.setVisibility(View.VISIBLE);
        // While recording, the read-only preview replaces the editor, the recorder controls
        // replace the menu, and the repeat row and reminder card are hidden. onAudioSaveResult and
        // onStopRecordClicked bring them back.
        editText.setVisibility(View.GONE);
        audioRecorderLayout.setVisibility(View.VISIBLE);
        menuTodoLayout.setVisibility(View.GONE);
        CommonUtils2.setViewVisibility(mediaPlayerComponent, View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        repeatGroup.setVisibility(View.GONE);
        if (presenter != null && presenter.hasReminder()) {
            hideReminderContent();
        }
    }

    /**
     * flg 1 means the user allowed location. Below API 33 only fine location is needed; from API
     * 33 notifications are also needed. Any missing permission is requested with code 102 and the
     * method returns, leaving the rest to onRequestPermissionsResult. With everything granted it
     * creates a type 2 reminder. flg 2 is only logged.
     */
    private void handleLocationPermissionResult(int flg) {
        if (flg == 1) {
            NotePadLog.d(TAG, "USER_SEE_AGREEMENT_AND_CLICK_ALLOW: " + flg);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new
                            String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    return;
                }
            } else {
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                    requestPermissions(new String[]
                            {Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.POST_NOTIFICATIONS});
                    return;
                }
            }
            NotePadReporter.reportIntelligentReminderSetLocation(this);
            requestNewReminder(2);
            dismissPopupMenu();
        } else if (flg == 2) {
            NotePadLog.d(TAG, "USER_SEE_AGREEMENT_AND_CLICK_FORBID: " + flg);
        }
    }

    /**
     * Clears the media-play flag, stops the player and lets the screen sleep again.
     */
    private void stopPlayback() {
        if (presenter != null) {
            todoPresenter.setIsMediaPlay(false);
            presenter.stopPlayerRecord();
            setScreenAutoPower(true);
        }
    }

    /**
     * 录音过程中循环刷新提示文字末尾的省略点
     */
    class LoadingRunnable implements Runnable {

        /**
         * Runs on a pool thread. Each cycle shows 0 to 3 dots, one frame every 400 ms, and
         * isRecording is checked only between full cycles, so the animation can continue for up to
         * 1600 ms after recording stops. An interrupt is logged and the cycle goes on. At the end
         * the dots are cleared once more.
         */
        @Override
        public void run() {
            while (isRecording) {
                for (int i = 0; i <= 3; i++) {
                    loadingText = "";
                    for (int j = 0; j < i; j++) {
                        loadingText += ".";
                    }

                    runOnUiThread(TodoCreateActivity.this::updateRecordingText);

                    try {
                        Thread.sleep(LOADING_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        NotePadLog.e(TAG, "loading was Interrupted");
                    }
                }
            }
            loadingText = "";
            runOnUiThread(TodoCreateActivity.this::updateRecordingText);
        }
    }

    /**
     * With no recognised text yet, the tip string plus dots is shown as a hint. Otherwise the text
     * plus dots is shown as content. The change is applied through message 1 on the handler.
     */
    private void updateRecordingText() {
        if (todoHandler == null) {
            NotePadLog.e(TAG, "handleTodoRecordingText mTodoHandler is null");
            return;
        }
        todoHandler.setTextView(recordingText);
        if (TextUtils.isEmpty(recognizedText)) {
            todoHandler.setHintMode(true);
            String displayignText =
                    getResources().getText(
                            R.string.text_quick_record_voice_tips)
                            + loadingText;
            todoHandler.setDisplayText(displayignText);
        } else {
            todoHandler.setHintMode(false);
            todoHandler.setDisplayText(recognizedText + loadingText);
        }
        todoHandler.sendEmptyMessage(1);
    }

    /**
     * A static nested handler holds only the target view and pending text, not the activity.
     * Callers set the view, mode and text first and then send message 1, which is the only message
     * it acts on.
     */
    private static class TodoHandler extends Handler {
        private HwTextView textView;
        private String text;
        private boolean hintMode = true;

        public void setHintMode(boolean hintMode) {
            this.hintMode = hintMode;
        }

        public void setDisplayText(String text) {
            this.text = text;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (textView != null) {
                    if (hintMode) {
                        textView.setHint(text);
                    } else {
                        textView.setText(text);
                    }
                }
            }
            super.handleMessage(msg);
        }

        public void setTextView(HwTextView textView) {
            this.textView = textView;
        }
    }

    private void onStopRecordClicked() {
        // Shows again the reminder card that startRecordingUi hid, then stops the session.
        if (presenter != null && presenter.hasReminder()
                && reminderContainer != null) {
            reminderContainer.setVisibility(View.VISIBLE);
        }
        onRecordingStop();
    }

    private void hideKeyboardIfShown() {
        View focusView = getCurrentFocus();
        Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focusView != null && imm instanceof InputMethodManager) {
            ((InputMethodManager) imm).hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * requestAddOrUpdate
     * @param type reminder type
     */
    private void requestNewReminder(int type) {
        // Same as createReminder(type) but without the notification permission check and without
        // hiding the keyboard on tablets.
        if (presenter != null) {
            presenter.resetNewReminder();
            presenter.setNewReminderType(type);
            presenter.requestAddOrUpdateReminderNoCheck(type);
        }
    }

    /**
     * 设置当前类名
     */
    private void setClassName() {
        // With no launch intent, the extra is written to a new Intent that the activity does not
        // keep.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("key_activity_name", TodoCreateActivity.class.getName());
    }

    /**
     * false acquires a screen-bright wake lock if it is not held. true releases a held lock and
     * drops both references, so a later call creates a new one. Calls that change nothing only
     * log, and a true call with no lock still creates one first.
     */
    private void setScreenAutoPower(boolean mode) {
        if (wakeLock == null) {
            powerManager = getSystemService(PowerManager.class);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "TodoCreateActivity");
        }
        if (mode && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            powerManager = null;
        } else if (!mode && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else {
            NotePadLog.w(TAG, "WakeLock is no change");
        }
    }

    private void setStatusBarStatus() {
        CommonUtils.updateStatusBar(this);
        // The preview height is recomputed only once initViews has found the preview.
        if (contentScroll != null) {
            updateScrollLayout();
        }
    }

    /**
     * hideReminder when start record
     */
    private void hideReminderContent() {
        if (reminderContainer != null) {
            reminderContainer.setVisibility(View.GONE);
        }
    }

    private void updateRecordTime() {
        // Formats recordingTime for the recorder's time label. updateTimeView is then given the
        // same value.
        recordTimeView.setText(CommonUtils2.formatDuration(recordingTime, false));
        CommonUtils2.updateTimeView(this, recordTimeView, recordingTime);
    }

    private void initMediaViews() {
        mediaPlayerComponent = findViewById(R.id.media_player_component);
        mediaTimeView = findViewById(R.id.media_time);
        mediaTimeView.setText(CommonUtils2.formatDuration(0L, false));
        CommonUtils2.updateTimeView(this, mediaTimeView, recordingTime);
        mediaPlayBtn = findViewById(R.id.media_play_btn);
        mediaPauseBtn = findViewById(R.id.media_pause_btn);
    }

    private void bindListeners() {
        // Any missing view makes the method return before binding any listener.
        if (repeatGroup == null || mediaPlayBtn == null || mediaPauseBtn == null) {
            NotePadLog.d(TAG, "mRepeatLayout or mMediaPlayBtn or "
                    + "mMediaPauseBtn is null");
            return;
        }
        if (bottomTodoLayout == null || contentArea == null) {
            NotePadLog.d(TAG, "mBottomTodoLayout or mTodoContentArea is null");
            return;
        }
        repeatGroup.setOnClickListener(this);
        mediaPlayBtn.setOnClickListener(this);
        mediaPauseBtn.setOnClickListener(this);
        // Touches on the content area are consumed, while touches on the surrounding layout close
        // the screen (see onTouch).
        bottomTodoLayout.setOnTouchListener(this);
        contentArea.setOnTouchListener(this);
    }

    /**
     * Fills the reminder card from the presenter's old reminder. The text is grey when the
     * reminder has expired, otherwise another colour. Type 1 shows the time and the repeat row,
     * type 2 the address, and type 3 both. Any non-time type also forces the repeat choice back to
     * none.
     */
    private void updateView(Context context) {
        if (this.presenter == null) {
            NotePadLog.e(TAG, "updateView error for mPresenter is null");
            return;
        }
        int textColorId = R.color.magic_color_gray_7;
        if (!Reminder.isExpired(context, this.presenter.getOldReminder())) {
            textColorId = 33882525;
        }
        if (this.presenter.getOldReminderType() != 1) {
            repeatType = 0;
            this.presenter.setRepeatStatus(0);
            updateReminderLayout(0, false);
        }
        updateRepeatText(repeatText, repeatType);

        switch (this.presenter.getOldReminderType()) {
            case 1:
                updateReminderLayout(1, exChangeFolder);
                locationView.setVisibility(View.GONE);
                contentTimeView.setVisibility(View.VISIBLE);
                contentTimeView.setText(this.presenter.getOldReminder()
                        .formatTimeInfo(context));
                contentTimeView.setTextColor(
                        context.getResources().getColor(textColorId));
                reminderIcon.setBackgroundResource(R.drawable.ic_notepad_time_reminder);
                divider.setVisibility(View.VISIBLE);
                break;
            case 2:
                contentTimeView.setVisibility(View.GONE);
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(this.presenter.getOldReminder().getFormattedAddress());
                locationView.setTextColor(context.getResources().getColor(textColorId));
                reminderIcon.setBackgroundResource(R.drawable.ic_public_gps_reminder);
                divider.setVisibility(View.GONE);
                break;
            case 3:
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(this.presenter.getOldReminder().getFormattedAddress());
                locationView.setTextColor(context.getResources().getColor(textColorId));
                contentTimeView.setVisibility(View.VISIBLE);
                contentTimeView.setText(this.presenter.getOldReminder()
                        .formatTimeInfo(context));
                contentTimeView.setTextColor(
                        context.getResources().getColor(textColorId));
                reminderIcon.setBackgroundResource(R.drawable.ic_notepad_smart_trip_reminder);
                break;
            default:
                break;
        }
    }

    private void createNotificationChannel() {
        // Creates the notification channel on a pool thread so onCreate does not block on it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotePadLog.d(TAG, "createNotificationChannel");
                NoteNotificationHelper.createNotificationChannel(getApplicationContext());
            }
        });
    }

    /**
     * Recreates the callback or presenter if they were dropped, for example by onDestroy. With no
     * application context it returns before init and leaves recordingInitialized unchanged.
     */
    private void initRecordingPresenter() {
        if (recordingCallback == null) {
            recordingCallback = new RecordingCallback();
        }
        if (recordingPresenter == null) {
            recordingPresenter = new RecordingPresenter();
        }
        Context context = getApplicationContext();
        if (context == null || recordingPresenter == null) {
            return;
        }

        recordingPresenter.init(context, recordingCallback);
        recordingInitialized = true;
    }

    private View createReminderContent() {
        View view = LayoutInflater.from(this).inflate(R.layout.todo_reminder_content, null);
        reminderIcon = view.findViewById(R.id.imageView);
        contentTimeView = view.findViewById(R.id.content_time);
        divider = view.findViewById(R.id.content_divider);
        locationView = view.findViewById(R.id.content_location);
        deleteImage = view.findViewById(R.id.delete_image);
        // Deleting the reminder empties the card, resets the repeat choice and row, tells the
        // presenter to drop its reminder state, and re-evaluates the save button against the
        // remaining text.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderContainer.removeAllViews();
                reminderContainer.setVisibility(View.GONE);
                repeatType = 0;
                updateRepeatText(repeatText, repeatType);
                updateReminderLayout(0, false);
                if (presenter != null && presenter.hasReminder()) {
                    presenter.checkSaveOperationForReminder(presenter.getOldReminder(), null);
                    presenter.setRepeatStatus(0);
                    presenter.setHasReminder(false);
                    presenter.resetNewReminder();
                }
                CharSequence text = editText.getText();
                updateSaveButton(text != null ? text.toString() : null);
            }
        });
        updateView(this);
        return view;
    }

    /**
     * Receives recorder and recognition events, which may arrive off the UI thread. Most handlers
     * hop to the UI thread with runOnUiThread. onEvent, onEnd, the audio save in
     * onRecordFileCreated and the time update in onRecordingTimeSecond run on the calling thread.
     */
    private class RecordingCallback implements RecordingPresenter.Listener {

        @Override
        public void onAgentInit(boolean isInitSuc) {
            runOnUiThread(() -> onInitAgentResult(isInitSuc));
        }

        /**
         * Stores the init result and keeps the agent's recognition listener on success. Recording
         * starts automatically only when recordingInitialized is set and both permissions are
         * already held. The keyboard is then shown if nothing is recording and no info dialog is
         * visible, or hidden if a session is running.
         */
        private void onInitAgentResult(boolean isInitSuc) {
            NotePadLog.d(TAG, "onInitAgentResult");
            agentReady = isInitSuc;
            if (!agentReady) {
                NotesUtils.showAsrErrorToast(getBaseContext(), 2);
            } else {
                asrListener = HnAIAgent.getInstance().getHnAsrListener();
            }
            if (recordingInitialized
                    && PermissionUtils.requestPermissionIfNeeded(
                    TodoCreateActivity.this,
                    Manifest.permission.RECORD_AUDIO, 106)
                    && PermissionUtils.requestPermissionIfNeeded(
                    TodoCreateActivity.this,
                    Manifest.permission.READ_PHONE_STATE, 120)) {
                startRecording();
            }
            if (!isRecording) {
                if (infoDialog == null || !infoDialog.isShowing()) {
                    KeyBoardUtils.showSoftInput(editText);
                }
            } else {
                KeyBoardUtils.hideSoftInput(TodoCreateActivity.this);
            }
        }

        @Override
        public void onAsrText(String text, boolean isFinal) {
            runOnUiThread(() -> onGotAsrText(text, isFinal));
        }

        /**
         * Results are ignored during the first 1000 ms. Failure markers count as empty text. A
         * partial result replaces the previous partial rather than adding to it. Example: with
         * preRecordText "Buy ", the partial "milk" shows "Buy milk", and the later partial "milk
         * and eggs" shows "Buy milk and eggs". A final result commits the text as the new base.
         */
        private void onGotAsrText(String text, boolean isFinal) {
            NotePadLog.d(TAG, "onGotAsrText");
            if (recordingTime <= MIN_RECORD_TIME_MS) {
                NotePadLog.w(TAG, "onGotAsrText mRecordingTime is too short");
                return;
            }
            if (text == null || "null".equals(text)
                    || text.contains("NO SPEECH DETECTED")
                    || text.contains("ASR_FAILURE")) {
                NotePadLog.w(TAG, "onGotAsrText text empty");
                text = "";
            }
            if (TextUtils.isEmpty(text)) {
                // An empty result clears the flag even if earlier results had recognised text.
                hasRecognizedText = false;
            } else {
                hasRecognizedText = true;
            }
            recognizedText = preRecordText + text;
            if (isFinal) {
                NotePadLog.d(TAG, "onGotAsrText convert text finished" + " mIsRecording: " + isRecording);
                asrFinished = true;
                if (isRecording) {
                    preRecordText = recognizedText;
                }
            }
            updateRecordingText();
            // Once the combined text reaches MAX_INPUT_LENGTH, a toast is shown and recording
            // stops.
            if (preRecordText != null) {
                int tempLength = recognizedText.length();
                if (tempLength >= MAX_INPUT_LENGTH) {
                    NotePadLog.w(TAG, "mPreRecordText over max");
                    showMaxLengthToast();
                    onRecordingStop();
                }
            }
        }

        @Override
        public void onError(int errorType) {
            runOnUiThread(() -> onAsrError(errorType));
        }

        private void onAsrError(int errorType) {
            NotePadLog.d(TAG, "asr onError error = " + errorType);
            // Only error type 1 produces a toast. Other errors are only logged.
            if (errorType == 1) {
                NotesUtils.showAsrErrorToast(TodoCreateActivity.this, errorType);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Event 5 marks the recorder for re-initialisation at the next startRecording call.
            if (eventType == 5) {
                needReinit = true;
            }
        }

        @Override
        public void onEnd() {
            NotePadLog.d(TAG, "asr onEnd");
            // When recognition ends while still recording, capture restarts without resetting the
            // text buffers or time base, so the session continues.
            if (isRecording) {
                NotePadLog.d(TAG, "asr onEnd startRecordClicked");
                startRecordInternal();
            }
        }

        @Override
        public void onRecordFileCreated(String audioPath) {
            NotePadLog.d(TAG, "onRecordFileCreated.");
            if (presenter == null) {
                NotePadLog.d(TAG, "mPresenter is null.");
                return;
            }
            // The audio path is stored on the calling thread. The save button is then re-evaluated
            // on the UI thread, where hasAudio can now make empty text savable.
            presenter.saveAudioFiles(audioPath);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSaveButton(getTodoText());
                }
            });
        }

        @Override
        public void onMergeResults(int flg) {
            runOnUiThread(() -> onMergeResultsInternal(flg));
        }

        private void onMergeResultsInternal(int flg) {
            NotePadLog.d(TAG, "asr onMergeResults error = "
                    + flg + " mIsRecording: " + isRecording);
            // A merge commits the displayed text as the base for the following results, but only
            // while recording.
            if (isRecording) {
                preRecordText = recognizedText;
            }
        }

        @Override
        public void onRecordingTimeSecond(int communicationTime) {
            // The tick is relative to the session start. Example: a base of 4000 and a tick of
            // 2000 give 6000 ms in total. The UI part returns if recording stopped in the
            // meantime, and at 300000 ms it stops the session with a toast.
            recordingTime = recordingTimeBase + communicationTime;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRecording) {
                        return;
                    }

                    updateRecordTime();

                    if (recordingTime >=
                            VOICE_MAX_RECORD_TIME_MS) {
                        stopRecording();
                        ToastUtil.showToast(
                                TodoCreateActivity.this,
                                R.string.dialog_notepad_record_max,
                                Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Shows the soft keyboard for the editor each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (editText != null) {
                KeyBoardUtils.showSoftInput(editText);
            }
        }
    }

    private class WaveVolumeCallback implements AudioRecorder.VolumeListener {
        @Override
        public void onVolume(int volumeVal) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Volumes are narrowed to short before they are added to the waveform.
                    waveDrawer.addVolumeDatas((short) volumeVal);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The editor takes focus and the text watcher at once. The preview scroll view gets
     * layoutListener, which onDestroy removes, and a touch tracker that returns false so normal
     * scrolling continues. The location buttons are configured from exChangeFolder as it stands at
     * this moment. The record button is shown only when AsrFeatureChecker reports support.
     */
    @Override
    public void initViews() {
        bottomTodoLayout = findViewById(R.id.bottom_todo_layout);
        bottomScrollView = findViewById(R.id.todo_bottom_scrollview);
        contentArea = findViewById(R.id.todo_content_area);
        repeatGroup = findViewById(R.id.repeat_group);
        repeatText = findViewById(R.id.tv_result);
        menuTodoLayout = findViewById(R.id.bottom_menu_todo);
        audioRecorderLayout = findViewById(R.id.bottom_audio_recoder);
        reminderContainer = findViewById(R.id.todo_reminder_content);
        recordButton = findViewById(R.id.btn_recoder);
        timeReminderButton = findViewById(R.id.btn_time_reminder);
        locationReminderButton = findViewById(R.id.btn_location_reminder);
        saveButton = findViewById(R.id.save_todo);
        editText = findViewById(R.id.text_todo);
        editText.requestFocus();
        editText.addTextChangedListener(this);
        recordingText = findViewById(R.id.text_view_todo);
        contentScroll = findViewById(R.id.scroll_view_content);
        contentScroll.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouching = true;
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouching = false;
                }
                return false;
            }
        });
        importantButton = findViewById(R.id.btn_important);
        progressLayout = findViewById(R.id.progress_relative);
        recordTimeView = findViewById(R.id.textView_record_time);
        recordTimeView.setText(CommonUtils2.formatDuration(0L, false));
        CommonUtils2.updateTimeView(this, recordTimeView, recordingTime);
        waveDrawer = findViewById(R.id.record_wave);
        waveDrawer.setViewMode(0);
        initMediaViews();
        updateLocationButtons();
        bindListeners();

        setupKeyboardListener();
        if (CommonUtils2.isNovaTheme(this)) {
            contentArea.setBackground(getResources().getDrawable(
                    R.drawable.bottom_todo_layout_bg_nova));
        }
        setupEditorAction();
        recordButton.setVisibility(
                AsrFeatureChecker.isAsrSupported() ? View.VISIBLE : View.GONE);
        importantButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also drops the reference so the next repeat click builds a new dialog.
     */
    private void dismissRepeatDialog() {
        if (repeatDialog != null) {
            repeatDialog.dismiss();
            repeatDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.d(TAG, "onCreate");
        setClassName();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            CommonUtils.setNavigationBarStyle(window, this);
        }
        setContentView(R.layout.bottom_todo);
        todoHandler = new TodoHandler();
        presenter = new TodoPresenter(this, this);
        todoPresenter = (TodoPresenter) presenter;
        repeatItems = getResources().getStringArray(
                R.array.to_dos_circle_item);
        handleCategoryIntent();
        presenter.start();
        recordingCallback = new RecordingCallback();
        waveCallback = new WaveVolumeCallback();
        recordingPresenter = new RecordingPresenter();
        setStatusBarStatus();
        audioFocusManager = AudioFocusManager2.getInstance(getApplicationContext());
        audioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
            @Override
            public void musicPause() {
                stopPlayback();
            }

            @Override
            public void musicPlay() {
                if (todoPresenter != null && todoPresenter.isMediaPlay()) {
                    startPlayback();
                }
            }
        });
        if (CommonUtils.isTabletMode()) {
            DeviceTypeHelper.applyTo(this);
        }
        parseIntent();
        handleConvertIntent();
        createNotificationChannel();
    }

    /**
     * A note converted to a to-do arrives with a title and a time. Both the flag and a positive
     * time are required, and nothing happens if editText is null. The title fills the editor with
     * the caret at its end. The time is fed through onActivityResult as a time-picker result
     * (1101, 1204), so the regular time-reminder path creates the reminder.
     */
    private void handleConvertIntent() {
        Optional<Bundle> extras = Optional.ofNullable(getIntent()).map(Intent::getExtras);
        if (extras.isPresent()) {
            Bundle bundle = extras.get();
            boolean convertTodo = bundle.getBoolean("note_convert_todo");
            String convertTodoTitle = bundle.getString("note_convert_todo_title", "");
            long convertTodoTime = bundle.getLong("note_convert_todo_time", 0);
            int dateType = bundle.getInt("note_convert_todo_date_type", 0);
            if (convertTodo && convertTodoTime > 0 && editText != null) {
                NotePadLog.d(TAG, "Note convert todo set text and time.");
                editText.setText(convertTodoTitle);
                editText.setSelection(!TextUtils.isEmpty(convertTodoTitle) ? convertTodoTitle.length() : 0);
                Calendar buildCalendar = buildCalendar(convertTodoTime, dateType);
                Intent setDataIntent = new Intent();
                setDataIntent.putExtra("date_data", buildDateBundle(buildCalendar));
                onActivityResult(1101, 1204, setDataIntent);
            }
        }
    }

    /**
     * Dismisses every dialog, closes the presenter, drops the callbacks and releases the recorder.
     * It also unregisters the audio focus listener and the preview layout listener, and destroys
     * the privacy manager before the base class cleans up.
     */
    @Override
    protected void onDestroy() {
        NotePadLog.d(TAG, "onDestroy");
        if (voiceEmptyDialog != null) {
            voiceEmptyDialog.dismiss();
            voiceEmptyDialog = null;
        }
        dismissRepeatDialog();
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (presenter != null) {
            presenter.close();
            presenter = null;
        }
        recordingCallback = null;
        waveCallback = null;
        releaseRecordingPresenter();

        if (audioFocusManager != null) {
            audioFocusManager.setAudioFocusListener(null);
            audioFocusManager = null;
        }
        if (layoutListener != null && contentScroll != null) {
            contentScroll.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (privacyDialog != null) {
            privacyDialog.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Alt with Back or Escape goes to KeyEventListener and is consumed. Escape alone behaves
        // like Back and is still passed on to the base class.
        boolean backkeyPressed = keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_ESCAPE;
        // Alt + Back
        if (backkeyPressed && event.isAltPressed()) {
            KeyEventListener.onAltAndQuitKeyDown(this);
            return true;
        }

        // ESCAPE 键与返回键功能一致
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            NotePadLog.d(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationCancelCallback() {
        // The consent dialog's cancel counts as a refusal with flg 1.
        onLocationForbidden(1);
    }

    /**
     * Each switch between play and pause also lets the screen sleep again.
     */
    @Override
    public void setPlayButtonVisibility(int pauseVisibility, int playVisibility) {
        CommonUtils2.setViewVisibility(mediaPauseBtn, pauseVisibility);
        CommonUtils2.setViewVisibility(mediaPlayBtn, playVisibility);
        setScreenAutoPower(true);
    }

    /**
     * The location button is hidden when the location requirements are not met. In an exchange
     * folder the location and record buttons are dimmed to 0.38 and disabled, while the time
     * button stays usable.
     */
    private void updateLocationButtons() {
        if (timeReminderButton != null && locationReminderButton != null) {
            if (isLocationUnavailable()) {
                locationReminderButton.setVisibility(View.GONE);
            }
            if (exChangeFolder) {
                locationReminderButton.setEnabled(false);
                locationReminderButton.setAlpha(0.38f);
                recordButton.setEnabled(false);
                recordButton.setAlpha(0.38f);
            }
        }
    }

    @Override
    public void onMediaPlay(int progress) {
        mediaTimeView.setText(CommonUtils2.formatDuration(progress, false));
        CommonUtils2.updateTimeView(this, mediaTimeView, progress);
    }

    /**
     * Stops any session and playback and lets the screen sleep. Recognition is shut down only if
     * the agent is not recording. On large tablet screens the keyboard offset of the bottom panel
     * is reset.
     */
    @Override
    protected void onPause() {
        NotePadLog.d(TAG, "onPause");
        if (isRecording) {
            stopRecording();
        }
        stopPlayback();
        setScreenAutoPower(true);
        if (!HnAIAgent.getInstance().getIsRecording()) {
            HnAIAgent.getInstance().shutdownAsr();
        }
        if (CommonUtils.isTabletMode() && CommonUtils2.isLargeScreen()) {
            if (bottomTodoLayout != null) {
                bottomTodoLayout.scrollTo(0, 0);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        NotePadLog.d(TAG, "onResume");
        super.onResume();
        // Forces the agent to be initialised again on the next record attempt.
        agentReady = false;
        // Runs after layout so the save button's measured width is known. That width becomes end
        // padding, which keeps the last scrollable button clear of the save button.
        saveButton.post(new Runnable() {
            @Override
            public void run() {
                // 底部滚动区域末端留出保存按钮的宽度
                int measuredWidth = saveButton.getMeasuredWidth();
                bottomScrollView.setPaddingRelative(bottomScrollView.getPaddingStart(),
                        bottomScrollView.getPaddingTop(), measuredWidth,
                        bottomScrollView.getPaddingBottom());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        NotePadLog.d(TAG, "onRequestPermissionsResult requestCode = "
                + requestCode);
        // A cancelled request can arrive with no permissions and is ignored.
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 106:
            case 120:
                // 录音需要同时具备电话状态和录音权限
                PermissionUtils.onRequestPermissionsResult(this,
                        permissions, grantResults, new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                if (PermissionUtils.requestPermissionIfNeeded(TodoCreateActivity.this,
                                        Manifest.permission.READ_PHONE_STATE, 120)
                                        && PermissionUtils.requestPermissionIfNeeded(TodoCreateActivity.this,
                                        Manifest.permission.RECORD_AUDIO, 106)) {
                                    startRecording();
                                }
                            }
                        });
                break;
            case 122:
                // A granted notification permission resumes the time-reminder creation that
                // createReminder had paused.
                PermissionUtils.onRequestPermissionsResult(this,
                        permissions, grantResults, new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                createReminder(1);
                            }
                        });
                break;
            case 102:
            case 121:
                // Codes 102 and 121 share the location-reminder path. It re-checks fine location
                // and, from API 33, notifications before creating a type 2 reminder.
                PermissionUtils.onRequestPermissionsResult(this,
                        permissions, grantResults, new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                if (PermissionUtils.requestPermissionIfNeeded(TodoCreateActivity.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION, 102)
                                        && (Build.VERSION.SDK_INT
                                        < Build.VERSION_CODES.TIRAMISU
                                        || PermissionUtils.requestPermissionIfNeeded(TodoCreateActivity.this,
                                        Manifest.permission.POST_NOTIFICATIONS, 121))) {
                                    NotePadReporter.reportIntelligentReminderSetLocation(TodoCreateActivity.this);
                                    requestNewReminder(2);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void resetViews() {
        // Returns the screen to an empty to-do: empty text, no reminder card, important icon off,
        // no player, and zero time and repeat.
        editText.setText("");
        recordingText.setText("");

        reminderContainer.removeAllViews();
        reminderContainer.setVisibility(View.GONE);
        importantButton.setImageResource(R.drawable.ic_notepad_important);
        CommonUtils2.setViewVisibility(mediaPlayerComponent, View.GONE);
        recordingTime = 0;
        repeatType = 0;
        updateRepeatText(repeatText, repeatType);
        updateReminderLayout(REPEAT_NONE, false);
        updateRecordTime();
    }

    @Override
    public String getTodoText() {
        // Returns an empty string when the editor is missing.
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }

    /**
     * Switches back from the recording UI to the editor with the caret at the end. When isResume
     * is true, the audio player is shown and the repeat row is restored for an existing reminder.
     */
    @Override
    public void onAudioSaveResult(boolean isResume) {
        recordingText.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(editText.getText().length());
        }
        menuTodoLayout.setVisibility(View.VISIBLE);
        audioRecorderLayout.setVisibility(View.GONE);
        if (isResume) {
            CommonUtils2.setViewVisibility(mediaPlayerComponent, View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            if (presenter != null && presenter.hasReminder()) {
                updateReminderLayout(presenter.getOldReminderType(), exChangeFolder);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The preview height is recomputed for either orientation. Orientation is reported as 1
        // for landscape and 2 otherwise, and an open popup menu is closed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateScrollLayout();
            NotePadReporter.reportOrientation(this, 1);
        } else {
            updateScrollLayout();
            NotePadReporter.reportOrientation(this, 2);
        }
        setStatusBarStatus();
        dismissPopupMenu();
    }

    @Override
    public void updateTotalTime(int time) {
        // recordingTime is replaced by the audio's total length, which then feeds the saved
        // report, the play event and the base of any later session.
        recordingTime = time;
        if (mediaTimeView != null) {
            mediaTimeView.setText(CommonUtils2.formatDuration(time, false));
            CommonUtils2.updateTimeView(this, mediaTimeView, time);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the close animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void refreshReminderView() {
        // Rebuilds the reminder card from the presenter and re-evaluates the save button. The
        // content area is shrunk only when it uses RelativeLayout params, and only after the card
        // has been laid out, because its height is 0 before that.
        View view = createReminderView();
        reminderContainer.removeAllViews();
        reminderContainer.addView(view);
        reminderContainer.setVisibility(View.VISIBLE);
        updateSaveButton(getTodoText());
        ViewGroup.LayoutParams params = contentArea.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            reminderContainer.post(() -> {
                adjustContentHeight(params);
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_time_reminder: {
                NotePadReporter.reportIntelligentReminderSetTime(this);
                createReminder(1);
                break;
            }
            case R.id.btn_location_reminder: {
                requestLocationPermission();
                break;
            }
            case R.id.btn_recoder: {
                if (privacyDialog != null && privacyDialog.isAsrClickAllowed()) {
                    privacyDialog.onVoiceClick(2);
                }
                break;
            }
            case R.id.btn_important: {
                toggleImportant();
                break;
            }
            case R.id.save_todo: {
                // Saving first stops any session so the recognised text is in the editor. The
                // activity then finishes from the save callback.
                if (isRecording) {
                    stopRecording();
                }
                saveTodo(presenter, recordingTime, this::finish);
                break;
            }
            case R.id.todo_recoder_stop: {
                onStopRecordClicked();
                break;
            }
            case R.id.media_pause_btn: {
                stopPlayback();
                // report 点击停止
                NotePadReporter.reportEvent(this, 486);
                break;
            }
            case R.id.media_play_btn: {
                startPlayback();
                NotePadReporter.reportEventWithIntValue(this, 485, "total_time", recordingTime);
                break;
            }
            case R.id.media_delete_btn: {
                // The playing state is read before playback stops, so cancelling the delete dialog
                // can resume playback.
                playbackPending = presenter.getIsAudioPlaying();
                stopPlayback();
                createDiscardDialog();
                if (deleteDialog != null && !isFinishing()) {
                    KeyBoardUtils.hideSoftInput(this);
                    deleteDialog.show();
                }
                break;
            }
            case R.id.remind_description: {
                if (presenter != null && presenter.hasReminder()) {
                    presenter.requestAddOrUpdateReminderNoCheck(presenter.getOldReminderType());
                }
                break;
            }
            case R.id.repeat_group: {
                // Builds the single-choice list with the current repeatType checked. On tablets
                // the keyboard is hidden before the dialog opens.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        R.layout.select_dialog_singlechoice, repeatItems);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                repeatDialog = createRepeatDialog(adapter, repeatType);
                if (CommonUtils.isTabletMode()) {
                    KeyBoardUtils.hideSoftInput(this);
                }
                if (repeatDialog != null && !isFinishing()) {
                    repeatDialog.show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onLocationClickCallback() {
        // The consent dialog's agree button continues with flg 0.
        onLocationAgreed(0);
    }

    //点击录音按钮
    @Override
    public void onVoiceClickCallback() {
        // Checked in order: full storage refuses with a toast, and an editor already at 8000
        // characters refuses with the length toast. Otherwise any playback is stopped and, once
        // both permissions are held, the recorder is re-initialised if the agent's listener
        // changed before recording starts. The click is reported even when recording does not
        // start.
        if (FileUtils2.isStorageFull(this)) {
            NotePadLog.e(TAG, "do not have enough storage.");
            Toast.makeText(this, getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        Editable editable = editText.getText();
        if (!TextUtils.isEmpty(editable) && editable.length() >= MAX_INPUT_LENGTH) {
            showMaxLengthToast();
            return;
        }
        updateScrollLayout();
        stopPlayback();
        if (PermissionUtils.requestPermissionIfNeeded(this,
                Manifest.permission.RECORD_AUDIO, 106)
                && PermissionUtils.requestPermissionIfNeeded(
                this, Manifest.permission.READ_PHONE_STATE, 120)) {
            if (HnAIAgent.getInstance().getHnAsrListener() != asrListener) {
                initRecordingPresenter();
            }
            startRecording();
        }
        NotePadReporter.reportToDoVoiceOnClick(this);
    }

    @Override
    public void onVoiceCancelCallback() {
        NotePadLog.d(TAG, "onVoiceCancelCallback");
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed. A press on the content area does nothing, and a press on the
        // surrounding bottom layout closes the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.todo_content_area) {
                return true;
            }
            if (v.getId() == R.id.bottom_todo_layout) {
                finish();
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no operation
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            return;
        }
        // When the text exceeds 8000 characters, only the inserted part is trimmed. Example: a
        // 10-character paste at position 50 into 7993 characters gives 8003, so the first 7 pasted
        // characters are kept. When the excess is larger than the insertion, nothing is trimmed.
        // setText runs this watcher again with the trimmed text.
        int length = charSequence.length();
        // 最大字数是8000字。
        if (length > MAX_INPUT_LENGTH) {
            // Toast
            showMaxLengthToast();
            if (start >= 0 && (start + count) <= length) {
                int insertEndPosition;
                CharSequence tempSequence = charSequence.subSequence(start,
                        insertEndPosition = (start + count));
                int insertLength = tempSequence.length();
                int captureLength = length - MAX_INPUT_LENGTH;
                if (captureLength <= insertLength) {
                    int selectionStart = editText.getSelectionStart();
                    String captured = tempSequence.toString().substring(0,
                            insertLength - captureLength);
                    String finalText = charSequence.subSequence(0, start) + captured
                            + charSequence.subSequence(insertEndPosition, length);
                    editText.setText(finalText);
                    restoreSelection(selectionStart, insertLength, captured, finalText);
                }
            }
        }
        // Recorded after any trimming. The save button is given the trimmed text so whitespace
        // alone does not enable it.
        lastText = charSequence.toString();
        updateSaveButton(charSequence.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {
        //no operation
    }

    /**
     * 处理时间选择成功后的结果回调方法
     * @param requestCode 请求编码 此处用于区分不同的时间选择
     * @param resultCode 标记结果
     * @param data 传递的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1204 carries a picked date. It is turned into an updated type 1 reminder and
        // attached as current_reminder before the presenter handles the result, and the repeat
        // label and row are refreshed. Any result that has data goes to the presenter, and the
        // keyboard is hidden afterwards.
        NotePadLog.d(TAG, "onActivityResult requestCode = "
                + requestCode + ",resultCode =" + resultCode);
        if (resultCode == 1204 && data != null) {
            AdjustTimeUtils endTime = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, endTime);
            long endTimeLong = endTime.getTimeInMillis();

            Reminder reminder = new Reminder();
            reminder.setType(1);
            reminder.setStartTime(endTimeLong);
            reminder.setUpdated(true);
            data.putExtra("current_reminder", reminder);

            updateRepeatText(repeatText, repeatType);
            updateReminderLayout(1, exChangeFolder);
        }
        if (data != null && presenter != null) {
            presenter.handleReminderRequest(requestCode, resultCode, data);
        } else {
            NotePadLog.e(TAG, "onActivityResult data or mPresenter is null");
        }
        hideKeyboardIfShown();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
