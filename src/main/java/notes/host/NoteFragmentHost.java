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

    void requestQuit(EditWebFragment.SaveCallBack saveCallBack, boolean z);

    @Override
    void setIntent(Intent intent);
}
