/*
 * Runs the ink restoration interaction around an editor callback: a popup above the processed
 * image region shows a looping loading animation, then switches to a "replace / cancel"
 * confirmation once the engine reports completion. The listener's onStart builds the popup and a
 * tracker, positions them from the image and anchor coordinates, and sets the restoring and
 * confirm-pending flags. onFinish moves from loading to confirmation. Tapping the text keeps the
 * result; tapping cancel or pressing back opens a discard dialog whose confirm path asks the
 * engine to delete the result. Each path ends in release, which clears the flags, popup, tracker
 * and animation. The outer screen reads isRestoring and handleBackPressed to decide whether to
 * intercept input.
 */
package com.hihonor.notes.pdfviewer.ink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.IElementEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnInkRestorationOperatorListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.painttoolbar.AIBox;
import com.hihonor.notes.painttoolbar.TopToolBar;
import com.hihonor.uikit.hwimageview.widget.drawable.HwAnimatedGradientDrawable;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import feature.Function;
import logging2.NotePadLog;

/**
 * 墨迹还原流程管理。
 * 负责处理还原交互：显示/隐藏还原Popup、跟踪进度动画，
 * 并暴露 isRestoring/handleBackPressed 供外层做拦截判断。
 */
public class InkRestorationHelper {



    private Context context;
    private IElementEditor editor;
    private TopToolBar toolBar;
    private final Handler handler;

    private HwPopupWindow popupWindow;
    private LottieAnimationView tipAnimation;
    private HwTextView tipText;
    private HwImageView cancelButton;
    private IHnNoteEngine engine;

    private View tipLayout;

    /**
     * Raw image-region data from the engine's onStart. updatePopup reads indices 5, 6, 7 and 10
     * and rejects arrays shorter than 13 entries.
     */
    private float[] imageLocation;
    /**
     * Anchor view's on-screen origin, captured in onStart. updatePopup subtracts it to turn screen
     * coordinates into offsets within the anchor.
     */
    private int[] screenLocation;
    private View anchorView;
    private InkRestorationTracker tracker;
    /** 是否正在执行墨迹还原（加载中） */
    private boolean restoring = false;

    /** 是否在还原确认阶段（Popup显示"取消/替换"，等待用户确认还原或取消） */
    private boolean confirmPending = false;

    /** 背景渐变色数组 */
    private static int[] GRADIENT_COLORS = {
        0xFFD5A2FF,
        0xFF6DAAFF,
        0xFF7EC8FF
    };
    /** 渐变色对应位置 */
    private static float[] GRADIENT_POSITIONS = {
        0F,
        0.53F,
        1F
    };

    public InkRestorationHelper(Context context, IElementEditor editor, TopToolBar toolBar,
        Handler handler, View anchorView, IHnNoteEngine engine) {
        this.context = context;
        this.editor = editor;
        this.toolBar = toolBar;
        this.handler = handler;
        this.anchorView = anchorView;
        this.engine = engine;
        // 注册墨迹还原回调（仅在引擎支持该接口时）
        if (Function.isFunctionValid("IElementEditor", "setInkRestorationOperatorListener")
            && this.editor != null) {
            // The listener field initializer runs before this constructor body, so a non-null
            // listener object is what gets registered here.
            this.editor.setInkRestorationOperatorListener(listener);
        }
    }

    /**
     * 墨迹还原过程回调
     */
    private OnInkRestorationOperatorListener listener = new OnInkRestorationOperatorListener() {

        @Override
        public void onStart(float[] location) {
            // Without a toolbar there is nothing to measure the tracker origin from, so no popup,
            // flags or tracker are set up for this run.
            if (toolBar == null) {
                return;
            }
            // The popup must exist before updatePopup at the end of this method, which changes its
            // views and shows it.
            createPopup();
            NotePadLog.info("InkRestorationHelp", "onStart");
            // Confirm-pending is set now and stays true through loading, so once onFinish switches
            // the popup, back press and cancel already lead to the discard dialog.
            setConfirmPending(true);
            setLassoToggle(true);
            // 获取编辑工具栏的全局位置
            int[] location2 = new int[2];
            toolBar.getLocationOnScreen(location2);
            // 记录图片的位置信息
            imageLocation = location;
            // 获取还原页的全局位置
            screenLocation = new int[2];
            anchorView.getLocationOnScreen(screenLocation);
            tracker = new InkRestorationTracker(context, anchorView);
            tracker.initView();
            // The tracker origin starts just below the toolbar. For example, a toolbar at screen y
            // 60 with height 56 gives y 116.
            location2[1] += toolBar.getHeight();
            // The x origin comes from the anchor: its width in right-to-left layouts, or its
            // screen x otherwise. The toolbar's own x is dropped.
            if (CommonUtils2.isRtlLayout()) {
                location2[0] = anchorView.getWidth();
            } else {
                location2[0] = screenLocation[0];
            }
            tracker.setLocation(imageLocation, location2);
            setRestoring(true);
            sendStateMessage("3");
            // true selects the loading look: an animation, no cancel button, and text that cannot
            // be tapped.
            updatePopup(true);
        }

        @Override
        public void onEndAnim() {
            NotePadLog.info("InkRestorationHelp", "onEndAnim");
            if (tracker != null) {
                tracker.startFadeOut();
            }
        }

        @Override
        public void onFinish() {
            NotePadLog.info("InkRestorationHelp", "onFinish");
            // 仅在还原加载中时切换到确认状态
            if (!restoring) {
                return;
            }
            // The popup switches to the confirmation look, but confirmPending keeps the value from
            // onStart. Only the restoring flag is cleared.
            updatePopup(false);
            setRestoring(false);
        }

        @Override
        public void onUnStart() {
            sendStateMessage("0");
        }
    };


    private void syncLassoToggle() {
        // Sets the lasso toggle to match whether AI box item 10551297 is currently selected.
        AIBox aiBox = toolBar.getTopSettingContainer().getAIBox();
        if (aiBox != null) {
            setLassoToggle(aiBox.isItemSelected(10551297));
        }
    }


    private void turnOffLasso() {
        if (toolBar == null || toolBar.getTopSettingContainer() == null) {
            return;
        }
        AIBox aiBox = toolBar.getTopSettingContainer().getAIBox();
        if (aiBox == null) {
            return;
        }
        // The selection is reset only while that item is selected. Otherwise the AI box is left as
        // it is.
        if (!aiBox.isItemSelected(10551297)) {
            return;
        }
        aiBox.resetSelectPosition();
    }

    private void sendStateMessage(String state) {
        if (handler == null) {
            return;
        }
        // Each state is posted as message 1006 with the string in obj. Nothing is sent when no
        // handler was passed in.
        Message message = new Message();
        message.what = 1006;
        message.obj = state;
        handler.sendMessage(message);
    }


    private void setLassoToggle(boolean isOpen) {
        if (toolBar == null || toolBar.getTopSettingContainer() == null) {
            return;
        }
        AIBox aiBox = toolBar.getTopSettingContainer().getAIBox();
        if (aiBox == null) {
            return;
        }
        aiBox.setToggleLassoType(isOpen);
    }

    private void showDiscardDialog() {
        // AlertDialog.Builder is built on this context as an Activity, so any other context type
        // silently skips the dialog.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = activity.getResources().getString(R.string.ink_restoration_confirm);
        // 取消按钮
        SpannableStringBuilder cancelText = new SpannableStringBuilder(activity.getResources().
            getString(R.string.cancel));
        // Each span covers the whole button label, from 0 to its length, so the full text takes
        // the color.
        cancelText.setSpan(new ForegroundColorSpan(context.getColor(R.color.alert_content_color)),
            0,
            cancelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 确定按钮
        SpannableStringBuilder confirmText = new SpannableStringBuilder(activity.getResources().
            getString(R.string.abandon_quit));
        confirmText.setSpan(new ForegroundColorSpan(context.getColor(R.color.delete_text_color)),
            0,
            confirmText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(message)
            .setNegativeButton(cancelText, (dialog, which) -> onDialogCancel(dialog, which))
            .setPositiveButton(confirmText, (dialog, which) -> onDialogConfirm(dialog, which)).create().show();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The cancel button and back press clear this flag before opening the dialog. Setting it
        // again here lets a later back press reopen the dialog.
        setConfirmPending(true);
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (toolBar != null && toolBar.getTopToolContainer() != null) {
            // The state sent back depends on the top tool container's lock: "0" when unlocked, "3"
            // when locked. Nothing is sent if that container is missing.
            if (!toolBar.getTopToolContainer().isLocked()) {
                sendStateMessage("0");
            } else {
                sendStateMessage("3");
            }
        }
        setRestoring(false);
        // 确定放弃还原
        if (engine != null) {
            // The engine is told to drop the restoration result, and message 1005 follows only
            // when an engine exists.
            engine.isDeleteInkRestoration(true);
            //删除墨迹
            if (handler != null) {
                handler.sendEmptyMessage(1005);
            }
        }
        dismissPopup();
        // Runs before release so the lasso toggle follows the AI box selection again after the
        // discard.
        syncLassoToggle();
        release();
    }

    public void release() {
        NotePadLog.info("InkRestorationHelp", "release.");
        // Both flags are cleared first, so isRestoring and handleBackPressed report idle even if
        // later steps find nothing to clean up.
        setConfirmPending(false);
        setRestoring(false);
        setConfirmPending(false);
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulling the popup means a later restoration must go through createPopup again.
            // dismissPopup, by contrast, keeps the window for reuse.
            popupWindow = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (tracker != null) {
            tracker.cancelRunningAnimator();
            tracker = null;
        }
        if (tipAnimation != null) {
            tipAnimation.cancelAnimation();
            tipAnimation.clearAnimation();
            tipAnimation = null;
        }
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**
     * @param pending 是否处于还原确认等待阶段
     */
    public void setConfirmPending(boolean pending) {
        this.confirmPending = pending;
    }

    /**
     * 创建 Popup 窗口，加载布局并绑定交互事件（取消/替换）
     */
    private void createPopup() {
        // The popup is created without focus, so focus stays with the page underneath. The
        // transparent background lets the layout's own drawables show through.
        popupWindow = new HwPopupWindow(
            View.inflate(context, R.layout.layout_ink_tip_pop, null), ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.popup_animation);
        popupWindow.setBackgroundDrawable(
            new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // With outside touches disabled, taps elsewhere do not dismiss the popup. It stays until
        // one of the explicit dismiss paths runs.
        popupWindow.setOutsideTouchable(false);
        View view = popupWindow.getContentView();
        tipLayout = view.findViewById(R.id.ll_ink_tips);
        tipAnimation = (LottieAnimationView) view.findViewById(R.id.ink_tip_lottie);
        tipText = (HwTextView) view.findViewById(R.id.tv_ink_tips);
        cancelButton = (HwImageView) view.findViewById(R.id.ic_ink_cancel);
        // 取消按钮绑定
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出确认等待阶段
                setConfirmPending(false);
                // 弹出放弃还原确认框
                showDiscardDialog();
            }
        });
        // 替换按钮绑定
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the result follows the same order as discarding: turn the lasso off,
                // tell the engine, close the popup, then release. The difference is that the
                // engine gets false here.
                turnOffLasso();
                setLassoToggle(false);
                // 确认替换，保留还原结果
                engine.isDeleteInkRestoration(false);
                // 关闭popup
                dismissPopup();
                setConfirmPending(false);
                release();
            }
        });
    }


    /**
     * 创建 背景渐变色
     */
    private Drawable createGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(GRADIENT_COLORS, GRADIENT_POSITIONS);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }


    /**
     * 更新 Popup 的位置和状态（加载中 / 确认中）
     */
    public void updatePopup(boolean state) {
        // The early returns leave the popup exactly as it was, so a missing context or short image
        // data means no mode switch and no repositioning.
        if (context == null) {
            NotePadLog.error("InkRestorationHelp", "mContext is null");
            return;
        }
        if (imageLocation == null) {
            NotePadLog.error("InkRestorationHelp", "mImageLocation is null");
            return;
        }
        if (imageLocation.length < 13) {
            NotePadLog.error("InkRestorationHelp", "mImageLocation does not contain at least 13 elements");
            return;
        }
        try {
            // 提取图片区域的位置和尺寸信息
            int x = (int) imageLocation[5]; // 区域左上角 x 坐标
            int y = (int) imageLocation[6]; // 区域左上角 y 坐标
            int width = (int) imageLocation[7]; // 区域宽度
            if (popupWindow != null) {
                if (state) {
                    // 加载中的背景
                    tipLayout.setBackgroundResource(R.drawable.background_scale_lock_selector);
                    cancelButton.setVisibility(View.GONE);
                    tipAnimation.setVisibility(View.VISIBLE);
                    tipAnimation.setAnimation(R.raw.ink_operation_loading);
                    tipAnimation.setRepeatCount(LottieDrawable.INFINITE);
                    tipAnimation.playAnimation();
                    // The in-progress string gets an empty argument, so its placeholder is filled
                    // with nothing.
                    String tip = context.getString(R.string.generation_in_progress, "");
                    tipText.setText(tip);
                    // In loading mode the text cannot be tapped, so the replace action cannot run
                    // before onFinish.
                    tipText.setClickable(false);
                    // 设置内容与背景边距
                    tipLayout.setPadding(CommonUtils2.dpToPx(context, 12.0), 0, CommonUtils2.dpToPx(context, 12.0), 0);
                } else {
                    // 渐变背景
                    tipLayout.setBackground(createGradientBackground());
                    cancelButton.setVisibility(View.VISIBLE);
                    tipAnimation.setVisibility(View.GONE);
                    tipAnimation.cancelAnimation();
                    // In confirmation mode the text becomes the replace button. Its click handler
                    // was bound in createPopup.
                    tipText.setTextColor(context.getResources().getColor(R.color.plan_template_title_color, null));
                    tipText.setText(context.getString(R.string.replace_original_image));
                    tipText.setClickable(true);
                    // 取消按钮的点击效果
                    HwAnimatedGradientDrawable drawable = new HwAnimatedGradientDrawable();
                    drawable.setColor(Color.parseColor("#0d000000"));
                    drawable.setMinRectScale(1.0f);
                    drawable.setMaxRectScale(1.0f);
                    drawable.setCornerRadius(CommonUtils2.dpToPx(context, 16.0));
                    drawable.setForceDoScaleAnim(true);
                    // 设置背景
                    cancelButton.setBackground(drawable);
                    // 设置内容与背景边距，右侧留给取消按钮
                    tipLayout.setPadding(CommonUtils2.dpToPx(context, 12.0), 0, CommonUtils2.dpToPx(context, 2.0), 0);
                }
                // The popup is measured after its content changes, because the loading and
                // confirmation modes differ in text, padding and visible views, and so in size.
                popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
                int popupWidth = popupWindow.getContentView().getMeasuredWidth();
                int popupHeight = popupWindow.getContentView().getMeasuredHeight();
                // 计算 Popup 的显示位置（基于 anchorView 的 Rect 坐标系）
                Rect anchorRect = new Rect();
                anchorView.getGlobalVisibleRect(anchorRect);
                // The popup is centered over the region. For example, anchor left 0, screen origin
                // x 0, x 100, region width 400 and popup width 200 give 0 + 100 - 0 + 100 = 200.
                int popupX = anchorRect.left + x - screenLocation[0] + (width - popupWidth) / 2;
                // The popup sits just above the region's top. For example, anchor top 80, y 300,
                // screen origin y 80 and popup height 40 give 80 + 300 - 80 - 40 = 260.
                int popupY = anchorRect.top + y - screenLocation[1] - popupHeight;
                int value = (int) imageLocation[10];
                int diff = value - y;
                // When imageLocation[10] lies below y, the popup moves down by the difference.
                // With the values above and a value of 350, it moves down 50 to y 310.
                if (diff > 0) {
                    popupY += diff;
                }
                // Clamped so the popup never rises above the anchor's visible top.
                if (popupY < anchorRect.top) {
                    popupY = anchorRect.top;
                }
                popupWindow.showAtLocation(anchorView,
                    Gravity.NO_GRAVITY, popupX, popupY);
                // A platform PopupWindow that is already showing ignores showAtLocation. update
                // then applies the new position and measured size, which matters when onFinish
                // switches an already shown popup.
                popupWindow.update(popupX, popupY, popupWidth, popupHeight);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // This catch only logs, so an indexing failure leaves the popup in its previous state.
            NotePadLog.error("InkRestorationHelp", "ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * 关闭 Popup 窗口
     */
    public void dismissPopup() {
        // Only the window is hidden here. The flags, tracker and popup reference stay, unlike
        // release.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * @return 是否正在执行墨迹还原（供外层判断是否拦截点击事件）
     */
    public boolean isRestoring() {
        return restoring;
    }

    /**
     * 供外层统一处理返回键：正在还原时，Popup 显示则拦截返回键；
     * 处于确认等待阶段时弹出放弃还原确认框；其余情况返回 false，由外层走默认返回逻辑。
     *
     * @return true=已处理，false=未处理
     */
    public boolean handleBackPressed() {
        if (restoring) {
            // While loading, back press is consumed only while the popup is visible. With no popup
            // showing, it falls through to the caller's default handling.
            return popupWindow != null && popupWindow.isShowing();
        }
        if (isConfirmPending()) {
            // The flag is cleared before the dialog opens. The dialog's cancel path sets it again.
            setConfirmPending(false);
            showDiscardDialog();
            return true;
        }
        return false;
    }

    /**
     * @return 是否在"取消/替换"确认等待阶段
     */
    public boolean isConfirmPending() {
        return confirmPending;
    }
}
