/*
 * Immutable video settings for sound, autoplay and a label text, built only through the nested
 * Builder because the constructor is private. Each build call copies the builder's current values
 * into a new object, so later builder changes do not alter options already built.
 */
package com.ak.torch.base.bean;

/**
 * video
 */
public class TorchVideoOption {
    private final boolean mSound;
    private final boolean mAutoPlay;
    private final String mLabelText;

    private TorchVideoOption(Builder builder) {
        this.mSound = builder.mSound;
        this.mAutoPlay = builder.mAutoPlay;
        this.mLabelText = builder.mLabelText;
    }

    public boolean getSound() {
        return this.mSound;
    }

    public boolean isAutoPlay() {
        return this.mAutoPlay;
    }

    public String getLabel() {
        return this.mLabelText;
    }

    /**
     * Sound and autoplay default to false and the label to null; the builder can be reused to
     * build more options.
     */
    public static final class Builder {
        private boolean mSound = false;
        private boolean mAutoPlay = false;
        private String mLabelText;

        public final Builder setSound(boolean sound) {
            this.mSound = sound;
            return this;
        }

        public final Builder setAutoPlay(boolean autoPlay) {
            this.mAutoPlay = autoPlay;
            return this;
        }

        public final Builder setLabelText(String labelText) {
            this.mLabelText = labelText;
            return this;
        }

        public final TorchVideoOption build() {
            return new TorchVideoOption(this);
        }
    }
}
