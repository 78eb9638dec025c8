package com.hihonor.notepad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.todo.OldToDoListAdapter;
import com.hihonor.notes.todo.ToDoListAdapter;

/**
 * Batch-edit animations of a to-do row: on entering, the row's icon slides out to the start and fades while the
 * checkbox fades in; on leaving, the reverse. Also the static offsets and alpha the adapter sets on a row outside
 * the animation.
 */
public class BatchAnimationUtils {
    private static final long DURATION = 250L;

    // The same dimension the adapter uses to move the icon aside in batch mode.
    private static final int ICON_OFFSET_DIMEN = 33620170;

    private static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    private BatchAnimationUtils() {
    }

    /**
     * Animates the row into batch mode. The animator starts on the row's next frame, so the caller's listener is
     * attached first.
     */
    public static Animator getEnterAnimator(boolean isRecentlyDeleted, ToDoListAdapter.ItemHolder holder,
            boolean isAnimate, Context context) {
        return getEnterAnimator(holder.itemView, holder.checkBox, holder.todoIcon, isAnimate, context);
    }

    /**
     * The old list's row into batch mode, as {@link #getEnterAnimator(boolean, ToDoListAdapter.ItemHolder, boolean,
     * Context)}.
     */
    public static Animator getEnterAnimator(boolean isRecentlyDeleted, OldToDoListAdapter.ToDoViewHolder holder,
            boolean isAnimate, Context context) {
        return getEnterAnimator(holder.itemView, holder.checkBox, holder.todoIcon, isAnimate, context);
    }

    private static Animator getEnterAnimator(View itemView, View checkBox, View todoIcon, boolean isAnimate,
            Context context) {
        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
        }
        return startRowAnimator(itemView, checkBox, todoIcon,
                -CommonUtils2.getDimensionPixelSize(context, ICON_OFFSET_DIMEN), 0.0f, 1.0f, isAnimate);
    }

    /**
     * Animates the row out of batch mode; the caller hides the checkbox when it ends.
     */
    public static Animator getExitAnimator(boolean isRecentlyDeleted, ToDoListAdapter.ItemHolder holder,
            boolean isWithoutAnimation, Context context) {
        return startRowAnimator(holder.itemView, holder.checkBox, holder.todoIcon, 0, 1.0f, 0.0f, !isWithoutAnimation);
    }

    /**
     * The old list's row out of batch mode, as {@link #getExitAnimator(boolean, ToDoListAdapter.ItemHolder, boolean,
     * Context)}.
     */
    public static Animator getExitAnimator(boolean isRecentlyDeleted, OldToDoListAdapter.ToDoViewHolder holder,
            boolean isWithoutAnimation, Context context) {
        return startRowAnimator(holder.itemView, holder.checkBox, holder.todoIcon, 0, 1.0f, 0.0f, !isWithoutAnimation);
    }

    private static Animator startRowAnimator(View itemView, View checkBox, View todoIcon, int iconOffset,
            float checkBoxFrom, float checkBoxTo, boolean isAnimate) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        if (checkBox != null) {
            builder = set.play(ObjectAnimator.ofFloat(checkBox, View.ALPHA, checkBoxFrom, checkBoxTo));
        }
        if (todoIcon != null) {
            float translation = NotesUtils.isLayoutRtl(todoIcon) ? -iconOffset : iconOffset;
            Animator icon = ObjectAnimator.ofFloat(todoIcon, View.TRANSLATION_X, translation);
            Animator iconAlpha = ObjectAnimator.ofFloat(todoIcon, View.ALPHA, 1.0f - checkBoxTo);
            if (builder == null) {
                builder = set.play(icon);
            } else {
                builder.with(icon);
            }
            builder.with(iconAlpha);
        }
        set.setDuration(isAnimate ? DURATION : 0L);
        set.setInterpolator(INTERPOLATOR);
        itemView.post(set::start);
        return set;
    }

    /**
     * Places the view at the offset from its start edge: by translation when isTranslation, else by its start margin.
     */
    public static void setHorizontalOffset(View view, int offset, boolean isTranslation) {
        if (view == null) {
            return;
        }
        if (isTranslation) {
            view.setTranslationX(NotesUtils.isLayoutRtl(view) ? -offset : offset);
        } else {
            NoteAnimator.updateMarginStart(view, offset);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
