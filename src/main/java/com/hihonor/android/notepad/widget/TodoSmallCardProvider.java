package com.hihonor.android.notepad.widget;

/**
 * Small to-do card (card type 2), which shows the small card layout: see {@link TodoMidCardProvider}.
 */
public class TodoSmallCardProvider extends TodoMidCardProvider {
    @Override
    int cardType() {
        return 2;
    }
}
