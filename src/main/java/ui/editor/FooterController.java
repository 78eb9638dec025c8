package ui.editor;

import uihost.NavigationFooterController;

/**
 * A list adapter or row holder that can show a footer as tall as the navigation bar; the lists
 * test for this type before they set the footer.
 */
public interface FooterController extends NavigationFooterController {
}
