/*
 * Lists the time tags of recorded audio items in a RecyclerView with section headers. Each item
 * that has tags becomes one title row (type 1) followed by its tags sorted by relative time (type
 * 2), all held in one flat list, and when mNavigationFooterBottom is positive a footer row (type
 * 256) is added after them. Tag rows hold an editable name: a text watcher attached only while the
 * field has focus drives a length counter, and losing focus passes a changed name to
 * TagActionListener. Deleting a tag removes its row, and its title row too when it was that item's
 * last tag, before the listener is told.
 */
package com.hihonor.notepad.record.spinner;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.notes.note.edit.ui.BaseSubHeaderAdapter;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;
import ui.editor.FooterController;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AudioTagAdapter extends BaseSubHeaderAdapter {

    /**
     * Flat row list built so that each title row is followed by its own tags, which makes the
     * nearest earlier type-1 row a tag's title.
     */
    private final List<TagItem> tagItems = new ArrayList<>();

    private TagActionListener tagClickListener;

    private HwSubHeader subHeader;

    /**
     * Localized prefix for tags that have no name of their own.
     */
    private final String tagName;

    /**
     * Replaces every row and rebinds the whole list; as a side effect, the tag lists of the passed
     * items are sorted in place.
     */
    public void refreshData(List<StopStepsData> audioFileInfoList) {
        tagItems.clear();
        tagItems.addAll(convertToTagViewListData(audioFileInfoList));
        notifyDataSetChanged();
    }

    /**
     * Holders copy the listener when they are created, so setOnClickListener has to be called
     * before the first rows are created for those rows to report clicks.
     */
    public AudioTagAdapter(Context context, ArrayList<StopStepsData> list) {
        tagName = context.getString(R.string.audio_tag_name);
        tagItems.addAll(convertToTagViewListData(list));
    }

    @Override
    public int getItemCount() {
        // The footer, when present, counts as one extra row; for example, 5 data rows plus a
        // footer gives 6.
        return mNavigationFooterBottom > 0 ? tagItems.size()+1 : tagItems.size();
    }

    @Override
    public int getItemType(int position) {
        // The footer sits at index tagItems.size(), just past the last data row.
        if (mNavigationFooterBottom > 0 && position == tagItems.size()) {
            return 256;
        }
        return tagItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is bound with the bottom inset only when its holder is a FooterController;
        // otherwise it falls through to the bounds check and is skipped.
        if (mNavigationFooterBottom > 0 && position == tagItems.size() && holder instanceof FooterController) {
            FooterController footerController = (FooterController) holder;
            footerController.setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        }
        // Catches positions outside the list, such as -1 from getAudioPosForTag when no title row
        // exists.
        if (isBadIndex(position)) {
            NotePadLog.error("AudioTagAdapter", "invalid position.");

            return;
        }

        super.onBindViewHolder(holder, position);
        TagItem item = tagItems.get(position);
        // isLastChild is true only for the final row of the whole list, not the last row of each
        // section, so only that row hides its divider.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindData(item);
        } else if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bind(item, position == tagItems.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets a title row; any type other than 1 or the footer gets a tag row that keeps
        // this adapter for deletion and scrolling.
        if (viewType == 1) {
            View titleView = inflater.inflate(R.layout.audio_tag_header_title_layout, parent, false);
            return new TitleViewHolder(titleView);
        } else if (viewType == 256) {
            return new BaseListViewHolder(
                inflater.inflate(R.layout.item_footer_view, parent, false));
        }

        View tagView = inflater.inflate(R.layout.audio_view_item_tag, parent, false);
        return new TagViewHolder(tagView, tagClickListener, this);
    }

    /**
     * Builds a new sticky header view for the section containing startPos: a title row is bound
     * directly, and any other row uses the nearest title row above it.
     */
    @Override
    public View getHeaderViewAsPos(int startPos, Context context) {
        View sectionTitle = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
        TitleViewHolder titleViewHolder = new TitleViewHolder(sectionTitle);
        if (getItemType(startPos) == 1) {
            this.onBindViewHolder(titleViewHolder, startPos);
        } else {
            this.onBindViewHolder(titleViewHolder, getAudioPosForTag(startPos));
        }
        return sectionTitle;
    }

    /**
     * Walks backward from startPos, clamped to the last row, to the nearest title row; with rows
     * [title, tag, tag, title, tag], startPos 2 gives 0 and startPos 4 gives 3. Returns -1 when
     * there is no title at or before it.
     */
    private int getAudioPosForTag(int startPos) {
        for (int i = Math.min(startPos, tagItems.size() - 1); i >= 0; i--) {
            if (TagItem.getTypeOf(tagItems.get(i)) == 1) {
                return i;
            }
        }
        return -1;
    }

    private boolean isBadIndex(int position) {
        return position < 0 || position >= tagItems.size();
    }

    /**
     * Items with a null or empty tag list get no title row, so every title row built here has at
     * least one tag after it.
     */
    private List<TagItem> convertToTagViewListData(List<StopStepsData> audioList) {
        List<TagItem> tagItems = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            StopStepsData file = audioList.get(i);
            if (isEmpty(file.getTimeTags())) {
                continue;
            }
            tagItems.add(new TagItem(1, file));
            // Sorting before the rows are built puts tags in order of relative time, and it
            // reorders the item's own list.
            sort(file.getTimeTags());
            for (StopStepsData.AudioTimeTag tag : file.getTimeTags()) {
                tagItems.add(new TagItem(2, tag, tagName));
            }
        }
        return tagItems;
    }

    private boolean isEmpty(List<StopStepsData.AudioTimeTag> list) {
        return list == null || list.isEmpty();
    }

    private void sort(List<StopStepsData.AudioTimeTag> tagList) {
        tagList.sort(Comparator.comparingInt(StopStepsData.AudioTimeTag::getRelativeTime));
    }

    public void setOnClickListener(TagActionListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Data for one row: a StopStepsData for a title row or an AudioTimeTag for a tag row, told
     * apart by type or by an instanceof check on the data.
     */
    private static class TagItem {
        private final Object data;

        private final int type;

        private final String timeText;

        /**
         * Not final because a tag row's title is updated after a committed rename, so later binds
         * show the new name.
         */
        private String title;

        public TagItem(int type, StopStepsData data) {
            this.type = type;
            this.data = data;
            this.title = data.getFilePath();
            this.timeText = data.getDurationText();
        }

        public TagItem(int type, StopStepsData.AudioTimeTag data, String tagName) {
            this.type = type;
            this.data = data;
            // Unnamed tags get the prefix plus the index padded to three digits, so index 7 gives
            // the prefix followed by "007"; Locale.ROOT keeps those digits ASCII.
            this.title = data.getName() == null ? tagName + String.format(Locale.ROOT, "%03d", data.getIndex()) : data.getName();
            this.timeText = CommonUtils2.formatDuration(data.getAbsoluteTime(), true);
        }

        /**
         * Unchecked cast to whatever type the caller expects; the caller must know the row type,
         * or a ClassCastException is thrown at the call site.
         */
        public <T> T getData() {
            return (T) data;
        }

        public String getTitle() {
            return title;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        static int getTypeOf(TagItem item) {
            return item.type;
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The same id is looked up in both the list title layout and the sticky header layout.
            titleView = itemView.findViewById(R.id.hwsubheader_title_left);
        }

        public void bindData(TagItem item) {
            titleView.setText(item.getTitle());
        }
    }

    public interface TagActionListener {
        void onTagItemClick(int pos, StopStepsData.AudioTimeTag item);
        void onTagDeleted(StopStepsData.AudioTimeTag item);
        void onTagNameChanged(StopStepsData.AudioTimeTag item, String name);
    }

    /**
     * Holds one editable tag row; the adapter reference is used for deletion and to reach the
     * sub-header for scrolling.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder {

        private final HwEditText tagNameEdit;
        private final HwTextView timeView;
        private final TextView errorTip;
        protected final View smallDivider;
        private final TagActionListener listener;
        private final AudioTagAdapter adapter;
        private int normalColor;
        private int errorColor;
        private final RelativeLayout deleteLayout;
        /**
         * Watcher from the last bind, kept so that a rebind of this recycled holder can detach it
         * first.
         */
        private TextWatcher tagWatcher;

        public TagViewHolder(View itemView, TagActionListener listener, AudioTagAdapter audioTagAdapter) {
            super(itemView);
            tagNameEdit = itemView.findViewById(R.id.audio_tag_name);
            timeView = itemView.findViewById(R.id.audio_tag_time);
            errorTip = itemView.findViewById(R.id.audio_rename_error_tip);
            smallDivider = itemView.findViewById(R.id.audio_small_divider);
            this.listener = listener;
            this.adapter = audioTagAdapter;
            Resources resources = itemView.getResources();
            // If resources are missing, both colors stay 0.
            if (resources != null) {
                normalColor = resources.getColor(R.color.magic_color_divider_horizontal, null);
                errorColor = resources.getColor(R.color.magic_functional_red, null);
            }
            deleteLayout = itemView.findViewById(R.id.tag_delete_rl);
        }

        public void bind(TagItem item, boolean isLastChild) {
            if (tagNameEdit == null || timeView == null || errorTip == null) {
                NotePadLog.error("AudioTagAdapter", "Tag views must not be null!");
                return;
            }
            // Removing the old watcher before setText stops the new text from firing a counter
            // update for the previous binding.
            if (this.tagWatcher != null) {
                tagNameEdit.removeTextChangedListener(this.tagWatcher);
            }
            tagNameEdit.setText(item.getTitle());
            // Returning true for every drag event handles it here, so the field's own
            // drag-and-drop handling does not run.
            tagNameEdit.setOnDragListener((v, event) -> true);
            timeView.setText(item.getTimeText());
            // The divider is hidden for the last row and shown for the other rows.
            if (smallDivider != null) {
                smallDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
            }

            final HwEditText nameEdit = tagNameEdit;
            ChangeViewColorController.updateCursorAndSelectHandleColor(nameEdit);

            TextWatcher tagWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) {
                        return;
                    }

                    showError(s.toString().length(), isLastChild, true);
                }
            };
            this.tagWatcher = tagWatcher;
            // The watcher is attached now only if the field already has focus; otherwise the focus
            // listener attaches it when focus arrives.
            if (nameEdit.hasFocus()) {
                nameEdit.addTextChangedListener(tagWatcher);
            }
            nameEdit.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChanged(nameEdit, isLastChild, tagWatcher, item, v, hasFocus));
            timeView.setOnClickListener(v -> onTimeClick(item, v));
            deleteLayout.setOnClickListener(v -> onDeleteClick(item, v));
        }

        /**
         * On gaining focus the counter is refreshed and the watcher attached; on losing focus the
         * watcher is detached and the name committed. An emptied field is reset to the stored
         * title without a callback, and an unchanged name is ignored.
         */
        private void onNameFocusChanged(HwEditText nameEdit, boolean isLastChild, TextWatcher tagWatcher,
                TagItem item, View v, boolean hasFocus) {
            showError(nameEdit.getEditableText().length(), isLastChild, hasFocus);
            if (hasFocus) {
                nameEdit.addTextChangedListener(tagWatcher);
            }
            if (!hasFocus) {
                nameEdit.removeTextChangedListener(tagWatcher);
                if (nameEdit.getEditableText() == null || nameEdit.getEditableText().length() == 0) {
                    nameEdit.setText(item.getTitle());
                    return;
                }
                String name = nameEdit.getEditableText().toString();
                // The stored title changes only when a listener exists, so without one the edited
                // text stays on screen but a rebind shows the old title.
                if (!name.equals(item.getTitle()) && listener != null) {
                    item.setTitle(name);
                    listener.onTagNameChanged(item.getData(), name);
                }
            }
        }

        private void onTimeClick(TagItem item, View v) {
            if (listener != null) {
                // getAdapterPosition may be NO_POSITION (-1) while the row is being removed; it is
                // passed on unchanged.
                listener.onTagItemClick(getAdapterPosition(), item.getData());
            }
        }

        /**
         * The row is removed first; removeData itself ignores NO_POSITION, and in that case the
         * listener is not told either.
         */
        private void onDeleteClick(TagItem item, View v) {
            int position = getAdapterPosition();
            removeTagAt(adapter, position);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onTagDeleted(item.getData());
            }
        }

        /**
         * Focused with 15 or more characters shows the counter in the error color, and focused
         * with 10 to 14 shows it in the normal color; otherwise the tip is hidden and the divider
         * restored, hidden again for the last row. For example, 12 characters while focused show
         * "12/15", and 12 without focus show nothing.
         */
        void showError(int count, boolean isLastChild, boolean hasFocus) {
            if (errorTip == null || smallDivider == null) {
                return;
            }
            if (hasFocus && count >= 15) {
                setColor(errorColor, count);
            } else if (hasFocus && count >= 10) {
                setColor(normalColor, count);
            } else {
                smallDivider.setBackgroundColor(normalColor);
                smallDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
                errorTip.setVisibility(View.GONE);
            }
        }

        /**
         * Formats "count/15" with locale digits, in reverse order for a right-to-left layout, and
         * makes the divider visible even on the last row so the colored line appears.
         */
        private void setColor(int color, int count) {
            StringBuilder builder = new StringBuilder();
            NumberFormat nf = NumberFormat.getIntegerInstance();
            String countStr = nf.format(count);
            String maxStr = nf.format(15);
            boolean isRtlLayout = NotesUtils.isRtlLayout();
            builder.append(isRtlLayout ? maxStr : countStr).append("/").append(isRtlLayout ? countStr : maxStr);
            errorTip.setText(builder.toString());
            errorTip.setTextColor(color);
            errorTip.setVisibility(View.VISIBLE);
            if (smallDivider != null) {
                smallDivider.setVisibility(View.VISIBLE);
                smallDivider.setBackgroundColor(color);
            }
            // Posted to the tip's message queue so the scroll runs after this change, bringing the
            // edited row into view; it is skipped when no sub-header has been set.
            errorTip.post(() -> {
                if (getSubHeader(adapter) != null) {
                    getSubHeader(adapter).getRecyclerView().smoothScrollToPosition((getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Removes one tag row and, if it was the only tag between its title and the next title or the
     * end of the list, that title as well.
     */
    private void removeData(int adapterPosition) {
        if (adapterPosition == RecyclerView.NO_POSITION) {
            NotePadLog.info("AudioTagAdapter", "click tooooo fast. ignore.");

            return;
        }

        if (tagItems.size() > adapterPosition) {
            boolean audioAfter = false;
            TagItem next = null;
            int preIndex = adapterPosition - 1;
            int afterIndex = adapterPosition + 1;
            boolean audioBefore = false;
            // Neighbors are checked only when a row exists before this one, and a missing next row
            // counts as the end of a section.
            if (preIndex >= 0) {
                TagItem before = tagItems.get(preIndex);
                if (tagItems.size() > afterIndex) {
                    next = tagItems.get(afterIndex);
                }

                audioBefore = before.getData() instanceof StopStepsData;
                audioAfter = next == null || next.getData() instanceof StopStepsData;
            }

            tagItems.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            // Drop the audio header too once its last tag is gone
            if (audioBefore && audioAfter) {
                // Example: with rows [A, t1, B, t2], removing t1 at 1 finds titles A before and B
                // after, so t1 and then A are removed, leaving [B, t2]; preIndex is 0, so no
                // earlier row is rebound.
                tagItems.remove(preIndex);
                notifyItemRemoved(preIndex);
                if (preIndex > 0) {
                    // adapterPosition - 2 is the row just above the removed title, the last tag of
                    // the previous section, which is rebound so it can recompute whether it is now
                    // the last row.
                    notifyItemChanged(adapterPosition - 2);
                }
            } else if (adapterPosition > 0) {
                // Rebinds the row now before the gap; for example, removing the final tag from [A,
                // t1, t2] rebinds t1, which has become the last row and hides its divider.
                notifyItemChanged(preIndex);
            }
        }
    }

    private static void removeTagAt(AudioTagAdapter adapter, int adapterPosition) {
        adapter.removeData(adapterPosition);
    }

    /**
     * Needed for setColor to scroll; without it the scroll step is skipped.
     */
    public void setSubHeader(HwSubHeader subHeader) {
        this.subHeader = subHeader;
    }

    private static HwSubHeader getSubHeader(AudioTagAdapter adapter) {
        return adapter.subHeader;
    }
}
