package ui.editor;

/**
 * A list fragment that gives the colour of its top container and reports item clicks to one
 * listener.
 */
public interface ContainerController {
    int getTopContainerBackgroundColor();

    void setOnItemClickListener(ItemClickListener listener);
}
