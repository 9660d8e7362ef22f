/*
 * Adds the node-provider and action calls to the callback interface; the JellyBean impl implements
 * it and returns the raw platform provider.
 */
package com.startapp.android.publish.slider.sliding.b;

import android.os.Bundle;
import android.view.View;

/**
 * The calls that BridgedAccessibilityDelegateJellyBean hands on, API 16 and up: those of
 * AccessibilityDelegateBridge, the node provider and actions.
 */
interface AccessibilityDelegateBridgeJellyBean extends AccessibilityDelegateBridge {
    Object getAccessibilityNodeProvider(View host);

    boolean performAccessibilityAction(View host, int action, Bundle args);
}
