/*
 * Stores recently used addresses in a local SQLite table behind a content provider, with
 * coordinates and address text encrypted. The static helpers addAddress, clearHistory and
 * queryHistoryList go through the ContentResolver to the provider's insert, delete and query.
 * insert encrypts lat, lon and address and removes earlier rows with the same encrypted
 * coordinates or address. It then adds the new row stamped with the time, so each place appears
 * once. queryHistoryList reads rows newest first, decrypts them and returns at most 30 entries.
 */
package com.example.android.notepad.reminder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.notepad.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地址历史记录的ContentProvider
 */
public class HistoryAddressProvider extends ContentProvider {
    private static final String TAG = "HistoryAddressProvider";

    /**
     * “_ID”列名
     */
    private static final String COLUMN_ID = "_ID";

    /**
     * “names”列名
     */
    private static final String COLUMN_NAME = "names";

    /**
     * “address”列名
     */
    private static final String COLUMN_FORMAT_ADDRESS = "address";

    /**
     * “lat”列名
     */
    private static final String COLUMN_LAT = "lat";

    /**
     * “lon”列名
     */
    private static final String COLUMN_LON = "lon";

    /**
     * “time”列名
     */
    private static final String COLUMN_TIME = "time";

    /**
     * 默认列表大小
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * 默认排序方式
     */
    private static final String DEFAULT_SORT_ORDER = "time DESC";

    /**
     * 查询结果中各列的索引
     */
    private static final int COLUMN_LAT_INDEX = 1;

    /**
     * These indexes match positions in READ_PROJECTION: _ID 0, lat 1, lon 2, names 3, time 4,
     * address 5, so a change to that array must be mirrored here.
     */
    private static final int COLUMN_LON_INDEX = 2;

    private static final int COLUMN_FORMAT_ADDRESS_INDEX = 5;

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库名称
     */
    private static final String DATA_BASE_NAME = "address_hisory";

    /**
     * 表名
     */
    private static final String TABLE_NAME = "history";

    /**
     * Authority shared by both URIs built below.
     */
    private static final String AUTHORITY = "com.android.notepad.history";

    /**
     * 查询的列
     */
    private static final String[] READ_PROJECTION = {COLUMN_ID, COLUMN_LAT, COLUMN_LON,
            COLUMN_NAME, COLUMN_TIME, COLUMN_FORMAT_ADDRESS};

    private static final String PATH_HISTORIES = "/histories";

    private static final String PATH_HISTORY_ID = "/histories/";

    /**
     * 查询地址历史列表时的数量上限
     */
    private static final int LIMIT_COUNT = 30;

    /**
     * 插入或查询的Uri
     */
    private static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + PATH_HISTORIES);

    private static final Uri HISTORY_ID_URI_BASE = Uri.parse("content://" + AUTHORITY
            + PATH_HISTORY_ID);

    /**
     * Maps each requested column to the table column of the same name; query hands it to
     * SQLiteQueryBuilder.
     */
    private static HashMap<String, String> sNotesProjectionMap;

    /**
     * lat and lon are TEXT because insert stores encrypted strings in them; time holds the insert
     * timestamp.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_FORMAT_ADDRESS + " TEXT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_LAT + " TEXT,"
            + COLUMN_LON + " TEXT,"
            + COLUMN_TIME + " INTEGER"
            + ");";

    /**
     * Created in onCreate and closed in shutdown.
     */
    private DatabaseHelper mOpenHelper;

    static {
        sNotesProjectionMap = new HashMap<String, String>(DEFAULT_LIST_SIZE);
        // 各列名映射到数据库中的同名列
        sNotesProjectionMap.put(COLUMN_ID, COLUMN_ID);
        sNotesProjectionMap.put(COLUMN_NAME, COLUMN_NAME);
        sNotesProjectionMap.put(COLUMN_FORMAT_ADDRESS, COLUMN_FORMAT_ADDRESS);
        sNotesProjectionMap.put(COLUMN_LAT, COLUMN_LAT);
        sNotesProjectionMap.put(COLUMN_LON, COLUMN_LON);
        sNotesProjectionMap.put(COLUMN_TIME, COLUMN_TIME);
    }

    /**
     * 添加地址历史
     *
     * @param context context
     * @param addressInfo addressInfo
     */
    public static void addAddress(Context context, GeoAlarmContract.AddressInfo addressInfo) {
        // Null input, or an address equal to the unknown-address placeholder, is dropped without
        // writing.
        if (context == null || addressInfo == null) {
            return;
        }
        final String address = addressInfo.getFormatAddress();
        if (TextUtils.equals(address, ExtendGaodeManager.UNKNOWN_ADDRESS_NAME)) {
            return;
        }
        ContentValues values = new ContentValues();
        // Coordinates are put as given; insert reads them back with getAsDouble and encrypts them.
        values.put(COLUMN_LAT, addressInfo.getLat());
        values.put(COLUMN_LON, addressInfo.getLon());
        values.put(COLUMN_FORMAT_ADDRESS, address);
        // This reaches this provider's insert, which stores nothing and returns null when
        // checkContentValues rejects the values.
        context.getContentResolver().insert(HISTORY_URI, values);
    }

    /**
     * Values are accepted only when they have both the lat and lon keys and a non-empty address.
     */
    private boolean checkContentValues(ContentValues values) {
        if (values == null) {
            return false;
        }
        boolean containLonLat = values.containsKey(COLUMN_LON) && values.containsKey(COLUMN_LAT);
        boolean containAddress = values.containsKey(COLUMN_FORMAT_ADDRESS)
                && !TextUtils.isEmpty(values.getAsString(COLUMN_FORMAT_ADDRESS));
        return containLonLat && containAddress;
    }

    /**
     * 清空历史
     *
     * @param context context
     */
    public static void clearHistory(Context context) {
        if (context == null) {
            return;
        }
        // A null selection deletes every row.
        context.getContentResolver().delete(HISTORY_URI, null, null);
    }

    /**
     * 查询历史列表
     *
     * @param context context
     * @return ArrayList
     */
    public static ArrayList<GeoAlarmContract.AddressInfo> queryHistoryList(Context context) {
        ArrayList<GeoAlarmContract.AddressInfo> infoList =
                new ArrayList<GeoAlarmContract.AddressInfo>(DEFAULT_LIST_SIZE);
        Cursor cursor = null;
        if (context == null) {
            return infoList;
        }
        try {
            // Rows come back newest first under the default sort order.
            cursor = context.getContentResolver().query(HISTORY_URI, READ_PROJECTION, null, null,
                    DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;
                do {
                    GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
                    final String encryptFormatAddress = cursor.getString(COLUMN_FORMAT_ADDRESS_INDEX);
                    info.setFormatAddress(EncryptUtil.decryptAES(encryptFormatAddress));

                    final String latEncryptText = cursor.getString(COLUMN_LAT_INDEX);
                    final String lonEncryptText = cursor.getString(COLUMN_LON_INDEX);
                    final String latStr = EncryptUtil.decryptAES(latEncryptText);
                    final String lonStr = EncryptUtil.decryptAES(lonEncryptText);

                    // A value that does not parse throws NumberFormatException, which ends the
                    // loop; entries added before it are still returned.
                    info.setLat(Double.valueOf(latStr));
                    info.setLon(Double.valueOf(lonStr));
                    int imageResourceId = R.drawable.ic_location;
                    info.setImageResource(imageResourceId);
                    infoList.add(info);
                    // i counts the entries added, so the loop stops after LIMIT_COUNT rows, e.g.
                    // 45 stored rows give 30 entries.
                    i++;
                } while (i < LIMIT_COUNT && cursor.moveToNext());
            }
        } catch (NumberFormatException e) {
            AppLogger.d(TAG, "NumberFormatException");
        } catch (IllegalArgumentException e) {
            AppLogger.d(TAG, "queryHistoryList occur exception");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e) {
                    AppLogger.d(TAG, "cursor close error;");
                }
            }
        }
        return infoList;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes with the caller's selection on the one table whatever the URI, then notifies
        // observers of that URI.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The same type string is returned for every URI.
        return "address";
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // No stream types are offered.
        return new String[0];
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (!checkContentValues(initialValues)) {
            return null;
        }
        // Works on a copy, so the caller's ContentValues stay unchanged.
        final ContentValues values = new ContentValues(initialValues);
        // Coordinates are normalised through getAsDouble before encryption, e.g. a lat given as
        // "31.20" becomes 31.2 and then the string "31.2".
        final String latString = String.valueOf(values.getAsDouble(COLUMN_LAT));
        values.remove(COLUMN_LAT);
        final String lonString = String.valueOf(values.getAsDouble(COLUMN_LON));
        values.remove(COLUMN_LON);

        final String latEncryptString = EncryptUtil.encryptAES(latString);
        final String lonEncryptString = EncryptUtil.encryptAES(lonString);

        values.put(COLUMN_LAT, latEncryptString);
        values.put(COLUMN_LON, lonEncryptString);
        long lCreteTime = Long.valueOf(System.currentTimeMillis());
        // A caller-supplied time is kept; otherwise the current time is used, and it drives the
        // newest-first order.
        if (values.containsKey(COLUMN_TIME) == false) {
            values.put(COLUMN_TIME, lCreteTime);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // Matching on the encrypted text removes an older entry with the same coordinates only
        // when equal input encrypts to equal output.
        db.delete(TABLE_NAME, "lat=? AND lon=?", new String[]{latEncryptString, lonEncryptString});
        // The address is encrypted after the coordinate delete and replaces the plain text in
        // values.
        final String addressEncryptString = EncryptUtil
                .encryptAES(values.getAsString(COLUMN_FORMAT_ADDRESS));
        values.put(COLUMN_FORMAT_ADDRESS, addressEncryptString);
        // Rows with the same encrypted address are removed too, so a place added again with other
        // coordinates still appears once.
        if (TextUtils.isEmpty(addressEncryptString) == false) {
            db.delete(TABLE_NAME, "address=?",
                    new String[]{values.getAsString(COLUMN_FORMAT_ADDRESS)});
        }

        // COLUMN_NAME serves as the null-column hack SQLite needs for an otherwise empty row.
        long rowId = db.insert(TABLE_NAME, COLUMN_NAME, values);
        Uri histUri;
        // On success, observers of the new row URI are notified and that URI is returned; a failed
        // insert throws SQLException.
        if (rowId > 0) {
            histUri = ContentUris.withAppendedId(HISTORY_ID_URI_BASE, rowId);
            getContext().getContentResolver().notifyChange(histUri, null);
            return histUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // With a projection map set, requesting a column that is not in the map makes the query
        // throw IllegalArgumentException.
        qb.setProjectionMap(sNotesProjectionMap);

        String orderBy;
        // A null or empty sort order falls back to newest first.
        orderBy = TextUtils.isEmpty(sortOrder) ? DEFAULT_SORT_ORDER : sortOrder;

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        String[] proj = projection;
        if (proj == null) {
            proj = READ_PROJECTION;
        }

        Cursor c = qb.query(db, proj, selection, selectionArgs, null, null, orderBy);

        // The cursor watches the queried URI, so changes notified on it can reach the cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not applied; this always reports 0 rows.
        return 0;
    }


    @Override
    public void shutdown() {
        super.shutdown();
        // Closes the helper after the base shutdown.
        mOpenHelper.close();
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database file only on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATA_BASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the history table when the database file is first made.
            if (db != null) {
                db.execSQL(SQL_CREATE_TABLE);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
