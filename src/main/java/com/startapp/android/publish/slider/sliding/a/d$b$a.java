package com.startapp.android.publish.slider.sliding.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call forwards to the held provider and unwraps results with a().
 */
class d$b$a {
    final d a;

    d$b$a(d.b bridge, d provider) {
        a = provider;
    }

    public Object a(int id) {
        a info = a.a(id);
        // A null lookup returns null instead of being unwrapped.
        return info == null ? null : info.a();
    }

    public List<Object> a(String query, int id) {
        List<a> wrappers = a.a(query, id);
        List<Object> Infos = new ArrayList<Object>();
        // Order is kept, and an empty result gives an empty list.
        int j = wrappers.size();
        for (int i = 0; i < j; i++) {
            Infos.add(wrappers.get(i).a());
        }
        return Infos;
    }

    public boolean a(int nodeId, int action, Bundle args) {
        return a.a(nodeId, action, args);
    }
}
