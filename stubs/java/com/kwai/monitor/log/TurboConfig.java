/*
 * Stand-in for the Kwai TurboAgent (attribution) SDK, which can't be had here: the members that
 * TurboManager calls. It sends nothing anywhere.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    public static class TurboConfigBuilder {

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            return this;
        }

        /**
         * An empty config; the SDK's builder keeps the id, name, channel and debug flag set above.
         */
        public TurboConfig build() {
            return new TurboConfig();
        }
    }
}
