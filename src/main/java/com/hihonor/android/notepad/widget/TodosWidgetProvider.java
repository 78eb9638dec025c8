package com.hihonor.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.widget.TodosWidgetService;
import com.hihonor.notes.widget.WidgetNotifier;

import app.mht.TaskExecutor2;

import logging2.NotePadLog;

/**
 * App widget provider for the to-do list widget, written from its callers (TodosWidgetService and the cloud sync
 * callback) after NotesWidgetProvider: each widget shows todo_widget_layout, whose list TodosWidgetService fills;
 * a row's fill-in intent (action todo.widget) comes back here and opens the to-do, its tick (TODO_CPMPLETED) ticks
 * it done, the compose button creates one, the header and the empty hint (ACTION_MAIN) open the app, and a
 * configuration change (CONFIG_CHANGE_APPLOCK, from TodosWidgetService) rebuilds the widgets.
 */
public class TodosWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "TodosWidgetProvider";

    private static final String ACTION_TODO_WIDGET = "android.hihonor.intent.action.todo.widget";

    private static void updateWidget(Context context, int appWidgetId) {
        Intent intent = new Intent(context, TodosWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A data URI that differs for each widget id, so each widget gets its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.todo_widget_layout);
        remoteViews.setRemoteAdapter(R.id.todos_list, intent);

        Intent mainIntent = new Intent(context, TodosWidgetProvider.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        remoteViews.setOnClickPendingIntent(R.id.todo_widget_header, PendingIntent.getBroadcast(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        Intent composeIntent = new Intent(context, TodoCreateActivity.class);
        composeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // TodoCreateActivity reports an add from the widget when "from" is 1.
        composeIntent.putExtra("from", 1);
        composeIntent.setPackage(context.getPackageName());
        remoteViews.setOnClickPendingIntent(R.id.todo_widget_compose, PendingIntent.getActivity(context, 0,
                composeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        // Row clicks are filled in against this template and arrive in onReceive.
        Intent loadIntent = new Intent(context, TodosWidgetProvider.class);
        remoteViews.setPendingIntentTemplate(R.id.todos_list, PendingIntent.getBroadcast(context, 0, loadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Asks every placed to-do widget and to-do card to reload its list through its factory.
     */
    public static void notifyDatasetChanged(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            for (Class<?> widget : new Class<?>[] {TodosWidgetProvider.class, TodoSmallCardProvider.class,
                    TodoMidCardProvider.class, TodoBigCardProvider.class}) {
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, widget));
                manager.notifyAppWidgetViewDataChanged(ids, R.id.todos_list);
            }
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "get widget unusual states");
        }
    }

    /**
     * A row's tick (the fill-in intent of the to-do widget's and the to-do cards' check boxes) names an open to-do: it is
     * ticked done through TodoCompleteProvider, off the main thread, and the to-do widgets reload.
     */
    static void completeTodo(Context context, Intent intent) {
        Bundle tick = new Bundle();
        tick.putString("msg_key_id", IntentUtils.getStringExtra(intent, "todo_data_uuid"));
        TaskExecutor2.getInstance().execute(() -> {
            context.getContentResolver().call(Uri.parse("content://com.hihonor.notepad.todocomplete"),
                    "todoComplete", null, tick);
            WidgetNotifier.notifyTodosProvider(context);
        });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
        notifyDatasetChanged(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_MAIN:
                intent.setClass(context, NotePadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils2.startActivitySafely(context, intent);
                break;
            case ACTION_TODO_WIDGET:
                // The row's fill-in intent carries the to-do's uuid, which ToDoEditorFragment reads.
                intent.setClass(context, ToDoEditorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtils2.startActivitySafely(context, intent);
                break;
            case "android.hihonor.intent.action.TODO_CPMPLETED":
                completeTodo(context, intent);
                break;
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, TodosWidgetProvider.class)));
                break;
            default:
                super.onReceive(context, intent);
                break;
        }
    }
}
