package asr;

/**
 * Listener of the pdf page's parent layout: a single tap up on the pages hides the toolbar, and the
 * end of each touch sequence is reported. The pdf fragment implements it.
 */
public interface AsrSettingsWindow {
    void setToolbarVisible(boolean isVisible);

    void onTouchFinished();
}
