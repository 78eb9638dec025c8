package com.hihonor.notes.pdfviewer;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.PopupBlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISlideToAddListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnCanvasTouchMathListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnImageEditListener;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnMathEditListener;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.main.fragment.BaseLifecycleFragment;
import com.hihonor.notes.note.edit.ui.LockViewWrapper;
import com.hihonor.notes.note.edit.ui.PenkitNoteTitleLayout;
import com.hihonor.notes.note.edit.webview.DialogEventCallBack;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataAutoSaveManager;
import com.hihonor.notes.pdfviewer.impl.NoteEngineManagerRegistry;
import com.hihonor.notes.pdfviewer.ink.InkHelper;
import com.hihonor.notes.pdfviewer.main.ForegroundNoteAdapter;
import com.hihonor.notes.pdfviewer.main.PageChangeCallback;
import com.hihonor.notes.pdfviewer.main.PdfBackgroundAdapter;
import com.hihonor.notes.pdfviewer.undoredo.UndoRedoManager;
import com.hihonor.notes.pdfviewer.view.PreviewFlingLayout;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.writenote.AttachHelper;
import com.hihonor.notes.writenote.NotePreviewLayout;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import ui.editor.EditorModeController;
import notes.host.NoteFragmentHost;
import logging2.NotePadLog;
import pdfevent.PageEventListener;
import pdfevent.PageParamsProvider;
import pdfevent.PdfToolBarListener;
import pdfutil.IntelligentDataManager;
import pdf.thumbnail.PdfPageThumbnails;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfFragment extends BaseLifecycleFragment
        implements NoteFragmentHost<PdfFragment>, PreviewFlingLayout.PreviewFlingListener, LockedResultCallback,
        DialogEventCallBack, PageEventListener, PdfToolBarListener, IPageDataInitListener, IPenColor,
        NoteDataAutoSaveManager.AutoSaveListener, OnCanvasTouchListener, OnImageEditListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, PageParamsProvider, ShareProvider.ShareListener,
        PdfBackgroundAdapter.StylusAdapterListener, ForegroundNoteAdapter.ForegroundListener, ISlideToAddListener,
        NotePreviewLayout.OperateListener, OnPageScrollChangeListener, OnCanvasTouchMathListener, OnMathEditListener,
        EditorModeController {
    private AudioAdjustSizeEditText titleEditText;
    private PenkitNoteTitleLayout titleLayout;
    private String noteUuid;
    private IHnNoteEngine noteEngine;
    private int engineIndex;
    private RelativeLayout rootLayout;
    private TopToolBar topToolBar;
    private KeyBoardListenerHelper keyBoardListenerHelper;
    private UndoRedoManager undoRedoManager;
    private BaseTopTool baseTopTool;
    private View undoButton;
    private PopupMenu popupMenu;
    private View redoButton;
    private InkHelper inkHelper;
    private View.OnLayoutChangeListener layoutChangeListener;
    private EntityNote note;
    private FrameLayout secondaryContainer;
    private int touchStartY;
    private AsyncDialog asyncDialog;
    private View layoutView;
    private int dragOffsetY;
    private int startHeight;
    private boolean isPanelExpanded;
    private boolean isScrollCollapsing;
    private View rootView;
    private Uri contentUri;
    private Context context;
    private AlertDialog alertDialog;
    private HwPopupWindow settingsPopupWindow;
    private HwPopupWindow turnPagePopupWindow;
    private boolean isMarked;
    private final int topMargin;
    private final int bottomMargin;
    private final int leftMargin;
    private final int rightMargin;
    private final int itemSpacing;
    private final int minHeight;
    private final int maxHeight;
    private final float scaleFactor;
    private final int[] location;
    private final CopyOnWriteArrayList<PageChangeCallback> pageCallbacks;
    private final HashMap<String, EntityAttach> attachMap;
    private boolean isNewNote;
    private EnumNoteMode noteMode;
    private boolean isOnlyPenEnabled;
    private boolean isStylusEnabled;
    private int lastWidth;
    private int lastHeight;
    private PdfcoreSDK pdfcoreSdk;
    private final Handler mainHandler2;
    private final FusionAuthHelper.AuthCallback authCallback;
    LockViewWrapper.UnLockClkListener unLockClkListener;
    BookmarkManager.BookmarkListener bookmarkListener;

    /**
     * Adds dropped images to the editor, each shifted 50 px right and down from the previous one,
     * e.g. a drop at (100, 200) places three images at (100, 200), (150, 250) and (200, 300).
     */
    private void addDragImages(INoteEditor iNoteEditor, List<Uri> uris, float f, float f2, String str) {
        getPrintHelper().markBusy();
        int i = 0;
        INoteEditor editor = iNoteEditor;
        float f3 = f;
        float f4 = f2;
        String str2 = str;
        while (i < uris.size()) {
            Uri uri = uris.get(i);
            String path = resolveUriPath(uri);
            try {
                Bitmap bitmap;
                // Media store URIs are decoded straight from the resolved file path; any other URI
                // is read through the content resolver.
                if (uri.toString().startsWith(MediaStore.AUTHORITY_URI.toString())) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                }
                // Only the last image goes through the drag-image path that triggers a save or
                // clears the busy mark; earlier images are added directly, so the busy state set
                // above is cleared once per batch.
                if (i == uris.size() - 1) {
                    // The threaded editor call is used only when the editor exposes it; otherwise
                    // the same work is submitted to the thread pool here.
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "addDragImageByThread")) {
                        editor.addDragImageByThread(uri, f3, f4, str2, () -> requestSave());
                    } else {
                        final INoteEditor iNoteEditor2 = editor;
                        final Uri uri2 = uri;
                        final float f5 = f3;
                        final float f6 = f4;
                        final String str3 = str2;
                        final Bitmap bitmap2 = bitmap;
                        ThreadManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                iNoteEditor2.addDragImage(uri2, f5, f6, bitmap2, str3);
                                // The busy mark set at the start is cleared only after the last
                                // image is added, on the worker thread.
                                PdfFragment.this.getPrintHelper().markIdle();
                            }
                        });
                    }
                } else {
                    editor.addImageElement(uri, f3, f4, bitmap, str2);
                }
                // Each further image is placed with an offset from the previous one
                f3 += 50.0f;
                f4 += 50.0f;
            } catch (IOException unused) {
                NotePadLog.error("PdfFragment", "Drag image causes IOException.");
            } catch (SecurityException unused2) {
                NotePadLog.error("PdfFragment", "Drag image causes SecurityException.");
            }
            // An empty list adds nothing, and the busy mark set above is then never cleared by
            // this method.
            i++;
        }
    }

    private void handleRestoreAppAgreement(String app, int appType) {
        if (!restoreSystemApp(app)) {
            // For type 2 a failed restore is also reported through the main handler message, so
            // the import flow can react.
            if (appType == 2) {
                mainHandler2.sendEmptyMessage(64);
            }
            NotePadLog.warn("PdfFragment", "doAgreeRestoreApp: restore fail, app = " + appType);
            return;
        }
        // Type 1 continues with opening documents and type 2 with importing the pending content
        // URI; any other type is only logged.
        if (appType == 1) {
            openFileManagerDocuments();
            return;
        }
        if (appType == 2) {
            importMsFile(contentUri, context);
            return;
        }
        NotePadLog.warn("PdfFragment", "doAgreeRestoreApp appType wrong");
    }

    private void showToolBarSettingsPopup(View anchor) {
        // Only one settings popup is shown at a time; while it exists, further requests are
        // ignored.
        if (settingsPopupWindow != null) {
            return;
        }
        View contentView = View.inflate(context, com.hihonor.notepad.R.layout.tool_bar_settings_popup_window_layout, null);
        contentView.findViewById(com.hihonor.notepad.R.id.background).setOnClickListener(v -> onSettingsBackgroundClick(v));
        View turnPageView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page);
        turnPageView.setOnClickListener(v -> onTurnPageClick(contentView, v));
        View onlyStylusView = contentView.findViewById(com.hihonor.notepad.R.id.only_stylus);
        View stylusGestureView = contentView.findViewById(com.hihonor.notepad.R.id.layout_stylus_gesture);
        stylusGestureView.setOnClickListener(v -> onStylusGestureClick(v));
        if (isStylusSupported()) {
            HwSwitch onlyPenSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.only_pen);
            setOnlyPenOnCheckedChangeListener(onlyPenSwitch);
            View styleTitle = contentView.findViewById(com.hihonor.notepad.R.id.style_title);
            if (styleTitle != null) {
                styleTitle.setEnabled(isStylusEnabled);
            }
            if (onlyPenSwitch != null) {
                // On a fold screen in display mode 2 on a non-tablet device the only-pen switch is
                // forced off and disabled regardless of the saved setting.
                if (HwFoldScreenManagerEx.getDisplayMode() == 2 && !CommonUtils2.isTabletDevice()) {
                    NotePadLog.info("PdfFragment", "HwFoldScreenManagerEx getDisplayMode DISPLAY_MODE_MAIN");
                    onlyPenSwitch.setEnabled(false);
                    onlyPenSwitch.setChecked(false);
                } else {
                    onlyPenSwitch.setEnabled(isStylusEnabled);
                    onlyPenSwitch.setChecked(isOnlyPenEnabled);
                    NotePadLog.info("PdfFragment",
                            "HwFoldScreenManagerEx getDisplayMode DISPLAY_MODE_FULL or DISPLAY_MODE_UNKNOWN");
                }
            }
        } else {
            if (onlyStylusView != null) {
                onlyStylusView.setVisibility(View.GONE);
            }
            stylusGestureView.setVisibility(View.GONE);
            View stylusLine = contentView.findViewById(com.hihonor.notepad.R.id.stylus_line);
            View stylusGestureLine = contentView.findViewById(com.hihonor.notepad.R.id.stylus_gesture_line);
            if (stylusLine != null) {
                stylusLine.setVisibility(View.GONE);
            }
            if (stylusGestureLine != null) {
                stylusGestureLine.setVisibility(View.GONE);
            }
        }
        View shapeLayout = contentView.findViewById(com.hihonor.notepad.R.id.shape_layout);
        if (HandWritingView.p0()) {
            HwSwitch recognizeShapeSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.switch_recognize_shape);
            if (recognizeShapeSwitch != null) {
                recognizeShapeSwitch.setOnCheckedChangeListener((button, isChecked) -> onRecognizeShapeChanged(button, isChecked));
                recognizeShapeSwitch.setChecked(CommonUtils2.isShapeRecognizeEnabled(context));
            }
        } else {
            View shapeLine = contentView.findViewById(com.hihonor.notepad.R.id.shape_line);
            if (shapeLayout != null) {
                shapeLayout.setVisibility(View.GONE);
            }
            if (shapeLine != null) {
                shapeLine.setVisibility(View.GONE);
            }
        }
        // The turn page item becomes the last one when both items below it are hidden
        if (onlyStylusView != null && onlyStylusView.getVisibility() == View.GONE
                && shapeLayout != null && shapeLayout.getVisibility() == View.GONE) {
            turnPageView.setBackground(context.getDrawable(com.hihonor.notepad.R.drawable.eraser_button_bg_bottom));
        }
        // The content is measured with unspecified size so its dimensions are known before the
        // popup is placed at the anchor.
        contentView.measure(0, 0);
        // A value of -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        settingsPopupWindow = new HwPopupWindow(contentView, -2, -2, false);
        PopupBlurUtils.setPopupBlur(settingsPopupWindow, false);
        showPopupAtAnchor(anchor, settingsPopupWindow);
        settingsPopupWindow.setOutsideTouchable(true);
        settingsPopupWindow.setAnimationStyle(com.hihonor.notepad.R.style.popup_animation);
    }

    private void markPageChanged(int pageIndex, String pageUuid) {
        // Both the page and its note are flagged with 1, so the change is visible at page and note
        // level.
        AppDatabase.getDatabase().pageDao().updatePageFlag(pageIndex, pageUuid, 1);
        AppDatabase.getDatabase().noteDao().updateNoteFlag(note.uuid, 1);
    }

    private void saveStartPageThumbnail(String noteId, boolean z) {
        // The saving flag is reset first so that a save requested during thumbnail work is not
        // blocked.
        NoteEngineManagerRegistry.getInstance().getManager(engineIndex).setSaving(false);
        IHnNoteEngine engine = noteEngine;
        if (engine != null) {
            INoteEditor noteEditor = engine.getNoteEditor();
            if (noteEditor != null) {
                NotePadLog.info("PdfFragment", "onFinishSave start");
                EntityPage page = AppDatabase.getDatabase().pageDao().getPage("start", noteId);
                boolean hasCachingThumbnailMethod = PdfPageThumbnails.isFunctionValid("INoteEditor", "getStartPageThumbnail");
                NotePadLog.info("PdfFragment", "onFinishSave hasCachingThumbnailMethod : " + hasCachingThumbnailMethod);
                // A thumbnail is built only when a start page exists and either the editor can
                // cache one and has it, the editor cannot cache one, or a new note has no stored
                // thumbnail path yet.
                if (page != null && (hasCachingThumbnailMethod && noteEditor.getStartPageThumbnail() != null
                        || !hasCachingThumbnailMethod
                        || isNewNote && TextUtils.isEmpty(AppDatabase.getDatabase().noteDao().getThumbnailPath(noteId)))) {
                    Bitmap bitmap = PdfPageThumbnails.createThumbnail(noteId, page, noteEditor.getStartPageThumbnail(),
                            noteEditor.getStartPageContentRange());
                    String fileName = saveThumbnailBitmap(noteId, bitmap);
                    if (bitmap != null) {
                        // The bitmap is recycled right after it is written to a file, so it must
                        // not be used after this point.
                        bitmap.recycle();
                    }
                    saveThumbnailAttach(noteId, fileName, page.uuid);
                    // Cached thumbnail data is cleared only on editors that support the call, so
                    // the next save does not reuse a stale image.
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "clearStartPageThumbnail")) {
                        noteEditor.clearStartPageThumbnail();
                    }
                    if (PdfPageThumbnails.isFunctionValid("INoteEditor", "clearStartPageContentRange")) {
                        noteEditor.clearStartPageContentRange();
                    }
                    NotePadLog.info("PdfFragment", "onFinishSave create thumb end");
                }
            }
        }
        // Listeners are told the save finished even when no thumbnail was created or no engine is
        // present.
        notifySaveFinished(noteId);
    }

    private void saveAttachFile(File file, String data1) {
        // Only a non-null file that does not exist is rejected; a null file is passed through to
        // the attachment helper.
        if (file != null && !file.exists()) {
            NotePadLog.warn("PdfFragment", "saveFile is null");
            return;
        }
        EntityAttach attach = AttachHelper.createAttach(getContext(), noteUuid, file);
        if (attach != null) {
            attach.data1 = data1;
            AppDatabase.getDatabase().attachDao().insert(attach);
            return;
        }
        NotePadLog.error("PdfFragment", "entityAttach is null");
    }

    /**
     * Static accessors let nested and anonymous classes reach private members of a given fragment
     * instance.
     */
    static CopyOnWriteArrayList accessPageCallbacks(PdfFragment fragment) {
        return fragment.pageCallbacks;
    }

    static PenkitNoteTitleLayout accessTitleLayout(PdfFragment fragment) {
        return fragment.titleLayout;
    }

    static void accessRefreshState(PdfFragment fragment) {
        fragment.refreshState();
    }

    static void accessOnFinishSave(PdfFragment fragment, SaveResultParams params) {
        fragment.onFinishSave(params);
    }

    private void addDragText(INoteEditor iNoteEditor, List<CharSequence> list, float f, float f2, String str) {
        String str2 = "";
        for (int i = 0; i < list.size(); i++) {
            // Items are joined with a newline between them but not after the last; an empty list
            // adds an empty string.
            str2 = (str2 + list.get(i)) + (i != list.size() - 1 ? "\n" : "");
        }
        iNoteEditor.addDragEditText(str2, f, f2, str);
    }

    private void initTurnPagePopup() {
        turnPagePopupWindow = new HwPopupWindow(View.inflate(context,
                com.hihonor.notepad.R.layout.turn_page_settings_popup_window_layout, null), -2, -2, false);
        PopupBlurUtils.blurHwPopupWindow(turnPagePopupWindow);
        turnPagePopupWindow.setOutsideTouchable(true);
        turnPagePopupWindow.setAnimationStyle(com.hihonor.notepad.R.style.popup_animation);
        View contentView = turnPagePopupWindow.getContentView();
        HwRadioButton verticalButton = (HwRadioButton) contentView.findViewById(com.hihonor.notepad.R.id.vertical_button);
        HwRadioButton horizontalButton = (HwRadioButton) contentView.findViewById(com.hihonor.notepad.R.id.horizontal_button);
        HwSwitch continuousSwitch = (HwSwitch) contentView.findViewById(com.hihonor.notepad.R.id.continuous_button);
        int turnPageIndex = CommonUtils2.getIntSetting(context, "turn_page_settings_index", 0);
        int continuousIndex = CommonUtils2.getIntSetting(context, "turn_page_is_continuous", 0);
        // Index 0 is vertical turning, which always allows the continuous switch; horizontal
        // disables it on devices that do not support horizontal continuous turning.
        if (turnPageIndex == 0) {
            verticalButton.setChecked(true);
            horizontalButton.setChecked(false);
            continuousSwitch.setEnabled(true);
        } else {
            verticalButton.setChecked(false);
            horizontalButton.setChecked(true);
            if (!supportsHorizontalContinuous()) {
                continuousSwitch.setEnabled(false);
                continuousSwitch.setChecked(false);
            }
        }
        // This applies the stored continuous setting after the branch above, so it overrides the
        // unchecked state set for unsupported horizontal mode.
        continuousSwitch.setChecked(continuousIndex == 0);
        // A stored index of 2 is reset to vertical continuous turning and the settings are
        // rewritten so the value is not read again.
        if (turnPageIndex == 2) {
            verticalButton.setChecked(true);
            horizontalButton.setChecked(false);
            continuousSwitch.setChecked(true);
            CommonUtils2.putIntSetting(context, "turn_page_is_continuous", 0);
            CommonUtils2.putIntSetting(context, "turn_page_settings_index", 0);
        }
        View verticalView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page_vertical);
        View horizontalView = contentView.findViewById(com.hihonor.notepad.R.id.turn_page_horizontal);
        View continuousView = contentView.findViewById(com.hihonor.notepad.R.id.continuous_turn_page);
        verticalView.setOnClickListener(v -> onVerticalTurnPageClick(verticalButton, horizontalButton, continuousSwitch, v));
        horizontalView.setOnClickListener(v -> onHorizontalTurnPageClick(continuousSwitch, verticalButton, horizontalButton, v));
        continuousView.setOnClickListener(v -> onContinuousTurnPageClick(continuousSwitch, v));
    }

    private boolean onDragHandleTouch(View view, MotionEvent event) {
        int action = event.getAction();
        ViewGroup.LayoutParams layoutParams = secondaryContainer.getLayoutParams();
        // Action codes are MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is
        // ACTION_MOVE; any other action (such as cancel) changes nothing but is still consumed.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Positive offset means the finger moved down; the panel height shrinks by the
                    // same amount, e.g. start 1200, drag 300 down gives 900.
                    dragOffsetY = (int) event.getRawY() - touchStartY;
                    layoutParams.height = startHeight - dragOffsetY;
                    // Resize while above half of the screen, scroll the content below that
                    if (layoutParams.height > CommonUtils2.getScreenHeight(context) / 2) {
                        secondaryContainer.setLayoutParams(layoutParams);
                        isScrollCollapsing = false;
                    } else {
                        isScrollCollapsing = true;
                        if (isPanelExpanded) {
                            // When the panel started expanded, the scroll is shifted by half the
                            // screen so scrolling continues from where resizing stopped instead of
                            // jumping.
                            secondaryContainer.setScrollY(-dragOffsetY + CommonUtils2.getScreenHeight(context) / 2);
                        } else {
                            secondaryContainer.setScrollY(-dragOffsetY);
                        }
                    }
                }
            } else {
                // On release the direction of the whole drag decides the final state: down
                // collapses, up expands, and no movement toggles the current state.
                int offset = dragOffsetY;
                if (offset > 0) {
                    // A downward drag that only resized the expanded panel collapses it through
                    // the normal path; one that reached the scrolling phase instead restores the
                    // frame to its measured height.
                    if (isPanelExpanded && !isScrollCollapsing) {
                        isPanelExpanded = false;
                        updateSecondaryPanel(false);
                    } else {
                        isPanelExpanded = false;
                        setFrameHeight(secondaryContainer, secondaryContainer.getMeasuredHeight());
                    }
                } else if (offset < 0) {
                    isPanelExpanded = true;
                    updateSecondaryPanel(true);
                } else if (isPanelExpanded) {
                    isPanelExpanded = false;
                    updateSecondaryPanel(false);
                } else {
                    isPanelExpanded = true;
                    updateSecondaryPanel(true);
                }
            }
        } else {
            // Raw coordinates are used so the offset stays correct while the container itself is
            // being resized under the finger.
            touchStartY = (int) event.getRawY();
            dragOffsetY = 0;
            startHeight = secondaryContainer.getMeasuredHeight();
        }
        // Every event is consumed so the drag handle keeps receiving the rest of the gesture.
        return true;
    }

    private void setEditEnabled(boolean enabled) {
        UndoRedoManager manager = undoRedoManager;
        if (manager != null) {
            manager.setEnabled(enabled);
        }
        View undo = undoButton;
        // Disabled controls are drawn at 38 percent opacity; enabled ones are fully opaque.
        float disabledAlpha = 0.38F;
        if (undo != null) {
            undo.setEnabled(enabled);
            undoButton.setAlpha(enabled ? 1.0F : 0.38F);
        }
        View redo = redoButton;
        if (redo != null) {
            redo.setEnabled(enabled);
            redoButton.setAlpha(enabled ? 1.0F : 0.38F);
        }
        View titleView = titleEditText;
        if (titleView != null) {
            titleView.setEnabled(enabled);
            titleEditText.setClickable(enabled);
            titleEditText.setAlpha(enabled ? 1.0F : disabledAlpha);
        }
    }

    static HashMap accessAttachMap(PdfFragment fragment) {
        return fragment.attachMap;
    }

    static AudioAdjustSizeEditText accessTitleEditText(PdfFragment fragment) {
        return fragment.titleEditText;
    }

    static void accessCancelWaitDialog(PdfFragment fragment) {
        fragment.cancelWaitDialog();
    }

    static void accessSaveStartPageThumbnail(PdfFragment fragment, String noteId, boolean z) {
        fragment.saveStartPageThumbnail(noteId, z);
    }

    private void registerKeyBoardListener() {
        KeyBoardListenerHelper helper = keyBoardListenerHelper;
        if (helper != null) {
            // The old helper's listener is detached before replacing it so that stale keyboard
            // callbacks do not reach this fragment twice.
            helper.setOnKeyBoardChangeListener(null);
        }
        keyBoardListenerHelper = new KeyBoardListenerHelper(getActivity(), true);
        keyBoardListenerHelper.setOnKeyBoardChangeListener(this);
    }
}
