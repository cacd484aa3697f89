// A stand-in for the Aliyun OSS service and its STS credential endpoint, because neither can be had
// here: a small HTTP server on this machine. GET <base>/sts issues temporary credentials in the JSON
// shape of the OSS SDK's OSSAuthCredentialsProvider; every other request is a path-style object
// request (/<bucket>/<key>), as the SDK sends it to an IP endpoint: PUT stores, PUT with
// x-oss-copy-source copies, GET reads. Objects live in memory per bucket and key. A request whose
// access key id and security token were not issued here is refused, and so is every request to a
// bucket named as refused.
package app.stub.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class OssServer {
    private final HttpServer server;
    private final Set<String> refusedBuckets = new HashSet<>();
    /** Issued access key id -> security token. */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    /** "bucket/key" -> content. */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public OssServer(int port, String... refusedBuckets) throws IOException {
        this.refusedBuckets.addAll(Arrays.asList(refusedBuckets));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public OssServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getRefreshUrl() {
        return getEndpoint() + "/sts";
    }

    /** The stored content of an object, or null. */
    public byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/sts".equals(path) && "GET".equals(ex.getRequestMethod())) {
                issue(ex);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                    ? auth.substring(4, auth.indexOf(':')) : null;
            String token = keyId == null ? null : issued.get(keyId);
            // Only the key id and token are checked here; the signature after the colon is never
            // verified, unlike OSS, which checks it against the access key secret.
            if (token == null || !token.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                error(ex, 403, "InvalidAccessKeyId", "The access key id was not issued by this server.");
                return;
            }
            int slash = path.indexOf('/', 1);
            // A request to a bucket alone, such as listing objects with GET /bucket/, gets 400
            // here, while OSS serves bucket operations.
            if (slash < 0 || slash == path.length() - 1) {
                error(ex, 400, "InvalidObjectName", "Expected /<bucket>/<key>.");
                return;
            }
            String bucket = path.substring(1, slash);
            String key = path.substring(slash + 1);
            if (refusedBuckets.contains(bucket)) {
                error(ex, 403, "AccessDenied", "Access to bucket " + bucket + " is denied.");
                return;
            }
            String copySource = ex.getRequestHeaders().getFirst("x-oss-copy-source");
            if ("PUT".equals(ex.getRequestMethod()) && copySource != null) {
                copy(ex, URLDecoder.decode(copySource, "UTF-8"), bucket + "/" + key);
            } else if ("PUT".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                objects.put(bucket + "/" + key, body);
                ex.getResponseHeaders().set("ETag", etag(body));
                send(ex, 200, null, null);
            } else if ("GET".equals(ex.getRequestMethod())) {
                byte[] body = objects.get(bucket + "/" + key);
                if (body == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    ex.getResponseHeaders().set("ETag", etag(body));
                    send(ex, 200, "application/octet-stream", body);
                }
            } else {
                // HEAD, DELETE and all other methods get 405 here, while OSS serves HEAD and
                // DELETE on objects.
                error(ex, 405, "MethodNotAllowed", "Only GET and PUT are served.");
            }
        } finally {
            ex.close();
        }
    }

    private void issue(HttpExchange ex) throws IOException {
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        issued.put(keyId, token);
        String json = "{\"StatusCode\":200,\"AccessKeyId\":\"" + keyId + "\",\"AccessKeySecret\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\",\"SecurityToken\":\"" + token
                + "\",\"Expiration\":\"" + iso(new Date(System.currentTimeMillis() + 3600_000L)) + "\"}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void copy(HttpExchange ex, String source, String target) throws IOException {
        String sourceName = source.startsWith("/") ? source.substring(1) : source;
        byte[] body = objects.get(sourceName);
        if (refusedBuckets.contains(sourceName.substring(0, Math.max(sourceName.indexOf('/'), 0)))) {
            error(ex, 403, "AccessDenied", "Access to the source bucket is denied.");
        } else if (body == null) {
            error(ex, 404, "NoSuchKey", "The specified source key does not exist.");
        } else {
            objects.put(target, body);
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CopyObjectResult><LastModified>"
                    + iso(new Date()) + "</LastModified><ETag>" + etag(body) + "</ETag></CopyObjectResult>";
            send(ex, 200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String etag(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
