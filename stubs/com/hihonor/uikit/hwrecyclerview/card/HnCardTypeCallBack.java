/* Stand-in for the device UI kit's HnCardTypeCallBack (outside code, not served): what a card list tells the card
 * background of each row: its card type (0 single, 1 top, 2 middle, 3 bottom, 4 none), paddings and divider insets. */
package com.hihonor.uikit.hwrecyclerview.card;

public interface HnCardTypeCallBack {
    int getCardType(int position);

    /** Start inset of the row's divider; a negative value asks for the kit's default. */
    int getDividerPaddingStart(int position);

    /** End inset of the row's divider; a negative value asks for the kit's default. */
    int getDividerPaddingEnd(int position);

    int getCardPaddingStart(int position);

    int getCardPaddingEnd(int position);

    int getInsetStartOffset();

    int getInsetEndOffset();

    boolean isApplyCardEffectByDecoration();
}
