/*
 * Converts note rows between storage formats so they can be inserted into the current notes store.
 * detectVersion classifies a ContentValues by the keys it holds, and it may rewrite an empty
 * version-1 content in place. toNewFormat uses that result in one of two ways. It either returns a
 * current row minus its _id, or it rebuilds an old row from its note and title text through
 * ContentHandler and carries the timestamps over. toContentValues turns an unsaved NoteSnapshot
 * into a Noteable, writes it with NotesDataHelper and passes the result through toNewFormat. A
 * null return from either converter means the input was null or parsed to no note.
 */
package notes.compat;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.NoteElement;

import logging2.NotePadLog;

/**
 *
 * 数据兼容工具类，主要为备忘录数据在跨版本存储时的兼容
 *
 */
public class NotesDataCompat {
    /**
     * 输入的是老版本备忘录的数据，返回新版本备忘录的数据（没有ID字段，便于直接插入）
     *
     * @param oldValues 老版本备忘录数据
     * @return 新版本备忘录的数据
     */
    public static ContentValues toNewFormat(ContentValues oldValues) {
        if (oldValues == null) {
            return null;
        }

        // Rows detectVersion cannot recognise (-2) also take the pass-through branch below, not
        // the conversion.
        int dataDetectedVersion = detectVersion(oldValues);
        // 非老版本数据，无需转换
        if (dataDetectedVersion != -1) {
            NotePadLog.debug("NotesDataCompat", "value no need to compat");
            // Dropping _id lets the values be inserted as a new row; the caller's own object is
            // changed in place and returned.
            oldValues.remove("_id");
            return oldValues;
        }

        String rawText = oldValues.getAsString("note");
        String title = oldValues.getAsString("title");
        ContentHandler contentHandler = new ContentHandler.Builder().build();
        // Old rows keep their text under note; a null parse makes the whole conversion return
        // null.
        Noteable note = contentHandler.constructFromOneCharSequence(rawText, title);
        if (note == null) {
            NotePadLog.debug("NotesDataCompat", "value is treated as empty in new version");
            return null;
        }
        ContentValues newValues = new ContentValues();
        newValues.put("content", note.getSummary());
        newValues.put("title", note.getTitle().toString());
        newValues.put("has_attachment", note.isHasAttachment());
        newValues.put("favorite", note.isFavorite());
        newValues.put("prefix_uuid", note.getPrefixUuid().toString());

        // A missing modified key falls back to the current time. A missing created key then takes
        // the note's last-modified time, which was just set to that value, so an old row with only
        // modified=1000 gets created=1000.
        Long modifiedTime = System.currentTimeMillis();
        if (oldValues.containsKey("modified")) {
            modifiedTime = oldValues.getAsLong("modified");
        }
        note.setLastModifiedTime(modifiedTime);
        newValues.put("modified", modifiedTime);

        Long createdTime;
        if (oldValues.containsKey("created")) {
            createdTime = oldValues.getAsLong("created");
        } else {
            createdTime = note.getLastModifiedTime();
        }
        note.setCreatedTime(createdTime);
        newValues.put("created", createdTime);
        return newValues;
    }

    /**
     * 将备忘录快照转换为新版本备忘录的数据（没有ID字段，便于直接插入）
     *
     * @param context 上下文信息
     * @param noteSnapshot 备忘录数据对象
     * @return 新版本备忘录的数据
     */
    public static ContentValues toContentValues(Context context, NoteSnapshot noteSnapshot) {
        if (noteSnapshot == null) {
            return null;
        }
        Noteable noteable = NoteSnapshot.toNoteable(noteSnapshot);
        if (noteable == null) {
            return null;
        }
        NotesDataHelper helper = new NotesDataHelper(context);
        // The helper's output goes through toNewFormat, so the same version checks and _id removal
        // apply as for imported rows.
        ContentValues v2Values = helper.writeNoteToContentValue(null, noteable);
        return toNewFormat(v2Values);
    }

    /**
     * 判断备忘录数据版本信息
     *
     * @param values 备忘录数据
     * @return 数据版本：2、1为新版本数据，-1为老版本数据，-2为无效数据
     */
    public static int detectVersion(ContentValues values) {
        if (values == null) {
            return -2;
        }
        // The checks run in order, so a row holding html and content_text is version 2 even if it
        // also has title and content.
        if (values.containsKey("html")
            && values.containsKey("content_text")) {
            return 2;
        }
        if (values.containsKey("title")
            && values.containsKey("content")) {
            String rawText = values.getAsString("content");
            NotePadLog.debug("NotesDataCompat", "new version note data");
            String titleTmp = values.getAsString("title");
            Noteable v3NoteData = new NoteData();
            v3NoteData.setContent(rawText);
            // As a side effect, an empty version-1 row has content and html_content replaced by a
            // single text element: the Text type's string, then '|', then the title.
            if (NotesDataCompat.isEmptyNote(v3NoteData)) {
                values.remove("content");
                values.remove("html_content");
                values.put("content",
                    new StringBuffer().append(NoteElement.Type.Text.toString()).append("|").append(titleTmp).toString());
            }
            return 1;
        }
        // A title without content also lands here and counts as old data.
        if (values.containsKey("note")
            || values.containsKey("title")) {
            return -1;
        }
        NotePadLog.debug("NotesDataCompat", "invalidate old note data");
        return -2;
    }

    /**
     * 判断备忘录数据是否空数据数据
     *
     * @param note 备忘录对象
     * @return 备忘录数据是否空数据数据结果
     */
    private static boolean isEmptyNote(Noteable note) {
        // A note counts as empty when its content is missing. It also counts as empty when the
        // summary, with text markers, bullet markers followed by 1 or 0, newlines and outer spaces
        // removed, is blank and the title and data1 to data3 are all empty.
        if (note == null || TextUtils.isEmpty(note.getContent())) {
            return true;
        }
        String noteContent = note.getSummary().replace(NoteElement.Type.Text.toString() + "|", "")
            .replace(NoteElement.Type.Bullet + "|" + "1", "")
            .replace(NoteElement.Type.Bullet + "|" + "0", "").replace("\n", "").trim();
        boolean isValidContent = TextUtils.isEmpty(note.getData1()) && TextUtils.isEmpty(note.getData2())
            && TextUtils.isEmpty(note.getData3());
        if (TextUtils.isEmpty(noteContent) && TextUtils.isEmpty(note.getTitle()) && isValidContent) {
            return true;
        }
        return false;
    }

    /**
     * 尚未写入本地的备忘录数据，封装内容、标题与时间字段
     */
    public static class NoteSnapshot {
        private String content;
        private long createdTime;
        private long modifiedTime;
        private String title;

        public NoteSnapshot(String content, String title, long createdTime, long modifiedTime) {
            this.content = content;
            this.createdTime = createdTime;
            this.modifiedTime = modifiedTime;
            this.title = title;
        }

        /**
         * Assumes a non-null snapshot; toContentValues checks for null before calling it.
         */
        static Noteable toNoteable(NoteSnapshot noteSnapshot) {
            return noteSnapshot.buildNoteable();
        }

        private Noteable buildNoteable() {
            ContentHandler contentHandler = new ContentHandler.Builder().build();
            Noteable noteable = contentHandler.constructFromOneCharSequence(content, title);
            if (noteable == null) {
                return null;
            }
            // Zero means unset: modified falls back to now and created to the modified time,
            // matching toNewFormat's fallbacks for missing keys.
            if (this.modifiedTime != 0) {
                noteable.setLastModifiedTime(this.modifiedTime);
            } else {
                noteable.setLastModifiedTime(System.currentTimeMillis());
            }
            if (this.createdTime != 0) {
                noteable.setCreatedTime(this.createdTime);
            } else {
                noteable.setCreatedTime(noteable.getLastModifiedTime());
            }
            return noteable;
        }
    }
}
