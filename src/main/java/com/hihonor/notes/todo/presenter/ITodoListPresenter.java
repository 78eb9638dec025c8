package com.hihonor.notes.todo.presenter;

import android.content.Intent;

import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.NotePadTodoFragment;
import com.hihonor.notes.todo.ToDoEditorFragment;

import java.util.ArrayList;

public interface ITodoListPresenter {
    int getAllNote(NotePadTodoFragment notePadTodoFragment, int contentType, String folderId);

    void getAllTodoFolder(NotePadTodoFragment notePadTodoFragment);

    int getByUuid(ToDoEditorFragment toDoEditorFragment, String uuid, Intent intent);

    int getTodoDataByNotifyId(ToDoEditorFragment toDoEditorFragment, long notifyId, Intent intent);

    void startDeleteOverTimeTodo();

    void updateDeleteStatus(ArrayList<String> uuids, int deleteFlag);

    void updateTaskFolderByUuid(ArrayList<String> taskIds, String folderId);

    void updateTodoData(EntityTask entityTask);

    void updateTodoDataNoStrangeSearch(EntityTask entityTask);
}
