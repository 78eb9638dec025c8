/*
 * Shows a note's history versions in a RecyclerView with sticky sub-headers, using three row
 * kinds: title rows (beans whose note id is 2147483646), content rows, and one footer row added
 * after the data. Selection is stored as each bean's serial number in checkedSns, not as a
 * position, so it is kept across setItems reloads. selectMode controls whether checkboxes show and
 * whether setItemChecked has any effect. A content-row click either toggles selection and reports
 * the count change, or passes the position to the listener. The footer's visibility follows
 * showFooter.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.ui.BaseViewHolder;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class HistoryListAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {

    private static final int ITEM_CONTENT = 0;
    private static final int ITEM_TITLE = 1;
    private static final int ITEM_EMPTY = -1;
    /**
     * Footer view type, distinct from the other three type values and returned only for the last
     * adapter position.
     */
    private static final int ITEM_BOTTOM = 0x7ffffffd;

    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Serial numbers (getSn) of checked beans, keyed by sn rather than position; getCheckedSns
     * hands out this same set, so callers' changes alter the adapter's selection.
     */
    private HashSet<Integer> checkedSns = new HashSet<>();
    // 当前是否为多选模式
    private boolean selectMode = false;
    private boolean allSelected = false;
    /**
     * Read by onCreateViewHolder to pick the content layout; set only through setItems.
     */
    private boolean handwriteMode = false;

    private Context context;
    protected boolean editable = false; //笔记本是否处于编辑模式
    //当要加载更多时显示底部loading item
    private boolean showFooter = false;
    /**
     * The adapter keeps its own list: the constructor and setItems copy callers' beans into it
     * instead of holding their list.
     */
    private List<HistoryEntityNoteBean> items = Collections.synchronizedList(new LinkedList<>());
    private OnItemClickListener onItemClickListener;

    /**
     * A null or empty ls leaves the adapter with only the footer row.
     */
    public HistoryListAdapter(Context context, List<HistoryEntityNoteBean> ls) {
        this.context = context;
        if (CollectionUtils.isNotEmpty(ls)) {
            this.items.addAll(ls);
        }
    }

    /**
     * Returns an empty string when there is no context; otherwise formats with DateFormatUtils
     * using the fixed flag 65.
     */
    private static String formatModifyTime(Context context, long modifyTime) {
        if (context == null) {
            return "";
        }
        return DateFormatUtils.formatDateTime(context,
                modifyTime,
                65);
    }

    @Override
    public int getItemCount() {
        // One more than the data size to make room for the footer; e.g. 5 beans give 6 rows, and
        // position 5 is the footer.
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when rows before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemType(int position) {
        if (position < 0) {
            return ITEM_EMPTY;
        }
        if (position == getItemCount() - 1) {
            return ITEM_BOTTOM;
        }
        if (position < this.items.size()
            && this.items.get(position) != null
            && this.items.get(position).getNote() != null
            && this.items.get(position).getNote().getId() == 2147483646) {
            return ITEM_TITLE;
        }
        return ITEM_CONTENT;
    }

    public HashSet<Integer> getCheckedSns() {
        return this.checkedSns;
    }

    /**
     * Returns false straight away when nothing is checked, without reading items; otherwise
     * position must index items. A null bean maps to sn -1, which counts as checked only if -1 is
     * in the set.
     */
    public boolean isItemChecked(int position) {
        if (CollectionUtils.isEmpty(this.checkedSns)) {
            return false;
        }
        int sn = -1;
        if (this.items.get(position) != null) {
            sn = this.items.get(position).getSn();
        }
        return this.checkedSns.contains(sn);
    }

    /**
     * Ignored outside select mode and for positions outside items, including the footer; otherwise
     * adds or removes the bean's sn so the set agrees with checked, and leaves it untouched when
     * it already does.
     */
    public void setItemChecked(int position, boolean checked) {
        if (!this.selectMode) {
            return;
        }

        if (this.items.isEmpty()
            || position < 0
            || position >= this.items.size()) {
            return;
        }
        int sn = this.items.get(position).getSn();
        if (this.checkedSns.contains(sn)) {
            if (!checked) {
                this.checkedSns.remove(sn);
            }
        } else {
            if (checked) {
                this.checkedSns.add(sn);
            }
        }
    }

    /**
     * Replaces the data and the layout mode without notifying the RecyclerView and without
     * clearing checkedSns, so the caller has to refresh the view, and checks by sn carry over to
     * the new data.
     */
    public void setItems(List<HistoryEntityNoteBean> ls, boolean handwrite) {
        this.items.clear();
        if (CollectionUtils.isNotEmpty(ls)) {
            this.items.addAll(ls);
        }
        this.handwriteMode = handwrite;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * When true, rebuilds checkedSns from every bean except null ones and notes with id 2147483646
     * (title rows) or 2147483645; when false, only the flag changes and existing checks stay.
     */
    public void setSelectAll(boolean allSelecttFlag) {
        allSelected = allSelecttFlag;
        if (allSelected) {
            checkedSns.clear();
            for (HistoryEntityNoteBean bean : items) {
                if (bean == null || bean.getNote() == null) {
                    continue;
                }
                if (bean.getNote().getId() == 2147483646
                    || bean.getNote().getId() == 2147483645) {
                    continue;
                }
                checkedSns.add(bean.getSn());
            }
        }

    }
    /**
     * Clears both selection stores; selectMode and allSelected keep their values.
     */
    public void clearSelectInfo() {
        checkedStates.clear();
        checkedSns.clear();
    }

    /**
     * Copies into the adapter's own set, so the caller's set can be changed afterwards without
     * effect; null or empty simply clears.
     */
    public void setCheckedSns(HashSet<Integer> checkedSns) {
        this.checkedSns.clear();
        if (CollectionUtils.isNotEmpty(checkedSns)) {
            this.checkedSns.addAll(checkedSns);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The footer is handled first because its position equals items.size(), and the range
        // check below would otherwise skip it; other rows then dispatch by holder class rather
        // than by view type.
        if (holder instanceof HistoryFooterViewHolder) {
            holder.itemView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Tags the row with its position, boxed as a Long.
        holder.itemView.setTag(getItemId(position));
        if (holder instanceof HistoryTitleViewHolder) {
            bindTitleViewHolder((HistoryTitleViewHolder) holder, position);
        } else if (holder instanceof HistoryItemViewHolder) {
            holder.itemView.setFocusable(true);
            bindItemViewHolder((HistoryItemViewHolder) holder, position);
        }
    }

    /**
     * When the host is HistoryVerActivity and position 0 is bound while the first visible index is
     * non-zero and within items, the text comes from that first visible bean; e.g. first visible 4
     * makes position 0 show bean 4's label. A title note shows its own title, and any other note
     * shows HistoryText.getTimeLabel of its modify time.
     */
    private void bindTitleViewHolder(HistoryTitleViewHolder titleViewHolder, int position) {
        if (items.size() < 1) {
            return;
        }

        int index = 0;
        EntityNote itemNote;
        if (context instanceof HistoryVerActivity) {
            index = ((HistoryVerActivity) context).getFirstVisiblePosition();
        }
        boolean inpositionStartIndex = (index >= 0) && (index < items.size());
        if (inpositionStartIndex && position == 0 && index != 0) {
            itemNote = items.get(index).getNote();
        } else {
            itemNote = items.get(position).getNote();
        }
        if (itemNote == null) {
            return;
        }
        String dateStr;
        // Non-title notes can reach here because getHeaderViewAsPos binds a title holder at any
        // data position.
        if (itemNote.getId() == 2147483646) {
            dateStr = itemNote.title;
        } else {
            dateStr = HistoryText.getTimeLabel(itemNote.modifyTime);
        }
        titleViewHolder.titleText.setText(dateStr);
        titleViewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                              context.getResources().getDimension(R.dimen.textSizeBody2));
        Typeface typeface = Typeface.create("HnChinese-medium", Typeface.NORMAL);
        titleViewHolder.titleText.setTypeface(typeface);
        titleViewHolder.titleText
                .setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary, null));
    }


    /**
     * Sets the date and source texts, shows either the checkbox or the detail arrow depending on
     * selectMode, restores the checkbox state from checkedSns, then picks the card shape. The
     * checkbox is set on every bind because recycled holders keep whatever state they were last
     * given.
     */
    private void bindItemViewHolder(HistoryItemViewHolder viewHolder, int position) {
        setItemTexts(viewHolder, items.get(position).getNote());
        // 是否显示选择按钮
        viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        viewHolder.detailImage.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // 无自动绑定，是否选中则自己管理
        viewHolder.checkBox.setChecked(isItemChecked(position));

        updateCardType(viewHolder, position);

        // The listener captures the bound position. In select mode it flips the check and mirrors
        // it onto the checkbox, then reports the set size before and after: e.g. with 2 checked,
        // tapping an unchecked row reports (2, 3). Outside select mode it only forwards the
        // position.
        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldSelectSize = checkedSns.size();
                if (selectMode) {
                    boolean checked = !isItemChecked(position);
                    // allSelected is changed only when a checked row is unchecked, and then
                    // becomes false.
                    if (isItemChecked(position)) {
                        allSelected = checked;
                    }
                    setItemChecked(position, checked);
                    viewHolder.checkBox.setChecked(checked);
                }

                if (onItemClickListener != null) {
                    if (selectMode) {
                        int newSelectSize = checkedSns.size();
                        onItemClickListener.onSelectionCountChanged(oldSelectSize, newSelectSize);
                    } else {
                        onItemClickListener.onItemClick(position);
                    }
                }
            }
        });
    }

    /**
     * Picks the card shape from whether the neighbouring rows are titles: a title before the row
     * starts a group, a title after it ends one. For [title, A, B, title, C], lastPos is 4, A gets
     * 1, B gets 3 and C gets 0. Neighbouring beans must have non-null notes, since getId is called
     * on them directly.
     */
    private void updateCardType(HistoryItemViewHolder ivh, int position) {
        // 最后一个数据项的位置（不含底部footer）
        int lastPos = getItemCount() - 2;
        // 卡片类型：0 单独，1 首个，2 中间，3 末尾
        if (position > 0 && position < lastPos) {
            EntityNote prevNote = items.get(position - 1).getNote();
            EntityNote nextNote = items.get(position + 1).getNote();
            if (prevNote.getId() == 2147483646
                && nextNote.getId() == 2147483646) {
                ivh.cardLayout.setCardType(0);
            } else if (prevNote.getId() == 2147483646) {
                ivh.cardLayout.setCardType(1);
            } else if (nextNote.getId() == 2147483646) {
                ivh.cardLayout.setCardType(3);
            } else {
                ivh.cardLayout.setCardType(2);
            }
        } else if (position > 0) {
            EntityNote prevNote = items.get(position - 1).getNote();
            if (prevNote.getId() == 2147483646) {
                ivh.cardLayout.setCardType(0);
            } else {
                ivh.cardLayout.setCardType(3);
            }
        } else if (position < lastPos) {
            EntityNote nextNote = items.get(position + 1).getNote();
            if (nextNote.getId() == 2147483646) {
                ivh.cardLayout.setCardType(0);
            } else {
                ivh.cardLayout.setCardType(1);
            }
        } else {
            ivh.cardLayout.setCardType(0);
        }
    }

    /**
     * 设置时间内容标签
     *
     * @param viewHolder ItemViewHolder
     * @param note EntityNote
     */
    private void setItemTexts(HistoryItemViewHolder viewHolder, EntityNoteCloudBean note) {
        // A null holder or note is only logged, so the row keeps whatever text it was last bound
        // with.
        if (viewHolder == null || note == null) {
            NotePadLog.error("HistoryListAdapter", "setTitleText error");
            return;
        }
        String formattedDate = formatModifyTime(context, note.modifyTime);
        viewHolder.dateText.setText(formattedDate);
        // Notes of type 6 hide the content line; every other type shows the source label taken
        // from data3.
        if (note.type != 6) {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(HistoryText.getSourceLabelForData(note.data3));
        } else {
            viewHolder.contentText.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHeaderViewAsPos(int pos, Context context) {
        int position = pos < 0 || pos >= items.size() ? 0 : pos;
        Context ctx = context;
        View header = LayoutInflater.from(ctx).inflate(R.layout.hwsubheader_title_action_grid, null, false);
        header.setBackgroundColor(this.context.getResources().getColor(R.color.notepad_fragment_background_color));
        int leftPadding = CommonUtils2.getDimensionPixelSize(this.context, 33620168);
        int rightPadding = CommonUtils2.getDimensionPixelSize(this.context, 33620170);
        header.setPadding(leftPadding, header.getPaddingTop(), rightPadding, header.getPaddingBottom());
        HistoryTitleViewHolder titleViewHolder = new HistoryTitleViewHolder(header);
        onBindViewHolder(titleViewHolder, position);
        return header;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_BOTTOM) {
            View footer = LayoutInflater.from(context)
                    .inflate(R.layout.note_list_pull_footer_layout, parent, false);
            return new HistoryFooterViewHolder(context, footer);
        }
        if (viewType == ITEM_TITLE) {
            View header = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action_grid, parent, false);
            header.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            int leftPadding = CommonUtils2.getDimensionPixelSize(context, 33620168);
            int rightPadding = CommonUtils2.getDimensionPixelSize(context, 33620170);
            header.setPadding(leftPadding, header.getPaddingTop(), rightPadding, header.getPaddingBottom());
            return new HistoryTitleViewHolder(header);
        }
        if (viewType == ITEM_CONTENT) {
            int layoutId = handwriteMode ? R.layout.history_item_handwirte_note : R.layout.history_item;
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            return new HistoryItemViewHolder(itemView);
        }
        return null;
    }

    /**
     * 设置当前点击事件
     *
     * @param listener 点击事件
     **/
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * update bottom loading item visibility
     *
     * @param isShow boolean
     **/
    public void updateShowFooterStatus(boolean isShow) {
        // Refreshes only the footer row at the last position, whose bind reads showFooter.
        showFooter = isShow;
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public class HistoryFooterViewHolder extends BaseViewHolder {

        public HistoryFooterViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Uses the shared sub-header layout but hides its right-hand action container, so only the
     * left title text shows.
     */
    public class HistoryTitleViewHolder extends RecyclerView.ViewHolder {
        HwTextView titleText;

        public HistoryTitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.hwsubheader_title_left);

            itemView.findViewById(R.id.hwsubheader_action_right_container).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up views by id in whichever content layout was inflated, so both history item layouts
     * have to contain these ids.
     */
    public class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        View detailImage;
        HnListCardLayout cardLayout;
        HwTextView dateText;
        HwTextView contentText;
        HwCheckBox checkBox;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.list_card_container);
            dateText = itemView.findViewById(R.id.item_date);
            contentText = itemView.findViewById(R.id.item_content);
            checkBox = itemView.findViewById(R.id.checkbox_delete_item);
            detailImage = itemView.findViewById(R.id.img_open_detail);
        }
    }


    /**
     * 内容点击监听
     */
    public interface OnItemClickListener {
        // 选择项发生变化执行
        void onSelectionCountChanged(int oldSelectedNum, int newSelectedNum);
        // 正常点击展开
        void onItemClick(int position);
    }
}
