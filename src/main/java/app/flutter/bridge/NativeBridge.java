/*
 * Sets up a cached Flutter engine and the two JSON method channels that connect native Android
 * code with Dart, and serves Dart's calls on one of them. initEngine must run before pushRoute,
 * because it assigns the static channels that pushRoute uses. The method-channel handler parses
 * JSON arguments and hands work to shared singletons, the event bus, activities and share helpers.
 * Most replies go through sendResult, which always completes the call with success and a
 * Gson-encoded NativeData object, so Dart tells success from failure by the payload, not by a
 * channel error. showCaptcha and buildPublicData add device details and config values for the
 * captcha dialog and the public-data call.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galvafen.primary.teacher.FlutterAppActivity;
import com.galvafen.primary.teacher.activity.LogActivity;
import com.lanvinia.flutter_xybasemc_plugin.authority.PermissionsActivity;
import com.galvafen.primary.teacher.model.BaseInfoBean;
import com.galvafen.primary.teacher.model.UserData;
import com.galvafen.xyframework.web.WebViewActivity2;
import com.lanvinia.flutter_xybasemc_plugin.model.NativeData;

import oral.evaluation.OralSdk;
import oral.evaluation.util.DeviceInfo;
import app.main.sdk.oral.evaluation.report.crash.CrashReporter;
import app.main.sdk.oral.evaluation.report.event.upload.ReportManager;
import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.main.framework.activity.ActivityStackManager;
import app.config.AppConfig;
import app.event.EventBusHelper;
import app.network.http.RetrofitManager;
import app.ui.dialog.ToastUtils;
import app.common.callback.TextCallback;
import app.common.FilePaths;
import app.common.ActivityLauncher;
import app.common.WordAudioDownloader;
import app.common.UserManager;
import app.share.WxShare;
import app.config.ConfigManager;
import app.api.CacheManager;
import app.captcha.SliderDialog;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

/**
 * 原生与Dart之间接口
 */
public class NativeBridge {

    /**
     * Used to send routes to Dart through pushRoute. It has no handler of its own and stays null
     * until initEngine runs.
     */
    public static MethodChannel routeChannel;
    /**
     * Receives Dart's calls. It is replaced by a new channel each time initEngine runs.
     */
    public static MethodChannel methodChannel;

    /**
     * Clears the engine cache first, so a repeated call drops any engine cached before. The new
     * engine is stored under "engine_study" only after the handler is set, so whoever gets it from
     * the cache finds the channel ready.
     */
    public static void initEngine(Context context) {
        FlutterEngineCache.getInstance().clear();
        FlutterEngine engine = new FlutterEngine(context);
        DartExecutor dartExecutor = engine.getDartExecutor();
        // Starts the default Dart entrypoint before the channels are created. Messages can then
        // reach Dart once its own handlers are registered.
        dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        final String ROUTE_CHANNEL_NAME = "galvafenStudent.Route";
        final String METHOD_CHANNEL_NAME = "galvafenStudent.Method";
        // JSONMethodCodec hands over arguments as JSONObject, String, Boolean or other JSON
        // values, which the handlers below take from call.arguments() as the type they expect.
        routeChannel = new MethodChannel(dartExecutor, ROUTE_CHANNEL_NAME, JSONMethodCodec.INSTANCE);
        methodChannel = new MethodChannel(dartExecutor, METHOD_CHANNEL_NAME, JSONMethodCodec.INSTANCE);
        methodChannel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "apkPath":
                    // Answers with the APK directory wrapped as success data, without reading any
                    // arguments.
                    sendResult(result, true, FilePaths.apkDir);
                    break;
                case "updateBasicInfoData":
                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String data = json.getString("data");
                            // The "data" field is itself a JSON string, so it is parsed a second
                            // time into BaseInfoBean. A bad value is only logged, and no reply is
                            // sent either way.
                            BaseInfoBean baseInfoBean = new Gson().fromJson(data, BaseInfoBean.class);
                            ConfigManager.Companion.getInstance().applyBaseInfo(baseInfoBean);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "onBackPressed":
                    // Posts the event and sends no result back to Dart.
                    EventBusHelper.postEvent("backPressed");
                    break;
                case "backPressed":

                    try {
                        Object canBack = call.arguments();
                        // Any argument that is not exactly Boolean true, including null, is posted
                        // as false.
                        EventBusHelper.postEventWithData("canBack", Boolean.TRUE.equals(canBack));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "addPagePath":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String path = json.getString("path");
                            LogUtil.log("flutter-util", "method: addPagePath, params: path=" + path);
                            OralSdk.Companion.getInstance().addPage(path);
                            // If the arguments are null, no reply is sent. A missing "path" throws
                            // a JSONException, which leads to the false reply below.
                            replyStatus(result, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        replyStatus(result, false);
                    }
                    break;
                case "wx.share":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String type = json.getString("type");
                            String content = json.getString("data");

                            // The type match ignores case. A type that matches none of the three
                            // share types does nothing, and this case never replies.
                            if (WxShare.textType.equalsIgnoreCase(type)) {
                                WxShare.shareTextToWx(context, content);
                            } else if (WxShare.urlType.equalsIgnoreCase(type)) {
                                String url = content;
                                String title = json.getString("title");
                                String description = json.getString("description");
                                WxShare.shareWebpageToWx(context, title, url, description);
                            } else if (WxShare.fileType.equalsIgnoreCase(type)) {
                                WxShare.shareFileToWx(context, json.getString("title"), content);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "qq.share":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String type = json.getString("type");
                            String content = json.getString("data");

                            // QQ sharing uses the foreground activity from the stack manager,
                            // while the other share case uses the engine's Context.
                            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
                            if (WxShare.textType.equalsIgnoreCase(type)) {
                                WxShare.shareQqSummary(activity, content);
                            } else if (WxShare.urlType.equalsIgnoreCase(type)) {
                                String url = content;
                                String title = json.getString("title");
                                String description = json.getString("description");
                                WxShare.shareToQq(activity, title, url, description);
                            } else if (WxShare.fileType.equalsIgnoreCase(type)) {
                                // file sharing to QQ is not performed, only the title is read
                                json.getString("title");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "captcha":
                    // The reply is deferred until the captcha dialog reports a result.
                    showCaptcha(result);
                    break;
                case "loadPublicData":
                    // Returns the raw PublicData JSON string, not wrapped in NativeData like the
                    // other replies.
                    result.success(buildPublicData());
                    break;
                case "openWebView":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String url = json.getString("url");
                            Bundle bundle = new Bundle();
                            bundle.putString("web.url", url);
                            // Opens the web activity with the URL under the "web.url" bundle key.
                            // This case sends no reply.
                            ActivityLauncher.start(context, WebViewActivity2.class, bundle);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "nativePath":

                    try {
                        JSONObject json = call.arguments();
                        // There is no null check here. Null arguments throw a
                        // NullPointerException, which is caught and logged without a reply, and a
                        // page name that is not listed also gets no reply.
                        String page = json.getString("page");
                        switch (page) {
                            case "log":
                                ActivityLauncher.start(context, LogActivity.class);
                                replyStatus(result, true);
                                break;
                            case "recordCachePath":
                                sendResult(result, true, FilePaths.recordCacheDir);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "callPhone":
                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            // For example, phoneNum "123" becomes the URI "tel:123". ACTION_DIAL
                            // opens the dialer with the number filled in and does not place the
                            // call.
                            Uri data = Uri.parse("tel:" + json.getString("phoneNum"));
                            Intent intent = new Intent(Intent.ACTION_DIAL, data);
                            // NEW_TASK is needed because the context passed to initEngine need not
                            // be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            replyStatus(result, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sendResult(result, false, "拨打电话失败");
                    }
                    break;
                case "word.audioPath":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            JSONObject item = json.getJSONObject("item");
                            String url = item.getString("path");
                            String wordName = item.getString("wordName");
                            String md5Value = item.getString("md5Value");
                            String wordId = item.getString("wordId");
                            // The reply comes from the callback: onMessage sends the downloaded
                            // result as success data, and onNotice sends the error as a failure.
                            // If a field is missing, an exception is thrown before the download
                            // starts, and no reply is sent.
                            WordAudioDownloader.downloadWord(url, md5Value, wordId, wordName, new TextCallback() {

                                @Override
                                public void onMessage(String data) {
                                    sendResult(result, true, data);
                                }

                                @Override
                                public void onNotice(String error) {
                                    sendResult(result, false, error);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "installApk":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            // The whole argument object is passed on the event bus unchanged, and
                            // no reply is sent.
                            EventBusHelper.postEventWithData("install_apk", json);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case "permissions":
                    try {
                        // The argument must be a plain String. Any other type throws a
                        // ClassCastException, which is caught and logged, and then no reply is
                        // sent.
                        String content = call.arguments();
                        if (content != null) {
                            PermissionsActivity.start(
                                context,
                                content,
                                granted -> {
                                    // Replies only once PermissionsActivity reports whether
                                    // permission was granted.
                                    replyStatus(result, granted);
                                }
                            );
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case "reportOralEvaluate":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String module = json.getString("moduleKey");
                            String engineType = json.getString("engineType");
                            String oralType = json.getString("oralType");
                            String state = json.getString("state");
                            // isNull is true both when "reqId" is absent and when it is JSON null,
                            // so either gives null. The other four fields are required.
                            String reqId = json.isNull("reqId") ? null : json.getString("reqId");
                            // The arguments are passed in a different order from how they were
                            // read: reqId comes before oralType.
                            ReportManager.getInstance().reportOralEvaluate(module, engineType, reqId, oralType, state);
                            replyStatus(result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        replyStatus(result, false);
                    }
                    break;
                case "reportEvent":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String module = json.getString("moduleKey");
                            String eventId = json.getString("eventKey");
                            // pagePath and logContent are optional and become null when absent.
                            // reportEvent takes logContent before pagePath.
                            String pagePath = json.has("pagePath") ? json.getString("pagePath") : null;
                            String logContent = json.has("logContent") ? json.getString("logContent") : null;
                            String state = json.getString("state");
                            ReportManager.getInstance().reportEvent(module, eventId, logContent, pagePath, state);
                            replyStatus(result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        replyStatus(result, false);
                    }
                    break;
                case "reportError":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String module = json.getString("moduleKey");
                            String error = json.getString("errorCode");
                            String content = json.getString("content");
                            // required field, its value is not reported
                            json.getString("pagePath");


                            ReportManager.getInstance().reportError(module, error, content);
                            replyStatus(result, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        replyStatus(result, false);
                    }
                    break;
                case "reportCrashError":

                    try {
                        JSONObject json = call.arguments();
                        if (json != null) {
                            String message = json.getString("message");
                            String stack = json.getString("stack");
                            // Both "message" and "stack" must be present, or the reply is false.
                            CrashReporter.reportCrash(message, stack);
                            replyStatus(result, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        replyStatus(result, false);
                    }
                    break;
                case "userDataChanged":

                    // Clears the stored user, the Retrofit instance and the cache together. This
                    // makes later requests rebuild with the new user state.
                    UserManager.getInstance().clearUser();
                    RetrofitManager.getInstance().evictRetrofit();
                    CacheManager.getInstance().clear();
                    // The user is read again after the clear. When it is non-null, its id and
                    // school id are passed to the SDK. No reply is sent.
                    UserData userData = UserManager.getInstance().getUser();
                    if (userData != null) {
                        OralSdk.Companion.getInstance().setBuglyKey(userData.getId());
                        OralSdk.Companion.getInstance().setChannel(userData.getSchoolId());
                    }
                    break;
                default:
                    // Any method name not listed above reaches here.
                    result.notImplemented();
                    break;

            }
        });
        FlutterEngineCache.getInstance().put("engine_study", engine);
    }

    /**
     * The route string becomes the method name on the route channel, and urlParams becomes its
     * argument. No reply from Dart is handled.
     */
    public static void pushRoute(String route, String urlParams) {
        routeChannel.invokeMethod(route, urlParams);
    }


    /**
     * A status reply with no data. true gives NativeData(true), and false gives a failure with
     * code 0 and no message.
     */
    public static void replyStatus(MethodChannel.Result result, boolean state) {
        sendResult(result, state, null);
    }


    /**
     * Every path calls result.success, and a null result is ignored. For example, sendResult(r,
     * false, "x") sends the JSON of NativeData(false, error) with code 0 and message "x".
     * sendResult(r, true, obj) lets Gson serialize obj inside NativeData.
     */
    public static void sendResult(MethodChannel.Result result, boolean state, Object data) {
        if (result != null) {
            if (state) {
                if (data != null) {
                    NativeData nativeData = new NativeData(data);
                    result.success(new Gson().toJson(nativeData));
                } else {
                    NativeData nativeData = new NativeData(true);
                    result.success(new Gson().toJson(nativeData));
                }
            } else {
                NativeData.Error error = new NativeData.Error();
                error.setCode(0);
                if (data != null) {
                    // The failure message comes from toString, so non-String data such as an error
                    // code object is turned into text.
                    error.setMessage(data.toString());
                }
                NativeData nativeData = new NativeData(false, error);
                result.success(new Gson().toJson(nativeData));
            }
        }
    }

    /**
     * The Result is kept by the dialog listener and completed only when the captcha reports back.
     */
    public static void showCaptcha(MethodChannel.Result result) {
        Activity current = ActivityStackManager.getInstance().getCurrentActivity();
        SliderDialog dialog = new SliderDialog();
        String url = AppConfig.getInstance().getConfig().getCaptchaUrl();
        String release = DeviceInfo.getRelease();
        String machine = DeviceInfo.getMachine();
        String udid = DeviceInfo.getUdid();
        // Builds the URL as the configured captcha URL followed by
        // "?release=…&apps=…&device=android&machine=…&udid=…". The values are appended as they
        // are, with no encoding.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?release=");
        sb.append(release);
        sb.append("&apps=");
        sb.append(CacheManager.APP_NAME);
        sb.append("&device=");
        sb.append("android");
        sb.append("&machine=");
        sb.append(machine);
        sb.append("&udid=");
        sb.append(udid);
        dialog.setUrl(sb.toString());
        dialog.setOnContentListener(bean -> {
            // The state "error" shows a toast and sends the error code as a failure. Any other
            // state sends the whole bean back as success data.
            if ("error".equals(bean.getState())) {
                ToastUtils.showToast("验证失败 ：" + bean.getErrorCode());
                sendResult(result, false, bean.getErrorCode());
            } else {
                sendResult(result, true, bean);
            }
        });
        // The dialog is shown only when the foreground activity is a FlutterFragmentActivity.
        // Otherwise nothing is shown and the pending result is never completed.
        if (current instanceof FlutterFragmentActivity) {
            dialog.show(
                ((FlutterFragmentActivity)current).getSupportFragmentManager(),
                FlutterAppActivity.class.getName()
            );
        }
    }

    /**
     * Collects the token from config and device details from DeviceInfo into one PublicData
     * object. It returns that object as Gson JSON with its short serialized keys.
     */
    public static String buildPublicData() {
        PublicData publicData = new PublicData();
        publicData.setToken(AppConfig.getInstance().getConfig().getToken());
        PublicData.DeviceInfo deviceInfo = new PublicData.DeviceInfo();
        deviceInfo.setAppId(CacheManager.APP_NAME);
        deviceInfo.setPlatform("android");
        deviceInfo.setModel(DeviceInfo.getModel());
        deviceInfo.setRelease(DeviceInfo.getRelease());
        deviceInfo.setMachine(DeviceInfo.getMachine());
        deviceInfo.setUdid(DeviceInfo.getUdid());
        publicData.setDeviceInfo(deviceInfo);
        return new Gson().toJson(publicData);
    }
}
