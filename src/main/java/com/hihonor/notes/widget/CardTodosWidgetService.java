/*
 * Feeds a home-screen to-do list widget. It loads open tasks from the app database, keeps the
 * tasks of the widget's chosen folder, and sorts them into today, tomorrow, later, no-date and
 * expired groups, in that display order. The framework calls getCount to run the reload, which
 * also redraws the card header (title, total, click targets, lock state) through
 * partiallyUpdateAppWidget. It then calls getViewAt for each row. Work runs under one static lock
 * shared by every widget's factory. A broadcast receiver reloads the lists off the main thread
 * when tasks change, and passes locale changes on to the three card providers.
 */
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
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.hihonor.android.notepad.widget.TodoBigCardProvider;
import com.hihonor.android.notepad.widget.TodoMidCardProvider;
import com.hihonor.android.notepad.widget.TodoSmallCardProvider;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.DataChangeListener;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.todo.TaskWrapper;

import app.mht.TaskExecutor2;
import selbetra.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Hands out a fresh list factory for each bind request and implements DataChangeListener.
 */
public class CardTodosWidgetService extends RemoteViewsService implements DataChangeListener {
    /**
     * One monitor for all factories of all widgets. It serialises updateData, getCount, getViewAt,
     * onCreate and onDestroy, so a background reload never rebuilds the lists while a row is being
     * read. Java monitors are reentrant, so getCount can call updateData while holding it.
     */
    private static final Object updateLock = new Object();

    /**
     * The application context is passed in, so the factory and the receiver it registers do not
     * keep the service itself alive.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.info("CardTodosWidgetService", "onGetViewFactory");
        return new CardTodosWidgetFactory(getApplicationContext(), intent);
    }

    /**
     * Builds the rows of one widget instance. Each updateData run rebuilds the task buckets and
     * displayTasks, and getViewAt then reads them by position.
     */
    public static class CardTodosWidgetFactory implements RemoteViewsFactory {
        private final Context context;

        private final AppWidgetManager appWidgetManager;

        private final int appWidgetId;

        /**
         * Classification buckets filled by dealToDoDatas. They are cleared at the start of every
         * updateData and in onDestroy.
         */
        private final List<EntityTask> noDateTasks = new ArrayList<>();

        private final List<EntityTask> todayTasks = new ArrayList<>();

        private final List<EntityTask> tomorrowTasks = new ArrayList<>();

        private final List<EntityTask> laterTasks = new ArrayList<>();

        private final List<EntityTask> expiredTasks = new ArrayList<>();

        /**
         * Folder uuid to folder, rebuilt in updateData. bindFolderIcon reads it to tint each row's
         * checkbox in its folder color.
         */
        private final HashMap<String, EntityFolder> folderMap = new HashMap<>();

        /**
         * Concatenation of the buckets in display order, so the row index maps straight into this
         * list.
         */
        private List<EntityTask> displayTasks = new ArrayList<>(100);

        private String headerTitle;

        /**
         * Set to 100 for the untagged category and 1 for all-types. createOpenIntent uses it as an
         * extra and as part of the request code when no folder matched.
         */
        private int headerType;

        private EntityFolder currentFolder;

        /**
         * True only while the widget's stored category is "deleted". The header then routes
         * through bindEmptyState instead of the normal click wiring.
         */
        private boolean isDeletedView;

        /**
         * Read from the "detail_come_from" extra. Value 2 selects the smaller header layout and
         * skips the extra title and number click targets. It is also passed on in every click
         * intent.
         */
        private int cardType;

        /**
         * Category uuid the header intents are keyed on. It starts empty and is reset in every
         * updateData run.
         */
        private String categoryId = "";


        private BroadcastReceiver changeReceiver;

        /**
         * Set in getCount and read in getViewAt. It is true when there are more tasks than the
         * 50-row cap, so one extra "more" row follows the capped list.
         */
        private boolean hasMoreRow;

        /**
         * Missing extras fall back to INVALID_APPWIDGET_ID and card type 0.
         */
        CardTodosWidgetFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = IntentUtils.getIntExtra(intent, "appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            this.cardType = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        /**
         * Null or empty titles show as an empty string. Other titles are trimmed of surrounding
         * whitespace.
         */
        private void bindTitle(RemoteViews views, EntityTask taskNoteData) {
            views.setTextViewText(R.id.item_title,
                    TextUtils.isEmpty(taskNoteData.title) ? "" : taskNoteData.title.trim());
        }

        /**
         * Builds a DateFormatUtils flag set. The base value depends on whether the locale is
         * Chinese, Tibetan or Uyghur. Today's reminders add only the low bit. Other days add 0x11
         * this year and 0x15 in other years, so only other years get the extra bit. A 24-hour user
         * setting adds 0x80.
         */
        private String formatReminderTime(long time) {
            int flag = CommonUtils2.isChineseOrTibetanOrUyghur() ? 2560 : 68096;
            if (DateFormatUtils.isToday(time)) {
                flag |= 0x1;
            } else {
                flag |= DateFormatUtils.isThisYear(time) ? 0x11 : 0x15;
            }
            if (DateFormat.is24HourFormat(context)) {
                flag |= 0x80;
            }
            // A reminder time of 0 is shown as the current moment, but its flags were still chosen
            // from the value 0.
            if (time == 0L) {
                return DateFormatUtils.formatDateTime(context, System.currentTimeMillis(), flag);
            }
            return DateFormatUtils.formatDateTime(context, time, flag);
        }

        /**
         * Empties every list and the folder map, so the next updateData starts from nothing and no
         * row keeps a stale task.
         */
        private void clearLists() {
            displayTasks.clear();
            noDateTasks.clear();
            expiredTasks.clear();
            tomorrowTasks.clear();
            todayTasks.clear();
            laterTasks.clear();
            folderMap.clear();
        }

        /**
         * Caps the rows at 50. For example, 60 tasks give 50 here, and getCount then adds one
         * "more" row.
         */
        private int getListCount() {
            if (displayTasks == null || displayTasks.isEmpty()) {
                return 0;
            }
            // if there is too much note,show the latest 50 notes in widget.
            return displayTasks.size() < 50 ? displayTasks.size() : 50;
        }

        /**
         * Chooses the layout by reminder type: 1 gets the date layout, 2 the location layout, and
         * any other type (or null) the plain item layout.
         */
        private RemoteViews createItemView(EntityTask taskNoteData) {
            if (isDateTask(taskNoteData)) {
                return new RemoteViews(context.getPackageName(),
                        R.layout.card_todo_widget_with_date_layout);
            } else if (isLocationTask(taskNoteData)) {
                return new RemoteViews(context.getPackageName(),
                        R.layout.card_todo_widget_with_location_layout);
            } else {
                return new RemoteViews(context.getPackageName(),
                        R.layout.card_todo_widget_item_layout);
            }
        }

        /**
         * Sorts one task into a bucket and stamps its itemType, which bindTitleColor later reads.
         */
        private void dealToDoDatas(EntityTask noteData) {
            if (noteData == null) {
                AppLogger.debug("CardTodosWidgetService", "dealToDoDatas noteData is null");
                return;
            }
            int repeatType = noteData.reminderType;
            // Reminder types 0, 2 and 3 count as having no date, so location reminders also land
            // in the no-date group.
            if (repeatType == 0 || repeatType == 2 || repeatType == 3) {
                noDateTasks.add(noteData);
            } else {
                String reminderTime = String.valueOf(noteData.reminderTime);
                if (TextUtils.isEmpty(reminderTime)) {
                    noDateTasks.add(noteData);
                } else {
                    // classifyReminder codes map to buckets and itemTypes like this. 0 (later
                    // today) goes to today with type 2. 3 (earlier today, already passed) goes to
                    // today with type 4. 2 goes to tomorrow and 1 to later, both with type 3. -1
                    // goes to expired with type 1. Any other code, such as -2, drops the task from
                    // every bucket.
                    int dataType = classifyReminder(reminderTime);
                    switch (dataType) {
                        case 0:
                            setItemType(noteData, 2, R.string.subtitle_to_dos_today);
                            todayTasks.add(noteData);
                            break;
                        case 1:
                            setItemType(noteData, 3, R.string.subtitle_to_dos_later);
                            laterTasks.add(noteData);
                            break;
                        case 2:
                            setItemType(noteData, 3, R.string.subtitle_to_dos_tomorrow);
                            tomorrowTasks.add(noteData);
                            break;
                        case -1:
                            setItemType(noteData, 1, R.string.subtitle_to_dos_expired);
                            expiredTasks.add(noteData);
                            break;
                        case 3:
                            setItemType(noteData, 4, R.string.subtitle_to_dos_today);
                            todayTasks.add(noteData);
                            break;
                        default:
                            AppLogger.debug("CardTodosWidgetService",
                                    "dataType is other type in dealToDoDatas");
                            break;
                    }
                }
            }
        }

        private PendingIntent createOpenIntent() {
            int flag;
            String uuid;
            Intent intent = new Intent(context, TodoMidCardProvider.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("isCard", true);
            intent.putExtra("detail_come_from", cardType);
            // When updateData matched a folder, the folder is sent as JSON with its type. The
            // request code becomes the category id's hash plus 20.
            if (currentFolder != null) {
                uuid = categoryId;
                intent.putExtra("extra_card_state_note", new Gson().toJson(currentFolder));
                intent.putExtra("head_item_type", currentFolder.type);
                int typeInt = uuid.hashCode();
                flag = typeInt + 20;
            } else {
                intent.putExtra("head_item_type", headerType);
                flag = headerType;
            }
            // Adding the widget id keeps the request code distinct per widget. PendingIntents that
            // differ only in extras count as equal, so FLAG_UPDATE_CURRENT would otherwise
            // overwrite one widget's extras with another's. Example: no folder, headerType 1,
            // widget id 7 gives request code 8.
            flag += appWidgetId;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_MUTABLE lets the sender fill in the intent at send time.
            return PendingIntent.getBroadcast(context, flag, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_MUTABLE);
        }

        /**
         * Runs two DAO queries, each with arguments (0, 0). A query that throws
         * IllegalStateException or returns null counts as an empty list.
         */
        private List<EntityTask> loadTasks() {
            List<EntityTask> remindList = null;
            List<EntityTask> noDateList = null;

            List<EntityTask> allTasks = new ArrayList<>();
            try {
                // These queries run on whatever thread calls updateData, which is either the
                // widget binder thread or the TaskExecutor2 worker.
                remindList = AppDatabase.getDatabase().taskDao()
                        .getReminderByDeleteFlagAndComplete(0, 0);
            } catch (IllegalStateException e) {
                AppLogger.error("CardTodosWidgetService", "getTaskList: query reminder error!");
            }
            if (remindList == null) {
                remindList = new ArrayList<>();
            }

            try {
                noDateList = AppDatabase.getDatabase().taskDao()
                        .getNoDateByDeleteFlagAndComplete(0, 0);
            } catch (IllegalStateException e) {
                AppLogger.error("CardTodosWidgetService", "getTaskList: query getNoDateByDeleteFlagAndComplete error!");
            }
            if (noDateList == null) {
                noDateList = new ArrayList<>();
            }

            // Reminder tasks come before no-date tasks. Tasks inside each bucket keep this order,
            // because dealToDoDatas appends to the buckets in the same order.
            allTasks.addAll(remindList);
            allTasks.addAll(noDateList);
            return allTasks;
        }

        /**
         * Unlike getListCount this is not capped, so the header shows the true total, for example
         * 60 while the list shows 50 rows.
         */
        private int getDisplayCount() {
            if (displayTasks == null || displayTasks.isEmpty()) {
                return 0;
            }
            return displayTasks.size();
        }

        /**
         * Builds the last row shown after the 50-row cap.
         */
        private RemoteViews createMoreView() {
            AppLogger.debug("CardTodosWidgetService", "getViewMoreNotesView");
            RemoteViews moreView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_todo_more);
            moreView.setTextViewText(R.id.loading_text,
                    context.getText(R.string.notepad_widget_more_to_dos));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A fill-in intent. It only fills the fields left blank in the collection's template
            // PendingIntent, and adds the widgetViewMore extra so the receiver knows the "more"
            // button started it.
            intent.setType("vnd.android-dir/notes-list");
            intent.setPackage(context.getPackageName());
            intent.putExtra("widgetViewMore", true);
            moreView.setOnClickFillInIntent(R.id.more_todo_btn, intent);
            return moreView;
        }

        /**
         * Any importance other than 1 counts as important, and also shows the icon.
         */
        private boolean hasImportance(EntityTask taskNoteData) {
            return taskNoteData != null && taskNoteData.getImportance() != 1;
        }

        private boolean isLocationTask(EntityTask taskNoteData) {
            return taskNoteData != null && taskNoteData.reminderType == 2;
        }

        private boolean isDateTask(EntityTask taskNoteData) {
            return taskNoteData != null && taskNoteData.reminderType == 1;
        }

        /**
         * Returns -1 for an earlier day or year, 1 for a later year, and compareTimeOfDay's code
         * for today. For a later day of the same year it returns classifyByDay's 2 or 1.
         */
        private int classifyReminder(String eventTime) {
            Calendar reminderTime = Calendar.getInstance();
            long reminder = 0;
            // A string that does not parse leaves reminder at 0, the 1970 epoch. The year test
            // below then classifies it as -1, expired.
            try {
                reminder = Long.parseLong(eventTime);
            } catch (NumberFormatException e) {
                AppLogger.error("CardTodosWidgetService", "error:initMediaplayer--Exception");
            }
            reminderTime.setTimeInMillis(reminder);
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            // The year is compared first, so a reminder on January 1st seen on December 31st takes
            // the later-year branch and returns 1, never the tomorrow code 2.
            if (reminderTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
                if (reminderTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR)) {
                    return compareTimeOfDay(currentTime, reminderTime);
                } else if (reminderTime.get(Calendar.DAY_OF_YEAR) > currentTime
                        .get(Calendar.DAY_OF_YEAR)) {
                    // Same year and a later day: the split between tomorrow and later is left to
                    // TaskWrapper.getTomorrowTimes.
                    return classifyByDay(reminder);
                } else {
                    return -1;
                }
            } else if (reminderTime.get(Calendar.YEAR) > currentTime.get(Calendar.YEAR)) {
                return 1;
            } else {
                return -1;
            }
        }

        /**
         * Compares hour, minute and second only. It returns 3 when the reminder is earlier in the
         * day than now, otherwise 0. For example, at 14:30:10 a reminder at 14:30:05 or 09:00
         * gives 3, while 14:30:10 or 18:00 gives 0. Milliseconds are ignored, and a null argument
         * gives -2.
         */
        private int compareTimeOfDay(Calendar curTime, Calendar remindTime) {
            if (curTime == null || remindTime == null) {
                AppLogger.warn("CardTodosWidgetService",
                        "date is null = " + (curTime == null));
                return -2;
            }

            if (remindTime.get(Calendar.HOUR_OF_DAY) < curTime
                    .get(Calendar.HOUR_OF_DAY)) {
                return 3;
            } else if (remindTime.get(Calendar.HOUR_OF_DAY) == curTime
                    .get(Calendar.HOUR_OF_DAY)) {
                if (remindTime.get(Calendar.MINUTE) < curTime.get(Calendar.MINUTE)) {
                    return 3;
                } else if (remindTime.get(Calendar.MINUTE) == curTime
                        .get(Calendar.MINUTE)) {
                    if (remindTime.get(Calendar.SECOND) < curTime
                            .get(Calendar.SECOND)) {
                        return 3;
                    }
                }
            }
            return 0;
        }

        /**
         * Reminders before the instant returned by TaskWrapper.getTomorrowTimes give 2 (tomorrow).
         * Reminders at or after it give 1 (later).
         */
        private int classifyByDay(long reminder) {
            long todayFiveTime = TaskWrapper.getTomorrowTimes();
            if (reminder < todayFiveTime) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Redraws the header part of the card: title, task count, compose and open actions, empty
         * text and lock state. It is called from getCount after each reload.
         */
        private void bindLoadedCount(int count) {
            AppLogger.debug("CardTodosWidgetService", "onLoadComplete count: " + count);
            RemoteViews view;
            // Card type 2 uses the compact header layout. Every other type uses the large layout.
            if (cardType == 2) {
                view = new RemoteViews(context.getPackageName(), R.layout.card_todo_widget_layout);
            } else {
                view = new RemoteViews(context.getPackageName(),
                        R.layout.card_todo_widget_large_layout);
            }
            String title = TextUtils.isEmpty(headerTitle) ? context.getResources()
                    .getString(R.string.list_drawer_all_todos) : headerTitle;
            view.setTextViewText(R.id.todo_card_title, title);
            view.setTextViewText(R.id.todo_card_subtitle_num, String.valueOf(count));

            // The compose broadcast's request code adds the category hash, the header title hash
            // (0 if empty) and the widget id, so each widget and category keeps its own
            // PendingIntent.
            int hash = categoryId.hashCode();
            Intent startTodo = new Intent(context, TodoMidCardProvider.class);
            startTodo.setAction(Intent.ACTION_SENDTO);
            startTodo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startTodo.putExtra("from", 1);
            startTodo.putExtra("detail_come_from", cardType);
            startTodo.setPackage(context.getPackageName());
            startTodo.putExtra("todo_category_id", categoryId);
            CommonUtils2.addSecureFlag(startTodo, 4096);
            hash = hash + (TextUtils.isEmpty(headerTitle) ? 0 : headerTitle.hashCode()) + appWidgetId;
            PendingIntent composePendingIntent = PendingIntent.getBroadcast(context, hash, startTodo,
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_MUTABLE);
            // In the deleted-category view the card is handed to bindEmptyState, which wires
            // clicks to an activity instead of the provider broadcasts below.
            if (isDeletedView) {
                bindEmptyState(view, count);
                return;
            }
            PendingIntent openIntent = createOpenIntent();
            view.setOnClickPendingIntent(R.id.todo_widget_header, openIntent);
            if (cardType != 2) {
                view.setOnClickPendingIntent(R.id.todo_card_title, openIntent);
                view.setOnClickPendingIntent(R.id.todo_card_subtitle_num, openIntent);
            }
            view.setOnClickPendingIntent(R.id.todo_widget_compose, composePendingIntent);
            view.setViewVisibility(R.id.todo_widget_compose, isDeletedView ? View.GONE : View.VISIBLE);
            // isDeletedView is always false here because of the return above, so this always sets
            // the "no to-dos" text.
            view.setTextViewText(R.id.no_todo_text, isDeletedView
                    ? context.getResources().getText(R.string.note_is_deleted) : context.getResources()
                    .getText(R.string.text_no_to_dos));
            // While the screen is locked, the list, empty text and scroll bar are hidden behind
            // the lock panel, whatever the count.
            boolean isLock = CommonUtils2.isScreenLocked(context);
            AppLogger.debug("CardTodosWidgetService", "onLoadComplete: isLock: " + isLock);
            if (isLock) {
                view.setViewVisibility(R.id.no_todos, View.GONE);
                view.setViewVisibility(R.id.todos_list, View.GONE);
                view.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                view.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.lock_widget, View.GONE);
                view.setViewVisibility(R.id.no_todos, count == 0 ? View.VISIBLE : View.GONE);
                view.setViewVisibility(R.id.todos_list, count == 0 ? View.GONE : View.VISIBLE);
                view.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? View.GONE : View.VISIBLE);
            }

            // A new open PendingIntent is made for the empty view. It has the same request code
            // and intent as the header's, so the two resolve to the same PendingIntent.
            if (count == 0) {
                view.setOnClickPendingIntent(R.id.no_todos, createOpenIntent());
            }
            // Partial update merges these view changes into the existing widget layout rather than
            // replacing it, so the row collection binding is kept.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, view);
        }

        /**
         * Fill-in intent for both the checkbox and its surrounding container, so a tap on either
         * sends the same task uuid and key through the list's template PendingIntent.
         */
        private void bindCompleteAction(RemoteViews views, EntityTask taskNoteData) {
            // onclick to complete
            Intent completeIntent = new Intent(
                    "android.hihonor.intent.action.TODO_CPMPLETED");
            completeIntent.putExtra("todo_data_uuid", taskNoteData.getUuid());
            completeIntent.putExtra("todo_data_key", taskNoteData.getId());
            completeIntent.putExtra("detail_come_from", cardType);
            views.setOnClickFillInIntent(R.id.checkbox_delete_item, completeIntent);
            views.setOnClickFillInIntent(R.id.checkbox_delete_container, completeIntent);
        }

        /**
         * Fill-in for a tap on the row body. Mode 2 and the task's uuid and key tell the receiver
         * which task to open.
         */
        private void bindItemAction(RemoteViews views, EntityTask taskNoteData) {
            final Intent fillInIntent = new Intent("android.hihonor.intent.action.todo.widget");
            fillInIntent.putExtra("mode", 2);
            fillInIntent.putExtra("todo_data_uuid", taskNoteData.getUuid());
            fillInIntent.putExtra("todo_data_key", taskNoteData.getId());
            fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fillInIntent.putExtra("detail_come_from", cardType);
            views.setOnClickFillInIntent(R.id.item_container, fillInIntent);
        }

        /**
         * Returns early for view id 0 or a missing context. The colors come from a theme wrapper
         * built on a fixed theme resource.
         */
        private void bindTitleColor(Context context, int id, int itemType, RemoteViews views) {
            if (id == 0 || context == null) {
                return;
            }
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, 33947656);
            // itemType 1 (expired) and 4 (today, time already passed) get the highlight color.
            // Other types get the secondary text color. No-date tasks keep whatever itemType they
            // already held.
            if (itemType == 1 || itemType == 4) {
                views.setTextColor(id,
                        contextThemeWrapper.getColor(R.color.magic_launchercard_public_color_7));
            } else {
                views.setTextColor(id,
                        contextThemeWrapper.getColor(R.color.magic_launchercard_public_color_text_secondary));
            }

        }

        /**
         * Always shows the divider. getViewAt then hides it on the last row.
         */
        private void bindDivider(RemoteViews views, int position) {
            setRowVisibility(views, View.VISIBLE, R.id.tag_item_devider);
        }

        /**
         * Only itemType is stored. A null task is logged and skipped.
         */
        private void setItemType(EntityTask noteData, int type, int titleId) {
            if (noteData != null) {
                noteData.itemType = type;
            } else {
                AppLogger.warn("CardTodosWidgetService", "TaskNoteData be null");
            }
        }

        private void setRowVisibility(RemoteViews r, int visibility, int resId) {
            if (r != null) {
                r.setViewVisibility(resId, visibility);
            }
        }

        /**
         * Shows the importance icon for tasks whose importance is not 1. A null task leaves the
         * row unchanged.
         */
        private void bindImportance(RemoteViews views, EntityTask taskNoteData) {
            if (taskNoteData == null) {
                return;
            }
            if (!hasImportance(taskNoteData)) {
                setRowVisibility(views, View.GONE, R.id.img_txt_importance);
            } else {
                setRowVisibility(views, View.VISIBLE, R.id.img_txt_importance);
            }
        }

        /**
         * Date reminders show the formatted time. Location reminders show their reminderData text,
         * and every other type hides the date line.
         */
        private void bindDateRow(RemoteViews views, EntityTask taskNoteData) {
            if (isDateTask(taskNoteData)) {
                setRowVisibility(views, View.VISIBLE, R.id.item_date);
                String reminderTime = formatReminderTime(taskNoteData.reminderTime);
                // A non-zero repeatType appends " | " and the repeat label at that index of
                // to_dos_circle_item. For example, repeatType 2 appends the array's third entry.
                if (taskNoteData.repeatType != 0) {
                    setRowVisibility(views, View.VISIBLE, R.id.img_repeat);
                    reminderTime += (" | "
                            + context.getResources().getStringArray(
                            R.array.to_dos_circle_item)[taskNoteData.repeatType]
                    );
                } else {
                    setRowVisibility(views, View.GONE, R.id.img_repeat);
                }

                views.setTextViewText(R.id.item_date, reminderTime);
            } else if (isLocationTask(taskNoteData)) {
                setRowVisibility(views, View.VISIBLE, R.id.item_date);
                views.setTextViewText(R.id.item_date, taskNoteData.reminderData);
            } else {
                setRowVisibility(views, View.GONE, R.id.item_date);
            }

            // In layout mode 4 the date line is hidden even when it was just filled in above.
            int layoutMode = CommonUtils.getLayoutMode(CommonUtils.getDisplayInfo(context));
            if (layoutMode == 4) {
                setRowVisibility(views, View.GONE, R.id.item_date);
            }
        }

        /**
         * Header wiring for the deleted-category view. The header opens the card type's target
         * activity directly, with from_delete set. It applies the same lock and empty-state
         * visibility rules as bindLoadedCount.
         */
        private void bindEmptyState(RemoteViews view, int count) {
            Class<?> clazz = WidgetNotifier.getTargetActivity(cardType);
            Intent create = new Intent(context, clazz);
            // The request code mixes the target class hash, the category hash and the widget id,
            // so each widget's PendingIntent stays separate.
            int hash = clazz.hashCode() + categoryId.hashCode() + appWidgetId;
            PendingIntent openIntent = PendingIntent.getActivity(context, hash,
                    create.setAction(Intent.ACTION_SENDTO).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("appWidgetId", appWidgetId).
                            putExtra("from_delete", true).putExtra("from", 1).
                            putExtra("detail_come_from", cardType).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            view.setOnClickPendingIntent(R.id.todo_widget_header, openIntent);
            if (cardType != 2) {
                view.setOnClickPendingIntent(R.id.todo_card_title, openIntent);
                view.setOnClickPendingIntent(R.id.todo_card_subtitle_num, openIntent);
            }
            view.setTextViewText(R.id.no_todo_text, isDeletedView
                    ? context.getResources().getText(R.string.note_is_deleted) : context.getResources()
                    .getText(R.string.text_no_to_dos));

            boolean isLock = CommonUtils2.isScreenLocked(context);
            if (isLock) {
                view.setViewVisibility(R.id.no_todos, View.GONE);
                view.setViewVisibility(R.id.todos_list, View.GONE);
                view.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                view.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.no_todos, count == 0 ? View.VISIBLE : View.GONE);
                view.setViewVisibility(R.id.todos_list, count == 0 ? View.GONE : View.VISIBLE);
                view.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? View.GONE : View.VISIBLE);
                view.setViewVisibility(R.id.lock_widget, View.GONE);
            }


            if (count == 0) {
                view.setOnClickPendingIntent(R.id.no_todos, openIntent);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, view);
        }

        /**
         * Rebuilds the whole row model for this widget. It resolves the stored category, refreshes
         * folders, filters and buckets the tasks, sets the header fields, and fills displayTasks.
         * It runs under updateLock, both from getCount and onDataSetChanged on the widget thread
         * and from the receiver's background task.
         */
        private void updateData() {
            AppLogger.debug("CardTodosWidgetService", "updateData");
            synchronized (updateLock) {
                if (context == null || context.getResources() == null) {
                    return;
                }

                // Outside a binder transaction, getCallingPid and getCallingUid return this
                // process's own ids. Inside a transaction they identify the calling process. If
                // the permission is denied, the previous lists stay as they were.
                int permission = context.checkPermission("com.hihonor.notepad.provider.readPermission",
                        Binder.getCallingPid(), Binder.getCallingUid());
                if (permission == PackageManager.PERMISSION_DENIED) {
                    AppLogger.error("CardTodosWidgetService", "Check read note permission failed");
                    return;
                }
                // Falls back to "all_type" when the widget has no stored category.
                String category = CardUtils.getCardUuid(context, appWidgetId, "all_type");
                AppLogger.debug("CardTodosWidgetService", "updateData: uuid: " + category);
                // Defaults are set before the folder scan, so a category that matches no folder
                // shows the all-to-dos title with a null currentFolder.
                clearLists();
                headerTitle = context.getResources().getString(R.string.list_drawer_all_todos);
                categoryId = "5546611e$451b$4836$9100$171972052567";
                currentFolder = null;

                // The special all-to-dos folder goes first, followed by the folders returned by
                // getAllData(2, false).
                List<EntityFolder> validFolderList = new ArrayList<>();
                CardUtils.addSpecialFolder(context.getResources(),
                        R.string.list_drawer_all_todos, validFolderList);
                validFolderList.addAll(FolderDataController.getAllData(2, false));
                // Every folder enters folderMap, matched or not, so row icons can be tinted for
                // tasks from any folder. A uuid match also stores the folder's name for the
                // widget.
                for (int i = 0, size = validFolderList.size(); i < size; i++) {
                    EntityFolder folder = validFolderList.get(i);
                    if (category.equals(folder.uuid)) {
                        headerTitle = folder.getDisplayName();
                        categoryId = folder.uuid;
                        currentFolder = folder;
                        WidgetNotifier.saveCategoryName(context, appWidgetId, headerTitle);
                    }
                    folderMap.put(folder.uuid, folder);
                }


                List<EntityTask> tasks = loadTasks();
                // Keeps tasks whose folder uuid equals the category. When the category is the
                // all-to-dos label or "all_type", every task is kept, so a folder-less task shows
                // only in the all view.
                for (EntityTask taskNoteData : tasks) {
                    if (TextUtils.equals(category, taskNoteData.folderUuid)) {
                        dealToDoDatas(taskNoteData);
                    } else if (TextUtils.equals(context.getResources().getString(R.string.list_drawer_all_todos),
                            category) || TextUtils.equals("all_type", category)) {
                        dealToDoDatas(taskNoteData);
                    }
                }
                try {
                    isDeletedView = false;
                    // The special categories override the title chosen in the folder scan.
                    // "deleted" blanks the title and switches the header into the deleted view.
                    if ("untagged".equals(category)) {
                        headerTitle = context.getResources().getString(R.string.text_to_dos_unclassified);
                        headerType = 100;
                    } else if ("all_type".equals(category)) {
                        headerTitle = context.getResources()
                                .getString(R.string.list_drawer_all_todos);
                        headerType = 1;
                    } else if ("deleted".equals(category)) {
                        headerTitle = "";
                        isDeletedView = true;
                    }
                    // This order decides the display order: today, tomorrow, later, no date, then
                    // expired.
                    displayTasks.addAll(todayTasks);
                    displayTasks.addAll(tomorrowTasks);
                    displayTasks.addAll(laterTasks);
                    displayTasks.addAll(noDateTasks);
                    displayTasks.addAll(expiredTasks);
                } catch (SecurityException e) {
                    AppLogger.error("CardTodosWidgetService",
                            "queryAllTaskWithOutDelete SecurityException");
                } catch (SQLException e) {
                    AppLogger.error("CardTodosWidgetService",
                            "queryAllTaskWithOutDelete SQLException");
                }
            }
        }

        /**
         * Tints the checkbox icon with the task's folder color. Tasks without a folder uuid get
         * the untinted resource. Default folders, unknown folders and color 0 get the primary text
         * color.
         */
        private void bindFolderIcon(RemoteViews views, EntityTask taskNoteData) {
            final String folderUuid = taskNoteData.folderUuid;
            if (folderUuid == null) {
                views.setImageViewResource(R.id.checkbox_delete_item,
                        R.drawable.ic_widget_todo_complete_src);
                return;
            }
            int colorId = 0;
            EntityFolder folder = null;
            if (folderMap != null) {
                if (!FolderDataController.isDefaultFolder(folderUuid)) {
                    folder = folderMap.get(folderUuid);
                }
            }
            if (folder != null) {
                colorId = CategorySpinnerUtils.getFolderColorRes(folder.color);
            }
            // A fresh drawable is taken from the constant state and mutated before tinting, so the
            // tint does not change other users of the shared resource.
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.ic_widget_todo_complete_src);
            if (drawable != null) {
                Drawable.ConstantState state = drawable.getConstantState();
                drawable = state != null ? state.newDrawable() : drawable;
                drawable = DrawableCompat.wrap(drawable).mutate();
                if (colorId == 0) {
                    colorId = R.color.magic_launchercard_public_color_text_primary;
                }
                DrawableCompat.setTint(drawable,
                        context.getColor(colorId));
                // The tinted drawable is sent as a bitmap, because RemoteViews carries an image
                // either as a resource id or as a bitmap, not as a Drawable object.
                views.setImageViewBitmap(R.id.checkbox_delete_item, CommonUtils.drawableToBitmap(drawable));
            }
        }

        /**
         * The framework calls this after a data change, so it also performs the reload and the
         * header redraw.
         */
        @Override
        public int getCount() {
            AppLogger.debug("CardTodosWidgetService", "getCount");
            synchronized (updateLock) {
                updateData();
                AppLogger.debug("CardTodosWidgetService", "getCount after updateData");
                int listCount = getListCount();
                // Example: 60 tasks give listCount 50 and hasMoreRow true, so this returns 51 and
                // row 50 becomes the "more" row.
                hasMoreRow = listCount < displayTasks.size();
                int count = getDisplayCount();
                bindLoadedCount(count);
                return listCount + (hasMoreRow ? 1 : 0);
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            AppLogger.info("CardTodosWidgetService", "getLoadingView");
            return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
        }

        /**
         * Must cover every layout getViewAt returns: date, location and plain rows, plus the
         * "more" row.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returns null when the position is outside displayTasks or the task is null.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            AppLogger.debug("CardTodosWidgetService", "getViewAt : position = " + position);
            synchronized (updateLock) {
                if (position < 0 || position >= displayTasks.size()) {
                    AppLogger.error("CardTodosWidgetService", "position cause exception");
                    return null;
                }
                EntityTask taskNoteData = displayTasks.get(position);
                if (taskNoteData == null || context == null) {
                    AppLogger.error("CardTodosWidgetService",
                            "if taskNoteData == null = " + (taskNoteData == null));
                    return null;
                }
                // With more than 50 tasks, position 50 holds a real task, so the bounds check
                // passes and the "more" row is returned in its place.
                if (hasMoreRow && position >= getListCount()) {
                    return createMoreView();
                }
                // Binding order does not change the result except for the divider: bindDivider
                // shows it, and the last-row check below can hide it again.
                RemoteViews views = createItemView(taskNoteData);
                bindFolderIcon(views, taskNoteData);
                bindTitle(views, taskNoteData);
                bindDateRow(views, taskNoteData);
                bindImportance(views, taskNoteData);
                bindTitleColor(context, R.id.item_date, taskNoteData.itemType, views);
                bindDivider(views, position);
                bindItemAction(views, taskNoteData);
                bindCompleteAction(views, taskNoteData);
                // getCount reloads the data and redraws the header before returning the row total,
                // and the total includes any "more" row.
                if (position == getCount() - 1) {
                    views.setViewVisibility(R.id.tag_item_devider, View.GONE);
                } else {
                    views.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                }
                return views;
            }
        }

        /**
         * Registers the receiver under the lock that onDestroy also takes, so the receiver is
         * never registered and unregistered at the same time.
         */
        @Override
        public void onCreate() {
            AppLogger.info("CardTodosWidgetService", "onCreate");
            synchronized (updateLock) {
                changeReceiver = new ProviderChangeReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                filter.addAction("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED");
                context.registerReceiver(changeReceiver, filter,
                        Context.RECEIVER_EXPORTED);
            }
        }

        @Override
        public void onDataSetChanged() {
            AppLogger.debug("CardTodosWidgetService", "onDataSetChanged cardType: " + cardType + ","
                    + "mAppWidgetId: " + appWidgetId);
            updateData();
        }

        /**
         * Clears the lists and unregisters the receiver once. The null check and the reset keep a
         * second onDestroy from unregistering twice.
         */
        @Override
        public void onDestroy() {
            AppLogger.debug("CardTodosWidgetService", "onDestroy");
            synchronized (updateLock) {
                clearLists();
                if (changeReceiver != null) {
                    context.unregisterReceiver(changeReceiver);
                    changeReceiver = null;
                }
            }
        }
    }

    /**
     * Listens for to-do changes and locale changes on behalf of one factory.
     */
    private static class ProviderChangeReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep a destroyed factory alive.
         */
        private final WeakReference<CardTodosWidgetFactory> factoryRef;

        ProviderChangeReceiver(CardTodosWidgetFactory factory) {
            this.factoryRef = new WeakReference<>(factory);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                AppLogger.debug("CardTodosWidgetService", "onReceive : context or intent is null");
                return;
            }
            String action = intent.getAction();
            AppLogger.debug("CardTodosWidgetService", "onReceive: action: " + action);
            // Each locale change sends CONFIG_CHANGE_APPLOCK explicitly to the big, mid and small
            // card providers in turn, reusing one Intent and only changing its component.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                Intent data = new Intent();
                data.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                data.setComponent(new ComponentName(context, TodoBigCardProvider.class));
                context.sendBroadcast(data);
                data.setComponent(new ComponentName(context, TodoMidCardProvider.class));
                context.sendBroadcast(data);
                data.setComponent(new ComponentName(context, TodoSmallCardProvider.class));
                context.sendBroadcast(data);
                return;
            }
            // Returns without work if the factory has already been collected.
            if (TextUtils.equals("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED", action)) {
                WeakReference<CardTodosWidgetFactory> reference = factoryRef;
                if (reference == null) {
                    return;
                }
                CardTodosWidgetFactory factory = reference.get();
                if (factory == null) {
                    AppLogger.warn("CardTodosWidgetService", "WeakReference factory is recycled");
                    return;
                }
                // The reload runs on TaskExecutor2 instead of the receiver's main-thread callback.
                // It still serialises with the widget thread through updateLock.
                TaskExecutor2.getInstance().execute(() -> factory.updateData());
            }
        }

    }
}
