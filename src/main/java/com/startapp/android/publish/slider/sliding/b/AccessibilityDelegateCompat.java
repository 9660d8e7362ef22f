/*
 * Gives views one accessibility-delegate helper that works across API levels. IMPL, picked once by
 * SDK level, knows how to create a platform delegate and call it. Each helper owns a bridge that
 * receives the platform's callbacks and routes them into the helper's public methods. By default
 * those methods forward to DEFAULT_DELEGATE, a plain platform delegate, so an unchanged call ends
 * in ordinary platform behaviour, while a subclass overrides only the methods it needs. Compat
 * wrappers for nodes and providers are created and unwrapped where the helper meets the platform
 * objects.
 */
package com.startapp.android.publish.slider.sliding.b;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.startapp.android.publish.slider.sliding.a.AccessibilityNodeInfoCompat;
import com.startapp.android.publish.slider.sliding.a.AccessibilityNodeProviderCompat;

/**
 * Helper for accessibility.
 */
public class AccessibilityDelegateCompat {

    /**
     * Chosen once per process in the static block by API level, and shared by every helper
     * instance.
     */
    private static AccessibilityDelegateStubImpl IMPL;
    /**
     * Defaults must go to this plain delegate rather than to bridge, because bridge would send the
     * call back into this helper and recurse without end.
     */
    private static final Object DEFAULT_DELEGATE;
    final Object bridge;
    /**
     * Exposes the bridge within the package; the helper's overrides only run when the platform
     * calls through this object.
     */
    Object getBridge() {
        return bridge;
    }

    static {
        // The highest level is tested first. The JellyBean impl extends the Ics one, so testing 14
        // first would also catch 16 and lose node-provider and action support.
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new AccessibilityDelegateJellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            IMPL = new AccessibilityDelegateIcsImpl();
        } else {
            // Below API 14 the stub makes every helper method inert and leaves bridge and
            // DEFAULT_DELEGATE null.
            IMPL = new AccessibilityDelegateStubImpl();
        }
        // Must follow the assignment above. This is one plain delegate shared by all instances. It
        // is null below API 14, where every method ignores it.
        DEFAULT_DELEGATE = IMPL.newDefaultDelegate();
    }

    public AccessibilityDelegateCompat() {
        // Per-instance delegate whose callbacks route back into this helper; null below API 14.
        bridge = IMPL.newBridge(this);
    }

    /**
     * Sends an accessibility event of the given type.
     */
    public void sendAccessibilityEvent(View host, int eventType) {
        // These methods forward to the shared plain delegate, so they give default platform
        // behaviour. Subclasses override them to change it.
        IMPL.sendAccessibilityEvent(DEFAULT_DELEGATE, host, eventType);
    }

    /**
     * Sends an unchecked accessibility event.
     */
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        IMPL.sendAccessibilityEventUnchecked(DEFAULT_DELEGATE, host, event);
    }

    /**
     * Initializes the node info for the view.
     */
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // On API 14 and up the wrapper must hold a platform AccessibilityNodeInfo, since the Ics
        // impl casts getInfo() to that type.
        IMPL.onInitializeAccessibilityNodeInfo(DEFAULT_DELEGATE, host, info);
    }

    /**
     * Performs the specified accessibility action on the view.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return IMPL.performAccessibilityAction(DEFAULT_DELEGATE, host, action, args);
    }

    /**
     * This is called when a child of the host View has requested sending an
     * {@link AccessibilityEvent}.
     */
    public boolean onRequestSendAccessibilityEvent(ViewGroup group, View host, AccessibilityEvent event) {
        return IMPL.onRequestSendAccessibilityEvent(DEFAULT_DELEGATE, group, host, event);
    }

    /**
     * Gets the node info provider for the view.
     */
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
        // Null below API 16. On 16 and up, a platform provider from the plain delegate arrives
        // wrapped, or null when the delegate has none.
        return IMPL.getAccessibilityNodeProvider(DEFAULT_DELEGATE, host);
    }

    /**
     * Like the methods above, this passes the event to the plain delegate, and below API 14 it
     * returns false without touching the event.
     */
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return IMPL.dispatchPopulateAccessibilityEvent(DEFAULT_DELEGATE, host, event);
    }

    /**
     * Forwards to the plain delegate, or does nothing below API 14.
     */
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        IMPL.onPopulateAccessibilityEvent(DEFAULT_DELEGATE, host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        IMPL.onInitializeAccessibilityEvent(DEFAULT_DELEGATE, host, event);
    }

    /**
     * Fallback below API 14. Everything is a no-op returning false or null, except the child
     * request below.
     */
    static class AccessibilityDelegateStubImpl {
        /**
         * Null means no platform delegate exists, which every stub method accepts because none of
         * them touches it.
         */
        public Object newDefaultDelegate() {
            return null;
        }

        /**
         * No bridge below API 14, so getBridge returns null there.
         */
        public Object newBridge(AccessibilityDelegateCompat listener) {
            return null;
        }

        /**
         * Event calls below API 14 are dropped, so nothing is sent or filled in.
         */
        public void sendAccessibilityEvent(Object delegate, View host, int eventType) {
        }

        public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
        }

        public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        }

        public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        }

        public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
            return false;
        }

        public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View host, AccessibilityEvent event) {
            // True so that a child's request to send an event is still allowed.
            return true;
        }

        public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View host) {
            return null;
        }

        /**
         * The node is left as passed; there is no platform delegate to fill it.
         */
        public void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
        }

        /**
         * Also used on API 14 and 15, which don't override it, so actions report false there. The
         * node provider likewise stays null on those levels.
         */
        public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
            return false;
        }
    }


    /**
     * API 14 and 15: wraps View.AccessibilityDelegate.
     */
    static class AccessibilityDelegateIcsImpl extends AccessibilityDelegateStubImpl {
        AccessibilityDelegateIcsImpl() {
        }

        @Override
        public final Object newDefaultDelegate() {
            // A plain platform delegate with no overrides, so calls on it give the view's standard
            // behaviour.
            return new View.AccessibilityDelegate();
        }

        @Override
        public Object newBridge(final AccessibilityDelegateCompat helper) {
            AccessibilityDelegateBridge delegateCallbacks = new AccessibilityDelegateBridge() {

                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    helper.sendAccessibilityEvent(host, eventType);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, Object info) {
                    // The raw platform node is wrapped before the helper sees it, and unwrapped
                    // again in the delegate method below.
                    AccessibilityNodeInfoCompat wrapper = new AccessibilityNodeInfoCompat(info);
                    helper.onInitializeAccessibilityNodeInfo(host, wrapper);
                }

                @Override
                public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                    helper.sendAccessibilityEventUnchecked(host, event);
                }

                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    helper.onInitializeAccessibilityEvent(host, event);
                }

                @Override
                public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    helper.onPopulateAccessibilityEvent(host, event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    // Return values pass straight back from the helper to the platform.
                    return helper.dispatchPopulateAccessibilityEvent(host, event);
                }

                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup group, View host, AccessibilityEvent event) {
                    return helper.onRequestSendAccessibilityEvent(group, host, event);
                }

            };
            return new BridgedAccessibilityDelegate(delegateCallbacks);
        }

        /**
         * These methods take the shared plain delegate and cast it; they are final, so the
         * JellyBean impl inherits them unchanged.
         */
        @Override
        public final void sendAccessibilityEvent(Object delegate, View host, int eventType) {
            ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
        }

        @Override
        public final void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
            // Unwraps back to the platform type the delegate expects.
            AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) info.getInfo();
            ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, nodeInfo);
        }

        @Override
        public final boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
            return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
        }

        @Override
        public final boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup group, View host, AccessibilityEvent event) {
            return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(group, host, event);
        }

        @Override
        public final void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public final void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public final void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
            ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
        }

    }

    /**
     * API 16 and up: adds node providers and performAccessibilityAction.
     */
    static final class AccessibilityDelegateJellyBeanImpl extends AccessibilityDelegateIcsImpl {
        AccessibilityDelegateJellyBeanImpl() {
        }

        @Override
        public final AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View host) {
            // Asks the plain delegate, so the result is View.AccessibilityDelegate's own provider
            // for the view.
            AccessibilityNodeProvider nodeProvider = ((View.AccessibilityDelegate) delegate).getAccessibilityNodeProvider(host);
            // A missing provider stays null instead of becoming an empty wrapper.
            return nodeProvider != null ? new AccessibilityNodeProviderCompat(nodeProvider) : null;
        }

        @Override
        public final boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
            // Only here does an action reach the platform; the stub version returns false.
            return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(host, action, args);
        }

        @Override
        public final Object newBridge(final AccessibilityDelegateCompat helper) {
            AccessibilityDelegateBridgeJellyBean delegateCallbacks = new AccessibilityDelegateBridgeJellyBean() {

                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    // Same forwarding as the Ics bridge: every call reaches the helper's public
                    // method, where a subclass override takes effect.
                    helper.sendAccessibilityEvent(host, eventType);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, Object info) {
                    // Wrapped for the helper and unwrapped again by
                    // onInitializeAccessibilityNodeInfo, as in the Ics bridge.
                    AccessibilityNodeInfoCompat wrapper = new AccessibilityNodeInfoCompat(info);
                    helper.onInitializeAccessibilityNodeInfo(host, wrapper);
                }

                @Override
                public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                    helper.sendAccessibilityEventUnchecked(host, event);
                }

                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    helper.onInitializeAccessibilityEvent(host, event);
                }

                @Override
                public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    helper.onPopulateAccessibilityEvent(host, event);
                }

                @Override
                public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    return helper.dispatchPopulateAccessibilityEvent(host, event);
                }

                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup group, View host, AccessibilityEvent event) {
                    return helper.onRequestSendAccessibilityEvent(group, host, event);
                }

                @Override
                public Object getAccessibilityNodeProvider(View host) {
                    AccessibilityNodeProviderCompat wrapper = helper.getAccessibilityNodeProvider(host);
                    // Returns the raw platform provider, or null when the helper supplies none.
                    return wrapper != null ? wrapper.getProvider() : null;
                }

                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    // The helper's answer, true when it handled the action, is what the platform
                    // receives.
                    return helper.performAccessibilityAction(host, action, args);
                }

            };
            return new BridgedAccessibilityDelegateJellyBean(delegateCallbacks);
        }
    }
}
