// Stand-in for the app's servers, which can't be had here: the Primer REST API (users and their
// lessons, under /_ah/api/primer/v1/), the lesson host (master JSON with its ETag, lesson zips,
// under /assets/, served from the files of a folder), the version check (/version) and the dev
// whitelist (/whitelist). Users and lessons live in memory and are the ones the app sends.
package com.google.android.apps.primer.standin;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    public static final int DEFAULT_PORT = 8080;
    private static final String API_PATH = "/_ah/api/primer/v1/";
    private static final String ASSETS_PATH = "/assets/";

    private final HttpServer server;
    private final File filesDir;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> lessons = new HashMap<>();
    private final Set<String> whitelist = new HashSet<>();
    private int latestVersionCode;

    public StandInServer(int port, File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Clients with a lower version code are told to update. */
    public void setLatestVersionCode(int versionCode) { latestVersionCode = versionCode; }

    public void addToWhitelist(String email) { whitelist.add(email.toLowerCase()); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API_PATH)) {
                handleApi(ex, path.substring(API_PATH.length()));
            } else if (path.startsWith(ASSETS_PATH)) {
                handleAsset(ex, path.substring(ASSETS_PATH.length()));
            } else if (path.equals("/version")) {
                int code = Integer.parseInt(query(ex).get("version_code"));
                send(ex, 200, "{\"update_status\":" + (code < latestVersionCode ? 1 : 0) + "}");
            } else if (path.equals("/whitelist")) {
                String email = query(ex).get("email");
                boolean success = email != null && whitelist.contains(email.toLowerCase());
                send(ex, 200, "{\"success\":" + success + "}");
            } else {
                sendError(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendError(ex, 400, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    //------------------------------------------
    // LESSON HOST
    //------------------------------------------
    private void handleAsset(HttpExchange ex, String name) throws IOException {
        File file = new File(filesDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            sendError(ex, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("ETag", etag(bytes));
        ex.getResponseHeaders().set("Content-Type",
                name.endsWith(".zip") ? "application/zip" : "application/json");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //------------------------------------------
    // REST API
    //------------------------------------------
    private synchronized void handleApi(HttpExchange ex, String route) throws IOException {
        String account = accountOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            sendError(ex, 401, "Invalid Credentials");
            return;
        }
        String method = ex.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                ? ex.getRequestHeaders().getFirst("X-HTTP-Method-Override") : ex.getRequestMethod();
        String[] parts = route.split("/");

        if (method.equals("POST") && route.equals("user/create-user")) {
            JsonObject body = body(ex);
            String email = body.get("email").getAsString();
            if (!email.equalsIgnoreCase(account)) {
                sendError(ex, 403, "account mismatch");
                return;
            }
            JsonObject user = userByEmail(email);
            if (user == null) { // a new account: last_changed 0 until its first update
                user = new JsonObject();
                user.addProperty("cid", UUID.randomUUID().toString().replace("-", ""));
                user.addProperty("created_at", Long.toString(System.currentTimeMillis() / 1000));
                user.addProperty("last_changed", "0");
                copyFields(body, user);
                users.put(user.get("cid").getAsString(), user);
                lessons.put(user.get("cid").getAsString(), new LinkedHashMap<>());
            }
            send(ex, 200, user.toString());
            return;
        }
        if (method.equals("POST") && route.equals("user/delete")) {
            JsonObject user = ownUser(ex, account, body(ex).get("cid").getAsString());
            if (user != null) {
                users.remove(user.get("cid").getAsString());
                lessons.remove(user.get("cid").getAsString());
                send(ex, 200, user.toString());
            }
            return;
        }
        if (method.equals("GET") && route.equals("user/lessons")) {
            JsonObject user = ownUser(ex, account, query(ex).get("owner_id"));
            if (user != null) {
                JsonObject collection = new JsonObject();
                com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                for (JsonObject lesson : lessons.get(user.get("cid").getAsString()).values()) {
                    items.add(lesson);
                }
                collection.add("items", items);
                send(ex, 200, collection.toString());
            }
            return;
        }
        if (method.equals("GET") && parts.length == 2 && parts[0].equals("user")) {
            JsonObject user = ownUser(ex, account, decode(parts[1]));
            if (user != null) {
                send(ex, 200, user.toString());
            }
            return;
        }
        if (method.equals("PATCH") && parts.length == 3 && parts[2].equals("update")) {
            JsonObject user = ownUser(ex, account, decode(parts[1]));
            if (user != null) {
                copyFields(body(ex), user);
                touch(user);
                send(ex, 200, user.toString());
            }
            return;
        }
        if (method.equals("POST") && parts.length == 5 && parts[2].equals("lesson")
                && parts[4].equals("update")) {
            JsonObject user = ownUser(ex, account, decode(parts[1]));
            if (user != null) {
                String cid = user.get("cid").getAsString();
                String lessonId = decode(parts[3]);
                JsonObject lesson = lessons.get(cid).get(lessonId);
                if (lesson == null) {
                    lesson = new JsonObject();
                    lesson.addProperty("owner_id", cid);
                    lesson.addProperty("lesson_id", lessonId);
                    lessons.get(cid).put(lessonId, lesson);
                }
                copyFields(body(ex), lesson);
                lesson.addProperty("is_completed", lesson.has("completed_at")
                        && Long.parseLong(lesson.get("completed_at").getAsString()) > 0);
                touch(lesson);
                send(ex, 200, lesson.toString());
            }
            return;
        }
        sendError(ex, 404, "no such method: " + method + " " + route);
    }

    /** The device account that the local token of the Play services stand-in was made for. */
    private static String accountOf(String authorization) {
        String prefix = "Bearer " + GoogleAuthUtil.LOCAL_TOKEN_PREFIX;
        if (authorization == null || !authorization.startsWith(prefix)
                || authorization.length() == prefix.length()) {
            return null;
        }
        // The account is read straight from the token text, where Cloud Endpoints would verify an
        // OAuth token with Google.
        return authorization.substring(prefix.length());
    }

    /** Sends "user not found" unless the user exists and belongs to the token's account. */
    private JsonObject ownUser(HttpExchange ex, String account, String cid) throws IOException {
        JsonObject user = cid == null ? null : users.get(cid);
        if (user == null) {
            sendError(ex, 404, "user not found");
            return null;
        }
        if (!user.get("email").getAsString().equalsIgnoreCase(account)) {
            sendError(ex, 403, "account mismatch");
            return null;
        }
        return user;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** Every change gets a later last_changed (seconds) than the one before it. */
    private static void touch(JsonObject o) {
        long previous = o.has("last_changed") ? Long.parseLong(o.get("last_changed").getAsString()) : 0;
        long now = Math.max(System.currentTimeMillis() / 1000, previous + 1);
        o.addProperty("last_changed", Long.toString(now));
    }

    private static void copyFields(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!e.getKey().equals("cid") && !e.getKey().equals("last_changed")) {
                to.add(e.getKey(), e.getValue());
            }
        }
    }

    //------------------------------------------
    // HTTP HELPERS
    //------------------------------------------
    private static JsonObject body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Errors in the JSON form that the REST client reads into GoogleJsonResponseException. */
    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", status == 404 ? "notFound" : "badRequest");
        item.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
        errors.add(item);
        error.add("errors", errors);
        JsonObject root = new JsonObject();
        root.add("error", error);
        send(ex, status, root.toString());
    }

    /**
     * Usage: StandInServer [port] [--files DIR] [--latest-version CODE] [--whitelist EMAIL,...]
     * Serves 127.0.0.1:port (default 8080) with the lesson files of DIR (default
     * stubs/server-files).
     */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        File files = new File("stubs/server-files");
        int latest = 0;
        String list = "";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--files": files = new File(args[++i]); break;
                case "--latest-version": latest = Integer.parseInt(args[++i]); break;
                case "--whitelist": list = args[++i]; break;
                default: port = Integer.parseInt(args[i]);
            }
        }
        StandInServer s = new StandInServer(port, files);
        s.setLatestVersionCode(latest);
        for (String email : list.split(",")) {
            if (!email.isEmpty()) {
                s.addToWhitelist(email);
            }
        }
        s.start();
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/ serving " + files);
    }
}
