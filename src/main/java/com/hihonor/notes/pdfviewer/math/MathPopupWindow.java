/*
 * Shows a handwriting-to-formula popup over an anchor view. The constructor chooses between a
 * full-width bottom-sheet layout and a centred card layout, wires the views, and shows the window
 * through updateLayout. About 120 ms after construction it adds a stylus drawing view, which the
 * undo, redo and rubber buttons then drive. Confirm reports index 1 to the registered
 * MathCallback. Closing goes through dismiss(), which asks for confirmation while the confirm
 * button is enabled; realDismiss stores a reason that onPopupDismissed checks before reporting
 * index 2. renderLatexBitmap draws the large off-screen LaTeX view into a bitmap and tints it with
 * FOREGROUND_COLOR.
 */
package com.hihonor.notes.pdfviewer.math;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.dallara.retex.renderer.android.LaTeXView;

import logging2.NotePadLog;

public class MathPopupWindow extends HwPopupWindow {

    /**
     * Single tint shared by both LaTeX views and by recolorBitmap, so rendered bitmaps match the
     * on-screen preview.
     */
    public static final int FOREGROUND_COLOR = Color.parseColor("#616161");
    private final Context context;
    // anchorView
    private final View anchorView;
    /**
     * Screen position passed to mathContainer.setCenterPosition together with isEditable, which
     * holds the constructor's confidence argument.
     */
    private final int mathX;
    private final int mathY;
    private final boolean isEditable;
    public LaTeXView latexView;
    /**
     * Built by setupPreviewLatex at text size 80. Within this class it is never attached to the
     * layout and only serves as the source for renderLatexBitmap.
     */
    public LaTeXView latexViewLarge;
    public HwImageView confirmButton;
    public HwImageView undoButton;
    public HwImageView redoButton;
    /**
     * Set once in the constructor from shouldUseFullLayout; updateLayout branches on it every time
     * it runs.
     */
    public boolean isFullScreen;
    public boolean locked = false;
    /**
     * Null until the delayed runnable in initViews runs, so code reached right after construction
     * must allow for a missing stylus view.
     */
    public HnMathStylusView stylusView;
    public MathContainer mathContainer;
    private HwImageView rubberButton;
    private MathCallback listener;
    private MathHelper.MathCoverViewListener coverViewListener;
    private HwBottomSheet bottomSheet;
    private HnShadowLayout cardLayout;
    private final String filePath;
    /**
     * A value of 0 means the dismissal is reported to the listener. realDismiss writes it and
     * onPopupDismissed resets it to 0 after each dismissal.
     */
    private int dismissReason = 0;
    /**
     * Gate that lets only one posted scroll be pending. requestScroll clears it and
     * scrollToPercent sets it again.
     */
    private boolean canScrollTo = true;
    private LinearLayout latexContainer;
    private HwScrollView latexScrollView;
    private LinearLayout stylusContainer;
    private String noteUuid;
    /**
     * Built lazily and reused by showQuitDialog; dismissAll drops it so the next prompt is built
     * fresh.
     */
    private AlertDialog dialogQuit;

    /**
     * MathPopupWindow constructor function
     *
     * @param xpos int
     * @param ypos int
     * @param confidence boolean
     */
    public MathPopupWindow(Context context, View anchorView, int xpos, int ypos,
        boolean confidence, String savedOriginalStroke, String noteUuid,
        MathHelper.MathCoverViewListener coverViewListener) {
        // These fields must be assigned first, because shouldUseFullLayout below reads context and
        // anchorView.
        this.context  = context;
        this.anchorView = anchorView;
        this.mathX = xpos;
        this.mathY = ypos;
        this.isEditable = confidence;
        this.filePath = savedOriginalStroke;
        this.noteUuid = noteUuid;
        this.coverViewListener = coverViewListener;
        View contentView;
        // Full layout is chosen if any of five checks passes. An anchor that has not been measured
        // yet reports 0×0, falls below the 360dp threshold, and so always gets the full layout.
        if (shouldUseFullLayout()) {
            // 使用全屏布局
            isFullScreen = true;
            contentView = LayoutInflater.from(context)
                .inflate(R.layout.math_popup_window_layout_full, null, false);
        } else {
            // 使用居中小窗布局
            isFullScreen = false;
            contentView = LayoutInflater.from(context)
                .inflate(R.layout.math_popup_window_layout, null, false);
        }

        // MATCH_PARENT is only provisional; updateLayout replaces width and height with the
        // anchor's measured size.
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.popup_animation);
        setupTouchInterceptor(anchorView);
        initViews(contentView);
        // The popup is not showing yet, so this first updateLayout call reaches showAsDropDown:
        // constructing the window also displays it.
        updateLayout(false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 画板有焦点时点击橡皮擦按钮
     */
    public void clickRubberIfFocused() {
        // Forwards the click only when the stylus view exists and reports window focus; otherwise
        // it does nothing.
        if (rubberButton != null) {
            if (stylusView == null || !stylusView.getMathHasWindowFocus()) {
                return;
            }
            rubberButton.performClick();
        }
    }

    // public API
    public void setOnIMathListener(MathCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null if the large view is missing or rendering throws. On success the intermediate
     * bitmap is recycled inside recolorBitmap, so only the tinted copy survives.
     */
    public Bitmap renderLatexBitmap() {
        if (latexViewLarge == null) {
            return null;
        }
        try {
            Drawable drawable = latexViewLarge.r();
            Bitmap bmp = drawableToBitmap(drawable);
            return recolorBitmap(bmp);
        } catch (NullPointerException e) {
            NotePadLog.error("MathPopupWindow", "mLaTeXViewLarge: retex may be null");
        } catch (Exception e) {
            NotePadLog.error("MathPopupWindow", "Exception throw from native");
        }
        return null;
    }

    // 是否应该使用全屏布局
    public boolean shouldUseFullLayout() {
        // 父窗口小于360dp*360dp时也使用全屏布局
        return CommonUtils2.isNarrowScreen(context)
            || CommonUtils2.isFoldStateActive()
            || CommonUtils2.isLargeScreen((Activity) context)
            || anchorView.getMeasuredWidth() < CommonUtils2.dpToPx(context, 360.0F)
            || anchorView.getMeasuredHeight() < CommonUtils2.dpToPx(context, 360.0F);
    }

    /**
     * 缩放公式的时候重绘窗口
     */
    public void onScaleChanged() {
        // Re-applies the sizes through update() and then posts onNewEntryReady to the stylus view.
        updateLayout(true);
    }

    // private methods
    private void onPopupDismissed() {
        // 若存在且当前主动dismiss原因为0，则向外部传递dismiss回调
        if (listener != null && dismissReason == 0) {
            // Any realDismiss call with a nonzero reason suppresses this callback. Every shown
            // caller passes 0, so those dismissals are reported.
            listener.onIndex(2);
        }
        // 清除主动dismiss原因标记
        dismissReason = 0;
    }

    /**
     * Goes through the overridden dismiss(), so pending input still triggers the quit prompt.
     */
    private void onIndicatorClick(View v) {
        dismiss();
    }

    private boolean onBottomSheetTouch(View v, MotionEvent event) {
        // 解决bottomsheet和scrollview手势冲突，防止弹窗下滑以手势滑动scrollview
        if (bottomSheet != null) {
            // DOWN disables the sheet's touch; UP or CANCEL ends the gesture and enables it again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                bottomSheet.setTouchEnabled(false);
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                bottomSheet.setTouchEnabled(true);
            }
        }
        // Returning false leaves the event to the scroll view; this listener only toggles the
        // sheet's touch handling.
        return false;
    }

    /**
     * 根据滑动百分比执行滚动
     *
     * @param percent 滑动百分比，0~100
     */
    private void scrollToPercent(int percent) {
        // The gate is restored on every path, otherwise a missing view would block all later
        // requestScroll calls.
        if (latexScrollView == null) {
            canScrollTo = true;
            return;
        }
        // 判断百分比区间
        if (percent <= 15) {
            // 0%到15%：滚动到顶部
            latexScrollView.fullScroll(HwScrollView.FOCUS_UP);
        } else if (percent >= 85) {
            // 85%到100%：滚动到底部
            latexScrollView.fullScroll(HwScrollView.FOCUS_DOWN);
        } else {
            // 15%到85%：按比例滚动
            int maxScroll = latexScrollView.getChildAt(0).getHeight() - latexScrollView.getHeight();
            // Example: a child 500 px tall in a 200 px view gives maxScroll 300, so 50 percent
            // scrolls to 150 and 30 percent scrolls to 90.
            int scrollTo = (int) (maxScroll * (percent / 100f));
            latexScrollView.scrollTo(0, scrollTo);
        }
        canScrollTo = true;
    }

    /**
     * Positive button of the quit dialog. It calls realDismiss directly, because dismiss() would
     * see confirm still enabled and open the prompt again.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        realDismiss(0);
    }

    /**
     * Posted by updateLayout after a scale change, so it runs once the resized layout has been
     * applied.
     */
    private void onNewEntryReady() {
        if (stylusView != null) {
            NotePadLog.info("MathPopupWindow", "MathPopupWindow:getNewEnt");
            stylusView.createScaledEnt(true);
        }
    }

    // ---------- Private Methods ----------
    @SuppressWarnings("deprecation")
    private void initViews(View contentView) {
        // Confirm, undo and redo start disabled. dismiss() later reads confirm's enabled state to
        // decide whether to ask before closing.
        if (contentView == null) {
            return;
        }
        mathContainer = contentView.findViewById(R.id.math_text_container);
        if (mathContainer != null) {
            mathContainer.setCenterPosition(mathX, mathY, isEditable);
        }
        bottomSheet = contentView.findViewById(R.id.bottom_sheet_math);
        if (bottomSheet != null) {
            setupBottomSheet();
        }
        cardLayout = contentView.findViewById(R.id.math_dialog_card);
        HwImageView cancelButton = contentView.findViewById(R.id.math_image_cancel);
        confirmButton = contentView.findViewById(R.id.math_image_confirm);
        confirmButton.setEnabled(false);
        latexContainer = contentView.findViewById(R.id.layout_latex);
        latexScrollView = contentView.findViewById(com.airbnb.lottie.R.id.scrollView);
        latexView = contentView.findViewById(R.id.latex_view);
        latexView.setForegroundColor(FOREGROUND_COLOR);
        setupPreviewLatex();
        setupScrollTouch();
        stylusContainer = contentView.findViewById(R.id.layout_content_stylus);
        undoButton = contentView.findViewById(R.id.math_image_undo);
        undoButton.setEnabled(false);
        redoButton = contentView.findViewById(R.id.math_image_redo);
        redoButton.setEnabled(false);
        rubberButton = contentView.findViewById(R.id.math_image_rubber);
        // Mirrors the rubber icon horizontally in right-to-left layouts.
        if (CommonUtils2.isRtlLayout()) {
            rubberButton.setScaleX(-1.0F);
        }

        FrameLayout frameContainer = contentView.findViewById(R.id.framelayout_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The no-argument Handler binds to the calling thread's looper, so the constructor has to
        // run on a looper thread. Until the 120 ms delay passes, stylusView stays null.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (frameContainer == null) {
                            return;
                        }
                        stylusView = new HnMathStylusView(context, MathPopupWindow.this);
                        frameContainer.addView(stylusView, params);
                        stylusView.setNoteUuid(noteUuid);
                        stylusView.setFilePath(filePath);
                        // Starts in pen mode (1); onRubberClick switches between 1 and 2.
                        stylusView.setToolAction(1);
                        stylusView.setOnTouchListener(this::onStylusTouch);
                    }

                    // Same sheet toggling as onBottomSheetTouch, but the sheet is re-enabled only
                    // on ACTION_UP.
                    private boolean onStylusTouch(View v, MotionEvent event) {
                        if (bottomSheet != null) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                bottomSheet.setTouchEnabled(false);
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                bottomSheet.setTouchEnabled(true);
                            }
                        }
                        return false;
                    }
                },
                120);

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        undoButton.setOnClickListener(this::onUndoClick);
        redoButton.setOnClickListener(this::onRedoClick);
        rubberButton.setOnClickListener(this::onRubberClick);
        // Fires for every dismissal, including realDismiss, which leads to the reason check in
        // onPopupDismissed.
        setOnDismissListener(this::onPopupDismissed);

        // Backgrounds are chosen from the dark-mode state once, at inflation.
        if (CommonUtils2.isDarkMode(context)) {
            latexScrollView.setBackground(ContextCompat.getDrawable(context, R.drawable.math_dialog_text_bg_night));
            stylusContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.math_dialog_text_bg_night));
        } else {
            latexScrollView.setBackground(ContextCompat.getDrawable(context, R.drawable.math_dialog_text_bg));
            stylusContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.math_dialog_text_bg));
        }
    }

    /**
     * Only runs when the layout contains the sheet. Slide-to-close is off, so the sheet closes
     * through the indicator, which calls dismiss().
     */
    private void setupBottomSheet() {
        bottomSheet.getIndicateView().setOnClickListener(this::onIndicatorClick);
        bottomSheet.setEnableAnchor(false);
        bottomSheet.setAnchorPoint(0.5f);
        bottomSheet.setAnimateWhenCreate(false);
        bottomSheet.setAnimateWhenExit(true);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setCoverAlphaColor(0);
        bottomSheet.setDragViewBackgroundColor(ContextCompat.getColor(context, R.color.magic_dialog_bg));
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View arg0, float arg1) {
            }

            @Override
            public void onSheetStateChanged(
                    View arg0,
                    HwBottomSheet.SheetState arg1, HwBottomSheet.SheetState arg2) {
            }
        });

        bottomSheet.setCloseTempListener(() -> {
        });
    }

    // 大尺寸公式渲染
    private void setupPreviewLatex() {
        // Style 0, type 0 and size 80 apply only to the off-screen view used for bitmaps.
        latexViewLarge = new LaTeXView(context);
        latexViewLarge.setForegroundColor(FOREGROUND_COLOR);
        latexViewLarge.setStyle(0);
        latexViewLarge.setType(0);
        latexViewLarge.setSize(80.0F);
    }

    /**
     * Outside touches that land within the anchor's on-screen bounds are consumed; all other
     * events get default popup handling.
     */
    private void setupTouchInterceptor(View anchor) {
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // 判断触摸点是否在 anchorView 的屏幕范围内
                    return isInside(anchor, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }

            private boolean isInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                // getDrawingRect gives the view's size, plus any scroll offset, in local
                // coordinates; the next lines move it to screen coordinates.
                Rect frame = new Rect();
                view.getDrawingRect(frame);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                frame.left = location[0];
                frame.top = location[1];
                // Example with no scroll: drawing rect (0,0,400,300) at screen location (100,200)
                // becomes (100,200,500,500).
                frame.right += frame.left;
                frame.bottom += frame.top;
                return frame.contains(x, y);
            }
        });
    }

    // 滑动手势设置
    private void setupScrollTouch() {
        latexScrollView.setOnTouchListener(this::onBottomSheetTouch);
    }

    /**
     * The dialog is created once. The button colours are applied after each show(), once the
     * dialog's buttons exist.
     */
    private void showQuitDialog() {
        if (dialogQuit == null) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
            confirmDialog.setMessage(R.string.math_quit_dialog_title);
            confirmDialog.setPositiveButton(
                R.string.Dialog_EditNote_DiscardChange, this::onDiscardConfirmed);
            confirmDialog.setNegativeButton(
                R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
            dialogQuit = confirmDialog.create();
        }
        if (!dialogQuit.isShowing()) {
            dialogQuit.show();
            ChangeViewColorController.updateAlertDialogNegativeButtonColor(context, dialogQuit);
            dialogQuit.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.magic_functional_red));
        }
    }

    // 颜色改变要重新绘制bitmap
    private Bitmap recolorBitmap(Bitmap inBitmap) {
        // SRC_IN keeps each source pixel's alpha but replaces its colour. A half-transparent red
        // pixel becomes FOREGROUND_COLOR at alpha 128. The input is recycled, so callers must not
        // use it afterwards.
        if (inBitmap == null) {
            NotePadLog.error("MathPopupWindow", "updateBitmapColor : inBitmap == null");
            return null;
        }
        Bitmap outBitamp = Bitmap.createBitmap(
                inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        PorterDuffColorFilter tmpFilter =
                new PorterDuffColorFilter(FOREGROUND_COLOR, PorterDuff.Mode.SRC_IN);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColorFilter(tmpFilter);
        Canvas canvas = new Canvas(outBitamp);
        canvas.drawBitmap(inBitmap, 0.0F, 0.0F, paint);
        if (!inBitmap.isRecycled()) {
            inBitmap.recycle();
        }
        return outBitamp;
    }

    /**
     * Notifies the cover listener of the layout mode, resizes the window from the anchor's
     * measurements, then shows the popup or updates it in place.
     */
    private void updateLayout(boolean isOnScale) {
        NotePadLog.info("MathPopupWindow", "isFull = " + isFullScreen + ", isOnScale = " + isOnScale);
        if (coverViewListener != null) {
            coverViewListener.onCoverVisibilityChanged(isFullScreen);
        }
        if (isFullScreen) {
            setWidth(anchorView.getMeasuredWidth());
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams scrollParams = latexScrollView.getLayoutParams();
            if (CommonUtils2.isLargeScreen()
                    || CommonUtils2.isLargeScreen((Activity) context)
                    || ((CommonUtils2.isNarrowScreen(context)
                    && CommonUtils2.isLargeScreen(context)))) {
                // Larger screens get a 100dp formula area; everything else gets 64dp.
                scrollParams.height = (int) (context.getResources().getDimension(R.dimen.dimen_100dp));
            } else {
                scrollParams.height = (int) context.getResources().getDimension(R.dimen.dimen_64dp);
            }
            latexScrollView.setLayoutParams(scrollParams);
            if (CommonUtils2.isFoldDevice(context)) {
                bottomSheet.setEnableColumn(true);
                NotePadLog.info("MathPopupWindow", "mBottomSheet.setEnableColumn(true)");
            } else if (CommonUtils2.isNarrowScreen((Activity) context)) {
                // 小屏 - 不开八列
                bottomSheet.setEnableColumn(false);
                NotePadLog.info("MathPopupWindow", "mBottomSheet.setEnableColumn(false)");
            } else {
                bottomSheet.setEnableColumn(true);
                NotePadLog.info("MathPopupWindow", "mBottomSheet.setEnableColumn(true)");
            }
            // Lets the sheet recompute its width after the column setting changes.
            bottomSheet.notifyConfigurationChanged();
        } else {
            setWidth(anchorView.getMeasuredWidth());
            setHeight(anchorView.getMeasuredHeight());
            FrameLayout.LayoutParams cardParams =
                (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
            // The 540dp card height applies only before the first show and only when a stroke file
            // path is present.
            if (!TextUtils.isEmpty(filePath) && !isShowing()) {
                cardParams.height = CommonUtils2.dpToPx(context, 540.0f);
            }
            // Clamps the card to the window. Example: in an 800×600 px window, a card 900 px wide
            // becomes 800 and a 540dp card taller than 600 px becomes 600.
            if (getWidth() <= cardParams.width) {
                cardParams.width = getWidth();
            }
            if (getHeight() <= cardParams.height) {
                cardParams.height = getHeight();
            }
            cardLayout.setLayoutParams(cardParams);
        }
        NotePadLog.info("MathPopupWindow", "isShowing() = " + isShowing());
        if (!isShowing()) {
            showAsDropDown(anchorView, 0, 0, Gravity.TOP | Gravity.START);
        } else {
            // Negative width and height tell PopupWindow.update to keep the sizes already set
            // above.
            update(anchorView, 0, 0, -1, -1);
        }
        if (isOnScale && stylusView != null) {
            stylusView.post(MathPopupWindow.this::onNewEntryReady);
        }
    }

    /**
     * Draws at intrinsic size. A drawable without positive intrinsic dimensions makes createBitmap
     * throw, which renderLatexBitmap catches and turns into null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Does not close the popup; the listener receives index 1 and decides what happens next.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onIndex(1);
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Usage is reported only when an undo actually happens. The menu codes are 0 for undo, 1 for
     * redo and 2 for rubber.
     */
    private void onUndoClick(View v) {
        if (stylusView.canUndo()) {
            stylusView.undo();
            NotePadReporter.reportMathRecognizeMenuSelect(context, 0);
        }
    }

    private void onRedoClick(View v) {
        if (stylusView.canRedo()) {
            stylusView.redo();
            NotePadReporter.reportMathRecognizeMenuSelect(context, 1);
        }
    }

    // 在橡皮擦(2)与画笔(1)之间切换
    private void onRubberClick(View v) {
        // Switching back to the pen restores the primary tint and reports nothing; switching to
        // the rubber applies the functional tint and reports code 2.
        if (stylusView.getToolAction() == 2) {
            stylusView.setToolAction(1);
            rubberButton.setColorFilter(context.getResources()
                .getColor(R.color.magic_color_primary, context.getTheme()));
        } else {
            stylusView.setToolAction(2);
            rubberButton.setColorFilter(context.getResources()
                .getColor(R.color.notepad_magic_functional, context.getTheme()));
            NotePadReporter.reportMathRecognizeMenuSelect(context, 2);
        }
    }

    /**
     * Skips the quit prompt. The sheet is force-collapsed before the base dismissal, and the
     * reason is read by onPopupDismissed.
     */
    public void realDismiss(int reason) {
        NotePadLog.info("MathPopupWindow", "realDismiss");
        dismissReason = reason;
        if (bottomSheet != null) {
            bottomSheet.collapseByForce();
        }
        super.dismiss();
    }

    /**
     * Closes the prompt and drops it, then dismisses with reason 0 only if the popup is still
     * showing.
     */
    public void dismissAll() {
        if (dialogQuit != null) {
            dialogQuit.dismiss();
            dialogQuit = null;
        }
        if (isShowing()) {
            realDismiss(0);
        }
    }

    public void setIsInEditable(boolean editable) {
        locked = editable;
    }

    // 按百分比滚动公式区域，上一次滚动完成前忽略新的请求
    public void requestScroll(int percent) {
        // Negative percentages are ignored. The gate stays closed until the posted scrollToPercent
        // runs.
        if (latexScrollView != null && canScrollTo) {
            if (percent >= 0) {
                canScrollTo = false;
                latexScrollView.post(() -> scrollToPercent(percent));
            }
        }
    }

    /**
     * Every user-facing close path (cancel, indicator, back) comes here; with confirm enabled the
     * user must accept the discard prompt first.
     */
    @Override
    public void dismiss() {
        if (confirmButton.isEnabled()) {
            showQuitDialog();
        } else {
            realDismiss(0);
        }
    }
}
