/*
 * Helps callers query another table joined with locked_data. It builds projection maps and column
 * arrays that add the 22 locked_data columns under their own names, and it sets a LEFT JOIN on a
 * query builder.
 */
package app.locked;

import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LockedQueryHelper {
    /**
     * Shared static state: each buildProjectionMap call replaces this map and returns that new
     * instance itself.
     */
    private static HashMap<String, String> projectionMap = new HashMap();

    private static final HashMap<String, String> defaultColumnMap;

    static {
        HashMap<String, String> hashMap = new HashMap();
        defaultColumnMap = hashMap;
        hashMap.put("locked_status", "locked_status");
        defaultColumnMap.put("locked_salt", "locked_salt");
        defaultColumnMap.put("locked_encrypt_password", "locked_encrypt_password");
        defaultColumnMap.put("origin_title", "origin_title");
        defaultColumnMap.put("origin_content", "origin_content");
        defaultColumnMap.put("data_uuid", "data_uuid");
        defaultColumnMap.put("locked_uuid", "locked_uuid");
        defaultColumnMap.put("locked_ID", "locked_ID");
        defaultColumnMap.put("origin_html", "origin_html");
        defaultColumnMap.put("locked_date_version", "locked_date_version");
        defaultColumnMap.put("locked_data_type", "locked_data_type");
        defaultColumnMap.put("honor_account", "honor_account");
        defaultColumnMap.put("locked_data1", "locked_data1");
        defaultColumnMap.put("locked_data2", "locked_data2");
        defaultColumnMap.put("locked_data3", "locked_data3");
        defaultColumnMap.put("locked_data4", "locked_data4");
        defaultColumnMap.put("locked_data5", "locked_data5");
        defaultColumnMap.put("locked_data6", "locked_data6");
        defaultColumnMap.put("locked_data7", "locked_data7");
        defaultColumnMap.put("locked_data8", "locked_data8");
        defaultColumnMap.put("locked_data9", "locked_data9");
        defaultColumnMap.put("locked_data10", "locked_data10");
    }

    public static final HashMap<String, String> buildProjectionMap(Map<String, String> map) {
        projectionMap = new HashMap();
        projectionMap.putAll(map);
        // The defaults are added last, so a caller entry whose key matches a locked_data column is
        // overwritten by the plain column name. For example, "origin_title" mapped to some other
        // expression becomes "origin_title".
        projectionMap.putAll(defaultColumnMap);
        return projectionMap;
    }

    public static String[] appendDefaultColumns(String[] prjection) {
        // A null or empty projection returns null rather than the defaults alone.
        if (prjection == null) {
            return null;
        }
        if (prjection.length == 0) {
            return null;
        }
        // The appended names follow HashMap iteration order, which is not fixed. Names the caller
        // already listed are not removed, so they appear twice.
        String[] defaultColumns = defaultColumnMap.keySet().toArray(new String[0]);
        // The length is the caller's count plus the 22 defaults. A projection of 3 columns yields
        // 25 entries, with the caller's 3 first.
        String[] columns = new String[prjection.length + defaultColumns.length];
        System.arraycopy(prjection, 0, columns, 0, prjection.length);
        System.arraycopy(defaultColumns, 0, columns, prjection.length, defaultColumns.length);

        return columns;
    }

    public static void joinLockedData(SQLiteQueryBuilder builder, String table) {
        if (builder == null || TextUtils.isEmpty(table)) {
            return;
        }
        // LEFT JOIN keeps every row of the given table, and rows with no matching data_uuid get
        // NULL for all locked_data columns.
        builder.setTables(table + " LEFT JOIN locked_data ON prefix_uuid = data_uuid");
    }

}
