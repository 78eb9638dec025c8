/*
 * Stand-in for the UI kit's item animator (outside code, not served): adds fade in, removals fade out and
 * moves slide from the old place, each through a ViewPropertyAnimator that a subclass may shape in
 * defineAnimateAddData / defineAnimateRemoveData / defineAnimateMoveData. Changes end at once.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class HwDefaultItemAnimator extends SimpleItemAnimator {
    private final List<Runnable> pending = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    protected void defineAnimateAddData(ViewPropertyAnimator animation) {
        animation.alpha(1f);
    }

    protected void defineAnimateRemoveData(ViewPropertyAnimator animation) {
        animation.alpha(0f);
    }

    protected void defineAnimateMoveData(int fromX, ViewPropertyAnimator animation) {
        animation.translationX(0f).translationY(0f);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        pending.add(() -> {
            ViewPropertyAnimator animation = holder.itemView.animate().setDuration(getAddDuration());
            defineAnimateAddData(animation);
            start(holder, animation, () -> {
                holder.itemView.setAlpha(1f);
                dispatchAddFinished(holder);
            });
        });
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pending.add(() -> {
            ViewPropertyAnimator animation = holder.itemView.animate().setDuration(getRemoveDuration());
            defineAnimateRemoveData(animation);
            start(holder, animation, () -> {
                holder.itemView.setAlpha(1f);
                dispatchRemoveFinished(holder);
            });
        });
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int deltaX = fromX - toX - (int) view.getTranslationX();
        int deltaY = fromY - toY - (int) view.getTranslationY();
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(deltaX);
        view.setTranslationY(deltaY);
        pending.add(() -> {
            ViewPropertyAnimator animation = view.animate().setDuration(getMoveDuration());
            defineAnimateMoveData(fromX, animation);
            start(holder, animation, () -> {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                dispatchMoveFinished(holder);
            });
        });
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    private void start(RecyclerView.ViewHolder holder, ViewPropertyAnimator animation, Runnable onEnd) {
        running.add(holder);
        animation.withEndAction(() -> {
            animation.setListener(null);
            running.remove(holder);
            onEnd.run();
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }).start();
    }

    @Override
    public void runPendingAnimations() {
        List<Runnable> starts = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : starts) {
            runnable.run();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        holder.itemView.setAlpha(1f);
        holder.itemView.setTranslationX(0f);
        holder.itemView.setTranslationY(0f);
        if (running.remove(holder)) {
            dispatchAnimationFinished(holder);
        }
    }

    @Override
    public void endAnimations() {
        runPendingAnimations();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pending.isEmpty() || !running.isEmpty();
    }
}
