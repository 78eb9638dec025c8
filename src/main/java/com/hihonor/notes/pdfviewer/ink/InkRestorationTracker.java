/*
 * Shows an overlay that plays the dot-and-Lottie loading animation over one region of the page.
 * The constructor inflates the bar layout, loads the Lottie composition and attaches the bar to
 * the editor's center bar. setLocation sizes, places and rotates the overlay from a packed float
 * array, and it also builds the dot grid that the dynamic view needs before it draws. show fades
 * the view in and starts the loop, and startFadeOut fades it out and then detaches the bar.
 * cancelRunningAnimator stops everything at once. A flag set when the bar is attached lets the
 * fade-out run only once.
 */
package com.hihonor.notes.pdfviewer.ink;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class InkRestorationTracker implements View.OnClickListener {
    protected LayoutInflater inflater;

    protected ViewGroup parentView;

    protected ViewGroup centerBar;

    private View animatorBarView;
    
    private FrameLayout animatorRootView;

    private Context context;

    private AiStyleDynamicView mAiStyleDynamicView;

    private ValueAnimator mFadeInValueAnimator;

    private ValueAnimator mFadeOutValueAnimator;

    private Interpolator pathInterpolator;

    /**
     * True from the moment the bar is attached until the first fade-out or cancel; startFadeOut
     * returns early when it is false.
     */
    private boolean mIsRunningDynamicViewAnimator = false;
    
    /**
     * Runs on the main looper. The fade-out posts its start here and sends what 3 when it ends.
     * what 1 maps to onShowFinished and what 3 to onHideFinished, and both have empty bodies.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final int showFinished = 1;
            final int hideFinished = 3;
            switch (msg.what) {
                case showFinished:
                    onShowFinished();
                    break;
                case hideFinished:
                    onHideFinished();
                    break;
                default:
                    break;
            }
        }
    };

    private void onHideFinished() {
    }

    private void onShowFinished() {
    }

    /**
     * parentView must be a ViewGroup, or the cast throws. All setup runs here, so the bar is
     * attached as soon as the tracker exists.
     */
    public InkRestorationTracker(Context context, View parentView) {
        this.context = context;
        this.parentView = (ViewGroup) parentView;
        initView();
    }

    private void loadLoadingAnimation() {
        Log.i("AiImgToInkUiController", "initAiStyleLoadingLottieAnimation:");
        // Parses the asset synchronously on the calling thread. If loading fails, the result value
        // is null and the view gets no composition.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context,
                "ai_style_load_background_animation.json");
        if (result.getValue() != null) {
            mAiStyleDynamicView.setComposition(result.getValue());
        }
    }

    private void startFadeIn() {
        // Built once and then reused: later calls only reapply the interpolator loaded in initView
        // and restart the same 300 ms ramp from alpha 0 to 1.
        if (mFadeInValueAnimator == null) {
            mFadeInValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mFadeInValueAnimator.addUpdateListener(
                    (ValueAnimator animation) -> {
                        float animatedValue = (float) animation.getAnimatedValue();
                        mAiStyleDynamicView.setAlpha(animatedValue);
                    });
            mFadeInValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mFadeInValueAnimator.setDuration(300);
        }
        mFadeInValueAnimator.setInterpolator(pathInterpolator);
        mFadeInValueAnimator.start();
    }

    @SuppressLint("RestrictedApi")
    public void cancelRunningAnimator() {
        Log.i("AiImgToInkUiController", "cancelRunningAnimator.");
        if (mAiStyleDynamicView != null) {
            mAiStyleDynamicView.setVisibility(View.GONE);
            mAiStyleDynamicView.cancelAnimation();
            mAiStyleDynamicView.clearAnimation();
            // Clears the process-wide Lottie composition cache, not only the entry for this view.
            LottieCompositionCache.getInstance().clear();
            // animatorBarView is kept, so initView would not inflate it again and this field stays
            // null. show and setLocation use the field without a check, so they must not be called
            // after this.
            mAiStyleDynamicView = null;
        }
        if (mFadeInValueAnimator != null) {
            mFadeInValueAnimator.cancel();
        }
        if (mFadeOutValueAnimator != null) {
            // Listeners go first because cancel on a running ValueAnimator also delivers
            // onAnimationEnd, whose handler would send the hide message and call into the view
            // that was just set to null.
            mFadeOutValueAnimator.removeAllListeners();
            mFadeOutValueAnimator.cancel();
            mFadeOutValueAnimator = null;
        }
        mIsRunningDynamicViewAnimator = false;
        if (centerBar != null) {
            // The bar is removed only while attached; otherwise the center bar keeps its current
            // visibility.
            if (animatorBarView != null && animatorBarView.isAttachedToWindow()) {
                centerBar.removeView(animatorBarView);
                centerBar.setVisibility(View.GONE);
            }
        }
    }

    protected void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent must contain editor_center_bar. It is made visible before the bar is added to
        // it.
        centerBar = parentView.findViewById(R.id.editor_center_bar);
        centerBar.setVisibility(View.VISIBLE);
        if (animatorBarView == null) {
            animatorBarView = inflater.inflate(R.layout.editor_ai_style_animator_bar, null);
            mAiStyleDynamicView =
                    animatorBarView.findViewById(R.id.ai_style_processing_animator);
            animatorRootView = animatorBarView.findViewById(R.id.ai_animator_root_view);
            loadLoadingAnimation();
            mAiStyleDynamicView.setCacheComposition(false);
        }
    
        // interpolator resource id
        pathInterpolator = AnimationUtils.loadInterpolator(context, 34078724);
        // Detaches the bar from any earlier parent first, because addView throws for a view that
        // already has a parent.
        if (animatorBarView.getParent() != null) {
                ((ViewGroup) animatorBarView.getParent()).removeView(animatorBarView);
        }
        centerBar.addView(animatorBarView);
        // Arms startFadeOut, allowing one fade-out for this attach.
        mIsRunningDynamicViewAnimator = true;
    }

    /**
     * setLocation
     *
     * @param location location
     * @param layoutOffset layoutOffset
     */
    public void setLocation(float[] location, int[] layoutOffset) {
        // layoutOffset is read at indices 0 and 1 without a check, so it must hold at least two
        // values.
        if (location == null || location.length < 13) { // 13 the number of elements in "location"
            Log.e("AiImgToInkUiController", "location does not contain at least 13 elements");
            return;
        }
        float rotation = location[2]; // 2 "rotation" in the index of "location"
        int sourceWidth = (int) location[7]; // 7 "mSourceWidth" in the index of "location"
        int sourceHeight = (int) location[8]; // 8 "mSourceHeight" in the index of "location"
        int left = (int) location[9]; // 9 "left" in the index of "location"
        int top = (int) location[10]; // 10 "top" in the index of "location"
        int right = (int) location[11]; // 11 "right" in the index of "location"
        int bottom = (int) location[12]; // 12 "bottom" in the index of "location"
    
        // Example: bounds 100, 200, 500, 600 with layoutOffset (20, 50) give a 400 x 400 center
        // bar with left margin 80 and top margin 150. In RTL the right margin is the raw left
        // value 100, and the x offset is not applied.
        FrameLayout.LayoutParams param = new FrameLayout.
                LayoutParams(right - left, bottom - top);
        if (CommonUtils2.isRtlLayout()) {
            param.rightMargin = left;
        } else {
            param.leftMargin = left - layoutOffset[0];
        }
        param.topMargin = top - layoutOffset[1];
        centerBar.setLayoutParams(param);
    
        // FrameLayout.LayoutParams extends MarginLayoutParams, so the cast of the value read back
        // below succeeds.
        param = new FrameLayout.LayoutParams(sourceWidth, sourceHeight);
        animatorRootView.setLayoutParams(param);
    
        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) animatorRootView.getLayoutParams();
        // Indices 5 and 6 give the x and y of the source area in the same coordinates as the
        // bounds, so subtracting left and top places it inside the bar.
        final int index5 = 5;
        final int index6 = 6;
        if (CommonUtils2.isRtlLayout()) {
            // RTL turns the x offset into a right margin. With right 500, location[5] 150 and
            // source width 300, it is 500 - 150 - 300 = 50, and the LTR branch gives a left margin
            // of 150 - 100 = 50.
            marginLayoutParams.setMargins(0, (int) location[index6] - top,
                    (int) (right - location[index5] - sourceWidth), 0);
        } else {
            marginLayoutParams.setMargins((int) location[index5] - left,
                    (int) location[index6] - top, 0, 0);
        }
        animatorRootView.setLayoutParams(marginLayoutParams);
        // Sizes the dot grid to the source area. The dynamic view's onDraw reads the arrays this
        // creates.
        mAiStyleDynamicView.setupDots(sourceWidth, sourceHeight);
    
        // A pivot at the top-left keeps the corner placed by the margins fixed while the area
        // turns by location[2] degrees.
        animatorRootView.setPivotX(0);
        animatorRootView.setPivotY(0);
        animatorRootView.setRotation(rotation);
    }

    /**
     * startDynamicViewFadeOutAnimator
     */
    public void startFadeOut() {
        Log.i("AiImgToInkUiController", "startDynamicViewFadeOutAnimator.");
        if (!mIsRunningDynamicViewAnimator) {
            Log.e("AiImgToInkUiController", "isRunningAnimator is false");
            return;
        }
        // The flag is cleared at once, so a second call before the next attach returns at the
        // check above.
        mIsRunningDynamicViewAnimator = false;
        mFadeOutValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mFadeOutValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (mAiStyleDynamicView != null) {
                    mAiStyleDynamicView.setAlpha(animatedValue);
                }
            }
        });
        mFadeOutValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops the looping Lottie animation as soon as the fade begins.
                mAiStyleDynamicView.stopDynamicAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("AiImgToInkUiController", "onAnimationEnd:");
                // Sent before the removal below. handleMessage runs later on the main looper,
                // after this callback returns.
                mHandler.sendEmptyMessage(3); // 3: hide finished
                mAiStyleDynamicView.setVisibility(View.GONE);
                if (centerBar != null && animatorBarView != null && animatorBarView
                        .isAttachedToWindow()) {
                    centerBar.removeView(animatorBarView);
                    centerBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mFadeOutValueAnimator.setDuration(500);
        mFadeOutValueAnimator.setInterpolator(pathInterpolator);

        // Posting makes the start run on the main looper. The null check skips it if
        // cancelRunningAnimator has already cleared the animator.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFadeOutValueAnimator != null) {
                    mFadeOutValueAnimator.start();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * show
     */
    public void show() {
        // Animation Start Set
        mAiStyleDynamicView.setAlpha(0.0f);
        // Order matters: startDynamicAnimation sets the alpha to 1, and the running fade-in
        // overwrites that with its own value on each later frame.
        startFadeIn();
        mAiStyleDynamicView.startDynamicAnimation();
    }
}
