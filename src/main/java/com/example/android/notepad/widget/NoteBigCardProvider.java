/*
 * Drives the larger note-card app widget by reacting to system and app broadcasts: it redraws its
 * widgets, opens the notes list or a note editor, and clears stored per-widget data when widgets
 * are removed. Every redraw goes through updateWidget, which asks a new NoteCardPresenter to load
 * cards for one widget id. Redraws come from several places: the framework's onUpdate and option
 * changes, Handler messages after lock-state broadcasts, a single background thread after time
 * changes, and the static entry points notifyDatasetChanged and updateWidgetWhenNotifyFail. The
 * static pendingWidgetIds list, filled through addPendingWidgetId, lets updateWidgetWhenNotifyFail
 * skip one redraw for a given widget.
 */
package com.example.android.notepad.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class NoteBigCardProvider extends AppWidgetProvider {
    private static final String TAG = "NoteBigCardProvider";

    /**
     * One worker thread runs time-change refreshes in submission order, away from the thread that
     * delivered the broadcast. Because it is static, every instance of this provider shares it.
     */
    private static final ExecutorService notifyExecutor =
            ExecutorsUtils.newSingleThreadExecutor("NoteBigCardProvider_notifyDatasetChanged");

    /**
     * Holds widget ids, as decimal strings, whose next refresh by updateWidgetWhenNotifyFail is
     * skipped. It is static and wrapped as synchronized, so single add, contains and remove calls
     * from any thread see one shared list.
     */
    private static final List<String> pendingWidgetIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created this provider. Messages 1 and 2 both redraw every widget of this provider,
     * using the context that onReceive stored in appContext before sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getAppContext(NoteBigCardProvider.this));
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getAppContext(NoteBigCardProvider.this), NoteBigCardProvider.class));
                    onUpdate(getAppContext(NoteBigCardProvider.this), appWidgetManager, widgetIds);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set by onReceive for the lock-change and app-lock broadcasts just before a message is sent,
     * and read back by the handler through getAppContext. It stays null until one of those
     * broadcasts reaches this instance.
     */
    private Context appContext;

    /**
     * Marks a widget id so that the next updateWidgetWhenNotifyFail call skips redrawing it.
     * Adding the same id twice makes it skipped on two calls, because each call removes one entry.
     */
    public static void addPendingWidgetId(int widgetId) {
        pendingWidgetIds.add(String.valueOf(widgetId));
    }

    /**
     * 刷新卡片页面
     *
     * @param context context
     * @param appWidgetId appWidgetId
     */
    private static void updateWidget(final Context context, final int appWidgetId) {
        // A new presenter is made for each refresh. This provider passes 5 to loadCards, where the
        // mid-size provider passes 3.
        NoteCardPresenter presenter = new NoteCardPresenter();
        presenter.loadCards(context, appWidgetId, 5);
    }

    /**
     * 处理数据更新
     *
     * @param context context
     */
    private static void handleDataSetChanged(Context context) {
        NotePadLog.info(TAG, "handleDataSetChanged");
        if (context == null) {
            NotePadLog.error(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The catch also covers the updateWidget calls, so an IllegalStateException from one
        // widget's refresh stops the remaining widgets in this pass.
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteBigCardProvider.class));
            for (int i = 0; i < appWidgetIds.length; i++) {
                updateWidget(context, appWidgetIds[i]);
            }
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get " + "widget unusual states");
        }

    }

    /**
     * 更新update
     *
     * @param context context
     */
    public static void notifyDatasetChanged(Context context) {
        // Runs on the caller's thread. onReceive calls it through notifyExecutor for time, date
        // and time-zone changes.
        NotePadLog.info(TAG, "notifyDatasetChanged");
        handleDataSetChanged(context);
    }

    /**
     * Refreshes this provider's widgets while honouring pendingWidgetIds. Each id the manager
     * reports is refreshed unless it is pending, and is then cleared from the list once. When the
     * manager reports no ids, the ids saved under this class's simple name are refreshed instead.
     */
    public static void updateWidgetWhenNotifyFail(Context context) {
        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail");
        if (context == null) {
            NotePadLog.error(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteBigCardProvider.class));
            NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: appWidgetIds: " + Arrays.toString(appWidgetIds));
            if (appWidgetIds.length == 0) {
                // This fallback set is keyed by the class's simple name, the same key that
                // onDeleted removes ids from.
                Set<String> widgetIdsByKey = CardUtils.getWidgetIdsByKey(context, NoteBigCardProvider.class.getSimpleName());
                if (CollectionUtils.isEmpty(widgetIdsByKey)) {
                    NotePadLog.warn(TAG, "updateWidgetWhenNotifyFail sp is empty widgetId");
                    return;
                }
                widgetIdsByKey.forEach(s -> {
                    try {
                        // Entries that are not valid integers are logged and skipped, so one bad
                        // entry does not stop the rest.
                        int widgetId = Integer.parseInt(s);

                        updateWidget(context, widgetId);
                    } catch (NumberFormatException e) {
                        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: widgetId: " + s);
                    }
                });
            } else {
                for (int j = 0; j < appWidgetIds.length; j++) {
                    // Worked example: after addPendingWidgetId(7), a call with reported ids [7, 9]
                    // skips 7, refreshes 9 and removes 7 from the list, so the next call refreshes
                    // both.
                    if (!pendingWidgetIds.contains(String.valueOf(appWidgetIds[j]))) {
                        updateWidget(context, appWidgetIds[j]);
                    }
                    // The argument is a String, so this resolves to remove(Object) and drops one
                    // matching entry. Ids that are not in the list leave it unchanged.
                    pendingWidgetIds.remove(String.valueOf(appWidgetIds[j]));
                }
            }
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get " + "widget unusual states");
        }


    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        NotePadLog.info(TAG, "onAppWidgetOptionsChanged");
        // No redraw happens while CommonUtils2.isUserUnlocked2 reports false.
        if (!CommonUtils2.isUserUnlocked2(context)) {
            return;
        }
        updateWidget(context, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        NotePadLog.info(TAG, "onDeleted");

        // Stored data is cleared for each removed widget, including its id in the set that
        // updateWidgetWhenNotifyFail falls back to. The removal report after the loop is sent once
        // per call, not once per widget.
        for (int appWidgetId : appWidgetIds) {
            //Delete the noteID information of this card
            CardUtils.deleteUuidByWidget(context, appWidgetId);
            //Delete the tag name of the tag corresponding to this card
            CardUtils.deleteTagNameByWidget(context, appWidgetId);
            //card delete
            CardUtils.removeWidgetIdFromSet(context, appWidgetId, NoteBigCardProvider.class.getSimpleName());
        }
        NotePadReporter.reportRemoveWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NotePadLog.info(TAG, "onEnabled");
        // The framework calls onEnabled when the first widget of this provider is placed, so the
        // add report is sent then rather than for each widget.
        NotePadReporter.reportAddWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent and a null context both end here, though the log text mentions only the
        // intent.
        if (intent == null || context == null) {
            NotePadLog.verbose(TAG, "onReceive : intent is null");
            return;
        }
        String action = intent.getAction();
        // Empty or null actions are dropped before the switch, which would throw on a null string.
        if (TextUtils.isEmpty(action)) {
            NotePadLog.error(TAG, "onReceive : action is null");
            return;
        }
        // The options bundle is read and written back under the same key, so the intent forwarded
        // to startActivityWithOptions carries the extracted value, which may be null.
        Bundle options = IntentUtils.getBundleExtra(intent, "activity_option");
        intent.putExtra("activity_option", options);
        NotePadLog.info(TAG, "onReceive: action: " + action
                + ",options is null : " + (options == null));
        switch (action) {
            case "com.hihonor.systemmanager.LOCKCHANGE":
                // appContext must be assigned before the message is sent, because the handler
                // reads it when the message is handled.
                appContext = context;
                handler.sendEmptyMessage(1);
                break;
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                appContext = context;
                handler.sendEmptyMessage(2);
                break;
            case "android.intent.action.TIME_SET":
            case "android.intent.action.DATE_CHANGED":
            case "android.intent.action.TIMEZONE_CHANGED":
                // The refresh runs on the single background thread, using the context captured by
                // the lambda.
                notifyExecutor.execute(() -> notifyDatasetChanged(context));
                break;
            case "android.hihonor.intent.action.note.widget":
                handleWidgetIntent(context, intent, options);
                break;
            case Intent.ACTION_MAIN:
                //set Component,startActivity
                intent.setClass(context, NotePadActivity.class);
                // NEW_TASK is required because the activity is started from a receiver context
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils2.startActivityWithOptions(context, intent, options);

                // The enter_edit shortcut broadcast is posted on this provider's handler and sent
                // 100 ms after the activity start.
                handler.postDelayed(() -> NotesUtils.sendShortcutBroadcast(context,
                        "com.hihonor.notepad.action.enter_edit"), 100);
                break;
            default:
                // Other actions go to the base class, which dispatches the standard widget update,
                // delete, enable and options broadcasts to the overrides in this class.
                super.onReceive(context, intent);
                break;
        }
    }

    /**
     * Reuses the incoming intent, extras included, as the activity intent. When the widgetViewMore
     * extra is true, the notes list opens and the delayed shortcut broadcast follows. Otherwise a
     * stop-audio broadcast is sent and the note editor opens with CLEAR_TOP and NEW_TASK.
     */
    private void handleWidgetIntent(Context context, Intent intent, Bundle options) {
        boolean isViewMore = intent.getBooleanExtra("widgetViewMore", false);
        if (isViewMore) {
            //set Component,startActivity
            intent.setClass(context, NotePadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils2.startActivityWithOptions(context, intent, options);

            handler.postDelayed(() -> NotesUtils.sendShortcutBroadcast(context,
                    "com.hihonor.notepad.action.enter_edit"), 100);
        } else {
            // Audio stop is requested before the editor activity is started.
            RecordNotificationHelper.getInstance().sendStopAudioBroadcast();

            intent.setClass(context, NoteEditorActivity.class);

            // The action is set explicitly on the reused intent before it reaches the editor.
            intent.setAction("android.hihonor.intent.action.note.widget");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils2.startActivityWithOptions(context, intent, options);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NotePadLog.info(TAG, "onUpdate");

        // Each id passed by the framework or the handler is refreshed in turn, and an empty array
        // refreshes nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetIds[i]);
        }
    }

    /**
     * The handler uses this accessor to read appContext. It returns null until this instance has
     * received a lock-change or app-lock broadcast.
     */
    static Context getAppContext(NoteBigCardProvider noteBigCardProvider) {
        return noteBigCardProvider.appContext;
    }
}
