/*
 * Plays a transition between the note list's multi-pane layout and the full-width editor by
 * covering the window content with bitmap snapshots and animating them. startAnimation fills in
 * the activity fields and pixel widths first, then inflates the overlay, gives it a background and
 * swaps the add button's blurred icon for a plain one. Next it takes the snapshots, adds the
 * overlay to the decor content and tells the activity to change its layout. After 100 ms it slides
 * and fades the snapshots. Each ending path removes the overlay, restores the blurred icon, tells
 * the activity the transition ended and clears the animating flag.
 */
package com.hihonor.notepad.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.hwfabengine.FloatingActionButtonDrawable;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NoteSearchListActivity;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import logging2.NotePadLog;
import notes.background.BackgroundItem;

/**
 * FullScreenExpandAnimation
 *
 */
public class ExpandAnimation {
    private static final String TAG = "FullScreenExpandAnim";

    /**
     * Set from the activity in initWithActivity; every method that captures or inflates views
     * needs it, so startAnimation must run before them.
     */
    private Context context;

    private Activity activity;

    private AnimatorSet animatorSet;

    /**
     * Horizontal travel in pixels that the panels slide, computed in initWithActivity;
     * initAnimViews also uses it as the width of the left frame.
     */
    private int expandWidth;

    private View animLayout;

    private HwImageView expandTemplate;
    private FrameLayout leftView;
    private FrameLayout leftViewFrame;
    private LinearLayout rightView;

    private HwImageView leftScreenshot;

    private HwImageView leftScreenshotSlide;

    private HwImageView leftScreenshotExpand;
    private HwImageView leftColorMask;

    private RelativeLayout rightScreenshot;
    private HwImageView rightScreenshotRight;
    private HwImageView rightScreenshotSpline;

    private HwImageView fullScreenImage;
    private RelativeLayout fullScreenLayout;

    /**
     * Width of the left panel in dp, not pixels; initWithActivity resets it to 280 or 68, and each
     * use converts it with dpToPx.
     */
    private int leftPanelWidth = 280;

    private ViewGroup contentContainer;
    private ViewGroup parentContainer;
    private FrameLayout decorContent;

    private AnimStateListener animStateListener;
    /**
     * True from the start of startAnimation until an end, cancel or failure path clears it;
     * callers can poll it through isAnimating.
     */
    private boolean animating = false;
    private boolean isLargeScreen = false;
    private int expandOffset;

    public interface AnimStateListener {
        void onAnimStart();

        void onAnimEnd();
    }

    private int getBackgroundColorRes() {
        return R.color.magic_color_bg;
    }

    /**
     * A true expand takes snapshots of the panes and then runs startShrinkAnim(true); false
     * snapshots the main content as one image and then runs startExpandAnim(false). The order of
     * the init steps matters: initWithActivity sets the fields and expandWidth that initAnimViews
     * reads, and setupBackgrounds needs the layout that initAnimViews inflates. A null activity
     * returns at once and leaves the animating flag unchanged.
     */
    public void startAnimation(Activity activity, boolean expand) {
        if (activity == null) {
            return;
        }
        animating = true;
        initWithActivity(activity, expand);
        initAnimViews();
        setupBackgrounds();
        removeAddButtonBlur();

        // When a needed snapshot is missing, the overlay is never added, and the activity still
        // gets its layout change and its end callback.
        if (!prepareAnimContent(expand)) {
            handleAnimPrepareFailure(expand);
            return;
        }

        // The overlay is added before the activity changes layout, so the snapshots hide that
        // change.
        decorContent.addView(animLayout);
        notifyActivityExpand(expand);
        launchAnimation(expand);
    }

    /**
     * Handle prepareAnimContent failure
     *
     * @param expand expand state passed on to the activity
     */
    private void handleAnimPrepareFailure(boolean expand) {
        NotePadLog.error(TAG, "not need anim");
        notifyActivityExpand(expand);
        animating = false;
        onAnimationFinished(expand);
    }

    /**
     * Remove fab add button blur
     */
    private void removeAddButtonBlur() {
        // Does work only when the device blur is on. Swaps the fab icon for the non-blur drawable
        // and clears its light colors, so the overlay does not cover a blurred button;
        // onAnimationFinished restores both.
        if (BlurUtils.isDeviceBlurAbilityOn()) {
            HwFloatingActionButton floatingActionButton =
                    (com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton)
                            decorContent.findViewById(R.id.fab_add);
            Drawable addDrawable = AppCompatResources.getDrawable(context, R.drawable.hnfab_add_item);
            if (addDrawable != null) {
                NotePadLog.info(TAG, "remove fab add button blur");
                FloatingActionButtonDrawable drawable = new FloatingActionButtonDrawable(context, addDrawable);
                if (floatingActionButton != null) {
                    floatingActionButton.setImageDrawable(drawable);
                    floatingActionButton.setLightColors(null);
                }
            }
        }
    }

    /**
     * Run animation depending on expand
     *
     * @param expand true runs the shrink animation, false the expand animation
     */
    private void launchAnimation(boolean expand) {
        // The animation starts 100 ms after doFullScreenExpand has been requested, so every
        // snapshot taken inside startShrinkAnim or startExpandAnim is taken after that call.
        decorContent.postDelayed(() -> {
            if (expand) {
                startShrinkAnim(true);
            } else {
                startExpandAnim(false);
            }
        }, 100);
    }

    public void setOnAnimStateChangeListener(AnimStateListener listener) {
        animStateListener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setExpandOffset(int expandOffset) {
        this.expandOffset = expandOffset;
    }

    /**
     * Only the true path can fail; prepareFullScreenImage always returns true.
     */
    private boolean prepareAnimContent(boolean expand) {
        return expand ? prepareExpandSnapshots() : prepareFullScreenImage();
    }

    private boolean prepareFullScreenImage() {
        // Starts the mask at 0.1, the same value that the mask fade in startExpandAnim begins
        // from, so the fade does not jump.
        leftColorMask.setAlpha(0.1f);
        int decorContentBarWidth = 0;
        Bitmap decorContentBarWidthBitmap = captureMainContent();
        if (decorContentBarWidthBitmap != null) {
            fullScreenImage.setAlpha(1);
            decorContentBarWidth = decorContentBarWidthBitmap.getWidth();
            fullScreenImage.setBackground(new BitmapDrawable(decorContentBarWidthBitmap));
        }

        // If the capture failed, the layout gets width 0 and shows nothing, but the method still
        // reports success.
        fullScreenLayout.setLayoutParams(new FrameLayout.LayoutParams(decorContentBarWidth,
                FrameLayout.LayoutParams.MATCH_PARENT));
        fullScreenLayout.setVisibility(View.VISIBLE);
        return true;
    }

    private boolean prepareExpandSnapshots() {
        // Outside three-column mode, or with no content container, the sidebar button image stands
        // in for a left panel snapshot.
        if (!CommonUtils2.isThreeColumnLayout(activity) || contentContainer == null) {
            showSidebarButton();
        } else {
            Bitmap leftSidebar = captureLeftPanel();
            if (leftSidebar == null) {
                return false;
            }
            leftScreenshotSlide.setBackground(new BitmapDrawable(leftSidebar));
            leftScreenshotSlide.setVisibility(View.VISIBLE);
        }

        Bitmap leftContent = captureLeftContent();
        if (leftContent == null) {
            return false;
        }
        leftScreenshot.setBackground(new BitmapDrawable(leftContent));
        leftView.setVisibility(View.VISIBLE);

        // Made visible but fully transparent, because startShrinkAnim fades this layer in from 0
        // to 1.
        fullScreenLayout.setVisibility(View.VISIBLE);
        fullScreenLayout.setAlpha(0.0f);

        int rightPanelWidth = 0;
        Bitmap decorContentBarWidthBitmap = captureMainContent();
        if (decorContentBarWidthBitmap != null) {
            rightScreenshotRight.setVisibility(View.VISIBLE);
            rightScreenshotSpline.setVisibility(View.VISIBLE);
            // The right panel is as wide as the main content snapshot plus the divider image, so
            // both sit side by side in the row.
            rightPanelWidth = decorContentBarWidthBitmap.getWidth() + rightScreenshotSpline.getWidth();
            rightScreenshotRight.setBackground(new BitmapDrawable(decorContentBarWidthBitmap));
        }
        // When the capture returned null, the right panel gets width 0.
        rightView.setLayoutParams(new LinearLayout.LayoutParams(
                rightPanelWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        rightView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Expand animation: the left and right screenshots slide in while the full screen image fades out.
     *
     * @param showFullScreenButton passed on to the activity when the animation finishes
     */
    private void startExpandAnim(boolean showFullScreenButton) {
        // Stays 0 outside three-column mode, so the right snapshot width below counts only the
        // left content.
        int leftPanelWidthPx = 0;
        if (!CommonUtils2.isThreeColumnLayout(activity) || contentContainer == null) {
            showSidebarButton();
        } else {
            Bitmap leftSidebar = captureLeftPanel();
            if (leftSidebar == null) {
                // Like the listener paths, this return calls onAnimationFinished.
                removeAnimLayout();
                onAnimationFinished(showFullScreenButton);
                animating = false;
                return;
            }
            // Converted to pixels, for example 68 dp at density 3 becomes 204 px. With no left
            // snapshot, the left panel takes up no width.
            leftPanelWidthPx = CommonUtils2.dpToPx(context, leftPanelWidth);
            leftScreenshotSlide.setVisibility(View.VISIBLE);
            leftScreenshotSlide.setBackground(new BitmapDrawable(leftSidebar));
        }

        Bitmap leftContent = captureLeftContent();
        if (leftContent == null) {
            removeAnimLayout();
            onAnimationFinished(showFullScreenButton);
            animating = false;
            return;
        }
        leftScreenshot.setBackground(new BitmapDrawable(leftContent));
        int leftContentWidth = leftContent.getWidth();

        // For example, decor 2400 px minus left content 900 px minus panel 204 px gives 1296 px. A
        // result of 0 or less makes the capture return null, and the right snapshot stays hidden.
        int rightScreenshotWidth = decorContent.getWidth() - leftContentWidth - leftPanelWidthPx;
        final Bitmap decorContentBarWidth = captureContentWithWidth(rightScreenshotWidth);
        if (decorContentBarWidth != null) {
            rightScreenshotRight.setVisibility(View.VISIBLE);
            rightScreenshotSpline.setVisibility(View.VISIBLE);
            rightScreenshotRight.setBackground(new BitmapDrawable(decorContentBarWidth));
        }
        leftView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        // Fades the dim mask on the left content from 0.1 to 0 over 150 ms while the panels slide.
        ValueAnimator leftContentMask = ValueAnimator.ofFloat(0.1f, 0f).setDuration(150L);
        leftContentMask.addUpdateListener(animation -> {
            // If the mask view is missing, the overlay is removed and the flag is cleared, but the
            // other animators keep running and the end listener still fires.
            if (leftColorMask == null) {
                removeAnimLayout();
                animating = false;
            } else {
                float alpha = (Float) animation.getAnimatedValue();
                leftColorMask.setAlpha(alpha);
            }
        });

        // The full-screen image fades out in 100 ms while the right snapshot fades in over 200 ms.
        ObjectAnimator fullScreenAlpha =
                ObjectAnimator.ofFloat(fullScreenLayout, "alpha", 1f, 0f).setDuration(100);
        ObjectAnimator rightScreenshotAlpha =
                ObjectAnimator.ofFloat(rightScreenshot, "alpha", 0, 1f).setDuration(200);
        AnimatorSet rightPanelAnim = new AnimatorSet();
        rightPanelAnim.play(fullScreenAlpha).with(rightScreenshotAlpha);

        ObjectAnimator leftAnim = null;
        ObjectAnimator rightAnim = null;
        ObjectAnimator fullAnim = null;
        // Left to right, the left and right panels slide in from -expandWidth to 0 while the
        // full-screen image moves right by expandWidth; right to left mirrors every sign. All
        // three slides last 400 ms, which is also the length of the whole set.
        if (NotesUtils.isRtlLayout()) {
            leftAnim = ObjectAnimator.ofFloat(leftView, "translationX", expandWidth, 0f).setDuration(400);
            rightAnim = ObjectAnimator.ofFloat(rightView, "translationX", expandWidth, 0f).setDuration(400);
            fullAnim = ObjectAnimator.ofFloat(fullScreenLayout, "translationX", 0f, -expandWidth).setDuration(400);
        } else {
            leftAnim = ObjectAnimator.ofFloat(leftView, "translationX", -expandWidth, 0f).setDuration(400);
            rightAnim = ObjectAnimator.ofFloat(rightView, "translationX", -expandWidth, 0f).setDuration(400);
            fullAnim = ObjectAnimator.ofFloat(fullScreenLayout, "translationX", 0f, expandWidth).setDuration(400);
        }
        animatorSet = new AnimatorSet();
        // Cleanup happens in the listener of this set, so end and cancel both remove the overlay
        // and report the finish. Cancel does not call onAnimEnd on the state listener.
        animatorSet.playTogether(leftContentMask, rightPanelAnim, leftAnim, rightAnim, fullAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (animStateListener != null) {
                    animStateListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (animStateListener != null) {
                    animStateListener.onAnimEnd();
                }
                // End Anim
                if (decorContent != null) {
                    NotePadLog.info(TAG, "startExpandAnim mRootView remove mask view end");
                    decorContent.removeView(animLayout);
                }
                onAnimationFinished(showFullScreenButton);
                animating = false;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                if (decorContent != null) {
                    NotePadLog.info(TAG, "startExpandAnim mRootView remove mask view cancel");
                    decorContent.removeView(animLayout);
                }
                onAnimationFinished(showFullScreenButton);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * The button stays hidden in the search list activity, though it still gets its background and
     * icon.
     */
    private void showSidebarButton() {
        leftScreenshotExpand.setBackgroundResource(R.drawable.edit_menu_selector);
        leftScreenshotExpand.setImageResource(R.drawable.svg_public_sidebar_open);
        if (!(activity instanceof NoteSearchListActivity)) {
            leftScreenshotExpand.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shrink animation: the left and right screenshots slide out while the full screen image fades in.
     *
     * @param showFullScreenButton passed on to the activity when the animation finishes
     */
    private void startShrinkAnim(boolean showFullScreenButton) {
        // This snapshot is taken after the delay, so it shows the main content once
        // doFullScreenExpand has been requested. A null capture keeps the image's old background.
        final Bitmap rightContentWidth = captureMainContent();
        if (rightContentWidth != null) {
            fullScreenImage.setBackground(new BitmapDrawable(rightContentWidth));
        }

        // Dims the left content from 0 to 0.1 over 150 ms, the reverse of startExpandAnim.
        ValueAnimator leftContentMask = ValueAnimator.ofFloat(0.0f, 0.1f).setDuration(150L);
        leftContentMask.addUpdateListener(animation -> {
            if (leftColorMask == null) {
                removeAnimLayout();
                animating = false;
            } else {
                leftColorMask.setAlpha((float) animation.getAnimatedValue());
            }
        });

        // The right snapshot fades out in 100 ms while the full-screen layer, left at alpha 0 by
        // prepareExpandSnapshots, fades in over 200 ms.
        ObjectAnimator leftExpandAnim = ObjectAnimator.ofFloat(rightScreenshot, "alpha", 1f, 0).setDuration(100);
        ObjectAnimator rightScreenshotAlpha =
                ObjectAnimator.ofFloat(fullScreenLayout, "alpha", 0, 1f).setDuration(200);
        AnimatorSet rightPanelAnim = new AnimatorSet();
        rightPanelAnim.play(leftExpandAnim).with(rightScreenshotAlpha);

        ObjectAnimator leftAnim = null;
        ObjectAnimator rightAnim = null;
        ObjectAnimator fullAnim = null;
        // Left to right, both panels slide from 0 to -expandWidth while the full-screen image
        // moves in from expandWidth to 0; right to left mirrors the signs.
        if (NotesUtils.isRtlLayout()) {
            leftAnim = ObjectAnimator.ofFloat(leftView, "translationX", 0, expandWidth).setDuration(400);
            rightAnim = ObjectAnimator.ofFloat(rightView, "translationX", 0, expandWidth).setDuration(400);
            fullAnim = ObjectAnimator.ofFloat(fullScreenLayout, "translationX", -expandWidth, 0).setDuration(400);
        } else {
            leftAnim = ObjectAnimator.ofFloat(leftView, "translationX", 0, -expandWidth).setDuration(400);
            rightAnim = ObjectAnimator.ofFloat(rightView, "translationX", 0f, -expandWidth).setDuration(400);
            fullAnim = ObjectAnimator.ofFloat(fullScreenLayout, "translationX", expandWidth, 0).setDuration(400);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftContentMask, rightPanelAnim, leftAnim, rightAnim, fullAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if (animStateListener != null) {
                    animStateListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (animStateListener != null) {
                    animStateListener.onAnimEnd();
                }
                // End Anim
                if (decorContent != null) {
                    NotePadLog.info(TAG, "startShrinkAnim mRootView remove mask view end");
                    decorContent.removeView(animLayout);
                }
                onAnimationFinished(showFullScreenButton);
                animating = false;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                if (decorContent != null) {
                    NotePadLog.info(TAG, "startShrinkAnim mRootView remove mask view cancel");
                    decorContent.removeView(animLayout);
                }
                onAnimationFinished(showFullScreenButton);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Puts back the blurred fab icon and light color that removeAddButtonBlur took away, when the
     * device blur is on. Only a NotePadActivity is then told the transition ended and gets its add
     * button blurred again; for other activities only the icon is restored.
     */
    private void onAnimationFinished(boolean showFullScreenButton) {
        if (BlurUtils.isDeviceBlurAbilityOn()) {
            HwFloatingActionButton floatingActionButton =
                    (com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton)
                            decorContent.findViewById(R.id.fab_add);
            Drawable addDrawable = AppCompatResources.getDrawable(context, R.drawable.hnfab_add_item_blur);
            if (addDrawable != null) {
                FloatingActionButtonDrawable drawable = new FloatingActionButtonDrawable(context, addDrawable);
                NotePadLog.info(TAG, "reset fab add button blur");
                if (floatingActionButton != null) {
                    floatingActionButton.setImageDrawable(drawable);
                    floatingActionButton.setLightColors(new int[] {context.getColor(R.color.fab_light_scenes)});
                }
            }
        }

        if (activity != null && activity instanceof NotePadActivity) {
            NotePadLog.info(TAG, "animationEnd");
            ((NotePadActivity) activity).endFullScreenAnimator(showFullScreenButton);
            blurAddButton();
        }
    }

    private void blurAddButton() {
        com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton addButton =
                activity.findViewById(R.id.fab_add);
        if (addButton != null) {
            BlurUtils.blurFloatingActionButton(addButton);
        }
    }

    /**
     * Removes the overlay from the decor content. Removing a view that was never added is
     * harmless, so the early-failure paths can call this too.
     */
    private void removeAnimLayout() {
        if (decorContent != null) {
            NotePadLog.info(TAG, "endAnim");
            decorContent.removeView(animLayout);
        }
    }

    /**
     * Only a NotePadActivity is told to change its layout; other activities get no notice.
     */
    private void notifyActivityExpand(boolean showFullScreenButton) {
        if (activity != null && activity instanceof NotePadActivity) {
            NotePadLog.info(TAG, "full screen expand Anim requestLayout");
            ((NotePadActivity) activity).doFullScreenExpand(showFullScreenButton);
        }
    }

    /**
     * Initialize Anim views
     */
    private void initAnimViews() {
        // Inflated without a parent. The view is attached to the decor content only when
        // startAnimation passes the snapshot step.
        animLayout = View.inflate(context, R.layout.full_screen_expand_ani_layout, null);
        leftView = animLayout.findViewById(R.id.left_view);
        leftViewFrame = animLayout.findViewById(R.id.left_view_frame);
        rightView = animLayout.findViewById(R.id.right_view);
        leftColorMask = animLayout.findViewById(R.id.left_color_mask);

        fullScreenImage = animLayout.findViewById(R.id.full_screen_imageview);
        fullScreenLayout = animLayout.findViewById(R.id.full_screen);
        leftScreenshot = animLayout.findViewById(R.id.left_screenshot);
        leftScreenshotSlide = animLayout.findViewById(R.id.left_screenshot_slide);
        rightScreenshot = animLayout.findViewById(R.id.right_screenshot);

        rightScreenshotRight = animLayout.findViewById(R.id.right_screenshot_right);
        rightScreenshotSpline = animLayout.findViewById(R.id.right_screenshot_spline);
        // The left frame is exactly expandWidth wide, so after sliding by expandWidth it is fully
        // off screen.
        leftViewFrame.setLayoutParams(new LinearLayout.LayoutParams(
                expandWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        leftScreenshotExpand = animLayout.findViewById(R.id.left_screenshot_expand);

        // Copies the height, top margin and start margin of the activity's second_template view to
        // the overlay's sidebar button, so the button lines up with the one it covers. It is
        // skipped when either view is missing or uses other layout params.
        if (expandTemplate != null
                && leftScreenshotExpand != null
                && leftScreenshotExpand.getLayoutParams() instanceof RelativeLayout.LayoutParams
                && expandTemplate.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) expandTemplate.getLayoutParams();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) leftScreenshotExpand.getLayoutParams();
            rl.height = fl.height;
            rl.topMargin = fl.topMargin;
            rl.setMarginStart(fl.getMarginStart());
            leftScreenshotExpand.setLayoutParams(rl);
        }
        if (CommonUtils2.isThreeColumnLayout(activity)) {
            if (leftScreenshotSlide != null && leftScreenshotSlide.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) leftScreenshotSlide.getLayoutParams();
                // Matches the width that captureLeftPanel uses, so the panel snapshot is not
                // stretched.
                param.width = CommonUtils2.dpToPx(context, leftPanelWidth);
                leftScreenshotSlide.setLayoutParams(param);
            }
        }
    }

    /**
     * Set background color or image for the animation layer
     */
    private void setupBackgrounds() {
        // The note background is used when one applies. Otherwise both overlay layers get a
        // screen-sized bitmap in the plain background color.
        Drawable animBackground = getAnimBackground();
        if (animBackground != null) {
            HwImageView imageView = animLayout.findViewById(R.id.anim_bg);
            imageView.setBackground(animBackground);
            FrameLayout mask = animLayout.findViewById(R.id.right_bg);
            mask.setBackground(animBackground);
        } else {
            int backgroundColorRes = getBackgroundColorRes();
            int colorBgInt = context.getResources().getColor(backgroundColorRes);
            Drawable bitmapDrawableBg = new BitmapDrawable(createColorBitmap(colorBgInt));
            HwImageView imageView = animLayout.findViewById(R.id.anim_bg);
            imageView.setBackground(bitmapDrawableBg);
            FrameLayout mask = animLayout.findViewById(R.id.right_bg);
            mask.setBackground(bitmapDrawableBg);
        }
    }

    /**
     * Initialize the necessary parameters for animation
     *
     * @param activity activity hosting the animation
     * @param expand expand state
     */
    private void initWithActivity(Activity activity, boolean expand) {
        // The activity also serves as the context for resources, inflation and dp conversion.
        this.context = activity;
        this.activity = activity;
        this.isLargeScreen = SettingsUtils.isThreeColumnsExpended();
        contentContainer = activity.findViewById(R.id.content_container);
        parentContainer = activity.findViewById(R.id.fragment_container);
        expandTemplate = activity.findViewById(R.id.second_template);
        decorContent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Uses 280 dp when the activity reports it is expanded and 68 dp otherwise.
        leftPanelWidth = isFullScreenExpanded() ? 280 : 68;
        float rightScale = CommonUtils2.getContentWidthRatio(context);
        View leftContentView = decorContent.findViewById(R.id.note_fragment_container);
        // In three-column mode, the travel is the left content width plus the panel plus 1 px. For
        // example 900 + 840 + 1 = 1741 at density 3 with 280 dp. When the left content is not laid
        // out, the width is estimated from the parent instead: with a parent of 2400 px, a panel
        // of 204 px and a ratio of 0.5, (2400 - 204) * 0.5 + 204 + 1 = 1303.
        if (CommonUtils2.isThreeColumnLayout(activity)) {
            if (leftContentView == null || leftContentView.getWidth() <= 0) {
                expandWidth = (int) ((parentContainer.getWidth() - CommonUtils2.dpToPx(context, leftPanelWidth)) * rightScale)
                        + CommonUtils2.dpToPx(context, leftPanelWidth) + 1;
            } else {
                expandWidth = leftContentView.getWidth() +
                        CommonUtils2.dpToPx(context, leftPanelWidth) + 1;
            }
        } else {
            // Outside three-column mode, a fixed 280 dp is taken off, for example (2400 - 840) *
            // 0.5 = 780 at density 3 with a ratio of 0.5.
            expandWidth = (int) ((parentContainer.getWidth() - CommonUtils2.dpToPx(context, 280f)) * rightScale);
        }
    }

    /**
     * Get the background Drawable for the Anim layer based on the note background.
     *
     * @return background Drawable.
     */
    private Drawable getAnimBackground() {
        // Returns null for any other activity, so setupBackgrounds uses the default color.
        if (activity == null || !(activity instanceof NotePadActivity)) {
            return null;
        }
        // Theme modes 1 and 3 always get a solid card color, whatever the note background is.
        if (NoteSettingsManager.getInstance(context).getThemeMode() == 1
                || NoteSettingsManager.getInstance(context).getThemeMode() == 3) {
            int backgroundColorRes = context.getResources().getColor(R.color.magic_color_bg_cardview);
            return new BitmapDrawable(createColorBitmap(backgroundColorRes));
        }
        Drawable background = ((NotePadActivity) activity).geFrameLayoutDrawable();
        // Only a plain color frame background is examined further. A card-colored one gives a
        // solid bitmap; any other color gives the drawable named by the detail background, when
        // that name is not empty.
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            if (color == context.getResources().getColor(R.color.magic_color_bg_cardview)) {
                int backgroundColorRes = context.getResources().getColor(R.color.magic_color_bg_cardview);
                return new BitmapDrawable(createColorBitmap(backgroundColorRes));
            }
            String bgName = ((NotePadActivity) activity).getDetailBackground();
            if (!TextUtils.isEmpty(bgName)) {
                return context.getResources().getDrawable(BackgroundItem.getDrawableResByName(bgName));
            }
        }
        return null;
    }

    /**
     * Create a solid color Bitmap of the specified color.
     *
     * @param color Specify the background color
     * @return bitmap
     */
    private Bitmap createColorBitmap(int color) {
        // The bitmap is the size of the whole screen, so it covers the overlay at any panel
        // offset. It returns null when the screen size is not positive.
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        int screenWidth = CommonUtils2.getScreenWidth(context);
        int screenHeight = CommonUtils2.getScreenHeight(context);
        Bitmap screenShot = null;
        if (screenWidth > 0 && screenHeight > 0) {
            screenShot = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(screenShot);
            paint.setColor(color);
            canvas.drawRect(0, 0, screenShot.getWidth(),
                    screenShot.getHeight(), paint);
        }
        return screenShot;
    }


    /**
     * Capture screenshot of the main content area.
     *
     * @return A bitmap of the captured content.
     */
    private Bitmap captureMainContent() {
        // Returns null when the view is missing or has no size yet, for example before its first
        // layout.
        View mainContent = decorContent.findViewById(R.id.decor_content_parent);
        if (mainContent == null) {
            return null;
        }
        int width = mainContent.getWidth();
        int height = mainContent.getHeight();
        Bitmap screenshot = null;
        if (width > 0 && height > 0) {
            screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            mainContent.draw(canvas);
        }
        return screenshot;
    }

    /**
     * Capture screenshot of the main content area with the given width.
     *
     * @param rightWidth width of the screenshot
     * @return A bitmap of the captured content.
     */
    private Bitmap captureContentWithWidth(int rightWidth) {
        // Draws the same view as captureMainContent but into a bitmap of the given width, so
        // anything past that width is cut off; a width of 0 or less gives null.
        View mainContent = decorContent.findViewById(R.id.decor_content_parent);
        if (mainContent == null) {
            return null;
        }
        int width = rightWidth;
        int height = mainContent.getHeight();
        Bitmap screenshot = null;
        if (width > 0 && height > 0) {
            screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            mainContent.draw(canvas);
        }
        return screenshot;
    }

    /**
     * Judgment of full screen and full height state
     *
     * @return true if the activity is in the expanded state
     */
    private boolean isFullScreenExpanded() {
        // Any activity other than NotePadActivity counts as not expanded, which leads to the
        // narrow 68 dp panel.
        if (activity != null && activity instanceof NotePadActivity) {
            NotePadLog.info(TAG, "full screen expand Anim requestLayout");
            return ((NotePadActivity) activity).getIsExpand();
        }
        return false;
    }

    /**
     * Capture screenshot of the left content area.
     *
     * @return A bitmap of the captured left content view.
     */
    private Bitmap captureLeftContent() {
        // Null when the note list container is missing or not laid out; both animation paths then
        // stop without animating.
        View leftContentView = decorContent.findViewById(R.id.note_fragment_container);
        if (leftContentView == null) {
            return null;
        }

        int leftWidth = leftContentView.getWidth();
        int leftHeight = leftContentView.getHeight();
        Bitmap leftBitmap = null;
        if (leftWidth > 0 && leftHeight > 0) {
            leftBitmap = Bitmap.createBitmap(leftWidth, leftHeight, Bitmap.Config.ARGB_8888);
            Canvas leftCanvas = new Canvas(leftBitmap);
            leftContentView.draw(leftCanvas);
        }
        return leftBitmap;
    }

    /**
     * Capture screenshot of the left panel content.
     *
     * @return A bitmap of the captured left content.
     */
    private Bitmap captureLeftPanel() {
        // The local variable, in pixels, hides the dp field of the same name. The bitmap takes
        // only the leftmost panel width of the container and cuts off the rest of the drawing.
        // contentContainer must not be null, which both callers check before calling.
        int leftPanelWidth = CommonUtils2.dpToPx(context, this.leftPanelWidth);
        int leftPanelHeight = contentContainer.getHeight();
        if (leftPanelWidth <= 0 || leftPanelHeight <= 0) {
            return null;
        }
        Bitmap leftPanelScreenshot = Bitmap.createBitmap(leftPanelWidth, leftPanelHeight, Bitmap.Config.ARGB_8888);
        Canvas leftPanelCanvas = new Canvas(leftPanelScreenshot);
        contentContainer.draw(leftPanelCanvas);
        return leftPanelScreenshot;
    }
}
