/*
 * Recognizes the handwriting pages of one note on a background thread. execute submits
 * doRecognize. For each valid task, doRecognize gets the text engine, parses the page's strokes
 * file and recognizes it, removes the page's previous result file, and then either marks the data
 * file as failed or writes a new JSON result file with an attachment row whose uuid becomes the
 * data file's recognize status. When the loop ends, even by an exception, a finally block fires
 * the group's TaskCallback and posts the scheduler's consumer to the main thread, which frees the
 * scheduler to start its next group.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import app.cloud.codec.FileHmacUtils;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RecognitionTaskGroup {

    /**
     * Used to flatten a multi-line label into a single line for attachDetails.
     */
    private static final String lineSeparator = System.lineSeparator();

    /**
     * 笔记id
     */
    private String noteId;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 识别任务
     */
    private List<RecognizeTask> tasks = new ArrayList<>();

    /**
     * 识别完成回调
     */
    private TaskCallback callback;

    /**
     * The task list is kept as given and is iterated later on the worker thread in doRecognize.
     */
    public RecognitionTaskGroup(String id, Context ctx, List<RecognizeTask> tasks, TaskCallback cb) {
        this.noteId = id;
        this.context = ctx;
        this.tasks = tasks;
        this.callback = cb;
    }

    /**
     * Deletes only the local result file for the note and page; the database lookup supplies its
     * name. Returns without action when the note directory is missing or no name is stored.
     */
    private void deleteOldJsonData(Context context, String noteId, String pageId) {
        NotePadLog.info("RecognitionTaskGroup","deleteOldJsonDataByPageId :");
        File notesDir = NotesUtils.getNotesSubDir(context, noteId);
        if (!notesDir.exists() || !notesDir.isDirectory()) {
            return;
        }

        String preJsonFileName = AppDatabase.getDatabase().attachDao().getPathByParentAndUuid(noteId, pageId);
        if (TextUtils.isEmpty(preJsonFileName)) { return; }

        AppDatabase.getDatabase().attachDao().countByParentUuid(pageId);

        //再删除本地的json文件
        File preJsonFile = new File(NotesUtils.getNotesSubDir(context, noteId), preJsonFileName);
        if (preJsonFile.exists()) {
            preJsonFile.delete();
        }
    }

    // 任务完成时的回调接口
    public interface TaskCallback {
        /**
         * Called once per execute, from doRecognize's finally block on the worker thread.
         */
        void onComplete();
    }

    /**
     * Order matters: the old result is deleted only after recognition has run, and it is deleted
     * whether or not the new result is empty. An empty result therefore leaves the page with no
     * JSON file and a "Recognize_fail" status.
     */
    private void handleStartRecognize(Context context, RecognizeEngineHolder engineProvider, RecognizeTask task) {
        NotePadLog.info("RecognitionTaskGroup", "handleStartRecognize start, noteId =" + task.getParentUuid());

        IHnRecognizeEngine currTextEngine = engineProvider.ensureTextEngine(context);
        // Without an engine the task is skipped before anything is deleted, so the previous result
        // and status stay as they were.
        if (currTextEngine == null) {
            NotePadLog.error("RecognitionTaskGroup", "handleStartRecognize: engine can not be null");
            return;
        }

        /* 解析strokes文件数据 */
        String imgFilePath = task.getFilePath();
        // The strokes file at the task's path is parsed and fed straight to the engine; the raw
        // output is expected to be JSON text.
        String rawContent = RecognitionUtil.recognizeGraffiti(currTextEngine, new StrokeParser(context).parseStrokes(imgFilePath));

        /* 现在图片和对应识别的json一一对应，同一张图重新识别前先删除之前的json文件 */
        deleteOldJsonData(context, task.getParentUuid(), task.getPageUuid());

        /* 识别结果为空不保存 */
        if (TextUtils.isEmpty(rawContent)) {
            // At this point the old JSON has already been removed, so only the status is updated.
            NotePadLog.error("RecognitionTaskGroup", "handleStartRecognize : result is empty");
            AppDatabase.getDatabase().attachDao().updateRecognizeStatus(task.getDataFileUuid(), "Recognize_fail");
            return;
        }

        //识别完成，保存成json文件
        saveRecognizeResult(rawContent, imgFilePath, context, task.getParentUuid(), task.getPageUuid(), task.getDataFileUuid());

        NotePadLog.info("RecognitionTaskGroup", "handleStartRecognize finished");

    }

    /**
     * 执行识别任务
     */
    private void doRecognize(RecognizeEngineHolder engineProvider, Consumer callback) {
        // An exception from one task ends the loop, but the finally block still releases the
        // scheduler.
        try {
            // 处理所有任务
            for (RecognizeTask task : tasks) {
                // A null context makes every task take this branch, so nothing is recognized but
                // completion is still signalled.
                if (task == null || context == null) {
                    NotePadLog.error("RecognitionTaskGroup", "doRecognize: task and mContext can not be null");
                    continue;
                }
                // A task that belongs to another note is skipped rather than written under this
                // group's note.
                if (!TextUtils.equals(noteId, task.getParentUuid())) {
                    NotePadLog.error("RecognitionTaskGroup", "doRecognize: dirty data, return");
                    continue;
                }

                handleStartRecognize(context, engineProvider, task);
            }
        } finally {
            // The group callback runs on the worker thread, while the scheduler's consumer is
            // posted to the main thread with the class object as sender.
            TaskCallback taskCallback = this.callback;
            if (taskCallback != null) {
                taskCallback.onComplete();
            }
            ThreadManager.getInstance().postToMain(() -> callback.accept(RecognitionTaskGroup.class));
        }
    }

    /**
     * 存储识别结果
     */
    private void saveRecognizeResult(String rawContent, String path, Context context, String noteId, String pageId, String dataFileUuid) {
        // Without content, a path and a context, nothing is written and the recognize status is
        // left unchanged.
        if (TextUtils.isEmpty(rawContent) || TextUtils.isEmpty(path) || context == null) {
            NotePadLog.error("RecognitionTaskGroup", "saveRecognizeResult parameter error");
            return;
        }
        NotePadLog.info("RecognitionTaskGroup", "saveRecognizeResult: start");

        // One uuid is used both for the file name and for the attachment row, and later as the
        // data file's recognize status.
        String uuid = NotesUtils.generateNoteUuid();
        String jsonPath = RecognitionUtil.buildJsonFileName(uuid);
        if (jsonPath == null) {
            NotePadLog.error("RecognitionTaskGroup", "saveRecognizeResult: jsonPath is null");
            return;
        }

        File jsonFile = new File(NotesUtils.getNotesSubDir(context, noteId), jsonPath);
        // The file is exposed through the app's FileProvider authority, and the content URI string
        // is stored in the row.
        Uri aifileUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", jsonFile);
        EntityAttach rec = new EntityAttach();
        rec.contentUri = aifileUri.toString();
        rec.fileName = jsonPath;
        rec.attachType = 0;
        rec.mimetype = MimeType.getMimeTypeByFileFormat("json");
        rec.uuid = uuid;
        rec.parentUuid = noteId;
        rec.data1 = pageId;
        rec.createTime = System.currentTimeMillis();
        // Soft hyphens (U+00AD) are stripped before parsing. Gson throws on malformed JSON, which
        // would end the group's loop through the finally block.
        String content = rawContent.replaceAll("\u00AD", "");
        RecognitionResultContext resultContext = new Gson().fromJson(content, RecognitionResultContext.class);
        // When parsing yields an object, the display's xdpi is stamped into it and the text is
        // re-serialized. Otherwise the cleaned raw text is written as it is.
        if (resultContext != null) {
            resultContext.setXdpi(context.getResources().getDisplayMetrics().xdpi);
            content = JsonUtil2.toJson(resultContext);
        } else {
            NotePadLog.error("RecognitionTaskGroup", "rawContent is null");
        }
        RecognitionUtil.saveToFile(jsonFile.getPath(), content);
        // If the write did not produce a file, no row is inserted and the status is not updated.
        if (!jsonFile.exists()) {
            NotePadLog.error("RecognitionTaskGroup", "saveRecognizeResult: file is not saved");
            return;
        }
        // Size and HMAC-SHA256 hash are taken from the file as written, after the xdpi rewrite.
        rec.size = (int) jsonFile.length();
        rec.hash = FileHmacUtils.hmacSha256File(jsonFile);
        String label = RecognitionUtil.getLabelFromJson(content);
        // Only the platform line separator is replaced. For example, with "\n" the label "ab\ncd"
        // becomes "ab cd". A null label is stored as an empty string.
        rec.attachDetails = (label != null ? label.replace(lineSeparator, " ") : "");
        // attachGroup is set only for a non-empty data file uuid, but the status update below runs
        // regardless.
        if (!TextUtils.isEmpty(dataFileUuid)) {
            rec.attachGroup = dataFileUuid;
        }
        AppDatabase.getDatabase().attachDao().insert(rec);

        // The data file's status holds either the new result's uuid or the "Recognize_fail"
        // marker.
        AppDatabase.getDatabase().attachDao().updateRecognizeStatus(dataFileUuid, rec.uuid);
        NotePadLog.info("RecognitionTaskGroup", "saveRecognizeResult: end");
    }

    /**
     * 在调度线程中执行此任务
     */
    public void execute(RecognizeEngineHolder engineProvider, Consumer callback) {
        // Returns at once; the scheduler learns of completion only through the consumer posted at
        // the end of doRecognize.
        ThreadManager.getInstance().submit(() -> doRecognize(engineProvider, callback));
    }
}
