package uihost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Host hooks that give the bottom sheet its views and activity lifecycle events. The host
 * registers itself as its own activity's lifecycle callback; the other events are not used.
 */
public interface BottomSheetBinder extends Application.ActivityLifecycleCallbacks {
    ViewGroup bindBottomSheetView();

    ViewGroup bindScrollableView();

    void onActivityDestroyed(Activity activity);

    void onActivityPreCreated(Activity activity, Bundle savedInstanceState);

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
