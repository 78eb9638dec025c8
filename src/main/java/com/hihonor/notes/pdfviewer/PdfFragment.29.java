package com.hihonor.notes.pdfviewer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.utils.ScreenStateListener;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationListener;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationManager;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.penbox.PenBoxManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import java.util.HashMap;
import java.util.List;
import common.PdfLog;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import listener.PageParamsProvider;
import listener.PdfEditorListener;
import listener.PdfToolBarListener;
import logging2.NotePadLog;
import model2.PositionInfo;
import pdf.thumbnail.PdfPageThumbnails;

public class PdfFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfEditorListener, PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareDocTypeListener,
        PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener,
        EditorModeController {
    public static boolean editImageInProgress = false;
    private NoteCoverViewLayout coverViewLayout;
    private PenkitNoteTitleLayout titleLayout;
    private String pdfAttachDir;
    private String pdfDocPath;
    private String noteUuid;
    private long lastSaveTime;
    private long exportTimeStamp;
    public MathHelper pdfDocument;
    private String engineUuid;
    private Intent pendingIntent;
    private ContentObserver mContentObserver;
    private NotePageParams pageParams;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private DraftManager draftManager;
    private PenBoxManager penBoxManager;
    private IHnNoteView noteView;
    private boolean isNeedReFresh;
    private RelativeLayout parentLayout;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private boolean isScreenOffWhenStopped;
    private NotePreviewLayout previewLayout;
    private LockViewWrapper lockViewWrapper;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private PopupMenu popupMenu;
    private View previewView;
    private SearchResultBean searchResult;
    private HSearchLayout searchLayout;
    private int lastPageIndex;
    private boolean dataLoading;
    private boolean searchActive;
    private View.OnLayoutChangeListener layoutChangeListener;
    private PictureLoadManager pictureLoadManager;
    private FrameLayout leftPreviewContainer;
    private FrameLayout canvasContainer;
    private FrameLayout secondaryContainer;
    private Runnable pendingRunnable;
    private View contentView;
    private View rootView;
    private long lastEditTime;
    private HonorReceiver honorReceiver;
    private Context context;
    private FrameLayout editorContainer;
    private RelativeLayout topToolRoot;
    private PopWindowSelector popWindowSelector;
    private boolean hasLoaded;
    private GridAnimationView gridAnimationView;
    private NoteCoverViewLayout coverLayout;
    private boolean viewInitialized;
    private final int marginTop;
    private final int marginBottom;
    private final int pageSpacing;
    private final int previewPadding;
    private final int toolbarHeight;
    private final int coverOffset;
    private final int animationDuration;
    private final int[] pageSizes;
    boolean pendingRefresh;
    ForegroundNoteAdapter foregroundAdapter;
    private int currentPage;
    private final HashMap<String, EntityAttach> attachMap;
    private EditWebFragment.CallBacks callBacks;
    private Boolean isRecentDetail;
    private int fromFavorite;
    private boolean isShowInRightContainer;
    private int toolbarMode;
    private boolean pendingDemoMode;
    /**
     * 当前模式笔记模式
     */
    private EnumNoteMode noteMode;
    private PopSelcetorBean popSelectorBean;
    private final Handler mainHandler;
    private long lastClickTime;
    private LockHelper lockHelper;
    private boolean isPaused;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    private final Runnable delayedRunnable;

    /**
     * 保存时机枚举
     */
    public enum SaveType {
        /**
         * 无效状态
         */
        TYPE_INVALID,
        /**
         * 滑动返回时
         */
        TYPE_BACK,
        /**
         * 点击保存按钮
         */
        TYPE_SAVE_BUTTON,
        /**
         * 自动保存时
         */
        TYPE_AUTO_SAVE,
        /**
         * 应用退到后台时
         */
        TYPE_ON_PAUSE,
        /**
         * 查看笔记详情前
         */
        TYPE_SHOW_DETAIL,
        /**
         * 预览笔记分享前
         */
        TYPE_PREVIEW_SHARE

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInUltimatePro) {
        // The selector's touch page and anchor point are saved before it is destroyed, so the
        // popup position survives the window mode change.
        if (popWindowSelector != null) {
            if (popSelectorBean == null) {
                popSelectorBean = new PopSelcetorBean();
            }
            popSelectorBean.setTouchPageId(popWindowSelector.getTouchPageId());
            popSelectorBean.setShowX(popWindowSelector.getShowX());
            popSelectorBean.setShowY(popWindowSelector.getShowY());
        }
        PopWindowSelector selector = getPopWindowSelector();
        if (selector != null) {
            selector.destory();
        }
        this.popWindowSelector = null;

        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (secondPreviewLayout != null && secondaryContainer != null
                && secondaryContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.dismissPageMenu();
            secondPreviewLayout.dismissBookmarkMenu();
            resetPreviewLayout(secondaryContainer);
        }
        if (previewLayout != null && leftPreviewContainer != null
                && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.dismissPageMenu();
            previewLayout.dismissBookmarkMenu();
            // Clearing the translation returns the canvas to its resting place once the left
            // preview is reset.
            resetPreviewLayout(leftPreviewContainer);
            canvasContainer.setTranslationX(0.0F);
        }
        if (noteEngine != null) {
            noteEngine.refreshVisibleSize();
            // dynamicSetZoom is called only when the engine reports it is supported; 0.0F is
            // passed as the zoom value after the visible size is refreshed.
            if (Utils.checkFuntionValid("IHnNoteEngine", "dynamicSetZoom")) {
                noteEngine.dynamicSetZoom(0.0F);
            }
        }
        // Both cover layouts are dereferenced without a null check, so they must exist before any
        // window mode change arrives.
        coverLayout.setVisibility(View.GONE);
        coverViewLayout.setVisibility(View.GONE);
        super.onMultiWindowModeChanged(isInUltimatePro);
    }

    @Override
    public void onNewIntent(Intent intent) {
        NotePadLog.info("PdfFragment", "onNewIntent");
        resetLockMaskViewStatus(CommonUtils2.isExpandedScreen(getActivity()));
        // Handled again once the fragment resumes
        if (isPaused) {
            pendingIntent = intent;
            return;
        }
        if (rootView == null || intent == null) {
            return;
        }
        if (isFromWidgetOrDetail(intent)) {
            NotePadReporter.reportSingleTypeEvent(4);
        }
        BaseBundle bundle = IntentUtils.getExtras(intent);
        if (bundle == null) {
            return;
        }
        NotePadLog.info("PdfFragment", "onNewIntent has extras.");
        if (activity != null) {
            int taskId = activity.getTaskId();
            int lastFragmentHash = NoteEngineManagerRegistry.getInstance().getOrCreateManager(taskId)
                    .getLastFragmentHash();
            // A refresh is forced only when the registry for this task remembers a different
            // fragment; a stored hash of 0 means no earlier fragment, so no refresh is needed.
            isNeedReFresh = lastFragmentHash != 0 && hashCode() != lastFragmentHash;
            NotePadLog.info("PdfFragment",
                    "initNoteView isNeedReFresh =" + isNeedReFresh + " last fragmentHashCode " + lastFragmentHash);
            String uuid = bundle.getString("noteUuid");
            // Reopening the note that is already being edited or selected in a preview is ignored
            // unless a refresh was forced, so unsaved edits are not replaced.
            if ((isNoteEditable() || isAnyPreviewInSelectMode()) && TextUtils.equals(noteUuid, uuid)
                    && !isNeedReFresh) {
                NotePadLog.error("PdfFragment", "Note is editing, do not refresh.");
                return;
            }
            parseSearchIntent(intent, uuid);
            searchActive = bundle.getBoolean("isFromOutSearch", false);
            // Receiving the same search result again switches search mode off, so a repeated
            // intent does not restart the search.
            if (NotesUtils.isSameSearchResult(SearchUtils.getSearchResultExtra(intent, "queryResult"),
                    searchResult)) {
                searchActive = false;
            }
            // Search stays on if the out-search session still holds data, even when the intent did
            // not ask for it.
            if (!searchActive && getOutSearchSession() != null
                    && getOutSearchSession().getOutSearchData().size() > 0) {
                searchActive = true;
            }
            if (searchResult != null) {
                undoRedoManager.highlightAsrSearch(searchResult.getTitleKeyList());
            } else {
                undoRedoManager.highlightAsrSearch(null);
            }
            // Without a forced refresh the new note always opens in read-only mode; after a
            // refresh the current mode is kept.
            if (!isNeedReFresh) {
                noteMode = EnumNoteMode.READ_ONLY;
            }
            // In edit mode the current note must be quit first, and the target is opened only from
            // the quit callback, after the current note has been handled.
            if (isNoteEditable()) {
                requestQuit(() -> {
                    openIntentTarget(intent, uuid);
                }, false);
            } else {
                openNote(intent, uuid);
            }
        }
    }

    @Override
    public void onPageScrollChange(int position) {
        // Repeated reports of the same page are ignored, so the editor and both previews are
        // updated only on a real page change.
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        if (noteEngine != null) {
            noteEngine.getNoteEditor().setSelectPage(position);
        }
        if (previewLayout != null) {
            previewLayout.setCurrentPage(position);
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.setCurrentPage(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting isPaused makes onNewIntent store intents for onResume; any intent still pending
        // is dropped here.
        isPaused = true;
        pendingIntent = null;
        NotePadLog.info("PdfFragment", "onPause-------------");
        if (autoSaveManager != null) {
            autoSaveManager.stopAutoSave();
        }
        // Any open math session is confirmed first, so the edit is kept, and then released before
        // the data is saved below.
        if (pdfDocument != null) {
            pdfDocument.clickConfirm();
            pdfDocument.release2();
            pdfDocument = null;
        }
        quitInBackground();
        // Data is saved only in edit mode with unsaved changes; otherwise only the cloud sync
        // check runs.
        if (isNoteEditable() && hasUnsavedChanges()) {
            saveData(SaveType.TYPE_ON_PAUSE);
        } else {
            checkNoteCloudSync(null);
        }
        AssociateCorrectExecutorManager.getInstance().saveRequestCounts();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setLockStatus();
        // isRecentDetail is a Boolean, so unboxing throws if it is still null when the menu is
        // prepared.
        if (isRecentDetail) {
            menu.setGroupVisible(com.hihonor.notepad.R.id.menu_note_editor, false);
            menu.setGroupVisible(com.hihonor.notepad.R.id.menu_note_detail_recent, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug("PdfFragment", "onRequestPermissionsResult requestCode = " + requestCode);
        // A null or empty permission array, such as from a cancelled request, is ignored.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Request codes match the codes used when asking: 105 image, 128 and 124 camera, 125
            // voice record, 126 gallery.
            case 105:
                PdfFragment fragment = this;
                PermissionUtils.handlePermissionsResultWithDenial(getActivity(), permissions, grantResults,
                        path -> fragment.enableToolBarImage(path),
                        () -> fragment.disableTopToolImage());
                break;
            case 128:
                PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String str) {
                                // Permission is checked again inside the grant callback; if still
                                // missing, the request is sent again with the same code and the
                                // action waits.
                                if (!PermissionUtils.checkPermission(PdfFragment.this,
                                        "android.permission.CAMERA", 128)) {
                                    return;
                                }
                                PdfFragment.getCameraHelper(PdfFragment.this)
                                        .launch(PdfFragment.this.getActivity(), 128, 100864);
                            }
                        });
                break;
            case 124:
                PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted(String str) {
                        if (!PermissionUtils.checkPermission(PdfFragment.this,
                                "android.permission.CAMERA", 124)) {
                            return;
                        }
                        PdfFragment.this.getPopWindowSelector().
                                openCamera(PopWindowSelector.
                                        getActivityFromView(PdfFragment.getHostContext(PdfFragment.this)));
                    }
                });
                break;
            case 125:
                PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String str) {
                                if (!PermissionUtils.checkPermission(PdfFragment.this,
                                        "android.permission.CAMERA", 125)) {
                                    return;
                                }
                                PdfFragment.openRecordVoicePage(PdfFragment.this);
                            }
                        });
                break;
            case 126:
                PermissionUtils.handlePermissionsResult(getActivity(), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String str) {
                                // From API 33 gallery access needs READ_MEDIA_IMAGES; older
                                // versions check WRITE_EXTERNAL_STORAGE instead.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    if (!PermissionUtils.checkPermission(PdfFragment.this.getFragment(),
                                            "android.permission.READ_MEDIA_IMAGES", 126)) {
                                        return;
                                    }
                                } else {
                                    if (!PermissionUtils.checkPermission(PdfFragment.this.getFragment(),
                                            "android.permission.WRITE_EXTERNAL_STORAGE", 126)) {
                                        return;
                                    }
                                }
                                PdfFragment.openGallery(PdfFragment.this);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Replays an intent held back while paused; isPaused is already false here, so it is
        // handled at once and not stored again.
        if (pendingIntent != null) {
            onNewIntent(pendingIntent);
            pendingIntent = null;
        }
        editImageInProgress = false;
        if (lockViewWrapper != null) {
            lockViewWrapper.setLockViewPadding(getActivity());
        }
        refreshPreVarifyDialog();
        // Auto save runs only outside read-only mode; onPause stops it.
        if (autoSaveManager != null && noteMode != EnumNoteMode.READ_ONLY) {
            autoSaveManager.startAutoSave();
        }
        boolean isExpanded = CommonUtils2.isExpandedScreen(getActivity());
        if (topToolBar != null && topToolBar.getTopSettingContainer() != null) {
            topToolBar.getTopSettingContainer().refresh();
        }
        if (penBoxManager != null) {
            penBoxManager.refreshViews();
        }
        NotePadLog.info("PdfFragment", "onResume isExpanded: " + isExpanded);
        resetLockMaskViewStatus(isExpanded);
        // Demo mode is applied only on a demo build, and only when it was marked as pending.
        if (PreferenceUtil2.isDemoVersion() && pendingDemoMode) {
            applyDemoMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the keys read back when the state is restored.
        outState.putString("pdfAttachDir", pdfAttachDir);
        outState.putString("pdfDocPath", pdfDocPath);
        outState.putString("noteUuid", noteUuid);
        outState.putBoolean("isShowInRightContainer", isShowInRightContainer);
        outState.putInt("RESTORE_KEY_FROM_FAVORITE", fromFavorite);
        outState.putParcelable("RESTORE_KEY_QUERY_WORD", searchResult);
        outState.putBoolean("RESTORE_KEY_QUERY_STATE", searchActive);
        // Tool indices are saved only when the toolbar and both of its containers exist; otherwise
        // the keys are left out.
        if (topToolBar != null && topToolBar.getTopToolContainer() != null
                && topToolBar.getTopSettingContainer() != null) {
            outState.putInt("topToolBarSelectedIndex", topToolBar.getTopToolContainer().getSelectedToolIndex());
            outState.putInt("topToolBoxSelectedIndex", topToolBar.getTopToolContainer()
                    .indexOfBoxTool(topToolBar.getTopSettingContainer()
                            .getCurrentShowBoxTopTool()));
        }
        outState.putString("mEngineUuid", engineUuid);
    }

    @Override
    public void onSearchBack(NotePreviewLayout layout) {
        QueryTaskManager.getInstance().cancelCurrentInternalTask();
        if (layout != null) {
            previewView = layout.findViewById(com.hihonor.notepad.R.id.preview_layout);
            searchLayout = (HSearchLayout) layout.findViewById(com.hihonor.notepad.R.id.search_container);
        }
        // If no layout was passed and none was found earlier, the search cannot be closed, so
        // nothing changes.
        if (searchLayout == null) {
            PdfLog.log("PdfFragment", "search view is null");
            return;
        }
        searchLayout.setVisibility(View.GONE);
        // previewView is not null checked; it is expected to be found together with searchLayout.
        previewView.setVisibility(View.VISIBLE);
        searchLayout.clearSearchText();
        searchLayout.resetSearchState();
        exitSearchMode();
    }

    @Override
    public void onStartInit() {
        NotePadLog.debug("PdfFragment", "onStartInit: start loading pageData");
        dataLoading = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        List activityList = ActivityManagerEx.getVisibleTasks();
        // No visible tasks when stopped (empty or null list) is taken to mean the screen went off,
        // not that another app took the foreground.
        isScreenOffWhenStopped = activityList == null || activityList.isEmpty();
        NotePadLog.info("PdfFragment", "onStop, set isScreenOffWhenStopped : " + isScreenOffWhenStopped);
        if (popWindowSelector != null) {
            popWindowSelector.onStopClean();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CommonUtils2.isLargeScreenLayout(getActivity())) {
            if (callBacks != null) {
                callBacks.refreshLayoutOnFrament();
            }
        }
        lockHelper = new LockHelper(context);
        lockHelper.setScreenStatusListener(new ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void userPresent() {
                // The lock mask is handled only while this fragment is resumed inside
                // NotePadActivity.
                if (!(getNoteActivity(PdfFragment.this) instanceof NotePadActivity)
                        || !PdfFragment.this.isResumed()) {
                    NotePadLog.warn("PdfFragment", "onViewCreated userPresent return");
                    return;
                }
                NotePadLog.info("PdfFragment", "onViewCreated userPresent");
                Context context = CommonUtils2.getSafeContext(PdfFragment.this.getContext());
                // The content type defaults to 1 when nothing is stored; only type 15 can show the
                // lock mask.
                int mCurrentContentType = context.getSharedPreferences("notepad_sp",
                        Context.MODE_PRIVATE).getInt("currentContentType", 1);
                boolean isGrid = NoteSettingsManager.getInstance(PdfFragment.getHostContext(PdfFragment.this))
                        .getDisplayMode() == 1
                        || NoteSettingsManager.getInstance(PdfFragment.getHostContext(PdfFragment.this))
                        .getDisplayMode() == 3;
                boolean isExpanded = CommonUtils2.isExpandedScreen(PdfFragment.this.getActivity());
                // The mask is shown in grid display modes (1 or 3), or on any screen that is not
                // expanded, and only while the password is not valid.
                boolean isNeedShow = isGrid || !isExpanded;
                NotePadLog.info("PdfFragment", "onViewCreated userPresent mCurrentContentType: " +
                        mCurrentContentType + " isGrid: " + isGrid + " isExpanded: " + isExpanded
                        + " isNeedShow: " + isNeedShow);
                if (mCurrentContentType == 15
                        && !PasswordAuthManager.getInstance().isPasswordValid()
                        && isNeedShow) {
                    NotePadLog.info("PdfFragment", "onViewCreated userPresent initLockedDetailMaskView");
                    PdfFragment.initLockedMask(PdfFragment.this);
                }
            }
        });
        lockHelper.register();
        boolean isExpanded = CommonUtils2.isExpandedScreen(getActivity());
        NotePadLog.info("PdfFragment", "onViewCreated resetLockMaskViewStatus isNeedExpand: " + isExpanded);
        resetLockMaskViewStatus(isExpanded);
        // The grid open animation runs only if the activity's manager is animating at this moment.
        if (activity != null && GridAnimationManager
                .getInstance(activity) != null && GridAnimationManager
                .getInstance(activity).isAnimating()) {
            if (gridAnimationView == null) {
                gridAnimationView = (GridAnimationView) rootView
                        .findViewById(com.hihonor.notepad.R.id.note_container_rootview);
            }
            gridAnimationView.setManager(GridAnimationManager.getInstance(activity));
            // Posting delays the start until after the current layout pass; the animation state is
            // checked again because it may have ended in between.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getNoteActivity(PdfFragment.this) == null || GridAnimationManager
                            .getInstance(getNoteActivity(PdfFragment.this)) == null
                            || !GridAnimationManager
                            .getInstance(getNoteActivity(PdfFragment.this)).isAnimating()) {
                        return;
                    }
                    GridAnimationManager
                            .getInstance(getNoteActivity(PdfFragment.this))
                            .startAnimation(PdfFragment.getAnimationTargetView(
                                    PdfFragment.this), new GridAnimationListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    // By the time the animation ends the fragment may be detached,
                                    // so nothing is touched unless it is still added.
                                    if (PdfFragment.this.isAdd()) {
                                        View view = PdfFragment.getFadeInView(PdfFragment.this);
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                            ObjectAnimator animator2 = ObjectAnimator
                                                    .ofFloat(view, "alpha", 0.0F, 1.0F);
                                            // The content fades from transparent to opaque over
                                            // 200 ms.
                                            animator2.setDuration(200L);
                                            animator2.start();
                                        }
                                        if (getNoteEngine(
                                                PdfFragment.this) != null
                                                && getNoteEngine(PdfFragment.this)
                                                .getNoteEditor() != null
                                                && Utils.checkFuntionValid("IHnNoteEngine",
                                                "setIsLoadDetailPath")) {
                                            getNoteEngine(PdfFragment.this)
                                                    .setIsLoadDetailPath(true);
                                            PositionInfo info = null;
                                            if (getNote(PdfFragment.this) != null
                                                    && !TextUtils.isEmpty(
                                                    getNote(PdfFragment.this).noteDescription)) {
                                                // The note description is parsed as a PositionInfo;
                                                // if that works and the editor supports it, only
                                                // that item is refreshed, otherwise the whole data
                                                // set is.
                                                info = JsonUtil2.fromJson(
                                                        getNote(PdfFragment.this).noteDescription,
                                                        PositionInfo.class);

                                            }
                                            if (info != null && PdfPageThumbnails.isFunctionValid("INoteEditor",
                                                    "notifyDataItemChanged")) {
                                                int position = info.getPosition();
                                                NotePadLog.info("PdfFragment",
                                                        "onAnimationEnd refresh pos: " + position);
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor().
                                                        notifyDataItemChanged(position);
                                            } else {
                                                getNoteEngine(PdfFragment.this)
                                                        .getNoteEditor().notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void updateTopBarVisibility() {
        // In edit mode the top toolbar is brought back and the title layout hidden, so the two are
        // never shown together.
        if (noteMode != EnumNoteMode.READ_ONLY) {
            if (undoRedoManager.getTopToolVisibility() == View.GONE) {
                undoRedoManager.setTopBarshowing(Boolean.TRUE);
            }
            if (undoRedoManager.getTitleLayoutVisibility(titleLayout) == View.VISIBLE) {
                undoRedoManager.setTitleLayoutVisibility(titleLayout,
                        View.GONE, !isNotePadRefreshable());
            }
        }
    }


}
