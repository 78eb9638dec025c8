/*
 * Holds one speed row: its index, whether it is selected and its display label, all of which can
 * be changed after construction.
 */
package com.hihonor.notes.note.voicecard.menu.speed;

public class PlaySpeedItemData {
    /**
     * These indices are also the adapter's item ids and the case labels in the popup's click
     * switch, so the three places must stay in step.
     */
    public static final int SPEED_0_5 = 0;
    public static final int SPEED_1_0 = 1;
    public static final int SPEED_1_5 = 2;
    public static final int SPEED_2_0 = 3;

    private int speedIndex;

    private boolean isSelected;

    private String label;

    public PlaySpeedItemData(int speedIndex, boolean isSelected, String label) {
        this.speedIndex = speedIndex;
        this.isSelected = isSelected;
        this.label = label;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public String getLabel() {
        return label;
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

    public void setLabel(String label) {
        this.label = label;
    }
}
