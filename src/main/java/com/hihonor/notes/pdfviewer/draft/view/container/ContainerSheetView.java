/*
 * Presents the draft panel inside a bottom sheet by inflating a full-window layout that holds the
 * DraftLayout, the sheet and its main content view, then linking the sheet to that content. The
 * sheet starts anchored and cannot be closed by sliding. Its close gesture is routed to
 * DraftLayout.clickClose, so exit goes through the presenter's confirm step. While the sheet
 * slides above its anchor point the cover darkens, and changes to expanded or anchored are
 * reported. Hiding resets the sheet to anchored, so a later show starts from that state.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.draft.view.DraftLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import logging2.NotePadLog;

import listener.ShowStateListener;

public class ContainerSheetView extends AbsContainerView {
    private HwBottomSheet bottomSheet;
    private DraftLayout draftLayout;
    private SheetMainContentView mainContent;

    public ContainerSheetView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public ContainerSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ContainerSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.draft_window_layout_full, this, true);
        setupViews();
    }

    private void setupViews() {
        draftLayout = findViewById(R.id.draft_content);
        bottomSheet = findViewById(R.id.bottom_sheet);
        mainContent = findViewById(R.id.main_content);
        mainContent.setBottomSheet(bottomSheet);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        // The cover starts fully transparent, and the slide listener raises its alpha later.
        bottomSheet.setCoverAlphaColor(0);
        bottomSheet.setDragViewBackgroundColor(ContextCompat.getColor(getContext(), R.color.notepad_draft_yellow));
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setCloseTempListener(new HwBottomSheet.CloseTempListener() {
            @Override
            public void onCloseTemp() {
                draftLayout.clickClose();
                NotePadLog.info("ContainerSheetView","onCloseTemp");
            }
        });
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(@NonNull View view, float v) {
                float anchorPoint = bottomSheet.getAnchorPoint();
                float max = 1 - anchorPoint;
                // Maps the slide offset above the anchor to 0..1 and scales it to at most 0.2
                // alpha black. For example, anchor 0.5 and offset 0.75 give (0.75 - 0.5) / 0.5 =
                // 0.5, so alpha is 0.1; offsets at or below the anchor give 0.
                float value = Math.max(0f, (v - anchorPoint) / max);
                float alpha = value * 0.2f;
                Color colorAlpha = Color.valueOf(0f, 0f, 0f, alpha);
                bottomSheet.setCoverAlphaColor(colorAlpha.toArgb());
            }
            @Override
            public void onSheetStateChanged(@NonNull View view, HwBottomSheet.SheetState sheetState, HwBottomSheet.SheetState sheetState1) {
                // Reports code 2 when the second state argument is EXPANDED and code 3 when it is
                // ANCHORED; other states report nothing.
                if (sheetState1 == HwBottomSheet.SheetState.EXPANDED) {
                    NotePadReporter.reportDraftSizeChange(getContext(), 2);
                } else if (sheetState1 == HwBottomSheet.SheetState.ANCHORED) {
                    NotePadReporter.reportDraftSizeChange(getContext(), 3);
                }
            }
        });
    }

    @Override
    public DraftLayout getDraftLayout() {
        return draftLayout;
    }

    @Override
    public void setVisibleWithBounds(boolean visible, Rect anchorBounds) {
        // The reset happens before hiding so the sheet is anchored when shown again. Showing
        // leaves the sheet state alone, and the bounds are not used.
        if (!visible) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVisibleWithBoundsAndCallback(boolean b, Rect rect, ShowStateListener showStateListener) {
        if (!b) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        }
        setVisibility(b ? VISIBLE : GONE );
        // The listener may be null and is called only after the visibility has changed.
        if (showStateListener != null) {
            showStateListener.onShowStateChanged(b);
        }
    }
}
