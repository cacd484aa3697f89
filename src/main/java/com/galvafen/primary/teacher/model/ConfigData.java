/*
 * Holds two nested parts with getters only; each one stays null unless the parsed data fills it.
 */
package com.galvafen.primary.teacher.model;

/**
 * The basic config part of the base info: log stream settings and the encrypted engine keys.
 */
public class ConfigData {
    private SlsLogConfigData slsLogConfig;
    private EpInfoData epInfo;

    public SlsLogConfigData getSlsLogConfig() {
        return slsLogConfig;
    }

    public EpInfoData getEpInfo() {
        return epInfo;
    }
}
