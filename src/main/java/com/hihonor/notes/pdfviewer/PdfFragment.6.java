package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.recognization.RecognitionTaskGroup;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.painttoolbar.TopToolContainer;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.beltalia.androidpdfium.PdfcoreSDK;

import pdfview.NoteViewCallback;
import pdfview.PageParamsProvider;
import pdfview.PdfToolBarListener;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback,
        DialogEventCallBack, NoteViewCallback, PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener,
        OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider,
        ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    public static final List<String> SYSTEM_FILE_MANAGER_PATHS =
            new ArrayList<>(Arrays.asList(new String[]{"/system/app/FileManagerClient",
            "/system/app/HwFileManager", "/product_h/region_comm/china/app/HwFileManager"}));

    /**
     * This field is static, so it is shared by every PdfFragment instance in the process.
     */
    public static boolean editImageInProgress = false;

    private HwPopupWindow popupWindow;
    private HwPopupWindow importPopupWindow;
    private String noteUuid;                   //当前笔记uuid
    public MathHelper pdfDocument;
    private String noteTitle;
    private HwImageView aiNotesTipsLock;
    private HwTextView aiNotesTipsText;
    private String defaultTitle;
    private HwImageView aiNotesTipsCancel;
    private NotePageParams pageParams;          // 手写笔记页的参数
    private FrameLayout customViewContainer;
    private long lastTouchTime;
    private AlertDialog alertDialog;
    private long lastDeleteTime;
    private ValueAnimator bottomAnimator;
    private IHnNoteEngine noteEngine;
    private ValueAnimator valueAnimator;
    private Activity activity;
    private DraftManager draftManager;
    private boolean needRefresh;
    private RelativeLayout mainLayout;
    private RelativeLayout appbarLockLayout;
    private TopToolBar topToolBar;
    private boolean needGapPlaceholder;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private ProgressDialog progressDialog;
    private boolean searchActive;
    private View.OnLayoutChangeListener layoutChangeListener;
    private EntityNote note;
    private boolean isAutoSaved;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private Runnable pendingRunnable;
    private View contentView;
    private int currentPageNum;
    private HonorReceiver honorReceiver;
    private Uri exportUri;
    private View bottomOverlay;
    private View bottomBarView;
    private Context context;
    private Uri contentUri;
    private String importUuid;
    private PopWindowSelector popWindowSelector;
    private final int marginBottom;
    private final int marginTop;
    private final int pageSpacing;
    private final int extraMargin;
    private final int edgeMargin;
    private final int[] pageSizes;
    boolean viewCreated;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private Intent launchIntent;
    private boolean isPreviewShown;
    private int lastPageIndex;
    private boolean hasUnsavedChanges;
    private boolean needSave;
    private SaveType saveTriggerType;
    private EnumNoteMode noteMode;
    private boolean engineReady;
    private int dialogOrder;
    private int currentPage;
    private final Handler mainHandler;
    private long lastSaveTime;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    private Map<String, PdfcoreSDK> mPdfCoreMap;
    private boolean hasLoaded;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    private PenkitNoteTitleLayout.OnEditTitleClickListener editTitleClickListener;

    /**
     * 笔记保存类型
     */
    public enum SaveType {
        TYPE_INVALID,
        TYPE_BACK,
        TYPE_SAVE_BUTTON,
        TYPE_AUTO_SAVE,
        TYPE_ON_PAUSE,
        TYPE_SHOW_DETAIL,
        TYPE_PREVIEW_SHARE
    }

    /**
     * 导入图片的弹窗：拍照或从图库选择
     */
    private void showImportImagePopup() {

        View contentView = View.inflate(context, R.layout.import_image, null);
        View takePhoto = contentView.findViewById(R.id.take_photo);
        View importImage = contentView.findViewById(R.id.pickPhoto);


        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop when the camera permission still has to be requested. Request code 125
                // returns the grant result to this fragment.
                if (!PermissionUtils.requestFragmentPermissionIfNeeded(getFragment(),
                        "android.permission.CAMERA", 125)) {
                    return;
                }
                startTakePhoto(PdfFragment.this);
            }
        });
        importImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPickPhoto(PdfFragment.this);

            }
        });
        importPopupWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.applyBlurContentPadding(importPopupWindow, false);
        importPopupWindow.setOutsideTouchable(true);
        importPopupWindow.setAnimationStyle(R.style.popup_animation);
    }


    private void toggleContinuousPageMode(HwSwitch hwSwitch, View anchorView) {
        int modePrev = CommonUtils2.getIntPref(context, "turn_page_settings_index", 0);
        boolean isModePrevContinuous = (modePrev == 1);
        // The toggle runs when extended turn modes exist, or when the stored mode index is not 1.
        // The index pref is read but never changed. Only the continuous flag flips between 0 and
        // 1.
        if (hasExtendedTurnModes() || !isModePrevContinuous) {
            int modePrev1 = CommonUtils2.getIntPref(context, "turn_page_settings_index", 0);
            int isModePrevContinuous1 = CommonUtils2.getIntPref(context, "turn_page_is_continuous", 0);
            // Invert the stored flag: 0 becomes 1, and any non-zero value becomes 0.
            int isModePostContinuous1 = isModePrevContinuous1 == 0 ? 1 : 0;
            // The switch is checked when the new flag is 0, so its checked state is the opposite
            // of the stored value.
            hwSwitch.setChecked(isModePostContinuous1 != 1);
            CommonUtils2.putIntPref(context, "turn_page_is_continuous", isModePostContinuous1);
            // Old and new modes are both derived from the same index, so the report records only
            // the change in the continuous flag.
            EnumTurnPageMode modePre = getTurnPageMode(modePrev1, isModePrevContinuous1);
            EnumTurnPageMode modePost = getTurnPageMode(modePrev1, isModePostContinuous1);
            reportTurnPageModeChange(modePre, modePost);
            noteEngine.switchTurnPageMode(getTurnPageMode(modePrev1, isModePostContinuous1));
        }
    }

    // 刷新当前显示的预览
    private void closeVisiblePreviews() {
        // Only previews that exist and are on screen are reloaded. Hidden ones are skipped.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.reloadPreviewAdapter();
        }
        if (secondPreviewLayout != null && secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.reloadPreviewAdapter();
        }
    }


    /**
     * Writing the PNG and importing it run off the main thread. The follow-up runs on the main
     * thread only after the import.
     */
    private void saveBitmapAsync(Bitmap bitmap, File file, String uuid, Runnable followUp) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... strings) {
                File bitmapFile = FileUtils2.saveBitmapAsPng(file.getPath(), bitmap);
                importFile(PdfFragment.this, bitmapFile, uuid);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                onImageSaved(PdfFragment.this, uuid, followUp);
            }
        });
    }

    private void updateNoteMode() {
        updateStylusMode();
        EnumNoteMode curMode = resolveNoteMode();
        // Push the mode to the engine only when it changed and an engine exists. Draft and cover
        // visibility are still synced every call.
        if (noteEngine != null && curMode != noteMode) {
            noteMode = curMode;
            noteEngine.setNoteMode(curMode);
        }
        if (draftManager != null) {
            draftManager.setEraseMode(noteMode == EnumNoteMode.EDIT_BY_PEN);
        }
        if (pdfDocument != null) {
            // The cover is visible only in pen-edit mode.
            pdfDocument.setCoverVisible(noteMode == EnumNoteMode.EDIT_BY_PEN);
        }
    }


    static RelativeLayout getBottomLayout(PdfFragment fragment) {
        return fragment.appbarLockLayout;
    }

    static NotePreviewLayout getPreviewLayout(PdfFragment fragment) {
        return fragment.previewLayout;
    }

    static void invokeSetupKeyboardListener(PdfFragment instance) {
        instance.setupKeyboardListener();
    }

    static void invokeMarkNoteDeleted(PdfFragment instance, String noteId, boolean isRetry) {
        instance.markNoteDeleted(noteId, isRetry);
    }

    static void invokeUpdatePreviewData(PdfFragment instance) {
        instance.updatePreviewData();
    }

    /**
     * 隐藏弹窗
     */
    private void dismissPopupWindows() {
        if (importPopupWindow != null && importPopupWindow.isShowing()) {
            importPopupWindow.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 选项弹窗：添加页面、导入图片、导入文档、导入草稿
     */
    private void showImportPopup(View anchorView) {
        View contentView = View.inflate(context, R.layout.import_popup_window, null);
        View addPage = contentView.findViewById(R.id.add_page);
        View addDraft = contentView.findViewById(R.id.import_draft);
        View draftDivider = contentView.findViewById(R.id.import_draft_container);
        View addImage = contentView.findViewById(R.id.import_image);
        View addFile = contentView.findViewById(R.id.import_document);

        addPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickGuard.isFastClick() || (getNoteEngine(PdfFragment.this) == null)) {
                    NotePadLog.error("PdfFragment", "add new page fast click or NoteEngine is null return.");
                    return;
                }
                String uuid = getNoteEngine(PdfFragment.this).getNoteEditor().getCurrentPageUuid();
                // Find the page the editor currently shows by uuid. If none matches, insert at the
                // last index.
                PdfPageState currentPage = (PdfPageState) getListeners(PdfFragment.this).stream()
                        .filter(page -> TextUtils.equals(((PdfPageState) page).getEntityPage().uuid, uuid))
                        .findFirst()
                        .orElse(null);
                int lastIndex = getListeners(PdfFragment.this).size() - 1;
                // The insert index is the current page's own index. The first argument of
                // insertPage decides whether the new page lands before or after that position.
                int insertIndex = (currentPage != null)
                        ? getListeners(PdfFragment.this).indexOf(currentPage)
                        : lastIndex;
                // Each added page gets a fresh uuid, so it never collides with an existing page
                // background key.
                String newPageUuid = NotesUtils.generateNoteUuid();
                insertPage(false, insertIndex,
                        getPageParams(PdfFragment.this), newPageUuid, null);
                NotePadReporter.reportOnceEventWithIntKey(getHostContext(PdfFragment.this), 739,
                        "TYPE", 1);
                onPopupItemClicked(PdfFragment.this);
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-window mode the gallery opens directly, skipping the camera choice
                // menu.
                if (CommonUtils2.isInMultiWindowMode(getActivity())) {
                    startPickPhoto(PdfFragment.this);
                } else {
                    showImageImportMenu(PdfFragment.this, v);
                }
            }
        });

        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 629145600 字节即 600 MB
                if (NotesUtils.getTotalPdfLength(getHostContext(PdfFragment.this), getNoteUuid(PdfFragment.this))
                        >= 629145600) {
                    // The toast text takes the limit in MB as its format argument. Locale.ROOT
                    // keeps the digits consistent.
                    String message = String.format(Locale.ROOT,
                            getHostContext(PdfFragment.this).getResources().getString(R.string.toast_note_total_pdf_limit),
                            Integer.valueOf(600));
                    ToastUtil.getInstance().showToastText(getHostContext(PdfFragment.this), message);
                    NotePadLog.warn("PdfFragment", "onImportClick pdf file size has been limit");
                    return;
                }
                // The size limit is checked before the fast-click guard, so a note at its limit
                // always shows the toast.
                if (FastClickGuard.isFastClick()) {
                    NotePadLog.warn("PdfFragment", "onImportClick fast click");
                    return;
                }
                NotePadReporter.reportOnceEventCount(getHostContext(PdfFragment.this), 740);

                // Import state is prepared before the activity check. If the activity is gone, the
                // state stays prepared but no picker opens.
                prepareDocumentImport(PdfFragment.this, false);
                if (getNoteActivity(PdfFragment.this) == null) {
                    return;
                }

                // Request code 48 identifies this PDF pick in the activity's result handling.
                FileOperationManager.getInstance()
                        .pickPdfFile(getNoteActivity(PdfFragment.this), 48);
                onPopupItemClicked(PdfFragment.this);
            }
        });

        // The draft entry is shown only on pad or foldable devices that have the stylus feature
        // and draft support. Otherwise its container is hidden.
        if (!(CommonUtils2.isPadDevice() || CommonUtils2.isFoldDevice())
                || !HnEngineFactory.isHnStylusFeatureExist()
                || !HnEngineFactory.checkDraftAvailable()) {
            draftDivider.setVisibility(View.GONE);
        }

        addDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draft erase mode mirrors pen-edit mode, the same rule updateNoteMode applies.
                if (getNoteEngine(PdfFragment.this) != null && getDraftEditor(PdfFragment.this) != null) {
                    getDraftEditor(PdfFragment.this).startNewDraft();
                    getDraftEditor(PdfFragment.this).setEraseMode(getNoteMode(PdfFragment.this) == EnumNoteMode.EDIT_BY_PEN);
                }
                if (getTopToolBar(PdfFragment.this) != null) {
                    TopToolContainer topToolContainer = getTopToolBar(PdfFragment.this).getTopToolContainer();
                    if (topToolContainer != null) {
                        topToolContainer.dismissSubLayer();
                    }
                }
                onPopupItemClicked(PdfFragment.this);
            }
        });

        // Measuring with unspecified specs gives the content a size before the wrap-content popup
        // is built.
        contentView.measure(0, 0);
        popupWindow = new HwPopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        BlurUtils.applyBlurContentPadding(popupWindow, false);
        popupWindow.setOutsideTouchable(true);
        setPopupTouchInterceptor(anchorView, popupWindow);
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }

    private void insertEmptyNoteAndPage(EntityNote entityNote, EntityPage note) {
        updateTitle(defaultTitle);
        entityNote.title = noteTitle;
        // The title is applied before the note row is written, so the stored note carries the
        // default title. insertOrReplace overwrites a row with the same key.
        AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
        FileOperationManager.getInstance().updatePage("insertEmptyNoteAndPage", note);
    }


    /**
     * Runs for every save path. A missing engine resets the trigger to invalid and cancels the
     * wait on the main thread, so no waiting UI stays stuck.
     */
    private void onFinishSave(String fileId) {
        if (null == noteEngine) {
            saveTriggerType = SaveType.TYPE_INVALID;
            ThreadManager.getInstance().postToMain(() -> cancelWaitAndReset());
            NotePadLog.error("PdfFragment", "onFinishSave mNoteEngine is null.");
            return;
        }
        // Auto-saves do not touch the note's modify time. Only explicit saves such as back, pause
        // or the button do, and isAutoSaved records which kind this was.
        if (saveTriggerType != SaveType.TYPE_AUTO_SAVE) {
            NoteDataManager.updateNoteModifyTime(fileId);
            isAutoSaved = false;
        } else {
            isAutoSaved = true;
        }
        Context appContext = HnNotePadApplication.getInstance().getApplicationContext();
        // Handwriting recognition runs over the pages read back from storage. The search index is
        // refreshed only after recognition completes, so indexing sees the recognised text.
        RecognizeHelper.recognizeNotePages(
                appContext, fileId, PageChangedUtils.readPages(appContext, fileId), new RecognitionTaskGroup.TaskCallback() {
                    @Override
                    public void onComplete() {
                        NotePadLog.info("PdfFragment", "onFinishSave onRecognizeFinished");
                        SearchIndexManager.getInstance().update(fileId);
                    }
                });
        notifyNoteSaved(fileId);
        NoteDataManager.updateSavedNoteInSp(appContext, fileId);
        // The dirty flags are cleared before afterFinishSave is posted to the main thread, so that
        // callback sees the note as saved.
        hasUnsavedChanges = false;
        needSave = false;
        NotePadLog.info("PdfFragment", "onFinishSave end");
        ThreadManager.getInstance().postToMain(() -> afterFinishSave());
        checkHandwrittenNoteAttach(true);
    }

    /**
     * A null uuid is ignored, so the background map never holds a null key.
     */
    private void putPageBackground(String uuid, PageBackgroundParams params) {
        if (uuid == null) {
            return;
        }
        pageBackgrounds.put(uuid, params);
    }

    static DraftManager getDraftEditor(PdfFragment fragment) {
        return fragment.draftManager;
    }

    static FrameLayout getStylusContainer(PdfFragment fragment) {
        return fragment.customViewContainer;
    }

    static void invokeHandleIndexChange(PdfFragment instance, int size) {
        instance.handleIndexChange(size);
    }

    static void invokeCloseVisiblePreviews(PdfFragment instance) {
        instance.closeVisiblePreviews();
    }

    static void invokeUpdateBottomPadding(PdfFragment instance) {
        instance.updateBottomPadding();
    }

    /**
     * 关闭进度条
     * */
    private void dismissProgressDialog() {
        // Dismiss only a dialog that is currently showing. A null or closed dialog is left alone.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initNoteView(final boolean showProgress, final boolean isSameNote) {
        NotePadLog.info("PdfFragment", "initNoteView mUuid=" + noteUuid);
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("PdfFragment", "initNoteView mNoteUuid is empty");
            return;
        }
        if (note == null) {
            NotePadLog.error("PdfFragment", "initNoteView mEntityNote is null");
            return;
        }
        Activity currentActivity = getActivity();
        String topActivityName = NotesUtils.getTopActivityClassName(currentActivity);
        String currName = currentActivity != null ? currentActivity.getClass().getName() : "";
        // Abort when another editor or main activity of this app sits on top of the task.
        // Initialising from a background instance would rebuild the engine for a note that is not
        // visible. A null top name lets init continue.
        if (!currName.equals(topActivityName) && topActivityName != null
                && (NoteEditorActivity.class.getName().equals(topActivityName)
                || NotePadActivity.class.getName().equals(topActivityName))) {
            NotePadLog.error("PdfFragment", "realInitNoteView topActivityName:" + topActivityName + " currName:" + currName);
            return;
        }
        // Page params are parsed once per fragment. Later calls reuse them even if the note's
        // data2 changes.
        if (pageParams == null) {
            noteTitle = note.getTitle();
            String data2 = note.getData2();
            if (TextUtils.isEmpty(data2)) {
                pageParams = createDefaultPageParams();
            } else {
                // data2 holds JSON page parameters. Int arrays and backgrounds need the custom
                // adapters, so a plain Gson instance would not read them.
                try {
                    Gson gson = new GsonBuilder()
                           .registerTypeAdapter(int[].class, new IntArrayDeserializer())
                           .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                           .create();
                    pageParams = gson.fromJson(data2, NotePageParams.class);
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "get from json exception:" + e.getMessage());
                }
            }
            // A parse failure or a JSON "null" leaves pageParams null, so fall back to defaults.
            // The rest of init can then assume pageParams is set.
            if (pageParams == null) {
                pageParams = createDefaultPageParams();
            }
        }
        long dirtyTime = note.modifyTime - lastTouchTime;
        // A null container counts as not empty here, so a fragment without a canvas container
        // never takes the dirty-time early return for being empty.
        boolean isStylusEmpty = customViewContainer != null && customViewContainer.getChildCount() == 0;
        NotePadLog.info("PdfFragment", "initNoteView dirtyTime=" + dirtyTime + " isStylusEmpty " + isStylusEmpty
                + " mIsNeedReFresh:" + needRefresh + "  mIsNeedReQuery:" + searchActive);
        // Skip re-init only when the caller asked for progress and the stored modify time equals
        // the last touch time or is one millisecond past it. The canvas must also be non-empty,
        // with no pending refresh and no active search. Example: modifyTime 1000 and lastTouchTime
        // 999 give dirtyTime 1, so the view is not rebuilt.
        if (showProgress && (dirtyTime == 0 || dirtyTime == 1) && !isStylusEmpty
                && !needRefresh && !searchActive) {
            NotePadLog.error("PdfFragment", "initNoteView dirtyTime return");
            return;
        }
        // The same-note shortcut applies only in the main activity and only when the window mode
        // is not 1. A cloud-sync callback, a refresh or search flag, or an empty canvas still
        // forces a rebuild.
        if (getActivity() instanceof NotePadActivity && CommonUtils2.getWindowMode(getActivity()) != 1) {
            if (launchIntent != null) {
                boolean isSyncCallBack = NotesUtils.getBooleanExtraSafely(launchIntent,
                        "isCloudSyncCallBack", false);
                if (isSameNote && !isSyncCallBack
                        && !needRefresh && !searchActive
                        && customViewContainer != null && customViewContainer.getChildCount() != 0) {
                    NotePadLog.error("PdfFragment", "Same note init return");
                    return;
                }
            }
        }
        // Previews are hidden after scheduling the update because their page lists may no longer
        // match the reloaded note.
        scheduleNoteUpdate(false, true);
        if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        } else if (secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        }
        // Without an attached activity there is no task id to find the engine manager, so the
        // refresh and the search restore are skipped.
        if (activity == null) {
            return;
        }
        int taskId = activity.getTaskId();
        NoteEngineManagerRegistry.getInstance().getOrCreateManager(taskId).refresh();
        restoreAfterSearch();
    }

    private void onPreVeryDialogClick(FusionAuthInfo fusionAuthInfo, DialogInterface dialog, int which) {
        dealWithPreVeryDialogClick(fusionAuthInfo.getCode());
    }

    private void refreshPreviewLayouts(String updatedUuids) {
        // Only visible previews get the changed-page notice. Hidden ones are not updated here.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            previewLayout.notifyPreviewPageChanged(updatedUuids);
        }
        if (secondPreviewLayout != null && secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
            secondPreviewLayout.notifyPreviewPageChanged(updatedUuids);
        }
    }
}
