/*
 * Stand-in for the web script that serves the app's config and for the host of its pictures and
 * pages, which can't be reached here. It listens on 127.0.0.1:443 (stubs/hosts points the code's
 * hosts there) and serves https with the keystore that the app's JVM trusts (javax.net.ssl.trustStore):
 *   POST /macros/s/{id}/exec  answers scripts/{id}.json,
 *   GET  /uc?...&id={id}      answers the file files/{id}.*,
 * both under the folder that -Dwebscript.root names, read on every request; 404 for an unknown id.
 * The tests and the README's start call start(); nothing is started by hand.
 */
package webscript;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebScriptServer {
    private static final Pattern SCRIPT = Pattern.compile("/macros/s/([\\w-]+)/exec");
    private static final Pattern ID = Pattern.compile("(?:^|&)id=([\\w-]+)");

    private WebScriptServer() {
    }

    /** Starts the server once a JVM; a system property marks it, since each test sandbox loads this class anew. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("webscript.started") != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", WebScriptServer::answer);
        server.start();
        System.setProperty("webscript.started", "true");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Path file = find(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static Path find(String method, String path, String query) throws IOException {
        Path root = Paths.get(System.getProperty("webscript.root", "stubs" + File.separator + "webscript"));
        Matcher script = SCRIPT.matcher(path);
        if (method.equals("POST") && script.matches()) {
            Path file = root.resolve("scripts").resolve(script.group(1) + ".json");
            return Files.isRegularFile(file) ? file : null;
        }
        Matcher id = ID.matcher(query == null ? "" : query);
        if (method.equals("GET") && path.equals("/uc") && id.find() && Files.isDirectory(root.resolve("files"))) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(root.resolve("files"), id.group(1) + ".*")) {
                for (Path file : files) {
                    return file;
                }
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
    }
}
