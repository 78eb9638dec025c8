/*
 * Builds EntityAttach records for a note's attachments and classifies integer attachment type
 * codes. Each create method gets a file into place and checks it with FileUtils2.isValidFile. Most
 * copy from a content URI into the note's private subdirectory; createAudioAttach uses an existing
 * path, and the show-state creator has WaveRecorder write the file. The record then gets the file
 * name, parent note uuid, type code, MIME type, a FileProvider content URI, an HMAC-SHA256 hash,
 * the size and the creation time. Invalid arguments or a failed file check return null and log
 * through NotePadLog. Hash, size and URI are read from the file, so the copy or creation must come
 * first.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.cloud.codec.FileHmacUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;

import logging2.NotePadLog;

import java.io.File;

/**
 * 附件工具类
 */
public class AttachUtils {

    /**
     * Log tag passed to every NotePadLog call in this class.
     */
    private static final String TAG = "AttachUtils";

    /**
     * isRecordingAttachType
     *
     * @param attachType attachType
     * @return isRecordingAttachType
     */
    public static boolean isRecordingAttachType(int attachType) {
        // True for exactly two codes; for example 7 gives true, while 26, the code
        // createAudioAttach assigns, gives false.
        return attachType == 7
                || attachType == 35;
    }

    /**
     * isSpecialAttachType
     *
     * @param attachType attachType
     * @return isSpecialAttachType
     */
    public static boolean isSpecialAttachType(int attachType) {
        // Matches the four codes 29 through 32; for example 28 gives false and 32 gives true, so a
        // createImportVoiceTabAttach result built with type 32 counts as special here.
        return attachType == 29
                || attachType == 30
                || attachType == 31
                || attachType == 32;
    }

    /**
     * 判断附件是否特殊类型
     *
     * @param attach 实体附件
     * @return 是否特殊类型
     */
    public static boolean isSpecialAttach(final EntityAttach attach) {
        // A null attach is reported as not special instead of throwing.
        if (attach == null) {
            return false;
        }
        final int attachType = attach.attachType;
        // Applies the same four codes as isSpecialAttachType to the entity's attachType field.
        if (attachType == 29
                || attachType == 30
                || attachType == 31
                || attachType == 32) {
            return true;
        }
        return false;
    }

    /**
     * Copies an image into the note's subdirectory and returns a record keyed by the caller's uuid
     * with the caller's attachType. Returns null on bad arguments, an image with no usable size,
     * or a failed copy.
     */
    public static EntityAttach createImageAttach(Context context, String uuid, String contentUri, String parentNoteUuid,
                                                 int attachType) {
        // TextUtils.isEmpty treats null and the empty string alike, so either one rejects the call
        // before any file work.
        if (context == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(parentNoteUuid)) {
            NotePadLog.warn(TAG, "createImageAttach params invalid");
            return null;
        }
        final Uri sourceUri = Uri.parse(contentUri);
        // UriImage reads the dimensions from the source URI; they feed both the size check below
        // and the destination file name.
        final UriImage uriImage = new UriImage(context, sourceUri);
        // A width or height of zero or less rejects the image before anything is copied, so no
        // file is left behind in the note directory.
        if (uriImage.getWidth() <= 0 || uriImage.getHeight() <= 0) {
            NotePadLog.warn(TAG, "createImageAttach, uriImage width or height is 0");
            return null;
        }
        String mimetype = uriImage.getContentType();
        // When UriImage reports no content type, the record falls back to image/jpeg instead of
        // storing an empty MIME type.
        if (TextUtils.isEmpty(mimetype)) {
            mimetype = "image/jpeg";
        }
        // The name comes from uuid plus the measured width and height. For example, a 1080 by 1920
        // source yields a name built from uuid, 1080 and 1920, independent of the MIME type chosen
        // above.
        String destImageFileName = NotesUtils.getJpgFileNameWithSize(uuid, uriImage.getWidth(),
                uriImage.getHeight());
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destImageFile = new File(notesPrivatePath, destImageFileName);

        // The copy's outcome is not checked here. The isValidFile test after it decides success,
        // so a failed or partial copy shows up there.
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destImageFile);
        if (!FileUtils2.isValidFile(destImageFile)) {
            NotePadLog.warn(TAG, "createImageAttach, destFile not valid: " + destImageFileName);
            return null;
        }
        // Logged only once the copied file has passed validation.
        NotePadLog.info(TAG, "createImageAttach start ");
        EntityAttach resultEntityAttach = new EntityAttach();
        resultEntityAttach.fileName = destImageFile.getName();
        resultEntityAttach.uuid = uuid;
        resultEntityAttach.parentUuid = parentNoteUuid;
        resultEntityAttach.attachType = attachType;
        resultEntityAttach.mimetype = mimetype;
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for the authority. It is not caught here, so it reaches the caller.
        resultEntityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destImageFile)
                .toString();
        // Hash and size are read from the destination copy, so they describe the stored bytes
        // rather than the source.
        resultEntityAttach.hash = FileHmacUtils.hmacSha256File(destImageFile);
        // File.length() gives bytes as a long, narrowed here to the int field.
        resultEntityAttach.size = (int) destImageFile.length();
        // The file is already complete on local storage at this point, so the downloaded size is
        // recorded as the full size.
        resultEntityAttach.downloadedSize = resultEntityAttach.size;
        // Creation time is the wall-clock milliseconds when the record is built, not any timestamp
        // of the source image.
        resultEntityAttach.createTime = System.currentTimeMillis();
        return resultEntityAttach;
    }

    /**
     * createAudioAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param destFilePath            destFilePath
     * @param waveNamePriexfix        waveNamePriexfix
     * @param audioLength             audioLength
     * @param attachDataJson          attachDataJson
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @return createAudioAttach
     */
    public static EntityAttach createAudioAttach(Context context, String parentNoteUuid, String destFilePath,
                                                 String waveNamePriexfix, String audioLength, String attachDataJson, String audioAttachmentsSummary) {
        // Only these four arguments are required. audioLength, attachDataJson and
        // audioAttachmentsSummary are not checked and are stored as given, null included.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(destFilePath)
                || TextUtils.isEmpty(waveNamePriexfix)) {
            NotePadLog.warn(TAG, "createAudioAttach params invalid");
            return null;
        }
        // Unlike the other creators, this one copies nothing. It registers the file already at
        // destFilePath, which must therefore lie where the FileProvider authority can serve it.
        File tempFile = new File(destFilePath);
        if (!FileUtils2.isValidFile(tempFile)) {
            NotePadLog.warn(TAG, "createAudioAttach file inValid");
            return null;
        }
        NotePadLog.info(TAG, "createAudioAttach :" + tempFile.getName() + " noteUuid:" + parentNoteUuid);
        EntityAttach entityAttach = new EntityAttach();
        // A fresh uuid is generated on every call, so registering the same file twice yields two
        // distinct records.
        entityAttach.uuid = NotesUtils.generateNoteUuid();
        entityAttach.parentUuid = parentNoteUuid;
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.fileName = tempFile.getName();
        entityAttach.attachType = 26;
        // The mimetype field receives the audioLength argument unchanged.
        entityAttach.mimetype = audioLength;
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", tempFile).toString();
        entityAttach.size = (int) tempFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(tempFile);
        // waveNamePriexfix becomes the group, while attachDetails and displayName carry the
        // caller's JSON and summary strings as passed.
        entityAttach.attachGroup = waveNamePriexfix;
        entityAttach.attachDetails = attachDataJson;
        entityAttach.displayName = audioAttachmentsSummary;
        return entityAttach;
    }

    /**
     * createShowStateAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param showState               showState
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @param attachDataJson          attachDataJson
     * @return createShowStateAttach
     */
    public static EntityAttach createShowStateAttach(Context context, String parentNoteUuid, RecordVoiceCardShowState showState,
                                                     String audioAttachmentsSummary, String attachDataJson) {
        // The summary is required because it both names the generated file and becomes the
        // attachGroup.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || showState == null
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.warn(TAG, "createShowStateAttach params invalid");
            return null;
        }
        // Here the file is produced, not copied: WaveRecorder writes it from the note uuid, the
        // summary and the show state serialized by JsonUtils2.toJson2.
        File asrWaveFile = WaveRecorder.createCardShowStateFile(context, parentNoteUuid, audioAttachmentsSummary,
                JsonUtils2.toJson2(showState));
        // An invalid result is logged at error level, where the copy-based creators use warn, and
        // the record is abandoned.
        if (!FileUtils2.isValidFile(asrWaveFile)) {
            NotePadLog.error(TAG, "createShowStateAttach file is not exists: " + audioAttachmentsSummary);
            return null;
        }
        NotePadLog.info(TAG, "createShowStateAttach :" + asrWaveFile.getName() + " destFile:" + parentNoteUuid);
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = asrWaveFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        // Type 23 with application/json matches createShowStateCopyAttach, so both paths produce
        // the same kind of record and differ only in where the bytes come from.
        entityAttach.attachType = 23;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", asrWaveFile)
                .toString();
        entityAttach.size = (int) asrWaveFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(asrWaveFile);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        return entityAttach;
    }

    /**
     * createShowStateCopyAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param contentUri              contentUri
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @return createShowStateCopyAttach
     */
    public static EntityAttach createShowStateCopyAttach(Context context, String parentNoteUuid, String contentUri, String audioAttachmentsSummary) {
        // Same result shape as createShowStateAttach, but the JSON content is copied from an
        // existing contentUri instead of being generated from a state object.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.warn(TAG, "createShowStateAttach params invalid");
            return null;
        }
        // The destination name is derived from the summary. An empty name aborts with null and,
        // unlike the argument check, logs nothing.
        final String destVoiceFileName = WaveRecorder.createCardShowStateName(audioAttachmentsSummary);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        // The file goes into the parent note's own subdirectory, so each note holds its own copy
        // even when several notes copy from the same URI.
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        // As in createImageAttach, success is judged only by the isValidFile check that follows.
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createShowStateAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        NotePadLog.info(TAG, "createShowStateAttach :" + destVoiceFile.getName() + " noteUuid:" + parentNoteUuid);
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        entityAttach.attachType = 23;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        return entityAttach;
    }

    /**
     * createAsrTagAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param contentUri              contentUri
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @return createAsrTagAttach
     */
    public static EntityAttach createAsrTagAttach(Context context, String parentNoteUuid, String contentUri,
                                                  String audioAttachmentsSummary) {
        // Same copy-and-register steps as the other URI creators; only the file name source,
        // createMarkInfoFileName, and the type code 22 differ.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.warn(TAG, "createAsrMapAttach params invalid");
            return null;
        }
        final String destVoiceFileName = WaveRecorder.createMarkInfoFileName(audioAttachmentsSummary);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createAsrMapAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        NotePadLog.info(TAG, "createAsrTagAttach :" + destVoiceFile.getName() + " noteUuid:" + parentNoteUuid);
        // A new uuid is generated, so the attachment id is independent of the parent note id and
        // of the source URI.
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        entityAttach.attachType = 22;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        return entityAttach;
    }

    /**
     * createAsrMapAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param contentUri              contentUri
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @return createAsrMapAttach
     */
    public static EntityAttach createAsrMapAttach(Context context, String parentNoteUuid, String contentUri,
                                                  String audioAttachmentsSummary) {
        // Same copy-and-register pattern, with the name from createCardAsrFileName and type code
        // 20.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.warn(TAG, "createAsrMapAttach params invalid");
            return null;
        }
        final String destVoiceFileName = WaveRecorder.createCardAsrFileName(audioAttachmentsSummary);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createAsrMapAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        NotePadLog.info(TAG, "createAsrMapAttach :" + destVoiceFile.getName() + " noteUuid:" + parentNoteUuid);
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        // Type 20 here, 22 for createAsrTagAttach and 23 for the show-state records keep these
        // JSON files apart even though all share the application/json MIME type and the same
        // attachGroup summary.
        entityAttach.attachType = 20;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        return entityAttach;
    }

    /**
     * createScreenShotInfoAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param contentUri              contentUri
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @return createScreenShotInfoAttach
     */
    public static EntityAttach createScreenShotInfoAttach(Context context, String parentNoteUuid,
                                                          String contentUri, String audioAttachmentsSummary) {
        // Rejected arguments are logged at error level in this creator and in
        // createScreenShotAttach.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.error(TAG, "createScreenShotInfoAttach params invalid");
            return null;
        }
        // Name derived from the summary via createScreenShotInfoName; an empty name returns null
        // without logging.
        final String destVoiceFileName = WaveRecorder.createScreenShotInfoName(audioAttachmentsSummary);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createScreenShotInfoAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        // Type code 34 with application/json.
        entityAttach.attachType = 34;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        // Logged only after the record is complete, so the message can include the generated
        // content URI next to the group and parent ids.
        NotePadLog.info(TAG, "createScreenShotInfoAttach fileName " + destVoiceFile.getName()
                + " parentUuid " + parentNoteUuid + " contentUri " + entityAttach.contentUri
                + " attachGroup " + audioAttachmentsSummary);
        return entityAttach;
    }

    /**
     * createScreenShotAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param contentUri              contentUri
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @param mime                    mime
     * @param imgUuid                 imgUuid
     * @return createScreenShotAttach
     */
    public static EntityAttach createScreenShotAttach(Context context, String parentNoteUuid, String contentUri,
                                                      String audioAttachmentsSummary, String mime, String imgUuid) {
        // imgUuid is required because it becomes the record's uuid instead of a generated one.
        // Calling again with the same imgUuid yields a record with the same uuid.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(contentUri)
                || TextUtils.isEmpty(audioAttachmentsSummary) || TextUtils.isEmpty(imgUuid)) {
            NotePadLog.error(TAG, "createScreenShotAttach params invalid");
            return null;
        }
        // The destination name comes from the summary alone, so a second screenshot copied with
        // the same summary into the same note resolves to the same file path.
        final String destVoiceFileName = WaveRecorder.createScreenShotFileName(audioAttachmentsSummary);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        FileUtils2.copyFileByUri(context, Uri.parse(contentUri), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createScreenShotAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = imgUuid;
        entityAttach.parentUuid = parentNoteUuid;
        // Type code 33; the MIME type is the caller's mime string, stored without checking, so it
        // may be null or empty.
        entityAttach.attachType = 33;
        entityAttach.mimetype = mime;
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        // Both sizes come from the same length() read of the copied file, so they are equal, as in
        // the other creators.
        entityAttach.downloadedSize = (int) destVoiceFile.length();
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachGroup = audioAttachmentsSummary;
        NotePadLog.info(TAG, "createScreenShotAttach fileName " + destVoiceFile.getName()
                + " parentUuid " + parentNoteUuid + " mimetype " + mime + " contentUri " + entityAttach.contentUri
                + " attachGroup " + audioAttachmentsSummary + " imgUuid " + imgUuid);
        return entityAttach;
    }

    /**
     * createImportVoiceTabAttach
     *
     * @param context                 context
     * @param parentNoteUuid          parentNoteUuid
     * @param content                 content
     * @param audioAttachmentsSummary audioAttachmentsSummary
     * @param type                    type
     * @return createImportVoiceTabAttach
     */
    public static EntityAttach createImportVoiceTabAttach(Context context, String parentNoteUuid,
                                                          Content content, String audioAttachmentsSummary, int type) {
        // content is dereferenced inside the argument check, so it must be non-null; an empty file
        // URI from it rejects the call.
        if (context == null || TextUtils.isEmpty(parentNoteUuid) || TextUtils.isEmpty(content.getFileUri())
                || TextUtils.isEmpty(audioAttachmentsSummary)) {
            NotePadLog.warn(TAG, "createAsrMapAttach params invalid");
            return null;
        }
        // The destination name depends on both the summary and the type, so different type codes
        // for one summary map to separate files.
        final String destVoiceFileName = WaveRecorder.createTabFileName(audioAttachmentsSummary, type);
        if (TextUtils.isEmpty(destVoiceFileName)) {
            return null;
        }
        final File notesPrivatePath = NotesUtils.getNotesSubDir(context, parentNoteUuid);
        final File destVoiceFile = new File(notesPrivatePath, destVoiceFileName);
        // Bytes are copied from the URI held in content; its text content is only read in the
        // type-32 branch below.
        FileUtils2.copyFileByUri(context, Uri.parse(content.getFileUri()), destVoiceFile);
        if (!FileUtils2.isValidFile(destVoiceFile)) {
            NotePadLog.warn(TAG, "createImportVoiceTabAttach, destFile not valid: " + destVoiceFileName);
            return null;
        }
        NotePadLog.info(TAG, "createImportVoiceTabAttach :" + destVoiceFile.getName() + " noteUuid:" + parentNoteUuid);
        String noteUUid = NotesUtils.generateNoteUuid();
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = destVoiceFile.getName();
        entityAttach.uuid = noteUUid;
        entityAttach.parentUuid = parentNoteUuid;
        // The record's type is the caller's code, used as given; no check limits it to any set of
        // values.
        entityAttach.attachType = type;
        // Only type 32 gets image/png and attachDetails parsed from the content text by
        // ExtendFieldUtils.parseMindMapData. Any other code, for example 30, gets application/json
        // and leaves attachDetails unset.
        if(type == 32){
            entityAttach.mimetype = "image/png";
            String mindMapJsonData = ExtendFieldUtils.parseMindMapData(content.getTextContent());
            entityAttach.attachDetails = mindMapJsonData;
        }else{
            entityAttach.mimetype = "application/json";
        }
        entityAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", destVoiceFile)
                .toString();
        entityAttach.size = (int) destVoiceFile.length();
        entityAttach.downloadedSize = entityAttach.size;
        entityAttach.hash = FileHmacUtils.hmacSha256File(destVoiceFile);
        entityAttach.createTime = System.currentTimeMillis();
        // The summary becomes the group, as in the other summary-based creators, so the record is
        // grouped with the other attachments built from the same summary.
        entityAttach.attachGroup = audioAttachmentsSummary;
        return entityAttach;
    }
}
