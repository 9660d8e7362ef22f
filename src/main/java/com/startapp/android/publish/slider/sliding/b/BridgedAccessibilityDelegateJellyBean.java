/*
 * Adds the two API 16 calls to the pass-through delegate, reading the inherited bridge field as an
 * AccessibilityDelegateBridgeJellyBean.
 */
package com.startapp.android.publish.slider.sliding.b;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * BridgedAccessibilityDelegate with the node provider and performAccessibilityAction handed on
 * too, API 16 and up.
 */
final class BridgedAccessibilityDelegateJellyBean extends BridgedAccessibilityDelegate {

    /**
     * Requiring the JellyBean bridge type here is what keeps the casts below from failing.
     */
    BridgedAccessibilityDelegateJellyBean(AccessibilityDelegateBridgeJellyBean callbacks) {
        super(callbacks);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // The bridge's result is cast, so it must be a platform AccessibilityNodeProvider or null,
        // or a ClassCastException follows.
        return (AccessibilityNodeProvider) ((AccessibilityDelegateBridgeJellyBean) bridge).getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return ((AccessibilityDelegateBridgeJellyBean) bridge).performAccessibilityAction(host, action, args);
    }
}
