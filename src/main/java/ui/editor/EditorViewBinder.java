package ui.editor;

import uihost.BottomSheetBinder;

/**
 * An activity that gives the blur presenters its bottom sheet and scrollable views and its
 * lifecycle events; the same hooks as {@link BottomSheetBinder}.
 */
public interface EditorViewBinder extends BottomSheetBinder {
}
