// The start command's host: starts the stub server and launches the app's launcher activity under
// Robolectric as a phone's launcher would, waits for the first screen, prints what it shows and
// saves a screenshot in target/screenshot.png.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import fenbetra.musicforyoutube.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { JsWebView.class, HostSurfaceView.class }, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.prepare();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        Host.settle(root);

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Drawer: " + texts(activity.findViewById(R.id.left_drawer)));
        ListView songs = (ListView) activity.findViewById(R.id.content_frame).findViewById(R.id.list_video_view);
        for (int i = 0; songs != null && i < songs.getAdapter().getCount(); i++) {
            System.out.println("Song " + (i + 1) + ": " + texts(songs.getAdapter().getView(i, null, songs)));
        }

        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * The texts of the view's visible TextViews, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only the view's own visibility flag counts: children of a hidden parent are still
        // collected, unlike on a screen.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Unlike a device screen, this inflates every adapter row, not only those on
                // screen, and with no view to reuse.
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return texts;
    }
}
