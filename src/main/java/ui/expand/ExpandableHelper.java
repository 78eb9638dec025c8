/*
 * Keeps an expanded flag and a component id for one view, saves and restores both through a
 * Bundle, and calls j on a CoordinatorLayout parent whenever the flag changes or is restored as
 * true.
 */
package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
    private final View view;

    private boolean expanded = false;

    private int expandedComponentId = 0;

    public ExpandableHelper(Expandable expandable) {
        // The Expandable must also be a View; otherwise this cast throws ClassCastException.
        this.view = (View) expandable;
    }

    private void notifyCoordinator() {
        final ViewParent parent = view.getParent();
        // With no parent, or a parent of another type, nothing happens.
        if (parent instanceof CoordinatorLayout) {
            final CoordinatorLayout coordinator = (CoordinatorLayout) parent;
            coordinator.j(view);
        }
    }


    public int getExpandedComponentId() {
        return expandedComponentId;
    }


    public boolean isExpanded() {
        return expanded;
    }


    public void restoreState(Bundle bundle) {
        // Keys match those in saveState; missing keys default to false and 0.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyCoordinator();
        }
    }

    public Bundle saveState() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentId);
        return bundle;
    }


    public boolean setExpanded(boolean expanded) {
        // Returns true only on a real change: false to true notifies and returns true, while true
        // to true returns false without notifying.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyCoordinator();
            return true;
        }
        return false;
    }


    public void setExpandedComponentId(int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }
}
