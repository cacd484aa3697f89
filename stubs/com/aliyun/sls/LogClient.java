// A stand-in for the Aliyun Log Service (SLS) Android SDK, because no registry here serves it:
// a small client that sends records to a log store over HTTP, as JSON signed with the access key.
package com.aliyun.sls;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String endpoint;
    private final String accessKeyId;
    private final String accessKeySecret;

    /**
     * endpoint is a host such as "cn-hangzhou.log.aliyuncs.com" (the project's host is
     * https://project.endpoint) or a full base URL such as "http://127.0.0.1:8080".
     */
    public LogClient(String endpoint, String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * POSTs {"topic", "source", "logs": [record]} to /logstores/{logStore} of the project and
     * returns the HTTP status.
     */
    public int putLog(String project, String logStore, String topic, String source,
                      Map<String, String> record) throws IOException {
        String base = endpoint.contains("://") ? endpoint : "https://" + project + "." + endpoint;
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("topic", topic);
        group.put("source", source);
        group.put("logs", new JSONArray().put(new JSONObject(record)));
        String body = new JSONObject(group).toString();
        Request request = new Request.Builder()
                .url(base.replaceAll("/+$", "") + "/logstores/" + logStore)
                .header("x-log-project", project)
                .header("Authorization", "LOG " + accessKeyId + ":" + sign(body))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            return response.code();
        }
    }

    /**
     * Signs the body alone with HMAC-SHA1, unlike the Log Service API, whose signature covers the
     * method, Content-MD5, Content-Type, Date, the x-log headers and the resource.
     */
    private String sign(String body) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(accessKeySecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
