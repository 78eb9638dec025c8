/*
 * Supplies the rows of a to-do list home-screen widget: the service hands each widget a factory,
 * and the factory loads tasks, sorts them into time buckets and builds one RemoteViews per row.
 * Loading runs in updateData, which reads the widget's stored tag, queries tags and tasks, keeps
 * the tasks that match that tag, fills the bucket lists and then joins them into mAllTasks in a
 * fixed order. getCount reloads the data and calls onLoadComplete to push the header, compose
 * button, empty-state and lock-screen visibility to the widget, while getViewAt reads mAllTasks by
 * position. One static lock guards the cursor and lists across all factories, and a receiver
 * registered in onCreate and removed in onDestroy triggers reloads or asks the widget providers to
 * refresh.
 */
package com.hihonor.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.AppSettings;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.task.helper.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.widget.EditPadgeActivity;
import com.example.android.notepad.widget.WidgetNotifier;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.android.notepad.views.TodoCreateActivity;
import com.hihonor.notepad.R;
import common.text.log.helper.LogTextBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Widget collection service that also declares itself a tag change listener; its only work here is
 * creating a factory per request.
 */
public class CardTodosWidgetService extends RemoteViewsService implements TagChangeListener {
    private static final String TAG = "CardTodosWidgetService";

    /**
     * Static, so every factory instance in the process shares this one monitor; it is taken again
     * inside methods that already hold it, which works because Java monitors are reentrant.
     */
    private static final Object LOCK = new Object();

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.v(TAG, "onGetViewFactory");
        // Uses the application context so the factory and the receiver it registers are not tied
        // to a short-lived component context.
        return new CardTodosViewsFactory(getApplicationContext(), intent);
    }

    /**
     * Holds all per-widget state; the platform calls onCreate, then onDataSetChanged, getCount and
     * getViewAt, and finally onDestroy, and every data access goes through LOCK.
     */
    public static class CardTodosViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Final row order shown by the widget, rebuilt by updateData from the bucket lists below.
         */
        private List<TaskNoteData> mAllTasks = new ArrayList<>(100);
        private final AppWidgetManager mAppWidgetManager;
        private final int mAppWidgetId;
        private BroadcastReceiver mBroadcastReceiver;
        private Cursor mCursor;
        private final Context mContext;
        /**
         * Card size code taken from the launch intent; 2, 4 and 6 each select a different edit
         * activity when the tag is deleted, and 2 also hides the compose button.
         */
        private int mDetailComeFrom;
        private List<TaskNoteData> mExpiredTasks = new ArrayList<>();
        private List<TaskNoteData> mFutureTasks = new ArrayList<>();
        /**
         * Set only when the widget's stored tag is "deleted"; it switches onLoadComplete to the
         * edit-screen click path.
         */
        private boolean mIsDeleted;
        private List<TaskNoteData> mNoReminderTasks = new ArrayList<>();
        /**
         * Stays null for the "untagged", "all_type" and "deleted" selections, which makes
         * getTargetIntent send a head item type instead of the tag parcel.
         */
        private TagData mTagData;
        private long mTagId;
        private String mTagName;
        private ArrayList<TagData> mTags = new ArrayList<>();
        /**
         * Maps tag uuid to tag so getViewAt can look up each task's tag color without another
         * query.
         */
        private HashMap<String, TagData> mTagMap = new HashMap<>();
        private List<TaskNoteData> mTodayTasks = new ArrayList<>();
        /**
         * Header item type for the special selections: 14 for untagged and 1 for all; not reset
         * between loads, so a tag selection keeps the last value.
         */
        private int mType;
        private List<TaskNoteData> mTomorrowTasks = new ArrayList<>();
        private final NotesDataHelper mNotesDataHelper;
        private final TaskDataHelper mTaskDataHelper;

        CardTodosViewsFactory(Context context, Intent intent) {
            this.mContext = context;
            // Both extras fall back to 0 when absent, so a widget id of 0 means the launch intent
            // carried no id.
            this.mAppWidgetId = IntentUtils.getIntExtra(intent, "appWidgetId", 0);
            this.mDetailComeFrom = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
            this.mAppWidgetManager = AppWidgetManager.getInstance(this.mContext);
            this.mTaskDataHelper = new TaskDataHelper(this.mContext);
            this.mNotesDataHelper = new NotesDataHelper(this.mContext);
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and hasStableIds is false, so the host rebinds rows after
            // each data change instead of matching them by id.
            return (long) position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Empties every bucket and the tag map but not mTags, which updateData replaces with a
         * fresh query right after.
         */
        private void clearCaches() {
            this.mAllTasks.clear();
            this.mNoReminderTasks.clear();
            this.mExpiredTasks.clear();
            this.mTomorrowTasks.clear();
            this.mTodayTasks.clear();
            this.mFutureTasks.clear();
            this.mTagMap.clear();
        }

        /**
         * Builds only the widget's header and list-container state and merges it with
         * partiallyUpdateAppWidget, so the list items set through getViewAt are left alone; count
         * is the number of rows from getCount.
         */
        private void onLoadComplete(int count) {
            AppLogger.i(TAG, "onLoadComplete count: " + count);
            RemoteViews views = new RemoteViews(this.mContext.getPackageName(), R.layout.card_todo_widget_layout);
            views.setTextViewText(R.id.todo_card_title, this.mTagName);
            Intent intent = new Intent(this.mContext, TodoCreateActivity.class);
            intent.setAction("android.intent.action.SENDTO");
            intent.addFlags(67141632);
            intent.putExtra("from", 1);
            intent.putExtra("detail_come_from", this.mDetailComeFrom);
            intent.setPackage(this.mContext.getPackageName());
            intent.putExtra("todo_category_id", this.mTagId);
            DeviceUtils.addExtraFlags(intent, 4096);
            // Mixes tag id and tag name hash so each tag gets its own pending intent; for tag id 5
            // and an empty name the code is 5, and a name adds its hash on top.
            int requestCode = (int) this.mTagId + (TextUtils.isEmpty(this.mTagName) ? 0 : this.mTagName.hashCode());
            PendingIntent createIntent = PendingIntent.getActivity(this.mContext, requestCode, intent, 134217728);
            // The deleted path sets its own header and empty-state clicks and returns early, so
            // the compose button and target intent below are never applied to it.
            if (this.mIsDeleted) {
                // The widget's tag was deleted: clicks open the matching edit screen instead
                Class<?> editClass = EditPadgeActivity.class;
                int comeFrom = this.mDetailComeFrom;
                // Chooses the edit activity by card size; any other value keeps EditPadgeActivity.
                if (comeFrom == 2) {
                    editClass = TodoEditSmallActivity.class;
                } else if (comeFrom == 4) {
                    editClass = TodoEditMidActivity.class;
                } else if (comeFrom == 6) {
                    editClass = TodoEditBigActivity.class;
                }
                // Request code sums the class hash, tag id and widget id so two widgets showing a
                // deleted tag do not overwrite each other's pending intent.
                PendingIntent editIntent = PendingIntent.getActivity(this.mContext,
                        (int) (editClass.hashCode() + this.mTagId + this.mAppWidgetId),
                        new Intent(this.mContext, editClass).setAction("android.intent.action.SENDTO")
                        .addFlags(67141632).putExtra("appWidgetId", this.mAppWidgetId).putExtra("from_delete", true)
                        .putExtra("from", 1).putExtra("detail_come_from", this.mDetailComeFrom)
                        .setPackage(this.mContext.getPackageName()), 134217728);
                views.setOnClickPendingIntent(R.id.todo_widget_header, editIntent);
                Resources resources;
                int textId;
                if (this.mIsDeleted) {
                    resources = this.mContext.getResources();
                    textId = R.string.note_is_deleted;
                } else {
                    resources = this.mContext.getResources();
                    textId = R.string.text_no_to_dos;
                }
                views.setTextViewText(R.id.no_todo_text, resources.getText(textId));
                // A locked app hides the empty view, the list and its scroll bar and shows only
                // the lock view, whatever the count.
                if (DeviceUtils.isAppLocked(this.mContext)) {
                    views.setViewVisibility(R.id.no_todos, 8);
                    views.setViewVisibility(R.id.todos_list, 8);
                    views.setViewVisibility(R.id.tag_scroll_bar, 8);
                    views.setViewVisibility(R.id.lock_widget, 0);
                } else {
                    views.setViewVisibility(R.id.no_todos, count == 0 ? 0 : 8);
                    views.setViewVisibility(R.id.todos_list, count == 0 ? 8 : 0);
                    views.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? 8 : 0);
                    views.setViewVisibility(R.id.lock_widget, 8);
                }
                // With no rows the empty-state area becomes clickable too, so tapping anywhere on
                // the empty card opens the same edit screen as the header.
                if (count == 0) {
                    views.setOnClickPendingIntent(R.id.no_todos, editIntent);
                }
                this.mAppWidgetManager.partiallyUpdateAppWidget(this.mAppWidgetId, views);
                return;
            }
            // Header tap goes to getTargetIntent, a broadcast to the mid-size card provider rather
            // than an activity.
            views.setOnClickPendingIntent(R.id.todo_widget_header, getTargetIntent());
            views.setOnClickPendingIntent(R.id.todo_widget_compose, createIntent);
            // Compose button shows only when the tag is not deleted and the card size code is not
            // 2.
            views.setViewVisibility(R.id.todo_widget_compose, !this.mIsDeleted && this.mDetailComeFrom != 2 ? 0 : 8);
            Resources resources;
            int textId;
            if (this.mIsDeleted) {
                resources = this.mContext.getResources();
                textId = R.string.note_is_deleted;
            } else {
                resources = this.mContext.getResources();
                textId = R.string.text_no_to_dos;
            }
            views.setTextViewText(R.id.no_todo_text, resources.getText(textId));
            // Same visibility rules as the deleted branch: lock view alone when locked, otherwise
            // empty view when count is 0 and list with scroll bar when it is not.
            boolean isLock = DeviceUtils.isAppLocked(this.mContext);
            LogTextBuilder.logBoolean("onLoadComplete: isLock: ", isLock, TAG);
            if (isLock) {
                views.setViewVisibility(R.id.no_todos, 8);
                views.setViewVisibility(R.id.todos_list, 8);
                views.setViewVisibility(R.id.tag_scroll_bar, 8);
                views.setViewVisibility(R.id.lock_widget, 0);
            } else {
                views.setViewVisibility(R.id.lock_widget, 8);
                views.setViewVisibility(R.id.no_todos, count == 0 ? 0 : 8);
                views.setViewVisibility(R.id.todos_list, count == 0 ? 8 : 0);
                views.setViewVisibility(R.id.tag_scroll_bar, count != 0 ? 0 : 8);
            }
            if (count == 0) {
                views.setOnClickPendingIntent(R.id.no_todos, getTargetIntent());
            }
            this.mAppWidgetManager.partiallyUpdateAppWidget(this.mAppWidgetId, views);
        }

        /**
         * Builds the header broadcast; a real tag sends the TagData parcel and uses tag id plus 20
         * as request code, for example tag id 7 gives 27, while special selections send
         * head_item_type and use mType (1 or 14) as the code.
         */
        private PendingIntent getTargetIntent() {
            Intent intent = new Intent(this.mContext, TodoMidCardProvider.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addFlags(67108864);
            intent.putExtra("isCard", true);
            intent.putExtra("detail_come_from", this.mDetailComeFrom);
            int typeOrId = this.mType;
            if (this.mTagData != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_card_state_note", this.mTagData);
                intent.putExtras(bundle);
                typeOrId = ((int) this.mTagId) + 20;
            } else {
                intent.putExtra("head_item_type", typeOrId);
            }
            intent.addFlags(67141632);
            // Request codes from the two branches can meet only if a tag id plus 20 equals a type
            // value, since they share one number space.
            return PendingIntent.getBroadcast(this.mContext, typeOrId, intent, 134217728);
        }

        /**
         * Fills the date row of one list item; reminder type 1 shows a formatted time with an
         * optional repeat suffix, type 2 shows the stored reminder text, and any other type hides
         * the row.
         */
        private void updateReminderView(RemoteViews views, TaskNoteData taskNoteData) {
            if (taskNoteData != null && taskNoteData.getReminderType() == 1) {
                if (views != null) {
                    views.setViewVisibility(R.id.item_date, 0);
                }
                long reminderTime = taskNoteData.getReminderTime();
                long date = reminderTime;
                // Formatting flags start from one of two base values picked by the full-month-name
                // setting, then gain extra bits for today, the same year or another year, and for
                // the 24-hour clock.
                int flags = 68096;
                if (DeviceUtils.useFullMonthName()) {
                    flags = 2560;
                }
                if (DateUtils.isToday(date)) {
                    flags |= 1;
                } else if (AnimationUtils.isSameYear(date)) {
                    flags |= 17;
                } else {
                    flags |= 21;
                }
                if (DateFormat.is24HourFormat(this.mContext)) {
                    flags |= 128;
                }
                // A reminder time of 0 formats the current time instead, so the row always shows
                // some date.
                String dateString = date == 0 ? AnimationUtils.formatDateTime(this.mContext, System.currentTimeMillis(), flags) : AnimationUtils.formatDateTime(this.mContext, date, flags);
                // A nonzero repeat type shows the repeat icon and appends " | " plus the repeat
                // label taken from the string array at that index, so the index must stay inside
                // that array.
                int circleRepeatTag = AlertUtils.getCircleRepeatType(taskNoteData.getData2());
                if (circleRepeatTag != 0) {
                    if (views != null) {
                        views.setViewVisibility(R.id.img_repeat, 0);
                    }
                    dateString = LogTextBuilder.concat(dateString, " | ").append(this.mContext.getResources().getStringArray(R.array.to_dos_circle_item)[circleRepeatTag]).toString();
                } else if (views != null) {
                    views.setViewVisibility(R.id.img_repeat, 8);
                }
                views.setTextViewText(R.id.item_date, dateString);
            } else if (taskNoteData != null && taskNoteData.getReminderType() == 2) {
                if (views != null) {
                    views.setViewVisibility(R.id.item_date, 0);
                }
                views.setTextViewText(R.id.item_date, taskNoteData.getReminderData());
            } else if (views != null) {
                views.setViewVisibility(R.id.item_date, 8);
            }
            // At font scale level 4 the date row is hidden after all of the above, so the title
            // keeps the room.
            if (DeviceUtils.getFontScaleLevel(DeviceUtils.getFontScale(this.mContext)) == 4 && views != null) {
                views.setViewVisibility(R.id.item_date, 8);
            }
        }

        /**
         * Puts one task into exactly one bucket and stamps its sync state 2 field with a group
         * number: 1 expired, 2 later today, 3 tomorrow or later, 4 earlier today.
         */
        private void classifyTask(TaskNoteData taskNoteData) {
            if (taskNoteData == null) {
                AppLogger.w(CardTodosWidgetService.TAG, "dealToDoDatas noteData is null");
                return;
            }
            int reminderType = taskNoteData.getReminderType();
            // Reminder types 0, 2 and 3 have no time to compare and go straight to the no-reminder
            // bucket at the end of the list.
            if (reminderType == 0 || reminderType == 2 || reminderType == 3) {
                this.mNoReminderTasks.add(taskNoteData);
                return;
            }
            String time = String.valueOf(taskNoteData.getReminderTime());
            if (TextUtils.isEmpty(time)) {
                this.mNoReminderTasks.add(taskNoteData);
                return;
            }
            // A failed parse falls back to time 0, which lies in an earlier year and so lands in
            // the expired bucket.
            Calendar remindTime = Calendar.getInstance();
            long startTime;
            try {
                startTime = Long.parseLong(time);
            } catch (NumberFormatException e) {
                AppLogger.e(CardTodosWidgetService.TAG, "error:initMediaplayer--Exception");
                startTime = 0L;
            }
            remindTime.setTimeInMillis(startTime);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // -1 earlier day, 0 later today, 1 after tomorrow, 2 tomorrow, 3 earlier today
            int type;
            // Compares Calendar year, then day of year, then hour, minute and second; a later year
            // counts as after tomorrow and an earlier year as expired.
            if (remindTime.get(1) == now.get(1)) {
                if (remindTime.get(6) == now.get(6)) {
                    // Seconds decide only when hour and minute tie; with now at 10:30:00, a
                    // reminder at 10:29:59 gives 3 (earlier today) and one at 10:30:00 gives 0,
                    // since an equal second is not earlier.
                    type = remindTime.get(11) < now.get(11) || remindTime.get(11) == now.get(11)
                            && (remindTime.get(12) < now.get(12)
                            || remindTime.get(12) == now.get(12) && remindTime.get(13) < now.get(13))
                            ? 3 : 0;
                } else if (remindTime.get(6) <= now.get(6)) {
                    type = -1;
                } else if (startTime < AppSettings.getTomorrowEndTime()) {
                    type = 2;
                } else {
                    type = 1;
                }
            } else if (remindTime.get(1) <= now.get(1)) {
                type = -1;
            } else {
                type = 1;
            }
            if (type == -1) {
                setTaskType(taskNoteData, 1);
                this.mExpiredTasks.add(taskNoteData);
            } else if (type == 0) {
                setTaskType(taskNoteData, 2);
                this.mTodayTasks.add(taskNoteData);
            } else if (type != 1) {
                if (type == 2) {
                    setTaskType(taskNoteData, 3);
                    this.mTomorrowTasks.add(taskNoteData);
                } else if (type == 3) {
                    setTaskType(taskNoteData, 4);
                    this.mTodayTasks.add(taskNoteData);
                } else {
                    AppLogger.i(CardTodosWidgetService.TAG, "dataType is other type in dealToDoDatas");
                }
            } else {
                setTaskType(taskNoteData, 3);
                this.mFutureTasks.add(taskNoteData);
            }
        }

        /**
         * Writes the group number into the task's sync state 2 field; a null task is only logged.
         */
        private void setTaskType(TaskNoteData taskNoteData, int type) {
            if (taskNoteData != null) {
                taskNoteData.setSyncState2(type);
            } else {
                AppLogger.w(CardTodosWidgetService.TAG, "TaskNoteData be null");
            }
        }

        /**
         * Reloads everything under LOCK; the order matters because the tag map must be filled
         * before getViewAt colors rows, and the buckets must be cleared before classifyTask
         * appends to them.
         */
        private void updateData() {
            AppLogger.i(CardTodosWidgetService.TAG, "updateData");
            synchronized (CardTodosWidgetService.LOCK) {
                // The previous cursor is closed first so each reload opens only one.
                if (this.mCursor != null) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
                // Checks the calling process's pid and uid, and a result of -1 (denied) returns
                // before clearCaches, so the lists from the previous load stay as they were.
                if (this.mContext.checkPermission("com.hihonor.notepad.provider.readPermission", Binder.getCallingPid(), Binder.getCallingUid()) == -1) {
                    AppLogger.e(CardTodosWidgetService.TAG, "Check read note permission failed");
                    return;
                }
                // Passes "all_type" as the fallback argument, used when the widget has no stored
                // tag.
                String currentTagId = WidgetNotifier.getWidgetTag(this.mContext, this.mAppWidgetId, "all_type");
                clearCaches();
                this.mCursor = this.mTaskDataHelper.queryAllTaskWithOutDelete();
                this.mTags = this.mNotesDataHelper.queryTagsByType(3);
                int size = this.mTags.size();
                // Reset before the loop so a tag that no longer exists leaves mTagData null and
                // mTagId 0 instead of keeping stale values.
                this.mTagData = null;
                this.mTagId = 0L;
                // Every tag of type 3 goes into mTagMap; the one whose uuid equals the stored id
                // also supplies the header name and id, and that name is saved for the widget.
                for (int i = 0; i < size; i++) {
                    TagData data = this.mTags.get(i);
                    if (currentTagId.equals(data.getUuid())) {
                        this.mTagName = data.getTrimmedDisplayName(this.mContext);
                        this.mTagId = data.getId();
                        this.mTagData = data;
                        WidgetNotifier.saveWidgetTagName(this.mContext, this.mAppWidgetId, this.mTagName);
                    }
                    this.mTagMap.put(data.getUuid(), this.mTags.get(i));
                }
                try {
                    // The special ids then set the header name; "deleted" also clears the name and
                    // raises mIsDeleted, and any other id keeps the name found in the loop.
                    this.mIsDeleted = false;
                    if ("untagged".equals(currentTagId)) {
                        this.mTagName = this.mContext.getResources().getString(R.string.text_to_dos_unclassified);
                        this.mType = 14;
                    } else if ("all_type".equals(currentTagId)) {
                        this.mTagName = this.mContext.getResources().getString(R.string.list_drawer_all_todos);
                        this.mType = 1;
                    } else if ("deleted".equals(currentTagId)) {
                        this.mTagName = "";
                        this.mIsDeleted = true;
                    }
                    // An empty or null cursor skips filtering entirely, so mAllTasks stays empty
                    // and getCount reports 0.
                    if (this.mCursor != null && this.mCursor.moveToFirst()) {
                        // Untagged keeps tasks whose category id is 0, all_type keeps every task,
                        // and any other id keeps tasks whose tag uuid equals it exactly.
                        if ("untagged".equals(currentTagId)) {
                            while (true) {
                                TaskNoteData taskNoteData = new TaskNoteData(this.mCursor);
                                if (taskNoteData.getCategoriesId() == 0) {
                                    classifyTask(taskNoteData);
                                }
                                if (!this.mCursor.moveToNext()) {
                                    break;
                                }
                            }
                        } else {
                            TaskNoteData taskNoteData2;
                            if ("all_type".equals(currentTagId)) {
                                do {
                                    taskNoteData2 = new TaskNoteData(this.mCursor);
                                    classifyTask(taskNoteData2);
                                } while (this.mCursor.moveToNext());
                            } else {
                                while (true) {
                                    taskNoteData2 = new TaskNoteData(this.mCursor);
                                    if (currentTagId.equals(taskNoteData2.getTagUuid())) {
                                        classifyTask(taskNoteData2);
                                    }
                                    if (!this.mCursor.moveToNext()) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Row order is fixed here: expired, today, tomorrow, after tomorrow, then
                        // tasks without a time reminder.
                        this.mAllTasks.addAll(this.mExpiredTasks);
                        this.mAllTasks.addAll(this.mTodayTasks);
                        this.mAllTasks.addAll(this.mTomorrowTasks);
                        this.mAllTasks.addAll(this.mFutureTasks);
                        this.mAllTasks.addAll(this.mNoReminderTasks);
                    }
                } catch (SecurityException e) {
                    AppLogger.e(CardTodosWidgetService.TAG, "queryAllTaskWithOutDelete SecurityException");
                } catch (SQLException e2) {
                    AppLogger.e(CardTodosWidgetService.TAG, "queryAllTaskWithOutDelete SQLException");
                } finally {
                    androidx.core.app.b_2.b(this.mCursor);
                }
            }
        }

        @Override
        public int getCount() {
            AppLogger.i(CardTodosWidgetService.TAG, "getCount");
            // Holds LOCK across the reload and the widget update so getViewAt cannot read
            // half-built lists.
            synchronized (CardTodosWidgetService.LOCK) {
                int nodesCount = 0;
                // A null cursor returns 0 without reloading; it is null before the first
                // updateData and after onDestroy.
                if (this.mCursor == null) {
                    return 0;
                }
                // Each count reloads the full data set, so the count and the header state always
                // match the latest query.
                updateData();
                AppLogger.i(CardTodosWidgetService.TAG, "getCount after updateData");
                if (this.mAllTasks != null && (this.mAllTasks.isEmpty() ^ true)) {
                    nodesCount = this.mAllTasks.size();
                }
                // The header, empty view and lock view are updated on every count call, which
                // keeps them in step with the list size.
                onLoadComplete(nodesCount);
                return nodesCount;
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            AppLogger.v(CardTodosWidgetService.TAG, "getLoadingView");
            // Placeholder row shown by the host while getViewAt builds each item.
            return new RemoteViews(this.mContext.getPackageName(), R.layout.widget_loading);
        }

        private boolean isLocationReminder(TaskNoteData taskNoteData) {
            if (taskNoteData == null || taskNoteData.getReminderType() != 2) {
                return false;
            }
            return true;
        }

        private boolean isDateReminder(TaskNoteData taskNoteData) {
            if (taskNoteData == null || taskNoteData.getReminderType() != 1) {
                return false;
            }
            return true;
        }

        /**
         * Builds one list row; positions outside mAllTasks, a null task or a null context return
         * null.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            LogTextBuilder.logWithInt("getViewAt : position = ", position, CardTodosWidgetService.TAG);
            synchronized (CardTodosWidgetService.LOCK) {
                TagData tagData = null;
                if (position >= 0 && position < this.mAllTasks.size()) {
                    TaskNoteData taskNoteData = this.mAllTasks.get(position);
                    if (taskNoteData != null && this.mContext != null) {
                        RemoteViews views;
                        // Layout follows the reminder type: date layout for type 1, location
                        // layout for type 2, plain item layout for the rest.
                        if (isDateReminder(taskNoteData)) {
                            views = new RemoteViews(this.mContext.getPackageName(),
                                    R.layout.card_todo_widget_with_date_layout);
                        } else if (isLocationReminder(taskNoteData)) {
                            views = new RemoteViews(this.mContext.getPackageName(),
                                    R.layout.card_todo_widget_with_location_layout);
                        } else {
                            views = new RemoteViews(this.mContext.getPackageName(),
                                    R.layout.card_todo_widget_item_layout);
                        }
                        // Tasks without a tag uuid get the light checkbox; a uuid not found in
                        // mTagMap leaves the layout's own checkbox image.
                        String tagUuid = taskNoteData.getTagUuid();
                        if (tagUuid == null) {
                            views.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_light);
                        } else {
                            HashMap<String, TagData> tagMap = this.mTagMap;
                            if (tagMap != null) {
                                tagData = tagMap.get(tagUuid);
                            }
                            if (tagData != null) {
                                // Checkbox background follows the tag color
                                int color = tagData.getColorInt();
                                // Several tag color values share one checkbox drawable, and any
                                // color not listed falls back to the first color drawable.
                                if (color == -382419 || color == -42936 || color == -52448) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color8);
                                } else if (color == -35584) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color9);
                                } else if (color == -16640 || color == -151258 || color == -17893) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color11);
                                } else if (color == -12071865 || color == -13708897 || color == -3934976) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color4);
                                } else if (color == -16728119) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color3);
                                } else if (color == -16733458 || color == -12658433) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color2);
                                } else if (color == -7722014 || color == -56684) {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color6);
                                } else {
                                    views.setImageViewResource(R.id.checkbox_delete_item,
                                            R.drawable.ic_checkbox_bg_color1);
                                }
                            }
                        }
                        // A null or empty body gives an empty title; otherwise leading and
                        // trailing whitespace is trimmed.
                        views.setTextViewText(R.id.item_title,
                                !TextUtils.isEmpty(taskNoteData.getBody()) ? taskNoteData.getBody().toString().trim() : "");
                        updateReminderView(views, taskNoteData);
                        if (taskNoteData.getImportance() == 0) {
                            views.setViewVisibility(R.id.img_txt_importance, 8);
                        } else {
                            views.setViewVisibility(R.id.img_txt_importance, 0);
                        }
                        Context context = this.mContext;
                        // Date state 1 or 4 colors the date red from a theme wrapper; every other
                        // state uses the secondary text color attribute.
                        int dateState = taskNoteData.getDateState();
                        if (context != null) {
                            Context themeContext = new ContextThemeWrapper(context, 33947656);
                            views.setTextColor(R.id.item_date,
                                    dateState != 1 && dateState != 4
                                    ? DeviceUtils.getAttrColor(context, android.R.attr.textColorSecondary)
                                    : themeContext.getColor(R.color.magic_functional_red));
                        }
                        views.setViewVisibility(R.id.tag_item_devider, 0);
                        // Fill-in intents are merged by the platform with the list's pending
                        // intent template; a row tap opens the task by id in mode 2 and a checkbox
                        // tap sends the completion action.
                        Intent intent = new Intent("android.hihonor.intent.action.todo.widget");
                        intent.putExtra("mode", 2);
                        intent.putExtra("todo_data_key", taskNoteData.getId());
                        intent.addFlags(67108864);
                        intent.putExtra("detail_come_from", this.mDetailComeFrom);
                        views.setOnClickFillInIntent(R.id.widget_todo, intent);
                        Intent completeIntent = new Intent("android.hihonor.intent.action.TODO_CPMPLETED");
                        completeIntent.putExtra("todo_data_key", taskNoteData.getId());
                        completeIntent.putExtra("detail_come_from", this.mDetailComeFrom);
                        views.setOnClickFillInIntent(R.id.checkbox_delete_item, completeIntent);
                        // getCount reloads the data again before this comparison, so the last-row
                        // check uses the freshly loaded size and hides the divider only on the
                        // final row.
                        if (position == getCount() - 1) {
                            views.setViewVisibility(R.id.tag_item_devider, 8);
                        } else {
                            views.setViewVisibility(R.id.tag_item_devider, 0);
                        }
                        return views;
                    }
                    AppLogger.e(CardTodosWidgetService.TAG, "if taskNoteData == null = " + (taskNoteData == null));
                    return null;
                }
                AppLogger.e(CardTodosWidgetService.TAG, "position cause exception");
                return null;
            }
        }

        @Override
        public void onCreate() {
            AppLogger.v(CardTodosWidgetService.TAG, "onCreate");
            // Registers for configuration, locale and data-change broadcasts; the receiver stays
            // registered until onDestroy.
            synchronized (CardTodosWidgetService.LOCK) {
                this.mBroadcastReceiver = new TodoProviderReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
                intentFilter.addAction("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED");
                this.mContext.registerReceiver(this.mBroadcastReceiver, intentFilter);
            }
        }

        @Override
        public void onDataSetChanged() {
            LogTextBuilder.logBuilderWithInt(LogTextBuilder.newBuilder("onDataSetChanged cardType: ")
                    .append(this.mDetailComeFrom).append(",mAppWidgetId: "), this.mAppWidgetId, CardTodosWidgetService.TAG);
            updateData();
        }

        @Override
        public void onDestroy() {
            AppLogger.i(CardTodosWidgetService.TAG, "onDestroy");
            synchronized (CardTodosWidgetService.LOCK) {
                // Closes a still-open cursor and clears every list so the factory keeps no task
                // data after destruction.
                if (!(this.mCursor == null || this.mCursor.isClosed())) {
                    this.mCursor.close();
                    this.mCursor = null;
                }
                clearCaches();
                // Unregistering and then nulling the field means a second onDestroy does not
                // unregister twice.
                if (this.mBroadcastReceiver != null) {
                    this.mContext.unregisterReceiver(this.mBroadcastReceiver);
                    this.mBroadcastReceiver = null;
                }
            }
        }
    }

    /**
     * Receiver owned by one factory; it holds the factory through a weak reference so that
     * registration alone does not keep the factory in memory.
     */
    private static class TodoProviderReceiver extends BroadcastReceiver {
        private final WeakReference<CardTodosViewsFactory> mFactoryRef;

        TodoProviderReceiver(CardTodosViewsFactory factory) {
            this.mFactoryRef = new WeakReference<>(factory);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null context or intent is logged and ignored.
            if (context == null || intent == null) {
                AppLogger.i(CardTodosWidgetService.TAG, "onReceive : context or intent is null");
                return;
            }
            String action = intent.getAction();
            AppLogger.i(CardTodosWidgetService.TAG, "onReceive: action: " + action);
            // On a locale change the same intent object is sent three times, once to each of the
            // big, mid and small card providers, by changing its component between sends.
            if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
                Intent updateTodoCardView = new Intent();
                updateTodoCardView.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                updateTodoCardView.setComponent(new ComponentName(context, TodoBigCardProvider.class));
                context.sendBroadcast(updateTodoCardView);
                updateTodoCardView.setComponent(new ComponentName(context, TodoMidCardProvider.class));
                context.sendBroadcast(updateTodoCardView);
                updateTodoCardView.setComponent(new ComponentName(context, TodoSmallCardProvider.class));
                context.sendBroadcast(updateTodoCardView);
            } else if (TextUtils.equals("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED", action)) {
                WeakReference<CardTodosViewsFactory> factoryRef = this.mFactoryRef;
                if (factoryRef == null) {
                    return;
                }
                CardTodosViewsFactory factory = factoryRef.get();
                if (factory == null) {
                    AppLogger.w(CardTodosWidgetService.TAG, "WeakReference factory is recycled");
                    return;
                }
                factory.updateData();
            }
        }
    }
}
