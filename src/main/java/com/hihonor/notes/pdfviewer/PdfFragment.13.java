package com.hihonor.notes.pdfviewer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.fusionauth.FusionAuthChecker;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthManager;
import com.hihonor.baselib.fusionauth.FusionAuthUtil;
import com.hihonor.baselib.thread.NoteAsyncTask;
import com.hihonor.baselib.thread.ThreadPoolManager;
import com.hihonor.baselib.util.CommonUtil;
import com.hihonor.baselib.util.FileUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtil;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aiadapter.AiAdapterManager;
import com.hihonor.notes.aiadapter.AiNoteAdapter;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockHelper;
import com.hihonor.notes.locked.utils.LockIntentHelper;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.impl.PictureLoadManager;
import com.hihonor.notes.pdfviewer.main.ForegroundHelper;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageHolder;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.ReportUtil;
import com.hihonor.notes.share.ShareAsDocumentTask;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PageParamsExpandedTypeAdapter;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import logging2.NotePadLog;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

import pdf.thumbnail.LoadingDialogController;
import toolbar.PageParamsProvider;
import toolbar.PdfPageListener;
import toolbar.PdfToolBarListener;

public class PdfFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack, PdfPageListener, PdfToolBarListener, IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener,
        OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareDocTypeListener, PdfBackgroundAdapter.StylusAdapterListener, ForegroundHelper.ForegroundListener, ISlideToAddListener, NotePreviewLayout.OperateListener,
        OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {

    private PenkitNoteTitleLayout titleLayout;
    private String pdfDocPath;
    private String pdfAttachDir;
    private String noteUuid;
    private String aiNoteId;
    private String noteTitle;
    private HwImageView aiNotesTipsCancel;
    private boolean isPageLoaded;
    private boolean isNeedRefresh;
    private long lastAttachReportTime;
    private IHnNoteEngine noteEngine;
    private Activity activity;
    private LockedDataPresenterImpl lockPresenter;
    private RelativeLayout overlayLayout;
    private TopToolBar topToolBar;
    private BaseTopTool baseTopTool;
    private NotePreviewLayout previewLayout;
    private NotePreviewLayout secondPreviewLayout;
    private View bottomOverlay;
    private AlertDialog preVerifyDialog;
    private int bottomInset;
    private View.OnLayoutChangeListener layoutChangeListener;
    private EntityNote note;
    private boolean isKeyboardShowing;
    private PictureLoadManager pictureLoadManager;
    private AsyncDialog asyncDialog;
    private HonorReceiver honorReceiver;
    private View rootView;
    private View contentView;
    private Context context;
    private Uri pdfUri;
    private boolean isToLockNote;
    private boolean isNightMode;
    private final int previewItemWidth;
    private final int previewItemHeight;
    private final int previewMargin;
    private final int maxPreviewCount;
    private final float zoomScale;
    private final int pageSpacing;
    private long lastClickTime;
    private final int[] pageSizes;
    PdfBackgroundAdapter backgroundAdapter;
    private boolean isDeviceSupportLock;
    private final Queue<AlertDialog> dialogQueue;
    private int lastPageIndex;
    private Boolean isEditableState;
    private int scrollOffset;
    private boolean isTouchingCanvas;
    private boolean isSearchMode;
    private boolean isExportEnable;
    private boolean isOnForeground;
    private int previewWidth;
    private boolean isShareDirect;
    private int currentOrientation;
    private boolean isAmplifierOpen;
    private LockHelper lockHelper;
    private final Handler mainHandler;
    private final FusionAuthHelper.AuthCallback authCallback;
    private final FusionAuthHelper.AuthCallback authHelper;
    LockViewWrapper.UnLockClkListener unlockClickListener;

    private void dealWithClickUnLock(int a) {
        if (getActivity() != null && context != null && lockPresenter != null) {
            ThreadPoolManager.getInstance()
                    .execute(new NoteAsyncTask<Void, Void, EntityNote>(new Void[0]) {
                @Override
                protected EntityNote doInBackground(Void[] params) {
                    // Runs on a worker thread because the note is read from the database by uuid.
                    return AppDatabase.getDatabase().noteDao().getNoteByUuid(PdfFragment.accessNoteUuid(PdfFragment.this));
                }

                @Override
                protected void onPostExecute(EntityNote note) {
                    super.onPostExecute(note);
                    // The fragment may have detached while the query ran, so the activity is
                    // checked again on the main thread.
                    if (note != null && PdfFragment.this.getActivity() != null) {
                        int i4;
                        // A lockVersion above 1 is treated as a lock this path cannot open. The
                        // user gets a tip instead of the unlock flow.
                        if (note.lockVersion > 1) {
                            i4 = 1;
                        } else {
                            i4 = 0;
                        }
                        // Unlocking starts only for a lock version of 1 or less on a device that
                        // supports locking. After that, a non-empty noteDescription is treated as
                        // a saved position and the engine jumps there.
                        if (i4 == 0 && PdfFragment.accessDeviceSupportLock(PdfFragment.this)) {
                            PdfFragment.accessStartUnlock(PdfFragment.this, a);
                            if (!TextUtils.isEmpty(note.noteDescription) && PdfFragment.accessNoteEngine(PdfFragment.this) != null) {
                                // The jumping flag is raised before jumpToPageWithOffset, so
                                // scroll callbacks fired by the jump can tell it apart from a user
                                // scroll.
                                PdfFragment.accessSetJumpingToPage(PdfFragment.this, true);
                                NotePadLog.info("PdfFragment", "dealWithClickUnLock jumpToPageWithOffset......");
                                PdfFragment.accessNoteEngine(PdfFragment.this).jumpToPageWithOffset(note.noteDescription);
                                return;
                            }
                        } else {
                            // Lack of device support is checked before the version, so an
                            // unsupported device always gets the support toast, whatever the
                            // lockVersion.
                            if (!PdfFragment.accessDeviceSupportLock(PdfFragment.this)) {
                                ReportUtil.reportEvent(PdfFragment.this.getActivity(), 538);
                                Toast.makeText(PdfFragment.this.getActivity(),
                                        com.hihonor.notepad.R.string.notepad_lock_device_support, 0).show();
                                return;
                            }
                            if (i4 != 0) {
                                ReportUtil.reportEvent(PdfFragment.accessContext(PdfFragment.this), 539);
                                PdfFragment fragment = PdfFragment.this;
                                PdfFragment.accessShowTip(fragment,
                                        fragment.getActivity()
                                        .getString(com.hihonor.notepad.R.string.notepad_locked_note_content));
                                return;
                            }
                            NotePadLog.warn("PdfFragment", "dealWithClickUnLock invalid branch");
                        }
                    }
                }
            });
        }
    }

    private void dealWithFingerIdAndFaceId() {
        if (dialogQueue != null) {
            // Both views are inflated even when neither prompt is needed.
            View fingerView = getLayoutInflater().inflate(com.hihonor.notepad.R.layout.dialog_bind_finger_id, null, false);
            View faceView = getLayoutInflater().inflate(com.hihonor.notepad.R.layout.dialog_bind_face_id, null, false);
            // The bind prompts are queued in a fixed order: fingerprint, then face, then the lock
            // guide. A prompt is added only when the sensor exists but has nothing enrolled.
            if (FusionAuthUtil.isFingerprintSupported(context) && !FusionAuthUtil.isFingerprintEnrolled(context)) {
                AlertDialog dialog = buildFingerAndFaceDialog(fingerView, true);
                // A dialog is queued only when it could be built. If the queue refuses one, the
                // rest of the sequence is abandoned and nothing is shown.
                if (dialog != null && !dialogQueue.offer(dialog)) {
                    return;
                }
            }
            if (FusionAuthUtil.isFaceSupported(context) && !FusionAuthUtil.isFaceEnrolled(context)) {
                AlertDialog dialog = buildFingerAndFaceDialog(faceView, false);
                if (dialog != null && !dialogQueue.offer(dialog)) {
                    return;
                }
            }
            AlertDialog dialog = lockedGuideDialog();
            // The dialogs start showing only after the lock guide has been queued, so the guide is
            // always last in the sequence.
            if (dialogQueue.offer(dialog)) {
                showDialogsInOrder();
                return;
            }
        }
    }

    private void dealWithPreVeryDialogClick(int which) {
        Intent intent = LockIntentHelper.createVerifyIntent();
        // Only button value 3 starts verification. Every other value returns without reporting or
        // launching anything.
        if (which != 3) {
            return;
        }
        ReportUtil.reportEventWithParam(context, 524, "oper", 1);
        // Uses request code 11, which doLockNote handles when the result comes back.
        CommonUtil.startActivityForResultSafely(this, intent, 11);
    }

    private void disMissPreVerifyDialog() {
        Dialog dialog = preVerifyDialog;
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared after dismissal, so a repeated call does nothing.
            preVerifyDialog = null;
        }
    }

    private void doLockNote(int requestCode, int resultCode) {
        if (requestCode == 11) {
            if (resultCode == 1) {
                ReportUtil.reportEvent(context, 526);
                // Verified-note bookkeeping runs only when fusion auth is enabled and this is an
                // unlock, not a lock. Because of the !isToLockNote check, the remove branches
                // below cannot run from here.
                if (FusionAuthChecker.isAuthEnabled(context) && !isToLockNote) {
                    // Face mode and fingerprint mode keep separate verified-note sets. Only face
                    // mode also marks the manager as verified before its state is reset.
                    if (!FusionAuthUtil.isFaceAuthMode()) {
                        boolean toLock = isToLockNote;
                        if (!toLock) {
                            HnNotePadApplication.getInstance().addVerifiedNote(noteUuid);
                        } else if (toLock) {
                            HnNotePadApplication.getInstance().removeVerifiedNote(noteUuid);
                        }
                    } else {
                        boolean toLock = isToLockNote;
                        if (!toLock) {
                            HnNotePadApplication.getInstance().addFaceVerifiedNote(noteUuid);
                        } else if (toLock) {
                            HnNotePadApplication.getInstance().removeFaceVerifiedNote(noteUuid);
                        }
                        FusionAuthManager.getInstance().setVerified(true);
                    }
                    FusionAuthManager.getInstance().resetState();
                }
                // The pre-verify dialog is dismissed whenever the result succeeds, for both
                // locking and unlocking.
                disMissPreVerifyDialog();
                NotePadLog.info("PdfFragment", "doLockNote mIsToLockNote: " + isToLockNote);
                // On success, isToLockNote decides the direction. Locking applies the lock and
                // shows the mask. Unlocking removes the mask and updates the menu.
                if (isToLockNote) {
                    lockPresenter.lockData(noteUuid, null);
                    associationDialogAndToast();
                    updateLockViewAndPref();
                    setLockedMaskView(true);
                    return;
                }
                setLockedMaskView(false);
                updateMenuLockState(true);
            } else if (isToLockNote) {
                disMissPreVerifyDialog();
                // The 350 ms delay lets the returning activity and the dismissed dialog settle
                // before the guide appears.
                mainHandler.postDelayed(() -> showLockFailureGuide(), 350L);
            } else {
                NotePadLog.debug("PdfFragment", "doLockNote do nothing");
            }
        }
        // Request code 12 is checked separately from code 11. On success it only marks fusion auth
        // as verified, and only when auth is enabled.
        if (requestCode == 12) {
            if (resultCode == 1) {
                if (FusionAuthChecker.isAuthEnabled(context)) {
                    FusionAuthManager.getInstance().setVerified(true);
                    return;
                }
            } else {
                // Any result other than 1 for request 12 shows the unlock failure guide after the
                // same 350 ms delay.
                mainHandler.postDelayed(() -> showUnlockFailureGuide(), 350L);
            }
        }
    }

    static Boolean accessEditableState(PdfFragment fragment) {
        return fragment.isEditableState;
    }

    static void accessSetTouchingCanvas(PdfFragment fragment, boolean isTouching) {
        fragment.isTouchingCanvas = isTouching;
    }

    static void accessDealExpandClick(PdfFragment fragment) {
        fragment.dealExpandClick();
    }

    static void accessRefreshToolBar(PdfFragment fragment) {
        fragment.refreshToolBar();
    }

    /**
     * Returns true if either preview list is in select mode. A null layout counts as not
     * selecting.
     */
    private boolean isAnyPreviewInSelectMode() {
        NotePreviewLayout layout = previewLayout;
        if (layout == null || !layout.getSelectMode()) {
            NotePreviewLayout secondLayout = secondPreviewLayout;
            if (secondLayout == null || !secondLayout.getSelectMode()) {
                return false;
            }
        }
        return true;
    }

    private void disableImageInsert() {
        topToolBar.setImageEnable(false);
    }

    private void openAmplifier() {
        if (noteEngine == null) {
            NotePadLog.error("PdfFragment", "openAmp: mNoteEngine is null");
            return;
        }
        if (activity != null) {
            // Float.parseFloat throws NumberFormatException if the stored preference is not
            // numeric. Only NaN is handled below.
            float scale = Float.parseFloat(CommonUtil.getStringPref(getContext(), "Amplifier_scale", "3.0"));
            float panelHeight = Float.parseFloat(CommonUtil.getStringPref(getContext(), "Amplifier_panel_height", "0.5"));
            boolean isPad = CommonUtil.isPadDevice();
            boolean isLandscape = CommonUtil.isLandscape(context);
            // On phones the panel height is capped at 0.55 of the screen, and in landscape it is
            // also raised to at least 0.35. For example, 0.2 becomes 0.35 and 0.7 becomes 0.55.
            // Pads keep the stored value.
            if (!isPad) {
                panelHeight = Math.min(0.55F, panelHeight);
                if (isLandscape) {
                    panelHeight = Math.max(0.35F, panelHeight);
                }
            }
            // The scale is clamped into 2.0 to 5.0. A stored value of "8" becomes 5.0 and "1"
            // becomes 2.0.
            float clampedScale = Math.max(2.0F, Math.min(5.0F, scale));
            // Math.max and Math.min pass NaN through, so a stored "NaN" would survive the clamp.
            // It is reset to the 3.0 default here.
            if (Float.isNaN(clampedScale)) {
                clampedScale = 3.0F;
            }
            // The newer overload that also passes the minimum page size is used only when the
            // engine reports both functions as available. Otherwise the older three-argument call
            // is used.
            if (Utils.checkFuntionValid("IHnNoteEngine", "openAmplifier")
                    && Utils.checkFuntionValid("INoteEditor", "getPageMinSize")) {
                IHnNoteEngine engine = noteEngine;
                engine.openAmplifier(clampedScale, panelHeight, engine.getNoteEditor().getPageMinSize(), activity.getTaskId());
            } else {
                noteEngine.openAmplifier(clampedScale, panelHeight, activity.getTaskId());
            }
            // The flag is set only after the engine call, and only when an activity exists. An
            // early return leaves it false.
            isAmplifierOpen = true;
            // The bottom overlay is hidden while the amplifier is open. It is not restored here.
            if (bottomOverlay.getVisibility() == View.VISIBLE) {
                bottomOverlay.setVisibility(View.GONE);
            }
            AiNoteAdapter aiAdapter = AiAdapterManager.getInstance().getAdapter(aiNoteId);
            if (aiAdapter != null) {
                aiAdapter.setAmplifierOpened(true);
            }
        }
    }

    private void setTurnPageMode() {
        EnumTurnPageMode mode = getTurnPageMode(CommonUtil.getIntPref(context, "turn_page_settings_index", 0),
                CommonUtil.getIntPref(context, "turn_page_is_continuous", 0));
        NotePadLog.info("PdfFragment", "setTurnPageMode index = " + mode);
        noteEngine.switchTurnPageMode(mode);
    }

    private void ensureWidthExist(PdfPageHolder holder) {
        // A page that already has data2 keeps it untouched, so this only fills missing values and
        // can run repeatedly without rewriting the database.
        if (!TextUtils.isEmpty(holder.getPage().data2)) {
            return;
        }
        PdfcoreSDK sdk = holder.getPdfSdk();
        int height;
        if (sdk != null) {
            // importFilePage is 1-based while the SDK page index is 0-based, hence the minus one.
            Size size = sdk.getPageSize(holder.getPage().importFilePage - 1);
            int width = size.getWidth();
            height = size.getHeight();
            // scale the height to the default page width of 1322
            if (width != 0) {
                // Integer math on purpose: height is multiplied by 1322 before dividing by width,
                // so a 612 x 792 page becomes 792 * 1322 / 612 = 1710 rather than losing precision
                // to an early division. A zero width leaves the raw height, which avoids a divide
                // by zero.
                height = (int) (height * 1322 * 1.0F / width);
            }
        } else {
            // Without a PDF SDK there is no source size, so a fixed 1322 x 1870 default is stored
            // instead.
            height = 1870;
        }
        PageParamsExpanded expanded = new PageParamsExpanded();
        expanded.setWidth(1322);
        expanded.setHeight(height);
        expanded.setDirection(0);
        // The dedicated type adapter is registered so the JSON written into data2 matches the
        // format that PageParamsExpandedTypeAdapter reads back.
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter());
        holder.getPage().data2 = builder.create().toJson(expanded);
        // Runs a synchronous database update, so callers should keep this off the main thread.
        AppDatabase.getDatabase().pageDao().update(holder.getPage());
    }

    static boolean accessDeviceSupportLock(PdfFragment fragment) {
        return fragment.isDeviceSupportLock;
    }

    static void accessSetLastClickTime(PdfFragment fragment, long time) {
        fragment.lastClickTime = time;
    }

    static void accessDealWithClickUnLock(PdfFragment fragment, int type) {
        fragment.dealWithClickUnLock(type);
    }

    static void accessRefreshStylusMode(PdfFragment fragment, EnumNoteMode mode) {
        fragment.refreshStylusMode(mode);
    }

    /**
     * A null intent is treated as not shared to a handwritten note.
     */
    private boolean isShareToHandwrittenNote(Intent intent) {
        return intent != null ? IntentUtil.getBooleanExtra(intent, "shareToHandwrittenNote", false) : false;
    }

    private void dismissLoading() {
        getLoadingDialogController().dismiss();
    }

    private void postRefreshPadLayout(boolean forceRefresh, boolean withAnimation) {
        if (activity instanceof NotePadActivity) {
            // The refresh is posted through the thread pool rather than run inline, and only
            // inside NotePadActivity.
            ThreadPoolManager.getInstance().post(() -> refreshPadLayout(forceRefresh, withAnimation));
        }
    }

    static boolean accessNeedRefresh(PdfFragment fragment) {
        return fragment.isNeedRefresh;
    }

    static void accessSetLastPageIndex(PdfFragment fragment, int pageIndex) {
        fragment.lastPageIndex = pageIndex;
    }

    static void accessUpdateNoteTitle(PdfFragment fragment, String value) {
        fragment.updateNoteTitle(value);
    }

    static void accessRefreshPageState(PdfFragment fragment) {
        fragment.refreshPageState();
    }

    /**
     * The title changes only when the file resolves and yields a non-empty name. A null uri, an
     * unresolved file or an empty title leaves everything as it was.
     */
    private void updateTitleFromUri(Uri uri) {
        if (uri == null) {
            NotePadLog.error("PdfFragment", "uri is null");
            return;
        }
        File file = CommonUtil.getFileFromUri(uri, context);
        if (file == null) {
            NotePadLog.error("PdfFragment", "file null.");
            return;
        }
        String title = FileUtil.getFileTitle(file);
        if (title != null && title.length() != 0) {
            noteTitle = title;
            titleLayout.setRealTitleStr(title);
            // The new title is saved under this note's uuid, so the database matches the title
            // bar.
            NoteDataManager.updateTitle(noteUuid, noteTitle);
        }
    }

    /**
     * Counts attach type 12 as documents and 11 as pictures. Other types are ignored, and textbox
     * is always reported as 0.
     */
    private void reportAttachStats(List<EntityAttach> list) {
        int documentCount;
        int pictureCount;
        if (!list.isEmpty()) {
            documentCount = 0;
            pictureCount = 0;
            for (int index = 0; index < list.size(); index++) {
                int attachType = list.get(index).attachType;
                if (attachType != 11) {
                    if (attachType == 12) {
                        documentCount++;
                    }
                } else {
                    pictureCount++;
                }
            }
        } else {
            documentCount = 0;
            pictureCount = 0;
        }
        // The report time is stored before sending, including when the list is empty and both
        // counts are zero.
        lastAttachReportTime = System.currentTimeMillis();
        // Locale.ROOT keeps the digits ASCII whatever the device locale.
        String content = String.format(Locale.ROOT, "{document:%d, textbox:%d, picture:%d}", Integer.valueOf(documentCount),
                Integer.valueOf(0), Integer.valueOf(pictureCount));
        ReportUtil.reportEventWithInfo(context, 744, content);
    }

    private boolean isInNotePadActivity() {
        return CommonUtil.isPadLayoutCapable(activity) && activity instanceof NotePadActivity;
    }

    private void addDragImageToEditor(ArrayList uris, int index, float x, float y, Bitmap bitmap, String request) {
        // The uris list is raw, so each element is cast to Uri. An index outside the list throws
        // before the loading dialog is dismissed.
        noteEngine.getNoteEditor().addDragImage((Uri) uris.get(index), x, y, bitmap, request);
        getLoadingDialogController().dismiss();
    }

    private void shareFile(Uri uri, String sharePath) {
        Context appContext = context;
        if (appContext == null) {
            return;
        }
        // Direct sharing skips the task and sends the single path immediately. Otherwise a
        // one-element path list is built for ShareAsDocumentTask.
        if (isShareDirect) {
            ShareAsDocumentTask.shareDirect(appContext, uri, sharePath);
            return;
        }
        List<String> pathList = new ArrayList<>(1);
        pathList.add(sharePath);
        new ShareAsDocumentTask(context, uri, sharePath, pathList).execute(new Void[0]);
    }

    private void refreshEditMode() {
        EntityNote current = note;
        // Note type 6 uses the handwriting mode refresh. Null and every other type use the note
        // mode refresh.
        if (current != null && current.type == 6) {
            refreshHandwritingMode(false);
            return;
        }
        refreshNoteMode(false);
    }

    /**
     * Created lazily once and then reused. It returns null while the fragment has no activity.
     */
    private AsyncDialog getAsyncDialog() {
        Activity currentActivity = getActivity();
        if (asyncDialog == null && currentActivity != null) {
            asyncDialog = new AsyncDialog(currentActivity);
        }
        return asyncDialog;
    }

    /**
     * Returns the bind title and, as a side effect, sets the tips text inside the given view. A
     * null view gives an empty title.
     */
    private String getTitleString(View view, boolean isFinger) {
        if (view == null) {
            return "";
        }
        if (isFinger) {
            String string = getResources().getString(com.hihonor.notepad.R.string.notepad_bind_finger);
            ((HwTextView) view.findViewById(com.hihonor.notepad.R.id.tips_text))
                    .setText(getResources().getString(com.hihonor.notepad.R.string.notepad_finger_ask));
            return string;
        }
        String string = getResources().getString(com.hihonor.notepad.R.string.notepad_bind_face);
        ((HwTextView) view.findViewById(com.hihonor.notepad.R.id.tips_text))
                .setText(com.hihonor.notepad.R.string.notepad_face_ask);
        return string;
    }

    static boolean accessPageLoaded(PdfFragment fragment) {
        return fragment.isPageLoaded;
    }

    static void accessSetBaseTopTool(PdfFragment fragment, BaseTopTool tool) {
        fragment.baseTopTool = tool;
    }

    static void accessUpdateNotePath(PdfFragment fragment, String value) {
        fragment.updateNotePath(value);
    }

    static void accessResetLockMaskViewStatus(PdfFragment fragment, boolean isLocked) {
        fragment.resetLockMaskViewStatus(isLocked);
    }

    /**
     * Only index 0 or 1 combined with continuous=1 maps to a paged mode. Any other pair rewrites
     * both preferences to 0 and falls back to continuous vertical.
     */
    private EnumTurnPageMode getOldPageMode(int index, int isContinuous) {
        NotePadLog.info("PdfFragment", "getOldPageMode index: " + index + ", isContinuous: " + isContinuous);
        if (index == 0 && isContinuous == 1) {
            return EnumTurnPageMode.TURN_VERTICALLY;
        }
        if (index == 1 && isContinuous == 1) {
            return EnumTurnPageMode.TURN_HORIZONTALLY;
        }
        CommonUtil.putIntPref(context, "turn_page_is_continuous", 0);
        CommonUtil.putIntPref(context, "turn_page_settings_index", 0);
        return EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;
    }

    private boolean isSplitOrFloating() {
        return isInSplitMode() || isInFloatingMode();
    }

    private void onRefreshPageLayout() {
        refreshPageLayout();
    }

    private void openPreview(FrameLayout layout, int offset) {
        if (layout == null) {
            NotePadLog.error("PdfFragment", "openPreview: previewParent is null");
            return;
        }
        // An already visible preview is not animated again.
        if (layout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (getContext() == null) {
            NotePadLog.error("PdfFragment", "openPreview: context is null, return.");
            return;
        }
        NotePadLog.info("PdfFragment", "openPreview------isBottomSheetPreview = " + isBottomSheetPreview());
        // slide in from the leading edge, which is on the right in RTL layouts
        ObjectAnimator animator = !NotesUtils.isRtl()
                ? ObjectAnimator.ofFloat(layout, "translationX", new float[]{-offset, 0.0F})
                : ObjectAnimator.ofFloat(layout, "translationX", new float[]{offset, 0.0F});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400L);
        set.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078893));
        // The bottom-sheet layout slides up from below, and the side layout slides horizontally.
        // Only one of the two animators is played.
        if (isBottomSheetPreview()) {
            set.play(ObjectAnimator.ofFloat(layout, "translationY", new float[]{offset, 0.0F}));
        } else {
            set.play(animator);
        }
        set.addListener(new PreviewOpenAnimatorListener(this, layout, offset));
        // The entry point is hidden before the 400 ms animation starts, so it cannot be tapped
        // again while the preview opens.
        setPreviewEntryVisible(false);
        set.start();
        ReportUtil.reportEvent(context, 731);
    }
}
