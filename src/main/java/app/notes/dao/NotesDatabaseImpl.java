/*
 * Stores the RoomDatabase passed to its constructor in a final field; its static
 * getRequiredConverters reports an empty, immutable list.
 */
package app.notes.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class NotesDatabaseImpl implements CssDao {

    private final RoomDatabase database;

    public NotesDatabaseImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
