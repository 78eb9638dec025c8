package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.animation.NoteCardSharedTransition;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.GestureDeleteListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.expand.ISaveStatusListenerEx;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutor;
import com.hihonor.notes.aiadapter.AssociateCorrectExecutorManager;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.presenter.LockedDataPresenterImpl;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.painttoolbar.AmplifierTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.PictureCallbackAdapter;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NoteToolbarPopup;
import com.hihonor.notes.pdfviewer.main.NotificationHelper;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.supercontinue.TalroRelManager;
import com.hihonor.notes.writenote.NoteCoverViewLayout;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import org.beltalia.androidpdfium.PdfcoreSDK;
import ui.editor.ModeSwitchHost;
import wps.SignCheck;
import wps.WpsDomUtils;
import zb.PageEventListener;
import zb.PageParamsProvider;
import zb.PdfToolBarListener;

public class PdfFragment extends BaseLifecycleFragment implements NoteFragmentHost<PdfFragment>,
    PreviewFlingLayout.PreviewFlingListener, LockedResultCallback, DialogEventCallBack,
    PdfToolBarListener, PageEventListener, IPageDataInitListener, IPenColor,
    NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener,
    OnImageEditListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
    PageParamsProvider, ShareProvider.ShareCallback, ForegroundNoteAdapter.ForegroundListener,
    PdfBackgroundAdapter.StylusAdapterListener, ISlideToAddListener,
    NotePreviewLayout.OperateListener,
    OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener, ModeSwitchHost {
  private HwPopupWindow hwPopupWindow;
  private NoteCardSharedTransition sharedTransition;
  private String sourcePath;
  private String noteUuid;
  private String docUuid;
  private float scale;
  private HwImageView coverImageView;
  private EditWebFragment.SaveCallBack saveCallBack;
  private NotePageParams pageParams;
  private boolean saveClicked;
  private IHnNoteEngine noteEngine;
  private Activity activity;
  private DraftManager draftManager;
  private FloatPenBoxManager penBoxManager;
  private LockedDataPresenterImpl mLockedPresenter;
  private IHnNoteView noteView;
  private RelativeLayout rootLayout;
  private TopToolBar topToolBar;
  private PdfUndoRedoPresenter undoRedoManager;
  private View maskView;
  private NoteDataAutoSaveManager autoSaveManager;
  private NoteToolbarPopup popupWindow3;
  private View mAccessibilityView;
  private PictureCallbackAdapter pictureCallbackAdapter;
  private int pageWidth;
  private boolean pdfLoaded;
  private int pageHeight;
  private boolean searchActive;
  private Bitmap coverBitmap;
  private EntityNote note;
  private FrameLayout leftPreviewContainer;
  private FrameLayout secondaryContainer;
  private boolean needRefresh;
  private View toolbarView;
  private View bottomView;
  private View contentView;
  private HonorReceiver honorReceiver;
  private RelativeLayout pdfContainer;
  private Uri pdfUri;
  private View bottomBarView2;
  private View dividerView;
  private Context context;
  private Uri exportUri;
  private FrameLayout noteCanvasContainer;
  private RelativeLayout editLayout;
  private FrameLayout coverCanvasContainer;
  private NoteCoverViewLayout coverViewLayout;
  private boolean coverLoaded;
  private final int marginTop;
  private final int marginBottom;
  private final int marginStart;
  private final int marginEnd;
  private final float ratio;
  private long lastClickTime;
  private final int[] location;
  boolean visibleToUser;
  private Intent launchIntent;
  private EditWebFragment.CallBacks callBacks;
  private Boolean showExtraMenu;
  private boolean isFromShare;
  private int currentPage;
  private SaveType saveType;
  private EnumNoteMode noteMode2;
  private boolean isPaused;
  private boolean isDestroyed;
  private int scrollOffset;
  private final Map<String, Runnable> saveTasks;
  private int pageCount;
  private boolean mIsAmplifierOpen;
  private long lastSaveTime;
  private boolean forceSave;
  private PdfcoreSDK pdfCore;
  private Map<String, PdfcoreSDK> pdfCoreMap;
  private final Handler mainHandler;
  private final FusionAuthHelper.AuthCallback authHelper;
  LockViewWrapper.UnLockClkListener unLockClkListener;
  
  @Override
  public void hideViews(View view, int... viewIds) {
    applyViewVisibility(view, false, viewIds);
  }
  
  @Override
  public void setViewsHidden(View view, int... viewIds) {
    applyViewVisibility(view, false, viewIds);
  }
  
  @Override
  public void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean isQuitForward) {
    boolean isNotePadActivity = getActivity() instanceof NotePadActivity;
    // Background quit work is started on the thread pool before the save decision and runs
    // whichever branch is taken.
    quitInBackground();
    // A save through TYPE_SHOW_DETAIL runs only in NotePadActivity, outside split mode 1, when the
    // note can be edited and has unsaved changes; the stored callback is then expected to be
    // invoked once that save completes.
    if (isNotePadActivity
        && (CommonUtils2.getSplitMode(getActivity()) != 1)
        && isNoteEditable()
        && hasUnsavedChanges()) {
      this.saveCallBack = saveCallBack;
      saveData(SaveType.TYPE_SHOW_DETAIL);
    } else {
      // With nothing to save, the callback still fires, but only after the cloud sync check; a
      // null callback is tolerated.
      checkNoteCloudSync(new Runnable() {
        @Override
        public void run() {
          if (saveCallBack != null) {
            saveCallBack.onSaveEnd();
          }
        }
      });
    }
  }
  
  @Override
  public FrameLayout getEditorContainer() {
    // The secondary container is used when active, otherwise the left preview container.
    return isSecondaryContainerUsed() ? secondaryContainer : leftPreviewContainer;
  }
  
  @Override
  public void setBacks(Activity activity) {
    if (activity instanceof EditWebFragment.CallBacks) {
      callBacks = (EditWebFragment.CallBacks) activity;
    }
  }
  
  @Override
  public void setIntent(Intent intent) {
    launchIntent = intent;
  }
  
  @Override
  public void setModeChangeListener(ModeSwitchHost.ModeChangeListener modeChangeListener) {
  }
  
  public void setSharedTransition(NoteCardSharedTransition sharedTransition) {
    this.sharedTransition = sharedTransition;
  }
  
  @Override
  public void setSplitActionBarVisibility(int visibility) {
  }
  
  @Override
  public void showConver(boolean state) {
    if (bottomBarView2 != null) {
      NotePadLog.info("PdfFragment", "changeStateModel state = getEditorFragment() show = " + state);
      bottomBarView2.setVisibility(state ? View.VISIBLE : View.GONE);
      if (state) {
        // Showing the cover bar saves pending edits first with the preview share type, so the
        // preview reflects them.
        if (isNoteEditable() && hasUnsavedChanges()) {
          saveData(SaveType.TYPE_PREVIEW_SHARE);
        }
      }
    }
  }
  
  @Override
  public void slideToAddFinish() {
    updatePreviewData();
  }
  
  @Override
  public void exitEditMode() {
    // Set before any branch so later save handling can tell the save was triggered by leaving edit
    // mode.
    saveClicked = true;
    hideSoftKeyboard();
    dismissPopups();
    dismissAmplifier();
    // The sync-and-switch branch is taken on small screens outside NotePadActivity or in split
    // mode 1, or whenever there is nothing unsaved and no forced save; otherwise the save button
    // path saves first.
    if (!CommonUtils2.isLargeScreen(getActivity())
        && (!(getActivity() instanceof NotePadActivity) || CommonUtils2.getSplitMode(getActivity()) == 1)
        || !hasUnsavedChanges() && !forceSave) {
      checkNoteCloudSync(new Runnable() {
        @Override
        public void run() {
          // The note is set to read-only only after the cloud sync check completes, then the draft
          // manager refreshes if present.
          PdfFragment.accessSetNoteMode(PdfFragment.this, EnumNoteMode.READ_ONLY);
          PdfFragment fragment = PdfFragment.this;
          PdfFragment.accessChangeNoteMode(fragment, PdfFragment.accessGetNoteMode(fragment));
          PdfFragment.accessSetEditing(PdfFragment.this, false);
          if (PdfFragment.accessDraftManager(PdfFragment.this) != null) {
            PdfFragment.accessDraftManager(PdfFragment.this).refresh();
          }
        }
      });
    } else {
      saveData(SaveType.TYPE_SAVE_BUTTON);
    }
    // Posted to the main handler so the search highlight is reapplied after the mode change above
    // has been queued.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (PdfFragment.accessIsSearchActive(PdfFragment.this)
            && PdfFragment.accessSearchView(PdfFragment.this) != null
            && PdfFragment.accessSearchResult(PdfFragment.this) != null) {
          PdfFragment.accessUndoRedoManager(PdfFragment.this)
              .highlightAsrSearch(PdfFragment.accessSearchResult(PdfFragment.this).getSearchText());
        }
      }
    });
    if (penBoxManager != null && penBoxManager.isAttached()) {
      penBoxManager.setPenBoxVisible(false);
    }
  }
  
  public void quitInBackground() {
    ThreadPoolManager.getInstance().execute(() -> handleQuitInBackground());
  }
  
  public void updateLockView() {
    if (mLockedPresenter == null) {
      return;
    }
    mLockedPresenter.setCallBack(new LockedDataPresenterImpl.LockStatusCallBack() {
      @Override
      public void onLocked() {
        if (PdfFragment.accessNote(PdfFragment.this) == null) {
          return;
        }
        // lockStatus uses 1 for locked and 0 for unlocked; the secure window flag follows it to
        // keep locked content out of screenshots.
        PdfFragment.accessNote(PdfFragment.this).lockStatus = 1;
        LockedUtils.setSecureWindow(PdfFragment.accessActivity(PdfFragment.this), true);
        HnNotePadApplication.getInstance().setNoteLockState(PdfFragment.accessNoteUuid(PdfFragment.this));
        PdfFragment.accessUpdateLockUi(PdfFragment.this);
      }
      
      @Override
      public void onUnLocked() {
        if (PdfFragment.accessNote(PdfFragment.this) == null) {
          return;
        }
        PdfFragment.accessNote(PdfFragment.this).lockStatus = 0;
        LockedUtils.setSecureWindow(PdfFragment.accessActivity(PdfFragment.this), false);
        NotePadReporter.reportEvent(PdfFragment.accessContext(PdfFragment.this), 533);
        Toast.makeText(PdfFragment.this.getActivity(),
            com.hihonor.notepad.R.string.notepad_menu_has_remove_lock, Toast.LENGTH_SHORT).show();
        // When locking is no longer enabled, the lock preference is updated and the per-note
        // preference write below is skipped.
        if (PdfFragment.accessContext(PdfFragment.this) != null
            && !LockedPreferenceUtils.isLockEnabled(PdfFragment.accessContext(PdfFragment.this))) {
          PdfFragment.accessUpdateLockPreference(PdfFragment.this, false);
          return;
        }
        LockedPreferenceUtils.setBooleanPreferenceChecked(PdfFragment.accessContext(PdfFragment.this),
            "LOCK_PREFERENCE_NOTE_IS_LOCKED", false);
      }
    });
  }
  
  @Override
  public boolean isFlingEnabled(View view) {
    return true;
  }
  
  public void refreshDoSavePreloadImageTasks() {
    // Each pending save task is re-run through doSavePreloadImageTask with its key; nothing
    // happens when the map is empty.
    if (saveTasks.isEmpty()) {
      NotePadLog.debug("PdfFragment", "refreshDoSavePreloadImageTasks no save task");
      return;
    }
    saveTasks.forEach((key, runnable) -> doSavePreloadImageTask(key, runnable));
  }
  
  @Override
  public void enterEditModeIfReadOnly() {
    if (noteEngine != null && noteEngine.getNoteMode() == EnumNoteMode.READ_ONLY) {
      enterEditMode();
    }
  }
  
  public void closeAmplifier() {
    if (noteEngine == null) {
      NotePadLog.error("PdfFragment", "openAmp: mNoteEngine is null");
      return;
    }
    // The open flag is cleared together with closing the amplifier so a second call does nothing;
    // the correction executor for this document is resumed because opening the amplifier suspends
    // it.
    if (mIsAmplifierOpen) {
      noteEngine.closeAmplifier((x, y) -> onAmplifierClosed(x, y));
      mIsAmplifierOpen = false;
      // mAccessibilityView is dereferenced without a null check, so it must be set up before the
      // amplifier can be open.
      if (mAccessibilityView.getVisibility() == View.GONE) {
        mAccessibilityView.setVisibility(View.VISIBLE);
      }
      AssociateCorrectExecutor correctExecutor = AssociateCorrectExecutorManager.getInstance().getExecutor(docUuid);
      if (correctExecutor != null) {
        correctExecutor.setSuspended(false);
      }
    }
  }
  
  @Override
  public void enterEditMode() {
    // Edit mode is not entered while any preview is in select mode.
    if (isAnyPreviewInSelectMode()) {
      return;
    }
    noteMode2 = EnumNoteMode.EDIT_ALL;
    refreshEditMode();
    setToolbarVisible(true);
    // Passing null clears the search highlight while editing; exitEditMode reapplies it.
    if (searchActive && noteEngine != null) {
      undoRedoManager.highlightAsrSearch(null);
    }
    // The pen box is shown only if the preference is on and it is not already attached, so
    // repeated calls do not attach it twice.
    if (CommonUtils2.getBooleanPreference(context, "pen_box_show", false)) {
      if (penBoxManager != null && !penBoxManager.isAttached()) {
        penBoxManager.showPenBox();
      }
    }
    NotificationHelper.showStylusBanner(context, getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_title),
        getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_content),
        getResources().getString(com.hihonor.notepad.R.string.stylus_purchase_link_button),
        "https://store.example/product/10086919310596.html?prdId=10086919310596&page=productDetail");
  }
  
  /**
   * Returns false when an open amplifier was closed by this call and true when there was nothing
   * to close, so callers can treat true as "event not consumed". The toolbar tool is always
   * deselected.
   */
  public boolean dismissAmplifier() {
    if (topToolBar != null && topToolBar.getTopToolContainer() != null) {
      AmplifierTool tool = topToolBar.getTopToolContainer().findTool(AmplifierTool.class);
      if (tool != null) {
        tool.setSelected(false);
      }
    }
    if (mIsAmplifierOpen && noteEngine != null) {
      noteEngine.closeAmplifier((x, y) -> onAmplifierDismissed(x, y));
      mIsAmplifierOpen = false;
      if (mAccessibilityView.getVisibility() == View.GONE) {
        mAccessibilityView.setVisibility(View.VISIBLE);
      }
      AssociateCorrectExecutor correctExecutor = AssociateCorrectExecutorManager.getInstance().getExecutor(docUuid);
      if (correctExecutor != null) {
        correctExecutor.setSuspended(false);
      }
      return false;
    }
    return true;
  }
  
  @Override
  public void showMoreMenu() {
    View anchorView = getActivity().findViewById(com.hihonor.notepad.R.id.toolbar_more);
    if (popupWindow3 == null) {
      popupWindow3 = new NoteToolbarPopup(context, this);
    }
    // The more-menu is created once and reused; it is restricted for hand preset notes.
    popupWindow3.setRestricted(HandPresetNotesHelper.isHandPresetNote(note));
    popupWindow3.toggle(anchorView, showExtraMenu);
  }
  
  @Override
  public void showShareMenu() {
    if (getActivity() != null) {
      View anchorView = getActivity().findViewById(com.hihonor.notepad.R.id.toolbar_share);
      selectAllPages(anchorView);
    }
  }
  
  /**
   * 处理一碰分享至其他设备
   *
   * @param type share type
   */
  public void handleTalroRel(int type) {
    // A note locked for the current user is not shared; the share status is reported as "-1" and
    // the unlock flow is started instead.
    if (note != null && note.lockStatus == 1 && LockedUtils.isLockedForCurrentUser(noteUuid)) {
      TalroRelManager.getInstance().updateAppStatus("-1");
      dealWithClickUnLock(3);
      return;
    }
    // Types 1 and 4 share the document; type 2 is ignored; any other type is only logged.
    switch (type) {
      case 1:
      case 4: {
        shareAsHdoc(true);
        break;
      }
      case 2:
        return;
      default:
        NotePadLog.info("PdfFragment", "handlerTalroRelToOtherDevice\uff1a " + type);
        break;
    }
  }
  
  public void startShareByType(String intentType, ArrayList<Uri> fileUris) {
    // Both context and activity are needed: the first for package queries and URI grants, the
    // second to start the chooser.
    if (context == null || activity == null) {
      NotePadLog.error("PdfFragment", "startShareByType mContext or mActivity is null");
      return;
    }
    Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
    shareIntent.setType(intentType);
    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
    shareIntent.putExtra("CUSTOM_SAVE_PATH",
        CommonUtils2.isPresetConfigEnabled() ? "Acme\u7b14\u8bb0/Acme Share" : "Acme Notes/Acme Share");
    // Read permission on the attached Uris is granted through the intent flag, and each Uri is
    // additionally granted to office apps below.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // 65536 is PackageManager.MATCH_DEFAULT_ONLY; the count is only logged and does not affect the
    // share.
    NotePadLog.info("PdfFragment",
        "resInfoList size: " + context.getPackageManager().queryIntentActivities(shareIntent, 65536).size());
    for (Uri uri : fileUris) {
      WpsDomUtils.grantOfficeUriPermission(uri, context);
    }
    ShareUtils.startActivityFilter(activity, ShareUtils.filterApp(activity, shareIntent));
  }
  
  private class StylusBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      NotePadLog.info("PdfFragment", "onReceive StylusBroadCastReceiver : "
          + PdfFragment.accessStylusReceiver(PdfFragment.this));
      PdfFragment.accessOnStylusKindChange(PdfFragment.this);
    }
  }
  
  public enum SaveType {
    /**
     * Invalid type
     */
    TYPE_INVALID,
    /**
     * Back type
     */
    TYPE_BACK,
    /**
     * Save button type
     */
    TYPE_SAVE_BUTTON,
    /**
     * Auto save type
     */
    TYPE_AUTO_SAVE,
    /**
     * On pause type
     */
    TYPE_ON_PAUSE,
    /**
     * Show detail type
     */
    TYPE_SHOW_DETAIL,
    /**
     * Preview share type
     */
    TYPE_PREVIEW_SHARE,
  }
  
  /**
   * Static listener that forwards save events to its host; all three callbacks skip forwarding
   * when the host is null.
   */
  private static class PdfSaveStatusListener extends ISaveStatusListenerEx {
    private final PdfFragment mHost;
    
    @Override
    public void onFinishSave(String docUuid, boolean isSuccess) {
      PdfFragment host = mHost;
      if (host != null) {
        PdfFragment.accessOnThumbSaveFinished(host, docUuid, isSuccess);
      }
    }
    
    @Override
    public void onStartSave() {
      PdfFragment host = mHost;
      if (host != null) {
        PdfFragment.accessOnStartSave(host);
      }
    }
    
    private PdfSaveStatusListener(PdfFragment host) {
      mHost = host;
    }
    
    @Override
    public void onFinishSave(SaveResultParams params) {
      PdfFragment host = mHost;
      if (host != null) {
        PdfFragment.accessOnFinishSave(host, params);
      }
    }
  }
  
  /**
   * Static listener that shows and hides the loading dialog during gesture deletes, using the
   * context given at construction.
   */
  private static class DeleteWaitListener extends GestureDeleteListener {
    private final PdfFragment mHost;
    private final Context mContext;
    
    @Override
    public void cancelDeleteWaitDialog() {
      PdfFragment host = mHost;
      if (host != null) {
        PdfFragment.accessCancelWaitDialog(host);
      }
    }
    
    @Override
    public void showDeleteWaitDialog() {
      PdfFragment host = mHost;
      if (host != null) {
        PdfFragment.accessShowWaitDialog(host, mContext, com.hihonor.notepad.R.string.loading);
      }
    }
    
    private DeleteWaitListener(PdfFragment host, Context context) {
      mHost = host;
      mContext = context;
    }
  }
  
  public class HonorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      NotePadLog.info("PdfFragment", "editFragment Acme Office onReceive");
      // Execution continues after a null intent; the signature check and the IntentUtils lookups
      // below run with the null value.
      if (intent == null) {
        NotePadLog.error("PdfFragment", "HonorReceiver onReceive intent is null");
      }
      // The sender's signature is checked before any extra is read; on failure the handler
      // receives message 80 and the export error is reported with code type 0.
      if (!SignCheck.verifyAppSign(context, 2)) {
        NotePadLog.error("PdfFragment", "HonorReceiver check acme office sign error");
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(80);
        NotePadReporter.reportErrorCodeType(0, null);
        return;
      }
      long exportTime = IntentUtils.getLongExtra(intent, "ExportTime", -1L);
      NotePadLog.info("PdfFragment", "HonorReceiver onReceive exportTime = " + exportTime);
      // A zero export time on either side is rejected, so a broadcast only proceeds when it echoes
      // the non-zero time of the export this fragment is waiting for; stale or foreign broadcasts
      // are dropped.
      if (exportTime == 0L || PdfFragment.accessPendingExportTime(PdfFragment.this) == 0L
          || exportTime != PdfFragment.accessPendingExportTime(PdfFragment.this)) {
        NotePadLog.error("PdfFragment", "HonorReceiver onReceive exportTime not same, return");
        return;
      }
      // Clearing the pending export time here means a duplicate broadcast for the same export
      // fails the check above and is ignored.
      PdfFragment.accessSetLastOpenTime(PdfFragment.this, 0L);
      PdfFragment.accessCancelWaitDialog(PdfFragment.this);
      // Only a result of 1 with a Uri present counts as success; -2 means the page limit was
      // exceeded (message 96), and any other value, including the default 0 when the extra is
      // absent, falls to the generic error path (message 80).
      int exportResult = IntentUtils.getIntExtra(intent, "ExportPdfResult", 0);
      NotePadLog.info("PdfFragment", "HonorReceiver onReceive isAllPageSaveToPdf = "
          + IntentUtils.getBooleanExtra(intent, "IsAllPageSaveToPdf", false)
          + " exportPdfPageCount = " + IntentUtils.getIntExtra(intent, "ExportPdfPageCount", 0));
      Uri uri = null;
      // The Uri is read from the bundle as a plain object and kept only if it really is a Uri, so
      // a missing bundle or a value of another type leaves it null and routes to the error branch.
      BaseBundle bundle = IntentUtils.getBundle(intent);
      Object object = null;
      if (bundle != null) {
        object = bundle.get("ExportPdfUri");
      }
      if (object instanceof Uri) {
        uri = (Uri) object;
      }
      if (exportResult == 1 && uri != null) {
        // The same condition decides both whether a save is flagged and the flag passed to the
        // opener, so the two always agree.
        if (PdfFragment.accessCheckIntent(PdfFragment.this, PdfFragment.accessPendingIntent(PdfFragment.this))
            || PdfFragment.accessIsSaveRequired(PdfFragment.this)) {
          PdfFragment.accessSetNeedSave(PdfFragment.this, true);
        }
        PdfFragment.accessOpenExportedPdf(PdfFragment.this, uri,
            PdfFragment.accessCheckIntent(PdfFragment.this, PdfFragment.accessPendingIntent(PdfFragment.this))
                || PdfFragment.accessIsSaveRequired(PdfFragment.this));
      } else if (exportResult == -2) {
        NotePadLog.error("PdfFragment", "trans pdf error, page exceed");
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(96);
        NotePadReporter.reportErrorCodeType(1, null);
      } else {
        NotePadLog.error("PdfFragment", "trans pdf error, exportPdfResult = " + exportResult);
        PdfFragment.accessMainHandler(PdfFragment.this).sendEmptyMessage(80);
        NotePadReporter.reportErrorCodeType(0, null);
      }
    }
  }
  
  /**
   * Holds the fragment weakly so a registered observer does not keep a destroyed fragment alive;
   * changes after collection are ignored.
   */
  private static class PenObserver extends ContentObserver {
    private WeakReference<PdfFragment> mContext;
    
    PenObserver(Handler handler, PdfFragment context) {
      super(handler);
      mContext = new WeakReference<>(context);
    }
    
    @Override
    public void onChange(boolean changed) {
      NotePadLog.info("PdfFragment", "UpdatePenObserver onChange");
      PdfFragment context = mContext.get();
      if (context != null) {
        context.onContentChanged();
      }
    }
  }
}
