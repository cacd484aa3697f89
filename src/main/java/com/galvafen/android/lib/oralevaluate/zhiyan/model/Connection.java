/*
 * Gson-mapped, serializable holder for the JSON "connection" object nested in Params. It carries
 * string fields for core, appId, sdk, version, userId, deviceId and gateway, plus an online flag.
 * There are no getters, so toString is its only output; it prints every field in quotes, and a
 * missing string appears as null.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Connection implements Serializable {

    @SerializedName("core")
    private String core;

    @SerializedName("appId")
    private String appId;

    @SerializedName("online")
    private boolean online;

    @SerializedName("sdk")
    private String sdk;

    @SerializedName("version")
    private String version;

    @SerializedName("userId")
    private String userId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("gateway")
    private String gateway;

    @Override
    public String toString() {
        return "Connection{" +
                "core = '" + core + '\'' +
                ",appId = '" + appId + '\'' +
                ",online = '" + online + '\'' +
                ",sdk = '" + sdk + '\'' +
                ",version = '" + version + '\'' +
                ",userId = '" + userId + '\'' +
                ",deviceId = '" + deviceId + '\'' +
                ",gateway = '" + gateway + '\'' +
                "}";
    }
}
