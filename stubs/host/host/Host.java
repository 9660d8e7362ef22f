// The host's part under Robolectric, for the start command and the tests: the stub server as the
// JVM's HTTP and HTTPS proxy, external storage mounted, and running the main looper until the
// app's downloads and animations have settled.
package host;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stub.StubServer;

public final class Host {
    private static StubServer stub;

    /**
     * The stub server, started once, with the JVM's proxies pointed at it.
     */
    public static synchronized StubServer stub() throws Exception {
        if (stub == null) {
            stub = StubServer.start();
            for (String scheme : new String[] { "http", "https" }) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", Integer.toString(stub.port()));
            }
        }
        return stub;
    }

    /**
     * What a phone gives the app before it starts.
     */
    public static void prepare() throws Exception {
        stub();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs the main looper, lets views compute their scrolling, and waits while a download, a
     * thumbnail or a posted task is still under way, for ten seconds at most.
     */
    public static void settle(View root) throws InterruptedException {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(16));
            computeScroll(root);
            boolean busy = !looper.isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.getClass().getName().equals("unnamed.HttpDownloadTask")
                        || (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE);
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 20 : 5);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
