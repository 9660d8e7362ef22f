// The host's part for the WebView under Robolectric, which runs no JavaScript: like a browser, it
// finishes loading the page, runs the page's scripts with Rhino on the page's markup and hands an
// alert's text to the WebChromeClient. MediaPlayer is told the duration of each stream link found.
package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@Implements(WebView.class)
public class JsWebView extends ShadowWebView {
    @RealObject
    WebView view;
    private final StringBuilder scripts = new StringBuilder();

    @Implementation
    @Override
    protected void loadDataWithBaseURL(final String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    // A real WebView calls onPageStarted before onPageFinished; here only
                    // onPageFinished comes, posted to the main looper after the load.
                    client.onPageFinished(view, baseUrl);
                }
            }
        });
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith("javascript:")) {
            return;
        }
        String script = url.substring("javascript:".length());
        if (!script.startsWith("alert(") || getWebChromeClient() == null) {
            // A real WebView runs a javascript: URL at once, but here any script other than an
            // alert is only kept, and the kept scripts run together ahead of each later alert.
            scripts.append(script).append('\n');
            return;
        }
        String message = evaluate(getLastLoadDataWithBaseURL().data, scripts + script.substring(6, script.lastIndexOf(')')));
        try {
            JSONArray links = new JSONArray(message);
            for (int i = 0; i < links.length(); i++) {
                String link = links.getJSONObject(i).getString("url");
                String videoId = link.split("/")[4];
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link),
                        new ShadowMediaPlayer.MediaInfo(Host.stub().duration(videoId) * 1000, 0));
            }
        } catch (Exception e) {
            // not links: nothing to tell the player
        }
        getWebChromeClient().onJsAlert(view, url, message, new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult result) {
            }
        }));
    }

    /**
     * The value of the last expression, run in a page whose document holds the markup.
     */
    static String evaluate(String page, String script) {
        Context context = Context.enter();
        try {
            context.setLanguageVersion(Context.VERSION_ES6);
            context.setOptimizationLevel(-1);
            Scriptable scope = context.initStandardObjects();
            scope.put("markup", scope, page);
            context.evaluateString(scope, "var document = { documentElement: { outerHTML: String(markup) } };", "page", 1, null);
            return Context.toString(context.evaluateString(scope, script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }
}
