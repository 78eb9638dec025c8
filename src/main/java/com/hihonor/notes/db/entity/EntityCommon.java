/*
 * Data record for a row of the common table, whose schema CREATE_TABLE gives. Helpers fill gaps in
 * a record and write it back through AppDatabase. When a helper changes something, it marks the
 * record dirty and adds one to modifyTime before calling updateCommon, so the change is stored and
 * seen as newer. TemplateType is a small value object parsed from and serialized to JSON with
 * Gson.
 */
package com.hihonor.notes.db.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notes.db.AppDatabase;

import java.util.List;

import app.notes.util.NoteLog;

/**
 * EntityCommon
 *
 */
public class EntityCommon {
    /**
     * Backticks quote names such as group, which is an SQL keyword. uuid is the primary key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "`common` (`uuid` TEXT NOT NULL, `guid` TEXT, `create_time` INTEGER NOT NULL, "
            + "`modify_time` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `type` INTEGER NOT NULL, "
            + "`title` TEXT, `content` TEXT, `template_type` TEXT, `template_uuid` TEXT, "
            + "`unstruct_guid` TEXT, `group` TEXT, `flag` INTEGER NOT NULL, `data1` TEXT, "
            + "`data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, "
            + "`data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))";
    public String uuid;

    public String guid;

    public long createTime;

    public long modifyTime;

    /**
     * Transient, so Gson and Java serialization skip it. The helpers below set it to 1 when they
     * change the record.
     */
    public transient int dirty;

    public int type;

    public String title;

    public String content;

    //template type
    public String templateType;

    public String templateUuid;

    public String unstructGuid;

    public String group;

    public int flag;

    public String accountUuid;

    public String data1;

    public String data2;

    public String data3;

    public String data4;

    public String data5;

    public String data6;

    public String data7;

    public String data8;

    public String data9;

    public String data10;

    /**
     * ModifyUtils
     *
     */
    public static class ModifyUtils {
        /**
         * Check Common accountUuid and fill with default value
         *
         * @param commonNote Common.
         */
        public static void checkCommonAccountUuid(EntityCommon commonNote) {

            // A non-empty accountUuid is kept as is, and nothing is written.
            if (!TextUtils.isEmpty(commonNote.accountUuid)) {
                return;
            }

            commonNote.accountUuid = "default_account_uuid";
            commonNote.dirty = 1;
            // Adding 1 keeps the new modify time later than the stored one without reading the
            // clock, e.g. 1000 becomes 1001.
            commonNote.modifyTime = commonNote.modifyTime + 1;
            AppDatabase.getDatabase().commonDao().updateCommon(commonNote);
        }

        public static void connectCommonAndAttach(EntityCommon commonNote, List<EntityAttach> attaches) {
            // A null or empty list is logged and ignored.
            if (attaches == null || attaches.isEmpty()) {
                NoteLog.error("EntityCommon", "connectCommonAndAttach:attaches is null or empty");
                return;
            }

            // Only the first attach is considered: its uuid becomes the template uuid when none is
            // set. A null first element, or a templateUuid that is already set, leaves the record
            // unchanged and unsaved.
            if (TextUtils.isEmpty(commonNote.templateUuid) && attaches.get(0) != null) {
                commonNote.templateUuid = attaches.get(0).uuid;
                commonNote.dirty = 1;
                commonNote.modifyTime = commonNote.modifyTime + 1;
                AppDatabase.getDatabase().commonDao().updateCommon(commonNote);
            }

        }
    }

    /**
     * Type
     *
     */
    public static class Type {
        public static final int TEXT_NOTE_PRESET_TEMPLATE = 1;
        public static final int HANDWRITTEN_NOTES_CUSTOM_PAPER_TEMPLATE = 3;
        public static final int HANDWRITTEN_NOTES_CUSTOM_COVER_TEMPLATE = 4;
    }

    /**
     * TemplateType
     *
     */
    public static class TemplateType {
        private static final String TAG = "TemplateType";

        /**
         * Any field the JSON omits keeps its default of 0.
         */
        public int direction = 0;
        public int width = 0;
        public int height = 0;

        /**
         * Get EntityCommon.TemplateType object from json string
         *
         * @param jsonString json string.
         * @return EntityCommon.TemplateType object.
         */
        public static TemplateType getObjFromJson(String jsonString) {
            try {
                Gson gson = new Gson();
                // Gson returns null for null or empty input.
                return gson.fromJson(jsonString, TemplateType.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged and yields null, so callers must check the result for
                // null.
                NoteLog.error(TAG, "getObjFromJson:" + e.getMessage());
            }
            return null;
        }

        /**
         * Get json string from EntityCommon.TemplateType object.
         *
         * @return json string.
         */
        public String toJsonString() {
            Gson gson = new Gson();
            // Writes the three int fields; Gson leaves out the static TAG.
            return gson.toJson(this);
        }
    }
}
