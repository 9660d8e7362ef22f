/*
 * Holds a platform accessibility node as an Object; the delegate helpers wrap nodes in it and
 * unwrap them with getInfo.
 */
package com.startapp.android.publish.slider.sliding.a;

/**
 * Wraps a platform AccessibilityNodeInfo.
 */
public class AccessibilityNodeInfoCompat {
    private final Object info;

    public AccessibilityNodeInfoCompat(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
