package com.hihonor.notes.pdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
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
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notepad.widget.ExpandAnimation;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.PopSelcetorBean;
import com.hihonor.notes.note.edit.ui.PopWindowSelector;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.draft.DraftManager;
import com.hihonor.notes.pdfviewer.impl.EditModeCallbackManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.NotificationClickReceiver;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.math.MathHelper;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.undoredo.PdfUndoRedoPresenter;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PageParamsExpandedTypeAdapter;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import common.FunctionChecker;
import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import listener.PageParamsProvider;
import listener.PdfEditListener;
import listener.PdfToolBarListener;
import logging2.NotePadLog;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfFragment
    extends BaseLifecycleFragment
    implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener,
        LockedResultCallback, DialogEventCallBack, PdfEditListener, PdfToolBarListener,
        IPageDataInitListener, IPenColor, NoteDataAutoSaveManager.AutoSaveListener,
        OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider,
        ShareProvider.ShareListener, PdfBackgroundAdapter.StylusAdapterListener,
        ForegroundNoteAdapter.ForegroundListener,
        ISlideToAddListener, NotePreviewLayout.OperateListener, OnPageScrollChangeListener,
        OnCanvasTouchMathListener, OnMathEditListener, EditorModeController {
  private static final String TAG = "PdfFragment";
  private final CopyOnWriteArrayList<PdfPageState> pageList;
  private final int marginTop;
  private final int marginBottom;
  private final int pageSpacing;
  private Context context;
  private Activity activity;
  private RelativeLayout layoutRoot;
  private IHnNoteView noteView;
  public MathHelper pdfDocument;
  PdfBackgroundAdapter backgroundAdapter;
  private long lastSaveTime;
  private long lastActionTime;
  private BookmarkManager bookmarkManager;
  private int lastPageIndex;
  private ExpandAnimation exitDialog;
  private Handler delayHandler;
  private AlertDialog quitDialog;
  private final int[] pageSizes;
  private PopSelcetorBean popSelectorBean;
  private int currentPageNum;
  private final float zoomScale;
  private View anchorView;
  private PdfUndoRedoPresenter undoRedoManager;
  private DraftManager draftManager;
  private NotificationClickReceiver clickReceiver;
  private IHnNoteEngine noteEngine;
  private boolean pageLoaded;
  private boolean needSave;
  private TopToolBar topToolBar;
  private String noteUuid;
  private SaveType saveTriggerType;
  private boolean contentChanged;
  private final List<PageBackgroundParams> pageBackgroundList;
  private EditModeCallbackManager engineDataProvider;
  private Bitmap backgroundBitmap;
  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
  private View.OnLayoutChangeListener layoutChangeListener;
  private RelativeLayout appbarLockLayout;
  private ImageView appbarLockView;
  private NotePageParams pageParams;
  private boolean editableFlag;

  private void addDragImage(Uri uri, PopWindowSelector popWindowSelector) {
    if (noteEngine == null) {
      return;
    }
    getPrintHelper().scheduleShowDialog();
    noteEngine
        .getNoteEditor()
        .addDragImageByThread(
            uri,
            popWindowSelector.getShowX(),
            popWindowSelector.getShowY(),
            popWindowSelector.getTouchPageId(),
            () -> hideMenu());
  }

  private void handleSelectedImages(int resultCode, Intent data, float x, float y, String pageId){
    if (noteEngine == null) {
      NotePadLog.error(TAG, "onSelectFinish mNoteEngine is null.");
      return;
    }
    // Without a page id there is nowhere to place the images, so nothing is added.
    if (TextUtils.isEmpty(pageId)) {
      NotePadLog.error(TAG, "onSelectFinish pageId is null.");
      return;
    }
    final ArrayList<Uri> selectedUris = NotesUtils.getSelectedUris(data);
    try {
      // Images are added only when the picker returned RESULT_OK and at least one Uri; otherwise
      // only the finally block runs.
      if (CollectionUtils.isNotEmpty(selectedUris) && resultCode == Activity.RESULT_OK) {
        getPrintHelper().scheduleShowDialog();
        // Every image except the last is added directly with addImageElement. Only the last one
        // goes through the threaded drag path, whose callback refreshes the editor once after the
        // whole batch.
        for (int i = 0; i < selectedUris.size(); i++) {
          // The bitmap is decoded for every image, including the last one where the threaded path
          // takes only the Uri. A failed decode throws and stops the remaining images.
          Bitmap imageBitmap =
                  MediaStore.Images.Media.getBitmap(
                          getContext().getContentResolver(), selectedUris.get(i));
          if (i == selectedUris.size() - 1) {
            // addDragImageByThread is called only when the engine reports it is available.
            // Otherwise the image is added on the main thread with the bitmap decoded here.
            if (FunctionChecker.isFunctionValid("INoteEditor", "addDragImageByThread")) {
              noteEngine
                      .getNoteEditor()
                      .addDragImageByThread(selectedUris.get(i), x, y, pageId, () -> refreshNoteEditor());
            } else {
              // Loop variables are copied into final locals so the lambda sees this iteration's
              // index and position, not later values.
              final int index = i;
              final float imageX = x;
              final float imageY = y;
              ThreadManager.getInstance().runOnMainThread(
                      () -> addDragImageToEditor(selectedUris, index, imageX, imageY, imageBitmap, pageId));
            }
          } else {
            noteEngine
                    .getNoteEditor()
                    .addImageElement(selectedUris.get(i), x, y, imageBitmap, pageId);
          }
          // Offset each following image so they do not overlap.
          x += 50;
          y += 50;
        }
      }
    } catch (Exception e) {
      // Any failure ends the batch. Images added before the failure stay in the editor.
      NotePadLog.error(TAG, "onSelectFinish Exception error.");
    } finally {
      // Runs on every path after the dialog was scheduled, including the exception path, so the
      // wait state is always cleared.
      getPrintHelper().reset();
    }
  }

  private void cancelWaitDialog() {
    getPrintHelper().dismissDialog();
  }

  private void updateLockIconVisibility(boolean isAnimating) {
    if (appbarLockLayout != null) {
      if (isAnimating || isNoteLocked()) {
        if (isNoteLocked()) {
          CommonUtils2.setViewVisibility(appbarLockLayout, View.VISIBLE);
          if (appbarLockView != null) {
            if (LockedUtils.isNoteLockedByState(noteUuid)) {
              NotePadLog.info(TAG, "setSplitAndDetailLockIconVisible: ic_unlock");
              appbarLockView.setImageResource(R.drawable.ic_unlock);
            } else {
              NotePadLog.info(TAG, "setSplitAndDetailLockIconVisible: ic_lock");
              appbarLockView.setImageResource(R.drawable.ic_menu_lock);
            }
          }
        }
      } else {
        CommonUtils2.setViewVisibility(appbarLockLayout, View.GONE);
      }
    }
  }

  private void changeCurrentPageParams(PageParams pageParams) {
    if (noteEngine == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams noteEngine is null");
      return;
    }
    final INoteEditor noteEditor = noteEngine.getNoteEditor();
    String currentId = noteEditor.getCurrentPageUuid();
    if (TextUtils.isEmpty(currentId)) {
      NotePadLog.error(TAG, "changeCurrentPageParams currentId is null");
      return;
    }
    // This mutates the caller's PageParams so that the engine call below targets the current page.
    pageParams.setId(currentId);

    // Finds the page state whose entity uuid matches the editor's current page. If none matches,
    // nothing is changed.
    final PdfPageState page =
        pageList
            .stream()
            .filter(pdfPage -> TextUtils.equals(pdfPage.getEntityPage().uuid, currentId))
            .findFirst()
            .orElse(null);
    if (page == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams page is null");
      return;
    }
    EntityPage entityPage = page.getEntityPage();
    if (entityPage == null) {
      NotePadLog.error(TAG, "changeCurrentPageParams entityPage is null");
      return;
    }
    // The old background string must be read before it is overwritten, so the previous background
    // can be parsed and kept in pageBackgroundList below.
    String backgroundId = entityPage.backgroundUuid;
    entityPage.backgroundUuid =
        FileOperationManager.getInstance()
            .serializeBackground(this.pageParams.getPageBackgroundParams());
    String entityPage_data2 = entityPage.data2;
    final Gson gson = new Gson();
    // data2 is read with a plain Gson and written back with the PageParamsExpanded type adapter.
    // Only width, height and direction are replaced; other fields pass through the round trip.
    PageParamsExpanded pageParamsExpanded = gson.fromJson(entityPage_data2, PageParamsExpanded.class);
    pageParamsExpanded.setWidth(this.pageParams.getPageWidth());
    pageParamsExpanded.setHeight(this.pageParams.getPageHeight());
    pageParamsExpanded.setDirection(this.pageParams.getPageDirection());
    entityPage.data2 =
        new GsonBuilder()
            .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter())
            .create()
            .toJson(pageParamsExpanded);
    final PageBackgroundParams pageBackgroundParams =
        FileOperationManager.getInstance().parseBackgroundParams(entityPage.backgroundUuid);
    // The background parsed from the new serialized string is registered for this page id, so the
    // adapter and the stored entity agree.
    putPageBackground(currentId, pageBackgroundParams);
    PageBackgroundParams pageBackgroundParams1 =
        FileOperationManager.getInstance().parseBackgroundParams(backgroundId);
    // The old background is kept only if its string parses to non-null params.
    if (pageBackgroundParams1 != null) {
      pageBackgroundList.add(pageBackgroundParams1);
    }
    backgroundAdapter.setNoteParams(this.pageParams, noteUuid);
    // The engine is updated only when it reports changePageParams as available. The local entity
    // and background changes above apply either way.
    if (Utils.checkFuntionValid("IHnNoteEngine", "changePageParams")) {
      noteEngine.changePageParams(pageParams);
    }
  }

  /**
   * Does the same work as changeCurrentPageParams, but for every page. Null pages and pages
   * without an entity are skipped and keep their old values.
   */
  private void changeGlobalParams(PageParams pageParams) {
    if (noteEngine == null) {
      NotePadLog.error(TAG, "changeGlobalParams: mNoteEngine is null");
      return;
    }
    if (this.pageParams == null) {
      NotePadLog.error(TAG, "changeGlobalParams: mPageParams is null");
      return;
    }
    // Each page gets the same serialized background and size from this.pageParams. The argument is
    // passed to the engine only after the loop.
    for (PdfPageState pdfPage : pageList) {
      if (pdfPage == null) {
        continue;
      }
      final EntityPage entityPage = pdfPage.getEntityPage();
      if (entityPage == null) {
        continue;
      }
      // Read before the overwrite so the previous background is not lost.
      String backgroundId = entityPage.backgroundUuid;
      entityPage.backgroundUuid =
          FileOperationManager.getInstance()
              .serializeBackground(this.pageParams.getPageBackgroundParams());

      String entityPage_data2 = entityPage.data2;

      final Gson gson = new Gson();
      PageParamsExpanded pageParamsExpanded1 = gson.fromJson(entityPage_data2, PageParamsExpanded.class);
      pageParamsExpanded1.setWidth(this.pageParams.getPageWidth());
      pageParamsExpanded1.setHeight(this.pageParams.getPageHeight());
      pageParamsExpanded1.setDirection(this.pageParams.getPageDirection());
      entityPage.data2 =
          new GsonBuilder()
              .registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter())
              .create()
              .toJson(pageParamsExpanded1);

      final PageBackgroundParams pageBackgroundParams =
          FileOperationManager.getInstance().parseBackgroundParams(entityPage.backgroundUuid);
      putPageBackground(entityPage.uuid, pageBackgroundParams);
      PageBackgroundParams pageBackgroundParams1 =
          FileOperationManager.getInstance().parseBackgroundParams(backgroundId);
      backgroundAdapter.setNoteParams(this.pageParams, noteUuid);
      if (pageBackgroundParams1 != null) {
        pageBackgroundList.add(pageBackgroundParams1);
      }
    }
    // The engine is told once, after all local page entities have been rewritten, and only if it
    // reports changeGlobalParams as available.
    if (Utils.checkFuntionValid("IHnNoteEngine", "changeGlobalParams")) {
      noteEngine.changeGlobalParams(pageParams);
    }
  }

  /**
   * Builds, but does not show, the quit dialog for a hand-preset note. The negative button
   * discards the note; the positive button saves it with the given save type.
   */
  private void createHandPresetNoteQuitDialog(SaveType type) {
    if (activity != null) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      SpannableStringBuilder saveText =
          new SpannableStringBuilder(
              this.getActivity()
                  .getResources()
                  .getString(R.string.dialog_notedetail_savechange));
      // Both button labels are spans in the functional colour across their full length, so the
      // labels are styled in place of plain strings.
      saveText.setSpan(
          new ForegroundColorSpan(context.getColor(R.color.notepad_magic_functional)),
          0,
          saveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder exitText =
          new SpannableStringBuilder(
              this.getActivity().getResources().getString(R.string.btn_dialog_quickrecord_back));
      exitText.setSpan(
          new ForegroundColorSpan(context.getColor(R.color.notepad_magic_functional)),
          0,
          exitText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (this.getActivity() == null || this.getActivity().getResources() == null) {
        return;
      }
      quitDialog =
          builder
              .setMessage(this.getActivity().getResources().getString(R.string.handpreset_note_quit))
              .setNegativeButton(
                  exitText,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // The discard path sets the delete flag before deleting, then switches to
                      // read-only mode. It also marks hand-preset generation as running and clears
                      // the save flag so no later save revives the note.
                      PdfFragment.setDeleteConfirmed(PdfFragment.this, Boolean.TRUE);
                      PdfFragment.this.confirmDeleteNote();
                      PdfFragment.invokeRefreshStylusMode(PdfFragment.this, EnumNoteMode.READ_ONLY);
                      PdfFragment.handleNoteUuid(
                          PdfFragment.this, PdfFragment.getNote(PdfFragment.this).uuid);
                      HandPresetNotesHelper.setGenerating(true);
                      PdfFragment.setSaveFlag(PdfFragment.this, false);
                    }
                  })
              .setPositiveButton(
                      saveText,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          PdfFragment.handleNoteUuid(
                              PdfFragment.this, PdfFragment.getNote(PdfFragment.this).uuid);
                          final String text =
                              ((EditText) PdfFragment.getEditText(PdfFragment.this)).getText().toString();
                          // If the title still equals the default preset title, the title is left
                          // unchanged and the save flag is cleared. Any other text becomes the
                          // note title.
                          if (PdfFragment.getHostContext(PdfFragment.this) != null) {
                            if (PdfFragment.getHostContext(PdfFragment.this)
                                .getString(R.string.preset_hand_note_title).equals(text)) {
                              PdfFragment.setSaveFlag(PdfFragment.this, false);
                            } else {
                              PdfFragment.getNote(PdfFragment.this).setTitle(text);
                            }
                          }
                          // The reset and save are posted to the handler rather than run inside
                          // the click callback.
                          PdfFragment.getHandler(PdfFragment.this).post(() -> resetAndSave(type));
                        }

                        // Detaches the note from the preset state (default note, default account,
                        // not pinned, current folder). Page state is updated first, then the note
                        // row, then the save with the original type.
                        private void resetAndSave(SaveType type) {
                          PdfFragment.getNote(PdfFragment.this).setDefaultNote("");
                          PdfFragment.getNote(PdfFragment.this).setAccountUuid("default_account_uuid");
                          PdfFragment.getNote(PdfFragment.this).setIsTop(0);
                          PdfFragment.getNote(PdfFragment.this)
                              .setFolderUuid(PdfFragment.getFolderUuid(PdfFragment.this));
                          PdfFragment.updatePageState(PdfFragment.this);
                          AppDatabase.getDatabase().noteDao().update(PdfFragment.getNote(PdfFragment.this));
                          PdfFragment.saveWithType(PdfFragment.this, type);
                          PdfFragment.setSaveFlag(PdfFragment.this, false);
                        }
                      })
              .create();
    }
  }

  /**
   * These static accessors let the anonymous dialog listeners and other package classes reach
   * private state through the fragment instance.
   */
  static boolean isPageLoaded(PdfFragment fragment) {
    return fragment.pageLoaded;
  }

  static void setNeedSave(PdfFragment fragment, boolean mNeedSave) {
    fragment.needSave = mNeedSave;
  }

  static void accessLoadPageFile(PdfFragment pdfFragment, String str, File file, int i) {
    pdfFragment.loadPageFile(str, file, i);
  }

  static void setExpanded(PdfFragment fragment, boolean expanded) {
    fragment.applyExpanded(expanded);
  }

  private void changeBrushByDoubleClick() {
    NotePadLog.info(TAG, "changeBrushByDoubleClick");
    Activity activity = getActivity();
    // A missing setting defaults to 1, so double tap is treated as enabled unless the setting is
    // explicitly 0.
    int doubleClickSwitchState =
        SettingsUtils.getGlobalInt(getContext(), "key_double_tap_to_switch", 1);
    if (activity == null || doubleClickSwitchState == 0) {
      NotePadLog.error(TAG, "DoubleClick switch state = " + doubleClickSwitchState);
      return;
    }
    // The popup is refreshed even when the window has no focus. Only the tool switch below needs
    // focus and the toolbar.
    if (pdfDocument != null) {
      pdfDocument.refreshPopup();
    }
    if (!activity.hasWindowFocus()) {
      NotePadLog.error(TAG, "DoubleClick !activity.hasWindowFocus()");
      return;
    }
    if (topToolBar == null) {
      NotePadLog.error(TAG, "onBrushDoubleClick false.");
      return;
    }
    NotePadLog.info(TAG, "onBrushDoubleClick Start");
    NotePadReporter.reportDoubleClickSwitch(context);
    topToolBar.updateToolState();
  }


  /**
   * The popup is sized to its longest label by character count, measured at 16sp, plus 48dp, and
   * clamped to the column system's limits. Example: a 200px label at density 3 gives 200 + 144 =
   * 344px before clamping.
   */
  private int calculatePopupWidth() {
    ArrayList<String> popupItems = new ArrayList<>();
    popupItems.add(getResources().getString(R.string.handwritingnote_add_page));
    // The draft item appears only when the stylus feature exists and drafts are available, so the
    // width matches the items actually shown.
    if (HnEngineFactory.isHnStylusFeatureExist() && HnEngineFactory.checkDraftAvailable()) {
      popupItems.add(getResources().getString(R.string.import_draft));
    }
    popupItems.add(getResources().getString(R.string.import_image));
    popupItems.add(getResources().getString(R.string.import_document));
    String str =
        popupItems.stream()
            .max(Comparator.comparing(String::length))
            .get();
    final TextPaint textPaint = new TextPaint();
    textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    int maxWidth = (int) textPaint.measureText(str);
    HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
    // Column type 10 sets which column width bounds the popup uses.
    hwColumnSystem.setColumnType(10);
    return Math.min(
        Math.max(maxWidth + CommonUtils2.dpToPx(context, 48), hwColumnSystem.getMinColumnWidth()),
        hwColumnSystem.getMaxColumnWidth());
  }

  /**
   * needSave short-circuits. Otherwise any editor change, local content change, active stylus
   * draft or saved bookmark counts as unsaved.
   */
  private boolean hasUnsavedChanges() {
    if (needSave) {
      return true;
    }
    boolean isDocumentChanged = false;
    if (noteEngine != null && noteEngine.getNoteEditor() != null) {
      isDocumentChanged = noteEngine.getNoteEditor().isChanged();
    }

    boolean hasActiveStylus = false;
    if (draftManager != null) {
      hasActiveStylus = draftManager.isStylusActive();
    }

    boolean hasBookmarkSaved = false;
    if (bookmarkManager != null) {
      hasBookmarkSaved = bookmarkManager.isSaved();
    }
    return isDocumentChanged || contentChanged || hasActiveStylus || hasBookmarkSaved;
  }

  private void enableToolBarImage(String text) {
    topToolBar.refreshTools();
    topToolBar.setImageEnable(true);
  }

  private void startSave() {
    NotePadLog.info(TAG, "PdfFragment : onStartSave");
    // The timestamp is recorded before any work, so it marks the start of the save even if merging
    // fails.
    lastSaveTime = System.currentTimeMillis();
    if (noteEngine != null) {
      final INoteEditor noteEditor = noteEngine.getNoteEditor();
      // Changed pages are merged first, before the draft is saved.
      PageChangedUtils.mergePages(context, noteUuid, noteEditor.getChangedPages());
    }

    if (draftManager != null) {
      // The second argument is true only for auto save.
      draftManager.saveDraft(true, saveTriggerType == SaveType.TYPE_AUTO_SAVE);
      // Pause and auto save keep the draft open for further editing. Every other save type closes
      // it.
      if (saveTriggerType != SaveType.TYPE_ON_PAUSE && saveTriggerType != SaveType.TYPE_AUTO_SAVE) {
        draftManager.closeDraft();
      }
    }
  }

  /**
   * Only acts in a full-screen activity. There, the icon is updated to the not-full-screen state
   * and the exit animation starts.
   */
  private void dealExpandClick() {
    final boolean isFullScreenActivity = CommonUtils2.isFullScreenActivity(getActivity());
    final boolean notFullScreen = !isFullScreenActivity;
    if (isFullScreenActivity) {
      if (undoRedoManager != null) {
        undoRedoManager.updateFullScreenIcon(context, notFullScreen);
      }
      // The animation object is created once and reused. A click while it is running does not
      // restart it.
      if (exitDialog == null) {
        exitDialog = new ExpandAnimation();
      }
      if (!exitDialog.isRunning()) {
        exitDialog.start(activity, notFullScreen);
      }
    }
  }

  /**
   * Only TYPE_AUTO_SAVE and TYPE_ON_PAUSE keep the draft open in startSave.
   */
  public enum SaveType {
    TYPE_INVALID,
    TYPE_BACK,
    TYPE_SAVE_BUTTON,
    TYPE_AUTO_SAVE,
    TYPE_ON_PAUSE,
    TYPE_SHOW_DETAIL,
    TYPE_PREVIEW_SHARE,
  }
}
