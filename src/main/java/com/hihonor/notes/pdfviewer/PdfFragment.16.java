package com.hihonor.notes.pdfviewer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AITool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.main.PreviewPageItem;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import app.search.PageSearchResult;
import app.search.SearchLogger;
import app.search.SearchManagerImpl;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import app.util3.DocumentUtils;
import ui.editor.EditorModeController;
import zb.PageParamsProvider;
import zb.PdfToolBarListener;
import zb.PdfPageListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback,
        DialogEventCallBack, PdfPageListener, PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider,
        ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private HwPopupWindow popupWindow;
    private String noteUuid;
    private LassoHelper lassoHelper;
    private String aiNoteId;
    private long lastEditTime;
    private IHnNoteEngine iHnNoteEngine;
    private ValueAnimator heightAnimator;
    private Activity activity;
    private IHnNoteView noteView;
    private RelativeLayout editLayout;
    private TopToolBar topToolBar;
    private Handler handler;
    private HSearchLayout searchLayout;
    private AlertDialog lockDialog;
    private int popupWidth;
    private ExpandAnimation expandAnimation;
    private View.OnLayoutChangeListener layoutChangeListener;
    private EntityNote note;
    private String exportPath;
    private FrameLayout container;
    private ImageView imageView;
    private int currentPageIndex;
    private ImageView imageView2;
    private boolean dirty;
    private View topBarView;
    private long lastOpenTime;
    private HonorReceiver honorReceiver;
    private RelativeLayout contentLayout;
    private Uri contentUri;
    private Uri deferredImportUri;
    private Context context;
    private boolean isFinish;
    private final int marginTop;
    private final int marginBottom;
    private final int pageSpacing;
    private final int pageWidth;
    private final int pageHeight;
    private final float zoomScale;
    private final int previewSpacing;
    private long lastClickTime;
    private final int[] pageSizes;
    boolean isTablet;
    ForegroundNoteAdapter foregroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private AlertDialog currentDialog;
    private List<AlertDialog> dialogList;
    private boolean isPdfDocMode;
    private boolean isRotated;
    private int bottomInset;
    private Boolean isEngineDeleted;
    private HwPopupWindow bottomPopup;
    private SaveType saveTriggerType;
    private EnumNoteMode noteMode;
    private final Handler mainHandler;
    private int currentPageMode;
    private boolean awaitingSave;
    private final Handler mainHandler2;
    LockViewWrapper.UnLockClkListener unlockClickListener;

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
     * Handles each drag phase over the canvas; returning true for the non-drop actions keeps this
     * view receiving the rest of the drag. Preset hand notes accept every event but never insert
     * anything.
     */
    private boolean handleDragEvent(INoteEditor editor, String str, DragEvent dragEvent) {
        if (HandPresetNotesHelper.isHandPresetNote(this.note)) {
            return true;
        }
        switch (dragEvent.getAction()) {
            // Actions 1, 2, 4, 5 and 6 are accepted with no work, so only action 3 inserts
            // content.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                return true;
            // Action 3 is the drop. From here on, any early false return rejects the whole drop.
            case 3:
                if (isEngineDeleted) {
                    NotePadLog.warn("PdfFragment", "Can not drag, mNoteEngine is deleted.");
                    return false;
                } else if (!isNoteEditable()) {
                    if (iHnNoteEngine == null) {
                        NotePadLog.error("PdfFragment", "Can not drag, mNoteEngine is null.");
                        return false;
                    }
                    noteMode = EnumNoteMode.EDIT_ALL;
                    refreshStylusMode(noteMode);
                }
                // Read access to the dropped URIs must be granted before the clip data is read. A
                // failure rejects the drop.
                try {
                    ActivityCompat.requestDragAndDropPermissions(getActivity(), dragEvent);
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "handle drop data exception");
                    return false;
                }
                ClipData clipData = dragEvent.getClipData();
                if (clipData == null) {
                    NotePadLog.error("PdfFragment", "ClipData is null.");
                    return false;
                }
                int itemCount = clipData.getItemCount();
                if (itemCount == 0) {
                    NotePadLog.error("PdfFragment", "ClipData.getItemCount() is 0.");
                    return false;
                }
                List<CharSequence> arrayList = new ArrayList<>();
                List<Uri> arrayList2 = new ArrayList<>();
                List<Uri> arrayList3 = new ArrayList<>();
                boolean z = false;
                // Items with text count as text even when they also carry a URI. Items that are
                // null, or have neither text nor a URI, are skipped without comment.
                for (int i2 = 0; i2 < itemCount; i2++) {
                    ClipData.Item itemAt = clipData.getItemAt(i2);
                    if (itemAt != null) {
                        CharSequence text = itemAt.getText();
                        if (text != null) {
                            arrayList.add(text);
                        } else if (itemAt.getUri() != null) {
                            Uri uri = itemAt.getUri();
                            // Images are checked before documents, so a URI that passes both
                            // checks is treated as an image. Without a context, every URI is
                            // unsupported.
                            if (context != null && NotesUtils.isImageSupported(new UriImage(context, uri))) {
                                // If storage permission is not yet held, the whole drop is
                                // abandoned rather than keeping the other items.
                                if (!PermissionUtils.requestStoragePermission(this)) {
                                    return false;
                                }
                                arrayList2.add(uri);
                            } else if (context != null && FileOperationManager.getInstance().isSupportedDocType(CommonUtils2.getFilePath(uri, context))) {
                                arrayList3.add(uri);
                            } else {
                                z = true;
                            }
                        }
                    }
                }
                // A single unsupported URI rejects the whole drop, even if the other items are
                // valid.
                if (z) {
                    showUnSupportPhoneToast();
                    return false;
                }
                // Text, images and documents may not be mixed in one drop
                int i3 = arrayList.size() != 0 ? 1 : 0;
                if (arrayList2.size() != 0) {
                    i3++;
                }
                if (arrayList3.size() != 0) {
                    i3++;
                }
                // i3 counts how many content kinds are present. For example, two images and one
                // text give 2, which is rejected. Zero kinds happens when every item was skipped,
                // and that is rejected too.
                if (i3 != 1) {
                    showUnSupportPhoneToast();
                    NotePadLog.error("PdfFragment", "Only support single format drag&drop.");
                    return false;
                } else if (arrayList3.size() != 0) {
                    // Only one document can be imported per drop. More than one, or a null entry,
                    // is refused.
                    if (arrayList3.size() != 1 || arrayList3.get(0) == null) {
                        NotePadLog.warn("PdfFragment", "insertDropFiles file number over max 1.");
                        showUnSupportPhoneToast();
                        return false;
                    }
                    checkImportStatus(arrayList3.get(0));
                    return true;
                } else {
                    // Shifts the drop point up and left by half of a 58dp square, so the inserted
                    // item is centred on the finger. For example, 58dp at a 3.0 density is 174px,
                    // giving an offset of 87px.
                    int dpToPx = DocumentUtils.dpToPx(58.0f, context);
                    float x = dragEvent.getX() - dpToPx / 2.0f;
                    float y = dragEvent.getY() - dpToPx / 2.0f;
                    // With no images and no text there is nothing to insert. The drop is still
                    // reported as handled.
                    if (arrayList2.size() == 0) {
                        if (arrayList.size() != 0) {
                            editor.getToolBoxEditor().setLayerMode(EnumEditMode.EDIT_TEXT);
                            dragTextIntoEditor(editor, arrayList, x, y, str);
                            return true;
                        }
                        return true;
                    } else if (50 - editor.getPageEditor().getImageCount(str) <= 0) {
                        Toast.makeText(context, com.hihonor.notepad.R.string.Toast_EditNote_ImageMaximum, 0).show();
                        return false;
                    } else if (arrayList2.size() > 10) {
                        Context context = this.context;
                        if (context != null) {
                            Toast.makeText(context, com.hihonor.notepad.R.string.Toast_EditNote_ImageMaximum, 0).show();
                            return false;
                        }
                    }
                    // The layer mode is set on the caller's thread before the paste runs on a
                    // worker thread.
                    editor.getToolBoxEditor().setLayerMode(EnumEditMode.IMAGE_VIEW);
                    ThreadManager.getInstance().submit(() -> pastePdfPage(editor, arrayList2, x, y, str));
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Adds the page only to an empty page list, so a page that is already loaded is never
     * duplicated.
     */
    private void addFailedSharePage(EntityPage entityPage) {
        if (pageList.size() != 0) {
            NotePadLog.warn("PdfFragment", "mEntityPageListOrder size is not 0, it is " + pageList.size());
            return;
        }
        PdfPageState pdfPageState = new PdfPageState();
        pdfPageState.setEntityPage(entityPage);
        pageList.add(pdfPageState);
        syncPageOrderAndNotify();
    }

    /**
     * Updates storage on the calling thread, then adds the page through the main handler.
     */
    private void updateFailedSharePage(EntityPage entityPage) {
        FileOperationManager.getInstance().updatePage("handleFailedShare", entityPage);
        mainHandler2.post(() -> addFailedSharePage(entityPage));
    }

    /**
     * Clearing the current dialog lets the next queued dialog be shown.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        currentDialog = null;
        showDialogsInOrder();
    }

    /**
     * Opens the popup if it is closed and closes it if it is open. The popup is created on first
     * use.
     */
    private void toggleMoreMenu(View view) {
        if (popupWindow == null) {
            showImportPopup(view);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View contentView = popupWindow.getContentView();
        // Measures with unspecified constraints so the popup width is known before it is
        // positioned.
        contentView.measure(0, 0);
        // With blur enabled the popup is raised by 10dp to overlap the anchor. Otherwise it is
        // lowered by 12dp.
        int dpToPixel = BlurUtils.isBlurEnabled() ? -CommonUtils2.dpToPixel(context, 10.0f) : CommonUtils2.dpToPixel(context, 12.0f);
        int measuredWidth = contentView.getMeasuredWidth();
        int width = view.getWidth();
        // Center the popup horizontally under the anchor view
        popupWindow.showAsDropDown(view, -(measuredWidth / 2 - width / 2), dpToPixel);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The final width is applied after showing, so the centring above uses the measured width,
        // not this one.
        layoutParams.width = calculatePopupWidth();
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the preview items off the main thread, then passes them to both preview layouts.
     */
    private void loadPdfPreview(final INoteEditor editor) {
        NotePadLog.debug("PdfFragment", "loadPdfPreview--------------");
        final CopyOnWriteArrayList<PdfPageState> pdfPageStateList = pageList;
        if (pdfPageStateList == null) {
            NotePadLog.error("PdfFragment", "loadPdfPreview: mEntityPageListOrder is null");
            return;
        }
        // The page count is taken once. The loop checks the live list each time in case the list
        // shrinks meanwhile.
        final int size = pdfPageStateList.size();
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Integer, CopyOnWriteArrayList<PreviewPageItem>>(new Void[0]) {
            private final CopyOnWriteArrayList<PreviewPageItem> results = new CopyOnWriteArrayList<>();

            @Override
            protected CopyOnWriteArrayList<PreviewPageItem> doInBackground(Void... voidArr) {
                results.clear();
                try {
                    // Any missing list, short list, null page or detached fragment stops the loop
                    // and returns the items built so far.
                    for (int i = 0; i < size; i++) {
                        if (CollectionUtils.isEmpty(PdfFragment.getListeners(PdfFragment.this))) {
                            NotePadLog.error("PdfFragment", "mEntityPageListOrder == null");
                            return results;
                        } else if (i >= PdfFragment.getListeners(PdfFragment.this).size()) {
                            NotePadLog.error("PdfFragment", "mEntityPageListOrder size error");
                            return results;
                        } else {
                            EntityPage entityPage = ((PdfPageState) PdfFragment.getListeners(PdfFragment.this).get(i))
                                    .getEntityPage();
                            if (entityPage == null) {
                                NotePadLog.error("PdfFragment", "entityPage is null");
                                return results;
                            }
                            PreviewPageItem previewPageItem = new PreviewPageItem();
                            previewPageItem.setPdfSdk(((PdfPageState) PdfFragment.getListeners(PdfFragment.this).get(i))
                                    .getPdfSdk());
                            boolean z = true;
                            previewPageItem.setBookmarked(entityPage.bookmark == 1);
                            // A page has content only when the editor reports it as not empty.
                            if (editor.getPageEditor().isEmpty(entityPage.uuid)) {
                                z = false;
                            }
                            previewPageItem.setHasContent(z);
                            previewPageItem.setUuid(entityPage.uuid);
                            previewPageItem.setIndex(i);
                            results.add(i, previewPageItem);
                            if (!PdfFragment.this.isAdd()) {
                                NotePadLog.error("PdfFragment", "fragment not add");
                                return results;
                            }
                        }
                    }
                } catch (Exception e) {
                    NotePadLog.error("PdfFragment", "get preview image list error：" + e.getMessage());
                }
                return results;
            }

            @Override
            protected void onPostExecute(CopyOnWriteArrayList<PreviewPageItem> copyOnWriteArrayList) {
                if (getPreviewLayout(PdfFragment.this) != null) {
                    getPreviewLayout(PdfFragment.this).updatePreviewList(copyOnWriteArrayList, getNoteEngine(PdfFragment.this));
                }
                if (getBottomPreviewLayout(PdfFragment.this) != null) {
                    getBottomPreviewLayout(PdfFragment.this).updatePreviewList(copyOnWriteArrayList, getNoteEngine(PdfFragment.this));
                }
            }
        });
    }

    /**
     * Builds the locked-note guide dialog and adds it to the dialog queue. Returns null without a
     * context.
     */
    private AlertDialog lockedGuideDialog() {
        NotePadLog.debug("PdfFragment", "lockedGuideDialog");
        AlertDialog.Builder builder;
        if (context == null) {
            NotePadLog.error("PdfFragment", "lockedGuideDialog mContext == null");
            return null;
        }
        builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(com.hihonor.notepad.R.string.cs_confirm, (dialogInterface, i) -> {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(com.hihonor.notepad.R.string.hn_grantpermission_dlg_set, this::onUnlockSettingConfirm);
        builder.setCancelable(false);
        builder.setTitle(com.hihonor.notepad.R.string.notepad_note_locked_title);
        String string = context.getResources().getString(com.hihonor.notepad.R.string.locked_new_user_guide_dialog_content);
        int isShowType = LockedPreferenceUtils.getDataShowType(activity);
        NotePadLog.debug("PdfFragment", "lockedGuideDialog isShowType: " + isShowType);
        // Show type 1 selects the guide text for existing users. Any other value keeps the
        // new-user text.
        if (isShowType == 1) {
            string = context.getResources().getString(com.hihonor.notepad.R.string.locked_old_user_guide_dialog_content);
        }
        builder.setMessage(string);
        AlertDialog create = builder.create();
        List<AlertDialog> list = dialogList;
        if (list != null) {
            list.add(create);
        }
        return create;
    }

    static LassoHelper getLassoController(PdfFragment pdfFragment) {
        return pdfFragment.lassoHelper;
    }

    static void setToolbarWidget(PdfFragment pdfFragment, ExpandAnimation expandAnimation) {
        pdfFragment.expandAnimation = expandAnimation;
    }

    static AITool getAiTool(PdfFragment pdfFragment) {
        return pdfFragment.getAiTool();
    }

    static void updateLockedMask(PdfFragment pdfFragment, boolean z) {
        pdfFragment.setLockedMaskView(z);
    }

    /**
     * A bitmap qualifies only at 150px wide or more and 200px high or more.
     */
    private boolean isBitmapLargeEnough(Bitmap bitmap) {
        if (bitmap.getHeight() < 200) {
            return false;
        }
        return bitmap.getWidth() >= 150;
    }

    /**
     * Without a note uuid nothing is loaded.
     */
    private void postUpdate(boolean exists) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        handler.post(() -> loadNoteFromDb(exists));
    }

    private void requestSave() {
        getPrintHelper().save();
    }

    /**
     * An empty read position is not stored, so an earlier saved position is kept.
     */
    private void saveReadPosition() {
        String pdfReadPosition = iHnNoteEngine.getPdfReadPosition();
        if (!pdfReadPosition.isEmpty()) {
            AppDatabase.getDatabase().noteDao().updateReadPosition(noteUuid, pdfReadPosition);
        }
    }

    private void initAiAssistant() {
        boolean readBooleanPreference = CommonUtils2.readBooleanPreference(context, "key_wisdom_corrects_mistakes", true);
        boolean readBooleanPreference2 = CommonUtils2.readBooleanPreference(context, "key_smart_association", true);
        NotePadLog.debug("PdfFragment", "initAssocCorrectProcess isOpenCorrect=" + readBooleanPreference + ",isOpenAssoc=" + readBooleanPreference2);
        // On an unsupported platform both features are turned off, whatever the preferences say.
        boolean platformSupported = CommonUtils2.isSupportedPlatform(context.getApplicationContext());
        if (!platformSupported) {
            readBooleanPreference = false;
            readBooleanPreference2 = false;
        }
        if (readBooleanPreference || readBooleanPreference2) {
            // The executor is looked up or created only when at least one feature is enabled.
            AssociateCorrectExecutor orCreateExecutor = AssociateCorrectExecutorManager.getInstance().getOrCreateExecutor(aiNoteId, iHnNoteEngine, noteView);
            if (orCreateExecutor == null) {
                NotePadLog.debug("PdfFragment", "assocAndCorrectExecutor is null.");
                return;
            }
            // Scene type: 3 = correction and association, 2 = correction only, 1 = association only
            int sceneType = 1;
            if (readBooleanPreference && readBooleanPreference2) {
                sceneType = 3;
            } else if (readBooleanPreference) {
                sceneType = 2;
            }
            orCreateExecutor.setSceneType(sceneType);
            orCreateExecutor.exec(context);
        }
    }

    /**
     * Drops pending message 1000 first. Results for a keyword other than the current one are
     * ignored.
     */
    private void showInSearchData(Map<String, PageSearchResult> map, String str) {
        mainHandler2.removeMessages(1000);
        if (!TextUtils.equals(str, exportPath)) {
            SearchLogger.logWarning("PdfFragment", "showInSearchData search result not match");
            return;
        }
        getSearchManager().setInSearchData(map);
        if (!(iHnNoteEngine == null || !SearchManagerImpl.isSearchSupported())) {
            SearchLogger.logDebug("PdfFragment", "show search result");
            iHnNoteEngine.showSearchResult();
        }
        CopyOnWriteArrayList searchPages = new CopyOnWriteArrayList<>();
        // Keeps only pages with a uuid that has a result. Each page records its position in the
        // page list and its order among the matches.
        if (map != null && map.size() > 0) {
            Iterator<PdfPageState> it = pageList.iterator();
            while (it.hasNext()) {
                PdfPageState next = it.next();
                if (!(next == null || next.getEntityPage() == null || TextUtils.isEmpty(next.getEntityPage().uuid) || map.get(next.getEntityPage().uuid) == null)) {
                    EntityPage entityPage = next.getEntityPage();
                    PreviewPageItem previewPageItem = new PreviewPageItem();
                    previewPageItem.setUuid(entityPage.uuid);
                    boolean z = true;
                    if (entityPage.bookmark != 1) {
                        z = false;
                    }
                    previewPageItem.setBookmarked(z);
                    previewPageItem.setPdfSdk(next.getPdfSdk());
                    previewPageItem.setIndex(pageList.indexOf(next));
                    previewPageItem.setSearchIndex(searchPages.size());
                    searchPages.add(previewPageItem);
                }
            }
        }
        SearchLogger.logDebug("PdfFragment", "search preview page size:" + searchPages.size());
        if (searchLayout != null) {
            SearchLogger.logDebug("PdfFragment", "refresh search preview pages");
            searchLayout.setSearchPages(searchPages);
        } else {
            SearchLogger.logWarning("PdfFragment", "mSearchLayout is null when refresh search preview pages");
        }
        SearchLogger.logDebug("PdfFragment", "===end in search===");
    }

    static ValueAnimator getHeightAnimator(PdfFragment pdfFragment) {
        return pdfFragment.heightAnimator;
    }

    static void setLastOpenTime(PdfFragment pdfFragment, long j) {
        pdfFragment.lastOpenTime = j;
    }

    static List getLoadedPages(PdfFragment pdfFragment) {
        return pdfFragment.copyPageList();
    }

    static void updatePageState(PdfFragment pdfFragment) {
        pdfFragment.refreshNoteTitle();
    }

    /**
     * Imports after the last page. If a save is in progress, the import waits instead.
     */
    private void checkImportStatus(Uri uri) {
        if (uri == null) {
            NotePadLog.error("PdfFragment", "checkImportStatus uri is null");
            return;
        }
        NotePadLog.debug("PdfFragment", "checkImportStatus mSaveTriggerType: " + saveTriggerType);
        // The URI is kept so the import can resume once the pending save finishes.
        contentUri = uri;
        // Removing message 144 cancels any earlier wait timeout before a new one may be set.
        mainHandler2.removeMessages(144);
        if (saveTriggerType == SaveType.TYPE_INVALID) {
            if (CollectionUtils.isEmpty(pageList)) {
                NotePadLog.error("PdfFragment", "checkImportStatus mEntityPageListOrder is empty");
                // With no pages loaded yet, the URI is stored so the import can run after loading.
                // The early return keeps it from being cleared below.
                deferredImportUri = uri;
                return;
            }
            PdfPageState lastPage = pageList.get(pageList.size() - 1);
            if (lastPage == null || lastPage.getEntityPage() == null || TextUtils.isEmpty(lastPage.getEntityPage().uuid)) {
                NotePadLog.error("PdfFragment", "checkImportStatus last page is error");
                return;
            }
            String str = lastPage.getEntityPage().uuid;
            ThreadManager.getInstance().submit(() -> queryLastPageAndImport(str, uri));
        } else {
            // A save is in progress: show loading and time out after two minutes
            Context context2 = getContext();
            showLoadingMessage(context2, com.hihonor.notepad.R.string.loading);
            mainHandler2.sendEmptyMessageDelayed(144, 120000L);
            NotePadLog.debug("PdfFragment", "checkImportStatus wait saving ");
        }
        // Reached after an import starts or while waiting for a save, so a stored import is not
        // repeated.
        deferredImportUri = null;
    }

    /**
     * Animates the container height from i toward full screen height when expanding (less the
     * bottom inset when rotated), or toward half the screen height when collapsing. For example,
     * with i=800 and a 2400px screen, expanding at fraction 0.5 gives 800 + 1600 × 0.5 = 1600.
     */
    private void applyHeightAnimation(boolean z, int i, ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        if (z) {
            int screenHeight = CommonUtils2.getScreenHeight(context) - i;
            if (isRotated) {
                screenHeight -= bottomInset;
            }
            layoutParams.height = (int) (i + screenHeight * floatValue);
        } else {
            layoutParams.height = (int) (i - (floatValue * (i - (CommonUtils2.getScreenHeight(context) / 2))));
        }
        container.setLayoutParams(layoutParams);
    }

    /**
     * Removing the callback first stops the same runnable from being queued twice. The str
     * argument is not used.
     */
    private void postRunnable(String str, Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
        mainHandler.post(runnable);
    }
}
