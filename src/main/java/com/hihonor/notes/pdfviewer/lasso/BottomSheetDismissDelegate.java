/*
 * Implements the text bottom sheet dismiss listener type and keeps a final reference to the host
 * it is constructed with.
 */
package com.hihonor.notes.pdfviewer.lasso;

public final class BottomSheetDismissDelegate implements LassoTextBottomSheetContainer.LassoTextBottomSheetDismissListener {
    public final LassoBottomSheetHost host;

    public BottomSheetDismissDelegate(LassoBottomSheetHost host) {
        this.host = host;
    }

}
