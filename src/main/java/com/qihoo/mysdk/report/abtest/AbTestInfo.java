/*
 * Describes one test assignment: names, ids, plan index, variable bundle, metric names and whether
 * the user joined. toString renders it as JSON for logging. It is parcelled with the write and
 * read sides kept in the same field order.
 */
package com.qihoo.mysdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestInfo
        implements Parcelable {
    public String testName;
    public String planName;
    public int planIndex;
    public String testId;
    public String planId;
    Bundle variables;
    public String[] metrics;
    public boolean joinTest = false;
    public static final Creator CREATOR = new Creator() {
        public final AbTestInfo createFromParcel(Parcel in) {
            return new AbTestInfo(in);
        }

        public final AbTestInfo[] newArray(int size) {
            return new AbTestInfo[size];
        }
    };

    AbTestInfo() {
    }

    /**
     * putOpt drops null strings, so absent ids or names are left out, while planIndex and
     * isJoinTest are always present; "metric" appears only when metrics is non-null, with its
     * entries kept in array order.
     */
    final JSONObject toJson()
            throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("testId", testId);
        json.putOpt("planId", planId);
        json.putOpt("testName", testName);
        json.putOpt("planName", planName);
        json.putOpt("planIndex", Integer.valueOf(planIndex));

        json.putOpt("isJoinTest", Boolean.valueOf(joinTest));
        if (metrics != null) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < metrics.length; i++) {
                arr.put(metrics[i]);
            }
            json.putOpt("metric", arr);
        }
        json.putOpt("vars", AbTestUtils.bundleToJson(variables));
        return json;
    }

    /**
     * Pretty-prints with an indent of two; on any failure the error is logged and null is returned
     * rather than thrown.
     */
    public String toString() {
        try {
            return toJson().toString(2);
        } catch (Throwable e) {
            AbTestLog.logException("error dump testinfo.", e);
        }
        return null;
    }

    /**
     * Any exception during writing is logged and swallowed, so the caller sees no failure.
     */
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(testName);
            dest.writeString(planName);
            dest.writeInt(planIndex);
            dest.writeString(testId);
            dest.writeString(planId);
            dest.writeBundle(variables);
            dest.writeStringArray(metrics);
            dest.writeByte((byte) (joinTest ? 1 : 0));
        } catch (Throwable e) {
            AbTestLog.logException("writeToParcel", e);
        }
    }

    protected AbTestInfo(Parcel in) {
        testName = in.readString();
        planName = in.readString();
        planIndex = in.readInt();
        testId = in.readString();
        planId = in.readString();
        variables = in.readBundle();
        // createStringArray reads back the array written by writeStringArray, and a null array
        // stays null.
        metrics = in.createStringArray();
        joinTest = (in.readByte() != 0);
    }

    public int describeContents() {
        return 0;
    }
}
