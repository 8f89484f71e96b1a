/*
 * Carries the A/B test setup (process mode, integrate mode, app key, channel, user id, extra and
 * custom-label bundles) as a Parcelable so it can cross process boundaries. The listener is never
 * written to the Parcel, so a copy rebuilt from one has a null listener.
 */
package com.qihoo.mysdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AbTestConfig
        implements Parcelable {
    boolean enableMultiProcess = false;
    public boolean enableIntegrateMode = false;
    String appKey;
    public String channel;
    public String userId;
    public AbTestListener listener;
    Bundle extras = new Bundle();
    Bundle customLabels;
    public static final Creator CREATOR = new Creator() {
        public final AbTestConfig createFromParcel(Parcel in) {
            return new AbTestConfig(in);
        }

        public final AbTestConfig[] newArray(int size) {
            return new AbTestConfig[size];
        }
    };

    public AbTestConfig() {
    }

    /**
     * A null destination writes nothing and throws nothing.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeByte((byte) (enableMultiProcess ? 1 : 0));
            dest.writeByte((byte) (enableIntegrateMode ? 1 : 0));
            dest.writeString(appKey);
            dest.writeString(channel);
            dest.writeString(userId);
            dest.writeBundle(extras);
            dest.writeBundle(customLabels);
        }
    }

    /**
     * Reads must follow the exact order writeToParcel writes: two flag bytes, then three strings,
     * then two bundles.
     */
    protected AbTestConfig(Parcel in) {
        enableMultiProcess = (in.readByte() != 0);
        enableIntegrateMode = (in.readByte() != 0);
        appKey = in.readString();
        channel = in.readString();
        userId = in.readString();
        extras = in.readBundle(AbTestConfig.class.getClassLoader());
        customLabels = in.readBundle(AbTestConfig.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }
}
