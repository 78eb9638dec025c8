/*
 * Builds the views for a home-screen card widget that lists notes, or shows one note on the small
 * card. The service gives each bound widget a factory. The factory's reloadData reads the widget's
 * saved selection (all, favourite, locked, deleted, untagged or a tag uuid), rebuilds a tag map,
 * and filters the notes from the notes helper into noteList. getCount then redraws the header
 * through onLoadComplete, or fills the single-note layout, and getViewAt turns noteList entries
 * into rows through bindNoteDetails, bindNoteItem, updateLockIcon and updateAttachment. A receiver
 * registered in onCreate reloads on provider-change broadcasts, and one static lock guards the
 * cursor and list that these calls share.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.data.Data5Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagChangeListener;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.exchange.ExchangeFolderUtils;
import com.hihonor.android.notepad.locked.manager.LockManager;
import com.hihonor.android.notepad.locked.util.LockedAccountManager;
import com.hihonor.notepad.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片样式的小部件服务
 */
public class CardNotesWidgetService extends RemoteViewsService implements TagChangeListener {
    private static final String TAG = "CardNotesWidgetService";
    /**
     * Static, so one monitor serialises reloads and view building across every factory in the
     * process; synchronized blocks are reentrant, which lets getCount call reloadData while
     * already holding it.
     */
    private static final Object updateLock = new Object();

    /**
     * The widget host calls this once per bound adapter; each call builds a new factory on the
     * application context and takes the widget id and card type from the intent extras.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.i(TAG, "onGetViewFactory");
        DeviceUtils.reportServiceStart(HnNotePadApplication.getAppContext(), "CardNotesWidgetService");
        return new CardNotesViewFactory(getApplicationContext(), intent);
    }

    /**
     * 卡片样式视图工厂类，为RemoteViews提供数据
     */

    private static class CardNotesViewFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context mContext;
        /**
         * Source of the tag list, the reminder statuses and the note cursor; only reloadData
         * queries it.
         */
        private final NotesDataHelper notesHelper;

        private final AppWidgetManager appWidgetManager;
        /**
         * Maps each tag id to its view data; it is cleared and refilled on every reload, and
         * bindNoteItem looks up a note's folder in it; the annotation silences the platform hint
         * to use a sparse array for long keys.
         */
        @SuppressLint("UseSparseArrays")
        private final HashMap<Long, TagViewData> tagById = new HashMap<Long, TagViewData>();
        /**
         * Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra; every partial update
         * and the saved-tag lookup are keyed by this value.
         */
        private final int appWidgetId;
        private BroadcastReceiver mBroadcastReceiver;
        /**
         * True when noteList holds more notes than the 25 shown; it adds one trailing "view more"
         * row to the count returned to the host.
         */
        private boolean hasMoreNotes;
        /**
         * Cursor from the last reload; reloadData closes and replaces it, and while it is null
         * getCount returns 0 and getViewAt returns the "view more" row.
         */
        private Cursor noteCursor;

        /**
         * Set for the "deleted" selection and also when the "locked" selection finds no notes; it
         * makes onLoadComplete build the editor-launch header instead of the broadcast header.
         */
        private boolean isDeletedView;
        /**
         * Holds 1 when no tag uuid matched, which is also the fold_id the untagged filter keeps;
         * otherwise it holds the matched tag's id, and rows are filtered on it.
         */
        private long currentFolderId;
        private String mTagName;
        /**
         * Set only after the favourite filter runs; onLoadComplete then marks the compose intent
         * as coming from favourites instead of passing a folder id.
         */
        private boolean favoriteMode;
        private boolean geoReminderEnabled = false;
        /**
         * Both flags are side effects of getFirstLine, and bindNoteItem resets them for each row;
         * they tell the title and the second line whether their first meaningful line is a to-do
         * item.
         */
        private boolean titleIsTodoCompact = false;
        private boolean sublineIsTodo = false;
        /**
         * Read from the "detail_come_from" extra, default 0; 1 selects the single-note layout and
         * hides the compose button, and in the deleted view 1, 3 and 5 pick different editor
         * activities.
         */
        private int cardType;

        /**
         * Header item type sent when no tag matched: 1 by default, 4 favourite, 15 locked, 12
         * deleted, 13 untagged; onLoadComplete also uses it as the header request code.
         */
        private int mType;
        private TagViewData currentTag; // 对应标签卡片的原数据信息
        /**
         * Reminder statuses copied from the helper; bindNoteDetails looks each note's reminder tag
         * up here to pick the reminder icon.
         */
        private Bundle reminderStatus = new Bundle();
        /**
         * Filtered notes for the current selection, in cursor order; getViewAt and the small card
         * read entries from it by position.
         */
        private List<NoteData> noteList = new ArrayList<>();

        /**
         * Stores only the context and intent values; no data is loaded until the host calls
         * onDataSetChanged, so the first getCount sees a null cursor.
         */
        CardNotesViewFactory(Context context, Intent intent) {
            mContext = context;
            appWidgetId = IntentUtils.getIntExtra(intent, AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager = AppWidgetManager.getInstance(mContext);
            notesHelper = new NotesDataHelper(mContext);
            // Read once, so a change to the geo reminder setting takes effect only when a new
            // factory is built.
            geoReminderEnabled = RemindUtils.isGeoReminderEnable(mContext);
            cardType = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
        }

        /**
         * Redraws the card header and the empty, list and lock panes for the given visible row
         * count; partiallyUpdateAppWidget merges these changes into the widget without rebuilding
         * the list adapter.
         */
        private void onLoadComplete(int count) {
            AppLogger.i(TAG, "onLoadComplete count: " + count);

            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.card_widget);
            remoteView.setTextViewText(R.id.card_title, mTagName);

            // add compose button
            Intent compose = new Intent(mContext, NoteEditor.class);
            compose.setAction(Intent.ACTION_SENDTO);
            compose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            compose.putExtra("from", 1);
            compose.putExtra("detail_come_from", cardType);
            compose.setPackage(mContext.getPackageName());

            // The request code keeps compose intents for different folders and tags apart, because
            // FLAG_UPDATE_CURRENT replaces the extras of any pending intent that matches on the
            // same code. Example: folder 7 with tag name "Work" gives 7 + "Work".hashCode() in int
            // arithmetic; favourite mode keeps -1.
            int reqCode = -1;
            if (favoriteMode) {
                compose.putExtra("from_favorite", 1);
            } else {
                compose.putExtra("foldId", currentFolderId);
                reqCode = (int) currentFolderId + (TextUtils.isEmpty(mTagName) ? 0 : mTagName.hashCode());
            }
            // In the deleted view the empty text says the note is deleted; in every other view it
            // is the plain no-notes message.
            remoteView.setTextViewText(R.id.no_notes_textview,
                    isDeletedView ? mContext.getResources().getText(R.string.note_is_deleted) : mContext.getResources().getText(R.string.text_no_notes));
            // Compose is hidden in the deleted view and on the single-note card, and shown
            // otherwise.
            boolean isNoteVisible = !isDeletedView && cardType != 1;
            remoteView.setViewVisibility(R.id.widget_compose, isNoteVisible ? View.VISIBLE : View.GONE);
            DeviceUtils.addFlags(compose, 4096);
            remoteView.setOnClickPendingIntent(R.id.widget_compose,
                    PendingIntent.getActivity(mContext, reqCode, compose, PendingIntent.FLAG_UPDATE_CURRENT));

            if (isDeletedView) {
                // In the deleted view, tapping the header starts an editor activity picked by card
                // type, with EditPadgeActivity for any type other than 1, 3 or 5.
                Class<?> activity = EditPadgeActivity.class;
                if (cardType == 1) {
                    activity = NoteEditSmallActivity.class;
                }
                else if (cardType == 3) {
                    activity = NoteEditMidActivity.class;
                }
                else if (cardType == 5) {
                    activity = NoteEditBigActivity.class;
                }

                // The class hash, folder id and widget id are summed as long, then cast to int, so
                // each widget gets its own pending intent; the truncation can wrap for large sums.
                int requestCode = (int) (activity.hashCode() + currentFolderId + appWidgetId);

                Intent clickIntent = new Intent(mContext, activity);
                clickIntent.setAction(Intent.ACTION_SENDTO);
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // putExtra returns the same Intent, so mIntent and clickIntent are one object and
                // setPackage applies to the intent that is sent.
                Intent mIntent = clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        .putExtra("from_delete", true)
                        .putExtra("from", 1);
                clickIntent.putExtra("detail_come_from", cardType);
                mIntent.setPackage(mContext.getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.widget_header, pendingIntent);
                // When the app lock is on, only the lock pane shows, whatever the count.
                if (DeviceUtils.isAppLocked(mContext)) {
                    remoteView.setViewVisibility(R.id.no_notes, View.GONE);
                    remoteView.setViewVisibility(R.id.note_list, View.GONE);
                    remoteView.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                    remoteView.setViewVisibility(R.id.lock_widget, View.VISIBLE);
                } else {
                    remoteView.setViewVisibility(R.id.no_notes, count == 0 ? View.VISIBLE : View.GONE);
                    remoteView.setViewVisibility(R.id.note_list, count == 0 ? View.GONE : View.VISIBLE);
                    remoteView.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? View.GONE : View.VISIBLE);
                    remoteView.setViewVisibility(R.id.lock_widget, View.GONE);
                }
                // With no rows, the empty-state view also fires the header intent, so the whole
                // card can be tapped.
                if (count == 0) {
                    remoteView.setOnClickPendingIntent(R.id.no_notes, pendingIntent);
                }
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
                // Returns here so the broadcast header set up below never replaces the
                // deleted-view header.
                return;
            }

            // Outside the deleted view, a header tap is delivered as a broadcast to the small card
            // provider rather than by starting an activity.
            Intent clickIntent = new Intent(mContext, NoteSmallCardProvider.class);
            clickIntent.setAction(Intent.ACTION_MAIN);
            clickIntent.putExtra("isCard", true);
            clickIntent.putExtra("detail_come_from", cardType);
            int mRequestCode;

            // A matched tag is sent as a parcel, with request code 20 plus the folder id (tag 5
            // gives 25); otherwise the header type is sent and mType itself is the code (1 for all
            // notes, 4 for favourites).
            if (currentTag != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_card_state_note", currentTag);
                clickIntent.putExtras(bundle);
                mRequestCode = 20 + (int) currentFolderId;
            } else {
                clickIntent.putExtra("head_item_type", mType);
                mRequestCode = mType;
            }
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, mRequestCode, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.widget_header, pendingIntent);
            boolean isLock = DeviceUtils.isAppLocked(mContext);
            AppLogger.i(TAG, "onLoadComplete: isLock: " + isLock);
            if (isLock) {
                remoteView.setViewVisibility(R.id.no_notes, View.GONE);
                remoteView.setViewVisibility(R.id.note_list, View.GONE);
                remoteView.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                remoteView.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.lock_widget, View.GONE);
                remoteView.setViewVisibility(R.id.no_notes, count == 0 ? View.VISIBLE : View.GONE);
                remoteView.setViewVisibility(R.id.note_list, count == 0 ? View.GONE : View.VISIBLE);
                remoteView.setViewVisibility(R.id.tag_scroll_bar, count == 0 ? View.GONE : View.VISIBLE);
            }
            if (count == 0) {
                remoteView.setOnClickPendingIntent(R.id.no_notes, pendingIntent);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
        }

        /**
         * Sets the lock icon and the attachment visibility for one row, and returns false only for
         * a locked note that is not currently unlocked; callers pass the result to
         * updateAttachment so such notes get no thumbnail. A null note takes the no-lock branch.
         */
        private boolean updateLockIcon(RemoteViews remoteView, NoteData note) {
            boolean isShowLockIcon = true;
            if (note == null || note.getLockedData() == null
                    || TextUtils.isEmpty(note.getLockedData().getDataUuid())) {
                remoteView.setViewVisibility(R.id.widget_lock_icon, View.GONE);
                remoteView.setViewVisibility(R.id.widget_attachment, IntentHandler.shouldHideAttachment(note) ? View.GONE : View.VISIBLE);
            } else {
                remoteView.setViewVisibility(R.id.widget_lock_icon, View.VISIBLE);
                // Both the global lock manager and this note's own account check must report
                // unlocked before the open-padlock icon and the attachment appear.
                if (LockManager.getInstance().isUnlocked()
                    && LockedAccountManager.isNoteUnlocked(note, mContext)) {
                    remoteView.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_unlock_filled);
                    remoteView.setViewVisibility(R.id.widget_attachment, IntentHandler.shouldHideAttachment(note) ? View.GONE : View.VISIBLE);
                } else {
                    remoteView.setImageViewResource(R.id.widget_lock_icon, R.drawable.ic_lock_filled);
                    remoteView.setViewVisibility(R.id.widget_attachment, View.GONE);
                    isShowLockIcon = false;
                }
            }
            return isShowLockIcon;
        }

        /**
         * Fills the title, the date and an optional second line of a list row; the title comes
         * from stored title data when present and otherwise from the note text, and the second
         * line is the first non-blank line after the first line break.
         */
        private void bindNoteItem(RemoteViews remoteView, NoteData note) {
            long folderId = note.getFoldId();
            final TagViewData folder = tagById.get(folderId);
            if (folder != null) {
                Drawable tagDrawable = folder.getLegacyColorDrawable(mContext);
                if (tagDrawable != null) {
                    remoteView.setImageViewBitmap(R.id.widget_tag_icon, DeviceUtils.drawableToBitmap(tagDrawable));
                    remoteView.setViewVisibility(R.id.widget_tag_icon, View.VISIBLE);
                } else {
                    remoteView.setViewVisibility(R.id.widget_tag_icon, View.GONE);
                }
            } else {
                remoteView.setViewVisibility(R.id.widget_tag_icon, View.INVISIBLE);
            }
            remoteView.setViewVisibility(R.id.widget_tag_icon, View.GONE);

            // Trimmed note text, or "" when the note has no title, so the substring and indexOf
            // calls below never see null.
            String widgetTitle = note.getTitle() != null ? note.getTitle().toString().trim() : "";
            String title = "";
            // Reset for each row because getFirstLine only ever sets these flags to true.
            titleIsTodoCompact = false;
            sublineIsTodo = false;
            if (TextUtils.isEmpty(widgetTitle)) {
                setTitleText(remoteView, false,
                        IntentUtils.getDefaultTitle(note, mContext),
                        LockedAccountManager.isNoteVisibleState(note), false);
            } else {
                // Stored title data: a non-empty data1 with data2 not equal to "auto" is a custom
                // title used as is. With "auto", the first meaningful line after the first break
                // is used when it is valid text, and data1 otherwise. Example: text "Shopping\n-
                // milk" gives rest "\n- milk" and title "- milk".
                Data5Entrty data5 = IntentUtils.parseData5(note.getData5());
                boolean isCustomTitle;
                if (data5 != null && !TextUtils.isEmpty(data5.getData1())) {
                    if (!TextUtils.equals("auto", data5.getData2())) {
                        title = data5.getData1();
                        isCustomTitle = true;
                    } else {
                        int lineBreak = widgetTitle.indexOf("\n");
                        if (lineBreak != -1) {
                            String rest = widgetTitle.substring(lineBreak);
                            title = IntentUtils.isInvalidText(note, rest) ? data5.getData1() : getFirstLine(note, rest, true);
                        } else {
                            title = data5.getData1();
                        }
                        isCustomTitle = false;
                    }
                } else {
                    // Without stored title data, the text up to the first newline (at most 150
                    // characters) is the title, unless it starts with a to-do marker. Example: "-
                    // buy bread\nnotes" leaves title empty, then getFirstLine returns "- buy
                    // bread" and flags it for a to-do note.
                    if (!IntentUtils.isInvalidText(note, widgetTitle)) {
                        if (!widgetTitle.startsWith("- ") && !widgetTitle.startsWith("√ ")) {
                            title = IntentUtils.safeSubstring(widgetTitle, 0, getTitleLineEnd(widgetTitle)).trim();
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = getFirstLine(note, widgetTitle, true);
                        }
                    }
                    isCustomTitle = false;
                }
                // A title that is still empty falls back to the helper's default title;
                // isCustomTitle lets setTitleText keep custom titles visible on locked notes.
                String shownTitle = TextUtils.isEmpty(title) ? IntentUtils.getDefaultTitle(note, mContext) : title;
                setTitleText(remoteView, titleIsTodoCompact, shownTitle,
                        LockedAccountManager.isNoteVisibleState(note), isCustomTitle);
            }

            // 第二行内容及日期显示处理
            String subWidgetTitle = widgetTitle.substring(0, getTitleLineEnd(widgetTitle));
            remoteView.setViewVisibility(R.id.widget_sub_title, View.GONE);
            remoteView.setViewVisibility(R.id.widget_sub_todo, View.GONE);
            remoteView.setInt(R.id.widget_sub_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            remoteView.setTextColor(R.id.widget_sub_title, DeviceUtils.getAttrColor(mContext, android.R.attr.textColorPrimary));
            // Decides whether the text has content beyond its first line, based on the first line
            // (capped at 150 characters) and the stored title data; the second-line block below
            // runs only when this is true.
            boolean hasSecondLine = !IntentUtils.isTitleOnly(subWidgetTitle, note.getData5());
            String fullTitle = note.getTitle() != null ? note.getTitle().toString().trim() : "";
            long lastModifyTime = IntentUtils.getModifiedTime(note, mContext);
            note.getDeleteFlag();
            String date = AnimationUtils.formatRelativeTime(mContext, lastModifyTime);

            boolean isLockAndHigherVersion = LockedAccountManager.isLockAndHigherVersion(note.getLockedData());
            boolean isDateSet;
            // Content is shown only when the note is visible, unlocked and not a high-version
            // lock. Otherwise the date row reads the date, " | " and the locked text, and no
            // second line is built.
            if (LockedAccountManager.isNoteVisibleState(note) && LockedAccountManager.isNoteUnlocked(note, mContext)
                    && !isLockAndHigherVersion) {
                if (hasSecondLine) {
                    isDateSet = false;
                } else {
                    remoteView.setTextViewText(R.id.widget_date, date);
                    isDateSet = true;
                }
            } else {
                SpannableStringBuilder dateAndLocked = new SpannableStringBuilder(date);
                Context context = mContext;
                if (context != null && context.getResources() != null) {
                    String locked = mContext.getResources().getString(R.string.notepad_has_locked);
                    dateAndLocked.append(" | ").append(locked);
                }
                remoteView.setTextViewText(R.id.widget_date, dateAndLocked);
                isDateSet = true;
            }
            // The second line starts one past the first line end. Example: "Trip\n\n√ tickets"
            // gives line end 4, start 5, rest "\n√ tickets" and secondLine "√ tickets". Because
            // the end is capped at 150, a longer unbroken first line continues from character 151.
            if (!isDateSet) {
                int firstLineBreak = getTitleLineEnd(fullTitle);
                int secondLineStart = firstLineBreak + 1;
                if (fullTitle.length() > secondLineStart) {
                    String rest = fullTitle.substring(secondLineStart);
                    String secondLine = getFirstLine(note, rest, false);
                    SpannableStringBuilder dateAndSecondLine = new SpannableStringBuilder(date);
                    if (!TextUtils.isEmpty(secondLine)) {
                        // For to-do notes the marker is cut off and shown as an icon instead: a
                        // checked item gets the tertiary colour and strike-through, an open item
                        // the primary colour.
                        if (sublineIsTodo && secondLine.startsWith("√ ")) {
                            secondLine = IntentUtils.safeSubstring(secondLine, 2, secondLine.length());
                            setSubTodoIcon(remoteView, R.drawable.ic_notepad_todo_widget, View.VISIBLE,
                                    DeviceUtils.getAttrColor(mContext, android.R.attr.textColorTertiary),
                                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        } else if (sublineIsTodo && secondLine.startsWith("- ")) {
                            secondLine = IntentUtils.safeSubstring(secondLine, 2, secondLine.length());
                            setSubTodoIcon(remoteView, R.drawable.ic_notepad_wait_todo, View.VISIBLE,
                                    DeviceUtils.getAttrColor(mContext, android.R.attr.textColorPrimary), Paint.ANTI_ALIAS_FLAG);
                        }
                        // The date and " | " are written together into widget_date, and the line
                        // text goes into the separate sub-title view placed after it.
                        dateAndSecondLine.append(" | ");
                        remoteView.setViewVisibility(R.id.widget_sub_title, View.VISIBLE);
                        remoteView.setTextViewText(R.id.widget_sub_title, secondLine);
                    } else {
                        remoteView.setViewVisibility(R.id.widget_sub_todo, View.GONE);
                        remoteView.setViewVisibility(R.id.widget_sub_title, View.GONE);
                    }
                    remoteView.setTextViewText(R.id.widget_date, dateAndSecondLine);
                } else {
                    remoteView.setTextViewText(R.id.widget_date, date);
                }
            }
            // This runs after bindNoteDetails in getViewAt, so in list rows the thumbnail mode
            // decides the bottom container's visibility, overriding the marked-note rule set
            // there.
            remoteView.setViewVisibility(R.id.ll_bottom_container,
                    DeviceUtils.isThumbnailMode(DeviceUtils.getThemeContext(mContext)) ? View.GONE : View.VISIBLE);
        }

        /**
         * A note counts as locked when its lock data has a non-empty uuid or it is a high-version
         * lock; the visible state is computed only for the log line.
         */
        private boolean isLockedNote(NoteData note) {
            boolean isLockAndHigherVersion = LockedAccountManager.isLockAndHigherVersion(note.getLockedData());
            AppLogger.i(TAG,
                    "!LockedUtils.isNoteVisibleState(note) = " + (!LockedAccountManager.isNoteVisibleState(note))
                            + " isLockAndHigherVersion = " + isLockAndHigherVersion);
            return !TextUtils.isEmpty(note.getLockedData().getDataUuid()) || isLockAndHigherVersion;
        }

        /**
         * True only in thumbnail mode for a note flagged as having an attachment with a non-empty
         * first attachment name.
         */
        private boolean hasVisibleAttachment(NoteData note) {
            Context pertinentContext = DeviceUtils.getThemeContext(mContext);
            boolean isAttachmentExist = note.isHasAttachment() && !TextUtils.isEmpty(note.getFirstAttachName());
            return DeviceUtils.isThumbnailMode(pertinentContext) && isAttachmentExist;
        }

        /**
         * Returns true when the note's content may be shown: visible state, unlocked, and not a
         * high-version lock. updateAttachment shows the thumbnail only in that case.
         */
        private boolean isEditLocked(NoteData note) {
            boolean isLockAndHigherVersion = LockedAccountManager.isLockAndHigherVersion(note.getLockedData());
            return LockedAccountManager.isNoteVisibleState(note)
                    && LockedAccountManager.isNoteUnlocked(note, mContext) && !isLockAndHigherVersion;
        }

        /**
         * The corner radius is twice a theme dimension; a zero result falls back to the 32dp
         * resource before the bitmap is rounded.
         */
        private Bitmap scaleThumbnail(Bitmap thumbnail) {
            int cornerRadius = DeviceUtils.getDimension(DeviceUtils.getThemeContext(mContext), 33620211) * 2;
            if (cornerRadius == 0) {
                cornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
            }
            return AnimationUtils.roundCorners(347120, thumbnail, cornerRadius);
        }

        /**
         * Uses the precomputed column map when one is given, and asks the cursor otherwise; a
         * missing column yields -1, so the untagged filter, which looks for 1, skips such rows.
         */
        private static long getLong(Cursor cursor, String columnName, Map<String, Integer> columnNameMap) {
            int index = -1;
            if (columnNameMap == null) {
                index = cursor.getColumnIndex(columnName);
            } else {
                Integer temp = columnNameMap.get(columnName);
                index = (temp != null) ? temp : -1;
            }
            return (index >= 0) ? cursor.getLong(index) : -1;
        }

        /**
         * Caps the number of visible rows at 25. Example: 40 notes give 25, getCount sets
         * hasMoreNotes, and the host sees 26 rows.
         */
        private int getNoteCount() {
            AppLogger.i(TAG, "getNoteCount " + noteList.size());
            return noteList.size() < 25 ? noteList.size() : 25;
        }

        /**
         * Builds the trailing row. setOnClickFillInIntent only supplies the action, type and
         * extras; the host merges them into the list's click template, so this row's tap depends
         * on that template.
         */
        private RemoteViews buildViewMoreView() {
            AppLogger.i(TAG, "getViewMoreNotesView");
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.widget_more);

            remoteView.setTextViewText(R.id.loading_text, mContext.getText(R.string.widget_view_more_notes));

            Intent fillInViewIntent = new Intent(Intent.ACTION_MAIN);
            fillInViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fillInViewIntent.setType("vnd.android-dir/notes-list");
            fillInViewIntent.setPackage(mContext.getPackageName());

            fillInViewIntent.putExtra("widgetViewMore", true);
            fillInViewIntent.putExtra("isCard", true);
            fillInViewIntent.putExtra("detail_come_from", cardType);


            // Carries the same selection as the header: the tag parcel when a tag matched,
            // otherwise the header type.
            if (currentTag != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_card_state_note", currentTag);
                fillInViewIntent.putExtras(bundle);
            } else {
                fillInViewIntent.putExtra("head_item_type", mType);
            }
            remoteView.setOnClickFillInIntent(R.id.more_btn, fillInViewIntent);
            return remoteView;
        }

        // 按小部件所选的标签重新查询笔记数据
        private void reloadData() {
            AppLogger.i(TAG, "updateData");
            synchronized (updateLock) {
                // The old cursor is closed first, so a failed permission check or query leaves
                // noteCursor null and getCount returns 0.
                if (noteCursor != null) {
                    noteCursor.close();
                    noteCursor = null;
                }
                // Checks the pid and uid of the current binder caller; checkPermission returns
                // PERMISSION_DENIED (-1) when the permission is missing, and noteList is then left
                // as it was.
                boolean hasPermission = -1 != mContext.checkPermission("com.hihonor.notepad.provider.readPermission",
                        Binder.getCallingPid(), Binder.getCallingUid());
                if (!hasPermission) {
                    AppLogger.e(TAG, "Check read note permission");
                    return;
                }
                try {
                    // A widget with no saved selection is treated as "all_type".
                    String tagByGuuidString = WidgetNotifier.getWidgetTag(mContext, appWidgetId, "all_type");
                    // Mode flags are reset on every reload so a widget moved to another selection
                    // keeps nothing from the previous one.
                    isDeletedView = false;
                    favoriteMode = false;
                    mType = 1;
                    if ("all_type".equals(tagByGuuidString)) {
                        mTagName = mContext.getResources().getString(R.string.list_drawer_all_note);
                    } else if ("favorite".equals(tagByGuuidString)) {
                        mTagName = mContext.getResources().getString(R.string.drawer_item_favorite);
                        mType = 4;
                    } else if ("locked".equals(tagByGuuidString)) {
                        mTagName = mContext.getResources().getString(R.string.notepad_locked_title);
                        mType = 15;
                    } else if ("deleted".equals(tagByGuuidString)) {
                        isDeletedView = true;
                        mTagName = "";
                        mType = 12;
                    } else if ("untagged".equals(tagByGuuidString)) {
                        mTagName = mContext.getResources().getString(R.string.text_to_dos_unclassified);
                        mType = 13;
                    } else {
                        mTagName = mContext.getResources().getString(R.string.list_drawer_all_note);
                    }
                    ArrayList<TagViewData> allTagsList = notesHelper.queryAllTagView();
                    boolean isFocusOn = false;
                    tagById.clear();
                    // 1 is the no-tag default; the loop replaces it only when a tag's uuid equals
                    // the saved selection.
                    currentFolderId = 1;
                    currentTag = null;
                    for (TagViewData tag : allTagsList) {
                        // Only the first matching tag is taken, and its trimmed name is saved for
                        // this widget; every tag, matched or not, still goes into tagById.
                        if ((!isFocusOn) && tagByGuuidString.equals(tag.getUuid())) {
                            currentTag = tag;
                            currentFolderId = currentTag.getId();
                            mTagName = tag.getTrimmedDisplayName(mContext);
                            WidgetNotifier.saveWidgetTagName(mContext, appWidgetId, mTagName);
                            isFocusOn = true;
                        }
                        tagById.put(tag.getId(), tag);
                    }

                    // A null status bundle keeps the previous statuses rather than clearing them.
                    Bundle reminderStatusMap = notesHelper.queryReminderStatus();
                    if (reminderStatusMap != null) {
                        reminderStatus.clear();
                        reminderStatus.putAll(reminderStatusMap);
                    }

                    // noteList is cleared only after the query; a null cursor leaves the list
                    // empty and returns early.
                    noteCursor = notesHelper.queryAllNotesHtmlCursor();
                    noteList.clear();
                    if (noteCursor == null) {
                        AppLogger.e(TAG, "mNoteCursor == null");
                        return;
                    }

                    // The column index map is built once per cursor so each NoteData and getLong
                    // avoids name lookups; moveToPosition(-1) makes the first moveToNext land on
                    // row 0.
                    Map<String, Integer> map = NoteData.buildColumnIndexMap(noteCursor);
                    noteCursor.moveToPosition(-1);

                    if (currentFolderId == 1L) {
                        if ("all_type".equals(tagByGuuidString)) {
                            while (noteCursor.moveToNext()) {
                                noteList.add(new NoteData(noteCursor, true, map));
                            }
                        } else if ("favorite".equals(tagByGuuidString)) {
                            while (noteCursor.moveToNext()) {
                                NoteData item = new NoteData(noteCursor, true, map);
                                if (item.isFavorite()) {
                                    noteList.add(item);
                                }
                            }
                            favoriteMode = true;
                        } else if ("locked".equals(tagByGuuidString)) {
                            while (noteCursor.moveToNext()) {
                                NoteData item = new NoteData(noteCursor, true, map);
                                if (isLockedNote(item)) {
                                    noteList.add(item);
                                }
                            }
                            if (noteList.size() == 0) {
                                isDeletedView = true;
                                mTagName = "";
                            } else {
                                mTagName = mContext.getResources().getString(R.string.notepad_locked_title);
                            }
                        } else if ("untagged".equals(tagByGuuidString)) {
                            while (noteCursor.moveToNext()) {
                                long folderId = getLong(noteCursor, "fold_id", map);
                                if (folderId == 1L) {
                                    noteList.add(new NoteData(noteCursor, true, map));
                                }
                            }
                            mTagName = mContext.getResources().getString(R.string.text_to_dos_unclassified);
                        } else if ("deleted".equals(tagByGuuidString)) {
                            mTagName = "";
                        } else {
                            mTagName = mContext.getResources().getString(R.string.list_drawer_all_note);
                        }
                    } else {
                        // Keeps only rows whose fold_id equals the matched tag's id.
                        while (noteCursor.moveToNext()) {
                            long folderId = getLong(noteCursor, "fold_id", map);
                            if (folderId == currentFolderId) {
                                noteList.add(new NoteData(noteCursor, true, map));
                            }
                        }
                    }
                } catch (SecurityException e) {
                    AppLogger.e(TAG, "query all notes, security error");
                } catch (Exception e) {
                    AppLogger.e(TAG, "query all notes, error occur");
                }
            }
        }

        /**
         * Fills the single-note layout used when cardType is 1, from the first entry of noteList,
         * and pushes it as one partial update; list rows are hidden.
         */
        private void updateSmallCardContent() {
            boolean isOpenTimeFormat = false;
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.card_widget);

            // With no notes, only the content area is hidden and pushed; the header title is left
            // as it was.
            if (noteList == null || noteList.size() == 0) {
                AppLogger.e(TAG, "updateCardContent datas.size() = " + noteList);

                remoteView.setViewVisibility(R.id.small_card_content, View.GONE);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
                return;
            }
            AppLogger.i(TAG, "datas.size() = " + noteList.size());
            remoteView.setTextViewText(R.id.card_title, mTagName);

            // Content is hidden while the app lock is on, but it is still filled below.
            remoteView.setViewVisibility(R.id.small_card_content, DeviceUtils.isAppLocked(mContext)
                    ? View.GONE : View.VISIBLE);

            final NoteData note = noteList.get(0);
            if (note == null) {
                AppLogger.e(TAG, "updateSmallCardContent note is null");
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
                return;
            }

            // Tapping the card opens this note through the app's widget action with mode 2; the
            // note id, truncated to int, is the request code, so each note keeps its own pending
            // intent.
            Intent notesIntent;
            notesIntent = new Intent("android.hihonor.intent.action.note.widget");
            notesIntent.setPackage(mContext.getPackageName());
            notesIntent.putExtra("mode", 2);
            Bundle args = new Bundle();
            args.putLong("notedataid", note.getId());
            notesIntent.putExtra("bundle", args);

            notesIntent.putExtra("view_from", 1);
            notesIntent.putExtra("foldId", note.getFoldId());
            notesIntent.putExtra("id", note.getId());
            notesIntent.putExtra("detail_come_from", cardType);
            notesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notesIntent.setType("vnd.android-dir/notes-list");
            remoteView.setOnClickPendingIntent(R.id.small_card_content,
                    PendingIntent.getActivity(mContext, (int) note.getId(), notesIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Splits the text into the first line (up to 150 characters) and the first non-blank
            // line after it. Example: "Plan\nday one\nday two" gives title "Plan" and content "day
            // one".
            CharSequence titlePart = note.getTitle();
            String contentPart = "";

            if (!TextUtils.isEmpty(titlePart)) {
                String fullTitle = titlePart.toString().trim();
                int contentStart = getTitleLineEnd(fullTitle);
                int bodyStartPos = contentStart + 1;
                if (fullTitle.length() > bodyStartPos) {
                    contentPart = getFirstLine(note, fullTitle.substring(bodyStartPos), false);
                }
                titlePart = fullTitle.substring(0, contentStart);
            }
            // top favorite record todo
            boolean isFavoriteEnabled = note.isFavorite();
            boolean isTopEnabled = note.isMarked();
            boolean isRecordEnabled = note.getData2() != null;
            boolean isTodoEnabled = note.isHasTodo();
            boolean isLockedEnabled = note.getLockedData().getDataUuid() != null;
            // RemoteViews.setBundle calls a method with this name on the icon layout's view,
            // passing the bundle, so that view class must provide the method for the icons to
            // update.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFavorite", isFavoriteEnabled);
            bundle.putBoolean("isTop", isTopEnabled);
            bundle.putBoolean("isRecord", isRecordEnabled);
            bundle.putBoolean("isHasTodo", isTodoEnabled);
            bundle.putBoolean("isLocked", isLockedEnabled);
            remoteView.setBundle(R.id.small_card_icon_layout, "callRemoteableMethod", bundle);

            // Sets the lock, to-do, favourite, top, voice and reminder indicators shared with list
            // rows.
            bindNoteDetails(remoteView, note);

            long lastModifyTime = IntentUtils.getModifiedTime(note, mContext);
            note.getDeleteFlag();
            String lastModifyTimeRelative = AnimationUtils.formatRelativeTime(mContext, lastModifyTime);
            remoteView.setTextViewText(R.id.note_date, lastModifyTimeRelative);

            // Passing true means the lock-icon result does not hide the thumbnail here;
            // updateAttachment still shows it only when isEditLocked holds.
            updateAttachment(remoteView, note, true);

            boolean isContentVisible = false;

            boolean isLockAndHigherVersion = LockedAccountManager.isLockAndHigherVersion(note.getLockedData());
            remoteView.setViewVisibility(R.id.note_list, View.GONE);
            remoteView.setViewVisibility(R.id.tag_scroll_bar, View.GONE);

            // A parsed title entry with an empty data1 switches to the no-title layout; a missing
            // entry is only logged and keeps the titled layout.
            Data5Entrty data5 = IntentUtils.parseData5(note.getData5());
            if (data5 == null) {
                AppLogger.e(TAG, "data5 is empty");
            }
            if (data5 != null && TextUtils.isEmpty(data5.getData1())) {
                isOpenTimeFormat = true;
            }
            remoteView.setViewVisibility(R.id.widget_todo_icon, View.GONE);
            remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.GONE);
            // Same visibility rule as isEditLocked; when false, the block after the layout
            // branches replaces the text with locked placeholders.
            isContentVisible = LockedAccountManager.isNoteVisibleState(note)
                    && LockedAccountManager.isNoteUnlocked(note, mContext) && !isLockAndHigherVersion;

            remoteView.setViewPadding(R.id.has_title_content_container, 0, 0, 0, 0);
            // No-title layout: the first line itself becomes the body text, and the following line
            // in contentPart is dropped.
            if (isOpenTimeFormat) {
                remoteView.setViewVisibility(R.id.note_title, View.GONE);
                remoteView.setViewVisibility(R.id.no_title_content, View.VISIBLE);
                remoteView.setViewVisibility(R.id.has_title_content, View.GONE);
                remoteView.setViewVisibility(R.id.has_title_content_single, View.GONE);
                remoteView.setTextViewText(R.id.no_title_content, titlePart);
                remoteView.setTextViewText(R.id.has_title_content, titlePart);
                if (hasVisibleAttachment(note)) {
                    remoteView.setViewVisibility(R.id.no_title_content, View.GONE);
                    remoteView.setViewVisibility(R.id.has_title_content, View.VISIBLE);
                }
                if (!TextUtils.isEmpty(titlePart)) {
                    contentPart = titlePart.toString();
                }

                // A leading to-do marker is cut off and shown as a tinted icon. Top padding is
                // 11dp, or 12dp in thumbnail mode, and with a visible attachment the text moves to
                // has_title_content with 6dp container padding.
                if (!TextUtils.isEmpty(contentPart)) {
                    Context pertinentContext = DeviceUtils.getThemeContext(mContext);
                    remoteView.setViewPadding(R.id.todo_title_content_layout, 0, mContext.getResources()
                            .getDimensionPixelSize(R.dimen.dimen_11dp), 0, 0);
                    if (isTodoEnabled && contentPart.startsWith("√ ")) {
                        contentPart = IntentUtils.safeSubstring(contentPart, 2, contentPart.length());
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.widget_todo_icon_title_content,
                                R.drawable.ic_notepad_todo_main);
                        remoteView.setInt(R.id.widget_todo_icon_title_content, "setColorFilter",
                                pertinentContext.getResources().getColor(R.color.magic_black, pertinentContext.getTheme()));
                    } else if (isTodoEnabled && contentPart.startsWith("- ")) {
                        contentPart = IntentUtils.safeSubstring(contentPart, 2, contentPart.length());
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.widget_todo_icon_title_content,
                                R.drawable.ic_notepad_wait_todo);
                        remoteView.setInt(R.id.widget_todo_icon_title_content, "setColorFilter",
                                pertinentContext.getResources().getColor(R.color.magic_black, pertinentContext.getTheme()));
                    } else {
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.GONE);
                    }
                    if (hasVisibleAttachment(note)) {
                        remoteView.setViewVisibility(R.id.no_title_content, View.GONE);
                        remoteView.setViewVisibility(R.id.has_title_content, View.VISIBLE);
                        remoteView.setViewPadding(R.id.has_title_content_container, 0, mContext.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_6dp), 0, 0);
                    }
                    if (DeviceUtils.isThumbnailMode(pertinentContext)) {
                        remoteView.setViewPadding(R.id.todo_title_content_layout, 0, mContext.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_12dp), 0, 0);
                    }
                    remoteView.setTextViewText(R.id.no_title_content, contentPart);
                    remoteView.setTextViewText(R.id.has_title_content, contentPart);
                }
            } else {
                // Titled layout: the title may wrap to two lines only when there is no content
                // line, and with a visible attachment the content goes to the single-line view.
                remoteView.setViewVisibility(R.id.note_title, View.VISIBLE);
                remoteView.setViewVisibility(R.id.no_title_content, View.GONE);
                remoteView.setViewVisibility(R.id.has_title_content_single, View.GONE);
                remoteView.setInt(R.id.has_content_title, "setMaxLines", TextUtils.isEmpty(contentPart) ? 2 : 1);
                remoteView.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                remoteView.setViewVisibility(R.id.has_title_content, View.VISIBLE);
                remoteView.setTextViewText(R.id.has_content_title, titlePart);
                remoteView.setTextViewText(R.id.has_title_content, contentPart);
                remoteView.setTextViewText(R.id.has_title_content_single, contentPart);
                if (hasVisibleAttachment(note)) {
                    remoteView.setViewVisibility(R.id.has_title_content, View.GONE);
                    remoteView.setViewVisibility(R.id.has_title_content_single, View.VISIBLE);
                }

                // Same marker handling as the no-title branch, with 4dp top padding, or 6dp in
                // thumbnail mode.
                if (!TextUtils.isEmpty(contentPart)) {
                    Context pertinentContext = DeviceUtils.getThemeContext(mContext);
                    remoteView.setViewPadding(R.id.todo_title_content_layout, 0, mContext.getResources()
                            .getDimensionPixelSize(R.dimen.dimen_4dp), 0, 0);
                    if (isTodoEnabled && contentPart.startsWith("√ ")) {
                        contentPart = IntentUtils.safeSubstring(contentPart, 2, contentPart.length());
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.widget_todo_icon_title_content,
                                R.drawable.ic_notepad_todo_main);
                        remoteView.setInt(R.id.widget_todo_icon_title_content, "setColorFilter",
                                pertinentContext.getResources().getColor(R.color.magic_black, pertinentContext.getTheme()));
                    } else if (isTodoEnabled && contentPart.startsWith("- ")) {
                        contentPart = IntentUtils.safeSubstring(contentPart, 2, contentPart.length());
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.widget_todo_icon_title_content,
                                R.drawable.ic_notepad_wait_todo);
                        remoteView.setInt(R.id.widget_todo_icon_title_content, "setColorFilter",
                                pertinentContext.getResources().getColor(R.color.magic_black, pertinentContext.getTheme()));
                    } else {
                        remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.GONE);
                    }

                    if (hasVisibleAttachment(note)) {
                        remoteView.setViewVisibility(R.id.has_title_content, View.GONE);
                        remoteView.setViewVisibility(R.id.has_title_content_single, View.VISIBLE);
                    }
                    if (DeviceUtils.isThumbnailMode(pertinentContext)) {
                        remoteView.setViewPadding(R.id.todo_title_content_layout, 0, mContext.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_6dp), 0, 0);
                    }
                    remoteView.setTextViewText(R.id.has_title_content, contentPart);
                    remoteView.setTextViewText(R.id.has_title_content_single, contentPart);
                }
            }
            // For notes whose content may not be shown, the visible text becomes a locked
            // placeholder; a title stored as "auto" is also replaced, so the note text does not
            // leak through it.
            if (!isContentVisible) {
                if (isOpenTimeFormat) {
                    remoteView.setViewVisibility(R.id.note_title, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.no_content_title, View.GONE);
                    remoteView.setViewVisibility(R.id.no_title_content, View.GONE);
                    remoteView.setTextViewText(R.id.has_content_title, mContext.getResources().getString(R.string.notepad_has_editor_locked));
                    remoteView.setViewVisibility(R.id.has_title_content, View.GONE);
                } else {
                    remoteView.setViewVisibility(R.id.note_title, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.no_content_title, View.GONE);
                    remoteView.setViewVisibility(R.id.has_title_content, View.VISIBLE);
                    remoteView.setTextViewText(R.id.has_title_content, mContext.getResources().getString(R.string.notepad_has_locked));
                }
                Data5Entrty data5Content = IntentUtils.parseData5(note.getData5());
                if (data5Content != null && TextUtils.equals("auto", data5Content.getData2())) {
                    remoteView.setTextViewText(R.id.has_content_title, mContext.getResources().getString(R.string.notepad_has_editor_locked));
                }
                remoteView.setViewVisibility(R.id.has_title_content_single, View.GONE);
                remoteView.setViewVisibility(R.id.widget_todo_icon_title_content, View.GONE);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
        }

        /**
         * Index of the first newline, or the text length when there is none, capped at 150.
         * Examples: "ab\ncd" gives 2, and a 200-character single line gives 150.
         */
        private int getTitleLineEnd(String title) {
            int end = title.indexOf("\n");
            if (end == -1) {
                end = title.length();
            }
            if (end > 150) {
                end = 150;
            }
            return end;
        }

        /**
         * Returns 0 until a reload has set noteCursor, then reloads again and redraws the header
         * before giving the host its row count. Example: 30 notes give 25 rows plus the more row,
         * so 26 is returned. Card type 1 fills the single-note layout instead of counting rows.
         */
        @Override
        public int getCount() {
            AppLogger.i(TAG, "getCount cardType = " + cardType);
            int count = 0;
            synchronized (updateLock) {
                if (noteCursor == null || noteList == null) {
                    AppLogger.e(TAG, "mNoteCursor mNoteCursor = " + noteCursor + " data = " + noteList);
                    return count;
                }
                reloadData();
                AppLogger.i(TAG, "getCount after updateData");
                count = 0;
                if (cardType == 1) {
                    updateSmallCardContent();
                } else {
                    count = getNoteCount();
                    hasMoreNotes = count < noteList.size();
                }
                onLoadComplete(count);
                return count + (hasMoreNotes ? 1 : 0);
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_loading);
            return remoteViews;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            AppLogger.d(TAG, "getViewAt : position = " + position);
            synchronized (updateLock) {
                // Positions past the 25 visible rows, and any call while the cursor is null, get
                // the "view more" row.
                if (noteCursor == null || (hasMoreNotes && position >= getNoteCount())) {
                    return buildViewMoreView();
                }

                // Move to the note at this position in the Cursor
                if (!noteCursor.moveToPosition(position)) {
                    AppLogger.w(TAG, "Failed to move to position: " + position);
                    return buildViewMoreView();
                }
                // The row's data comes from noteList at the same position; the cursor move above
                // only decides whether the row is built.
                NoteData note = noteList.get(position);

                RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.card_widget_note);
                // Order matters: bindNoteItem runs after bindNoteDetails and overrides its
                // bottom-container visibility, and the lock-icon result feeds updateAttachment.
                bindNoteDetails(view, note);
                bindNoteItem(view, note);
                boolean isShowLockIcon = updateLockIcon(view, note);
                updateAttachment(view, note, isShowLockIcon);

                // 列表最后一项去除分割线
                if (position == getCount() - 1) {
                    view.setViewVisibility(R.id.widget_list_divider, View.GONE);
                } else {
                    view.setViewVisibility(R.id.widget_list_divider, View.VISIBLE);
                }

                // Per-row extras merged into the list's click template; mode 2, the note id and
                // its folder tell the receiving screen which note to open.
                Intent intent = new Intent("android.hihonor.intent.action.note.widget");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("mode", 2);
                Bundle args = new Bundle();
                args.putLong("notedataid", note.getId());
                intent.putExtra("bundle", args);

                intent.putExtra("view_from", 1);
                intent.putExtra("foldId", note.getFoldId());
                intent.putExtra("id", note.getId());
                intent.putExtra("detail_come_from", cardType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setType("vnd.android-dir/notes-list");

                view.setOnClickFillInIntent(R.id.widget_note, intent);
                return view;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Registers the receiver on the application context under the static lock; the receiver
         * holds this factory only weakly, so the registration does not keep it alive.
         */
        @Override
        public void onCreate() {
            AppLogger.i(TAG, "onCreate");
            synchronized (updateLock) {
                mBroadcastReceiver = new CardNotesReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                // 监听语言切换的广播
                intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                // Provider-change broadcasts make the receiver reload data directly; locale
                // changes are forwarded to the card providers.
                intentFilter.addAction("com.hihonor.notepad.action.NOTE_PROVIDER_CHANGED");
                mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            }
        }

        /**
         * The host calls this on its binder thread after a data-changed notification; this reload
         * is what first sets noteCursor so that getCount proceeds.
         */
        @Override
        public void onDataSetChanged() {
            AppLogger.i(TAG, "onDataSetChanged cardType: " + cardType + ",mAppWidgetId: " + appWidgetId);
            reloadData();
        }

        /**
         * The tag map is cleared only when an open cursor was found; the receiver is unregistered
         * whenever one was created in onCreate.
         */
        @Override
        public void onDestroy() {
            AppLogger.i(TAG, "onDestroy");
            synchronized (updateLock) {
                if (noteCursor != null && !(noteCursor.isClosed())) {
                    noteCursor.close();
                    noteCursor = null;
                    tagById.clear();
                }
                if (mBroadcastReceiver != null) {
                    mContext.unregisterReceiver(mBroadcastReceiver);
                }
            }
        }

        /**
         * Returns the trimmed first non-blank line of content, or "" when there is none. For to-do
         * notes it also skips lines the helper ignores, returns "" for invalid text, and flags a
         * line starting with "-" or "√", so even "-5" counts. Example: "\n \n- eggs\nmilk" with
         * isTitle false returns "- eggs" and sets sublineIsTodo.
         */
        private String getFirstLine(NoteData note, String content, boolean isTitle) {
            String contentValue = "";
            if (note.isHasTodo()) {
                if (TextUtils.isEmpty(content) || IntentUtils.isInvalidText(note, content)) {
                    return contentValue;
                }
                String[] tempContents = content.split("\n");
                for (int i = 0; i < tempContents.length; i++) {
                    if (!TextUtils.isEmpty(tempContents[i].trim())
                            && !IntentUtils.isIgnoredLine(note, tempContents[i])) {
                        contentValue = tempContents[i].trim();
                        break;
                    }
                }
                if (contentValue.startsWith("- ".trim()) || contentValue.startsWith("√ ".trim())) {
                    if (isTitle) {
                        titleIsTodoCompact = true;
                    } else {
                        sublineIsTodo = true;
                    }
                    return contentValue;
                }
                return contentValue;
            } else {
                if (TextUtils.isEmpty(content)) {
                    return contentValue;
                }
                String[] tempContent = content.split("\n");
                for (int i = 0; i < tempContent.length; i++) {
                    if (!TextUtils.isEmpty(tempContent[i].trim())) {
                        contentValue = tempContent[i].trim();
                        break;
                    }
                }
                return contentValue;
            }
        }

        /**
         * Shows or hides the title's to-do icon and restyles the title text; the fourth argument
         * is applied as a colour value, not as a resource id.
         */
        private void setTitleTodoIcon(RemoteViews remoteView, int tipsIconId, int visibility, int colorTextSecondaryId,
                                      int flags) {
            if (remoteView == null) {
                return;
            }
            remoteView.setViewVisibility(R.id.widget_todo_icon, visibility);
            remoteView.setImageViewResource(R.id.widget_todo_icon, tipsIconId);
            remoteView.setInt(R.id.widget_title, "setPaintFlags", flags);
            remoteView.setTextColor(R.id.widget_title, colorTextSecondaryId);
        }

        /**
         * Cuts a leading "√ " or "- " into an icon when isTodoEnabled is set, and hides the icon
         * otherwise. A note that is not in its visible state shows the locked placeholder unless
         * the last argument marks a custom title. An empty title leaves the title view untouched.
         */
        private void setTitleText(RemoteViews remoteView, boolean isTodoEnabled, String title, boolean isStandard,
                                  boolean isOpenTimeFormat) {
            if (remoteView == null || TextUtils.isEmpty(title)) {
                return;
            }

            String contentTitle = title;
            if (isTodoEnabled && title.startsWith("√ ")) {
                contentTitle = IntentUtils.safeSubstring(title, 2, title.length());
                setTitleTodoIcon(remoteView, R.drawable.ic_notepad_todo_widget, View.VISIBLE,
                        DeviceUtils.getAttrColor(mContext, android.R.attr.textColorTertiary),
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else if (isTodoEnabled && title.startsWith("- ")) {
                contentTitle = IntentUtils.safeSubstring(title, 2, title.length());
                setTitleTodoIcon(remoteView, R.drawable.ic_notepad_wait_todo, View.VISIBLE,
                        DeviceUtils.getAttrColor(mContext, android.R.attr.textColorPrimary), Paint.ANTI_ALIAS_FLAG);
            } else {
                setTitleTodoIcon(remoteView, R.drawable.ic_notepad_wait_todo, View.GONE,
                        DeviceUtils.getAttrColor(mContext, android.R.attr.textColorPrimary), Paint.ANTI_ALIAS_FLAG);
            }
            if (!isStandard && !isOpenTimeFormat) {
                remoteView.setTextViewText(R.id.widget_title, mContext.getResources().getString(R.string.notepad_has_editor_locked));
                remoteView.setViewVisibility(R.id.widget_todo_icon, View.GONE);
                return;
            }
            remoteView.setTextViewText(R.id.widget_title, contentTitle);
        }

        /**
         * Second-line counterpart of setTitleTodoIcon: the icon goes to widget_sub_todo, and the
         * flags and colour go to widget_sub_title.
         */
        private void setSubTodoIcon(RemoteViews remoteView, int subTipsIconId, int subVisibility,
                                    int colorTextSecondaryId, int flags) {
            if (remoteView == null) {
                return;
            }
            remoteView.setViewVisibility(R.id.widget_sub_todo, subVisibility);
            remoteView.setImageViewResource(R.id.widget_sub_todo, subTipsIconId);
            remoteView.setInt(R.id.widget_sub_title, "setPaintFlags", flags);
            remoteView.setTextColor(R.id.widget_sub_title, colorTextSecondaryId);
        }

        /**
         * Sets indicator visibility from the note flags; the voice icon appears only when the path
         * in data2 names a file that exists, and the reminder icon only when geo reminders are on
         * and the note has a reminder tag.
         */
        private void bindNoteDetails(RemoteViews remoteView, NoteData note) {
            updateLockIcon(remoteView, note);
            boolean hasTodo = note.isHasTodo();
            remoteView.setViewVisibility(R.id.widget_todo, hasTodo ? View.VISIBLE : View.GONE);
            remoteView.setViewVisibility(R.id.collection, note.isFavorite() ? View.VISIBLE : View.GONE);
            remoteView.setViewVisibility(R.id.widget_top, note.isMarked() ? View.VISIBLE : View.GONE);
            boolean hasRecord = note.getData2() != null;
            if (!hasRecord) {
                remoteView.setViewVisibility(R.id.menu_voice, View.GONE);
            } else {
                remoteView.setViewVisibility(R.id.menu_voice,
                        new File(note.getData2()).exists() ? View.VISIBLE : View.GONE);
            }
            final String reminderTag = note.getRelatedReminder();
            boolean noReminderTag = (TextUtils.isEmpty(reminderTag) || !geoReminderEnabled);
            remoteView.setViewVisibility(R.id.widget_reminder, noReminderTag ? View.GONE : View.VISIBLE);
            if (!noReminderTag) {
                // Status 2 selects the GPS icon, 3 the trip icon, and any other value the
                // time-reminder icon.
                int status = DeviceUtils.getReminderStatus(reminderStatus, reminderTag);
                int resId = status == 2 ? R.drawable.ic_public_gps_widget
                        : status == 3
                        ? R.drawable.ic_notepad_smart_trip_widget
                        : R.drawable.ic_notepad_time_reminder_widget;
                remoteView.setImageViewResource(R.id.widget_reminder, resId);
            }
            // Shows the bottom container only for marked notes; in list rows bindNoteItem later
            // overrides this.
            remoteView.setViewVisibility(R.id.ll_bottom_container, !note.isMarked()
                    ? View.GONE : View.VISIBLE);
        }

        /**
         * Shows a rounded thumbnail for the note's first attachment when allowed, and the fail
         * icon when no image can be found. Lookup goes from the in-memory cache to a "listitem_"
         * cached file, then to a thumbnail generated from the attachment file.
         */
        private void updateAttachment(RemoteViews remoteView, NoteData note, boolean isShowLockIcon) {
            if (note == null || remoteView == null) {
                AppLogger.e(TAG, "note or remoteView is null in updateAttachment");
                return;
            }
            // Requires the attachment flag, a non-empty first name and the caller's lock-icon
            // result; exchange notes never show one, and shouldHideAttachment overrides everything
            // before visibility is set.
            final boolean needShow = note.isHasAttachment() && !TextUtils.isEmpty(note.getFirstAttachName())
                    && isShowLockIcon;
            boolean isCloudFolder = ExchangeFolderUtils.isExchangeNote(note);
            boolean isAttachmentShow = isCloudFolder ? false : needShow;
            if (IntentHandler.shouldHideAttachment(note)) {
                remoteView.setViewVisibility(R.id.widget_attachment, View.GONE);
                return;
            }
            remoteView.setViewVisibility(R.id.widget_attachment, isAttachmentShow ? View.VISIBLE : View.GONE);
            if (!isAttachmentShow) {
                AppLogger.i(TAG, "UpdateAttachment not show image");
                return;
            }
            String attachmentName = note.getFirstAttachName();
            if (TextUtils.isEmpty(attachmentName) && note.getContent() != null) {
                AppLogger.e(TAG, "firstAttachmentName is null");
                String content = note.getContent().toString();
                if (content != null) {
                    String[] elements = content.split("<>><><<<");
                    if (elements != null && elements.length != 0) {
                        for (int index = 0; index < elements.length; ++index) {
                            String element = elements[index];
                            if (element != null && element.startsWith(NoteElement.Type.Attachment.toString())) {
                                String attachStart = NoteElement.Type.Attachment.toString() + "|";
                                int position = attachStart.length();
                                if (element.length() > position) {
                                    String attachEnd = element.substring(position);
                                    int lastDelimiter = attachEnd.lastIndexOf('/');
                                    attachmentName = attachEnd.substring(lastDelimiter + 1);
                                    break;
                                }
                            }
                        }
                    } else {
                        attachmentName = null;
                    }
                } else {
                    attachmentName = null;
                }
            }
            // Without an attachment name there is no cache key, so the fail icon is shown.
            if (TextUtils.isEmpty(attachmentName)) {
                remoteView.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                return;
            }
            Bitmap bitmap = IntentUtils.getApplication().getUploadManager().getBitmap(attachmentName);
            if (bitmap == null) {
                String cachedName = "listitem_" + attachmentName;
                String cachePath = IntentUtils.getCachePath(mContext, cachedName);
                if (cachePath != null) {
                    final File cacheAttachment = new File(cachePath);
                    final Bitmap cacheBitmap;
                    // Thumbnails are decoded at a size that scales with screen density; at density
                    // 3.0 this is (int) 543.0 = 543 px on each side.
                    int thumbSize = (int) (IntentUtils.getApplication()
                            .getDensity() * 181.0F);
                    if (cacheAttachment.exists()) {
                        cacheBitmap = AnimationUtils.decodeSampledBitmap(cachePath, thumbSize, thumbSize);
                    } else {
                        File attachmentFile = new File(IntentUtils.getAttachmentDir(mContext), attachmentName);
                        if (attachmentFile.exists()) {
                            try {
                                // An IOException is only logged; the decode below still runs, and
                                // a null result leads to the fail icon.
                                IntentUtils.generateThumbnail(mContext, attachmentFile.getCanonicalPath(),
                                        cachedName, thumbSize, thumbSize);
                            } catch (IOException ioexcep) {
                                AppLogger.w(TAG, "updateAttachment -> generateThumbnail fail");
                            }
                            cacheBitmap = AnimationUtils.decodeSampledBitmap(cachePath, thumbSize, thumbSize);
                            // Only freshly generated thumbnails are stored in the memory cache;
                            // bitmaps decoded from an existing cache file are decoded again on
                            // later calls.
                            IntentUtils.getApplication().getUploadManager().putBitmap(attachmentName, cacheBitmap);
                        } else {
                            cacheBitmap = null;
                        }
                    }
                    if (cacheBitmap != null) {
                        // The thumbnail is visible and rounded only when isEditLocked holds;
                        // otherwise the view is hidden and its bitmap set to null.
                        remoteView.setViewVisibility(R.id.widget_attachment, isEditLocked(note) ? View.VISIBLE : View.GONE);
                        remoteView.setImageViewBitmap(R.id.widget_attachment, isEditLocked(note) ? scaleThumbnail(cacheBitmap) : null);
                    } else {
                        remoteView.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                    }
                } else {
                    remoteView.setImageViewResource(R.id.widget_attachment, R.drawable.ic_notepad_fail_list);
                }
            } else {
                remoteView.setViewVisibility(R.id.widget_attachment, isEditLocked(note) ? View.VISIBLE : View.GONE);
                remoteView.setImageViewBitmap(R.id.widget_attachment, isEditLocked(note) ? scaleThumbnail(bitmap) : null);
            }
        }
    }

    /**
     * 广播接收者
     */
    private static class CardNotesReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a broadcast arriving after the factory is collected is logged and
         * ignored instead of keeping the factory alive.
         */
        private final WeakReference<CardNotesViewFactory> factoryRef;

        CardNotesReceiver(CardNotesViewFactory factory) {
            factoryRef = new WeakReference<CardNotesViewFactory>(factory);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((context == null) || (intent == null)) {
                AppLogger.i(TAG, "onReceive : context or intent is null");
                return;
            }
            String action = intent.getAction();
            AppLogger.i(TAG, "onReceive: action: " + action);
            // On a locale change, one intent is sent to each of the three card providers in turn
            // by swapping its explicit component, so each provider can rebuild its text.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                Intent intent1 = new Intent();
                intent1.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                intent1.setComponent(new ComponentName(context, NoteBigCardProvider.class));
                context.sendBroadcast(intent1);

                intent1.setComponent(new ComponentName(context, NoteMidCardProvider.class));
                context.sendBroadcast(intent1);

                intent1.setComponent(new ComponentName(context, NoteSmallCardProvider.class));
                context.sendBroadcast(intent1);

            }
            else if (TextUtils.equals("com.hihonor.notepad.action.NOTE_PROVIDER_CHANGED", action)) {
                if (factoryRef != null) {
                    CardNotesViewFactory factory = factoryRef.get();
                    if (factory == null) {
                        AppLogger.w(TAG, "WeakReference factory is recycled");
                    } else {
                        // reloadData takes the static lock itself, so a reload started here waits
                        // for any getCount or getViewAt in progress.
                        factory.reloadData();
                    }
                }
            }
        }
    }
}
