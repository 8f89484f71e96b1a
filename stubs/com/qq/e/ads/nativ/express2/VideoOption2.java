// Stand-in for the GDT (Tencent ads) SDK's express video options: a value holder.
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
    final AutoPlayPolicy autoPlayPolicy;
    final boolean autoPlayMuted;

    VideoOption2(Builder b) {
        autoPlayPolicy = b.autoPlayPolicy;
        autoPlayMuted = b.autoPlayMuted;
    }

    public enum AutoPlayPolicy {
        ALWAYS
    }

    public static class Builder {
        private AutoPlayPolicy autoPlayPolicy = AutoPlayPolicy.ALWAYS;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2(this);
        }
    }
}
