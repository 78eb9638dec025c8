/* Stand-in for the device UI kit's HnItemTouchHelper (outside code, not served): drag and swipe of list rows; hands on
 * to androidx's ItemTouchHelper. */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import androidx.recyclerview.widget.ItemTouchHelper;

public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }

    /** The kit's callback type; the behaviour is androidx's ItemTouchHelper.Callback. */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
