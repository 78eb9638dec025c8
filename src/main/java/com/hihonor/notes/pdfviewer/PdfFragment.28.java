package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPagePasteListener;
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
import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notepad.widget.HwNoteFragmentFrameLayout;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.keyevent.KeyEventListener;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.BottomTextToolBar;
import com.hihonor.notes.painttoolbar.PenHelper;
import com.hihonor.notes.painttoolbar.PenIconHelper;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.ink.InkRestorationHelper;
import com.hihonor.notes.pdfviewer.lasso.LassoHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NotificationClickReceiver;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.print.NotesPrintHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import listener.PageParamsProvider;
import listener.PdfEditListener;
import listener.PdfToolBarListener;
import logging2.NotePadLog;

/**
 * Fragment that shows a PDF in the note editor with a handwriting layer drawn over it. It takes
 * the callbacks of the note engine, the page previews, the toolbars, the keyboard and sharing, and
 * it owns every one of those hookups until onDestroy clears them.
 */
public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack,
        PdfEditListener, PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider,
        ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener,
        OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    public enum SaveType {
        TYPE_INVALID,
        TYPE_BACK,
        TYPE_SAVE_BUTTON,
        TYPE_AUTO_SAVE,
        TYPE_ON_PAUSE,
        TYPE_SHOW_DETAIL,
        TYPE_PREVIEW_SHARE
    }

    public static boolean editImageInProgress = false;
    private static final String TAG = "PdfFragment";
    private static final float GILLIGILLI_MASTER = -1;
    private static final int SCREEN_ROTATION = 1;

    private HwImageView aiNotesTipsCancel;
    private long lastEditTime;
    private LassoHelper lassoController;
    public MathHelper pdfDocument;
    private LinearLayout pdfViewBottomContainer;
    private String aiNoteId;
    private float editViewWidth;
    private float scaleFactor;
    private HwImageView coverImageView;
    private NotePageParams pageParams;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private FloatPenBoxManager penBoxManager;
    private IHnNoteView noteView;
    private boolean confirmationVisible;
    private TopToolBar topToolBar;
    private KeyBoardListenerHelper keyBoardHelper;
    private PdfUndoRedoPresenter undoRedoManager;
    private BottomTextToolBar bottomTextToolBar;
    private boolean pendingDeletion;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private NoteDataAutoSaveManager autoSaveManager;
    private HandlerThread handlerThread;
    private Handler handler;
    private int[] pageIndexes;
    private View accessibilityView;
    private InkRestorationHelper inkManager;
    private boolean dataLoading;
    private HnBlurSwitch blurSwitch;
    private ExpandAnimation exitDialog;
    private BookmarkManager bookmarkManager;
    private NotificationClickReceiver clickReceiver;
    private View.OnLayoutChangeListener layoutChangeListener;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;
    private int pendingPageIndex;
    private boolean secondaryExpanded;
    private boolean engineReady;
    private int previousFragmentWidth;
    private View rootView;
    private View anchorView;
    private HonorReceiver honorReceiver;
    private RelativeLayout editLayout;
    private View anchorView2;
    private Context context;
    private AlertDialog alertDialog3;
    private FrameLayout bottomContainer;
    private SmartHandwritingServiceManager serviceHelper;
    private PopupMenu popupMenu2;
    private AlertDialog confirmDialog;
    private boolean isSharePending;
    private final int marginTop;
    private final int marginBottom;
    private final int pageSpacing;
    private final int loadStartMessage;
    private final int idleState;
    boolean hasMeasuredOnce;
    PdfBackgroundAdapter backgroundAdapter;
    ForegroundNoteAdapter foregroundAdapter;
    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private List<AlertDialog> alertDialog;
    private boolean lastKeyboardShown;
    private int lastKeyboardHeight;
    private boolean isKeyboardShown;
    private int bottomInset;
    private boolean isPageEditable;
    private HwPopupWindow pagePopup;
    private HwPopupWindow bottomPopup;
    private EnumNoteMode noteMode;
    private BottomTextToolBar.VisibilityCallback toolBarListener;
    private boolean editableFlag;
    private EnumNoteMode noteMode2;
    private boolean finishing;
    private final Handler mainHandler;
    private boolean engineAttached;
    private boolean isAmplifierOpen;
    private int pageMode;
    private LockHelper lockUtils;
    private boolean awaitingSave;
    private final Handler mainHandler2;
    private Runnable layoutRunnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishing = false;
        NotePadLog.info(TAG, "onDestroy-------------");
        scheduleNoteUpdate(true, false);
        PenIconHelper.changePenIcon(context, 0);
        unregisterPenObserver();
        unRegisterBroadCastStylus(getContext());

        if (CommonUtils2.isLargeScreen(activity) && activity instanceof NotePadActivity) {
            cancelAnimator();
            hideBottomToolView();
        }

        // dismiss未关闭的dialog
        dismissDialog();
        dismissAlertDialog();

        if (activity instanceof NotePadActivity) {
            BaseFragmentContainer container = ((NotePadActivity) getActivity()).getFragmentContainer();
            if (container != null) {
                View rightContainer = container.getRightLayout();
                if (rightContainer instanceof HwNoteFragmentFrameLayout) {
                    ((HwNoteFragmentFrameLayout) rightContainer).setOnSizeChangeListener(null);
                }
            }
        }

        // The custom view is removed only when it was attached and the engine still has a content
        // view. Removing it while noteEngine is still set keeps the engine from holding a view of
        // this fragment.
        if (engineAttached && noteEngine != null && noteEngine.getContentView() != null) {
            removeCustomView();
        }

        if (isAmplifierOpen) {
            dismissAmplifier();
        }

        PenHelper.setNoteEngine(null);
        PenHelper.setNoteView(null);
        PenHelper.setFloatPenBoxManager(null);

        if (pagePopup != null) {
            pagePopup.dismiss();
            pagePopup = null;
        }

        if (bottomPopup != null) {
            bottomPopup.dismiss();
            bottomPopup = null;
        }

        // The engine is detached from the undo/redo presenter before the presenter is dropped, so
        // a late undo callback cannot reach a destroyed engine.
        if (undoRedoManager != null) {
            undoRedoManager.setHnNoteEngine(null);
            undoRedoManager = null;
        }
        if (popupMenu2 != null) {
            popupMenu2.dismiss();
            popupMenu2 = null;
        }
        // The receiver is unregistered through the same context field that onDestroy nulls further
        // down. For that reason this step has to run before context is cleared.
        if (clickReceiver != null) {
            if (context != null) {
                context.unregisterReceiver(clickReceiver);
            }
            clickReceiver = null;
        }

        cancelWaitDialog();

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            confirmDialog = null;
        }
        // Pending posts on both handlers are removed before the worker thread quits. quitSafely
        // still lets messages that are already due finish running, but nothing new is queued after
        // this point.
        if (mainHandler2 != null) {
            mainHandler2.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }

        if (noteView != null) {
            noteView = null;
        }

        // setGestureDeleteListener is called only when Utils.checkFuntionValid reports that the
        // engine's INoteEditor has it. This keeps the call from failing on engines that lack the
        // method.
        if (noteEngine != null) {
            noteEngine.getNoteEditor().setSlideToAddListener(null);
            if (Utils.checkFuntionValid("INoteEditor", "setGestureDeleteListener")) {
                noteEngine.getNoteEditor().setGestureDeleteListener(null);
            }
            noteEngine.setUndoRedoObserver(null);
            noteEngine = null;
        }

        if (penBoxManager != null) {
            penBoxManager.dismissPopups();
            penBoxManager = null;
        }

        if (bottomTextToolBar != null) {
            bottomTextToolBar.clearTextEditor();
            bottomTextToolBar.setOnVisibilityChangeCallback(null);
            toolBarListener = null;
            bottomTextToolBar = null;
        }

        NotesPrintHelper.getInstance().release();

        if (context != null) {
            context = null;
        }
        clearViewerState();

        if (backgroundAdapter != null) {
            backgroundAdapter.releaseResources();
        }

        if (foregroundAdapter != null) {
            foregroundAdapter.releaseLoader();
            foregroundAdapter.setForeBackGroundAdapterListener(null);
            foregroundAdapter = null;
        }

        // The receiver is unregistered through activity, which onDetach nulls later. A receiver
        // registered without an activity stays registered here.
        if (honorReceiver != null && activity != null) {
            activity.unregisterReceiver(honorReceiver);
        }
        if (blurSwitch != null) {
            blurSwitch = null;
        }
        dismissProgressDialog();

        ShareProvider.setShareDocTypeListener(null);

        // Each dialog in the list is dismissed, and null entries are skipped. The list itself is
        // then dropped so no dialog outlives the fragment.
        if (alertDialog != null) {
            for (int i = 0; i < alertDialog.size(); i++) {
                if (alertDialog.get(i) != null) {
                    alertDialog.get(i).dismiss();
                }
            }
            alertDialog = null;
        }
        cancelAnimators();

        runPostUpdate();

        if (lockUtils != null) {
            lockUtils.release();
        }

        if (autoSaveManager != null) {
            autoSaveManager.setAutoSaveListener(null);
        }

        if (pageParams != null) {
            pageParams = null;
        }

        // topToolBar is dereferenced with no null check, so onDestroy can only reach this line if
        // the toolbar was created earlier in the fragment's life.
        AIBox aIBox = topToolBar.getTopSettingContainer().getAIBox();
        if (aIBox != null) {
            aIBox.unregisterStatusReceiver();
            aIBox.dismissAiPopup();
        }
        AssociateCorrectExecutor executor = AssociateCorrectExecutorManager.getInstance().getExecutor(this.aiNoteId);
        if (executor != null) {
            executor.dismissPopups();
        }

        // noteEngine was set to null a few lines above, so this condition is false whenever that
        // earlier block ran.
        if (noteEngine != null && noteEngine.getNoteEditor() != null
                && noteEngine.getNoteEditor().getLassoEditor() != null
                && Utils.checkFuntionValid("ILassoEditor", "setAIHandWritingListener")) {
            noteEngine.getNoteEditor().getLassoEditor().setAIHandWritingListener(null);
        }

        releaseResources();

        if (keyBoardHelper != null) {
            keyBoardHelper.setOnKeyBoardChangeListener(null);
            keyBoardHelper = null;
        }

        // layoutRunnable was posted on accessibilityView, so it has to be removed from that same
        // view.
        if (accessibilityView != null) {
            accessibilityView.removeCallbacks(layoutRunnable);
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (bookmarkManager != null) {
            bookmarkManager.release();
            bookmarkManager = null;
        }
        pageIndexes = null;

        if (inkManager != null) {
            inkManager.release();
            inkManager = null;
        }
        if (serviceHelper != null) {
            serviceHelper.destroy();
        }
        if (aIBox != null) {
            aIBox.releaseAssistant();
        }

        clearOverlayViews();

        // The listener is removed from the split action bar only when that bar can still be found.
        // The field is cleared either way.
        if (layoutChangeListener != null) {
            ViewGroup viewGroup = getSplitActionBar();
            if (viewGroup != null) {
                viewGroup.removeOnLayoutChangeListener(layoutChangeListener);
            }
            layoutChangeListener = null;
        }
    }

    /**
     * activity is cleared only here, which happens after onDestroy. Code in onDestroy that depends
     * on activity therefore still sees it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        NotePadLog.info(TAG, "onDetach-------------");
        activity = null;
    }

    /**
     * The -1 sentinel in GILLIGILLI_MASTER marks an edit view size the editor could not report.
     * Either dimension being -1 stops the image edit before the gallery opens. editImageInProgress
     * is set before this check, so it stays true on that error path.
     */
    @Override
    public void onEdit(String str) {
        if (noteEngine != null) {
            editImageInProgress = true;
            editViewWidth = noteEngine.getNoteEditor().getEditViewContentWidth();
            scaleFactor = noteEngine.getNoteEditor().getEditViewContentHeight();
            if (scaleFactor == GILLIGILLI_MASTER || editViewWidth == GILLIGILLI_MASTER) {
                NotePadLog.error(TAG, "onEdit editImage error");
                return;
            }
            final Activity activity = PopWindowSelector.getActivityFromView(context);
            // 100861 is the request code the gallery result is matched against.
            NotesUtils.viewImageInGallery(activity, new File(str),
                    100861, true);
        } else {
            NotePadLog.error(TAG, "onEdit mNoteEngine is null.");
        }
    }

    /**
     * Loading is marked finished before the jump is posted. The 200 ms delay lets the pages settle
     * before jumpToPendingPage runs.
     */
    @Override
    public void onFinishInit() {
        NotePadLog.debug(TAG, "onFinishInit: finish loading pageData");
        scheduleNoteUpdate(true, false);
        dataLoading = false;
        if (mainHandler2 != null) {
            mainHandler2.postDelayed(() -> jumpToPendingPage(), 200);
        }
        cancelWaitDialog();
    }

    /**
     * The height of the expanded secondary container is reduced by the keyboard height. For
     * example, on a 2400 px screen a 900 px keyboard leaves 1500 px, and the full 2400 px comes
     * back when the keyboard hides.
     */
    @Override
    public void onKeyBoardChange(boolean keyboardShow, int keyboardHeight) {
        NotePadLog.info(TAG, "onKeyBoardChange()  isKeyBoardShow = "
                + keyboardShow + ", KeyBoardHeight = " + keyboardHeight);
        isKeyboardShown = keyboardShow;
        bottomInset = keyboardHeight;
        if (secondaryExpanded) {
            ViewGroup.LayoutParams params = secondaryContainer.getLayoutParams();
            if (keyboardShow) {
                params.height = CommonUtils2.getScreenHeight(context) - keyboardHeight;
            } else {
                params.height = CommonUtils2.getScreenHeight(context);
            }
            secondaryContainer.setLayoutParams(params);
        }

        if (backgroundAdapter != null) {
            backgroundAdapter.refreshBackgroundViews();
        }

        // When the lasso consumes the keyboard change, the padding update below is skipped.
        if (lassoController != null && lassoController.onKeyboardChanged(keyboardShow, keyboardHeight)) {
            return;
        }

        // Root padding is adjusted only in NotePadActivity, and never when the rotation equals
        // SCREEN_ROTATION or the window is in multi-window mode.
        if (!(getActivity() instanceof NotePadActivity)
                || CommonUtils2.getScreenRotation(getActivity()) == SCREEN_ROTATION
                || HwMultiWindowEx.isInMultiWindowMode()) {
            return;
        }
        // 防重复处理：若状态未变，直接返回
        if (lastKeyboardShown == keyboardShow && lastKeyboardHeight == keyboardHeight) {
            return;
        }
        lastKeyboardShown = keyboardShow;
        // 键盘高度变化时才更新布局
        if (rootView != null) {
            if (keyboardShow) {
                rootView.setPaddingRelative(
                        rootView.getPaddingStart(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingEnd(),
                        keyboardHeight
                );
            } else {
                rootView.setPaddingRelative(
                        rootView.getPaddingStart(),
                        rootView.getPaddingTop(),
                        rootView.getPaddingEnd(),
                        0
                );
            }
        }
        lastKeyboardHeight = keyboardHeight;
    }

    /**
     * Back and Escape are handled as a chain, where the first handler that consumes the key
     * returns. The order is: ink restore, select mode, the left preview, the secondary preview,
     * the amplifier, the tablet exit animation, clearing page focus, and then saving or exiting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inkManager != null && inkManager.handleBackPressed()) {
            return true;
        }
        if (penBoxManager != null && keyCode == KeyEvent.KEYCODE_BACK) {
            penBoxManager.dismissPopups();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (isAnyPreviewInSelectMode()) {
                restoreEditMode();
                return true;
            }

            final Activity activity = getActivity();
            if (activity == null) {
                NotePadLog.error(TAG, "onKeyDown: activity is null return");
                return false;
            }

            // 处理两个弹窗的关闭
            dismissPopupWindows2();
            dismissPopupWindows();

            if (previewLayout != null) {
                if (leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                    previewLayout.dismissPageMenu();
                    if (previewLayout.getIfExpandState()) {
                        previewLayout.settleExpandState();
                    } else {
                        setViewersVisible(false);
                    }
                    return true;
                }
            }

            if (secondPreviewLayout != null) {
                if (secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
                    secondPreviewLayout.dismissPageMenu();
                    if (secondaryExpanded) {
                        secondaryExpanded = false;
                        animateLayoutHeight(false);
                    } else {
                        setViewersVisible(false);
                    }
                    return true;
                }
            }

            // A false result from dismissAmplifier means the key is consumed here, which is why
            // the result is negated.
            if (!dismissAmplifier()) {
                return true;
            }

            boolean isLargeScreen = CommonUtils2.isTabletMode(activity);
            if (!CommonUtils2.isNoteEditorScreen(activity) && isLargeScreen) {
                if (undoRedoManager != null) {
                    undoRedoManager.updateFullScreenIcon(context, false);
                }
                if (exitDialog == null) {
                    exitDialog = new ExpandAnimation();
                }
                if (!exitDialog.isShowing()) {
                    exitDialog.show(this.activity, false);
                }
                return true;
            }

            if (previewLayout != null && previewLayout.isCurrentPageFocused()) {
                previewLayout.clearInputFocus();
                return true;
            }

            if (secondPreviewLayout != null && secondPreviewLayout.isCurrentPageFocused()) {
                secondPreviewLayout.clearInputFocus();
                return true;
            }

            quitInBackground();

            final boolean isPhoneNoteEditActivity = CommonUtils2.isNoteEditorScreen(activity);
            final boolean isPadFronActivity = activity instanceof NotePadActivity
                    && CommonUtils2.getScreenRotation(activity) != SCREEN_ROTATION;
            final boolean isEditablePadScreen = (isPhoneNoteEditActivity || isPadFronActivity) && isNoteEditable();
            // Unsaved edits or a pending save turn Back into a save with TYPE_BACK, and the exit
            // flow after that is skipped for this key press.
            if (isEditablePadScreen && (hasUnsavedChanges() || awaitingSave)) {
                PdfFragment.this.saveData(SaveType.TYPE_BACK);
                return true;
            }
            // The exit flow runs only after the cloud sync check calls back. Search shown in the
            // action bar blocks leaving the page, and widget intents leave through the Alt+quit
            // path rather than onBackPressed.
            checkNoteCloudSync(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        boolean isActionBarSearchShowed = activity instanceof NotePadActivity
                                && ((NotePadActivity) activity).isActionBarSearchShowed();

                        NotePadLog.info(TAG, "onKeyDown onBackPressed "
                                + "isActionBarSearchShowed: " + isActionBarSearchShowed);
                        if (!isActionBarSearchShowed) {
                            if (isReturnToNotePadNeeded(PdfFragment.this)) {
                                NotesUtils.returnToNotePad(activity);
                            }
                            if (NotesUtils.isWidgetIntent(getNoteActivity(PdfFragment.this).getIntent())) {
                                KeyEventListener.onAltAndQuitKeyDown(getNoteActivity(PdfFragment.this));
                            } else {
                                activity.onBackPressed();
                            }
                        }
                    }
                }
            });

            // 从编辑状态切换到查看状态
            if (isPhoneNoteEditActivity && isNoteEditable()) {
                noteMode2 = EnumNoteMode.READ_ONLY;
                refreshStylusMode(noteMode2);
            }
        }
        // onPdfKeyDown still sees Back and Escape when none of the steps above returned.
        if (onPdfKeyDown(keyCode, event)) {
            return true;
        }

        if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
            /**
             *非打开可编辑界面不支持快捷键
             */
            if (!isNoteEditable()) {
                return false;
            }

            // ctrl + Z: undo editor
            if (keyCode == KeyEvent.KEYCODE_Z) {
                onUndo();
                return true;
            }

            // ctrl + Y: redo editor
            if (keyCode == KeyEvent.KEYCODE_Y) {
                onRedoClick();
                return true;
            }

            // ctrl + S: save note
            if (keyCode == KeyEvent.KEYCODE_S) {
                onNoteChanged();
                return true;
            }

            // This local previewLayout hides the field of the same name. It is the visible
            // preview: the left panel comes first, then the floating one. When it is null, the
            // copy, paste and delete shortcuts are skipped.
            NotePreviewLayout previewLayout = null;
            if (this.previewLayout != null || secondPreviewLayout != null) {
                boolean isPreviewVisible = (leftPreviewContainer != null
                        && leftPreviewContainer.getVisibility() == View.VISIBLE);
                boolean isFloatingVisible = (secondaryContainer != null
                        && secondaryContainer.getVisibility() == View.VISIBLE);

                if (isPreviewVisible && this.previewLayout != null) {
                    previewLayout = this.previewLayout;
                } else if (isFloatingVisible) {
                    previewLayout = secondPreviewLayout;
                    if (previewLayout == null) {
                        NotePadLog.warn(TAG, "onKeyDown: keyboard operate with no preview");
                    }
                } else {
                    NotePadLog.warn(TAG, "onKeyDown: keyboard operate with no preview");
                }
            }

            // ctrl + C: copy current page
            if (previewLayout != null) {
                if (keyCode == KeyEvent.KEYCODE_C) {
                    String pageUuid = previewLayout.getCurrentPageUuid();
                    if (noteEngine != null && !TextUtils.isEmpty(pageUuid)) {
                        FileOperationManager.copiedPageUuid = pageUuid;
                        noteEngine.getNoteEditor().copyPage(pageUuid);
                        NotePadReporter.reportOnceEventWithStringValue(context,
                                738, "type", "3");
                        return true;
                    }
                }

                // ctrl + V: paste one page
                if (keyCode == KeyEvent.KEYCODE_V) {
                    // editableFlag works here as a paste-in-progress guard, so a second Ctrl+V is
                    // consumed while a paste is still running.
                    if (editableFlag) {
                        NotePadLog.error(TAG, "onKeyDown: KEYCODE_V, skip paste page, reason: isPagePasting");
                        return true;
                    }
                    int currentPage = previewLayout.getCurrentPage();
                    // A page index outside 0..pageList.size()-1 consumes the key without pasting
                    // anything.
                    if (currentPage < 0 || currentPage >= pageList.size()) {
                        return true;
                    }
                    // 粘贴
                    pasteOnePage(currentPage, context, new IPagePasteListener() {
                        @Override
                        public void onFinishPaste() {
                            setPreVerifyPending(PdfFragment.this, false);
                            onPagePasted(PdfFragment.this);
                        }
                    });
                    NotePadReporter.reportOnceEventWithStringValue(context,
                            738, "type", "4");
                    return true;
                }

                // ctrl + delete / forward delete: delete the current page, or the selected ones in select mode
                if (keyCode == KeyEvent.KEYCODE_DEL
                        || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isAnyPreviewInSelectMode()) {
                            previewLayout.batchDeletePages();
                        } else if (isNoteEditable()) {
                            // The last remaining page is never deleted, though the key is still
                            // consumed. In select mode, batch deletion falls through without
                            // returning true.
                            if (pageList.size() > 1) {
                                deletePagesByIndex(previewLayout.getCurrentPage());
                            }
                            return true;
                        }
                    }
                }

            }
        }
        // While some view has focus, only D-pad keys go to the editor, so typing into a focused
        // field is not stolen. With no focus, every key goes to the editor.
        if (noteEngine != null
                && (rootView.findFocus() != null || getActivity().getCurrentFocus() != null)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                return noteEngine.getNoteEditor().onKeyDown(keyCode, event);
            }
        } else if (noteEngine != null) {
            return noteEngine.getNoteEditor().onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * The math cover view is created lazily on first use. The cover shows only in pen edit mode.
     */
    @Override
    public void onMathEdit(int i, int i2, String str) {
        if (pdfDocument == null) {
            initMathCoverView();
        }
        pdfDocument.setCoverVisible(noteMode2 == EnumNoteMode.EDIT_BY_PEN);
        pdfDocument.showEditPopup(i, i2, str);
    }

    public void onMenuDelClk(int uuid, View view) {
        showDialogFragment(uuid, uuid, view);
    }
}
