package presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.main.fragment.NoteKey;

import logging2.NotePadLog;
import note.search.SearchNoteListener;
import notes.host.NoteListHost;
import query.ListParam;

import java.lang.ref.WeakReference;

/**
 * The main screen's note data: how many notes there are, which note or to-do comes first in the
 * lists shown, the intents that open a note in the detail pane, and the notes opened from a
 * search result.
 */
public class NotePresenter implements SearchNoteListener {
    private static final String TAG = "NotePresenter";

    private static final String ACTION_NOTE_EDIT = "android.hihonor.intent.action.note.edit";

    private WeakReference<Activity> activityRef;

    private volatile int noteCount = 0;

    private volatile int toDoCount = 0;

    public NotePresenter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private NotePadActivity getActivity() {
        Activity activity = activityRef == null ? null : activityRef.get();
        return activity instanceof NotePadActivity ? (NotePadActivity) activity : null;
    }

    /**
     * Counts the notes and the to-dos off the main thread; getNoteCount and getToDoCount answer 0
     * until the counts are in.
     */
    public void init() {
        ThreadManager.getInstance().postToBackground(() -> {
            try {
                noteCount = AppDatabase.getDatabase().noteDao().countAllNotes();
                toDoCount = AppDatabase.getDatabase().taskDao().getTaskCount();
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "count notes failed");
            }
        });
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getToDoCount() {
        return toDoCount;
    }

    /**
     * The id of the first (old-format) note of the list shown, 0 when the list has none.
     */
    public long getFirstNoteId() {
        Activity activity = activityRef == null ? null : activityRef.get();
        NoteListHost list = null;
        if (activity instanceof NotePadActivity) {
            list = ((NotePadActivity) activity).getNotePadFragment();
        } else if (activity instanceof ConvertedActivity) {
            list = ((ConvertedActivity) activity).getNotePadFragment();
        }
        Object first = list == null ? null : list.getFirstId();
        if (first instanceof NoteKey.LongNoteKey) {
            Long id = ((NoteKey.LongNoteKey) first).getLastId();
            return id == null ? 0 : id;
        }
        return 0;
    }

    /**
     * The uuid of the first to-do in the database, null when there is none.
     */
    public String getFirstToDoNoteId() {
        try {
            java.util.List<String> uuids = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
            return (uuids == null || uuids.isEmpty()) ? null : uuids.get(0);
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "query first to-do failed");
            return null;
        }
    }

    /**
     * The intent that opens the old-format note in the detail pane of the main screen.
     */
    public Intent createDetailIntent(NoteKey.LongNoteKey key, Activity activity, ListParam param, boolean isNew) {
        return buildDetailIntent(key, activity, param, isNew);
    }

    /**
     * The intent that opens the note of the key (an old note by id, a new one by uuid) in the
     * detail pane, carrying the search text of the list when it shows a search.
     */
    public Intent buildDetailIntent(NoteKey key, Context context, ListParam param, boolean isNew) {
        if (key == null || context == null) {
            return null;
        }
        Intent intent = new Intent(ACTION_NOTE_EDIT);
        intent.setClass(context, NotePadActivity.class);
        Bundle bundle = new Bundle();
        if (key instanceof NoteKey.LongNoteKey) {
            Long id = ((NoteKey.LongNoteKey) key).getLastId();
            bundle.putLong("notedataid", id == null ? -1L : id);
            intent.putExtra("iswebnote", false);
        } else {
            bundle.putString("noteUuid", key.getUuid());
            intent.putExtra("iswebnote", true);
        }
        intent.putExtra("bundle", bundle);
        intent.putExtra("new_note", isNew);
        if (param != null && !TextUtils.isEmpty(param.getSearchText())) {
            intent.putExtra("queryResult", param.getSearchText());
        }
        return intent;
    }

    /**
     * A search result opens its note: the last path segment of the intent's data is the note's
     * uuid.
     */
    @Override
    public void dealSearchNote(Intent data) {
        NotePadActivity activity = getActivity();
        Uri uri = data == null ? null : data.getData();
        if (activity == null || uri == null) {
            return;
        }
        String uuid = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(uuid)) {
            activity.showNoteDetail(uuid, false);
        }
    }

    public void destroy() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
