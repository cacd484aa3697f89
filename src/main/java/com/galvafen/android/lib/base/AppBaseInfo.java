/*
 * Holds app and device descriptors that are only ever set: nine string fields with setters, none
 * of which are read here. The values therefore reach the other side through serialisation, and any
 * field never set stays null.
 */
package com.galvafen.android.lib.base;

/**
 * The app and device description handed to the SDK (OralSdk.setAppBaseInfo) and serialised as JSON
 * for Flutter.
 */
public class AppBaseInfo {
    /**
     * The field names act as the JSON keys, so renaming one changes the key the receiving side
     * sees.
     */
    private String uuid;
    private String mac;
    private String appVersion;
    private String platform;
    private String osVersion;
    private String brand;
    private String appClientName;
    private String product;
    private String company;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAppClientName(String appClientName) {
        this.appClientName = appClientName;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
