/*
 * Feeds a RecyclerView with voice recordings in one of two modes: a flat list with one renamable
 * row per recording, or an edit list where each recording row is followed by its time tags sorted
 * by relative time, with checkboxes on recordings and tags. The constructor converts the records
 * once into DataWrapper rows held in mAllAudios; each wrapper carries the row type, the raw record
 * or tag, a display name, a preformatted time and its checked and playing flags.
 * onCreateViewHolder picks a holder class from the row type, and each holder's bindData reads the
 * wrapper and writes clicks, renames and checkbox changes back into it and out through
 * AudioItemOnClickListener. Selection queries and setPlayingData work on the same wrappers, and a
 * navigation footer row follows them when the inherited footer height is positive.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.BaseListAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

public class VoiceSpinnerAdapter extends BaseListAdapter<VoiceSpinnerAdapter.AudioViewHolder> {
    private static final String TAG = "VoiceSpinnerAdapter";
    /**
     * Mode values for the constructor's viewType; any other value leaves the list empty and both
     * name colours at 0.
     */
    public static final int AUDIO_LIST = 1;
    public static final int EDIT_LIST = 2;

    /**
     * Full-width colon; a duration label already ending in it gets no extra space before the
     * value.
     */
    private static final String LIST_ITEM_COLONS = "：";
    private static final String LIST_ITEM_SPACE = " ";

    private final Context mContext;
    private AudioItemOnClickListener mOnClickListener;

    /**
     * One wrapper per visible data row, in display order; positions in this list match adapter
     * positions, and the footer row sits just past its end.
     */
    private final List<DataWrapper> mAllAudios = new ArrayList<>();

    private final String mDefaultTagName;

    private final SparseBooleanArray mSelectedPositions =
            new SparseBooleanArray();

    /**
     * The wrapper currently shown as playing, or null; kept so the previous row can be reset and
     * rebound when playback moves or stops.
     */
    private DataWrapper mPlayingData;

    /**
     * Label put in front of each recording's formatted duration; tag rows are built without it.
     */
    private final String mDurationPre;

    /**
     * Only used by the holders to scroll a row into view when its name counter appears; stays null
     * until setRecyclerView is called.
     */
    private HwRecyclerView recyclerView;

    private int mAudioNameActivatedColor;

    private int mAudioNameColor;

    /**
     * Copied into each holder just before it binds; only the last data row shows the recording
     * state.
     */
    private boolean isRecording = false;

    public VoiceSpinnerAdapter(
            Context context, List<VoiceStopSubRecord> allAudios, @Type int viewType) {
        mContext = context;
        mDefaultTagName = context.getString(R.string.audio_tag_name);
        convertToWrapperData(allAudios, viewType);
        // Example: a label "Duration" becomes "Duration " so the value does not touch it, while a
        // label ending in "：" is kept as it is.
        String tmpDurationPre = mContext.getString(R.string.audio_perform_spinner_list_duration);
        if (!tmpDurationPre.endsWith(LIST_ITEM_COLONS)) {
            mDurationPre = tmpDurationPre.concat(LIST_ITEM_SPACE);
        } else {
            mDurationPre = tmpDurationPre;
        }
        if (viewType == AUDIO_LIST || viewType == EDIT_LIST) {
            mAudioNameActivatedColor =
                    context.getResources().getColor(
                            R.color.notepad_magic_functional, context.getTheme());
            mAudioNameColor =
                    context.getResources().getColor(
                            R.color.magic_color_primary, context.getTheme());
        }
    }

    /**
     * Clears mAllAudios first, so the list only ever holds rows built from this one call.
     */
    private void convertToWrapperData(List<VoiceStopSubRecord> allAudios, @Type int viewType) {
        mAllAudios.clear();
        switch (viewType) {
            case AUDIO_LIST:
                mAllAudios.addAll(convertToAudioListData(allAudios));
                break;
            case EDIT_LIST:
                mAllAudios.addAll(convertToAudioEditListData(allAudios));
                break;
            default:
                break;
        }
    }

    /**
     * Flat mode: one TYPE_AUDIO_NORMAL row per record, in the order given, with no tag rows.
     */
    private List<DataWrapper> convertToAudioListData(
            List<VoiceStopSubRecord> allAudios) {
        List<DataWrapper> wrapperList = new ArrayList<>();
        for (int i = 0; i < allAudios.size(); i++) {
            VoiceStopSubRecord audio = allAudios.get(i);
            wrapperList.add(new DataWrapper(DataWrapper.TYPE_AUDIO_NORMAL, audio));
        }
        return wrapperList;
    }

    /**
     * Edit mode: a recording with no tags becomes one CHILDLESS row; one with tags becomes a CHILD
     * row followed by its tags. Example: tags at relative times 30, 10 and 20 give rows CHILD, tag
     * 10 as ELDER, tag 20 as ELDER, tag 30 as YOUNGEST.
     */
    private List<DataWrapper> convertToAudioEditListData(
            List<VoiceStopSubRecord> allAudios) {
        List<DataWrapper> wrapperList = new ArrayList<>();
        for (int i = 0; i < allAudios.size(); i++) {
            VoiceStopSubRecord audio = allAudios.get(i);
            int type;
            if (isEmpty(audio.getTimeTagList())) {
                type = DataWrapper.TYPE_EDIT_AUDIO_CHILDLESS;
            } else {
                type = DataWrapper.TYPE_EDIT_AUDIO_CHILD;
            }
            wrapperList.add(new DataWrapper(type, audio));
            // Childless rows are skipped here so sort never runs on a null tag list.
            if (type == DataWrapper.TYPE_EDIT_AUDIO_CHILDLESS) {
               continue;
            }
            // Sorts the list returned by getTimeTagList in place, so the record's tag order may
            // change as well; the loop below then takes the last entry as the youngest tag.
            sort(audio.getTimeTagList());
            for (int j = 0; j < audio.getTimeTagList().size(); j++) {
                VoiceStopSubRecord.VoiceTimeTag tag = audio.getTimeTagList().get(j);
                int tagType;
                // Only the final tag of a group is YOUNGEST, which selects the bottom-of-group
                // layout in onCreateViewHolder.
                if (j == audio.getTimeTagList().size() - 1) {
                    tagType = DataWrapper.TYPE_EDIT_TAG_YOUNGEST;
                } else {
                    tagType = DataWrapper.TYPE_EDIT_TAG_ELDER;
                }
                wrapperList.add(new DataWrapper(tagType, tag, mDefaultTagName));
            }
        }
        return wrapperList;
    }

    /**
     * Treats a null tag list the same as an empty one.
     */
    private boolean isEmpty(List<VoiceStopSubRecord.VoiceTimeTag> timeTagList) {
        return timeTagList == null || timeTagList.isEmpty();
    }

    private void sort(List<VoiceStopSubRecord.VoiceTimeTag> timeTagList) {
        timeTagList.sort(Comparator.comparingInt(VoiceStopSubRecord.VoiceTimeTag::getRelativeTime));
    }

    /**
     * Counts only rows that wrap a recording; tag rows and the footer are left out.
     */
    public int getAudioCount() {
        return (int) mAllAudios
                .stream()
                .filter(dataWrapper -> DataWrapper.getRawData(dataWrapper) instanceof VoiceStopSubRecord)
                .count();
    }

    /**
     * The footer is an extra position that has no wrapper in mAllAudios.
     */
    @Override
    public int getItemCount() {
        int size = mAllAudios.size();
        if (mNavigationFooterBottom > 0) {
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before get() because the footer position equals mAllAudios.size(), and get()
        // would throw for it.
        if (position == mAllAudios.size() && mNavigationFooterBottom > 0) {
            // navigation footer view type
            return 256;
        }
        DataWrapper wrapper = mAllAudios.get(position);
        return wrapper.getType();
    }

    /**
     * Same filter as getSelectedAudioList, counted instead of collected; checked tag rows are not
     * counted.
     */
    public int getSelectedAudioCount() {
        return (int) mAllAudios
                .stream()
                .filter(DataWrapper::isChecked)
                .filter(dataWrapper -> DataWrapper.getRawData(dataWrapper) instanceof VoiceStopSubRecord)
                .count();
    }

    public List<VoiceStopSubRecord> getSelectedAudioList() {
        return mAllAudios
                .stream()
                .filter(DataWrapper::isChecked)
                .filter(dataWrapper -> DataWrapper.getRawData(dataWrapper) instanceof VoiceStopSubRecord)
                .map(dataWrapper -> (VoiceStopSubRecord) DataWrapper.getRawData(dataWrapper))
                .collect(Collectors.toList());
    }

    /**
     * Tags are checked on their own rows; checking a recording row does not check its tags, so
     * this returns only tags ticked directly or by setAllCheckedStatus.
     */
    public List<VoiceStopSubRecord.VoiceTimeTag> getSelectedAudioTagList() {
        return mAllAudios
                .stream()
                .filter(DataWrapper::isChecked)
                .filter(dataWrapper -> DataWrapper.getRawData(dataWrapper) instanceof VoiceStopSubRecord.VoiceTimeTag)
                .map(dataWrapper -> (VoiceStopSubRecord.VoiceTimeTag) DataWrapper.getRawData(dataWrapper))
                .collect(Collectors.toList());
    }

    /**
     * Reads mSelectedPositions; SparseBooleanArray.get returns false for any position that was
     * never put.
     */
    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Flags every wrapper, recordings and tags alike, then rebinds all rows so each checkbox is
     * set from its wrapper's new state.
     */
    public void setAllCheckedStatus(boolean checked) {

        if (getItemCount() > 0) {
            if (checked) {
                mAllAudios.forEach(DataWrapper::select);
            } else {
                mAllAudios.forEach(DataWrapper::unSelect);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; the change only shows on rows bound after this call.
     */
    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void setOnAudioItemClickListener(AudioItemOnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Four cases: null while something plays clears that row; null with nothing playing does
     * nothing; a record in the same group as the current one does nothing; otherwise the first
     * matching recording row found becomes the playing row and the old one is cleared.
     */
    public void setPlayingData(VoiceStopSubRecord data) {
        if (data == null && mPlayingData != null) {
            // DataWrapper does not override equals, so indexOf finds this exact instance.
            int position = mAllAudios.indexOf(mPlayingData);
            mPlayingData.setPlaying(false);
            notifyItemChanged(position);
            mPlayingData = null;
            return;
        }
        if (data == null) {
            return;
        }
        // Skipping here avoids rebinding a row that is already marked, which would restart its
        // animation.
        if (mPlayingData != null && groupMatch(mPlayingData.getData(), data)) {
            return;
        }
        // If no row matches the group, the current playing row is left as it is.
        mAllAudios.stream()
                .filter(dataWrapper -> groupMatch(dataWrapper.getData(), data))
                .findAny()
                .ifPresent(audioWrapper -> {
                    // The old row is cleared before the new one is set, so at most one wrapper has
                    // isPlaying true.
                    if (mPlayingData != null) {
                        mPlayingData.setPlaying(false);
                        int position = mAllAudios.indexOf(mPlayingData);
                        notifyItemChanged(position);
                    }
                    audioWrapper.setPlaying(true);
                    int position = mAllAudios.indexOf(audioWrapper);
                    notifyItemChanged(position);
                    mPlayingData = audioWrapper;
                });
    }

    /**
     * Tag wrappers never match because their data is not a VoiceStopSubRecord, so only recording
     * rows can be marked as playing.
     */
    private boolean groupMatch(Object data, VoiceStopSubRecord audio) {
        return data instanceof VoiceStopSubRecord
                && ((VoiceStopSubRecord) data).getGroup() == audio.getGroup();
    }

    public void setRecyclerView(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        // The footer row has no wrapper, so it is handled first and returns before mAllAudios.get.
        if (mNavigationFooterBottom > 0 && position == mAllAudios.size()) {
            holder.setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        }
        final DataWrapper dataWrapper = mAllAudios.get(position);
        // Must come before bindData, which reads the flag to decide the recording colour, label
        // and indicator.
        holder.setIsRecordingInViewHolder(isRecording);
        // isLast means the last data row, not the footer; it hides the divider and is the row that
        // shows the recording state.
        holder.bindData(dataWrapper, position == mAllAudios.size() - 1);
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == DataWrapper.TYPE_AUDIO_NORMAL) {
            return AudioListItemViewHolder.newInstance(inflater, parent, mOnClickListener,
                    mDurationPre, this);
        }
        if (viewType == DataWrapper.TYPE_EDIT_AUDIO_CHILDLESS) {
            return EditAudioListItemViewHolder.newInstance(
                    inflater, parent, mOnClickListener, mDurationPre, false, this);
        }
        if (viewType == DataWrapper.TYPE_EDIT_AUDIO_CHILD) {
            return EditAudioListItemViewHolder.newInstance(
                    inflater, parent, mOnClickListener, mDurationPre, true, this);
        }
        if (viewType == DataWrapper.TYPE_EDIT_TAG_ELDER) {
            return EditTagListItemViewHolder.newInstance(inflater, parent, mOnClickListener, false);
        }
        if (viewType == DataWrapper.TYPE_EDIT_TAG_YOUNGEST) {
            return EditTagListItemViewHolder.newInstance(inflater, parent, mOnClickListener, true);
        }
        // navigation footer view type
        if (viewType == 256) {
            return new NavigationFooterViewHolder(inflater.inflate(
                    R.layout.item_footer_view, parent, false), null, null);
        }
        // Any other type gets a plain audio row built without the adapter, so its bindData skips
        // every step that needs mAdapter, including the colours and the scroll.
        return AudioListItemViewHolder.newInstance(
                inflater, parent, mOnClickListener, mDurationPre, null);
    }

    /**
     * Row for flat mode; when the layout's name view is an HwEditText and an error tip view
     * exists, the name can be renamed in place with a live length counter.
     */
    private static class AudioListItemViewHolder extends AudioViewHolder {
        private static final int VIEW_RES_ID = R.layout.audio_spinner_list_item;

        /**
         * Watcher from the last bind, kept so it can be detached when the holder is reused for
         * another row.
         */
        private TextWatcher mTextWatcher;

        private AudioListItemViewHolder(
                View itemView, AudioItemOnClickListener listener, String durationPre,
                VoiceSpinnerAdapter adapter) {
            super(itemView, listener, durationPre, adapter);
        }

        public static AudioListItemViewHolder newInstance(
                LayoutInflater inflater, ViewGroup parent, AudioItemOnClickListener listener,
                String durationPre, VoiceSpinnerAdapter adapter) {
            View view = inflater.inflate(VIEW_RES_ID, parent, false);
            return new AudioListItemViewHolder(view, listener, durationPre, adapter);
        }

        @Override
        void bindData(DataWrapper data, boolean isLast) {
            // Detached before super.bindData sets the new name, otherwise the old watcher would
            // copy the new row's text into the previous row's wrapper.
            if (mTextWatcher != null && mAudioName != null) {
                mAudioName.removeTextChangedListener(mTextWatcher);
                mTextWatcher = null;
            }
            super.bindData(data, isLast);
            // Runs after super.bindData, so the last row's divider stays hidden even if
            // super.bindData showed it.
            if (isLast && mDivider != null) {
                mDivider.setVisibility(View.GONE);
            }
            if (mAudioName instanceof HwEditText && errTipsView != null) {
                HwEditText editText = (HwEditText) mAudioName;
                ChangeViewColorController.updateCursorAndSelectHandleColor(editText);
                // Added only while the field has focus, so text set by binding does not reach the
                // wrapper or the counter.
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
                        NotePadLog.debug(TAG, "afterTextChanged: " + s);
                        String name = editText.getText().toString();
                        data.setDisplayName(name);
                        // Example: typing the 12th character shows a grey "12/15" counter; at 15
                        // characters it turns red.
                        showError(s.toString().length(), isLast, true);
                    }
                };
                mTextWatcher = textWatcher;
                // setOnFocusChangeListener replaces the listener from the previous bind, so
                // listeners do not pile up on a reused view.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // A row rebound while focused compares with the record's saved name.
                    private String srcValue = data.data instanceof VoiceStopSubRecord
                            ? ((VoiceStopSubRecord) data.data).getDisplayName() : editText.getText().toString();

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Passing hasFocus as isEdit hides the counter as soon as focus leaves.
                        showError(editText.getEditableText().length(), isLast, hasFocus);
                        if (hasFocus) {
                            // Takes the text at focus time as the value to restore and compare
                            // against when focus leaves.
                            this.srcValue = editText.getText().toString();
                            editText.addTextChangedListener(textWatcher);
                        }

                        if (!hasFocus) {
                            // Removed before the restoring setText, so restoring the old name does
                            // not fire the watcher.
                            editText.removeTextChangedListener(textWatcher);
                            if (editText.getText() == null || editText.getText().length() == 0) {
                                NotePadLog.debug(TAG, "Empty value, set to src value : " + srcValue);
                                editText.setText(this.srcValue);
                            }
                            String name = editText.getEditableText().toString();
                            // The callback fires only when the name really changed and a listener
                            // is set. Example: clearing "Rec 1" and leaving restores "Rec 1",
                            // which equals srcValue, so no rename is reported.
                            if (!name.equals(srcValue) && mListener != null) {
                                NotePadLog.debug(TAG, "not focused, save : " + name);
                                data.setDisplayName(name);
                                if (data.data instanceof VoiceStopSubRecord) {
                                    mListener.onVoiceRenameData((VoiceStopSubRecord) data.data, name, isLast);
                                }
                            }
                        }
                    }
                });
                // A row rebound while already focused gets no focus change event, so the watcher
                // is attached here instead.
                if (editText.isFocused()) {
                    editText.addTextChangedListener(textWatcher);
                }
                // Clears a counter left visible by whatever row this holder showed before.
                if (!editText.isFocused() && errTipsView.getVisibility() == View.VISIBLE) {
                    showError(
                            editText.getEditableText().length(), isLast, false);
                }

            }
            // Flat rows hold recordings only, so the cast to VoiceStopSubRecord matches the data
            // set by convertToAudioListData.
            mAudioTime.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onVoiceItemClick(getAdapterPosition(),
                            (VoiceStopSubRecord) data.getData());
                }
            });
        }
    }

    /**
     * Recording row in edit mode, with a checkbox and a tappable info area.
     */
    private static class EditAudioListItemViewHolder extends AudioViewHolder {
        private final HwCheckBox mCheckBox;
        private final View mAudioInfoContainer;
        private final View mCheckBoxContainer;

        private EditAudioListItemViewHolder(
                View itemView, AudioItemOnClickListener listener, String durationPre,
                VoiceSpinnerAdapter adapter) {
            super(itemView, listener, durationPre, adapter);
            mCheckBox = itemView.findViewById(R.id.audio_checkbox_item);
            mAudioInfoContainer = itemView.findViewById(R.id.audio_info_container);
            mCheckBoxContainer = itemView.findViewById(R.id.audio_checkbox_item_container);
        }

        public static EditAudioListItemViewHolder newInstance(
                LayoutInflater inflater, ViewGroup parent, AudioItemOnClickListener listener,
                String durationPre, boolean isTopItem, VoiceSpinnerAdapter adapter) {
            // A recording with tags uses the top-of-group layout; one without tags uses the
            // standalone layout.
            View view = inflater.inflate(isTopItem ?  R.layout.audio_edit_item_top : R.layout.audio_edit_item_childless,
                    parent, false);
            return new EditAudioListItemViewHolder(view, listener, durationPre, adapter);
        }

        @Override
        void bindData(DataWrapper data, boolean isLast) {
            super.bindData(data, isLast);
            mAudioInfoContainer.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onVoiceItemClick(getAdapterPosition(),
                            (VoiceStopSubRecord) data.getData());
                }
            });
            // Set from the wrapper on every bind, because a reused holder may still show the
            // previous row's tick.
            mCheckBox.setChecked(data.isChecked());
            mCheckBoxContainer.setOnClickListener(v -> {
                // Toggles the view first and then copies its new state into the wrapper, which the
                // selection queries read.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                DataWrapper.setChecked(data, mCheckBox.isChecked());
                if (mListener != null) {
                    // Passes the adapter position only; the listener has to read the checked state
                    // back from the adapter.
                    mListener.onVoiceRecyclerCheckBoxClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Tag row in edit mode; built through the constructor without a duration label, so only the
     * tag's formatted time is shown.
     */
    private static class EditTagListItemViewHolder extends AudioViewHolder {
        private final View mTagInfoContainer;
        private final HwCheckBox mCheckBox;
        private final View mCheckBoxContainer;

        private EditTagListItemViewHolder(
                View itemView, AudioItemOnClickListener listener) {
            super(itemView, listener, null);
            mTagInfoContainer = itemView.findViewById(R.id.tag_info_container);
            mCheckBox = itemView.findViewById(R.id.audio_checkbox_item);
            mCheckBoxContainer = itemView.findViewById(R.id.audio_checkbox_item_container);
        }

        public static EditTagListItemViewHolder newInstance(
                LayoutInflater inflater, ViewGroup parent,
                AudioItemOnClickListener listener, boolean isBottomItem) {
            View view;
            // The youngest tag closes its group with the bottom layout; earlier tags use the
            // middle layout.
            if (isBottomItem) {
                view = inflater.inflate(R.layout.audio_edit_item_bottom, parent, false);
            } else {
                view = inflater.inflate(R.layout.audio_edit_item_mid, parent, false);
            }

            return new EditTagListItemViewHolder(view, listener);
        }

        @Override
        void bindData(DataWrapper data, boolean isLast) {
            super.bindData(data, isLast);
            // Tag rows hold a VoiceTimeTag, so this cast matches the data set by
            // convertToAudioEditListData.
            mTagInfoContainer.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onVoiceTagItemClick(getAdapterPosition(),
                            (VoiceStopSubRecord.VoiceTimeTag) data.getData());
                }
            });
            mCheckBox.setChecked(data.isChecked());
            mCheckBoxContainer.setOnClickListener((v) -> {
                mCheckBox.setChecked(!mCheckBox.isChecked());
                DataWrapper.setChecked(data, mCheckBox.isChecked());
                if (mListener != null) {
                    mListener.onVoiceRecyclerCheckBoxClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Base holder: looks up every shared view by id, and any of them may be null when a layout
     * lacks it, which is why bindData and showError check before use.
     */
    protected abstract static class AudioViewHolder extends BaseListViewHolder {
        /**
         * The counter appears at 10 characters and turns red at 15, the value shown as the
         * maximum.
         */
        private static final int BEGIN_CONTENT_COUNT = 10;
        private static final int MAX_CONTENT_COUNT = 15;
        private static final String MAX_SEPARATOR = "/";
        private boolean isRecordingInViewHolder = false;

        protected TextView mAudioName;
        protected HwTextView mAudioTime;
        protected final View mDivider;
        protected AudioItemOnClickListener mListener;
        private final HwImageView mPlayingView;
        protected TextView errTipsView;
        private int mTipsColorGray;
        private int mTipsColorRed;
        protected String mDurationPre;
        protected VoiceSpinnerAdapter mAdapter;

        public AudioViewHolder(View itemView, AudioItemOnClickListener listener, String durationPre,
                VoiceSpinnerAdapter adapter) {
            // mDurationPre is set after the chained constructor, which leaves it null; tag and
            // footer holders keep it null.
            this(itemView, listener, adapter);
            mDurationPre = durationPre;
        }

        public AudioViewHolder(View itemView, AudioItemOnClickListener listener, VoiceSpinnerAdapter adapter) {
            super(itemView);
            mAudioName = itemView.findViewById(R.id.audio_name);
            mAudioTime = itemView.findViewById(R.id.audio_time);
            errTipsView = itemView.findViewById(R.id.audio_rename_error_tip);
            mPlayingView = itemView.findViewById(R.id.img_audio_playing);
            mDivider = itemView.findViewById(R.id.audio_small_divider);
            mListener = listener;
            mAdapter = adapter;
            Resources resources = itemView.getResources();
            if (resources != null) {
                // Resolved with a null theme; if resources are null both tip colours stay 0.
                mTipsColorGray = resources.getColor(R.color.magic_color_divider_horizontal, null);
                mTipsColorRed = resources.getColor(R.color.magic_functional_red, null);
            }
        }

        /**
         * Shows the counter as count, slash, maximum, with digits formatted for the current
         * locale. Example: 12 gives "12/15", or "15/12" in a right-to-left layout so it reads the
         * same way.
         */
        private void setColor(int color, int count) {
            StringBuilder builder = new StringBuilder();
            NumberFormat format = NumberFormat.getIntegerInstance();
            String number = format.format(count);
            String contentMax = format.format(MAX_CONTENT_COUNT);
            boolean isRtl = NotesUtils.isRtlLayout();
            StringBuilder countNumber = builder
                    .append(isRtl ? contentMax : number)
                    .append(MAX_SEPARATOR)
                    .append(isRtl ? number : contentMax);
            errTipsView.setText(countNumber.toString());
            errTipsView.setTextColor(color);
            errTipsView.setVisibility(View.VISIBLE);
            if (mDivider != null) {
                mDivider.setVisibility(View.VISIBLE);
                mDivider.setBackgroundColor(color);
            }
            // Posted so the scroll runs after the tip's visibility change has been laid out;
            // skipped when the adapter or its RecyclerView is null.
            errTipsView.post(() -> Optional.ofNullable(mAdapter)
                    .map(adapter -> adapter.recyclerView)
                    .ifPresent(recyclerView -> recyclerView.smoothScrollToPosition(getAdapterPosition())));
        }

        /**
         * Resets every piece of row state that depends on the wrapper, since the holder may have
         * shown another row before.
         */
        void bindData(DataWrapper data, boolean isLast) {
            if (mAudioName != null) {
                mAudioName.setText(data.getDisplayName());
                // Only the last row while recording gets the highlight here; other rows get their
                // colour below when the playing view exists.
                if (isLast && isRecordingInViewHolder && mAdapter != null) {
                    mAudioName.setTextColor(mAdapter.mAudioNameActivatedColor);
                }
                // Returning true marks every drag event as handled, so the name view's own drag
                // and drop handling does not run.
                mAudioName.setOnDragListener((v, event) -> true);
            }
            if (mAudioTime != null) {
                if (isLast && isRecordingInViewHolder && mAdapter != null) {
                    mAudioTime.setText(mAdapter.mContext.getString(R.string.video_recording_text));
                } else {
                    // With no label, as on tag rows, only the preformatted time is shown.
                    mAudioTime.setText(mDurationPre == null ? data.getFormatDuration() : mDurationPre + data.getFormatDuration());
                }
            }
            if (mDivider != null) {
                mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            }
            if (null != mAdapter && null != mAdapter.mContext && null != mPlayingView && mAudioName != null) {
                // The indicator shows for the playing row and for the last row while recording.
                if (data.isPlaying() || (isLast && isRecordingInViewHolder)) {
                    final Context context = mAdapter.mContext;
                    // A new drawable is created on every bind, so each bound row runs its own
                    // animation.
                    final AnimatedVectorDrawableCompat mAudioPlayingDrawable =
                            AnimatedVectorDrawableCompat.create(context, R.drawable.audio_playing);

                    if (mAudioPlayingDrawable != null) {
                        // restart the animation whenever it ends so it loops
                        mAudioPlayingDrawable.registerAnimationCallback(
                                new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        mAudioPlayingDrawable.start();
                                    }
                                });
                        mAudioName.setTextColor(mAdapter.mAudioNameActivatedColor);
                        mPlayingView.setVisibility(View.VISIBLE);
                        mPlayingView.setImageDrawable(mAudioPlayingDrawable);
                        // Posted so the animation starts after the drawable has been attached to
                        // the view.
                        mPlayingView.post(() -> mAudioPlayingDrawable.start());
                    }

                } else {
                    // Resets the colour and clears the drawable so a reused holder does not keep
                    // the previous row's indicator.
                    mAudioName.setTextColor(mAdapter.mAudioNameColor);
                    mPlayingView.setImageDrawable(null);
                    mPlayingView.setVisibility(View.GONE);
                }
            }
        }

        public void setIsRecordingInViewHolder(boolean isRecordingInViewHolder) {
            this.isRecordingInViewHolder = isRecordingInViewHolder;
        }

        /**
         * isEdit false always hides the counter and restores the divider to grey, hidden on the
         * last row; with isEdit true, 10 to 14 characters give a grey counter and 15 or more a red
         * one.
         */
        void showError(
                int length, boolean isLast, boolean isEdit) {
            if (errTipsView == null || mDivider == null) {
                return;
            }
            if (isEdit && length >= MAX_CONTENT_COUNT) {
                setColor(mTipsColorRed, length);
            } else if (isEdit && length >= BEGIN_CONTENT_COUNT) {
                setColor(mTipsColorGray, length);
            } else {
                mDivider.setBackgroundColor(mTipsColorGray);
                mDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
                errTipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row model shared by the adapter and the holders; name, checked and playing flags change in
     * place, while type, data and time are fixed at construction.
     */
    public static final class DataWrapper {
        public static final int TYPE_AUDIO_NORMAL = 0;
        public static final int TYPE_EDIT_AUDIO_CHILDLESS = 1;
        public static final int TYPE_EDIT_AUDIO_CHILD = 2;
        public static final int TYPE_EDIT_TAG_ELDER = 3;
        public static final int TYPE_EDIT_TAG_YOUNGEST = 4;

        /**
         * One of the TYPE_ constants; also returned as the adapter's view type for the row.
         */
        private final int type;
        /**
         * Either a VoiceStopSubRecord or a VoiceTimeTag, depending on type.
         */
        private final Object data;
        private String name;
        /**
         * Formatted once when the wrapper is built; wrappers are only built in the adapter's
         * constructor.
         */
        private final String time;
        private boolean isChecked;
        private boolean isPlaying = false;

        public DataWrapper(
                int type, VoiceStopSubRecord audio) {
            this.type = type;
            data = audio;
            name = audio.getDisplayName();
            time = audio.getFormatDuration();
        }

        public DataWrapper(int type,
                VoiceStopSubRecord.VoiceTimeTag tag, String defaultName) {
            this.type = type;
            data = tag;
            // A tag with no name gets the default name plus its index zero-padded to three digits.
            // Example: with a default of "Tag", index 7 gives "Tag007" and index 1234 gives
            // "Tag1234"; Locale.ROOT keeps the digits the same in every locale.
            name = tag.getName() == null ?
                    defaultName + String.format(Locale.ROOT, "%03d", tag.getIndex()) : tag.getName();
            time = CommonUtils2.formatDuration(tag.getRelativeTimeWithAudioOffset(), true);
        }

        static Object getRawData(DataWrapper dataWrapper) {
            return dataWrapper.data;
        }

        /**
         * Unchecked cast: asking for the wrong type fails with ClassCastException at the caller's
         * assignment, not here.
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

        public boolean isChecked() {
            return isChecked;
        }

        static void setChecked(DataWrapper dataWrapper, boolean checked) {
            dataWrapper.isChecked = checked;
        }

        public void select() {
            isChecked = true;
        }

        public void unSelect() {
            isChecked = false;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        /**
         * Changes only the displayed name; the record itself is updated through the rename
         * callback.
         */
        public void setDisplayName(String name) {
            this.name = name;
        }
    }

    /**
     * Marker for the mode parameters, kept only in source; it lists no values, so nothing limits
     * which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
    }

    /**
     * Callbacks from rows to the host; each receives the row's adapter position or its record, tag
     * or new name.
     */
    public interface AudioItemOnClickListener {

        void onVoiceItemClick(int position, VoiceStopSubRecord voiceStopSubRecord);

        void onVoiceTagItemClick(int position, VoiceStopSubRecord.VoiceTimeTag voiceTimeTag);

        /**
         * isLast tells the host whether the renamed row is the last data row.
         */
        void onVoiceRenameData(VoiceStopSubRecord data, String name, boolean isLast);

        void onVoiceRecyclerCheckBoxClick(int position);
    }

    /**
     * Footer row; built with no listener or adapter and never passed to bindData, because
     * onBindViewHolder returns early for the footer position.
     */
    public static class NavigationFooterViewHolder extends AudioViewHolder {

        public NavigationFooterViewHolder(View itemView, AudioItemOnClickListener listener, VoiceSpinnerAdapter audioSpinnerAdapter) {
            super(itemView, listener, audioSpinnerAdapter);
        }

        public NavigationFooterViewHolder(View itemView, AudioItemOnClickListener listener,
                String durationPre, VoiceSpinnerAdapter audioSpinnerAdapter) {
            super(itemView, listener, durationPre, audioSpinnerAdapter);
        }
    }
}
