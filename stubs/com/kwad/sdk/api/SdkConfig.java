// Stand-in for the Kuaishou ad SDK's init config: a value holder.
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;
    final boolean debug;

    /**
     * Keeps only the app id and debug flag; the real config takes more settings.
     */
    SdkConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
