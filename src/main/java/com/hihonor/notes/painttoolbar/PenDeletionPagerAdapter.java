/*
 * Builds both pages of a two-page pager that explains pen deletion gestures, each with a Lottie
 * animation and a caption. Pages are inflated once in the constructor and reused by
 * instantiateItem. The animations follow the night-mode bits of the configuration. The tallest
 * page's height is kept for callers that size the pager. The caller starts, rewinds or cancels
 * animations by page index. A shared listener on every animation reposts the auto-play runnable
 * 5000 ms after each start or cancel, once a Handler and a Runnable have both been set.
 */
package com.hihonor.notes.painttoolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PenDeletionPagerAdapter extends HwPagerAdapter {

    private Context context;

    /**
     * These arrays run parallel to textIds: index i gives the animation and caption for page i, so
     * each must have at least textIds.length entries.
     */
    private static final int[] lightAnimations = {R.raw.delete_illustration_in_single_line_light,
            R.raw.delete_illustrations_across_lines_light};

    private static final int[] darkAnimations = {R.raw.delete_illustration_in_single_line_dark,
            R.raw.delete_illustrations_across_lines_dark};

    private static final int[] textIds = {R.string.pen_potential_deletion_text_one,
        R.string.pen_potential_deletion_text_two};

    private int[] animations;
    /**
     * Filled only in the constructor; each view stays owned here and is added to the container
     * again on every instantiateItem.
     */
    private List<View> pages = new ArrayList<>();

    private int maxHeight;

    private Handler handler;

    private Runnable autoPlayRunnable;

    public PenDeletionPagerAdapter(Context context) {
        this.context = context;
        // Masking uiMode keeps only the night bits, so other UI mode flags do not affect the
        // choice.
        int currentMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        /*
        Dark mode: Configuration.UI_MODE_NIGHT_YES. Light mode: Configuration.UI_MODE_NIGHT_NO
         */
        if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
            animations = darkAnimations;
        } else {
            animations = lightAnimations;
        }

        for (int i = 0; i < textIds.length; i++) {
            View view = LayoutInflater.from(this.context).inflate(
                R.layout.pen_potential_deletion_item_layout, null, false);
            LottieAnimationView animationView = view.findViewById(R.id.pen_potential_deletion_animation_view);
            animationView.setAnimation(animations[i]);
            animationView.addAnimatorListener(animatorListener);
            HwTextView textView = view.findViewById(R.id.pen_potential_deletion_text_view);
            if (i == 0) {
                // The first caption's string takes one numeric argument; Locale.ROOT keeps its
                // digits from following the device locale.
                textView.setText(String.format(Locale.ROOT,
                    this.context.getResources().getString(textIds[i]), 1));
            } else {
                textView.setText(this.context.getResources().getString(textIds[i]));
            }
            this.pages.add(view);
            // A measure spec of 0 is UNSPECIFIED, so each page reports its natural height without
            // a parent.
            view.measure(0, 0);
            int h = view.getMeasuredHeight();
            // Keeps the larger height; pages measuring 300 and 340 px leave maxHeight at 340.
            maxHeight = maxHeight > h ? maxHeight : h;
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void cancelAllAnimations() {
        // Cancels and clears every page's animation; an empty list returns early.
        if (pages == null || pages.size() == 0) {
            return;
        }
        for (int i = 0; i < this.pages.size(); i++) {
            View view = this.pages.get(i);
            LottieAnimationView animationView = view.findViewById(R.id.pen_potential_deletion_animation_view);
            animationView.cancelAnimation();
            animationView.clearAnimation();
        }
    }

    public void playAnimation(int position) {
        // Indices outside 0 to pages.size() - 1 are ignored rather than throwing.
        if (position <= -1 || position >= pages.size()) {
            return;
        }
        View view = this.pages.get(position);
        if (view == null) {
            return;
        }
        LottieAnimationView animationView = view.findViewById(R.id.pen_potential_deletion_animation_view);
        if (animationView != null) {
            animationView.playAnimation();
        }
    }

    public void resetAnimation(int position) {
        if (position <= -1 || position >= pages.size()) {
            return;
        }
        View view = this.pages.get(position);
        if (view == null) {
            return;
        }
        LottieAnimationView animationView = view.findViewById(R.id.pen_potential_deletion_animation_view);
        if (animationView != null) {
            // Cancelling and rewinding to progress 0 makes the next playAnimation start from the
            // first frame.
            animationView.cancelAnimation();
            animationView.setProgress(0);
        }
    }

    @Override
    public int getCount() {
        // Matches pages.size(), since the constructor builds one page per caption.
        return textIds.length;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAutoPlayRunnable(Runnable autoPlayRunnable) {
        this.autoPlayRunnable = autoPlayRunnable;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.pages.get(position);
        container.addView(view);
        return view;
    }

    /**
     * A start or cancel removes any pending auto-play post before posting it again, so at most one
     * is queued from here and the 5000 ms delay restarts from the latest event.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (handler != null && autoPlayRunnable != null) {
                handler.removeCallbacks(autoPlayRunnable);
                handler.postDelayed(autoPlayRunnable, 5000);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (handler != null && autoPlayRunnable != null) {
                handler.removeCallbacks(autoPlayRunnable);
                handler.postDelayed(autoPlayRunnable, 5000);
            }
        }
    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
