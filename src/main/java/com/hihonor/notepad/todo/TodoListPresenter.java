package com.hihonor.notepad.todo;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.ellipsize.DeleteCallback;
import app.ellipsize.EventHelper;
import app.ellipsize.NoteHost;
import app.ellipsize.PermissionHost;
import app.task.TaskDataHelper;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.search.SearchResultBean;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the to-do list screen. The model exists only between start() and release(), and
 * every query method returns an empty or null result while it is absent.
 */
public class TodoListPresenter {
    private Activity activity;

    private NotesDataHelper2 model = null;

    private TaskDataHelper taskModel = null;

    private EventHelper controller = null;


    /**
     * TodoListPresenter constructor
     *
     * @param context activity context
     */
    public TodoListPresenter(Activity context) {
        activity = CommonUtils2.checkNotNull(context, "context cannot be null");
    }

    /**
     * Reuses the search result whose uuid matches, so the editor gets the same result object the
     * list already holds. Otherwise, including when the list is null, it builds a fresh result for
     * this uuid and query.
     */
    private SearchResultBean findOrCreateResult(String uuid, String queryString,
                                                List<SearchResultBean> queryResult) {
        if (queryResult == null) {
            return new SearchResultBean(uuid, queryString);
        }
        for (SearchResultBean item : queryResult) {
            if (TextUtils.equals(item.getUuid(), uuid)) {
                return item;
            }
        }
        return new SearchResultBean(uuid, queryString);
    }

    /**
     * release activity, model and controller
     */
    public void release() {
        // Clearing the activity makes start() refuse to rebuild the model, so a released presenter
        // stays inert. The controller is kept but loses its host.
        activity = null;
        model = null;
        taskModel = null;
        if (controller != null) {
            controller.clearHost();
        }
    }

    /**
     * delete notes
     *
     * @param data data list
     */
    public void deleteNotes(List<Long> data) {
        if (model != null) {
            model.deleteNotesByIdsWithCallback(data, new DeleteCallback() {
                @Override
                public void onDeleteCallback(List<Noteable> newNoteables) {
                    // Nothing to disassociate when the delete reports no changed notes.
                    if (newNoteables == null || newNoteables.isEmpty()) {
                        return;
                    }
                    if (activity instanceof PermissionHost) {
                        android.app.Fragment listFragement = activity.getFragmentManager()
                                .findFragmentByTag(NotePadNewFragment.class.getName());
                        if (listFragement instanceof NoteHost) {
                            // The controller is created lazily on the first delete that has a
                            // NoteHost list fragment, and is then reused.
                            if (controller == null) {
                                controller = new EventHelper((NoteHost) listFragement);
                            }
                            controller.disassociateEventNote(newNoteables);
                        }
                    }
                }
            });

        }
    }

    /**
     * get search selection
     *
     * @return selection, empty if not started
     */
    public String getDefaultTitle() {
        // Returns an empty string before start() or after release(), even though the selection
        // comes from a static call.
        String result = "";
        if (model == null) {
            return result;
        }
        return NotesDataHelper2.getSearchSelection();
    }

    /**
     * get search selection arguments
     *
     * @param uuid first search argument
     * @param s second search argument
     * @return search arguments, empty if not started
     */
    public String[] queryNoteIds(String uuid, String s) {
        // Returns an empty array, not null, when there is no model, so callers can pass it
        // straight to a query.
        String[] idStr = new String[]{};
        if (model == null) {
            return idStr;
        }
        return NotesDataHelper2.getSearchArgs(uuid, s);
    }

    /**
     * update status
     *
     * @param ids id data
     * @param isReycled is recycled
     */
    public void updateStatus(List<Long> ids, boolean isReycled) {
        if (model != null) {
            model.setNotesRecycled(ids, isReycled);
        }
    }

    public void openNoteDetails(long id, String query, boolean notesCurrentType,
                                List<SearchResultBean> queryResults) {
        // Both are required: the model looks up the note and the activity launches the editor.
        if (model == null || activity == null) {
            return;
        }
        Noteable noteable = model.queryNoteById(id);
        if (noteable == null) {
            NotePadLog.warn("TodoListPresenter", "openNoteDetails note not exists, id = " + id);
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(activity, NoteEditorActivity.class);
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode", 2);
        // The audio extra is added only when present, so the editor sees a missing key rather than
        // a null value.
        if (noteable.getData2() != null) {
            intent.putExtra("audio_url", noteable.getData2());
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putLong("notedataid", id);
        intent.putExtra("id", id);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", noteable.getFoldId());
        intent.putExtra("notes_current_type", notesCurrentType);
        intent.putExtra("isMirrorAnnotation", activity.toString());
        // The search highlight is attached only when a query is active. An empty or null query
        // sends no result.
        if (!TextUtils.isEmpty(query)) {
            SearchResultBean itemResult = findOrCreateResult(
                    noteable.getPrefixUuid().toString(), query, queryResults);
            intent.putExtra("queryResult", itemResult);
        }
        // The result arrives in the activity's onActivityResult under request code 16.
        activity.startActivityForResult(intent, 16);
    }

    /**
     * open the old to-do editor for a task
     *
     * @param id task id
     * @param isConverted whether the task is listed among the converted ones
     */
    public void openTodoDetail(Long id, boolean isConverted) {
        if (activity == null || id == null) {
            return;
        }
        Intent intent = new Intent(activity, OldToDoActivity.class);
        intent.putExtra("todo_data_key", id.longValue());
        intent.putExtra("todo_current_type", isConverted);
        intent.putExtra("isMirrorAnnotation", activity.toString());
        // Like a note, the editor's result comes back under request code 16.
        activity.startActivityForResult(intent, 16);
    }

    /**
     * query all notes
     *
     * @return cursor
     */
    public Cursor getNotesCursor() {
        if (model == null) {
            return null;
        }
        return model.queryAllNotes();
    }

    /**
     * query recent notes
     *
     * @return cursor
     */
    public Cursor getAlertsCursor() {
        if (model == null) {
            return null;
        }
        return model.queryRecentNotes();
    }

    /**
     * get note base on note id
     *
     * @param id note id
     * @return note
     */
    public Noteable getNote(long id) {
        if (model == null) {
            return null;
        }
        return model.queryNoteById(id);
    }

    /**
     * start
     */
    public void start() {
        if (activity == null) {
            Log.e("TodoListPresenter", "start error for mActivity is null");
            return;
        }
        // A fresh helper replaces any earlier one on every call.
        model = new NotesDataHelper2(activity);
        taskModel = new TaskDataHelper(activity);
    }

    /**
     * get task base on task id
     *
     * @param id task id
     * @return task, null if not started or not found
     */
    public TaskNoteData getTaskById(long id) {
        if (taskModel == null) {
            return null;
        }
        return taskModel.queryTaskById(id);
    }

    /**
     * get the notes ids of the selected tasks
     *
     * @param ids selected task ids
     * @return notes ids of the tasks that exist
     */
    public ArrayList<String> getSelectedTasks(List<Long> ids) {
        ArrayList<String> notesIds = new ArrayList<>();
        if (taskModel == null || ids == null) {
            return notesIds;
        }
        for (Long id : ids) {
            TaskNoteData task = id == null ? null : taskModel.queryTaskById(id);
            if (task != null) {
                notesIds.add(task.getNotesId());
            }
        }
        return notesIds;
    }

    /**
     * delete the record kept under the task's notes id, as the note list presenter's
     * deleteRelatedRecord does for notes
     *
     * @param uuid notes id of the task
     */
    public void deleteRelation(String uuid) {
        if (taskModel == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        taskModel.deleteRecordFile(uuid);
    }

    /**
     * delete tasks for good
     *
     * @param notesIds notes ids of the tasks
     */
    public void deleteTasks(ArrayList<String> notesIds) {
        if (taskModel != null) {
            taskModel.deleteTaskByUuids(notesIds);
        }
    }

    /**
     * mark tasks deleted, or restore them
     *
     * @param notesIds notes ids of the tasks
     * @param isRestore true to restore, false to mark deleted
     */
    public void updateDeleteState(ArrayList<String> notesIds, boolean isRestore) {
        if (notesIds == null || notesIds.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("delete_flag", isRestore ? 0 : 1);
        updateTasks(values, notesIds.toArray(new String[0]));
    }

    /**
     * write the values into the tasks of the given notes ids
     *
     * @param values columns and their new values
     * @param notesIds notes ids of the tasks
     */
    public void updateTasks(ContentValues values, String[] notesIds) {
        if (taskModel == null) {
            return;
        }
        taskModel.updateTaskContent(values,
                "notes_id IN ( " + NotesUtils.buildPlaceholders(notesIds.length) + " )", notesIds);
    }

    /**
     * delete every task of the recently deleted list for good
     *
     * @param tasks tasks of the list
     */
    public void clearRecentDeleted(List<TaskNoteData> tasks) {
        if (taskModel == null || tasks == null) {
            return;
        }
        ArrayList<String> notesIds = new ArrayList<>();
        for (TaskNoteData task : tasks) {
            if (task != null && !TextUtils.isEmpty(task.getNotesId())) {
                notesIds.add(task.getNotesId());
            }
        }
        taskModel.deleteTaskByUuids(notesIds);
    }

    /**
     * get tags of a type
     *
     * @param tagType tag type
     * @return tags, empty if not started
     */
    public ArrayList<TagData> getTags(int tagType) {
        if (activity == null) {
            return new ArrayList<>(0);
        }
        return new NotesDataHelper(activity).queryTagsByType(tagType);
    }

    /**
     * get the number of tasks under a tag
     *
     * @param tagId tag id
     * @return task count, 0 if not started
     */
    public int getTaskCount(long tagId) {
        if (taskModel == null) {
            return 0;
        }
        return taskModel.getCountByCategoryId(tagId);
    }
}
