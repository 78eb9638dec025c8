/*
 * Shows the selectable note list as grouped card rows and keeps each row's check state in step
 * with a NoteSelectModel. updateData excludes notes, groups the rest by sort-mode group name in
 * first-seen order, and turns them into header and note items whose state comes from the model's
 * already-selected and selected uuids; the new list replaces the old one on the main thread. On
 * bind, each note row fills its icons, title, time, summary and thumbnail, and wires a click
 * listener. In scene 1 a click moves the single selection, clearing the previous row through
 * updateItemState; in other scenes it adds or removes uuids. The items list is shared by binding,
 * state updates and data refreshes.
 */
package com.hihonor.notes.noteselect;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.list.bean.NoteSortUtils;
import com.hihonor.notes.list.holder.SimpleListViewHolder;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import language.LanguageUtils;

/**
 *　Adaptor，用于列表页面展示数据的适配
 */
public class NoteSelectListAdapter extends HnAbsCardAdapter {
    private Context context;
    /**
     * May be null; every use except the exclude check in updateData tests it first, and then the
     * filter, selection and click handling are skipped.
     */
    private NoteSelectModel selectionController;
    /**
     * Flat list of header (type 0) and note (type 1) items in display order; adapter positions
     * index straight into it.
     */
    private List<NoteSelectItem> items = new ArrayList<>();
    /**
     * Stays 0 in this class, so buildItems always lists the notes of the pinned-to-top group too.
     */
    private int pinnedCount = 0;

    NoteSelectListAdapter(Context context, NoteSelectModel selectionController) {
        this.context = context;
        this.selectionController = selectionController;
    }

    /**
     * Holds the views of one note row and binds one NoteSelectNoteItem into them in bind.
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder {
        public HwTextView titleView;
        public HwTextView contentView;
        public ImageView thumbView;
        public HwCheckBox checkBox;
        public HwImageView lockIcon;
        public HwImageView recordIcon;
        public HwTextView timeView;
        public HwImageView todoIcon;
        public LinearLayout iconLayout;
        public HwImageView favouriteIcon;
        public RelativeLayout thumbLayout;
        public ImageView thumbMask;
        public ImageView videoButton;

        public NoteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            contentView = itemView.findViewById(R.id.item_content);
            thumbView = itemView.findViewById(R.id.image_thumb);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            lockIcon = itemView.findViewById(R.id.item_icon_lock);
            recordIcon = itemView.findViewById(R.id.item_icon_record);
            timeView = itemView.findViewById(R.id.select_item_time);
            todoIcon = itemView.findViewById(R.id.item_icon_todo);
            iconLayout = itemView.findViewById(R.id.select_icon_layout);
            favouriteIcon = itemView.findViewById(R.id.item_icon_favourite);
            thumbLayout = itemView.findViewById(R.id.image_thumb_layout);
            thumbView = itemView.findViewById(R.id.image_thumb);
            thumbMask = itemView.findViewById(R.id.image_thumb_mask);
            videoButton = itemView.findViewById(R.id.video_button);
        }

        /**
         * 绑定数据
         */
        public void bind(NoteSelectNoteItem item, int position) {
            // The steps write to separate views, so their order does not matter, except that
            // updateTitle returns early on an empty title and then leaves time and summary
            // unchanged.
            EntityNoteBean note = item.getNote();
            updateListIcon(note);
            updateTitle(note);
            setItemImage(note);
            updateCheckbox(item);
            bindClick(item, position);
        }

        /**
         * 更新icon图标显示
         */
        private void updateListIcon(EntityNoteBean note) {
            boolean iconVisable = false;
            if(note.lockStatus == 0) {
                lockIcon.setVisibility(View.GONE);
            } else {
                iconVisable = true;
                // For a note with non-zero lock status, the drawable is chosen by
                // LockedUtils.isNoteLocked: ic_unlock_filled when it returns true, ic_lock_filled
                // otherwise.
                if (LockedUtils.isNoteLocked(note)) {
                    lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
                    lockIcon.setVisibility(View.VISIBLE);
                }
            }
            if (note.favorite == 1) {
                iconVisable = true;
                favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                favouriteIcon.setVisibility(View.GONE);
            }
            if (note.hasRecord == 1) {
                iconVisable = true;
                recordIcon.setVisibility(View.VISIBLE);
            } else {
                recordIcon.setVisibility(View.GONE);
            }
            if (note.hasTodo == 1) {
                iconVisable = true;
                todoIcon.setVisibility(View.VISIBLE);
            } else {
                todoIcon.setVisibility(View.GONE);
            }
            if (iconVisable) {
                iconLayout.setVisibility(View.VISIBLE);
            } else {
                iconLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 更新title
         */
        private void updateTitle(EntityNoteBean note) {
            // The title is trimmed first, so a title of only spaces counts as empty and clears the
            // row title.
            String title = NotesUtils.getNoteDisplayTitle(note, false).trim();
            if (TextUtils.isEmpty(title)) {
                titleView.setText("");
                return;
            }

            String filterText = "";
            // The filter text comes from the model on every bind, so rows show the current search
            // without the adapter being rebuilt.
            if (selectionController != null) {
                filterText = TextUtils.isEmpty(selectionController.getFilterText()) ? "" : selectionController.getFilterText();
            }

            boolean isFilterEmpty = TextUtils.isEmpty(filterText);
            boolean hasThumb = false;
            String displayTitle = title;
            if (!isFilterEmpty) {
                // Thumbnail presence uses the same test as setItemImage, apart from the type-2
                // no-attachment case, and is passed to the excerpt helper for both title and
                // summary.
                hasThumb = LockedUtils.isNoteLocked(note) && !TextUtils.isEmpty(note.firstAttachUuid)
                        && !TextUtils.equals(note.defaultNote, "preset");
                String searchTitle = title;
                if (title.startsWith("\u221a ") ||
                        title.startsWith("- ")) {
                    searchTitle = title.substring(2);
                }
                // Builds an excerpt of the title around the filter text; 100 is passed here while
                // the summary below passes 40.
                String newTitle = CommonUtils2.getKeywordExcerpt(context, searchTitle,
                        filterText, 100, hasThumb, true);
                TextPaint titlePaint = titleView.getPaint();
                int availableWidth = titleView.getMeasuredWidth();
                // Before the first layout the measured width is 0, so the excerpt is used unfitted
                // rather than ellipsized to a zero width.
                String fittedTitle = availableWidth > 0
                        ? CommonUtils2.ellipsizeByWidth(newTitle, titlePaint, availableWidth) : newTitle;
                // Combines the width-fitted text with the full excerpt and the filter text to get
                // the string actually displayed.
                displayTitle = CommonUtils2.getHighlightDisplayText(fittedTitle, newTitle, filterText);
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(displayTitle);
            if (title.startsWith("\u221a ")) {
                RichTextUtils.applyTodoSpans(context, ssb, true);
            } else if (title.startsWith("- ")) {
                RichTextUtils.applyTodoSpans(context, ssb, false);
            }

            titleView.setText(ssb);
            long highlightToken = System.currentTimeMillis();
            // Text direction follows the layout direction so mixed-script titles line up with the
            // rest of the row.
            if (CommonUtils2.isRtlLayout()) {
                titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            // Stores the bind time as the view's tag.
            titleView.setTag(highlightToken);
            // Highlighting is applied only with a filter and non-empty text, and matches the
            // filter ignoring case.
            if (!isFilterEmpty && !TextUtils.isEmpty(ssb.toString())) {
                titleView.setHighLightColor(context.getColor(R.color.notepad_magic_functional));
                titleView.showHighLightTextIgnoreCase(ssb.toString(), filterText);
            }

            // The time shown depends on the sort time NotesUtils picks for the current settings,
            // and formatting differs for notes with deleteFlag 1.
            long time = NotesUtils.getSortTime(note, context);
            String timeText = DateFormatUtils.formatNoteTime(
                    context, time, note.deleteFlag == 1);
            timeView.setText(timeText);

            String content = "";
            // With a filter, the summary is an excerpt of searchContent around the keyword;
            // without one it is the sanitized searchContent.
            if (!isFilterEmpty) {
                String searchContent = note.searchContent;
                searchContent = CommonUtils2.getKeywordExcerpt(context, searchContent, filterText,
                        40, hasThumb, false);
                content = searchContent;
            } else {
                content = LanguageUtils.sanitizeText(note.searchContent);
            }
            // Sanitizes again whichever branch was taken, and turns a null result into an empty
            // string before getSubTitle.
            if (content != null) {
                content = LanguageUtils.sanitizeText(content);
            } else {
                content = "";
            }
            content = SimpleListViewHolder.getSubTitle(context, content, note);
            if (!LockedUtils.isNoteLocked(note)) {
                content = context.getResources().getString(R.string.notepad_has_locked);
                contentView.setText(content);
            } else {
                if (content != null) {
                    SpannableStringBuilder ssbSummary = new SpannableStringBuilder(content);
                    if (content.startsWith("\u221a ")) {
                        RichTextUtils.applyTodoSpans(context, ssbSummary, true);
                    } else if (content.startsWith("- ")) {
                        RichTextUtils.applyTodoSpans(context, ssbSummary, false);
                    }
                    contentView.setText(ssbSummary);
                    if (!isFilterEmpty && !TextUtils.isEmpty(ssbSummary.toString())) {
                        contentView.setHighLightColor(context.getColor(R.color.notepad_magic_functional));
                        contentView.showHighLightTextIgnoreCase(ssbSummary.toString(), filterText);
                    }
                }
            }
        }

        /**
         * Shows a rounded, center-cropped thumbnail of the first attachment, or hides the
         * thumbnail area. The thumbnail appears only when firstAttachUuid is non-empty,
         * isNoteLocked is true, the note is not "preset", and it is not a type-2 note without a
         * first attachment.
         */
        private void setItemImage(EntityNoteBean note) {
            EntityAttach firstAttach = note.getFirstAttach();
            boolean succAttachUuidNote = LockedUtils.isNoteLocked(note);
            boolean hasThum = !TextUtils.isEmpty(note.firstAttachUuid) && succAttachUuidNote;
            boolean isForceLoadDefault = firstAttach == null && note.type == 2;
            if (hasThum && (!TextUtils.equals(note.defaultNote, "preset"))
                    && !isForceLoadDefault) {
                thumbLayout.setVisibility(View.VISIBLE);
                // Corner radius and the fail drawable are shared by every load below; the fail
                // drawable is also Glide's error image if decoding fails.
                int radius = NoteSelectListAdapter.this.context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_clicked);
                RequestOptions requestOptions = new RequestOptions().error(
                        R.drawable.ic_notepad_fail_list).transform(new CenterCrop(), new RoundedCorners(radius));
                // With an attachment record the file is found under the note's uuid and the
                // attachment's file name; a missing file shows the fail drawable.
                if (firstAttach != null) {
                    String name = firstAttach.fileName;
                    File attachFile = NotesUtils.getCurAttachFile(NoteSelectListAdapter.this.context, note.uuid, name);
                    if (attachFile != null && attachFile.exists()) {
                        com.bumptech.glide.Glide.with(NoteSelectListAdapter.this.context).load(attachFile).apply(requestOptions).into((thumbView));
                    } else {
                        com.bumptech.glide.Glide.with(NoteSelectListAdapter.this.context).load(
                                R.drawable.ic_notepad_fail_list).apply(requestOptions).into((thumbView));
                    }
                } else {
                    // Without an attachment record, only type-100 notes try the older attachment
                    // path keyed by firstAttachUuid.
                    if (100 == note.type) {
                        File attachFile = NotesUtils.getOldAttachFile(NoteSelectListAdapter.this.context, note.firstAttachUuid);
                        if (attachFile != null && attachFile.exists()) {
                            com.bumptech.glide.Glide.with(NoteSelectListAdapter.this.context).load(attachFile).apply(requestOptions).into((thumbView));
                            // This return skips the video-mask update below, so the mask
                            // visibility is set here first.
                            thumbMask.setVisibility(note.isFirstAttachVideo ? View.VISIBLE : View.GONE);
                            videoButton.setVisibility(note.isFirstAttachVideo ? View.VISIBLE : View.GONE);
                            return;
                        }
                    }
                    // Reached when no file is found, so the fail drawable replaces any image left
                    // in a recycled view.
                    com.bumptech.glide.Glide.with(NoteSelectListAdapter.this.context).load(
                            R.drawable.ic_notepad_fail_list).apply(requestOptions).into((thumbView));
                }

                // The mask and play button show only for a video first attachment; the GONE branch
                // clears them on recycled rows.
                if (note.isFirstAttachVideo) {
                    thumbMask.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.VISIBLE);
                } else {
                    thumbMask.setVisibility(View.GONE);
                    videoButton.setVisibility(View.GONE);
                }
            } else {
                // Only the layout is hidden here; thumbMask and videoButton keep their last
                // visibility inside the hidden layout.
                thumbLayout.setVisibility(View.GONE);
            }
        }

        /**
         * State 2 rows show checked and dimmed by magic_disabled_alpha; state 1 shows checked at
         * full alpha; any other state is unchecked at full alpha.
         */
        private void updateCheckbox(NoteSelectNoteItem item) {
            if (item.getState() == 2) {
                checkBox.setChecked(true);
                itemView.setAlpha(context.getResources().getFloat(
                        R.dimen.magic_disabled_alpha));
            } else if (item.getState() == 1) {
                checkBox.setChecked(true);
                itemView.setAlpha(1.0f);
            } else {
                checkBox.setChecked(false);
                itemView.setAlpha(1.0f);
            }
        }

        private void bindClick(NoteSelectNoteItem item, int position) {
            // Rows in state 2 stop being clickable.
            if (item.getState() == 2) {
                itemView.setClickable(false);
            } else {
                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionController != null) {
                            // 单选场景：先取消之前的选中项
                            if (selectionController.getScene() == 1) {
                                // Tapping an unselected row in scene 1 clears the previous
                                // selection (its item, its row through updateItemState, and the
                                // model) before selecting this one; tapping the selected row just
                                // clears the selection.
                                if (item.getState() == 0) {
                                    Pair<Integer,NoteSelectNoteItem> selection = selectionController.getSelection();
                                    if (selection != null) {
                                        selection.second.setState(0);
                                        // The old row may be anywhere in the list, so it is found
                                        // by uuid and redrawn rather than by position.
                                        updateItemState(selection.second.getNote().getUuid(), 0);
                                        selectionController.clearSelection();
                                    }
                                    item.setState(1);
                                    checkBox.setChecked(true);
                                    // The bind-time position is stored with the item, so later
                                    // changes to the list do not update it.
                                    selectionController.select(position, item);
                                } else {
                                    item.setState(0);
                                    checkBox.setChecked(false);
                                    selectionController.clearSelection();
                                }
                                return;
                            }

                            // Other scenes toggle: any non-zero state goes back to 0 and the uuid
                            // is removed from the model.
                            if (item.getState() != 0) {
                                item.setState(0);
                                checkBox.setChecked(false);
                                selectionController.removeUuid(item.getNote().getUuid());
                            } else if (selectionController.addUuid(item.getNote().uuid)) {
                                item.setState(1);
                                checkBox.setChecked(true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Header rows only show the group title in tag_header.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HwTextView titleView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tag_header);
        }
    }

    /**
     * Turns the grouped notes into display items: one header per non-empty group in groupTitleList
     * order, followed by that group's notes. For example, titles ["Today", "Earlier"] with Today:
     * [A, C] and Earlier: [B] give Header Today, A, C, Header Earlier, B.
     */
    private void buildItems(List<NoteSelectItem> items,
                            List<String> groupTitleList, HashMap<String, List<EntityNoteBean>> pairHashMap) {
        ArrayList<String> alreadySelectIds = new ArrayList<>();
        ArrayList<String> selectedIds = new ArrayList<>();
        if (selectionController != null) {
            alreadySelectIds = selectionController.getAlreadySelectedUuids();
            // Scene 1 takes at most one selected uuid from the model's single selection; other
            // scenes take the model's whole selected-uuid list.
            if (selectionController.getScene() == 1) {
                Pair<Integer,NoteSelectNoteItem> selection = selectionController.getSelection();
                if (selection != null) {
                    selectedIds.add(selection.second.getNote().uuid);
                }
            } else {
                selectedIds = selectionController.getSelectedUuids();
            }
        }
        for (String title : groupTitleList) {
            List<EntityNoteBean> list = pairHashMap.get(title);
            // Groups with a null or empty list get no header.
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            items.add(new NoteSelectHeaderItem(title));
            // For the pinned-to-top group with a non-zero pinnedCount, the header is added but its
            // notes are skipped.
            if (TextUtils.equals(title, context.getString(R.string.toolbar_pin_to_top))
                    && pinnedCount != 0) {
                continue;
            }
            for (EntityNoteBean note : list) {
                items.add(toNoteItem(note, alreadySelectIds,
                        selectedIds));
            }
        }
    }

    /**
     * Already-selected uuids come first, so a note in both lists gets state 2, not 1; a note in
     * neither gets 0.
     */
    private NoteSelectNoteItem toNoteItem(EntityNoteBean note,
                                           ArrayList<String> alreadySelectIds, ArrayList<String> selectedIds) {
        NoteSelectNoteItem item = new NoteSelectNoteItem(note);
        if (alreadySelectIds.contains(note.getUuid())) {
            item.setState(2);
        } else if (selectedIds.contains(note.getUuid())) {
            item.setState(1);
        } else {
            item.setState(0);
        }
        return item;
    }

    /**
     * Every note item with a matching uuid is updated and redrawn at its own position; a uuid not
     * in the list changes nothing.
     */
    public void updateItemState(String uuid, int state) {
        for (int i = 0; i < items.size(); i++) {
            NoteSelectItem item = items.get(i);
            if (item instanceof NoteSelectNoteItem) {
                NoteSelectNoteItem noteItem = (NoteSelectNoteItem) item;
                if (TextUtils.equals(noteItem.getNote().getUuid(), uuid)) {
                    noteItem.setState(state);
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected int getGroupId(int position) {
        // Header rows return -1 and note rows return their own position, so each note counts as
        // its own group for the card base class.
        if (items.get(position).getItemType() == 0) {
            return -1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return -1, which onCreateViewHolder treats like any non-zero type
        // and gives a note row.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base card adapter binds first, then the holder's type decides whether the position
        // is cast to a header or a note item.
        super.onBindViewHolder(holder, position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            NoteSelectHeaderItem headerItem = (NoteSelectHeaderItem) items.get(position);
            headerHolder.titleView.setText(headerItem.getTitle());
        } else if (holder instanceof NoteViewHolder) {
            NoteViewHolder contentHolder = (NoteViewHolder) holder;
            NoteSelectNoteItem contentItem = (NoteSelectNoteItem) items.get(position);
            contentHolder.bind(contentItem, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 (NoteSelectHeaderItem) gets the header layout; every other type gets the note row
        // layout.
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.sub_head_title_layout, parent, false));
        }
        return new NoteViewHolder(LayoutInflater.from(context).inflate(
                R.layout.note_select_list_item, parent, false));
    }

    /**
     * Builds the new item list in a local list and replaces items only on the main thread, so
     * items and notifyDataSetChanged always change together there. An empty input list yields an
     * empty item list, which clears the view.
     */
    public void updateData(List<EntityNoteBean> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        final List<NoteSelectItem> newItems = new ArrayList<>();
        if (!list.isEmpty()) {
            // The sort mode is read once, so all notes in one update are grouped under the same
            // mode.
            long sortMode = NotesUtils.getSortMode(context);
            HashMap<String, List<EntityNoteBean>> pairHashMap = new HashMap<>();
            List<String> groupTitleList = new ArrayList<>();
            for (EntityNoteBean note : list) {
                // Excluded uuids are dropped before grouping, so a group left with no notes gets
                // no header.
                if (selectionController.getExcludeUuids().contains(note.uuid)) {
                    continue;
                }
                String groupName = NoteSortUtils.getGroupName(note, sortMode);
                if (!pairHashMap.containsKey(groupName)) {
                    pairHashMap.put(groupName, new ArrayList<>());
                }
                pairHashMap.get(groupName).add(note);
                // Group titles keep the order in which each group first appears in the input,
                // while the HashMap only holds the members.
                if (!groupTitleList.contains(groupName)) {
                    groupTitleList.add(groupName);
                }
                // Each note's group id is set from the same sort mode as its group name.
                note.setGroupId(NoteSortUtils.getGroupId(note, sortMode));
            }
            buildItems(newItems, groupTitleList, pairHashMap);
        }
        // The whole list is swapped and redrawn, so per-row states come only from the model's uuid
        // lists read in buildItems.
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                items = newItems;
                notifyDataSetChanged();
            }
        });
    }
}
