/*
 * Editor host: reports bottom menu bar visibility and takes a listener for mode changes.
 */
package uihost;

public interface EditorModeHost {
    boolean isBottomMenuBarShow();

    void setModeChangeListener(ModeChangeListener listener);

    interface ModeChangeListener {
        void onModeChanged();

        void onEditorModeChange(int oldMode, int newMode);
    }
}
