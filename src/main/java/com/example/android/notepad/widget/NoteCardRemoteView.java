package com.example.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.widget.CardNotesWidgetService;
import com.hihonor.notes.widget.WidgetUtils;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.List;

/**
 * The views of one note card on the home screen: the small card shows the first note of its
 * category, the middle and big cards list the category's notes.
 */
public class NoteCardRemoteView {
    private static final String TAG = "NoteCardRemoteView";

    private final Context context;

    private final int cardType;

    private final int widgetId;

    public NoteCardRemoteView(Context context, int cardType, int widgetId) {
        this.context = context;
        this.cardType = cardType;
        this.widgetId = widgetId;
    }

    /**
     * The small card: the category title and the first note's title, which opens that note.
     */
    public void updateSmallCardWidget(List<EntityNoteBean> notes, String categoryTitle, List<String> totalCounts,
            HashMap<String, EntityFolder> folderMap, EntityFolder parentFolder) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.card_widget_single_note);
        views.setTextViewText(R.id.card_title, categoryTitle);
        EntityNoteBean note = notes == null || notes.isEmpty() ? null : notes.get(0);
        if (note == null) {
            views.setTextViewText(R.id.single_card_textview, context.getString(R.string.text_no_notes));
        } else {
            views.setTextViewText(R.id.single_card_textview, NotesUtils.getNoteDisplayTitle(note, false));
            Intent intent = WidgetUtils.buildEditorIntent(context, note, cardType);
            views.setOnClickPendingIntent(R.id.single_card_textview, PendingIntent.getActivity(context,
                    note.uuid == null ? widgetId : note.uuid.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        update(views);
    }

    /**
     * The middle and big cards: the category title, and the list of its notes that the card
     * service fills, or the empty message.
     */
    public void updateCardWidget(List<EntityNoteBean> notes, String categoryTitle, List<String> totalCounts,
            HashMap<String, EntityFolder> folderMap, EntityFolder parentFolder) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.card_widget);
        views.setTextViewText(R.id.card_title, categoryTitle);
        boolean isEmpty = notes == null || notes.isEmpty();
        views.setViewVisibility(R.id.note_list, isEmpty ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.no_notes, isEmpty ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.no_notes_textview, isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            views.setTextViewText(R.id.no_notes_textview, context.getString(R.string.text_no_notes));
        } else {
            Intent intent = new Intent(context, CardNotesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("detail_come_from", cardType);
            // The data uri keeps one adapter intent per card apart.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.note_list, intent);
        }
        update(views);
    }

    private void update(RemoteViews views) {
        NotePadLog.info(TAG, "update card " + widgetId + ", type " + cardType);
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
    }
}
