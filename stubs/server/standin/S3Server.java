// Stand-in for the app's servers, which can't be had: the family cloud storage, an S3-compatible
// object store (cloud type "oceanstor_s3") that the SDK's S3 client (com.huawei.amazon.s3) talks to.
// One bucket, path style (/{bucket}/{key}), objects in memory. It hands out its address, bucket
// and keys through the storage query (StorageApi.CONFIGS) and checks the AWS V2 signature of every
// request with the secret it handed out:
//   StringToSign = VERB\nContent-MD5\nContent-Type\nDate\n{x-amz-name:value\n, sorted}{raw path}[?subresources]
//   Authorization: AWS <accessKey>:<base64 HMAC-SHA1(secret, StringToSign)>
// Refusals are S3 error XML with status 403 (InvalidAccessKeyId after a key rotation,
// SignatureDoesNotMatch, AccessDenied, RequestTimeTooSkewed); the credential errors' messages carry
// the names the SDK client looks for to refresh its keys (ErrorInvalidAccessKeyId...).
// Operations: GET /{bucket}?prefix&delimiter&max-keys&marker (ListBucketResult), GET/PUT/DELETE
// /{bucket}/{key} (PUT checks Content-MD5), PUT with x-amz-copy-source (copy), POST /{bucket}?delete
// (multi-delete), POST ?uploads / PUT ?partNumber&uploadId / POST ?uploadId (multipart).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class S3Server implements HttpHandler {
    public static final String CLOUD_TYPE = "oceanstor_s3";
    public static final String BUCKET = "family-storage";
    /** Smallest part but the last of a multipart upload (S3's rule). */
    public static final int MIN_PART = 5 * 1024 * 1024;
    private static final long MAX_SKEW_MILLIS = 15 * 60 * 1000L;
    /** Query parameters that belong to the signed resource (S3's sub-resources the client uses). */
    private static final List<String> SUBRESOURCES = Arrays.asList("delete", "partNumber", "uploadId", "uploads");

    /** The store last started (tests reach it here, as the app reaches it through the storage query). */
    private static volatile S3Server current;

    public static final class StoredObject {
        public byte[] data;
        public String contentType;
        public long modified;
        /** Sizes of the parts a multipart upload sent, in order; null for a single PUT or a copy. */
        public List<Integer> partSizes;
    }

    private static final class Upload {
        String key;
        final Map<Integer, byte[]> parts = new TreeMap<Integer, byte[]>();
    }

    final HttpServer server;
    private final Map<String, StoredObject> objects = new TreeMap<String, StoredObject>();
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private final State state;
    private String accessKey;
    private String secretKey;

    private S3Server(State state, Executor executor) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this);
        rotateKeys();
    }

    /** Binds a free loopback port and registers the store in the storage query; the caller starts it. */
    static S3Server create(StandIn standIn, Executor executor) throws IOException {
        S3Server s3 = new S3Server(standIn.state, executor);
        current = s3;
        return s3;
    }

    public static S3Server current() {
        return current;
    }

    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** New access and secret keys; the old ones are refused from now on. The storage query hands out the new ones. */
    public synchronized void rotateKeys() {
        accessKey = state.randomHex(10).toUpperCase(Locale.ROOT);
        secretKey = state.randomHex(20);
        JsonObject parameter = new JsonObject();
        parameter.addProperty("domain", domain());
        parameter.addProperty("bucketId", BUCKET);
        parameter.addProperty("accessKey", accessKey);
        parameter.addProperty("secretKey", secretKey);
        StorageApi.CONFIGS.put(CLOUD_TYPE, parameter);
    }

    /** The stored object at this full key (family id first), or null. */
    public synchronized StoredObject object(String key) {
        return objects.get(key);
    }

    public synchronized List<String> keys() {
        return new ArrayList<String>(objects.keySet());
    }

    // ------------------------------------------------------------------ requests

    private static final class S3Error extends Exception {
        final int status;
        final String code;

        S3Error(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        try {
            byte[] body = Http.body(ex);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                authenticate(ex, rawPath, query);
                checkMd5(ex, body);
                dispatch(ex, rawPath, query, body);
            }
        } catch (S3Error e) {
            StandIn.log("s3: " + ex.getRequestMethod() + " " + rawPath + " " + e.code);
            xml(ex, e.status, "<Error><Code>" + e.code + "</Code><Message>" + esc(e.getMessage())
                    + "</Message><Resource>" + esc(rawPath) + "</Resource><RequestId>" + state.randomHex(8)
                    + "</RequestId></Error>");
        }
    }

    private void dispatch(HttpExchange ex, String rawPath, Map<String, String> query, byte[] body)
            throws IOException, S3Error {
        String[] path = rawPath.replaceFirst("^/", "").split("/", 2);
        if (!BUCKET.equals(path[0])) {
            throw new S3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        String key = path.length > 1 ? decode(path[1]) : "";
        String method = ex.getRequestMethod();
        if (key.isEmpty()) {
            if ("GET".equals(method)) {
                list(ex, query);
                return;
            }
            if ("POST".equals(method) && query.containsKey("delete")) {
                multiDelete(ex, body);
                return;
            }
        } else if ("GET".equals(method)) {
            StoredObject o = existing(key);
            // The whole object always comes back with status 200, and no Last-Modified or user
            // metadata headers are sent. S3 answers a Range header with 206 and only the asked
            // bytes, and returns the object's x-amz-meta-* headers.
            ex.getResponseHeaders().set("ETag", etag(o.data));
            Http.send(ex, 200, o.contentType == null || o.contentType.isEmpty()
                    ? "application/octet-stream" : o.contentType, o.data);
            return;
        } else if ("PUT".equals(method)) {
            String source = ex.getRequestHeaders().getFirst("x-amz-copy-source");
            if (source != null) {
                copy(ex, source, key);
            } else if (query.containsKey("uploadId")) {
                putPart(ex, query, key, body);
            } else {
                // Only the Content-Type is kept; x-amz-meta-* headers are dropped, where S3 stores
                // them with the object.
                store(key, body, ex.getRequestHeaders().getFirst("Content-Type"), null);
                ex.getResponseHeaders().set("ETag", etag(body));
                Http.send(ex, 200, "text/plain", new byte[0]);
            }
            return;
        } else if ("DELETE".equals(method)) {
            // Any DELETE on a key removes the object, also when it carries an uploadId query. S3
            // treats that as aborting the multipart upload and leaves the object alone.
            objects.remove(key);
            Http.send(ex, 204, "text/plain", new byte[0]);
            return;
        } else if ("POST".equals(method) && query.containsKey("uploads")) {
            Upload u = new Upload();
            u.key = key;
            String id = state.randomHex(12);
            uploads.put(id, u);
            xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            return;
        } else if ("POST".equals(method) && query.containsKey("uploadId")) {
            complete(ex, query.get("uploadId"), key, body);
            return;
        }
        // HEAD requests end here with 405, unlike S3, which answers HEAD on an object with its
        // headers.
        throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource");
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        String prefix = decodeOr(query.get("prefix"));
        String delimiter = decodeOr(query.get("delimiter"));
        String marker = decodeOr(query.get("marker"));
        // max-keys is not capped here, while S3 returns at most 1000 keys whatever larger number
        // is asked. A list-type=2 request also gets this version-1 result, where S3 answers in the
        // ListObjectsV2 form.
        int max = query.containsKey("max-keys") ? Integer.parseInt(query.get("max-keys")) : 1000;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> common = new TreeSet<String>();
        int count = 0;
        boolean truncated = false;
        String last = null;
        for (Map.Entry<String, StoredObject> e : objects.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix) || (!marker.isEmpty() && key.compareTo(marker) <= 0)) {
                continue;
            }
            int cut = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
            String commonPrefix = cut < 0 ? null : key.substring(0, cut + delimiter.length());
            if (commonPrefix != null && common.contains(commonPrefix)) {
                continue;
            }
            if (count == max) {
                truncated = true;
                break;
            }
            count++;
            last = key;
            if (commonPrefix != null) {
                common.add(commonPrefix);
                continue;
            }
            StoredObject o = e.getValue();
            contents.append("<Contents><Key>").append(esc(key)).append("</Key><LastModified>")
                    .append(iso.format(new Date(o.modified))).append("</LastModified><ETag>")
                    .append(esc(etag(o.data))).append("</ETag><Size>").append(o.data.length)
                    .append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
        }
        StringBuilder xml = new StringBuilder("<ListBucketResult><Name>" + BUCKET + "</Name><Prefix>" + esc(prefix)
                + "</Prefix><Marker>" + esc(marker) + "</Marker><MaxKeys>" + max + "</MaxKeys>");
        if (!delimiter.isEmpty()) {
            xml.append("<Delimiter>").append(esc(delimiter)).append("</Delimiter>");
        }
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated>");
        // NextMarker is sent whenever the list is cut short; S3 sends it only when a delimiter was
        // given.
        if (truncated && last != null) {
            xml.append("<NextMarker>").append(esc(last)).append("</NextMarker>");
        }
        xml.append(contents);
        for (String p : common) {
            xml.append("<CommonPrefixes><Prefix>").append(esc(p)).append("</Prefix></CommonPrefixes>");
        }
        xml(ex, 200, xml.append("</ListBucketResult>").toString());
    }

    private void multiDelete(HttpExchange ex, byte[] body) throws IOException, S3Error {
        if (ex.getRequestHeaders().getFirst("Content-MD5") == null) {
            throw new S3Error(400, "InvalidRequest", "Missing required header for this request: Content-MD5");
        }
        String text = new String(body, StandardCharsets.UTF_8);
        boolean quiet = text.contains("<Quiet>true</Quiet>");
        StringBuilder deleted = new StringBuilder();
        Matcher m = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL).matcher(text);
        while (m.find()) {
            String key = unesc(m.group(1));
            objects.remove(key);
            if (!quiet) {
                deleted.append("<Deleted><Key>").append(esc(key)).append("</Key></Deleted>");
            }
        }
        xml(ex, 200, "<DeleteResult>" + deleted + "</DeleteResult>");
    }

    private void copy(HttpExchange ex, String source, String key) throws IOException, S3Error {
        String[] src = source.replaceFirst("^/", "").split("/", 2);
        if (!BUCKET.equals(src[0]) || src.length < 2) {
            throw new S3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        StoredObject o = existing(decode(src[1]));
        // The copy always keeps the source's content type. S3 takes the request's headers instead
        // when x-amz-metadata-directive is REPLACE.
        StoredObject copy = store(key, o.data, o.contentType, null);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        xml(ex, 200, "<CopyObjectResult><LastModified>" + iso.format(new Date(copy.modified))
                + "</LastModified><ETag>" + esc(etag(copy.data)) + "</ETag></CopyObjectResult>");
    }

    private void putPart(HttpExchange ex, Map<String, String> query, String key, byte[] body)
            throws IOException, S3Error {
        Upload u = uploads.get(query.get("uploadId"));
        if (u == null || !u.key.equals(key)) {
            throw new S3Error(404, "NoSuchUpload", "The specified upload does not exist");
        }
        int number;
        try {
            number = Integer.parseInt(query.get("partNumber"));
        } catch (NumberFormatException e) {
            throw new S3Error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000");
        }
        if (number < 1 || number > 10000) {
            throw new S3Error(400, "InvalidArgument", "Part number must be an integer between 1 and 10000");
        }
        u.parts.put(number, body);
        ex.getResponseHeaders().set("ETag", etag(body));
        Http.send(ex, 200, "text/plain", new byte[0]);
    }

    private void complete(HttpExchange ex, String uploadId, String key, byte[] body) throws IOException, S3Error {
        Upload u = uploads.get(uploadId);
        if (u == null || !u.key.equals(key)) {
            throw new S3Error(404, "NoSuchUpload", "The specified upload does not exist");
        }
        Matcher m = Pattern.compile("<Part>\\s*<PartNumber>(\\d+)</PartNumber>\\s*<ETag>(.*?)</ETag>\\s*</Part>")
                .matcher(new String(body, StandardCharsets.UTF_8));
        List<byte[]> chosen = new ArrayList<byte[]>();
        int previous = 0;
        while (m.find()) {
            int number = Integer.parseInt(m.group(1));
            byte[] part = u.parts.get(number);
            if (part == null || !etag(part).equals(unesc(m.group(2)))) {
                throw new S3Error(400, "InvalidPart", "One or more of the specified parts could not be found");
            }
            if (number <= previous) {
                throw new S3Error(400, "InvalidPartOrder", "The list of parts was not in ascending order");
            }
            previous = number;
            chosen.add(part);
        }
        if (chosen.isEmpty()) {
            throw new S3Error(400, "MalformedXML", "The XML you provided was not well-formed");
        }
        List<Integer> sizes = new ArrayList<Integer>();
        int total = 0;
        for (int i = 0; i < chosen.size(); i++) {
            if (i < chosen.size() - 1 && chosen.get(i).length < MIN_PART) {
                throw new S3Error(400, "EntityTooSmall", "Your proposed upload is smaller than the minimum allowed size");
            }
            sizes.add(chosen.get(i).length);
            total += chosen.get(i).length;
        }
        byte[] data = new byte[total];
        int at = 0;
        for (byte[] part : chosen) {
            System.arraycopy(part, 0, data, at, part.length);
            at += part.length;
        }
        uploads.remove(uploadId);
        // The joined object gets an empty content type, so GET serves it as
        // application/octet-stream, where S3 keeps the Content-Type given when the upload was
        // initiated. Its ETag is the MD5 of the whole data, where S3 gives the MD5 of the parts'
        // MD5s followed by -N for N parts.
        store(key, data, "", sizes);
        xml(ex, 200, "<CompleteMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key)
                + "</Key><ETag>" + esc(etag(data)) + "</ETag></CompleteMultipartUploadResult>");
    }

    private StoredObject store(String key, byte[] data, String contentType, List<Integer> partSizes) {
        StoredObject o = new StoredObject();
        o.data = data;
        o.contentType = contentType;
        o.modified = System.currentTimeMillis();
        o.partSizes = partSizes;
        objects.put(key, o);
        return o;
    }

    private StoredObject existing(String key) throws S3Error {
        StoredObject o = objects.get(key);
        if (o == null) {
            throw new S3Error(404, "NoSuchKey", "The specified key does not exist.");
        }
        return o;
    }

    // ------------------------------------------------------------------ signature

    private void authenticate(HttpExchange ex, String rawPath, Map<String, String> query) throws S3Error {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = auth == null ? null : Pattern.compile("^AWS ([^:]+):(.+)$").matcher(auth.trim());
        if (m == null || !m.matches()) {
            throw new S3Error(403, "AccessDenied", "ErrorAccessDenied: Access Denied");
        }
        if (!m.group(1).equals(accessKey)) {
            throw new S3Error(403, "InvalidAccessKeyId",
                    "ErrorInvalidAccessKeyId: The AWS Access Key Id you provided does not exist in our records.");
        }
        // Only the Date header is read. S3 also accepts x-amz-date in its place, query-string
        // (presigned) signatures and Signature Version 4.
        String date = header(ex, "Date");
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            if (Math.abs(format.parse(date).getTime() - System.currentTimeMillis()) > MAX_SKEW_MILLIS) {
                throw new S3Error(403, "RequestTimeTooSkewed",
                        "The difference between the request time and the current time is too large.");
            }
        } catch (ParseException e) {
            throw new S3Error(403, "AccessDenied", "ErrorAccessDenied: AWS authentication requires a valid Date");
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(ex.getRequestMethod()).append('\n').append(header(ex, "Content-MD5")).append('\n')
                .append(header(ex, "Content-Type")).append('\n').append(date).append('\n');
        TreeMap<String, String> amz = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-amz-")) {
                amz.put(name, String.join(",", h.getValue()).trim());
            }
        }
        for (Map.Entry<String, String> h : amz.entrySet()) {
            toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        toSign.append(rawPath);
        String sep = "?";
        // Only the four names in SUBRESOURCES are signed; S3 also signs others, such as acl,
        // versionId and the response-* overrides.
        for (String name : new TreeSet<String>(query.keySet())) {
            if (SUBRESOURCES.contains(name)) {
                String value = query.get(name);
                toSign.append(sep).append(name).append(value.isEmpty() ? "" : "=" + value);
                sep = "&";
            }
        }
        if (!hmacSha1(secretKey, toSign.toString()).equals(m.group(2))) {
            StandIn.log("s3: expected string to sign " + toSign.toString().replace("\n", "\\n"));
            throw new S3Error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match"
                    + " the signature you provided. Check your key and signing method.");
        }
    }

    private static void checkMd5(HttpExchange ex, byte[] body) throws S3Error {
        String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
        if (md5 != null && !md5.isEmpty() && !md5.equals(Base64.getEncoder().encodeToString(digest("MD5", body)))) {
            throw new S3Error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
        }
    }

    static String hmacSha1(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** Raw query name -> raw value ("" when the name stands alone). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decodeOr(String s) {
        return s == null ? "" : decode(s);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String etag(byte[] data) {
        StringBuilder sb = new StringBuilder("\"");
        for (byte b : digest("MD5", data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unesc(String s) {
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static void xml(HttpExchange ex, int status, String xml) throws IOException {
        Http.send(ex, status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }
}
