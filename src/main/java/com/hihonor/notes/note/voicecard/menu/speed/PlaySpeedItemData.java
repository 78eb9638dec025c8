package com.hihonor.notes.note.voicecard.menu.speed;

/**
 * One row of the speed popup; speedIndex doubles as the adapter item id.
 */
public class PlaySpeedItemData {
    public static final int SPEED_0_5 = 0;
    public static final int SPEED_1_0 = 1;
    public static final int SPEED_1_5 = 2;
    public static final int SPEED_2_0 = 3;

    private int speedIndex;

    private boolean isSelected;

    private String str;

    public PlaySpeedItemData(int speedIndex, boolean isSelected, String str) {
        this.speedIndex = speedIndex;
        this.isSelected = isSelected;
        this.str = str;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public String getStr() {
        return str;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
