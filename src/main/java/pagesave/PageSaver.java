package pagesave;

/**
 * A page whose handwriting can be saved when it changed. Returns whether it is saved.
 */
public interface PageSaver {
    boolean saveIfChanged();
}
