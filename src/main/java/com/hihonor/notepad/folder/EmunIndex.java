package com.hihonor.notepad.folder;

/**
 * Column and array positions used when folder and note rows are read from a cursor or packed into a row array.
 */
public enum EmunIndex {
    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6),
    SEVEN(7),
    EIGHT(8),
    NINE(9),
    TEN(10),
    ELEVEN(11),
    TWELVE(12),
    THIRTEEN(13);

    private final int value;

    EmunIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
