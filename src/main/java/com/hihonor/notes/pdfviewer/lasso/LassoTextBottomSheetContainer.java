/*
 * Hosts the lasso text bottom sheet and sizes its text area around the soft keyboard. Each
 * constructor posts setup, which finds the sheet, the text area and the mini bar, attaches
 * LassoTextSheetSlideListener and runs the layout step; size changes post that step again. The
 * layout step sets column mode, sets the text-area height and posts expansion with slide-close
 * turned off. onKeyboardChange is called from outside the class; it stores the keyboard state and
 * resizes the mini bar and the text area, and the layout step reuses that state later.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import logging2.NotePadLog;

public class LassoTextBottomSheetContainer extends FrameLayout {

    private HwBottomSheet bottomSheet;

    private View textContent;

    private View miniBar;

    private LassoTextBottomSheetDismissListener dismissListener;

    /**
     * Last keyboard state that was applied; onKeyboardChange skips calls that repeat it, and
     * updateBottomSheetLayout reads both fields.
     */
    private boolean keyboardShown = false;

    private int keyboardHeight;

    public LassoTextBottomSheetContainer(Context context) {
        super(context);
        postInit();
    }

    public LassoTextBottomSheetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInit();
    }

    public LassoTextBottomSheetContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        postInit();
    }

    private void postInit() {
        post(this::setupBottomSheet);
    }

    private void setupBottomSheet() {
        bottomSheet = findViewById(R.id.lasso_text_bottom_sheet);

        // 设置BottomSheet参数
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setCoverAlphaColor(0);
        bottomSheet.addSheetSlideListener(new LassoTextSheetSlideListener(this));

        textContent = findViewById(R.id.lasso_text_content);
        miniBar = findViewById(R.id.minibar);
        updateBottomSheetLayout();
    }

    private void expandSheet() {
        bottomSheet.setCloseTempListener(
            () -> {
                NotePadLog.info("LassoTextBottomSheetContainer", "onCloseTemp");
            }
        );
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
    }

    /**
     * Floor for the text-area height: one edit-text line plus 120 dp, so a 60 px line at 3x
     * density gives 420 px.
     */
    private int getMinContentHeight() {
        HwEditText editText = findViewById(R.id.lasso_text_edit_text);
        int editLineSpacingHeight = editText.getLineHeight();
        return (
            editLineSpacingHeight + CommonUtils2.dpToPx(getContext(), 120.0F)
        );
    }

    private void updateBottomSheetLayout() {
        NotePadLog.info("LassoTextBottomSheetContainer", "updateBottomSheetLayout");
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
        ViewGroup.LayoutParams layoutParams = textContent.getLayoutParams();
        // Without the keyboard, the text area takes half the container. With the keyboard up, the
        // cap is the smaller of the space above the keyboard and indicator, or half the container:
        // container 2000, keyboard 1200, indicator 100 gives min(700, 1000) = 700, which is then
        // floored at getMinContentHeight.
        int editHeight = this.getMeasuredHeight() / 2;
        if (keyboardShown) {
            int titleHeight = bottomSheet.getIndicateView().getMeasuredHeight();
            int maxEditHeight = Math.min(
                this.getMeasuredHeight() - keyboardHeight - titleHeight,
                this.getMeasuredHeight() / 2
            );
            editHeight = maxEditHeight;
        }
        layoutParams.height = Math.max(editHeight, getMinContentHeight());
        textContent.setLayoutParams(layoutParams);
        post(this::expandSheet);
    }

    private void setMiniBarHeight(int height) {
        if (miniBar != null) {
            ViewGroup.LayoutParams layoutParams = miniBar.getLayoutParams();
            layoutParams.height = height;
            miniBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * 软键盘显示隐藏事件监听
     *
     * @param isKeyBoardShow 软键盘是否显示
     * @param KeyBoardHeight 键盘高度
     */
    public void onKeyboardChange(boolean isKeyBoardShow, int KeyBoardHeight) {
        NotePadLog.info(
            "LassoTextBottomSheetContainer",
            "onKeyBoardChange()  isKeyBoardShow = " +
            isKeyBoardShow +
            ", KeyBoardHeight = " +
            KeyBoardHeight
        );
        // Returns early when nothing has changed, or before the posted setupBottomSheet has found
        // the views.
        if (
            (keyboardShown == isKeyBoardShow && keyboardHeight == KeyBoardHeight) ||
            textContent == null ||
            bottomSheet == null
        ) {
            return;
        }

        // 动态更新mini bar高度
        setMiniBarHeight(KeyBoardHeight);

        // 根据键盘状态动态设置内容区高度
        int bottomSheetInTouchMode = bottomSheet.getIndicateView().getMeasuredHeight();
        // The same cap as in updateBottomSheetLayout, applied on hide as well as on show; with a
        // height of 0 it is the smaller of container minus indicator and half the container.
        int maxTextDialogHeight = Math.min(
            this.getMeasuredHeight() - KeyBoardHeight - bottomSheetInTouchMode,
            this.getMeasuredHeight() / 2
        );
        int bottomSheetPortraitHHeight = Math.max(maxTextDialogHeight, getMinContentHeight());
        ViewGroup.LayoutParams bottomSheetLayoutParams = textContent.getLayoutParams();
        bottomSheetLayoutParams.height = bottomSheetPortraitHHeight;
        textContent.setLayoutParams(bottomSheetLayoutParams);
        // Stored only after resizing, so the repeat check compares against what was actually
        // applied.
        keyboardShown = isKeyBoardShow;
        keyboardHeight = KeyBoardHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::updateBottomSheetLayout);
    }

    public void setOnDismissListener(LassoTextBottomSheetDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface LassoTextBottomSheetDismissListener {}

    /**
     * Forwarded only after setup has found the sheet; calls made before that have no effect.
     */
    public void setTouchEnable(boolean isTouchMode) {
        if (bottomSheet != null) {
            bottomSheet.setTouchEnabled(isTouchMode);
        }
    }
}
