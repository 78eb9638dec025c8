package com.hihonor.notepad.db.data;

/**
 * Written from its one user, CardTodosWidgetService, which names it and calls no member of it: the mark of a
 * component that follows the notes data.
 */
public interface DataChangeListener {
}
