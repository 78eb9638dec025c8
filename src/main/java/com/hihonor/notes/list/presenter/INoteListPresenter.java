package com.hihonor.notes.list.presenter;

import android.content.Context;

import com.hihonor.notes.main.fragment.NoteKey;

import java.util.ArrayList;
import java.util.List;

/**
 * INoteListPresenter
 */
public interface INoteListPresenter {
    /**
     * update top
     *
     * @param callback ListPresenterCallback
     * @param uuid uuid
     * @param top top
     */
    void updateShowTop(NoteDataListPresenter.ListPresenterCallback callback, String uuid, int top);

    /**
     * update show top
     *
     * @param context Context
     * @param callback ListPresenterCallback
     * @param uuid uuid
     * @param top top
     */
    void updateFolderShowTop(Context context, NoteDataListPresenter.ListPresenterCallback callback,
                             String uuid, int top);

    /**
     * delete note list
     *
     * @param context context
     * @param uuids uuids
     */
    void deleteNotes(Context context, String... uuids);

    /**
     * delete notes
     *
     * @param context Context
     * @param ids List<Long>
     */
    void deleteNotes(Context context, List<Long> ids);

    /**
     * deleteNotesByTime
     *
     * @param context context
     * @param time time
     */
    void deleteNotesByTime(Context context, long time);

    /**
     * markDeleteNotes
     *
     * @param uuids uuid list
     * @param syncIds sync id list
     * @param type delete type
     */
    void markDeleteNotes(List<String> uuids, List<Long> syncIds, int type);

    /**
     * getSearchNote
     *
     * @param callback callback
     * @param groupId groupId
     * @param query query
     * @param excludeNoteUuidList list
     * @param sortMode mode
     * @param isTopNotes boolean
     * @param isDesc isDesc
     * @param stringNoteKey key
     * @param changeResource changeResource
     */
    void getSearchNote(NoteDataListPresenter.ListPresenterCallback callback, long groupId, String query,
                       List<String> excludeNoteUuidList, int sortMode, boolean isTopNotes, boolean isDesc,
                       NoteKey.StringNoteKey stringNoteKey, boolean changeResource);

    /**
     * updateFavorite
     *
     * @param callback callback
     * @param uuid uuid
     * @param isFavorite isFavorite
     */
    void updateFavorite(NoteDataListPresenter.ListPresenterCallback callback, String uuid, int isFavorite);

    /**
     * get note bean
     *
     * @param callback callback
     * @param groupId groupId
     * @param searchKeyName searchKeyName
     * @param limit limit
     * @param noteUuid noteUuid
     * @param isAllNote isAllNote
     * @param isTopNotes isTopNotes
     * @param stringNoteKey stringNoteKey
     */
    void getAllNote(NoteDataListPresenter.ListPresenterCallback callback, int groupId,
                    String searchKeyName, long limit, boolean noteUuid, boolean isAllNote, boolean isTopNotes,
                    NoteKey.StringNoteKey stringNoteKey);

    /**
     * updateNoteFolderByUuid
     *
     * @param list list
     * @param groupId String
     */
    void updateNoteFolderByUuid(ArrayList<String> list, String groupId);

    /**
     * updateFolderParentByUuid
     *
     * @param callback ListPresenterCallback
     * @param list list
     * @param groupId String
     */
    void updateFolderParentByUuid(NoteDataListPresenter.ListPresenterCallback callback,
                                  ArrayList<String> list, String groupId);
}
