package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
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
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.fragment.NotesDialogFragment;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.pdfviewer.view.grid.GridAnimationView;
import com.hihonor.notes.search.HSearchLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.search.SearchLogger;
import app.search.SearchManagerImpl;
import logging2.NotePadLog;
import notes.background.BackgroundItem;
import notes.host.NoteFragmentHost;
import contract.PageParamsProvider;
import contract.PdfPageCallback;
import contract.PdfToolBarListener;
import ui.editor.EditorModeController;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Editor fragment for a PDF-backed note. It keeps save state, lock masking, dialogs and import in
 * one place, and hands most page work to helpers.
 */
public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfPageCallback, PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener,
        PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,OnPageScrollChangeListener,
        OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    /**
     * Static, so it is shared by every instance. While it is set, saveData always calls the editor
     * save with true, whatever the trigger type.
     */
    public static boolean editImageInProgress = false;

    /**
     * TYPE_INVALID means no save is in progress. BACK, SAVE_BUTTON and SHOW_DETAIL are the
     * user-driven types: only they can queue a follow-up save, and after saving they switch the
     * note to read-only.
     */
    public enum SaveType {TYPE_INVALID, TYPE_BACK, TYPE_SAVE_BUTTON, TYPE_AUTO_SAVE, TYPE_ON_PAUSE, TYPE_SHOW_DETAIL, TYPE_PREVIEW_SHARE}


    private boolean authPassed;
    private boolean lockedMaskShown;
    private boolean pendingSave;
    private View accessibilityView;
    private PdfUndoRedoPresenter undoRedoManager;
    private NotePreviewLayout secondPreviewLayout;
    private PdfViewParentLayout parentView;
    private GridAnimationView gridAnimationView;
    private AudioAdjustSizeEditText audioEditText;
    private RelativeLayout relativeContainer;
    private HSearchLayout searchLayout;
    private PopupMenu popupMenu;
    private RelativeLayout editLayout;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private final int STATE_IDLE;
    private final int marginTop;
    private final int marginBottom;
    private final int SHOW_ANIM_LIMIT;
    private final Queue<AlertDialog> dialogQueue;
    private DraftManager draftManager;
    private long lastSaveTime;
    private final int[] pageSizes;
    boolean contentChanged;
    private boolean previewExpanded;
    private Context context;
    private List<AlertDialog> dialogList;
    private AlertDialog handPresetQuitDialog;
    private IHnNoteView noteView;
    private String noteUuid;
    private LinearLayout contentLayout;
    private int backgroundIndex;
    private final Handler mainHandler;
    private FrameLayout lockContainer;
    private IHnNoteEngine noteEngine;
    private FusionAuthContext fusionAuthContext;
    private NotesDialogFragment noteDialogFragment;
    private LockViewWrapper lockViewWrapper;
    private boolean skipLoadingDialog;
    private final FusionAuthHelper.AuthCallback authCallback;
    private boolean finishing;
    private HwTextView deletedNoteDetailView;
    private LockHelper lockUtils;
    private float scaleFactor;
    private Uri contentUri;
    private boolean lockVerified;
    private volatile boolean exchanging;
    private Handler uiHandler;
    private EditWebFragment.SaveCallBack saveCallBack;
    private boolean engineAttached;
    private SaveType saveTriggerType;
    private SaveType pendingSaveType;
    private EnumNoteMode noteMode;
    private Activity activity;
    private boolean dataLoading;
    private int currentPageIndex;
    private Runnable postRunnable;
    private AlertDialog currentDialog;
    private Boolean viewOnly;
    private AlertDialog lockDialog;
    private Uri exportUri;
    private int pageCount;
    private boolean onlyPenChecked;
    private EntityNote note;
    LockViewWrapper.UnLockClkListener unlockClickListener;

    private void cancelWaitAndReset() {
        cancelWaitDialog();
        dismissProgressDialog();
    }
    /**
     * Request code 100865 reads a fixed file from the app's external files directory, which the
     * camera wrote. Any other code takes the URIs from the result intent. If the file is missing
     * or the list is empty, nothing is imported.
     */
    private void handleImportResult(int requestCode, Intent data) {
        ArrayList<Uri> uriList;
        // 100865: image taken with the camera for import
        if (requestCode == 100865) {
            File importFile = new File(context.getExternalFilesDir(null), "notepad_import_out_img.jpg");
            if (!importFile.exists()) {
                return;
            }
            // The authority is the package name, so the FileProvider must be declared under that
            // name.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), importFile);
            uriList = new ArrayList<>();
            uriList.add(uri);
        } else {
            uriList = NotesUtils.getSelectedUris(data);

        }
        if (CollectionUtils.isEmpty(uriList)) {
            NotePadLog.error("PdfFragment", "uriList is null");
            return;
        }
        getPrintHelper().prepareImport();
        importUriList(requestCode, uriList,0);
    }
    /**
     * Only one save runs at a time, and saveTriggerType is the guard. If a user-driven save
     * arrives while another is running, it is kept in pendingSaveType, and onFinishSave2 replays
     * it once the running save has ended.
     */
    private void saveData(SaveType type) {
        // On a demo build, hand notes are never saved, and no callback fires.
        if (PreferenceUtil2.isDemoVersion()) {
            if (HandPresetNotesHelper.isHandNote(note)) {
                return;
            }
        }

        // Hand-preset notes are never written. The save callback is still told the save ended, so
        // a caller waiting on it does not hang.
        if (HandPresetNotesHelper.isHandPresetNote(note)) {
            if (type == SaveType.TYPE_SAVE_BUTTON || type == SaveType.TYPE_BACK) {
                showHandPresetNoteGuideDialog(type);
            }
            if (saveCallBack != null) {
                saveCallBack.onSaveEnd();
                saveCallBack = null;
            }
            return;
        }

        boolean needSaveDraft = false;
        // Cleared before the guard, so a queued type is never replayed twice.
        pendingSaveType = SaveType.TYPE_INVALID;

        if (saveTriggerType == SaveType.TYPE_INVALID) {
            // While data is loading, a new save is dropped, not queued.
            if (dataLoading) {
                NotePadLog.debug("PdfFragment", "saveData : data is saving or loading, can't saved again");
                return;
            }

            NotePadLog.info("PdfFragment", "saveData : saveTriggerType = " + type);
            // Set before any work starts, so a re-entrant call takes the busy branch.
            saveTriggerType = type;

            if (noteEngine != null) {
                INoteEditor noteEditor = noteEngine.getNoteEditor();
                // The save flag is set on the manager for the current page. onFinishSave2 removes
                // that manager by the same index, so the index must not change between the two.
                NoteEngineManagerRegistry.getInstance().getOrCreateManager(currentPageIndex).setSaveInProgress(true);

                if (saveTriggerType == SaveType.TYPE_BACK || saveTriggerType == SaveType.TYPE_SAVE_BUTTON || saveTriggerType == SaveType.TYPE_SHOW_DETAIL) {
                    // postRunnable is armed only for user-driven saves, with a 300 ms delay.
                    // onFinishSave2 removes it, so it runs only if the save takes longer than
                    // that.
                    mainHandler.postDelayed(postRunnable, 300L);
                }

                if (draftManager != null) {
                    // Only the auto-save path passes true as the second argument. The draft is
                    // saved before the editor save.
                    draftManager.saveDraft(false, saveTriggerType == SaveType.TYPE_AUTO_SAVE);
                }

                refreshPendingSaveTasks();

                if (editImageInProgress) {
                    noteEditor.save(true);
                } else {
                    noteEditor.save(saveTriggerType == SaveType.TYPE_AUTO_SAVE);
                }
            } else {
                NotePadLog.error("PdfFragment", "saveData mNoteEngine is null,not need save");
                // With no engine there is nothing to save. The state is reset here so the next
                // call is not treated as busy.
                saveTriggerType = SaveType.TYPE_INVALID;
                pendingSaveType = SaveType.TYPE_INVALID;
                dismissProgressDialog();
            }
            // runSaveTask is queued on the pool whether or not an engine was present.
            ThreadPoolManager.getInstance().execute(this::runSaveTask);
        } else {
            // An auto, pause or share request that arrives during a running save is dropped. Only
            // the user-driven types are queued, and each one also shows the save dialog.
            if (type == SaveType.TYPE_BACK || type == SaveType.TYPE_SAVE_BUTTON || type == SaveType.TYPE_SHOW_DETAIL) {
                needSaveDraft = true;
            }
            NotePadLog.info("PdfFragment", "saveData last type:" + saveTriggerType + " current type:" + type);
            if (needSaveDraft) {
                pendingSaveType = type;
                showSaveDialog();
            }
        }
    }
    private void showLoadingMessage(Context context, int messageId) {
        if (context == null) {
            return;
        }
        getPrintHelper().showLoading(context, messageId);
    }

    /**
     * Removing first leaves at most one pending 1001 message. Each call restarts the delay instead
     * of adding a second message.
     */
    private void sendDelayedMessage(long delay) {
        if (mainHandler.hasMessages(1001)) {
            mainHandler.removeMessages(1001);
        }
        mainHandler.sendEmptyMessageDelayed(1001, delay);
    }
    /**
     * The lock status is read off the main thread. The UI state and the screen security flag are
     * applied in onPostExecute. A missing presenter counts as unlocked.
     */
    private void setLockStatus() {
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
                    @Override
                    protected Boolean doInBackground(Void[] voidArr) {
                        if (getLockPresenter(PdfFragment.this) == null) {
                            return false;
                        }
                        return getLockPresenter(PdfFragment.this).checkLockStatus(getNoteUuid2(PdfFragment.this));
                    }

                    @Override
                    protected void onPostExecute(Boolean bool) {
                        super.onPostExecute(bool);
                        setLockedState(PdfFragment.this, bool);
                        LockedUtils.setScreenSecurityFlag(getNoteActivity(PdfFragment.this),bool);
                    }
                });
    }

    /**
     * z true shows the lock mask and hides the editable content, the toolbar and the options menu.
     * z false restores them. Nothing happens unless the lock container, its root view and the
     * activity all exist.
     */
    private void setLockedMaskView(boolean z) {
        if (lockContainer != null && lockContainer.getRootView() != null && getActivity() != null) {
            lockedMaskShown = z;

            updateUndoRedoVisibility();
            if (z) {
                adjustPreviewLayout(false);
            }
            if (z || viewOnly || noteMode != EnumNoteMode.READ_ONLY) {
                undoRedoManager.setEditAndShareVisibility( View.GONE);
                // If the note is locked while in full edit mode, changes are flushed first and
                // then resources are released.
                if (z && noteMode == EnumNoteMode.EDIT_ALL) {
                    onNoteChanged();
                    releaseResources();
                }
            } else {
                undoRedoManager.setEditAndShareVisibility(View.VISIBLE);
            }

            setViewVisibility(audioEditText, z ? View.GONE : View.VISIBLE);
            setViewVisibility(parentView, z ? View.INVISIBLE : View.VISIBLE);
            setViewVisibility(deletedNoteDetailView,
                    !z && (note == null || note.deleteFlag == 1) ? View.VISIBLE : View.GONE);


            if (getActivity() instanceof NotePadActivity) {
                if (!z) {
                    if (secondPreviewLayout == null || (secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE
                            && !secondPreviewLayout.getIfExpandState())) {
                        setToolBarVisible(true);
                    }
                } else if (noteView != null && noteView.getView() != null
                        && noteView.getView().getLayoutParams() instanceof FrameLayout.LayoutParams
                        && CommonUtils2.getDefaultInt(context, "turn_page_settings_index", 0) == 1) {
                    uiHandler.sendEmptyMessage(0);
                }
            }
            if (z || viewOnly || (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE)) {
                setViewVisibility(accessibilityView, View.GONE);
            } else {
                setViewVisibility(accessibilityView, View.VISIBLE);
            }

            setHasOptionsMenu(!z);
            if (!viewOnly) {
               setToolBarVisible(!z);
            }
            if (z) {

                lockContainer.getRootView().setBackgroundColor(getActivity().getColor(R.color.magic_color_bg_cardview));
            } else if (backgroundIndex != -1) {
                lockContainer.getRootView().setBackground(getResources().getDrawable(BackgroundItem.getDrawableResByName(BackgroundItem.getNameByIndex(backgroundIndex))));
            } else {
                NotePadLog.debug("PdfFragment", "setLockedMaskView invalid branch");
            }


            Window window = getActivity().getWindow();
            if (getActivity() != null && window != null) {
                if (z) {
                    getResources().getColor(R.color.magic_color_bg_cardview);
                    // 48 and 16 are the WindowManager soft-input values for adjustNothing and
                    // adjustResize. While locked, the keyboard does not resize the layout.
                    window.setSoftInputMode(48);
                } else {
                    getResources().getColor(R.color.transparent);
                    window.setSoftInputMode(16);
                }
            }
            updateBottomPadding();

            if (lockViewWrapper != null) {
                // The lock view is attached only once. Adding a view that already has a parent
                // throws.
                if (lockViewWrapper.getRootView().getParent() == null) {
                    lockContainer.addView(lockViewWrapper.getRootView());
                }
                lockViewWrapper.showView(z, authPassed, getActivity());

                CardUtils.notifyNotesProvider(getActivity());
                NotePadLog.info("PdfFragment", "setLockedMaskView  " + z);
            }
        }
    }

    private void setOnlyPenOnCheckedChangeListener(HwSwitch compoundButton) {
        if (compoundButton == null) {
            NotePadLog.error("PdfFragment", "setOnlyPenOnCheckedChangeListener onlyPen is null. ");
            return;
        }

        // The stylus mode is refreshed before the switch is set, so the switch shows the current
        // onlyPenChecked value. The listener is attached afterwards, so setChecked does not fire
        // it.
        updateStylusMode();
        compoundButton.setChecked(onlyPenChecked);
        compoundButton.setOnCheckedChangeListener(this::onOnlyPenCheckedChanged);
    }

    private void setPreVerifyDialogOnClickListener() {

        if (lockDialog != null) {
            FusionAuthInfo instance = DeviceSecureManager.getInstance().createDialogTips(1, getActivity(), null, null);
            // -2 and -1 are the negative and positive button ids of AlertDialog. getButton returns
            // null until the dialog has been shown, which is why both are checked.
            View button = lockDialog.getButton(-2);
            if (button != null) {
                button.setOnClickListener(this::onPreVerifyCancelClick);
            }
            View button2 = lockDialog.getButton(-1);
            if (button2 != null) {
                button2.setOnClickListener(view -> onPreVerifyConfirmClick(instance, view));
            }
        }
    }

    private void setViewVisibility(View view, int i) {
        if (view != null) {
            view.setVisibility(i);
        }
    }

    private void shareAsHdoc(boolean z) {
        Activity activity = getActivity();
        if (FileUtils2.isStorageFull(activity)) {
            int i = R.string.Toast_EditNote_FullStorage_344;
            Toast.makeText(activity, activity.getString(i), 0).show();
            return;
        }
        // skipLoadingDialog suppresses only the loading indicator. The share still runs on the
        // pool.
        if (!skipLoadingDialog) {
            showLoadingMessage(context, R.string.loading);
        }
        List<String> arrayList = new ArrayList<>();
        arrayList.add(noteUuid);
        ThreadPoolManager.getInstance().execute(() -> shareHdoc(activity, arrayList, z));
    }

    private void showDialogFragment(int i, int i2, View view) {
        if (activity != null) {
            NotePadLog.info("PdfFragment", "showDialogFragment");
            // An existing fragment tagged "dialog" is reused only when a fragment manager exists
            // and the activity is alive. Otherwise a new one is built with the current viewOnly
            // and exchanging flags.
            if (getFragmentManager() == null || getFragmentManager().findFragmentByTag("dialog") == null || !CommonUtils2.isActivityAlive(getActivity())) {
                noteDialogFragment = NotesDialogFragment.newInstance(i, i2, viewOnly, exchanging);
            } else {
                noteDialogFragment = (NotesDialogFragment) getFragmentManager().findFragmentByTag("dialog");
            }
            noteDialogFragment.setCallBack(this);
            try {
                if (!noteDialogFragment.isAdded()) {
                    noteDialogFragment.setActivity(activity);
                    noteDialogFragment.setAnchorView(view);
                    noteDialogFragment.show(getFragmentManager(), "dialog");
                }
            } catch (IllegalStateException unused) {
                NotePadLog.warn("PdfFragment", "IllegalStateException caught");
            } catch (Exception unused2) {
                NotePadLog.warn("PdfFragment", "Exception caught");
            }
        }
    }

    /**
     * Only one queued dialog shows at a time, while currentDialog is null. The dismiss listener is
     * expected to clear it and show the next. A polled dialog that is not shown is never
     * re-queued.
     */
    private void showDialogsInOrder() {
        if (dialogQueue != null && !dialogQueue.isEmpty() && currentDialog == null) {
            currentDialog = dialogQueue.poll();
            AlertDialog alertDialog = currentDialog;
            if (alertDialog != null && !alertDialog.isShowing() && NotesUtils.isActivityActive(this)) {
                currentDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, currentDialog);
                currentDialog.setOnDismissListener(this::onDialogDismissed);
            }
        }
    }

    private void showHandPresetNoteGuideDialog(SaveType saveType) {
        // The dialog is built once and keeps the save type from its first creation.
        if (handPresetQuitDialog == null) {
            createHandPresetNoteQuitDialog(saveType);
        }
        if (!handPresetQuitDialog.isShowing()) {
            handPresetQuitDialog.show();
        }
    }

    private void showUnSupportPhoneToast() {
        Object[] objArr = {getActivity().getString(R.string.text_title_default_handwriting)};
        Toast.makeText(getActivity(), String.format(getActivity().getString(R.string.notepad_notes_drag_fail), objArr), 0).show();
    }

    private void showViewFailDialog(CharSequence charSequence) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(charSequence).setNegativeButton(R.string.Dialog_EditNote_UnsupportedOK, (DialogInterface.OnClickListener) null);
        builder.setCancelable(true);
        AlertDialog create = builder.create();
        if (dialogList != null) {
            dialogList.add(create);
        }
        if (NotesUtils.isActivityActive(this)) {
            create.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, create);
        }
    }


    static EnumNoteMode getNoteMode(PdfFragment fragment) {
        return fragment.noteMode;
    }
    static void setPendingSave(PdfFragment fragment, boolean pendingSave) {
        fragment.pendingSave = pendingSave;
    }

    static void invokePendingTasks(PdfFragment fragment) {
        fragment.runPendingTasks();
    }

    static void invokeShowImportPopup(PdfFragment fragment, View view) {
        fragment.showImportPopup2(view);
    }

    /**
     * Mode 0 clears in-note search results and the search box. Mode 1 clears outside results.
     * Merged data is always cleared, and the warning is logged for every mode other than 0 with a
     * layout.
     */
    private void clearSearchData(int i) {
        if (i != 0) {
            if (i == 1) {
                getSearchManager().clearOutSearchData();
            }
        } else {
            getSearchManager().clearInSearchData();
        }
        getSearchManager().clearMergedSearchData();
        if (noteEngine != null && SearchManagerImpl.isSearchSupported()) {
            noteEngine.showSearchResult();
        }
        HSearchLayout hSearchLayout = searchLayout;
        if (hSearchLayout != null && i == 0) {
            hSearchLayout.clearSearch();
            return;
        }
        SearchLogger.logWarning("PdfFragment", "mSearchLayout is null when clear search data");
    }

    private ViewGroup getSplitActionBar() {
        Activity activity2 = activity;
        if (activity2 != null && !activity2.isFinishing() && !activity.isDestroyed()) {
            try {
                // split_action_bar is looked up as a framework id at runtime, and 0 means the
                // platform does not define it. A null view is still returned, after it is logged.
                int identifier = getResources().getIdentifier("split_action_bar", "id", "android");
                if (identifier == 0) {
                    NotePadLog.error("PdfFragment", "split_action_bar id not found");
                    return null;
                }
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(identifier);
                if (viewGroup == null) {
                    NotePadLog.error("PdfFragment", "split_action_bar view not found in layout");
                }
                return viewGroup;
            } catch (Exception e) {
                NotePadLog.error("PdfFragment", "getSplitView Error getting split view");
                return null;
            }
        } else {
            NotePadLog.error("PdfFragment", "getSplitView Activity is invalid");
            return null;
        }
    }

    private void startFusionAuth(DialogInterface dialogInterface, int i) {
        fusionAuthContext = FusionAuthHelper.startFusionAuth(getActivity(), authCallback, 2, -1, "");
    }
    /**
     * This ends the save started in saveData. It releases the page manager, cancels the delayed
     * runnable, handles the trigger type, and then replays any save queued meanwhile.
     */
    private void onFinishSave2() {
        // A pending message 144 means an import is waiting for the save to finish. It is read
        // first, because the replayed save below could change the handler state.
        boolean hasMessages = mainHandler.hasMessages(144);
        boolean isImageAddDialogShowing = getPrintHelper().isImageAddDialogShowing();
        NotePadLog.info("PdfFragment", "onFinishSave isNeedImport:" + hasMessages + "  isImageAddDialogShowing:" + isImageAddDialogShowing);
        NoteEngineManagerRegistry.getInstance().removeManager(currentPageIndex);
        mainHandler.removeCallbacks(postRunnable);
        // The dialogs are kept up while a replay is queued, so the next save continues under the
        // same indicator. An import, an open image-add dialog or a preview share keeps the wait
        // dialog.
        if (pendingSaveType == SaveType.TYPE_INVALID) {
            if (hasMessages || isImageAddDialogShowing || saveTriggerType == SaveType.TYPE_PREVIEW_SHARE) {
                NotePadLog.info("PdfFragment", "PdfFragment : onFinishSave not need cancel dialog");
            } else {
                cancelWaitDialog();
            }
            dismissProgressDialog();
        }
        if (saveTriggerType == SaveType.TYPE_SHOW_DETAIL && saveCallBack != null) {
            saveCallBack.onSaveEnd();
            saveCallBack = null;
        }
        if (saveTriggerType == SaveType.TYPE_BACK) {
            Activity activity = getActivity();
            // When a widget opened the editor to go back to home, the app returns to the note
            // list. Otherwise the activity finishes unless shouldReturnToHome asks for the list.
            if (!(activity instanceof NoteEditorActivity) || !((NoteEditorActivity) activity).isFromWidgetBackToHome()) {
                if (shouldReturnToHome()) {
                    NotesUtils.returnToNotePad(activity);
                } else if (activity != null) {
                    activity.finish();
                }
            } else {
                NotesUtils.returnToNotePad(activity);
            }
        }
        if (saveTriggerType == SaveType.TYPE_PREVIEW_SHARE) {
            finishPreviewShare();
        }

        if (saveTriggerType == SaveType.TYPE_BACK || saveTriggerType == SaveType.TYPE_SAVE_BUTTON || saveTriggerType == SaveType.TYPE_SHOW_DETAIL) {
            noteMode = EnumNoteMode.READ_ONLY;
            refreshStylusMode(noteMode);
            setStylusEnabled(false);
        }
        // This must be reset before the replay, or saveData would see itself as busy and queue the
        // save again.
        saveTriggerType = SaveType.TYPE_INVALID;
        if (pendingSaveType != SaveType.TYPE_INVALID) {
            SaveType saveType = pendingSaveType;
            pendingSaveType = SaveType.TYPE_INVALID;
            saveData(saveType);
        }
        if (hasMessages) {
            checkImportStatus(contentUri);
        } else {
            NotePadLog.debug("PdfFragment", "onFinishSave not need import file");
        }

    }
}
