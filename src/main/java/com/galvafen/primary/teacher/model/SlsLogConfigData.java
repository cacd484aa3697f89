/*
 * Holds the logging configuration: an access key pair and endpoint, then three project-and-store
 * pairs for the oral engine log, the error log and the event log, plus a logPolicy string. Each
 * pair is filled through two separate setters, so one half of a pair can stay null, and nothing
 * here checks that both halves are present.
 */
package com.galvafen.primary.teacher.model;

public class SlsLogConfigData {
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    private String oralEngineLogProject;
    private String oralEngineLogStore;
    //错误日志的sls
    private String errorLogProject;
    private String errorLogStore;
    //事件日志的sls
    private String eventLogProject;
    private String eventLogStore;

    //上传日志策略配置（是否开启上传日志）
    private String logPolicy;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndpoint() {
        return endpoint;
    }
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The accessor names drop the oral prefix of the fields they use: getEngineLogProject returns
     * oralEngineLogProject, and setEngineLogStore writes oralEngineLogStore. Code that maps by
     * field name and code that maps by accessor name therefore see different property names.
     */
    public String getEngineLogProject() {
        return oralEngineLogProject;
    }

    public String getEngineLogStore() {
        return oralEngineLogStore;
    }
    public void setEngineLogProject(String oralEngineLogProject) {
        this.oralEngineLogProject = oralEngineLogProject;
    }

    public void setEngineLogStore(String oralEngineLogStore) {
        this.oralEngineLogStore = oralEngineLogStore;
    }

    public String getErrorLogProject() {
        return errorLogProject;
    }

    public String getErrorLogStore() {
        return errorLogStore;
    }

    public void setErrorLogProject(String errorLogProject) {
        this.errorLogProject = errorLogProject;
    }

    public void setErrorLogStore(String errorLogStore) {
        this.errorLogStore = errorLogStore;
    }

    public String getEventLogProject() {
        return eventLogProject;
    }

    public String getEventLogStore() {
        return eventLogStore;
    }

    public void setEventLogProject(String eventLogProject) {
        this.eventLogProject = eventLogProject;
    }

    public void setEventLogStore(String eventLogStore) {
        this.eventLogStore = eventLogStore;
    }

    /**
     * The policy is kept as a String that this class never parses, so any structure it carries
     * must be read by the caller.
     */
    public String getLogPolicy() {
        return logPolicy;
    }

    public void setLogPolicy(String logPolicy) {
        this.logPolicy = logPolicy;
    }
}
