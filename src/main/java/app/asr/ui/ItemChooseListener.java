/*
 * Handles taps in the child drop-down: it records the item on the popup, updates arrow and checked
 * state, forwards the selection, then closes the popup.
 */
package app.asr.ui;

import android.view.View;

import com.hihonor.pelrivex.asr.entity.AsrItem;

import java.util.Optional;

public class ItemChooseListener implements AsrItemAdapter.OnItemClickListener {
    private final AsrAndTranslatePopWindow outer;
    private final AsrItemAdapter adapter;

    public ItemChooseListener(AsrAndTranslatePopWindow outer, AsrItemAdapter adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AsrItem data, View view) {
        Optional.ofNullable(this.adapter).ifPresent(adapter -> {
            this.outer.setSelectedItem(data);
            if (this.outer.getSelectedItem() != null) {
                adapter.updateArrowItem(data, this.outer.getSelectedItem().mId);
            }
            this.outer.onItemSelected(data);
            adapter.refreshCheckedState(data.mId);
        });
        this.outer.dismiss();
    }

}
