/*
 * Converts note data between the formats used for remote sync and the local database. In the
 * download direction, incoming ContentValues are reshaped by data version in convertNotesCv,
 * toElementCv and checkAndSetFirstAttachment, with copyContentValue as the shared key-mapping
 * helper. hnTxtToHtml rebuilds HTML from content whenever the HTML is empty. In the upload
 * direction, noteToJson fills a Notes.NotesContent from a NoteData: it takes the text through
 * fillContentFromHtml, swaps locked notes for placeholder content, and serializes the result with
 * Gson. Further helpers turn a task into a to-do note and a separator-joined content string into
 * XML.
 */
package app.cloud.convert;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notepad.notes.richedit.htmlconvert.HnTxtToHtmlConverter;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import java.util.List;

import logging2.NotePadLog;
import notes.compat.NotesDataCompat;

/**
 * 处理从远端同步的数据和目前数据库格式之间的转换关系
 */
public class RemoteDataConvertUtils {
    private static final String TAG = "RemoteDataConvertUtils";

    /**
     * Writes the note's content columns into the caller's contentValues, changing it in place. The
     * uuid column holds the string form of the prefix uuid.
     */
    public static void fillContentValues(ContentValues contentValues, Noteable note) {
        contentValues.put("uuid", note.getPrefixUuid().toString());
        contentValues.put("content_text", note.getContentText());
        String html = note.getHtmlContent();
        // 防止图文中带的历史html内容为空
        if (TextUtils.isEmpty(html) && !TextUtils.isEmpty(note.getContent())) {
            NotePadLog.w(TAG, "html is null,get html_content from content!");
            html = hnTxtToHtml(note.getContent().toString());
        }
        contentValues.put("html", html);
        contentValues.put("content_data1", note.getContentData1());
        contentValues.put("content_data2", note.getContentData2());
        contentValues.put("content_data3", note.getContentData3());
        contentValues.put("content_data4", note.getContentData4());
        contentValues.put("content_data5", note.getContentData5());
    }

    public static String htmlToHnTxt(String html) {
        return Html.parseHnTxtContentFromHtml(html);
    }

    public static String hnTxtToHtml(String hnTxt) {
        HnTxtToHtmlConverter converter = new HnTxtToHtmlConverter();
        return converter.genHtmlFromHnTxt(hnTxt);
    }

    /**
     * Fills first_attach_name only when it is absent or empty, deriving it from the raw content
     * column. If that content has no attachment piece, the column is set to null.
     */
    public static void checkAndSetFirstAttachment(ContentValues cv) {
        String first_attach_name = cv.getAsString("first_attach_name");
        if (TextUtils.isEmpty(first_attach_name)) {
            first_attach_name = extractFirstAttachName(cv.getAsString("content"));
            cv.put("first_attach_name", first_attach_name);
        }
    }

    /**
     * 根据数据版本从笔记ContentValues中提取内容字段
     */
    public static ContentValues convertNotesCv(ContentValues cv) {
        // detectVersion reads the version from the ContentValues themselves, and that version
        // selects one of the two mappings below.
        int version = NotesDataCompat.detectVersion(cv);
        return convertNotesCvByVersion(cv, version);
    }

    /**
     * Returns a new ContentValues holding the content columns in the current schema, and also
     * modifies cv by removing html_content and content at the end on both paths. For version 1,
     * uuid comes from prefix_uuid and content_text from title.
     */
    public static ContentValues convertNotesCvByVersion(ContentValues cv, int version) {
        NotePadLog.debug(TAG, "getContentCvFromNotesCv dataversion:" + version);
        // 2.0及以上版本可以直接存储
        // 1.0版本需要进行格式转换，并且过滤掉历史的content和html_content数据字段
        ContentValues noteValue = new ContentValues();
        if (version >= 2) {
            copyContentValue("uuid", "prefix_uuid", noteValue, cv, true);
            copyContentValue("content_text", "content_text", noteValue, cv, true);
            copyContentValue("html", "html", noteValue, cv, true);
            copyContentValue("content_data1", "content_data1", noteValue, cv, true);
            copyContentValue("content_data2", "content_data2", noteValue, cv, true);
            copyContentValue("content_data3", "content_data3", noteValue, cv, true);
            copyContentValue("content_data4", "content_data4", noteValue, cv, true);
            copyContentValue("content_data5", "content_data5", noteValue, cv, true);
        } else {
            copyContentValue("uuid", "prefix_uuid", noteValue, cv, true);
            copyContentValue("content_text", "title", noteValue, cv, true);
            // 同步过来的html可能为空，此时由content数据构造html数据进行存储
            if (cv.containsKey("html_content")) {
                String html = cv.getAsString("html_content");
                if (TextUtils.isEmpty(html)) {
                    html = hnTxtToHtml(cv.getAsString("content"));
                }
                noteValue.put("html", html);
            }
        }
        // 数据语法转换后，过滤掉历史的content和html_content数据字段不入库
        cv.remove("html_content");
        cv.remove("content");
        return noteValue;
    }

    /**
     * Maps a content row to an element row. notes_id becomes uuid, body becomes content_text, the
     * type column is always 1, and content_data1 to content_data5 keep their names. The first two
     * copies pass false for removeOriginal.
     */
    public static ContentValues toElementCv(ContentValues cv) {
        ContentValues elementValue = new ContentValues();
        copyContentValue("uuid", "notes_id", elementValue, cv, false);
        copyContentValue("content_text", "body", elementValue, cv, false);
        elementValue.put("type", 1);

        copyContentValue("content_data1", "content_data1", elementValue, cv, true);
        copyContentValue("content_data2", "content_data2", elementValue, cv, true);
        copyContentValue("content_data3", "content_data3", elementValue, cv, true);
        copyContentValue("content_data4", "content_data4", elementValue, cv, true);
        copyContentValue("content_data5", "content_data5", elementValue, cv, true);
        return elementValue;
    }

    /**
     * Returns the file name of the first attachment piece in a content string, or null if there is
     * none. The string is split on the separator; the first piece that starts with the attachment
     * type string and is longer than that string plus "|" supplies the path. The path is cut after
     * its last '/', so "dir/sub/a.jpg" gives "a.jpg". A path with no '/' is kept whole, because
     * lastIndexOf returns -1 and substring(0) keeps everything.
     */
    private static String extractFirstAttachName(String contentStr) {
        if (contentStr == null) {
            return null;
        }
        String firstAttachName = null;
        String[] contentArray = contentStr.split("<>><><<<");
        // split drops trailing empty strings, so a string made only of separators yields no
        // pieces.
        if (contentArray.length == 0) {
            return null;
        }
        for (String content : contentArray) {
            if (content != null && content.startsWith(NoteElement.Type.Attachment.toString())) {
                int separateIndex = (NoteElement.Type.Attachment.toString() + "|").length();
                // A piece that is only the prefix, with no path after it, is skipped and the
                // search moves on.
                if (content.length() > separateIndex) {
                    firstAttachName = content.substring(separateIndex);
                    int index = firstAttachName.lastIndexOf('/');
                    firstAttachName = firstAttachName.substring(index + 1);
                    break;
                }
            }
        }
        return firstAttachName;
    }

    /**
     * Builds a note XML string from separator-joined pieces of the form type|body. Pieces with no
     * '|' or with an empty body are dropped. Attachment bodies are written as they are, while
     * every other body is wrapped in hw_font. For example "Text|hi<>><><<<Attachment|a.jpg" gives
     * <note><element type="Text"><hw_font size ="1.0">hi</hw_font></element><element
     * type="Attachment">a.jpg</element></note>. Null or empty content returns null.
     */
    public static String toNoteXml(String content) {
        StringBuilder stringBuffer = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        stringBuffer.append("<note>");
        String[] elementArray = content.split("<>><><<<");
        for (String element : elementArray) {
            // indexOf finds the first '|', so a body may itself contain '|' characters.
            int index = element.indexOf("|");
            if (index >= 0) {
                String type = element.substring(0, index);
                String body = element.substring(index + 1);
                if (TextUtils.isEmpty(body)) {
                    continue;
                }
                if (TextUtils.equals(type, "Attachment")) {
                    stringBuffer.append("<element type=\"");
                    stringBuffer.append(type);
                    stringBuffer.append("\">");
                    stringBuffer.append(body);
                    stringBuffer.append("</element>");
                } else {
                    // 文本内容包裹在<hw_font>数据标签中
                    stringBuffer.append("<element type=\"");
                    stringBuffer.append(type);
                    stringBuffer.append("\">");
                    stringBuffer.append("<hw_font size =\"1.0\">");
                    stringBuffer.append(body);
                    stringBuffer.append("</hw_font>");
                    stringBuffer.append("</element>");
                }
            }
        }
        stringBuffer.append("</note>");
        return stringBuffer.toString();
    }

    /**
     * Builds a to-do note from a quick-note task, returning null for null input. The task text
     * becomes one bullet. With complete 1, text "buy milk" gives content "Bullet|1buy milk" and
     * title "√ buy milk"; any other value gives "Bullet|0buy milk" and "- buy milk".
     */
    public static Noteable taskToNoteData(TaskNoteData data) {
        if (data == null) {
            return null;
        }
        Noteable noteData = new NoteData();
        noteData.setPrefixUuid(data.getNotesId());
        CharSequence text = data.getBody();
        if (data.getComplete() == 1) {
            noteData.setContent("Bullet|1" + text);
            noteData.setTitle("√ " + text);
        } else {
            noteData.setContent("Bullet|0" + text);
            noteData.setTitle("- " + text);
        }
        noteData.setHasTodo(true);
        noteData.setRelatedReminder(data.getReminderId());
        noteData.setCreatedTime(data.getOrdinaDate());
        // Only a complete value of exactly 0 marks a reminder as needed, so a value other than 0
        // or 1 gets the unchecked bullet but no reminder.
        noteData.setNeedRminder(data.getComplete() == 0);
        // Category id 0 is mapped to folder 1; any other id is used as the folder directly.
        if (data.getCategoriesId() == 0) {
            noteData.setFoldId(1L);
        } else {
            noteData.setFoldId(data.getCategoriesId());
        }
        noteData.setTagId(data.getTagUuid());
        // The note is marked dirty only when the task's dirty flag is exactly 1.
        noteData.setDirty(data.getDirty() == 1);
        noteData.setLastModifiedTime(data.getModifiedTime());
        noteData.setGuid(data.getGuid());
        noteData.setUnstructUuid(data.getUnstructUuid());
        noteData.setFavorite(false);
        noteData.setHasAttachment(false);
        noteData.setPrefixUuid(data.getNotesId());
        noteData.setUnstructData(data.getUnstructData());
        noteData.setFirstAttachName(null);
        noteData.setExtendFields(null);
        noteData.setHtmlContent(null);
        noteData.setData1(data.getData1());
        noteData.setData2(data.getData2());
        noteData.setData3(data.getData3());
        // data4 is built from a numeric value and stored as its decimal string, so 5 becomes "5".
        noteData.setData4(String.valueOf(data.getData4Value()));
        noteData.setData5(data.getData5());
        noteData.setData6(null);
        noteData.setData7(null);
        noteData.setData8(null);
        noteData.setData9(null);
        noteData.setData10(null);
        return noteData;
    }

    /**
     * 截断过长的备忘录的标题
     *
     * @param titleStr 参与判断是否过长的字符串
     * @return 截断后的字符串
     */
    public static String truncateTitle(CharSequence titleStr) {
        // Null or empty input gives "". A 150-character title returns its first 100 characters,
        // and titles of 100 characters or fewer are returned whole.
        if (TextUtils.isEmpty(titleStr)) {
            return "";
        }
        if (titleStr.length() > 100) {
            return titleStr.toString().substring(0, 100);
        } else {
            return titleStr.toString();
        }
    }

    /**
     * 将NoteData转换为同步用的json字符串
     *
     * @param context 上下文参数
     * @param noteData 需要转换的NoteData类
     * @return 转换后的json字符串
     */
    public static String noteToJson(Context context, NoteData noteData) {
        // Serializes a note for upload, returning null if either argument is null. The method
        // changes noteData itself: attached notes get a rebuilt data5, and locked notes get their
        // content, HTML, title, first attachment name, data1, data2 and data5 replaced. The
        // caller's object keeps those changes afterwards.
        if (context == null || noteData == null) {
            return null;
        }
        final Notes notes;
        Notes.NotesContent notesContent = new Notes.NotesContent();
        notesContent.setVersion(String.valueOf(30));
        // This runs before the locked-note block, so for locked notes that block's setContent
        // overwrites the parsed text.
        fillContentFromHtml(noteData, notesContent);
        if (noteData.isHasAttachment()) {
            // Attached notes take their Notes object from prepareNotesForUpload, and data5 is
            // rebuilt from the current data5 and the prefix uuid. This happens before the locked
            // block, so the rebuilt data5 is the one saved as origin data.
            notes = noteData.prepareNotesForUpload(context);
            String data5 = NotesUtils.buildData5WithData3(context, noteData.getData5(), noteData.getPrefixUuid().toString());
            noteData.setData5(data5);
        } else {
            notes = new Notes();
        }
        // 锁定笔记的原始数据存入data7字段，笔记字段替换为锁定占位内容
        if (noteData.getLockedData() != null && !TextUtils.isEmpty(noteData.getLockedData().getDataUuid())) {
            // A note counts as locked only when it has LockedData with a non-empty data uuid. The
            // origin values must be copied before the placeholder setters below run, or the saved
            // JSON would hold the placeholders.
            LockedData lockedData = noteData.getLockedData();
            lockedData.setOriginContent(noteData.getContentText());
            lockedData.setOriginHtml(noteData.getHtmlContent());
            lockedData.setOriginFirstAttachName(noteData.getFirstAttachName());
            lockedData.setOriginData1(noteData.getData1());
            lockedData.setOriginData2(noteData.getData2());
            lockedData.setOriginData5(noteData.getData5());
            if (!TextUtils.isEmpty(noteData.getTitle())) {
                lockedData.setOriginTitle(noteData.getTitle().toString());
            } else {
                NotePadLog.e(TAG, " data.getTitle() is empty ");
            }
            // lockData2Json runs after every origin setter, so the stored JSON includes all of
            // them.
            noteData.setData7(LockedData.lockData2Json(lockedData));
            noteData.setContentText(LockedUtils.getLockedContentText(context));
            noteData.setHtmlContent(LockedUtils.buildLockedNoteXml(context));
            noteData.setFirstAttachName("");
            noteData.setData1("");
            noteData.setData2(null);
            noteData.setData5("");
            noteData.setTitle(LockedUtils.getLockedContentText(context));
            notesContent.setContent("Text|" + LockedUtils.getLockedContentText(context));
        }
        // Fields from here on are read after the locked substitution, so a locked note uploads its
        // placeholder title, HTML and data fields. truncateTitle limits the title to 100
        // characters.
        notesContent.setCreatedTime(noteData.getCreatedTime());
        notesContent.setTitle(truncateTitle(noteData.getTitle()));
        notesContent.setLastModifiedTime(noteData.getLastModifiedTime());
        notesContent.setFavorite(noteData.isFavorite());
        notesContent.setHasAttachment(noteData.isHasAttachment());
        notesContent.setPrefixUuid(noteData.getPrefixUuid() != null ? noteData.getPrefixUuid().toString() : null);
        notesContent.setFoldId(noteData.getFoldId());
        notesContent.setTagId(noteData.getTagId());
        // Display text is sent as unstructured data only for notes with attachments; for all other
        // notes it is null.
        String unstructData = noteData.isHasAttachment() ? noteData.getDisplayText(context) : null;
        notesContent.setUnstructData(unstructData);
        notesContent.setFirstAttachName(noteData.getFirstAttachName());
        notesContent.setHtmlContent(noteData.getHtmlContent());
        notesContent.setHasTodo(noteData.isHasTodo());
        notesContent.setExtendFields(noteData.getExtendFields());
        notesContent.setData1(noteData.getData1());
        notesContent.setData2(noteData.getData2());
        notesContent.setData3(noteData.getData3());
        notesContent.setData4(noteData.getData4());
        notesContent.setData5(noteData.getData5());
        notesContent.setData6(noteData.getData6());
        notesContent.setData7(noteData.getData7());
        notesContent.setData8(noteData.getData8());
        notesContent.setData9(noteData.getData9());
        notesContent.setData10(noteData.getData10());
        notesContent.setUnstructUuid(noteData.getUnstructUuid());
        notesContent.setDeleteFlag(noteData.getDeleteFlag());
        notesContent.setContentData1(noteData.getContentData1());
        notesContent.setContentData2(noteData.getContentData2());
        notesContent.setContentData3(noteData.getContentData3());
        notesContent.setContentData4(noteData.getContentData4());
        notesContent.setContentData5(noteData.getContentData5());
        notesContent.setContentType(noteData.getContentType());
        notes.setContent(notesContent);
        return new GsonBuilder().create().toJson(notes);
    }

    /**
     * Copies the value at sourceKey in srcCv to targetKey in targetCv as a string. Nothing happens
     * if either ContentValues is null, either key is null or empty, or the source key is absent. A
     * key that is present with a null value copies null.
     */
    public static void copyContentValue(String targetKey, String sourceKey, ContentValues targetCv, ContentValues srcCv,
            boolean removeOriginal) {
        if (srcCv == null || targetCv == null) {
            return;
        }
        if (TextUtils.isEmpty(sourceKey) || TextUtils.isEmpty(targetKey)) {
            return;
        }
        if (!srcCv.containsKey(sourceKey)) {
            return;
        }
        // getAsString converts other value types through toString, so an Integer 3 is stored as
        // "3".
        targetCv.put(targetKey, srcCv.getAsString(sourceKey));
        if (removeOriginal) {
            srcCv.remove(targetKey);
        }
    }

    /**
     * Sets the upload content text from a note. A note without HTML uses its plain content text.
     * Otherwise the HTML is parsed, and the handler receives both the text for the content and the
     * attachment path list.
     */
    public static void fillContentFromHtml(final NoteData data, final Notes.NotesContent content) {
        if (data == null || content == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getHtmlContent())) {
            content.setContent(data.getContentText());
            return;
        }
        Html.IhnTxtContentHandler contentHandler = new Html.IhnTxtContentHandler() {
            @Override
            public void onHnTxtParsed(CharSequence hnText) {
                content.setContent(String.valueOf(hnText));
            }

            @Override
            public void onAttListParsed(List<String> attlist) {
                // Clearing before addAll means the note's file paths end up as exactly the parsed
                // attachment list, with no earlier entries left over.
                data.getFilePaths().clear();
                data.getFilePaths().addAll(attlist);
            }
        };
        Html.parseHnTxtContentFromHtml(contentHandler, data.getHtmlContent());
    }
}
