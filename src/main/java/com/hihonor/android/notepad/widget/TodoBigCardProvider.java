package com.hihonor.android.notepad.widget;

/**
 * Big to-do card (card type 6): see {@link TodoMidCardProvider}.
 */
public class TodoBigCardProvider extends TodoMidCardProvider {
    @Override
    int cardType() {
        return 6;
    }
}
