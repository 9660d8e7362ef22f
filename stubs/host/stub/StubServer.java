// Stand-in for the app vendor's servers and the video site, which can't be had here: a small
// proxy-style HTTP server on 127.0.0.1 (JDK only). It answers proxied absolute-URI requests and
// CONNECT (speaking TLS itself with the certificate in stubs/tls), serves the vendor's files from
// stubs/vendor and computes the video site's feeds from stubs/catalogue.xml.
package stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StubServer {
    public static final String VIDEO_HOST = "video.example";
    static final String[] QUALITIES = { "360", "720" };

    private final File root;
    private final ServerSocket server;
    private final SSLContext tls;
    private final Document catalogue;
    public final String address;

    private StubServer(File root) throws Exception {
        this.root = root;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        address = "http://127.0.0.1:" + server.getLocalPort();
        catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(root, "catalogue.xml"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(root, "tls/keystore.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
    }

    /**
     * Starts the server on a free port, serving the folder stubs/ of the working directory.
     */
    public static StubServer start() throws Exception {
        final StubServer stub = new StubServer(new File("stubs"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                stub.accept();
            }
        }, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return stub;
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * The duration in seconds the catalogue gives the video, 0 for an unknown one.
     */
    public int duration(String videoId) {
        Element video = video(videoId);
        return video == null ? 0 : Integer.parseInt(video.getAttribute("Duration"));
    }

    private void accept() {
        while (true) {
            try {
                final Socket socket = server.accept();
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }, "stub-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket closing = socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] request = readHead(in);
            if (request == null) {
                return;
            }
            // A proxy would tunnel a CONNECT to the named host and port; this one answers 200,
            // drops the port, speaks TLS itself as that host and serves one request inside.
            if (request[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request[1].substring(0, request[1].indexOf(':'));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
                secure.setUseClientMode(false);
                in = new BufferedInputStream(secure.getInputStream());
                out = secure.getOutputStream();
                request = readHead(in);
                if (request == null) {
                    return;
                }
                respond(out, route(host, URI.create("https://" + host + request[1])));
            } else {
                URI uri = URI.create(request[1]);
                // Requests are routed by the host in the target, not by a Host header, since
                // readHead discards all headers.
                respond(out, route(uri.getHost() == null ? "127.0.0.1" : uri.getHost(), uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method and the target of a request; its headers are skipped.
     */
    private static String[] readHead(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        // Headers are read and dropped and a request body is never read. So every method, HEAD
        // included, gets the same full response with a body, unlike HTTP, where HEAD gets none.
        while (!readLine(in).isEmpty()) {
            // headers are not needed
        }
        String[] parts = line.split(" ");
        return new String[] { parts[0], parts[1] };
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n';) {
            if (c == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            // A CR anywhere in a line is dropped, not only the one before the LF.
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, Response response) throws IOException {
        // Connection: close allows one request per connection, where HTTP/1.1 would otherwise let
        // the client reuse it, and every status other than 200 gets the reason Not Found.
        String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                + response.type + "\r\nContent-Length: " + response.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(response.body);
        out.flush();
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response text(String type, String body) {
            return new Response(200, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Response NOT_FOUND = new Response(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));

    Response route(String host, URI uri) throws Exception {
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        if (host.equals(VIDEO_HOST)) {
            return videoSite(path, query);
        }
        if (host.equals("127.0.0.1") && path.startsWith("/thumb/")) {
            return new Response(200, "image/png", thumbnail(path.substring(7)));
        }
        File file = new File(new File(root, "vendor"), host + path);
        if (path.contains("..") || !file.isFile()) {
            return NOT_FOUND;
        }
        String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return Response.text(path.endsWith(".xml") ? "text/xml" : "text/plain", body.replace("@STUB@", address));
    }

    private Response videoSite(String path, Map<String, String> query) throws Exception {
        String[] parts = path.substring(1).split("/");
        int start = Math.max(1, parseInt(query.get("start-index"), 1));
        int count = parseInt(query.get("max-results"), 20);
        if (path.equals("/watch")) {
            return watchPage(query.get("v"));
        }
        if (path.equals("/complete")) {
            return suggestions(query.get("q"), query.get("callback"));
        }
        if (parts[0].equals("stream") && parts.length == 3 && video(parts[1]) != null) {
            return new Response(200, "video/mp4", new byte[1024]);
        }
        if (!parts[0].equals("feeds") || parts.length < 2) {
            return NOT_FOUND;
        }
        String kind = parts[1];
        String id = parts.length > 2 ? parts[2] : null;
        String sub = parts.length > 3 ? parts[3] : null;
        if (kind.equals("videos") && id == null) {
            return feed("Videos", page(videoEntries(matching("Video", query.get("q"))), start, count));
        }
        if (kind.equals("videos") && video(id) == null) {
            return NOT_FOUND;
        }
        if (kind.equals("videos") && sub == null) {
            return feed("Videos", videoEntries(List.of(video(id))));
        }
        if (kind.equals("videos") && sub.equals("comments")) {
            List<Element> comments = new ArrayList<Element>();
            for (Element comment : elements("Comment")) {
                if (comment.getAttribute("VideoId").equals(id)) {
                    comments.add(comment);
                }
            }
            return feed("Comments", page(comments, start, count));
        }
        if (kind.equals("videos") && sub.equals("related")) {
            String category = video(id).getAttribute("Category");
            List<Element> related = new ArrayList<Element>();
            for (Element video : elements("Video")) {
                if (video.getAttribute("Category").equals(category) && !video.getAttribute("VideoId").equals(id)) {
                    related.add(video);
                }
            }
            return feed("Videos", page(videoEntries(related), start, count));
        }
        if (kind.equals("users") && id != null && "uploads".equals(sub)) {
            List<Element> uploads = new ArrayList<Element>();
            for (Element video : elements("Video")) {
                if (video.getAttribute("AuthorId").equals(id)) {
                    uploads.add(video);
                }
            }
            return feed("Videos", page(videoEntries(uploads), start, count));
        }
        if (kind.equals("playlists") && id == null) {
            List<Element> playlists = new ArrayList<Element>();
            for (Element playlist : matching("Playlist", query.get("q"))) {
                Element entry = entry(playlist, "Playlist");
                entry.setAttribute("Id", playlist.getAttribute("Id"));
                entry.setAttribute("Title", playlist.getAttribute("Title"));
                entry.setAttribute("Videos", Integer.toString(playlistVideos(playlist).size()));
                entry.setAttribute("Thumbnail", address + "/thumb/" + playlistVideos(playlist).get(0).getAttribute("VideoId") + ".png");
                playlists.add(entry);
            }
            return feed("Playlists", page(playlists, start, count));
        }
        if (kind.equals("playlists")) {
            for (Element playlist : elements("Playlist")) {
                if (playlist.getAttribute("Id").equals(id)) {
                    return feed("Videos", page(videoEntries(playlistVideos(playlist)), start, count));
                }
            }
            return NOT_FOUND;
        }
        if (kind.equals("channels") && id == null) {
            List<Element> channels = new ArrayList<Element>();
            for (Element author : matching("Author", query.get("q"))) {
                String authorId = author.getAttribute("Id");
                Element entry = entry(author, "Channel");
                entry.setAttribute("Id", authorId);
                entry.setAttribute("Title", author.getAttribute("Name"));
                entry.setAttribute("Subscribers", author.getAttribute("Subscribers"));
                entry.setAttribute("Thumbnail", address + "/thumb/" + authorId + ".png");
                entry.setAttribute("FeedLink", "http://" + VIDEO_HOST + "/feeds/users/" + authorId + "/uploads");
                int videos = 0;
                for (Element video : elements("Video")) {
                    videos += video.getAttribute("AuthorId").equals(authorId) ? 1 : 0;
                }
                entry.setAttribute("Videos", Integer.toString(videos));
                channels.add(entry);
            }
            return feed("Channels", page(channels, start, count));
        }
        return NOT_FOUND;
    }

    /**
     * The watch page: the video's stream links, or a short notice for a blocked video.
     */
    private Response watchPage(String id) {
        Element video = video(id);
        if (video == null) {
            return NOT_FOUND;
        }
        String title = escape(video.getAttribute("YoutubeTitle"));
        if (Boolean.parseBoolean(video.getAttribute("Blocked"))) {
            return Response.text("text/html", "<html><body><p>This video is unavailable in your country.</p></body></html>");
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head>\n<body>\n<h1>").append(title).append("</h1>\n<p>").append(escape(video.getTextContent()))
                .append("</p>\n<p>Uploaded by ").append(escape(author(video.getAttribute("AuthorId")).getAttribute("Name")))
                .append(". Choose a quality below to watch the video in your browser or in a player.</p>\n<ul id=\"streams\">\n");
        for (String quality : QUALITIES) {
            page.append("<li><a class=\"stream\" data-quality=\"").append(quality).append("\" href=\"http://").append(VIDEO_HOST)
                    .append("/stream/").append(id).append('/').append(quality).append(".mp4\">").append(quality).append("p</a></li>\n");
        }
        page.append("</ul>\n<p>Streams are served as MP4 files; the 720p stream needs a faster connection.</p>\n</body></html>\n");
        return Response.text("text/html", page.toString());
    }

    private Response suggestions(String text, String callback) {
        String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[").append(quote(wanted)).append(",[");
        int found = 0;
        for (Element video : elements("Video")) {
            String title = video.getAttribute("YoutubeTitle");
            if (!wanted.isEmpty() && title.toLowerCase(Locale.ROOT).contains(wanted) && found < 10) {
                json.append(found++ > 0 ? "," : "").append('[').append(quote(title)).append(",0]");
            }
        }
        return Response.text("text/javascript", (callback == null ? "suggest" : callback) + "(" + json + "]])");
    }

    /**
     * The elements of the kind whose text holds every word of the query, case ignored.
     */
    private List<Element> matching(String tag, String text) {
        List<Element> result = new ArrayList<Element>();
        String[] words = (text == null ? "" : text.toLowerCase(Locale.ROOT)).trim().split("\\s+");
        for (Element element : elements(tag)) {
            String haystack = searchText(element).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                result.add(element);
            }
        }
        return result;
    }

    private String searchText(Element element) {
        StringBuilder text = new StringBuilder(element.getTextContent());
        for (String attribute : new String[] { "YoutubeTitle", "Title", "Name", "Category" }) {
            text.append(' ').append(element.getAttribute(attribute));
        }
        if (element.hasAttribute("AuthorId")) {
            text.append(' ').append(author(element.getAttribute("AuthorId")).getAttribute("Name"));
        }
        return text.toString();
    }

    private List<Element> videoEntries(List<Element> videos) {
        List<Element> entries = new ArrayList<Element>();
        for (Element video : videos) {
            Element entry = (Element) video.cloneNode(true);
            entry.removeAttribute("Blocked");
            entry.setAttribute("AuthorName", author(video.getAttribute("AuthorId")).getAttribute("Name"));
            entry.setAttribute("Thumbnail", address + "/thumb/" + video.getAttribute("VideoId") + ".png");
            entries.add(entry);
        }
        return entries;
    }

    /**
     * A new element of the tag with the owner's user id and name.
     */
    private Element entry(Element owner, String tag) {
        Element entry = catalogue.createElement(tag);
        String userId = owner.hasAttribute("AuthorId") ? owner.getAttribute("AuthorId") : owner.getAttribute("Id");
        entry.setAttribute("UserId", userId);
        entry.setAttribute("UserName", author(userId).getAttribute("Name"));
        return entry;
    }

    private List<Element> playlistVideos(Element playlist) {
        List<Element> videos = new ArrayList<Element>();
        for (String id : playlist.getAttribute("Videos").split(" ")) {
            videos.add(video(id));
        }
        return videos;
    }

    private static <T> List<T> page(List<T> items, int start, int count) {
        int from = Math.min(items.size(), start - 1);
        return items.subList(from, Math.min(items.size(), from + count));
    }

    private static Response feed(String rootTag, List<Element> entries) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element feed = doc.createElement(rootTag);
        doc.appendChild(feed);
        for (Element entry : entries) {
            feed.appendChild(doc.importNode(entry, true));
        }
        StringWriter xml = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(xml));
        return Response.text("text/xml", xml.toString());
    }

    private List<Element> elements(String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = catalogue.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    private Element video(String id) {
        return find("Video", "VideoId", id);
    }

    private Element author(String id) {
        return find("Author", "Id", id);
    }

    private Element find(String tag, String attribute, String value) {
        for (Element element : elements(tag)) {
            if (element.getAttribute(attribute).equals(value)) {
                return element;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /**
     * A 32 by 24 PNG in one colour worked out from the name.
     */
    static byte[] thumbnail(String name) throws IOException {
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        int width = 32, height = 24;
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (width * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int compressed = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, compressed));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
