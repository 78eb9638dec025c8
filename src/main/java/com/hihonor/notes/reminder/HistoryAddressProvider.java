/*
 * Keeps a history of chosen addresses in one SQLite table and exposes it as a ContentProvider. The
 * static helpers addAddress, clearHistory and queryHistoryList go through the ContentResolver to
 * HISTORY_URI, built from this provider's authority, and reach insert, delete and query. insert
 * encrypts latitude, longitude and address with EncryptUtil, removes earlier rows that match them,
 * and stamps the time. queryHistoryList reads rows newest first, decrypts them and returns at most
 * LIMIT_COUNT entries.
 */
package com.hihonor.notes.reminder;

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

import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.reminder.GeoAlarmContract.AddressInfo;

import selbetra.AppLogger;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史地址的ContentProvider
 *
 */
public class HistoryAddressProvider extends ContentProvider {
    private static final String TAG = "HistoryAddressProvider";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_LAT = "lat";
    private static final String COLUMN_LON = "lon";
    private static final String COLUMN_NAME = "names";
    private static final String COLUMN_ID = "_ID";
    private static final String COLUMN_FORMAT_ADDRESS = "address";
    /**
     * Indexes into READ_PROJECTION (_ID 0, lat 1, lon 2, names 3, time 4, address 5); they stay
     * valid only while that array keeps this order.
     */
    private static final int COLUMN_LAT_INDEX = 1;
    private static final int COLUMN_LON_INDEX = 2;
    private static final int COLUMN_FORMAT_ADDRESS_INDEX = 5;
    private static final String TABLE_NAME = "history";
    private static final String DATA_BASE_NAME = "address_hisory";
    private static final int DATABASE_VERSION = 1;
    private static final String AUTHORITY = "com.android.notepad.history";
    private static final String PATH_HISTORIES = "/histories";
    private static final String PATH_HISTORY_ID = "/histories/";
    /**
     * Limits only what queryHistoryList returns; nothing here trims the stored rows.
     */
    private static final int LIMIT_COUNT = 30;
    private static final int DEFAULT_LIST_SIZE = 10;
    private static final String DEFAULT_SORT_ORDER = "time DESC";
    /**
     * lat and lon are TEXT because insert stores them as encrypted strings; time holds epoch
     * milliseconds.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE history ("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_FORMAT_ADDRESS + " TEXT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_LAT + " TEXT,"
            + COLUMN_LON + " TEXT,"
            + COLUMN_TIME + " INTEGER"
            +");";
    private static final String[] READ_PROJECTION = new String[]{
            COLUMN_ID, COLUMN_LAT, COLUMN_LON, COLUMN_NAME, COLUMN_TIME, COLUMN_FORMAT_ADDRESS};
    private static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + PATH_HISTORIES);
    private static final Uri HISTORY_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + PATH_HISTORY_ID);
    /**
     * Identity map for SQLiteQueryBuilder; a projection column missing from it makes the builder
     * throw IllegalArgumentException, which queryHistoryList catches.
     */
    private static HashMap<String, String> sNotesProjectionMap = new HashMap(DEFAULT_LIST_SIZE);
    private DatabaseHelper mOpenHelper;

    static {
        sNotesProjectionMap.put(COLUMN_ID, COLUMN_ID);
        sNotesProjectionMap.put(COLUMN_NAME, COLUMN_NAME);
        sNotesProjectionMap.put(COLUMN_FORMAT_ADDRESS, COLUMN_FORMAT_ADDRESS);
        sNotesProjectionMap.put(COLUMN_LAT, COLUMN_LAT);
        sNotesProjectionMap.put(COLUMN_LON, COLUMN_LON);
        sNotesProjectionMap.put(COLUMN_TIME, COLUMN_TIME);
    }

    /**
     * addAddress
     * 地址信息
     *
     * @param context     context
     * @param addressInfo AddressInfo
     */
    public static void addAddress(Context context, AddressInfo addressInfo) {
        if (context == null) {
            return;
        }
        if (addressInfo == null) {
            return;
        }
        // An address equal to ExtendGaodeManager.UNKNOWN_ADDRESS_NAME is never stored.
        if (TextUtils.equals(addressInfo.getFormatAddress(),ExtendGaodeManager.UNKNOWN_ADDRESS_NAME)) {
            return;
        }
        ContentValues values = new ContentValues();
        // Coordinates go in as Double, and insert reads them back with getAsDouble. time and names
        // are left unset, so insert stamps the current time and names stays NULL.
        values.put(COLUMN_LAT, Double.valueOf(addressInfo.getLat()));
        values.put(COLUMN_LON, Double.valueOf(addressInfo.getLon()));
        values.put(COLUMN_FORMAT_ADDRESS, addressInfo.getFormatAddress());
        context.getContentResolver().insert(HISTORY_URI, values);
    }

    /**
     * Gate for insert: both lat and lon keys and a non-empty address are required, otherwise
     * insert returns null and writes nothing.
     */
    private boolean checkContentValues(ContentValues values) {
        if (values == null) {
            return false;
        }
        boolean hasLonLat = values.containsKey(COLUMN_LON) && values.containsKey(COLUMN_LAT);
        boolean hasAddress = values.containsKey(COLUMN_FORMAT_ADDRESS)
                && !TextUtils.isEmpty(values.getAsString(COLUMN_FORMAT_ADDRESS));
        return hasLonLat && hasAddress;
    }

    /**
     * clearHistory
     * 清除历史记录
     *
     * @param context context
     */
    public static void clearHistory(Context context) {
        if (context == null) {
            return;
        }
        // A null where clause makes delete remove every row.
        context.getContentResolver().delete(HISTORY_URI, null, null);
    }

    /**
     * queryHistoryList
     * 查询历史记录
     *
     * @param context context
     * @return addressInfoList
     */
    public static ArrayList<AddressInfo> queryHistoryList(Context context) {
        ArrayList<AddressInfo> addressInfoList = new ArrayList<>(DEFAULT_LIST_SIZE);
        if (context == null) {
            return addressInfoList;
        }
        Cursor cursor = null;
        int size = 0;
        try {
            // READ_PROJECTION is passed so the fixed indexes below match; time DESC puts the
            // newest entry first.
            cursor = context.getContentResolver().query(HISTORY_URI, READ_PROJECTION,
                    null, null, DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AddressInfo addressInfo = new AddressInfo();
                    // Each stored field is ciphertext, so it is decrypted first; lat and lon are
                    // then parsed as Double.
                    addressInfo.setFormatAddress(EncryptUtil.decryptAES(
                            cursor.getString(COLUMN_FORMAT_ADDRESS_INDEX)));
                    String lat = cursor.getString(COLUMN_LAT_INDEX);
                    String lon = cursor.getString(COLUMN_LON_INDEX);
                    addressInfo.setLat(Double.valueOf(EncryptUtil.decryptAES(lat)));
                    addressInfo.setLon(Double.valueOf(EncryptUtil.decryptAES(lon)));
                    addressInfo.setImageResource(R.drawable.ic_location_history);
                    addressInfoList.add(addressInfo);
                } while (++size < LIMIT_COUNT && cursor.moveToNext());
            }
        } catch (NumberFormatException exception) {
            AppLogger.error(TAG, "NumberFormatException");
        } catch (IllegalArgumentException exception) {
            AppLogger.error(TAG, "queryHistoryList occur exception");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e) {
                    AppLogger.error(TAG, "cursor close error;");
                }
            }
        }
        return addressInfoList;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // The uri serves only the change notification; where and whereArgs go to the table
        // unchanged.
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int count = database.delete(TABLE_NAME, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "address";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (!checkContentValues(initialValues)) {
            return null;
        }

        // Works on a copy so the caller's values are left unchanged.
        ContentValues values = new ContentValues(initialValues);
        Double lat = values.getAsDouble(COLUMN_LAT);
        values.remove(COLUMN_LAT);
        Double lon = values.getAsDouble(COLUMN_LON);
        values.remove(COLUMN_LON);
        // The Double is turned into text before encryption, e.g. 39.9 becomes "39.9".
        String lat2 = String.valueOf(lat);
        String lon2 = String.valueOf(lon);
        lat2 = EncryptUtil.encryptAES(lat2);
        lon2 = EncryptUtil.encryptAES(lon2);
        values.put(COLUMN_LAT, lat2);
        values.put(COLUMN_LON, lon2);
        Long now = Long.valueOf(System.currentTimeMillis());
        // A caller-supplied time is kept; only a missing one gets the current time.
        if (values.containsKey(COLUMN_TIME) == false) {
            values.put(COLUMN_TIME, now);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Deletes earlier rows with the same encrypted coordinates so the new entry takes their
        // place. The match compares ciphertext, so it finds old rows only when encryptAES gives
        // the same output for the same input.
        db.delete(TABLE_NAME, COLUMN_LAT + "=? AND " + COLUMN_LON + "=?",
                new String[]{lat2,lon2});

        String address = values.getAsString(COLUMN_FORMAT_ADDRESS);
        address = EncryptUtil.encryptAES(address);
        values.put(COLUMN_FORMAT_ADDRESS, address);
        // A second pass deletes rows with the same encrypted address, even if their coordinates
        // differ. It runs only when encryption gave a non-empty string.
        if (!TextUtils.isEmpty(address)) {
            db.delete(TABLE_NAME, COLUMN_FORMAT_ADDRESS + "=?",
                    new String[]{values.getAsString(COLUMN_FORMAT_ADDRESS)});
        }

        // names is the null-column hack; SQLiteDatabase.insert returns -1 on failure, which ends
        // in the SQLException below.
        long rowId = db.insert(TABLE_NAME, COLUMN_NAME, values);
        if (rowId > 0) {
            // Observers are notified with the per-row URI under /histories/, not the uri passed
            // in.
            Uri noteUri = ContentUris.withAppendedId(HISTORY_ID_URI_BASE, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // An empty sort order falls back to time DESC and a null projection to READ_PROJECTION.
        qb.setProjectionMap(sNotesProjectionMap);
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        if (projection == null) {
            projection = READ_PROJECTION;
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // The cursor watches the request uri, so change notifications on it can refresh the
        // cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 0 and changes nothing; an entry is refreshed by inserting it again, since insert
        // removes the older duplicate.
        return 0;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        mOpenHelper.close();
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter,
                                                   Bundle opts) throws FileNotFoundException {
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // An empty array offers no stream MIME types for any URI.
        return new String[0];
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATA_BASE_NAME, null, DATABASE_VERSION);
            // Write-ahead logging with NORMAL synchronous mode, set in the constructor so the
            // parameters apply before the database is first opened.
            final SQLiteDatabase.OpenParams open = new SQLiteDatabase.OpenParams.Builder()
                    .addOpenFlags(SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
                    .setSynchronousMode("NORMAL")
                    .setJournalMode("WAL")
                    .build();
            setOpenParams(open);
        }

        @Override
        public void onCreate(SQLiteDatabase sQLiteDatabase) {
            if (sQLiteDatabase == null){
                return;
            }
            // Runs only when the database file is first created.
            sQLiteDatabase.execSQL(SQL_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
