package com.startapp.android.publish.slider.sliding.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a platform AccessibilityNodeProvider. A subclass made with d() answers the platform
 * provider's calls itself, through d$b$a.
 */
public class d {
    private final Object a;

    public d() {
        a = new b().a(this);
    }

    public d(Object provider) {
        a = provider;
    }

    public Object a() {
        return a;
    }

    /**
     * The node of a virtual view; none by default.
     */
    public com.startapp.android.publish.slider.sliding.a.a a(int virtualViewId) {
        return null;
    }

    /**
     * The nodes that hold the text; none by default.
     */
    public List<com.startapp.android.publish.slider.sliding.a.a> a(String text, int virtualViewId) {
        return new ArrayList<com.startapp.android.publish.slider.sliding.a.a>();
    }

    public boolean a(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Builds the platform provider that calls a d through d$b$a.
     */
    static final class b {
        Object a(d provider) {
            final d$b$a bridge = new d$b$a(this, provider);
            return new AccessibilityNodeProvider() {
                @Override
                public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                    return (AccessibilityNodeInfo) bridge.a(virtualViewId);
                }

                @Override
                @SuppressWarnings("unchecked")
                public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                    return (List<AccessibilityNodeInfo>) (List<?>) bridge.a(text, virtualViewId);
                }

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return bridge.a(virtualViewId, action, arguments);
                }
            };
        }
    }
}
