// Stand-in for the backend at https://backend.example: HTTPS on loopback port 443 with the
// javax.net.ssl.trustStore keystore, accounts in memory by bearer token.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/account/", Backend::handle);
        server.start();
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        boolean post = exchange.getRequestMethod().equals("POST");
        JSONObject account = auth == null ? null : ACCOUNTS.computeIfAbsent(auth, token -> new JSONObject());
        int status = account == null ? 401 : 200;
        String answer = "";
        try {
            switch (account == null ? "" : exchange.getRequestURI().getPath()) {
                case "":
                    break;
                case "/account/subscription/android":
                    if (post) account.put("purchase", new JSONObject(body));
                    answer = subscription(account).toString();
                    break;
                case "/account/fcm":
                    account.put("fcm", body);
                    break;
                case "/account/watch":
                    if (!account.has("watch")) account.put("watch", new JSONArray());
                    if (post) addWatch(account.getJSONArray("watch"), new JSONObject(body));
                    answer = account.getJSONArray("watch").toString();
                    break;
                default:
                    status = 404;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void addWatch(JSONArray watch, JSONObject entry) throws JSONException {
        for (int i = 0; i < watch.length(); i++) {
            if (watch.getJSONObject(i).getString("pnumber").equals(entry.getString("pnumber"))) return;
        }
        watch.put(new JSONObject().put("pnumber", entry.getString("pnumber")).put("name", entry.getString("name")));
    }

    private static JSONObject subscription(JSONObject account) throws JSONException {
        JSONObject status = new JSONObject().put("isFCMTokenNull", !account.has("fcm"));
        JSONObject purchase = account.optJSONObject("purchase");
        if (purchase == null) return status.put("subleft", JSONObject.NULL);
        String product = purchase.getString("productId");
        ZonedDateTime bought = Instant.ofEpochMilli(purchase.getLong("purchaseTime")).atZone(ZoneOffset.UTC);
        long expires = (product.equals("sub.week") ? bought.plusWeeks(1) : bought.plusMonths(1)).toEpochSecond();
        long secondsLeft = expires - Instant.now().getEpochSecond();
        return status.put("product", product).put("subexpires", expires)
                .put("autorenew", purchase.optBoolean("autoRenewing"))
                .put("subleft", secondsLeft > 0 ? (secondsLeft + 86399) / 86400 : 0);
    }
}
