/*
 * Gathers the object storage settings: three bucket names, an endpoint, a refresh address, an id
 * and the main bucket's directory set as a MainBucketDirsData. An object is built either at once
 * through the seven-argument constructor, or empty through the no-argument one and then filled
 * with setters. Either way the fields are plain and independent of each other.
 */
package com.galvafen.primary.teacher.model;

public class OssKetData {
    /**
     * A boxed Long, so it is null until assigned, and unboxing it to long before then throws a
     * NullPointerException.
     */
    private Long id;

    /**
     * 主要使用的bucket
     */
    private String mainBucketName;

    private String answerInfoBucketName;

    private String answerMediaBucketName;

    /**
     * OSS终端节点
     */
    private String endpoint;

    /**
     * OSS 刷新地址
     */
    private String ossRefreshUrl;

    /**
     * 主bucket的文件目录
     */
    private MainBucketDirsData mainBucketDirs;

    /**
     * Arguments follow declaration order, from id first to mainBucketDirs last. Three String
     * bucket names sit next to each other, so swapping two of them still compiles, and call sites
     * must keep the order.
     */
    public OssKetData(Long id, String mainBucketName, String answerInfoBucketName,
            String answerMediaBucketName, String endpoint, String ossRefreshUrl,
            MainBucketDirsData mainBucketDirs) {
        this.id = id;
        this.mainBucketName = mainBucketName;
        this.answerInfoBucketName = answerInfoBucketName;
        this.answerMediaBucketName = answerMediaBucketName;
        this.endpoint = endpoint;
        this.ossRefreshUrl = ossRefreshUrl;
        // The reference is kept, not copied, so later changes to the passed MainBucketDirsData are
        // seen through getMainBucketDirs().
        this.mainBucketDirs = mainBucketDirs;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public OssKetData() {
    }

    public String getAnswerInfoBucketName() {
        return answerInfoBucketName;
    }

    public String getAnswerMediaBucketName() {
        return answerMediaBucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Long getId() {
        return id;
    }

    public MainBucketDirsData getMainBucketDirs() {
        return mainBucketDirs;
    }

    public String getMainBucketName() {
        return mainBucketName;
    }

    public String getOssRefreshUrl() {
        return ossRefreshUrl;
    }

    public void setAnswerInfoBucketName(String answerInfoBucketName) {
        this.answerInfoBucketName = answerInfoBucketName;
    }

    public void setAnswerMediaBucketName(String answerMediaBucketName) {
        this.answerMediaBucketName = answerMediaBucketName;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMainBucketDirs(MainBucketDirsData mainBucketDirs) {
        this.mainBucketDirs = mainBucketDirs;
    }

    public void setMainBucketName(String mainBucketName) {
        this.mainBucketName = mainBucketName;
    }

    public void setOssRefreshUrl(String ossRefreshUrl) {
        this.ossRefreshUrl = ossRefreshUrl;
    }
}
