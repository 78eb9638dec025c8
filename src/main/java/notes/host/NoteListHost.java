package notes.host;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.main.fragment.NoteKey;

import base.BaseListView;

public interface NoteListHost<T extends Fragment, H extends RecyclerView.Adapter, K extends NoteKey> extends BaseListView<T, H, K> {
    @Override
    void editFolder(Intent intent);

    @Override
    void editTag(Intent intent);

    void enterSearchShowState();

    EntityNoteBean getFirstNote();

    int getLockedData(String noteUuid);

    void hideActionBarSearch();

    boolean isForbidGlobalGesture();

    @Override
    void onNewIntent(Intent intent);

    boolean onNotePadKeyDown(int i, KeyEvent keyEvent);

    void onRestoreInstanceState();

    @Override
    void resetFolder(EntityFolder entityFolder);

    @Override
    void setCurrentFocusItemId(K noteKey);

    @Override
    void updateListFocusItem(K noteKey);

    /**
     * Starts a new note from the list; the bundle carries what the new note starts with.
     */
    void addNote(boolean animate, boolean gotoSettings, Bundle bundle);

    /**
     * Starts a new note asked for by a home screen widget.
     */
    void addNoteByWidget(Bundle data);

    /**
     * Ends a long press that the list had started.
     */
    void dealWithFragmentCancelLongClick();

    /**
     * Whether the list fragment is added to its screen.
     */
    boolean isAdd();

    /**
     * Pads the list's container at its sides (a curved or cut-out screen edge).
     */
    void setContainerViewPadding(int leftPadding, int rightPadding);

    /**
     * Shows the notes of the given tag (folder) filter again.
     */
    void resetTag(int tag);

    H getAdapter();
}
