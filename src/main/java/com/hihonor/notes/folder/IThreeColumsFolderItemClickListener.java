/*
 * Reports a folder item's selection state, its folder and its position to a listener.
 */
package com.hihonor.notes.folder;

import com.hihonor.notes.db.entity.EntityFolder;

public interface IThreeColumsFolderItemClickListener {
    void onNavigationDrawerTagItemSelect(Boolean isSelect, EntityFolder folder, int location);
}
