/*
 * Column names for the folder and note tables, for use as projections; the class also inherits the
 * provider URIs through NotePadBase.
 */
package com.hihonor.notepad.todo;

public class BaseProjection extends NotePadBase {
    static final String[] folderTableColumns = {"_id", "name", "sort_key", "create_time", "last_update_time", "type", "uuid", "dirty"};
    static final String[] noteTableColumns = {"_id", "title", "content", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "remind_id", "fold_id", "dirty", "need_reminded"};
}
