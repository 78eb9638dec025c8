package ui.editor;

import android.view.View;

/**
 * A screen with a bottom sheet: the view that hosts the sheet and whether the sheet shows.
 */
public interface EditorViewHost {
    View getHostView();

    boolean isSheetVisible();
}
