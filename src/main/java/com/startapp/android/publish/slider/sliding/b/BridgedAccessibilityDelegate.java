/*
 * Adapts the platform View.AccessibilityDelegate to an AccessibilityDelegateBridge. The view calls
 * one of the overridden methods, and that method passes its arguments unchanged to the bridge
 * method of the same name and returns whatever the bridge returns. No work happens here, so the
 * bridge decides all behaviour, including whether the platform default runs. The JellyBean
 * subclass reads the same bridge field for the API 16 calls.
 */
package com.startapp.android.publish.slider.sliding.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A platform AccessibilityDelegate that hands each call on to its AccessibilityDelegateBridge.
 */
class BridgedAccessibilityDelegate extends View.AccessibilityDelegate {
    /**
     * Set once in the constructor. The subclass casts it to the JellyBean bridge type, which only
     * works if that type was passed in.
     */
    final AccessibilityDelegateBridge bridge;

    BridgedAccessibilityDelegate(AccessibilityDelegateBridge callbacks) {
        bridge = callbacks;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        bridge.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        bridge.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        bridge.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        bridge.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        bridge.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return bridge.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return bridge.onRequestSendAccessibilityEvent(group, child, event);
    }
}
