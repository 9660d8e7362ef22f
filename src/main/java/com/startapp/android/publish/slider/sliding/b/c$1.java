package com.startapp.android.publish.slider.sliding.b;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * b$1 with the node provider and performAccessibilityAction handed on too, API 16 and up.
 */
final class c$1 extends b$1 {

    c$1(c$a callbacks) {
        super(callbacks);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        return (AccessibilityNodeProvider) ((c$a) a).a(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return ((c$a) a).a(host, action, args);
    }
}
