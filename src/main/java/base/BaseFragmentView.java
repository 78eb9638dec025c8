package base;

import android.app.Fragment;
import android.content.Intent;

/**
 * A fragment shown in a screen's container that takes the screen's intents.
 */
public interface BaseFragmentView<T extends Fragment> {
    void onNewIntent(Intent intent);

    void setIntent(Intent intent);
}
