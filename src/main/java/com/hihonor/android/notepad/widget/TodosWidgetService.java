/*
 * Builds the rows of a home-screen to-do widget from tasks that are not deleted. onDataSetChanged
 * queries the tasks and tags under a static lock, and sorts each task into an expired, today,
 * tomorrow, later or no-date bucket using dealToDoDatas and getDataType. addHeader then flattens
 * the buckets into displayList, putting a header item with id 0 before each group. getCount caps
 * the rows at 25, adds one "more" row when entries are cut off, and pushes empty-state visibility
 * to the widget; getViewAt turns each position into a header, task or "more" view. A receiver
 * registered in onCreate and removed in onDestroy forwards configuration changes to the widget
 * provider.
 */
package com.hihonor.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Binder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.android.notepad.data.AppSettings;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.helper.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.notepad.R;

import common.text.util.builder.LogTextBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies the list items of the to-do widget.
 */
public class TodosWidgetService extends RemoteViewsService {
    private static final String TAG = "TodosWidgetService";
    /**
     * Static, so every factory instance in the process serializes its cursor, list and receiver
     * work on the same monitor.
     */
    private static final Object lock = new Object();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.v(TAG, "onGetViewFactory");
        // Each call returns a new factory bound to the widget id carried in the intent.
        return new TodosRemoteViewsFactory(getApplicationContext(), intent);
    }

    /**
     * remoteViewsFactory adapter
     *
     */
    public static class TodosRemoteViewsFactory implements RemoteViewsFactory {
        private final Context mContext;
        /**
         * INVALID_APPWIDGET_ID when the intent has no id extra; updateLoadResult uses it for
         * partial updates.
         */
        private final int appWidgetId;
        private final AppWidgetManager appWidgetManager;
        private Cursor cursor;
        private final TaskDataHelper mTaskDataHelper;
        /**
         * Flattened rows in display order: for each non-empty group a header (id 0) followed by
         * its tasks. Groups come in the order expired, today, tomorrow, later, no date.
         */
        private List<TaskNoteData> displayList = new ArrayList<>(100);
        private List<TaskNoteData> noDateList = new ArrayList<>();
        private List<TaskNoteData> todayList = new ArrayList<>();
        private List<TaskNoteData> tomorrowList = new ArrayList<>();
        private List<TaskNoteData> laterList = new ArrayList<>();
        private List<TaskNoteData> expiredList = new ArrayList<>();
        /**
         * Written by getCount and read by getViewAt, so getCount must run before the views are
         * requested.
         */
        private boolean hasMoreItems;
        private BroadcastReceiver mBroadcastReceiver;
        private final NotesDataHelper mNotesDataHelper;
        private ArrayList<TagData> tags = new ArrayList<>();
        /**
         * Tag uuid to tag, rebuilt on each refresh and used only to pick the checkbox drawable.
         */
        private HashMap<String, TagData> tagMap = new HashMap<>();

        TodosRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            appWidgetId = IntentUtils.getIntExtra(
                intent, AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(context);
            mTaskDataHelper = new TaskDataHelper(mContext);
            mNotesDataHelper = new NotesDataHelper(mContext);
        }

        /**
         * Reset all lists
         */
        private void clearLists() {
            // The buckets are refilled on every refresh and then appended to displayList, so
            // without this each refresh would duplicate every task.
            displayList.clear();
            noDateList.clear();
            expiredList.clear();
            tomorrowList.clear();
            todayList.clear();
            laterList.clear();
            tagMap.clear();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the five layouts this factory can inflate: header, item with date, item with
            // location, plain item and the "more" row.
            return 5;
        }

        @Override
        public void onCreate() {
            AppLogger.v(TAG, "onCreate");
            synchronized (lock) {
                // Registered under the lock so it cannot interleave with onDestroy's unregister.
                mBroadcastReceiver = new ConfigChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                mContext.registerReceiver(mBroadcastReceiver, filter);
            }
        }

        @Override
        public void onDataSetChanged() {
            AppLogger.i(TAG, "onDataSetChanged");
            synchronized (lock) {
                // The old cursor is dropped before the permission check, so a denied refresh
                // leaves cursor null and getCount reports 0 rows.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                // Checks the binder caller's pid and uid, not this process, against the read
                // permission.
                if (mContext.checkPermission(
                    "com.hihonor.notepad.provider.readPermission",
                    Binder.getCallingPid(),
                    Binder.getCallingUid()) == PackageManager.PERMISSION_DENIED) {
                    AppLogger.e(TAG, "Check read note permission failed");
                    return;
                }
                clearLists();
                cursor = mTaskDataHelper.queryAllTaskWithOutDelete();

                // query the tags and index them by uuid
                tags = mNotesDataHelper.queryTagsByType(3);
                // Later tags overwrite earlier ones that share a uuid.
                for (int i = 0, n = tags.size(); i < n; i++) {
                    tagMap.put(tags.get(i).getUuid(), tags.get(i));
                }

                try {
                    // An empty result adds no headers, so displayList stays empty and the widget
                    // shows its empty state.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            TaskNoteData todo = new TaskNoteData(cursor);
                            dealToDoDatas(todo);
                        } while (cursor.moveToNext());
                        // Call order fixes group order on screen; each call adds nothing when its
                        // bucket is empty.
                        addHeader(expiredList, R.string.subtitle_to_dos_expired);
                        addHeader(todayList, R.string.subtitle_to_dos_today);
                        addHeader(tomorrowList, R.string.subtitle_to_dos_tomorrow);
                        addHeader(laterList, R.string.subtitle_to_dos_later);
                        addHeader(noDateList, R.string.subtitle_to_dos_nodate);
                    }
                } catch (SecurityException e) {
                    AppLogger.e(TAG, "queryAllTaskWithOutDelete SecurityException");
                } catch (SQLException e) {
                    AppLogger.e(TAG, "queryAllTaskWithOutDelete SQLException");
                } finally {
                    androidx.core.app.b_2.b(cursor);
                }
            }
        }

        /**
         * Counts header rows as well as tasks. For example, 30 entries give 25 and 8 entries give
         * 8; an empty list gives 0.
         */
        private int getTodoCount() {
            AppLogger.i(TAG, "getAllTodoNums");
            int todosCount = 0;
            if (displayList != null && !displayList.isEmpty()) {
                todosCount = displayList.size();
                int maxCount = 25;
                todosCount = todosCount < maxCount ? todosCount : maxCount;
            }
            return todosCount;
        }

        /**
         * Get the count of the list
         */
        @Override
        public int getCount() {
            AppLogger.i(TAG, "getCount");
            synchronized (lock) {
                if (cursor == null) {
                    return 0;
                }
                int actualNumNotes = getTodoCount();
                // With 30 entries, actualNumNotes is 25, hasMoreItems is true and the method
                // returns 26, the last row being "more". With 10 entries it returns 10.
                hasMoreItems = displayList.size() > actualNumNotes;
                // Runs on every count request, so the empty-state views stay in step with the
                // current row count.
                updateLoadResult(actualNumNotes);
                return actualNumNotes + (hasMoreItems ? 1 : 0);
            }
        }

        /**
         * With count 0 the "no to-dos" view is shown and the list and tag bar are hidden;
         * otherwise the reverse.
         */
        private void updateLoadResult(int count) {
            AppLogger.i(TAG, "onLoadComplete");
            RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_widget_layout);
            mRemoteViews.setViewVisibility(R.id.no_todos, count == 0 ? View.VISIBLE : View.GONE);
            mRemoteViews.setViewVisibility(R.id.todos_list, count == 0 ? View.GONE : View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? View.GONE : View.VISIBLE);
            if (count == 0) {
                Intent intent = new Intent(mContext, TodosWidgetProvider.class);
                intent.setAction(Intent.ACTION_MAIN);
                PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mRemoteViews.setOnClickPendingIntent(R.id.no_todos, pendingIntent);
            }
            // A partial update only applies these visibility and click changes and leaves the
            // widget's other views as they are.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mRemoteViews);
        }

        /**
         * get loading view
         */
        @Override
        public RemoteViews getLoadingView() {
            AppLogger.v(TAG, "getLoadingView");
            return new RemoteViews(mContext.getPackageName(), R.layout.widget_loading);
        }

        /**
         * set data in item
         */
        @Override
        public RemoteViews getViewAt(int position) {
            AppLogger.v(TAG, "getViewAt : position = " + position);
            synchronized (lock) {
                // Bounds are checked against displayList, not getCount. The "more" row at position
                // 25 passes because it exists only when displayList holds more than 25 entries.
                if (position < 0 || position >= displayList.size()) {
                    AppLogger.e(TAG, "position cause exception");
                    return null;
                }
                TaskNoteData mNoteData = displayList.get(position);
                if (mNoteData == null || mContext == null) {
                    AppLogger.e(TAG, "if taskNoteData == null = " + (mNoteData == null));
                    return null;
                }
                // Positions at or beyond the 25-row cap render the "more" view instead of the
                // entry at that index.
                if (hasMoreItems && (position >= getTodoCount())) {
                    return createMoreNotesView();
                } else {
                    RemoteViews mRemoteViews = createItemView(mNoteData);
                    // Header rows only get their group title, which addHeader stored in the body.
                    if (mNoteData.getId() == 0) {
                        mRemoteViews.setTextViewText(R.id.item_date_hearder, mNoteData.getBody());
                    } else {
                        String tagUuid = mNoteData.getTagUuid();
                        // Untagged tasks get the light checkbox.
                        if (tagUuid == null) {
                            mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                R.drawable.ic_checkbox_bg_light);
                        } else {
                            TagData tagData = tagMap == null ? null : tagMap.get(tagUuid);
                            if (tagData != null) {
                                // The tag's color integer selects a checkbox drawable, and
                                // unlisted colors fall back to color1. A tag uuid missing from
                                // tagMap leaves the layout's own checkbox image.
                                switch (tagData.getColorInt()) {
                                    case -382419:
                                    case -42936:
                                    case -52448:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color8);
                                        break;
                                    case -35584:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color9);
                                        break;
                                    case -16640:
                                    case -151258:
                                    case -17893:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color11);
                                        break;
                                    case -12071865:
                                    case -13708897:
                                    case -3934976:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color4);
                                        break;
                                    case -16728119:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color3);
                                        break;
                                    case -16733458:
                                    case -12658433:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color2);
                                        break;
                                    case -7722014:
                                    case -56684:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color6);
                                        break;
                                    default:
                                        mRemoteViews.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color1);
                                        break;
                                }
                            }
                        }
                        mRemoteViews.setTextViewText(R.id.item_title,
                            TextUtils.isEmpty(mNoteData.getBody()) ? "" : mNoteData.getBody().toString().trim());

                        setDateText(mRemoteViews, mNoteData);
                        // The importance icon is shown only for a nonzero importance.
                        boolean hasData = mNoteData.getImportance() != 0;
                        if (!hasData) {
                            mRemoteViews.setViewVisibility(R.id.img_txt_importance, View.GONE);
                        } else {
                            mRemoteViews.setViewVisibility(R.id.img_txt_importance, View.VISIBLE);
                        }
                        // The value was assigned by setTypeAndTitle during the refresh for
                        // time-based tasks; no-date tasks are not given one there.
                        int syncState = mNoteData.getSyncState2();
                        if (mContext != null) {
                            // The red is resolved through a themed wrapper around mContext, while
                            // the secondary color comes from mContext's own attributes.
                            Context context = new ContextThemeWrapper(mContext, 33947656);
                            // states 1 (expired) and 4 (earlier today) are shown in red
                            mRemoteViews.setTextColor(R.id.item_date,
                                syncState == 1 || syncState == 4
                                    ? context.getColor(R.color.magic_functional_red)
                                    : DeviceUtils.getAttrColor(mContext,
                                        android.R.attr.textColorSecondary));
                        }
                        AppLogger.i(TAG, "setListDivider");
                        // A task directly followed by a header hides its divider, so a group ends
                        // without one; the last entry in displayList keeps it.
                        boolean positionIsHeader;
                        if (displayList == null || displayList.isEmpty()) {
                            positionIsHeader = true;
                        } else if (position + 1 >= displayList.size()) {
                            positionIsHeader = false;
                        } else {
                            TaskNoteData nextElement = displayList.get(position + 1);
                            positionIsHeader = nextElement.getId() == 0;
                        }
                        if (positionIsHeader) {
                            mRemoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                        } else {
                            mRemoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                        }
                        // Fill-in intents are merged into the list's pending-intent template, so
                        // they only add the action, extras and flags for this row.
                        Intent fillInIntent = new Intent("android.hihonor.intent.action.todo.widget");
                        fillInIntent.putExtra("mode", 2);
                        // Clicking the row opens the task with mode 2 and the task's id.
                        fillInIntent.putExtra("todo_data_key", mNoteData.getId());
                        fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mRemoteViews.setOnClickFillInIntent(R.id.item_container, fillInIntent);

                        // The checkbox sends the completion action with the same task id.
                        Intent delIntent = new Intent("android.hihonor.intent.action.TODO_CPMPLETED");
                        delIntent.putExtra("todo_data_key", mNoteData.getId());
                        mRemoteViews.setOnClickFillInIntent(R.id.checkbox_delete_item, delIntent);
                    }
                    // Runs after the branch above: the final row of getCount never shows a
                    // divider, and other headers always show one. With 10 rows and no "more" row,
                    // position 9 hides its divider.
                    if (position == getCount() - 1) {
                        mRemoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
                    } else if (mNoteData.getId() == 0) {
                        mRemoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                    }
                    return mRemoteViews;
                }
            }
        }

        /**
         * Headers (id 0) always use the header layout. Tasks with reminder type 1 use the date
         * layout, type 2 the location layout, and any other type the plain layout.
         */
        private RemoteViews createItemView(TaskNoteData mNoteData) {
            RemoteViews mRemoteViews = null;
            boolean isHeaderItem = mNoteData.getId() == 0;
            boolean hasDate = mNoteData.getReminderType() == 1;
            boolean hasLocation = mNoteData.getReminderType() == 2;
            if (isHeaderItem) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_widget_item_header_layout);
                return mRemoteViews;
            }
            if (hasDate) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_widget_with_date_layout);
            } else if (hasLocation) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_widget_with_location_layout);
            } else {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_widget_item_layout);
            }
            return mRemoteViews;
        }

        private RemoteViews createMoreNotesView() {
            AppLogger.i(TAG, "getViewMoreNotesView");

            RemoteViews notesList = new RemoteViews(mContext.getPackageName(), R.layout.widget_todo_more);

            notesList.setTextViewText(R.id.loading_text, mContext.getText(R.string.notepad_widget_more_to_dos));

            // The "more" row opens this package's notes-list activity and flags that it was opened
            // from the widget.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setType("vnd.android-dir/notes-list");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("widgetViewMore", true);

            notesList.setOnClickFillInIntent(R.id.more_todo_btn, intent);

            return notesList;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and hasStableIds is false, because rows shift whenever a refresh
            // regroups the tasks.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returns "" without a context, so group titles become empty rather than failing.
         */
        private String getString2(int id) {
            if (mContext != null) {
                return mContext.getResources().getString(id);
            }
            return "";
        }

        @Override
        public void onDestroy() {
            AppLogger.i(TAG, "onDestroy");
            synchronized (lock) {
                // The null and isClosed checks let this run even when a refresh was denied or the
                // cursor was already closed.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                clearLists();
                // Clearing the field after unregistering prevents a second unregister on a
                // repeated destroy.
                if (mBroadcastReceiver != null) {
                    mContext.unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;
                }
            }
        }

        private static class ConfigChangeReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) {
                    AppLogger.i(TAG, "onReceive : context or intent is null");
                    return;
                }
                AppLogger.v(TAG, "onReceive");
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                    intent1.setComponent(new ComponentName(context, TodosWidgetProvider.class));
                    context.sendBroadcast(intent1);
                }
            }
        }

        /**
         * Data display classification
         */
        private void dealToDoDatas(TaskNoteData taskNoteData) {
            AppLogger.i(TAG, "dealToDoDatas");
            if (taskNoteData == null) {
                return;
            }
            int reminderType = taskNoteData.getReminderType();
            // Reminder types 0, 2 and 3 are listed under "no date" without looking at the time;
            // every other type is classified by its reminder time.
            if (reminderType == 0 || reminderType == 2 || reminderType == 3) {
                taskNoteData.setData1(getString2(R.string.subtitle_to_dos_nodate));
                noDateList.add(taskNoteData);
                return;
            }
            // The time is turned into a string here and parsed back to a long in getDataType.
            String date = String.valueOf(taskNoteData.getReminderTime());
            if (TextUtils.isEmpty(date)) {
                taskNoteData.setData1(getString2(R.string.subtitle_to_dos_nodate));
                noDateList.add(taskNoteData);
            } else {
                int dataType = getDataType(date);
                // Bucket and state follow from the type: -1 gives expired with state 1, 0 gives
                // today with state 2, 1 gives later with state 3, 2 gives tomorrow with state 3,
                // and 3 gives today with state 4.
                switch (dataType) {
                    case -1:
                        setTypeAndTitle(taskNoteData, 1, R.string.subtitle_to_dos_expired);
                        expiredList.add(taskNoteData);
                        break;
                    case 0:
                        setTypeAndTitle(taskNoteData, 2, R.string.subtitle_to_dos_today);
                        todayList.add(taskNoteData);
                        break;
                    case 1:
                        setTypeAndTitle(taskNoteData, 3, R.string.subtitle_to_dos_later);
                        laterList.add(taskNoteData);
                        break;
                    case 2:
                        setTypeAndTitle(taskNoteData, 3, R.string.subtitle_to_dos_tomorrow);
                        tomorrowList.add(taskNoteData);
                        break;
                    case 3:
                        setTypeAndTitle(taskNoteData, 4, R.string.subtitle_to_dos_today);
                        todayList.add(taskNoteData);
                        break;
                    default:
                        AppLogger.i(TAG, "dataType is other type in dealToDoDatas");
                        break;
                }

            }
        }

        /**
         * expired = -1, later today = 0, later days = 1, tomorrow = 2, earlier today = 3
         */
        private int getDataType(String date) {
            // Compares year, then day of year, then hour, minute and second, and ignores
            // milliseconds. With the current time 5 March 14:30:00, an alarm at 09:00 that day
            // gives 3 and one at 16:00 gives 0. An alarm on 6 March before
            // AppSettings.getDayAfterTomorrowMillis() gives 2, and one on 4 March gives -1.
            Calendar mAlarmTime = Calendar.getInstance();
            long timeMillis = 0;
            try {
                timeMillis = Long.parseLong(date);
            } catch (NumberFormatException ex) {
                // On a parse failure timeMillis stays 0, which falls in an earlier year and is
                // classed as expired.
                AppLogger.e(TAG, "error:initMediaplayer--Exception");
            }
            mAlarmTime.setTimeInMillis(timeMillis);
            Calendar mCurrentTime = Calendar.getInstance();
            mCurrentTime.setTimeInMillis(System.currentTimeMillis());

            int year = mAlarmTime.get(Calendar.YEAR);
            int currentYear = mCurrentTime.get(Calendar.YEAR);
            if (year != currentYear) {
                // Across years, an earlier year is always expired. A later year is tomorrow when
                // it falls before the day-after-tomorrow boundary (for example 1 January seen on
                // 31 December), and later otherwise.
                return year > currentYear ? (timeMillis < AppSettings.getDayAfterTomorrowMillis() ? 2 : 1) : -1;
            }
            int day = mAlarmTime.get(Calendar.DAY_OF_YEAR);
            int currentDay = mCurrentTime.get(Calendar.DAY_OF_YEAR);
            if (day != currentDay) {
                if (day <= currentDay) {
                    return -1;
                }
                if (timeMillis < AppSettings.getDayAfterTomorrowMillis()) {
                    return 2;
                }
                return 1;
            }
            int hour = mAlarmTime.get(Calendar.HOUR_OF_DAY);
            int currentHour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            // True only when the alarm's time of day is strictly earlier. An alarm at exactly the
            // current second counts as later today (0).
            boolean hasHour = hour < currentHour
                || (hour == currentHour
                && (mAlarmTime.get(Calendar.MINUTE) < mCurrentTime.get(Calendar.MINUTE)
                || (mAlarmTime.get(Calendar.MINUTE) == mCurrentTime.get(Calendar.MINUTE)
                && mAlarmTime.get(Calendar.SECOND) < mCurrentTime.get(Calendar.SECOND))));
            if (hasHour) {
                return 3;
            }
            return 0;
        }

        /**
         * Appends a header item followed by the items of the list, if the list is not empty.
         */
        private void addHeader(List<TaskNoteData> list, int resId) {
            // Empty buckets get no header, so no empty group titles appear.
            if (list.size() > 0) {
                String str = getString2(resId);
                List<TaskNoteData> intermediateArray = displayList;
                TaskNoteData header = new TaskNoteData();
                header.setBody(str);
                // Id 0 is the header marker that getViewAt and createItemView test for.
                header.setId(0);
                intermediateArray.add(header);
                for (int i = 0; i < list.size(); i++) {
                    displayList.add(list.get(i));
                }
            }
        }

        /**
         * A date reminder shows its formatted time, a location reminder shows its reminder data,
         * and any other type hides the date view.
         */
        private void setDateText(RemoteViews remoteViews, TaskNoteData descriptor) {
            boolean hasDate = descriptor != null && descriptor.getReminderType() == 1;
            boolean hasSite = descriptor != null && descriptor.getReminderType() == 2;
            if (hasDate) {
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                }
                long time = descriptor.getReminderTime();
                int flags = DeviceUtils.isChineseLanguage()
                    ? DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                    : DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
                int flag;
                // Today and tomorrow show only the time, other dates this year add the date, and
                // any other year also adds the year.
                if (DateUtils.isToday(time) || AnimationUtils.isTomorrow(time)) {
                    flag = DateUtils.FORMAT_SHOW_TIME | flags;
                } else if (AnimationUtils.isThisYear(time)) {
                    flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | flags;
                } else {
                    flag = DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_TIME
                        | flags;
                }
                if (DateFormat.is24HourFormat(mContext)) {
                    flag |= DateUtils.FORMAT_24HOUR;
                }
                String dateStr = "";
                // A zero reminder time is shown as the current time.
                if (time == 0) {
                    long nowTime = System.currentTimeMillis();
                    dateStr = AnimationUtils.formatDateTime(mContext, nowTime, flag);
                } else {
                    dateStr = AnimationUtils.formatDateTime(mContext, time, flag);
                }
                // A nonzero repeat index shows the repeat icon and appends " | " and that index's
                // label from to_dos_circle_item, for example "09:00 | " followed by the label.
                if (AlertUtils.getRepeatIndex(descriptor.getData2()) != 0) {
                    if (remoteViews != null) {
                        remoteViews.setViewVisibility(R.id.img_repeat, View.VISIBLE);
                    }
                    String[] repeatTitles = mContext.getResources().getStringArray(R.array.to_dos_circle_item);
                    String loopType = repeatTitles[AlertUtils.getRepeatIndex(descriptor.getData2())];
                    dateStr = LogTextBuilder.concat(dateStr, " | ").append(loopType).toString();
                } else {
                    if (remoteViews != null) {
                        remoteViews.setViewVisibility(R.id.img_repeat, View.GONE);
                    }
                }
                remoteViews.setTextViewText(R.id.item_date, dateStr);

            } else if (hasSite) {
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                }
                remoteViews.setTextViewText(R.id.item_date, descriptor.getReminderData());
            } else {
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(R.id.item_date, View.GONE);
                }
            }

        }

        /**
         * Stores the state that getViewAt uses for coloring, and the group title.
         */
        private void setTypeAndTitle(TaskNoteData remoteViews, int remind, int date) {
            if (remoteViews != null) {
                remoteViews.setSyncState2(remind);
                remoteViews.setData1(getString2(date));
            } else {
                AppLogger.w(TAG, "TaskNoteData be null");
            }
        }
    }
}
