package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.utils.CollectionUtils;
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
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PageDataManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.view.PdfViewParentLayout;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.SmartBookmarkNoticeDialog;
import com.hihonor.notes.settings.services.SmartHandwritingServiceManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import callback.PageParamsProvider;
import callback.PdfActionListener;
import callback.PdfToolBarListener;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import wps.SignCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
        PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfActionListener, PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareDocTypeListener,
        PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
    public static final List<String> SYSTEM_FILE_MANAGER_PATHS = new ArrayList<>(Arrays.asList(
        "/system/app/FileManagerClient",
        "/system/app/HwFileManager",
        "/product_h/region_comm/china/app/HwFileManager"));
    public static boolean editImageInProgress = false;
    PdfBackgroundAdapter backgroundAdapter;
    private boolean penConnected;
    private boolean onlyPenChecked;

    private final int[] pageSizes;
    private Uri deferredImportUri;
    private String importUuid;

    private StylusBroadcastReceiver stylusReceiver;
    private EnumNoteMode currentNoteMode;
    private View rootView;
    private FrameLayout leftPreviewContainer;
    private FrameLayout secondaryContainer;

    private int containerWidth;
    private NotePageParams pageParams;
    private NotePreviewLayout previewLayout;
    private volatile boolean exchanging;
    private ImageView redoButton;
    private String noteUuid;
    private String noteTitle;
    private TopToolBar topToolBar;
    private PdfViewParentLayout parentLayout;

    public MathHelper pdfDocument;
    private View accessibilityView;
    private boolean favorite;
    private Context context;
    private Uri exportUri;

    private PageDataManager pageDataManager;
    private ValueAnimator leftScrollAnimator;
    private ValueAnimator bottomAnimator;

    private Activity activity;
    private int previewWidthThreshold;

    private DraftManager draftManager;

    private AlertDialog alertDialog;
    private AlertDialog otherAlertDialog;
    private boolean authPending;
    private SmartHandwritingServiceManager serviceHelper;
    private BookmarkManager bookmarkManager;

    private RelativeLayout appbarLockLayout;
    private ImageView appbarLockView;
    private LockViewWrapper lockViewWrapper;
    private FusionAuthContext fusionAuthContext;
    private List<AlertDialog> dialogList;
    private NotePreviewLayout secondPreviewLayout;
    private boolean needTemplateBottomLayout;
    private boolean searchMode;
    private int errorCode;
    protected RelativeLayout lockedDetailMaskLayout;
    private boolean hasUnlocked;
    private boolean viewCreated;
    private final int STATE_IDLE;
    private final int marginTop;

    private final CopyOnWriteArrayList<PdfPageState> pageList;
    private final int MSG_LOAD_START;
    private final int MSG_SET_TITLE;
    private final int MSG_BOOKMARK_READY;
    private final int marginBottom;
    private IHnNoteEngine noteEngine;
    private Runnable layoutRunnable;
    private boolean awaitingSave;
    private final Handler mainHandler;
    private final FusionAuthHelper.AuthCallback authHelper;
    LockViewWrapper.UnLockClkListener unLockClickListener;
    private PenkitNoteTitleLayout.OnEditTitleClickListener editTitleClickListener;

    /**
     * Only a "pdf" type loads in place with a loading dialog; other types close the wait dialog
     * and need the china version plus an installed, sign-checked com.hihonor.hnoffice.
     */
    private void importFileFromUri(Uri uri) {
        String fileExt = CommonUtils.getFileType(uri, context);
        NotePadReporter.reportOnceEventWithStringValue(context, 741, "type", fileExt);
        if ("pdf".equals(fileExt)) {
            showLoadingMessage(getContext(), R.string.loading);
            loadPdfFile(uri, false);
            return;
        }
        cancelWaitDialog();
        if (!CommonUtils.isChinaVersion()) {
            NotePadLog.warn("PdfFragment", "oversea version do not support ms file import");
            return;
        }
        if (CommonUtils.isAppInstalled(context, "com.hihonor.hnoffice")) {
            if (SignCheck.verifyAppSign(context, 2)) {
                importMsFile(uri, context);
            } else {
                NotePadLog.info("PdfFragment", "buildFromImport APP exist, but sign error");
                // Message 64 is sent when the office app is installed but fails the signature
                // check.
                mainHandler.sendEmptyMessage(64);
            }
        } else {
            NotePadLog.info("PdfFragment", "honor office do not exist, need restore it");
            restoreHonorOffice();
        }
    }

    private void startChangePageParams() {
        IHnNoteEngine noteEngine2 = noteEngine;
        if (noteEngine2 == null) {
            NotePadLog.error("PdfFragment", "clickChangePageParams mNoteEngine is null return.");
            return;
        }
        String currentPageUuid = noteEngine2.getNoteEditor().getCurrentPageUuid();
        if (TextUtils.isEmpty(currentPageUuid)) {
            NotePadLog.error("PdfFragment", "clickChangePageParams getCurrentPageUuid is null");
            return;
        }
        // Finds the state whose entity page uuid matches the editor's current page; the first
        // match wins if several share the uuid.
        final PdfPageState firstPageUuid = pageList.stream()
                .filter(pageState -> TextUtils.equals(pageState.getEntityPage().uuid, currentPageUuid))
                .findFirst()
                .orElse(null);
        if (firstPageUuid == null) {
            NotePadLog.error("PdfFragment", "clickChangePageParams page is null");
            return;
        }
        PageBackgroundParams params = FileOperationManager.getInstance().parseBackgroundParams(firstPageUuid.getEntityPage().backgroundUuid);
        Intent intent = new Intent(getActivity(), NoteTemplateActivity.class);
        intent.putExtra("note_uuid", noteUuid);
        intent.putExtra("is_editor_activity", CommonUtils.isEditorActivity(getActivity()));
        // Build default page params when none are set yet.
        if (pageParams == null) {
            pageParams = createDefaultPageParams();
        }
        // A background type of 4 sends the stored or default page params unchanged; any other type
        // first copies this page's background, direction and size from its data2 JSON into them.
        if (params.getType() == 4) {
            intent.putExtra("extra_note_params", pageParams);
        } else {
            pageParams.setPageBackgroundParams(params);
            // Returns before the template screen is started, so a non-4 page with no data2 never
            // opens it, although pageParams already holds the new background.
            if (firstPageUuid.getEntityPage().data2 == null) {
                NotePadLog.error("PdfFragment", "clickChangePageParams page.data2 is null");
                return;
            }
            Gson gson = new Gson();
            PageParamsExpanded expanded = gson.fromJson(firstPageUuid.getEntityPage().data2, PageParamsExpanded.class);

            pageParams.setPageDirection(expanded.getDirection());
            pageParams.setPageWidth(expanded.getWidth());
            pageParams.setPageHeight(expanded.getHeight());
            intent.putExtra("extra_note_params", pageParams);
        }
        CommonUtils.safeStartActivityForResult(this, intent, 500);
        NotePadReporter.reportOnceEventWithIntKey(context, 727, "TYPE", 1);
    }

    /**
     * Despite its name this returns the entity page of the first entry in pageList, or null when
     * the list is empty or that entry is null.
     */
    private EntityPage getLastPage() {
        EntityPage lastPage = null;
        if (CollectionUtils.isNotEmpty(pageList)) {
            final PdfPageState firstPageUuid = pageList.get(0);
            if (firstPageUuid != null) {
                lastPage = firstPageUuid.getEntityPage();
            }
        }
        return lastPage;
    }

    /**
     * A null last page means the note has no page to import into, so the import is dropped and
     * message 144 is sent instead.
     */
    private void importWithLastPage(EntityPage lastPage, Uri uri) {
        if (lastPage != null) {
            NotePadLog.info("PdfFragment", "checkImportStatus startImportFile,last page id:" + lastPage.uuid);
            importFileFromUri(uri);
        } else {
            NotePadLog.info("PdfFragment", "checkImportStatus lastPage is null");
            mainHandler.sendEmptyMessage(144);
        }
    }

    /**
     * Ignored while no pen is connected, so neither the setting nor the mode changes then.
     */
    private void onOnlyPenCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!penConnected) {
            NotePadLog.info("PdfFragment", "onCheckedChanged pen connected false");
            return;
        }
        // Stored as 1 or 0 before the mode is recomputed, so computeNoteMode and later reads see
        // the new choice.
        CommonUtils.putSettingInt(context, "onlyPen", isChecked ? 1 : 0);

        onlyPenChecked = isChecked;
        EnumNoteMode enumNoteMode = computeNoteMode();
        // Refreshes the stylus mode only when the computed mode differs, which avoids a redundant
        // refresh.
        if (enumNoteMode != currentNoteMode) {
            currentNoteMode = enumNoteMode;
            refreshStylusMode(currentNoteMode);
        }


        if (draftManager != null) {
            draftManager.setEraseMode(isChecked);
        }

        if (null != pdfDocument) {
            pdfDocument.setOnlyPen(isChecked);
        }

    }

    /**
     * Scrolls the top tool bar to its end and back again.
     */
    private void startLeftToolBarAnimation() {
        if (getContext() == null || topToolBar == null) {
            NotePadLog.error("PdfFragment", "startLeftToolBarAnima: context or mTopToolBar is null, return.");
            return;
        }

        // The scroll range is the toolbar layout width minus its container width; a layout of 900
        // in a container of 600 scrolls 0 to 300 and back. No overflow means no animation.
        int moveWidth = topToolBar.getTopToolContainer().getWidth();
        int toolbarLayoutWidth = topToolBar.getTopToolContainer().getToolBarLayout().getWidth();
        int useInPhone = toolbarLayoutWidth - moveWidth;
        if (useInPhone > 0) {
            HnHorizontalScrollView toolBarLayout = topToolBar.getTopToolContainer().getHorizontalScrollView();
            leftScrollAnimator = ValueAnimator.ofInt(0, useInPhone);
            leftScrollAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            if (CommonUtils.isLongAnimationNeeded()) {
                leftScrollAnimator.setDuration(900L);
            } else {
                leftScrollAnimator.setDuration(600L);
            }
            bottomAnimator = ValueAnimator.ofInt(useInPhone, 0);
            bottomAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
            // The return animator waits 600 ms; with long animations the first one lasts 900 ms,
            // so the two overlap by 300 ms.
            bottomAnimator.setStartDelay(600L);
            if (CommonUtils.isLongAnimationNeeded()) {
                bottomAnimator.setDuration(900L);
            } else {
                bottomAnimator.setDuration(600L);
            }
            leftScrollAnimator.addUpdateListener(animation ->
                    toolBarLayout.scrollTo((Integer) animation.getAnimatedValue(), 0));
            bottomAnimator.addUpdateListener(animation ->
                    toolBarLayout.scrollTo((Integer) animation.getAnimatedValue(), 0));
            leftScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The return animation runs only when the note is not locked for editing;
                    // otherwise the toolbar stays scrolled to its end.
                    if (!isLockedForEdit(PdfFragment.this)) {
                        getHeightAnimator(PdfFragment.this).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled first pass marks the animation stopped at once, because the
                    // return animator that would do so never starts.
                    setToolBarAnimStopped(PdfFragment.this, true);
                    refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            });
            bottomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setToolBarAnimStopped(PdfFragment.this, true);
                    refreshPdfView(PdfFragment.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    //do nothing
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            });
            leftScrollAnimator.start();
        }
    }

    private void unLockNote(int validPreTaskId) {
        LockedPreferenceUtils.setUnLockDialogLocation(getActivity(), validPreTaskId);
        // Keeps the returned auth context so the running authentication can be referred to later.
        fusionAuthContext = FusionAuthHelper.startFusionAuth(getActivity(), authHelper, validPreTaskId, 0, noteUuid);
    }

    private void unRegisterBroadCastStylus(Context context) {
        // Unregistering needs both a context and a receiver; with either null nothing happens.
        if (context != null && stylusReceiver != null) {
            NotePadLog.info("PdfFragment", "unRegisterBroadCastStylus");
            context.unregisterReceiver(stylusReceiver);
        }
    }

    private void updateLockIconState() {
        // Reads the note on a worker thread and applies the result in onPostExecute; a missing
        // note hides the lock layout.
        ThreadManager.getInstance().execute(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void... voids) {
                return AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                super.onPostExecute(note);
                if (note == null) {
                    CommonUtils.setVisibility(getLockLayout(PdfFragment.this), View.GONE);
                    return;
                }
                applyLockStatus(PdfFragment.this, note.lockStatus, note.lockVersion);
            }
        });
    }

    private void updateLockViewAndPref() {
        // The lock-note flag is always written; the note-is-locked flag is written only when no
        // lock is set or context is null.
        LockedPreferenceUtils.putBoolean(context, "LOCK_PREFERENCE_LOCK_NOTE", true);
        if (context != null && LockedPreferenceUtils.isLockSet(context)) {
            refreshLockView(true);
            return;
        }
        LockedPreferenceUtils.putBoolean(context, "LOCK_PREFERENCE_NOTE_IS_LOCKED", true);
    }

    /**
     * Does nothing until appbarLockLayout exists. A lockStatus of 1 marks the note locked and sets
     * the screen security flag; any other value clears it.
     */
    private void updateLockedStatue(int lockStatus, int lockVersion)  {
        if (appbarLockLayout != null) {
            boolean isLockedDeviceSecure = (lockStatus == 1);
            LockedUtils.setScreenSecurityFlag(activity, isLockedDeviceSecure);
            boolean isLockedCurrentUser = false;
            if (isLockedDeviceSecure && LockedUtils.isLockedForCurrentUser(noteUuid)) {
                isLockedCurrentUser = true;
            }
            boolean isLockedNonCurrentUser = false;
            if (isLockedDeviceSecure && LockedUtils.isNoteLockedByState(noteUuid)) {
                isLockedNonCurrentUser = true;
            }
            // Mask a locked note with a newer lock version or one that has not been unlocked
            boolean isShowLockMaskView = isLockedDeviceSecure && lockVersion > 1;
            // A locked note is also masked until it has been unlocked in this fragment.
            isShowLockMaskView = (isShowLockMaskView || (isLockedDeviceSecure && !hasUnlocked));
            if (isLockedDeviceSecure) {
                appbarLockLayout.setVisibility(View.VISIBLE);
            } else {
                appbarLockLayout.setVisibility(View.GONE);
            }
            // The locked icon and mask take priority and return early, so the unlocked-icon branch
            // below is reached only when no mask is needed.
            if (isLockedCurrentUser || isShowLockMaskView) {
                setLockedMaskView(true);
                if (appbarLockView != null) {
                    NotePadLog.info("PdfFragment", "updateLockedStatue: ic_menu_lock");
                    appbarLockView.setImageResource(R.drawable.ic_menu_lock);
                    if (context != null) {
                        appbarLockView.setContentDescription(context.getResources().getString(R.string.notepad_has_locked));
                    }
                }
                return;
            }
            // Shows the unlocked icon but leaves the mask and the lock layout as they are.
            if (isLockedNonCurrentUser) {
                if (appbarLockView != null) {
                    NotePadLog.info("PdfFragment", "updateLockedStatue: ic_unlock");
                    appbarLockView.setImageResource(R.drawable.ic_unlock);
                    if (context != null) {
                        appbarLockView.setContentDescription(context.getResources().getString(R.string.notepad_has_unlocked));
                    }
                }
            } else {
                setLockedMaskView(false);
                CommonUtils.setVisibility(appbarLockLayout, View.GONE);
                setViewVisibility(parentLayout, View.VISIBLE);
                if (lockViewWrapper != null) {
                    lockViewWrapper.showView(false, false, getActivity());
                }
            }
        }
    }

    private void updateNoteListData() {
        // NoteSearchListActivity is excluded even when it is a NotePadActivity, so only the plain
        // list reloads.
        if (activity instanceof NotePadActivity && !(activity instanceof NoteSearchListActivity)) {
            ((NotePadActivity) activity).loadOtherData();
        }
    }

    private void refreshPreviewLayout(int activeIndex) {
        // Fast repeated clicks and a missing engine both drop the request.
        if (FastClickGuard.isFastClick() || noteEngine == null) {
            NotePadLog.error("PdfFragment", "btn_preview occur fast click or mNoteEngine is null.");
            return;
        }
        // Only one preview layout is active; the other reference is cleared so later code can tell
        // which one is shown.
        if (useBottomSheetPreview() && rootView != null) {
            secondPreviewLayout = rootView.findViewById(R.id.bottom_sheet_preview_container);
            if (secondPreviewLayout == null) {
                secondPreviewLayout = new NotePreviewLayout(context, true);
                secondaryContainer.addView(secondPreviewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                secondPreviewLayout.setVisibility(View.VISIBLE);
            }
            secondPreviewLayout.setPreviewData(noteEngine, pageList, noteUuid, activeIndex);
            secondPreviewLayout.setOperateListener(this);
            resetSearchView(secondPreviewLayout, searchMode);
            secondPreviewLayout.setBookMarkManager(bookmarkManager);
            secondPreviewLayout.setSmartBookmarkDialog(new SmartBookmarkNoticeDialog(activity));
            previewLayout = null;
        } else if (rootView != null && leftPreviewContainer != null) {
            previewLayout = rootView.findViewById(R.id.preview_container);
            if (previewLayout == null) {
                previewLayout = new NotePreviewLayout(context, false);
                leftPreviewContainer.addView(previewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                previewLayout.setVisibility(View.VISIBLE);
            }
            previewLayout.setPreviewData(noteEngine, pageList, noteUuid, activeIndex);
            previewLayout.setOperateListener(this);
            resetSearchView(previewLayout, searchMode);
            previewLayout.setBookMarkManager(bookmarkManager);
            previewLayout.setSmartBookmarkDialog(new SmartBookmarkNoticeDialog(activity));
            secondPreviewLayout = null;
        }
        updatePreviewData();
        updateBottomMargin();
        // The containers are made visible only when both exist and neither is visible yet.
        if (leftPreviewContainer == null || leftPreviewContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (secondaryContainer == null || secondaryContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        setViewersVisible(true);
    }

    /**
     * The index is clamped to 0 through 6; anything outside that range, or no attached context,
     * gives pageSizes[6].
     */
    private int getSizeByIndex(int pageSize) {
        if (getContext() == null) {
            return pageSizes[6];
        }
        boolean isValid = pageSize >= 0 && pageSize <= 6;
        return isValid ? pageSizes[pageSize] : pageSizes[6];
    }


    /**
     * Runs the page query on the calling thread and then posts the import to the main thread, so
     * call it off the main thread and let only the posted step touch views.
     */
    private void queryLastPageAndImport(String noteUuid, Uri data) {
        EntityPage lastPage =  AppDatabase.getDatabase()
                .pageDao()
                .queryLastPage(noteUuid);
        ThreadManager.getInstance().postToMain(() -> importWithLastPage(lastPage, data));
    }

    private void onLockIconClicked(View view) {
        onClickSplitAndDetailLockIcon(true);
    }

    private void validStateForUnLock(int dialogLocation) {
        // A secure device goes straight to fusion auth; otherwise a PIN dialog is shown and auth
        // is not marked pending.
        if (DeviceSecureManager.isDeviceSecure(context)) {
            unLockNote(dialogLocation);
            return;
        }
        authPending = false;
        FusionAuthInfo fusionAuthInfo = DeviceSecureManager.getInstance().createDialogTips(2, getActivity(), null, null);
        Dialog pinDialog = DeviceSecureManager.getInstance().showPinDialog(getActivity(), fusionAuthInfo.getDescription(), fusionAuthInfo.getTitle(),
                (dialog, which) -> onPinDialogClick(dialog, which));
        // The dialog is tracked in dialogList, when that list exists, even if it is never shown.
        if (dialogList != null) {
            ((List) dialogList).add(pinDialog);
        }
        Activity activity = getActivity();
        // Shown only while the fragment is added and the activity is alive, as showing a dialog on
        // a finishing activity can fail.
        if (isAdded() && activity != null && !activity.isFinishing()) {
            pinDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this.activity, pinDialog);
        }
    }
    private void adjustPreviewLayout(boolean show) {
        if (show) {
            if (useBottomSheetPreview()) {
                // Fixed height of half the screen
                ViewGroup.LayoutParams params = secondaryContainer.getLayoutParams();
                // With a screen height of 2400 the sheet is 1200 high.
                params.height = CommonUtils.getScreenHeight(context) / 2;
                secondaryContainer.setLayoutParams(params);
                if (secondPreviewLayout != null) {
                    // Display mode 1 is chosen for a parent narrower than previewWidthThreshold,
                    // mode 2 otherwise.
                    if (parentLayout.getWidth() < previewWidthThreshold) {
                        secondPreviewLayout.setDisplayMode(1);
                    } else {
                        secondPreviewLayout.setDisplayMode(2);
                    }
                }
                openPreviewLayout(secondaryContainer, params.height);
            } else {
                openPreviewLayout(leftPreviewContainer, containerWidth);
            }
            accessibilityView.setVisibility(View.GONE);
        } else {
            // Collapse preview page
            // There are two preview layouts, but only one is displayed. It can be obtained using the visibility method.
            if (secondPreviewLayout != null && secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE) {
                // Closes using the current measured size so the animation starts from the size on
                // screen.
                closePreviewLayout(secondaryContainer, secondaryContainer.getMeasuredHeight());
            }
            if (previewLayout != null && leftPreviewContainer != null && leftPreviewContainer.getVisibility() == View.VISIBLE) {
                closePreviewLayout(leftPreviewContainer, leftPreviewContainer.getMeasuredWidth());
            }
        }
    }

}
