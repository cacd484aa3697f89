/*
 * Carries the parameters for initialising an SDK. The outer bean extends BaseBean and wraps one
 * nested InitSdkParamData, which holds an expiry value, a user id and a warrant id that callers
 * reach through getData().
 */
package com.galvafen.primary.teacher.model;

import com.galvafen.xyframework.model.BaseBean;

/**
 * 初始化sdk所需参数Bean类
 */
public class InitSdkParamBean extends BaseBean {

    /**
     * Stays null until setData is called, so getData().getUserId() throws a NullPointerException
     * on a bean whose data was never set.
     */
    private InitSdkParamData data;

    public InitSdkParamData getData() {
        return data;
    }

    public void setData(InitSdkParamData data) {
        this.data = data;
    }

    public static class InitSdkParamData {
        /**
         * A primitive long, so it reads 0 rather than null when never set.
         */
        private long expireAt;
        private String userId;
        private String warrantId;

        public long getExpireAt() {
            return expireAt;
        }

        public String getUserId() {
            return userId;
        }

        public String getWarrantId() {
            return warrantId;
        }

        public void setExpireAt(long expireAt) {
            this.expireAt = expireAt;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWarrantId(String warrantId) {
            this.warrantId = warrantId;
        }
    }
}
