package com.hihonor.notes.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hihonor.android.notepad.widget.TodosWidgetProvider;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

/**
 * Tells the to-do widgets that the to-do data changed; the to-do card service listens for the
 * broadcast and reloads its rows, and the to-do list widget and the to-do cards are asked to reload their lists.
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
        // The to-do list widget and the to-do cards reload their rows, as CardUtils does for the notes widgets.
        TodosWidgetProvider.notifyDatasetChanged(context);
    }

    /**
     * Keeps the name of the folder a to-do card shows, beside its uuid in "card_fold" (CardUtils.deleteTagNameByWidget
     * drops it with the card).
     */
    public static void saveCategoryName(Context context, int appWidgetId, String name) {
        SharedPreferences sharedPreferences = CommonUtils2.getSharedPreferences(context, "card_fold");
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("tag_name_card_id_" + appWidgetId, name).apply();
        }
    }

    /**
     * The edit screen of a to-do card of this type (detail_come_from 2, 4, 6: small, mid, big).
     */
    public static Class<?> getTargetActivity(int cardType) {
        if (cardType == 2) {
            return TodoEditSmallActivity.class;
        } else if (cardType == 4) {
            return TodoEditMidActivity.class;
        } else if (cardType == 6) {
            return TodoEditBigActivity.class;
        }
        return EditPadgeActivity.class;
    }
}
