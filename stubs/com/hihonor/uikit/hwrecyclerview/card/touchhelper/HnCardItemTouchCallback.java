/* Stand-in for the device UI kit's HnCardItemTouchCallback (outside code, not served): the drag callback of card-style
 * lists. Card rows are dragged, not swiped away, so a swipe changes nothing. */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HnCardItemTouchCallback extends HnItemTouchHelper.Callback {
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Card rows are not swiped out.
    }
}
