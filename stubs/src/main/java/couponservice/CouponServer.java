// Stand-in for the coupon service (coupons.example), which can't be had here: a small HTTPS server
// on port 443 of this machine. A POST to /send-coupon/ whose JSON body holds amount and mobile is
// answered 200 with the coupon's amount and mobile; anything else gets an error status.
// Start: java -cp target/classes couponservice.CouponServer target/coupons.p12
package couponservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CouponServer {

    public static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern FIELD = Pattern.compile("\"(amount|mobile)\"\\s*:\\s*\"([^\"]*)\"");

    /** Serves on 127.0.0.1:443 with the key in the PKCS12 store, until stopped. */
    public static HttpsServer start(File keyStore) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", CouponServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String amount = null;
        String mobile = null;
        Matcher field = FIELD.matcher(body);
        while (field.find()) {
            if (field.group(1).equals("amount")) {
                amount = field.group(2);
            } else {
                mobile = field.group(2);
            }
        }
        if (!exchange.getRequestURI().getPath().equals("/send-coupon/")) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        } else if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
        } else if (amount == null || mobile == null) {
            answer(exchange, 400, "{\"error\":\"amount and mobile are needed\"}");
        } else {
            answer(exchange, 200, "{\"sent\":true,\"amount\":\"" + amount + "\",\"mobile\":\"" + mobile + "\"}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "target/coupons.p12"));
        System.out.println("Coupon service stand-in on https://127.0.0.1:443/send-coupon/");
    }
}
