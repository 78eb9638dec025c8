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

/**
 * Small note card. updateWidget renders the small card layout (card type 1); otherwise it works like the mid card.
 */
public class NoteSmallCardProvider extends AppWidgetProvider {
    private static final String TAG = "NoteSmallCardProvider";

    private static final ExecutorService notifyExecutor =
            ExecutorsUtils.newSingleThreadExecutor("NoteSmallCardProvider_notifyDatasetChanged");

    /**
     * Widget ids are kept as strings; updateWidgetWhenNotifyFail skips each id here once and then
     * removes it.
     */
    private static final List<String> pendingWidgetIds = Collections.synchronizedList(new ArrayList<>());

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    // Relies on appContext being set in onReceive before message 1 or 2 was sent.
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getAppContext(NoteSmallCardProvider.this));
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getAppContext(NoteSmallCardProvider.this), NoteSmallCardProvider.class));
                    onUpdate(getAppContext(NoteSmallCardProvider.this), appWidgetManager, widgetIds);
                    break;
                default:
                    break;
            }

        }
    };

    private Context appContext;

    public static void addPendingWidgetId(int widgetId) {
        pendingWidgetIds.add(String.valueOf(widgetId));
    }

    /**
     * Refresh card
     *
     * @param context      context
     * @param appWidgetId appWidgetId
     */
    private static void updateWidget(final Context context, final int appWidgetId) {
        NoteCardPresenter presenter = new NoteCardPresenter();
        presenter.loadCards(context, appWidgetId, 1);
    }

    /**
     * Processing data updates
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

        // An IllegalStateException from the widget manager is logged, and nothing is refreshed.
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteSmallCardProvider.class));
            for (int i = 0; i < appWidgetIds.length; i++) {
                updateWidget(context, appWidgetIds[i]);
            }
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get " + "widget unusual states");
        }

    }

    /**
     * Update update
     *
     * @param context context
     */
    public static void notifyDatasetChanged(Context context) {
        NotePadLog.info(TAG, "notifyDatasetChanged");
        handleDataSetChanged(context);
    }

    public static void updateWidgetWhenNotifyFail(Context context) {
        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail");
        if (context == null) {
            NotePadLog.error(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteSmallCardProvider.class));
            NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: appWidgetIds: " + Arrays.toString(appWidgetIds));
            // No live ids from the manager: falls back to the ids stored under this class's simple
            // name, and logs and skips entries that are not integers.
            if (appWidgetIds.length == 0) {
                Set<String> widgetIdsByKey = CardUtils.getWidgetIdsByKey(context, NoteSmallCardProvider.class.getSimpleName());
                if (CollectionUtils.isEmpty(widgetIdsByKey)) {
                    NotePadLog.warn(TAG, "updateWidgetWhenNotifyFail sp is empty widgetId");
                    return;
                }
                widgetIdsByKey.forEach(s -> {
                    try {
                        int widgetId = Integer.parseInt(s);

                        updateWidget(context, widgetId);
                    } catch (NumberFormatException e) {
                        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: widgetId: " + s);
                    }
                });
            } else {
                for (int j = 0; j < appWidgetIds.length; j++) {
                    // Each addPendingWidgetId call suppresses exactly one refresh of that id;
                    // remove takes out a single copy.
                    if (!pendingWidgetIds.contains(String.valueOf(appWidgetIds[j]))) {
                        updateWidget(context, appWidgetIds[j]);
                    }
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
        if (!CommonUtils2.canRefreshWidget(context)) {
            return;
        }
        updateWidget(context, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        NotePadLog.info(TAG, "onDeleted");

        // Removes the stored note id, tag name and set entry of each deleted widget.
        for (int appWidgetId : appWidgetIds) {
            //Delete the noteID information of this card
            CardUtils.deleteUuidByWidget(context, appWidgetId);
            //Delete the tag name of the tag corresponding to this card
            CardUtils.deleteTagNameByWidget(context, appWidgetId);
            //card delete
            CardUtils.removeWidgetIdFromSet(context, appWidgetId, NoteSmallCardProvider.class.getSimpleName());
        }
        NotePadReporter.reportRemoveWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NotePadLog.info(TAG, "onEnabled");
        NotePadReporter.reportAddWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            NotePadLog.verbose(TAG, "onReceive : intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            NotePadLog.error(TAG, "onReceive : action is null");
            return;
        }
        // The options are written back under the same key so the activities started below receive
        // them.
        Bundle options = IntentUtils.getBundleExtra(intent, "activity_option");
        intent.putExtra("activity_option", options);
        NotePadLog.info(TAG, "onReceive: action: " + action
                + ",options is null : " + (options == null));
        switch (action) {
            case "com.hihonor.systemmanager.LOCKCHANGE":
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
                // A single-thread executor keeps reloads caused by time changes in order and off
                // the receiver thread.
                notifyExecutor.execute(() -> notifyDatasetChanged(context));
                break;
            case "android.hihonor.intent.action.note.widget":
                handleWidgetIntent(context, intent, options);
                break;
            case Intent.ACTION_MAIN:
                //set Component,startActivity
                intent.setClass(context, NotePadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils2.startActivityWithOptions(context, intent, options);

                // The shortcut broadcast follows the activity start by 100 ms.
                handler.postDelayed(() -> NotesUtils.sendShortcutBroadcast(context,
                        "com.hihonor.notepad.action.enter_edit"), 100);
                break;
            // Unlisted actions go to the platform dispatch for the standard widget callbacks.
            default:
                super.onReceive(context, intent);
                break;
        }
    }

    /**
     * The widgetViewMore extra opens the notes list; otherwise the editor opens. Unlike the big
     * card, audio is not stopped first.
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
            intent.setClass(context, NoteEditorActivity.class);

            intent.setAction("android.hihonor.intent.action.note.widget");
            // CLEAR_TOP brings an existing editor forward instead of creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils2.startActivityWithOptions(context, intent, options);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NotePadLog.info(TAG, "onUpdate");

        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetIds[i]);
        }
    }

    static Context getAppContext(NoteSmallCardProvider noteMidCardProvider) {
        return noteMidCardProvider.appContext;
    }
}
