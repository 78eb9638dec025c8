/*
 * Wraps one GraffitiView, the note's scroll container when it implements that interface, and
 * forwards drawing, lasso, focus and listener calls to it, returning defaults when no view is
 * bound. initGraffitiView2 must run first: it binds the view and is the only place the context
 * field is set, which the file, storage and title methods need. Saving writes the view's bitmap to
 * files in the note image directory, named from the note uuid, width and bottom position, and
 * stores their paths in the note's data1 and data9. initGraffitiView2 later reads those paths back
 * to choose which file to load.
 */
package com.hihonor.notepad.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.handwriting.recognization.RecognitionUtil;
import com.hihonor.notepad.handwriting.views.HandWritingView;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

public class GraffitiManager {
    /**
     * Bound by initGraffitiView2 only when the found scroll view implements GraffitiView; while it
     * is null, every forwarding method does nothing or returns a default.
     */
    private GraffitiView graffitiView;
    /**
     * Taken from the scroll view in initGraffitiView2 and cleared by release; the methods that
     * touch files, storage or string resources return early while it is null.
     */
    private Context context;

    /**
     * Both checks must pass for saveGraffitiToNote to write the second file and record its path in
     * data9.
     */
    private boolean canUseEngine() {
        return HandWritingView.isStylusFeatureExist() && HnEngineFactory.checkPaintEngineAvailable();
    }

    /**
     * 方法描述：graffitiView失去焦点
     *
     */
    public void clearFocus() {
        if (graffitiView != null) {
            graffitiView.clearFocusForGraffiti();
        }
    }

    /**
     * 方法描述：回收GraffitiView 的图片
     *
     */
    public void clearBitmap() {
        if (graffitiView != null) {
            graffitiView.clearGraffitiViewBitmap();
        }
    }

    /**
     * 方法描述：如果有涂鸦删除对应关联
     *
     * @param note note
     * @param context context
     */
    public void deleteNote(Noteable note, Context context) {
        // Uses the passed context rather than the field, so it works even before initGraffitiView2
        // or after release.
        if ((note == null) || (context == null)) {
            return;
        }
        // Attachment rows are matched by the note's uuid, so a note without one has nothing to
        // remove.
        if (!TextUtils.isEmpty(note.getPrefixUuid())) {
            AttachmentDataHelper.getInstance(context).deleteAttachmentsBySelection("note_uuid =? ",
                    note.getPrefixUuid().toString());
        }
    }

    /**
     * 方法描述：即时确定套索样式选区
     *
     */
    public void finishLasso2() {
        if (graffitiView != null) {
            graffitiView.finishLasso();
        }
    }

    /**
     * 方法描述：删除对应uuid的reco文件
     *
     */
    public void deleteRecoFile(Noteable note) {
        NotePadLog.info("HnGraffitiManager", " deleteRecoFile ");
        // Unlike deleteNote this depends on the context field, so it does nothing before
        // initGraffitiView2 or after release.
        if ((note == null) || (context == null)) {
            return;
        }
        if (!TextUtils.isEmpty(note.getPrefixUuid())) {
            // The path comes from the recognition store, looked up by note uuid; a null result
            // means nothing is recorded, and the file is deleted only if it exists.
            String path = RecognitionUtil.queryFilePathByNoteUuid(note.getPrefixUuid().toString(), context);
            if (path != null) {
                try {
                    // getCanonicalFile resolves the path first and may throw IOException; that is
                    // caught below and only logged, and a false delete result is also only logged.
                    File file = new File(path).getCanonicalFile();
                    if (file.exists()) {
                        boolean result = file.delete();
                        NotePadLog.error("HnGraffitiManager", " deleteRecoFile result " + result);
                    }
                } catch (IOException e) {
                    NotePadLog.info("HnGraffitiManager", " delete file fail cause of IOException ");
                } catch (NullPointerException e) {
                    NotePadLog.info("HnGraffitiManager", " delete file fail cause of NullPointerException ");
                }
            }
        }
    }

    /**
     * 方法描述：在对应的view上获取Bitmap
     *
     * @return Bitmap 图片
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (graffitiView != null) {
            bitmap = graffitiView.getGraffitiViewBitmap();
        }
        return bitmap;
    }

    /**
     * 方法描述：获取涂鸦是否在编辑状态改变
     *
     * @param hasChanged 是否改变
     * @return true : false
     */
    public boolean hasChanged(boolean hasChanged) {
        // Returns false when no view is bound; otherwise the flag is passed to the view unchanged.
        if (graffitiView != null) {
            return graffitiView.getGraffitiViewChanged(hasChanged);
        }
        return false;
    }

    /**
     * With no view bound this reports false (not empty), so the title setters do not stop at their
     * isEmpty check.
     */
    public boolean isEmpty() {
        if (graffitiView != null) {
            return graffitiView.getGraffitiViewEmpty();
        }
        return false;
    }

    /**
     * 方法描述：获取graffitiView中的isLoaded
     *
     * @return true : false
     */
    public boolean isLoaded() {
        // With no view bound the graffiti counts as loaded (true), the opposite default to isEmpty
        // and hasChanged.
        if (graffitiView != null) {
            return graffitiView.getGraffitiViewLoaded();
        }
        return true;
    }

    /**
     * 方法描述：给定需要添加的行高，计算出app实际需要扩展的高度。
     *
     * @param lineNumbers 行数
     * @return int
     */
    public int getRequiredNewLinesHeight2(int lineNumbers) {
        // Returns 0, meaning no extra height, when no view is bound.
        if (graffitiView != null) {
            return graffitiView.getRequiredNewLinesHeight(lineNumbers);
        }
        return 0;
    }

    /**
     * 方法描述：获取涂鸦最底部位置
     *
     * @return int
     */
    public int getBottomMostPos() {
        if (graffitiView != null) {
            return graffitiView.calcGraffitiBottomMostPos();
        }
        return 0;
    }

    /**
     * 方法描述：初始化GraffitiView，将创建新笔记的content view传入，获得contentview对应的container
     *
     * @param contentView3 contentView
     * @param lineNumber3 行高
     */
    public void initGraffitiView2(NoteContentView contentView3, int lineNumber3, Noteable note, boolean isLoadBySelf) {
        // A null content view leaves both the view and context fields unchanged.
        if (contentView3 == null) {
            return;
        }
        // The scroll container under R.id.note_content_container_scrollview is expected to be the
        // GraffitiView implementation; its context becomes the manager's context.
        HwScrollView scrollView =
                (HwScrollView) contentView3.findViewById(R.id.note_content_container_scrollview);
        context = scrollView.getContext();
        // If the container does not implement GraffitiView, a view bound by an earlier call stays
        // in place.
        if (scrollView instanceof GraffitiView) {
            graffitiView = (GraffitiView) scrollView;
        }
        if (graffitiView != null) {
            graffitiView.initGraffitiView(contentView3, lineNumber3);
        }
        // data1 holds the path of the first file written by saveGraffitiToNote and data9 the extra
        // engine file; the newer of the two is loaded.
        if (note != null) {
            String oldGraffitiName = note.getData1();
            String newGraffitiName = note.getData9();
            NotePadLog.info("HnGraffitiManager", "initGraffitiView newGraffitiName " + newGraffitiName);
            if (!TextUtils.isEmpty(newGraffitiName) && !TextUtils.isEmpty(oldGraffitiName)) {
                File newFile = new File(newGraffitiName);
                File oldFile = new File(oldGraffitiName);
                NotePadLog.info("HnGraffitiManager", "initGraffitiView file.lastModified() " + oldFile.lastModified());
                if (newFile.exists()) {
                    NotePadLog.info("HnGraffitiManager", "initGraffitiView newFile.lastModified() " + newFile.lastModified());
                }
                // data9 is chosen when it exists and is at least as new as data1;
                // File.lastModified returns 0 for a missing file, so a missing data1 file loses to
                // any existing data9 file. Example: data1 at 1000 ms and data9 at 1200 ms loads
                // data9; with the times swapped, data1 is kept.
                if (newFile.exists() && (newFile.lastModified() >= oldFile.lastModified())) {
                    oldGraffitiName = newGraffitiName;
                }
            }
            // View data is loaded only when a note is given; if either path is empty, data1 is
            // passed unchanged, even when it is itself empty.
            if (graffitiView != null) {
                graffitiView.initGraffitiViewData(oldGraffitiName, lineNumber3, isLoadBySelf);
            }
        }
    }

    /**
     * 方法描述：手动刷新画面
     *
     */
    public void invalidateAll() {
        if (graffitiView != null) {
            graffitiView.invalidateGraffitiAll();
        }
    }

    /**
     * 方法描述：耗资源的方法释放掉
     *
     */
    public void release() {
        // Only the bitmap and context are dropped; the view stays bound, so the context-dependent
        // methods return early until initGraffitiView2 runs again.
        clearBitmap();
        context = null;
    }

    /**
     * 方法描述：通知涂鸦编辑器保存
     *
     */
    public void notifyEditorSave() {
        if (graffitiView != null) {
            graffitiView.onEditorSave();
        }
    }

    /**
     * 方法描述：刷新已存在的paste popwindow内容
     *
     */
    public void refreshLassoPopup() {
        if (graffitiView != null) {
            graffitiView.refreshLassoPopwindow();
        }
    }

    /**
     * 方法描述：保存图片文件
     *
     * @param note note
     * @return true : false
     */
    public boolean saveGraffitiToNote(Noteable note) {
        // getBitmap returns null when no view is bound, so the early return below also ensures
        // graffitiView is set before saveGraffiti is called.
        Bitmap bitmap = getBitmap();
        boolean saveGraffitiPathResult = false;
        boolean saveGraffitiTextResult = false;
        int newBottomMostPos = 0;
        if (graffitiView != null) {
            // The logical bottom is read before the checks below; it supplies the height passed to
            // both file name builders.
            newBottomMostPos = graffitiView.calcGraffitiBottomMostPosInLogic();
        }
        // Full storage, a missing context or a missing bitmap fails the save without changing the
        // note.
        if ((bitmap == null) || (context == null) || FileUtils2.isStorageFull(context)) {
            return saveGraffitiPathResult;
        }
        if (note == null) {
            return saveGraffitiPathResult;
        }
        int maxWidth = bitmap.getWidth();
        CharSequence uuid = note.getPrefixUuid();
        // A note without a uuid gets a fresh one written back to it, so both file names and later
        // lookups by uuid use the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = NotesUtils.generateNoteUuid();
            note.setPrefixUuid(uuid);
        }
        // A bottom of zero or less falls back to the bitmap height; for example, a 1080x2400
        // bitmap with bottom 0 passes width 1080 and height 2400 to the name builders.
        if (newBottomMostPos <= 0) {
            newBottomMostPos = bitmap.getHeight();
        }
        //保存涂鸦文件
        String fileName = NotesUtils.buildTxtFileName(uuid, maxWidth, newBottomMostPos);
        File directory = NotesUtils.getImageDir(context);
        String txtPath = directory.getPath();
        // The path is the image directory, then "/", then the built name; the engine copy below
        // goes in the same directory.
        String newStoragePath = new StringBuffer().append(txtPath).append("/").append(fileName).toString();
        saveGraffitiPathResult = graffitiView.saveGraffiti(newStoragePath);
        // On success data1 points at the new file and the note is marked as having an attachment;
        // on failure the note keeps its old data1.
        if (saveGraffitiPathResult) {
            note.setData1(newStoragePath);
            note.setHasAttachment(true);
        }
        // When the engine is usable the save succeeds only if both files were written.
        if (canUseEngine()) {
            //引擎可用时额外保存一份文件
            String textName = NotesUtils.buildTextFileName(uuid, maxWidth, newBottomMostPos);
            // The same view is saved a second time under the engine name, built from the same
            // uuid, width and bottom; data9 is set only if that write succeeds.
            String textPath = new StringBuffer().append(txtPath).append("/").append(textName).toString();
            saveGraffitiTextResult = graffitiView.saveGraffiti(textPath);
            if (saveGraffitiTextResult) {
                note.setData9(textPath);
            }
            NotePadLog.info("HnGraffitiManager", "createUuid newStoragePath = " + textPath
                    + ">>>>>" + (saveGraffitiPathResult && saveGraffitiTextResult));
            return saveGraffitiPathResult && saveGraffitiTextResult;
        } else {
            // The save report is sent only on this path, when the engine is unavailable.
            NotePadReporter.reportNoteEditSaveGraffiti(context);
            return saveGraffitiPathResult;
        }
    }

    /**
     * 方法描述：列表截图
     *
     */
    public String saveListGraffiti(CharSequence noteUuid) {
        // Returns null, meaning no path, when no view is bound.
        if (graffitiView != null) {
            return graffitiView.saveListGraffitiView(noteUuid);
        }
        return null;
    }


    /**
     * 方法描述：设置是否处于涂鸦状态
     *
     */
    public void setGraffitiState(boolean isGraffitiState) {
        if (graffitiView != null) {
            graffitiView.setIsGraffitiState(isGraffitiState);
        }
    }

    /**
     * 方法描述：将涂鸦当作是笔记的标题，如果文字也为空，则将笔记的标题和内容都设置为手写笔记
     *
     * @param note note
     */
    public void setGraffitiTitle(Noteable note) {
        // Needs the context field for the string resource, so it does nothing before
        // initGraffitiView2 or after release.
        if ((note == null) || (context == null)) {
            return;
        }
        if (isEmpty()) {
            return;
        }
        CharSequence curTitle = note.getTitle();
        // All whitespace is stripped before the empty check, so a title made only of spaces or
        // line breaks counts as empty; then both the title and the content text get the default
        // handwriting string.
        if (TextUtils.isEmpty(curTitle) || TextUtils.isEmpty(curTitle.toString().replaceAll("\\s*", ""))) {
            note.setTitle(context.getResources().getString(R.string.text_title_default_handwriting));
            note.setContentText(context.getResources().getString(R.string.text_title_default_handwriting));
        }
    }

    /**
     * 方法描述：设置光标更新监听
     *
     */
    public void setUpdateCursor(NoteManager.UpdateCursorListener updateCursor) {
        if (graffitiView != null) {
            graffitiView.setUpdateCursor(updateCursor);
        }
    }

    /**
     * 方法描述：设置工具栏显示监听
     *
     * @param visibleToolBarListener visibleToolBarListener
     */
    public void setVisibleToolBarListener(
            NoteManager.NoteManagerVisibleToolBarListener visibleToolBarListener) {
        if (graffitiView != null) {
            graffitiView.setVisibleToolBarListener(visibleToolBarListener);
        }
    }

    /**
     * 方法描述：将涂鸦当作是笔记的标题，如果文字也为空，则将笔记的标题设置为手写笔记
     *
     */
    public void setWebGraffitiTitle(EntityNote note) {
        if ((note == null) || (context == null)) {
            return;
        }
        if (isEmpty()) {
            return;
        }
        CharSequence curTitle = note.title;
        // Same whitespace rule as setGraffitiTitle, but only the title field is replaced; the
        // content text is left unchanged.
        if (TextUtils.isEmpty(curTitle) || TextUtils.isEmpty(curTitle.toString().replaceAll("\\s*", ""))) {
            note.title = context.getResources().getString(R.string.text_title_default_handwriting);
        }
    }

    /**
     * 方法描述：设置涂鸦模式
     *
     * @param mode 模式
     */
    public void setGraffitiMode(int mode) {
        if (graffitiView != null) {
            graffitiView.setMode(mode);
        }
    }

    /**
     * startWriting
     *
     * @param inputMethodDisabled inputMethodDisabled
     * @param disableStylus       disableStylus
     */
    public void startGraffitiWriting(boolean inputMethodDisabled,
                                     boolean disableStylus) {
        if (graffitiView != null) {
            graffitiView.startWriting(inputMethodDisabled, disableStylus);
        }
    }

    /**
     * Ends editing: the view leaves the graffiti state and drops its focus.
     */
    public void endEdit() {
        setGraffitiState(false);
        clearFocus();
    }

    /**
     * Contract for the note's scroll container, bound by view id in initGraffitiView2;
     * GraffitiManager forwards to most of these methods but never calls setOnStepChange or
     * setUndoRedoTaskManager.
     */
    public interface GraffitiView {

        /**
         * 方法描述：graffitiView失去焦点
         *
         */
        void clearFocusForGraffiti();

        /**
         * 方法描述：将GraffitiView的图片清除
         *
         */
        void clearGraffitiViewBitmap();

        /**
         * 方法描述：即时确定套索样式选区
         *
         */
        void finishLasso();

        /**
         * 方法描述：在对应的view上获取Bitmap
         *
         * @return Bitmap 图片
         */
        Bitmap getGraffitiViewBitmap();

        /**
         * 方法描述：获取涂鸦是否在编辑状态中发生了修改
         *
         * @param hasChanged hasChanged
         */
        boolean getGraffitiViewChanged(boolean hasChanged);

        /**
         * 方法描述：获取涂鸦是否为空
         *
         */
        boolean getGraffitiViewEmpty();

        /**
         * 方法描述：获取graffitiView中的isLoaded
         *
         */
        boolean getGraffitiViewLoaded();

        /*
         * 给定需要增加高度的行数，计算出app的最终增加高度值
         *
         * @param newLineNumber 行数
         * @return int
         */
        int getRequiredNewLinesHeight(int newLineNumber);

        /**
         * 初始化GraffitiView，将创建新笔记的contentview传入，获取contentview对应的container
         *
         * @param contentView contentView
         * @param fontLineNumber fontLineNumber
         */
        void initGraffitiView(NoteContentView contentView, int fontLineNumber);
        /**
         * 方法描述：初始化GraffitiView的数据，需要传入文件路径
         *
         * @param bitmapPath bitmapPath
         * @param yPixelsPerLine yPixelsPerLine
         * @param isLoadBySelf isLoadBySelf
         */
        void initGraffitiViewData(String bitmapPath, int yPixelsPerLine, boolean isLoadBySelf);

        /**
         * 方法描述：手动刷新画面
         *
         */
        void invalidateGraffitiAll();

        /**
         * 方法描述：通知涂鸦编辑器保存
         *
         */
        void onEditorSave();

        /**
         * 方法描述：重置paste popwindow的内容并且刷新
         *
         */
        void refreshLassoPopwindow();

        /**
         * 方法描述：保存图片文件
         *
         * @param path path
         */
        boolean saveGraffiti(String path);

        /**
         * 方法描述：列表截图
         *
         * @param noteUuid names the note directory the image is saved in
         */
        String saveListGraffitiView(CharSequence noteUuid);

        /**
         * 方法描述：设置是否处于涂鸦状态
         *
         * @param state state
         */
        void setIsGraffitiState(boolean state);

        /*
         * 方法描述：设置涂鸦器的模式
         *
         * @param canEditMode canEditMode
         */
        void setMode(int canEditMode);

        /**
         * 方法描述：监听步数变化
         *
         * @param onStepChange onStepChange
         */
        void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener onStepChange);

        /**
         * 方法描述：设置撤销重做任务管理器
         *
         * @param undoRedoTaskManager undoRedoTaskManager
         */
        void setUndoRedoTaskManager(JsUndoRedoTaskManager undoRedoTaskManager);

        /**
         * 方法描述：设置光标更新监听
         *
         * @param updateCursor updateCursor
         */
        void setUpdateCursor(NoteManager.UpdateCursorListener updateCursor);

        /**
         * 方法描述：设置工具栏显示监听
         *
         * @param listener listener
         */
        void setVisibleToolBarListener(NoteManager.NoteManagerVisibleToolBarListener listener);

        /**
         * startWriting
         *
         * @param inputMethodDisabled inputMethodDisabled
         * @param disableStylus       disableStylus
         */
        void startWriting(boolean inputMethodDisabled, boolean disableStylus);

        /*
         * 计算纯涂鸦最底部
         *
         * @return int
         */
        int calcGraffitiBottomMostPos();

        /**
         * Read by saveGraffitiToNote as the saved height; a result of zero or less makes it use
         * the bitmap height instead.
         */
        int calcGraffitiBottomMostPosInLogic();
    }
}
