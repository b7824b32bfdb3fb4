package com.ixrorix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrorix.sdk.libx.encrypt.XXTea;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's account and order server, served over HTTPS on 127.0.0.1:443 (a hosts
 * file maps ZYApiCore.BASE_URL's host here). It reads each request as ZYAPIEncrypt writes it and
 * answers ApiResult JSON: code 0 with data, or another code with a message. Games and accounts
 * come from a settings file; tokens and orders live in memory.
 */
public class StubServer implements HttpHandler {
    private static HttpsServer server;
    private final Gson gson = new Gson();
    private final Properties settings = new Properties();
    /** token -> openid of the user it was issued to */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** pid:channel openid -> server openid */
    private final Map<String, String> channelUsers = new ConcurrentHashMap<>();
    /** orderSN -> order fields, with "openid" and "paid" */
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    /**
     * Starts the server once per JVM.
     */
    public static synchronized void start(File settingsFile, File keyStore, String password) throws Exception {
        if (server != null) {
            return;
        }
        StubServer handler = new StubServer();
        try (FileInputStream in = new FileInputStream(settingsFile)) {
            handler.settings.load(in);
        }
        // The JDK's own providers, even where another (such as Conscrypt) is installed first.
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its EC groups once, on its first engine. Conscrypt, which
        // Robolectric puts first, lacks some of those curves, so it is set aside for that.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        ssl.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", handler);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String answer;
            String key = body.length > 5 ? settings.getProperty("game." + ByteBuffer.wrap(body, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()) : null;
            byte[] json = key == null ? null : XXTea.decrypt(Arrays.copyOfRange(body, 5, body.length), key.getBytes());
            if (json == null) {
                answer = error(400, "unknown game or undecryptable request");
            } else {
                answer = route(exchange.getRequestURI().getPath(), JsonParser.parseString(new String(json)).getAsJsonObject());
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer.startsWith("{") ? 200 : 404, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private String route(String path, JsonObject request) {
        switch (path) {
            case "/api/account/user/login":
                return userLogin(text(request, "username"), text(request, "password"));
            case "/api/account/company/login":
                return companyLogin(text(request, "openid"), text(request, "token"), text(request, "pid"));
            case "/api/pay/order/create":
                return createOrder(request);
            case "/api/pay/order/test":
                return payTest(text(request, "order_sn"), text(request, "_token"));
            default:
                return "no such api: " + path;
        }
    }

    private String userLogin(String username, String password) {
        String account = "account." + username + ".";
        if (username.isEmpty() || !password.equals(settings.getProperty(account + "password"))) {
            return error(1001, "账号或密码错误");
        }
        return user(settings.getProperty(account + "openid"), settings.getProperty(account + "mobile"),
                Boolean.parseBoolean(settings.getProperty(account + "real")));
    }

    private String companyLogin(String openid, String token, String pid) {
        if (openid.isEmpty() || token.isEmpty()) {
            return error(1002, "渠道账号或token为空");
        }
        String serverOpenid = channelUsers.computeIfAbsent(pid + ":" + openid, k -> "c" + (10000 + channelUsers.size() + 1));
        return user(serverOpenid, "", false);
    }

    private String createOrder(JsonObject request) {
        String openid = tokens.get(text(request, "_token"));
        if (openid == null) {
            return error(1003, "未登录或token无效");
        }
        if (!request.has("fee") || Integer.parseInt(text(request, "fee")) <= 0) {
            return error(1004, "金额无效");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        for (String field : new String[]{"fee", "product_id", "subject", "body", "notify_url", "vorderid",
                "zone_id", "zone_name", "role_id", "role_name", "role_level"}) {
            order.put(field, text(request, field));
        }
        order.put("openid", openid);
        order.put("paid", false);
        String orderSN = "SN" + System.currentTimeMillis() + serial.incrementAndGet();
        orders.put(orderSN, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderSN", orderSN);
        return ok(data);
    }

    private synchronized String payTest(String orderSN, String token) {
        Map<String, Object> order = orders.get(orderSN);
        if (order == null || !order.get("openid").equals(tokens.get(token))) {
            return error(1005, "订单不存在");
        }
        if (Boolean.TRUE.equals(order.get("paid"))) {
            return error(1006, "订单已支付");
        }
        order.put("paid", true);
        return ok(order);
    }

    private String user(String openid, String mobile, boolean isReal) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, openid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openid", openid);
        data.put("token", token);
        data.put("isReal", isReal);
        data.put("mobile", mobile);
        return ok(data);
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private String ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("message", "ok");
        result.put("data", data);
        return gson.toJson(result);
    }

    private String error(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        return gson.toJson(result);
    }
}
