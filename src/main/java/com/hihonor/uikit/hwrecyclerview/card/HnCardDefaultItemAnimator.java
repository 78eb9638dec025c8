/*
 * Animates RecyclerView item changes for card lists: animateRemove, animateAdd, animateMove and
 * animateChange only queue holders, and runPendingAnimations plays removals and additions, each as
 * one ValueAnimator whose update listener clips item views run by run while translating the queued
 * moves and changes in step. Ranges found in the add and remove group-count maps instead scale and
 * fade through per-view AnimatorSets. The public collapse, expand and dynamic methods cancel
 * running group animators, set the duration flags or group counts that pass reads, then notify the
 * adapter. The queued and running holder lists decide isRunning, and dispatchIfIdle reports
 * completion once all are empty.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * DefaultItemAnimator class, Its function is the same as DefaultItemAnimator internally implemented in
 * RecyclerView.
 * animateAdd、animateMove、animateRemove、animateChange methods of DefaultItemAnimator
 * have been modified to work with Recycler View
 * collapseCardItems、dynamicAppearCardItems and dynamicDisappearCardItems
 * add collapse, expand, rupture animations to RecyclerView
 */
public class HnCardDefaultItemAnimator extends SimpleItemAnimator {
    /**
     * 新增、删除item动画的默认执行时长
     */
    public static final int DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION = 200;

    /**
     * 新增、删除卡片动画执行时长
     */
    public static final int OVERALL_APPEAR_OR_DISAPPEAR_DURATION = 150;

    /**
     * 卡片展开动画执行时长
     */
    public static final int CARD_EXPAND_DURATION = 350;

    /**
     * 卡片收拢动画执行时长
     */
    public static final int CARD_COLLAPSE_DURATION = 250;
    private static final String LOG_TAG = "HnCardDefaultItemAnim";
    /**
     * Start scale of a whole added group in animateAddHolder; applyChangeCardCorners also reuses
     * the value as a progress threshold, switching old and new views once the add animator passes
     * 0.9.
     */
    private static final float ADD_SCALE_START = 0.9f;
    /**
     * End scale of a whole removed group in animateRemoveHolder, reached together with alpha 0
     * over 150 ms.
     */
    private static final float REMOVE_SCALE_TARGET = 0.9f;
    /**
     * Sentinel meaning no run is open in the grouping walks or no position tag was found; the
     * dynamic methods also compare getCardGroupId results against it.
     */
    private static final int NO_POSITION = -1;
    /**
     * In updateCardCornerRadii, once the visible clip height has fallen to 2 pixels or less, the
     * card type saved in the tag is applied to the drawable.
     */
    private static final int CORNER_CLIP_THRESHOLD = 2;
    /**
     * Tag value meaning no saved card type; animateChange treats a holder as a card only when the
     * update_item_card_type tag holds some other value.
     */
    private static final int NO_CARD_TYPE = -1;
    /**
     * Counterpart of CORNER_CLIP_THRESHOLD in applyRemoveCardCorners: at a clip height of 2 or
     * less the final corner radii are set.
     */
    private static final int CORNER_CLIP_MIN = 2;
    /**
     * Shared by all instances and created lazily in prepareForAnimation from a fresh
     * ValueAnimator, so each holder's ViewPropertyAnimator is reset to that default interpolator
     * before new work.
     */
    private static TimeInterpolator defaultInterpolator;
    /**
     * Holders queued by animateRemove and consumed by runPendingRemovals, which clears the list
     * after copying it into CardViewInfo snapshots.
     */
    private List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    /**
     * Moves and changes queued by animateMove and animateChange; runPendingAnimations copies both
     * into fresh lists and clears these before starting anything, so a later layout pass starts
     * with empty queues.
     */
    private List<MoveInfo> mPendingMoves = new ArrayList<>();
    private List<ChangeInfo> mPendingChanges = new ArrayList<>();
    /**
     * Holders whose animation is in flight; each is removed when its animator ends, and any
     * non-empty list keeps isRunning true.
     */
    private List<RecyclerView.ViewHolder> mAddingHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> mMovingHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> mRemovingHolders = new ArrayList<>();
    private List<RecyclerView.ViewHolder> mChangingHolders = new ArrayList<>();
    /**
     * Whole-group ranges, start position to item count, that animate by scale and fade rather than
     * by clipping. Additions are keyed by adapter position, removals by the saved position tag,
     * and each map is cleared after one pending pass uses it.
     */
    private Map<Integer, Integer> mAddGroupCounts = new HashMap<>();
    private Map<Integer, Integer> mRemoveGroupCounts = new HashMap<>();
    /**
     * Card corner radius read from resources; it stays 0 when no context is given, and every clip
     * and corner calculation measures against it.
     */
    private float mCornerRadius;
    /**
     * Current group animators, replaced on every start; endAnimator cancels them only while they
     * are still running.
     */
    private ValueAnimator addAnimator;
    private ValueAnimator removeAnimator;
    /**
     * Receives onCardAnimFinished(false) when a group animator starts or is cancelled, and true
     * when it ends.
     */
    private CardItemAnimatorListener mListener;
    private RecyclerView mRecyclerView;
    /**
     * Set by the dynamic methods when the range starts at position 0; it stops removed or added
     * items from being translated along with changes and changes first-item clipping and the
     * change visibility switch.
     */
    private boolean mAtTopGroup;
    /**
     * Set by the first clipped frame in updateCardCornerRadii after card padding is applied there;
     * later clipped frames then skip the padding call.
     */
    private boolean mBlurInitialized;
    /**
     * Duration flags: once set by collapseCardItems, expandCardItems or setCardAnimExpandType,
     * getRemoveDuration returns 250 ms and getAddDuration 350 ms instead of 200 ms.
     */
    private boolean mRemoveCollapsed;
    private boolean mAddExpanded;

    /**
     * 默认构造方法
     *
     * @param recyclerView 需要执行动画的recyclerview
     * @param context 上下文context
     */
    public HnCardDefaultItemAnimator(RecyclerView recyclerView, Context context) {
        mRecyclerView = recyclerView;
        if (context != null) {
            mCornerRadius = context.getResources().getDimension(R.dimen.magic_corner_radius_listcard);
        }
    }

    /**
     * Queues a move after pushing the view back to its old place with a negative translation, so
     * the group animator only has to pull it to zero. Example: fromY 100, toY 40 and no prior
     * translation give deltaY -60, so translationY becomes 60 and the view still appears at 100.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Adding the current translation makes a move that interrupts an earlier one start from
        // where the view is actually drawn.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        // Settles this holder's queued work and cancels running group animators before the new
        // offsets are written.
        prepareForAnimation(holder);
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // A zero move finishes at once and returns false, telling RecyclerView that no
        // runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * If the payload list is not empty, we can update the ViewHolder directly.
     *
     * @param holder The ViewHolder which contains the changed item, previously provided by the
     component.
     * @param payloads A non-null list of merged payloads that were sent with change notifications.
     *     Can be empty if the adapter is invalidated via {@link RecyclerView.Adapter#notifyDataSetChanged()}.
     * @return True if ViewHolder to be updated directly; false otherwise
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder, List<Object> payloads) {
        // A non-empty payload keeps the same holder, so animateChange then receives one holder as
        // both old and new, which is the path that swaps card types in place.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(holder, payloads);
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Nothing visual changes yet; alpha, clipping and translation of removed views are set
        // only by the remove animation.
        prepareForAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    /**
     * Splits the Y-sorted removal snapshots into runs of consecutive saved positions and hands
     * each run to updateSavedRemoveInfo. index is the first list index of the open run and
     * nextIndex its last. Example: saved positions 3, 4, 5, 8 give runs 0..2 and 3..3.
     */
    private void groupSavedCardItems(List<CardViewInfo> itemInfos) {
        int count = itemInfos.size();
        int index = NO_POSITION;
        int nextIndex = NO_POSITION;
        for (int i = 0; i < count; i++) {
            if (index != NO_POSITION) {
                RecyclerView.ViewHolder holder = itemInfos.get(i).viewHolder;
                RecyclerView.ViewHolder nextHolder = itemInfos.get(nextIndex).viewHolder;
                // Entries without a holder or an integer tag are skipped without opening a new
                // run, so the run stays open across them.
                if (holder == null || nextHolder == null) {
                    continue;
                }
                Object objPosition = holder.itemView.getTag(R.id.save_card_item_position);
                Object objNextPosition = nextHolder.itemView.getTag(R.id.save_card_item_position);
                if (!(objPosition instanceof Integer) || !(objNextPosition instanceof Integer)) {
                    continue;
                }
                int position = (Integer) objPosition;
                int nextPosition = (Integer) objNextPosition;
                // Only a position exactly one more than the run's last element extends it; any gap
                // closes the run and starts a new one at i.
                if (position == nextPosition + 1) {
                    nextIndex++;
                    continue;
                } else {
                    updateSavedRemoveInfo(index, nextIndex, itemInfos);
                }
            }
            index = i;
            nextIndex = index;
        }
        // If no run ever got past the first entry, as for a single item or when every later entry
        // was skipped, the whole list 0 to size-1 is treated as one run; an empty list leaves
        // index at -1 and nothing is updated.
        if (index == 0 && nextIndex == 0) {
            updateSavedRemoveInfo(0, itemInfos.size() - 1, itemInfos);
        } else if (index != -1) {
            updateSavedRemoveInfo(index, nextIndex, itemInfos);
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        prepareForAnimation(holder);
        // Starts invisible; the add update listener sets alpha 1 once the expanding height reaches
        // this item, or the group AnimatorSet fades it in.
        holder.itemView.setAlpha(0);
        mPendingAdditions.add(holder);
        return true;
    }

    /**
     * Reads the card type saved on the old view's update_item_card_type tag, which must be an
     * Integer when present. Different holders, or one card holder, are offset and queued as a
     * change; otherwise the call becomes a move.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
        int fromLeft, int fromTop, int toLeft, int toTop) {
        int cardType = NO_CARD_TYPE;
        if (oldHolder.itemView.getTag(R.id.update_item_card_type) != null) {
            cardType = (int) oldHolder.itemView.getTag(R.id.update_item_card_type);
        }
        boolean isCard = (cardType != NO_CARD_TYPE);
        if (newHolder != null) {
            // For one card holder the tag and drawable swap values: the tag now keeps the
            // drawable's current type and the drawable goes back to the saved type, so
            // updateCardCornerRadii can switch to the tag's type during the animation.
            if (oldHolder == newHolder && isCard) {
                Drawable drawable = newHolder.itemView.getBackground();
                if (drawable instanceof HnCardDrawable) {
                    HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
                    int currCardType = cardDrawable.getCardType();
                    newHolder.itemView.setTag(R.id.update_item_card_type, currCardType);
                    cardDrawable.setCardType(cardType);
                }
            } else {
                // A non-card or distinct new holder must not carry a stale type into the corner
                // code.
                newHolder.itemView.setTag(R.id.update_item_card_type, null);
            }
            if (oldHolder != newHolder || isCard) {
                // prepareForAnimation may reset translation through endAnimation, so the old
                // view's current offset is saved and restored around it.
                final float prevTranslationX = oldHolder.itemView.getTranslationX();
                final float prevTranslationY = oldHolder.itemView.getTranslationY();
                prepareForAnimation(oldHolder);
                oldHolder.itemView.setTranslationX(prevTranslationX);
                oldHolder.itemView.setTranslationY(prevTranslationY);
                oldHolder.itemView.setAlpha(1);
                prepareForAnimation(newHolder);
                // The new view starts over the old one: with fromTop 0, toTop 50 and no prior
                // translation its translationY is -50.
                newHolder.itemView.setTranslationX(-(int) (toLeft - fromLeft - prevTranslationX));
                newHolder.itemView.setTranslationY(-(int) (toTop - fromTop - prevTranslationY));
                // A non-card new view starts hidden and is shown by the change handling; a card
                // view stays opaque because its drawable is reshaped instead.
                if (!isCard) {
                    newHolder.itemView.setAlpha(0);
                } else {
                    newHolder.itemView.setAlpha(1);
                }
                mPendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));
                return true;
            }
        }
        // A null new holder or a same-holder non-card change is animated as a plain move of the
        // old holder.
        return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
    }

    /**
     * Removals run first, then additions; the copied move and change lists go to both group
     * animators when both run. The additions call gets removalsPending, which makes the add
     * animator leave those moves and changes to the remove animator. With neither running, changes
     * and moves are snapped to their final places without animation.
     */
    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean changesPending = !mPendingChanges.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }

        // Copying before clearing lets new animate calls queue again while these lists stay owned
        // by the group animators, whose end listeners clear them.
        List<MoveInfo> itemMoveInfos = new ArrayList<>();
        itemMoveInfos.addAll(mPendingMoves);
        mPendingMoves.clear();
        List<ChangeInfo> itemChangeInfos = new ArrayList<>();
        itemChangeInfos.addAll(mPendingChanges);
        mPendingChanges.clear();
        if (removalsPending) {
            runPendingRemovals(itemMoveInfos, itemChangeInfos);
        }
        if (additionsPending) {
            runPendingAdditions(itemMoveInfos, itemChangeInfos, removalsPending);
        }
        if (!removalsPending && !additionsPending) {
            resetChangeAndMoveItems(itemChangeInfos, itemMoveInfos);
        }
    }

    /**
     * Ends this holder's pending work. The references to the group animators are kept, so a later
     * endAnimator call can still cancel them, while their own listeners still finish the group.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancels the view's ViewPropertyAnimator, then settles whatever is queued for this
        // holder: a pending move is reset and finished, change sides are reset, and a pending
        // removal or addition gets alpha 1 and its finished callback. Running lists only drop the
        // holder, without a callback.
        final View view = item.itemView;
        view.animate().cancel();
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = mPendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                mPendingMoves.remove(i);
            }
        }
        // A change entry is dropped only after both its old and new sides have been cleared.
        removeChangeEntries(mPendingChanges, item);
        if (mPendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }
        mRemovingHolders.remove(item);
        mAddingHolders.remove(item);
        mChangingHolders.remove(item);
        mMovingHolders.remove(item);
        // Reports all animations finished if this was the last tracked holder.
        dispatchIfIdle();
    }

    /**
     * Finishes every queued move, removal, addition and change immediately, then, if holders are
     * still tracked as running, cancels their view animators and reports the whole animator
     * finished.
     */
    @Override
    public void endAnimations() {
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = mPendingMoves.get(i);
            final View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            mPendingMoves.remove(i);
        }
        // Removed views need no reset here because animateRemove changed nothing on them.
        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingRemovals.get(i);
            dispatchRemoveFinished(item);
            mPendingRemovals.remove(i);
        }
        for (int i = mPendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingAdditions.get(i);
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            mPendingAdditions.remove(i);
        }
        // endChangeInfo resets and dispatches both sides; the list is cleared in one step
        // afterwards rather than entry by entry.
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfos = mPendingChanges.get(i);
            endChangeInfo(changeInfos);
        }
        mPendingChanges.clear();
        if (!isRunning()) {
            return;
        }
        cancelRunningAnimations();
    }

    /**
     * 取消正在执行的卡片新增、删除动画
     */
    public void endAnimator() {
        // Only cancels group animators that are still running. A finished animator keeps its
        // reference until it is replaced.
        if (isRunning()) {
            // Cancelling a ValueAnimator calls its onAnimationCancel and then its onAnimationEnd
            // listener, so the group still runs its finish step; the field is nulled so a later
            // call does not cancel it again.
            if (addAnimator != null && addAnimator.isRunning()) {
                addAnimator.cancel();
                addAnimator = null;
            }
            if (removeAnimator != null && removeAnimator.isRunning()) {
                removeAnimator.cancel();
                removeAnimator = null;
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Only the eight holder lists are checked; the group-count maps and the animator fields do
        // not count.
        return !(mPendingAdditions.isEmpty() && mPendingChanges.isEmpty() && mPendingMoves.isEmpty() && mPendingRemovals
            .isEmpty() && mMovingHolders.isEmpty() && mRemovingHolders.isEmpty() && mAddingHolders.isEmpty()
            && mChangingHolders.isEmpty());
    }

    @Override
    public long getAddDuration() {
        // 350 ms once an expand call or setCardAnimExpandType has set the flag, otherwise 200 ms;
        // only the add ValueAnimator uses this, while whole-group scale animations always take 150
        // ms.
        if (mAddExpanded) {
            return CARD_EXPAND_DURATION;
        } else {
            return DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
        }
    }

    @Override
    public long getRemoveDuration() {
        // Same choice for removals: 250 ms after a collapse request, otherwise 200 ms.
        if (mRemoveCollapsed) {
            return CARD_COLLAPSE_DURATION;
        } else {
            return DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
        }
    }

    /**
     * 卡片删除同时执行收拢动画
     *
     * @param removePosition 删除开始位置
     * @param removeCount 删除的项数
     */
    public void collapseCardItems(int removePosition, int removeCount) {
        // Steps every public trigger shares: require a card adapter, cancel running group
        // animators, and drop the request while the list scrolls or computes layout, since
        // RecyclerView rejects adapter notifications during layout.
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "collapseCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(LOG_TAG, "collapseCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
            || mRecyclerView.isComputingLayout()) {
            return;
        }
        // Selects the 250 ms collapse duration for the coming removal pass.
        mRemoveCollapsed = true;
        adapter.notifyItemRangeRemoved(removePosition, removeCount);
        // The item just above the range is notified so its holder goes through animateChange and
        // its card shape animates with the collapse.
        adapter.notifyItemChanged(removePosition - 1);
    }

    /**
     * 新增一个卡片或卡片组时的渐现动画
     *
     * @param addPosition 新增开始位置
     * @param addCount 新增的项数
     */
    public void dynamicAppearCardItems(int addPosition, int addCount) {
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "dynamicAppearCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(LOG_TAG, "dynamicAppearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
            || mRecyclerView.isComputingLayout()) {
            return;
        }
        // Cleared first and set again below only when the range starts at position 0.
        mAtTopGroup = false;
        // Group ids of the first and last inserted items and of their neighbours decide whether
        // the range joins an existing group.
        int currCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(addPosition);
        int prevCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(addPosition - 1);
        int currLastCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(addPosition + addCount - 1);
        int nextCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(addPosition + addCount);
        // The empty branch leaves ranges that share an id with the item before or after to the
        // clipping animation; any other range, including one whose first id is -1, is registered
        // as a whole group that scales and fades. Example: ids 1, 2, 2, 3 at positions 4 to 7 for
        // two items inserted at 5 record count 2 under key 5.
        if (currCardGroupId != NO_POSITION && (currCardGroupId == prevCardGroupId || currLastCardGroupId == nextCardGroupId)) {
        } else {
            mAddGroupCounts.put(addPosition, addCount);
        }
        adapter.notifyItemRangeInserted(addPosition, addCount);
        // At the top there is no item above, so the first item after the inserted range is
        // notified instead.
        if (addPosition == 0) {
            mAtTopGroup = true;
            adapter.notifyItemChanged(addPosition + addCount);
        } else {
            adapter.notifyItemChanged(addPosition - 1);
        }
    }

    /**
     * 删除一个卡片或卡片组时的渐隐动画
     *
     * @param removePosition 删除开始位置
     * @param removeCount 删除的项数
     */
    public void dynamicDisappearCardItems(int removePosition, int removeCount) {
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "dynamicDisappearCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(LOG_TAG, "dynamicDisappearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
            || mRecyclerView.isComputingLayout()) {
            return;
        }
        mAtTopGroup = false;
        int currCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(removePosition);
        int prevCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(removePosition - 1);
        int currLastCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(removePosition + removeCount - 1);
        int nextCardGroupId = ((HnAbsCardAdapter)adapter).getCardGroupId(removePosition + removeCount);
        // Same rule as for insertion: a range sharing an id with a neighbour is clipped, any other
        // range is recorded for scale and fade.
        if (currCardGroupId != NO_POSITION && (currCardGroupId == prevCardGroupId || currLastCardGroupId == nextCardGroupId)) {
        } else {
            mRemoveGroupCounts.put(removePosition, removeCount);
        }
        adapter.notifyItemRangeRemoved(removePosition, removeCount);
        // After the removal, position 0 holds the item that followed the range, so that item is
        // the one notified when removing from the top.
        if (removePosition == 0) {
            mAtTopGroup = true;
            adapter.notifyItemChanged(removePosition);
        } else {
            adapter.notifyItemChanged(removePosition - 1);
        }
    }

    /**
     * 卡片新增时同时执行展开动画
     */
    public void expandCardItems(int addPosition, int addCount) {
        if (mRecyclerView == null) {
            HnLogger.error(LOG_TAG, "expandCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(LOG_TAG, "expandCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
            || mRecyclerView.isComputingLayout()) {
            return;
        }
        // Selects the 350 ms expand duration for the coming addition pass.
        mAddExpanded = true;
        adapter.notifyItemRangeInserted(addPosition, addCount);
        adapter.notifyItemChanged(addPosition - 1);
    }

    /**
     * 设置卡片展开收起动画类型
     */
    public void setCardAnimExpandType() {
        // Nothing in this class resets either flag, so both longer durations apply from then on.
        mAddExpanded = true;
        mRemoveCollapsed = true;
    }

    /**
     * 设置卡片item动画监听器
     */
    public void setCardItemAnimatorListener(CardItemAnimatorListener listener) {
        this.mListener = listener;
    }

    /**
     * Used when the remove animator is cancelled, so moved views are not left part way through
     * their offset.
     */
    private void resetMoveTranslations(List<MoveInfo> moveInfos) {
        for (MoveInfo moveInfo : moveInfos) {
            moveInfo.holder.itemView.setTranslationX(0);
            moveInfo.holder.itemView.setTranslationY(0);
        }
    }

    /**
     * Builds snapshots of the removed views, splits off whole-group ranges that scale and fade on
     * their own, groups the rest into runs and starts the clipping animator for them.
     */
    private void runPendingRemovals(List<MoveInfo> itemMoveInfos, List<ChangeInfo> itemChangeInfos) {
        // Sorted by on-screen Y so the runs below are walked from top to bottom.
        mPendingRemovals.sort((viewHolder1, viewHolder2) -> compareByY(viewHolder1, viewHolder2));
        List<CardViewInfo> itemInfos = new ArrayList<>();
        // Heights and Y are captured here, before any animation moves the views.
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            itemInfos.add(new CardViewInfo(holder));
        }
        // May add more whole-group ranges from the drawables' card types, on top of those
        // registered by dynamicDisappearCardItems.
        collectCardGroups(mPendingRemovals, true);
        mPendingRemovals.clear();
        if (mRemoveGroupCounts.size() > 0) {
            ArrayList<List<CardViewInfo>> groupList = new ArrayList<>();
            // An entry whose saved position starts a registered range takes itself and the
            // following count-1 list entries, bounds-checked. Example: count 3 under key 5 and
            // saved positions 2, 5, 6, 7 group list indices 1 to 3.
            for (int i = 0; i < itemInfos.size(); i++) {
                if (itemInfos.get(i).viewHolder == null) {
                    continue;
                }
                Object objPosition = itemInfos.get(i).viewHolder.itemView.getTag(R.id.save_card_item_position);
                int startPosition = objPosition instanceof Integer ? (Integer) objPosition : NO_POSITION;
                if (mRemoveGroupCounts.containsKey(startPosition) && (mRemoveGroupCounts.get(startPosition) != null)) {
                    List<CardViewInfo> groupInfos = new ArrayList<>();
                    groupInfos.add(itemInfos.get(i));
                    for (int j = i + 1; j < mRemoveGroupCounts.get(startPosition) + i; j++) {
                        if (j < 0 || j >= itemInfos.size()) {
                            continue;
                        }
                        groupInfos.add(itemInfos.get(j));
                    }
                    groupList.add(groupInfos);
                }
            }
            // Cleared here so a registered range applies to this pass only.
            mRemoveGroupCounts.clear();
            for (List<CardViewInfo> group : groupList) {
                offsetRemovedGroup(group);
                // Grouped entries leave itemInfos so the clipping animator does not also handle
                // them.
                if (!itemInfos.removeAll(group)) {
                    HnLogger.error(LOG_TAG, "animateRemoveItems：remove group items is fail");
                }
                group.clear();
            }
        }
        groupSavedCardItems(itemInfos);
        startRemoveAnimation(itemInfos, itemMoveInfos, itemChangeInfos);
    }

    /**
     * Runs from the remove animator's start callback, sending start events for the removals, moves
     * and both change sides before the listener hears false.
     */
    private void notifyRemoveStarting(List<CardViewInfo> itemInfos, List<MoveInfo> itemMoveInfos,
        List<ChangeInfo> itemChangeInfos) {
        for (CardViewInfo info : itemInfos) {
            dispatchRemoveStarting(info.viewHolder);
        }
        for (MoveInfo moveInfo : itemMoveInfos) {
            dispatchMoveStarting(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : itemChangeInfos) {
            dispatchChangeStarting(changeInfo.oldHolder, true);
            dispatchChangeStarting(changeInfo.newHolder, false);
        }
        if (mListener != null) {
            mListener.onCardAnimFinished(false);
        }
    }

    /**
     * Same run splitting as groupSavedCardItems, but added holders have live adapter positions, so
     * those are compared. Example: positions 3, 4, 7 give runs 0..1 and 2..2; an empty list
     * updates nothing.
     */
    private void groupConsecutiveAdapterPositions(List<CardViewInfo> itemInfos) {
        int count = itemInfos.size();
        int groupAdapterPosition = NO_POSITION;
        int nextAdapterPosition = NO_POSITION;
        for (int i = 0; i < count; i++) {
            if (groupAdapterPosition != NO_POSITION) {
                RecyclerView.ViewHolder holder = itemInfos.get(i).viewHolder;
                RecyclerView.ViewHolder nextHolder = itemInfos.get(nextAdapterPosition).viewHolder;
                if (holder == null || nextHolder == null) {
                    continue;
                }
                if (holder.getAdapterPosition() == nextHolder.getAdapterPosition() + 1) {
                    nextAdapterPosition++;
                    continue;
                } else {
                    updateSavedAddInfo(groupAdapterPosition, nextAdapterPosition, itemInfos);
                }
            }
            groupAdapterPosition = i;
            nextAdapterPosition = groupAdapterPosition;
        }
        if (groupAdapterPosition != NO_POSITION) {
            updateSavedAddInfo(groupAdapterPosition, nextAdapterPosition, itemInfos);
        }
    }

    /**
     * Puts each removed view back to alpha 1, no clip and no translation before its finished
     * callback, since RecyclerView may reuse the view.
     */
    private void finishRemoveAnimations(List<CardViewInfo> itemInfos, List<MoveInfo> moveInfos,
        List<ChangeInfo> changeInfos) {
        for (CardViewInfo info : itemInfos) {
            info.viewHolder.itemView.setAlpha(1);
            info.viewHolder.itemView.setClipBounds(null);
            info.viewHolder.itemView.setTranslationY(0);
            dispatchRemoveFinished(info.viewHolder);
            mRemovingHolders.remove(info.viewHolder);
        }
        for (MoveInfo moveInfo : moveInfos) {
            dispatchMoveFinished(moveInfo.holder);
            mMovingHolders.remove(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changeInfos) {
            changeInfo.oldHolder.itemView.setAlpha(1);
            changeInfo.oldHolder.itemView.setTranslationX(0);
            changeInfo.oldHolder.itemView.setTranslationY(0);
            dispatchChangeFinished(changeInfo.oldHolder, true);
            mChangingHolders.remove(changeInfo.oldHolder);
            changeInfo.newHolder.itemView.setAlpha(1);
            changeInfo.newHolder.itemView.setTranslationX(0);
            changeInfo.newHolder.itemView.setTranslationY(0);
            // Clearing the type tag keeps a later animateChange from reading a type left by this
            // one.
            changeInfo.newHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(changeInfo.newHolder, false);
            mChangingHolders.remove(changeInfo.newHolder);
        }
    }

    /**
     * Added views are not reset here; the update listener already left them opaque and unclipped
     * at full progress.
     */
    private void finishAddAnimations(List<CardViewInfo> itemInfos, List<MoveInfo> moveInfosInfos,
        List<ChangeInfo> changeInfos) {
        for (CardViewInfo info : itemInfos) {
            dispatchAddFinished(info.viewHolder);
            mAddingHolders.remove(info.viewHolder);
        }
        for (MoveInfo moveInfo : moveInfosInfos) {
            dispatchMoveFinished(moveInfo.holder);
            mMovingHolders.remove(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changeInfos) {
            changeInfo.oldHolder.itemView.setAlpha(1);
            changeInfo.oldHolder.itemView.setTranslationX(0);
            changeInfo.oldHolder.itemView.setTranslationY(0);
            dispatchChangeFinished(changeInfo.oldHolder, true);
            mChangingHolders.remove(changeInfo.oldHolder);
            changeInfo.newHolder.itemView.setAlpha(1);
            changeInfo.newHolder.itemView.setTranslationX(0);
            changeInfo.newHolder.itemView.setTranslationY(0);
            changeInfo.newHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(changeInfo.newHolder, false);
            mChangingHolders.remove(changeInfo.newHolder);
        }
    }

    /**
     * Settles changes and moves without animation; change holders may be null here because
     * endAnimation can clear one side of a change.
     */
    private void resetChangeAndMoveItems(List<ChangeInfo> changeInfos, List<MoveInfo> moveInfos) {
        if (changeInfos.size() > 0) {
            for (ChangeInfo changeInfo : changeInfos) {
                View view = changeInfo.oldHolder == null ? null : changeInfo.oldHolder.itemView;
                View newView = changeInfo.newHolder == null ? null : changeInfo.newHolder.itemView;
                if (view != null) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchChangeFinished(changeInfo.oldHolder, true);
                }
                if (newView != null) {
                    newView.setAlpha(1);
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    newView.setTag(R.id.update_item_card_type, null);
                    dispatchChangeFinished(changeInfo.newHolder, false);
                }
            }
            // Cleared so an add pass started afterwards with these same lists finds nothing left
            // to move.
            changeInfos.clear();
        }

        if (moveInfos.size() > 0) {
            for (MoveInfo moveInfo : moveInfos) {
                View view = moveInfo.holder == null ? null : moveInfo.holder.itemView;
                if (view != null) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchMoveFinished(moveInfo.holder);
                }
            }
            moveInfos.clear();
        }
        dispatchIfIdle();
    }

    /**
     * Cancel path of the add animator: restores alpha, clip and translation of the added items and
     * moved views, then tells the listener the run was incomplete.
     */
    private void resetRemoveItems(List<CardViewInfo> itemInfos, List<MoveInfo> moveInfos) {
        for (CardViewInfo info : itemInfos) {
            info.viewHolder.itemView.setAlpha(1);
            info.viewHolder.itemView.setClipBounds(null);
            info.viewHolder.itemView.setTranslationY(0);
        }
        for (MoveInfo moveInfo : moveInfos) {
            moveInfo.holder.itemView.setTranslationX(0);
            moveInfo.holder.itemView.setTranslationY(0);
        }
        if (mListener != null) {
            mListener.onCardAnimFinished(false);
        }
    }

    /**
     * Cancels only each view's ViewPropertyAnimator; group ValueAnimators and AnimatorSets are not
     * touched here.
     */
    private void cancelItemAnimations(List<RecyclerView.ViewHolder> removingHolders) {
        for (int i = removingHolders.size() - 1; i >= 0; i--) {
            removingHolders.get(i).itemView.animate().cancel();
        }
    }

    /**
     * Returns -1 only when the first view is strictly higher, and 0 in every other case.
     */
    private static int compareByY(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
        if (viewHolder1.itemView.getY() < viewHolder2.itemView.getY()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Assigns offsets from the bottom of a run upward, so the collapse hides the lowest item
     * first. Example: heights 40, 60, 50 give offsets 110, 50, 0 and a groupHeight of 150 on each
     * entry.
     */
    private void updateSavedRemoveInfo(int groupPosition, int nextPosition, List<CardViewInfo> itemInfos) {
        // A run that is reversed or reaches past the list is logged and skipped.
        if (groupPosition > nextPosition || nextPosition >= itemInfos.size()) {
            HnLogger.error(LOG_TAG, "updateSavedRemoveInfo: index is invalid.");
            return;
        }
        int appearVxHeight = 0;
        for (int offset = nextPosition; offset >= groupPosition; offset--) {
            itemInfos.get(offset).groupOffset = appearVxHeight;
            appearVxHeight += itemInfos.get(offset).itemHeight;
        }
        // Rounded clipping is enabled for the whole run only when its last entry's drawable has
        // card type 3.
        boolean tailCard = isTailCard(itemInfos.get(nextPosition));
        while (groupPosition <= nextPosition) {
            itemInfos.get(groupPosition).groupHeight = appearVxHeight;
            itemInfos.get(groupPosition).clipEnabled = tailCard;
            groupPosition++;
        }
    }

    /**
     * Mirror of runPendingRemovals for additions, except that whole-group ranges are matched by
     * live adapter position rather than by the saved position tag.
     */
    private void runPendingAdditions(List<MoveInfo> itemMoveInfos, List<ChangeInfo> itemChangeInfos,
        boolean removalsFlag) {
        // Sorted by adapter position so runs and ranges are walked in list order.
        mPendingAdditions.sort((viewHolder1, viewHolder2) -> compareByAdapterPosition(viewHolder1, viewHolder2));
        List<CardViewInfo> itemInfos = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            itemInfos.add(new CardViewInfo(holder));
        }
        collectCardGroups(mPendingAdditions, false);
        mPendingAdditions.clear();
        if (mAddGroupCounts.size() > 0) {
            ArrayList<List<CardViewInfo>> groupList = new ArrayList<>();
            for (int i = 0; i < itemInfos.size(); i++) {
                if (itemInfos.get(i).viewHolder == null) {
                    continue;
                }
                // A registered range starting at this adapter position takes this entry and the
                // next count-1 entries.
                int startPosition = itemInfos.get(i).viewHolder.getAdapterPosition();
                if (mAddGroupCounts.containsKey(startPosition) && mAddGroupCounts.get(startPosition) != null) {
                    List<CardViewInfo> groupInfos = new ArrayList<>();
                    groupInfos.add(itemInfos.get(i));
                    for (int j = i + 1; j < mAddGroupCounts.get(startPosition) + i; j++) {
                        if (j < 0 || j >= itemInfos.size()) {
                            continue;
                        }
                        groupInfos.add(itemInfos.get(j));
                    }
                    groupList.add(groupInfos);
                }
            }
            mAddGroupCounts.clear();
            for (List<CardViewInfo> group : groupList) {
                offsetAddedGroup(group);
                if (!itemInfos.removeAll(group)) {
                    HnLogger.error(LOG_TAG, "animateAddItems：remove group items is fail");
                }
                group.clear();
            }
        }
        groupConsecutiveAdapterPositions(itemInfos);
        startAddAnimation(itemInfos, itemMoveInfos, itemChangeInfos, removalsFlag);
    }

    /**
     * Gives every item of a removed group a pivot at the group's vertical middle so the group
     * shrinks as one block. The pivot is half the total height minus the heights above the item.
     * Example: heights 40 and 60 give pivots 50 and 10, both pointing at group height 50.
     */
    private void offsetRemovedGroup(List<CardViewInfo> groupInfos) {
        int cardEffectiveHeight = 0;
        for (CardViewInfo info : groupInfos) {
            if (info.viewHolder == null) {
                continue;
            }
            cardEffectiveHeight += info.viewHolder.itemView.getHeight();
        }
        int offset = 0;
        for (int i = 0; i < groupInfos.size(); i++) {
            if (i == 0) {
                animateRemoveHolder(groupInfos.get(i).viewHolder, cardEffectiveHeight / 2);
            } else {
                // If the previous entry has no holder, this item is not animated and the offset
                // does not grow by that entry.
                if (groupInfos.get(i - 1).viewHolder == null) {
                    continue;
                }
                offset += groupInfos.get(i - 1).viewHolder.itemView.getHeight();
                animateRemoveHolder(groupInfos.get(i).viewHolder, cardEffectiveHeight / 2 - offset);
            }
        }
    }

    /**
     * Plays a 150 ms scale to 0.9 with a fade to 0 for one holder, tracked in mRemovingHolders so
     * isRunning stays true until it ends.
     */
    private void animateRemoveHolder(final RecyclerView.ViewHolder holder, int pivotY) {
        final View view = holder.itemView;
        mRemovingHolders.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        Animator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1, REMOVE_SCALE_TARGET);
        Animator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, REMOVE_SCALE_TARGET);
        TimeInterpolator timeInterpolator = new FastOutSlowInInterpolator();
        animatorX.setInterpolator(timeInterpolator);
        animatorY.setInterpolator(timeInterpolator);
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        alphaAnimator.setInterpolator(timeInterpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, alphaAnimator);
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are dropped first so this end work runs once; scale and alpha are
                // restored before the finished callback because the view can be reused.
                animation.removeAllListeners();
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
                dispatchRemoveFinished(holder);
                mRemovingHolders.remove(holder);
                dispatchIfIdle();
            }
        });
        animatorSet.start();
    }

    /**
     * Returns -1 only when the first holder has the smaller adapter position, otherwise 0.
     */
    private static int compareByAdapterPosition(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
        if (viewHolder1.getAdapterPosition() < viewHolder2.getAdapterPosition()) {
            return -1;
        } else {
            return 0;
        }
    }

    // 按卡片类型记录连续卡片组的起始位置和项数
    private void collectCardGroups(List<RecyclerView.ViewHolder> holders, boolean isRemove) {
        // Without a card adapter no ranges are recorded.
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof HnAbsCardAdapter)) {
            return;
        }
        // groupPosition is the start of the open run and nextElementPosition its last position; -1
        // means no run is open.
        int groupPosition = NO_POSITION;
        int nextElementPosition = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            RecyclerView.ViewHolder holder = holders.get(i);
            if (holder == null || holder.itemView == null) {
                continue;
            }
            Object objPosition = holder.itemView.getTag(R.id.save_card_item_position);
            if (!(objPosition instanceof Integer)) {
                continue;
            }
            int position = (int) objPosition;
            Drawable drawable = holder.itemView.getBackground();
            // A view without background starts a run at its position, and when it is the only
            // holder the run is recorded as one item.
            if (drawable == null) {
                groupPosition = position;
                if (holders.size() == 1) {
                    putGroupCount(groupPosition, 1, isRemove);
                }
                nextElementPosition = groupPosition;
            }
            // Views whose background is not a card drawable go no further.
            if (!(drawable instanceof HnCardDrawable)) {
                continue;
            }
            int cardType = ((HnCardDrawable) drawable).getCardType();
            // Card type 0 closes an adjacent open run through this position, or is recorded as a
            // range of one.
            if (cardType == 0) {
                if (groupPosition != NO_POSITION && (nextElementPosition + 1 == position)) {
                    putGroupCount(groupPosition, position - groupPosition + 1, isRemove);
                } else {
                    putGroupCount(position, 1, isRemove);
                }
            } else if (cardType == 1) {
                // Card type 1 continues an open run when it is the very next position; otherwise a
                // new run starts here. Example: types 1, 2, 3 at positions 4, 5, 6 end with count
                // 3 recorded under 4.
                if (groupPosition != NO_POSITION) {
                    nextElementPosition++;
                    if (nextElementPosition == position) {
                        continue;
                    }
                }
                groupPosition = position;
                nextElementPosition = groupPosition;
                continue;
            } else if (groupPosition != NO_POSITION && nextElementPosition + 1 == position) {
                // Other types act only next to an open run: type 2 extends it, type 3 records it
                // from its start through this position, and any other value leaves it unchanged.
                if (cardType == 2) {
                    nextElementPosition = position;
                    continue;
                }
                if (cardType != 3) {
                    continue;
                }
                putGroupCount(groupPosition, position - groupPosition + 1, isRemove);
            }
            // Anything that falls through here, a recorded run or a non-adjacent type, closes the
            // open run.
            groupPosition = NO_POSITION;
        }
    }

    /**
     * While the visible part of a clipped item is shorter than the corner radius, the card at the
     * previous list entry gets a rounded clip of radius minus that height. Example: radius 16 and
     * height 10 pass 6.
     */
    private void applyRemoveClip(List<CardViewInfo> items, int clipVxHeight, int index) {
        float clipHeight = clipVxHeight;
        if (clipHeight < mCornerRadius && index - 1 >= 0) {
            RecyclerView.ViewHolder holder = items.get(index - 1).viewHolder;
            if (holder == null || holder.itemView == null) {
                return;
            }
            Drawable drawable = holder.itemView.getBackground();
            if (drawable instanceof HnCardDrawable) {
                HnCardDrawable prevCardDrawable = (HnCardDrawable) drawable;
                prevCardDrawable.initBlurSwitch(createBlurSwitch(holder.itemView));
                prevCardDrawable.clipRoundRect((int) (mCornerRadius - clipHeight), true, false);
            }
        }
    }

    /**
     * Start callback of the add animator, mirroring notifyRemoveStarting for additions.
     */
    private void dispatchAddStartingAll(List<CardViewInfo> itemInfos, List<MoveInfo> itemMoveInfos,
        List<ChangeInfo> itemChangeInfos) {
        for (CardViewInfo info : itemInfos) {
            dispatchAddStarting(info.viewHolder);
        }
        for (MoveInfo moveInfo : itemMoveInfos) {
            dispatchMoveStarting(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : itemChangeInfos) {
            dispatchChangeStarting(changeInfo.oldHolder, true);
            dispatchChangeStarting(changeInfo.newHolder, false);
        }
        if (mListener != null) {
            mListener.onCardAnimFinished(false);
        }
    }

    /**
     * Switches a view to the card type saved in its tag. With -1 the padding and type change at
     * once; otherwise the first clipped frame adjusts padding, each frame clips by radius minus
     * height, and the type changes once the height is 2 or less.
     */
    private void updateCardCornerRadii(View itemView, int clipVxHeight) {
        // The tag must hold an Integer here; applyRemoveCardCorners calls this only after checking
        // that.
        int newCardType = (int) itemView.getTag(R.id.update_item_card_type);
        Drawable drawable = itemView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        final HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        if (clipVxHeight == -1) {
            applyCardPadding(itemView, newCardType);
            cardDrawable.setCardType(newCardType);
            return;
        }
        if (!mBlurInitialized) {
            applyCardPadding(itemView, newCardType);
            mBlurInitialized = true;
        }
        cardDrawable.initBlurSwitch(createBlurSwitch(itemView));
        cardDrawable.clipRoundRect((int) (mCornerRadius - clipVxHeight), true, false);
        if (clipVxHeight <= CORNER_CLIP_THRESHOLD) {
            cardDrawable.setCardType(newCardType);
        }
    }

    private void putGroupCount(int groupPosition, int groupSize, boolean isRemove) {
        if (isRemove) {
            mRemoveGroupCounts.put(groupPosition, groupSize);
        } else {
            mAddGroupCounts.put(groupPosition, groupSize);
        }
    }

    /**
     * Assigns offsets from the top of a run downward, so the expansion reveals the first item
     * first. Example: heights 40, 60, 50 give offsets 0, 40, 100 and a groupHeight of 150.
     */
    private void updateSavedAddInfo(int groupPosition, int nextPosition, List<CardViewInfo> itemInfos) {
        if (groupPosition > nextPosition || nextPosition >= itemInfos.size()) {
            HnLogger.error(LOG_TAG, "updateSavedAddInfo: index is invalid.");
            return;
        }
        int hiddenVxHeight = 0;
        for (int nextElementPosition = groupPosition; nextElementPosition <= nextPosition; nextElementPosition++) {
            itemInfos.get(nextElementPosition).groupOffset = hiddenVxHeight;
            hiddenVxHeight += itemInfos.get(nextElementPosition).itemHeight;
        }
        boolean tailCard = isTailCard(itemInfos.get(nextPosition));
        while (groupPosition <= nextPosition) {
            itemInfos.get(groupPosition).groupHeight = hiddenVxHeight;
            itemInfos.get(groupPosition).clipEnabled = tailCard;
            groupPosition++;
        }
    }

    /**
     * Reports the animator finished right after cancelling view animators, without emptying the
     * tracking lists.
     */
    private void cancelRunningAnimations() {
        cancelItemAnimations(mRemovingHolders);
        cancelItemAnimations(mMovingHolders);
        cancelItemAnimations(mAddingHolders);
        cancelItemAnimations(mChangingHolders);
        dispatchAnimationsFinished();
    }

    /**
     * True only for a card drawable of type 3; decides whether a run gets rounded clipping.
     */
    private boolean isTailCard(CardViewInfo info) {
        return info.viewHolder != null && info.viewHolder.itemView != null
            && info.viewHolder.itemView.getBackground() instanceof HnCardDrawable
            && ((HnCardDrawable) info.viewHolder.itemView.getBackground()).getCardType() == 3;
    }

    /**
     * Same pivot scheme as offsetRemovedGroup, used for the grow-and-fade-in of an added group.
     */
    private void offsetAddedGroup(List<CardViewInfo> groupInfos) {
        int cardEffectiveHeight = 0;
        for (CardViewInfo info : groupInfos) {
            if (info.viewHolder == null) {
                continue;
            }
            cardEffectiveHeight += info.viewHolder.itemView.getHeight();
        }
        int offset = 0;
        for (int i = 0; i < groupInfos.size(); i++) {
            if (i == 0) {
                animateAddHolder(groupInfos.get(i).viewHolder, cardEffectiveHeight / 2);
            } else {
                if (groupInfos.get(i - 1).viewHolder == null) {
                    continue;
                }
                offset += groupInfos.get(i - 1).viewHolder.itemView.getHeight();
                animateAddHolder(groupInfos.get(i).viewHolder, cardEffectiveHeight / 2 - offset);
            }
        }
    }

    /**
     * Starts the clipping animator for removals that were not split into whole groups, carrying
     * the queued moves and changes along with them.
     */
    private void startRemoveAnimation(final List<CardViewInfo> itemInfos,
        final List<MoveInfo> itemMoveInfos,
        final List<ChangeInfo> itemChangeInfos) {
        // With nothing to clip, moves and changes are settled at once; the same now-empty lists
        // are then passed on to the add pass, if any.
        if (itemInfos == null || itemInfos.isEmpty()) {
            resetChangeAndMoveItems(itemChangeInfos, itemMoveInfos);
            HnLogger.error(LOG_TAG, "animateRemoveImpl removals isEmpty");
            return;
        }
        for (CardViewInfo info : itemInfos) {
            mRemovingHolders.add(info.viewHolder);
        }
        for (MoveInfo moveInfo : itemMoveInfos) {
            mMovingHolders.add(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : itemChangeInfos) {
            mChangingHolders.add(changeInfo.oldHolder);
            mChangingHolders.add(changeInfo.newHolder);
        }
        TimeInterpolator timeInterpolator = new FastOutSlowInInterpolator();
        // One ValueAnimator from 0 to 1 drives every item; on each frame RemoveUpdateListener maps
        // the fraction onto run heights and translations.
        removeAnimator = ValueAnimator.ofFloat(0, 1);
        removeAnimator.setDuration(getRemoveDuration());
        removeAnimator.setInterpolator(timeInterpolator);
        RemoveUpdateListener updateListener = new RemoveUpdateListener(itemInfos, itemMoveInfos, itemChangeInfos);
        removeAnimator.addUpdateListener(updateListener);
        removeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End also follows a cancel, so the holders are finished and the shared lists,
                // which the update listener holds too, are cleared either way.
                animation.removeAllListeners();
                finishRemoveAnimations(itemInfos, itemMoveInfos, itemChangeInfos);
                itemInfos.clear();
                itemMoveInfos.clear();
                itemChangeInfos.clear();
                dispatchIfIdle();
                if (mListener != null) {
                    mListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel only undoes move offsets; the end callback that follows does the
                // remaining cleanup.
                resetMoveTranslations(itemMoveInfos);
                if (mListener != null) {
                    mListener.onCardAnimFinished(false);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                notifyRemoveStarting(itemInfos, itemMoveInfos, itemChangeInfos);
            }
        });
        removeAnimator.start();
    }

    /**
     * Returns a new blur switch for the view only inside an HwRecyclerView whose blur grade is not
     * -1; otherwise null is passed to initBlurSwitch.
     */
    private HnBlurSwitch createBlurSwitch(View view) {
        if (view == null || mRecyclerView == null
            || !(mRecyclerView instanceof HwRecyclerView)) {
            return null;
        }

        HwRecyclerView hwRecyclerView = (HwRecyclerView) mRecyclerView;
        int blurGrade = hwRecyclerView.getViewBlurGrade();
        if (blurGrade == -1) {
            return null;
        }
        return new HnBlurSwitch(view.getContext(), view, blurGrade);
    }

    /**
     * Removal-side change motion: pullDistance grows from 0 to fromY - toY; the new view's offset
     * shrinks from fromY - toY to 0 while the old view moves by -pullDistance. Example: fromY 200,
     * toY 100 at 0.5 give 50, so the new view sits at +50 and the old one at -50.
     */
    private void applyRemoveChangeTranslation(List<CardViewInfo> itemInfos, List<ChangeInfo> changeInfos,
        float currValue) {
        if (changeInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < changeInfos.size(); i++) {
            ChangeInfo changeInfo = changeInfos.get(i);
            if (changeInfo.fromY != changeInfo.toY) {
                float pullDistance = (changeInfo.fromY - changeInfo.toY) * currValue;
                changeInfo.newHolder.itemView.setTranslationY(changeInfo.fromY - changeInfo.toY - pullDistance);
                changeInfo.oldHolder.itemView.setTranslationY(-pullDistance);
                // Once the new view is within one corner radius of its place, the old view is
                // hidden and the new one shown.
                if (Math.abs(changeInfo.newHolder.itemView.getTranslationY()) <= mCornerRadius) {
                    changeInfo.oldHolder.itemView.setAlpha(0);
                    changeInfo.newHolder.itemView.setAlpha(1);
                }
                // Removed items below the change's start move up with it, except when the range
                // began at the top.
                if (!mAtTopGroup) {
                    for (CardViewInfo info : itemInfos) {
                        if (!(info != null && info.viewHolder != null
                            && info.viewHolder.itemView != null && info.originalY > changeInfo.fromY)) {
                            continue;
                        }
                        info.viewHolder.itemView.setTranslationY(-pullDistance);
                    }
                }
            }
        }
    }

    /**
     * Each move's offset shrinks from fromY - toY to 0 as the fraction grows. Example: fromY 300,
     * toY 200 at 0.25 give pullDistance -75 and translationY 75.
     */
    private void applyMoveTranslations(List<CardViewInfo> itemInfos, List<ChangeInfo> changeInfos,
        List<MoveInfo> moveInfos, float currValue) {
        if (moveInfos.size() > 0) {
            for (MoveInfo moveInfo : moveInfos) {
                float pullDistance = (moveInfo.toY - moveInfo.fromY) * (1 - currValue);
                moveInfo.holder.itemView.setTranslationY(-pullDistance);
                // Removed items follow only when no changes run and the move goes down or not at
                // all, shifting by (toY - fromY) times the fraction.
                if (changeInfos.size() != 0 || pullDistance < 0) {
                    continue;
                }
                for (CardViewInfo info : itemInfos) {
                    if (info != null && info.viewHolder != null && info.viewHolder.itemView != null) {
                        info.viewHolder.itemView.setTranslationY((moveInfo.toY - moveInfo.fromY) * currValue);
                    }
                }
            }
        }
    }

    /**
     * Grow-and-fade-in counterpart of animateRemoveHolder: scale 0.9 to 1 and alpha 0 to 1 over
     * 150 ms.
     */
    private void animateAddHolder(final RecyclerView.ViewHolder holder, int pivotY) {
        final View view = holder.itemView;
        mAddingHolders.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        Animator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, ADD_SCALE_START, 1);
        Animator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, ADD_SCALE_START, 1);
        TimeInterpolator timeInterpolator = new FastOutSlowInInterpolator();
        animatorX.setInterpolator(timeInterpolator);
        animatorY.setInterpolator(timeInterpolator);
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        alphaAnimator.setInterpolator(timeInterpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, alphaAnimator);
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                dispatchAddFinished(holder);
                mAddingHolders.remove(holder);
                dispatchIfIdle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel leaves the view fully shown at normal scale.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }
        });
        animatorSet.start();
    }

    /**
     * isTopRemoval receives the removalsPending flag from runPendingAnimations. When it is true
     * the remove pass owns the moves and changes, so this pass neither settles, tracks nor
     * translates them.
     */
    private void startAddAnimation(final List<CardViewInfo> itemInfos, final List<MoveInfo> itemMoveInfos,
        final List<ChangeInfo> itemChangeInfos, final boolean isTopRemoval) {
        if (itemInfos == null || itemInfos.isEmpty()) {
            if (!isTopRemoval) {
                resetChangeAndMoveItems(itemChangeInfos, itemMoveInfos);
            }
            HnLogger.error(LOG_TAG, "animateAddImpl additions isEmpty");
            return;
        }
        for (CardViewInfo info : itemInfos) {
            mAddingHolders.add(info.viewHolder);
        }
        if (!isTopRemoval) {
            for (MoveInfo moveInfo : itemMoveInfos) {
                mMovingHolders.add(moveInfo.holder);
            }
            for (ChangeInfo changeInfo : itemChangeInfos) {
                mChangingHolders.add(changeInfo.oldHolder);
                mChangingHolders.add(changeInfo.newHolder);
            }
        }
        TimeInterpolator timeInterpolator = new FastOutSlowInInterpolator();
        addAnimator = ValueAnimator.ofFloat(0, 1);
        addAnimator.setDuration(getAddDuration());
        addAnimator.setInterpolator(timeInterpolator);
        AddUpdateListener updateListener = new AddUpdateListener(itemInfos, itemMoveInfos,
            itemChangeInfos, isTopRemoval);
        addAnimator.addUpdateListener(updateListener);
        addAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStartingAll(itemInfos, itemMoveInfos, itemChangeInfos);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finishAddAnimations(itemInfos, itemMoveInfos, itemChangeInfos);
                itemInfos.clear();
                itemMoveInfos.clear();
                itemChangeInfos.clear();
                dispatchIfIdle();
                if (mListener != null) {
                    mListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel restores the added views and moves; the end callback that follows
                // finishes them.
                resetRemoveItems(itemInfos, itemMoveInfos);
            }
        });
        addAnimator.start();
    }

    /**
     * Rounds the card at the previous list entry while the item is revealed: the clip is radius
     * minus visible height until the height reaches the radius, then 0. Example: radius 16 and
     * height 4 pass 12.
     */
    private void applyAddClip(List<CardViewInfo> items, int clipVxHeight, int index) {
        if (index - 1 < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = items.get(index - 1).viewHolder;
        if (holder == null || holder.itemView == null) {
            return;
        }
        Drawable drawable = holder.itemView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable addPrevCardDrawable = (HnCardDrawable) drawable;
        addPrevCardDrawable.initBlurSwitch(createBlurSwitch(holder.itemView));
        float clipHeight = clipVxHeight;
        if (clipHeight < mCornerRadius) {
            addPrevCardDrawable.clipRoundRect((int) (mCornerRadius - clipHeight), true, true);
        } else {
            addPrevCardDrawable.clipRoundRect(0, true, true);
        }
    }

    /**
     * Addition-side change motion, called from AddUpdateListener. pullDistance grows from 0 to toY
     * - fromY; with a card adapter the new view's offset follows it while the old view goes from
     * fromY - toY to 0, and the roles swap otherwise. Example: fromY 100, toY 160 at 0.5 give 30,
     * so the new view is at +30 and the old at -30.
     */
    private void applyRemoveChangeTranslation(List<CardViewInfo> itemInfos, List<ChangeInfo> changeInfos,
        float currValue, int currentVxHeight) {
        if (changeInfos.isEmpty()) {
            return;
        }
        for (ChangeInfo changeInfo : changeInfos) {
            if (changeInfo.fromY != changeInfo.toY) {
                float pullDistance = (changeInfo.toY - changeInfo.fromY) * currValue;
                if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof HnAbsCardAdapter) {
                    changeInfo.newHolder.itemView.setTranslationY(pullDistance);
                    changeInfo.oldHolder.itemView.setTranslationY(pullDistance - (changeInfo.toY - changeInfo.fromY));
                } else {
                    changeInfo.newHolder.itemView.setTranslationY(
                            pullDistance - (changeInfo.toY - changeInfo.fromY));
                    changeInfo.oldHolder.itemView.setTranslationY(pullDistance);
                }
                if (!mAtTopGroup) {
                    for (CardViewInfo info : itemInfos) {
                        // Added items below the change's target move from fromY - toY to 0 along
                        // with it, unless the range began at the top.
                        boolean shouldTranslate = info != null && info.viewHolder != null && info.originalY > changeInfo.toY;
                        if (!shouldTranslate) {
                            continue;
                        }
                        info.viewHolder.itemView.setTranslationY(pullDistance - (changeInfo.toY - changeInfo.fromY));
                    }
                }
            }
        }
        // At the top, the first change swaps visibility once the expanded height reaches the
        // radius; otherwise only the last change's corners are updated.
        if (mAtTopGroup && currentVxHeight >= mCornerRadius) {
            changeInfos.get(0).oldHolder.itemView.setAlpha(0);
            changeInfos.get(0).newHolder.itemView.setAlpha(1);
        } else {
            applyChangeCardCorners(changeInfos.get(changeInfos.size() - 1), currentVxHeight, currValue);
        }
    }

    /**
     * Past 90 percent progress the new view is shown; for an old card drawable of type 0 or 3 the
     * radii are set to interim values, the clip follows radius minus expanded height, and the
     * final radii are set once past 90 percent as well.
     */
    private void applyChangeCardCorners(ChangeInfo changeInfo, int currentVxHeight,
        float progress) {
        View oldView = changeInfo.oldHolder.itemView;
        View newView = changeInfo.newHolder.itemView;
        if (progress > ADD_SCALE_START) {
            oldView.setAlpha(0);
            newView.setAlpha(1);
        }
        Drawable drawable = oldView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        int cardType = cardDrawable.getCardType();
        if (cardType == 3 || cardType == 0) {
            if (cardType == 0) {
                cardDrawable.setCornerRadii(mCornerRadius, mCornerRadius, 0, 0);
            } else if (cardType == 3) {
                cardDrawable.setCornerRadii(0, 0, 0, 0);
            }
            cardDrawable.initBlurSwitch(createBlurSwitch(oldView));
            if (currentVxHeight < mCornerRadius) {
                cardDrawable.clipRoundRect((int) (mCornerRadius - currentVxHeight), true, true);
            } else {
                cardDrawable.clipRoundRect(0, true, true);
            }
            if (progress > ADD_SCALE_START) {
                if (cardType == 0) {
                    cardDrawable.setCornerRadii(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius);
                } else if (cardType == 3) {
                    cardDrawable.setCornerRadii(0, 0, mCornerRadius, mCornerRadius);
                }
            }
        }
    }

    private void applyCardPadding(View itemView, int newCardType) {
        HnCardEffectUtils.adjustCardPadding(itemView, newCardType);
    }

    /**
     * Although the local is named oldView, it holds the new holder's view. A view carrying a saved
     * card type goes through updateCardCornerRadii; otherwise a type 0 or 3 card with a real
     * height gets interim radii, a clip of radius minus height and final radii at 2 or less. With
     * -1 and no saved type nothing changes.
     */
    private void applyRemoveCardCorners(ChangeInfo changeInfo, int clipVxHeight) {
        View oldView = null;
        if (changeInfo.newHolder != null) {
            oldView = changeInfo.newHolder.itemView;
        }
        if (oldView != null && oldView.getTag(R.id.update_item_card_type) != null
            && ((int) oldView.getTag(R.id.update_item_card_type)) != NO_CARD_TYPE) {
            updateCardCornerRadii(oldView, clipVxHeight);
            return;
        }
        if (oldView != null && clipVxHeight != -1
            && oldView.getBackground() instanceof HnCardDrawable) {
            HnCardDrawable cardDrawable = (HnCardDrawable) oldView.getBackground();
            int cardType = cardDrawable.getCardType();
            if (cardType == 3 || cardType == 0) {
                if (cardType == 0) {
                    cardDrawable.setCornerRadii(mCornerRadius, mCornerRadius, 0, 0);
                } else if (cardType == 3) {
                    cardDrawable.setCornerRadii(0, 0, 0, 0);
                }
                cardDrawable.initBlurSwitch(createBlurSwitch(oldView));
                cardDrawable.clipRoundRect((int) (mCornerRadius - clipVxHeight), true, false);
                if (clipVxHeight <= CORNER_CLIP_MIN) {
                    if (cardType == 0) {
                        cardDrawable.setCornerRadii(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius);
                    } else if (cardType == 3) {
                        cardDrawable.setCornerRadii(0, 0, mCornerRadius, mCornerRadius);
                    }
                }
            }
        }
    }

    /**
     * Clears this holder from each matching change; an entry is removed only when both sides end
     * up null, which needs the other side to have been cleared earlier.
     */
    private void removeChangeEntries(List<ChangeInfo> changeInfos, RecyclerView.ViewHolder item) {
        for (int i = changeInfos.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changeInfos.get(i);
            if (clearChangeHolder(changeInfo, item) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                changeInfos.remove(changeInfo);
            }
        }
    }

    private void endChangeInfo(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            clearChangeHolder(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            clearChangeHolder(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * newHolder is checked first, so a holder that is both old and new, as after payload reuse, is
     * finished as the new side only. Returns false when the holder is on neither side.
     */
    private boolean clearChangeHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    /**
     * Every animate call runs this, so queuing any item ends that holder's own work and then,
     * through endAnimator, cancels group animators that are still running, whose end listeners
     * finish their holders.
     */
    private void prepareForAnimation(final RecyclerView.ViewHolder holder) {
        if (defaultInterpolator == null) {
            defaultInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(defaultInterpolator);
        endAnimation(holder);
        endAnimator();
    }

    /**
     * Reports all animations finished as soon as every queue and running list is empty.
     */
    void dispatchIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * 卡片动画updateListener，卡片删除同时触发收拢动画时触发
     */
    private class RemoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * These are the same list objects the remove animator's end listener clears.
         */
        private List<CardViewInfo> mItems;
        private List<MoveInfo> mMoves;
        private List<ChangeInfo> mChanges;

        /**
         * 构造方法
         */
        RemoveUpdateListener(List<CardViewInfo> itemInfos, List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
            mItems = itemInfos;
            mMoves = moveInfos;
            mChanges = changeInfos;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currValue = (float) animation.getAnimatedValue();
            for (int i = 0; i < mItems.size(); i++) {
                CardViewInfo itemInfo = mItems.get(i);
                if (itemInfo == null || itemInfo.viewHolder == null || itemInfo.viewHolder.itemView == null) {
                    continue;
                }
                // Collapse height grows with progress; an item starts to shrink once the height
                // passes its groupOffset. Example: groupHeight 150 at 0.5 gives 75, so an item
                // with offset 50 and height 60 keeps a visible height of 35, and one with offset 0
                // and height 50 is hidden.
                int collapseVxHeight = (int) (itemInfo.groupHeight * currValue);
                if (collapseVxHeight >= itemInfo.groupOffset) {
                    if (collapseVxHeight >= itemInfo.groupOffset + itemInfo.itemHeight) {
                        itemInfo.viewHolder.itemView.setAlpha(0);
                        itemInfo.viewHolder.itemView.setClipBounds(null);
                    } else {
                        Rect clipRect = new Rect(0, 0, itemInfo.viewHolder.itemView.getWidth(), itemInfo.itemHeight
                            - collapseVxHeight + itemInfo.groupOffset);
                        // At the top, the first item stops being updated once its visible height
                        // is within the corner radius, keeping its last clip.
                        if (mAtTopGroup && i == 0 && clipRect.bottom <= mCornerRadius) {
                            continue;
                        }
                        itemInfo.viewHolder.itemView.setClipBounds(clipRect);
                        Drawable drawable = itemInfo.viewHolder.itemView.getBackground();
                        boolean isCardDrawable = drawable instanceof HnCardDrawable;
                        if (isCardDrawable) {
                            ((HnCardDrawable) drawable).initBlurSwitch(createBlurSwitch(itemInfo.viewHolder.itemView));
                        }
                        // Only runs ending in a type 3 card get a rounded bottom and a rounded
                        // neighbour above.
                        if (itemInfo.clipEnabled && isCardDrawable) {
                            ((HnCardDrawable) drawable).clipRoundRect(clipRect.bottom, false, false);
                            applyRemoveClip(mItems, clipRect.bottom, i);
                            // When less than one corner radius of the run remains, every change
                            // switches to its new view and its card corners follow the remaining
                            // height.
                            int currRemoveClipHeight = itemInfo.groupHeight - collapseVxHeight;
                            if (currRemoveClipHeight < mCornerRadius) {
                                for (ChangeInfo changeInfo : mChanges) {
                                    changeInfo.oldHolder.itemView.setAlpha(0);
                                    changeInfo.newHolder.itemView.setAlpha(1);
                                    applyRemoveCardCorners(changeInfo, currRemoveClipHeight);
                                }
                            }
                        }
                    }
                }
            }
            // Translations run after clipping on every frame, whatever the clip state.
            applyRemoveChangeTranslation(mItems, mChanges, currValue);
            applyMoveTranslations(mItems, mChanges, mMoves, currValue);
        }
    }

    /**
     * 卡片动画updateListener，卡片新增同时触发展开动画时触发
     */
    private class AddUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> mItems;
        private List<MoveInfo> mMoves;
        private List<ChangeInfo> mChanges;
        /**
         * True when removals run in the same pass, so the remove animator moves the changes and
         * moves instead.
         */
        private boolean mSkipTranslate;
        /**
         * Makes the -1 corner update run on the first frame with non-zero progress only.
         */
        private boolean mCornersApplied;

        /**
         * 构造方法
         */
        AddUpdateListener(List<CardViewInfo> itemInfos, List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos, boolean isTopRemoval) {
            mItems = itemInfos;
            mMoves = moveInfos;
            mChanges = changeInfos;
            mSkipTranslate = isTopRemoval;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currValue = (float) animation.getAnimatedValue();
            for (int i = 0; i < mItems.size(); i++) {
                CardViewInfo itemInfo = mItems.get(i);
                if (itemInfo == null || itemInfo.viewHolder == null || itemInfo.viewHolder.itemView == null) {
                    continue;
                }
                // Expand height grows with progress and reveals items top-down. Example:
                // groupHeight 150 at 0.5 gives 75, so an item with offset 40 and height 60 shows
                // its top 35 pixels, and one with offset 0 and height 40 is fully shown.
                int expandVxHeight = (int) (itemInfo.groupHeight * currValue);
                if (expandVxHeight >= itemInfo.groupOffset) {
                    if (expandVxHeight >= itemInfo.groupOffset + itemInfo.itemHeight) {
                        itemInfo.viewHolder.itemView.setAlpha(1);
                        itemInfo.viewHolder.itemView.setClipBounds(null);
                    } else {
                        itemInfo.viewHolder.itemView.setAlpha(1);
                        Rect clipRect = new Rect(0, 0, itemInfo.viewHolder.itemView.getWidth(), expandVxHeight
                            - itemInfo.groupOffset);
                        itemInfo.viewHolder.itemView.setClipBounds(clipRect);
                        Drawable drawable = itemInfo.viewHolder.itemView.getBackground();
                        boolean isCardDrawable = drawable instanceof HnCardDrawable;
                        if (isCardDrawable) {
                            ((HnCardDrawable) drawable).initBlurSwitch(createBlurSwitch(itemInfo.viewHolder.itemView));
                        }
                        if (itemInfo.clipEnabled && isCardDrawable) {
                            ((HnCardDrawable) drawable).clipRoundRect(clipRect.bottom, false, false);
                            applyAddClip(mItems, clipRect.bottom, i);
                        }
                    }
                }
            }
            // Passing -1 applies each saved card type and padding immediately instead of following
            // a clip height.
            if (!mCornersApplied && currValue != 0 && mChanges.size() > 0) {
                for (ChangeInfo changeInfo : mChanges) {
                    applyRemoveCardCorners(changeInfo, -1);
                }
                mCornersApplied = true;
            }
            if (!mSkipTranslate && (mChanges.size() > 0)) {
                // The first entry's groupHeight, the height of the first run, stands for the
                // expanded height; mItems is not empty because startAddAnimation returns before
                // building this listener for an empty list.
                applyRemoveChangeTranslation(mItems, mChanges, currValue, (int) (mItems.get(0).groupHeight * currValue));
            }
            if (!mSkipTranslate && (mMoves.size() > 0)) {
                for (MoveInfo moveInfo : mMoves) {
                    // Each moved view goes from -(toY - fromY) to 0, and added items lying below
                    // the move's target move with it. Example: fromY 100, toY 160 at 0.5 give -30.
                    int changeVxHeight = moveInfo.toY - moveInfo.fromY;
                    moveInfo.holder.itemView.setTranslationY(changeVxHeight * (currValue - 1));
                    for (CardViewInfo info : mItems) {
                        if (info != null && info.viewHolder != null && moveInfo.toY < info.originalY) {
                            info.viewHolder.itemView.setTranslationY(changeVxHeight * (currValue - 1));
                        }
                    }
                }
            }
        }
    }

    /**
     * 卡片动画信息类
     */
    private class CardViewInfo {
        /**
         * Snapshot of one animated item plus the run data that updateSavedRemoveInfo or
         * updateSavedAddInfo fills in.
         */
        private RecyclerView.ViewHolder viewHolder;
        private int itemHeight;
        /**
         * groupHeight is the whole run's height and groupOffset the height of the run before this
         * item in the direction of the animation.
         */
        private int groupHeight;
        private int groupOffset;
        /**
         * The view's Y when the snapshot was taken, compared with change and move positions to
         * decide which items travel with them.
         */
        private float originalY;
        /**
         * Set on every entry of a run whose last entry has card type 3.
         */
        private boolean clipEnabled;

        /**
         * 构造方法
         */
        private CardViewInfo(RecyclerView.ViewHolder holder) {
            this.viewHolder = holder;
            if (holder != null) {
                // Height and Y stay 0 when the holder is null, after the error is logged.
                this.itemHeight = holder.itemView.getHeight();
                this.originalY = holder.itemView.getY();
            } else {
                HnLogger.error(LOG_TAG, "CardViewInfo: view is null.");
            }
        }
    }

    /**
     * 卡片动画changeinfo类
     */
    private static class ChangeInfo {
        private int fromX;
        private int fromY;
        private int toX;
        private int toY;
        /**
         * Either holder is set to null by clearChangeHolder once it has been finished, which is
         * why resetChangeAndMoveItems checks for null.
         */
        private RecyclerView.ViewHolder oldHolder;
        private RecyclerView.ViewHolder newHolder;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX,
            int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{" + "oldHolder=" + oldHolder + ", newHolder=" + newHolder + ", fromX=" + fromX
                + ", fromY=" + fromY + ", toX=" + toX + ", toY=" + toY + '}';
        }
    }

    /**
     * 卡片动画moveinfo类
     */
    private static class MoveInfo {
        private RecyclerView.ViewHolder holder;
        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * 卡片item动画监听器
     */
    public interface CardItemAnimatorListener {
        /**
         * 卡片动画结束回调方法
         * @param complete 卡片动画是否完整执行完成
         */
        void onCardAnimFinished(boolean complete);
    }
}
