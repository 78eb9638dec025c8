/*
 * Builds an event card image off the main thread and then, back on the main thread, hands its file
 * path to a caller and attaches it to the event. doInBackground asks NoteManager for the card path
 * and returns it, and onPostExecute receives that path. onPostExecute stops with a warning at the
 * first missing piece: the path, the manager, the event bean or the manager's prefix UUID.
 * Otherwise it calls the callback, then attaches the card and updates the calendar provider,
 * either at once or from the permission grant handler.
 */
package app.ellipsize;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.android.notepad.event.NoteEventBean;

import logging2.NotePadLog;

public class EventCardTask extends AsyncTask<Void, Void, String> {
    private final NoteManager noteManager;
    private NoteEventBean eventBean;
    private final EventCallback callback;

    public EventCardTask(NoteManager noteManager, NoteEventBean eventBean, EventCallback callback) {
        this.noteManager = noteManager;
        this.eventBean = eventBean;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (noteManager != null) {
            // Runs on the worker thread, and its return value becomes the onPostExecute argument.
            return noteManager.createEventCardBitmap(eventBean);
        }
        // An empty string makes onPostExecute stop at its first check.
        return "";
    }

    @Override
    protected void onPostExecute(String eventCardFilePath) {
        super.onPostExecute(eventCardFilePath);
        if (TextUtils.isEmpty(eventCardFilePath)) {
            NotePadLog.warn("EventTask", "onPostExecute event card path is null");
            return;
        }
        if (noteManager == null) {
            NotePadLog.warn("EventTask", "onPostExecute NoteManager instance is null");
            return;
        }
        if (eventBean == null) {
            NotePadLog.warn("EventTask", "onPostExecute NoteEventBean instance is null");
            return;
        }
        // The prefix UUID is also passed as the last argument to updateCalendarProvider below.
        if (TextUtils.isEmpty(noteManager.getPrefixUuid())) {
            NotePadLog.warn("EventTask", "onPostExecute getPrefixUuid is null");
            return;
        }
        // The callback runs before the permission check, so it is called even if the attachment is
        // never added.
        if (callback != null) {
            callback.onAddEventCallback(eventCardFilePath);
        }
        // When the check returns true, the attach and update run here at once. The grant handler
        // repeats the same two calls.
        if (noteManager.checkCalendarPermission(new PermissionHost.PermissionCallback() {
            @Override
            public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
                noteManager.addEventAttachment(eventBean, eventCardFilePath);
                noteManager.updateCalendarProvider(eventBean.getEventUuid(), eventBean.getSyncId(),
                        noteManager.getPrefixUuid().toString());
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        })) {
            noteManager.addEventAttachment(eventBean, eventCardFilePath);
            noteManager.updateCalendarProvider(eventBean.getEventUuid(), eventBean.getSyncId(),
                    noteManager.getPrefixUuid().toString());
        }
    }

    public interface EventCallback {
        void onAddEventCallback(String eventCardFilePath);
    }
}
