package com.hihonor.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.android.notepad.widget.TodosWidgetProvider;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.todo.TaskWrapper;

import selbetra.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Provides the RemoteViewsService which displays all the to-dos in a ListView.
 */
public class TodosWidgetService extends RemoteViewsService {
    /**
     * Static, so one monitor is shared by every factory in the process. Holding it keeps a reload
     * from clearing the lists while another call is reading rows from them by position.
     */
    private static final Object lock = new Object();

    /**
     * Create the factory that supplies the to-do list items.
     *
     * @param intent the intent
     * @return A RemoteViewsFactory instance for the widget
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.info("TodosWidgetService", "onGetViewFactory");
        // The factory holds on to the application context rather than the service, and registers
        // and unregisters its receiver on it.
        return new TodosWidgetFactory(this.getApplicationContext(), intent);
    }

    /**
     * To-do COMPOSE Widget RemoteViewsFactory.
     */
    public static class TodosWidgetFactory implements RemoteViewsFactory {
        private final Context context;
        private final AppWidgetManager appWidgetManager;
        private final int appWidgetId;
        /**
         * Flat list the adapter reads by position: header entries (id 0) interleaved with the
         * tasks of each non-empty group. It is cleared and rebuilt on every onDataSetChanged.
         */
        private List<EntityTask> allTasks = new ArrayList<>(100);
        /**
         * Per-group buckets filled by dealToDoDatas and then copied into allTasks by addGroup.
         * clearData empties all five of them before each load.
         */
        private List<EntityTask> noDateTasks = new ArrayList<>();
        private List<EntityTask> todayTasks = new ArrayList<>();
        private List<EntityTask> tomorrowTasks = new ArrayList<>();
        private List<EntityTask> laterTasks = new ArrayList<>();
        private List<EntityTask> expiredTasks = new ArrayList<>();
        private BroadcastReceiver configReceiver;
        /**
         * Replaced wholesale on each load. folderMap indexes it by uuid so setFolderIcon can look
         * up a task's folder color.
         */
        private List<EntityFolder> folders = new ArrayList<>();
        private HashMap<String, EntityFolder> folderMap = new HashMap<>();
        /**
         * Set by getCount when there are more entries than the 25 rows shown. getViewAt uses it to
         * render the extra last row as the 'more' entry.
         */
        private boolean hasMoreItems;

        /**
         * Initialize the member variables for the data that will be shown in the ListView.
         *
         * @param context context
         * @param intent intent
         */
        TodosWidgetFactory(Context context, Intent intent) {
            this.context = context;
            // Identifies the widget instance that updateWidgetVisibility updates. It falls back to
            // INVALID_APPWIDGET_ID when the extra is absent.
            appWidgetId = IntentUtils.getIntExtra(intent,
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        /**
         * Called when your factory is first constructed. The same factory may be shared across
         * multiple RemoteViewAdapters depending on the intent passed.
         */

        @Override
        public void onCreate() {
            AppLogger.info("TodosWidgetService", "onCreate");
            synchronized (lock) {
                // One receiver per factory. onDestroy unregisters it and nulls the field, so a
                // second destroy does nothing.
                configReceiver = new ConfigChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

                // RECEIVER_EXPORTED lets the system's ACTION_CONFIGURATION_CHANGED broadcast reach
                // this runtime-registered receiver.
                context.registerReceiver(configReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }
        }

        /**
         * Load all to-dos and folders. Called when applying the adapter to the
         * View.
         */
        @Override
        public void onDataSetChanged() {
            AppLogger.debug("TodosWidgetService", "onDataSetChanged");
            synchronized (lock) {
                // The permission is checked against the pid and uid of the current binder caller.
                // On denial the method returns before clearData, so rows from the previous load
                // stay in place.
                int result = context.checkPermission("com.hihonor.notepad.provider.readPermission",
                        Binder.getCallingPid(), Binder.getCallingUid());
                if (result == PackageManager.PERMISSION_DENIED) {
                    AppLogger.error("TodosWidgetService", "Check read note permission failed");
                    return;
                }
                // Refresh the cached data.
                clearData();
                TaskWrapper taskWrapper = new TaskWrapper(0, true);
                List<EntityTask> taskNoteDataItemList = taskWrapper.getTaskList();

                // query data from db
                folders = FolderDataController.getAllData(2);
                int size = folders.size();
                for (int i = 0; i < size; i++) {
                    folderMap.put(folders.get(i).uuid, folders.get(i));
                }
                try {
                    // A null or empty task list leaves allTasks empty. getCount then returns 0 and
                    // switches the widget to its empty-state view.
                    if (taskNoteDataItemList == null || taskNoteDataItemList.size() == 0) {
                        return;
                    }
                    for (EntityTask taskNoteDataItem : taskNoteDataItemList) {
                        dealToDoDatas(taskNoteDataItem);
                    }
                    // Call order fixes the on-screen order: today, tomorrow, later, no date,
                    // expired. A group with no tasks adds no header.
                    addGroup(todayTasks, R.string.subtitle_to_dos_today);
                    addGroup(tomorrowTasks, R.string.subtitle_to_dos_tomorrow);
                    addGroup(laterTasks, R.string.subtitle_to_dos_later);
                    addGroup(noDateTasks, R.string.subtitle_to_dos_nodate);
                    addGroup(expiredTasks, R.string.subtitle_to_dos_expired);
                } catch (SecurityException e) {
                    AppLogger.error("TodosWidgetService", "queryAllTaskWithOutDelete SecurityException");
                } catch (SQLException e) {
                    AppLogger.error("TodosWidgetService", "queryAllTaskWithOutDelete SQLException");
                }
            }
        }

        /**
         * Called when the last RemoteViewsAdapter that is associated with this factory is
         * unbound.
         */
        @Override
        public void onDestroy() {
            AppLogger.debug("TodosWidgetService", "onDestroy");
            synchronized (lock) {
                // Clearing the rows and unregistering the receiver happen under the lock, so a
                // concurrent getViewAt cannot read lists while they are being emptied.
                clearData();
                if (configReceiver != null) {
                    context.unregisterReceiver(configReceiver);
                    configReceiver = null;
                }
            }
        }

        /**
         * Return the number of to-dos shown, plus one for the "more" item when the list is cut off.
         *
         * @return the number of views available.
         */
        @Override
        public int getCount() {
            AppLogger.debug("TodosWidgetService", "getCount");
            synchronized (lock) {
                // Example: 30 entries in allTasks, headers included, give allTodoNums 25,
                // hasMoreItems true and a count of 26, with the last row being the 'more' entry.
                // With exactly 25 entries, the count is 25 and no 'more' row appears.
                int allTodoNums = getTodoCount();
                hasMoreItems = (allTodoNums < allTasks.size());
                // Side effect: each call, including the one made from getViewAt, pushes a partial
                // widget update that toggles the empty-state and list views.
                updateWidgetVisibility(allTodoNums);
                return allTodoNums + (hasMoreItems ? 1 : 0);
            }
        }

        /**
         * To-do Widget To-do List Item View Type Count.
         *
         * @return 5 kinds of List Item
         */
        @Override
        public int getViewTypeCount() {
            // Header, dated task, location task, plain task and 'more' rows use five distinct
            // layouts. The loading view is not counted among them.
            return 5;
        }

        /**
         * Return the view shown while an item is loading.
         *
         * @return A RemoteViews object of the loading view
         */
        @Override
        public RemoteViews getLoadingView() {
            AppLogger.info("TodosWidgetService", "getLoadingView");
            return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
        }

        /**
         * Called for each position of the list. Returns a group header, a to-do item or the
         * "more" item.
         *
         * @param position The position of the item whose data we want within the RemoteViewsFactory.
         * @return A RemoteViews object corresponding to the data at the specified position.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            AppLogger.info("TodosWidgetService", "getViewAt : position = " + position);

            synchronized (lock) {
                // Positions are checked against the full list rather than the 25-row cap. When
                // hasMoreItems is set the list holds more than 25 entries, so the 'more' row's
                // position still maps to an existing entry.
                if (position < 0 || position >= allTasks.size()) {
                    AppLogger.error("TodosWidgetService", "position cause exception");
                    return null;
                }
                EntityTask taskNoteData = allTasks.get(position);
                if (taskNoteData == null || context == null) {
                    AppLogger.error("TodosWidgetService", "if taskNoteData == null = " + (taskNoteData == null));
                    return null;
                }
                // Checked after the lookup: with the cap at 25, position 25 becomes the 'more' row
                // no matter which entry sits there.
                if (hasMoreItems && position >= getTodoCount()) {
                    return createMoreView();
                }
                RemoteViews rv = createItemViews(taskNoteData);
                // Id 0 marks a header made by createHeaderTask, and its body holds the group
                // title. Only real tasks get icon, title, date, importance, color, divider and
                // click setup.
                if (taskNoteData.getId() == 0L) {
                    rv.setTextViewText(R.id.item_date_hearder, taskNoteData.getBody());
                } else {
                    setFolderIcon(rv, taskNoteData);
                    setTitle(rv, taskNoteData);
                    setDateView(rv, taskNoteData);
                    setImportanceVisibility(rv, taskNoteData);
                    setDateColor(context, R.id.item_date, taskNoteData.itemType, rv);
                    setListDivider(rv, position);
                    setItemClickIntent(rv, taskNoteData);
                    setCompletedIntent(rv, taskNoteData);
                }
                // Hides the divider under the final visible row. Headers elsewhere get it shown;
                // task rows already had it set by setListDivider. This getCount call also repeats
                // its widget update.
                if (position == getCount() - 1) {
                    rv.setViewVisibility(R.id.tag_item_devider, View.GONE);
                } else if (taskNoteData.getId() == 0L) {
                    rv.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                }
                return rv;
            }
        }

        /**
         * Ids are plain positions, whose meaning changes whenever a reload regroups tasks, so
         * hasStableIds reports false.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Calculate the note type base on it's content and return the item view according to the
         * note type.
         *
         * @param taskNoteData Data items in folder.
         * @return The RemoteViews corresponds to the data item.
         */
        private RemoteViews createItemViews(EntityTask taskNoteData) {
            // Headers are detected by id 0 before any reminder check. Among tasks, date reminders
            // (type 1) are tested before location reminders (type 2), and every other type uses
            // the plain layout.
            if (taskNoteData.getId() == 0) {
                return new RemoteViews(context.getPackageName(), R.layout.todo_widget_item_header_layout);
            }
            if (isDateTask(taskNoteData)) {
                return new RemoteViews(context.getPackageName(), R.layout.todo_widget_with_date_layout);
            } else if (isLocationTask(taskNoteData)) {
                return new RemoteViews(context.getPackageName(), R.layout.todo_widget_with_location_layout);
            } else {
                return new RemoteViews(context.getPackageName(), R.layout.todo_widget_item_layout);
            }
        }

        /**
         * Get header
         *
         * @param idRes idRes
         * @return String
         */
        private String getTitleString(int idRes) {
            // Falls back to an empty title when no context is available.
            if (context != null) {
                return context.getResources().getString(idRes);
            }
            return "";
        }

        /**
         * Return the "more" view that used instead of the default item by the position when
         * count is more than the limit of the displayed to-do numbers.
         *
         * @return A RemoteViews corresponds to the "more" view.
         */
        private RemoteViews createMoreView() {
            AppLogger.debug("TodosWidgetService", "getViewMoreNotesView");
            // The click is a fill-in intent, which RemoteViews merges into the list's
            // pending-intent template. It targets the notes-list MIME type within this package,
            // with widgetViewMore set.
            RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget_todo_more);
            loadingView.setTextViewText(R.id.loading_text,
                    context.getText(R.string.notepad_widget_more_to_dos));
            Intent clickIntent = new Intent(Intent.ACTION_MAIN);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            clickIntent.setType("vnd.android-dir/notes-list");
            clickIntent.setPackage(context.getPackageName());
            clickIntent.putExtra("widgetViewMore", true);
            loadingView.setOnClickFillInIntent(R.id.more_todo_btn, clickIntent);
            return loadingView;
        }

        private boolean hasImportance(EntityTask taskData) {
            // Importance value 1 counts as no importance, and any other value shows the marker.
            // Null data reports false.
            return taskData != null && (taskData.getImportance() != 1);
        }

        /**
         * Check the note is location reminder note or not.
         *
         * @param taskNoteData The note data used to make the judge.
         * @return True if the note is location reminder note ,otherwise False.
         */
        private boolean isLocationTask(EntityTask taskNoteData) {
            return (taskNoteData != null) && (taskNoteData.reminderType == 2);
        }

        /**
         * Check the note is date reminder note or not.
         *
         * @param taskNoteData The note data used to make the judge.
         * @return True if the note is date reminder note ,otherwise False.
         */
        private boolean isDateTask(EntityTask taskNoteData) {
            return (taskNoteData != null) && (taskNoteData.reminderType == 1);
        }

        /**
         * Return the date type of the reminder time.
         *
         * @param date need to handle the reminder date
         * @return -1 expired, 0 today still to come, 1 later, 2 tomorrow, 3 today already passed
         */
        private int getDateType(String date) {
            // A reminder string that fails to parse leaves millis at 0. That time falls in an
            // earlier year, so the result is -1 (expired).
            long millis = 0;
            Calendar calendar = Calendar.getInstance();
            try {
                millis = Long.parseLong(date);
            } catch (NumberFormatException e) {
                AppLogger.error("TodosWidgetService", "error:initMediaplayer--Exception");
            }
            calendar.setTimeInMillis(millis);
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());
            // Example with now at 10 March 14:00: a reminder on 10 March goes to compareTime, and
            // 12 March goes to getDateCategory. 9 March, or any date in an earlier year, falls
            // through to -1. Now 31 December with a reminder on 1 January reaches getDateCategory
            // through the year branch.
            if (calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
                if (calendar.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
                    return compareTime(current, calendar);
                } else if (calendar.get(Calendar.DAY_OF_YEAR) > current.get(Calendar.DAY_OF_YEAR)) {
                    // A later day in the same year is tomorrow if it falls before
                    // TaskWrapper.getTomorrowTimes, otherwise later.
                    return getDateCategory(millis);
                }
            } else if (calendar.get(Calendar.YEAR) > current.get(Calendar.YEAR)) {
                // tomorrow or later
                return getDateCategory(millis);
            }
            return -1;
        }

        /**
         * Compare time of day
         *
         * @param current current first time
         * @param calendar calendar second time
         * @return 3 if the time has already passed today, 0 if it is still to come, -2 on null input
         */
        private int compareTime(Calendar current, Calendar calendar) {
            // Compares hour, then minute, then second; milliseconds are ignored. Example with now
            // at 14:00:10: a reminder at 14:00:30 or 14:00:10 returns 0, and 13:59:59 returns 3.
            if (current != null && calendar != null) {
                if (calendar.get(Calendar.HOUR_OF_DAY) < current.get(Calendar.HOUR_OF_DAY)) {
                    return 3;
                } else if (calendar.get(Calendar.HOUR_OF_DAY) == current
                        .get(Calendar.HOUR_OF_DAY)) {
                    if (calendar.get(Calendar.MINUTE) < current.get(Calendar.MINUTE)) {
                        return 3;
                    } else if (calendar.get(Calendar.MINUTE) == current.get(Calendar.MINUTE)) {
                        if (calendar.get(Calendar.SECOND) < current.get(Calendar.SECOND)) {
                            return 3;
                        }
                    }
                }
                return 0;
            } else {
                AppLogger.warn("TodosWidgetService",
                        "date is null = " + (current == null));
                return -2;
            }
        }

        /**
         * Return the reminder date type as the date passed.
         *
         * @param date need to handle data
         * @return 2 for "Tomorrow", 1 for "Later"
         */
        private int getDateCategory(long date) {
            // A date strictly before TaskWrapper.getTomorrowTimes() counts as tomorrow. A date
            // equal to or past it counts as later.
            long tomorrowEnd = TaskWrapper.getTomorrowTimes();
            if (date < tomorrowEnd) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Update the widget that represented by the factory, included which frame can show and which
         * one has to be hidden.
         *
         * @param count The item number that to be displayed.
         */
        private void updateWidgetVisibility(int count) {
            AppLogger.debug("TodosWidgetService", "onLoadComplete");
            // Built from the whole widget layout but applied with partiallyUpdateAppWidget, so
            // only the visibility and click changes set here are merged into the existing widget.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.todo_widget_layout);
            remoteViews.setViewVisibility(R.id.no_todos, (count == 0) ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.todos_list, (count == 0) ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tag_scroll_bar, (count == 0) ? View.GONE : View.VISIBLE);
            if (count == 0) {
                Intent intent = new Intent(context, TodosWidgetProvider.class);
                intent.setAction(Intent.ACTION_MAIN);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.no_todos, pendingIntent);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }

        /**
         * Set the intent fired when the checkbox is tapped.
         *
         * @param remoteViews RemoteViews
         * @param data task data
         */
        private void setCompletedIntent(RemoteViews remoteViews, EntityTask data) {
            // Fill-in intent for the row's checkbox, carrying the task's uuid and id. It is merged
            // into the list's click template when tapped.
            Intent completedIntent = new Intent("android.hihonor.intent.action.TODO_CPMPLETED");
            completedIntent.putExtra("todo_data_uuid", data.getUuid());
            completedIntent.putExtra("todo_data_key", data.getId());
            remoteViews.setOnClickFillInIntent(R.id.checkbox_delete_item, completedIntent);
        }

        /**
         * Clear data.
         */
        private void clearData() {
            // Empties every bucket and the folder map. The folders list is not cleared here
            // because onDataSetChanged reassigns it.
            allTasks.clear();
            noDateTasks.clear();
            expiredTasks.clear();
            tomorrowTasks.clear();
            todayTasks.clear();
            laterTasks.clear();
            folderMap.clear();
        }

        private void addGroup(List<EntityTask> groupTasks, int headerTitleId) {
            // Example: today has 2 tasks and tomorrow has none, so allTasks gains a today header
            // plus 2 tasks, and no tomorrow header.
            if (groupTasks.size() > 0) {
                String headerTitle = getTitleString(headerTitleId);
                allTasks.add(createHeaderTask(headerTitle));
                for (int i = 0; i < groupTasks.size(); i++) {
                    allTasks.add(groupTasks.get(i));
                }
            }
        }

        private EntityTask createHeaderTask(String headerTitle) {
            // Synthetic entry: id 0 is the header marker checked by getViewAt, createItemViews and
            // isLastItemInGroup, and the body carries the title text.
            EntityTask taskNoteData = new EntityTask();
            taskNoteData.setBody(headerTitle);
            taskNoteData.setId(0L);
            return taskNoteData;
        }

        private void dealToDoDatas(EntityTask taskNoteData) {
            AppLogger.debug("TodosWidgetService", "dealToDoDatas");

            if (taskNoteData == null) {
                return;
            }
            // Reminder types 0, 2 and 3 go to the no-date group. Location reminders (type 2)
            // therefore sort there even though setDateView still shows their location text.
            if (taskNoteData.reminderType == 0
                    || taskNoteData.reminderType == 2
                    || taskNoteData.reminderType == 3) {
                // no has date
                taskNoteData.subtitle = getTitleString(R.string.subtitle_to_dos_nodate);
                noDateTasks.add(taskNoteData);
                return;
            }

            String date = String.valueOf(taskNoteData.reminderTime);

            if (TextUtils.isEmpty(date)) {
                taskNoteData.subtitle = getTitleString(R.string.subtitle_to_dos_nodate);
                noDateTasks.add(taskNoteData);
                return;
            }
            // Maps getDateType results to a group and to the itemType read by setDateColor: -1 is
            // expired (1), 0 is today still to come (2), 1 later and 2 tomorrow (both 3), and 3 is
            // today already passed (4). Any other result, such as -2, leaves the task out of every
            // group.
            switch (getDateType(date)) {
                case -1:// Due
                    setTaskGroup(taskNoteData, 1,
                            R.string.subtitle_to_dos_expired);
                    expiredTasks.add(taskNoteData);
                    break;
                case 0:// Today
                    setTaskGroup(taskNoteData, 2,
                            R.string.subtitle_to_dos_today);
                    todayTasks.add(taskNoteData);
                    break;
                case 1:// Later
                    setTaskGroup(taskNoteData, 3,
                            R.string.subtitle_to_dos_later);
                    laterTasks.add(taskNoteData);
                    break;
                case 2:// Tomorrow
                    setTaskGroup(taskNoteData, 3,
                            R.string.subtitle_to_dos_tomorrow);
                    tomorrowTasks.add(taskNoteData);
                    break;
                case 3:// Today, time already passed
                    setTaskGroup(taskNoteData, 4,
                            R.string.subtitle_to_dos_today);
                    todayTasks.add(taskNoteData);
                    break;
                default:
                    AppLogger.debug("TodosWidgetService",
                            "dataType is other type in dealToDoDatas");
                    break;
            }
        }

        private void setTaskGroup(EntityTask taskNoteData, int itemType, int date) {
            // Stores both the itemType used by setDateColor and the localized group subtitle on
            // the task itself.
            if (taskNoteData != null) {
                taskNoteData.itemType = itemType;
                taskNoteData.subtitle = getTitleString(date);
            } else {
                AppLogger.warn("TodosWidgetService", "EntityTask be null");
            }
        }

        private int getTodoCount() {
            AppLogger.debug("TodosWidgetService", "getAllTodoNums");
            if (allTasks == null || allTasks.isEmpty()) {
                return 0;
            }

            // Caps the visible rows at 25 entries, with headers counted as rows.
            return allTasks.size() < 25 ? allTasks.size() : 25;

        }

        private boolean isLastItemInGroup(int position) {
            if (allTasks == null || allTasks.isEmpty()) {
                return true;
            }
            // A task is last in its group when the next entry is a header. The final entry of the
            // whole list returns false here and is covered by getViewAt's last-row check instead.
            if (position + 1 < allTasks.size() && allTasks.get(position + 1).getId() == 0) {
                return true;
            }
            return false;
        }

        private void setListDivider(RemoteViews view, int position) {
            AppLogger.debug("TodosWidgetService", "setListDivider");
            if (isLastItemInGroup(position)) {
                setViewVisibility(view, View.GONE, R.id.tag_item_devider);
            } else {
                setViewVisibility(view, View.VISIBLE, R.id.tag_item_devider);
            }
        }

        private void setViewVisibility(RemoteViews remoteViews, int visibilityType, int viewId) {
            if (remoteViews != null) {
                remoteViews.setViewVisibility(viewId, visibilityType);
            }
        }

        private void setImportanceVisibility(RemoteViews remoteViews, EntityTask note) {
            if (note == null) {
                return;
            }
            if (!hasImportance(note)) {
                setViewVisibility(remoteViews, View.GONE, R.id.img_txt_importance);
            } else {
                setViewVisibility(remoteViews, View.VISIBLE, R.id.img_txt_importance);
            }
        }

        private void setDateView(RemoteViews view, EntityTask item) {
            if (isDateTask(item)) {
                setViewVisibility(view, View.VISIBLE, R.id.item_date);
                String reminderTimeStr = formatReminderTime(item.reminderTime);
                // repeatType is used directly as an index into to_dos_circle_item, so it must lie
                // within that array's bounds. Example: a value of 2 appends ' | ' and the array's
                // third entry.
                if (item.repeatType != 0) {
                    setViewVisibility(view, View.VISIBLE, R.id.img_repeat);
                    String[] unitRepeatType = context.getResources()
                            .getStringArray(R.array.to_dos_circle_item);
                    reminderTimeStr += " | " + unitRepeatType[item.repeatType];
                } else {
                    setViewVisibility(view, View.GONE, R.id.img_repeat);
                }
                view.setTextViewText(R.id.item_date, reminderTimeStr);
            } else if (isLocationTask(item)) {
                setViewVisibility(view, View.VISIBLE, R.id.item_date);
                // Location reminders show their reminderData text in the date slot, and img_repeat
                // is left untouched on this path.
                view.setTextViewText(R.id.item_date, item.reminderData);
            } else {
                setViewVisibility(view, View.GONE, R.id.item_date);
            }
        }

        private void setFolderIcon(RemoteViews view, EntityTask item) {
            // Tasks without a folder get the static light checkbox. All others get the circle icon
            // tinted with their folder's color.
            if (item.folderUuid == null) {
                view.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_light);
                return;
            }
            EntityFolder folder = null;
            // Default-folder tasks skip the lookup. Both those tasks and uuids missing from
            // folderMap leave folderColor at 0, which later falls back to magic_text_primary.
            if (folderMap != null && !FolderDataController.isDefaultFolder(item.folderUuid)) {
                folder = folderMap.get(item.folderUuid);
            }
            int folderColor = 0;
            if (folder != null) {
                folderColor = CategorySpinnerUtils.getFolderColorRes(folder.color);
            }
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.ic_notepad_to_dos_circle);
            if (drawable != null) {
                // A fresh instance from the constant state plus mutate() keeps the tint off other
                // users of the same cached drawable. The tinted drawable is then handed to
                // RemoteViews as a bitmap.
                Drawable.ConstantState state = drawable.getConstantState();
                if (state != null) {
                    drawable = state.newDrawable();
                }
                drawable = DrawableCompat.wrap(drawable).mutate();
                if (folderColor == 0) {
                    folderColor = R.color.magic_text_primary;
                }
                DrawableCompat.setTint(drawable, context.getColor(folderColor));
                view.setImageViewBitmap(R.id.checkbox_delete_item, CommonUtils.drawableToBitmap(drawable));
            }
        }

        private String formatReminderTime(long reminder) {
            // The month is abbreviated unless CommonUtils2.isChineseOrTibetanOrUyghur() is true.
            // Example: a reminder today or tomorrow shows the time only, later this year adds the
            // date, and other years add the year as well.
            boolean pickZoneMillis = CommonUtils2.isChineseOrTibetanOrUyghur();
            int dateFlag = pickZoneMillis
                    ? DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT
                    : DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
            if (DateFormatUtils.isToday(reminder) || DateFormatUtils.isTomorrow(reminder)) {
                dateFlag |= DateUtils.FORMAT_SHOW_TIME;
            } else if (DateFormatUtils.isThisYear(reminder)) {
                dateFlag |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
            } else {
                dateFlag |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
            }
            // FORMAT_24HOUR follows the device's 24-hour setting.
            boolean is24 = DateFormat.is24HourFormat(context);
            if (is24) {
                dateFlag |= DateUtils.FORMAT_24HOUR;
            }
            // A reminder of 0 is formatted as the current time.
            if (reminder == 0) {
                return DateFormatUtils.formatDateTime(context, System.currentTimeMillis(), dateFlag);
            } else {
                return DateFormatUtils.formatDateTime(context, reminder, dateFlag);
            }
        }

        private void setTitle(RemoteViews view, EntityTask item) {
            String title = "";
            // Null or empty titles render as an empty string; other titles are trimmed.
            if (!TextUtils.isEmpty(item.title)) {
                title = item.title.trim();
            }
            view.setTextViewText(R.id.item_title, title);
        }

        private void setItemClickIntent(RemoteViews view, EntityTask item) {
            // Fill-in intent for the whole row, carrying mode 2 plus the task's uuid and id, with
            // CLEAR_TOP added.
            Intent clickIntent = new Intent("android.hihonor.intent.action.todo.widget");
            clickIntent.putExtra("mode", 2);
            clickIntent.putExtra("todo_data_uuid", item.getUuid());
            clickIntent.putExtra("todo_data_key", item.getId());
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.setOnClickFillInIntent(R.id.item_container, clickIntent);
        }

        private void setDateColor(Context context, int viewId, int itemType, RemoteViews view) {
            // A zero view id or a null context leaves the color unchanged.
            if (viewId == 0 || context == null) {
                return;
            }
            // The red color is resolved through a themed wrapper context. The secondary color
            // comes from the plain context's textColorSecondary attribute.
            Context tempContent = new ContextThemeWrapper(context, 33947656);
            int dateColor;
            // expired items and today's items whose time has passed are shown in red
            if (itemType == 1 || itemType == 4) {
                dateColor = tempContent.getColor(R.color.magic_functional_red);
            } else {
                dateColor =
                        CommonUtils.getAttrColor(context, android.R.attr.textColorSecondary);
            }
            view.setTextColor(viewId, dateColor);
        }
    }

    private static class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent, or a missing action, is ignored.
            if (context == null || intent == null) {
                AppLogger.debug("TodosWidgetService", "onReceive : context or intent is null");
                return;
            }
            AppLogger.info("TodosWidgetService", "onReceive");
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                Intent updateIntent = new Intent();
                updateIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                updateIntent.setComponent(new ComponentName(context, TodosWidgetProvider.class));
                context.sendBroadcast(updateIntent);
            }

        }
    }
}
