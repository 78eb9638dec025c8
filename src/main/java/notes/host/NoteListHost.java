package notes.host;

import android.app.Fragment;
import android.content.Intent;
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

    int getLockedData(String str);

    void hideActionBarSearch();

    boolean isForbidGlobalGesture();

    @Override
    void onNewIntent(Intent intent);

    boolean onNotePadKeyDown(int i, KeyEvent keyEvent);

    void onRestoreInstanceState();

    @Override
    void resetFolder(EntityFolder entityFolder);

    @Override
    void setCurrentFocusItemId(NoteKey noteKey);

    @Override
    void updateListFocusItem(NoteKey noteKey);
}
