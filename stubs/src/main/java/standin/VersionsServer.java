// Replacement of PlayerSit's version-manifest server (see README): serves a versions.json over HTTP on 127.0.0.1.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class VersionsServer {
    public static final String PATH = "/playersit/versions.json";

    private VersionsServer() {
    }

    /** The versions.json of this project. */
    public static String manifest() throws IOException {
        try (InputStream in = VersionsServer.class.getResourceAsStream(PATH)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Serves the manifest at PATH on a free port of 127.0.0.1; every other path answers 404. */
    public static HttpServer serve(String manifest) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = manifest.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
