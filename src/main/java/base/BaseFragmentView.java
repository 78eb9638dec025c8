package base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * A fragment shown in a screen's container that takes the screen's intents and reports back to the
 * screen (the activity handed in by setBacks).
 */
public interface BaseFragmentView<T extends Fragment> {
    void onNewIntent(Intent intent);

    void setIntent(Intent intent);

    void setBacks(Activity activity);

    /**
     * The fragment itself, as the screen's containers open and switch it.
     */
    @SuppressWarnings("unchecked")
    default T getFragment() {
        return (T) this;
    }
}
