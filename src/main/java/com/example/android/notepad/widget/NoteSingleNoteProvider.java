/*
 * Binds the single-note card, type 9, whose row taps open the single-note editor, to the shared
 * card logic; its public static methods let other code reach this class's one Card instance,
 * including the path for a deleted note.
 */
package com.example.android.notepad.widget;

import android.content.Context;

import com.hihonor.notes.widget.NoteEditSingleNoteActivity;

/**
 * Single-note card (card type 9): see {@link NoteSingleNoteBaseProvider}.
 */
public class NoteSingleNoteProvider extends NoteSingleNoteBaseProvider {
    private static final Card CARD = new Card(9, NoteSingleNoteProvider.class, NoteEditSingleNoteActivity.class);

    public static void addPendingWidgetId(int widgetId) {
        CARD.addPendingWidgetId(widgetId);
    }

    public static void updateSingleCardById(Context context, int appWidgetId, String uuid) {
        CARD.updateSingleCardById(context, appWidgetId, uuid);
    }

    /**
     * Drops the cached card of the deleted note and redraws the widget, so the service shows the
     * deleted-note card.
     */
    public static void removeWidget(Context context, int appWidgetId, String uuid) {
        CARD.removeWidget(context, appWidgetId, uuid);
    }

    public static void notifyDatasetChanged(Context context) {
        CARD.notifyDatasetChanged(context);
    }

    public static void updateWidgetWhenNotifyFail(Context context) {
        CARD.updateWidgetWhenNotifyFail(context);
    }

    @Override
    Card card() {
        return CARD;
    }
}
