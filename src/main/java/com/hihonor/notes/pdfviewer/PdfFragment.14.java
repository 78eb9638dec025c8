package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.EditTagPopupWindow;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.main.ForegroundMonitor;
import com.hihonor.notes.pdfviewer.main.NotificationClickReceiver;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import pdfcallback.PageParamsProvider;
import pdfcallback.PdfActionListener;
import pdfcallback.PdfToolBarListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class PdfFragment extends BaseLifecycleFragment
    implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback,
    DialogEventCallBack, PdfActionListener, PdfToolBarListener, IPageDataInitListener, IPenColor,
    NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
    KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareDocTypeListener,
    PdfBackgroundAdapter.StylusAdapterListener, ForegroundMonitor.ForegroundListener, ISlideToAddListener,
    NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener,
    EditorModeController {
    private static final String TAG = "PdfFragment";

    private static final int LOCK_NOTE_REQUEST_CODE = 11;

    private static final int UNLOCK_NOTE_REQUEST_CODE = 12;

    private static final int SAVE_ENDNOTE_REQUEST_CODE = 500;

    private static final int REQUEST_EXPORT_IMAGE = 1008666;

    private PenkitNoteTitleLayout titleLayout;

    private String noteUuid;

    private String defaultTitle;

    private Activity activity;

    private RelativeLayout rootLayout;

    private EditModeCallbackManager editModeManager;

    private int[] pageIndexes;

    private AlertDialog lockDialog;

    private boolean searchActive;

    private NotificationClickReceiver clickReceiver;

    private String searchKeywords;

    private EntityNote note;

    private boolean noteLocked;

    private volatile boolean exchanging;

    private int selectedPageIndex;

    private String folderId;

    private String folderColor;

    private View rootView;

    private String fileName;

    private View contentView;

    protected RelativeLayout lockedDetailMaskLayout;

    private Context context;

    private Uri exportUri;

    private PopWindowSelector popWindowSelector;

    private GridAnimationView gridAnimationView;

    private HwPopupWindow continuousPopWindow;

    private final int MSG_LOAD_START;

    private final int MSG_BOOKMARK_READY;

    private final int marginTop;

    private final int marginBottom;

    private final int pageSpacing;

    private long lastSaveTime;

    private final int[] pageSizes;

    boolean editFlag;

    private int deleteIndex;

    private final CopyOnWriteArrayList<PdfPageState> pageList;

    private boolean initialized;

    private int pageCount;

    private EnumNoteMode noteMode;

    private SaveType saveTriggerType;

    private SaveType pendingSaveType;

    private int pageState;

    private boolean skipLoadingDialog;

    private int currentPage;

    private final Map<String, Runnable> pendingSaveTasks;

    private int lastPageIndex;

    private long lastClickTime;

    LockViewWrapper.UnLockClkListener unLockClickListener;

    private PenkitNoteTitleLayout.OnEditTitleClickListener titleClickListener;

    public enum SaveType {
        TYPE_INVALID, TYPE_BACK, TYPE_SAVE_BUTTON, TYPE_AUTO_SAVE, TYPE_ON_PAUSE, TYPE_SHOW_DETAIL,
        TYPE_PREVIEW_SHARE
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        NotePadLog.info(TAG, "handleActivityResult  requestCode =" + requestCode + " resultCode: " + resultCode);
        switch (requestCode) {
            // Lock and unlock share one handler, which tells them apart by requestCode.
            case LOCK_NOTE_REQUEST_CODE:
            case UNLOCK_NOTE_REQUEST_CODE:
                doLockNote(requestCode, resultCode);
                break;
            case 19:
                PopWindowSelector selector = popWindowSelector;
                if (selector != null) {
                    // The waiting dialog is closed for every result code, so it never stays on
                    // screen after the picker returns.
                    selector.closeDisInfoWaitingAlertDialog();
                }
                if (resultCode == Activity.RESULT_OK) {
                    handlePhotoTaken(1);
                } else if (resultCode == -2) {
                    Toast.makeText(context, R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();
                    NotePadReporter.reportSavePicture(context, 1, 1, 0);
                }
                break;
            case 48:
                handleInsertResult(data, resultCode);
                break;
            case SAVE_ENDNOTE_REQUEST_CODE:
                handleSaveNoteResult(data, resultCode);
                break;
            case REQUEST_EXPORT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    handleImportResult(REQUEST_EXPORT_IMAGE, data);
                }
                break;
            case 100861:
                if (resultCode == Activity.RESULT_OK) {
                    onEditImageResult(resultCode, data);
                }
                break;
            case 100862:
                if (resultCode == Activity.RESULT_OK) {
                    handlePhotoTaken(0);
                }
                break;
            case 100863:
                if (resultCode == Activity.RESULT_OK) {
                    PopWindowSelector tempPopWindowSelector3 = getPopWindowSelector();
                    if (tempPopWindowSelector3 == null) {
                        NotePadLog.error(TAG, "onSelectFinish popWindowSelector is null.");
                        return;
                    }
                    float x = tempPopWindowSelector3.getShowX();
                    float y = tempPopWindowSelector3.getShowY();
                    String viewId = tempPopWindowSelector3.getTouchPageId();
                    // Position and page id are read from the selector here, on the calling thread,
                    // before the work moves to the background. The task then keeps the values it
                    // was given even if the selector changes later.
                    ThreadManager.getInstance()
                        .submit(() -> handleCanvasResult(resultCode, data, x, y, viewId));
                }
                break;
            case 100864:
                if (resultCode == Activity.RESULT_OK) {
                    insertTakenPhoto();
                }
                break;
            case 100865:
                if (resultCode == Activity.RESULT_OK) {
                    handleImportResult(100865, data);
                }
                break;
            default:
                break;
        }
    }

    private void sharePdf(boolean flag) {
        // 内存不足不允许修改笔记
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The share start time is recorded even when the storage or file checks below return
        // early.
        lastSaveTime = System.currentTimeMillis();
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        final File cacheFile = getPdfFile(flag);
        if (cacheFile == null) {
            return;
        }
        // Delete any earlier copy so the copy below can succeed and a stale export is never
        // shared.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        if (noteUuid != null) {
            ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<String, String, File>(new String[0]) {
                    @Override
                    protected File doInBackground(String... ps) {
                        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao()
                                .getAttachByType(getNoteUuid2(PdfFragment.this), 12);
                        Set<String> changedPageList = PageChangedUtils.readPages(getHostContext(PdfFragment.this), getNoteUuid2(PdfFragment.this));
                        if (entityAttach == null || TextUtils.isEmpty(entityAttach.fileName)) {
                            NotePadLog.error(TAG, "shareMixturePdf : entityAttach is null");
                            return null;
                        }
                        String path2 = NotesUtils.getNotesSubDir(getHostContext(PdfFragment.this), getNoteUuid2(PdfFragment.this)).getPath();
                        File cache = new File(path2 + "/" + entityAttach.fileName);
                        if (cache.exists()) {
                            // With changed pages or a queued save, the stored PDF may not match
                            // the current content. In that case the deleted cache file is returned
                            // as is, so onPostExecute sees a missing file and falls through to
                            // loadPageFile, which rebuilds it.
                            if (!changedPageList.isEmpty() || SaveTaskManager.getInstance().isTaskQueued(getNoteUuid2(PdfFragment.this))) {
                                return cacheFile;
                            }
                            try {
                                // Files.copy without REPLACE_EXISTING throws if the target exists.
                                // That is why the cache file is deleted before this task starts.
                                Files.copy(cache.toPath(), cacheFile.toPath());
                            } catch (IOException ie) {
                                NotePadLog.error(TAG, "shareMixturePdf : copy file error");
                                return null;
                            } catch (InvalidPathException e) {
                                NotePadLog.error(TAG, "shareMixturePdf : exportFile:" + cacheFile.getName());
                                return null;
                            }
                            return cacheFile;
                        } else {
                            return cacheFile;
                        }
                    }

                    @Override
                    protected void onPostExecute(File result) {
                        // A missing or zero-length file means nothing usable was produced, so the
                        // PDF is loaded or generated again instead of sharing an empty file.
                        if (result != null && result.exists() && result.length() != 0) {
                            // The boolean flag maps to a share type: true gives 0, false gives 1.
                            // The same mapping is used in the fallback branch.
                            sharePdfFile(PdfFragment.this, result, flag ? 0 : 1, getNoteUuid2(PdfFragment.this));
                        } else {
                            loadPageFile(PdfFragment.this, getNoteUuid2(PdfFragment.this), cacheFile, flag ? 0 : 1);
                        }
                    }
                });
        }
    }

    private void hideGridContentAlphaAnimator(View targetView) {
        if (targetView == null) {
            return;
        }
        // The view fades from opaque to transparent over 450 ms and is made visible at the start,
        // so the fade shows even if the view was hidden.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1, 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancel also hides the view, so an interrupted fade never leaves it half
                // transparent and still laid out.
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                targetView.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(450L);
        objectAnimator.start();
    }

    /**
     * Static accessors such as this one let the anonymous tasks and listeners reach private state
     * through the fragment instance they are given.
     */
    static boolean isExchanging(PdfFragment fragment) {
        return fragment.exchanging;
    }

    static void setDeleteIndex(PdfFragment fragment, int index) {
        fragment.deleteIndex = index;
    }

    static void runDismissPopupWindows(PdfFragment fragment) {
        fragment.dismissPopupWindows();
    }

    static void saveDataWithType(PdfFragment fragment, SaveType type) {
        fragment.saveData(type);
    }

    private void reportTooManyAttaches(List<EntityAttach> entityAttaches) {
        final int maxAttachCount = 500;
        final int entityAttachCount = entityAttaches.size();
        // Only notes with more than 500 attachments are reported. For example, 501 attaches are
        // reported and 500 are not.
        if (entityAttachCount > maxAttachCount) {
            long now = System.currentTimeMillis();
            // Reports are throttled per note. The timestamp saved below under "ATTACH_REPORT_"
            // plus the note uuid is what this check compares against.
            if (!shouldReportAttachment(noteUuid, now)) {
                return;
            }

            // 生成attachType和数量的统计列表
            StringBuilder attachTypeListBuilder = new StringBuilder();
            // The summary lists each attachType with its count, for example "1: 480 3: 30 ", with
            // a trailing space after each entry.
            entityAttaches.stream().collect(Collectors.groupingBy(attach -> attach.attachType))
                    .forEach((k, v) -> {
                        attachTypeListBuilder.append(k).append(": ").append(v.size()).append(" ");
                    });
            NotePadLog.info(TAG, "reportAttachTooManyDFXHiEvent, attachment count = " + entityAttaches.size());
            NotePadReporter.reportAttachmentCount(entityAttaches.size(), attachTypeListBuilder.toString(), "handwrite");
            // The time is stored only after a report is sent, so a skipped report does not reset
            // the throttle.
            DfxStore.getInstance(context, "dfx_report").putLong("ATTACH_REPORT_" + noteUuid, now);
        }
    }

    private EnumTurnPageMode getTurnPageMode(int index, int isContinuous) {
        EnumTurnPageMode enumTurnPageMode;
        NotePadLog.info(TAG, "getPageMode index: " + index + ", isContinuous: " + isContinuous);
        // Without extended turn modes, the older mapping decides the mode from the same two
        // values.
        if (!hasExtendedTurnModes()) {
            enumTurnPageMode = getOldPageMode(index, isContinuous);
        } else if (index == 0 && isContinuous == 1) {
            enumTurnPageMode = EnumTurnPageMode.TURN_VERTICALLY;
        } else if (index == 1 && isContinuous == 1) {
            enumTurnPageMode = EnumTurnPageMode.TURN_HORIZONTALLY;
        } else if (index == 0 && isContinuous == 0) {
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
        } else if (index == 1 && isContinuous == 0) {
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_HORIZONTALLY;
        } else {
            // An unknown pair of stored values is overwritten with 0 and 0, so the next read
            // returns continuous vertical without logging this error again.
            NotePadLog.error(TAG, "Invalid index and isContinuous combination.");
            // 重置数据，返回持续纵向浏览
            CommonUtils2.putInt(context, "turn_page_is_continuous", 0);
            CommonUtils2.putInt(context, "turn_page_settings_index", 0);
            enumTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
        }
        return enumTurnPageMode;
    }

    private boolean isNotePadLandscape() {
        // Only a NotePadActivity host can report landscape. Any other context always returns
        // false.
        boolean landscape = CommonUtils2.getFoldState(getActivity()) == 1;
        return (context instanceof NotePadActivity) ? landscape : false;
    }

    private void loadNextPreview(int fullDurationInMs, ArrayList<Uri> imageUris, int fgColor) {
        // The third argument is passed on incremented by one.
        importImages(fullDurationInMs, imageUris, fgColor + 1);
    }

    private void selectAllPages(View contentView) {
        if (context == null) {
            return;
        }
        // Builds the index list 0 to size minus 1. For example, three pages give {0, 1, 2}.
        int[] allPageIndexes = new int[pageList.size()];
        int startPageIndex = 0;
        for (int totalPageIndex = 0; totalPageIndex < pageList.size(); totalPageIndex++) {
            allPageIndexes[startPageIndex++] = totalPageIndex;
        }
        updatePageSelection(contentView, true, allPageIndexes);
    }

    private void sharePreViewPdf(int... selectedIndexes) {
        // An empty or null selection does nothing, so no loading dialog is shown for it.
        if (selectedIndexes == null || selectedIndexes.length == 0) {
            NotePadLog.error(TAG, "sharePreViewPdf pageNums is null.");
            return;
        }
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The indexes are stored before saving, because the save path finishes the share later and
        // needs to know which pages to send.
        this.pageIndexes = selectedIndexes;
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        // 预览模式下，直接分享pdf文件,只有编辑才保存数据
        if ((isNoteEditable() && hasUnsavedChanges())
                || noteMode != EnumNoteMode.READ_ONLY) {
            saveData(SaveType.TYPE_PREVIEW_SHARE);
        } else {
            doSharePreviewPdf();
        }
    }

    private void initDateAndFolderByData(HiNoteBean noteBean) {
        PenkitNoteTitleLayout tempTitleLayout = titleLayout;
        if (tempTitleLayout == null) {
            return;
        }
        tempTitleLayout.setOnEditTitleClickListener(titleClickListener);
        titleLayout.setPopupClickListener(
                new EditTagPopupWindow.OnPopupWindowClickLister() {
                    @Override
                    public void onNavigationDrawerTagItemSelect(EntityFolder entityFolder) {
                        if (entityFolder != null) {
                            CommonUtils2.saveSelectedFolder(getHostContext(PdfFragment.this), entityFolder.uuid, true);
                            getTitleLayout(PdfFragment.this).setAppbarTitle(entityFolder.getDisplayName());
                            final int folderTintColor;
                            if (!TextUtils.isEmpty(entityFolder.color)) {
                                // This folder colour is replaced with white before the tint is
                                // computed. The change is made on the passed entity itself.
                                if ((entityFolder.color).equals("#9E000000")) {
                                    entityFolder.color = "#FFFFFFFF";
                                }
                                folderTintColor = CategorySpinnerUtils.getFolderTintColor(getHostContext(PdfFragment.this),
                                        entityFolder.color, FolderDataController.isDefaultFolder(entityFolder.uuid));
                            } else {
                                // A folder without a colour falls back to the primary theme colour
                                // with alpha applied.
                                int primaryColor = getHostContext(PdfFragment.this).getResources().getColor(R.color.magic_color_primary);
                                folderTintColor = CategorySpinnerUtils.withAlpha(getHostContext(PdfFragment.this), primaryColor);
                            }
                            if (getHostContext(PdfFragment.this) != null) {
                                // mutate() keeps the tint on this drawable only, so other users of
                                // the same drawable resource are not tinted.
                                Drawable temp = getHostContext(PdfFragment.this).getDrawable(R.drawable.shape_edit_folder_spinner_background).mutate();
                                temp.setTint(folderTintColor);
                                getTitleLayout(PdfFragment.this).setAppbarBackground(temp);
                            }
                            getTitleLayout(PdfFragment.this).setSpinnerColor(getNoteActivity(PdfFragment.this));
                            // 文件夹发生变化时更新
                            if (!TextUtils.equals(getFolderId(PdfFragment.this),
                                    entityFolder.uuid)) {
                                setFolderId(PdfFragment.this, entityFolder.uuid);
                                NoteDataManager.updateNoteTitleAsync(entityFolder.uuid, getNoteUuid2(PdfFragment.this));
                            }
                            getTitleLayout(PdfFragment.this).closePopupWindow();

                        }
                    }
                });
        titleLayout.setDateText(noteBean);
        // When both the colour and the name are already known, the pull-down is set up at once.
        // Otherwise initPullDown loads the folder from the database.
        if (!TextUtils.isEmpty(folderColor) && !TextUtils.isEmpty(fileName)) {
            titleLayout.initWebPullDown(folderColor, fileName, FolderDataController.isDefaultFolder(noteBean.folderUuid));
            return;
        }
        initPullDown();
    }

    private void initLockedDetailMaskView() {
        NotePadLog.info(TAG, "initLockedDetailMaskView");
        if (activity == null) {
            NotePadLog.error(TAG, "initLockedDetailMaskView mActivity == null");
            return;
        }
        gridAnimationView = activity.findViewById(R.id.note_container_rootview);
        if (gridAnimationView == null) {
            return;
        }
        lockedDetailMaskLayout = activity.findViewById(R.id.locked_detail_mask_layout);
        // An existing mask layout is reused, so calling this again never adds a second mask to the
        // container.
        if (lockedDetailMaskLayout == null) {
            NotePadLog.info(TAG, "initLockedMaskView add mLockedDetailMaskView");
            lockedDetailMaskLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.notepad_locked_detail_mask_view,
                    null, false);
            gridAnimationView.addView(lockedDetailMaskLayout);
        } else {
            NotePadLog.info(TAG, "initLockedMaskView has mLockedDetailMaskView");
        }
        lockedDetailMaskLayout.setVisibility(View.VISIBLE);
        // The empty click listener keeps taps on the mask from reaching the views beneath it while
        // the note is locked.
        lockedDetailMaskLayout.setOnClickListener(view
                -> NotePadLog.debug(TAG, "setLockedMaskView: empty"));
    }

    private void initPullDown() {
        // Nothing is loaded without a folder id, because the query below is keyed by it.
        if (context == null || titleLayout == null || TextUtils.isEmpty(folderId)) {
            return;
        }
        // 耗时操作交给异步任务
        ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<Void, Void, EntityFolder>(new Void[0]) {
                    @Override
                    protected EntityFolder doInBackground(Void... values) {
                        // 根据文件夹ID获取文件夹实体
                        EntityFolder entityFolder = AppDatabase.getDatabase().folderDao()
                                .getFolderByUuid(getFolderId(PdfFragment.this));
                        NotePadLog.info(TAG, "query end, is exchange: " + isExchanging(PdfFragment.this));
                        return entityFolder;
                    }

                    @Override
                    protected void onPostExecute(EntityFolder entityFolder) {
                        super.onPostExecute(entityFolder);
                        // The query finishes asynchronously, so the fragment may be detached or
                        // the title layout gone by then. Both cases are checked before touching
                        // the UI.
                        if (!isAdd() || entityFolder == null || getTitleLayout(PdfFragment.this) == null) {
                            NotePadLog.warn(TAG, "initPullDown onPostExecute: " +
                                    "not attached to activityor entityFolder == null");
                            return;
                        }
                        getTitleLayout(PdfFragment.this).initWebPullDown(entityFolder.color,
                                entityFolder.getDisplayName(),
                                FolderDataController.isDefaultFolder(entityFolder.uuid));
                    }
                });
    }

    private boolean isNoteLocked() {
        // Only lockStatus 1 counts as locked, and a null note is never treated as locked.
        return note != null && note.lockStatus == 1;
    }

    static boolean isSearchActive(PdfFragment fragment) {
        return fragment.searchActive;
    }

    static void setCurrentPage(PdfFragment fragment, int page) {
        fragment.currentPage = page;
    }

    static void runDismissProgressDialog(PdfFragment fragment) {
        fragment.dismissProgressDialog();
    }

    static void applyRegeneratePdf(PdfFragment fragment, boolean deleteTargetIndex6) {
        fragment.regeneratePdfAfterDelete(deleteTargetIndex6);
    }

    private boolean checkImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // The MIME type comes from the content resolver, so the check uses the type the provider
        // reports, not the file name.
        ContentResolver cr = getActivity().getContentResolver();
        String mimeType = cr.getType(uri);
        if (!TextUtils.equals("image/jpeg", mimeType)
                && !TextUtils.equals("image/png", mimeType)) {
            Toast.makeText(context, context.getString(R.string.import_image_only_supports),
                    Toast.LENGTH_SHORT).show();
            NotePadLog.error(TAG, "The image format is not jpeg/png!");
            return false;
        }
        ParcelFileDescriptor fd = null;
        try {
            fd = cr.openFileDescriptor(uri, "r");
            long fileSizeBytes = fd != null ? fd.getStatSize() : -1;
            // The limit is 10485760 bytes, which is 10 × 1024 × 1024 and matches the 10 passed to
            // the message below. If no descriptor is returned, the size is -1.
            if (fileSizeBytes <= 10485760L) {
                return true;
            }
            String msg = String.format(context.getResources()
                            .getString(R.string.load_file_cannot_exceed_size),
                    10);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            NotePadLog.error(TAG, "Picture larger than 10M!");
            return false;

        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, " checkBackGroundBitmap FileNotFoundException!");
            return false;
        } finally {
            // The descriptor is closed on every path, including the early returns and the
            // FileNotFoundException case.
            IoUtils2.closeParcelFileDescriptor(fd);
        }
    }

    private int measureContinuousTurnPageWidth() {
        HwTextView textView =
                ((PopupWindow) continuousPopWindow).getContentView().findViewById(R.id.continuous_turn_page_textView);
        int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        // The popup width is the measured text width plus 96 dp of padding, converted to pixels
        // for this context.
        int paddingEnd = CommonUtils2.dp2px(context, 96.0F);
        return textWidth + paddingEnd;
    }

    private boolean isNotePadRefreshable() {
        // Refreshable only when hosted by NotePadActivity while search is shown.
        return (getActivity() instanceof NotePadActivity && RefreshableView.isSearchShow());
    }

    private void refreshIfTrue(Boolean isAiAssistantOpened) {
        // A false value does nothing. A null Boolean would throw when it is unboxed here.
        if (isAiAssistantOpened) {
            initAiAssistant();
        }
    }
}
