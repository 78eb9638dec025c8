package app.notes.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.main.fragment.NoteKey;

import base.BaseListView;

import java.util.List;

/**
 * List view for folders; adds progress display and the shopping tag switch to the base list
 * contract.
 */
public interface FolderView<T extends Fragment , H extends RecyclerView.Adapter , K extends NoteKey>
        extends BaseListView<T,H,K>
{
    /**
     * Shows or hides the progress indicator.
     */
    void setProgressVisible(boolean isVisible);

    @Override
    void editFolder(Intent intent);

    @Override
    void editTag(Intent intent);

    /**
     * Switches the list to the shopping tag view for the given folder.
     */
    void switchToShoppingTagView(EntityFolder entityFolder );

    @Override
    void resetFolder(EntityFolder entityFolder);

    @Override
    void onNewIntent(Intent intent);

    @Override
    void setCurrentFocusItemId(NoteKey noteKey);

    @Override
    void updateListFocusItem(NoteKey noteKey);

    /**
     * Adds a new to-do to the list (from a widget or the segment view), with the extras handed in.
     */
    void addNote(boolean isFromWidget, boolean isAddFromSegmentView, Bundle bundle);

    /**
     * Starts a new to-do asked for by a home screen widget.
     */
    void addNoteByWidget(Bundle extras);

    /**
     * The to-dos the list holds.
     */
    List<EntityTask> getToDoList();

    /**
     * Whether the list fragment is added to its screen.
     */
    boolean isAdd();

    /**
     * Whether the shown tag changed since the last reset.
     */
    boolean isTagChange();

    /**
     * Shows the list of the given content type again.
     */
    void resetTag(int contentType);

    /**
     * Clears the tag-changed mark.
     */
    void resetTagChangeValue();

    /**
     * Marks that the picked items changed, as ConvertedActivity.setSelectItemChange tells the
     * to-do list: the list's progress state takes the mark.
     */
    default void setSelectItemChange(boolean isSelectedItemStatusChange) {
        setProgressVisible(isSelectedItemStatusChange);
    }
}
