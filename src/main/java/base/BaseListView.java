package base;

import android.app.Fragment;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.main.fragment.NoteKey;

import query.ListParam;

import java.util.List;

/**
 * A list fragment of the main screen (notes or to-dos, old or new format) as the main screen and
 * its fragment router drive it: which list is shown, its focused item, its query options, and
 * the intents, results and layout changes the screen hands on to it.
 *
 * @param <T> the fragment itself
 * @param <H> the list's adapter
 * @param <K> the key type of the list's items
 */
public interface BaseListView<T extends Fragment, H extends RecyclerView.Adapter, K extends NoteKey> {
    T getFragment();

    /**
     * A notes list (true) or a to-do list (false).
     */
    boolean isNote();

    /**
     * A list of the old note format.
     */
    boolean isOld();

    boolean isRevealed();

    void setRevealed(boolean isRevealed);

    boolean isCurrentShow();

    void setCurrentShow(boolean isCurrentShow);

    ListParam getParam();

    int getCurrentContentType();

    List getNotesList();

    K getFirstId();

    K getCurrentFocusItemId();

    void setCurrentFocusItemId(K key);

    void updateListFocusItem(K key);

    boolean isLastIdInSameCategory(NoteKey key);

    void setIntent(Intent intent);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void editFolder(Intent intent);

    void editTag(Intent intent);

    void resetFolder(EntityFolder entityFolder);

    void setThreeColumsCurrentItem(EntityFolder entityFolder, int position);

    boolean isBatchDelete();

    void setBatchDelete(boolean isBatchDelete);

    void closeAndResetSwipeList();

    void closeTagPopupWindow();

    void dealWithFragmentBackEvent();

    void resetStatus();

    void refreshFragment();

    void migrateCompleted();

    void fitCurvedScreen();

    void showRecyclerView();

    int getExtendAppbarHeight();

    void setExtendAppbarHeight(int height);

    H getAdapter();

    /**
     * Ends a long press that the list had started.
     */
    void dealWithFragmentCancelLongClick();

    /**
     * Sets the side paddings of the list's container, as the screen's cutout and insets leave them.
     */
    void setContainerViewPadding(int leftPadding, int rightPadding);
}
