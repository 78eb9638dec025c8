package com.example.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardNotesWidgetService;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.widget.NoteEditSingleNoteSmallActivity;

import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import notes.widget.NoteSingleCardCacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Small single-note card (card type 10): the widget shows one chosen note. The note of each widget is
 * kept in CardUtils' "single_widget_data" preferences, and CardNotesWidgetService renders it into
 * the card's note_list.
 */
public class NoteSingleNoteSmallProvider extends AppWidgetProvider {
    private static final String TAG = "NoteSingleNoteSmallProvider";

    private static final int CARD_TYPE = 10;

    private static final ExecutorService notifyExecutor =
            ExecutorsUtils.newSingleThreadExecutor("NoteSingleNoteSmallProvider_notifyDatasetChanged");

    /**
     * Widget ids are kept as strings; updateWidgetWhenNotifyFail skips each id here once and then
     * removes it.
     */
    private static final List<String> pendingWidgetIds = Collections.synchronizedList(new ArrayList<>());

    public static void addPendingWidgetId(int widgetId) {
        pendingWidgetIds.add(String.valueOf(widgetId));
    }

    /**
     * Builds the card: the note list is served by CardNotesWidgetService for this widget id and
     * card type, and a tap on a row opens the single-note editor with the row's fill-in intent.
     */
    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent intent = new Intent(context, CardNotesWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("detail_come_from", CARD_TYPE);
        // A data URI that differs for each widget id, so each widget gets its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
        remoteViews.setRemoteAdapter(R.id.note_list, intent);
        Intent editIntent = new Intent(context, NoteEditSingleNoteSmallActivity.class);
        editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent template = PendingIntent.getActivity(context, appWidgetId, editIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setPendingIntentTemplate(R.id.note_list, template);
        CardUtils.updateLockWidgetView(context, remoteViews, appWidgetId, NoteSingleNoteSmallProvider.class);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_list);
    }

    /**
     * Shows the given note on the widget: its uuid, title and modify time are stored for the
     * widget, the card cache is loaded and the card is redrawn. A note that no longer exists
     * leaves the stored data as it is; the service then shows the deleted-note card.
     */
    public static void updateSingleCardById(Context context, int appWidgetId, String uuid) {
        if (context == null || uuid == null) {
            NotePadLog.warn(TAG, "updateSingleCardById: context or uuid is null");
            return;
        }
        notifyExecutor.execute(() -> {
            EntityNote note = NoteDbUtils.getNote(uuid, TAG);
            if (note != null) {
                CardUtils.saveSingleWidgetData(context, uuid, appWidgetId, note.modifyTime, note.title, true,
                        CARD_TYPE);
                NoteSingleCardCacheManager.getInstance().putCard(uuid,
                        NoteSingleCardCacheManager.getInstance().buildCardData(context, uuid));
            }
            updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
        });
    }

    /**
     * Processing data updates
     *
     * @param context context
     */
    public static void notifyDatasetChanged(Context context) {
        NotePadLog.info(TAG, "notifyDatasetChanged");
        if (context == null) {
            NotePadLog.error(TAG, "notifyDatasetChanged: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteSingleNoteSmallProvider.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.note_list);
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get widget unusual states");
        }
    }

    public static void updateWidgetWhenNotifyFail(Context context) {
        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail");
        if (context == null) {
            NotePadLog.error(TAG, "updateWidgetWhenNotifyFail: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteSingleNoteSmallProvider.class));
            NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: appWidgetIds: " + Arrays.toString(appWidgetIds));
            // No live ids from the manager: falls back to the ids stored under this class's simple
            // name, and logs and skips entries that are not integers.
            if (appWidgetIds.length == 0) {
                Set<String> widgetIdsByKey = CardUtils.getWidgetIdsByKey(context, NoteSingleNoteSmallProvider.class.getSimpleName());
                if (CollectionUtils.isEmpty(widgetIdsByKey)) {
                    NotePadLog.warn(TAG, "updateWidgetWhenNotifyFail sp is empty widgetId");
                    return;
                }
                widgetIdsByKey.forEach(s -> {
                    try {
                        updateWidget(context, appWidgetManager, Integer.parseInt(s));
                    } catch (NumberFormatException e) {
                        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: widgetId: " + s);
                    }
                });
            } else {
                for (int appWidgetId : appWidgetIds) {
                    // Each addPendingWidgetId call suppresses exactly one refresh of that id.
                    if (!pendingWidgetIds.contains(String.valueOf(appWidgetId))) {
                        updateWidget(context, appWidgetManager, appWidgetId);
                    }
                    pendingWidgetIds.remove(String.valueOf(appWidgetId));
                }
            }
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get widget unusual states");
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        NotePadLog.info(TAG, "onAppWidgetOptionsChanged");
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        NotePadLog.info(TAG, "onDeleted");
        // Drops the stored note data of each deleted widget.
        for (int appWidgetId : appWidgetIds) {
            CardUtils.removeWidgetIdFromPrefs(context, appWidgetId, "single_widget_data");
            CardUtils.removeWidgetIdFromSet(context, appWidgetId, NoteSingleNoteSmallProvider.class.getSimpleName());
        }
        NotePadReporter.reportRemoveWidget(context);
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
        NotePadLog.info(TAG, "onReceive: action: " + action);
        if ("com.hihonor.systemmanager.LOCKCHANGE".equals(action)
                || "com.example.android.notepad.CONFIG_CHANGE_APPLOCK".equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, NoteSingleNoteSmallProvider.class)));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NotePadLog.info(TAG, "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
