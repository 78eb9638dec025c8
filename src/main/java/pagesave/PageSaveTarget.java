package pagesave;

/**
 * A page foreground that tells whether it can be saved now.
 */
public interface PageSaveTarget {
    boolean canSave();
}
