/*
 * Checks under Robolectric that the compat accessibility classes reach the platform. The first
 * test installs the helper's bridge as a View's delegate and drives the view, expecting each call
 * to land in the matching overridden helper method. The second test calls the platform provider
 * taken from the compat provider directly. Both share the calls log, the node and the provider,
 * which JUnit builds fresh for each test.
 */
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

import com.startapp.android.publish.slider.sliding.a.AccessibilityNodeInfoCompat;
import com.startapp.android.publish.slider.sliding.a.AccessibilityNodeProviderCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityHelperTest {
    /**
     * Each overridden helper method appends a label here before calling super, so a test can see
     * which methods ran.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * Every compat node the provider returns wraps this one object, so the platform side can be
     * checked with assertSame.
     */
    final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();

    /**
     * A node provider for one virtual view, 7, which answers the text "seven" and the click.
     */
    final AccessibilityNodeProviderCompat provider = new AccessibilityNodeProviderCompat() {
        @Override
        public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
            // Any id other than 7 gives null, which the platform side must pass back as null.
            return virtualViewId == 7 ? new AccessibilityNodeInfoCompat(node) : null;
        }

        @Override
        public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            return text.equals("seven") ? Collections.singletonList(createAccessibilityNodeInfo(7))
                    : super.findAccessibilityNodeInfosByText(text, virtualViewId);
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return virtualViewId == 7 && action == AccessibilityNodeInfo.ACTION_CLICK;
        }
    };

    final AccessibilityDelegateCompat helper = new AccessibilityDelegateCompat() {
        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            calls.add("send unchecked");
            super.sendAccessibilityEventUnchecked(host, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            calls.add("initialize event");
            super.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            calls.add("populate");
            super.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            calls.add("perform " + action);
            // Returns true only for the click action and does not call super, so the view's
            // default handling never runs for these calls.
            return action == AccessibilityNodeInfo.ACTION_CLICK;
        }

        @Override
        public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
            return provider;
        }
    };

    @Test
    public void viewCallsRouteThroughTheHelper() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The bridge is cast to the platform delegate type; the view then calls it, and each call
        // is expected to reach the helper above.
        view.setAccessibilityDelegate((View.AccessibilityDelegate) helper.getBridge());
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        view.sendAccessibilityEventUnchecked(event);
        view.onInitializeAccessibilityEvent(event);
        view.onPopulateAccessibilityEvent(event);
        // Click gives true and focus gives false, matching the helper's answer, which shows the
        // action reached the helper.
        assertTrue(view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertTrue(calls.contains("send unchecked"));
        assertTrue(calls.contains("initialize event"));
        assertTrue(calls.contains("populate"));
        assertTrue(calls.contains("perform " + AccessibilityNodeInfo.ACTION_CLICK));
        // The view's provider must be the very object the compat provider wraps, so no second
        // wrapper is made.
        assertSame(provider.getProvider(), view.getAccessibilityNodeProvider());
    }

    @Test
    public void platformProviderAnswersThroughTheWrapper() {
        AccessibilityNodeProvider platform = (AccessibilityNodeProvider) provider.getProvider();
        // assertSame shows that the compat node is unwrapped back to the original platform node.
        assertSame(node, platform.createAccessibilityNodeInfo(7));
        assertEquals(null, platform.createAccessibilityNodeInfo(8));
        // Only the search text matters; the override ignores the virtual view id 0.
        assertEquals(Collections.singletonList(node), platform.findAccessibilityNodeInfosByText("seven", 0));
        assertTrue(platform.findAccessibilityNodeInfosByText("eight", 0).isEmpty());
        assertTrue(platform.performAction(7, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(platform.performAction(8, AccessibilityNodeInfo.ACTION_CLICK, null));
    }
}
