/*
 * Reads calendar event instances through the Android calendar provider and keeps note links in a
 * "categories" extended property of each event. Every read query is copied into an in-memory
 * MatrixCursor and the provider cursor is closed, so callers always walk the copy. The query
 * methods turn rows into NoteEventBean objects, reading columns by their index in projection.
 * disassociateEvent finds an event's _ID from its UUID or sync ID, then calls updateWithEventId or
 * deleteEventAssociate. Both of those parse the categories text, rewrite it, and save it with
 * updateCalendarCategories as one delete-then-insert batch.
 */
package app.ellipsize;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.event.NoteEventBean;

import logging2.AuthLogger;
import logging2.NotePadLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;

public class CalendarEventQuery implements EventStore {

    /**
     * Rows are read by position (0 to 9, as numbered beside each entry), so entries must not be
     * reordered without changing every getString/getLong/getInt index below. The last two entries
     * are literal column names rather than CalendarContract constants.
     */
    public static final String[] projection = new String[]{
            CalendarContract.Instances.TITLE,              // 0 事件标题
            CalendarContract.Instances.EVENT_LOCATION,     // 1 事件地点
            CalendarContract.Instances.ALL_DAY,            // 2 是否全天事件
            CalendarContract.Instances.DISPLAY_COLOR,      // 3 事件颜色
            CalendarContract.Instances.EVENT_TIMEZONE,     // 4 时区
            CalendarContract.Instances.EVENT_ID,           // 5 事件id
            CalendarContract.Instances.BEGIN,              // 6 开始时间（用于计算天数）
            CalendarContract.Instances.END,                // 7 结束时间（用于计算天数）
            "event_uuid",                                  // 8 事件UUID
            "_sync_id"                                     // 9 事件同步ID
    };


    private static final String TAG = "IEventQuery";
    /**
     * Holds the categories text that deleteEventAssociate and updateWithEventId last read or
     * rebuilt. Each of those methods assigns it before reading it, so no value is carried from one
     * call to the next.
     */
    String categories;


    /**
     *
     * @return 按标题模糊匹配的查询条件
     */
    private String getTitleSelection() {
        // Has a single placeholder for the title pattern, and the visibility filter is written
        // inline. Callers pass the pattern with its own wildcards, as queryEvent does with
        // "%text%".
        return CalendarContract.Instances.TITLE + " LIKE ? AND " + CalendarContract.Instances.VISIBLE + " = " + 1;
    }

    /**
     * 构建事件实例查询Uri
     *
     * @param begin 开始时间（毫秒）
     * @param end   结束时间（毫秒）
     * @param baseUri 基础Uri
     * @return 构建好的查询Uri
     */
    private Uri buildInstancesUri(long begin, long end, Uri baseUri) {
        // Appends begin and then end as two path segments, the form the Instances URI takes to set
        // the window of occurrences it expands. Swapping the two calls would swap the window
        // bounds.
        Uri.Builder builder = baseUri.buildUpon();
        ContentUris.appendId(builder, begin);
        ContentUris.appendId(builder, end);
        return builder.build();
    }

    /**
     * Formats the date and time according to default Locale.
     *
     * @param millis date and time with milliseconds
     * @return date and time string
     */
    public static String formatDateTime(long millis, Context context) {
        // Date and time are both shown with an abbreviated month, and the words noon and midnight
        // are never used in place of 12:00.
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_MONTH;

        // The year is added only when millis is neither today nor in the current year. A time from
        // an earlier year shows its year, while a time from another day of this year does not.
        if (!DateFormatUtils.isToday(millis) && !DateFormatUtils.isThisYear(millis)) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }

        if (DateFormat.is24HourFormat(context)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }

        // A value of 0 is formatted as the current time, so an unset timestamp displays as now
        // instead of the epoch.
        return millis == 0L ? DateFormatUtils.formatDateTime(context, System.currentTimeMillis(), flags) : DateFormatUtils.formatDateTime(context, millis, flags);
    }

    /**
     * 格式化事件时间范围
     *
     * @param begin  开始时间（毫秒）
     * @param end   结束时间（毫秒）
     * @param isAllDay 是否全天事件
     * @return 格式化后的时间字符串
     */
    private String formatTimeRange(long begin, long end, boolean isAllDay) {
        // Both ends are first formatted in full. The steps below may shorten the end string, or
        // return early with a fixed label.
        String beginTime = formatDateTime(begin, HnNotePadApplication.getAppContext());
        String endTime = formatDateTime(end, HnNotePadApplication.getAppContext());

        if (isSameDate(begin, end)) {
            // On a single date the end keeps only its time. The text that the date alone formats
            // to is removed from the full end string and the rest is trimmed, so "D 09:00 - D
            // 10:00" becomes "D 09:00 - 10:00" when the date text D appears unchanged in the full
            // string.
            endTime = endTime.replace(formatDateWithFlags(end, DateUtils.FORMAT_SHOW_DATE), "").trim();
        } else if (isAllDay && DateFormatUtils.isToday(begin)) {
             // An all-day instance that starts today and ends on a later date shows only the
             // localized all-day label, with no times.
             return HnNotePadApplication.getAppContext().getResources().getString(R.string.all_day);
        }

        // When both times fall on the same date and format to the same clock text, only the begin
        // string is returned.
        if (isSameDate(begin, end) && isSameTime(begin, end)) {
            return beginTime;
        }

        return beginTime + " - " + endTime;
    }

    /**
     *
     * @param context 上下文
     * @param triggerTime 检索事件的时间戳
     * @return cursor 当天的日程事件
     */
    private Optional<Cursor> queryDayInstances(Context context, long triggerTime) {
        Cursor instanceCursor = null;

        if (context == null) {
            return Optional.empty();
        }
        // The window is 86,400,000 ms minus 1, so a triggerTime at local midnight covers that
        // calendar day up to 23:59:59.999. The result depends on the caller passing the start of
        // the day.
        long endOfDay = triggerTime + (24 * 60 * 60 * 1000) - 1;
        // Only instances that both start and end inside the window are kept. Something that starts
        // the day before, or runs past the window end, is dropped even though the URI window would
        // return it.
        String selection = CalendarContract.Instances.BEGIN + " >= ? AND " + CalendarContract.Instances.END + " <= ?  AND " + CalendarContract.Instances.VISIBLE + " =" + 1;
        String[] selectionArgs = new String[] {
                String.valueOf(triggerTime),
                String.valueOf(endOfDay)
        };
        // Sorted newest start first, so later events on the day come first in the list.
        instanceCursor = queryInstances(context.getContentResolver(), projection,
                triggerTime, endOfDay, selection, selectionArgs, CalendarContract.Instances.BEGIN + " DESC");

        // queryInstances returns null only when it catches a query exception, and that null
        // becomes an empty Optional here.
        return Optional.ofNullable(instanceCursor);
    }

    /**
     *
     * @param millis 毫秒值
     * @param flags 参数
     * @return 格式化后的时间字符串
     */
    private String formatDateWithFlags(long millis, int flags) {
        Context context = HnNotePadApplication.getAppContext();
        // The same zero-means-now rule as formatDateTime, so isSameDate and isSameTime treat 0 as
        // the current moment.
        return millis == 0L ? DateFormatUtils.formatDateTime(context, System.currentTimeMillis(), flags)
                : DateFormatUtils.formatDateTime(context, millis, flags);
    }

    /**
     *
     * @param contentResolver 内容提供者
     * @param uri 要查询的 URI
     * @param projection 要返回的列
     * @param selection SQL WHERE 子句
     * @param selectionArgs 选择参数
     * @param sortOrder SQL ORDER BY 子句
     * @return 查询结果的 Cursor
     */
    private Cursor safeQuery(ContentResolver contentResolver,
                                    Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // The copy is made before the finally block runs, so the returned MatrixCursor stays
            // usable after the provider cursor is closed.
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            // 复制到内存 Cursor 后关闭原始 Cursor
            return copyCursor(cursor);
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLite query exception!");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "SQLite query state is error!");
        } catch (ClassCastException e){
            NotePadLog.error(TAG, "ClassCastException");
        }  finally {
            // Runs on both the success and the exception paths, so the provider cursor is always
            // released here.
            IoUtils2.closeQuietly(cursor);
        }

        // Reached only after one of the three caught exceptions. A provider that returns a null
        // cursor instead yields an empty MatrixCursor, not null.
        return null;
    }


    /**
     * 查询实例
     * @param contentResolver 内容提供者Helper
     * @param projection 事件属性
     * @param begin 开始时间
     * @param end 结束时间
     * @param selection 选择条件
     * @param selectionArgs 选择条件参数
     * @param sortOrder 排序方式
     * @return 查询到的事件实例
     */
    private Cursor queryInstances(ContentResolver contentResolver,
                                         String[] projection, long begin, long end, String selection, String[] selectionArgs, String sortOrder) {

        // Builds the same /begin/end Instances URI as buildInstancesUri.
        Uri.Builder instancesUri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(instancesUri, begin);
        ContentUris.appendId(instancesUri, end);
        Cursor cursor = null;

        try {
            // Only SQLiteException and IllegalStateException are caught. A SecurityException from
            // the query leaves this method and queryDayInstances and goes to their caller.
            cursor = contentResolver.query(instancesUri.build(), projection, selection, selectionArgs, sortOrder);
            // 复制到内存 Cursor 后关闭原始 Cursor
            return copyCursor(cursor);
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLite query exception!");
            return null;
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "SQLite query state is error!");
            return null;
        } finally {
            // Closing in finally frees the provider cursor once copyCursor has taken its rows, and
            // also when an exception is thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *  获取是否同一时间
     * @param begin 一个事件开始时间
     * @param end 一个事件结束时间
     * @return true 或 false
     */
    private boolean isSameTime(long begin, long end) {
        // Compares the displayed clock text, so two instants in the same minute count as the same
        // time even if their seconds differ.
        String beginTime = formatDateWithFlags(begin, DateUtils.FORMAT_SHOW_TIME);
        String endTime = formatDateWithFlags(end, DateUtils.FORMAT_SHOW_TIME);
        return TextUtils.equals(beginTime, endTime);
    }

    /**
     *  获取是否同一天的事件
     * @param begin 一个事件开始时间
     * @param end 一个事件结束时间
     * @return true 或 false
     */
    private boolean isSameDate(long begin, long end) {
        // Compares the displayed date text, so "same date" follows the device's local time zone
        // and not the UTC day.
        String beginDate = formatDateWithFlags(begin, DateUtils.FORMAT_SHOW_DATE);
        String endDate = formatDateWithFlags(end, DateUtils.FORMAT_SHOW_DATE);
        return TextUtils.equals(beginDate, endDate);
    }


    /**
     * 安全地复制 Cursor 内容到新的内存 Cursor
     * @param source 原始 Cursor
     * @return 内存中的 Cursor 副本
     */
    private MatrixCursor copyCursor(Cursor source){
        if (source == null) {
            // A null source gives an empty cursor with no columns. Its getCount() is 0, so callers
            // take their "no rows" path.
            return new MatrixCursor(new String[0]);
        }

        String[] columnNames = source.getColumnNames();
        if (columnNames == null) {
            columnNames = new String[0];
        }
        // The copy keeps the source column names and order, so the projection indices still apply
        // to it.
        MatrixCursor result = new MatrixCursor(columnNames);
        int columnCount = source.getColumnCount();
        // Every value is copied as a string. Later getLong and getInt calls on the copy parse that
        // text back into a number, and a null value reads as 0. addRow copies the values into the
        // cursor's own storage, so this one array is reused for each row.
        String[] rowData = new String[columnCount];

        // 遍历所有行并复制数据
        source.moveToPosition(-1);
        try {
            // Starting from position -1 makes the first moveToNext land on row 0, whatever
            // position the source was left at.
            while (source.moveToNext()) {
                for (int i = 0; i < columnCount; i++) {
                    rowData[i] = source.getString(i);
                }
                result.addRow(rowData);
            }
        }catch (IllegalStateException e) {
            // On either caught exception the copy keeps the rows finished so far. The caller gets
            // a partial result, not null.
            NotePadLog.error(TAG, "The cursor state is error");
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "The cursor occur SQLiteException");
        }

        // Returned even when a row failed partway through, as described above.
        return result;
    }

    /**
     * 查询日程数据
     *
     * @param content 查询条件参数
     * @return 事件信息，如果未找到则返回null
     */
    private NoteEventBean queryEventInfo(String content, String selection) {

        // Each call sends an audit record with the search value before the provider is touched.
        AuthLogger.create()
                .setOperate("读取日程表数据")
                .setMethodName("queryEventInfo")
                .setContent(content)
                .report();
        // 查询日程实例获取标题和颜色信息
        Uri instancesUri = CalendarContract.Instances.CONTENT_URI;
        Cursor instanceCursor = null;
        NoteEventBean eventBean = null;
        String[] selectionArgs = new String[] { content };
        // 100 years of 365.25 days: 100 × 365.25 × 86,400,000 = 3,155,760,000,000 ms. The window
        // therefore runs from 100 years before now to 100 years after now, so effectively any
        // occurrence of the matched event is found.
        final long oneHundredYears = 3155760000000L;
        long startTriggerTime = System.currentTimeMillis() - oneHundredYears;
        long endTriggerTime = System.currentTimeMillis() + oneHundredYears;
        try {
            ContentResolver resolver = HnNotePadApplication.getAppContext().getContentResolver();
            Uri uri = buildInstancesUri(startTriggerTime, endTriggerTime, instancesUri);
            // With no sort order, the provider decides which matching instance comes first.
            instanceCursor = safeQuery(resolver, uri, projection, selection,
                    selectionArgs, null);
            if (instanceCursor == null || instanceCursor.getCount() <= 0) {
                NotePadLog.error(TAG, "queryEventInfoByUuid cursor null or 0 num");
                return null;
            }
            instanceCursor.moveToPosition(-1);
            // Only the first matching instance becomes the bean. A recurring event matches once
            // per occurrence in the window, but only one occurrence is used.
            if (instanceCursor.moveToNext()) {
                eventBean = new NoteEventBean();
                // Indices 6 and 7 are BEGIN and END from projection, read as numbers parsed from
                // the copied text.
                long begin = instanceCursor.getLong(6);
                long end = instanceCursor.getLong(7);
                eventBean.setTitle(instanceCursor.getString(0));
                // Column 2 is ALL_DAY, and only the text "1" parsed to 1 counts as all-day.
                eventBean.setTime(formatTimeRange(begin, end, instanceCursor.getInt(2) == 1));
                eventBean.setAddress(instanceCursor.getString(1));
                eventBean.setColor(instanceCursor.getInt(3));
                eventBean.setEventUuid("" + instanceCursor.getString(8));
                // An empty or null sync ID is stored as "" so the bean never holds null for it.
                eventBean.setSyncId(TextUtils.isEmpty(instanceCursor.getString(9)) ? "" : instanceCursor.getString(9));
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
        } finally {
            IoUtils2.closeQuietly(instanceCursor);
        }

        // Null when nothing matched or an exception was caught before the bean was built;
        // otherwise the first row's bean.
        return eventBean;
    }


    /**
     * 格式化日期时间为小时分钟格式，如 "下午 06:15"
     * @param timeMillis 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatHourMinute(long timeMillis) {
        // Uses the default locale and time zone with a 12-hour clock and a day-period marker.
        // 18:15 formats as "PM 06:15" in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");
        return sdf.format(new Date(timeMillis));
    }



    /**
     * 修改日程的categories字段
     * @param ops 内容提供者操作列表
     * @param eventID 事件ID
     * @param categoryName 分类名称
     */
    public static void updateCalendarCategories(ArrayList<ContentProviderOperation> ops, long eventID, String categoryName){
        AuthLogger.create()
                .setOperate("修改日程表数据")
                .setMethodName("updateNotePadLink")
                .setContent(String.valueOf(eventID))
                .report();
        // caller_is_syncadapter and the account parameters mark these writes as coming from a sync
        // adapter for a fixed local account. The calendar provider requires that for changes to
        // extended properties.
        Uri targetExtProUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", "Phone")
                .appendQueryParameter("account_type", "com.android.hihonor.phone")
                .build();
        // The arguments are in the order of the placeholders below: the property name first, then
        // the event ID.
        String[] updateExtProArgs = new String[] { "categories", String.valueOf(eventID) };

        // 先删除旧的categories，再插入新的
        ContentProviderOperation.Builder builderDel =
                ContentProviderOperation.newDelete(targetExtProUri);
        // Removing every existing categories row first leaves the event with only the row inserted
        // next, so repeated saves do not pile up duplicates.
        builderDel.withSelection("name =? And " + CalendarContract.ExtendedProperties.EVENT_ID + "=?", updateExtProArgs);
        ops.add(builderDel.build());

        ContentValues values = new ContentValues();
        values.put(CalendarContract.ExtendedProperties.EVENT_ID, eventID);
        values.put(CalendarContract.ExtendedProperties.NAME, "categories");
        values.put(CalendarContract.ExtendedProperties.VALUE, categoryName);
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newInsert(targetExtProUri).withValues(values);
        // The caller's list is added to and then applied as a whole. Any operations already in it
        // run in the same batch, before the delete and the insert.
        ops.add(builder.build());
        try {
            ContentResolver resolver = HnNotePadApplication.getAppContext().getContentResolver();
            // The batch goes to the calendar authority in one call. Failures are only logged, and
            // the method returns normally either way.
            resolver.applyBatch("com.android.calendar", ops);
            NotePadLog.info(TAG, "updateNotePadLink in calendar categories " + categoryName);
        } catch (RemoteException e) {
            NotePadLog.error(TAG, "updateNotePadLink RemoteException exception");
        } catch (OperationApplicationException e) {
            NotePadLog.error(TAG, "updateNotePadLink OperationApplicationException exception");
        }
    }

    /**
     * 更新日程与笔记的关联
     * @param eventUuid 事件UUID
     * @param syncId 事件同步ID
     * @param noteUuid 笔记UUID
     * @param insert 是否插入
     */
    @Override
    public void disassociateEvent(String eventUuid, String syncId, String noteUuid, boolean insert) {
        String selection;
        String[] selectionArgs;
        // A non-empty sync ID is preferred. The event UUID is used only when there is no sync ID,
        // and rows marked deleted are skipped in both cases.
        if (TextUtils.isEmpty(syncId)) {
            selection = "event_uuid = ? AND deleted = 0";
            selectionArgs = new String[] { eventUuid };
        } else {
            selection = "_sync_id = ? AND deleted = 0";
            selectionArgs = new String[] { syncId };
        }
        Uri calendarUri = CalendarContract.Events.CONTENT_URI;
        NotePadLog.info(TAG, "updateAssociateWithEvent insert " + insert);
        Cursor cursor = null;
        try {
            // Only the _ID column is requested, so column 0 below is the event's row ID.
            cursor = HnNotePadApplication.getAppContext().getContentResolver()
                    .query(calendarUri, new String[] { CalendarContract.Events._ID }, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() <= 0) {
                NotePadLog.error(TAG, "updateAssociateWithEvent cursor null or 0 num");
                return;
            }
            cursor.moveToPosition(-1);
            long eventId = -1;
            // The first row whose ID is not -1 is used. If every row reads -1, the loop ends with
            // -1 and the method returns without changing anything.
            while (cursor.moveToNext()) {
                eventId = cursor.getLong(0);
                if (eventId != -1) {
                    break;
                } else {
                    NotePadLog.warn(TAG, "eventId is invalid");
                }
            }
            if (eventId == -1) {
                NotePadLog.error(TAG, "updateAssociateWithEvent eventId is invalid");
                return;
            }
            // insert=true writes the note UUID into the event's categories. insert=false removes
            // it.
            if (insert) {
                updateWithEventId(HnNotePadApplication.getAppContext(), eventId, noteUuid);
            } else {
                deleteEventAssociate(HnNotePadApplication.getAppContext(), eventId, noteUuid);
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    @Override
    public String queryEventUuidByNote(String noteUuid){
        NotePadLog.info(TAG, "queryEventIdByCategory");
        AuthLogger.create()
                .setOperate("读取日程表数据")
                .setMethodName("queryEventIdByCategory")
                .setContent(noteUuid)
                .report();
        Cursor resultCursor = null;
        String eventUuid = "";
        try {
            ContentResolver resolver = HnNotePadApplication.getAppContext().getContentResolver();
            // Reads every categories property row of every event, not only one event, and filters
            // them in memory below.
            resultCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, eventPropertyProjection, "name = ? ",
                    new String[]{"categories"}, null);
            if (resultCursor == null) {
                NotePadLog.error(TAG, "queryEventIdByCategory cursor null");
                return eventUuid;
            }

            if (resultCursor.getCount() <= 0) {
                NotePadLog.error(TAG, "queryEventIdByCategory cursor count is 0");
                return eventUuid;
            }

            resultCursor.moveToPosition(-1);
            String tempName = "";
            String tempValue = "";
            String tempEventId = "";
            while (resultCursor.moveToNext()) {
                tempName = resultCursor.getString(2);
                tempValue = resultCursor.getString(3);
                tempEventId = resultCursor.getString(1);
                // A row matches when its value merely contains noteUuid as a substring. The first
                // match in cursor order wins, and an empty noteUuid matches the first non-empty
                // value.
                if ("categories".equals(tempName) && !TextUtils.isEmpty(tempValue) && tempValue.contains(noteUuid)) {
                    eventUuid = tempEventId;
                    return eventUuid;
                }
            }
            NotePadLog.error(TAG, "queryEventIdByCategory not found eventId");
            // Returns "" when no row matched. The exception paths also fall through to the ""
            // return below, so callers cannot tell "not found" from "failed".
            return eventUuid;

         } catch (SQLiteException e) {
                NotePadLog.error(TAG, "SQLiteException occurred");
            } catch (IllegalStateException e) {
                NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
            } catch (SecurityException e) {
                NotePadLog.warn(TAG, "reject calendar permissions by user");
            } finally {
                IoUtils2.closeQuietly(resultCursor);
            }
            NotePadLog.error(TAG, "queryEventIdByCategory no eventId found");
            return eventUuid;
    }


    @Override
    public NoteEventBean queryEventBeanByUuid(String uuid) {
        NotePadLog.info(TAG, "queryEventInfoByUuid");
        // Matches by event UUID and skips events marked deleted.
        String selection = "event_uuid = ? AND deleted = 0";
        return queryEventInfo(uuid, selection);
    }

    @Override
    public NoteEventBean queryEventBeanBySyncId(String syncId) {
        NotePadLog.info(TAG, "queryEventInfoBySyncId");
        // Matches by sync ID and skips events marked deleted.
        String selection = "_sync_id = ? AND deleted = 0";

        return queryEventInfo(syncId, selection);
    }

    @Override
    public NoteEventBean queryEventBeanByNote(String eventId) {
        NotePadLog.info(TAG, "queryEventInfoByEventId");
        // The argument is compared with the instance's event ID column, so the caller must pass an
        // event ID as text.
        String selection = CalendarContract.Instances.EVENT_ID +
                " = ? AND deleted = 0";
        return queryEventInfo(eventId, selection);
    }

    public void deleteEventAssociate(Context context, long eventId, String noteUuid) {
        NotePadLog.info(TAG, "deleteEventAssociate eventId " + eventId);
        AuthLogger.create()
                .setOperate("删除日程表数据")
                .setMethodName("deleteEventAssociate")
                .setContent(String.valueOf(eventId))
                .report();
        Cursor queryCursor = null;
        String categoriesValue = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String selection = CalendarContract.ExtendedProperties.EVENT_ID + " =?";
            String[] selectionArgs = { String.valueOf(eventId) };
            // All extended properties of this one event are read, and the categories row is picked
            // out below.
            queryCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, eventPropertyProjection,
                    selection, selectionArgs, null);
            if (queryCursor == null) {
                NotePadLog.error(TAG, "deleteEventAssociate cursor null");
                return;
            }
            if (queryCursor.getCount() <= 0) {
                NotePadLog.info(TAG, "deleteEventAssociate delete count is 0");
                return;
            }
            queryCursor.moveToPosition(-1);
            // If there are several categories rows, the value from the last one is the one kept.
            while (queryCursor.moveToNext()) {
                String name = queryCursor.getString(2);
                String value = queryCursor.getString(3);
                if ("categories".equals(name)) {
                    categoriesValue = value;
                }
            }
            NotePadLog.info(TAG, "deleteEventAssociate categories:" + categoriesValue);
            if (!TextUtils.isEmpty(categoriesValue)) {
                categories = categoriesValue;
                // The regex matches one backslash, so the text is split into entries such as "X"
                // and "NOTE_UUID :n1" from "X\NOTE_UUID :n1".
                String[] strings = categoriesValue.split("\\\\");
                int length = strings.length;
                String noteUuidTemp = "";
                for (int index = 0; index < length; index++) {
                    String temp = strings[index];
                    // Entries containing "Come From :" are skipped. For "NOTE_UUID :n1",
                    // split(":") gives "NOTE_UUID " and "n1", and the trimmed second part is
                    // taken. The first non-empty value ends the loop.
                    if (!temp.contains("Come From :") && temp.contains("NOTE_UUID :")) {
                        String[] splitTemp = temp.split(":");
                        if (splitTemp.length > 1) {
                            noteUuidTemp = splitTemp[1].trim();
                        } else {
                            noteUuidTemp = "";
                        }
                        if (!TextUtils.isEmpty(noteUuidTemp)) {
                            break;
                        }
                    }
                }
                NotePadLog.info(TAG, "deleteEventAssociate mDbCategories: " + TextUtils.isEmpty(categories));
                // The removal needs some parsed note UUID and needs the given noteUuid to appear
                // in the text. The two do not have to be equal.
                if (!TextUtils.isEmpty(categories) && !TextUtils.isEmpty(noteUuidTemp) &&
                        categories.contains(noteUuid)) {
                    // Removing the entry leaves two backslashes in a row, which are then
                    // collapsed. "A\NOTE_UUID :n1\B" becomes "A\\B" and then "A\B". A value that
                    // held only that entry becomes "".
                    categories = categories.replace("NOTE_UUID :" + noteUuid, "").replace("\\\\", "\\");
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // A fresh operations list is used, so only this delete-and-insert pair runs in
                    // the batch.
                    updateCalendarCategories(ops, eventId, categories);
                }
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
        } finally {
            IoUtils2.closeQuietly(queryCursor);
        }
    }


    public ArrayList<NoteEventBean> getCurrentAssociationCalendar(Context context, long triggerTime) {
        AuthLogger.create()
                .setOperate("读取日程表数据")
                .setMethodName("getCurrentAssociationCalendar")
                .setContent(String.valueOf(triggerTime))
                .report();
        ArrayList<NoteEventBean> eventArrayList = new ArrayList<>();
        if (context == null) {
            NotePadLog.warn(TAG, "getCurrentAssociationCalendar parameter invalid");
            return eventArrayList;
        }
        // Cursor exceptions are caught inside queryInstances, so an empty Optional here means the
        // query failed rather than that the day had no events.
        Optional<Cursor> instanceCursorOpt = queryDayInstances(context, triggerTime);
        if (!instanceCursorOpt.isPresent()) {
            NotePadLog.error(TAG, "getCurrentAssociationCalendar cursor null");
            return eventArrayList;
        }

        Cursor instanceCursor = instanceCursorOpt.get();
        try {
            // A successful query with no rows gives count 0 and lands here. The finally block
            // below still closes the copy.
            if (instanceCursor.getCount() <= 0) {
                NotePadLog.error(TAG, "getCurrentAssociationCalendar 0 nums");
                return eventArrayList;
            }
            NotePadLog.info(TAG, "get calendar event nums: " + instanceCursor.getCount());
            instanceCursor.moveToPosition(-1);
            // 获取事件信息并添加到列表
            while (instanceCursor.moveToNext()) {
                NoteEventBean eventBean = new NoteEventBean();
                long begin = instanceCursor.getLong(6);
                long end = instanceCursor.getLong(7);
                eventBean.setTitle(instanceCursor.getString(0));
                // Times use the fixed 12-hour pattern of formatHourMinute, not formatTimeRange,
                // and the raw begin and end are stored as well. No sync ID is set on these beans.
                String beginTime = formatHourMinute(begin);
                String endTime = formatHourMinute(end);
                eventBean.setTime(beginTime + " - " + endTime);
                eventBean.setBegin(begin);
                eventBean.setEnd(end);
                eventBean.setAddress(instanceCursor.getString(1));
                eventBean.setColor(instanceCursor.getInt(3));
                eventBean.setEventUuid("" + instanceCursor.getString(8));
                eventArrayList.add(eventBean);
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
        } finally {
            IoUtils2.closeQuietly(instanceCursor);
        }
        // Empty when context is null, the query failed or nothing matched. Otherwise it holds one
        // bean per instance, newest start first.
        return eventArrayList;
    }


    public ArrayList<NoteEventBean> queryEvent(Context context, NoteEventBean eventBeanTemp, String content) {
        AuthLogger.create()
                .setOperate("读取日程表数据")
                .setMethodName("queryEvent")
                .setContent(content)
                .report();
        ArrayList<NoteEventBean> eventArrayList = new ArrayList<>();
        if (eventBeanTemp == null || context == null) {
            NotePadLog.warn(TAG, "queryEvent parameter invalid");
            return eventArrayList;
        }
        // The content is wrapped for a substring match: "meet" becomes "%meet%". Any % or _ inside
        // content also act as LIKE wildcards.
        String keyValue = "%" + content + "%";
        Uri instancesUri = CalendarContract.Instances.CONTENT_URI;
        Cursor instanceCursor = null;
        String[] selectionArgs = new String[] { keyValue };
        try {
            ContentResolver resolver = context.getContentResolver();
            // Newest start first, and instances with the same start are ordered by title A to Z.
            String sortBy = CalendarContract.Instances.BEGIN + " DESC, " + CalendarContract.Instances.TITLE + " ASC";
            // The search window comes from the template bean's begin and end, which the caller
            // must have set, for example from a bean built by getCurrentAssociationCalendar.
            Uri uri = buildInstancesUri(eventBeanTemp.getBegin(), eventBeanTemp.getEnd(), instancesUri);
            instanceCursor = safeQuery(resolver, uri, projection,
                    getTitleSelection(), selectionArgs, sortBy);
            if (instanceCursor == null || instanceCursor.getCount() <= 0) {
                NotePadLog.error(TAG, "getCurrentAssociationCalendar cursor null or 0 nums");
                return eventArrayList;
            }
            instanceCursor.moveToPosition(-1);
            while (instanceCursor.moveToNext()) {
                NoteEventBean eventBean = new NoteEventBean();
                long begin = instanceCursor.getLong(6);
                long end = instanceCursor.getLong(7);
                eventBean.setTitle(instanceCursor.getString(0));
                eventBean.setTime(formatTimeRange(begin, end, instanceCursor.getInt(2) == 1));
                eventBean.setAddress(instanceCursor.getString(1));
                eventBean.setColor(instanceCursor.getInt(3));
                eventBean.setEventUuid("" + instanceCursor.getString(8));
                eventBean.setSyncId(TextUtils.isEmpty(instanceCursor.getString(9)) ? "" : instanceCursor.getString(9));
                eventArrayList.add(eventBean);
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
            // Every exception path returns null, while invalid arguments or no matches return an
            // empty list, so callers must handle both.
            return null;
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
            return null;
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
            return null;
        } catch (Exception e) {
            NotePadLog.warn(TAG, "queryEvent exception");
            return null;
        } finally {
            IoUtils2.closeQuietly(instanceCursor);
        }
        return eventArrayList;
    }

    /**
     * 修改NotePad的Uuid
     * @param context 上下文
     * @param eventID 事件ID
     * @param noteUuid 笔记UUID
     */
    public void updateWithEventId(Context context, long eventID, String noteUuid) {
        AuthLogger.create()
                .setOperate("修改日程表数据")
                .setMethodName("updateWithEventId")
                .setContent(String.valueOf(eventID))
                .report();
        Cursor queryCursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String selection = CalendarContract.ExtendedProperties.EVENT_ID + " =?";
            String[] selectionArgs = { String.valueOf(eventID) };
            // Reads all extended properties of the event to find its current categories value, if
            // any.
            queryCursor =
                    resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EventStore.eventPropertyProjection,
                            selection, selectionArgs, null);
            if (queryCursor == null) {
                NotePadLog.error(TAG, "updateWithEventId cursor null");
                return;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            int nums = queryCursor.getCount();
            // An event with no extended properties gets a categories value holding only this note
            // entry, even when noteUuid is empty.
            if (nums <= 0) {
                categories = "NOTE_UUID :" + noteUuid;
                updateCalendarCategories(ops, eventID, categories);
            } else {
                queryCursor.moveToPosition(-1);
                String categoriesValue = null;
                // As in deleteEventAssociate, the last categories row wins when there are several.
                while (queryCursor.moveToNext()) {
                    String name = queryCursor.getString(2);
                    String value = queryCursor.getString(3);
                    if ("categories".equals(name)) {
                        categoriesValue = value;
                    }
                }
                if (!TextUtils.isEmpty(categoriesValue)) {
                    categories = categoriesValue;
                    // Uses the same backslash split and "NOTE_UUID :" parsing as
                    // deleteEventAssociate, so both methods read the same text format.
                    String[] strings = categoriesValue.split("\\\\");
                    int length = strings.length;
                    String fromNoteUuid = "";
                    for (int index = 0; index < length; index++) {
                        String temp = strings[index];
                        if (!temp.contains("Come From :") && temp.contains("NOTE_UUID :")) {
                            String[] splitTemp = temp.split(":");
                            if (splitTemp.length > 1) {
                                fromNoteUuid = splitTemp[1].trim();
                            } else {
                                fromNoteUuid = "";
                            }
                            if (!TextUtils.isEmpty(fromNoteUuid)) {
                                break;
                            }
                        }
                    }
                    NotePadLog.info(TAG, "categories noteUuid changed " + !TextUtils.equals(fromNoteUuid, noteUuid));
                    // When the parsed uuid differs from noteUuid, the parsed entry is changed to
                    // "NOTE_UUID :<noteUuid>", or that entry is appended when none was found. Other
                    // entries in the old value are kept. Calling this again with the same uuid
                    // writes nothing.
                    if (!TextUtils.isEmpty(categories) && !TextUtils.equals(fromNoteUuid, noteUuid)) {
                        // With no parsed UUID, "X" and new "n2" give "X\NOTE_UUID :n2". With old
                        // "X\NOTE_UUID :n1", the same call gives "X\NOTE_UUID :n2".
                        categories = TextUtils.isEmpty(fromNoteUuid) ? categories + "\\NOTE_UUID :" + noteUuid
                                : categories.replace("NOTE_UUID :" + fromNoteUuid, "NOTE_UUID :" + noteUuid);
                        // Appending to a value that already ends in a separator leaves a doubled
                        // backslash, which is collapsed into one here.
                        categories = categories.replace("\\\\", "\\");
                        updateCalendarCategories(ops, eventID, categories);
                    }
                } else {
                    NotePadLog.info(TAG, "update empty categories noteUuid");
                    // The event has properties but no categories value, so a new value is written
                    // only when there is a UUID to store.
                    if (!TextUtils.isEmpty(noteUuid)) {
                        categories = "NOTE_UUID :" + noteUuid;
                        updateCalendarCategories(ops, eventID, categories);
                    }
                }
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
        } finally {
            IoUtils2.closeQuietly(queryCursor);
        }
    }
}
