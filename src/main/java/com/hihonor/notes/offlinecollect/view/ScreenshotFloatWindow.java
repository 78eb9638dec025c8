/*
 * Shows a captured screenshot in a full-screen overlay, animates it into a collection card, then
 * slides the card down and decides whether collection starts. The expected order is construct, set
 * the bottom offset, the screenshot, icon and card text, then call show. show hides the shared
 * snackbar window, adds the overlay and runs the screenshot animation. When that finishes the card
 * slides off, and the end of the slide calls collect. Cancelling the screenshot animation also
 * calls collect. collect starts collection or removes the pending task, then dismisses the overlay
 * and recycles the bitmaps. A static flag records whether a collection has started.
 */
package com.hihonor.notes.offlinecollect.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;
import com.hihonor.notes.offlinecollect.provider.CollectCenterProvider;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import app.collect.ShareChannel;
import app.mht.CollectUtils;

public class ScreenshotFloatWindow {
    /**
     * Shared by all instances and read through isCollecting. initViews resets it to false for each
     * new window, and collect sets it to true when collection starts.
     */
    private static boolean collecting;
    /**
     * Set by collect. If collect has already run when the screenshot animation ends, the card
     * slide is skipped.
     */
    private boolean collectStarted = false;
    /**
     * True while the overlay is attached. It keeps addView and removeView from running twice.
     */
    private boolean showing = false;
    private ScreenshotView screenshotView = null;
    private Context context;
    private WindowManager windowManager;
    private RelativeLayout rootView;
    private RelativeLayout cardRootLayout = null;
    private LinearLayout cardLayout = null;
    private LinearLayout contentLayout = null;
    private HwImageView iconView = null;
    private HwTextView textView = null;
    private HwCheckBox checkBox = null;
    private RelativeLayout checkBoxLayout = null;
    private String sourceId;
    private int screenshotTop = 0;
    private int screenshotHeight;
    private int bottomOffset = 0;
    private int bottomMargin = 0;
    private String sourceUrl;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chooses the layout file, card sizes, screenshot target size and the save checkbox path. The
     * constructor reads it, so its value when the object is built decides the whole setup.
     */
    private boolean newLayout = false;

    public ScreenshotFloatWindow(Context context, String sourceId) {
        this.context = context;
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.custom_collection_screenshot_bottom);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate;
        if (newLayout) {
            inflate = inflater.inflate(R.layout.screenshot_float_layout_new,null);
        } else {
            inflate = inflater.inflate(R.layout.screenshot_float_layout, null);
        }
        // If the inflated root is not a RelativeLayout, rootView stays null. initViews then
        // returns at once and attachView never adds anything.
        if (inflate instanceof RelativeLayout) {
            this.rootView = (RelativeLayout) inflate;
        }
        initViews(rootView);
        this.sourceId = sourceId;
    }

    private void attachView() {
        if (rootView == null) {
            return;
        }
        // The view is added only on the first call. Measuring with unspecified specs afterwards
        // gives the views sizes before layout.
        if (windowManager != null && !showing) {
            showing = true;
            windowManager.addView(rootView, createLayoutParams(rootView));
        }
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private TranslateAnimation createSlideAnimation() {
        // Moves the card straight down by its height plus the bottom margin over 600 ms. FillAfter
        // keeps it at the end position. Example: a 315 px card with a 60 px margin moves 375 px.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (getTriggerAreaHeight() + bottomMargin));
        translateAnimation.setDuration(600L);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    private int getTriggerAreaHeight() {
        if (cardLayout != null && cardLayout.getLayoutParams() != null) {
            NotePadLog.info("ScreenshotFloatWindow", "getTriggerAreaHeight:" + cardLayout.getLayoutParams().height);
            // This is the height setCardSize put into the layout params, not a measured height. It
            // is -1 when the card or its params are missing.
            return cardLayout.getLayoutParams().height;
        }
        return -1;
    }

    private int getTriggerAreaWidth() {
        if (cardLayout != null && cardLayout.getLayoutParams() != null) {
            return cardLayout.getLayoutParams().width;
        }
        return -1;
    }

    private float getTranslateY() {
        // Example: screenshot height 2280, card height 315 and bottom margin 60 give 1140 - 157.5
        // - 60 = 922.5, which becomes the screenshot view's target translation.
        return (screenshotHeight * 0.5f) - (getTriggerAreaHeight() * 0.5f) - bottomMargin;
    }

    private WindowManager.LayoutParams createLayoutParams(RelativeLayout relativeLayout) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) relativeLayout.getLayoutParams();
        // With no params yet, the overlay is a full-screen application overlay. It does not take
        // focus, lets touches outside pass through, shows over the lock screen and extends into
        // the display cutout.
        if (layoutParams == null) {
            WindowManager.LayoutParams newParams = new WindowManager.LayoutParams();
            newParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            newParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            newParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            newParams.format = PixelFormat.RGBA_8888;
            newParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            newParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            newParams.gravity = Gravity.TOP;
            return newParams;
        }
        return layoutParams;
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        collecting = false;
        screenshotView = view.findViewById(R.id.collection_screenshot_image);
        cardLayout = view.findViewById(R.id.collection_card);
        iconView = view.findViewById(R.id.collection_card_icon);
        textView = view.findViewById(R.id.collection_card_text);
        setCardSize(cardLayout);
        if (!newLayout) {
            // In the old layout the screenshot shrinks to the card size minus 12 dp on each side.
            // Example: a 292 dp wide card gives a 268 dp target width.
            screenshotView.setToWidth(getTriggerAreaWidth() - (CommonUtils2.dpToPx(context, 12.0f) * 2));
            screenshotView
                    .setToHeight(getTriggerAreaHeight() - (CommonUtils2.dpToPx(context, 12.0f) * 2));
        } else {
            screenshotView.setToWidth(getTriggerAreaWidth());
            screenshotView.setToHeight(getTriggerAreaHeight());
            contentLayout = view.findViewById(R.id.collection_card_content);
            checkBox = view.findViewById(R.id.card_content_cb);
            checkBoxLayout = view.findViewById(R.id.card_content_checkbox_rl);
            checkBoxLayout.setOnClickListener(checkBoxClickListener);
            setContentSize(contentLayout);
            // The checkbox starts from the saved preference, which defaults to checked when
            // nothing has been saved.
            if (OfflineCollectSp.getInstance().getBoolean("collect_card_is_save_collect_center", true)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    public static boolean isCollecting() {
        return collecting;
    }

    private void setContentSize(LinearLayout contentLayout) {
        if (contentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = CommonUtils2.dpToPx(context, 56);
        layoutParams.width = CommonUtils2.dpToPx(context, 288);
        contentLayout.setLayoutParams(layoutParams);
    }

    private void setCardSize(LinearLayout targetView) {
        if (targetView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (newLayout) {
            // New layout cards are 312x120 dp and old layout cards are 292x105 dp. The trigger
            // area getters and the animations all use these params.
            layoutParams.height = CommonUtils2.dpToPx(context, 120);
            layoutParams.width = CommonUtils2.dpToPx(context, 312);
        } else {
            layoutParams.height = CommonUtils2.dpToPx(context, 105);
            layoutParams.width = CommonUtils2.dpToPx(context, 292);
        }
        targetView.setLayoutParams(layoutParams);
    }

    public void collect() {
        // In the new layout the checkbox decides, and its state is saved either way. Otherwise
        // collection starts only when CollectUtils reports collecting as enabled.
        if (newLayout && checkBox != null) {
            OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
            if (checkBox.isChecked()) {
                CollectCenterProvider.postCollectStart(context);
                collecting = true;
                OfflineCollectManager.finishCollectTask(sourceId);
                offlineCollectSp.putBoolean("collect_card_is_save_collect_center", true);
            } else {
                offlineCollectSp.putBoolean("collect_card_is_save_collect_center", false);
            }
        } else if (CollectUtils.isCollectEnabled(context)) {
            CollectCenterProvider.postCollectStart(context);
            collecting = true;
            OfflineCollectManager.finishCollectTask(sourceId);
        }
        // Dismissal and bitmap recycling happen whether or not collection started.
        dismiss();
        if (null != screenshotView) {
            screenshotView.recycleBitmaps();
        }
        collectStarted = true;
        // If no collection has started, the pending task for this sourceId is removed. Otherwise
        // finishCollectTask has already handled it.
        if (!collecting) {
            OfflineCollectManager.removeCollectTask(sourceId);
        }
    }

    public void dismiss() {
        NotePadLog.info("ScreenshotFloatWindow", "dismiss");
        // After removal rootView and iconView are null, so a later show does not add the overlay
        // again because attachView returns early.
        if (this.windowManager != null && showing) {
            showing = false;
            this.windowManager.removeView(this.rootView);
            this.rootView = null;
            this.iconView = null;
        }
    }

    public void setIcon(Drawable drawable) {
        NotePadLog.info("ScreenshotFloatWindow", "iconDrawable != null:" + (drawable != null));
        iconView.setImageDrawable(drawable);
    }

    public void setCardText(String url) {
        NotePadLog.info("ScreenshotFloatWindow", "setCardText:" + url);
        // A null or empty url is replaced by an empty string before it is put into the card text
        // format.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        textView.setText(context.getString(R.string.web_page_collection_from_app,url));
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    public void setScreenshotListener(ScreenshotListener screenshotlistener) {
    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public void setScreenshot(Bitmap bitmap) {
        screenshotView.setOriginalBitmap(bitmap);
        screenshotView.setWidth(bitmap.getWidth());
        // The bottom offset is subtracted here, so setBottomOffset must be called before
        // setScreenshot. Example: a 2400 px bitmap with a 120 px offset gives 2280.
        screenshotHeight = bitmap.getHeight() - bottomOffset;
        NotePadLog.info("ScreenshotFloatWindow", "nv height:" + bottomOffset + "s:" + screenshotTop);
        screenshotView.setHeight(screenshotHeight);
        // Uses the screenshot height computed just above, so the target translation matches this
        // bitmap.
        screenshotView.setToTranY(getTranslateY());
    }

    public void setScreenshotTop(int top) {
        screenshotTop = top;
    }

    public void show() {
        NotePadLog.info("ScreenshotFloatWindow", "startCollectionAnimation");
        // The shared snackbar window is dismissed first so it is not shown together with this
        // overlay.
        CollectFloatWindow.getInstance().dismiss(false);
        screenshotView.setVisibility(View.VISIBLE);
        attachView();
        startAnimation2();
    }

    public void startAnimation2() {
        screenshotView.startAnimation(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                NotePadLog.info("ScreenshotView", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                NotePadLog.info("ScreenshotView", "onAnimationEnd");
                // If collect already ran, for example through cancellation, the card does not
                // slide and collect is not called again.
                if (collectStarted) {
                    return;
                }
                Animation slideAnimation = createSlideAnimation();
                cardLayout.startAnimation(slideAnimation);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CollectUtils.logStep(ShareChannel.GESTURE_SHARE, "gesture - animation - end");
                        collect();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled screenshot animation still ends in collect, so the overlay is
                // removed and the task is either started or removed.
                collect();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }, cardLayout);
    }

    private final View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkBox != null) {
                // Tapping the area around the checkbox toggles it. collect reads this state later.
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    };

    public interface ScreenshotListener {
    }
}
