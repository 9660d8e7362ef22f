package com.startapp.android.publish.slider.sliding.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.startapp.android.publish.slider.sliding.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityHelperTest {
    final List<String> calls = new ArrayList<String>();
    final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();

    /**
     * A node provider for one virtual view, 7, which answers the text "seven" and the click.
     */
    final d provider = new d() {
        @Override
        public com.startapp.android.publish.slider.sliding.a.a a(int virtualViewId) {
            return virtualViewId == 7 ? new com.startapp.android.publish.slider.sliding.a.a(node) : null;
        }

        @Override
        public List<com.startapp.android.publish.slider.sliding.a.a> a(String text, int virtualViewId) {
            return text.equals("seven") ? Collections.singletonList(a(7)) : super.a(text, virtualViewId);
        }

        @Override
        public boolean a(int virtualViewId, int action, Bundle arguments) {
            return virtualViewId == 7 && action == AccessibilityNodeInfo.ACTION_CLICK;
        }
    };

    final a helper = new a() {
        @Override
        public void a(View host, AccessibilityEvent event) {
            calls.add("send unchecked");
            super.a(host, event);
        }

        @Override
        public void d(View host, AccessibilityEvent event) {
            calls.add("initialize event");
            super.d(host, event);
        }

        @Override
        public void c(View host, AccessibilityEvent event) {
            calls.add("populate");
            super.c(host, event);
        }

        @Override
        public boolean a(View host, int action, Bundle args) {
            calls.add("perform " + action);
            return action == AccessibilityNodeInfo.ACTION_CLICK;
        }

        @Override
        public d b(View host) {
            return provider;
        }
    };

    @Test
    public void viewCallsRouteThroughTheHelper() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setAccessibilityDelegate((View.AccessibilityDelegate) helper.a());
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        view.sendAccessibilityEventUnchecked(event);
        view.onInitializeAccessibilityEvent(event);
        view.onPopulateAccessibilityEvent(event);
        assertTrue(view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertTrue(calls.contains("send unchecked"));
        assertTrue(calls.contains("initialize event"));
        assertTrue(calls.contains("populate"));
        assertTrue(calls.contains("perform " + AccessibilityNodeInfo.ACTION_CLICK));
        assertSame(provider.a(), view.getAccessibilityNodeProvider());
    }

    @Test
    public void platformProviderAnswersThroughTheWrapper() {
        AccessibilityNodeProvider platform = (AccessibilityNodeProvider) provider.a();
        assertSame(node, platform.createAccessibilityNodeInfo(7));
        assertEquals(null, platform.createAccessibilityNodeInfo(8));
        assertEquals(Collections.singletonList(node), platform.findAccessibilityNodeInfosByText("seven", 0));
        assertTrue(platform.findAccessibilityNodeInfosByText("eight", 0).isEmpty());
        assertTrue(platform.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(platform.performAction(8, AccessibilityNodeInfo.ACTION_CLICK, null));
    }
}
