/*
 * Carries a user id and an optional warrant. The warrant cannot be changed once built and checks
 * its own expiry against the device clock.
 */
package com.galvafen.android.lib.base.model;

/**
 * What an evaluation engine is initialised with: the user id and, for SingSound, the warrant the
 * backend issues for that user.
 */
public class InitSDKParam {
    private String userId;
    /**
     * Null until setSingSoundAuthInfo runs, so callers have to check it before reading the
     * warrant.
     */
    private SingSoundAuthInfo singSoundAuthInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public SingSoundAuthInfo getSingSoundAuthInfo() {
        return singSoundAuthInfo;
    }

    public void setSingSoundAuthInfo(SingSoundAuthInfo singSoundAuthInfo) {
        this.singSoundAuthInfo = singSoundAuthInfo;
    }

    /**
     * A SingSound warrant. expireAt is a Unix time in seconds.
     */
    public static class SingSoundAuthInfo {
        private final String warrantId;
        private final long expireAt;

        public SingSoundAuthInfo(String warrantId, long expireAt) {
            this.warrantId = warrantId;
            this.expireAt = expireAt;
        }

        public String getWarrantId() {
            return warrantId;
        }

        public long getExpireAt() {
            return expireAt;
        }

        public boolean isExpired() {
            // expireAt is in seconds, so it is scaled to milliseconds first; for example,
            // 1,700,000,000 counts as expired once currentTimeMillis reaches 1,700,000,000,000. An
            // expireAt of 0 is always expired.
            return expireAt * 1000 <= System.currentTimeMillis();
        }
    }
}
