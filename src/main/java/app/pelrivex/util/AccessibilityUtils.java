package app.pelrivex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

/**
 * Accessibility helpers that read only public View and AccessibilityManager state.
 */
public class AccessibilityUtils {
    /**
     * Walks the whole subtree under parent, skipping every child whose id equals exclude's id.
     * Passing NO saves each child's current importance in its tag; passing YES restores it from
     * there. Any other importance value only recurses.
     */
    public static void setChildrenImportanceRecursive(ViewGroup parent,
                                                      View exclude,
                                                      int importance) {
        if (parent == null || exclude == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Matching is by id, not identity, so views with no id all match an excluded view that
            // has no id.
            if (child == null || child.getId() == exclude.getId()) {
                continue;
            }

            // 隐藏时把原有的无障碍重要性保存到 tag 中，恢复时再取回
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                // This overwrites any tag the view already held, and a second hide stores NO as
                // the value to restore.
                child.setTag(child.getImportantForAccessibility());
                child.setImportantForAccessibility(importance);
            }
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_YES) {
                Object tagObj = child.getTag();
                // Views never hidden have no Integer tag and are left unchanged.
                if (tagObj instanceof Integer) {
                    child.setImportantForAccessibility((int) tagObj);
                }
            }

            if (child instanceof ViewGroup) {
                setChildrenImportanceRecursive((ViewGroup) child, exclude, importance);
            }
        }
    }

    /**
     * True only when accessibility is enabled and touch exploration is on; a null context or
     * missing service gives false.
     */
    public static boolean isTouchExplorationOn(Context context) {
        if (context == null) {
            return false;
        }
        Object systemService = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
            return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
        }
        return false;
    }
}
