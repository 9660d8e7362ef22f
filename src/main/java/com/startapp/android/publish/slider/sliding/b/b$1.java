package com.startapp.android.publish.slider.sliding.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A platform AccessibilityDelegate that hands each call on to its b$a.
 */
class b$1 extends View.AccessibilityDelegate {
    final b$a a;

    b$1(b$a callbacks) {
        a = callbacks;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        a.a(host, eventType);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        a.a(host, (Object) info);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        a.d(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        a.b(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        a.c(host, event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return a.a(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        return a.a(group, child, event);
    }
}
