/*
 * Stand-in for the shop server, which can't be had here. Plain Java on the test class path,
 * started in-process on 127.0.0.1 by the start and by the tests. Its state lives in memory,
 * seeded from data.json beside this file; every endpoint answers from that state in the
 * app's JSON form {"code":"200","rmsg":"...","data":...}. Endpoints are added in routes().
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    /** One endpoint: computes the answer's data from the request and the state. */
    public interface Endpoint {
        Object answer(Request request);
    }

    /** A request: its form fields, and the user it comes from. */
    public static class Request {
        public final String path;
        public final Map<String, String> form;
        final String cookieUser;

        Request(String path, Map<String, String> form, String cookieUser) {
            this.path = path;
            this.form = form;
            this.cookieUser = cookieUser;
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /** The user the request tells: the userId it sends, or the login cookie. */
        public String userId() {
            String id = get("userId");
            return id.isEmpty() && cookieUser != null ? cookieUser : id;
        }
    }

    /** An answer whose fields stand beside code and rmsg (and may set rmsg), where a screen reads them there. */
    public static class Top {
        final JsonObject fields;

        public Top(JsonObject fields) {
            this.fields = fields;
        }
    }

    /** A refusal, answered as {"code":code,"rmsg":message}. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static ShopServer running;

    public final JsonObject state;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private int ids = 100000;

    /** Starts the server once, at the address the setting "shop.server" names, else a free port that it then names. */
    public static synchronized ShopServer start() throws IOException {
        if (running == null) {
            running = new ShopServer();
        }
        return running;
    }

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("data.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String address = System.getProperty("shop.server", "127.0.0.1:0");
        int port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("shop.server", "127.0.0.1:" + http.getAddress().getPort());
        routes();
    }

    /** Where every endpoint is added, by its path under /json: one line an area, each area's class beside this one. */
    private void routes() {
        Search.register(this);
        FCoin.register(this);
        Home.register(this);
        Services.register(this);
        Account.register(this);
        Cart.register(this);
        Orders.register(this);
        Goods.register(this);
        Circle.register(this);
        Articles.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A collection of the state, made empty when it has none yet. */
    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first record of a collection whose field has the given value, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonElement element : list(name)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(field) && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** The user the request comes from; a request without a known user is refused as not logged in. */
    public JsonObject user(Request request) {
        JsonObject user = find("users", "userId", request.userId());
        if (user == null) {
            throw new Refusal("101", "请先登录");
        }
        return user;
    }

    /**
     * Page "skip" (counted from 1, empty for the first) of "limit" rows; a limit that is empty or 0
     * asks for every row.
     */
    public static JsonArray page(Iterable<? extends JsonElement> rows, String skip, String limit) {
        List<JsonElement> all = new ArrayList<>();
        rows.forEach(all::add);
        int size = limit.isEmpty() ? 0 : Integer.parseInt(limit);
        if (size <= 0) {
            size = all.size();
        }
        int from = (Math.max(1, skip.isEmpty() ? 1 : Integer.parseInt(skip)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The page the request's "skip" and "limit" ask for. */
    public static JsonArray page(Iterable<? extends JsonElement> rows, Request request) {
        return page(rows, request.get("skip"), request.get("limit"));
    }

    /** A new id for a record of the state. */
    public String newId(String prefix) {
        return prefix + (++ids);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/json")) {
            path = path.substring("/json".length());
        }
        Map<String, String> form = parseForm(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.putAll(parseUrlEncoded(query));
        }
        log.add(path + " " + form);
        Endpoint endpoint = endpoints.get(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer.addProperty("code", "404");
            answer.addProperty("rmsg", "no such endpoint: " + path);
        } else {
            try {
                Object data;
                synchronized (this) {
                    data = endpoint.answer(new Request(path, form, cookieUser(exchange)));
                }
                answer.addProperty("code", "200");
                answer.addProperty("rmsg", "成功");
                if (data instanceof Top) {
                    for (Map.Entry<String, JsonElement> field : ((Top) data).fields.entrySet()) {
                        answer.add(field.getKey(), field.getValue());
                    }
                } else if (data != null) {
                    answer.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
                }
            } catch (Refusal refusal) {
                answer.addProperty("code", refusal.code);
                answer.addProperty("rmsg", refusal.getMessage());
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookieUser(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";\\s*")) {
            if (cookie.startsWith("userId=")) {
                return cookie.substring("userId=".length());
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            return parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        }
        return parseUrlEncoded(body);
    }

    private static Map<String, String> parseUrlEncoded(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Multipart fields: text parts by name; a file part by name, its value the file name. */
    private static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (name != null) {
                form.put(name, file != null ? file : value);
            }
        }
        return form;
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int at = head.indexOf(key);
        return at < 0 ? null : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }
}
