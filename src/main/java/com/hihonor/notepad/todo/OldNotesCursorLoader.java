/*
 * Builds the loader for the note and task lists from query pieces kept in a callbacks object. The
 * caller sets the list type and sort mode, then calls applySort to pick the content URI and sort
 * order, and setQuery to build the selection. onCreateLoader copies whatever those fields hold at
 * that moment into a new OldNotesCursorLoader. Until applySort runs, the loader reads
 * DataContract.NOTES_URI with no sort order and noExchange false.
 */
package com.hihonor.notepad.todo;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.task.NotePadContract;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.DataContract;
import logging2.NotePadLog;

public class OldNotesCursorLoader extends NoteCursorLoader {
    public OldNotesCursorLoader(Context context, Uri uri, String selection, String[] projection,
                                String sortOrder, boolean noExchange) {
        super(context, uri, null, selection, projection, sortOrder, noExchange);
    }

    public static abstract class OldNotesLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<Cursor> {

        private String[] projection = null;

        private String selection = null;

        private String filter = null;

        private String sortOrder = null;

        private boolean noExchange;

        protected int sortMode = 0;

        protected Uri uri = DataContract.NOTES_URI;

        private Context context;

        /**
         * Starts at -1, which matches neither 11 nor 12, so applySort takes the ordinary,
         * non-delete URIs until a type is set.
         */
        private int listType = -1;

        OldNotesLoaderCallbacks(Context context) {
            this.context = context;
        }

        public String getFilter() {
            return filter;
        }

        public void setListType(int type) {
            this.listType = type;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setQuery(String selection, String[] projection, boolean isNotes) {
            // The array is cloned so later writes by the caller to its own array do not change the
            // stored projection.
            this.projection = projection == null ? null : projection.clone();
            NotePadLog.info("OldNotesCursorLoader", "is notes: " + isNotes);

            StringBuilder sb = new StringBuilder();
            // if list type is note, list must not contain exchange notes
            if (isNotes) {
                sb.append("delete_flag = 0 AND extend_fields IS NOT 'exchange' AND (data8 IS NULL OR data8 = '')");
            } else {
                sb.append("delete_flag = 0 AND subject IS NOT 'exchange'");
            }
            // The caller's clause is wrapped in parentheses so an OR inside it stays under the
            // base filter: "a = 1 OR b = 2" becomes "delete_flag = 0 AND ... AND (a = 1 OR b =
            // 2)", so b = 2 cannot match rows with delete_flag set.
            if (!TextUtils.isEmpty(selection)) {
                sb.append(" AND (").append(selection).append(")");
            }
            this.selection = sb.toString();
        }

        public void setSortMode(int mode) {
            this.sortMode = mode;
        }

        public void applySort(boolean isNotes) {
            this.noExchange = isNotes ? false : true;
            // When isNotes is true, the task URIs are used with no sort order, and list type 11
            // switches to the task delete URI.
            if (isNotes) {
                sortOrder = null;
                if (listType == 11) {
                    uri = NotePadContract.TASKS_DELETE_URI;
                } else {
                    uri = NotePadContract.TASKS_URI;
                }
                return;
            }
            // Sort mode 1 fixes the order on modified time. Any other mode reads "sortMode" from
            // the notepad_sp preferences, where 0 gives modified time and any other stored value
            // gives created time. In both branches, list type 12 drops the sort order and reads
            // NOTES_DELETE_URI.
            if (sortMode == 1) {
                if (listType == 12) {
                    sortOrder = null;
                    uri = NotePadContract.NOTES_DELETE_URI;
                } else {
                    sortOrder = "ifnull(data6, '0') DESC , modified DESC";
                    uri = DataContract.NOTES_URI;
                }
            } else {
                if (listType == 12) {
                    sortOrder = null;
                    uri = NotePadContract.NOTES_DELETE_URI;
                } else {
                    SharedPreferences cache = CommonUtils2.getStorageContext(context).getSharedPreferences(
                            "notepad_sp", 0);
                    int mode = cache.getInt("sortMode", 0);
                    if (mode == 0) {
                        sortOrder = "ifnull(data6, '0') DESC , modified DESC";
                    } else {
                        sortOrder = "ifnull(data6, '0') DESC , created DESC";
                    }
                    uri = DataContract.NOTES_URI;
                }
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            NotePadLog.info("OldNotesCursorLoader", "onCreateLoader");
            // Nothing here rebuilds the query, so setQuery and applySort must run before the
            // LoaderManager calls this. Later changes reach only loaders created afterwards.
            return new OldNotesCursorLoader(context, uri, selection, projection,
                    sortOrder, noExchange);
        }
    }

}
