/*
 * An item animator for the bookmark list that gives add, move and remove animations a 150 ms
 * duration with a shared SmoothInterpolator. It reports 0 for the add and change durations and 150
 * ms for move and remove.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

import interpolator.SmoothInterpolator;

public class BookmarkItemAnimator extends HwDefaultItemAnimator {
    private static final long ANIM_DURATION = 150L;
    /**
     * One interpolator instance is shared by all three animation kinds.
     */
    private Interpolator interpolator = new SmoothInterpolator();

    @Override
    protected void defineAnimateAddData(ViewPropertyAnimator animation) {
        // A null animator is skipped, so no duration or interpolator is set.
        if (animation == null) {
            return;
        }
        animation.setDuration(ANIM_DURATION).setInterpolator(interpolator);
    }

    @Override
    protected void defineAnimateMoveData(int fromX, ViewPropertyAnimator animation) {
        if (animation == null) {
            return;
        }
        animation.setDuration(ANIM_DURATION);
        animation.setInterpolator(interpolator);
    }

    @Override
    protected void defineAnimateRemoveData(ViewPropertyAnimator animation) {
        if (animation == null) {
            return;
        }
        animation.setDuration(ANIM_DURATION).setInterpolator(interpolator);
    }

    @Override
    public long getAddDuration() {
        // The animator itself runs for 150 ms, as set in defineAnimateAddData, but 0 is what is
        // reported for add.
        return 0L;
    }

    @Override
    public long getChangeDuration() {
        return 0L;
    }

    @Override
    public long getMoveDuration() {
        return ANIM_DURATION;
    }

    @Override
    public long getRemoveDuration() {
        return ANIM_DURATION;
    }
}
