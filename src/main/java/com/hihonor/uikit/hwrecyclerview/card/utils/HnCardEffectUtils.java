/*
 * Gives list item views the background, minimum height and top/bottom padding that match their
 * card type: single, top, middle, bottom or none. Before each change the view's original minimum
 * height and vertical padding are restored from view tags, and afterwards they are written back.
 * This way a recycled view that is bound again gets the card padding added once instead of
 * stacking it. drawCardBackground sets both the background and the sizes, and fills the
 * HnCardDrawable with divider, card-padding and inset values from an HnCardTypeCallBack.
 * adjustCardPadding only resizes, and it is called when a corner release animation starts. Both
 * work on a magic_card_effect_view_id child when the item view contains one.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

/**
 * 卡片背景绘制辅助类
 */
public class HnCardEffectUtils {
    private static final String TAG = "HnCardEffectUtils";
    /**
     * These are static values shared by all views and reloaded from dimension resources at the
     * start of every padding pass, so they match the resources of the view being adjusted.
     */
    private static int LIST_CARD_PADDING_TOP;
    private static int LIST_CARD_PADDING_BOTTOM;
    private static int SINGLE_CARD_MIN_HEIGHT;

    private HnCardEffectUtils() {
    }

    /**
     * 判断是否需要更新卡片背景
     *
     * @param view               view
     * @param cardType           卡片类型
     * @param cardTypeCallBack   HnCardTypeCallBack
     * @param viewHolderPosition 位置
     * @return 是否需要更新卡片背景，当卡片类型，分割线的起始安全边距、结束安全边距、起始偏移量和结束偏移量未发生变化时，不需要更新
     */
    private static boolean shouldUpdateCardBackground(View view, int cardType, HnCardTypeCallBack cardTypeCallBack,
            int viewHolderPosition) {
        // A background that is not an HnCardDrawable always needs an update. A negative divider
        // padding from the callback is replaced by the magic_dimens_max_start/end dimension,
        // truncated to int, before comparing. A difference in type, either divider padding or
        // either inset offset triggers an update.
        Drawable drawable = view.getBackground();
        if (drawable instanceof HnCardDrawable) {
            HnCardDrawable hnCardDrawable = (HnCardDrawable) drawable;
            int safeDividerStart =
                    cardTypeCallBack.getDividerPaddingStart(viewHolderPosition)
                            < 0 ? (int) view.getResources().getDimension(R.dimen.magic_dimens_max_start) :
                            cardTypeCallBack.getDividerPaddingStart(viewHolderPosition);
            int safeDividerEnd =
                    cardTypeCallBack.getDividerPaddingEnd(viewHolderPosition)
                            < 0 ? (int) view.getResources().getDimension(R.dimen.magic_dimens_max_end) :
                            cardTypeCallBack.getDividerPaddingEnd(viewHolderPosition);
            return !(hnCardDrawable.getCardType() == cardType &&
                    hnCardDrawable.getDividerPaddingStart() == safeDividerStart &&
                    hnCardDrawable.getDividerPaddingEnd() == safeDividerEnd &&
                    hnCardDrawable.getInsetStartOffsetByUser() == cardTypeCallBack.getInsetStartOffset() &&
                    hnCardDrawable.getInsetEndOffsetByUser() == cardTypeCallBack.getInsetEndOffset());
        }
        return true;
    }

    /**
     * 根据卡片类型调整卡片的最小高度和上下内边距
     *
     * @param view     itemview
     * @param cardType 卡片类型
     */
    public static void adjustCardPadding(View view, int cardType) {
        // A null view does nothing. An HnCardDrawable background that already has cardType leaves
        // the sizes alone, while any other background counts as changed.
        if (view == null) {
            return;
        }

        View effectView = view.findViewById(R.id.magic_card_effect_view_id);
        if (effectView != null) {
            view = effectView;
        }
        if (!isCardTypeChanged(view, cardType)) {
            HnLogger.info(TAG, "There is no need to adjust the card padding. type = " + cardType);
            return;
        }

        // Restoring before reading yields the sizes without card padding. For example, a TOP pass
        // that raised padding top from 8 to 8 + LIST_CARD_PADDING_TOP is read back here as 8.
        restoreOriginalSize(view);
        int originMinHeight = view.getMinimumHeight();
        int originPaddingTop = view.getPaddingTop();
        int originPaddingBottom = view.getPaddingBottom();

        applyCardTypePadding(view, cardType);
        // The pre-adjustment sizes are saved whatever the background is, so the next call restores
        // them before adding padding again.
        view.setTag(R.id.magic_card_view_old_minimum_height, originMinHeight);
        view.setTag(R.id.magic_card_view_old_padding_top, originPaddingTop);
        view.setTag(R.id.magic_card_view_old_padding_bottom, originPaddingBottom);
    }

    private static void applyCardBackground(View view, int cardType,
                                            HnCardTypeCallBack cardTypeCallBack, int viewHolderPosition, int cardBackgroundResId) {
        // This unchanged check runs only outside decoration mode, and by then applyCardEffect has
        // already re-added padding, so only the drawable update is skipped. In decoration mode
        // drawCardBackground makes the check before any size changes.
        if (!cardTypeCallBack.isApplyCardEffectByDecoration()
                && !shouldUpdateCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition)) {
            HnLogger.info(TAG, "There is no need to draw the card background.  type = " + cardType);
            return;
        }
        // The resource is loaded only when the background is not already an HnCardDrawable, so an
        // existing card drawable is reused. Saved inset offsets are pushed into the new drawable
        // only when both tags hold Integers.
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            view.setBackgroundResource(cardBackgroundResId);

            Object startOffset = view.getTag(R.id.magic_safe_inset_start_offset);
            Object endOffset = view.getTag(R.id.magic_safe_inset_end_offset);

            Drawable drawable = view.getBackground();
            if (drawable instanceof HnCardDrawable && startOffset instanceof Integer && endOffset instanceof Integer) {
                HnCardDrawable hnCardDrawable = (HnCardDrawable) drawable;
                hnCardDrawable.setSafeInsetStartOffset(((Integer) startOffset).intValue());
                hnCardDrawable.setSafeInsetEndOffset(((Integer) endOffset).intValue());
            }
        }
        Drawable mutate = view.getBackground();
        if (mutate instanceof HnCardDrawable) {
            // Mutating first keeps this position's card padding and divider values off other views
            // that share the resource. The divider paddings are passed raw, negative values
            // included.
            HnCardDrawable mutateDrawable = (HnCardDrawable) mutate.mutate();
            mutateDrawable.setCardPadding(cardTypeCallBack.getCardPaddingStart(viewHolderPosition),
                    cardTypeCallBack.getCardPaddingEnd(viewHolderPosition));
            mutateDrawable.setCardBackground(cardType, cardTypeCallBack.getDividerPaddingStart(viewHolderPosition),
                    cardTypeCallBack.getDividerPaddingEnd(viewHolderPosition),
                    cardTypeCallBack.getInsetStartOffset(), cardTypeCallBack.getInsetEndOffset());
        }
    }

    /**
     * 绘制卡片背景，主要用于卡片类型改变、分割线边距改变时
     *
     * @param view               itemview
     * @param cardTypeCallBack   HnCardTypeCallBack
     * @param viewHolderPosition 位置
     * @param cardBackgroundResId    背景图片
     */
    public static void drawCardBackground(View view, HnCardTypeCallBack cardTypeCallBack, int viewHolderPosition,
            int cardBackgroundResId) {
        int cardType = cardTypeCallBack.getCardType(viewHolderPosition);
        drawCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition, cardBackgroundResId);
    }

    /**
     * 绘制卡片背景，主要用于卡片类型改变、分割线边距改变时
     *
     * @param view               itemview
     * @param cardType           卡片类型
     * @param cardTypeCallBack   HnCardTypeCallBack
     * @param viewHolderPosition 位置
     * @param cardBackgroundResId    背景图片
     */
    public static void drawCardBackground(View view, int cardType, HnCardTypeCallBack cardTypeCallBack,
            int viewHolderPosition, int cardBackgroundResId) {
        // A zero resource id or null view returns before any size or tag is touched.
        if (cardBackgroundResId == 0 || view == null) {
            return;
        }

        View effectView = view.findViewById(R.id.magic_card_effect_view_id);
        if (effectView != null) {
            view = effectView;
        }
        // In decoration mode an unchanged background stops here, before any padding is restored or
        // re-added. Outside that mode the check happens inside applyCardBackground.
        if (cardTypeCallBack.isApplyCardEffectByDecoration()
                && !shouldUpdateCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition)) {
            HnLogger.info(TAG, "There is no need to draw the card background.  type = " + cardType);
            return;
        }
        // Restore, read, apply and save must run in this order. The values read after restoring
        // are the sizes without card padding, and saving them lets the next call undo this call's
        // additions.
        restoreOriginalSize(view);
        int originMinHeight = view.getMinimumHeight();
        int originPaddingTop = view.getPaddingTop();
        int originPaddingBottom = view.getPaddingBottom();
        applyCardEffect(view, cardType, cardTypeCallBack, viewHolderPosition,
                cardBackgroundResId);
        // Tags are saved only if the view ends with an HnCardDrawable background. A NONE type
        // clears the background, so earlier tags stay as they were, and they already hold these
        // restored sizes.
        saveOriginalSize(view, originMinHeight, originPaddingTop, originPaddingBottom);
    }

    /**
     * On a view never adjusted the tags are absent and nothing changes. Padding is restored only
     * when both the top and bottom tags are Integers, and start/end padding is kept.
     */
    private static void restoreOriginalSize(View view) {
        Object minHeightObject = view.getTag(R.id.magic_card_view_old_minimum_height);
        if (minHeightObject instanceof Integer) {
            view.setMinimumHeight((Integer) minHeightObject);
        }

        Object paddingTopObject = view.getTag(R.id.magic_card_view_old_padding_top);
        Object paddingBottomObject = view.getTag(R.id.magic_card_view_old_padding_bottom);
        if (paddingTopObject instanceof Integer && paddingBottomObject instanceof Integer) {
            int paddingTop = (int) paddingTopObject;
            int paddingBottom = (int) paddingBottomObject;
            view.setPaddingRelative(view.getPaddingStart(), paddingTop, view.getPaddingEnd(), paddingBottom);
        }
    }

    private static boolean isCardTypeChanged(View view, int cardType) {
        Drawable drawable = view.getBackground();
        // True when the background is not an HnCardDrawable or when its type differs from
        // cardType.
        return !(drawable instanceof HnCardDrawable) || ((HnCardDrawable) drawable).getCardType() != cardType;
    }

    /**
     * Adds card padding on top of the restored sizes without setting a background. NONE removes
     * the background, and MIDDLE and unknown types fall to default, keeping the restored sizes.
     */
    private static void applyCardTypePadding(View view, int cardType) {
        LIST_CARD_PADDING_TOP = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        LIST_CARD_PADDING_BOTTOM = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        SINGLE_CARD_MIN_HEIGHT = (int) view.getResources().getDimension(R.dimen.single_card_min_height);

        int originMinHeight = view.getMinimumHeight();
        switch (cardType) {
            case HnAbsCardAdapter.CARD_TYPE_SINGLE:
                // The minimum height is the larger of the sum and SINGLE_CARD_MIN_HEIGHT. For
                // example, with top 8, bottom 8 and a minimum of 56, a restored height of 40 gives
                // exactly 56. A restored height of 20 sums to 36, which is raised to 56.
                int singleCardHeight = originMinHeight + LIST_CARD_PADDING_TOP + LIST_CARD_PADDING_BOTTOM;
                if (singleCardHeight < SINGLE_CARD_MIN_HEIGHT) {
                    view.setMinimumHeight(SINGLE_CARD_MIN_HEIGHT);
                } else {
                    view.setMinimumHeight(singleCardHeight);
                }
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() +
                        LIST_CARD_PADDING_TOP, view.getPaddingEnd(), view.getPaddingBottom() +
                        LIST_CARD_PADDING_BOTTOM);
                break;
            case HnAbsCardAdapter.CARD_TYPE_TOP:
                view.setMinimumHeight(originMinHeight + LIST_CARD_PADDING_TOP);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() +
                        LIST_CARD_PADDING_TOP, view.getPaddingEnd(), view.getPaddingBottom());
                break;
            case HnAbsCardAdapter.CARD_TYPE_BOTTOM:
                view.setMinimumHeight(originMinHeight + LIST_CARD_PADDING_BOTTOM);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(),
                        view.getPaddingBottom() + LIST_CARD_PADDING_BOTTOM);
                break;
            case HnAbsCardAdapter.CARD_TYPE_NONE:
                view.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same size rules as applyCardTypePadding and also calls applyCardBackground for
     * SINGLE, TOP, MIDDLE and BOTTOM. MIDDLE changes no size, so it keeps the restored ones.
     */
    private static void applyCardEffect(View view, int cardType,
            HnCardTypeCallBack cardTypeCallBack, int viewHolderPosition, int cardBackgroundResId) {
        LIST_CARD_PADDING_TOP = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        LIST_CARD_PADDING_BOTTOM = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        SINGLE_CARD_MIN_HEIGHT = (int) view.getResources().getDimension(R.dimen.single_card_min_height);

        int originMinHeight = view.getMinimumHeight();
        switch (cardType) {
            case HnAbsCardAdapter.CARD_TYPE_SINGLE:
                int singleCardHeight = originMinHeight + LIST_CARD_PADDING_TOP + LIST_CARD_PADDING_BOTTOM;
                if (singleCardHeight < SINGLE_CARD_MIN_HEIGHT) {
                    view.setMinimumHeight(SINGLE_CARD_MIN_HEIGHT);
                } else {
                    view.setMinimumHeight(singleCardHeight);
                }
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() +
                                LIST_CARD_PADDING_TOP,
                        view.getPaddingEnd(), view.getPaddingBottom() +
                                LIST_CARD_PADDING_BOTTOM);
                applyCardBackground(view, cardType, cardTypeCallBack,
                        viewHolderPosition, cardBackgroundResId);
                break;
            case HnAbsCardAdapter.CARD_TYPE_TOP:
                view.setMinimumHeight(originMinHeight + LIST_CARD_PADDING_TOP);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() + LIST_CARD_PADDING_TOP,
                        view.getPaddingEnd(), view.getPaddingBottom());
                applyCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition, cardBackgroundResId);
                break;
            case HnAbsCardAdapter.CARD_TYPE_MIDDLE:
                applyCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition, cardBackgroundResId);
                break;
            case HnAbsCardAdapter.CARD_TYPE_BOTTOM:
                view.setMinimumHeight(originMinHeight + LIST_CARD_PADDING_BOTTOM);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(),
                        view.getPaddingBottom() + LIST_CARD_PADDING_BOTTOM);
                applyCardBackground(view, cardType, cardTypeCallBack, viewHolderPosition, cardBackgroundResId);
                break;
            // NONE clears the background and skips applyCardBackground. Unknown types leave both
            // the background and the restored sizes as they are.
            case HnAbsCardAdapter.CARD_TYPE_NONE:
                view.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike adjustCardPadding, which always writes the tags, this writes them only when the
     * background is an HnCardDrawable.
     */
    private static void saveOriginalSize(View view, int originMinHeight, int originPaddingTop, int originPaddingBottom) {
        Drawable drawable = view.getBackground();
        if (drawable instanceof HnCardDrawable) {
            view.setTag(R.id.magic_card_view_old_minimum_height, originMinHeight);
            view.setTag(R.id.magic_card_view_old_padding_top, originPaddingTop);
            view.setTag(R.id.magic_card_view_old_padding_bottom, originPaddingBottom);
        }
    }
}
