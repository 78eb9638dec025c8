package com.hihonor.android.notepad.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.notepad.RecordSaveInfo;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.asragent.HnAIAgent;
import com.example.android.notepad.quicknote.audio.AudioRecorder;
import com.example.android.notepad.quicknote.audio.QuickNoteDirs;
import com.example.android.notepad.quicknote.recording.RecordingViewPresenter;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.ExtendGaodeManager;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.PrivacyAgreementDialog;
import com.example.android.notepad.settings.services.PrivacyLinkMovementMethod;
import com.example.android.notepad.settings.services.SettingsService;
import com.example.android.notepad.ui.AudioWaveDrawer;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ToastHelper;
import com.hihonor.android.notepad.BaseWideColorActivity;
import com.hihonor.android.notepad.TaskExecutor;
import com.hihonor.android.notepad.contract.TodoPresenter;
import com.hihonor.android.notepad.contract.TodoView;
import com.hihonor.android.notepad.presenter.TodoPresenterImpl;
import com.hihonor.notepad.R;

import common.text.log.util.LogTextBuilder;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class TodoCreateActivity extends BaseWideColorActivity
        implements View.OnClickListener, View.OnTouchListener,
        TextWatcher, TagChangeListener, TodoView, SettingsService.SettingsCallback {

    private static final String TAG = "TodoCreateActivity";

    /**
     * Upper bound on the to-do text length, enforced in onTextChanged for typed text, in
     * onGotAsrText for dictated text and in startVoiceInput before a recording may begin.
     */
    private static final int MAX_TODO_LENGTH = 8000;

    /**
     * Compared with recordingTime, which is kept in milliseconds, so a recording may total at most
     * 300000 ms, five minutes, across all its sessions before canStartRecording refuses another
     * start.
     */
    private static final int RECORDING_TIME_LIMIT = 300000;

    /**
     * Pause between steps of the dots animation; four steps of 400 ms give one full cycle of no
     * dot to three dots every 1.6 seconds.
     */
    private static final long LOADING_DOTS_INTERVAL_TIME = 400L;

    /**
     * Request codes route permission results in onRequestPermissionsResult: 102 goes to the
     * location callback and 106 to the record audio callback.
     */
    private static final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 102;

    private static final int REQUEST_PERMISSION_RECORD_AUDIO = 106;

    /**
     * Index into repeatItems for the chosen repeat rule; 0 is the first entry and is restored
     * whenever the reminder is not a time reminder or the content is cleared.
     */
    int repeatIndex = 0;
    RelativeLayout bottomTodoLayout;
    private RelativeLayout todoContentArea;
    private RelativeLayout bottomMenuTodo;
    private RelativeLayout bottomAudioRecorder;
    LinearLayout reminderContent;

    private ImageView recorderButton;
    private ImageView importantButton;
    private ImageView timeReminderButton;
    private ImageView locationReminderButton;

    private Button saveButton;
    private RelativeLayout repeatLayout;
    EditText todoEditText;

    private TextView recordingTextView;
    private TextView recordTimeView;
    private TextView mediaTimeView;
    private RelativeLayout progressLayout;
    private RelativeLayout mediaPlayerLayout;
    private ImageButton mediaPlayButton;
    private ImageButton mediaPauseButton;
    TodoScrollView scrollViewContent;
    AudioWaveDrawer recordWaveDrawer;

    private static final String TODO_CATEGORY_ID = "todo_category_id";

    TodoPresenter mPresenter;
    TodoPresenterImpl recorderPresenter;

    private TextView reminderTimeView;
    private TextView reminderLocationView;
    private ImageView reminderDeleteImage;
    private ImageView reminderIcon;
    TextView repeatResultView;
    private View reminderDivider;

    PopupMenu popupMenu = null;
    /**
     * Reminder currently shown in the reminder row; createDisplayView replaces it with the
     * presenter's reminder or a default one each time the row is rebuilt.
     */
    Reminder mReminder = new Reminder();

    private QuickNoteManager recordingManager;

    private AlertDialog repeatDialog;
    private String[] repeatItems;
    private SoundWaveCallback soundWaveCallback;
    private AsrListener asrListener;
    private RecordingViewPresenter recordingPresenter;

    private Dialog deleteDialog;
    private AlertDialog locationDialog;
    private PrivacyAgreementDialog locationServiceDialog;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private TodoTextHandler todoHandler;
    /**
     * Text that precedes the words being recognized now: the editor text at the start of
     * recording, extended each time a final or merged ASR result arrives, so partial results are
     * appended to it.
     */
    private String preRecordText = "";
    /**
     * Full text shown while dictating, always preRecordText plus the latest partial result;
     * endRecording copies it into the editor and clears it.
     */
    private String asrResultText = "";
    /**
     * Volatile because LoadingDotsRunnable writes it on an executor thread while
     * handleTodoRecordingText reads it on the UI thread.
     */
    private volatile String loadingDots = "";
    private String previousText;
    /**
     * Volatile because the dots loop on a worker thread polls it to know when to stop, while the
     * UI thread sets and clears it.
     */
    volatile boolean mIsRecording = false;
    /**
     * Set only by onInitAgentResult and cleared in onResume, so the recognizer is initialised
     * again after the screen comes back to the foreground.
     */
    private boolean asrInitialized = false;

    /**
     * Total recorded length in milliseconds; set from the engine during recording and from the
     * presenter through setRecordDuration for an existing clip.
     */
    int recordingTime = 0;
    /**
     * Value of recordingTime when the current session started, so time reported by the engine per
     * session adds on top of what was already recorded.
     */
    private int recordingTimeBase = 0;
    /**
     * Set by initRecorder and cleared once a session starts; when an init result arrives while it
     * is still set, onInitAgentResult starts recording itself.
     */
    private boolean recorderReady = false;

    private AlertDialog voiceEmptyDialog;

    /**
     * asrFinished is set on a final result and asrHasText when the latest result was non-empty;
     * endRecording uses both to decide whether to offer the voice-empty dialog.
     */
    boolean asrFinished = false;
    boolean asrHasText = false;
    /**
     * Set when the recognizer reports event type 5; the next startRecording then only
     * re-initialises the recorder and leaves the start to onInitAgentResult.
     */
    private boolean speechEnded = false;
    /**
     * Whether playback was running when the delete dialog opened, kept so the dialog listeners can
     * see it after pausePlayback has stopped the player.
     */
    boolean wasRecordingBeforeDelete = false;
    /**
     * Time of the last max-length toast, used by showMaxLengthToast to show it at most once every
     * two seconds; 0 means none was shown yet.
     */
    private long lastToastTime = 0L;
    /**
     * ASR listener held by HnAIAgent after the last successful init; startVoiceInput compares
     * against it to detect that another caller replaced the listener.
     */
    private HnAIAgent.HnAsrListener mHnAsrListener;
    private SettingsService recordingService;
    /**
     * Volatile because it is written on the TaskExecutor thread from the tag query and read on the
     * UI thread.
     */
    private volatile boolean isExtendedTag = false;
    /**
     * Height of the content area before the reminder row took space; captured once so each
     * reminder update subtracts from the same base.
     */
    private int contentAreaHeight = 0;

    /**
     * Languages whose location dialog negative button gets a smaller fixed text size; compared
     * with Locale.getDefault().getLanguage().
     */
    private static final String[] smallTextLanguages = {
            "si" // Sinhala
    };

    /**
     * Clickable spans for the privacy policy and user agreement names, applied to the text of the
     * network privacy dialog in onClick.
     */
    private ClickableSpan privacyPolicySpan = new PrivacyPolicySpan(this);

    private ClickableSpan appNameUserAgreementSpan = new UserAgreementSpan(this);

    @Override
    public void onVoiceCancelCallback() {
        AppLogger.i(TAG, "onVoiceCancelCallback");
    }

    /**
     * Called by the presenter when playback state changes; it releases the wake lock whichever
     * buttons are shown, and startPlayback acquires it again after starting.
     */
    @Override
    public void updateMediaButtons(int pauseVisibility, int playVisibility) {
        DeviceUtils.setVisibility(mediaPauseButton, pauseVisibility);
        DeviceUtils.setVisibility(mediaPlayButton, playVisibility);
        updateWakeLock(true);
    }

    /**
     * Applies text to a TextView on the thread of the Looper it was created on, here the UI
     * thread, because it is built in onCreate; the text is staged with setText and setHintMode and
     * applied on message 1, so the last values set before the message is handled win.
     */
    private static class TodoTextHandler extends Handler {
        private TextView mTextView;
        private String mText;
        private boolean useHintMode = true;

        public void setTextView(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the only one acted on; hint mode writes the placeholder as a hint
                // so the view stays empty, otherwise the text itself is shown.
                case 1:
                    if (mTextView != null) {
                        if (useHintMode) {
                            mTextView.setHint(mText);
                        } else {
                            mTextView.setText(mText);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        public void setText(String text) {
            mText = text;
        }

        /**
         * Set whether to use hint mode for displaying text
         *
         * @param useHint true for setHint, false for setText
         */
        public void setHintMode(boolean useHint) {
            useHintMode = useHint;
        }
    }

    /***********
     * life cycle
     ***********/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppLogger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView; calling requestWindowFeature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Clearing the translucent flags and drawing the system bar backgrounds lets the
            // transparent status and navigation bar colours take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            DeviceUtils.applyWindowStyle(window, this);
        }
        setContentView(R.layout.bottom_todo);
        todoHandler = new TodoTextHandler();
        // The presenter receives this activity as both context and view; the cast keeps a second
        // typed reference to the same object.
        mPresenter = new TodoPresenterImpl(this, this);
        recorderPresenter = (TodoPresenterImpl) mPresenter;
        repeatItems = getResources().getStringArray(R.array.to_dos_circle_item);
        // A category id of 0 means no category; otherwise the tag is read off the UI thread and,
        // when it has extend fields, the recorder and location buttons are disabled.
        final long categoryId = IntentUtils.getLongExtra(getIntent(),
                TODO_CATEGORY_ID, 0L);
        if (categoryId != 0L) {
            NotesDataHelper mNotesDataHelper = new NotesDataHelper(this);
            TaskExecutor.getInstance().execute(
                    () -> {
                        TagData tagData = mNotesDataHelper.queryTagById(categoryId);
                        if (tagData != null) {
                            isExtendedTag = !Objects.isNull(tagData.getExtendFields());
                            // applyExtendedTagState repeats the disabling done in initViews
                            // because this query can finish after the views were set up, when
                            // initViews has already seen isExtendedTag as false.
                            runOnUiThread(this::applyExtendedTagState);
                        }
                    });
        }

        mPresenter.start();
        mPresenter.loadData();
        asrListener = new AsrListener();
        soundWaveCallback = new SoundWaveCallback();
        recordingPresenter = new RecordingViewPresenter();
        DeviceUtils.updateOrientation(this);
        if (scrollViewContent != null) {
            updateContentLayoutHeight();
        }
        recordingManager = QuickNoteManager.getInstance(getApplicationContext());
        recordingManager.setRecordCallback(new QuickNoteRecordCallback(this));
        if (ActivityHelper.isImmersiveStatusBar()) {
            ActivityHelper.applyImmersiveStatusBar(this);
        }

        String action = Optional.ofNullable(getIntent())
                .map(intent -> intent.getAction()).orElse("");
        Optional<Uri> data = Optional.ofNullable(getIntent())
                .map(intent -> intent.getData());
        boolean isTodo = data.isPresent() && TextUtils.equals(
                "hnnotepad://notepad-app.com/todo_new", data.get().toString());
        if ("android.intent.action.TODO".equals(action) || isTodo) {
            AppLogger.i(TAG, "From shortcuts, so will refresh NotePadActiviy tab.");
            todoHandler.postDelayed(() -> {
                IntentUtils.sendLocalBroadcast(this,
                        "com.hihonor.notepad.action.enter_todo");
            }, 100L);
        }
        reportFormWidgetSubscription(getIntent());
        recordingService = new SettingsService(this, 0);
        recordingService.setListener(this);
        // Converting a note to a to-do passes a title, a time and a date type; the date is taken
        // from the note time and the conversion only runs when that time is positive and the
        // editor exists.
        Optional<Bundle> notesData = Optional.ofNullable(getIntent())
                .map(it -> it.getExtras());
        if (notesData.isPresent()) {
            Bundle bundle = notesData.get();
            boolean noteConvertTodo = bundle.getBoolean("note_convert_todo");
            String noteConvertTodoTitle = bundle.getString("note_convert_todo_title", "");
            long noteConvertTodoTime = bundle.getLong("note_convert_todo_time", 0L);
            int noteConvertTodoDateType = bundle.getInt("note_convert_todo_date_type", 0);
            if (noteConvertTodo && noteConvertTodoTime > 0 && todoEditText != null) {
                AppLogger.i(TAG, "Note convert todo set text and time.");
                todoEditText.setText(noteConvertTodoTitle);
                todoEditText.setSelection(TextUtils.isEmpty(noteConvertTodoTitle) ?
                        0 : noteConvertTodoTitle.length());
                Calendar tmpCalendar = Calendar.getInstance();
                tmpCalendar.setTimeInMillis(noteConvertTodoTime);
                int year = tmpCalendar.get(Calendar.YEAR);
                int month = tmpCalendar.get(Calendar.MONTH) + 1;
                int day = tmpCalendar.get(Calendar.DAY_OF_MONTH);
                // For date type 1 the time of day becomes one hour from now, keeping the note's
                // date; if the note falls on day D and it is now 14:30, the reminder is day D at
                // 15:30. Other types keep the note's own time of day.
                if (noteConvertTodoDateType == 1) {
                    tmpCalendar.setTimeInMillis(System.currentTimeMillis());
                    tmpCalendar.set(Calendar.HOUR_OF_DAY, tmpCalendar.get(Calendar.HOUR_OF_DAY) + 1);
                }
                tmpCalendar.set(Calendar.YEAR, year);
                tmpCalendar.set(Calendar.MONTH, month - 1);
                tmpCalendar.set(Calendar.DAY_OF_MONTH, day);
                // The calendar is packed into the same "date_data" bundle a picker result carries
                // and fed to onActivityResult with result code 1204, so the conversion goes
                // through the normal time reminder path.
                final Intent data1 = new Intent();
                Bundle bundleDate = new Bundle();
                bundleDate.putInt("year", tmpCalendar.get(Calendar.YEAR));
                bundleDate.putInt("month", tmpCalendar.get(Calendar.MONTH));
                bundleDate.putInt("day", tmpCalendar.get(Calendar.DAY_OF_MONTH));
                bundleDate.putInt("hours", tmpCalendar.get(Calendar.HOUR_OF_DAY));
                bundleDate.putInt("minutes", tmpCalendar.get(Calendar.MINUTE));
                data1.putExtra("date_data", bundleDate);
                onActivityResult(1101, 1204, data1);
            }
        }
        // Remaining startup work runs on a background executor after the views and presenter
        // exist.
        BackgroundExecutor.getInstance().execute(new TodoStartupTask(this));
    }

    /**
     * Makes sure both callbacks exist and initialises the recording presenter with the application
     * context; recorderReady is set right after init, so the init result callback can begin
     * recording on its own.
     */
    private void initRecorder() {
        if (asrListener == null) {
            asrListener = new AsrListener();
        }
        if (this.recordingPresenter == null) {
            this.recordingPresenter = new RecordingViewPresenter();
        }
        Context context = getApplicationContext();
        if (context != null && this.recordingPresenter != null) {
            this.recordingPresenter.init(context, asrListener);
            this.recorderReady = true;
        }
    }

    /**
     * Greys out the location and recorder buttons at 0.38 alpha and disables them; does nothing
     * until both buttons exist.
     */
    private void applyExtendedTagState() {
        if (isExtendedTag && recorderButton != null && locationReminderButton != null) {
            locationReminderButton.setEnabled(false);
            locationReminderButton.setAlpha(0.38f);
            recorderButton.setEnabled(false);
            recorderButton.setAlpha(0.38f);
        }
    }

    @Override
    public void initViews() {
        bottomTodoLayout = findViewById(R.id.bottom_todo_layout);
        todoContentArea = findViewById(R.id.todo_content_area);
        repeatLayout = findViewById(R.id.repeat_group);
        repeatResultView = findViewById(R.id.tv_result);
        bottomMenuTodo = findViewById(R.id.bottom_menu_todo);
        bottomAudioRecorder = findViewById(R.id.bottom_audio_recoder);
        reminderContent = findViewById(R.id.todo_reminder_content);
        recorderButton = findViewById(R.id.btn_recoder);
        timeReminderButton = findViewById(R.id.btn_time_reminder);
        locationReminderButton = findViewById(R.id.btn_location_reminder);
        saveButton = findViewById(R.id.save_todo);
        todoEditText = findViewById(R.id.text_todo);
        // The editor gets focus and the keyboard at once, and this activity becomes its
        // TextWatcher, so every edit runs the length check and save button update in
        // onTextChanged.
        todoEditText.requestFocus();
        IntentUtils.showSoftInput(todoEditText);
        todoEditText.addTextChangedListener(this);

        recordingTextView = findViewById(R.id.text_view_todo);
        scrollViewContent = findViewById(R.id.scroll_view_content);
        // The same listener instance is removed in onDestroy, so this field must stay the object
        // registered here.
        scrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        importantButton = findViewById(R.id.btn_important);

        progressLayout = findViewById(R.id.progress_relative);
        recordTimeView = findViewById(R.id.textView_record_time);
        // Both time labels start at zero and get a matching accessibility description from
        // recordingTime.
        recordTimeView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeDescription(this, recordTimeView, recordingTime);
        recordWaveDrawer = findViewById(R.id.record_wave);
        recordWaveDrawer.setViewMode(0);

        mediaPlayerLayout = findViewById(R.id.media_player_component);
        mediaTimeView = findViewById(R.id.media_time);
        mediaTimeView.setText(DeviceUtils.formatTime(0L));
        DeviceUtils.setTimeDescription(this, mediaTimeView, recordingTime);
        mediaPlayButton = findViewById(R.id.media_play_btn);
        mediaPauseButton = findViewById(R.id.media_pause_btn);
        if (timeReminderButton != null && locationReminderButton != null) {
            // The map library is probed first; the location button stays only when the library is
            // installed, the geo fence check passes, the feature switch is on and the device is in
            // normal mode.
            boolean isMapInstalled = DeviceUtils.isPackageInstalled(this, "com.hihonor.maplib");
            if (isMapInstalled) {
                DeviceUtils.checkMapService();
            }
            boolean geoFenceAvailable =
                    RemindUtils.isGeoFenceLowBattery(this) && FeatureSwitch.geoFenceEnabled;
            if (!(isMapInstalled && geoFenceAvailable && DeviceUtils.isNormalMode())) {
                // The location reminder needs the map library, the geo fence and the normal mode
                locationReminderButton.setVisibility(View.GONE);
            }
            if (isExtendedTag) {
                locationReminderButton.setEnabled(false);
                locationReminderButton.setAlpha(0.38f);
                recorderButton.setEnabled(false);
                recorderButton.setAlpha(0.38f);
            }
        }
        // Listeners are attached only when all of these views were found; otherwise the missing
        // ones are logged and clicks and touches on them are not handled.
        if (repeatLayout != null && mediaPlayButton != null && mediaPauseButton != null) {
            // Set onClick listeners for all
            if (bottomTodoLayout != null && todoContentArea != null) {
                repeatLayout.setOnClickListener(this);
                mediaPlayButton.setOnClickListener(this);
                mediaPauseButton.setOnClickListener(this);
                // The outer layout and the content area both use onTouch, which dismisses the
                // screen on a touch outside the content and swallows touches inside it.
                bottomTodoLayout.setOnTouchListener(this);
                todoContentArea.setOnTouchListener(this);
            } else {
                AppLogger.i(TAG, "mBottomTodoLayout or mTodoContentArea is null");
            }
        } else {
            AppLogger.i(TAG, "mRepeatLayout or mMediaPlayBtn or mMediaPauseBtn is null");
        }
        todoContentArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new ContentAreaLayoutListener(this));
        if (DeviceUtils.isNovaStyle(this)) {
            todoContentArea.setBackground(getResources().getDrawable(
                    R.drawable.bottom_todo_layout_bg_nova));
        }

        if (todoEditText != null) {
            todoEditText.setOnEditorActionListener(new TodoEditorActionListener(this));
        }

        // The recorder button depends on the voice record feature switch, while the importance
        // button is always visible.
        recorderButton.setVisibility(FeatureSwitch.isVoiceRecordEnabled() ? View.VISIBLE : View.GONE);
        importantButton.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden through the window token of the focused view, so nothing
        // happens while no view has focus.
        if (currentFocus != null && service instanceof InputMethodManager) {
            InputMethodManager imm = (InputMethodManager) service;
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Click process
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_important:
                // The importance state lives in the presenter; after toggling, the icon, selected
                // state and reported event follow the new state read back from it.
                if (importantButton == null) {
                    importantButton = findViewById(R.id.btn_important);
                }
                if (mPresenter != null) {
                    mPresenter.toggleImportant();
                    if (mPresenter.isImportant()) {
                        importantButton.setSelected(true);
                        importantButton.setImageResource(
                                R.drawable.ic_notepad_important_red);
                        OrientationUtils.reportToDoImportant(this);
                    } else {
                        importantButton.setSelected(false);
                        importantButton.setImageResource(
                                R.drawable.ic_notepad_important);
                        OrientationUtils.reportToDoUnImportant(this);
                    }
                }
                break;
            case R.id.btn_recoder:
                // The recorder click is forwarded to SettingsService with value 2 only while it
                // reports itself available; the recording itself starts later through
                // startVoiceInput.
                if (recordingService != null && recordingService.isAvailable()) {
                    recordingService.handleClick(2);
                }
                break;
            case R.id.btn_time_reminder:
                // Time reminder: the presenter prepares a reminder of type 1 and opens its dialog;
                // on phones the keyboard is hidden so it does not cover the dialog.
                OrientationUtils.reportReminderType(this, 2);
                if (mPresenter != null) {
                    mPresenter.prepareReminder();
                    mPresenter.setReminderType(1);
                    mPresenter.showReminderDialog(1);
                    if (DeviceUtils.isPhone(this)) {
                        hideKeyboard();
                    }
                }
                break;
            case R.id.btn_location_reminder: {
                // Without network permission a privacy dialog is built and the case ends there;
                // with it, an open GPS shows the location service agreement dialog and otherwise
                // the fine location permission is checked before the location reminder opens.
                boolean isNetworkConnected = LocationPrivacyUtils.isNetworkAllowed(this);
                boolean isGpsOpen = LocationPrivacyUtils.isGpsOpen(this);
                if (!isNetworkConnected) {
                    AppLogger.i(TAG, "showRequestNetworkPermissionDialog ");
                    hideKeyboard();
                    // Get the strings of the privacy policy
                    // and other user agreement names of network connections
                    Resources resources = getResources();
                    String termsOfService = resources.getString(
                            R.string.location_service_privacy_title1);
                    String internet = resources.getString(R.string.notice_text_Internet);
                    String useLocationAddress = resources.getString(R.string.dialog_todo_location_4);
                    String notepadUserAgreement = resources.getString(
                            R.string.notepad_privacy_location_user_agreement);
                    // The dialog text is one formatted string holding all four names, so each name
                    // is located by indexOf and turned into a span over its own range.
                    String someInstructions = resources.getString(
                            R.string.dialog_todo_location_userAgreement, internet,
                            useLocationAddress, notepadUserAgreement, termsOfService);
                    View noticeView = getLayoutInflater().inflate(R.layout.dialog_service_notice, null,
                            false);
                    int termsOfServiceIndex = someInstructions.indexOf(
                            termsOfService);
                    SpannableStringBuilder spannableBuilder =
                            new SpannableStringBuilder(someInstructions);
                    // A span is applied only when the name is found and ends inside the text; for
                    // example a 120 character text with the name at index 100 and 15 characters
                    // long ends at 115 and gets the span.
                    if (!TextUtils.isEmpty(someInstructions) && termsOfServiceIndex >= 0) {
                        // termsOfServiceIndex is the index in the string,
                        // termsOfService.length is the length
                        if (termsOfServiceIndex + (termsOfService.length())
                                <= someInstructions.length()) {
                            LogTextBuilder.setSpan(
                                    termsOfService,
                                    termsOfServiceIndex,
                                    spannableBuilder,
                                    privacyPolicySpan,
                                    termsOfServiceIndex,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        int notepadUserAgreementIndex =
                                someInstructions.indexOf(
                                        notepadUserAgreement);
                        if (notepadUserAgreementIndex < 0) {
                            AppLogger.i(TAG,
                                    "showRequestNetworkPermissionDialog:"
                                            + "appNameExtensionDescription "
                                            + "input parameter is null");
                        } else {
                            if (notepadUserAgreementIndex
                                    + (notepadUserAgreement.length()) <= someInstructions.length()) {
                                LogTextBuilder.setSpan(notepadUserAgreement
                                        , notepadUserAgreementIndex
                                        , spannableBuilder
                                        , appNameUserAgreementSpan
                                        , notepadUserAgreementIndex
                                        , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            //Set hyperlink
                            IntentUtils.setHyperlink(this,
                                    getString(R.string.notice_text_Internet),
                                    someInstructions, spannableBuilder);
                            IntentUtils.setHyperlink(this,
                                    getString(R.string.dialog_todo_location_4),
                                    someInstructions, spannableBuilder);
                            TextView textView = noticeView.findViewById(R.id.question);
                            textView.setMovementMethod(PrivacyLinkMovementMethod
                                    .getInstance(this));
                            textView.setText(spannableBuilder);
                        }
                    } else {
                        AppLogger.i(TAG,
                                "showRequestNetworkPermissionDialog:input parameter is null");
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(
                            getString(R.string.dialog_Location_service_title))
                            .setView(noticeView)
                            .setNegativeButton(R.string.cancel, (dialog, id) -> rejectLocationPrivacy(0))
                            .setPositiveButton(R.string.agree, (dialog, id) -> agreeLocationPrivacy(0));
                    // The dialog cannot be cancelled, so it closes only through agree or reject,
                    // which record the choice; a dialog already showing is dismissed first so only
                    // one exists.
                    builder.setCancelable(false);
                    if (locationDialog != null && locationDialog.isShowing()) {
                        locationDialog.dismiss();
                    }
                    locationDialog = builder.create();
                    if (locationDialog != null && !isFinishing()) {
                        locationDialog.show();
                        Button negativeButton = locationDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        String language = Locale.getDefault().getLanguage();
                        // For languages in smallTextLanguages the negative button text is set to a
                        // fixed smaller size in pixels, after show, because the button only exists
                        // once the dialog is shown.
                        for (String smallTextLanguage : smallTextLanguages) {
                            if (smallTextLanguage.equals(language)) {
                                if (negativeButton != null) {
                                    negativeButton
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14sp_size_fixed));
                                }
                            }
                        }
                    }
                    break;
                }
                if (isGpsOpen) {
                    locationServiceDialog = new PrivacyAgreementDialog(this);
                    locationServiceDialog.setFromType(1);
                    locationServiceDialog.setListener(new LocationServiceDialogListener(this));
                    locationServiceDialog.showDialog();
                } else {
                    boolean permissionsGranted = PermissionUtils.checkPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACCESS_FINE_LOCATION);
                    if (permissionsGranted) {
                        OrientationUtils.reportReminderType(this, 1);
                        selectReminderType(2);
                    }
                }
                break;
            }
            case R.id.save_todo: {
                // A running recording is ended first so the dictated text reaches the editor and
                // recordingTime is final before saving.
                if (mIsRecording) {
                    endRecording();
                }
                long recordTime = recordingTime;
                AppLogger.i(TAG, "saveToDo!");
                if (mPresenter != null) {
                    mPresenter.setSaving(true);
                    RecordSaveInfo record = new RecordSaveInfo();
                    record.setSaveType(2);
                    // The record time is stored in whole seconds; for example 17500 ms becomes 17.
                    record.setRecoringTime(recordTime / 1000L);
                    // finish is passed as the completion callback, so the screen closes after the
                    // presenter saves, and the saved flag is set right after the call returns.
                    mPresenter.saveTodo(record, this::finish);
                    mPresenter.setSaved(true);
                }
                break;
            }
            case R.id.todo_recoder_stop:
                // Stopping from the recorder bar brings back the reminder row hidden when
                // recording began.
                if (mPresenter != null && mPresenter.hasReminder()) {
                    if (reminderContent != null) {
                        reminderContent.setVisibility(View.VISIBLE);
                    }
                }
                onRecordingStop();
                break;
            case R.id.repeat_group: {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        this,
                        R.layout.select_dialog_singlechoice,
                        repeatItems);
                adapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                // The single choice list preselects the current repeatIndex; choosing an item goes
                // to RepeatChoiceListener, and the positive button only closes the dialog.
                int selected = repeatIndex;
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.list_to_dos_repeat)
                        .setPositiveButton(android.R.string.cancel, null)
                        .setSingleChoiceItems(adapter, selected, new RepeatChoiceListener(this));
                repeatDialog = builder.create();
                if (repeatDialog != null && !isFinishing()) {
                    repeatDialog.show();
                }
                break;
            }
            case R.id.media_play_btn:
                startPlayback();
                // Playback start reports the clip length together with the event.
                OrientationUtils.reportEvent(this, 485,
                        "total_time", recordingTime);
                break;
            case R.id.media_pause_btn:
                pausePlayback();
                OrientationUtils.reportEvent(this, 486);
                break;
            case R.id.media_delete_btn: {
                // Whether the clip was playing is saved before pausing, because after
                // pausePlayback the presenter reports it as stopped.
                wasRecordingBeforeDelete = mPresenter.isPlaying();
                pausePlayback();
                View popDeleteView = LayoutInflater
                        .from(this)
                        .inflate(R.layout.dialog_notepad_delete, null, false);
                TextView deleteNote = popDeleteView.findViewById(R.id.confirm_delete);
                SpannableStringBuilder spanDeleteNote =
                        new SpannableStringBuilder(
                                this
                                        .getResources()
                                        .getString(R.string.Dialog_NoteDetail_Delete));

                // The whole delete label is coloured through a foreground span over its full
                // length, so the button text keeps that colour.
                spanDeleteNote.setSpan(
                        new ForegroundColorSpan(
                                this.getColor(
                                        33882523)),
                        0,
                        spanDeleteNote.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                deleteNote.setText(
                        this.getResources().getString(
                                R.string.dialog_quick_record_delete));
                deleteDialog = new AlertDialog.Builder(this).setView(popDeleteView)
                        .setPositiveButton(spanDeleteNote, new DeleteRecordConfirmListener(this))
                        .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                                new DeleteRecordCancelListener(this))
                        .create();
                OrientationUtils.reportEvent(this, 487);
                // The keyboard is hidden before the dialog shows, and the dialog is skipped while
                // the activity is finishing.
                if (deleteDialog != null && !isFinishing()) {
                    IntentUtils.hideSoftInput(this);
                    deleteDialog.show();
                }
                break;
            }
            case R.id.remind_description:
                // Tapping the reminder description reopens the dialog for the type already set;
                // nothing happens without a reminder.
                if (mPresenter != null && mPresenter.hasReminder()) {
                    mPresenter.showReminderDialog(mPresenter.getReminderType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the repeat label for an index; an index outside repeatItems is ignored, so with five
     * items index 5 or -1 changes nothing.
     */
    final void updateRepeatText(TextView textView, int text) {
        if (textView == null || text < 0 || text >= repeatItems.length) {
            return;
        }
        String string = repeatItems[text];
        textView.setText(string);
    }

    final void updateRepeatLayout(int mode, boolean disable) {
        // When disable is true the repeat option is shown but cannot be changed.
        if (repeatLayout == null) {
            return;
        }

        // Alpha is reset on every call so a greyed state from an earlier call does not remain when
        // the layout is shown again.
        repeatLayout.setAlpha(1.0f);

        if (mode == 1) {
            repeatLayout.setVisibility(View.VISIBLE);

            if (disable) {
                repeatLayout.setEnabled(false);
                repeatLayout.setAlpha(0.38f);
            }
        } else {
            repeatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A touch inside the content area is swallowed so it does not reach the outer layout; a touch
     * on the outer layout closes the screen. Every event is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == R.id.todo_content_area) {
                    return true;
                } else if (view.getId() == R.id.bottom_todo_layout) {
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        AppLogger.i(TAG, "onResume");
        super.onResume();
        // Forces the recognizer to be initialised again on the next recording start.
        asrInitialized = false;
    }

    @Override
    protected void onPause() {
        AppLogger.i(TAG, "onPause");
        // Leaving the foreground ends recording and playback and releases the wake lock; the
        // recognizer is shut down only when the agent is not recording.
        if (mIsRecording) {
            endRecording();
        }
        pausePlayback();
        updateWakeLock(true);
        if (!HnAIAgent.getInstance().getIsRecording()) {
            HnAIAgent.getInstance().shutdownAsr();
        }
        // In landscape split mode the outer layout is scrolled back to the origin so the screen is
        // not left shifted.
        if (DeviceUtils.isLandscape(this) && DeviceUtils.isInSplitMode()) {
            if (bottomTodoLayout != null) {
                bottomTodoLayout.scrollTo(0, 0);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppLogger.i(TAG, "onDestroy");
        // All dialogs are dismissed before the activity goes away; the presenter is closed and
        // every recording callback is cleared.
        if (voiceEmptyDialog != null) {
            voiceEmptyDialog.dismiss();
            voiceEmptyDialog = null;
        }
        if (repeatDialog != null) {
            repeatDialog.dismiss();
            repeatDialog = null;
        }
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.close();
            mPresenter = null;
        }
        asrListener = null;
        soundWaveCallback = null;
        if (recordingPresenter != null) {
            AppLogger.i(TAG, "mRecordingViewPresentor.onDestroy()");
            recordingPresenter.onDestroy();
            recordingPresenter = null;
        }
        // The manager comes from getInstance and outlives this screen, so its callback is set to
        // null to stop it calling back into a destroyed activity.
        if (recordingManager != null) {
            recordingManager.setRecordCallback(null);
            recordingManager = null;
        }
        if (layoutListener != null && scrollViewContent != null) {
            scrollViewContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (recordingService != null) {
            recordingService.destroy();
        }
        if (locationServiceDialog != null) {
            locationServiceDialog.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with no enter animation and the close animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape is treated like back, and the event still reaches the default key handling.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.i(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        AppLogger.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);
        // Landscape is reported as 1 and every other orientation as 2; the content height is
        // recalculated and any popup menu is dismissed because its anchor position changed.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateContentLayoutHeight();
            OrientationUtils.reportOrientation(this, 1);
        } else {
            // Any other orientation is reported as portrait.
            updateContentLayoutHeight();
            OrientationUtils.reportOrientation(this, 2);
        }
        DeviceUtils.updateOrientation(this);
        if (scrollViewContent != null) {
            updateContentLayoutHeight();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (recorderPresenter != null) {
            recorderPresenter.refreshLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        LogTextBuilder.logInt("onRequestPermissionsResult requestCode = ",
                requestCode, TAG);
        // An empty or null permissions array is ignored; otherwise the request code picks the
        // callback that handles the grant results.
        if (permissions != null && permissions.length > 0) {
            switch (requestCode) {
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    PermissionUtils.handlePermissionResult(this, permissions, grantResults,
                            new RecordPermissionCallback(this), null);
                    break;
                case REQUEST_PERMISSION_ACCESS_FINE_LOCATION:
                    PermissionUtils.handlePermissionResult(this, permissions, grantResults,
                            new LocationPermissionCallback(this), null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTextBuilder.logInts("onActivityResult requestCode = ", requestCode,
                ",resultCode =", resultCode, TAG);
        // Result code 1204 carries a chosen date and time; it is turned into an updated time
        // reminder of type 1 placed in the intent as "current_reminder", and the repeat row is
        // shown, disabled for extended tags.
        if (resultCode == 1204 && data != null) {
            AdjustTimeUtils adjustTimeUtils = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, adjustTimeUtils);
            long timeInMillis = adjustTimeUtils.getTimeInMillis();
            Reminder reminder = new Reminder();
            reminder.setType(1);
            reminder.setStartTime(timeInMillis);
            reminder.setUpdated(true);
            data.putExtra("current_reminder", reminder);
            updateRepeatText(repeatResultView, repeatIndex);
            updateRepeatLayout(1, isExtendedTag);
        }
        // The presenter then handles the result, including the reminder added above; without data
        // or a presenter it is only logged.
        if (data != null && mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLogger.e(TAG, "onActivityResult data or mPresenter is null");
        }
        hideKeyboard();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With off true a held wake lock is released and dropped, so the next call creates a new one;
     * with off false it is acquired when not already held. Any other combination only logs, for
     * example a release request when nothing is held.
     */
    private void updateWakeLock(boolean off) {
        if (mWakeLock == null) {
            mPowerManager = getSystemService(PowerManager.class);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        if (off && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
        } else if (!off && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        } else {
            AppLogger.w(TAG, "WakeLock is no change");
        }
    }

    /**
     * Handle time/location reminder
     */
    @Override
    public void createDisplayView() {
        // Builds the reminder row from the presenter's reminder, or from a new one starting a
        // fixed offset after now when the presenter has none, then fills it through updateView.
        View view = null;
        if (mPresenter == null) {
            AppLogger.e(TAG,
                    "createDisplayView error for mView or mActivity is null");
        } else {
            mReminder = mPresenter.getReminder();
            if (mReminder == null) {
                mReminder = new Reminder();
                long defaultRemindTime = System.currentTimeMillis()
                        + 648000000L;
                mReminder.setStartTime(defaultRemindTime);
            }
            view = LayoutInflater.from(this).inflate(
                    R.layout.todo_reminder_content, null);
            reminderIcon = view.findViewById(R.id.imageView);
            reminderTimeView = view.findViewById(R.id.content_time);
            reminderDivider = view.findViewById(R.id.content_divider);
            reminderLocationView = view.findViewById(R.id.content_location);
            reminderDeleteImage = view.findViewById(R.id.delete_image);
            reminderDeleteImage.setOnClickListener(new ReminderDeleteClickListener(this));
            updateView(this);
            // Location and combined reminders, types 2 and 3, without a stored address get it
            // looked up from their coordinates, and ReminderAddressCallback receives the result.
            if (TextUtils.isEmpty(mReminder.getFormattedAddress())
                    && (mReminder.getType() == 3
                    || mReminder.getType() == 2)) {
                ExtendGaodeManager.getAddressAsync(this,
                        mReminder.getLatitude(), mReminder.getLongitude(),
                        new ReminderAddressCallback(this));
            }
        }

        // The row replaces any earlier reminder view, and the save button is refreshed because a
        // reminder alone allows saving.
        reminderContent.removeAllViews();
        reminderContent.addView(view);
        reminderContent.setVisibility(View.VISIBLE);
        updateSaveButtonState(getTodoText());
        ViewGroup.LayoutParams layoutParams = todoContentArea.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            // Posted so the reminder view has been measured. The content area then shrinks by the
            // reminder's height. Each call subtracts from the original height.
            reminderContent.post(() -> {
                // For example with a 600 pixel content area and an 80 pixel reminder row the area
                // becomes 520; a later call again starts from 600.
                if (contentAreaHeight == 0) {
                    contentAreaHeight = layoutParams.height;
                }
                if (contentAreaHeight > 0) {
                    layoutParams.height = contentAreaHeight - reminderContent.getHeight();
                    todoContentArea.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Fills the reminder row for the presenter's reminder type: 1 shows the time, 2 the address
     * and 3 both; an expired reminder is drawn in grey.
     */
    final void updateView(Context context) {
        if (mPresenter == null) {
            AppLogger.e(TAG, "updateView error for mPresenter is null");
            return;
        }
        int alpha;
        if (Reminder.isExpired(context, mPresenter.getReminder())) {
            alpha = R.color.magic_color_gray_7;
        } else {
            alpha = 33882525;
        }
        // Only time reminders can repeat, so any other type resets the repeat index and presenter
        // repeat type to 0 and hides the repeat row.
        if (mPresenter.getReminderType() != 1) {
            repeatIndex = 0;
            mPresenter.setRepeatType(0);
            updateRepeatLayout(0, false);
        }
        updateRepeatText(repeatResultView, repeatIndex);

        switch (mPresenter.getReminderType()) {
            case 1:
                updateRepeatLayout(1, isExtendedTag);
                reminderLocationView.setVisibility(View.GONE);
                reminderTimeView.setVisibility(View.VISIBLE);
                reminderTimeView.setText(
                        mPresenter.getReminder().formatTimeInfo(context));
                reminderTimeView.setTextColor(
                        context.getResources().getColor(alpha));
                reminderIcon
                        .setBackgroundResource(R.drawable.ic_notepad_time_reminder);
                reminderDivider.setVisibility(View.VISIBLE);
                break;
            case 2:
                reminderTimeView.setVisibility(View.GONE);
                reminderLocationView.setVisibility(View.VISIBLE);
                reminderLocationView.setText(mPresenter.getReminder().getFormattedAddress());
                reminderLocationView.setTextColor(
                        context.getResources().getColor(alpha));
                reminderIcon
                        .setBackgroundResource(R.drawable.ic_public_gps_reminder);
                reminderDivider.setVisibility(View.GONE);
                break;
            case 3:
                reminderLocationView.setVisibility(View.VISIBLE);
                reminderLocationView.setText(
                        mPresenter.getReminder().getFormattedAddress());
                reminderLocationView.setTextColor(
                        context.getResources().getColor(alpha));
                reminderTimeView.setVisibility(View.VISIBLE);
                reminderTimeView.setText(
                        mPresenter.getReminder().formatTimeInfo(context));
                reminderTimeView.setTextColor(
                        context.getResources().getColor(alpha));
                reminderIcon
                        .setBackgroundResource(R.drawable.ic_notepad_smart_trip_reminder);
                break;
            default:
                break;
        }
    }

    /**
     * Ends a running recording and shows the keyboard again for typing.
     */
    private void onRecordingStop() {
        LogTextBuilder.logBoolean(LogTextBuilder.newBuilder("onRecordingStop mIsRecording = "),
                mIsRecording, TAG);
        if (mIsRecording) {
            endRecording();
        }
        IntentUtils.showSoftInput(todoEditText);
    }

    // 重置录音界面
    final void resetRecordingState() {
        // Clears the dictation flags, deletes the record through the presenter, hides the player
        // and progress, zeroes the time and clears the wave, then refreshes the save button from
        // the editor text.
        asrHasText = false;
        asrFinished = false;
        if (mPresenter != null) {
            mPresenter.deleteRecord();
        }
        DeviceUtils.setVisibility(mediaPlayerLayout,
                View.GONE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        CharSequence charSequence = todoEditText.getText();
        String content = charSequence != null ? charSequence.toString() : null;
        updateSaveButtonState(content);

        recordingTime = 0;
        if (recordWaveDrawer != null) {
            recordWaveDrawer.clearWave();
        }
        updateRecordTimeView();
    }

    @Override
    public void clearContent() {
        // Resets the screen for a new item: text, reminder row, importance icon, player, record
        // time and repeat rule.
        todoEditText.setText("");
        recordingTextView.setText("");
        reminderContent.removeAllViews();
        reminderContent.setVisibility(View.GONE);
        importantButton
                .setImageResource(R.drawable.ic_notepad_important);
        DeviceUtils.setVisibility(mediaPlayerLayout, View.GONE);
        recordingTime = 0;
        repeatIndex = 0;
        updateRepeatText(repeatResultView, repeatIndex);
        updateRepeatLayout(0, false);
        updateRecordTimeView();
    }

    @Override
    public String getTodoText() {
        // Returns an empty string rather than null when the editor is missing.
        return (todoEditText != null) ? todoEditText.getText().toString() : "";
    }

    /**
     * Callback when recording a voice
     */
    @Override
    public void startVoiceInput() {
        // Refuses to start during a call, while another recording is active, or past the time
        // limit; then storage and the text length are checked, each with its own toast.
        if (canStartRecording()) {
            return;
        }

        if (!QuickNoteDirs.hasEnoughStorage(this)) {
            AppLogger.e(TAG, "do not have enough storage.");
            Toast.makeText(this, getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        Editable text = todoEditText.getText();
        // A full editor leaves no room for dictated text; for example 8000 characters blocks the
        // start, 7999 allows it.
        boolean maxLength = !TextUtils.isEmpty(text) && text.length() >= MAX_TODO_LENGTH;
        if (maxLength) {
            showMaxLengthToast();
            return;
        }
        updateContentLayoutHeight();
        pausePlayback();
        // Check audio permission.
        boolean permissionGranted = PermissionUtils.checkPermission(this,
                Manifest.permission.RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
        if (permissionGranted) {
            // When the agent's listener is no longer the one saved at the last successful init,
            // the recorder is initialised again before starting.
            if (HnAIAgent.getInstance().getHnAsrListener() != mHnAsrListener) {
                initRecorder();
            }
            startRecording();
        }
        // The voice click is reported whether or not the permission was already granted.
        OrientationUtils.reportToDoVoiceOnClick(this);
    }

    /**
     * Returns true when recording must not start and shows the reason; for example recordingTime
     * 300000 ms or more blocks a new session.
     */
    private boolean canStartRecording() {
        if (DeviceUtils.isTelephonyCalling(this)) {
            AppLogger.i(TAG, "recordingCheck isTelephonyCalling");
            ToastHelper.getInstance().showRecordingBusyToast(this);
            return true;
        }
        if (QuickNoteManager.isRecordingActive()) {
            AppLogger.i(TAG, "recordingCheck isRecordingActive");
            ToastHelper.getInstance().showToast(this, R.string.toast_error_recording_device_busy);
            return true;
        }
        if (recordingTime >= RECORDING_TIME_LIMIT) {
            AppLogger.i(TAG, "recordingCheck RECORDING_TIME_LIMIT");
            ToastHelper.getInstance().showToast(this, R.string.dialog_notepad_record_max, 1);
            return true;
        }
        return false;
    }

    // All the preparations needed before recording
    final void startRecording() {
        if (canStartRecording()) {
            return;
        }
        // After the recognizer reported speech end, this call only re-initialises, and recording
        // starts when onInitAgentResult sees recorderReady.
        if (speechEnded) {
            speechEnded = false;
            initRecorder();
            return;
        }
        if (!asrInitialized) {
            initRecorder();
        }
        // Stays 1003 unless a session is started, in which case it holds the value returned by
        // startRecord; 1003 matches no case below, so the screen is left unchanged.
        int audioFocus = 1003;
        if (!mIsRecording) {
            if (mPresenter != null) {
                mPresenter.resetPlayer();
                if (this.recordingPresenter != null) {
                    mIsRecording = true;
                    HnAIAgent.getInstance().setRecordingType("todo");
                    HnAIAgent.getInstance().setIsRecording(true);
                    // The current editor text becomes the prefix for recognized words, and the
                    // recording view starts showing it.
                    preRecordText = this.todoEditText.getText().toString();
                    if (TextUtils.isEmpty(preRecordText)) {
                        preRecordText = "";
                    }

                    asrResultText = preRecordText;
                    this.recordingTextView.setText(asrResultText);
                    mPresenter.setRecordFileName(
                            IntentUtils.createRecordFileName());
                    audioFocus = startRecordingSession();
                } else {
                    AppLogger.e(TAG,
                            "startRecordShort mRecordingViewPresentor is null.");
                }
            } else {
                AppLogger.e(TAG,
                        "recording is already start or mPresenter is null.");
            }
        } else {
            AppLogger.e(TAG,
                    "recording is already start or mPresenter is null.");
        }
        switch (audioFocus) {
            // Result 1000 switches to recording mode: the wake lock is taken, the keyboard hidden,
            // the editor replaced by the recording text view and the recorder bar, and the dots
            // animation starts on an executor thread.
            case 1000:
                updateWakeLock(false);
                // In cloud mode a mobile traffic toast is shown when the b_2.L check on this
                // activity passes.
                if (HnAIAgent.getInstance().isCloudMode() && androidx.core.app.b_2.L(this)) {
                    Toast.makeText(this, getString(R.string.mobile_traffic_notification),
                            Toast.LENGTH_SHORT).show();
                }
                this.recorderReady = false;
                this.mIsRecording = true;
                HnAIAgent.getInstance().setRecordingType("todo");
                HnAIAgent.getInstance().setIsRecording(true);
                IntentUtils.hideSoftInput(this);
                // update voice recording view.
                scrollViewContent.setVisibility(View.VISIBLE);
                recordingTextView.setVisibility(View.VISIBLE);
                todoEditText.setVisibility(View.GONE);
                bottomAudioRecorder.setVisibility(View.VISIBLE);
                bottomMenuTodo.setVisibility(View.GONE);
                DeviceUtils.setVisibility(mediaPlayerLayout, View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                repeatLayout.setVisibility(View.GONE);
                if (mPresenter != null && mPresenter.hasReminder() && reminderContent != null) {
                    reminderContent.setVisibility(View.GONE);
                }
                // The time recorded so far becomes the base that engine time is added to for this
                // session.
                recordingTimeBase = recordingTime;
                TaskExecutor.getInstance().execute(new LoadingDotsRunnable());
                break;
            case 1002:
                // Result 1002 undoes the recording flags and stops the recorder.
                this.mIsRecording = false;
                HnAIAgent.getInstance().setRecordingType("todo");
                HnAIAgent.getInstance().setIsRecording(false);
                if (this.recordingPresenter != null) {
                    this.recordingPresenter.stopRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a record session into the presenter's current file name with the sound wave callback,
     * recreating the callback when onDestroy cleared it; returns 1003 when either presenter is
     * missing.
     */
    private int startRecordingSession() {
        AppLogger.i(TAG, "startRecordClicked");
        if (soundWaveCallback == null) {
            AppLogger
                    .w(TAG, "startRecordClicked mTodoRecordingSoundWave is null");
            soundWaveCallback = new SoundWaveCallback();
        }
        if (this.recordingPresenter != null && mPresenter != null) {
            return this.recordingPresenter.startRecord(this.mPresenter.getRecordFileName(),
                    soundWaveCallback);
        }
        AppLogger
                .e(TAG,
                        "startRecordClicked mRecordingViewPresentor or mPresenter is null");
        return 1003;
    }

    /**
     * Receives volume levels from the audio recorder and posts each one to the UI thread for the
     * wave view.
     */
    class SoundWaveCallback implements AudioRecorder.SoundWaveListener {
        @Override
        public void onVolumeChanged(int volume) {
            runOnUiThread(new SoundWaveUpdateRunnable(this, volume));
        }
    }

    final void updateSaveButtonState(String text) {
        // Saving is disabled only when the text is empty and there is neither a record nor a
        // reminder; without a presenter empty text always disables it.
        if (TextUtils.isEmpty(text)
                && (mPresenter == null
                    || (!mPresenter.hasRecord() && !mPresenter.hasReminder()))) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    final void updateRecordTimeView() {
        // The recorder bar label is formatted from recordingTime in milliseconds.
        recordTimeView.setText(DeviceUtils.formatTime(recordingTime));
        DeviceUtils.setTimeDescription(this, recordTimeView, recordingTime);
    }

    /**
     * Receives recognizer events, mostly on other threads; anything that touches views or the text
     * fields is posted to the UI thread.
     */
    class AsrListener implements RecordingViewPresenter.AsrCallback {

        @Override
        public void onInitAgentResult(final boolean success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.i(TAG, "onInitAgentResult");
                    // A failed init shows an ASR error toast; a successful one stores the agent's
                    // current listener for the check in startVoiceInput.
                    asrInitialized = success;
                    if (!asrInitialized) {
                        IntentUtils.showAsrErrorToast(
                                getBaseContext(), 2);
                    } else {
                        mHnAsrListener = HnAIAgent.getInstance().getHnAsrListener();
                    }
                    // When initRecorder ran and no session took over since, recording starts here
                    // after the permission check.
                    if (recorderReady) {
                        boolean permissionGranted = PermissionUtils.checkPermission(TodoCreateActivity.this,
                                Manifest.permission.RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
                        if (permissionGranted) {
                            startRecording();
                        }
                    }
                    // The keyboard follows the state: hidden while recording, shown otherwise
                    // unless the location dialog is on screen.
                    if (!mIsRecording) {
                        if (locationDialog == null || !locationDialog.isShowing()) {
                            IntentUtils.showSoftInput(todoEditText);
                        }
                    } else {
                        IntentUtils.hideSoftInput(TodoCreateActivity.this);
                    }
                }
            });
        }

        @Override
        public void onRecordTimeChanged(final int seconds) {
            // The engine reports seconds, but recordingTime is compared in milliseconds elsewhere.
            // The engine value is converted to milliseconds.
            recordingTime = recordingTimeBase + seconds * 1000;
            // For example a base of 12000 ms and 5 reported seconds give 17000 ms, which the
            // posted runnable then displays.
            runOnUiThread(new RecordTimeUpdateRunnable(this));
        }

        @Override
        public void onGotAsrText(String text, boolean isFinal) {
            runOnUiThread(() -> {
                String result = text;
                AppLogger.i(TAG, "onGotAsrText");
                // Results arriving within the first 1000 ms of recording are ignored.
                if (recordingTime <= 1000L) {
                    AppLogger.w(TAG, "onGotAsrText mRecordingTime is too short");
                    return;
                }
                // Null, the literal "null" and texts carrying the no speech or failure markers
                // count as empty.
                boolean isEmptyResult = result == null || "null".equals(result)
                    || result.contains("NO SPEECH DETECTED") || result.contains("ASR_FAILURE");
                if (isEmptyResult) {
                    AppLogger.w(TAG, "onGotAsrText text empty");
                    result = "";
                }
                if (TextUtils.isEmpty(result)) {
                    asrHasText = false;
                } else {
                    asrHasText = true;
                }
                // Each result replaces the previous partial after the fixed prefix; with prefix
                // "Buy " a partial "mil" shows "Buy mil", and a final "milk" shows "Buy milk" and
                // becomes the new prefix.
                asrResultText = preRecordText + result;
                if (isFinal) {
                    LogTextBuilder.logBoolean(LogTextBuilder.newBuilder("onGotAsrText convert text finished "
                                    + "mIsRecording: "),
                                    mIsRecording, TAG);
                    asrFinished = true;
                    if (mIsRecording) {
                        preRecordText = asrResultText;
                    }
                }
                handleTodoRecordingText();

                // When the combined text reaches MAX_TODO_LENGTH the user is told and recording
                // stops, which copies the text into the editor.
                if (preRecordText != null) {
                    int resultTextLength = asrResultText.length();
                    if (resultTextLength >= MAX_TODO_LENGTH) {
                        AppLogger.w(TAG, "mPreRecordText over max");
                        showMaxLengthToast();
                        onRecordingStop();
                    }
                }
            });

        }

        @Override
        public void onEnd() {
            AppLogger.i(TAG, "asr onEnd");
            if (mIsRecording) {
                AppLogger.i(TAG, "asr onEnd startRecordClicked");
                startRecordingSession();
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Only event type 5 is used, marking that speech ended so the next start
            // re-initialises.
            if (eventType == 5) {
                speechEnded = true;
            }
        }

        @Override
        public void onRecordFileCreated(String recordFile) {
            AppLogger.i(TAG, "onRecordFileCreated.");
            if (mPresenter == null) {
                AppLogger.i(TAG, "mPresenter is null.");
                return;
            }
            // The file path is stored in the presenter before the UI update is posted.
            mPresenter.setRecordFile(recordFile);
            runOnUiThread(new RecordFileCreatedRunnable(this));
        }

        @Override
        public void onError(int reason) {
            runOnUiThread(() -> {
                LogTextBuilder.logInt("asr onError error = ", reason, TAG);
                // Only error reason 1 is shown to the user; every reason is logged.
                if (reason == 1) {
                    IntentUtils.showAsrErrorToast(TodoCreateActivity.this,
                            reason);
                }
            });
        }

        @Override
        public void onMergeResults(int error) {
            runOnUiThread(
                    () -> {
                        LogTextBuilder.logBoolean(LogTextBuilder
                            .newBuilder("asr onMergeResults error = ",
                            error, " mIsRecording: "), mIsRecording, TAG);
                        // Merged results commit the displayed text as the new prefix while still
                        // recording.
                        if (mIsRecording) {
                            preRecordText = asrResultText;
                        }
                    });
        }
    }

    /**
     * Chooses hint or text mode by whether any dictated text exists, appends the current dots and
     * sends message 1 so the handler applies it on the UI thread.
     */
    private void handleTodoRecordingText() {
        if (todoHandler != null) {
            todoHandler.setTextView(
                    recordingTextView);
            if (TextUtils.isEmpty(asrResultText)) {
                todoHandler.setHintMode(true);
                todoHandler.setText(getResources().getText(R.string.text_quick_record_voice_tips)
                        + loadingDots);
            } else {
                todoHandler.setHintMode(false);
                todoHandler.setText(asrResultText
                        + loadingDots);
            }
            todoHandler.sendEmptyMessage(
                    1);
        } else {
            AppLogger.e(TAG,
                    "handleTodoRecordingText mTodoHandler is null");
        }
    }

    /**
     * Cycles loadingDots through zero to three dots, 400 ms per step, refreshing the view each
     * step, until mIsRecording turns false.
     */
    class LoadingDotsRunnable implements Runnable {
        @Override
        public void run() {
            // Animate the trailing dots while recording.
            while (mIsRecording) {
                // The inner loop finishes the whole cycle before mIsRecording is checked again, so
                // it can run up to 1.6 seconds past the end of recording.
                for (int i = 0; i <= 3; i++) {
                    loadingDots = "";
                    for (int j = 0; j < i; j++) {
                        loadingDots = loadingDots
                                + ".";
                    }
                    runOnUiThread(TodoCreateActivity.this::handleTodoRecordingText);
                    try {
                        Thread.sleep(LOADING_DOTS_INTERVAL_TIME);
                    } catch (InterruptedException ex) {
                        AppLogger.e(TAG, "loading was Interrupted");
                    }
                }
            }
            loadingDots = "";
            // Refresh once more so that no dots remain after recording ends.
            runOnUiThread(TodoCreateActivity.this::handleTodoRecordingText);
        }
    }

    /**
     * End recording and change the speech to text
     */
    final void endRecording() {
        // Does nothing unless recording with a presenter; otherwise it gives up audio focus,
        // clears the flags, moves the dictated text into the editor with the cursor at its end and
        // stops the recorder.
        if (mIsRecording && mPresenter != null) {
            DeviceUtils.abandonAudioFocus(
                    this);
            mIsRecording = false;
            HnAIAgent.getInstance().setRecordingType("todo");
            HnAIAgent.getInstance().setIsRecording(false);
            // store recorded text
            this.todoEditText.setText(asrResultText);
            asrResultText = "";
            loadingDots = "";
            if (!TextUtils.isEmpty(todoEditText.getText())) {
                todoEditText.setSelection(todoEditText.getText().length());
            }
            if (recordingPresenter != null) {
                recordingPresenter.stopRecord();
                CharSequence charSequence = todoEditText.getText();
                String content = charSequence != null ? charSequence.toString() : null;
                updateSaveButtonState(content);
            }
            updateWakeLock(true);
            // A recording of 1000 ms or less is discarded with a toast; a longer one with neither
            // text nor a final result opens the voice-empty dialog, where save keeps it and delete
            // resets it.
            if (recordingTime <= 1000L) {
                String tip = getString(R.string.toast_notepad_record_short);
                Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
                resetRecordingState();
            } else {
                if (asrHasText) {
                    asrFinished = true;
                }
                if (!asrFinished && !asrHasText) {
                    // The dialog is created once and reused; a dialog already showing is not shown
                    // again.
                    if (voiceEmptyDialog == null) {
                        voiceEmptyDialog = new AlertDialog.Builder(this)
                                .setMessage(R.string.dialog_quickrecord_voice_empty)
                                .setNegativeButton(R.string.btn_dialog_voice_empty_save,
                                        new VoiceEmptySaveListener(this))
                                .setPositiveButton(R.string.Dialog_NoteDetail_Delete,
                                    (dialog, which) -> {
                                        resetRecordingState();
                                    }).create();
                        if (!isFinishing()) {
                            voiceEmptyDialog.show();
                        }
                    }
                    else if (!voiceEmptyDialog.isShowing()) {
                        if (!isFinishing()) {
                            voiceEmptyDialog.show();
                        }
                    } else {
                        AppLogger.d(TAG, "dialog is showing");
                    }

                }
            }
        } else {
            AppLogger.d(TAG, "recording is already ended or mPresenter is null.");
        }
    }

    /**
     * Start playing the recorded audio file
     */
    final void startPlayback() {
        // The playing flag is set before starting, the wake lock keeps the screen on during
        // playback, and audio focus is requested through the quick note manager.
        if (mPresenter != null) {
            recorderPresenter.setPlaying(true);
            mPresenter.startPlay();
            updateWakeLock(false);
            QuickNoteManager.setAudioFocus(getApplicationContext());
        }
    }

    @Override
    public void setRecordDuration(int time) {
        // An existing clip's duration also becomes recordingTime, so the time limit and saved
        // duration include it.
        recordingTime = time;
        if (mediaTimeView != null) {
            mediaTimeView.setText(DeviceUtils.formatTime(time));
            DeviceUtils.setTimeDescription(this, mediaTimeView,
                    time);
        }
    }

    @Override
    public void updatePlayTime(int time) {
        mediaTimeView.setText(DeviceUtils.formatTime(time));
        DeviceUtils.setTimeDescription(this, mediaTimeView, time);
    }

    /**
     * Exit recording mode and show the todo input again
     */
    @Override
    public void exitRecordingMode(boolean isCancel) {
        // Returns from recording view to the editor with the cursor at the end; with isCancel true
        // the player is shown for the recorded clip and the repeat row is restored for the
        // reminder type.
        recordingTextView.setVisibility(View.GONE);
        scrollViewContent.setVisibility(View.GONE);
        todoEditText.setVisibility(View.VISIBLE);
        todoEditText.requestFocus();
        if (!TextUtils.isEmpty(todoEditText.getText())) {
            todoEditText.setSelection(todoEditText.getText().length());
        }
        bottomMenuTodo.setVisibility(View.VISIBLE);
        bottomAudioRecorder.setVisibility(View.GONE);
        if (isCancel) {
            DeviceUtils.setVisibility(mediaPlayerLayout, View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            if (mPresenter != null && mPresenter.hasReminder()) {
                updateRepeatLayout(mPresenter.getReminderType(), isExtendedTag);
            }
        }
    }

    private void reportFormWidgetSubscription(Intent intent) {
        if (intent == null) {
            AppLogger.e(TAG, "intent is null in reportFormWidgetSubscription");
            return;
        }

        // A "from" extra of 1 marks a launch from the widget and is reported; other values are
        // only logged.
        int widget = IntentUtils.getIntExtra(intent, "from", 0);
        if (widget == 1) {
            OrientationUtils.reportAddTodoFromWidget(getApplicationContext());
        } else {
            AppLogger.d(TAG, "other intent in reportFormWidgetSubscription");
        }
    }

    private void showMaxLengthToast() {
        long now = System.currentTimeMillis();
        // For example with the last toast at 10000 ms, a call at 11500 shows nothing and a call at
        // 12000 shows it again.
        if (lastToastTime == 0L || now - lastToastTime >= 2000L) {
            Toast.makeText(this,
                    getString(R.string.Toast_EditNote_ContentMaximum), Toast.LENGTH_LONG)
                    .show();
            lastToastTime = now;
        }
    }

    /**
     * 重写父类的方法，根据需求自定义 TextWatcher 中需要重写的回调方法
     *
     * @param charSequence 输入框中的原始文本
     * @param start 输入内容的起始位置
     * @param count 输入的文本数目
     * @param after 输入后的文本数目
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start,
            int count, int after) {
        // 在编辑之前调用此回调
    }

    /**
     * 重写父类的方法，根据需求自定义 TextWatcher 中需要重写的回调方法
     *
     * @param charSequence 输入框中的原始文本
     * @param start 输入内容的起始位置
     * @param before 输入的文本数目
     * @param count 输入后的文本数目
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // 在编辑文本改变时调用,做最大长度限制
        if (charSequence == null) {
            return;
        }
        int length = charSequence.length();
        // Only text longer than the limit is trimmed, and only when the excess fits inside the
        // newly entered characters; trimming keeps the text around the insertion and shortens the
        // insertion itself.
        if (length > MAX_TODO_LENGTH) {
            showMaxLengthToast();
            // 超过最大限度后，保留编辑的文本并裁减已输入文本到最大(MAX_TODO_LENGTH)
            if (start >= 0 && (start + count) <= length) {
                CharSequence cs = charSequence.subSequence(start, start + count);
                // Copy the newly entered content to a string
                String editText = cs.toString();
                int oldTextLen = editText.length();
                //Calculate crop length
                int cutLen = length - MAX_TODO_LENGTH;
                // Only trim when the excess fits into the newly entered text
                if (cutLen <= oldTextLen) {
                    int selectionStart = todoEditText.getSelectionStart();
                    // For example 8005 characters after inserting 10 at index 100 gives cutLen 5,
                    // so the first 5 inserted characters stay and the text becomes 8000 long.
                    editText = editText.substring(0, oldTextLen - cutLen);
                    CharSequence newText = charSequence.subSequence(0, start) + editText + charSequence
                            .subSequence(start + count, length);
                    // setText calls this watcher again with 8000 characters, which passes the
                    // length check and only updates previousText and the save button.
                    todoEditText.setText(newText);
                    // When the text was already full before the edit, the cursor moves back by the
                    // dropped characters; otherwise it goes to the end of the text.
                    if (previousText != null && previousText.length() >= MAX_TODO_LENGTH) {
                        // Move the cursor back by the number of trimmed characters
                        int lengthCutted = cs.length();
                        if (!TextUtils.isEmpty(editText)) {
                            lengthCutted -= editText.length();
                        }
                        int selectionStartNew = selectionStart - lengthCutted;
                        // Keep the cursor inside the trimmed text
                        if (selectionStart > newText.length()) {
                            selectionStartNew = newText.length();
                        }
                        if (selectionStartNew >= 0 && selectionStartNew <= newText.length()) {
                            todoEditText.setSelection(selectionStartNew);
                        }
                    } else {
                        todoEditText.setSelection(newText.length());
                    }
                }
            }
        }
        previousText = charSequence.toString();
        // Whitespace-only text counts as empty when deciding whether saving is allowed.
        updateSaveButtonState(charSequence.toString().trim());
    }

    /**
     * 重写父类的方法，根据需求自定义 TextWatcher 中需要重写的回调方法
     *
     * @param text
     */
    @Override
    public void afterTextChanged(Editable text) {
        // 在编辑文本改变后调用
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists before initViews
     * registers it and onDestroy removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollContentLayoutListener(this);

    /**
     * Sets the recording text area height in dp: 108 on cutout screens in every orientation,
     * otherwise 228 in portrait, and in landscape 150 when isValmeBex is true or 190 otherwise.
     * Only LinearLayout parameters are changed.
     */
    private void updateContentLayoutHeight() {
        ViewGroup.LayoutParams params = scrollViewContent.getLayoutParams();

        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
        linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (DeviceUtils.isLandscape(this)) {
            if (DeviceUtils.isValmeBex()) {
                linearLayoutParams.height = DeviceUtils.dpToPx(this, DeviceUtils.isCutoutScreen(this) ? 108.0F
                        : 150.0F);
            } else {
                linearLayoutParams.height = DeviceUtils.dpToPx(this, DeviceUtils.isCutoutScreen(this) ? 108.0F
                        : 190.0F);
            }
        } else {
            linearLayoutParams.height = DeviceUtils.dpToPx(this, DeviceUtils.isCutoutScreen(this) ? 108.0F
                    : 228.0F);
        }
        scrollViewContent.setLayoutParams(linearLayoutParams);
    }

    /**
     * Stop playing the recorded audio
     */
    final void pausePlayback() {
        // The playing flag is cleared before pausing, and the wake lock is released because
        // nothing is playing.
        if (mPresenter != null) {
            recorderPresenter.setPlaying(false);
            mPresenter.pausePlay();
            updateWakeLock(true);
        }
    }

    /**
     * Records consent and restores focus and keyboard; networkType 1 reports the consent through
     * event maps, other values through reportAgreeType, and then the allow path runs.
     */
    final void agreeLocationPrivacy(int networkType) {
        if (todoEditText != null) {
            todoEditText.requestFocus();
            IntentUtils.showSoftInput(todoEditText);
        }
        LocationPrivacyUtils.setLocationPrivacyAgree(this);
        if (networkType == 1) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("EVENT_REMINDER_AGREE_TYPE", 2);
            map.put("operate", networkType);
            OrientationUtils.reportEvent(this, 19, map);
            map.put("EVENT_REMINDER_AGREE_TYPE", 0);
            map.put("operate", networkType);
            OrientationUtils.reportEvent(this, 19, map);
        } else {
            OrientationUtils.reportAgreeType(this, 2, 2);
            OrientationUtils.reportAgreeType(this, 0, 2);
        }
        handlePrivacyChoice(1);
    }

    /**
     * Records the refusal; the refusal is reported only when the presenter has a to-do item, and
     * then the forbid path only logs.
     */
    final void rejectLocationPrivacy(int networkType) {
        if (todoEditText != null) {
            todoEditText.requestFocus();
            IntentUtils.showSoftInput(todoEditText);
        }
        LocationPrivacyUtils.setLocationPrivacyForbidden(this);
        if (mPresenter != null && mPresenter.getTodoItem() != null) {
            if (networkType == 1) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("EVENT_REMINDER_AGREE_TYPE", 1);
                map.put("operate", networkType);
                OrientationUtils.reportEvent(this, 19, map);
            } else {
                OrientationUtils.reportAgreeType(this, 1, 2);
            }
        }
        handlePrivacyChoice(2);
    }

    private void handlePrivacyChoice(int choice) {
        switch (choice) {
            case 2:
                LogTextBuilder.logInt("USER_SEE_AGREEMENT_AND_CLICK_FORBID: ",
                        choice, TAG);
                break;
            // Choice 1 continues to the location reminder when fine location is granted; otherwise
            // permission is requested with code 102, whose result goes to
            // LocationPermissionCallback.
            case 1: {
                AppLogger.i(TAG, "USER_SEE_AGREEMENT_AND_CLICK_ALLOW: " + choice);
                boolean permissionGranted = PermissionHelper.getInstance().hasPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (!permissionGranted) {
                    String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
                    PermissionHelper.getInstance().requestPermissions(this,
                            permission, REQUEST_PERMISSION_ACCESS_FINE_LOCATION);
                } else {
                    OrientationUtils.reportReminderType(this, 1);
                    selectReminderType(2);
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the reminder dialog for the given type through the presenter and closes the location
     * privacy dialog if one exists.
     */
    final void selectReminderType(int type) {
        if (mPresenter != null) {
            mPresenter.prepareReminder();
            mPresenter.setReminderType(type);
            mPresenter.showReminderDialog(type);
        }
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    /**
     * Ends a running recording, then hides the keyboard from the window's focused view when there
     * is one.
     */
    void stopRecordingAndHideKeyboard() {
        if (mIsRecording) {
            endRecording();
        }
        InputMethodManager inputMethodManager = getSystemService(InputMethodManager.class);
        View currentFocus = getWindow().getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    // Height of the scroll content that does not fit into the visible area.
    int getScrollRange() {
        // For example a child 500 pixels tall in a 300 pixel view with 10 pixels of top and bottom
        // padding gives 500 - 280 = 220; a view without children gives 0.
        ScrollView scrollView = scrollViewContent;
        return scrollView != null && scrollView.getChildCount() > 0
                ? Math.max(0,
                scrollViewContent.getChildAt(0).getHeight()
                - (scrollViewContent.getHeight() - scrollViewContent.getPaddingBottom()
                - scrollViewContent.getPaddingTop())) : 0;
    }

    /**
     * On key up the item is saved with no completion callback, so the screen stays open, and the
     * player is reset; in landscape multi-window the keyboard is hidden first.
     */
    final void handleEditorKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (DeviceUtils.isLandscape(this) && DeviceUtils.isInMultiWindow(this)) {
                IntentUtils.hideSoftInput(this);
            }
            if (mPresenter != null) {
                mPresenter.setSaving(true);
                RecordSaveInfo record = new RecordSaveInfo();
                record.setSaveType(2);
                record.setRecoringTime(recordingTime / 1000L);
                mPresenter.saveTodo(record, null);
                mPresenter.resetPlayer();
            }
        }
    }
}
