/*
 * Callback interface through which a platform delegate reaches an AccessibilityDelegateCompat; the
 * Ics impl implements it anonymously and forwards every call to the helper.
 */
package com.startapp.android.publish.slider.sliding.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * The calls that BridgedAccessibilityDelegate hands on from a platform AccessibilityDelegate, API
 * 14 and up.
 */
interface AccessibilityDelegateBridge {
    void sendAccessibilityEvent(View host, int eventType);

    /**
     * The node arrives as a raw platform object; implementations wrap it in
     * AccessibilityNodeInfoCompat before calling the helper.
     */
    void onInitializeAccessibilityNodeInfo(View host, Object info);

    void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);

    void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

    void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

    boolean onRequestSendAccessibilityEvent(ViewGroup group, View host, AccessibilityEvent event);
}
