package pagesave;

/**
 * A page background that tells whether its page can be saved.
 */
public interface PageSaveCallback {
    boolean isPageSaveSupported();
}
