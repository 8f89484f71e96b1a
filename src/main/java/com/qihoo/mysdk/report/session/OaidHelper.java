/*
 * Fetches two device identifiers, each waiting up to 2 seconds. For the OAID, it binds to a
 * service in the app's own package under an action from ReportConfig, and OaidServiceConnection
 * stores the value and counts down a latch. The advertising ID is read by AdvertisingIdClient on
 * the shared executor. Both methods are static synchronized, return the cached value once it is
 * non-empty, and give up after a fixed number of attempts.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.report.InitTask;
import com.qihoo.report.ReportConfig;
import com.qihoo360.ld.sdk.util.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class OaidHelper {

    /**
     * Also used by OaidServiceConnection, which runs the binder calls on this pool.
     */
    static final ExecutorService executor = ThreadPools.newThreadPool();
    private static CountDownLatch adIdLatch = null;

    /**
     * Starts at 1 and rises after each completed attempt, so attempts run at counts 1, 2 and 3,
     * and the fourth call returns the cached value.
     */
    private static int adRetryCount = 1;
    private static int oaidRetryCount;

    /**
     * 本次获取OAID的结果
     */
    volatile static String oaid;
    private static volatile String adId = null;

    public synchronized static String getOaid(Context context) {
        try {
            ReportUtil.log("MSAHelper","tryTime: " + oaidRetryCount + " oaid: " + oaid);
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            // Only failures raise the count (in the catch), so after 20 failed calls this returns
            // the empty value without binding again.
            if (oaidRetryCount >= 20) {
                return oaid;
            }
            context = context.getApplicationContext();
            CountDownLatch latch = new CountDownLatch(1);
            Intent intent = new Intent(ReportConfig.getOaidAction());
            // Limits the intent to a service inside this app's own package.
            intent.setPackage(context.getPackageName());
            boolean hasService = context.bindService(intent,
                    new OaidServiceConnection(context,latch),
                    Context.BIND_AUTO_CREATE);
            if (!hasService) {
                throw new RuntimeException("bind qos service failed");
            }
            // The connection counts down only after reading and unbinding; on timeout the service
            // may still set oaid later, and a later call then returns it early.
            if (!latch.await(2, TimeUnit.SECONDS)) {
                throw new RuntimeException("getOAID await timeout");
            }
            if (TextUtils.isEmpty(oaid)) {
                throw new RuntimeException("os is not support oaid");
            }
        } catch (Throwable e) {
            oaidRetryCount++;
            ReportUtil.log("MSAHelper", "getOAID", e);
        }
        return oaid;
    }

    public synchronized static String getAdvertisingId(final Context context) {
        try {
            if (!ReportConfig.isGoogleAdIdEnabled()) {
                return adId;
            }
            if (!TextUtils.isEmpty(adId)) {
                return adId;
            }
            if (adRetryCount > 3) {
                ReportUtil.log("MSAHelper","getGoogleAdverId  the max times is 3");
                return adId;
            }
            // The task counts down its own latch, never one a later call has installed
            final CountDownLatch latch = adIdLatch = new CountDownLatch(1);
            executor.submit(new InitTask(false){
                @Override
                public void doWork() {
                    try{
                        //获取基本信息
                        AdvertisingIdClient.AdResult adInfo = AdvertisingIdClient.getAdInfo(context);
                        //赋值给全局变量
                        String advertisingId = adInfo.advertisingId;
                        boolean optOutEnabled = adInfo.optOut;
                        // With opt-out, adId stays null, yet the attempt still counts toward the
                        // limit of three.
                        if (!optOutEnabled) {
                            adId = advertisingId;
                        }
                        ReportUtil.log("MSAHelper","optOutEnabled: " + optOutEnabled    + " advertisingId " + advertisingId);
                    }catch (Throwable e){
                        ReportUtil.logError("MSAHelper","innerRun getAdverId", e);
                    } finally {
                        latch.countDown();
                    }
                }
            });

            // On timeout the task keeps running and may still set adId for a later call.
            if (!adIdLatch.await(2, TimeUnit.SECONDS)){
                ReportUtil.log("MSAHelper","getAdverId await 2 seconds timeout", null);
            }
            adRetryCount++;
        } catch (Throwable e) {
            ReportUtil.log("MSAHelper", "getAdverId", e);
        }
        return adId;
    }

}
