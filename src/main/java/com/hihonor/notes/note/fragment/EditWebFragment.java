package com.hihonor.notes.note.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.NoteImageManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.input.NoteInputContentUtils;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoExecutor;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoUIPresenter;
import com.hihonor.notes.note.edit.webview.JsCurrentStatus;
import com.hihonor.notes.note.edit.webview.JsEditorCallBack;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.hyperlink.HyperlinkDialog;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.ui.FunctionListAdapter;
import com.hihonor.notes.note.edit.ui.NoteRichContentLayout;
import com.hihonor.notes.note.fragment.webMore.WebMoreUtil;
import com.hihonor.notes.reminder.NoteReminderHelper;
import com.hihonor.notes.scan.CardScanManager;
import com.hihonor.notes.scan.SmartValvoNoListener;
import com.hihonor.notes.scan.SmartValvoNoManager;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.cloudsync.honor.history.view.HistoryVerActivity;
import com.hihonor.notes.widget.CardUtils;
import notes.widget.ImportantWidgetUtils;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.manager.VoiceCardInfoManager2;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoShowcaseManager;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.google.gson.JsonArray;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.edit.calendar.JsCalendarElement;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.edit.linktext.JsLink;
import com.hihonor.notes.hishare.ListShareAbilityImpl;
import com.hihonor.notes.hishare.ShareCallback;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.background.BackgroundCornerImagesView;
import com.hihonor.notes.note.edit.ui.AudioLayout;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.note.edit.ui.SplitMenuBar;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.I18nMap;
import com.hihonor.notes.note.edit.webview.WebViewDfx;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.view.PadNoteBubble;
import com.hihonor.notes.record.PhoneStateManager;
import com.hihonor.notes.note.voicecard.manager.EditWebFragmentHolder;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.jsinterface.VoiceCardJsInterface;
import com.hihonor.notes.note.voicecard.manager.AudioAsrContentManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardControlManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardInfoManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardPlayerManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardScreenshotHelper;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.supercontinue.ContinueExtraData;
import com.hihonor.notes.supercontinue.ContinueManager;
import com.hihonor.notes.supercontinue.ContinueResultListener;
import com.hihonor.notes.supercontinue.SinkContinuePresenter;
import com.hihonor.notes.supercontinue.TalroRelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import notes.background.BackgroundItem;
import notes.voice.NoteDataBridge;
import notes.voice.summary.MeetingSummaryBean;

import app.ellipsize.PermissionHost;
import app.viewmodel.BaseListViewModel;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import ui.text.TextPair;

/**
 * The details screen of a web (rich text) note: a WebView driven through JsWebBridge, with the
 * note's data kept by NoteWebViewManager.
 */
public class EditWebFragment extends EditBaseFragment implements NoteFragmentHost<EditWebFragment>,
        NoteWebViewManager.WvNoteManagerEventListener, ShareCallback, VoiceCardJsInterfaceCallback,
        VoiceCardRecorderManagerCallback, VoiceCardPlayCallback, VoiceCardControlManager.VoiceCardControlOpt,
        SplitMenuBar.OnMenuBarClkListener, JsEditorCallBack, NoteRichContentLayout.OnNoteRichContentListener,
        FunctionListAdapter.OnFunctionListAdapterListenr, NoteDataBridge, SmartValvoNoListener {
    private static final String TAG = "EditWebFragment";
    private static final String KEY_NOTE_UUID = "NOTE_UUID";
    /**
     * The note background a note without a stored one shows, as NoteWebViewManager starts with.
     */
    private static final int DEFAULT_BACKGROUND_ID = 1;
    /**
     * NoteWebViewManager's mode of text editing (3 is the graffiti mode).
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_GRAFFITI = 3;
    /**
     * The gallery picker's request code (PopWindowSelector starts it; the editor forwards its result here).
     */
    private static final int REQUEST_PICK_IMAGES = 100863;
    /**
     * The camera's request code (PopWindowSelector starts the camera with it).
     */
    private static final int REQUEST_TAKE_PHOTO = 100862;
    /**
     * The document picker's request code (the PDF note's import picks its document with it).
     */
    private static final int REQUEST_IMPORT_DOCUMENT = 48;
    /**
     * The note picker's request code (AppendNoteManager.selectAppendedNotes starts it).
     */
    private static final int REQUEST_SELECT_APPEND_NOTES = 10093;
    /**
     * NoteWebViewManager's mode of a note shown, not edited.
     */
    private static final int MODE_SHOW = 2;
    /**
     * A single pick takes at most ten pictures, as PopWindowSelector's.
     */
    private static final int MAX_PICK_IMAGES = 10;
    /**
     * The history screen, started for its answer as the PDF note starts it.
     */
    private static final int REQUEST_HISTORY = 10091;
    /**
     * The launcher's provider that takes the cards (ImportantWidgetUtils asks it).
     */
    private static final String LAUNCHER_SETTINGS = "com.hihonor.android.launcher.settings";
    /**
     * The more menu's items (WebMoreUtil) as the editor's menu items that EditBaseFragment's listener routes.
     */
    private static final Map<Integer, Integer> MORE_ITEM_MENU_IDS = Map.of(
            WebMoreUtil.DataItem.TYPE_FAVOURITE, R.id.menu_favourite,
            WebMoreUtil.DataItem.TYPE_DELETE, R.id.menu_delete,
            WebMoreUtil.DataItem.TYPE_RESTORE, R.id.menu_restore,
            WebMoreUtil.DataItem.TYPE_SET_ALERT, R.id.menu_add_notify,
            WebMoreUtil.DataItem.TYPE_ADD_HOME_CARD, R.id.menu_add_desktop_note_card,
            WebMoreUtil.DataItem.TYPE_HISTORY_VERSION, R.id.menu_history,
            WebMoreUtil.DataItem.TYPE_PRINT, R.id.menu_print);

    /**
     * The hosting screen, told when the fragment's layout needs a refresh.
     */
    public interface CallBacks {
        void refreshLayoutOnFrament();

        void deleteNotesOnMore(boolean isDelete);

        void docClick(String docUuid, int position);

        void isFavoriteNoteRefresh();

        void judgeQuit();

        void openNewEditor(EntityNote entityNote);

        void openOldEditor();

        void refreshNoteFragment();

        void refreshSplitFavorite(String uuid, boolean isFavorite);

        void setQuitPicturePreview();

        void showNoteDetail(EntityNoteBean bean);
    }

    /**
     * Told once a save (or the decision that nothing needs saving) has finished.
     */
    public interface SaveCallBack {
        void onSaveEnd();
    }

    /**
     * The editor as seen by ReceiveShareManager while shared content is inserted.
     */
    public interface ReceiveShareInterface {
        void changeEditMode();

        boolean isEditMode();

        void showWaitDialogShare();
    }

    private Intent mIntent;
    private String mNoteUuid;
    private NoteCardSharedTransition mSharedTransition;
    private boolean mIsDeleteNote;
    private boolean mIsLassoLongPressed;
    private boolean mIsSearchMode;
    private boolean mIsRecording;
    private boolean mIsForbidUserEdit;
    private boolean mIsQuitKeyPressed;
    private boolean mIsSaveBtnEnable;
    private boolean mIsFavorite;
    private boolean mIsLocked;
    private CallBacks mCallBacks;
    private View mRootView;
    private WebView mWebView;
    private JsWebBridge mJsWebBridge;
    private JsUndoRedoUIPresenter mJsUndoRedoUIPresenter;
    private NoteRichContentLayout mRichContentLayout;
    private AppendNoteManager mAppendNoteManager;
    private boolean mIsSyncingUndoRedo;

    private LockViewWrapper mLockViewWrapper;
    private NoteWebViewManager mNoteWebViewManager;
    /**
     * The application context, for work that outlives the screen (the share flows read it).
     */
    public Context mContext;
    /**
     * The recording (wave) view of a recording note, while one is shown over the note.
     */
    public AudioLayout mRecordAudioView;
    private BackgroundCornerImagesView mBusinessBgView;
    private HiNoteScrollView mScrollView;
    private SplitMenuBar mSplitMenuBar;
    private NoteContentView mNoteContentView;
    private NoteTitleLayout mTitleLayout;
    private JsVoiceWebBridge mJsVoiceWebBridge;
    private VoiceCardFileManager mVoiceCardFileManager;
    private VoiceCardControlManager mVoiceCardControlManager;
    private VoiceCardRecorderManager mVoiceCardRecorderManager;
    private VoiceCardPlayerManager mVoiceCardPlayerManager;
    private AudioAsrContentManager mAudioAsrContentManager;
    private YoYoShowcaseManager mYoYoShowcaseManager;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private VoiceCardJsInterface mVoiceCardJsInterface;
    /**
     * The tabs of the note's voice cards, as the page reports them.
     */
    private List<RenderConfig.TabConfig> mTabConfigs = new ArrayList<>();
    /**
     * The meeting summaries of the note's voice cards, by voice card uuid, as the page reports them.
     */
    private final Map<String, MeetingSummaryBean> mJsMeetingSummaryBeans = new HashMap<>();
    private MeetingSummaryBean mSelectJsMeetingSummaryBean;
    private OptionItem mCurrentVoiceCoherenceDataBean;
    private ChapterOverviewData mCurrentVoiceOverviewDataBean;
    /**
     * The mind map card clicked last: its voice card uuid and title.
     */
    private TextPair mCurrentVoiceMindMapDataBean;
    /**
     * The voice card the user works with (opened, scrolled to or summarised last).
     */
    private String mCurrentVoiceId;
    private String mVoiceGenerateSource;
    /**
     * The assistant's display: 0 closed, 1 bottom sheet, 2 side view (as YoYoAssistantManager sets it).
     */
    private int mYoYoShowState;
    private boolean mIsYoYoIconShow;
    private boolean mIsFullScreenVideo;
    private View mYoYoDivider;
    private boolean mIsAndroidAudioEdit;
    private boolean mIsExchange;
    private NoteEventManager mNoteEventManager;
    private boolean mIsEditFromRestore;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1102;
    /**
     * Where the shown note is read and stored; the note manager and the share flows use the same.
     */
    private IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();
    /**
     * Started from the more menu's reminder item; its time screen answers under this request code.
     */
    private NoteReminderHelper mNoteReminderHelper;
    private static final int REQUEST_REMINDER_TIME = 30;
    /**
     * The scanning app's starts (document scan, card scan, table extraction) for the shown note; its answers come
     * back to onActivityResult and from the manager to this screen (SmartValvoNoListener).
     */
    private SmartValvoNoManager mSmartValvoNoManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        if (activity instanceof CallBacks) {
            mCallBacks = (CallBacks) activity;
        }
    }

    @Override
    public void setBacks(Activity activity) {
        if (activity instanceof CallBacks) {
            mCallBacks = (CallBacks) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEditFromRestore = savedInstanceState != null;
        if (savedInstanceState != null) {
            mNoteUuid = savedInstanceState.getString(KEY_NOTE_UUID);
        } else {
            mNoteUuid = readNoteUuid(mIntent);
        }
        if (savedInstanceState != null) {
            mCollectCenterHelper.initFromSavedBundle(savedInstanceState);
        } else {
            mCollectCenterHelper.init(getArguments());
        }
        mVoiceCardFileManager = new VoiceCardFileManager(mNoteUuid);
        EditWebFragmentHolder.setFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EditWebFragmentHolder.clearFragment(this);
        if (mYoYoShowcaseManager != null) {
            mYoYoShowcaseManager.releaseYoYo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // The note's theme pictures lie behind the content; the title and the page scroll together.
        mBusinessBgView = new BackgroundCornerImagesView(context, null);
        mBusinessBgView.changeBackGroundModel(getBackgroundId());
        root.addView(mBusinessBgView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The editor's toolbar holds the more menu (WebMoreUtil's list).
        HwToolbar toolbar = new HwToolbar(context);
        toolbar.setId(R.id.hwtoolbar_edit);
        ImageView more = new ImageView(context);
        more.setId(R.id.menu_more);
        more.setImageResource(R.drawable.ic_list_menu_more_tool_bar);
        more.setOnClickListener(this::onMenuMoreClick);
        toolbar.addView(more, new android.widget.Toolbar.LayoutParams(Gravity.END));
        // The voice button records a new voice card into the note.
        ImageView voice = new ImageView(context);
        voice.setId(R.id.menu_voice);
        voice.setImageResource(R.drawable.hnfab_record_item);
        voice.setOnClickListener(view -> onMenuEditVoice());
        toolbar.addView(voice, new android.widget.Toolbar.LayoutParams(Gravity.END));
        // Undo and redo step the page's history (JsUndoRedoUIPresenter finds them and shows them while editing).
        for (int id : new int[] {R.id.toolbar_redo, R.id.toolbar_undo}) {
            ImageView step = new com.hihonor.android.widget.ImageView(context);
            step.setId(id);
            step.setImageResource(R.drawable.rich_bar_placeholder);
            step.setContentDescription(context.getString(id == R.id.toolbar_undo ? R.string.rich_bar_undo
                    : R.string.rich_bar_redo));
            toolbar.addView(step, new android.widget.Toolbar.LayoutParams(Gravity.END));
        }
        column.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleLayout = new NoteTitleLayout(context);
        column.addView(mTitleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BaseWebView webView = new BaseWebView(context);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                mIsFullScreenVideo = true;
            }

            @Override
            public void onHideCustomView() {
                mIsFullScreenVideo = false;
            }
        });
        mWebView = webView;
        column.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNoteContentView = new NoteContentView(context);
        mNoteContentView.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mScrollView = new HiNoteScrollView(context);
        mScrollView.setId(R.id.note_editor);
        mScrollView.addView(mNoteContentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The assistant's side view takes the end of the screen: the note's part gives it room by its end margin.
        FrameLayout editorParent = new FrameLayout(context);
        editorParent.setId(R.id.note_editor_parent);
        editorParent.addView(mScrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(editorParent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewStub sideFrame = new ViewStub(context, R.layout.note_aigc_side_frame);
        sideFrame.setId(R.id.view_aigc_frame);
        root.addView(sideFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        // The split menu bar (list, picture, file, voice) lies at the bottom beside the list.
        mSplitMenuBar = new SplitMenuBar(context);
        mSplitMenuBar.setId(R.id.split_editor_tool_bar);
        mSplitMenuBar.setOnMenuBarClkListener(this);
        root.addView(mSplitMenuBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        refreshSplitMenuBar();
        // The format bar (font style, colours, lists, background and insert panel) lies at the bottom while editing.
        mRichContentLayout = (NoteRichContentLayout) inflater.inflate(R.layout.note_rich_content, root, false);
        mRichContentLayout.setActivity(getActivity());
        // A phone takes the bar's compact layout; a wide screen its expanded one.
        mRichContentLayout.setmIsNeedExpand(CommonUtils2.isWideScreen(context));
        mRichContentLayout.setJsCallback(this);
        mRichContentLayout.setOnNoteRichContentListener(this);
        // The insert panel offers a link (the hyperlink dialog) into the page's text.
        mRichContentLayout.setHyperItemCallback(() -> mRichContentLayout.updateHyperItemShowStatus(true));
        root.addView(mRichContentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The blur presenters look these up: the AI sheet, the audio panels and the lock cover; the assistant's
        // sheet lies over its thin cover (wisdom_thin) and above its bottom shield.
        for (int id : new int[] {R.id.wisdom_thin, R.id.note_assistant_bottom_shield,
                R.id.wisdom_note_bottomsheet_container, R.id.audio_edit_container, R.id.audio_spinner_edit_container_bg,
                R.id.new_audio_spinner_edit_container_bg, R.id.lock_container}) {
            FrameLayout holder = new FrameLayout(context);
            holder.setId(id);
            holder.setVisibility(View.GONE);
            root.addView(holder);
        }
        // A note the list opens locked ("lockDetail") is covered by the lock until its unlock passes.
        if (mIntent != null && mIntent.getBooleanExtra("lockDetail", false)) {
            mIsLocked = true;
            mLockViewWrapper = new LockViewWrapper(context, this::unlockNote);
            ViewGroup lockContainer = root.findViewById(R.id.lock_container);
            lockContainer.addView(mLockViewWrapper.getRootView());
            lockContainer.setVisibility(View.VISIBLE);
            mLockViewWrapper.showView(true, false, getActivity());
        }
        mYoYoDivider = new View(context);
        mYoYoDivider.setBackgroundColor(Color.LTGRAY);
        mYoYoDivider.setVisibility(View.GONE);
        root.addView(mYoYoDivider, new FrameLayout.LayoutParams(
                Math.max(1, (int) context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        mJsWebBridge = new JsWebBridge(mWebView);
        mJsVoiceWebBridge = new JsVoiceWebBridge(webView);
        // The note's data is kept by the manager, which tells this screen of its events.
        mNoteEventManager = new NoteEventManager(this);
        mNoteEventManager.setActivityRef(getActivity());
        mNoteWebViewManager = new NoteWebViewManager(this, getActivity());
        mNoteWebViewManager.setNoteDaoStrategy(mDatabaseStrategy);
        mNoteWebViewManager.setTitleEditText(mTitleLayout);
        mNoteWebViewManager.setVoiceCardFileManager(mVoiceCardFileManager);
        mTitleLayout.setOnEditTitleClkListener(new TitleListener());
        mTitleLayout.setTagPopClkListener(this::onTitleFolderSelected);
        // Without a note named in the intent a new note is created under a new uuid.
        boolean isNewNote = TextUtils.isEmpty(mNoteUuid);
        if (isNewNote) {
            mNoteUuid = NotesUtils.generateNoteUuid();
            mVoiceCardFileManager = new VoiceCardFileManager(mNoteUuid);
            mNoteWebViewManager.setVoiceCardFileManager(mVoiceCardFileManager);
        }
        mNoteWebViewManager.setNoteUuIdAndIsCreated(mNoteUuid, isNewNote);
        mNoteWebViewManager.initNoteData(mNoteUuid);
        mSmartValvoNoManager = new SmartValvoNoManager(mNoteUuid, this);
        mJsUndoRedoUIPresenter = new JsUndoRedoUIPresenter(this, root);
        mJsUndoRedoUIPresenter.addJsUndoRedoTaskObserver(new UndoRedoStepObserver());
        refreshEditBars(mNoteWebViewManager.getCurrentMode());
        initVoiceCards(root);
        // A call pauses the card's recording and playing, and its end resumes them.
        PhoneStateManager.getInstance().observe(this, state -> {
            if (state != null) {
                mVoiceCardRecorderManager.onCallStateChanged(state);
                mVoiceCardPlayerManager.onCallStateChanged(state);
            }
        });
        mRootView = root;
        // The assistant (its bottom sheet or side view) is opened from the menus; this screen gives it the note's data.
        mYoYoShowcaseManager = new YoYoShowcaseManager(this, getActivity(), null, this::getAssistantText, this, null,
                new VoiceCardInfoManager2(new Handler(Looper.getMainLooper()), mVoiceCardFileManager));
        mYoYoShowcaseManager.attachSheetView(root, null, false, 0);
        if (savedInstanceState == null) {
            receiveContinuedNote(mIntent);
        }
        return root;
    }

    /**
     * The lock screen's credential (fusion auth, as the PDF note's unlock asks it) opens the note for
     * this run; a failed or cancelled check leaves it covered.
     */
    private void unlockNote() {
        FusionAuthHelper.startFusionAuth(getActivity(), new FusionAuthHelper.AuthCallback() {
            @Override
            public void onAuthCompleted(int result) {
                if (result == FusionAuthHelper.RESULT_SUCCESS) {
                    HnNotePadApplication.getInstance().addVerifiedNote(mNoteUuid);
                    mLockViewWrapper.showView(false, true, getActivity());
                }
            }

            @Override
            public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
            }
        }, 1, -1, "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NOTE_UUID, mNoteUuid);
        // Read back by CollectCenterHelper.initFromSavedBundle.
        outState.putBoolean("RESTORE_KEY_HAS_COLLECT_CENTER_NOTE_DETAIL", mCollectCenterHelper.hasNoteDetail());
        outState.putString("RESTORE_KEY_COLLECT_CENTER_UUID", mCollectCenterHelper.getCollectCenterUuid());
    }

    @Override
    protected void onMenuMoreClick(View view) {
        // History versions are offered in the China region (as the PDF note's menu offers them), restore for a note of
        // recently deleted, the home-screen card where the launcher takes cards.
        List<WebMoreUtil.ItemDataWrapper> items = WebMoreUtil.getInstance().getMoreItemData(getActivity(),
                CommonUtils2.isChinaRegion(), false, isNoteDeleted(), getFavoriteState(), mIsLocked, mIsExchange,
                view.getContext().getPackageManager().resolveContentProvider(LAUNCHER_SETTINGS, 0) != null,
                mIsDeleteNote);
        WebMoreUtil.getInstance().createListPopWindow(getActivity(), view, items, false, (position, itemView) -> {
            int type = items.get(position).getId();
            if (type == WebMoreUtil.DataItem.TYPE_ADD_LOCK) {
                onMenuLockClk(mIsLocked);
                return;
            }
            if (type == WebMoreUtil.DataItem.TYPE_NOTE_BACKGROUND) {
                showBackgroundPicker(view);
                return;
            }
            // The other items are the editor's menu items, which the base's listener routes.
            int menuId = MORE_ITEM_MENU_IDS.getOrDefault(type, 0);
            if (menuId != 0) {
                MenuItem item = new PopupMenu(view.getContext(), view).getMenu().add(Menu.NONE, menuId, Menu.NONE,
                        items.get(position).mTitle);
                item.setCheckable(true).setChecked(getFavoriteState());
                mMenuItemClickListener.onMenuItemClick(item);
            }
        });
    }

    /**
     * The lock item locks the note, or takes its lock off, once the lock screen's credential passed, as the
     * PDF note's lock item does.
     */
    private final FusionAuthHelper.AuthCallback mLockSwitchCallback = new FusionAuthHelper.AuthCallback() {
        @Override
        public void onAuthCompleted(int result) {
            if (result != FusionAuthHelper.RESULT_SUCCESS) {
                return;
            }
            LockedDataPresenterImpl presenter = new LockedDataPresenterImpl((isOk, status) ->
                    NotePadLog.info(TAG, "lockedResult " + status));
            if (mIsLocked) {
                presenter.unLockData(mNoteUuid);
            } else {
                presenter.lockData(mNoteUuid, null);
            }
            mIsLocked = !mIsLocked;
        }

        @Override
        public void onQueryCompleted(boolean isSupported, FusionAuthType type) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REMINDER_TIME && resultCode == Activity.RESULT_OK && data != null
                && mNoteReminderHelper != null) {
            long reminderTime = data.getLongExtra("reminder_time", 0L);
            if (reminderTime == 0L) {
                mNoteReminderHelper.deleteReminder();
            } else {
                mNoteReminderHelper.handlerReminderSet(reminderTime,
                        data.getBooleanExtra("is_strong_reminder", false) ? 1 : 0);
            }
        }
        if (requestCode == REQUEST_SELECT_APPEND_NOTES && resultCode == Activity.RESULT_OK && data != null
                && mAppendNoteManager != null) {
            mAppendNoteManager.addSelectedLinkNotes(data);
        }
        // The scanning app's answers: the scanned pages (or cards), a previewed document, an extracted table.
        if (resultCode == Activity.RESULT_OK && mSmartValvoNoManager != null) {
            if (requestCode == SmartValvoNoManager.CODE_REQUEST_DOC_SCAN_DETECT
                    || requestCode == SmartValvoNoManager.CODE_REQUEST_DOC_SCAN_DETECT_BACK_FINISH) {
                mSmartValvoNoManager.valvoNoFinish(data);
            } else if (requestCode == SmartValvoNoManager.CODE_REQUEST_DOC_SCAN_PREVIEW) {
                mSmartValvoNoManager.docPreviewFinish(data);
            } else if (requestCode == SmartValvoNoManager.CODE_REQUEST_TABLE_GET && data != null && mJsWebBridge != null
                    && SmartValvoNoManager.TABLE_FORMAT_HTML.equals(
                            data.getStringExtra(SmartValvoNoManager.KEY_TABLE_FORMAT))) {
                mJsWebBridge.pasteHtml(data.getStringExtra(SmartValvoNoManager.KEY_TABLE_HTML), null);
            }
        }
        // The photo the camera wrote to the capture file (NotesUtils.startImageCapture) goes in as a picked picture does.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            insertPictures(new ArrayList<>(Collections.singletonList(
                    Uri.fromFile(FileUtils2.getTempPictureFileFromFragment(this)))));
        }
        // The document picked for import is previewed by the scanning app, whose pages come back under its preview code.
        if (requestCode == REQUEST_IMPORT_DOCUMENT && resultCode == Activity.RESULT_OK && data != null
                && mSmartValvoNoManager != null) {
            mSmartValvoNoManager.startDocPreview(getActivity(), mNoteWebViewManager,
                    CommonUtils2.getFileFromUri(data.getData(), getActivity()));
        }
        // Pictures picked in the gallery (the picker's request code, as the PDF note's handler reads it) go into the note.
        if (requestCode != REQUEST_PICK_IMAGES || resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<Uri> pickedUris = NotesUtils.getSelectedUris(data);
        if (pickedUris != null && !pickedUris.isEmpty()) {
            insertPictures(pickedUris);
        }
    }

    private static String readNoteUuid(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The list and the other openers name the note in the "bundle" extra (notedataid).
        Bundle bundle = intent.getBundleExtra("bundle");
        String noteUuid = intent.getStringExtra(KEY_NOTE_UUID);
        return TextUtils.isEmpty(noteUuid) && bundle != null ? bundle.getString("notedataid") : noteUuid;
    }

    @Override
    public BaseListViewModel getViewModel() {
        // The editor has no list view model.
        return null;
    }

    @Override
    public NoteFragmentRouter.NoteType getDetailsType() {
        return NoteFragmentRouter.NoteType.NEW_WEB_NOTE;
    }

    @Override
    public String getNoteUuid() {
        return mNoteUuid;
    }

    @Override
    public boolean isForbidGlobalGesture() {
        return mIsForbidUserEdit || mIsSearchMode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIsQuitKeyPressed = true;
            return dealBackPress();
        }
        return false;
    }

    /**
     * Back leaves the search mode first; true when the press was used here.
     */
    public boolean dealBackPress() {
        if (mIsSearchMode) {
            quitSearchMode();
            return true;
        }
        // In the editor screen back leaves the note: the page's content is taken in and the note
        // saved (an empty new note is dropped); then the screen closes. The list's own pane goes on.
        if (mNoteWebViewManager == null || !(getActivity() instanceof NoteEditorActivity)) {
            return false;
        }
        SaveCallBack leave = () -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        };
        getSaveData(saveData -> {
            if (saveData != null && !"null".equals(saveData)) {
                mNoteWebViewManager.changeSaveData(saveData);
            }
            if (!mNoteWebViewManager.requestQuit(true, leave)) {
                mNoteWebViewManager.saveNoteAllData(leave);
            }
        });
        return true;
    }

    /**
     * The title typed in the title field is the note's title.
     */
    private class TitleListener implements NoteTitleLayout.OnEditTitleClkListener {
        @Override
        public void onContentDataClk() {
        }

        @Override
        public void afterTextChanged(String title, boolean hasFocus) {
            if (mNoteWebViewManager != null) {
                mNoteWebViewManager.changeTitle(title, NoteWebViewManager.TITLE_TYPE_EDIT);
            }
        }

        @Override
        public void onEnterLineSeparator(String title) {
        }

        /**
         * The title's folder arrow, as the PDF note's title: a second press closes the folder popup; else the folders
         * are loaded in the background and shown under the arrow.
         */
        @Override
        public void onSpinDownClk(String fragName, boolean showSpinner) {
            if (showSpinner) {
                mTitleLayout.closeTagPopupWindow();
                return;
            }
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, List<EntityFolder>>(
                    new Void[0]) {
                @Override
                protected List<EntityFolder> doInBackground(Void... voids) {
                    return new FolderDataController().getAllSortData(1, "default_account_uuid", 1004);
                }

                @Override
                protected void onPostExecute(List<EntityFolder> entityFolderList) {
                    super.onPostExecute(entityFolderList);
                    View view = getView();
                    if (view == null) {
                        return;
                    }
                    hideKeyBoardNotAlways();
                    mTitleLayout.showWebPopWindow(entityFolderList, mNoteWebViewManager.getNoteData().folderUuid, 0, 0,
                            view.getHeight(), view.getWidth());
                }
            });
        }
    }

    /**
     * A folder picked in the title's popup: the note is stored in it (NoteWebViewManager.saveNoteFoldId) and the title
     * names it. The create-folder row comes as a marker folder of view type 1010; the popup opens the create screen.
     */
    private void onTitleFolderSelected(EntityFolder folder) {
        if (folder == null || folder.viewType == 1010) {
            return;
        }
        CommonUtils2.saveSelectedFolderUuid(getContext(), folder.uuid, true);
        mTitleLayout.setAppbarTitle(folder.getDisplayName());
        mTitleLayout.setSpinnerColor(getContext());
        mNoteWebViewManager.saveNoteFoldId(folder.uuid, mNoteUuid);
        mTitleLayout.closeTagPopupWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        String noteUuid = readNoteUuid(intent);
        if (!TextUtils.isEmpty(noteUuid) && !TextUtils.equals(noteUuid, mNoteUuid)) {
            showNote(noteUuid, false);
        }
        receiveContinuedNote(intent);
    }

    private void showNote(String noteUuid, boolean isCreated) {
        mNoteUuid = noteUuid;
        if (mSmartValvoNoManager != null) {
            mSmartValvoNoManager.setNoteId(noteUuid);
        }
        mVoiceCardFileManager = new VoiceCardFileManager(noteUuid);
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.setVoiceCardFileManager(mVoiceCardFileManager);
            mNoteWebViewManager.setNoteUuIdAndIsCreated(noteUuid, isCreated);
            if (mRootView instanceof FrameLayout) {
                initVoiceCards((FrameLayout) mRootView);
            }
            mNoteWebViewManager.initNoteData(noteUuid);
        }
    }

    /**
     * The data of a hand-off, sent after its launch (HandOffDataActivity): the continued note, as text
     * ("dataContent") or as a file, is stored (SinkContinuePresenter) and shown here.
     */
    private void receiveContinuedNote(Intent intent) {
        if (!ContinueManager.isHandoverIntent(intent)) {
            return;
        }
        SinkContinuePresenter presenter = new SinkContinuePresenter(new ContinueResultListener() {
            @Override
            public void onSinkSuccess(EntityNote note, ContinueExtraData extraData) {
                showNote(note.uuid, extraData != null && extraData.isEmptyNote());
            }

            @Override
            public void onSinkFail(String reason) {
                NotePadLog.error(TAG, "continue sink fail: " + reason);
            }

            @Override
            public void onSourceContinueSuccess(Uri fileUri) {
            }

            @Override
            public void onSourceContinueFail() {
            }

            @Override
            public void onSourceContinueTextSuccess(String text) {
            }
        });
        if (intent.hasExtra("dataContent")) {
            presenter.handleMsgContinue(intent.getStringExtra("dataContent"));
        } else if (intent.getData() != null) {
            presenter.handleReceiveFileByUri(null, intent.getData(), getActivity());
        }
    }

    @Override
    public void onRestart() {
        mIsQuitKeyPressed = false;
        if (mCallBacks != null) {
            mCallBacks.refreshLayoutOnFrament();
        }
    }

    @Override
    public void requestQuit(SaveCallBack saveCallBack, boolean isInOperation) {
        // Callers that only want the editor left pass no callback.
        SaveCallBack callBack = saveCallBack != null ? saveCallBack : () -> { };
        if (mNoteWebViewManager == null) {
            callBack.onSaveEnd();
            return;
        }
        // A stored note with edits is left as the back key leaves it: the page's content is taken
        // in and the note saved, then the caller goes on.
        getSaveData(saveData -> {
            if (saveData != null && !"null".equals(saveData)) {
                mNoteWebViewManager.changeSaveData(saveData);
            }
            if (!mNoteWebViewManager.requestQuit(isInOperation, callBack)) {
                mNoteWebViewManager.saveNoteAllData(callBack);
            }
        });
    }

    /**
     * Keys the screen did not use itself.
     */
    public boolean onEditKeyDown(int keyCode, KeyEvent keyEvent) {
        return onKeyDown(keyCode, keyEvent);
    }

    /**
     * True when the note is open for editing (not only shown).
     */
    public boolean isEditorMode() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isEditingStatus();
    }

    /**
     * True while the note is in its graffiti (drawing) editing mode.
     */
    public boolean isEditGraffitiMode() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isEditGraffitiMode();
    }

    /**
     * A video attachment carries its screenshot in its details.
     */
    public static boolean isVideoMark(String attachDetails) {
        return !TextUtils.isEmpty(attachDetails) && attachDetails.contains("videoScreenShot:{");
    }

    public void setListSearchMode(boolean isSearchMode) {
        mIsSearchMode = isSearchMode;
    }

    /**
     * The list beside the editor changed the favorite state of a note; the shown note's menu
     * follows it.
     */
    public void refreshFavoriteMenu(String noteUuid, boolean isFavorite) {
        if (!TextUtils.equals(noteUuid, mNoteUuid)) {
            return;
        }
        mIsFavorite = isFavorite;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public void requestWebViewFocus() {
        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void setSharedTransition(NoteCardSharedTransition sharedTransition) {
        mSharedTransition = sharedTransition;
    }

    public void setIsDeleteNote(boolean isDeleteNote) {
        mIsDeleteNote = isDeleteNote;
    }

    public void setIsLassoLongPressed(boolean isLassoLongPressed) {
        mIsLassoLongPressed = isLassoLongPressed;
    }

    public NoteWebViewManager getNoteWebViewManager() {
        return mNoteWebViewManager;
    }

    public IDatabaseStrategy getDatabaseStrategy() {
        return mDatabaseStrategy;
    }

    public JsWebBridge getJsWebBridge() {
        return mJsWebBridge;
    }

    public JsWebBridge getWebBridge() {
        return mJsWebBridge;
    }

    public JsUndoRedoUIPresenter getJsUndoRedoUIPresenter() {
        return mJsUndoRedoUIPresenter;
    }

    public boolean isSearchMode() {
        return mIsSearchMode;
    }

    public void quitSearchMode() {
        mIsSearchMode = false;
        if (mJsWebBridge != null) {
            mJsWebBridge.clearSearchHighlight();
        }
    }

    public void moveSearchHighlight(boolean isUp) {
        if (mIsSearchMode && mJsWebBridge != null) {
            mJsWebBridge.moveSearchHighlight(isUp);
        }
    }

    public boolean isNoteBeenEdited() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited();
    }

    public boolean getIsRecoding() {
        return mIsRecording;
    }

    public boolean isQuitKeyPressed() {
        return mIsQuitKeyPressed;
    }

    public boolean getIsForbidUserEdit() {
        return mIsForbidUserEdit;
    }

    /**
     * Stops the user from editing while the assistant works on the note.
     */
    public void forbidUserEdit(boolean isForbid) {
        mIsForbidUserEdit = isForbid;
        if (mJsWebBridge != null) {
            mJsWebBridge.setEditState(!isForbid);
        }
    }

    public void forbidUserEdit() {
        forbidUserEdit(true);
    }

    public void restoreUserEdit() {
        forbidUserEdit(false);
    }

    public void setSaveBtnEnable(boolean isEnable) {
        mIsSaveBtnEnable = isEnable;
    }

    /**
     * The editor's own toolbar, or null before the view exists.
     */
    public HwToolbar getActionBar() {
        return mRootView == null ? null : mRootView.findViewById(R.id.hwtoolbar_edit);
    }

    @Override
    public void setSplitActionBarVisibility(int visibility) {
        View toolbar = getActionBar();
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(visibility);
    }

    @Override
    public void showConver(boolean isShow) {
        View coverLayout = mRootView == null ? null : mRootView.findViewById(R.id.cover_layout);
        if (coverLayout == null) {
            return;
        }
        NotePadLog.info(TAG, "showConver " + isShow);
        coverLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The screen the editor is shown in, or null while it is not attached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onShareFail() {
        NotePadLog.error(TAG, "share fail");
    }

    @Override
    public void onShareSuccess() {
        NotePadLog.info(TAG, "share success");
    }

    /**
     * The background of the shown note, which decides the colours of the editor's bars and views.
     */
    public int getBackgroundId() {
        return mNoteWebViewManager != null ? mNoteWebViewManager.getBackgroundId() : DEFAULT_BACKGROUND_ID;
    }

    /**
     * The notes list was touched while a graffiti was drawn: the note with the strokes drawn so far
     * is saved.
     */
    public void abnormalGraffitisave() {
        GraffitiManager graffitiManager = mNoteWebViewManager == null ? null : mNoteWebViewManager.getGraffitiManager();
        if (graffitiManager != null && isEditGraffitiMode() && graffitiManager.getGraffitiChanged(false)) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        }
    }

    /**
     * Another note was chosen in the list: what was drawn or written is saved before the editor
     * shows the other one.
     */
    public void listChangeSaveGraffiti() {
        if (mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        } else {
            abnormalGraffitisave();
        }
    }

    /**
     * Leaves the graffiti mode (saving what was drawn) and goes back to text editing.
     */
    public void closeHandWriteIfNeed() {
        if (mNoteWebViewManager == null || !isEditGraffitiMode()) {
            return;
        }
        abnormalGraffitisave();
        mNoteWebViewManager.changeCurrentMode(MODE_EDIT, false);
    }

    /**
     * A running recording in the note is stopped.
     */
    public void closeAudioRecordIfNeeded() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        if (mJsWebBridge != null) {
            mJsWebBridge.stopRecord(null);
        }
    }

    /**
     * The format bar's font style panel (and its insert panel) closes.
     */
    public void closeFontStyleLayout() {
        NotePadLog.info(TAG, "closeFontStyleLayout");
        if (mRichContentLayout != null) {
            mRichContentLayout.closeFontStyleLayout();
        }
    }

    /**
     * The unlock of a locked note was cancelled: its content stays covered.
     */
    public void cancelAuth() {
        showConver(true);
    }

    /**
     * The pictures are scaled, stored under the note and given to the page.
     */
    private void insertPictures(ArrayList<Uri> uris) {
        if (mNoteWebViewManager == null) {
            return;
        }
        NoteImageManager imageManager = new NoteImageManager(getActivity(), mNoteUuid, mJsWebBridge,
                mNoteWebViewManager);
        imageManager.setImageList(uris, null, false);
        imageManager.resizeImageAsync(getActivity(), null);
    }

    /**
     * Text sent to the app while this note is open goes into the note.
     */
    public void handleNoteInputAction(Intent intent) {
        if (intent == null || mJsWebBridge == null) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            mJsWebBridge.addText(text);
        }
        // A picture sent goes in as a picked one does.
        Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream instanceof Uri && intent.getType() != null && intent.getType().startsWith("image/")) {
            insertPictures(new ArrayList<>(Collections.singletonList((Uri) stream)));
        }
    }

    /**
     * The screen lost its focus (a dialog or another window came up): what was edited is saved.
     */
    public void onWindowFocusLost() {
        if (mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.autoSaveNote(false, isEditorMode(), false, false, null);
        }
    }

    /**
     * A search hit in a picture: the picture with this uuid is brought into view.
     */
    public void updateImgLocation(String picUuid) {
        if (mJsWebBridge != null && !TextUtils.isEmpty(picUuid)) {
            mJsWebBridge.focusImageById(picUuid);
        }
    }

    /**
     * The note's page is shown or hidden (e.g. while a full screen view lies over it).
     */
    public void updateSurfaceShowState(boolean isShow) {
        if (mJsWebBridge != null) {
            mJsWebBridge.showWebView(isShow);
        }
    }

    // The views of the note, as the share, animation and assistant flows read them.

    /**
     * The frame that holds the whole note (background, title and page).
     */
    public View getContainerView() {
        return mRootView;
    }

    public HiNoteScrollView getScrollView() {
        return mScrollView;
    }

    public NoteContentView geNoteContentView() {
        return mNoteContentView;
    }

    /**
     * The note's header (title, time and tags) above the page.
     */
    public View getHeadLayout() {
        return mTitleLayout;
    }

    public AudioAdjustSizeEditText getTitleEditText() {
        return mTitleLayout == null ? null : mTitleLayout.getTitleEditText();
    }

    /**
     * The view whose background is the note's colour.
     */
    public View getBackgroundView() {
        return mRootView;
    }

    /**
     * The theme pictures drawn behind the note.
     */
    public View getBusinessBgView() {
        return mBusinessBgView;
    }

    /**
     * The height of the page's content in pixels.
     */
    public int getDrawHeight() {
        if (mWebView == null) {
            return 0;
        }
        return (int) (mWebView.getContentHeight() * mWebView.getResources().getDisplayMetrics().density);
    }

    public CollectCenterHelper getCollectCenterHelper() {
        return mCollectCenterHelper;
    }

    /**
     * The menu's icons take the colours of the shown note's background.
     */
    public void adapterColorMenu() {
        if (mBusinessBgView != null) {
            mBusinessBgView.changeBackGroundModel(getBackgroundId());
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * True while a video of the page plays full screen.
     */
    public boolean isFullScreenVideo() {
        return mIsFullScreenVideo;
    }

    /**
     * Prints the note's page through the system print service.
     */
    public void onMenuPrintClk() {
        Activity activity = getActivity();
        if (activity == null || mWebView == null) {
            return;
        }
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        // The title as the page shows it (the database is not read on the main thread).
        String title = getTitleEditText() == null ? null : getTitleEditText().getText().toString();
        String jobName = TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title;
        printManager.print(jobName, mWebView.createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
    }

    /**
     * The history version's files are no longer downloaded.
     */
    public void stopHistoricalProcessing() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.stopHistoryProcessing();
        }
    }

    /**
     * A nearby device asked for the shown note: a note locked for this user is not handed over;
     * types 1 and 4 share it as a document, 2 is ignored.
     */
    public void dealTalroRelData(int type) {
        EntityNote note = TextUtils.isEmpty(mNoteUuid) ? null : mDatabaseStrategy.noteDao().getNoteByUuid(mNoteUuid);
        if (note != null && note.lockStatus == 1 && LockedUtils.isLockedForCurrentUser(mNoteUuid)) {
            TalroRelManager.getInstance().updateAppStatus("-1");
            cancelAuth();
            return;
        }
        if (type == 1 || type == 4) {
            shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_HDOC, false, true);
        } else if (type != 2) {
            NotePadLog.info(TAG, "dealTalroRelData " + type);
        }
    }

    /**
     * Shares the shown note as a document of the given kind; what was edited is saved first.
     */
    public void shareAsDocument(ShareProvider.ShareDocType docType, boolean isUpdate, boolean needSave) {
        Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(mNoteUuid)) {
            return;
        }
        Runnable share = () -> {
            ListShareAbilityImpl shareAbility = new ListShareAbilityImpl(activity, mRootView);
            ArrayList<String> noteIds = new ArrayList<>(Collections.singletonList(mNoteUuid));
            switch (docType) {
                case SHARE_TYPE_HDOC:
                    shareAbility.shareAsHdoc(activity, noteIds);
                    break;
                case SHARE_TYPE_PDF:
                    shareAbility.shareAsPdf(noteIds, isUpdate);
                    break;
                case SHARE_TYPE_TXT:
                    shareAbility.shareAsTxt(noteIds, isUpdate);
                    break;
                case SHARE_TYPE_HTML:
                    shareAbility.shareAsHtml(noteIds, isUpdate);
                    break;
                case SHARE_TYPE_IMAGE:
                    shareAbility.shareAsImage(noteIds);
                    break;
                default:
                    shareAbility.shareAsDoc(activity, noteIds);
                    break;
            }
        };
        if (needSave && mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.saveNoteAllData(share::run);
        } else {
            share.run();
        }
    }

    /**
     * The share menu's "document" entry.
     */
    public void handlerShareToDoc() {
        shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_DOCX, false, true);
    }

    /**
     * True when the note holds graffiti (old or new kind).
     */
    public boolean hasGraffiti() {
        if (mNoteWebViewManager == null) {
            return false;
        }
        List<EntityAttach> graffitis = mNoteWebViewManager.getGraffitiNoteAttachInfos();
        return mNoteWebViewManager.getGraffitiTxtAttach() != null || (graffitis != null && !graffitis.isEmpty());
    }

    // The note's recordings.

    /**
     * True when the recording or one of the voice cards has a transcript.
     */
    public boolean hasAsrText() {
        if (mRecordAudioView != null && !mRecordAudioView.isAsrContentEmpty()) {
            return true;
        }
        return mVoiceCardFileManager != null && VoiceCardUtils.checkVoicesHasAsrText(
                new ArrayList<>(mVoiceCardFileManager.getVoiceMap().keySet()), mVoiceCardFileManager);
    }

    /**
     * The files of the voice cards' recordings.
     */
    public List<String> getVoiceCardAudioUris() {
        List<String> paths = new ArrayList<>();
        if (mVoiceCardFileManager == null) {
            return paths;
        }
        for (String voiceUuid : mVoiceCardFileManager.getVoiceMap().keySet()) {
            String path = mVoiceCardFileManager.getMergedRecordFilePath(voiceUuid);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    public android.widget.EditText getAudioEditText() {
        return mRecordAudioView == null ? null : mRecordAudioView.getAudioEditText();
    }

    public String getAudioAsrContent() {
        return mRecordAudioView == null ? "" : mRecordAudioView.getAsrContent(false);
    }

    /**
     * True while the recording view is shown over the note.
     */
    public boolean isExternalRecordingViewShow() {
        return mRecordAudioView != null && mRecordAudioView.getVisibility() == View.VISIBLE;
    }

    /**
     * True while the recording of a note plays back (its graffiti strokes follow it).
     */
    public boolean isAudioPerformPlaying() {
        return mRecordAudioView != null && mRecordAudioView.getIsPlaying();
    }

    /**
     * The playback position (ms) of a moment of the recording: the recording is made of segments
     * given as start/end pairs of wall-clock times, played one after another; a moment between two
     * segments plays at the end of the earlier one.
     */
    public int convert2ProgressByAbsTime(long[] audioTimes, long absTime) {
        if (audioTimes == null) {
            return 0;
        }
        long progress = 0;
        for (int i = 0; i + 1 < audioTimes.length; i += 2) {
            long start = audioTimes[i];
            long end = audioTimes[i + 1];
            if (absTime < start) {
                break;
            }
            if (absTime <= end) {
                return (int) (progress + absTime - start);
            }
            progress += end - start;
        }
        return (int) progress;
    }

    /**
     * The strokes played now lie between top and bottom (dp, from the top of the note): they are
     * scrolled into view.
     */
    public void onUpdatePlayElementPos(int top, int bottom, int offset) {
        if (mScrollView == null) {
            return;
        }
        float density = mScrollView.getResources().getDisplayMetrics().density;
        int topPx = (int) ((top + offset) * density);
        int bottomPx = (int) ((bottom + offset) * density);
        int scrollY = mScrollView.getScrollY();
        int height = mScrollView.getHeight();
        if (topPx < scrollY) {
            mScrollView.smoothScrollTo(0, topPx);
        } else if (bottomPx > scrollY + height) {
            mScrollView.smoothScrollTo(0, Math.max(topPx, bottomPx - height));
        }
    }

    /**
     * The recording view is closed; a running recording is stopped first and, when asked, the note
     * with it is saved.
     */
    public void closeWavAudioLayout(boolean isSave) {
        if (mRecordAudioView == null || mRecordAudioView.getVisibility() != View.VISIBLE) {
            return;
        }
        mRecordAudioView.stopAudioRecordAndPlay();
        mRecordAudioView.setVisibility(View.GONE);
        if (isSave && mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        }
    }

    /**
     * Back closes the full-screen recording view, else the recording view, first; true when the press was used.
     */
    public boolean dealWaveBackPress() {
        if (mAudioAsrContentManager != null && mAudioAsrContentManager.isShowing()) {
            mAudioAsrContentManager.dismiss();
            return true;
        }
        if (!isExternalRecordingViewShow()) {
            return false;
        }
        closeWavAudioLayout(true);
        return true;
    }

    /**
     * The recording of a voice card is stopped and the note saved (the screen closes after).
     */
    public void saveVoiceCardRecording() {
        if (mRecordAudioView != null && mRecordAudioView.getIsRecoding()) {
            mRecordAudioView.stopAudioRecordForVoiceCard(isStopped -> saveNoteIfEdited());
        } else {
            saveNoteIfEdited();
        }
    }

    private void saveNoteIfEdited() {
        if (mNoteWebViewManager != null && mNoteWebViewManager.isNoteBeenEdited()) {
            mNoteWebViewManager.saveNoteAllData(() -> { });
        }
    }

    /**
     * The note is saved and the editing ends; then the caller goes on.
     */
    public void saveAndExitEditingStatus(SaveCallBack saveCallBack) {
        if (mNoteWebViewManager == null) {
            saveCallBack.onSaveEnd();
            return;
        }
        mNoteWebViewManager.saveNoteAllData(() -> {
            mNoteWebViewManager.resetEditStatus();
            saveCallBack.onSaveEnd();
        });
    }

    /**
     * The assistant works on the note in editing mode.
     */
    public void enterEditStatusIfNeeded() {
        if (mNoteWebViewManager != null && !isEditorMode() && !mIsForbidUserEdit) {
            mNoteWebViewManager.changeCurrentMode(MODE_EDIT, false);
        }
    }

    /**
     * The assistant's selection is put back into the page.
     */
    public void setEditSelection(String selectionInfo) {
        if (mJsWebBridge != null && !TextUtils.isEmpty(selectionInfo)) {
            mJsWebBridge.setEditsSelection(selectionInfo);
        }
    }

    /**
     * The inserted assistant text needs the page's space above the panel.
     */
    public void showBottomDiv() {
        if (mJsWebBridge != null && mScrollView != null) {
            mJsWebBridge.setRootContentDivHeight(
                    (int) (mScrollView.getHeight() / mScrollView.getResources().getDisplayMetrics().density));
        }
    }

    /**
     * The title of the note changes (e.g. to the one the assistant made for a recording).
     */
    public void setContentTitle(String title, boolean isAutoTitle) {
        if (title == null) {
            return;
        }
        AudioAdjustSizeEditText titleEditText = getTitleEditText();
        if (titleEditText != null && !TextUtils.equals(titleEditText.getText(), title)) {
            titleEditText.setText(title);
        }
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.changeTitle(title, isAutoTitle
                    ? NoteWebViewManager.TITLE_TYPE_AUTO : NoteWebViewManager.TITLE_TYPE_EDIT);
        }
    }

    /**
     * A voice card speaker was renamed: the note's title follows the stored note.
     */
    public void updateNoteTitleAfterChange() {
        EntityNote note = TextUtils.isEmpty(mNoteUuid) ? null : mDatabaseStrategy.noteDao().getNoteByUuid(mNoteUuid);
        if (note != null) {
            setContentTitle(note.getTitle(), false);
        }
    }

    /**
     * The note's thumbnail is made again at the next save.
     */
    public void setThumbnailForcedUpdateAction() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.setMessageForcedUpdateThumbnail();
        }
    }

    // The voice cards of the page.

    public String getCurrentVoiceId() {
        return mCurrentVoiceId;
    }

    public void renameVoiceCard(String voiceUuid, String name, boolean isSubVoiceCard) {
        if (mVoiceCardControlManager != null) {
            mVoiceCardControlManager.renameVoiceCard(voiceUuid, name, isSubVoiceCard);
        } else if (mJsVoiceWebBridge != null && !TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(name)) {
            mJsVoiceWebBridge.updateVoiceName(voiceUuid, name);
        }
    }

    public void switchTab(String voiceUuid, String tabKey) {
        mCurrentVoiceId = voiceUuid;
        if (mJsVoiceWebBridge != null) {
            mJsVoiceWebBridge.switchVoiceTab(voiceUuid, tabKey);
        }
    }

    /**
     * The card of the voice is brought to the top of the screen.
     */
    public void scrollToVoiceCardTop(String voiceUuid) {
        mCurrentVoiceId = voiceUuid;
        if (mJsWebBridge != null && !TextUtils.isEmpty(voiceUuid)) {
            mJsWebBridge.setCursorByImageUuid(voiceUuid);
        }
    }

    /**
     * A voice card is opened big (its text area unlocked); when asked, in editing mode.
     */
    public void openBigVoiceCard(String voiceUuid, boolean isEdit) {
        mCurrentVoiceId = voiceUuid;
        if (mJsVoiceWebBridge != null) {
            mJsVoiceWebBridge.setVoiceTextAreaHeightLock(false);
        }
        if (isEdit) {
            enterEditStatusIfNeeded();
        }
    }

    public void openBigVoiceCardEditView(String voiceUuid) {
        openBigVoiceCard(voiceUuid, true);
    }

    /**
     * The text of a voice card is dragged out of the note (to another window or app).
     */
    public void dragVoiceCard(String textScope) {
        if (mWebView == null || TextUtils.isEmpty(textScope)) {
            return;
        }
        mWebView.startDragAndDrop(ClipData.newPlainText(BaseWebView.PAD_CUR_DRAG_TEXT, textScope),
                new View.DragShadowBuilder(mWebView), null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    /**
     * The mind map of the current voice card was edited.
     */
    public void editMind(String mindContent) {
        if (mJsVoiceWebBridge != null && !TextUtils.isEmpty(mCurrentVoiceId)) {
            mJsVoiceWebBridge.syncMind(mCurrentVoiceId, mindContent, "edit");
        }
    }

    public void setVoiceGenerateSource(String source) {
        mVoiceGenerateSource = source;
    }

    public void addJsMeetingSummaryBean(String voiceUuid, MeetingSummaryBean bean) {
        mJsMeetingSummaryBeans.put(voiceUuid, bean);
    }

    public void changeJsMeetingSummaryBeanLocalStatus(String voiceUuid, boolean isLocal) {
        MeetingSummaryBean bean = mJsMeetingSummaryBeans.get(voiceUuid);
        if (bean != null) {
            bean.setLocalVoice(isLocal);
        }
    }

    public void setSelectJsMeetingSummaryBean(MeetingSummaryBean bean) {
        mSelectJsMeetingSummaryBean = bean;
        if (bean != null) {
            mCurrentVoiceId = bean.getVoiceUuid();
        }
    }

    public void setCurrentVoiceMindMapDataBean(TextPair pair) {
        mCurrentVoiceMindMapDataBean = pair;
        if (pair != null) {
            mCurrentVoiceId = pair.getFirst();
        }
    }

    public void setCurrentVoiceCoherenceDataBean(OptionItem optionItem) {
        mCurrentVoiceCoherenceDataBean = optionItem;
    }

    public void setCurrentVoiceOverviewDataBean(ChapterOverviewData overviewData) {
        mCurrentVoiceOverviewDataBean = overviewData;
    }

    /**
     * The assistant's summary of a voice card goes into the card.
     */
    public void syncSummaryContent(String voiceUuid, String content, String questionType, String template) {
        mCurrentVoiceId = voiceUuid;
        if (mVoiceCardControlManager != null) {
            mVoiceCardControlManager.syncSummaryContent(voiceUuid, content, questionType, template);
        }
    }

    /**
     * The summary button of the recording view shows whether a summary is on screen.
     */
    public void changeSummaryButton(boolean isSummaryShowing) {
        if (mRecordAudioView != null) {
            mRecordAudioView.changeSummaryButton(isSummaryShowing);
        }
    }

    /**
     * The current voice card's summary button shows whether the assistant works on it.
     */
    public void updateVoiceCardButton(boolean isGenerating) {
        if (mJsVoiceWebBridge != null && !TextUtils.isEmpty(mCurrentVoiceId)) {
            mJsVoiceWebBridge.switchMeetingSummaryBtnState(mCurrentVoiceId, isGenerating);
        }
    }

    /**
     * A new transcript of a voice card of this note was stored: the card shows it.
     */
    public void refreshVoiceAsrData(String noteUuid, String voiceUuid, EntityAttach entityAttach) {
        String json = readVoiceAttachJson(noteUuid, entityAttach);
        if (json != null && mJsVoiceWebBridge != null) {
            mJsVoiceWebBridge.syncAsrMap(voiceUuid, json);
        }
    }

    /**
     * New speakers of a voice card of this note were stored: the card shows them.
     */
    public void refreshVoiceSpeakerData(String noteUuid, String voiceUuid, EntityAttach entityAttach) {
        String json = readVoiceAttachJson(noteUuid, entityAttach);
        if (json != null && mJsVoiceWebBridge != null) {
            mJsVoiceWebBridge.syncSpeakerInfo(voiceUuid, json);
        }
    }

    private String readVoiceAttachJson(String noteUuid, EntityAttach entityAttach) {
        if (entityAttach == null || TextUtils.isEmpty(entityAttach.fileName) || !TextUtils.equals(noteUuid, mNoteUuid)) {
            return null;
        }
        File attachDir = NotesUtils.getNoteAttachDir(
                CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), noteUuid);
        String json = VoiceCardUtils.readFileContentJsonStr(new File(attachDir, entityAttach.fileName));
        return TextUtils.isEmpty(json) ? null : json;
    }

    /**
     * The notification of a voice card's assistant task was closed: the task is cancelled.
     */
    public void onVoiceNotifyClosed(String voiceUuid, String tabName, String templateId) {
        if (mVoiceCardControlManager != null) {
            mVoiceCardControlManager.cancelVoiceAiGenerate(voiceUuid, tabName, templateId);
        } else {
            VoiceCardUtils.cancelVoiceAiGenerate(voiceUuid, tabName, templateId);
        }
    }

    private ProgressDialog mShareWaitDialog;

    /**
     * A wait dialog while a voice card's file is made for sharing.
     */
    public void showWaitDialogForShare(int messageId, boolean isCancelable) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        cancelWaitDialogForShare(false);
        mShareWaitDialog = new ProgressDialog(activity);
        mShareWaitDialog.setMessage(activity.getString(messageId));
        mShareWaitDialog.setCancelable(isCancelable);
        mShareWaitDialog.show();
    }

    public void cancelWaitDialogForShare(boolean isShared) {
        if (mShareWaitDialog != null && mShareWaitDialog.isShowing()) {
            mShareWaitDialog.dismiss();
        }
        mShareWaitDialog = null;
    }

    // The assistant (YoYo) beside or below the note.

    public void updateShowYoYoSheetStatus(int showState) {
        mYoYoShowState = showState;
        // The bottom sheet's holder shows while the assistant is in it.
        View sheet = mRootView == null ? null : mRootView.findViewById(R.id.wisdom_note_bottomsheet_container);
        if (sheet != null) {
            sheet.setVisibility(showState == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void updateYoYoSideOrSheetStatus(boolean isShowYoYoIcon) {
        mIsYoYoIconShow = isShowYoYoIcon;
        if (!isShowYoYoIcon) {
            mYoYoShowState = 0;
        }
    }

    /**
     * The assistant's entry in the menu shows whether it can be opened.
     */
    public void updateYoYoButtonStatus(boolean isShowYoYoIcon) {
        mIsYoYoIconShow = isShowYoYoIcon;
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public boolean isYoYoSideOrSheetShowing() {
        return mYoYoShowState != 0;
    }

    public boolean isAISidePanelShow() {
        return mYoYoShowState == 2;
    }

    public boolean isAIBottomPanelShow() {
        return mYoYoShowState == 1;
    }

    /**
     * The bottom sheet is open but folded down.
     */
    public boolean isAIPanelMiniState() {
        return mYoYoShowState == 1 && mYoYoShowcaseManager != null && !mYoYoShowcaseManager.isSheetShowing();
    }

    /**
     * The editor's bottom menu bar shows while the note is edited.
     */
    public boolean isBottomMenuBarShow() {
        return isEditorMode();
    }

    public void adjustYoYoDisplayWay(int contentViewWidth, int clickLocation, boolean animate, int clickId,
            boolean isSmallWindow) {
        if (mYoYoShowcaseManager != null) {
            mYoYoShowcaseManager.adjustYoYoDisplayWay(contentViewWidth, clickLocation, animate, clickId,
                    isSmallWindow);
        }
    }

    /**
     * Opens the assistant for the note from a voice card or the menu (clickId names the trigger).
     */
    public void startYoYoAssistant(int clickId, boolean animate, int clickLocation, boolean isSmallWindow) {
        adjustYoYoDisplayWay(mRootView == null ? 0 : mRootView.getWidth(), clickLocation, animate, clickId,
                isSmallWindow);
    }

    /**
     * Opens the assistant on a summary of the current voice card: 20 coherence, 21 overview, 22
     * mind map, 13 meeting summary.
     */
    public void startYoyoForSummary(int clickId, boolean animate, boolean isSmallWindow) {
        startYoYoAssistant(clickId, animate, -1, isSmallWindow);
    }

    public void startYoyoForSummary(int clickId, boolean animate, boolean isSmallWindow, int requestId) {
        NotePadLog.info(TAG, "startYoyoForSummary request " + requestId);
        startYoyoForSummary(clickId, animate, isSmallWindow);
    }

    public void closeYoYoSideView() {
        if (mYoYoShowcaseManager != null) {
            mYoYoShowcaseManager.closeSideViewImmediate();
        }
    }

    /**
     * The list's expand button was used: the assistant's target and the cover over the note go back.
     */
    public void resetTargetAndOverlayStatus() {
        if (mYoYoShowcaseManager != null) {
            mYoYoShowcaseManager.clearYoYoState();
        }
        showConver(false);
    }

    /**
     * While the assistant's side view is open, a divider marks the note's end edge.
     */
    public void setYoYoDividerAlpha(boolean isVisible, float alpha) {
        if (mYoYoDivider != null) {
            mYoYoDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mYoYoDivider.setAlpha(alpha);
        }
    }

    /**
     * The assistant's side view opened: the folder side view of the list screen closes.
     */
    public void closeFolderSideView() {
        Activity activity = getActivity();
        PadNoteBubble folderBubble = activity == null ? null : activity.findViewById(R.id.pad_note_bubble);
        if (folderBubble != null) {
            folderBubble.closeFolderSide(false);
        }
    }

    /**
     * The assistant's side view is closed: the note can be edited again.
     */
    public void onSideToolCloseAnimationEnd() {
        mYoYoShowState = 0;
        restoreUserEdit();
    }

    /**
     * The recording's playback bar comes back once the assistant is closed.
     */
    public void restoreAudioPerformToolBarStatus() {
        if (mRecordAudioView != null) {
            mRecordAudioView.setPlayLayoutVisibility(isAudioPerformPlaying());
        }
    }

    /**
     * While the assistant's sheet covers the note expanded, talkback skips the note.
     */
    public void setAccessibilityForAIPanel(boolean isSheetMode, boolean isExpanded) {
        if (mScrollView != null) {
            mScrollView.setImportantForAccessibility(isSheetMode && isExpanded
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    // The recording view's requests.

    /**
     * True when the app may record; else the permission is asked for and false is returned.
     */
    public boolean checkAsrPermission() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
        return false;
    }

    /**
     * The recording's transcript is edited in the recording view (not in the page).
     */
    public boolean isAndroidAudioEdit() {
        return mIsAndroidAudioEdit;
    }

    /**
     * The screen was made again from a saved state (e.g. after a configuration change).
     */
    public boolean isEditFromRestore() {
        return mIsEditFromRestore;
    }

    public void setEditModeForAudio() {
        mIsAndroidAudioEdit = true;
        enterEditStatusIfNeeded();
        onEditMenuButtonStatusChange();
    }

    public void setEditModeForAudioDistinguish() {
        setEditModeForAudio();
    }

    /**
     * A transcript field of the recording view starts the editing when it gets the focus.
     */
    public void setOnFocusChangeListenerOfDisSpeakers(View editView) {
        if (editView == null) {
            return;
        }
        editView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                setEditModeForAudioDistinguish();
            }
        });
    }

    /**
     * The menu's buttons follow the editing state.
     */
    public void onEditMenuButtonStatusChange() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * A recording started from the recording view: the menu's record button follows.
     */
    public void setVoiceRecordButtonCanUse() {
        onEditMenuButtonStatusChange();
    }

    /**
     * The page's insert panel is closed before the recording view takes the screen.
     */
    public void dismissInsertView() {
        closeFontStyleLayout();
    }

    /**
     * The words searched for, which the transcript highlights too.
     */
    public List<String> getSearchList() {
        List<String> searchList = new ArrayList<>();
        String searchContent = mNoteWebViewManager == null ? null : mNoteWebViewManager.getSearchContent();
        if (mIsSearchMode && !TextUtils.isEmpty(searchContent)) {
            searchList.add(searchContent);
        }
        return searchList;
    }

    public void initDefaultActiveSearch(int index) {
        if (mIsSearchMode && mJsWebBridge != null) {
            mJsWebBridge.moveActiveByIndex(index);
        }
    }

    /**
     * The recording plays on from the given position (ms).
     */
    public void seekAudioTo(int position) {
        if (mRecordAudioView != null) {
            mRecordAudioView.seekTo(position);
        }
    }

    /**
     * The recording of the recording view and the page's recording stop.
     */
    public void stopRecording() {
        if (mRecordAudioView != null && mRecordAudioView.getIsRecoding()) {
            mRecordAudioView.stopAudioRecordAndPlay();
        }
        closeAudioRecordIfNeeded();
    }

    // The note manager's events (NoteWebViewManager.WvNoteManagerEventListener); the calendar ones
    // go on to the note's event manager and the page.

    @Override
    public boolean checkCalendarPermission(PermissionHost.PermissionCallback permissionCallback) {
        return mNoteEventManager != null && mNoteEventManager.checkCalendarPermission(permissionCallback);
    }

    /**
     * A save began: the page's edits count as stored.
     */
    @Override
    public void cleanDirty() {
        setSaveBtnEnable(false);
        if (mJsWebBridge != null) {
            mJsWebBridge.cleanDirty(null);
        }
    }

    /**
     * The note's data was read: its title and background show and the cover goes.
     */
    @Override
    public void dataLoadFinish(HiNoteBean hiNoteBean) {
        if (hiNoteBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(hiNoteBean.getUuid())) {
            mNoteUuid = hiNoteBean.getUuid();
        }
        mIsLocked = hiNoteBean.lockStatus == 1;
        AudioAdjustSizeEditText titleEditText = getTitleEditText();
        if (titleEditText != null && !TextUtils.equals(titleEditText.getText(), hiNoteBean.getTitle())) {
            titleEditText.setText(hiNoteBean.getTitle());
        }
        // The page shows the stored note once it is loaded; what it holds is what a save reads back. The auto link
        // (the settings' switch) then marks the times and phone numbers of its text on the page.
        if (mWebView instanceof BaseWebView && !TextUtils.isEmpty(hiNoteBean.htmlContent)) {
            ((BaseWebView) mWebView).setWebViewClientListener(new WebViewDfx(mNoteUuid, TAG, ""), () -> {
                mJsWebBridge.renderHiNotes(false, "", true, false, false, hiNoteBean.htmlContent, false, 0,
                        null, false, "", "", I18nMap.createI18nMap(getContext()), TAG, false, true, null);
                mNoteWebViewManager.startLink(this);
            });
        }
        if (mBusinessBgView != null) {
            mBusinessBgView.changeBackGroundModel(getBackgroundId());
            // The note's paper lies under the note (the view the assistant's pictures take it from).
            mRootView.setBackgroundResource(BackgroundItem.getDrawableResByName(
                    BackgroundItem.getNameByIndex(getBackgroundId())));
        }
        showConver(false);
        setVisibleMenu();
    }

    @Override
    public void disassociateEventNote(String eventUuid, String noteUuid) {
        if (mNoteEventManager != null) {
            mNoteEventManager.disassociateEvent(eventUuid, noteUuid);
        }
    }

    /**
     * How far below the screen's top the note's page begins.
     */
    @Override
    public int getContentHeaderScreenTopDistance() {
        if (mWebView == null) {
            return 0;
        }
        int[] location = new int[2];
        mWebView.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public String getCurNoteUuid() {
        return mNoteUuid;
    }

    /**
     * The note's title names the calendar event made from it.
     */
    @Override
    public String getEventTitle() {
        AudioAdjustSizeEditText titleEditText = getTitleEditText();
        return titleEditText == null || titleEditText.getText() == null ? "" : titleEditText.getText().toString();
    }

    /**
     * The page's content (JSON) that the manager stores.
     */
    @Override
    public void getSaveData(ValueCallback<String> valueCallback) {
        if (mJsWebBridge == null) {
            valueCallback.onReceiveValue(null);
            return;
        }
        mJsWebBridge.toJsonContent(false, valueCallback);
    }

    @Override
    public String getSearchContent() {
        return mNoteWebViewManager == null ? "" : mNoteWebViewManager.getSearchContent();
    }

    /**
     * A new note starts with an empty page and title.
     */
    @Override
    public void initNewNoteData() {
        if (mJsWebBridge != null) {
            mJsWebBridge.resetData();
        }
        AudioAdjustSizeEditText titleEditText = getTitleEditText();
        if (titleEditText != null) {
            titleEditText.setText("");
        }
        setSaveBtnEnable(false);
        showConver(false);
        // A new note opened by another app's share starts with what was shared.
        if (mIntent != null && NoteInputContentUtils.isSendAction(mIntent.getAction())) {
            handleNoteInputAction(mIntent);
        }
    }

    @Override
    public void insertCalendar(NoteEventBean noteEventBean) {
        if (mJsWebBridge != null && noteEventBean != null) {
            mJsWebBridge.insertCalendarElement(toJsCalendarElement(noteEventBean.getEventUuid(), noteEventBean));
        }
    }

    private static JsCalendarElement toJsCalendarElement(String id, NoteEventBean noteEventBean) {
        return new JsCalendarElement.Builder()
                .type(JsCalendarElement.JS_ELEMENT_CALENDAR)
                .Id(id)
                .title(noteEventBean.getTitle())
                .time(noteEventBean.getTime())
                .address(noteEventBean.getAddress())
                .accountColor(String.format(Locale.ROOT, "#%06X", 0xFFFFFF & noteEventBean.getColor()))
                .build();
    }

    @Override
    public boolean isTitleLayoutEmpty() {
        AudioAdjustSizeEditText titleEditText = getTitleEditText();
        return titleEditText == null || TextUtils.isEmpty(titleEditText.getText());
    }

    /**
     * The data of a link in the note (its phones and times) was found: the page marks them.
     */
    @Override
    public void linkTaskFinish(JsLink jsLink) {
        if (mJsWebBridge != null && jsLink != null) {
            mJsWebBridge.setHtmlLinkData(jsLink);
        }
    }

    @Override
    public void onEditorModeChange(int oldMode, int newMode) {
        if (mYoYoShowcaseManager != null) {
            mYoYoShowcaseManager.onEditorModeChange(newMode);
        }
        refreshEditBars(newMode);
        setVisibleMenu();
    }

    @Override
    public void onNoteChange() {
        setSaveBtnEnable(true);
    }

    /**
     * The calendar events of the note were read: the shown event card follows the first of them.
     */
    @Override
    public void queryEventFinish(String noteUuid, List<NoteEventBean> list) {
        if (!TextUtils.equals(noteUuid, mNoteUuid) || list == null || list.isEmpty()) {
            return;
        }
        updateCalendarElement(list.get(0).getEventUuid(), list.get(0));
    }

    @Override
    public void refreshEventCard(EntityAttach entityAttach) {
        if (mNoteEventManager != null) {
            mNoteEventManager.setCurrentEventCard(entityAttach);
        }
    }

    /**
     * The note was stored: the list beside the editor shows it.
     */
    @Override
    public void saveNote(EntityNote entityNote) {
        if (entityNote != null && !TextUtils.isEmpty(entityNote.getUuid())) {
            mNoteUuid = entityNote.getUuid();
        }
        setSaveBtnEnable(false);
        if (mCallBacks != null) {
            mCallBacks.refreshNoteFragment();
        }
    }

    /**
     * The stored note's thumbnail changed: the list draws it again.
     */
    @Override
    public void saveThumbnail(boolean isSave) {
        if (isSave && mCallBacks != null) {
            mCallBacks.refreshNoteFragment();
        }
    }

    @Override
    public void sendResultToCalendar() {
        Activity activity = getActivity();
        if (mNoteEventManager != null && activity != null) {
            mNoteEventManager.sendResultToCalendar(activity.getIntent());
        }
    }

    @Override
    public void setIsExchange(boolean isExchange) {
        mIsExchange = isExchange;
        refreshSplitMenuBar();
    }

    /**
     * The split menu bar shows with the list beside the note (two panes), not for an Exchange note.
     */
    private void refreshSplitMenuBar() {
        if (mSplitMenuBar != null) {
            mSplitMenuBar.refreshMenuVisibleState(CommonUtils2.getPaneCount(getContext()), mIsExchange, false, true,
                    false);
        }
    }

    /**
     * The bar's list button: the note goes into editing and the page makes the paragraph a checklist item.
     */
    @Override
    public void onMenuEditBullet() {
        enterEditStatusIfNeeded();
        mJsWebBridge.setCheckList();
    }

    /**
     * The bar's file button lists what goes into the note besides pictures (WebMoreUtil's file items); each item is
     * the editor's handler of that job.
     */
    @Override
    public void onMenuEditFile(View view) {
        List<WebMoreUtil.ItemDataWrapper> items = WebMoreUtil.getInstance().getFileItemData(getActivity(), false);
        WebMoreUtil.getInstance().createListPopWindow(getActivity(), view, items, false, (position, itemView) -> {
            switch (items.get(position).getId()) {
                case WebMoreUtil.DataItem.TYPE_HANDWRITING:
                    onMenuGraffitiClk(null);
                    break;
                case WebMoreUtil.DataItem.TYPE_INSERT_TABLE:
                    onMenuTableClk();
                    break;
                case WebMoreUtil.DataItem.TYPE_INSERT_LINK:
                    onOpenUrlClick();
                    break;
                case WebMoreUtil.DataItem.TYPE_INSERT_ATTACHMENT:
                    openDocument();
                    break;
                case WebMoreUtil.DataItem.TYPE_ADD_NOTE:
                    onMenuAppendClk(itemView);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onMenuEditGallery(View view) {
        openGalley();
    }

    @Override
    public void onMenuEditStyle() {
        onMenuFontStyleClk();
    }

    @Override
    public void onMenuYoYoAssistant() {
        onMenuYoYoAssistantClk(isEditorMode() ? 1 : 0);
    }

    // The editor's menu items, as EditBaseFragment routes them.

    @Override
    public void onVoiceClickCallback() {
        onMenuEditVoice();
    }

    @Override
    protected void onMenuVoiceClk() {
        onMenuEditVoice();
    }

    @Override
    protected void onMenuBulletClk() {
        onMenuEditBullet();
    }

    /**
     * The gallery is asked for pictures; its answer comes back under the picker's request code (onActivityResult).
     */
    @Override
    protected void openGalley() {
        NotesUtils.pickImageFromFragment(this, REQUEST_PICK_IMAGES, MAX_PICK_IMAGES);
    }

    /**
     * The favourite state is stored with the note, and the list beside it follows.
     */
    @Override
    protected void onMenuFavoriteClk(boolean isChecked) {
        if (mNoteWebViewManager == null) {
            return;
        }
        mNoteWebViewManager.favoriteNote(mNoteUuid, isChecked);
        mIsFavorite = isChecked;
        if (mCallBacks != null) {
            mCallBacks.isFavoriteNoteRefresh();
        }
    }

    @Override
    protected boolean getFavoriteState() {
        return mNoteWebViewManager != null ? mNoteWebViewManager.isFavorite() : mIsFavorite;
    }

    /**
     * The note goes to recently deleted (a note already there is deleted for good), then the editor closes, as the
     * PDF note's delete does.
     */
    @Override
    protected void onMenuDelClk(int type, View view) {
        boolean isDeletePermanently = isNoteDeleted();
        runOnNoteThenClose(() -> {
            if (isDeletePermanently) {
                mNoteWebViewManager.deleteHiNotePermanent(mNoteUuid);
            } else {
                mNoteWebViewManager.markHiNoteDelete(mNoteUuid, true);
            }
        }, R.string.Dialog_EditNote_DeleteNote);
    }

    /**
     * The note's text that the assistant's actions (abstract, polish, rewrite, typesetting) work on: the note's
     * saved plain text, the whole note with no selection.
     */
    private RewriteResultBean getAssistantText() {
        HiNoteBean note = mNoteWebViewManager == null ? null : mNoteWebViewManager.getNoteData();
        String text = note == null || note.searchContent == null ? "" : note.searchContent;
        TextAttachBean attach = new TextAttachBean();
        attach.setNoteText(text);
        attach.setTextCount(text.length());
        return new RewriteResultBean(text, mNoteUuid, text.length(), 0, text, attach, text, attach, attach, "",
                attach);
    }

    /**
     * The note shown lies in recently deleted.
     */
    private boolean isNoteDeleted() {
        HiNoteBean note = mNoteWebViewManager == null ? null : mNoteWebViewManager.getNoteData();
        return note != null && note.deleteFlag == 1;
    }

    /**
     * A note of recently deleted is taken back into the notes.
     */
    @Override
    protected void onMenuRestoreClk(View view) {
        runOnNoteThenClose(() -> mNoteWebViewManager.markHiNoteDelete(mNoteUuid, false),
                AsyncDialog.NO_PROGRESS);
    }

    private void runOnNoteThenClose(Runnable work, int messageResId) {
        Activity activity = getActivity();
        if (activity == null || mNoteWebViewManager == null) {
            return;
        }
        new AsyncDialog(activity).runAsyncWithExecutor(work, () -> {
            if (getActivity() instanceof NoteEditorActivity) {
                ((NoteEditorActivity) getActivity()).finishNoteEditorActivity(false);
            } else if (mCallBacks != null) {
                mCallBacks.deleteNotesOnMore(true);
            }
        }, messageResId);
    }

    /**
     * The reminder's time screen answers under REQUEST_REMINDER_TIME.
     */
    @Override
    protected void addNotify(Context context) {
        mNoteReminderHelper = new NoteReminderHelper(getActivity(), mNoteUuid);
        mNoteReminderHelper.showTimeSelectActivity(null, false);
    }

    @Override
    protected void onMenuLockClk(boolean currentState) {
        FusionAuthHelper.startFusionAuth(getActivity(), mLockSwitchCallback, 2, -1, "");
    }

    /**
     * The launcher is asked for a single-note card, which then shows this note.
     */
    @Override
    protected void onAddWidget(Context context) {
        int widgetId = ImportantWidgetUtils.getInstance().addCard(context, "notepad");
        if (widgetId > 0) {
            CardUtils.updateSingleCard(context, widgetId, mNoteUuid);
        }
    }

    /**
     * The note's history versions (kept by the cloud under the note's guid).
     */
    @Override
    protected void onMenuHisVerClk() {
        HiNoteBean note = mNoteWebViewManager == null ? null : mNoteWebViewManager.getNoteData();
        if (note == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HistoryVerActivity.class);
        intent.putExtra("guid", note.guid);
        CommonUtils2.startActivityForResultSafely(this, intent, REQUEST_HISTORY);
    }

    @Override
    protected void onMenuHisRestoreClk() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.restoreHistoricalVer();
        }
    }

    @Override
    protected void onMenuHisNewClk() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.copyHistoricalVer();
        }
    }

    /**
     * The assistant opens beside or below the note (its requests go out past their own checks).
     */
    @Override
    protected void onMenuYoYoAssistantClk(int key) {
        startYoYoAssistant(key, true, -1, false);
    }

    @Override
    protected void onMenuDoneClk() {
        saveAndExitEditingStatus(() -> { });
    }

    /**
     * The note's handwriting (graffiti) mode.
     */
    @Override
    protected void onMenuGraffitiClk(MenuItem item) {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.changeCurrentMode(MODE_GRAFFITI);
        }
    }

    @Override
    protected boolean getIsExchange() {
        return mIsExchange;
    }

    @Override
    protected boolean getIsNewRecording() {
        return mIsRecording;
    }

    @Override
    protected boolean getIsWebFragment() {
        return true;
    }

    @Override
    protected boolean isAudioNote() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isRecordVoiceCardExist();
    }

    @Override
    protected boolean isPerformNote() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isOriginalRecordExist();
    }

    @Override
    protected boolean getIsEditStatus() {
        return isEditorMode();
    }

    @Override
    protected boolean isGraffitiNote() {
        return hasGraffiti();
    }

    @Override
    protected boolean getIsGraffitiEditing() {
        return isEditGraffitiMode();
    }

    @Override
    protected boolean isRecordExist() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isRecordExist();
    }

    @Override
    protected boolean isRecordDeleted() {
        return mNoteWebViewManager != null && mNoteWebViewManager.isRecordDeleted();
    }

    // Menu state of the options menu, which this editor does not show (its bars are its own views).

    @Override
    protected void restoreMenuItemState() {
    }

    @Override
    protected void updateMenuToolBarView() {
    }

    // The menu's insert and style items open the format bar's panels; table, link and append are the insert panel's
    // items. The scans start the scanning app (SmartValvoNoManager), the attachment start picks a document for its
    // preview, the camera start asks the camera.

    @Override
    public void onMenuFunctionClk(View view) {
        clickRichContentButton(R.id.tool_bar_gallery);
    }

    @Override
    protected void onMenuFontStyleClk() {
        clickRichContentButton(R.id.tool_bar_style);
    }

    private void clickRichContentButton(int id) {
        View button = mRichContentLayout != null ? mRichContentLayout.findViewById(id) : null;
        if (button != null) {
            button.performClick();
        }
    }

    @Override
    protected void onMenuTableClk() {
        onFunctionEditGrid();
    }

    @Override
    protected void onOpenUrlClick() {
        onFunctionAddHyLink(0);
    }

    /**
     * A document is picked for import; the picker's answer comes back under its request code (onActivityResult).
     */
    @Override
    protected void openDocument() {
        FileOperationManager.getInstance().pickPdfFile(getActivity(), REQUEST_IMPORT_DOCUMENT);
    }

    @Override
    protected void onMenuAppendClk(View view) {
        onFunctionRelatedNotes(view);
    }

    @Override
    protected void openCardScan(int type, boolean attach, boolean reportDuration) {
        if (mSmartValvoNoManager != null) {
            mSmartValvoNoManager.startCardScan(getActivity(), mNoteWebViewManager, type, false);
        }
    }

    @Override
    protected void openScan(int type) {
        if (mSmartValvoNoManager != null) {
            mSmartValvoNoManager.startValvoNo(getActivity(), mNoteWebViewManager);
        }
    }

    /**
     * The camera is asked for a photo; its answer comes back under the camera's request code (onActivityResult).
     */
    @Override
    protected void disOpenCamera(int flag, View view) {
        NotesUtils.startImageCapture(this, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onAddMenuAttach(int type) {
    }

    @Override
    public void setVisibleMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void sourceNoteSaved(EntityNote entityNote) {
        if (mCallBacks != null) {
            mCallBacks.refreshNoteFragment();
        }
    }

    /**
     * Opens the calendar's event of the note.
     */
    @Override
    public void startCalendarEvent(String eventId) {
        Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(eventId) || !TextUtils.isDigitsOnly(eventId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "startCalendarEvent: no calendar");
        }
    }

    @Override
    public void updateCalendarElement(String elementId, NoteEventBean noteEventBean) {
        if (mJsWebBridge != null && noteEventBean != null && !TextUtils.isEmpty(elementId)) {
            mJsWebBridge.updateCalendarById(elementId, toJsCalendarElement(elementId, noteEventBean));
        }
    }

    /**
     * The note's calendar events are tied to it or let go (when the note is deleted).
     */
    @Override
    public void updateEventAndNoteAssociation(List<String> eventUuids, String noteUuid, boolean isAssociate) {
        if (mNoteEventManager == null || eventUuids == null) {
            return;
        }
        for (String eventUuid : eventUuids) {
            if (isAssociate) {
                mNoteEventManager.updateCalendarProvider(eventUuid, "", noteUuid);
            } else {
                mNoteEventManager.disassociateEvent(eventUuid, noteUuid);
            }
        }
    }

    /**
     * The calendar changed an event of the note: its card shows the new event.
     */
    @Override
    public void updateEventCard(NoteEventBean oldEvent, NoteEventBean newEvent, EntityAttach entityAttach) {
        if (mNoteWebViewManager != null && newEvent != null) {
            mNoteWebViewManager.updateEventCard(newEvent, entityAttach);
        }
    }

    @Override
    public void updateFolderFinish() {
        if (mCallBacks != null) {
            mCallBacks.refreshNoteFragment();
        }
    }

    // The voice cards: recorder, player and the page's voice interface (hinoteAndroidVoice).

    private void initVoiceCards(FrameLayout root) {
        Activity activity = getActivity();
        Handler handler = new Handler(Looper.getMainLooper());
        VoiceCardInfoManager infoManager = mVoiceCardInfoManager = new VoiceCardInfoManager(new VoiceCardScreenshotHelper(
                mVoiceCardFileManager, activity, mJsVoiceWebBridge, root), mJsVoiceWebBridge, handler,
                mVoiceCardFileManager, null, (voiceUuid, showSpeaker) -> syncEditStatus());
        mVoiceCardRecorderManager = new VoiceCardRecorderManager(activity, mJsVoiceWebBridge, handler, mJsWebBridge,
                root, this, mVoiceCardFileManager, infoManager);
        mVoiceCardPlayerManager = new VoiceCardPlayerManager(activity, mJsVoiceWebBridge, handler, mJsWebBridge,
                mVoiceCardFileManager, root, this);
        mVoiceCardControlManager = new VoiceCardControlManager(mVoiceCardRecorderManager, mVoiceCardPlayerManager,
                mVoiceCardFileManager, activity, (BaseWebView) mWebView, this, root, this, handler, mNoteWebViewManager, this,
                infoManager, mScrollView);
        // The loaded page keeps calling the interface it was given, so on a note switch that one gets the new
        // managers; the new one is for the next page load.
        if (mVoiceCardJsInterface != null) {
            mVoiceCardJsInterface.setManager(mVoiceCardPlayerManager, infoManager, mVoiceCardControlManager,
                    mVoiceCardFileManager, mVoiceCardRecorderManager, this);
        }
        mVoiceCardJsInterface = new VoiceCardJsInterface(mVoiceCardPlayerManager, infoManager,
                mVoiceCardControlManager, mVoiceCardFileManager, mVoiceCardRecorderManager, this);
        mWebView.addJavascriptInterface(mVoiceCardJsInterface, "hinoteAndroidVoice");
    }

    /**
     * The toolbar's voice button: the page is asked for a new voice card that starts recording.
     */
    @Override
    public void onMenuEditVoice() {
        if (!checkAsrPermission()) {
            return;
        }
        String methodId = VoiceCardUtils.getAudioMethodId(SettingsUtils.getAudioSource());
        mVoiceCardRecorderManager.setStartNewVoiceCardRecording(true);
        mVoiceCardRecorderManager.callJsStartRecordVoice(NotesUtils.generateNoteUuid(),
                new JsAudioMethodData(VoiceCardUtils.getAudioMethodDisplayName(methodId), methodId));
    }

    @Override
    public void onVoiceClick(String voiceUuid, boolean startNewVoiceCardRecording, JsAsrTransResult asrSelection,
            String audioMethod) {
        mIsRecording = true;
        mVoiceCardRecorderManager.startRecordVoice(voiceUuid, mNoteUuid, false, asrSelection, audioMethod);
    }

    @Override
    public void saveRecordNote() {
        saveNoteIfEdited();
    }

    @Override
    public void syncRecordStopping(String voiceUuid, boolean stopping) {
        mIsRecording = stopping;
    }

    @Override
    public VoiceCardControlManager getVoiceCardControlManager() {
        return mVoiceCardControlManager;
    }

    @Override
    public VoiceCardRecorderManager getVoiceCardRecorderManager() {
        return mVoiceCardRecorderManager;
    }

    @Override
    public boolean isFragmentShow() {
        return isAdded() && isVisible();
    }

    @Override
    public boolean isPause() {
        return !isResumed();
    }

    @Override
    public boolean getOriginalRecording() {
        return checkOriginalRecording();
    }

    @Override
    public boolean checkOriginalRecording() {
        return mRecordAudioView != null && mRecordAudioView.getIsRecoding();
    }

    @Override
    public void stopOriginalRecording(Consumer<Boolean> stoppedCallback) {
        stopOriginalRecordingAndWaitForStart(stoppedCallback);
    }

    @Override
    public void stopOriginalRecordingAndWaitForStart(Consumer<Boolean> stoppedCallback) {
        mRecordAudioView.stopAudioRecordForVoiceCard(stoppedCallback);
    }

    @Override
    public boolean checkAsrSelectCanOpenPermission() {
        return checkAsrPermission();
    }

    @Override
    public void syncEditStatus() {
        enterEditStatusIfNeeded();
    }

    @Override
    public void disableScrollViewTouch(boolean disableTouch) {
        mScrollView.setEnabled(!disableTouch);
    }

    @Override
    public void setVoiceRecordButtonCanNotUse() {
        onEditMenuButtonStatusChange();
    }

    @Override
    public void voiceCardChanged(boolean changed) {
        if (changed && mNoteWebViewManager != null) {
            saveNoteIfEdited();
        }
    }

    @Override
    public String getAsrContent(String voiceUuid) {
        return mVoiceCardFileManager.getAsrMap(voiceUuid);
    }

    @Override
    public void toastMaxLimitAndStop(int messageResId) {
        ToastUtil.getInstance().showToastById(getActivity(), messageResId);
        mVoiceCardRecorderManager.stopAudioRecord();
    }

    // What the page shows of the cards itself (positions, pictures, play state) needs nothing here.

    @Override
    public void setTabConfigs(List<RenderConfig.TabConfig> tabConfigs) {
        mTabConfigs = tabConfigs == null ? new ArrayList<>() : tabConfigs;
    }

    @Override
    public void updateRecordingPosition(String voiceUuid, VoiceCardPositionEntity position) {
    }

    @Override
    public void updateVoiceImageBase64(String voiceUuid, String iconBase64) {
    }

    @Override
    public void switchAsrState(String voiceUuid, String asrSelectionJson) {
    }

    @Override
    public void syncVoiceMarkInfo(String voiceUuid, String markInfoJson) {
    }

    @Override
    public void updateSliderBarPosition(String voiceUuid, boolean folded) {
    }

    @Override
    public void updateAsrContentScrollPosition(String voiceUuid, VoiceCardPositionEntity position) {
    }

    @Override
    public void onAsrResult(String voiceUuid, JsAsrResult asrResult) {
    }

    @Override
    public void onAsrResults(String voiceUuid, List<JsAsrResult> asrResults, List<RecordJsAsrContent> asrContents) {
    }

    @Override
    public void onAsrStateChange() {
    }

    @Override
    public void openRecordingWaveLayout(String voiceUuid) {
        mAudioAsrContentManager = new AudioAsrContentManager(getActivity(), mJsVoiceWebBridge,
                mVoiceCardRecorderManager, mVoiceCardFileManager, mVoiceCardControlManager, this);
        mAudioAsrContentManager.renderVoiceLayout(voiceUuid);
        mAudioAsrContentManager.showView();
    }

    @Override
    public void disappearFloatBall() {
    }

    @Override
    public void onRecordUpdate(byte[] audioData) {
        if (mAudioAsrContentManager != null) {
            mAudioAsrContentManager.onRecordUpdate(audioData);
        }
    }

    @Override
    public void syncRecordingTimeToFloatingBall(int timeSec) {
        if (mAudioAsrContentManager != null) {
            mAudioAsrContentManager.updateRecordState(timeSec);
        }
    }

    @Override
    public void updateRecordingTime(String voiceUuid, int[] segmentTimes) {
    }

    @Override
    public void syncVoiceCardPlayState(String voiceUuid, String startPercent) {
    }

    @Override
    public void syncVoiceCardPauseState(String voiceUuid) {
    }

    @Override
    public void updatePlayStatus() {
    }

    @Override
    public void updatePauseStatus() {
    }

    @Override
    public void onPause(String voiceUuid) {
    }

    @Override
    public void onCompletion(String voiceUuid) {
    }

    @Override
    public void onPlayProgressUpdate(String voiceUuid, float progress) {
    }

    @Override
    public void openWaveDetailLayout(String voiceUuid) {
    }

    @Override
    public void stopOriginalPlayingIfNeed() {
    }

    @Override
    public void onVoiceRecordPlay(String msg) {
    }

    @Override
    public void onShareAsrText(String asrText) {
        ShareUtils.shareSelectTextToApp(getActivity(), asrText);
    }

    @Override
    public void saveVoiceAsrMapEntity(String noteUuid, String voiceUuid) {
    }

    @Override
    public void syncVoiceCardDelete(String deletedUUID) {
    }

    @Override
    public void showVoiceSpinnerEditView(String voiceUuid, List<VoiceStopSubRecord> voiceTab, int currentStep,
            int maxStep, float speed, boolean isLatest) {
    }

    @Override
    public void savePerformMapData(String voiceUuid, String targetTab, boolean populateUnExist) {
    }

    /**
     * In editing the format bar shows and the undo and redo buttons step the page's history; shown, both go.
     */
    private void refreshEditBars(int mode) {
        if (mJsUndoRedoUIPresenter == null) {
            return;
        }
        mJsUndoRedoUIPresenter.refreshMode(mode);
        if (mode == MODE_EDIT) {
            mJsUndoRedoUIPresenter.getUndoRedoTaskManager().setIsHandUndoRedoMode(false);
            mJsUndoRedoUIPresenter.showAppbarImageView();
            if (mRichContentLayout != null) {
                mRichContentLayout.loadResource(CommonUtils2.isWideScreen(getContext()));
            }
        } else if (mode == MODE_SHOW) {
            mJsUndoRedoUIPresenter.dismissAppbarImageView();
        }
    }

    /**
     * The page counts its own undo and redo steps (JsCurrentStatus); the task manager holds one step of the page's
     * history (a JsUndoRedoExecutor on this editor's bridge) for each, so its buttons follow the page.
     */
    private void syncUndoRedo(JsCurrentStatus status) {
        if (status == null || mJsUndoRedoUIPresenter == null || mJsWebBridge == null) {
            return;
        }
        JsUndoRedoTaskManager taskManager = mJsUndoRedoUIPresenter.getUndoRedoTaskManager();
        mIsSyncingUndoRedo = true;
        taskManager.clearUndoTask();
        taskManager.clearRedoTask();
        for (int i = 0; i < status.getUndo(); i++) {
            taskManager.addUndoTask(new JsUndoRedoExecutor(mJsWebBridge));
        }
        for (int i = 0; i < status.getRedo(); i++) {
            taskManager.addRedoTask(new JsUndoRedoExecutor(mJsWebBridge));
        }
        taskManager.notifyObserver();
        mIsSyncingUndoRedo = false;
    }

    /**
     * A step run by the undo or redo button changes the page, whose counts then set the buttons again; the changes
     * of a sync itself are not steps.
     */
    private class UndoRedoStepObserver implements JsUndoRedoTaskManager.JsUndoRedoTaskObserver {
        @Override
        public void onRedoTaskChanged(int size) {
        }

        @Override
        public void onUndoTaskChanged(int size) {
            if (!mIsSyncingUndoRedo) {
                refreshPageStatus();
            }
        }

        @Override
        public void prohibitButtonStatus() {
        }
    }

    /**
     * After a change the editor asks the page for its state again (the undo and redo steps follow it).
     */
    private void refreshPageStatus() {
        getCurrentStatus(null);
    }

    // JsEditorCallBack: the format bar's calls, handed to the page through JsWebBridge.

    @Override
    public void setHeading(int level) {
        mJsWebBridge.setHeading(level);
        refreshPageStatus();
    }

    @Override
    public void addTextBackgroundColor(String color) {
        mJsWebBridge.addTextBackgroundColor(color);
        refreshPageStatus();
    }

    @Override
    public void addTextSplitLine(String type) {
        mJsWebBridge.insertTextLine(type);
        refreshPageStatus();
    }

    @Override
    public void changeCheckList() {
        mJsWebBridge.setCheckList();
        refreshPageStatus();
    }

    @Override
    public void changeBold() {
        mJsWebBridge.setBold();
        refreshPageStatus();
    }

    @Override
    public void changeItalic() {
        mJsWebBridge.setItalic();
        refreshPageStatus();
    }

    @Override
    public void changeUnderline() {
        mJsWebBridge.setUnderLine();
        refreshPageStatus();
    }

    @Override
    public void changeDeleteLine() {
        mJsWebBridge.setDeleteLine();
        refreshPageStatus();
    }

    @Override
    public void setTextColor(String color) {
        mJsWebBridge.setColor(color);
        refreshPageStatus();
    }

    @Override
    public void setTextSize(int fontSize) {
        mJsWebBridge.setSize(fontSize);
        refreshPageStatus();
    }

    @Override
    public void addGravity(String gravity) {
        mJsWebBridge.alignText(gravity);
        refreshPageStatus();
    }

    @Override
    public void changeNumberedList(String listOrder) {
        mJsWebBridge.setNumberedList(listOrder);
        refreshPageStatus();
    }

    @Override
    public void changeBulletedList(String listSign) {
        mJsWebBridge.setBulletedList(listSign);
        refreshPageStatus();
    }

    @Override
    public void intentText(int intentId) {
        mJsWebBridge.intentText(intentId);
        refreshPageStatus();
    }

    /**
     * The page's state at the caret; its undo and redo counts also set the undo and redo buttons.
     */
    @Override
    public void getCurrentStatus(ValueCallback<String> callback) {
        if (mJsWebBridge == null) {
            return;
        }
        mJsWebBridge.getCurrentStatus(result -> {
            syncUndoRedo(JsonUtils2.fromJson2(result, JsCurrentStatus.class));
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        });
    }

    /**
     * The page shows no menu of its own over a selection; the bar's style panel is the menu.
     */
    @Override
    public void openMenu() {
    }

    @Override
    public void closeMenu() {
    }

    /**
     * The background picked in the format bar: the note's paper changes and is stored with the note.
     */
    @Override
    public void changeBackground(String backgroundName, boolean isBackgroundSelected) {
        if (mNoteWebViewManager == null) {
            return;
        }
        mNoteWebViewManager.changeBackground(BackgroundItem.getIndexByName(backgroundName), isBackgroundSelected);
        if (mBusinessBgView != null) {
            mBusinessBgView.changeBackGroundModel(getBackgroundId());
            mRootView.setBackgroundResource(BackgroundItem.getDrawableResByName(backgroundName));
        }
        if (mRichContentLayout != null) {
            mRichContentLayout.updateStyleDarkModeState(getBackgroundId());
        }
    }

    @Override
    public void onFontStyleLayoutChanged() {
    }

    @Override
    public boolean isContentEmpty() {
        return mNoteWebViewManager == null || mNoteWebViewManager.isContentEmpty();
    }

    @Override
    public void fontStyleClosed() {
    }

    /**
     * The background picker marks the note's background.
     */
    @Override
    public void refreshSelectBgIndex() {
        if (mRichContentLayout != null && mRichContentLayout.getBackgroundAdapter() != null) {
            mRichContentLayout.getBackgroundAdapter().setSelectedIndex(getBackgroundId());
            mRichContentLayout.getBackgroundAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean isExchange() {
        return mIsExchange;
    }

    @Override
    public boolean isAllDisable() {
        return mIsForbidUserEdit;
    }

    @Override
    public void onYoYoItemClick() {
        onMenuYoYoAssistant();
    }

    @Override
    public int getEditMode() {
        return mNoteWebViewManager != null ? mNoteWebViewManager.getCurrentMode() : MODE_SHOW;
    }

    /**
     * The note's background picker of the format bar, shown over the given view (the more menu's background item).
     */
    public void showBackgroundPicker(View anchor) {
        if (mRichContentLayout != null) {
            mRichContentLayout.initBackgroundPopWindow();
            mRichContentLayout.refreshSelectBgIndex();
            mRichContentLayout.showBackgroundPopupWindow(anchor);
        }
    }

    public NoteRichContentLayout getRichContentLayout() {
        return mRichContentLayout;
    }

    // NoteRichContentLayout.OnNoteRichContentListener: the bar's own buttons.

    @Override
    public void onMenuEditGrafitti() {
        onFunctionEditGraffiti();
    }

    /**
     * The insert panel opens on the note in editing.
     */
    @Override
    public void onMenuEditInsert() {
        enterEditStatusIfNeeded();
    }

    @Override
    public void onMenuStyle() {
        enterEditStatusIfNeeded();
    }

    @Override
    public void onUpdateYoYoShowStatus() {
        if (mRichContentLayout != null) {
            mRichContentLayout.updateWisdomNotesStyle();
        }
    }

    // FunctionListAdapter.OnFunctionListAdapterListenr: the insert panel's items.

    /**
     * The table item: the page inserts a table at the caret.
     */
    @Override
    public void onFunctionEditGrid() {
        enterEditStatusIfNeeded();
        mJsWebBridge.insertTable();
        refreshPageStatus();
    }

    /**
     * The link item: the hyperlink dialog's text and address go into the page as a link.
     */
    @Override
    public void onFunctionAddHyLink(int position) {
        HyperlinkDialog dialog = new HyperlinkDialog(getActivity());
        dialog.setStyleCallBack(value -> {
            enterEditStatusIfNeeded();
            mJsWebBridge.addLinkToTextContent(value.toString(), result -> refreshPageStatus());
        });
        dialog.show2();
    }

    /**
     * The handwriting item: the note goes into its graffiti mode.
     */
    @Override
    public void onFunctionEditGraffiti() {
        if (mNoteWebViewManager != null && !mIsForbidUserEdit) {
            mNoteWebViewManager.changeCurrentMode(MODE_GRAFFITI, false);
        }
    }

    /**
     * The append item: the note picker (AppendNoteManager); the picked notes come back as link cards.
     */
    @Override
    public void onFunctionRelatedNotes(View view) {
        if (mAppendNoteManager == null) {
            mAppendNoteManager = new AppendNoteManager(getActivity(), (linkFlag, cards) -> {
                if (mJsWebBridge != null) {
                    mJsWebBridge.updateNoteLink(cards);
                }
            });
        }
        mAppendNoteManager.selectAppendedNotes(mNoteUuid, new ArrayList<>(mAppendNoteManager.getAllLinkUuidSet()));
    }

    @Override
    public void onFunctionEditGallery() {
        onMenuEditGallery(null);
    }

    // The picture items (photo, scan, card, table extraction, import, video collect, mind map, card menu): their
    // starts are the editor base's (openScan, openCardScan, openDocument, disOpenCamera).

    @Override
    public void onClickCardMenu(int cardType) {
        NotePadLog.info(TAG, "onClickCardMenu " + cardType);
    }

    @Override
    public void onFunctionEditTakePhoto(int position, View targetView) {
        disOpenCamera(0, targetView);
    }

    @Override
    public void onFunctionEditScanWord() {
        openScan(0);
    }

    /**
     * The card is scanned as an identity card unless the scanning app answers another type.
     */
    @Override
    public void onFunctionEditScanCard() {
        openCardScan(CardScanManager.TYPE_CARD_ID, false, false);
    }

    @Override
    public void onFunctionEditTableGet() {
        if (mSmartValvoNoManager != null) {
            mSmartValvoNoManager.startImportTableFile(getActivity());
        }
    }

    // The scanning app's results, as SmartValvoNoManager reads them: the pictures are stored with the note and go
    // into the page with their recognised texts (NoteImageManager, as the gallery's pictures go).

    @Override
    public void addTextsForScanResult(boolean isNewScan, ArrayList<String> ocrTexts) {
        // Texts without pictures are given to the page as one text.
        scanImageManager(new ArrayList<>(), ocrTexts).resizeImageAsync(getActivity(), null);
    }

    @Override
    public void onPreviewFinish(boolean isEdited, String ocrText, ArrayList<Uri> uris, ArrayList<String> ocrTexts) {
        if (!TextUtils.isEmpty(ocrText)) {
            addTextsForScanResult(false, new ArrayList<>(Collections.singletonList(ocrText)));
        }
        if (uris.isEmpty()) {
            return;
        }
        // The previewed pages are gathered and given to the page together once all are stored.
        NoteImageManager imageManager = scanImageManager(uris, ocrTexts);
        imageManager.setSmartValvoNoPreview(true);
        imageManager.resizeImageAsync(getActivity(), () -> mJsWebBridge.insertMixContent(
                JsonUtils2.toJson2(imageManager.getValvoNoAddContents()), null));
    }

    @Override
    public void onCardScanFinish(ArrayList<Uri> uris, String cardText, String waterMarkContent, int cardType) {
        NoteImageManager imageManager = scanImageManager(uris, null);
        imageManager.setSmartCardScan(true);
        imageManager.setCardType(cardType);
        imageManager.setWaterMarkContent(waterMarkContent);
        imageManager.resizeImageAsync(getActivity(), null);
        // The text read from an identity card goes into the page as the card's table.
        if (!TextUtils.isEmpty(cardText)) {
            mJsWebBridge.addCardTemplate(CardScanManager.getInstance().getIdCardStructInfo(cardText), null);
        }
    }

    @Override
    public void onValvoNoFinish(ArrayList<Uri> uris, ArrayList<String> ocrTexts) {
        scanImageManager(uris, ocrTexts).resizeImageAsync(getActivity(), null);
    }

    /**
     * Scanned pictures are stored with the note as scans and go into the page each followed by its text.
     */
    private NoteImageManager scanImageManager(ArrayList<Uri> uris, ArrayList<String> ocrTexts) {
        NoteImageManager imageManager = new NoteImageManager(getActivity(), mNoteUuid, mJsWebBridge,
                mNoteWebViewManager);
        imageManager.setSmartValvoNo(true);
        imageManager.setImageList(uris, ocrTexts, false);
        return imageManager;
    }

    @Override
    public void onFunctionEditImport(View view) {
        openDocument();
    }

    @Override
    public void onFunctionEditVideoCollect() {
        NotePadLog.info(TAG, "onFunctionEditVideoCollect");
    }

    @Override
    public void onFunctionEditMindMap() {
        NotePadLog.info(TAG, "onFunctionEditMindMap");
    }

    // The assistant reads and changes the note's voice cards through these (NoteDataBridge).

    @Override
    public List<RenderConfig.TabConfig> getTabConfigs() {
        return mTabConfigs;
    }

    @Override
    public void syncTabConfigs(String source) {
        // A tab of the voice card was replaced in the card's data: the note stores it.
        voiceCardChanged(true);
    }

    @Override
    public void confirmOrReplaceTabJson(int tabIndex, String source, String content) {
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.confirmOrReplaceTabJson(tabIndex, source, content, null);
        }
    }

    @Override
    public void switchTab(String hint, boolean needResponse) {
        switchTab(mCurrentVoiceId, hint);
    }

    @Override
    public RecordJsAsrMapData getAsrMapData(String requestId) {
        return mVoiceCardFileManager == null ? null : mVoiceCardFileManager.getAsrMapData(requestId);
    }

    @Override
    public void stopVoiceCardRecording(Consumer<Boolean> callback) {
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            mVoiceCardRecorderManager.stopRecordVoice(mVoiceCardRecorderManager.getCurrentRecordUuid(), false,
                    callback);
        } else if (callback != null) {
            callback.accept(true);
        }
    }

    @Override
    public void stopVoiceCardRecordingAndSave(Consumer<Boolean> callback) {
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            mVoiceCardRecorderManager.stopRecordVoice(mVoiceCardRecorderManager.getCurrentRecordUuid(), true,
                    callback);
        } else if (callback != null) {
            callback.accept(true);
        }
    }

    @Override
    public void replaceCoherenceAsr(String asrId, String newAsr, Consumer<Boolean> callback) {
        if (mVoiceCardInfoManager != null) {
            mVoiceCardInfoManager.replaceAsrMap(asrId, newAsr, callback);
        }
    }

    @Override
    public OptionItem getCoherenceDataBean(boolean reParse) {
        return mCurrentVoiceCoherenceDataBean;
    }

    @Override
    public TextPair getMindMapDataBean(boolean reParse) {
        return mCurrentVoiceMindMapDataBean;
    }

    @Override
    public ChapterOverviewData getOverviewDataBean(boolean reParse) {
        return mCurrentVoiceOverviewDataBean;
    }

    @Override
    public String getMeetingSummaryBeanData(String summaryTypeId) {
        MeetingSummaryBean bean = mJsMeetingSummaryBeans.get(summaryTypeId);
        return bean != null ? bean.getAsrContent() : getAsrContent(summaryTypeId);
    }

    @Override
    public List<MeetingSummaryBean> getMeetingSummaryBeans() {
        return new ArrayList<>(mJsMeetingSummaryBeans.values());
    }

    @Override
    public MeetingSummaryBean getSelectMeetingSummaryBean() {
        return mSelectJsMeetingSummaryBean;
    }

    @Override
    public List<MeetingSummaryBean> getMeetingSummaryBeanDataList() {
        return getMeetingSummaryBeans();
    }

    @Override
    public void updateMeetingSummaryData(MeetingSummaryBean data) {
        if (data != null) {
            addJsMeetingSummaryBean(data.getVoiceUuid(), data);
        }
    }

    @Override
    public void onAITaskRestore(String id, String versionText, String content, int status, JsonArray asrItems) {
        // A finished task's answer is shown again: the card's summary button no longer shows it at work.
        updateVoiceCardButton(false);
    }
}
