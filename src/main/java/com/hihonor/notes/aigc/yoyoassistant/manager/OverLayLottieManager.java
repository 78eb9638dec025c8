/*
 * Drives Lottie animations on toolbar menu items: a floating overlay laid over an anchor view,
 * plus animations built into the split menu bar and the rich content pop layout. The constructor
 * inflates the overlay, hides it and adds it to the container. placeAlphaMenuLottie positions it
 * over a target while fully transparent, and adapterColorMenu later either makes it opaque or
 * cancels its animation. Each play method looks up its Lottie and static icon views, replaces its
 * previous listener pair, hides the icon while the animation runs and cancels the animation if the
 * wave container becomes visible. resetTargetAndOverlayStatus rewinds everything to the idle look,
 * and release also detaches the overlay and drops all references.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwToolbarMenuView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.ui.NoteRichContentLayout;
import com.hihonor.notes.note.edit.ui.SplitMenuBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class OverLayLottieManager {
    private static final String TAG = "OverLayLottieManager";
    private FrameLayout container;
    private LottieAnimationView overlayLottie;
    private SplitMenuBar splitMenuBar;
    /**
     * Set true by either start listener and cleared only through setAnimationPlaying; while true,
     * both play methods return without starting anything.
     */
    private boolean animationPlaying = false;
    private ImageView splitMenuIcon;
    private ImageView fontLayoutIcon;
    private LottieAnimationView splitMenuLottie;
    private LottieAnimationView fontLayoutLottie;
    private View anchorView;
    private int mode;
    private View overlayView;
    private Context context;
    private ViewGroup fontLayout;
    private ColorfulMenuIconManager callback;
    private boolean adapted;
    private NoteRichContentLayout richContent;
    /**
     * The four listener fields are kept so the next play call can remove the previous pair before
     * adding new ones, which stops callbacks piling up across calls.
     */
    private Animator.AnimatorListener fontLayoutAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener fontLayoutUpdateListener;
    private Animator.AnimatorListener splitMenuAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener splitMenuUpdateListener;

    /**
     * 菜单栏Lottie动画管理器。
     *
     * @param container        父容器
     * @param splitMenuBar     分屏菜单栏
     * @param richContentLayout 富文本布局
     * @param host             宿主
     * @param callback         回调
     */
    public OverLayLottieManager(
            FrameLayout container,
            SplitMenuBar splitMenuBar,
            NoteRichContentLayout richContentLayout,
            Context host,
            ColorfulMenuIconManager callback) {
        this.container = container;
        this.splitMenuBar = splitMenuBar;
        this.context = host;
        // Looked up once here; if the rich content has no pop layout this stays null and
        // playFontLayoutLottieAnimation returns early.
        this.fontLayout =
                richContentLayout.findViewById(
                        R.id.pop_layout);
        this.richContent = richContentLayout;
        // Inflated without a root, so its layout params come from the addView call below.
        overlayView = LayoutInflater.from(this.context).inflate(R.layout.menu_item_with_lottie, null);
        overlayLottie = overlayView.findViewById(R.id.wisdom_notes_lottie);
        // 初始隐藏遮罩并加入容器
        overlayView.setVisibility(View.GONE);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both sides; updateOverlayPosition later
        // replaces these with the anchor size.
        this.container.addView(overlayView, new ViewGroup.LayoutParams(-2, -2));
        this.callback = callback;
    }

    /**
     * Copies the anchor's window position into the overlay's translation and its size into the
     * overlay's params. In RTL the x value becomes the negated distance from the anchor's right
     * edge to the screen's right edge: screen 1080, anchor x 900, width 100 gives -(1080 - 900 -
     * 100) = -80.
     */
    private void updateOverlayPosition() {
        // 获取锚点在窗口中的坐标
        int[] location = new int[2];
        if (anchorView == null) {
            return;
        }
        anchorView.getLocationInWindow(location);
        int buttonX = location[0];
        int buttonY = location[1];
        if (CommonUtils2.isRtlLayout()) {
            buttonX = -(CommonUtils2.getScreenWidth(context) - buttonX - anchorView.getWidth());
        }
        overlayView.setTranslationX(buttonX);
        overlayView.setTranslationY(buttonY);
        // 设置宽高与按钮一致
        ViewGroup.LayoutParams params = overlayView.getLayoutParams();
        params.width = anchorView.getWidth();
        params.height = anchorView.getHeight();
        overlayView.setLayoutParams(params);
    }

    /**
     * On a phone in landscape the label is hidden and the Lottie bottom margin is 0dp; in every
     * other case the label shows and the margin is 2dp.
     */
    private void setLottieAnimationViewLayoutParams(HwTextView txtWisdomNotes) {
        ViewGroup.MarginLayoutParams lottieParams =
                (ViewGroup.MarginLayoutParams) overlayLottie.getLayoutParams();
        if (CommonUtils2.isLandscapeOrientation(context) && !CommonUtils2.isTablet(context)) {
            txtWisdomNotes.setVisibility(View.GONE);
            lottieParams.bottomMargin = CommonUtils2.dpToPx(context, 0.0F);
        } else {
            txtWisdomNotes.setVisibility(View.VISIBLE);
            lottieParams.bottomMargin = CommonUtils2.dpToPx(context, 2.0F);
        }
        overlayLottie.setLayoutParams(lottieParams);
    }

    /**
     * In RTL the animation is mirrored by a horizontal scale of -1.
     */
    private void setLottieRawResource(LottieAnimationView lottieView) {
        lottieView.setAnimation(R.raw.aigc_icon);
        if (CommonUtils2.isRtlLayout()) {
            lottieView.setScaleX(-1.0F);
        }
    }

    /**
     * 更新彩色菜单图标的显示状态（透明度等）
     */
    public void adapterColorMenu(HwToolbarMenuView popNormalView) {
        NotePadLog.info(TAG, "adapterColorMenu");
        if (popNormalView == null) {
            return;
        }
        // Casts to ViewGroup and takes its first child as the new anchor.
        ViewGroup parent = (ViewGroup) popNormalView;
        anchorView = parent.getChildAt(0);
        if (CommonUtils2.hasNullElement(overlayView, anchorView, callback, overlayLottie)) {
            return;
        }
        // Clears the anchor's compound drawable alpha after its next layout pass, then removes the
        // listener so this runs once per call.
        ViewTreeObserver observer = anchorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        callback.clearCompoundDrawableAlpha(anchorView);
                        observer.removeOnGlobalLayoutListener(this);
                    }
                });
        // Otherwise full opacity reveals the overlay that placeAlphaMenuLottie left at alpha 0.
        if (isAdapted()) {
            overlayLottie.cancelAnimation();
        } else {
            overlayView.setAlpha(1.0F);
        }
    }

    /** 动画是否正在播放 */
    public boolean isAnimationPlaying() {
        return animationPlaying;
    }

    /** 是否已适配 */
    public boolean isAdapted() {
        return adapted;
    }

    public void placeAlphaMenuLottie(View target) {
        NotePadLog.info(TAG, "placeAlphaMenuLottie");

        // anchorView is replaced before the null check, so a null target also clears the anchor.
        anchorView = target;
        if (CommonUtils2.hasNullElement(overlayLottie, target, overlayView)) {
            return;
        }
        HwTextView txtWisdomNotes =
                overlayView.findViewById(
                        R.id.toolbar_txt_wisdom_notes);
        // 按屏幕方向调整文字显示和 Lottie 底部边距
        setLottieAnimationViewLayoutParams(txtWisdomNotes);
        setLottieRawResource(overlayLottie);
        // 以目标为基准定位遮罩
        updateOverlayPosition();
        // The overlay is laid out and visible but transparent, so the anchor stays the visible
        // element until adapterColorMenu raises the alpha.
        overlayView.setAlpha((float) 0);
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * 播放字体布局菜单的Lottie动画
     */
    public void playFontLayoutLottieAnimation(int uiMode) {
        // The views are looked up again on each call; fontLayoutLottie and fontLayoutIcon are
        // stored even when the guard below returns.
        mode = uiMode;
        if (fontLayout == null || richContent == null) {
            return;
        }
        fontLayoutIcon =
                fontLayout.findViewById(
                        R.id.toolbar_img_wisdom_notes);
        fontLayoutLottie =
                fontLayout.findViewById(
                        R.id.wisdom_notes_lottie);
        if (this.animationPlaying || fontLayoutLottie == null) {
            return;
        }
        NotePadLog.info(TAG, "playFontLayoutLottieAnimation");
        richContent.getLabel();
        setLottieRawResource(fontLayoutLottie);
        fontLayoutLottie.removeAnimatorListener(fontLayoutAnimatorListener);
        fontLayoutLottie.removeUpdateListener(fontLayoutUpdateListener);
        fontLayoutAnimatorListener =
                new AnimatorListenerAdapter() {
                    // Hides the static icon so only the animation shows in its place, and blocks
                    // further play calls through animationPlaying.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (fontLayoutIcon != null) {
                            fontLayoutIcon.setVisibility(View.GONE);
                        }
                        animationPlaying = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (fontLayoutIcon != null) {
                            fontLayoutIcon.setVisibility(View.VISIBLE);
                        }
                        if (fontLayoutLottie != null) {
                            fontLayoutLottie.setVisibility(View.GONE);
                        }
                    }
                };
        fontLayoutLottie.addAnimatorListener(fontLayoutAnimatorListener);
        fontLayoutUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    // On any frame while the wave container is visible the animation is cancelled;
                    // a cancelled Android animator also reports end, so the end listener still
                    // restores the icon.
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (container != null) {
                            View waveContainer =
                                    container.findViewById(
                                            R.id.wave_container_root_view);
                            if (waveContainer != null
                                    && waveContainer.getVisibility() == View.VISIBLE
                                    && animation.isRunning()) {
                                animation.cancel();
                            }
                        }
                    }
                };
        fontLayoutLottie.addAnimatorUpdateListener(fontLayoutUpdateListener);
        fontLayoutLottie.setVisibility(View.VISIBLE);
        fontLayoutLottie.playAnimation();
    }

    /**
     * 播放分屏菜单栏的Lottie动画
     */
    public void playSplitMenuBarLottieAnimation(int uiMode) {
        // Same flow as the font layout animation, but the views come from the split menu bar and
        // the split listener fields are swapped.
        mode = uiMode;
        if (splitMenuBar == null) {
            return;
        }
        splitMenuLottie = splitMenuBar.findViewById(R.id.wisdom_notes_lottie);
        splitMenuIcon = splitMenuBar.findViewById(R.id.toolbar_img_wisdom_notes);
        if (this.animationPlaying || splitMenuLottie == null) {
            return;
        }
        NotePadLog.info(TAG, "playSplitMenuBarLottieAnimation");
        setLottieRawResource(splitMenuLottie);
        splitMenuLottie.removeAnimatorListener(splitMenuAnimatorListener);
        splitMenuLottie.removeUpdateListener(splitMenuUpdateListener);
        splitMenuAnimatorListener =
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (splitMenuIcon != null) {
                            splitMenuIcon.setVisibility(View.GONE);
                        }
                        animationPlaying = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (splitMenuIcon != null) {
                            splitMenuIcon.setVisibility(View.VISIBLE);
                        }
                        if (splitMenuLottie != null) {
                            splitMenuLottie.setVisibility(View.GONE);
                        }
                    }
                };
        splitMenuLottie.addAnimatorListener(splitMenuAnimatorListener);
        splitMenuUpdateListener =
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (container != null) {
                            View waveContainer =
                                    container.findViewById(
                                            R.id.wave_container_root_view);
                            if (waveContainer != null
                                    && waveContainer.getVisibility() == View.VISIBLE
                                    && animation.isRunning()) {
                                animation.cancel();
                            }
                        }
                    }
                };
        splitMenuLottie.addAnimatorUpdateListener(splitMenuUpdateListener);
        splitMenuLottie.setVisibility(View.VISIBLE);
        splitMenuLottie.playAnimation();
    }

    /** 释放所有资源及引用 */
    public void release() {
        // Cancels all three animations, removes the overlay from its container and drops every
        // view reference; afterwards both play methods return at their null checks.
        NotePadLog.info(TAG, "release");
        if (overlayLottie != null) {
            overlayLottie.cancelAnimation();
            overlayLottie.clearAnimation();
        }
        if (splitMenuLottie != null) {
            splitMenuLottie.cancelAnimation();
            splitMenuLottie.clearAnimation();
        }
        if (fontLayoutLottie != null) {
            fontLayoutLottie.cancelAnimation();
            fontLayoutLottie.clearAnimation();
        }
        if (overlayView != null && container != null) {
            container.removeView(overlayView);
        }
        container = null;
        overlayView = null;
        overlayLottie = null;
        splitMenuLottie = null;
        fontLayoutLottie = null;
        anchorView = null;
        splitMenuIcon = null;
        fontLayoutIcon = null;
        context = null;
        splitMenuBar = null;
        fontLayout = null;
        richContent = null;
        callback = null;
    }

    /** 重置Lottie动画等与底层视图相关的状态 */
    public void resetTargetAndOverlayStatus() {
        // Cancels and rewinds each animation to progress 0, hides the built-in Lottie views, shows
        // the static icons again and hides the overlay; animationPlaying is not changed.
        NotePadLog.info(TAG, "resetTargetAndOverlayStatus");
        if (overlayLottie != null) {
            overlayLottie.cancelAnimation();
            overlayLottie.setProgress(0.0F);
        }
        if (splitMenuLottie != null) {
            splitMenuLottie.cancelAnimation();
            splitMenuLottie.setProgress(0.0F);
            splitMenuLottie.setVisibility(View.GONE);
        }
        if (fontLayoutLottie != null) {
            fontLayoutLottie.cancelAnimation();
            fontLayoutLottie.setProgress(0.0F);
            fontLayoutLottie.setVisibility(View.GONE);
        }
        if (splitMenuIcon != null) {
            splitMenuIcon.setVisibility(View.VISIBLE);
        }
        if (fontLayoutIcon != null) {
            fontLayoutIcon.setVisibility(View.VISIBLE);
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /** 设置动画播放状态。 */
    public void setAnimationPlaying(boolean isPlaying) {
        // The only way to clear the flag the start listeners set, which lets a play method start
        // again.
        this.animationPlaying = isPlaying;
    }
}
