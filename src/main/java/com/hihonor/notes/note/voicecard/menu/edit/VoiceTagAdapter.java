/*
 * Flattens voice recordings into one list for a sub-header RecyclerView: each recording with time
 * tags becomes a title row followed by its tags sorted by relative time, and recordings without
 * tags get no rows. Tag rows allow inline renaming, jumping to a tag through its time label, and
 * deletion, and each action is reported through the adapter's TagOnClickListener. The list
 * mAllAudios is shared by view-type lookup, binding, sticky-header lookup and removal, so its
 * indexes are adapter positions. A footer row follows the data whenever the inherited
 * mNavigationFooterBottom is positive.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.notes.note.edit.ui.BaseSubHeaderAdapter;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ui.editor.FooterController;

public class VoiceTagAdapter extends BaseSubHeaderAdapter {
    private static final String TAG = "VoiceTagAdapter";
    /**
     * Flat row list in which each audio wrapper is directly followed by its tag wrappers, so a
     * tag's recording is the nearest audio entry above it.
     */
    private final List<DataWrapper> mAllAudios = new ArrayList<>();
    /**
     * Handed to each tag holder when it is created, so it must be set before holders are built for
     * those holders to report anything.
     */
    private TagOnClickListener mOnClickListener;
    /**
     * Read only by tag holders, to scroll its list to the row being edited; until setSubHeader is
     * called it is null and no scrolling happens.
     */
    private HwSubHeader mSubHeader;
    private static final int INVALID_INDEX = -1;
    /**
     * Prefix for the labels of tags that have no name of their own.
     */
    private final String mDefaultTagName;

    public void setOnClickListener(TagOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public VoiceTagAdapter(Context context, ArrayList<VoiceStopSubRecord> records) {
        // Assigned before the list is built because every tag wrapper built below reads it.
        mDefaultTagName = context.getString(R.string.audio_tag_name);
        mAllAudios.addAll(convertToTagViewListData(records));
    }

    /**
     * 录音内容
     */
    private static class DataWrapper {
        /**
         * These values are also the view types returned by getItemType; the footer row uses 256
         * instead.
         */
        public static final int TYPE_VIEW_AUDIO = 1;
        public static final int TYPE_VIEW_TAG = 2;
        /**
         * A VoiceStopSubRecord for audio rows or a VoiceTimeTag for tag rows, matching type.
         */
        private final Object data;
        private final int type;
        /**
         * Not final: a committed rename updates it, so later rebinds show the new name and the
         * next focus loss compares against it.
         */
        private String name;
        private final String time;

        public DataWrapper(int type, VoiceStopSubRecord data) {
            this.type = type;
            this.data = data;
            this.name = data.getDisplayName();
            this.time = data.getFormatDuration();
        }

        /**
         * A tag with a null name is labelled with the default name plus its index padded to three
         * digits, so index 7 gives the default name followed by 007. Locale.ROOT keeps those
         * digits ASCII on any device locale. The time label is fixed here from the relative time
         * with the audio offset applied.
         */
        public DataWrapper(int type, VoiceStopSubRecord.VoiceTimeTag data, String defaultTagName) {
            this.type = type;
            this.data = data;
            // 数据为空的情况，用编号来表示
            this.name = data.getName() == null ? defaultTagName + String.format(Locale.ROOT,
                    "%03d", data.getIndex()) : data.getName();
            this.time = CommonUtils2.formatDuration(data.getRelativeTimeWithAudioOffset(), true);

        }

        /**
         * Unchecked cast: T is chosen by the caller's context, so it must match the row type, or a
         * ClassCastException is thrown where the value is used.
         */
        public <T> T getData() {
            return (T) data;
        }

        public String getDisplayName() {
            return name;
        }

        public String getFormatDuration() {
            return time;
        }

        public int getType() {
            return type;
        }

        public void setDisplayName(String name) {
            this.name = name;
        }
    }

    /**
     * 父arrayList 标签
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView mAudioName;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The same title id is used for views from onCreateViewHolder and for the detached
            // views built in getHeaderViewAsPos.
            mAudioName = itemView.findViewById(R.id.hwsubheader_title_left);
        }

        public void bindData(DataWrapper data) {
            mAudioName.setText(data.getDisplayName());
        }
    }

    /**
     * 子arrayList 标签
     */
    private static class TagListTagItemViewHolder extends RecyclerView.ViewHolder {
        private final HwEditText mTagName; // 标签名
        private final HwTextView mTagTime; // 标签时间
        /**
         * The length counter appears once a name reaches 10 characters and turns red at 15.
         */
        private static final String MAX_SEPARATOR = "/";
        private static final int BEGIN_CONTENT_COUNT = 10;
        private static final int MAX_CONTENT_COUNT = 15;
        private final TagOnClickListener mListener;
        private final TextView errTipsView;
        private final View mDeleteView; // 标签删除按钮
        private final VoiceTagAdapter mAdapter;
        /**
         * Both colors stay 0 if the item view has no Resources.
         */
        private int mTipsColorRed; // 红色错误提示
        private int mTipsColorGray; // 正常灰色提示
        protected final View mDivider;
        /**
         * Watcher from the previous bind, kept so a recycled holder can detach it before showing
         * another tag.
         */
        private TextWatcher mTextWatcher;

        public TagListTagItemViewHolder(View itemView, TagOnClickListener listener, VoiceTagAdapter voiceTagAdapter) {
            super(itemView);
            mTagName = itemView.findViewById(R.id.audio_tag_name);
            mTagTime = itemView.findViewById(R.id.audio_tag_time);
            errTipsView = itemView.findViewById(R.id.audio_rename_error_tip);
            mDivider = itemView.findViewById(R.id.audio_small_divider);
            mListener = listener;
            mAdapter = voiceTagAdapter;
            Resources resources = itemView.getResources();
            if (resources != null) {
                mTipsColorGray = resources.getColor(R.color.magic_color_divider_horizontal, null);
                mTipsColorRed = resources.getColor(R.color.magic_functional_red, null);
            }
            mDeleteView = itemView.findViewById(R.id.tag_delete);
        }

        /**
         * Shows a counter such as 12/15 (15/12 in right-to-left layouts) in the given color,
         * formatted with the default locale's integer format, and colors the divider to match. It
         * then posts a smooth scroll to this row so the tip stays in view after layout.
         */
        private void setColor(int color, int current) {
            StringBuilder textBuilder = new StringBuilder();
            NumberFormat instance = NumberFormat.getIntegerInstance();
            String currentText = instance.format(current);
            String standardText = instance.format(MAX_CONTENT_COUNT);
            boolean isRtl = NotesUtils.isRtlLayout();
            textBuilder.append(isRtl ? standardText : currentText).append(MAX_SEPARATOR)
                    .append(isRtl ? currentText : standardText);
            errTipsView.setText(textBuilder.toString());
            errTipsView.setTextColor(color);
            errTipsView.setVisibility(View.VISIBLE);
            if (mDivider != null) {
                mDivider.setVisibility(View.VISIBLE);
                mDivider.setBackgroundColor(color);
            }
            errTipsView.post(() -> {
                if (mAdapter.mSubHeader != null) {
                    mAdapter.mSubHeader.getRecyclerView().smoothScrollToPosition(getAdapterPosition());
                }
            });
        }

        /**
         * isLast hides the divider on the final data row. The length watcher is attached only
         * while the field has focus, so setText during binding never triggers the counter.
         */
        public void bindData(DataWrapper data, final boolean isLast) {
            if (mTagName == null || mTagTime == null || errTipsView == null) {
                NotePadLog.error(TAG, "Tag views must not be null!");
                return;
            }
            // The old watcher must be detached before setText below, or it would react to the new
            // tag's text.
            if (mTextWatcher != null) {
                mTagName.removeTextChangedListener(mTextWatcher);
            }
            mTagName.setText(data.getDisplayName());
            // Consumes every drag event, so the field's default drag-and-drop handling does not
            // run.
            mTagName.setOnDragListener(((v, event) -> {
                return true;
            }));
            mTagTime.setText(data.getFormatDuration());
            if (mDivider != null) {
                mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            }
            HwEditText editText = mTagName;
            ChangeViewColorController.updateCursorAndSelectHandleColor(editText);
            TextWatcher textWatcher = new TextWatcher() {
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
                    final String input = s.toString();
                    // hasFocus is passed as true because this watcher is attached only while the
                    // field is focused.
                    showError(input.length(), isLast, true);
                }
            };
            mTextWatcher = textWatcher;
            // A rebound holder may keep focus, in which case no focus change arrives to attach the
            // watcher.
            if (editText.hasFocus()) {
                editText.addTextChangedListener(textWatcher);
            }
            // Gaining focus shows the counter and starts watching edits. Losing focus hides the
            // counter, stops watching and commits the rename.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                showError(editText.getEditableText().length(), isLast, hasFocus);
                if (hasFocus) {
                    editText.addTextChangedListener(textWatcher);
                }
                if (!hasFocus) {
                    editText.removeTextChangedListener(textWatcher);
                    String newTagName;
                    // An emptied field reverts to the current name, which then matches below and
                    // returns without notifying.
                    if (editText.getEditableText() == null || editText.getEditableText().length() == 0) {
                        newTagName = data.getDisplayName();
                        editText.setText(newTagName);
                    } else {
                        newTagName = editText.getEditableText().toString();
                    }
                    // An unchanged name is not reported.
                    if (newTagName.equals(data.getDisplayName())) {
                        return;
                    }
                    // The wrapper keeps its old name unless a listener exists to receive the new
                    // one.
                    if (mListener != null) {
                        data.setDisplayName(newTagName);
                        mListener.onRenameData(data.getData(), newTagName);
                    }
                }
            });
            mTagTime.setOnClickListener((v) -> {
                if (mListener != null) {
                    // The tag is reported together with its current adapter position.
                    mListener.onVoiceTagItemClick(getAdapterPosition(), data.getData());
                }
            });
            mDeleteView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // removeData already ignores INVALID_INDEX; this check only keeps a deletion
                // without a position from being reported.
                mAdapter.removeData(position);
                if (position == INVALID_INDEX) {
                    return;
                }
                if (mListener != null) {
                    // data still points at the removed wrapper, so the listener receives the
                    // deleted tag.
                    mListener.onTagDeleted(data.getData());
                }

            });
        }

        /**
         * When focused, 15 or more characters gives a red counter and 10 to 14 a gray one.
         * Otherwise, including any unfocused call, the tip is hidden and the divider gets the same
         * state as in bindData.
         */
        void showError(int length, boolean isLast, boolean hasFocus) {
            if (errTipsView == null || mDivider == null) {
                return;
            }
            if (hasFocus && length >= MAX_CONTENT_COUNT) {
                setColor(mTipsColorRed, length);
            } else if (hasFocus && length >= BEGIN_CONTENT_COUNT) {
                setColor(mTipsColorGray, length);
            } else {
                mDivider.setBackgroundColor(mTipsColorGray);
                mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
                errTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each tag list is sorted in place, so the caller's records are reordered too. For example, a
     * recording with tags at relative times 30 and 10 yields audio, tag(10), tag(30).
     */
    private List<DataWrapper> convertToTagViewListData(List<VoiceStopSubRecord> records) {
        List<DataWrapper> list = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            VoiceStopSubRecord record = records.get(i);
            if (isEmpty(record.getTimeTagList())) {
                continue;
            }
            list.add(new DataWrapper(DataWrapper.TYPE_VIEW_AUDIO, record));
            sort(record.getTimeTagList());
            for (VoiceStopSubRecord.VoiceTimeTag tag : record.getTimeTagList()) {
                list.add(new DataWrapper(DataWrapper.TYPE_VIEW_TAG, tag, mDefaultTagName));
            }
        }
        return list;
    }

    /**
     * Walks back from tagPos, which must be an index in mAllAudios, to the nearest audio row; in
     * [A0, t1, t2, A1, t3], position 4 gives 3. An audio position returns itself, and
     * INVALID_INDEX comes back when no audio row lies above.
     */
    private int getAudioPosForTag(int tagPos) {
        for (int index = tagPos; index >= 0; index--) {
            if (mAllAudios.get(index).getType() == DataWrapper.TYPE_VIEW_AUDIO) {
                return index;
            }
        }
        return INVALID_INDEX;
    }

    private boolean isBadIndex(int position) {
        return position < 0 || position >= mAllAudios.size();
    }

    private boolean isEmpty(List<VoiceStopSubRecord.VoiceTimeTag> timeTagList) {
        return timeTagList == null || timeTagList.isEmpty();
    }

    /**
     * Removes a tag row, and also its recording's title row when it was that recording's only tag:
     * the row above holds a VoiceStopSubRecord and the row below is missing or holds one too. In
     * [A0, t1, A1, t2], deleting t2 at 3 removes index 3, then 2, and refreshes index 1 so t1, now
     * last, hides its divider.
     */
    private void removeData(int adapterPosition) {
        // A holder reports INVALID_INDEX while a removal is still pending, such as on a quick
        // second tap.
        if (adapterPosition == INVALID_INDEX) {
            NotePadLog.info(TAG, "click tooooo fast. ignore.");
            return;
        }
        // Positions at or beyond the data size, such as the footer row, are ignored.
        if (mAllAudios.size() > adapterPosition) {
            int beforePosition = adapterPosition - 1;
            int afterPosition = adapterPosition + 1;
            boolean isEmptyItem = beforePosition >= 0 && mAllAudios.get(beforePosition).getData() instanceof VoiceStopSubRecord
                    && (mAllAudios.size() <= afterPosition || mAllAudios.get(afterPosition) == null || mAllAudios.get(afterPosition).getData() instanceof VoiceStopSubRecord);
            mAllAudios.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            if (isEmptyItem) {
                // 该录音下已无标签，一并移除录音标题
                mAllAudios.remove(beforePosition);
                notifyItemRemoved(beforePosition);
                // Rebind the row now directly above the removed pair.
                if (beforePosition > 0) {
                    // 一定不是第一项
                    notifyItemChanged(adapterPosition - 2);
                }
            } else if (adapterPosition > 0) {
                // Rebind the row above the removed tag, which may now be the last row and must
                // hide its divider.
                notifyItemChanged(beforePosition);
            }
        }
    }

    @Override
    public View getHeaderViewAsPos(int position, Context context) {
        // A new detached title view is built on every call and bound through onBindViewHolder; a
        // tag position shows the title of the recording it belongs to.
        View headTitleView = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
        HeaderHolder holder = new VoiceTagAdapter.HeaderHolder(headTitleView);
        if (getItemType(position) == DataWrapper.TYPE_VIEW_AUDIO) {
            onBindViewHolder(holder, position);
        } else {
            // 标签记录的头应该是此标签对应的音频名应该表
            onBindViewHolder(holder, getAudioPosForTag(position));
        }
        return headTitleView;
    }

    @Override
    public int getItemCount() {
        final int count = mAllAudios.size();
        // One footer row follows the data when mNavigationFooterBottom is positive.
        return mNavigationFooterBottom > 0 ? (count + 1) : count;
    }

    @Override
    public int getItemType(int position) {
        // A position equal to the data size exists only when the footer row is present.
        if (mNavigationFooterBottom > 0 && position == mAllAudios.size()) {
            // 底部填充项
            return 256;
        }
        return mAllAudios.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer only receives its bottom padding. The range check also catches INVALID_INDEX
        // passed from getHeaderViewAsPos.
        if (mNavigationFooterBottom > 0 && position == mAllAudios.size()
                && holder instanceof FooterController) {
            ((FooterController) holder).setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        } else if (isBadIndex(position)) {
            NotePadLog.error(TAG, "invalid position.");
            return;
        }
        super.onBindViewHolder(holder, position);
        DataWrapper data = mAllAudios.get(position);
        // The last data row is flagged so it hides its divider.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindData(data);
        } else if (holder instanceof TagListTagItemViewHolder) {
            ((TagListTagItemViewHolder) holder).bindData(data, position == mAllAudios.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than audio and footer gets a tag holder, which captures the listener
        // set at this moment.
        if (viewType == DataWrapper.TYPE_VIEW_AUDIO) {
            View headView = inflater.inflate(R.layout.audio_tag_header_title_layout, parent, false);
            return new VoiceTagAdapter.HeaderHolder(headView);
        } else if (viewType == 256) {
            //填充高度 底部
            return new BaseListViewHolder(inflater.inflate(R.layout.item_footer_view,
                    parent, false));
        }
        View tagView = inflater.inflate(R.layout.audio_view_item_tag, parent, false);
        return new TagListTagItemViewHolder(tagView, mOnClickListener, this);
    }

    public void setSubHeader(HwSubHeader subHeader) {
        mSubHeader = subHeader;
    }

    /**
     * Every row may move, so the whole list is redrawn rather than notifying individual changes.
     */
    public void refreshData(List<VoiceStopSubRecord> newRecords) {
        mAllAudios.clear();
        mAllAudios.addAll(convertToTagViewListData(newRecords));
        notifyDataSetChanged();
    }

    /**
     * Callbacks receive the VoiceTimeTag behind the row; onRenameData is called after the wrapper
     * already holds the new name.
     */
    public interface TagOnClickListener {
        void onVoiceTagItemClick(int position, VoiceStopSubRecord.VoiceTimeTag tag);

        void onTagDeleted(VoiceStopSubRecord.VoiceTimeTag tag);

        void onRenameData(VoiceStopSubRecord.VoiceTimeTag tag, String toString);

    }

    /**
     * Ascending by raw relative time, while the row label shows the time with the audio offset.
     */
    private void sort(List<VoiceStopSubRecord.VoiceTimeTag> timeTagList) {
        // 时间排序
        timeTagList.sort(Comparator.comparingInt(VoiceStopSubRecord.VoiceTimeTag::getRelativeTime));
    }
}
