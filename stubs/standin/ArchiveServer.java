package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the catalog host and archive.org, which can't be reached from here: a loopback
 * server over the folder stubs/data. Once started, every https request of this JVM goes to it.
 * GET /s/catalog/list.json is the catalog; GET /items/ID/NAME is the file; GET /metadata/ID is
 * the file metadata/ID where there is one, else it describes the files in items/ID.
 */
public final class ArchiveServer {
    public static final File DATA = new File("stubs/data");
    private static int port;

    /** Starts the server, once per JVM, and returns its port. */
    public static synchronized int start() throws IOException {
        if (port == 0) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ArchiveServer::handle);
            server.start();
            port = server.getAddress().getPort();
            // The factory may be set only once per JVM; a second call throws an Error, so it stays
            // inside the port check.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Returning null leaves http and other protocols on the JVM's default
                    // handlers.
                    return !"https".equals(protocol) ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            return new URL("http", "localhost", port, url.getFile()).openConnection();
                        }
                    };
                }
            });
        }
        return port;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA, path.startsWith("/s/") ? path.substring(3) : path.substring(1));
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                : path.startsWith("/metadata/") ? metadata(new File(DATA, "items/" + path.substring(10))) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] metadata(File item) {
        String[] names = item.list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        try {
            JSONArray files = new JSONArray();
            for (String name : names) {
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                String format = extension.equals("mp3") ? "VBR MP3"
                        : extension.equals("mp4") ? "MPEG4" : extension.toUpperCase();
                files.put(new JSONObject().put("name", name).put("format", format));
            }
            return new JSONObject().put("d1", "localhost:" + port).put("dir", "/items/" + item.getName())
                    .put("files", files).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
