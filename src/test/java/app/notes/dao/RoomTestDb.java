/*
 * Builds in-memory Room databases whose tables come from raw CREATE statements rather than from
 * entity classes. open stores the statements in a static field, then Room's builder instantiates
 * the _Impl subclass and calls createOpenHelper, whose create callback runs the statements in the
 * order given.
 */
package app.notes.dao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * An in-memory Room database for DAO tests: the tables are made from the given CREATE statements.
 */
public abstract class RoomTestDb extends RoomDatabase {
    /**
     * Read while a database is being built, so open must set it before build; each open replaces
     * it for every later build.
     */
    private static String[] schema = new String[0];

    public static RoomDatabase open(Context context, String... createStatements) {
        schema = createStatements;
        return Room.inMemoryDatabaseBuilder(context, RoomTestDb.class).allowMainThreadQueries().build();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Copied into a local so the callback keeps this build's statements even if open is called
        // again later.
        final String[] statements = schema;
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                for (String sql : statements) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this);
    }

    @Override
    public void clearAllTables() {
    }
}
