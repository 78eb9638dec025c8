package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.gallatec.GallaTecClient;
import com.hihonor.mmsearch.sdkmms.data.MetaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of the files handed to the search service: one row per item id and file path,
 * with its state (MetaInfo.STATE_TRANSMIT_PENDING, _FINISH, STATE_DELETE_PENDING) and extras.
 * A local delete marks rows STATE_DELETE_PENDING; deleteStatus removes them once the service
 * has them deleted too.
 */
public final class LocalMetaStore extends SQLiteOpenHelper {
    private static final String TABLE = "meta";
    private static final String ITEM_ID = "item_id";
    private static final String FILE_PATH = "file_path";
    private static final String STATE = "state";
    private static final String EXTRAS = "extras";
    private static final String BY_PATH = ITEM_ID + "=? AND " + FILE_PATH + "=?";

    private static volatile LocalMetaStore instance;

    private LocalMetaStore(Context context) {
        super(context, "mms_meta.db", null, 1);
    }

    public static LocalMetaStore getInstance() {
        if (instance == null) {
            synchronized (LocalMetaStore.class) {
                if (instance == null) {
                    instance = new LocalMetaStore(GallaTecClient.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ITEM_ID + " TEXT NOT NULL, " + FILE_PATH + " TEXT NOT NULL, "
                + STATE + " INTEGER NOT NULL, " + EXTRAS + " TEXT, PRIMARY KEY (" + ITEM_ID + ", " + FILE_PATH + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The service has checked its data and takes it again: rows already sent go back to pending,
     * so the next upload pass sends them once more.
     */
    public void onServiceChecked() {
        ContentValues values = new ContentValues();
        values.put(STATE, MetaInfo.STATE_TRANSMIT_PENDING);
        getWritableDatabase().update(TABLE, values, STATE + "=?",
                new String[] {String.valueOf(MetaInfo.STATE_TRANSMIT_FINISH)});
    }

    /**
     * Marks every row of the given paths, of any item, as delete pending; returns how many.
     */
    public int deleteByFilePaths(List<String> filePaths) {
        int count = 0;
        for (String filePath : filePaths) {
            count += markDeleted(FILE_PATH + "=?", new String[] {filePath});
        }
        return count;
    }

    /**
     * Marks rows as delete pending: all rows for an empty itemId, all of the item's rows for null
     * paths, else the item's rows of those paths; returns how many.
     */
    public int deleteMetasByPaths(String itemId, List<String> filePaths) {
        if (itemId == null || itemId.isEmpty()) {
            return markDeleted(null, null);
        }
        if (filePaths == null) {
            return markDeleted(ITEM_ID + "=?", new String[] {itemId});
        }
        int count = 0;
        for (String filePath : filePaths) {
            count += markDeleted(BY_PATH, new String[] {itemId, filePath});
        }
        return count;
    }

    private int markDeleted(String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put(STATE, MetaInfo.STATE_DELETE_PENDING);
        return getWritableDatabase().update(TABLE, values, where, args);
    }

    /**
     * Removes the item's rows of those paths once the service has deleted them.
     */
    public void deleteStatus(String itemId, List<String> filePaths) {
        SQLiteDatabase db = getWritableDatabase();
        for (String filePath : filePaths) {
            db.delete(TABLE, BY_PATH, new String[] {itemId, filePath});
        }
    }

    public void deleteMeta(MetaInfo metaInfo) {
        getWritableDatabase().delete(TABLE, BY_PATH, new String[] {metaInfo.getItemId(), metaInfo.getFilePath()});
    }

    public void updateMeta(MetaInfo metaInfo) {
        ContentValues values = new ContentValues();
        values.put(STATE, metaInfo.getState());
        values.put(EXTRAS, metaInfo.toExtrasString());
        getWritableDatabase().update(TABLE, values, BY_PATH, new String[] {metaInfo.getItemId(), metaInfo.getFilePath()});
    }

    /**
     * Inserts the rows in one transaction; returns how many were written.
     */
    public long insertMetas(List<MetaInfo> metaInfos) {
        SQLiteDatabase db = getWritableDatabase();
        long count = 0;
        db.beginTransaction();
        try {
            for (MetaInfo metaInfo : metaInfos) {
                ContentValues values = new ContentValues();
                values.put(ITEM_ID, metaInfo.getItemId());
                values.put(FILE_PATH, metaInfo.getFilePath());
                values.put(STATE, metaInfo.getState());
                values.put(EXTRAS, metaInfo.toExtrasString());
                if (db.insert(TABLE, null, values) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public List<MetaInfo> queryMetaInfos(String itemId, int state) {
        return query(ITEM_ID + "=? AND " + STATE + "=?", new String[] {itemId, String.valueOf(state)}, null);
    }

    /**
     * At most limit rows in the given state.
     */
    public List<MetaInfo> queryMetas(int state, int limit) {
        return query(STATE + "=?", new String[] {String.valueOf(state)}, String.valueOf(limit));
    }

    public List<MetaInfo> queryByPaths(String itemId, List<String> filePaths) {
        List<MetaInfo> metas = new ArrayList<>();
        for (String filePath : filePaths) {
            metas.addAll(query(BY_PATH, new String[] {itemId, filePath}, null));
        }
        return metas;
    }

    /**
     * The item ids that still hold rows not marked for delete.
     */
    public List<String> listAllItemIds() {
        List<String> itemIds = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(true, TABLE, new String[] {ITEM_ID}, STATE + "!=?",
                new String[] {String.valueOf(MetaInfo.STATE_DELETE_PENDING)}, null, null, null, null)) {
            while (cursor.moveToNext()) {
                itemIds.add(cursor.getString(0));
            }
        }
        return itemIds;
    }

    private List<MetaInfo> query(String where, String[] args, String limit) {
        List<MetaInfo> metas = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {ITEM_ID, FILE_PATH, STATE, EXTRAS},
                where, args, null, null, null, limit)) {
            while (cursor.moveToNext()) {
                MetaInfo metaInfo = new MetaInfo(cursor.getString(0), cursor.getString(1));
                metaInfo.setState(cursor.getInt(2));
                metaInfo.setAttrs(cursor.getString(3));
                metas.add(metaInfo);
            }
        }
        return metas;
    }
}
