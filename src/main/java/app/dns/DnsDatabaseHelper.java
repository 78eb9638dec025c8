/*
 * Creates and versions the SQLite file that DnsDao reads and writes, and defines the dns_data
 * table with host as its primary key.
 */
package app.dns;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;

public class DnsDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dns_database.db";
    public static final String TABLE_DNS = "dns_data";

    public DnsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Because host is the primary key, each hostname has one row, and that is what lets
        // DnsDao's replace overwrite a row rather than add a second one.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DNS + "(host TEXT PRIMARY KEY, ips TEXT, dns_type INTEGER, ttl INTEGER, dns_server_ip TEXT, modify_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version increase drops the table and builds it again, throwing away all cached
        // entries instead of migrating them.
        if (newVersion > oldVersion) {
            HttpDnsLog.logDebug("SQLiteHelper", "onUpgrade: The database need update.");
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_DNS);
            onCreate(database);
        }
    }
}
