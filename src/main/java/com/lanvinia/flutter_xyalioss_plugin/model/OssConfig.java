/*
 * A mutable configuration holder: the top-level strings and the bucket map have setters. Each
 * BucketConfigsData is built with a name and an endpoint and gets its directories later through
 * setPaths.
 */
package com.lanvinia.flutter_xyalioss_plugin.model;

import java.util.Map;

/** What OssManager needs: the STS refresh URL, the endpoint and the buckets by their fixed keys. */
public class OssConfig {
    private String ossRefreshUrl;
    private String endPoint;
    /**
     * The map is stored and returned as given, not copied, so a change made through either
     * reference is shared.
     */
    private Map<String, BucketConfigsData> bucketConfigs;

    public String getOssRefreshUrl() {
        return ossRefreshUrl;
    }

    public void setOssRefreshUrl(String ossRefreshUrl) {
        this.ossRefreshUrl = ossRefreshUrl;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public Map<String, BucketConfigsData> getBucketConfigs() {
        return bucketConfigs;
    }

    public void setBucketConfigs(Map<String, BucketConfigsData> bucketConfigs) {
        this.bucketConfigs = bucketConfigs;
    }

    public static class BucketConfigsData {
        private String bucketName;
        private String endpoint;
        /**
         * Null until setPaths runs, so getPaths returns null for a bucket that never received its
         * directories.
         */
        private MainBucketDirs paths;

        public BucketConfigsData(String bucketName, String endpoint) {
            this.bucketName = bucketName;
            this.endpoint = endpoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public MainBucketDirs getPaths() {
            return paths;
        }

        public void setPaths(MainBucketDirs paths) {
            this.paths = paths;
        }
    }
}
