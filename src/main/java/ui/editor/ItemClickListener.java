package ui.editor;

import uihost.OnItemClickListener;

/**
 * Told of a clicked item of a {@link ContainerController}, with its fragment and position.
 */
public interface ItemClickListener extends OnItemClickListener {
}
