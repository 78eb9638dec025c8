/*
 * Shows a list of recorded audios in a RecyclerView in one of two modes chosen at construction. In
 * watch mode each audio is one row with an editable name. In edit mode each audio row is followed
 * by its time-tag rows, with checkboxes on both. The constructor flattens the StopStepsData list
 * into ListItemWrapper rows, and each wrapper's type is its view type, which picks the holder and
 * layout. Checked, playing and edited-name state live on the wrappers, so it survives view
 * recycling. The adapter tracks the one playing row and a recording flag, and adds a footer row
 * when the inherited mNavigationFooterBottom is positive.
 */
package com.hihonor.notepad.record.spinner;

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

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.ui.BaseListAdapter;
import com.hihonor.notes.note.edit.ui.BaseListViewHolder;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * class AudioSpinnerAdapter
 */
public class AudioSpinnerAdapter extends BaseListAdapter<AudioSpinnerAdapter.BaseAudioViewHolder> {
    /**
     * TYPE_WATCH and TYPE_EDIT are the spinnerType values the constructor accepts; ITEM_FOOTER is
     * a view type kept apart from the wrapper types 0 to 4.
     */
    private static final int TYPE_WATCH = 1;
    private static final int TYPE_EDIT = 2;
    private static final int ITEM_FOOTER = 256;

    /**
     * Holders copy this reference when they are created, so it must be set before the RecyclerView
     * creates its first holders or those rows report clicks to nobody.
     */
    private OnAudioItemClickListener listener;
    /**
     * Flat row list whose indexes equal adapter positions; the footer, when present, sits at index
     * items.size().
     */
    private final List<ListItemWrapper> items = new ArrayList<>();
    private final String audioTagName;
    private final String durationLabel;
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private final Context context;
    /**
     * Wrapper currently flagged as playing, or null; setPlayingData keeps at most one wrapper
     * flagged through this field.
     */
    private ListItemWrapper playingItem;
    /**
     * Copied into each holder on bind, where it turns the bottom data row into a recording
     * indicator.
     */
    private boolean isRecording = false;
    /**
     * Read only for the two known spinner types; for any other type both colors stay 0.
     */
    private int functionalColor;
    private int primaryColor;
    /**
     * Holders reach this through their adapter reference to scroll an edited row into view when
     * its length counter appears.
     */
    private HwRecyclerView recyclerView;

    /**
     * constructor of class
     *
     * @param context context for resources
     * @param dataList raw audio data for constructing adapter list items
     * @param spinnerType spinner's type(watch, edit)
     */
    public AudioSpinnerAdapter(Context context, List<StopStepsData> dataList, int spinnerType) {
        this.context = context;
        this.audioTagName = context.getString(R.string.audio_tag_name);
        // The row list is built once here from the given data; later changes to dataList are not
        // reflected.
        convertToWrapperData(dataList, spinnerType);

        String durationLabel = context.getString(R.string.audio_perform_spinner_list_duration);
        this.durationLabel = durationLabel.endsWith("\uff1a") ? durationLabel : durationLabel + " ";

        if (spinnerType == TYPE_WATCH || spinnerType == TYPE_EDIT) {
            functionalColor = context.getResources().getColor(R.color.notepad_magic_functional,
                    context.getTheme());
            primaryColor = context.getResources().getColor(R.color.magic_color_primary,
                    context.getTheme());
        }
    }

    /**
     * Clears first so the list holds only the new conversion; an unknown spinnerType leaves it
     * empty, so only a footer can show.
     */
    private void convertToWrapperData(List<StopStepsData> dataList, int spinnerType) {
        items.clear();
        switch (spinnerType) {
            case TYPE_EDIT:
                items.addAll(convertToAudioEditListData(dataList));
                break;
            case TYPE_WATCH:
                items.addAll(convertToAudioListData(dataList));
                break;
            default:
                break;
        }
    }

    /**
     * Emits each audio row followed by its sorted tag rows. Example: audio A with tags at relative
     * times 30 and 10, then audio B with none, gives [A as EDIT_TYPE_AUDIO, tag 10 as
     * EDIT_TYPE_AUDIO_TAG, tag 30 as EDIT_TYPE_AUDIO_TAG_LAST, B as EDIT_TYPE_AUDIO_CHILDLESS].
     */
    private List<ListItemWrapper> convertToAudioEditListData(
            List<StopStepsData> dataList) {
        List<ListItemWrapper> result = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            StopStepsData data = dataList.get(i);
            int audioType = ListItemWrapper.EDIT_TYPE_AUDIO;
            // A null or empty tag list makes the audio childless, which selects the layout without
            // a tag line and skips the tag loop.
            if (isEmpty(data.getTimeTags())) {
                audioType = ListItemWrapper.EDIT_TYPE_AUDIO_CHILDLESS;
            }
            result.add(new ListItemWrapper(audioType, data));
            if (audioType != ListItemWrapper.EDIT_TYPE_AUDIO_CHILDLESS) {
                // Tags are ordered by relative time so rows follow playback order; the loop below
                // relies on getTimeTags returning the list just sorted.
                sort(data.getTimeTags());
                for (int j = 0; j < data.getTimeTags().size(); j++) {
                    StopStepsData.AudioTimeTag audioTag = data.getTimeTags().get(j);
                    // Only the final tag gets the LAST type, which makes onCreateViewHolder
                    // inflate the bottom tag layout for it.
                    int tagType = j == data.getTimeTags().size() - 1
                            ? ListItemWrapper.EDIT_TYPE_AUDIO_TAG_LAST
                            : ListItemWrapper.EDIT_TYPE_AUDIO_TAG;
                    result.add(new ListItemWrapper(tagType, audioTag, audioTagName));
                }
            }
        }
        return result;
    }

    private List<ListItemWrapper> convertToAudioListData(List<StopStepsData> dataList) {
        List<ListItemWrapper> result = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            StopStepsData data = dataList.get(i);
            // Type 0 is WATCH_TYPE_AUDIO, so every row here uses the watch layout.
            result.add(new ListItemWrapper(0, data));
        }
        return result;
    }

    private boolean isEmpty(List<StopStepsData.AudioTimeTag> tags) {
        return tags == null || tags.isEmpty();
    }

    private void sort(List<StopStepsData.AudioTimeTag> tags) {
        // Ascending by relative time; List.sort is stable, so tags with equal times keep their
        // existing order.
        tags.sort(Comparator.comparingInt(StopStepsData.AudioTimeTag::getRelativeTime));
    }

    /**
     * Counts audio rows only; tag rows hold an AudioTimeTag payload and are filtered out.
     */
    public int getAudioCount() {
        return (int) items.stream()
                .filter(item -> item.payload instanceof StopStepsData)
                .count();
    }

    /**
     * Checked tag rows are excluded, so only checked audios count.
     */
    public int getSelectedAudioCount() {
        return (int) items.stream()
                .filter(ListItemWrapper::isChecked)
                .filter(item -> item.payload instanceof StopStepsData)
                .count();
    }

    /**
     * Returns the checked audios' payloads in row order, leaving out checked tags.
     */
    public List<StopStepsData> getSelectedAudioList() {
        return items.stream().filter(ListItemWrapper::isChecked)
                .filter(item -> item.payload instanceof StopStepsData)
                .map(item -> (StopStepsData) item.payload)
                .collect(Collectors.toList());
    }

    @Override
    public int getItemCount() {
        // The footer adds one position after the data rows whenever the inherited bottom value is
        // positive.
        return mNavigationFooterBottom > 0 ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tested before items.get so the footer position never indexes past the list.
        if (position == items.size() && mNavigationFooterBottom > 0) {
            return ITEM_FOOTER;
        }
        ListItemWrapper item = items.get(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolder(BaseAudioViewHolder holder, int position) {
        // The footer is bound from the bottom value alone and returns early, since it has no
        // wrapper.
        if (mNavigationFooterBottom > 0 && position == items.size()) {
            holder.setShowNavigationFooter(null, mNavigationFooterBottom);
            return;
        }
        ListItemWrapper item = items.get(position);
        // The recording flag must reach the holder before bind, which reads it; the second
        // argument is true only for the last data row, never for the footer.
        holder.setIsRecordingInViewHolder(isRecording);
        holder.bind(item, position == items.size() - 1);
    }

    @Override
    public BaseAudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Maps each wrapper type to its holder. Audio edit rows differ only in layout by whether
        // tags follow. Tag holders get no adapter, and the fallback for any other type builds a
        // watch row with no adapter.
        if (viewType == ListItemWrapper.WATCH_TYPE_AUDIO) {
            return AudioItemViewHolder.create(inflater, parent, listener, durationLabel, this);
        }
        if (viewType == ListItemWrapper.EDIT_TYPE_AUDIO_CHILDLESS) {
            return AudioEditViewHolder.create(inflater, parent, listener, durationLabel, false, this);
        }
        if (viewType == ListItemWrapper.EDIT_TYPE_AUDIO) {
            return AudioEditViewHolder.create(inflater, parent, listener, durationLabel, true, this);
        }
        if (viewType == ListItemWrapper.EDIT_TYPE_AUDIO_TAG) {
            return TagViewHolder.create(inflater, parent, listener, false);
        }
        if (viewType == ListItemWrapper.EDIT_TYPE_AUDIO_TAG_LAST) {
            return TagViewHolder.create(inflater, parent, listener, true);
        }
        if (viewType == ITEM_FOOTER) {
            return new FooterViewHolder(
                    inflater.inflate(R.layout.item_footer_view, parent, false), null, null);
        } else {
            return AudioItemViewHolder.create(inflater, parent, listener, durationLabel, null);
        }
    }

    public void setOnAudioItemClickListener(OnAudioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null clears the current playing row. The same file path as the current row is a no-op,
     * which avoids rebinding and restarting its animation. Otherwise the first matching row
     * becomes playing and the old one is unflagged, with both positions refreshed. If nothing
     * matches, the old row stays playing.
     */
    public void setPlayingData(StopStepsData data) {
        if (null == data) {
            if (playingItem != null) {
                int playingItemPosition = items.indexOf(playingItem);
                playingItem.setPlaying(false);
                notifyItemChanged(playingItemPosition);
                playingItem = null;
            }
            return;
        }
        if (playingItem != null && isSameData(playingItem.getData(), data)) {
            return;
        }

        // Only audio rows can match, since tag payloads fail the instanceof test in isSameData.
        items.stream().filter(item -> matchesData(data, item))
                .findAny()
                .ifPresent(item -> {
                    if (playingItem != null) {
                        playingItem.setPlaying(false);
                        notifyItemChanged(items.indexOf(playingItem));
                    }
                    item.setPlaying(true);
                    notifyItemChanged(items.indexOf(item));
                    playingItem = item;
                });
    }

    private boolean matchesData(StopStepsData data, ListItemWrapper item) {
        return isSameData(item.getData(), data);
    }

    private boolean isSameData(Object itemData, StopStepsData data) {
        // Two audios count as the same when their file paths are equal. Tag items never match
        // because their payload is not a StopStepsData.
        return itemData instanceof StopStepsData
                ? Objects.equals(((StopStepsData) itemData).getFilePath(), data.getFilePath())
                : false;
    }

    /**
     * Flags every wrapper, tag rows included, then always refreshes the whole list; with no rows
     * the forEach calls do nothing. The count includes the footer, so a footer alone still passes
     * the check.
     */
    public void setAllCheckedStatus(boolean check) {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            if (check) {
                items.forEach(ListItemWrapper::check);
            } else {
                items.forEach(ListItemWrapper::uncheck);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag without notifying, so callers must refresh the rows for the bottom row
     * to change.
     */
    public void setIsRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void setRecyclerView(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * class FooterViewHolder
     */
    public static class FooterViewHolder extends BaseAudioViewHolder {
        /**
         * Built with no listener or adapter; the adapter binds it only through
         * setShowNavigationFooter.
         */
        public FooterViewHolder(View itemView, OnAudioItemClickListener listener, final AudioSpinnerAdapter adapter) {
            super(itemView, listener, adapter);
        }
    }

    /**
     * interface OnAudioItemClickListener
     */
    public interface OnAudioItemClickListener {

        /**
         * on click listener for audio item
         *
         * @param position item position in recyclerview
         * @param data audio item data
         */
        void onAudioItemClick(int position, StopStepsData data);

        /**
         * on checked listener for audio edit item
         *
         * @param position item position in recyclerview
         */
        void onRecyclerCheckBoxClick(int position);

        /**
         * on click listener for audio edit tag item
         *
         * @param position item position in recyclerview
         * @param data tag item data
         */
        void onTagItemClick(int position, StopStepsData.AudioTimeTag data);

        /**
         * on rename listener for audio item
         *
         * @param data audio data
         * @param name rename audio's name
         * @param isLastItem whether the renamed item is the last item
         */
        void onRenameData(StopStepsData data, String name, boolean isLastItem);
    }

    /**
     * class ListItemWrapper
     * used for wrap different audio type
     */
    public static final class ListItemWrapper {
        /**
         * audio item for watch
         */
        public static final int WATCH_TYPE_AUDIO = 0;

        /**
         * audio item with no bind tag
         */
        public static final int EDIT_TYPE_AUDIO_CHILDLESS = 1;

        /**
         * audio item with bind tag line
         */
        public static final int EDIT_TYPE_AUDIO = 2;

        /**
         * audio item with bind tag item
         */
        public static final int EDIT_TYPE_AUDIO_TAG = 3;

        /**
         * audio item with bind last tag item
         */
        public static final int EDIT_TYPE_AUDIO_TAG_LAST = 4;

        /**
         * Also the view type returned by getItemViewType.
         */
        private final int type;
        /**
         * A StopStepsData for audio rows or an AudioTimeTag for tag rows; the selection counters
         * and isSameData tell them apart by this type.
         */
        private final Object payload;
        /**
         * Written by check and uncheck, and also directly by the holders' checkbox handlers.
         */
        private boolean checked;
        private boolean playing = false;
        /**
         * Text shown in the name view; the watch holder overwrites it as the user edits, so a
         * rebind keeps the edited text.
         */
        private String name;
        /**
         * Secondary text for the time view: the duration text for an audio, the formatted absolute
         * time for a tag.
         */
        private final String key;

        /**
         * constructor for audio main item
         *
         * @param type item's type
         * @param payload item's payload data
         */
        public ListItemWrapper(int type, StopStepsData payload) {
            this.type = type;
            this.payload = payload;
            // The audio's file path is the initial display name, and also the value isSameData and
            // the rename baseline compare against.
            this.name = payload.getFilePath();
            this.key = payload.getDurationText();
        }

        /**
         * constructor for audio sub item(tag)
         *
         * @param type item's type
         * @param payload item's payload data
         * @param tagPrefix item's tag prefix
         */
        public ListItemWrapper(int type, StopStepsData.AudioTimeTag payload, String tagPrefix) {
            this.type = type;
            this.payload = payload;
            // Without a stored name the tag shows prefix plus its index padded to three digits,
            // e.g. prefix "Tag" and index 7 give "Tag007". Locale.ROOT keeps the digits ASCII in
            // every locale.
            this.name = payload.getName() == null
                ? tagPrefix + String.format(Locale.ROOT, "%03d", payload.getIndex())
                : payload.getName();
            this.key = CommonUtils2.formatDuration(payload.getAbsoluteTime(), true);
        }

        /**
         * getter of item payload data
         * @param <T> item's payload data type(audio or tag)
         * @return item's payload data
         */
        public <T> T getData() {
            // Unchecked cast: the caller's expected type decides T, and a mismatch fails with
            // ClassCastException where the result is assigned.
            return (T) payload;
        }

        /**
         * getter of item name
         *
         * @return item name
         */
        public String getName() {
            return name;
        }

        /**
         * getter of item key
         *
         * @return item key
         */
        public String getKey() {
            return key;
        }

        /**
         * getter of item type
         *
         * @return item type
         */
        public int getType() {
            return type;
        }

        /**
         * is audio item checked
         *
         * @return boolean result
         */
        public boolean isChecked() {
            return checked;
        }

        /**
         * is audio item playing
         *
         * @return boolean result
         */
        public boolean isPlaying() {
            return playing;
        }

        /**
         * check for audio edit page item
         */
        public void check() {
            checked = true;
        }

        /**
         * uncheck for audio edit page item
         */
        public void uncheck() {
            checked = false;
        }

        /**
         * setter of audio item name
         *
         * @param name audio item name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * setter of audio item play state
         *
         * @param playing audio item play state
         */
        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    /**
     * class BaseAudioViewHolder
     */
    protected static abstract class BaseAudioViewHolder extends BaseListViewHolder {
        /**
         * These views may be absent from a given layout, so bind and showError check each for
         * null.
         */
        protected TextView nameView;
        protected HwTextView timeView;
        protected TextView errorTip;
        protected final View divider;
        private final HwImageView playingIcon;
        protected OnAudioItemClickListener listener;
        protected AudioSpinnerAdapter adapter;
        /**
         * showError shows the counter in normalColor once the length reaches 15 and in errorColor
         * from 10 to 14; both stay 0 if resources are missing.
         */
        private int normalColor;
        private int errorColor;
        private boolean isRecording = false;
        /**
         * Prepended to the key in the time view; tag holders leave it null, so tags show the key
         * alone.
         */
        protected String tagPrefix;

        public BaseAudioViewHolder(View itemView, OnAudioItemClickListener listener, final AudioSpinnerAdapter adapter) {
            super(itemView);
            nameView = itemView.findViewById(R.id.audio_name);
            timeView = itemView.findViewById(R.id.audio_time);
            errorTip = itemView.findViewById(R.id.audio_rename_error_tip);
            playingIcon = itemView.findViewById(R.id.img_audio_playing);
            divider = itemView.findViewById(R.id.audio_small_divider);
            this.listener = listener;
            this.adapter = adapter;
            Resources resources = itemView.getResources();
            if (resources != null) {
                errorColor = resources.getColor(R.color.magic_color_divider_horizontal, null);
                normalColor = resources.getColor(R.color.magic_functional_red, null);
            }
        }

        public BaseAudioViewHolder(View itemView, OnAudioItemClickListener listener, String tagPrefix, final AudioSpinnerAdapter adapter) {
            this(itemView, listener, adapter);
            this.tagPrefix = tagPrefix;
        }

        /**
         * Builds a current/maximum counter, e.g. 12 characters give "12/15", with the two numbers
         * swapped for right-to-left languages. It shows the counter and divider in the given
         * color. The scroll is posted so it runs after the tip's layout change, and is skipped
         * when no adapter or RecyclerView is set.
         */
        private void setColor(int errorColor, int textLength) {
            StringBuilder textText = new StringBuilder();
            NumberFormat numberFormat = NumberFormat.getIntegerInstance();
            String nownum = numberFormat.format(textLength);
            String maxnum = numberFormat.format(15);
            boolean isRTL = NotesUtils.isRtlLanguage(itemView.getContext());

            textText.append(isRTL ? maxnum : nownum).append("/").append(!isRTL ? maxnum : nownum);
            errorTip.setText(textText.toString());
            errorTip.setTextColor(errorColor);
            errorTip.setVisibility(View.VISIBLE);
            if (null != divider) {
                divider.setVisibility(View.VISIBLE);
                divider.setBackgroundColor(errorColor);
            }
            errorTip.post(() -> {
                Optional.ofNullable(adapter)
                        .map(adp -> adp.recyclerView)
                        .ifPresent(recyclerView -> {
                            recyclerView.smoothScrollToPosition(getAdapterPosition());
                        });
            });
        }

        /**
         * Bind order matters: name, time text and divider are set first, then the playing block
         * may override the name color. isBottom marks the last data row, which doubles as the live
         * recording row while recording.
         */
        void bind(ListItemWrapper item, boolean isBottom) {
            if (nameView != null) {
                nameView.setText(item.getName());
                if (isBottom && isRecording && adapter != null) {
                    nameView.setTextColor(adapter.functionalColor);
                }

                // Returning true marks every drag event handled, so the name view's own
                // drag-and-drop handling never runs.
                nameView.setOnDragListener((view, dragEvent) -> {
                    return true;
                });
            }

            if (timeView != null) {
                // While recording, the bottom row shows the recording text instead of its
                // duration. Otherwise the time view shows the prefix plus key, e.g. a "Duration: "
                // label and key "00:12" show "Duration: 00:12".
                if (isBottom && isRecording && adapter != null) {
                    timeView.setText(
                            adapter.context.getString(R.string.video_recording_text));
                }
                else{
                    timeView.setText(tagPrefix == null ? item.getKey() : (tagPrefix + item.getKey()));
                }
            }

            if (divider != null) {
                // The last row hides its divider and all others show it, which also resets
                // recycled views.
                divider.setVisibility(isBottom ? View.GONE : View.VISIBLE);
            }

            // A playing row, or the bottom row while recording, gets a new looping animated icon
            // on each bind. onAnimationEnd restarts it, and the first start is posted until the
            // view is attached. Any other row gets the primary color and its icon removed, so a
            // recycled view stops showing an old animation.
            if (adapter != null && adapter.context != null && playingIcon != null &&
                    nameView != null) {
                if (item.isPlaying() || (isBottom && isRecording)) {
                    AnimatedVectorDrawableCompat playingVector = AnimatedVectorDrawableCompat
                            .create(adapter.context, R.drawable.audio_playing);
                    if (playingVector != null) {
                        playingVector.registerAnimationCallback(
                                new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        playingVector.start();
                                    }
                                });
                        nameView.setTextColor(adapter.functionalColor);
                        playingIcon.setVisibility(View.VISIBLE);
                        playingIcon.setImageDrawable(playingVector);
                        playingIcon.post(() -> playingVector.start());
                    }
                } else {
                    nameView.setTextColor(adapter.primaryColor);
                    playingIcon.setImageDrawable(null);
                    playingIcon.setVisibility(View.GONE);
                }
            }
        }

        public void setIsRecordingInViewHolder(boolean isRecording) {
            this.isRecording = isRecording;
        }

        /**
         * Does nothing unless both the tip and divider exist. With focus, 15 or more characters
         * show the counter in normalColor and 10 to 14 in errorColor. Any other case hides the tip
         * and restores the divider, hidden on the last row.
         */
        void showError(int length, boolean isLastItem, boolean hasFocus) {
            if (null == errorTip || null == divider) {
                return;
            }
            if (hasFocus && length >= 15) {
                setColor(normalColor, length);
            } else if (hasFocus && length >= 10) {
                setColor(errorColor, length);
            } else {
                divider.setBackgroundColor(errorColor);
                divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
                errorTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * class AudioEditViewHolder
     */
    private static class AudioEditViewHolder extends BaseAudioViewHolder {
        private final HwCheckBox checkBox;
        private final View infoContainer;
        private final View checkBoxContainer;

        private AudioEditViewHolder(View itemView, OnAudioItemClickListener listener, String tag, final AudioSpinnerAdapter adapter) {
            super(itemView, listener, tag, adapter);
            checkBox = itemView.findViewById(R.id.audio_checkbox_item);
            infoContainer = itemView.findViewById(R.id.audio_info_container);
            checkBoxContainer = itemView.findViewById(R.id.audio_checkbox_item_container);
        }

        /**
         * Uses the holder's current adapter position rather than the one at bind time, so the
         * position stays right after rows move.
         */
        private void onInfoClick(ListItemWrapper item, View view) {
            if (listener != null) {
                listener.onAudioItemClick(getAdapterPosition(), item.getData());
            }
        }

        /**
         * The view is toggled first and its state copied into the wrapper. The listener is told
         * afterwards, so the selection counters it may call already see the change.
         */
        private void onCheckBoxClick(ListItemWrapper item, View view) {
            checkBox.setChecked(!checkBox.isChecked());
            item.checked = checkBox.isChecked();
            if (listener != null) {
                listener.onRecyclerCheckBoxClick(getAdapterPosition());
            }
        }

        /**
         * create method for AudioEditViewHolder
         *
         * @param inflater layout inflater
         * @param parent view's parent
         * @param listener pass listener implements
         * @param tag prefix shown before the duration text
         * @param hasTags whether has inner tag item
         * @return AudioEditViewHolder
         */
        public static AudioEditViewHolder create(LayoutInflater inflater, ViewGroup parent, OnAudioItemClickListener listener, String tag, boolean hasTags, final AudioSpinnerAdapter adapter) {
            // The top layout carries the tag line leading into the tag rows; childless audios use
            // the layout without it.
            View rootView = inflater.inflate(hasTags ? R.layout.audio_edit_item_top :
                    R.layout.audio_edit_item_childless, parent, false);
            return new AudioEditViewHolder(rootView, listener, tag, adapter);
        }

        /**
         * bind method for bind item's data to holder
         *
         * @param item audio item data
         * @param isLastItem whether is last item
         */
        @Override
        void bind(ListItemWrapper item, boolean isLastItem) {
            // Click handlers are replaced on every bind so they capture the current wrapper; a
            // recycled holder therefore never acts on the row it showed before. The checkbox is
            // restored from the wrapper for the same reason.
            super.bind(item, isLastItem);
            infoContainer.setOnClickListener(view -> onInfoClick(item, view));
            checkBox.setChecked(item.isChecked());
            checkBoxContainer.setOnClickListener(view -> onCheckBoxClick(item, view));
        }
    }

    /**
     * class TagViewHolder
     */
    private static class TagViewHolder extends BaseAudioViewHolder {
        private final View tagInfoContainer;
        private final HwCheckBox checkBox;
        private final View checkBoxContainer;

        /**
         * Tag rows get no adapter or prefix, so the recording, playing-color and scroll code in
         * the base class is skipped for them.
         */
        private TagViewHolder(View itemView, OnAudioItemClickListener listener) {
            super(itemView, listener, null);
            tagInfoContainer = itemView.findViewById(R.id.tag_info_container);
            checkBox = itemView.findViewById(R.id.audio_checkbox_item);
            checkBoxContainer = itemView.findViewById(R.id.audio_checkbox_item_container);
        }

        private void onTagClick(ListItemWrapper item, View view) {
            if (listener != null) {
                // For tag rows getData yields the AudioTimeTag, matching the listener's parameter
                // type.
                listener.onTagItemClick(getAdapterPosition(), item.getData());
            }
        }

        private void onCheckBoxClick(ListItemWrapper item, View view) {
            checkBox.setChecked(!checkBox.isChecked());
            item.checked = checkBox.isChecked();
            if (listener != null) {
                listener.onRecyclerCheckBoxClick(getAdapterPosition());
            }
        }

        /**
         * create method for TagViewHolder
         *
         * @param inflater layout inflater
         * @param parent view's parent
         * @param listener pass listener implements
         * @param isLast whether is last inner tag item
         * @return TagViewHolder
         */
        public static TagViewHolder create(LayoutInflater inflater, ViewGroup parent, OnAudioItemClickListener listener, boolean isLast) {
            // The last tag uses the bottom layout, which closes the tag line started by the audio
            // row's top layout.
            View rootView = inflater.inflate(isLast ? R.layout.audio_edit_item_bottom : R.layout.audio_edit_item_mid, parent, false);
            return new TagViewHolder(rootView, listener);
        }

        /**
         * bind method for bind item's data to holder
         *
         * @param item audio item data
         * @param isLastItem whether is last item
         */
        @Override
        void bind(ListItemWrapper item, boolean isLastItem) {
            super.bind(item, isLastItem);
            tagInfoContainer.setOnClickListener(view -> onTagClick(item, view));
            checkBox.setChecked(item.isChecked());
            checkBoxContainer.setOnClickListener(view -> onCheckBoxClick(item, view));
        }
    }

    /**
     * class AudioItemViewHolder
     */
    private static class AudioItemViewHolder extends BaseAudioViewHolder {
        /**
         * The watcher from the latest bind, kept so the next bind can detach it before attaching a
         * new one.
         */
        private TextWatcher mWatcher;

        private AudioItemViewHolder(View itemView, OnAudioItemClickListener listener, String tag, final AudioSpinnerAdapter adapter) {
            super(itemView, listener, tag, adapter);
        }

        private void onNameClick(ListItemWrapper item, View view) {
            if (listener != null) {
                listener.onAudioItemClick(getAdapterPosition(), item.getData());
            }
        }

        /**
         * create method for AudioItemViewHolder
         *
         * @param inflater layout inflater
         * @param parent view's parent
         * @param listener pass listener implements
         * @param tag prefix shown before the duration text
         * @return AudioItemViewHolder
         */
        public static AudioItemViewHolder create(LayoutInflater inflater, ViewGroup parent, OnAudioItemClickListener listener, String tag, final AudioSpinnerAdapter adapter) {
            View rootView = inflater.inflate(R.layout.audio_spinner_list_item, parent, false);
            return new AudioItemViewHolder(rootView, listener, tag, adapter);
        }

        /**
         * bind method for bind item's data to holder
         *
         * @param item audio item data
         * @param isLastItem whether is last item
         */
        @Override
        void bind(ListItemWrapper item, boolean isLastItem) {
            // Detaching first stops text changes on a recycled row from renaming the wrapper it
            // showed before.
            if (mWatcher != null && nameView != null) {
                nameView.removeTextChangedListener(mWatcher);
                mWatcher = null;
            }
            super.bind(item, isLastItem);
            if (isLastItem && divider != null) {
                divider.setVisibility(View.GONE);
            }

            // Editing is set up only when the layout's name view is an HwEditText and it has a
            // counter tip.
            if (nameView instanceof HwEditText && errorTip != null) {
                final HwEditText hwEditView = (HwEditText) nameView;
                ChangeViewColorController.updateCursorAndSelectHandleColor(hwEditView);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Copies each edit into the wrapper at once and refreshes the length
                        // counter, so a rebind mid-edit keeps the text.
                        if (null == editable) {
                            return;
                        }
                        NotePadLog.debug("AudioSpinnerAdapter", "afterTextChanged: " + editable);
                        String name = hwEditView.getText().toString();
                        item.setName(name);
                        int mNowLength = editable.toString().length();
                        showError(mNowLength, isLastItem, true);
                    }
                };
                mWatcher = watcher;
                // The listener is replaced on each bind and captures this bind's wrapper and
                // last-row flag.
                hwEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // A row rebound while focused compares with the record's saved name.
                    private String originalText = item.getData() instanceof StopStepsData
                            ? ((StopStepsData) item.getData()).getFilePath() : hwEditView.getText().toString();

                    @Override
                    public void onFocusChange(View view, boolean isFocus) {
                        int mNowLength = hwEditView.getEditableText().length();
                        showError(mNowLength, isLastItem, isFocus);
                        // On focus the current text becomes the baseline for the rename check, and
                        // the watcher starts only while the field is focused.
                        if (isFocus) {
                            originalText = hwEditView.getText().toString();
                            hwEditView.addTextChangedListener(watcher);
                        }
                        // On focus loss an empty field is reset to the baseline, with the watcher
                        // already removed so the reset does not touch the counter. A name that
                        // differs from the baseline then updates the wrapper and is reported for
                        // audio rows only. Example: baseline "Rec1" typed to "Meeting" reports
                        // "Meeting"; clearing it restores "Rec1" and reports nothing.
                        if (!isFocus) {
                            hwEditView.removeTextChangedListener(watcher);

                            if (hwEditView.getText() == null || hwEditView.getText().length() == 0) {
                                NotePadLog.debug("AudioSpinnerAdapter", "Empty value, set to src value : " + originalText);
                                hwEditView.setText(originalText);
                            }
                            String name = hwEditView.getEditableText().toString();
                            if (!name.equals(originalText) && listener != null) {
                                NotePadLog.debug("AudioSpinnerAdapter", "not focused, save : " + name);
                                item.setName(name);
                                if (item.getData() instanceof StopStepsData) {
                                    listener.onRenameData(item.getData(), name, isLastItem);
                                }
                            }
                        }
                    }
                });
                // A row bound while already focused gets no focus event, so the watcher is
                // attached here instead.
                if (hwEditView.isFocused()) {
                    hwEditView.addTextChangedListener(watcher);
                }
                // A recycled, unfocused row may still show the previous item's counter; showError
                // with no focus hides it.
                if (!hwEditView.isFocused() && errorTip.getVisibility() == View.VISIBLE) {
                    showError(hwEditView.getEditableText().length(), isLastItem, false);
                }
            }
            // Tapping the time text reports the row to the listener as an audio click.
            timeView.setOnClickListener(view -> onNameClick(item, view));
        }
    }
}
