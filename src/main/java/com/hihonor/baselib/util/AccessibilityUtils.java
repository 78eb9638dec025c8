/*
 * Static helpers that check whether touch exploration is on and change how views look to
 * accessibility services. Two methods install a View.AccessibilityDelegate: one forwards click
 * events and one overrides the reported class name. A view holds one delegate, so calling both on
 * the same view leaves only the later one. The two importance methods share one weak map. A NO
 * pass records each touched view's previous importance, and a later YES pass over the same views
 * puts it back.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 可访问性辅助功能
 *
 */
public class AccessibilityUtils {

    /**
     * Keys are views changed by a NO pass and values are their importance before it. Weak keys let
     * detached views be collected even if no restoring pass ever runs.
     */
    private static final Map<View, Integer> SAVED_CHILD_IMPORTANCE = new WeakHashMap<>();

    /**
     * 判断TalkBack是否开启
     */
    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }

        Object systemService = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (systemService instanceof AccessibilityManager) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
            // Both must hold, since isEnabled is also true for accessibility services that are not
            // screen readers, while touch exploration is the mode a screen reader such as TalkBack
            // turns on.
            return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
        }
        return false;
    }

    /**
     * 设置无障碍事件监听器
     */
    public static void setAccessibilityEventListener(
            View view, final View viewParent, final AccessibilityEventListener listener) {
        if (view == null || viewParent == null || listener == null) {
            return;
        }
        // This replaces any delegate already on the view, including one from
        // setAccessibilityClassName. The framework calls onRequestSendAccessibilityEvent only on a
        // ViewGroup whose descendant sends an event, so a plain View never reaches the listener.
        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {

                    @Override
                    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                            AccessibilityEvent event) {
                        // Only click events reach the listener. Calling super afterwards keeps the
                        // default result, so the event still travels up as before.
                        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                            listener.onAccessibilityEvent(host, child, event);
                        }
                        return super.onRequestSendAccessibilityEvent(host, child, event);
                    }
                });
    }

    /**
     * 设置部分控件的无障碍辅助功能优先级
     */
    public static void setChildrenImportantForAccessibility(ViewGroup viewGroup, int importance) {
        if (viewGroup == null) {
            return;
        }

        // Walks every descendant depth first. Example: a child at AUTO (0) gets a NO call, so 0 is
        // saved and it becomes NO (2). A second NO call leaves 0 saved. A YES call then sets it
        // back to 0, not to YES, and drops the entry.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child == null) {
                continue;
            }

            // The previous importance is saved in a weak map so a later YES call can restore it.
            // It is saved only when no value is held yet, so repeated NO calls keep the first value
            // and the view's own tags are left untouched.
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                if (!SAVED_CHILD_IMPORTANCE.containsKey(child)) {
                    SAVED_CHILD_IMPORTANCE.put(child, child.getImportantForAccessibility());
                }
                child.setImportantForAccessibility(importance);
            }

            // Restores only children with a saved value, then clears it. Any other
            // importance value changes nothing and only recurses.
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_YES) {
                Integer saved = SAVED_CHILD_IMPORTANCE.remove(child);
                if (saved != null) {
                    child.setImportantForAccessibility(saved);
                }
            }

            // Recursion runs for every importance value, because NO on a group does not hide its
            // descendants.
            if (child instanceof ViewGroup) {
                setChildrenImportantForAccessibility((ViewGroup) child, importance);
            }
        }
    }

    /**
     * 设置弹窗控件同级控件的无障碍辅助功能优先级
     *
     * @param viewGroup 父容器
     * @param view 弹窗容器
     * @param importance 无障碍辅助功能优先级
     */
    public static void setSiblingsImportantForAccessibility(
            ViewGroup viewGroup, View view, int importance) {
        if (viewGroup == null || view == null) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View sibling = viewGroup.getChildAt(i);
            // Siblings are matched by id, not by identity. Any view sharing the dialog view's id
            // is skipped along with its subtree. If the dialog view has no id (NO_ID), every child
            // without an id is skipped too.
            if (sibling == null || sibling.getId() == view.getId()) {
                continue;
            }

            // Uses the same save-then-set and restore-then-clear steps and the same map as
            // setChildrenImportantForAccessibility, so a view saved by either method can be
            // restored by either.
            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                if (!SAVED_CHILD_IMPORTANCE.containsKey(sibling)) {
                    SAVED_CHILD_IMPORTANCE.put(sibling, sibling.getImportantForAccessibility());
                }
                sibling.setImportantForAccessibility(importance);
            }

            if (importance == View.IMPORTANT_FOR_ACCESSIBILITY_YES) {
                Integer saved = SAVED_CHILD_IMPORTANCE.remove(sibling);
                if (saved != null) {
                    sibling.setImportantForAccessibility(saved);
                }
            }

            // Recursing lets a dialog view nested below the first level still be found and
            // skipped, while the groups around it are changed.
            if (sibling instanceof ViewGroup) {
                setSiblingsImportantForAccessibility((ViewGroup) sibling, view, importance);
            }
        }
    }

    /**
     * 设置控件类名
     */
    public static void setAccessibilityClassName(View view, String className) {
        if (view == null || TextUtils.isEmpty(className)) {
            return;
        }

        view.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        // super runs first because it fills in the host's own class name. Setting
                        // className after it makes the override win.
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(className);
                    }
                });
    }

    /**
     * 无障碍事件监听器
     */
    public interface AccessibilityEventListener {
        /**
         * 一个AccessibilityEvent被触发后回调函数
         */
        void onAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);
    }
}
