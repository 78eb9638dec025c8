package com.hihonor.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.TodoCreateActivity;
import com.hihonor.notes.todo.ToDoEditorActivity;
import com.hihonor.notes.widget.CardTodosWidgetService;

/**
 * Mid to-do card (card type 4), written from its callers (CardTodosWidgetService, the launcher's list of the app's
 * providers) after TodosWidgetProvider: each card shows the card layout whose list CardTodosWidgetService fills with
 * the to-dos of the card's folder, and whose header and compose button the service binds. The header (ACTION_MAIN)
 * and the compose button (ACTION_SENDTO) of every card size come back here and open the app or a new to-do; a row's
 * fill-in intent (action todo.widget) opens the to-do, its tick (TODO_CPMPLETED) ticks it done, and a locale
 * change (CONFIG_CHANGE_APPLOCK) rebuilds the cards.
 * The small (2) and big (6) cards differ only in their card type.
 */
public class TodoMidCardProvider extends AppWidgetProvider {
    int cardType() {
        return 4;
    }

    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        Intent intent = new Intent(context, CardTodosWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("detail_come_from", cardType());
        // A data URI that differs for each widget id, so each card gets its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                cardType() == 2 ? R.layout.card_todo_widget_layout : R.layout.card_todo_widget_large_layout);
        remoteViews.setRemoteAdapter(R.id.todos_list, intent);
        // Row clicks are filled in against this template and arrive in onReceive.
        remoteViews.setPendingIntentTemplate(R.id.todos_list, PendingIntent.getBroadcast(context, appWidgetId,
                new Intent(context, getClass()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        manager.updateAppWidget(appWidgetId, remoteViews);
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.todos_list);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_MAIN:
                intent.setClass(context, NotePadActivity.class);
                break;
            case Intent.ACTION_SENDTO:
                // "from" 1 and the card's folder (todo_category_id) travel on to the new to-do.
                intent.setClass(context, TodoCreateActivity.class);
                break;
            case "android.hihonor.intent.action.todo.widget":
                // The row's fill-in intent carries the to-do's uuid, which ToDoEditorFragment reads.
                intent.setClass(context, ToDoEditorActivity.class);
                break;
            case "android.hihonor.intent.action.TODO_CPMPLETED":
                TodosWidgetProvider.completeTodo(context, intent);
                return;
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
                return;
            default:
                super.onReceive(context, intent);
                return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils2.startActivitySafely(context, intent);
    }
}
