package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.WaitingView;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import editor.FeatureSupport;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import pdfcallback.PageParamsProvider;
import pdfcallback.PdfActionListener;
import pdfcallback.PdfToolBarListener;

public class PdfFragment extends BaseLifecycleFragment
    implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
    com.hihonor.notes.locked.view.LockedResultCallback, DialogEventCallBack, PdfActionListener,
    PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
    OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
    PageParamsProvider, ShareProvider.ShareListener, ForegroundNoteAdapter.ForegroundListener,
    PdfBackgroundAdapter.StylusAdapterListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
    OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    private AudioAdjustSizeEditText audioEditText;

    private HwPopupWindow popupWindow;

    private NoteCardSharedTransition sharedTransition;

    private PenkitNoteTitleLayout titleLayout;

    private HwPopupWindow secondPopupWindow;

    private long lastEditTime;

    // uuid of note
    private String noteUuid;

    private long elapsedTime;

    private LassoHelper lassoController;

    private String filePath;

    private long importStartTime;

    public MathHelper mathHelper;

    private LinearLayout tipsLayout;

    // title of note
    private String noteTitle;

    private NotePageParams pageParams;

    private WaitingView waitingView;

    private long modifyTime;

    private IHnNoteEngine noteEngine;

    private Activity activity;

    private RelativeLayout rootLayout;

    private com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter undoRedoManager;

    private NotePreviewLayout previewLayout;

    private NotePreviewLayout secondPreviewLayout;

    private AnimatorSet animatorSet;

    private int[] pageIndexes;

    private View accessibilityView;

    private boolean favorite;

    private SearchResultBean searchResult;

    private int pageCount;

    private int insertPageIndex;

    private Bitmap backgroundBitmap;

    private EntityNote note;

    private PictureLoadManager pictureLoadManager;

    private FrameLayout leftPreviewContainer;

    private EntityFolder folder;

    // whether the note's folder belongs to an exchange account
    private volatile boolean exchanging;

    private FrameLayout secondaryContainer;

    private ImageView redoButton;

    private String folderId;

    private View contentView;

    private int pageNumber;

    private long exportTimeStamp;

    private Context context;

    private RelativeLayout topToolRoot;

    private FrameLayout contentFrame;

    private final int marginTop;

    private final int marginBottom;

    private final int pageSpacing;

    private final int toolbarHeight;

    private final int pageLimit;

    private final int retryLimit;

    private final float zoomScale;

    private long exportStartTime;

    private final int[] viewLocation;

    boolean isPrepared;

    private final CopyOnWriteArrayList<com.hihonor.notes.pdfviewer.main.PdfPageState> pageStates;

    private int backgroundId;

    private EditWebFragment.CallBacks callBacks;

    private StylusBroadcastReceiver stylusReceiver;

    private Boolean deleted;

    private boolean isNoteLoaded;

    private EnumNoteMode noteMode;

    private boolean isToolbarHidden;

    // whether only the pen may write
    private boolean onlyPenChecked;

    // whether a stylus is connected
    private boolean stylusConnected;

    private int currentPageMode;

    private final Handler mainHandler;

    private final boolean allowEdit;

    private boolean skipLoadingDialog;

    private final Map<String, Runnable> pendingSaveTasks;

    private boolean isFirstLoad;

    private int scrollPosition;

    private final Map<String, PageBackgroundParams> pageBackgrounds;

    private final List<PageBackgroundParams> pageBackgroundList;

    private final Handler messageHandler;

    LockViewWrapper.UnLockClkListener unlockClickListener;

    private class StylusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotePadLog.info("PdfFragment",
                "onReceive StylusBroadCastReceiver : " + PdfFragment.getStylusReceiver(PdfFragment.this));
            PdfFragment.handleStylusBroadcast(PdfFragment.this);
        }
    }

    public enum SaveType {
        TYPE_INVALID,

        TYPE_BACK,

        TYPE_SAVE_BUTTON,

        TYPE_AUTO_SAVE,

        TYPE_ON_PAUSE,

        TYPE_SHOW_DETAIL,

        TYPE_PREVIEW_SHARE
    }

    static LinearLayout getTipsLayout(PdfFragment fragment) {
        return fragment.tipsLayout;
    }

    static com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter getUndoRedoManager(PdfFragment fragment) {
        return fragment.undoRedoManager;
    }

    static void setNoteMode(PdfFragment fragment, EnumNoteMode noteMode) {
        fragment.noteMode = noteMode;
    }

    static void invokeInitLockedDetailMaskView(PdfFragment fragment) {
        fragment.initLockedDetailMaskView();
    }

    static void invokeShowLoadingMessage(PdfFragment fragment, Context context, int messageRes) {
        fragment.showLoadingMessage(context, messageRes);
    }

    /**
     * Returns whether the keyboard was showing when this was called. It is read first because the
     * steps below may hide the keyboard.
     */
    private boolean hideToolbarAndKeyboard() {
        final boolean isKeyboardShowing = NotesUtils.isKeyboardShowing(getActivity());

        // At most one preview container is closed per call, and the left one is checked first.
        if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        } else if (secondPreviewLayout != null && secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
            setViewersVisible(false);
        }

        if (NotesUtils.isKeyboardShowing(getActivity())) {
            KeyBoardUtils.hideKeyboard(getActivity());
        }

        return isKeyboardShowing;
    }

    private void exportPdf(boolean isShared) {
        // A full storage aborts the export with a toast, before the timer starts or any loading
        // message is shown.
        if (activity != null && FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity,
                getString(com.hihonor.notepad.R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            return;
        }
        exportStartTime = System.currentTimeMillis();
        if (!skipLoadingDialog) {
            showLoadingMessage(context, com.hihonor.notepad.R.string.loading);
        }
        File note;
        // a shared export goes to the cache, otherwise to the public documents folder
        int exportNote = isShared ? 0 : 1;
        // A null context always takes this branch, whatever isShared is, because the other branch
        // needs context.getCacheDir().
        if (isShared || context == null) {
            File subDir = FileUtils2.getNotePadDocumentDir();
            // Without a documents directory the export stops here, and exportPdfToFile is never
            // called.
            if (subDir == null) {
                Toast.makeText(getActivity(), com.hihonor.notepad.R.string.notepad_export_failed, Toast.LENGTH_SHORT).show();
                NotePadLog.error("PdfFragment", "get sub document file failed.");
                return;
            }
            String outPath = noteTitle;
            // The note title is sanitized before it becomes a file name, so characters that are
            // invalid in paths are not used directly.
            note = new File(subDir, "/" + FileUtils2.sanitizeFileName(outPath) + ".pdf");
        } else {
            note = new File(context.getCacheDir(), "/" + FileUtils2.sanitizeFileName(noteTitle) + ".pdf");
        }
        exportPdfToFile(noteUuid, note, exportNote);
    }

    private void removeAndSaveEditor(String pageId, final INoteEditor editor, final String attachId) {
        // The pending task for this page is removed before the merged bitmap is saved, so the map
        // no longer holds an entry for a page whose save has been issued.
        pendingSaveTasks.remove(pageId);
        pictureLoadManager.saveMergedBitmap(pageId, editor, attachId);
    }

    private void shareHdoc(Activity activity, List pageIds, final boolean needSaveTo) {
        com.hihonor.notes.hishare.NoteShareModel model = new com.hihonor.notes.hishare.NoteShareModel();
        model.prepareShare(activity);
        // The share files are generated, zipped and copied on the calling thread. Only the
        // hand-off to another app is posted to messageHandler.
        final Uri uri = FileProvider.getUriForFile(activity, "com.hihonor.notepad",
            model.copyToShareDir(activity,
                model.zipShareFiles(activity, model.generateShareFiles(activity, pageIds, pageIndexes)),
                FileUtils2.sanitizeFileName(noteTitle) + ".hdoc"));
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                shareUriToApp(needSaveTo, uri);
            }
        });
    }

    /**
     * Reads the photo from a fixed file in the app's external files directory, through a
     * FileProvider uri for the "com.hihonor.notepad" authority. The decoded bitmap is used only to
     * check that the image is readable. The editor is given the uri, not the bitmap.
     */
    private void insertTakenPhoto() {
        if (context == null || noteEngine == null) {
            NotePadLog.error("PdfFragment", "onPhotoTaken mContext or mNoteEngine is null.");
            return;
        }
        InputStream in = null;
        try {

            File outFile = new File(context.getExternalFilesDir(null), "notepad_pdf_out_img.jpg");

            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", outFile);

            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A null, empty or recycled bitmap only shows a toast. Nothing is inserted.
            if (bitmap == null || bitmap.getByteCount() == 0 || bitmap.isRecycled()) {
                NotePadLog.error("PdfFragment", "onPhotoTaken bitmap is null.");
                Toast.makeText(context, com.hihonor.notepad.R.string.note_toast_save_pic_fail, Toast.LENGTH_SHORT).show();

            } else {

                // The threaded add is used only when the engine reports support for
                // addImageByThread. Otherwise the image is added synchronously on the current
                // thread. In both cases -1 is passed for both coordinates.
                if (FeatureSupport.isFunctionValid("INoteEditor", "addImageByThread")) {
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            addImageAsync(uri);
                        }
                    });
                } else {
                    noteEngine.getNoteEditor().addImage(uri, -1.0F, -1.0F);
                }
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error("PdfFragment", "onPhotoTaken FileNotFoundException.");
        } catch (SecurityException e) {
            NotePadLog.error("PdfFragment", "onPhotoTaken SecurityException.");
        } finally {
            // The stream is closed on every path. It is still null if opening the uri failed.
            IoUtils2.closeInputStream(in);
        }
    }

    static Activity getHostActivity(PdfFragment fragment) {
        return fragment.activity;
    }

    static int getPageCount(PdfFragment fragment) {
        return fragment.pageCount;
    }

    static void setModifyTime(PdfFragment fragment, long modifyTime) {
        fragment.modifyTime = modifyTime;
    }

    static void invokeInitNoteView(PdfFragment fragment, boolean firstFlag, boolean secondFlag) {
        fragment.initNoteView(firstFlag, secondFlag);
    }

    static void invokeStartLeftToolBarAnimation(PdfFragment fragment) {
        fragment.startLeftToolBarAnimation();
    }

    private void hideBottomToolView() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    private void applyNoteBean(HiNoteBean noteBean, boolean needRender) {
        // A null bean leaves every field unchanged and does not initialise the view.
        if (noteBean == null) {
            return;
        }
        // The view is initialised before the note fields are copied from the bean.
        initNoteView(true, needRender);
        backgroundId = noteBean.background;
        // Only the value 1 counts as favourite; any other value is false.
        favorite = noteBean.favorite == 1 ? true : false;
        modifyTime = noteBean.modifyTime;
        folderId = noteBean.folderUuid;

        updateLockedStatue(noteBean.lockStatus, noteBean.lockVersion);
        initDateAndFolderByData(noteBean);
    }

    private void autoSave() {
        saveData(SaveType.TYPE_AUTO_SAVE);
    }

    /**
     * Hands an office file to the office app, which exports it as a PDF into the NotePad documents folder.
     *
     * @param uri     uri
     * @param context context
     */
    private void importMsFile(Uri uri, Context context) {
        // The office app is asked to export the file as a PDF into Documents/NotePad. Every
        // failure path here sends message 64 to messageHandler and shows no loading message.
        NotePadLog.info("PdfFragment", "this is ms file, start import");
        if (uri != null && context != null) {
            Intent exportPdf = new Intent(Intent.ACTION_VIEW);
            exportPdf.setClassName("com.hihonor.hnoffice",
                "com.yozo.DispatchActivity");
            exportPdf.putExtra("ExportPdf", true);
            String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/NotePad";
            exportPdf.putExtra("ExportPdfDirectory", path);
            // The timestamp is kept in exportTimeStamp and also passed to the office app as
            // "ExportTime".
            exportTimeStamp = System.currentTimeMillis();
            NotePadLog.info("PdfFragment", "transMsToPdf timeStamp = " + exportTimeStamp);
            exportPdf.putExtra("ExportTime", exportTimeStamp);
            exportPdf.putExtra("SpecialUI", true);
            try {
                // Read access to the uri must be granted before the activity starts. If the grant
                // throws, the intent is never sent.
                context.grantUriPermission("com.hihonor.hnoffice", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException exception) {
                NotePadLog.error("PdfFragment", "transMsToPdf: get permission SecurityException");
                messageHandler.sendEmptyMessage(64);
                return;
            }
            exportPdf.setData(uri);
            try {
                startActivity(exportPdf);
                // The loading message is shown only after startActivity has returned without
                // throwing, and only while the activity is still valid.
                if (CommonUtils2.isActivityValid(activity)) {
                    showLoadingMessage(activity, com.hihonor.notepad.R.string.importing);
                }
            } catch (ActivityNotFoundException exception) {
                NotePadLog.error("PdfFragment", "transMsToPdf activity not found!");
                messageHandler.sendEmptyMessage(64);
            }
        } else {
            NotePadLog.error("PdfFragment", "transMsToPdf uri or context is null");
            messageHandler.sendEmptyMessage(64);
        }
    }

    static Bitmap getBackgroundBitmap(PdfFragment fragment) {
        return fragment.backgroundBitmap;
    }

    static SearchResultBean getSearchResult(PdfFragment fragment) {
        return fragment.searchResult;
    }

    static void setNoteTitle(PdfFragment fragment, String noteTitle) {
        fragment.noteTitle = noteTitle;
    }

    static void invokeInitPageListOrder(PdfFragment fragment, HashMap map, EntityPage page) {
        fragment.initPageListOrder(map, page);
    }

    static void invokeRefreshPageViews(PdfFragment fragment) {
        fragment.refreshPageViews();
    }

    private void closeTopToolbar() {
        // Checks getContext(), but the 48dp height below is computed from the cached context
        // field.
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "closeTopToolRootView: context is null, return.");
            return;
        }
        float translationY = 0.0F;
        if (topToolRoot != null && contentFrame != null) {
            // A toolbar that is already GONE is left as it is, so no second animation starts.
            if (topToolRoot.getVisibility() == View.GONE) {
                return;
            }
            // The toolbar moves up by one toolbar height and fades out. At the same time the
            // content moves from +height to 0. For example, with a 48dp height on a 3x screen the
            // toolbar goes from 0 to -144px and the content from 144px to 0px.
            int height = CommonUtils2.dp2px(context, 48.0F);
            ObjectAnimator upAnim = ObjectAnimator.ofFloat(topToolRoot, "TranslationY", new float[]{0.0F, -height});
            ObjectAnimator outAnim = ObjectAnimator.ofFloat(topToolRoot, "alpha", new float[]{1.0F, 0.0F});
            ObjectAnimator downAnim = ObjectAnimator.ofFloat(contentFrame, "TranslationY", new float[]{height, translationY});
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500L);
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            animatorSet.playTogether(new Animator[]{upAnim, outAnim, downAnim});
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
                    // The content margins are cleared when the animation starts. The content's
                    // starting translation of +height keeps it visually in place while it then
                    // slides up.
                    layoutParams.setMargins(0, 0, 0, 0);
                    contentFrame.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The translations are reset after hiding, so the toolbar and content start
                    // from 0 the next time they are shown.
                    topToolRoot.setVisibility(View.GONE);
                    topToolRoot.setTranslationY(translationY);
                    contentFrame.setTranslationY(translationY);
                }
            });
            animatorSet.start();
        } else {
            NotePadLog.error("PdfFragment", "mTopToolRoot or mViewerContent null return");
        }
    }

    /**
     * Shows or hides the editor and the page previews.
     *
     * @param flag whether the previews stay open
     */
    private void setViewersVisible(boolean flag) {
        // The page and bookmark menus of both preview layouts are dismissed only when hiding.
        if (!flag) {
            if (previewLayout != null) {
                previewLayout.dismissPageMenu();
                previewLayout.dismissBookmarkMenu();
            }
            if (secondPreviewLayout != null) {
                secondPreviewLayout.dismissPageMenu();
                secondPreviewLayout.dismissBookmarkMenu();
            }
        }

        if (accessibilityView != null) {
            // Accessibility importance is the inverse of flag.
            accessibilityView.setImportantForAccessibility(flag ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // With the keyboard open, the layout change is deferred by 200ms through messageHandler.
        // If messageHandler is null, the keyboard is hidden but the previews are never adjusted.
        if (NotesUtils.isKeyboardShowing(getActivity())) {
            KeyBoardUtils.hideKeyboard(getActivity());
            if (messageHandler == null) {
                return;
            }
            // wait for the keyboard to close first
            messageHandler.postDelayed(() -> setViewersVisibleDelayed(flag), 200L);
        } else {
            adjustPreviewLayout(flag);
        }
    }

    /**
     * The database is read on the calling thread. Only applyNoteBean is posted to messageHandler.
     */
    private void loadNoteFromDb(final boolean needRender) {
        List<EntityAttach> attachs = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(noteUuid);

        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        final HiNoteBean noteBean = new HiNoteBean();

        checkHandwrittenNoteAttach(false);

        // When the note row is missing, note, folder and exchanging keep their previous values.
        // The bean still receives the attachments and the deleted flag.
        if (entityNote != null) {
            note = entityNote;

            folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(entityNote.folderUuid);
            // Set here and read elsewhere, which is why exchanging is volatile. A missing folder
            // counts as not exchanging.
            exchanging = folder != null && ExchangeUtils.isExchangeData(folder.accountUuid);
            noteBean.syncNoteMainData(entityNote);

        } else {
            NotePadLog.error("PdfFragment", "getPdfDataSerial entityNote is null");
        }
        noteBean.syncImageAttaches(attachs);
        deleted = noteBean.isDeleted();
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                applyNoteBean(noteBean, needRender);
            }
        });
    }

    private void finishImageAdd() {
        getLoadingDialogController().dismiss();
    }

    static String getFilePath(PdfFragment fragment) {
        return fragment.filePath;
    }

    static StylusBroadcastReceiver getStylusReceiver(PdfFragment fragment) {
        return fragment.stylusReceiver;
    }

    static void setScrollPosition(PdfFragment fragment, int scrollPosition) {
        fragment.scrollPosition = scrollPosition;
    }

    static void invokeApplyBackgroundParams(PdfFragment fragment, String path, PageBackgroundParams params) {
        fragment.applyBackgroundParams(path, params);
    }

    static void invokeApplyNoteTitle(PdfFragment fragment, String title, int index) {
        fragment.applyNoteTitle(title, index);
    }

    /**
     * A null params falls back to the default page params. The page background is rebuilt field by
     * field, so it is never shared with the source. The cover background params are copied by
     * reference. The source must have non-null page background params.
     */
    private NotePageParams copyPageParams(NotePageParams params) {
        NotePageParams copy = new NotePageParams();
        if (params == null) {
            params = createDefaultPageParams();
        }
        copy.setCoverDirection(params.getCoverDirection());
        copy.setCoverBackgroundParams(params.getCoverBackgroundParams());
        copy.setCoverWidth(params.getCoverWidth());
        copy.setCoverHeight(params.getCoverHeight());
        copy.setPageDirection(params.getPageDirection());
        PageBackgroundParams background = new PageBackgroundParams();
        background.setType(params.getPageBackgroundParams().getType());
        background.setColorId(params.getPageBackgroundParams().getColorId());
        background.setNewColor(params.getPageBackgroundParams().getNewColor());
        background.setBackgroundId(params.getPageBackgroundParams().getBackgroundId());
        background.setBackgroundAttachId(params.getPageBackgroundParams().getBackgroundAttachId());
        background.setImageSourcePath(params.getPageBackgroundParams().getImageSourcePath());
        copy.setPageBackgroundParams(background);
        copy.setPageWidth(params.getPageWidth());
        copy.setPageHeight(params.getPageHeight());
        copy.setFeatureCode(params.getFeatureCode());
        return copy;
    }

    private void addNewPage(String title, Runnable callback) {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "mNoteEngine is null.");
            cancelWaitDialog();
            return;
        }
        // When a callback is given and addPageAndIsJump is supported, a note with one page is
        // prepared anew, a note with more pages inserts one past the current insertPageIndex, and
        // a page count of 0 leaves the index untouched. Every other case prepares the page first.
        if (callback != null && FeatureSupport.isFunctionValid("INoteEditor", "addPageAndIsJump")) {
            if (pageCount == 1) {
                prepareNewPage();
            } else if (pageCount > 1) {
                insertPageIndex++;
            }
        } else {
            prepareNewPage();
        }
        insertPage(false, insertPageIndex, pageParams, title, callback);
    }

    private void dispatchSelectedImages(int requestCode, Intent intent, float posX, float posY, String path) {
        handleSelectedImages(requestCode, intent, posX, posY, path);
    }

    private void addImageAsync(Uri uri) {
        if (noteEngine == null) {
            return;
        }
        getLoadingDialogController().show();
        // The loading dialog is shown before the threaded add and dismissed by the add's
        // completion callback.
        noteEngine.getNoteEditor().addImageByThread(uri, -1.0F, -1.0F, () -> finishImageAdd());
    }

    private void releaseResourcesInBackground() {
        // Release runs on the serial executor, so it is ordered with other serial submissions.
        ThreadManager.getInstance().submitSerial(() -> releaseResources());
    }

    private void updateStylusMode() {
        // When isPaused() returns false, both flags are reset and no stylus check is made.
        if (!isPaused()) {
            onlyPenChecked = false;
            stylusConnected = false;
            return;
        }
        stylusConnected = CommonUtils2.isStylusConnected(context);
        com.hihonor.notes.pdfviewer.main.NotificationHelper.setStylusConnected(context, stylusConnected);
        if (stylusConnected) {
            // An "onlyPen" value of -1 means the preference was never set. A stored 1, or device
            // support for only-pen mode, is needed to consider the mode at all.
            int onlyPen = CommonUtils2.getIntPreference(context, "onlyPen", -1);
            if (onlyPen == 1
                || CommonUtils2.isOnlyPenSupported(context)) {
                if (onlyPen == -1) {
                    // With no stored preference, only-pen mode is turned on when the device
                    // supports it.
                    onlyPenChecked = true;
                } else if (HwFoldScreenManagerEx.getDisplayMode() == 2
                    && !CommonUtils2.isPencilSleepEnabled()) {
                    onlyPenChecked = false;
                } else {
                    onlyPenChecked = onlyPen == 1;
                }
            } else {
                onlyPenChecked = false;
            }
        } else {
            onlyPenChecked = false;
        }
    }

    static EditWebFragment.CallBacks getCallBacks(PdfFragment fragment) {
        return fragment.callBacks;
    }

    static ImageView getRedoButton(PdfFragment fragment) {
        return fragment.redoButton;
    }

    static void setCurrentPageMode(PdfFragment fragment, int currentPageMode) {
        fragment.currentPageMode = currentPageMode;
    }

    static boolean invokeCheckLockStatus(PdfFragment fragment) {
        return fragment.checkLockStatus();
    }

    static void invokeRefreshFoldLayout(PdfFragment fragment, int foldMode) {
        fragment.refreshFoldLayout(foldMode);
    }
}
