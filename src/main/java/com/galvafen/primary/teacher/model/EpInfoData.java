/*
 * Three encrypted strings with getters only. Nothing here decrypts them, and each one is null when
 * the data lacks it.
 */
package com.galvafen.primary.teacher.model;

/**
 * Engine keys as the backend sends them, each encrypted (CryptoUtil): ssK and zyK hold an
 * EngineConfigBean as JSON, signKeyForZy the Zhiyan sign key.
 */
public class EpInfoData {
    private String ssK;
    private String zyK;
    private String signKeyForZy;

    public String getSsK() {
        return ssK;
    }

    public String getZyK() {
        return zyK;
    }

    public String getSignKeyForZy() {
        return signKeyForZy;
    }
}
