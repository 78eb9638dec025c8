/* Stand-in for the device UI kit's HnAbsCardAdapter (outside code, not served): a RecyclerView adapter whose rows are
 * grouped into cards. Subclasses say which group a row belongs to; a row's card type follows from its neighbours:
 * alone in its group 0 (single), first 1 (top), inside 2 (middle), last 3 (bottom). */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;

public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements HnCardTypeCallBack {
    public static final int CARD_TYPE_SINGLE = 0;
    public static final int CARD_TYPE_TOP = 1;
    public static final int CARD_TYPE_MIDDLE = 2;
    public static final int CARD_TYPE_BOTTOM = 3;
    public static final int CARD_TYPE_NONE = 4;

    /** Rows outside the list belong to no group. */
    public static final int NO_GROUP = Integer.MIN_VALUE;

    /** The group of the row at {@code position}; rows of one card share a group id. */
    protected abstract int getGroupId(int position);

    /** The group of the row at {@code position}, or {@link #NO_GROUP} for a position outside the list. */
    public int getCardGroupId(int position) {
        if (position < 0 || position >= getItemCount()) {
            return NO_GROUP;
        }
        return getGroupId(position);
    }

    /** The base binds nothing of its own: each row's card look follows from {@link #getCardType(int)}. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    /** Whether the card rows take the interface's card colour; adapters whose rows paint their own say no. */
    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    /** Whether the rows are drawn as cards. */
    public boolean isCardEffectEnable() {
        return true;
    }

    @Override
    public int getCardType(int position) {
        if (!isCardEffectEnable()) {
            return CARD_TYPE_NONE;
        }
        int group = getCardGroupId(position);
        if (group == NO_GROUP) {
            return CARD_TYPE_NONE;
        }
        boolean isSameAsPrevious = getCardGroupId(position - 1) == group;
        boolean isSameAsNext = getCardGroupId(position + 1) == group;
        if (isSameAsPrevious && isSameAsNext) {
            return CARD_TYPE_MIDDLE;
        }
        if (isSameAsNext) {
            return CARD_TYPE_TOP;
        }
        if (isSameAsPrevious) {
            return CARD_TYPE_BOTTOM;
        }
        return CARD_TYPE_SINGLE;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getCardPaddingStart(int position) {
        return 0;
    }

    @Override
    public int getCardPaddingEnd(int position) {
        return 0;
    }

    @Override
    public int getInsetStartOffset() {
        return 0;
    }

    @Override
    public int getInsetEndOffset() {
        return 0;
    }

    @Override
    public boolean isApplyCardEffectByDecoration() {
        return false;
    }
}
