/*
 * Models a build-update response: a numeric code, a message, and a nested Data that describes one
 * build. Data covers the build's name, its version strings, file key and size, update description,
 * download and shortcut links, icon and app key, plus flags for whether a new version exists and
 * whether the update is forced. Callers read the outer object first and its Data second. Nothing
 * here checks one field against another or derives one from another, so the flags and version
 * strings are independent values.
 */
package com.galvafen.primary.teacher.model;

public class PgyUpadteBean {

    /**
     * A primitive int, so it reads 0 when not set, and a caller cannot tell an explicit 0 from an
     * absent value.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called, so callers must check getData() before reading any build
     * field.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String buildName;
        /**
         * Version values are kept as Strings. compareTo orders them by characters, so "10" sorts
         * before "9", and numeric ordering needs parsing first.
         */
        private String buildVersion;
        private String buildVersionNo;
        private String buildBuildVersion;
        private String buildKey;
        private String buildFileKey;
        /**
         * The size is text, not a number; a caller that needs a count must parse it and handle a
         * null or non-numeric value.
         */
        private String buildFileSize;
        private String buildUpdateDescription;
        private String downloadURL;
        private String buildShortcutUrl;
        private String buildIcon;
        private String appKey;
        /**
         * Both flags are primitive booleans that read false when never set, so a missing flag
         * looks the same as an explicit false.
         */
        private boolean needForceUpdate;
        private boolean buildHaveNewVersion;
        /**
         * These are stored apart from needForceUpdate. Setting these version strings does not
         * change the flag, and the flag is not computed from them.
         */
        private String forceUpdateVersion;
        private String forceUpdateVersionNo;

        public String getBuildName() {
            return buildName;
        }

        public String getBuildVersion() {
            return buildVersion;
        }

        public String getBuildVersionNo() {
            return buildVersionNo;
        }

        public String getBuildBuildVersion() {
            return buildBuildVersion;
        }

        public String getBuildKey() {
            return buildKey;
        }

        public String getBuildFileKey() {
            return buildFileKey;
        }

        public String getBuildFileSize() {
            return buildFileSize;
        }

        public String getBuildUpdateDescription() {
            return buildUpdateDescription;
        }

        public String getDownloadURL() {
            return downloadURL;
        }

        public String getBuildShortcutUrl() {
            return buildShortcutUrl;
        }

        public String getBuildIcon() {
            return buildIcon;
        }

        public boolean isNeedForceUpdate() {
            return needForceUpdate;
        }

        public boolean isBuildHaveNewVersion() {
            return buildHaveNewVersion;
        }

        public String getForceUpdateVersion() {
            return forceUpdateVersion;
        }

        public String getForceUpdateVersionNo() {
            return forceUpdateVersionNo;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }

        public void setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
        }

        public void setBuildVersionNo(String buildVersionNo) {
            this.buildVersionNo = buildVersionNo;
        }

        public void setBuildBuildVersion(String buildBuildVersion) {
            this.buildBuildVersion = buildBuildVersion;
        }

        public void setBuildKey(String buildKey) {
            this.buildKey = buildKey;
        }

        public void setBuildFileKey(String buildFileKey) {
            this.buildFileKey = buildFileKey;
        }

        public void setBuildFileSize(String buildFileSize) {
            this.buildFileSize = buildFileSize;
        }

        public void setBuildUpdateDescription(String buildUpdateDescription) {
            this.buildUpdateDescription = buildUpdateDescription;
        }

        public void setDownloadURL(String downloadURL) {
            this.downloadURL = downloadURL;
        }

        public void setBuildShortcutUrl(String buildShortcutUrl) {
            this.buildShortcutUrl = buildShortcutUrl;
        }

        public void setBuildIcon(String buildIcon) {
            this.buildIcon = buildIcon;
        }

        public void setNeedForceUpdate(boolean needForceUpdate) {
            this.needForceUpdate = needForceUpdate;
        }

        public void setBuildHaveNewVersion(boolean buildHaveNewVersion) {
            this.buildHaveNewVersion = buildHaveNewVersion;
        }

        public void setForceUpdateVersion(String forceUpdateVersion) {
            this.forceUpdateVersion = forceUpdateVersion;
        }

        public void setForceUpdateVersionNo(String forceUpdateVersionNo) {
            this.forceUpdateVersionNo = forceUpdateVersionNo;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
