/*
 * Drives a handwriting math-recognition popup over a note editor. Each show entry point stores
 * anchor and window coordinates, the mode flags, an optional ent path and a page uuid. It then
 * goes through showPopupAfterKeyboard, which hides a visible keyboard first and creates the
 * MathPopupWindow wired to mathListener. The popup calls back with index 2 to exit or index 1 to
 * save; saving renders a bitmap, writes stroke data to an attachment file and inserts or replaces
 * math in the editor. Scale and configuration changes either forward a rescale or dismiss and
 * rebuild the popup; release2 tears everything down and nulls the references.
 */
package com.hihonor.notes.pdfviewer.math;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import pdf.thumbnail.PdfPageThumbnails;

import java.io.File;
import java.io.IOException;

/**
 * 智能计算辅助类
 */
public class MathHelper {

    private static final String TAG = "MathHelper";
    /**
     * Time of the last relayout run by onScaleChanged, used to throttle it to one run per 300 ms.
     */
    private long lastUpdateTime = 0L;
    /**
     * True only after showEditPopup; it chooses replaceEditMath over addDragMath and picks the
     * report codes.
     */
    private boolean editMode = false;
    /**
     * Passed to each new popup; it is set true only when updateMathLayout2 rebuilds the popup.
     */
    private boolean reopened = false;
    private Context context;
    private View anchorView;
    /**
     * anchorX/anchorY are where a new formula is added via addDragMath, while windowX/windowY are
     * the content-relative position handed to the popup.
     */
    private int anchorX;
    private int anchorY;
    private int windowX;
    private int windowY;
    private INoteEditor noteEditor;
    private String noteId;
    private String entPath;
    public MathPopupWindow mathPopupWindow;
    private String pageUuid;
    private MathCoverViewListener listener;
    /**
     * Kept so that a popup created later gets the same editable state through setIsInEditable.
     */
    private boolean lockStatus = false;
    /**
     * Built with the no-arg constructor, so it posts to the looper of the thread that created this
     * helper; release2 clears it.
     */
    private final Handler handler = new Handler();

    public MathHelper(Context context, View anchorView, INoteEditor noteEditor, String noteId) {
        this.context = context;
        this.anchorView = anchorView;
        this.noteEditor = noteEditor;
        this.noteId = noteId;
    }

    public void refreshPopup() {
        if (this.mathPopupWindow != null) {
            this.mathPopupWindow.clickRubberIfFocused();
        }
    }

    /**
     * Relayout only happens in split-screen or freeform mode and waits 500 ms. It is posted on a
     * fresh Handler that release2 does not clear, so run rechecks mathPopupWindow, which release2
     * sets to null.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.mathPopupWindow != null && this.mathPopupWindow.isShowing()) {
            if (isSplitScreen() || CommonUtils2.isFreeformMode((Activity) this.context)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mathPopupWindow != null) {
                            NotePadLog.info(TAG, "onConfigurationChanged:updateMathLayout()");
                            updateMathLayout2();
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Clicks the confirm button only while it is enabled, so a disabled confirm is never triggered
     * from outside.
     */
    public void clickConfirm() {
        if (this.mathPopupWindow != null) {
            final View confirmButton = this.mathPopupWindow.confirmButton;
            if (confirmButton != null) {
                if (confirmButton.isEnabled()) {
                    this.mathPopupWindow.confirmButton.performClick();
                }
            }
        }
    }

    /**
     * lastUpdateTime moves only when a relayout runs. Example: calls at 1000, 1200 and 1400 ms
     * run, skip (200 is not over 300), and run (400 over 1000).
     */
    public void onScaleChanged() {
        if (this.mathPopupWindow != null && this.mathPopupWindow.isShowing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastUpdateTime > 300L) {
                NotePadLog.info(TAG, "onOnScaleListener:updateMathLayout()");
                this.lastUpdateTime = currentTimeMillis;
                updateMathLayout2();
            }
        }
    }

    /**
     * 处理生命周期
     */
    public void release2() {
        // Callbacks are removed first so that a delayed showPopupWindow cannot run after context
        // is nulled. The stub is removed before noteEditor is cleared.
        NotePadLog.info(TAG, "release()");
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.mathPopupWindow != null) {
            this.mathPopupWindow.dismissAll();
            this.mathPopupWindow = null;
        }
        if (this.noteEditor != null) {
            removeStub();
        }
        this.context = null;
        this.anchorView = null;
        this.noteEditor = null;
        this.noteId = null;
    }

    /**
     * onResult is ignored; onIndex handles 2 as exit and 1 as save, and other values do nothing.
     */
    private final MathCallback mathListener = new MathCallback() {
        @Override
        public void onResult(final String first) {
        }

        @Override
        public void onIndex(final int second) {
            // On exit, the stub is removed and the cover is hidden before the reference is
            // dropped. The end report uses 3 in edit mode and 1 otherwise.
            if (second == 2) {
                NotePadLog.info(TAG, "MathPopupWindow.ACTION_EXIT");
                if (noteEditor != null) {
                    removeStub();
                }
                if (mathPopupWindow != null) {
                    if (listener != null) {
                        listener.onCoverVisibilityChanged(false);
                    }
                    mathPopupWindow = null;
                }
                NotePadReporter.reportMathRecognizeEnd(context, editMode ? 3 : 1);
            } else if (second == 1) {
                // Save needs an editor, a non-empty noteId and a stylus view; if any is missing
                // nothing happens and the popup stays open.
                NotePadLog.info(TAG, "MathPopupWindow.ACTION_SAVE");
                if (noteEditor != null) {
                    if (!TextUtils.isEmpty(noteId)) {
                        if (mathPopupWindow.stylusView != null) {
                            Bitmap bitmap = mathPopupWindow.renderLatexBitmap();
                            // An empty or zero-sized bitmap is logged and nothing is saved. The
                            // popup is not dismissed on this path.
                            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                                NotePadLog.error(TAG, "mLaTeXView:getImageBitmap==null");
                            } else {
                                String uuid = NotesUtils.generateNoteUuid();
                                HnMathStylusView stylusView = mathPopupWindow.stylusView;
                                // The attachment name is built from a fresh uuid plus the stylus
                                // content width and height, and the same uuid and name go to the
                                // editor call.
                                String fileName = NotesUtils.buildMathFileName(uuid,
                                        stylusView.mContentWidth,
                                        stylusView.mContentHeight);
                                final File entFile = NotesUtils.createAttachFile(context, noteId, fileName);
                                // A null file is only logged and realDismiss is skipped, so the
                                // popup stays open.
                                if (entFile == null) {
                                    NotePadLog.error(TAG, "entFile == null");
                                } else {
                                    try {
                                        boolean isSave = mathPopupWindow.stylusView.savePathInfoToEnt(entFile.getPath());
                                        if (isSave) {
                                            if (editMode) {
                                                float editViewContentWidth =
                                                        noteEditor.getEditViewContentWidth();
                                                float editViewContentHeight =
                                                        noteEditor.getEditViewContentHeight();
                                                // A value of -1 from either size getter aborts with
                                                // return, which also skips the realDismiss below.
                                                if (editViewContentHeight == -1 || editViewContentWidth == -1) {
                                                    NotePadLog.error(TAG, "onEdit editImage error");
                                                    return;
                                                }
                                                // Edit mode replaces the formula being edited and
                                                // reports 2. Otherwise a new formula is added on
                                                // pageUuid at the anchor point and 0 is reported.
                                                noteEditor.replaceEditMath(bitmap, uuid, fileName,
                                                        editViewContentWidth, editViewContentHeight);
                                                NotePadReporter.reportMathRecognizeEnd(context, 2);
                                            } else {
                                                noteEditor.addDragMath(bitmap, uuid, fileName, pageUuid,
                                                        anchorX, anchorY);
                                                NotePadReporter.reportMathRecognizeEnd(context, 0);
                                            }
                                        } else {
                                            NotePadLog.error(TAG, "isSave:savePathInfoToEnt fail");
                                        }
                                    } catch (IOException e) {
                                        NotePadLog.error(TAG, "pen-kit save fail");
                                    }
                                    // Reached after a successful save, a false from
                                    // savePathInfoToEnt, or a caught IOException, so the popup
                                    // closes in all three cases.
                                    mathPopupWindow.realDismiss(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public void setMathCoverViewListener(MathCoverViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag even with no popup, so showPopupWindow applies it to the next one.
     */
    public void setCoverVisible(boolean lockStatus) {
        this.lockStatus = lockStatus;
        if (mathPopupWindow != null) {
            mathPopupWindow.setIsInEditable(lockStatus);
        }
    }


    public interface MathCoverViewListener {
        /**
         * 修改蒙层显示与隐藏
         *
         * @param visible 是否显示
         */
        void onCoverVisibilityChanged(boolean visible);
    }

    /**
     * 居中展示计算界面
     *
     * @param position 位置
     */
    public void showCenterPopup(int[] position) {
        NotePadLog.info(TAG, "showCenterMathPopupWindow");
        // Expects [anchorX, anchorY, windowX, windowY]; any extra entries are ignored. Shorter
        // arrays are only logged and leave all state unchanged.
        if (position != null && position.length >= 4) {
            anchorX = position[0];
            anchorY = position[1];
            windowX = position[2];
            windowY = position[3];
            reopened = false;
            editMode = false;
            entPath = null;
            // Centre mode takes the page from the editor instead of from the caller.
            pageUuid = noteEditor.getCurrentPageUuid();
            showPopupAfterKeyboard();
        } else {
            NotePadLog.error(TAG, "position == null || position.length < 4");
        }
    }

    /**
     * 编辑模式展示
     *
     * @param rawX    原始x
     * @param rawY    原始y
     * @param entPath 路径
     */
    public void showEditPopup(int rawX, int rawY, String entPath) {
        NotePadLog.info(TAG, "showEditMathPopupWindow");
        anchorX = 0;
        anchorY = 0;
        // Edit mode has no add anchor. If context is not an Activity, only the anchors are reset
        // and nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        final Window window = ((Activity) context).getWindow();
        final int[] contentPos = new int[2];
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().getLocationOnScreen(contentPos);
        }
        // 实际位置=触摸位置-内容区偏移量
        windowX = rawX - contentPos[0];
        windowY = rawY - contentPos[1];
        reopened = false;
        editMode = true;
        this.entPath = entPath;
        showPopupAfterKeyboard();
    }

    /**
     * 展示指定扫描位置的计算界面
     *
     * @param motionEvent 指定扫描位置的motionEvent
     * @param uuid        当前页uuid
     */
    public void showPopupAt(MotionEvent motionEvent, String uuid) {
        NotePadLog.info(TAG, "showMathPopupWindow");
        if (motionEvent == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "motionEvent == null || TextUtils.isEmpty(pageId)");
        } else {
            // The anchor uses view-local getX/getY, while the window position below uses raw
            // screen coordinates.
            anchorX = (int) motionEvent.getX();
            anchorY = (int) motionEvent.getY();
            if (!(context instanceof Activity)) {
                return;
            }
            final Window window = ((Activity) context).getWindow();
            final int[] contentPos = new int[2];
            if (window != null && window.getDecorView() != null) {
                window.getDecorView().getLocationOnScreen(contentPos);
            }
            // 实际位置=触摸位置-内容区偏移量
            windowX = (int) motionEvent.getRawX() - contentPos[0];
            windowY = (int) motionEvent.getRawY() - contentPos[1];
            reopened = false;
            editMode = false;
            entPath = null;
            pageUuid = uuid;
            showPopupAfterKeyboard();
        }
    }

    /**
     * The start report fires on every call. A new popup is made only when none exists or the old
     * one is hidden; a popup that is still showing keeps its old position.
     */
    private void showPopupWindow() {
        int type = editMode ? 1 : 0;
        NotePadReporter.reportMathRecognizeStart(context, type);
        if (mathPopupWindow == null || !mathPopupWindow.isShowing()) {
            mathPopupWindow = new MathPopupWindow(context, anchorView, windowX, windowY, reopened, entPath, noteId,
                    listener);
            mathPopupWindow.setOnIMathListener(mathListener);
            mathPopupWindow.setIsInEditable(lockStatus);
        }
    }

    /**
     * Split screen here means a screen that is neither narrow nor large while the activity is in
     * multi-window mode.
     */
    private boolean isSplitScreen() {
        if (!(context instanceof Activity)) {
            return false;
        }
        final Activity activity = (Activity) context;
        return !CommonUtils2.isNarrowScreen(context)
                && !CommonUtils2.isLargeScreen(context)
                && activity.isInMultiWindowMode();
    }

    /**
     * Calls removeMathStub when PdfPageThumbnails reports it as a valid editor function, and falls
     * back to removeImgeStub otherwise.
     */
    private void removeStub() {
        if (PdfPageThumbnails.isFunctionValid("INoteEditor", "removeMathStub")) {
            noteEditor.removeMathStub();
        } else {
            noteEditor.removeImgeStub();
        }
    }

    /**
     * If the keyboard is showing, it is hidden and the popup is created 300 ms later on handler,
     * so release2 can still cancel it.
     */
    private void showPopupAfterKeyboard() {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // 如果选择笔记的时候，键盘是显示的，需要先手动隐藏虚拟键盘，再展示计算界面
        boolean kbShow = NotesUtils.isKeyboardShowing(activity);
        if (!kbShow) {
            showPopupWindow();
        } else {
            KeyBoardUtils.hideKeyboard(activity);
            if (this.handler != null) {
                this.handler.postDelayed(MathHelper.this::showPopupWindow, 300L);
            }
        }
    }

    private void updateMathLayout2() {
        if (mathPopupWindow != null) {
            // A rebuild happens only when the popup's current full-screen state differs from what
            // shouldUseFullLayout now asks for; otherwise it is only rescaled.
            if (mathPopupWindow.isFullScreen != mathPopupWindow.shouldUseFullLayout()) {
                // 更新计算窗口
                NotePadLog.info(TAG, "updateMathLayout:mMathPopupWindow = setPopInit()");
                HnMathStylusView hnlatexview = mathPopupWindow.stylusView;
                if (hnlatexview != null) {
                    // The stylus view's saved ent path replaces entPath, and the rebuilt popup
                    // receives it through its constructor. A null path keeps the previous value.
                    String tempPath = hnlatexview.getSaveEntFilePath();
                    if (tempPath != null) {
                        NotePadLog.info(TAG, "tempPath = " + tempPath);
                        this.entPath = tempPath;
                    }
                } else {
                    // Without a stylus view, the popup is left as is and nothing is reported.
                    return;
                }
                // Reports 2 when the popup being replaced is full screen and 3 otherwise.
                if (mathPopupWindow.isFullScreen) {
                    NotePadReporter.reportMathRecognizeSizeChange(context, 2);
                } else {
                    NotePadReporter.reportMathRecognizeSizeChange(context, 3);
                }
                // The popup is dismissed and nulled before the delayed show, so showPopupWindow
                // creates a new one with reopened=true. The stored coordinates and mode are left
                // unchanged.
                mathPopupWindow.realDismiss(3);
                mathPopupWindow = null;
                reopened = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopupAfterKeyboard();
                    }
                }, 120L);
            } else {
                NotePadLog.info(TAG, "updateMathLayout:onOnScaleListener()");
                mathPopupWindow.onScaleChanged();
            }
        }
    }
}
