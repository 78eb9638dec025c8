/*
 * Bottom sheet binder that also exposes its view and an active flag.
 */
package uihost;

import android.view.View;

public interface BottomSheetViewBinder extends BottomSheetBinder {
    View getView();

    boolean isActive();
}
