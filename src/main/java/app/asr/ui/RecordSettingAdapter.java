/*
 * Builds the row list for a recording's settings menu once, in the constructor, from flags for
 * read-only mode, summary state, audio source, voice enhancement and AI agent, and serves it
 * through the BaseAdapter methods. Rows are ItemData objects told apart by numeric id, and getView
 * picks a divider, a header or an icon-and-text layout per id. Most ids keep one cached View. The
 * three audio source rows stay cached so that updateCheckStatus can later move the confirm icon
 * between them without a data refresh. An optional ItemStyle supplies the icon color.
 */
package app.asr.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import app.voice.util.CommonUtils2;

import app.pelrivex.util.CollectionUtils;

public class RecordSettingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled only in the constructor; the order of adds is the display order, and each id acts as
     * the row's type.
     */
    private final List<ItemData> items = new ArrayList<ItemData>();
    /**
     * Each View field below caches the single row built for one id and is filled lazily by
     * getView.
     */
    private View headerView;
    private View allSourceView;
    private View sysSourceView;
    private View micSourceView;
    private View dividerView;
    private View deleteView;
    private View meetingSummaryView;
    private View coherenceDividerView;
    private View bottomDividerView;
    private ItemStyle style;
    private View audioTagView;
    private AsrMoreStatus asrMoreStatus;

    /**
     * summaryNoteAsrFinish 1 shows the meeting summary row and 0 the audio tag row, while any
     * other value shows neither; divider rows (ids 11 and 3) follow those blocks only when the
     * menu is not read-only.
     */
    public RecordSettingAdapter(Context context, boolean showExportwithTxt, boolean isTextAsrFinish,
                                boolean isReadOnly, int moreSource, int summaryNoteAsrFinish,
                                boolean isShowAsrSummary, boolean isShowAudioTag, boolean isHasAsrRecord,
                                ItemStyle style, boolean allowAiAgent, AsrMoreStatus asrMoreStatus) {
        this.context = context;
        this.style = style;
        this.asrMoreStatus = asrMoreStatus;
        if (summaryNoteAsrFinish == 1) {
            items.add(new ItemData(9, false, R.string.ai_meeting_summary, isShowAsrSummary));
            if (!isReadOnly) {
                items.add(new ItemData(11, false, 0, true));
            }
        } else if (summaryNoteAsrFinish == 0) {
            items.add(new ItemData(10, false, R.string.add_audio_tag, isShowAudioTag));
            if (!isReadOnly) {
                items.add(new ItemData(11, false, 0, true));
            }
        }
        if (showExportwithTxt) {
            items.add(new ItemData(0, false, R.string.audio_source_title, true));
            // The second argument is true just for the source matching moreSource: 1 selects the
            // mic row (id 2), 2 the system row (id 1) and 3 the all row (id 8).
            items.add(new ItemData(2, moreSource == 1, R.string.audio_source_mic, true));
            items.add(new ItemData(1, moreSource == 2, R.string.audio_source_sys, true));
            items.add(new ItemData(8, moreSource == 3, R.string.audio_source_all, true));
            if (!isReadOnly) {
                items.add(new ItemData(3, false, 0, true));
            }
        }
        // A null status counts as 0 and adds nothing; 1 adds a turn-off entry (id 21), 2 adds a
        // turn-on entry (id 20), and any other nonzero value adds only the divider.
        int voiceStatus = asrMoreStatus == null ? 0 : asrMoreStatus.getVoiceEnhanceStatus();
        if (voiceStatus != 0) {
            // add a divider before the voice enhancement entry unless one is already last
            if (CollectionUtils.size(items) > 0) {
                // Checking the last id keeps two dividers from stacking when the export block
                // already ended with id 3. An empty list gets no divider at all, e.g.
                // summaryNoteAsrFinish 2 with no export rows makes the enhancement entry the first
                // row.
                int lastId = items.get(items.size() - 1).mId;
                if (3 != lastId) {
                    items.add(new ItemData(3, false, 0, true));
                }
            }
            if (voiceStatus == 1) {
                ItemData itemData = new ItemData(21, false, 0, true);
                // The title is formatted here and stored as a string, which createItemView prefers
                // over a title resource.
                String turnOffStr = context.getString(R.string.hvc_turn_off_switch, context.getString(R.string.hvc_voice_enhancement));
                itemData.setTitleString(turnOffStr);
                items.add(itemData);
            } else if (voiceStatus == 2) {
                ItemData itemData = new ItemData(20, false, 0, true);
                String turnOnStr = context.getString(R.string.hvc_turn_on_switch, context.getString(R.string.hvc_voice_enhancement));
                itemData.setTitleString(turnOnStr);
                items.add(itemData);
            }
        }
        // Export appears only when a recording exists and the menu is not read-only.
        if (isHasAsrRecord && !isReadOnly) {
            items.add(new ItemData(4, false, R.string.export_asr_text, isTextAsrFinish));
        }
        if (!isReadOnly) {
            items.add(new ItemData(7, false, R.string.share_asr_audio, true));
            items.add(new ItemData(6, false, R.string.save_asr_audio, true));
            items.add(new ItemData(5, false, R.string.Delete_466, true));
        }
        // The AI agent block is its own divider (id 12) followed by the coherence entry, which is
        // therefore always the last row when present.
        if (allowAiAgent) {
            items.add(new ItemData(12, false, 0, true));
            items.add(new ItemData(13, false, R.string.note_voice_card_coherence, isTextAsrFinish));
        }
    }

    /**
     * Inflates a divider row that is not selected; its click listener disables the tapped view
     * itself.
     */
    private View createDivider(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View divider = inflater.inflate(R.layout.record_setting_item_diver_bar, parent, false);
        divider.setSelected(false);
        divider.setOnClickListener(v -> v.setEnabled(false));
        return divider;
    }

    /**
     * Inflates the section header and, only if the layout has a subtitle view, shows the row's
     * title resource in the secondary text color.
     */
    private View createHeader(ItemData item, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.record_setting_header_layout, parent, false);
        if (header.findViewById(R.id.header_subtitle) != null) {
            HwTextView tv = header.findViewById(R.id.header_subtitle);
            tv.setText(item.mTitle);
            tv.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary, null));
        }
        header.setSelected(false);
        header.setOnClickListener(v -> v.setEnabled(false));
        return header;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id doubles as the item id, so rows sharing an id report the same value.
        return getItemAt(position).mId;
    }

    private ItemData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. Ids with a cached field build their View once and return that
        // same instance on every call, while the other ids inflate a new View each time.
        final ItemData item = getItemAt(position);

        switch (item.mId){
            case 10:
                if (audioTagView == null) {
                    audioTagView = createItemView(item, parent, false);
                }
                return audioTagView;
            case 9:
                if (meetingSummaryView == null) {
                    meetingSummaryView = createItemView(item, parent, false);
                }
                return meetingSummaryView;
            case 8:
                if (allSourceView == null) {
                    allSourceView = createItemView(item, parent, false);
                }
                return allSourceView;
            case 11:
                if (bottomDividerView == null) {
                    bottomDividerView = createDivider(parent);
                }
                return bottomDividerView;
            case 0:
                    if (headerView == null) {
                        headerView = createHeader(item, parent);
                    }
                    return headerView;
            case 1:
                    if (sysSourceView == null) {
                        // The system and mic rows are built with a divider line, and the all row
                        // is built without one.
                        sysSourceView = createItemView(item, parent,true);
                    }
                    return sysSourceView;
            case 2:
                    if (micSourceView == null) {
                        micSourceView = createItemView(item, parent,true);
                    }
                    return micSourceView;
            case 3:
                    if (dividerView == null) {
                        dividerView = createDivider(parent);
                    }
                    return dividerView;
            case 4:
            case 6:
            case 7:
            default:
                // Export, share, save and any unlisted id (such as the coherence entry, id 13) get
                // a fresh View whose divider shows unless it is the final row; because id 13 is
                // added last, its divider stays hidden.
                return createItemView(item, parent, position < getCount() - 1);
            case 5:
                if (deleteView == null) {
                    deleteView = createItemView(item, parent, false);
                }
                return deleteView;
            case 12:
                if (coherenceDividerView == null) {
                    coherenceDividerView = createDivider(parent);
                }
               return coherenceDividerView;
            case 20:
            case 21:
                // Voice enhancement entries are rebuilt on each call and never show a divider.
                return createItemView(item, parent, false);
        }
    }


    /**
     * A non-empty title string wins over the title resource, and with neither the layout's default
     * text stays. The confirm icon is always set and tinted, then hidden with its space kept
     * unless the row's image flag is on.
     */
    private View createItemView(ItemData item, ViewGroup parent, boolean showDivider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.record_setting_more_item_icon_layout, parent, false);
        View divider = itemView.findViewById(R.id.item_divider);
        HwTextView text = itemView.findViewById(R.id.item_textview);
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(item.mTitleString)) {
            text.setText(item.mTitleString);
        } else if (item.mTitle != 0) {
            text.setText(item.mTitle);
        }
        text.setEnabled(item.mEnabled);
        HwImageView icon = itemView.findViewById(R.id.item_icon);
        Drawable d = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_confirm_filled);
        // Without a style, the magic_accent color is used.
        int color = style != null ? style.getIconColor() : CommonUtils2.getColor2(context, R.color.magic_accent);
        applyIconTint(icon, d, color);
        icon.setVisibility(item.mImageVisible ? View.VISIBLE : View.INVISIBLE);
        return itemView;
    }

    private void applyIconTint(HwImageView icon, Drawable d, int color) {
        if (d == null || icon == null) {
            return;
        }
        // mutate() gives this drawable its own state, so tinting it does not recolor other
        // drawables loaded from the same resource; setTint and the SRC_IN filter both apply the
        // one color.
        d.mutate();
        d.setTint(color);
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon.setImageDrawable(d);
    }

    @Override
    public boolean isEnabled(int position) {
        // The row's enabled flag decides whether the list lets it be clicked.
        return getItemAt(position).mEnabled;
    }

    /**
     * Takes a row id, not a moreSource value: 1 marks system, 2 mic and 8 all, and every other id
     * hides all three icons. Nothing happens until getView has built all three source rows, e.g.
     * when the export block was never added.
     */
    public void updateCheckStatus(long mId) {
        if (sysSourceView == null || micSourceView == null || allSourceView == null) {
            return;
        }
        View sysIcon = sysSourceView.findViewById(R.id.item_icon);
        if (sysIcon != null) {
            sysIcon.setVisibility(mId == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        View micIcon = micSourceView.findViewById(R.id.item_icon);
        if (micIcon != null) {
            micIcon.setVisibility(mId == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        View allIcon = allSourceView.findViewById(R.id.item_icon);
        if (allIcon != null) {
            allIcon.setVisibility(mId == 8 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
