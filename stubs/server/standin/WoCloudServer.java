// Stand-in for the app's servers, which can't be had: the WoCloud store of the app's cloud space
// (cloud type "wo"), on a free loopback port; its address and access token are handed out by the
// storage query (StorageApi.CONFIGS). Items (folders and files) are kept in memory by numeric id;
// the account starts with the folder "webCam" (parent -1) holding "thumb".
//
// Every request must carry the header access-token with the token handed out, else 401.
// POST /sapi/backup/pageitem?action=get      form limit, offset, parentid, search (name contains)
//                                            -> {data:{backupfiles:[{id, name, size, type, url, sourceUri}]}}
// GET  /sapi/newmedia/file?action=get&ids=N  -> {data:[{id, name, size, type, url}]} ([] when missing)
// POST|GET <url>                             url = /sapi/media/<type>?action=get&id=N: the bytes;
//                                            with &thumbnail=WxH a WxH PNG of a picture
// POST /sapi/media/<type>?action=delete      body id=["N"] (a folder: GET with &id=["N"]) -> 200
// POST /sapi/media/bfolder?action=save       {"data":{name, parentId, ftype:"D"}} -> {id}
// POST /sapi/upload/<type>?action=save-metadata  {"data":{name, folderId, size, ...}} -> {id}; an
//                                            unfinished upload of the same name, folder and size
//                                            keeps its id, so the client can resume it
// POST /sapi/upload/<type>?action=save       headers x-wocloud-id, x-wocloud-file-size; the whole
//                                            file, or Content-Range "bytes S-E/N" (S = bytes held,
//                                            else 416); "bytes */N" asks what is held: 308 with
//                                            Range "0-<last byte held>" ("0-0" when none)
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class WoCloudServer implements HttpHandler {
    public static final String CLOUD_TYPE = "wo";
    public static final long ROOT = -1;

    /** One folder or file; a file's bytes grow as its upload goes on. */
    public static final class Item {
        public final long id;
        public final long parentId;
        public final String name;
        public final String type;
        public final long size;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        /** The Content-Range of every piece received. */
        public final List<String> ranges = new ArrayList<String>();

        Item(long id, long parentId, String name, String type, long size) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.type = type;
            this.size = size;
        }

        public boolean complete() {
            return "bfolder".equals(type) || data.size() == size;
        }
    }

    private final Map<Long, Item> items = new LinkedHashMap<Long, Item>();
    private final State state;
    private final String domain;
    private String accessToken;
    private long nextId = 100;
    private long refuseFrom = -1;
    private int refusals;

    WoCloudServer(HttpServer server, State state) {
        this.state = state;
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/sapi/", this);
        long webCam = add(ROOT, "webCam", "bfolder", 0).id;
        add(webCam, "thumb", "bfolder", 0);
        renewToken();
    }

    /** Hands out a new access token: the old one is refused from now on. */
    public synchronized void renewToken() {
        accessToken = state.randomHex(16);
        JsonObject parameter = new JsonObject();
        parameter.addProperty("domain", domain);
        parameter.addProperty("accessToken", accessToken);
        parameter.addProperty("token", accessToken);
        StorageApi.CONFIGS.put(CLOUD_TYPE, parameter);
    }

    /** The item of this name in the folder, or null. */
    public synchronized Item find(long parentId, String name) {
        for (Item item : items.values()) {
            if (item.parentId == parentId && item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** The next pieces starting at or after this offset are refused (503), this many times. */
    public synchronized void refusePieces(long fromOffset, int times) {
        refuseFrom = fromOffset;
        refusals = times;
    }

    private Item add(long parentId, String name, String type, long size) {
        Item item = new Item(nextId++, parentId, name, type, size);
        items.put(item.id, item);
        return item;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        byte[] body = Http.body(ex);
        synchronized (this) {
            if (!accessToken.equals(ex.getRequestHeaders().getFirst("access-token"))) {
                json(ex, 401, "{\"code\":\"401\",\"message\":\"access token invalid\"}");
                return;
            }
            String action = param(query, "action");
            if (path.equals("/sapi/backup/pageitem")) {
                pageItems(new String(body, StandardCharsets.UTF_8), ex);
            } else if (path.equals("/sapi/newmedia/file")) {
                Item item = items.get(number(param(query, "ids")));
                JsonArray data = new JsonArray();
                if (item != null && item.complete()) {
                    data.add(describe(item));
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                Http.json(ex, 200, r);
            } else if (path.equals("/sapi/media/bfolder") && "save".equals(action)) {
                JsonObject d = Http.obj(Http.params(ex, body), "data");
                Item folder = add(Http.num(d, "parentId", ROOT), Http.str(d, "name"), "bfolder", 0);
                json(ex, 200, "{\"id\":\"" + folder.id + "\"}");
            } else if (path.startsWith("/sapi/media/") && "delete".equals(action)) {
                String ids = param(query, "id");
                if (ids == null) {
                    String form = new String(body, StandardCharsets.UTF_8);
                    ids = form.startsWith("id=") ? form.substring(3) : "";
                }
                Matcher m = Pattern.compile("\\d+").matcher(ids);
                int removed = 0;
                while (m.find()) {
                    removed += remove(Long.parseLong(m.group()));
                }
                StandIn.log("wocloud: delete " + ids + " (" + removed + " items)");
                json(ex, removed > 0 ? 200 : 404, "{\"deleted\":" + removed + "}");
            } else if (path.startsWith("/sapi/media/") && "get".equals(action)) {
                Item item = items.get(number(param(query, "id")));
                if (item == null || !item.complete()) {
                    json(ex, 404, "{\"code\":\"404\",\"message\":\"no such file\"}");
                    return;
                }
                byte[] data = item.data.toByteArray();
                String thumb = param(query, "thumbnail");
                if (thumb != null) {
                    String[] wh = thumb.split("x");
                    data = wh.length == 2 ? thumbnail(data, (int) number(wh[0]), (int) number(wh[1])) : null;
                }
                if (data == null) {
                    json(ex, 404, "{\"code\":\"404\",\"message\":\"no thumbnail\"}");
                } else {
                    Http.send(ex, 200, thumb == null ? "application/octet-stream" : "image/png", data);
                }
            } else if (path.startsWith("/sapi/upload/") && "save-metadata".equals(action)) {
                JsonObject d = Http.obj(Http.params(ex, body), "data");
                long folderId = Http.num(d, "folderId", ROOT);
                String name = Http.str(d, "name");
                long size = Http.num(d, "size", 0);
                Item item = find(folderId, name);
                if (item == null || item.complete() || item.size != size) {
                    if (item != null) {
                        items.remove(item.id);
                    }
                    item = add(folderId, name, path.substring("/sapi/upload/".length()), size);
                }
                json(ex, 200, "{\"id\":\"" + item.id + "\"}");
            } else if (path.startsWith("/sapi/upload/") && "save".equals(action)) {
                save(ex, body);
            } else {
                json(ex, 404, "{\"code\":\"404\",\"message\":\"no such interface\"}");
            }
        }
    }

    private void pageItems(String form, HttpExchange ex) throws IOException {
        long parent = number(param(form, "parentid"));
        String search = param(form, "search") == null ? "" : param(form, "search");
        long offset = number(param(form, "offset"));
        long limit = number(param(form, "limit"));
        JsonArray files = new JsonArray();
        long index = 0;
        for (Item item : items.values()) {
            if (item.parentId == parent && item.name.contains(search) && item.complete()) {
                if (index >= offset && files.size() < limit) {
                    files.add(describe(item));
                }
                index++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("backupfiles", files);
        data.addProperty("total", index);
        JsonObject r = new JsonObject();
        r.add("data", data);
        Http.json(ex, 200, r);
    }

    private void save(HttpExchange ex, byte[] body) throws IOException {
        Item item = items.get(number(ex.getRequestHeaders().getFirst("x-wocloud-id")));
        if (item == null || item.complete()) {
            json(ex, 404, "{\"code\":\"404\",\"message\":\"no such upload\"}");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        if (range == null) {
            if (body.length != item.size) {
                json(ex, 400, "{\"code\":\"400\",\"message\":\"size mismatch\"}");
                return;
            }
            item.data.reset();
            item.data.write(body, 0, body.length);
        } else if (range.startsWith("bytes */")) {
            ex.getResponseHeaders().set("Range", "0-" + Math.max(0, item.data.size() - 1));
            ex.sendResponseHeaders(308, -1);
            ex.close();
            return;
        } else {
            Matcher m = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(range);
            if (!m.matches() || Long.parseLong(m.group(1)) != item.data.size()
                    || Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != body.length) {
                json(ex, 416, "{\"code\":\"416\",\"message\":\"range does not follow what is held\"}");
                return;
            }
            if (refusals > 0 && refuseFrom >= 0 && Long.parseLong(m.group(1)) >= refuseFrom) {
                refusals--;
                json(ex, 503, "{\"code\":\"503\",\"message\":\"busy\"}");
                return;
            }
            item.ranges.add(m.group(1) + "-" + m.group(2));
            item.data.write(body, 0, body.length);
        }
        StandIn.log("wocloud: " + item.name + " holds " + item.data.size() + "/" + item.size);
        json(ex, 200, "{\"id\":\"" + item.id + "\"}");
    }

    private int remove(long id) {
        Item item = items.remove(id);
        if (item == null) {
            return 0;
        }
        int removed = 1;
        for (Long child : new ArrayList<Long>(items.keySet())) {
            if (items.containsKey(child) && items.get(child).parentId == id) {
                removed += remove(child);
            }
        }
        return removed;
    }

    private static JsonObject describe(Item item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        o.addProperty("name", item.name);
        o.addProperty("size", String.valueOf(item.complete() ? item.data.size() : 0));
        o.addProperty("type", item.type);
        o.addProperty("url", "/sapi/media/" + item.type + "?action=get&id=" + item.id);
        o.addProperty("sourceUri", "bfolder".equals(item.type) ? "DIRECTORY"
                : "bpicture".equals(item.type) ? "PICTURE" : "bvideo".equals(item.type) ? "VIDEO" : "OTHER");
        return o;
    }

    /** A width x height PNG of a picture, or null when the bytes are no picture. */
    static byte[] thumbnail(byte[] picture, int width, int height) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image == null || width <= 0 || height <= 0) {
                return null;
            }
            BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static String param(String form, String key) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return java.net.URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (IOException | IllegalArgumentException e) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return null;
    }

    private static long number(String text) {
        try {
            return text == null ? ROOT - 1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return ROOT - 1;
        }
    }

    private static void json(HttpExchange ex, int status, String json) throws IOException {
        Http.send(ex, status, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
