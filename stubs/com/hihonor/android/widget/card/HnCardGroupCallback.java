/*
 * Stand-in for the device's HnCardGroupCallback (outside code, not served): what a card-style list asks
 * its adapter for each row: the card group the row belongs to and the start and end padding of the
 * row's divider (-1 for the list's default).
 */
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);
}
