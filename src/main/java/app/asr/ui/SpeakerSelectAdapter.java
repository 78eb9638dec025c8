/*
 * Shows a checkbox list of speakers headed by an "all speakers" row, and edits the caller's
 * selectedSpeakers set in place as boxes change. Row 0 has view type 1, and any position p above 0
 * shows speakers[p - 1]. The select-all checkbox is captured in a field when its holder is
 * created. Per-speaker listeners keep it in step with the set, and clicking it fills or clears the
 * set and rebinds every row.
 */
package app.asr.ui;

import android.content.Context;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

import app.voice.util.CommonUtils2;

public class SpeakerSelectAdapter extends RecyclerView.Adapter<SpeakerSelectAdapter.SpeakerViewHolder> {
    private final Context context;
    private final List<String> speakers;
    private final ArraySet<String> selectedSpeakers;
    /**
     * Checkbox of the select-all row, set by bindCheckBoxListener. It stays null until that row's
     * holder exists, and the per-speaker listeners do nothing while it is null.
     */
    private HwCheckBox checkBox;
    private ItemStyle style;
    /**
     * A click listener runs after the box has toggled, so isChecked is the new state. Because
     * setChecked from code fires no click, the per-speaker listeners can change this box without
     * clearing or filling the set.
     */
    private final View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkBox == null) {
                return;
            }
            if (checkBox.isChecked()) {
                selectedSpeakers.addAll(speakers);
            } else {
                selectedSpeakers.clear();
            }
            notifyDataSetChanged();
        }
    };

    public static class SpeakerViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameText;
        public HwCheckBox checkBox;
        public View dividerView;

        /**
         * Each view is kept only if it has the expected type, so a field may stay null; the
         * checkbox tint comes from the style or, without one, the accent color.
         */
        public SpeakerViewHolder(View itemView, ItemStyle style) {
            super(itemView);
            View cb = itemView.findViewById(R.id.select_speaker_show);
            if (cb instanceof HwCheckBox) {
                checkBox = (HwCheckBox) cb;
                int tint = style != null ? style.getCheckboxTint() : CommonUtils2.getColor2(checkBox.getContext(), R.color.magic_accent);
                CommonUtils2.setCheckBoxTint(checkBox, tint);
            }
            View name = itemView.findViewById(R.id.select_speakers_before_checkbox);
            if (name instanceof HwTextView) {
                nameText = (HwTextView) name;
            }
            View divider = itemView.findViewById(R.id.select_speaker_show_divider);
            if (divider != null) {
                dividerView = divider;
            }
        }
    }

    public SpeakerSelectAdapter(Context context, List<String> speakers, ArraySet<String> selectedSpeakers, ItemStyle style) {
        this.context = context;
        this.speakers = speakers;
        this.selectedSpeakers = selectedSpeakers;
        this.style = style;
    }

    /**
     * True when every speaker is in the set, so an empty speaker list counts as all selected; a
     * null list or set gives false.
     */
    private boolean computeAllSelected() {
        if (speakers == null || selectedSpeakers == null) {
            return false;
        }
        for (String speaker : speakers) {
            if (!selectedSpeakers.contains(speaker)) {
                return false;
            }
        }
        return true;
    }

    private void bindCheckBoxListener(SpeakerViewHolder holder, int viewType) {
        if (holder == null || holder.checkBox == null) {
            return;
        }
        if (viewType == 1) {
            checkBox = holder.checkBox;
            checkBox.setOnClickListener(selectAllListener);
            return;
        }
        // Unchecking a speaker unchecks select-all, and checking one ticks select-all once the set
        // is complete. For example, with speakers [A, B] and {A} selected, checking B makes the
        // set {A, B} and ticks it. This listener also runs when onBindViewHolder calls setChecked.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.nameText == null || holder.nameText.getText() == null || SpeakerSelectAdapter.this.checkBox == null) {
                    return;
                }
                if (!isChecked) {
                    selectedSpeakers.remove(holder.nameText.getText().toString());
                    SpeakerSelectAdapter.this.checkBox.setChecked(false);
                } else {
                    selectedSpeakers.add(holder.nameText.getText().toString());
                    if (computeAllSelected()) {
                        SpeakerSelectAdapter.this.checkBox.setChecked(true);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public SpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.speakers_select_item_layout, parent, false);
        SpeakerViewHolder holder = new SpeakerViewHolder(view, style);
        bindCheckBoxListener(holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerViewHolder holder, int position) {
        // Valid positions run from 0 to speakers.size(), because the count adds the header row.
        if (speakers == null || position < 0 || position > speakers.size()) {
            return;
        }
        if (holder.getItemViewType() == 1) {
            holder.nameText.setText(context.getResources().getString(R.string.all_speakers));
            if (computeAllSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            // The name is set before setChecked because setChecked fires the checked-change
            // listener, which reads nameText. In the reverse order, a recycled row would add or
            // remove the previous speaker's name.
            String speaker = speakers.get(position - 1);
            holder.nameText.setText(speaker);
            holder.checkBox.setChecked(selectedSpeakers.contains(speaker));
        }
        // The divider is made visible on every row but the last, and hidden on the last row.
        if (position != speakers.size()) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, while an empty list still shows the select-all row.
        return speakers != null ? speakers.size() + 1 : 0;
    }

    // position 0 is the "all speakers" row, the rest are single speakers
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }
}
