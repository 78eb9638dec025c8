/* Stand-in for the device UI kit's HwSubTabWidget (outside code, not served): a row of text tabs of which one is
 * selected. Tapping a tab selects it; the tab's own listener and the widget's change listener hear of it. */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> subTabs = new ArrayList<>();
    private HwSubTabViewContainer mSubTabContainer;
    private OnSubTabChangeListener onSubTabChangeListener;
    private int selectedPosition = HwSubTab.INVALID_POSITION;

    /** Told when the selected tab changes. */
    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSubTabContainer = new HwSubTabViewContainer(context);
        addView(mSubTabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(text);
    }

    public HwSubTab newSubTab(CharSequence text, HwSubTabListener listener, Object tag) {
        return new HwSubTab(text, listener, tag);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        addSubTab(subTab, subTabs.size(), setSelected);
    }

    public void addSubTab(HwSubTab subTab, int position, boolean setSelected) {
        int index = Math.max(0, Math.min(position, subTabs.size()));
        subTabs.add(index, subTab);
        SubTabView view = new SubTabView(getContext(), subTab);
        mSubTabContainer.getTabStrip().addView(view, index,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        renumber();
        if (selectedPosition >= index && selectedPosition != HwSubTab.INVALID_POSITION) {
            selectedPosition++;
        }
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    private void renumber() {
        for (int i = 0; i < subTabs.size(); i++) {
            subTabs.get(i).setPosition(i);
        }
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public SubTabView getSubTabViewAt(int position) {
        HwSubTabViewContainer.SlidingTabStrip strip = mSubTabContainer.getTabStrip();
        return position >= 0 && position < strip.getChildCount() ? (SubTabView) strip.getChildAt(position) : null;
    }

    public HwSubTabViewContainer.SlidingTabStrip getSubTabContentView() {
        return mSubTabContainer.getTabStrip();
    }

    public int getSelectedSubTabPostion() {
        return selectedPosition;
    }

    public HwSubTab getSelectedSubTab() {
        return getSubTabAt(selectedPosition);
    }

    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            selectSubTab(subTab);
        }
    }

    /** Scrolls the row so the tab at {@code position}, moved on by {@code offset} of its width, is at the start. */
    public void setSubTabScrollingOffsets(int position, float offset) {
        SubTabView view = getSubTabViewAt(position);
        if (view != null) {
            mSubTabContainer.scrollTo(view.getLeft() + Math.round(offset * view.getWidth()), 0);
        }
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
        onSubTabChangeListener = listener;
    }

    public void selectSubTab(HwSubTab subTab) {
        HwSubTab old = getSelectedSubTab();
        if (old == subTab) {
            if (subTab.getCallback() != null) {
                subTab.getCallback().onSubTabReselected(subTab, null);
            }
            if (onSubTabChangeListener != null) {
                onSubTabChangeListener.onSubTabReselected(subTab);
            }
            return;
        }
        selectedPosition = subTab.getPosition();
        for (int i = 0; i < subTabs.size(); i++) {
            SubTabView view = getSubTabViewAt(i);
            if (view != null) {
                view.setSelected(i == selectedPosition);
            }
        }
        mSubTabContainer.getTabStrip().setSelectedPosition(selectedPosition);
        if (old != null) {
            if (old.getCallback() != null) {
                old.getCallback().onSubTabUnselected(old, null);
            }
            if (onSubTabChangeListener != null) {
                onSubTabChangeListener.onSubTabUnselected(old);
            }
        }
        if (subTab.getCallback() != null) {
            subTab.getCallback().onSubTabSelected(subTab, null);
        }
        if (onSubTabChangeListener != null) {
            onSubTabChangeListener.onSubTabSelected(subTab);
        }
    }

    /** The view of one tab: its text; a tap selects the tab. */
    public class SubTabView extends TextView {
        private final HwSubTab subTab;

        public SubTabView(Context context, HwSubTab subTab) {
            super(context);
            this.subTab = subTab;
            setText(subTab.getText());
            setGravity(Gravity.CENTER);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            setOnClickListener(view -> selectSubTab(this.subTab));
        }

        public HwSubTab getSubTab() {
            return subTab;
        }

        public void setSubTabColor(ColorStateList colors) {
            setTextColor(colors);
        }
    }
}
