// A stand-in for the app's backend, a server that cannot be had here: a small HTTP server on this
// machine (JDK HttpServer) for the one call the app makes. POST /apiv2/common/singsound/getWarrantId
// with the JSON body {"userId": ...} answers {"state":"11","data":{"warrantId","expireAt","userId"}}
// with a fresh warrant for that user, valid for two hours (expireAt in Unix seconds). A request
// whose "sign" header is not the lower-case hex MD5 of its body is refused with 403 and state "00".
// Point the app at it with RetrofitManager.getInstance().updateConfig(ServerConfig.create(env)
// .apiHost("127.0.0.1").apiBaseUrl(server.getBaseUrl()).build(), true).
package app.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String WARRANT_PATH = "/apiv2/common/singsound/getWarrantId";
    private static final long WARRANT_SECONDS = 2 * 60 * 60;
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int code = 200;
        if (!"POST".equals(exchange.getRequestMethod())
                || !WARRANT_PATH.equals(exchange.getRequestURI().getPath())) {
            code = 404;
            answer.addProperty("state", "00");
            answer.addProperty("note", "not found");
        } else if (!md5(body).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            code = 403;
            answer.addProperty("state", "00");
            answer.addProperty("note", "sign mismatch");
        } else {
            JsonElement userId = null;
            try {
                userId = JsonParser.parseString(body).getAsJsonObject().get("userId");
            } catch (RuntimeException ignored) {
                // not a JSON object: answered below as a missing user
            }
            if (userId == null || userId.isJsonNull() || userId.getAsString().isEmpty()) {
                answer.addProperty("state", "00");
                answer.addProperty("note", "userId required");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("warrantId", UUID.randomUUID().toString().replace("-", ""));
                data.addProperty("expireAt", System.currentTimeMillis() / 1000 + WARRANT_SECONDS);
                data.addProperty("userId", userId.getAsString());
                answer.addProperty("state", "11");
                answer.addProperty("note", "");
                answer.add("data", data);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
