/*
 * An environment's hosts and links, fixed by env and filled in through a Builder. The builder
 * writes straight into one ServerConfig and build hands back that same object, so builder calls
 * made after build still change it. Fields left unset read as null.
 */
package app.config;

/**
 * One server environment. Built with create(env), e.g. ServerConfig.create("prod").apiHost(..)
 * .apiBaseUrl(..).build().
 */
public class ServerConfig {
    /**
     * Set only by the constructor, so it is the one value a built config cannot change.
     */
    private final String env;
    private String host;
    private String baseUrl;
    private String miniAppUrl;
    private String h5Url;
    private String userAgreementLink;
    private String purchaseUrl;
    private String faqUrl;
    private String userPrivacyLink;
    private String captchaUrl;
    private String dnsHost;
    private String token;

    /**
     * Private, so create is the only way in from outside; Builder's constructor is
     * package-private, so outside app.config it also goes through create.
     */
    private ServerConfig(String env) {
        this.env = env;
    }

    public static Builder create(String env) {
        return new Builder(env);
    }

    public String getEnv() {
        return env;
    }

    /** The host (no scheme or port) that requests sent with hostType=2 go to. */
    public String getHost() {
        return host;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Filled by Builder.agreementUrl.
     */
    public String getUserAgreementLink() {
        return userAgreementLink;
    }

    /**
     * Filled by Builder.privacyUrl.
     */
    public String getUserPrivacyLink() {
        return userPrivacyLink;
    }

    /**
     * Filled by Builder.validateUrl.
     */
    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public String getDnsHost() {
        return dnsHost;
    }

    public String getToken() {
        return token;
    }

    public static class Builder {
        /**
         * The instance under construction; every setter mutates it and returns this for chaining.
         */
        private final ServerConfig config;

        Builder(String env) {
            config = new ServerConfig(env);
        }

        public Builder apiHost(String host) {
            config.host = host;
            return this;
        }

        public Builder apiBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder miniAppUrl(String miniAppUrl) {
            config.miniAppUrl = miniAppUrl;
            return this;
        }

        public Builder h5Url(String h5Url) {
            config.h5Url = h5Url;
            return this;
        }

        public Builder agreementUrl(String agreementUrl) {
            config.userAgreementLink = agreementUrl;
            return this;
        }

        public Builder purchaseUrl(String purchaseUrl) {
            config.purchaseUrl = purchaseUrl;
            return this;
        }

        public Builder faqUrl(String faqUrl) {
            config.faqUrl = faqUrl;
            return this;
        }

        public Builder privacyUrl(String privacyUrl) {
            config.userPrivacyLink = privacyUrl;
            return this;
        }

        public Builder validateUrl(String validateUrl) {
            config.captchaUrl = validateUrl;
            return this;
        }

        /**
         * Returns the object being built, not a copy.
         */
        public ServerConfig build() {
            return config;
        }
    }
}
