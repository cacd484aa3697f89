/*
 * Builds report records and sends each one two ways: into the local log store and, if its stream
 * is enabled, to a remote log store. The public methods fill a LinkedHashMap with their own
 * fields, and send appends the time, device, app and SDK fields. send then writes a JSON copy
 * locally and picks the stream's config and enable flag by type. Uploads are posted to
 * ServiceHelper, so the caller does not wait on the network.
 */
package app.main.sdk.oral.evaluation.report.event.upload;

import android.util.Log;

import com.aliyun.sls.LogClient;
import com.galvafen.android.lib.base.model.LogData;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.core.speech.oral.evaluation.log.sls.SlsLogParams;
import app.logging.LogManager;
import oral.evaluation.OralSdk;
import oral.evaluation.service.ServiceHelper;
import oral.evaluation.util.DeviceInfo;
import oral.evaluation.util.config.ConfigItem;
import oral.evaluation.util.config.ConfigManager;
import oral.evaluation.utils.DateFormatter;

/**
 * Reports to the three streams OralSdk sets up (event, error and engine log). Each report is a
 * record of its fields with the device, the app and the page history; it is kept in the log store
 * under its stream's type and, where the stream is enabled, uploaded to the stream's log store.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String module, String eventKey, String logContent, String pagePath, String state) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("module", module);
        record.put("eventKey", eventKey);
        record.put("logContent", logContent);
        record.put("pagePath", pagePath);
        record.put("state", state);
        // The module also becomes the log store tag, which LogManager.query can match by key.
        send(LogData.TYPE_EVENT, module, record);
    }

    public void reportError(String module, String errorCode, String content) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("module", module);
        record.put("errorCode", errorCode);
        record.put("content", content);
        send(LogData.TYPE_ERROR, module, record);
    }

    public void reportOralEvaluate(String module, String engineType, String reqId, String oralType, String state) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("module", module);
        record.put("engineType", engineType);
        record.put("reqId", reqId);
        record.put("oralType", oralType);
        record.put("state", state);
        // Goes to the engine stream; module again serves as the tag.
        send(LogData.TYPE_ENGINE, module, record);
    }

    /**
     * A page's report (type "view-report"): state "1" loaded, "0" failed.
     */
    public void report(String extra, String type, String message, String url, String state) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("extra", extra);
        record.put("type", type);
        record.put("message", message);
        record.put("url", url);
        record.put("state", state);
        // Uses the event stream's type, but its tag is the type argument instead of a module.
        send(LogData.TYPE_EVENT, type, record);
    }

    /**
     * Modifies the caller's map by appending the common fields after the report's own, so the same
     * map feeds both the local copy and the upload.
     */
    private void send(int type, String tag, Map<String, String> record) {
        OralSdk sdk = OralSdk.Companion.getInstance();
        record.put("time", DateFormatter.format(new Date()));
        record.put("brand", DeviceInfo.getBrand());
        record.put("machine", DeviceInfo.machine());
        record.put("osVersion", DeviceInfo.getOSVersion());
        record.put("udid", DeviceInfo.udid());
        // getApplication() is dereferenced here, so every report relies on OralSdk already holding
        // an application.
        record.put("package", sdk.getApplication().getPackageName());
        record.put("appVersion", DeviceInfo.getVersion());
        record.put("env", sdk.getPackEnv());
        record.put("channel", sdk.getChannel());
        record.put("userId", sdk.getBuglyKey());
        record.put("pageHistory", sdk.getPageHistory());
        String content = new JSONObject(record).toString();
        // The local copy is written before any config is checked. Every report is therefore stored
        // even when its stream is disabled or has no config, as long as LogManager has been
        // initialised.
        LogManager.Companion.getInstance().add(type, tag, content);

        ConfigManager config = ConfigManager.getInstance();
        if (config.isDebug()) {
            Log.d("report", content);
        }
        // The type selects the stream: event, then error, and any other type, including the engine
        // type, falls to the engine config.
        ConfigItem item = type == LogData.TYPE_EVENT ? config.getEventLogConfig()
                : type == LogData.TYPE_ERROR ? config.getErrorLogConfig() : config.getEngineLogConfig();
        boolean enabled = type == LogData.TYPE_EVENT ? config.isEventLogEnabled()
                : type == LogData.TYPE_ERROR ? config.isErrorLogEnabled() : config.isEngineLogEnabled();
        // instanceof is also false for a null config, so a stream without SlsLogParams is kept
        // locally only.
        if (enabled && item instanceof SlsLogParams) {
            SlsLogParams params = (SlsLogParams) item;
            // The upload runs later through ServiceHelper, so send returns before the network
            // call; it uploads the record map itself rather than the JSON string.
            ServiceHelper.post(() -> {
                try {
                    // A new client is built for each report from the stream's endpoint and key
                    // pair, then the record is put into its project and log store under its topic
                    // and source.
                    new LogClient(params.getEndpoint(), params.getAccessKeyId(), params.getAccessKeySecret())
                            .putLog(params.getProject(), params.getLogStore(), params.getTopic(), params.getSource(), record);
                } catch (IOException e) {
                    // Only IOException is caught; the failure is logged as a warning with the
                    // exception text, and the report is not retried.
                    LogUtil.logWarn("report", "上传失败：" + e);
                }
            });
        }
    }
}
