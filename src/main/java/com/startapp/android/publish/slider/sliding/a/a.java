package com.startapp.android.publish.slider.sliding.a;

/**
 * Wraps a platform AccessibilityNodeInfo.
 */
public class a {
    private final Object a;

    public a(Object info) {
        a = info;
    }

    public Object a() {
        return a;
    }
}
