/*
 * Binds the small single-note card to card type 10 and its small edit activity, and routes every
 * static widget call and the base class's card() lookup to one shared Card.
 */
package com.example.android.notepad.widget;

import android.content.Context;

import com.hihonor.notes.widget.NoteEditSingleNoteSmallActivity;

/**
 * Small single-note card (card type 10): see {@link NoteSingleNoteBaseProvider}.
 */
public class NoteSingleNoteSmallProvider extends NoteSingleNoteBaseProvider {
    /**
     * Created once at class load, so the static methods and card() all act on this same instance.
     */
    private static final Card CARD = new Card(10, NoteSingleNoteSmallProvider.class, NoteEditSingleNoteSmallActivity.class);

    public static void addPendingWidgetId(int widgetId) {
        CARD.addPendingWidgetId(widgetId);
    }

    public static void updateSingleCardById(Context context, int appWidgetId, String uuid) {
        CARD.updateSingleCardById(context, appWidgetId, uuid);
    }

    public static void notifyDatasetChanged(Context context) {
        CARD.notifyDatasetChanged(context);
    }

    public static void updateWidgetWhenNotifyFail(Context context) {
        CARD.updateWidgetWhenNotifyFail(context);
    }

    /**
     * Gives the base class this subclass's Card instead of another card size's.
     */
    @Override
    Card card() {
        return CARD;
    }
}
