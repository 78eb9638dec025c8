/*
 * Hosts the draft panel by inflating a toolbar of close, clean, share and save buttons plus a
 * content container that callers fill through addContentView and empty through removeContentView.
 * Each button click is forwarded to a DraftController set with setPresenter. Until one is set,
 * clicks do nothing, except that the clean button still opens its popup. The clean button shows a
 * lazily built popup whose single item discards the draft, and setPhoneMode picks which buttons
 * are shown.
 */
package com.hihonor.notes.pdfviewer.draft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.notes.pdfviewer.draft.presenter.draft.DraftController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class DraftLayout extends FrameLayout {
    private ViewGroup contentContainer;
    private HwImageView closeButton;
    private HwImageView cleanButton;
    private HwImageView shareButton;
    private HwImageView saveButton;
    /**
     * Receives all toolbar actions. It is null until setPresenter is called, and every handler
     * checks it before use.
     */
    private DraftController presenter;
    /**
     * Built on the first clean click and reused afterwards; removeContentView and the clean item
     * both dismiss it.
     */
    private HwPopupWindow cleanPopup;

    public DraftLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DraftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraftLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // bindViews then looks up by id; listeners are bound last because they need those fields.
        LayoutInflater.from(context).inflate(R.layout.draf_view_layout, this, true);
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        contentContainer = findViewById(com.airbnb.lottie.R.id.content);
        closeButton = findViewById(R.id.ibtn_close);
        cleanButton = findViewById(R.id.ibtn_clean);
        shareButton = findViewById(R.id.ibtn_share);
        saveButton = findViewById(R.id.ibtn_save);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        cleanButton.setOnClickListener(this::onCleanButtonClick);
        shareButton.setOnClickListener(this::onShareClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    public void addContentView(View view) {
        if (contentContainer != null) {
            // The added view is forced to fill the container; if the container was not found, the
            // view is silently not added.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.addView(view);
        }
    }

    /**
     * Goes through the close button's listener, so the same confirmExit path runs as for a user
     * tap; ContainerSheetView calls this when its sheet close gesture fires.
     */
    public void clickClose() {
        closeButton.performClick();
    }

    public void removeContentView(View view) {
        if (contentContainer != null) {
            contentContainer.removeView(view);
        }

        // Any open clean popup is also dismissed when content is removed.
        if (cleanPopup != null) {
            cleanPopup.dismiss();
        }
    }

    // Bottom padding is always ignored.
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, 0);
    }

    /**
     * As with setPadding, the relative bottom padding is dropped and set to 0.
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, 0);
    }

    /**
     * Phone mode shows only share; otherwise clean, share and save all show. The close button's
     * visibility is never changed here.
     */
    public void setPhoneMode(boolean isPhoneMode) {
        if (isPhoneMode) {
            cleanButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClick(View view) {
        if (presenter != null) {
            presenter.confirmExit();
        }
    }

    private void onCleanButtonClick(View view) {
        // The lasso is finished before the popup opens, and the popup is shown even without a
        // presenter.
        if (presenter != null) {
            presenter.finishLasso();
        }

        showCleanPopup();
    }

    private void onShareClick(View view) {
        if (presenter != null) {
            // Report code 3 is sent only when a presenter exists, just before sharing.
            NotePadReporter.reportDraftMenuSelect(getContext(), 3);
            presenter.shareDraft();
        }
    }

    private void onSaveClick(View view) {
        if (presenter != null) {
            presenter.saveDraft();
        }
    }

    private void showCleanPopup() {
        if (cleanPopup == null) {
            cleanPopup = createCleanPopup();
        }
        View contentView = cleanPopup.getContentView();
        // Measures the popup content unconstrained so its width is known before the first show.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int buttonWidth = cleanButton.getWidth();
        // Centres the popup under the button: a 48 px button and a 120 px popup give (48 - 120) /
        // 2 = -36, shifting it 36 px left; integer division truncates toward zero.
        int offsetX = (buttonWidth - popupWidth) / 2;
        cleanPopup.showAsDropDown(cleanButton, offsetX, 0);
    }

    private HwPopupWindow createCleanPopup() {
        View popupView = LayoutInflater.from(getContext())
                .inflate(R.layout.draft_stylus_clean, null, false);
        HwPopupWindow popup = new HwPopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.anim.anim_pop);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        popup.setAnimationStyle(R.style.popup_animation);

        View cleanView = popupView.findViewById(R.id.clean_relativelayout);
        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        // The item's minimum width comes from the column system's minimum column width for column
        // type 10.
        columnSystem.setColumnType(10);
        cleanView.setMinimumWidth(columnSystem.getMinColumnWidth());
        cleanView.setOnClickListener(this::onCleanItemClick);

        return popup;
    }

    /**
     * The report with code 2 and the discard run only with a presenter; the popup is dismissed in
     * either case.
     */
    private void onCleanItemClick(View view) {
        if (presenter != null) {
            NotePadReporter.reportDraftMenuSelect(getContext(), 2);
            presenter.discardDraft();
        }

        if (cleanPopup != null) {
            cleanPopup.dismiss();
        }
    }

    /**
     * Passing null turns every button action back into a no-op, apart from the clean popup still
     * opening.
     */
    public void setPresenter(DraftController presenter) {
        this.presenter = presenter;
    }
}
