package uihost;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Host hooks that give the bottom sheet its views and activity lifecycle events.
 */
public interface BottomSheetBinder {
    ViewGroup bindBottomSheetView();

    ViewGroup bindScrollableView();

    void onActivityDestroyed(Activity activity);

    void onActivityPreCreated(Activity activity, Bundle savedInstanceState);
}
