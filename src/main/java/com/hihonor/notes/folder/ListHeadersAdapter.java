/*
 * Binds a list of header entries into RecyclerView rows with an icon, a title, a note count, a
 * selected state and optional drag and click listeners. onCreateViewHolder picks the row layout
 * from a foldable-device check combined with defaultLayout. Each onBindViewHolder call runs the
 * icon, title, count and drag binders in turn, and every binder reads the shared header list by
 * position. HeaderListItemHolder looks up the row views and, when its BaseHolder listener is set,
 * lets that listener rewrite the count and supply the background. Colours and selection are set on
 * every bind because the rows are recycled.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.folder.holder.BaseHolder;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.List;
import java.util.Locale;

public class ListHeadersAdapter extends RecyclerView.Adapter<ListHeadersAdapter.HeaderListItemHolder>
        implements IStyleCallback {
    private static final String TAG = "ListHeadersAdapter";

    /**
     * The list reference is held as given, with no copy. A caller changing it must notify the
     * adapter itself.
     */
    private List<FolderPopWindow.HeadData> mHeaderDataList;

    /**
     * When true, rows with folderType 6 are drawn in the tertiary text colour.
     */
    private boolean mIsFromCollection;

    /**
     * 点击事件的接口
     */
    private ItemClickListener mItemClickListener;

    /**
     * A row whose title equals this is shown selected; a null or empty value selects no row.
     */
    private String mCurrentTitle;

    private View.OnDragListener mDragListener;

    protected Context mContext;

    /**
     * Holds only the most recently inflated row and is replaced on every create.
     */
    private View mView;

    public ListHeadersAdapter(Context ctx, boolean fromCollection) {
        mContext = ctx;
        mIsFromCollection = fromCollection;
    }

    @Override
    public HeaderListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three-column layout is used only on a foldable device when defaultLayout returns
        // false. Here defaultLayout always returns true, so only an override can select it.
        boolean isMaigcFoldable = CommonUtils2.isFoldDevice(CommonUtils.getHostContext(parent));
        if (isMaigcFoldable && !defaultLayout()) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.folder_head_item_3column,
                    parent, false);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.folder_list_header_item,
                    parent, false);
        }
        return new HeaderListItemHolder(mView, isMaigcFoldable && !defaultLayout());
    }

    @Override
    public void onBindViewHolder(HeaderListItemHolder viewHolder, final int pos) {
        // A null list or a negative position binds nothing, leaving the recycled row as it was.
        if (mHeaderDataList == null || pos < 0 || pos > mHeaderDataList.size()) {
            return;
        }
        bindIcon(viewHolder, pos);
        bindTitle(viewHolder, pos);
        bindCount(viewHolder, pos);
        bindDragListener(viewHolder, pos);

        // The click listener receives the position captured at bind time.
        if (null != mItemClickListener) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, pos);
                }
            };
            viewHolder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Example: a folderType 1 row with noteSize 5, plus two folderType 10 rows of 2 and 3, shows
     * 10 before the holder's listener adjusts it.
     */
    private void bindCount(HeaderListItemHolder headerViewHolder, int position) {
        if (headerViewHolder.getCountView() == null) {
            return;
        }
        int count = mHeaderDataList.get(position).noteSize;
        // 类型1的数量包含类型10的数量
        if (mHeaderDataList.get(position).folderType == 1) {
            for (FolderPopWindow.HeadData data : mHeaderDataList) {
                if (data.folderType == 10) {
                    count += data.noteSize;
                }
            }
        }
        headerViewHolder.setItemCount(count, mHeaderDataList.get(position).folderType);
    }

    /**
     * The row's tag carries its folderType so the shared drag listener can read which header the
     * event hit.
     */
    private void bindDragListener(HeaderListItemHolder headerViewHolder, int position) {
        View view = headerViewHolder.itemView;
        if (mDragListener == null) {
            return;
        }
        int mode = mHeaderDataList.get(position).folderType;
        view.setOnDragListener(mDragListener);
        view.setTag(mode);
    }

    /**
     * mutate() gives this row its own drawable state, so the tint does not spread to other users
     * of the same resource. Only collection-mode rows with folderType 6 are tinted.
     */
    private void bindIcon(HeaderListItemHolder headerViewHolder, int position) {
        if (headerViewHolder.getIconView() == null) {
            return;
        }
        Drawable drawable = CommonUtils.getResources(mContext)
                .getDrawable(mHeaderDataList.get(position).noteDrawable);
        if (mIsFromCollection && mHeaderDataList.get(position).folderType == 6) {
            drawable = drawable.mutate();
            // 获取textColorTertiary
            drawable.setTint(CommonUtils.getAttrColor(mContext,
                    android.R.attr.textColorTertiary));
        }
        // Uses the drawable's own size as its bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        headerViewHolder.getIconView().setBackground(drawable);

    }

    /**
     * Both branches set the title and count colours, so a recycled row does not keep the tertiary
     * colour from an earlier type 6 row.
     */
    private void bindTitle(HeaderListItemHolder headerViewHolder, int position) {
        if (headerViewHolder.getTitleView() == null || headerViewHolder.getContentRootView() == null) {
            return;
        }
        String title = mHeaderDataList.get(position).noteTitle;
        headerViewHolder.getTitleView().setText(title);

        if (mIsFromCollection && mHeaderDataList.get(position).folderType == 6) {
            // 获取textColorTertiary
            headerViewHolder.getTitleView().setTextColor(CommonUtils.getAttrColor(mContext,
                    android.R.attr.textColorTertiary));
            headerViewHolder.getCountView().setTextColor(CommonUtils.getAttrColor(mContext,
                    android.R.attr.textColorTertiary));
        } else {
            headerViewHolder.getTitleView().setTextColor(CommonUtils.getAttrColor(mContext,
                    android.R.attr.textColorPrimary));
            headerViewHolder.getCountView().setTextColor(CommonUtils.getAttrColor(mContext,
                    android.R.attr.textColorSecondary));
        }

        //选中状态
        setItemViewSelectedState(headerViewHolder.itemView,
                !TextUtils.isEmpty(mCurrentTitle) && TextUtils.equals(mCurrentTitle, title));
        NotePadLog.info("ListHeadersAdapter", "header count:" + mHeaderDataList.size());

    }

    @Override
    public int getItemCount() {
        if (mHeaderDataList == null) {
            return 0;
        } else {
            return mHeaderDataList.size();
        }
    }

    public void setHeadersData(List<FolderPopWindow.HeadData> headerDataList) {
        mHeaderDataList = headerDataList;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setCurrentTitle(String currentTitle) {
        mCurrentTitle = currentTitle;
    }

    public void setDragListener(View.OnDragListener listener) {
        mDragListener = listener;
    }

    /**
     * Always true here, which keeps the standard header layout; subclasses can override it.
     */
    @Override
    public boolean defaultLayout() {
        return true;
    }

    @Override
    public boolean defaultFont() {
        return false;
    }

    /**
     * 设置选中状态
     *
     * @param view       条目视图
     * @param isSelected 是否选中
     */
    protected void setItemViewSelectedState(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    public interface ItemClickListener {
        /**
         * onItemClick
         *
         * @param view     view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * The boolean constructor flag switches to a blue selection background and lets the title wrap
     * onto several lines. In RTL layouts the icon is mirrored horizontally.
     */
    public static class HeaderListItemHolder extends BaseHolder {
        private View mRootView;

        private HwImageView mIconView;

        private HwTextView mTitleView;

        private HwTextView mCountView;

        public HeaderListItemHolder(View fragment, boolean isMaigcSliding) {
            super(fragment);
            // With a null view every field stays null, and the adapter's binders then return early
            // on their null checks.
            if (fragment == null) {
                NotePadLog.error(TAG, "HeaderViewHolder,item view is null");
                return;
            }
            mRootView = fragment.findViewById(R.id.content_root_layout);
            mIconView = fragment.findViewById(R.id.header_item_icon);
            if (CommonUtils.isRtl()) {
                mIconView.setScaleX(-1);
            }
            mTitleView = fragment.findViewById(R.id.header_item_text);
            mCountView = fragment.findViewById(R.id.header_item_count);
            if (isMaigcSliding) {
                fragment.setBackgroundResource(R.drawable.item_select_bg_blue);
                mTitleView.setSingleLine(false);
            }
        }

        /**
         * Does nothing until the BaseHolder listener is set.
         */
        public void setBackground() {
            if (mListener != null) {
                mRootView.setBackgroundResource(mListener.getBackgroundRes());
            }
        }

        public HwImageView getIconView() {
            return mIconView;
        }

        public HwTextView getTitleView() {
            return mTitleView;
        }

        public HwTextView getCountView() {
            return mCountView;
        }

        public View getContentRootView() {
            return mRootView;
        }

        /**
         * The listener may replace the count for the given mode. Locale.ROOT keeps the digits in
         * ASCII whatever the device locale is.
         */
        public void setItemCount(int count, int mode) {
            if (mListener != null) {
                count = mListener.updateHeaderCount(count, mode);
            }
            mCountView.setText(String.format(Locale.ROOT, "%d", count));
        }
    }
}
