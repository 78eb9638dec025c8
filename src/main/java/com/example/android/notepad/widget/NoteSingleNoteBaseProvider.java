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
 * The single-note cards (card types 9, 10 and 11): the widget shows one chosen note. The note of
 * each widget is kept in CardUtils' "single_widget_data" preferences, and CardNotesWidgetService
 * renders it into the card's note_list. The three providers differ only in their {@link Card}:
 * card type, provider class and the editor a tap opens.
 */
public abstract class NoteSingleNoteBaseProvider extends AppWidgetProvider {
    /**
     * One card size: its entry points, with the pending ids and the notify thread of that size.
     */
    static final class Card {
        private final String tag;

        private final int cardType;

        private final Class<? extends AppWidgetProvider> provider;

        private final Class<?> editor;

        private final ExecutorService notifyExecutor;

        /**
         * Widget ids are kept as strings; updateWidgetWhenNotifyFail skips each id here once and
         * then removes it.
         */
        private final List<String> pendingWidgetIds = Collections.synchronizedList(new ArrayList<>());

        Card(int cardType, Class<? extends AppWidgetProvider> provider, Class<?> editor) {
            this.tag = provider.getSimpleName();
            this.cardType = cardType;
            this.provider = provider;
            this.editor = editor;
            this.notifyExecutor = ExecutorsUtils.newSingleThreadExecutor(tag + "_notifyDatasetChanged");
        }

        void addPendingWidgetId(int widgetId) {
            pendingWidgetIds.add(String.valueOf(widgetId));
        }

        /**
         * Builds the card: the note list is served by CardNotesWidgetService for this widget id and
         * card type, and a tap on a row opens the single-note editor with the row's fill-in intent.
         */
        void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
            Intent intent = new Intent(context, CardNotesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra("detail_come_from", cardType);
            // A data URI that differs for each widget id, so each widget gets its own factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
            remoteViews.setRemoteAdapter(R.id.note_list, intent);
            Intent editIntent = new Intent(context, editor);
            editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent template = PendingIntent.getActivity(context, appWidgetId, editIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setPendingIntentTemplate(R.id.note_list, template);
            CardUtils.updateLockWidgetView(context, remoteViews, appWidgetId, provider);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_list);
        }

        /**
         * Shows the given note on the widget: its uuid, title and modify time are stored for the
         * widget, the card cache is loaded and the card is redrawn. A note that no longer exists
         * leaves the stored data as it is; the service then shows the deleted-note card.
         */
        void updateSingleCardById(Context context, int appWidgetId, String uuid) {
            if (context == null || uuid == null) {
                NotePadLog.warn(tag, "updateSingleCardById: context or uuid is null");
                return;
            }
            notifyExecutor.execute(() -> {
                EntityNote note = NoteDbUtils.getNote(uuid, tag);
                if (note != null) {
                    CardUtils.saveSingleWidgetData(context, uuid, appWidgetId, note.modifyTime, note.title, true,
                            cardType);
                    NoteSingleCardCacheManager.getInstance().putCard(uuid,
                            NoteSingleCardCacheManager.getInstance().buildCardData(context, uuid));
                }
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            });
        }

        /**
         * The note of this widget was deleted: its cached card is dropped and the widget redrawn,
         * so the service shows the deleted-note card.
         */
        void removeWidget(Context context, int appWidgetId, String uuid) {
            if (context == null) {
                return;
            }
            NoteSingleCardCacheManager.getInstance().removeCard(uuid);
            try {
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            } catch (IllegalStateException e) {
                NotePadLog.warn(tag, "get widget unusual states");
            }
        }

        /**
         * Processing data updates
         *
         * @param context context
         */
        void notifyDatasetChanged(Context context) {
            NotePadLog.info(tag, "notifyDatasetChanged");
            if (context == null) {
                NotePadLog.error(tag, "notifyDatasetChanged: context == null");
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            try {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.note_list);
            } catch (IllegalStateException e) {
                NotePadLog.warn(tag, "get widget unusual states");
            }
        }

        void updateWidgetWhenNotifyFail(Context context) {
            NotePadLog.info(tag, "updateWidgetWhenNotifyFail");
            if (context == null) {
                NotePadLog.error(tag, "updateWidgetWhenNotifyFail: context == null");
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            try {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
                NotePadLog.info(tag, "updateWidgetWhenNotifyFail: appWidgetIds: " + Arrays.toString(appWidgetIds));
                // No live ids from the manager: falls back to the ids stored under the provider's
                // simple name, and logs and skips entries that are not integers.
                if (appWidgetIds.length == 0) {
                    Set<String> widgetIdsByKey = CardUtils.getWidgetIdsByKey(context, provider.getSimpleName());
                    if (CollectionUtils.isEmpty(widgetIdsByKey)) {
                        NotePadLog.warn(tag, "updateWidgetWhenNotifyFail sp is empty widgetId");
                        return;
                    }
                    widgetIdsByKey.forEach(s -> {
                        try {
                            updateWidget(context, appWidgetManager, Integer.parseInt(s));
                        } catch (NumberFormatException e) {
                            NotePadLog.info(tag, "updateWidgetWhenNotifyFail: widgetId: " + s);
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
                NotePadLog.warn(tag, "get widget unusual states");
            }
        }
    }

    /**
     * The card size of this provider.
     */
    abstract Card card();

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        NotePadLog.info(card().tag, "onAppWidgetOptionsChanged");
        card().updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        NotePadLog.info(card().tag, "onDeleted");
        // Drops the stored note data of each deleted widget.
        for (int appWidgetId : appWidgetIds) {
            CardUtils.removeWidgetIdFromPrefs(context, appWidgetId, "single_widget_data");
            CardUtils.removeWidgetIdFromSet(context, appWidgetId, card().provider.getSimpleName());
        }
        NotePadReporter.reportRemoveWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NotePadLog.info(card().tag, "onEnabled");
        NotePadReporter.reportAddWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            NotePadLog.verbose(card().tag, "onReceive : intent is null");
            return;
        }
        String action = intent.getAction();
        NotePadLog.info(card().tag, "onReceive: action: " + action);
        if ("com.hihonor.systemmanager.LOCKCHANGE".equals(action)
                || "com.example.android.notepad.CONFIG_CHANGE_APPLOCK".equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, card().provider)));
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NotePadLog.info(card().tag, "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            card().updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
