/*
 * Gathers usage statistics about notes, their attachments and folders from AppDatabase and the
 * notes directory on disk, and passes them to NotePadReporter. Each periodic report is gated by a
 * timestamp in the "note_attach_sp_date" preferences: an is...Due check reads it, and the matching
 * setDate... method stores the current time after the report. A report therefore runs at most once
 * per interval unless reset removes the keys. Attachment sizes are grouped per note into
 * AttachSizeInfo records and sent in batches. Missing files are found by comparing database
 * attachment rows with a map of per-note folders read from disk, and each lost attachment is also
 * throttled through the "dfx_report" DfxStore, keyed by attachment uuid.
 */
package com.hihonor.baselib.util;

import com.hihonor.baselib.utils.CommonUtils2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCheckedAttach;
import com.hihonor.notes.db.entity.EntityCheckedNote;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.report.NotePadReporter;

import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttachPointUtil {
    /**
     * Divisor used by formatSizeMb: 1048576 = 1024 × 1024 bytes.
     */
    public static final Integer BYTES_PER_MB = 1048576;
    private static final String TAG = "NoteAttachPointUtil";

    /**
     * Logs and reports one missing attachment file, but only when isAttachLost finds no report for
     * this attachment uuid within the last day.
     */
    private static void reportAttachLost(Context context, String noteUuid, String noteType, int cloudSwitch, EntityCheckedAttach attachItem) {
        long now = System.currentTimeMillis();
        if (isAttachLost(context, attachItem.uuid, now)) {
            NotePadLog.warn(TAG, "note attachment file lost:" + noteUuid + " , " + attachItem.fileName);
            // Storing the time under the attachment uuid suppresses another report for the same
            // attachment until 86400000 ms have passed.
            DfxStore.getStore(context, "dfx_report").putLong(attachItem.uuid, now);
            NotePadReporter.reportAttachFileLost(attachItem.attachType, attachItem.fileName, noteType, cloudSwitch);
        }
    }

    /**
     * Sends the number of missing attachments from one scan at most once per day. The date is
     * stored even when the count is zero, so a scan that finds nothing lost still starts a new
     * day-long wait.
     */
    private static void reportAttachLostCount(Context context, int noteAttachLostCount) {
        SharedPreferences sp = CommonUtils2.getAppContext(context).getSharedPreferences("note_attach_sp_date", Context.MODE_PRIVATE);
        if (isAttachLostPointDue(sp)) {
            if (noteAttachLostCount > 0) {
                NotePadReporter.reportAttachLostCount(context, noteAttachLostCount);
            }
            setDateForAttachLost(sp);
        }
    }

    /**
     * Counts notes by kind (voice, video, scan, card scan, graffiti, pdf, handwriting), tasks,
     * notes deleted in the last 30 days and history entries, and reports them as one brace-wrapped
     * key:value string. It runs when isShutDown is true, or otherwise at most once every two
     * hours. At shutdown only the summary and the per-note video info are sent, and the timestamp
     * is not written, so the next regular call still runs when it is due.
     */
    public static void reportAllNoteStats(Context context, boolean isShutDown) {
        SharedPreferences sp = CommonUtils2.getAppContext(context).getSharedPreferences("note_attach_sp_date", Context.MODE_PRIVATE);
        if (isShutDown || isAllDataPointDue(sp)) {
            List<EntityListNote> noteList;
            int taskCounts;
            try {
                List<Integer> typelist = new ArrayList<>();
                typelist.add(Integer.valueOf(0));
                typelist.add(Integer.valueOf(1));
                noteList = AppDatabase.getDatabase().noteDao().getNotesByModifyTime(0, typelist);
                taskCounts = AppDatabase.getDatabase().taskDao().getTaskCount();
            } catch (SQLiteBlobTooBigException e) {
                NotePadLog.error(TAG, "countAllNote getAllNoteOrderByModifyTime SQLiteBlobTooBigException");
                return;
            }
            int noteCounts = noteList.size();
            // Card-scan attachments from every note are gathered here and reported as one list,
            // but only outside shutdown.
            List<EntityAttach> cardScanCountsAttach = new ArrayList<>();
            int videoNoteCounts = 0;
            int voiceNoteCounts = 0;
            int scanNoteCounts = 0;
            int cardScanNoteCounts = 0;
            int graffitiNoteCounts = 0;
            int pdfNoteCounts = 0;
            int handwriteNoteCounts = 0;
            // Each note counts at most once per category. The flags are set per attachment and
            // then raise each counter once, so a note with two mp4 attachments adds 1 to
            // videoNoteCounts.
            for (EntityListNote entity : noteList) {
                if (entity != null) {
                    if (entity.hasRecord == 1) {
                        voiceNoteCounts++;
                    }
                    // Holds only this note's video attachments, for the per-note video report
                    // below.
                    List<EntityAttach> videoCountsAttach = new ArrayList<>();
                    boolean isVideoNote = false;
                    boolean isCardScan = false;
                    boolean isScanNote = false;
                    boolean isGraffiti = false;
                    for (EntityAttach entityAttach : entity.attList) {
                        if (TextUtils.equals(entityAttach.mimetype, "video/mp4")) {
                            videoCountsAttach.add(entityAttach);
                            isVideoNote = true;
                        }
                        // attachType 6 feeds the card-scan counter and 5 the scan counter; one
                        // attachment can set several flags.
                        if (entityAttach.attachType == 6) {
                            cardScanCountsAttach.add(entityAttach);
                            isCardScan = true;
                        }
                        if (entityAttach.attachType == 5) {
                            isScanNote = true;
                        }
                        // A file name ending in "ent.txt" or "ent.draw" marks the note for the
                        // graffiti count. A null file name is skipped.
                        if (entityAttach.fileName != null && (entityAttach.fileName.endsWith("ent.txt") || entityAttach.fileName.endsWith("ent.draw"))) {
                            isGraffiti = true;
                        }
                    }
                    if (isVideoNote) {
                        videoNoteCounts++;
                    }
                    if (isCardScan) {
                        cardScanNoteCounts++;
                    }
                    if (isScanNote) {
                        scanNoteCounts++;
                    }
                    if (isGraffiti) {
                        graffitiNoteCounts++;
                    }
                    if (entity.type == 5) {
                        pdfNoteCounts++;
                    }
                    if (entity.type == 6) {
                        handwriteNoteCounts++;
                    }
                    // A non-empty list means isVideoNote was set and videoNoteCounts is already at
                    // least 1, so video info is sent for exactly the notes that have mp4
                    // attachments.
                    if (videoNoteCounts != 0 && !videoCountsAttach.isEmpty()) {
                        reportVideoInfo(context, videoCountsAttach, entity.uuid);
                    }
                }
            }
            // Notes deleted within the last 30 days
            long timeLimit = System.currentTimeMillis() - 2592000000L;
            int deleteCount = AppDatabase.getDatabase().noteDao().countDeletedNotesSince(timeLimit);
            // Every note that is not handwriting counts as text, pdf notes included; for example,
            // 10 notes with 3 handwriting give 7.
            int textNoteCounts = noteCounts - handwriteNoteCounts;
            int switchStatus = CloudSyncUtils.isSwitchOpened() ? 1 : 0;
            List<?> historyClipList = AppDatabase.getDatabase().historyDao().getAllHistory();
            // historylen comes from a count query and historyListNum from the size of the fetched
            // list, which is 0 when the list is null. Both values are reported.
            int historylen = (int) AppDatabase.getDatabase().historyDao().getHistoryCount();
            int historyListNum = historyClipList != null ? historyClipList.size() : 0;
            // Builds the summary as "{COUNT:12, VIDEOCOUNT:2, ...". The multi-voice count is
            // appended on the next line, which also closes the brace.
            StringBuilder append = new StringBuilder().append("{COUNT:").append(noteCounts).append(", VIDEOCOUNT:").append(videoNoteCounts).append(", VOICE:").append(voiceNoteCounts).append(", SCAN:").append(scanNoteCounts).append(", CARDSCAN:").append(cardScanNoteCounts).append(", GRAFFITI:").append(graffitiNoteCounts).append(", PDF:").append(pdfNoteCounts).append(", handWriteCount:").append(handwriteNoteCounts).append(", textnote:").append(textNoteCounts).append(", deletenote:").append(deleteCount).append(", cloudSwitch:").append(switchStatus).append(", historySize:").append(historylen).append(", historyNum:").append(historyListNum);
            NotePadReporter.reportAllNoteCount(context, append.append(", multiVoice:").append(AppDatabase.getDatabase().noteDao().getMultiVoiceNoteCount()).append("}").toString());
            // At shutdown the card-scan, task and handwriting events are skipped and the date
            // stays unchanged.
            if (!isShutDown) {
                NotePadReporter.reportCardScanAttach(context, cardScanCountsAttach);
                NotePadReporter.reportTaskCount(context, taskCounts);
                // Event 730 carries the handwriting-note count under the key "quantity".
                NotePadReporter.reportEventWithIntValue(context, 730, "quantity", handwriteNoteCounts);
                setDateForAllNote(sp);
            }
        }
    }

    /**
     * Reports per-note attachment sizes at most once every seven days. It returns early unless
     * CommonUtils.isUserUnlocked2 is true. Notes are walked in the order the query returns them,
     * and collectAttachSizes adds a record only for notes whose attachments have a non-zero total.
     * The date is stored only when the note list is not null.
     */
    public static void check(Context context) {
        if (!CommonUtils.isUserUnlocked2(context)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("note_attach_sp_date", Context.MODE_PRIVATE);
        if (isAttachPointDue(sp)) {
            List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao().getAllListNotes();
            if (entityNoteList != null) {
                ArrayList<AttachSizeInfo> list = new ArrayList<>();
                for (EntityListNote entity : entityNoteList) {
                    collectAttachSizes(entity, list);
                    // Report in batches of 30 notes
                    if (list.size() == 30) {
                        NotePadReporter.reportAttachSizes(context, list);
                        list.clear();
                    }
                }
                // Sends the final partial batch; for example, 65 records go out as 30, 30 and 5.
                if (list.size() > 0) {
                    NotePadReporter.reportAttachSizes(context, list);
                }
                // The date is stored even when no note produced a record, so the next scan waits
                // the full seven days.
                setDate(sp);
            }
        }
    }

    /**
     * Counts folders level by level. Level 1 comes from querying with "presetFolder", and each
     * deeper level is queried with the uuids of the level above, down to level 5. A null result
     * stops the descent and reports 0 for that level and every deeper one. Folders with status 2
     * are counted separately as preset folders.
     */
    public static void countAllFolder(Context context) {
        List<EntityFolder> secondFolderList = AppDatabase.getDatabase().folderDao().getFoldersByStatus(2);
        int presetFolderNum = secondFolderList == null ? 0 : secondFolderList.size();
        List<String> fileIds = new ArrayList<>();
        fileIds.add("presetFolder");
        List<String> level1 = AppDatabase.getDatabase().folderDao().getFolderUuidsByType(fileIds, 1);
        if (level1 == null) {
            reportFolderCount(context, 0, 0, 0, 0, 0, presetFolderNum);
            return;
        }
        int level1Num = level1.size();
        List<String> level2 = AppDatabase.getDatabase().folderDao().getFolderUuidsByType(level1, 1);
        if (level2 == null) {
            reportFolderCount(context, level1Num, 0, 0, 0, 0, presetFolderNum);
            return;
        }
        int level2Num = level2.size();
        List<String> level3 = AppDatabase.getDatabase().folderDao().getFolderUuidsByType(level2, 1);
        if (level3 == null) {
            reportFolderCount(context, level1Num, level2Num, 0, 0, 0, presetFolderNum);
            return;
        }
        int level3Num = level3.size();
        List<String> level4 = AppDatabase.getDatabase().folderDao().getFolderUuidsByType(level3, 1);
        if (level4 == null) {
            reportFolderCount(context, level1Num, level2Num, level3Num, 0, 0, presetFolderNum);
            return;
        }
        int level4Num = level4.size();
        List<String> level5 = AppDatabase.getDatabase().folderDao().getFolderUuidsByType(level4, 1);
        // The search stops at level 5: the uuids of level 5 are not queried again, so deeper
        // folders are not counted.
        reportFolderCount(context, level1Num, level2Num, level3Num, level4Num, level5 != null ? level5.size() : 0, presetFolderNum);
    }

    /**
     * Maps each subdirectory name in the notes directory to the names of the files inside it.
     * reportLostAttachment looks entries up by note uuid. Plain files and empty or unlistable
     * subdirectories get no entry. The result is an empty map for a null context or an empty or
     * unlistable notes directory.
     */
    private static Map<String, List<String>> buildAttachFileMap(Context context) {
        Map<String, List<String>> attachMap = new HashMap<>();
        if (context != null) {
            File[] fileList = NotesUtils.getNotesDir(context).listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File folder : fileList) {
                    if (folder.isDirectory()) {
                        String[] attachments = folder.list();
                        if (attachments != null && attachments.length > 0) {
                            attachMap.put(folder.getName(), Arrays.asList(attachments));
                        }
                    }
                }
            } else {
                return attachMap;
            }
        }
        return attachMap;
    }

    /**
     * Sums one note's attachment sizes by mime type and, when the total is above zero, appends an
     * AttachSizeInfo that holds each sum in MB. A note with a null uuid or with hasAttach other
     * than 1 adds nothing. Attachments with an empty mime type are logged and skipped, and
     * unlisted mime types are left out of every sum.
     */
    private static void collectAttachSizes(EntityListNote entity, ArrayList<AttachSizeInfo> list) {
        AttachSizeInfo data = new AttachSizeInfo();
        if (entity.uuid != null && entity.hasAttach == 1) {
            data.setNoteId(entity.id);
            List<EntityAttach> attachlist = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(entity.uuid);
            // The sums are int, so totals beyond Integer.MAX_VALUE bytes wrap around.
            int imageSizes = 0;
            int videoSizes = 0;
            int pdfSizes = 0;
            int htmlSizes = 0;
            int textSizes = 0;
            int audioSizes = 0;
            int graffitiSizes = 0;
            for (EntityAttach entityAttach : attachlist) {
                if (TextUtils.isEmpty(entityAttach.mimetype)) {
                    NotePadLog.error(TAG, "mimetype is null; entity: uuid = " + entityAttach.uuid + ", parentuuid = " + entityAttach.parentUuid);
                    continue;
                }
                switch (entityAttach.mimetype) {
                    case "image/jpeg":
                    case "image/gif":
                    case "image/jpg":
                    case "image/png":
                        // A graffiti picture (file name "...graffiti.<ext>", as the attachment
                        // queries name it) counts as graffiti, every other picture as an image.
                        if (entityAttach.fileName != null && entityAttach.fileName.contains("graffiti.")) {
                            graffitiSizes += entityAttach.size;
                        } else {
                            imageSizes += entityAttach.size;
                        }
                        break;
                    case "application/pdf":
                        pdfSizes += entityAttach.size;
                        break;
                    case "text/html":
                        htmlSizes += entityAttach.size;
                        break;
                    case "audio/x-wav":
                        audioSizes += entityAttach.size;
                        break;
                    case "application/json":
                        // JSON attachments are split by attachType: 4 or 7 count as audio and 0 as
                        // text. Any other type is logged and left out of all sums.
                        if (entityAttach.attachType == 4 || entityAttach.attachType == 7) {
                            audioSizes += entityAttach.size;
                        } else if (entityAttach.attachType == 0) {
                            textSizes += entityAttach.size;
                        } else {
                            NotePadLog.error(TAG, "application/json error");
                        }
                        break;
                    case "text/plain":
                        textSizes += entityAttach.size;
                        break;
                    case "video/mp4":
                        videoSizes += entityAttach.size;
                        break;
                    default:
                        break;
                }
            }
            // The total covers only the seven categories above, so skipped and unlisted
            // attachments are not in it.
            int totalSizes = imageSizes + audioSizes + textSizes + pdfSizes + videoSizes + htmlSizes + graffitiSizes;
            data.setTotalSize(formatSizeMb((long) totalSizes));
            data.setImageSize(formatSizeMb((long) imageSizes));
            data.setAudioSize(formatSizeMb((long) audioSizes));
            data.setTextSize(formatSizeMb((long) textSizes));
            data.setPdfSize(formatSizeMb((long) pdfSizes));
            data.setVideoSize(formatSizeMb((long) videoSizes));
            data.setHtmlSize(formatSizeMb((long) htmlSizes));
            data.setGraffitiSize(formatSizeMb((long) graffitiSizes));
            // A note whose counted attachments all have size 0 produces no record.
            if (totalSizes > 0) {
                list.add(data);
            }
        }
    }

    /**
     * True when no date is stored or when more than 604800000 ms (7 days) lie between now and the
     * stored date. Because of abs(), a stored date in the future also becomes due once it is more
     * than 7 days away.
     */
    public static boolean isAttachPointDue(SharedPreferences sp) {
        long preTime = sp.getLong("note_attach_point_date", 0);
        if (preTime == 0) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - preTime) > 604800000;
    }

    /**
     * Same rule as isAttachPointDue, with a limit of 7200000 ms (2 hours) under its own key.
     */
    public static boolean isAllDataPointDue(SharedPreferences sp) {
        long preTime = sp.getLong("note_all_data_point_date", 0);
        if (preTime == 0) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - preTime) > 7200000;
    }

    /**
     * Same rule, with a limit of 86400000 ms (1 day) for the lost-attachment count.
     */
    public static boolean isAttachLostPointDue(SharedPreferences sp) {
        long preTime = sp.getLong("note_attach_lost_point_date", 0);
        if (preTime == 0) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - preTime) > 86400000;
    }

    /**
     * True when the report time stored for this attachment uuid is more than one day old. With
     * nothing stored, the default 0 makes it true. There is no abs() here, so a stored time in the
     * future keeps it false.
     */
    private static boolean isAttachLost(Context context, String attachmentUuid, long now) {
        return now - DfxStore.getStore(context, "dfx_report").getLong(attachmentUuid, 0) > 86400000;
    }

    private static void reportFolderCount(Context context, int level1Num, int level2Num, int level3Num, int level4Num, int level5Num, int presetFolderNum) {
        // The last argument is the sum of all levels and preset folders; for example, levels 3, 2,
        // 0, 0, 0 with 4 preset folders give 9.
        NotePadReporter.reportFolderCount(context, level1Num, level2Num, level3Num, level4Num, level5Num, presetFolderNum, level1Num + level2Num + level3Num + level4Num + level5Num + presetFolderNum);
    }

    /**
     * Joins the mp4 sizes with "_" and reports them together with the count and the note uuid; for
     * example, sizes 100 and 2500 give "100_2500" and a count of 2. Each attachment's mimetype
     * must be non-null, which holds for the lists built in reportAllNoteStats.
     */
    private static void reportVideoInfo(Context context, List<EntityAttach> videoAttachFiles, String noteUuid) {
        if (!videoAttachFiles.isEmpty()) {
            // Video sizes joined with "_"
            String videoSizes = "";
            int videoNum = 0;
            for (int j = 0; j < videoAttachFiles.size(); j++) {
                EntityAttach attach = videoAttachFiles.get(j);
                if (attach.mimetype.equals("video/mp4")) {
                    StringBuilder append = new StringBuilder().append(videoSizes);
                    // The separator goes before every size except the first, so the string never
                    // starts with "_".
                    videoSizes = append.append(videoNum != 0 ? "_" : "").append(attach.size).toString();
                    videoNum++;
                }
            }
            NotePadReporter.reportVideoInfo(context, videoNum, videoSizes, noteUuid);
        }
    }

    /**
     * Bytes to MB with two decimals, rounding toward zero; for example 1572864 gives "1.50" and
     * 5000 gives "0.00".
     */
    private static String formatSizeMb(long size) {
        // Zero gives "0" rather than "0.00". Appending to "" turns the BigDecimal into its
        // two-decimal string.
        return size == 0 ? "0" : new StringBuilder().append("").append(new BigDecimal(size).divide(new BigDecimal(BYTES_PER_MB.intValue()), 2, BigDecimal.ROUND_DOWN)).toString();
    }

    /**
     * Runs at most once per application instance. For each checked note that has a uuid and
     * attachments, it reports every attachment whose file name is missing from that note's folder
     * on disk. When the folder has no entry, every attachment of the note is reported.
     * Per-attachment reports are throttled daily per uuid, and the total is sent through
     * reportAttachLostCount.
     */
    public static void reportLostAttachment(Context context) {
        if (context != null) {
            if (!HnNotePadApplication.getInstance().isAttachLostChecked()) {
                // The flag is set before the scan, so the early return for a read-only database
                // still leaves the check marked as done.
                HnNotePadApplication.getInstance().markAttachLostChecked();
                long startTime = System.currentTimeMillis();
                Map<String, List<String>> diskMap = buildAttachFileMap(context);
                // The measured time covers only the disk listing above it.
                NotePadLog.info(TAG, "report missing attachment, start time:" + startTime + ", used time: " + (System.currentTimeMillis() - startTime));
                List<EntityCheckedNote> noteList = new ArrayList<>();
                try {
                    noteList = AppDatabase.getDatabase().noteDao().getCheckedNotes();
                } catch (SQLiteReadOnlyDatabaseException e) {
                    NotePadLog.error(TAG, "Database is read-only, cannot retrieve checked notes: ");
                    return;
                }
                if (!CollectionUtils.isEmpty(noteList)) {
                    int switchStatus = CloudSyncUtils.isSwitchOpened() ? 1 : 0;
                    Iterator<EntityCheckedNote> it = noteList.iterator();
                    int noteAttachLostCount = 0;
                    // The loop ends only through the else branch, after the iterator has visited
                    // every note.
                    while (true) {
                        if (it.hasNext()) {
                            EntityCheckedNote noteItem = it.next();
                            if (noteItem != null && !TextUtils.isEmpty(noteItem.uuid) && !CollectionUtils.isEmpty(noteItem.attachList)) {
                                List<String> attachmentList = diskMap.get(noteItem.uuid);
                                // The note has no files on disk, so every entry of its attachment
                                // list is reported and the whole list size is added to the count.
                                if (CollectionUtils.isEmpty(attachmentList)) {
                                    NotePadLog.warn(TAG, "note all attachment lost:" + noteItem.uuid);
                                    for (EntityCheckedAttach attachItem : noteItem.attachList) {
                                        reportAttachLost(context, noteItem.uuid, noteItem.getNoteType(), switchStatus, attachItem);
                                    }
                                    noteAttachLostCount += noteItem.attachList.size();
                                } else {
                                    for (EntityCheckedAttach attachItem2 : noteItem.attachList) {
                                        // Null entries and empty file names are skipped here. Only
                                        // names absent from the folder listing are reported and
                                        // counted.
                                        if (attachItem2 != null && !TextUtils.isEmpty(attachItem2.fileName) && !attachmentList.contains(attachItem2.fileName)) {
                                            reportAttachLost(context, noteItem.uuid, noteItem.getNoteType(), switchStatus, attachItem2);
                                            noteAttachLostCount++;
                                        }
                                    }
                                    continue;
                                }
                            }
                        } else {
                            // Sends the total after the last note, subject to the daily gate in
                            // reportAttachLostCount.
                            reportAttachLostCount(context, noteAttachLostCount);
                            NotePadLog.info(TAG, "report missing attachment end");
                            return;
                        }
                    }
                }
            }
        }
    }

    private static void setDate(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("note_attach_point_date", System.currentTimeMillis());
        // commit() writes the date synchronously before the method returns.
        editor.commit();
    }

    private static void setDateForAllNote(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("note_all_data_point_date", System.currentTimeMillis());
        // Written only outside shutdown runs of reportAllNoteStats.
        editor.commit();
    }

    private static void setDateForAttachLost(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("note_attach_lost_point_date", System.currentTimeMillis());
        // Written on every due run, even when the count was zero.
        editor.commit();
    }

    /**
     * Forgets when the lost-attachment count was last taken (and, with all, the attachment and all-notes
     * statistics), so the next check takes them again for the data now on the phone.
     */
    public static void reset(Context context, boolean all) {
        SharedPreferences.Editor editor = CommonUtils2.getAppContext(context)
                .getSharedPreferences("note_attach_sp_date", Context.MODE_PRIVATE).edit();
        // A removed key reads as 0, which makes the matching is...Due check return true on the
        // next call.
        editor.remove("note_attach_lost_point_date");
        if (all) {
            editor.remove("note_attach_point_date");
            editor.remove("note_all_data_point_date");
        }
        editor.commit();
    }
}
