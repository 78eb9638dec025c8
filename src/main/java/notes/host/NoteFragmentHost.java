package notes.host;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;

import com.hihonor.notes.main.fragment.NoteFragmentRouter;
import com.hihonor.notes.note.fragment.EditWebFragment;

import base.BaseFragmentView;

/**
 * Fragment host for a note details screen. onNewIntent and setIntent override the declarations in
 * BaseFragmentView.
 */
public interface NoteFragmentHost<T extends Fragment> extends BaseFragmentView<T> {
    NoteFragmentRouter.NoteType getDetailsType();

    String getNoteUuid();

    boolean isForbidGlobalGesture();

    boolean onKeyDown(int i, KeyEvent keyEvent);

    @Override
    void onNewIntent(Intent intent);

    void onRestart();

    void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean isInOperation);

    @Override
    void setIntent(Intent intent);

    /**
     * The details fragment itself, as the screen's containers add and switch it.
     */
    @SuppressWarnings("unchecked")
    default T getFragment() {
        return (T) this;
    }

    /**
     * Whether the details fragment is added to its screen.
     */
    default boolean isAdd() {
        return getFragment().isAdded();
    }

    /**
     * Shows or hides the details' own action bar (View.VISIBLE / View.GONE), which a split screen
     * hides where the list's bar serves both panes.
     */
    void setSplitActionBarVisibility(int visibility);

    /**
     * Shows or hides the cover laid over the details while the list beside it selects notes.
     */
    void showConver(boolean isShow);
}
