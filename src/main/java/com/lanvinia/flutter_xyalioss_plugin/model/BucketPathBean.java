/*
 * Four strings that only parsing sets; toString lists all four for logging.
 */
package com.lanvinia.flutter_xyalioss_plugin.model;

/** Gson target of Flutter's bucket argument: a bucket, a directory path in it, and the domain or url it is read from. */
public class BucketPathBean {
    private String path;
    private String bucketName;
    private String ossDomain;
    private String url;

    public String getPath() {
        return path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getOssDomain() {
        return ossDomain;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Null values print as null inside the quotes, for example path='null'.
        return "BucketPathBean{path='" + path + "', bucketName='" + bucketName + "', ossDomain='" + ossDomain
                + "', url='" + url + "'}";
    }
}
