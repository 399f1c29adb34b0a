/*
 * Stand-in for the ByteDance AppLog (attribution) SDK, which can't be had here: the members that
 * AppLogManager calls. It sends nothing anywhere.
 */
package com.bytedance.applog;

public class InitConfig {

    /**
     * Keeps no argument, here or in the setters, unlike the SDK's InitConfig.
     */
    public InitConfig(String appId, String channel) {
    }

    public InitConfig setUriConfig(int config) {
        return this;
    }

    public InitConfig setLogger(ILogger logger) {
        return this;
    }

    public InitConfig setEnablePlay(boolean enable) {
        return this;
    }

    public InitConfig setAutoStart(boolean autoStart) {
        return this;
    }

    public InitConfig setImeiEnable(boolean enable) {
        return this;
    }

    public InitConfig setLogEnable(boolean enable) {
        return this;
    }

    public void setAutoTrackEnabled(boolean enable) {
    }
}
