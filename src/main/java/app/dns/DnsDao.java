/*
 * Stores HTTP DNS cache entries in the dns_data SQLite table behind one process-wide singleton.
 * open must run first: it creates the helper and keeps a writable database in a shared field that
 * the query and write methods then use. Each CacheEntry maps column by column onto a row, and its
 * tag list is saved as one semicolon-joined string in the ips column and split apart again on
 * query. Exceptions are logged and swallowed, so a failed query returns an empty list and a failed
 * write just logs and returns.
 */
package app.dns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;

import cache.CacheEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsDao {
    /**
     * Created eagerly, so every caller of getInstance shares this one object and its database
     * handle.
     */
    private static final DnsDao instance = new DnsDao();
    /**
     * Makes sure only the first call to open builds the helper; once it is set nothing here clears
     * it, so any later call only logs.
     */
    private final AtomicBoolean opened = new AtomicBoolean(false);
    private SQLiteDatabase database;

    public static DnsDao getInstance() {
        return instance;
    }

    /**
     * Turns null into an empty string, so insert, insertOrUpdate and update never write null into
     * the host or dns_server_ip columns.
     */
    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns a row for each stored host that matches one of the given names; if the database is
     * not open, the cursor is null or the query throws, it returns an empty list.
     */
    public List<CacheEntry> queryByHosts(String... hostnames) {
        if (database == null || !database.isOpen()) {
            HttpDnsLog.logVerbose("DnsDao", "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }

        // Makes one ? per hostname so the names are bound as query arguments; two hosts, for
        // example, give host in(?,?).
        String[] placeHolder = new String[hostnames.length];
        Arrays.fill(placeHolder, "?");
        try (Cursor cursor = database.query("dns_data",
                new String[]{"host", "ips", "dns_type", "ttl", "dns_server_ip", "modify_time"},
                "host in(" + String.join(",", placeHolder) + ")",
                hostnames, null, null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            } else {
                List<CacheEntry> entries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CacheEntry.Builder builder = new CacheEntry.Builder(cursor.getString(cursor.getColumnIndex("host")));
                    String ips = cursor.getString(cursor.getColumnIndex("ips"));
                    // When ips is null or empty, the builder's tags stay at their default instead
                    // of becoming a list that holds one empty string.
                    if (ips != null && !ips.isEmpty()) {
                        // Reverses the semicolon join done on write, so x;y becomes the two tags x
                        // and y.
                        builder.setTags(Arrays.asList(ips.split(";")));
                    }
                    builder.setVersion(cursor.getInt(cursor.getColumnIndex("dns_type")));
                    builder.setTtlSeconds(cursor.getInt(cursor.getColumnIndex("ttl")));
                    builder.setEtag(cursor.getString(cursor.getColumnIndex("dns_server_ip")));
                    builder.setTimestamp(cursor.getLong(cursor.getColumnIndex("modify_time")));
                    // Every entry loaded from storage is marked pinned.
                    builder.setPinned(true);
                    entries.add(builder.build());
                }
                return entries;
            }
        } catch (Exception e) {
            HttpDnsLog.logVerbose("DnsDao", "query: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Rewrites only the ips column of the row for this host, joining the list with semicolons like
     * the other writes do; all other columns keep their values.
     */
    public void updateIps(String host, List<String> ips) {
        if (database == null || !database.isOpen()) {
            HttpDnsLog.logVerbose("DnsDao", "updateIps: The database is closed. it should be open first.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ips",String.join(";",ips));
            database.update("dns_data", values,
                    "host=?", new String[]{host});
        } catch (Exception e) {
            HttpDnsLog.logVerbose("DnsDao", "update: " + e.getMessage());
        }
    }

    /**
     * Adds a new row using the same column mapping as insertOrUpdate; host is the primary key, so
     * inserting the same host a second time does not replace the row already there.
     */
    public void insert(CacheEntry entry) {
        try {
            ContentValues values = new ContentValues();
            values.put("host", emptyIfNull(entry.getKey()));
            values.put("ips", String.join(";",entry.getTags()));
            values.put("dns_type", entry.getVersion());
            values.put("ttl", entry.getTtlSeconds());
            values.put("dns_server_ip", emptyIfNull(entry.getEtag()));
            values.put("modify_time", entry.getTimestamp());
            database.insert("dns_data", null, values);
        } catch (Exception e) {
            HttpDnsLog.logVerbose("DnsDao", "insert: " + e.getMessage());
        }
    }

    /**
     * replace deletes any row with the same host, which is the primary key, and writes the new
     * one; the index it logs is the new row id, or -1 if the write failed.
     */
    public void insertOrUpdate(CacheEntry entry) {
        if (database == null || !database.isOpen()) {
            HttpDnsLog.logVerbose("DnsDao", "insertOrUpdate: The database is null or closed. it should be open.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("host", emptyIfNull(entry.getKey()));
            values.put("ips", String.join(";",entry.getTags()));
            values.put("dns_type", entry.getVersion());
            values.put("ttl", entry.getTtlSeconds());
            values.put("dns_server_ip", emptyIfNull(entry.getEtag()));
            values.put("modify_time", entry.getTimestamp());
            long idx = database.replace("dns_data", null, values);
            HttpDnsLog.logDebug("DnsDao", "insertOrUpdate: index=" + idx);
        } catch (Exception e) {
            HttpDnsLog.logVerbose("DnsDao", "insert: " + e.getMessage());
        }
    }

    /**
     * Being synchronized, together with the compareAndSet, lets concurrent first calls build only
     * one helper; using the application context keeps the singleton from holding on to an
     * activity.
     */
    public synchronized void open(Context context) {
        if (opened.compareAndSet(false, true)) {
            SQLiteOpenHelper openHelper = new DnsDatabaseHelper(context.getApplicationContext());
            if (database == null || !database.isOpen()) {
                database = openHelper.getWritableDatabase();
            }
        } else {
            HttpDnsLog.logDebug("DnsDao", "open: database is opened.");
        }
    }

    /**
     * Overwrites every column of the row whose host equals the entry key; unlike insertOrUpdate,
     * nothing is written when no row matches.
     */
    public void update(CacheEntry entry) {
        if (database == null || !database.isOpen()) {
            HttpDnsLog.logVerbose("DnsDao", "update: The database is null or closed. it should be open.");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("host", emptyIfNull(entry.getKey()));
            values.put("ips", String.join(";",entry.getTags()));
            values.put("dns_type", entry.getVersion());
            values.put("ttl", entry.getTtlSeconds());
            values.put("dns_server_ip", emptyIfNull(entry.getEtag()));
            values.put("modify_time", entry.getTimestamp());

            database.update("dns_data", values,
                    "host=?", new String[]{entry.getKey()});
        } catch (Exception e) {
            HttpDnsLog.logVerbose("DnsDao", "update: " + e.getMessage());
        }
    }

}
