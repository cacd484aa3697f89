/*
 * Rewrites each outgoing request, adds identity and signature headers, sends it and logs the
 * exchange. interceptWithLogging drives the flow. convertFormToJson turns a form body into a JSON
 * POST, recording each pair through decodeParam and appendParam. The JSON is hashed for the sign
 * header, then device and user headers are added. After chain.proceed, a log entry is built with
 * getUrlWithoutQuery and trimTrailingComma. The values map and params buffer are created per
 * request.
 */
package app.network.http;

import android.text.TextUtils;

import com.galvafen.xyframework.model.CommonParams;

import app.util.Md5Util;
import app.core.speech.oral.evaluation.log.core.LogUtil;
import oral.evaluation.utils.DateFormatter;
import oral.evaluation.util.DeviceInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestLogger {

    public static void appendParam(TreeMap<String, String> values, StringBuffer paramsBuffer,
                                   String key, String value) {
        // Both collections are written in step. A repeated key overwrites its map entry but
        // appears twice in the buffer, and each pair is followed by a comma that trimTrailingComma
        // later drops.
        values.put(key, value);
        paramsBuffer.append(key + "=" + value).append(",");
    }

    public static String decodeParam(String raw) throws IOException {
        // Form names and values arrive URL-encoded, so %XX escapes are decoded as UTF-8 and '+'
        // becomes a space.
        return URLDecoder.decode(raw, "utf8");
    }

    /**
     * Turns a form body into a JSON body. A key of the form "name?list" is parsed as a JSON array,
     * any other "name?..." as a JSON object; "hostType=2" switches the request to the configured host.
     */
    public static Request convertFormToJson(Request original, TreeMap<String, String> values,
                                            StringBuffer paramsBuffer) throws IOException {
        RequestBody body = original.body();
        Request.Builder builder = original.newBuilder();
        JSONObject jsonBody = new JSONObject();
        String url = original.url().toString();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            try {
                for (int i = 0; i < formBody.size(); i++) {
                    String key = decodeParam(formBody.encodedName(i));
                    String value = decodeParam(formBody.encodedValue(i));
                    // Example: key "tags?list" with value "[1,2]" yields tags:[1,2]. A key ending
                    // in "?" leaves no split[1], and that error is rethrown below as an
                    // IOException, like malformed JSON in a value.
                    if (key.contains("?")) {
                        String[] split = key.split("\\?");
                        key = split[0];
                        String type = split[1];
                        if ("list".equals(type)) {
                            jsonBody.put(key, new JSONArray(value));
                        } else {
                            jsonBody.put(key, new JSONObject(value));
                        }
                    } else if ("hostType".equals(key) && "2".equals(value)) {
                        // The hostType pair is not copied into the JSON. String.replace swaps
                        // every occurrence of the original host text in the URL for the configured
                        // host.
                        String host = RetrofitManager.getInstance().getServerConfig().getHost();
                        url = url.replace(original.url().host(), host);
                    } else {
                        jsonBody.put(key, value);
                    }
                    // Recorded after the key loses its ?suffix, so the log shows "tags" rather
                    // than "tags?list". The hostType pair is recorded too.
                    appendParam(values, paramsBuffer, key, value);
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        // Runs for every request: a body that is not a form, or no body at all, becomes an empty
        // JSON object, and the method is forced to POST.
        body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                String.valueOf(jsonBody));
        builder.post(body).url(url);
        return builder.build();
    }

    public static String getUrlWithoutQuery(Request request) {
        String url = request.url().toString();
        if (url.contains("?")) {
            url = url.substring(0, request.url().toString().indexOf("?"));
        }
        // For URLs on the login path, one fixed base is swapped for another in the returned string
        // only; the request itself is unchanged.
        if (url.contains("parents/login")) {
            url = url.replace("http://192.168.3.235:10024", "http://192.168.3.235:3000");
        }
        return url;
    }

    public static String trimTrailingComma(StringBuffer paramsBuffer) {
        String paramsBufferString = paramsBuffer.toString();
        // Example: "a=1,b=2," becomes "a=1,b=2", and an empty buffer stays empty.
        if (paramsBufferString.endsWith(",")) {
            paramsBufferString = paramsBufferString.substring(0, paramsBufferString.length() - 1);
        }
        return paramsBufferString;
    }

    public static Response interceptWithLogging(Interceptor.Chain chain, CommonParams commonParams,
                                                String appName) throws IOException {
        Request original = chain.request();
        // Timing starts before the body is converted, so the logged total covers conversion,
        // signing and the wait for the response headers.
        long startTime = System.nanoTime();
        String requestTime = DateFormatter.format(new Date());

        TreeMap<String, String> values = new TreeMap<>();
        StringBuffer paramsBuffer = new StringBuffer();
        Request request = convertFormToJson(original, values, paramsBuffer);

        Buffer requestBuffer = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(requestBuffer);
        }
        // The sign header is the MD5 of the converted JSON text. It must therefore be computed
        // after convertFormToJson and from the same body that is sent.
        String md5 = Md5Util.md5(requestBuffer.readUtf8());

        // Null when the stored user could not be read; the request then carries no user values.
        if (commonParams == null) {
            commonParams = new CommonParams();
        }
        String referer = "release=" + DeviceInfo.release() + "&device=Android&udid="
                + DeviceInfo.udid() + "&osVersion=" + DeviceInfo.osVersion() + "&schoolId="
                + commonParams.getSchoolId() + "&userId=" + commonParams.getId();
        // addHeader appends rather than replaces, so any header already on the request stays
        // alongside these.
        Request.Builder builder = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("release", DeviceInfo.release())
                .addHeader("device", "android")
                .addHeader("machine", DeviceInfo.machine())
                .addHeader("apps", appName)
                .addHeader("sign", md5)
                .addHeader("udid", DeviceInfo.udid())
                .addHeader("referer", referer);
        if (!TextUtils.isEmpty(commonParams.getAuthToken())) {
            builder.addHeader("authToken", commonParams.getAuthToken());
        }

        Response response = chain.proceed(builder.build());

        // The logged header list is rebuilt by hand and must be kept in step with the builder
        // above.
        StringBuilder requestHeaders = new StringBuilder();
        requestHeaders.append("Content-Type=application/json").append(",");
        requestHeaders.append("sign").append("=").append(md5).append(",");
        requestHeaders.append("release").append("=").append(DeviceInfo.release()).append(",");
        requestHeaders.append("device").append("=").append("android").append(",");
        requestHeaders.append("machine").append("=").append(DeviceInfo.machine()).append(",");
        requestHeaders.append("apps").append("=").append(appName).append(",");
        requestHeaders.append("udid").append("=").append(DeviceInfo.udid()).append(",");
        requestHeaders.append("referer").append("=").append(referer);
        if (!TextUtils.isEmpty(commonParams.getAuthToken())) {
            // the token itself is kept out of the log
            requestHeaders.append(",").append("authToken").append("=").append("***");
        }

        // Converts nanoseconds to seconds; for example, 1,250,000,000 ns is logged as 1.25.
        double totalTime = (System.nanoTime() - startTime) / 1e9;
        String rawParams = trimTrailingComma(paramsBuffer);
        // peekBody copies up to 1 MiB of the response without consuming it, so the caller still
        // receives the full body.
        LogUtil.print("api-interceptor", String.format(Locale.CHINA,
                "请求时间：%s%n"
                        + "请求方式：%s%n"
                        + "请求地址：%s%n"
                        + "响应码：%s%n"
                        + "请求头：%s%n"
                        + "请求参数：%s%n"
                        + "总计耗时%s%n"
                        + "结果：%n%s",
                requestTime,
                request.method(),
                getUrlWithoutQuery(request),
                response.code(),
                requestHeaders,
                rawParams,
                " " + totalTime + " 秒",
                response.peekBody(1024 * 1024).string()));
        return response;
    }
}
