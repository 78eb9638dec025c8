/*
 * Animates a voice-recording card between its small spot in the note and a full-window waveform
 * page, in both directions. initLayout must run first: it turns the card's dp geometry into pixels
 * and stores the scale, target offset, clip height and on-screen rectangle that every later step
 * reads. enterBigWave grows a rounded background card and the waveform view from the card's pose
 * to full size while animating clip height and corner radius. It also fades out a screenshot of
 * the small card and shrinks a snapshot of the page behind to 0.93. runExitAnimation plays the
 * mirror sequence over 350 ms, reusing the snapshot and mask views built on entry, then detaches
 * the waveform views and runs the caller's callback.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.AnimationHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.note.edit.ui.SplitMenuBar;
import com.hihonor.uikit.hwcardview.widget.HwCardView;

import logging2.NotePadLog;

public class VoiceCardWaveSmallBigChangeAnima {
    /**
     * Duration in milliseconds of every exit animator; the enter path uses 500 ms instead.
     */
    public static final long FULL_SCREEN_EXIT_ANIM_DURATION = 350;

    private static final String TAG = "VoiceCardWaveSmallBigChangeAnima";

    /**
     * Duration of the fade-out applied to the wave background view when the exit animation starts.
     */
    private static final long WAVE_BACKGROUD_ANIM_DURATION = 200;

    /**
     * Spring interpolator shared by the card, waveform, screenshot and clip-height animators, so
     * these pieces move on the same curve.
     */
    private SpringInterpolator mCustomInterpolator = new SpringInterpolator(275, 32, 1, 0.0f, 0.001f);

    /**
     * Ratio of the root view width to the card width in pixels, set by initLayout; a full-size
     * view scaled by 1 / mWaveScale matches the card width. It stays 1 until initLayout runs, so
     * no scaling happens before then.
     */
    private float mWaveScale = 1.0f;

    /**
     * Clip height in full-size pixels that matches the small card: card height times mWaveScale,
     * e.g. 240 px * 3 = 720. The clip animations run between this value and windowFullHeight.
     */
    private int mWaveTargetClipHeight;

    /**
     * Top-left corner of the card region used for the screenshot, computed in initLayout;
     * mScreenShotX2/Y2 hold the bottom-right corner.
     */
    private int mScreenShotX;

    private int mScreenShotY;

    private FrameLayout mAudioWavContainer;

    private Activity mActivity;

    private Context mContext;

    private FrameLayout mWaveView;

    private RelativeLayout mToolbarLayout;

    private View mBottomViewForEdit;

    private View mContainerRl;

    private View mBgFullScreenbottomView;

    private View mBgFullScreenTopView;

    private ImageAttach mVoiceCardAttachInfo;

    private View mContainer;

    /**
     * Bitmap of the small card region captured in enterBigWave; runScreenshotExitAnimation reuses
     * it and skips its step when this is null.
     */
    private Bitmap mScreenShotForSmallWave;

    private ViewGroup mContainerRootView;

    private RelativeLayout mLeftView;

    private View mMaskView;

    private View mWaveTitleBarLayout;

    private FrameLayout mWaveContainer;

    private ViewGroup mWaveLayoutToolbarContainer;

    /**
     * Card width and height in pixels, converted from the attachment's dp values in initLayout.
     */
    private int mSmallCardWidth;

    private int mSmallCardHeight;

    private View mWaveTopRadioView;

    private View mWaveBackgroundView;

    private View mPopWaveBackgroundView;

    /**
     * Despite the names, these hold the x and y position (not a scale) that puts the full-size
     * view, once scaled by 1 / mWaveScale, over the card.
     */
    private float mWaveScaleX = 1.0f;

    private float mWaveScaleY = 1.0f;

    /**
     * Full window height from CommonUtils2, used as the fully open clip height.
     */
    private int windowFullHeight;

    /**
     * Scroll offset of the note content scroll view; it is subtracted so card positions match what
     * is on screen, not the card's layout position.
     */
    private int mVoiceCardScrollY = 0;

    private int mSmallCardTop = 0;

    private int mSmallCardLeft = 0;

    private int mScreenShotX2;

    private int mScreenShotY2;

    private int mToolbarLayoutHeight;

    private View mRootView;

    /**
     * Snapshot of mContainerRootView and the ImageView that shows it; both are built in
     * initContainerRootViewAnima and reused by the exit animation.
     */
    private Bitmap mContainerRootViewBitmap;

    private ImageView mContainerSnapshotView;

    /**
     * When set in a split window on NotePadActivity, the root capture is shifted 2 dp right and
     * the snapshot gets matching left padding.
     */
    private boolean mIsShowInFullScreenOrRight;

    /**
     * Main-looper handler used to hide the waveform view after its short exit fade.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private AudioWaveLayout mAudioWaveLayout;

    /**
     * 构造函数
     */
    public VoiceCardWaveSmallBigChangeAnima(View bottomViewForEdit, View bgFullScreenbottomView,
            ImageAttach voiceCardAttachInfo, View popWaveBackgroundView, ViewGroup containerRootView,
            FrameLayout audioWavContainer, Activity activity, Context context, View containerRl,
            FrameLayout waveView, View container, RelativeLayout toolbarLayout, RelativeLayout leftView,
            View waveTopRadioView, View waveBackgroundView, View waveTitleBarLayout, FrameLayout waveContainer,
            ViewGroup waveLayoutToolbarContainer, View rootView, boolean isShowInFullScreenOrRight,
            AudioWaveLayout audioWaveLayout) {
        // 初始化所有核心依赖
        mBottomViewForEdit = bottomViewForEdit;
        mBgFullScreenbottomView = bgFullScreenbottomView;
        mVoiceCardAttachInfo = voiceCardAttachInfo;
        mPopWaveBackgroundView = popWaveBackgroundView;
        mContainerRootView = containerRootView;
        mAudioWavContainer = audioWavContainer;
        mActivity = activity;
        mContext = context;
        mContainerRl = containerRl;
        mWaveView = waveView;
        mContainer = container;
        mToolbarLayout = toolbarLayout;
        mLeftView = leftView;
        mWaveTopRadioView = waveTopRadioView;
        mWaveBackgroundView = waveBackgroundView;
        mWaveTitleBarLayout = waveTitleBarLayout;
        mWaveContainer = waveContainer;
        mWaveLayoutToolbarContainer = waveLayoutToolbarContainer;
        mRootView = rootView;
        mIsShowInFullScreenOrRight = isShowInFullScreenOrRight;
        mAudioWaveLayout = audioWaveLayout;
    }

    /**
     * 背景视图动画
     */
    private void backgroundViewAnima() {
        // 先判空根视图，避免后续空指针
        if (mContainerRootView == null) {
            NotePadLog.error(TAG, "mContainerRootView is null");
            return;
        }

        // 创建圆角卡片视图（使用统一的dp转px方法）
        HwCardView cardView = createRoundedCardView(CommonUtils2.dpToPxF(mContext, 0));
        if (cardView == null) {
            return; // 卡片创建失败直接返回
        }
        // Start at the shrunk pose over the voice card; with mWaveScale 3 the card starts at scale
        // 0.33.
        cardView.setX(mWaveScaleX);
        cardView.setY(mWaveScaleY);
        cardView.setScaleX(1.0f / mWaveScale);
        cardView.setScaleY(1.0f / mWaveScale);

        // 执行属性动画
        cardView.animate().x(0).y(0).scaleX(1.0f).scaleY(1.0f).setDuration(500)
                .setInterpolator(mCustomInterpolator).withEndAction(() -> {
                    // 动画结束后移除卡片视图
                    if (mAudioWavContainer != null) {
                        mAudioWavContainer.removeView(cardView);
                    }
                }).start();

        ClipHeightProvider clipHeightProvider = setupClipOutline(mWaveTargetClipHeight, 0, cardView);
        int cornerRadius = CommonUtils2.dpToPxF(mContext, 32);

        // 执行裁剪动画
        startClipAnimator(clipHeightProvider, mWaveTargetClipHeight, windowFullHeight, null, cardView,
                mCustomInterpolator, cornerRadius, 0, 500);
    }

    /**
     * 计算缩放比例
     */
    private float calculateScale() {
        // 提前判空所有参与计算的变量，避免空指针
        if (mContainerRootView == null || mVoiceCardAttachInfo == null
                || mVoiceCardAttachInfo.getWidth() <= 0) {
            return 1.0f;
        }
        // 使用dp与像素的统一转换工具类
        return (float) mContainerRootView.getWidth() / CommonUtils2.dpToPxF(mContext,
                mVoiceCardAttachInfo.getWidth());
    }

    /**
     * 计算缩放后目标x
     */
    private float calculateTargetX() {
        if (mLeftView == null || mVoiceCardAttachInfo == null || mVoiceCardAttachInfo.getWidth() <= 0) {
            return 0;
        }
        // 卡片中心点先转换为像素，再减去左侧视图宽度的一半
        return CommonUtils2.dpToPxF(mContext, mVoiceCardAttachInfo.getRight() - (((float) mVoiceCardAttachInfo.getWidth()) / 2)) - mLeftView.getWidth() / 2;
    }

    /**
     * 计算缩放后目标y
     */
    private float calculateTargetY(float scale) {
        if (mContainerRootView == null || mVoiceCardAttachInfo == null || mToolbarLayout == null || mSmallCardWidth <= 0) {
            return 0;
        }
        // 标题栏不存在时高度按0计算
        int titleLayoutHeight = 0;
        View titleLayout = mContainerRootView.findViewById(R.id.note_edit_title);
        if(titleLayout != null){
            titleLayoutHeight = titleLayout.getHeight();
        }
        // Card top below the toolbar and title, minus scroll, then minus the height lost above the
        // center pivot: with window 2400 and scale 1/3, that is 2400 * (2/3) / 2 = 800.
        return mSmallCardTop + mToolbarLayout.getHeight() + titleLayoutHeight
                - mVoiceCardScrollY - ((windowFullHeight * (1 - scale)) / 2);
    }

    /**
     * 容器缩放动画
     */
    private void containerScaleDownBySnapshot(final float fromScale, final float toScale,
            final long duration) {
        // 提前判空所有依赖View，避免空指针
        if (mContainerSnapshotView == null || mContainerRootView == null) {
            return;
        }

        // 获取mAudioWavContainer索引并插入遮罩层
        int insertIndex = mContainerRootView.indexOfChild(mAudioWavContainer);
        safeAddView(mContainerRootView, mMaskView, insertIndex);
        mMaskView.setLayoutParams(convertToFrameLayoutParams(mContainerRootView.getLayoutParams()));

        // 插入快照视图到遮罩层上方
        int snapshotViewIndex = mContainerRootView.indexOfChild(mMaskView);
        safeAddView(mContainerRootView, mContainerSnapshotView, snapshotViewIndex + 1);
        mContainerSnapshotView.setLayoutParams(convertToFrameLayoutParams(mContainerRootView.getLayoutParams()));

        // 执行缩放动画
        mContainerSnapshotView.setScaleX(fromScale);
        mContainerSnapshotView.setScaleY(fromScale);
        mContainerSnapshotView.animate()
                .scaleX(toScale)
                .scaleY(toScale)
                .setDuration(duration)
                .setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078893))
                .withEndAction(() -> {
                    removeWhiteMaskLayer();
                    mContainerRootView.setVisibility(View.VISIBLE);
                    mContainerRootView.removeView(mContainerSnapshotView);
                }).start();
    }

    /**
     * 将传入的ViewGroup.LayoutParams转换为FrameLayout.LayoutParams，保留宽高和外边距
     * @param srcParams 源布局参数
     * @return 转换后的FrameLayout.LayoutParams
     */
    private FrameLayout.LayoutParams convertToFrameLayoutParams(ViewGroup.LayoutParams srcParams) {
        if (srcParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) srcParams;
            FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(
                    marginLP.width,
                    marginLP.height
            );
            frameLP.setMargins(marginLP.leftMargin, marginLP.topMargin,
                    marginLP.rightMargin, marginLP.bottomMargin);
            return frameLP;
        }
        return new FrameLayout.LayoutParams(
                srcParams.width,
                srcParams.height
        );
    }

    /**
     * 创建带圆角的卡片视图
     */
    private HwCardView createRoundedCardView(int radius) {
        // 先判空依赖变量，避免空指针
        if (mContext == null || mAudioWavContainer == null) {
            NotePadLog.error(TAG, "mContext or mAudioWavContainer is null");
            return null;
        }

        HwCardView roundedCardView = new HwCardView(mContext);
        roundedCardView.setRadius(radius);
        roundedCardView.setCardElevation(0);
        roundedCardView.setUseCompatPadding(false);
        roundedCardView.setPreventCornerOverlap(false);

        roundedCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.magic_color_bg_cardview));

        mAudioWavContainer.addView(roundedCardView,
                convertToFrameLayoutParams(mAudioWavContainer.getLayoutParams()));

        return roundedCardView;
    }

    /**
     * 创建圆角背景的ImageView
     */
    private ImageView createRoundedImageView(Bitmap source, int targetWidth, int targetHeight,
            final int radiusPx, boolean isFromBottom) {
        // 提前判空mAudioWavContainer，避免后续添加视图空指针
        if (mAudioWavContainer == null) {
            NotePadLog.info(TAG, "mAudioWavContainer is null");
            return null;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.WHITE);

        // 绘制原始截图（判空source）
        if (source != null && !source.isRecycled()) {
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();

            int startY = 0;
            // When false, the source is bottom-aligned: target 300 and source 240 draw rows 60 to
            // 300. This matches a capture whose top was cut at the toolbar edge in enterBigWave. A
            // source taller than the target is drawn from 0.
            if (!isFromBottom) {
                startY = targetHeight - sourceHeight;
                if (startY < 0) {
                    startY = 0;
                }
            }

            Rect src = new Rect(0, 0, sourceWidth, sourceHeight);
            Rect dst = new Rect(0, startY, targetWidth, startY + sourceHeight);
            canvas.drawBitmap(source, src, dst, null);
        }

        // 创建ImageView
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(targetBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAlpha(1.0f);

        // 按圆角轮廓裁剪
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        0, 0, view.getWidth(), view.getHeight(),
                        radiusPx // 直接用像素值，避免重复转换
                );
            }
        });

        // 设置布局参数并添加到容器
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(targetWidth, targetHeight);
        mAudioWavContainer.addView(imageView, params);

        // 置于容器最上层
        imageView.bringToFront();
        return imageView;
    }

    /**
     * 初始化根布局动画
     */
    private void initContainerRootViewAnima(Runnable runnable) {
        if (mContainerRootView == null || mAudioWavContainer == null || mContext == null) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        int[] location = new int[2];
        mContainerRootView.getLocationOnScreen(location);
        int coordinationX = location[0];
        // In a split window on NotePadActivity, the capture rectangle moves 2 dp right; the
        // snapshot's 2 dp left padding puts the image back at the same spot.
        if (mIsShowInFullScreenOrRight && CommonUtils2.isInSplitWindow(mActivity) && mActivity instanceof NotePadActivity) {
            coordinationX = coordinationX + CommonUtils2.dpToPx(mContext, 2);
        }
        int coordinationY = location[1];
        int coordinationX2 = coordinationX + mContainerRootView.getWidth();
        int coordinationY2 = location[1] + mContainerRootView.getHeight();
        Rect targetRect = new Rect(coordinationX, coordinationY, coordinationX2, coordinationY2);

        if (mContainerRootView.getWidth() <= 0 || mContainerRootView.getHeight() <= 0) {
            return;
        }

        // 执行截图（空截图时直接执行runnable）
        AnimationHelper.captureActivityBitmap(mActivity, targetRect, bitmap -> {
            if (bitmap == null) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
            mContainerRootViewBitmap = bitmap;
            // 初始化快照视图
            mContainerSnapshotView = new ImageView(mContext);
            if (mIsShowInFullScreenOrRight && CommonUtils2.isInSplitWindow(mActivity) && mActivity instanceof NotePadActivity) {
                mContainerSnapshotView.setPadding(CommonUtils2.dpToPxF(mContext, 2), 0, 0, 0);
            }
            mContainerSnapshotView.setImageBitmap(mContainerRootViewBitmap);
            mContainerSnapshotView.setScaleType(ImageView.ScaleType.FIT_XY);

            // 初始化遮罩层
            mMaskView = new View(mContext);
            mMaskView.setBackgroundColor(mContext.getResources().getColor(R.color.magic_color_bg));
            mMaskView.setLayoutParams(convertToFrameLayoutParams(mContainerRootView.getLayoutParams()));

            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * 移除白色遮罩层
     */
    private void removeWhiteMaskLayer() {
        // 判空mMaskView，避免空指针
        if (mMaskView != null) {
            ViewGroup parent = (ViewGroup) mMaskView.getParent();
            if (parent != null) {
                parent.removeView(mMaskView);
            }
        }
    }

    /**
     * 退出动画-背景视图动画
     */
    private void runBackgroundExitAnimation(final int radius) {
        // 判空根视图，避免空指针
        if (mContainerRootView == null) {
            NotePadLog.info(TAG, "root view is null");
            return;
        }

        HwCardView roundedCardView = createRoundedCardView(radius);
        if (roundedCardView == null) {
            return; // 创建失败直接返回
        }
        roundedCardView.setX(0);
        roundedCardView.setY(0);
        roundedCardView.setScaleX(1.0f);
        roundedCardView.setScaleY(1.0f);

        roundedCardView.animate().x(mWaveScaleX).y(mWaveScaleY)
                .scaleX(1.0f / mWaveScale).scaleY(1.0f / mWaveScale)
                .setDuration(FULL_SCREEN_EXIT_ANIM_DURATION).setInterpolator(mCustomInterpolator)
                .withEndAction(() -> {
                    if (mAudioWavContainer != null) {
                        mAudioWavContainer.removeView(roundedCardView);
                    }
                }).start();

        ClipHeightProvider clipHeightProvider = setupClipOutline(windowFullHeight, radius, roundedCardView);

        int initialRadius = CommonUtils2.dpToPxF(mContext, 32);
        // The end radius is scaled by mWaveScale because the view ends scaled by 1 / mWaveScale;
        // 32 dp * 3 shrinks back to about 32 dp on screen.
        int finalRadius = (int) (CommonUtils2.dpToPxF(mContext, 32) * mWaveScale);

        startClipAnimator(clipHeightProvider, windowFullHeight, mWaveTargetClipHeight, null,
                roundedCardView, mCustomInterpolator, initialRadius, finalRadius, FULL_SCREEN_EXIT_ANIM_DURATION);
    }

    /**
     * 退出录音计时页面到卡片上的时候，屏幕截屏动画
     */
    private void runScreenshotExitAnimation() {
        // 判空核心变量，避免空指针
        if (mScreenShotForSmallWave == null) {
            return;
        }

        int radius = CommonUtils2.dpToPxF(mContext, 16);
        ImageView screenShotView = createRoundedImageView(mScreenShotForSmallWave,
                mSmallCardWidth, mSmallCardHeight, radius, mScreenShotY > mToolbarLayoutHeight);
        float closeScale = calculateScale();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(screenShotView, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(screenShotView, "scaleX", closeScale, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(screenShotView, "scaleY", closeScale, 1.0f);
        // The start x puts the scaled image's left edge at 0 under the center pivot: width 360 and
        // scale 3 give x 360, and the 1080 px image then spans 0 to 1080.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(screenShotView, "x",
                (float) mSmallCardWidth * (closeScale - 1.0f) / 2, mSmallCardLeft);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(screenShotView, "y",
                (float) mSmallCardHeight * (closeScale - 1.0f) / 2, mScreenShotY);

        AnimatorSet screenShotAnimatorSet = new AnimatorSet();
        screenShotAnimatorSet.playTogether(alpha, scaleX, scaleY, translateX, translateY);
        screenShotAnimatorSet.setDuration(FULL_SCREEN_EXIT_ANIM_DURATION);
        screenShotAnimatorSet.setInterpolator(mCustomInterpolator);

        screenShotAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAudioWavContainer != null) {
                    mAudioWavContainer.removeView(screenShotView);
                }
            }
        });
        screenShotAnimatorSet.start();
    }

    /**
     * 安全添加视图（避免parent为null时崩溃）
     */
    private void safeAddView(ViewGroup parent, View child, int index) {
        // 判空child和parent，避免removeView空parent导致崩溃
        if (child == null || parent == null) {
            return;
        }
        // 先从原有父布局移除，再添加到新父布局
        ViewGroup originalParent = (ViewGroup) child.getParent();
        if (originalParent != null) {
            originalParent.removeView(child);
        }
        parent.addView(child, index);
    }

    /**
     * 显示屏幕截图动效
     */
    private void screenShotViewAnima(boolean isClosing, float duration, long durationTime) {
        int radius = CommonUtils2.dpToPxF(mContext, 28);
        ImageView screenShotView = createRoundedImageView(mScreenShotForSmallWave,
                mSmallCardWidth, mSmallCardHeight, radius, isClosing);
        float targetScale = mWaveScale;
        // A NaN or non-positive scale falls back to 1, so the screenshot keeps the card size
        // instead of collapsing or failing.
        if (Float.isNaN(targetScale) || targetScale <= 0) {
            targetScale = 1.0f;
        }

        ObjectAnimator alpha = ObjectAnimator.ofFloat(screenShotView, "alpha", duration, 0.0f);
        alpha.setDuration(durationTime);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(screenShotView, "scaleX",  1.0f, targetScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(screenShotView, "scaleY",  1.0f, targetScale);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(screenShotView, "x", mSmallCardLeft,
                ((float) mSmallCardWidth) * (targetScale - 1.0f) / 2);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(screenShotView, "y", mScreenShotY,
                ((float) mSmallCardHeight) * (targetScale - 1.0f) / 2);

        scaleX.setDuration(500);
        scaleY.setDuration(500);
        translateX.setDuration(500);
        translateY.setDuration(500);

        AnimatorSet screenShotAnimatorSet = new AnimatorSet();
        screenShotAnimatorSet.setInterpolator(mCustomInterpolator);
        screenShotAnimatorSet.play(alpha);
        // Both play() calls begin at time zero, so the fade and the move run together; the end
        // listener fires after the longer group finishes.
        screenShotAnimatorSet.play(scaleX).with(scaleY).with(translateX).with(translateY);
        screenShotAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAudioWavContainer != null) {
                    mAudioWavContainer.removeView(screenShotView);
                }
            }
        });
        screenShotAnimatorSet.start();
    }

    /**
     * 圆角裁剪配置
     */
    private ClipHeightProvider setupClipOutline( int initialClipHeight,
                                                 int initialRadiusPx, View view) {
        // 提前判空目标视图，避免空指针
        if (view == null) {
            return null;
        }

        view.setClipToOutline(true);
        ClipHeightProvider provider = new ClipHeightProvider() {
            private int radiusPx = initialRadiusPx;

            private int clipHeight = initialClipHeight;

            private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int availableHeight = Math.min(clipHeight, view.getHeight());
                    outline.setRoundRect(0, 0, view.getWidth(), availableHeight, radiusPx);
                }
            };

            @Override
            public ViewOutlineProvider getProvider() {
                return outlineProvider;
            }

            @Override
            public void setClipHeight(int clipHeight) {
                this.clipHeight = clipHeight;
                if (view != null) {
                    view.invalidateOutline();
                }
            }

            @Override
            public void setRadiusPx(int radiusPx) {
                this.radiusPx = radiusPx;
                if (view != null) {
                    view.invalidateOutline();
                }
            }
        };

        view.setOutlineProvider(provider.getProvider());
        return provider;
    }

    /**
     * 启动裁剪动画
     */
    private void startClipAnimator(ClipHeightProvider clipHeightProvider, int startHeight, int endHeight,
            final Runnable onEnd, final FrameLayout view, TimeInterpolator interpolator, int initialRadius,
            int finalRadius, long duration) {
        // 提前判空，避免空指针
        if (clipHeightProvider == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }

        ValueAnimator clipHeightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        clipHeightAnimator.setDuration(duration);
        clipHeightAnimator.setInterpolator(interpolator);
        clipHeightAnimator.addUpdateListener(
                (ValueAnimator updatedAnimation) -> clipHeightProvider.setClipHeight((int) updatedAnimation.getAnimatedValue()));
        clipHeightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setClipToOutline(false);
                    view.setOutlineProvider(null);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        clipHeightAnimator.start();

        ValueAnimator radiusAnimator = ValueAnimator.ofInt(initialRadius, finalRadius);
        radiusAnimator.setDuration(duration);
        radiusAnimator.addUpdateListener(updatedAnimation -> {
            clipHeightProvider.setRadiusPx((int) updatedAnimation.getAnimatedValue());
        });
        radiusAnimator.start();
    }

    /**
     * 全屏动画
     */
    private void startFullScreenEnterAnim() {
        // 判空核心View，避免空指针
        if (mAudioWavContainer == null || mContainerRl == null) {
            return;
        }

        // 先取消已有动画
        Animation currentAnim = mAudioWavContainer.getAnimation();
        if (currentAnim != null) {
            currentAnim.cancel();
        }
        Animation oldEnterAnim = mAudioWavContainer.getAnimation();
        if (oldEnterAnim != null) {
            oldEnterAnim.cancel();
        }

        // 加载并执行Alpha动画
        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, 34209800);
        mAudioWavContainer.startAnimation(alphaAnimation);

        // 加载平移动画并设置监听
        Animation tranAnimation = AnimationUtils.loadAnimation(mContext, 34209808);
        tranAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mContainerRl != null) {
                    mContainerRl.setTranslationX(0);
                }
                if (mAudioWaveLayout != null) {
                    mAudioWaveLayout.setWaveZOrderOnTop(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainerRl.startAnimation(tranAnimation);
    }

    /**
     * 通用的录音波形动画（支持展开/关闭）
     */
    private void startWaveViewAnimation(final boolean isEntering,  float startX, float startY,
            float endScaleX, float endScaleY, float finalAlpha, Runnable startAction, final Runnable endAction,
            long duration) {
        // 提前判空mWaveView，避免空指针
        if (mWaveView == null) {
            NotePadLog.error(TAG, "startWaveViewAnimation mWaveView is null");
            return;
        }

        mWaveView.setVisibility(View.VISIBLE);
        mWaveView.setAlpha(isEntering ? 0.0f : 1.0f);

        // Alpha动画处理
        if (!isEntering) {
            mWaveView.animate().alpha(finalAlpha).setInterpolator(mCustomInterpolator)
                    .setDuration(100).start();
            mainThreadHandler.postDelayed(() -> mWaveView.setVisibility(View.GONE), 100);
        } else {
            mWaveView.animate().alpha(finalAlpha).setInterpolator(mCustomInterpolator)
                    .setDuration(200).start();
        }

        // 主动画
        mWaveView.animate().x(startX).y(startY).scaleX(endScaleX).scaleY(endScaleY)
                .setDuration(duration).setInterpolator(mCustomInterpolator)
                .withStartAction( startAction)
                .withEndAction(endAction).start();
    }

    /**
     * 全屏模式下波形按钮点击的展开
     */
    private void startWaveViewFullAnimation(Runnable startAction, Runnable endAction) {
        // 提前判空所有依赖View，避免空指针
        if (mWaveView == null || mContainerRootView == null) {
            NotePadLog.error(TAG, "startWaveViewFullAnimation: view is null");
            return;
        }

        // 设置初始缩放和位置
        mWaveView.setX(mWaveScaleX);
        mWaveView.setY(mWaveScaleY);
        mWaveView.setScaleX(1.0f / mWaveScale);
        mWaveView.setScaleY(1.0f / mWaveScale);

        attachWaveLayoutToNoteParent();

        mBgFullScreenTopView = mWaveView.findViewById(R.id.wave_background_fullScreen_top_view);
        if (mBgFullScreenTopView != null) {
            mBgFullScreenTopView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mBgFullScreenTopView.getLayoutParams();
            // Gives the top filler view the full-screen top height from CommonUtils2.
            params.height = CommonUtils2.getFullScreenTopHeight(mContext);
            mBgFullScreenTopView.setLayoutParams(params);
        }

        ClipHeightProvider clipHeightProvider = setupClipOutline(mWaveTargetClipHeight, 0, mWaveView);
        int initialRadius = CommonUtils2.dpToPxF(mContext, 32);
        int finalRadius = CommonUtils2.dpToPxF(mContext, 0f);

        startClipAnimator(clipHeightProvider, mWaveTargetClipHeight, windowFullHeight, null, mWaveView,
                mCustomInterpolator, initialRadius, finalRadius, 500);

        startWaveViewAnimation(true,  0, 0, 1.0f, 1.0f, 1.0f,
                startAction, endAction, 500);
    }

    /**
     * 挂载波形layout和主页面
     */
    public void attachWaveLayoutToNoteParent() {
        // 判空mContainer，避免空指针
        if (mContainer != null) {
            if (mContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
        }

        // 判空mAudioWavContainer和mContainer
        if (mAudioWavContainer != null && mAudioWavContainer.indexOfChild(mContainer) == -1) {
            mAudioWavContainer.addView(mContainer);
        }

        // 判空toolbar相关View
        if (mWaveTitleBarLayout != null) {
            if (mWaveTitleBarLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWaveTitleBarLayout.getParent()).removeView(
                        mWaveTitleBarLayout);
            }
        }

        if (mWaveLayoutToolbarContainer != null) {
            mWaveLayoutToolbarContainer.setVisibility(View.VISIBLE);
            mWaveLayoutToolbarContainer.addView(mWaveTitleBarLayout);
        }
    }

    /**
     * 进入录音计时页面的动画
     */
    public void enterBigWave(final Runnable startAction, Runnable endAction, float startAlpha, long duration) {
        initLayout();
        backgroundViewAnima();
        startWaveViewFullAnimation(startAction, endAction);

        // 判空mRootView，避免空指针
        if (mRootView != null) {
            SplitMenuBar toolBar = mRootView.findViewById(R.id.split_editor_tool_bar);
            // Limits the capture bottom to the top of the split editor toolbar: with root 2400,
            // toolbar 168 and bottom inset 96, a bottom at 2200 becomes 2136.
            if (toolBar != null && (mScreenShotY2 - (mRootView.getHeight() - toolBar.getHeight()
                    - NotesUtils.getSystemBarsBottomInset(mActivity))) > 0) {
                mScreenShotY2 = mRootView.getHeight() - toolBar.getHeight()
                        - NotesUtils.getSystemBarsBottomInset(mActivity);
            }
        }

        int captureWidth = mScreenShotX2 - mScreenShotX;
        int captureHeight = mScreenShotY2 - mScreenShotY;
        // 截图区域有效时才截取卡片区域
        if (captureWidth > 0 && captureHeight > 0) {
            // The capture never starts above the toolbar height: with card top 100 and toolbar
            // 200, rows from 200 are captured, and the fade then bottom-aligns the image because
            // 100 > 200 is false.
            int topOffset = Math.max(mScreenShotY, mToolbarLayoutHeight);
            Rect coordination = new Rect(mScreenShotX, topOffset, mScreenShotX2, mScreenShotY2);
            AnimationHelper.captureActivityBitmap(mActivity, coordination, bitmap -> {
                // The field is set before the null check, so a failed capture clears any earlier
                // screenshot and the exit skips that step.
                mScreenShotForSmallWave = bitmap;
                if (bitmap == null) {
                    return;
                }
                screenShotViewAnima(mScreenShotY > mToolbarLayoutHeight, startAlpha, duration);
            });
        }
        initContainerRootViewAnima(() -> containerScaleDownBySnapshot(1.0f, 0.93f, 500));
    }

    /**
     * 初始化控件，计算参数
     */
    public void initLayout() {
        if (mWaveView == null || mContext == null || mLeftView == null || mContainerRootView == null ||
                mToolbarLayout == null || mWaveLayoutToolbarContainer == null || mRootView == null) {
            NotePadLog.error(TAG, " some View is null");
            return;
        }

        if (mActivity != null) {
            windowFullHeight = CommonUtils2.getWindowFullHeight(mActivity);
        }
        if (mLeftView != null) {
            View contentLayout = mLeftView.findViewById(R.id.note_content_container_scrollview);
            if (contentLayout != null) {
                mVoiceCardScrollY = contentLayout.getScrollY();
            }
        }
        if(mVoiceCardAttachInfo != null){
            mSmallCardWidth = CommonUtils2.dpToPxF(mContext, mVoiceCardAttachInfo.getWidth());
            mSmallCardHeight = CommonUtils2.dpToPxF(mContext, mVoiceCardAttachInfo.getHeight());
            mSmallCardTop = CommonUtils2.dpToPxF(mContext, mVoiceCardAttachInfo.getTop());
            mSmallCardLeft = CommonUtils2.dpToPxF(mContext, mVoiceCardAttachInfo.getLeft());

            // Order matters: scale comes first because X, Y and clip height use it, and
            // calculateTargetY needs mSmallCardWidth already set.
            mWaveScale = calculateScale();
            mWaveScaleX = calculateTargetX();
            mWaveScaleY = calculateTargetY(1.0f / mWaveScale);
            mWaveTargetClipHeight = (int) (mSmallCardHeight * mWaveScale);
        }
        int[] coordinationXY = new int[2];
        mRootView.getLocationOnScreen(coordinationXY);
        int[] coordinationDialog = new int[2];
        mLeftView.getLocationInWindow(coordinationDialog);
        // Card rectangle = root screen position + left view window position + head layout height +
        // card offset - scroll. For example, 0 + 150 + 120 + 300 - 100 gives Y 470, and a 360 px
        // card gives Y2 830.
        mScreenShotX = coordinationXY[0] + coordinationDialog[0] +
                mSmallCardLeft;
        mScreenShotY = coordinationXY[1] + coordinationDialog[1] +
                mLeftView.findViewById(R.id.head_layout).getHeight() +
                mSmallCardTop - mVoiceCardScrollY;
        mScreenShotX2 = coordinationXY[0] + coordinationDialog[0] +
                mSmallCardLeft + mSmallCardWidth;
        mScreenShotY2 = coordinationXY[1] + coordinationDialog[1] +
                mLeftView.findViewById(R.id.head_layout).getHeight() +
                mSmallCardTop + mSmallCardHeight - mVoiceCardScrollY;
        if(mToolbarLayout != null){
            mToolbarLayoutHeight = mToolbarLayout.getHeight();
        }
    }

    /**
     * 动画退出
     */
    public void runExitAnimation(Runnable runnable) {
        // Reuses the snapshot and mask created during enterBigWave, so it assumes that capture
        // completed.
        containerScaleDownBySnapshot(0.93f, 1f, FULL_SCREEN_EXIT_ANIM_DURATION);

        int radius = CommonUtils2.dpToPxF(mContext, 32);
        runBackgroundExitAnimation(radius);
        attachWaveLayoutToNoteParent();
        runScreenshotExitAnimation();

        startWaveViewAnimation(false, mWaveScaleX, mWaveScaleY,
                (1 / mWaveScale), (1 / mWaveScale), 0.0f,
                () -> {
                    // 判空核心View，避免空指针
                    if (mWaveTopRadioView != null) {
                        mWaveTopRadioView.setVisibility(View.GONE);
                    }
                    if (mWaveBackgroundView != null) {
                        mWaveBackgroundView.setVisibility(View.VISIBLE);
                        mWaveBackgroundView.setAlpha(1.0f);
                        mWaveBackgroundView.animate().alpha(0f).setDuration(WAVE_BACKGROUD_ANIM_DURATION).start();
                    }
                }, () -> {
                    // 判空所有核心View，避免空指针
                    if (mWaveView == null || mWaveBackgroundView == null ||
                            mWaveTitleBarLayout == null || mWaveLayoutToolbarContainer == null) {
                        return;
                    }
                    mWaveView.setVisibility(View.GONE);
                    mWaveBackgroundView.setVisibility(View.GONE);
                    if (mContainer != null && mContainer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
                        mContainer.setVisibility(View.GONE);
                    }
                    if (mWaveTitleBarLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mWaveTitleBarLayout.getParent()).removeView(mWaveTitleBarLayout);
                    }
                    mWaveLayoutToolbarContainer.setVisibility(View.GONE);
                    if (runnable != null) {
                        runnable.run();
                    }
                }, FULL_SCREEN_EXIT_ANIM_DURATION);

        // The waveform's clip starts at full window height with the 32 dp radius and closes to the
        // card clip height.
        ClipHeightProvider clipHeightProvider = setupClipOutline(windowFullHeight, radius, mWaveView);

        int initialRadius = radius;
        int finalRadius = (int) (CommonUtils2.dpToPxF(mContext, 32) * mWaveScale);

        startClipAnimator(clipHeightProvider, windowFullHeight, mWaveTargetClipHeight, null, mWaveView,
                mCustomInterpolator, initialRadius, finalRadius, FULL_SCREEN_EXIT_ANIM_DURATION);
    }

    /**
     * Handle returned by setupClipOutline; its setters change the values that its outline provider
     * reads and trigger a new outline.
     */
    interface ClipHeightProvider {
        ViewOutlineProvider getProvider();

        void setClipHeight(int height);

        void setRadiusPx(int radiusPx);
    }
}
