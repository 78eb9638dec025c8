/* Stand-in for the device UI kit's HwPositionPair (outside code, not served): a pair of list positions, e.g. the first
 * and last (inclusive) adapter positions of a range of rows; hands on to android.util.Pair. */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.util.Pair;

public class HwPositionPair<F, S> extends Pair<F, S> {
    public HwPositionPair(F first, S second) {
        super(first, second);
    }
}
