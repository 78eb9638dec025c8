/*
 * Exposes virtual child views of a host view to accessibility services through a node provider
 * that is built lazily. Subclasses supply the child ids and fill in each child's node and events.
 * The provider builds the host node with one child entry per collected id, and builds each child
 * node with defaults that the subclass may then override. It routes actions by id: host actions go
 * back to the host view, while virtual children support only gaining and clearing accessibility
 * focus. Focus is tracked in a single id, with Integer.MIN_VALUE meaning none, and each focus
 * change is announced by an event sent through the host's parent.
 */
package com.hihonor.pelrivex.waveform.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 无障碍自定义实现，监听从Host到虚拟view的聚焦转换
 *
 */
public abstract class WaveAccessibilityDelegate extends View.AccessibilityDelegate {

    private static final String TAG = "PlaybackDelegate";

    /**
     * Created on the first call and reused afterwards, so the host's focusable and importance
     * settings are applied only once per delegate.
     */
    private AccessibilityNodeProvider nodeProvider;

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        if (nodeProvider == null) {
            nodeProvider = new VirtualNodeProvider(host.getContext(), host);
            host.setFocusable(true);
            // Only the auto importance is raised to yes; an explicit setting already chosen for
            // the host is kept.
            if (ViewCompat.getImportantForAccessibility(host) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                ViewCompat.setImportantForAccessibility(host, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
        return nodeProvider;
    }

    /**
     * Called after the defaults in createNodeForChild are set, so anything set here, such as real
     * bounds or text, replaces them; the focus action is added afterwards.
     */
    public abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfo node);

    /**
     * Fills the given empty list with the ids to expose as children of the host; null entries are
     * dropped before use.
     */
    public abstract void collectVirtualViewIds(List<Integer> virtualViewIds);

    /**
     * Called last when a child event is built, after class, package, source, text, description and
     * state have been copied from the child's node.
     */
    public abstract void onPopulateEventForVirtualView(int virtualViewId,
                                                       AccessibilityEvent event);


    public class VirtualNodeProvider extends AccessibilityNodeProvider {

        /**
         * Starts inverted, with left and top at the maximum and right and bottom at the minimum,
         * so it is empty. Children keep these bounds unless onPopulateNodeForVirtualView sets
         * others.
         */
        private final Rect boundsRect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
        private final AccessibilityManager accessibilityManager;

        /**
         * Id of the one virtual child that holds accessibility focus, or Integer.MIN_VALUE when
         * none does, so MIN_VALUE cannot serve as a child id.
         */
        private int focusedVirtualId = Integer.MIN_VALUE;

        private View hostView;

        private VirtualNodeProvider(Context context, View host) {
            hostView = host;
            // May be null; focus requests then fail and no events are sent.
            accessibilityManager = ContextCompat.getSystemService(context, AccessibilityManager.class);
        }

        private AccessibilityNodeInfo createNodeForHost() {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(hostView);
            ViewParent viewParent = hostView.getParentForAccessibility();
            if (viewParent instanceof View) {
                info.setParent((View) viewParent);
            }
            info.setEnabled(hostView.isEnabled());

            ArrayList<Integer> virtualViewIds = new ArrayList<>();
            collectVirtualViewIds(virtualViewIds);
            virtualViewIds.removeIf(Objects::isNull);
            for (Integer displayId : virtualViewIds) {
                info.addChild(hostView, displayId);
            }
            return info;
        }

        private AccessibilityNodeInfo createNodeForChild(int virtualViewId) {
            AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
            info.setPackageName(hostView.getContext().getPackageName());
            info.setClassName(View.class.getName());
            info.setBoundsInParent(boundsRect);
            info.setBoundsInScreen(boundsRect);
            info.setParent(hostView);
            info.setSource(hostView, virtualViewId);
            info.setFocusable(true);
            info.setEnabled(true);
            onPopulateNodeForVirtualView(virtualViewId, info);

            // Offers clear-focus only on the focused child and focus on every other child, so
            // services see the action that changes its state.
            if (focusedVirtualId == virtualViewId) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            } else {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
            }
            return info;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // HOST_VIEW_ID selects the host node; any other id, including one that was never
            // collected, is built as a child.
            if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
                return createNodeForHost();
            } else {
                return createNodeForChild(virtualViewId);
            }
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
                return performHostAction(action, arguments);
            } else {
                return performVirtualAction(virtualViewId, action);
            }
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focusType) {
            // Input focus is not tracked for virtual children, so any other focus type reports
            // nothing.
            final int focusedVirtualId = focusType == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY
                    ? this.focusedVirtualId
                    : Integer.MIN_VALUE;
            if (focusedVirtualId == Integer.MIN_VALUE) {
                return null;
            }
            return createAccessibilityNodeInfo(focusedVirtualId);
        }

        private boolean performVirtualAction(int virtualViewId, int action) {
            switch (action) {
                case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                    return requestAccessibilityFocus(virtualViewId);
                case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                    return clearAccessibilityFocus(virtualViewId);
            }
            // Any other action, such as a click, is not handled for virtual children and reports
            // failure.
            return false;
        }

        private boolean performHostAction(int action, Bundle args) {
            return hostView.performAccessibilityAction(action, args);
        }

        private boolean requestAccessibilityFocus(int virtualViewId) {
            final AccessibilityManager accessibilityManager = this.accessibilityManager;
            // Focus moves only while touch exploration is on. With accessibility on but touch
            // exploration off, the request fails and logs a warning.
            if (accessibilityManager == null
                    || !accessibilityManager.isEnabled()
                    || !accessibilityManager.isTouchExplorationEnabled()) {
                VoiceLogger.logWarning(TAG, "requestAccessibilityFocus: accessibility not enabled.");
                return false;
            }
            // Focusing the child that already has focus returns false and sends nothing. Switching
            // clears the old child first, so its focus-cleared event goes out before the new
            // focused event.
            if ((focusedVirtualId != virtualViewId)) {
                if (focusedVirtualId != Integer.MIN_VALUE) {
                    clearAccessibilityFocus(focusedVirtualId);
                }

                focusedVirtualId = virtualViewId;
                sendEventForVirtualView(virtualViewId,
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                return true;
            }
            return false;
        }

        private boolean clearAccessibilityFocus(int virtualViewId) {
            // Clearing a child that does not hold focus changes nothing and returns false.
            if (focusedVirtualId == virtualViewId) {
                focusedVirtualId = Integer.MIN_VALUE;
                sendEventForVirtualView(virtualViewId,
                        AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                return true;
            }
            return false;
        }

        public void sendEventForVirtualView(int virtualViewId, int eventType) {
            // MIN_VALUE, the no-focus marker, is never sent.
            if (virtualViewId == Integer.MIN_VALUE) {
                return;
            }
            final AccessibilityManager accessibilityManager = this.accessibilityManager;
            if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
                return;
            }
            // The event is handed up through the parent, so a host that is not yet attached to a
            // parent sends nothing.
            ViewParent parent = hostView.getParent();
            if (parent == null) {
                VoiceLogger.logWarning(TAG, "sendEventForVirtualView: parent is null");
                return;
            }
            AccessibilityEvent event = createEventForVirtualView(virtualViewId, eventType);
            parent.requestSendAccessibilityEvent(hostView, event);
        }

        private AccessibilityEvent createEventForVirtualView(int virtualViewId, int eventType) {
            if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
                return createEventForHost(eventType);
            } else {
                return createEventForChild(virtualViewId, eventType);
            }
        }

        private AccessibilityEvent createEventForChild(int virtualViewId, int eventType) {
            // The event copies fields from the child node.
            AccessibilityNodeInfo info = createAccessibilityNodeInfo(virtualViewId);
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            event.setClassName(info.getClassName());
            event.setPackageName(info.getPackageName());
            event.setSource(hostView, virtualViewId);
            event.getText().add(info.getText());
            event.setContentDescription(info.getContentDescription());
            event.setScrollable(info.isScrollable());
            event.setPassword(info.isPassword());
            event.setEnabled(info.isEnabled());
            event.setChecked(info.isChecked());
            onPopulateEventForVirtualView(virtualViewId, event);

            // Empty text or description is only logged; the event is still returned and sent.
            final List<CharSequence> text = event.getText();
            final CharSequence contentDescription = event.getContentDescription();
            if (text == null || text.isEmpty()) {
                VoiceLogger.logWarning(TAG, "createEventForChild: text is empty");
            }
            if (TextUtils.isEmpty(contentDescription)) {
                VoiceLogger.logWarning(TAG, "createEventForChild: content description is empty");
            }
            return event;
        }

        private AccessibilityEvent createEventForHost(int eventType) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            // The host fills its own event the way a plain view would.
            hostView.onInitializeAccessibilityEvent(event);
            return event;
        }
    }
}
