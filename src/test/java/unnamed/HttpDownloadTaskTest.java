/*
 * Runs HttpDownloadTask against a JDK HttpServer on a free port of 127.0.0.1. Each listener event
 * is stored as text, so the tests compare strings for redirects, a 404 and an unknown host; the
 * last test covers GrowableByteBuffer.append.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpDownloadTaskTest {
    HttpServer server;
    String base;
    final List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // /r3 redirects to /r2, /r2 to /r1 and /r1 to /ok, the one path with a body, so /r2 takes
        // two redirects and /r3 three.
        for (final String[] hop : new String[][] { { "/r3", "/r2" }, { "/r2", "/r1" }, { "/r1", "/ok" } }) {
            server.createContext(hop[0], exchange -> {
                exchange.getResponseHeaders().add("Location", base + hop[1]);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            });
        }
        server.createContext("/ok", exchange -> {
            byte[] body = "done".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Port 0 picked a free port, known only once the server is bound; the handlers read base
        // when a request comes, which is after this line.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void download(String url) throws Exception {
        HttpDownloadTask task = new HttpDownloadTask(new DownloadListener() {
            public void onEvent(Object sender, int event, int length, Object data) {
                // Event 3 carries the bytes read in data, with their count in length; events 2 and
                // 5 are left out, and every other event is kept as its three values.
                if (event == 3) {
                    events.add("3 " + new String((byte[]) data, 0, length));
                } else if (event != 2 && event != 5) {
                    events.add(event + " " + length + " " + data);
                }
            }
        }, url);
        task.execute();
        task.join(10000);
    }

    @Test
    public void followsTwoRedirectsAndStopsAtTheThird() throws Exception {
        download(base + "/r2");
        download(base + "/r3");
        assertEquals("3 done", events.get(0));
        // The third redirect from /r3 is not followed: event 11 carries the URL it points to, /ok,
        // with length 0.
        assertEquals("11 0 " + base + "/ok", events.get(1));
    }

    @Test
    public void reportsNotFoundAndUnknownHosts() throws Exception {
        download(base + "/missing");
        String proxies = System.getProperty("http.nonProxyHosts");
        // Keeps *.invalid hosts off any HTTP proxy this JVM has set, so the lookup of
        // nohost.invalid itself fails, giving "10 0 null".
        System.setProperty("http.nonProxyHosts", "*.invalid");
        try {
            download("http://nohost.invalid/file.xml");
        } finally {
            if (proxies == null) {
                System.clearProperty("http.nonProxyHosts");
            } else {
                System.setProperty("http.nonProxyHosts", proxies);
            }
        }
        assertEquals("9 404 null", events.get(0));
        assertEquals("10 0 null", events.get(1));
    }

    @Test
    public void bufferAppendsFromTheGivenOffset() {
        GrowableByteBuffer buffer = new GrowableByteBuffer(2);
        buffer.append("abcdef".getBytes(), 2, 3);
        assertEquals("cde", new String(buffer.buffer, 0, buffer.length));
    }
}
