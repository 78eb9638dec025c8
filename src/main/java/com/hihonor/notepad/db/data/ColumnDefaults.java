/*
 * Holds column-name arrays for light note rows and folder rows, plus sanitizeValues, which
 * prepares a ContentValues before a write. It first fills in a fixed default tag uuid when none is
 * set. Then, for values whose detected version is below 2, it drops every key missing from the
 * projection that NotesProjectionMap keeps for the given type.
 */
package com.hihonor.notepad.db.data;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import notes.compat.NotesDataCompat;

public class ColumnDefaults extends BaseDataContract {
    static final String[] NOTE_LIGHT_COLUMNS = new String[]{"_id", "title",
        "content", "created", "modified",
        "favorite", "has_attachment", "prefix_uuid",
        "remind_id", "fold_id", "dirty",
        "need_reminded"
    };
    public static final String[] FOLDER_COLUMNS = new String[]{
        "_id",
        "name",
        "sort_key",
        "create_time",
        "last_update_time",
        "type",
        "uuid",
        "dirty"
    };

    public static void sanitizeValues(ContentValues values, int type) {
        if (values != null) {
            String tagUUID = values.getAsString("tag_uuid");
            // An empty string counts the same as a missing key, so both get the default tag uuid.
            if (TextUtils.isEmpty(tagUUID)) {
                values.put("tag_uuid", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            }

            // Values at version 2 or above keep every key, including ones the projection lacks.
            if (NotesDataCompat.detectVersion(values) < 2) {
                // The type must have an entry in COLUMN_MAPS, because projections.length is read
                // on the next lines without a null check.
                String[] projections = NotesProjectionMap.COLUMN_MAPS.get(type);
                int originKeySetSize = values.size();
                int newKeySetSize = projections.length;
                Set<String> originKeySet = values.keySet();
                // drop keys that the projection for this type does not know
                if (originKeySetSize > 0) {
                    Set<String> temp = new HashSet<>(Arrays.asList(projections));
                    // The key set is a view of values, so retainAll removes the entries from
                    // values in place. For example, {title, foo} against a projection holding
                    // title leaves only title.
                    originKeySet.retainAll(temp);
                }
            }
        }
    }
}
