/*
 * Card kinds for collected content, each carrying a fixed integer index from 1 to 3 that getIndex
 * returns.
 */
package app.collect;

public enum CardType {
    OFFLINE_COLLECT(1),
    NEW_ONLINE_CARD(2),
    ADD_ONLINE_CARD(3);

    private int index;

    CardType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
