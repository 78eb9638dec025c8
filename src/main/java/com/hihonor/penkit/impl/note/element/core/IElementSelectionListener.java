package com.hihonor.penkit.impl.note.element.core;

import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;

/**
 * Callback of element selection action mode.
 *
 */
public interface IElementSelectionListener {

    /**
     * Notified the element that has selected.
     *
     * @param selection selection data.
     */
    void onElementSelected(IHnSelection selection);

    /**
     * Notified the data of the clipboard get by copy action.
     *
     * @param selectionData data of the clipboard.
     */
    void onElementCopied(IHnSelectionData selectionData);
}
