/*
 * Wraps or implements an accessibility node provider for virtual views. The one-argument
 * constructor wraps an existing platform provider, as AccessibilityDelegateCompat does with one
 * returned by a platform delegate. The no-argument constructor builds a platform
 * AccessibilityNodeProvider whose three calls go through Bridge to this object's overridable
 * methods, and Bridge unwraps the compat nodes those methods return. getProvider hands the
 * platform object back to the platform.
 */
package com.startapp.android.publish.slider.sliding.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a platform AccessibilityNodeProvider. A subclass made with the no-argument constructor
 * answers the platform provider's calls itself, through ProviderBuilder.Bridge.
 */
public class AccessibilityNodeProviderCompat {
    /**
     * Either the wrapped platform provider or the one built for this subclass; fixed at
     * construction.
     */
    private final Object provider;

    public AccessibilityNodeProviderCompat() {
        // this is passed before a subclass constructor has run, but the built provider only stores
        // it and calls back later, when the platform queries it.
        provider = new ProviderBuilder().build(this);
    }

    public AccessibilityNodeProviderCompat(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }

    /**
     * The node of a virtual view; none by default.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    /**
     * The nodes that hold the text; none by default.
     */
    public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // A new empty list rather than null, so Bridge can iterate the result unconditionally.
        return new ArrayList<AccessibilityNodeInfoCompat>();
    }

    /**
     * Returning false tells the platform the action was not handled.
     */
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Builds the platform provider that calls an AccessibilityNodeProviderCompat through Bridge.
     */
    static final class ProviderBuilder {
        Object build(AccessibilityNodeProviderCompat compat) {
            final Bridge bridge = new Bridge(this, compat);
            // An anonymous platform provider that only delegates, so the compat object acts as the
            // platform's node source.
            return new AccessibilityNodeProvider() {
                @Override
                public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                    return (AccessibilityNodeInfo) bridge.createAccessibilityNodeInfo(virtualViewId);
                }

                @Override
                @SuppressWarnings("unchecked")
                public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                    // The double cast is needed because Bridge returns List<Object>; each element
                    // is the platform node held by a compat wrapper.
                    return (List<AccessibilityNodeInfo>) (List<?>) bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
                }

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return bridge.performAction(virtualViewId, action, arguments);
                }
            };
        }

        /**
         * Each call forwards to the held provider and unwraps results with getInfo().
         */
        static class Bridge {
            final AccessibilityNodeProviderCompat compat;

            Bridge(ProviderBuilder builder, AccessibilityNodeProviderCompat provider) {
                compat = provider;
            }

            public Object createAccessibilityNodeInfo(int id) {
                AccessibilityNodeInfoCompat info = compat.createAccessibilityNodeInfo(id);
                // A null lookup returns null instead of being unwrapped.
                return info == null ? null : info.getInfo();
            }

            public List<Object> findAccessibilityNodeInfosByText(String query, int id) {
                List<AccessibilityNodeInfoCompat> wrappers = compat.findAccessibilityNodeInfosByText(query, id);
                List<Object> infos = new ArrayList<Object>();
                // Order is kept, and an empty result gives an empty list.
                int j = wrappers.size();
                for (int i = 0; i < j; i++) {
                    infos.add(wrappers.get(i).getInfo());
                }
                return infos;
            }

            public boolean performAction(int nodeId, int action, Bundle args) {
                return compat.performAction(nodeId, action, args);
            }
        }
    }
}
