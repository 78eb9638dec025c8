/*
 * Callbacks by which the folder list reports selections, tag creation and editing, drops into a
 * folder, path-stack resets and popup closing to its host.
 */
package com.hihonor.notes.folder;

import com.hihonor.notes.db.entity.EntityFolder;

public interface IFolderItemClickListener {
    void onNavigationDrawerItemSelected(int number);

    void onNavigationDrawerItemToDoSelected(EntityFolder folder);

    void onNewTagClick(String tagName);

    void dropInFolder(Object folder);

    void resetFolderPathStack();

    void onTagHeaderEditClick();

    void onNavigationDrawerTagItemSelect(EntityFolder folder);

    void closePopupWindow();
}
