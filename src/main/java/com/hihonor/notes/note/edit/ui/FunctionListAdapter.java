/*
 * Builds and shows the list of edit-function cards (photo, camera, handwriting, grid, import,
 * related notes, and optional scan entries under a header row) for a grid-style RecyclerView.
 * initItemTemplates fills the itemTemplates list at construction, and addHyperlinkItem and
 * removeHyperLinkItem edit it later, each followed by a full refresh. getItemType marks header
 * entries as type 1, which drives onCreateViewHolder, the full-row span in setSpanSizeLookup and
 * onViewAttachedToWindow, and the row count in getGridLines. Binding keeps references to the arrow
 * views of the three expandable cards, so the update*MenuIcon methods can rotate them when a card
 * is tapped, just before the click is handed to the OnItemClickListener.
 */
package com.hihonor.notes.note.edit.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.android.distributed.DistributedAppManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.collectcenter.CollectCenterHelper;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.scan.CardScanManager;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Header rows are items whose isHeader flag is set; every other item is a clickable card bound
 * through ItemHolder.
 */
public class FunctionListAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {

    private static final String TAG = "FunctionListAdapter";

    private static final int ITEM_WIDTH_DP_VALUE = 72;

    private static final int SPINNER_ANIMATION_DURATION = 300;

    private static final float EXTEND_ICON_RORATION_OPEN_FROM = 0;

    private static final float EXTEND_ICON_RORATION_OPEN_TO = 180;

    /**
     * cardType values mark the three cards that show an expand arrow; ordinary cards keep the
     * default 0, which matches none of them.
     */
    private static final int TYPE_DIS_TAKE_PHOTO_MENU = 100; // 横向卡片列表里的分布式拍照菜单类型

    /**
     * Insert position for the hyperlink card on special devices, where the camera card may be
     * absent; with photo, handwriting and grid at positions 0 to 2, the hyperlink card lands right
     * after grid.
     */
    private static final int HYPER_LINK_NOT_MULTI_INDEX = 3;

    /**
     * Insert position on other devices, where photo, camera, handwriting and grid occupy positions
     * 0 to 3, so the hyperlink card again follows grid.
     */
    private static final int HYPER_LINK_MULTI_INDEX = 4;

    private static final int TYPE_IMPORT_FILE_MENU = 101; // 横向卡片列表里的导入文件菜单类型

    private static final int TYPE_RELATE_NOTES_MENU = 102; // 横向卡片列表里的关联笔记菜单类型

    /**
     * Backing list; positions in this list are the adapter positions passed to the click listener.
     */
    private List<ItemTemplate> itemTemplates = new ArrayList<>();

    private boolean isSupportHandwriting;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Column count used by getGridLines; it must be set to a positive value through setGridColumns
     * before rows are counted.
     */
    private int mGridColumns;

    private Context mContext;

    /**
     * Set while the camera card is bound; it stays null until then, and in that case the update
     * and status methods do nothing or report GONE.
     */
    private View mDisTakePhotoMenuIcon; // 横向卡片列表里分布式拍照子项的右下角展开spinner箭头

    private View mImportFileMenuIcon; // 横向卡片列表里导入文件子项的右下角展开spinner箭头

    private View mRelatedNotesMenuIcon; // 横向卡片列表里关联笔记子项的右下角展开spinner箭头

    private int mBackgroundId;

    /**
     * Insert position used instead of the device-based one when the list was built for the collect
     * center.
     */
    private static final int HYPER_LINK_INDEX_COLLECTERCETNER = 3;

    private boolean mIsFromCollectCenter;

    /**
     * 构造函数
     *
     * @param context          上下文对象
     * @param isSupportFamily  是否支持手写
     * @param resourceColor    背景色id
     * @param isFromCollectCenter 是否来源于收集中心
     */
    public FunctionListAdapter(Context context, boolean isSupportFamily, int resourceColor, boolean isFromCollectCenter) {
        isSupportHandwriting = isSupportFamily;
        mContext = context;
        mBackgroundId = resourceColor;
        mIsFromCollectCenter = isFromCollectCenter;
        initItemTemplates();
    }

    /**
     * 如果没有超链接的item就添加
     */
    public void addHyperlinkItem() {
        // An empty list means no templates were built, so nothing is inserted.
        if (CollectionUtils.isEmpty(itemTemplates)) {
            return;
        }
        // The hyperlink card is recognised by its drawable id; returning here stops a second call
        // from adding a duplicate.
        for (ItemTemplate it : itemTemplates) {
            if (it.resId == R.drawable.ic_note_hryer_link) {
                return;
            }
        }
        ItemTemplate itemTemplate = new ItemTemplate(R.string.notepad_hyperlink, R.drawable.ic_note_hryer_link);
        int index; //插入标题的位置
        if (CommonUtils2.isSpecialDevice()) {
            index = HYPER_LINK_NOT_MULTI_INDEX;
        } else {
            index = HYPER_LINK_MULTI_INDEX;
        }
        if (mIsFromCollectCenter){
            index = HYPER_LINK_INDEX_COLLECTERCETNER;
        }
        // Clamp so the insert cannot throw when filtering left fewer items than the target index;
        // for example, a list of 2 with index 4 appends at position 2.
        if (index > itemTemplates.size()) {
            index = itemTemplates.size();
        }
        itemTemplates.add(index, itemTemplate);
        // Full refresh, because every position after the insert point shifts by one.
        notifyDataSetChanged();
    }

    /**
     * 获取分布式拍照Icon的显示状态
     *
     * @return 分布式入口显示状态
     */
    public int getDisTakePhotoMenuIconStatus() {
        // Reflects the visibility set on the last bound camera arrow, not a fresh device query.
        if (mDisTakePhotoMenuIcon != null) {
            return mDisTakePhotoMenuIcon.getVisibility();
        }
        return View.GONE;

    }

    /**
     * 获得横向卡片列表展示的总行数
     *
     * @return 横向卡片列表的总行数
     */
    public int getGridLines() {
        // Walks the list counting runs of cards between headers; each header adds one row and each
        // run adds ceil(run / columns) rows. With 4 columns, 6 cards followed by a header and 3
        // cards give 2 + 1 + 1 = 4 rows.
        int lines = 0;
        if (CollectionUtils.isNotEmpty(itemTemplates)) {
            int tempCount = 0;
            for (int i = 0; i < itemTemplates.size(); i++) {
                ItemTemplate temp = itemTemplates.get(i);
                if (temp != null && temp.isHeader) {
                    if (tempCount > 0) {
                        lines += Math.ceil((1.0f * tempCount) / mGridColumns);
                    }
                    lines++;
                    tempCount = 0;
                } else {
                    tempCount++;
                }
            }
            // Adds the rows of the last run, which has no header after it to close it off.
            if (tempCount > 0) {
                lines += Math.ceil((1.0f * tempCount) / mGridColumns);
            }
        }
        NotePadLog.info(TAG, "lines:" + lines);
        return lines;
    }

    @Override
    public View getHeaderViewAsPos(int i, Context context) {
        // Header views come from onCreateViewHolder with type 1 instead, so none is supplied here.
        return null;
    }

    public ItemTemplate getItem(int position) {
        return itemTemplates.get(position);
    }

    @Override
    public int getItemCount() {
        return itemTemplates.size();
    }

    @Override
    public int getItemType(int position) {
        // 1 for a header and 0 for a card; the same values are checked in onCreateViewHolder,
        // onViewAttachedToWindow and setSpanSizeLookup.
        boolean isHeader = itemTemplates.get(position).isHeader;
        return isHeader ? 1 : 0;
    }

    /**
     * 初始化横向滚动卡片功能列表展示内容
     */
    public void initItemTemplates() {
        // Clearing first lets the method be called again to rebuild the list without duplicates.
        itemTemplates.clear();
        // 照片
        itemTemplates.add(new ItemTemplate(R.string.pickPhoto, R.drawable.ic_gallery));

        // 分布式拍照
        List<DeviceInfo> deviceInfos = DistributedAppManager.getOnlineDevices();
        int onlineDeviceInfoSize = 0;
        if (deviceInfos != null) {
            onlineDeviceInfoSize = deviceInfos.size();
        }
        boolean hasOnlineDeviceInfo = onlineDeviceInfoSize > 0; // 是否扫描到在线分布式拍照设备

        // The camera card is always present on non-special devices, and on special devices only
        // while at least one distributed device is online.
        if (!CommonUtils2.isSpecialDevice() || hasOnlineDeviceInfo) {
            ItemTemplate itemTemplate = new ItemTemplate(R.string.take_photo, R.drawable.ic_btn_photos);
            itemTemplate.cardType = TYPE_DIS_TAKE_PHOTO_MENU;
            itemTemplates.add(itemTemplate);
        }

        // 手写
        itemTemplates.add(new ItemTemplate(R.string.toolbar_notepad_note_handwriting,
            R.drawable.ic_handwriting_linear));

        // 方格
        itemTemplates.add(new ItemTemplate(R.string.notepad_grid, R.drawable.ic_hnnotepad_sheet));

        // 导入文件
        ItemTemplate itemTemplate = new ItemTemplate(R.string.function_import, R.drawable.ic_pdf_black);
        itemTemplate.cardType = TYPE_IMPORT_FILE_MENU;
        itemTemplates.add(itemTemplate);

        itemTemplate = new ItemTemplate(R.string.append_notes, R.drawable.ic_append_note_regular);
        itemTemplate.cardType = TYPE_RELATE_NOTES_MENU;
        itemTemplates.add(itemTemplate);

        // The scan header is added only if at least one of the three scan features below is
        // supported, so it never sits above an empty group.
        if (CardScanManager.getInstance().isSupportCard(mContext)
            || CardScanManager.getInstance().isSupportScan(mContext)
            || CardScanManager.getInstance().isSupportTableGet(mContext)) {
            itemTemplates.add(new ItemTemplate(true, R.string.preset_note_Scan_title));
        }

        if (CardScanManager.getInstance().isSupportScan(mContext)) {
            itemTemplates
                .add(new ItemTemplate(R.string.notepad_notes_scan, R.drawable.ic_scandocument_item_primary));
        }

        if (CardScanManager.getInstance().isSupportTableGet(mContext)) {
            itemTemplates.add(new ItemTemplate(R.string.table_get, R.drawable.ic_hnnotepad_table_get));
        }

        if (CardScanManager.getInstance().isSupportCard(mContext)) {
            itemTemplates
                .add(new ItemTemplate(1, R.string.notepad_notes_card_collection, R.drawable.ic_scan_card_item_primary));
        }

        if (mIsFromCollectCenter) {
            // Collect-center mode keeps only entries whose drawable id is in the allowed set;
            // header entries have resId 0, since their constructor never sets it.
            itemTemplates.removeIf(item -> item != null && !CollectCenterHelper.VISIBLE_FUNCTION_LIST_ADAPTER_ITEMS.contains(item.resId));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The card itself is not focusable; taps are handled by the inner layout that gets the
        // click listener below.
        holder.itemView.setFocusable(false);
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.mHeaderTitle.setText(mContext.getResources().getString(itemTemplates.get(position).textName));
            ChangeTextColorController.changeTextPrimaryColor(headerHolder.mHeaderTitle, mBackgroundId);
        }
        // The position check skips binding for a position beyond the current list.
        if (holder instanceof ItemHolder && position <= itemTemplates.size() - 1) {
            final ItemTemplate itemTemplate = itemTemplates.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.mTextView.setText(mContext.getResources().getString(itemTemplate.textName));
            ChangeTextColorController.changeTextPrimaryColor(itemHolder.mTextView, mBackgroundId);
            // Text and icons are recoloured for the background id passed to the constructor.
            Drawable drawable = mContext.getDrawable(itemTemplate.resId);
            itemHolder.mImageView.setImageDrawable(drawable);
            ChangeViewColorController.changeImageViewResourceColor(itemHolder.mImageView, mBackgroundId);
            ChangeViewColorController.changeImageViewResourceColor(itemHolder.mIconImageView, mBackgroundId);
            ChangeViewColorController.changeViewBgPressed4ResourceColor(itemHolder.mlinearLayout, mBackgroundId);
            // 如果是分布式拍照则存在右下角展开spinner的状态
            if (itemTemplate.cardType == TYPE_DIS_TAKE_PHOTO_MENU) {
                List<DeviceInfo> deviceInfos = DistributedAppManager.getOnlineDevices();
                // 有在线分布式设备则显示右下角展开Icon，否则不显示
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    itemHolder.mIconImageView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mIconImageView.setVisibility(View.GONE);
                }
                // Stored so updateDisTakePhotoMenuIcon and the status accessors act on the arrow
                // that is currently bound.
                mDisTakePhotoMenuIcon = itemHolder.mIconImageView;
            } else if (itemTemplate.cardType == TYPE_IMPORT_FILE_MENU) {
                itemHolder.mIconImageView.setVisibility(View.VISIBLE);
                mImportFileMenuIcon = itemHolder.mIconImageView;
            } else if (itemTemplate.cardType == TYPE_RELATE_NOTES_MENU) {
                itemHolder.mIconImageView.setVisibility(View.VISIBLE);
                mRelatedNotesMenuIcon = itemHolder.mIconImageView;
            } else {
                itemHolder.mIconImageView.setVisibility(View.GONE);
            }
            // The listener captures the position and template at bind time; after the list
            // changes, notifyDataSetChanged rebinds and replaces it.
            itemHolder.mlinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow is rotated to its open state before the listener runs; turning it
                    // back needs a call to the matching update method with false.
                    if (itemTemplate.cardType == TYPE_DIS_TAKE_PHOTO_MENU) {
                        updateDisTakePhotoMenuIcon(true);
                    } else if (itemTemplate.cardType == TYPE_IMPORT_FILE_MENU) {
                        updateImportFileMenuIcon(true);
                    } else if (itemTemplate.cardType == TYPE_RELATE_NOTES_MENU) {
                        updateAppendNotesMenuIcon(true);
                    }
                    // mOnItemClickListener must be set before any card is clicked, as it is called
                    // here without a null check.
                    mOnItemClickListener.onItemClick(position, ((ItemHolder) holder).mTextView);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 1 and 0 are the values returned by getItemType; any other type yields no holder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.function_header_item, viewGroup, false);
            // A transparent background lets the surrounding panel colour show through.
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            return new HeaderHolder(itemView);
        } else if (viewType == 0) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.function_holder_item, viewGroup, false);
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            return new ItemHolder(itemView);
        } else {
            return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Under a StaggeredGridLayoutManager, header rows are made full width and their start
        // padding is removed; with a GridLayoutManager the span comes from setSpanSizeLookup
        // instead.
        if (holder.getItemViewType() == 1) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                holder.itemView.setPaddingRelative(0, holder.itemView.getPaddingTop(),
                    holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * 移除超链接的item
     */
    public void removeHyperLinkItem() {
        if (CollectionUtils.isEmpty(itemTemplates)) {
            return;
        }
        ItemTemplate hyperLinkItemTemplate = null;
        // Only the first matching card is removed; addHyperlinkItem keeps at most one.
        for (ItemTemplate it : itemTemplates) {
            if (it.resId == R.drawable.ic_note_hryer_link) {
                hyperLinkItemTemplate = it;
                break;
            }
        }
        // No refresh when there was nothing to remove.
        if (hyperLinkItemTemplate != null) {
            itemTemplates.remove(hyperLinkItemTemplate);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置分布式拍照Icon的显示状态
     *
     * @param showStatus 分布式入口设置显示状态
     */
    public void setDisTakePhotoMenuIconStatus(int showStatus) {
        NotePadLog.info(TAG, "distributed setDisTakePhotoMenuIconStatus showStatus: "
            + showStatus);
        // No effect until the camera card has been bound.
        if (mDisTakePhotoMenuIcon != null) {
            mDisTakePhotoMenuIcon.setVisibility(showStatus);
        }

    }

    public void setGridColumns(int gridColumns) {
        mGridColumns = gridColumns;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 功能列表的item占的列数
     *
     * @param hwRecyclerView 功能列表recyclerview对象
     */
    public void setSpanSizeLookup(HwRecyclerView hwRecyclerView) {
        if (hwRecyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = hwRecyclerView.getLayoutManager();
        // Only a GridLayoutManager is handled; a header takes the full span count so it forms its
        // own row, which is what getGridLines assumes, and a card takes one column.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemType(position);
                    if (type == 1) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * 设置横向卡片列表里关联笔记子项右下角展开spinner的状态
     *
     * @param isOpen 是否打开spinner
     */
    public void updateAppendNotesMenuIcon(boolean isOpen) {
        // No-op until the related-notes card has been bound.
        if (mRelatedNotesMenuIcon == null) {
            return;
        }

        // Open rotates from 0 to 180 degrees and close from 180 back to 0, each over 300 ms; the
        // start angle is fixed, so a repeated open starts again from 0.
        float projection[] = new float[] {
            isOpen ? EXTEND_ICON_RORATION_OPEN_FROM : EXTEND_ICON_RORATION_OPEN_TO,
            isOpen ? EXTEND_ICON_RORATION_OPEN_TO : EXTEND_ICON_RORATION_OPEN_FROM};
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mRelatedNotesMenuIcon, "rotation",
            projection);
        rotationAnim.setDuration(SPINNER_ANIMATION_DURATION);
        rotationAnim.start();
    }

    /**
     * 设置横向卡片列表里分布式拍照子项右下角展开spinner的状态
     *
     * @param isOpen 是否打开spinner
     */
    public void updateDisTakePhotoMenuIcon(boolean isOpen) {
        NotePadLog.info(TAG, "distributed updateDisTakePhotoMenuIcon isShow: " + isOpen);
        if (mDisTakePhotoMenuIcon == null) {
            return;
        }

        // Same rotation as updateAppendNotesMenuIcon, applied to the camera arrow.
        float projection[] = new float[] {
            isOpen ? EXTEND_ICON_RORATION_OPEN_FROM : EXTEND_ICON_RORATION_OPEN_TO,
            isOpen ? EXTEND_ICON_RORATION_OPEN_TO : EXTEND_ICON_RORATION_OPEN_FROM};
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mDisTakePhotoMenuIcon, "rotation",
            projection);
        rotationAnim.setDuration(SPINNER_ANIMATION_DURATION);
        rotationAnim.start();
    }

    /**
     * 设置横向卡片列表里导入文件子项右下角展开spinner的状态
     *
     * @param isOpen 是否打开spinner
     */
    public void updateImportFileMenuIcon(boolean isOpen) {
        if (mImportFileMenuIcon == null) {
            return;
        }

        // Same rotation, applied to the import arrow.
        float projection[] = new float[] {
            isOpen ? EXTEND_ICON_RORATION_OPEN_FROM : EXTEND_ICON_RORATION_OPEN_TO,
            isOpen ? EXTEND_ICON_RORATION_OPEN_TO : EXTEND_ICON_RORATION_OPEN_FROM};
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mImportFileMenuIcon, "rotation",
            projection);
        rotationAnim.setDuration(SPINNER_ANIMATION_DURATION);
        rotationAnim.start();
    }

    /**
     * One entry in the list: either a header with a title, or a card with a title, a drawable and
     * an optional cardType.
     */
    public static class ItemTemplate {
        /**
         * 横向卡片列表里的子项类型, 已分布式拍照为例
         */
        public int cardType;

        public boolean isHeader;

        /**
         * Drawable resource id; it is also the key used to find the hyperlink card and to filter
         * collect-center items.
         */
        public int resId;

        /**
         * String resource id shown as the title of a card or header.
         */
        public int textName;

        /**
         * Set only by the three-argument constructor, which the card-collection entry uses with
         * the value 1.
         */
        public int type;

        public ItemTemplate(int textId, int imageId) {
            textName = textId;
            resId = imageId;
        }

        /**
         * Header constructor: no drawable is given, so resId stays 0.
         */
        public ItemTemplate(boolean isHeaders, int textId) {
            isHeader = isHeaders;
            textName = textId;
        }

        public ItemTemplate(int type, int text, int id) {
            this.type = type;
            textName = text;
            resId = id;
        }
    }

    public interface OnFunctionListAdapterListenr {
        void onClickCardMenu(int cardType);
        /**
         * 照片
         */
        void onFunctionEditGallery();

        /**
         * 拍照，分布式拍照
         */
        void onFunctionEditTakePhoto(int position, View targetView);

        /**
         * 涂鸦
         */
        void onFunctionEditGraffiti();

        /**
         * 方格
         */
        void onFunctionEditGrid();

        /**
         * 扫描文稿
         */
        void onFunctionEditScanWord();

        /**
         * 扫描名片
         */
        void onFunctionEditScanCard();

        /**
         * 表格识别
         */
        void onFunctionEditTableGet();

        /**
         * 导入文件
         */
        void onFunctionEditImport(View view);

        /**
         * 关联笔记本
         */
        void onFunctionRelatedNotes(View view);

        /**
         * 中间编辑区插入语音录音控件
         */
        void onFunctionEditVideoCollect();

        /**
         * 中间编辑区插入 mindmap
         */
        void onFunctionEditMindMap();

        /**
         * 添加超链接
         */
        void onFunctionAddHyLink(int position);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        HwTextView mHeaderTitle;

        public HeaderHolder(View view) {
            super(view);
            mHeaderTitle = (HwTextView) view.findViewById(R.id.hwsubheader_title_left);
            mHeaderTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout mlinearLayout;

        public ImageView mImageView;

        public HwTextView mTextView;

        public HwImageView mIconImageView;

        private ItemHolder(View view) {
            super(view);
            mTextView = (HwTextView) view.findViewById(R.id.function_holder_text);
            mImageView = (ImageView) view.findViewById(R.id.function_holder_image);
            mlinearLayout = (LinearLayout) view.findViewById(R.id.function_holder_layout);
            mIconImageView = (HwImageView) view.findViewById(R.id.function_holder_icon);
        }
    }

    /**
     * Receives the adapter position and the tapped card's title view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View targetView);
    }
}
