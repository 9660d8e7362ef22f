package com.startapp.android.publish.slider.sliding.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * The calls that b$1 hands on from a platform AccessibilityDelegate, API 14 and up.
 */
interface b$a {
    void a(View host, int eventType);

    void a(View host, Object info);

    void d(View host, AccessibilityEvent event);

    void b(View host, AccessibilityEvent event);

    void c(View host, AccessibilityEvent event);

    boolean a(View host, AccessibilityEvent event);

    boolean a(ViewGroup group, View host, AccessibilityEvent event);
}
