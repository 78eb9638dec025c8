/*
 * Animates an AudioWaveLayout between its compact and expanded states. playWaveAnimation asks
 * buildAnimatorSet for a set built from value animators for the card height, card bottom padding,
 * waveform label alphas, waveform layout sizes, content button alpha and height, and cover margin;
 * a factory returns null when a view or layout params it needs is absent, and that animator is
 * left out. The animators that remain play together. showCoverView can be called first to lay a
 * bitmap snapshot of the card's content over its lower part, which the cover margin animator
 * slides and the set's end listener removes. Every duration passes through scaleDuration, so
 * setDurationScale changes the speed of animators built after it.
 */
package app.recorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anim.CurveInterpolator;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.manager.layout.VoiceLayout;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;
import com.hihonor.pelrivex.waveform.view.WaveformBaseSurfaceView;
import com.hihonor.uikit.hwcardview.widget.HwCardView;

import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.List;

import app.pelrivex.util.UiUtils2;

public class AudioWaveAnimHelper {

    /**
     * Multiplier that scaleDuration applies to every duration; at 1.0 the listed milliseconds are
     * used as they are, and any other value also drops the button fade animator. Being static, it
     * applies to all layouts at once.
     */
    private static float durationScale = 1.0f;

    /**
     * Draws the view into an ARGB_8888 bitmap over the list-card background color, so transparent
     * areas of the view show that color in the snapshot. Returns null for a null view or one with
     * zero width or height. When visibleHeight is nonzero and below the view's height, only the
     * top rows are kept: a 300-pixel-high view with visibleHeight 120.5 gives a 120-pixel-high
     * bitmap cut from the top.
     */
    private static Bitmap captureView(View view, float visibleHeight) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(view.getContext().getColor(R.color.magic_listcard_bg));
        view.draw(canvas);
        if (visibleHeight != 0 && visibleHeight < view.getHeight()) {
            // The cast can give a zero-height rect, for example with visibleHeight 0.5; cropBitmap
            // then returns null, and so does this method.
            Bitmap temp = cropBitmap(result,
                    new Rect(0, 0, view.getWidth(), (int) visibleHeight));
            // The cropped copy is a separate bitmap, so the full-size one is freed here.
            if (!result.isRecycled()) {
                result.recycle();
            }
            result = temp;
        }
        return result;
    }

    /**
     * Copies the rect region of the bitmap into a new RGB_565 bitmap of the rect's size, which
     * drops the alpha channel. Returns null for a null bitmap, a null rect or a rect with zero
     * width or height. The source bitmap is not recycled and stays with the caller.
     */
    private static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null
                || rect.width() == 0 || rect.height() == 0) {
            return null;
        }
        Bitmap destBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(bitmap,
                rect,
                new Rect(0, 0, rect.width(), rect.height()),
                null);
        return destBitmap;
    }

    /**
     * Gathers the non-null animators into one set that plays them together, each keeping its own
     * duration and start delay. When a surface view exists, it is prepared before the set runs: it
     * is placed on top, given !isExpand, its content is shown and it is told that animation
     * starts. The end listener then applies the pending scan state, makes the content visible,
     * restores the z-order when endAboveFullscreen is true and removes the cover view.
     */
    private static AnimatorSet buildAnimatorSet(@NonNull AudioWaveLayout layout,
                                                boolean isExpand,
                                                boolean endAboveFullscreen) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> listAnim = new ArrayList<>();
        ValueAnimator heightAnim =
                createCardHeightAnimator(
                        layout,
                        isExpand,
                        layout.getVoiceCardMinHeight(),
                        layout.getVoiceLayoutMaxHeight()
                );
        ValueAnimator paddingAnim = createCardPaddingAnimator(layout, isExpand);
        ValueAnimator alphaAnim = createSurfaceAlphaAnimator(layout, isExpand);
        ValueAnimator paramAnim = createWaveParamsAnimator(layout, isExpand);
        // Building this animator already sets the button's alpha to its start value and makes it
        // visible, before the set starts.
        ValueAnimator btnAlphaAnim = createButtonFadeAnimator(layout, isExpand);
        ValueAnimator btnHeightAnim = createButtonHeightAnimator(layout, isExpand);
        ValueAnimator coverMarginAnim = createCoverMarginAnimator(layout, isExpand);

        if (heightAnim != null) {
            listAnim.add(heightAnim);
        }
        if (paddingAnim != null) {
            listAnim.add(paddingAnim);
        }
        // Left out when the surface view is missing, like the other animators.
        if (alphaAnim != null) {
            listAnim.add(alphaAnim);
        }
        if (paramAnim != null) {
            listAnim.add(paramAnim);
        }
        if (btnAlphaAnim != null) {
            listAnim.add(btnAlphaAnim);
        }
        if (btnHeightAnim != null) {
            listAnim.add(btnHeightAnim);
        }
        if (coverMarginAnim != null) {
            listAnim.add(coverMarginAnim);
        }
        // The set ends when its longest child ends, counting start delays. At scale 1, expanding
        // ends at 400 ms (card height, and button height with 200 ms delay plus 200 ms);
        // collapsing ends at 350 ms (card height, and fade with 150 ms delay plus 200 ms).
        animatorSet.playTogether(listAnim);

        WaveformBaseSurfaceView surfaceView = layout.getSurfaceView();
        if (surfaceView != null) {
            WaveformBaseSurfaceView finalSurfaceView = surfaceView;
            // Kept so the end listener can put the surface's z-order setting back.
            boolean originIsZOrderOnBottom = surfaceView.isZOrderOnTop();
            // Puts the surface above its window for the length of the animation.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setIsExpand(!isExpand);
            layout.showContent();
            surfaceView.notifyAnimationStart();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finalSurfaceView.applyPendingScanState();
                    layout.setContentVisible(true);
                    if (endAboveFullscreen) {
                        // Posted to the view's queue, so the z-order is restored only after the
                        // current end callback has returned.
                        finalSurfaceView.post(() ->
                                finalSurfaceView.setZOrderOnTop(originIsZOrderOnBottom));
                    }
                    // The snapshot from showCoverView is removed only here and in showCoverView,
                    // so without a surface view it stays on screen until showCoverView runs again.
                    hideCoverView(layout);
                }
            });

        }
        return animatorSet;
    }

    /**
     * Fades the content button out on expand over 150 ms, and in on collapse over 200 ms after a
     * 150 ms delay, using an interpolator loaded by numeric id. Returns null when there is no
     * surface view or button, and also whenever the duration scale is not 1, in which case the
     * button's alpha and visibility are left as they were.
     */
    private static ValueAnimator createButtonFadeAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        if (layout == null || layout.getSurfaceView() == null || durationScale != 1.0f) {
            return null;
        }
        View btn = layout.findViewById(R.id.asr_watch_content_btn);
        if (btn == null) {
            return null;
        }
        float start = isExpand ? 1f : 0f;
        float end = isExpand ? 0f : 1f;
        btn.setAlpha(start);
        btn.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(start, end);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                btn.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // End and cancel both leave the button hidden after expanding and visible after
                // collapsing; INVISIBLE keeps its layout slot, whose height the height animator
                // changes.
                btn.setVisibility(isExpand ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn.setVisibility(isExpand ? View.INVISIBLE : View.VISIBLE);
            }
        });
        alphaAnim.setInterpolator(AnimationUtils.loadInterpolator(
                layout.getContext(), 34078724));
        long duration = isExpand ? scaleDuration(150) : scaleDuration(200);
        long startDelay = isExpand ? 0 : scaleDuration(150);
        alphaAnim.setDuration(duration);
        alphaAnim.setStartDelay(startDelay);
        return alphaAnim;
    }

    /**
     * Animates the button's layout height between 28dp and 0dp. On expand it shrinks over 200 ms
     * after a 200 ms delay, once the 150 ms fade-out is done; on collapse it grows at once over
     * 150 ms, before the fade-in starts at 150 ms.
     */
    private static ValueAnimator createButtonHeightAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        if (layout == null || layout.getSurfaceView() == null) {
            return null;
        }
        Context context = layout.getContext();
        View btn = layout.findViewById(R.id.asr_watch_content_btn);
        if (btn == null) {
            return null;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(
                context.getResources().getDimensionPixelSize(isExpand ? R.dimen.dimen_28dp : R.dimen.dimen_0dp),
                context.getResources().getDimensionPixelSize(isExpand ? R.dimen.dimen_0dp : R.dimen.dimen_28dp)
        );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the params object in place; unlike the card height animator it does not
                // call setLayoutParams, so the value takes effect at the next layout pass of the
                // button.
                layoutParams.height = (Integer) animation.getAnimatedValue();
            }
        });
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(isExpand ? scaleDuration(200) : scaleDuration(150));
        animator.setStartDelay(isExpand ? scaleDuration(200) : 0);
        return animator;
    }

    /**
     * Asks the voice layout for its minimum height; returns 0 when the layout has no voice card.
     */
    private static float getVoiceMinHeight(AudioWaveLayout layout) {
        VoiceLayout voiceCardView = getVoiceLayout(layout);
        if (voiceCardView == null) {
            return 0;
        }
        return voiceCardView.getVoiceLayoutMinHeight("");
    }

    /**
     * Int animator with a 400 ms duration and the curve interpolator; callers may set another
     * duration afterwards.
     */
    private static ValueAnimator createIntAnimator(int beginHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(beginHeight, endHeight);
        animator.setDuration(scaleDuration(400));
        animator.setInterpolator(new CurveInterpolator());
        return animator;
    }

    /**
     * Animates the voice card's layout height from height1 to height2 when expanding (400 ms) and
     * back from height2 to height1 when collapsing (350 ms). buildAnimatorSet passes the card's
     * minimum height and the layout's maximum height. Returns null when the card or its layout
     * params is missing.
     */
    private static ValueAnimator createCardHeightAnimator(AudioWaveLayout layout,
                                                          boolean isExpand,
                                                          int height1,
                                                          int height2) {
        View cardView = layout.getVoiceCardView();
        if (cardView == null || cardView.getLayoutParams() == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        ValueAnimator animator = createIntAnimator(isExpand ? height1 : height2, isExpand ? height2 : height1);
        animator.setDuration(scaleDuration(isExpand ? 400 : 350));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                // Setting the params each frame requests a new layout, so the parent measures the
                // card again at every step.
                cardView.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Removes the cover container that showCoverView added, together with its children. Does
     * nothing when no voice card or no cover is present, so extra calls have no effect.
     */
    private static void hideCoverView(AudioWaveLayout layout) {
        VoiceLayout voiceCardView = getVoiceLayout(layout);
        if (voiceCardView != null) {
            FrameLayout coverView = voiceCardView.findViewById(R.id.voice_card_cover_view);
            if (coverView != null) {
                coverView.removeAllViews();
                voiceCardView.removeView(coverView);
            }
        }
    }

    /**
     * Slides the snapshot view inside the cover by the voice layout's max height minus its min
     * height: on expand from that offset down to 0, on collapse from 0 up to it. Max 600 and min
     * 200 give a 400-pixel shift. Returns null when showCoverView has not added the snapshot view.
     */
    private static ValueAnimator createCoverMarginAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        VoiceLayout voiceCardView = getVoiceLayout(layout);
        if (voiceCardView == null) {
            return null;
        }
        View coverView = voiceCardView.findViewById(R.id.voice_card_cover_content);
        if (coverView == null) {
            return null;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }

        float minHeight = getVoiceMinHeight(layout);
        ValueAnimator animator = ValueAnimator.ofInt(
                (int) (isExpand ? voiceCardView.getVoiceLayoutMaxHeight() - minHeight : 0),
                (int) (!isExpand ? voiceCardView.getVoiceLayoutMaxHeight() - minHeight : 0)
        );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Top and bottom margins change by opposite amounts, so the full-size view moves
                // without changing its height.
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                layoutParams.bottomMargin = -(int) animation.getAnimatedValue();
                coverView.setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(scaleDuration(isExpand ? 400 : 350));
        return animator;
    }

    private static VoiceLayout getVoiceLayout(@NonNull AudioWaveLayout layout) {
        if (layout == null) {
            return null;
        }
        return layout.getVoiceCardView();
    }

    /**
     * Fades the waveform's time labels, long and short graduation lines and explain text together:
     * 1 to 0 over 150 ms on expand, 0 to 1 over 200 ms after a 150 ms delay on collapse. The
     * evaluator sets the alphas as a side effect and returns null, so the animated value is not
     * used. A base alpha of 200 at a current factor of 0.25 becomes 50.
     */
    private static ValueAnimator createSurfaceAlphaAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        if (layout == null || layout.getSurfaceView() == null) {
            return null;
        }
        WaveformBaseSurfaceView surfaceView = layout.getSurfaceView();
        if (surfaceView == null) {
            return null;
        }
        float start = isExpand ? 1 : 0;
        float end = !isExpand ? 1 : 0;
        // Read once here, so each frame scales from these base values and not from values already
        // faded.
        int gradientTimeAlpha = surfaceView.getGraduationTimeColorAlpha();
        int gradientLongLineAlpha = surfaceView.getGraduationLineColorAlpha();
        int gradientShortLineAlpha = surfaceView.getGraduationLineShortColorAlpha();
        int explainTextAlpha = surfaceView.getExplainTextColorAlpha();
        ValueAnimator seekbarAlphaAnim = ValueAnimator.ofObject(new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                float currentAlpha =
                        startValue + (endValue - startValue) * fraction;
                surfaceView.setGraduationTimeColorAlpha((int) (gradientTimeAlpha * currentAlpha));
                surfaceView.setGraduationLineColorAlpha((int) (gradientLongLineAlpha * currentAlpha));
                surfaceView.setTimerExplainTextAlpha((int) (explainTextAlpha * currentAlpha));
                surfaceView.setGraduationShortLineColorAlpha((int) (gradientShortLineAlpha * currentAlpha));
                return null;
            }
        }, start, end);
        seekbarAlphaAnim.setInterpolator(AnimationUtils.loadInterpolator(
                layout.getContext(), 34078724));
        long duration = isExpand ? scaleDuration(150) : scaleDuration(200);
        long startDelay = isExpand ? 0 : scaleDuration(150);
        seekbarAlphaAnim.setDuration(duration);
        seekbarAlphaAnim.setStartDelay(startDelay);
        return seekbarAlphaAnim;
    }


    /**
     * Animates only the bottom content padding of the waveform card between 24dp and 0dp,
     * shrinking it on expand. The left, top and right padding are read back and passed unchanged
     * on every frame. Returns null when the card has no layout params.
     */
    private static ValueAnimator createCardPaddingAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        HwCardView cardView = layout.getWavFormCardView();
        if (cardView.getLayoutParams() == null) {
            return null;
        }
        Context context = cardView.getContext();
        int paddingStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_24dp : R.dimen.dimen_0dp
        );
        int paddingEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_0dp : R.dimen.dimen_24dp
        );
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int bFit = (int) (startValue + (endValue.intValue() - startValue) * fraction);
                cardView.setContentPadding(
                        cardView.getContentPaddingLeft(), cardView.getContentPaddingTop(),
                        cardView.getContentPaddingRight(), bFit
                );
                return null;
            }
        }, paddingStart, paddingEnd);
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(scaleDuration(isExpand ? 400 : 350));
        return animator;
    }

    /**
     * Interpolates seven waveform layout values with the same fraction and passes them to
     * updateLayoutSizes each frame: left offset, top margin, corner radius, time text size,
     * seekbar height, time top margin and control button top margin. Only the top margin uses the
     * animator's own start and end values; the rest come from captured locals. The fraction has
     * already been shaped by the curve interpolator.
     */
    private static ValueAnimator createWaveParamsAnimator(@NonNull AudioWaveLayout layout, boolean isExpand) {
        if (layout == null || layout.getSurfaceView() == null) {
            return null;
        }
        Context context = layout.getContext();
        WaveformBaseSurfaceView surfaceView = layout.getSurfaceView();
        // The wide end of the left offset is 16dp in free-form window mode and 42dp otherwise, and
        // the narrow end is 12dp; expanding outside free-form mode runs from 42dp to 12dp.
        int bFitLeftStart = context.getResources().getDimensionPixelSize(
                isExpand ? (UiUtils2.isInFreeFormMode(UiUtils2.getActivityFromView(layout))
                    ? R.dimen.dimen_16dp : R.dimen.dimen_42dp) : R.dimen.dimen_12dp);
        int bFitLeftEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_12dp : (UiUtils2.isInFreeFormMode(UiUtils2.getActivityFromView(layout))
                    ? R.dimen.dimen_16dp : R.dimen.dimen_42dp));

        int marginTopStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.wave_view_padding_top : R.dimen.wave_view_padding_top_small);
        int marginTopEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.wave_view_padding_top_small : R.dimen.wave_view_padding_top);
        int textSizeStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.custom_wave_view_time_text_size
                        : R.dimen.custom_wave_view_time_text_size_small);
        int textSizeEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.custom_wave_view_time_text_size_small
                        : R.dimen.custom_wave_view_time_text_size);
        int seekbarHeightStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_14dp : R.dimen.dimen_0dp);
        int seekbarHeightEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_0dp : R.dimen.dimen_14dp);
        int timeMarginTopStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.margin_xs : R.dimen.dimen_0dp);
        int timeMarginTopEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_0dp : R.dimen.margin_xs);
        int controlBtnMarginTopStart = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_16dp : R.dimen.dimen_2dp);
        int controlBtnMarginTopEnd = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_2dp : R.dimen.dimen_16dp);
        int cornerS = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.dimen_0dp : R.dimen.magic_corner_radius_card);
        int cornerE = context.getResources().getDimensionPixelSize(
                isExpand ? R.dimen.magic_corner_radius_card : R.dimen.dimen_0dp);
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // At fraction 0.5, going from 42 px to 12 px gives 42 + (12 − 42) × 0.5 = 27; each
                // cast drops the fractional part.
                int bFitLeft = (int) (bFitLeftStart + (bFitLeftEnd - bFitLeftStart) * fraction);
                int marginTop = (int) (startValue + (endValue.intValue() - startValue) * fraction);
                int cornerRsValue = (int) (cornerS + (cornerE - cornerS) * fraction);
                int textSize = (int) (textSizeStart + (textSizeEnd - textSizeStart) * fraction);
                int seekbarHeight = (int) (seekbarHeightStart + (seekbarHeightEnd - seekbarHeightStart) * fraction);
                int timeMarginTop = (int) (timeMarginTopStart + (timeMarginTopEnd - timeMarginTopStart) * fraction);
                int controlBtnTopMargin = (int) (controlBtnMarginTopStart + (controlBtnMarginTopEnd - controlBtnMarginTopStart) * fraction);
                surfaceView.updateLayoutSizes(bFitLeft, marginTop, cornerRsValue, textSize,
                        seekbarHeight, timeMarginTop, controlBtnTopMargin);
                return null;
            }
        }, marginTopStart, marginTopEnd);
        animator.setInterpolator(new CurveInterpolator());
        animator.setDuration(scaleDuration(isExpand ? 400 : 350));
        return animator;
    }

    /**
     * With a scale of 1.5, 350 ms becomes 525 ms; the cast drops fractions of a millisecond.
     */
    private static long scaleDuration(long duration) {
        return (long) (duration * durationScale);
    }

    /**
     * Zero and negative scales throw IllegalArgumentException. The new scale affects animators
     * built after this call, not ones already running.
     */
    public static void setDurationScale(float scale) {
        if (scale <= 0) {
            throw new IllegalArgumentException("Duration scale must be positive");
        }
        durationScale = scale;
    }

    /**
     * Builds and starts the set. endLsn is added after the set's own end listener, so AnimatorSet
     * calls it after the cover is removed and the content made visible. An exception thrown by
     * start is logged and not rethrown.
     */
    public static void playWaveAnimation(
            @NonNull AudioWaveLayout layout,
            boolean isExpand,
            boolean endAboveFullscreen,
            @Nullable Animator.AnimatorListener endLsn) {
        AnimatorSet animatorSet = buildAnimatorSet(layout, isExpand, endAboveFullscreen);
        if (endLsn != null) {
            animatorSet.addListener(endLsn);
        }
        try {
            animatorSet.start();
        } catch (Exception e) {
            VoiceLogger.logError("AudioWaveAnimHelper", "startAudioWaveAnim error!");
        }
    }

    /**
     * Covers the lower part of the voice card's content with a still snapshot, removing any
     * earlier cover first. The container is as tall as the content minus the voice min height and
     * sits that min height above the bottom. Content 500 px high with a min height of 120 gives a
     * 380-pixel cover placed 120 px above the bottom.
     */
    public static void showCoverView(@NonNull AudioWaveLayout layout) {
        hideCoverView(layout);
        VoiceLayout voiceCardView = getVoiceLayout(layout);
        if (voiceCardView != null) {
            View contentView = voiceCardView.getContentView();
            if (contentView != null) {
                Context context = layout.getContext();
                FrameLayout coverContentView = new FrameLayout(context);
                coverContentView.setId(R.id.voice_card_cover_view);
                float minHeight = getVoiceMinHeight(layout);
                coverContentView.setBackgroundColor(context.getColor(R.color.magic_listcard_bg));
                int height = (int) (contentView.getHeight() - minHeight);
                FrameLayout.LayoutParams coverParams =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                height
                        );
                coverParams.gravity = Gravity.BOTTOM;
                coverParams.bottomMargin = (int) minHeight;
                voiceCardView.addView(coverContentView, coverParams);

                View bitmapView = new View(voiceCardView.getContext());
                bitmapView.setId(R.id.voice_card_cover_content);
                FrameLayout.LayoutParams contentParams =
                        new FrameLayout.LayoutParams(
                                new ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT)
                        );
                // Bottom gravity, together with the margins that createCoverMarginAnimator sets,
                // lets the snapshot slide within the container.
                contentParams.gravity = Gravity.BOTTOM;

                // 截图
                Bitmap bitmap = captureView(contentView, height);
                // Without a bitmap the cover still shows its plain list-card background.
                if (bitmap != null) {
                    bitmapView.setBackground(new BitmapDrawable(bitmap));
                }
                // Allows the snapshot to be drawn outside the container while its margins move it.
                coverContentView.setClipChildren(false);
                coverContentView.addView(bitmapView, contentParams);
            }
        }
    }
}
