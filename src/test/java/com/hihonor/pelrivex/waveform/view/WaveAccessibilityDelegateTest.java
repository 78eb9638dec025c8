/*
 * Checks the node provider from WaveAccessibilityDelegate with accessibility and touch exploration
 * turned on. After virtual child 1 takes accessibility focus, findFocus must return a node, and
 * the child's node must offer the clear-focus action. The anonymous subclass leaves all three
 * hooks empty, so only the delegate's own focus handling is tested.
 */
package com.hihonor.pelrivex.waveform.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaveAccessibilityDelegateTest {
    @Test
    public void focusedVirtualChildStaysFocusedWhenQueried() {
        Context context = RuntimeEnvironment.getApplication();
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        View host = new View(context);
        new FrameLayout(context).addView(host);
        AccessibilityNodeProvider provider = new WaveAccessibilityDelegate() {
            @Override
            public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfo node) {
            }

            @Override
            public void collectVirtualViewIds(List<Integer> virtualViewIds) {
            }

            @Override
            public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            }
        }.getAccessibilityNodeProvider(host);

        // performAction must return true when it takes focus. The queries that follow check that
        // the focus was kept.
        assertTrue(provider.performAction(1, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null));

        assertNotNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
        assertTrue(provider.createAccessibilityNodeInfo(1).getActionList()
                .contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS));
    }
}
