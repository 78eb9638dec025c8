/* Stand-in for the device UI kit's HwSubTab (outside code, not served): one tab of an HwSubTabWidget, its text, tag,
 * listener and position. */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    /** Position of a tab that is in no widget. */
    public static final int INVALID_POSITION = -1;

    private CharSequence text;
    private HwSubTabListener callback;
    private Object tag;
    private int position = INVALID_POSITION;

    public HwSubTab(CharSequence text) {
        this.text = text;
    }

    public HwSubTab(CharSequence text, HwSubTabListener callback, Object tag) {
        this.text = text;
        this.callback = callback;
        this.tag = tag;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public HwSubTabListener getCallback() {
        return callback;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        callback = listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
