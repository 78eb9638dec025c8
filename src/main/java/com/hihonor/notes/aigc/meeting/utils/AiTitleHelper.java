/*
 * Applies an AI-generated title to a note and to its recording attachments, saving both through
 * the app database. The async entry point queues one task on the voice thread manager that runs
 * the note-title update and then the recording rename, so the database writes and callbacks happen
 * off the caller's thread, in that order. Unless forced, the note keeps any non-empty title and
 * the recording keeps a name whose type is "edit".
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.text.TextUtils;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.share.ExportUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Consumer;

import notes.database.NoteDbUtils;
import language.LanguageUtils;
import logging2.NotePadLog;

/**
 * AI 标题辅助类 <br/>
 */
public class AiTitleHelper {

    private static final String TAG = "AiTitleHelper";

    /**
     * 异步更新标题（数据库操作和回调都在子线程）
     *
     * @param noteUuid      笔记id
     * @param attachId      附件id
     * @param languageText  AI生成的标题文本
     * @param isForceUpdate 是否强制更新
     * @param titleCallback 笔记标题更新后的回调（可选）
     * @param callback      录音名称更新后的回调（可选）
     */
    public static void updateTitlesAsync(String noteUuid, String attachId, String languageText,
                                         boolean isForceUpdate, Consumer<String> titleCallback,
                                         Consumer<String> callback) {
        // Both updates share one task; the rename runs whatever the note update did, since
        // updateNoteTitle returns nothing.
        VoiceThreadManager.getInstance().execute(() -> {
            updateNoteTitle(noteUuid, attachId, languageText, isForceUpdate, titleCallback);
            updateVoiceCardName(noteUuid, attachId, languageText, isForceUpdate, callback);
        });
    }

    /**
     * 更新笔记标题
     *
     * @param noteUuid           笔记id
     * @param attachId           附件id
     * @param newTitle           新标题
     * @param isForceUpdateTitle 是否强制更新
     */
    public static void updateNoteTitle(String noteUuid, String attachId, String newTitle, boolean isForceUpdateTitle,
                                       Consumer<String> callback) {
        NotePadLog.i(TAG, "updateNoteTitle:" + noteUuid + "," + attachId + "," + isForceUpdateTitle);
        // An empty note id or title ends the call before any database access, without invoking the
        // callback.
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(newTitle)) {
            NotePadLog.e(TAG, "updateNoteTitle invalid params!");
            return;
        }
        // BASIC_ISO_DATE yields today's local date as eight digits in yyyyMMdd form, with no
        // separators.
        String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        // With no stored note the callback still gets the bare title, without the date suffix,
        // although nothing was saved.
        if (entityNote == null) {
            NotePadLog.e(TAG, "updateNoteTitle no entityNote!");
            if (callback != null) {
                callback.accept(newTitle);
            }
            return;
        }
        String oldTitle = entityNote.title;
        NotePadLog.i(TAG, "updateNoteTitle called," + noteUuid + "," + attachId + ",newTitle:"
                + LanguageUtils.format(newTitle) + ",oldTitle:"
                + LanguageUtils.format(oldTitle));
        // Without force, only notes whose title is empty are renamed; otherwise the callback is
        // not invoked.
        if (!isForceUpdateTitle && !TextUtils.isEmpty(oldTitle)) {
            NotePadLog.w(TAG, "updateNoteTitle no need update!");
            return;
        }
        // 分隔符
        String separator = "-";

        // 增添尾缀，标题-yyyyMMdd
        entityNote.title = newTitle + separator + date;
        // Saved before the callback runs, so the callback sees the suffixed title that was stored.
        NoteDbUtils.insertOrReplaceNote(entityNote);
        if (callback != null) {
            callback.accept(entityNote.title);
        }
        // Only the length is logged, keeping title text out of the log.
        NotePadLog.i(TAG, "updateNoteTitle, Successfully updated title to: " + newTitle.length());
    }

    /**
     * 更新录音附件名称
     *
     * @param noteId             笔记id
     * @param attachId           附件id
     * @param newAudioTitle      新录音名称
     * @param isForceUpdateTitle 是否强制更新，即使名称已被手动编辑
     */
    private static void updateVoiceCardName(String noteId, String attachId, String newAudioTitle,
                                            boolean isForceUpdateTitle, Consumer<String> callback) {
        NotePadLog.i(TAG, "updateVoiceCardName:" + noteId + "," + attachId + "," + isForceUpdateTitle);
        if (TextUtils.isEmpty(noteId) || TextUtils.isEmpty(noteId) || TextUtils.isEmpty(newAudioTitle)) {
            NotePadLog.e(TAG, "updateVoiceCardName invalid params!");
            return;
        }
        List<EntityAttach> entityAttaches =
                AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(noteId);
        // The note's attachments are narrowed using attachId; a null result stops the rename with
        // no callback.
        List<EntityAttach> audioAttaches = VoiceCardUtils.filterAudioAttaches(entityAttaches, attachId);
        if (audioAttaches == null) {
            NotePadLog.e(TAG, "updateVoiceCardName, no audio attach found!");
            return;
        }

        // The name type of the first record attachment decides for the whole group.
        String oldAudioTitleType = VoiceCardUtils.getVoiceCardNameType(
                VoiceCardUtils.getFirstRecordAttach(audioAttaches));
        if (!isForceUpdateTitle && "edit".equals(oldAudioTitleType)) {
            NotePadLog.e(TAG, "updateVoiceCardName, audio title has edited, not update!");
            return;
        }

        // The names are set on the list entries in memory, and the next line writes them all back.
        ExportUtils.updateRecordAttachVoiceCardName(audioAttaches, newAudioTitle);
        AppDatabase.getDatabase().attachDao().updateMoreAttaches(audioAttaches);
        if (callback != null) {
            // Unlike the note title, the recording name gets no date suffix.
            callback.accept(newAudioTitle);
        }
        NotePadLog.i(TAG, "updateVoiceCardName, Successfully updated title to: " + newAudioTitle.length());
    }
}
