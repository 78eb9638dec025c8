package app.pelrivex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Accessibility helpers that read only public View and AccessibilityManager state.
 */
public class AccessibilityUtils {
    private static final Map<View, Integer> SAVED_IMPORTANCE = new WeakHashMap<>();

    /**
     * Walks the whole subtree under parent, skipping every child whose id equals exclude's id.
     * Passing NO saves each child's current importance; passing YES restores it. Any other
     * importance value only recurses.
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

            // 隐藏时把原有的无障碍重要性保存到弱引用表中，恢复时再取回；视图自己的 tag 不动
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                // Only the first hide saves a value, so a second hide does not store NO as the
                // value to restore.
                if (!SAVED_IMPORTANCE.containsKey(child)) {
                    SAVED_IMPORTANCE.put(child, child.getImportantForAccessibility());
                }
                child.setImportantForAccessibility(importance);
            }
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_YES) {
                Integer saved = SAVED_IMPORTANCE.remove(child);
                // Views never hidden have no saved value and are left unchanged.
                if (saved != null) {
                    child.setImportantForAccessibility(saved);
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
