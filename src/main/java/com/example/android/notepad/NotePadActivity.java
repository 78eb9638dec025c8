package com.example.android.notepad;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.cloud.HnSyncConstants;
import com.example.android.notepad.data.DataSyncManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesBackupContentProvider;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.ui.NoteFragmentLayout;
import com.example.android.notepad.SplitContainer;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.AppConfig;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.BlurHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionHelper;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.VrStateHelper;
import com.example.android.notepad.widget.NoteBigCardProvider;
import com.example.android.notepad.widget.NoteMidCardProvider;
import com.example.android.notepad.widget.NoteSmallCardProvider;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.hihonor.android.app.HwFragmentContainer;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.notepad.RefreshableView;
import com.hihonor.android.notepad.WelcomeActivity;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.event.PermissionEventListener;
import com.hihonor.android.notepad.handwriting.recognization.ImageFileFilter;
import com.hihonor.android.notepad.hishare.FileReceiver;
import com.hihonor.android.notepad.hishare.ShareEventListener;
import com.hihonor.android.notepad.loader.NoteDataManager;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.recycle.OverTimeRecycleHelper;
import com.hihonor.android.notepad.widget.TodoBigCardProvider;
import com.hihonor.android.notepad.widget.TodoMidCardProvider;
import com.hihonor.android.notepad.widget.TodoSmallCardProvider;
import com.hihonor.android.notepad.widget.TodosWidgetProvider;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Optional;

/**
 * NotePad main activity class
 */
@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity
        implements TagChangeListener,
        HwBottomNavigationView.a_2,
        FragmentCallback,
        EditorFragment.EditorCallback,
        ToDoEditorFragment.ToDoEditorCallback,
        ShareEventListener,
        PermissionEventListener {

    private static final String TAG = "NotePadActivity";

    private static final Object syncLock = new Object();

    protected int viewMode = 0;

    com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView bottomNavigationView;

    int currentTab = 1;

    private NoteDataManager noteDataManager;

    TodoListFragment todoListFragment;

    NoteListFragment noteListFragment;

    private ToDoEditorFragment todoEditorFragment;

    private EditorFragment noteEditorFragment;

    private ShortcutReceiver shortcutReceiver;

    private String lastActivityName;

    /*
    * the last activity time
    */
    private long lastActivityTime;

    private BlurHelper blurHelper;

    SplitContainer mContainer;

    FrameLayout rootView;

    private HwImmersiveMode immersiveMode;

    private NoteFragmentLayout fragmentLayout;

    // monitors settings provider change
    private ContentObserver settingsObserver;

    // default last id
    private long lastTodoId = 0;

    private long lastNoteId = 0;

    private long lastJumpTime = 0;

    private boolean hasSavedState = false;

    private boolean saveTodoPending = false;

    private boolean saveNotePending = false;

    private boolean hasTodoDraft = false;

    private boolean hasNoteDraft = false;

    private boolean pendingNoteOpen = false; //suspend select action when dragging list in split screen state

    private boolean skipNextFocus = false;

    private boolean launchedFromLauncher = false;

    private boolean firstTabSelect = true;

    private boolean noteEnabled = true;    // if noteList tab visible

    private boolean todoEnabled = true;    // if todoList tab visible

    private boolean keepIdOnSave = false;

    private int curvedLeftWidth = 0;

    private int curvedRightWidth = 0;

    TagData currentTag = null;

    private boolean welcomed = false;

    private ArrayList<PermissionCallback> permissionCallbacks = new ArrayList<>();

    private boolean skipRightOpen = false;

    private BroadcastReceiver resetReceiver = new ResetReceiver(this);

    Handler mHandler = new MainHandler(this);

    // menu select once
    private boolean menuSelectedOnce = false;

    private OnAccountsUpdateListener accountListener = new AccountUpdateListener(this);

    private ViewTreeObserver.OnGlobalLayoutListener mListener = new LayoutListener(this);

    private FileReceiver fileReceiver;

    // the intent last handed to handleReceiveAction, retried after the storage permission result
    private Intent receiveIntent;

    // Intent.ACTION_CLOSE_SYSTEM_DIALOGS
    private BroadcastReceiver homeKeyReceiver = null;

    boolean exitOnBack = false;

    /**
     * Checks the bottom navigation item stored in the shared preferences.
     */
    private void checkBottomNavItem() {
        bottomNavigationView = fragmentLayout.getHnBottomNavigationView();
        if (bottomNavigationView != null) {
            int index = getNavSelection(this);
            bottomNavigationView.setItemChecked(index);
        }
    }

    private void initTodoPane() {
        bottomNavigationView = fragmentLayout.getHnBottomNavigationView();
        if (bottomNavigationView != null) {
            int index = getNavSelection(this);
            bottomNavigationView.setItemChecked(index);
        }

        ensureNoteEditor();
        if (todoEditorFragment == null) {
            todoEditorFragment = new ToDoEditorFragment();
            todoEditorFragment.attachActivityCallback(this);
        }
    }

    private boolean openLockedNote(long id) {
        Noteable note = new NotesDataHelper(this).querySepecifiedNote(id);
        if (note == null) {
            return false;
        }

        Intent i = new Intent();
        i.setClass(NotePadActivity.this, NotePadActivity.class);
        i.putExtra("mode", 2);
        Bundle b = new Bundle();
        b.putLong("notedataid", id);
        i.putExtra("bundle", b);
        // Returns false, so the caller opens the note normally, when the note has no prefix uuid,
        // is not in the locked database, or the lock is already open. true means the locked-detail
        // editor was opened and the caller must stop. The intent built above is only used on the
        // locked path.
        if (TextUtils.isEmpty(note.getPrefixUuid())
                || !LockedDataDatabase.getInstance(this).isLockedNote(note.getPrefixUuid().toString())
                || LockManager.getInstance().isUnlocked()) {
            return false;
        }
        i.putExtra("lockDetail", true);
        ensureNoteEditor();
        noteEditorFragment.setIntent(i);
        openRightFragment(noteEditorFragment);

        if (DeviceUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            if (noteEditorFragment != null && noteEditorFragment.toolbar != null) {
                noteEditorFragment.toolbar.setVisibility(View.VISIBLE);
            }
        }

        // Selecting container 0 after opening keeps the list side as the selected pane.
        mContainer.setSelectedContainer(0);
        return true;
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private void ensureNoteEditor() {
        if (noteEditorFragment == null) {
            noteEditorFragment = new EditorFragment();
            noteEditorFragment.attachCallbacks(this);
        }
    }

    final void setMarkViewAlpha(boolean isShown) {
        View markView = findViewById(R.id.note_pad_mark_view);
        if (markView != null) {
            markView.setAlpha(isShown ? 1 : 0);
        }
    }

    private boolean hasBothFragments() {
        boolean noteListTabShown = this.noteListFragment != null;
        boolean todoListTabShown = this.todoListFragment != null;
        return noteListTabShown && todoListTabShown;
    }

    /**
     * Does nothing when either list is missing.
     */
    private void swapActiveList(ListFragmentBase active, ListFragmentBase inactive) {
        if (active == null || inactive == null) {
            return;
        }

        // The active flags are set before the container swap, so each fragment knows its state
        // while the transaction runs.
        active.setActive(true);
        inactive.setActive(false);
        if (mContainer != null) {
            mContainer.switchFragment(active, inactive, menuSelectedOnce);
        }
    }

    /**
     * In landscape each list keeps its own scroll offset. In portrait the newly shown list takes
     * the offset of the one it replaces, so the switch does not jump.
     */
    private void syncListOrientation(ListFragmentBase from, ListFragmentBase to) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        to.setScrollOffset(from.getScrollOffset());
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void setEditorsShown(boolean bShown) {
        if (noteEditorFragment != null && noteEditorFragment.contentPanel != null
                && noteEditorFragment.mContainer != null) {
            noteEditorFragment.contentPanel.setVisibility(bShown ? View.VISIBLE : View.GONE);
            noteEditorFragment.mContainer.setmIsCover(bShown);
        }

        if (todoEditorFragment != null && todoEditorFragment.coverLayout != null) {
            AppLogger.e(TAG, "changeStateModel state = mEditorFragment show = " + bShown);
            todoEditorFragment.coverLayout.setVisibility(bShown ? View.VISIBLE : View.GONE);
        }
        // On devices without cutout adaptation, changing the covers also resets the status bar to
        // a transparent, non-translucent one, the same state onResume applies.
        if (!DeviceUtils.isCutoutAdaptDevice(AppContextHolder.getContext())) {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    private void addRootLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new RootLayoutListener(this));
        }
    }

    private void setBottomNavVisible(boolean isShowBottomNavi) {
        if (this.fragmentLayout != null) {
            this.fragmentLayout.setNeedShowBottomView(isShowBottomNavi);
        }
        if (bottomNavigationView != null) {
            if (isShowBottomNavi) {
                bottomNavigationView.setVisibility(View.VISIBLE);
            } else {
                bottomNavigationView.setVisibility(View.GONE);
            }
        }
    }

    final void handleHomePressed() {
        AppLogger.i(TAG, " onHomePressed ");
        if (isNoteTabSelected()) {
            if (noteListFragment == null || noteListFragment.param == null
                    || noteListFragment.param.isSearchMode()) {
                AppLogger.i(TAG, " onHomePressed searchview is shown , retun");
                return;
            }
            if (noteListFragment == null || noteListFragment.param == null
                    || noteListFragment.param.getState() != 1) {
                AppLogger.i(TAG, " onHomePressed notepad is in delete mode , retun");
                return;
            }
            if (noteListFragment == null || noteListFragment.cateState != 1) {
                AppLogger.i(TAG, " onHomePressed notepad is in cate mode , return ");
                return;
            }
        } else {
            if (todoListFragment == null || todoListFragment.param == null
                    || todoListFragment.param.getState() != 1) {
                AppLogger.i(TAG, " onHomePressed notepad is in delete mode , retun");
                return;
            }
            if (todoListFragment == null || todoListFragment.cateState != 1) {
                AppLogger.i(TAG, " onHomePressed notepad is in cate mode , return ");
                return;
            }
        }

        if (HnNotePadApplication.isExternalDisplayMode(this)) {
            // PC screen not support this homekey function
            AppLogger.i(TAG, "onHomePressed notepad is running in PCScreen , return ");
            return;
        }
        onBackPressed();
    }

    /**
     * select first container in splitContainer  , used for switch noteList or todoList
     */
    private void selectFirstContainer() {
        if (getSplitContainer() != null) {
            getSplitContainer().setSelectedContainer(0);
        }
    }

    private void setSplitLineColor() {
        if (mContainer != null) {
            mContainer.getSplitLine().setBackgroundColor(getResources().getColor(R.color.color_splitline));
        }
    }

    /**
     * Judge whether update root layout adapt notch screen.
     */
    private void updateRootFitsWindows() {
        // Cutout-adapted devices get their root padding from the cutout handling instead.
        if (rootView == null || DeviceUtils.isCutoutAdaptDevice(this)) {
            return;
        }

        boolean ifDimersive = AppConfig.IMMERSIVE_MODE;
        boolean ifCompact = DeviceUtils.isMultiWindow(this);
        // When immersive mode is on, or the activity is not in multi-window, the root stops
        // fitting system windows and pads only its bottom. The bottom padding is the value from
        // b_2.G, used only when the navigation bar is shown and the activity is not in
        // multi-window; otherwise it is 0.
        if (ifDimersive || !ifCompact) {
            rootView.setFitsSystemWindows(false);

            int navigationBarHeight = 0;
            if (!DeviceUtils.isNavigationBarHidden(this)) {
                if (!DeviceUtils.isMultiWindow(this)) {
                    navigationBarHeight = androidx.core.app.b_2.G(this);
                }
            }
            rootView.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            rootView.setFitsSystemWindows(true);
        }
    }

    private void saveNavSelection(int index) {
        SharedPreferences preferences = getSharedPreferences("com.android.notepad", MODE_PRIVATE);
        preferences.edit()
                .putInt("nav_shared_key_name", index)
                .apply();
    }

    private void dealPelrivexIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        // Only uris whose string starts with "hnnotepad" are handled.
        if (uri == null || !uri.toString().startsWith("hnnotepad")) {
            AppLogger.w(TAG, "if data is null = " + (uri == null));

            return;
        }
        String appName = DeviceUtils.getQueryParameter(uri, "PelrivexNotePad");
        if ("jamp".equals(appName)) {
            String dateType = DeviceUtils.getQueryParameter(uri, "dateType");
            if ("TaskNoteData".equals(dateType) && bottomNavigationView != null) {
                // Tab changes are posted 200 ms later, after the bottom navigation has been laid
                // out. setItemChecked goes through the normal tab-selection callback.
                bottomNavigationView.postDelayed(() -> bottomNavigationView.setItemChecked(1), 200);
            } else if (TextUtils.equals("Noteable", dateType) && bottomNavigationView != null) {
                bottomNavigationView.postDelayed(() -> bottomNavigationView.setItemChecked(0), 200);
            } else {
                AppLogger.w(TAG, "jamp invalid branch");
            }
        } else if ("shopping".equals(appName)) {
            String idString = DeviceUtils.getQueryParameter(uri, "id");
            // A missing id becomes 0. The lookup and any work on it happen in ShoppingTask on the
            // background executor.
            long id = !TextUtils.isEmpty(idString) ? DeviceUtils.parseLong(idString) : 0;
            NotesDataHelper dataHelper = new NotesDataHelper(this);
            BackgroundExecutor.getInstance().execute(new ShoppingTask(this, dataHelper, id));
        } else {
            AppLogger.w(TAG, "shopping invalid branch: need not to do anything");
        }
        // Clearing the data makes a second pass over the same intent, for example after
        // recreation, return at the uri check.
        intent.setData(null);
    }

    final void dealWithCurvedScreen(DisplaySideRegionEx sideRegion) {
        if (sideRegion == null) {
            AppLogger.i(TAG, "is not Curved Screen ");
        } else {
            AppLogger.i(TAG, "is Curved Screen ");
            onCurvedSideWidthsChanged(sideRegion.getSideWidth(0), sideRegion.getSideWidth(2));
        }
    }

    /**
     * Moves the focus back to the placeholder focus view when it holds the current focus.
     */
    static void restoreFocusView(NotePadActivity activity) {
        Window window = activity.getWindow();
        if (window != null && window.getCurrentFocus() != null) {
            View currentFocus = window.getCurrentFocus();
            if (currentFocus.getId() == R.id.view_focus && currentFocus.getContext() instanceof NotePadActivity) {
                View focusView = window.findViewById(R.id.view_focus);
                if (focusView != null && focusView != currentFocus) {
                    focusView.requestFocus();
                }
            }
        }
    }

    private void handleReceiveAction(Intent intent) {
        if (intent == null) {
            AppLogger.e(TAG, "handleReceiveAction intent is null");
            return;
        }
        AppLogger.d(TAG, "handleReceiveAction intent action: " + intent.getAction());
        receiveIntent = intent;

        if ("receive_file".equals(intent.getAction())) {
            AppLogger.i(TAG, "receive ACTION_RECEIVE_FILE action");
            // Returns early while the permission request is pending. Request code 115 brings
            // control back through onRequestPermissionsResult.
            if (!PermissionUtils.checkAndRequest(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE", 115)) {
                AppLogger.w(TAG, "handleReceiveAction no WRITE_EXTERNAL_STORAGE permission");
                return;
            }
            String filePath = IntentUtils.getStringExtra(intent, "receive_file_uri");
            if (TextUtils.isEmpty(filePath)) {
                AppLogger.e(TAG, "uri from share is empty");
                return;
            }
            if (fileReceiver != null) {
                Uri fileUri = Uri.parse(filePath);
                fileReceiver.receive(fileUri, true);
            }
            // reset action
            intent.setAction(Intent.ACTION_MAIN);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            AppLogger.i(TAG, "receive ACTION_VIEW action");
            Uri fileUri = intent.getData();
            // Only paths ending in ".hdoc" are handled. Every other ACTION_VIEW intent is left
            // untouched, so the search and deep-link handling still see it.
            if (fileUri == null || fileUri.getPath() == null || !fileUri.getPath().endsWith(".hdoc")) {
                // Other file type except .hdoc, do nothing
                return;
            }

            AppLogger.i(TAG, "receive ACTION_VIEW action, file is hdoc");
            if (!PermissionUtils.checkAndRequest(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE", 115)) {
                return;
            }
            if (fileReceiver != null) {
                fileReceiver.receive(intent.getData(), false);
            }
            // reset action
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    /**
     * <br>function:setRightContainer, set right fragment to container
     */
    private void initRightContainer(Fragment fragment) {
        try {
            if (mContainer != null) {
                mContainer.initRightContainer(fragment);
            }
        } catch (NullPointerException e) {
            // A null pointer thrown inside the container is only logged, and the right pane stays
            // empty.
            AppLogger.e(TAG, "initRightContainer happend null Exception");
        }
    }

    private NoteFragmentLayout createFragmentLayout(float leftPercentage) {
        NoteFragmentLayout middleFragmentLayout = new NoteFragmentLayout(this,
                leftPercentage, false, noteEnabled && todoEnabled);
        // Fixed view id for the layout root.
        middleFragmentLayout.setId(655360);
        middleFragmentLayout.setBottomNavigationViewListener(this);
        return middleFragmentLayout;
    }

    private void noteConvertTodo(Intent intent) {
        if (!isNoteConvertTodo(intent)) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        AppLogger.i(TAG, "Note convert todo.");
        // The tab is switched only when notes are still the saved tab. onCreate has already
        // written tab 1 for a launch intent.
        if (getNavSelection(this) == 0 && bottomNavigationView != null) {
            bottomNavigationView.setItemChecked(1);
        }
        mHandler.postDelayed(() -> {
            try {
                if (todoListFragment != null && todoListFragment.isAdded() && getIntent() != null) {
                    todoListFragment.createNewItem(false, true, intent.getExtras());
                    getIntent().removeExtra("note_convert_todo");
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "NoteConvertTodo exception");
            }
        }, 200);
    }

    private boolean isNoteConvertTodo(Intent intent) {
        try {
            // A null intent or an intent without extras counts as not converting.
            Optional<Bundle> optionalBundle = Optional.ofNullable(intent).map(Intent::getExtras);
            if (optionalBundle.isPresent()) {
                return optionalBundle.get().getBoolean("note_convert_todo", false);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "isNoteConvertTodo exception");
        }
        return false;
    }

    private void restoreFocusedItem(Bundle savedInstanceState) {
        if (noteDataManager == null || todoListFragment == null || noteListFragment == null) {
            return;
        }
        if (isNoteTabSelected()) {
            if (noteDataManager.getNoteCounts() != 0) {
                this.lastNoteId = noteDataManager.getFirstNoteId();
                noteListFragment.setCurrentFocusItemId(this.lastNoteId);
            }
        } else {
            if (noteDataManager.getFirstTodoId() != 0) {
                this.lastTodoId = noteDataManager.getFirstTodoId();
                todoListFragment.setCurrentFocusTodoItemId(this.lastTodoId);
            }
        }

        hasSavedState = savedInstanceState != null;
        if (hasSavedState) {
            if (isNoteTabSelected()) {
                this.lastNoteId = DeviceUtils.getLongSafely(savedInstanceState, "lastId");
            } else {
                this.lastTodoId = DeviceUtils.getLongSafely(savedInstanceState, "lastId");
            }
            saveNotePending = savedInstanceState.getBoolean("save_note", false);
            saveTodoPending = savedInstanceState.getBoolean("save_todo", false);
        }

        if (this.lastNoteId != 0) {
            if (noteEditorFragment != null) {
                Intent intent = noteDataManager.buildDetailIntent(lastNoteId, this, noteListFragment.param, false);
                noteEditorFragment.setIntent(intent);
                initRightContainer(noteEditorFragment);
            }
        } else if (this.lastTodoId != 0) {
            if (todoEditorFragment != null) {
                Intent intent = noteDataManager.buildDetailIntent(this.lastTodoId, this, null, true);
                todoEditorFragment.setIntent(intent);
                initRightContainer(todoEditorFragment);
            }
        } else {
            if (getNavSelection(this) == 0) {
                if (noteEditorFragment != null) {
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("emptyDetail", true);
                    detailIntent.putExtra("mode", 2);
                    noteEditorFragment.setIntent(detailIntent);
                    // When the first note is locked and still locked, the locked detail replaces
                    // the empty one and the empty editor is not attached.
                    if (openLockedNote(noteDataManager.getFirstNoteId())) {
                        return;
                    }

                    initRightContainer(noteEditorFragment);
                }
            } else {
                if (todoEditorFragment != null) {
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("emptyDetail", true);
                    todoEditorFragment.setIntent(detailIntent);
                    initRightContainer(todoEditorFragment);
                }
            }
        }
    }

    /**
     * Defaults to 0, the note tab, for a null context or a missing preference.
     */
    public static int getNavSelection(Context context) {
        int index = 0;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("com.android.notepad", MODE_PRIVATE);
            index = preferences.getInt("nav_shared_key_name", 0);
        }
        return index;
    }

    /**
     * set todoListTab Enable
     */
    @Override
    public void setTodoEnabled(boolean isEnabled) {
        this.todoEnabled = isEnabled;
        setBottomNavVisible(noteEnabled && todoEnabled);
    }

    public EditorFragment getNoteEditorFragment() {
        return this.noteEditorFragment;
    }

    public void markSkipRightOpen() {
        this.skipRightOpen = true;
    }

    /**
     * get CurvedScreen leftWidth/rightWidth
     */
    public int getCurvedLeftWidth() {
        return curvedLeftWidth;
    }

    public int getCurvedRightWidth() {
        return curvedRightWidth;
    }

    public boolean isPendingNoteOpen() {
        return this.pendingNoteOpen;
    }

    public HwFragmentContainer getSplitContainer() {
        return mContainer;
    }

    @Override
    public void onEditorAction() {
        if (todoListFragment != null) {
            todoListFragment.onEditorAction();
        }
    }

    public HwImmersiveMode getImmersiveMode() {
        return this.immersiveMode;
    }

    public NoteListFragment getNoteListFragment() {
        return noteListFragment;
    }

    public TodoListFragment getTodoListFragment() {
        return todoListFragment;
    }

    public ToDoEditorFragment getTodoEditorFragment() {
        return todoEditorFragment;
    }

    public NoteFragmentLayout getNoteFragmentLayout() {
        return this.fragmentLayout;
    }

    /**
     * <br>saveNote,  hide editor and slide to left
     */
    @Override
    public void onSaveRequested() {
        if (DeviceUtils.getOrientation(this)
                == Configuration.ORIENTATION_PORTRAIT && mContainer != null) {
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
        }
    }

    public boolean isNoteSearchShown() {
        if (noteListFragment != null && noteListFragment.param != null) {
            return noteListFragment.param.isSearchMode();
        }
        return false;
    }

    /**
     * is the current tab note
     */
    public boolean isNoteTabSelected() {
        return getNavSelection(this) == 0;
    }

    public boolean isTwoColumns() {
        return mContainer != null && mContainer.getColumnsNumber() == 2;
    }

    @Override
    public void onReceiveFailed() {
        AppLogger.e(TAG, "receive fail");
        Toast.makeText(this, getString(R.string.note_load_fail), Toast.LENGTH_SHORT).show();
    }

    public void showEmptyDetail() {
        Intent intent = new Intent();
        intent.putExtra("emptyDetail", true);
        if (getNavSelection(this) == 0) {
            intent.putExtra("mode", 2);
            ensureNoteEditor();
            noteEditorFragment.setIntent(intent);
            openRightFragment(noteEditorFragment);
            if (DeviceUtils.getOrientation(this)
                    == Configuration.ORIENTATION_PORTRAIT) {
                AppLogger.i(TAG, "(!Utils.isLandScape(this)");
                noteEditorFragment.toolbar.setVisibility(View.VISIBLE);
            }
        } else {
            intent.putExtra("mode", 2);
            todoEditorFragment = new ToDoEditorFragment();
            todoEditorFragment.setIntent(intent);
            openRightFragment(todoEditorFragment);
            if (DeviceUtils.getOrientation(this)
                    == Configuration.ORIENTATION_PORTRAIT) {
                AppLogger.i(TAG, "(!Utils.isLandScape(this)");
                todoEditorFragment.toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void registerCloseDialogReceiver() {
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver(this);
        }
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
        AppLogger.i(TAG, " regist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
    }

    @Override
    public void addPermissionCallback(PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        // null callbacks are ignored. The same callback added twice is called twice.
        this.permissionCallbacks.add(callback);
    }

    protected void clearLastNoteId() {
        // The id is only cleared while there are notes. With an empty list, lastNoteId is kept.
        if (this.noteDataManager != null
                && this.noteDataManager.getNoteCounts() != 0) {
            this.lastNoteId = 0;
        }
    }

    /**
     * switch ListFragment searchBar state when search mode
     */
    public void appBarOnclick(View view) {
        if (getNavSelection(this) == 0) {
            if (noteListFragment != null && noteListFragment.param != null
                    && noteListFragment.param.isSearchMode()) {
                noteListFragment.exitSearchMode();
            }
        } else {
            OrientationUtils.reportOperDrawerMenu(this);
        }
    }

    protected void clearLastTodoId() {
        if (this.noteDataManager != null
                && this.noteDataManager.getTodoCounts() != 0) {
            this.lastTodoId = 0;
        }
    }

    @Override
    public void onEditCancelled() {
        onModeChanged(currentTab);
    }

    @Override
    public void onRefresh() {
        if (noteListFragment != null) {
            noteListFragment.refresh();
        }
    }

    /**
     * <br>maps the escape key to back on external displays
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (HnNotePadApplication.isExternalDisplayMode(this)) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View content = findViewById(R.id.notecontent_date_text);
                if (content != null && content.hasFocus()) {
                    content.clearFocus();
                }
            }

            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // On an external display, escape is rewritten to a back key event that keeps every
                // other field of the original event. It is dispatched instead of the escape key.
                KeyEvent backEvent = new KeyEvent(event.getDownTime(), event.getEventTime(),
                        event.getAction(), KeyEvent.KEYCODE_BACK, event.getRepeatCount(),
                        event.getMetaState(), event.getDeviceId(), event.getScanCode(),
                        event.getFlags(), event.getSource());
                return super.dispatchKeyEvent(backEvent);
            }
        }

        // Enter is also given to the note list, and then dispatched normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && noteListFragment != null) {
            noteListFragment.onEnterKeyEvent(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch or generic motion on an external display switches the note manager to PC input
        // mode.
        if (HnNotePadApplication.isExternalDisplayMode(getApplicationContext())) {
            NoteManager.setPcInputMode(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public View getCurinView() {
        if (fragmentLayout != null) {
            return fragmentLayout.getCurinView();
        }
        return null;
    }

    @Override
    public void setEditorsVisible(boolean bShown) {
        setEditorsShown(bShown);
    }

    @Override
    public void onSave() {
        this.skipNextFocus = true;
    }

    public void setTodoListEditable(boolean enableEdit) {
        if (todoListFragment != null && todoListFragment.isAdded() && todoListFragment.getEditController() != null) {
            todoListFragment.getEditController().setEditable(enableEdit);
        }
    }

    @Override
    public void onDeleteRequested() {
        if (mContainer != null) {
            mContainer.getLeftLayout().setVisibility(View.VISIBLE);
            mContainer.getRightLayout().setVisibility(View.GONE);
            mContainer.setSelectedContainer(0);
        }
    }

    /**
     * forwards the result to noteEditorFragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (noteEditorFragment != null) {
            noteEditorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.i(TAG, "Back key Pressed");

        // Back does nothing before both list fragments exist and after onDestroy has cleared them.
        if (noteListFragment == null || todoListFragment == null) {
            return;
        }

        if (getNavSelection(this) == 0) {
            // handleTodoPressed stays true only when back just left search mode. In that case
            // nothing else happens for this press.
            boolean handleTodoPressed = true;
            if (noteListFragment.param != null && noteListFragment.param.isSearchMode()) {
                noteListFragment.exitSearchMode();
            } else {
                noteListFragment.setSelectionMode(false);
                noteListFragment.setDragMode(false);
                noteListFragment.resetToolbar();
                handleTodoPressed = false;
            }
            if (!handleTodoPressed) {
                // backConsumed is a one-shot flag set by the list. It swallows exactly one back
                // press and is then cleared.
                if (noteListFragment.backConsumed) {
                    noteListFragment.backConsumed = false;
                    return;
                }
                if (noteListFragment.getNoteAdapter() != null && noteListFragment.getNoteAdapter().isItemMenuOpen()) {
                    noteListFragment.getNoteAdapter().closeAllItems();
                    noteListFragment.getNoteAdapter().resetItemMenu();
                    return;
                } else {
                    if (mContainer == null) {
                        super.onBackPressed();
                    } else {
                        // On phones, and on tablets in landscape, back finishes the activity and
                        // sets exitOnBack, which allows the process to be killed in onDestroy.
                        // Tablet portrait uses the default back behaviour instead.
                        boolean filltedtrue = (DeviceUtils.isTablet(this));
                        if (!filltedtrue || (filltedtrue
                                && DeviceUtils.getOrientation(this)
                                == Configuration.ORIENTATION_LANDSCAPE)) {
                            exitOnBack = true;
                            NotePadActivity.this.finish();
                        } else {
                            super.onBackPressed();
                        }
                    }
                }
            }
        } else if (getNavSelection(this) == 1) {
            if (todoListFragment != null) {
                todoListFragment.setSelectionMode(false);
                todoListFragment.setDragMode(false);
                todoListFragment.resetToolbar();
            }

            if (todoListFragment.backConsumed) {
                todoListFragment.backConsumed = false;
                return;
            }

            if (todoListFragment.getTodoAdapter() != null && todoListFragment.getTodoAdapter().isItemMenuOpen()) {
                todoListFragment.getTodoAdapter().closeAllItems();
                todoListFragment.getTodoAdapter().resetItemMenu();
                return;
            } else {
                if (mContainer == null) {
                    super.onBackPressed();
                } else {
                    boolean fillted = DeviceUtils.isTablet(this);
                    if (fillted && !(fillted
                            && DeviceUtils.getOrientation(this)
                            == Configuration.ORIENTATION_LANDSCAPE)) {
                        super.onBackPressed();
                    } else {
                        NotePadActivity.this.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.i(TAG, "onConfigurationChanged");
        // The root padding depends on multi-window and navigation-bar state, both of which can
        // change with the configuration.
        updateRootFitsWindows();

        // In split mode 0 the list is shown and the editor hidden after any configuration change.
        if (DeviceUtils.getSplitMode(this) == 0) {
            onDeleteRequested();
        }
    }

    /**
     * <br>create split screen module, init entrance of program
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i(TAG, "onCreate");

        // Restored first, so the welcome check near the end of onCreate sees the previous state.
        if (savedInstanceState != null) {
            this.welcomed = savedInstanceState.getBoolean("isWelcomed", false);
        }

        if (HwFoldScreenManagerEx.isFoldable()) {
            DeviceUtils.setFoldExpanded(false);
            DeviceUtils.setFoldHandled(false);
        }

        AccountManager manager = AccountManager.get(this);
        // Removed again in onDestroy. The trailing true asks for an immediate callback with the
        // current accounts.
        manager.addOnAccountsUpdatedListener(accountListener, null, true);

        fileReceiver = new FileReceiver(this);

        OrientationUtils.reportEnterNotePad(this);
        OrientationUtils.reportViewOneNoteSubscription(this);

        ImageFileFilter.reset();

        LockedAccountManager.saveHonorAccountToSp(this);

        Intent intent = getIntent();

        // Finish a launcher start when the activity is not the task root.
        if (!isTaskRoot() && intent != null) {
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                AppLogger.i(TAG, "onCreate return");
                finish();
                return;
            }
        }

        // handle intent action for receiving other app's files, such as .hdoc
        handleReceiveAction(intent);

        noteDataManager = new NoteDataManager(this);
        noteDataManager.start();

        if (DeviceUtils.needSyncData(this)) {
            AppLogger.i(TAG, "syndata ");
            DataSyncManager syncManager = new DataSyncManager(this);
            syncManager.syncData();
        }

        Window window = getWindow();
        if (window != null) {
            ViewTreeObserver localTreeObserver = window.getDecorView().getViewTreeObserver();
            localTreeObserver.addOnGlobalLayoutListener(mListener);

            DeviceUtils.applyWindowStyle(window, this);

            // The insets listener is only installed on notch devices that are cutout-adapted or
            // foldable. onDestroy clears it on every device.
            if ((DeviceUtils.isCutoutAdaptDevice(this) || DeviceUtils.isFoldDevice())
                    && NotchUtils.hasNotchInScreen()) {
                window.getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(this));
            }
        }

        // restore the visibility of the list tabs
        if (savedInstanceState != null) {
            noteEnabled = savedInstanceState.getBoolean("note");
            todoEnabled = savedInstanceState.getBoolean("todo");
        }

        AppLogger.i(TAG, "onRestoreInstanceState   NotePadActivity");

        setContentView(R.layout.notepadmain_split);

        InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AnimationUtils.applyStatusBarStyle(NotePadActivity.this, true);
        AnimationUtils.setBarColors(NotePadActivity.this);
        AppLogger.i("ImmersionStyleHelper", " adapt TahitMul WindowImmersive ");
        if (DeviceUtils.isFoldDevice() && DeviceUtils.isMultiWindow(NotePadActivity.this)
                && !DeviceUtils.isNavigationBarHidden(this)) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // Only the one bit is cleared; all other system UI flags are kept. This applies
                // only on a fold device in multi-window with a visible navigation bar.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                        & ~0x00000200);
            }
        }

        settingsObserver = new SettingsObserver(mHandler);
        // The observer is driven by mHandler and reacts to changes of the "navigationbar_is_min"
        // global setting. It is unregistered in onDestroy.
        getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"), false, settingsObserver);

        // init view
        AppLogger.i(TAG, "init view");
        rootView = findViewById(R.id.note_pad_root_view);

        // a note converted to todo opens on the todo tab
        if (NotePadActivity.this.isNoteConvertTodo(intent)) {
            NotePadActivity.this.saveNavSelection(1);
        }

        AppLogger.i(TAG, "initFragmentTest");
        FragmentManager mFragmentManager = getFragmentManager();
        // the fragments may already exist when the activity is recreated
        Fragment listFragmentTemp = mFragmentManager
                .findFragmentByTag(NoteListFragment.class.getName());
        if (listFragmentTemp != null && listFragmentTemp instanceof NoteListFragment) {
            noteListFragment = (NoteListFragment) listFragmentTemp;
        } else {
            noteListFragment = new NoteListFragment();
        }

        Fragment setListFragmentTemp = mFragmentManager
                .findFragmentByTag(TodoListFragment.class.getName());
        if (setListFragmentTemp != null && setListFragmentTemp instanceof TodoListFragment) {
            todoListFragment = (TodoListFragment) setListFragmentTemp;
        } else {
            todoListFragment = new TodoListFragment();
        }

        // Split mode 2 (landscape and portrait split) and mode 1 (landscape only split) both add
        // the root layout listener and build the split container. Mode 1 creates the editors only
        // when the activity starts in landscape. Mode 0 never creates the editors here.
        final int splitMode = DeviceUtils.getSplitMode(NotePadActivity.this);
        switch (splitMode) {
            case 2:
                AppLogger.i(TAG, "initFragments SPLIT_LAND_AND_PORT");
                addRootLayoutListener();
                fragmentLayout = createFragmentLayout(0.4F);
                mContainer = new SplitContainer(this, fragmentLayout,
                        mFragmentManager);
                if (rootView != null) {
                    rootView.addView(mContainer.getFragmentLayout());
                }
                // The container's own split mode value 3 is set only for activity split mode 2.
                mContainer.setSplitMode(3);
                initTodoPane();
                break;
            case 1:
                AppLogger.i(TAG, "initFragments SPLIT_ONLY_LAND");
                addRootLayoutListener();
                fragmentLayout = createFragmentLayout(0.4F);
                mContainer = new SplitContainer(this, fragmentLayout,
                        mFragmentManager);
                if (rootView != null) {
                    rootView.addView(mContainer.getFragmentLayout());
                }

                if (DeviceUtils.isLandscape(this)) {
                    initTodoPane();
                } else {
                    AppLogger.i(TAG, "initFragments SPLIT_ONLY_LAND   not isLandScape");
                    checkBottomNavItem();
                }
                break;
            case 0:
                AppLogger.i(TAG, "initFragments SPLIT_NONE");

                // The 0.4F argument is the left share of the width passed to NoteFragmentLayout,
                // the same value in every mode.
                fragmentLayout = createFragmentLayout(0.4F);
                mContainer = new SplitContainer(this, fragmentLayout,
                        mFragmentManager);
                if (rootView != null) {
                    // fragmentlayout add to activity
                    rootView.addView(mContainer.getFragmentLayout());
                }
                checkBottomNavItem();
                if (DeviceUtils.isMultiWindow(NotePadActivity.this)) {
                    this.restoreFocusedItem(savedInstanceState);
                }
                break;
            default:
                break;
        }

        // restoreFocusedItem returns at once when a list fragment or the data manager is missing.
        // It is safe to call before the editors exist; the detail setup is skipped for any editor
        // that is still null.
        this.restoreFocusedItem(savedInstanceState);
        immersiveMode = new HwImmersiveMode(this);
        if (intent != null) {
            String action = intent.getAction();
            // Both search results and deep links arrive as ACTION_VIEW. Both handlers get the same
            // intent, and dealPelrivexIntent clears its data when it is done.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                noteDataManager.dealSearchNote(intent);

                // deal intent from pelrivex
                dealPelrivexIntent(intent);
            }
        }

        // Tablets keep the selected id out of the saved state (see onSaveInstanceState), so after
        // recreation they fall back to the first item.
        keepIdOnSave = DeviceUtils.isTablet(NotePadActivity.this);

        if (DeviceUtils.isLandscape(this)) {
            OrientationUtils.reportOrientation(this, 1);
        } else {
            OrientationUtils.reportOrientation(this, 2);
        }

        OverTimeRecycleHelper.startDeleteOverTimeRecycleData(this);

        if (shortcutReceiver == null) {
            shortcutReceiver = new ShortcutReceiver();
        }

        AppLogger.i(TAG, "Register broadcast for shortcuts.");
        final IntentFilter shortcutsFilter = new IntentFilter();
        shortcutsFilter.addAction("com.hihonor.notepad.action.enter_edit");
        shortcutsFilter.addAction("com.hihonor.notepad.action.enter_todo");
        LocalBroadcastManager.getInstance(this).registerReceiver(shortcutReceiver, shortcutsFilter);

        // welcome when first launch
        if (!welcomed && LocationPrivacyUtils.needShowWelcome() && DeviceUtils.isWelcomeEnabled()) {
            setMarkViewAlpha(true);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("key_extend_setting_tips", true).apply();// show reddot in setting

            // The reset receiver is registered only on the welcome path. onDestroy still
            // unregisters it unconditionally.
            final IntentFilter resetFilter = new IntentFilter();
            resetFilter.addAction("com.hihonor.notepad.action.reset");
            LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, resetFilter);
            welcomed = true;
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            startActivity(welcomeIntent);
        } else {
            setMarkViewAlpha(false);
        }

        noteConvertTodo(intent);

        // Both tasks run off the main thread so onCreate does not wait on disk or database work.
        BackgroundExecutor.getInstance().execute(
                () -> DeviceUtils.setPresetNoteId(HnNotePadApplication.getAppContext()));

        BackgroundExecutor.getInstance().execute(new BackgroundInitTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.i(TAG, "onDestroy");
        DeviceUtils.fixInputMethodManagerLeak(this);
        // The window listeners are removed here because the decor view can outlive the activity's
        // fields.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);

        mContainer = null;
        todoListFragment = null;
        noteListFragment = null;
        if (noteDataManager != null) {
            noteDataManager.close();
            noteDataManager = null;
        }

        fileReceiver = null;

        // unregister observer for settings provider change
        if (settingsObserver != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
        }
        if (accountListener != null) {
            AccountManager.get(this).removeOnAccountsUpdatedListener(accountListener);
        }

        bottomNavigationView = null;
        IntentUtils.getApplication().getUploadManager().trimToSize(-1);
        IntentUtils.getApplication().getDownloadManager().trimToSize(-1);
        QuickNoteManager.releaseInstance();

        // Try kill process when some conditions are satisfied
        if (!exitOnBack) {
            AppLogger.i(TAG, " terminateSelf is not back press return ");
        } else if (DeviceUtils.hasPendingAlerts(getApplicationContext())) {
            AppLogger.i(TAG, " terminateSelf has unalert return ");
        } else if (ApplicationHolder.hasDistributedDevice()) {
            AppLogger.i(TAG, " terminateSelf has distributed device return ");
        } else if (IntentUtils.hasRunningService(getApplicationContext())) {
            AppLogger.i(TAG, " terminateSelf has running service return ");
        } else {
            Context appContext = getApplicationContext();
            boolean widgetValue = false;
            // Every widget and card provider of the app. A single placed instance of any of them
            // keeps the process alive.
            Class[] clazzs = new Class[]{TodosWidgetProvider.class, NotesWidgetProvider.class,
                    NoteSmallCardProvider.class, NoteMidCardProvider.class, NoteBigCardProvider.class,
                    TodoSmallCardProvider.class, TodoMidCardProvider.class, TodoBigCardProvider.class};
            // The loop stops at the first provider with at least one widget id. An empty or null
            // id array counts as no widget.
            for (int i = 0; i < clazzs.length && !widgetValue; i++) {
                Class clazz = clazzs[i];
                boolean hasWidget = false;
                // With no application context or no AppWidgetManager, the provider counts as
                // having no widget.
                if (appContext != null) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                    if (appWidgetManager != null) {
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                                clazz));
                        if (appWidgetIds != null && appWidgetIds.length > 0) {
                            hasWidget = true;
                        }
                    }
                }
                AppLogger.i("WidgetUtils",
                        "class: " + clazz.getSimpleName() + ",hasWidget: " + hasWidget);
                widgetValue = hasWidget;
            }

            if (widgetValue) {
                AppLogger.i(TAG, "terminateSelf has widget return.");
            } else if (NotesBackupContentProvider.isCloning()) {
                AppLogger.i(TAG, "terminateSelf has cloning job return.");
            } else {
                IntentUtils.killProcess();
            }
        }
        homeKeyReceiver = null;

        ImageFileFilter.reset();

        if (shortcutReceiver != null) {
            AppLogger.i(TAG, "Unregister broadcast for shortcuts.");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shortcutReceiver);
            shortcutReceiver = null;
        }
        if (mHandler != null) {
            // All posted work is removed and the handler is nulled. noteConvertTodo checks for a
            // null handler before posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
        if (immersiveMode != null) {
            immersiveMode.setNavigationBarBlurEnable(false);
            immersiveMode = null;
        }

        VrStateHelper.getInstance().unbindVrStateService(this);
        this.permissionCallbacks.clear();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if (HnNotePadApplication.isExternalDisplayMode(getApplicationContext())) {
            NoteManager.setPcInputMode(true);
        }
        return super.onGenericMotionEvent(ev);
    }

    /**
     * <br>key_esc, key_n, key_f, key_back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape runs the back logic but falls through. The same event then keeps going through
        // the checks below and super.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            AppLogger.i(TAG, "esc key event occur");
            onBackPressed();
        }

        // N creates a new item and F starts search. The key is consumed only when the list
        // fragment exists. Otherwise false is returned and the key is not passed to super.
        if (keyCode == KeyEvent.KEYCODE_N) {
            if (getNavSelection(this) == 0) {
                if (noteListFragment != null) {
                    noteListFragment.createNewItem(false, false, null);
                    return true;
                }
            } else if (getNavSelection(this) == 1) {
                if (todoListFragment != null) {
                    todoListFragment.createNewItem(false, false, null);
                    return true;
                }
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_F) {
            if (getNavSelection(this) == 0 && noteListFragment != null) {
                noteListFragment.startSearch();
                return true;
            }
            return false;
        }

        // The draft flags are refreshed on every key press that reaches this point, before the
        // back handling. They are later read in onNewIntent.
        if (noteDataManager != null) {
            if (todoEditorFragment != null) {
                hasTodoDraft = noteDataManager.getTodoCounts() != 0;
            }

            if (noteEditorFragment != null) {
                hasNoteDraft = noteDataManager.getNoteCounts() != 0;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean result = mContainer != null && !isViewVisible(mContainer.getLeftLayout())
                    && isViewVisible(mContainer.getRightLayout());
            if (result) {
                if (noteEditorFragment != null) {
                    return noteEditorFragment.onKeyDown(keyCode, event);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.d(TAG, "onNewIntent");

        super.onNewIntent(intent);

        // An "exit" extra finishes the activity before any other handling of the intent.
        if (intent != null && IntentUtils.getBooleanExtra(intent, "exit", false)) {
            finish();
            return;
        }

        if (intent != null && noteDataManager != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                noteDataManager.dealSearchNote(intent);

                // deal intent from pelrivex
                dealPelrivexIntent(intent);
            }
        }

        if (isNoteTabSelected()) {
            if (noteListFragment != null) {
                noteListFragment.onNewIntent(intent);
            }
            if (DeviceUtils.isSplitEnabled(this)
                    && noteEditorFragment != null && noteEditorFragment.isAdded()) {
                // The editors only get the new intent when the matching draft flag is set.
                // onKeyDown sets that flag from the item counts.
                if (hasNoteDraft) {
                    noteEditorFragment.onNewIntent(intent);
                }
            }
        } else {
            if (todoListFragment != null) {
                todoListFragment.onNewIntent(intent);
            }
            if (DeviceUtils.isSplitEnabled(this)
                    && todoEditorFragment != null && todoEditorFragment.isAdded()) {
                if (hasTodoDraft) {
                    todoEditorFragment.onNewIntent(intent);
                }
            }
        }
        // handle receiving files from other app
        handleReceiveAction(intent);

        noteConvertTodo(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.i(TAG, "onPause");
        // Records whether the launcher is on top at pause time. onResume uses it to avoid
        // reopening the last note when the user comes back from home, then resets it.
        launchedFromLauncher = TextUtils.equals(IntentUtils.getTopActivityName(this),
                "com.hihonor.android.launcher.unihome.UniHomeLauncher");
        // Paired with registerCloseDialogReceiver in onResume. The receiver object is kept and
        // only registered again on the next resume.
        if (homeKeyReceiver != null) {
            AppLogger.i(TAG, " unregist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
            unregisterReceiver(homeKeyReceiver);
        }

        if (DeviceUtils.isMultiWindow(this) && DeviceUtils.isSplitScreenMode(this)) {
            resetLayoutForNotchScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        AppLogger.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // An empty permissions array (for example a cancelled request) is ignored completely.
        // Registered callbacks see every other result before the request-specific handling below.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        // Callbacks are only removed in onDestroy, by clearing the whole list.
        if (permissionCallbacks != null) {
            for (PermissionCallback callback : permissionCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        switch (requestCode) {
            case 115:
                PermissionUtils.handleRequestResult(this, permissions,
                        grantResults, result -> handleReceiveAction(receiveIntent), null);
                break;

            case 101:
            case 103:
                // Only the first permission and its result are passed on for requests 101 and 103.
                PermissionHelper.getInstance().onRequestResult(permissions[0], grantResults[0]);
                break;
            default:
                break;
        }
    }

    /**
     * <br>When modify todolist or notelist, we need rebuild list
     */
    @Override
    protected void onRestart() {
        AppLogger.i(TAG, "onRestart");
        super.onRestart();
        // When the activity was not restored from saved state and an item is already open, the
        // list reload is skipped. This keeps the open item and its focus. Otherwise only the list
        // of the current tab is reloaded.
        if (!this.hasSavedState && (this.lastNoteId > 0 || this.lastTodoId > 0)) {
            //skip list update
        } else {
            if (isNoteTabSelected()) {
                if (noteListFragment != null) {
                    noteListFragment.onRestart();
                }
            } else {
                if (todoListFragment != null) {
                    todoListFragment.reloadList();
                }
            }
        }

        if (isNoteTabSelected()) {
            if (DeviceUtils.isSplitEnabled(this)
                    && noteEditorFragment != null && noteEditorFragment.isAdded()) {
                noteEditorFragment.onRestart();
                // In split layouts the editor is handed the current activity intent after a
                // restart, so it reflects any onNewIntent delivered while the activity was
                // stopped.
                noteEditorFragment.setIntent(getIntent());
            }
        } else {
            if (DeviceUtils.isSplitEnabled(this)
                    && todoEditorFragment != null && todoEditorFragment.isAdded()) {
                todoEditorFragment.setIntent(getIntent());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        noteListFragment.restoreFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.i(TAG, "onResume");
        if (CloudSyncManager.getInstance(getApplicationContext()).getSwitchState(getApplicationContext())) {
            HnSyncConstants.getCloudTipSp(this).edit()
                    .putBoolean("cloud_switch_opened_before", true).apply();
            RefreshableView.setDisplayStatus(0);
        } else {
            RefreshableView.setDisplayStatus(1);
        }

        try {
            // Registration can throw IllegalStateException. That is only logged, so onResume goes
            // on.
            registerCloseDialogReceiver();
        } catch (IllegalStateException e) {
            AppLogger.w(TAG, "registerHomeKeyReceiver may cause IllegalStateException");
        }

        setBottomNavVisible(!(!noteEnabled || !todoEnabled));

        IntentUtils.setDeleteValue(AppContextHolder.getContext());
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        updateRootFitsWindows();

        // The last note is reopened on resume only when no saved state was restored, a note id is
        // known, the note tab is showing, the resume is not from the launcher, and the layout has
        // two columns. skipRightOpen is cleared only after this open, so a pending skip still
        // suppresses it.
        if (!this.hasSavedState && this.lastNoteId > 0 && isNoteTabSelected()
                && !launchedFromLauncher && isTwoColumns()) {
            showNoteDetail(this.lastNoteId);
            this.skipRightOpen = false;
            selectFirstContainer();
        }

        launchedFromLauncher = false;
        if (isNoteTabSelected()) {
            // Both list fragments are dereferenced without a null check. They are set in onCreate
            // and only nulled in onDestroy.
            noteListFragment.refreshLayout();
        } else {
            todoListFragment.refreshLayout();
        }

        // Cutout padding is recomputed without a cutout object. applyCutoutLayout then derives the
        // insets from the notch helpers.
        if (DeviceUtils.isCutoutAdaptDevice(this)
                && DeviceUtils.isLandscape(this)) {
            applyCutoutLayout(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("note", noteEnabled);
        outState.putBoolean("todo", todoEnabled);
        outState.putBoolean("isWelcomed", welcomed);

        // Exactly one of "save_note" or "save_todo" is written, depending on the current tab. It
        // is read back as saveNotePending or saveTodoPending.
        if (isNoteTabSelected()) {
            outState.putBoolean("save_note", true);
        } else {
            outState.putBoolean("save_todo", true);
        }

        // On tablets keepIdOnSave is true and no "lastId" is written. The restore path then reads
        // 0 and falls back to the first item.
        if (!keepIdOnSave) {
            if (isNoteTabSelected()) {
                outState.putLong("lastId", this.lastNoteId);
            } else {
                outState.putLong("lastId", this.lastTodoId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        HwBottomNavigationView naviView = bottomNavigationView;

        BlurHelper blurHelper = this.blurHelper;
        // In split mode 2 no blur helper is kept.
        if (DeviceUtils.getSplitMode(NotePadActivity.this) == 2) {
            blurHelper = null;
        } else {
            if (blurHelper == null) {
                blurHelper = new BlurHelper(this);
            }
            boolean isSupport = false;

            // The blur support check uses reflection, so a missing class or method is only logged.
            // Any failure leaves isSupport false and blur stays off.
            try {
                Class<?> immersiveClass = Class.forName("hihonor.android.widget.HwImmersiveMode");
                Class<?> blurclass = Class.forName("hihonor.android.widget.effect.engine.HwBlurEngine");
                if (immersiveClass != null && blurclass != null) {
                    Method method = blurclass.getMethod("getInstance");
                    Object hwBlurEngineClass = method.invoke(blurclass);
                    Method isShowHwBlurBlockMethod = blurclass.getMethod("isShowHwBlur");
                    isSupport = (Boolean) isShowHwBlurBlockMethod.invoke(hwBlurEngineClass);
                }
            } catch (ClassNotFoundException
                    e) {
                AppLogger.e("ImmersionStyleHelper", "isImmersiveBlurApiSupport: class not found");
            } catch (NoSuchMethodException
                    e) {
                AppLogger.e("ImmersionStyleHelper", "isImmersiveBlurApiSupport: no such method");
            } catch (IllegalAccessException
                    e) {
                AppLogger.e("ImmersionStyleHelper", "isImmersiveBlurApiSupport: illegal access");
            } catch (InvocationTargetException
                    e) {
                AppLogger.e("ImmersionStyleHelper", "isImmersiveBlurApiSupport invocation target");
            }
            // Blur is also kept off on an external display, when blur is disabled, and in
            // power-save mode.
            if (isSupport && !HnNotePadApplication.isExternalDisplayMode(
                    NotePadActivity.this)
                    && !DeviceUtils.isBlurDisabled(this) && !DeviceUtils.isPowerSaveMode(this)) {
                blurHelper.setBlurEnabled(naviView, true);
            }
        }
        this.blurHelper = blurHelper;

        AnimationUtils.toggleImmersiveMode(NotePadActivity.this);

        VrStateHelper.getInstance().bindVrStateService(NotePadActivity.this);
        AppLogger.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.i(TAG, "onStop");
    }

    @Override
    public void setNoteEnabled(boolean isEnabled) {
        this.noteEnabled = isEnabled;
        this.setBottomNavVisible(noteEnabled && todoEnabled);
    }

    @Override
    public void resetLayoutForNotchScreen() {
        if (noteListFragment != null) {
            noteListFragment.resetNotchLayout();
        }
        if (todoListFragment != null) {
            todoListFragment.resetNotchLayout();
        }
        if (rootView == null) {
            return;
        }
    }

    @Override
    public void showNoteById(long noteId) {
        AppLogger.i(TAG, "show note id = " + noteId);
        if (bottomNavigationView != null) {
            bottomNavigationView.setItemChecked(0);
        }
        Intent someIntent = new Intent();
        someIntent.setClass(NotePadActivity.this, NoteEditor.class);
        Bundle someBundle = new Bundle();
        someIntent.putExtra("mode", 2);
        someBundle.putLong("notedataid", noteId);
        someIntent.putExtra("bundle", someBundle);
        startActivity(someIntent);
    }

    @Override
    public void showNoteDetail(final long id) {
        if (noteDataManager == null) {
            return;
        }
        if (isNoteTabSelected()) {
            if (noteListFragment == null) {
                return;
            }
            this.lastNoteId = id;
            noteListFragment.updateListFocusItem(lastNoteId);
            // Focus and lastNoteId are updated before the lock check, so a locked note is still
            // highlighted in the list.
            if (openLockedNote(id)) {
                return;
            }

            ensureNoteEditor();

            Intent i = noteDataManager.buildDetailIntent(id, this, noteListFragment.param, false);
            noteEditorFragment.setIntent(i);
            openRightFragment(noteEditorFragment);
            if (DeviceUtils.getOrientation(this)
                    == Configuration.ORIENTATION_PORTRAIT) {
                if (noteEditorFragment != null && noteEditorFragment.toolbar != null) {
                    AppLogger.i(TAG, "(!Utils.isLandScape(this)");
                    // On an external display the portrait editor toolbar is hidden; otherwise it
                    // is shown.
                    if (HnNotePadApplication.isExternalDisplayMode(this)) {
                        noteEditorFragment.toolbar.setVisibility(View.GONE);
                    } else {
                        noteEditorFragment.toolbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            this.lastTodoId = id;
            todoEditorFragment = new ToDoEditorFragment();
            todoEditorFragment.attachActivityCallback(this);
            todoListFragment.updateListFocusItem(lastTodoId);
            Intent i = noteDataManager.buildDetailIntent(id, this, null, true);
            todoEditorFragment.setIntent(i);
            openRightFragment(todoEditorFragment);
            if (DeviceUtils.getOrientation(this)
                    == Configuration.ORIENTATION_PORTRAIT) {
                AppLogger.i(TAG, "(!Utils.isLandScape(this)");
            }
        }
    }

    /**
     * cancel double click
     *
     * @param intent is the intent
     * @param requestCode is the request code
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        boolean isStartActivity = false;
        // A null intent leaves isStartActivity false, so nothing is started and nothing is thrown.
        if (intent == null) {
            AppLogger.e(TAG, "intent is null");
        } else {
            // The key is the component class name when one is set, otherwise the action string. An
            // explicit intent and an implicit one for the same screen therefore get separate keys.
            String activityName;
            if (intent.getComponent() != null) {
                activityName = intent.getComponent().getClassName();
            } else if (intent.getAction() != null) {
                activityName = intent.getAction();
            } else {
                // An intent with neither component nor action has no key. It is started at once
                // and leaves lastActivityName and lastActivityTime unchanged.
                super.startActivityForResult(intent, requestCode);
                return;
            }
            // Duplicate-start guard. A start goes through only when the target differs from the
            // previous one, or when more than 500 ms of uptime have passed since the previous
            // attempt. For example, a second tap on the same editor 300 ms after the first is
            // dropped. The name and time are recorded even when the start is dropped, so a run of
            // rapid taps keeps pushing the window forward.
            isStartActivity = !TextUtils.equals(activityName, lastActivityName)
                    || lastActivityTime < SystemClock.uptimeMillis() - 500;
            lastActivityName = activityName;
            lastActivityTime = SystemClock.uptimeMillis();
        }
        if (isStartActivity) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void setBottomNavItem(int index) {
        if (bottomNavigationView == null) {
            AppLogger.w(TAG, "mHnBottomNavigationView is null");
            return;
        }
        if (index == 1) {
            bottomNavigationView.setItemChecked(1);
        } else if (index == 0) {
            bottomNavigationView.setItemChecked(0);
        } else {
            AppLogger.i(TAG, "invalid branch");
        }
    }

    @Override
    public void onModeChanged(int mode) {
        currentTab = mode;
        if (noteEditorFragment == null) {
            return;
        }

        // Returns when neither editor has the view to toggle, so setEditorsShown is not called on
        // half-built editors.
        if (noteEditorFragment.contentPanel == null
                && (todoEditorFragment == null || todoEditorFragment.coverLayout == null)) {
            return;
        }

        // Mode 3 shows the editor covers and mode 1 hides them. Other modes only update
        // currentTab.
        switch (currentTab) {
            case 3:
                setEditorsShown(true);
                break;

            case 1:
                setEditorsShown(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onListDragStart() {
        pendingNoteOpen = true;
    }

    /**
     * <br>receive success
     */
    @Override
    public void onReceiveSuccess() {
        AppLogger.i(TAG, "receive success");
    }

    /**
     * switches between the note list and the todo list
     *
     * @param index       tab index selected
     * @param needRefresh whether the detail pane is refreshed
     * @param saveSp      whether the selection is saved
     */
    private void switchTab(int index, boolean needRefresh, boolean saveSp) {
        if (mContainer == null || todoListFragment == null
                || noteListFragment == null) {
            return;
        }
        if (noteDataManager == null) {
            return;
        }

        switch (index) {
            case 0:
                // change the noteList/todoList show
                if (hasBothFragments()) {
                    swapActiveList(noteListFragment, todoListFragment);
                    if (saveSp) {
                        saveNavSelection(0);
                    }
                    if (todoListFragment.getTodoAdapter() != null
                            && todoListFragment.getTodoAdapter().isItemMenuOpen()) {
                        todoListFragment.getTodoAdapter().closeAllItems();
                        todoListFragment.getTodoAdapter().resetItemMenu();
                    }
                }
                // Runs even when one list is missing, so the scroll offset still carries over in
                // portrait.
                syncListOrientation(todoListFragment, noteListFragment);
                break;

            case 1:
                if (hasBothFragments()) {
                    swapActiveList(todoListFragment, noteListFragment);
                    if (saveSp) {
                        saveNavSelection(1);
                    }

                    if (noteListFragment.getNoteAdapter() != null
                            && noteListFragment.getNoteAdapter().isItemMenuOpen()) {
                        noteListFragment.getNoteAdapter().closeAllItems();
                        noteListFragment.getNoteAdapter().resetItemMenu();
                    }
                }
                syncListOrientation(noteListFragment, todoListFragment);
                break;

            default:
                break;
        }

        if (needRefresh && index == 0) {
            // The focus id -2 stands for an empty detail and -1 for "use the first item". Any
            // other value is opened directly.
            if (noteListFragment.getFocusNoteId() == -2) {
                showEmptyDetail();
            } else if (noteListFragment.getFocusNoteId() == -1) {
                if (noteDataManager != null) {
                    showNoteDetail(noteDataManager.getFirstNoteId());
                }
            } else {
                showNoteDetail(noteListFragment.getFocusNoteId());
            }
            // After refreshing the detail, the list side stays selected.
            selectFirstContainer();
        } else if (needRefresh && index == 1) {
            if (todoListFragment.getFocusTodoId() == -2) {
                showEmptyDetail();
            } else if (todoListFragment.getFocusTodoId() == -1) {
                if (noteDataManager != null) {
                    showNoteDetail(noteDataManager.getFirstTodoId());
                }
            } else {
                showNoteDetail(todoListFragment.getFocusTodoId());
            }
            selectFirstContainer();
        }
        if (DeviceUtils.isCutoutAdaptDevice(this)
                && DeviceUtils.isLandscape(this)) {
            applyCutoutLayout(null);
        }
    }

    /**
     * <br>change tab
     */
    @Override
    public void b(MenuItem item, int index) {
        // in search mode the tab is not switched
        if (isNoteSearchShown() && bottomNavigationView != null) {
            bottomNavigationView.setItemChecked(0);
            AppLogger.e(TAG, "onBottomNavItemSelected return");
            return;
        }
        int oldTabIndex = getNavSelection(this);
        // The detail pane is refreshed only on a real tab change in landscape. Tapping the current
        // tab again, or any tap in portrait, leaves it alone.
        boolean needRefresh = oldTabIndex != index
                && DeviceUtils.getOrientation(this)
                == Configuration.ORIENTATION_LANDSCAPE;
        // The first selection is the one made during setup from saved preferences. It is not
        // reported as a user action.
        if (firstTabSelect) {
            firstTabSelect = false;
        } else if (index == 0) {
            OrientationUtils.reportFragmentItemNotes(this);
        } else if (index == 1) {
            OrientationUtils.reportFragmentItemTodo(this);
        }

        // The preference is written only when the tab actually changes.
        boolean saveSp = (oldTabIndex != index);
        // syncLock is static, so tab switches are serialized across all instances of this
        // activity.
        synchronized (syncLock) {
            switchTab(index, needRefresh, saveSp);
        }

        if (!menuSelectedOnce) {
            menuSelectedOnce = true;
        }
    }

    /**
     * callback when leftwidth/rightwidth of curvedScreen changed
     *
     * @param leftWidth  is the curvedLeftScreen info
     * @param rightWidth is the curvedRightScreen info
     */
    @Override
    public void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
        AppLogger.i(TAG, "is CurvedScreen");
        if (noteListFragment == null || todoListFragment == null) {
            return;
        }
        this.curvedLeftWidth = leftWidth;
        this.curvedRightWidth = rightWidth;

        ActivityHelper.setLeftWidth(this.curvedLeftWidth);
        ActivityHelper.setRightWidth(this.curvedRightWidth);

        ActivityHelper.setLeftContainerWidth(this.curvedLeftWidth);

        ActivityHelper.applyCurvedMargin(noteListFragment.getToolbarView(), true);
        ActivityHelper.applyCurvedMargin(noteListFragment.headerView, true);
        ActivityHelper.applyCurvedMargin(todoListFragment.titleView, true);
        ActivityHelper.applyCurvedMargin(todoListFragment.headerView, true);

        ActivityHelper.applyCurvedMargin(noteListFragment.getLayoutRoot(), true);
        ActivityHelper.applyCurvedMargin(todoListFragment.getLayoutRoot(), true);
    }

    static void applyCutout(NotePadActivity activity, DisplayCutout cutout) {
        activity.applyCutoutPadding(cutout);
    }

    private static class ScrollToTopTask implements Runnable {
        HwRecyclerView recyclerView;

        /**
         * Holds only the list view, so a posted scroll does not keep the activity reachable.
         */
        ScrollToTopTask(HwRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * <br>item re-selected callback
     */
    @Override
    public void a(MenuItem item, int index) {
        final int selectAnother = 1;
        if (noteListFragment == null || todoListFragment == null) {
            return;
        }
        if (index == 0) {
            //the first tab is selected
            if (noteListFragment.getNoteListView() != null
                    && noteListFragment.getNoteListView().getVisibility() == View.VISIBLE) {
                noteListFragment.scrollToTop(noteListFragment.getNoteListView());
            } else if (noteListFragment.getNoteGridView() != null
                    && noteListFragment.getNoteGridView().getVisibility() == View.VISIBLE) {
                noteListFragment.scrollToTop(noteListFragment.getNoteGridView());
            }
        } else if (selectAnother == index) {
            //the second tab is selected
            Object recycleView = androidx.core.app.b_2.a(todoListFragment.getTodoListView(), "mRecyclerView", true);
            if (recycleView instanceof HwRecyclerView) {
                ((HwRecyclerView) recycleView).post(
                        new ScrollToTopTask((HwRecyclerView) recycleView));
            }
        }
    }

    private class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.i(TAG, "Shortcuts on receive.");
            if (bottomNavigationView == null) {
                return;
            }
            // A null intent or action becomes "", which falls into the logged default branch.
            final String action = Optional.ofNullable(intent)
                    .map(Intent::getAction).orElse("");
            if ("com.hihonor.notepad.action.enter_edit".equals(action)) {
                AppLogger.i(TAG, "Shortcuts is edit to check first.");
                bottomNavigationView.setItemChecked(0);
            } else if ("com.hihonor.notepad.action.enter_todo".equals(action)) {
                AppLogger.i(TAG, "Shortcuts is todo to check second.");
                bottomNavigationView.setItemChecked(1);
            } else {
                AppLogger.i(TAG, "Shortcuts Other case.");
            }
        }
    }

    private class SettingsObserver extends ContentObserver {
        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The setting change only triggers the notch re-layout while the activity is in
            // multi-window mode.
            if (NotePadActivity.this.isInMultiWindowMode()) {
                NotePadActivity.this.resetLayoutForNotchScreen();
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        // Debounce for opening the full editor. Calls less than 800 ms after the previous jump are
        // ignored. The "> 0" half lets a call through when the wall clock moved backwards and the
        // difference became negative. The first call always passes because lastJumpTime starts at
        // 0.
        if (System.currentTimeMillis() - lastJumpTime < 800
                && System.currentTimeMillis() - lastJumpTime > 0) {
            return;
        }
        lastJumpTime = System.currentTimeMillis();
        // The activity may have been torn down by onDestroy, which nulls noteDataManager. A fresh
        // manager is built here so the query below can still run.
        if (null == noteDataManager) {
            noteDataManager = new NoteDataManager(this);
        }
        // A lastNoteId of 0 means no note has been chosen yet. In that case the first note in the
        // list is opened.
        if (lastNoteId == 0) {
            lastNoteId = noteDataManager.getFirstNoteId();
        }
        AppLogger.i(TAG, "mLastId==========" + lastNoteId);
        Noteable displayNote = noteDataManager.querySepecifiedNote(lastNoteId);

        // When the note no longer exists, nothing is started and lastJumpTime keeps the new value.
        // Another tap within 800 ms is still ignored.
        if (displayNote == null) {
            return;
        }
        Intent someIntent = new Intent("android.hihonor.intent.action.note.edit");
        someIntent.setClass(this, NoteEditor.class);
        someIntent.putExtra("mode", 1);
        Bundle bu = new Bundle();
        // The bundle is put on the intent before it is filled. This still works because the fill
        // happens before the intent is delivered.
        someIntent.putExtra("bundle", bu);
        bu.putLong("notedataid", lastNoteId);
        long foldId = displayNote.getFoldId();
        someIntent.putExtra("foldId", foldId);
        someIntent.putExtra("focus_element_index", index);
        // The query is passed only while the note list is in search mode, so the editor can use
        // the current search text.
        if (noteListFragment != null && noteListFragment.param != null && isNoteSearchShown()) {
            String queryString = noteListFragment.param.getQueryText();
            someIntent.putExtra("query", queryString);
        }
        DeviceUtils.startActivityForResultSafely(this, someIntent, 0);

        if (DeviceUtils.getOrientation(this)
                == Configuration.ORIENTATION_PORTRAIT && mHandler != null) {
            // Portrait only. Message 1 is posted 200 ms later through mHandler; what it does is
            // defined by MainHandler.
            mHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * <br>function:Callback method called when notelist item has been selected.
     */
    public void onNoteSelected(int pos, long id) {
        if (noteDataManager == null) {
            return;
        }
        if (noteListFragment == null || mContainer == null) {
            return;
        }

        setSplitLineColor();
        // First selection after restore: the saved note is shown instead of the tapped position,
        // and the pending restore state is cleared. Except on cutout-adapted or fold devices, the
        // method ends here. On those devices it also ends when in landscape and the note is
        // visible in the adapter; otherwise it goes on to normal selection.
        if (saveNotePending && lastNoteId > 0 && pos > 0) {
            noteListFragment.updateListFocusItem(lastNoteId);
            if (noteDataManager != null && noteListFragment != null
                    && noteListFragment.param != null) {
                Intent someIntent = noteDataManager.buildDetailIntent(lastNoteId, this, noteListFragment.param,
                        false);
                if (someIntent != null && noteEditorFragment != null
                        && isNoteTabSelected() && noteEditorFragment != null) {
                    noteEditorFragment.onNewIntent(someIntent);
                }
            }
            hasSavedState = false;
            saveNotePending = false;
            if (!DeviceUtils.isCutoutAdaptDevice(this) && !DeviceUtils.isFoldDevice()) {
                return;
            }
            if (DeviceUtils.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE
                    && IntentUtils.isNoteVisible(noteListFragment.getNoteAdapter(), lastNoteId)) {
                return;
            }
        }

        // A selection that ends a list drag in split screen only moves the focus. It refreshes the
        // editor in place, in two columns only, and skips the rest. A drag that ends on position 0
        // or an id of 0 leaves the pending flag set.
        if (pendingNoteOpen) {
            if (id > 0 && pos > 0) {
                lastNoteId = id;
                pendingNoteOpen = false;
                noteListFragment.updateListFocusItem(lastNoteId);
                if (mContainer.getColumnsNumber() == 2) {
                    if (noteListFragment != null && noteDataManager != null
                            && noteListFragment.param != null) {
                        Intent someIntent = noteDataManager.buildDetailIntent(lastNoteId, getBaseContext(),
                                noteListFragment.param, false);
                        if (someIntent != null && noteEditorFragment != null
                                && noteEditorFragment != null) {
                            noteEditorFragment.onNewIntent(someIntent);
                        }
                    }
                }
                return;
            }
        }
        // skipNextFocus, set by onSave, swallows exactly one selection callback. A save therefore
        // does not move the detail pane.
        if (skipNextFocus) {
            skipNextFocus = false;
            return;
        }
        // The id is recorded before the portrait return, so a later rotation or resume can open
        // it.
        this.lastNoteId = id;
        if (DeviceUtils.getOrientation(this)
                == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        // Position 0 is never focused in the list, but its id is still sent to the editor below.
        // An id of 0 or less shows an empty detail.
        if (pos > 0) {
            noteListFragment.setCurrentFocusItemId(id);
            noteListFragment.updateListFocusItem(lastNoteId);
        }

        hasSavedState = false;

        if (isTwoColumns() && (noteEditorFragment != null) && noteEditorFragment.isAdded()
                && (getNavSelection(this) == 0)) {
            if (id > 0) {
                if (noteListFragment.param == null) {
                    return;
                }
                Intent i = noteDataManager.buildDetailIntent(lastNoteId, getBaseContext(),
                        noteListFragment.param, false);
                noteEditorFragment.onNewIntent(i);
            } else {
                Intent detailIntent2 = new Intent();
                detailIntent2.putExtra("emptyDetail", true);
                detailIntent2.putExtra("mode", 2);
                noteEditorFragment.onNewIntent(detailIntent2);
            }
        }
    }

    public void onTodoSelected(int pos, long id) {
        if (todoListFragment == null || noteDataManager == null) {
            return;
        }
        setSplitLineColor();
        if (saveTodoPending && lastTodoId > 0 && pos > 0) {
            todoListFragment.updateListFocusItem(lastTodoId);
            hasSavedState = false;
            saveTodoPending = false;

            if (DeviceUtils.getOrientation(this)
                    == Configuration.ORIENTATION_LANDSCAPE
                    && IntentUtils.isTodoVisible(todoListFragment.getTodoAdapter(), lastTodoId)) {
                todoListFragment.setCurrentFocusTodoItemId(lastTodoId);
                todoListFragment.updateListFocusItem(lastTodoId);
                return;
            }
        }
        saveTodoPending = false;

        if (skipNextFocus) {
            skipNextFocus = false;
            return;
        }
        this.lastTodoId = id;
        if (this.lastTodoId == 0) {
            AppLogger.i(TAG, "mStatusId==" + this.lastTodoId);
            this.lastTodoId = 0;
        }

        if (DeviceUtils.getOrientation(this)
                == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        if (pos > 0) {
            todoListFragment.setCurrentFocusTodoItemId(id);
            todoListFragment.updateListFocusItem(lastTodoId);
        }

        if (isTwoColumns() && (todoEditorFragment != null) && todoEditorFragment.isAdded()
                && !isNoteTabSelected()) {
            Intent detailIntent = new Intent();
            if (id > 0) {
                if (todoListFragment.param == null) {
                    return;
                }
                Intent i = noteDataManager.buildDetailIntent(lastTodoId, getBaseContext(),
                        todoListFragment.param, true);
                // The tag-change marker is handed over only once and cleared right after.
                if (todoListFragment.isTagChanged()) {
                    i.putExtra("todo_tag_change", todoListFragment.isTagChanged());
                    todoListFragment.clearTagChanged();
                }
                todoEditorFragment.onNewIntent(i);
            } else {
                detailIntent.putExtra("emptyDetail", true);
                todoEditorFragment.onNewIntent(detailIntent);
            }
        }
    }

    /**
     * <br>function:openRightFragment, used to open middle.
     */
    private void openRightFragment(Fragment fragment) {
        if (mContainer != null) {
            // markSkipRightOpen blocks every later open until onResume clears the flag after
            // reopening the last note.
            if (!skipRightOpen) {
                try {
                    // A rejected fragment transaction is only logged. The right pane then keeps
                    // its previous content.
                    mContainer.openRightClearStack(fragment);
                } catch (IllegalStateException e) {
                    AppLogger.w(TAG, "open right container IllegalStateException");
                }
            }
        }
    }

    /**
     * decides whether the cutout insets are applied as padding
     */
    private void applyCutoutPadding(DisplayCutout cutout) {
        boolean isApplyInsets = true;

        boolean applyToModes = DeviceUtils.isNavigationBarHidden(this);

        if (cutout != null && applyToModes) {
            boolean isNoRight = DeviceUtils.isNavigationBarOnRight(this);

            // Insets are applied normally unless a cutout is present and the navigation bar is
            // hidden. In that case the result depends on the navigation bar being on the right and
            // a non-zero right safe inset. If either is missing, the per-side cutout layout is
            // used instead.
            if (!isNoRight || cutout.getSafeInsetRight() == 0) {
                isApplyInsets = false;
            }
        }
        applyCutoutInsets(isApplyInsets, cutout);
    }

    private void applyStatusPadding(DisplayCutout cutout) {
        if (DeviceUtils.isFoldDevice()) {
            if (androidx.core.app.b_2.G(this) != 0) {
                // On a fold with a non-zero b_2.G value, rotations 0 and 2 pad the bottom by that
                // value. The other rotations keep the current bottom padding and reset the other
                // sides to 0.
                if (NotchUtils.getDisplayRotate(this) != 0
                        && NotchUtils.getDisplayRotate(this) != 2) {
                    int rootViewPaddingBottom = rootView.getPaddingBottom();
                    rootView.setPadding(0, 0, 0, rootViewPaddingBottom);
                } else {
                    int navigationBarHeight = androidx.core.app.b_2.G(this);
                    rootView.setPadding(0, 0, 0, navigationBarHeight);
                }
            } else {
                // A fold in multi-window gets no root padding at all.
                if (DeviceUtils.isMultiWindow(this)) {
                    rootView.setPadding(0, 0, 0, 0);
                    return;
                }
                if (NotchUtils.getDisplayRotate(this) == 0) {
                    rootView.setPadding(0, 0, 0, 0);
                } else if (NotchUtils.getDisplayRotate(this) != 0 && cutout == null) {
                    rootView.setPadding(0, 0, 0, 0);
                } else {
                    rootView.setPadding(0, 0, 0, this.getStatusBarHeight());
                }
            }
        } else {
            // On other devices padding is only set at rotation 0: the status bar height on top,
            // plus the b_2.G value at the bottom when it is non-zero.
            if (NotchUtils.getDisplayRotate(this) != 0) {
                return;
            }
            if (androidx.core.app.b_2.G(this) != 0) {
                rootView.setPadding(0, this.getStatusBarHeight(), 0,
                        androidx.core.app.b_2.G(this));
            } else {
                rootView.setPadding(0, this.getStatusBarHeight(), 0, 0);
            }
        }
    }

    /**
     * Show clock Reminder dialog on the split-screen editor
     *
     * @param reminder is reminder
     */
    public void showReminder(Reminder reminder) {
        // Reminders only go to the split-screen note editor. Without it they are dropped.
        if (noteEditorFragment == null || !DeviceUtils.isSplitEnabled(this)) {
            return;
        }
        noteEditorFragment.setReminder(reminder);
    }

    private void applyCutoutInsets(boolean isApplyInsets, DisplayCutout cutout) {
        if (isApplyInsets) {
            if (ActivityHelper.isCurvedScreen() && !isInMultiWindowMode()) {
                rootView.setFitsSystemWindows(false);
                applyStatusPadding(cutout);
            } else if (ActivityHelper.isCurvedScreen()
                    && DeviceUtils.isFloatingWindow(this)) {
                rootView.setFitsSystemWindows(true);
            } else if (DeviceUtils.isFoldDevice()) {
                applyStatusPadding(cutout);
            } else {
                rootView.setFitsSystemWindows(true);
            }
            boolean isHaveScrollView = noteEditorFragment != null &&
                    noteEditorFragment.mScrollView != null;
            if (isHaveScrollView) {
                noteEditorFragment.mScrollView.setPadding(0, 0, 0, 0);
            }
            boolean isTodoEditor = todoEditorFragment != null &&
                    todoEditorFragment.mScrollView != null;
            if (isTodoEditor) {
                todoEditorFragment.mScrollView.setPadding(0, todoEditorFragment.mScrollView.getPaddingTop(), 0, 0);
            }

            boolean isTodoList = todoListFragment != null &&
                    todoListFragment.mContainerView != null;
            if (isTodoList) {
                todoListFragment.mContainerView.setPadding(0,
                        todoListFragment.mContainerView.getPaddingTop(),
                        0,
                        todoListFragment.mContainerView.getPaddingBottom());
            }
            boolean isNoteList = noteListFragment != null &&
                    noteListFragment.mContainerView != null;
            if (isNoteList) {
                noteListFragment.mContainerView.setPadding(0,
                        noteListFragment.mContainerView.getPaddingTop(),
                        0,
                        noteListFragment.mContainerView.getPaddingBottom());
            }
        } else {
            applyCutoutLayout(cutout);
        }
    }

    private void applyCutoutLayout(DisplayCutout cutout) {
        // The root stops consuming insets and its padding is reset, so only the per-fragment
        // padding below applies.
        rootView.setFitsSystemWindows(false);
        // root will not consume insets, just use padding values
        rootView.setPadding(0, 0, 0, 0);

        // set right cutout
        int rightCutout;
        // set left cutout
        int leftCutout;

        if (cutout == null) {
            boolean isForceDealWithCutout = false;

            if (NotchUtils.hasNotchInScreen()
                    && NotchUtils.isNotchEnabled(this)) {
                isForceDealWithCutout = true;
            }
            // Without a cutout object, side padding is only used when the screen has a notch and
            // notch display is on. Rotation 1 pads the left and rotation 3 pads the right by the
            // notch height. A floating window gets none, and rotation 3 also gets none when the
            // navigation bar is on the right. Other rotations get 0 on both sides.
            if (isForceDealWithCutout) {
                leftCutout = 0;
                rightCutout = 0;
                int rotation = NotchUtils.getDisplayRotate(this);
                // only the 90 and 270 rotations have a side cutout
                if (rotation == 1) {
                    leftCutout = DeviceUtils.isFloatingWindow(this)
                            ? 0 : DeviceUtils.getNotchHeight(this);
                } else if (rotation == 3) {
                    rightCutout = DeviceUtils.isNavigationBarOnRight(this)
                            || DeviceUtils.isFloatingWindow(this)
                            ? 0 : DeviceUtils.getNotchHeight(this);
                }
            } else {
                rightCutout = 0;
                leftCutout = 0;
            }
        } else {
            leftCutout = cutout.getSafeInsetLeft();
            // With the navigation bar on the right, the right cutout is not padded, so the two
            // paddings are not stacked.
            rightCutout = DeviceUtils.isNavigationBarOnRight(this)
                    ? 0 : cutout.getSafeInsetRight();
        }

        boolean isLeftCutOut = IntentUtils.isLeftCutout();

        // In full screen the editors take the cutout padding on the notch side. That side is then
        // set to 0 for the lists, so one pane is not padded twice. Only the lists get left and
        // right padding; their top and bottom are kept.
        if (DeviceUtils.isFullScreenMode(this)) {
            if (noteEditorFragment != null && noteEditorFragment.mScrollView != null) {
                if (isLeftCutOut) {
                    noteEditorFragment.mScrollView.setPadding(leftCutout, 0, 0, 0);
                } else {
                    noteEditorFragment.mScrollView.setPadding(0, 0, rightCutout, 0);
                }
            }

            if (todoEditorFragment != null && todoEditorFragment.mScrollView != null) {
                if (isLeftCutOut) {
                    todoEditorFragment.mScrollView.setPadding(leftCutout,
                            todoEditorFragment.mScrollView.getPaddingTop(), 0, 0);
                } else {
                    todoEditorFragment.mScrollView.setPadding(0,
                            todoEditorFragment.mScrollView.getPaddingTop(), rightCutout, 0);
                }
            }

            if (isLeftCutOut) {
                if (isNoteTabSelected()) {
                    noteListFragment.refreshLayout();
                } else {
                    todoListFragment.refreshLayout();
                }
                leftCutout = 0;
            } else {
                rightCutout = 0;
            }
        }
        if (todoListFragment != null && todoListFragment.mContainerView != null) {
            todoListFragment.mContainerView.setPadding(leftCutout,
                    todoListFragment.mContainerView.getPaddingTop(), rightCutout,
                    todoListFragment.mContainerView.getPaddingBottom());
        }
        if (noteListFragment != null && noteListFragment.mContainerView != null) {
            noteListFragment.mContainerView.setPadding(leftCutout,
                    noteListFragment.mContainerView.getPaddingTop(), rightCutout,
                    noteListFragment.mContainerView.getPaddingBottom());
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void c(MenuItem item, int position) {
    }

}
