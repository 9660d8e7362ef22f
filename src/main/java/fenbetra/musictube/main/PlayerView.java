/*
 * Adds no behavior to FrameLayout; it only passes its context on.
 */
package fenbetra.musictube.main;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }
}
