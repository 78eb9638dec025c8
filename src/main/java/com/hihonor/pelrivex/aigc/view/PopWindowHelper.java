/*
 * Builds and updates the items of a more-actions menu: regenerate, like, dislike and report, each
 * keyed by an operation id string. The like state is carried as a status string, where "1" draws
 * the like filled, "2" draws the dislike filled, and anything else draws neither. The update
 * methods change an item's title, icon and status in place. notifyPopWindowDataChanged then has
 * the popup's adapter rebind so the change appears.
 */
package com.hihonor.pelrivex.aigc.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description:弹窗面板帮助类
 */

public class PopWindowHelper {
    /**
     * 生成点赞点踩菜单列表
     * @param mContext 上下文
     * @param likeStatus 点赞状态
     * @return 列表
     */
    public static List<AiSummaryContentView.ItemDataWrapper> createDefaultMorePopItems(Context mContext,String likeStatus) {
        // A null context gives null rather than an empty list, so callers need a null check.
        if (mContext == null) {
            return null;
        }
        // Items are added in the order regenerate, like, dislike, report, with the numeric codes
        // 10 to 13.
        List<AiSummaryContentView.ItemDataWrapper> lst = new ArrayList<>();
        AiSummaryContentView.ItemDataWrapper version = new AiSummaryContentView.ItemDataWrapper("content-reshow",
                10,
                ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_refresh),
                mContext.getString(R.string.aigc_summary_regenerate));
        lst.add(version);
        AiSummaryContentView.ItemDataWrapper like;
        AiSummaryContentView.ItemDataWrapper dislike;
        // The status picks which of the two is drawn filled, and both items get the same status.
        // For example, "2" gives an outline like with the thumbs-up title and a filled dislike
        // with the un-thumbs-down title. Null or any other value falls to "0".
        if ("1".equals(likeStatus)) {
            like = new AiSummaryContentView.ItemDataWrapper("content-like", 11,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsup_filled),
                    mContext.getString(R.string.aigc_un_thumbs_up));
            like.setStatus("1");
            dislike = new AiSummaryContentView.ItemDataWrapper("content-dislike", 12,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsdown),
                    mContext.getString(R.string.aigc_thumbs_down));
            dislike.setStatus("1");
        } else if ("2".equals(likeStatus)) {
            like = new AiSummaryContentView.ItemDataWrapper("content-like", 11,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsup),
                    mContext.getString(R.string.aigc_thumbs_up));
            like.setStatus("2");
            dislike = new AiSummaryContentView.ItemDataWrapper("content-dislike", 12,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsdown_filled),
                    mContext.getString(R.string.aigc_un_thumbs_down));
            dislike.setStatus("2");
        } else {
            like = new AiSummaryContentView.ItemDataWrapper("content-like", 11,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsup),
                    mContext.getString(R.string.aigc_thumbs_up));
            like.setStatus("0");
            dislike = new AiSummaryContentView.ItemDataWrapper("content-dislike", 12,
                    ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsdown),
                    mContext.getString(R.string.aigc_thumbs_down));
            dislike.setStatus("0");
        }
        lst.add(like);
        lst.add(dislike);

        AiSummaryContentView.ItemDataWrapper report = new AiSummaryContentView.ItemDataWrapper("content-report", 13,
                ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_defraudcall),
                mContext.getString(R.string.aigc_report));
        lst.add(report);

        return lst;
    }

    public static AiSummaryContentView.ItemDataWrapper getItemByOperation(List<AiSummaryContentView.ItemDataWrapper> mPopItems, String operation) {
        // Returns the first non-null item whose operation id equals the given one. It returns null
        // for a null or empty list, an empty id, or no match.
        if (mPopItems == null || mPopItems.size() <= 0 || TextUtils.isEmpty(operation)) {
            return null;
        }

        for (AiSummaryContentView.ItemDataWrapper itemData : mPopItems) {
            if (itemData != null) {
                if (operation.equals(itemData.getOperationId())) {
                    return itemData;
                }
            }
        }
        return null;
    }

    /**
     * Acts only on the like item, so any other item is ignored. Status "1" gives the filled icon
     * and the un-thumbs-up title. Any other value, including "2", restores the plain ones, while
     * the status is still stored as given.
     */
    public static void updateLikeItem(Context mContext, AiSummaryContentView.ItemDataWrapper likeItem, String status) {
        if (likeItem == null || mContext == null) {
            return;
        }

        if ("content-like".equals(likeItem.getOperationId())) {
            likeItem.status = status;
            if ("1".equals(status)) {
                likeItem.mTitle = mContext.getString(R.string.aigc_un_thumbs_up);
                likeItem.mImage = ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsup_filled);
            } else {
                likeItem.mTitle = mContext.getString(R.string.aigc_thumbs_up);
                likeItem.mImage = ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsup);
            }
        }
    }

    /**
     * Mirrors updateLikeItem for the dislike item: only status "2" gives the filled icon and the
     * un-thumbs-down title, and other values give the plain ones.
     */
    public static void updateDisLikeItem(Context mContext, AiSummaryContentView.ItemDataWrapper likeItem, String status) {
        if (likeItem == null) {
            return;
        }
        if ("content-dislike".equals(likeItem.getOperationId())) {
            likeItem.setStatus(status);
            if ("2".equals(status)) {
                likeItem.mTitle = mContext.getString(R.string.aigc_un_thumbs_down);
                likeItem.mImage = ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsdown_filled);
            } else {
                likeItem.mTitle = mContext.getString(R.string.aigc_thumbs_down);
                likeItem.mImage = ContextCompat.getDrawable(mContext, R.drawable.asr_icsvg_public_thumbsdown);
            }
        }
    }

    /**
     * Does nothing while the popup has no list view, for instance before its first show, or when
     * the list's adapter is not a BaseAdapter. Otherwise the rows are rebound, so edits made by
     * the update methods show.
     */
    public static void notifyPopWindowDataChanged(HnListPopupWindow mPopWindow) {
        if (mPopWindow == null) {
            return;
        }

        if (mPopWindow.getListView() == null) {
            return;
        }

        ListAdapter popAdapter = mPopWindow.getListView().getAdapter();
        if (popAdapter instanceof BaseAdapter) {
            ((BaseAdapter) popAdapter).notifyDataSetChanged();
        }
    }
}
