/*
 * Top container host exposing its background color and click listener registration.
 */
package uihost;

public interface TopContainerHost {
    int getTopContainerBackgroundColor();

    void setOnItemClickListener(OnItemClickListener listener);
}
