/*
 * Reacts to slide events on the lasso text bottom sheet. Slide offsets are only logged. A change
 * into DRAGGING hides the soft keyboard for the container's window. Both callbacks log under the
 * container's tag.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import logging2.NotePadLog;

class LassoTextSheetSlideListener implements HwBottomSheet.SheetSlideListener {

    final LassoTextBottomSheetContainer container;

    LassoTextSheetSlideListener(LassoTextBottomSheetContainer container) {
        this.container = container;
    }

    @Override
    public void onSheetSlide(View sheet, float slideOffset) {
        NotePadLog.info(
            "LassoTextBottomSheetContainer",
            "onSheetSlide, slideOffset = " + slideOffset
        );
    }

    @Override
    public void onSheetStateChanged(
        View sheet,
        HwBottomSheet.SheetState oldState,
        HwBottomSheet.SheetState newState
    ) {
        NotePadLog.info(
            "LassoTextBottomSheetContainer",
            "onSheetStateChanged, newState = " + newState
        );
        // A repeated report of the same state is ignored, so the keyboard is hidden once each time
        // dragging begins.
        if (oldState.equals(newState)) {
            return;
        }
        if (newState == HwBottomSheet.SheetState.DRAGGING) {
            // The keyboard is hidden through the container's window token; the sheet view passed
            // in is not used.
            InputMethodManager imm = (InputMethodManager) container.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }
    }
}
