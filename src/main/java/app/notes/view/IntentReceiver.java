package app.notes.view;

import android.app.Fragment;
import android.content.Intent;

import base.BaseFragmentView;

/**
 * Narrows the fragment view contract to the two intent callbacks.
 */
public interface IntentReceiver<T extends Fragment>
        extends BaseFragmentView<T>
{
    @Override
    void onNewIntent(Intent intent);
    @Override
    void setIntent(Intent intent);

    /**
     * Whether the details fragment is added to its screen, as NoteFragmentHost tells it.
     */
    default boolean isAdd() {
        return ((Fragment) this).isAdded();
    }
}
