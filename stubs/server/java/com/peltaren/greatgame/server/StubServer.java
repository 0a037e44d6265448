/*
 * Stand-in for GreatGame's server, which cannot be had: a small program on the JDK's own HTTP server,
 * answering the paths the app calls from state kept in memory and from the seed data file
 * (stubs/server/resources/seed.json). It listens on 127.0.0.1:80 and :443; the test JVM's hosts file
 * (stubs/server/hosts) points every host name the app names here. A password or player_token is
 * taken over TLS only. The paths live in the *Api classes beside this one.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

    /** One path's answer: a JSONObject (sent as JSON), a String (sent as HTML) or a Raw. */
    public interface Api {
        Object answer(Req req) throws Exception;
    }

    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A request: query, form and multipart fields in one map; uploaded files apart. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field, or "" when it was not sent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int i(String name) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static StubServer server;

    final Map<String, Api> routes = new HashMap<String, Api>();
    /** Every table: the seed's, then those the Api classes fill. Rows are JSON objects. */
    final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    final Map<String, Raw> uploads = new HashMap<String, Raw>();
    /** Paths whose next request fails, with the answer given or, if none, with 503 (see failNext). */
    final Map<String, String> failing = new HashMap<String, String>();
    final Random random = new Random();
    private int nextId = 1000;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        StubServer s = new StubServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", s);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", s);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        server = s;
    }

    /** For tests: the next request to the path answers 503, as a server that is down does. */
    public static String failNext(String path) {
        return failNext(path, null);
    }

    /** For tests: the next request to the path answers the JSON text (a msg other than succ). */
    public static String failNext(String path, String json) {
        synchronized (server) {
            server.failing.put(path, json);
        }
        return path;
    }

    /** For tests: the SMS code last sent to the phone number, or null. */
    public static String smsCode(String phone) {
        synchronized (server) {
            JSONObject code = server.find("sms", "phone_number", phone);
            return code == null ? null : code.getString("code");
        }
    }

    /** For tests: an account made on the server, as registering makes it (kept if the phone has one); gives its player_id. */
    public static String addAccount(String phone, String password) {
        synchronized (server) {
            JSONObject player = server.find("players", "phone_number", phone);
            return (player != null ? player : server.addPlayer(phone, password)).getString("player_id");
        }
    }

    /** For tests: the code kept for the captcha key, or null before its image was asked for. */
    public static String captchaCode(String key) {
        synchronized (server) {
            JSONObject row = server.find("captchas", "key", key);
            return row == null ? null : row.getString("code");
        }
    }

    /** For tests: a team in Guangzhou with the player as its captain (and member); gives its team_id. */
    public static String addTeam(String captainId, String teamName) {
        synchronized (server) {
            JSONObject team = new JSONObject(true);
            team.put("team_id", server.newId());
            team.put("team_name", teamName);
            team.put("logo", "");
            team.put("city", "301");
            team.put("captain", captainId);
            team.put("fans", 0);
            server.table("teams").add(team);
            addMember(team.getString("team_id"), captainId, "");
            return team.getString("team_id");
        }
    }

    /** For tests: the player joins the team as a plain member wearing the number (may be ""). */
    public static String addMember(String teamId, String playerId, String teamCode) {
        synchronized (server) {
            JSONObject member = new JSONObject(true);
            member.put("team_id", teamId);
            member.put("player_id", playerId);
            member.put("type", "1");
            member.put("pst_id", "");
            member.put("remark", "");
            member.put("team_code", teamCode);
            server.table("members").add(member);
            return teamId;
        }
    }

    /** For tests: a table of the server's state as JSON text. */
    public static String dump(String table) {
        synchronized (server) {
            return JSON.toJSONString(server.table(table));
        }
    }

    /** For tests: adds a row (JSON text) to a table, e.g. a sign-in of an earlier day. */
    public static String addRow(String table, String json) {
        synchronized (server) {
            server.table(table).add(JSON.parseObject(json));
            return json;
        }
    }

    /** For tests: puts the JSON's fields into the first row whose field equals the value (a new row if none). */
    public static String upsert(String table, String field, String value, String json) {
        synchronized (server) {
            JSONObject row = server.find(table, field, value);
            if (row == null) {
                row = new JSONObject(true);
                row.put(field, value);
                server.table(table).add(row);
            }
            row.putAll(JSON.parseObject(json));
            return row.toJSONString();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "greatgame".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            JSONObject seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (String table : seed.keySet()) {
                List<JSONObject> rows = table(table);
                JSONArray array = seed.getJSONArray(table);
                for (int i = 0; i < array.size(); i++) {
                    rows.add(array.getJSONObject(i));
                }
            }
        }
        AccountApi.register(this);
        PayApi.register(this);
        TeamApi.register(this);
        ManageApi.register(this);
        MatchApi.register(this);
        NewsApi.register(this);
    }

    // ---- state ----

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Keeps an uploaded file and gives the path it is served at. */
    public String keepUpload(byte[] bytes, String name) {
        String path = "/uploads/" + newId() + "_" + name;
        uploads.put(path, new Raw("image/jpeg", bytes));
        return path;
    }

    /** A new random 6-digit code for the phone number, replacing the last one. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        table("sms").remove(find("sms", "phone_number", phone));
        JSONObject row = new JSONObject();
        row.put("phone_number", phone);
        row.put("code", code);
        table("sms").add(row);
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone number. */
    public boolean checkSms(String phone, String code) {
        JSONObject row = find("sms", "phone_number", phone);
        return row != null && !code.isEmpty() && row.getString("code").equals(code);
    }

    /** A new player with the fields UserInfoBean reads, not yet logged in. */
    public JSONObject addPlayer(String phone, String password) {
        JSONObject player = new JSONObject(true);
        player.put("player_id", newId());
        player.put("phone_number", phone);
        player.put("password", password);
        player.put("player_token", "");
        player.put("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        player.put("logo", "");
        player.put("isEdit", "0");
        player.put("now_ticket", 0);
        player.put("token", 0);
        player.put("vip", 0);
        table("players").add(player);
        return player;
    }

    /** The player of the request's player_token, or null. */
    public JSONObject player(Req req) {
        return req.p("player_token").isEmpty() ? null : find("players", "player_token", req.p("player_token"));
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    // ---- answers ----

    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("stat", 1);
        answer.put("msg", "succ");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    public static JSONObject fail(String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("stat", -1);
        answer.put("msg", msg);
        return answer;
    }

    /** One page of rows, 10 a page, as {total, info}. */
    public static JSONObject page(List<JSONObject> rows, int pageno) {
        int from = Math.max(0, (Math.max(pageno, 1) - 1) * 10);
        JSONObject data = new JSONObject(true);
        data.put("total", String.valueOf(rows.size()));
        data.put("info", new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size()))));
        return data;
    }

    /** A plain PNG of one colour, for art the server serves. */
    static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Req req = parse(exchange);
            // a password or a session token is taken over TLS only
            boolean cleartext = !(exchange instanceof HttpsExchange) && !(req.p("password") + req.p("player_token")).isEmpty();
            Api api = routes.get(req.path);
            synchronized (this) {
                if (failing.containsKey(req.path)) {
                    String json = failing.remove(req.path);
                    status = json == null ? 503 : 200;
                    answer = json == null ? "Service Unavailable" : JSON.parseObject(json);
                } else if (cleartext) {
                    status = 403;
                    answer = fail("password or player_token over plain http");
                } else if (api != null) {
                    answer = api.answer(req);
                } else if (uploads.containsKey(req.path)) {
                    answer = uploads.get(req.path);
                } else if (req.path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                    answer = new Raw("image/png", placeholderPng(req.path));
                } else {
                    status = 404;
                    answer = fail("not found: " + req.path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail(e.toString());
        }
        Raw raw;
        if (answer instanceof Raw) {
            raw = (Raw) answer;
        } else if (answer instanceof String) {
            raw = new Raw("text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            raw = new Raw("application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(status, raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back into bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                req.files.put(name, bytes);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
