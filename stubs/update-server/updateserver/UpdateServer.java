// Stand-in for the app's update server (its own backend, which can't be had): serves over HTTPS,
// with the key and certificate of a given PKCS12 keystore, one sqlite file at
// /update/hunting.sqlite and that file's MD5 in hex at /update/hunting.sqlite.md5, only to
// requests whose Basic credentials match the user and password it was started with (401 otherwise).
// Start: java stubs/update-server/updateserver/UpdateServer.java <sqlite file> <user> <password> <keystore.p12> <keystore password> [port, default 443]
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 5 ? Integer.parseInt(args[5]) : 443;
        start(Path.of(args[0]), args[1], args[2], sslContext(Path.of(args[3]), args[4].toCharArray()), port);
        System.out.println("serving " + args[0] + " on port " + port);
    }

    /** Serves the file as it is at each request, so it may be replaced while the server runs. */
    public static HttpsServer start(Path file, String user, String password, SSLContext ssl, int port) throws IOException {
        String authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/update/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, new byte[0]);
                } else if (path.equals("/update/hunting.sqlite")) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else if (path.equals("/update/hunting.sqlite.md5")) {
                    send(exchange, 200, md5(Files.readAllBytes(file)).getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    /** A TLS context that presents the keystore's key and trusts its certificate. */
    public static SSLContext sslContext(Path keystore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
