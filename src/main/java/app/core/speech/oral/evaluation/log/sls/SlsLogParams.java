/*
 * Holds, unchanged after construction, the seven settings one report stream needs for uploading.
 * ReportManager.send uploads only when a stream's ConfigItem is of this type. It then builds a log
 * client from the endpoint and the key pair, and puts the record into project and logStore under
 * topic and source.
 */
package app.core.speech.oral.evaluation.log.sls;

import oral.evaluation.util.config.ConfigItem;

/**
 * Where one stream's records go in the Aliyun log service: project and log store at the endpoint,
 * under a topic and source, with the access key.
 */
public class SlsLogParams implements ConfigItem {
    private final String source;
    private final String topic;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String project;
    private final String endpoint;
    private final String logStore;

    /**
     * Arguments are stored as given with no checks, so a null or empty value only matters once an
     * upload is attempted with it.
     */
    public SlsLogParams(String source, String topic, String accessKeyId, String accessKeySecret,
                        String project, String endpoint, String logStore) {
        this.source = source;
        this.topic = topic;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.project = project;
        this.endpoint = endpoint;
        this.logStore = logStore;
    }

    public String getSource() {
        return source;
    }

    public String getTopic() {
        return topic;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getProject() {
        return project;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getLogStore() {
        return logStore;
    }
}
