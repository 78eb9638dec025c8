/*
 * Builds the rows of the voice card's more menu from the constructor flags and turns each row into
 * a view for the popup list. The constructor fixes the row order once. getView picks a layout by
 * row id and keeps one cached view per special row. updateCheckStatus later moves the check icon
 * among the cached audio-source rows. getItemId hands each row's id to the list, which is how the
 * popup's click listener tells rows apart.
 */
package com.hihonor.notes.note.voicecard.menu.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class VoiceMorePopupAdapter extends BaseAdapter {
    /**
     * Rows in display order; only the constructor fills it, so count and order stay fixed for the
     * adapter's life.
     */
    private final List<VoiceMoreItemData> dataList = new ArrayList();
    /**
     * Each cached view below is built on the first getView for its row id and returned on every
     * later call, ignoring the convertView argument; updateCheckStatus edits icons inside the sys,
     * mic and mixed views, so these must be the same objects the list shows.
     */
    private View mDividerView;
    private View mHeaderView;
    private View mMicView;
    private View mMixedView;
    private View mPlaySpeedView;
    private View mSpeedDividerView;
    private View mSysView;
    private final Context mContext;

    /**
     * audioSource decides which source row starts with its icon visible: 1 marks mic, 2 marks sys,
     * 3 marks mixed, and any other value marks none. With showAudioSource true, the China region
     * and hideAudioActions false, there are nine rows: header, mic, sys, mixed, bar, export,
     * share, save, delete.
     */
    public VoiceMorePopupAdapter(Context context, boolean showAudioSource, boolean exportEnabled,
            boolean hideAudioActions, int audioSource, boolean showPlaySpeed) {
        this.mContext = context;
        if (showAudioSource) {
            this.dataList.add(new VoiceMoreItemData(0, false, R.string.audio_source_title, true));
            this.dataList.add(new VoiceMoreItemData(2, audioSource == 1, R.string.audio_source_mic, true));
            this.dataList.add(new VoiceMoreItemData(1, audioSource == 2, R.string.audio_source_sys, true));
            this.dataList.add(new VoiceMoreItemData(8, audioSource == 3, R.string.audio_source_all, true));
            if (!hideAudioActions) {
                // The bar separates the source group from the action rows, so it is added only
                // when action rows follow.
                this.dataList.add(new VoiceMoreItemData(3, false, 0, true));
            }
        }
        if (!hideAudioActions) {
            if (CommonUtils2.isChinaRegion()) {
                // Export appears only in the China region and is disabled when exportEnabled is
                // false.
                this.dataList.add(new VoiceMoreItemData(4, false, R.string.export_asr_text, exportEnabled));
            }
            this.dataList.add(new VoiceMoreItemData(7, false, R.string.share_asr_audio, !hideAudioActions));
            this.dataList.add(new VoiceMoreItemData(6, false, R.string.save_asr_audio, !hideAudioActions));
            this.dataList.add(new VoiceMoreItemData(5, false, R.string.Delete_466, !hideAudioActions));
        }
    }

    private View getDividerView(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.record_setting_item_diver_bar, viewGroup, false);
        itemView.setSelected(false);
        // Header and divider rows both install a listener like this one, which disables the row
        // view when it is tapped.
        itemView.setOnClickListener(view -> {
            view.setEnabled(false);
        });
        return itemView;
    }

    private View getHeaderView(VoiceMoreItemData voiceMoreItemData, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.record_setting_header_layout, viewGroup, false);
        // The subtitle is looked up first, so a layout without it still yields a header row, just
        // without its title text.
        if (itemView.findViewById(R.id.header_subtitle) != null) {
            HwTextView hwTextView = (HwTextView) itemView.findViewById(R.id.header_subtitle);
            hwTextView.setText(voiceMoreItemData.mTitle);
            hwTextView.setTextColor(this.mContext.getResources().getColor(R.color.magic_color_text_secondary, null));
        }
        itemView.setSelected(false);
        itemView.setOnClickListener(view -> {
            view.setEnabled(false);
        });
        return itemView;
    }

    private VoiceMoreItemData getItemData(int i) {
        return this.dataList.get(i);
    }

    private View getItemView(VoiceMoreItemData voiceMoreItemData, ViewGroup viewGroup, boolean showDivider) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.record_setting_more_item_icon_layout, viewGroup, false);
        View divider = itemView.findViewById(R.id.item_divider);
        HwTextView hwTextView = (HwTextView) itemView.findViewById(R.id.item_textview);
        // INVISIBLE keeps the row height stable when the divider or icon is off.
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        hwTextView.setText(voiceMoreItemData.mTitle);
        hwTextView.setEnabled(voiceMoreItemData.mEnabled);
        ((HwImageView) itemView.findViewById(R.id.item_icon)).setVisibility(voiceMoreItemData.mImageVisible ? View.VISIBLE : View.INVISIBLE);
        return itemView;
    }

    /**
     * The speed layout gets only its title and enabled state, with no divider or icon handling.
     */
    private View getPlaySpeedView(VoiceMoreItemData voiceMoreItemData, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.record_setting_item_icon_play_speed_layout, viewGroup, false);
        HwTextView hwTextView = (HwTextView) itemView.findViewById(R.id.item_textview);
        hwTextView.setText(voiceMoreItemData.mTitle);
        hwTextView.setEnabled(voiceMoreItemData.mEnabled);
        return itemView;
    }

    public int getCount() {
        return this.dataList.size();
    }

    public Object getItem(int i) {
        return getItemData(i);
    }

    /**
     * The row's id constant, not its position, becomes the item id passed to item click listeners.
     */
    public long getItemId(int i) {
        return (long) getItemData(i).mId;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        VoiceMoreItemData itemData = getItemData(i);
        // Special rows return their cached view, so the first call for each id creates the view
        // the list later shows, even when that call passes a null parent during width measurement.
        switch (itemData.mId) {
            case VoiceMoreItemData.HEADER_ID:
                if (this.mHeaderView == null) {
                    this.mHeaderView = getHeaderView(itemData, viewGroup);
                }
                return this.mHeaderView;
            case VoiceMoreItemData.SYS_ID:
                if (this.mSysView == null) {
                    this.mSysView = getItemView(itemData, viewGroup, true);
                }
                return this.mSysView;
            case VoiceMoreItemData.MIC_ID:
                if (this.mMicView == null) {
                    this.mMicView = getItemView(itemData, viewGroup, true);
                }
                return this.mMicView;
            case VoiceMoreItemData.BAR_ID:
                if (this.mDividerView == null) {
                    this.mDividerView = getDividerView(viewGroup);
                }
                return this.mDividerView;
            // Mic and sys rows get a divider below them, but mixed does not, because the bar row
            // follows it or it ends the list.
            case VoiceMoreItemData.MIX_ID:
                if (this.mMixedView == null) {
                    this.mMixedView = getItemView(itemData, viewGroup, false);
                }
                return this.mMixedView;
            case VoiceMoreItemData.SPEED_ID:
                if (this.mPlaySpeedView == null) {
                    this.mPlaySpeedView = getPlaySpeedView(itemData, viewGroup);
                }
                return this.mPlaySpeedView;
            case VoiceMoreItemData.SPEED_BAR_ID:
                if (this.mSpeedDividerView == null) {
                    this.mSpeedDividerView = getDividerView(viewGroup);
                }
                return this.mSpeedDividerView;
            // Action rows are inflated anew on every call. In the nine-row example, delete sits at
            // position 8 with a count of 9, so 8 < 8 is false and it gets no divider; share, at 6,
            // gets one.
            default:
                // the last item has no divider below it
                return getItemView(itemData, viewGroup, i < getCount() - 1);
        }
    }

    /**
     * Header and bar rows are built enabled, so the list treats a row as disabled only when its
     * flag was set false, as export's can be.
     */
    public boolean isEnabled(int i) {
        return getItemData(i).mEnabled;
    }

    /**
     * Takes effect only after getView has cached the sys, mic and mixed views; otherwise nothing
     * changes. It shows the icon on the row whose id equals itemId and hides the other two. For
     * example, itemId 8 shows mixed and hides sys and mic, and an id that matches none of the
     * three hides all three.
     */
    public void updateCheckStatus(long itemId) {
        if (!(this.mSysView == null || this.mMicView == null)) {
            boolean isMixedChecked = false;
            if (this.mMixedView != null) {
                View sysIcon = this.mSysView.findViewById(R.id.item_icon);
                if (sysIcon != null) {
                    sysIcon.setVisibility(itemId == VoiceMoreItemData.SYS_ID ? View.VISIBLE : View.INVISIBLE);
                }
                View micIcon = this.mMicView.findViewById(R.id.item_icon);
                if (micIcon != null) {
                    micIcon.setVisibility(itemId == VoiceMoreItemData.MIC_ID ? View.VISIBLE : View.INVISIBLE);
                }
                View mixedIcon = this.mMixedView.findViewById(R.id.item_icon);
                if (mixedIcon != null) {
                    if (itemId == VoiceMoreItemData.MIX_ID) {
                        isMixedChecked = true;
                    }
                    mixedIcon.setVisibility(isMixedChecked ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }
}
