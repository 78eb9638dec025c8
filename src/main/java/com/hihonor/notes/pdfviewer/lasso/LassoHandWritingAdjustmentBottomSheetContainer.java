/*
 * Hosts the lasso handwriting-adjustment bottom sheet and keeps it expanded in a layout that suits
 * the current width. Each constructor defers setup with post so that the child sheet, looked up by
 * id, can be found. Setup turns off the sheet's keyboard listening and cover tint, then runs the
 * layout step. The layout step picks column mode, refreshes the sheet and posts the expand step.
 * Every size change posts the layout step again, so the sheet is re-expanded after each resize.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import logging2.NotePadLog;

public class LassoHandWritingAdjustmentBottomSheetContainer extends FrameLayout {

    private HwBottomSheet bottomSheet;

    public LassoHandWritingAdjustmentBottomSheetContainer(Context context) {
        super(context);
        postInit();
    }

    public LassoHandWritingAdjustmentBottomSheetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInit();
    }

    public LassoHandWritingAdjustmentBottomSheetContainer(
        Context context,
        AttributeSet attrs,
        int defStyle
    ) {
        super(context, attrs, defStyle);
        postInit();
    }

    private void postInit() {
        // Posted so that it runs after construction, once the view's children have been added and
        // findViewById can reach the sheet.
        post(this::setupBottomSheet);
    }

    private void setupBottomSheet() {
        bottomSheet = findViewById(R.id.lasso_hand_writing_adjustmen_bottom_sheet);

        // 设置BottomSheet参数
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setCoverAlphaColor(0);
        updateBottomSheetLayout();
    }

    private void expandSheet() {
        if (bottomSheet != null) {
            bottomSheet.setCloseTempListener(
                () -> {
                    NotePadLog.info(
                        "LassoHandWritingAdjustmentBottomSheetContainer",
                        "onCloseTemp"
                    );
                }
            );
            bottomSheet.setEnableSlideClose(false);
            // Slide-to-close is switched off before forcing EXPANDED, so the user cannot swipe the
            // sheet shut; the close-temp listener above only logs.
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
    }

    private void updateBottomSheetLayout() {
        NotePadLog.info(
            "LassoHandWritingAdjustmentBottomSheetContainer",
            "updateBottomSheetLayout"
        );
        // Column mode is on for a large screen or for any width the helper does not call narrow;
        // only a narrow, non-large screen turns it off.
        if (
            CommonUtils2.isLargeScreen(getContext()) ||
            !CommonUtils2.isNarrowWidth(CommonUtils2.getViewWidth(this))
        ) {
            bottomSheet.setEnableColumn(true);
        } else {
            bottomSheet.setEnableColumn(false);
        }
        bottomSheet.notifyConfigurationChanged();
        bottomSheet.setEnableMinibar(false);
        // Expansion is queued as a separate main-thread step, so it runs after this configuration
        // update has been handed to the sheet.
        post(this::expandSheet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted rather than called inline, so the sheet is reconfigured after the current layout
        // pass, when the new width is in place.
        post(this::updateBottomSheetLayout);
    }
}
