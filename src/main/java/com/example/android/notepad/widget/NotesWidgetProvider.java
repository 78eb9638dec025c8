/*
 * Keeps the list-style notes widget in sync. For each widget id, it builds RemoteViews with a
 * remote adapter from NotesWidgetService, click intents for the header, the compose button and
 * list items, and a lock overlay while app lock is on. Content changes go through
 * notifyAppWidgetViewDataChanged on the list view, and full rebuilds go through onUpdate or
 * updateWidget. onReceive sends launcher clicks to activities and time changes to a single-thread
 * executor. Lock changes go to a Handler that re-runs onUpdate for all ids, using the context
 * stored in a field just before the message is sent.
 */
package com.example.android.notepad.widget;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.widget.NotesWidgetService;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class NotesWidgetProvider extends AppWidgetProvider {
    /**
     * A single thread, so time-change notifications leave the broadcast thread and run one after
     * another.
     */
    private static final ExecutorService notifyExecutor = ExecutorsUtils
        .newSingleThreadExecutor("NotesWidgetProvider_notifyDatasetChanged");

    /**
     * Holds widget ids as strings. An id in the list means the next updateWidgetWhenNotifyFail
     * skips rebuilding that widget once, and that check also removes the id.
     */
    private static final List<String> widgetIdList = Collections.synchronizedList(new ArrayList<>());

    private static final String TAG = "NotesWidgetProvider";

    /**
     * Threshold compared with the widget's minimum-height option when choosing the lock icon size.
     */
    private static final int MAX_AMOUNT = 200;

    /**
     * Messages 1 and 2 both rebuild every widget of this provider. They read the context field,
     * which onReceive sets just before sending either message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager
                            .getAppWidgetIds(new ComponentName(context, NotesWidgetProvider.class));
                    NotesWidgetProvider.this.onUpdate(context, appWidgetManager, appWidgetIds);
                    break;
                default:
                    break;
            }
        }
    };
    private Context context;

    public static void addWidgetId(int widgetId) {
        widgetIdList.add(String.valueOf(widgetId));
    }

    /**
     * When the app is locked, hides the note list and shows a tappable lock view; otherwise
     * restores the list. A null context or view changes nothing.
     */
    private static void updateLockState(Context context, RemoteViews remoteViews, int appWidgetId) {
        if (context == null || remoteViews == null) {
            NotePadLog.error(TAG, "context, remoteViews or convIntent has been null");
            return;
        }
        if (CommonUtils2.isAppLocked(context)) {
            Intent lockIntent = new Intent(Intent.ACTION_MAIN);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lockIntent.setType("vnd.android-dir/notes-list");
            lockIntent.setPackage(context.getPackageName());
            CommonUtils2.addSecureFlag(lockIntent, 4096);
            ActivityOptions options = ActivityOptions.makeBasic();
            // On Android 14 and later, the creator must opt in to background activity starts for
            // this PendingIntent to launch the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options.setPendingIntentCreatorBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    lockIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE,
                    options.toBundle());
            remoteViews.setOnClickPendingIntent(R.id.lock_widget, pendingIntent);
            remoteViews.setViewVisibility(R.id.note_list, View.GONE);
            remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
            // Chooses the small icon only on a narrow screen in landscape with a minimum height
            // under 200. For example, height 150 gives the small icon, and 250 gives the large
            // one.
            boolean isNarrow = CommonUtils2.isNarrowScreen(context)
                    && CommonUtils2.isLandscapeOrientation(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // Stays 0 when there is no options bundle, so the narrow-landscape check alone then
            // decides.
            int widgetMinHeight = 0; // 小组件窗口最小高度
            if (widgetOptions != null) {
                widgetMinHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            }
            if (isNarrow && widgetMinHeight < MAX_AMOUNT) {
                remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.GONE);
                remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
            remoteViews.setViewVisibility(R.id.note_list, View.VISIBLE);
        }
    }

    private static void updateWidget(Context context, int appWidgetId) {
        NotePadLog.info(TAG, "updateWidget : appWidgetId = " + appWidgetId);
        // Each widget id gets a view built from scratch, with the list bound to the service
        // through its id.
        Intent intent = new Intent(context, NotesWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Put a data URI that differs for each widget id.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        IntentExEx.addHwFlags(intent, 16);
        // The data URI built from toUri includes the id extra, so each widget's adapter intent
        // differs under Intent.filterEquals, which ignores extras.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setRemoteAdapter(R.id.note_list, intent);

        // A header tap broadcasts ACTION_MAIN back to this provider, and onReceive then starts
        // NotePadActivity.
        Intent refreshIntent = new Intent(context, NotesWidgetProvider.class);
        refreshIntent.setAction(Intent.ACTION_MAIN);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_header, refreshPendingIntent);
        // The compose button opens NotePadActivity directly, with extras that mark the launch as
        // coming from the widget.
        Intent viewIntent = new Intent(context, NotePadActivity.class);
        viewIntent.setAction(Intent.ACTION_SENDTO);
        viewIntent.putExtra("iswebnote", true);
        viewIntent.putExtra("isFromWidget", true);
        viewIntent.putExtra("mode", 0);

        viewIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        viewIntent.putExtra("from", 1);
        viewIntent.setPackage(context.getPackageName());
        CommonUtils2.addSecureFlag(viewIntent, 4096);
        ActivityOptions options = ActivityOptions.makeBasic();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
        }
        PendingIntent viewPendingIntent = PendingIntent.getActivity(
                context,
                0,
                viewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE,
                options.toBundle());
        remoteViews.setOnClickPendingIntent(R.id.widget_compose, viewPendingIntent);
        // Template for list-item clicks: the items' fill-in intents are merged into it, and the
        // resulting broadcast is routed by its action in onReceive.
        Intent loadIntent = new Intent(context, NotesWidgetProvider.class);
        PendingIntent loadPendingIntent = PendingIntent
                .getBroadcast(context, 0, loadIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setPendingIntentTemplate(R.id.note_list, loadPendingIntent);

        // The color is resolved through a themed wrapper, so it takes that theme's value for the
        // resource.
        remoteViews.setTextColor(
                R.id.lock_widget_text,
                new ContextThemeWrapper(context, 33947656).getColor(R.color.magic_color_gray_6));
        // Applied last so that its visibility settings for note_list and lock_widget are the final
        // ones.
        updateLockState(context, remoteViews, appWidgetId);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Refreshes list contents for all of this provider's widgets without rebuilding their views;
     * an IllegalStateException from the manager is only logged.
     */
    private static void handleDataSetChanged(Context context) {
        NotePadLog.info(TAG, "handleDataSetChanged");
        if (context == null) {
            NotePadLog.error(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = manager
                    .getAppWidgetIds(new ComponentName(context, NotesWidgetProvider.class));
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.note_list);
        } catch (IllegalStateException ignored) {
            NotePadLog.warn(TAG, "get widget unusual states");
        }
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    public static void notifyDatasetChanged(final Context context) {
        NotePadLog.info(TAG, "notifyDatasetChanged");
        handleDataSetChanged(context);
    }

    /**
     * Does the same synchronous work as notifyDatasetChanged, without its log line.
     */
    public static void notifyDatasetChangedDelayed(final Context context) {
        handleDataSetChanged(context);
    }

    /**
     * update Widget when notifyDatasetChanged fail
     *
     * @param context context
     */
    public static void updateWidgetWhenNotifyFail(final Context context) {
        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail");
        if (context == null) {
            NotePadLog.error(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = manager
                    .getAppWidgetIds(new ComponentName(context, NotesWidgetProvider.class));
            NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: appWidgetIds: " + Arrays.toString(appWidgetIds));
            // When the manager reports no ids, falls back to the ids CardUtils saved under this
            // class's simple name. Entries that fail to parse as ints are logged and skipped.
            if (appWidgetIds.length == 0) {
                Set<String> widgetIds = CardUtils.getWidgetIdsByKey(context, NotesWidgetProvider.class.getSimpleName());
                if (CollectionUtils.isEmpty(widgetIds)) {
                    NotePadLog.warn(TAG, "updateWidgetWhenNotifyFail sp is empty widgetId");
                    return;
                }
                widgetIds.forEach(widgetIdStr -> {
                    try {
                        updateWidget(context, Integer.parseInt(widgetIdStr));
                    } catch (NumberFormatException e) {
                        NotePadLog.info(TAG, "updateWidgetWhenNotifyFail: widgetId: " + widgetIdStr);
                    }
                });
                return;
            }
            // Rebuilds each id unless it is marked in widgetIdList, and clears the mark either
            // way. For example, ids [5, 7] with the list ["7"] rebuild 5 and remove both entries.
            for (int i = 0; i < appWidgetIds.length; i++) {
                if (!widgetIdList.contains(String.valueOf(appWidgetIds[i]))) {
                    updateWidget(context, appWidgetIds[i]);
                }
                widgetIdList.remove(String.valueOf(appWidgetIds[i]));
            }
        } catch (IllegalStateException ignored) {
            NotePadLog.warn(TAG, "get widget unusual states");
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Rebuilds only while the app is locked, because the lock icon size depends on the
        // widget's size.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        NotePadLog.info(TAG, "onAppWidgetOptionsChanged");
        if (CommonUtils2.isAppLocked(context)) {
            updateWidget(context, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removing the saved ids keeps the fallback path in updateWidgetWhenNotifyFail from
        // rebuilding deleted widgets.
        super.onDeleted(context, appWidgetIds);
        NotePadLog.info(TAG, "onDeleted");
        NotePadReporter.reportRemoveWidget(context);
        for (int widgetId : appWidgetIds) {
            CardUtils.removeWidgetIdFromSet(context, widgetId, NotesWidgetProvider.class.getSimpleName());
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        NotePadLog.info(TAG, "onEnabled");
        NotePadReporter.reportAddWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with a null intent, a null context or an empty action are dropped before any
        // routing.
        if (null == intent || context == null) {
            NotePadLog.verbose(TAG, "onReceive : intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            NotePadLog.error(TAG, "onReceive : action is null");
            return;
        }
        // Activity options carried in the intent are passed on to each activity start below.
        Bundle options = IntentUtils.getBundleExtra(intent, "activity_option");
        NotePadLog.info(TAG, "onReceive: action: " + action + ",options is null : " + (options == null));
        switch (action) {
            case Intent.ACTION_MAIN:
                intent.setClass(context, NotePadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isWidget", true);
                CommonUtils2.startActivityWithOptions(context, intent, options);
                // The shortcut broadcast is posted 100 ms after the activity start, on the
                // handler's thread.
                handler.postDelayed(() -> NotesUtils.sendShortcutBroadcast(context, "com.hihonor.notepad.action.enter_edit"), 100L);
                break;
            case Intent.ACTION_DATE_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
                // Date, time and time-zone changes only refresh list contents, off the broadcast
                // thread.
                notifyExecutor.execute(() -> notifyDatasetChanged(context));
                break;
            case "android.hihonor.intent.action.note.widget":
                intent.setClass(context, NoteEditorActivity.class);
                intent.setAction("android.hihonor.intent.action.note.widget");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtils2.startActivityWithOptions(context, intent, options);
                break;
            case "com.hihonor.systemmanager.LOCKCHANGE":
                // The context must be stored before the message is sent, because handleMessage
                // reads this field.
                this.context = context;
                handler.sendEmptyMessage(1);
                break;
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                this.context = context;
                handler.sendEmptyMessage(2);
                break;
            default:
                // Other actions, including the standard widget broadcasts, go to
                // AppWidgetProvider, which calls back into onUpdate, onDeleted and the other
                // callbacks.
                super.onReceive(context, intent);
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        NotePadLog.info(TAG, "onUpdate");

        // Rebuilds every given widget, then asks the list adapters to reload their data.
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetIds[i]);
        }
        notifyDatasetChanged(context);
    }
}
