/* Stand-in for the device's HwFragmentContainer (outside code, not served): a two-pane layout, a left pane and a right
 * pane holding a fragment, with a split line between them. Split mode 3 shows both panes side by side, the left one
 * taking the display rate of the width; any other mode shows the left pane alone. */
package com.hihonor.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class HwFragmentContainer {
    /** Split mode that shows both panes. */
    public static final int SPLIT_MODE_BOTH = 3;

    private final FragmentManager fragmentManager;
    private final LinearLayout fragmentLayout;
    private final FrameLayout leftLayout;
    private final View splitLine;
    private final FrameLayout rightLayout;
    private float displayRate = 0.5f;
    private boolean isCanMove = true;
    private int splitMode = SPLIT_MODE_BOTH;

    public HwFragmentContainer(Activity activity, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        fragmentLayout = new LinearLayout(activity);
        fragmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout = new FrameLayout(activity);
        splitLine = new View(activity);
        rightLayout = new FrameLayout(activity);
        rightLayout.setId(View.generateViewId());
        int lineWidth = Math.max(1, Math.round(activity.getResources().getDisplayMetrics().density / 2));
        fragmentLayout.addView(leftLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        fragmentLayout.addView(splitLine, new LinearLayout.LayoutParams(lineWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentLayout.addView(rightLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        applyLayout();
    }

    public ViewGroup getFragmentLayout() {
        return fragmentLayout;
    }

    public ViewGroup getLeftLayout() {
        return leftLayout;
    }

    public ViewGroup getRightLayout() {
        return rightLayout;
    }

    public View getSplitLine() {
        return splitLine;
    }

    /** Puts {@code fragment} in the right pane. */
    public void initRightContainer(Fragment fragment) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().replace(rightLayout.getId(), fragment).commitAllowingStateLoss();
    }

    /** Whether the split line may be dragged; the stand-in's line is fixed either way. */
    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    public boolean isCanMove() {
        return isCanMove;
    }

    /** Share of the width (0..1) the left pane takes when both show. */
    public void setDisplayRate(float rate) {
        displayRate = Math.max(0f, Math.min(rate, 1f));
        applyLayout();
    }

    public void setSplitMode(int mode) {
        splitMode = mode;
        applyLayout();
    }

    public int getSplitMode() {
        return splitMode;
    }

    private void applyLayout() {
        boolean isBoth = splitMode == SPLIT_MODE_BOTH;
        ((LinearLayout.LayoutParams) leftLayout.getLayoutParams()).weight = isBoth ? displayRate : 1f;
        ((LinearLayout.LayoutParams) rightLayout.getLayoutParams()).weight = isBoth ? 1f - displayRate : 0f;
        splitLine.setVisibility(isBoth ? View.VISIBLE : View.GONE);
        rightLayout.setVisibility(isBoth ? View.VISIBLE : View.GONE);
        fragmentLayout.requestLayout();
    }
}
