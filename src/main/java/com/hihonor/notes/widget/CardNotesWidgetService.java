/*
 * Supplies the RemoteViews that fill the notes home-screen cards: a scrolling list of notes for
 * one folder, a one-note summary for the small list card, or the rendered body of a single chosen
 * note. onGetViewFactory gives each bound card its own NotesRemoteViewsFactory. The host calls
 * onDataSetChanged and getCount, which reload folder and note data from the database or from the
 * single-widget preferences, and then getViewAt turns the loaded data into rows. A
 * CardNotesReceiver registered by each factory turns launcher id allocation, locale and
 * configuration changes, and provider-change broadcasts into provider updates or a reload. All
 * factories share one static lock around their lists and one single-thread executor for background
 * small-card loads.
 */
package com.hihonor.notes.widget;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.cloud.codec.CloudSyncUtils;
import com.example.android.notepad.widget.NoteBigCardProvider;
import com.example.android.notepad.widget.NoteMidCardProvider;
import com.example.android.notepad.widget.NoteSingleNoteBigProvider;
import com.example.android.notepad.widget.NoteSingleNoteProvider;
import com.example.android.notepad.widget.NoteSingleNoteSmallProvider;
import com.example.android.notepad.widget.NoteSmallCardProvider;
import com.google.gson.Gson;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.IntelligentDataManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.noteselect.NoteSelectActivity;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.reminder.ReminderUtils;
import com.hihonor.notes.report.NotePadReporter;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import notes.widget.CachedCardData;
import notes.widget.NoteSingleCardCacheManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.select.Elements;

public class CardNotesWidgetService extends RemoteViewsService implements NoteDataListener {
    /**
     * Single worker shared by every factory in the process. For cardType 1, getCount queues
     * loadDataAsync here, so those loads run one after another rather than in parallel.
     */
    private static final ExecutorService notifyExecutor =
            ExecutorsUtils.newSingleThreadExecutor("CardNotesWidgetService_notifyDatasetChanged");
    /**
     * Process-wide monitor that guards factory state (noteList, remoteViews, folderMap) and the
     * single-widget key migration. getCount, getViewAt, updateData, onCreate, onDestroy and the
     * receiver all take it, so a list is never rebuilt while the host is reading it.
     */
    private static final Object lock = new Object();

    /**
     * get notify executor
     *
     * @return the executor
     */
    static ExecutorService getNotifyExecutor() {
        return notifyExecutor;
    }

    /**
     * get lock sync object
     *
     * @return the object
     */
    static Object getLock() {
        return lock;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        NotePadLog.info("CardNotesWidgetService", "onGetViewFactory");
        // Records the service start through CommonUtils2 before handing out a factory. Each bind
        // gets a new factory built from the application context, so the factory holds a long-lived
        // context rather than the service itself.
        CommonUtils2.markServiceStarted(HnNotePadApplication.getAppContext(), "CardNotesWidgetService");
        return new NotesRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * Receiver registered by each factory in onCreate. It holds the factory only through a
     * WeakReference, so a registration that outlives the factory does not keep its lists and
     * bitmaps reachable; once the reference is cleared, a provider-change broadcast only logs a
     * warning.
     */
    static private class CardNotesReceiver extends BroadcastReceiver {
        private final WeakReference<NotesRemoteViewsFactory> factoryRef;

        CardNotesReceiver(NotesRemoteViewsFactory factory) {
            factoryRef = new WeakReference<>(factory);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent ends the call after a log line, before the action is read.
            if (context == null || intent == null) {
                NotePadLog.info("CardNotesWidgetService", "onReceive : context or intent is null");
                return;
            }
            final String action = intent.getAction();
            NotePadLog.info("CardNotesWidgetService", "onReceive: action: " + action);
            // Launcher widget-id allocation: the widgetList extra is parsed into a map. When the
            // map is not empty, the stored single-widget keys are migrated under the shared lock,
            // because the single-note path reads those same preferences under that lock. The notes
            // provider is then told to refresh. This action never falls through to the handling
            // below.
            if (TextUtils.equals("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID", action)) {
                Map<String, String> widgetIdMaps =
                        CardUtils.parseWidgetIdMap(IntentUtils.getStringExtra(intent, "widgetList"));
                if (!widgetIdMaps.isEmpty()) {
                    synchronized (lock) {
                        CardUtils.migrateSingleWidgetKeys(context, widgetIdMaps);
                    }
                    CardUtils.notifyNotesProvider(context);
                }
                return;
            }
            // Configuration changes can arrive in bursts; FastClickGuard drops one that follows
            // another too closely, so the six broadcasts below are not repeated for each of them.
            if (TextUtils.equals(Intent.ACTION_CONFIGURATION_CHANGED, action)
                    && FastClickGuard.isFastClick()) {
                return;
            }
            // On a locale or configuration change, one explicit broadcast with the
            // CONFIG_CHANGE_APPLOCK action goes to each of the six card providers in turn. One
            // Intent is reused and only its component is swapped between sends.
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)
                    || TextUtils.equals(Intent.ACTION_CONFIGURATION_CHANGED, action)) {
                Intent intentForBlur = new Intent();
                intentForBlur.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                intentForBlur.setComponent(new ComponentName(context, NoteBigCardProvider.class));
                context.sendBroadcast(intentForBlur);
                intentForBlur.setComponent(new ComponentName(context, NoteMidCardProvider.class));
                context.sendBroadcast(intentForBlur);
                intentForBlur.setComponent(new ComponentName(context, NoteSmallCardProvider.class));
                context.sendBroadcast(intentForBlur);
                intentForBlur.setComponent(
                        new ComponentName(context, NoteSingleNoteProvider.class));
                context.sendBroadcast(intentForBlur);
                intentForBlur.setComponent(
                        new ComponentName(context, NoteSingleNoteBigProvider.class));
                context.sendBroadcast(intentForBlur);
                intentForBlur.setComponent(
                        new ComponentName(context, NoteSingleNoteSmallProvider.class));
                context.sendBroadcast(intentForBlur);
            } else if (TextUtils.equals("com.hihonor.notepad.action.NOTE_PROVIDER_CHANGED", action)) {
                if (factoryRef != null) {
                    final NotesRemoteViewsFactory factory = factoryRef.get();
                    if (factory == null) {
                        NotePadLog.warn("CardNotesWidgetService", "WeakReference factory is recycled");
                        return;
                    }
                    ThreadManager.getInstance().submitWithPriority(
                            () -> NotesRemoteViewsFactory.refreshData(factory), -2);
                }
            }
        }
    }

    /**
     * factory
     */
    private static class NotesRemoteViewsFactory implements RemoteViewsFactory {
        /**
         * User folders keyed by uuid. The last pass of loadFolders fills it, and setFolderTag
         * reads it when a list row is bound; it is cleared at the start of each list refresh and
         * in onDestroy.
         */
        @SuppressLint("UseSparseArrays")
        private final HashMap<String, EntityFolder> folderMap = new HashMap<>();
        /**
         * Kind of list shown, set by loadNotesForFolder: 100 for a user folder, 1 for all notes, 2
         * and 6 for the two handwriting lists, 13 for favourites, 15 for locked notes. It is sent
         * as head_item_type in click intents and is the base request code of the header broadcast.
         */
        private int listType;
        /**
         * Uuid of the selected folder. Each list refresh resets it to this fixed value, and
         * setFolder overwrites it; its hash feeds several pending-intent request codes.
         */
        private String folderId = "eda801b5$0e24$4835$9288$cad0a537274a";
        private String folderName;
        /**
         * True only when the last loadFolders run matched the card's stored key to a user folder;
         * it selects the per-folder query in loadNotesForFolder.
         */
        private boolean folderMatched = false;
        /**
         * Host widget id from the bind intent, or INVALID_APPWIDGET_ID when the extra is absent.
         * It keys the single-note preferences and is added to the request codes, so cards showing
         * the same folder do not share a PendingIntent.
         */
        private final int widgetId;
        /**
         * Notes for a list card, rebuilt by loadNotesForFolder and read by getViewAt and
         * updateSmallCard. After old notes are merged it can hold more than 26 entries, so row
         * counts go through getNoteCount.
         */
        private List<EntityNoteBean> noteList = new ArrayList<>();
        private final Context context;
        private final AppWidgetManager appWidgetManager;
        private NotesDataHelper dataHelper;
        /**
         * Cleared at the start of each list refresh. When true, notifyLoadComplete shows the
         * deleted-note text, hides the compose button and hands the header click to
         * bindClickAndVisibility.
         */
        private boolean noteDeleted;
        private BroadcastReceiver configReceiver;
        /**
         * Set in getCount when 26 or more notes were counted; it adds one trailing view-more row.
         */
        private boolean hasMoreNotes;
        /**
         * Card kind from the detail_come_from extra, 0 when absent. Values 9, 10 and 11 take the
         * single-note path built from remoteViews, 1 renders the one-note small card, and any
         * other value shows the scrolling list.
         */
        private int cardType;
        /**
         * Folder chosen by the last loadFolders run, or null when nothing matched. When it is set,
         * click intents carry the folder instead of listType.
         */
        private EntityFolder currentFolder;
        /**
         * Running pixel estimate of the single-note content added so far. It is compared with
         * getMaxHeight to size the filler row, and updateSingleCard resets it to 0 after a normal
         * render.
         */
        private int contentHeight;
        /**
         * Counters for one single-note render, reset before generateRemoteView. They enforce the
         * 10-image and 10000-character limits and are passed to NotePadReporter when the bound
         * note changes.
         */
        private int imageCount;
        private int textLength;
        private boolean hasCheckList;
        /**
         * Sum of image heights in pixels for the current single-note render. addImageNode sets it
         * to 5000 when the next image would pass that budget, which ends the loop in
         * generateRemoteView.
         */
        private int imageHeight = 0;
        /**
         * Background looper started once per factory in the constructor and quit in onDestroy;
         * updateData posts to it and checks its queue.
         */
        private HandlerThread handlerThread;
        private Handler workHandler;
        /**
         * Prebuilt rows for single-note cards: one RemoteViews per paragraph, list item, table
         * row, image or attachment, plus filler and limit rows. It is cleared at the start of each
         * single-note refresh, and getViewAt indexes it directly.
         */
        private List<RemoteViews> remoteViews = new ArrayList<>();
        /**
         * Bitmaps from cid: image sources, keyed by the cid. A refresh reuses a stored bitmap
         * unless it has been recycled.
         */
        private PageBitmapCache imageCache = new PageBitmapCache();
        /**
         * Posts single-note title updates to the main looper. onDestroy sets it to null, and every
         * use checks for null first.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * All folder uuids in the database, reloaded on each list refresh; needsSync does not flag
         * notes whose folderUuid is in this list.
         */
        private List<String> folderUuids;

        /**
         * Reads the widget id and the card type from the bind intent and gets the AppWidgetManager
         * used for every partial update.
         */
        NotesRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.widgetId =
                    IntentUtils.getIntExtra(intent, AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
            this.appWidgetManager = AppWidgetManager.getInstance(context);
            this.cardType = IntentUtils.getIntExtra(intent, "detail_come_from", 0);
            NotePadLog.info("CardNotesWidgetService", "NotesFactory: widgetId: " + widgetId + ","
                    + "thread: " + handlerThread + ",CardType: " + cardType);
            // Only list and small cards record their id through CardUtils.addWidgetIdToSet; the
            // single-note types 9, 10 and 11 are left out.
            if (cardType != 9 && cardType != 11 && cardType != 10) {
                CardUtils.addWidgetIdToSet(context, widgetId, cardType);
            }

            // Each factory starts its own HandlerThread here; the thread lives until onDestroy
            // quits it.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("CardNotesWidgetServiceHandlerThread");
                handlerThread.start();
                workHandler = new Handler(handlerThread.getLooper());
            }
        }

        /**
         * Registers the receiver for configuration, locale, provider-change and launcher
         * id-allocation broadcasts. RECEIVER_EXPORTED lets broadcasts from other apps, such as the
         * launcher allocation action, reach it. Registration happens under the shared lock, the
         * same lock onDestroy takes before unregistering.
         */
        @Override
        public void onCreate() {
            NotePadLog.info("CardNotesWidgetService", "onCreate");
            synchronized (lock) {
                configReceiver = new CardNotesReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                filter.addAction("com.hihonor.notepad.action.NOTE_PROVIDER_CHANGED");
                filter.addAction("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID");
                context.registerReceiver(configReceiver, filter, Context.RECEIVER_EXPORTED);
            }
        }

        /**
         * Called by the host before it asks for counts and rows. It reloads the data, then passes
         * this widget id to CardUtils.removeWidgetById.
         */
        @Override
        public void onDataSetChanged() {
            NotePadLog.info("CardNotesWidgetService",
                    "onDataSetChanged cardType: " + cardType + ",mAppWidgetId: "
                            + widgetId);
            updateData();
            CardUtils.removeWidgetById(widgetId);
        }

        /**
         * Releases everything the factory created, under the shared lock so that no getCount or
         * getViewAt call is halfway through. It unregisters the receiver, drops queued work, stops
         * the thread, and clears bitmaps and rows; mainHandler is set to null so later title posts
         * are skipped.
         */
        @Override
        public void onDestroy() {
            NotePadLog.info("CardNotesWidgetService", "onDestroy");
            synchronized (lock) {
                if (folderMap != null && !folderMap.isEmpty()) {
                    folderMap.clear();
                }

                if (configReceiver != null) {
                    context.unregisterReceiver(configReceiver);
                }

                if (workHandler != null) {
                    workHandler.removeCallbacksAndMessages(null);
                }

                if (handlerThread != null) {
                    // quitSafely still delivers messages that are already due, then stops the
                    // looper; the field is set to null so the thread is not referenced again.
                    handlerThread.quitSafely();
                    handlerThread = null;
                }

                if (mainHandler != null) {
                    mainHandler = null;
                }

                if (imageCache != null) {
                    imageCache.clear();
                    imageCache = null;
                }

                if (remoteViews != null) {
                    remoteViews.clear();
                }
            }
        }

        /**
         * Partially updates the list card frame: the title from folderName, the compose button,
         * the header click, and which of the empty text, list or lock panel is visible. counts is
         * the number of note rows; 0 shows the empty state and makes it clickable.
         */
        private void notifyLoadComplete(int counts) {
            NotePadLog.info("CardNotesWidgetService", "onLoadComplete count: " + counts);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.card_widget);
            String tagText = folderName;
            views.setTextViewText(R.id.card_title, tagText);
            int requestCode = 0;
            Intent intent = new Intent(context, NotePadActivity.class);
            intent.setAction(Intent.ACTION_SENDTO);
            intent.putExtra("isFromWidget", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("from", 1);
            intent.putExtra("detail_come_from",
                    cardType);
            intent.putExtra("head_item_type", listType);
            intent.setPackage(context.getPackageName());

            // Request code choice. Favourites use -1 and set from_favorite. The all-notes and
            // locked names send an empty foldId, and a user folder sends its uuid. Outside
            // favourites the code is folderId hash plus name hash plus widgetId. PendingIntent
            // matching ignores extras, so without distinct codes FLAG_UPDATE_CURRENT would
            // overwrite one card's extras with another's.
            boolean isFavorite = TextUtils.equals(folderName,
                    context.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880));
            NotePadLog.info("CardNotesWidgetService", "isFavorite:" + isFavorite);
            if (isFavorite) {
                intent.putExtra("from_favorite", 1);
                requestCode = -1;
            } else if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.list_drawer_all_note))
                    || TextUtils.equals(folderName,
                    context.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880))
                    || TextUtils.equals(folderName,
                    context.getResources().getString(R.string.folder_name_locked_note))) {
                intent.putExtra("foldId", "");
                requestCode =
                    folderId.hashCode() + (
                        TextUtils.isEmpty(tagText) ? 0 : tagText.hashCode()) + widgetId;
            } else {
                intent.putExtra("foldId", folderId);
                requestCode =
                        folderId.hashCode() + (
                                TextUtils.isEmpty(folderName) ? 0 : folderName.hashCode())
                                + widgetId;
            }
            // The empty-state text and the compose button depend on noteDeleted: a deleted note
            // shows note_is_deleted and hides compose.
            views.setTextViewText(R.id.no_notes_textview,
                    noteDeleted ? context.getResources().getText(R.string.note_is_deleted)
                            : context.getResources().getText(R.string.text_no_notes));
            views.setViewVisibility(R.id.widget_compose, noteDeleted ? View.GONE :
                    View.VISIBLE);
            // Everything is added to the intent before PendingIntent.getActivity, because the
            // PendingIntent captures the intent as it is at creation.
            CommonUtils2.addSecureFlag(intent, 4096);
            PendingIntent templateIntent;
            ActivityOptions options = ActivityOptions.makeBasic();
            // From API 34 the creator has to opt in before the PendingIntent may start an activity
            // from the background; on older versions the option does not exist and a plain bundle
            // is passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            templateIntent =
                    PendingIntent.getActivity(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE, options.toBundle());
            views.setOnClickPendingIntent(R.id.widget_compose, templateIntent);
            // For a deleted note the header opens the editor instead of sending the folder
            // broadcast; bindClickAndVisibility finishes the update, and the steps below are
            // skipped.
            if (noteDeleted) {
                bindClickAndVisibility(views, counts);
                return;
            }
            // A header tap sends a broadcast to NoteSmallCardProvider carrying the current folder
            // or listType.
            PendingIntent pendingIntent = createBroadcastPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_header, pendingIntent);
            // While the screen is locked, only the lock panel shows whatever the count is, so no
            // note rows are visible.
            boolean isLock = CommonUtils2.isScreenLocked(context);
            NotePadLog.info("CardNotesWidgetService", "onLoadComplete: isLock: " + isLock);
            if (isLock) {
                views.setViewVisibility(R.id.no_notes, View.GONE);
                views.setViewVisibility(R.id.note_list, View.GONE);
                views.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                views.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.lock_widget, View.GONE);
                views.setViewVisibility(R.id.no_notes, counts == 0 ? View.VISIBLE : View.GONE);
                views.setViewVisibility(R.id.note_list, counts == 0 ? View.GONE : View.VISIBLE);
                views.setViewVisibility(R.id.tag_scroll_bar,
                    counts == 0 ? View.GONE : View.VISIBLE);
            }
            if (counts == 0) {
                views.setOnClickPendingIntent(R.id.no_notes, pendingIntent);
            }
            // partiallyUpdateAppWidget merges these changes into the existing layout instead of
            // replacing it, which keeps the collection adapter in place.
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
        }

        /**
         * Deleted-note version of the frame update. The header opens the editor class CardUtils
         * picks for this cardType, with from_delete set; the request code is the class hash plus
         * the folder hash plus the widget id, so each card keeps its own intent. Visibility
         * follows the same lock-screen and empty rules as notifyLoadComplete.
         */
        private void bindClickAndVisibility(RemoteViews remoteViews, int count) {
            Class editorActivityClass = CardUtils.getEditorActivityClass(cardType);
            ActivityOptions options = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context,
                    editorActivityClass.hashCode() + folderId.hashCode() + widgetId,
                    new Intent(context, editorActivityClass)
                            .setAction(Intent.ACTION_SENDTO)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                            .putExtra("from_delete", true)
                            .putExtra("from", 1)
                            .putExtra("detail_come_from", cardType)
                            .setPackage(context.getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE,
                            options.toBundle());
            remoteViews.setOnClickPendingIntent(R.id.widget_header, pendingIntent);
            boolean isLock = CommonUtils2.isScreenLocked(context);
            if (isLock) {
                remoteViews.setViewVisibility(R.id.no_notes, View.GONE);
                remoteViews.setViewVisibility(R.id.note_list, View.GONE);
                remoteViews.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
                remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.no_notes,
                        count == 0 ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.note_list,
                        count == 0 ? View.GONE : View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tag_scroll_bar,
                        count == 0 ? View.GONE : View.VISIBLE);
                remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
            }
            if (count == 0) {
                remoteViews.setOnClickPendingIntent(R.id.no_notes, pendingIntent);
            }
            appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
        }

        /**
         * Builds the header broadcast. With a folder selected it carries the folder as JSON and
         * head_item_type 1, with request code folderId hash plus 20. Otherwise listType is both
         * the extra and the base code. widgetId is added last, so listType 13 on widget 42 gives
         * 55.
         */
        private PendingIntent createBroadcastPendingIntent() {
            Intent intent = new Intent(context, NoteSmallCardProvider.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("isCard", true);
            intent.putExtra("detail_come_from",
                    cardType);
            int requestCode;
            if (currentFolder != null) {
                intent.putExtra("extra_card_state_note",
                        new Gson().toJson(currentFolder));
                intent.putExtra("head_item_type", 1);
                requestCode = folderId.hashCode() + 20;
            } else {
                intent.putExtra("head_item_type", listType);
                requestCode = listType;
            }
            requestCode += widgetId;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        /**
         * Makes the folder current and copies its uuid and display name; loadNotesForFolder later
         * compares that name with localized strings to pick a query. The folder must not be null.
         */
        private void setFolder(EntityFolder folder) {
            currentFolder = folder;
            folderId = currentFolder.uuid;
            folderName = currentFolder.getDisplayName();
        }

        /**
         * Resolves the card's stored key, either a uuid or a display name, to a folder in three
         * passes. The first checks the fixed special folders, the second a special folder rebuilt
         * from a matching string resource, and the third the user folders from
         * FolderDataController. The first match wins through setFolder, and only a user-folder
         * match sets folderMatched.
         */
        private void loadFolders(String folderUuid) {
            ArrayList<EntityFolder> newFolderList = new ArrayList<>();
            // The locked-notes folder is listed only when at least one locked note exists. With no
            // match in any pass, folderName keeps the all-notes name set by updateData.
            final int count = AppDatabase.getDatabase().noteDao().countLockedNotes();
            CardUtils.addSpecialFolder(context.getResources(), R.string.list_drawer_all_note,
                    newFolderList);
            CardUtils.addSpecialFolder(context.getResources(), R.string.text_title_text_handwriting,
                    newFolderList);
            CardUtils.addSpecialFolder(context.getResources(), R.string.text_title_default_handwriting,
                    newFolderList);
            CardUtils.addSpecialFolder(context.getResources(), R.string.ToolBar_NoteDetail_Favorites_880,
                    newFolderList);

            Set<Integer> specialFolderName = new HashSet<>(Arrays.asList(
                    R.string.list_drawer_all_note,
                    R.string.text_title_text_handwriting,
                    R.string.text_title_default_handwriting,
                    R.string.drawer_item_favorite_note));
            boolean selected = false;
            if (0 < count) {
                CardUtils.addSpecialFolder(context.getResources(), R.string.folder_name_locked_note, newFolderList);
                specialFolderName.add(R.string.notepad_locked_title);
            }
            int listSize = newFolderList.size();
            EntityFolder oldfolder = null;
            // First pass: exact match on uuid or display name against the special folders.
            for (int index = 0; index < listSize; ++index) {
                EntityFolder folder = newFolderList.get(index);
                if (TextUtils.equals(folderUuid, folder.uuid)
                        || TextUtils.equals(folderUuid, folder.displayName)) {
                    setFolder(folder);
                    selected = true;
                    break;
                }
            }

            // A key that is not empty, does not carry CardUtils.specialFolderUuidPrefix and has
            // not matched yet is looked up among the special-folder string resources. A hit builds
            // a fresh special folder whose uuid the next pass matches on. Resource errors are
            // logged and leave oldfolder null.
            if (!TextUtils.isEmpty(folderUuid) &&
                !folderUuid.contains(CardUtils.specialFolderUuidPrefix)) {
                if (!selected) {
                    try {
                        Integer resId = CardUtils.findLocalizedStringResId(context, folderUuid,
                                specialFolderName);
                        if (resId != 0) {
                            EntityFolder resIdFolder =
                                    CardUtils.createSpecialFolder(context.getResources(), resId);
                            oldfolder = resIdFolder;
                        }
                    } catch (Resources.NotFoundException | UnsupportedOperationException e) {
                        NotePadLog.error("CardNotesWidgetService",
                                "setSparseMap: not found res id");
                    }
                }
            }

            // Second pass: when the rebuilt folder shares its uuid with a listed one, the search
            // key becomes that uuid so the comparison below can match it.
            listSize = newFolderList.size();
            for (int index = 0; index < listSize; ++index) {
                EntityFolder folder = newFolderList.get(index);
                if (oldfolder != null && TextUtils.equals(folder.uuid, oldfolder.uuid)) {
                    folderUuid = oldfolder.uuid;
                    folder.uuid = folderUuid;
                }
                if (!selected && (TextUtils.equals(folderUuid, folder.uuid) ||
                        TextUtils.equals(folderUuid, folder.displayName))) {
                    setFolder(folder);
                    selected = true;
                    break;
                }
            }

            // Third pass over the user folders. It has no break, because every folder has to reach
            // folderMap for setFolderTag.
            newFolderList.clear();
            newFolderList.addAll(FolderDataController.getAllData(1, false));
            folderMatched = false;
            listSize = newFolderList.size();
            for (int index = 0; index < listSize; ++index) {
                EntityFolder folder = newFolderList.get(index);
                if (!selected && (TextUtils.equals(folderUuid, folder.uuid)
                        || TextUtils.equals(folderUuid, folder.displayName))) {
                    setFolder(folder);
                    folderMatched = true;
                    selected = true;
                }
                folderMap.put(folder.uuid, folder);
            }
        }

        /**
         * Reloads whatever the card shows while holding the shared lock, so readers never see a
         * half-built list. Single-note cards (9, 10, 11) rebuild remoteViews from the note stored
         * under the widget id in single_widget_data, or from the top note. List cards check read
         * permission, pick the folder and reload noteList.
         */
        private void updateData() {
            if (workHandler.hasMessages(1, widgetId)) {
                NotePadLog.info("CardNotesWidgetService",
                        "updateData:hasMessages(UPDATE_DATA),no need update");
                return;
            }
            NotePadLog.info("CardNotesWidgetService", "updateData");
            // Message.obtain reuses a pooled message, which is queued on the worker handler with a
            // one-second delay. That handler was created without a callback, so delivering it has
            // no side effect.
            final Message msg = Message.obtain();
            msg.obj = widgetId;
            workHandler.sendMessageDelayed(msg, 1000);

            synchronized (getLock()) {
                if (cardType == 9
                        || cardType == 10
                        || cardType == 11) {
                    // Each single-note refresh starts from an empty row list; the methods below
                    // append rows in display order.
                    remoteViews.clear();
                    // get shared preference
                    SharedPreferences preferences = CommonUtils2.getSharedPreferences(context,
                            "single_widget_data");
                    String cardStr = null;
                    if (null != preferences) {
                        cardStr = preferences.getString(String.valueOf(widgetId), null);
                    }
                    // With no stored entry, the top note from the database is shown; stored JSON
                    // that cannot be parsed shows the deleted-note card.
                    if (null != cardStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(cardStr);
                            String noteUuid = jsonObject.getString("uuid");
                            updateSingleNoteFromSp(noteUuid, jsonObject);
                        } catch (JSONException e) {
                            NotePadLog.error("CardNotesWidgetService", "get json fail");
                            showDeletedNoteCard();
                        }
                    } else {
                        insertTopNoteCard();
                    }
                    return;
                }
                // The list path starts again from the fixed default folder id; loadFolders
                // replaces it when a folder matches.
                folderId = "eda801b5$0e24$4835$9288$cad0a537274a";
                String folderDataName;
                // Binder.getCallingPid and getCallingUid name the process this thread is serving.
                // Without the provider read permission nothing is loaded, and the previous list
                // stays.
                if (null == context || -1 == context.checkPermission(
                        "com.hihonor.notepad.provider.readPermission",
                        Binder.getCallingPid(),
                        Binder.getCallingUid())) {
                    NotePadLog.error("CardNotesWidgetService",
                            "Check read note permission");
                    return;
                }
                try {
                    if (context.getResources() == null) {
                        return;
                    }
                    // The cloud switch state is initialized on first use, because needsSync reads
                    // it while rows are being bound.
                    if (!CloudSyncUtils.isSwitchStateKnown()) {
                        CloudSyncUtils.initCloudSwitchStatus(context);
                    }
                    // Stored folder key for this widget, or CardUtils.allNotesFolderUuid when none
                    // was saved.
                    String folderUuid = CardUtils.getCardUuid(context,
                            widgetId, CardUtils.allNotesFolderUuid);
                    noteDeleted = false;
                    folderDataName = context.getResources().getString(
                            R.string.list_drawer_all_note);
                    folderName = folderDataName;
                    // Folder state is reset before loadFolders, so a folder that has disappeared
                    // since the last refresh cannot stay selected.
                    folderMap.clear();
                    currentFolder = null;
                    loadFolders(folderUuid);
                    loadNotesForFolder(folderUuid);
                    NotePadLog.info("CardNotesWidgetService",
                            "updateData:noteDatas size: " + noteList.size());
                } catch (SecurityException e) {
                    NotePadLog.error("CardNotesWidgetService", "query all notes, security error");
                } catch (Exception e) {
                    // Any other exception is logged, and the list keeps whatever was loaded before
                    // the failure.
                    NotePadLog.error("CardNotesWidgetService", "query all notes, error occur");
                }
            }
        }

        /**
         * Picks the note query from the folder that loadFolders chose and records listType. A
         * matched user folder is queried by uuid. Otherwise folderName is compared with the
         * localized names of the special lists, so the match depends on the current locale's
         * strings. A name that matches none of them leaves noteList empty and listType unchanged.
         */
        private void loadNotesForFolder(String folderUuid) {
            folderUuids = AppDatabase.getDatabase().folderDao().getAllFolderUuids();
            // Sort mode 0 orders every query below by modification time; any other value orders by
            // creation time.
            long sortOrder = NotesUtils.getSortMode(context);
            noteList.clear();
            // Data show type 2 limits the queries to note type 0; any other value includes types 0
            // and 1.
            int dataType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
            List<Integer> selectNames = new ArrayList<>();
            if (dataType == 2) {
                selectNames.add(0);
            } else {
                selectNames.add(0);
                selectNames.add(1);
            }
            if (folderMatched && !TextUtils.isEmpty(folderUuid)) {
                searchNotes(selectNames, sortOrder, folderUuid);
                listType = 100;
            } else if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.list_drawer_all_note))) {
                loadNotesByType(selectNames, sortOrder);
                listType = 1;
            } else if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.text_title_text_handwriting))) {
                loadTextHandwritingNotes(selectNames, sortOrder);
                listType = 2;
            } else if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.text_title_default_handwriting))) {
                loadDefaultHandwritingNotes(selectNames, sortOrder);
                listType = 6;
            } else if (TextUtils.equals(folderName, context.getResources().getString(
                    R.string.ToolBar_NoteDetail_Favorites_880))) {
                loadFavoriteNotes(selectNames, sortOrder);
                listType = 13;
            } else if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.folder_name_locked_note))) {
                setCardLockedNotes(sortOrder);
                listType = 15;
            }
        }

        /**
         * Every detail row is inflated from the same card_single_note_details_view layout, which
         * holds all the row kinds. Each builder hides them all first and then shows only its own
         * section.
         */
        private void hideAllViews(RemoteViews views) {
            views.setViewVisibility(R.id.single_card_imageview, View.GONE);
            views.setViewVisibility(R.id.checklist_completed_layout, View.GONE);
            views.setViewVisibility(R.id.checklist_layout, View.GONE);
            views.setViewVisibility(R.id.document_layout, View.GONE);
            views.setViewVisibility(R.id.tag_number_layout, View.GONE);
            views.setViewVisibility(R.id.single_audio_card, View.GONE);
            views.setViewVisibility(R.id.single_card_textview, View.GONE);
            views.setViewVisibility(R.id.no_notes, View.GONE);
            views.setViewVisibility(R.id.no_notes_textview, View.GONE);
            views.setViewVisibility(R.id.view_more_notes, View.GONE);
            views.setViewVisibility(R.id.view_for_click, View.GONE);
            views.setViewVisibility(R.id.single_video_card_layout, View.GONE);
            views.setViewVisibility(R.id.voice_card_layout, View.GONE);
        }

        /**
         * Turns each li under the element into a bullet row. Types disc and square show a fixed
         * symbol at small size, type 1 shows its number and a dot, type a adds a dot to its value,
         * and other types show the value attribute unchanged. Each row adds at least 16 dp to
         * contentHeight.
         */
        private void addListItems(Element root, EntityNoteBean noteData) {
            Elements tagNodes = root.select("li");
            for (Object item : tagNodes) {
                Element tagNode = (Element) item;
                String tagName = tagNode.attributes().get("type");
                StringBuilder tagValue = new StringBuilder(tagNode.attributes().get("value"));
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.card_single_note_details_view);
                hideAllViews(views);
                if (!TextUtils.isEmpty(tagName)) {
                    if ("disc".equals(tagName)) {
                        tagValue = new StringBuilder(" ● "); // Unordered list with bullet points
                        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the bullet renders at 6 sp.
                        views.setTextViewTextSize(R.id.tag_number_icon, 2, 6);
                    } else if ("square".equals(tagName)) {
                        tagValue = new StringBuilder(" ■ "); // Unordered list with square bullets
                        views.setTextViewTextSize(R.id.tag_number_icon, 2, 6);
                    } else if ("1".equals(tagName)) {
                        try {
                            // Numbers above 99 are reduced by 99, so value 105 shows as 6. A value
                            // that does not parse keeps its raw text and still gets the dot.
                            int number = Integer.parseInt(tagValue.toString());
                            if (number > 99) {
                                number -= 99;
                            }
                            tagValue = new StringBuilder(String.valueOf(number));
                        } catch (NumberFormatException e) {
                            NotePadLog.info("CardNotesWidgetService", "NumberFormatException");
                        }
                        tagValue.append(".");
                    } else if ("a".equals(tagName)) {
                        tagValue.append(".");
                    }
                }

                // deal with node list
                SpannableStringBuilder spannableStringBuilder = buildSpannedText(tagNode);
                views.setViewVisibility(R.id.tag_number_layout, View.VISIBLE);
                views.setTextViewText(R.id.tag_number_icon, tagValue);
                views.setTextViewText(R.id.tag_number_content, spannableStringBuilder);
                int height = calcTextHeight(spannableStringBuilder.length());
                contentHeight += Math.max(height, CommonUtils2.dpToPx(context, 16.0f));
                addSingleNoteView(views, noteData);
            }
        }

        /**
         * Joins the text of each child element, styled from its span style attribute and any b, i,
         * u or s tags inside it. Text placed directly in the node outside a child element is not
         * included, because children() returns only elements.
         */
        private SpannableStringBuilder buildSpannedText(Element tagNode) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            ArrayList children = tagNode.children();
            for (Object child : children) {
                Element subNode = (Element) child;
                SpannableString spannableText =
                        new SpannableString(subNode.text());
                String spanClass = subNode.select("span").attr("style");
                applySpanStyles(spannableText, subNode, spanClass);
                spannableStringBuilder.append(spannableText);
            }
            return spannableStringBuilder;
        }

        /**
         * Renders every table found in the element (the element itself included) as text rows: one
         * row per tr, with the non-empty cell texts joined by single spaces, and empty rows
         * skipped. It returns true whenever a table was found, so generateRemoteView does not
         * render that element again.
         */
        private boolean addTableRows(Element root, EntityNoteBean noteData) {
            Elements tableTagNodes = root.select("table");
            if (tableTagNodes.isEmpty()) {
                return false;
            }
            for (Object tableNode : tableTagNodes) {
                Element tableElement = (Element) tableNode;
                Elements rowNodes = tableElement.select("tr");
                for (Object rowNode : rowNodes) {
                    Element rowElement = (Element) rowNode;
                    Elements cellNodes = rowElement.select("td");
                    StringBuilder rowText = new StringBuilder();
                    RemoteViews rowViews = new RemoteViews(context.getPackageName(),
                            R.layout.card_single_note_details_view);
                    hideAllViews(rowViews);
                    for (Object cellNode : cellNodes) {
                        Element cellElement = (Element) cellNode;
                        String cellText = cellElement.text().trim();
                        if (!cellText.isEmpty()) {
                            rowText.append(cellText).append(" ");
                        }
                    }
                    if (rowText.length() > 0) {
                        rowViews.setTextViewText(R.id.single_card_textview,
                                rowText.toString().trim());
                        rowViews.setViewVisibility(R.id.single_card_textview, View.VISIBLE);
                        addSingleNoteView(rowViews, noteData); // Add each row to the collection of RemoteViews
                    }
                }
            }
            return true;
        }

        /**
         * Sets the lock icon and returns whether the attachment thumbnail may be loaded. Notes
         * with lockStatus 0 hide the icon and return true. For other notes,
         * LockedUtils.isNoteLocked false shows the filled lock and returns false, and true shows
         * the open lock and returns true. A null note hides the icon and returns true.
         */
        private boolean setLockIcon(RemoteViews remoteViews, EntityNoteBean noteData) {
            if (noteData != null) {
                remoteViews.setViewVisibility(R.id.widget_lock_icon, View.VISIBLE);
                if (noteData.lockStatus == 0) {
                    remoteViews.setViewVisibility(R.id.widget_lock_icon, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_attachment,
                            WidgetUtils.isEventNote(noteData) ? View.GONE : View.VISIBLE);
                    return true;
                }
                if (!LockedUtils.isNoteLocked(noteData)) {
                    remoteViews.setImageViewResource(R.id.widget_lock_icon,
                            R.drawable.ic_widget_lock_filled);
                    remoteViews.setViewVisibility(R.id.widget_attachment,
                            WidgetUtils.isEventNote(noteData) ? View.GONE : View.VISIBLE);
                    return false;
                } else {
                    remoteViews.setImageViewResource(R.id.widget_lock_icon,
                            R.drawable.ic_widget_unlock_filled);
                    remoteViews.setViewVisibility(R.id.widget_attachment,
                        View.VISIBLE);
                    return true;
                }
            }
            remoteViews.setViewVisibility(R.id.widget_lock_icon, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_attachment,
                WidgetUtils.isEventNote(noteData) ? View.GONE : View.VISIBLE);
            return true;
        }

        private void setNoteTypeIcon(RemoteViews remoteViews, EntityNoteBean noteData) {
            if (remoteViews == null || noteData == null) {
                return;
            }
            // Note types 5 and 6 show the ic_widget_write_note_type icon; every other type hides
            // it.
            if (noteData.type == 6
                || noteData.type == 5) {
                remoteViews.setViewVisibility(R.id.widget_note_type, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.widget_note_type,
                    R.drawable.ic_widget_write_note_type);
            } else {
                remoteViews.setViewVisibility(R.id.widget_note_type, View.GONE);
            }
        }

        private void setSyncIcon(RemoteViews remoteViews, EntityNoteBean noteData) {
            if (remoteViews == null || noteData == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_sync_icon,
                needsSync(noteData) ? View.VISIBLE : View.GONE);
        }

        /**
         * The sync badge needs three things: cloud sync switched on, a dirty note, and a folder
         * uuid not in folderUuids. When folderUuids is null or empty, the folder test is skipped.
         */
        private boolean needsSync(EntityNoteBean noteData) {
            return CloudSyncUtils.isSwitchOpened() && noteData.dirty != 0 && !(
                CollectionUtils.isNotEmpty(folderUuids) && folderUuids.contains(
                    noteData.folderUuid));
        }

        private void setAttachmentIcon(RemoteViews remoteViews, EntityNoteBean noteData,
                boolean needAttachment) {
            if (remoteViews == null || noteData == null) {
                NotePadLog.error("CardNotesWidgetService",
                        "note or remoteView is null in updateAttachment");
                return;
            }
            // A thumbnail needs the attachment flag, a first attachment uuid and permission from
            // setLockIcon. Preset notes never show one, and event notes hide the slot entirely.
            boolean showImage = (noteData.hasAttach == 1) && !TextUtils.isEmpty(noteData.firstAttachUuid)
                    && needAttachment;
            boolean isPresetEntityNote = PresetNotesHelper.isPresetEntityNote(noteData);
            if (isPresetEntityNote) {
                showImage = false;
            }
            if (WidgetUtils.isEventNote(noteData)) {
                remoteViews.setViewVisibility(R.id.widget_attachment, View.GONE);
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_attachment,
                    showImage ? View.VISIBLE : View.GONE);
            if (!showImage) {
                NotePadLog.info("CardNotesWidgetService",
                        "UpdateAttachment not show image");
                return;
            }
            // The file name comes from the attachment whose uuid equals firstAttachUuid, and the
            // last match wins; when none matches, the uuid itself serves as the file name.
            String fileName = noteData.firstAttachUuid;
            List<EntityAttach> attachList = noteData.getAttList();
            if (attachList != null && attachList.size() > 0) {
                for (EntityAttach entityAttach : attachList) {
                    if (TextUtils.equals(entityAttach.uuid, noteData.firstAttachUuid)) {
                        fileName = entityAttach.fileName;
                    }
                }
            }
            if (TextUtils.isEmpty(fileName)) {
                remoteViews.setImageViewResource(R.id.widget_attachment,
                        R.drawable.ic_notepad_fail_list);
                return;
            }
            // A cached thumbnail is shown, clipped by applyBitmapFilter, only when
            // LockedUtils.isNoteLocked returns true; otherwise the slot is hidden and its bitmap
            // cleared.
            Bitmap bitmap = NotesUtils.getApplication(context).getThumbCache().get(
                    fileName);
            if (bitmap != null) {
                remoteViews.setViewVisibility(R.id.widget_attachment,
                    LockedUtils.isNoteLocked(noteData) ? View.VISIBLE
                        : View.GONE);
                remoteViews.setImageViewBitmap(R.id.widget_attachment, LockedUtils.isNoteLocked(noteData) ? applyBitmapFilter(bitmap) : null);
                return;
            }
            // Cache miss: the thumbnail is decoded, or generated, from the files on disk.
            setAttachmentThumbnail(remoteViews, fileName, R.id.widget_attachment,
                    R.drawable.ic_notepad_fail_list, noteData);
        }

        private void putSyncFlag(EntityNoteBean noteData, Bundle bundle) {
            bundle.putBoolean("isNeedSync", needsSync(noteData));
        }

        private void setNoteIcons(RemoteViews remoteViews, EntityNoteBean noteData,
                Bundle bundle) {
            int iconCount = noteData.lockStatus == 1 ? 1 : 0;
            if (noteData.favorite == 1) {
                iconCount++;
            }
            if (noteData.isTop == 1) {
                iconCount++;
            }
            setNoteTypeIcon(remoteViews, noteData);
            setSyncIcon(remoteViews, noteData);
            setLockIcon(remoteViews, noteData);
            remoteViews.setViewVisibility(R.id.widget_top,
                    noteData.isTop == 1
                            ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.collection,
                    noteData.favorite == 1
                            ? View.VISIBLE : View.GONE);

            if (noteData.hasRecord == 1) {
                remoteViews.setViewVisibility(R.id.menu_voice, View.VISIBLE);
                if (bundle != null) {
                    bundle.putBoolean("isRecord", true);
                }
                iconCount++;
            } else {
                remoteViews.setViewVisibility(R.id.menu_voice, View.GONE);
            }

            boolean noteHasTodo = (noteData.hasTodo == 1) && (iconCount < 5);
            remoteViews.setViewVisibility(R.id.widget_todo,
                    noteHasTodo ? View.VISIBLE : View.GONE);
            remoteViews.setViewVisibility(R.id.widget_notification,
                    ReminderUtils.isReminderSet(noteData) ? View.VISIBLE : View.GONE);
            if (bundle != null) {
                bundle.putBoolean("isHasTodo", noteHasTodo);
            }
            // Here the bottom container shows only for pinned notes; for list rows, setFolderTag
            // then sets it again from the screen width.
            remoteViews.setViewVisibility(R.id.ll_bottom_container,
                    noteData.isTop != 1 ? View.GONE
                            : View.VISIBLE);
        }

        private void setFolderTag(RemoteViews remoteViews, EntityNoteBean currentNoteData) {
            String folderId = currentNoteData.folderUuid;
            EntityFolder currentFolder = folderMap.get(folderId);
            if (currentFolder != null) {
                // The folder colour drawable is looked up in folderMap, which holds only user
                // folders; a note whose folder is not in the map takes the INVISIBLE branch.
                Drawable containerHeadDrawable =
                        FolderDataController.getHomeColorDrawable(context,
                        FolderDataController.isDefaultFolder(
                                currentFolder.uuid), currentFolder.color);
                if (containerHeadDrawable != null) {
                    remoteViews.setImageViewBitmap(R.id.widget_tag_icon,
                            CommonUtils.drawableToBitmap(containerHeadDrawable));
                    remoteViews.setViewVisibility(R.id.widget_tag_icon, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_tag_icon, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.widget_tag_icon, View.INVISIBLE);
            }
            remoteViews.setViewVisibility(R.id.widget_tag_icon, View.GONE);
            setCardTitleInfo(remoteViews, currentNoteData);
            // On narrow screens the bottom container is hidden, overriding what setNoteIcons
            // chose.
            remoteViews.setViewVisibility(R.id.ll_bottom_container,
                    CommonUtils2.isNarrowScreen(context)
                            ? View.GONE : View.VISIBLE);
        }

        /**
         * hasTitle is taken from the stored title before it is replaced by the display title, so a
         * title supplied only by NotesUtils.getNoteDisplayTitle does not count.
         */
        private void setCardTitleInfo(RemoteViews remoteViews,
                EntityNoteBean currentNoteData) {
            String title = currentNoteData.title;
            boolean hasTitle = !TextUtils.isEmpty(title);
            title = NotesUtils.getNoteDisplayTitle(currentNoteData, false);
            remoteViews.setViewVisibility(R.id.widget_sub_title, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_sub_todo, View.GONE);
            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags",
                    1); // ANTI_ALIAS_FLAG
            if (context != null) {
                remoteViews.setTextColor(R.id.widget_sub_title, context.getColor(
                    R.color.magic_launchercard_public_color_text_secondary));
            }

            setTodoTitle(remoteViews, title, LockedUtils.isNoteLocked(currentNoteData), hasTitle);
            setSubTitle(remoteViews, currentNoteData, hasTitle);
        }

        private void setTodoTitle(RemoteViews remoteViews, String title, boolean isLockNote,
                boolean hasTitle) {
            if (remoteViews == null || context == null) {
                return;
            }
            int titleColor = context.getColor(R.color.magic_launchercard_public_color_text_primary);
            int todoColor = context.getColor(R.color.widget_magic_primary_tertiary_content_alpha);
            String targetTitle = title;
            if (title.startsWith("\u221a ")) {
                targetTitle = NotesUtils.safeSubstring(title, 2,
                        title.length());
                setTodoIcon(remoteViews, R.drawable.ic_widget_todo_complete, View.VISIBLE,
                        todoColor,
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else if (title.startsWith("- ")) {
                targetTitle = NotesUtils.safeSubstring(title, 2,
                        title.length());
                setTodoIcon(remoteViews, R.drawable.ic_widget_wait_todo, View.VISIBLE, titleColor,
                        Paint.ANTI_ALIAS_FLAG);
            } else {
                setTodoIcon(remoteViews, R.drawable.ic_widget_wait_todo, View.GONE, titleColor,
                        Paint.ANTI_ALIAS_FLAG);
            }
            remoteViews.setTextViewText(R.id.widget_title, targetTitle);
            if (!isLockNote && !hasTitle) {
                remoteViews.setViewVisibility(R.id.widget_todo_icon, View.GONE);
                remoteViews.setInt(R.id.widget_title, "setPaintFlags",
                        1); // ANTI_ALIAS_FLAG
                remoteViews.setTextColor(R.id.widget_title, titleColor);
            }
        }

        /**
         * Same styling as setTodoIcon, applied to the sub-title line and its icon.
         */
        private void setSubTodoIcon(RemoteViews remoteViews, int todoIconId,
                int visibility, int todoColor, int paintFlags) {
            if (remoteViews == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_sub_todo, visibility);
            remoteViews.setImageViewResource(R.id.widget_sub_todo, todoIconId);
            remoteViews.setInt(R.id.widget_sub_title, "setPaintFlags",
                    paintFlags);
            remoteViews.setTextColor(R.id.widget_sub_title, todoColor);
        }

        /**
         * Sets icon, visibility, paint flags and colour of the main title together, so each branch
         * in setTodoTitle defines the whole style.
         */
        private void setTodoIcon(RemoteViews remoteViews, int todoIconId,
                int visibility, int todoColor, int paintFlags) {
            if (remoteViews == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.widget_todo_icon, visibility);
            remoteViews.setImageViewResource(R.id.widget_todo_icon, todoIconId);
            remoteViews.setInt(R.id.widget_title, "setPaintFlags",
                    paintFlags);
            remoteViews.setTextColor(R.id.widget_title, todoColor);
        }

        private void setSubTitle(RemoteViews remoteViews, EntityNoteBean currentNoteData,
                boolean hasTitle) {
            String subTitle = "";
            if (!TextUtils.isEmpty(currentNoteData.summary)) {
                subTitle = currentNoteData.summary.trim();
            }
            long noteTime = NotesUtils.getSortTime(currentNoteData, context);
            String time = DateFormatUtils.formatTime(context, noteTime,
                    currentNoteData.isDeleted());
            if (bindDateForLockState(remoteViews, currentNoteData, hasTitle, time)) {
                return;
            }
            SpannableStringBuilder timeBuilder = new SpannableStringBuilder(time);
            if (!TextUtils.isEmpty(subTitle) && context != null) {
                int todoColor = context.getColor(R.color.widget_magic_primary_tertiary_content_alpha);
                int titleColor =
                    context.getColor(R.color.magic_launchercard_public_color_text_secondary);
                if (subTitle.startsWith("\u221a ")) {
                    subTitle = NotesUtils.safeSubstring(subTitle, 2,
                        subTitle.length());
                    setSubTodoIcon(remoteViews, R.drawable.ic_widget_todo_complete, View.VISIBLE,
                        todoColor,
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (subTitle.startsWith("- ")) {
                    subTitle = NotesUtils.safeSubstring(subTitle, 2,
                        subTitle.length());
                    setSubTodoIcon(remoteViews, R.drawable.ic_widget_wait_todo, View.VISIBLE, titleColor,
                            Paint.ANTI_ALIAS_FLAG);
                }
                timeBuilder.append(" | ");
                remoteViews.setViewVisibility(R.id.widget_sub_title, View.VISIBLE);
                remoteViews.setTextViewText(R.id.widget_sub_title, subTitle);
            } else {
                remoteViews.setViewVisibility(R.id.widget_sub_todo, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_sub_title, View.GONE);
            }
            remoteViews.setTextViewText(R.id.widget_date, timeBuilder);
        }

        /**
         * Returns true when it has written the date line itself. For notes where isNoteLocked is
         * true and lockVersion is at most 1, an untitled note gets the bare date (true), and a
         * titled one returns false so setSubTitle goes on to the summary. Every other note gets
         * the date followed by " | " and notepad_has_locked.
         */
        private boolean bindDateForLockState(RemoteViews remoteViews, EntityNoteBean currentNoteData,
            boolean hasTitle, String time) {
            boolean isLevel2Locked = currentNoteData != null && currentNoteData.lockVersion > 1;
            if (LockedUtils.isNoteLocked(currentNoteData) && !isLevel2Locked) {
                if (!hasTitle) {
                    remoteViews.setTextViewText(R.id.widget_date, time);
                    return true;
                }
            } else {
                setDateWithLockHint(remoteViews, time);
                return true;
            }
            return false;
        }

        /**
         * The lock hint is appended only when resources are available; otherwise only the time is
         * shown.
         */
        private void setDateWithLockHint(RemoteViews remoteViews, String time) {
            SpannableStringBuilder builder = new SpannableStringBuilder(time);
            if (context != null && context.getResources() != null) {
                String notepadHasLocked =
                        context.getResources().getString(R.string.notepad_has_locked);
                builder.append(" | ").append(notepadHasLocked);
            }
            remoteViews.setTextViewText(R.id.widget_date, builder);
        }

        /**
         * Clips the bitmap through IntelligentDataManager, using the clip option NotesUtils gives
         * for this context.
         */
        private Bitmap applyBitmapFilter(Bitmap bitmap) {
            return IntelligentDataManager.clipBitmapByShape(347120, bitmap, NotesUtils.getClipOption(context));
        }

        /**
         * set attachment thumbnail
         *
         * @param remoteViews RemoteViews
         * @param fileName file name
         * @param resId resource id
         * @param defaultThumbnailResId default thumbnail res id
         * @param noteData note data
         */
        private void setAttachmentThumbnail(RemoteViews remoteViews, String fileName, int resId,
                int defaultThumbnailResId, EntityNoteBean noteData) {
            EntityNoteBean bean = noteData;
            int type = bean.getType();
            String imagePath;
            File file;
            String fileNameCopy = fileName;
            // Type 100 notes keep thumbnails in the thumbnail folder as "listitem_" plus the
            // attachment name; other notes are looked up in the note's history files. fileName
            // becomes the path to decode, or null when nothing was found, which leads straight to
            // the default icon.
            if (type == 100) {
                imagePath = "listitem_" + fileNameCopy;
                String path = NotesUtils.getThumbFilePath(context, imagePath);
                file = path != null ? new File(path) : null;
                fileName = path;
            } else {
                file = NotesUtils.getHistoryFileOrNull(context, bean.uuid,
                        fileNameCopy);
                if (file != null) {
                    fileName = file.getPath();
                    imagePath = fileNameCopy;
                } else {
                    imagePath = fileNameCopy;
                    fileName = null;
                }
            }
            Bitmap thumbnail = null;
            if (!TextUtils.isEmpty(fileName)) {
                // Thumbnails target a 50 dp square, that is density times 50 pixels, so density
                // 3.0 gives 150 px. They are decoded as RGB_565, two bytes per pixel instead of
                // four, with sample size 4.
                int gridSize = (int) (NotesUtils.getApplication(
                        context).getDensity()
                        * 50.0f);
                BitmapFactory.Options imageOptions = new BitmapFactory.Options();
                imageOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                imageOptions.inSampleSize = 4;
                if (file != null && file.exists()) {
                    thumbnail = BitmapUtil.decodeSampledBitmap(fileName, gridSize, gridSize,
                            imageOptions, imageOptions.inSampleSize);
                } else {
                    // No thumbnail file yet. If the full image exists in the image folder, a
                    // thumbnail is generated, decoded from fileName and cached under the
                    // attachment name for the next bind. A failed generation is only logged, and
                    // decoding still runs.
                    File attachFolder = NotesUtils.getImageDir(context);
                    File imageFile = new File(attachFolder, fileNameCopy);
                    if (imageFile.exists()) {
                        try {
                            NotesUtils.generateThumbnail(context,
                                    imageFile.getCanonicalPath(), imagePath, gridSize, gridSize);
                        } catch (IOException e) {
                            NotePadLog.warn("CardNotesWidgetService",
                                    "updateAttachment -> generateThumbnail fail");
                        }
                        thumbnail = BitmapUtil.decodeSampledBitmap(fileName, gridSize, gridSize,
                                imageOptions, imageOptions.inSampleSize);
                        NotesUtils.getApplication(context).getThumbCache().put(
                                fileNameCopy, thumbnail);
                    }
                }
            }
            // A decoded thumbnail is shown, clipped, only for notes that isLockedAndHidden
            // accepts; otherwise the slot is hidden. When there is no thumbnail, the default
            // resource is shown.
            if (thumbnail != null) {
                remoteViews.setViewVisibility(resId,
                    isLockedAndHidden(bean) ? View.VISIBLE
                        : View.GONE);
                remoteViews.setImageViewBitmap(resId, isLockedAndHidden(bean) ? applyBitmapFilter(thumbnail) : null);
            } else {
                remoteViews.setImageViewResource(resId, defaultThumbnailResId);
            }
        }

        /**
         * True when LockedUtils.isNoteLocked holds and the lock version is 1 or lower. For a null
         * note isLevel2Locked is false, so the result rests on isNoteLocked alone.
         */
        private boolean isLockedAndHidden(EntityNoteBean noteData) {
            boolean isLevel2Locked = noteData != null && noteData.lockVersion > 1;
            return LockedUtils.isNoteLocked(noteData) && !isLevel2Locked;
        }

        /**
         * Renders the one-note card (cardType 1) from the first entry of noteList. A click opens
         * that note's editor, icons and date are set, and a Bundle of state flags reaches the
         * layout through callRemoteableMethod. An empty list hides the content area and stops
         * there.
         */
        private void updateSmallCard() {
            if (null == context) {
                return;
            }
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.card_widget);
            if (noteList == null || noteList.size() == 0) {
                NotePadLog.error("CardNotesWidgetService",
                        "updateCardContent noteDatas.size() = " + noteList);
                remoteViews.setViewVisibility(R.id.small_card_content, View.GONE);
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
                return;
            }
            NotePadLog.info("CardNotesWidgetService",
                    "noteDatas.size() = " + noteList.size());
            remoteViews.setTextViewText(R.id.card_title, folderName);
            boolean isLock = CommonUtils2.isScreenLocked(context);
            // While the screen is locked the content area is hidden, but it is still filled in
            // below.
            remoteViews.setViewVisibility(R.id.small_card_content,
                    isLock ? View.GONE : View.VISIBLE);
            EntityNoteBean noteData = noteList.get(0);
            if (noteData == null) {
                NotePadLog.error("CardNotesWidgetService",
                        "updateSmallCardContent note is null");
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
                return;
            }
            Intent intent = WidgetUtils.buildEditorIntent(context, noteData, cardType);
            ActivityOptions options = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            // The request code is the note uuid's hash, so each shown note gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes it when the same note is shown
            // again.
            remoteViews.setOnClickPendingIntent(R.id.small_card_content,
                    PendingIntent.getActivity(context, noteData.uuid.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE,
                        options.toBundle()));

            Bundle extraData = new Bundle();
            setNoteIcons(remoteViews, noteData, extraData);
            String title = NotesUtils.getNoteDisplayTitle(noteData, false);
            boolean titleEmpty = TextUtils.isEmpty(noteData.title);
            String subTitle = "";
            if (!TextUtils.isEmpty(noteData.searchContent)) {
                subTitle = noteData.searchContent.trim();
            }
            boolean isFavorite =
                    noteData.favorite == 1;
            boolean isTop = noteData.isTop == 1;
            boolean isLocked = noteData.lockStatus != 0;
            putSyncFlag(noteData, extraData);
            extraData.putBoolean("isFavorite", isFavorite);
            extraData.putBoolean("isTop", isTop);
            extraData.putBoolean("isLocked", isLocked);

            // isNoteVisible holds LockedUtils.isNoteLocked. When it is true, isHasTitle needs both
            // a stored and a display title; otherwise isHasTitle is always true.
            boolean isNoteVisible = LockedUtils.isNoteLocked(noteData);
            extraData.putBoolean("isNoteVisible", isNoteVisible);
            boolean hideTitle = TextUtils.isEmpty(NotesUtils.getNoteDisplayTitle(noteData, false));
            if (isNoteVisible) {
                extraData.putBoolean("isHasTitle",
                    !(hideTitle) && !(titleEmpty));
            } else {
                extraData.putBoolean("isHasTitle", true);
            }
            // The flags are handed to the content layout and to the icon layout through a
            // remoteable method named callRemoteableMethod.
            remoteViews.setBundle(R.id.small_card_icon_layout,
                    "callRemoteableMethod", extraData);
            remoteViews.setBundle(R.id.small_card_content,
                "callRemoteableMethod", extraData);
            remoteViews.setBundle(R.id.small_card_icon_layout,
                "callRemoteableMethod", extraData);

            long noteTime = NotesUtils.getSortTime(noteData, context);
            remoteViews.setTextViewText(R.id.note_date,
                    DateFormatUtils.formatTime(context, noteTime,
                            noteData.isDeleted()));
            setAttachmentIcon(remoteViews, noteData, true);
            remoteViews.setViewVisibility(R.id.note_list, View.GONE);
            remoteViews.setViewVisibility(R.id.tag_scroll_bar, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_todo_icon, View.GONE);
            // The title row is hidden when either the stored or the display title is empty. With
            // no sub-title it may take two lines, otherwise one.
            if (hideTitle || titleEmpty) {
                remoteViews.setViewVisibility(R.id.note_title, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.note_title, View.VISIBLE);
                remoteViews.setInt(R.id.has_content_title, "setMaxLines",
                        TextUtils.isEmpty(subTitle) ? 2 : 1);
                remoteViews.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                remoteViews.setTextViewText(R.id.has_content_title, title);
            }

            extraData.putString("secondTitle", subTitle);
            // When isNoteVisible is false the title row is forced visible. A note with a display
            // title gets notepad_has_locked as its second line, and so does a note without a
            // stored title.
            if (!isNoteVisible) {
                if (hideTitle) {
                    remoteViews.setViewVisibility(R.id.note_title, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.no_content_title, View.GONE);
                    remoteViews.setTextViewText(R.id.has_content_title, title);
                } else {
                    remoteViews.setViewVisibility(R.id.note_title, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.has_content_title, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.no_content_title, View.GONE);
                    extraData.putString("secondTitle",
                            context.getResources().getString(R.string.notepad_has_locked));
                }

                if (titleEmpty) {
                    remoteViews.setTextViewText(R.id.has_content_title, title);
                    extraData.putString("secondTitle",
                        context.getResources().getString(R.string.notepad_has_locked));
                    remoteViews.setViewVisibility(R.id.no_content_title, View.GONE);
                }
            }

            appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
        }

        /**
         * Shown by the host while getViewAt is still building a row.
         */
        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
        }

        /**
         * Each factory uses two row layouts: list cards return card_widget_note or widget_more,
         * and single-note cards return card_single_note_details_view or widget_more.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Row ids are their positions, reported as stable to the host.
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
         * Builds one row under the shared lock. Single-note cards return the prebuilt row, or the
         * view-more row when the position is out of range, as for position 0 of an empty list.
         * List cards bind a note row with icons, folder tag, sync and attachment state, or return
         * the view-more row past the last counted note.
         */
        @Override
        public RemoteViews getViewAt(int position) {
            NotePadLog.info("CardNotesWidgetService", "getViewAt : position = " + position);
            synchronized (getLock()) {
                if (cardType == 9
                        || cardType == 10
                        || cardType == 11) {
                    if (position < 0 || position >= remoteViews.size()) {
                        return createViewMoreView();
                    }
                    return remoteViews.get(position);
                }
                RemoteViews remoteViewsBean;
                // With 26 or more notes, the extra position that getCount reported is the
                // view-more row.
                if (hasMoreNotes && position >= getNoteCount()) {
                    return createViewMoreView();
                }
                if (noteList.size() > position && noteList.get(position) != null) {
                    EntityNoteBean noteData = noteList.get(position);
                    remoteViewsBean =
                            new RemoteViews(context.getPackageName(), R.layout.card_widget_note);
                    setNoteIcons(remoteViewsBean, noteData, null);
                    setFolderTag(remoteViewsBean, noteData);
                    setSyncIcon(remoteViewsBean, noteData);
                    boolean needAttachment = setLockIcon(remoteViewsBean, noteData);
                    setAttachmentIcon(remoteViewsBean, noteData, needAttachment);

                    // The last row, at getCount minus one, has no divider.
                    if (position == getCount() - 1) {
                        remoteViewsBean.setViewVisibility(R.id.widget_list_divider,
                                View.GONE);
                    } else {
                        remoteViewsBean.setViewVisibility(R.id.widget_list_divider,
                                View.VISIBLE);
                    }
                    // The row only supplies a fill-in intent that opens the note's editor; a
                    // fill-in intent takes effect only together with a pending-intent template on
                    // the collection view.
                    remoteViewsBean.setOnClickFillInIntent(R.id.widget_note,
                            WidgetUtils.buildEditorIntent(context, noteData, cardType));
                    return remoteViewsBean;
                }
                NotePadLog.warn("CardNotesWidgetService",
                        "Failed to move to position: " + position + ",size: " + noteList.size());
                return createViewMoreView();
            }
        }

        /**
         * View-more row: a fill-in intent for the notes list (type vnd.android-dir/notes-list)
         * with widgetViewMore and isCard. It carries the current folder as a Parcelable, or
         * listType as head_item_type when there is no folder.
         */
        private RemoteViews createViewMoreView() {
            NotePadLog.info("CardNotesWidgetService", "getViewMoreNotesView");
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_more);
            remoteViews.setTextViewText(R.id.loading_text,
                    context.getText(R.string.widget_view_more_notes));
            Intent listIntent = new Intent(Intent.ACTION_MAIN);
            listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            listIntent.setType("vnd.android-dir/notes-list");
            listIntent.setPackage(context.getPackageName());
            listIntent.putExtra("widgetViewMore", true);
            listIntent.putExtra("isCard", true);
            listIntent.putExtra("detail_come_from",
                    cardType);
            if (currentFolder != null) {
                Bundle data = new Bundle();
                data.putParcelable("extra_card_state_note", currentFolder);
                listIntent.putExtras(data);
            } else {
                listIntent.putExtra("head_item_type", listType);
            }
            remoteViews.setOnClickFillInIntent(R.id.more_btn, listIntent);
            return remoteViews;
        }

        /**
         * Row count for the host, under the shared lock. Single-note cards report at least 1, so
         * an empty card still shows the view-more row. List cards reload data on every call, then
         * either update the frame and return up to 26 notes plus a view-more row, or, for cardType
         * 1, queue loadDataAsync and report 0 rows plus any view-more row.
         */
        @Override
        public int getCount() {
            NotePadLog.info("CardNotesWidgetService", "getCount cardType = " + cardType);
            synchronized (getLock()) {
                if (cardType == 9
                        || cardType == 10
                        || cardType == 11) {
                    NotePadLog.info("CardNotesWidgetService",
                            "single note card view size " + remoteViews.size());
                    return remoteViews.isEmpty() ? 1 : remoteViews.size();
                }

                if (noteList == null) {
                    NotePadLog.error("CardNotesWidgetService", " data = " + noteList);
                    return 0;
                }
                updateData();
                NotePadLog.info("CardNotesWidgetService", "getCount after updateData");
                int count;
                if (cardType != 1) {
                    count = getNoteCount();
                    // For example, 30 merged notes give getNoteCount 26, hasMoreNotes true, and 27
                    // rows reported.
                    hasMoreNotes = count >= 26;
                    notifyLoadComplete(count);
                } else {
                    // loadDataAsync takes the same lock, so the small-card draw on the shared
                    // executor runs only after this call has released it.
                    getNotifyExecutor().execute(this::loadDataAsync);
                    count = 0;
                }
                return count + (hasMoreNotes ? 1 : 0);
            }
        }

        /**
         * Locked notes for the locked folder, at most 26, ordered by modification time for sort
         * mode 0 and by creation time otherwise.
         */
        private void setCardLockedNotes(long sortType) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao()
                        .queryLockedNotesByModifyTime(26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao()
                        .queryLockedNotesByCreateTime(26);
            }
            appendNotes(noteDatas);
        }

        /**
         * All-notes list: at most 26 notes from the main query. When fewer come back, older notes
         * from NotesDataHelper are merged in, which can make noteList longer than 26.
         */
        private void loadNotesByType(List<Integer> typeList, long sortType) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao().queryAllNotesByModifyTime(typeList,
                        26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao().queryAllNotesByCreateTime(typeList,
                        26);
            }
            appendNotes(noteDatas);

            int size = noteDatas != null ? noteDatas.size() : 0;
            if (size >= 26) {
                return;
            }
            NotePadLog.info("CardNotesWidgetService", "updateData: add old notes." + size);
            List<EntityNoteBean> noteList = queryOldNotes(sortType).orElse(null);
            size = noteList != null ? noteList.size() : 0;
            if (size == 0) {
                NotePadLog.info("CardNotesWidgetService", "old noteList == null");
                return;
            }
            mergeOldNotes(noteList, sortType);
        }

        /**
         * Applies only to the all-notes list: this.noteList is the field, and the parameter of the
         * same name holds the old notes. After appending, the list is sorted by time descending
         * and then by isTop descending. List.sort is stable, so pinned notes come first and each
         * group keeps its time order.
         */
        private void mergeOldNotes(List<EntityNoteBean> noteList, long sortType) {
            int size = noteList != null ? noteList.size() : 0;
            NotePadLog.info("CardNotesWidgetService",
                    "add and sort old notes :" + size);
            if (size > 0) {
                if (TextUtils.equals(folderName, context.getResources().getString(
                        R.string.list_drawer_all_note))) {
                    this.noteList.addAll(noteList);
                    if (sortType == 0) {
                        this.noteList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
                    } else {
                        this.noteList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
                    }
                    this.noteList.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
                }
            }
        }

        private void loadFavoriteNotes(List<Integer> typeList, long sortType) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao().queryFavoriteNotesByModifyTime(typeList,
                        26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao().queryFavoriteNotesByCreateTime(typeList,
                        26);
            }
            appendNotes(noteDatas);
        }

        /**
         * Creates the NotesDataHelper on first use. Old notes are returned only for the all-notes
         * name; any other folder gives an empty Optional, which loadNotesByType treats as no
         * notes.
         */
        private Optional<List<EntityNoteBean>> queryOldNotes(long sortType) {
            if (dataHelper == null) {
                dataHelper = new NotesDataHelper(context);
            }
            List<EntityNoteBean> noteList = new ArrayList<>();
            if (TextUtils.equals(folderName,
                    context.getResources().getString(R.string.list_drawer_all_note))) {
                noteList = dataHelper.queryOldNoteInCardByOrder(
                        sortType, false);
            } else {
                return Optional.empty();
            }
            return Optional.of(noteList);
        }

        /**
         * Notes of one user folder, filtered by the type list, at most 26.
         */
        private void searchNotes(List<Integer> typeList, long sortType, String folderId) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao().queryFolderNotesByModifyTime(folderId,
                        typeList, 26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao().queryFolderNotesByCreateTime(folderId,
                        typeList, 26);
            }
            appendNotes(noteDatas);
        }

        private void loadDefaultHandwritingNotes(List<Integer> typeList, long sortType) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao().queryDefaultHandwritingNotesByModifyTime(typeList,
                        26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao().queryDefaultHandwritingNotesByCreateTime(typeList,
                        26);
            }
            appendNotes(noteDatas);
        }

        private void loadTextHandwritingNotes(List<Integer> typeList, long sortType) {
            List<EntityListNote> noteDatas;
            if (sortType == 0) {
                noteDatas = AppDatabase.getDatabase().noteDao()
                        .queryTextHandwritingNotesByModifyTime(typeList, 26);
            } else {
                noteDatas = AppDatabase.getDatabase().noteDao()
                        .queryTextHandwritingNotesByCreateTime(typeList, 26);
            }
            appendNotes(noteDatas);
        }

        /**
         * Converts query rows to EntityNoteBean through syncFrom, skipping null rows; a null or
         * empty result adds nothing.
         */
        private void appendNotes(List<EntityListNote> noteDatas) {
            if (!CollectionUtils.isEmpty(noteDatas)) {
                for (EntityListNote note : noteDatas) {
                    if (note == null) {
                        continue;
                    }
                    EntityNoteBean noteData = new EntityNoteBean();
                    noteData.syncFrom(note);
                    noteList.add(noteData);
                }
            }
        }

        /**
         * Single-note card with nothing to show: the title is set to note_title_hint on the main
         * thread, and one row with text_no_notes is added.
         */
        private void showEmptyNoteCard() {
            NotePadLog.info("CardNotesWidgetService", "updateSingleCardNoNote no notes");
            RemoteViews cardViewRemoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
            cardViewRemoteViews.setTextViewText(R.id.card_title,
                    context.getResources().getString(R.string.note_title_hint));
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        appWidgetManager.partiallyUpdateAppWidget(widgetId, cardViewRemoteViews);
                    }
                });
            }

            RemoteViews contentViewRemoteViews =
                    new RemoteViews(context.getPackageName(),
                            R.layout.card_single_note_details_view);
            hideAllViews(contentViewRemoteViews);
            contentViewRemoteViews.setViewVisibility(R.id.no_notes, View.VISIBLE);
            contentViewRemoteViews.setTextViewText(R.id.no_notes_view,
                    context.getResources().getString(R.string.text_no_notes));

            addViewWithLimit(contentViewRemoteViews);
        }

        /**
         * Adds the view-more row that ends a shortened note. With a note, tapping the row opens it
         * in the editor; without one, the view_more_notes button gets its own PendingIntent. It
         * adds to the row list directly, not through addViewWithLimit, so a failure here cannot
         * call back into itself.
         */
        private void showLimitExceededMessage(EntityNoteBean note) {
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.card_single_note_details_view);
            hideAllViews(remoteViews);
            remoteViews.setTextViewText(R.id.view_more_notes,
                    context.getResources().getString(R.string.widget_view_more_notes_detial));
            remoteViews.setViewVisibility(R.id.view_more_notes, View.VISIBLE);
            if (note != null) {
                remoteViews.setOnClickFillInIntent(R.id.card_single_details,
                        WidgetUtils.buildEditorIntent(context, note, cardType));
                applyBackgroundStartMode();
            } else {
                Intent intent = new Intent(context, NoteSingleNoteProvider.class);
                remoteViews.setOnClickPendingIntent(R.id.view_more_notes,
                        PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            }
            this.remoteViews.add(remoteViews);
        }

        /**
         * Gives a content row the editor fill-in intent and appends it; if that throws, a
         * view-more row is added in its place.
         */
        private void addSingleNoteView(RemoteViews contentViewRemoteViews, EntityNoteBean note) {
            try {
                contentViewRemoteViews.setOnClickFillInIntent(R.id.card_single_details,
                        WidgetUtils.buildEditorIntent(context, note, cardType));
                applyBackgroundStartMode();
                remoteViews.add(contentViewRemoteViews);
            } catch (Exception e) {
                NotePadLog.error("CardNotesWidgetService",
                        "addViewSingle remoteView addView fail");
                showLimitExceededMessage(note);
            }
        }

        private void applyBackgroundStartMode() {
            ActivityOptions options = ActivityOptions.makeBasic();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options.setPendingIntentBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
        }

        /**
         * Appends a row that carries no note click; if that throws, a view-more row without a note
         * is added.
         */
        private void addViewWithLimit(RemoteViews contentViewRemoteViews) {
            try {
                remoteViews.add(contentViewRemoteViews);
            } catch (Exception e) {
                NotePadLog.error("CardNotesWidgetService",
                        "addViewWithLimitCheck remoteView addView fail");
                showLimitExceededMessage(null);
            }
        }

        /**
         * Single-note card for a note that no longer exists: one row with
         * single_widget_deleted_note, padded by a filler of getMaxHeight minus contentHeight
         * pixels. Tapping opens NoteSelectActivity with the widget id as CARD_ID.
         */
        private void showDeletedNoteCard() {
            RemoteViews titleViewRemoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
            RemoteViews contentViewRemoteViews =
                    new RemoteViews(context.getPackageName(),
                            R.layout.card_single_note_details_view);
            hideAllViews(contentViewRemoteViews);
            contentViewRemoteViews.setTextViewText(R.id.single_card_textview,
                    context.getResources().getString(R.string.single_widget_deleted_note));
            // Has been deleted empty display area
            contentViewRemoteViews.setViewVisibility(R.id.view_for_click, View.VISIBLE);
            int embedHeight = getMaxHeight() - contentHeight;
            contentViewRemoteViews.setViewLayoutHeight(R.id.view_for_click,
                    embedHeight, TypedValue.COMPLEX_UNIT_PX);
            int fontColor =
                    context.getColor(R.color.magic_launchercard_public_color_text_secondary);
            titleViewRemoteViews.setTextColor(R.id.single_card_textview, fontColor);
            contentViewRemoteViews.setViewVisibility(R.id.single_card_textview,
                    View.VISIBLE);
            addViewWithLimit(contentViewRemoteViews);
            Intent selectorIntent = new Intent("android.hihonor.intent.action.note.widget.single");
            selectorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            selectorIntent.setClass(context, NoteSelectActivity.class);
            selectorIntent.putExtra("CARD_ID", widgetId);
            selectorIntent.putExtra("from_scene", 1);
            // The fill-in intent is set after the row was added. The list holds this same
            // RemoteViews object, so the change still reaches the row.
            contentViewRemoteViews.setOnClickFillInIntent(R.id.card_single_details,
                    selectorIntent);
        }

        /**
         * Renders a note body into rows. The card data comes from NoteSingleCardCacheManager, is
         * built and stored if absent, and is removed at the end so the next refresh reads fresh
         * content. Each top-level HTML body element then becomes rows by kind: tables, lists,
         * attachments, images, then text.
         */
        private void generateRemoteView(EntityNoteBean currentNoteData) {
            NoteSingleCardCacheManager cacheManager = NoteSingleCardCacheManager.getInstance();
            CachedCardData retrievedData = cacheManager.getCard(currentNoteData.uuid);
            if (retrievedData == null) {
                retrievedData = cacheManager.buildCardData(context, currentNoteData.uuid);
                if (retrievedData != null) {
                    cacheManager.putCard(currentNoteData.uuid, retrievedData);
                }
            }
            if (retrievedData == null) {
                NotePadLog.error("CardNotesWidgetService", "retrievedData is null");
                return;
            }

            String content = retrievedData.getText();
            boolean hasMedia = retrievedData.hasAudio();
            ArrayList children = Jsoup.parse(content).body().children();

            // With recorded audio a voice row comes first, showing the transcript when asrContent
            // is present.
            if (hasMedia) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.card_single_note_details_view);
                hideAllViews(remoteViews);
                remoteViews.setOnClickFillInIntent(R.id.card_single_details,
                        WidgetUtils.buildEditorIntent(context, currentNoteData, cardType));
                applyBackgroundStartMode();
                remoteViews.setViewVisibility(R.id.menu_voice, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.single_audio_card, View.VISIBLE);
                if (!TextUtils.isEmpty(currentNoteData.asrContent)) {
                    remoteViews.setTextViewText(R.id.single_card_textview,
                            currentNoteData.asrContent);
                    remoteViews.setViewVisibility(R.id.single_card_textview, View.VISIBLE);
                }
                addViewWithLimit(remoteViews);
            }

            for (Object child : children) {
                Element htmlElement = (Element) child;
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.card_single_note_details_view);
                hideAllViews(remoteViews);

                // An element holding a table is rendered as rows and skips all other handling;
                // elements with class "No" are dropped.
                if (addTableRows(htmlElement, currentNoteData)
                        || "No".equals(htmlElement.attributes().get("class"))) {
                    continue;
                }
                if ("ul".equals(htmlElement.tagName()) || "ol".equals(htmlElement.tagName())) {
                    addListItems(htmlElement, currentNoteData);
                    continue;
                }
                if (addAttachments(htmlElement, remoteViews, currentNoteData)) {
                    continue;
                }

                // deal with image node
                if (addImageNode(htmlElement, remoteViews, retrievedData, currentNoteData)) {
                    // A handled image counts toward the limits. The loop goes on while fewer than
                    // 10 images have been shown and imageHeight is below 5000; otherwise a
                    // view-more row ends the note.
                    imageCount++;
                    contentHeight += this.imageHeight;
                    if (imageCount < 10 && this.imageHeight < 5000) {
                        continue;
                    }
                    NotePadLog.info("CardNotesWidgetService",
                            "image count is:" + imageCount
                                    + ", height is: " + this.imageHeight);
                    // need a show more view for larger card
                    showLimitExceededMessage(currentNoteData);
                    break;
                }

                // deal with text node
                textLength +=
                        renderTextNode(htmlElement, remoteViews, currentNoteData);
                // Text length adds up over the whole note: paragraphs of 6000 and 4500 characters
                // reach 10500, so the note ends after the second.
                if (textLength < 10000) {
                    continue;
                }
                showLimitExceededMessage(currentNoteData);
                break;
            }
            cacheManager.removeCard(currentNoteData.uuid);
        }

        /**
         * Renders one text element and returns its styled length. Empty elements and class "title"
         * give 0. Alignment sets the gravity, and the children's styled text is shown as an open
         * checklist item, a finished item struck through in light grey, or a plain paragraph.
         * Whitespace-only content adds no row.
         */
        private int renderTextNode(Element htmlElement, RemoteViews remoteViews,
            EntityNoteBean cardData) {
            int textLength = 0;
            Elements checkBox = htmlElement.select("input[type=radio]");
            String content = htmlElement.wholeText();
            if (content.isEmpty() || "title".equals(htmlElement.attributes().get("class"))) {
                return textLength;
            }
            // Gravity is set only for left, right or center, in any letter case; other values keep
            // the layout's default.
            String align = htmlElement.attr("align");
            if ("left".equalsIgnoreCase(align)) {
                remoteViews.setInt(R.id.single_card_textview, "setGravity", Gravity.START);
            } else if ("right".equalsIgnoreCase(align)) {
                remoteViews.setInt(R.id.single_card_textview, "setGravity", Gravity.END);
            } else if ("center".equalsIgnoreCase(align)) {
                remoteViews.setInt(R.id.single_card_textview, "setGravity",
                        Gravity.CENTER);
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            ArrayList spanNodes = htmlElement.children();
            for (Object spanNode : spanNodes) {
                Element spanElement = (Element) spanNode;
                SpannableString spannableText =
                        new SpannableString(spanElement.text());
                String spanClass = spanElement.select("span").attr("style");
                applySpanStyles(spannableText, spanElement, spanClass);
                spannableStringBuilder.append(spannableText);
            }

            // Elements.toString joins the outer HTML of every radio input, so only an element with
            // exactly one input serialized exactly like this counts as a checklist item.
            if ("<input type=\"radio\">".equals(checkBox.toString())) {
                remoteViews.setViewVisibility(R.id.checklist_layout, View.VISIBLE);
                remoteViews.setTextViewText(R.id.check_text, spannableStringBuilder);
                addSingleNoteView(remoteViews, cardData);
                textLength = spannableStringBuilder.length();
                hasCheckList = true;
            } else if ("<input type=\"radio\" checked>".equals(checkBox.toString())) {
                remoteViews.setViewVisibility(R.id.checklist_completed_layout,
                        View.VISIBLE);
                SpannableString spannableCompleteString =
                        new SpannableString(spannableStringBuilder);
                spannableCompleteString.setSpan(new StrikethroughSpan(), 0,
                        spannableCompleteString.length(), 0);
                spannableCompleteString.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0,
                        spannableCompleteString.length(), 0);
                remoteViews.setTextViewText(R.id.check_completed_text,
                        spannableCompleteString);
                addSingleNoteView(remoteViews, cardData);
                textLength = spannableCompleteString.length();
                hasCheckList = true;
            } else if (!"title".equals(htmlElement.attributes().get("class"))
                    && !TextUtils.isEmpty(content) && !content.trim().isEmpty()) {
                remoteViews.setTextViewText(R.id.single_card_textview,
                        spannableStringBuilder);
                remoteViews.setViewVisibility(R.id.single_card_textview, View.VISIBLE);
                addSingleNoteView(remoteViews, cardData);
                textLength = spannableStringBuilder.length();
            }
            int height = calcTextHeight(textLength);
            contentHeight += height;
            return textLength;
        }

        /**
         * Each attachment tag reconfigures the same row through setMediaAttachment, adds it and
         * adds 16 dp to contentHeight. Returns true when any attachment was found.
         */
        private boolean addAttachments(Element htmlElement, RemoteViews remoteViews,
            EntityNoteBean cardData) {
            Elements attachmentNodes = htmlElement.select("attachment");
            if (!attachmentNodes.isEmpty()) {
                for (Object xmlNode : attachmentNodes) {
                    Element xmlElement = (Element) xmlNode;
                    setMediaAttachment(xmlElement, remoteViews);
                    addSingleNoteView(remoteViews, cardData);
                    contentHeight += CommonUtils2.dpToPx(context, 16.0f);
                }
                return true;
            }
            return false;
        }

        /**
         * Handles image paragraphs, recognized by "Nk" or "Ni" in the class. The first img whose
         * source resolves to a bitmap is fitted to the card and added as a row. True tells
         * generateRemoteView to count an image, including when imageHeight was set to 5000 to
         * stop; false means no image row was handled.
         */
        private boolean addImageNode(Element htmlElement, RemoteViews remoteViews,
            CachedCardData retrievedData, EntityNoteBean cardData) {
            int columnWidth = 0;
            String clickId = htmlElement.attributes().get("class");
            if (!(clickId.contains("Nk") || clickId.contains("Ni"))) {
                return false;
            }
            Elements imgNodes = htmlElement.select("img");
            remoteViews.setViewVisibility(R.id.single_card_imageview, View.VISIBLE);
            for (Object imgNode : imgNodes) {
                String imgSrc = ((Element) imgNode).attr("src");
                if (imgSrc.startsWith("cid:")) {
                    // A source of "cid:key" uses key, so "cid:abc" gives "abc". The bitmap comes
                    // from imageCache, or from the card data, after which it is cached.
                    String[] parts = imgSrc.split(":");
                    String key = parts[1];
                    if (!TextUtils.isEmpty(key)) {
                        Bitmap bmp = imageCache.get(key);
                        if (bmp == null || bmp.isRecycled()) {
                            bmp = retrievedData.getBitmaps().get(key);
                            if (bmp != null) {
                                imageCache.putIfAbsent(key, bmp);
                            }
                        }
                        if (bmp != null && this.appWidgetManager != null) {
                            Bundle options = this.appWidgetManager.getAppWidgetOptions(widgetId);
                            if (options != null) {
                                int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
                                if (minWidth > 0) {
                                    int dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.widget_divider_margin);
                                    // Column width is the card's minimum width in pixels minus the
                                    // divider margin on both sides; the image has to fit that
                                    // width.
                                    columnWidth = CommonUtils2.dpToPx(context, minWidth) - 2 * dividerMargin;
                                    int bmWidth = bmp.getWidth();
                                    int height = bmp.getHeight();
                                    // An image that already fits is shown at its own size if the
                                    // total stays within 5000 px. Otherwise it is scaled: a wider
                                    // image is brought down to the column width, so 1200 x 1600 in
                                    // a 900 px column becomes 900 x 1200.
                                    if (bmWidth <= columnWidth && height < 5000) {
                                        if (imageCount != 0 && this.imageHeight + height > 5000) {
                                            this.imageHeight = 5000;
                                            return true;
                                        }
                                        this.imageHeight += height;
                                        if (bmp.isRecycled()) {
                                            NotePadLog.error("CardNotesWidgetService", "bitmap is null or recycled");
                                            return false;
                                        }
                                        remoteViews.setImageViewBitmap(R.id.single_card_imageview, bmp);
                                        remoteViews.setViewLayoutHeight(R.id.single_card_imageview,
                                            bmp.getHeight(), TypedValue.COMPLEX_UNIT_PX);
                                    } else {
                                        if (bmWidth > columnWidth) {
                                            height = Math.round(height * ((float) columnWidth / bmp.getWidth()));
                                        } else {
                                            columnWidth = bmWidth;
                                        }
                                        // A first image still taller than 5000 px is scaled to
                                        // 5000 high with its width in proportion, so 900 x 9000
                                        // becomes 500 x 5000; a later image ends the note instead.
                                        if (height > 5000) {
                                            if (imageCount != 0) {
                                                this.imageHeight = 5000;
                                                return true;
                                            }
                                            columnWidth = (int) (5000.0f / height * columnWidth);
                                            height = 5000;
                                        }
                                        // A zero height or width after scaling, or a total above
                                        // 5000, sets imageHeight to 5000 and returns true, so the
                                        // loop stops without this row.
                                        if ((imageCount != 0 && this.imageHeight + height > 5000) || height == 0 || columnWidth == 0) {
                                            this.imageHeight = 5000;
                                            return true;
                                        }
                                        this.imageHeight += height;
                                        if (!bmp.isRecycled()) {
                                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, columnWidth, height, true);
                                            if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                                                NotePadLog.error("CardNotesWidgetService", "Scaled bitmap is null or recycled");
                                                return false;
                                            }
                                            remoteViews.setImageViewBitmap(R.id.single_card_imageview, scaledBitmap);
                                            remoteViews.setViewLayoutHeight(R.id.single_card_imageview,
                                                height, TypedValue.COMPLEX_UNIT_PX);
                                        }
                                    }
                                }
                                addSingleNoteView(remoteViews, cardData);
                                return true;
                            }
                        }
                    }
                } else if (imgSrc.startsWith("content://")) {
                    Uri uri = Uri.parse(imgSrc);
                    String fileName = uri.getLastPathSegment();
                    if (fileName != null) {
                        String[] nameParts = fileName.split("_");
                        if (nameParts.length > 0) {
                            String cidWithExtra = nameParts[0];
                            Bitmap image = retrievedData.getBitmaps().get(cidWithExtra);
                            if (image != null) {
                                int bmpWidth = image.getWidth();
                                int bmpHeight = image.getHeight();

                                // Taller than 5000 px: a first image is scaled to 5000 high
                                // keeping its aspect ratio, and a later one ends the note. This
                                // path does not fit the image to the column width.
                                if (bmpHeight > 5000) {
                                    if (imageCount != 0) {
                                        this.imageHeight = 5000;
                                        return true;
                                    }
                                    bmpWidth = (int) (bmpWidth * 5000.0f / bmpHeight);
                                    if (bmpWidth > 0 && !image.isRecycled()) {
                                        image =
                                                Bitmap.createScaledBitmap(image, bmpWidth, 5000, true);
                                    }
                                    bmpHeight = 5000;
                                }

                                if (imageCount != 0 && this.imageHeight + bmpHeight > 5000) {
                                    this.imageHeight = 5000;
                                    return true;
                                }
                                this.imageHeight += bmpHeight;
                                if (image == null || image.isRecycled()) {
                                    NotePadLog.error("CardNotesWidgetService", "bitmap is null or recycled");
                                    return false;
                                }
                                remoteViews.setImageViewBitmap(R.id.single_card_imageview, image);
                                addSingleNoteView(remoteViews, cardData);
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Picks the row section from the mimetype attribute. audio/x-wav or wav shows the voice
         * layout, any video type the video layout, and anything else a document with an icon from
         * CardUtils.getDocumentIconRes. A document without display-name is skipped. Jsoup returns
         * an empty string for an absent attribute, so an absent mimetype falls to the document
         * branch.
         */
        private void setMediaAttachment(Element xmlElement, RemoteViews remoteViews) {
            String mimeType = xmlElement.attr("mimetype");
            String fileName = xmlElement.attr("display-name");

            if ("audio/x-wav".equals(mimeType) || "wav".equals(mimeType)) {
                remoteViews.setViewVisibility(R.id.voice_card_layout, View.VISIBLE);
                remoteViews.setTextViewText(R.id.voice_card_filename, fileName);
            } else if (mimeType.startsWith("video")) {
                remoteViews.setViewVisibility(R.id.single_video_card_layout, View.VISIBLE);
                remoteViews.setTextViewText(R.id.single_video_card_filename, fileName);
            } else {
                if (TextUtils.isEmpty(fileName)) {
                    NotePadLog.info("CardNotesWidgetService", "no such file xml source");
                    return;
                }
                remoteViews.setViewVisibility(R.id.document_layout, View.VISIBLE);
                remoteViews.setTextViewText(R.id.document_filename, fileName);
                remoteViews.setViewVisibility(R.id.document_filename, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.document_icon,
                        CardUtils.getDocumentIconRes(mimeType));
            }
        }

        /**
         * Estimates the pixel height of text of the given length. Width is the widget's minimum
         * width minus both margins, or 200 dp when unknown; one character is taken as half of 14
         * sp, lines are rounded up, and each line is 1.2 times the text size. With 600 px and 42
         * px text: 28 characters per line, 60 characters need 3 lines, round(3 x 50.4) = 151.
         * Length 0 gives 0.
         */
        private int calcTextHeight(int length) {
            int textHeight = 0;
            if (length > 0 && appWidgetManager != null && context != null) {
                int maxWidthCalculated = 0;
                Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
                if (options != null) {
                    int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
                    if (minWidth > 0) {
                        int widthExternalSpace =
                                context.getResources().getDimensionPixelSize(R.dimen.widget_divider_margin);
                        int includeWidth = CommonUtils2.dpToPx(context, minWidth);
                        maxWidthCalculated = includeWidth - 2 * widthExternalSpace; // horizontal padding
                    }
                }
                // Fall back to a 200dp wide card when the width is not known
                int maxWidth =
                        (maxWidthCalculated <= 0) ? CommonUtils2.dpToPx(context, 200.0)
                                : maxWidthCalculated;
                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f,
                        context.getResources().getDisplayMetrics());
                // Average character width is estimated as half the text size
                int charactersPerLine = (int) (maxWidth / (0.5f * textSize));
                if (charactersPerLine <= 0) {
                    charactersPerLine = 20; // Set to a default if there's an anomaly
                }
                // Calculate the number of lines needed
                int lines = (length + charactersPerLine - 1) / charactersPerLine;
                // 1.2f is used as line spacing multiplier
                float lineHeight = textSize * 1.2f;
                textHeight = Math.round(lines * lineHeight);
            }
            return textHeight;
        }

        /**
         * Caps the rows at 26 even when merged old notes made noteList longer.
         */
        private int getNoteCount() {
            NotePadLog.info("CardNotesWidgetService",
                    "getNoteCount " + noteList.size());
            return Math.min(noteList.size(), 26);
        }

        /**
         * Applies the child's formatting to the whole span. The style attribute is split on ";"
         * and ":" into a map, and entries without exactly one ":" are ignored. b, i, u and s tags
         * anywhere in the child's HTML add bold, italic, underline and strike-through. color and
         * background-color add colour spans, and colours that cannot be parsed are logged and
         * skipped.
         */
        private void applySpanStyles(SpannableString spannableString,
                                     Element child, String spanClass) {
            if (spannableString == null || child == null || spanClass == null) {
                NotePadLog.error("CardNotesWidgetService",
                        "Invalid input: spannableString, child, or style is null.");
                return;
            }

            Map<String, String> styleMap = new HashMap<>();
            String[] styles = spanClass.split(";");

            for (String style : styles) {
                String[] keyValue = style.split(":");
                if (keyValue.length == 2) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    styleMap.put(key, value);
                }
            }

            String colorHex = styleMap.get("color");
            String backgroundColorHex = styleMap.get("background-color");

            if (child.toString().contains("<b>")) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (child.toString().contains("<i>")) {
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0,
                        spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (child.toString().contains("<u>")) {
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (child.toString().contains("<s>")) {
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!(TextUtils.isEmpty(colorHex) || "transparent".equals(colorHex))) {
                try {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), 0,
                            spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    NotePadLog.error("ColorError",
                            "Invalid color format: " + colorHex);
                }
            }

            if (!(TextUtils.isEmpty(backgroundColorHex) || "transparent".equals(
                    backgroundColorHex))) {
                // Moves the last two hex digits in front of the rest, turning a trailing alpha
                // pair into the leading one that Color.parseColor expects; "#11223380" becomes
                // "#80112233".
                String normalizedColor =
                        "#" + backgroundColorHex.substring(backgroundColorHex.length() - 2)
                                + backgroundColorHex.substring(1,
                                backgroundColorHex.length() - 2);
                try {
                    spannableString.setSpan(
                            new BackgroundColorSpan(Color.parseColor(normalizedColor)), 0,
                            spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    NotePadLog.error("ColorError",
                            "Invalid background color format: " + normalizedColor);
                }
            }
        }

        /**
         * refresh data
         *
         * @param instance NotesRemoteViewsFactory
         */
        public static void refreshData(NotesRemoteViewsFactory instance)
        {
            instance.updateData();
        }

        /**
         * Renders a single-note card for the given note. The title is posted to the main thread. A
         * deleted note then shows the deleted card, a note with lockStatus 1 a locked placeholder,
         * and any other note its body plus a filler row. Every path stores the binding through
         * CardUtils.saveSingleWidgetData; fromSp says whether the note came from the stored entry.
         */
        private void updateSingleCard(EntityNoteBean noteData, boolean fromSp) {
            // set card title
            if (context == null) {
                return;
            }
            RemoteViews titleViewRemoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
            titleViewRemoteViews.setViewVisibility(R.id.card_title,
                    View.VISIBLE);
            titleViewRemoteViews.setViewVisibility(R.id.card_title_delete, View.GONE);
            // A deleted note (deleteFlag 1) hides the normal title and shows card_title_delete
            // with note_title_hint. The binding is saved here with time 0 and type 9, and saved
            // again below with this card's type.
            if (noteData.deleteFlag == 1) {
                titleViewRemoteViews.setViewVisibility(R.id.card_title, View.GONE);
                titleViewRemoteViews.setViewVisibility(R.id.card_title_delete,
                        View.VISIBLE);
                titleViewRemoteViews.setTextViewText(R.id.card_title_delete,
                        context.getResources().getString(R.string.note_title_hint));
                CardUtils.saveSingleWidgetData(context, noteData.uuid, widgetId, 0,
                        noteData.title, fromSp, 9);
            } else if (noteData.lockStatus == 1) {
                // locked note
                titleViewRemoteViews.setTextViewText(R.id.card_title,
                        context.getResources().getString(R.string.folder_name_locked_note));
            } else if (!TextUtils.isEmpty(noteData.title)) {
                titleViewRemoteViews.setTextViewText(R.id.card_title, noteData.title);
            } else {
                titleViewRemoteViews.setTextViewText(R.id.card_title,
                        context.getResources().getString(R.string.note_title_hint));
            }
            if (mainHandler != null) {
                // The title goes through the main handler, so the body rows built below may be
                // added before the title is applied.
                mainHandler.post(() -> partiallyUpdate(titleViewRemoteViews));
            }

            if (noteData.deleteFlag == 1) {
                // show no note
                showDeletedNoteCard();
                CardUtils.saveSingleWidgetData(context, noteData.uuid, widgetId, 0, noteData.title, fromSp, cardType);
                return;
            }

            // A locked note shows only single_widget_locked_note above a filler sized to the
            // remaining height; its body is never rendered.
            if (noteData.lockStatus == 1) {
                // deal with note is locked
                int fontColor = context.getColor(R.color.magic_launchercard_public_color_text_secondary);
                titleViewRemoteViews.setTextColor(R.id.single_card_textview, fontColor);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_single_note_details_view);
                hideAllViews(remoteViews);
                remoteViews.setTextViewText(R.id.single_card_textview, context.getResources().getString(R.string.single_widget_locked_note));
                remoteViews.setViewVisibility(R.id.view_for_click, View.VISIBLE);
                int embedHeight = getMaxHeight() - contentHeight;
                remoteViews.setViewLayoutHeight(R.id.view_for_click, embedHeight, TypedValue.COMPLEX_UNIT_PX);

                remoteViews.setViewVisibility(R.id.single_card_textview, View.VISIBLE);
                addViewWithLimit(remoteViews);

                CardUtils.saveSingleWidgetData(context, noteData.uuid, widgetId, noteData.modifyTime, noteData.title, fromSp, cardType);
                return;
            }
            // deal with normal note
            this.textLength = 0;
            // The counters are reset before rendering, so the limits and the report below use this
            // note's totals only.
            this.imageCount = 0;
            this.imageHeight = 0;
            this.hasCheckList = false;
            generateRemoteView(noteData);

            int maxHeight = getMaxHeight();
            // A filler row takes up the rest of the card: a 500 px limit with 320 px of content
            // adds a 180 px row. It goes through addSingleNoteView, so a tap there also opens the
            // note.
            if (contentHeight < maxHeight) {
                RemoteViews contentViewRemoteViews =
                        new RemoteViews(context.getPackageName(), R.layout.card_single_note_details_view);
                hideAllViews(contentViewRemoteViews);
                contentViewRemoteViews.setViewVisibility(R.id.view_for_click, View.VISIBLE);
                int height = maxHeight - contentHeight;
                contentViewRemoteViews.setViewLayoutHeight(R.id.view_for_click, height,
                        TypedValue.COMPLEX_UNIT_PX);

                addSingleNoteView(contentViewRemoteViews, noteData);
            }
            contentHeight = 0;
            // When CardUtils holds a previous note uuid for this widget, NotePadReporter records
            // the change with this render's text length, image count and checklist flag.
            String oldUuid = CardUtils.getOldNoteUuid(context, widgetId);
            if (!TextUtils.isEmpty(oldUuid)) {
                NotePadReporter.reportBoundNotes(oldUuid, noteData.uuid,
                        textLength, imageCount, hasCheckList);
            }
            CardUtils.saveSingleWidgetData(context, noteData.uuid,
                    widgetId, noteData.modifyTime, noteData.title, fromSp, cardType);
        }

        /**
         * Loads the note named in the stored JSON. If the note is gone but the entry has a title,
         * from_note "false" leaves the card without rows, and any other value shows the top note.
         * A missing note with no stored title shows the deleted card and rewrites the entry with
         * time 0 and an empty title.
         */
        private void updateSingleNoteFromSp(String uuid, JSONObject jsonObject) {
            EntityNoteBean noteData = new EntityNoteBean();
            EntityNote note = NoteDbUtils.getNote(uuid, "updateSingleNoteFromSP");
            String noteTitle = "";
            String fromNote = "";
            try {
                // Missing title or from_note keys count as empty. A JSON error shows the deleted
                // card, but processing continues.
                noteTitle = jsonObject.has("title") ? jsonObject.getString("title") : "";
                if (jsonObject.has("from_note")) {
                    fromNote = jsonObject.getString("from_note");
                }
            } catch (JSONException e) {
                showDeletedNoteCard();
            }

            // deal with old data, insert top data
            if (null == note && !TextUtils.isEmpty(noteTitle)) {
                if (TextUtils.equals(fromNote, "false")) {
                    return;
                }
                insertTopNoteCard();
                return;
            }

            if (null != note) {
                noteData.syncFrom(note);
                updateSingleCard(noteData, true);
            } else {
                NotePadLog.error("CardNotesWidgetService",
                        "UpdateSingleNoteFromSP get note from database fail");
                showDeletedNoteCard();
                CardUtils.saveSingleWidgetData(context, uuid, widgetId, 0, "", false, cardType);
            }
        }

        /**
         * Shows the top note under the current sort mode, or the empty card when the database has
         * none; fromSp false records that the note was not read from the stored entry.
         */
        private void insertTopNoteCard() {
            NotePadLog.info("CardNotesWidgetService",
                    "updateSingleNoteTop insert card from launcher");
            EntityNoteBean noteData = new EntityNoteBean();
            long sortOrder = NotesUtils.getSortMode(HnNotePadApplication.getAppContext());
            EntityNote note = AppDatabase.getDatabase().noteDao().queryTopNote(sortOrder);
            if (null == note) {
                showEmptyNoteCard();
                return;
            }
            noteData.syncFrom(note);
            updateSingleCard(noteData, false);
        }

        /**
         * Card content height in pixels: the widget's max-height option in dp (default 100, or 250
         * for cardType 11) minus 40 dp. For example 250 dp gives 210 dp, converted to pixels.
         * Without an AppWidgetManager it is 0.
         */
        private int getMaxHeight() {
            if (this.appWidgetManager == null) {
                return 0;
            }
            Bundle options = this.appWidgetManager.getAppWidgetOptions(widgetId);
            int mainSize = 100;
            if (cardType == 11) {
                mainSize = 250;
            }
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT,
                    mainSize); // dp
            return CommonUtils2.dpToPx(context, maxHeight - 40);
        }

        /**
         * Small-card refresh run on the shared executor: it draws the first note, then runs
         * notifyLoadComplete with 0 rows, all under the shared lock.
         */
        private void loadDataAsync() {
            synchronized (getLock()) {
                updateSmallCard();
                notifyLoadComplete(0);
            }
        }

        /**
         * Called from main-thread posts to push a prebuilt title view to this widget.
         */
        private void partiallyUpdate(RemoteViews remoteViews) {
            appWidgetManager.partiallyUpdateAppWidget(widgetId,
                    remoteViews);
        }
    }
}
