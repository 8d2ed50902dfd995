// Stand-in for the app's servers, which can't be had: the DFS file store of the app's cloud space
// (cloud type "netopen"), on a free loopback port; its address and client credentials are handed
// out by the storage query (StorageApi.CONFIGS). Files are kept in memory by their "name" (a path).
//
// POST rest/storage/oauth/2.0/token    grant_type=client_credentials, client_id, client_secret (form
//                                      body, or request headers as the app's CloudServiceImpl sends
//                                      them) -> {error_code "0", access_token}; other credentials
//                                      -> {error_code CLIENT_REFUSED}
// rest/storage/1.0/fileList            folderName, orderBy, descending, pageNum, pageSize -> {error_code,
//                                      count, fileList [{name, size, createTime, sequence (KiB)}],
//                                      foderList [sub-folder names]}
// GET  rest/storage/1.0/file?name      the bytes (404 when missing)
// rest/storage/1.0/delete?name         {error_code}
// rest/storage/1.0/fileIcon|fileInfo   {error_code, md5, icon (base64 110x110 PNG of a picture), size};
//                                      a missing file: {error_code "-1", size "0"}
// POST rest/storage/1.0/upload?name    raw bytes -> 200
// Every call but the token carries access_token (query or JSON body), a token this server handed
// out: else {error_code TOKEN_INVALID} (401 for file and upload). Parameters come in the query
// and/or a JSON body, by GET or POST alike.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class DfsServer implements HttpHandler {
    public static final String CLOUD_TYPE = "netopen";
    public static final String CLIENT_REFUSED = "10001";
    public static final String TOKEN_INVALID = "10002";
    static final String NOT_FOUND = "-1";

    /** One stored file. */
    public static final class Entry {
        public final String name;
        public final byte[] data;
        public final long createTime;

        Entry(String name, byte[] data, long createTime) {
            this.name = name;
            this.data = data;
            this.createTime = createTime;
        }
    }

    private final State state;
    private final Map<String, Entry> files = new LinkedHashMap<String, Entry>();
    private final Set<String> tokens = new HashSet<String>();
    private final String domain;
    private String clientId;
    private String clientSecret;
    private long lastCreateTime;

    DfsServer(HttpServer server, State state) {
        this.state = state;
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/rest/storage/", this);
        clientId = "dfs-" + state.randomHex(8);
        renewSecret();
    }

    /** The store's address, as the storage query hands it out. */
    public String domain() {
        return domain;
    }

    /** Hands out a new client secret (key rotation): the old one is refused from now on. */
    public synchronized void renewSecret() {
        clientSecret = state.randomHex(16);
        JsonObject parameter = new JsonObject();
        parameter.addProperty("domain", domain);
        parameter.addProperty("accessKey", clientId);
        parameter.addProperty("secretKey", clientSecret);
        parameter.addProperty("account", clientId);
        parameter.addProperty("password", clientSecret);
        StorageApi.CONFIGS.put(CLOUD_TYPE, parameter);
    }

    /** The stored file of this name, or null. */
    public synchronized Entry file(String name) {
        return files.get(name);
    }

    /** Stores a file under this name, as an upload does (a camera's recording, for one). */
    public synchronized void upload(String name, byte[] data) {
        // Creation times stay distinct, so the newest-first order is the upload order.
        lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
        files.put(name, new Entry(name, data, lastCreateTime));
        StandIn.log("dfs: upload " + name + " " + data.length + " bytes");
    }

    /** Drops the stored file of this name; false when there was none. */
    public synchronized boolean delete(String name) {
        return files.remove(name) != null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        byte[] body = Http.body(ex);
        boolean upload = "upload".equals(op);
        JsonObject p = Http.params(ex, upload ? new byte[0] : body);
        JsonObject r = new JsonObject();
        synchronized (this) {
            if ("token".equals(op)) {
                token(ex, body, r);
                Http.json(ex, 200, r);
                return;
            }
            if (!tokens.contains(Http.str(p, "access_token"))) {
                r.addProperty("error_code", TOKEN_INVALID);
                r.addProperty("error_msg", "access token invalid");
                Http.json(ex, "file".equals(op) || upload ? 401 : 200, r);
                return;
            }
            String name = Http.str(p, "name");
            Entry entry = files.get(name);
            switch (op) {
                case "file":
                    if (entry == null) {
                        Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        Http.send(ex, 200, "application/octet-stream", entry.data);
                    }
                    return;
                case "upload":
                    upload(name, body);
                    r.addProperty("error_code", "0");
                    break;
                case "fileList":
                    fileList(p, r);
                    break;
                case "delete":
                    r.addProperty("error_code", delete(name) ? "0" : NOT_FOUND);
                    break;
                case "fileIcon":
                case "fileInfo":
                    if (entry == null) {
                        r.addProperty("error_code", NOT_FOUND);
                        r.addProperty("size", "0");
                    } else {
                        byte[] icon = WoCloudServer.thumbnail(entry.data, 110, 110);
                        r.addProperty("error_code", "0");
                        r.addProperty("md5", md5(entry.data));
                        r.addProperty("icon", icon == null ? "" : Base64.getEncoder().encodeToString(icon));
                        r.addProperty("size", String.valueOf(entry.data.length));
                    }
                    break;
                default:
                    Http.send(ex, 404, "text/plain", "no such interface".getBytes(StandardCharsets.UTF_8));
                    return;
            }
        }
        Http.json(ex, 200, r);
    }

    private void token(HttpExchange ex, byte[] body, JsonObject r) {
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        String id = form.containsKey("client_id") ? form.get("client_id")
                : ex.getRequestHeaders().getFirst("client_id");
        String secret = form.containsKey("client_secret") ? form.get("client_secret")
                : ex.getRequestHeaders().getFirst("client_secret");
        String grant = form.containsKey("grant_type") ? form.get("grant_type")
                : ex.getRequestHeaders().getFirst("grant_type");
        if (!"client_credentials".equals(grant) || !clientId.equals(id) || !clientSecret.equals(secret)) {
            r.addProperty("error_code", CLIENT_REFUSED);
            r.addProperty("error_msg", "invalid client");
            return;
        }
        String token = state.randomHex(16);
        tokens.add(token);
        r.addProperty("error_code", "0");
        r.addProperty("access_token", token);
        r.addProperty("expires_in", 3600);
    }

    private void fileList(JsonObject p, JsonObject r) {
        String folder = Http.str(p, "folderName").replaceAll("/+$", "") + "/";
        List<Entry> found = new ArrayList<Entry>();
        Set<String> folders = new TreeSet<String>();
        for (Entry e : files.values()) {
            if (!e.name.startsWith(folder)) {
                continue;
            }
            String rest = e.name.substring(folder.length());
            if (rest.contains("/")) {
                folders.add(rest.substring(0, rest.indexOf('/')));
            } else {
                found.add(e);
            }
        }
        Comparator<Entry> byTime = Comparator.comparingLong(e -> e.createTime);
        found.sort("true".equals(Http.str(p, "descending")) ? byTime.reversed() : byTime);
        long pageSize = Math.max(1, Http.num(p, "pageSize", 20));
        long from = (Math.max(1, Http.num(p, "pageNum", 1)) - 1) * pageSize;
        JsonArray list = new JsonArray();
        for (int i = (int) Math.min(from, found.size()); i < found.size() && i < from + pageSize; i++) {
            Entry e = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("name", e.name);
            o.addProperty("size", String.valueOf(e.data.length));
            o.addProperty("createTime", String.valueOf(e.createTime));
            o.addProperty("sequence", (e.data.length + 1023) / 1024);
            list.add(o);
        }
        JsonArray sub = new JsonArray();
        for (String f : folders) {
            sub.add(f);
        }
        r.addProperty("error_code", "0");
        r.addProperty("count", String.valueOf(found.size()));
        r.add("fileList", list);
        r.add("foderList", sub);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    // not a form body
                }
            }
        }
        return form;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
