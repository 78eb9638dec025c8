/*
 * Gives the note list one object that wraps TaskDataHelper and NotesDataHelper and builds intents
 * that open note and to-do editors. The helpers exist only between start() and close(). Outside
 * that window each data method returns a default (null, zero, empty string or empty list) or does
 * nothing, instead of touching the database. The expected order is construct, start, use, close.
 * After deleting notes it finds the list fragment by class name and, through a lazily made
 * EventHelper, unlinks events from the deleted notes.
 */
package com.hihonor.notepad.notes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.search.SearchResultBean;

import app.task.TaskDataHelper;
import note.search.NotePresenterContract;

import app.ellipsize.DeleteCallback;
import app.ellipsize.EventHelper;
import app.ellipsize.NoteHost;
import app.ellipsize.PermissionHost;

import logging2.NotePadLog;

import query.ListParam;

import java.util.ArrayList;
import java.util.List;

public class NoteListPresenter implements NotePresenterContract {

    // Tag, used for output log
    private static final String TAG = "TodoListPresenter";

    /**
     * Set to null by close(). After that, start() logs an error and leaves both helpers null.
     */
    private Activity mContext;

    /**
     * Stays null until start() and is nulled again by close(). Every task method checks it first.
     */
    private TaskDataHelper mTaskDataHelper = null;

    private NotesDataHelper mDataHelper = null;

    /**
     * Made lazily on the first non-empty delete callback. close() only clears its host and keeps
     * the object.
     */
    private EventHelper mEventHelper = null;

    public NoteListPresenter(Activity context) {
        this.mContext = CommonUtils2.checkNotNull(context, "context cannot be null");
    }

    /**
     * get search match text
     *
     * @param list search list
     * @param keys match key list
     * @param uuid search uuid
     * @return return match text data
     */
    private SearchResultBean getSearchMatchText(List<SearchResultBean> list, String keys,
        String uuid) {
        // Returns the first bean whose uuid equals the given one, else a new bean from uuid and
        // keys. For example, beans "a","b" with uuid "b" give bean "b", and uuid "c" gives new
        // SearchResultBean("c", keys). An empty or null list skips the loop.
        if (list == null || list.size() == 0) {
            return new SearchResultBean(uuid, keys);
        }
        for (SearchResultBean bean : list) {
            if (TextUtils.equals(bean.getUuid(), uuid)) {
                return bean;
            }
        }
        return new SearchResultBean(uuid, keys);
    }

    /**
     * The old tasks whose uuid is in the list; empty when none is found or the presenter is closed.
     */
    public List<TaskNoteData> queryOldTaskNote(ArrayList<String> taskUuids) {
        if (mTaskDataHelper == null) {
            return new ArrayList<>();
        }
        List<TaskNoteData> tasks = mTaskDataHelper.queryTasksByUuids(taskUuids);
        return tasks == null ? new ArrayList<>() : tasks;
    }

    /**
     * Returns the helper's delete count, or 0 when the presenter is not started.
     */
    public int batchDeleteTaskByUuids(ArrayList<String> taskUuids) {
        if (mTaskDataHelper == null) {
            return 0;
        }
        return mTaskDataHelper.deleteTaskByUuids(taskUuids);

    }

    /**
     * Helpers are dropped, not released here, so every later call falls back to its default. A
     * second start() cannot revive the presenter because the context is gone.
     */
    public void close() {
        mContext = null;
        mTaskDataHelper = null;
        mDataHelper = null;
        if (mEventHelper != null) {
            mEventHelper.clearHost();
        }
    }

    public void deleteNotes(List<Long> noteIds) {
        if (mDataHelper == null) {
            return;
        }
        // The callback reads mContext when it runs. If close() ran first, the instanceof check
        // fails and nothing is unlinked.
        mDataHelper.deleteNotes(noteIds, new DeleteCallback() {
            @Override
            public void onDeleteCallback(List<Noteable> notes) {
                if (notes != null && !notes.isEmpty() && mContext instanceof PermissionHost) {
                    Fragment fragment = mContext.getFragmentManager()
                        .findFragmentByTag(NotePadNewFragment.class.getName());
                    // The fragment must be the one registered under NotePadNewFragment's class
                    // name and also implement NoteHost. Otherwise events stay linked.
                    if (fragment instanceof NoteHost) {
                        if (mEventHelper == null) {
                            // Bound to the first fragment found. Later deletions reuse this helper
                            // even if a new fragment instance has replaced it.
                            mEventHelper = new EventHelper((NoteHost) fragment);
                        }
                        mEventHelper.disassociateEventNote(notes);
                    }
                }
            }
        });

    }

    public int deleteNotesByUuid(String noteUUID) {
        if (mDataHelper == null) {
            return 0;
        }
        return mDataHelper.deleteNotesByUuid(noteUUID);
    }

    public void deleteRelatedRecord(String noteUuid) {
        // A null or empty uuid returns before the helper is consulted.
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        if (mTaskDataHelper == null) {
            return;
        }
        mTaskDataHelper.deleteRecordFile(noteUuid);
    }

    @Override
    public void deleteTaskNoteByNoteable(EntityTask noteable) {
        if (mTaskDataHelper == null) {
            return;
        }
        mTaskDataHelper.deleteTaskNoteByNoteable(noteable);
    }

    public int getCountByCategoryId(long categoryId) {
        if (mTaskDataHelper != null) {
            return mTaskDataHelper.getCountByCategoryId(categoryId);
        }
        return 0;
    }

    public String getNoteSearchSelection() {
        // The selection and args come from static NotesDataHelper methods. They are still gated on
        // mDataHelper, so a presenter that is not started returns "" or an empty array.
        if (mDataHelper == null) {
            return "";
        }
        return NotesDataHelper.getSearchSelection();
    }

    public String[] getSearchSelectionArgs(String queryKeys, String uuidCondition) {
        if (mDataHelper == null) {
            return new String[]{};
        }
        return NotesDataHelper.getSearchSelectionArgs(queryKeys, uuidCondition);
    }

    public ArrayList<String> getSelectUuidList(ArrayList<String> selectList) {
        if (mTaskDataHelper == null) {
            return new ArrayList<>(0);
        }
        // Both a missing helper and a null selection give an empty list rather than null.
        if (selectList == null) {
            return new ArrayList<>(0);
        }
        return mTaskDataHelper.queryNotesIdsBatch(selectList);
    }

    public Noteable insertOrUpdateNote(Noteable note, boolean needModifyUserOrder) {
        if (mDataHelper == null) {
            return null;
        }
        // Returns null for a null note or an unstarted presenter. Callers cannot tell these apart
        // from a null result of the helper.
        if (note == null) {
            return null;
        }
        return mDataHelper.insertOrUpdateNote(note, needModifyUserOrder);
    }

    public Uri insertTag(TagData tagData) {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.insertTag(tagData);
    }

    public void markDeleteNotes(List<Long> ids, boolean markAsDelete) {

    }

    public void markDeleteNotesByUuid(ArrayList<String> notesUuid, boolean markDelete) {
        if (mDataHelper == null) {
            return;
        }
        mDataHelper.markDeleteNotesByUuid(notesUuid, markDelete);
    }

    public void openNoteDetails(long noteDataId, String queryKeys) {
        // Needs both helper and context, because the note is loaded and an activity is started.
        if (mDataHelper == null || mContext == null) {
            return;
        }

        // The note is loaded first so a missing id only logs a warning and opens nothing.
        Noteable note = mDataHelper.querySepecifiedNote(noteDataId);
        if (note == null) {
            NotePadLog.warn(TAG, "openNoteDetails note not exists, id = " + noteDataId);
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(mContext, NoteEditorActivity.class);
        intent.putExtra("iswebnote", false);
        intent.putExtra("mode",
            2);
        // audio_url is added only when data2 is non-null.
        if (note.getData2() != null) {
            intent.putExtra("audio_url", note.getData2());
        }
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", noteDataId);
        // The id travels twice: as the "id" extra and as "notedataid" inside the nested bundle.
        intent.putExtra("id", noteDataId);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", note.getFoldId());
        // Unlike the fragment path, this builds a fresh SearchResultBean from the note's prefix
        // uuid and the keys, without looking up earlier results.
        if (!TextUtils.isEmpty(queryKeys)) {
            intent.putExtra("queryResult",
                new SearchResultBean(note.getPrefixUuid().toString(), queryKeys));
        }
        mContext.startActivity(intent);
    }

    /**
     * Opens the to-do of this uuid in its editor screen: the old to-do editor for an old to-do,
     * else the new one, each given the uuid under the key it reads.
     */
    public void openTodoDetails(String uuid, boolean isOld) {
        if (mContext == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        if (isOld) {
            intent.setClass(mContext, com.hihonor.notepad.todo.OldToDoActivity.class);
            intent.putExtra("todo_notes_id", uuid);
        } else {
            intent.setClass(mContext, com.hihonor.notes.todo.ToDoEditorActivity.class);
            intent.putExtra("todo_data_uuid", uuid);
        }
        mContext.startActivity(intent);
    }

    public Intent openNoteDetailsForFragment(long id, Context context, ListParam param,
        boolean isMulti) {
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        // In multi mode the bare action intent is returned at once, with no class or extras and no
        // lookup.
        if (isMulti) {
            return intent;
        }
        if (mDataHelper == null) {
            return null;
        }

        // Returns null when the presenter is not started or the id has no note, so callers must
        // check before launching.
        Noteable note = mDataHelper.querySepecifiedNote(id);
        if (note == null) {
            return null;
        }
        intent.setClass(context, NotePadActivity.class);
        intent.putExtra("mode",
            2);
        intent.putExtra("iswebnote", false);
        Bundle bundle = new Bundle();
        // The bundle holds the loaded note's own id, while "id" holds the argument.
        bundle.putLong("notedataid", note.getId());
        intent.putExtra("bundle", bundle);
        intent.putExtra("id", id);
        // With keyword "milk" and a search result whose uuid matches the note's prefix uuid, that
        // bean is reused. Otherwise a new bean is made from the uuid and "milk".
        if (param != null && !TextUtils.isEmpty(param.getKeyword())) {
            intent.putExtra("queryResult",
                getSearchMatchText(param.getSearchResults(), param.getKeyword(), note.getPrefixUuid().toString()));
        }
        intent.putExtra("foldId", note.getFoldId());
        Log.i(TAG, "note.getFoldId() = " + note.getFoldId());
        return intent;
    }

    /**
     * Returns null, not an empty cursor, before start or after close.
     */
    public Cursor queryAllNotesCursor() {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.queryAllNotesCursor();
    }

    public Cursor queryAllNotesRecentlyCursor() {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.queryAllNotesRecentlyCursor();
    }

    public ArrayList<TagData> queryAllTagData() {
        if (mDataHelper == null) {
            return new ArrayList<>(0);
        }
        return mDataHelper.queryAllTAG();
    }

    public ArrayList<TagData> queryAllTagWithoutDefalutTag() {
        if (mDataHelper != null) {
            return mDataHelper.queryAllTagWithoutDefalutTag();
        }
        return new ArrayList<>();
    }

    /**
     * A 0 fallback here cannot be told apart from a real maximum of 0.
     */
    public int queryMaxUserOrder() {
        if (mDataHelper != null) {
            return mDataHelper.queryMaxUserOrder();
        }
        return 0;
    }

    public Noteable queryNoteByUuid(String uuid) {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.queryNoteByUuid(uuid, false);
    }

    public Noteable querySepecifiedNote(long id) {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.querySepecifiedNote(id);
    }

    public TagData queryTagById(long tagId) {
        if (mDataHelper == null) {
            return null;
        }
        return mDataHelper.queryTagById(tagId);
    }

    public ArrayList<TagData> queryTagsByType(int tagType) {
        if (mDataHelper == null) {
            return new ArrayList<>(0);
        }
        return mDataHelper.queryTagsByType(tagType);
    }

    public void start() {
        // Needs the activity, because both helpers are built from it. Calling start twice replaces
        // the helpers.
        if (mContext == null) {
            Log.e(TAG, "start error for mActivity is null");
            return;
        }
        mTaskDataHelper = new TaskDataHelper(mContext);
        mDataHelper = new NotesDataHelper(mContext);

    }

    /**
     * Same null handling as the two-argument form, but calls the helper's one-argument
     * insertOrUpdateNote.
     */
    public Noteable insertOrUpdateNote(Noteable note) {
        if (mDataHelper == null) {
            return null;
        }
        if (note == null) {
            return null;
        }
        return mDataHelper.insertOrUpdateNote(note);
    }

}
