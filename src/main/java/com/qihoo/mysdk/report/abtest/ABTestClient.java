/*
 * Resolves, for the reporting layer through IdProvider, the list of A/B tests this device has
 * joined and, per event name, a small JSON tag naming the matching test and plan. When remote is
 * false both values come from the per-appKey SharedPreferences. When it is true they come from a
 * ContentProvider call to providerUri carrying the appKey, so the preferences are read in the
 * process that hosts that provider. getDeviceIdFor feeds both values into matchTest, which parses
 * the cached test JSON and checks each candidate against the joined list.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.report.IdProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ABTestClient implements IdProvider {

    /**
     * When true, a successful match also carries "isTest": true in the returned JSON.
     */
    boolean isTest;
    /**
     * Chooses between reading preferences locally and calling the provider at providerUri.
     */
    boolean remote;
    String appKey;
    /**
     * Read only on the remote path.
     */
    Uri providerUri;

    @Override
    public final String getDeviceId(Context context) {
        if (!this.remote) {
            // The local path returns "" when nothing is stored, while the remote path can return
            // null.
            return ABTestSpUtil.getString(context, appKey, "join_abtest_testList", "");
        } else {
            Bundle rq = new Bundle(ABTestClient.class.getClassLoader());
            rq.putString("key_appkey", this.appKey);
            // The provider answers "getTestList" by reading the same preference key in its own
            // process and returning it under "testList".
            Bundle ret = context.getContentResolver().call(this.providerUri, "getTestList", null, rq);
            if (ret == null) {
                return null;
            }
            return ret.getString("testList");
        }

    }

    @Override
    public final String getDeviceIdFor(Context context, String eventName) {
        String testList;
        String tests;
        if (!this.remote) {
            testList = ABTestSpUtil.getString(context, appKey, "join_abtest_testList", "");
            tests = ABTestSpUtil.getString(context, appKey, "abtest_cachedTests", "");
        } else {

            Bundle rq = new Bundle(ABTestClient.class.getClassLoader());
            rq.putString("key_appkey", this.appKey);
            // The method string must match the provider's branch exactly, capitalisation included,
            // or the reply holds neither key and matchTest returns null.
            Bundle ret = context.getContentResolver().call(this.providerUri, "getTestByEVentName", null, rq);
            if (ret == null) {
                return null;
            }
            testList = ret.getString("testList");
            tests = ret.getString("tests");
        }
        return matchTest(eventName, testList, tests);
    }

    /**
     * Walks the "tests" array in order and acts on the first test whose flag is not "1" and whose
     * "metric" array contains the given metric. If that test's testId passes
     * activeTests.hasMetric, it returns {planId, testId}, otherwise null, without looking at later
     * tests. Example: manualList "a_T1_x" gives one entry whose middle token is "T1"; a cached
     * test {"flag":"0","metric":["click"],"testId":"T1","planId":"P"} with metric "click" yields a
     * JSON object with planId "P" and testId "T1".
     */
    private String matchTest(String metric, String manualList, String cachedTests) {

        try {
            if (TextUtils.isEmpty(manualList)) {
                return null;
            }
            if (TextUtils.isEmpty(cachedTests)) {
                return null;
            }
            JSONArray jsonArray = new JSONObject(cachedTests).optJSONArray("tests");
            if (jsonArray == null) {
                return null;
            }
            TestConfigList activeTests = new TestConfigList(manualList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject aTest = jsonArray.getJSONObject(i);
                // A missing flag defaults to "0", so such a test is still a candidate.
                String running = aTest.optString("flag", "0");
                if (!running.equals("1")) {
                    JSONArray metricsArray = aTest.optJSONArray("metric");
                    if (metricsArray != null) {
                        for (int m = 0; m < metricsArray.length(); m++) {
                            String aMetric = metricsArray.getString(m);
                            if (aMetric.equals(metric)) {
                                String testId = aTest.optString("testId");
                                String planId = aTest.optString("planId");
                                if (activeTests.hasMetric(testId)) {
                                    JSONObject jo = new JSONObject();
                                    jo.put("planId", planId);
                                    jo.put("testId", testId);
                                    if (isTest) {
                                        jo.put("isTest", true);
                                    }
                                    return jo.toString();
                                } else {
                                    return null;
                                }

                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a JSONException from a malformed cache, reaches the caller of
            // getDeviceIdFor unchanged and undeclared.
            throw sneakyThrow(e);
        }
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is to an erased type parameter, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
