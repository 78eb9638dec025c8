/*
 * Runs content provider operations asynchronously through Android's AsyncQueryHandler and passes
 * each completion on to registered callbacks. Each of the four completion overrides calls the
 * superclass, logs the token, then hands the token, cookie and result to every callback in
 * registration order. All four paths share one callback list. startQuery is overridden only to log
 * after the query has been queued.
 */
package app.notes;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmQueryHandler extends AsyncQueryHandler {

    private static final String TAG;

    /**
     * Plain ArrayList, so duplicates are kept: a callback added twice is notified twice, and one
     * remove call drops one occurrence.
     */
    private List<QueryCallback> callbacks;

    /**
     * AsyncQueryHandler is a Handler, so the constructing thread needs a Looper, and the
     * completion methods run on that thread.
     */
    public AlarmQueryHandler(ContentResolver cr) {
        super(cr);
        callbacks = new ArrayList<>();
    }

    private void notifyDeleteComplete(int token, Object cookie, int result) {
        for (QueryCallback call : callbacks) {
            call.onDeleteComplete2(token, cookie, result);
        }
    }

    private void notifyInsertComplete(int token, Object cookie, Uri uri) {
        for (QueryCallback call : callbacks) {
            call.onInsertComplete2(token, cookie, uri);
        }
    }

    private void notifyQueryComplete(int token, Object cookie, Cursor cursor) {
        for (QueryCallback call : callbacks) {
            call.onQueryComplete2(token, cookie, cursor);
        }
    }

    private void notifyUpdateComplete(int token, Object cookie, int result) {
        for (QueryCallback call : callbacks) {
            call.onUpdateComplete2(token, cookie, result);
        }
    }

    public void addInotePadAsyncQueryCallback(QueryCallback callback) {
        callbacks.add(callback);
    }

    protected void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
        NotePadLog.info(TAG, " onDeleteComplete token " + token + " result " + result);
        notifyDeleteComplete(token, cookie, result);
    }

    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        NotePadLog.info(TAG, " onInsertComplete token " + token);
        notifyInsertComplete(token, cookie, uri);
    }

    /**
     * This handler does not close the cursor; it passes the cursor unchanged to each callback.
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        NotePadLog.info(TAG, " onQueryComplete token " + token);
        notifyQueryComplete(token, cookie, cursor);
    }

    protected void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        NotePadLog.info(TAG, " onUpdateComplete token " + token + " result " + result);
        notifyUpdateComplete(token, cookie, result);
    }

    public void removeInotePadAsyncQueryCallback(QueryCallback callback) {
        // A null callback is ignored instead of being searched for.
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    public void startQuery(int token, Object cookie, Uri uri, String[] projection,
                           String selection, String[] selectionArgs, String orderBy) {
        // The query runs on a background worker; only its queuing is logged here, and the result
        // arrives later through onQueryComplete with the same token and cookie.
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
        NotePadLog.info(TAG, " startQuery token " + token);
    }

    /**
     * Subclasses must handle query results; delete, insert and update completions default to doing
     * nothing, so only the needed ones are overridden.
     */
    public static abstract class QueryCallback {
        public abstract void onQueryComplete2(int token, Object cookie, Cursor cursor);

        public void onDeleteComplete2(int token, Object cookie, int result) {
        }

        public void onInsertComplete2(int token, Object cookie, Uri uri) {
        }

        public void onUpdateComplete2(int token, Object cookie, int result) {
        }
    }

    static {
        TAG = "b";
    }

}
