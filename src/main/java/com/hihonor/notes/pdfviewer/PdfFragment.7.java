package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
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
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import app.cloud.codec.FileHmacUtils;
import ui.editor.EditorModeController;
import events.PageParamsProvider;
import events.PdfPageEventListener;
import events.PdfToolBarListener;
import notes.host.NoteFragmentHost;
import app.util3.DocumentUtils;
import logging2.NotePadLog;
import report.ReporterManager;
import pdf.thumbnail.BitmapUtils2;
import pdf.thumbnail.PdfPageThumbnails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfPageEventListener, PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener, NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener,
        EditorModeController {
    public static boolean editImageInProgress = false;
    private NotePageParams pageParams2;
    private String backgroundAttachId;
    private float scaleFactor;
    private float editViewWidth;
    private NotePageParams pageParams;
    private IHnNoteEngine noteEngine;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View contentView;
    private Bitmap backgroundBitmap;
    private boolean flagT1;
    private boolean flagZ1;
    private EntityNote note;
    private EntityFolder folder;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private Handler handler;
    private HwPopupWindow popupWindow2;
    private HwPopupWindow continuousPopWindow;
    private PopWindowSelector popWindowSelector;
    private PdfUndoRedoPresenter undoRedoManager;
    private View accessibilityView;
    private AlertDialog alertDialog;
    private EnumNoteMode noteMode;
    private EnumNoteMode noteMode2;
    private ReporterManager ioHelper;
    private BookmarkManager bookmarkManager;
    private final int marginTop;
    private final int marginBottom;
    private PdfViewParentLayout parentLayout;
    private long lastSaveTime;
    private ValueAnimator animator2;
    private ValueAnimator fadeAnimator;
    private View containerView;
    private boolean flagQ2;
    private String backgroundUuid;
    private PopSelcetorBean popSelectorBean;
    private FloatPenBoxManager penBoxManager;
    private View anchorView;
    private IHnNoteView noteView;
    private Uri exportUri;
    private View.OnLayoutChangeListener layoutChangeListener;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private final int STATE_IDLE;
    private final int MSG_LOAD_START;
    private int lastPageIndex;
    private String noteUuid;
    private View bottomBarView2;
    private long lastSaveTime3;
    private int dialogOrder;
    private View rootView;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    BookmarkManager.BookmarkListener bookmarkListener;

    private void saveThumbAttach(String uuid, String thumbName, String pageUuid) {
        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
        if (TextUtils.isEmpty(thumbName) || (entityNote == null)) {
            return;
        }
        // Assumes thumbName starts with a 36-character id (UUID length), reused as the attachment
        // uuid; a shorter non-empty name throws StringIndexOutOfBoundsException.
        String fileId = thumbName.substring(0, 36);
        String oldThumbName = null;
        // Only one thumbnail attachment is kept per note: the previous one's row is deleted here,
        // and its file is deleted only after the new row is stored.
        if (entityNote.firstAttachUuid != null) {
            oldThumbName = AppDatabase.getDatabase().attachDao().getFileNameByUuid(entityNote.firstAttachUuid);
            AppDatabase.getDatabase().attachDao().deleteAttachByUuid(entityNote.firstAttachUuid);
        }
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        File file = new File(NotesUtils.getNotesSubDir(context, uuid), thumbName);
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        EntityAttach attach = new EntityAttach();
        attach.contentUri = (uri.toString());
        attach.fileName = (thumbName);
        attach.attachType = (2);
        attach.mimetype = ("image/jpg");
        attach.uuid = (fileId);
        attach.parentUuid = (uuid);
        attach.hash = (FileHmacUtils.hmacSha256File(file));
        // The file length is cast to int, so a file over 2 GB would wrap to a negative size.
        attach.size = ((int) file.length());
        attach.createTime = (System.currentTimeMillis());
        attach.data1 = (pageUuid);
        // The note is pointed at the new attachment before the row is inserted, so firstAttachUuid
        // always names the thumbnail just written.
        entityNote.firstAttachUuid = fileId;
        AppDatabase.getDatabase().noteDao().update(entityNote);
        AppDatabase.getDatabase().attachDao().insert(attach);
        // The old file goes last, so a failure earlier leaves the previous thumbnail file on disk
        // rather than a note with no image file.
        NoteDataManager.deleteNoteFile(context, uuid, oldThumbName);
        NotePadLog.warn("PdfFragment", "save pdf thumb: " + uuid);
    }

    private void scaleBackgroundBitmap() {
        if (backgroundBitmap == null) {
            return;
        }
        PageBackgroundParams bgParams = pageParams2.getPageBackgroundParams();
        bgParams.setType(4);
        bgParams.setBackgroundAttachId(backgroundAttachId);
        bgParams.setImageSourcePath("");
        pageParams2.setPageBackgroundParams(bgParams);
        // Captures the height before any swap, since the swap below overwrites it.
        int localPageHeight = pageParams2.getPageHeight();
        // Orients the page to match the bitmap: a portrait bitmap forces height >= width, a
        // landscape or square one forces width >= height, by exchanging the two dimensions.
        if (backgroundBitmap.getHeight() > backgroundBitmap.getWidth()) {
            if (pageParams2.getPageHeight() < pageParams2.getPageWidth()) {
                pageParams2.setPageHeight(pageParams2.getPageWidth());
                pageParams2.setPageWidth(localPageHeight);
            }
        } else {
            if (pageParams2.getPageHeight() > pageParams2.getPageWidth()) {
                pageParams2.setPageHeight(pageParams2.getPageWidth());
                pageParams2.setPageWidth(localPageHeight);
            }
        }
        // Target is 1.5 times the page size in each axis; scale is the smaller ratio so the bitmap
        // fits both. For example, a 1000x1400 page and a 3000x4200 bitmap give min(1500/3000,
        // 2100/4200) = 0.5.
        float xScale = 1.5f * pageParams2.getPageWidth();
        float yScale = 1.5f * pageParams2.getPageHeight();
        float scale = Math.min(xScale / backgroundBitmap.getWidth(), yScale / backgroundBitmap.getHeight());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = (Bitmap.Config.RGB_565);
        // Redraws the source into an RGB_565 copy (2 bytes per pixel), halving memory against
        // ARGB_8888 and dropping alpha.
        Bitmap tmpBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), opts.inPreferredConfig);
        Canvas canvas = new Canvas(tmpBitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(backgroundBitmap, matrix, paint);
        // 50 << 20 is a 50 MB cap on the bitmap's byte count.
        int maxsize = 50 << 20;
        // maxScale is an area ratio for the byte limit but a linear ratio for the fit, and the
        // smaller one wins. For example, a 4000x4000 RGB_565 bitmap is 32,000,000 bytes, giving a
        // byte ratio of about 1.64; with a fit scale of 0.5 the result is 0.5.
        double maxScale = Math.min((1.0f * maxsize) / tmpBitmap.getByteCount(), scale);
        // Only shrinks; when both ratios are at least 1 the RGB_565 copy is kept at full size, so
        // nothing is ever enlarged.
        if (maxScale < 1.0) {
            // The square root turns an area ratio into a per-side factor. For example, 0.25 gives
            // 0.5 per side, a quarter of the pixels.
            backgroundBitmap = DocumentUtils.scaleBitmap(tmpBitmap, ((float) Math.sqrt(maxScale)));
        } else {
            backgroundBitmap = tmpBitmap;
        }
    }

    static String getBackgroundUuid(PdfFragment fragment) {
        return fragment.backgroundUuid;
    }

    static PdfViewParentLayout getParentLayout(PdfFragment fragment) {
        return fragment.parentLayout;
    }

    static void callAssociationDialogAndToast(PdfFragment fragment) {
        fragment.associationDialogAndToast();
    }

    static void callRefreshPreviewLayouts(PdfFragment fragment, String uuid) {
        fragment.refreshPreviewLayouts(uuid);
    }

    static void callValidStateForUnLock(PdfFragment fragment, int state) {
        fragment.validStateForUnLock(state);
    }

    private void dismissDialog() {
        if ((alertDialog != null) && (alertDialog).isShowing()) {
            (alertDialog).dismiss();
        }
        alertDialog = null;
    }

    /**
     * Rebuilds pageList by walking a linked list: each page is looked up in the map by the uuid of
     * the page before it, and the first page is stored under the key "start".
     */
    private void initPageListOrder(HashMap<String, EntityPage> entityPageMap, EntityPage entityPage) {
        CopyOnWriteArrayList<PdfPageState> uuidList = new CopyOnWriteArrayList<>();
        NotePadLog.info("PdfFragment", "initPageListOrder entityPageMap size:" + entityPageMap.size());
        String lastPageUuid = "start";
        // The loop runs at most map-size times, so a cycle in the links cannot loop forever.
        for (int pageIndex = 0; pageIndex < entityPageMap.size(); pageIndex++) {
            PdfPageState pdfPageState = new PdfPageState();
            EntityPage page = entityPageMap.get(lastPageUuid);
            // A broken link is handed to the repair routine with the last page reached; if repair
            // fails, the list is truncated at this point rather than aborting.
            if (page == null) {
                page = NoteDataManager.repairErrorPageCase2(noteUuid, entityPage);
                if (page == null) {
                    NotePadLog.error("PdfFragment", "initPageListOrder error, lastPageId:" + lastPageUuid + " pageIndex:" + pageIndex
                            + " map size:" + entityPageMap.size());
                    break;
                }
            }
            pdfPageState.setEntityPage(page);
            // Pages without an imported file get a parsed background, while imported pages get a
            // PDF renderer instead.
            if (TextUtils.isEmpty(page.importFileUuid)) {
                setPageBackground(page.uuid, FileOperationManager.getInstance().parseBackgroundParams(page.backgroundUuid));
            } else {
                pdfPageState.setPdfSdk(getPdfSdk(page));
            }
            ensureWidthExist(pdfPageState);
            uuidList.add(pdfPageState);
            lastPageUuid = page.uuid;
            // Keeps the last good page so a later repair continues from the correct predecessor.
            entityPage = page;
        }
        // Replaces the contents rather than the reference, because pageList is final and the
        // bookmark manager is given the same list.
        pageList.clear();
        pageList.addAll(uuidList);
        if (bookmarkManager != null) {
            bookmarkManager.setPageItems(pageList);
            bookmarkManager.loadIfEmpty();
        }
    }

    private void onUnlockSettingConfirm(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            jumpToLockedSettingNaviActivity();
        }
    }

    //恢复可编辑状态
    private void restoreEditMode() {
        // Does nothing unless a preview is in select mode, so calling it again is harmless.
        if (!isAnyPreviewInSelectMode()) {
            return;
        }
        if (rootView != null) {
            View mCustomMenu = rootView.findViewById(R.id.toolbar_custom_menu);
            if (mCustomMenu != null) {
                mCustomMenu.setVisibility(View.VISIBLE);
            }
        }
        if (undoRedoManager != null) {
            undoRedoManager.setMenuEnabled(true);
        }
        if (noteEngine != null) {
            // Returns the stylus to the mode recorded in noteMode; any other value is only logged
            // and noteMode2 is left unchanged.
            if (noteMode == EnumNoteMode.READ_ONLY) {
                noteMode2 = EnumNoteMode.READ_ONLY;
                refreshStylusMode(noteMode2);
            } else if (noteMode == EnumNoteMode.EDIT_BY_PEN) {
                noteMode2 = EnumNoteMode.EDIT_BY_PEN;
                refreshStylusMode(noteMode2);
            } else if (noteMode == EnumNoteMode.EDIT_ALL) {
                noteMode2 = EnumNoteMode.EDIT_ALL;
                refreshStylusMode(noteMode2);
            } else {
                NotePadLog.info("PdfFragment", "mLastMode is error");
            }
        }

        flagT1 = false;
        if (previewLayout != null) {
            previewLayout.hideSelectViews();
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.hideSelectViews();
        }
        // accessibilityView is dereferenced without a null check, so it must be set before this
        // runs.
        accessibilityView.setVisibility(View.GONE);
    }

    private void regeneratePdfAfterDelete(boolean generateThumb) {
        try {
            NotePadLog.info("PdfFragment", "deletePageByIndexList regenerate pdf");
            // A fresh uuid gives the regenerated PDF a new file name instead of overwriting the
            // current file.
            String uuid = NotesUtils.generateNoteUuid();
            File exportPdfFile = new File(NoteDataManager.getNoteDir(noteUuid), NotesUtils.buildMixturePdfName(uuid));
            PdfCreateTask task = new PdfCreateTask(noteUuid, 2, exportPdfFile);
            task.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
                @Override
                public void onSuccess(File pdfFile) {
                    NoteDataManager.saveMixturePdfDataInfo(getHostContext(PdfFragment.this), getNoteUuid2(PdfFragment.this), pdfFile);
                }

                @Override
                public void onFailure() {
                    NotePadLog.error("PdfFragment", "savePdfAndThumb: onPdfCreatedFailed fail");
                }
            });
            // PDF creation is queued; the thumbnail below is built right away and does not wait
            // for it.
            SaveTaskManager.getInstance().startSave(task);
            if (generateThumb && noteEngine != null) {
                EntityPage entityPage = getLastPage();
                if (entityPage != null) {
                    NotePadLog.info("PdfFragment", "deletePageByIndexList regenerate thumb bitmap");
                    Bitmap bitmap = PdfPageThumbnails.getMergedBitmap(getPdfSdk(entityPage), pageParams,
                            entityPage, noteEngine.getNoteEditor(), BitmapUtils2.BitmapType.TYPE_FOR_THUMBNAIL);
                    String imgName = saveThumbnail(noteUuid, bitmap);
                    // The bitmap is recycled after saveThumbnail has used it and before the
                    // attachment is recorded, which only needs the name.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    saveThumbAttach(noteUuid, imgName, entityPage.uuid);
                }
            }
        } catch (Exception e) {
            NotePadLog.error("PdfFragment", "setContentFileForSave exception");
        } catch (OutOfMemoryError e) {
            NotePadLog.error("PdfFragment", "setContentFileForSave oom error");
        }
    }

    private void updatePreviewData() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "updatePreviewData: mNoteEngine is null");
            return;
        }
        loadPdfPreview(noteEngine.getNoteEditor());
    }

    static EntityFolder getFolder(PdfFragment fragment) {
        return fragment.folder;
    }

    static Handler getHandler(PdfFragment fragment) {
        return fragment.handler;
    }

    static AlertDialog callCreateLockDialog(PdfFragment fragment, boolean locked, boolean split) {
        return fragment.createLockDialog(locked, split);
    }

    static void callOnClickSplitAndDetailLockIcon(PdfFragment fragment, boolean lock) {
        fragment.onClickSplitAndDetailLockIcon(lock);
    }

    private void dismissPopupWindows2() {
        if (continuousPopWindow != null && (continuousPopWindow).isShowing()) {
            (continuousPopWindow).dismiss();
        }
        if (popupWindow2 != null && (popupWindow2).isShowing()) {
            (popupWindow2).dismiss();
        }
    }

    private void setBottomBarVisible(boolean isVisible) {
        if (bottomBarView2 == null) {
            return;
        }
        bottomBarView2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onEditImageResult(int resultCode, Intent intent) {
        ArrayList<Uri> uris = NotesUtils.getSelectedUris(intent);
        // Leaves editImageInProgress set when the result is cancelled or empty.
        if (!CollectionUtils.isNotEmpty(uris) || resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri newImageUri = uris.get(0);
        try {
            if (noteEngine != null) {
                // The decoded bitmap is discarded; the call only makes an unreadable URI throw
                // IOException before the editor image is replaced.
                MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), newImageUri);
                noteEngine.getNoteEditor().replaceEditImage(newImageUri, editViewWidth, scaleFactor);
                NotePadLog.info("PdfFragment", "onEditFinsh editViewWScale: " + editViewWidth
                        + "onEditFinsh editViewHScale: " + scaleFactor);
                editImageInProgress = false;
            } else {
                NotePadLog.error("PdfFragment", "onEditFinsh mNoteEngine is null.");
            }
        } catch (IOException exception) {
            NotePadLog.error("PdfFragment", "onEditFinsh error: " + exception.getMessage());
        }
    }

    private void updateUndoRedoVisibility() {
        if (undoRedoManager == null) {
            return;
        }
        // flagZ1 always hides undo/redo; otherwise it is shown only in READ_ONLY mode.
        if (flagZ1) {
            undoRedoManager.setVisibility(View.GONE);
        } else {
            if (noteMode2 == EnumNoteMode.READ_ONLY) {
                undoRedoManager.setVisibility(View.VISIBLE);
            } else {
                undoRedoManager.setVisibility(View.GONE);
            }
        }
    }

    private void updateBottomPadding() {
        // Padding is applied through whichever preview layout exists, the first one taking
        // precedence.
        View anchor = previewLayout != null ? previewLayout : secondPreviewLayout;
        if (anchor == null) {
            return;
        }
        View bottomBlurLayout = anchor.findViewById(R.id.buttom_blur_layout);
        View searchLayout = anchor.findViewById(R.id.rv_search);
        ViewGroup actionBar = getSplitActionBar();
        // 当operationbar显示时，底部留出其高度的占位
        if (actionBar != null && actionBar.getVisibility() == View.VISIBLE && CommonUtils2.isNoteEditorScreen(getActivity())) {
            // Posted so the action bar has been measured before its height is used as padding.
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    // bottomBlurLayout is assumed present; only searchLayout is null-checked.
                    bottomBlurLayout.setPadding(bottomBlurLayout.getPaddingLeft(), bottomBlurLayout.getPaddingTop(),
                            bottomBlurLayout.getPaddingRight(), actionBar.getMeasuredHeight());
                    if (searchLayout != null) {
                        searchLayout.setPadding(searchLayout.getPaddingLeft(), searchLayout.getPaddingTop(),
                                searchLayout.getPaddingRight(), actionBar.getMeasuredHeight());
                    }
                }
            });
        } else {
            bottomBlurLayout.setPadding(bottomBlurLayout.getPaddingLeft(), bottomBlurLayout.getPaddingTop(),
                    bottomBlurLayout.getPaddingRight(), 0);
            if (searchLayout != null) {
                searchLayout.setPadding(searchLayout.getPaddingLeft(), searchLayout.getPaddingTop(),
                        searchLayout.getPaddingRight(), 0);
            }
        }
    }

    static EntityNote getNote(PdfFragment fragment) {
        return fragment.note;
    }

    static View getAnchorView(PdfFragment fragment) {
        return fragment.anchorView;
    }

    static void callSavePresetNote(PdfFragment fragment, String uuid) {
        fragment.savePresetNote(uuid);
    }

    static void callRestoreEditMode(PdfFragment fragment) {
        fragment.restoreEditMode();
    }
}
