/*
 * A read-only holder for four parts of the base info. No constructor or setter assigns them, so
 * each field stays null unless the parser fills it, and any getter can return null when its part
 * is absent.
 */
package com.galvafen.primary.teacher.model;

/**
 * The base info Dart hands over (updateBasicInfoData) and the app stores as "basicInfo": OSS
 * parameters, the basic config (log streams, engine keys), agreement links and the measure scale.
 */
public class BaseInfoBean {
    private OssKetData ossParam;
    private ConfigData basicConfig;
    private OtherInfo otherInfo;
    private MeasureParam measureParam;

    public OssKetData getOssParam() {
        return ossParam;
    }

    public ConfigData getBasicConfig() {
        return basicConfig;
    }

    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    public MeasureParam getMeasureParam() {
        return measureParam;
    }

    /**
     * Static nested classes carry no link to an outer instance, so a parser can create them on
     * their own.
     */
    public static class OtherInfo {
        private String userAgreementLink;
        private String userPrivacyLink;

        public String getUserAgreementLink() {
            return userAgreementLink;
        }

        public String getUserPrivacyLink() {
            return userPrivacyLink;
        }
    }

    public static class MeasureParam {
        /**
         * Kept as parsed (any JSON shape); the caller serialises it again.
         */
        private Object measureRateScale;

        public Object getMeasureRateScale() {
            return measureRateScale;
        }
    }
}
