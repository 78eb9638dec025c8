package ui.editor;

/**
 * A fragment with an editing mode: it reports whether its bottom menu bar shows and tells one
 * listener when the mode is reset or changes.
 */
public interface EditorModeController {
    boolean isBottomMenuBarShow();

    void setModeChangeListener(ModeChangeListener listener);

    interface ModeChangeListener {
        void onModeReset();

        void onEditorModeChange(int oldMode, int newMode);
    }
}
