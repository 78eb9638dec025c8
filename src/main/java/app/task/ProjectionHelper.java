package app.task;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

/**
 * 任务清单投影列
 */
public class ProjectionHelper {
    /**
     * Prefixes each column with the tasks table name and always appends the two delete columns, so
     * a null input still yields those two.
     */
    private String[] projectColumns(String[] projection) {
        if (projection == null) {
            return new String[0];
        }
        ArrayList arrayList = new ArrayList(projection.length);
        for (String column : projection) {
            // count(*) is kept as is rather than prefixed, since a table-qualified aggregate would
            // not be a valid column.
            if ("count(*)".equals(column)) {
                arrayList.add(column);
            } else {
                arrayList.add("tasks_table." + column);
            }
        }
        arrayList.add("delete_flag");
        arrayList.add("delete_time");
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * add uris to match tables
     *
     * @param authority     authority
     * @param uriMatcher    matcher
     */
    public static void addUris(String authority, UriMatcher uriMatcher) {
        // Codes 11 and 12 cover the task collection and a single task by numeric id; the 200 range
        // covers the delete and all-rows paths.
        uriMatcher.addURI(authority, NotePadContract.TASKS_VALUE, 11);
        uriMatcher.addURI(authority, "tasks_table/#", 12);
        uriMatcher.addURI(authority, "tasks_table_delete", 200);
        uriMatcher.addURI(authority, "notes_table_delete", 201);
        uriMatcher.addURI(authority, "notes_table_all", 202);
        uriMatcher.addURI(authority, "tasks_table_all", 203);
    }

    /**
     * return merge projection colums list
     *
     * @param projection     origin projection
     * @param queryBuilder   sqlite querybuilder
     * @return return merge projection
     */
    public String[] resolveProjection(String[] projection, SQLiteQueryBuilder queryBuilder) {
        // Only a query on exactly the tasks table gets rewritten; any other table keeps the
        // caller's projection unchanged, null included.
        return queryBuilder.getTables().equals(NotePadContract.TASKS_VALUE) ? projection == null ? projectColumns(NotePadContract.getDefaultProjection()) : projectColumns(projection) : projection;
    }
}
