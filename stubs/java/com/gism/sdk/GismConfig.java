/*
 * Stand-in for the Gism (attribution) SDK, which can't be had here: the members that GismManager
 * calls. It sends nothing anywhere.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {

        public Builder appID(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appChannel(String channel) {
            return this;
        }

        /**
         * An empty config; the SDK's builder keeps the id, name and channel set above.
         */
        public GismConfig build() {
            return new GismConfig();
        }
    }
}
