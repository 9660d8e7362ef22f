package com.startapp.android.publish.slider.sliding.b;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Helper for accessibility.
 */
public class a {

    /**
     * Chosen once per process in the static block by API level, and shared by every helper
     * instance.
     */
    private static b a_3;
    private static final Object c;
    final Object b;
    Object a() {
        return b;
    }

    static {
        // The highest level is tested first. c extends a_2, so testing 14 first would also catch
        // 16 and lose node-provider and action support.
        if (Build.VERSION.SDK_INT >= 16) {
            a_3 = new c();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a_3 = new a_2();
        } else {
            a_3 = new b();
        }
        // Must follow the assignment above. This is one plain delegate shared by all instances. It
        // is null below API 14, where every method ignores it.
        c = a_3.a();
    }

    public a() {
        // Per-instance delegate whose callbacks route back into this helper; null below API 14.
        b = a_3.a(this);
    }

    /**
     * Sends an accessibility event of the given type.
     */
    public void a(View host, int eventType) {
        // These methods forward to the shared plain delegate, so they give default platform
        // behaviour. Subclasses override them to change it.
        a_3.a(c, host, eventType);
    }

    /**
     * Sends an unchecked accessibility event.
     */
    public void a(View host, AccessibilityEvent event) {
        a_3.d(c, host, event);
    }

    /**
     * Initializes the node info for the view.
     */
    public void a(View host, com.startapp.android.publish.slider.sliding.a.a info) {
        a_3.a(c, host, info);
    }

    /**
     * Performs the specified accessibility action on the view.
     */
    public boolean a(View host, int action, Bundle args) {
        return a_3.a(c, host, action, args);
    }

    /**
     * This is called when a child of the host View has requested sending an
     * {@link AccessibilityEvent}.
     */
    public boolean a(ViewGroup group, View host, AccessibilityEvent event) {
        return a_3.a(c, group, host, event);
    }

    /**
     * Gets the node info provider for the view.
     */
    public com.startapp.android.publish.slider.sliding.a.d b(View host) {
        return a_3.a(c, host);
    }

    public boolean b(View host, AccessibilityEvent event) {
        return a_3.a(c, host, event);
    }

    public void c(View host, AccessibilityEvent event) {
        a_3.c(c, host, event);
    }

    public void d(View host, AccessibilityEvent event) {
        a_3.b(c, host, event);
    }

    /**
     * Fallback below API 14. Everything is a no-op returning false or null, except the child
     * request below.
     */
    static class b {
        public Object a() {
            return null;
        }

        public Object a(a listener) {
            return null;
        }

        public void a(Object delegate, View host, int eventType) {
        }

        public void d(Object delegate, View host, AccessibilityEvent event) {
        }

        public void b(Object delegate, View host, AccessibilityEvent event) {
        }

        public void c(Object delegate, View host, AccessibilityEvent event) {
        }

        public boolean a(Object delegate, View host, AccessibilityEvent event) {
            return false;
        }

        public boolean a(Object delegate, ViewGroup group, View host, AccessibilityEvent event) {
            // True so that a child's request to send an event is still allowed.
            return true;
        }

        public com.startapp.android.publish.slider.sliding.a.d a(Object delegate, View host) {
            return null;
        }

        public void a(Object delegate, View host, com.startapp.android.publish.slider.sliding.a.a info) {
        }

        /**
         * Also used on API 14 and 15, which don't override it, so actions report false there. The
         * node provider likewise stays null on those levels.
         */
        public boolean a(Object delegate, View host, int action, Bundle args) {
            return false;
        }
    }


    /**
     * API 14 and 15: wraps View.AccessibilityDelegate.
     */
    static class a_2 extends b {
        a_2() {
        }

        @Override
        public final Object a() {
            return new View.AccessibilityDelegate();
        }

        @Override
        public Object a(final a helper) {
            // Callbacks map to differently lettered helper methods: d goes to a(View,
            // AccessibilityEvent), b to d, and c to c. Keep this mapping when renaming.
            b$a delegateCallbacks = new b$a() {

                @Override
                public void a(View host, int eventType) {
                    helper.a(host, eventType);
                }

                @Override
                public void a(View host, Object info) {
                    // The raw platform node is wrapped before the helper sees it, and unwrapped
                    // again in the delegate method below.
                    com.startapp.android.publish.slider.sliding.a.a wrapper = new com.startapp.android.publish.slider.sliding.a.a(info);
                    helper.a(host, wrapper);
                }

                @Override
                public void d(View host, AccessibilityEvent event) {
                    helper.a(host, event);
                }

                @Override
                public void b(View host, AccessibilityEvent event) {
                    helper.d(host, event);
                }

                @Override
                public void c(View host, AccessibilityEvent event) {
                    helper.c(host, event);
                }

                @Override
                public boolean a(View host, AccessibilityEvent event) {
                    return helper.b(host, event);
                }

                @Override
                public boolean a(ViewGroup group, View host, AccessibilityEvent event) {
                    return helper.a(group, host, event);
                }

            };
            return new b$1(delegateCallbacks);
        }

        @Override
        public final void a(Object delegate, View host, int eventType) {
            ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
        }

        @Override
        public final void a(Object delegate, View host, com.startapp.android.publish.slider.sliding.a.a info) {
            // Unwraps back to the platform type the delegate expects.
            AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) info.a();
            ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, nodeInfo);
        }

        @Override
        public final boolean a(Object delegate, View host, AccessibilityEvent event) {
            return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
        }

        @Override
        public final boolean a(Object delegate, ViewGroup group, View host, AccessibilityEvent event) {
            return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(group, host, event);
        }

        @Override
        public final void b(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public final void c(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public final void d(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
        }

    }

    /**
     * API 16 and up: adds node providers and performAccessibilityAction.
     */
    static final class c extends a_2 {
        c() {
        }

        @Override
        public final com.startapp.android.publish.slider.sliding.a.d a(Object delegate, View host) {
            AccessibilityNodeProvider nodeProvider = ((View.AccessibilityDelegate) delegate).getAccessibilityNodeProvider(host);
            // A missing provider stays null instead of becoming an empty wrapper.
            return nodeProvider != null ? new com.startapp.android.publish.slider.sliding.a.d(nodeProvider) : null;
        }

        @Override
        public final boolean a(Object delegate, View host, int action, Bundle args) {
            return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(host, action, args);
        }

        @Override
        public final Object a(final a helper) {
            c$a delegateCallbacks = new c$a() {

                @Override
                public void a(View host, int eventType) {
                    helper.a(host, eventType);
                }

                @Override
                public void a(View host, Object info) {
                    com.startapp.android.publish.slider.sliding.a.a wrapper = new com.startapp.android.publish.slider.sliding.a.a(info);
                    helper.a(host, wrapper);
                }

                @Override
                public void d(View host, AccessibilityEvent event) {
                    helper.a(host, event);
                }

                @Override
                public void b(View host, AccessibilityEvent event) {
                    helper.d(host, event);
                }

                @Override
                public void c(View host, AccessibilityEvent event) {
                    helper.c(host, event);
                }

                @Override
                public boolean a(View host, AccessibilityEvent event) {
                    return helper.b(host, event);
                }

                @Override
                public boolean a(ViewGroup group, View host, AccessibilityEvent event) {
                    return helper.a(group, host, event);
                }

                @Override
                public Object a(View host) {
                    com.startapp.android.publish.slider.sliding.a.d wrapper = helper.b(host);
                    // Returns the raw platform provider, or null when the helper supplies none.
                    return wrapper != null ? wrapper.a() : null;
                }

                @Override
                public boolean a(View host, int action, Bundle args) {
                    return helper.a(host, action, args);
                }

            };
            return new c$1(delegateCallbacks);
        }
    }
}
