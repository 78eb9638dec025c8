/*
 * Shows a bookmark tree as a flat RecyclerView list, with selection highlighting, expand arrows
 * and indentation for each level. The constructor and refreshItems flatten the source tree into
 * items, keeping a node's children only while it is expanded, so an expand or collapse shows up
 * after refreshItems. Selection is kept as a Bookmark object plus a page number. setCurrentPage
 * and row clicks both go through selectPosition, which redraws only the old and new rows. In
 * confirm mode the list reads the manager's backup bookmarks, rows show only a highlight, and one
 * extra summary row follows the bookmarks.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * BookmarkAdapter
 */
public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Visible rows in display order: the pre-order flattening of the bookmark tree, leaving out
     * the children of collapsed nodes. Positions 0 to size-1 map to bookmarks, and in confirm mode
     * position size is the summary row.
     */
    private List<Bookmark> items = new ArrayList<>();
    private final BookmarkManager bookmarkSource;
    /**
     * Fixed at construction. It selects the backup bookmarks as the source, adds the summary row,
     * picks the confirm layout and keeps the editor background hidden.
     */
    private boolean confirmMode = false;
    /**
     * Page the selection should follow; refreshSelection looks it up among the visible rows.
     */
    private int selectedPage = 0;
    private BookmarkItemListener itemListener;
    /**
     * Left margin of a top-level row, with levelIndentPx added for each level; both are converted
     * once in the constructor from 6 dp and 12 dp.
     */
    private int baseMarginStart = 0;
    private int levelIndentPx = 0;
    /**
     * Bookmark of the highlighted row, matched by identity through items.indexOf; null means no
     * row is highlighted.
     */
    private Bookmark selectedBookmark = null;
    private final Context context;
    private boolean bottomSheetMode;
    private int titleMarginStart;

    /**
     * Each callback receives the position captured when the row was bound, which is an index into
     * items.
     */
    public interface BookmarkItemListener {
        void onItemClick(int position);

        void onEditorClick(int position);

        void onExpandToggle(int position);
    }

    /**
     * 构造函数
     */
    public BookmarkAdapter(BookmarkManager manager, boolean confirmMode, boolean bottomSheetMode) {
        this.bookmarkSource = manager;
        this.context = HnNotePadApplication.getAppContext();
        this.confirmMode = confirmMode;
        this.bottomSheetMode = bottomSheetMode;
        // Flattening uses the expand flags stored on the bookmarks themselves.
        items.addAll(buildItems(0));
        baseMarginStart = CommonUtils2.dpToPx(context, 6.0);
        levelIndentPx = CommonUtils2.dpToPx(context, 12.0);
        titleMarginStart = CommonUtils2.dpToPx(context, 2.0);
    }

    private List<Bookmark> buildItems(int originalPosition) {
        List<Bookmark> bookmarks = confirmMode ? bookmarkSource.getBackupBookmarks() : bookmarkSource.getBookmarks();
        return flattenBookmarks(bookmarks, originalPosition);
    }

    /**
     * Recursive pre-order walk in which each bookmark is followed by its expanded descendants. For
     * example, A (expanded, children A1 and A2) and B (collapsed, child B1) give [A, A1, A2, B].
     * An empty input gives an empty list.
     */
    private List<Bookmark> flattenBookmarks(List<Bookmark> bookmarks, int originalPosition) {
        List<Bookmark> flattened = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            flattened.add(bookmark);
            if (!bookmark.getChildren().isEmpty() && bookmark.isExpand()) {
                List<Bookmark> childrenList = flattenBookmarks(bookmark.getChildren(), originalPosition + 1);
                flattened.addAll(childrenList);
            }
        }
        return flattened;
    }

    @Override
    public int getItemViewType(int position) {
        // The summary row sits one past the last bookmark, which matches the extra count in
        // getItemCount.
        if (confirmMode && position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return confirmMode ? items.size() + 1 : items.size();
    }

    /**
     * Returns the live list, so changes made through it alter what the adapter shows without any
     * notify call.
     */
    public List<Bookmark> getItems() {
        return items;
    }

    public Bookmark getItem(int position) {
        return items.get(position);
    }

    /**
     * 上移item
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Reorders only this adapter's list. It sends no notify call and leaves the bookmark
        // source untouched. Out-of-range or equal positions do nothing. For example, [A, B, C]
        // moving 0 to 2 gives [B, C, A].
        if (fromPosition >= 0
            && fromPosition < items.size() && toPosition >= 0
            && toPosition < items.size() && fromPosition != toPosition) {
            Bookmark item = items.remove(fromPosition);
            items.add(toPosition, item);
        }
    }

    public void setCurrentPage(int page) {
        selectedPage = page;
        refreshSelection();
    }

    /**
     * 刷新选中item
     */
    public void refreshSelection() {
        // The lookup runs over the visible rows; a result that is not among them falls to the
        // clearing branch below.
        Bookmark toSelectBookmark = bookmarkSource.findBookmarkByPage(items, selectedPage);
        if (toSelectBookmark == null) {
            // 清除选中
            Bookmark oldSelectBookmark = selectedBookmark;
            selectedBookmark = null;
            notifyItemChanged(items.indexOf(oldSelectBookmark));
            return;
        }
        int position = items.indexOf(toSelectBookmark);
        if (position != -1) {
            // Selects again only when the page differs, so repeated calls for the same page cause
            // no redraw.
            if (selectedBookmark == null || selectedBookmark.getPageNum() != toSelectBookmark.getPageNum()) {
                selectPosition(position);
            }
        } else {
            // 清除选中
            Bookmark oldSelectBookmark = selectedBookmark;
            selectedBookmark = null;
            notifyItemChanged(items.indexOf(oldSelectBookmark));
        }
    }

    private void selectPosition(int toSelectBookmarkPosition) {
        if (toSelectBookmarkPosition >= 0
            && toSelectBookmarkPosition < items.size()) {
            Bookmark selectBookmark = items.get(toSelectBookmarkPosition);
            if (selectBookmark != null) {
                // The old row index is read before selectedBookmark changes, so both the old and
                // the new row can be redrawn.
                Bookmark oldSelectedBookmark = selectedBookmark;
                int oldSelectedPosition = items.indexOf(oldSelectedBookmark);
                selectedBookmark = selectBookmark;
                // Keeps selectedPage in step with clicks, so a later refreshSelection targets the
                // same bookmark.
                selectedPage = selectedBookmark.getPageNum();
                int selectedPosition = items.indexOf(selectedBookmark);
                if (oldSelectedPosition != selectedPosition) {
                    if (oldSelectedPosition >= 0) {
                        notifyItemChanged(oldSelectedPosition);
                    }
                    if (selectedPosition >= 0) {
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
        }
    }


    /**
     * 刷新所有Items
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshItems() {
        // Rebuilds from the source, which is how expand toggles and source edits become visible;
        // every row is redrawn because positions can shift.
        items.clear();
        items.addAll(buildItems(0));
        notifyDataSetChanged();
    }

    public void setHolderExpanded(RecyclerView.ViewHolder holder, boolean expanded) {
        if (holder instanceof OutlineViewHolder) {
            OutlineViewHolder outlineHolder = (OutlineViewHolder) holder;
            // Updates an already bound holder in place without a rebind. It also sets the title's
            // start margin, which bindOutlineHolder does not do, and the cast needs the title's
            // parent to be a LinearLayout.
            outlineHolder.expandArrow.setVisibility(View.VISIBLE);
            if (expanded) {
                outlineHolder.expandArrow.setImageResource(R.drawable.ic_bookmark_item_expand);
            } else {
                outlineHolder.expandArrow.setImageResource(R.drawable.ic_bookmark_item_collapse);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) outlineHolder.titleView.getLayoutParams();
            params.setMarginStart(titleMarginStart);
            outlineHolder.titleView.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OutlineViewHolder) {
            bindOutlineHolder((OutlineViewHolder) holder, position);
        } else if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder summaryHolder = (SummaryViewHolder) holder;
            summaryHolder.summaryView.setVisibility(View.VISIBLE);
        }
    }

    private void bindOutlineHolder(OutlineViewHolder holder, int holderPosition) {
        Bookmark item = items.get(holder.getAdapterPosition());
        holder.titleView.setText(item.getTitle());
        holder.pageView.setText(String.valueOf(item.getPageNum()));
        holder.itemView.setTag(holderPosition);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored while the editor background is showing or when this row is
                // already selected, so onItemClick is not fired again. setOnItemClickListener must
                // have been called before any row is clicked.
                if (holder.editorBackground.getVisibility() == View.VISIBLE
                        || items.indexOf(selectedBookmark) == holderPosition) {
                    return;
                }
                // The listener is told first, and then the selection moves.
                itemListener.onItemClick(holderPosition);
                selectPosition(holderPosition);
            }
        });

        if (confirmMode) {
            // Confirm rows never show the editor and only get the selection background.
            holder.editorBackground.setVisibility(View.GONE);
            int selectedIndex = items.indexOf(selectedBookmark);
            // 选中样式
            if (selectedIndex == -1 || holderPosition != selectedIndex) {
                holder.rowView.setBackground(null);
            } else {
                holder.rowView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bookmark_item_select_bg));
            }
        } else {
            holder.editorBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onEditorClick(holderPosition);
                }
            });
            // 选中项展示编辑背景
            if (selectedBookmark == null) {
                holder.editorBackground.setVisibility(View.GONE);
                holder.rowView.setBackground(null);
            } else if (holderPosition == items.indexOf(selectedBookmark)) {
                holder.rowView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bookmark_item_select_bg));
                holder.editorBackground.setVisibility(View.VISIBLE);
            } else {
                holder.rowView.setBackground(null);
                holder.editorBackground.setVisibility(View.GONE);
            }
        }
        // Each listener keeps holderPosition from this bind, so rows must be bound again after
        // items change for callbacks to report the right index.
        holder.expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onExpandToggle(holderPosition);
            }
        });
        // 展开图标设置
        if (item.hasChildren()) {
            holder.expandArrow.setVisibility(View.VISIBLE);
            if (item.isExpand()) {
                holder.expandArrow.setImageResource(R.drawable.ic_bookmark_item_expand);
            } else {
                holder.expandArrow.setImageResource(R.drawable.ic_bookmark_item_collapse);
            }
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so titles of leaf rows line up
            // with titles of parent rows.
            holder.expandArrow.setVisibility(View.INVISIBLE);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Example: level 2 gives 6 dp + 2 × 12 dp = 30 dp of left margin, in pixels. The item
        // view's layout params must be MarginLayoutParams.
        marginLayoutParams.leftMargin = baseMarginStart + item.getPageLevel() * levelIndentPx;
        holder.itemView.setLayoutParams(marginLayoutParams);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            int itemLayout = confirmMode ? R.layout.outline_confirm_holder_item
                : R.layout.outline_holder_item;
            // The bottom-sheet layout overrides the confirm or normal choice.
            if (bottomSheetMode) {
                itemLayout = R.layout.outline_holder_bottomsheet_item;
            }
            View view = inflater.inflate(itemLayout, parent, false);
            viewHolder = new OutlineViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.outline_summary_item, parent, false);
            viewHolder = new SummaryViewHolder(view);
        }
        return viewHolder;
    }

    public void setOnItemClickListener(BookmarkItemListener listener) {
        this.itemListener = listener;
    }

    public void setSelectedBookmark(Bookmark selected) {
        // Sets the selection without redrawing any row; it shows only after a later notify or
        // rebind.
        this.selectedBookmark = selected;
    }

    /**
     * OutlineViewHolder
     */
    public static class OutlineViewHolder extends RecyclerView.ViewHolder {
        public HwTextView titleView;
        public HwTextView pageView;
        public RelativeLayout rowView;
        public LinearLayout editorBackground;
        public HwImageView expandArrow;
        public HwImageView editIcon;

        private OutlineViewHolder(View view) {
            super(view);
            // Views are looked up once here, so every layout chosen in onCreateViewHolder needs
            // these ids.
            titleView = view.findViewById(R.id.outlineId);
            pageView = view.findViewById(R.id.pageId);
            rowView = view.findViewById(R.id.select_outline_title);
            expandArrow = view.findViewById(R.id.iv_arrow);
            editIcon = view.findViewById(R.id.iv_editor);
            editorBackground = view.findViewById(R.id.editor_bg_view);
        }
    }

    /**
     * SummaryViewHolder
     */
    public static class SummaryViewHolder extends
            RecyclerView.ViewHolder {
        public HwTextView summaryView;

        private SummaryViewHolder(View view) {
            super(view);
            summaryView = view.findViewById(R.id.aigc_summary_tv);
        }
    }

}
