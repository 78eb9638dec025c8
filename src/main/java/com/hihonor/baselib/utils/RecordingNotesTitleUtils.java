/*
 * Builds display titles for recording notes by parsing timestamps and phone numbers out of file or
 * card names and filling them into localized strings, such as a source label joined with an
 * hour:minute time. getImportRecordingTitle and getRecordingTitleByCards choose the naming rule,
 * from attachment JSON details or from voice card record types and source tags, and hand off to
 * the per-source methods for AI memo, call, third-party call, recorder and watch recordings. When
 * a name does not match the expected pattern, those methods mostly return the input, which reads
 * as a user-edited title. renameRecordingNotes and renameNotes apply this to stored notes and
 * write changed titles to the database, and renameRecordingNotesOnce uses a preference flag so the
 * bulk pass runs once.
 */
package com.hihonor.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;

import logging2.NotePadLog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingNotesTitleUtils {
    /**
     * Serializes the bulk folder rename in renameRecordingNotes, whether it runs on the caller's
     * thread or inside the ThreadManager task.
     */
    private static final Object LOCK = new Object();

    /**
     * Only a title already marked "edit" goes in as the note title; otherwise it is empty, so the
     * naming methods that accept a card name work from the stored title passed in that slot. The
     * database is written only when the result is non-empty and differs from the title passed in,
     * and it is stored with type "edit", so later passes feed it back in as the note title.
     */
    private static void renameNote(Context context, EntityListNote recordingNote) {
        String title = TextUtils.equals(recordingNote.titleType, "edit") ? recordingNote.title : "";
        String rename = getImportRecordingTitle(context, recordingNote.folderUuid, title, recordingNote.attList,
                recordingNote.title);
        if (!TextUtils.isEmpty(rename) && !TextUtils.equals(rename, title)) {
            AppDatabase.getDatabase().noteDao().updateTitle(recordingNote.uuid, rename, "edit");
            NotePadLog.info("RecordingNotesTitleUtils", "rename recording note title success: " + recordingNote.uuid);
        }
    }

    /**
     * 获取AI Memo录音名
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 命名后的名字
     */
    public static String getAiMemoRecordingTitle(Context context, String fileName) {
        // Expects the timestamp after the last "-": for a name ending "-<8 digits> 09:05" the last
        // part parses and the result is the AI memo folder label joined with 09:05 through
        // title_recording_connector. A name without "-" or with a last part that does not match
        // comes back unchanged.
        NotePadLog.info("RecordingNotesTitleUtils", "get Ai Memo recording title begin.");
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error("RecordingNotesTitleUtils",
                    "get Ai Memo recording title fail, title is empty: " + TextUtils.isEmpty(fileName));
            return fileName;
        }
        try {
            String[] titleNames = fileName.split("-");
            if (titleNames.length < 2) {
                return fileName;
            }
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm");
            // Trimmed so that a space after the "-" separator does not break parsing.
            LocalDateTime localDateTime = LocalDateTime.parse(titleNames[titleNames.length - 1].trim(), formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "get Ai Memo recording title fail.");
                return fileName; // 解析失败，说明可能是edit
            }
            String dateTime = formatRecordingTime(context, localDateTime);
            NotePadLog.info("RecordingNotesTitleUtils", "get Ai Memo recording title end.");
            return context.getString(R.string.title_recording_connector, context.getString(R.string.folder_ai_memo),
                    dateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.info("RecordingNotesTitleUtils", "Ai Memo time parse fail, may be edit.");
            return fileName; // 解析失败，说明可能是edit
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "Ai Memo title exception.");
            return fileName;
        }
    }

    /**
     * Splits on "_" and needs the last part to be a 14-digit yyyyMMddHHmmss stamp. With exactly
     * two parts, the first part and the time are joined by midle_dividing_line. With more parts,
     * the second-to-last part is the title, everything before "_title_" is a prefix, and both are
     * nested with the time in midle_dividing_line. Unlike the parse failures, a null context or an
     * empty name returns "".
     */
    public static String getAiThirdCallRecordingTitle(Context context, String fileName) {
        NotePadLog.info("RecordingNotesTitleUtils", "get Ai third call recording title begin.");
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error("RecordingNotesTitleUtils",
                    "get Ai third call recording title fail, title is null: " + TextUtils.isEmpty(fileName));
            return "";
        }
        try {
            String[] titleNames = fileName.split("_");
            if (titleNames.length < 2) {
                NotePadLog.info("RecordingNotesTitleUtils",
                        "get Ai third call recording title fail, title array size: " + titleNames.length);
                return fileName;
            }
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String timeNameLast = titleNames[titleNames.length - 1];
            // 首先，解析成LocalDateTime，不合法的会抛出异常，直接捕获
            LocalDateTime localDateTime = LocalDateTime.parse(timeNameLast, formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "get Ai third call recording title fail");
                return fileName; // 解析失败
            }
            String dateTime = formatRecordingTime(context, localDateTime);
            if (titleNames.length == 2) {
                return context.getString(R.string.midle_dividing_line, titleNames[0], dateTime);
            }
            String title = titleNames[titleNames.length - 2];
            // For "abc_Bob_" plus a 14-digit stamp (length 22): title "Bob", builderSize 3 + 1 +
            // 14 = 18, beginSubAddr 22 - 18 - 1 = 3, prefix "abc". The prefix is cut by length, so
            // it may itself hold underscores. An empty prefix, as in "_Bob_" plus a stamp, gives 0
            // and the name is returned unchanged.
            int builderSize = title.length() + 1 + timeNameLast.length();
            int beginSubAddr = fileName.length() - builderSize - 1;
            if (beginSubAddr < 1) {
                NotePadLog.error("RecordingNotesTitleUtils",
                        "get Ai third call recording title index is invalid");
                return fileName;
            }
            String fileNamePre = fileName.substring(0, beginSubAddr);
            String phoneTitle = context.getString(R.string.midle_dividing_line, title, fileNamePre);
            NotePadLog.info("RecordingNotesTitleUtils", "get Ai third call recording title end.");
            return context.getString(R.string.midle_dividing_line, phoneTitle, dateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.info("RecordingNotesTitleUtils", "ai third telephone data time parse fail, may be edit.");
            return fileName; // 解析失败，说明可能是edit
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "ai third telephone deal title exception.");
            return fileName;
        }
    }

    /**
     * Loads every note in the folder id that getImportRecordingTitle also treats specially and
     * renames each one on the calling thread; the callers in renameRecordingNotes hold LOCK around
     * it.
     */
    private static void dealDbRenameNoteTile(Context context) {
        if (context == null) {
            NotePadLog.error("RecordingNotesTitleUtils", "rename recording notes context is null.");
            return;
        }
        List<EntityListNote> notes = AppDatabase.getDatabase().noteDao()
                .queryNotesByFolder("153c93f1$6489$459f$a617$3c68f55de220");
        if (notes == null || notes.isEmpty()) {
            NotePadLog.info("RecordingNotesTitleUtils", "no need rename, recording note is empty.");
            return;
        }
        for (EntityListNote recordingNote : notes) {
            renameNote(context, recordingNote);
        }
    }

    /**
     * Second time format, with slashes and seconds; returns only the hour:minute string, or ""
     * when the text does not parse.
     */
    private static String parseDefaultAiTelephoneTitle(Context context, String fileName) {
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
            LocalDateTime localDateTime = LocalDateTime.parse(fileName, formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "is default ai telephone title.");
                return "";
            }
            return formatRecordingTime(context, localDateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.info("RecordingNotesTitleUtils", "DateTimeParseException, is default ai telephone title.");
            return "";
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "exception, is default ai telephone title.");
            return "";
        }
    }

    /**
     * Returns only the formatted time from the part after the last "_", tried first as a 14-digit
     * stamp and then in the slash format. An empty result means the name carries no recognizable
     * time, which getCallRecordingTitle treats as an edited name.
     */
    private static String getDefaultPhoneTitle(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            NotePadLog.info("RecordingNotesTitleUtils", "default telephone title is empty.");
            return "";
        }
        String[] titleNames = fileName.split("_");
        // 第一个是名字，第二个是时间
        if (titleNames.length < 2) {
            NotePadLog.info("RecordingNotesTitleUtils", "get default phone title fail, title array is: " + titleNames.length);
            return "";
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            LocalDateTime localDateTime = LocalDateTime.parse(titleNames[titleNames.length - 1], formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "is default telephone title.");
                return parseDefaultAiTelephoneTitle(context, titleNames[titleNames.length - 1]); // 有可能是ai_3rd_callrecord的名字
            }
            return formatRecordingTime(context, localDateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.info("RecordingNotesTitleUtils", "DateTimeParseException, is default telephone title.");
            return parseDefaultAiTelephoneTitle(context, titleNames[titleNames.length - 1]); // 有可能是ai_3rd_callrecord的名字
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "exception, is default telephone title.");
            return parseDefaultAiTelephoneTitle(context, titleNames[titleNames.length - 1]);
        }
    }

    /**
     * Names the chosen card by record type. Type 19 gives the stored card name only when its name
     * type is "edit". Type 25 uses the first watch attachment's display name. Type 26 needs a
     * source tag: recordassistant and callRecord tags go to call naming, thirdCallRecord to
     * third-party call naming, and any other tag to recorder naming, each working from the card
     * name. Every other case yields "".
     */
    private static String getTitleByCard(Context context, RecordVoiceCardEntity firstCard, String firstSourceTag) {
        if (firstCard == null) {
            NotePadLog.error("RecordingNotesTitleUtils", "get recording title by card fail, get voice card entity fail.");
            return "";
        }
        if (firstCard.getRecordType() == 19) {
            if (TextUtils.equals(firstCard.getCardNameType(), "edit")) {
                return firstCard.getVoiceCardName();
            }
            NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card, first is not edit.");
            return "";
        }
        if (firstCard.getRecordType() == 25) {
            NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card, first is watch card.");
            return getWatchTitleFromAttachments(context, firstCard.getRecordList());
        }
        if (firstCard.getRecordType() == 26 && !TextUtils.isEmpty(firstSourceTag)) {
            if (TextUtils.equals(firstSourceTag, "com.hihonor.recordassistant")
                    || TextUtils.equals(firstSourceTag, "callRecord")) {
                NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card, first is call card");
                return getCallRecordingTitle(context, "", firstCard.getVoiceCardName());
            }
            if (TextUtils.equals(firstSourceTag, "thirdCallRecord")) {
                NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card, first is recorder third");
                return getAiThirdCallRecordingTitle(context, firstCard.getVoiceCardName());
            }
            NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card, first is recorder card");
            return getRecorderRecordingTitle(context, "", firstCard.getVoiceCardName());
        }
        NotePadLog.info("RecordingNotesTitleUtils", "get recording title by card fail, card type is: " + firstCard.getRecordType());
        return "";
    }

    /**
     * Keeps only the hour and minute, zero-padded: 9:05 becomes "09" and "05" in
     * title_recording_time. The date and seconds are dropped.
     */
    private static String formatRecordingTime(Context context, LocalDateTime localDateTime) {
        String hour = String.format("%02d", localDateTime.getHour());
        String minute = String.format("%02d", localDateTime.getMinute());
        return context.getString(R.string.title_recording_time, hour, minute);
    }

    /**
     * Notes in the special folder with no attachments are named as third-party calls. Otherwise
     * the first type 25 attachment settles a watch title at once, and type 26 attachments are
     * checked in list order until one matches a source; those that match none are skipped. If
     * nothing matches, the note title is returned, except that the special folder with no type 26
     * attachment at all gets third-party call naming.
     */
    public static String getImportRecordingTitle(Context context, String folderUuid, String noteTitle, List<EntityAttach> attList,
                                                 String cardName) {
        if (TextUtils.equals(folderUuid, "153c93f1$6489$459f$a617$3c68f55de220")) {
            if (attList == null || attList.isEmpty()) {
                NotePadLog.info("RecordingNotesTitleUtils", "get import recording title is from call.");
                return getAiThirdCallRecordingTitle(context, noteTitle);
            }
        }
        if (attList == null || attList.isEmpty()) {
            NotePadLog.error("RecordingNotesTitleUtils", "get import recording title fail, audio list is empty.");
            return noteTitle;
        }
        int thirdRecorderCount = 0;
        String sourceTag = "";
        for (EntityAttach entityAttach : attList) {
            if (entityAttach.attachType == 25) {
                // The watch time is the card name after its last "_", or the whole name if there
                // is none. getWatchRecordingTitle returns its input when parsing fails, so an
                // unchanged result keeps the card name instead.
                String watchTime = cardName == null ? null : cardName.substring(cardName.lastIndexOf("_") + 1);
                String watchTitle = getWatchRecordingTitle(context, watchTime);
                return TextUtils.equals(watchTitle, watchTime) ? cardName : watchTitle;
            }
            if (entityAttach.attachType != 26) {
                continue;
            }
            thirdRecorderCount++;
            String attachDetails = entityAttach.attachDetails;
            if (attachDetails == null) {
                continue;
            }
            JsonObject details = JsonUtils2.parseJsonObject(attachDetails);
            if (details == null) {
                return noteTitle;
            }
            // The card name, without its extension, carries over between iterations, so a later
            // attachment with no voiceCardName reuses the previous one.
            if (!TextUtils.isEmpty(JsonUtils2.getString(details, "voiceCardName"))) {
                sourceTag = JsonUtils2.getString(details, "voiceCardName");
                sourceTag = stripFileExtension(sourceTag);
            }
            // Order matters: isCallRecord also accepts any recordassistant source, so AI memo is
            // tested first, and the plain soundrecorder test would also catch call and third-party
            // call recordings, so it comes last.
            if (isAiMemoRecording(context, noteTitle, folderUuid, details)) {
                return getAiMemoRecordingTitle(context, noteTitle);
            }
            if (isCallRecord(details)) {
                return getCallRecordingTitle(context, noteTitle, sourceTag);
            }
            if (isThirdCallRecord(folderUuid, details)) {
                return getAiThirdCallRecordingTitle(context, noteTitle);
            }
            if (TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                    "com.hihonor.soundrecorder")) {
                return getRecorderRecordingTitle(context, noteTitle, sourceTag);
            }
        }
        if (TextUtils.equals(folderUuid, "153c93f1$6489$459f$a617$3c68f55de220") && thirdRecorderCount == 0) {
            NotePadLog.info("RecordingNotesTitleUtils", "get third recording title is from call.");
            return getAiThirdCallRecordingTitle(context, noteTitle);
        }
        return noteTitle;
    }

    /**
     * Parses the note title, or, when that is blank, the card name without its extension, as
     * yyyyMMdd_HHmmss. A name like "<8 digits>_093015" yields the recorder label joined with
     * 09:30. When parsing fails, the string that was tried is returned, so an edited note title
     * survives.
     */
    public static String getRecorderRecordingTitle(Context context, String noteTitle, String cardName) {
        NotePadLog.info("RecordingNotesTitleUtils", "get recorder recording title begin.");
        if (context == null || (TextUtils.isEmpty(noteTitle) && TextUtils.isEmpty(cardName))) {
            NotePadLog.error("RecordingNotesTitleUtils", "get recorder recording title, title is empty: " + TextUtils.isEmpty(cardName));
            return "";
        }
        if (TextUtils.isEmpty(noteTitle.trim())) {
            NotePadLog.info("RecordingNotesTitleUtils", "title is null, use card name.");
            noteTitle = stripFileExtension(cardName);
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
            LocalDateTime localDateTime = LocalDateTime.parse(noteTitle, formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "get recorder recording title fail.");
                return noteTitle;
            }
            String dateTime = formatRecordingTime(context, localDateTime);
            NotePadLog.info("RecordingNotesTitleUtils", "get recorder recording title begin.");
            return context.getString(R.string.title_recording_connector, context.getString(R.string.recorder),
                    dateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.info("RecordingNotesTitleUtils", "recorder data time parse fail, may be edit.");
            return noteTitle; // 说明可能是edit
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "recorder deal title exception.");
            return noteTitle;
        }
    }

    /**
     * Classifies by substring tests on the raw JSON text of each type 26 attachment, not on parsed
     * fields, and the first attachment that matches a rule decides. The first rule needs its own
     * "thirdCallRecord" check because that text, with its capital C, does not contain
     * "callRecord". Returns "" when no attachment matches.
     */
    private static String getSourceTag(List<EntityAttach> recordingList) {
        for (EntityAttach entityAttach : recordingList) {
            if (entityAttach.attachType != 26 || entityAttach.attachDetails == null) {
                continue;
            }
            if (entityAttach.attachDetails.contains("com.hihonor.soundrecorder")
                    && !entityAttach.attachDetails.contains("callRecord")
                    && !entityAttach.attachDetails.contains("thirdCallRecord")) {
                return "com.hihonor.soundrecorder";
            }
            if (entityAttach.attachDetails.contains("com.hihonor.soundrecorder")
                    && entityAttach.attachDetails.contains("thirdCallRecord")) {
                return "thirdCallRecord";
            }
            if (entityAttach.attachDetails.contains("com.hihonor.recordassistant")) {
                return "com.hihonor.recordassistant"; // AiMemo
            }
            if (entityAttach.attachDetails.contains("com.hihonor.soundrecorder")
                    && entityAttach.attachDetails.contains("callRecord")) {
                return "callRecord";
            }
        }
        return "";
    }

    /**
     * Chooses one card and names the note from it. Each voice uuid gets its position in
     * voiceUuidList, and a repeated uuid keeps its last position. Among eligible cards, the one
     * with the lowest position wins, whatever order the map yields. Eligible cards are those of
     * type 19, those of type 25 with records, and those of type 26 with records whose getSourceTag
     * is non-empty.
     */
    public static String getRecordingTitleByCards(Context context, Map<String, RecordVoiceCardEntity> voiceCardMap, List<String> voiceUuidList) {
        if (context == null || voiceCardMap == null || voiceCardMap.isEmpty() || voiceUuidList == null) {
            NotePadLog.error("RecordingNotesTitleUtils",
                    "get recording title by card fail, context is null: " + (context == null));
            return "";
        }
        NotePadLog.info("RecordingNotesTitleUtils", "voiceIds: " + voiceUuidList);
        Map<String, Integer> voiceIndexMap = new HashMap<>();
        int index = 0;
        for (String uuid : voiceUuidList) {
            voiceIndexMap.put(uuid, index);
            index++;
        }
        RecordVoiceCardEntity firstCard = null;
        // source tag of the chosen audio card; cleared when a watch card is picked
        String sourceTag = "";
        for (RecordVoiceCardEntity voiceCard : voiceCardMap.values()) {
            // Type 19 cards skip the record-list check, since getTitleByCard names them from the
            // card name alone.
            if (voiceCard.getRecordType() == 19) {
                // For the list [a, b], a maps to 0 and b to 1; if the map yields b first, b is
                // taken and then replaced by a, because 1 > 0.
                if (firstCard == null || isLaterInVoiceOrder(firstCard, voiceCard, voiceIndexMap)) {
                    firstCard = voiceCard;
                }
                continue;
            }
            List<EntityAttach> recordingList = voiceCard.getRecordList();
            if (recordingList == null || recordingList.isEmpty()) {
                continue;
            }
            if (voiceCard.getRecordType() == 25
                    && (firstCard == null || isLaterInVoiceOrder(firstCard, voiceCard, voiceIndexMap))) {
                firstCard = voiceCard;
                sourceTag = "";
                continue;
            }
            // The tag is computed for every card with records, but it is kept only when the card
            // is chosen, so the tag passed on comes from the chosen card.
            String cardTag = getSourceTag(recordingList);
            if (voiceCard.getRecordType() == 26 && !TextUtils.isEmpty(cardTag)) {
                if (firstCard == null || isLaterInVoiceOrder(firstCard, voiceCard, voiceIndexMap)) {
                    firstCard = voiceCard;
                    sourceTag = cardTag;
                }
            }
        }
        return getTitleByCard(context, firstCard, sourceTag);
    }

    /**
     * 获取通话录音名
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 命名后的名字
     */
    public static String getCallRecordingTitle(Context context, String fileName, String cardName) {
        // The time comes from the file name, or from the card name when the file name is empty; a
        // non-empty file name with no recognizable time is returned as it is. If the card name has
        // no time, the number before the file name's last "_" is joined with the time, or else the
        // file name is returned. Otherwise the card name's number is used, falling back to the
        // file name's. Only the card-number path adds the telephone label through
        // title_recording_connector.
        NotePadLog.info("RecordingNotesTitleUtils", "get call recording title begin.");
        if (context == null || (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(cardName))) {
            NotePadLog.error("RecordingNotesTitleUtils",
                    "get call recording title fail, card name is empty: " + TextUtils.isEmpty(cardName));
            return "";
        }
        String defaultTitle = getDefaultPhoneTitle(context, TextUtils.isEmpty(fileName) ? cardName : fileName);
        if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(defaultTitle)) {
            NotePadLog.info("RecordingNotesTitleUtils", "no need get call recording title.");
            return fileName;
        }
        if (TextUtils.isEmpty(getDefaultPhoneTitle(context, cardName))) {
            String phoneNum = getPhoneNumber(fileName);
            NotePadLog.info("RecordingNotesTitleUtils", "get call recording card time fail: " + TextUtils.isEmpty(fileName));
            if (!TextUtils.isEmpty(phoneNum)) {
                return context.getString(R.string.midle_dividing_line, phoneNum, defaultTitle);
            }
            return fileName;
        }
        String phoneNum = getPhoneNumber(cardName);
        if (TextUtils.isEmpty(phoneNum)) {
            NotePadLog.info("RecordingNotesTitleUtils", "get call recording title fail, number is empty.");
            String phoneNumPre = getPhoneNumber(fileName);
            if (!TextUtils.isEmpty(phoneNumPre)) {
                return context.getString(R.string.midle_dividing_line, phoneNumPre, defaultTitle);
            }
            return fileName;
        }
        NotePadLog.info("RecordingNotesTitleUtils", "get call recording title end.");
        String phoneTitle = context.getString(R.string.midle_dividing_line, phoneNum, defaultTitle);
        return context.getString(R.string.title_recording_connector, context.getString(R.string.telephone), phoneTitle);
    }

    /**
     * Takes everything before the last "_"; a name with no "_", or with one at index 0, gives "".
     * A doubled number like "123@123_..." becomes "123", and any other "@" form is kept whole.
     */
    private static String getPhoneNumber(String fileNameCard) {
        if (TextUtils.isEmpty(fileNameCard)) {
            return "";
        }
        int endAddress = fileNameCard.lastIndexOf("_");
        if (endAddress < 1) {
            return "";
        }
        String phoneNum = fileNameCard.substring(0, endAddress);
        String[] building = phoneNum.split("@");
        if (building.length == 2 && TextUtils.equals(building[0], building[1])) {
            NotePadLog.info("RecordingNotesTitleUtils", "is double phoneNum");
            phoneNum = building[0];
        }
        return phoneNum;
    }

    /**
     * Cuts from the last "." onwards: "rec.m4a" becomes "rec", while ".m4a" and a name without a
     * dot stay unchanged.
     */
    private static String stripFileExtension(String fileNameCard) {
        int lastDotIndex = fileNameCard.lastIndexOf(".");
        if (lastDotIndex > 0) {
            return fileNameCard.substring(0, lastDotIndex);
        }
        return fileNameCard;
    }

    /**
     * Parses the whole string as a 14-digit yyyyMMddHHmmss stamp and returns the watch label
     * joined with hour:minute. On a null context, an empty input or a parse failure, the input
     * comes back unchanged, and callers compare against it to detect that.
     */
    public static String getWatchRecordingTitle(Context context, String fileName) {
        NotePadLog.info("RecordingNotesTitleUtils", "get watch recording title begin.");
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error("RecordingNotesTitleUtils", "get watch recording title fail, title is empty: " + TextUtils.isEmpty(fileName));
            return fileName;
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            LocalDateTime localDateTime = LocalDateTime.parse(fileName, formatter);
            if (localDateTime == null) {
                NotePadLog.info("RecordingNotesTitleUtils", "get watch recording title fail.");
                return fileName;
            }
            String dateTime = formatRecordingTime(context, localDateTime);
            NotePadLog.info("RecordingNotesTitleUtils", "get watch recording title end.");
            return context.getString(R.string.title_recording_connector, context.getString(R.string.watches), dateTime);
        } catch (DateTimeParseException e) {
            NotePadLog.error("RecordingNotesTitleUtils", "watch data time parse fail, may be edit.");
            return fileName;
        } catch (Exception e) {
            NotePadLog.error("RecordingNotesTitleUtils", "watch deal watch title exception.");
            return fileName;
        }
    }

    /**
     * Only the first type 25 attachment with a display name counts: its part after the last "_" is
     * parsed as a watch time, and a name without "_" gives "" instead of trying later attachments.
     */
    private static String getWatchTitleFromAttachments(Context context, List<EntityAttach> recordingList) {
        for (EntityAttach attach : recordingList) {
            if (attach.attachType != 25) {
                continue;
            }
            if (attach.displayName != null) {
                String[] titleNames = attach.displayName.split("_");
                if (titleNames.length < 2) {
                    return "";
                }
                return getWatchRecordingTitle(context, titleNames[titleNames.length - 1]);
            }
        }
        return "";
    }

    /**
     * True for a recordassistant source in the folder id checked here, for a recordassistant
     * source with fromCategory "aiMemo", or for a note title that begins with the default AI memo
     * name up to its first "-".
     */
    private static boolean isAiMemoRecording(Context context, String noteTitle, String folderUuid,
                                             JsonObject details) {
        return ("47b5f938$7774$45bc$a2d6$4c4822c41e8d".equals(folderUuid)
                && TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                "com.hihonor.recordassistant"))
                || (TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                "com.hihonor.recordassistant")
                && TextUtils.equals(JsonUtils2.getString(details, "fromCategory"),
                "aiMemo"))
                || noteTitle.startsWith(context.getString(R.string.default_ai_memo_name).split("-")[0]);
    }

    /**
     * From the main thread the work is queued on ThreadManager and the call returns at once; from
     * any other thread it runs before returning. Both paths hold LOCK, so two passes do not
     * overlap.
     */
    public static void renameRecordingNotes(Context context) {
        NotePadLog.info("RecordingNotesTitleUtils", "rename recording notes.");
        if (ThreadManager.getInstance().isMainThread()) {
            ThreadManager.getInstance().submit(() -> {
                synchronized (LOCK) {
                    dealDbRenameNoteTile(context);
                }
            });
            return;
        }
        synchronized (LOCK) {
            dealDbRenameNoteTile(context);
        }
    }

    /**
     * The flag is written as soon as renameRecordingNotes returns, which, from the main thread, is
     * before the queued pass has run. When preferences are unavailable, nothing is read or stored,
     * so every call renames again.
     */
    public static void renameRecordingNotesOnce(Context context) {
        if (isRenamedRecordingNotes(context)) {
            return;
        }
        renameRecordingNotes(context);
        setIsRenamedRecordingNotes(context);
    }

    /**
     * Matches soundrecorder recordings with fromCategory "callRecord", and any recordassistant
     * recording whatever its category.
     */
    private static boolean isCallRecord(JsonObject details) {
        return (TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                "com.hihonor.soundrecorder")
                && TextUtils.equals(JsonUtils2.getString(details, "fromCategory"),
                "callRecord"))
                || TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                "com.hihonor.recordassistant");
    }

    private static void setIsRenamedRecordingNotes(Context context) {
        SharedPreferences prefs = SettingsUtils.getCommonPreferences(context);
        if (prefs == null) {
            return;
        }
        // apply() writes asynchronously; a different key would read as unset and trigger another
        // pass.
        prefs.edit().putBoolean("renamed_recording_1", true).apply();
    }

    /**
     * Matches fromCategory "thirdCallRecord" when the note is in the folder id checked here or the
     * source is soundrecorder.
     */
    private static boolean isThirdCallRecord(String folderUuid, JsonObject details) {
        return ("153c93f1$6489$459f$a617$3c68f55de220".equals(folderUuid)
                && TextUtils.equals(JsonUtils2.getString(details, "fromCategory"),
                "thirdCallRecord"))
                || (TextUtils.equals(JsonUtils2.getString(details, "sourcePackage"),
                "com.hihonor.soundrecorder")
                && TextUtils.equals(JsonUtils2.getString(details, "fromCategory"),
                "thirdCallRecord"));
    }

    // true when the new card comes before the old one in the voice id order
    private static boolean isLaterInVoiceOrder(RecordVoiceCardEntity oldCard, RecordVoiceCardEntity newCard,
                                               Map<String, Integer> voiceIndexMap) {
        // An old card missing from the map is always replaced, and a new card missing from it
        // never replaces a listed one. Equal indexes keep the old card, because the test is
        // strictly greater.
        Integer oldIndex = voiceIndexMap.get(oldCard.getVoiceUuid());
        if (oldIndex == null) {
            return true;
        }
        Integer newIndex = voiceIndexMap.get(newCard.getVoiceUuid());
        if (newIndex == null) {
            return false;
        }
        NotePadLog.debug("RecordingNotesTitleUtils", "old index: " + oldIndex + " , " + newIndex);
        return oldIndex > newIndex;
    }

    /**
     * Missing preferences read as not yet renamed.
     */
    private static boolean isRenamedRecordingNotes(Context context) {
        SharedPreferences prefs = SettingsUtils.getCommonPreferences(context);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("renamed_recording_1", false);
    }

    /**
     * Renames the given notes one by one on the calling thread through renameNote, and each change
     * is written to the database at once.
     */
    public static synchronized void renameNotes(Context context, List<EntityListNote> noteList) {
        if (context == null) {
            NotePadLog.error("RecordingNotesTitleUtils", "rename recording notes context is null.");
            return;
        }
        if (noteList == null || noteList.isEmpty()) {
            NotePadLog.info("RecordingNotesTitleUtils", "no need rename, recording note is empty.");
            return;
        }
        for (EntityListNote recordingNote : noteList) {
            renameNote(context, recordingNote);
        }
    }
}
