package com.startapp.android.publish.slider.sliding.b;

import android.os.Bundle;
import android.view.View;

/**
 * The calls that c$1 hands on, API 16 and up: those of b$a, the node provider and actions.
 */
interface c$a extends b$a {
    Object a(View host);

    boolean a(View host, int action, Bundle args);
}
