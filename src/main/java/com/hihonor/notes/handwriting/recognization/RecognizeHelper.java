/*
 * Static entry points that turn stored handwriting pages and attachments into recognition tasks,
 * clean up stale recognition files, and draw search highlights on a handwriting view. The usual
 * path reads page and attachment rows through the DAOs. createRecognizeTask then points a
 * RecognizeTask at the attachment file inside the note's subdirectory. Tasks are grouped into a
 * RecognitionTaskGroup and handed to RecognitionScheduler, or, for a single attachment, queued on
 * RecognizationTaskManager. Some paths run on ThreadManager, while checkUnRecognizeFiles and
 * recognizeReceivedHandWrite query the database on the caller's thread.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;

import app.search.SearchLogger;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 笔迹任务工具类
 */
public class RecognizeHelper {

    /**
     * For each non-empty note uuid, it fetches the sub-uuids stored under that note and passes
     * them as page ids to recognizeReceivedHandWrite. Notes with no sub-uuids are skipped. All
     * work, including database queries, runs on the calling thread.
     */
    private static void checkUnRecognizeFiles(List<String> noteUuids) {
        if (!CollectionUtils.isEmpty(noteUuids)) {
            for (String noteUuid : noteUuids) {
                if (TextUtils.isEmpty(noteUuid)) {
                    continue;
                }
                List<String> entIds = AppDatabase.getDatabase().attachDao().getSubUuidsByParent(noteUuid);
                SearchLogger.logInfo("RecognizationHelper", "checkUnRecognizeEntFiles entIds = " + entIds);
                if (CollectionUtils.isEmpty(entIds)) {
                    continue;
                }
                recognizeReceivedHandWrite(HnNotePadApplication.getAppContext(), noteUuid, entIds);
            }
        }
    }


    /**
     * Runs deleteStaleRecognizeFiles for every uuid returned by getAllLocalUuids. A null context
     * is only logged, and the loop still runs with it.
     */
    public static void deleteDirtyRecognizeJsonData(Context context) {
        if (context == null) {
            NotePadLog.error("RecognizationHelper", "context is null");
        }
        List<String> noteableList =
                AppDatabase.getDatabase().attachDao().getAllLocalUuids();
        if (noteableList.size() > 0) {
            for (String noteAble : noteableList) {
                deleteStaleRecognizeFiles(noteAble, context);
            }
        }
    }

    /**
     * Returns null when no attachment row matches the page's data file uuid. Otherwise the task's
     * file is the attachment's file name inside the note's subdirectory, tagged with note, page
     * and data file uuids. Priority stays 0.
     */
    private static RecognizeTask createRecognizeTask(
        Context context, EntityPage page) {
        NotePadLog.debug("RecognizationHelper", "createRecognizeTask");
        String noteUuid = page.noteUuid;
        EntityAttach attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(
            page.dataFileUuid);
        if (attach == null) {
            return null;
        }
        File file = new File(NotesUtils.getNotesSubDir(context, noteUuid), attach.fileName);
        RecognizeTask recognizeTask = new RecognizeTask();
        recognizeTask.setFilePath(file.getPath());
        recognizeTask.setParentUuid(noteUuid);
        recognizeTask.setPageUuid(page.uuid);
        recognizeTask.setDataFileUuid(page.dataFileUuid);
        return recognizeTask;
    }

    /**
     * Returns false only when the note's subdirectory is missing or not a directory. It returns
     * true otherwise, even if nothing was deleted. The json names are read before the rows are
     * deleted so the files can still be matched by name afterwards.
     */
    public static boolean deleteStaleRecognizeFiles(String noteUuid, Context context) {
        File recognizeDir = NotesUtils.getNotesSubDir(context, noteUuid);
        boolean exist = recognizeDir.exists();
        if (exist && recognizeDir.isDirectory()) {
            List<String> oldJsons = AppDatabase.getDatabase().attachDao().getJsonFileNamesByParentUuid(noteUuid);
            int oldSize = (oldJsons != null ? oldJsons.size() : 0);
            int ret = AppDatabase.getDatabase().attachDao().deleteAttachFilesByPath(noteUuid);
            NotePadLog.debug("RecognizationHelper", "old json file size: " + oldSize + " , ret " + ret);
            File[] recognizeFiles = recognizeDir.listFiles();
            // Only files whose names were in the old list are removed. Other files in the
            // directory stay, and nothing is removed when the old list or the directory listing is
            // empty.
            if (ret > 0 && recognizeFiles != null && recognizeFiles.length != 0 && oldSize > 0) {
                // 数据库记录删除成功的前提下，才去清理文件
                for (File file : recognizeFiles) {
                    if (oldJsons.contains(file.getName())) {
                        boolean delete = file.delete();
                        NotePadLog.debug("RecognizationHelper", "delete graffiti recognize file " + file.getName() + " success --> " + delete);
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Deletes the file whose name is stored for this page under the parent note. It returns
     * quietly when the directory is missing or no name is stored.
     */
    private static void deleteOldJsonDataByPageId(Context context, String parentUuid, String pageUuid) {
        NotePadLog.debug("RecognizationHelper", "deleteOldJsonDataByPageId :");
        File recognizeDir = NotesUtils.getNotesSubDir(context, parentUuid);
        if (recognizeDir.exists() && recognizeDir.isDirectory()) {
            String jsonName = AppDatabase.getDatabase().attachDao().getPathByParentAndUuid(parentUuid, pageUuid);
            if (TextUtils.isEmpty(jsonName)) return;
            AppDatabase.getDatabase().attachDao().countByParentUuid(pageUuid);
            File oldFile =
                    new File(
                            NotesUtils.getNotesSubDir(context, parentUuid),
                            jsonName);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
    }

    public static List<EntityAttach> getNeedRecognizeAttachments() {
        List<EntityAttach> graffitiAttachments = AppDatabase.getDatabase().attachDao().getAttachesByRange(
                1,
                5,
                6,
                1);
        // An empty result, or whatever the query returned, is passed back unchanged.
        if (CollectionUtils.isEmpty(graffitiAttachments)) {
            NotePadLog.error("RecognizationHelper", "getAllNeedRecognizeGraffiti is null");
            return graffitiAttachments;
        }
        List<EntityAttach> entAttachmentFiles = new ArrayList<>();
        for (EntityAttach graffitiAttachment : graffitiAttachments) {
            // Only attachments with an empty attachGroup are kept.
            if (TextUtils.isEmpty(graffitiAttachment.attachGroup)) {
                entAttachmentFiles.add(graffitiAttachment);
            }
        }
        return entAttachmentFiles;
    }

    /**
     * Queues nothing unless the engine is available, attach is non-null and the note directory
     * exists, since deleteStaleRecognizeFiles must return true. That call also clears the note's
     * stale json files before the new task is queued on RecognizationTaskManager.
     */
    private static void recognizeAndSave(boolean canUndo, EntityAttach attach,
                                         AudioAdjustSizeEditText adjustSizeEditText, Context context, RecognizeCallback callback) {
        if (RecognizeEngineHolder.isRecognizeAvailable()) {
            if (attach != null && deleteStaleRecognizeFiles(attach.parentUuid, context)) {
                File file = new File(NotesUtils.getNotesSubDir(context, attach.parentUuid), attach.fileName);
                if (file.exists()) {
                    NotePadLog.debug("RecognizationHelper", "recognize and save result");
                    String filePath = file.getPath();
                    NotePadLog.debug("RecognizationHelper", "filePath : " + filePath);
                    RecognizeTask task = new RecognizeTask();
                    task.setFilePath(filePath);
                    task.setAdjustSizeEditText(adjustSizeEditText);
                    task.setParentUuid(attach.parentUuid);
                    RecognizationTaskManager.getInstance(context, callback).addTask(canUndo, task);
                }
            }
        }
    }

    /**
     * On invalid input, no pages, or no buildable tasks, taskCallback.onComplete is still called
     * on a ThreadManager thread. Callers waiting for completion are therefore always released.
     * Otherwise completion is left to the RecognitionTaskGroup.
     */
    public static void recognizeNotePages(Context context, String noteUuid, Set<String> needRecognizePageUuids,
                                          RecognitionTaskGroup.TaskCallback taskCallback) {
        if (TextUtils.isEmpty(noteUuid) || context == null || !RecognizeEngineHolder.isRecognizeAvailable()) {
            NotePadLog.error("RecognizationHelper", "params is null");
            // The callback is submitted instead of called directly, so it runs off the caller's
            // thread like the success path.
            ThreadManager.getInstance().submit(() -> {
                if (taskCallback != null) {
                    taskCallback.onComplete();
                }
            });
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
            if (CollectionUtils.isEmpty(pages)) {
                if (taskCallback != null) {
                    taskCallback.onComplete();
                }
                return;
            }
            List<RecognizeTask> recognizeTasks = new ArrayList<>();
            for (EntityPage page : pages) {
                // Only pages named in needRecognizePageUuids that also have a data file become
                // tasks. needRecognizePageUuids must be non-null.
                if (!needRecognizePageUuids.contains(page.uuid) || TextUtils.isEmpty(page.dataFileUuid)) {
                    continue;
                }
                RecognizeTask task = createRecognizeTask(context, page);
                if (task != null) {
                    recognizeTasks.add(task);
                }
            }
            if (CollectionUtils.isNotEmpty(recognizeTasks)) {
                RecognitionTaskGroup recognizeTaskGroup = new RecognitionTaskGroup(noteUuid, context, recognizeTasks, taskCallback);
                RecognitionScheduler.getInstance().startRecognize(recognizeTaskGroup);
            } else {
                if (taskCallback != null) {
                    taskCallback.onComplete();
                }
            }
        });
    }

    public static void recognizeAttach(boolean canUndo, EntityAttach attach, String noteUuid,
                                       Context context, AudioAdjustSizeEditText adjustSizeEditText) {
        // Same as recognizeAttachAsync with no callback.
        recognizeAttachAsync(canUndo, attach, noteUuid, context, adjustSizeEditText, null);
    }

    public static void recognizeAttachAsync(boolean canUndo, EntityAttach attach, String noteUuid,
                                            Context context, AudioAdjustSizeEditText adjustSizeEditText, RecognizeCallback callback) {
        if (attach == null || TextUtils.isEmpty(noteUuid) || context == null) {
            NotePadLog.error("RecognizationHelper", "params is null");
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            // With canUndo true, the note must still exist when the background job runs; if it was
            // deleted in the meantime, nothing is recognized. With canUndo false, no existence
            // check is made.
            if (canUndo && AppDatabase.getDatabase().noteDao().countNotesByUuid(noteUuid) == 0) {
                NotePadLog.error("RecognizationHelper", "noteable is null");
                return;
            }
            recognizeAndSave(canUndo, attach, adjustSizeEditText, context, callback);
        });
    }

    /**
     * Builds a task for each listed page whose attachment file exists and is non-empty, first
     * deleting that page's old json result. The group's completion updates the search index for
     * the note. A group is started even when no task was built.
     */
    public static void recognizeReceivedHandWrite(Context context, String noteUuid, List<String> entIds) {
        if (TextUtils.isEmpty(noteUuid) || context == null || CollectionUtils.isEmpty(entIds)) {
            NotePadLog.error("RecognizationHelper", "recognizeReceiveHandWrite params is null");
            return;
        }
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByUuidsAndNote(noteUuid, entIds);
        List<RecognizeTask> recognizeTasks = new ArrayList<>();
        for (EntityPage page : pages) {
            if (page == null) continue;
            EntityAttach attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(
                page.dataFileUuid);
            if (attach == null || TextUtils.isEmpty(attach.fileName)) continue;
            File recognizeDir = NotesUtils.getNotesSubDir(context, noteUuid);
            File needHandleFile = new File(recognizeDir, attach.fileName);
            // Pages whose file is missing or empty are skipped before deleteOldJsonDataByPageId,
            // so their old result file is kept.
            if (!FileUtils2.isNonEmptyFile(needHandleFile)) {
                continue;
            }
            deleteOldJsonDataByPageId(context, noteUuid, page.uuid);
            if (!TextUtils.isEmpty(page.dataFileUuid)) {
                SearchLogger.logDebug("RecognizationHelper", "recognize ent id:" + page.dataFileUuid);
                RecognizeTask task = createRecognizeTask(context, page);
                if (task != null) {
                    recognizeTasks.add(task);
                }
            }
        }
        RecognitionTaskGroup recognizeTaskGroup = new RecognitionTaskGroup(noteUuid, context,
            recognizeTasks, new RecognitionTaskGroup.TaskCallback() {
            @Override
            public void onComplete() {
                SearchIndexManager.getInstance().update(noteUuid);
            }
        });
        RecognitionScheduler.getInstance().startRecognize(recognizeTaskGroup);
    }

    /**
     * 画高亮框
     */
    public static void drawSearchHighlights(Canvas canvas, Paint paint, HandWritingView view) {
        // Returns without drawing when canvas, view or the view's context is null.
        if (canvas == null || view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext().getApplicationContext();
        if (context == null) {
            return;
        }
        SearchGraffitiHelper helper = view.getSearchGraffitiHelper();
        // While the engine is not ready, this frame starts asynchronous initialisation and draws
        // nothing. Highlights appear on a later draw once the engine is ready.
        if (!RecognizationTaskManager.getInstance(context, null).isEngineReady()) {
            RecognizationTaskManager.getInstance(context, null).initEngineAsync();
            return;
        }
        if (!helper.isSearchActive()) {
            return;
        }
        // Draws only when the helper's mode is 2 and a search is running.
        if (helper.getMode() == 2 && helper.isSearching()) {
            List<RectF> rectFList = helper.getRects();
            if (rectFList != null && !rectFList.isEmpty()) {
                // Works on a copy or a new Paint, so setting colour, stroke and style never
                // changes the caller's paint.
                if (paint == null) {
                    paint = new Paint();
                } else {
                    paint = new Paint(paint);
                }
                paint.setColor(context.getResources().getColor(R.color.notepad_magic_functional, null));
                paint.setStrokeWidth(CommonUtils2.dpToPx(context, 2.0F));
                float cornerRadius = context.getResources().getDimension(R.dimen.defaultCornerRadiusS);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                // Tracks the topmost rect by its rounded top and keeps that rect's height. For
                // example, tops 120.4 and 80.6 give top 81 with the second rect's height. Ties
                // keep the earlier rect.
                int top = Integer.MAX_VALUE;
                int height = 0;
                for (RectF rectF : rectFList) {
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                    if (Math.round(rectF.top) < top) {
                        top = Math.round(rectF.top);
                        height = Math.round(rectF.height());
                    }
                }
                // Scrolls only when a refresh was requested, 2 dp above the topmost hit. The flag
                // is then cleared so later redraws do not scroll again.
                if (helper.needsRefresh()) {
                    view.scrollToSearchResult(top - CommonUtils2.dpToPx(context, 2.0F), height);
                    helper.clearRefresh();
                }
            } else {
                NotePadLog.error("RecognizationHelper", "rectF list is empty");
            }
        }
    }

    public static void checkUnRecognized(List<String> noteUuids) {
        // Only the factory check is made here; the stylus feature check used elsewhere is skipped.
        if (!HnEngineFactory.checkRecognizeEngineAvailable()) {
            SearchLogger.logInfo("RecognizationHelper", "checkUnRecognizeEntFiles not support recognize");
            return;
        }
        checkUnRecognizeFiles(noteUuids);
    }

    public static void checkAllUnRecognized() {
        if (!HnEngineFactory.checkRecognizeEngineAvailable()) {
            SearchLogger.logInfo("RecognizationHelper", "checkUnRecognizeEntFiles not support recognize");
            return;
        }
        // Same check, applied to every note uuid in the database.
        List<String> noteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        checkUnRecognizeFiles(noteUuids);
    }
}
