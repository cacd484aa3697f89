/*
 * Three key strings. Only signKey has a setter, so it can be filled in after the others, while
 * appKey and appSecret are never assigned in this class.
 */
package com.galvafen.primary.teacher.model;

/**
 * One evaluation engine's keys, decrypted from EpInfoData.
 */
public class EngineConfigBean {
    private String appKey;
    private String appSecret;
    private String signKey;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
