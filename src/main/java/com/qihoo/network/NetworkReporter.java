/*
 * Delivers report packages over an ordered list of send protocols chosen by the digits of the
 * stored report protocol setting. init fills that static list and appContext, and until it finds
 * at least one protocol sendData refuses to send. sendCachedData drains stored packages from
 * DataStore one at a time, and sendNow sends a single body only when it gets the report file lock.
 * Both go through sendData, which triggers a throttled cloud control update, completes the header
 * via fillHeader, then tries each protocol in turn until one succeeds, carrying the last failed
 * protocol and its error into the next attempt's header.
 */
package com.qihoo.network;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.DeviceMetrics;
import com.qihoo.mysdk.report.session.FileLocker;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.JsonUtil;
import com.qihoo.mysdk.report.session.OaidHelper;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.SessionCache;
import com.qihoo.mysdk.report.session.WifiNetwork;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.control.CloudControl;
import com.qihoo.report.agent.store.DataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class NetworkReporter {

    public static boolean enabled = true;
    private static Context appContext;
    /**
     * Filled only by init, in the order of the setting's digits; sendData tries entries in this
     * order.
     */
    private static List protocols = new ArrayList();

    /**
     * Falls back to 1 when the stored count can't be read, so the header's tt still gets a value.
     */
    private static long getSendTimes(Context context, String appkey)
    {
        try{
            return GlobalConfig.getStoredTimes(context, appkey);
        }
        catch (Throwable localThrowable)
        {
            ReportUtil.logError("Network", "", localThrowable);
        }
        return 1;
    }

    /**
     * synchronized so that the read and the write of the per-appkey count are not interleaved
     * between callers of this method.
     */
    private static synchronized void incrementSendTimes(Context context, String appkey) {
        long sendtime = GlobalConfig.getStoredTimes(context, appkey);
        ReportUtil.logInfo("Network", (sendtime + 1 + "--------------" + "ttimes加了1"));
        GlobalConfig.saveStoredTimes(context,sendtime + 1,appkey);
    }

    /**
     * synchronized, so sends through this method never overlap within the process. Returns true as
     * soon as one protocol succeeds; false when not initialized, when every protocol fails, or on
     * an error outside the per-protocol loop.
     */
    private static synchronized boolean sendData(Context context, JSONObject body) {
        if (!NetworkReporter.isInitialized()) {
            ReportUtil.logError("Network", "网络接口尚未初始化！");
            return false;
        }
        try {
            CloudControl.update(appContext);
        } catch (Throwable t) {
            ReportUtil.logError("Network", "", t);
        }
        boolean result = false;

        try {
            body = NetworkReporter.fillHeader(context, body);
            Iterator iterator = protocols.iterator();
            SendResult response = null;
            while (iterator.hasNext()) {
                ReportProtocol t = (ReportProtocol) iterator.next();
                if (t == null) {
                    continue;
                }
                ReportUtil.logInfo("Network", "NetworkId:" + t.getId());
                try {
                    try {
                        // Network_PP and Network_ER hold the id and error of the last failed
                        // attempt. With protocols 1 then 2, if 1 fails its id and error are stored
                        // below, so the body sent through 2 carries header pp and er describing
                        // that failure.
                        long lastProtocol = Prefs.getLong(context, "Network_PP", 0L);
                        if (lastProtocol > 0L) {
                            JsonUtil.putNested(body, "header", "pp", Long.valueOf(lastProtocol));

                            String exceptionMsg = Prefs.getString(context, "Network_ER", null);
                            if (exceptionMsg != null) {
                                // ASCII colon, double quote, comma and brackets become full-width
                                // forms, so the error text carries none of these JSON punctuation
                                // characters.
                                exceptionMsg = exceptionMsg.replace(":", "：").replace("\"", "“").replace(",", "，").replace("[", "【").replace("]", "】");
                            }

                            JsonUtil.putNested(body, "header", "er", exceptionMsg);
                        }
                        String data = body.toString();
                        ReportUtil.logInfo("sendData", data);
                        // The form body has fixed p and k fields, with the JSON passed through
                        // ReportUtil.encodeContent.
                        data = "p=asdk&k=" + ReportUtil.getAppKey(appContext) + "&content=" + ReportUtil.encodeContent(data);
                        ReportUtil.logInfo("sendData", data);
                        response = t.send(context, data);
                    } catch (Throwable th) {
                        // An exception while building or sending moves on to the next protocol
                        // without recording a failure.
                        continue;
                    }
                    ReportUtil.logInfo("Network", response.success + "-----------");
                    if (response.success) {
                        result = true;
                        try {
                            // On success, clearing Network_PP and Network_ER stops later sends
                            // from repeating the old failure, and the tt counter is raised for the
                            // appkey found in the header.
                            DeviceMetrics.markDate(context, DeviceMetrics.Key.LastSendDate.name());
                            String k = JsonUtil.getString(body.getJSONObject("header"), "k", "");
                            ReportUtil.logInfo("Network", "解析出来的header里的appkey----------" + k);

                            incrementSendTimes(context, k);

                            Prefs.remove(context, "Network_PP");
                            Prefs.remove(context, "Network_ER");
                            Prefs.put(context, "LastVersion", GlobalConfig.getAppVersion());
                        } catch (Throwable th2) {
                            ReportUtil.logInfo("Network", th2.toString());
                        }
                        return result;
                    }
                    Prefs.putLong(context, "Network_PP", (long) t.getId());
                    Prefs.putString(context, "Network_ER", response.error);
                } catch (Throwable th3) {
                }
            }
            return result;
        } catch (Throwable th4) {
            ReportUtil.logError("Network", "", th4);
        }

        return false;
    }

    /**
     * Turns the report protocol setting into a digit string and checks positions 0 to 9: a setting
     * of 12 yields protocols 1 then 2, 21 gives the reverse, and digits other than 1 or 2 add
     * nothing.
     */
    public static void init(Context context) {
        String protocolDigits = "" + GlobalConfig.getReportProtocol(context);

        for (int i = 0; i < 10; i++) {
            ReportProtocol proto = createProtocol(protocolDigits, i);
            if (proto != null) {
                protocols.add(proto);
            }
        }
        ReportUtil.logInfo("Network", "共有"+protocols.size()+"个协议");
        appContext = context.getApplicationContext();
    }

    /**
     * Mutates body in place and returns it. A body without a header gets the header SessionCache
     * holds for the appkey, marked noH; an exception body that has a header saves it under its
     * appkey through SessionCache.saveHeader, the store loadHeader reads from.
     */
    private static JSONObject fillHeader(Context context, JSONObject body) {
        if ((context == null) ||  (body == null)) {
            return body;
        }

        try {

            String appkey = ReportUtil.getAppKey(context);

            boolean isEx = body.has("exception");
            JSONObject header = null;
            if (body.has("header")) {
                header = body.getJSONObject("header");
            }
            if (header != null)
            {
                if (header.has("k")) {
                    appkey = header.getString("k");
                }
            }

            if (header == null) {
                header = SessionCache.loadHeader(context, appkey);
                JsonUtil.put(header, "noH", "1");
                if (header != null) {
                    body.put("header", header);
                }
            } else if (isEx) {
                SessionCache.saveHeader(context, appkey, header);
            }

            if (appContext == null) {
                appContext = context.getApplicationContext();
            }

            try {
                // Each send gets a fresh lowercase UUID in tti, plus device and advertising ids,
                // the wifi flag dnp (1 or 0), the send count tt and the process_thread id cpi.
                // Failures here are logged, and reported as errors only when feedback bit 2 is
                // set.
                appkey = header.getString("k");
                String threadInfo = ReportUtil.getProcessName(android.os.Process.myPid()) + "_" + Thread.currentThread().getId();

                JsonUtil.put(header, "tti", UUID.randomUUID().toString().toLowerCase());
                String dm1 = QHDevice.getDeviceId(appContext, 24);
                if (!TextUtils.isEmpty(dm1)) {
                    JsonUtil.put(header, "dm1", dm1);
                }

                JsonUtil.put(header, "oaid", OaidHelper.getOaid(appContext));
                JsonUtil.put(header, "gaid", OaidHelper.getAdvertisingId(appContext));
                JsonUtil.put(header, "dnp", (Object)((ReportConfig.getNetworkType() instanceof WifiNetwork)? 1:0));
                header.put("tt", getSendTimes(appContext, appkey));
                JsonUtil.put(header, "cpi", threadInfo);
            } catch (Throwable th) {
                if (ReportUtil.isBitSet(GlobalConfig.getFeedback(), 2)) {
                    String trace = ReportUtil.getStackTrace(th);
                    StatAgent.reportError(appContext, trace, "dcsdk");
                }
                ReportUtil.logError("Network", "", th);
            }

            // Feedback bit 0 adds the stored last IP as LIP.
            if (ReportUtil.isBitSet(GlobalConfig.getFeedback(), 0)) {
                JsonUtil.put(header, "LIP", Prefs.getString(appContext, "LastIP", null));
            }

        } catch (Throwable th) {
            if (ReportUtil.isBitSet(GlobalConfig.getFeedback(), 2)) {
                String trace = ReportUtil.getStackTrace(th);
                StatAgent.reportError(appContext, trace, "dcsdk");
            }
        }
        return body;
    }

    // The digit at the given index of the report protocol setting selects the send protocol.
    private static ReportProtocol createProtocol(String protocolDigits, int index) {
        // An index equal to the length is past the end; substring throws and the catch returns
        // null, so a two-digit setting yields nothing for positions 2 to 9. A '-' from a negative
        // setting fails parseInt in the same way.
        if (protocolDigits == null)
            return null;
        if (protocolDigits.length() < index)
        {
            return null;
        }
        try{
            int num = Integer.parseInt(protocolDigits.substring(index, index + 1));
            switch (num) {
                case 1:
                case 2: {
                    return new SendProtocol(num);
                }
            }
        }
        catch(Throwable ex)
        {
        }
        return null;
    }

    /**
     * Loops until the store returns an empty package, a send fails while ReportConfig flag 2 is
     * clear, a send throws, or delete failures reach three.
     */
    public static void sendCachedData() {
        ReportUtil.logInfo("Network", "get next Package");
        int failedCount = 0;
        while (true) {
            Context context = appContext;
            if (DataStore.instance == null) {
                DataStore.init(context);
            }

            byte[] rawContent = DataStore.instance.readFirst(context);
            if (rawContent.length <= 0) {
                break;
            }
            String fileContent = null;
            JSONObject obj;
            try {
                fileContent = ReportUtil.bytesToString(rawContent);
                // Empty and unparsable packages are deleted before any send, so one bad file
                // cannot stall the queue.
                if (fileContent.equals("{}")) {
                    DataStore.deleteFirst(NetworkReporter.appContext);
                    continue;
                }
                obj = new JSONObject(fileContent);

                ReportUtil.logInfo("QHStatAgent", "FileData: " + obj.toString());
            } catch (Throwable th) {
                ReportUtil.logInfo("QHStatAgent", ReportUtil.bytesToHex(rawContent));
                ReportUtil.logError("Network", "", th);
                DataStore.deleteFirst(NetworkReporter.appContext);
                if (ReportUtil.isBitSet(GlobalConfig.getFeedback(), 2)) {
                    StatAgent.reportError(context, ReportUtil.getStackTrace(th), "dcsdk");
                }
                continue;
            }

            try {
                boolean isSuccess = NetworkReporter.sendData(NetworkReporter.appContext, obj);

                StatAgent.setUploadFailed(!isSuccess);
                // With flag 2 set, a failed package falls through to deleteFirst and is dropped
                // like a sent one; with it clear the loop stops and the package stays for a later
                // pass.
                if ((!isSuccess) && (!ReportConfig.checkFlag(2))) {
                    break;
                }

                // failedCount counts every failed delete within this call and is not reset by a
                // successful one; at the third, deleteAll empties the store, since an undeleted
                // first package is read again on the next pass.
                if(!DataStore.deleteFirst(NetworkReporter.appContext))
                {
                    ReportUtil.logInfo("Network", "上报成功，删除数据失败，失败次数为："+(failedCount+1));
                    failedCount += 1;
                    if(failedCount >= 3)
                    {
                        ReportUtil.logInfo("Network", "连续上报失败3次，删除文件");
                        if(DataStore.instance == null)
                        {
                            DataStore.init(context);
                        }
                        DataStore.instance.deleteAll();
                        break;
                    }

                }
            } catch (Throwable th) {
                ReportUtil.logError("Network", "Got exception while trying to submit event data: " + obj.toString(), th);
                StatAgent.setUploadFailed(true);

                break;
            }
        }
    }

    /**
     * True once init found at least one 1 or 2 digit; a setting with neither leaves every send
     * refused.
     */
    public static boolean isInitialized() {
        return protocols.size() != 0;
    }

    /**
     * Sends only if the report lock is free right now; when it is held elsewhere, returns false
     * without queuing the body. unlock and close run in finally on every path.
     */
    public static boolean sendNow(Context context, JSONObject body) {
        ReportUtil.logInfo("QHStatAgent", "sendNow 实时上报");

        FileLocker locker = FileLocker.forPath(GlobalConfig.getLockFilePath(NetworkReporter.appContext, "report"));
        try {
            if (locker.tryLock()) {
                return sendData(context, body);
            }
        } catch (Throwable th) {
            ReportUtil.logError("Network", "", th);
        } finally {
            locker.unlock();
            locker.close();
        }

        return false;
    }
}
