/*
 * Holds log upload switches for error and event logs at the top level. A versionConfigs map, keyed
 * by String, holds the same two switches per entry as VersionConfigs objects.
 */
package com.galvafen.primary.teacher.model;

import java.util.Map;

public class SlsLogConfigPolicyData {
    /**
     * Primitive booleans, here and in VersionConfigs, so each switch reads false when never set.
     */
    private boolean uploadErrorLog;
    private boolean uploadEventLog;
    // 按版本号区分的上传配置
    private Map<String,VersionConfigs> versionConfigs;

    /**
     * Returns the stored map itself, so changes made through the result alter this object. The map
     * is null until setVersionConfigs is called, so lookups need a null check first. Keys match
     * only as exact strings, so "1.2" and "1.2.0" are separate entries.
     */
    public Map<String, VersionConfigs> getVersionConfigs() {
        return versionConfigs;
    }

    public boolean isUploadErrorLog() {
        return uploadErrorLog;
    }

    public boolean isUploadEventLog() {
        return uploadEventLog;
    }

    public void setUploadErrorLog(boolean uploadErrorLog) {
        this.uploadErrorLog = uploadErrorLog;
    }

    public void setUploadEventLog(boolean uploadEventLog) {
        this.uploadEventLog = uploadEventLog;
    }

    public void setVersionConfigs(Map<String, VersionConfigs> versionConfigs) {
        this.versionConfigs = versionConfigs;
    }

    public static class VersionConfigs {
        private boolean uploadErrorLog;
        private boolean uploadEventLog;

        public boolean isUploadErrorLog() {
            return uploadErrorLog;
        }

        public boolean isUploadEventLog() {
            return uploadEventLog;
        }

        public void setUploadErrorLog(boolean uploadErrorLog) {
            this.uploadErrorLog = uploadErrorLog;
        }

        public void setUploadEventLog(boolean uploadEventLog) {
            this.uploadEventLog = uploadEventLog;
        }
    }
}
