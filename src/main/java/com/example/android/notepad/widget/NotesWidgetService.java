/*
 * Supplies the rows of a notes list home-screen widget through RemoteViewsService. The service
 * gives each widget a factory, and the widget host drives it in the RemoteViewsFactory order:
 * onCreate, then onDataSetChanged to load a notes cursor, a tag map and reminder status, then
 * getCount and getViewAt for each row. All cursor work runs under one static lock shared by every
 * factory in the process. getCount caps the list at 25 notes, adds a "view more" row when more
 * exist, and pushes an empty-state update to the widget. A nested receiver turns configuration
 * changes into a broadcast to the widget provider.
 */
package com.example.android.notepad.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.exchange.ExchangeFolderUtils;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bound by the widget host, which asks it for one factory per collection adapter intent.
 */
public class NotesWidgetService extends RemoteViewsService {
    /**
     * Static, so factories for every widget in the process share it; it serialises loading,
     * counting, row building and teardown around each factory's cursor.
     */
    private static final Object sLock = new Object();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.i("NotesWidgetService", "onGetViewFactory");
        // The factory gets the application context, so it does not keep the short-lived service
        // instance alive through its context reference.
        return new NotesViewsFactory(this.getApplicationContext(), intent);
    }

    private static class NotesViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Maps tag id to its view data; the map is rebuilt on each data load and read by
         * bindNoteTitle using the note's fold id. The annotation silences the lint hint to use a
         * sparse array for the Long keys.
         */
        @SuppressLint({ "UseSparseArrays" })
        private HashMap<Long, TagViewData> tagViews = new HashMap<Long, TagViewData>();
        private final Context mContext;
        private final int widgetId;
        private final NotesDataHelper dataHelper;
        /**
         * Null before the first load, after a denied permission check, or when the query throws.
         * getCount then returns 0, and getViewAt returns the view-more row.
         */
        private Cursor noteCursor;
        private final AppWidgetManager appWidgetManager;
        private BroadcastReceiver mBroadcastReceiver;
        /**
         * Written by getCount and read by getViewAt, so the row split depends on getCount having
         * run after the latest load.
         */
        private boolean hasMoreNotes;
        /**
         * Read once when the factory is built. While false, no row shows a reminder icon, even if
         * the note has a related reminder.
         */
        private boolean geoReminderEnabled = false;
        /**
         * Scratch flag for the row being built. bindNoteTitle resets it, extractFirstLine sets it,
         * and setTitleText then reads it.
         */
        private boolean firstLineTodo = false;
        private boolean subLineTodo = false;
        /**
         * A local copy of the global reminder status. If a reload returns null, the previous
         * contents are kept.
         */
        private Bundle reminderStatus = new Bundle();

        public NotesViewsFactory(Context context, Intent intent) {
            this.mContext = context;
            // Falls back to INVALID_APPWIDGET_ID when the adapter intent carries no "appWidgetId"
            // extra. That id is later used for the empty-state partial update.
            this.widgetId = IntentUtils.getIntExtra(intent, "appWidgetId",
                        AppWidgetManager.INVALID_APPWIDGET_ID);

            this.appWidgetManager = AppWidgetManager.getInstance(mContext);
            this.dataHelper = new NotesDataHelper(this.mContext);
            this.geoReminderEnabled = RemindUtils.isGeoReminderEnable(this.mContext);
            AppLogger.v("NotesWidgetService",
                    "NotesFactory : intent = " + intent + "  widget id = " + this.widgetId);
        }

        @Override
        public void onCreate() {
            AppLogger.i("NotesWidgetService", "onCreate");

            // The receiver is created and registered under the shared lock. It stays registered
            // until onDestroy unregisters it.
            synchronized (sLock) {
                this.mBroadcastReceiver = new NotesWidgetBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                this.mContext.registerReceiver(this.mBroadcastReceiver, filter);
            }
        }

        @Override
        public void onDataSetChanged() {
            AppLogger.i("NotesWidgetService", "onDataSetChanged");
            synchronized (sLock) {
                // The old cursor is closed and cleared before anything else. This way an early
                // return or a failed query leaves null behind rather than a closed cursor.
                if (this.noteCursor != null) {
                    this.noteCursor.close();
                    this.noteCursor = null;
                }

                // Checks the read permission of the process behind the current binder call. If it
                // is denied, the method returns with no cursor, and the tag map and reminder
                // status keep their previous contents.
                int permissionResult = this.mContext.checkPermission("com.hihonor.notepad.provider.readPermission",
                        Binder.getCallingPid(), Binder.getCallingUid());
                if (PackageManager.PERMISSION_DENIED == permissionResult) {
                    AppLogger.i("NotesWidgetService", "Check read note permission failed");
                    return;
                }
                // Both exception types are only logged. If the notes query succeeds but a later
                // query throws, the new cursor stays, while the tags or reminder status may be
                // partly from the previous load.
                try {
                    // query all notes
                    this.noteCursor = this.dataHelper.queryAllNotesHtmlCursor();
                    // query all tags
                    final ArrayList<TagViewData> tags = dataHelper.queryAllTagView();
                    // Cleared before refilling, so tags that were removed no longer colour rows.
                    // If two tags share an id, the last one wins.
                    tagViews.clear();
                    for (final TagViewData tag : tags) {
                       tagViews.put(tag.getId(), tag);
                    }

                    // query global reminder status
                    Bundle status = dataHelper.queryReminderStatus();
                    // A null result leaves the previous bundle in place instead of wiping out the
                    // reminder icons.
                    if (status != null) {
                        reminderStatus.clear();
                        reminderStatus.putAll(status);
                    }
                } catch (java.lang.SecurityException e) {
                    AppLogger.i("NotesWidgetService", "query all notes, security error");
                } catch (Exception e) {
                    AppLogger.i("NotesWidgetService", "query all notes, error occur");
                }
            }
        }

        @Override
        public void onDestroy() {
            AppLogger.i("NotesWidgetService", "onDestroy");

            synchronized (sLock) {
                // The tag map is cleared only when an open cursor was present. The receiver
                // registered in onCreate is unregistered in every case where it was created.
                if (this.noteCursor != null && !this.noteCursor.isClosed()) {
                    this.noteCursor.close();
                    this.noteCursor = null;
                    tagViews.clear();
                }
                if (this.mBroadcastReceiver != null) {
                    this.mContext.unregisterReceiver(this.mBroadcastReceiver);
                }
            }
        }

        /**
         * Returns the smaller of the cursor size and 25; for example 40 notes give 25 and 10 notes
         * give 10. It needs a non-null cursor, which both callers check under the lock.
         */
        private int getNoteCount() {
            AppLogger.i("NotesWidgetService", "getNoteCount");
            if (this.noteCursor.getCount() < 25) {
                return this.noteCursor.getCount();
            }

            return 25;
        }

        /**
         * Builds the trailing row that opens the full notes list. Its fill-in intent is merged
         * into the pending-intent template set on the collection, with the "widgetViewMore" extra
         * marking where the launch came from.
         */
        private RemoteViews getViewMoreNotesView() {
            AppLogger.i("NotesWidgetService", "getViewMoreNotesView");
            final RemoteViews views = new RemoteViews(
                    this.mContext.getPackageName(), R.layout.widget_more);
            views.setTextViewText(R.id.loading_text,
                    this.mContext.getText(R.string.widget_view_more_notes));
            //  note list item extra intent
            final Intent fillInIntent = new Intent(Intent.ACTION_MAIN);
            fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fillInIntent.setType("vnd.android-dir/notes-list");
            fillInIntent.setPackage(this.mContext.getPackageName());
            fillInIntent.putExtra("widgetViewMore", true);
            views.setOnClickFillInIntent(R.id.more_btn, fillInIntent);
            return views;
        }

        /**
         * Gives the end index of the first line, capped at 150 characters. For example,
         * "Shopping\nmilk" gives 8, a 200-character single line gives 150, and an empty string
         * gives 0.
         */
        private int getLineLength(String content) {
            int lastIndex = content.indexOf("\n");
            if (lastIndex == -1) {
                lastIndex = content.length();
            }

            if (lastIndex > 150) {
                lastIndex = 150;
            }

            return lastIndex;
        }

        /**
         * Shows the no-notes view and hides the list and tag bar when the count is 0, and the
         * reverse otherwise. The partial update changes only these views. getCount calls it every
         * time the host asks for the count.
         */
        private void updateEmptyState(int itemsCount) {
            AppLogger.i("NotesWidgetService", "onLoadComplete");
            RemoteViews emptyView = new RemoteViews(this.mContext.getPackageName(), R.layout.widget);
            emptyView.setViewVisibility(R.id.no_notes, itemsCount == 0 ? View.VISIBLE
                            : View.GONE);
            emptyView.setViewVisibility(R.id.note_list, itemsCount == 0 ? View.GONE
                            : View.VISIBLE);
            emptyView.setViewVisibility(R.id.tag_scroll_bar, itemsCount == 0 ? View.GONE
                    : View.VISIBLE);
            if (itemsCount == 0) {
                // The empty view sends an ACTION_MAIN broadcast to the provider when tapped.
                // FLAG_UPDATE_CURRENT reuses request code 0 and replaces any extras.
                Intent emptyIntent = new Intent(this.mContext, NotesWidgetProvider.class);
                emptyIntent.setAction(Intent.ACTION_MAIN);
                emptyView.setOnClickPendingIntent(R.id.no_notes,
                        PendingIntent.getBroadcast(this.mContext, 0, emptyIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }

            appWidgetManager.partiallyUpdateAppWidget(widgetId, emptyView);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            AppLogger.v("NotesWidgetService", "getViewAt : position = " + position);
            synchronized (sLock) {
                // With 40 notes, getCount reports 26, so position 25 (at or beyond the 25 shown
                // notes) becomes the view-more row. A missing cursor also falls back to that row.
                if (this.noteCursor == null || (this.hasMoreNotes && position >= getNoteCount())) {
                    return getViewMoreNotesView();
                }

                // If the cursor cannot reach the position, for example after the data shrank, the
                // view-more row is returned so the host still gets a view.
                if (this.noteCursor.moveToPosition(position)) {
                    // The column index map is rebuilt for every row from the current cursor, then
                    // passed to NoteData to read the row's values.
                    final Map index = NoteData.buildColumnIndexMap(this.noteCursor);
                    NoteData note = new NoteData(this.noteCursor, true, index);
                    RemoteViews rv = new RemoteViews(this.mContext.getPackageName(),
                            R.layout.widget_note);
                    rv.setViewVisibility(R.id.widget_todo, note.isHasTodo() ? View.VISIBLE : View.GONE);
                    rv.setViewVisibility(R.id.collection, note.isFavorite() ? View.VISIBLE : View.GONE);
                    rv.setViewVisibility(R.id.widget_top, note.isMarked() ? View.VISIBLE : View.GONE);

                    String relatedReminder = note.getRelatedReminder();
                    // The reminder icon is hidden when the note has no related reminder or when
                    // geo reminders were disabled at construction.
                    boolean reminderHide = TextUtils.isEmpty(relatedReminder) || (!geoReminderEnabled);
                    rv.setViewVisibility(R.id.widget_reminder, reminderHide ? View.GONE : View.VISIBLE);
                    if (!reminderHide) {
                        // Type 2 picks the GPS icon and type 3 the smart trip icon. Any other type
                        // keeps the time reminder icon.
                        int reminderType = DeviceUtils.getReminderType(reminderStatus, relatedReminder);
                        int reminderIconId = R.drawable.ic_notepad_time_reminder_widget;
                        if (reminderType == 2) {
                            reminderIconId = R.drawable.ic_public_gps_widget;
                        } else if (reminderType == 3) {
                            reminderIconId = R.drawable.ic_notepad_smart_trip_widget;
                        }

                        rv.setImageViewResource(R.id.widget_reminder, reminderIconId);
                    }
                    // Order matters: updateLockIcon sets the first attachment visibility and says
                    // whether attachments may show, and updateAttachment may then override that
                    // visibility.
                    bindNoteTitle(rv, note);
                    boolean canShowAttachment = this.updateLockIcon(rv, note);
                    this.updateAttachment(rv, note, canShowAttachment);
                    // The divider is hidden on the last adapter position. When a view-more row
                    // exists, that row returned earlier, so every note row keeps its divider.
                    // Calling getCount here also re-sends the empty-state update, and the nested
                    // lock is reentrant.
                    if (position == this.getCount() - 1) {
                        rv.setViewVisibility(R.id.widget_list_divider, View.GONE);
                    } else {
                        rv.setViewVisibility(R.id.widget_list_divider, View.VISIBLE);
                    }

                    //  note list item extra intent
                    final Intent fillInIntent = new Intent(
                            "android.hihonor.intent.action.note.widget");
                    fillInIntent.setPackage(this.mContext.getPackageName());
                    fillInIntent.putExtra("mode", 2);
                    final Bundle bundle = new Bundle();
                    bundle.putLong("notedataid", note.getId());
                    fillInIntent.putExtra("bundle", bundle);
                    fillInIntent.putExtra("view_from", 1);
                    fillInIntent.putExtra("foldId", note.getFoldId());
                    fillInIntent.putExtra("id", note.getId());
                    fillInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fillInIntent.setType("vnd.android-dir/notes-list");
                    rv.setOnClickFillInIntent(R.id.widget_note, fillInIntent);

                    return rv;
                } else {
                    AppLogger.w("NotesWidgetService", "Failed to move to position: " + position);
                    return getViewMoreNotesView();
                }
            }
        }

        /**
         * 更新锁图标，返回是否允许显示附件
         */
        private boolean updateLockIcon(final RemoteViews rv, final NoteData data) {
            boolean canShowAttachment = true;
            // 锁加密笔记，显示锁图标
            if (data != null && data.getLockedData() != null && !TextUtils.isEmpty(data.getLockedData().getDataUuid())) {
                rv.setViewVisibility(R.id.widget_lock_icon, View.VISIBLE);
                // 判断是否锁账号登录过，未登录过就显示锁图标
                if (LockManager.getInstance().isAccountLoggedIn() && LockedAccountManager.isAccountMatched(data,
                            mContext)) {
                    // 当前锁账号登录过
                    rv.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_unlock_filled);
                    rv.setViewVisibility(R.id.widget_attachment, IntentHandler.shouldHideAttachment(data) ? View.GONE
                            : View.VISIBLE);
                } else {
                    // 当前锁账号未登录
                    rv.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_lock_filled);
                    rv.setViewVisibility(R.id.widget_attachment, View.GONE);
                    canShowAttachment = false;
                }
            } else {
                rv.setViewVisibility(R.id.widget_lock_icon, View.GONE);
                rv.setViewVisibility(R.id.widget_attachment, IntentHandler.shouldHideAttachment(data) ? View.GONE
                        : View.VISIBLE);
            }
            return canShowAttachment;
        }

        private void bindNoteTitle(final RemoteViews rv, final NoteData data) {
            long tagId = data.getFoldId();
            final TagData tag = tagViews.get(tagId);
            // A tag without a drawable collapses the icon (GONE). An unknown tag id keeps the
            // space empty (INVISIBLE), so titles stay aligned.
            if ((tag != null)) {
                Drawable drawable = tag.getLegacyColorDrawable(mContext);
                if (drawable != null) {
                    Bitmap bitmap = DeviceUtils.drawableToBitmap(drawable);
                    rv.setImageViewBitmap(R.id.widget_tag_icon, bitmap);
                    rv.setViewVisibility(R.id.widget_tag_icon, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.widget_tag_icon, View.GONE);
                }
            } else {
                rv.setViewVisibility(R.id.widget_tag_icon, View.INVISIBLE);
            }

            String title = "";
            String subTitle = "";
            String dateString = "";
            if (data.getTitle() != null) {
                title = data.getTitle().toString().trim();
            }
            firstLineTodo = false;
            subLineTodo = false;
            // judge if note only has drawing
            if (TextUtils.isEmpty(title)) {
                subTitle = IntentUtils.getDefaultTitle(data, mContext);
                setTitleText(rv, false, subTitle);
            } else {
                final Data5Entrty data5 = IntentUtils.parseData5(data.getData5());
                // A non-empty data1 in the parsed data5 is a stored title. If data2 is not "auto",
                // that title is shown as it is.
                if ((data5 != null) && !TextUtils.isEmpty(data5.getData1())) {
                    if (!TextUtils.equals("auto", data5.getData2())) {
                        subTitle = data5.getData1();
                    } else {
                        // auto title
                        // 判断是否包含换行符
                        int next = title.indexOf("\n");
                        if (next != -1) {
                            // secondLine keeps the leading newline, so the split inside
                            // extractFirstLine skips an empty first piece. For example,
                            // "Groceries\nmilk\neggs" with an auto title shows "milk".
                            String secondLine = title.substring(next);
                            // 第二行是图片or附件时，显示默认标题
                            if (IntentUtils.isMediaOnly(data, secondLine)) {
                                subTitle = data5.getData1();
                            } else {
                                // 第一行标题
                                subTitle = extractFirstLine(data, secondLine, true);
                            }
                        } else {
                            // 无换行符时显示默认标题
                            subTitle = data5.getData1();
                        }
                    }
                } else {
                    // skip a title that only holds drawing or attachment
                    if (!IntentUtils.isMediaOnly(data, title)) {
                        // 当去掉空格后不是以"- "或者"√ "开头的，就在首行显示当前title

                        if (!title.startsWith("- ")
                                && !title.startsWith("\u221a ")) {
                            //如果不含有"- "或者"√ "开頭的
                            subTitle = IntentUtils
                                    .safeSubstring(title, 0, getLineLength(title)).trim();
                        }
                        if (TextUtils.isEmpty(subTitle)) {
                            subTitle = extractFirstLine(data, title, true);
                        }
                    }
                }

                // if subTitle is empty, show note data
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = IntentUtils.getDefaultTitle(data, mContext);
                }
                // set first line note title
                setTitleText(rv, this.firstLineTodo, subTitle);
            }

            //  note list extra data & initial state
            boolean hasSubLine = !IntentUtils.matchesData5Title(title.substring(0, getLineLength(title)), data.getData5());
            rv.setViewVisibility(R.id.widget_sub_title, View.GONE);
            rv.setViewVisibility(R.id.widget_sub_todo, View.GONE);
            rv.setInt(R.id.widget_sub_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            rv.setTextColor(R.id.widget_sub_title,
                    DeviceUtils.getAttrColor(this.mContext, android.R.attr.textColorPrimary));
            title = data.getTitle() != null ? data.getTitle().toString().trim() : "";
            long modifyTime = IntentUtils.getModifiedTime(data, mContext);
            dateString = AnimationUtils.formatRelativeTime(mContext, modifyTime);

            boolean dateTime = false;
            final boolean dataLocked = LockedAccountManager.isDataLocked(data.getLockedData());
            // Only an unlocked note with a matching account and no locked data may show a sub
            // line. Every other note shows "date | locked text" instead.
            if (LockedAccountManager.isNoteUnlocked(data) && LockedAccountManager.isAccountMatched(data, mContext)
                    && !dataLocked) {
                if (hasSubLine) {
                    dateTime = true;
                } else {
                    rv.setTextViewText(R.id.widget_date, dateString);
                }
            } else {
                // 保持锁标签
                SpannableStringBuilder date = new SpannableStringBuilder(dateString);
                // The context and resources check skips the locked suffix rather than failing,
                // leaving only the date.
                if (mContext != null && mContext.getResources() != null) {
                    date.append(" | ").append(mContext.getResources().
                            getString(R.string.notepad_has_locked));
                }
                rv.setTextViewText(R.id.widget_date, date);
            }

            // Needs a newline that is not the last character. For "Plan\n- buy milk", mainLineEnd
            // is 4 and the length is 15, so the sub line is "- buy milk".
            if (dateTime) {
                // get sub line
                int mainLineEnd = title.indexOf("\n");
                int subLineEnd = title.length();
                if (mainLineEnd != -1 && subLineEnd > mainLineEnd + 1) {
                    String subLine = title.substring(mainLineEnd + 1);
                    subLine = extractFirstLine(data, subLine, false);

                    SpannableStringBuilder date = new SpannableStringBuilder(dateString);
                    if (!TextUtils.isEmpty(subLine)) {
                        // set sub line note todo data
                        int todoResId;
                        int paintFlags = 0;
                        int color = android.R.attr.textColorPrimary;
                        // A finished item drops its two-character prefix and gets the done icon,
                        // strike-through and tertiary colour. An unfinished item gets the waiting
                        // icon in the primary colour.
                        if (subLineTodo && subLine.startsWith("\u221a ")) {
                            todoResId = R.drawable.ic_notepad_todo_widget;
                            subLine = IntentUtils.safeSubstring(subLine, 2, subLine.length());
                            paintFlags = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                            color = android.R.attr.textColorTertiary;
                            setSubTodoIcon(rv, todoResId, View.VISIBLE,
                                    DeviceUtils.
                                            getAttrColor(this.mContext, color), paintFlags);
                        } else if (subLineTodo && subLine.startsWith("- ")) {
                            todoResId = R.drawable.ic_notepad_wait_todo;
                            subLine = IntentUtils.safeSubstring(subLine, 2, subLine.length());
                            paintFlags = Paint.ANTI_ALIAS_FLAG;
                            setSubTodoIcon(rv, todoResId, View.VISIBLE,
                                    DeviceUtils.
                                            getAttrColor(this.mContext, color), paintFlags);
                        }

                        // The separator is appended only when a sub line is shown, so the date
                        // reads like "date | " next to the sub title.
                        date.append(" | ");
                        rv.setViewVisibility(R.id.widget_sub_title, View.VISIBLE);
                        rv.setTextViewText(R.id.widget_sub_title, subLine);
                    } else {
                        // hide note todo data
                        rv.setViewVisibility(R.id.widget_sub_todo, View.GONE);
                        rv.setViewVisibility(R.id.widget_sub_title, View.GONE);
                    }
                    rv.setTextViewText(R.id.widget_date, date);
                } else {
                    // or only show date time
                    rv.setTextViewText(R.id.widget_date, dateString);
                }
            }
        }

        private void setSubTodoIcon(final RemoteViews rv, final int todoResId, final int subTodoVisibility,
                                    final int color, final int paintFlags) {
            if (rv == null) {
                return;
            }
            rv.setViewVisibility(R.id.widget_sub_todo, subTodoVisibility);
            rv.setImageViewResource(R.id.widget_sub_todo, todoResId);
            rv.setInt(R.id.widget_sub_title, "setPaintFlags", paintFlags);
            rv.setTextColor(R.id.widget_sub_title, color);
        }

        private void setTitleText(final RemoteViews rv, boolean isTodo, String title) {
            if (rv == null || TextUtils.isEmpty(title)) {
                return;
            }

            // set first line note todo data
            if (isTodo && title.startsWith("\u221a ")) {
                setTodoIcon(rv, R.drawable.ic_notepad_todo_widget, View.VISIBLE,
                        DeviceUtils.getAttrColor(this.mContext, android.R.attr.textColorTertiary),
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                title = IntentUtils.safeSubstring(title, 2, title.length());
            } else if (isTodo && title.startsWith("- ")) {
                setTodoIcon(rv, R.drawable.ic_notepad_wait_todo, View.VISIBLE,
                        DeviceUtils.getAttrColor(this.mContext, android.R.attr.textColorPrimary),
                        Paint.ANTI_ALIAS_FLAG);
                title = IntentUtils.safeSubstring(title, 2, title.length());
            } else {
                // hide note todo data
                setTodoIcon(rv, R.drawable.ic_notepad_wait_todo, View.GONE,
                        DeviceUtils.getAttrColor(this.mContext, android.R.attr.textColorPrimary),
                        Paint.ANTI_ALIAS_FLAG);
            }
            rv.setTextViewText(R.id.widget_title, title);
        }

        /**
         * Same as setSubTodoIcon, but for the first line's icon and title view.
         */
        private void setTodoIcon(final RemoteViews rv, final int todoResId, final int todoVisibility,
                                 final int color, final int paintFlags) {
            if (rv == null) {
                return;
            }
            rv.setViewVisibility(R.id.widget_todo_icon, todoVisibility);
            rv.setImageViewResource(R.id.widget_todo_icon, todoResId);
            rv.setInt(R.id.widget_title, "setPaintFlags", paintFlags);
            rv.setTextColor(R.id.widget_title, color);
        }

        private String extractFirstLine(final NoteData data, final String title, boolean isFirstLine) {
            String firstLineText = "";
            String[] strings = null;
            if (!data.isHasTodo()) {
                if (TextUtils.isEmpty(title)) {
                    return firstLineText;
                }
                strings = title.split("\n");
                for (String string : strings) {
                    if (!TextUtils.isEmpty(string.trim())) {
                        firstLineText = string.trim();
                        break;
                    }
                }
                return firstLineText;
            }
            if (TextUtils.isEmpty(title) || IntentUtils.isMediaOnly(data, title)) {
                return firstLineText;
            }
            strings = title.split("\n");
            for (String string : strings) {
                if (!TextUtils.isEmpty(string.trim()) && !IntentUtils.isMediaLine(data, string)) {
                    firstLineText = string.trim();
                    break;
                }
            }

            // The prefixes are trimmed to "-" and "√" before matching, so any chosen line
            // beginning with either character sets the flag. Which flag is set depends on
            // isFirstLine.
            boolean isUnFinishedTodo = firstLineText.startsWith("- ".trim());
            boolean isFinishedTodo = firstLineText.startsWith("\u221a ".trim());
            if (isUnFinishedTodo || isFinishedTodo) {
                if (isFirstLine) {
                    this.firstLineTodo = true;
                } else {
                    this.subLineTodo = true;
                }
            }

            return firstLineText;
        }

        /**
         * Shows a thumbnail of the first attachment only if the note has one with a non-empty
         * name, lock state allows it, and the note is not an Exchange note. A hidden-attachment
         * rule from IntentHandler overrides everything else.
         */
        private void updateAttachment(final RemoteViews rv, final NoteData note,
                                      final boolean canShowAttachment) {
            if (rv == null || note == null) {
                AppLogger.e("NotesWidgetService", "note or remoteView is null in updateAttachment");
                return;
            }

            boolean hasAttachment = note.isHasAttachment()
                && (!TextUtils.isEmpty(note.getFirstAttachName())) && canShowAttachment;
            if (ExchangeFolderUtils.isExchangeNote(note)) {
                hasAttachment = false;
            }
            if (IntentHandler.shouldHideAttachment(note)) {
                rv.setViewVisibility(R.id.widget_attachment, View.GONE);
                return;
            } else {
                rv.setViewVisibility(R.id.widget_attachment, hasAttachment ? View.VISIBLE : View.GONE);
            }

            if (!hasAttachment) {
                AppLogger.i("NotesWidgetService", "UpdateAttachment not show image");
                return;
            }

            String firstAttachmentName = note.getFirstAttachName();
            // 附件名称为空时,解析富文本
            if (TextUtils.isEmpty(firstAttachmentName) && note.getContent() != null) {
                AppLogger.e("NotesWidgetService", "firstAttachmentName is null");
                String content = note.getContent().toString();
                if (content != null) {
                    String[] elementList = content.split("<>><><<<");
                    for (String each : elementList) {
                        if (each == null) {
                            continue;
                        }
                        if (each.startsWith(NoteElement.Type.Attachment.toString())) {
                            int len = (NoteElement.Type.Attachment.toString()
                                    + "|").length();
                            if (each.length() <= len) {
                                continue;
                            }
                            String filepath = each.substring(len);
                            int index = filepath.lastIndexOf('/');
                            firstAttachmentName = filepath.substring(index + 1);
                            break;
                        }
                    }
                }
            }
            // No usable name means the failure icon is shown instead of a thumbnail.
            if (TextUtils.isEmpty(firstAttachmentName)) {
                rv.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                return;
            }

            // The app-wide bitmap cache is keyed by attachment name. Thumbnail files use the key
            // "listitem_" plus that name.
            Bitmap bitmap = IntentUtils.getApplication().
                    getBitmapCache().getBitmap(firstAttachmentName);
            if (bitmap == null) {
                String key = "listitem_" + firstAttachmentName;
                String thumbnailPath = IntentUtils.getThumbnailPath(mContext, key);
                if (thumbnailPath != null) {
                    File thumbnailFile = new File(thumbnailPath);
                    // The target edge is 181 density-independent pixels; for example, at density
                    // 3.0 that is 543 px for both width and height.
                    int targetPix = (int) (IntentUtils.getApplication().getDensity() * 181);
                    // An existing thumbnail is decoded directly. Otherwise one is generated from
                    // the original file in the attachment directory, decoded, and stored in the
                    // cache. Only this second path fills the cache.
                    if (thumbnailFile.exists()) {
                        bitmap = AnimationUtils.decodeSampledBitmap(thumbnailPath, targetPix,
                                targetPix);
                    } else {
                        File imageFile = new File(IntentUtils.getAttachmentDir(mContext),
                                firstAttachmentName);
                        if (imageFile.exists()) {
                            try {
                                IntentUtils.generateThumbnail(mContext,
                                        imageFile.getCanonicalPath(),
                                        key, targetPix, targetPix);
                            } catch (IOException ioe) {
                                AppLogger.w("NotesWidgetService", "updateAttachment -> generateThumbnail fail");
                            }
                            bitmap = AnimationUtils.decodeSampledBitmap(thumbnailPath, targetPix,
                                    targetPix);
                            IntentUtils.getApplication().
                                    getBitmapCache().putBitmap(firstAttachmentName, bitmap);
                        }
                    }
                    // The corner radius of 30 is in raw pixels and is not scaled by density.
                    if (bitmap != null) {
                        rv.setImageViewBitmap(R.id.widget_attachment,
                                roundCorners(bitmap, 30));
                    } else {
                        rv.setImageViewResource(R.id.widget_attachment,
                                R.drawable.ic_notepad_fail_list);
                    }
                } else {
                    rv.setImageViewResource(R.id.widget_attachment,
                            R.drawable.ic_notepad_fail_list);
                }
            } else {
                rv.setImageViewBitmap(R.id.widget_attachment,
                        roundCorners(bitmap, 30));
            }
        }

        /**
         * Draws an anti-aliased rounded rectangle on a transparent ARGB_8888 canvas the size of
         * the source. It then draws the source with SRC_IN, so only pixels inside the rounded mask
         * are kept.
         */
        private Bitmap roundCorners(Bitmap bitmap, int r) {
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            final float roundPx = r;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return outputBitmap;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(this.mContext.getPackageName(),
                    R.layout.widget_loading);
        }

        /**
         * Two row layouts come from getViewAt: note rows and the view-more row.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Ids are positions. Together with hasStableIds returning true, an id stands for a list
         * slot, not a particular note.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * For example, 40 notes give 26 (25 notes plus view-more), 10 give 10, and 0 gives 0 with
         * the empty state shown. A missing cursor returns 0 without touching the empty state.
         */
        @Override
        public int getCount() {
            AppLogger.i("NotesWidgetService", "getCount");
            synchronized (sLock) {
                if (this.noteCursor == null) {
                    return 0;
                } else {
                    int itemsCount = getNoteCount();
                    hasMoreNotes = (itemsCount < this.noteCursor.getCount());
                    updateEmptyState(itemsCount);
                    return hasMoreNotes ? itemsCount + 1 : itemsCount;
                }
            }
        }
    }

    /**
     * Registered at runtime by each factory's onCreate and removed in onDestroy.
     */
    public static class NotesWidgetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                AppLogger.i("NotesWidgetService", "onReceive : context or intent is null");
                return;
            }

            // The configuration change is forwarded as a custom action with an explicit component,
            // so only the notes widget provider receives it.
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                Intent forceIntent = new Intent();
                forceIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                forceIntent.setComponent(new ComponentName(context, NotesWidgetProvider.class));
                context.sendBroadcast(forceIntent);
            }

        }
    }

}
