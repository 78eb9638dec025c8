/*
 * Refresh hook for tag lists whose default implementation does nothing.
 */
package drawable.tint;

public interface TagRefreshListener {
    default void refreshTagList(long refId) {};
}
