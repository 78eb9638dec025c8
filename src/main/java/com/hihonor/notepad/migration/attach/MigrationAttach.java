/*
 * Copies the files behind old notes and tasks (displayed and original images, handwriting JSON,
 * graffiti, audio records and other files) into a directory named after the parent under the app
 * data directory, and builds an EntityAttach record for each copy. Every migrate method follows
 * the same path: check the inputs, derive a new uuid-based name, copy with copyFile, then call
 * createAttach and set the attach type, mime type and any details. Results are either returned as
 * an Optional or appended to the caller's list. When a source file is missing or empty, an entry
 * is written by addFailInfo into a JSON map stored under a note or task key, and removeFailInfo or
 * removeFailInfos later delete entries from that map.
 */
package com.hihonor.notepad.migration.attach;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.cloud.codec.FileHmacUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CalendarEventUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.migration.MigrationFailInfo;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Holder of static helpers only; the private constructor below keeps it from being instantiated.
 */
public class MigrationAttach {
    /**
     * Storage key for the JSON map of task records that failed to migrate, written by
     * migrationToDoRecord.
     */
    public static final String TODO_MIGRATION_FAIL_KEY = "todo_migration_fail_key";

    /**
     * Storage key for the JSON map of note attachments that failed to migrate, used by the image,
     * file, JSON, graffiti and note record paths.
     */
    public static final String NOTE_MIGRATION_FAIL_KEY = "note_migration_fail_key";
    /**
     * Each of these prefixes is closed by DETAILS_END to build attachDetails, for example
     * "handwrite:{" plus the old file name plus "}".
     */
    public static final String DETAILS_HANDWRITE_START = "handwrite:{";
    public static final String DETAILS_ONLINECARD_START = "onlinecard:{";
    public static final String DETAILS_EVENT_START = "event:{";
    public static final String DETAILS_VIDEO_SCREEN_SHOT_START = "videoScreenShot:{";

    public static final String DETAILS_END = "}";

    /**
     * 备忘录路径.
     */
    public static final String NOTES_ATTACH_PATH = "/notes/";

    /**
     * 待办路径.
     */
    public static final String TASKS_ATTACH_PATH = "/tasks/";

    private static final String TAG = "MigrationAttach";

    private static final String EVENT_IMG_SUFFIX = ".jpg";

    /**
     * With RECORD_SUFFIX, this builds record names as uuid + "_quicknote_record_" + current millis
     * + ".wav".
     */
    private static final String PART_OF_RECORD_NAME = "_quicknote_record_";

    private static final String RECORD_SUFFIX = ".wav";

    /**
     * A size-bearing name split on "_" must have exactly this many segments before width and
     * height are read from it. For example, "abc_800_1200_x.json" gives four segments, with width
     * at index 1 and height at index 2.
     */
    public static final int IMG_NAME_SEGMENTS = 4;

    public static final int IMG_WIDTH_INDEX = 1;

    private static final int IMG_HEIGHT_INDEX = 2;

    /**
     * With IMG_DEFAULT_HEIGHT, this is the 1000 by 1600 fallback size used when the segment count
     * is not four or a parsed side is 0.
     */
    public static final int IMG_DEFAULT_WIDTH = 1000;

    private static final int IMG_DEFAULT_HEIGHT = 1600;

    /**
     * getImageFileName tests old names for this suffix to choose graffiti naming.
     */
    public static final String SUFFIX_OF_GRAFFITI = "graffiti.jpg";

    /**
     * getImageFileName tests old names for this marker first, before the graffiti suffix.
     */
    public static final String ORIGINAL_IMAGE_JPG = "_original.jpg";

    private MigrationAttach() {
    }

    /**
     * move original image.
     *
     * @param context        context
     * @param displayedAttach displayedAttach
     * @param oldFilePath    oldFilePath
     * @param newDirectory   newDirectory
     * @param newAttachList  newAttachList
     */
    public static void migrateOriginalImage(
            Context context,
            EntityAttach displayedAttach,
            String oldFilePath,
            File newDirectory,
            List<EntityAttach> newAttachList) {
        // The new original is added to newAttachList with a fresh uuid but the same parent as the
        // displayed attach. Every early exit only logs and adds nothing.
        NotePadLog.debug(TAG, "migration original image begin.");
        // Both old and new names are mapped through toOriginalPath, so the copy keeps the
        // pairing with its displayed image.
        String oldFilePathFile = FileUtils2.toOriginalPath(oldFilePath);
        // A blank derived path, a null directory or a null context stops the method before any
        // file access.
        if (TextUtils.isEmpty(oldFilePathFile) || newDirectory == null || context == null) {
            NotePadLog.error(
                    TAG,
                    "get file path fail :" + TextUtils.isEmpty(oldFilePathFile) + " , new path is null :" + (newDirectory == null));
            return;
        }
        if (displayedAttach == null || TextUtils.isEmpty(displayedAttach.fileName)) {
            NotePadLog.error(TAG, "displayed attach is null.");
            return;
        }
        File oldFile = new File(oldFilePathFile);
        // A missing original is logged at info level rather than as an error, and the method
        // returns without adding anything.
        if (!oldFile.exists() || !oldFile.isFile()) {
            NotePadLog.info(
                    TAG,
                    "original image not exist: " + displayedAttach.uuid);
            return;
        }
        // A zero-length original is skipped, so no empty copy is created.
        if (oldFile.length() <= 0) {
            NotePadLog.warn(TAG, "file is empty, no need copy");
            return;
        }
        // The new name comes from the displayed attach's new file name, not from the old file's
        // name, which ties the original to the displayed image's new uuid-based name.
        String originalFileName = FileUtils2.toOriginalPath(displayedAttach.fileName);
        Optional<File> newFile = copyFile(oldFile, newDirectory, originalFileName);
        if (!newFile.isPresent()) {
            NotePadLog.error(TAG, "copy file fail.");
            return;
        }
        String attachId = NotesUtils.generateUuid();
        EntityAttach entityAttach =
                createAttach(context, displayedAttach.parentUuid,
                        originalFileName, newFile.get(), attachId);
        // Type 2 with an explicit JPEG mime type, the same pair that migrationImage sets for
        // displayed images.
        entityAttach.attachType = 2;
        entityAttach.mimetype = "image/jpeg";
        // A null list is accepted. The copied file then stays on disk with no record pointing to
        // it.
        if (newAttachList != null) {
            newAttachList.add(entityAttach);
        }
        NotePadLog.debug(TAG, "migration original end.");
    }

    /**
     * move content.
     *
     * @param context           application context
     * @param noteables         handwriting attachments
     * @param entityNote        parent note
     * @param newDirectory      directory to move
     * @param newAttachs        newAttachs
     * @param migrationFailInfo used to store migration fail info
     * @return a number represents migration state
     */
    public static int migrationJsonAttach(Context context,
                                          ArrayList<AttachmentNoteable> noteables,
                                          EntityNote entityNote, File newDirectory,
                                          List<EntityAttach> newAttachs, MigrationFailInfo migrationFailInfo) {
        // An empty or null list returns 0 before the other arguments are checked, so a null
        // context is not reported in that case. -1 comes only from the null check below. Otherwise
        // the result is 0 no matter how many items were copied.
        if (noteables == null || noteables.isEmpty()) {
            NotePadLog.debug(TAG, "no json file.");
            return 0;
        }
        if (context == null || entityNote == null || newDirectory == null || newAttachs == null) {
            NotePadLog.error(TAG, "migration json attach fail, null pointer.");
            return -1;
        }
        int jsonSuccessNum = 0;
        // Null items are skipped. A missing or empty file records the caller's single
        // migrationFailInfo, which addFailInfo stores at most once per uuid, and then moves on. A
        // failed copy only logs and moves on, with no fail entry.
        for(AttachmentNoteable noteable : noteables) {
            if(noteable == null) {
                continue;
            }
            String oldFilePathJson = noteable.getFilePath();
            File oldJson = new File(oldFilePathJson);
            if(!oldJson.exists() || !oldJson.isFile() || oldJson.length() <= 0) {
                addFailInfo(migrationFailInfo, MigrationAttach.NOTE_MIGRATION_FAIL_KEY);
                NotePadLog.warn(TAG, "old json file not exist or file is empty, no need copy. exit:"
                        + (!oldJson.exists() || !oldJson.isFile()));
                continue;
            }
            String newJsonUuid = NotesUtils.generateUuid();
            // Width and height are parsed from the old name. For example, "abc_800_1200_x.json"
            // yields a 800 by 1200 JSON name built around newJsonUuid.
            String newJsonName = getHandWriteFileName(oldJson.getName(), newJsonUuid);
            Optional<File> newJson = copyFile(oldJson, newDirectory, newJsonName);
            if(!newJson.isPresent()) {
                NotePadLog.warn(TAG, "copy new json file failed.");
                continue;
            }
            EntityAttach jsonAttach = createAttach(context, entityNote.uuid,
                    newJsonName, newJson.get(), newJsonUuid);
            // Handwriting JSON is type 0 with the mime type for "json".
            jsonAttach.attachType = 0;
            jsonAttach.mimetype = MimeType.getMimeTypeByFileFormat("json");
            // attachDetails records the old noteable's file name inside "handwrite:{...}", linking
            // the new JSON to its source.
            jsonAttach.attachDetails = DETAILS_HANDWRITE_START + noteable.getFileName() + DETAILS_END;
            newAttachs.add(jsonAttach);
            // This counter is only logged. It does not affect the returned value.
            ++ jsonSuccessNum;
        }
        NotePadLog.info(TAG, "migration json end, success size: " + jsonSuccessNum);
        return  0;
    }

    /**
     * move content.
     *
     * @param context       application context
     * @param noteable     note data
     * @param entityNote   parent note
     * @param newDirectory directory to move
     * @param newAttachs   newAttachs
     * @return a number represents migration state
     */
    public static int migrationGraffiti(Context context, Noteable noteable,
                                        EntityNote entityNote, File newDirectory,
                                        List<EntityAttach> newAttachs) {
        // Any null argument gives -1. The graffiti path is read from data1, and an empty value
        // means there is no graffiti, so the result is 0.
        if (context == null || noteable == null || entityNote == null
                || newDirectory == null || newAttachs == null) {
            NotePadLog.error(TAG, "migration graffiti fail, null pointer.");
            return -1;
        }
        String oldFilePathGraffiti = noteable.getData1();
        if (TextUtils.isEmpty(oldFilePathGraffiti)) {
            return 0;
        }
        File oldGraffiti = new File(oldFilePathGraffiti);
        // A missing or empty source gives a fail entry keyed by the noteable's prefix uuid with
        // its last modified time, and returns 0 rather than -1.
        if (!oldGraffiti.exists() || !oldGraffiti.isFile() || oldGraffiti.length() <= 0) {
            addFailInfo(new MigrationFailInfo(noteable.getPrefixUuid().toString(), noteable.getLastModifiedTime()),
                    MigrationAttach.NOTE_MIGRATION_FAIL_KEY);
            NotePadLog.warn(TAG, "old graffiti file not exist or file is empty, no need copy. exit:"
                    + (!oldGraffiti.exists() || !oldGraffiti.isFile()));
            return 0;
        }
        String newGraffitiUuid = NotesUtils.generateUuid();
        // Same size parsing as the handwriting path. For example, "g_640_480_graffiti.jpg" becomes
        // a graffiti name of 640 by 480 around the new uuid.
        String newGraffitiName = getGraffitiFileName(oldGraffiti.getName(), newGraffitiUuid);
        Optional<File> newGraffiti = copyFile(oldGraffiti, newDirectory, newGraffitiName);
        // Unlike the JSON and record paths, a failed copy here returns -1.
        if (!newGraffiti.isPresent()) {
            return -1;
        }
        EntityAttach graffitiAttach = createAttach(context, entityNote.uuid,
                newGraffitiName, newGraffiti.get(), newGraffitiUuid);
        // Graffiti is type 1 with the mime type for "txt".
        graffitiAttach.attachType = 1;
        graffitiAttach.mimetype = MimeType.getMimeTypeByFileFormat("txt");
        newAttachs.add(graffitiAttach);
        NotePadLog.debug(TAG, "migration graffiti end.");
        return 0;
    }

    /**
     * move content.
     *
     * @param context        application context
     * @param noteable       note data
     * @param entityNoteUuid parent note uuid
     * @param newDirectory   directory to move
     * @param newAttachs     newAttachs
     * @return a number represents migration state
     */
    public static int migrationNoteRecord(Context context, Noteable noteable,
                                          String entityNoteUuid, File newDirectory,
                                          List<EntityAttach> newAttachs) {
        // Invalid arguments return 0 here, not -1. newAttachs is not part of this check. Instead
        // it is tested after the copy.
        if (context == null || TextUtils.isEmpty(entityNoteUuid)
                || noteable == null || newDirectory == null) {
            NotePadLog.error(TAG, "parameter is null.");
            return 0;
        }
        // The note's audio path is held in data2. An empty value means the note has no record.
        String oldFilePathRecord = noteable.getData2();
        if (TextUtils.isEmpty(oldFilePathRecord)) {
            return 0;
        }
        File oldRecord = new File(oldFilePathRecord);
        // A missing or empty source writes a fail entry built from the noteable's prefix uuid and
        // modified time under the note key.
        if (!oldRecord.exists() || !oldRecord.isFile() || oldRecord.length() <= 0) {
            addFailInfo(new MigrationFailInfo(noteable.getPrefixUuid().toString(), noteable.getLastModifiedTime()),
                    MigrationAttach.NOTE_MIGRATION_FAIL_KEY);
            NotePadLog.warn(TAG, "old note record file not exist or file is empty, no need copy. exit:"
                    + (!oldRecord.exists() || !oldRecord.isFile()));
            return 0;
        }
        String newRecordUuid = NotesUtils.generateUuid();
        // The new name has the form "<uuid>_quicknote_record_<millis>.wav", and the same uuid
        // becomes the attach id.
        String newRecordName = createRecordFileName(newRecordUuid);
        Optional<File> newRecord = copyFile(oldRecord, newDirectory, newRecordName);
        if (!newRecord.isPresent()) {
            NotePadLog.warn(TAG, "new file is null.");
            return 0;
        }
        EntityAttach recordAttach = createAttach(context, entityNoteUuid,
                newRecordName, newRecord.get(), newRecordUuid);
        // Note records are type 2 with the mime type for "wav".
        recordAttach.attachType = 2;
        recordAttach.mimetype = MimeType.getMimeTypeByFileFormat("wav");
        // 1 is returned only when the attach is appended. With a null list the copy still exists
        // on disk but 0 is returned.
        if (newAttachs != null) {
            newAttachs.add(recordAttach);
            return 1;
        }
        NotePadLog.debug(TAG, "migration record end.");
        return 0;
    }

    /**
     * move content.
     *
     * @param context       application context
     * @param taskNoteData  note data
     * @param entityTask    task to save migrated data state
     * @param newAttachList newAttachs
     * @return a number represents migration state
     */
    public static int migrationTaskRecord(Context context, TaskNoteData taskNoteData,
                                          EntityTask entityTask, List<EntityAttach> newAttachList) {
        // A null taskNoteData leaves the path empty, so the method returns 0 before the task and
        // context are checked.
        String oldFilePathRecord = "";
        if (taskNoteData != null) {
            oldFilePathRecord = taskNoteData.getAudioUrl();
        }
        NotePadLog.debug(TAG, "migration record.");
        if (TextUtils.isEmpty(oldFilePathRecord)) {
            NotePadLog.debug(TAG, "old task does not contain record.");
            return 0;
        }
        // A null task, a null context or a blank task uuid gives -1.
        if (entityTask == null) {
            NotePadLog.error(TAG, "task is null.");
            return -1;
        }
        String entityTaskUuid = entityTask.uuid;
        if (context == null || TextUtils.isEmpty(entityTaskUuid)) {
            NotePadLog.error(TAG, "migration record fail, null pointer.");
            return -1;
        }
        // Flag 2 selects the tasks base, giving the directory "<dataDir>/tasks/<task uuid>". It is
        // created here if absent, before the copy needs it.
        Optional<File> attachDirOpt =
                getAttachDirectory(context, entityTaskUuid, 2);
        if (!attachDirOpt.isPresent()) {
            NotePadLog.error(TAG, "query fail, no attach.");
            return -1;
        }

        // 如果没有附件 删掉附件目录.
        File attachDirectory = attachDirOpt.get();
        // hasAttach takes the child's 1 or 0 directly, so it is 1 only when a record attach was
        // appended.
        int containRecord = migrationToDoRecord(context, taskNoteData, entityTaskUuid, attachDirectory, newAttachList);
        entityTask.hasAttach = containRecord;
        // java.io.File.delete removes a directory only when it is empty, so the result is logged
        // rather than checked. The method returns 0 on this path as well.
        if (containRecord == 0) {
            NotePadLog.debug(TAG, "delete empty directory end, " + attachDirectory.delete());
        }
        return 0;
    }


    /**
     * move todo record.
     *
     * @param context       application context
     * @param taskNoteData  note data
     * @param taskUUID      entityTaskUuid
     * @param attachDir     attachDir
     * @param newAttachList newAttachs
     * @return a number represents migration state
     */
    public static int migrationToDoRecord(Context context, TaskNoteData taskNoteData,
                                          String taskUUID, File attachDir,
                                          List<EntityAttach> newAttachList) {
        // Invalid arguments return 0. The result is 1 only when a new attach was appended to
        // newAttachList.
        if (attachDir == null || context == null || TextUtils.isEmpty(taskUUID)
                || taskNoteData == null) {
            NotePadLog.error(TAG, "parameter is null.");
            return 0;
        }
        String oldFilePathRecord = taskNoteData.getAudioUrl();
        if (TextUtils.isEmpty(oldFilePathRecord)) {
            return 0;
        }
        File oldRecord = new File(oldFilePathRecord);
        // A missing or empty task audio file records a fail entry keyed by the task's notes id and
        // modified time under the task key, not the note key.
        if (!oldRecord.exists() || !oldRecord.isFile() || oldRecord.length() <= 0) {
            addFailInfo(new MigrationFailInfo(taskNoteData.getNotesId(), taskNoteData.getModifiedTime()),
                    MigrationAttach.TODO_MIGRATION_FAIL_KEY);
            NotePadLog.warn(TAG, "get todo record file fail or file is empty, no need copy. exit:"
                    + (!oldRecord.exists() || !oldRecord.isFile()));
            return 0;
        }
        String newTaskRecordUuid = NotesUtils.generateUuid();
        String newTaskRecordName = createRecordFileName(newTaskRecordUuid);
        Optional<File> newTaskRecord = copyFile(oldRecord, attachDir, newTaskRecordName);
        if (!newTaskRecord.isPresent()) {
            NotePadLog.warn(TAG, "new file is null.");
            return 0;
        }
        EntityAttach newAttach = createAttach(context, taskUUID,
                newTaskRecordName, newTaskRecord.get(), newTaskRecordUuid);
        // Task records use type 3 with the wav mime type, where note records use type 2.
        newAttach.attachType = 3;
        newAttach.mimetype = MimeType.getMimeTypeByFileFormat("wav");
        if (newAttachList != null) {
            newAttachList.add(newAttach);
            return 1;
        }
        NotePadLog.debug(TAG, "migration record end.");
        return 0;
    }

    /**
     * move content.
     *
     * @param context             application context
     * @param note                 note data
     * @param oldFilePath         old directory to get
     * @param newDirectory        directory to move
     * @param migrationFailInfo   used to store migration fail info
     * @return Optional created files copied from old ones
     */
    public static Optional<EntityAttach> migrationImage(Context context, EntityNote note,
                                                        String oldFilePath, File newDirectory,
                                                        MigrationFailInfo migrationFailInfo) {
        // The attach is returned rather than appended, so the caller decides where it goes. Empty
        // means invalid input, a missing source or a failed copy.
        NotePadLog.debug(TAG, "migration image begin.");
        String oldFilePathImage = oldFilePath;
        if (TextUtils.isEmpty(oldFilePathImage) || newDirectory == null || context == null) {
            NotePadLog.error(TAG, "get file path fail :" + TextUtils.isEmpty(oldFilePathImage) + " , new path is null :" + (newDirectory == null));
            return Optional.empty();
        }
        if (note == null || TextUtils.isEmpty(note.uuid)) {
            NotePadLog.error(TAG, "parent is null.");
            return Optional.empty();
        }
        File oldImage = new File(oldFilePathImage);
        // Only the missing or empty source case records a fail entry. Invalid arguments and copy
        // failures just log.
        if (!oldImage.exists() || !oldImage.isFile() || oldImage.length() <= 0) {
            addFailInfo(migrationFailInfo, MigrationAttach.NOTE_MIGRATION_FAIL_KEY);
            NotePadLog.warn(TAG, "old image file not exist or file is empty, no need copy. exit:"
                    + (!oldImage.exists() || !oldImage.isFile()));
            return Optional.empty();
        }
        String newImageUuid = NotesUtils.generateUuid();
        // The new name keeps the image kind (event, original, graffiti or plain) and the size
        // parsed from the old name, around the new uuid.
        String newImageName = getNewFileName(oldImage.getName(), newImageUuid);
        Optional<File> newImage = copyFile(oldImage, newDirectory, newImageName);
        if (!newImage.isPresent()) {
            NotePadLog.error(TAG, "copy file fail.");
            return Optional.empty();
        }
        EntityAttach imgEntityAttach = createAttach(context, note.uuid,
                newImageName, newImage.get(), newImageUuid);
        // Displayed images are type 2 with a fixed JPEG mime type.
        imgEntityAttach.attachType = 2;
        imgEntityAttach.mimetype = "image/jpeg";
        NotePadLog.debug(TAG, "migration image end.");
        return Optional.of(imgEntityAttach);
    }

    /**
     * move content.
     *
     * @param context             application context
     * @param note                 note data
     * @param oldFilePath         old directory to get
     * @param newDirectory        directory to move
     * @param migrationFailInfo   used to store migration fail info
     * @return Optional created files copied from old ones
     */
    public static Optional<EntityAttach> migrationFile(Context context, EntityNote note,
                                                       String oldFilePath, File newDirectory,
                                                       MigrationFailInfo migrationFailInfo) {
        NotePadLog.debug(TAG, "migration file begin.");
        String oldFilePathFile = oldFilePath;
        if (TextUtils.isEmpty(oldFilePathFile) || newDirectory == null || context == null) {
            NotePadLog.error(TAG, "get file path fail :" + TextUtils.isEmpty(oldFilePathFile) + " , new path is null :" + (newDirectory == null));
            return Optional.empty();
        }
        if (note == null || TextUtils.isEmpty(note.uuid)) {
            NotePadLog.error(TAG, "parent is null.");
            return Optional.empty();
        }
        File oldFile = new File(oldFilePathFile);
        // Only the missing or empty source case writes the caller's fail info under the note key.
        if (!oldFile.exists() || !oldFile.isFile() || oldFile.length() <= 0) {
            addFailInfo(migrationFailInfo, MigrationAttach.NOTE_MIGRATION_FAIL_KEY);
            NotePadLog.warn(TAG, "old file not exist or file is empty, no need copy. exit:"
                    + (!oldFile.exists() || !oldFile.isFile()));
            return Optional.empty();
        }
        String newFileUuid = NotesUtils.generateUuid();
        String newFileName = NotesUtils.buildFileName(oldFile.getName(), newFileUuid);
        Optional<File> newFile = copyFile(oldFile, newDirectory, newFileName);
        if (!newFile.isPresent()) {
            NotePadLog.error(TAG, "copy file fail.");
            return Optional.empty();
        }
        EntityAttach entityAttach = createAttach(context, note.uuid,
                newFileName, newFile.get(), newFileUuid);

        // The display name drops the last two "_" segments of the old name and keeps its
        // extension. For example, "report_a1b2_17000.pdf" becomes "report.pdf", and the mime type
        // is looked up from that extension.
        String fileDisplayName = getOtherFileName(oldFile.getName());
        entityAttach.displayName = fileDisplayName;
        entityAttach.attachType = 2;
        entityAttach.mimetype = MimeType.getMimeTypeByFileFormat(MimeType.getFormatName(fileDisplayName));
        NotePadLog.debug(TAG, "migration image end.");
        return Optional.of(entityAttach);
    }


    /**
     * create a screenshot attachment for a video attachment.
     *
     * @param context     application context
     * @param note        note data
     * @param videoAttach video attachment
     * @param isLiveShot  whether the screenshot is named as a live shot
     * @return Optional created screenshot attachment
     */
    public static Optional<EntityAttach> createVideoSnap(Context context, EntityNote note,
                                                         EntityAttach videoAttach, boolean isLiveShot) {
        // The snapshot is a frame from the video already stored for this note, saved with PNG
        // encoding as a new attach file and linked back to the video by attachDetails. videoAttach
        // and context are used without a null check, so callers must pass both.
        if (note == null || TextUtils.isEmpty(note.uuid)) {
            NotePadLog.error(TAG, "parent is null.");
            return Optional.empty();
        }
        File videoOld = NotesUtils.getCurAttachFile(context, note.uuid, videoAttach.fileName);
        if (videoOld == null || !videoOld.exists()) {
            return Optional.empty();
        }
        // A null frame, for example from an unreadable video, ends the method with an empty
        // result.
        Bitmap bitmap = getVideoThumb(videoOld.getPath());
        if(bitmap == null) {
            return Optional.empty();
        }
        String oldImgUuid = NotesUtils.generateUuid();
        // The uuid and the frame's width and height go into the name, so the stored name carries
        // the snapshot size. The same uuid becomes the attach id below.
        String oldImgName = isLiveShot ?

                NotesUtils.buildLiveShotName(oldImgUuid, bitmap.getWidth(), bitmap.getHeight())
                : NotesUtils.buildVideoSnapshotFileName(oldImgUuid, bitmap.getWidth(), bitmap.getHeight());
        File newImgFile = NotesUtils.getNewAttachFile(context, oldImgName, note.uuid);
        boolean result = NotesUtils.saveBitmapAsPng(newImgFile, bitmap);
        // The bitmap is recycled before the save result is checked, so it is released on both the
        // success and failure paths.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        NotePadLog.info(TAG, "result == " + result);
        if (!result) {
            return Optional.empty();
        }

        EntityAttach imgEntityAttach = createAttach(context, note.uuid,
                newImgFile.getName(), newImgFile, oldImgUuid);
        // Display name and mime type are derived from the generated name in the same way
        // migrationFile does it.
        String fileDisplayName = getOtherFileName(imgEntityAttach.fileName);
        imgEntityAttach.displayName = fileDisplayName;
        imgEntityAttach.attachType = 2;
        imgEntityAttach.mimetype =
                MimeType.getMimeTypeByFileFormat(MimeType.getFormatName(fileDisplayName));
        // The link is "videoScreenShot:{" plus the video attach uuid plus "}".
        imgEntityAttach.attachDetails = DETAILS_VIDEO_SCREEN_SHOT_START + videoAttach.uuid + DETAILS_END;
        return Optional.of(imgEntityAttach);
    }

    /**
     * getFrameAtTime with no argument returns a frame the retriever picks itself. The retriever is
     * closed in finally whether or not reading succeeded.
     */
    private static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever bitmap = new MediaMetadataRetriever();
        Bitmap frameAtTime = null;
        // An unreadable path makes setDataSource throw. That is logged and null is returned.
        try {
            bitmap.setDataSource(path);
            frameAtTime = bitmap.getFrameAtTime();
        } catch (RuntimeException e) {
            NotePadLog.error(TAG, "media read error");
        } finally {
            try {
                bitmap.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "media close error");
            }
        }
        return frameAtTime;
    }

    /**
     * The data directory and fileName are joined with no separator, so fileName must start with
     * "/". For example, "/tasks/abc" becomes "<dataDir>/tasks/abc". An empty string signals bad
     * input, and callers test for it with isEmpty.
     */
    private static String getFilePath(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG,
                "context or file name is empty.");
            return "";
        }
        return context.getApplicationInfo().dataDir + fileName;
    }

    /**
     * On success this returns the target file inside directory. REPLACE_EXISTING overwrites a file
     * of the same name, and callers avoid clashes by putting a fresh uuid in each name. Every IO
     * failure is logged and turned into an empty result.
     */
    private static Optional<File> copyFile(File source, File directory, String fileName) {
            if (directory == null || TextUtils.isEmpty(fileName)) {
                NotePadLog.error(TAG, "filepath or filename is empty.");
                return Optional.empty();
            }
            try {

                // The source is validated again here, so a file that disappeared or became
                // unreadable after the caller's checks still yields an empty result instead of an
                // exception.
                if(!isFileValid(source)) {
                    return Optional.empty();
                }
                // The directory and any missing parents are created before copying, because
                // Files.copy does not create them.
                if (!ensureDirectoryExists(directory)) {
                    NotePadLog.error(TAG, "new path not exist.");
                    return Optional.empty();
                }
                File targetFile = new File(directory, fileName);
                Files.copy(source.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                NotePadLog.debug(TAG, "copy file end.");
                return Optional.of(targetFile);
            } catch (FileNotFoundException fileNotFoundException) {
                NotePadLog.error(TAG, "saveFile, FileNotFoundException");
            } catch (IOException e) {
                NotePadLog.error(TAG, "saveFile, IOException");
            }
        return Optional.empty();
    }

    /**
     * Accepts only a non-null, existing, regular and readable file. Each rejection logs which test
     * failed.
     */
    private static boolean isFileValid(File sourceFile) {
        if(null == sourceFile) {
            NotePadLog.error(TAG, "file is null.");
            return false;
        }
        if(!sourceFile.exists()) {
            NotePadLog.error(TAG, "file is not exist.");
            return false;
        }
        if(!sourceFile.isFile()) {
            NotePadLog.error(TAG, "file is not file.");
            return false;
        }
        if(!sourceFile.canRead()) {
            NotePadLog.error(TAG, "file cannot read.");
            return false;
        }
        NotePadLog.debug(TAG, "file exist.");
        return true;
    }

    /**
     * Any name containing "event" takes calendar event naming from the uuid alone, without any
     * size. "_card" is removed before parsing, so "abc_card_720_1280_t.jpg" becomes
     * "abc_720_1280_t.jpg", which has four segments and gives 720 by 1280.
     */
    private static String getNewFileName(String oldFileName, String uuid) {
        if (oldFileName.contains("event")) {
            NotePadLog.info(TAG, "is event image.");
            return CalendarEventUtils.getEventImageName(uuid);
        }
        if (oldFileName.contains("_card")) {
            NotePadLog.info(TAG, "is other card image.");
            oldFileName = oldFileName.replace("_card", "");
        }
        String[] info = oldFileName.split("_");
        int width = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_WIDTH
                : CommonUtils2.parseIntSafe(info[IMG_WIDTH_INDEX]);
        int height = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_HEIGHT
                : CommonUtils2.parseIntSafe(info[IMG_HEIGHT_INDEX]);
        // If either side parses to 0, both sides reset together, which avoids mixing a parsed
        // width with a default height.
        if (width == 0 || height == 0) {
            width = IMG_DEFAULT_WIDTH;
            height = IMG_DEFAULT_HEIGHT;
        }
        return getImageFileName(oldFileName, uuid, width, height);
    }

    /**
     * The original marker is tested before the graffiti suffix, so a name containing both gets
     * original naming. Names with neither get plain JPEG naming with the size.
     */
    private static String getImageFileName(String oldFileName, String uuid, int width, int height) {
        if(oldFileName.contains(ORIGINAL_IMAGE_JPG)) {
            return NotesUtils.buildOriginalJpgFileName(uuid, width, height);
        }
        if(oldFileName.contains(SUFFIX_OF_GRAFFITI)) {
            return NotesUtils.getGraffitiFileName(uuid, width, height);
        }
        return NotesUtils.getJpgFileNameWithSize(uuid, width, height);
    }

    /**
     * Same four-segment parse and 1000 by 1600 fallback as getNewFileName, with no event or card
     * handling, always producing a graffiti name.
     */
    private static String getGraffitiFileName(String oldFileName, String uuid) {
        String[] info = oldFileName.split("_");
        int width = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_WIDTH
                : CommonUtils2.parseIntSafe(info[IMG_WIDTH_INDEX]);
        int height = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_HEIGHT
                : CommonUtils2.parseIntSafe(info[IMG_HEIGHT_INDEX]);
        if (width == 0 || height == 0) {
            width = IMG_DEFAULT_WIDTH;
            height = IMG_DEFAULT_HEIGHT;
        }
        return NotesUtils.getGraffitiFileName(uuid, width, height);
    }

    /**
     * Same size parse as the graffiti naming, but builds a JSON name. For example, "x_y.json" has
     * two segments and falls back to 1000 by 1600.
     */
    private static String getHandWriteFileName(String oldFileName, String uuid) {
        String[] info = oldFileName.split("_");
        int width = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_WIDTH
                : CommonUtils2.parseIntSafe(info[IMG_WIDTH_INDEX]);
        int height = info.length != IMG_NAME_SEGMENTS
                ? IMG_DEFAULT_HEIGHT
                : CommonUtils2.parseIntSafe(info[IMG_HEIGHT_INDEX]);
        if (width == 0 || height == 0) {
            width = IMG_DEFAULT_WIDTH;
            height = IMG_DEFAULT_HEIGHT;
        }
        return NotesUtils.getJsonFileName(uuid, width, height);
    }



    /**
     * Builds time + "_1080_180_" + current millis + "event.jpg". For example, time "t1" gives
     * "t1_1080_180_<millis>event.jpg".
     */
    private static String constructEventFileName(String time) {
        StringBuilder builder = new StringBuilder();
        builder.append(time);
        builder.append("_1080_180_");

        long currentTime = System.currentTimeMillis();
        builder.append(currentTime);
        builder.append("event.jpg");
        return builder.toString();
    }

    /**
     * Appends the current millis after the uuid, so two names built in the same millisecond still
     * differ by uuid.
     */
    private static String createRecordFileName(String newUuid) {
        StringBuilder builder = new StringBuilder();
        builder.append(newUuid);
        builder.append(PART_OF_RECORD_NAME);
        long currentTime = System.currentTimeMillis();
        builder.append(currentTime);
        builder.append(RECORD_SUFFIX);
        return builder.toString();
    }

    /**
     * Fills the fields shared by every migrated attach: name, id, parent, size, hash and content
     * URI. Type, mime type and details are left for callers. The long length is narrowed to int by
     * the cast. The hash is an HMAC-SHA256 of the copied file.
     */
    private static EntityAttach createAttach(Context context,
                                               String noteUuid, String fileName, File file,
                                               String attachId) {
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = fileName;
        entityAttach.uuid = attachId;
        entityAttach.parentUuid = noteUuid;

        entityAttach.size = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);

        // FileProvider throws IllegalArgumentException for a file outside the paths configured for
        // this authority, so every target file must sit under those paths.
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        entityAttach.contentUri = uri.toString();
        return entityAttach;
    }

    /**
     * Keeps every "_" segment up to the third from last and appends the extension after the last
     * ".". For example, "my_doc_x_y_z.txt" becomes "my_doc_x.txt". A name with no dot, or with
     * fewer than three "_" segments, is returned unchanged.
     */
    private static String getOtherFileName(String fileFullName) {
        if (TextUtils.isEmpty(fileFullName)) {
            return fileFullName;
        }

        String[] split = fileFullName.split("\\.");
        if(split == null || split.length <= 1) {
            return fileFullName;
        }
        String fileFormat = split[split.length - 1];
        String[] split1 = fileFullName.split("_");
        if(split1 == null || split1.length < 3) {
            return fileFullName;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split1.length; i++) {
            if (i < split1.length - 3) {
                builder.append(split1[i]).append("_");
            }
            // The loop stops at the third-from-last segment, so the last two segments (including
            // the one holding the extension) never reach the builder.
            if (i == split1.length - 3) {
                builder.append(split1[i]);
                break;
            }
        }
        return builder.append(".").append(fileFormat).toString();
    }

    /**
     * get attachment directory.
     *
     * @param context    context.
     * @param parentUuid parent uuid.
     * @param flag       file flag, 1 for notes, otherwise tasks.
     * @return Optional<File> attachment file optional.
     */
    public static Optional<File> getAttachDirectory(Context context, String parentUuid, int flag) {
        // Flag 1 selects "/notes/" and every other value selects "/tasks/". The base directory and
        // the per-parent directory are both created if absent. For example, parent "abc" with flag
        // 1 gives "<dataDir>/notes/abc".
        if (context == null || TextUtils.isEmpty(parentUuid)) {
            NotePadLog.error(TAG, "uuid is null.");
            return Optional.empty();
        }

        String directoryName = TASKS_ATTACH_PATH;
        if (flag == 1) {
            directoryName = NOTES_ATTACH_PATH;
        }
        String attachStorePath = getFilePath(context, directoryName);
        if (TextUtils.isEmpty(attachStorePath)) {
            NotePadLog.error(TAG, "get attachment file path fail.");
            return Optional.empty();
        }
        File attachDirectory = new File(attachStorePath);
        if (!ensureDirectoryExists(attachDirectory)) {
            return Optional.empty();
        } else {
            NotePadLog.debug(TAG, "get attachment file.");
        }
        String uuidDirectoryName = directoryName + parentUuid;
        String attachPathFile = getFilePath(context, uuidDirectoryName);
        if (TextUtils.isEmpty(attachPathFile)) {
            NotePadLog.error(TAG, "get one note directory fail.");
            return Optional.empty();
        }
        File directoryFile = new File(attachPathFile);
        if (!ensureDirectoryExists(directoryFile)) {
            return Optional.empty();
        }
        return Optional.of(directoryFile);
    }

    /**
     * Reads the JSON map stored under key, returns without writing if the uuid is already present,
     * so the first entry per uuid is kept, and otherwise adds the entry and writes the whole map
     * back. migrationFailInfo must not be null. It uses the application instance rather than a
     * passed context.
     */
    public static void addFailInfo(MigrationFailInfo migrationFailInfo, String key) {
        Context context = HnNotePadApplication.getInstance();
        HashMap<String, MigrationFailInfo> migrationFailInfos = new HashMap<>();
        String migrationFailInfoJson = CommonUtils2.getString(context, key, "");
        if (!TextUtils.isEmpty(migrationFailInfoJson)) {
            Type type = new TypeToken<HashMap<String, MigrationFailInfo>>() {
            }.getType();
            migrationFailInfos =
                    (HashMap<String, MigrationFailInfo>) JsonUtils2.fromJsonType(migrationFailInfoJson, type);
        }
        // A stored value that parses to null is replaced by a new map, so the existing entries are
        // dropped on the next write.
        if(migrationFailInfos != null) {
            if(migrationFailInfos.containsKey(migrationFailInfo.getUuid())) {
                return;
            }
        } else {
            migrationFailInfos = new HashMap<>();
        }
        migrationFailInfos.put(migrationFailInfo.getUuid(), migrationFailInfo);
        String storeInfo = JsonUtils2.toJson2(migrationFailInfos);
        CommonUtils2.putString(context, key, storeInfo);
    }

    /**
     * Blank uuid or key does nothing. The map is rewritten only when the uuid was present, so a
     * missing uuid causes no write.
     */
    public static void removeFailInfo(String uuid, String key) {
        if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(key)) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        HashMap<String, MigrationFailInfo> migrationFailInfos = new HashMap<>();
        String migrationFailInfoJson = CommonUtils2.getString(context, key, "");
        if (!TextUtils.isEmpty(migrationFailInfoJson)) {
            Type type = new TypeToken<HashMap<String, MigrationFailInfo>>() {
            }.getType();
            migrationFailInfos =
                    (HashMap<String, MigrationFailInfo>) JsonUtils2.fromJsonType(migrationFailInfoJson, type);
        }
        if(migrationFailInfos != null) {
            if(migrationFailInfos.containsKey(uuid)) {
                migrationFailInfos.remove(uuid);
                String storeInfo = JsonUtils2.toJson2(migrationFailInfos);
                CommonUtils2.putString(context, key, storeInfo);
            }
        }
    }

    /**
     * Blank uuids in the list are skipped. Unlike removeFailInfo, the map is written back whenever
     * it parsed, even if nothing was removed. An empty list therefore just rewrites the stored
     * map.
     */
    public static void removeFailInfos(List<String> uuids, String key) {
        if(uuids == null || TextUtils.isEmpty(key)) {
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        HashMap<String, MigrationFailInfo> migrationFailInfos = new HashMap<>();
        String migrationFailInfoJson = CommonUtils2.getString(context, key, "");
        if (!TextUtils.isEmpty(migrationFailInfoJson)) {
            Type type = new TypeToken<HashMap<String, MigrationFailInfo>>() {
            }.getType();
            migrationFailInfos =
                    (HashMap<String, MigrationFailInfo>) JsonUtils2.fromJsonType(migrationFailInfoJson, type);
        }
        if(migrationFailInfos != null) {
            for(String uuid : uuids) {
                if(!TextUtils.isEmpty(uuid)) {
                    migrationFailInfos.remove(uuid);
                }
            }
            String storeInfo = JsonUtils2.toJson2(migrationFailInfos);
            CommonUtils2.putString(context, key, storeInfo);
        }
    }

    /**
     * Creates the directory and any missing parents when they are absent. It returns false only
     * when creation fails.
     */
    private static boolean ensureDirectoryExists(File directory) {
        // If a regular file already occupies the path, mkdirs fails and false is returned.
        if (!directory.exists() || !directory.isDirectory()) {
            if (!directory.mkdirs()) {
                NotePadLog.error(TAG, "mk directory failed");
                return false;
            }
        }
        return true;
    }
}
