package com.hihonor.notes.widget;

import android.content.Context;
import android.content.Intent;

import com.hihonor.android.notepad.widget.TodosWidgetProvider;

import logging2.NotePadLog;

/**
 * Tells the to-do widgets that the to-do data changed; the to-do card service listens for the
 * broadcast and reloads its rows, and the to-do list widget is asked to reload its list.
 */
public class WidgetNotifier {
    private static final String TAG = "WidgetNotifier";

    private static final String ACTION_TODO_PROVIDER_CHANGED = "com.hihonor.notepad.action.TODO_PROVIDER_CHANGED";

    private WidgetNotifier() {
    }

    public static void notifyTodosProvider(Context context) {
        if (context == null) {
            return;
        }
        NotePadLog.info(TAG, "notifyTodosProvider");
        context.sendBroadcast(new Intent(ACTION_TODO_PROVIDER_CHANGED));
        // The to-do list widget reloads its rows, as CardUtils does for the notes widgets.
        TodosWidgetProvider.notifyDatasetChanged(context);
    }
}
