/*
 * Connects handwriting views and background work to recognition. drawSearchHighlights outlines
 * search hits and scrolls once to the topmost one. getGraffitiImagePaths lists stored text images
 * still lacking a result. recognizeNoteAsync checks the note on a pool thread, deletes any
 * previous result file and queues a RecognizeTask with RecognizeTaskManager.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.handwriting.views.HandWritingView;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RecognizationHelper {
    /**
     * When the engine is not ready, asks the task manager to prepare it and skips drawing this
     * time. Outlines use a copy of paint, leaving the caller's paint unchanged.
     */
    public static void drawSearchHighlights(Canvas canvas, Paint paint, HandWritingView view) {
        if (canvas == null || view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext().getApplicationContext();
        if (context == null) {
            return;
        }
        SearchGraffitiHelper searchGraffitiHelper = view.getSearchGraffitiHelper();
        if (!RecognizeTaskManager.getInstance(context, null).isEngineReady()) {
            RecognizeTaskManager.getInstance(context, null).ensureEngineReady();
            return;
        }
        // Highlights are drawn only when search is active, the mode is 2 and a focus is pending,
        // using rects already scaled by the search helper.
        if (searchGraffitiHelper.isSearchActive()
                && searchGraffitiHelper.getMode() == 2
                && searchGraffitiHelper.isFocusPending()) {
            List<RectF> rectFList = searchGraffitiHelper.getScaledRects();
            if (rectFList == null || rectFList.isEmpty()) {
                NotePadLog.error("RecognizationHelper", "rectF list is empty");
                return;
            }
            Paint newPaint = paint == null ? new Paint() : new Paint(paint);
            newPaint.setColor(context.getResources()
                    .getColor(R.color.notepad_magic_functional, null));
            newPaint.setStrokeWidth(CommonUtils2.dpToPx(context, 2.0F));
            float cornerRadius = context.getResources().getDimension(R.dimen.defaultCornerRadiusS);
            newPaint.setStyle(Paint.Style.STROKE);
            newPaint.setAntiAlias(true);
            // Starting at Integer.MAX_VALUE lets the first rect become the topmost candidate; on a
            // tie the earlier rect is kept.
            int scrollY = Integer.MAX_VALUE;
            int scrollHeight = 0;
            // 遍历所有命中的区域，绘制高亮框，并记录最上方命中区域的Y偏移和高度
            for (RectF rectF : rectFList) {
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, newPaint);
                if (Math.round(rectF.top) < scrollY) {
                    scrollY = Math.round(rectF.top);
                    scrollHeight = Math.round(rectF.height());
                }
            }
            // 设置焦点涂鸦的Y偏移和高度
            if (searchGraffitiHelper.isModeChanged()) {
                // 减去2dp的空隙
                view.scrollToSearchResult(scrollY - CommonUtils2.dpToPx(context, 2.0F), scrollHeight);
                // Clearing the flag makes the scroll happen once per mode change rather than on
                // every redraw.
                searchGraffitiHelper.clearModeChanged();
            }
        }
    }

    /**
     * Returns full paths of .txt files, excluding _import.txt, in the app data images folder whose
     * derived .json path still needs recognizing. Returns null when context is null or the folder
     * is missing or unlistable, and an empty array when no file qualifies.
     */
    public static String[] getGraffitiImagePaths(Context context) {
        if (context != null) {
            String filePath = null;
            File dataPath = context.getDataDir();
            try {
                filePath = dataPath.getCanonicalPath() + File.separator + "images";
            } catch (IOException e) {
                NotePadLog.error("RecognizationHelper", "getGraffitiPathSaved IOException");
            }
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    String[] folders = file.list();
                    if (null == folders) {
                        return null;
                    }
                    // A local that is never reassigned, so the lambda below can capture it;
                    // filePath itself is assigned twice.
                    String imageDir = filePath;
                    List<String> pathList = Arrays.asList(folders).stream()
                            .filter(RecognizationHelper::isTextFile)
                            .map(name -> imageDir + File.separator + name)
                            .filter(path -> RecognitionUtil.needToRecognize(
                                    RecognitionUtil.toJsonPath(path), context))
                            .collect(Collectors.toList());
                    return pathList.toArray(new String[0]);
                }
            }
        }
        return null;
    }

    private static boolean isTextFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.endsWith(".txt") && !fileName.endsWith("_import.txt");
    }

    /**
     * On a ThreadPoolManager thread, the note is first confirmed by noteUuid; recognition then
     * uses path, not noteUuid.
     */
    public static void recognizeNoteAsync(String path, CharSequence noteUuid,
            Context context, AudioAdjustSizeEditText adjustSizeEditText) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(noteUuid) || context == null) {
            NotePadLog.error("RecognizationHelper", "params is null");
            return;
        }
        ThreadPoolManager.getInstance().execute(()-> {
            NotesDataHelper noteDao = new NotesDataHelper(context);
            Noteable noteable = noteDao.queryNoteByUuid(noteUuid.toString(), true);
            if (noteable == null) {
                NotePadLog.error("RecognizationHelper", "noteable is null");
                return;
            }
            recognizeAndSave(path, adjustSizeEditText);
        });
    }

    /**
     * Does nothing when recognition is unavailable. The old result file is deleted before the task
     * is queued, but its attachment row is left in place. The image path is passed to setNoteUuid
     * as it stands.
     */
    private static void recognizeAndSave(String path, AudioAdjustSizeEditText adjustSizeEditText) {
        if (RecognizationEngine.isAvailable()) {
            NotePadLog.info("RecognizationHelper", "recognize and save result");
            AttachmentDataHelper attachmentDataHelper = AttachmentDataHelper.getInstance(
                    RichTextUtils.getAppContext().getApplicationContext());
            String noteUuid = RecognitionUtil.getNoteUuidFromPath(path);
            AttachmentNoteable attachmentNoteable = attachmentDataHelper.queryFirstAttachment(
                    "note_uuid = ? and attachment_type = 0", noteUuid);
            if (attachmentNoteable != null) {
                NotePadLog.info("RecognizationHelper", "delete old file before recognize");
                FileUtils2.deleteFileQuietly(new File(attachmentNoteable.getFilePath()));
            }
            RecognizeTask recognizeTask = new RecognizeTask();
            recognizeTask.setNoteUuid(path);
            recognizeTask.setAdjustSizeEditText(adjustSizeEditText);
            RecognizeTaskManager.getInstance(RichTextUtils.getAppContext()
                    .getApplicationContext(), null).addRecognizeTask(recognizeTask);
        }
    }
}
