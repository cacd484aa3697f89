/*
 * Posts JSON messages to a chat bot webhook over OkHttp. postJson serializes a map with Gson,
 * sends it asynchronously and hands the response body text to a ResultCallback. sendFeishuLog
 * builds the text message payload, calls postJson and turns the reply's code into a toast.
 */
package app.common;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import oral.evaluation.util.DeviceInfo;
import app.ui.dialog.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 飞书Webhook请求
 */
public class WebhookClient {

    public static RequestBody createJsonBody(String jsonText) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, jsonText);
    }

    /**
     * The callback runs on OkHttp's background thread and only when a response arrives; a failed
     * call goes to onFailure, which does not call it.
     */
    public static void postJson(String url, Map<String, Object> map, ResultCallback callback) {
        Gson gson = new Gson();
        String text = gson.toJson(map);
        Logger.w("text: " + text);
        //创建RequestBody格式
        RequestBody requestBody = createJsonBody(text);
        //构建Request
        Request request = new Request.Builder()
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("charset", "utf-8")
                .url(url)
                .build();
        //构建OkHttpClient
        OkHttpClient httpClient = new OkHttpClient();
        //发送请求
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // peekBody copies up to 1024 * 1024 = 1,048,576 bytes, so the text is already read
                // when close releases the response.
                String result = response.peekBody(1024 * 1024).string();
                response.close();
                callback.onResult(result);
            }
        });
    }

    /**
     * 发送飞书log
     */
    public static void sendFeishuLog(String content) {
        String url = "https://open.feishu.cn/open-apis/bot/v2/hook/YOUR_WEBHOOK_TOKEN";
        // Builds the payload {"msg_type":"text","content":{"text":"日志:\n" + content}}.
        Map<String, String> text = new HashMap<>();
        text.put("text", "日志:\n" + content);
        Map<String, Object> map = new HashMap<>();
        map.put("msg_type", "text");
        map.put("content", text);
        postJson(url, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 0 means the webhook accepted the message, and any other code shows msg.
                    // A reply that is not JSON or lacks code or msg throws and is only printed.
                    String message = code == 0 ? "发送成功" : "发送失败:" + msg;

                    // Switched to the UI thread because onResult is called from the network
                    // thread.
                    DeviceInfo.runOnUiThread(() -> ToastUtils.showToast(message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public interface ResultCallback {
        void onResult(String result);
    }
}
