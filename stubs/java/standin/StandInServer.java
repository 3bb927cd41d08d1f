// Stand-in for the game's account and payment server: a small JDK HttpServer on loopback that keeps
// accounts, guests, sessions and orders in memory and answers the SDK's calls from them. Every
// verify of an order answers unpaid, unless a test's own call to markPaid has marked that order paid
// with the amount paid; a paid order verifies once. While a player has a paid order of an item that
// is not yet verified, the pay-app call for that item answers an error, so that the SDK queries it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handles every request in one place: the URL-encoded body and the query string are merged into
 * one map, and a query key replaces a body key of the same name. The handler then sends a fixed
 * package for /pay/download, and for any other path a JSON reply chosen by the path, sent with
 * HTTP status 200 and the outcome in its "code" field. Login, register, guest, Facebook and Google
 * calls each open a one-use sessionID. /account/finish removes that sessionID and issues a ck
 * token tied to the passport, and every other /pay call must carry that token, so a session must
 * be finished before any payment. Orders are numbered AY00000001, AY00000002 and so on from the
 * order count, and lastOrderId picks the greatest of these ids. Replies are built while holding
 * the server's lock, which markPaid and lastOrderId also take, so a test's changes do not
 * interleave with a request.
 */
public class StandInServer {
    public static final int PORT = 18620;
    public static final String PAY_APP_CODE = "com.brivozo.aypay";
    public static final String PAY_APP_NAME = "AYPay.apk";
    public static final byte[] PAY_APP_FILE = "stand-in pay app package".getBytes(StandardCharsets.UTF_8);

    private static StandInServer instance;

    static class User {
        final String passport;
        String password;
        String email;

        User(String passport, String password, String email) {
            this.passport = passport;
            this.password = password;
            this.email = email;
        }
    }

    static class Order {
        final String id;
        final String passport;
        final String itemCode;
        String amount;
        boolean paid;
        boolean consumed;

        Order(String id, String passport, String itemCode) {
            this.id = id;
            this.passport = passport;
            this.itemCode = itemCode;
        }
    }

    private final Map<String, User> users = new HashMap<>();        // account name (or guest/social id) -> user
    private final Map<String, String> sessions = new HashMap<>();   // sessionID -> account name
    private final Map<String, String> tokens = new HashMap<>();     // ck token -> passport
    private final Map<String, Order> orders = new HashMap<>();
    private int nextPassport = 1000001;
    private HttpServer server;

    /** Starts the server on loopback once, and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            instance.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            instance.server.createContext("/", instance::handle);
            instance.server.start();
        }
        return instance;
    }

    /** A test's own call: the player has paid this amount for this order in the pay app. */
    public synchronized void markPaid(String orderId, String amount) {
        Order order = orders.get(orderId);
        order.paid = true;
        order.amount = amount;
    }

    public synchronized String lastOrderId() {
        Order last = null;
        for (Order order : orders.values()) {
            if (last == null || order.id.compareTo(last.id) > 0) {
                last = order;
            }
        }
        return last == null ? null : last.id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        try {
            Map<String, String> p = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            p.putAll(parse(exchange.getRequestURI().getRawQuery()));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/pay/download")) {
                body = PAY_APP_FILE;
                type = "application/vnd.android.package-archive";
            } else {
                synchronized (this) {
                    body = answer(path, p).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            body = ("{\"code\":\"500\",\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JSONObject reply(String code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject error(String code, String msg) throws JSONException {
        return reply(code).put("msg", msg);
    }

    private User newUser(String name, String password, String email) {
        User user = new User(String.valueOf(nextPassport++), password, email);
        users.put(name, user);
        return user;
    }

    private JSONObject session(String code, String name, String type) throws JSONException {
        String sessionID = UUID.randomUUID().toString();
        sessions.put(sessionID, name);
        return reply(code).put("type", type).put("sessionID", sessionID);
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String name = p.get("username");
        User user = name == null ? null : users.get(name);
        switch (path) {
            case "/account/login":
                if (user == null || !user.password.equals(p.get("password"))) {
                    return error("1001", "Wrong account or password");
                }
                return session("1000", name, "platform");
            case "/account/register":
                if (user != null) {
                    return error("1101", "The account name is taken");
                }
                if (!p.get("password").equals(p.get("repassword"))) {
                    return error("1102", "The passwords differ");
                }
                newUser(name, p.get("password"), p.get("email"));
                return session("1100", name, "platform");
            case "/account/password":
                if (user == null || !user.password.equals(p.get("password"))) {
                    return error("1010", "Wrong account or old password");
                }
                if (!p.get("renewpassword").equals(p.get("newpassword"))) {
                    return error("1011", "The new passwords differ");
                }
                user.password = p.get("renewpassword");
                return reply("1009").put("msg", "Password changed");
            case "/account/reset":
                if (user == null || !user.email.equals(p.get("email"))) {
                    return error("1021", "No account has this e-mail");
                }
                return reply("1020").put("msg", "A reset link was sent to " + user.email);
            case "/account/guest":
                return social("guest:" + p.get("imeiNum"), "mobile_fs");
            case "/game/facebook":
                return social("facebook:" + p.get("access_token"), "facebook");
            case "/game/google":
                return social("google:" + p.get("access_token"), "google");
            case "/account/finish":
                String account = sessions.remove(p.get("SessionID_LP"));
                if (account == null) {
                    return error("1407", "Session expired");
                }
                String passport = users.get(account).passport;
                String ck = UUID.randomUUID().toString().replace("-", "");
                tokens.put(ck, passport);
                String t = String.valueOf(System.currentTimeMillis() / 1000);
                return reply("1406")
                        .put("toCacheInfo", new JSONObject().put("ck", ck).put("t", t).put("sitecode", p.get("sitecode")))
                        .put("toGameInfo", new JSONObject().put("ck", ck).put("t", t).put("passport", passport).put("sitecode", p.get("sitecode")));
            default:
                return pay(path, p);
        }
    }

    private JSONObject social(String id, String type) throws JSONException {
        if (!users.containsKey(id)) {
            newUser(id, "", "");
        }
        JSONObject reply = session("1400", id, type);
        return type.equals("mobile_fs") ? reply.put("id", users.get(id).passport) : reply;
    }

    /** The player's paid order of the item that is neither verified nor consumed, or null. */
    private Order paidNotVerified(String passport, String itemCode) {
        for (Order each : orders.values()) {
            if (each.passport.equals(passport) && each.itemCode.equals(itemCode) && each.paid && !each.consumed) {
                return each;
            }
        }
        return null;
    }

    private JSONObject pay(String path, Map<String, String> p) throws JSONException {
        String passport = tokens.get(p.get("token"));
        if (passport == null) {
            return error("1301", "Please log in first");
        }
        Order order = orders.get(p.get("orderId"));
        Order pending = paidNotVerified(passport, p.get("itemCode"));
        switch (path) {
            case "/pay/order":
                String id = String.format("AY%08d", orders.size() + 1);
                orders.put(id, new Order(id, passport, p.get("itemCode")));
                return reply("1200").put("orderId", id).put("appCode", PAY_APP_CODE).put("appName", PAY_APP_NAME)
                        .put("description", "Pay with AYPay");
            case "/pay/submit":
                if (order == null) {
                    return error("1203", "No such order");
                }
                return reply("1200").put("referenceNumber", order.id);
            case "/pay/app":
                if (pending != null) {
                    return error("1205", "A paid order of this item is not yet verified");
                }
                return reply("1200").put("appCode", PAY_APP_CODE).put("appName", PAY_APP_NAME).put("description", "Pay with AYPay");
            case "/pay/query":
                if (pending == null) {
                    return error("1204", "The order is not paid");
                }
                return reply("1200").put("orderId", pending.id).put("receipt", "receipt-" + pending.id);
            case "/pay/verify":
                if (order == null || !order.paid) {
                    return error("1202", "The order is not paid");
                }
                if (order.consumed) {
                    return error("1206", "The order was already credited");
                }
                order.consumed = true;
                return reply("1200").put("orderId", order.id).put("price", order.amount);
            case "/pay/consume":
                if (order == null || !order.paid) {
                    return error("1202", "The order is not paid");
                }
                order.consumed = true;
                return reply("1200");
            default:
                return error("404", "Unknown call " + path);
        }
    }
}
