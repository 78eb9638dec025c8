package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.ScreenUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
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
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.AITool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteFileUtils;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import callback.PageParamsProvider;
import callback.PdfToolBarListener;
import callback.PdfViewCallback;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import app.search.SearchLogger;
import app.search.SearchManagerImpl;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements
        NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfViewCallback,
        PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener,
        OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    private AudioAdjustSizeEditText audioEditText;
    private PenkitNoteTitleLayout titleLayout;
    private String noteUuid;
    private String backgroundAttachId;
    public MathHelper pdfDocument;
    private String aiNoteId;
    private HwImageView titleIconView;
    private NotePageParams currentPageParams;
    private NotePageParams newPageParams;
    private long lastClickTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private DraftManager draftManager;
    private LockedDataPresenterImpl lockPresenter;
    private RelativeLayout rootLayout;
    private RelativeLayout appbarLockLayout;
    private TopToolBar topToolBar;
    private PdfUndoRedoPresenter undoRedoManager;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private View accessibilityView;
    private AlertDialog lockDialog;
    private int importIndex;
    private SearchManagerImpl searchManager;
    private int pageCount;
    private boolean searchActive;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private Bitmap backgroundBitmap;
    private String searchKeyword;
    private String searchHitText;
    private PageBitmapCache pageDataSource;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private Runnable pendingTask;
    private HonorReceiver honorReceiver;
    private RelativeLayout contentLayout;
    protected RelativeLayout lockedDetailMaskLayout;
    private Context context;
    private Uri exportUri;
    private boolean pendingLock;
    private PopWindowSelector popWindowSelector;
    private HwPopupWindow penPopupWindow;
    private HwPopupWindow turnPagePopupWindow;
    private final int marginTop;
    private final int marginBottom;
    private final int idleState;
    private final int setTitleMessage;
    private long lastSaveTime;
    private final int[] pageSizes;
    boolean isDataChanged;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private List<String> searchHitList;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private final List<PdfPageState> allPageList;
    private StylusDoubleClickReceiver stylusReceiver;
    private boolean isTopToolFloating;
    private Boolean lockScreenShown;
    private boolean lockMaskEnabled;
    private boolean isListSelected;
    private int currentPageMode;
    private long modeStartTime;
    private final Map<String, PageBackgroundParams> pageBackgrounds;
    LockViewWrapper.UnLockClkListener unlockClickListener;
    BookmarkManager.BookmarkListener bookmarkListener;

    /**
     * Resets every per-document cache so a later load starts empty: adapters lose their page order
     * and items, page lists and background params are cleared, the copied page marker is reset and
     * both preview layouts drop their previews.
     */
    private void clearCache() {
        NotePadLog.d("PdfFragment", "clear cache.");
        if (backgroundAdapter != null) {
            backgroundAdapter.setEntityPageListOrder(null);
            backgroundAdapter.clearCache();
        }
        if (foregroundAdapter != null) {
            foregroundAdapter.setItems(null);
            foregroundAdapter.clearCache();
        }
        if (pageDataSource != null) {
            pageDataSource.clear();
        }
        if (pageList != null) {
            pageList.clear();
        }
        if (allPageList != null) {
            allPageList.clear();
        }
        if (pageBackgrounds != null) {
            pageBackgrounds.clear();
        }
        // The copied page marker is a static field, so it is reset here as well; otherwise a page
        // copied from this document would still count as copied after the caches are gone.
        FileOperationManager.copiedPageUuid = "";
        if (previewLayout != null) {
            previewLayout.clearPreview();
        }
        if (secondPreviewLayout != null) {
            secondPreviewLayout.clearPreview();
        }
    }

    /**
     * Creates the search manager lazily on first use. It is attached to the note engine only if
     * the engine already exists and search is supported. If the engine is still null at that
     * moment, the manager is never attached later by this method.
     */
    private SearchManagerImpl getSearchManager() {
        if (searchManager == null) {
            searchManager = new SearchManagerImpl();
            if (noteEngine != null && SearchManagerImpl.isSupported()) {
                noteEngine.setSearchManager(searchManager);
            }
        }
        return searchManager;
    }

    /**
     * Reports operation 0 only when there is a dialog to dismiss.
     */
    private void dismissWithReport(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            NotePadReporter.reportOnceEventWithIntKey(context, 527, "oper", 0);
            dialogInterface.dismiss();
        }
    }

    private void loadAttachments() {
        List<EntityAttach> entityAttachInfoByParentId = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(noteUuid);
        if (entityAttachInfoByParentId != null) {
            reportAttachStats(entityAttachInfoByParentId);
        }
    }

    // Imports the selected images one after another as page backgrounds.
    private void importImageUris(int requestCode, ArrayList<Uri> uris, int index) {
        if (index >= uris.size()) {
            getImportHelper().finishImport();
            return;
        }
        int nextIndex = index + 1;
        // Stores the next index before any work is done, so the field already points past the
        // current uri while its bitmap is decoded and saved.
        importIndex = nextIndex;
        Uri uri = uris.get(index);
        // Uris that fail the check are skipped without touching the bitmap field.
        if (!checkImageUri(uri)) {
            importImageUris(requestCode, uris, nextIndex);
            return;
        }
        // This request code decodes the raw stream directly; other codes go through MediaStore. A
        // missing file only logs, leaving the bitmap field as it was before.
        if (requestCode == 100865) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                backgroundBitmap = BitmapFactory.decodeStream(stream);
            } catch (FileNotFoundException ex) {
                NotePadLog.e("PdfFragment", " pageImageOfBigSize FileNotFoundException!");
            } finally {
                // The stream is closed on every path, including when opening it threw and it is
                // still null.
                IoUtils2.closeQuietly(stream);
            }
        } else {
            try {
                backgroundBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
            } catch (IOException ex) {
                NotePadLog.e("PdfFragment", " pageImageOfBigSize IOException");
            }
        }
        // A bitmap is used only if it is non-null, has bytes and is not recycled. Failing that,
        // the uri is logged as a null bitmap and skipped.
        if (backgroundBitmap != null && backgroundBitmap.getByteCount() != 0 && !backgroundBitmap.isRecycled()) {
            // Images below the accepted size show a toast and are skipped. The next uri is still
            // processed, so one small image does not stop the batch.
            if (!isImageSizeValid(backgroundBitmap)) {
                Toast.makeText(context, context.getString(com.hihonor.notepad.R.string.import_image_size_too_small),
                        Toast.LENGTH_SHORT).show();
                NotePadLog.e("PdfFragment", "Image size is too small");
                importImageUris(requestCode, uris, nextIndex);
                return;
            }
            String bitmapId = NotesUtils.generateBitmapId();
            backgroundAttachId = NotesUtils.generateAttachId();
            // New page params are copied from the current page before the background is added, so
            // the imported page takes over the current page settings.
            newPageParams = copyNotePageParams(currentPageParams);
            updatePageParams();
            if (backgroundAdapter != null) {
                backgroundAdapter.addBackgroundBitmap(backgroundBitmap, bitmapId);
            }
            // The background file is named from the attach id and stored in this note's directory
            // with a .jpg suffix.
            File file = new File(NoteFileUtils.getNoteDirectory(noteUuid),
                    NotesUtils.toFileName(backgroundAttachId) + ".jpg");
            // The callback passes the current index rather than nextIndex; moving on to the
            // following uri is left to loadNextPreview after the save finishes.
            saveBitmapAsync(backgroundBitmap, file, bitmapId, () -> loadNextPreview(requestCode, uris, index));
            return;
        }
        NotePadLog.e("PdfFragment", "bitmap is null!");
        importImageUris(requestCode, uris, nextIndex);
    }

    private void showTurnPagePopupWindow(View view) {
        if (turnPagePopupWindow == null) {
            NotePadLog.e("PdfFragment", "TurnPagePopupWindow is null.");
            return;
        }
        // The popup is anchored to the turn page view and raised by that view's measured height,
        // with an extra 15 dp on large screens. This places the popup above the anchor.
        View turnPageView = view.findViewById(com.hihonor.notepad.R.id.turn_page);
        int yOffset = -turnPageView.getMeasuredHeight()
                - (ScreenUtils.isLargeScreen() ? CommonUtils2.floatDpToPx(context, 15.0F) : 0);
        // The horizontal offset is the popup width minus 24 dp on large screens or 12 dp
        // otherwise. For example, a 260 dp popup on a phone is offset by 248 dp.
        int xOffset = getTurnPagePopupWidth(view) - (ScreenUtils.isLargeScreen()
                ? CommonUtils2.floatDpToPx(context, 24.0F) : CommonUtils2.floatDpToPx(context, 12.0F));
        // In right-to-left layouts the popup is shifted left by the width of the turn page menu.
        int offsetX = CommonUtils2.isRtlLayout() ? -measureContinuousTurnPageWidth()
                + (!ScreenUtils.isLargeScreen() ? CommonUtils2.floatDpToPx(context, 12.0F) : 0) : xOffset;
        turnPagePopupWindow.showAsDropDown(turnPageView, offsetX, yOffset);
    }

    /**
     * Returns early if the note is already locked by state, clearing the mask. Otherwise the lock
     * status is checked on a background thread, and the screen security flag is applied on the
     * main thread.
     */
    private void refreshLockState(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return;
        }
        if (LockedUtils.isNoteLockedByState(noteUuid)) {
            setLockedMaskView(false);
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            @Override
            protected Boolean doInBackground(Void[] voidArr) {
                if (PdfFragment.getLockPresenter(PdfFragment.this) == null) {
                    return Boolean.FALSE;
                }
                return PdfFragment.getLockPresenter(PdfFragment.this)
                        .checkLockStatus(PdfFragment.getNoteUuid2(PdfFragment.this));
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                LockedUtils.setScreenSecurityFlag(PdfFragment.getNoteActivity(PdfFragment.this), bool);
                // The mask is only ever turned on here. A false result sets the security flag but
                // does not remove an existing mask.
                if (bool) {
                    PdfFragment.updateLockedMask(PdfFragment.this, true);
                }
            }
        });
    }

    /**
     * Runs only while a pre-verify dialog exists. Once the device is secure the dialog is
     * dismissed, and either the pending lock is applied or the mask is cleared.
     */
    private void refreshPreVarifyDialog() {
        if (lockDialog == null) {
            return;
        }
        if (DeviceSecureManager.isDeviceSecure2(context)) {
            disMissPreVerifyDialog();
            if (pendingLock) {
                if (lockPresenter != null) {
                    lockPresenter.lockData(noteUuid, null);
                }
                // Password validity is set after the lock request so later checks see the lock as
                // verified.
                PasswordAuthManager.getInstance().setPasswordValidity(true);
                associationDialogAndToast();
                updateLockViewAndPref();
            } else {
                setLockedMaskView(false);
                updateLockIconVisibility(true);
            }
        } else {
            // If the device is still not secure, the dialog is refreshed with new tips and shown
            // again if the activity is active. The click listeners are re-bound either way.
            FusionAuthInfo createDialogTips = DeviceSecureManager.getInstance().createDialogTips(1, getActivity(), null, null);
            // The description goes into the title and the title into the message, exactly as
            // written.
            lockDialog.setTitle(createDialogTips.getDescription());
            lockDialog.setMessage(createDialogTips.getTitle());
            if (NotesUtils.isActivityActive(this) && lockDialog != null && !lockDialog.isShowing()) {
                lockDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(context, lockDialog);
            }
            setPreVerifyDialogOnClickListener();
        }
    }

    /**
     * Switches the whole UI between read-only and editing. Nothing happens until both the note
     * engine and the undo/redo presenter exist.
     */
    private void refreshStylusMode(EnumNoteMode mode) {
        NotePadLog.d("PdfFragment", "refreshStylusMode is read:" + (mode == EnumNoteMode.READ_ONLY));
        if (noteEngine == null || undoRedoManager == null) {
            return;
        }

        // Elapsed time is reported before the engine mode changes, because the report compares the
        // old engine mode with the requested one.
        reportEditOrReadTime(mode);
        AITool aiTool = getAiTool();
        AIBox aIBox = null;
        if (topToolBar != null && topToolBar.getTopSettingContainer() != null) {
            aIBox = topToolBar.getTopSettingContainer().getAIBox();
        }
        // AI tips are toggled only while the AI tool and one of the two listed AI box items are
        // selected.
        if (aiTool != null && aiTool.isSelected() && aIBox != null
                && (aIBox.isItemSelected(10551298) || aIBox.isItemSelected(10551297))) {
            if (mode == EnumNoteMode.READ_ONLY) {
                aiTool.setIsShowTips(false);
            } else {
                aiTool.setIsShowTips(true);
            }
        }
        updateUndoRedoVisibility();

        if (mode == EnumNoteMode.READ_ONLY) {
            // lockScreenShown is a Boolean that starts as null, so reading it here before it is
            // set would throw when unboxed.
            if (lockMaskEnabled || lockScreenShown) {
                undoRedoManager.setEditAndShareVisibility(View.GONE);
            } else {
                undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            }
        } else {
            undoRedoManager.setEditAndShareVisibility(View.GONE);
        }
        // In landscape only the title focus, engine binding and More button are updated. The
        // engine mode itself is not changed on this branch.
        if (isNotePadLandscape()) {
            undoRedoManager.setTitleFocusable(false, !isNotePadRefreshable());
            // The engine and toolbar listener are bound once, the first time the presenter has no
            // engine.
            if (undoRedoManager.getNoteEngine() == null) {
                undoRedoManager.setHnNoteEngine(noteEngine);
                undoRedoManager.setToolBarListener(this);
            }
            undoRedoManager.setMoreEnabled(true);
        } else {
            if (undoRedoManager.getNoteEngine() == null) {
                undoRedoManager.setHnNoteEngine(noteEngine);
                undoRedoManager.setToolBarListener(this);
            }
            if (!CommonUtils2.isNoteEditorScreen(activity)) {
                if (mode == EnumNoteMode.READ_ONLY) {
                    if (!isNoteLocked() || !lockMaskEnabled) {
                        setEditToolVisible(true);
                    }
                }
            }
            // The engine mode is set before the executor, draft manager and document are updated,
            // so they all follow the same mode.
            noteEngine.setNoteMode(mode);
            AssociateCorrectExecutor executor = AssociateCorrectExecutorManager.getInstance().getExecutor(aiNoteId);
            if (executor != null) {
                executor.setNoteMode(mode);
                executor.refreshAllHandWriting();
            }
            if (draftManager != null) {
                draftManager.setEraseMode(mode == EnumNoteMode.EDIT_BY_PEN);
            }
            if (pdfDocument != null) {
                pdfDocument.setCoverVisible(mode == EnumNoteMode.EDIT_BY_PEN);
            }
            // The accessibility view is hidden whenever the note is masked, the lock screen is
            // shown, or either preview container is visible.
            if ((!isNoteLocked() || !lockMaskEnabled) && !lockScreenShown) {
                if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                    accessibilityView.setVisibility(View.GONE);
                } else if (secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
                    accessibilityView.setVisibility(View.GONE);
                } else {
                    accessibilityView.setVisibility(View.VISIBLE);
                }
            } else {
                accessibilityView.setVisibility(View.GONE);
            }
            if (!isNoteLocked() || !lockMaskEnabled) {
                audioEditText.setVisibility(View.VISIBLE);
            }
            if (mode == EnumNoteMode.READ_ONLY) {
                if (!lockScreenShown) {
                    setEditToolVisible(true);
                }
                undoRedoManager.hideToolbarButtons();
                undoRedoManager.setTitleFocusable(false, !isNotePadRefreshable());
                titleLayout.closeTranslateAnimation(titleLayout);
                if (isNoteLocked()) {
                    CommonUtils2.setViewVisibility(appbarLockLayout, View.VISIBLE);
                }
                // Auto-save stops in read-only mode and starts in edit mode, so saving only runs
                // while editing.
                if (autoSaveManager != null) {
                    autoSaveManager.stopAutoSave();
                }
                updateBottomPadding();
                if (isTopToolFloating) {
                    setTopToolVisible(false);
                } else {
                    closeTopToolbar();
                }
            } else {
                // Entering edit mode records the click time used for later timing checks.
                lastClickTime = System.currentTimeMillis();
                undoRedoManager.setUndoRedoSaveVisibility(false);
                undoRedoManager.setTitleFocusable(true, !isNotePadRefreshable());
                if (isTopToolFloating) {
                    setTopToolVisible(true);
                } else {
                    animateTopToolRootIn();
                }
                titleLayout.closeTranslateAnimation(titleLayout);
                setEditToolVisible(false);
                if (isNoteLocked()) {
                    CommonUtils2.setViewVisibility(appbarLockLayout, View.GONE);
                }
                if (autoSaveManager != null) {
                    autoSaveManager.startAutoSave();
                }
            }
            if (CommonUtils2.isNoteEditorScreen(activity)) {
                undoRedoManager.getBackButton().setVisibility(View.VISIBLE);
            } else {
                undoRedoManager.getBackButton().setVisibility(View.GONE);
            }

            refreshEditState();
        }
    }

    /**
     * Registers the stylus double-click receiver as exported so the system stylus broadcast can
     * reach it. A null context skips registration.
     */
    private void registerBroadCastStylus(Context context) {
        if (context == null) {
            return;
        }
        NotePadLog.d("PdfFragment", "registerBroadCastStylus");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK");
        context.registerReceiver(stylusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Creates the listener once and registers it with both the lock preferences and the password
     * preferences. Calling this again registers the same instance again.
     */
    private void registerPreferenceChangeListener() {
        if (prefsListener == null) {
            prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
                    if (str != null) {
                        // A password validity change rechecks the lock state and then refreshes
                        // the lock UI.
                        if (str.equals("pw_validity_change_value")) {
                            PdfFragment.callRefreshLockState(PdfFragment.this, sharedPreferences);
                            PdfFragment.refreshLockStateUi(PdfFragment.this);
                        }
                        if (str.equals("LOCK_PREFERENCE_NOTE_IS_LOCKED")) {
                            if (getActivity() != null) {
                                PdfFragment.setLockedState(PdfFragment.this,
                                        LockedPreferenceUtils.isNoteLocked(getActivity()));
                            } else {
                                // Without an activity the note is treated as unlocked.
                                PdfFragment.setLockedState(PdfFragment.this, false);
                            }
                        }
                    }
                }
            };
        }
        if (getActivity() != null) {
            LockedPreferenceUtils.getLockPreferences(getActivity()).registerOnSharedPreferenceChangeListener(prefsListener);
        }
        Optional<SharedPreferences> preferences = PasswordAuthManager.getInstance().getPreferences();
        if (preferences.isPresent()) {
            preferences.get().registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    /**
     * Reports how long the previous mode lasted when the mode really changes, and only after a
     * start time has been recorded. Type 0 means read-only and 1 means any edit mode; the duration
     * is in milliseconds cast to int.
     */
    private void reportEditOrReadTime(EnumNoteMode enumNoteMode) {
        EnumNoteMode noteMode = noteEngine.getNoteMode();
        if (noteMode != null && enumNoteMode != noteMode && modeStartTime != 0) {
            int i = noteMode == EnumNoteMode.READ_ONLY ? 0 : 1;
            String format = String.format(Locale.ROOT, "{type:%d, duration:%d}", i,
                    (int) (System.currentTimeMillis() - modeStartTime));
            NotePadReporter.reportOnceEventWithMsg(context, 868, format);
            // The timer restarts only when a report is sent.
            modeStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows the detailed lock mask only for content type 15 with the list mask status set to 1. In
     * NotePadActivity it also requires either a grid display type (1 or 3) or a collapsed layout.
     * In every other case a visible mask is hidden.
     */
    private void resetLockMaskViewStatus(boolean z) {
        NotePadLog.d("PdfFragment", "resetLockMaskViewStatus");
        if (activity == null) {
            NotePadLog.e("PdfFragment", "resetLockMaskViewStatus mActivity == null");
            return;
        }
        Context unwrapContext = CommonUtils2.unwrapContext(getContext());
        int i = unwrapContext.getSharedPreferences("notepad_sp", 0).getInt("currentContentType", 1);
        int listMaskStatus = LockedPreferenceUtils.getListMaskStatus(context);
        // Outside NotePadActivity z2 stays false, so the mask is never shown there.
        boolean z2 = false;
        boolean z3 = NoteSettingsManager.getInstance(context).getDisplayType() == 1
                || NoteSettingsManager.getInstance(context).getDisplayType() == 3;
        if (activity instanceof NotePadActivity) {
            if (z3 || !z) {
                z2 = true;
            }
        }
        NotePadLog.d("PdfFragment", "resetLockMaskViewStatus mCurrentContentType: " + i + " lockedMask\uff1a "
                + listMaskStatus + " isGrid: " + z3 + " isExpanded: " + z + " isNeedShow: " + z2);
        if (i == 15 && listMaskStatus == 1 && z2) {
            NotePadLog.d("PdfFragment", "resetLockMaskViewStatus initLockedDetailMaskView");
            initLockedDetailMaskView();
        } else if (lockedDetailMaskLayout != null && lockedDetailMaskLayout.getVisibility() == View.VISIBLE) {
            NotePadLog.d("PdfFragment", "resetLockMaskViewStatus mLockedDetailMaskView GONE");
            lockedDetailMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty path fails at once. Otherwise the result of the package scan-install is returned as
     * is.
     */
    private boolean restoreSystemApp(String str) {
        if (TextUtils.isEmpty(str)) {
            NotePadLog.w("PdfFragment", "restore app path is invalid");
            return false;
        }
        boolean scanInstallApk = PackageManagerEx.scanInstallApk(str);
        NotePadLog.d("PdfFragment", "restore app isSucceed " + scanInstallApk);
        return scanInstallApk;
    }

    /**
     * The static accessors below give other code in the package access to private members through
     * the fragment instance.
     */
    static IHnNoteEngine getNoteEngine(PdfFragment fragment) {
        return fragment.noteEngine;
    }

    static void setLockScreenShown(PdfFragment fragment, Boolean shown) {
        fragment.lockScreenShown = shown;
    }

    static int accessContentWidth(PdfFragment fragment) {
        return fragment.getContentWidth();
    }

    static void accessUpdateLassoHintView(PdfFragment fragment, int x, int y, String hint) {
        fragment.updateLassoHintView(x, y, hint);
    }

    private void clearOutSearchHitData() {
        SearchLogger.d("PdfFragment", "clearOutSearchHitData");
        searchHitText = null;
        searchKeyword = null;
        if (searchHitList != null) {
            searchHitList.clear();
        }
        searchActive = false;
    }

    /**
     * The popup width is capped at the maximum column width. It uses the view's measured width
     * when the stylus gesture layout is gone, and 260 dp otherwise.
     */
    private int getTurnPagePopupWidth(View view) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(10);
        if (view.findViewById(com.hihonor.notepad.R.id.layout_stylus_gesture).getVisibility() == View.GONE) {
            return Math.min(columnSystem.getMaxColumnWidth(), view.getMeasuredWidth());
        }
        return Math.min(columnSystem.getMaxColumnWidth(), CommonUtils2.floatDpToPx(context, 260.0F));
    }

    /**
     * Reports operation 1 before starting the activity with request code 11; the dialog itself is
     * not dismissed here.
     */
    private void startActivityWithReport(Intent intent, DialogInterface dialogInterface, int i) {
        NotePadReporter.reportOnceEventWithIntKey(context, 527, "oper", 1);
        CommonUtils2.startActivityFrom(this, intent, 11);
    }
}
