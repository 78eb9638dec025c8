/*
 * Converts notes from the older Noteable model into EntityNote records, and fills title and
 * summary on EntityNoteBean records from raw strings. getNewEntityNote copies flags and times. It
 * then calls setBackgroundAndTitleType and setTitleAndSummary, and each of them parses the JSON in
 * getData5/getData7 through getData5Entry to choose the background, title type and title. The
 * summary is the first non-empty content line after any line used as the title. When the title
 * type is "auto" and both title and summary stay empty, a default resource string is used instead.
 * New ids are the old uuid with the modify time appended.
 */
package com.hihonor.notepad.migration.notes;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Data7Entry;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;

import logging2.NotePadLog;

import java.util.Optional;

public class MigrationNote {

    private static final String TAG = "MigrationNote";

    private MigrationNote() {
    }

    /**
     * Reads both strings from the note and delegates to the string overload, so each caller parses
     * the JSON again on its own.
     */
    private static Data5Entrty getData5Entry(Noteable footprint) {
        return getData5Entry(footprint.getData5(), footprint.getData7());
    }

    /**
     * Prefers data5 parsed directly; otherwise parses data7 and then the data5 string nested
     * inside it. Returns null when both inputs are empty, when the nested value is missing or
     * empty, or when the JSON is malformed, so callers must treat null as "use defaults".
     */
    private static Data5Entrty getData5Entry(String data5, String data7) {
        if (TextUtils.isEmpty(data5) && TextUtils.isEmpty(data7)) {
            NotePadLog.debug(TAG, "set default type and background.");
            return null;
        }
        try {
            if (!TextUtils.isEmpty(data5)) {
                NotePadLog.debug(TAG, "get type and background by data5.");
                return JsonUtils2.fromJson2(data5, Data5Entrty.class);
            }
            Data7Entry data7Entry = JsonUtils2.fromJson2(data7, Data7Entry.class);
            if (data7Entry != null && !TextUtils.isEmpty(data7Entry.getData5())) {
                NotePadLog.debug(TAG, "get type and background by data7.");
                return JsonUtils2.fromJson2(data7Entry.getData5(), Data5Entrty.class);
            }
            return null;
        } catch (JsonSyntaxException exception) {
            NotePadLog.error(TAG, "get data5 from json fail.");
            // json转换异常 错误处理
            return null;
        }
    }

    /**
     * Maps the lock state to 0 or 1: 1 only when locked data exists and its status is exactly 1,
     * so any other status, including 2 or -1, becomes 0.
     */
    private static int getLockStatus(Noteable footprint) {
        return footprint.getLockedData() == null ? 0 :
                (footprint.getLockedData().getLockedStatus() == 1 ? 1 : 0);
    }

    /**
     * get new EntityNote from old Noteable.
     *
     * @param noteable old note.
     * @return new note.
     */
    public static Optional<EntityNote> getNewEntityNote(Context context, Noteable noteable, String folderUuid) {
        // The prefix uuid is checked here, so the getNotesNewUuid call below never hits its
        // empty-string branch.
        if (noteable == null || TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(noteable.getPrefixUuid())) {
            NotePadLog.error(TAG, "param is invalid, get note fail.");
            return Optional.empty();
        }
        EntityNote entityNote = new EntityNote();
        entityNote.uuid = getNotesNewUuid(noteable);
        entityNote.favorite = noteable.isFavorite() ? 1 : 0;
        entityNote.type = 2;
        entityNote.hasAttach = noteable.isHasAttachment() ? 1 : 0;
        entityNote.defaultNote = noteable.getExtendFields();
        entityNote.dirty = 1;
        entityNote.deleteFlag = noteable.getDeleteFlag() ? 1 : 0;
        entityNote.createTime = noteable.getCreatedTime();
        entityNote.modifyTime = noteable.getLastModifiedTime();
        entityNote.deleteTime = noteable.getDeletedTime();
        entityNote.folderUuid = folderUuid;
        entityNote.lockStatus = getLockStatus(noteable);
        entityNote.isTop = noteable.isEncrypted() ? 1 : 0;
        entityNote.hasTodo = noteable.isHasTodo() ? 1 : 0;
        entityNote.hasRecord = noteable.getData2() == null ? 0 : 1;
        entityNote.accountUuid = "default_account_uuid";
        // Must run before setTitleAndSummary, because that method reads titleType to decide which
        // line becomes the summary and whether the default summary applies.
        setBackgroundAndTitleType(noteable, entityNote);
        setTitleAndSummary(context, noteable, entityNote);

        return Optional.of(entityNote);
    }

    /**
     * get notes new uuid from old uuid and last modify time.
     *
     * @param footprint old note.
     * @return uuid old uuid + last modify time.
     */
    public static String getNotesNewUuid(Noteable footprint) {
        // Example: a prefix uuid of "n1" and a last modified time of 42 give "n142".
        if (footprint != null && !TextUtils.isEmpty(footprint.getPrefixUuid())) {
            return getNotesNewUuid(footprint.getPrefixUuid().toString(), footprint.getLastModifiedTime());
        } else {
            NotePadLog.error(TAG, "old note is invalid, get uuid fail.");
            return "";
        }
    }

    private static boolean isContentEmpty(boolean hasTodo, String summary) {
        if (TextUtils.isEmpty(summary)) {
            return true;
        }
        if (hasTodo) {
            if (TextUtils.equals("\u221a", summary.trim()) || TextUtils.equals("-", summary.trim())) {
                return true;
            } else {
                return TextUtils.isEmpty(summary.replaceAll("\\s*", "").trim());
            }
        } else {
            return TextUtils.isEmpty(summary.replaceAll("\\s*", "").trim());
        }
    }

    /**
     * The background starts at 1 and the handwrite background at 0, and both are replaced only
     * when an entry parses. With a non-empty title in getData1, titleType is "auto" only when
     * getData2 is exactly "auto" and otherwise "edit". With no title, getData2 is copied as-is,
     * and "auto" is used when it is empty. With no entry, titleType is left unchanged.
     */
    private static void setBackgroundAndTitleType(Noteable footprint, EntityNote entityNote) {
        //设置备忘录背景色默认项
        entityNote.background = 1;
        //设置笔记手写背景色默认项
        entityNote.handwriteBackground = 0;
        Data5Entrty entry = getData5Entry(footprint);
        if (entry != null) {
            NotePadLog.debug(TAG, "set background and type.");
            entityNote.background = CommonUtils2.parseIntSafe(entry.getData4());
            entityNote.handwriteBackground = CommonUtils2.parseIntSafe(entry.getData5());
            if (!TextUtils.isEmpty(entry.getData1())) {
                entityNote.titleType = "auto".equals(entry.getData2()) ? "auto" : "edit";
            } else if (!TextUtils.isEmpty(entry.getData2())) {
                entityNote.titleType = entry.getData2();
            } else {
                entityNote.titleType = "auto";
            }
        }
        NotePadLog.debug(TAG, "background :" + entityNote.background
                + " , hand write background :" + entityNote.handwriteBackground
                + " , title type :" + entityNote.titleType);
    }

    /**
     * Uses the record default when getData2 is non-empty and there is no first attachment name,
     * and the image default in every other case. It does nothing when the context is null.
     */
    private static void setDefaultSummary(Context context, Noteable footprint, EntityNote entityNote) {
        if (context == null) {
            return;
        }
        entityNote.summary = (!TextUtils.isEmpty(footprint.getData2())
                && TextUtils.isEmpty(footprint.getFirstAttachName())) ?
                context.getString(R.string.text_title_default_record) : context.getString(R.string.text_title_default_img);
    }

    /**
     * Resets summary to null, then takes the first line from index onward that is not empty by
     * isContentEmpty. Example: lines ["Title", "", " Body"] with index 1 skip the blank line and
     * give "Body". If every line is empty, the summary stays null.
     */
    private static void setSummary(EntityNote entityNote, String[] strContent, int index) {
        entityNote.summary = null;
        boolean hasTodo = entityNote.hasTodo == 1 ? true : false;
        for (int i = index, size = strContent.length; i < size; ++i) {
            String summary = strContent[i].trim();
            if (isContentEmpty(hasTodo, summary)) {
                NotePadLog.debug(TAG, i + " summary text is empty.");
            } else {
                entityNote.summary = summary;
                break;
            }
        }
        NotePadLog.debug(TAG, "get summary end.");
    }

    /**
     * Returns early on empty content and leaves the summary as it was. For "edit" notes, the first
     * line is skipped whenever a title exists. For other types, the first line is skipped only
     * when a title exists, there are at least two lines, and the text after the first newline is
     * not empty.
     */
    private static void setSummaryExceptData1(EntityNote entityNote, String content, String title) {
        if (TextUtils.isEmpty(content)) {
            NotePadLog.debug(TAG, "edit summary is empty.");
            return;
        }
        String[] strContent = content.split("\n");
        if (TextUtils.equals(entityNote.titleType, "edit")) {
            setSummary(entityNote, strContent, TextUtils.isEmpty(title) ? 0 : 1);
            return;
        }
        boolean hasTodo = entityNote.hasTodo == 1 ? true : false;
        // Once strContent.length > 1 the content holds a newline, so indexOf never returns -1
        // here. Example: "Shop\nmilk" with title "Shop" gives index 1 and summary "milk". "Shop\n
        // " gives index 0 and summary "Shop".
        setSummary(entityNote, strContent, (TextUtils.isEmpty(title) || strContent.length <= 1 ||
                isContentEmpty(hasTodo, content.substring(content.indexOf("\n")))) ? 0 : 1);
    }

    private static void setTitleAndSummary(Context context, Noteable footprint, EntityNote entityNote) {
        // The note's getTitle text serves as the whole content and is split into lines for the
        // summary.
        String content = footprint.getTitle() == null ? "" : footprint.getTitle().toString();
        Data5Entrty entry = getData5Entry(footprint);
        if (entry != null) {
            entityNote.title = entry.getData1();
            setSummaryExceptData1(entityNote, content, entry.getData1());
        } else if (!TextUtils.isEmpty(content)) {
            entityNote.title = "";
            setSummary(entityNote, content.split("\n"), 0);
        } else {
            NotePadLog.debug(TAG, "title is empty.");
            entityNote.title = "";
            entityNote.summary = null;
        }

        // The default summary applies only for "auto" notes whose title and summary both ended up
        // empty; "edit" notes keep an empty summary.
        if (TextUtils.equals(entityNote.titleType, "auto")) {
            if (TextUtils.isEmpty(entityNote.title)) {
                if (TextUtils.isEmpty(entityNote.summary)) {
                    setDefaultSummary(context, footprint, entityNote);
                }
            }
        }
    }

    /**
     * Same rule as the Context overload, but it reads the application context and checks
     * firstAttachUuid instead of an attachment name.
     */
    private static void setDefaultSummary(String record, EntityNoteBean entity) {
        Context context = HnNotePadApplication.getAppContext();
        if (context == null) {
            return;
        }
        entity.summary = (!TextUtils.isEmpty(record)
                && TextUtils.isEmpty(entity.firstAttachUuid)) ?
                context.getString(R.string.text_title_default_record) : context.getString(R.string.text_title_default_img);
    }

    /**
     * get new uuid from old uuid and last modify time.
     *
     * @param oldUuid  old bean's uuid.
     * @param number    note's last modify time.
     * @return uuid old uuid + last modify time.
     */
    public static String getNotesNewUuid(String oldUuid, long number) {
        if (TextUtils.isEmpty(oldUuid)) {
            NotePadLog.error(TAG, "old note uuid is empty.");
            return "";
        }
        // Plain string concatenation: "abc" with 100 gives "abc100".
        return oldUuid + number;
    }

    /**
     * set title and summary for note.
     *
     * @param record   footprint record.
     * @param data5    old data5.
     * @param data7    old data7.
     * @param contents old content.
     * @param entity   note.
     */
    public static void setTitleAndSummary(String record, String data5, String data7, String contents,
        EntityNoteBean entity) {
        // When both JSON strings are empty, titleType and title are left untouched. The summary is
        // the first non-empty line, or the default when contents is empty. If contents holds only
        // blank lines, the summary ends as null.
        if (TextUtils.isEmpty(data5) && TextUtils.isEmpty(data7)) {
            NotePadLog.debug(TAG, "set default type and background.");
            if (TextUtils.isEmpty(contents)) {
                setDefaultSummary(record, entity);
                return;
            }
            setSummary(entity, contents.split("\n"), 0);
            return;
        }
        Data5Entrty entry = getData5Entry(data5, data7);

        if (entry != null) {
            if (!TextUtils.isEmpty(entry.getData1())) {
                // Unlike setBackgroundAndTitleType, an empty getData2 with a non-empty title gives
                // "auto" here. A getData2 other than "auto" gives "edit".
                entity.titleType = TextUtils.isEmpty(entry.getData2()) ? "auto" :
                        ("auto".equals(entry.getData2()) ? "auto" : "edit");
            } else if (!TextUtils.isEmpty(entry.getData2())) {
                entity.titleType = entry.getData2();
            } else {
                entity.titleType = "auto";
            }
        }
        // Entry is null here only when the JSON failed to parse or held no nested value, because
        // the case of both strings empty has already returned.
        if (entry != null) {
            entity.title = entry.getData1();
            setSummaryExceptData1(entity, contents, entry.getData1());
        } else if (!TextUtils.isEmpty(contents)) {
            entity.title = "";
            setSummary(entity, contents.split("\n"), 0);
        } else {
            NotePadLog.debug(TAG, "title is empty.");
            entity.title = "";
            entity.summary = null;
        }

        if (TextUtils.equals(entity.titleType, "auto")) {
            if (TextUtils.isEmpty(entity.title)) {
                if (TextUtils.isEmpty(entity.summary)) {
                    setDefaultSummary(record, entity);
                }
            }
        }
    }
}
